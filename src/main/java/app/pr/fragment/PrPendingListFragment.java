/*
 * Shows a paged list of PR documents loaded for status "1" and offers only unsubmit on each row.
 * Paging and reloading work the same way as in the open list: loadPrList results reach the Handler
 * as message 100, which replaces or appends prList, and message 104 reloads from offset 0. The
 * list also reloads when the page becomes visible and on each unsubmit broadcast, whether the page
 * is visible or not. selectedPr, set by the adapter callbacks, is the document that unsubmit and
 * opening use.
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
import com.seltenex.pr.activity.PrDocEntryActivity;
import com.seltenex.pr.model.PrListModel;
import com.seltenex.recycleview.PullToRefreshLayout;
import com.seltenex.recycleview.PullableRecycleView;
import com.seltenex.recycleview.listener.ObjectCallback;
import com.seltenex.tool.CommonUtils;

import app.cache.lookup.ResourceCache;
import app.pr.api.PrApiPaths;
import app.pr.adapter.PrListAdapter;
import app.pr.lookup.PrNetwork;

import java.util.ArrayList;
import java.util.List;

public class PrPendingListFragment extends Fragment implements PullToRefreshLayout.OnRefreshListener{

    private PrListAdapter adapter;
    private PullToRefreshLayout refreshLayout;
    private PullableRecycleView recyclerView;

    private String tag = "PrFragmentListPending";
    private PrNetwork prController;
    private PrListModel selectedPr;
    private List<PrListModel> prList = new ArrayList<>();
    /**
     * Passed to PrNetwork as the status whose documents are listed.
     */
    private String status = "1";

    private int pageStart = 0;
    private int pageSize = 12;
    /**
     * True only between onLoadMore and the next result message, so that message appends rather
     * than replaces.
     */
    private boolean isRefreshing = false;

    private Context context;


    @SuppressLint("ValidFragment")
    public PrPendingListFragment(Context context) {
        this.context = context;
    }

    public PrPendingListFragment() {
    }

    /**
     * Unlike the open list, the visibility is not stored: the page reloads on each show, and the
     * receiver does not check visibility.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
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
     * Only the unsubmit action is registered, and it always reloads the list.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action.equals(PrApiPaths.unsubmitAction)) {
                    reloadList();
                }
            }
        }
    };

    /**
     * Nothing is done when context is null. Message 100 carries the page in obj and the total in
     * arg1; 104 triggers a full reload.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (context == null) {
                return;
            }

            switch (msg.what) {
                case 100:
                    List<PrListModel> list = (List<PrListModel>) msg.obj;
                    int total = msg.arg1;
                    // An empty result clears the list unless a load-more is running, in which case
                    // the rows are kept and only the pull-up indicator is finished.
                    if ((list == null) || (total == 0) ) {
                        if (prList != null && !isRefreshing) {
                            prList.clear();
                            adapter.setItems(prList);
                        }
                        if (isRefreshing) {
                            refreshLayout.finishRefresh(0);
                        }
                        isRefreshing = false;

                        return;
                    }

                    // Pull-up is enabled and then turned off once the row count reaches the total.
                    // For example, total 20 after pages of 12 and 8 gives 20 rows and disables
                    // further loading.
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
                    break;
                case 104:
                    reloadList();
                    break;
            }
        }
    };

    /**
     * Reloads from offset 0 with a page covering the rows already shown, at least 12. For example,
     * 36 loaded rows give a reload of 36.
     */
    private void reloadList() {
        pageStart = 0;
        if (prList.size() > 12) {
            pageSize = prList.size();
        } else {
            pageSize = 12;
        }
        prController.loadPrList(pageStart, pageSize);
    }

    private void bindViews(View view) {
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        recyclerView = (PullableRecycleView) view.findViewById(R.id.recyclerView);
    }

    /**
     * Registers and, in onDestroyView, unregisters through the same context field.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(PrApiPaths.unsubmitAction);
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses a different layout from the open list but the same refresh_view and recyclerView
        // ids.
        View view = inflater.inflate(R.layout.activity_privatelisting, container, false);
        prController = new PrNetwork(context, status, handler);
        bindViews(view);
        registerReceiver();

        // Pull-down is disabled; pull-up depends on the total seen in message 100.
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

    @Override
    public void onDestroyView() {
        if (receiver !=null && context  != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        }

        super.onDestroyView();
    }

    /**
     * Asks for 12 more rows starting after those shown; for example, 12 rows give offset 12.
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
     * Each row offers only the unsubmit entry, with id 8.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        menu.add(0, 8, 0, ResourceCache.getInstance(context).getString2(R.string.unsubmit));
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public void onAttach(Context context) {
        if (this.context == null) {
            this.context = context;
        }
        super.onAttach(context);
    }

    /**
     * Unsubmit sends the document id with an empty approver and an empty flag, and only when the
     * debounce check passes.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getItemId() == 8 && CommonUtils.isDebounceElapsed()) {
            prController.processApproval(selectedPr.getDocid(), "", PrApiPaths.unsubmitPath, "", selectedPr.getIssignature());
        }
        return super.onContextItemSelected(item);
    }

}
