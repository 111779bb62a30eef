/*
 * Shows a paged list of expense records fetched from the server for one expense type. Pulling up
 * loads the next page, tapping a row opens a detail screen, and a context menu posts a delete
 * request for the chosen row. findViews reads the type, open amount, description and currency from
 * the launching intent, builds the adapter over the shared items list and makes the first loadList
 * call. loadList builds a GET URL from stored login values plus the start/limit window and passes
 * the Handler to the HTTP helper. The Handler's 1030 branch replaces or appends rows depending on
 * loadingMore, and a TYPE_ONCLICK_SAVE broadcast reloads from offset zero.
 */
package com.seltenex.view;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.seltenex.activity.expense.adapter.ExpenseAdapter;
import com.seltenex.HttpUtil.HttpHelper;
import app.cache.lookup.ResourceCache;

import com.loopj.android.http.RequestParams;
import com.seltenex.R;
import com.seltenex.prevesion.v650001.expense.ExpenseDetailActivity;
import com.seltenex.model.ExpenseOPA;
import com.seltenex.recycleview.PullToRefreshLayout;
import com.seltenex.recycleview.PullableRecycleView;
import com.seltenex.recycleview.listener.IndexedStringCallback;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CookieUtil;

public class ExpensePirvateListingActivity extends BaseActivity implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener {

    /**
     * Built in findViews over the same items list instance, so changes to items appear once the
     * adapter is notified.
     */
    private ExpenseAdapter adapter;
    private PullableRecycleView recyclerView;
    /**
     * Request offset: 0 for a fresh load or reload, items.size() when loading the next page.
     */
    private int start = 0;
    /**
     * Page size: 12 normally, widened to the shown row count on a save broadcast.
     */
    private int limit = 12;
    private List<ExpenseOPA> loadedItems = new ArrayList<>();
    /**
     * Rows currently shown; shared with the adapter, the tap handler and the delete branch of the
     * Handler.
     */
    private List<ExpenseOPA> items = new ArrayList<>();
    private PullToRefreshLayout refreshLayout;
    private RelativeLayout newsLayout;
    private TextView typeView;
    private TextView operationView;

    /**
     * Set only by onLoadMore and cleared after message 1030; it decides whether that message
     * appends rows or replaces them.
     */
    private boolean loadingMore = false;
    private String type;
    private String open;
    private String typedesc;
    private String currency;
    /**
     * Read from the intent with a default of 10; only 10 fills the type fields and lets message
     * 1001 update the amount label.
     */
    private int style;
    /**
     * Stays -1 until onValueRemoved records a row; message 1063 removes the row at this index.
     */
    private int selectedPosition = -1;
    private ExpenseOPA selectedItem;
    /**
     * Refreshed on every loadList and passed to the detail screen under the key "ssss".
     */
    private String encodedDocemp;

    @Override
    protected void initViews() {
        // findViews must run first, because it assigns typeView and reads typedesc from the
        // intent.
        findViews();
        typeView.setText(typedesc);
    }

    @Override
    protected void releaseResources() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privatelisting;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void setupNavBar(NavBarLayout mNavBarLayout) {
        mNavBarLayout.setTitle(R.string.expense);
        mNavBarLayout.setHomeAsUp(this);
    }

    @Override
    protected void onBroadcastReceived(String action, int what, Bundle extras) {

        if (action.equals("TYPE_ONCLICK_SAVE")) {

            start = 0;
            // Reload everything already shown: with 30 rows, start 0 and limit 30 fetch all 30
            // again; with 5 rows, limit stays 12.
            if (items.size() > 12) {
                limit = items.size();
            } else {
                limit = 12;
            }
            loadList();
        }

    }

    @Override
    protected boolean needsReceiver() {
        return true;
    }

    @Override
    protected void registerFilters(IntentFilter intentFilter) {
        intentFilter.addAction("TYPE_ONCLICK_SAVE");
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // 从已显示的条数之后加载下一页
        start = items == null ? 0 : items.size();
        // With 24 rows shown, the request is start 24, limit 12.
        limit = 12;
        // Makes the next 1030 message append rows instead of clearing the list.
        loadingMore = true;
        loadList();
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
    }

    /**
     * Created with no Looper argument while the activity is being constructed, so it handles
     * messages on the main thread and may touch views.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Tells other local receivers that an expense was deleted, then drops the row
                // recorded by the last onValueRemoved call.
                case 1063: {
                    Intent mSaIntent = new Intent();
                    mSaIntent.setAction("expense_delete_list");
                    LocalBroadcastManager.getInstance(ExpensePirvateListingActivity.this).sendBroadcast(mSaIntent);

                    if (items != null && items.size() > 0) {
                        items.remove(selectedPosition);
                    }

                    adapter.notifyDataSetChanged();
                    break;
                }
                case 1030: {
                    // msg.obj carries the page of rows and arg1 the total row count that the
                    // pull-up check uses.
                    loadedItems = (List<ExpenseOPA>) msg.obj;
                    int count = msg.arg1;
                    // A null page returns early, leaving loadingMore and the pull-up state as they
                    // were.
                    if (loadedItems == null) {
                        return;
                    }
                    refreshLayout.setIscanPullUp(true);
                    // A load-more stops the pull-up indicator and keeps existing rows; a fresh
                    // load clears them so the page replaces them.
                    if (loadingMore) {
                        refreshLayout.finishRefresh(0);
                    } else {
                        items.clear();
                    }
                    items.addAll(loadedItems);

                    adapter.setItems(items);

                    // When the shown count reaches the total, for example 36 of 36, pulling up for
                    // more is switched off.
                    if (items.size() >= count) {
                        refreshLayout.setIscanPullUp(false);
                    }

                    loadingMore = false;

                    break;
                }

                case 1001:
                    // The new amount string is shown alone when the currency preference is "0",
                    // otherwise followed by the currency.
                    String pMoney = (String) msg.obj;
                    if (style == 10) {
                        String closeCurrency = CookieUtil.getPreferenceValue(ExpensePirvateListingActivity.this, CookieUtil.SingleCurrencyKeys.prefFileName, CookieUtil.SingleCurrencyKeys.currencyKey, MODE_MULTI_PROCESS);
                        if (closeCurrency.equals("0")) {
                            operationView.setText(pMoney);
                        } else {
                            operationView.setText(pMoney + " " + currency);
                        }

                    }
                    break;
            }
        }
    };

    /**
     * Every request reads the entry URL, entity, token and docemp from preferences afresh.
     */
    private void loadList() {
        HttpHelper apiClient = new HttpHelper(this);
        String mEntry = CookieUtil.getPreferenceValue(this, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey, MODE_MULTI_PROCESS);
        String entitySt = CookieUtil.EntityKeys.entityKey;
        String mEntity = CookieUtil.getPreferenceValue(this, entitySt, entitySt, MODE_MULTI_PROCESS);

        Map<String, String> mServerConfig = CookieUtil.getTwoValues(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey,
                CookieUtil.LoginKeys.docEmpKey, MODE_MULTI_PROCESS);
        try {
            encodedDocemp = URLEncoder.encode(mServerConfig.get("docemp"), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // If encoding throws, the request goes to the bare entry URL with no query string.
        String mOpenUrl = mEntry;
        try {
            // Token, docemp and entity are URL-encoded, while start, limit, type and currency are
            // appended as they are; start 12 and limit 12 give "&start=12&limit=12".
            mOpenUrl = mEntry + "/app/exp/openlist?token=" + URLEncoder.encode(mServerConfig.get("token"), "utf-8") +
                    "&docemp=" + URLEncoder.encode(mServerConfig.get("docemp"), "utf-8") + "&entity=" +
                    URLEncoder.encode(mEntity, "utf-8") + "&start=" + start + "&limit=" + limit + "&type=" + type + "&currency=" + currency;

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        apiClient.asyncGet(handler, mOpenUrl, 1028);
    }

    private void findViews() {
        refreshLayout = findViewById(R.id.refresh_view);
        recyclerView = findViewById(R.id.recyclerView);

        // Only pull-up is enabled, so onLoadMore is the sole gesture path and onRefresh is never
        // needed.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);

        newsLayout = findViewById(R.id.expense_open_news);
        newsLayout.setVisibility(View.VISIBLE);
        typeView = findViewById(R.id.tv_open_typ);
        operationView = findViewById(R.id.tv_open_ope);

        Intent intent = this.getIntent();
        style = intent.getIntExtra("style", 10);
        if (style == 10) {
            type = intent.getStringExtra("type");
            open = intent.getStringExtra("open");
            typedesc = intent.getStringExtra("typedesc");
            currency = intent.getStringExtra("currency");

            String closeCurrency = CookieUtil.getPreferenceValue(this, CookieUtil.SingleCurrencyKeys.prefFileName, CookieUtil.SingleCurrencyKeys.currencyKey, MODE_MULTI_PROCESS);
            // Same currency display rule as message 1001: preference "0" hides the currency
            // suffix.
            if (closeCurrency.equals("0")) {
                operationView.setText(open);
            } else {
                operationView.setText(open + " " + currency);
            }

        }

        adapter = new ExpenseAdapter(this, items, currency);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter.setOnItemClickListener(new IndexedStringCallback() {

            @Override
            public void onValueSet(int position, String name) {
                // Taps do nothing while the network is unavailable.
                if (CommonUtil.isNetworkAvailable()) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("reqid", items.get(position).getReqid());
                    map.put("ssss", encodedDocemp);
                    // Fixed values sent to the detail screen alongside the row's reqid.
                    map.put("docid", "");
                    map.put("docStatus", "1");
                    map.put("findDetailStatus", "0");

                    Intent intent = new Intent(ExpensePirvateListingActivity.this, ExpenseDetailActivity.class);
                    // The cast selects the Serializable overload of putExtra.
                    intent.putExtra("modeldata", (HashMap<String, Object>) map);
                    startActivity(intent);
                }
            }

            @Override
            public void onValueRemoved(int index) {
                // Records the row that the context menu's delete action will use.
                selectedPosition = index;
                selectedItem = items.get(selectedPosition);
            }

        });
        // Lets the framework call onCreateContextMenu for the list.
        registerForContextMenu(recyclerView);

        //默认加载费用列表
        loadList();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // One menu entry with group 0, id 1 and order 1, labelled from ResourceCache.
        menu.add(0, 1, 1, ResourceCache.getInstance(ExpensePirvateListingActivity.this).getString(R.string.delete));
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Only id 1 is handled; offline, nothing is sent.
        if (item.getItemId() == 1) {
            if (CommonUtil.isNetworkAvailable()) {
                HttpHelper client = new HttpHelper(this);
                Map<String, String> mConfig = CookieUtil.getFourValues(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, CookieUtil.LoginKeys.tmFormatKey, null, MODE_MULTI_PROCESS);
                String url = CookieUtil.getPreferenceValue(this, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey, MODE_MULTI_PROCESS) + "/app/exp/deletedetail";
                RequestParams params = new RequestParams();
                params.add("docemp", mConfig.get("docemp"));
                // Depends on onValueRemoved having set selectedItem before the menu item was
                // chosen.
                params.add("reqid", selectedItem.getReqid());
                params.add("docid", "");
                // The POST result goes to the same Handler under code 1065.
                client.asyncPost(handler, params, url, 1065);
            }
        }
        // Returns the superclass result whether or not a request was sent.
        return super.onContextItemSelected(item);
    }

}
