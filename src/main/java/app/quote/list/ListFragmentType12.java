/*
 * Shows a paged list of quotations that CyleRenRepository fetches with the list type "12", adding
 * pages of twelve rows when the user pulls up. Requests go out through loadQuotationList and come
 * back as messages on handler, which fills items and refreshes the adapter. The fields offset,
 * pageSize and loadingMore carry state from each request to its reply. After an action submitted
 * from a row, the handler also sends the SalesQuoApi.lostAction broadcast before fetching again.
 * The list is also fetched again when the fragment becomes visible, on some local broadcasts, and
 * through the static SQEntryActivity.doneCallback, which onDestroyView clears if it is still this
 * fragment's.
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
import com.seltenex.tool.dialog.PromptDialog;

import app.pr.api.PrApiPaths;
import cyleren.api.SalesQuoApi;
import app.dorsania.adapter.SQMainAdapter;
import app.cyleren.api.CyleRenRepository;
import app.sale.callback.VoidCallback;

import java.util.ArrayList;
import java.util.List;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class ListFragmentType12 extends Fragment implements PullToRefreshLayout.OnRefreshListener {
    private PullToRefreshLayout refreshLayout;
    private PullableRecycleView recyclerView;
    private SQMainAdapter adapter;
    /**
     * Rows now shown. Its size sets the offset for the next page and the minimum size of a reload.
     */
    private List<SQMainModel> items = new ArrayList<>();
    private SQMainModel selectedItem;
    private CyleRenRepository dataManager;
    /**
     * The request window for the next loadQuotationList call. Each loader sets offset and pageSize
     * right before it calls.
     */
    private int offset = 0;
    private int pageSize = 12;
    /**
     * True from onLoadMore until the handler gets the reply. While true, the handler appends the
     * page and closes the pull-up indicator instead of replacing the list.
     */
    private boolean loadingMore = false;
    /**
     * The last value passed to setUserVisibleHint. It gates two of the three broadcast actions.
     */
    private boolean visible = false;
    /**
     * The callback this fragment last stored in SQEntryActivity.doneCallback. onDestroyView
     * compares against it so that it clears the static slot only while this fragment still owns
     * it.
     */
    private VoidCallback ownDoneCallback;

    /**
     * A Context passed here takes priority. onAttach fills the field only when the constructor
     * left it null.
     */
    @SuppressLint("ValidFragment")
    public ListFragmentType12(Context context) {
        this.context = context;

    }

    private Context context;

    // 100 delivers a page of quotations with the total count in arg1; 101 follows a submitted action
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // With no context the reply is dropped without any change to the list.
            if (context == null) {
                return;
            }
            switch (msg.what) {
                case 100:
                    List<SQMainModel> list = (List<SQMainModel>) msg.obj;
                    int totalCount = msg.arg1;
                    // An empty reply (a null list or a total of zero) empties the list on a fresh
                    // load. On a load-more it only closes the pull-up indicator and keeps the rows
                    // already shown.
                    if (list == null || totalCount == 0) {
                        if (items != null && !loadingMore) {
                            items.clear();
                            adapter.notifyDataSetChanged();
                        }
                        if (loadingMore) {
                            refreshLayout.finishRefresh(0);
                        }
                        // The flag is cleared on every empty reply, whether or not a load-more was
                        // pending.
                        loadingMore = false;
                        return;
                    }
                    // Paging is enabled on every non-empty reply and disabled below once all rows
                    // are in. Example: a total of 30 in pages of 12, 12 and 6 gives sizes 12, 24
                    // and 30, and pull-up turns off only at 30.
                    refreshLayout.setIscanPullUp(true);
                    if (loadingMore) {
                        refreshLayout.finishRefresh(0);
                    } else {
                        // A fresh load replaces the whole list, which is why reload asks for at
                        // least as many rows as are shown.
                        items.clear();
                    }
                    items.addAll(list);
                    adapter.notifyDataSetChanged();
                    if (items.size() >= totalCount) {
                        refreshLayout.setIscanPullUp(false);
                    }
                    loadingMore = false;
                    break;
                case 101:
                    // An intent with SalesQuoApi.lostAction is passed on before the list is
                    // refetched.
                    Intent intent = new Intent();
                    intent.setAction(SalesQuoApi.lostAction);
                    // This fragment's own filter does not list lostAction, so its receiver does
                    // not react to this broadcast.
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    reload();
                    break;
            }
        }
    };

    @Override
    public void onAttach(Context attachedContext) {
        if (context == null) {
            context = attachedContext;
        }
        super.onAttach(attachedContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.prlistfragment_layout, container,
                false);
        // A new repository replaces any that setUserVisibleHint made before the view existed.
        dataManager = new CyleRenRepository();
        bindViews(layout);
        // Registered once per view and unregistered in onDestroyView, so the two calls stay
        // paired.
        registerReceiver();
        // Only pull-up paging is used, which is why onRefresh has no body.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        adapter = new SQMainAdapter(context, items);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter.setListener(new ObjectCallback() {
            @Override
            public void onObjectSet(int position, Object obj) {

            }

            @Override
            public void onObjectUpdated(int position, Object obj, final String type) {
                // The tapped row goes into a field. The dialog's confirm handler reads that field
                // when clicked, not when the dialog opened.
                selectedItem = (SQMainModel) obj;
                // typeDetail opens the entry screen for the row. Any other type is sent as an
                // action after the user is asked for a remark.
                if (SalesQuoApi.typeDetail.equals(type)) {
                    SQEntryActivity2022101.start(context, selectedItem.getDocid(), selectedItem.getReqid(), "0", "0",selectedItem.getDocid());
                } else {
                    PromptDialog.getInstance().showEditDialog(context, "",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String strRemark = "";
                                    // A null dialog content is sent as an empty remark.
                                    if (PromptDialog.getInstance().getContent() == null) {
                                        strRemark = "";
                                    } else {
                                        strRemark = PromptDialog.getInstance().getContent();
                                    }
                                    // The result comes back through handler, where the 101 case
                                    // broadcasts and reloads.
                                    dataManager.submitRevisionAction(type, selectedItem.getDocid(), strRemark, handler, context);
                                    PromptDialog.getInstance().dismiss();
                                }
                            }, null, false);
                }
            }
        });
        return layout;
    }

    private void bindViews(View layout) {
        refreshLayout = (PullToRefreshLayout) layout.findViewById(R.id.refresh_view);
        recyclerView = (PullableRecycleView) layout.findViewById(R.id.recyclerView);
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SalesQuoApi.submitOrDeleteKey);
        intentFilter.addAction(SalesQuoApi.unsubmitKey);
        intentFilter.addAction("SQItemDetailActivity");
        // LocalBroadcastManager keeps one instance per application, so unregistering through the
        // context field in onDestroyView reaches this same registration.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, intentFilter);
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            if (intent != null) {
                String actionString = intent.getAction();
                // A submit or delete reloads even while the fragment is hidden.
                if (actionString.equals(SalesQuoApi.submitOrDeleteKey)) {
                    reload();
                }

                // The other two actions reload only while this fragment is the visible one.
                if (visible) {
                    if (actionString.equals(SalesQuoApi.unsubmitKey) || actionString.equals("SQItemDetailActivity")) {
                        reload();
                    }
                }
            }
        }
    };

    @Override
    public void onDestroyView() {
        // The static callback set in setUserVisibleHint holds this fragment, so it is dropped once
        // the view is gone, if it is still this fragment's.
        if (SQEntryActivity.doneCallback == ownDoneCallback) {
            SQEntryActivity.doneCallback = null;
        }
        if (receiver != null && context != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        }
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        visible = isVisibleToUser;
        // Each time the fragment becomes visible, the list is fetched again and the static
        // done-callback is pointed here. Becoming hidden changes neither.
        if (isVisibleToUser) {
            try {
                // This can run before onCreateView, so the repository is created on demand.
                if (dataManager == null) {
                    dataManager = new CyleRenRepository();
                }
                // Refetches every row already shown, as reload does. Any exception is swallowed and
                // the list stays as it was.
                reload();
            } catch (Exception e) {
            }
            // The callback repeats reload's request. Because the slot is static, it holds the
            // callback of the fragment made visible most recently.
            SQEntryActivity.doneCallback = ownDoneCallback = new VoidCallback() {
                @Override
                public void onDone() {
                    offset = 0;
                    pageSize = items.size() > 12 ? items.size() : 12;
                    dataManager.loadQuotationList(offset, pageSize, "12", handler, context);
                }
            };
        }

        super.setUserVisibleHint(isVisibleToUser);
    }

    private void reload() {
        // Fetching from 0 with a size of at least the rows shown keeps as many rows as were
        // loaded. With 30 rows pageSize is 30, and with 5 it is 12.
        offset = 0;
        pageSize = items.size() > 12 ? items.size() : 12;
        dataManager.loadQuotationList(offset, pageSize, "12", handler, context);
    }


    // Loads the next page after the items already shown
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Example: with 24 rows shown, offset is 24 and the page size is 12. loadingMore makes the
        // handler append the reply.
        offset = items == null ? 0 : items.size();
        pageSize = 12;
        loadingMore = true;
        dataManager.loadQuotationList(offset, pageSize, "12", handler, context);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }
}
