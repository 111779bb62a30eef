/*
 * Shows a pull-to-refresh list of custom requests of one type and routes user actions on them
 * through a CustomRequestListPresenter. initViews creates the presenter and hands it the list
 * views, then initData starts it and titles the nav bar from its oaName. Context menu items set
 * the presenter's requestUuid and post submit, unsubmit or delete requests. Submit first asks
 * RemoteDataLoader for a signature check, and the submit itself is posted from onDataSynEvent. The
 * activity is on the EventBus from initViews until releaseResources, and a "CustomDetailActivity"
 * broadcast reloads the list.
 */
package com.seltenex.customapps.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import com.seltenex.R;
import com.seltenex.clockinout.tool.ToastHelper;
import com.seltenex.customapps.presenter.CustomRequestListPresenter;
import com.seltenex.customapps.event.ResultEvent;
import com.seltenex.recycleview.PullToRefreshLayout;
import com.seltenex.recycleview.PullableRecycleView;
import com.seltenex.tool.LinePathView;
import com.seltenex.tool.RemoteDataLoader;
import com.seltenex.tool.dialog.PromptDialog;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import app.approve.ApproveSubmitter;
import app.cache.lookup.ResourceCache;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CusreqMainActivity extends BaseActivity {

    protected CustomRequestListPresenter presenter;

    public static void launch(Context context, String oatype, String oaname) {
        Intent intent = new Intent(context, CusreqMainActivity.class);
        intent.putExtra("oatype", oatype);
        intent.putExtra("oaname", oaname);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cusreq_main_layout;
    }

    @Override
    protected boolean needsReceiver() { return true; }

    @Override
    protected void registerFilters(IntentFilter filter) {
        // Only this action is handled in onBroadcastReceived, where it makes the presenter reset
        // and reload the list.
        filter.addAction("CustomDetailActivity");
    }

    @Override
    protected void onBroadcastReceived(String action, int resultCode, Bundle extras) {
        if (action.equals("CustomDetailActivity")) {
            presenter.resetAndReload();
        }
    }

    @Override
    protected void initViews() {
        // Registering here, before the presenter starts, lets this activity receive ResultEvents
        // posted by the first load; releaseResources undoes it.
        EventBus.getDefault().register(this);
        // The presenter and its list views must be in place before initData calls start().
        presenter = new CustomRequestListPresenter(this);
        presenter.listView = (PullableRecycleView) findViewById(R.id.recyclerView);
        presenter.refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        presenter.start();
        navBar.setTitle(presenter.oaName);
    }

    @Override
    protected void setupNavBar(NavBarLayout navBar) {
        // Kept so that initData can set the title after the presenter has started.
        this.navBar = navBar;
        navBar.setHomeAsUp(this);
        navBar.setActionIcon(R.drawable.overtimeadd, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The add icon opens the detail screen with empty strings for the first and fourth
                // arguments and this list's name and type.
                CustomDetailActivity.start(CusreqMainActivity.this, "",
                        presenter.oaName, presenter.oaType, "",
                        CustomDetailActivity.flagCustomDetail);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ResultEvent.REQUEST_CODE_APPROVER) {
            // A null result intent returns without touching the presenter.
            if (data == null) { return; }
            presenter.applyApprover(data);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(ResultEvent event) {
        if (event == null) return;
        // The payload is a sign flag string that decides how the pending submit goes out. "0"
        // posts submitUrl at once. Any other value opens the signature dialog first.
        if (TextUtils.equals("CODE_CHECKSIGNATURESTR", event.getAction())) {
            presenter.signFlag = (String) event.getPayload();
            if (TextUtils.equals("0", presenter.signFlag)){ //不需要物理签名
                presenter.postRequest(presenter.submitUrl);
            }else{//需要物理签名
                PromptDialog.getInstance().showSignature(this, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Flag "2" requires a drawn signature: with none, a toast is shown and the
                        // dialog stays open. Any other non-"0" flag, for example "1", submits even
                        // without one.
                        if (TextUtils.equals("2", presenter.signFlag) && !LinePathView.hasSignature) {
                            ToastHelper.showShortToast(ResourceCache.getInstance(CusreqMainActivity.this).getString2(R.string.Public_ToBeAutograph));
                            return;
                        }
                        presenter.postRequest(presenter.submitUrl);
                        PromptDialog.getInstance().dismiss();
                    }
                }, null, false);
            }
        } else {
            // Every other action, including list results, is left to the presenter.
            presenter.handleEvent(event);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        // Status codes "0" (open) and "4" (rejected) allow submit and delete, "1" allows
        // unsubmit; other codes add no items. The item ids are matched in onContextItemSelected.
        presenter.sortOrder = presenter.selectedModel.getStatus();
        // A null status would throw here, because equals is called on it.
        if (presenter.sortOrder.equals("0")
                || presenter.sortOrder.equals("4")) {
            menu.add(0, 5, 1, ResourceCache.getInstance(this).getString2(R.string.submit));
            menu.add(0, 6, 2, ResourceCache.getInstance(this).getString2(R.string.delete));

        }
        if (presenter.sortOrder.equals("1")) { //pending status
            // Pending requests get only unsubmit, shown at order 0.
            menu.add(0, 7, 0, ResourceCache.getInstance(this).getString2(R.string.unsubmit));
        }

        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The uuid comes from selectedModel, so that must be set before the menu opens. approver
        // is cleared on every selection, so each action starts with none.
        presenter.requestUuid = presenter.selectedModel.getUuid();
        presenter.approver = "";
        switch (item.getItemId()){
            case 5:
                // Submit is not posted here. It waits for the CODE_CHECKSIGNATURESTR event handled
                // in onDataSynEvent.
                RemoteDataLoader loader = RemoteDataLoader.getInstance();
                loader.checkSignature(this, null, presenter.oaType, presenter.requestUuid, ApproveSubmitter.TYPE_CUSTOM);
                break;
            case 7:
                presenter.postRequest(presenter.unsubmitUrl);
                break;
            case 6:
                presenter.postRequest(presenter.deleteUrl);
                break;
        }
        // The super result is returned even when an item id was handled above.
        return super.onContextItemSelected(item);

    }

    @Override
    protected void releaseResources() {
        EventBus.getDefault().unregister(this);
    }

}
