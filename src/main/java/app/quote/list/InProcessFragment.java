/*
 * Shows a paged list of quotations loaded with list type "2". A row can open a detail screen, or
 * send a revision action with text typed into a dialog. Every load goes through
 * CyleRenRepository.loadQuotationList and lands on handler, which either replaces or appends to
 * items, the list the adapter reads. Reloads come from becoming visible, from local broadcasts,
 * from a static callback placed on SQEntryActivity, and from the handler after an action reply.
 * The fields offset, pageSize and refreshing are shared between the load calls and the handler,
 * and they decide whether a reply appends or replaces.
 */
package app.quote.list;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.seltenex.R;
import com.seltenex.recycleview.PullToRefreshLayout;
import com.seltenex.recycleview.PullableRecycleView;
import com.seltenex.recycleview.listener.ObjectCallback;
import com.seltenex.rm2022101.sq.SQEntryActivity2022101;
import com.seltenex.cyleren.activity.SQEntryActivity;
import com.seltenex.cyleren.model.SQMainModel;
import com.seltenex.tool.dialog.PromptDialog;
import app.pr.api.PrApiPaths;
import cyleren.api.SalesQuoApi;
import app.dorsania.adapter.SQMainAdapter;
import app.cyleren.api.CyleRenRepository;
import app.sale.callback.VoidCallback;

import java.util.ArrayList;
import java.util.List;

public class InProcessFragment extends Fragment implements PullToRefreshLayout.OnRefreshListener {

    private PullableRecycleView recyclerView;
    private PullToRefreshLayout refreshLayout;
    private SQMainAdapter adapter;
    private CyleRenRepository presenter;
    private Context context;
    private List<SQMainModel> items = new ArrayList<>();
    /**
     * Paging window for the next request; refreshList and onLoadMore set both before each call.
     */
    private int offset = 0;
    private int pageSize = 12;
    /**
     * True while a load-more request is pending; the handler then appends rows instead of clearing
     * them, and closes the pull-up indicator.
     */
    private boolean refreshing = false;
    /**
     * Mirrors the last setUserVisibleHint value; the receiver reads it to decide on some reloads.
     */
    private boolean visible = false;
    private SQMainModel selectedModel;
    /**
     * Text typed into the win dialog, kept so that message 105 can resend the same action with it.
     */
    private String signature = "";
    private VoidCallback doneCallback;

    @SuppressLint("ValidFragment")
    public InProcessFragment(Context context) {
        this.context = context;
    }

    /**
     * The floating menu in the layout is always hidden in this list.
     */
    private void initViews(View view){
        refreshLayout = (PullToRefreshLayout)view.findViewById(R.id.refresh_view);
        recyclerView  = (PullableRecycleView)view.findViewById(R.id.recyclerView);
        view.findViewById(R.id.fam_menu).setVisibility(View.GONE);

        // Puts a static callback on SQEntryActivity so that activity can make this list reload.
        // onDestroyView sets it back to null, if it is still this one, so the static field stops
        // holding this fragment.
        SQEntryActivity.doneCallback = doneCallback = new VoidCallback() {
            @Override
            public void onDone() {
                offset = 0;
                // Same page-size rule as refreshList: at least 12 rows, or as many rows as are
                // already shown.
                pageSize = items.size() > 12 ? items.size() : 12;
                presenter.loadQuotationList(offset,pageSize,"2",handler,context);
            }
        };
    }
    private void registerReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction(SalesQuoApi.submitOrDeleteKey);
        filter.addAction(SalesQuoApi.unsubmitKey);
        filter.addAction("SQItemDetailActivity");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver,filter);
    }
    /**
     * Reloads from row 0 with a page at least 12 rows long and no shorter than the rows already
     * shown, so the rows the user has scrolled through stay loaded. With 30 rows shown it asks for
     * offset 0 and size 30; with 5 rows shown it asks for size 12.
     */
    private void refreshList(){
        offset = 0;
        pageSize = items.size() > 12 ? items.size() : 12;
        presenter.loadQuotationList(offset,pageSize,"2",handler,context);
    }

    /**
     * Asks for the next 12 rows after the rows already held. For example, with 24 items it asks
     * for offset 24 and size 12. Setting refreshing makes the handler append the reply.
     */
    @Override
    public void onLoadMore(PullToRefreshLayout p) {
        offset = items == null ? 0 : items.size();
        pageSize = 12;
        refreshing = true;
        presenter.loadQuotationList(offset,pageSize,"2",handler,context);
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

    /**
     * Requests the first page (offset 0, size 12) before the views are set up. It then registers
     * the receiver and builds the adapter over items, the same list the handler changes.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sq_inprocess_list, container, false);
        presenter = new CyleRenRepository();
        presenter.loadQuotationList(offset,pageSize,"2",handler,context);
        initViews(view);
        registerReceiver();
        // Pull-down stays off; pull-up is turned on by the handler only once rows arrive.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        adapter = new SQMainAdapter(context, items);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter.setListener(new ObjectCallback() {
            @Override
            public void onObjectSet(int p0, Object p1) {

            }

            // Chooses what to do by type. The detail type opens SQEntryActivity2022101 with the
            // row's ids. The win type shows the attach dialog, and every other type shows the edit
            // dialog. Both dialogs send submitRevisionAction with the type, the row's docId and
            // the typed text, where null text becomes an empty string; the reply goes to handler.
            @Override
            public void onObjectUpdated(int position, Object object, String type) {
                selectedModel = (SQMainModel)object;
                if (SalesQuoApi.typeDetail.equals(type)){
                    SQEntryActivity2022101.start(context,selectedModel.getDocid(),selectedModel.getReqid(),"0","0",selectedModel.getDocid());
                }else if (SalesQuoApi.typeWin.equals(type)){
                    PromptDialog.getInstance().showAttachDialog(context, "", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Stored in the field rather than a local variable, because message
                            // 105 later resends the win action with this text.
                            signature = PromptDialog.getInstance().getContent()==null?"":PromptDialog.getInstance().getContent();
                            presenter.submitRevisionAction(type,selectedModel.getDocid(),signature,handler,context);
                            PromptDialog.getInstance().dismiss();
                        }
                    }, null, false);
                }else {
                    PromptDialog.getInstance().showEditDialog(context, "", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String content = PromptDialog.getInstance().getContent()==null?"":PromptDialog.getInstance().getContent();
                            presenter.submitRevisionAction(type,selectedModel.getDocid(),content,handler,context);
                            PromptDialog.getInstance().dismiss();
                        }
                    }, null, false);
                }
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        if (SQEntryActivity.doneCallback == doneCallback)
            SQEntryActivity.doneCallback = null;
        // registerReceiver used getContext() and this uses context;
        // LocalBroadcastManager.getInstance resolves both to the same application-wide instance.
        if (null != receiver && context!=null){
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        }
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        visible = isVisibleToUser;
        // Every time the page becomes visible, the list reloads from row 0 with a page size
        // covering the rows already shown.
        if (isVisibleToUser) {
            // Exceptions thrown by the reload are caught and dropped here.
            try {
                if (null == presenter)
                    presenter = new CyleRenRepository();
                refreshList();
            }catch (Exception e){}
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
    /**
     * Messages are ignored once context is null.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (null == context)
                return;
            switch (msg.what) {
                // Message 100 carries a page in obj and a total count in arg1. Pull-up stays
                // enabled until items reach that total. Example: total 30 with 24 items held, a
                // load-more adds 6 rows, and 30 >= 30 turns pull-up off.
                case 100:
                    List<SQMainModel> list = (List<SQMainModel>) msg.obj;
                    int totalsize = msg.arg1;

                    if (null != list && totalsize != 0) {
                        refreshLayout.setIscanPullUp(true);
                        if (refreshing) {
                            refreshLayout.finishRefresh(0);
                        }else {
                            items.clear();
                        }
                        items.addAll(list);
                        adapter.notifyDataSetChanged();
                        if(items.size()>=totalsize){
                            refreshLayout.setIscanPullUp(false);
                        }
                        refreshing = false;
                    } else {
                        if(null != items && !refreshing) {
                            items.clear();
                            adapter.notifyDataSetChanged();
                        }
                        if (refreshing) {
                            refreshLayout.finishRefresh(0);
                            refreshing = false;
                        }
                    }
                    break;
                // Message 101 reloads the list through refreshList.
                case 101:
                    refreshList();
                    break;
                // Message 105 sets the repository's continue flag to "1" and resends the win
                // action for the same selected row and stored signature.
                case 105:
                    presenter.setIsContinue("1");
                    presenter.submitRevisionAction(SalesQuoApi.typeWin,selectedModel.getDocid(),signature,handler,context);
                    break;
            }
        }
    };
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent)
                return;
            String action = intent.getAction();
            // Submit or delete broadcasts always reload the list. Header-save and
            // "SQItemDetailActivity" broadcasts reload it only while this page is visible.
            if (action.equals(SalesQuoApi.submitOrDeleteKey)){
                refreshList();
            }
            if (visible){
                if (action.equals(SalesQuoApi.unsubmitKey)|| action.equals("SQItemDetailActivity")){
                    refreshList();
                }
            }
        }
    };
}
