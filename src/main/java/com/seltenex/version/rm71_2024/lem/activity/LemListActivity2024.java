/*
 * Shows a paged, searchable list of LEM records from the server and lets the user filter them by
 * status, open one, or create a new one. initData fills six status options, selects key "99" and
 * loads the first page; initViews finds the views and wires the adapter and event handlers.
 * loadList sends startIndex, pageSize, keyword and statusFilter and passes the parsed rows to
 * onListLoaded. onListLoaded replaces or appends the shared items list depending on loadingMore,
 * then turns pull-up paging on or off against the server total. A status pick or a broadcast from
 * the entry or header screens calls reload, which refetches from offset 0.
 */
package com.seltenex.version.rm71_2024.lem.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.jakewharton.rxbinding.view.RxView;
import com.seltenex.R;
import com.github.clans.fab.FloatingActionMenu;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.recycleview.PullToRefreshLayout;
import com.seltenex.recycleview.PullableRecycleView;
import com.seltenex.recycleview.listener.IndexedStringCallback;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.LookupModel;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.version.lem.api.LemApiPaths;
import com.seltenex.version.lem.adapter.LemListAdapter;
import com.seltenex.version.model.lem.LEMListModel;
import com.seltenex.view.SelectCustomerLookupActivity;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import app.cache.lookup.ResourceCache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.functions.Action1;

public class LemListActivity2024 extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {

    protected PullToRefreshLayout refreshLayout;
    protected PullableRecycleView recyclerView;
    protected LemListAdapter listAdapter;
    protected EditText searchEdit;
    protected TextView statusText;
    protected FloatingActionMenu fabMenu;
    protected LinearLayout typeLayout;
    protected LinearLayout clearLayout;
    /**
     * Search text sent as the "filter" parameter; it stays null until a search or clear sets it.
     */
    protected String keyword;
    /**
     * Key of the chosen status option; initData sets it to "99", the key of the first option.
     */
    protected String statusFilter;
    /**
     * Offset of the next request. Pull-up sets it to items.size(), and reload, keyword search and
     * clearing the search set it to 0.
     */
    protected int startIndex = 0;
    /**
     * Page size for the next request. onLoadMore resets it to 12, and reload can raise it so that
     * one request covers every row already shown.
     */
    protected int pageSize = 12;
    /**
     * True while a pull-up request is pending; onListLoaded reads it to decide between appending
     * and replacing rows.
     */
    protected boolean loadingMore = false;
    protected List<LEMListModel> items = new ArrayList<>();
    /**
     * Request code for the status lookup screen, matched again in onActivityResult.
     */
    protected int requestCode = 100;
    /**
     * LookupModel options handed to the lookup screen as one Serializable extra, so the list must
     * stay serializable.
     */
    protected List statusOptions = new ArrayList<>();

    @Override
    protected boolean needsReceiver() {
        return true;
    }

    @Override
    protected void registerFilters(IntentFilter filter) {
        // These two actions are the ones onBroadcastReceived answers with reload.
        filter.addAction("LEMENTRYACTIVITY2024");
        filter.addAction("LEMHEADERACTIVITY2024");
    }

    @Override
    protected void releaseResources() {
    }

    private void loadList() {
        // The query carries the current offset, page size, keyword and status, so callers set
        // startIndex, pageSize and keyword before calling this.
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(this, LemApiPaths.findListPath, "start", startIndex + "", "limit", pageSize + "", "filter", keyword, "status", statusFilter);
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(this), null,
            new NetCallBack() {
                @Override
                public void onNetCallBack(String tag, String type, JSONObject result) {
                    try {
                        // Only type "2" is handled; any other type returns at once and leaves
                        // loadingMore unchanged.
                        if (!TextUtils.equals("2", type)) return;
                        int recordCount = 0;
                        try {
                            // A "total" of "25" gives 25; a missing or non-numeric value leaves 0,
                            // which onListLoaded treats as an empty result and clears the list.
                            recordCount = Integer.parseInt(result.getString("total"));
                        } catch (Exception ignored) {}
                        JSONArray dataArray = result.getJSONArray("datas");
                        // An empty "datas" array is reported as no rows with total 0, which also
                        // clears the list.
                        if (null != dataArray && dataArray.length() > 0) {
                            List<LEMListModel> list = new ArrayList<>(JSON.parseArray(dataArray.toString(), LEMListModel.class));
                            onListLoaded(list, recordCount);
                        } else {
                            onListLoaded(null, 0);
                        }
                    } catch (Exception ignored) {
                        // A parse failure, such as a missing "datas" array, only ends a running
                        // pull-up and leaves the rows unchanged.
                        endLoadingMore();
                    }
                }

                @Override
                public void onNetCallBackError(String tag, String type, Object error) {
                    endLoadingMore();
                }
            });
    }

    private void endLoadingMore() {
        // finishRefresh runs only when a pull-up is in progress; the flag is cleared in every
        // case.
        if (loadingMore) {
            refreshLayout.finishRefresh(0);
        }
        loadingMore = false;
    }

    private void initRecycler() {
        // Pull-down is turned off, so onRefresh does nothing and new pages arrive only through
        // onLoadMore.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        // The adapter is built over items; the code below changes items in place and then calls
        // notifyDataSetChanged.
        listAdapter = new LemListAdapter(this, items);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(listAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setBackgroundResource(R.color.white);
        listAdapter.setItemClickListener(new IndexedStringCallback() {
            @Override
            public void onValueSet(int position, String value) {
                // The position indexes items directly, so items and the adapter must stay in step.
                LEMListModel model = items.get(position);
                LemEntryActivity2024.start(LemListActivity2024.this, model.getDocid(), model.getDocnumber(), false);
            }
            @Override
            public void onValueRemoved(int position) {}
        });
    }

    private void bindEvents() {
        TimeUnit time = TimeUnit.SECONDS;
        // throttleFirst drops any further taps within one second of the first.
        RxView.clicks(clearLayout).throttleFirst(1, time).subscribe(new Action1<Void>() {
            @Override
            public void call(Void avoid) {
                searchEdit.getText().clear();
                clearLayout.setVisibility(View.INVISIBLE);
                // The text was just cleared, so this trims to an empty keyword and the reload
                // drops the search filter.
                keyword = searchEdit.getText().toString().trim();
                startIndex = 0;
                loadList();
            }
        });
        RxView.clicks(typeLayout).throttleFirst(1, time).subscribe(new Action1<Void>() {
            @Override
            public void call(Void avoid) {
                Intent intent = new Intent(LemListActivity2024.this, SelectCustomerLookupActivity.class);
                Bundle bundle = new Bundle();
                // The lookup screen gets every option plus the current key under "cache"; its
                // answer comes back through onActivityResult.
                bundle.putSerializable("data", (Serializable) statusOptions);
                bundle.putString("cache", statusFilter);
                intent.putExtras(bundle);
                startActivityForResult(intent, requestCode);
            }
        });
        searchEdit.addTextChangedListener(searchWatcher);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int action, KeyEvent event) {
                if (action == EditorInfo.IME_ACTION_SEARCH) {
                    startIndex = 0;
                    keyword = searchEdit.getText().toString().trim();
                    // Clearing the rows and loadingMore makes the response replace the list
                    // instead of being appended.
                    items.clear();
                    loadingMore = false;
                    loadList();
                }
                // Returning false leaves the editor's own handling of the action in place.
                return false;
            }
        });
        fabMenu.setVisibility(View.VISIBLE);
        fabMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The debounce check stops a quick double tap from opening the header screen
                // twice.
                if (CommonUtils.isDebounceElapsed()) {
                    LemHeaderActivity2024.start(LemListActivity2024.this, "", "", "0", "1", false);
                    fabMenu.close(true);
                }
            }
        });
    }

    public void onListLoaded(List<LEMListModel> list, int total) {
        // Zero or negative totals empty the list and return before the pull-up is finished or the
        // pull-up switch is changed.
        if (total < 1) {
            loadingMore = false;
            items.clear();
            listAdapter.notifyDataSetChanged();
            return;
        }
        if (loadingMore) {
            refreshLayout.finishRefresh(0);
        }
        if (null != list) {
            // A replace clears the old rows first; a pull-up keeps them and appends.
            if (!loadingMore) items.clear();
            items.addAll(list);
        }
        listAdapter.notifyDataSetChanged();
        loadingMore = false;
        // Example: 12 rows shown and total 25; a pull-up adds 12 to make 24 < 25, so pull-up stays
        // on; the next adds 1 to make 25 >= 25 and turns it off.
        if (null != items && items.size() >= total) {
            refreshLayout.setIscanPullUp(false);
        } else {
            refreshLayout.setIscanPullUp(true);
        }
    }

    public void reload() {
        startIndex = 0;
        // Example: 30 rows shown, so pageSize becomes 30 and one request from offset 0 brings back
        // every visible row. With 12 or fewer rows the current pageSize is kept.
        if (items != null && items.size() > 12) {
            pageSize = items.size();
        }
        loadList();
    }

    // Requests the next page, starting after the items already shown
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Example: 24 rows shown gives startIndex 24, so the server returns the rows after those.
        startIndex = items == null ? 0 : items.size();
        pageSize = 12;
        loadList();
        // The flag is set only after the request is issued; onListLoaded and endLoadingMore read
        // it and then clear it.
        loadingMore = true;
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
    }

    @Override
    protected void onBroadcastReceived(String action, int resultCode, Bundle resultData) {
        if (TextUtils.equals(action, "LEMENTRYACTIVITY2024") || TextUtils.equals(action, "LEMHEADERACTIVITY2024")) {
            reload();
        }
    }

    /**
     * Only shows or hides the clear button as the text changes; searching waits for the keyboard's
     * search action.
     */
    public TextWatcher searchWatcher = new TextWatcher() {
        public void afterTextChanged(Editable editable) {
            if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                clearLayout.setVisibility(View.INVISIBLE);
            } else {
                clearLayout.setVisibility(View.VISIBLE);
            }
        }

        public void beforeTextChanged(CharSequence text, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence text, int start, int before, int count) {
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestCode) {
            // Null data means the lookup screen returned nothing, so the filter stays as it was.
            if (data == null) return;
            Bundle bundle = data.getExtras();
            LookupModel selectedModel = (LookupModel) bundle.getSerializable("model");
            // The option's key becomes the server filter and its value is the label shown to the
            // user.
            statusFilter = selectedModel.getKey();
            statusText.setText(selectedModel.getValue());
            reload();
        }
    }

    @Override
    protected void initViews() {
        refreshLayout = findViewById(R.id.refresh_view);
        recyclerView = findViewById(R.id.recyclerView);
        clearLayout = findViewById(R.id.ll_imgClear);
        searchEdit = findViewById(R.id.et_search);
        fabMenu = findViewById(R.id.fam_menu);
        statusText = findViewById(R.id.tv_statusres);
        typeLayout = findViewById(R.id.ll_type);
        searchEdit.setHint(ResourceCache.getInstance(this).getString2(R.string.ts_doc_desc));
        // The views must be found before initRecycler and bindEvents, which use them.
        initRecycler();
        bindEvents();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lem_list_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // "99" matches the first option below, whose label is also set as the shown text.
        statusFilter = "99";
        statusOptions.add(new LookupModel("", "99", ResourceCache.getInstance(this).getString2(R.string.Public_All)));
        statusOptions.add(new LookupModel("", "0", ResourceCache.getInstance(this).getString2(R.string.openopen)));
        statusOptions.add(new LookupModel("", "1", ResourceCache.getInstance(this).getString2(R.string.pending)));
        statusOptions.add(new LookupModel("", "2", ResourceCache.getInstance(this).getString2(R.string.approved)));
        statusOptions.add(new LookupModel("", "3", ResourceCache.getInstance(this).getString2(R.string.Public_Posted)));
        statusOptions.add(new LookupModel("", "4", ResourceCache.getInstance(this).getString2(R.string.ts_reject)));
        statusText.setText(ResourceCache.getInstance(this).getString2(R.string.Public_All));
        // startIndex is still 0 and keyword is null here, so the first page comes back without a
        // search filter.
        loadList();
    }

    @Override
    protected void setupNavBar(NavBarLayout navBar) {
        this.navBar = navBar;
        navBar.setTitle(R.string.LEM_Title);
        navBar.setHomeAsUp(this);
    }
}
