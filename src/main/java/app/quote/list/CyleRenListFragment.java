/*
 * Shows a paged list of quotations loaded with filter "0", and lets the user open, submit, delete
 * or hold each one. Each request goes through CyleRenRepository, and its reply comes back to the
 * handler as a message. A what of 100 carries a page and a total count. Other codes reload the
 * list, open the approver picker, resubmit with validFlag "0", or act on the signature status. The
 * item listener stores the tapped item's docId and reqId, which submitAction later sends with
 * nextApp, validFlag and signStatus. Broadcasts and the static SQEntryActivity hook reload the
 * list from row 0.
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
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.seltenex.R;
import com.seltenex.clockinout.tool.ToastHelper;
import com.seltenex.recycleview.PullToRefreshLayout;
import com.seltenex.recycleview.PullableRecycleView;
import com.seltenex.recycleview.listener.ObjectCallback;
import com.seltenex.rm2022101.sq.SQEntryActivity2022101;
import com.seltenex.cyleren.activity.SQEntryActivity;
import com.seltenex.cyleren.activity.CyleRenMainActivity;
import com.seltenex.cyleren.model.SQMainModel;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.LinePathView;
import com.seltenex.tool.RemoteDataLoader;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.dialog.PromptDialog;
import com.seltenex.view.LoginActivity;
import com.seltenex.view.SelectApproverActivity;

import app.cache.lookup.ResourceCache;
import app.approve.ApproveSubmitter;
import cyleren.api.SalesQuoApi;
import app.dorsania.adapter.SQMainAdapter;
import app.sale.callback.VoidCallback;
import app.cyleren.api.CyleRenRepository;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class CyleRenListFragment extends Fragment implements PullToRefreshLayout.OnRefreshListener {
    private PullToRefreshLayout refreshLayout;
    private PullableRecycleView recyclerView;
    private SQMainAdapter adapter;
    /**
     * The adapter is built over this list in onCreateView. The handler only clears and appends to
     * this one instance and never replaces it.
     */
    private List<SQMainModel> items = new ArrayList<>();
    private String bgVersion, docId, reqId, nextApp;
    private CyleRenRepository presenter;
    /**
     * The row range of the next load. Any load from row 0 asks for 12 rows, or for the current row
     * count when that is larger, so a reload keeps every row already paged in.
     */
    private int offset = 0, pageSize = 12;
    /**
     * isRefresh is true only while a load-more request is pending. The handler uses it to append
     * rather than replace, and to end the pull-up animation.
     */
    private boolean isRefresh = false, userVisible = false;
    /**
     * Sent as "valid" on submit. Each item tap resets it to "1", and a what 105 reply sets it to
     * "0" and resubmits.
     */
    private String validFlag = "1";
    /**
     * Holds the last status from the signature check. "0" submits with no dialog. Any other value
     * shows the signature dialog, and "2" also requires a drawn signature before submitting.
     */
    private String signStatus = "0";
    private SQMainModel selectedItem;
    private VoidCallback doneCallback;

    /**
     * The context kept here takes priority, because onAttach only fills it when it is still null.
     */
    @SuppressLint("ValidFragment")
    public CyleRenListFragment(Context context) {
        this.context = context;
    }

    private Context context;

    private void initViews(View v) {
        refreshLayout = (PullToRefreshLayout) v.findViewById(R.id.refresh_view);
        recyclerView = (PullableRecycleView) v.findViewById(R.id.recyclerView);
        v.findViewById(R.id.fam_menu).setVisibility(View.GONE);
        // Overwrites the static hook on SQEntryActivity with this fragment's callback. The
        // callback reloads from row 0 with the same page widening as reloadList.
        SQEntryActivity.doneCallback = doneCallback = new VoidCallback() {
            @Override
            public void onDone() {
                offset = 0;
                if (items.size() > 12) {
                    pageSize = items.size();
                } else {
                    pageSize = 12;
                }
                presenter.loadQuotationList(offset, pageSize, "0", handler, context);
            }

        };

    }

    /**
     * Registers on the local broadcast manager for four actions. onDestroyView unregisters the
     * same receiver.
     */
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SalesQuoApi.submitOrDeleteKey);
        intentFilter.addAction(SalesQuoApi.lostAction);
        intentFilter.addAction("SQItemDetailActivity");
        intentFilter.addAction("SALESQUOTATIONMAINACTIVITY");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, intentFilter);
    }

    /**
     * The submit/delete, lost and detail actions reload the list. "SALESQUOTATIONMAINACTIVITY"
     * carries the chosen approver in the extra "nextapp" and submits the current item again with
     * it.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                boolean filterFlag = action.equals(SalesQuoApi.submitOrDeleteKey) || action.equals(SalesQuoApi.lostAction) ||
                        action.equals("SQItemDetailActivity");
                if (filterFlag) {
                    reloadList();
                } else if (TextUtils.equals("SALESQUOTATIONMAINACTIVITY", action)) {
                    nextApp = intent.getExtras().getString("nextapp");
                    submitAction(1);
                }
            }
        }
    };

    /**
     * Example: with 5 rows shown, pageSize becomes 12; with 25 rows, it becomes 25. isRefresh is
     * left as it is, so unless a load-more is pending, the reply replaces the rows.
     */
    private void reloadList() {
        offset = 0;
        if (items.size() > 12) {
            pageSize = items.size();
        } else {
            pageSize = 12;
        }
        presenter.loadQuotationList(offset, pageSize, "0", handler, context);
    }

    /**
     * Ignores every message while context is null.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (context == null)
                return;
            switch (msg.what) {
                case 100:
                    List<SQMainModel> ls = (List<SQMainModel>) msg.obj;
                    // arg1 is the total row count, which decides below whether more pages remain.
                    int count = msg.arg1;
                    // An empty reply clears the rows on a normal load. On a load-more it only
                    // stops the animation and keeps the rows.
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
                    // Pull-up is turned on, then off again once the rows reach the total. Example:
                    // 24 rows shown plus a 6-row page makes 30, which equals a count of 30, so
                    // pull-up is disabled.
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
                // Both codes only reload the list from row 0.
                case 101:
                case 104:
                    reloadList();
                    break;
                case 103:
                    final List list = (List) msg.obj;
                    // The approver picker starts through the host with request code 7, so its
                    // result arrives at the host. The host must be a CyleRenMainActivity,
                    // or the cast throws.
                    if (list != null && list.size() > 0) {
                        Intent intent = new Intent(getActivity(), SelectApproverActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("data", (ArrayList) list);
                        intent.putExtras(bundle);
                        ((CyleRenMainActivity) getActivity()).startActivityForResult(intent, 7);
                    }
                    break;
                // Resubmits the current item with validFlag "0". nextApp and any signature file
                // are taken as before.
                case 105:
                    validFlag = "0";
                    submitAction(1);
                    break;
                case 36913:
                    // The reply to checkSignature. A null status leaves signStatus unchanged and
                    // does nothing.
                    String status = (String) msg.obj;
                    if (status == null)
                        break;
                    signStatus = status;
                    if (!TextUtils.equals("0", signStatus)) {
                        PromptDialog.getInstance().showSignatureOnlyDialog(getContext(), new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {

                                // With status "2" and nothing drawn, the dialog stays open and
                                // shows a toast. Otherwise it submits and closes.
                                if (TextUtils.equals("2", signStatus) && !LinePathView.hasSignature) {
                                    ToastHelper.showShortToast(ResourceCache.getInstance(getContext()).getString(R.string.Public_ToBeAutograph));
                                } else {
                                    submitAction(1);
                                    PromptDialog.getInstance().dismiss();
                                }
                            }
                        }, null, false);
                    } else {
                        submitAction(1);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * @param type 1-submit/2-delete
     */
    public void submitAction(int type) {
        String urlPath = null;
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // Two slots are passed to submitApproval. Slot 0 always stays null, and slot 1 holds the
        // signature only when one is needed and drawn.
        Pair<String, Object>[] pairs = new Pair[2];
        // Type 1 posts to the submit path with the approver and valid flag. Type 2 posts to the
        // delete path. Any other type leaves urlPath null.
        if (1 == type) {
            urlPath = ServerUrlBuilder.getInstance().buildUrlForDocemp(context, SalesQuoApi.submitPath);
            params.put("nextapp", nextApp);
            params.put("valid", validFlag);
            try {
                // An exception while reading the camera file is swallowed, so the submit still
                // goes ahead without slot 1.
                if (!TextUtils.equals("0", signStatus) && LinePathView.hasSignature) {
                    pairs[1] = new Pair<>("file", PromptDialog.getInstance().getCameraFile());
                }
            } catch (Exception e) {
            }
        } else if (2 == type) {
            urlPath = ServerUrlBuilder.getInstance().buildUrlForDocemp(context, SalesQuoApi.deletePath);
        }
        // Both types send the reqid and docid of the item tapped last.
        params.put("reqid", reqId);
        params.put("docid", docId);
        presenter.submitApproval(urlPath, params, context, handler, pairs);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Starts after the rows already shown, asks for one page of 12, and marks the request as a
        // load-more so the handler appends.
        offset = items == null ? 0 : items.size();
        pageSize = 12;
        isRefresh = true;
        presenter.loadQuotationList(offset, pageSize, "0", handler, context);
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

    /**
     * The first load starts before the views and adapter are set up, and its reply reaches the
     * handler later as a message. The presenter must exist before this load and before the
     * doneCallback in initViews can run.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.sq_inprocess_list, container, false);
        bgVersion = CookieUtil.getPreferenceValue(context, LoginActivity.bgVersionKey, "bgversion", Context.MODE_MULTI_PROCESS);
        presenter = new CyleRenRepository();
        presenter.loadQuotationList(offset, pageSize, "0", handler, context);
        initViews(v);
        registerReceiver();
        // Only pull-up paging is enabled. Pull-down refresh is not used.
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
                // These fields are set before any request so that submitAction and the dialogs use
                // this item. nextApp is cleared and validFlag reset each time.
                selectedItem = (SQMainModel) object;
                docId = selectedItem.getDocid();
                reqId = selectedItem.getReqid();
                nextApp = "";
                validFlag = "1";
                // Opens the entry screen with docId passed both as the document and as the last
                // argument.
                if (SalesQuoApi.typeDetail.equals(type)) {
                    SQEntryActivity2022101.start(context, docId, reqId, "0", "0", docId);
                } else if (SalesQuoApi.typeSubmit.equals(type)) {
                    // In the 680 or 690 server version ranges, the item is submitted directly.
                    // Otherwise, the signature check runs first and its answer returns as what
                    // 36913.
                    if (CommonUtils.isBgVersion680Range(context)||CommonUtils.isBgVersion690Range(context)) {
                        submitAction(1);
                    } else {
                        RemoteDataLoader.getInstance().checkSignature(getContext(), handler, "", docId, ApproveSubmitter.TYPE_SALES_QUOTATION);
                    }
                } else if (SalesQuoApi.typeDelete.equals(type)) {
                    // Asks for confirmation and deletes through submitAction(2) only on yes.
                    PromptDialog.getInstance().showYesNoDialog(context, R.string.Message,
                            R.string.tip_delete_cash, new View.OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    submitAction(2);
                                    PromptDialog.getInstance().dismiss();
                                }
                            }, null, false);
                } else if (SalesQuoApi.holdAction.equals(type)) {
                    PromptDialog.getInstance().showEditDialog(context, "",
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    // A null dialog text is sent as an empty string. The tap's
                                    // type string is passed on to submitRevisionAction unchanged.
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
        // Unregisters with the same receiver object that registerReceiver added.
        if (receiver != null && context != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        }
        // Clears the static hook, when it is still this fragment's, so the entry screen stops
        // calling into this destroyed view.
        if (SQEntryActivity.doneCallback == doneCallback)
            SQEntryActivity.doneCallback = null;
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        userVisible = isVisibleToUser;
        // Reloads from row 0 each time the tab becomes visible, with the widened page size. The
        // presenter is created here if this runs before onCreateView, and any exception from the
        // load is dropped.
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
