/*
 * Hosts the custom report list screen: it creates a CustomReportListPresenter, gives it the
 * recycler view and pull-to-refresh layout from its layout, and starts it when data initialisation
 * runs. Pages of results arrive as PageResult events through EventBus and are handed to the
 * presenter on the main thread. initData relies on initViews having created the presenter.
 * EventBus registration in initViews and unregistration in releaseResources bracket the time in
 * which pages are delivered.
 */
package com.seltenex.customreport.activity;

import android.content.IntentFilter;
import android.os.Bundle;

import com.seltenex.R;
import com.seltenex.recycleview.PullToRefreshLayout;
import com.seltenex.recycleview.PullableRecycleView;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import customreport.event.PageResult;
import customreport.ui.CustomReportListPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CustomReportMainActivity extends BaseActivity {
    protected CustomReportListPresenter presenter;

    /**
     * 是否需要注册广播
     *
     * @return true 需要、 false 不需要
     */
    @Override
    protected boolean needsReceiver() {
        return false;
    }

    /**
     * 注册广播
     */
    @Override
    protected void registerFilters(IntentFilter intentFilter) {

    }

    @Override
    protected void releaseResources() {
        // Unregisters from EventBus so no further PageResult events reach this activity once its
        // resources are released.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because the page goes straight to the presenter, which holds view
     * objects; a null event is dropped before that.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(PageResult pageResult) {
        if (pageResult == null) return;
        presenter.onReportsLoaded(pageResult);
    }

    @Override
    protected void initViews() {
        EventBus.getDefault().register(this);
        // The presenter's view fields are assigned after construction, so both are in place before
        // initData calls start().
        presenter = new CustomReportListPresenter(this);
        presenter.recyclerView = (PullableRecycleView) findViewById(R.id.recyclerView);
        presenter.refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.cusreq_main_layout;
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        presenter.start();
    }

    /**
     * 处理广播
     */
    @Override
    protected void onBroadcastReceived(String action, int resultCode, Bundle data) {
    }

    /**
     * 标题bar，初始化设置
     */
    @Override
    protected void setupNavBar(NavBarLayout navBarLayout) {
        navBar = navBarLayout;
        navBarLayout.setTitle(R.string.CusRep_Title);
        navBarLayout.setHomeAsUp(this);
    }
}
