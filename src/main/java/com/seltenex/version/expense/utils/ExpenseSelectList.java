/*
 * Drives a paged, searchable pick list for the fields of an expense form. The host assigns
 * searchEdit, refreshLayout and recyclerView, then calls readIntent, which reads the field code,
 * the current selection and the filter values from the launching Intent and builds the list view
 * from them. loadData picks an endpoint and its query parameters by field code and hands the URL
 * to DataListFetcher. handleResult takes the returned ResultPayload and either replaces or extends
 * dataList, the list shared with the adapter, then decides whether pull-up paging stays on.
 * onLoadMore moves the page offset to the end of the held rows, while resetAndLoad starts again
 * from offset 0.
 */
package com.seltenex.version.expense.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.seltenex.R;
import com.seltenex.recycleview.PullToRefreshLayout;
import com.seltenex.recycleview.PullableRecycleView;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.version.DataListFetcher;
import app.pr.lookup.FindDataLoader;
import app.pr.payload.ResultPayload;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 費用抬頭欄位選單
 */

public class ExpenseSelectList<T> implements PullToRefreshLayout.OnRefreshListener {
    private Activity activity;
    public EditText searchEdit;
    public PullToRefreshLayout refreshLayout;
    public PullableRecycleView recyclerView;
    public FinderItemAdapter adapter;
    public LinearLayout emptyContainer;
    /**
     * This is the same list instance handed to FinderItemAdapter, so it is only cleared or
     * appended in place, never reassigned, and each change is followed by notifyDataSetChanged.
     */
    public List<T> dataList;

    private DataListFetcher requester;
    public String requestUrl;
    public static String signExtra = "sign";
    public static String selectExtra = "select";
    public String expTypeCode;
    public String selectValue;
    public static String isApproveExtra = "isapprove";
    public static String isContractExtra = "iscontract";
    public boolean isApprove;
    public boolean isContract;
    /**
     * Offset sent as start: onLoadMore sets it to the number of rows already held, and
     * resetAndLoad sets it back to 0.
     */
    private int pageStart = 0;
    private int pageSize = 12;
    /**
     * Tells handleResult whether a response is a further page to append, whose pull-up spinner
     * must be finished, or a fresh result that replaces the list.
     */
    private boolean isLoadingMore = false;
    //傳入參數
    public String typeId;
    public String currencyCode;
    public String customId;
    public String projectId;
    public String phaseId;
    public String wbsId;
    public String categoryId;
    public String resourceId;
    public String expType;
    public String reimbCurrency;
    public String dateFilter;



    /**
     * Only the fetcher and the empty list are created here; the public view fields stay null until
     * the host assigns them, and readIntent needs them.
     */
    public ExpenseSelectList(Activity activity) {
        this.activity = activity;
        this.dataList = new ArrayList<>();
        requester = new DataListFetcher(activity);
    }

    //RecycleView Initial
    private void setupRecyclerView() {
        // Pull-down is turned off, which is why onRefresh can stay empty; only pull-up paging
        // reaches this class, through onLoadMore.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        // The adapter is built from expTypeCode and selectValue, so this has to run after
        // readIntent has set them.
        adapter = new FinderItemAdapter<>(activity, dataList, expTypeCode, selectValue);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setBackgroundResource(R.color.white);
    }

    //載入下一頁
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Example: with 12 rows shown, the next request asks for start=12 and limit=12.
        pageStart = dataList == null ? 0 : dataList.size();
        pageSize = 12;
        loadData();
        // With the flag set, handleResult appends the incoming page instead of clearing the list.
        isLoadingMore = true;
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    //接收Response
    public void handleResult(ResultPayload payload) {
        // The message is the status tag, getCode carries the server's total row count and getValue
        // carries the page of items.
        String action = payload.getMessage();
        if (FindDataLoader.SUCCESS_TAG.equals(action)) {
            int totalCount = payload.getCode();
            List<T> partialDataList = (List<T>) payload.getValue();
            // A total below 1 means no matches: any running pull-up is ended and the list is
            // emptied, and the pull-up setting is left as it was.
            if (totalCount < 1) {
                if (isLoadingMore) {
                    refreshLayout.finishRefresh(0);
                }
                isLoadingMore = false;
                dataList.clear();
                adapter.notifyDataSetChanged();
                return;
            }
            if (isLoadingMore) {
                refreshLayout.finishRefresh(0);
            }
            // A fresh search replaces the rows and a load-more appends them; a null page leaves
            // dataList unchanged.
            if (partialDataList != null) {
                if (!isLoadingMore) {
                    dataList.clear();
                }
                dataList.addAll(partialDataList);
            }
            adapter.notifyDataSetChanged();
            isLoadingMore = false;
            // Example with a total of 30: two pages of 12 give 24 rows, so pull-up stays on; the
            // third page brings the count to 30 and turns it off.
            if (dataList != null && dataList.size() >= totalCount) {
                refreshLayout.setIscanPullUp(false);
            } else {
                refreshLayout.setIscanPullUp(true);
            }
        } else if (FindDataLoader.FAIL_TAG.equals(action)) {
            // On failure the list is emptied, but pull-up availability keeps whatever the last
            // success set.
            if (isLoadingMore) {
                refreshLayout.finishRefresh(0);
                isLoadingMore = false;
            }
            if (dataList != null) {
                dataList.clear();
                adapter.notifyDataSetChanged();
            }
        }
    }

    //送出Request
    public void loadData() {
        // The search text is URL-encoded as UTF-8 before it goes into the query; if encoding
        // fails, the filter is passed as null.
        String filterText = searchEdit.getText().toString();
        try {
            filterText = URLEncoder.encode(filterText, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            filterText = null;
        }
        // A switch on a null String throws NullPointerException, so expTypeCode must be set first;
        // readIntent makes it at least empty when an Intent exists. Each code adds its own values
        // read by readIntent, while all cases share filter, start and limit and pass isApprove to
        // the builder.
        switch (expTypeCode) {
            case "EXP_TYPE"://費用單-費用資料-費用類別
                requestUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, activity, "/app/exp/findtype",
                        "filter", filterText, "start", "" + pageStart, "limit", "" + pageSize);
                break;
            case "EXP_PROJDESC"://費用單-費用資料-專案
                requestUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, activity, "/app/exp/findproject",
                        "custom", customId, "filter", filterText, "start", "" + pageStart, "limit", "" + pageSize);
                break;
            case "EXP_PHASEDESC"://費用單-費用資料-專案任務
                requestUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, activity, "/app/exp/findphase",
                        "proj", projectId, "type", typeId, "filter", filterText, "start", "" + pageStart, "limit", "" + pageSize);
                break;
            case "EXP_TASKDESC"://費用單-費用資料-專案子任務
                requestUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, activity, "/app/exp/findtask",
                        "proj", projectId, "phase", phaseId, "wbs", wbsId, "filter", filterText, "start", "" + pageStart, "limit", "" + pageSize);
                break;
            case "EXP_CODE"://費用單-費用資料-費用項目
                requestUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, activity, "/app/exp/exptype",
                        "exptype", expType, "reimcurr", reimbCurrency, "date", dateFilter, "filter", filterText, "start", "" + pageStart, "limit", "" + pageSize);
                break;
            case "EXP_DIVISION"://費用單-費用抬頭-事業部
                requestUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, activity, "/app/exp/divisionlist",
                        "currency", currencyCode, "filter", filterText, "start", "" + pageStart, "limit", "" + pageSize);
                break;
            case "EXP_DEPARTMENT"://費用單-費用抬頭-部門
                requestUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, activity, "/app/exp/departmentlist",
                        "currency", currencyCode, "filter", filterText, "start", "" + pageStart, "limit", "" + pageSize);
                break;
            case "EXP_COSTCENTER"://費用單-費用抬頭-成本中心
                requestUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, activity, "/app/exp/costcenterlist",
                        "currency", currencyCode, "filter", filterText, "start", "" + pageStart, "limit", "" + pageSize);
                break;
            case "EXP_JOB"://費用單-費用抬頭-職務
                requestUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, activity, "/app/exp/joblist",
                        "currency", currencyCode, "filter", filterText, "start", "" + pageStart, "limit", "" + pageSize);
                break;
            case "EXP_REGION"://費用單-費用抬頭-地區
                requestUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, activity, "/app/exp/regionlist",
                        "currency", currencyCode, "filter", filterText, "start", "" + pageStart, "limit", "" + pageSize);
                break;
            case "EXP_CASHDOCID"://費用單-費用抬頭-可用預支
                requestUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, activity, "/app/exp/advancebalance",
                        "currency", currencyCode, "filter", filterText, "start", "" + pageStart, "limit", "" + pageSize);
                break;
            case "EXP_ACCOUNT"://費用單-費用抬頭-費用科目
                requestUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, activity, "/app/exp/expaccountlist",
                        "filter", filterText, "start", "" + pageStart, "limit", "" + pageSize);
                break;
            case "EXP_VENDOR"://費用單-費用抬頭-供應廠商(可輸入關鍵字搶尋)
                requestUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, activity, "/app/exp/findvendor",
                        "filter", filterText, "start", "" + pageStart, "limit", "" + pageSize);
                break;
            case "EXP_CUSTOM"://費用單-費用抬頭-客戶資料(可輸入關鍵字搶尋)
                requestUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, activity, "/app/exp/findcustom",
                        "filter", filterText, "start", "" + pageStart, "limit", "" + pageSize);
                break;
            case "EXP_RESOURCE"://資源庫
                requestUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, activity, "/app/exp/resourcelist",
                        "contract", projectId, "proj", phaseId, "category", categoryId, "filter", filterText, "start", "" + pageStart, "limit", "" + pageSize);
                break;
            case "EXP_CATEGORY"://類別
                requestUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, activity, "/app/exp/categorylist",
                        "proj", phaseId, "contract", projectId, "filter", filterText, "start", "" + pageStart, "limit", "" + pageSize);
                break;
            case "EXP_UOM"://單位
                requestUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, activity, "/app/exp/uomlist",
                        "project", projectId, "resource", resourceId, "filter", filterText, "start", "" + pageStart, "limit", "" + pageSize);
                break;
            case "EXP_WBSDESC"://工作分解結構
                requestUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, activity, "/app/exp/findwbs",
                        "proj", projectId, "phase", phaseId, "filter", filterText, "start", "" + pageStart, "limit", "" + pageSize);
                break;
            case "EXP_TRAVEL"://旅行計畫抬頭
                requestUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, activity, "/app/exp/findtravellist",
                        "exptype", typeId, "filter", filterText, "start", "" + pageStart, "limit", "" + pageSize);
                break;
            default:
                break;
        }
        // Nothing used is returned here; the list changes only when a ResultPayload is passed to
        // handleResult.
        requester.fetchList(requestUrl, expTypeCode);
    }

    public void readIntent() {
        Intent intent = activity.getIntent();
        if (intent != null) {
            // A missing or empty sign or select extra becomes an empty string, and both flags
            // default to false.
            expTypeCode = TextUtils.isEmpty(intent.getStringExtra(signExtra)) ? "" : intent.getStringExtra(signExtra);
            selectValue = TextUtils.isEmpty(intent.getStringExtra(selectExtra)) ? "" : intent.getStringExtra(selectExtra);
            isApprove = intent.getBooleanExtra(isApproveExtra, false);
            isContract = intent.getBooleanExtra(isContractExtra, false);
            /**傳入參數*/
            typeId = intent.getStringExtra("type") == null ? "" : intent.getStringExtra("type");
            currencyCode = intent.getStringExtra("currency") == null ? "" : intent.getStringExtra("currency");
            customId = intent.getStringExtra("custom") == null ? "" : intent.getStringExtra("custom");
            projectId = intent.getStringExtra("proj") == null ? "" : intent.getStringExtra("proj");
            phaseId = intent.getStringExtra("phase") == null ? "" : intent.getStringExtra("phase");
            wbsId = intent.getStringExtra("wbs") == null ? "" : intent.getStringExtra("wbs");
            categoryId = intent.getStringExtra("category") == null ? "" : intent.getStringExtra("category");
            expType = intent.getStringExtra("exptype") == null ? "" : intent.getStringExtra("exptype");
            reimbCurrency = intent.getStringExtra("reimbcurr") == null ? "" : intent.getStringExtra("reimbcurr");
            dateFilter = intent.getStringExtra("date") == null ? "" : intent.getStringExtra("date");
            resourceId = intent.getStringExtra("resource") == null ? "" : intent.getStringExtra("resource");
        }
        // Runs even when there is no Intent, and only after the code and selection are read,
        // because the adapter is built from them.
        setupRecyclerView();
    }
    //重新搜索的預設值
    public void resetAndLoad() {
        // Clearing the flag and starting from offset 0 makes the next response replace the list
        // rather than being appended as a page.
        pageStart = 0;
        dataList.clear();
        adapter.notifyDataSetChanged();
        isLoadingMore = false;
        loadData();
    }
}
