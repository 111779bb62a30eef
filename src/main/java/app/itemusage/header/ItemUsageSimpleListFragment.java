/*
 * Shows a read-only paged list of item usage records requested with status "2", with no context
 * menu and no broadcast receiver. ItemUsageRequest posts each page to the Handler. The Handler
 * replaces the rows on a normal load, appends them during load-more, and turns off pull-up once
 * the total count is reached. A load starts each time the fragment becomes visible, and a row's
 * update callback opens the entry activity.
 */
package app.itemusage.header;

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
import androidx.recyclerview.widget.OrientationHelper;

import com.seltenex.R;
import com.seltenex.itemusage.model.ItemUsageMainModel;
import com.seltenex.recycleview.PullToRefreshLayout;
import com.seltenex.recycleview.PullableRecycleView;
import com.seltenex.rm2022101.itemusage.ItemUsageEntryActivity2022101;
import com.seltenex.recycleview.listener.ObjectCallback;
import itemusage.adapter.ItemUsageSimpleAdapter;
import itemusage.request.ItemUsageRequest;

import java.util.ArrayList;
import java.util.List;

public class ItemUsageSimpleListFragment extends Fragment implements PullToRefreshLayout.OnRefreshListener {

    private Context context;

    private PullableRecycleView recyclerView;

    /**
     * Rows handed to the adapter; load-more uses its size as the next offset.
     */
    private List<ItemUsageMainModel> items = new ArrayList<ItemUsageMainModel>();

    private PullToRefreshLayout refreshLayout;

    private ItemUsageSimpleAdapter adapter;

    private ItemUsageRequest loader;


    /**
     * Set only by the update callback, just before the entry screen opens.
     */
    private ItemUsageMainModel selectedItem;

    /**
     * Status code sent with every list request made by this fragment's loader.
     */
    private String status = "2";

    /**
     * Offset used by setUserVisibleHint; onLoadMore sets it back to 0, so every visibility load
     * starts at the first row.
     */
    private int pageOffset = 0;

    /**
     * Page size used by setUserVisibleHint; never changed from 12 by this fragment.
     */
    private int pageSize = 12;

    /**
     * True while a load-more request is pending, so the handler appends instead of replacing.
     */
    private boolean refreshing = false;


    /**
     * Keeps the given context; onAttach only fills the field when it is still null.
     */
    @SuppressLint("ValidFragment")
    public ItemUsageSimpleListFragment(Context context) {
        this.context = context;
    }

    public ItemUsageSimpleListFragment() {
    }

    /**
     * Handles only message 256, and drops messages while no context is set.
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

                    // An empty result never clears the list here; it only ends a pending
                    // load-more.
                    if (data == null || counts == 0) {
                        if (refreshing) {
                            refreshLayout.finishRefresh(0);//end loading
                            refreshing = false;
                        }
                        return;
                    }

                    // Pull-up is re-enabled, then turned off once all rows are shown; e.g. with
                    // arg1 = 20, a first load of 12 keeps it on, and load-more adds 8, reaching 20
                    // and turning it off.
                    refreshLayout.setIscanPullUp(true);
                    if (refreshing)
                        refreshLayout.finishRefresh(0);//end loading
                    else
                        items.clear();

                    items.addAll(data);

                    adapter.updateItems(items);

                    if (items.size() >= counts)
                        refreshLayout.setIscanPullUp(false);

                    refreshing = false;
                    break;
            }

        }

    };


    private void bindViews(View view) {
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        recyclerView = (PullableRecycleView) view.findViewById(R.id.recyclerView);
    }


    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The request uses the offset after the last shown row, e.g. 12 when 12 rows are shown.
        int offset = items == null ? 0 : items.size();
        // pageOffset is reset to 0 rather than advanced, so the next visibility load fetches the
        // first page again.
        pageOffset = 0;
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.prlistfragment_layout, container, false);

        // A loader is built for each new view, replacing any loader made earlier in
        // setUserVisibleHint.
        loader = new ItemUsageRequest(context, status, handler);

        bindViews(view);

        // Only the pull-up load-more gesture is enabled.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);

        adapter = new ItemUsageSimpleAdapter(context, items);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Set callbacks are ignored; only the update callback records the row and opens the entry
        // activity.
        adapter.setOnItemClickListener(new ObjectCallback() {
            @Override
            public void onObjectSet(int position, Object object) {
            }

            @Override
            public void onObjectUpdated(int position, Object object, String msg) {
                selectedItem = (ItemUsageMainModel) object;
                ItemUsageEntryActivity2022101 .launch(getActivity(), "0", selectedItem.getDocid(), selectedItem.getReqid());

            }
        });

        return view;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The load runs every time the fragment becomes visible. With refreshing false, the
        // handler replaces the rows with the first page.
        if (isVisibleToUser) {
            try {
                // The visibility hint can arrive before onCreateView, so a missing loader is
                // created here; exceptions are swallowed.
                if (loader == null) {
                    loader = new ItemUsageRequest(context, status, handler);
                }
                loader.loadItemUsageList(pageOffset, pageSize);
            } catch (Exception ex) {
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

}
