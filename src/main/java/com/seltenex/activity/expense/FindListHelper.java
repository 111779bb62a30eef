/*
 * Drives a searchable, paged finder screen for expense, purchase, item-usage and timesheet
 * lookups. readIntentExtras fills signType and its query parameters from the launching intent. The
 * caller must assign the public view fields before setupListeners and loadPage. loadPage maps
 * signType to a server path, appends the search text and paging values, and sends the request
 * through requestPage, which parses the "datas" array into the model class for that type.
 * showResult then replaces or extends items, installs a fresh adapter, and enables pull-up loading
 * while fewer rows are held than the server's total. onLoadMore advances pageStart to the current
 * item count and sets the refreshing flag so the next page is appended.
 */
package com.seltenex.activity.expense;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.seltenex.recycleview.PullToRefreshLayout;
import com.seltenex.R;
import com.seltenex.model.Phase;
import com.seltenex.model.Project;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.pr.model.PrFromReqItemModel;
import com.seltenex.pr.model.PrShipViaModel;
import com.seltenex.pr.model.PrTermModel;
import com.seltenex.purchase.model.CopyFromModel;
import com.seltenex.timesheet.model.RoleModel;
import com.seltenex.tool.ServerUrlBuilder;

import app.cache.lookup.ResourceCache;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FindListHelper <T> implements PullToRefreshLayout.OnRefreshListener{

    private Activity activity;

    public EditText searchEdit;
    public LinearLayout searchClearLayout;
    public PullToRefreshLayout refreshLayout;
    public ListView listView;
    public RelativeLayout contentLayout;

    /**
     * Rows currently shown; the adapters are built on this same list, so changes to it show after
     * a redraw.
     */
    public List<T> items = new ArrayList<>();          //所有显示的列表数据
    /**
     * Finder type key from the "sign" extra; it selects the URL, the model class and the adapter.
     */
    public String signType;
    public String selectedValue;
    public String currency;
    /**
     * True while a pull-up load is pending; showResult then appends and de-duplicates instead of
     * replacing.
     */
    private boolean refreshing = false;

    /**
     * Sent as the "start" query value; onLoadMore sets it to the number of rows already held.
     */
    public int pageStart = 0;                   //Requst分页开始位置
    public int pageSize = 12;                   //Request分页大小
    private int pageIndex = 0;                  //Request页码

    private String startParam = "start";        //Request分页开始位置参数名
    private String limitParam = "limit";        //Request分页大小参数名
    private String filterParam = "filter";      //Request过滤参数名

    /**
     * Filled from the "reimmethod" extra and reused per type: as "typecode" for copy-from,
     * "reqdate" for create-PO, "custom" for projects, "proj" for phases, and passed to the
     * adapters.
     */
    private String reimMethod; //expense 报销方式
    /**
     * Set only when a cash or copy-from result is shown; the empty-result path redraws through it
     * for those types.
     */
    public FindItemAdapter adapter;
    /**
     * Requisition lines passed in as the "data" extra; matching PR numbers are dropped from
     * create-PO results.
     */
    private List<PrFromReqItemModel> reqItems;

    public String multiVendor;
    public String jobRelated;
    public boolean isPjc;
    public boolean isContract;
    public FindListHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Fetches one page and converts the response to typed models; type must equal the signType
     * used to build url.
     */
    private void requestPage(String url, final String type){
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(activity), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String tag, String code, JSONObject json) {
                try {
                    // Only response code "2" is processed; any other code leaves the list
                    // unchanged.
                    if (TextUtils.equals("2", code)) {
                        String totalStr = json.optString("total");
                        int total = 0;
                        // A missing or non-numeric total stays 0, which sends even a non-empty
                        // page down showResult's empty-result path.
                        try{total = Integer.parseInt(totalStr);}catch (Exception ex){}
                        JSONArray jsonArray = json.getJSONArray("datas");
                        if (jsonArray != null && jsonArray.length() > 0){

                            JSONArray array = null;
                            List list = null;

                            // Each branch parses the same JSON array into the model class that the
                            // finder type's adapter expects; the EXP, PR, ITMEUSAGE and TS
                            // variants of a lookup share one class.
                            if (type.equals("FIND_EXP_CASH")) {
                                array = jsonArray;
                                list = new ArrayList<ExpCashModel>(JSON.parseArray(array.toString(), ExpCashModel.class));
                            } else if (type.equals("FIND_EXP_DIVISIONCODE")||type.equals("FIND_PR_DIVISIONCODE")||type.equals("FIND_ITMEUSAGE_DIVISIONCODE")||type.equals("FIND_TS_DIVISIONCODE")) {
                                array = jsonArray;
                                list = new ArrayList<ExpDivisionListModel>(JSON.parseArray(array.toString(), ExpDivisionListModel.class));

                            }else if (type.equals("FIND_EXP_REGION")||type.equals("FIND_PR_REGION")||type.equals("FIND_ITMEUSAGE_REGION")||type.equals("FIND_TS_REGION")) {
                                array = jsonArray;
                                list = new ArrayList<ExpRegionListModel>(JSON.parseArray(array.toString(), ExpRegionListModel.class));

                            }else if (type.equals("FIND_EXP_DEPARTMENT")||type.equals("FIND_PR_DEPARTMENT")||type.equals("FIND_ITMEUSAGE_DEPARTMENT")||type.equals("FIND_TS_DEPARTMENT")) {
                                array = jsonArray;
                                list = new ArrayList<ExpDepartmentListModel>(JSON.parseArray(array.toString(), ExpDepartmentListModel.class));

                            }else if (type.equals("FIND_EXP_COSTCENTER")||type.equals("FIND_PR_COSTCENTER")||type.equals("FIND_ITMEUSAGE_COSTCENTER")||type.equals("FIND_TS_COSTCENTER")) {
                                array = jsonArray;
                                list = new ArrayList<ExpCostcenterListModel>(JSON.parseArray(array.toString(), ExpCostcenterListModel.class));

                            }else if (type.equals("FIND_EXP_JOB")||type.equals("FIND_PR_JOB")||type.equals("FIND_ITMEUSAGE_JOB")||type.equals("FIND_TS_JOB")) {
                                array = jsonArray;
                                list = new ArrayList<ExpJobListModel>(JSON.parseArray(array.toString(), ExpJobListModel.class));

                            } else if (type.equals("FIND_PR_SHIPVIA")) {
                                array = jsonArray;
                                list = new ArrayList<PrShipViaModel>(JSON.parseArray(array.toString(), PrShipViaModel.class));

                            } else if (type.equals("FIND_EXP_EXPACCOUNTCODE")) {
                                array = jsonArray;
                                list = new ArrayList<ExpAccountlistModel>(JSON.parseArray(array.toString(), ExpAccountlistModel.class));

                            }else if (type.equals("FIND_PR_CREATEPO")) {
                                array = jsonArray;
                                list = new ArrayList<PrFromReqItemModel>(JSON.parseArray(array.toString(),PrFromReqItemModel.class));
                            }else if (type.equals("FIND_PR_TERM")) {
                                array = jsonArray;
                                list = new ArrayList<PrTermModel>(JSON.parseArray(array.toString(),PrTermModel.class));
                            }
                            else if (type.equals("FIND_EXP_ROLECODE")) {
                                array = jsonArray;
                                list = new ArrayList<RoleModel>(JSON.parseArray(array.toString(), RoleModel.class));

                            }else if (type.equals("FIND_PR_COPYFROM")) {
                                array = jsonArray;
                                list = new ArrayList<CopyFromModel>(JSON.parseArray(array.toString(), CopyFromModel.class));

                            }else if (type.equals("FIND_TS_PROJ")) {
                                array = jsonArray;
                                list = new ArrayList<Project>(JSON.parseArray(array.toString(), Project.class));

                            }else if (type.equals("FIND_TS_PHASE")) {
                                array = jsonArray;
                                list = new ArrayList<Phase>(JSON.parseArray(array.toString(), Phase.class));

                            }else{
                                // An unrecognised type leaves the list as it was and does not call
                                // showResult.
                                return;
                            }

                            showResult(list, total);
                        } else {
                            // An empty or missing "datas" array is shown as an empty result.
                            showResult(null,0);
                        }
                    }
                }catch (Exception ex){
                    // On any parsing or display failure the pull-up spinner is stopped and the
                    // flag cleared, so a later load replaces rather than appends.
                    if (refreshing) {
                        refreshLayout.finishRefresh(0);
                    }
                    refreshing = false;
                    return;
                }
            }

            @Override
            public void onNetCallBackError(String tag, String code, Object json) {

            }
        });
    }

    /**
     * 显示数据
     *
     * @param objectList 要显示的数据
     */
    public void showResult(Object objectList, int total) {
        // A total below 1 means nothing to show: the list is emptied before the adapter is chosen.
        if (total < 1) {
            items.clear();
            // Cash and copy-from types redraw their existing FindItemAdapter; other types install
            // a new FinderListAdapter over an empty list.
            if ((items != null && items.size() > 0) || "FIND_EXP_CASH".equals(signType) || "FIND_PR_COPYFROM".equals(signType)){
                adapter.notifyDataSetChanged();
            }else{
                FinderListAdapter adapter = new FinderListAdapter<>(activity, signType, selectedValue, new ArrayList<T>(),reimMethod);
                listView.setAdapter(adapter);
            }

        } else {
            // The list's element type is unchecked, so it must match T and the adapter chosen
            // below for signType.
            List<T> list = (List<T>) objectList;
            // Stops the pull-up spinner before the merge.
            if (refreshing) {
                refreshLayout.finishRefresh(0);
            }
            if (!refreshing) { //非手动刷新
                // A first load or new search replaces all rows with this page.
                items.clear();
                if (list.size() > 0) {
                    items.addAll(list);
                }
            } else {//手动刷新
                if (list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        T a = list.get(i);
                        for (int j = 0; j < items.size(); j++) {
                            T b = items.get(j);
                        }
                        // A pull-up page is appended, skipping rows the list already contains by
                        // the model's equals.
                        if (!items.contains(a)) {
                            items.add(a);
                        }
                    }
                }
            }
            // Cleared here so the next load replaces rows unless onLoadMore sets it again.
            refreshing = false;

            BaseAdapter adapter;
            // A new adapter is built on every result, and the list view is pointed at it, so the
            // rows are laid out from the top again.
            if ("FIND_EXP_CASH".equals(signType) || "FIND_PR_COPYFROM".equals(signType)){
                adapter = new FindItemAdapter(activity,signType,selectedValue,items,reimMethod);
                this.adapter = (FindItemAdapter) adapter;
            }else{
                if ("FIND_PR_CREATEPO".equals(signType)) {
                    // Iterates a copy so that removing from items inside the loop does not disturb
                    // the iteration.
                    List<T> tempItems = new ArrayList<>();
                    tempItems.addAll(items);
                    for (PrFromReqItemModel itemModel : (List<PrFromReqItemModel>)tempItems) {
                        for (PrFromReqItemModel items : reqItems) {
                            // Drops any fetched line whose PR number matches a line in reqItems,
                            // so lines already passed in are not offered again.
                            if (itemModel.getPrnumber().equals(items.getPrnumber())) {
                                this.items.remove(itemModel);
                            }
                        }
                    }
                }

                adapter = new FinderListAdapter<>(activity, signType, selectedValue, items, reimMethod);
            }
            listView.setAdapter(adapter);

            // Pull-up stays enabled only while more rows exist: with total 30 and 12 held it is
            // enabled, and once 30 are held it is disabled.
            refreshLayout.setIscanPullUp(false);
            if (items.size() < total) {
                refreshLayout.setIscanPullUp(true);
            }
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The offset is the count already held, so with 12 rows the next request asks for
        // start=12, limit=12.
        pageStart = null == items ? 0 : items.size();
        pageSize = 12;
        loadPage();
        // Marks the pending result as an append; showResult reads and then clears this flag.
        refreshing = true;
    }

    public void loadPage(){
        // url stays "" for signType values the switch does not list, and that empty url is still
        // requested.
        String name, url = "", value;
        // The whole search text is sent as the filter value, untrimmed.
        name = searchEdit.getText().toString();
        try {
            // URL-encodes the filter as UTF-8; on failure the filter value is null.
            value = URLEncoder.encode(name, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            value = null;
        }
        // signType must not be null or the switch throws; readIntentExtras substitutes "" for a
        // missing extra.
        switch (signType) {
            case "FIND_EXP_CASH":
                // Cash advances are filtered by the currency extra as well as the search text.
                url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, "/app/exp/advancebalance", filterParam, value, startParam, pageStart + "", limitParam, pageSize + "", "currency", currency);
                break;
            case "FIND_EXP_DIVISIONCODE":
                url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, "/app/exp/divisionlist", filterParam, value, startParam, pageStart + "", limitParam, pageSize + "");
                break;
            case "FIND_EXP_REGION":
                url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, "/app/exp/regionlist", filterParam, value, startParam, pageStart + "", limitParam, pageSize + "");
                break;
            case "FIND_EXP_DEPARTMENT":
                url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, "/app/exp/departmentlist", filterParam, value, startParam, pageStart + "", limitParam, pageSize + "");
                break;
            case "FIND_EXP_COSTCENTER":
                url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, "/app/exp/costcenterlist", filterParam, value, startParam, pageStart + "", limitParam, pageSize + "");
                break;
            case "FIND_EXP_JOB":
                url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, "/app/exp/joblist", filterParam, value, startParam, pageStart + "", limitParam, pageSize + "");
                break;
            case "FIND_EXP_EXPACCOUNTCODE":
                url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, "/app/exp/expaccountlist", filterParam, value, startParam, pageStart + "", limitParam, pageSize + "");
                break;
            case "FIND_EXP_BILLABLECODE":
                // The billable choices are built locally rather than fetched: non-billable is code
                // 1 and billable code 2 when isPjc, otherwise 0 and 1; no-charge is always 3.
                List<RoleModel> list = new ArrayList<>();
                RoleModel expModel = new RoleModel();
                expModel.setRoledesc(ResourceCache.getInstance(activity).getString2(R.string.EXP_NonBillable));
                if (isPjc){
                    expModel.setRolecode("1");
                }else {
                    expModel.setRolecode("0");
                }
                RoleModel expModel1 = new RoleModel();
                expModel1.setRoledesc(ResourceCache.getInstance(activity).getString2(R.string.EXP_Billable));
                if (isPjc){
                    expModel1.setRolecode("2");
                }else {
                    expModel1.setRolecode("1");
                }
                RoleModel expModel2 = new RoleModel();
                expModel2.setRolecode("3");
                expModel2.setRoledesc(ResourceCache.getInstance(activity).getString2(R.string.EXP_NoCharge));

                list.add(expModel);
                list.add(expModel1);
                list.add(expModel2);
                // Total 3 equals the three rows, so pull-up loading is disabled for this list.
                showResult(list,3);
                break;
            case "FIND_EXP_ROLECODE":
                url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, "/app/ts/findrolelist", filterParam, value, startParam, pageStart + "", limitParam, pageSize + "");
                break;

                case "FIND_PR_DIVISIONCODE":
                url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, "/app/pr/divisionlist", filterParam, value, startParam, pageStart + "", limitParam, pageSize + "");
                break;
            case "FIND_PR_REGION":
                url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, "/app/pr/regionlist", filterParam, value, startParam, pageStart + "", limitParam, pageSize + "");
                break;
            case "FIND_PR_DEPARTMENT":
                url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, "/app/pr/departmentlist", filterParam, value, startParam, pageStart + "", limitParam, pageSize + "");
                break;
            case "FIND_PR_COSTCENTER":
                url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, "/app/pr/costcenterlist", filterParam, value, startParam, pageStart + "", limitParam, pageSize + "");
                break;
            case "FIND_PR_JOB":
                url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, "/app/pr/joblist", filterParam, value, startParam, pageStart + "", limitParam, pageSize + "");
                break;
            case "FIND_PR_SHIPVIA":
                url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, "/app/pr/shipvialist", filterParam, value, startParam, pageStart + "", limitParam, pageSize + "");
                break;
            case "FIND_PR_TERM":
                url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, "/app/pr/termlist", filterParam, value, startParam, pageStart + "", limitParam, pageSize + "");
                break;
            case "FIND_PR_COPYFROM":
                url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, "/app/pr/findprlist", filterParam, value, startParam, pageStart + "", limitParam, pageSize + "","typecode",reimMethod);
                break;
            case "FIND_PR_CREATEPO":
                // For create-PO, the currency field carries the vendor id and reimMethod the
                // request date.
                url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, "/app/pr/pofromreqlist", filterParam, value, startParam, pageStart + "", limitParam, pageSize + "","vendorid",currency,"jobrelated",jobRelated,"swmulven",multiVendor,"reqdate",reimMethod);
                break;
            case "FIND_ITMEUSAGE_REGION":
                url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, "/app/itemusage/regionlist", filterParam, value, startParam, pageStart + "", limitParam, pageSize + "");
                break;
            case "FIND_ITMEUSAGE_DIVISIONCODE":
                url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, "/app/itemusage/divisionlist", filterParam, value, startParam, pageStart + "", limitParam, pageSize + "");
                break;
            case "FIND_ITMEUSAGE_JOB":
                url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, "/app/itemusage/joblist", filterParam, value, startParam, pageStart + "", limitParam, pageSize + "");
                break;
            case "FIND_ITMEUSAGE_COSTCENTER":
                url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, "/app/itemusage/costcenterlist", filterParam, value, startParam, pageStart + "", limitParam, pageSize + "");
                break;
            case "FIND_ITMEUSAGE_DEPARTMENT":
                url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, "/app/itemusage/departmentlist", filterParam, value, startParam, pageStart + "", limitParam, pageSize + "");
                break;
            case "FIND_TS_REGION": //工时的地区
                url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, "/app/ts/regionlist", filterParam, value, startParam, pageStart + "", limitParam, pageSize + "");
                break;
            case "FIND_TS_DIVISIONCODE": //工时的部门
                url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, "/app/ts/divisionlist", filterParam, value, startParam, pageStart + "", limitParam, pageSize + "");
                break;
            case "FIND_TS_DEPARTMENT": //工时的科室
                url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, "/app/ts/departmentlist", filterParam, value, startParam, pageStart + "", limitParam, pageSize + "");
                break;
            case "FIND_TS_COSTCENTER": //工时的成本中心
                url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, "/app/ts/costcenterlist", filterParam, value, startParam, pageStart + "", limitParam, pageSize + "");
                break;
            case "FIND_TS_JOB": //工时的job
                url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, "/app/ts/joblist", filterParam, value, startParam, pageStart + "", limitParam, pageSize + "");
                break;
            case "FIND_TS_PROJ": //工时的项目
                url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, "/app/ts/findproject", filterParam, value, startParam, pageStart + "", limitParam, pageSize + "","custom",reimMethod);
                break;
            case "FIND_TS_PHASE": //工时的phase
                url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, "/app/ts/findphase", filterParam, value, startParam, pageStart + "", limitParam, pageSize + "","proj",reimMethod);
                break;
            default:
                break;
        }
        // The billable list was already shown above, so only the other types go to the network.
        if (!TextUtils.equals("FIND_EXP_BILLABLECODE",signType)){
            requestPage(url,signType);
        }
    }

    //读取页面传递参数
    public void readIntentExtras(){
        // Must run before loadPage and showResult, since they read the values set here.
        Intent intent = activity.getIntent();
        if (null != intent) {
            // A missing string extra becomes "" so the switch and the adapters' equals calls get a
            // non-null value.
            signType = null == intent.getStringExtra("sign") ? "" : intent.getStringExtra("sign");
            selectedValue = null == intent.getStringExtra("select") ? "" : intent.getStringExtra("select");
            currency = null == intent.getStringExtra("currency") ? "" : intent.getStringExtra("currency");
            reimMethod = null == intent.getStringExtra("reimmethod") ? "" : intent.getStringExtra("reimmethod");
            multiVendor = null == intent.getStringExtra("swmulven")?"":intent.getStringExtra("swmulven");
            jobRelated = null == intent.getStringExtra("jobrelated")?"":intent.getStringExtra("jobrelated");
            // isPjc defaults to true when the extra is absent, which selects the 1/2 billable
            // codes.
            isPjc = intent.getBooleanExtra("isPjc",true);
            isContract = intent.getBooleanExtra("isContract",false);
            // A missing "data" extra becomes an empty list, so the create-PO filter has a list to
            // iterate.
            reqItems = (List<PrFromReqItemModel>) intent.getSerializableExtra("data");
            if (reqItems == null) {
                reqItems = new ArrayList<>();
            }
        }

    }

    /**
     * Needs refreshLayout and searchEdit assigned first; pull-down is disabled, so only pull-up
     * loading reaches this listener.
     */
    public void setupListeners(){
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        searchEdit.addTextChangedListener(searchWatcher);
    }

    //搜索编辑框监听
    public TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only toggles the clear control, hiding it when the trimmed text is empty; it does
            // not start a new query.
            String text = TextUtils.isEmpty(searchEdit.getText().toString()) ? "" : searchEdit.getText().toString().trim();
            if(TextUtils.isEmpty(text)){
                searchClearLayout.setVisibility(View.INVISIBLE);
            }else{
                searchClearLayout.setVisibility(View.VISIBLE);
            }
        }
    };
}
