/*
 * Shows the expense status screen: a tab fragment with open, pending and approved titles is placed
 * in the main content area half a second after setup, and a nav bar action opens
 * ExpenseHeaderActivity2022. The activity listens for two local broadcast actions from the header
 * and entry screens. On either, it asks the fragment behind the currently selected tab to reload
 * its list. Activity results go to the first tab's fragment instead. Both paths read tabFragment,
 * which stays null until the delayed attach has run.
 */
package com.seltenex.version.rm69_2022.expense.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.seltenex.R;
import com.seltenex.tool.slidingtab.TabKeys;
import com.seltenex.version.expense.fragment2.ExpenseStatusFragment;
import com.seltenex.version.rm69_2022.utils.ExpenseTabFragment;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

public class ExpenseStatusActivity2022 extends BaseActivity {
    protected int[] tabTitles;
    protected FragmentManager fragmentManager;
    protected ExpenseTabFragment tabFragment;


    @Override
    protected boolean needsReceiver() {
        // Returning true opts this screen in to the receiver hooks, registerFilters and
        // onBroadcastReceived, further down.
        return true;
    }

    @Override
    protected void registerFilters(IntentFilter filter) {

        // These two action strings must match the ones tested in onBroadcastReceived; renaming
        // only one side stops the list refresh without any error.
        filter.addAction("EXPENSEHEADERACTIVITY2022");
        filter.addAction("EXPENSEENTRYACTIVITY2022");



    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the fragment at position 0, whichever tab is showing. The cast
        // expects that item to be an ExpenseStatusFragment. A result that arrives before the tab
        // fragment is attached is dropped.
        if (tabFragment != null) {
            ExpenseStatusFragment fragment = (ExpenseStatusFragment)tabFragment.getFragments().get(0);
            fragment.onApproverResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.expensestatusactivity;
    }

    @Override
    protected void initData(Bundle data) {
        navBar.setActionIcon(R.drawable.overtimeadd, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The nav bar add icon opens the header screen with empty strings, zero and false
                // as its arguments.
                ExpenseHeaderActivity2022.start(ExpenseStatusActivity2022.this, "", "", 0, false) ;
            }
        });

        fragmentManager = getSupportFragmentManager();
        // The order of these titles fixes tab positions 0, 1 and 2, and both onActivityResult and
        // onBroadcastReceived index the tab fragments by those positions.
        tabTitles = new int[] { R.string.open, R.string.pending, R.string.approved, };

        // The tab fragment is attached 500 ms after initData. Until then tabFragment is null,
        // which is why the broadcast handler and onActivityResult check it. The commit allows
        // state loss, as the screen may already be stopped when it runs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                tabFragment = new ExpenseTabFragment();

                Bundle bundle = new Bundle();
                bundle.putString(ExpenseTabFragment.signKey, TabKeys.expStatus2022);
                bundle.putIntArray(ExpenseTabFragment.titleKey, tabTitles);
                // The arguments are set before the transaction is committed, so the fragment
                // already has the key and the title ids when it is created.
                tabFragment.setArguments(bundle);

                fragmentTransaction.replace(R.id.main_content, tabFragment);
                fragmentTransaction.commitAllowingStateLoss();
            }
        },500);
    }

    @Override
    protected void setupNavBar(NavBarLayout navBar) {
        this.navBar = navBar;
        navBar.setTitle(R.string.expense);
        navBar.setHomeAsUp(this);
    }

    @Override
    protected void onBroadcastReceived(String action, int type, Bundle bundle) {
        if (TextUtils.equals(action, "EXPENSEHEADERACTIVITY2022") || TextUtils.equals(action, "EXPENSEENTRYACTIVITY2022")) {
            if (tabFragment != null) {
                // Only the visible tab is told to reload; the cast expects whichever fragment sits
                // at that position to be an ExpenseStatusFragment as well.
                int index = tabFragment.getCurrentPosition();
                ExpenseStatusFragment fragment = (ExpenseStatusFragment) tabFragment.getFragments().get(index);
                fragment.reloadList();
            }
        }
    }


}
