/*
 * Lists the user's expense documents for one status filter, pages them from the listinfo endpoint,
 * and runs submit, delete and unsubmit on a long-pressed row. A long press stores the row in
 * selectedItem, and the chosen context-menu item leads to sendDocAction, which posts each document
 * action. Submit first asks RemoteDataLoader whether a signature is needed and continues when
 * messageHandler receives the answer. Replies to a document action come to onNetCallBack, which
 * reloads the list on success, asks for an approver and submits again, or submits again with the
 * warning check off. approver, checkWarn, warnMsg and checkStatus are fields because they must
 * survive these round trips.
 */
package com.seltenex.version.expense.fragment2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.seltenex.R;
import com.seltenex.clockinout.tool.ToastHelper;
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
import com.seltenex.version.expense.adapter2.ExpenseStatusAdapter;
import com.seltenex.version.model.expense.ExpenseStatusModel;
import com.seltenex.version.rm69_2022.expense.activity.ExpenseEntryActivity2022;
import com.seltenex.view.SelectApproverActivity;

import app.cache.lookup.ResourceCache;
import app.approve.ApproveSubmitter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExpenseStatusFragment extends Fragment implements PullToRefreshLayout.OnRefreshListener, NetCallBack {

    private Context context;

    private PullableRecycleView recyclerView;

    private PullToRefreshLayout refreshLayout;

    /**
     * The adapter holds this same list, so it is only cleared and refilled, never reassigned.
     */
    private List<ExpenseStatusModel> statuses = new ArrayList<>();

    private ExpenseStatusAdapter adapter;

    /**
     * The offset and count sent with the next listinfo request; onLoadMore and reloadList set them
     * before each load.
     */
    private int pageStart = 0;
    private int pageLimit = 12;
    /**
     * True while a pull-up page is awaited, so showStatuses appends the response instead of
     * replacing the rows.
     */
    private boolean isRefreshing = false;

    private boolean isVisibleToUser = false;
    private int pendingAction;
    /**
     * Set on long press, before the menu appears; sendDocAction acts on this document.
     */
    private ExpenseStatusModel selectedItem;
    /**
     * Sent as nextapp on submit; reset for each menu action and set by onApproverResult.
     */
    private String approver;
    /**
     * The status value sent to listinfo, "0" unless the arguments give one.
     */
    private String statusFilter;
    /**
     * "1" for each new menu action; a reply with code "9" sets it to "0" for the resent submit.
     */
    private String checkWarn;
    private String warnMsg;
    /**
     * The signature check result: "0" submits at once, "2" requires a drawn signature, and any
     * other value shows the signature dialog but lets the submit go ahead without one.
     */
    private String checkStatus;

    private void setupList() {
        // Pull-down is off; showStatuses turns pull-up on or off depending on whether rows remain
        // to load.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);

        adapter = new ExpenseStatusAdapter(context, statuses);

        //返回一个    LinearLayoutManager   对象，默认是VERTICAL（垂+直），不用默认的可以通过构造方法设置。
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        //设置RecyclerView水平或者垂直显示
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLongClickable(true);
        adapter.setItemClickListener(new IndexedStringCallback() {
            @Override
            public void onValueSet(int index, String extra) {
                // 跳转到详情界面
                ExpenseEntryActivity2022.start(context,statuses.get(index).getDocid(),false);
            }

            @Override
            public void onValueRemoved(int index) {
                // 用户长按菜单栏的Item  弹出Item已选中，便于操作
                selectedItem = statuses.get(index);
            }
        });
        // 长按弹出菜单选项  用户点击不同的菜单，执行不同的操作
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Context-menu selections can reach every fragment in the activity, so only the visible
        // tab acts and the others pass the item to super.
        if (!isVisibleToUser) {
            return super.onContextItemSelected(item);
        }
        // These are reset for each menu action, so an approver or warning state from an earlier
        // submit is not sent with this one.
        approver = "";
        checkWarn = "1";
        warnMsg = "";
        checkStatus = "0";
        // The menu ids come from ExpenseStatusAdapter: 1 is submit, 2 is delete and 3 is unsubmit,
        // which map to actions 1, 2 and 4.
        switch (item.getItemId()) {
            case 0:
                break;
            case 1: // submit 提交文件
                /**
                 * 问题：
                 * 在还不知道是否有签名的数据表示
                 * 先试探的先执行第一步  通过接口判断是否有签名   flag  就是判断是否有签名的标识
                 * 如果第一步确定有签名  那么就执行第二步  执行签名操作   签名操作时就以文件图片的形式执行签名
                 * 接口名称：需要校验有签名的接口
                 */

                // 1. 检查是否需要签名
                RemoteDataLoader.getInstance().checkSignature(getContext(), messageHandler, "", selectedItem.getDocid(), ApproveSubmitter.TYPE_EXPENSE);

                // The submit request itself is sent later, from messageHandler, when the signature
                // check answers.
                break;
            case 2:  // delete
                sendDocAction(2);     // 删除文件
                break;
            case 3: // unsubmit   撤除文档
                sendDocAction(4);     // 撤销文档
                break;
            default:
                break;
        }
        // The result of super is returned, so the event is not marked as handled here.
        return super.onContextItemSelected(item);
    }

    private void confirmSubmit() {
        PromptDialog.getInstance().showSignature(getContext(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 必须签名  未签名 直接返回 仅展示 please!为空显示该提示
                if (TextUtils.equals("2", checkStatus) && !LinePathView.hasSignature) {
                    // Only status "2" blocks an unsigned submit; with any other value, a click
                    // submits whether or not a signature was drawn.
                    String message = ResourceCache.getInstance(getContext()).getString2(R.string.Public_ToBeAutograph);
                    ToastHelper.showShortToast(message);
                } else {
                    // 将签名作为图片文件上传至服务器
                    sendDocAction(1);
                    // The dialog is dismissed only after the request is sent, so a blocked submit
                    // keeps it open for signing.
                    PromptDialog.getInstance().dismiss();
                }
            }
        }, null, false);
    }

    /**
     * The no-argument Handler constructor binds this handler to the Looper of the thread that
     * creates the fragment.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Replies that arrive before onAttach has set context are ignored.
            if (context == null) {
                return;
            }
            switch (msg.what) {
                case 36913:  // isSignature 检测是否需要对文档签名
                    // A reply without a status is dropped, and nothing is submitted.
                    if (msg.obj == null) {
                        return;
                    }
                    // Kept in the field because confirmSubmit and sendDocAction read it later.
                    checkStatus = (String) msg.obj;
                    // 明确不需要签名   直接提交
                    if (TextUtils.equals("0", checkStatus)) {
                        sendDocAction(1);
                    } else {
                        confirmSubmit();
                    }
                default:
                    break;
            }
        }
    };

    private void bindViews(View baseView) {
        refreshLayout = baseView.findViewById(R.id.refresh_view);
        recyclerView = baseView.findViewById(R.id.recyclerView);
        // setupList runs only after both views are found, since it configures them.
        setupList();
    }


    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The offset is the number of rows already shown: with 12 rows loaded, start is 12 and
        // limit is 12, which fetches rows 13 to 24.
        int statusCount = this.statuses == null ? 0 : this.statuses.size();
        pageStart = statusCount;
        pageLimit = 12;
        loadList();
        // Marks the coming response as a page to append; showStatuses clears the flag again.
        isRefreshing = true;
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onAttach(Context context) {
        if(this.context==null) {
            this.context = context;
        }
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View baseView = inflater.inflate(R.layout.finder_layout,container, false);
        // The search bar of the shared finder layout is hidden for this list.
        baseView.findViewById(R.id.rll_search).setVisibility(View.GONE);
        //初始化布局
        bindViews(baseView);
        // No list request starts here; rows arrive through reloadList or onLoadMore.
        loadArguments();
        return baseView;
    }


    private void loadArguments() {
        // A null or empty status falls back to "0"; the arguments themselves must be non-null.
        statusFilter = TextUtils.isEmpty(getArguments().getString("status")) ? "0" : getArguments().getString("status");
    }

    /**
     * 更改单据状态
     *
     * @param action
     *            (1=submit(提交)，2=delete(删除)，4=unsubmit(还原))
     */
    private void sendDocAction(int action) {
        pendingAction = action;
        String uri = "";
        String docId = selectedItem.getDocid();
        // A one-element array whose slot stays null unless a signature file is attached.
        Pair[] pair = new Pair[1];
        LinkedHashMap<String,String> map = new LinkedHashMap<String,String>();
        // A null docid is sent as an empty string.
        map.put("docid", docId == null ? "" : docId);
        if (action == 1) {
            uri = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(false, context,"/app/exp/submitdocs");
            map.put("docdesc",selectedItem.getDocdesc() == null ? "" : selectedItem.getDocdesc());
            map.put("nextapp",approver == null ? "" : approver);
            map.put("submissionmsg","");
            // A null checkWarn is sent as "0"; onContextItemSelected sets it to "1" for each new
            // action.
            map.put("checkwarn",checkWarn == null ? "0" : checkWarn);
            map.put("warnmsg", warnMsg);
            // A signature file is attached only when the check did not return "0" and a signature
            // was drawn.
            if (!TextUtils.equals("0",checkStatus)) {
                if(LinePathView.hasSignature){
                    // 上传文件之前 是否存在需要展示的签名文件
                    pair[0] = new Pair<>("file",PromptDialog.getInstance().getCameraFile());
                }
            }
        } else if (action == 2) {
            uri = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(false, context,"/app/exp/deletedoc");
        } else if (action == 4) {
            uri = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(false, context,"/app/exp/unsubmit");
        }

        // Any action other than 1, 2 or 4 leaves the uri empty. The reply, tagged "POST_SUCCESS",
        // comes back to this fragment's onNetCallBack.
        EasyRequest.getInstance().uploadFiles(uri, RequestBuilder.create().setParams(map).tag("POST_SUCCESS").build(getContext()), this, null, pair);
    }

    @Override
    public void onNetCallBack(String tag, String code, JSONObject jsonObject) {
        // Code "0" reloads the list at its current length, so the changed document shows its new
        // state.
        if(TextUtils.equals("0",code)){
            // 刷新数据
            reloadList();
        }else if(TextUtils.equals("2",code)){
            // The selection screen gets the approver groups of the first entry, so the reply must
            // hold at least one entry.
            List<ApprovesModel> approveList = CommonUtils.parseApproves(jsonObject);
            Intent intent = new Intent(context, SelectApproverActivity.class);
            Bundle bu = new Bundle();
            bu.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) approveList.get(0).getAppgroups());
            intent.putExtras(bu);
            // Request code 7 is the one onApproverResult handles. The activity starts it, so the
            // result reaches its onActivityResult, which hands it on.
            getActivity().startActivityForResult(intent, 7);
        }else if(TextUtils.equals("9",code)){
            // A warning the user chose to continue past: the submit is sent again with checkwarn "0".
            checkWarn = "0";
            sendDocAction(1);
        }
    }

    @Override
    public void onNetCallBackError(String tag, String code, Object o) {
    }

    public void onApproverResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 7) {
            if (data == null) {
                return;
            }
            // The chosen approver is stored and the same selectedItem is submitted again with it
            // as nextapp; checkWarn and checkStatus keep their values from the first try.
            ApproverInfo approver1 = data.getExtras().getParcelable("approverInfo");
            approver = approver1.getApprover();
            sendDocAction(1);
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
    }

    private void loadList() {
        // Builds the listinfo URL from the status filter, start and limit.
        String qdata = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(false, context,"/app/exp/listinfo",
                "status", statusFilter,  // 查询的类型
                "start", "" + pageStart,
                "limit", "" + pageLimit
        );
        EasyRequest.getInstance().requestJson(qdata, RequestBuilder.create().build(context), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String tag, String code, JSONObject jsonObject) {
                try {
                    // For the list request, code "2" carries the page, made of "total" and the
                    // "datas" array; other codes change nothing.
                    if (TextUtils.equals("2", code)) {
                        String totalString = jsonObject.optString("total");
                        // A missing or non-numeric total stays 0, which showStatuses treats as an
                        // empty result.
                        int total = 0;
                        try {
                            total = Integer.parseInt(totalString);
                        } catch (Exception e) {

                        }
                        // A missing datas array throws, and the outer catch then only ends a
                        // pending pull-up.
                        JSONArray datas = jsonObject.getJSONArray("datas");
                        if (datas != null && datas.length() > 0) {

                            ArrayList<ExpenseStatusModel> result = new ArrayList<>(JSON.parseArray(datas.toString(), ExpenseStatusModel.class));
                            showStatuses(result, total);
                        } else {
                            showStatuses(null, 0);
                        }
                    }
                } catch (Exception e) {
                    // A failure while reading the reply ends a pending pull-up, so the indicator
                    // does not stay open.
                    if (isRefreshing) {
                        isRefreshing = false;
                        refreshLayout.finishRefresh(0);
                    }
                }
            }

            @Override
            public void onNetCallBackError(String tag, String code, Object o) {
                if (isRefreshing) {
                    isRefreshing = false;
                    refreshLayout.finishRefresh(0);
                }
            }
        });
    }

    public void showStatuses(List<ExpenseStatusModel> list, int total) {
        // No rows or a total below 1 empties the list, unless it answers a pull-up: then the rows
        // stay and the pull-up indicator is finished.
        if (list == null || list.size() == 0 || total < 1) {
            if (isRefreshing) {
                refreshLayout.finishRefresh(0);
            } else {
                // 清空适配器持有的同一个列表
                statuses.clear();
            }
            isRefreshing = false;
            adapter.notifyDataSetChanged();
            return;
        }
        // A pull-up page is appended to the rows already shown; any other response replaces them.
        if (isRefreshing) {
            refreshLayout.finishRefresh(0);
        }
        if (!isRefreshing) {
            statuses.clear();
        }
        statuses.addAll(list);
        adapter.notifyDataSetChanged();
        isRefreshing = false;
        // Pull-up stays on only while fewer rows than total are shown: 24 of 30 turns it on, and
        // 30 of 30 turns it off.
        if (this.statuses != null && this.statuses.size() >= total) {
            refreshLayout.setIscanPullUp(false);
        } else {
            refreshLayout.setIscanPullUp(true);
        }
    }

    public void reloadList() {
        // Reloads from the first row with as many rows as are shown now, or 12 if none are, so a
        // list paged to 24 comes back in one request of 24.
        pageStart = 0;
        // 按已加载的条数重新加载
        pageLimit = this.statuses == null || this.statuses.size() == 0 ? 12 : this.statuses.size();
        // The list is cleared in place because the adapter holds this same list.
        this.statuses.clear();
        loadList();
        // Kept false so the response replaces the rows instead of being appended.
        isRefreshing = false;
    }
}
