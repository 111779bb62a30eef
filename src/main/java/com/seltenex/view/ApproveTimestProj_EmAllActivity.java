/*
 * Shows the timesheet rows waiting for the user's approval for one project and employee, read from
 * the launching intent, and lets the user approve or reject a chosen set of them. initData reads
 * the intent and calls loadData, which sends a paged GET; replies come back through the shared
 * Handler, whose message codes rebuild the list, show errors, open the approver picker or remove
 * processed rows. A long press enters selection mode with a bottom bar and a select-all action.
 * The approve and reject buttons open a memo dialog whose OK button posts the selected request
 * ids, and local broadcasts make this screen and related screens reload together.
 */
package com.seltenex.view;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import app.config.AppConfig;
import app.timesheet.adapter.DetailListAdapter;
import com.seltenex.HttpUtil.HttpHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CookieUtil;

/**
 * 待我审批-待我审批明细
 */
public class ApproveTimestProj_EmAllActivity extends BaseActivity {
    private String TAG = ApproveTimestProj_EmAllActivity.class.getSimpleName();
    /**
     * Created in initData, so loadData and every post must run after initData.
     */
    private HttpHelper apiClient = null;
    /**
     * Rows now shown: replaced on a fresh load, copied and extended on load-more, and shrunk by
     * removeProcessed.
     */
    private List<ApproveTimeSheetDetail> dataList;
    private DetailListAdapter adapter;
    // 分页加载
    private int offset = 0;
    /**
     * Sent as "limit"; a loaded page with at least this many rows turns on pull-to-load-more.
     */
    int pageSize = 50;
    private TextView approveBtn;// 批准
    private TextView rejectBtn;// 拒绝
    private LoadingDialog dialog = null;
    private String baseUrl = null;
    /**
     * projId and docEmp are overwritten in initData from the intent's "proj" and "docemp" extras.
     */
    private String projId = "";
    private String docEmp = "";
    /**
     * Set from the approver picker's result and sent as "nextapp"; it stays empty until a picker
     * result arrives.
     */
    private String nextApprover = "";
    /**
     * Approve memo, kept so it can be passed to SelectApproverActivity as "contents" and reused
     * when onActivityResult rebuilds the approve parameters.
     */
    private String memo = "";
    /**
     * Decides which endpoint the dialog's OK button posts to. The approve and reject buttons set
     * it right after opening the dialog, which is before OK can be tapped.
     */
    private boolean isReject = true;
    private String[] itemNames = null;
    /**
     * Rows the user has picked. contains and remove use the model's equality, and that equality
     * decides what counts as a duplicate here.
     */
    private List<ApproveTimeSheetDetail> selectedList;
    private String[] itemValues = null;
    private boolean[] itemChecked = null;
    private String appGroupCode = "";
    /**
     * Single request id that buildApproveParams sends only when selectedList is empty; it is set
     * from a request-code-14 result.
     */
    private String reqId;
    private EditText memoEdit;
    private Button okBtn;
    private Button cancelBtn;
    private LinearLayout bottomLayout;
    /**
     * Set to true just before a load-more request; case 1888 reads it to choose between appending
     * and replacing.
     */
    private boolean isLoadingMore = false;
    private TextView msgText;
    private int pageIndex = 0;
    private SliderListView_approve listView;
    /**
     * Label of the nav-bar action; updateSelectButton toggles it between SelectAll and
     * UnselectAll, and onResume resets it.
     */
    private int selectAllLabel = R.string.SelectAll;
    private boolean allSelected = false;
    private String savedMode;
    /**
     * Empty list created in initData and handed to each adapter built in case 1888.
     */
    private List<Integer> positions;

    @Override
    protected void releaseResources() {
        // Counterpart of the addActivity call in initViews.
        AppUtils.getInstance().removeActivity();
    }

    @Override
    protected void initViews() {
        AppUtils.getInstance().addActivity(this);
        msgText = (TextView) findViewById(R.id.Approv_timest_tvShowMsg);
        listView = (SliderListView_approve) findViewById(R.id.Approv_timest_listview);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(itemLongClickListener);
        bottomLayout = (LinearLayout) findViewById(R.id.Approv_timest_layout);
        approveBtn = (TextView) findViewById(R.id.btn_Approv_timest_approve);
        rejectBtn = (TextView) findViewById(R.id.btn_Approv_timest_reject);
        // Both buttons share one listener that switches on the view id; the memo dialog's OK and
        // Cancel buttons reuse it as well.
        approveBtn.setOnClickListener(currencyLabel);
        rejectBtn.setOnClickListener(currencyLabel);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.approve_timest_employee_detail_layout;
    }

    /**
     * Built without a Looper argument, so it binds to the thread that creates the activity, the
     * main thread, and every case may touch views. msg.what is the code given with each HttpHelper
     * call or to the adapter.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            FailureMsgBean model = null;
            String msgContent = null;
            Intent intent = null;
            switch (msg.what) {
                case 1891:
                    // Leaves selection mode and broadcasts the data-changed action, which this
                    // screen also registers for, so its own receiver reloads the list.
                    bottomLayout.setVisibility(View.INVISIBLE);
                    navBar.hideAction();
                    navBar.showHome();
                    AppUtils.getInstance().sendLocalBroadcast(ApproveTimestProj_EmAllActivity.this, "approve_timesheet_data_changed_project", 1, null);
                    break;

                // Same as 1891, but it also notifies the project screen and removes the processed
                // rows from this list at once.
                case 1894:
                    bottomLayout.setVisibility(View.INVISIBLE);
                    navBar.hideAction();
                    navBar.showHome();
                    intent = new Intent();
                    intent.setAction("approve_timesheet_timestprojActivity");
                    LocalBroadcastManager.getInstance(ApproveTimestProj_EmAllActivity.this).sendBroadcast(intent);
                    AppUtils.getInstance().sendLocalBroadcast(ApproveTimestProj_EmAllActivity.this, "approve_timesheet_data_changed_project", 1, null);
                    removeProcessed();
                    break;

                case 1888:
                    // A load-more response first resets the loading flag and the footer state,
                    // before the new page is appended to the list.
                    boolean appending = isLoadingMore;
                    if (isLoadingMore) {
                        stopLoadMore();
                    }
                    // msg.obj must be a non-null list. Any other response replaces the list. An
                    // empty list closes the screen instead of showing an empty list.
                    List<ApproveTimeSheetDetail> page = (List<ApproveTimeSheetDetail>) msg.obj;
                    if (appending) {
                        // Copies into a new ArrayList before appending, so the list object given
                        // to the previous adapter is left unchanged.
                        dataList = new ArrayList<ApproveTimeSheetDetail>(dataList);
                        dataList.addAll(page);
                    } else {
                        dataList = page;
                    }
                    if (dataList.size() > 0) {
                        // 给listView设置数据
                        adapter = new DetailListAdapter(ApproveTimestProj_EmAllActivity.this, dataList, handler, 1910);
                        adapter.setDocEmp(docEmp);
                        adapter.setMultiSelectable(false);
                        adapter.setPositions(positions);
                        // Pull-to-load-more is switched on only when the loaded page is full
                        // (pageSize rows).
                        if (page.size() >= pageSize) {
                            listView.setPullLoadEnable(true);
                            listView.setXListViewListener(loadMoreListener);
                        }
                        listView.setAdapter(adapter);
                    } else if (dataList.size() == 0) {
                        finish();
                    }
                    break;
                // Removes the processed rows locally, tells the main screen to refresh, then
                // fetches the current page again.
                case 1861:// 刷新listview
                    bottomLayout.setVisibility(View.INVISIBLE);
                    navBar.hideAction();
                    removeProcessed();
                    // 通知到主界面更新数据
                    intent = new Intent();
                    intent.setAction("approve_timesheet_timestprojActivity");
                    LocalBroadcastManager.getInstance(ApproveTimestProj_EmAllActivity.this).sendBroadcast(intent);
                    loadData(docEmp);
                    break;

                // msg.obj is the approver list; it opens the picker with request code 13, and
                // onActivityResult then posts the approval.
                case 1896:
                    List approvers = (List) msg.obj;
                    approvers.size();
                    if (baseUrl == null) {
                        baseUrl = CookieUtil.getPreferenceValue(ApproveTimestProj_EmAllActivity.this, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey,
                                MODE_MULTI_PROCESS);
                    }
                    Intent intent0 = new Intent(ApproveTimestProj_EmAllActivity.this, SelectApproverActivity.class);
                    Bundle bundle = new Bundle();
                    // The cast needs msg.obj to be an ArrayList of Parcelables, or bundling throws
                    // ClassCastException.
                    bundle.putParcelableArrayList("data", (ArrayList) approvers);
                    intent0.putExtras(bundle);
                    intent0.putExtra("NNUM", 1);
                    intent0.putExtra("contents", memo);
                    startActivityForResult(intent0, 13);
                    break;
                case 1892:// 错误信息
                    // For 1892, msg.obj is a plain error string.
                    msgContent = (String) msg.obj;
                    CommonUtil.getInstance().showMessageDialog(ApproveTimestProj_EmAllActivity.this, R.string.error, msgContent, R.string.ok, null, false);
                    break;
                case 1889:
                case 1895:
                    // 1889 and 1895 carry a FailureMsgBean, and its description is the text shown.
                    model = (FailureMsgBean) msg.obj;
                    msgContent = model.getDesc();
                    CommonUtil.getInstance().showMessageDialog(ApproveTimestProj_EmAllActivity.this, R.string.error, msgContent, R.string.ok, null, false);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * listView Item点击事件
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // getHeaderViewsCount() - 1 is the last header position: with one header, size is 0,
            // so a tap at position 0 is ignored and position 1 is the first row.
            int size = listView.getHeaderViewsCount() - 1;
            if (position <= size) {
                return;
            }
            ApproveTimeSheetDetail item = (ApproveTimeSheetDetail) listView.getAdapter().getItem(position);
            // Toggles the row and keeps selectedList in step with the item's selected flag; the
            // contains checks stop duplicates and removals of absent items.
            if (item.isSelected()) {
                adapter.unselectItem(position);
                if (selectedList.contains(item))
                    selectedList.remove(item);
            } else {
                adapter.selectItem(position);
                if (!selectedList.contains(item))
                    selectedList.add(item);
            }
            // Invalidating forces every visible row to redraw with its new selected state.
            adapter.notifyDataSetInvalidated();

        }
    };

    /**
     * listView Item长按事件
     */
    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Enters selection mode: shows the bottom bar, switches the adapter into long-click
            // mode, broadcasts the cancel-mode action and sets up the select-all action.
            bottomLayout.setVisibility(View.VISIBLE);
            adapter.enterLongClickMode();
            adapter.notifyDataSetInvalidated();
            Intent intent = new Intent();
            intent.setAction("approve_timesheet_empj_title_textCancle");
            LocalBroadcastManager.getInstance(ApproveTimestProj_EmAllActivity.this).sendBroadcast(intent);
            updateSelectButton();
            // Returning true consumes the long press, so the same touch does not also fire the
            // item click.
            return true;
        }
    };

    /**
     * 按钮点击事件
     */
    public View.OnClickListener currencyLabel = new View.OnClickListener() {
        public void onClick(View view) {
            switch (view.getId()) {
            case R.id.btn_Approv_timest_approve:// 批准
                if (!CommonUtil.isNetworkAvailable()) {
                    return;
                }
                // Approve and reject act only when the network is available and at least one row
                // is selected; otherwise they return without any message.
                if (selectedList.size() > 0) {
                    showRejectDialog();
                    // Set after showRejectDialog returns; show() does not block, so the flag is
                    // ready before the user can press OK.
                    isReject = false;
                } else {
                    return;
                }
                break;
            case R.id.btn_Approv_timest_reject:// 拒绝
                if (!CommonUtil.isNetworkAvailable()) {
                    return;
                }
                if (selectedList.size() > 0) {
                    showRejectDialog();
                    isReject = true;
                } else {
                    return;
                }
                break;
            case R.id.btn_docdescCancle:// 取消
                dismissDialog();
                return;
            // Reads the memo and posts either a reject (code 1893) or an approve (code 1890) for
            // the selected rows. Only the approve memo is stored in the field.
            case R.id.btn_docdescOk:// 确定
                RequestParams params1 = null;
                String reject_url = "";
                String submit_url = "";
                String memoitems = "";
                if (!CommonUtil.isNetworkAvailable()) {
                    return;
                }
                // baseUrl is normally set by loadData; this reads it from preferences if it is
                // still null.
                if (baseUrl == null) {
                    baseUrl = CookieUtil.getPreferenceValue(ApproveTimestProj_EmAllActivity.this, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey,
                            MODE_MULTI_PROCESS);
                }
                if (isReject) {
                    reject_url = baseUrl + "/app/tdl/rejts";
                    memoitems = memoEdit.getText().toString().trim();
                    params1 = buildRejectParams(memoitems);
                    System.out.println(" params1-------->reject_url=" + params1 + "-----" + reject_url);
                    apiClient.asyncPost(handler, params1, reject_url, 1893);
                } else {
                    submit_url = baseUrl + "/app/tdl/appts";
                    memo = memoEdit.getText().toString().trim();
                    params1 = buildApproveParams(memo);
                    System.out.println(" params1-------->submit_url=" + params1 + "-----" + submit_url);
                    apiClient.asyncPost(handler, params1, submit_url, 1890);
                }
                // Closes the memo dialog right after the request is queued; the answer arrives
                // later through the handler.
                dismissDialog();
            }
        }
    };

    /**
     * The checks cover the cases where no dialog was ever built and where it is already closed.
     */
    private synchronized void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Builds a new memo dialog on each call and replaces dialog, memoEdit and the button fields. A
     * touch outside does not close it, so only OK or Cancel does.
     */
    private void showRejectDialog() {
        View layout = View.inflate(ApproveTimestProj_EmAllActivity.this, R.layout.dialog_docdesc, null);
        memoEdit = (EditText) layout.findViewById(R.id.write_docdes);
        okBtn = (Button) layout.findViewById(R.id.btn_docdescOk);
        cancelBtn = (Button) layout.findViewById(R.id.btn_docdescCancle);
        okBtn.setOnClickListener(currencyLabel);
        cancelBtn.setOnClickListener(currencyLabel);
        dialog = new LoadingDialog(ApproveTimestProj_EmAllActivity.this);
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 停止下拉加载
     */
    private void stopLoadMore() {
        isLoadingMore = false;
        listView.stopLoadMore();
    }

    /**
     * 移除已处理的数据
     */
    private void removeProcessed() {
        // Removes from both lists each selected row still in dataList. Example: 5 rows with 2 of
        // them selected leaves 3 rows and a new adapter.
        Iterator<ApproveTimeSheetDetail> iterator = selectedList.iterator();
        while (iterator.hasNext()) {
            ApproveTimeSheetDetail detail = iterator.next();
            if (dataList.contains(detail)) {
                iterator.remove();
                dataList.remove(detail);
            }
        }
        // finish() does not return early, so the adapter below is still rebuilt before the
        // activity closes.
        if (dataList.size() == 0) {
            finish();
        }
        DetailListAdapter adapter = new DetailListAdapter(this, dataList, handler, 1910);
        adapter.setDocEmp(docEmp);
        listView.setAdapter(adapter);
        // Selected rows that were not in dataList are dropped here as well, so selection always
        // starts empty afterward.
        selectedList.clear();
    }

    /**
     * 加载数据
     */
    private void loadData(String docEmp) {
        // Reads baseUrl again on every call, and takes the token from the "token" entry of the map
        // getFourValues returns.
        baseUrl = CookieUtil.getPreferenceValue(this, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey, MODE_MULTI_PROCESS);
        String url = baseUrl + "/app/tdl/tsapps";
        Map<String, String> token = CookieUtil.getFourValues(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey,
                CookieUtil.LoginKeys.tmFormatKey, null, MODE_MULTI_PROCESS);
        String entity = CookieUtil.getPreferenceValue(this, CookieUtil.EntityKeys.entityKey, CookieUtil.EntityKeys.entityKey, MODE_MULTI_PROCESS);
        try {
            // With offset 50 and pageSize 50 the query ends in "&start=50&limit=50"; projId and
            // the numbers are prefixed with "" so they become strings.
            url = url + "?token=" + URLEncoder.encode(token.get("token"), "utf-8") + "&entity=" + URLEncoder.encode(entity, "utf-8") + "&docemp="
                    + URLEncoder.encode(docEmp, "utf-8") + "&proj=" + URLEncoder.encode("" + projId, "utf-8") + "&start=" + URLEncoder.encode("" + offset, "utf-8")
                    + "&limit=" + URLEncoder.encode("" + pageSize, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Sent with request code 1881; the rows arrive in the handler as a message with what 1888.
        apiClient.asyncGet(handler, url, 1881);
    }

    /**
     * 下拉加载更多监听
     */
    public SliderListView_approve.LoadMoreListener loadMoreListener = new SliderListView_approve.LoadMoreListener() {

        @Override
        public void onLoadMore() {
            // 加载数据
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    offset += 50;
                    pageIndex++;
                    isLoadingMore = true;
                    loadData(docEmp);
                    TaggedLogger.getInstance(TAG).info(offset + ";" + pageIndex);
                }
            }, 2000);
        }
    };

    // 审批 退审菜单
    private void showCancelMode() {
        // Swaps the nav action for a Cancel button. Cancel restores the home action, sets a new
        // plain adapter, hides the bottom bar, clears every row's long-click flag and broadcasts
        // the title action.
        navBar.hideAction();
        navBar.setActionText(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                navBar.showHome();
                adapter = new DetailListAdapter(ApproveTimestProj_EmAllActivity.this, dataList, handler, 1910);
                listView.setAdapter(adapter);
                bottomLayout.setVisibility(View.GONE);
                if (dataList.size() > 0) {
                    for (int i = 0; i < dataList.size(); i++) {
                        dataList.get(i).setLongClick(false);
                    }
                }
                // 通知到主界面点击事件
                Intent intent = new Intent();
                intent.setAction("approve_timesheet_empj_title_img");
                // Uses Context.sendBroadcast, not LocalBroadcastManager as the other broadcasts in
                // this screen do.
                sendBroadcast(intent);
            }
        });
    }

    /**
     * 全选
     */
    private void updateSelectButton() {
        // Each tap flips every row's selected flag and selectedList in one step, then calls this
        // method again so the action shows the new label.
        navBar.setActionText(selectAllLabel, new View.OnClickListener() {
            ApproveTimeSheetDetail item = null;

            @Override
            public void onClick(View v) {
                if (!allSelected) {
                    for (int i = 0; i < dataList.size(); i++) {
                        // Walks indices 0 to dataList.size() - 1 through the list view's adapter;
                        // the contains check keeps selectedList free of duplicates.
                        item = (ApproveTimeSheetDetail) listView.getAdapter().getItem(i);
                        item.setSelected(true);
                        if (!selectedList.contains(item))
                            selectedList.add(item);
                    }
                    allSelected = true;
                    selectAllLabel = R.string.UnselectAll;
                } else {
                    for (int i = 0; i < dataList.size(); i++) {
                        item = (ApproveTimeSheetDetail) listView.getAdapter().getItem(i);
                        item.setSelected(false);
                        if (selectedList.contains(item))
                            selectedList.remove(item);
                    }
                    allSelected = false;
                    selectAllLabel = R.string.SelectAll;
                }
                adapter.notifyDataSetInvalidated();
                // Re-registers the action so the label now reads UnselectAll or SelectAll to match
                // allSelected.
                updateSelectButton();
            }
        });
    }

    /**
     * 拒绝参数
     */
    private RequestParams buildRejectParams(String memoitems2) {
        // Sends the selected ids as a JSON array string, e.g. two rows with ids A and B give
        // reqids=["A","B"], plus the memo. Unlike approve, there is no fallback to reqId.
        RequestParams params = new RequestParams();
        JSONArray jsonArr = new JSONArray();
        if (selectedList.size() > 0) {
            for (int i = 0; i < selectedList.size(); i++) {
                jsonArr.put(selectedList.get(i).getReqid());
            }
        }
        params.put("reqids", jsonArr.toString());
        params.put("memo", memoitems2);
        return params;
    }

    /**
     * 批准参数
     */
    private RequestParams buildApproveParams(String memo2) {
        // Uses the selected rows' ids, or the single reqId when none are selected, as on the
        // request-code-14 path. nextapp and appgroupcode stay empty until a picker result sets
        // them.
        RequestParams params = new RequestParams();
        JSONArray jsonArr = new JSONArray();
        if (selectedList.size() > 0) {
            for (int i = 0; i < selectedList.size(); i++) {
                jsonArr.put(selectedList.get(i).getReqid());
            }
        } else {
            jsonArr.put(reqId);
        }
        params.put("reqids", jsonArr.toString());
        params.put("nextapp", nextApprover);
        params.put("memo", memo2);
        params.put("appgroupcode", appGroupCode);
        return params;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Reads the "mode" value from the "memory_skip" preferences file, defaulting to an empty
        // string.
        SharedPreferences sp = getSharedPreferences("memory_skip", MODE_MULTI_PROCESS);
        savedMode = sp.getString("mode", "");
        apiClient = new HttpHelper(this);
        // Both lists must exist before loadData runs and before any click, since the handler and
        // listeners use them without null checks.
        positions = new ArrayList<Integer>();
        selectedList = new ArrayList<ApproveTimeSheetDetail>();
        Intent intent = getIntent();
        if (intent != null) {
            projId = intent.getStringExtra("proj");
            docEmp = intent.getStringExtra("docemp");
            String projDesc = intent.getStringExtra("projDesc");
            // Shows the project description from the intent's "projDesc" extra in the header text.
            msgText.setText(projDesc);
        }
        loadData(docEmp);
        // Also stores the employee in a static field of AppConfig, where other code can read it.
        AppConfig.docEmp = docEmp;
    }

    @Override
    protected void setupNavBar(NavBarLayout navBar) {
        navBar.setTitle(R.string.timesheet);
        navBar.setHomeAsUp(this);
    }

    @Override
    protected void onBroadcastReceived(String action, int resultCode, Bundle data) {
        // The title action ends selection mode; the cancel-text action shows the Cancel button;
        // the four refresh actions reload the current page.
        if (action.equals("approve_timesheet_empj_title_img")) {
            adapter.notifyDataSetInvalidated();
            navBar.hideAction();
        } else if (action.equals("approve_timesheet_empj_title_textCancle")) {
            showCancelMode();
        } else if (action.equals("approve_timesheet_data_changed_project") // 批准刷新列表
                || action.equals("approve_timesheet_directDetailActivity") // 直接人员批准刷新列表
                || action.equals("reject_timesheet_directActivity") || action.equals("approve_timesheet_timestprojActivity")) {// 拒绝刷新列表
            loadData(docEmp);
        }
    }

    @Override
    protected boolean needsReceiver() {
        return true;
    }

    @Override
    protected void registerFilters(IntentFilter filter) {
        // Each action handled in onBroadcastReceived must be added here, or its broadcast is never
        // delivered to this screen.
        filter.addAction("approve_timesheet_empj_title_img");
        filter.addAction("approve_timesheet_empj_title_textCancle");
        filter.addAction("approve_timesheet_data_changed_project");
        filter.addAction("approve_timesheet_directDetailActivity");
        filter.addAction("reject_timesheet_directActivity");
        filter.addAction("approve_timesheet_timestprojActivity");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The approver is chosen for the selected rows; this rebuilds the approve parameters with
        // the stored memo and posts with code 1860.
        if (requestCode == 13) {// 批准选审批人
            // No data means the picker closed without a choice, so nothing is sent.
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            ApproverInfo appInfo = (ApproverInfo) bundle.getParcelable("approverInfo");
            nextApprover = appInfo.getApprover();
            appGroupCode = appInfo.getAppgroupcode();
            RequestParams params = buildApproveParams(memo);
            if (baseUrl == null) {
                baseUrl = CookieUtil.getPreferenceValue(ApproveTimestProj_EmAllActivity.this, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey,
                        MODE_MULTI_PROCESS);
            }
            String submit_url = baseUrl + "/app/tdl/appts";
            apiClient.asyncPost(handler, params, submit_url, 1860);
        }
        // The approver is chosen for a single request: reqid and memo come from the result, and
        // reqId is used when selectedList is empty.
        if (requestCode == 14) {// 跳转按明细批准人
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            ApproverInfo appInfo = (ApproverInfo) bundle.getParcelable("approverInfo");
            nextApprover = appInfo.getApprover();
            appGroupCode = appInfo.getAppgroupcode();
            reqId = bundle.getString("reqid");
            String memoitems = bundle.getString("contents");
            RequestParams params = buildApproveParams(memoitems);
            if (baseUrl == null) {
                baseUrl = CookieUtil.getPreferenceValue(ApproveTimestProj_EmAllActivity.this, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey,
                        MODE_MULTI_PROCESS);
            }
            String submit_url = baseUrl + "/app/tdl/appts";
            apiClient.asyncPost(handler, params, submit_url, 1860);

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the select-all state on each resume; the nav action label changes only when
        // updateSelectButton next runs.
        selectAllLabel = R.string.SelectAll;
        allSelected = false;
    }
}
