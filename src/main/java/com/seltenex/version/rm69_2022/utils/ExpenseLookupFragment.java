/*
 * Shows a searchable, paged lookup list in a pull-to-refresh recycler view, with the kind of
 * lookup and its filter codes taken from the host activity's intent. The caller assigns the public
 * view fields, then calls readIntentExtras, which reads the extras and builds the adapter, and
 * then reload or loadData. loadData picks an endpoint from expType, adds the search text, offset
 * and page size, and hands the URL to DataListFetcher. handleResult takes a ResultPayload and
 * either replaces or appends to the shared items list, depending on loadingMore. It also turns
 * pull-up loading on or off against the server's total count.
 */
package com.seltenex.version.rm69_2022.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.seltenex.R;
import com.seltenex.recycleview.PullToRefreshLayout;
import com.seltenex.recycleview.PullableRecycleView;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.version.DataListFetcher;

import app.pr.payload.ResultPayload;
import app.pr.lookup.FindDataLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class ExpenseLookupFragment<T> implements PullToRefreshLayout.OnRefreshListener {
    /**
     * Intent extra keys read in readIntentExtras; the value under signKey becomes expType, which
     * picks the endpoint in loadData.
     */
    public static String signKey = "sign", selectKey = "select", isApproveKey = "isapprove", isContractKey = "iscontract";
    /**
     * offset is sent as "start" and pageSize as "limit"; onLoadMore resets both before each extra
     * page is requested.
     */
    private int offset = 0, pageSize = 12;
    /**
     * True while a load-more request is pending, so the next handleResult appends instead of
     * replacing and closes the pull-up indicator; it is set only after loadData has issued the
     * request.
     */
    private boolean loadingMore = false;
    /**
     * The adapter holds this same list, so it is only changed in place (clear, addAll) and each
     * change is followed by notifyDataSetChanged.
     */
    public List<T> items = new ArrayList<>();
    /**
     * recyclerView and refreshLayout must be assigned before readIntentExtras, because
     * initRecyclerView uses them at once.
     */
    public PullableRecycleView recyclerView;
    public PullToRefreshLayout refreshLayout;
    public FinderAdapter adapter;
    public boolean isApprove, isContract;
    /**
     * Must be assigned before any loadData call; its text is URL-encoded and sent as the "filter"
     * parameter.
     */
    public EditText searchEdit;
    public LinearLayout container;
    /**
     * Filter codes from the intent, each turned into "" when its extra is missing, so they reach
     * the URL builder as empty values rather than null.
     */
    public String expType, selectType, typeCode, requestUrl, currencyCode, projectCode, phaseCode, wbsCode, categoryCode, expTypeCode, reimbCurrency, dateValue, resourceCode, customCode;
    private DataListFetcher requestSender;
    private Activity activity;

    /**
     * Only stores the activity and creates the fetcher; no views are touched until
     * readIntentExtras.
     */
    public ExpenseLookupFragment(Activity activity) {
        this.activity = activity;
        requestSender = new DataListFetcher(activity);
    }

    /**
     * Pull-down is disabled, so only the pull-up gesture reaches this listener. The adapter is
     * built with expType and selectType, so this must run after those are read.
     */
    private void initRecyclerView() {
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        adapter = new FinderAdapter<>(activity, items, expType, selectType);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setBackgroundResource(R.color.white);
    }


    /**
     * Left empty because pull-down is switched off in initRecyclerView.
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The next page starts after what is already shown: with 12 items loaded, the request
        // sends start=12, limit=12.
        offset = this.items == null ? 0 : this.items.size();
        pageSize = 12;
        this.loadData();
        loadingMore = true;
    }

    public void handleResult(ResultPayload resultObject) {
        String message = resultObject.getMessage();
        if (FindDataLoader.SUCCESS_TAG.equals(message)) {
            // getCode carries the total number of matches on the server; getValue carries only
            // this page's rows.
            int count = resultObject.getCode();
            List values = (List) resultObject.getValue();
            // A total below 1 empties the list even during a load-more, so stale rows never stay
            // on screen.
            if (count < 1) {
                if (loadingMore) {
                    refreshLayout.finishRefresh(0);
                }
                loadingMore = false;
                items.clear();
                adapter.notifyDataSetChanged();
                return;
            }
            if (loadingMore) {
                refreshLayout.finishRefresh(0);
            }
            if (values != null) {
                if (!loadingMore) {
                    items.clear();
                }
                // A null page leaves the list as it was but still refreshes the pull-up state
                // below.
                items.addAll(values);
            }
            adapter.notifyDataSetChanged();
            loadingMore = false;
            // Pull-up stays enabled until every match is loaded. With count 30, it stays on after
            // 24 rows and turns off once 30 rows are held.
            if (items != null && items.size() >= count) {
                refreshLayout.setIscanPullUp(false);
            } else {
                refreshLayout.setIscanPullUp(true);
            }
        } else if (FindDataLoader.FAIL_TAG.equals(message)) {
            if (loadingMore) {
                refreshLayout.finishRefresh(0);
            }
            loadingMore = false;
            if (items != null) {
                items.clear();
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void loadData() {
        // URL-encodes the search text as UTF-8. UTF-8 is a charset every Java platform must
        // support, so the catch is not expected to run; if it did, search would stay null.
        String filter = searchEdit.getText().toString();
        String search = null;
        try {
            search = URLEncoder.encode(filter, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // expType must not be null here, because a switch on a null String throws
        // NullPointerException. An expType that matches no case leaves requestUrl unchanged from
        // the previous call.
        switch (expType) {
            case "EXP_DEPARTMENT":
                // Every branch passes isApprove and the activity, then key/value pairs that always
                // end with filter, start and limit.
                requestUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, activity, "/app/exp/departmentlist", "currency", currencyCode, "filter", search, "start", "" + offset, "limit", "" + pageSize);
                break;
            case "EXP_CATEGORY":
                // Here phaseCode is sent under "proj" and projectCode under "contract", the same
                // pairing EXP_RESOURCE uses.
                requestUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove,  activity, "/app/exp/categorylist", "proj", phaseCode, "contract", projectCode, "filter", search, "start", "" + offset, "limit", "" + pageSize);
                break;
            case "EXP_COSTCENTER":
                requestUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove,  activity, "/app/exp/costcenterlist", "currency", currencyCode, "filter", search, "start", "" + offset, "limit", "" + pageSize);
                break;
            case "EXP_CUSTOM"://关联客户
                requestUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove,  activity, "/app/exp/findcustom", "filter", search, "start", "" + offset, "limit", "" + pageSize);
                break;
            case "EXP_WBSDESC"://wbs
                requestUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove,  activity, "/app/exp/findwbs", "proj", projectCode, "phase", phaseCode, "filter", search, "start", "" + offset, "limit", "" + pageSize);
                break;
            case "EXP_PHASEDESC"://阶段
                requestUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove,  activity, "/app/exp/findphase", "proj", projectCode, "type", typeCode, "filter", search, "start", "" + offset, "limit", "" + pageSize);
                break;
            case "EXP_PROJDESC"://项目
                requestUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove,  activity, "/app/exp/findproject", "custom", customCode, "filter", search, "start", "" + offset, "limit", "" + pageSize);
                break;
            case "EXP_RESOURCE"://项目资源
                requestUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove,  activity, "/app/exp/resourcelist", "contract", projectCode, "proj", phaseCode, "category", categoryCode, "filter", search, "start", "" + offset, "limit", "" + pageSize);
                break;
            case "EXP_TASKDESC":
                requestUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove,  activity, "/app/exp/findtask", "proj", projectCode, "phase", phaseCode, "wbs", wbsCode,"filter", search, "start", "" + offset, "limit", "" + pageSize);
                break;
            case "EXP_VENDOR":// 供应商
                requestUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove,  activity, "/app/exp/findvendor", "filter", search,
                        "start", "" + offset, "limit", "" + pageSize);
                break;
            case "EXP_TYPE": {//费用类型
                requestUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove,  activity, "/app/exp/findtype", "filter", search, "start", "" + offset, "limit", "" + pageSize);
                break;
            }
            case "EXP_CODE":
                requestUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, activity, "/app/exp/exptype", "exptype", expTypeCode, "reimcurr", reimbCurrency, "date", dateValue, "filter", search, "start", "" + offset,
                        "limit", "" + pageSize);
                break;
            case "EXP_TRAVEL":// 差旅报告
                requestUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove,  activity, "/app/exp/findtravellist", "exptype", typeCode, "filter", search,
                        "start", "" + offset, "limit", "" + pageSize);
                break;
            case "EXP_REGION":// 地区
                requestUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove,  activity, "/app/exp/regionlist", "currency", currencyCode, "filter", search,
                        "start", "" + offset, "limit", "" + pageSize);
                break;
            case "EXP_DIVISION":
                requestUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove,  activity, "/app/exp/divisionlist", "currency", currencyCode, "filter", search, "start", "" + offset, "limit", "" + pageSize);
                break;
            case "EXP_JOB":// 职务等级
                requestUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove,  activity, "/app/exp/joblist", "currency", currencyCode, "filter", search, "start", "" + offset, "limit", "" + pageSize);
                break;
            case "EXP_UOM"://计量单位
                requestUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, activity, "/app/exp/uomlist", "project", projectCode, "resource", resourceCode, "filter", search, "start", "" + offset, "limit", "" + pageSize);
                break;
            case "EXP_ACCOUNT"://费用科目
                requestUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove,  activity, "/app/exp/expaccountlist", "filter", search, "start", "" + offset, "limit", "" + pageSize);
                break;
            case "EXP_CASHDOCID"://预支余额
                requestUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove,  activity, "/app/exp/advancebalance", "currency", currencyCode, "filter", search, "start", "" + offset, "limit", "" + pageSize);
                break;
        }
        // expType goes with the URL so the fetcher can tell which lookup the result belongs to.
        requestSender.fetchList(requestUrl, expType);
    }

    //解析传过来的extras
    public void readIntentExtras() {
        Intent extras = activity.getIntent();
        if (extras != null) {
            // isEmpty treats null and "" alike, so a missing sign or select extra becomes "".
            expType = TextUtils.isEmpty(extras.getStringExtra(signKey)) ? "" : extras.getStringExtra(signKey);
            selectType = TextUtils.isEmpty(extras.getStringExtra(selectKey)) ? "" : extras.getStringExtra(selectKey);
            isApprove = extras.getBooleanExtra(isApproveKey, false);
            isContract = extras.getBooleanExtra(isContractKey, false);
            typeCode = null == extras.getStringExtra("type") ? "" : extras.getStringExtra("type");
            currencyCode = null == extras.getStringExtra("currency") ? "" : extras.getStringExtra("currency");
            customCode = null == extras.getStringExtra("custom") ? "" : extras.getStringExtra("custom");//客户Id
            projectCode = null == extras.getStringExtra("proj") ? "" : extras.getStringExtra("proj");
            phaseCode = null == extras.getStringExtra("phase") ? "" : extras.getStringExtra("phase");//阶段Id
            wbsCode = null == extras.getStringExtra("wbs") ? "" : extras.getStringExtra("wbs");
            categoryCode = null == extras.getStringExtra("category") ? "" : extras.getStringExtra("category");//费用种类
            expTypeCode = null == extras.getStringExtra("exptype") ? "" : extras.getStringExtra("exptype");//费用类型Id
            reimbCurrency = null == extras.getStringExtra("reimbcurr") ? "" : extras.getStringExtra("reimbcurr");//报销币值
            dateValue = null == extras.getStringExtra("date") ? "" : extras.getStringExtra("date");//日期
            resourceCode = null == extras.getStringExtra("resource") ? "" : extras.getStringExtra("resource");//项目资源
        }
        // Runs even when there is no intent; expType then stays null, and loadData would fail at
        // its switch.
        initRecyclerView();
    }



    // 刷新页面
    public void reload() {
        // Resetting offset and loadingMore makes the next result replace the list from the first
        // page instead of appending to it.
        offset = 0;
        items.clear();
        adapter.notifyDataSetChanged();
        loadingMore = false;
        this.loadData();
    }
}
