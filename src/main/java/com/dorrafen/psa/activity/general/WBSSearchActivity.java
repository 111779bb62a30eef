/*
 * Lets the user pick a WBS entry from a paged list fetched from the server, then returns the
 * chosen entry to the caller and closes. initData builds a base URL from login preferences and the
 * intent's type, project and phase, and asks for the first page; the search button restarts from
 * offset 0 with the typed filter, and pulling up asks for the next page. Results arrive in
 * resultHandler, which either replaces or appends to wbsList, rebuilds the adapter and decides
 * whether more pages may be pulled. The offset and loadingMore fields carry the paging state
 * between a request and its reply.
 */
package com.dorrafen.psa.activity.general;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cache.lookup.ResourceCache;

import com.seltenex.R;
import com.seltenex.controller.ActivityController;
import com.seltenex.model.Wbs;
import com.seltenex.recycleview.PullToRefreshLayout;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.RemoteDataLoader;
import com.seltenex.tool.TaggedLogger;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WBSSearchActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {
    private String logTag = "WBSSearchActivity";
    private ListView listView;
    private EditText searchEdit;
    private LinearLayout clearLayout;
    private WbsSearchAdapter adapter;
    private ActivityController controller = null;
    private List<Wbs> wbsList = new ArrayList<Wbs>();
    /**
     * Selects the server path in buildWbsUrl; set from the "UriType" extra, with null turned into
     * an empty string.
     */
    private String uriType = null;
    /**
     * Server URL with login and project query parameters but no paging; requestWbsList adds start,
     * limit and filter to it.
     */
    private String baseUrl = null;
    /**
     * Index of the first row of the page being requested; advanced by pageSize on each load-more
     * and rolled back if that load fails.
     */
    private int offset = 0;
    private int pageSize =12;
    /**
     * Text from the last search button press; stays "" until the user searches.
     */
    private String filterText = "";
    private String token;
    private String docEmployee;
    private String serverUrl = null;
    private PullToRefreshLayout refreshLayout;
    /**
     * True while a load-more request is pending; tells resultHandler to append instead of
     * replacing the list.
     */
    private boolean loadingMore = false;
    /**
     * Row to scroll to after an appended page is shown, or -1 for no scroll.
     */
    private int scrollPosition = -1;
    private TextView searchButton;
    private RelativeLayout titleFinderLayout;
    /**
     * Code of the currently selected WBS from the "wbs_sign" extra; handed to each new adapter to
     * mark its row.
     */
    private String wbsSign = "";
    private boolean filterEnabled;
    private String projectId, phaseId;

    @Override
    protected void initViews() {
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        // Only pull-up loading is used; pulling down is turned off, so onRefresh has nothing to
        // do.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        listView = (ListView) findViewById(R.id.content_listview);
        searchEdit = (EditText) findViewById(R.id.selectproject_edit);
        clearLayout = (LinearLayout) findViewById(R.id.ll_projectimgClear);
        searchButton = (TextView) findViewById(R.id.selectproject_searchBtn);
        searchButton.setText(ResourceCache.getInstance(this).getString2(R.string.proj_search));
        titleFinderLayout = (RelativeLayout) this.findViewById(R.id.rll_title_finder);
        listView.setOnItemClickListener(itemClickListener);
        clearLayout.setOnClickListener(clickListener);
        searchButton.setOnClickListener(clickListener);
        searchEdit.addTextChangedListener(textWatcher);

    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.selectprojectsearch_layout;
    }
    @Override
    protected void initData(Bundle bundle) {
        // The progress indicator stays up until resultHandler receives either a success or a
        // failure message.
        showProgress(this);
        // A stored pversion turns on both the search bar and the filter query parameter.
        filterEnabled = CommonUtil.hasPversion(this);
        
        serverUrl = CookieUtil.getPreferenceValue(this, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey,Context.MODE_MULTI_PROCESS);
        Map<String, String> userInfo = CookieUtil.getFourValues(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey,
                CookieUtil.LoginKeys.docEmpKey, CookieUtil.LoginKeys.tmFormatKey, null,
                Context.MODE_MULTI_PROCESS);
        token = userInfo.get("token");
        docEmployee = userInfo.get("docemp");
        Intent intent = getIntent();
        if(intent!=null){
            uriType = intent.getStringExtra("UriType");
            projectId = intent.getStringExtra("proj");
            phaseId = intent.getStringExtra("phase");
        
            wbsSign = intent.getStringExtra("wbs_sign");
            // A missing extra becomes "", which the adapter compares against row codes.
            if(wbsSign == null){
                wbsSign = "";
            }else {
                wbsSign = intent.getStringExtra("wbs_sign");
            }
            
            uriType = uriType == null ? "" : uriType;
            
            // Needs serverUrl, token and docEmployee already read above, and the proj and phase
            // extras to be present, since URLEncoder.encode is applied to each.
            this.baseUrl = buildWbsUrl(uriType);
        }
        if(filterEnabled){
            titleFinderLayout.setVisibility(View.VISIBLE);
         }else{
             titleFinderLayout.setVisibility(View.GONE);
         }
        controller = new ActivityController(this);
        // First page: offset 0 with the empty filter.
        requestWbsList(filterText);
    
    }
    /**
     * Builds the base query for one of four request types, each with its own path under serverUrl
     * and the same token, docemp, entity, proj and phase parameters, all URL-encoded. For
     * expense_wbs a non-empty "docemp_submit" extra is used in place of the employee and is
     * appended without encoding. For any other type the path stays null and null is returned.
     */
    private String buildWbsUrl(String uriType) {
        // Falls back to the stored login URL if initData has not read it yet.
        if (serverUrl == null) {
            serverUrl = CookieUtil.getPreferenceValue(this, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey,Context.MODE_MULTI_PROCESS);
        }
        StringBuilder urlBuilder = new StringBuilder();
        String path = null;
        // Entity is read from preferences on each call and must be non-null, since it is encoded
        // for every type.
        String entity = CookieUtil.getPreferenceValue(this, CookieUtil.Entity2Keys.entity2Key, CookieUtil.Entity2Keys.entity2Key, Context.MODE_MULTI_PROCESS);
        if (uriType.equals("ts_wbs")) {
            path = "/app/ts/findwbs";
            try {
                return urlBuilder.append(serverUrl).append(path).append("?token=")
                        .append(URLEncoder.encode(token, "utf-8"))
                        .append("&docemp=").append(URLEncoder.encode(docEmployee, "utf-8"))
                        .append("&entity=").append(URLEncoder.encode(entity, "utf-8"))
                        .append("&proj=").append(URLEncoder.encode(projectId, "utf-8"))
                        .append("&phase=").append(URLEncoder.encode(phaseId, "utf-8")).toString();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else if (uriType.equals("expense_wbs")) {
            path = "/app/exp/findwbs";
            try {
                String docemp =  TextUtils.isEmpty(getIntent().getStringExtra("docemp_submit")) ? URLEncoder.encode(docEmployee, "utf-8") : getIntent().getStringExtra("docemp_submit");

                return urlBuilder.append(serverUrl).append(path).append("?token=")
                        .append(URLEncoder.encode(token, "utf-8"))
                        .append("&docemp=").append(docemp)
                        .append("&entity=").append(URLEncoder.encode(entity, "utf-8"))
                        .append("&proj=").append(URLEncoder.encode(projectId, "utf-8"))
                        .append("&phase=").append(URLEncoder.encode(phaseId, "utf-8")).toString();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        } else if (uriType.equals("ot")) {
            path = "/app/ot/findwbs";
            try {
                return urlBuilder.append(serverUrl).append(path).append("?token=")
                        .append(URLEncoder.encode(token, "utf-8"))
                        .append("&docemp=").append(URLEncoder.encode(docEmployee, "utf-8"))
                        .append("&entity=").append(URLEncoder.encode(entity, "utf-8"))
                        .append("&proj=").append(URLEncoder.encode(projectId, "utf-8"))
                        .append("&phase=").append(URLEncoder.encode(phaseId, "utf-8")).toString();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            
        } else if (uriType.equals("travel_wbs")) {
            path = "/app/travel/findwbs";
            try {
                return urlBuilder.append(serverUrl).append(path).append("?token=")
                        .append(URLEncoder.encode(token, "utf-8"))
                        .append("&docemp=").append(URLEncoder.encode(docEmployee, "utf-8"))
                        .append("&entity=").append(URLEncoder.encode(entity, "utf-8"))
                        .append("&proj=").append(URLEncoder.encode(projectId, "utf-8"))
                        .append("&phase=").append(URLEncoder.encode(phaseId, "utf-8")).toString();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            
        }
        return path;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.ll_projectimgClear) {
                // 清空edittext
                searchEdit.getText().clear();
                clearLayout.setVisibility(View.INVISIBLE);
            } else if (id == R.id.selectproject_searchBtn) {
                if(CommonUtils.isDebounceElapsed()) {
                filterText = searchEdit.getText().toString();
                // Resetting the offset while loadingMore is false makes the reply replace the list
                // with the first page of the new search.
                offset = 0;
                TaggedLogger.getInstance(logTag).info("filter=" + filterText);
                requestWbsList(filterText);}
            }
        }
    };

    // 每一条条目的点击事件
    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Reads the row from the adapter currently set, which resultHandler replaces after
            // each successful reply.
            Wbs wbs = (Wbs) listView.getAdapter().getItem(position);
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // The caller receives the chosen Wbs under the "wbs" key with RESULT_OK.
            bundle.putSerializable("wbs", wbs);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
    };

    /**
     * Appends paging to baseUrl, and the filter only when filterEnabled; offset 24 with pageSize
     * 12 adds "&start=24&limit=12". The reply goes to resultHandler.
     */
    private void requestWbsList(String filter) {
        String url = null;
        try {
            if (filterEnabled) {
                url = baseUrl + "&start=" + URLEncoder.encode("" + offset, "utf-8") + "&limit=" + URLEncoder.encode("" + pageSize, "utf-8") + "&filter=" + URLEncoder.encode(filter, "utf-8");
            } else {
                url = baseUrl + "&start=" + URLEncoder.encode("" + offset, "utf-8") + "&limit=" + URLEncoder.encode("" + pageSize, "utf-8");
            }
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        
        RemoteDataLoader.getInstance().loadWbs(this, url, resultHandler);
    }
    
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 825 carries a page: msg.obj is the list of Wbs and msg.arg1 the total count used
                // in the pull-up check below.
                case 825:
                    if (loadingMore) {
                        refreshLayout.finishRefresh(0);
                    }
                    @SuppressWarnings("unchecked")
                    List<Wbs> wbss = (List<Wbs>)msg.obj;
                    final int totalCount = msg.arg1;
                    dismissProgress();
                    if (!loadingMore) {
                        // A first page or a new search replaces everything shown.
                        wbsList.clear();
                        if (wbss.size() > 0) {
                            wbsList.addAll(wbss);
                        }
                    } else {
                        if (wbss.size() > 0) {// 加载更多
                            // Remembers the last old row, e.g. 11 after 12 rows, so the list can
                            // be scrolled back there after the adapter is replaced.
                            scrollPosition = wbsList.size() - 1;
                            //查询出来的数据，如果原来的集合中没有的话，添加新的数据到集合中来
                            for(int w = 0;w<wbss.size();w++){
                                //从查询出来的数据第一条开始查询list对比
                                Wbs wbsa = wbss.get(w);
                                TaggedLogger.getInstance(logTag).info(wbsa);
                                // This inner loop only logs the current rows; it does not affect
                                // what is added.
                                for(int l = 0;l<wbsList.size();l++){
                                    Wbs wbsb = wbsList.get(l);
                                    TaggedLogger.getInstance(logTag).info(wbsb);
                                }
                                // Rows already in the list, as judged by Wbs.equals, are skipped
                                // so an overlapping page adds no duplicates.
                                if(!wbsList.contains(wbsa)){
                                    wbsList.add(wbsa);
                                }
                            }
                        }
                    }
                    loadingMore = false;
                    // A new adapter is built each time, which resets the list's scroll, hence the
                    // setSelection below.
                    adapter = new WbsSearchAdapter(WBSSearchActivity.this, wbsList, wbsSign);
                    listView.setAdapter(adapter);
                    if (scrollPosition != -1) {
                        listView.setSelection(scrollPosition);
                    }
                    // Reset so a later replacing reply does not scroll.
                    scrollPosition = -1;
                    // Further pull-up is turned off once a page comes up short. For example,
                    // offset 12, pageSize 12 and totalCount 24 gives 24 <= 24, so loading stops.
                    if (wbsList.size() < pageSize || totalCount <= offset + pageSize) {
                        refreshLayout.setIscanPullUp(false);
                    } else {
                        refreshLayout.setIscanPullUp(true);
                    }
                    break;
                // 1 signals a failed load; the progress and pull-up state are closed.
                case 1:
                    refreshLayout.finishRefresh(1);
                    dismissProgress();
                    if (loadingMore) {
                        // Undoes the advance made in onLoadMore, e.g. 24 back to 12, so the next
                        // pull asks for the same page again.
                        offset = offset - pageSize;
                    }
                    loadingMore = false;
                    break;
                default:
                    break;
            }
        }
    };
    
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The offset is advanced before the request is built so the URL carries the next page's
        // start.
        offset = offset + pageSize;
        // Keeps the filter of the rows shown, so the next page continues the same search.
        requestWbsList(filterText);
        // Marks the pending reply as a page to append rather than a replacement.
        loadingMore = true;
    }

    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // Whitespace-only text counts as empty, so "  " hides the clear button.
            if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                clearLayout.setVisibility(View.INVISIBLE);
            } else {
                clearLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

    };

    @Override
    protected boolean needsReceiver() {
        // Returns false; the broadcast hooks below are left empty.
        return false;
    }

    @Override
    protected void setupNavBar(NavBarLayout navBarLayout) {
        navBarLayout.setTitle(R.string.WBS);
        navBarLayout.setHomeAsUp(this);
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void registerFilters(IntentFilter intentFilter) {
    
    }

    @Override
    protected void onBroadcastReceived(String action, int result, Bundle data) {
 
    }
    
}
