/*
 * Shows one employee's timesheet entries for a project as a paged, multi-selectable list, and lets
 * the user approve or reject the chosen entries. loadTimeSheetDetails sends a GET with the token,
 * entity, employee, project and paging values, and the handler builds the adapter from the
 * returned list, appending pages while load-more is active. A long press enters selection mode,
 * and the approve and reject buttons open a memo dialog whose OK button posts the selected request
 * ids. Replies come back through the handler, which clears the selection and broadcasts actions
 * this screen also registers for and answers by reloading.
 */
package com.seltenex.view;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.loopj.android.http.RequestParams;
import com.seltenex.R;
import com.seltenex.model.ApproveTimeSheetDetail;
import com.seltenex.model.ApproverInfo;
import com.seltenex.model.FailureMsgBean;
import com.seltenex.slideViewUtil.SliderListView_approve;
import com.seltenex.tool.LoadingDialog;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.TaggedLogger;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;
import app.timesheet.adapter.DetailListAdapter;
import com.seltenex.HttpUtil.HttpHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CookieUtil;

public class ApproveTimestEm_ProjAllActivity extends BaseActivity {
    private SliderListView_approve listView;
    private DetailListAdapter adapter;
    private List<ApproveTimeSheetDetail> dataList;
    private List<ApproveTimeSheetDetail> selectedList;
    private String logTag = "ApproveTimestEm_ProjAllActivity";

    private HttpHelper httpHelper = null;
    /**
     * Row index sent as the start parameter. Each load-more adds 50 to it, matching pageSize, so
     * the second page asks for start=50 and the third for start=100. A reload triggered by a
     * broadcast sends whatever value it holds at that moment.
     */
    private int offset = 0;
    int pageSize = 50;

    private LoadingDialog dialog = null;

    private Button okButton, cancelButton;
    private EditText descEdit;

    private LinearLayout bottomLayout;
    private TextView approveButton, rejectButton;

    private String serverUrl = null;
    private String projId = "";
    private String employeeId = "";
    private String memo = "";

    private String nextApprover = "";
    private String appGroupCode = "";

    /**
     * Picks which endpoint the memo dialog's OK button posts to. The approve and reject buttons
     * set it just before the dialog opens.
     */
    private boolean isRejectMode = true;
    /**
     * Filled from the approver list message, with ids and names kept at matching indexes.
     */
    private String[] approverIds = null;
    private String[] approverNames = null;

    private boolean isLoadingMore = false;
    private int pageIndex = 0;
    private TextView showMsgText;

    /**
     * Label for the nav bar action in selection mode. It flips between select-all and unselect-all
     * together with allSelected, and onResume resets both.
     */
    private int selectAllLabelRes = R.string.SelectAll;
    private boolean allSelected = false;

    /**
     * Runs on the main thread and serves both HTTP replies and adapter messages; msg.what picks
     * the branch, and msg.obj carries the payload, cast to the type that branch expects.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Intent intent;
            switch (msg.what) {
                case 1888:
                    // Captured before finishLoadMore clears the flag, so the code below still
                    // knows this reply is a later page.
                    boolean appending = isLoadingMore;
                    if (isLoadingMore) {
                        finishLoadMore();
                    }
                    // A load-more reply is appended to the list; any other reply replaces it. An
                    // empty list closes the screen.
                    List<ApproveTimeSheetDetail> page = (List<ApproveTimeSheetDetail>) msg.obj;
                    if (appending) {
                        // Copies the current rows into a new ArrayList before adding the page, so
                        // the earlier list object is left unchanged. For example, 50 shown rows
                        // plus a 20-row page give 70 rows.
                        dataList = new ArrayList<ApproveTimeSheetDetail>(dataList);
                        dataList.addAll(page);
                    } else {
                        dataList = page;
                    }
                    if (dataList.size() > 0) {
                        // A new adapter is built over the whole list on every reply, so the
                        // previous adapter's selection mode is not carried over. The code 1909 is
                        // handed to the adapter together with this handler.
                        adapter = new DetailListAdapter(ApproveTimestEm_ProjAllActivity.this, dataList, handler, 1909);
                        adapter.setDocEmp(employeeId);
                        adapter.setMultiSelectable(true);
                        // Pull-to-load is switched on when a reply holds a full page of rows.
                        if (page.size() >= pageSize) {
                            listView.setPullLoadEnable(true);
                            listView.setXListViewListener(loadMoreListener);
                        }
                        listView.setAdapter(adapter);
                    } else if (dataList.size() == 0) {
                        // An empty result leaves nothing to show, so the screen closes.
                        finish();
                    }
                    break;
                case 1891:
                    // Leaves selection mode by hiding the bottom bar and nav action and clearing
                    // the chosen rows. It then broadcasts two change actions; onBroadcastReceived
                    // answers both with a reload.
                    bottomLayout.setVisibility(View.INVISIBLE);
                    selectedList.clear();
                    navBar.hideAction();
                    navBar.showHome();
                    intent = new Intent();
                    intent.setAction("approve_timesheet_timestprojActivity");
                    LocalBroadcastManager.getInstance(ApproveTimestEm_ProjAllActivity.this).sendBroadcast(intent);
                    AppUtils.getInstance().sendLocalBroadcast(ApproveTimestEm_ProjAllActivity.this, "approve_timesheet_data_changed_employee", 1, null);
                    break;
                case 1894:
                    // Same reset as the branch above, for a separate message code.
                    bottomLayout.setVisibility(View.INVISIBLE);
                    selectedList.clear();
                    navBar.hideAction();
                    navBar.hideAction();
                    navBar.showHome();
                    intent = new Intent();
                    intent.setAction("approve_timesheet_timestprojActivity");
                    LocalBroadcastManager.getInstance(ApproveTimestEm_ProjAllActivity.this).sendBroadcast(intent);
                    AppUtils.getInstance().sendLocalBroadcast(ApproveTimestEm_ProjAllActivity.this, "approve_timesheet_data_changed_employee", 1, null);
                    break;
                case 1892:
                    // This message carries plain text, which is shown in an error dialog.
                    String result = (String) msg.obj;
                    CommonUtil.getInstance().showMessageDialog(ApproveTimestEm_ProjAllActivity.this, R.string.error, result, R.string.ok, null, false);
                    break;
                case 1889:
                case 1895:
                    // Both codes carry a FailureMsgBean, and its description is shown in the error
                    // dialog.
                    FailureMsgBean failureMsgBean = (FailureMsgBean) msg.obj;
                    String errorResult = failureMsgBean.getDesc();
                    CommonUtil.getInstance().showMessageDialog(ApproveTimestEm_ProjAllActivity.this, R.string.error, errorResult, R.string.ok, null, false);
                    break;
                case 1896:
                    List<ApproverInfo> approverInfos = (List<ApproverInfo>) msg.obj;
                    // Copies ids and names in list order. appGroupCode ends up as the last entry's
                    // group code, because each pass overwrites it. An empty list skips the copy
                    // but still opens the picker.
                    if (approverInfos.size() > 0) {
                        approverIds = new String[approverInfos.size()];
                        approverNames = new String[approverInfos.size()];
                        for (int i = 0; i < approverInfos.size(); i++) {
                            approverIds[i] = approverInfos.get(i).getApprover();
                            approverNames[i] = approverInfos.get(i).getName();
                            appGroupCode = approverInfos.get(i).getAppgroupcode();
                        }
                    }

                    // Opens the picker with the full approver list. Request code 12 brings the
                    // chosen approver back to onActivityResult, which posts the approval.
                    Intent intent1 = new Intent(ApproveTimestEm_ProjAllActivity.this, SelectApproverActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) approverInfos);
                    intent1.putExtras(bundle);
                    intent1.putExtra("NNUM", 1);
                    startActivityForResult(intent1, 12);
                    break;

            }
            super.handleMessage(msg);
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions below the header count are headers and are ignored. With one header,
            // position 0 is skipped and position 1 is the first entry.
            if (position <= listView.getHeaderViewsCount() - 1)
                return;

            // Reads through the list view's own adapter, so the item is looked up in the same
            // numbering that the click position uses.
            ApproveTimeSheetDetail data = (ApproveTimeSheetDetail) listView.getAdapter().getItem(position);
            // Toggles the row while keeping the adapter flag and selectedList in step. The
            // contains checks stop a row from being added twice or removed when it is absent.
            if (data.isSelected()) {
                adapter.unselectItem(position);
                if (selectedList.contains(data)) {
                    selectedList.remove(data);
                }
            } else {
                adapter.selectItem(position);
                if (!selectedList.contains(data)) {
                    selectedList.add(data);
                }
            }
            adapter.notifyDataSetInvalidated();
        }
    };

    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Starts selection mode: it shows the approve and reject bar, lets the adapter draw
            // selection state, broadcasts an action that onBroadcastReceived answers with
            // restoreNormalMode, and puts select-all in the nav bar. Returning true consumes the
            // press.
            bottomLayout.setVisibility(View.VISIBLE);
            adapter.enterLongClickMode();
            adapter.notifyDataSetInvalidated();
            Intent intent = new Intent();
            intent.setAction("approve_timesheet_empj_title_textCancle");
            LocalBroadcastManager.getInstance(ApproveTimestEm_ProjAllActivity.this).sendBroadcast(intent);
            showSelectAllButton();
            return true;
        }
    };

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_Approv_timest_approve:
                    if (CommonUtil.isNetworkAvailable()) {
                        // Nothing happens offline or when no row is chosen. Otherwise the mode is
                        // stored so the dialog's OK button knows which endpoint to call.
                        if (selectedList.size() <= 0)
                            return;
                        isRejectMode = false;
                        showDocDescDialog();
                    }
                    break;
                case R.id.btn_Approv_timest_reject:
                    if (CommonUtil.isNetworkAvailable()) {
                        if (selectedList.size() <= 0)
                            return;
                        isRejectMode = true;
                        showDocDescDialog();
                    }
                    break;
                case R.id.btn_docdescOk:
                    if (CommonUtil.isNetworkAvailable()) {
                        // The URL is normally set by loadTimeSheetDetails; it is read from
                        // preferences here only while it is still null.
                        if (serverUrl == null) {
                            serverUrl = CookieUtil.getPreferenceValue(ApproveTimestEm_ProjAllActivity.this,
                                    CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey,
                                    MODE_MULTI_PROCESS);
                        }
                        String apiUrl;
                        RequestParams params;
                        int requestFlag;
                        // Reject sends only the request ids and memo. Approve also keeps the memo
                        // in the field, so a later approver choice in onActivityResult resends the
                        // same text.
                        if (isRejectMode) {
                            apiUrl = serverUrl + "/app/tdl/rejts";
                            params = buildRejectParams(descEdit.getText().toString().trim());
                            requestFlag = 1893;
                            httpHelper.asyncPost(handler, params, apiUrl, requestFlag);

                        } else {
                            apiUrl = serverUrl + "/app/tdl/appts";
                            memo = descEdit.getText().toString().trim();
                            params = buildApproveParams(memo);
                            requestFlag = 1890;
                            httpHelper.asyncPost(handler, params, apiUrl, requestFlag);
                        }
                        // The dialog closes as soon as the request is queued; the outcome arrives
                        // through the handler.
                        dismissDialog();
                    }
                    break;
                case R.id.btn_docdescCancle:
                    dismissDialog();
                    break;
            }
        }
    };

    @Override
    protected void initViews() {
        // Registered here and removed again in releaseResources.
        AppUtils.getInstance().addActivity(ApproveTimestEm_ProjAllActivity.this);


        showMsgText = (TextView) findViewById(R.id.Approv_timest_tvShowMsg);
        listView = (SliderListView_approve) findViewById(R.id.Approv_timest_listview);
        // A short click toggles a row and a long click enters selection mode. Both use the adapter
        // field, which is set only once a list reply has arrived.
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(itemLongClickListener);

        bottomLayout = (LinearLayout) findViewById(R.id.Approv_timest_layout);
        approveButton = (TextView) findViewById(R.id.btn_Approv_timest_approve);
        rejectButton = (TextView) findViewById(R.id.btn_Approv_timest_reject);

        approveButton.setOnClickListener(clickListener);
        rejectButton.setOnClickListener(clickListener);
    }

    @Override
    protected void setupNavBar(NavBarLayout nav) {
        nav.setTitle(R.string.timesheet);
        nav.setHomeAsUp(this);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.approve_timest_employee_detail_layout;
    }

    @Override
    protected void initData(Bundle savedInstance) {
        // The helper and the selection list created here are used by the handler branches and by
        // the click listeners.
        httpHelper = new HttpHelper(this);
        selectedList = new ArrayList<ApproveTimeSheetDetail>();
        Intent intent = getIntent();
        String employname = "";
        // The extras name the project, the employee whose entries are listed and the name shown in
        // the header text. A missing extra leaves the field null.
        if (intent != null) {
            projId = intent.getStringExtra("proj");
            employeeId = intent.getStringExtra("docemp");
            employname = intent.getStringExtra("emName");
            showMsgText.setText(employname);

        }

        // Loads the first page, with offset still at 0.
        loadTimeSheetDetails(employeeId);


    }

    @Override
    protected boolean needsReceiver() {
        return true;
    }

    @Override
    protected void onBroadcastReceived(String action, int resultCode, Bundle ext) {
        // The title-image action redraws the rows and hides the nav action. The cancel-text action
        // installs the Cancel button. The three data-change actions reload from the server.
        if (action.equals("approve_timesheet_empj_title_img")) {
            adapter.notifyDataSetInvalidated();
            navBar.hideAction();
        } else if (action.equals("approve_timesheet_empj_title_textCancle")) {
            restoreNormalMode();
        } else if (action.equals("approve_timesheet_data_changed_employee") || action.equals("approve_timesheet_directDetailActivity") || action.equals("approve_timesheet_timestprojActivity")) {

            loadTimeSheetDetails(employeeId);
        }
    }

    @Override
    protected void registerFilters(IntentFilter filter) {
        // These five actions are the ones onBroadcastReceived tells apart.
        filter.addAction("approve_timesheet_empj_title_img");
        filter.addAction("approve_timesheet_empj_title_textCancle");
        filter.addAction("approve_timesheet_data_changed_employee");
        filter.addAction("approve_timesheet_directDetailActivity");
        filter.addAction("approve_timesheet_timestprojActivity");
    }

    @Override
    protected void releaseResources() {
        // Pairs with the addActivity call in initViews.
        AppUtils.getInstance().removeActivity();
    }

    /**
     * The null and isShowing checks let OK or Cancel call this even when no dialog is open.
     */
    private synchronized void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void showDocDescDialog() {
        // A fresh view and dialog are built on each call. descEdit is replaced with the new field,
        // which is the one the OK button reads.
        View view = View.inflate(this, R.layout.dialog_docdesc, null);
        descEdit = (EditText) view.findViewById(R.id.write_docdes);
        okButton = (Button) view.findViewById(R.id.btn_docdescOk);
        cancelButton = (Button) view.findViewById(R.id.btn_docdescCancle);
        okButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        dialog = new LoadingDialog(this);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

    public SliderListView_approve.LoadMoreListener loadMoreListener = new SliderListView_approve.LoadMoreListener() {
        @Override
        public void onLoadMore() {
            // After a 2000 ms delay on the handler, offset grows by 50 and isLoadingMore tells the
            // list reply to append. For example, from offset 0 the first load-more asks for
            // start=50 with limit=50.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    offset = offset + 50;
                    pageIndex++;
                    isLoadingMore = true;
                    loadTimeSheetDetails(employeeId);

                    TaggedLogger.getInstance(logTag).info(offset + ";" + pageIndex);
                }
            }, 2000);
        }
    };

    /**
     * 加载更多数据结束后更新UI
     */
    private void finishLoadMore() {
        isLoadingMore = false;
        listView.stopLoadMore();
    }

    private void loadTimeSheetDetails(String employeeId) {
        // The server URL is read fresh on every load, which also sets the field used by approve
        // and reject.
        serverUrl = CookieUtil.getPreferenceValue(this, CookieUtil.LoginKeys.loginUrlKey,
                CookieUtil.LoginKeys.loginUrlKey, MODE_MULTI_PROCESS);
        String apiUrl = serverUrl + "/app/tdl/tsapps";

        Map<String, String> map = CookieUtil.getFourValues(this, CookieUtil.LoginKeys.loginKey,
                CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey,
                CookieUtil.LoginKeys.tmFormatKey, null, MODE_MULTI_PROCESS);
        String entityId = CookieUtil.getPreferenceValue(this, CookieUtil.EntityKeys.entityKey,
                CookieUtil.EntityKeys.entityKey, MODE_MULTI_PROCESS);

        try {
            // Each value is URL-encoded as UTF-8. Prefixing with an empty string turns projId,
            // offset and pageSize into text, so a null projId is sent as the word null. If
            // encoding throws, apiUrl keeps no query string because the assignment never
            // completes.
            apiUrl += "?token=" + URLEncoder.encode(map.get("token"), "utf-8") + "&entity=" +
                    URLEncoder.encode(entityId, "utf-8") + "&docemp=" + URLEncoder.encode(employeeId, "utf-8") +
                    "&proj=" + URLEncoder.encode("" + projId, "utf-8") + "&start=" + URLEncoder.encode("" + offset, "utf-8") +
                    "&limit=" + URLEncoder.encode("" + pageSize, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        int requestFlag = 1881;
        // The reply reaches the handler, whose list branch builds or extends the adapter.
        httpHelper.asyncGet(handler, apiUrl, requestFlag);

    }

    private void restoreNormalMode() {
        // Replaces the nav action with Cancel, and pressing Cancel restores normal mode.
        navBar.hideAction();
        navBar.setActionText(R.string.cancel, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                navBar.showHome();
                // Cancel rebuilds the adapter over the same rows and clears the selection and each
                // row's long-click and selected flags before broadcasting that the title image is back.
                selectedList.clear();
                adapter = new DetailListAdapter(ApproveTimestEm_ProjAllActivity.this, dataList, handler, 1909);
                listView.setAdapter(adapter);
                bottomLayout.setVisibility(View.GONE);
                if (dataList.size() > 0) {
                    for (int i = 0; i < dataList.size(); i++) {
                        dataList.get(i).setLongClick(false);
                        dataList.get(i).setSelected(false);
                    }
                }
                // Broadcasts an action this screen registers for; onBroadcastReceived answers it
                // by redrawing the rows and hiding the nav action.
                Intent intent = new Intent();
                intent.setAction("approve_timesheet_empj_title_img");
                LocalBroadcastManager.getInstance(ApproveTimestEm_ProjAllActivity.this).sendBroadcast(intent);
            }
        });
    }

    private void showSelectAllButton() {
        navBar.setActionText(selectAllLabelRes, new View.OnClickListener() {
            // Scratch reference reused by both loops.
            ApproveTimeSheetDetail data = null;

            @Override
            public void onClick(View v) {
                // Walks positions 0 to dataList.size()-1 through the list view's adapter, marking
                // each row and keeping selectedList free of duplicates; the other branch reverses
                // this. For example, with three rows and none chosen, a press selects all three
                // and changes the label to unselect-all.
                if (!allSelected) {
                    for (int i = 0; i < dataList.size(); i++) {
                        data = (ApproveTimeSheetDetail) listView.getAdapter().getItem(i);
                        data.setSelected(true);
                        if (!selectedList.contains(data)) {
                            selectedList.add(data);
                        }
                    }
                    selectAllLabelRes = R.string.UnselectAll;
                    allSelected = true;
                } else {
                    for (int i = 0; i < dataList.size(); i++) {
                        data = (ApproveTimeSheetDetail) listView.getAdapter().getItem(i);
                        data.setSelected(false);
                        if (selectedList.contains(data)) {
                            selectedList.remove(data);
                        }
                    }
                    selectAllLabelRes = R.string.SelectAll;
                    allSelected = false;
                }
                adapter.notifyDataSetInvalidated();
                // Installs the action again with the new label, because setActionText takes the
                // label at the time of the call.
                showSelectAllButton();
            }
        });
    }

    private RequestParams buildRejectParams(String memo) {
        RequestParams params = new RequestParams();
        JSONArray reqidArr = new JSONArray();
        // Request ids go out as JSON array text, one element per selected row in selection order.
        // With no rows chosen, the text is an empty array.
        if (selectedList.size() > 0) {
            for (int i = 0; i < selectedList.size(); i++) {
                reqidArr.put(selectedList.get(i).getReqid());
            }
        }
        params.put("reqids", reqidArr.toString());
        params.put("memo", memo);
        return params;

    }

    private RequestParams buildApproveParams(String memo) {
        RequestParams params = new RequestParams();
        JSONArray reqidArr = new JSONArray();
        if (selectedList.size() > 0) {
            for (int j = 0; j < selectedList.size(); j++) {
                reqidArr.put(selectedList.get(j).getReqid());
            }
        }
        params.put("reqids", reqidArr.toString());

        // nextapp and appgroupcode stay empty strings until the approver list message or an
        // approver choice fills them.
        params.put("nextapp", nextApprover);
        params.put("memo", memo);
        params.put("appgroupcode", appGroupCode);

        return params;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 12 returns from the approver picker started by the handler. It repeats the approval
        // for the selected rows, using the chosen approver and the memo stored when OK was
        // pressed. A null result does nothing.
        if (requestCode == 12) {
            if (data == null) {
                return;
            }

            ApproverInfo approverInfo = (ApproverInfo) data.getExtras().getParcelable("approverInfo");
            nextApprover = approverInfo.getApprover();


            appGroupCode = approverInfo.getAppgroupcode();
            RequestParams params = buildApproveParams(memo);
            String apiUrl;
            if (TextUtils.isEmpty(serverUrl)) {
                serverUrl = CookieUtil.getPreferenceValue(this, CookieUtil.LoginKeys.loginUrlKey,
                        CookieUtil.LoginKeys.loginUrlKey, MODE_MULTI_PROCESS);
            }
            apiUrl = serverUrl + "/app/tdl/appts";
            int requestFlag = 1890;
            httpHelper.asyncPost(handler, params, apiUrl, requestFlag);

        }
        // Code 14 approves a single request. Its id comes from the result extras or, when that is
        // empty, from the chosen approver, and the memo comes from the contents extra.
        if (requestCode == 14) {
            if (data == null) {
                return;
            }
            ApproverInfo approverInfo = (ApproverInfo) data.getExtras().getParcelable("approverInfo");
            nextApprover = approverInfo.getApprover();

            appGroupCode = approverInfo.getAppgroupcode();

            String reqid = data.getExtras().getString("reqid", "");
            if (TextUtils.isEmpty(reqid)) {
                reqid = approverInfo.getReqid();
            }
            String memo = data.getExtras().getString("contents", "");

            RequestParams params = new RequestParams();
            JSONArray reqidArr = new JSONArray();
            reqidArr.put(reqid);

            params.put("reqids", reqidArr.toString());
            params.put("nextapp", nextApprover);
            params.put("memo", memo);
            params.put("appgroupcode", appGroupCode);
            String apiUrl;
            if (TextUtils.isEmpty(serverUrl)) {
                serverUrl = CookieUtil.getPreferenceValue(this, CookieUtil.LoginKeys.loginUrlKey,
                        CookieUtil.LoginKeys.loginUrlKey, MODE_MULTI_PROCESS);
            }
            apiUrl = serverUrl + "/app/tdl/appts";
            int requestFlag = 1890;
            httpHelper.asyncPost(handler, params, apiUrl, requestFlag);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen resets select-all, so the next press selects every row.
        selectAllLabelRes = R.string.SelectAll;
        allSelected = false;
    }
}
