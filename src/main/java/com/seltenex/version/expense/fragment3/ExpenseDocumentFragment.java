/*
 * Lists expense documents in pages of 12, with a keyword filter, and opens a document's entry
 * screen on tap. loadDocuments builds a request from pageStart, pageSize and keyword. Its callback
 * passes the parsed results to showDocuments, which replaces or appends to the shared documents
 * list depending on loadingMore. A search action or the clear button resets paging and reloads. A
 * pull-up sets pageStart to the number of loaded documents and marks loadingMore, so the next
 * result is appended. showDocuments enables pull-up only while fewer documents are loaded than the
 * server reports in total.
 */
package com.seltenex.version.expense.fragment3;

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

import com.alibaba.fastjson.JSON;
import com.seltenex.R;
import com.seltenex.activity.expense.adapter.ExpenseDocAdapter;
import com.seltenex.model.ExpenseDocument;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.recycleview.PullToRefreshLayout;
import com.seltenex.recycleview.PullableRecycleView;
import com.seltenex.recycleview.listener.IndexedStringCallback;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.version.rm70_2023.expense.activity.ExpenseEntryActivity2023;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExpenseDocumentFragment extends Fragment implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener {

    private Context context;
    private PullableRecycleView recyclerView;
    private PullToRefreshLayout refreshLayout;
    private ExpenseDocAdapter adapter;
    private LinearLayout clearButtonLayout;
    private EditText searchEdit;
    /**
     * Null until a search or a clear runs, and sent as the filter parameter as it is.
     */
    private String keyword;
    private int pageStart = 0;
    private int pageSize = 12;
    /**
     * True only while a pull-up request is pending. It decides whether showDocuments appends
     * (true) or replaces (false), and every response and error path resets it.
     */
    private boolean loadingMore = false;
    /**
     * The adapter holds this same list, so it is only cleared and refilled, never reassigned.
     */
    private List<ExpenseDocument> documents = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Replaced on every attach, unlike ExpenseDetailFragment, which keeps the first context.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.expense_doc_layout2023, container, false);
        bindViews(view);
        setupRecyclerView();
        setupSearchListeners();
        // The first page loads with pageStart 0 and a null keyword.
        loadDocuments();
        return view;
    }

    private void setupSearchListeners() {
        clearButtonLayout.setOnClickListener(this);
        searchEdit.addTextChangedListener(searchTextWatcher);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Clearing the list and resetting loadingMore before the request makes the
                // response replace the list rather than append to it. Returning false leaves the
                // key event unconsumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    pageStart = 0;
                    keyword = searchEdit.getText().toString().trim();
                    documents.clear();
                    adapter.notifyDataSetChanged();
                    loadingMore = false;
                    loadDocuments();
                }
                return false;
            }
        });
    }

    private void setupRecyclerView() {
        // Pull-down stays off. Pull-up stays off until showDocuments finds more documents on the
        // server than are loaded.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);

        adapter = new ExpenseDocAdapter(getActivity(), documents);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setBackgroundResource(R.color.white);

        adapter.setItemClickListener(new IndexedStringCallback() {
            @Override
            public void onValueSet(int index, String resultCode) {
                // index reads the shared list the adapter shows, and the document id is passed on
                // with false for the last argument.
                ExpenseDocument doc = documents.get(index);
                ExpenseEntryActivity2023.launch(context, doc.getDocid(), false);
            }

            @Override
            public void onValueRemoved(int index) {

            }
        });
    }

    private void bindViews(View view) {
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        recyclerView = (PullableRecycleView) view.findViewById(R.id.recyclerView);
        clearButtonLayout = (LinearLayout) view.findViewById(R.id.ll_imgClear);
        searchEdit = (EditText) view.findViewById(R.id.et_search);
    }

    /**
     * Only toggles the clear button: it is visible while the trimmed text is non-empty. Typing
     * alone starts no search.
     */
    public TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                clearButtonLayout.setVisibility(View.INVISIBLE);
            } else {
                clearButtonLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }
    };

    private void loadDocuments() {
        // The start and limit parameters come from pageStart and pageSize, so callers set those
        // before calling. The status parameter is always sent empty.
        String url = ServerUrlBuilder.getInstance()
                .buildUrlForDocemp(getActivity(),
                        "/app/exp/listinfo",
                        "start", pageStart + "",
                        "limit", pageSize + "",
                        "filter",
                        keyword,
                        "status","");
        EasyRequest.getInstance()
                .requestJson(url,
                        RequestBuilder.create().build(getContext()),
                        null,
                        new NetCallBack() {
                            @Override
                            public void onNetCallBack(String tag, String code, JSONObject json) {
                                try {
                                    // Only a response code of "2" updates the list. Other codes
                                    // change nothing; a parse failure or a network error only
                                    // ends a pending pull-up.
                                    if (TextUtils.equals("2", code)) {
                                        int total = 0;
                                        try {
                                            // A missing or non-numeric total stays 0, which
                                            // showDocuments treats as "no data" and clears the
                                            // list unless this answers a pull-up.
                                            total = Integer.parseInt(json.getString("total"));
                                        } catch (Exception e) {
                                        }
                                        JSONArray dataArr = json.getJSONArray("datas");
                                        if (dataArr != null && dataArr.length() > 0) {
                                            String docData = dataArr.toString();
                                            // This local list shadows the field of the same name.
                                            // The field changes only inside showDocuments.
                                            List<ExpenseDocument> documents = new ArrayList<ExpenseDocument>(JSON.parseArray(docData, ExpenseDocument.class));
                                            showDocuments(documents, total);
                                        } else {
                                            // An empty page is reported as total 0, so the whole
                                            // list is cleared unless this answers a pull-up.
                                            showDocuments(null, 0);
                                        }
                                    }
                                } catch (Exception e) {
                                    if (loadingMore) {
                                        refreshLayout.finishRefresh(0);
                                        loadingMore = false;
                                    }
                                }
                            }

                            @Override
                            public void onNetCallBackError(String tag, String code, Object json) {
                                if (loadingMore) {
                                    refreshLayout.finishRefresh(0);
                                    loadingMore = false;
                                }
                            }
                        });
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        if (documents == null) {
            pageStart = 0;
        } else {
            // Example: with 24 documents loaded, the next request asks for start 24 and limit 12.
            pageStart = documents.size();
        }
        // Resets a limit that reloadDocuments may have widened.
        pageSize = 12;
        loadDocuments();
        // showDocuments reads this flag to append the response and finish the pull-up.
        loadingMore = true;
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_imgClear:
                // Clearing the text also fires searchTextWatcher. The keyword becomes the empty
                // string rather than null, so the unfiltered list is requested.
                searchEdit.getText().clear();
                clearButtonLayout.setVisibility(View.INVISIBLE);
                keyword = searchEdit.getText().toString().trim();
                pageStart = 0;
                // Ending a pending pull-up here makes the coming response replace the list. The
                // list is not cleared before the request, so old rows stay visible until the
                // response arrives.
                if (loadingMore) {
                    refreshLayout.finishRefresh(0);
                    loadingMore = false;
                }

                loadDocuments();
                break;
        }
    }

    public void showDocuments(List<ExpenseDocument> result, int total) {
        // A total below 1 empties the list unless this response answers a pull-up.
        if (total < 1) {
            // 当前已无数据
            if (this.loadingMore) {
                refreshLayout.finishRefresh(0);
            } else {
                documents.clear();
            }
            // This branch does not change the pull-up setting.
            this.loadingMore = false;
            adapter.notifyDataSetChanged();
        } else {
            if (this.loadingMore) {
                // 成功后停止pullup
                refreshLayout.finishRefresh(0);
            }
            // A null result with a positive total leaves the list as it was, but still refreshes
            // the pull-up setting.
            if (result != null) {
                if (!this.loadingMore) {
                    // refresh需要清空前面的内容
                    documents.clear();
                } // else loadingMore append directly
                // add to datas
                documents.addAll(result);
            }
            adapter.notifyDataSetChanged();
            loadingMore = false;
            //设置是否上拉加载
            if (documents == null || documents.size() < total) {
                refreshLayout.setIscanPullUp(true);
            } else {
                refreshLayout.setIscanPullUp(false);
            }
        }
    }

    /**
     * Refetches everything shown in a single request. With 30 documents loaded, the request asks
     * for start 0 and limit 30; with 12 or fewer, the current pageSize is kept. The widened
     * pageSize stays until onLoadMore sets it back to 12.
     */
    public void reloadDocuments() {
        pageStart = 0; // 重新加载从0开始
        if (documents != null && documents.size() > 12) {
            pageSize = documents.size(); // 因为load是根据limit所以这里让limit改为currentsize
        }
        loadDocuments();
    }
}
