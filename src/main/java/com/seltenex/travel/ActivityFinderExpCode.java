/*
 * Lets the user search expense codes page by page and return one code to the calling screen.
 * initData shows progress and requests the first page. loadData builds a query from stored login
 * values, filterText and startIndex, and handler later receives the reply on the main thread. A
 * search click resets startIndex to 0 so the reply replaces the list, while pull-up (onLoadMore)
 * advances startIndex by pageSize so the reply is appended. startIndex, isLoadingMore and items
 * are shared by these paths, and a failed load-more rolls startIndex back. Tapping a row puts the
 * chosen code into the result intent and finishes.
 */
package com.seltenex.travel;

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
import android.widget.TextView;

import com.seltenex.recycleview.PullToRefreshLayout;
import com.seltenex.R;
import com.seltenex.model.FailureMsgBean;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.TaggedLogger;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import app.cache.lookup.ResourceCache;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 搜索EXPCODE
 */
public class ActivityFinderExpCode extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, PullToRefreshLayout.OnRefreshListener {

    private String logTag = ActivityFinderExpCode.class.getSimpleName();


    private ListView listView;
    private EditText searchEdit;
    private TextView searchButton;
    private PullToRefreshLayout refreshLayout;
    private ExpCodeAdapter adapter;
    /**
     * Filter sent with every page request. It changes only when search is clicked, so typing alone
     * does not alter what later pages ask for.
     */
    private String filterText = "";

    private LinearLayout clearLayout;
    /**
     * Offset of the last requested page, moving in steps of pageSize: 0, 12, 24 and so on.
     */
    private int startIndex = 0;
    private int pageSize = 12;
    /**
     * Row to scroll to after an append; -1 means no scroll is pending.
     */
    private int newItemStart = -1;
    /**
     * True while a pull-up request is outstanding. It tells the handler to append rather than
     * replace, and to stop the pull-up animation.
     */
    private boolean isLoadingMore=false;
    private TravelDataService dataLoader;

    /**
     * Backing list for every adapter built in the handler. It is rebuilt on each search and grown
     * on each load-more.
     */
    private List<ModelTravelExpCode> items = new ArrayList<>();

    @Override
    protected void registerFilters(IntentFilter filter) {

    }

    /**
     * Builds the paged query from stored login values and the filter of the last search, then asks
     * for one page, so every page matches the same query. The result comes back later through the
     * handler.
     */
    public void loadData(){
        String urlkey = CookieUtil.LoginKeys.loginUrlKey;
        String ip = CookieUtil.getPreferenceValue(this, urlkey, urlkey, Context.MODE_MULTI_PROCESS);
        String mysubmit_url = ip + "/app/travel/findexpcode";
        String entitykey = CookieUtil.EntityKeys.entityKey;
        String entity = CookieUtil.getPreferenceValue(this, entitykey, entitykey, Context.MODE_MULTI_PROCESS);
        // Only the "token" and "docemp" entries of this map are read below.
        Map<String, String> loginmap = CookieUtil.getTwoValues(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, Context.MODE_MULTI_PROCESS);

        try {
            mysubmit_url = mysubmit_url + "?" + "token=" + URLEncoder.encode(loginmap.get("token"), "utf-8") + "&" + "docemp="
                    + URLEncoder.encode(loginmap.get("docemp")) + "&" + "entity=" + URLEncoder.encode(entity, "utf-8")+"&filter="+
                    URLEncoder.encode(filterText,"utf-8")+ "&start=" + startIndex + "&limit=" + pageSize ;

        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        // log without the query, which carries the token
        int queryStart = mysubmit_url.indexOf('?');
        TaggedLogger.getInstance(logTag).info("我得到的submit_url=" + (queryStart < 0 ? mysubmit_url : mysubmit_url.substring(0, queryStart)));

        // The reply is not returned here; it is delivered later as a message to handler.
        dataLoader.getExpenseCodes(handler,mysubmit_url,this);
    }

    @Override
    protected boolean needsReceiver() {
        return false;
    }

    @Override
    protected void onBroadcastReceived(String action, int type, Bundle data) {

    }

    /**
     * Created with the default constructor during activity construction, so messages run on the
     * main thread, and only after the calling method, such as onLoadMore, has returned.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Replies that arrive after the screen has begun finishing, for example after a row
            // was picked, are dropped.
            if (isFinishing()){
                return;
            }

            switch (message.what) {
                // Success reply: obj holds the page and arg1 the total count reported for the
                // query.
                case 0x1300:
                    dismissProgress();
                    if (isLoadingMore) {
                        refreshLayout.finishRefresh(0);
                    }

                    List<ModelTravelExpCode> dataList = (List<ModelTravelExpCode>) message.obj;
                    int totalCount = message.arg1;
                    // A first page or a new search replaces the whole list, so results for an old
                    // filter never mix with a new one.
                    if (!isLoadingMore) {
                        items.clear();
                        if (dataList.size() > 0) {
                            items.addAll(dataList);
                        }
                    } else if (dataList.size() > 0) {
                        // Remembers the last old row so the view can jump there once the adapter
                        // is replaced; with 12 rows this is 11.
                        newItemStart = items.size() - 1;
                        for(int i = 0; i < dataList.size(); i++) {
                            ModelTravelExpCode anItem = dataList.get(i);
                            TaggedLogger.getInstance(logTag).info(anItem);
                            for (int j = 0; j < items.size(); j++) {
                                ModelTravelExpCode oldItem = items.get(j);
                                TaggedLogger.getInstance(logTag).info(oldItem);
                            }

                            // Rows already present according to equals are skipped, so overlapping
                            // pages add no duplicates.
                            if (!items.contains(anItem)) {
                                items.add(anItem);
                            }
                        }

                    }
                    isLoadingMore = false;
                    // A new adapter resets the scroll position, which is why newItemStart is
                    // applied right after setAdapter.
                    adapter = new ExpCodeAdapter(ActivityFinderExpCode.this, items);
                    listView.setAdapter(adapter);
                    if (newItemStart >= 0) {
                        listView.setSelection(newItemStart);
                        newItemStart = -1;
                    }
                    // Pull-up stops when the list holds less than one page or the count says
                    // nothing remains. For example, start 24, size 12 and total 36 gives 36 <= 36.
                    if (items.size() < pageSize || totalCount <= startIndex + pageSize) {
                        //已经是最后一页
                        refreshLayout.setIscanPullUp(false);
                    } else {
                        refreshLayout.setIscanPullUp(true);
                    }

                    break;
                // Failure reply with a described reason in obj.
                case 0x1301:
                    try {
                        dismissProgress();
                        // Undoes the page advance, so the next pull asks for the same page again.
                        endFailedLoadMore();
                        FailureMsgBean failureMsgBean = (FailureMsgBean) message.obj;
                        if (failureMsgBean != null) {
                            String desc = failureMsgBean.getDesc();
                            CommonUtil.getInstance().showMessageDialog(ActivityFinderExpCode.this, R.string.error, desc, R.string.ok, null, false);
                        }
                    } catch (Exception ex) {

                    }

                    break;
                // Error reply carrying a string resource id in arg1.
                case 0x1365:
                    try {
                        dismissProgress();
                        endFailedLoadMore();
                        int ld = message.arg1;
                        CommonUtil.getInstance().showErrorDialog(ActivityFinderExpCode.this, R.string.error, ld, R.string.ok);

                    } catch (Exception ex) {

                    }

                    break;
            }

        }
    };



    /**
     * Shows the clear button only when the trimmed text is not empty, so a field holding only
     * spaces keeps it hidden.
     */
    public TextWatcher filterWatcher = new TextWatcher() {

        public void afterTextChanged(Editable s) {
            String str = searchEdit.getText().toString().trim();

            if (TextUtils.isEmpty(str)) {
                clearLayout.setVisibility(View.INVISIBLE);
            } else {
                clearLayout.setVisibility(View.VISIBLE);
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }
    };

    @Override
    protected void releaseResources() {

    }

    /**
     * Rolls back the advance made by onLoadMore, for example from 24 to 12, and clears the flag.
     * It does nothing when the failed request was a first page or a search.
     */
    private void endFailedLoadMore() {
        if (isLoadingMore) {
            refreshLayout.finishRefresh(0);
            startIndex = startIndex - pageSize;
            isLoadingMore = false;
        }
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        startIndex = startIndex + pageSize;
        loadData();
        // The flag is set after loadData but still before the reply is handled, because the
        // handler runs on the main thread after this method returns.
        isLoadingMore=true;
    }

    /**
     * Left empty because pull-down is turned off in initViews.
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.selectproject_searchBtn:
                // Taps that come within the debounce window are ignored.
                if (CommonUtils.isDebounceElapsed()) {
                    // The filter is trimmed, so "  a " is sent as "a".
                    filterText = searchEdit.getText().toString().trim();
                    // Restarting at offset 0 asks for the first page of the new filter.
                    startIndex=0;
                    TaggedLogger.getInstance(logTag).info("filter="+filterText);
                    loadData();
                }

                break;
            case R.id.ll_projectimgClear:
                Editable editable = searchEdit.getText();
                // Clearing the text also fires filterWatcher; filterText keeps its old value until
                // the next search.
                editable.clear();
                clearLayout.setVisibility(View.INVISIBLE);

                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read through the current adapter, which wraps items.
        ModelTravelExpCode expcode = (ModelTravelExpCode) listView.getAdapter().getItem(position);
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        // The caller reads the choice under the key "expcode".
        bundle.putSerializable("expcode",expcode );
        data.putExtras(bundle);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void initViews() {
        // Paging uses only pull-up; pull-down is disabled here.
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        listView = (ListView) findViewById(R.id.content_listview);
        searchEdit = (EditText) findViewById(R.id.selectproject_edit);

        clearLayout = (LinearLayout) findViewById(R.id.ll_projectimgClear);
        searchButton = (TextView) findViewById(R.id.selectproject_searchBtn);
        searchButton.setText(ResourceCache.getInstance(this).getString2(R.string.proj_search));

        listView.setOnItemClickListener(this);
        clearLayout.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        searchEdit.addTextChangedListener(filterWatcher);
    }

    @Override
    protected int getLayoutId() {
        // Shares its layout with the location finder, and the view ids in initViews come from that
        // layout.
        return R.layout.travel_finderlocation_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Progress stays shown until the handler dismisses it on success or on either failure.
        showProgress(this);
        dataLoader=new TravelDataService();
        loadData();
    }

    @Override
    protected void setupNavBar(NavBarLayout layout) {
        this.navBar = layout;
        navBar.setTitle(R.string.expensecode);
        navBar.setHomeAsUp(this);
    }
}
