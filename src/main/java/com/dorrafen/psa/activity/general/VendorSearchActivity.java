/*
 * Lets the user pick a vendor from a server list that is paged twelve rows at a time and filtered
 * by the searched text. The chosen Vender_Model goes back to the caller as the "vendor" extra with
 * RESULT_OK. initData reads the server address, token and employee code from preferences and
 * builds the base findvendor query with buildUrl. It also creates the ExpenseDocumentParseData,
 * which loadData needs, before the first load. loadData appends start, limit and filter and passes
 * the request to that parser, whose replies arrive in messageHandler. A search resets offset to 0;
 * a pull-up advances it by pageSize and sets loadingMore, which tells the handler to append rather
 * than replace rows.
 */
package com.dorrafen.psa.activity.general;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltenex.R;
import com.seltenex.model.ExpenseDocumentParseData;
import com.seltenex.model.Vender_Model;
import com.seltenex.recycleview.PullToRefreshLayout;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.TaggedLogger;
import com.seltenex.tool.CommonUtils;
import com.seltenex.view.base.NavBarLayout;

import app.cache.lookup.ResourceCache;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// vendor
public class VendorSearchActivity extends com.seltenex.view.base.BaseActivity implements
        PullToRefreshLayout.OnRefreshListener {
    /**
     * Created in initData just before the first load; loadData calls it, so it must exist before
     * any request.
     */
    private ExpenseDocumentParseData parseData;
    private String logTag = "ProjectSearchActivity";

    /**
     * Rows shown in the list, built up across all pages of the current search; each reply wraps it
     * in a new adapter.
     */
    private List<Vender_Model> vendorList = new ArrayList<Vender_Model>();
    private com.dorrafen.psa.activity.general.VenderSearchAdapter adapter;

    private String uriType = null;// get the activity type which from the forward activity
    private String requestUrl = null;// request server url
    /**
     * offset is the zero-based start index and pageSize the limit; pages go 0, 12, 24, so the
     * third page sends start=24&limit=12.
     */
    private int offset = 0, pageSize = 12;
    /**
     * Holds the last searched text, which both the first load and later pages send as the filter.
     */
    private String filterText = "";

    private PullToRefreshLayout refreshView;
    private ListView listView;

    private EditText searchEdit;
    private TextView searchButton;
    private LinearLayout clearButton;

    private String token;
    private String docEmployee;
    private String serverUrl = null;
    /**
     * True while a pull-up page is outstanding; either reply code clears it.
     */
    private boolean loadingMore = false;
    /**
     * Index of the last row held before an append, or -1 when no jump is needed.
     */
    private int scrollPosition = -1;
    private boolean isDirty = false;
    /**
     * Passed unchanged to each new adapter; a missing extra becomes an empty string.
     */
    private String vendorSign = "";
    /**
     * Read in initData, but here the title search area is always shown and loadData always sends
     * the filter.
     */
    private boolean showSearchBar;
    private RelativeLayout titleFinderLayout;

    // message codes sent by the data parser
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Code 4864 carries the rows as a List<Vender_Model> in obj and the server's total
                // in arg1.
                case 4864:
                    // Pull-up is allowed again on every data reply and turned off below if this
                    // page ends the data; this is how paging resumes after a new search.
                    refreshView.setIscanPullUp(true);
                    if (loadingMore) {
                        refreshView.finishRefresh(0);
                    }
                    List<Vender_Model> list = (List<Vender_Model>) msg.obj;
                    int total = msg.arg1;
                    Log.i("tag", "o0o:" + total);
                    // The progress shown by initData is dismissed on each data reply.
                    dismissProgress();
                    if (!loadingMore) {
                        vendorList.clear();
                        if (list.size() > 0) {
                            vendorList.addAll(list);
                        }
                    } else {
                        if (list.size() > 0) {
                            // The last existing row is remembered so the list can be moved back to
                            // it after the adapter is replaced; with 24 rows shown this is 23.
                            scrollPosition = vendorList.size() - 1;
                            for (int i = 0; i < list.size(); i++) {
                                Vender_Model vender_Model = list.get(i);
                                TaggedLogger.getInstance(logTag).info(vender_Model);
                                for (int index = 0; index < vendorList.size(); index++) {
                                    Vender_Model rcd = vendorList.get(index);
                                    TaggedLogger.getInstance(logTag).info(rcd);
                                }
                                // A vendor the list already contains, by Vender_Model equality, is
                                // skipped, so an overlapping page adds no duplicates.
                                if (!vendorList.contains(vender_Model)) {
                                    vendorList.add(vender_Model);
                                }

                            }
                        }
                    }

                    loadingMore = false;
                    adapter = new VenderSearchAdapter(VendorSearchActivity.this, vendorList, vendorSign);
                    listView.setAdapter(adapter);
                    if (scrollPosition != -1) {
                        listView.setSelection(scrollPosition);
                    }
                    scrollPosition = -1;
                    // Pull-up is turned off once a page comes back short or the total is reached:
                    // with offset 12 and total 24, 24 <= 24 ends paging.
                    if (vendorList.size() < pageSize || total <= pageSize + offset) {
                        // The size test counts all rows held, so it ends paging early only when
                        // the first page is short; a first page of 7 rows stops pull-up at once.
                        refreshView.setIscanPullUp(false);
                    }
                    break;
                // Code 1 ends the refresh with result 1 and also clears loadingMore, so the next
                // data reply replaces rows instead of appending them.
                case 1:
                    refreshView.finishRefresh(1);
                    loadingMore = false;
                    break;
            }
        }

    };

    // click handling for the clear and search buttons
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                // clear the edit text view
                case R.id.ll_projectimgClear:
                    searchEdit.getText().clear();
                    clearButton.setVisibility(View.INVISIBLE);
                    break;
                // run the search with the current filter
                case R.id.selectproject_searchBtn:
                    if (CommonUtils.isDebounceElapsed()) {
                        filterText = searchEdit.getText().toString();
                        // A search only resets offset; pull-up is turned back on when the reply
                        // reaches the handler.
                        offset = 0;
                        TaggedLogger.getInstance(logTag).info("filter=" + filterText);
                        loadData(filterText);
                    }
                    break;
            }
        }
    };

    // return the selected vendor to the caller
    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row comes from the list's current adapter, the last one the handler installed.
            Vender_Model vend = (Vender_Model) listView.getAdapter().getItem(position);
            Intent intent = new Intent();
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("vendor", vend);
            intent.putExtras(mBundle);
            setResult(RESULT_OK, intent);
            finish();
        }
    };

    public TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Text made only of spaces counts as empty after trim, so the clear button stays
            // hidden.
            if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                // 文本框为空
                clearButton.setVisibility(View.INVISIBLE);
            } else {
                // 文本框有值了
                clearButton.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void onBroadcastReceived(String action, int flag, Bundle b) {

    }

    // build the request url; on an encoding error only the path is returned
    private String buildUrl(final String type) {

        // initData normally sets serverUrl already; it is read from preferences here only while
        // still null.
        if(serverUrl == null) {
            serverUrl = CookieUtil.getPreferenceValue(this,CookieUtil.LoginKeys.loginUrlKey,CookieUtil.LoginKeys.loginUrlKey, MODE_MULTI_PROCESS);
        }
        String entity = CookieUtil.getPreferenceValue(this, CookieUtil.Entity2Keys.entity2Key,CookieUtil.Entity2Keys.entity2Key, MODE_MULTI_PROCESS);
        // The type argument does not change the endpoint; every call targets findvendor with the
        // token, employee code and entity.
        String tempUrl = "/app/exp/findvendor";
        try {

            tempUrl = serverUrl + "/app/exp/findvendor?token=" + URLEncoder.encode(token, "utf-8") + "&docemp="
                    + URLEncoder.encode(docEmployee,"utf-8") + "&entity="
                    + URLEncoder.encode(entity,"utf-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return tempUrl;
    }

    // load data from server
    private void loadData(final String filter) {
        String tempUrl = null;
        try {
            // Start, limit and filter are always appended here; offset 24 with an empty filter
            // gives &start=24&limit=12&filter=.
            tempUrl = requestUrl + "&start=" + URLEncoder.encode(""+offset,"utf-8")+ "&limit="
                    + URLEncoder.encode(""+pageSize,"utf-8") + "&filter="
                    + URLEncoder.encode(filter,"utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        // The parser posts its reply to messageHandler; parseData must already be set, which
        // initData ensures.
        parseData.getVender(messageHandler, tempUrl, this);

        TaggedLogger logger = TaggedLogger.getInstance(logTag);
        // the query carries the session token, so only the path is logged
        String loggedUrl = tempUrl == null ? null : tempUrl.split("\\?", 2)[0];
        logger.info("tempUrl=" + loggedUrl);
    }

    @Override
    protected boolean needsReceiver() {
        return false;
    }

    @Override
    protected void registerFilters(IntentFilter filter) {

    }

    @Override
    public void onRefresh(PullToRefreshLayout refreshView) {
    }

    @Override
    public void onLoadMore(PullToRefreshLayout refreshView) {
        offset += pageSize;
        // Paging uses the last searched text, so every page matches the same query.
        loadData(filterText);
        // The flag must be true by the time the reply is handled, or the page would replace the
        // rows instead of being appended.
        loadingMore = true;
    }

    @Override
    protected void initViews() {
        refreshView = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        // Pull-down is off, so the empty onRefresh is never needed; only pull-up paging is used.
        refreshView.setIscanPullDown(false);
        refreshView.setOnRefreshListener(this);


        listView = (ListView) findViewById(R.id.content_listview);

        searchEdit = (EditText) findViewById(R.id.selectproject_edit);
        clearButton = (LinearLayout) findViewById(R.id.ll_projectimgClear);
        searchButton = (TextView) findViewById(R.id.selectproject_searchBtn);
        searchButton.setText(ResourceCache.getInstance(this).getString2(R.string.proj_search));
        titleFinderLayout = (RelativeLayout) findViewById(R.id.rll_title_finder);
        listView.setOnItemClickListener(itemClickListener);
        clearButton.setOnClickListener(clickListener);
        searchButton.setOnClickListener(clickListener);
        searchEdit.addTextChangedListener(textWatcher);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.selectprojectsearch_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Handler code 4864 dismisses this progress.
        showProgress(this);

        showSearchBar = CommonUtil.hasPversion(this);

        serverUrl = CookieUtil.getPreferenceValue(this, CookieUtil.LoginKeys.loginUrlKey,CookieUtil.LoginKeys.loginUrlKey, MODE_MULTI_PROCESS);

        Map<String, String> map = CookieUtil.getFourValues(this, CookieUtil.LoginKeys.loginKey,CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, CookieUtil.LoginKeys.tmFormatKey, null, MODE_MULTI_PROCESS);
        token = map.get("token");
        docEmployee = map.get("docemp");

        Intent intent = getIntent();
        if (intent != null) {
            uriType = intent.getStringExtra("UriType");

            // A missing type becomes an empty string, which buildUrl ignores anyway.
            uriType = uriType == null ? "" : uriType;

            requestUrl = buildUrl(uriType);

            vendorSign = intent.getStringExtra("vendor_sign") == null ? "" : intent.getStringExtra("vendor_sign");

        }

        titleFinderLayout.setVisibility(View.VISIBLE);
        // The parser is created here, after requestUrl is built and before the first loadData that
        // uses it.
        parseData = new ExpenseDocumentParseData();
        // load default data
        loadData(filterText);
    }

    @Override
    protected void setupNavBar(NavBarLayout bar) {
        bar.setHomeAsUp(this);
        bar.setTitle(ResourceCache.getInstance(this).getString2(R.string.pur_vendor));
    }

}
