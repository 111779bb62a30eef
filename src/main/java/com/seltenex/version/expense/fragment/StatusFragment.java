/*
 * Lists the expense documents of one status page by page, and submits, deletes or unsubmits the
 * document picked through a row's context menu. The status comes from the "status" argument.
 * loadStatusList fetches a page, and showStatuses either replaces or appends rows depending on the
 * refreshing flag, which a pull-up sets. A context menu choice resets the approver and warning
 * fields and then calls sendRequest; for submit this happens only after a signature check whose
 * reply arrives in the handler. Replies to sendRequest come back to onNetCallBack, which reloads
 * the list on success, asks for an approver, or resends after a warning, each time through
 * sendRequest with the stored fields. selectedStatus must already be set by a long press before
 * any action runs.
 */
package com.seltenex.version.expense.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.seltenex.R;
import com.seltenex.leave.model.ApprovesModel;
import com.seltenex.model.ApproverInfo;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.recycleview.PullToRefreshLayout;
import com.seltenex.recycleview.PullableRecycleView;
import com.seltenex.recycleview.listener.IndexedStringCallback;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.LinePathView;
import com.seltenex.tool.RemoteDataLoader;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.dialog.PromptDialog;
import com.seltenex.version.expense.adapter.StatusAdapter;
import com.seltenex.version.model.expense.ExpenseStatusModel;
import com.seltenex.version.rm68_2021.expense.activity.ExpenseEntryActivity2021;
import com.seltenex.view.SelectApproverActivity;
import com.seltenex.clockinout.tool.ToastHelper;
import app.approve.ApproveSubmitter;
import app.cache.lookup.ResourceCache;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StatusFragment extends Fragment implements PullToRefreshLayout.OnRefreshListener, NetCallBack {

    private Context context;
    private PullToRefreshLayout refreshLayout;
    private PullableRecycleView recyclerView;
    private List<ExpenseStatusModel> statuses = new ArrayList<>();
    private StatusAdapter adapter;
    private int offset = 0;
    private int pageLimit = 12;
    /**
     * True while a pull-up page is pending; it makes showStatuses append to the list and finish
     * the pull indicator instead of replacing the rows.
     */
    private boolean refreshing = false;
    private boolean visibleToUser = false;
    private String statusFilter;
    /**
     * Set by the adapter's long press before the context menu opens, and read by every action
     * request.
     */
    private ExpenseStatusModel selectedStatus;
    /**
     * This and the next three fields are reset by each context menu choice, then filled by later
     * steps: the approver pick, the warning resend and the signature check.
     */
    private String approverId;
    private String checkWarn;
    private String warnMessage;
    /**
     * "0" submits without a signature; "2" demands a drawn signature in the dialog.
     */
    private String approvalState;
    private int actionType;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Drops messages until a context has been attached.
            if (context == null) {
                return;
            }
            switch (message.what) {
                // result of the signature check started from the context menu
                case 36913:
                    // A null result stops the flow with nothing sent.
                    if (message.obj == null) {
                        return;
                    }
                    approvalState = (String) message.obj;
                    // "0" submits straight away; any other state opens the signature dialog first.
                    if (TextUtils.equals("0", approvalState)) {
                        sendRequest(1);
                    } else {
                        confirmAndSubmit();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void initList() {
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        adapter = new StatusAdapter(context, statuses);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(manager);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLongClickable(true);

        adapter.setItemListener(new IndexedStringCallback() {
            @Override
            public void onValueSet(int position, String value) {
                ExpenseEntryActivity2021.launch(context, statuses.get(position).getDocid(), false);
            }

            @Override
            public void onValueRemoved(int position) {
                // The long press reports its row here so the later menu choice acts on that
                // document.
                selectedStatus = statuses.get(position);
            }
        });
    }

    private void confirmAndSubmit() {
        PromptDialog.getInstance().showSignature(getContext(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With state "2" a drawn signature is required, and the dialog stays open with a
                // prompt; otherwise confirming submits and closes the dialog.
                if (TextUtils.equals("2", approvalState) && !LinePathView.hasSignature) {
                    ToastHelper.showShortToast(ResourceCache.getInstance(getContext()).getString2(R.string.Public_ToBeAutograph));
                } else {
                    sendRequest(1);
                    PromptDialog.getInstance().dismiss();
                }
            }
        }, null, false);
    }

    private void bindViews(View rootView) {
        refreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.refresh_view);
        recyclerView = (PullableRecycleView) rootView.findViewById(R.id.recyclerView);
        // bindViews also builds the list, so the adapter exists before readArguments runs and
        // before any reply arrives.
        initList();
    }

    public void onApproverSelected(int requestCode, int resultCode, Intent data) {
        if (requestCode == 7) {
            if (data == null) {
                return;
            }
            // The picked approver becomes the next approver, and the submit is resent with the
            // warning fields left from the previous attempt.
            approverId = ((ApproverInfo) data.getExtras().getParcelable("approverInfo")).getApprover();
            sendRequest(1);
        }
    }

    private void sendRequest(int actionType) {
        this.actionType = actionType;
        String docId = selectedStatus.getDocid();
        String url = "";
        LinkedHashMap<String, String> params = new LinkedHashMap();

        // Null ids and descriptions go out as empty strings.
        params.put("docid", docId == null ? "" : docId);
        // The array always has one slot; it holds the signature file only for a submit with a
        // non-"0" state and a drawn signature, and is otherwise left null.
        Pair[] fileArray = new Pair[1];
        if (actionType == 1) {
            url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(false,context,"/app/exp/submitdocs");
            params.put("docdesc", selectedStatus.getDocdesc() == null ? "" : selectedStatus.getDocdesc());
            params.put("nextapp", approverId == null ? "" : approverId);
            params.put("submissionmsg", "");
            // The context menu sets "1" first; a warning "9" continued past resends with "0".
            params.put("checkwarn", checkWarn == null ? "0" : checkWarn);
            params.put("warnmsg", warnMessage);

            if (!TextUtils.equals("0", approvalState) && LinePathView.hasSignature) {
                fileArray[0] = new Pair<>("file", PromptDialog.getInstance().getCameraFile());
            }
        } else if (actionType == 2) {
            // Delete and unsubmit send only the document id.
            url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(false,context,"/app/exp/deletedoc");
        } else if (actionType == 4) {
            url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(false,context,"/app/exp/unsubmit");
        }

        // The "POST_SUCCESS" tag and this fragment as callback route the reply to onNetCallBack
        // below.
        EasyRequest.getInstance().uploadFiles(url, RequestBuilder.create().setParams(params).tag("POST_SUCCESS").build(getContext()), this, null, fileArray);
    }

    private void loadStatusList() {
        // Example: filter "0", offset 12 and limit 12 ask for rows of status "0" starting at row
        // 12, at most 12 of them.
        String url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(false,context,"/app/exp/listinfo","status",statusFilter,"start",offset+"","limit",pageLimit+"");
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(context), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String tag, String code, JSONObject response) {
                try {
                    // Only code "2" is read as a page; other codes change nothing and leave a
                    // pending pull-up flag set.
                    if (TextUtils.equals("2", code)) {
                        String totalStr = response.optString("total");
                        int total = 0;
                        try {
                            // A missing or non-numeric total stays 0, so showStatuses treats the
                            // page as empty.
                            total = Integer.parseInt(totalStr);
                        } catch (Exception e) {}
                        JSONArray datas = response.getJSONArray("datas");
                        if ((datas != null) && (datas.length() > 0)) {
                            // fastjson parses the rows from the JSON text of the "datas" array.
                            ArrayList<ExpenseStatusModel> list = new ArrayList(JSON.parseArray(datas.toString(), ExpenseStatusModel.class));
                            showStatuses(list, total);
                        } else {
                            showStatuses(null, 0);
                        }
                    }
                } catch (Exception e) {
                    // A failure while parsing only finishes a pending pull-up; the rows stay as
                    // they were.
                    if (refreshing) {
                        refreshing = false;
                        refreshLayout.finishRefresh(0);
                    }
                }
            }

            @Override
            public void onNetCallBackError(String tag, String code, Object response) {
                if (refreshing) {
                    refreshing = false;
                    refreshLayout.finishRefresh(0);
                }
            }
        });
    }

    private void readArguments() {
        Bundle args = getArguments();
        // A missing or empty "status" argument falls back to "0".
        statusFilter = TextUtils.isEmpty(args.getString("status")) ? "0" : args.getString("status");
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The next page starts at the current row count: with 24 rows shown, start is 24 and limit
        // 12.
        offset = statuses == null ? 0 : statuses.size();;
        pageLimit = 12;
        loadStatusList();
        // Set so that the reply appends rather than replaces.
        refreshing = true;
    }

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
    public boolean onContextItemSelected(MenuItem item) {
        // Context menu choices reach every attached fragment; only the one visible to the user
        // acts, and the others pass the item on.
        if (!visibleToUser) {
            return super.onContextItemSelected(item);
        }
        approverId = "";
        // A submit begins with checkwarn "1"; a code "9" reply resends it with "0".
        checkWarn = "1";
        warnMessage = "";
        approvalState = "0";

        switch (item.getItemId()) {
            case 1:
                // The signature check answers through handler, whose result decides between a
                // direct submit and the signature dialog.
                RemoteDataLoader.getInstance().checkSignature(getContext(), handler, "", selectedStatus.getDocid(), ApproveSubmitter.TYPE_EXPENSE);
                break;
            case 2:
                sendRequest(2);
                break;
            case 3:
                sendRequest(4);
                break;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.finder_layout, container, false);
        // The search bar of the shared layout is hidden for this list.
        rootView.findViewById(R.id.rll_search).setVisibility(View.GONE);
        bindViews(rootView);
        // Requires arguments; a null bundle throws in readArguments.
        readArguments();
        return rootView;
    }

    @Override
    public void onNetCallBack(String tag, String code, JSONObject json) {
        // "0" reloads from the start. "2" means an approver must be chosen from the first group;
        // the choice returns with request code 7 to the activity, which hands it to
        // onApproverSelected.
        if (TextUtils.equals("0", code)) {
            reloadList();
        } else {
            if (TextUtils.equals("2", code)) {
                List<ApprovesModel> approvesList = CommonUtils.parseApproves(json);
                Intent intent = new Intent(context, SelectApproverActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("data", (ArrayList) (approvesList.get(0)).getAppgroups());
                intent.putExtras(bundle);
                getActivity().startActivityForResult(intent, 7);
            } else if (TextUtils.equals("9", code)) {
                // A warning the user chose to continue past resends as a submit with checkwarn "0".
                checkWarn = "0";
                sendRequest(1);
            }
        }
    }

    @Override
    public void onNetCallBackError(String tag, String code, Object error) {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.visibleToUser = isVisibleToUser;
    }

    public void showStatuses(List<ExpenseStatusModel> items, int total) {
        // An empty page or a total below 1 clears the whole list, unless it answers a pull-up: then
        // the rows stay and the pull-up indicator is finished.
        if ((items == null) || (items.size() == 0) || (total < 1)) {
            if (refreshing) {
                refreshLayout.finishRefresh(0);
            } else {
                statuses.clear();
            }
            refreshing = false;
            adapter.notifyDataSetChanged();
            return;
        }
        if (refreshing) {
            refreshLayout.finishRefresh(0);
        }
        // refreshing still holds its pull-up value here; it is reset only after the merge.
        if (!refreshing) {
            statuses.clear();
        }
        statuses.addAll(items);
        adapter.notifyDataSetChanged();
        refreshing = false;
        // Example: 12 rows are shown and a pull-up brings 12 more with total 30, so 24 < 30 keeps
        // pull-up on; the next 6 make 30 and turn it off.
        if ((statuses != null) && (statuses.size() >= total)) {
            refreshLayout.setIscanPullUp(false);
        } else {
            refreshLayout.setIscanPullUp(true);
        }
    }

    /**
     * Starts over from the first row, and the reply replaces the list when it arrives.
     */
    public void reloadList() {
        statuses.clear();
        offset = 0;
        // The list has just been cleared, so this always yields the default limit of 12.
        pageLimit = (statuses != null) && (statuses.size() != 0) ? statuses.size() : 12;
        loadStatusList();
        // Cleared so the reply replaces rather than appends, and an empty reply leaves the list
        // empty.
        refreshing = false;
    }
}
