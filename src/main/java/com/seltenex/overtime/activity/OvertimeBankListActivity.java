/*
 * Shows a paged list of overtime bank entries. A presenter requests pages by offset and size, and
 * the results come back as OvertimeEvent messages on the main thread through EventBus. The handler
 * appends to or replaces the shared models list and turns pull-up loading on or off. Tapping a row
 * opens the history list for that entry's date, document type, line, case number and request id.
 */
package com.seltenex.overtime.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;

import app.overtime.OvertimeUtils;
import app.overtime.ui.OvertimeBankAdapter;
import overtime.event.OvertimeEvent;
import app.overtime.request.OvertimeRequester;

import com.seltenex.R;
import com.seltenex.overtime.model.OvertimeBankListModel;
import com.seltenex.recycleview.PullToRefreshLayout;
import com.seltenex.recycleview.PullableRecycleView;
import com.seltenex.recycleview.listener.ObjectCallback;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class OvertimeBankListActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {
    private OvertimeRequester presenter;

    private PullToRefreshLayout refreshLayout;
    private PullableRecycleView recyclerView;
    protected OvertimeBankAdapter adapter;
    /**
     * Shared with the adapter; the event handler changes it and then passes it back through
     * setItems.
     */
    protected List<OvertimeBankListModel> models = new ArrayList<>();

    /**
     * Used as an item offset, not a page number: onLoadMore sets it to the number of rows already
     * loaded.
     */
    private int pageIndex = 0;
    private int pageSize = 12;
    /**
     * True while a pull-up load is in flight. It decides whether incoming data is appended and the
     * pull animation finished, or whether the list is replaced.
     */
    private boolean loading = false;
    private OvertimeBankListModel selectedModel;

    public static void start(Context context) {
        Intent intent = new Intent(context, OvertimeBankListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.overtime_bank_layout;
    }

    @Override
    protected boolean needsReceiver() {
        return false;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Depends on initViews having already created presenter; fetches the first 12 items from
        // offset 0.
        presenter.loadBankList(pageIndex,pageSize);
    }

    @Override
    protected void initViews() {
        // Paired with the unregister in releaseResources.
        EventBus.getDefault().register(this);

        presenter = new OvertimeRequester(OvertimeBankListActivity.this);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        recyclerView = (PullableRecycleView) findViewById(R.id.recyclerView);

        // Pull-down refresh is turned off; only pull-up paging is used.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);

        adapter = new OvertimeBankAdapter(OvertimeBankListActivity.this,models);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);

        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter.setListener(new ObjectCallback() {
            @Override
            public void onObjectSet(int position, Object data) {

            }

            @Override
            public void onObjectUpdated(int position, Object data, String key) {
                selectedModel = (OvertimeBankListModel) data;
                OvertimeHistoryListActivity.start(OvertimeBankListActivity.this, selectedModel.getDate(), selectedModel.getDoctype(), selectedModel.getDocline(), selectedModel.getCaseno(),selectedModel.getReqid());
            }
        });
    }

    @Override
    protected void registerFilters(IntentFilter intentFilter) {

    }

    @Override
    protected void onBroadcastReceived(String action, int resultCode, Bundle resultData) {

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // After two pages of 12 the offset is 24, so the next request continues after the last
        // loaded row.
        pageIndex = models == null ? 0 : models.size();
        pageSize = 12;
        loading = true;
        presenter.loadBankList(pageIndex, pageSize);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    protected void setupNavBar(NavBarLayout navBar) {
        this.navBar = navBar;
        navBar.setTitle(R.string.OT_OvertimeBank);
        navBar.setHomeAsUp(this);
    }

    @Override
    protected void releaseResources() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(OvertimeEvent event) {

        if (event == null) return;

        String tag = event.getTag();
        // Ignores events for other overtime features that share the same event type.
        if (TextUtils.equals(OvertimeUtils.overtimeBankKey, tag)) {

            List<OvertimeBankListModel> datas = (List<OvertimeBankListModel>) event.getData();
            // The position field is read as the total item count, which is used to stop paging.
            int counts = event.getPosition();
            if(datas != null && counts != 0){
                refreshLayout.setIscanPullUp(true);
                // If loading is true, the pull-up animation is finished and the page is appended;
                // otherwise the list is cleared first so a fresh load replaces it.
                if (loading) refreshLayout.finishRefresh(0);
                else models.clear();
                models.addAll(datas);
                adapter.setItems(models);
                // Turns pull-up off once every counted item is loaded, for example a total of 30
                // after pages of 12, 12 and 6.
                if (models.size() >= counts) {
                    refreshLayout.setIscanPullUp(false);
                }
                loading = false;
            }else {
                // An empty first load clears the list, while an empty load-more result keeps the
                // rows already shown.
                if(models != null  && !loading){
                    models.clear();
                    adapter.setItems(models);
                }
                if (loading) refreshLayout.finishRefresh(0);
                loading = false;
            }

        }
    }
}
