/*
 * Shows one timesheet document: a header with its number, description, period, status and total
 * hours, a list of its entries, and bottom buttons that depend on the status. initData reads the
 * entity, token and docemp (taking the last two from the intent when it carries MqttMsg), creates
 * TimesheetDocParseData and calls requestDocInfo. Replies from parseData, RemoteDataLoader,
 * RequestSender and the list adapter arrive as Messages on messageHandler, whose what-code picks
 * the reaction. Case 867 fills the header, list and buttons. Button and menu actions post submit,
 * unsubmit, delete or trail requests whose replies broadcast refresh actions and then finish or
 * return to the main screen. docStatus, signatureFlag, validateFlag, nextApprover and attachments
 * are fields shared between the handler, the buttons and buildParams.
 */
package com.seltenex.view;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.timesheet.adapter.TimeSheetDocDetailAdapter;
import app.approve.ApproveSubmitter;
import app.config.AppConfig;
import app.cache.lookup.ResourceCache;

import com.seltenex.R;
import com.seltenex.activity.expense.SpinnerPopType;
import com.seltenex.activity.expense.TimesheetOptionalFieldDocDetailActivity;
import com.seltenex.clockinout.tool.ToastHelper;
import com.seltenex.controller.ActivityController;
import com.github.clans.fab.FloatingActionMenu;
import com.seltenex.dialog.Approve_TrailBean;
import com.seltenex.leave.model.ApprovesModel;
import com.seltenex.model.ApproverInfo;
import com.seltenex.model.FailureMsgBean;
import com.seltenex.model.TimeSheetDocInfo;
import com.seltenex.model.TimesheetDocParseData;
import com.seltenex.slideViewUtil.SliderListView_timesheeta1;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.LinePathView;
import com.seltenex.tool.RemoteDataLoader;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.TaggedLogger;
import com.seltenex.tool.bottombar.ButtonBar;
import com.seltenex.tool.dialog.PromptDialog;
import com.seltenex.tool.launcher.ActivityLauncher;
import com.seltenex.version.utils.RequestSender;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class TimeSheetDocInfoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Tag under which TaggedLogger records every docinfo, submit and unsubmit request this screen
     * sends.
     */
    private String logTag = "TimeSheetDocInfoActivity";
    private TextView workTimeView;
    private TextView docIdView;
    private TextView descView;
    private TextView dateView;
    private TextView statusView;
    protected boolean isTablet;
    private SliderListView_timesheeta1 docListView;
    private TimeSheetDocDetailAdapter docAdapter = null;
    /**
     * Base address for the docinfo request; loaded from login preferences by requestDocInfo on
     * first use and reused on later reloads.
     */
    public String serverUrl = null;
    private TimesheetDocParseData parseData = null;
    /**
     * Entry rows behind the list. Null until the first case-867 reply, which the submit button
     * checks. Replaced wholesale on each reload, shrunk by removeDocItem, and indexed by list
     * position in onCreateContextMenu.
     */
    private List<TimeSheetDocInfo> docInfos = null;
    protected FloatingActionMenu floatingMenu;
    private String docId = "";
    private String docDesc = "";
    private String beginDate = "";
    private String endDate = "";
    /**
     * Status code of the document; bindDocInfo maps "0" open, "1" pending, "2" approved, "3"
     * posted, "4" partly rejected and "9" rejected to their labels, and updateButtons and onClick
     * branch on the same codes.
     */
    private String docStatus = "";
    /**
     * Approver chosen on the approver screen (request 101) and sent as "nextapp" by buildParams;
     * empty until a choice is made.
     */
    private String nextApprover = "";
    private String timeFormat = null;
    private String dateFormat="";
    protected LinearLayout docTitleLayout;
    protected LinearLayout arrowLayout;
    protected LinearLayout bottomButtonLayout;
    protected ButtonBar bottomButtonBar;
    protected String optionalFields = "";
    /**
     * "0" means the document needs no signature, and "2" means submit is blocked until one is
     * drawn. Set from the doc info, then overwritten by the case-36913 reply.
     */
    protected String signatureFlag;
    /**
     * True when the intent carried MqttMsg. On back and after success the screen then goes to the
     * main screen instead of just finishing.
     */
    protected boolean isFromMqtt = false;
    private String entity = "";
    private String docEmp = "";
    private String token = "";
    /**
     * reqid of the row last long-pressed, captured in onCreateContextMenu and used when its delete
     * menu item is chosen.
     */
    private String selectedReqId = "";
    private ActivityController docController = null;
    private int screenWidth;
    protected String totalWorkTimeLabel;
    protected String hoursLabel;
    protected RequestSender versionUtil;

    /**
     * Looks up the views and wires the button bar to buttonListener. Reads the "dateformat"
     * preference (empty when absent) used for every displayed date. Registers the list for context
     * menus so a long press reaches onCreateContextMenu.
     */
    private void initViews5(){
        workTimeView = (TextView) findViewById(R.id.tv_worktime);
        docIdView = (TextView) findViewById(R.id.tsDocDetail_docid_character);
        descView = (TextView) findViewById(R.id.tsDocDetail_docdesc_character);
        dateView = (TextView) findViewById(R.id.tsDocDetail_docdate_character);
        statusView = (TextView) findViewById(R.id.tsDocDetail_docstatus_character);
        docListView = (SliderListView_timesheeta1) findViewById(R.id.tsDocDetail_listview);
        floatingMenu = (FloatingActionMenu) findViewById(R.id.fam_menu);
        docTitleLayout = (LinearLayout) findViewById(R.id.ll_exp_doctitle);
        arrowLayout = (LinearLayout) findViewById(R.id.ll_jiantou);
        bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        bottomButtonBar = new ButtonBar(TimeSheetDocInfoActivity.this, bottomButtonLayout);
        bottomButtonBar.setListener(buttonListener);
        descView.setOnClickListener(this);
        docListView.setOnItemClickListener(this);
        SharedPreferences configPreference = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);

        dateFormat= configPreference.getString("dateformat","");
        registerForContextMenu(docListView);
    }

    /**
     * 初始化doc
     */
    private void requestDocInfo() {
        // The address is fetched only once; later calls, such as reloads from broadcasts, reuse
        // it.
        if (serverUrl == null ) {
            serverUrl = CookieUtil.getPreferenceValue(this, CookieUtil.LoginKeys.loginUrlKey,
                    CookieUtil.LoginKeys.loginUrlKey, Context.MODE_MULTI_PROCESS);
        }
        // Each value is URL-encoded, so a docid of "A 1" goes out as "docid=A+1". UTF-8 is a
        // charset every Java runtime supports, so the catch is not expected to run.
        String requestUrl = null;
        try {
            /**
             * 设置docinfo url
             */
            requestUrl = (new StringBuilder()).append(serverUrl).append("/app/ts/docinfo?token=")
                    .append(URLEncoder.encode(token, "utf-8")).append("&docemp=")
                    .append(URLEncoder.encode(docEmp, "utf-8")).append("&entity=")
                    .append(URLEncoder.encode(entity, "utf-8")).append("&docid=")
                    .append(URLEncoder.encode(docId, "utf-8")).toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The parsed document comes back asynchronously to messageHandler; case 867 binds it.
        TaggedLogger.getInstance(logTag).info("/app/ts/docinfo docid=" + docId);
        //请求数据
        parseData.parseGet_doc_info(messageHandler, requestUrl, this);
    }

    /**
     * Copies the header fields into the members that updateButtons, openCreateTimesheet, onClick
     * and buildParams read later, then fills the header views.
     */
    private void bindDocInfo(TimeSheetDocInfo docInfo) {
        this.signatureFlag = docInfo.getIssignature();
        docDesc = docInfo.getDocdesc();
        beginDate = docInfo.getBdate();
        endDate = docInfo.getEdate();
        docStatus = docInfo.getStatus();
        optionalFields = docInfo.getSwoptionalfields();
        docIdView.setText(docId);
        // Both ends of the period are formatted with the stored date format and joined with " ~ ".
        dateView.setText(AppUtils.formatDateByIndexOrDefault(TimeSheetDocInfoActivity.this,beginDate,dateFormat) + " ~ " +
                AppUtils.formatDateByIndexOrDefault(TimeSheetDocInfoActivity.this,endDate,dateFormat));
        // The description is only filled when the view is still blank, so a value set by the
        // OptionalFieldDocDetailActivity broadcast survives a reload.
        if (descView.getText().toString().trim().equals("")) {
            descView.setText(docDesc);
        }
        // A status outside these six codes leaves the status text as it was.
        if (docStatus.equals("0")) {
            statusView.setText(ResourceCache.getInstance(this).getString2(
                    R.string.ts_calender_open));
        } else if (docStatus.equals("1")) {
            statusView.setText(ResourceCache.getInstance(this).getString2(
                    R.string.pending));
        } else if (docStatus.equals("2")) {
            statusView.setText(ResourceCache.getInstance(this).getString2(
                    R.string.approved));
        } else if (docStatus.equals("4")) {
            statusView.setText(ResourceCache.getInstance(this).getString2(
                    R.string.ts_part_reject));
        } else if (docStatus.equals("9")) {
            statusView.setText(ResourceCache.getInstance(this).getString2(
                    R.string.ts_reject));
        }else if (docStatus.equals("3")) {
            statusView.setText(ResourceCache.getInstance(this).getString2(R.string.Public_Posted));
        }

        if (docStatus.equals("0") || docStatus.equals("9")) {
            descView.setEnabled(true);
        } else {
            descView.setEnabled(false);
        }
        arrowLayout.setVisibility(LinearLayout.VISIBLE);
        docTitleLayout.setOnClickListener(this);
        // Runs after the status check above, so the description ends disabled for every status;
        // the header row opens the optional-field screen instead.
        descView.setEnabled(false);
        // Relies on setLabels having built both labels; with "8" hours this reads "<total label> 8
        // <hours label>", because each label carries its own space.
        workTimeView.setText(totalWorkTimeLabel + docInfo.getTotalworktime() + hoursLabel);
    }

    /**
     * Rebuilds the bottom bar from docStatus. The numbers passed to addButton are the mark ids
     * buttonListener switches on: 1 submit, 2 delete, 3 trail, 4 unsubmit.
     */
    private void updateButtons(TimeSheetDocInfo docInfo) {
        bottomButtonLayout.removeAllViews();
        // Pending documents can only be withdrawn, and the create button is hidden.
        if (docStatus.equals("1")) {
            floatingMenu.setVisibility(View.GONE);// 隐藏新建
            bottomButtonBar.addButton(R.string.unsubmit, 4, R.drawable.button_unsubmit);
        } else if (docStatus.equals("9")) {
            bottomButtonBar.addButton(R.string.submit, 1, R.drawable.button_submit);
            bottomButtonBar.addButton(R.string.delete, 2, R.drawable.button_delete);
        } else if (docStatus.equals("4")) {//部分拒绝时 只有submit
            bottomButtonBar.addButton(R.string.submit, 1, R.drawable.button_submit);
        }else if (docStatus.equals("2")||"3".equals(docStatus)) {//审批批准后 隐藏新建
            floatingMenu.setVisibility(View.GONE);
        } else {
            bottomButtonBar.addButton(R.string.submit, 1, R.drawable.button_submit);
            bottomButtonBar.addButton(R.string.delete, 2, R.drawable.button_delete);
        }

        // The approval-trail button is added for any status when the doc info has showapptrail
        // "1".
        if (docInfo.getShowapptrail().equals("1")) {
            bottomButtonBar.addButton(R.string.trail_title, 3, R.drawable.button_trail);
        }
    }

    /**
     * Builds the POST body in insertion order. methodFlag 0 (delete) sends only token, docemp,
     * entity and docid. 1 (submit) and 2 (unsubmit) add docdesc, validate and nextapp. Returns
     * null if anything throws.
     */
    private LinkedHashMap buildParams(int methodFlag) {
        LinkedHashMap params = null;
        try {
            params = new LinkedHashMap();
            // For a submit, when signatureFlag is not "0" and a signature has been drawn, the
            // camera file is stored in attachments slot 1; it goes into that field, not into the
            // returned map.
            if (methodFlag == 1
                    && !TextUtils.equals("0", signatureFlag)
                    && LinePathView.hasSignature) {
                attachments[1] = new Pair<>("file", PromptDialog.getInstance()
                        .getCameraFile());
            }
            params.put("token", token);
            params.put("docemp", docEmp);
            params.put("entity", entity);
            params.put("docid", docId);
            if (methodFlag != 0) {
                params.put("docdesc", descView.getText().toString());
                // Carries validateFlag, which case 4373 turns to "0" before resubmitting.
                params.put("validate", this.validateFlag);
                params.put("nextapp", TextUtils.isEmpty(nextApprover) ? "" : nextApprover);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return params;
    }
    /**
     * Body for deleting one entry. Entity, token and docemp are read fresh from preferences rather
     * than from this screen's fields. docid is empty, and the reqid is wrapped in a one-element
     * JSON array, so "R7" becomes ["R7"].
     */
    private LinkedHashMap buildReqParams(String reqid) {
        LinkedHashMap params = new LinkedHashMap();
        Map<String, String> mapkey = CookieUtil.getTwoValues(TimeSheetDocInfoActivity.this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, Context.MODE_MULTI_PROCESS);
        String key = CookieUtil.EntityKeys.entityKey;
        String entity = CookieUtil.getPreferenceValue(TimeSheetDocInfoActivity.this, key,key, Context.MODE_MULTI_PROCESS);
        params.put("entity",entity);
        params.put("docemp",  mapkey.get("docemp"));
        params.put("token", mapkey.get("token"));
        params.put("docid", "");
        try {
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(reqid);
            params.put("reqids", jsonArray.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return params;
    }

    /**
     * 删除本地数据 并更新界面
     * @param bundle
     */
    private void removeDocItem(Bundle bundle){
        String reqid = AppConfig.currentUserId;
        if (bundle != null) {
            reqid = bundle.getString("reqid");
        }
        if (docInfos != null && !TextUtils.isEmpty(reqid)) {
            // Stops after the first match, so the list is not iterated further after it was
            // modified.
            for (int i = 0; i < docInfos.size(); ++i) {
                TimeSheetDocInfo docInfo = docInfos.get(i);
                if (docInfo.getReqid().equals(reqid)) {
                    docInfos.remove(docInfo);
                    // A new adapter is built over the shortened list instead of notifying the old
                    // one.
                    docAdapter = new TimeSheetDocDetailAdapter(TimeSheetDocInfoActivity.this, docInfos, messageHandler);
                    docListView.setAdapter(docAdapter);
                    // Cleared only after a successful match; with no match the stored id remains.
                    AppConfig.currentUserId = null;
                    break;
                }
            }
        }

    }

    /**
     * Returns true; the actions added in registerFilters are exactly the ones onBroadcastReceived
     * branches on.
     */
    @Override
    protected boolean needsReceiver() {
        return true;
    }

    @Override
    protected void registerFilters(IntentFilter filter) {
        filter.addAction("addNew_record_updata_docInfo");
        filter.addAction("update_tsDocInfoActivity");
        filter.addAction("OptionalFieldDocDetailActivity");
        filter.addAction("TIMESHHET_DELETE");
    }

    /**
     * Opens TimeSheetActivity2 in create mode for this document, passing its id, period start and
     * time format with an empty requestDate; called from the floating menu.
     */
    public void openCreateTimesheet() {
        Map<String, String> paramsMap = new HashMap<>();
        String packageName = ".view.TimeSheetActivity2";
        String className = "com.seltenex.view.TimeSheetActivity2";
        paramsMap.put("comeFrom", "ts_docInfo");
        paramsMap.put("tmformat", timeFormat);
        paramsMap.put("requestDate", "");
        paramsMap.put("docbdate", beginDate);
        paramsMap.put("docid", docId);
        paramsMap.put("allowSelectTime", "1");
        paramsMap.put("isCreateNew", "1");
        ActivityLauncher launcher = ActivityLauncher.getInstance();
        Context ctext = this;
        launcher.startActivity(ctext, packageName, className, paramsMap);
    }

    /**
     * Sets the four header captions from ResourceCache and builds the total-hours prefix and
     * suffix, each with one padding space, that bindDocInfo concatenates.
     */
    public void setLabels() {
        TextView idLabel = (TextView) findViewById(R.id.tsDocDetail_docid);
        TextView descLabel = (TextView) findViewById(R.id.tsDocDetail_docdesc);
        TextView dateLabel = (TextView) findViewById(R.id.tsDocDetail_docdate);
        TextView statusLabel = (TextView) findViewById(R.id.tsDocDetail_docstatus);
        idLabel.setText(ResourceCache.getInstance(this).getString2(
                R.string.ts_doc_num));
        descLabel.setText(ResourceCache.getInstance(this).getString2(
                R.string.ts_doc_desc));
        dateLabel.setText(ResourceCache.getInstance(this).getString2(
                R.string.ts_period));
        statusLabel.setText(ResourceCache.getInstance(this).getString2(
                R.string.ts_doc_status));
        totalWorkTimeLabel = ResourceCache.getInstance(this).getString2(R.string.TS_TotalWorkTime) + " ";
        hoursLabel = " " + ResourceCache.getInstance(this).getString2(R.string.Hours);
    }

    @Override
    protected void releaseResources() {

    }

    /**
     * Central dispatcher for every asynchronous reply on this screen; it is also handed to each
     * list adapter. Most cases swallow exceptions, so a payload of the wrong type just skips the
     * dialog or navigation.
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Error reply carrying a message string; also clears the progress indicator before
                // showing it.
                case 4409: {
                    try {
                        TimeSheetDocInfoActivity.this.dismissProgress();
                        if (msg.obj != null) {
                            String errMsg = (String) (msg.obj);
                            CommonUtil.getInstance().showMessageDialog(TimeSheetDocInfoActivity.this,
                                    R.string.error, errMsg, R.string.ok, null, false);
                        }
                    }catch (Exception e){

                    }
                    break;

                }
                case 869: {
                    try {
                        String errMsg = (String) (msg.obj);
                        CommonUtil.getInstance().showMessageDialog(TimeSheetDocInfoActivity.this,
                                R.string.error, errMsg, R.string.ok, null, false);
                    }catch (Exception e){

                    }
                    break;
                }
                // Resubmit request: validateFlag is set to "0" before buildParams(1), so the
                // repeated submit sends validate=0, and it stays "0" for later requests from this
                // screen.
                case 4373: {
                    TimeSheetDocInfoActivity.this.dismissProgress();
                    TimeSheetDocInfoActivity.this.validateFlag = "0";
                    String requestUrl = ServerUrlBuilder.getInstance().buildUrlForToken(TimeSheetDocInfoActivity.this,
                            "/app/ts/submitdoc", "");
                    AppConfig.currentCompanyId = docId;
                    LinkedHashMap params = buildParams(1);
                    TaggedLogger.getInstance(logTag).info("/app/ts/submitdoc docid=" + docId);
                    parseData.parseSubmitDocPost(messageHandler, params, requestUrl, TimeSheetDocInfoActivity.this);
                    break;
                }
                // Outside the MQTT flow, refreshes the document list and calendar elsewhere, then
                // drops the row whose reqid is in AppConfig.currentUserId.
                case 777:
                    if (!TimeSheetDocInfoActivity.this.isFromMqtt) {
                        TimeSheetDocInfoActivity.this.sendLocalBroadcast("docList_update_datas", 0, null);
                        TimeSheetDocInfoActivity.this.sendLocalBroadcast("docList_update_datas_refresh", 0, null);
                        TimeSheetDocInfoActivity.this.sendLocalBroadcast("cal_update_datas", 0, null);
                        removeDocItem(null);
                    } else {
                        TimeSheetDocInfoActivity.this.navigateToMain(TimeSheetDocInfoActivity.this);
                    }
                    break;
                // bindDocInfo runs before the try, so the header still shows if building the list
                // fails. A document without details gets an empty list rather than null.
                case 867: {//解析完成
                    TimeSheetDocInfo docInfo = (TimeSheetDocInfo) msg.obj;
                    bindDocInfo(docInfo);
                    try {
                        docInfos = new ArrayList<TimeSheetDocInfo>();
                        if (null != docInfo.getDetails() && docInfo.getDetails().size() > 0) {
                            docInfos.addAll(docInfo.getDetails());
                        }
                        docAdapter = new TimeSheetDocDetailAdapter(TimeSheetDocInfoActivity.this,
                                docInfos, messageHandler);
                        docListView.setAdapter(docAdapter);
                        TaggedLogger.getInstance(logTag).info("docList-->" + docInfos.size());
                    }catch (Exception e){

                    }
                    updateButtons(docInfo);

                    break;
                }
                // Approval-trail reply; the list is shown through CommonUtil.
                case 4408: {
                    try {
                        Object data = msg.obj;
                        if (data != null) {
                            @SuppressWarnings("unchecked")
                            List<Approve_TrailBean> approveinfos = (List<Approve_TrailBean>) data;
                            CommonUtil.getInstance().showApproveTrail(approveinfos, TimeSheetDocInfoActivity.this);
                        }
                    }catch (Exception e){

                    }
                    break;
                }
                // Sends FRAGMENTPENDING and closes the screen, or returns to main in the MQTT
                // flow.
                case 880: {
                    if (!TimeSheetDocInfoActivity.this.isFromMqtt) {
                        Bundle bundle = new Bundle();
                        bundle.putString("docid", docId);
                        TimeSheetDocInfoActivity.this.sendLocalBroadcast("FRAGMENTPENDING", 0, null);
                        TimeSheetDocInfoActivity.this.finish();
                    } else {
                        TimeSheetDocInfoActivity.this.navigateToMain(TimeSheetDocInfoActivity.this);
                    }
                    break;
                }
                // Reply to the signature check started by the submit button, carrying the required
                // signature flag; a null payload aborts the submit.
                case 36913: {
                    Object obj = msg.obj;
                    if (obj == null) {
                        break;
                    }
                    signatureFlag = (String) obj;
                    // Any flag other than "0" opens the signature dialog, and the submit is sent
                    // from its confirm button.
                    if (!TextUtils.equals("0", signatureFlag)) {
                        PromptDialog.getInstance().showSignature(TimeSheetDocInfoActivity.this,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Flag "2" makes the signature mandatory: confirming
                                        // without a drawing shows a toast and sends nothing. Any
                                        // other non-zero flag lets an unsigned submit through.
                                        if (TextUtils.equals("2", signatureFlag)
                                                && !LinePathView.hasSignature) {
                                            ToastHelper.showShortToast(ResourceCache
                                                    .getInstance(
                                                            TimeSheetDocInfoActivity.this)
                                                    .getString2(
                                                            R.string.Public_ToBeAutograph));
                                            return;
                                        }
                                        String requestUrl = ServerUrlBuilder.getInstance()
                                                .buildUrlForToken(TimeSheetDocInfoActivity.this,
                                                        "/app/ts/submitdoc", "");
                                        AppConfig.currentCompanyId = docId;
                                        LinkedHashMap params = buildParams(1);
                                        TaggedLogger.getInstance(logTag)
                                                .info("/app/ts/submitdoc docid=" + docId);
                                        parseData.parseSubmitDocPost(messageHandler, params,
                                                requestUrl, TimeSheetDocInfoActivity.this);
                                        // The dialog closes after the request is handed to
                                        // parseData.
                                        PromptDialog.getInstance().dismiss();
                                    }
                                }, null, false);
                    } else {
                        String requestUrl = ServerUrlBuilder.getInstance()
                                .buildUrlForDocempFlag(false, TimeSheetDocInfoActivity.this,
                                        "/app/ts/submitdoc", "");
                        AppConfig.currentCompanyId = docId;
                        LinkedHashMap params = buildParams(1);
                        TaggedLogger.getInstance(logTag)
                                .info("/app/ts/submitdoc docid=" + docId);
                        parseData.parseSubmitDocPost(messageHandler, params, requestUrl, TimeSheetDocInfoActivity.this);
                    }
                    break;
                }
                // Approver list reply: opens the picker with the first model's approver groups.
                // The result returns in onActivityResult under code 101. An empty list throws on
                // get(0), which is swallowed, so nothing opens.
                case 870: {
                    try {
                        Object data = msg.obj;
                        @SuppressWarnings("unchecked")
                        List<ApprovesModel> approver = (List<ApprovesModel>) data;
                        Intent intent = new Intent(TimeSheetDocInfoActivity.this, SelectApproverActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) approver.get(0).getAppgroups());
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 101);
                    }catch (Exception e){

                    }
                    break;
                }
                // Failure replies share one dialog that shows FailureMsgBean.getDesc().
                case 871:
                case 881:
                    try {
                        Object data = msg.obj;
                        if (data != null) {
                            FailureMsgBean failureMsgBean = (FailureMsgBean) data;
                            CommonUtil.getInstance().showMessageDialog(TimeSheetDocInfoActivity.this,
                                    R.string.error, failureMsgBean.getDesc(), R.string.ok,
                                    null, false);
                        }
                    }catch (Exception e){

                    }
                    break;
                // Success reply: sends refresh broadcasts, some carrying the docid, and the
                // "TimeSheetDocInfoActivity_Open" action, then closes the screen or goes to main
                // in the MQTT flow.
                case 872:
                    try {
                        if (!TimeSheetDocInfoActivity.this.isFromMqtt) {
                            Bundle bundle = new Bundle();
                            bundle.putString("docid", docId);
                            AppUtils.getInstance().sendLocalBroadcast(TimeSheetDocInfoActivity.this, "docList_update_datas_", 0, bundle);
                            TimeSheetDocInfoActivity.this.sendLocalBroadcast("docList_update_datas", 0, null);
                            AppUtils.getInstance().sendLocalBroadcast(TimeSheetDocInfoActivity.this, "cal_update_datas", 0, bundle);
                            TimeSheetDocInfoActivity.this.sendLocalBroadcast("TimeSheetDocInfoActivity_Open", 0, null);
                            TimeSheetDocInfoActivity.this.finish();
                        } else {
                            TimeSheetDocInfoActivity.this.navigateToMain(TimeSheetDocInfoActivity.this);
                        }
                    }catch (Exception e){

                    }
                    break;
                // Same pattern as 872 with a different mix of bundles, ending in finish or the
                // main screen.
                case 865:
                    try {
                        if (!TimeSheetDocInfoActivity.this.isFromMqtt) {
                            Bundle bundle = new Bundle();
                            bundle.putString("docid", docId);
                            TimeSheetDocInfoActivity.this.sendLocalBroadcast("docList_update_datas", 0, bundle);
                            TimeSheetDocInfoActivity.this.sendLocalBroadcast("docList_update_datas_", 0, bundle);
                            TimeSheetDocInfoActivity.this.sendLocalBroadcast("cal_update_datas", 0, null);
                            TimeSheetDocInfoActivity.this.sendLocalBroadcast("TimeSheetDocInfoActivity_Open", 0, null);
                            TimeSheetDocInfoActivity.this.finish();
                        } else {
                            TimeSheetDocInfoActivity.this.navigateToMain(TimeSheetDocInfoActivity.this);
                        }
                    }catch (Exception e){

                    }
                    break;
                default:
                    break;


            }
            super.handleMessage(msg);
        }
    };
    /**
     * Two attachment slots; buildParams fills slot 1 with the signature camera file.
     */
    Pair<String, File>[] attachments = new Pair[2];
    protected String validateFlag = "1";// 提交时为0 其余操作为1
    /**
     * Handles the bottom bar. The button tag is the SpinnerPopType whose mark id was passed to
     * addButton in updateButtons.
     */
    public ButtonBar.OnButtonClickListener buttonListener = new ButtonBar.OnButtonClickListener() {
        @Override
        public void onButtonClick(View button) {
            SpinnerPopType tag = (SpinnerPopType) button.getTag();
            switch (tag.getMarkId()) {
                // Unsubmit posts buildParams(2), which includes description, validate and nextapp.
                case 4://撤回
                    AppConfig.currentCompanyId = docId;
                    String requestUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(false,
                            TimeSheetDocInfoActivity.this, "/app/ts/unsubmitdoc");
                    LinkedHashMap params = buildParams(2);
                    TaggedLogger.getInstance(logTag).info("/app/ts/unsubmitdoc docid=" + docId);
                    parseData.parseUnsubmitDocPost(messageHandler, params, requestUrl, TimeSheetDocInfoActivity.this);
                    break;
                // The delete request is only sent when the confirm dialog's positive listener
                // fires, and it carries just the identity fields (buildParams(0)).
                case 2://Delete
                    CommonUtil.getInstance().showAlertDialog(TimeSheetDocInfoActivity.this,
                            R.string.tip_delete_cash, R.string.Message, 0, 0, null,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String url = ServerUrlBuilder.getInstance()
                                            .buildUrlForDocempFlag(false,
                                                    TimeSheetDocInfoActivity.this,
                                                    "/app/ts/deletedoc");
                                    AppConfig.currentCompanyId = docId;
                                    LinkedHashMap params = buildParams(0);
                                    parseData.parseDeleteDocPost(messageHandler, params, url, TimeSheetDocInfoActivity.this);

                                }
                            }, false);

                    break;
                // Refuses to submit a document with no entries. Otherwise the submit only starts a
                // signature check, whose case-36913 reply performs the actual POST.
                case 1:
                    if (docInfos == null || docInfos.size() == 0) {
                        CommonUtil.getInstance().showMessageDialog(TimeSheetDocInfoActivity.this,
                                R.string.error, ResourceCache.getInstance(TimeSheetDocInfoActivity.this)
                                        .getString2(R.string.select_submit), R.string.ok, null,
                                false);
                        return;
                    }
                    RemoteDataLoader.getInstance().checkSignature(TimeSheetDocInfoActivity.this,
                            messageHandler, "", docId, ApproveSubmitter.TYPE_TIMESHEET);
                    break;
                // Asks for the approval trail with type "3"; the reply arrives as case 4408.
                case 3://审批记录
                    parseData.requestTrailData(messageHandler, docId, TimeSheetDocInfoActivity.this,"3");
                    break;
                default:
                    break;
            }
        }
    };



    /**
     * Handles the approver picker (101). Null data means no choice and no submit. Otherwise the
     * approver is stored and the submit is repeated with nextapp filled. Every other request code
     * only goes to super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 101) {
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            ApproverInfo approverInfo = data.getExtras().getParcelable("approverInfo");

            // Servers in the 680 or 690 version range return the approver inside the ApproverInfo
            // parcelable; others return it as the "nextappmore" string, with null treated as
            // empty.
            if (CommonUtils.isBgVersion680Range(this)||CommonUtils.isBgVersion690Range(this)){
                nextApprover = approverInfo.getApprover();
            }else{
                nextApprover = bundle.getString("nextappmore") == null ? "" : bundle
                        .getString("nextappmore");
            }
            LinkedHashMap params = buildParams(1);
            String requestUrl = ServerUrlBuilder.getInstance().buildUrlForToken(this, "/app/ts/submitdoc", "");
            parseData.parseSubmitDocPost(messageHandler, params, requestUrl, this);
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Header row (debounced): opens the optional-field screen for this document. stitus_click is 0
     * when the status is open or rejected (editable) and 2 otherwise.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_exp_doctitle:
                if (CommonUtils.isDebounceElapsed()) {
                    Intent intent = new Intent(TimeSheetDocInfoActivity.this, TimesheetOptionalFieldDocDetailActivity.class);
                    intent.putExtra("docid", docId);
                    if ("0".equals(docStatus)||"9".equals(docStatus)) {//可编辑
                        intent.putExtra("stitus_click", 0);
                    }else{
                        intent.putExtra("stitus_click", 2);
                    }
                    startActivity(intent);
                }
                break;
            // The description is enabled only while the document is open ("0").
            case R.id.tsDocDetail_docdesc_character:
                if (docStatus.equals("0")) {
                    descView.setEnabled(true);
                } else {
                    descView.setEnabled(false);
                }
                break;
            default:
                break;

        }

    }

    /**
     * Menu item 7 deletes one entry. Its reqid is stored in AppConfig.currentUserId first, so
     * removeDocItem, called without a bundle as in case 777, knows which row to drop.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getItemId() == 7) {
            AppConfig.currentUserId = selectedReqId;
            String requestUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(false,this, "/app/ts/delete");
            LinkedHashMap params = buildReqParams(selectedReqId);
            versionUtil.sendRequest(this, requestUrl, params, messageHandler);

        }
        return super.onContextItemSelected(item);
    }

    /**
     * Remembers the pressed row's reqid. Only rows with status "0" or "9" get the delete item (id
     * 7); others get an empty menu.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo adapterInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
        TimeSheetDocInfo docInfo = docInfos.get(adapterInfo.position);
        selectedReqId = docInfo.getReqid();
        if ("0".equals(docInfo.getStatus())||"9".equals(docInfo.getStatus())) {//可编辑
            menu.add(0, 7, 0, ResourceCache.getInstance(this).getString2(R.string.delete));
        }
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    /**
     * Opens the tapped entry in TimeSheetActivity2 in edit mode (isCreateNew "0"), with its
     * formatted date, status, reqid and this docid.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
        TimeSheetDocInfo docInfo = (TimeSheetDocInfo) docListView.getAdapter().getItem(position);
        String packageName = ".view.TimeSheetActivity2";
        String className = "com.seltenex.view.TimeSheetActivity2";
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("isCreateNew", "0");
        paramsMap.put("tmformat", timeFormat);
        paramsMap.put("dateStr",AppUtils.formatDateByIndexOrDefault(TimeSheetDocInfoActivity.this,docInfo.getDate(),dateFormat));
        paramsMap.put("status", docInfo.getStatus());
        paramsMap.put("reqid", docInfo.getReqid());
        paramsMap.put("docid", docId);
        ActivityLauncher launcher = ActivityLauncher.getInstance();
        Context ctext = this;
        launcher.startActivity(ctext, packageName, className, paramsMap);


    }

    /**
     * Back returns to the main screen in the MQTT flow and finishes otherwise; the method returns
     * false for every key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (this.isFromMqtt) {
                    TimeSheetDocInfoActivity.this.navigateToMain(this);
                } else {
                    TimeSheetDocInfoActivity.this.finish();
                }
                break;
        }
        return false;
    }




    /**
     * Sets up the views and captions, then wires the floating menu to open a new entry. The menu
     * is closed after each debounced tap.
     */
    @Override
    protected void initViews() {
        initViews5();
        setLabels();
        floatingMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isDebounceElapsed()) {
                    openCreateTimesheet();
                    floatingMenu.close(true);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.timesheetdocdetail_layout;
    }

    /**
     * Preferences are read first so the MQTT intent extras can override entity and docemp.
     * parseData must exist before requestDocInfo, which uses it.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        versionUtil = new RequestSender();
        isTablet = CommonUtil.isOnline(this);
        String key = CookieUtil.EntityKeys.entityKey;
        entity = CookieUtil.getPreferenceValue(this, key, key,Context.MODE_MULTI_PROCESS);
        Map<String, String> mapkey = CookieUtil.getTwoValues(TimeSheetDocInfoActivity.this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey,Context.MODE_MULTI_PROCESS);
        token = mapkey.get("token");
        docEmp = mapkey.get("docemp");
        docController = new ActivityController(this);
        Intent intent = getIntent();
        if (intent != null) {
            docId = intent.getStringExtra("docid");
            boolean mqttMsg = intent.getBooleanExtra("MqttMsg", false);
            isFromMqtt = mqttMsg? true:false;
            if (mqttMsg) {
                entity = intent.getStringExtra("entity");
                docEmp = intent.getStringExtra("docemp");
            }
        }
        parseData = new TimesheetDocParseData(this);
        requestDocInfo();
        // Read after the request is issued; only the TimeSheetActivity2 launches use it.
        timeFormat = CookieUtil.getPreferenceValue(this, CookieUtil.LoginKeys.loginKey,
                CookieUtil.LoginKeys.tmFormatKey, Context.MODE_MULTI_PROCESS);
        screenWidth = this.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The nav bar back icon follows the same rule as the back key: main screen in the MQTT flow,
     * finish otherwise.
     */
    @Override
    protected void setupNavBar(NavBarLayout mNavBarLayout) {
        mNavBarLayout.setTitle(R.string.timesheet_detail);
        mNavBarLayout.setIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFromMqtt) {
                    TimeSheetDocInfoActivity.this.navigateToMain(TimeSheetDocInfoActivity.this);
                } else {
                    TimeSheetDocInfoActivity.this.finish();
                }
            }
        });
    }


    /**
     * New or deleted entries reload the whole document. update_tsDocInfoActivity removes one row
     * by the reqid in its bundle. The optional-field action copies its docdesc, or "" when absent,
     * into the header, and needs a non-null bundle.
     */
    @Override
    protected void onBroadcastReceived(String action, int flag, Bundle data) {
        if (action.equals("addNew_record_updata_docInfo")) {
            requestDocInfo();
        } else  if (action.equals("TIMESHHET_DELETE")){
            requestDocInfo();
        }else if (action.equals("update_tsDocInfoActivity")) {
            removeDocItem(data);
        } else if (action.equals("OptionalFieldDocDetailActivity")) {
            docDesc = data.getString("docdesc", "");
            descView.setText(docDesc);
        }
    }
}
