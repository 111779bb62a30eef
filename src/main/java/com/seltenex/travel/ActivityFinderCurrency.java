/*
 * Searches currencies page by page and returns the one the user taps to the caller. initData reads
 * the expense code and runs the first query. requestCurrencies builds a URL from stored login
 * values, filterText and pageOffset, then hands it with resultHandler to TravelDataService.
 * resultHandler either replaces the list after a search or appends unseen entries after a pull-up,
 * as flagged by loadingMore, and then rebuilds the adapter and may switch pull-up off. A row tap
 * returns that currency with RESULT_OK under "currency" and closes the screen.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltenex.recycleview.PullToRefreshLayout;
import com.seltenex.R;
import com.seltenex.model.FailureMsgBean;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.TaggedLogger;
import com.seltenex.view.base.NavBarLayout;
import com.seltenex.view.base.BaseActivity;
import app.cache.lookup.ResourceCache;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ActivityFinderCurrency extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener {
    private PullToRefreshLayout refreshLayout;
    private CurrencyAdapter currencyAdapter;
    private TravelDataService requestHelper;
    private RelativeLayout titleLayout;
    private ListView contentList;
    private LinearLayout clearLayout;
    private TextView searchButton;
    private EditText searchEdit;
    private String logTag = "ActivityFinderCurrency";
    /**
     * Start index sent as start. It grows by pageSize on each pull-up, is reset to 0 by a search,
     * and steps back by pageSize when a pull-up fails.
     */
    private int pageOffset = 0;
    /**
     * Sent as limit. With 12, the second page starts at 12 and the third at 24.
     */
    private int pageSize = 12;
    private int selectedIndex = -1;
    /**
     * True from onLoadMore until its result or failure is handled; it decides between appending
     * and replacing.
     */
    private boolean loadingMore = false;
    /**
     * Taken from the "expcode" extra, or empty when it is absent, and sent as the type parameter.
     */
    private String expCode = "";
    /**
     * Filter of the last search, not the live text. Pull-ups reuse it even if the field has been
     * edited since.
     */
    private String filterText = "";
    private List<ModelTravelCurrency> currencies = new ArrayList<>();
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (ActivityFinderCurrency.this.isFinishing()) {
                return;
            }

            switch (msg.what) {
                case 4866:
                    ActivityFinderCurrency.this.dismissProgress();
                    // obj must be a non-null list, because size() is called on it below without a
                    // guard or catch.
                    List<ModelTravelCurrency> dataModels = (List<ModelTravelCurrency>) msg.obj;
                    // The pull-up animation is ended only for a load-more result.
                    if (ActivityFinderCurrency.this.loadingMore) {
                        refreshLayout.finishRefresh(0);
                    }
                    List<ModelTravelCurrency> requestData = dataModels;
                    int requestOffset = msg.arg1;
                    // A search result replaces everything held, even when it is empty.
                    if (!ActivityFinderCurrency.this.loadingMore) {
                        ActivityFinderCurrency.this.currencies.clear();
                        if (requestData.size() > 0) {
                            ActivityFinderCurrency.this.currencies.addAll(requestData);
                        }
                    } else {
                        // Appended entries are skipped when contains finds them, which uses
                        // ModelTravelCurrency.equals. The inner loop only logs the held entries
                        // and does not change the list.
                        if (requestData.size() > 0) {
                            for (int i=0; i<requestData.size(); i++) {
                                ModelTravelCurrency dataModel = requestData.get(i);
                                TaggedLogger.getInstance(ActivityFinderCurrency.this.logTag).info(dataModel);
                                for (int j=0; j<ActivityFinderCurrency.this.currencies.size(); j++) {
                                    ModelTravelCurrency curDataModel =ActivityFinderCurrency.this.currencies.get(j);
                                    TaggedLogger.getInstance(ActivityFinderCurrency.this.logTag).info(curDataModel);
                                }
                                if (!ActivityFinderCurrency.this.currencies.contains(dataModel)) {
                                    ActivityFinderCurrency.this.currencies.add(dataModel);
                                }
                            }
                        }
                    }

                    ActivityFinderCurrency.this.loadingMore = false;
                    // Each result builds a new adapter over the same currencies list.
                    ActivityFinderCurrency.this.currencyAdapter = new CurrencyAdapter(ActivityFinderCurrency.this, ActivityFinderCurrency.this.currencies);
                    ActivityFinderCurrency.this.contentList.setAdapter(ActivityFinderCurrency.this.currencyAdapter);

                    // Pull-up stops when fewer than pageSize currencies are held, or when msg.arg1
                    // is at most pageOffset + pageSize. With pageSize 12 and pageOffset 24, an arg1
                    // of 36 or less stops it. A new search turns it back on.
                    if (ActivityFinderCurrency.this.currencies.size() < ActivityFinderCurrency.this.pageSize || requestOffset <= ActivityFinderCurrency.this.pageOffset + ActivityFinderCurrency.this.pageSize) {
                        refreshLayout.setIscanPullUp(false);
                    }
                    break;

                case 4965:
                    try {
                        ActivityFinderCurrency.this.dismissProgress();
                        endFailedLoadMore();
                        CommonUtil.getInstance().showErrorDialog(ActivityFinderCurrency.this, R.string.error, msg.arg1, R.string.ok);
                    } catch (Exception ex) {
                        // 忽略
                    }
                    break;

                case 4865:
                    try {
                        ActivityFinderCurrency.this.dismissProgress();
                        endFailedLoadMore();
                        FailureMsgBean failureMsgBean = (FailureMsgBean) msg.obj;
                        // A null bean shows no dialog, though the progress and any pending pull-up
                        // are still ended.
                        if (failureMsgBean != null) {
                            String errorStringServer = failureMsgBean.getDesc();
                            CommonUtil.getInstance().showMessageDialog(ActivityFinderCurrency.this, R.string.error, errorStringServer, R.string.ok, null, false);
                        }
                    } catch (Exception ex) {
                        // 忽略
                    }
                    break;
            }
        }
    };


    @Override
    protected boolean needsReceiver() {
        return false;
    }

    @Override
    protected void registerFilters(IntentFilter filter) {

    }


    @Override
    protected void initViews() {
        refreshLayout = findViewById(R.id.refresh_view);
        // Only pull-up loading is used here, so onRefresh has nothing to do.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        titleLayout = findViewById(R.id.rll_title_finder);
        contentList =  findViewById(R.id.content_listview);
        searchEdit =  findViewById(R.id.selectproject_edit);
        clearLayout =  findViewById(R.id.ll_projectimgClear);
        searchButton =  findViewById(R.id.selectproject_searchBtn);
        searchButton.setText(ResourceCache.getInstance(this).getString2(R.string.proj_search));
        contentList.setOnItemClickListener(this);
        clearLayout.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        searchEdit.addTextChangedListener(searchWatcher);
        // The finder title row is hidden on this screen.
        titleLayout.setVisibility(ListView.GONE);
    }
    public TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Whitespace alone counts as empty because of trim, so the clear button stays hidden
            // until real text is typed.
            if (TextUtils.isEmpty(ActivityFinderCurrency.this.searchEdit.getText().toString().trim())) {
                ActivityFinderCurrency.this.clearLayout.setVisibility(View.INVISIBLE);
            } else {
                ActivityFinderCurrency.this.clearLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.travel_finderlocation_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        showProgress(this);
        requestHelper = new TravelDataService();
        Intent intent = getIntent();
        if (intent != null) {
            expCode = intent.getStringExtra("expcode") == null ? "":intent.getStringExtra("expcode");
        }
        requestCurrencies();
    }

    /**
     * Builds the query from stored login values, the filter of the last search and the page.
     * URLEncoder.encode throws NullPointerException on null, and the catch does not cover it, so
     * token, docemp and entity must be present.
     */
    public void requestCurrencies() {
        String loginUrl = CookieUtil.getPreferenceValue(this, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        String submit_url = loginUrl + "/app/travel/findcurrency";
        String entity = CookieUtil.getPreferenceValue(this, CookieUtil.EntityKeys.entityKey, CookieUtil.EntityKeys.entityKey, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        Map<String, String> nameValues = CookieUtil.getTwoValues(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        try {
            // Token, docemp and entity come from stored login data. With pageOffset 24 and
            // pageSize 12, the query ends in &start=24&limit=12.
            submit_url += "?token=" + URLEncoder.encode(nameValues.get("token"), "utf-8");
            submit_url += "&docemp=" + URLEncoder.encode(nameValues.get("docemp"), "utf-8") + "&entity=" + URLEncoder.encode(entity, "utf-8") + "&type=" + URLEncoder.encode(expCode, "utf-8");
            submit_url += "&filter=" + URLEncoder.encode(filterText, "utf-8") + "&start=" + pageOffset + "&limit=" + pageSize;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Only the base endpoint is logged, without the query string.
        TaggedLogger.getInstance(this.logTag).info("我得到的submit_url=" + loginUrl + "/app/travel/findcurrency");
        this.requestHelper.getCurrencies(this.resultHandler, submit_url, this);
    }

    @Override
    protected void setupNavBar(NavBarLayout navBar) {
        this.navBar = navBar;
        navBar.setTitle(R.string.currency);
        navBar.setHomeAsUp(this);
    }

    @Override
    protected void onBroadcastReceived(String action, int state, Bundle bundle) {

    }

    @Override
    protected void releaseResources() {

    }

    /**
     * A failed pull-up ends its animation and takes its page back, so the next search replaces
     * the list and the next pull-up asks for the same page again.
     */
    private void endFailedLoadMore() {
        if (loadingMore) {
            refreshLayout.finishRefresh(0);
            pageOffset -= pageSize;
            loadingMore = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_projectimgClear:
                // Clearing the field does not rerun the search; filterText keeps its old value
                // until the search button is pressed.
                searchEdit.getText().clear();
                clearLayout.setVisibility(View.INVISIBLE);
                break;

            case R.id.selectproject_searchBtn:// 查询
                // Debounced. The typed text becomes the filter. Resetting pageOffset to 0 while
                // loadingMore is false makes the result replace the list.
                if (CommonUtils.isDebounceElapsed()) {
                    filterText = searchEdit.getText().toString();
                    pageOffset = 0;
                    refreshLayout.setIscanPullUp(true);
                    TaggedLogger.getInstance(this.logTag).info("filter=16843035");
                    requestCurrencies();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Advances one page before the request, so with pageSize 12 an offset of 0 becomes 12.
        // loadingMore is set after the call, and resultHandler reads it to append rather than
        // replace.
        this.pageOffset += this.pageSize;
        requestCurrencies();
        this.loadingMore = true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row is read from the adapter currently set on the list, which wraps the currencies
        // list built by the last result.
        ModelTravelCurrency currency = (ModelTravelCurrency) this.contentList.getAdapter().getItem(position);
        Intent finderIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("currency", currency);
        finderIntent.putExtras(bundle);
        setResult(RESULT_OK, finderIntent);
        finish();
    }
}
