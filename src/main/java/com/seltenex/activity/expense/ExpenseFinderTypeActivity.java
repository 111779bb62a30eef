/*
 * Lets the user search and page through expense types from the server and returns the one tapped
 * to the caller. initData starts the first request. loadTypeList builds the findtype URL from
 * stored login values, the filter and the start/limit window, and passes it with the handler to
 * ExpenseDocumentParseData. The handler replaces rows on a first load or search and appends new
 * ones on a pull-up. It then builds a new adapter, keeps the scroll position and enables pull-up
 * only while more rows remain. filterText is read from the box once, then changed only by the
 * search button, so paging keeps the last searched text.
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
import android.widget.TextView;

import com.seltenex.recycleview.PullToRefreshLayout;
import com.seltenex.R;
import com.seltenex.model.ExpenseDocumentParseData;
import com.seltenex.model.FailureMsgBean;
import com.seltenex.tool.TaggedLogger;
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
 * Handles its own clicks, row taps and pull events. Pull-down is turned off, so paging runs only
 * through onLoadMore.
 */
public class ExpenseFinderTypeActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener {
    private PullToRefreshLayout refreshLayout;
    private String logTag = ExpenseFinderTypeActivity.class.getSimpleName();
    /**
     * Starts as null, which is what makes the first loadTypeList call read the box.
     */
    private String filterText;// 查询条件

    private ListView listView;
    private EditText searchEdit;
    private LinearLayout clearLayout;
    private TextView searchButton;
    private ExpenseDocumentParseData documentParseData;
    /**
     * Rows shown in the list. They are replaced on a first load or search and extended on a
     * load-more, and each reply builds a new adapter over this list.
     */
    private List<ExpenseTypeModel> entries = new ArrayList<>();
    private ExpenseTypeAdapter adapter;

    /**
     * Offset of the requested page. It grows by limit on each pull-up and goes back to 0 on a new
     * search.
     */
    private int start = 0;
    /**
     * Page size, also used as the row count below which pull-up is turned off.
     */
    private int limit = 12;
    /**
     * Set by onLoadMore and cleared by each reply case, so only a reply to a pull-up appends.
     */
    private boolean loadingMore = false;

    /**
     * Replies are dropped once the activity is finishing, so no list or dialog is touched after it
     * closes.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler =new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isFinishing()) return;
            switch (msg.what) {
                // Success reply: rows in obj, total row count in arg1. Only a load-more has a
                // pull-up spinner running, so only then is it stopped.
                case 4867:
                    dismissProgress();
                    if (loadingMore) {
                        refreshLayout.finishRefresh(0);
                    }
                    List<ExpenseTypeModel> datas = (List<ExpenseTypeModel>) msg
                            .obj;
                    int totalcount = msg.arg1;
                    // First load or new search: the held rows are replaced, and an empty reply
                    // empties the list.
                    if (!loadingMore) {
                        entries.clear();
                        if (datas.size() > 0) {
                            entries.addAll(datas);
                        }
                    } else {
                        // Each new row is appended unless entries.contains already finds a match.
                        // The inner loop only logs every held row for each new one.
                        if (datas.size() > 0) {
                            for (int i = 0; i < datas.size(); i++) {
                                ExpenseTypeModel cdata = datas.get(i);
                                TaggedLogger.getInstance(logTag).info(cdata);
                                for (int j = 0; j < entries.size(); j++) {
                                    ExpenseTypeModel edata = entries.get(j);
                                    TaggedLogger.getInstance(logTag).info(edata);
                                }
                                if (!entries.contains(cdata)) {
                                    entries.add(cdata);
                                }
                            }
                        }
                    }
                    // Read before loadingMore is cleared. A load-more keeps the first visible row,
                    // for example row 7 stays at the top after the page is added, while a first
                    // load or search goes back to row 0. Without it, setting the new adapter would
                    // show the list from the top.
                    int firstVisible = loadingMore ? listView.getFirstVisiblePosition() : 0;
                    loadingMore = false;
                    // A new adapter over the same entries list is built on every reply rather than
                    // notifying the old one.
                    adapter = new ExpenseTypeAdapter(ExpenseFinderTypeActivity.this, entries);
                    listView.setAdapter(adapter);
                    listView.setSelection(firstVisible);
                    // Pull-up stops once a page reaches the total. For example, start 24, limit 12
                    // and total 36 give 36 <= 36. It is turned back on when a later reply has more rows.
                    if (entries.size() < limit
                            || totalcount <= start + limit) {
                        refreshLayout.setIscanPullUp(false);
                    } else {
                        refreshLayout.setIscanPullUp(true);
                    }
                    break;
                // Failure reply. Stopping the spinner and clearing loadingMore first lets the next
                // reply be handled as a first load, unless another pull-up sets the flag again.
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
                            CommonUtil.getInstance().showMessageDialog(ExpenseFinderTypeActivity.this,
                                    R.string.error, desc, R.string.ok, null,
                                    false);
                        }
                    } catch (Exception e) {
                    }
                    break;
                // Error reply carrying an int in arg1 for showErrorDialog. Paging state is reset
                // here the same way as in the failure case.
                case 4965:
                    if (loadingMore) {
                        refreshLayout.finishRefresh(0);
                        loadingMore = false;
                    }
                    try {
                        dismissProgress();
                        int desc = msg.arg1;
                        CommonUtil.getInstance().showErrorDialog(ExpenseFinderTypeActivity.this,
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
        // With pull-down off, onRefresh has no work, and only pull-up reaches onLoadMore.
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
        // Shows or hides the clear button as the box text changes.
        searchEdit.addTextChangedListener(textWatcher);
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
        // First page: start is 0 and filterText is still null, so the box text is read.
        loadTypeList();
    }

    @Override
    protected void setupNavBar(NavBarLayout navBar) {
        this.navBar = navBar;
        navBar.setTitle(R.string.expense_type);
        navBar.setHomeAsUp(this);
    }



    @Override
    protected void onBroadcastReceived(String action, int sign, Bundle extras) {

    }


    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Advances one page, for example from 0 to 12, and requests it. The flag set next makes
        // the handler append the reply.
        start += limit;
        loadTypeList();
        loadingMore = true;
    }

    @Override
    protected boolean needsReceiver() {
        return false;
    }

    @Override
    protected void registerFilters(IntentFilter intentFilter) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_projectimgClear:
                // Clears the box but not filterText, so pull-up paging still uses the last
                // searched text until a new search.
                searchEdit.getText().clear();// 清除文本框内容
                clearLayout.setVisibility(View.INVISIBLE);// 清除按钮 隐藏
                break;
            case R.id.selectproject_searchBtn:
                if (CommonUtil.isNetworkAvailable()) {

                    // Set before loading, so loadTypeList sends this text instead of doing its
                    // first-load read.
                    filterText = searchEdit.getText().toString();

                    // Back to the first page. The reply replaces the held rows unless a load-more
                    // is still pending.
                    start = 0;
                    TaggedLogger.getInstance(logTag).info("filter=" + filterText);
                    loadTypeList();
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped row comes from the adapter and is returned as the Serializable extra "data"
        // with RESULT_OK, then the screen closes.
        ExpenseTypeModel entity = (ExpenseTypeModel) parent.getAdapter()
                .getItem(position);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", entity);
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        this.finish();
    }

    public void loadTypeList() {
        // The box is read only for the first load; later loads use the text last searched.
        if (filterText == null) filterText = searchEdit.getText().toString();
        // The base comes from the stored login URL plus /app/exp/findtype. token, docemp and
        // entity come from stored preferences.
        String findproject_action = CookieUtil.getPreferenceValue(this, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey, MODE_MULTI_PROCESS)
                + "/app/exp/findtype";
        String entity = CookieUtil.getPreferenceValue(this, CookieUtil.EntityKeys.entityKey, CookieUtil.EntityKeys.entityKey, MODE_MULTI_PROCESS);


        Map<String, String> userMap = CookieUtil.getTwoValues(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey
                , CookieUtil.LoginKeys.docEmpKey, MODE_MULTI_PROCESS);
        try {
            findproject_action = findproject_action + "?token="
                    + URLEncoder.encode(userMap.get("token"), "utf-8")
                    + "&docemp="
                    + URLEncoder.encode(userMap.get("docemp"))
                    + "&entity=" + URLEncoder.encode(entity, "utf-8")
                    + "&filter=" + URLEncoder.encode(filterText, "utf-8")
                    + "&start=" + start + "&limit=" + limit;
        } catch (UnsupportedEncodingException e1) {
            // If encoding fails, the URL keeps only the base and path, and that is what gets sent.
            e1.printStackTrace();
        }
        // the session token is masked before logging
        TaggedLogger.getInstance(logTag).info("我得到的submit_url=" + findproject_action.replaceAll("token=[^&]*", "token=***"));
        // The reply arrives at the handler above through the handler passed here.
        documentParseData.getFindType(handler, findproject_action, this);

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

        @Override
        public void afterTextChanged(Editable s) {
            // Whitespace-only text counts as empty, so "  " hides the clear button.
            if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                clearLayout.setVisibility(View.INVISIBLE);
            } else {
                clearLayout.setVisibility(View.VISIBLE);
            }

        }
    };
}
