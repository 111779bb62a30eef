/*
 * Hosts the expense screen. It sets the nav bar title, shows an add action when the intent asks
 * for it, and after a short delay fills the main content area with a sliding tab fragment holding
 * open, pending and approved tabs. initData does all of this. It reads the "showadd" extra to
 * decide on the add icon and posts the tab attach to a Handler, and onDestroy cancels that post so
 * the transaction cannot run after the activity is gone.
 */
package com.seltenex.activity.expense;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.seltenex.R;
import com.seltenex.rm2022101.exp.ExpenseOptionalFieldDocDetailActivity2022101;
import com.seltenex.rm2022101.SlidingTabFragment;
import com.seltenex.tool.slidingtab.TabKeys;
import com.seltenex.view.LoginActivity;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CookieUtil;

/**
 * Expense documents grouped by status.
 */
public class ExpenseStatusActivity extends BaseActivity {


    protected FragmentManager fragmentManager;
    protected String status = "1";
    /**
     * String resource ids of the tab labels, in tab order; the delayed runnable passes this array
     * to the tab fragment.
     */
    protected int[] tabTitles;

    protected String keyword = "";
    protected String searchText = "";
    protected boolean showAdd;
    protected String userKey;
    /**
     * Bound to the looper of the thread that constructs the activity; the posted runnable is kept
     * in the next field so it can be removed later.
     */
    private final Handler delayHandler = new Handler();
    private Runnable attachTabsRunnable;




    @Override
    protected int getLayoutId() {
        return R.layout.expensestatusactivity;
    }

    @Override
    protected void setupNavBar(NavBarLayout navBar) {
        this.navBar = navBar;
        this.navBar.setTitle(R.string.expense);
        this.navBar.setHomeAsUp(this);
    }

    @Override
    protected void registerFilters(IntentFilter filter) {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void onDestroy() {
        // Removes the tab attach if the activity is destroyed within the 500 ms delay, so no
        // fragment transaction is started on a destroyed activity.
        if (attachTabsRunnable != null) {
            delayHandler.removeCallbacks(attachTabsRunnable);
        }
        super.onDestroy();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        userKey = CookieUtil.getPreferenceValue(this, CookieUtil.ExpenseMsgKeys.prefFileName, CookieUtil.ExpenseMsgKeys.swOpFl1Key, MODE_MULTI_PROCESS);
        final String cachedVersion = CookieUtil.getPreferenceValue(this, LoginActivity.bgVersionKey, "bgversion", MODE_MULTI_PROCESS);
        Intent adddocIntent = getIntent();
            // This uses navBar, so setupNavBar must already have assigned it; otherwise
            // setActionIcon would fail on null.
            if (adddocIntent != null) {
                showAdd = adddocIntent.getBooleanExtra("showadd", false);
                if (showAdd) {
                    this.navBar.setActionIcon(R.drawable.overtimeadd, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // When no network is available the tap does nothing, with no message
                            // shown.
                            if (CommonUtil.isNetworkAvailable()) {
                                Intent intent;
                                // The 2022.1 screens belong to the 690 range of bgversion; any other
                                // version opens the default detail screen.
                                if (CommonUtils.isBgVersion690Range(ExpenseStatusActivity.this)) {
                                    intent = new Intent(ExpenseStatusActivity.this,ExpenseOptionalFieldDocDetailActivity2022101.class);
                                } else {
                                    intent = new Intent(ExpenseStatusActivity.this, ExpenseOptionalFieldDocDetailActivity.class);
                                }
                                // An empty docid together with newadd true makes the detail screen
                                // start a new document rather than open an existing one.
                                intent.putExtra("docid", "");
                                intent.putExtra("stitus_click", 0);
                                intent.putExtra("newadd", true);
                                startActivity(intent);


                            }
                        }
                    });
                }
            }
        fragmentManager = getSupportFragmentManager();
        tabTitles=new int[]{R.string.open,R.string.pending,R.string.approved};
        attachTabsRunnable = new Runnable() {
            @Override
            public void run() {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.replace(R.id.main_content
                        , new SlidingTabFragment(tabTitles, TabKeys.DEFAULT,null));
                // The commit is allowed even if state has already been saved by the time the delay
                // fires; the replacement may then be lost on restore.
                ft.commitAllowingStateLoss();
            }
        };
        delayHandler.postDelayed(attachTabsRunnable, 500);


    }

    @Override
    protected void onBroadcastReceived(String action, int code, Bundle params) {

    }

    @Override
    protected boolean needsReceiver() {
        return false;
    }
}
