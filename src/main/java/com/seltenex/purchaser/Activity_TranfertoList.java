/*
 * Lets the user pick an employee from a paged, searchable list and returns the choice to the
 * caller. initData reads the intent extras and issues the first request. loadData builds a URL
 * from either the "me" path or the transfer-employee path and hands it to ApproverDataLoader,
 * whose replies come back through handler. handler replaces or appends to filteredItems, the list
 * the adapter was built over, depending on loadingMore, and turns pull-up paging off once no more
 * rows remain. Tapping a row marks it selected, puts its name and id in the result intent with
 * RESULT_OK and finishes.
 */
package com.seltenex.purchaser;

import android.app.Activity;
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.cache.lookup.ResourceCache;
import app.config.AppConfig;

import com.seltenex.recycleview.PullToRefreshLayout;
import com.seltenex.R;
import com.seltenex.model.FailureMsgBean;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.TaggedLogger;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Activity_TranfertoList extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        PullToRefreshLayout.OnRefreshListener {
    protected PullToRefreshLayout refreshLayout;
    protected ListView listView;
    protected TextView searchButton;
    protected EditText searchInput;
    protected LinearLayout clearButton;
    /**
     * Also gates the search button and row taps through shouldRequest.
     */
    protected ApproverDataLoader requester;
    protected TransferAdapter adapter;
    /**
     * Set from the "befrom" extra, default "approve_pur"; only "me" changes the request URL and
     * the title.
     */
    protected String fromSource;
    /**
     * True while a pull-up request is outstanding; tells handler to append rather than replace,
     * and lets a failure roll back pageStart.
     */
    protected boolean loadingMore = false;
    /**
     * Row offset of the last requested page; onLoadMore adds pageSize, and a new search resets it
     * to 0.
     */
    protected int pageStart = 0;
    protected int pageSize = 12;
    protected String searchText = "";
    protected List<EmployeeItem> items = new ArrayList<EmployeeItem>();
    /**
     * The adapter holds this very list, so it is only cleared and refilled in place; reassigning
     * the field would leave the adapter showing the old list.
     */
    protected List<EmployeeItem> filteredItems = new ArrayList<EmployeeItem>();
    /**
     * Employee id to mark as selected when rows arrive; "" when the extra is missing.
     */
    protected String selectedId = "";
    protected String docEmp = "";
    protected String docId = "";
    protected String transType = "";


    private String meUrl = "/app/me/findallmps";
    protected Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                // obj is the page of employees and arg1 the server's total count; a null obj
                // returns before the progress is dismissed.
                case 4864:
                    try {
                        if (msg.obj == null) {
                            return;
                        }
                        dismissProgress();
                        // Clears the previous page list before the field is pointed at the new
                        // one; filteredItems keeps its own references to the rows.
                        items.clear();
                        items = (List<EmployeeItem>) msg.obj;

                        int totalCount = msg.arg1;
                        refreshLayout.setIscanPullUp(true);
                        if (loadingMore) {
                            refreshLayout.finishRefresh(0);
                        }
                        // A fresh load replaces the shown rows; a pull-up appends to them.
                        if (!loadingMore) {
                            filteredItems.clear();
                            if (items.size() > 0){
                                filteredItems.addAll(items);
                            }
                        } else {
                            filteredItems.addAll(items);
                        }
                        loadingMore = false;
                        // Pull-up stays available only while at least pageSize rows are shown and
                        // more remain. Example: pageStart 12, pageSize 12, total 20: 20 <= 24, so
                        // pull-up turns off after the second page.
                        if (filteredItems.size() < pageSize || totalCount <= pageStart + pageSize) {
                            refreshLayout.setIscanPullUp(false);
                        }
                        if (filteredItems == null) {
                            return;
                        }
                        updateSelection();
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                    }
                    break;

                // obj is a FailureMsgBean whose description is shown. A null obj only dismisses
                // the progress. A failed pull-up ends, and the next one asks for the same page.
                case 4865:
                    try {
                        dismissProgress();
                        if (loadingMore) {
                            refreshLayout.finishRefresh(0);
                            pageStart = pageStart - pageSize;
                            loadingMore = false;
                        }
                        if (msg.obj != null) {
                            FailureMsgBean failureMsgBean = (FailureMsgBean) msg.obj;
                            String failMsg = failureMsgBean.getDesc();
                            CommonUtil.getInstance().showMessageDialog(Activity_TranfertoList.this, R.string.error, failMsg, R.string.ok, null, false);
                        }
                    } catch (Exception e) {
                    }
                    break;
                // arg1 is a string resource id shown in an error dialog; paging state is left as
                // it was.
                case 4965:
                    try {
                        dismissProgress();
                        int resId = msg.arg1;
                        CommonUtil.getInstance().showErrorDialog(Activity_TranfertoList.this, R.string.error, resId, R.string.ok);
                    } catch (Exception e) {

                    }
                    break;
            }
        }

    };
    /**
     * Shows the clear button only while the trimmed search text is non-empty.
     */
    public TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(searchInput.getText().toString().trim())) {
                clearButton.setVisibility(View.INVISIBLE);
            } else {
                clearButton.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Empty because pull-down is disabled in initViews.
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
    }

    @Override
    protected boolean needsReceiver() {
        return false;
    }

    @Override
    protected void registerFilters(IntentFilter filter) {
        return;
    }

    @Override
    protected void releaseResources() {
        return;
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Moves to the next page before the request is built, since loadData reads pageStart.
        pageStart = pageStart + pageSize;

        // Keeps the last searched filter, so the next page continues the same search.
        loadData();
        // The flag must be true before the reply is handled, since handler uses it to choose
        // append over replace.
        loadingMore = true;
    }

    /*
     * fetch approvers from server
     */
    public void loadData() {
        // Only the non-"me" URL uses this encoded text; the "me" path passes searchText to
        // ServerUrlBuilder as typed.
        String encoderStr = null;

        try {
            encoderStr = URLEncoder.encode(searchText, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String submit_url = "";

        // The "me" source builds its URL through ServerUrlBuilder from start, limit and filter
        // name-value pairs.
        if (TextUtils.equals("me", fromSource)) {
            submit_url = ServerUrlBuilder.getInstance().buildUrlForDocemp(
                    Activity_TranfertoList.this,
                    meUrl,
                    "start", pageStart + "",
                    "limit", pageSize + "", "filter", searchText);
        } else {
            String mUrl = CookieUtil.getPreferenceValue(Activity_TranfertoList.this, CookieUtil.LoginKeys.loginUrlKey,
                    CookieUtil.LoginKeys.loginUrlKey, Context.MODE_MULTI_PROCESS);
            String url = mUrl + "/app/comm/findtransferemps";
            String token = CookieUtil.getPreferenceValue(Activity_TranfertoList.this, CookieUtil.LoginKeys.loginKey,
                    CookieUtil.LoginKeys.tokenKey, Context.MODE_MULTI_PROCESS);
            String entity = CookieUtil.getPreferenceValue(Activity_TranfertoList.this,
                    CookieUtil.EntityKeys.entityKey, CookieUtil.EntityKeys.entityKey, Context.MODE_MULTI_PROCESS);
            CookieUtil.getTwoValues(Activity_TranfertoList.this,
                    CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey,CookieUtil.LoginKeys.docEmpKey,
                    Context.MODE_MULTI_PROCESS);
            submit_url = url;
            try {
                // Token and entity are URL-encoded here; docid, transtype and docemp are appended
                // as stored.
                submit_url = url + "?token=" + URLEncoder.encode(token, "utf-8") + "&filter=" + encoderStr + "&start="
                        + pageStart + "&limit=" + pageSize + "&entity="
                        + URLEncoder.encode(entity, "utf-8") + "&approver=" + AppConfig.approver +"&docid="+docId
                        + "&transtype=" + transType +"&docemp="+docEmp
                ;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // 日志中隐去token
        TaggedLogger.getInstance("Activity_TranfertoList").info("我得到的submit_url="
                + String.valueOf(submit_url).replaceAll("token=[^&]*", "token=***"));
        // handler is passed as the reply target; its cases 4864, 4865 and 4965 are the codes it
        // acts on.
        requester.fetchApprovers(handler, submit_url, this);
    }

    /**
     * Missing extras fall back to defaults: "" for selectedid, docid and transtype, "approve_pur"
     * for befrom, and the stored docemp value for docemp. Writes to navBar, so setupNavBar must
     * already have set it.
     */
    public void readIntentExtras() {
        Intent intent = getIntent();

        Map<String, String> docEmpMap = CookieUtil.getTwoValues(this, CookieUtil.LoginKeys.loginKey,
                CookieUtil.LoginKeys.tokenKey,CookieUtil.LoginKeys.docEmpKey, Context.MODE_MULTI_PROCESS);
        if (intent != null) {
            selectedId = intent.getStringExtra("selectedid") == null ? "" : intent.getStringExtra("selectedid");
            docEmp =  intent.getStringExtra("docemp") == null ?docEmpMap.get("docemp") : intent.getStringExtra("docemp");
            fromSource = intent.getStringExtra("befrom") == null ? "approve_pur" : intent.getStringExtra("befrom");
            docId = intent.getStringExtra("docid")==null? "" : intent.getStringExtra("docid");
            transType = intent.getStringExtra("transtype")==null? "" : intent.getStringExtra("transtype");
        }

        // Only the "me" source swaps the title for the cached substitute-employees string.
        if(TextUtils.equals("me",fromSource)){
            ResourceCache resourceCache = ResourceCache.getInstance(this);
            String title = resourceCache.getString2(R.string.ME_SubstituteEmployees);
            navBar.setTitle(title);
        }
    }

    public void applyHints() {
        ResourceCache resourceCache = ResourceCache.getInstance(this);
        searchInput.setHint(resourceCache.getString2(R.string.proj_search));
        searchButton.setText(resourceCache.getString2(R.string.proj_search));
    }

    public void bindListeners() {
        searchButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        searchInput.addTextChangedListener(this.searchWatcher);
        listView.setAdapter(adapter);
    }

    /**
     * Marks exactly the rows whose empId equals selectedId and clears the flag on all others.
     */
    public void updateSelection() {
        if (filteredItems.size() > 0) {
            for (EmployeeItem item : filteredItems) {
                item.setSelected(selectedId.equals(item.getEmpId()) ? true : false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A new search starts over at offset 0 with an emptied list; searchText keeps the
            // untrimmed input.
            case R.id.tv_searchBtn:
                if (requester.shouldRequest()) {
                    searchText = searchInput.getText().toString();
                    pageStart = 0;
                    pageSize = 12;
                    filteredItems.clear();
                    adapter.notifyDataSetChanged();
                    loadData();
                }
                break;
            // Only empties the field; the list and searchText stay as they were until the next
            // search.
            case R.id.ll_imgClear:
                searchInput.getText().clear();
                clearButton.setVisibility(View.INVISIBLE);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (requester.shouldRequest()) {
            EmployeeItem item = (EmployeeItem) listView.getAdapter().getItem(position);
            if (!item.isSelected()) {
                adapter.selectItem(position);
            }
            // Treats position as an index into filteredItems, the list the adapter was built over,
            // and clears every other row's selection.
            for (int i = 0; i < filteredItems.size(); i++) {
                EmployeeItem pi = filteredItems.get(i);
                if (i != position) {
                    pi.setSelected(false);
                }
            }
            adapter.notifyDataSetChanged();
            // The caller gets the chosen employee's name and id under the keys "name" and "id".
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("name", item.getEmpName());
            bundle.putString("id", item.getEmpId());
            intent.putExtras(bundle);

            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void initViews() {
        refreshLayout = findViewById(R.id.refresh_view);
        // Only pull-up paging is used, which is why onRefresh is empty.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        listView = (ListView) findViewById(R.id.listView);
        searchButton = (TextView) findViewById(R.id.tv_searchBtn);
        searchInput = (EditText) findViewById(R.id.et_search);
        clearButton = (LinearLayout) findViewById(R.id.ll_imgClear);
        // Built over filteredItems, which handler fills in place.
        adapter = new TransferAdapter(Activity_TranfertoList.this, filteredItems);
        this.bindListeners();
        this.applyHints();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.purchase_transfer_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Keeps the keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        showProgress(Activity_TranfertoList.this);
        // requester must exist before loadData runs, and readIntentExtras must set fromSource and
        // the doc fields before the URL is built.
        requester = new ApproverDataLoader();
        readIntentExtras();
        loadData();
    }

    @Override
    protected void setupNavBar(NavBarLayout navBar) {
        this.navBar = navBar;
        navBar.setTitle(R.string.pur_transfer);
        navBar.setHomeAsUp(this);
    }

    @Override
    protected void onBroadcastReceived(String action, int channelId, Bundle bundle) {
    }
}
