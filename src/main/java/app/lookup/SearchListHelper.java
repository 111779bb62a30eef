/*
 * Drives a searchable, paged picker list. Values copied from the launching Intent choose one
 * lookup through the sign string and supply its query parameters. loadData builds that lookup's
 * URL and hands it, with the sign, to FindDataLoader. handleResponse then merges the returned page
 * into items and refreshes the FinderAdapter bound to the ListView. Paging runs on
 * PullToRefreshLayout pull-up: onLoadMore requests from the current item count, and pull-up stays
 * on only while fewer items are held than the server-reported total. Callers must assign the
 * public view fields and call readIntentExtras before initViews and loadData, because those
 * methods dereference them.
 */
package app.lookup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import app.pr.adapter.FinderAdapter;
import app.pr.lookup.FindDataLoader;
import app.pr.payload.ResultPayload;
import cyleren.api.SalesQuoApi;
import itemusage.ItemUsageConstants;

import com.seltenex.recycleview.PullToRefreshLayout;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.view.LoginActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Generic over the row type T that the loader places in the payload; handleResponse casts the
 * payload value to List<T> unchecked, so T must match what the loader produces for the current
 * sign.
 */
public class SearchListHelper<T> implements PullToRefreshLayout.OnRefreshListener {
    private Activity activity;
    /**
     * Built once in the constructor from the activity and reused for every request; each call
     * passes the freshly built URL together with sign.
     */
    private FindDataLoader requestLoader;
    /**
     * Backing list shared by reference with the adapter, which is why handleResponse mutates it in
     * place (clear, addAll, add) and then only notifies the adapter instead of building a new
     * list.
     */
    public List<T> items = new ArrayList<T>();
    /**
     * True while a pull-up page is pending. handleResponse reads it to choose between appending
     * and replacing, and to decide whether the pull-up spinner must be finished.
     */
    private boolean loadingMore = false;

    public EditText searchEdit;
    public ListView listView;
    public PullToRefreshLayout refreshLayout;
    public LinearLayout clearLayout;
    public RelativeLayout listLayout;

    /**
     * Stays null until the first successful response. Until then, paths that clear items check for
     * null before notifying it, except the empty-result branch, which runs only when items already
     * holds rows and so the adapter exists.
     */
    public FinderAdapter<T> adapter;

    /**
     * Selects which lookup loadData performs. Each branch compares it with an exact,
     * case-sensitive literal, so "findtype" and "FIND_TYPE" would reach different branches.
     */
    public String sign;                      //控制类型
    public String type;
    public String fmItem;
    public String costClass;
    public String item;                      //物料
    public String select;
    public String contract;
    public String vendor;
    public String category;
    public String proj;
    public boolean isContract;                    //是否是合同
    public String allowItems;
    /**
     * When non-empty, the expense lookups build their URL with buildUrlForEntity and send this
     * value as "docemp"; an empty string selects buildUrlForDocemp instead.
     */
    public String docEmpSubmit;              //是否需要工号参数
    public String bgVersion;

    /**
     * Offset sent as the "start" parameter. onLoadMore sets it to the number of items already
     * held, so after a first page of 12 rows the next request asks for start=12.
     */
    public int pageStart = 0;
    /**
     * Sent as "limit". onLoadMore resets it to 12, so a value assigned by the caller applies only
     * until the first pull-up.
     */
    public int pageSize = 12;
    /**
     * Server-reported total from the last successful payload's code. handleResponse compares it
     * with items.size() to decide whether more pages remain.
     */
    private int totalCount = 0;
    /**
     * URL of the most recent request. The final else of loadData resends it without rebuilding, so
     * it holds null until one of the named branches has run.
     */
    private String lastUrl = null;

    /**
     * Relative endpoint paths. The ServerUrlBuilder calls receive them together with the activity.
     */
    private String findTypeUrl = "/app/pr/findtype";
    private String findVendorUrl = "/app/pr/findvendor";
    private String findLocationUrl = "/app/pr/findlocation";
    private String findContractUrl = "/app/pr/findcontract";
    private String findProjUrl = "/app/pr/findproj";
    private String findCategoryUrl = "/app/pr/findcategory";
    private String findItemUrl = "/app/pr/finditem";
    private String findUomUrl = "/app/pr/finduom";

    private String findPayCodeUrl = "/app/ts/findpaycode";  //时间工时单paycode
    private String leaveFindContractUrl = "/app/lv/findcontract";  //请假相关
    private String leaveFindProjUrl = "/app/lv/findproj";
    private String leaveFindCategoryUrl = "/app/lv/findcategory";
    private String findCustomUrl = "/app/ts/findcustom";          //工时单

    private String findExpCustomUrl = "/app/exp/findcustom";          //报销单

    private String findGlAccountUrl = "/app/pr/findglaccountlist";

    private String findMiscChargeUrl = "/app/salesquo/findmisccharge";     //项目化销售
    private String findArItemChargeUrl = "/app/salesquo/findaritemchargelist";

    /**
     * Query parameter names shared by the paged lookups. The builders take them as alternating
     * name, value arguments.
     */
    private String startKey = "start";
    private String limitKey = "limit";
    private String filterKey = "filter";

    /**
     * Applies one loader result to the list. SUCCESS_TAG replaces the list, or appends to it
     * during a load-more, and then updates pull-up availability; FAIL_TAG empties the list. A
     * message matching neither tag leaves every piece of state untouched.
     */
    public void handleResponse(ResultPayload res) {
        String tag = res.getMessage();
        if (FindDataLoader.SUCCESS_TAG.equals(tag)) {
            // The payload's code field carries the total row count for the query, not a status;
            // the status travels in the message.
            totalCount = res.getCode();
            // For FIND_ITEMUSAGE_UOM a count below 1 does not stop processing. That lookup's list
            // is still taken from the payload value below.
            if (!"FIND_ITEMUSAGE_UOM".equals(sign)) {
                // An empty result clears any rows shown for an earlier filter and returns before
                // the adapter or pull-up state is touched.
                if (totalCount < 1) {
                    if (items != null && items.size() > 0) {
                        items.clear();
                        adapter.notifyDataSetChanged();
                    }
                    return;
                }
            }
            // Unchecked cast; the payload value is expected to be a List whose elements are of the
            // helper's T.
            List<T> listRes = (List<T>) res.getValue();

            // Stops the pull-up spinner that onLoadMore's gesture started. On a plain reload no
            // spinner is running.
            if (loadingMore) {
                refreshLayout.finishRefresh(0);
            }
            //for filter, need to clear it firstly,and then add
            if (!loadingMore) {
                // A fresh search or first load: the old rows are dropped so the list shows exactly
                // the returned page.
                items.clear();
                if (listRes.size() > 0) {
                    items.addAll(listRes);
                }
            } else {
                // Load-more path: returned rows are appended in order, one at a time.
                if (listRes.size() > 0) {
                    for (int i = 0; i < listRes.size(); i++) {
                        T t = listRes.get(i);
                        for (int j = 0; j < items.size(); j++) {
                            T prT = items.get(j);
                        }
                        // Duplicates are dropped through List.contains, which relies on T's
                        // equals. If a page overlaps rows already held, for example because the
                        // server data shifted between requests, those rows are not shown twice.
                        if (!items.contains(t)) {
                            items.add(t);
                        }
                    }
                }
            }
            // Cleared here and in the fail branch, so a load-more that ends in the early return
            // leaves the flag set for the next response.
            loadingMore = false;
            // The adapter is built and bound to the list on the first success; later responses
            // refresh it in place so the scroll position is kept.
            if (adapter == null) {
                adapter = new FinderAdapter<T>(activity, sign, select, items);
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            // Pull-up is switched off first and re-enabled only when rows remain. For example,
            // with a total of 30, it stays on after the pages of 12 and 24 rows and goes off once
            // 30 rows are held.
            refreshLayout.setIscanPullUp(false);                //初始化取消加载更多
            if (items.size() < totalCount) {
                refreshLayout.setIscanPullUp(true);            //set the loadmore
            }
        } else if (FindDataLoader.FAIL_TAG.equals(tag)) {
            // On failure the pending load-more is closed as well, so the spinner stops and the
            // next success is treated as a replacement.
            if (loadingMore) {
                refreshLayout.finishRefresh(0);
                loadingMore = false;
            }
            // Any failure, including a failed load-more, empties the whole list instead of keeping
            // the rows already shown.
            if (items != null) {
                items.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Only stores the activity and creates the loader; no view is touched here, so the view fields
     * may be assigned afterwards.
     */
    public SearchListHelper(Activity activity) {
        this.activity = activity;
        this.requestLoader = new FindDataLoader(activity);
        // Reads a stored preference through CookieUtil in multi-process mode, so a value written
        // by another process of the app can be seen.
        bgVersion = CookieUtil.getPreferenceValue(activity, LoginActivity.bgVersionKey, "bgversion", Context.MODE_MULTI_PROCESS);
    }

    /**
     * Called by PullToRefreshLayout when the user pulls up for more rows. The next page starts at
     * the current item count and asks for 12 rows.
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // A null list counts as zero rows, so the request starts from the beginning.
        pageStart = items == null ? 0 : items.size();
        pageSize = 12;
        loadData();
        // Marks the pending response as an append, so handleResponse adds to items instead of
        // replacing them.
        loadingMore = true;
    }

    /**
     * Pull-down is turned off in initViews, so this callback is not expected to have anything to
     * do.
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
    }

    /**
     * Requires refreshLayout and searchEdit to be assigned already; it wires paging to this helper
     * and attaches the watcher that toggles the clear control.
     */
    public void initViews() {
        refreshLayout.setIscanPullDown(false);  //禁止下拉刷新
        refreshLayout.setOnRefreshListener(this);
        searchEdit.addTextChangedListener(searchWatcher);
    }

    /**
     * Builds the URL for the current sign from the search text and the paging fields, records it
     * in lastUrl and starts the request. Every branch follows the same steps and differs only in
     * endpoint and parameters.
     */
    public void loadData() {
        // The raw text is read without trimming, so leading or trailing spaces reach the filter
        // parameter.
        String filterText = searchEdit.getText().toString();
        String encodedText = filterText;
        try {
            // encodedText is used only as the fallback value in the first catch below; the filter
            // parameter receives the decoded text.
            encodedText = URLEncoder.encode(filterText, "UTF-8");
            // URLDecoder turns percent sequences and '+' into characters, so typed "a%20b" or
            // "a+b" is sent as "a b". Text such as "50%" throws IllegalArgumentException and is
            // kept as typed.
            filterText = URLDecoder.decode(filterText, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // fall back to the encoded text when decoding fails
            filterText = encodedText;
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            // keep the typed text when it is not valid percent-encoding
            e.printStackTrace();
        }
        // Each branch passes name, value pairs in order. The paged lookups add filter, start and
        // limit, and a few add lookup-specific fields taken from the Intent.
        if ("FIND_CONTRACT".equals(sign)) {
            String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, findContractUrl, filterKey, filterText, startKey, pageStart + "", limitKey, pageSize + "");
            lastUrl = url;
            requestLoader.requestList(lastUrl, sign);
        } else if ("FIND_UOM".equals(sign)) {
            // The unit lookup sends only the item, with no filter, start or limit, so the search
            // text and paging do not affect it.
            String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, findUomUrl, "item", item);
            lastUrl = url;
            requestLoader.requestList(lastUrl, sign);
        } else if ("FIND_ITEM".equals(sign)) {
            // The item lookup narrows results by every upstream choice (contract, project, type,
            // category, cost class and vendor) as well as the filter text.
            String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, findItemUrl, "contract", contract, "proj", proj,
                    "type", type, "category", category, "costclass", costClass, "vendor", vendor,
                    filterKey, filterText, startKey, pageStart + "", limitKey, pageSize + "");
            lastUrl = url;
            requestLoader.requestList(lastUrl, sign);
        } else if ("findlocation".equals(sign)) {
            String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, findLocationUrl, filterKey, filterText, startKey, pageStart + "", limitKey, pageSize + "", "type", type);
            lastUrl = url;
            requestLoader.requestList(lastUrl, sign);
        } else if ("FIND_PROJ".equals(sign)) {
            String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, findProjUrl, "contract", contract, filterKey, filterText, startKey, pageStart + "", limitKey, pageSize + "");
            lastUrl = url;
            requestLoader.requestList(lastUrl, sign);
        } else if ("findtype".equals(sign)) {
            String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, findTypeUrl, filterKey, filterText, startKey, pageStart + "", limitKey, pageSize + "");
            lastUrl = url;
            requestLoader.requestList(lastUrl, sign);
        } else if ("FIND_CATEGORY".equals(sign)) {
            String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, findCategoryUrl, "contract", contract, "proj",
                    proj, "type", type, filterKey, filterText, startKey, pageStart + "", limitKey, pageSize + "");
            lastUrl = url;
            requestLoader.requestList(lastUrl, sign);
        } else if ("findvendor".equals(sign)) {
            String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, findVendorUrl, "type", type, "item", item,
                    filterKey, filterText, startKey, pageStart + "", limitKey, pageSize + "");
            lastUrl = url;
            requestLoader.requestList(lastUrl, sign);
        } else if ("FIND_EXPENSE_CODE".equals(sign)) {
            // The expense-code lookup reuses generic fields under other names: type is sent as
            // "exptype", contract as "reimcurr" and fmItem as "date".
            String url = "";
            if (TextUtils.isEmpty(docEmpSubmit)) {
                url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, "/app/exp/exptype", filterKey, filterText,
                        startKey, pageStart + "", limitKey, pageSize + "", "exptype",
                        type, "reimcurr", contract, "date", fmItem);
            } else {
                // buildUrlForEntity receives "docemp" as its first pair ahead of the usual
                // parameters; the endpoint is the same as in the branch above.
                url = ServerUrlBuilder.getInstance().buildUrlForEntity(activity, "/app/exp/exptype", "docemp", docEmpSubmit, filterKey, filterText,
                        startKey, pageStart + "", limitKey, pageSize + "", "exptype",
                        type, "reimcurr", contract, "date", fmItem);
            }
            lastUrl = url;
            requestLoader.requestList(lastUrl, sign);
        } else if ("STR_TIMESHEETPAYCODE".equals(sign)) {          //时间工时单PayCode
            // The pay-code lookup sends the filter text only, with no start or limit.
            String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, findPayCodeUrl, filterKey, filterText);
            lastUrl = url;
            requestLoader.requestList(lastUrl, sign);
        } else if ("FIND_LEAVE_CONTRACT".equals(sign)) {  //请假相关合同
            String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, leaveFindContractUrl, filterKey, filterText, startKey, pageStart + "", limitKey, pageSize + "");
            lastUrl = url;
            requestLoader.requestList(lastUrl, sign);
        } else if ("FIND_LEAVE_PROJ".equals(sign)) {  //请假项目
            String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, leaveFindProjUrl, "contract", contract, filterKey, filterText, startKey, pageStart + "", limitKey, pageSize + "");
            lastUrl = url;
            requestLoader.requestList(lastUrl, sign);
        } else if ("FIND_LEAVE_CATEGORY".equals(sign)) {
            String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, leaveFindCategoryUrl, "contract", contract, "proj",
                    proj, filterKey, filterText, startKey, pageStart + "", limitKey, pageSize + "");
            lastUrl = url;
            requestLoader.requestList(lastUrl, sign);
        } else if ("FIND_TIMESHEET_CUSTOMER".equals(sign)) {    //时间工时单客户
            String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, findCustomUrl, filterKey, filterText, startKey, pageStart + "", limitKey, pageSize + "");
            lastUrl = url;
            requestLoader.requestList(lastUrl, sign);
        } else if ("FIND_TRAVEL_CUSTOM".equals(sign)) {    //差旅客户
            String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, "/app/travel/findcustom", filterKey, filterText, startKey, pageStart + "", limitKey, pageSize + "");
            lastUrl = url;
            requestLoader.requestList(lastUrl, sign);
        } else if ("FIND_TRAVEL_PROJ".equals(sign)) {    //差旅项目
            // The vendor field is sent here under the name "custom".
            String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, "/app/travel/findproject", filterKey, filterText, startKey, pageStart + "", limitKey, pageSize + "", "custom", vendor);
            lastUrl = url;
            requestLoader.requestList(lastUrl, sign);
        } else if ("FIND_EXPENSE_CUSTOMER".equals(sign)) { //报销单客户
            String url = "";
            if (TextUtils.isEmpty(docEmpSubmit)) {
                url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, findExpCustomUrl, filterKey, filterText, startKey, pageStart + "", limitKey, pageSize + "");
            } else {
                url = ServerUrlBuilder.getInstance().buildUrlForEntity(activity, findExpCustomUrl,
                        "docemp", docEmpSubmit, filterKey, filterText, startKey, pageStart + "", limitKey, pageSize + "");
            }
            lastUrl = url;
            requestLoader.requestList(lastUrl, sign);
        } else if ("FIND_TRAVEL_CATEGORY".equals(sign)) {//差旅费用类别
            String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, "/app/travel/categorylist", filterKey, filterText,
                    startKey, pageStart + "", limitKey, pageSize + "", "contract", contract, "proj", proj);
            lastUrl = url;
            requestLoader.requestList(lastUrl, sign);
        } else if ("FIND_EXP_CATEGORY".equals(sign)) {//费用类别
            String url = "";
            if (TextUtils.isEmpty(docEmpSubmit)) {
                url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, "/app/exp/categorylist", filterKey, filterText,
                        startKey, pageStart + "", limitKey, pageSize + "", "contract", contract, "proj", proj);
            } else {
                url = ServerUrlBuilder.getInstance().buildUrlForEntity(activity, "/app/exp/categorylist", "docemp", docEmpSubmit, filterKey, filterText,
                        startKey, pageStart + "", limitKey, pageSize + "", "contract", contract, "proj", proj);
            }
            lastUrl = url;
            requestLoader.requestList(lastUrl, sign);
        } else if ("FIND_SQ_CUSTOMER".equals(sign)) { //销售客户
            String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, SalesQuoApi.findCustomerPath, filterKey, filterText,
                    startKey, pageStart + "", limitKey, pageSize + "", "type", type);
            lastUrl = url;
            requestLoader.requestList(lastUrl, sign);
        } else if ("FIND_SQ_TYPE".equals(sign)) { //项目化销售-工作类型
            String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, SalesQuoApi.findTypePath, filterKey, filterText,
                    startKey, pageStart + "", limitKey, pageSize + "");
            lastUrl = url;
            requestLoader.requestList(lastUrl, sign);
        } else if ("FIND_SQ_ITEM".equals(sign)) {  //项目化销售item
            // Several generic fields are renamed for this endpoint: item becomes "itemtype", type
            // "quotype" and costClass "currency", while proj is sent as "project".
            String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, SalesQuoApi.findItemPath, filterKey, filterText,
                    startKey, pageStart + "", limitKey, pageSize + "", "itemtype", item, "quotype", type, "allowitems", allowItems,
                    "currency", costClass, "contract", contract, "project", proj, "category", category);
            lastUrl = url;
            requestLoader.requestList(lastUrl, sign);
        } else if ("FIND_SQ_PROJ".equals(sign)) {  //项目化销售-项目
            String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, SalesQuoApi.projListPath, filterKey, filterText,
                    startKey, pageStart + "", limitKey, pageSize + "", "custom", vendor, "contract", contract);
            lastUrl = url;
            requestLoader.requestList(lastUrl, sign);
        } else if ("FIND_SQ_CATEGORY".equals(sign)) { //项目化销售-产品类别
            String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, SalesQuoApi.categoryListPath, filterKey, filterText,
                    startKey, pageStart + "", limitKey, pageSize + "", "itemtype", item, "contract", contract, "proj", proj);
            lastUrl = url;
            requestLoader.requestList(lastUrl, sign);
        } else if ("FIND_SQ_CONTRACT".equals(sign)) { //项目化销售-合同
            String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, SalesQuoApi.contractListPath, filterKey, filterText,
                    startKey, pageStart + "", limitKey, pageSize + "");
            lastUrl = url;
            requestLoader.requestList(lastUrl, sign);
        } else if ("FIND_SQ_PRICELIST".equals(sign)) { //项目化销售-价目表
            // The price-list lookup sends type as "fmitem" and contract as "currency".
            String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, SalesQuoApi.findPriceListPath, filterKey, filterText,
                    startKey, pageStart + "", limitKey, pageSize + "", "item", item, "fmitem", type, "currency", contract);
            lastUrl = url;
            requestLoader.requestList(lastUrl, sign);
        } else if ("FIND_SQ_KITBOM".equals(sign)) { //项目化销售-kit list
            // The kit lookup sends type as "fmitem" and contract as "kitbomitem".
            String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, SalesQuoApi.findKitBomListPath, filterKey, filterText,
                    startKey, pageStart + "", limitKey, pageSize + "", "item", item, "fmitem", type, "kitbomitem", contract);
            lastUrl = url;
            requestLoader.requestList(lastUrl, sign);
        } else if ("FIND_SQ_FINDMISCCHARGE".equals(sign)) {
            // vendor is sent as "currency" and proj as "pmflag".
            String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, findMiscChargeUrl, filterKey, filterText,
                    startKey, pageStart + "", limitKey, pageSize + "", "itemtype", item, "currency", vendor, "pmflag", proj);
            lastUrl = url;
            requestLoader.requestList(lastUrl, sign);
        } else if ("FIND_SQ_LOCATION".equals(sign)) { //项目化销售-仓库
            String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, SalesQuoApi.findLocationPath, filterKey, filterText,
                    startKey, pageStart + "", limitKey, pageSize + "");
            lastUrl = url;
            requestLoader.requestList(lastUrl, sign);
        } else if ("FIND_SQ_ARITMENO".equals(sign)) {
            String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, findArItemChargeUrl, filterKey, filterText,
                    startKey, pageStart + "", limitKey, pageSize + "");
            lastUrl = url;
            requestLoader.requestList(lastUrl, sign);
        } else if ("FIND_SQ_ARITMEUOM".equals(sign)) {
            String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, SalesQuoApi.findAruomPath, filterKey, filterText,
                    startKey, pageStart + "", limitKey, pageSize + "", "aritem", item, "currency", vendor);
            lastUrl = url;
            requestLoader.requestList(lastUrl, sign);
        } else if ("FIND_SQ_ORDERUOM".equals(sign)) {
            String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, SalesQuoApi.findUomPath, filterKey, filterText,
                    startKey, pageStart + "", limitKey, pageSize + "", "item", item);
            lastUrl = url;
            requestLoader.requestList(lastUrl, sign);
        } else if ("FIND_CASH_CONTRACT".equals(sign)) {//资金申请单
            String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, "/app/cash/contractlist", filterKey, filterText, startKey, pageStart + "", limitKey, pageSize + "");
            lastUrl = url;
            requestLoader.requestList(lastUrl, sign);
        } else if ("FIND_CASH_PROJ".equals(sign)) {//资金申请单
            String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, "/app/cash/projlist", filterKey, filterText, startKey, pageStart + "", limitKey, pageSize + "", "contract", contract);
            lastUrl = url;
            requestLoader.requestList(lastUrl, sign);
        } else if ("FIND_CASH_CATEGORY".equals(sign)) {
            String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, "/app/cash/categorylist", filterKey, filterText, startKey, pageStart + "", limitKey, pageSize + "", "contract", contract, "proj", proj);
            lastUrl = url;
            requestLoader.requestList(lastUrl, sign);
        } else if ("FIND_CASH_RESOURCE".equals(sign)) {
            String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, "/app/cash/resourcelist", filterKey, filterText, startKey, pageStart + "", limitKey, pageSize + "", "contract", contract, "proj",
                    proj, "category", category);
            lastUrl = url;
            requestLoader.requestList(lastUrl, sign);
        } else if ("FIND_TRAVEL_RESOURCE".equals(sign)) { //差旅单resource
            // The travel resource lookup sends vendor, not category, under the "category" name.
            String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, "/app/travel/resourcelist", filterKey, filterText, startKey, pageStart + "", limitKey, pageSize + "", "contract", contract, "proj",
                    proj, "category", vendor);
            lastUrl = url;
            requestLoader.requestList(lastUrl, sign);
        } else if ("FIND_EXP_RESOURCE".equals(sign)) {  //报销单 resource
            String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, "/app/exp/resourcelist", filterKey, filterText, startKey, pageStart + "", limitKey, pageSize + "", "contract", contract, "proj",
                    proj, "category", category);
            lastUrl = url;
            requestLoader.requestList(lastUrl, sign);
        } else if ("FIND_PR_FINDGLACCOUNTLIST".equals(sign)) { //G/L
            String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, findGlAccountUrl, filterKey, filterText,
                    startKey, pageStart + "", limitKey, pageSize + "", "typecode", type);
            lastUrl = url;
            requestLoader.requestList(lastUrl, sign);
        } else if ("FIND_ITEMUSAGE_ITEM".equals(sign)) {
            String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, ItemUsageConstants.FIND_ITEM_URL, filterKey, filterText,
                    startKey, pageStart + "", limitKey, pageSize + "",
                    "type", type, "contract", contract, "proj", proj, "category", category);
            lastUrl = url;
            requestLoader.requestList(lastUrl, sign);
        } else if ("FIND_ITEMUSAGE_TYPE".equals(sign)) {
            String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, ItemUsageConstants.FIND_TYPE_URL, filterKey, filterText, startKey, pageStart + "", limitKey, pageSize + "");
            lastUrl = url;
            requestLoader.requestList(lastUrl, sign);
        } else if ("FIND_ITEMUSAGE_CONTRACT".equals(sign)) {
            String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, ItemUsageConstants.FIND_CONTRACT_URL, filterKey, filterText, startKey, pageStart + "", limitKey, pageSize + "");
            lastUrl = url;
            requestLoader.requestList(lastUrl, sign);
        } else if ("FIND_ITEMUSAGE_CATEGORY".equals(sign)) {
            String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, ItemUsageConstants.FIND_CATEGORY_URL, "contract", contract,
                    "proj", proj, filterKey, filterText, startKey, pageStart + "", limitKey, pageSize + "");
            lastUrl = url;
            requestLoader.requestList(lastUrl, sign);
        } else if ("FIND_ITEMUSAGE_PROJ".equals(sign)) {
            String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, ItemUsageConstants.FIND_PROJ_URL, "contract", contract,
                    filterKey, filterText, startKey, pageStart + "", limitKey, pageSize + "");
            lastUrl = url;
            requestLoader.requestList(lastUrl, sign);
        } else if ("FIND_ITEMUSAGE_UOM".equals(sign)) {
            // Like FIND_UOM, this sends only the item. handleResponse keeps this sign's result
            // even when its count is below 1.
            String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, ItemUsageConstants.FIND_UOM_URL, "item", item);
            lastUrl = url;
            requestLoader.requestList(lastUrl, sign);
        } else if ("FIND_ITEMUSAGE_LOCATION".equals(sign)) {
            String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, ItemUsageConstants.FIND_LOCATION_URL, filterKey, filterText, startKey, pageStart + "", limitKey, pageSize + "");
            lastUrl = url;
            requestLoader.requestList(lastUrl, sign);
        } else {
            // A sign that matches no branch resends the previous request's URL unchanged, under
            // the current sign.
            requestLoader.requestList(lastUrl, sign);
        }
    }

    /**
     * Watcher attached by initViews. It only shows or hides the clear control and never starts a
     * request.
     */
    public TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The text is trimmed before the check, so input made only of spaces hides the clear
            // control.
            String text = searchEdit.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                clearLayout.setVisibility(View.INVISIBLE);
            } else {
                clearLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Copies the launch parameters into the public fields. If the activity has no Intent, every
     * field keeps its previous value, which is null for the strings before first use.
     */
    public void readIntentExtras() {
        Intent intent = activity.getIntent();
        if (intent != null) {
            // A missing extra becomes an empty string rather than null, so URL parameters built
            // from it carry an empty value instead of null.
            sign = intent.getStringExtra("sign") == null ? "" : intent.getStringExtra("sign");
            type = intent.getStringExtra("type") == null ? "" : intent.getStringExtra("type");
            fmItem = intent.getStringExtra("fmitem") == null ? "" : intent.getStringExtra("fmitem");
            item = intent.getStringExtra("item") == null ? "" : intent.getStringExtra("item");
            select = intent.getStringExtra("select") == null ? "" : intent.getStringExtra("select");
            contract = intent.getStringExtra("contract") == null ? "" : intent.getStringExtra("contract");
            category = intent.getStringExtra("category") == null ? "" : intent.getStringExtra("category");
            costClass = intent.getStringExtra("costclass") == null ? "" : intent.getStringExtra("costclass");
            vendor = intent.getStringExtra("vendor") == null ? "" : intent.getStringExtra("vendor");
            proj = intent.getStringExtra("proj") == null ? "" : intent.getStringExtra("proj");
            allowItems = intent.getStringExtra("allowitems") == null ? "" : intent.getStringExtra("allowitems");
            // An absent "docemp_submit" extra gives an empty string, which makes the expense
            // lookups take the buildUrlForDocemp path.
            docEmpSubmit = intent.getStringExtra("docemp_submit") != null ? intent.getStringExtra("docemp_submit") : "";
            // Defaults to false when the extra is absent; loadData does not read this flag.
            isContract = intent.getBooleanExtra("isContract", false);
        }
    }
}
