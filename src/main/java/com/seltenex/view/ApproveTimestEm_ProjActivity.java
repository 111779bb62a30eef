/*
 * Shows one employee's timesheet project entries that await approval, in a paged list, and lets
 * the user select entries and approve or reject them with a memo. loadData builds a GET URL from
 * stored login preferences, and every reply comes back as a Handler message. Those messages
 * rebuild the adapter, show error dialogs, or, after an approve or reject, drop the selected
 * entries and broadcast a change. A long press enters selection mode, while item clicks and the
 * nav-bar select-all action keep selectedItems in step with each entry's selected flag. The memo
 * dialog's OK button posts to the reject or approve endpoint depending on rejectMode, and an
 * approver returned from SelectApproverActivity triggers another approve post.
 */
package com.seltenex.view;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.timesheet.adapter.ApproveProjectAdapter;
import com.seltenex.HttpUtil.HttpHelper;

import com.loopj.android.http.RequestParams;
import com.seltenex.R;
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
import app.config.AppConfig;

public class ApproveTimestEm_ProjActivity extends BaseActivity {

    /**
     * Tag passed to TaggedLogger when a load-more request logs its offset and page number.
     */
    private String tag = "ApproveTimestEm_ProjActivity";
    /**
     * Created in initData before the first loadData call; every later GET or POST goes through it
     * with this activity's handler as the reply target.
     */
    private HttpHelper httpClient = null;
    private ApproveProjectAdapter adapter;
    private SliderListView_approve listView;
    /**
     * Backs the current adapter; replaced or extended by each list message and trimmed by
     * refreshAfterApprove.
     */
    private List<ApproveTimeSheetProject> items;
    /**
     * Entries whose proj values go into the projs parameter; filled by item clicks and select-all,
     * and emptied only by refreshAfterApprove.
     */
    private List<ApproveTimeSheetProject> selectedItems;
    /**
     * Sent as the start query parameter; in this class it is only ever raised, by 50 per
     * load-more.
     */
    private int offset = 0;
    /**
     * Sent as limit; a returned page of at least this many rows turns on pull-to-load-more.
     */
    int pageSize = 50;
    private LinearLayout bottomLayout;
    private TextView approveButtonView, rejectButtonView;
    private TextView messageText;


    /**
     * The memo dialog and its three views are rebuilt on every showMemoDialog call, so these
     * always refer to the latest dialog.
     */
    private LoadingDialog memoDialog = null;
    private EditText memoEdit = null;
    private Button memoOkButton = null;
    private Button memoCancelButton = null;
    /**
     * loadData re-reads this from preferences on every call, while the POST paths read it only
     * when it is still null.
     */
    private String baseUrl = null;
    /**
     * Read from the "docemp" intent extra; sent as docemp in every request and copied into
     * AppConfig.docEmp.
     */
    private String docEmp = "";
    private String docEmpName = "";
    /**
     * Set by the approve or reject button just before the memo dialog opens; the dialog's OK
     * button reads it to pick the endpoint and parameter set.
     */
    private boolean rejectMode = true;
    // 审批
    private String[] approverIds = null;
    /**
     * approverIds, approverNames and approverChecked are parallel arrays sized to the approver
     * list delivered in message 1905; approverChecked stays all false in this class.
     */
    private String[] approverNames = null;
    private boolean[] approverChecked = null;
    /**
     * Sent as nextapp; stays empty until onActivityResult stores the approver chosen in
     * SelectApproverActivity.
     */
    private String nextApprover = "";
    /**
     * Holds the group code of the last approver in the 1905 list until a chosen approver
     * overwrites it.
     */
    private String appGroupCode = "";
    /**
     * Keeps the memo typed for an approve so onActivityResult can send it again with the chosen
     * approver.
     */
    private String memoText = "";

    /**
     * True from a delayed load-more request until the next list message, which then appends
     * instead of replacing.
     */
    private boolean isLoadingMore = false;
    private int pageNo = 0;
    /**
     * The select-all label and state; onResume resets both without touching the entries' selected
     * flags.
     */
    private int selectAllTextRes = R.string.SelectAll;
    private boolean allSelected = false;

    /**
     * Handler() binds to the creating thread's looper; activity fields are initialized on the main
     * thread, so every case here runs on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // msg.obj is the page of entries returned for a list request.
                case 1858:
                    // Captured before stopLoadMore clears the flag, so the append decision below
                    // still sees that this was a load-more reply.
                    boolean appending = isLoadingMore;
                    if (isLoadingMore) {
                        stopLoadMore();
                    }
                    // A load-more result is added to items; any other result replaces it. A new
                    // adapter is built each time. selectedItems is not cleared here, so it can
                    // still hold entries from the list that was shown before.
                    List<ApproveTimeSheetProject> page = (List<ApproveTimeSheetProject>) msg.obj;
                    if (appending) {
                        // Copies into a new ArrayList so addAll never changes the list that page
                        // or an earlier reply supplied; for example, 50 shown entries plus a
                        // 20-row page give 70.
                        items = new ArrayList<ApproveTimeSheetProject>(items);
                        items.addAll(page);
                    } else {
                        items = page;
                    }
                    if (items.size() > 0) {

                        adapter = new ApproveProjectAdapter(
                                ApproveTimestEm_ProjActivity.this,
                                items);
                        adapter.setDocEmp(docEmp);
                        adapter.setEmployeeName(docEmpName);

                        // Loading more is turned on only when a full page of pageSize rows
                        // arrives. A shorter page leaves it off.
                        if (page.size() >= pageSize) {
                            listView.setPullLoadEnable(true);
                            listView.setXListViewListener(loadMoreListener);
                        }

                        listView.setAdapter(adapter);
                    } else if (items.size() == 0) {
                        ApproveTimestEm_ProjActivity.this.finish();
                    }
                    break;

                // Hides the approve/reject bar and the select-all action, then removes the
                // selected entries. Both broadcast actions are in registerFilters, so each one
                // also makes this screen call loadData again.
                case 1861:
                    bottomLayout.setVisibility(View.INVISIBLE);
                    navBar.hideAction();
                    navBar.showHome();
                    Intent intent = new Intent();
                    intent.setAction("approve_timesheet_timestprojActivity");
                    LocalBroadcastManager.getInstance(ApproveTimestEm_ProjActivity.this).sendBroadcast(intent);
                    refreshAfterApprove();
                    AppUtils.getInstance().sendLocalBroadcast(
                            ApproveTimestEm_ProjActivity.this,
                            "approve_timesheet_data_changed_employee", 1, null);
                    break;
                // msg.obj is a FailureMsgBean here and in case 1865, but a plain String in case
                // 1862.
                case 1859:
                    String errMsg_1 = ((FailureMsgBean) msg.obj).getDesc();
                    CommonUtil.getInstance().showMessageDialog(ApproveTimestEm_ProjActivity.this,
                            R.string.error, errMsg_1, R.string.ok, null, false);
                    break;
                case 1862:
                    String errMsg_3 = (String) msg.obj;
                    CommonUtil.getInstance().showMessageDialog(ApproveTimestEm_ProjActivity.this,
                            R.string.error, errMsg_3, R.string.ok, null, false);
                    break;
                // Does the same as case 1861, except that refreshAfterApprove runs before the
                // first broadcast is sent.
                case 1864:
                    bottomLayout.setVisibility(View.INVISIBLE);
                    navBar.hideAction();
                    navBar.showHome();
                    refreshAfterApprove();
                    Intent intents = new Intent();
                    intents.setAction("approve_timesheet_timestprojActivity");
                    LocalBroadcastManager.getInstance(ApproveTimestEm_ProjActivity.this).sendBroadcast(intents);
                    AppUtils.getInstance().sendLocalBroadcast(
                            ApproveTimestEm_ProjActivity.this,
                            "approve_timesheet_data_changed_employee", 1, null);
                    break;
                case 1865:
                    String errMsg_5 = ((FailureMsgBean) msg.obj).getDesc();
                    CommonUtil.getInstance().showMessageDialog(ApproveTimestEm_ProjActivity.this,
                            R.string.error, errMsg_5, R.string.ok, null, false);
                    break;
                // Fills the approver arrays from the returned list; appGroupCode ends up holding
                // the last entry's code. The picker then opens with request code 10 even when the
                // list is empty.
                case 1905:
                    List<ApproverInfo> approverList = (List<ApproverInfo>) msg.obj;
                    if (approverList.size() > 0) {
                        approverIds = new String[approverList.size()];
                        approverNames = new String[approverList.size()];
                        approverChecked = new boolean[approverList.size()];
                        for (int i = 0; i < approverList.size(); i++) {
                            approverIds[i] = approverList.get(i).getApprover();
                            approverNames[i] = approverList.get(i).getName();
                            appGroupCode = approverList.get(i)
                                    .getAppgroupcode();
                        }
                    }

                    Intent intentR = new Intent(
                            ApproveTimestEm_ProjActivity.this,
                            SelectApproverActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("data",
                            (ArrayList<ApproverInfo>) approverList);
                    intentR.putExtras(bundle);
                    // SelectApproverActivity receives the list under "data" and NNUM set to 1; its
                    // reply is handled in onActivityResult.
                    intentR.putExtra("NNUM", 1);
                    startActivityForResult(intentR, 10);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Toggles one entry in and out of selection, keeping the adapter flag and selectedItems in
     * step.
     */
    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Header rows are ignored: with one header, position 0 is the header and position 1 is
            // the first entry.
            if (position > listView.getHeaderViewsCount() - 1) {
                ApproveTimeSheetProject item = (ApproveTimeSheetProject) listView.getAdapter().getItem(position);
                if (item.isSelected()) {
                    adapter.unselectItem(position);
                    // contains and remove use ApproveTimeSheetProject.equals, and the checks stop
                    // duplicates from entering selectedItems.
                    if (selectedItems.contains(item)) {
                        selectedItems.remove(item);
                    }
                } else {
                    adapter.selectItem(position);
                    if (!selectedItems.contains(item)) {
                        selectedItems.add(item);
                    }
                }
                adapter.notifyDataSetInvalidated();
            } else {
                return;
            }
        }
    };
    /**
     * Enters selection mode: it shows the bottom bar and switches the adapter into long-click
     * mode.
     */
    private OnItemLongClickListener itemLongClickListener = new OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            bottomLayout.setVisibility(View.VISIBLE);
            adapter.enterLongClickMode();
            adapter.notifyDataSetInvalidated();
            Intent intentm = new Intent();
            // LocalBroadcastManager.sendBroadcast delivers asynchronously on the main looper, so
            // this screen's exitSelectMode runs after updateSelectAllButton below has installed
            // the select-all action.
            intentm.setAction("approve_timesheet_PjEm_title_textCancle");
            LocalBroadcastManager.getInstance(ApproveTimestEm_ProjActivity.this).sendBroadcast(intentm);
            updateSelectAllButton();
            // Returning true consumes the long press, so no item click follows it.
            return true;
        }
    };

    /**
     * One listener serves both the bottom-bar buttons and the memo dialog's OK and Cancel buttons,
     * which showMemoDialog attaches to it.
     */
    public OnClickListener buttonClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_Approv_timest_approve:// approve
                    // Approve and reject do nothing, and show no message, when the network is down
                    // or nothing is selected.
                    if (!CommonUtil.isNetworkAvailable()) {
                        return;
                    } else {
                        if (selectedItems.size() <= 0) {
                            return;
                        }
                    }
                    rejectMode = false;
                    showMemoDialog();
                    break;
                case R.id.btn_Approv_timest_reject:// reject
                    if (!CommonUtil.isNetworkAvailable()) {
                        return;
                    } else {
                        if (selectedItems.size() <= 0) {
                            return;
                        }
                    }
                    rejectMode = true;
                    showMemoDialog();
                    break;
                // The OK click queues the POST and then closes the dialog at once; the result
                // arrives later through the handler.
                case R.id.btn_docdescOk:
                    if (!CommonUtil.isNetworkAvailable()) {
                        return;
                    }
                    if (baseUrl == null) {
                        baseUrl = CookieUtil.getPreferenceValue(
                                ApproveTimestEm_ProjActivity.this,
                                CookieUtil.LoginKeys.loginUrlKey,
                                CookieUtil.LoginKeys.loginUrlKey, MODE_MULTI_PROCESS);
                    }
                    String url = "";
                    RequestParams params = null;
                    if (rejectMode) { // 执行拒绝
                        url = baseUrl + "/app/tdl/rejtsempproj";
                        params = buildRejectParams(memoEdit.getText().toString().trim());
                        System.out.println(" params1-------->reject_url=" + params + "-----" + url);
                        httpClient.asyncPost(handler, params, url, 1863);
                    } else {
                        url = baseUrl + "/app/tdl/apptsempproj";
                        // Saved so that onActivityResult can resend the same approve memo after an
                        // approver is picked.
                        memoText = memoEdit.getText().toString().trim();
                        params = buildApproveParams(memoEdit.getText().toString()
                                .trim());
                        System.out.println(" params1-------->submit_url=" + params + "-----" + url);
                        httpClient.asyncPost(handler, params, url, 1860);
                    }
                    dismissMemoDialog();
                    break;
                // No break here, but the next case only breaks, so Cancel just closes the dialog.
                case R.id.btn_docdescCancle:
                    dismissMemoDialog();

                default:
                    break;
            }
        }
    };

    /**
     * Waits two seconds and then requests the next page; the first call moves offset from 0 to 50,
     * so the query carries start=50.
     */
    public SliderListView_approve.LoadMoreListener loadMoreListener = new SliderListView_approve.LoadMoreListener() {
        @Override
        public void onLoadMore() {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The step is a fixed 50, which matches pageSize only while pageSize stays 50.
                    ApproveTimestEm_ProjActivity.this.offset = ApproveTimestEm_ProjActivity.this.offset + 50;
                    ApproveTimestEm_ProjActivity.this.pageNo = ApproveTimestEm_ProjActivity.this.pageNo + 1;
                    isLoadingMore = true;
                    loadData(docEmp);
                    TaggedLogger.getInstance(tag).info(offset + ";" + pageNo);

                }
            }, 2000);
        }
    };

    @Override
    protected int getLayoutId() {
        Log.i("GRT", "\u4f60\u5927\u72371");
        // This layout holds the message text, the sliding list and the approve/reject bar that
        // initViews looks up.
        return R.layout.approve_timest_employee_detail_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        httpClient = new HttpHelper(ApproveTimestEm_ProjActivity.this);
        selectedItems = new ArrayList<>();
        Intent intent = getIntent();
        if (intent != null) {
            docEmp = intent.getStringExtra("docemp");
            docEmpName = intent.getStringExtra("name");
            messageText.setText(docEmpName);
        }
        loadData(docEmp);
        AppConfig.docEmp = docEmp;
    }

    @Override
    protected void initViews() {
        // Registers this screen with AppUtils; releaseResources removes it again.
        AppUtils.getInstance().addActivity(this);
        messageText = findViewById(R.id.Approv_timest_tvShowMsg);
        listView = findViewById(R.id.Approv_timest_listview);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(itemLongClickListener);
        bottomLayout = findViewById(R.id.Approv_timest_layout);
        approveButtonView = findViewById(R.id.btn_Approv_timest_approve);
        rejectButtonView = findViewById(R.id.btn_Approv_timest_reject);
        approveButtonView.setOnClickListener(buttonClickListener);
        rejectButtonView.setOnClickListener(buttonClickListener);
    }

    @Override
    protected void releaseResources() {
        AppUtils.getInstance().removeActivity();
    }

    @Override
    protected void setupNavBar(NavBarLayout navBar) {
        navBar.setTitle(R.string.timesheet);
        navBar.setHomeAsUp(this);
    }

    @Override
    protected boolean needsReceiver() {
        return true;
    }

    /**
     * All four actions are also sent by this class, so this screen reacts to its own broadcasts.
     */
    @Override
    protected void registerFilters(IntentFilter filter) {
        filter.addAction("approve_timesheet_empj_title_img");
        filter.addAction("approve_timesheet_PjEm_title_textCancle");
        filter.addAction("approve_timesheet_data_changed_employee");
        filter.addAction("approve_timesheet_timestprojActivity");
    }

    /**
     * title_img refreshes the rows and hides the nav action, textCancle installs the Cancel
     * action, and either data-change action reloads from the current offset.
     */
    @Override
    protected void onBroadcastReceived(String action, int resultCode, Bundle extras) {
        if (action.equals("approve_timesheet_empj_title_img")) {
            adapter.notifyDataSetInvalidated();
            navBar.hideAction();
        } else if (action.equals("approve_timesheet_PjEm_title_textCancle")) {
            exitSelectMode();
        } else if (action.equals("approve_timesheet_data_changed_employee") || action.equals("approve_timesheet_timestprojActivity")) {
            loadData(docEmp);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reply from the approver picker opened by message 1905: it posts an approve for the
        // current selection with the chosen approver and the saved memo.
        if (requestCode == 10) { // 批准时
            if (data == null) {
                return;
            }
            Bundle extras = data.getExtras(); // 取得传过来的数据Bundle
            ApproverInfo approver = extras.getParcelable("approverInfo");
            nextApprover = approver.getApprover();
            appGroupCode = approver.getAppgroupcode();
            RequestParams params = buildApproveParams(memoText);
            if (baseUrl == null) {
                baseUrl = CookieUtil.getPreferenceValue(
                        ApproveTimestEm_ProjActivity.this,
                        CookieUtil.LoginKeys.loginUrlKey,
                        CookieUtil.LoginKeys.loginUrlKey, MODE_MULTI_PROCESS);
            }
            String url = baseUrl + "/app/tdl/apptsempproj";
            httpClient.asyncPost(handler, params, url, 1860);
        }
        // Posts an approve for a single item: the "reqid" extra is wrapped in a one-element JSON
        // array as projs, and "contents" becomes the memo.
        if (requestCode == 11) { // 批准时
            if (data == null) {
                return;
            }
            Bundle extras = data.getExtras(); // 取得传过来的数据Bundle
            ApproverInfo approver = extras.getParcelable("approverInfo");
            nextApprover = approver.getApprover();
            appGroupCode = approver.getAppgroupcode();
            String curDate = data.getExtras().getString("reqid", "");
            String memo = data.getExtras().getString("contents", "");
            RequestParams params = new RequestParams();
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(curDate);
            params.put("projs", jsonArray.toString());
            params.put("docemp", docEmp);
            params.put("memo", memo);
            params.put("nextapp", nextApprover);
            params.put("appgroupcode", appGroupCode);
            if (baseUrl == null) {
                baseUrl = CookieUtil.getPreferenceValue(
                        ApproveTimestEm_ProjActivity.this,
                        CookieUtil.LoginKeys.loginUrlKey,
                        CookieUtil.LoginKeys.loginUrlKey, MODE_MULTI_PROCESS);
            }
            String url = baseUrl + "/app/tdl/apptsempproj";
            httpClient.asyncPost(handler, params, url, 1860);
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onResume() {
        super.onResume();
        selectAllTextRes = R.string.SelectAll;
        allSelected = false;
    }

    /**
     * Does nothing when no dialog has been created or it is already hidden.
     */
    private synchronized void dismissMemoDialog() {
        if (memoDialog != null && memoDialog.isShowing()) {
            memoDialog.dismiss();
        }
    }

    /**
     * Builds a new memo dialog each time; the dialog cannot be closed by touching outside it, only
     * through OK or Cancel.
     */
    private void showMemoDialog() {
        View memoLayout = View.inflate(this, R.layout.dialog_docdesc, null);
        memoEdit = memoLayout.findViewById(R.id.write_docdes);
        memoOkButton = memoLayout.findViewById(R.id.btn_docdescOk);
        memoCancelButton = memoLayout.findViewById(R.id.btn_docdescCancle);
        memoOkButton.setOnClickListener(buttonClickListener);
        memoCancelButton.setOnClickListener(buttonClickListener);
        memoDialog = new LoadingDialog(this);
        memoDialog.setContentView(memoLayout);
        memoDialog.setCanceledOnTouchOutside(false);
        memoDialog.show();
    }

    /**
     * Clears the append flag and ends the list's load-more indicator.
     */
    private void stopLoadMore() {
        isLoadingMore = false;
        listView.stopLoadMore();
    }

    /**
     * Only the selected elements are removed from items. If items ends up empty, the screen is
     * asked to finish. The adapter is still notified and selectedItems is still cleared after
     * finish() is called.
     */
    private void refreshAfterApprove() {
        Iterator<ApproveTimeSheetProject> it = items.iterator();
        while (it.hasNext()) {
            ApproveTimeSheetProject objs = it.next();
            // Membership is decided by ApproveTimeSheetProject.equals.
            if (selectedItems.contains(objs)) {
                it.remove();
                items.remove(objs);
            }
        }
        if (items.size() == 0) {
            ApproveTimestEm_ProjActivity.this.finish();
        }
        adapter.notifyDataSetChanged();
        selectedItems.clear();
    }

    /**
     * Re-reads the base URL, token and entity from preferences on each call and sends a GET tagged
     * 1857. With offset 50, the query ends in start=50&limit=50.
     */
    private void loadData(String emp) {
        baseUrl = CookieUtil.getPreferenceValue(this, CookieUtil.LoginKeys.loginUrlKey,
                CookieUtil.LoginKeys.loginUrlKey, MODE_MULTI_PROCESS);
        String url = baseUrl + "/app/tdl/tsempprojapps";
        // Of the four stored login values, only "token" is used here.
        Map<String, String> appParameters = CookieUtil.getFourValues(this,
                CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey,
                CookieUtil.LoginKeys.docEmpKey, CookieUtil.LoginKeys.tmFormatKey,
                null, MODE_MULTI_PROCESS);
        String entity = CookieUtil.getPreferenceValue(this, CookieUtil.EntityKeys.entityKey,
                CookieUtil.EntityKeys.entityKey, MODE_MULTI_PROCESS);
        try {
            url += "?token="
                    + URLEncoder.encode(appParameters.get("token"), "utf-8")
                    + "&entity=" + URLEncoder.encode(entity, "utf-8")
                    + "&docemp=" + URLEncoder.encode(emp, "utf-8") + "&start="
                    + URLEncoder.encode(offset + "", "utf-8") + "&limit="
                    + URLEncoder.encode(pageSize + "", "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        httpClient.asyncGet(handler, url, 1857);

    }

    /**
     * Doesn't leave selection mode at once: it installs a Cancel action whose click builds a fresh
     * adapter, hides the bar, clears every long-click flag and broadcasts title_img.
     */
    private void exitSelectMode() {
        navBar.hideAction();
        navBar.setActionText(R.string.cancel, new OnClickListener() {
            @Override
            public void onClick(View v) {
                navBar.showHome();
                adapter = new ApproveProjectAdapter(ApproveTimestEm_ProjActivity.this, items);
                listView.setAdapter(adapter);
                bottomLayout.setVisibility(View.GONE);
                if (items.size() > 0) {
                    for (int i = 0; i < items.size(); i++) {
                        items.get(i).setLongClick(false);
                    }
                }
                Intent intentm = new Intent();
                intentm.setAction("approve_timesheet_empj_title_img");
                LocalBroadcastManager.getInstance(ApproveTimestEm_ProjActivity.this).sendBroadcast(intentm);
            }
        });
    }

    /**
     * Installs a toggle action that marks every entry as selected or unselected and then calls
     * itself, so the label switches between Select All and Unselect All.
     */
    private void updateSelectAllButton() {
        navBar.setActionText(selectAllTextRes, new OnClickListener() {
            ApproveTimeSheetProject item;

            @Override
            public void onClick(View v) {
                if (!allSelected) {
                    for (int i = 0; i < items.size(); i++) {
                        // Reads entries through the list view's adapter by index from 0 up to
                        // items.size() minus 1.
                        item = (ApproveTimeSheetProject) listView.getAdapter().getItem(i);
                        item.setSelected(true);
                        if (!selectedItems.contains(item)) {
                            selectedItems.add(item);
                        }
                    }
                    selectAllTextRes = R.string.UnselectAll;
                    allSelected = true;
                } else {
                    for (int i = 0; i < items.size(); i++) {
                        item = (ApproveTimeSheetProject) listView.getAdapter().getItem(i);
                        item.setSelected(false);
                        if (selectedItems.contains(item)) {
                            selectedItems.remove(item);
                        }
                    }
                    selectAllTextRes = R.string.SelectAll;
                    allSelected = false;
                }
                adapter.notifyDataSetInvalidated();
                updateSelectAllButton();
            }
        });
    }

    /**
     * projs is a JSON array of the selected entries' proj values in selection order, which is an
     * empty array when nothing is selected; no approver fields are sent.
     */
    private RequestParams buildRejectParams(String memo) {
        RequestParams params = new RequestParams();
        JSONArray jsonArray = new JSONArray();
        if (selectedItems.size() > 0) {
            for (int i = 0; i < selectedItems.size(); i++) {
                ApproveTimeSheetProject timesheet = selectedItems.get(i);
                jsonArray.put(timesheet.getProj());
            }
        }
        params.put("projs", jsonArray.toString());
        params.put("docemp", docEmp);
        params.put("memo", memo);
        return params;
    }

    /**
     * Same projs, docemp and memo as the reject parameters, plus nextapp and appgroupcode, which
     * are empty until an approver has been chosen.
     */
    private RequestParams buildApproveParams(String memo) {
        RequestParams params = new RequestParams();
        JSONArray jsonArray = new JSONArray();
        if (selectedItems.size() > 0) {
            for (int i = 0; i < selectedItems.size(); i++) {
                ApproveTimeSheetProject timesheet = selectedItems.get(i);
                jsonArray.put(timesheet.getProj());
            }
        }
        params.put("projs", jsonArray.toString());
        params.put("docemp", docEmp);
        params.put("memo", memo);
        params.put("nextapp", nextApprover);
        params.put("appgroupcode", appGroupCode);
        return params;
    }
}
