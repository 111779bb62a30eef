/*
 * Shows the user's draft overtime requests in a paged list and drives submitting or deleting a
 * selected draft. An OvertimeRequester built with status "0" and this fragment's handler loads
 * pages and sends actions; the handler receives list pages, approver lists, signature results and
 * action outcomes, and picks the next step. A submit can pass through a signature dialog or the
 * approver picker (request code 7, answered in onActivityResult) before the upload call. Each of
 * those steps reads the shared fields selectedItem, approverId, actionType and resultState. Action
 * outcomes 257 and 259, each time the page becomes visible, and the local "OvertimeDetailActivity"
 * broadcast all end in reloadList.
 */
package app.overtime.detail;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.seltenex.R;
import com.seltenex.clockinout.tool.ToastHelper;
import com.seltenex.model.ApproverInfo;
import com.seltenex.overtime.model.Model_OvertimeStatusMain;
import com.seltenex.recycleview.PullToRefreshLayout;
import com.seltenex.recycleview.PullableRecycleView;
import com.seltenex.recycleview.listener.ObjectCallback;
import com.seltenex.rm2022101.ot.OvertimeDetailActivity2022101;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.LinePathView;
import com.seltenex.tool.RemoteDataLoader;
import com.seltenex.tool.dialog.PromptDialog;
import com.seltenex.view.LoginActivity;
import com.seltenex.view.SelectApproverActivity;

import app.approve.ApproveSubmitter;
import app.cache.lookup.ResourceCache;
import app.overtime.OvertimeUtils;
import app.overtime.request.OvertimeRequester;
import app.overtime.ui.OvertimeMainAdapter;

import java.util.ArrayList;
import java.util.List;

public class OvertimeDraftFragment extends Fragment implements PullToRefreshLayout.OnRefreshListener {

    private Context context;
    private PullToRefreshLayout refreshLayout;
    private PullableRecycleView recyclerView;
    private OvertimeMainAdapter adapter;
    private List<Model_OvertimeStatusMain> draftList = new ArrayList<>();
    /**
     * Status code passed to every OvertimeRequester this fragment builds.
     */
    private String status = "0";
    /**
     * offset and pageSize describe the next page request, and loadingMore marks it as an append so
     * that the 256 branch adds rows instead of replacing them.
     */
    private int offset = 0;
    private int pageSize = 12;
    private boolean loadingMore = false;
    /**
     * Row last reported by the adapter callback. Every later submit, delete, approver or signature
     * step uses its reqid, so it must be set before those messages or results arrive.
     */
    private Model_OvertimeStatusMain selectedItem;
    private OvertimeRequester presenter;

    public OvertimeDraftFragment() {

    }

    /**
     * Keeps the passed context so the presenter and handler can work before onAttach; onAttach
     * only fills context while it is still null.
     */
    @SuppressLint("ValidFragment")
    public OvertimeDraftFragment(Context context) {
        this.context = context;
    }

    private void initViews(View view) {

        refreshLayout = view.findViewById(R.id.refresh_view);
        recyclerView = view.findViewById(R.id.recyclerView);
    }

    /**
     * approverId is sent with each upload and is cleared on paths that need no approver.
     * actionType is reset to "1" on each adapter callback and switched to "0" only by message 260.
     * resultState holds the last signature result and is "0" until one arrives.
     */
    private String approverId = "";
    private String actionType = "1";
    private String resultState = "0";
    private boolean visibleToUser = false;

    private Handler handler = new Handler(){
        @Override
        //接收子线程返回消息,更新UI
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Messages are dropped while no context is known.
            if (context == null) return;

            // 258 carries approvers. A null or empty list stops here; otherwise the picker opens
            // with the draft's reqid and answers under request code 7.
            if (msg.what == 258) {
                List<ApproverInfo> approverInfos = (List<ApproverInfo>) msg.obj;

                //--没有审批人数据
                if (approverInfos == null || approverInfos.size() == 0) {
                    return;
                }

                Intent approverIntent = new Intent(context, SelectApproverActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) approverInfos);
                bundle.putString("docid", selectedItem.getReqid());
                approverIntent.putExtras(bundle);
                startActivityForResult(approverIntent, 7);
            }  else if (msg.what == 260) {
                // 260 resends the submit with actionType "0", which stays "0" until the next
                // adapter callback resets it.
                actionType = "0";
                presenter.uploadRequestAction(selectedItem.getReqid(), approverId, OvertimeUtils.submitPath, actionType, resultState, handler);
            } else if (msg.what == 36913) {

                // 36913 carries the result state as a String. "0" uploads at once with no
                // approver. Any other value first shows the signature dialog, and for "2" the
                // upload is refused until LinePathView reports a signature.
                if (msg.obj == null) return;
                else resultState = (String) msg.obj;

                if (TextUtils.equals("0", resultState)) approverId = "";
                else {
                    // The dialog's confirm button does the upload and closes the dialog; the
                    // return below keeps the direct upload from also running.
                    PromptDialog.getInstance().showSignature(getContext(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (TextUtils.equals("2", resultState) && !LinePathView.hasSignature) {
                                ToastHelper.showShortToast(ResourceCache.getInstance(getContext()).getString2(R.string.Public_ToBeAutograph));
                            } else {
                                approverId = "";
                                presenter.uploadRequestAction(selectedItem.getReqid(), approverId, OvertimeUtils.submitPath, actionType, resultState, handler);
                                PromptDialog.getInstance().dismiss();
                            }
                        }
                    }, null, false);
                    return;
                }

                presenter.uploadRequestAction(selectedItem.getReqid(), approverId, OvertimeUtils.submitPath, actionType, resultState, handler);
            } else if (msg.what == 257) {

                // 257 and 259 both only reload the list.
                reloadList();
            } else if (msg.what == 256) {
                // 256 is a page of rows, with the server's total count in arg1.
                List<Model_OvertimeStatusMain> models = (List<Model_OvertimeStatusMain>) msg.obj;
                int count = msg.arg1;

                // With no rows or a zero total, a fresh load empties the list while an append
                // keeps the existing rows; either way an open pull-up spinner is closed.
                if (models == null || count == 0) {
                    if (draftList != null && !loadingMore) {
                        draftList.clear();
                        adapter.setItems(draftList);
                    }
                    if (loadingMore) refreshLayout.finishRefresh(0);
                    loadingMore = false;
                    return;
                }

                // Pull-up is switched on first and off once all rows are loaded. With a total of
                // 20, a first page of 12 leaves it on, and a next page of 8 brings the size to 20
                // and turns it off.
                refreshLayout.setIscanPullUp(true);

                if (loadingMore) {
                    refreshLayout.finishRefresh(0);
                } else {
                    draftList.clear();
                }
                draftList.addAll(models);
                adapter.setItems(draftList);

                if (draftList.size() >= count) refreshLayout.setIscanPullUp(false);

                loadingMore = false;
            } else if (259 == msg.what)
                reloadList();
        }
    };

    /**
     * Registered in onCreateView and unregistered in onDestroyView, so a detail screen's broadcast
     * reloads this list only while its view exists.
     */
    private void registerReceiver() {

        IntentFilter filter = new IntentFilter();
        filter.addAction("OvertimeDetailActivity");
        //本地广播管理者
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(refreshReceiver, filter);
    }

    private void reloadList() {
        offset = 0;
        // Reload starts from row 0 but asks for at least as many rows as are shown, so pages
        // already scrolled in stay. With 30 rows loaded it requests offset 0 and size 30; with 5
        // rows it requests 12.
        if (draftList.size() > 12) pageSize = draftList.size();
        else pageSize = 12;
        presenter.loadStatusList(offset, pageSize);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

        // Asks for the next 12 rows after those already shown; the 256 branch sees loadingMore and
        // appends.
        offset = draftList == null? 0 : draftList.size();
        pageSize = 12;
        loadingMore = true;
        presenter.loadStatusList(offset, pageSize);
    }

    /**
     * Pull-down is disabled in onCreateView, so this stays empty.
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request 7 is the approver picker started by message 258. A null result ends the submit
        // without an upload.
        if (requestCode == 7) {
            if (data == null) return;
            else {
                //--选择审批人成功
                ApproverInfo approverInfo = data.getExtras().getParcelable("approverInfo");
                // The chosen approver is stored, then the submit is sent with the current
                // actionType and resultState.
                approverId = approverInfo.getApprover();

                //--可以提交
                presenter.uploadRequestAction(selectedItem.getReqid(), approverId, OvertimeUtils.submitPath, actionType, resultState, handler);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        // A context given to the constructor takes precedence over the attaching one.
        if (this.context == null) this.context = context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.otlistfragment_layout, container, false);

        // The presenter reports back through handler. setUserVisibleHint may already have built
        // one, and this call replaces it.
        presenter = new OvertimeRequester(context, status, handler);

        initViews(view);
        registerReceiver();

        bgVersion = CookieUtil.getPreferenceValue(context, LoginActivity.bgVersionKey, "bgversion", Context.MODE_MULTI_PROCESS);

        // Only pull-up paging is used; the 256 branch turns it on and off against the total count.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);

        // The adapter is built on draftList, and setItems is handed that same list after each
        // change.
        adapter = new OvertimeMainAdapter(context, draftList);

        LinearLayoutManager manager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(manager);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter.setListener(new ObjectCallback() {
            @Override
            public void onObjectSet(int index, Object data) {

            }

            @Override
            public void onObjectUpdated(int index, Object data, String type) {

                // Each callback stores the row and resets actionType to "1", so a value of "0"
                // left by an earlier 260 message does not carry over.
                selectedItem = (Model_OvertimeStatusMain) data;
                actionType = "1";

                if ("item".equals(type)) {
                    OvertimeDetailActivity2022101.startDetail(getActivity(), selectedItem.getReqid(), OvertimeUtils.requestType);
                    return;
                }

                if ("submit".equals(type)) {
                    // When CommonUtils.isBgVersion680Range holds, submit sends the action straight
                    // away with no approver. Otherwise RemoteDataLoader checks the signature and
                    // is given handler for its reply.
                    if (CommonUtils.isBgVersion680Range(context)) {
                        approverId = "";
                        presenter.sendRequestAction(selectedItem.getReqid(), approverId, OvertimeUtils.submitPath, actionType, handler);
                    } else
                        RemoteDataLoader.getInstance().checkSignature(getContext(), handler, "", selectedItem.getReqid(), ApproveSubmitter.TYPE_OVERTIME);
                }  else if ("delete".equals(type)) {
                    // Delete asks for confirmation, then uploads to deletePath with the current
                    // approverId and resultState.
                    PromptDialog.getInstance().showYesNoDialog(context, R.string.Message, R.string.tip_delete_cash, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            presenter.uploadRequestAction(selectedItem.getReqid(), approverId, OvertimeUtils.deletePath, actionType, resultState, handler);
                            PromptDialog.getInstance().dismiss();
                        }
                    }, null, false);
                }
            }
        });

        return view;
    }

    private String bgVersion;

    //--本地广播接收者
    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Only the "OvertimeDetailActivity" action triggers a reload.
            if (intent != null && intent.getAction().equals("OvertimeDetailActivity")) {
                reloadList();
            }
        }
    };

    @Override
    public void onDestroyView() {
        // Unregisters the same receiver object that onCreateView registered.
        if (refreshReceiver != null && context != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(refreshReceiver);
        }
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        visibleToUser = isVisibleToUser;
        // Each time the page becomes visible the list reloads. The presenter is built here if
        // onCreateView has not run yet. Any exception is ignored, so the visibility change still
        // reaches the superclass.
        if (isVisibleToUser) {
            try {
                if (presenter == null) {
                    presenter = new OvertimeRequester(context, status, handler);
                }
                reloadList();
            } catch (Exception e) {

            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
}
