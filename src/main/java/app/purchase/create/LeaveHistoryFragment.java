/*
 * Shows a paged, searchable list of purchase history rows, and opens a document entry screen when
 * a row is tapped. onCreateView binds the views, builds the adapter over historyList and sends the
 * first request through PurchaseHistoryLoader. Results arrive later through onHistoryEvent, which
 * either replaces the rows or appends to them. The fields offset, pageSize, keyword and
 * loadingMore are shared state: search, clear, pull-up and reloadHistory set them before calling
 * loadHistory, and onHistoryEvent reads loadingMore to decide between replacing and appending.
 */
package app.purchase.create;

import android.app.Activity;
import android.content.Context;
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
import androidx.recyclerview.widget.RecyclerView;

import com.seltenex.R;
import com.seltenex.pr.activity.PrDocEntryActivity;
import com.seltenex.purchase.model.PurchaseHistoryModel;
import com.seltenex.recycleview.PullToRefreshLayout;
import com.seltenex.recycleview.PullableRecycleView;
import com.seltenex.recycleview.listener.IndexedStringCallback;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.ServerUrlBuilder;

import java.util.ArrayList;
import java.util.List;

import app.pr.api.PrApiPaths;
import app.pr.payload.ResultPayload;
import app.purchase.history.adapter.PurchaseHistoryAdapter;
import app.purchase.history.PurchaseHistoryLoader;

public class LeaveHistoryFragment extends Fragment implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener {
    private PullableRecycleView recyclerView;
    private PullToRefreshLayout refreshLayout;
    private PurchaseHistoryLoader loader;
    /**
     * offset is the index of the first row requested and pageSize is the number of rows. They go
     * out as the start and limit query parameters.
     */
    private int offset = 0, pageSize = 12;
    /**
     * True while a pull-up page request is pending. It tells onHistoryEvent to append instead of
     * replace and to close the load-more indicator.
     */
    private boolean loadingMore = false;
    private LinearLayout clearLayout;
    private EditText searchInput;
    private String keyword;
    /**
     * The adapter is built over this list, and the code changes it in place before each
     * notifyDataSetChanged. It is never reassigned.
     */
    private List<PurchaseHistoryModel> historyList = new ArrayList<>();
    private PurchaseHistoryAdapter historyAdapter;
    private Activity activity;

    private void setupRecyclerView() {
        // Only pull-up paging is enabled here. onRefresh is empty, so a pull-down gesture would do
        // nothing anyway.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        historyAdapter = new PurchaseHistoryAdapter(activity, historyList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setAdapter(historyAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setBackgroundResource(R.color.white);

        historyAdapter.setItemClickListener(new IndexedStringCallback() {
            @Override
            public void onValueRemoved(int position) {

            }

            @Override
            public void onValueSet(int position, String value) {
                // The position indexes historyList directly, so this relies on the adapter showing
                // the rows in list order.
                PurchaseHistoryModel item = historyList.get(position);
                PrDocEntryActivity.start(activity, item.getPrnumber(), "0", false);
            }
        });
    }

    private void bindViews(View rootView) {
        refreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.refresh_view);
        recyclerView = (PullableRecycleView) rootView.findViewById(R.id.recyclerView);
        rootView.findViewById(R.id.ll_top).setVisibility(View.GONE);
        clearLayout = (LinearLayout) rootView.findViewById(R.id.ll_imgClear);
        searchInput = (EditText) rootView.findViewById(R.id.et_search);
    }

    private void setupListeners() {
        clearLayout.setOnClickListener(this);
        searchInput.addTextChangedListener(searchWatcher);
        searchInput.setOnEditorActionListener(editorActionListener);
    }

    public TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable arg0) {
            // The clear button shows only while the trimmed text is non-empty. INVISIBLE keeps its
            // space in the layout, so the search box does not shift.
            if (TextUtils.isEmpty(searchInput.getText().toString().trim())) {
                clearLayout.setVisibility(View.INVISIBLE);
            } else {
                clearLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    private void loadHistory() {
        // A request is sent only when CommonUtils.isDebounceElapsed returns true; otherwise the
        // call is dropped. keyword stays null until the first search or clear.
        if (CommonUtils.isDebounceElapsed()) {
            String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, PrApiPaths.findListPath,
                    "start", offset + "",
                    "limit", pageSize + "",
                    "filter", keyword);
            loader.requestHistory(url);
        } else if (loadingMore) {
            // nothing was sent, so no response will close the load-more indicator
            loadingMore = false;
            refreshLayout.finishRefresh(0);
        }
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // continue from the end of the rows already shown
        offset = historyList == null ? 0 : historyList.size();
        // Resets pageSize, which reloadHistory may have enlarged. Example: with 24 rows shown, the
        // next request asks for start 24, limit 12.
        pageSize = 12;
        loadingMore = true;
        loadHistory();
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // A new search starts from row 0 and empties the list at once so old matches
                // disappear. Clearing loadingMore makes onHistoryEvent replace the rows rather
                // than append.
                offset = 0;
                keyword = searchInput.getText().toString().trim();
                historyList.clear();
                loadingMore = false;
                loadHistory();
            }
            // Returning false leaves the action unconsumed, so the keyboard's default handling
            // still runs.
            return false;
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The adapter, the loader and the document entry screen all use this activity reference.
        activity = (Activity) context;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_imgClear) {
            searchInput.getText().clear();
            clearLayout.setVisibility(View.INVISIBLE);
            // After clearing, keyword becomes the empty string, so the reload fetches the
            // unfiltered list from row 0.
            keyword = searchInput.getText().toString().trim();
            offset = 0;
            loadHistory();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.leave_history_layout, container, false);
        // The loader needs activity, which onAttach has already set at this point in the fragment
        // lifecycle.
        loader = new PurchaseHistoryLoader(activity);
        bindViews(rootView);
        setupRecyclerView();
        setupListeners();
        // The first load uses offset 0, page size 12 and a null keyword.
        loadHistory();
        return rootView;
    }

    /**
     * Handles the payload posted by PurchaseHistoryLoader and ignores payloads with any other
     * message. getCode is read as the total number of matching rows and getValue as the page of
     * rows.
     */
    public void onHistoryEvent(ResultPayload resultModel) {
        if (TextUtils.equals(resultModel.getMessage(), PrApiPaths.purchaseDocSuccessAction)) {
            List<PurchaseHistoryModel> list = (List<PurchaseHistoryModel>) resultModel.getValue();
            int count = resultModel.getCode();
            // A total below 1 means nothing matches, so the list is emptied. The indicator is
            // closed if a page load was pending.
            if (count < 1) {
                if (loadingMore)
                    refreshLayout.finishRefresh(0);
                loadingMore = false;
                historyList.clear();
                historyAdapter.notifyDataSetChanged();
                return;
            }
            if (loadingMore)
                refreshLayout.finishRefresh(0);
            if (list != null) {
                // A fresh load replaces the rows, while a load-more page is appended.
                if (!loadingMore) historyList.clear();
                historyList.addAll(list);
            }
            historyAdapter.notifyDataSetChanged();
            // Example: with a total of 30, two pages of 12 give 24 rows, so pull-up stays on. The
            // third page adds 6 rows, and 30 >= 30 turns pull-up off.
            loadingMore = false;
            // no more pages once every row of the total is shown
            if (historyList != null && historyList.size() >= count)
                refreshLayout.setIscanPullUp(false);
            else
                refreshLayout.setIscanPullUp(true);
        }
    }

    /**
     * Fetches again from row 0 and keeps the current keyword. Example: with 30 rows shown,
     * pageSize becomes 30 so the same rows return in one page; with 12 or fewer, pageSize keeps
     * its current value.
     */
    public void reloadHistory() {
        offset = 0;
        // reload at least as many rows as are already shown
        if (historyList != null && historyList.size() > 12) pageSize = historyList.size();
        loadHistory();
    }
}
