/*
 * Shows the line items of one sales request in a pull-to-refresh recycler list, loaded whole
 * through a CyleRenRepository that answers on a Handler. Loading starts when the fragment becomes
 * visible and again on a pull-up load-more; each answer replaces the shared item list. Tapping an
 * item, or the insert row when editing is allowed, opens SQItemDetailActivity2022101 with the
 * request's ids, revision, pm flag, customer and edit flag, plus the item's uuid or an empty
 * string.
 */
package com.seltenex.rm2022101.sq;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.cyleren.api.CyleRenRepository;

import com.seltenex.R;
import com.seltenex.recycleview.PullToRefreshLayout;
import com.seltenex.recycleview.PullableRecycleView;
import com.seltenex.recycleview.listener.ObjectCallback;
import com.seltenex.cyleren.model.SQItemsModel;
import com.seltenex.cyleren.model.SQSlidingModel;

import java.util.ArrayList;
import java.util.List;

/**
 * sq 明细
 */
public class SQInProcessFragment extends Fragment implements PullToRefreshLayout.OnRefreshListener,
        View.OnClickListener{
    private String reqId;
    private String docId;
    private String revision;
    private String pmFlag;
    private String customer;
    private Context context;
    private PullableRecycleView recyclerView;
    private PullToRefreshLayout refreshLayout;
    private SQItemsAdapter adapter;
    private CyleRenRepository loader;
    /**
     * Shared with the adapter, so the handler refills it in place.
     */
    private List<SQItemsModel> items=new ArrayList<>();
    private int offset=0;
    private int pageSize=12;
    private boolean loadingMore=false;
    private boolean visible=false;
    private boolean editable=false;
    protected LinearLayout insertLayout;

    public SQInProcessFragment() {
    }

    @SuppressLint("ValidFragment")
    public SQInProcessFragment(Context context, SQSlidingModel sqSlidingModel) {
        this.context=context;
        this.reqId=sqSlidingModel.getReqid();
        this.docId=sqSlidingModel.getDocid();
        this.revision=sqSlidingModel.getRevision();
        this.pmFlag=sqSlidingModel.getPmflag();
        this.customer=sqSlidingModel.getCustomer();
        this.editable=sqSlidingModel.isAllowEditor();
    }
    /**
     * Message 103 carries the request's whole item list, which replaces the list, after a
     * load-more too.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Replies arriving before the fragment has any context are dropped.
            if (context==null){
                return;
            }
            if (msg.what==103){
                List<SQItemsModel> tempItems=( List<SQItemsModel>)msg.obj;
                // Pull-up is switched off after every reply, whether or not a load-more asked for
                // it.
                refreshLayout.setIscanPullUp(false);
                if (loadingMore){
                    refreshLayout.finishRefresh(0);
                }
                items.clear();
                items.addAll(tempItems);
                adapter.notifyDataSetChanged();
                loadingMore=false;
            }
        }
    };
    private void initViews(View view){
        refreshLayout=(PullToRefreshLayout)view.findViewById(R.id.refresh_view);
        recyclerView=(PullableRecycleView)view.findViewById(R.id.recyclerView);

        insertLayout = (LinearLayout) view.findViewById(R.id.ll_insert);
        insertLayout.setOnClickListener(this);
        insertLayout.setVisibility(editable?View.VISIBLE:View.GONE);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    /**
     * loadingMore tells the handler to finish the load-more animation.
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // offset becomes the count already shown, or 0 if the list is null; for example 12 shown
        // rows give offset 12.
        offset=items==null?0:items.size();
        pageSize=12;
        loadingMore=true;
        loader.loadRequestItems(reqId, context, handler);
    }

    @Override
    public void onAttach(Context context) {
        // Keeps the constructor's context; the attached one is used only when none was given.
        if (this.context==null){
            this.context=context;
        }
        super.onAttach(context);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_insert:
                // The empty string takes the place of the item uuid that the item callback below
                // passes.
                SQItemDetailActivity2022101.start(context,docId,reqId,"",revision, editable,pmFlag,customer);
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView=inflater.inflate(R.layout.sq_inprocess_list2022101,container,false);
        loader= new CyleRenRepository();
        initViews(rootView);
        // Only pull-up is enabled; onRefresh has no body.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        adapter=new SQItemsAdapter(context,items);
        LinearLayoutManager layoutManager=new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The type argument is ignored: any item tap opens the detail screen for that item's uuid,
        // and long presses do nothing.
        adapter.setItemListener(new ObjectCallback() {
            @Override
            public void onObjectUpdated(int position, Object object, String type) {
                SQItemDetailActivity2022101.start(context,docId,reqId, ((SQItemsModel) object).getUuid(),revision, editable,pmFlag,customer);
            }

            @Override
            public void onObjectSet(int position,Object object) {
            }
        });
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        visible=isVisibleToUser;
        if (isVisibleToUser){
            try {
                // The hint can arrive before onCreateView, so the loader is created here if
                // missing; any exception from starting the load is swallowed.
                if (loader==null){
                    loader=new CyleRenRepository();
                }
                loader.loadRequestItems(reqId, context, handler);
            }catch (Exception e){

            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
}
