/*
 * Shows a paged list of PR documents loaded for status "0" and lets the user open, submit or
 * delete one. PrNetwork.loadPrList reports to the Handler, which either replaces prList or appends
 * to it. The list reloads from the start when the page becomes visible, on matching local
 * broadcasts, and on handler messages 101 and 104. Submission can take more than one round:
 * message 102 opens SelectApproverActivity with request code 7, onActivityResult submits again
 * with the chosen approver, and message 103 submits again with submitFlag "0". selectedPr, set by
 * the adapter callbacks, is the document every action uses.
 */
package app.pr.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.seltenex.R;
import com.seltenex.model.ApproverInfo;
import com.seltenex.pr.activity.PrDocEntryActivity;
import com.seltenex.pr.model.PrListModel;
import com.seltenex.recycleview.PullToRefreshLayout;
import com.seltenex.recycleview.PullableRecycleView;
import com.seltenex.recycleview.listener.ObjectCallback;
import com.seltenex.tool.CommonUtils;
import com.seltenex.view.SelectApproverActivity;

import app.cache.lookup.ResourceCache;
import app.pr.api.PrApiPaths;
import app.pr.adapter.PrListAdapter;
import app.pr.lookup.PrNetwork;

import java.util.ArrayList;
import java.util.List;

public class PrOpenListFragment extends Fragment  implements PullToRefreshLayout.OnRefreshListener{

    private String tag = "PrFragmentListOpen";
    private PrListAdapter adapter;
    private PullToRefreshLayout refreshLayout;
    private PullableRecycleView recyclerView;
    private List<PrListModel> prList = new ArrayList<>();
    /**
     * Passed to PrNetwork as the status whose documents are listed.
     */
    private String status = "0";
    private PrNetwork prController;
    private PrListModel selectedPr;

    private int pageStart = 0;
    private int pageSize = 12;
    /**
     * True only between onLoadMore and the next result message; it makes the handler append a page
     * instead of replacing the list.
     */
    private boolean isRefreshing = false;

    private Context context;
    private String nextApprover = "";
    /**
     * Sent with every processApproval call: the menu submit sets it to "1", message 103 to "0",
     * and delete and the approver result reuse whatever value it holds.
     */
    private String submitFlag = "1";

    @SuppressLint("ValidFragment")
    public PrOpenListFragment(Context context) {
        this.context = context;
    }

    public PrOpenListFragment() {
    }

    // 是否是可见的
    private boolean isVisibleToUser = false;

    /**
     * Reloads every time the page becomes visible. If the hint comes before onCreateView, the
     * controller is created here, and any exception from this is caught and dropped.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        this.isVisibleToUser = isVisibleToUser;
        // load list when showing this page
        if (isVisibleToUser) {
            try {
                if (prController == null) {
                    prController = new PrNetwork(context, status, handler);
                }
                reloadList();
            } catch (Exception e) {
            }

        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * A submit-or-delete broadcast always reloads; a header-save or "PrDetailActivity" broadcast
     * reloads only while the page is visible.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action.equals(PrApiPaths.submitOrDeleteAction)) {
                    reloadList();
                }

                if (isVisibleToUser && (action.equals(PrApiPaths.headerSaveAction) || action.equals("PrDetailActivity"))) {
                    reloadList();
                }
            }
        }
    };



    /**
     * Fetches from offset 0 with a page big enough to cover the rows already shown, and never less
     * than 12. For example, 30 rows after paging give pageSize 30, while 5 rows give 12.
     */
    private void reloadList(){
        pageStart = 0;
        if (prList.size() > 12) {
            pageSize = prList.size();
        } else {
            pageSize = 12;
        }
        prController.loadPrList(pageStart, pageSize);
    }


    /**
     * All work is skipped when context is null. In message 100, obj is the page and arg1 the total
     * count.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (context == null) {
                return;
            }

            switch (msg.what){
                case 100:
                    List<PrListModel> list = (List<PrListModel>) msg.obj;
                    int total = msg.arg1;
                    // For an empty result during a plain reload, the list is cleared. During a
                    // load-more, the rows are kept and only the pull-up indicator is finished.
                    if ((list == null) || (total == 0) ) {
                        if (prList != null && !isRefreshing) {
                            prList.clear();
                            adapter.setItems(prList);
                        }
                        if (isRefreshing) {
                            refreshLayout.finishRefresh(0);
                        }
                        isRefreshing = false;
                    } else {
                        // Pull-up is turned on and then off again once the rows reach the total.
                        // For example, total 30 with pages of 12, 12 and 6 leaves it on until the
                        // third page brings the size to 30.
                        refreshLayout.setIscanPullUp(true);
                        if (isRefreshing) {
                            refreshLayout.finishRefresh(0);
                        } else {
                            prList.clear();
                        }

                        prList.addAll(list);
                        adapter.setItems(prList);

                        if (prList.size() >= total) {
                            refreshLayout.setIscanPullUp(false);
                        }
                        isRefreshing = false;
                    }
                    break;
                case 101:
                    reloadList();
                    break;
                case 104:
                    reloadList();
                    break;
                case 102:
                    // An empty or null approver list ends the handling with nothing opened;
                    // otherwise the list and the selected document's number go to the picker,
                    // whose result comes back in onActivityResult as request 7.
                    List<ApproverInfo> approverList = (List<ApproverInfo>) msg.obj;
                    if ((approverList == null) || (approverList.size() == 0)) {
                        return;
                    }
                    Intent intent = new Intent(context, SelectApproverActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) approverList);
                    bundle.putString("docid", selectedPr.getPrnumber());
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 7);
                    break;
                case 103:
                    // submit again with the flag cleared
                    submitFlag = "0";
                    // Sends the same submit again for the selected document with the current
                    // nextApprover.
                    prController.processApproval(selectedPr.getDocid(), nextApprover, PrApiPaths.submitPath, submitFlag, selectedPr.getIssignature());
                    break;
            }
        }
    };

    private void bindViews(View view) {
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        recyclerView = (PullableRecycleView) view.findViewById(R.id.recyclerView);

    }

    /**
     * Listens for the same three actions that onReceive checks.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(PrApiPaths.submitOrDeleteAction);
        filter.addAction(PrApiPaths.headerSaveAction);
        filter.addAction("PrDetailActivity");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.prlistfragment_layout, container, false);

        prController = new PrNetwork(context, status, handler);
        bindViews(view);
        registerReceiver();

        // Pull-down stays off; pull-up is switched on and off only by the handler, depending on
        // the total.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);

        adapter = new PrListAdapter(context, prList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter.setListener(new ObjectCallback() {

            @Override
            public void onObjectSet(int position, Object object) {
                selectedPr = (PrListModel) object;
            }

            @Override
            public void onObjectUpdated(int position, Object object, String msg) {
                selectedPr = (PrListModel)object;
                // Any update callback opens the document entry screen for the selected document's
                // number.
                PrDocEntryActivity.start(getActivity(), selectedPr.getPrnumber(), "0", false);
            }
        });

        registerForContextMenu(recyclerView);
        return view;
    }

    /**
     * The receiver is unregistered only when context is non-null.
     */
    @Override
    public void onDestroyView() {
        if (receiver != null && context != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        }
        super.onDestroyView();
    }

    /**
     * Requests the next 12 rows after those shown. For example, with 24 rows it asks for offset 24
     * and size 12, and the handler then appends them.
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        pageStart = (prList == null) ? 0 : prList.size();
        pageSize = 12;
        isRefreshing = true;
        prController.loadPrList(pageStart, pageSize);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    /**
     * Submit (id 1) and delete (id 2) are offered for every row, whatever its state.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        menu.add(0, 1, 0, ResourceCache.getInstance(context).getString2(R.string.submit));
        menu.add(0, 2, 1, ResourceCache.getInstance(context).getString2(R.string.delete));

        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public void onAttach(Context context) {

        if (this.context == null) {
            this.context = context;
        }
        super.onAttach(context);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Each selection starts with no chosen approver.
        nextApprover = "";
        switch (item.getItemId()) {
            case 1:
                if (CommonUtils.isDebounceElapsed()) {
                    submitFlag = "1";
                    nextApprover = "";
                    // A fresh submit uses flag "1" and the document id.
                    prController.processApproval(selectedPr.getDocid(), nextApprover, PrApiPaths.submitPath, submitFlag, selectedPr.getIssignature());
                }
                break;
            case 2:
                if (CommonUtils.isDebounceElapsed()) {
                    // Delete passes the document number, not the id, with the current submitFlag.
                    prController.processApproval(selectedPr.getPrnumber(), "", PrApiPaths.deletePath, submitFlag, selectedPr.getIssignature());
                }
                break;
            default:
                break;
        }

        return super.onContextItemSelected(item);
    }

    /**
     * Request 7 is the approver picker opened by message 102; without result data nothing is sent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 7:
                if (data == null) {
                    return;
                }
                Bundle bundle = data.getExtras();
                ApproverInfo approverInfo = bundle.getParcelable("approverInfo");

                // When either CommonUtils version-range check holds, the approver comes from the
                // returned ApproverInfo; otherwise it comes from the "nextappmore" extra, or is
                // empty if that extra is absent.
                if (CommonUtils.isBgVersion690Range(getContext()) || CommonUtils.isBgVersion700Range(getContext())) {
                    nextApprover = approverInfo.getApprover();
                } else {
                    nextApprover = (bundle.getString("nextappmore") == null) ? "" : bundle.getString("nextappmore");
                }
                prController.processApproval(selectedPr.getDocid(), nextApprover, PrApiPaths.submitPath, submitFlag, selectedPr.getIssignature());
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
