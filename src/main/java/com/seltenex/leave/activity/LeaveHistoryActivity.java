/*
 * Shows a paged, searchable list of leave records that can be filtered by type. The type options
 * come from two intent lists, with an "All" entry put in front so that index 0 is the unfiltered
 * choice. requestList builds the query from pageOffset, pageLimit, typeFilter and keyword and
 * hands it to LeaveDataLoader. The rows come back as a HISTORY_SUCCESS EventBus event that goes to
 * onListLoaded, where isRefreshing decides whether they are appended or replace the list.
 * Searching, clearing, picking a type and the refresh broadcast all restart from offset 0.
 */
package com.seltenex.leave.activity;

import android.content.Context;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;

import com.seltenex.R;
import com.seltenex.leave.model.LeaveHistoryModel;
import com.seltenex.recycleview.PullToRefreshLayout;
import com.seltenex.recycleview.PullableRecycleView;
import com.seltenex.recycleview.listener.IndexedStringCallback;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import app.cache.lookup.ResourceCache;
import app.leave.adapter.LeaveHistoryAdapter;
import leave.event.LeaveResultEvent;
import app.leave.net.LeaveDataLoader;
import ui.popup.ListPopup;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LeaveHistoryActivity extends BaseActivity implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener {

    protected ImageView statusIcon;
    protected TextView typeLabel;
    protected PullableRecycleView recyclerView;
    protected PullToRefreshLayout refreshLayout;
    protected LeaveHistoryAdapter listAdapter;
    protected LinearLayout clearLayout;
    protected EditText searchEdit;

    protected String keyword;
    protected String typeFilter;

    protected LeaveDataLoader presenter;

    /**
     * pageOffset is the start index sent to the server; pageLimit is the page size, normally 12.
     */
    protected int pageOffset = 0;
    protected int pageLimit = 12;
    protected boolean isRefreshing = false;
    protected List<LeaveHistoryModel> listData = new ArrayList<>();

    /**
     * Parallel lists: index i in both describes the same type, and selectedTypeIndex indexes both.
     */
    protected ArrayList<String> typeValues = new ArrayList<>();
    protected ArrayList<String> typeLabels = new ArrayList<>();
    protected int selectedTypeIndex = 0;

    // ---------- 入口 ----------

    public static void start(Context context, ArrayList<String> typeValues, ArrayList<String> typeLabels) {
        Intent intent = new Intent(context, LeaveHistoryActivity.class);
        intent.putExtra("listtype", typeValues);
        intent.putExtra("listtypedesc", typeLabels);
        context.startActivity(intent);
    }

    /** Initialise data from Intent and send the first list request. */
    @Override
    protected void initData(Bundle savedInstanceState) {
        // init writes to typeLabel, so initViews must have run before this.
        init();
        presenter = new LeaveDataLoader(this);
        requestList();
    }

    /** Sets NavBar title resource and back-button. */
    @Override
    protected void setupNavBar(NavBarLayout navBar) {
        this.navBar = navBar;
        navBar.setTitle(R.string.Leave_nav_title);
        navBar.setHomeAsUp(this);
    }

    @Override
    protected boolean needsReceiver() {
        return true;
    }

    @Override
    protected void registerFilters(IntentFilter filter) {
        filter.addAction("LEAVEDETAILACTIVITY_REFRESH");
    }

    @Override
    protected void onBroadcastReceived(String action, int resultCode, Bundle extras) {
        if (TextUtils.equals(action, "LEAVEDETAILACTIVITY_REFRESH")) {
            resetAndReload();
        }
    }

    // ---------- business methods ----------

    private void init() {
        Intent intent = getIntent();
        if (intent != null) {
            typeFilter = "";
            // Index 0 pairs an empty value with the "All" label and is the starting selection.
            typeValues.add("");
            typeLabels.add(ResourceCache.getInstance(LeaveHistoryActivity.this).getString2(R.string.Public_All));
            typeLabel.setText(typeLabels.get(0));
            ArrayList<String> values = intent.getStringArrayListExtra("listtype");
            ArrayList<String> labels = intent.getStringArrayListExtra("listtypedesc");
            // The intent must carry both lists, and they must be the same length so values and
            // labels stay aligned.
            typeValues.addAll(values);
            typeLabels.addAll(labels);
        }
    }

    private void requestList() {
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(
                LeaveHistoryActivity.this,
                "/app/lv/listinfo",
                "start", "" + pageOffset,
                "limit", "" + pageLimit,
                "type", typeFilter,
                "filter", keyword);
        presenter.loadLeaveHistory(url, true);
    }

    /**
     * isRefreshing set by onRefresh means an appended page, while false means a fresh first page
     * that replaces listData. A null list is a failed load: a pending load-more ends and the rows
     * stay. A total below 1 empties the list.
     */
    public void onListLoaded(List<LeaveHistoryModel> list, int total) {
        if (list == null) {
            if (isRefreshing) {
                refreshLayout.finishRefresh(0);
            }
            isRefreshing = false;
            return;
        }
        if (total < 1) {
            if (isRefreshing) {
                refreshLayout.finishRefresh(0);
            }
            isRefreshing = false;
            listData.clear();
            listAdapter.notifyDataSetChanged();
            return;
        }
        if (isRefreshing) {
            refreshLayout.finishRefresh(0);
        }

        if (list != null) {
            if (!isRefreshing) {
                listData.clear();
            }
            listData.addAll(list);
        }
        listAdapter.notifyDataSetChanged();
        isRefreshing = false;
        // Example: a total of 30 arrives as pages of 12, 12 and 6; after the third page the list
        // holds 30 rows, 30 >= 30, and pull-up is turned off.
        if (listData != null && listData.size() >= total) {
            refreshLayout.setIscanPullUp(false);
        } else {
            refreshLayout.setIscanPullUp(true);
        }
    }

    private void showTypeFilter() {
        // The popup is anchored at the status icon and opens with the current index selected.
        ListPopup listPopup = new ListPopup(LeaveHistoryActivity.this, statusIcon);
        listPopup.showStringList(typeLabels, selectedTypeIndex);
        listPopup.setSelectListener(new ListPopup.ItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                selectedTypeIndex = position;
                typeFilter = typeValues.get(position);
                typeLabel.setText(typeLabels.get(position));
                resetAndReload();
            }
        });
    }

    public void resetAndReload() {
        searchEdit.setText("");
        keyword = "";
        pageOffset = 0;
        // If more than 12 rows are on screen, one request fetches them all again, e.g. 30 rows
        // gives limit 30; onLoadMore sets it back to 12.
        if (listData != null && listData.size() > 12) {
            pageLimit = listData.size();
        }
        requestList();
    }

    // ---------- Overrides ----------

    @Override
    protected void releaseResources() {
        EventBus.getDefault().unregister(LeaveHistoryActivity.this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_imgClear:
                searchEdit.getText().clear();
                clearLayout.setVisibility(View.INVISIBLE);
                // The text was just cleared, so keyword becomes empty and the request runs
                // unfiltered by text from offset 0.
                keyword = searchEdit.getText().toString().trim();
                pageOffset = 0;
                requestList();
                break;
            case R.id.iv_status:
            case R.id.tv_type:
                showTypeFilter();
                break;
        }
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The next page starts at the current row count, e.g. 24 rows gives start 24 and limit 12;
        // isRefreshing marks the coming result as rows to append.
        pageOffset = listData == null ? 0 : listData.size();
        pageLimit = 12;
        requestList();
        isRefreshing = true;
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {}

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(LeaveResultEvent event) {
        String type = event.getType();
        if (TextUtils.equals(type, LeaveResultEvent.HISTORY_SUCCESS)) {
            List<LeaveHistoryModel> historyModels = (List<LeaveHistoryModel>) event.getPayload();
            onListLoaded(historyModels, event.getTotal());
        }
    }

    private void initRecycler() {
        // Only pull-up paging is active on this list.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        listAdapter = new LeaveHistoryAdapter(LeaveHistoryActivity.this, listData);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setAdapter(listAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setBackgroundResource(R.color.white);
        listAdapter.setOnItemClickListener(new IndexedStringCallback() {
            @Override
            public void onValueSet(int postion, String data) {
                LeaveHistoryModel model = listData.get(postion);
                // Opens the tapped row's detail screen by its reqid; the callback's string
                // argument is not used.
                LeaveDetailActivity.launch(LeaveHistoryActivity.this, model.getReqid(), "", false);
            }

            @Override
            public void onValueRemoved(int postion) {
            }
        });
    }

    public TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void afterTextChanged(Editable arg0) {
            // The clear button is visible only while the trimmed text is non-empty.
            if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                clearLayout.setVisibility(View.INVISIBLE);
            } else {
                clearLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected void initViews() {
        // Registered here and unregistered in releaseResources.
        EventBus.getDefault().register(LeaveHistoryActivity.this);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        recyclerView = (PullableRecycleView) findViewById(R.id.recyclerView);
        clearLayout = (LinearLayout) findViewById(R.id.ll_imgClear);
        searchEdit = (EditText) findViewById(R.id.et_search);
        statusIcon = (ImageView) findViewById(R.id.iv_status);
        typeLabel = (TextView) findViewById(R.id.tv_type);
        initRecycler();
        initListeners();
    }

    // ---------- initViews helpers ----------

    private void initListeners() {
        clearLayout.setOnClickListener(this);
        searchEdit.addTextChangedListener(searchWatcher);
        statusIcon.setOnClickListener(this);
        typeLabel.setOnClickListener(this);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        pageOffset = 0;
                        keyword = searchEdit.getText().toString().trim();
                        // Rows are cleared and isRefreshing is reset so the result replaces the
                        // list instead of being appended.
                        listData.clear();
                        isRefreshing = false;
                        requestList();
                        break;
                }
                // Returning false does not consume the action, so the default handling for the
                // editor action still runs.
                return false;
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.leave_history_layout;
    }
}
