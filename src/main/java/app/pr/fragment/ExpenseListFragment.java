/*
 * Shows a paged list of PR documents of docType "2" with pull-up loading, and opens a tapped row
 * in PrDocEntryActivity. Becoming visible reloads from row 0. Pulling up asks PrNetwork for the
 * next page, starting at the current row count, and loadingMore tells the handler whether to
 * replace the rows or append to them. The handler turns pull-up off once the rows reach the total
 * carried in arg1.
 */
package app.pr.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltenex.R;
import com.seltenex.pr.activity.PrDocEntryActivity;
import com.seltenex.pr.model.PrListModel;
import com.seltenex.recycleview.PullToRefreshLayout;
import com.seltenex.recycleview.PullableRecycleView;
import com.seltenex.recycleview.listener.ObjectCallback;

import app.pr.adapter.PrListAdapter;
import app.pr.lookup.PrNetwork;

import java.util.ArrayList;
import java.util.List;

public class ExpenseListFragment extends Fragment implements PullToRefreshLayout.OnRefreshListener {
    private String fragmentTag = "ExpenseFragmentPending";
    private Context context;
    private List<PrListModel> items = new ArrayList<>();
    private String docType = "2";
    private int offset = 0; //分页参数
    private int pageSize = 12;//默认每页记录数
    /**
     * True from onLoadMore until the handler processes the reply; while it is true, a reply is
     * appended and the pull-up animation is finished.
     */
    private boolean loadingMore = false;

    private PullToRefreshLayout refreshLayout;
    private PullableRecycleView recyclerView;
    private PrListAdapter adapter;

    private PrNetwork presenter;
    private PrListModel selectedModel;

    public ExpenseListFragment() {
    }

    @SuppressLint("ValidFragment")
    public ExpenseListFragment(Context context) {
        this.context = context;
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (context ==null){
                return;
            }
            if (msg.what == 100) {
                List<PrListModel> modelList = (List<PrListModel>) msg.obj;
                // arg1 carries the total row count on the server and is compared with the rows
                // held so far.
                int totalCount = msg.arg1;
                // A null list or a total of 0 leaves the rows and the pull-up state unchanged.
                if(modelList!=null && totalCount !=0) {
                    refreshLayout.setIscanPullUp(true);
                    if(loadingMore){
                        refreshLayout.finishRefresh(0);
                    }else {
                        items.clear();
                    }
                    items.addAll(modelList);
                    adapter.setItems(items);
                    // Example: 12 rows shown, a total of 20, and a next page of 8 give 20 rows,
                    // which reaches the total, so pull-up is turned off.
                    if(items.size() >=totalCount){
                        refreshLayout.setIscanPullUp(false);
                    }
                    loadingMore = false;
                } else if (loadingMore) {
                    // An empty next page ends the pull-up animation.
                    refreshLayout.finishRefresh(0);
                    loadingMore = false;
                }
            }
        }
    };

    private void bindViews(View rootView) {
        refreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.refresh_view);
        recyclerView = (PullableRecycleView) rootView.findViewById(R.id.recyclerView);
    }

    /**
     * 从已加载条数开始请求下一页
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The next page starts right after the last loaded row, e.g. offset 24 after two pages of
        // 12.
        offset = items ==null?0:items.size();
        // Resets the size that setUserVisibleHint may have raised, so every later page asks for 12
        // rows.
        pageSize = 12;
        loadingMore = true;
        presenter.loadPrList(offset, pageSize);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
    }

    @Override
    public void onAttach(Context context) {
        if (this.context ==null){
            this.context = context;
        }
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.prlistfragment_layout, container, false);
        presenter = new PrNetwork(context, docType, handler);
        bindViews(rootView);

        // Pull-down is off, so onRefresh is never needed and stays empty.
        refreshLayout.setIscanPullDown(false);//禁用下拉刷新功能
        refreshLayout.setOnRefreshListener(this);
        adapter = new PrListAdapter(context, items);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);
        ((LinearLayoutManager) mLayoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Any update reported by a row opens that document; "0" and false are passed to the entry
        // screen as given.
        adapter.setListener(new ObjectCallback() {
            @Override
            public void onObjectUpdated(int index, Object object, String option) {
               selectedModel = (PrListModel)object;
               PrDocEntryActivity.start(getActivity(), selectedModel.getPrnumber(),"0", false);
            }

            @Override
            public void onObjectSet(int sum, Object obj) {

            }
        });

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if(isVisibleToUser) {
            try {
                if (presenter ==null) {
                    presenter = new PrNetwork(context, docType, handler);
                }
                // Each visible hint reloads from row 0, asking for at least the rows shown. Any
                // exception is swallowed.
                offset = 0;
                // Example: 30 rows loaded give a pageSize of 30, so one request refills what is
                // shown; 5 rows give 12.
                pageSize = items.size() > 12 ? items.size() : 12;
                presenter.loadPrList(offset, pageSize);
            }catch(Exception ex){
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
}
