/*
 * Minimal BaseActivity screen that shows test_layout1 under a nav bar titled "LEM Report" with up
 * navigation; it needs no broadcast receiver, and its view, data, filter, broadcast and release
 * hooks are all left empty.
 */
package com.seltenex.activity.expense;

import android.content.IntentFilter;
import android.os.Bundle;

import com.seltenex.R;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

public class TestActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.test_layout1;
    }

    @Override
    protected boolean needsReceiver() {
        return false;
    }

    @Override
    protected void registerFilters(IntentFilter filter) {

    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData(Bundle state) {
    }

    @Override
    protected void onBroadcastReceived(String action, int resCode, Bundle bundle) {
    }

    @Override
    protected void setupNavBar(NavBarLayout navBar) {
        navBar.setTitle("LEM Report");
        navBar.setHomeAsUp(this);
    }

    @Override
    protected void releaseResources() {
    }
}
