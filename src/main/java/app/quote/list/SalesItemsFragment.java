/*
 * Lists the line items of one quotation request and opens the item detail screen for a tapped row
 * or, from the floating menu, with no item id. The constructor copies the ids and flags from the
 * model, and every detail launch forwards that same set of values. Items are fetched with
 * loadRequestItems each time the page becomes visible and on load-more. The handler's message 103
 * always replaces the whole list and turns pull-up off.
 */
package app.quote.list;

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

import com.seltenex.R;
import com.github.clans.fab.FloatingActionMenu;
import com.seltenex.recycleview.PullToRefreshLayout;
import com.seltenex.recycleview.PullableRecycleView;
import com.seltenex.recycleview.listener.ObjectCallback;
import com.seltenex.cyleren.activity.SQItemDetailActivity;
import com.seltenex.cyleren.model.SQItemsModel;
import com.seltenex.cyleren.model.SQSlidingModel;
import com.seltenex.tool.CommonUtils;
import app.dorsania.adapter.SQItemsAdapter;
import app.cyleren.api.CyleRenRepository;

import java.util.ArrayList;
import java.util.List;

public class SalesItemsFragment extends Fragment implements PullToRefreshLayout.OnRefreshListener,View.OnClickListener {
    private PullableRecycleView recyclerView;
    private PullToRefreshLayout refreshLayout;
    private SQItemsAdapter adapter;
    private CyleRenRepository presenter;
    private Context context;
    private List<SQItemsModel> items = new ArrayList<>();
    private int offset = 0;
    private int pageSize = 12;
    private boolean refreshing = false;
    private boolean visible = false;
    private boolean editable = false;
    private String reqId,docId,revision,pmFlag,customer,docStatus,projInvoicing,strEndorse;
    private boolean approve;
    protected FloatingActionMenu menu;
    /**
     * Leaves reqId and the other model fields null; context comes from onAttach.
     */
    public SalesItemsFragment() {
    }

    /**
     * model must be non-null, because every field is read from it without a check.
     */
    @SuppressLint("ValidFragment")
    public SalesItemsFragment(Context context, SQSlidingModel model) {
        this.context = context;
        reqId = model.getReqid();
        docId = model.getDocid();
        revision = model.getRevision();
        pmFlag = model.getPmflag();
        customer = model.getCustomer();
        docStatus = model.getDocstatus();
        approve = model.isApprove();
        // editable decides whether the add menu shows, and it is also passed to every detail
        // launch.
        editable  = model.isAllowEditor();
        projInvoicing = model.getProjinvoicing();
        strEndorse = model.getStrendorse();
    }

    /**
     * The menu shows only when editable. Its tap opens the detail screen with an empty string
     * where a row tap passes the item uuid.
     */
    private void initViews(View view){
        refreshLayout = (PullToRefreshLayout)view.findViewById(R.id.refresh_view);
        recyclerView  = (PullableRecycleView)view.findViewById(R.id.recyclerView);
        menu = view.findViewById(R.id.fam_menu);
        if (editable) {
            menu.setVisibility(View.VISIBLE);
            menu.setOnMenuButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtils.isDebounceElapsed()){
                        SQItemDetailActivity.launch(context,docId, reqId,"",revision,editable,pmFlag,customer,docStatus,projInvoicing,approve,strEndorse);
                        menu.close(true);
                    }
                }
            });
        } else {
            menu.setVisibility(View.GONE);
        }
    }
    @Override
    public void onLoadMore(PullToRefreshLayout p) {
        // offset and pageSize are set here, but loadRequestItems takes only reqId, context and
        // handler, so they do not reach the request.
        offset = items == null ? 0 : items.size();
        pageSize = 12;
        // The refreshing flag makes the handler call finishRefresh. The whole list comes back, so
        // it still replaces the rows.
        refreshing = true;
        presenter.loadRequestItems(reqId,context,handler);
    }

    /**
     * Left empty; pull-down is turned off in onCreateView.
     */
    @Override
    public void onRefresh(PullToRefreshLayout p) {

    }

    @Override
    public void onAttach(Context context) {
        if (null == this.context) {
            this.context = context;
        }
        super.onAttach(context);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
    }

    /**
     * Unlike the quotation list, no load starts here; the first fetch comes from
     * setUserVisibleHint.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sq_inprocess_list, container, false);
        presenter = new CyleRenRepository();
        initViews(view);
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        adapter = new SQItemsAdapter(context, items);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setBackgroundResource(R.color.white);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter.setListener(new ObjectCallback() {
            @Override
            public void onObjectSet(int p0, Object p1) {
            }
            @Override
            public void onObjectUpdated(int position , Object object, String type) {
                SQItemDetailActivity.launch(context,docId,reqId,((SQItemsModel)object).getUuid(),revision,editable,pmFlag,customer,docStatus,projInvoicing,approve,strEndorse);
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Each time the page becomes visible it refetches all items for reqId. Exceptions from the
     * call are caught and dropped.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        visible = isVisibleToUser;
        if (isVisibleToUser) {
            try {
                if (null == presenter)
                    presenter = new CyleRenRepository();
                presenter.loadRequestItems(reqId,context,handler);
            }catch (Exception e){}
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Messages are ignored once context is null.
            if (null == context)
                return;
            switch (msg.what){
                // Message 103 carries the full item list. It replaces items, and pull-up is turned
                // off, so no further pages are asked for.
                case 103:
                    List<SQItemsModel> list = (List<SQItemsModel>) msg.obj;
                    refreshLayout.setIscanPullUp(false);
                    if (refreshing) {
                        refreshLayout.finishRefresh(0);
                    }
                    items.clear();
                    items.addAll(list);
                    adapter.notifyDataSetChanged();
                    refreshing = false;
                    break;
            }
        }
    };
}
