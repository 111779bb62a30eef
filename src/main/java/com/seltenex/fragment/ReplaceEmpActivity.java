/*
 * Lists substitute-employee records and lets the user add, open or delete them. initData creates
 * the requester and asks for the list. Results arrive as ReplaceEmpEvent posts on the main thread:
 * a list success replaces the adapter's data, and a delete success asks for the list again. The
 * add icon opens the detail screen with an empty id, and a row update opens it with that row's id.
 * The detail screen's local broadcast is registered here by its class name and also triggers a
 * reload.
 */
package com.seltenex.fragment;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.seltenex.R;
import com.seltenex.recycleview.PullToRefreshLayout;
import com.seltenex.recycleview.PullableRecycleView;
import com.seltenex.recycleview.listener.ObjectCallback;
import com.seltenex.tool.CommonUtils;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.cache.lookup.ResourceCache;

public class ReplaceEmpActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {

    private ImageView             addButton;
    /**
     * Shared with the adapter; setReplaceList refills this same instance before handing it on.
     */
    private List<ReplaceEmpModel> replaceList = new ArrayList();

    /**
     * Set by the adapter's callbacks; the context-menu delete acts on whichever row was last
     * reported here.
     */
    private ReplaceEmpModel selectedModel;
    private ReplaceEmpRequester presenter;
    private PullToRefreshLayout refreshLayout;
    private PullableRecycleView recyclerView;
    private ReplaceEmpAdapter2 adapter;

    /**
     * Clears and refills the list instead of replacing it, so this activity and the adapter keep
     * pointing at one list.
     */
    private void setReplaceList(List<ReplaceEmpModel> list, int code) {
        replaceList.clear();
        replaceList.addAll(list);
        adapter.updateData(replaceList);
    }



    /**
     * Left empty because pull down and pull up are both switched off in initViews.
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    protected boolean needsReceiver() {
        return true;
    }

    /**
     * Matches the action string that the detail screen sends after a save or a delete.
     */
    @Override
    protected void registerFilters(IntentFilter filter) {
        filter.addAction(ReplaceEmpDetailActivity.class.getSimpleName());
    }

    @Override
    protected void releaseResources() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Item id 2 is the delete entry added in onCreateContextMenu, and the delete is sent only
        // when CommonUtils.isDebounceElapsed returns true.
        if (item.getItemId() == 2 && CommonUtils.isDebounceElapsed()) {
            // Passes true as the flag, where the detail screen passes false for the same call; the
            // result comes back through onDataSynEvent.
            presenter.deleteReplaceEmp(selectedModel.getReplaceid(), true);
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menu.add(0, 2, 1, ResourceCache.getInstance(this).getString2(R.string.delete));
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    /**
     * Runs on the main thread, so the adapter can be updated here directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(ReplaceEmpEvent event) {
        if (event == null) {
            return;
        }
        String action = event.getAction();
        if (ReplaceEmpEvent.LIST_EMP_SUCCESS.equals(action)) {
            // The event data is cast unchecked to a list of ReplaceEmpModel.
            setReplaceList((List) event.getData(), event.getCode());

        } else if (ReplaceEmpEvent.DELETE_EMP_LIST_SUCCESS.equals(action)) {
            presenter.requestReplaceEmpPage();
        }
    }


    @Override
    protected void initViews() {
        // Paired with the unregister in releaseResources.
        EventBus.getDefault().register(this);
        this.refreshLayout = (PullToRefreshLayout) this.findViewById(R.id.refresh_view);
        this.recyclerView = (PullableRecycleView) this.findViewById(R.id.recyclerView);
        this.addButton = this.findViewById(R.id.iv_add);
        this.addButton.setVisibility(View.VISIBLE);
        this.addButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // An empty id opens the detail screen in add mode.
                ReplaceEmpDetailActivity.start(ReplaceEmpActivity.this, "");
            }
        });
        this.refreshLayout.setIscanPullDown(false);
        this.refreshLayout.setIscanPullUp(false);
        this.refreshLayout.setOnRefreshListener(this);

        this.adapter = new ReplaceEmpAdapter2(this, replaceList);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        this.recyclerView.setLayoutManager(manager);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        // onObjectSet only records the row; onObjectUpdated also opens that row's detail screen.
        this.adapter.setItemListener(new ObjectCallback() {
            public void onObjectSet(int position, Object tag) {
                selectedModel = (ReplaceEmpModel) tag;
            }

            public void onObjectUpdated(int position, Object tag, String type) {
                selectedModel = (ReplaceEmpModel) tag;
                ReplaceEmpDetailActivity.start(ReplaceEmpActivity.this, selectedModel.getReplaceid());
            }
        });
        // A long press on the list raises the menu built in onCreateContextMenu.
        this.registerForContextMenu(this.recyclerView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.prlistfragment_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        presenter = new ReplaceEmpRequester(this);
        presenter.requestReplaceEmpPage();

    }

    @Override
    protected void setupNavBar(NavBarLayout navBar) {
        this.navBar = navBar;
        navBar.setTitle(R.string.ME_SubstituteEmployees);
        navBar.setHomeAsUp(this);

    }

    @Override
    protected void onBroadcastReceived(String action, int resultCode, Bundle results) {
        // Reloads the list after the detail screen reports a save or a delete.
        if (TextUtils.equals(action, ReplaceEmpDetailActivity.class.getSimpleName())) {
            presenter.requestReplaceEmpPage();
        }
    }
}
