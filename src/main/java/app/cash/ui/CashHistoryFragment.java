/*
 * Shows a paged, searchable list of cash history records and opens a detail screen when one is
 * tapped. Each load builds a findlist URL from offset, pageSize and keyword and hands it to
 * CashPresenter, whose reply comes back as a DOC_SUCCESS CashEvent that onHistoryEvent consumes.
 * The refreshing flag decides whether that reply replaces or extends records. records is the same
 * list object the adapter displays, so it is changed in place and followed by
 * notifyDataSetChanged. Pulling down is turned off; further pages come from pulling up, which
 * starts the next request at the current record count.
 */
package app.cash.ui;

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

import app.cash.adapter.CashHistoryAdapter;
import app.cash.event.CashEvent;
import app.cash.presenter.CashPresenter;

import com.seltenex.R;
import com.seltenex.cash.activity.CashDetailActivity;
import com.seltenex.leave.model.CashHistoryModel;
import com.seltenex.recycleview.PullToRefreshLayout;
import com.seltenex.recycleview.PullableRecycleView;
import com.seltenex.recycleview.listener.IndexedStringCallback;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.ServerUrlBuilder;

import java.util.ArrayList;
import java.util.List;

public class CashHistoryFragment extends Fragment implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener {
    /**
     * Sent as "start": 0 for first loads, searches, clears and reloads, and records.size() on
     * load-more.
     */
    private int offset = 0;
    /**
     * Sent as "limit". Only onLoadMore sets it back to 12, so a search made after reload() keeps
     * the enlarged value.
     */
    private int pageSize = 12;
    private PullToRefreshLayout refreshLayout;
    private PullableRecycleView recyclerView;
    private CashHistoryAdapter adapter;
    private CashPresenter presenter;

    /**
     * True while a load-more request is outstanding; it tells onHistoryEvent to append rather than
     * replace and to close the pull-up indicator.
     */
    private boolean refreshing = false;
    private LinearLayout clearLayout;
    private EditText searchEdit;
    /**
     * Search filter, null until a search or clear sets it, passed as it is to the URL builder.
     */
    private String keyword;

    /**
     * Shared by reference with the adapter, so it must be cleared and filled in place; a new list
     * assigned here would not be shown.
     */
    private List<CashHistoryModel> records = new ArrayList<>();

    /**
     * Written by loadList so that onLoadMore can tell whether the debounce let a request go out.
     */
    private boolean requestSent = false;

    private void bindViews(View v) {
        this.refreshLayout = v.findViewById(R.id.refresh_view);
        this.recyclerView = v.findViewById(R.id.recyclerView);

        v.findViewById(R.id.ll_top).setVisibility(View.GONE);

        this.clearLayout = v.findViewById(R.id.ll_imgClear);
        this.searchEdit = v.findViewById(R.id.et_search);
    }

    private void bindListeners() {
        this.clearLayout.setOnClickListener(this);
        this.searchEdit.addTextChangedListener(this.searchWatcher);
        this.searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // A search starts again from the first page: the list is emptied at once, and
                    // refreshing is cleared so the reply replaces rather than appends.
                    offset = 0;
                    keyword = searchEdit.getText().toString().trim();
                    records.clear();
                    adapter.notifyDataSetChanged();
                    refreshing = false;
                    loadList();
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // also runs.
                return false;
            }
        });
    }

    private void loadList() {
        // Reset first so that a call dropped by the debounce reports that nothing was sent.
        requestSent = false;
        if (CommonUtils.isDebounceElapsed()) {
            requestSent = true;
            // For example offset 24, pageSize 12 and keyword "taxi" give start 24, limit 12 and
            // filter "taxi" on /app/cash/findlist.
            String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(this.getActivity(),
                    "/app/cash/findlist", "start", "" + this.offset, "limit", "" + this.pageSize, "filter", this.keyword);
            presenter.loadHistory(url);
        }
    }

    private void initRecycler() {
        // Only pull-up loading is enabled, which matches the empty onRefresh.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        adapter = new CashHistoryAdapter(this.getActivity(), records);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setBackgroundResource(R.color.white);

        this.adapter.setItemListener(new IndexedStringCallback() {
            @Override
            public void onValueSet(int position, String value) {
                // position indexes records directly because the adapter displays that same list.
                CashHistoryModel item = records.get(position);
                CashDetailActivity.start(getContext(), item.getDocid(), false);
            }

            @Override
            public void onValueRemoved(int position) {

            }
        });
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The next page starts after the rows already held; for example, 24 records give start 24.
        this.offset = this.records == null ? 0 : this.records.size();
        this.pageSize = 12;
        this.loadList();
        // When the debounce dropped the request no reply will come, so the indicator is closed
        // here instead.
        if (requestSent) {
            this.refreshing = true;
        } else {
            pullToRefreshLayout.finishRefresh(0);
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_imgClear) {
            // Clearing the text also fires searchWatcher; keyword becomes the empty string, and
            // records is left as it is until the reply replaces it, provided refreshing is false.
            this.searchEdit.getText().clear();
            this.clearLayout.setVisibility(View.INVISIBLE);
            keyword = this.searchEdit.getText().toString().trim();
            this.offset = 0;
            this.loadList();
        }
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
            // The clear button shows only for non-blank text; for example, "  " hides it.
            clearLayout.setVisibility(TextUtils.isEmpty(searchEdit.getText().toString().trim()) ?
                    View.INVISIBLE : View.VISIBLE);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle bundle) {
        View v = inflater.inflate(R.layout.leave_history_layout, parent, false);
        // The presenter, views, adapter and listeners are all set up before the first loadList, so
        // a reply finds everything in place.
        presenter = new CashPresenter(this.getActivity());
        this.bindViews(v);
        this.initRecycler();
        this.bindListeners();
        this.loadList();
        return v;
    }

    /**
     * Handles only DOC_SUCCESS events. A total below 1 finishes a pending load-more, empties the
     * list and returns early, leaving the pull-up state as it was.
     */
    public void onHistoryEvent(CashEvent e) {
        if (TextUtils.equals(e.getAction(), CashEvent.DOC_SUCCESS)) {
            // Unchecked cast, relying on DOC_SUCCESS payloads being the CashHistoryModel list that
            // CashPresenter.loadHistory posts.
            List<CashHistoryModel> results = (List<CashHistoryModel>) e.getPayload();
            int total = e.getTotal();
            // Also covers a total that CashPresenter could not parse, which it reports as 0.
            if (total < 1) {
                if (refreshing) {
                    this.refreshLayout.finishRefresh(0);
                }
                this.refreshing = false;
                this.records.clear();
                this.adapter.notifyDataSetChanged();
                return;
            }
            // The pull-up indicator closes before the list changes, even when results is null.
            if (refreshing) {
                this.refreshLayout.finishRefresh(0);
            }
            if (results != null) {
                // A plain load (first load, search, clear or reload) replaces the list; a
                // load-more appends to it. For example, 12 rows held plus 12 returned gives 24.
                if (!refreshing) {
                    records.clear();
                }
                records.addAll(results);
            }
            this.adapter.notifyDataSetChanged();
            this.refreshing = false;
            // Disable pull-up once all records are loaded
            if (records != null && records.size() >= total) {
                // For example, with a total of 30, holding 24 rows keeps pull-up on, while holding
                // 30 turns it off.
                refreshLayout.setIscanPullUp(false);
            } else {
                refreshLayout.setIscanPullUp(true);
            }
        }
    }

    /**
     * Fetches again from the start with a page large enough for every row now shown; for example,
     * 30 rows give limit 30, while 12 or fewer keep the current pageSize.
     */
    public void reload() {
        this.offset = 0;
        // Reload every record already shown
        if (this.records != null && this.records.size() > 12) {
            this.pageSize = this.records.size();
        }
        this.loadList();

    }


}
