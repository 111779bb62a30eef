/*
 * Shows a paged, searchable list of documents fetched from the server as JSON, and opens an entry
 * screen when a row is tapped. onCreateView wires the views, the adapter and the listeners.
 * loadDocs builds a request URL from offset, pageSize, filter and status and hands each parsed
 * page to onDocsLoaded. Search submit, the clear button, reloadDocs and pull-up paging each set
 * those shared fields before calling loadDocs. The docs list is the same instance the adapter
 * holds, so it is cleared and refilled in place rather than reassigned.
 */
package app.quote.list;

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

import com.alibaba.fastjson.JSON;
import com.seltenex.HttpUtil.PSAApplication;
import com.seltenex.R;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.recycleview.PullToRefreshLayout;
import com.seltenex.recycleview.PullableRecycleView;
import com.seltenex.recycleview.listener.IndexedStringCallback;
import com.seltenex.cyleren.activity.SQEntryActivity;
import com.seltenex.cyleren.model.SQMainModel;
import com.seltenex.tool.ServerUrlBuilder;

import cyleren.api.SalesQuoApi;
import app.dorsania.adapter.SQDocAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DocListFragment extends Fragment implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener {
    private PullToRefreshLayout refreshLayout;
    private PullableRecycleView recyclerView;
    private SQDocAdapter adapter;
    /**
     * Last status passed to loadDocs; search, clear, paging and reloadDocs reuse it so every later
     * request keeps the same status.
     */
    private String status;
    private LinearLayout clearLayout;
    private EditText searchInput;
    /**
     * Stays null until a search submit or the clear button sets it, so the first load sends
     * whatever the URL builder makes of null.
     */
    private String filter;
    /**
     * offset is the first row requested. pageSize is 12 except after reloadDocs enlarges it, until
     * the next pull-up sets it back.
     */
    private int offset = 0, pageSize = 12;
    /**
     * True while a pull-up page is pending; onDocsLoaded then appends instead of replacing, and
     * closes the pull-up indicator.
     */
    private boolean loadingMore = false;
    /**
     * Handed to the adapter in setupList, so rows are changed through this list followed by
     * notifyDataSetChanged.
     */
    private List<SQMainModel> docs = new ArrayList<>();

    private void findViews(View view) {
        refreshLayout = view.findViewById(R.id.refresh_view);
        recyclerView = view.findViewById(R.id.recyclerView);
        clearLayout = view.findViewById(R.id.ll_imgClear);
        searchInput = view.findViewById(R.id.et_search);
    }

    private void bindListeners() {
        clearLayout.setOnClickListener(this);
        searchInput.addTextChangedListener(searchWatcher);

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search key restarts from row 0 with the trimmed text; returning false
                // leaves the action unconsumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    offset = 0;
                    filter = searchInput.getText().toString().trim();
                    docs.clear();
                    loadingMore = false;
                    loadDocs(status);
                }
                return false;
            }
        });
    }

    private void setupList() {
        // Pull-down is off, so onRefresh is never the trigger; only pull-up reaches onLoadMore.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        adapter = new SQDocAdapter(getActivity(), docs);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setBackgroundResource(R.color.white);
        adapter.setListener(new IndexedStringCallback() {
            @Override
            public void onValueSet(int position, String tag) {
                // The position indexes docs directly because the adapter shows this same list.
                SQMainModel monitor = docs.get(position);
                SQEntryActivity.start(getContext(), monitor.getDocid(), monitor.getReqid(), "0", "0", monitor.getDocid());
            }

            @Override
            public void onValueRemoved(int position) {

            }
        });
    }

    /**
     * A total below 1 empties the list whatever models arrive, unless a pull-up is in progress.
     */
    public void onDocsLoaded(List<SQMainModel> models, int total) {
        if (total < 1) {
            if (loadingMore) {
                loadingMore = false;
                // A pull-up that finds nothing keeps the rows already shown and only closes the
                // indicator.
                refreshLayout.finishRefresh(0);
                return;
            }
            loadingMore = false;
            docs.clear();
            adapter.notifyDataSetChanged();
            return;
        } else if (loadingMore) refreshLayout.finishRefresh(0);
        // Null models keep the current rows; otherwise a normal load replaces them and a pull-up
        // appends to them.
        if (models != null) {
            if (!loadingMore) docs.clear();
            docs.addAll(models);
        }
        adapter.notifyDataSetChanged();
        loadingMore = false;
        // Pull-up stays enabled while fewer rows are held than the total. Example: total 30 with
        // 24 rows keeps it on; after a page of 6, 30 >= 30 turns it off.
        if (docs != null && docs.size() >= total) {
            refreshLayout.setIscanPullUp(false);
        } else {
            refreshLayout.setIscanPullUp(true);
        }
    }

    public void loadDocs(String status) {
        this.status = status;
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(
                PSAApplication.getInstance(), SalesQuoApi.findListPath,
                "start", String.valueOf(offset),
                "limit", String.valueOf(pageSize),
                "filter", filter,
                "status", status);

        EasyRequest.getInstance().requestJson(url,
                RequestBuilder.create().build(getContext()),
                null, new NetCallBack() {
                    @Override
                    public void onNetCallBack(String tag, String flag, JSONObject result) {
                        try {
                            // Responses whose flag is anything other than "2" are ignored without
                            // touching the list.
                            if (!TextUtils.equals("2", flag)) return;
                            int total = 0;
                            try {
                                // A missing or unreadable total stays 0, which clears the list in
                                // onDocsLoaded unless a pull-up is in progress.
                                total = Integer.parseInt(result.getString("total"));
                            } catch (Exception ex) {
                            }
                            // If "datas" is missing, getJSONArray throws and the outer catch
                            // swallows it, so the list stays as it was.
                            JSONArray jsonData = result.getJSONArray("datas");
                            if (jsonData != null && jsonData.length() > 0) {
                                // fastjson maps the array text onto SQMainModel objects; it is
                                // copied into a fresh ArrayList before being handed to
                                // onDocsLoaded.
                                List<SQMainModel> demps = new ArrayList<>(JSON.parseArray(jsonData.toString(), SQMainModel.class));
                                onDocsLoaded(demps, total);
                            } else {
                                // An empty page is reported as total 0, which clears rows
                                // except during a pull-up.
                                onDocsLoaded(null, 0);
                            }
                        } catch (Exception ex) {
                        }
                    }

                    @Override
                    public void onNetCallBackError(String tag, String flag, Object result) {
                        // On failure the rows are left untouched; only a pending pull-up is closed
                        // and the paging flag reset.
                        if (loadingMore) refreshLayout.finishRefresh(0);
                        loadingMore = false;
                    }
                });

    }

    /**
     * Refetches from row 0 with a page as large as the rows already shown, so one request covers
     * them all. Example: 30 rows gives start 0, limit 30; with 12 or fewer rows pageSize is left
     * as it was.
     */
    public void reloadDocs() {
        offset = 0;
        if (docs != null && docs.size() > 12)
            pageSize = docs.size();
        loadDocs(status);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout arg0) {
        // The next page starts right after the rows held. Example: 24 rows gives start 24, limit
        // 12.
        offset = docs == null ? 0 : docs.size();
        pageSize = 12;
        loadDocs(status);
        // Marks this request as a pull-up, so its response is appended rather than replacing the
        // list.
        loadingMore = true;
    }

    @Override
    public void onRefresh(PullToRefreshLayout arg0) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_imgClear) {
            searchInput.getText().clear();
            clearLayout.setVisibility(View.INVISIBLE);
            // Reading back the cleared field makes filter an empty string, and the reload starts
            // again from row 0.
            filter = searchInput.getText().toString().trim();
            offset = 0;
            loadingMore = false;
            loadDocs(status);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.sale_doc_layout, container, false);
        findViews(view);
        setupList();
        bindListeners();
        Bundle bundle = getArguments();
        // An initial load happens only when arguments exist and have no status; otherwise rows
        // appear only after loadDocs is called from elsewhere.
        if (bundle != null && TextUtils.isEmpty(bundle.getString("status")))
            loadDocs("");
        return view;
    }

    /**
     * Only toggles the clear button with the trimmed text; typing alone never starts a search.
     */
    public TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String content = searchInput.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                clearLayout.setVisibility(View.INVISIBLE);
            } else {
                clearLayout.setVisibility(View.VISIBLE);
            }
        }
    };

}
