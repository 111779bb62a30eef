/*
 * Pages through quotations from CyleRenRepository. Replies arrive at the handler as what 100,
 * which carries a page and a total count, or as what 101, which reloads. Tapping an item stores it
 * in selectedItem, docId and reqId. The tap then opens the detail screen, sends an unsubmit
 * request through submitAction, or shows an input dialog whose text goes to submitRevisionAction.
 * Every reload starts from row 0 and widens the page to the rows already shown. Submit/delete
 * broadcasts always trigger a reload. Unsubmit and detail broadcasts trigger one only while the
 * tab is visible. The static SQEntryActivity hook triggers one too.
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
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.seltenex.R;
import com.seltenex.recycleview.PullToRefreshLayout;
import com.seltenex.recycleview.PullableRecycleView;
import com.seltenex.recycleview.listener.ObjectCallback;
import com.seltenex.rm2022101.sq.SQEntryActivity2022101;
import com.seltenex.cyleren.activity.SQEntryActivity;
import com.seltenex.cyleren.model.SQMainModel;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.dialog.PromptDialog;

import app.pr.api.PrApiPaths;
import cyleren.api.SalesQuoApi;
import app.dorsania.adapter.SQMainAdapter;
import app.sale.callback.VoidCallback;
import app.cyleren.api.CyleRenRepository;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Quotation list loaded with filter "1". Paging works the same as CyleRenListFragment, and
 * the only item actions are detail, unsubmit and an input-dialog action.
 */
public class ProcessedListFragment extends Fragment implements PullToRefreshLayout.OnRefreshListener {
    private PullToRefreshLayout refreshLayout;
    private PullableRecycleView recyclerView;
    private SQMainAdapter adapter;
    private List<SQMainModel> items = new ArrayList<>();
    private String docId, reqId;
    private CyleRenRepository presenter;
    /**
     * Any load from row 0 asks for at least 12 rows, or for the current row count when that is
     * larger. This way a reload keeps every row already paged in.
     */
    private int offset = 0, pageSize = 12;
    /**
     * isRefresh marks a pending load-more. userVisible tracks the last visibility hint and gates
     * two of the broadcast actions.
     */
    private boolean isRefresh = false, userVisible = false;
    private SQMainModel selectedItem;
    /**
     * Kept so onDestroyView clears the static hook only while it still points at this fragment's
     * callback.
     */
    private VoidCallback doneCallback;

    @SuppressLint("ValidFragment")
    public ProcessedListFragment(Context context) {
        this.context = context;
    }

    private Context context;

    private void initViews(View v) {
        refreshLayout = (PullToRefreshLayout) v.findViewById(R.id.refresh_view);
        recyclerView = (PullableRecycleView) v.findViewById(R.id.recyclerView);
        v.findViewById(R.id.fam_menu).setVisibility(View.GONE);

        // Assigns the same static hook as CyleRenListFragment, so whichever initViews ran
        // last receives the callback.
        SQEntryActivity.doneCallback = doneCallback = new VoidCallback() {
            @Override
            public void onDone() {
                // Same widening as reloadList: with 20 rows shown, the reload asks for 20 rows
                // from row 0.
                offset = 0;
                if (items.size() > 12) {
                    pageSize = items.size();
                } else {
                    pageSize = 12;
                }
                presenter.loadQuotationList(offset, pageSize, "1", handler, context);
            }
        };
    }

    /**
     * Listens for submit/delete, unsubmit and detail actions on the local broadcast manager.
     */
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SalesQuoApi.submitOrDeleteKey);
        intentFilter.addAction(SalesQuoApi.unsubmitKey);
        intentFilter.addAction("SQItemDetailActivity");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, intentFilter);
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                // Submit/delete always reloads. The other two actions reload only while this tab
                // is visible.
                if (action.equals(SalesQuoApi.submitOrDeleteKey)) {
                    reloadList();
                }
                if (userVisible && (action.equals(SalesQuoApi.unsubmitKey) || action.equals("SQItemDetailActivity"))) {
                    reloadList();
                }
            }
        }
    };

    /**
     * Example: with 8 rows shown, pageSize becomes 12. isRefresh is not touched, so the reply
     * replaces the rows.
     */
    private void reloadList() {
        offset = 0;
        if (items.size() > 12) {
            pageSize = items.size();
        } else {
            pageSize = 12;
        }
        presenter.loadQuotationList(offset, pageSize, "1", handler, context);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Ignores every message while context is null.
            if (context == null)
                return;
            switch (msg.what) {
                case 100:
                    List<SQMainModel> ls = (List<SQMainModel>) msg.obj;
                    int count = msg.arg1;
                    // An empty reply or a zero count clears the rows on a normal load. On a
                    // load-more it only stops the animation.
                    if (ls == null || count == 0) {
                        if (items != null && !isRefresh) {
                            items.clear();
                            adapter.notifyDataSetChanged();
                        }
                        if (isRefresh)
                            refreshLayout.finishRefresh(0);
                        isRefresh = false;
                        break;
                    }
                    // Pull-up is turned back off once the rows reach the total in arg1. Example:
                    // 12 rows shown plus a 5-row page makes 17, which meets a count of 17.
                    refreshLayout.setIscanPullUp(true);
                    if (isRefresh)
                        refreshLayout.finishRefresh(0);
                    else
                        items.clear();
                    items.addAll(ls);
                    adapter.notifyDataSetChanged();
                    if (items.size() >= count) {
                        refreshLayout.setIscanPullUp(false);
                    }
                    isRefresh = false;
                    break;
                // Reloads the list from row 0.
                case 101:
                    reloadList();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * @param type only 4 (unsubmit) is handled
     */
    public void submitAction(int type) {
        String urlPath = null;
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // Only type 4 sends a request. Other values do nothing. No file pairs are sent.
        if (4 == type) {
            urlPath = ServerUrlBuilder.getInstance().buildUrlForDocemp(context, SalesQuoApi.unsubmitPath);
            params.put("reqid", selectedItem.getReqid());
            params.put("docid", selectedItem.getDocid());
            presenter.submitApproval(urlPath, params, context, handler,null);
        }
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Starts after the rows already shown, asks for one page of 12, and marks the request as a
        // load-more so the handler appends.
        offset = items == null ? 0 : items.size();
        pageSize = 12;
        isRefresh = true;
        presenter.loadQuotationList(offset, pageSize, "1", handler, context);
    }

    /**
     * Pull-down is switched off in onCreateView, so this listener is never needed.
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onAttach(Context context) {
        if (this.context == null) {
            this.context = context;
        }
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.sq_inprocess_list, container, false);
        // The presenter is created and the first load started before the hook in initViews and the
        // adapter exist. The reply reaches the handler later as a message.
        presenter = new CyleRenRepository();
        presenter.loadQuotationList(offset, pageSize, "1", handler, context);
        initViews(v);
        registerReceiver();
        // Only pull-up paging is enabled.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        adapter = new SQMainAdapter(context, items);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        // 设置纵向排版
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter.setListener(new ObjectCallback() {

            @Override
            public void onObjectUpdated(int arg0, Object object, String type) {
                // The tapped item is stored before any branch, so submitAction and the dialog use
                // it.
                selectedItem = (SQMainModel) object;
                reqId = selectedItem.getReqid();
                docId = selectedItem.getDocid();
                if (SalesQuoApi.typeDetail.equals(type)) {
                    // Opens the entry screen with the item's docid passed both as the document and
                    // as the last argument.
                    SQEntryActivity2022101.start(context, selectedItem.getDocid(), selectedItem.getReqid(), "0", "0", selectedItem.getDocid());
                } else if (SalesQuoApi.typeUnsubmit.equals(type)) {
                    submitAction(4);
                } else {
                    PromptDialog.getInstance().showEditDialog(context, "",
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    String content = PromptDialog.getInstance().getContent() == null ? "" : PromptDialog.getInstance().getContent();
                                    presenter.submitRevisionAction(type, selectedItem.getDocid(), content, handler, context);
                                    PromptDialog.getInstance().dismiss();
                                }
                            }, null, false);
                }
            }

            @Override
            public void onObjectSet(int arg0, Object arg1) {
            }
        });
        return v;
    }

    @Override
    public void onDestroyView() {
        // Clears the shared static hook, when it is still this fragment's.
        if (SQEntryActivity.doneCallback == doneCallback)
            SQEntryActivity.doneCallback = null;
        // Unregisters with the same receiver object that registerReceiver added.
        if (receiver != null && context != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        }
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Each time the tab becomes visible, the list reloads from row 0. The presenter is created
        // here if this runs before onCreateView, and any exception from the load is dropped.
        userVisible = isVisibleToUser;
        if (isVisibleToUser) {
            try {
                if (presenter == null) {
                    presenter = new CyleRenRepository();
                }
                reloadList();
            } catch (Exception ignored) {
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
}
