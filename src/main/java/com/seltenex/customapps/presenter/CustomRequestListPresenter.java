/*
 * Drives a paged list of custom request forms and the posts made on them. start wires the refresh
 * layout and adapter, reads the form type and name from the launching intent and asks for the
 * first page. Results arrive in handleEvent, which fills the shared models list, opens the
 * approver picker or reloads. postRequest sends the form uuid to whichever URL it is given.
 * refreshLayout and listView are public and have to be set before start.
 */
package com.seltenex.customapps.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Pair;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.seltenex.customapps.adapter.CusreqMainAdapter;
import com.seltenex.customapps.activity.CustomDetailActivity;
import com.seltenex.customapps.request.CusreqRequest;
import com.seltenex.customapps.event.ResultEvent;
import com.seltenex.customapps.model.CusreqMainModel;
import com.seltenex.model.ApproverInfo;
import com.seltenex.recycleview.PullToRefreshLayout;
import com.seltenex.recycleview.PullableRecycleView;
import com.seltenex.recycleview.listener.IndexedStringCallback;
import com.seltenex.tool.LinePathView;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.dialog.PromptDialog;
import com.seltenex.view.SelectApproverActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class CustomRequestListPresenter implements PullToRefreshLayout.OnRefreshListener {
    public PullToRefreshLayout refreshLayout;
    public PullableRecycleView listView;
    private Activity activity;
    /**
     * Single list shared with the adapter; handleEvent clears and appends in place and onLoadMore
     * takes its size as the next offset, so replacing the reference would detach the adapter.
     */
    private List<CusreqMainModel> models = new ArrayList<>();
    private CusreqRequest loader;
    private int pageStart = 0;
    private int pageSize = 12;
    private int totalCount = 0;
    /**
     * True while a pull-up page is awaited; handleEvent then appends instead of replacing and ends
     * the layout's loading state.
     */
    protected boolean refreshing = false;
    private CusreqMainAdapter adapter;

    public String approver = "";
    public String statusFilter = "";
    public String sortOrder = "";
    /**
     * Nothing here assigns it, so a caller sets it before postRequest; otherwise an empty uuid is
     * posted.
     */
    public String requestUuid = "";
    public String oaType = "";
    public String oaName = "";
    public CusreqMainModel selectedModel;

    public String findListUrl = "/app/custreq/findlist";
    public String submitUrl = "/app/custreq/submit";
    public String deleteUrl = "/app/custreq/delete";
    public String unsubmitUrl = "/app/custreq/unsubmit";
    /**
     * Any value but "0" lets a submit attach the signature file, provided a signature has been
     * drawn.
     */
    public String signFlag = "";

    public CustomRequestListPresenter(Activity activity) {
        this.activity = activity;
        loader = new CusreqRequest(activity);
    }

    private void requestList() {
        // The builder gets oatype, start and limit from the current fields; e.g. with 12 rows
        // loaded a pull-up asks for start 12, limit 12.
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity,
                findListUrl,
                "oatype", this.oaType,
                "start", "" + this.pageStart,
                "limit", "" + this.pageSize
        );
        this.loader.fetchList(url);
    }

    private void readIntentExtras() {
        Intent intent = activity.getIntent();
        this.oaType = intent.getStringExtra("oatype") == null ? "" : intent.getStringExtra("oatype");
        this.oaName = intent.getStringExtra("oaname") != null ? intent.getStringExtra("oaname") : "";
    }

    private void initView() {
        // Pull-down is off. onLoadMore below appends from the current size instead of restarting.
        this.refreshLayout.setIscanPullDown(false);
        this.refreshLayout.setOnRefreshListener(this);
        activity.registerForContextMenu(this.listView);
        adapter = new CusreqMainAdapter(activity, models);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        this.listView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.listView.setAdapter(adapter);
        this.listView.setItemAnimator(new DefaultItemAnimator());
        this.adapter.setItemListener(new IndexedStringCallback() {
            @Override
            public void onValueSet(int position, String value) {
                CusreqMainModel model = models.get(position);
                CustomDetailActivity.start(activity, model.getUuid(), oaName, oaType, "", CustomDetailActivity.flagCustomDetail);
            }

            @Override
            public void onValueRemoved(int position) {
                CusreqMainModel selected = models.get(position);
                selectedModel = selected;
            }
        });
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Next offset is the count already loaded, e.g. 24 rows shown gives start 24.
        pageStart = models == null ? 0 : models.size();
        pageSize = 12;
        requestList();
        refreshing = true;
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
    }

    public void resetAndReload() {
        pageStart = 0;
        // With more than 12 rows shown the reload asks for all of them, e.g. 30 rows gives start
        // 0, limit 30; refreshing is untouched, so unless a pull-up is pending the reply replaces
        // the list.
        if (models.size() > 12) {
            pageSize = models.size();
        }
        requestList();
    }

    public void applyApprover(Intent data) {
        // data must carry extras holding an approverInfo parcelable, as both lookups are used
        // without a check.
        ApproverInfo info = data.getExtras().getParcelable("approverInfo");
        approver = info.getApprover();
        // Outside the 680 and 690 ranges the picker returns the chosen approvers as "nextappmore".
        if (data.getStringExtra("nextappmore") != null) approver = data.getStringExtra("nextappmore");
        postRequest(submitUrl);
    }

    public void postRequest(String postUrl) {
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, postUrl);
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // One-slot attachment array; the slot stays null unless the signature file is added, and
        // submitForm gets the array either way.
        Pair[] pairs = new Pair[1];
        params.put("uuid", requestUuid);
        params.put("oatype", oaType);
        // Only the submit URL adds nextapp and the file; any other URL sends just uuid and oatype.
        if (submitUrl.equals(postUrl)) {
            params.put("nextapp", approver);
            try {
                // When getting the file throws, the exception is dropped and the submit goes on
                // without an attachment.
                if (!"0".equals(signFlag) && LinePathView.hasSignature) {
                    pairs[0] = new Pair<>("file", PromptDialog.getInstance().getCameraFile());
                }
            } catch (Exception e) {
            }
        }
        loader.submitForm(url, params, pairs);
    }

    public void start() {
        // initView has to run first, since it creates the adapter handleEvent notifies; extras are
        // read before requestList because the URL needs oatype.
        initView();
        readIntentExtras();
        requestList();
    }

    public void handleEvent(ResultEvent<?> event) {
        String action = event.getAction();
        if (ResultEvent.LIST_ACTION.equals(action)) {
            List<CusreqMainModel> response = (List<CusreqMainModel>) event.getPayload();
            // A failed request comes without a list: it only ends a pending pull-up, and the rows
            // shown stay.
            if (response == null) {
                if (refreshing) {
                    refreshLayout.finishRefresh(0);
                }
                refreshing = false;
                return;
            }
            totalCount = event.getCount();
            // A total below 1 ends any pending pull-up, empties the list and returns early.
            if (totalCount < 1) {
                if (refreshing) {
                    refreshLayout.finishRefresh(0);
                }
                refreshing = false;
                models.clear();
                adapter.notifyDataSetChanged();
                return;
            }
            if (refreshing) {
                refreshLayout.finishRefresh(0);
            }
            if (response != null) {
                // With a pull-up pending the page is appended; otherwise it replaces the rows, as
                // on the first load or a reload.
                if (!refreshing) {
                    models.clear();
                }
                models.addAll(response);
            }
            refreshing = false;
            adapter.notifyDataSetChanged();
            // Pull-up stays off when fewer rows than one page are shown or the total is not above
            // start plus size; e.g. total 30, start 12, size 12 gives 30 > 24, enabled, while
            // start 24 gives 30 > 36, off.
            if (models.size() < pageSize) {
                refreshLayout.setIscanPullUp(false);
            } else {
                if (totalCount > pageStart + pageSize) {
                    refreshLayout.setIscanPullUp(true);
                } else {
                    refreshLayout.setIscanPullUp(false);
                }
            }
        } else if (ResultEvent.CODE0_ACTION.equals(action)) {
            resetAndReload();
        } else if (ResultEvent.CODE2_ACTION.equals(action)) {
            List<ApproverInfo> approverList = (List<ApproverInfo>) event.getPayload();
            // The picker opens only for a non-empty list; its reply comes to the activity's result
            // callback under REQUEST_CODE_APPROVER.
            if (approverList != null && approverList.size() > 0) {
                Intent intent = new Intent(activity, SelectApproverActivity.class);
                Bundle bundle = new Bundle();
                // The cast needs the payload to be an ArrayList at run time.
                bundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) approverList);
                intent.putExtras(bundle);
                activity.startActivityForResult(intent, ResultEvent.REQUEST_CODE_APPROVER);
            }
        }
    }
}
