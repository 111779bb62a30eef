/*
 * Shows timesheets awaiting approval in one list that switches between an employee-sheet view and
 * a project view, and lets the user approve or reject a selection with a memo. loadTimesheets and
 * loadProjects build paged GET requests and pass them to HttpHelper together with the shared
 * handler. The handler's switch on msg.what swaps or appends list data, shows error dialogs or
 * opens approver selection. Selection lives in two lists filled by item clicks and select-all, and
 * the params builders turn it into JSON-array form fields for the POST endpoints. employeeMode
 * drives the UI and click handling, while projectMode, set by the handler, picks the endpoint in
 * onActivityResult; local broadcasts, several sent by the activity to itself, coordinate nav bar
 * changes and reloads.
 */
package com.seltenex.view;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.timesheet.adapter.ApproveProjectAdapter;
import app.timesheet.adapter.TimeSheetListAdapter;
import com.seltenex.HttpUtil.HttpHelper;

import com.loopj.android.http.RequestParams;
import com.seltenex.R;
import com.seltenex.model.ApproveTimeSheet;
import com.seltenex.model.ApproveTimeSheetProject;
import com.seltenex.model.ApproverInfo;
import com.seltenex.model.FailureMsgBean;
import com.seltenex.slideViewUtil.SliderListView_approve;
import com.seltenex.tool.LoadingDialog;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.TaggedLogger;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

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
 * The selection lists and requestClient created in initData are read by every click and message
 * handler below, so those handlers assume initData has already run.
 */
public class ApproveTimest_EmPjModeActivity extends BaseActivity {

    private String tag = "ApproveTimest_EmPjModeActivity";

    private SliderListView_approve listView;
    /**
     * Current employee-sheet rows: replaced on a fresh load, copied and extended on load-more, and
     * trimmed by removeApprovedItems.
     */
    private List<ApproveTimeSheet> timesheets;

    private LinearLayout batchLayout;
    private TextView approveButton;
    private TextView rejectButton;

    /**
     * Items the user picked, kept free of duplicates by a contains check before each add; read by
     * the params builders and cleared after a batch succeeds.
     */
    private List<ApproveTimeSheet> selectedTimesheets;
    private List<ApproveTimeSheetProject> selectedProjects;

    private NavBarLayout navBar;

    /**
     * Value of the mode key in the memory_skip preferences; two of its values make every request
     * use a fixed base address instead of the stored login address.
     */
    private String mode;
    private HttpHelper requestClient = null;


    /* 分页 */
    private int offset = 0;
    /**
     * Sent as the limit query value, and a reply holding at least this many rows turns on
     * pull-to-load. Example: with offset 0 the request carries start=0&limit=50.
     */
    int pageSize = 50;

    /**
     * Holds the memo dialog rather than a progress indicator; showDocDescDialog replaces it on
     * every call and dismissDialog closes whichever instance is current.
     */
    private LoadingDialog loadingDialog = null;

    private EditText docDescInput;
    /**
     * Server base address cached from preferences; loadTimesheets re-reads it on every call, while
     * the other callers fill it only when it is null.
     */
    private String baseUrl = null;

    /**
     * True for reject and false for approve; set by the batch-bar buttons and read only when the
     * memo dialog's OK button is pressed.
     */
    private boolean rejectMode = true;
    /**
     * True while the list shows employee sheets. loadTimesheets and loadProjects set it when the
     * request is sent, not when the reply lands, and all click, select-all and load-more code
     * branches on it.
     */
    private boolean employeeMode = true;
    /**
     * Next approver id and group code sent with approvals; both stay empty strings until an
     * approver list reply or an approver selection result fills them.
     */
    private String nextApprover = "";
    private String appGroupCode = "";
    private String memo = "";
    private String[] approverIds = null;
    private String[] approverNames = null;
    private boolean[] checkedApprovers = null;
    private Button docDescOkButton;
    private Button docDescCancelButton;
    /**
     * Icon for the view-switch action; loadTimesheets and loadProjects pick it and updateNavButton
     * applies it.
     */
    private int showTypeIcon = R.drawable.changeshowtypemodel;
    private boolean projectModuleEnabled = false;

    /**
     * Set by the handler when a list or approver reply arrives; onActivityResult reads it to
     * choose between the employee and project approve endpoints.
     */
    private boolean projectMode = false;

    private List<ApproveTimeSheetProject> projects;

    private TimeSheetListAdapter timesheetAdapter;
    private ApproveProjectAdapter projectAdapter;

    /**
     * Raised by loadMoreListener before a page request so that the next list reply is appended
     * instead of replacing the list; stopLoadMore clears it.
     */
    private boolean loadingMore = false;
    private int pageIndex = 0;

    /**
     * The select-all action's label and whether everything is selected; they are toggled together
     * and reset in onResume.
     */
    private int selectAllLabelRes = R.string.SelectAll;
    private boolean allSelected = false;

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread creating
     * the activity, and every case runs there. Each case casts msg.obj to the type it expects, so
     * a different payload fails the cast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String error = "";
            Intent intent;
            switch (msg.what) {
                case 1897:
                    projectMode = false;
                    TaggedLogger.getInstance(tag).info("EMPLOYEE  showPandE=" + projectMode);
                    List<ApproverInfo> approver = (List<ApproverInfo>) msg.obj;
                    // On an empty list the approver arrays keep their earlier contents, but the
                    // selection screen still opens.
                    if (approver.size() > 0) {
                        approverIds = new String[approver.size()];
                        approverNames = new String[approver.size()];
                        checkedApprovers = new boolean[approver.size()];
                        for (int i = 0; i < approver.size(); i++) {
                            approverIds[i] = approver.get(i).getApprover();
                            approverNames[i] = approver.get(i).getName();
                            // Overwritten on each pass, so appGroupCode ends up as the last
                            // entry's group code.
                            appGroupCode = approver.get(i).getAppgroupcode();
                        }
                    }
                    Intent intent1 = new Intent(ApproveTimest_EmPjModeActivity.this, SelectApproverActivity.class);
                    Bundle bundle1 = new Bundle();
                    // The cast requires msg.obj to be an ArrayList of Parcelable approvers; the
                    // choice returns to onActivityResult under request code 8.
                    bundle1.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) approver);
                    intent1.putExtras(bundle1);
                    intent1.putExtra("NNUM", 1);
                    startActivityForResult(intent1, 8);
                    break;
                case 1904:
                    // Same flow as the previous case, but projectMode is true, so the approval
                    // that follows the pick goes to the project endpoint.
                    projectMode = true;
                    TaggedLogger.getInstance(tag).info("PROJECT  showPandE=" + projectMode);
                    List<ApproverInfo> approverInfos = (List<ApproverInfo>) msg.obj;
                    TaggedLogger.getInstance(tag).info(approverInfos);
                    if (approverInfos.size() > 0) {
                        approverIds = new String[approverInfos.size()];
                        approverNames = new String[approverInfos.size()];
                        checkedApprovers = new boolean[approverInfos.size()];
                        for (int i = 0; i < approverInfos.size(); i++) {
                            approverIds[i] = approverInfos.get(i).getApprover();
                            approverNames[i] = approverInfos.get(i).getName();
                            appGroupCode = approverInfos.get(i).getAppgroupcode();
                        }
                    }
                    Intent intent2 = new Intent(ApproveTimest_EmPjModeActivity.this, SelectApproverActivity.class);
                    Bundle bundle2 = new Bundle();
                    bundle2.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) approverInfos);
                    intent2.putExtras(bundle2);
                    intent2.putExtra("NNUM", 1);
                    startActivityForResult(intent2, 8);
                    break;

                // 返回数据
                case 1828:
                    // The flag is captured before stopLoadMore clears it, so the append decision
                    // below still sees that this reply answers a load-more.
                    boolean appendSheets = loadingMore;
                    if (loadingMore) {
                        stopLoadMore();
                    }
                    projectMode = false;
                    // A load-more page is appended; any other load replaces the list.
                    List<ApproveTimeSheet> sheetPage = (List<ApproveTimeSheet>) msg.obj;
                    // Example: with 50 rows shown, a load-more page of 20 yields a new list of 70,
                    // while a fresh load of 20 replaces the list with those 20.
                    if (appendSheets && timesheets != null) {
                        timesheets = new ArrayList<ApproveTimeSheet>(timesheets);
                        timesheets.addAll(sheetPage);
                    } else {
                        timesheets = sheetPage;
                    }

                    if (timesheets.size() > 0) {

                        for (int i = 0; i < timesheets.size(); i++) {
                            ApproveTimeSheet tmpSheet = timesheets.get(i);
                        }
                        timesheetAdapter = new TimeSheetListAdapter(ApproveTimest_EmPjModeActivity.this, timesheets);
                        // Pull-to-load is wired only when a full page of items arrives.
                        if (sheetPage.size() >= pageSize) {
                            listView.setPullLoadEnable(true);
                            listView.setXListViewListener(loadMoreListener);
                        }
                        listView.setAdapter(timesheetAdapter);
                    }

                    else if (timesheets.size() == 0) {
                        // An empty combined list closes the activity.
                        finish();
                    }
                    // Re-applies the view-switch action, using the icon loadTimesheets chose when
                    // the request was sent.
                    updateNavButton(navBar);
                    break;
                case 1843:
                    // The same capture, append-or-replace, page-size and empty-list rules as the
                    // sheet branch, applied to the project list and its adapter.
                    boolean appendProjects = loadingMore;
                    if (loadingMore) {
                        stopLoadMore();
                    }
                    projectMode = true;
                    List<ApproveTimeSheetProject> projectPage = (List<ApproveTimeSheetProject>) msg.obj;
                    if (appendProjects && projects != null) {
                        projects = new ArrayList<ApproveTimeSheetProject>(projects);
                        projects.addAll(projectPage);
                    } else {
                        projects = projectPage;
                    }
                    TaggedLogger.getInstance(tag).info("'''''''''''''''''''=" + String.valueOf(projects));
                    if (projects.size() > 0) {
                        projectAdapter = new ApproveProjectAdapter(ApproveTimest_EmPjModeActivity.this, projects);
                        if (projectPage.size() >= pageSize) {
                            listView.setPullLoadEnable(true);
                            listView.setXListViewListener(loadMoreListener);
                        }
                        listView.setAdapter(projectAdapter);
                    }

                    else if (projects.size() == 0) {
                        finish();
                    }
                    updateNavButton(navBar);
                    break;
                // These cases show the string carried in msg.obj in an error dialog with an OK
                // button, and leave the list unchanged.
                case 1841:
                    error = (String) msg.obj;
                    CommonUtil.getInstance().showMessageDialog(ApproveTimest_EmPjModeActivity.this, R.string.error, error,
                            R.string.ok, null, false);
                    break;
                case 1832:
                    error = (String) msg.obj;
                    CommonUtil.getInstance().showMessageDialog(ApproveTimest_EmPjModeActivity.this, R.string.error, error,
                            R.string.ok, null, false);

                    break;
                case 1831:
                    // Leaves batch mode, clears the sheet selection and reloads the employee
                    // sheets from the current offset.
                    batchLayout.setVisibility(View.GONE);
                    navBar.showHome();
                    selectedTimesheets.clear();
                    loadTimesheets();
                    break;
                // 批量审批成功
                case 1846:
                    // INVISIBLE keeps the bar's space in the layout, unlike the GONE used when
                    // leaving batch mode elsewhere.
                    batchLayout.setVisibility(View.INVISIBLE);
                    navBar.hideAction();
                    navBar.showHome();
                    // removeApprovedItems runs before the broadcast. The broadcast's action is
                    // registered by this activity, and onBroadcastReceived answers it with
                    // loadTimesheets, so the list is then reloaded from the server.
                    removeApprovedItems();
                    intent = new Intent();
                    intent.setAction("approve_timesheet_timestprojActivity");
                    LocalBroadcastManager.getInstance(ApproveTimest_EmPjModeActivity.this).sendBroadcast(intent);
                    break;
                case 1840:
                    batchLayout.setVisibility(View.INVISIBLE);
                    navBar.hideAction();
                    navBar.showHome();
                    removeApprovedItems();
                    intent = new Intent();
                    intent.setAction("approve_timesheet_timestprojActivity");
                    LocalBroadcastManager.getInstance(ApproveTimest_EmPjModeActivity.this).sendBroadcast(intent);
                    break;
                case 1856:
                    error = (String) msg.obj;
                    CommonUtil.getInstance().showMessageDialog(ApproveTimest_EmPjModeActivity.this, R.string.error, error,
                            R.string.ok, null, false);
                    break;
                // 批量拒绝成功
                case 1849:
                    batchLayout.setVisibility(View.INVISIBLE);
                    navBar.hideAction();
                    navBar.showHome();
                    removeApprovedItems();
                    intent = new Intent();
                    intent.setAction("approve_timesheet_timestprojActivity");
                    LocalBroadcastManager.getInstance(ApproveTimest_EmPjModeActivity.this).sendBroadcast(intent);
                    break;
                case 1847:

                    error = (String) msg.obj;
                    CommonUtil.getInstance().showMessageDialog(ApproveTimest_EmPjModeActivity.this, R.string.error, error,
                            R.string.ok, null, false);
                    break;

                case 1829:
                    FailureMsgBean msgBean = (FailureMsgBean) msg.obj;
                    // These two failure codes carry a FailureMsgBean, whose description is shown
                    // instead of a plain string.
                    error = msgBean.getDesc();
                    CommonUtil.getInstance().showMessageDialog(ApproveTimest_EmPjModeActivity.this, R.string.error, error,
                            R.string.ok, null, false);
                    break;

                case 1844:
                    FailureMsgBean msgBean_tst = (FailureMsgBean) msg.obj;
                    error = msgBean_tst.getDesc();
                    CommonUtil.getInstance().showMessageDialog(ApproveTimest_EmPjModeActivity.this, R.string.error, error,
                            R.string.ok, null, false);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Synchronized on the activity. It does nothing when no dialog exists or the dialog is already
     * hidden, so Cancel and OK may both call it.
     */
    private synchronized void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Inflates a new memo layout on every call and wires its buttons to buttonClickListener;
     * touches outside do not close it, so only Cancel or a handled OK does.
     */
    private void showDocDescDialog() {

        View dv = View.inflate(ApproveTimest_EmPjModeActivity.this, R.layout.dialog_docdesc, null);

        initDescDialog(dv);

        View v = dv;
        loadingDialog = new LoadingDialog(ApproveTimest_EmPjModeActivity.this);
        loadingDialog.setContentView(v);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    /**
     * docDescInput is overwritten with the new dialog's field, so the OK handler reads the memo
     * from the most recently shown dialog.
     */
    private void initDescDialog(View view) {

        docDescInput = (EditText) view.findViewById(R.id.write_docdes);
        docDescOkButton = (Button) view.findViewById(R.id.btn_docdescOk);
        docDescCancelButton = (Button) view.findViewById(R.id.btn_docdescCancle);
        docDescOkButton.setOnClickListener(buttonClickListener);// 监听事件
        docDescCancelButton.setOnClickListener(buttonClickListener);// 监听事件
    }

    /**
     * 停止加载更多
     */
    private void stopLoadMore() {
        // Clears the append flag and ends the list's load-more state.
        loadingMore = false;
        listView.stopLoadMore();
    }

    /**
     * 从列表中移除已被审批的表单
     */
    private void removeApprovedItems() {
        // An explicit Iterator lets entries be removed during the walk; each selected sheet still
        // in the list is dropped from both lists.
        Iterator<ApproveTimeSheet> it = selectedTimesheets.iterator();
        while (it.hasNext()) {
            ApproveTimeSheet v = it.next();
            if (timesheets.contains(v)) {
                it.remove();
                timesheets.remove(v);
            }
        }
        // finish does not return early, so the adapter below is still rebuilt even while the
        // activity is closing.
        if (timesheets.size() == 0) {
            finish();
        }
        TimeSheetListAdapter adapter = new TimeSheetListAdapter(this, timesheets);
        listView.setAdapter(adapter);
        // Both selection lists end empty, including any entries that were not found in timesheets.
        selectedTimesheets.clear();
        selectedProjects.clear();
    }

    /**
     * 加载时间表
     */
    private void loadTimesheets() {
        // Switches the view state to employee sheets at request time and re-reads the stored login
        // address on every call.
        employeeMode = true;
        showTypeIcon = R.drawable.changeshowtypemodel;
        baseUrl = CookieUtil.getPreferenceValue(ApproveTimest_EmPjModeActivity.this, CookieUtil.LoginKeys.loginUrlKey,
                CookieUtil.LoginKeys.loginUrlKey, MODE_MULTI_PROCESS);
        // Two mode values replace the stored address with a fixed base address for this request.
        if ("before_Employee".equals(mode) || "before_approver".equals(mode)) {
            baseUrl = "https://sandbox.example/ess/";
        }

        String METHOD = "/app/tdl/tsempapps";
        String url = baseUrl + METHOD;
        // Only the token entry of the returned map is used. Token and entity must be non-null,
        // because URLEncoder.encode throws on null and the catch below handles only the encoding
        // exception.
        Map usermap = CookieUtil.getFourValues(this, CookieUtil.LoginKeys.loginKey,
                CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey,
                CookieUtil.LoginKeys.tmFormatKey, null, MODE_MULTI_PROCESS);
        String entity = CookieUtil.getPreferenceValue(this, CookieUtil.EntityKeys.entityKey, CookieUtil.EntityKeys.entityKey, MODE_MULTI_PROCESS);
        try {
            // Example: offset 100 and pageSize 50 give ?token=…&entity=…&start=100&limit=50,
            // because plain digits encode to themselves.
            url = url + "?token=" + URLEncoder.encode((String) usermap.get("token"), "utf-8") + "&entity="
                    + URLEncoder.encode(entity, "utf-8") + "&start=" + URLEncoder.encode(offset + "", "utf-8")
                    + "&limit=" + URLEncoder.encode(pageSize + "", "utf-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Sends asynchronously and returns at once; the list changes only later, when the handler
        // receives a message.
        requestClient.asyncGet(handler, url, 1827);
    }

    /**
     * 加载项目
     */
    private void loadProjects() {
        // Unlike loadTimesheets, this reuses a cached baseUrl and reads preferences only when none
        // is set.
        employeeMode = false;
        showTypeIcon = R.drawable.changeshowtypemodel1;

        if (baseUrl == null) {
            baseUrl = CookieUtil.getPreferenceValue(ApproveTimest_EmPjModeActivity.this, CookieUtil.LoginKeys.loginUrlKey,
                    CookieUtil.LoginKeys.loginUrlKey, MODE_MULTI_PROCESS);
        }
        if ("before_Employee".equals(mode) || "before_approver".equals(mode)) {
            baseUrl = "https://sandbox.example/ess/";
        }

        String METHOD = "/app/tdl/tsprojapps";
        String url = baseUrl + METHOD;
        Map usermap = CookieUtil.getFourValues(this, CookieUtil.LoginKeys.loginKey,
                CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey,
                CookieUtil.LoginKeys.tmFormatKey, null, MODE_MULTI_PROCESS);
        String entity = CookieUtil.getPreferenceValue(this, CookieUtil.EntityKeys.entityKey, CookieUtil.EntityKeys.entityKey, MODE_MULTI_PROCESS);
        try {
            url = url + "?token=" + URLEncoder.encode((String) usermap.get("token"), "utf-8") + "&entity="
                    + URLEncoder.encode(entity, "utf-8") + "&start=" + URLEncoder.encode(offset + "", "utf-8")
                    + "&limit=" + URLEncoder.encode(pageSize + "", "utf-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Uses the same query parameters as the sheet request, including the shared offset.
        requestClient.asyncGet(handler, url, 1842);
    }

    /**
     * 选择显示取消按钮
     */
    private void showCancelSelectNav() {
        // The cancel action rebuilds the current view's adapter from its list, hides the batch bar
        // and clears each item's long-click flag.
        navBar.clearAction();
        navBar.setActionText(R.string.cancel, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                navBar.showHome();
                if (employeeMode) {
                    timesheetAdapter = new TimeSheetListAdapter(ApproveTimest_EmPjModeActivity.this, timesheets);

                    listView.setAdapter(timesheetAdapter);
                    batchLayout.setVisibility(View.GONE);

                    if (timesheets.size() > 0) {
                        for (int i = 0; i < timesheets.size(); i++) {
                            ApproveTimeSheet timest = timesheets.get(i);
                            timest.setLongClick(false);
                        }
                    }
                } else {
                    projectAdapter = new ApproveProjectAdapter(ApproveTimest_EmPjModeActivity.this, projects);
                    listView.setAdapter(projectAdapter);
                    batchLayout.setVisibility(View.GONE);
                    if (projects.size() > 0) {
                        for (int i = 0; i < projects.size(); i++) {
                            ApproveTimeSheetProject project = projects.get(i);
                            project.setLongClick(false);
                        }
                    }
                }
                // This action is registered here as well, and onBroadcastReceived answers it with
                // cancelSelection, which swaps the cancel action back for the view-switch icon.
                Intent intent = new Intent();
                intent.setAction("approve_timesheet_title_img");
                LocalBroadcastManager.getInstance(ApproveTimest_EmPjModeActivity.this).sendBroadcast(intent);

            }
        });
    }

    /**
     * Removes the current action, redraws the list for the current view and restores the
     * view-switch icon.
     */
    private void cancelSelection() {
        navBar.clearAction();
        if (employeeMode) {
            timesheetAdapter.notifyDataSetInvalidated();
        } else {
            projectAdapter.notifyDataSetInvalidated();
        }
        updateNavButton(navBar);
    }


    /**
     * 显示“全选”
     */
    private void showSelectAllNav() {
        // Each tap flips every row and the matching selection list, then calls showSelectAllNav
        // again so the action shows the new label. Example: with allSelected false, a tap selects
        // all rows and stores UnselectAll; the next tap clears them and stores SelectAll.
        navBar.setActionText(selectAllLabelRes, new View.OnClickListener() {
            ApproveTimeSheet sheet = null;
            ApproveTimeSheetProject project = null;

            @Override
            public void onClick(View v) {
                if (employeeMode) {
                    if (!allSelected) {
                        for (int i = 0; i < timesheets.size(); i++) {
                            sheet = (ApproveTimeSheet) (listView.getAdapter().getItem(i));
                            sheet.setSelected(true);
                            if (!selectedTimesheets.contains(sheet))
                                selectedTimesheets.add(sheet);
                        }
                        selectAllLabelRes = R.string.UnselectAll;
                        allSelected = true;
                    } else {
                        for (int i = 0; i < timesheets.size(); i++) {
                            sheet = (ApproveTimeSheet) (listView.getAdapter().getItem(i));
                            sheet.setSelected(false);
                            if (selectedTimesheets.contains(sheet))
                                selectedTimesheets.remove(sheet);
                        }
                        selectAllLabelRes = R.string.SelectAll;
                        allSelected = false;
                    }
                    timesheetAdapter.notifyDataSetInvalidated();
                } else {
                    TaggedLogger.getInstance(tag).info("........");
                    if (!allSelected) {
                        for (int i = 0; i < projects.size(); i++) {
                            project = (ApproveTimeSheetProject) (listView.getAdapter().getItem(i));
                            project.setSelected(true);
                            if (!selectedProjects.contains(project)) {

                                selectedProjects.add(project);
                            }
                        }

                        selectAllLabelRes = R.string.UnselectAll;
                        allSelected = true;
                    } else {
                        for (int i = 0; i < projects.size(); i++) {
                            project = (ApproveTimeSheetProject) (listView.getAdapter().getItem(i));
                            project.setSelected(false);
                            if (selectedProjects.contains(project))
                                selectedProjects.remove(project);
                        }
                        selectAllLabelRes = R.string.SelectAll;
                        allSelected = false;
                    }
                    projectAdapter.notifyDataSetInvalidated();
                }

                showSelectAllNav();
            }
        });
    }

    /**
     * 审批、拒绝按钮及备注对话框按钮的点击监听
     */
    public View.OnClickListener buttonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // One listener serves four buttons, told apart by view id: approve and reject in the
            // batch bar, and OK and Cancel in the memo dialog.
            switch (v.getId()) {

                case R.id.btn_Approv_timest_approve:
                    // Nothing happens without network. With an empty selection for the current
                    // view, a toast replaces the dialog.
                    if (CommonUtil.isNetworkAvailable()) {
                        if ((employeeMode && selectedTimesheets.size() <= 0)
                                || (!employeeMode && selectedProjects.size() <= 0)) {
                            Toast toast = Toast.makeText(ApproveTimest_EmPjModeActivity.this,
                                    getResources().getString(R.string.select_submit), 100);
                            toast.show();
                        } else {
                            showDocDescDialog();
                            // Setting rejectMode after the dialog opens is enough, because the
                            // flag is read only when OK is clicked later.
                            rejectMode = false;

                        }
                    }
                    break;
                case R.id.btn_Approv_timest_reject:

                    if (CommonUtil.isNetworkAvailable()) {

                        if ((employeeMode && selectedTimesheets.size() <= 0) || (!employeeMode && selectedProjects.size() <= 0)) {
                            Toast toast = Toast.makeText(ApproveTimest_EmPjModeActivity.this,
                                    getResources().getString(R.string.select_submit), 100);
                            toast.show();

                        } else {
                            showDocDescDialog();
                            rejectMode = true;
                        }
                    }
                    break;
                case R.id.btn_docdescCancle:

                    dismissDialog();

                    break;


                case R.id.btn_docdescOk:
                    // Without network the dialog stays open and nothing is sent.
                    if (CommonUtil.isNetworkAvailable()) {
                        if (baseUrl == null) {
                            baseUrl = CookieUtil.getPreferenceValue(ApproveTimest_EmPjModeActivity.this,
                                    CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey, MODE_MULTI_PROCESS);
                        }
                        if ("before_Employee".equals(mode) || "before_approver".equals(mode)) {
                            baseUrl = "https://sandbox.example/ess/";
                        }
                        // employeeMode picks sheets or projects and rejectMode picks the endpoint;
                        // the memo is the trimmed dialog text.
                        if (employeeMode) {
                            if (rejectMode) {
                                String reject_url = baseUrl + "/app/tdl/rejtsemp";
                                RequestParams params1 = buildRejectEmployeeParams(docDescInput.getText().toString().trim());
                                System.out.println(" params1-------->reject_url=" + params1 + "-----" + reject_url);
                                requestClient.asyncPost(handler, params1, reject_url, 1833);
                            } else {
                                String submit_url = baseUrl + "/app/tdl/apptsemp";
                                RequestParams params1 = buildApproveEmployeeParams(docDescInput.getText().toString().trim());
                                System.out.println(" params1-------->submit_url=" + params1 + "-----" + submit_url);
                                requestClient.asyncPost(handler, params1, submit_url, 1830);
                            }
                            // The dialog closes as soon as the request is handed to HttpHelper,
                            // before any reply.
                            dismissDialog();
                        } else {
                            if (rejectMode) {
                                String reject_url = baseUrl + "/app/tdl/rejtsproj";
                                RequestParams params1 = buildApproveProjectParams(docDescInput.getText().toString().trim());
                                requestClient.asyncPost(handler, params1, reject_url, 1848);
                            } else {
                                String submit_url = baseUrl + "/app/tdl/apptsproj";
                                RequestParams params1 = buildApproveProjectParams(docDescInput.getText().toString().trim());
                                requestClient.asyncPost(handler, params1, submit_url, 1845);
                            }

                            dismissDialog();
                        }


                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 列表项点击事件监听器
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


            // 跳过列表头
            if (position <= listView.getHeaderViewsCount() - 1) {
                return;
            }
            if (employeeMode) {
                // The row is looked up through the list view's adapter at the raw position, and
                // the selection list is toggled to match, without duplicates.
                ApproveTimeSheet sheet = (ApproveTimeSheet) (listView.getAdapter().getItem(position));
                if (sheet.isSelected()) {
                    timesheetAdapter.unselectItem(position);
                    if (selectedTimesheets.contains(sheet))
                        selectedTimesheets.remove(sheet);
                } else {
                    timesheetAdapter.selectItem(position);
                    if (!selectedTimesheets.contains(sheet))
                        selectedTimesheets.add(sheet);
                }
                timesheetAdapter.notifyDataSetInvalidated();
            } else {
                ApproveTimeSheetProject project = (ApproveTimeSheetProject) (listView.getAdapter().getItem(position));
                if (project.isSelected()) {
                    projectAdapter.unselectItem(position);
                    if (selectedProjects.contains(project))
                        selectedProjects.remove(project);
                } else {
                    projectAdapter.selectItem(position);
                    if (!selectedProjects.contains(project))
                        selectedProjects.add(project);
                }
                projectAdapter.notifyDataSetInvalidated();
            }
        }
    };

    /**
     * 列表长时间点击监听器
     */
    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

            // Shows the batch bar and puts the current adapter into long-click mode. The broadcast
            // below is registered by this activity and handled by showCancelSelectNav.
            batchLayout.setVisibility(View.VISIBLE);

            if (employeeMode) {
                timesheetAdapter.enterLongClickMode();
                timesheetAdapter.notifyDataSetInvalidated();
            } else {
                projectAdapter.enterLongClickMode();
                projectAdapter.notifyDataSetInvalidated();
            }

            Intent intent = new Intent();
            intent.setAction("approve_timesheet_title_textCancle");
            LocalBroadcastManager.getInstance(ApproveTimest_EmPjModeActivity.this).sendBroadcast(intent);
            showSelectAllNav();

            // Returning true consumes the long press, so no item click follows it.
            return true;
        }
    };


    /**
     * Sends the selected docemp values as one JSON array string under docemps, plus the memo.
     * Example: two sheets whose docemp values are A and B give a docemps value holding a
     * two-element JSON array of A and B.
     */
    private RequestParams buildRejectEmployeeParams(String massage) {
        RequestParams params = new RequestParams();
        JSONArray docempsArray = new JSONArray();
        if (selectedTimesheets.size() > 0) {
            for (int i = 0; i < selectedTimesheets.size(); i++) {
                docempsArray.put(selectedTimesheets.get(i).getDocemp());
            }
        }

        params.put("docemps", String.valueOf(docempsArray));
        params.put("memo", massage);
        return params;
    }

    /**
     * The same docemps and memo as the reject builder, plus nextapp and appgroupcode taken from
     * the fields, which are empty strings until an approver has been chosen.
     */
    private RequestParams buildApproveEmployeeParams(String massage) {
        RequestParams params = new RequestParams();
        JSONArray docempsArray = new JSONArray();
        if (selectedTimesheets.size() > 0) {
            for (int i = 0; i < selectedTimesheets.size(); i++) {
                docempsArray.put(selectedTimesheets.get(i).getDocemp());
            }
        }
        params.put("docemps", String.valueOf(docempsArray));
        params.put("memo", massage);
        params.put("nextapp", nextApprover);
        params.put("appgroupcode", appGroupCode);
        return params;
    }

    /**
     * Project counterpart: the proj values of the selected projects go as a JSON array string
     * under projs, together with memo, nextapp and appgroupcode.
     */
    private RequestParams buildApproveProjectParams(String massage) {
        RequestParams params = new RequestParams();
        JSONArray projs = new JSONArray();
        if (selectedProjects.size() > 0) {
            for (int i = 0; i < selectedProjects.size(); i++) {
                projs.put(selectedProjects.get(i).getProj());
            }
        }

        params.put("projs", String.valueOf(projs));
        params.put("memo", massage);
        params.put("nextapp", nextApprover);
        params.put("appgroupcode", appGroupCode);
        return params;
    }

    // 3 COMPONENT.

    @Override
    protected void releaseResources() {
        // Undoes the AppUtils registration made in initViews.
        AppUtils.getInstance().removeActivity();
    }

    // 4 VIEW.

    @Override
    protected void initViews() {
        // Registers with AppUtils; releaseResources removes the registration again.
        AppUtils.getInstance().addActivity(this);

        listView = (SliderListView_approve) findViewById(R.id.Approv_timest_listview);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(itemLongClickListener);

        batchLayout = (LinearLayout) findViewById(R.id.Approv_timest_layout);

        approveButton = (TextView) findViewById(R.id.btn_Approv_timest_approve);// 审批按键处理控件
        rejectButton = (TextView) findViewById(R.id.btn_Approv_timest_reject);

        approveButton.setOnClickListener(buttonClickListener);
        rejectButton.setOnClickListener(buttonClickListener);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.approve_timest_employee_layout;
    }

    // 5 DATA.

    @Override
    protected void initData(Bundle savedInstanceState) {

        // A missing key yields an empty mode, which matches neither of the two special values.
        mode = getSharedPreferences("memory_skip", MODE_MULTI_PROCESS).getString("mode", "");
        requestClient = new HttpHelper(this);

        // The selection lists are created before the first load, because every click and reply
        // handler reads them.
        selectedTimesheets = new ArrayList<ApproveTimeSheet>();
        selectedProjects = new ArrayList<ApproveTimeSheetProject>();

        // The screen always starts in the employee-sheet view.
        loadTimesheets();
    }

    // 6 NAVBAR.

    @Override
    protected void setupNavBar(NavBarLayout navBar) {
        // Kept for the handler and click code, which change the nav bar later.
        this.navBar = navBar;
        navBar.setTitle(R.string.timesheet);
        navBar.setHomeAsUp(this);
        // Computed before updateNavButton, which adds the view-switch icon only when this flag is
        // true.
        projectModuleEnabled = checkProjectModuleEnabled();
        updateNavButton(navBar);
    }

    // 7 BORADCAST.
    @Override
    protected boolean needsReceiver() {
        return true;
    }

    @Override
    protected void onBroadcastReceived(String action, int code, Bundle arg) {
        // Two actions toggle the nav bar between cancel and view switch; the other four reload the
        // employee sheets, except the project data action, which reloads projects.
        if (action.equals("approve_timesheet_title_img")) {
            cancelSelection();
        } else if (action.equals("approve_timesheet_title_textCancle")) {
            showCancelSelectNav();
        } else if (action.equals("approve_timesheet_data_changed_employee")
                || action.equals("reject_timesheet_directActivity")) {
            loadTimesheets();
        } else if (action.equals("approve_timesheet_data_changed_project")) {
            loadProjects();
        } else if (action.equals("approve_timesheet_timestprojActivity")) {
            loadTimesheets();
        }
    }

    @Override
    protected void registerFilters(IntentFilter filter) {
        filter.addAction("approve_timesheet_title_img");// 审批接口广播
        filter.addAction("approve_timesheet_title_textCancle");// 审批接口广播
        filter.addAction("approve_timesheet_data_changed_employee");
        filter.addAction("approve_timesheet_data_changed_project");
        filter.addAction("approve_timesheet_timestprojActivity");
        filter.addAction("reject_timesheet_directActivity");
    }

    // ///////////////////////////////////////////////////////////////////

    // 常规方法
    protected boolean checkProjectModuleEnabled() {

        // Both flags are parsed as integers, and either one equal to 1 enables the project view.
        // Example: useproj 0 with pmflag 1 gives true. A missing or non-numeric value makes
        // parseInt throw, and pmflag is parsed only when useproj is not 1.
        Map<String, String> session = CookieUtil.getThreeValues(this, CookieUtil.GlobalKeys.globalKey,
                CookieUtil.GlobalKeys.pmFlagKey, CookieUtil.GlobalKeys.useProjKey, CookieUtil.GlobalKeys.empTypeKey, MODE_MULTI_PROCESS);
        String pmFlag = session.get("pmflag");
        int use_proj = Integer.parseInt(session.get("useproj"));
        if (use_proj == 1 || Integer.parseInt(pmFlag) == 1) {
            return true;
        }
        return false;
    }

    public void updateNavButton(NavBarLayout navBar) {
        // Without the project module no action is set, so the view cannot be switched.
        if (projectModuleEnabled) {
            navBar.setActionIcon(showTypeIcon, new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (CommonUtil.isNetworkAvailable()) {
                        // A tap requests the other view, and only with network; employeeMode flips
                        // when that request is sent.
                        if (employeeMode) {
                            ApproveTimest_EmPjModeActivity.this.loadProjects();
                        } else {
                            ApproveTimest_EmPjModeActivity.this.loadTimesheets();
                        }
                    }
                }
            });
        }
    }


    /* 分页 */
    public SliderListView_approve.LoadMoreListener loadMoreListener = new SliderListView_approve.LoadMoreListener() {
        @Override
        public void onLoadMore() {
            // Waits two seconds before requesting the next page. Each pull adds 50 to offset, so
            // requests use start=50, then 100, and so on; loadingMore makes the handler append the
            // reply. pageIndex is only logged.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    offset += 50;
                    pageIndex++;
                    loadingMore = true;
                    if (employeeMode) {
                        loadTimesheets();
                    } else {
                        loadProjects();
                    }
                    TaggedLogger.getInstance(tag).info(offset + ";" + pageIndex);
                }
            }, 2000L);
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Bundle bundle;
        // Code 8 is the approver pick opened by the handler. The chosen approver and group code
        // are stored and the current selection is approved at once, with the memo field as memo
        // text.
        if (requestCode == 8) {
            // A null result returns before super.onActivityResult is reached; resultCode is not
            // checked.
            if (data == null) {
                return;
            }
            bundle = data.getExtras();// 数据来源

            ApproverInfo approverInfo = bundle.getParcelable("approverInfo");
            nextApprover = approverInfo.getApprover();
            appGroupCode = approverInfo.getAppgroupcode();
            RequestParams params = null;
            String basserurl = baseUrl;
            if (baseUrl == null) {
                basserurl = CookieUtil.getPreferenceValue(ApproveTimest_EmPjModeActivity.this, CookieUtil.LoginKeys.loginUrlKey,
                        CookieUtil.LoginKeys.loginUrlKey, MODE_MULTI_PROCESS);
            }
            baseUrl = basserurl;
            // projectMode, set by the handler case that opened the picker, chooses the project or
            // employee builder and endpoint; both paths post with the same what code.
            if (!projectMode) {
                params = buildApproveEmployeeParams(memo);
                basserurl = baseUrl + "/app/tdl/apptsemp";
            }
            if (projectMode) {
                params = buildApproveProjectParams(memo);
                basserurl = baseUrl + "/app/tdl/apptsproj";
                TaggedLogger.getInstance(tag).info("''''''''" + basserurl);
            }
            requestClient.asyncPost(handler, params, basserurl, 1845);
        }
        // Codes 9 and 16 approve a single item whose id arrives under reqid and whose memo arrives
        // under contents; the local memo hides the field of the same name.
        if (requestCode == 9 || requestCode == 16) {
            if (data == null) {
                return;
            }
            bundle = data.getExtras();

            ApproverInfo approverInfo = bundle.getParcelable("approverInfo");
            nextApprover = approverInfo.getApprover();
            appGroupCode = approverInfo.getAppgroupcode();

            String timesheetId = bundle.getString("reqid", "");
            TaggedLogger.getInstance(tag).info(timesheetId);
            String memo = bundle.getString("contents", "");
            RequestParams params = new RequestParams();
            JSONArray docempsArray = new JSONArray();
            docempsArray.put(timesheetId);
            TaggedLogger.getInstance(tag).info(docempsArray);
            String base_bd2 = baseUrl;
            if (baseUrl == null) {
                base_bd2 = CookieUtil.getPreferenceValue(ApproveTimest_EmPjModeActivity.this, CookieUtil.LoginKeys.loginUrlKey,
                        CookieUtil.LoginKeys.loginUrlKey, MODE_MULTI_PROCESS);
            }
            baseUrl = base_bd2;
            if (!projectMode) {
                params.put("docemps", String.valueOf(docempsArray));
                params.put("memo", memo);
                params.put("nextapp", nextApprover);
                params.put("appgroupcode", appGroupCode);
                TaggedLogger.getInstance(tag).info("....=" + params);
                base_bd2 = baseUrl + "/app/tdl/apptsemp";
            }
            // In project mode the same one-element array is sent under projs instead of docemps.
            if (projectMode) {
                params.put("projs", String.valueOf(docempsArray));
                params.put("memo", memo);
                params.put("nextapp", nextApprover);
                params.put("appgroupcode", appGroupCode);
                TaggedLogger.getInstance(tag).info("....=" + params);
                base_bd2 = baseUrl + "/app/tdl/apptsproj";
            }


            requestClient.asyncPost(handler, params, base_bd2, 1845);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen resets the select-all label and its state.
        selectAllLabelRes = R.string.SelectAll;
        allSelected = false;
    }

}
