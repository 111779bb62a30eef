/*
 * Shows a searchable, paged list of travel history records and opens the main travel screen for a
 * tapped row's docid. Requests go through loadHistory with the current start, limit and filter.
 * The answer comes back through onHistoryLoaded, which replaces the list, or appends to it while a
 * pull-up has set loading. Search, the clear button and reload reset start to 0; onLoadMore sets
 * start to the number of rows already shown. Pull-up is enabled only while fewer rows are shown
 * than the server's total.
 */
package com.seltenex.travel.create;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;

import com.seltenex.R;
import com.seltenex.recycleview.PullToRefreshLayout;
import com.seltenex.recycleview.PullableRecycleView;
import com.seltenex.recycleview.listener.IndexedStringCallback;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.travel.activity.TravelMainActivity;
import com.seltenex.travel.adapter.HistoryAdapter;
import com.seltenex.travel.event.TravelEvent;
import com.seltenex.travel.model.TravelHistoryModel;
import com.seltenex.travel.request.TravelRequest;

import java.util.ArrayList;
import java.util.List;

public class TravelHistoryFragment extends Fragment implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener {

    private PullableRecycleView recyclerView;
    private PullToRefreshLayout refreshLayout;

    private HistoryAdapter adapter;
    private EditText searchEdit;
    private LinearLayout clearButton;

    /**
     * Rows handed to the adapter; onHistoryLoaded replaces or extends them in place.
     */
    private List<TravelHistoryModel> histories = new ArrayList<>();
    /**
     * Search text sent with each request; null until a search or the clear button sets it.
     */
    private String filter;
    private TravelRequest requestHelper;
    /**
     * Offset of the next page that loadHistory requests.
     */
    private int start = 0;
    /**
     * Page size: 12 at first, raised by reload to the number of rows shown, and set back to 12 by
     * onLoadMore.
     */
    private int limit = 12;
    /**
     * True while a pull-up page is awaited; it tells onHistoryLoaded to append instead of replace
     * and to call finishRefresh.
     */
    private boolean loading = false;

    /**
     * Whether the last loadHistory call actually sent a request; the debounce check can stop it.
     */
    private boolean requestSent = false;

    private void bindViews(View view) {
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        recyclerView = (PullableRecycleView) view.findViewById(R.id.recyclerView);
        view.findViewById(R.id.ll_top).setVisibility(View.GONE);
        clearButton = (LinearLayout) view.findViewById(R.id.ll_imgClear);
        searchEdit = (EditText) view.findViewById(R.id.et_search);
    }

    private void setListeners() {
        clearButton.setOnClickListener(this);
        searchEdit.addTextChangedListener(searchWatcher);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A search restarts paging: offset 0, the new filter, an empty list, and loading
                // cleared so the answer replaces rather than appends. Returning false leaves the
                // editor action unconsumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    start = 0;
                    filter = searchEdit.getText().toString().trim();
                    histories.clear();
                    adapter.notifyDataSetChanged();
                    loading = false;
                    loadHistory();
                }
                return false;
            }
        });
    }

    public TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only the clear button's visibility follows the text; typing alone starts no search.
            String content = searchEdit.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                clearButton.setVisibility(View.INVISIBLE);
            } else {
                clearButton.setVisibility(View.VISIBLE);
            }
        }
    };

    private void loadHistory() {
        // requestSent is reset first so callers read the outcome of this call alone; when the
        // debounce check refuses, nothing is sent and it stays false.
        requestSent = false;
        if (CommonUtils.isDebounceElapsed()) {
            requestSent = true;
            String urlAddHistory = ServerUrlBuilder.getInstance().buildUrlForDocemp(getActivity(),
                    "/app/travel/findlist",
                    "start", start + "",
                    "limit", limit + "",
                    "filter", filter);
            requestHelper.loadHistory(urlAddHistory);
        }
    }

    private void setupRecyclerView() {
        // Pull-down is off; pull-up stays available and onHistoryLoaded switches it on or off
        // later.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);

        adapter = new HistoryAdapter(getActivity(), histories);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        mLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setBackgroundResource(R.color.white);

        adapter.setOnItemClickListener(new IndexedStringCallback() {
            @Override
            public void onValueSet(int position, String tag) {
                // position indexes histories directly.
                TravelHistoryModel model = histories.get(position);
                TravelMainActivity.start(getContext(), model.getDocid(), "70", false, false);
            }

            @Override
            public void onValueRemoved(int position) {

            }
        });
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The next page starts after the rows already shown. Example: with 12 rows, start becomes
        // 12 and limit goes back to 12.
        start = histories == null ? 0 : histories.size();
        limit = 12;
        loadHistory();
        // If the debounce check blocked the request, the pull-up is finished at once, because no
        // answer will arrive to finish it.
        if (requestSent) {
            loading = true;
        } else {
            pullToRefreshLayout.finishRefresh(0);
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onClick(View v) {

        // Clearing the box also sets the filter to an empty string and reloads from offset 0
        // without first emptying the list.
        if (v.getId() == R.id.ll_imgClear) {
            searchEdit.getText().clear();
            clearButton.setVisibility(View.INVISIBLE);
            filter = searchEdit.getText().toString().trim();
            start = 0;
            loadHistory();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.leave_history_layout, container, false);
        requestHelper = new TravelRequest(getActivity());
        bindViews(convertView);
        setupRecyclerView();
        setListeners();
        // The first page is requested once the views and listeners are ready, with start 0, limit
        // 12 and a null filter.
        loadHistory();

        return convertView;
    }

    public void onHistoryLoaded(TravelEvent event) {


        // Only DOC_ACTION events are handled; their total comes from TravelRequest.loadHistory.
        if (TextUtils.equals(event.getAction(), TravelEvent.DOC_ACTION)) {
            List<TravelHistoryModel> _datas = (List<TravelHistoryModel>) event.getData();
            int total = event.getTotal();
            // A total below 1, including an unparseable one, empties the list. A pending load-more
            // is finished first, and it returns before the pull-up state changes.
            if (total < 1) {
                if (loading) {
                    refreshLayout.finishRefresh(0);
                }
                loading = false;
                histories.clear();
                adapter.notifyDataSetChanged();
                return;
            }
            // A pending pull-up is finished before the data changes.
            if (loading) {
                refreshLayout.finishRefresh(0);
            }

            // With loading false the page replaces the list; otherwise it is appended. A null page
            // changes nothing but still triggers the redraw.
            if (_datas != null) {
                if (!loading) {
                    histories.clear();
                }
                histories.addAll(_datas);
            }
            adapter.notifyDataSetChanged();
            loading = false;

            // Pull-up stays on while fewer rows are shown than total. Example: with total 30,
            // pages of 12 give 12, 24 and then 30 rows, and at 30 pull-up is switched off.
            if (histories != null && histories.size() >= total) {
                refreshLayout.setIscanPullUp(false);
            } else {
                refreshLayout.setIscanPullUp(true);
            }
        }
    }

    /**
     * Refetches from offset 0 and, when more than 12 rows are shown, asks for that many so the
     * current rows come back in one page. Example: 24 rows shown gives start 0 and limit 24; with
     * 10 rows the limit keeps its current value.
     */
    public void reload() {
        start = 0;
        if (histories != null && histories.size() > 12) {
            limit = histories.size();
        }
        loadHistory();
    }
}
