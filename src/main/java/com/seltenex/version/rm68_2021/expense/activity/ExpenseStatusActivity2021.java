package com.seltenex.version.rm68_2021.expense.activity;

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
import com.seltenex.version.expense.fragment.StatusFragment;
import com.seltenex.version.expense.utils.ExpenseTabFragment;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

/**
 * 费用状态列表
 */
public class ExpenseStatusActivity2021 extends BaseActivity {
    /**
     * Fragment 管理器
     */
    protected FragmentManager fragmentManager;
    /**
     * Tab 部分
     */
    protected ExpenseTabFragment tabFragment;
    /**
     * Title string ids in tab order (open, pending, approved). They reach the tab fragment through
     * its arguments.
     */
    protected int[] tabTitles;

    @Override
    protected boolean needsReceiver() {
        return true;
    }

    /**
     * These are the two actions that onBroadcastReceived acts on. A new action needs a matching
     * check there too.
     */
    @Override
    protected void registerFilters(IntentFilter intentFilter) {
        intentFilter.addAction("EXPENSEHEADERACTIVITY2021");
        intentFilter.addAction("EXPENSEENTRYACTIVITY2021");
    }

    @Override
    protected void releaseResources() {

    }

    /**
     * Every result goes to the fragment at cache index 0, whatever the request code. This depends
     * on tabFragment, which initData assigns only inside the delayed post; a result that arrives
     * before then is dropped.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (tabFragment != null) {
            ((StatusFragment) tabFragment.getFragmentCache().get(0)).onApproverSelected(requestCode, resultCode, data);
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
    protected void initData(Bundle savedInstanceState) {

        //添加按钮监听
        navBar.setActionIcon(R.drawable.overtimeadd, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExpenseHeaderActivity2021.start(ExpenseStatusActivity2021.this, "", "", 0, false);
            }
        });

        fragmentManager = getSupportFragmentManager();
        tabTitles = new int[]{R.string.open, R.string.pending, R.string.approved};
        // The fragment is attached 500 ms after initData, not at once. Until then tabFragment is
        // null, which is why onBroadcastReceived and onActivityResult check it. The commit allows
        // state loss, as the screen may already be stopped when it runs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                /**
                 *  获取一个Transaction用于执行Fragment操作
                 */
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                /** 1.页面类赋值 */
                tabFragment = new ExpenseTabFragment<>();
                /** 2.设置页面类标识 */
                Bundle mBundle = new Bundle();
                mBundle.putString(ExpenseTabFragment.signKey, TabKeys.expStatus2021);
                mBundle.putIntArray(ExpenseTabFragment.titleKey, tabTitles);// --- 需显示的标题
                // Arguments are set before the transaction adds the fragment; Android refuses
                // setArguments once the fragment's state is saved.
                tabFragment.setArguments(mBundle);
                /** 3.执行事务 */
                transaction.replace(R.id.main_content, tabFragment);
                transaction.commitAllowingStateLoss();
            }
        }, 500);

    }

    @Override
    protected void setupNavBar(NavBarLayout mNavbar) {
        this.navBar = mNavbar;
        navBar.setTitle(R.string.expense);
        navBar.setHomeAsUp(this);
    }

    /**
     * 重新加载列表
     */
    @Override
    protected void onBroadcastReceived(String action, int state, Bundle intent) {
        // Only the tab at the current position is reloaded. The null check covers broadcasts that
        // arrive before the delayed post has created tabFragment.
        if (TextUtils.equals(action, "EXPENSEHEADERACTIVITY2021") || TextUtils.equals(action, "EXPENSEENTRYACTIVITY2021")) {
            if (tabFragment != null) {
                int currentPosition = tabFragment.getCurrentPosition();
                StatusFragment statusFragment = (StatusFragment) tabFragment.getFragmentCache().get(currentPosition);
                statusFragment.reloadList();
            }
        }
    }
}
