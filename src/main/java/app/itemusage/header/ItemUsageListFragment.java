/*
 * Shows a paged list of item usage records requested with status "0", and lets the user submit or
 * delete the long-pressed row from a context menu. ItemUsageRequest and RemoteDataLoader post
 * their results to one Handler. That Handler merges pages into the shared items list, runs the
 * signature, approver-picker and failure-confirm steps of a submit, and reloads on messages 257
 * and 259. A local broadcast receiver also reloads when a submit/delete, header save,
 * detail-screen or entry-screen action is broadcast; the last three reload only while the fragment
 * is visible. Loading starts from setUserVisibleHint, and onLoadMore appends further pages of 12.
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
import android.os.Parcelable;
import android.text.TextUtils;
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
import com.seltenex.model.ApproverInfo;
import com.seltenex.model.FailureMsgBean;
import com.seltenex.recycleview.PullToRefreshLayout;
import com.seltenex.recycleview.PullableRecycleView;
import com.seltenex.rm2022101.itemusage.ItemUsageEntryActivity2022101;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.RemoteDataLoader;
import com.seltenex.tool.dialog.PromptDialog;
import com.seltenex.view.SelectApproverActivity;
import com.seltenex.clockinout.tool.ToastHelper;
import com.seltenex.recycleview.listener.ObjectCallback;
import app.cache.lookup.ResourceCache;
import app.approve.ApproveSubmitter;
import itemusage.ItemUsageConstants;
import itemusage.adapter.ItemUsageSimpleAdapter;
import itemusage.request.ItemUsageRequest;

import java.util.ArrayList;
import java.util.List;

public class ItemUsageListFragment extends Fragment implements PullToRefreshLayout.OnRefreshListener {

    private PullableRecycleView recyclerView;
    private PullToRefreshLayout refreshLayout;
    private ItemUsageSimpleAdapter adapter;
    private ItemUsageRequest loader;

    /**
     * Rows handed to the adapter after every load; its size is the offset for the next load-more
     * page and the lower bound for a reload's page size.
     */
    private List<ItemUsageMainModel> items = new ArrayList<ItemUsageMainModel>();
    /**
     * Status code sent with every list request made by this fragment's loader.
     */
    private String status = "0";
    /**
     * Offset and size of the last requested page; reloadData and onLoadMore set them before each
     * request.
     */
    private int pageOffset = 0;
    private int pageSize = 12;
    /**
     * True while a load-more request is pending; the handler then appends the page instead of
     * replacing the list, and ends the pull-up animation.
     */
    private boolean refreshing = false;

    /**
     * Next approver sent with a submit; cleared before each context action and set from the
     * approver picker's result.
     */
    private String approver = "";
    /**
     * Action flag sent with each approval call; reset to "1" when a signature type arrives and set
     * to "0" when the user confirms the dialog of message 260.
     */
    private String actionType = "1";
    /**
     * Signature type taken from message 36913 and reused by every later approval call, including
     * the approver-picker and confirm steps.
     */
    private String signType;

    /**
     * Mirrors the last setUserVisibleHint value so the receiver can skip save and screen
     * broadcasts while hidden.
     */
    private boolean userVisible = false;

    /**
     * Row last reported by the adapter's click callbacks; every context action and approval step
     * reads it without a null check, so a row must have been clicked first.
     */
    private ItemUsageMainModel selectedItem;

    /**
     * Keeps the given context for the loader and handler even before attach; onAttach only fills
     * the field when it is still null.
     */
    @SuppressLint("ValidFragment")
    public ItemUsageListFragment(Context context){
        this.context = context;
    }

    private Context context;

    public ItemUsageListFragment(){}

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * created the fragment; messages that arrive while no context is set are dropped.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(context == null){
                return ;
            }
            switch (msg.what) {
                // A page result: obj holds the rows and arg1 the total number of rows available.
                case 256:
                    List<ItemUsageMainModel> data = (List<ItemUsageMainModel>) msg.obj;
                    int counts = msg.arg1;

                    // An empty result clears the list on a reload, but during load-more it only
                    // ends the pull-up animation, so the rows already shown stay.
                    if (data == null || counts == 0) {
                        if (items != null && !refreshing) {
                            items.clear();
                            adapter.updateItems(items);
                        }
                        if (refreshing) {
                            refreshLayout.finishRefresh(0);//end loading
                            refreshing = false;
                        }
                        return;
                    }

                    // Pull-up is turned back on, then turned off below once every row is shown;
                    // e.g. with arg1 = 30 and pages of 12, 24 rows keep it on, and the third page
                    // brings 6 rows, so 30 >= 30 turns it off.
                    refreshLayout.setIscanPullUp(true);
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

                case 36913:
                    Object flag = msg.obj;
                    if (flag != null) {
                        signType = (String) flag;
                        // Type "0" submits at once with no approver; any other type first shows
                        // the signature dialog.
                        if (TextUtils.equals("0", signType)) {
                            actionType = "1";
                            approver = "";
                            loader.processApproval(selectedItem.getDocid(), selectedItem.getReqid(), approver,
                                    ItemUsageConstants.SUBMIT_URL, actionType, signType, handler);
                        } else {
                            PromptDialog.getInstance().showSignature(getContext(), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Type "2" needs a drawn signature; without one a toast is
                                    // shown and the dialog stays open.
                                    if (TextUtils.equals("2",signType) && !com.seltenex.tool.LinePathView.hasSignature) {
                                        ToastHelper.showShortToast(ResourceCache.getInstance(getContext()).getString2(R.string.Public_ToBeAutograph));
                                    } else {
                                        actionType = "1";
                                        approver = "";
                                        loader.processApproval(selectedItem.getDocid(), selectedItem.getReqid(), approver,
                                                ItemUsageConstants.SUBMIT_URL, actionType, signType, handler);
                                        PromptDialog.getInstance().dismiss();
                                    }
                                }
                            }, null, false);
                        }
                    }
                    break;

                // Both codes refetch from offset 0 while keeping the current row count.
                case 257:
                case 259:
                    reloadData();
                    break;


                // An empty approver list ends here; otherwise the picker opens, and its choice
                // comes back through onActivityResult with request code 7.
                case 258:
                    List list = (List) msg.obj;
                    if (null == list || list.size() == 0) {
                        return;
                    }
                    Intent intent = new Intent(context, SelectApproverActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) list);
                    bundle.putString("docid",selectedItem.getDocid());
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 7);
                    break;
                case 260:
                    // obj carries a FailureMsgBean; its description is shown, and confirming
                    // resends the same row with actionType "0" and the current approver and
                    // signature type.
                    final FailureMsgBean failureMsgBean = (FailureMsgBean) msg.obj;
                    final String desc = failureMsgBean.getDesc();
                    CommonUtil.getInstance().showOptionDialog(context,desc,R.string.PromptMessage, 0, 0, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            actionType = "0";
                            loader.processApproval(selectedItem.getDocid(), selectedItem.getReqid(), approver, ItemUsageConstants.SUBMIT_URL,
                                    actionType, signType, handler);
                        }
                    },false);
                    break;
            }

        }
    };


    private void bindViews(View rootView) {
        refreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.refresh_view);
        recyclerView = (PullableRecycleView) rootView.findViewById(R.id.recyclerView);
    }

    /**
     * Submit/delete broadcasts always reload; the other three actions reload only while visible,
     * and a hidden tab refetches on its next visibility hint instead.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {

                String action = intent.getAction();

                if (action.equals(ItemUsageConstants.SUBMIT_OR_DELETE_ACTION))
                    reloadData();

                if (userVisible) {
                    if (action.equals(ItemUsageConstants.HEADER_SAVE_ACTION)
                            || action.equals("ItemUsageDetailActivity")
                            || action.equals("ItemUsageEntryActivity")) {
                        reloadData();
                    }
                }
            }
        }
    };

    /**
     * Registered in onCreateView and unregistered in onDestroyView, so each created view has one
     * registration.
     */
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ItemUsageConstants.SUBMIT_OR_DELETE_ACTION);
        intentFilter.addAction(ItemUsageConstants.HEADER_SAVE_ACTION);
        intentFilter.addAction("ItemUsageDetailActivity");
        intentFilter.addAction("ItemUsageEntryActivity");

        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, intentFilter);
    }

    /**
     * Refetches from offset 0 with a page of at least 12 that is large enough for every row now
     * shown, so load-more rows stay on screen; e.g. 30 rows shown asks for 30, and 5 rows asks for
     * 12.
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


    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Asks for the next 12 rows after the last one shown; e.g. with 24 rows shown the request
        // is offset 24, size 12.
        int offset = items == null ? 0 : items.size();
        pageOffset = offset;
        pageSize = 12;
        refreshing = true;
        loader.loadItemUsageList(offset, 12);
    }

    /**
     * Pull-down is disabled in onCreateView, and this callback does nothing.
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 7 is the approver picker. The approver comes from a Parcelable ApproverInfo
        // when CommonUtils reports the 680 or 690 range, and from the "nextappmore" string
        // otherwise (empty if absent). The selected row is then submitted again with the current
        // action and signature type. A null intent returns before super is called.
        switch (requestCode) {
            case 7:
                if (null == data) {
                    return;
                }
                Bundle bundle = data.getExtras();
                if (CommonUtils.isBgVersion680Range(getContext()) ||
                        CommonUtils.isBgVersion690Range(getContext())
                ) {
                    ApproverInfo approverInfo = bundle.getParcelable("approverInfo");
                    approver = approverInfo.getApprover();
                } else {
                    approver = bundle.getString("nextappmore") == null ? "" : bundle.getString("nextappmore");
                }
                loader.processApproval(selectedItem.getDocid(), selectedItem.getReqid(), approver,
                        ItemUsageConstants.SUBMIT_URL, actionType, signType, handler);
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        // A context given to the constructor takes precedence over the attach context.
        if(this.context == null)this.context = context;
        super.onAttach(context);
    }

    /**
     * Called when a context menu for the {@code view} is about to be shown.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Item 10 is submit and item 20 is delete; both are handled in onContextItemSelected.
        menu.add(0, 10, 0, ResourceCache.getInstance(context).getString2(R.string.submit));

        menu.add(0, 20, 1, ResourceCache.getInstance(context).getString2(R.string.delete));

        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Clears any approver left from an earlier submit before a new action starts.
        approver = "";
        switch (item.getItemId()) {

            case 10:
                // A tap is ignored unless isDebounceElapsed allows it. A submit first asks
                // RemoteDataLoader for the signature check, passing this handler.
                if (CommonUtils.isDebounceElapsed()) {
                    RemoteDataLoader.getInstance().checkSignature(this.getContext(),
                            handler, "", selectedItem.getDocid(), ApproveSubmitter.TYPE_ITEM_USAGE);
                }
                break;

            case 20:
                if (CommonUtils.isDebounceElapsed()) {
                    // Delete goes through processApproval with the delete URL and an empty
                    // approver, and it reuses whatever action and signature type are current.
                    loader.processApproval(selectedItem.getDocid(), selectedItem.getReqid(), "",
                            ItemUsageConstants.DELETE_URL, actionType, signType, handler);
                }
                break;
        }

        return super.onContextItemSelected(item);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.prlistfragment_layout, container, false);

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

        // A set callback only records the row for the context menu; an update callback also opens
        // the entry activity for that row.
        adapter.setOnItemClickListener(new ObjectCallback() {
            @Override
            public void onObjectSet(int position, Object object) {
                selectedItem = (ItemUsageMainModel) object;
            }

            @Override
            public void onObjectUpdated(int position, Object object, String msg) {
                selectedItem = (ItemUsageMainModel) object;
                ItemUsageEntryActivity2022101 .launch(getActivity(), "0", selectedItem.getDocid(), selectedItem.getReqid());
            }

        });

        // A long press on a row opens the submit/delete menu built in onCreateContextMenu.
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
        // Recorded before any reload, so the receiver sees the new visibility at once.
        userVisible = isVisibleToUser;
        if (isVisibleToUser) {
            // Any exception from building the loader or requesting the list is swallowed, and the
            // rows shown stay as they are.
            try {
                // This hint can come before onCreateView, so the loader is built here if needed.
                // Reloads from offset 0 with room for every row now shown.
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
