/*
 * Shows a paged, searchable list of leave history rows fetched from the "/app/lv/listinfo"
 * endpoint. onCreateView binds the views, wires the list and listeners, reads the "type" argument
 * and then requests the first page. onHistoryResult takes a result event and either replaces or
 * appends to historyList, the same list the adapter draws from. pageStart, pageSize, keyword and
 * refreshing together describe the next request: search and clear go back to the first 12 rows,
 * onLoadMore asks for the 12 rows after those held, and reload fetches as many rows as are already
 * shown. readArguments has to run before loadHistory because type goes into the URL.
 */
package app.leave.create;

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

import app.leave.adapter.LeaveHistoryAdapter;
import app.leave.net.LeaveDataLoader;

import com.seltenex.R;
import com.seltenex.leave.activity.LeaveDetailActivity;
import com.seltenex.leave.model.LeaveHistoryModel;
import com.seltenex.recycleview.PullToRefreshLayout;
import com.seltenex.recycleview.PullableRecycleView;
import com.seltenex.recycleview.listener.IndexedStringCallback;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.ServerUrlBuilder;

import java.util.ArrayList;
import java.util.List;

import leave.event.LeaveResultEvent;

public class LeaveHistoryFragment extends Fragment implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener
{
    private PullableRecycleView recyclerView;

    private PullToRefreshLayout refreshLayout;

    private LeaveHistoryAdapter adapter;
    
    private LinearLayout clearLayout;
    
    private EditText searchEdit;
    
    private String type;

    private String keyword;
    
    private LeaveDataLoader service;
    
    /**
     * Offset of the first row to request; pageSize is how many rows to ask for.
     */
    private int pageStart=0;
    private int pageSize = 12;

    /**
     * True only while a pull-up load-more is pending; onHistoryResult uses it to append rather
     * than replace and to finish the pull indicator.
     */
    private boolean refreshing = false;
    
    /**
     * This instance is handed to the adapter and is never reassigned, so every change is made in
     * place and followed by a notify call.
     */
    private List<LeaveHistoryModel> historyList = new ArrayList<LeaveHistoryModel>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savebundle)
    {
        View view = inflater.inflate(R.layout.leave_history_layout, container, false);
        service = new LeaveDataLoader(getActivity());
        // bindViews must come before setupList and bindListeners, which dereference the views it
        // looks up; the service is created first because loadHistory uses it.
        bindViews(view);
        setupList();
        bindListeners();
        readArguments();
        loadHistory();
        return view;
    }
    
    private void setupList()
    {
        //设置自定义下拉刷新监听器
        refreshLayout.setIscanPullDown(false);
        // Pull-down is turned off just above, so onRefresh stays empty and only pull-up
        // (onLoadMore) reaches this listener.
        refreshLayout.setOnRefreshListener(this);
        adapter = new LeaveHistoryAdapter(getActivity(), historyList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        //竖直
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        //设置适配器
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setBackgroundResource(R.color.white);
        adapter.setOnItemClickListener(new IndexedStringCallback()
        {

            @Override
            public void onValueRemoved(int position)
            {
            }
            
            @Override
            public void onValueSet(int position, String tag)
            {
                // The position indexes historyList directly, which holds because the adapter was
                // built over this same list.
                LeaveHistoryModel historyModel = historyList.get(position);
                LeaveDetailActivity.launch(getContext(), historyModel.getReqid(), "", false);
            }
        });
    }
    
    private void bindViews(View view)
    {
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        recyclerView = (PullableRecycleView) view.findViewById(R.id.recyclerView);
        
        View headerView = view.findViewById(R.id.ll_top);
        // The header section of the shared layout is hidden in this screen.
        headerView.setVisibility(View.GONE);

        clearLayout = (LinearLayout) view.findViewById(R.id.ll_imgClear);
        
        searchEdit = (EditText) view.findViewById(R.id.et_search);
    }
    
    private void bindListeners()
    {
        clearLayout.setOnClickListener(this);
        
        searchEdit.addTextChangedListener(searchWatcher);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                
                if(actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    // A search starts again from the first page with refreshing false, so the
                    // result replaces the rows instead of appending to them.
                    keyword = searchEdit.getText().toString().trim();
                    pageStart = 0;
                    pageSize = 12;
                    refreshing = false;
                    historyList.clear();
                    adapter.notifyDataSetChanged();
                    loadHistory();
                }
                // Returning false leaves the editor's default action handling in place even after
                // a search.
                return false;
            }
        });
    }
    
    private void loadHistory()
    {
        if(CommonUtils.isDebounceElapsed())
        {
            // Example: with 24 rows held, a load-more sends start=24 and limit=12; status is
            // always "0", and filter carries whatever keyword holds at that moment.
            String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(getActivity(), "/app/lv/listinfo", "start", pageStart+"", "limit", pageSize+"", "type", type, "status", "0", "filter", keyword);
            service.loadLeaveHistory(url, false);
        }
        else if(refreshing)
        {
            // A skipped page load leaves nothing to append, so the indicator is finished here.
            refreshing = false;
            refreshLayout.finishRefresh(0);
        }
    }
    
    private void readArguments()
    {
        Bundle bundle = getArguments();
        // getArguments is used without a check, so the fragment must be created with an arguments
        // bundle; a missing "type" becomes "".
        type = bundle.getString("type") == null ? "" : bundle.getString("type");
    }
    
    /**
     * Fetches every shown row again from offset 0. Example: 30 rows held gives start=0, limit=30,
     * so the replaced list does not shrink back to one page. With 12 rows or fewer, the previous
     * pageSize is kept. refreshing is left as it is.
     */
    public void reload()
    {
        pageStart = 0;
        if(historyList != null && historyList.size() > 12)
        {
            pageSize = historyList.size();
        }
        loadHistory();
    }

    public TextWatcher searchWatcher = new TextWatcher()
    {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void afterTextChanged(Editable editable)
        {
            // The clear button is shown only while the trimmed text is non-empty; typing itself
            // never starts a search.
            if (TextUtils.isEmpty(searchEdit.getText().toString().trim()))
            {
                clearLayout.setVisibility(View.INVISIBLE);
               
            }
            else
            {
                clearLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout)
    {
        // Continues after the rows already held. Example: 24 rows gives start=24 with 12 more
        // requested.
        pageStart = historyList == null ? 0 : historyList.size();
        pageSize = 12;
        refreshing = true;
        loadHistory();
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout)
    {
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ll_imgClear:
                searchEdit.getText().clear();
                clearLayout.setVisibility(View.INVISIBLE);
                // Trimming the cleared text makes keyword "", so the reload lists everything for
                // this type.
                keyword = searchEdit.getText().toString().trim();
                pageStart = 0;
                pageSize = 12;
                loadHistory();
                break;
             
                default:
                break;
        }
    }
    
    public void onHistoryResult(LeaveResultEvent msg)
    {
        // Only DOC_SUCCESS events are handled; the payload is cast to a list of history models
        // without a check.
        if (TextUtils.equals(msg.getType(), LeaveResultEvent.DOC_SUCCESS))
        {
            List<LeaveHistoryModel> llist = (List<LeaveHistoryModel>) msg.getPayload();
            // A result without a list is a failed load: a pending load-more ends and the rows stay.
            if(llist == null)
            {
                if(refreshing)
                {
                    refreshLayout.finishRefresh(0);
                }
                refreshing = false;
                return;
            }
            
            int total = msg.getTotal();
            // A total below 1 means no matching rows, so the list is emptied even when a load-more
            // was pending.
            if(total < 1)
            {
                if(refreshing)
                {
                    refreshLayout.finishRefresh(0);
                }
                refreshing = false;
                historyList.clear();
                adapter.notifyDataSetChanged();
                return;
            }
            
            if(refreshing)
            {
                refreshLayout.finishRefresh(0);
            }
            if (llist != null)
            {
               // A load-more appends its page; any other load replaces the whole list.
               if(!refreshing) historyList.clear();
                historyList.addAll(llist);
            }
            adapter.notifyDataSetChanged();
            refreshing = false;
            // Pull-up stays on only while fewer rows are held than the total. Example: total 30
            // and 24 held keeps it on; after 6 more rows, 30 >= 30 turns it off.
            if(historyList != null && historyList.size() >= total)
            {
                refreshLayout.setIscanPullUp(false);
            }
            else
            {
                refreshLayout.setIscanPullUp(true);
            }
        }
    }
}
