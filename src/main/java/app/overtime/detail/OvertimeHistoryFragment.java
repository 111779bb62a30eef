/*
 * Shows the user's overtime request history as a paged list that can be searched. loadHistory
 * builds the list URL from offset, pageSize and keyword, fetches JSON through EasyRequest, and
 * hands the parsed "datas" rows and the "total" to showHistory. showHistory replaces or appends
 * rows and decides whether pull-up paging stays on. The search key and the clear button restart
 * from row 0, while onLoadMore appends from the current size. loadingMore is the shared flag that
 * tells showHistory and finishLoadMore whether a pull-up spinner is open.
 */
package app.overtime.detail;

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
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.overtime.activity.OvertimeDetailActivity;
import com.seltenex.overtime.model.OvertimeHistoryListModel;
import com.seltenex.recycleview.PullToRefreshLayout;
import com.seltenex.recycleview.PullableRecycleView;
import com.seltenex.recycleview.listener.IndexedStringCallback;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.ServerUrlBuilder;

import app.overtime.OvertimeUtils;
import app.overtime.ui.OvertimeDocAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OvertimeHistoryFragment extends Fragment implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener {

    private PullToRefreshLayout refreshLayout;
    private PullableRecycleView recyclerView;
    private OvertimeDocAdapter adapter;
    private EditText searchEdit;
    private LinearLayout clearButton;
    /**
     * Paging state for the next request. keyword is sent as the filter and stays null until a
     * search or a clear sets it.
     */
    private int offset = 0;
    private int pageSize = 12;
    private boolean loadingMore = false;
    private List<OvertimeHistoryListModel> historyList = new ArrayList<>();
    private String keyword;

    private void initViews(View view) {

        refreshLayout = view.findViewById(R.id.refresh_view);
        recyclerView = view.findViewById(R.id.recyclerView);
        // The top bar of the inflated layout is hidden here.
        view.findViewById(R.id.ll_top).setVisibility(View.GONE);
        clearButton = view.findViewById(R.id.ll_imgClear);
        searchEdit = view.findViewById(R.id.et_search);
    }

    private void initListeners() {
        clearButton.setOnClickListener(this);
        searchEdit.addTextChangedListener(searchWatcher);

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A search starts over. The list is emptied on screen first, loadingMore is
                // cleared so the reply replaces rows, and the trimmed text becomes the filter.
                if (actionId==EditorInfo.IME_ACTION_SEARCH) {
                    offset = 0;
                    keyword = searchEdit.getText().toString().trim();
                    historyList.clear();
                    adapter.notifyDataSetChanged();
                    loadingMore = false;
                    loadHistory();
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });
    }

    private void loadHistory() {

        // Calls made before CommonUtils.isDebounceElapsed allows one are skipped; they only close
        // an open pull-up spinner.
        if (CommonUtils.isDebounceElapsed()) {

            // start and limit come from offset and pageSize, filter comes from keyword, and status
            // is sent empty.
            String url = ServerUrlBuilder.getInstance().
                    buildUrlForDocemp(getActivity(), OvertimeUtils.findListPath, "start", offset + "", "limit", pageSize + "",
                            "filter", keyword,
                            "status", "");
            RequestBuilder builder = RequestBuilder.create().build(getContext());
            EasyRequest.getInstance().requestJson(url, builder, null, new NetCallBack() {

                @Override
                public void onNetCallBack(String tag, String requestId, JSONObject jsonObject) {
                    try {
                        //返回数据成功
                        if (TextUtils.equals("2", requestId)) {

                            //获取总数
                            int count = 0;
                            try {
                                // A missing or non-numeric total counts as 0, and showHistory then
                                // empties the list even when rows arrived.
                                count = Integer.parseInt(jsonObject.getString("total"));
                            } catch (Exception e) {
                                count = 0;
                            }
                            JSONArray array = jsonObject.getJSONArray("datas");
                            // Outside load-more, an empty "datas" array empties the list whatever total says.
                            if (array != null && array.length() > 0) {
                                // fastjson maps each "datas" object onto an
                                // OvertimeHistoryListModel.
                                final List<OvertimeHistoryListModel> models = new ArrayList<>(JSON.parseArray(array.toString(), OvertimeHistoryListModel.class));
                                showHistory(models, count);
                            }  else if (loadingMore) {
                                // During load-more, an empty page passes the current size as the
                                // total. With 24 rows shown, count 24 keeps the rows and turns
                                // pull-up off, since 24 >= 24.
                                showHistory(null, historyList.size());
                            }  else {
                                showHistory(null, 0);
                            }
                        }
                    } catch (Exception e) {
                        // Parse failures and network errors only close a load-more spinner and
                        // leave the list as it was.
                        finishLoadMore();
                    }
                }

                @Override
                public void onNetCallBackError(String tag, String requestId, Object o) {
                    finishLoadMore();
                }
            });
        } else {
            finishLoadMore();
        }
    }

    private void finishLoadMore() {
        // Acts only while a load-more is open, so a failed first load or search load leaves the
        // layout untouched.
        if (loadingMore) {
            loadingMore = false;
            refreshLayout.finishRefresh(0);
        }
    }

    private void setupRecyclerView() {
        //--下拉刷新
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);

        // The adapter is built on historyList, and changes to that list are shown through
        // notifyDataSetChanged.
        adapter = new OvertimeDocAdapter(getActivity(), historyList);

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setBackgroundResource(R.color.white);

        adapter.setListener(new IndexedStringCallback() {
            @Override
            public void onValueSet(int index, String value) {
                // The tapped index is looked up in historyList, and that row's reqid opens the
                // detail screen.
                final OvertimeHistoryListModel model = historyList.get(index);

                OvertimeDetailActivity.start(getActivity(), model.getReqid(), OvertimeUtils.requestType);
            }

            @Override
            public void onValueRemoved(int index) {

            }
        });
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

        // The next page starts after the rows already shown, 12 rows at a time.
        offset = historyList == null? 0 : historyList.size();
        pageSize = 12;
        loadingMore = true;
        loadHistory();
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.ll_imgClear) {
            // Clearing the text sets the filter to an empty string and reloads from row 0. The
            // reply replaces the rows unless a load-more is still flagged.
            searchEdit.getText().clear();
            clearButton.setVisibility(View.INVISIBLE);
            offset = 0;
            keyword = searchEdit.getText().toString().trim();
            loadHistory();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.leave_history_layout, container, false);
        initViews(view);
        setupRecyclerView();
        initListeners();

        // The first page loads as soon as the view is built.
        loadHistory();

        return view;
    }

    public void showHistory(List<OvertimeHistoryListModel> datas, int count) {
        // A total below 1 empties the list, whatever rows arrived.
        if (count < 1) {
            if (loadingMore) {
                refreshLayout.finishRefresh(0);
            }
            loadingMore = false;
            historyList.clear();
            adapter.notifyDataSetChanged();
        } else {
            //--判断是否刷新
            if (loadingMore) {
                refreshLayout.finishRefresh(0);
            }

            // null datas keeps the current rows, which is the empty load-more case. Otherwise a
            // fresh load replaces the rows and a load-more appends them.
            if (datas != null) {
                //--判断是下拉 还是上滑加载
                if (!loadingMore) {
                    historyList.clear();
                }
                historyList.addAll(datas);
            }

            //--刷新列表
            adapter.notifyDataSetChanged();
            // Pull-up stays on only while fewer rows than the total are shown. With a total of 30,
            // 12 rows keep it on and 30 rows turn it off.
            loadingMore = false;

            //--设置是否能上拉加载
            if (historyList != null && historyList.size() >= count) refreshLayout.setIscanPullUp(false);
            else refreshLayout.setIscanPullUp(true);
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
            // The clear button is visible only while the trimmed text is not empty.
            if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) clearButton.setVisibility(View.INVISIBLE);
            else clearButton.setVisibility(View.VISIBLE);
        }
    };

    public void reload() {
        offset = 0;
        // Reloads from row 0 and asks for every shown row when more than 12 are loaded; otherwise
        // pageSize keeps its current value.
        if (historyList != null && historyList.size() > 12) pageSize = historyList.size();
        loadHistory();
    }
}
