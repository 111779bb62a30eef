/*
 * Shows a paged list of item usage records requested with status "1", and lets the user unsubmit
 * the long-pressed row. ItemUsageRequest posts pages and results to one Handler. Message 256
 * merges a page into the rows, and message 259 triggers a reload that keeps the current row count.
 * Unsubmit and entry-screen broadcasts also reload at any time. Loading starts each time the
 * fragment becomes visible, and pull-up adds pages of 12.
 */
package app.itemusage.header;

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
import androidx.recyclerview.widget.OrientationHelper;

import com.seltenex.R;
import com.seltenex.itemusage.model.ItemUsageMainModel;
import com.seltenex.recycleview.PullToRefreshLayout;
import com.seltenex.recycleview.PullableRecycleView;
import com.seltenex.rm2022101.itemusage.ItemUsageEntryActivity2022101;
import com.seltenex.tool.CommonUtils;
import com.seltenex.recycleview.listener.ObjectCallback;
import app.cache.lookup.ResourceCache;
import itemusage.ItemUsageConstants;
import itemusage.adapter.ItemUsageSimpleAdapter;
import itemusage.request.ItemUsageRequest;

import java.util.ArrayList;
import java.util.List;

public class PrivateListFragment extends Fragment implements PullToRefreshLayout.OnRefreshListener {

    private PullableRecycleView recyclerView;

    /**
     * Rows handed to the adapter; their count sets the load-more offset and the lower bound for a
     * reload's page size.
     */
    private List<ItemUsageMainModel> items = new ArrayList<ItemUsageMainModel>();

    private PullToRefreshLayout refreshLayout;

    private ItemUsageSimpleAdapter adapter;

    /**
     * Status code sent with every list request made by this fragment's loader.
     */
    private String status = "1";

    /**
     * Offset of the last requested page; reloadData sets it to 0 and onLoadMore to the row count.
     */
    private int pageOffset = 0;

    private int pageSize = 12;

    /**
     * True while a load-more request is pending, so the handler appends the page and ends the
     * pull-up animation.
     */
    private boolean refreshing = false;

    private Context context;

    private  ItemUsageRequest loader;

    /**
     * Row last reported by the adapter callbacks; the unsubmit action reads it without a null
     * check, so a row must have been clicked first.
     */
    private ItemUsageMainModel selectedItem;

    public PrivateListFragment() {
    }

    /**
     * Keeps the given context for the loader and receiver; onAttach only fills the field when it
     * is still null.
     */
    @SuppressLint("ValidFragment")
    public PrivateListFragment(Context context) {
        this.context = context;
    }

    /**
     * Runs on the looper of the creating thread and drops messages while no context is set.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (context == null) {
                return;
            }
            switch (msg.what) {
                case 256:
                    List<ItemUsageMainModel> data = (List<ItemUsageMainModel>) msg.obj;
                    int counts = msg.arg1;

                    // During load-more an empty result only ends the animation; on a reload it
                    // clears the list, so a reload that returns nothing empties the screen.
                    if (data == null || counts == 0) {
                        if (refreshing) {
                            refreshLayout.finishRefresh(0);//end loading
                            refreshing = false;
                        } else if (items != null) {
                            items.clear();
                            adapter.updateItems(items);
                        }
                        return;
                    }

                    // Pull-up is re-enabled, then turned off once all rows are shown; e.g. arg1 =
                    // 15 with 12 rows keeps it on, and load-more adds 3, reaching 15 and turning
                    // it off.
                    refreshLayout.setIscanPullUp(true);

                    // Load-more appends to the rows shown; any other load replaces them.
                    if (refreshing) {
                        refreshLayout.finishRefresh(0);//end loading
                    } else {
                        items.clear();
                    }
                    items.addAll(data);

                    adapter.updateItems(items);

                    if (items.size() >= counts) {
                        refreshLayout.setIscanPullUp(false);
                    }

                    refreshing = false;

                    break;
                // Refetches with the current row count, the same way the broadcasts do.
                case 259:
                    reloadData();
                    break;
            }
        }

    };

    /**
     * Refetches from offset 0 with a page of at least 12 that covers every row now shown; e.g. 20
     * rows shown asks for 20, and 4 rows asks for 12.
     */
    private void reloadData() {
        pageOffset = 0;
        if (items.size() > 12) {
            pageSize = items.size();
        } else {
            pageSize = 12;
        }
        loader.loadItemUsageList(pageOffset, pageSize);
    }

    private void bindViews(View view) {
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        recyclerView = (PullableRecycleView) view.findViewById(R.id.recyclerView);
    }

    /**
     * Reloads on the unsubmit action or the entry screen's action, whether or not the fragment is
     * visible.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {

                String action = intent.getAction();

                boolean bls = false;
                if (action.equals(ItemUsageConstants.UNSUBMIT_ACTION)) {
                    bls = true;
                } else if (action.equals("ItemUsageEntryActivity")) {
                    bls = true;
                }

                if (bls) {
                    reloadData();

                }
            }
        }
    };

    /**
     * Uses the context field, so this must run after the constructor or onAttach has set it; it is
     * called from onCreateView and undone in onDestroyView.
     */
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ItemUsageConstants.UNSUBMIT_ACTION);
        intentFilter.addAction("ItemUsageEntryActivity");

        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Asks for the 12 rows after the last one shown; e.g. with 12 rows shown the request is
        // offset 12, size 12.
        int offset = items == null ? 0 : items.size();
        pageOffset = offset;
        pageSize = 12;
        refreshing = true;
        loader.loadItemUsageList(offset, 12);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onAttach(Context context) {
        if (this.context == null)
            this.context = context;
        super.onAttach(context);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case 8:
                // A tap is ignored unless isDebounceElapsed allows it. The unsubmit call sends
                // empty approver, action and signature values.
                if (CommonUtils.isDebounceElapsed()) {
                    loader.processApproval(selectedItem.getDocid(), selectedItem.getReqid(), "",
                            ItemUsageConstants.UNSUBMIT_URL, "", "", handler);
                }
                break;
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The only menu item is 8, which onContextItemSelected maps to unsubmit.
        menu.add(0, 8, 0, ResourceCache.getInstance(context).getString2(R.string.unsubmit));
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This layout must contain the refresh_view and recyclerView ids that bindViews looks up.
        View view = inflater.inflate(R.layout.activity_privatelisting, container, false);

        // A loader is built for each new view, replacing any loader made earlier in
        // setUserVisibleHint.
        loader = new ItemUsageRequest(context, status, handler);

        bindViews(view);

        registerReceiver();

        // Only the pull-up load-more gesture is enabled.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);

        adapter = new ItemUsageSimpleAdapter(context, items);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // A set callback records the row for the context menu; an update callback also opens the
        // entry activity for that row.
        adapter.setOnItemClickListener(new ObjectCallback() {
            @Override
            public void onObjectSet(int position, Object object) {
                selectedItem = (ItemUsageMainModel) object;
            }

            @Override
            public void onObjectUpdated(int position, Object object, String msg) {
                selectedItem = (ItemUsageMainModel) object;
                ItemUsageEntryActivity2022101.launch(getActivity(), "0", selectedItem.getDocid(), selectedItem.getReqid());
            }

        });

        // A long press on a row opens the unsubmit menu.
        registerForContextMenu(recyclerView);

        return view;
    }


    @Override
    public void onDestroyView() {
        // Removes the registration made in onCreateView so broadcasts stop reaching a destroyed
        // view.
        if (receiver != null && context != null)
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);

        super.onDestroyView();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Each time the fragment becomes visible it creates the loader if the hint came first,
        // then reloads; any exception is swallowed. Visibility is not recorded, because the
        // receiver here reloads regardless of it.
        if (isVisibleToUser) {
            try {
                if (loader == null) {
                    loader = new ItemUsageRequest(context, status, handler);
                }
                reloadData();
            } catch (Exception ex) {
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

}
