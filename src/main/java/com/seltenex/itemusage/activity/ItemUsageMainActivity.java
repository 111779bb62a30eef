/*
 * Hosts the item usage list as a sliding tab fragment with open, pending and approved tabs, and
 * offers a nav bar action that starts a new requisition. initData keeps the fragment manager and
 * the tab titles, then adds the fragment 500 ms later. The commit allows state loss, so a commit
 * after the state has been saved does not throw.
 */
package com.seltenex.itemusage.activity;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.seltenex.R;
import com.seltenex.rm2022101.SlidingTabFragment;
import com.seltenex.rm2022101.itemusage.ItemUsageHeaderActivity2022101;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.slidingtab.TabKeys;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

public class ItemUsageMainActivity extends BaseActivity {
    protected FragmentManager fragmentManager;
    protected int[] tabTitles;
    protected String subtitle = "";

    @Override
    protected void initViews() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.expensestatusactivity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        fragmentManager = getSupportFragmentManager();
        // The order of this array sets the tab order.
        tabTitles = new int[]{R.string.open, R.string.pending,  R.string.approved};

        // The no-argument Handler uses the looper of the thread running initData, so the
        // transaction runs on that thread after the delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.main_content, new SlidingTabFragment(tabTitles, TabKeys.itemUsage, null));
                fragmentTransaction.commitAllowingStateLoss();
            }
        }, 500);

    }

    @Override
    protected void releaseResources() {
    }

    @Override
    protected void setupNavBar(NavBarLayout navBarLayout) {
        navBarLayout.setTitle(R.string.ItemUsage_REQN);
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setActionIcon(R.drawable.overtimeadd, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The debounce check drops repeated taps. The new header opens with empty ids and
                // both boolean flags true.
                if (CommonUtils.isDebounceElapsed()){
                    ItemUsageHeaderActivity2022101.launchForNew(ItemUsageMainActivity.this, "", "", true, true);
                }
            }
        });
    }

    @Override
    protected boolean needsReceiver() {
        return false;
    }

    @Override
    protected void registerFilters(IntentFilter filter) {

    }

    @Override
    protected void onBroadcastReceived(String action, int resultCode, Bundle resultData) {
    }
}
