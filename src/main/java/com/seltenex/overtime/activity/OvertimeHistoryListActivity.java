/*
 * Shows a paged, load-more list of overtime history records for one document, which is picked by
 * five strings passed through start. initData reads those extras and asks OvertimeRequester for
 * the first page. Results do not come back as a return value: they arrive as an OvertimeEvent on
 * the EventBus and are handled on the main thread by onDataSynEvent. models is the list shared
 * with the adapter. isRefreshing tells the handler whether a reply belongs to a load-more (append)
 * or a fresh load (replace). Pull-down is turned off, so only pull-up sends further requests.
 */
package com.seltenex.overtime.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.seltenex.R;
import com.seltenex.overtime.model.OvertimeHistoryListModel;
import com.seltenex.recycleview.PullToRefreshLayout;
import com.seltenex.recycleview.PullableRecycleView;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;
import app.overtime.OvertimeUtils;
import app.overtime.request.OvertimeRequester;
import app.overtime.ui.OvertimeHistoryAdapter;
import overtime.event.OvertimeEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OvertimeHistoryListActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {
    private PullToRefreshLayout refreshLayout;
    // 内容展示列表界面

    protected OvertimeHistoryAdapter adapter;
    private PullableRecycleView recyclerView; // 内容列表
    /**
     * Backing list for the adapter; onDataSynEvent either replaces or appends to it, then hands it
     * back through setItems.
     */
    protected List<OvertimeHistoryListModel> models = new ArrayList<OvertimeHistoryListModel>();
    /**
     * Query keys read from the launching intent; none is null after initData, which turns missing
     * extras into empty strings.
     */
    private String date, docType, docLine, caseNo, reqId;


    /**
     * Offset of the next page to request; onLoadMore sets it to the number of rows already held.
     */
    private int startIndex = 0;
    private int pageSize = 12;
    /**
     * True while a load-more request is in flight; the event handler uses it to append instead of
     * replace and to close the pull-up indicator.
     */
    private boolean isRefreshing = false;

    private OvertimeRequester presenter;

    /**
     * The extra keys written here must match the ones initData reads back ("date", "doctype",
     * "docline", "caseno", "reqid"), or the query keys arrive as empty strings.
     */
    public static void start(Context context, String date, String doctype, String docline, String caseno,
                             String reqid) {
        Intent intent = new Intent(context, OvertimeHistoryListActivity.class);
        intent.putExtra("date", date);
        intent.putExtra("doctype", doctype);
        intent.putExtra("docline", docline);
        intent.putExtra("caseno", caseno);
        intent.putExtra("reqid", reqid);
        context.startActivity(intent);
    }

    @Override
    protected boolean needsReceiver() {
        return false;
    }

    @Override
    protected void registerFilters(IntentFilter filter) {
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The next page starts after the rows already shown: with 12 loaded, the request asks for
        // 12 rows starting at index 12.
        startIndex = this.models == null ? 0 : this.models.size();
        pageSize = 12;
        isRefreshing = true;
        presenter.loadHistory(date, docType, docLine, caseNo, reqId, startIndex, pageSize);


    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    protected void releaseResources() {
        // Balances the register call in initViews so the finished activity stops receiving events.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(OvertimeEvent overtimeEvent) {
        if (overtimeEvent == null)
            return;
        String broadcastName = overtimeEvent.getTag();
        // OvertimeEvents with any other tag reach this subscriber too and are ignored.
        if (TextUtils.equals(OvertimeUtils.overtimeHistoryKey, broadcastName)) {
            List<OvertimeHistoryListModel> list = (List<OvertimeHistoryListModel>) overtimeEvent.getData();
            // The event's position slot carries the total record count for the query, not a list
            // index.
            int totalCount = overtimeEvent.getPosition();
            // An empty reply to a first load wipes the list. An empty reply to a load-more keeps
            // the existing rows and only closes the pull-up indicator.
            if (list == null || totalCount == 0) {
                if (models != null && !isRefreshing) {
                    models.clear();
                    adapter.setItems(models);

                }
                if (isRefreshing) {
                    refreshLayout.finishRefresh(0);
                }
                isRefreshing = false;
            } else {
                refreshLayout.setIscanPullUp(true);
                if (isRefreshing) {
                    refreshLayout.finishRefresh(0);

                } else {
                    // A reply that is not a load-more is a fresh first page, so old rows are
                    // dropped before the new ones are added.
                    models.clear();
                }

                models.addAll(list);
                adapter.setItems(models);

                //判断是否显示全部的结果
                if (models.size() >= totalCount) {
                    // Once every record is held, pull-up is turned off: with 30 in total, pages of
                    // 12, 12 and 6 bring models to 30 and stop further loads.
                    refreshLayout.setIscanPullUp(false);
                }

                isRefreshing = false;
            }


        }
    }

    @Override
    protected void initViews() {
        // Registration happens here, and initData calls presenter, which is also created here, so
        // initViews has to run before initData.
        EventBus.getDefault().register(this);
        presenter = new OvertimeRequester(this);

        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        recyclerView = (PullableRecycleView) findViewById(R.id.recyclerView);
        // Only pull-up is allowed; onRefresh has no body, so a pull-down would do nothing anyway.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        adapter = new OvertimeHistoryAdapter(this, models);
        LinearLayoutManager layoutmanager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutmanager);
        layoutmanager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.overtime_bank_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras become empty strings, so loadHistory never receives null for these
            // keys.
            date = intent.getStringExtra("date") == null ? "" : intent.getStringExtra("date");
            docType = intent.getStringExtra("doctype") == null ? "" : intent.getStringExtra("doctype");
            docLine = intent.getStringExtra("docline") == null ? "" : intent.getStringExtra("docline");
            caseNo = intent.getStringExtra("caseno") == null ? "" : intent.getStringExtra("caseno");
            reqId = intent.getStringExtra("reqid") == null ? "" : intent.getStringExtra("reqid");
            presenter.loadHistory(date, docType, docLine, caseNo, reqId, startIndex, pageSize);
        }
    }

    @Override
    protected void onBroadcastReceived(String action, int messageId, Bundle data) {
    }

    @Override
    protected void setupNavBar(NavBarLayout navBar) {
        this.navBar = navBar;
        // title
        navBar.setTitle(R.string.OT_OvertimeHistory);
        navBar.setHomeAsUp(this);

    }
}
