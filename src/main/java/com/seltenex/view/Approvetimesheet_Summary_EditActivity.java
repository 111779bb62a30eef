/*
 * Shows one timesheet approval document to the approver and lets them approve, reject, transfer,
 * countersign or view its trail. initData reads login values and intent extras through initParams,
 * then loadDocInfo asks parseData to fetch the document, passing it the handler for its replies.
 * The handler's cases bind the header through bindDocInfo, which also builds the bottom buttons,
 * and load the rows through setupListAdapter. Button taps reach clickListener, which switches on
 * each button's mark id. selectedList is shared with the adapter and holds the rows that approve,
 * reject and transfer act on. After a success, removeSelectedItems drops those rows, then either
 * refreshes the list or leaves the screen, broadcasting "apts_s_edit".
 */
package com.seltenex.view;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.cache.lookup.ResourceCache;
import app.timesheet.adapter.SummaryEditAdapter;
import app.approve.ApproveSubmitter;
import app.approve.TransferHelper;
import app.event.ApproveEvent;
import app.config.AppConfig;
import app.countersign.CountersignConstants;
import app.countersign.network.CountersignRequester;
import app.pr.lookup.PrNetwork;
import ui.popup.ListPopup;

import com.seltenex.R;
import com.seltenex.activity.expense.SpinnerPopType;
import com.seltenex.activity.expense.TimesheetOptionalFieldDocDetailActivity;
import com.seltenex.clockinout.tool.ToastHelper;
import com.seltenex.countersignlist.activity.CountersignlistActivity;
import com.seltenex.model.ApproveTimesheet_Summary_ParseData;
import com.seltenex.model.ApproveTimesheet_Summary_bean;
import com.seltenex.model.ApproveTimesheet_summary_editbean;
import com.seltenex.model.FailureMsgBean;
import com.seltenex.model.home.HomeImageBean;
import com.seltenex.purchaser.RollBackInfoModel;
import com.seltenex.purchaser.RollBackListActivity;
import com.seltenex.purchaser.RollBackRequest;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.LinePathView;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.bottombar.ButtonBar;
import com.seltenex.tool.dialog.PromptDialog;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

/**
 * Receives taps on the document header through onClick and approval results from ApproveSubmitter
 * through onApproved.
 */
public class Approvetimesheet_Summary_EditActivity extends BaseActivity implements View.OnClickListener, ApproveSubmitter.ApproveCallback {

    private ListView listView;
    private SummaryEditAdapter adapter;
    /**
     * Rows of the document, set by handler message 4384; stays null until then, which is why the
     * approve and reject checks and the handler test it for null.
     */
    private List<ApproveTimesheet_summary_editbean> timesheetList;
    /**
     * Created in initData and handed to each new adapter, which shares the same list object. Holds
     * the same row objects as timesheetList, so removeSelectedItems can remove them by equality.
     */
    private List<ApproveTimesheet_summary_editbean> selectedList;

    private CommonUtil dialogManager;
    private PromptDialog popupHelper;
    protected ApproveSubmitter approveSubmitter;
    private CountersignRequester endorseHelper;
    private PrNetwork approveRequestHelper;
    private TransferHelper transferRequester;

    private TextView numberView;
    private TextView employeeView;
    private TextView dateRangeView;
    private TextView workTimeView;
    protected TextView docDescLabel;
    protected TextView docDescView;

    private ApproveTimesheet_Summary_ParseData parseData;
    protected ButtonBar bottomButtonBar;

    protected LinearLayout docTitleLayout;
    protected LinearLayout arrowLayout;
    protected LinearLayout bottomButtonLayout;

    private String dateFormat;
    /**
     * Read from the reject-comment preferences; in the Reject button handling, "1" and "2" pick
     * between a confirm prompt and an error prompt when no memo has been entered.
     */
    protected String approveType = "";
    private String isSignature;
    /**
     * Last text taken from a prompt dialog and sent as the memo. Because it keeps its value, a
     * memo entered earlier skips the reject prompts.
     */
    private String signature;
    private String docId;
    private String docEmpParam;
    private String docEmpNo = "";
    private String tid = "";
    /**
     * Set from the header, defaulting to "1". Only when it is "1" are the reqids of the selected
     * rows sent with approve, reject and transfer; otherwise an empty list or array is sent.
     */
    private String tsWfBy;
    protected boolean signatureEnabled;
    private Map<String, String> tokenParams;
    private String entity;
    protected String optionalFields = "";
    protected String token = "";
    protected String approverDocEmp = "";
    /**
     * True when the intent extra "MqttMsg" is true. In that case approver and entity come from the
     * intent, and leaving the screen goes through navigateToMain instead of finish.
     */
    protected boolean isMqtt = false;
    private String reqId;
    /**
     * Id picked in the transfer picker, stored by onActivityResult and cleared by onDataSynEvent
     * after a transfer; an empty value blocks the transfer post.
     */
    private String transferTo = "";
    private String subEmpType;
    private String subUseProj;
    private String pmFlag;
    private String endorseFlag;
    private String allowCountersign;

    protected String totalWorkTimePrefix;
    protected String totalWorkTimeSuffix;
    private String plusSign;
    private String todoAction;

    protected List<ApproveTimesheet_Summary_bean> summaryList = new ArrayList<>();
    /**
     * Buttons beyond the first three when five or more exist; shown by the More popup and rebuilt
     * on every bindDocInfo.
     */
    private ArrayList<HomeImageBean> moreItems = new ArrayList<>();

    /**
     * Created on the main thread while the activity is constructed, so every case runs on the UI
     * thread. Each case casts msg.obj to the type its sender puts there. Most cases are wrapped in
     * try/catch, so an unexpected payload is dropped rather than crashing the screen.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // Header of the document. docId is replaced by the server value, or "" when that
                // value is null, before bindDocInfo shows it in the number view.
                case 4864:
                    try {
                        if (msg.obj != null) {
                            ApproveTimesheet_summary_editbean bean = (ApproveTimesheet_summary_editbean) msg.obj;
                            if (bean == null) return;
                            docId = (bean.getDocid() == null) ? "" : bean.getDocid();
                            bindDocInfo(bean);
                        }
                    } catch (Exception ignored) {
                    }
                    break;

                // Row list. An empty list leaves the current adapter in place.
                case 4384:
                    try {
                        if (msg.obj != null) {
                            timesheetList = (List<ApproveTimesheet_summary_editbean>) msg.obj;
                            if (timesheetList.size() != 0) {
                                setupListAdapter(timesheetList);
                            }
                        }
                    } catch (Exception ignored) {
                    }
                    break;

                // Sends the rejection again with notcheck "true", reusing the current memo and
                // selection.
                case 2307:
                    rejectTimesheet("true");
                    break;

                case 4377:
                    try {
                        if (timesheetList != null) {
                            removeSelectedItems();
                        }
                    } catch (Exception ignored) {
                    }
                    break;

                case 4871:
                    sendRefreshBroadcast();
                    finish();
                    break;

                // Trail entries, shown in a dialog by CommonUtil.
                case 4408:
                    try {
                        if (msg.obj != null) {
                            List trailList = (List) msg.obj;
                            CommonUtil.getInstance().showApproveTrail(trailList, Approvetimesheet_Summary_EditActivity.this);
                        }
                    } catch (Exception ignored) {
                    }
                    break;

                // Error text that arrives as a plain String.
                case 4409:
                    try {
                        if (msg.obj != null) {
                            String desc = (String) msg.obj;
                            CommonUtil.getInstance().showMessageDialog(Approvetimesheet_Summary_EditActivity.this,
                                    R.string.error, desc, R.string.ok, null, false);
                        }
                    } catch (Exception ignored) {
                    }
                    break;

                // Error text that arrives wrapped in a FailureMsgBean.
                case 2087:
                    try {
                        String desc = ((FailureMsgBean) msg.obj).getDesc();
                        CommonUtil.getInstance().showMessageDialog(Approvetimesheet_Summary_EditActivity.this,
                                R.string.error, desc, R.string.ok, null, false);
                    } catch (Exception ignored) {
                    }
                    break;

                // Rollback info requested by loadRollbackInfo, because PrNetwork was built with
                // this handler. An empty swrollback asks for a comment, then rejects with notcheck
                // "false". Otherwise RollBackListActivity opens with the selected reqids, and its
                // "RollBackListActivity" broadcast later closes this screen.
                case 108:
                    if (msg.obj != null) {
                        RollBackInfoModel rollBackInfo = (RollBackInfoModel) msg.obj;
                        String swrollback = rollBackInfo.getSwrollback();
                        if (TextUtils.isEmpty(swrollback)) {
                            PromptDialog.getInstance().showEditDialog(Approvetimesheet_Summary_EditActivity.this, "", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    signature = PromptDialog.getInstance().getContent();
                                    rejectTimesheet("false");
                                    PromptDialog.getInstance().dismiss();
                                }
                            }, null, false);
                        } else {
                            // Collects the reqid of each selected row, in selection order.
                            List<String> signatureList = new ArrayList<>();
                            for (ApproveTimesheet_summary_editbean b : selectedList) {
                                signatureList.add(b.getReqid());
                            }
                            RollBackListActivity.start(Approvetimesheet_Summary_EditActivity.this, RollBackRequest.TYPE_TRIP, docId, signatureList, swrollback,
                                    rollBackInfo.getNodename(), tid, tsWfBy);
                        }

                    }


                    break;
            }
        }
    };

    /**
     * Must run before loadDocInfo and rejectTimesheet, which build their URLs from entity, token,
     * docId, docEmpParam and tid. All of these come from multi-process preferences and intent
     * extras. A missing tid becomes "".
     */
    private void initParams() {
        String entityKey = CookieUtil.EntityKeys.entityKey;
        entity = CookieUtil.getPreferenceValue(this, entityKey, entityKey, MODE_MULTI_PROCESS);
        tokenParams = CookieUtil.getTwoValues(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, MODE_MULTI_PROCESS);
        token = tokenParams.get("token");
        approverDocEmp = tokenParams.get("docemp");
        Intent intent = this.getIntent();
        if (intent != null) {
            docId = intent.getStringExtra("docid");
            docEmpParam = intent.getStringExtra("docemp");
            tid = intent.getStringExtra("tid");
            tid = (tid == null) ? "" : tid;
            isMqtt = intent.getBooleanExtra("MqttMsg", false);
            if (isMqtt) {
                approverDocEmp = intent.getStringExtra("approver");
                entity = intent.getStringExtra("entity");
            }
        }
    }

    /**
     * Posts the rejection to the login URL base plus "/app/tdl/rejtsdoc". Token, entity and docemp
     * are URL-encoded in the query, while AppConfig.approver is appended as it is. The body comes
     * from buildRejectParams, and parseData sends its replies to the handler.
     */
    private void rejectTimesheet(String notcheck) {
        LinkedHashMap mapParams = buildRejectParams(notcheck);
        String prefFileName = CookieUtil.LoginKeys.loginUrlKey;
        String loginurl = CookieUtil.getPreferenceValue(this, prefFileName, prefFileName, MODE_MULTI_PROCESS);
        try {
            loginurl = loginurl + "/app/tdl/rejtsdoc?token=" + URLEncoder.encode(tokenParams.get("token"), "utf-8")
                    + "&entity=" + URLEncoder.encode(entity, "utf-8")
                    + "&approver=" + AppConfig.approver
                    + "&docemp=" + URLEncoder.encode(docEmpParam, "utf-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run; if it did, loginurl would keep only the base.
            e.printStackTrace();
        }
        parseData.parseRejectPost(handler, mapParams, loginurl, this);
    }

    /**
     * Removes each selected row from timesheetList by equality, then clears the selection. For
     * example, with 3 rows and 2 selected, 1 row remains: the list is redrawn and a refresh
     * broadcast is sent. When no rows remain, the screen is left: through navigateToMain when
     * isMqtt is true, which sends no broadcast, and otherwise with a broadcast and finish.
     */
    private void removeSelectedItems() {
        for (int i = 0; i < selectedList.size(); i++) {
            timesheetList.remove(selectedList.get(i));
        }
        selectedList.clear();
        if (timesheetList.size() != 0) {
            adapter.notifyDataSetChanged();
            sendRefreshBroadcast();
        } else {
            if (isMqtt) {
                navigateToMain(this);
            } else {
                sendRefreshBroadcast();
                this.finish();
            }
        }
    }

    /**
     * Builds the "/app/tdl/docinfo" URL from the login URL base with the encoded token, entity,
     * docid, docemp and tid, and hands it to parseData with the handler. The countersign broadcast
     * also calls it again to reload.
     */
    private void loadDocInfo() {
        String prefFileName = CookieUtil.LoginKeys.loginUrlKey;
        String loginurl = CookieUtil.getPreferenceValue(this, prefFileName, prefFileName, MODE_MULTI_PROCESS);
        try {
            loginurl = loginurl + "/app/tdl/docinfo?token=" + URLEncoder.encode(token, "utf-8")
                    + "&entity=" + URLEncoder.encode(entity, "utf-8")
                    + "&approver=" + AppConfig.approver
                    + "&docid=" + URLEncoder.encode(docId, "utf-8")
                    + "&docemp=" + URLEncoder.encode(docEmpParam, "utf-8")
                    + "&tid=" + URLEncoder.encode(tid, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        parseData.parseEditGet(handler, loginurl, this);
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers inside this app process get it.
     */
    private void sendRefreshBroadcast() {
        Intent intent = new Intent();
        intent.setAction("apts_s_edit");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Builds a new adapter on every call, passing the shared selectedList and the current flag
     * strings. syncSelectedItems runs before setAdapter so the list first appears with all rows
     * selected.
     */
    private void setupListAdapter(List<ApproveTimesheet_summary_editbean> list) {
        adapter = new SummaryEditAdapter(this, list, handler, parseData,
                selectedList, subEmpType, subUseProj, pmFlag, endorseFlag);
        syncSelectedItems();
        listView.setAdapter(adapter);
    }

    /**
     * Marks every row selected in the adapter, then mirrors that by copying every row of
     * timesheetList into selectedList.
     */
    private void syncSelectedItems() {
        adapter.selectAll();
        selectedList.clear();
        for (int i = 0; i < timesheetList.size(); i++) {
            selectedList.add(timesheetList.get(i));
        }
    }

    /**
     * Copies the header fields used later, fills the header views and rebuilds the bottom buttons.
     * For example, a header with plusSign "0", istransfer "1" and allowcountersign "1" gives
     * approve, reject, transfer, trail and endorsement. That is 5 buttons, so the bar shows
     * approve, reject, transfer and More, and moreItems holds trail and endorsement.
     */
    private void bindDocInfo(ApproveTimesheet_summary_editbean bean) {
        tsWfBy = (bean.getTswfby() == null) ? "1" : bean.getTswfby();
        isSignature = bean.getIssignature();
        workTimeView.setText(totalWorkTimePrefix + bean.getTotalworktime() + totalWorkTimeSuffix);
        docEmpNo = bean.getDocemp();
        subEmpType = bean.getSub_emptype();
        subUseProj = bean.getSub_useproj();
        pmFlag = bean.getPmflag();
        plusSign = bean.getPlussign();
        allowCountersign = bean.getAllowcountersign();
        todoAction = bean.getTodoaction();

        numberView.setText(docId);
        docDescView.setText(bean.getDocdesc());
        employeeView.setText(bean.getEmpname());
        // Shows the range as "begin~end", each date formatted with the "dateformat" value read
        // from the "config" preferences.
        dateRangeView.setText(AppUtils.formatDateByIndexOrDefault(this, bean.getBdate(), dateFormat) + "~"
                + AppUtils.formatDateByIndexOrDefault(this, bean.getEdate(), dateFormat));

        optionalFields = (bean.getSwoptionalfields() == null) ? "" : bean.getSwoptionalfields();

        arrowLayout.setVisibility(View.VISIBLE);
        docTitleLayout.setOnClickListener(this);
        List<HomeImageBean> funcButtons = new ArrayList<HomeImageBean>();
        // Clears the views in the bar's layout, including the approve and reject placeholders from
        // initViews, so a reload does not stack buttons.
        bottomButtonLayout.removeAllViews();
        moreItems.clear();

        if (TextUtils.equals("1", plusSign)) {
            if (TextUtils.equals("100", todoAction)) {
                endorseHelper = new CountersignRequester(this);
                HomeImageBean btn1 = new HomeImageBean(R.drawable.button_endorse, R.string.Common_Agree, 15);
                HomeImageBean btn2 = new HomeImageBean(R.drawable.button_notendorse, R.string.Common_UnAgree, 10);

                funcButtons.add(btn1);
                funcButtons.add(btn2);
            } else {
                endorseFlag = "1";
                String messagesString = ResourceCache.getInstance(this).getString(R.string.Common_EndorseMessage);
                PromptDialog.getInstance().showMessageDialog(Approvetimesheet_Summary_EditActivity.this, R.string.Message, messagesString, false, 1);
            }
        } else {
            // Normal approval offers approve (mark 5) and reject (mark 6), plus transfer (mark 8)
            // when istransfer is "1".
            HomeImageBean btn1 = new HomeImageBean(R.drawable.button_approve, R.string.to_approve, 5);
            HomeImageBean btn2 = new HomeImageBean(R.drawable.button_reject, R.string.to_Reject, 6);
            funcButtons.add(btn1);
            funcButtons.add(btn2);
            if (TextUtils.equals("1", bean.getIstransfer())) {
                // 转发的
                HomeImageBean transferto = new HomeImageBean(R.drawable.button_transferto, R.string.pur_transfer,
                        8);
                funcButtons.add(transferto);
            }
        }
        // Trail (mark 3) is always added. The endorsement button needs allowcountersign "1" and
        // plusSign exactly "0", so a null plusSign adds neither the approve group's countersign
        // option nor agree and disagree.
        funcButtons.add(new HomeImageBean(R.drawable.button_trail, R.string.trail_title, 3));
        if ("1".equals(allowCountersign) && TextUtils.equals("0", plusSign)) {
            funcButtons.add(new HomeImageBean(R.drawable.button_endorsement, R.string.Common_Endorsement, 24));
        }
        if (funcButtons.size() == 0) {
            bottomButtonLayout.setVisibility(View.GONE);
        } else {
            bottomButtonLayout.setVisibility(View.VISIBLE);
            // Up to four buttons are all placed in the bar. From five on, the first three are
            // placed, followed by a More button (mark 18), and the rest go to moreItems.
            if (funcButtons.size() < 5) {
                for (int i = 0; i < funcButtons.size(); i++) {
                    bottomButtonBar.addButton(funcButtons.get(i).getResId(), funcButtons.get(i).getCacheId(), funcButtons.get(i).getImgId());
                }
            } else {
                for (int i = 0; i < 3; i++) {
                    bottomButtonBar.addButton(funcButtons.get(i).getResId(), funcButtons.get(i).getCacheId(), funcButtons.get(i).getImgId());
                }
                if (funcButtons.size() == 4) {
                    bottomButtonBar.addButton(funcButtons.get(3).getResId(), funcButtons.get(3).getCacheId(), funcButtons.get(3).getImgId());
                } else {
                    bottomButtonBar.addButton(R.string.Common_More, 18, R.drawable.button_more);
                    for (int y = 3; y < funcButtons.size(); y++) {
                        // Each overflow item keeps its image, its text resolved through
                        // ResourceCache, and its mark id.
                        moreItems.add(new HomeImageBean(funcButtons.get(y).getImgId(),
                                ResourceCache.getInstance(this).getString(funcButtons.get(y).getResId()),
                                funcButtons.get(y).getCacheId()));
                    }
                }
            }
        }
    }

    /**
     * Builds the reject body in insertion order. reqids is a JSON array string, for example
     * ["a","b"] for two selected rows with those reqids, or "[]" when tsWfBy is not "1". The memo
     * is the current signature text, and node and toapprover are sent empty. The reqId field is
     * left holding the last selected reqid.
     */
    private LinkedHashMap buildRejectParams(String notcheck) {
        LinkedHashMap mapParams = new LinkedHashMap();
        JSONArray array = new JSONArray();
        if ("1".equals(tsWfBy)) {
            for (int i = 0; i < selectedList.size(); i++) {
                reqId = selectedList.get(i).getReqid();
                array.put(reqId);
            }
        }
        mapParams.put("reqids", array.toString());
        mapParams.put("docid", docId);
        mapParams.put("memo", signature);
        mapParams.put("tid", tid);
        mapParams.put("notcheck", notcheck);
        mapParams.put("node", "");
        mapParams.put("toapprover", "");
        return mapParams;
    }

    /**
     * Returning true makes the base class register a receiver for the actions added in
     * registerFilters.
     */
    @Override
    protected boolean needsReceiver() {
        return true;
    }

    /**
     * "apts_s_edit" is registered here but not handled by onBroadcastReceived.
     */
    @Override
    protected void registerFilters(IntentFilter filter) {
        filter.addAction("apts_s_edit");
        filter.addAction("RollBackListActivity");
        filter.addAction("COUNTERSIGNLISTACTIVITY");
    }

    /**
     * Called by ApproveSubmitter with its result; removes the rows that were submitted.
     */
    @Override
    public void onApproved(Object result) {
        try {
            if (timesheetList != null) {
                removeSelectedItems();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Pairs with the EventBus registration in initViews.
     */
    @Override
    protected void releaseResources() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Request code 7 carries the approver chosen during approval, so it is forwarded to
     * approveSubmitter. CommonUtil.requestCode carries the transfer target: its "id" extra, or ""
     * when that extra is missing, is stored in transferTo, and the transfer dialog's title is
     * updated and its top layout reset to the normal background.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 7) {
            approveSubmitter.onApproverSelected(requestCode, resultCode, intent);
        } else if (CommonUtil.requestCode == requestCode) {
            if (intent == null) return;
            transferTo = (intent.getExtras().getString("id") == null) ? "" : intent.getExtras().getString("id");
            CommonUtil.getInstance().updateTitle(intent);
            CommonUtil.getInstance().topLayout.setBackgroundResource(R.drawable.journal_white);
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Back leaves the screen the same way as the nav bar icon. Returning false for every key lets
     * the default key handling run afterwards.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isMqtt) {
                navigateToMain(this);
            } else {
                this.finish();
            }
        }
        return false;
    }

    /**
     * Registers for EventBus events, finds the views and sets the labels from ResourceCache. The
     * prefix and suffix carry a space each, so a total of 8 shows as label, space, 8, space,
     * hours. The approve and reject buttons added here are placeholders that bindDocInfo clears.
     */
    @Override
    protected void initViews() {
        EventBus.getDefault().register(this);
        listView = (ListView) findViewById(R.id.lv_ts_summary_edit);

        numberView = (TextView) findViewById(R.id.tv_number);
        employeeView = (TextView) findViewById(R.id.tv_employee);
        dateRangeView = (TextView) findViewById(R.id.tv_bdate_edate);
        workTimeView = (TextView) findViewById(R.id.tv_worktime);

        docTitleLayout = (LinearLayout) findViewById(R.id.ll_exp_doctitle);
        arrowLayout = (LinearLayout) findViewById(R.id.ll_jiantou);
        bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        bottomButtonBar = new ButtonBar(this, bottomButtonLayout);
        bottomButtonBar.setListener(clickListener);
        TextView text1 = (TextView) findViewById(R.id.ts_doc_num_tv);
        TextView text2 = (TextView) findViewById(R.id.approve_Employee_tv);
        TextView text3 = (TextView) findViewById(R.id.ts_period_tv);
        text1.setText(ResourceCache.getInstance(this).getString(R.string.ts_doc_num));
        text2.setText(ResourceCache.getInstance(this).getString(R.string.Employee));
        text3.setText(ResourceCache.getInstance(this).getString(R.string.ts_period));

        totalWorkTimePrefix = ResourceCache.getInstance(this).getString(R.string.TS_TotalWorkTime) + " ";
        totalWorkTimeSuffix = " " + ResourceCache.getInstance(this).getString(R.string.Hours);
        bottomButtonBar.addButton(R.string.to_approve, 5, R.drawable.button_approve);
        bottomButtonBar.addButton(R.string.to_Reject, 6, R.drawable.button_reject);
        docDescLabel = (TextView) findViewById(R.id.tsDocDetail_docdesc);
        docDescView = (TextView) findViewById(R.id.tv_docdesc);
        docDescLabel.setText(ResourceCache.getInstance(this).getString(R.string.ts_doc_desc));
    }


    @Override
    protected int getLayoutId() {
        return R.layout.approvetimesheet_summary_editlayout;
    }

    /**
     * Order matters here. selectedList must exist before the rows message reaches
     * setupListAdapter, and initParams must fill the URL values before loadDocInfo.
     * approveSubmitter is created afterwards because it is only used from clicks and results.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        popupHelper = PromptDialog.getInstance();
        approveRequestHelper = new PrNetwork(this, handler);
        transferRequester = new TransferHelper(ApproveSubmitter.TYPE_TIMESHEET);

        approveType = CookieUtil.getPreferenceValue(this, CookieUtil.RejectCommentKeys.prefFileName, CookieUtil.RejectCommentKeys.rejCommentsKey, MODE_MULTI_PROCESS);
        signatureEnabled = CommonUtil.isOnline(this);
        selectedList = new ArrayList<ApproveTimesheet_summary_editbean>();
        SharedPreferences sp = this.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = sp.getString("dateformat", "");
        parseData = ApproveTimesheet_Summary_ParseData.getInstance();
        dialogManager = CommonUtil.getInstance();

        initParams();
        loadDocInfo();
        approveSubmitter = new ApproveSubmitter(this,ApproveSubmitter.TYPE_TIMESHEET,ApproveSubmitter.TYPE_NONE);
        approveSubmitter.setCallback(this);
    }

    /**
     * The back icon leaves the screen the same way as the back key.
     */
    @Override
    protected void setupNavBar(NavBarLayout navBarLayout) {
        navBarLayout.setTitle(R.string.timesheet_detail);
        navBarLayout.setIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMqtt) {
                    navigateToMain(Approvetimesheet_Summary_EditActivity.this);
                } else {
                    Approvetimesheet_Summary_EditActivity.this.finish();
                }
            }
        });
    }

    /**
     * A rollback list result refreshes receivers and closes this screen. A countersign result
     * reloads the document and sends a refresh broadcast.
     */
    @Override
    protected void onBroadcastReceived(String action, int resultCode, Bundle resultData) {
        if (TextUtils.equals("RollBackListActivity", action)) {
            sendLocalBroadcast("apts_s_edit", 0, null);
            finish();
        } else if (TextUtils.equals("COUNTERSIGNLISTACTIVITY", action)) {
            loadDocInfo();
            sendRefreshBroadcast();
        }
    }

    /**
     * Each bar button's tag is a SpinnerPopType whose mark id is the number given to addButton or
     * to HomeImageBean.
     */
    public ButtonBar.OnButtonClickListener clickListener = new ButtonBar.OnButtonClickListener() {
        @Override
        public void onButtonClick(android.view.View v) {
            SpinnerPopType spinTpe = (SpinnerPopType) v.getTag();
            switch (spinTpe.getMarkId()) {
                case 5://Approve
                    // Approval needs rows loaded and at least one row selected; otherwise an error
                    // dialog asks for a selection.
                    if (timesheetList != null && timesheetList.size() != 0 && selectedList.size() != 0) {
                        PromptDialog.getInstance().showConditionalDialog(isSignature, Approvetimesheet_Summary_EditActivity.this, "", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 签名为空时，提示用户请签名
                                if (TextUtils.equals("2", AppConfig.signatureMode) && !LinePathView.hasSignature) {
                                    String showString = ResourceCache.getInstance(Approvetimesheet_Summary_EditActivity.this).getString
                                            (R.string.Public_ToBeAutograph);
                                    ToastHelper.showShortToast(showString);
                                } else {
                                    // Sends a single summary bean holding the docid, tid and, when
                                    // tsWfBy is "1", the selected reqids. The dialog's text and
                                    // camera file are passed along with "false" and "".
                                    summaryList.clear();
                                    ApproveTimesheet_Summary_bean summaryBean = new ApproveTimesheet_Summary_bean();
                                    List<String> listReqIds = new ArrayList<String>();
                                    if ("1".equals(tsWfBy)) {
                                        for (ApproveTimesheet_summary_editbean bean : selectedList) {
                                            listReqIds.add(bean.getReqid());
                                        }
                                    }
                                    summaryBean.setListReqids(listReqIds);
                                    summaryBean.setDocid_tip(docId);
                                    summaryBean.setTid(tid);
                                    summaryList.add(summaryBean);
                                    signature = PromptDialog.getInstance().getContent();
                                    approveSubmitter.submit(signature,summaryList, PromptDialog.getInstance().getCameraFile(),"false","");
                                    PromptDialog.getInstance().dismiss();
                                }
                            }
                        }, null, false);
                    } else {
                        String messagesString = ResourceCache.getInstance(Approvetimesheet_Summary_EditActivity.this).getString
                                (R.string.select_submit);
                        CommonUtil.getInstance().showMessageDialog(Approvetimesheet_Summary_EditActivity.this, R.string.error, messagesString, R.string.ok, null, false);
                    }
                    break;
                // Rejection always fetches rollback info first, using the docid plus the first
                // selected row's reqid and wfversion; the reply arrives as handler message 108.
                // With no memo entered, approveType "1" asks for confirmation before the fetch,
                // and "2" only shows an error. Any other case fetches directly.
                case 6://Reject
                    if (timesheetList != null && timesheetList.size() != 0 && selectedList.size() != 0) {
                        if ("1".equals(approveType) && TextUtils.isEmpty(signature)) {
                            CommonUtil.getInstance().showConfirmDialog(Approvetimesheet_Summary_EditActivity.this, R.string.PromptMessage, R.string.approve_rejuct_warning, approveType, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (selectedList.size() != 0) {
                                        LinkedHashMap mapParams1 = new LinkedHashMap();
                                        mapParams1.put("docid", docId);
                                        mapParams1.put("reqid",selectedList.get(0).getReqid());
                                        mapParams1.put("transtype", RollBackRequest.TYPE_TRIP);
                                        mapParams1.put("wfversion", selectedList.get(0).getWfversion());
                                        approveRequestHelper.loadRollbackInfo(mapParams1);
                                    }
                                    dialogManager.dismissDialog();
                                }
                            }, true);
                        } else if ("2".equals(approveType) && TextUtils.isEmpty(signature)) {
                            CommonUtil.getInstance().showConfirmDialog(Approvetimesheet_Summary_EditActivity.this, R.string.error, R.string.approve_rejuct_message, approveType, null, true);
                        } else {
                            LinkedHashMap mapParams1 = new LinkedHashMap();
                            mapParams1.put("docid", docId);
                            mapParams1.put("reqid", selectedList.get(0).getReqid());
                            mapParams1.put("transtype", RollBackRequest.TYPE_TRIP);
                            mapParams1.put("wfversion", selectedList.get(0).getWfversion());
                            approveRequestHelper.loadRollbackInfo(mapParams1);
                            dialogManager.dismissDialog();
                        }
                    } else {
                        String messagesString = ResourceCache.getInstance(Approvetimesheet_Summary_EditActivity.this).getString(R.string.select_submit);
                        CommonUtil.getInstance().showMessageDialog(Approvetimesheet_Summary_EditActivity.this, R.string.error, messagesString, R.string.ok, null, false);
                    }
                    break;
                // Requests the trail for this document with type "3"; the entries come back as
                // handler message 4408.
                case 3:
                    parseData.requestTrailData(handler, docId, Approvetimesheet_Summary_EditActivity.this, "3");
                    break;
                // With no target chosen, the dialog's top layout is outlined and the dialog stays
                // open. Otherwise the transfer is posted with the target, memo, docid and reqids,
                // and onDataSynEvent handles the later TRANSFER_ACTION event.
                case 8:
                    CommonUtil.getInstance().showTransferDialog(Approvetimesheet_Summary_EditActivity.this, transferTo,
                            docEmpNo, docId, "3", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (TextUtils.isEmpty(transferTo)) {

                                        CommonUtil.getInstance().topLayout.setBackgroundResource(R.drawable.read_stroke);
                                    } else {
                                        JSONArray array = new JSONArray();
                                        if ("1".equals(tsWfBy)) {
                                            for (int i = 0; i < selectedList.size(); i++) {
                                                reqId = selectedList.get(i).getReqid();
                                                array.put(reqId);
                                            }
                                        }
                                        LinkedHashMap mapParams1 = new LinkedHashMap();
                                        mapParams1.put("transferto", transferTo);
                                        mapParams1.put("memo", CommonUtil.getInstance().getEditText());
                                        mapParams1.put("docid", docId);
                                        mapParams1.put("reqids", array.toString());
                                        mapParams1.put("type", ApproveSubmitter.TYPE_TIMESHEET);
                                        transferRequester.postTransfer(Approvetimesheet_Summary_EditActivity.this,mapParams1, ApproveSubmitter.TYPE_TIMESHEET);
                                        CommonUtil.getInstance().dismissTransferDialog();
                                    }
                                }
                            }, null);
                    break;
                // Shows moreItems in a popup anchored to the bar. The listener compares the tapped
                // position with the marks 24 and 3.
                case 18:
                    ListPopup listPopUp = new ListPopup(Approvetimesheet_Summary_EditActivity.this, bottomButtonLayout, "");
                    listPopUp.showImageList(moreItems);
                    listPopUp.setSelectListener(new ListPopup.ItemSelectListener() {

                        @Override
                        public void onItemSelected(int position) {
                            int cacheId = position;
                            if (24 == cacheId) {
                                CountersignlistActivity.start(Approvetimesheet_Summary_EditActivity.this,docId, ApproveSubmitter.TYPE_TIMESHEET);
                            }else if (3 == cacheId) {
                                // 轨迹
                                parseData.requestTrailData(handler, docId, Approvetimesheet_Summary_EditActivity.this,"3");
                            }
                        }
                    });
                    break;
                // Disagree in countersign mode. Marks 10 and 15 exist only when bindDocInfo also
                // created endorseHelper, so endorseHelper is set whenever these cases run. A null
                // comment is sent as "".
                case 10:
                    popupHelper.showEditDialog(Approvetimesheet_Summary_EditActivity.this, "", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String comment = (popupHelper.getContent() == null) ? "" : popupHelper.getContent();
                            //不同意
                            String url =  ServerUrlBuilder.getInstance().buildUrlForDocempApprover(Approvetimesheet_Summary_EditActivity.this, CountersignConstants.rejectUrl);
                            LinkedHashMap map = new LinkedHashMap();
                            map.put("memo", comment);
                            map.put("type", ApproveSubmitter.TYPE_TIMESHEET);
                            map.put("docid", docId);
                            endorseHelper.submitApproval(url, map, "ENDORSE_TIMESHEET", handler);
                            popupHelper.dismiss();
                        }
                    }, null, false);
                    break;
                // Agree in countersign mode: builds the same body as disagree but uses the approve
                // URL.
                case 15:
                    popupHelper.showEditDialog(Approvetimesheet_Summary_EditActivity.this, "", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String comment1 = (popupHelper.getContent() == null) ? "" : popupHelper.getContent();
                            //同意
                            String url = ServerUrlBuilder.getInstance().buildUrlForDocempApprover(Approvetimesheet_Summary_EditActivity.this, CountersignConstants.approveUrl);
                            LinkedHashMap map = new LinkedHashMap();
                            map.put("memo", comment1);
                            map.put("type", ApproveSubmitter.TYPE_TIMESHEET);
                            map.put("docid", docId);
                            endorseHelper.submitApproval(url, map, "ENDORSE_TIMESHEET", handler);
                            popupHelper.dismiss();
                        }
                    }, null, false);
                    break;
                // Opens the countersign list for this document; its "COUNTERSIGNLISTACTIVITY"
                // broadcast later reloads this screen.
                case 24:
                    CountersignlistActivity.start(Approvetimesheet_Summary_EditActivity.this,docId, ApproveSubmitter.TYPE_TIMESHEET);
                    break;

            }
        }
    };
    /**
     * Delivered on the main thread. Only the transfer tag is acted on: the target is reset and the
     * transferred rows are removed like approved ones.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(ApproveEvent bean) {
        if (bean == null) {
            return;
        }
        String tag = bean.getTag();
        if (TextUtils.equals(ApproveEvent.TRANSFER_ACTION,tag)) {
            transferTo = ""; //清空 转发人ID
            //被转发后要去掉本单据
            removeSelectedItems();
        }
    }

    /**
     * Header taps are enabled by bindDocInfo. They open the optional-field detail for this docid,
     * with "stitus_click" set to 2, and CommonUtils.isDebounceElapsed drops repeated taps.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_exp_doctitle) {
            if (CommonUtils.isDebounceElapsed()) {
                Intent intent = new Intent(this, TimesheetOptionalFieldDocDetailActivity.class);
                intent.putExtra("docid", docId);
                intent.putExtra("stitus_click", 2);
                startActivity(intent);
            }
            return;
        }

    }
}
