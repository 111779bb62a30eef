/*
 * Shows a paged list of item usage documents in a pull-up-only recycler. onCreateView builds an
 * ItemUsageRequest with the empty status and the handler, then calls reloadData for the first
 * rows. The handler acts only on messages with what 256, reading the row list from obj and the
 * server total from arg1. The refreshing flag, set by onLoadMore and cleared by reloadData, tells
 * the handler whether to append the rows or replace the list. Tapping a row launches
 * ItemUsageEntryActivity for that document with FLAG_NO.
 */
package app.module.itemusage.fragment;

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
import androidx.recyclerview.widget.OrientationHelper;

import com.seltenex.R;
import com.seltenex.itemusage.activity.ItemUsageEntryActivity;
import com.seltenex.itemusage.model.ItemUsageMainModel;
import com.seltenex.recycleview.PullToRefreshLayout;
import com.seltenex.recycleview.PullableRecycleView;
import com.seltenex.recycleview.listener.ObjectCallback;

import app.lookup.PrRequestData;
import itemusage.adapter.ItemUsageSimpleAdapter;
import itemusage.request.ItemUsageRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * The "find documents" tab of ItemEntryActivity: the user's item usage documents of every status,
 * 12 to a page. A row opens the document in ItemUsageEntryActivity.
 */
public class ItemUsageDataFragment extends Fragment implements PullToRefreshLayout.OnRefreshListener {

    /**
     * Set in onAttach, before onCreateView builds the loader and adapter with it.
     */
    private Context context;
    private PullableRecycleView recyclerView;
    private PullToRefreshLayout refreshLayout;
    /**
     * One list shared with the adapter; its size is both the offset of the next page and the row
     * count compared with the server total.
     */
    private List<ItemUsageMainModel> items = new ArrayList<ItemUsageMainModel>();
    private ItemUsageSimpleAdapter adapter;
    private ItemUsageRequest loader;
    /**
     * An empty status asks for the documents of every status.
     */
    private String status = "";
    private int pageSize = 12;
    /**
     * True only while a pull-up load is pending; it makes the handler append rows and close the
     * pull-up spinner instead of clearing the list.
     */
    private boolean refreshing = false;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Drops replies that arrive before onCreateView has built the adapter.
            if (context == null || adapter == null) {
                return;
            }
            if (msg.what == 256) {
                List<ItemUsageMainModel> data = (List<ItemUsageMainModel>) msg.obj;
                int counts = msg.arg1;
                // A load-more reply keeps the shown rows and only ends the spinner; a reload reply
                // clears them first so the new rows replace them.
                if (refreshing)
                    refreshLayout.finishRefresh(0);
                else
                    items.clear();
                if (data != null)
                    items.addAll(data);
                adapter.updateItems(items);
                // Pull-up stays on while the server holds more rows than are shown.
                refreshLayout.setIscanPullUp(items.size() < counts);
                refreshing = false;
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.prlistfragment_layout, container, false);
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        recyclerView = (PullableRecycleView) view.findViewById(R.id.recyclerView);
        // Pull-down stays off, which is why onRefresh is left empty; only pull-up fetches more.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);

        // Built here, so reloadData called before onCreateView finds a null loader and returns
        // without loading.
        loader = new ItemUsageRequest(context, status, handler);
        adapter = new ItemUsageSimpleAdapter(context, items);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter.setOnItemClickListener(new ObjectCallback() {
            @Override
            public void onObjectSet(int position, Object object) {
            }

            @Override
            public void onObjectUpdated(int position, Object object, String msg) {
                // Only this callback opens a document; onObjectSet ignores taps.
                ItemUsageMainModel selectedItem = (ItemUsageMainModel) object;
                ItemUsageEntryActivity.start(getActivity(), PrRequestData.FLAG_NO, selectedItem.getDocid(), selectedItem.getReqid());
            }
        });
        reloadData();
        return view;
    }

    /**
     * Loads the first rows again, as many as are shown (at least one page).
     */
    public void reloadData() {
        if (loader == null) {
            return;
        }
        refreshing = false;
        // Example: with 30 rows shown this asks for offset 0 and size 30, so the list keeps its
        // length after a reload; with 5 shown it asks for 12.
        loader.loadItemUsageList(0, Math.max(pageSize, items.size()));
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        refreshing = true;
        // Example: with 24 rows shown this asks for offset 24 and size 12, and the reply is
        // appended because refreshing is now true.
        loader.loadItemUsageList(items.size(), pageSize);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
    }
}
