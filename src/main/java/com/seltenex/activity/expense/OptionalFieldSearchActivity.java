/*
 * Lets the user search the server for values of one optional field and returns the picked value to
 * the calling activity. initData reads login preferences and Intent extras, builds the base URL
 * through buildOptionsUrl, and sends the first request. requestData appends the field, filter and
 * paging parameters and passes the URL to ExpenseParseData.fetchFieldValues together with
 * resultHandler. resultHandler replaces or extends the shared results list according to
 * loadingMore, rebuilds the adapter and enables pull-up paging only while more rows remain.
 * Tapping a row puts that model in the result Intent and finishes.
 */
package com.seltenex.activity.expense;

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
import com.seltenex.recycleview.PullToRefreshLayout;
import com.seltenex.R;
import com.seltenex.model.FailureMsgBean;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.TaggedLogger;
import com.seltenex.tool.TitledDialog;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The activity used to search a optional field by keyword from server and
 * finally select a field value from the searched list by user.
 */
public class OptionalFieldSearchActivity extends BaseActivity implements
        PullToRefreshLayout.OnRefreshListener {

    private String logTag = "OptionalFieldSearchActivity";

    private ListView listView;

    /**
     * Set in initData just before the first requestData call; requestData calls it without a null
     * check.
     */
    private ExpenseParseData searchRequest;

    /**
     * The list the adapter shows. A fresh search result clears it first, and a load-more result
     * appends to it.
     */
    private List<OptionalfieldsModel> results = new ArrayList<OptionalfieldsModel>();

    private OptionalFieldAdapter resultAdapter;

    /**
     * Built once in initData by showProgressDialog and shown by every requestData. The result
     * handler and onDestroy dismiss it.
     */
    private TitledDialog progressDialog2;
    private String searchKey = null;
    private String searchUrl = null;
    private String token, docEmp;
    private int modelId, viewId;
    private String modelType;

    /**
     * Start row sent to the server. Each load-more adds pageSize, so pages start at 0, 12, 24, and
     * the search button resets it to 0.
     */
    private int pageOffset = 0;
    private int pageSize = 12;
    private String filterText = "";
    private String serverUrl = null;

    /**
     * Set by onLoadMore after its request and cleared by both handler branches. It decides whether
     * a result replaces or extends results, and whether the pull-up spinner must be finished.
     */
    private boolean loadingMore = false;
    /**
     * -1 means no jump. After a load-more result it holds the index of the last row shown before
     * the new rows; it is used for setSelection and then reset to -1.
     */
    private int scrollPosition = -1;

    private String optionalField = "";
    private String fieldType = "";
    private String fieldValue = "";
    private String fieldDigits = "";
    private String fieldDescription = "";

    private RelativeLayout titleLayout;

    private LinearLayout clearLayout;

    private EditText searchEdit;

    private TextView searchButton;
    private PullToRefreshLayout refreshLayout;

    /**
     * Only builds and configures the dialog; requestData shows it later. Touching outside the
     * dialog does not cancel it.
     */
    private void showProgressDialog() {
        progressDialog2 = new TitledDialog(this, R.layout.progress_dialog);
        progressDialog2.setTitleResId(R.string.loading);
        progressDialog2.setProgressBarId(R.id.progress);
        progressDialog2.setCanceledOnTouchOutside(false);
    }

    /**
     * Dismisses only when the dialog exists and is visible, so onDestroy can call it even if no
     * request was ever made.
     */
    private synchronized void dismissProgressDialog() {

        if (progressDialog2 != null && progressDialog2.isShowing())
            progressDialog2.dismiss();

    }

    /**
     * Loads serverUrl from preferences if it is still null, reads the entity preference, and
     * appends token, docemp and entity, each URL-encoded as UTF-8. If encoding throws, the bare
     * path /app/comm/findoptfvalues is returned instead of a full URL.
     */
    private String buildOptionsUrl(String key) {
        if (serverUrl == null) {
            String pkey = CookieUtil.LoginKeys.loginUrlKey;
            serverUrl = CookieUtil.getPreferenceValue(this, pkey, pkey,
                    MODE_MULTI_PROCESS);
        }

        String entityKey = CookieUtil.Entity2Keys.entity2Key;
        String entity2 = CookieUtil.getPreferenceValue(this, entityKey,
                entityKey, MODE_MULTI_PROCESS);

        String ret = "/app/comm/findoptfvalues";
        try {
            ret = serverUrl + "/app/comm/findoptfvalues" + "?" + "token="
                    + URLEncoder.encode(token, "utf-8") + "&docemp="
                    + URLEncoder.encode(docEmp, "utf-8") + "&entity="
                    + URLEncoder.encode(entity2, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Adds optfield, filter, start and limit to searchUrl. The "" + prefix turns a null value into
     * the text "null" instead of passing null to encode. Example: pageOffset 12 and pageSize 12
     * end the URL with &start=12&limit=12.
     */
    private void requestData(String filter) {
        String url = null;
        try {
            url = searchUrl + "&optfield="
                    + URLEncoder.encode("" + optionalField, "utf-8")
                    + "&filter=" + URLEncoder.encode("" + filter, "utf-8")
                    + "&start=" + pageOffset + "&limit=" + pageSize;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Showing the dialog is wrapped in try so that a failure to show it does not stop the
        // request below.
        try {
            progressDialog2.show();
        } catch (Exception e) {
            // Do nothing
        }
        searchRequest.fetchFieldValues(resultHandler, url, this);

    }

    @Override
    protected boolean needsReceiver() {
        return false;
    }

    @Override
    protected void registerFilters(IntentFilter filter) {

    }

    /**
     * Advances pageOffset before building the URL, so each pull-up asks for the next pageSize rows
     * using the text now in the box.
     */
    @Override
    public void onLoadMore(PullToRefreshLayout refreshView) {
        pageOffset = pageOffset + pageSize;
        filterText = searchEdit.getText().toString();
        requestData(filterText);
        loadingMore = true;
    }

    /**
     * Pull-down is turned off in initViews, so this callback has nothing to do.
     */
    @Override
    public void onRefresh(PullToRefreshLayout refreshView) {

    }

    @Override
    protected void releaseResources() {

    }

    /**
     * The dialog is dismissed before the base class tears the activity down.
     */
    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        super.onDestroy();
    }

    /**
     * Sets up the pull-to-refresh layout for pull-up loading only and attaches the row, click and
     * text listeners declared as fields below. The search button text comes from ResourceCache.
     */
    @Override
    protected void initViews() {
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        refreshLayout.setIscanPullDown(false);// 取消下拉
        refreshLayout.setOnRefreshListener(this);
        listView = (ListView) findViewById(R.id.content_listview);
        searchEdit = (EditText) findViewById(R.id.selectproject_edit);
        clearLayout = (LinearLayout) findViewById(R.id.ll_projectimgClear);
        searchButton = (TextView) findViewById(R.id.selectproject_searchBtn);
        searchButton.setText(ResourceCache.getInstance(this).getString2(R.string.proj_search));
        titleLayout = (RelativeLayout) findViewById(R.id.rll_title_finder);
        titleLayout.setVisibility(View.VISIBLE);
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
    protected void onBroadcastReceived(String action, int respState,
            Bundle intent) {

    }

    /**
     * Order matters. The dialog is built first because requestData shows it, and the token and
     * docemp values are read before buildOptionsUrl encodes them. searchRequest is set before the
     * first requestData. The title change expects navBar to have been stored by setupNavBar.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        showProgressDialog();

        String pkey = CookieUtil.LoginKeys.loginUrlKey;

        serverUrl = CookieUtil.getPreferenceValue(this, pkey, pkey,
                MODE_MULTI_PROCESS);

        Map<String, String> baseValues = CookieUtil.getFourValues(this,
                CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey,
                CookieUtil.LoginKeys.docEmpKey,
                CookieUtil.LoginKeys.tmFormatKey, null, MODE_MULTI_PROCESS);
        token = baseValues.get("token");
        docEmp = baseValues.get("docemp");

        Intent intent = getIntent();
        if (intent != null) {
            optionalField = intent.getStringExtra("optfield") == null ? ""
                    : intent.getStringExtra("optfield");
            fieldType = intent.getStringExtra("type") == null ? "" : intent
                    .getStringExtra("type");
            fieldValue = intent.getStringExtra("value") == null ? "" : intent
                    .getStringExtra("value");
            fieldDigits = intent.getStringExtra("digits") == null ? ""
                    : intent.getStringExtra("digits");
            fieldDescription = intent.getStringExtra("optfielddesc") == null ? ""
                    : intent.getStringExtra("optfielddesc");
            modelType = intent.getStringExtra("modelType");
            // modelID and viewID default to 0; itemClickListener copies them onto the picked
            // model.
            modelId = intent.getIntExtra("modelID", 0);
            viewId = intent.getIntExtra("viewID", 0);
            if (!TextUtils.isEmpty(fieldDescription)) {
                navBar.setTitle(fieldDescription);
            }
            searchUrl = buildOptionsUrl(searchKey);
        }

        searchRequest = ExpenseParseData.getInstance();

        // Start request with the server.
        requestData(filterText);

    }

    @Override
    protected void setupNavBar(NavBarLayout bar) {
        navBar = bar;
        navBar.setHomeAsUp(this);
    }

    /**
     * Handles fetch results by their what code. 4963 carries a List of OptionalfieldsModel in obj
     * and a row count in arg1. 4964 carries a FailureMsgBean in obj. Other codes are ignored.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 4963:
                if (loadingMore) {
                    refreshLayout.finishRefresh(0);
                }
                dismissProgressDialog();
                List<OptionalfieldsModel> ds = (List<OptionalfieldsModel>) msg.obj;
                TaggedLogger.getInstance(logTag).info("ds=" + ds);
                int rcounter = msg.arg1;
                // A fresh search replaces the whole list. On load-more, each incoming row is added
                // only if results.contains finds no equal row, so rows repeated across pages are
                // dropped according to OptionalfieldsModel equality.
                if (!loadingMore) {
                    results.clear();
                    if (ds.size() > 0) {
                        results.addAll(ds);
                    }
                } else {
                    if (ds.size() > 0) {
                        // Example: with 12 rows already shown, scrollPosition becomes 11, the last
                        // old row.
                        scrollPosition = results.size() - 1;
                        for (int i = 0; i < ds.size(); i++) {
                            OptionalfieldsModel a = ds.get(i);
                            TaggedLogger.getInstance(logTag).info(a);

                            for (int j = 0; j < results.size(); j++) {
                                OptionalfieldsModel b = results.get(j);
                                TaggedLogger.getInstance(logTag).info(b);
                            }

                            if (!results.contains(a)) {
                                results.add(a);
                            }
                        }
                    }
                }
                loadingMore = false;
                // A new adapter is built and set on every result, which moves the list back to the
                // top; the setSelection call below restores the position after a load-more.
                resultAdapter = new OptionalFieldAdapter(
                        OptionalFieldSearchActivity.this, results, fieldType,
                        fieldValue, fieldDigits);
                listView.setAdapter(resultAdapter);
                if (scrollPosition != -1) {
                    listView.setSelection(scrollPosition);
                }
                scrollPosition = -1;
                // Pull-up stays on only when at least one full page is held and arg1 reaches past
                // the page just requested. Example: with offset 0, size 12, 12 rows and arg1 30,
                // the test 30 >= 12 passes; at offset 24, 30 >= 36 fails and pull-up is turned
                // off.
                if (results.size() >= pageSize
                        && rcounter >= (pageOffset + pageSize)) {
                    refreshLayout.setIscanPullUp(true);
                } else {
                    refreshLayout.setIscanPullUp(false);
                }
                break;
            case 4964:
                // A failure also ends any pull-up with state 1 and clears loadingMore. The cast
                // and the dialog are inside try, so an obj of another type just skips the message.
                refreshLayout.finishRefresh(1);
                dismissProgressDialog();
                loadingMore = false;

                try {
                    FailureMsgBean failureMsg = (FailureMsgBean) msg.obj;
                    String errorMessage = failureMsg.getDesc();
                    CommonUtil.getInstance().showMessageDialog(
                            OptionalFieldSearchActivity.this,
                            R.string.error,
                            errorMessage,
                            R.string.ok,
                            null,
                            false
                    );
                } catch (Exception e) {
                    // Do nothing
                }
                break;
            default:
                break;
            }
        }
    };

    /**
     * When the button or clear layout is clicked,respond to it and execute the
     * specific event.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        // The clear area empties the box and hides itself. A search runs only when
        // CommonUtils.isDebounceElapsed allows it, and it resets pageOffset to 0 so results
        // restart from the first row.
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.ll_projectimgClear: {// delete content in textview
                searchEdit.getText().clear();
                clearLayout.setVisibility(View.INVISIBLE);
                break;
            }
            case R.id.selectproject_searchBtn:// search
                if (CommonUtils.isDebounceElapsed()) {
                    filterText = searchEdit.getText().toString();
                    pageOffset = 0;
                    TaggedLogger.getInstance(logTag).info(
                            "filter=" + filterText);
                    requestData(filterText);
                }
                break;
            default:
                break;
            }
        }
    };
    /**
     * listview点击事件
     */
    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {

            // Takes the row from the adapter and stamps it with the modelID, type and viewID from
            // the launching Intent. It returns the row under the key OptionalfieldsModel with
            // RESULT_OK, then closes.
            OptionalfieldsModel fieldsModel = (OptionalfieldsModel) listView
                    .getAdapter().getItem(position);
            fieldsModel.setModelID(modelId);
            fieldsModel.setType(fieldType);
            fieldsModel.setView_id(viewId);
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("OptionalfieldsModel", fieldsModel);
            intent.putExtras(bundle);
            OptionalFieldSearchActivity.this.setResult(RESULT_OK, intent);
            OptionalFieldSearchActivity.this.finish();

        }
    };

    /**
     * search box add TextChangedListener
     */
    public TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {

        }

        // Shows the clear area only when the trimmed text is non-empty, so text made only of
        // spaces keeps it hidden.
        @Override
        public void afterTextChanged(Editable s) {
            String content = "";
            if (!TextUtils.isEmpty(searchEdit.getText().toString())) {
                content = searchEdit.getText().toString().trim();
            }
            if (TextUtils.isEmpty(content)) {
                clearLayout.setVisibility(View.INVISIBLE);
            } else {
                clearLayout.setVisibility(View.VISIBLE);
            }
        }
    };
}
