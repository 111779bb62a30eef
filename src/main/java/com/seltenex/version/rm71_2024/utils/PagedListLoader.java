/*
 * Loads a search-filtered, paged list from the server into a RecyclerView that sits inside a
 * pull-to-refresh layout. The "sign" intent extra chooses the endpoint and its query parameters.
 * The caller assigns refreshLayout, recyclerView and searchInput, then calls loadIntentParams,
 * which reads the extras and wires up the adapter and this listener. reload starts again from
 * offset zero, and onLoadMore asks for the page that starts at the current item count. Requests go
 * out through DataListFetcher. handleResult takes a result payload, appends or replaces items
 * according to loadingMore, and turns pull-up loading on or off by comparing the item count with
 * the server total.
 */
package com.seltenex.version.rm71_2024.utils;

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

import app.pr.lookup.FindDataLoader;
import app.pr.payload.ResultPayload;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 带分页机制的列表加载器
 *
 */
public class PagedListLoader<T> implements PullToRefreshLayout.OnRefreshListener {

    /**
     * Created once in the constructor. requestData sends every built URL through it, together with
     * signType.
     */
    private final DataListFetcher requester;
    /**
     * Sent as the start parameter. reload resets it to 0 and onLoadMore sets it to the number of
     * rows already held.
     */
    private int offset = 0;
    /**
     * Sent as the limit parameter. onLoadMore sets it back to 12 before each next-page request.
     */
    private int pageSize = 12;
    /**
     * Decides how the next SUCCESS_TAG result is applied: true appends to items and finishes the
     * load-more, false replaces items.
     */
    private boolean loadingMore = false;
    /**
     * Rows shown by the list. initList hands this same list object to the adapter, and
     * handleResult and reload change its contents with clear and addAll before notifying the
     * adapter.
     */
    public List<T> items = new ArrayList<T>();
    /**
     * Must be assigned before loadIntentParams. initList disables pull-down on it and registers
     * this loader as its listener, and handleResult calls it to finish loads and to switch
     * pull-up.
     */
    public PullToRefreshLayout refreshLayout;
    /**
     * Must be assigned before loadIntentParams, because initList sets its layout manager, adapter,
     * animator and background.
     */
    public PullableRecycleView recyclerView;
    /**
     * Created in initList. handleResult and reload call notifyDataSetChanged on it, so initList
     * must run before either of them.
     */
    public FinderListAdapter adapter;
    // obtained from intent
    public String signType, selectValue;
    /**
     * Passed as the first argument of every URL build call in requestData. It is false when the
     * extra is absent.
     */
    public boolean isApprove;
    public boolean isContract;
    public LinearLayout container;
    /**
     * Its current text becomes the filter parameter of every request, so it must be assigned
     * before the first requestData.
     */
    public EditText searchInput;
    /**
     * Values copied from intent extras, with an empty string when an extra is missing. Each
     * requestData case sends only the ones its endpoint takes.
     */
    public String type, custom, proj, phase, swproj, category, resource, date,
            sdate, edate, checktaskdate, categorypm, iditem, employee;
    private Activity activity;
    /**
     * Extra names that loadIntentParams reads for the sign, select, approve and contract values.
     */
    public static String signKey = "sign", selectKey = "select", approveKey = "isapprove", contractKey = "iscontract";

    /**
     * Only keeps the activity and builds the fetcher. The view fields and searchInput still have
     * to be set before loadIntentParams.
     */
    public PagedListLoader(Activity activity) {
        this.activity = activity;
        this.requester = new DataListFetcher(activity);
    }


    /**
     * Requests the page that follows the rows already held. For example, with 24 items the request
     * carries start 24 and limit 12. loadingMore is set to true after requestData has issued the
     * request. handleResult reads this flag, so the next success appends and finishes the pull-up.
     */
    @Override
    public void onLoadMore(PullToRefreshLayout refreshLayout) {
        offset = items == null ? 0 : items.size();
        pageSize = 12;

        requestData();

        loadingMore = true;

    }

    /**
     * Left empty. initList disables pull-down, and restarting from the first page is done through
     * reload.
     */
    @Override
    public void onRefresh(PullToRefreshLayout refreshLayout) {

    }

    /**
     * Applies a loader result. SUCCESS_TAG appends or replaces items and sets whether pull-up
     * stays enabled. FAIL_TAG empties the list. Other actions are ignored.
     */
    public void handleResult(ResultPayload resultPayload) {
        // The payload's message carries the outcome tag, its code carries the server's total
        // count, and its value carries the page of rows.
        String action = resultPayload.getMessage();
        if (FindDataLoader.SUCCESS_TAG.equals(action)) {
            int total = resultPayload.getCode();
            List list = (List) resultPayload.getValue();
            // An empty total clears the list even in append mode, finishing a pull-up load first.
            // It returns before the pull-up state is touched.
            if (total < 1) {
                if (loadingMore) {
                    refreshLayout.finishRefresh(0);
                }
                loadingMore = false;
                items.clear();
                adapter.notifyDataSetChanged();
                return;
            }
            // Only a load-more has a pull-up in progress to finish. A replace load started by
            // reload skips this step.
            if (loadingMore) {
                refreshLayout.finishRefresh(0);
            }
            // A null page still reaches the adapter notification and the pull-up check below. In
            // replace mode the old rows are then kept, because the clear is skipped.
            if (list != null) {
                if (!loadingMore) {
                    items.clear();
                }
                items.addAll(list);
            }
            adapter.notifyDataSetChanged();
            loadingMore = false;
            // all records loaded: disable further pull-up loading
            if (items != null && items.size() >= total) {
                refreshLayout.setIscanPullUp(false);
            } else {
                // Example: with a total of 30 and 24 rows held, 24 < 30 keeps pull-up on. After
                // the next page brings the count to 30, 30 >= 30 switches it off.
                refreshLayout.setIscanPullUp(true);
            }
        } else if (FindDataLoader.FAIL_TAG.equals(action)) {
            // On failure, any pending pull-up is finished and all held rows are dropped, whether
            // the request was an append or a replace.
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

    /**
     * Last URL that requestData built; null until a case first matches. If signType matches no
     * case, the field keeps its earlier value, and fetchList is given that value again.
     */
    public String requestUrl;

    public void requestData() {
        // The search box text passes through a UTF-8 encode and then a decode. filter stays null
        // only if the charset name is rejected.
        String text = searchInput.getText().toString();
        String filter = null;
        try {
            filter = URLEncoder.encode(text, "utf-8");
            filter = URLDecoder.decode(filter, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Every case sends filter, start and limit first, then the extra values its endpoint
        // takes, as name and value pairs after the path. A switch on a null signType throws, so
        // loadIntentParams must have set signType before this runs.
        switch (signType) {
            case "LEM_TYPE":
                //费用，设备，物料登记大类选择界面
                requestUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(
                        isApprove,activity, "/app/lem/typefindlist",
                        "filter", filter,
                        "start", offset + "",
                        "limit", "" + pageSize);
                break;
            case "LEM_ITEMNUMBER_MATERIAL":
                //物料登记物料编号列表显示界面
                requestUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(
                        isApprove, activity, "/app/lem/materialitemfindlist",
                        "filter", filter,
                        "start", offset + "",
                        "limit", pageSize + "",
                        "project", proj,
                        "phase", phase,
                        "type", type,
                        "categorypm", categorypm,
                        "category", category,
                        "customer", custom);
                break;
            case "LEM_UOM_MATERIAL":
                //物料登记物料单位显示界面
                requestUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(
                        isApprove,activity, "/app/lem/materialuomfindlist",
                        "filter", filter,
                        "start", offset + "",
                        "limit", "" + pageSize,
                        "itemnumber", resource);
                break;
            case "LEM_EQCODE_EQUIPMENT":
                //设备编号选择界面
                requestUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(
                        isApprove,activity, "/app/lem/eqfindlist",
                        "filter", filter,
                        "start", offset + "",
                        "limit", "" + pageSize,
                        "project", proj,
                        "phase", phase,
                        "category", category,
                        "type", type,
                        "categorypm", categorypm);
                break;
            case "LEM_UOM_EQUIPMENT":
                //设备登记Uom显示界面
                requestUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(
                        isApprove,activity, "/app/lem/equomfindlist",
                        "filter", filter,
                        "start", offset + "",
                        "limit", pageSize + "",
                        "project", proj,
                        "phase", phase,
                        "iditem", iditem);
                break;
            case "LEM_LOCATION_MATERIAL":
                //物料登记停车点选择界面
                requestUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(
                        isApprove,activity, "/app/lem/materiallocationfindlist",
                        "filter", filter,
                        "start", offset + "",
                        "limit", "" + pageSize,
                        "type", type);
                break;
            case "LEM_PHASE":
                //Phase选择界面
                requestUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(
                        isApprove,activity, "/app/lem/phasefindlist",
                        "filter", filter,
                        "start", offset + "",
                        "limit", pageSize + "",
                        "project", proj,
                        "swproj", swproj);
                break;
            case "LEM_CATEGORY_MATERIAL":
                //材料大类选择界面
                requestUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(
                        isApprove,activity, "/app/lem/materialcategoryfindlist",
                        "filter", filter,
                        "start", offset + "",
                        "limit", "" + pageSize,
                        "project", proj,
                        "phase", phase,
                        "type", type,
                        "categorypm", categorypm,
                        "resource", resource);
                break;
            case "LEM_CATEGORY_EQUIPMENT":
                //设备大类选择界面
                requestUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(
                        isApprove,activity, "/app/lem/eqcategoryfindlist",
                        "filter", filter,
                        "start", offset + "",
                        "limit", "" + pageSize,
                        "project", proj,
                        "phase", phase,
                        "type", type,
                        "categorypm", categorypm,
                        "resource", resource);
                break;
            case "LEM_CATEGORY_EXPENSE":
                //费用登记大类选择界面
                requestUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(
                        isApprove,activity, "/app/lem/expcategoryfindlist",
                        "filter", filter,
                        "start", offset + "",
                        "limit", "" + pageSize,
                        "project", proj,
                        "phase", phase,
                        "resource", resource,
                        "employee", employee);
                break;
            case "LEM_EXPACCOUNT_EXPENSE":
                //费用登记Account选择界面
                requestUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(
                        isApprove,activity, "/app/lem/expaccountfindlist",
                        "filter", filter,
                        "start", offset + "",
                        "limit", "" + pageSize);
                break;
            case "LEM_UOM_EXPENSE":
                //费用登记Uom选择界面
                requestUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(
                        isApprove,activity, "/app/lem/expenseuomfindlist",
                        "filter", filter,
                        "start", offset + "",
                        "limit", "" + pageSize, "project", proj,
                        "phase", phase,
                        "iditem", iditem);
                break;
            case "LEM_RESOURCE_EXPENSE":
                //费用登记RESOURCE选择界面
                requestUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(
                        isApprove,activity, "/app/lem/expresourcefindlist",
                        "filter", filter,
                        "start", offset + "",
                        "limit", "" + pageSize,
                        "project", proj,
                        "phase", phase,
                        "category", category);
                break;
            case "LEM_CODE_EXPENSE":
                //费用登记CODE选择界面
                requestUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(
                        isApprove,activity, "/app/lem/expcodefindlist",
                        "filter", filter,
                        "start", offset + "",
                        "limit", "" + pageSize,
                        "employee", employee);
                break;
            case "LEM_EMPLOYEE_EXPENSE":
                //费用登记员工选择界面
                requestUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(
                        isApprove, activity, "/app/lem/expempfindlist",
                        "filter", filter,
                        "start", offset + "",
                        "limit", "" + pageSize);
                break;
            case "LEM_CATEGORY_TIME":
                //工时记录大类选择界面
                requestUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(
                        isApprove,activity, "/app/lem/timecategoryfindlist",

                        "filter", filter,
                        "start", offset + "",
                        "limit", "" + pageSize,

                        "type", type,
                        "resource", resource,
                        "project", proj,
                        "phase", phase,
                        "categorypm", categorypm);
                break;
            case "LEM_ROLE_TIME":
                //工时记录角色代码选择界面
                requestUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(
                        isApprove,activity, "/app/lem/timerolefindlist",

                        "filter", filter,
                        "start", offset + "",
                        "limit", "" + pageSize);
                break;
            // In this case the employee parameter is filled from the resource extra, not from the
            // employee extra.
            case "LEM_PAYCODE_TIME":
                //工时记录Pay代码选择界面
                requestUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(
                        isApprove, activity, "/app/lem/timepaycodefindlist",

                        "filter", filter,
                        "start", offset + "",
                        "limit", "" + pageSize,
                        "employee", resource);
                break;
            // Sends the most parameters of any case. Besides the project, phase and category
            // values it adds date, sdate, edate and checktaskdate.
            case "LEM_EMPLOYEE_TIME":
                //工时记录员工选择界面
                requestUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(
                        isApprove,activity, "/app/lem/timeempfindlist",

                        "filter", filter,
                        "start", offset + "",
                        "limit", "" + pageSize,

                        "project", proj,
                        "phase", phase,
                        "swproj", swproj,
                        "sdate", sdate,
                        "edate", edate,
                        "checktaskdate", checktaskdate,
                        "category", category,
                        "date", date,
                        "type", type,
                        "categorypm", categorypm);
                break;
            case "LEM_PROJECT":
                requestUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(
                        isApprove,activity, "/app/lem/projectfindlist",
                        "filter", filter,
                        "start", offset + "",
                        "limit", "" + pageSize,
                        "customer", custom,
                        "type", type,
                        "swproj", swproj);
                break;
            case "LEM_CUSTOMER":
                requestUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(
                        isApprove, activity, "/app/lem/customerfindlist",
                        "filter", filter,
                        "start", offset + "",
                        "limit", "" + pageSize);
                break;

        }
        // Called for every signType, including one that no case matched, with signType passed
        // along beside the URL.
        requester.fetchList(requestUrl, signType);
    }

    /**
     * obtain intent params
     */
    public void loadIntentParams() {
        // A string extra that is absent becomes an empty string. For sign and select, isEmpty is
        // used, so an empty extra is treated the same as a missing one.
        Intent intent = activity.getIntent();
        // Without an intent, every field keeps its previous value, and initList still runs below.
        if (intent != null) {
            signType = TextUtils.isEmpty(intent.getStringExtra(signKey)) ? "" : intent.getStringExtra(signKey);
            selectValue = TextUtils.isEmpty(intent.getStringExtra(selectKey)) ? "" : intent.getStringExtra(selectKey);
            isApprove = intent.getBooleanExtra(approveKey, false);
            isContract = intent.getBooleanExtra(contractKey, false);
            type = intent.getStringExtra("type") == null ? "" : intent.getStringExtra("type");
            custom = intent.getStringExtra("custom") == null ? "" : intent.getStringExtra("custom");
            proj = intent.getStringExtra("proj") == null ? "" : intent.getStringExtra("proj");
            phase = intent.getStringExtra("phase") == null ? "" : intent.getStringExtra("phase");
            swproj = intent.getStringExtra("swproj") == null ? "" : intent.getStringExtra("swproj");
            date = intent.getStringExtra("date") == null ? "" : intent.getStringExtra("date");
            sdate = intent.getStringExtra("sdate") == null ? "" : intent.getStringExtra("sdate");
            edate = intent.getStringExtra("edate") == null ? "" : intent.getStringExtra("edate");
            checktaskdate = intent.getStringExtra("checktaskdate") == null ? "" : intent.getStringExtra("checktaskdate");
            category = intent.getStringExtra("category") == null ? "" : intent.getStringExtra("category");
            resource = intent.getStringExtra("resource") == null ? "" : intent.getStringExtra("resource");
            categorypm = intent.getStringExtra("categorypm") == null ? "" : intent.getStringExtra("categorypm");
            iditem = intent.getStringExtra("iditem") == null ? "" : intent.getStringExtra("iditem");
            employee = intent.getStringExtra("employee") == null ? "" : intent.getStringExtra("employee");

        }
        // initList runs at the end, so refreshLayout and recyclerView must already be assigned. It
        // also uses the signType and selectValue just read to build the adapter.
        initList();
    }

    private void initList() {
        refreshLayout.setIscanPullDown(false);  //设置是否可以下拉刷新
        // Registering this loader routes the layout's pull callbacks to onRefresh and
        // onLoadMore.
        refreshLayout.setOnRefreshListener(this);
        adapter = new FinderListAdapter<>(activity, items, signType, selectValue);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL); //纵向排列
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setBackgroundResource(R.color.white);
    }

    /**
     * Restarts from the first page. offset goes to 0 and the list is cleared and shown empty at
     * once. loadingMore is set to false so the coming success replaces the rows instead of
     * appending. pageSize keeps whatever value it had.
     */
    public void reload() {
        offset = 0;
        items.clear();
        adapter.notifyDataSetChanged();
        loadingMore = false;
        requestData();
    }
}
