/*
 * Shows a paged list of budget rows for one document, picking the request from listType and the
 * document's sign. loadData chooses the BudgetLoader call for the current offset and pageSize. The
 * handler appends or replaces rows depending on loadingMore, closes each new row, and turns
 * pull-up off when all rows are in. The document and list type survive recreation through saved
 * state; becoming visible reloads from row 0, and pulling up requests the next page.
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
import com.seltenex.pr.model.PrBudgetModel;
import com.seltenex.pr.model.PrDocEntryModel;
import com.seltenex.recycleview.PullToRefreshLayout;
import com.seltenex.recycleview.PullableRecycleView;
import com.seltenex.tool.ServerUrlBuilder;

import app.pr.adapter.PrBudgetAdapter;
import app.pr.lookup.BudgetLoader;

import java.util.ArrayList;
import java.util.List;

public class PrBudgetListFragment extends Fragment implements PullToRefreshLayout.OnRefreshListener {
    private String fragmentTag = "PrFragmentListOpen";
    private Context context;
    private List<PrBudgetModel> items = new ArrayList<>();
    private int offset = 0; //分页参数
    private int pageSize = 12;//默认每页记录数
    private boolean loadingMore = false;

    private PullToRefreshLayout refreshLayout;
    private PullableRecycleView recyclerView;
    private PrBudgetAdapter adapter;
    private PrDocEntryModel docEntry;
    private String listType = "";
    private BudgetLoader presenter;

    public PrBudgetListFragment() {
    }

    @SuppressLint("ValidFragment")
    public PrBudgetListFragment(Context context, PrDocEntryModel docEntry,String listType) {
        this.context = context;
        this.docEntry = docEntry;
        this.listType = listType;
    }

    /**
     * typeZero and typeTwo build a URL with start, limit and docid for the expense sign and
     * otherwise use the loader's own paged calls; typeOne always calls loadProjExpBudgets.
     * typeThree always builds a URL, using the PR URL for the PR sign. A listType that matches no
     * constant sends nothing.
     */
    private void loadData() {
        if (BudgetLoader.typeZero.equals(listType) ) {
            if (BudgetLoader.signExpenseType.equals(docEntry.getStrSign())) {
                // offset and pageSize go into the URL as start and limit, and fetchBudgetPaged
                // also receives them directly.
                String budgetUrl = ServerUrlBuilder.getInstance().buildUrlForDocemp(context, BudgetLoader.budgetGlUrl,
                        "start", offset+ "", "limit", pageSize + "",
                        "docid", docEntry.getDocid());
                presenter.fetchBudgetPaged(budgetUrl, offset, pageSize);
            }else {
                presenter.loadGlBudgets(offset, pageSize);
            }
        } else if (BudgetLoader.typeOne.equals(listType) ) {
            presenter.loadProjExpBudgets(offset, pageSize);
        }else if (BudgetLoader.typeTwo.equals(listType) ) {
            if (BudgetLoader.signExpenseType.equals(docEntry.getStrSign())) {
                String budgetUrl = ServerUrlBuilder.getInstance().buildUrlForDocemp(context, BudgetLoader.budgetProjExpUrl,
                        "start", offset+ "", "limit", pageSize + "",
                        "docid", docEntry.getDocid());
                presenter.fetchBudgetPage(budgetUrl);
            }else {
                presenter.loadProjPrBudgets(offset, pageSize);
            }
        }else if (BudgetLoader.typeThree.equals(listType) ) {
            String budgetUrl ="";
            if (BudgetLoader.signExpenseType.equals(docEntry.getStrSign())) {
                budgetUrl = ServerUrlBuilder.getInstance().buildUrlForDocemp(context, BudgetLoader.budgetProjExpUrl,
                        "start", offset + "", "limit", pageSize + "",
                        "docid", docEntry.getDocid());
            }else if(BudgetLoader.signPrType.equals(docEntry.getStrSign())){
                budgetUrl = ServerUrlBuilder.getInstance().buildUrlForDocemp(context, BudgetLoader.budgetProjPrUrl,
                        "start", offset + "", "limit", pageSize + "",
                        "docid", docEntry.getDocid());
            }else{
                // A sign that is neither expense nor PR returns without sending any request.
                return;
            }
            presenter.fetchBudgetList(budgetUrl);
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Ignores replies that arrive while the fragment has no context.
            if (context ==null){
                return;
            }
            if (msg.what ==100){
                List<PrBudgetModel> modelList = (List<PrBudgetModel>)msg.obj;
                int totalCount = msg.arg1;
                // A null list or a total of 0 leaves the rows and the pull-up state unchanged.
                if(modelList!=null && totalCount !=0) {
                    refreshLayout.setIscanPullUp(true);
                    if(loadingMore){
                        refreshLayout.finishRefresh(0);
                    }else {
                        items.clear();
                    }

                    // Each incoming row starts closed, whatever state the server sent.
                    for(PrBudgetModel model:modelList)
                        model.setOpenStatus(false);

                    items.addAll(modelList);
                    adapter.notifyDataSetChanged();

                    // Example: a total of 30, with 24 rows shown and a page of 6 arriving, gives
                    // 30 rows, so pull-up is turned off.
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
        // The next page starts after the rows already held, and its size goes back to 12.
        offset = items ==null?0:items.size();
        pageSize = 12;
        loadingMore = true;
        loadData();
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android recreates this page through the no-argument constructor, so the entry and the
        // list type come back from the saved state.
        if (savedInstanceState != null) {
            docEntry = (PrDocEntryModel) savedInstanceState.getSerializable("docEntry");
            listType = savedInstanceState.getString("listType");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same keys that onCreate reads back.
        outState.putSerializable("docEntry", docEntry);
        outState.putString("listType", listType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.prlistfragment_layout, container, false);
        // docEntry must be set by now, either from the constructor or from saved state; its docid
        // is given to every loader request.
        presenter = new BudgetLoader(context,docEntry.getDocid(),handler);
        bindViews(rootView);

        refreshLayout.setIscanPullDown(false);//禁用下拉刷新功能
        refreshLayout.setOnRefreshListener(this);
        // The adapter receives listType, the document's pjclevel and its sign, so rows can be
        // drawn per list type.
        adapter = new PrBudgetAdapter(context, items, listType,docEntry.getPjclevel(),docEntry.getStrSign());
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);
        ((LinearLayoutManager) mLayoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if(isVisibleToUser) {
            try {
                if (presenter ==null) {
                    presenter = new BudgetLoader(context, docEntry.getDocid(), handler);
                }
                // Reloads from row 0, asking for at least the rows shown.
                offset = 0;
                // Example: 40 rows shown give a pageSize of 40, so one reload covers them all;
                // fewer than 12 still ask for 12.
                pageSize = items.size() > 12 ? items.size() : 12;
                loadData();
            }catch(Exception ex){
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
}
