/*
 * Shows one timesheet document (its number, period, status and description) with its per-day
 * records, and lets the user add or open records, delete a record, and submit, unsubmit or delete
 * the whole document. initData reads the login identity and the docid, then requestDocInfo asks
 * the parser for the document. Each server answer comes back as a numbered message on the handler,
 * which fills the views, shows errors, opens the approver picker, or broadcasts refresh actions
 * and closes the screen. The status code stored by showDocHeader decides which tiles
 * setupActionButtons adds, and each tile's mark id selects the request sent in
 * bottomButtonListener.
 */
package com.seltenex.rm2021.ts;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cache.lookup.ResourceCache;
import app.config.AppConfig;
import com.seltenex.R;
import com.seltenex.activity.expense.SpinnerPopType;
import com.seltenex.controller.ActivityController;
import com.seltenex.model.ApproverInfo;
import com.seltenex.model.FailureMsgBean;
import com.seltenex.model.TimeSheetDocInfo;
import com.seltenex.model.TimesheetDocParseData;
import com.seltenex.slideViewUtil.SliderListView_timesheeta1;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.TaggedLogger;
import com.seltenex.tool.bottombar.TileBar;
import com.seltenex.tool.launcher.ActivityLauncher;
import com.seltenex.version.utils.RequestSender;
import com.seltenex.view.SelectApproverActivity;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class TimeSheetDocInfoActivity2021 extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
    private int screenWidth;
    private SliderListView_timesheeta1 docListView;
    private TextView docIdView;
    private EditText docDescEdit;
    private TextView docDateView;
    private TextView docStatusView;
    private LinearLayout addNewLayout;
    private LinearLayout bottomButtonContainer;
    private String logTag = "TimeSheetDocInfoActivity";
    private TimeSheetDocAdapter docListAdapter = null;
    public String baseUrl = null;
    private TimesheetDocParseData docParser = null;
    private List<TimeSheetDocInfo> docList = null;
    /**
     * Identifies the document for every request; it comes from the "docid" intent extra, and
     * showDocHeader also displays it.
     */
    private String docId = "";
    private String docDesc = "";
    private String beginDate = "";
    private String endDate = "";
    /**
     * Server status code for the document: "0" open, "1" pending, "2" approved, "4" partly
     * rejected, "9" rejected; it drives the header text, the tiles and the editability passed to
     * the optional-field screen.
     */
    private String docStatus = "";
    /**
     * Approver chosen in SelectApproverActivity; buildParams sends it as "nextapp", or an empty
     * string while it is unset.
     */
    private String nextApprover = "";
    private String timeFormat = null;
    /**
     * Index read from the "config" preferences and passed to AppUtils.formatDateByIndexOrDefault;
     * it stays "" if the preference is absent.
     */
    private String dateFormat = "";
    protected String optionalFields = "";
    /**
     * True when the screen was opened with the "MqttMsg" extra; finishing actions then go to the
     * main screen instead of just closing this one.
     */
    protected boolean fromPush = false;
    private String entity = "";
    private String docEmp = "";
    private String token = "";

    protected TileBar bottomButtonBar;
    protected LinearLayout docTitleLayout;
    protected LinearLayout arrowLayout;
    protected LinearLayout bottomButtonLayout;
    protected RequestSender requestSender;
    protected boolean isTablet;
    /**
     * Request id of the row whose context menu was opened last, read when the delete item is
     * chosen.
     */
    private String selectedReqId = "";

    private ActivityController controller = null;
    /**
     * Sent as "validate" on submit; it starts at "1", and the 4373 message sets it to "0" for the
     * resubmit that follows a passed check, where it stays for any later submit from this screen.
     */
    protected String validateFlag = "1";


    /**
     * Receives clicks on the bottom tiles; the tag of each tile is the SpinnerPopType whose mark
     * id was given to addTile in setupActionButtons (1 submit, 2 delete, 4 unsubmit).
     */
    public TileBar.OnTileClickListener bottomButtonListener = new TileBar.OnTileClickListener() {

        @Override
        public void onTileClick(View view) {
            SpinnerPopType tag = (SpinnerPopType) view.getTag();

            switch (tag.getMarkId()) {
                case 1:// 提交
                    // A document with no day records cannot be submitted, so an error dialog is
                    // shown and no request is sent.
                    if (docList == null || docList.size() == 0) {
                        CommonUtil.getInstance().showMessageDialog(TimeSheetDocInfoActivity2021.this, R.string.error,
                                ResourceCache.getInstance(TimeSheetDocInfoActivity2021.this).
                                        getString2(R.string.select_submit),
                                R.string.ok, null, false);
                        return;
                    }
                    String submitUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(false,
                            TimeSheetDocInfoActivity2021.this,
                            "/app/ts/submitdoc");
                    // The docid is put in the shared AppConfig field before each document-level
                    // request (submit, delete, unsubmit).
                    AppConfig.currentCompanyId = docId;
                    // Type 1 adds docdesc, validate and nextapp to the identity fields, so the
                    // current text of the description field is what gets submitted.
                    LinkedHashMap paramss = buildParams(1);
                    TaggedLogger.getInstance(logTag).info(submitUrl);
                    docParser.parseSubmitDocPost(handler, paramss, submitUrl, TimeSheetDocInfoActivity2021.this);

                    break;
                case 2:// 删除
                    // Delete asks for confirmation first; the request is built only inside the
                    // positive-button listener.
                    CommonUtil.getInstance().showAlertDialog(TimeSheetDocInfoActivity2021.this,
                            R.string.tip_delete_cash,
                            R.string.Message, 0, 0, null, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String deleteDocUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(false,
                                            TimeSheetDocInfoActivity2021.this,
                                            "/app/ts/deletedoc");
									AppConfig.currentCompanyId = docId;
                                    // Type 0 sends only token, docemp, entity and docid, since
                                    // deleting needs no description or approver.
                                    LinkedHashMap paramsl = buildParams(0);
                                    docParser.parseDeleteDocPost(handler, paramsl, deleteDocUrl,
                                            TimeSheetDocInfoActivity2021.this);
                                }
                            }, false);
                    break;
                case 4:// 撤回提交
					AppConfig.currentCompanyId = docId;
                    String unsubmitDocUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(false,
                            TimeSheetDocInfoActivity2021.this,
                            "/app/ts/unsubmitdoc");
                    // Type 2 takes the same branch as type 1 in buildParams, so unsubmit also
                    // carries docdesc, validate and nextapp.
                    LinkedHashMap paramsF = buildParams(2);
                    TaggedLogger.getInstance(logTag).info(unsubmitDocUrl);
                    docParser.parseUnsubmitDocPost(handler, paramsF, unsubmitDocUrl, TimeSheetDocInfoActivity2021.this);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Every parser and sender callback lands here on the main thread; msg.what selects the outcome
     * and msg.obj carries the payload, whose type depends on the code.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Success after a single record was deleted: other screens are told to refresh,
                // and the row whose reqid was parked in AppConfig.currentUserId by
                // onContextItemSelected is removed locally, since removeDocItem(null) reads that
                // field.
                case 777:
                    if (!fromPush) {
                        sendLocalBroadcast("docList_update_datas", 0, null);
                        sendLocalBroadcast("docList_update_datas_refresh", 0, null);
                        sendLocalBroadcast("cal_update_datas", 0, null);

                        removeDocItem(null);
                    } else {
                        navigateToMain(TimeSheetDocInfoActivity2021.this);
                    }
                    break;
                // Document-level success: the docid is broadcast so list and calendar screens can
                // update, then this screen closes, or returns to the main screen when opened from
                // a push.
                case 865:
                    try {
                        if (!fromPush) {
                            Bundle bundle = new Bundle();
                            bundle.putString("docid", docId);
                            sendLocalBroadcast("docList_update_datas", 0, bundle);
                            // Unlike 872, this branch sends the bundle with both docList actions
                            // and none with cal_update_datas.
                            sendLocalBroadcast("docList_update_datas_", 0, bundle);
                            sendLocalBroadcast("cal_update_datas", 0, null);
                            sendLocalBroadcast("TimeSheetDocInfoActivity_Open", 0, null);
                            finish();
                        } else {
                            navigateToMain(TimeSheetDocInfoActivity2021.this);
                        }
                    } catch (Exception e) {

                    }
                    break;
                // Same flow as 865, but here docList_update_datas goes out without the bundle and
                // cal_update_datas with it.
                case 872:
                    try {
                        if (!fromPush) {
                            Bundle bundle = new Bundle();
                            bundle.putString("docid", docId);
                            AppUtils.getInstance().sendLocalBroadcast(TimeSheetDocInfoActivity2021.this,
                                    "docList_update_datas_", 0, bundle);
                            sendLocalBroadcast("docList_update_datas", 0, null);
                            AppUtils.getInstance().sendLocalBroadcast(TimeSheetDocInfoActivity2021.this,
                                    "cal_update_datas", 0, bundle);
                            sendLocalBroadcast("TimeSheetDocInfoActivity_Open", 0, null);
                            finish();
                        } else {
                            navigateToMain(TimeSheetDocInfoActivity2021.this);
                        }
                    } catch (Exception e) {

                    }
                    break;
                // Tells the pending list to refresh through the FRAGMENTPENDING action, then
                // closes.
                case 880:
                    if (fromPush) {
                        navigateToMain(TimeSheetDocInfoActivity2021.this);
                    } else {
                        new Bundle().putString("docid", docId);
                        sendLocalBroadcast("FRAGMENTPENDING", 0, null);
                        finish();
                    }
                    break;
                // Document loaded: the header is filled first, because setupActionButtons reads
                // the docStatus that showDocHeader stores.
                case 867:
                    TimeSheetDocInfo info = (TimeSheetDocInfo) msg.obj;
                    showDocHeader(info);
                    try {
                        // 初始化每天details
                        docList = new ArrayList<TimeSheetDocInfo>();
                        docList.addAll(info.getDetails());
                        docListAdapter = new TimeSheetDocAdapter(TimeSheetDocInfoActivity2021.this, docList, handler);
                        docListView.setAdapter(docListAdapter);
                        TaggedLogger.getInstance(logTag).info("docList-->" + docList.size());
                    } catch (Exception e) {
                    }
                    setupActionButtons(info);
                    break;
                case 869:
                    try {
                        // Here msg.obj is a plain error string; for 871 and 881 it is a
                        // FailureMsgBean whose description is shown.
                        String error = (String) msg.obj;
                        CommonUtil.getInstance().showMessageDialog(TimeSheetDocInfoActivity2021.this, R.string.error,
                                error, R.string.ok, null, false);
                    } catch (Exception e) {

                    }
                    break;
                case 871:
                case 881:
                    try {
                        if (msg.obj != null) {
                            String error = ((FailureMsgBean) msg.obj).getDesc();
                            CommonUtil.getInstance().showMessageDialog(TimeSheetDocInfoActivity2021.this, R.string.error,
                                    error, R.string.ok, null, false);
                        }
                    } catch (Exception e) {

                    }
                    break;
                case 870:
                    try {
                        // Server asks for an approver; with a non-empty list the picker opens with
                        // request code 101, and onActivityResult then resends the submit with the
                        // chosen approver. An empty list does nothing.
                        List approverList = (List) msg.obj;
                        if (approverList.size() > 0) {
                            Intent intent = new Intent(TimeSheetDocInfoActivity2021.this,
                                    SelectApproverActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putParcelableArrayList("data", (ArrayList) approverList);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 101);
                        }
                    } catch (Exception e) {

                    }
                    break;
                // Approval trail rows requested by the nav-bar action are shown in a dialog, but
                // only when a list arrived.
                case 4408:
                    try {
                        if (msg.obj != null) {
                            List approlist = (List) msg.obj;
                            CommonUtil.getInstance().showApproveTrail(approlist, TimeSheetDocInfoActivity2021.this);
                        }
                    } catch (Exception e) {

                    }
                    break;
                case 4409:
                    try {
                        // The progress indicator is dismissed before the error is checked, so it
                        // closes even when msg.obj is null.
                        dismissProgress();
                        String error = (String) msg.obj;
                        if (msg.obj != null) {
                            CommonUtil.getInstance().showMessageDialog(TimeSheetDocInfoActivity2021.this, R.string.error,
                                    error, R.string.ok, null, false);
                        }
                    } catch (Exception e) {

                    }
                    break;
                // The server's check passed, so the same submit is sent again with validate "0".
                case 4373:// 校验成功继续提交
                    dismissProgress();
                    validateFlag = "0";
                    String submitUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(false,
                            TimeSheetDocInfoActivity2021.this,
                            "/app/ts/submitdoc");
					AppConfig.currentCompanyId = docId;
                    LinkedHashMap paramss = buildParams(1);
                    TaggedLogger.getInstance(logTag).info(submitUrl);
                    docParser.parseSubmitDocPost(handler, paramss, submitUrl, TimeSheetDocInfoActivity2021.this);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Finds the header and list views, wires the click listeners, and reads the date format index;
     * initViews calls it before setLabels.
     */
    private void bindViews() {
        docIdView = (TextView) findViewById(R.id.tsDocDetail_docid_character);
        docDescEdit = (EditText) findViewById(R.id.tsDocDetail_docdesc_character);
        docDateView = (TextView) findViewById(R.id.tsDocDetail_docdate_character);
        docStatusView = (TextView) findViewById(R.id.tsDocDetail_docstatus_character);
        docListView = (SliderListView_timesheeta1) findViewById(R.id.tsDocDetail_listview);
        addNewLayout = (LinearLayout) findViewById(R.id.tsDocDetail_ll_addNew);
        bottomButtonContainer = (LinearLayout) findViewById(R.id.tsDocDetail_ll_bottomButton);

        docTitleLayout = (LinearLayout) findViewById(R.id.ll_exp_doctitle);
        arrowLayout = (LinearLayout) findViewById(R.id.ll_jiantou);
        bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);

        // The tile bar draws into bottomButtonLayout and reports clicks to bottomButtonListener.
        bottomButtonBar = new TileBar(this, bottomButtonLayout);
        bottomButtonBar.setListener(bottomButtonListener);

        addNewLayout.setOnClickListener(this);
        docDescEdit.setOnClickListener(this);
        docListView.setOnItemClickListener(this);
        SharedPreferences config = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = config.getString("dateformat", "");
        // long press a record to delete it
        registerForContextMenu(docListView);

    }

    /**
     * Builds a GET URL from the stored login URL plus the URL-encoded token, docemp, entity and
     * docid, and hands it to the parser, which reports back on the handler (867 on success).
     */
    private void requestDocInfo() {

        // baseUrl is loaded lazily from the login preferences and kept for later calls, including
        // onActivityResult.
        if (baseUrl == null) {
            baseUrl = CookieUtil.getPreferenceValue(this, CookieUtil.LoginKeys.loginUrlKey,
                    CookieUtil.LoginKeys.loginUrlKey, Context.MODE_MULTI_PROCESS);
        }

        String urlString = null;
        try {
            urlString = baseUrl + "/app/ts/docinfo?" + "token="
                    + java.net.URLEncoder.encode(this.token, "utf-8") + "&docemp="
                    + java.net.URLEncoder.encode(this.docEmp, "utf-8") + "&entity="
                    + java.net.URLEncoder.encode(this.entity, "utf-8") + "&docid="
                    + java.net.URLEncoder.encode(this.docId, "utf-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Only the path is logged, not the query that carries the token.
        TaggedLogger.getInstance(logTag).info(baseUrl + "/app/ts/docinfo");
        docParser.parseGet_doc_info(handler, urlString, this);
    }

    /**
     * Copies the loaded document's header values into fields and views; docStatus set here is
     * later read by setupActionButtons, onClick and the context-menu logic.
     */
    private void showDocHeader(TimeSheetDocInfo info) {
        docDesc = info.getDocdesc();
        beginDate = info.getBdate();
        endDate = info.getEdate();
        docStatus = info.getStatus();
        optionalFields = info.getSwoptionalfields();

        docIdView.setText(docId);
        // The period shows as the two formatted dates joined by " ~ ", for example "begin ~ end"
        // in the format chosen by dateFormat.
        docDateView.setText(AppUtils.formatDateByIndexOrDefault(this, beginDate, dateFormat) + " ~ "
                + AppUtils.formatDateByIndexOrDefault(this, endDate, dateFormat));
        // The description from the server is written only when the field is blank, so a reload
        // does not overwrite text already in it, such as text set by the
        // OptionalFieldDocDetailActivity broadcast.
        if (docDescEdit.getText().toString().trim().equals("")) {
            docDescEdit.setText(docDesc);
        }

        // Codes other than 0, 1, 2, 4 and 9 leave the status text unchanged.
        if (docStatus.equals("0")) {
            docStatusView.setText(ResourceCache.getInstance(this).getString2(R.string.ts_calender_open));
        } else if (docStatus.equals("1")) {
            docStatusView.setText(ResourceCache.getInstance(this).getString2(R.string.pending));
        } else if (docStatus.equals("2")) {
            docStatusView.setText(ResourceCache.getInstance(this).getString2(R.string.approved));
        } else if (docStatus.equals("4")) {
            docStatusView.setText(ResourceCache.getInstance(this).getString2(R.string.ts_part_reject));
        } else if (docStatus.equals("9")) {
            docStatusView.setText(ResourceCache.getInstance(this).getString2(R.string.ts_reject));
        }
        if (!docStatus.equals("0") && !docStatus.equals("9")) {
            docDescEdit.setEnabled(false);
        } else {
            docDescEdit.setEnabled(true);
        }
        // Showing the arrow and making the title row clickable lets the user open the
        // optional-field detail screen through onClick.
        arrowLayout.setVisibility(View.VISIBLE);
        docTitleLayout.setOnClickListener(this);
        // This runs last, so the field ends up disabled whatever the status branch above set.
        docDescEdit.setEnabled(false);
    }

    /**
     * Chooses the bottom tiles from docStatus: pending ("1") gets unsubmit only and hides the
     * add-new row, rejected ("9") gets submit and delete, partly rejected ("4") gets submit only,
     * approved ("2") hides the whole button container, and any other code, including "0", gets
     * submit and delete.
     */
    private void setupActionButtons(final TimeSheetDocInfo info) {
        // Existing tiles are cleared first, because each 867 reload calls this method again and
        // would otherwise stack duplicate tiles.
        bottomButtonLayout.removeAllViews();
        if (docStatus.equals("1")) {
            addNewLayout.setVisibility(View.GONE);
            bottomButtonBar.addTile(R.string.unsubmit, 4, 0, R.color.White, 0);
        } else if (docStatus.equals("9")) {
            bottomButtonBar.addTile(R.string.submit, 1, 0, R.color.White, 0);
            bottomButtonBar.addTile(R.string.delete, 2, 0, R.color.White, 0);
        } else if (docStatus.equals("4")) {
            bottomButtonBar.addTile(R.string.submit, 1, 0, R.color.White, 0);
        } else if (docStatus.equals("2")) {
            bottomButtonContainer.setVisibility(View.GONE);
        } else {
            bottomButtonBar.addTile(R.string.submit, 1, 0, R.color.White, 0);
            bottomButtonBar.addTile(R.string.delete, 2, 0, R.color.White, 0);
        }
        // The trail action appears only when the server sends showapptrail "1"; its result arrives
        // as message 4408 or 4409.
        if (info.getShowapptrail().equals("1")) {
            navBar.setActionText(R.string.trail_title, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    docParser.requestTrailData(handler, docId, TimeSheetDocInfoActivity2021.this,"3");
                }
            });
        }
    }

    /**
     * Builds the form for document-level posts; type 0 (delete) sends the four identity fields,
     * and any other type (1 submit, 2 unsubmit) also sends docdesc, validate and nextapp, in
     * insertion order. It returns null if building throws.
     */
    private LinkedHashMap buildParams(int type) {
        LinkedHashMap paramsMap = new LinkedHashMap();
        try {
            paramsMap.put("token", token);
            paramsMap.put("docemp", docEmp);
            paramsMap.put("entity", entity);
            paramsMap.put("docid", docId);
            if (type != 0) {
                paramsMap.put("docdesc", docDescEdit.getText().toString());
                paramsMap.put("validate", validateFlag);
                paramsMap.put("nextapp", (TextUtils.isEmpty(nextApprover) ? "" : nextApprover));

            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return paramsMap;
    }

    /**
     * Builds the form for deleting one record: entity, docemp and token are read fresh from
     * preferences, docid is sent empty, and the record id goes in a one-element JSON array, so
     * reqId "A7" gives reqids ["A7"]. It returns null if building throws.
     */
    private LinkedHashMap buildDeleteParams(String reqId) {
        LinkedHashMap formparams = new LinkedHashMap();
        Map user = CookieUtil.getTwoValues(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey,
                CookieUtil.LoginKeys.docEmpKey, Context.MODE_MULTI_PROCESS);
        formparams.put("entity", CookieUtil.getPreferenceValue(this, CookieUtil.EntityKeys.entityKey,
                CookieUtil.EntityKeys.entityKey, Context.MODE_MULTI_PROCESS));
        formparams.put("docemp", user.get("docemp"));
        formparams.put("token", user.get("token"));
        formparams.put("docid", "");
        try {
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(reqId);
            formparams.put("reqids", jsonArray.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return formparams;

    }

    /**
     * Removes the first row whose reqid matches, taking the id from the bundle's "reqid" when a
     * bundle is given and from AppConfig.currentUserId otherwise; it does nothing when there is no
     * list or the id is empty.
     */
    private void removeDocItem(Bundle bundle) {
        String reqId = AppConfig.currentUserId;
        if (bundle != null) {
            reqId = bundle.getString("reqid");
        }
        if (docList != null && !TextUtils.isEmpty(reqId)) {
            for (int i = 0; i < docList.size(); i++) {
                TimeSheetDocInfo docInfo = docList.get(i);
                // The loop returns right after the removal, so removing while indexing the list
                // cannot skip or overrun elements.
                if (docInfo.getReqid().equals(reqId)) {
                    docList.remove(docInfo);
                    docListAdapter = new TimeSheetDocAdapter(this, docList, handler);
                    docListView.setAdapter(docListAdapter);
                    // The shared id is cleared after a match so a later removeDocItem(null) cannot
                    // remove a second row with a stale id.
                    AppConfig.currentUserId = null;
                    return;
                }
            }
        }
    }

    @Override
    protected boolean needsReceiver() {
        return true;
    }

    /**
     * These actions must match the ones checked in onBroadcastReceived; an action added only here
     * would be received and then ignored.
     */
    @Override
    protected void registerFilters(IntentFilter filter) {
        filter.addAction("addNew_record_updata_docInfo");
        filter.addAction("update_tsDocInfoActivity");
        filter.addAction("OptionalFieldDocDetailActivity");
        filter.addAction("TIMESHHET_DELETE");

    }

    /**
     * Opens the record editor for a new entry, starting at the document's begin date, with time
     * selection allowed.
     */
    public void openTimeSheetEditor() {
        Map<String, String> formparams = new HashMap<String, String>();
        formparams.put("comeFrom", "ts_docInfo");
        // timeFormat is null until initData has read it from preferences.
        formparams.put("tmformat", timeFormat);
        formparams.put("requestDate", beginDate);
        formparams.put("docid", docId);
        formparams.put("allowSelectTime","1");
        formparams.put("isCreateNew","1");
		ActivityLauncher.getInstance().startActivity(this, ".view.TimeSheetActivity2",
				"com.seltenex.rm2021.ts.TimeSheetActivity2_2021", formparams);
    }

    public void setLabels() {

        TextView docId = (TextView) findViewById(R.id.tsDocDetail_docid);
        TextView docDesc = (TextView) findViewById(R.id.tsDocDetail_docdesc);
        TextView docDate = (TextView) findViewById(R.id.tsDocDetail_docdate);
        TextView docStatus = (TextView) findViewById(R.id.tsDocDetail_docstatus);

        docId.setText(ResourceCache.getInstance(this).getString2(R.string.ts_doc_num));
        docDesc.setText(ResourceCache.getInstance(this).getString2(R.string.ts_doc_desc));
        docDate.setText(ResourceCache.getInstance(this).getString2(R.string.ts_period));
        docStatus.setText(ResourceCache.getInstance(this).getString2(R.string.ts_doc_status));
    }

    @Override
    protected void releaseResources() {

    }

    /**
     * Request code 101 comes from the 870 approver picker; a cancelled pick (null data) returns
     * early without submitting and without reaching super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 回调得到nextapp
        if (requestCode == 101) {
            if (data == null) {
                return;
            }
            //选中的审批人
            Bundle mBundle = data.getExtras();
            ApproverInfo approverInfo = mBundle.getParcelable("approverInfo");
            // The chosen approver is stored before buildParams runs, so this submit carries it as
            // "nextapp".
            nextApprover = approverInfo.getApprover();
            LinkedHashMap paramsss = buildParams(1);
            if (baseUrl == null) {
                baseUrl = CookieUtil.getPreferenceValue(this, CookieUtil.LoginKeys.loginUrlKey,
                        CookieUtil.LoginKeys.loginUrlKey, Context.MODE_MULTI_PROCESS);
            }
            // The submit URL is built directly from the stored login URL here, instead of through
            // ServerUrlBuilder as the tile and 4373 paths do.
            String baseUrl1 = baseUrl + "/app/ts/submitdoc";
            docParser.parseSubmitDocPost(handler, paramsss, baseUrl1, TimeSheetDocInfoActivity2021.this);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tsDocDetail_ll_addNew:
                // open to add new record
                if (CommonUtils.isDebounceElapsed()){
                    openTimeSheetEditor();
                }
                break;
            case R.id.tsDocDetail_docdesc_character:
                // The description field is enabled on tap only for open ("0") documents.
                if (docStatus.equals("0")) {
                    docDescEdit.setEnabled(true);
                } else {
                    docDescEdit.setEnabled(false);
                }
                break;
            case R.id.ll_exp_doctitle:
                if (CommonUtils.isDebounceElapsed()){
                    Intent intent = new Intent(this, TimesheetOptionalFieldDocDetailActivity2021.class);
                    intent.putExtra("docid", docId);
                    // The optional-field screen gets stitus_click 2 for any status except 0 and 9,
                    // and 0 for those two, the same two statuses that showDocHeader treats as
                    // editable.
                    if (!"0".equals(docStatus) &&
                            !"9".equals(docStatus)) {
                        intent.putExtra("stitus_click", 2);
                    } else {
                        intent.putExtra("stitus_click", 0);
                    }
                    startActivity(intent);
                }

                break;
            default:
                break;
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Item id 7 is the delete entry added in onCreateContextMenu.
            case 7:// delete
                // The selected reqid is parked in the shared AppConfig field so the 777 success
                // message can find and remove that row.
                AppConfig.currentUserId = this.selectedReqId;
                String deleteUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(false,
                        TimeSheetDocInfoActivity2021.this, "/app/ts/delete");
                LinkedHashMap formparamsLs = buildDeleteParams(selectedReqId);
                requestSender.sendRequest(TimeSheetDocInfoActivity2021.this, deleteUrl, formparamsLs, handler);
                break;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Runs on long press (the list was registered in bindViews) and records the pressed row's
     * reqid; the delete item is offered only for rows with status 0 or 9, so other rows get an
     * empty menu.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        TimeSheetDocInfo pendingInfo = docList.get(info.position);
        selectedReqId = pendingInfo.getReqid();
        if ("0".equals(pendingInfo.getStatus())
                || "9".equals(pendingInfo.getStatus())) {
            menu.add(0, 7, 0,
                    ResourceCache.getInstance(this).getString2(R.string.delete));
        }
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the editor for an existing record, passing its status and reqid, with its date
        // formatted by the same index as the header.
        TimeSheetDocInfo tsInfo = (TimeSheetDocInfo) docListView.getAdapter().getItem(position);
        Map<String, String> formparams = new HashMap<String, String>();
        formparams.put("isCreateNew", "0");
        formparams.put("tmformat", timeFormat);
        formparams.put("dateStr",
                AppUtils.formatDateByIndexOrDefault(this, tsInfo.getDate(), dateFormat));
        formparams.put("status", tsInfo.getStatus());
        formparams.put("reqid", tsInfo.getReqid());
        formparams.put("docid", docId);
		ActivityLauncher.getInstance().startActivity(this, ".view.TimeSheetActivity2",
				"com.seltenex.rm2021.ts.TimeSheetActivity2_2021", formparams);
    }

    /**
     * Back returns to the main screen for push-opened documents and finishes otherwise; super is
     * never called, so no key gets the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (fromPush) {
                    navigateToMain(TimeSheetDocInfoActivity2021.this);
                } else {
                    finish();
                }
                return false;

        }
        return false;
    }

    @Override
    protected void initViews() {
        bindViews();
        setLabels();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.timesheetdocdetail_layout2021;
    }

    /**
     * Order matters: the login identity is read from preferences first, the intent then sets docid
     * and, for push-opened screens, replaces entity and docemp, and docParser is created before
     * requestDocInfo uses it.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        requestSender = new RequestSender();
        isTablet = CommonUtil.isOnline(TimeSheetDocInfoActivity2021.this);
        entity = CookieUtil.getPreferenceValue(this, CookieUtil.EntityKeys.entityKey,
                CookieUtil.EntityKeys.entityKey, Context.MODE_MULTI_PROCESS);
        Map<String, String> user = CookieUtil.getTwoValues(this, CookieUtil.LoginKeys.loginKey,
                CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, Context.MODE_MULTI_PROCESS);
        token = user.get("token");
        docEmp = user.get("docemp");
        controller = new ActivityController(TimeSheetDocInfoActivity2021.this);
        Intent intent = getIntent();
        if (intent != null) {
            docId = intent.getStringExtra("docid");
            // The "MqttMsg" extra marks the screen as opened from a push message; that case also
            // brings its own entity and docemp.
            fromPush = intent.getBooleanExtra("MqttMsg", false);
            if (fromPush) {
                entity = intent.getStringExtra("entity");
                docEmp = intent.getStringExtra("docemp");
            }
        }
        docParser = new TimesheetDocParseData(TimeSheetDocInfoActivity2021.this);
        requestDocInfo();
        // timeFormat is read after the request starts, but the result arrives later as a handler
        // message, and it is needed only once the user opens the editor.
        timeFormat = CookieUtil.getPreferenceValue(this,
                CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tmFormatKey, Context.MODE_MULTI_PROCESS);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
    }


    @Override
    protected void setupNavBar(NavBarLayout navBar) {
        navBar.setTitle(R.string.timesheet_detail);
        navBar.setIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fromPush) {
                    navigateToMain(TimeSheetDocInfoActivity2021.this);
                } else {
                    finish();
                }

            }
        });
    }

    /**
     * A new or deleted record reloads the whole document, an update removes the row named by the
     * bundle's "reqid", and the optional-field screen sends back a new description, defaulting to
     * "".
     */
    @Override
    protected void onBroadcastReceived(String action, int type, Bundle b) {
        if (action.equals("addNew_record_updata_docInfo") || action.equals("TIMESHHET_DELETE")) {
            requestDocInfo();
        } else if (action.equals("update_tsDocInfoActivity")) {
            removeDocItem(b);
        } else if (action.equals("OptionalFieldDocDetailActivity")) {
            docDesc = b.getString("docdesc", "");
            docDescEdit.setText(docDesc);
        }
    }

}
