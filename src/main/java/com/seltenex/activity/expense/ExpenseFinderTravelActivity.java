/*
 * Shows a searchable, paged list of travel entries fetched from the server and hands the one the
 * user taps back to the calling screen. initData reads the exptype extra and starts the first
 * load. loadTravelList builds the query URL from stored login values, the search box and the
 * start/limit window, then passes it with the handler to ExpenseDocumentParseData. The handler
 * runs on each reply: it replaces or appends rows, builds a new adapter and turns pull-up on or
 * off. start, loadingMore and appendStart are shared by onLoadMore, the search button and the
 * handler, and together they decide whether a reply replaces or extends the list.
 */
package com.seltenex.activity.expense;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.seltenex.model.ExpenseDocumentParseData;
import com.seltenex.model.FailureMsgBean;
import com.seltenex.tool.TaggedLogger;
import com.seltenex.travel.ModelTravelEntry;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import app.cache.lookup.ResourceCache;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CookieUtil;

/**
 * Acts as its own click, row-tap and pull listener. Pull-down is switched off in initViews, so
 * paging runs only through onLoadMore.
 */
public class ExpenseFinderTravelActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener {
    private PullToRefreshLayout refreshLayout;
    private String logTag = ExpenseFinderTravelActivity.class.getSimpleName();
    /**
     * Overwritten from the search box at the start of every loadTravelList call, so the box text
     * at request time is what gets sent.
     */
    private String filterText;// 查询条件

    private ListView listView;
    private EditText searchEdit;
    private LinearLayout clearLayout;
    private TextView searchButton;
    /**
     * Sends the list request and posts the reply to handler. It is created in initData before the
     * first loadTravelList call, which needs it.
     */
    private ExpenseDocumentParseData documentParseData;
    /**
     * Rows shown in the list. They are cleared on a first load or new search and grown on a
     * load-more, and a new adapter is built over this same list after each reply.
     */
    private List<ModelTravelEntry> entries = new ArrayList<>();
    private TravelListAdapter adapter;

    private RelativeLayout titleLayout;

    /**
     * Offset of the page requested. onLoadMore raises it by limit and the search button sets it
     * back to 0, so the third page is reached as 0, then 12, then 24.
     */
    private int start = 0;
    /**
     * Page size. It is also the row count below which pull-up is switched off.
     */
    private int limit = 12;
    /**
     * Index of the last row held before a page is appended, e.g. 12 rows held gives 11. The list
     * is scrolled back to it after the new adapter is set; it is -1 when there is no append.
     */
    private int appendStart = -1;

    /**
     * True while a pull-up load is pending. The handler appends instead of replacing when it is
     * set, then clears it.
     */
    private boolean loadingMore = false;
    /**
     * Expense type taken from the launching intent. It is empty when the extra is absent and is
     * sent as the exptype query value.
     */
    private String exptype = "";

    /**
     * Messages are dropped once isFinishing is true, so a reply that arrives after the screen
     * closes touches no view and opens no dialog.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isFinishing()) return;
            switch (msg.what) {
                // Success reply: the rows come in obj and the server's total row count in arg1.
                case 4867:
                    dismissProgress();
                    // Only a load-more has a pull-up spinner to stop. A first load or a new search
                    // ends with dismissProgress alone.
                    if (loadingMore) {
                        refreshLayout.finishRefresh(0);
                    }
                    List<ModelTravelEntry> datas = (List<ModelTravelEntry>) msg
                            .obj;
                    int totalcount = msg.arg1;
                    // First load or new search: the held rows are replaced, so an empty reply
                    // leaves an empty list.
                    if (!loadingMore) {
                        entries.clear();
                        if (datas.size() > 0) {
                            entries.addAll(datas);
                        }
                    } else {
                        // Load-more: each new row is appended unless entries.contains already
                        // finds a match, so a row that comes back again is not shown twice.
                        if (datas.size() > 0) {
                            appendStart = entries.size() - 1;
                            for (int i = 0; i < datas.size(); i++) {
                                ModelTravelEntry cdata = datas.get(i);
                                TaggedLogger.getInstance(logTag).info(cdata);
                                // Only logs every held row once for each incoming row. For 12 new
                                // rows on 24 held rows, that is at least 288 log calls.
                                for (int j = 0; j < entries.size(); j++) {
                                    ModelTravelEntry edata = entries.get(j);
                                    TaggedLogger.getInstance(logTag).info(edata);
                                }
                                if (!entries.contains(cdata)) {
                                    entries.add(cdata);
                                }
                            }
                        }
                    }
                    // Cleared here, so the next reply is treated as a fresh load unless onLoadMore
                    // sets the flag again.
                    loadingMore = false;
                    // A new adapter is built on each reply, for both kinds of load, instead of
                    // notifying the old one.
                    adapter = new TravelListAdapter(ExpenseFinderTravelActivity.this, entries);
                    listView.setAdapter(adapter);
                    if (appendStart != -1) {
                        listView.setSelection(appendStart);
                    }
                    // Reset so a later first load or search does not reuse an old scroll target.
                    appendStart = -1;
                    // Pull-up turns off on a short list or when this page reaches the total. For
                    // example, start 12, limit 12 and total 20 give 20 < 24. Otherwise it is turned
                    // back on.
                    if (entries.size() < limit
                            || totalcount <= start + limit) {
                        refreshLayout.setIscanPullUp(false);
                    } else {
                        refreshLayout.setIscanPullUp(true);
                    }
                    break;
                // Failure reply. The spinner is stopped and loadingMore cleared first, so the next
                // reply replaces rows unless another pull-up sets the flag again.
                case 4869:
                    if (loadingMore) {
                        refreshLayout.finishRefresh(0);
                        loadingMore = false;
                    }
                    // Exceptions from the cast or the dialog are dropped. A null bean shows no
                    // dialog, but the progress is still dismissed.
                    try {
                        dismissProgress();
                        FailureMsgBean tag = (FailureMsgBean) msg.obj;
                        if (tag != null) {
                            String desc = tag.getDesc();
                            CommonUtil.getInstance().showMessageDialog(ExpenseFinderTravelActivity.this,
                                    R.string.error, desc, R.string.ok, null,
                                    false);
                        }
                    } catch (Exception e) {
                    }
                    break;
                // Error reply: an int comes in arg1 and is passed straight to showErrorDialog.
                case 4965:
                    try {
                        dismissProgress();
                        int desc = msg.arg1;
                        CommonUtil.getInstance().showErrorDialog(ExpenseFinderTravelActivity.this,
                                R.string.error, desc, R.string.ok);
                    } catch (Exception e) {
                    }
                    break;
            }
        }
    };

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void initViews() {
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        // With pull-down off, onRefresh has nothing to do, and only pull-up reaches onLoadMore.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        listView = (ListView) findViewById(R.id.content_listview);
        searchEdit = (EditText) findViewById(R.id.selectproject_edit);
        clearLayout = (LinearLayout) findViewById(R.id.ll_projectimgClear);
        searchButton = (TextView) findViewById(R.id.selectproject_searchBtn);
        searchButton.setText(ResourceCache.getInstance(this).getString(
                R.string.proj_search));
        listView.setOnItemClickListener(this);
        clearLayout.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        // Keeps the clear button's visibility in step with the box text.
        searchEdit.addTextChangedListener(textWatcher);
        titleLayout = (RelativeLayout) findViewById(R.id.rll_title_finder);
        // The layout's own title row is hidden; the nav bar set up in setupNavBar carries the
        // title.
        titleLayout.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.travel_finderlocation_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Every reply case calls dismissProgress, so this spinner closes on success and on both
        // error paths.
        showProgress(this);
        documentParseData = new ExpenseDocumentParseData();
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra becomes an empty string, so the query always carries an exptype
            // value.
            exptype = intent.getStringExtra("exptype") == null ? "" : intent.getStringExtra("exptype");
        }
        loadTravelList();
    }

    @Override
    protected void setupNavBar(NavBarLayout navBar) {
        this.navBar = navBar;
        navBar.setTitle(R.string.travelreq);
        navBar.setHomeAsUp(this);
    }


    @Override
    protected void onBroadcastReceived(String action, int sign, Bundle extras) {

    }

    @Override
    protected boolean needsReceiver() {
        return false;
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Moves the window one page on, for example from 12 to 24, and requests it. The flag set
        // next tells the handler to append this page.
        start += limit;
        loadTravelList();
        loadingMore = true;
    }

    @Override
    protected void registerFilters(IntentFilter intentFilter) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_projectimgClear:
                // Empties the box only. The list keeps its rows until the next search.
                searchEdit.getText().clear();// 清除文本框内容
                clearLayout.setVisibility(View.INVISIBLE);// 清除按钮 隐藏
                break;
            case R.id.selectproject_searchBtn:
                // Without a network, nothing happens: no request is sent and no message is shown.
                if (CommonUtil.isNetworkAvailable()) {

                    filterText = searchEdit.getText().toString();

                    // A new search starts from the first page. Its reply replaces the held rows,
                    // because loadingMore is false unless a load-more is still pending.
                    start = 0;
                    TaggedLogger.getInstance(logTag).info("filter=" + filterText);
                    loadTravelList();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row is taken from the adapter at the tapped position and returned as the
        // Serializable extra "data" with RESULT_OK, then the screen closes.
        ModelTravelEntry entity = (ModelTravelEntry) parent.getAdapter().getItem(position);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", entity);
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        this.finish();
    }

    /**
     * Builds the request from the stored login URL plus /app/exp/findtravellist and the stored
     * token, docemp and entity values, then sends it. The box is read on every call, so a
     * load-more after the text was edited but not searched sends the new text.
     */
    public void loadTravelList() {
        filterText = searchEdit.getText().toString();
        String findproject_action = CookieUtil.getPreferenceValue(this, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey, MODE_MULTI_PROCESS)
                + "/app/exp/findtravellist";
        String entity = CookieUtil.getPreferenceValue(this, CookieUtil.EntityKeys.entityKey, CookieUtil.EntityKeys.entityKey, MODE_MULTI_PROCESS);
        Map<String, String> userMap = CookieUtil.getTwoValues(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey
                , CookieUtil.LoginKeys.docEmpKey, MODE_MULTI_PROCESS);
        try {
            // The query carries the filter text and the page, start and limit, as well as token,
            // docemp, entity and exptype.
            findproject_action = findproject_action + "?token="
                    + URLEncoder.encode(userMap.get("token"), "utf-8")
                    + "&docemp="
                    + URLEncoder.encode(userMap.get("docemp"))
                    + "&entity=" + URLEncoder.encode(entity, "utf-8") + "&exptype=" + exptype
                    + "&filter=" + URLEncoder.encode(filterText, "utf-8") + "&start=" + start + "&limit=" + limit;
        } catch (UnsupportedEncodingException e1) {
            // If encoding fails, findproject_action keeps only the base and path, and that bare
            // URL is what gets sent.
            e1.printStackTrace();
        }
        // the session token is masked before logging
        TaggedLogger.getInstance(logTag).info("我得到的submit_url=" + findproject_action.replaceAll("token=[^&]*", "token=***"));
        // The reply reaches the handler above through the handler passed here.
        documentParseData.getFindTravel(handler, findproject_action, this);

    }

    public TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        // Whitespace-only text counts as empty, so "  " hides the clear button.
        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                clearLayout.setVisibility(View.INVISIBLE);
            } else {
                clearLayout.setVisibility(View.VISIBLE);
            }

        }
    };
}
