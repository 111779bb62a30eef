/*
 * Shows one timesheet document to an approver as a header plus a list of request rows, and lets
 * the approver approve, reject or transfer the selected rows. initData reads preferences and
 * intent extras, then requestDetail fetches the document. The answers come back on messageHandler:
 * the 4864 message fills the header and adds the transfer tile when allowed, and the 4384 message
 * builds the list with every row selected. The bottom tiles start approve, reject and transfer
 * requests, all built from the shared selectedList. When an approve, reject or transfer finishes,
 * removeSelectedItems drops the handled rows, broadcasts "apts_s_edit" and closes the screen once
 * no rows are left.
 */
package com.seltenex.rm2022101.ts;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.cache.lookup.ResourceCache;
import app.approve.ApproveSubmitter;
import app.approve.TransferHelper;
import app.event.ApproveEvent;
import app.config.AppConfig;
import app.pr.lookup.PrNetwork;

import com.seltenex.R;
import com.seltenex.activity.expense.SpinnerPopType;
import com.seltenex.activity.expense.TimesheetOptionalFieldDocDetailActivity;
import com.seltenex.clockinout.tool.ToastHelper;
import com.seltenex.model.ApproveTimesheet_Summary_ParseData;
import com.seltenex.model.ApproveTimesheet_Summary_bean;
import com.seltenex.dialog.Approve_TrailBean;
import com.seltenex.model.ApproveTimesheet_summary_editbean;
import com.seltenex.model.ApproverInfo;
import com.seltenex.model.FailureMsgBean;
import com.seltenex.purchaser.RollBackInfoModel;
import com.seltenex.purchaser.RollBackListActivity;
import com.seltenex.purchaser.RollBackRequest;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.LinePathView;
import com.seltenex.tool.bottombar.TileBar;
import com.seltenex.tool.dialog.PromptDialog;
import com.seltenex.view.LoginActivity;
import com.seltenex.view.SelectApproverActivity;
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
 * Implements ApproveSubmitter.ApproveCallback so that submitHelper, registered in initData, can
 * report back through onApproved. It also acts as the click listener for the document title row.
 */
public class Approvetimesheet_Summary_EditActivity2022101 extends BaseActivity implements View.OnClickListener, ApproveSubmitter.ApproveCallback {

    private String                                     bgVersion;
    private String                                     entity;
    private String                                     docId;
    private String                                     docEmp;
    /**
     * Starts as "" and readIntentExtras turns a missing extra back into "", so tid can always be
     * URL-encoded and put into request parameters.
     */
    private String                                     tid                = "";
    protected String                                   optionalFields     = "";
    protected String                                   token              = "";
    protected String                                   approver           = "";
    /**
     * True when the intent set the "MqttMsg" extra. The intent's approver and entity then override
     * the stored ones, and leaving the screen goes through navigateToMain instead of finish.
     */
    protected boolean                                  isMqttMsg          = false;
    private String                                     signatureFlag;
    /**
     * Read in initData from the reject-comment preference. Only "1" and "2" change how a reject
     * with an empty memo behaves.
     */
    protected String                                   approveType        = "";
    /**
     * Set from the header's docemp and passed to the transfer dialog.
     */
    private String                                     docEmpCode         = "";
    /**
     * Chosen transfer target, filled from the picker result for CommonUtil.requestCode. While it
     * is empty the transfer confirm only highlights the dialog, and onDataSynEvent clears it after
     * a transfer.
     */
    private String                                     transferTo         = "";
    private PrNetwork                                  prNetwork;
    private ListView                                   summaryListView;
    private TextView                                   docNumberView;
    private TextView                                   describeView;
    private TextView                                   employeeView;
    private TextView                                   periodView;
    protected LinearLayout                             docTitleLayout;
    protected LinearLayout                             arrowLayout;
    protected LinearLayout                             bottomButtonLayout;
    protected TileBar                                  bottomButtonBar;
    private ApproveTimesheet_Summary_ParseData         parseData;
    private List<ApproveTimesheet_summary_editbean>    timesheetList;
    /**
     * Created in initData and handed to the adapter, so row checks made in the list change this
     * same list. Every approve, reject, transfer and rollback request reads its reqids from it,
     * and removeSelectedItems empties it.
     */
    private List<ApproveTimesheet_summary_editbean>    selectedList;
    private TimesheetSummaryEditAdapter                timesheetAdapter;
    /**
     * Built the first time an approver is picked and reused afterwards, so the token, entity and
     * docEmp it holds are those from that first build.
     */
    private String                                     approveUrl;
    private Map<String, String>                        loginInfo;
    /**
     * Comment text from PromptDialog. The reject paths read this field as it is, so the caller has
     * to set it before submitReject runs.
     */
    private String                                     memo;
    private TransferHelper                             approveRequest;
    /**
     * Overwritten inside each reqid loop, so after a loop it holds the reqid of the last selected
     * row.
     */
    private String                                     currentReqId;
    private String                                     dateFormat;
    private CommonUtil                                 dialogHelper;
    private List<ApproverInfo>                         approverList;
    protected boolean                                  canEdit;
    protected List<ApproveTimesheet_Summary_bean>      summaryBeans       = new ArrayList<ApproveTimesheet_Summary_bean>();
    /**
     * Comes from the header's tswfby and defaults to "1". Only when it is "1" are reqids
     * collected, so for any other value the "reqids" parameter is the empty JSON array "[]".
     */
    private String                                     workflowType;
    protected ApproveSubmitter                         submitHelper;

    /**
     * Created without a Looper argument, so it is bound to the looper of the thread that builds
     * the activity. Each case below handles a single result type, and most of them swallow any
     * exception.
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // approve trail loaded
            case 4408:
                try {
                    if (msg.obj != null) {

                        // The trail list is handed straight to the shared dialog helper. A null
                        // obj shows nothing.
                        List<Approve_TrailBean> listrinfo = (List<Approve_TrailBean>) msg.obj;
                        CommonUtil.getInstance().showApproveTrail(listrinfo, Approvetimesheet_Summary_EditActivity2022101.this);

                    }
                } catch (Exception e) {

                }
                break;
            case 4409:
                try {
                    if (msg.obj == null) {
                        return;
                    }
                    // The obj is the error text itself. A null obj returns without showing a
                    // dialog.
                    String expirydate = (String) msg.obj;
                    CommonUtil.getInstance().showMessageDialog(Approvetimesheet_Summary_EditActivity2022101.this, R.string.error, expirydate, R.string.ok,
                            null, false);

                } catch (Exception e) {

                }
                break;
            // rollback info loaded
            case 108:
                if (msg.obj != null) {
                    final RollBackInfoModel model = (RollBackInfoModel) msg.obj;
                    // An empty swrollback means there is no rollback choice. The user types a
                    // comment, which is saved to memo, and submitReject("false") posts the reject
                    // directly. Otherwise the reqids of every selected row go to
                    // RollBackListActivity, and when that screen broadcasts back,
                    // onBroadcastReceived closes this one.
                    String roll = model.getSwrollback();
                    if (TextUtils.isEmpty(roll)) {
                        PromptDialog.getInstance().showEditDialog(Approvetimesheet_Summary_EditActivity2022101.this, "", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                memo = PromptDialog.getInstance().getContent();
                                submitReject("false");
                                PromptDialog.getInstance().dismiss();
                            }
                        }, null, false);
                    } else {
                        List<String> listData = new ArrayList<String>();
                        for (ApproveTimesheet_summary_editbean listr : selectedList) {
                            listData.add(listr.getReqid());

                        }
                        RollBackListActivity.start(Approvetimesheet_Summary_EditActivity2022101.this, RollBackRequest.TYPE_TRIP, docId, listData, roll,
                                model.getNodename(), tid, workflowType);
                    }
                }
                break;
            case 2087:
                try {
                    FailureMsgBean msgBean = (FailureMsgBean) msg.obj;
                    // Shows the description carried by the failure bean as an error dialog.
                    String expirydate1 = msgBean.getDesc();
                    CommonUtil.getInstance().showMessageDialog(Approvetimesheet_Summary_EditActivity2022101.this, R.string.error, expirydate1, R.string.ok,
                            null, false);

                } catch (Exception e) {

                }
                break;
            case 4376:
                try {

                    // Handles a completed request the same way as 4377 and onApproved: the
                    // processed rows are removed from the list.
                    if (timesheetList != null) {
                        removeSelectedItems();
                    }
                } catch (Exception e) {

                }
                break;
            // next approvers returned, let the user pick one
            case 4375:

                try {
                    if (msg.obj == null) {
                        return;
                    }
                    // Opens the approver picker with the candidate list and the current memo under
                    // "contents". The picker's answer comes back to onActivityResult with request
                    // code 4387, which sends the approval to the chosen approver.
                    approverList = (List<ApproverInfo>) msg.obj;
                    Intent intent = new Intent(Approvetimesheet_Summary_EditActivity2022101.this, SelectApproverActivity.class);
                    final Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) approverList);
                    bundle.putString("contents", memo);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 4387);
                } catch (Exception e) {

                }
                break;
            case 4377:
                try {

                    if (timesheetList != null) {
                        removeSelectedItems();
                    }
                } catch (Exception e) {

                }
                break;
            case 2309:
                try {

                    // Sends the approval again with notcheck set to "true". The parameters are
                    // rebuilt from the current selection and the dialog's content.
                    submitApprove("true");
                } catch (Exception e) {

                }

                break;
            case 2307:
                try {

                    // Sends the reject again with notcheck set to "true", using the memo already
                    // stored in the field.
                    submitReject("true");
                } catch (Exception e) {

                }
                break;

            case 4384:
                try {

                    if (msg.obj != null) {
                        // The list is replaced even when it is empty. The adapter, and the
                        // select-all that comes with it, is only built when at least one row came
                        // back.
                        timesheetList = (List<ApproveTimesheet_summary_editbean>) msg.obj;
                        if (timesheetList.size() != 0) {
                            setupAdapter(timesheetList);
                        }
                    }
                } catch (Exception e) {

                }
                break;

            case 4864:
                try {
                    if (msg.obj != null) {
                        ApproveTimesheet_summary_editbean parser = (ApproveTimesheet_summary_editbean) msg.obj;
                        if (parser == null) {
                            return;
                        }
                        // A null docid becomes "", so later URL encoding and the header text do
                        // not receive null.
                        docId = parser.getDocid() == null ? "" : parser.getDocid();
                        bindHeader(parser);
                    }
                } catch (Exception e) {

                }

                break;
            default:
                break;
            }
        };
    };

    public TileBar.OnTileClickListener itemClickListener = new TileBar.OnTileClickListener() {
        @Override
        public void onTileClick(View v) {
            // markId is the id given to addTile: 5 for approve and 6 for reject (added in
            // initViews), and 8 for transfer (added in bindHeader).
            SpinnerPopType tag = (SpinnerPopType) v.getTag();
            int markId = tag.getMarkId();
            if (markId == 8) {
                CommonUtil.getInstance().showTransferDialog(Approvetimesheet_Summary_EditActivity2022101.this, transferTo, docEmpCode, docId, "3",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // With no transfer target chosen, the confirm only changes the
                                // dialog's top layout to the read_stroke background and leaves the
                                // dialog open.
                                if (TextUtils.isEmpty(transferTo)) {
                                    CommonUtil.getInstance().topLayout.setBackgroundResource(R.drawable.read_stroke);
                                } else {
                                    JSONArray jsonArray = new JSONArray();
                                    if ("1".equals(workflowType)) {
                                        for (int i = 0; i < selectedList.size(); i++) {
                                            currentReqId = selectedList.get(i).getReqid();
                                            jsonArray.put(currentReqId);
                                        }
                                    }
                                    // Key order is kept by LinkedHashMap. For example, with
                                    // workflowType "1" and two selected rows "A" and "B", reqids
                                    // is sent as ["A","B"]; for any other workflowType it is "[]".
                                    LinkedHashMap<String, String> transferParam = new LinkedHashMap<String, String>();
                                    transferParam.put("transferto", transferTo);
                                    transferParam.put("memo", CommonUtil.getInstance().getEditText());
                                    transferParam.put("docid", docId);
                                    transferParam.put("reqids", jsonArray.toString());
                                    transferParam.put("type", ApproveSubmitter.TYPE_TIMESHEET);
                                    approveRequest.postTransfer(Approvetimesheet_Summary_EditActivity2022101.this, transferParam,
                                            ApproveSubmitter.TYPE_TIMESHEET);
                                    CommonUtil.getInstance().dismissTransferDialog();

                                }

                            }
                        }, null);

            } else if (markId == 5) {
                // Approve and reject both need a loaded, non-empty list and at least one selected
                // row; otherwise they only show the select_submit error.
                if (timesheetList == null || timesheetList.size() == 0 || selectedList.size() == 0) {
                    CommonUtil.getInstance().showMessageDialog(Approvetimesheet_Summary_EditActivity2022101.this, R.string.error,
                            ResourceCache.getInstance(Approvetimesheet_Summary_EditActivity2022101.this).getString(R.string.select_submit),
                            R.string.ok, null, false);
                } else {
                    // Inside the isBgVersion680Range range, a plain comment dialog leads to
                    // submitApprove("false"), which posts directly. Outside it, the
                    // signature-aware dialog sends the approval through submitHelper.
                    if (CommonUtils.isBgVersion680Range(Approvetimesheet_Summary_EditActivity2022101.this)) {
                        PromptDialog.getInstance().showEditDialog(Approvetimesheet_Summary_EditActivity2022101.this, "", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                submitApprove("false");
                                PromptDialog.getInstance().dismiss();
                            }
                        }, null, false);
                    } else {
                        PromptDialog.getInstance().showConditionalDialog(signatureFlag, Approvetimesheet_Summary_EditActivity2022101.this, "",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // In signature mode "2", confirming without a drawn
                                        // signature shows a toast and returns, so the dialog stays
                                        // open and nothing is sent.
                                        if (TextUtils.equals("2", AppConfig.signatureMode)) {
                                            if (LinePathView.hasSignature == false) {
                                                ToastHelper.showShortToast(ResourceCache
                                                        .getInstance(Approvetimesheet_Summary_EditActivity2022101.this).getString(R.string.Public_ToBeAutograph));
                                                return;
                                            }
                                        }
                                        // Cleared first so that only this document's single bean
                                        // is sent. The bean carries the reqids (empty unless
                                        // workflowType is "1"), the docid and the tid.
                                        summaryBeans.clear();
                                        ApproveTimesheet_Summary_bean d = new ApproveTimesheet_Summary_bean();
                                        List<String> listReqids = new ArrayList<String>();
                                        if ("1".equals(workflowType)) {
                                            for (ApproveTimesheet_summary_editbean account : selectedList) {
                                                listReqids.add(account.getReqid());
                                            }
                                        }
                                        d.setListReqids(listReqids);
                                        d.setDocid_tip(docId);
                                        d.setTid(tid);
                                        summaryBeans.add(d);
                                        memo = PromptDialog.getInstance().getContent();
                                        // Also passes the photo file picked in the dialog. The
                                        // result comes back through the callback set in initData,
                                        // and onApproved removes the rows.
                                        submitHelper.submit(memo, summaryBeans, PromptDialog.getInstance().getCameraFile(), "false", "");
                                        PromptDialog.getInstance().dismiss();
                                    }
                                }, null, false);
                    }
                }

            } else if (markId == 6) {
                if (timesheetList == null || timesheetList.size() == 0 || selectedList.size() == 0) {
                    CommonUtil.getInstance().showMessageDialog(Approvetimesheet_Summary_EditActivity2022101.this, R.string.error,
                            ResourceCache.getInstance(Approvetimesheet_Summary_EditActivity2022101.this).getString(R.string.select_submit),
                            R.string.ok, null, false);
                } else {
                    // With approveType "1" and no memo, a warning confirm comes first and only
                    // then the rollback lookup. With "2" and no memo, an error dialog is shown and
                    // nothing is requested. In every other case the lookup runs at once. The
                    // lookup's answer arrives as message 108.
                    if ("1".equals(approveType) && TextUtils.isEmpty(memo)) {

                        CommonUtil.getInstance().showConfirmDialog(Approvetimesheet_Summary_EditActivity2022101.this, R.string.PromptMessage,
                                R.string.approve_rejuct_warning, approveType,

                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (selectedList.size() != 0) {

                                            LinkedHashMap para = new LinkedHashMap<String, String>();
                                            para.put("docid", docId);
                                            // Only the first selected row's reqid and wfversion
                                            // are used for the rollback lookup, even when several
                                            // rows are selected.
                                            para.put("reqid", selectedList.get(0).getReqid());
                                            para.put("transtype", RollBackRequest.TYPE_TRIP);
                                            para.put("wfversion", selectedList.get(0).getWfversion());
                                            prNetwork.loadRollbackInfo(para);

                                        }
                                        dialogHelper.dismissDialog();
                                    }
                                }, true);

                    } else if ("2".equals(approveType) && TextUtils.isEmpty(memo)) {
                        CommonUtil.getInstance().showConfirmDialog(Approvetimesheet_Summary_EditActivity2022101.this, R.string.error,
                                R.string.approve_rejuct_message, approveType, null, true);
                    } else {
                        LinkedHashMap para = new LinkedHashMap<String, String>();
                        para.put("docid", docId);
                        para.put("reqid", selectedList.get(0).getReqid());
                        para.put("transtype", RollBackRequest.TYPE_TRIP);
                        para.put("wfversion", selectedList.get(0).getWfversion());
                        prNetwork.loadRollbackInfo(para);
                        dialogHelper.dismissDialog();
                    }
                }

            }

        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Answer from the approver picker started by message 4375. The local memo hides the field,
        // so the field keeps its old value.
        if (requestCode == 4387) {
            if (data == null) {
                return;
            }
            Bundle b = data.getExtras();

            ApproverInfo info = b.getParcelable("approverInfo");
            String app = info.getApprover();
            String appcode = info.getAppgroupcode();
            String memo = b.getString("contents", "");

            LinkedHashMap<String, String> submitParam = new LinkedHashMap<String, String>();
            JSONArray jsonArray = new JSONArray();
            if ("1".equals(workflowType)) {
                for (int i = 0; i < selectedList.size(); i++) {
                    currentReqId = selectedList.get(i).getReqid();
                    jsonArray.put(currentReqId);
                }
            }
            submitParam.put("reqids", jsonArray.toString());
            submitParam.put("memo", memo);
            submitParam.put("nextapp", app);
            submitParam.put("docid", docId);
            submitParam.put("appgroupcode", appcode);
            submitParam.put("tid", tid);
            // Built only once. A later approval reuses this URL even if the login values have
            // changed since.
            if (approveUrl == null) {
                String url = CookieUtil.getPreferenceValue(Approvetimesheet_Summary_EditActivity2022101.this, CookieUtil.LoginKeys.loginUrlKey,
                        CookieUtil.LoginKeys.loginUrlKey, Context.MODE_MULTI_PROCESS);

                try {
                    // AppConfig.approver is appended without URL encoding, while token, entity
                    // and docEmp are encoded.
                    url = url + "/app/tdl/apptsdoc?token=" + URLEncoder.encode(token, "utf-8") + "&entity="
                            + URLEncoder.encode(entity, "utf-8") + "&approver=" + AppConfig.approver + "&docemp="
                            + URLEncoder.encode(docEmp, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                approveUrl = url;

            }

            parseData.parseApprovePost(messageHandler, submitParam, approveUrl, this);

        } else if (requestCode == 7) {
            submitHelper.onApproverSelected(requestCode, resultCode, data);
        } else if (requestCode == CommonUtil.requestCode) {
            if (data == null) {
                return;
            }
            Bundle b = data.getExtras();
            // A missing "id" becomes "", which keeps the transfer blocked. The title and
            // background change show that a target was picked.
            transferTo = b.getString("id") != null ? b.getString("id") : "";
            CommonUtil.getInstance().updateTitle(data);
            CommonUtil.getInstance().topLayout.setBackgroundResource(R.drawable.journal_white);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void readIntentExtras() {
        // Stored values come first: entity, token and the login's docemp as approver. The intent
        // then adds docId, docEmp and tid. This has to run before requestDetail, whose URL encodes
        // all of them.
        entity = CookieUtil.getPreferenceValue(Approvetimesheet_Summary_EditActivity2022101.this, CookieUtil.EntityKeys.entityKey,
                CookieUtil.EntityKeys.entityKey, Context.MODE_MULTI_PROCESS);

        loginInfo = CookieUtil.getTwoValues(Approvetimesheet_Summary_EditActivity2022101.this, CookieUtil.LoginKeys.loginKey,
                CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, Context.MODE_MULTI_PROCESS);
        token = loginInfo.get("token");
        approver = loginInfo.get("docemp");
        Intent intent = getIntent();
        if (intent != null) {
            docId = intent.getStringExtra("docid");
            docEmp = intent.getStringExtra("docemp");
            tid = intent.getStringExtra("tid");
            tid = tid == null ? "" : tid;
            isMqttMsg = intent.getBooleanExtra("MqttMsg", false);
            // Push-opened screens take approver and entity from the intent instead of from
            // preferences.
            if (isMqttMsg) {
                approver = intent.getStringExtra("approver");
                entity = intent.getStringExtra("entity");
            }
        }
    }

    private void submitApprove(String notcheck) {

        // buildApproveParams reads the current PromptDialog content into memo, so the dialog must
        // still be holding the text when this runs.
        LinkedHashMap submitParam = buildApproveParams(notcheck);

        String url = CookieUtil.getPreferenceValue(Approvetimesheet_Summary_EditActivity2022101.this, CookieUtil.LoginKeys.loginUrlKey,
                CookieUtil.LoginKeys.loginUrlKey, Context.MODE_MULTI_PROCESS);

        try {
            // The token comes from the field, and AppConfig.approver is appended without encoding.
            // URLEncoder.encode throws on null, so token, entity and docEmp must be set.
            url = url + "/app/tdl/apptsdoc?token=" + URLEncoder.encode(token, "utf-8") + "&entity=" + URLEncoder.encode(entity, "utf-8")
                    + "&docemp=" + URLEncoder.encode(docEmp, "utf-8") + "&approver=" + AppConfig.approver;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        parseData.parseApprovePost(messageHandler, submitParam, url, this);
    }

    private void submitReject(String notcheck) {

        // Unlike the approve path, this does not read the dialog, so memo must already hold the
        // comment.
        LinkedHashMap submitParam = buildRejectParams(notcheck);

        String url = CookieUtil.getPreferenceValue(Approvetimesheet_Summary_EditActivity2022101.this, CookieUtil.LoginKeys.loginUrlKey,
                CookieUtil.LoginKeys.loginUrlKey, Context.MODE_MULTI_PROCESS);
        try {
            // The token is read again from loginInfo instead of from the token field.
            url = url + "/app/tdl/rejtsdoc?token=" + URLEncoder.encode(loginInfo.get("token"), "utf-8") + "&entity="
                    + URLEncoder.encode(entity, "utf-8") + "&approver=" + AppConfig.approver + "&docemp=" + URLEncoder.encode(docEmp, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        parseData.parseRejectPost(messageHandler, submitParam, url, this);
    }

    private void removeSelectedItems() {
        // Rows are removed by List.remove(Object), so matching relies on the bean's equals. For
        // example, with three rows and two selected, one row remains and the adapter is refreshed.
        for (int i = 0; i < selectedList.size(); i++) {
            timesheetList.remove(selectedList.get(i));
        }

        selectedList.clear();

        // The broadcast goes out whether or not rows remain. This activity registers "apts_s_edit"
        // too, but onBroadcastReceived only reacts to "RollBackListActivity". When the list is
        // empty, a push-opened screen goes to main without broadcasting, and any other screen
        // broadcasts and then closes.
        if (timesheetList.size() != 0) {
            timesheetAdapter.notifyDataSetChanged();
            sendRefreshBroadcast();
        } else {
            if (isMqttMsg) {
                navigateToMain(this);
            } else {
                sendRefreshBroadcast();
                finish();
            }
        }
    }

    private void requestDetail() {
        String url = CookieUtil.getPreferenceValue(Approvetimesheet_Summary_EditActivity2022101.this, CookieUtil.LoginKeys.loginUrlKey,
                CookieUtil.LoginKeys.loginUrlKey, Context.MODE_MULTI_PROCESS);
        try {
            // Every value except AppConfig.approver is encoded. A null docId or docEmp makes
            // URLEncoder throw NullPointerException, and that exception is not caught here.
            url =
                    url + "/app/tdl/docinfo?token=" + URLEncoder.encode(token, "utf-8") + "&entity=" + URLEncoder.encode(entity, "utf-8")
                            + "&approver=" + AppConfig.approver + "&docid=" + URLEncoder.encode(docId, "utf-8") + "&docemp="
                            + URLEncoder.encode(docEmp, "utf-8") + "&tid=" + URLEncoder.encode(tid, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The answers arrive on messageHandler as messages 4864 (header) and 4384 (rows).
        parseData.parseEditGet(messageHandler, url, this);

    }

    private void sendRefreshBroadcast() {
        Intent intent = new Intent();
        // Local broadcast only, so it reaches receivers in this app process.
        intent.setAction("apts_s_edit");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void setupAdapter(List<ApproveTimesheet_summary_editbean> approvelist) {
        // The adapter gets the handler, parseData and the shared selectedList, so selections made
        // in the list show up in the submit paths.
        timesheetAdapter = new TimesheetSummaryEditAdapter(Approvetimesheet_Summary_EditActivity2022101.this, approvelist, messageHandler, parseData,
                selectedList);
        syncSelectedWithList();
        summaryListView.setAdapter(timesheetAdapter);

    }

    /**
     * Every loaded row starts out selected: the adapter marks them all, and each row is added to
     * selectedList without clearing it first.
     */
    private void syncSelectedWithList() {
        timesheetAdapter.selectAll();
        for (int i = 0; i < timesheetList.size(); i++) {
            selectedList.add(timesheetList.get(i));
        }
    }

    @Override
    protected boolean needsReceiver() {
        return true;
    }

    @Override
    protected void registerFilters(IntentFilter filter) {
        // "apts_s_edit" is this screen's own refresh broadcast. "RollBackListActivity" is sent
        // once a rollback choice is done.
        filter.addAction("apts_s_edit");
        filter.addAction("RollBackListActivity");
    }

    private void bindHeader(ApproveTimesheet_summary_editbean singlebean) {

        // Sets workflowType, which decides whether reqids are collected, and signatureFlag, which
        // the approve dialog uses.
        workflowType = singlebean.getTswfby() == null ? "1" : singlebean.getTswfby();
        signatureFlag = singlebean.getIssignature();
        docEmpCode = singlebean.getDocemp();
        // The trail action only appears when showapptrail is "1". Tapping it requests the trail,
        // which comes back as message 4408.
        if (singlebean.getShowapptrail().equals("1")) {

            navBar.setActionText(R.string.trail_title, new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    parseData.requestTrailData(messageHandler, docId, Approvetimesheet_Summary_EditActivity2022101.this, "3");

                }
            });
        }
        docNumberView.setText(docId);
        describeView.setText(singlebean.getDocdesc());
        employeeView.setText(singlebean.getEmpname());
        // Both dates are formatted with the saved "dateformat" and joined with "~".
        String dateBeginDate = AppUtils.formatDateByIndexOrDefault(this, singlebean.getBdate(), dateFormat);
        String dateEndDate = AppUtils.formatDateByIndexOrDefault(this, singlebean.getEdate(), dateFormat);
        periodView.setText(dateBeginDate + "~" + dateEndDate);
        optionalFields = singlebean.getSwoptionalfields() == null ? "" : singlebean.getSwoptionalfields();
        arrowLayout.setVisibility(View.VISIBLE);
        // The document-detail tap is only enabled once the header has loaded, so onClick never
        // opens the detail with a docId that is still unset.
        docTitleLayout.setOnClickListener(Approvetimesheet_Summary_EditActivity2022101.this);

        String istransfer = singlebean.getIstransfer();
        if (TextUtils.equals("1", istransfer)) {
            // The transfer tile is id 8, and it only exists when the document allows transfer.
            bottomButtonBar.addTile(R.string.pur_transfer, 8, 0, R.color.White, 0);
        }

    }

    @Override
    protected void initViews() {
        // Registered here and unregistered in releaseResources, so onDataSynEvent only receives
        // events while the activity is alive.
        EventBus.getDefault().register(this);
        summaryListView = (ListView) findViewById(R.id.lv_ts_summary_edit);
        docNumberView = (TextView) findViewById(R.id.tv_number);
        describeView = (TextView) findViewById(R.id.tv_describe);
        employeeView = (TextView) findViewById(R.id.tv_employee);
        periodView = (TextView) findViewById(R.id.tv_bdate_edate);
        docTitleLayout = (LinearLayout) findViewById(R.id.ll_exp_doctitle);
        arrowLayout = (LinearLayout) findViewById(R.id.ll_jiantou);
        bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        bottomButtonBar = new TileBar(this, bottomButtonLayout);
        bottomButtonBar.setListener(itemClickListener);

        TextView ts_doc_num_tv = (TextView) findViewById(R.id.ts_doc_num_tv);
        TextView miaoshu = (TextView) findViewById(R.id.miaoshu);
        TextView approve_Employee_tv = (TextView) findViewById(R.id.approve_Employee_tv);
        TextView ts_period_tv = (TextView) findViewById(R.id.ts_period_tv);

        ts_doc_num_tv.setText(ResourceCache.getInstance(this).getString(R.string.ts_doc_num));
        miaoshu.setText(ResourceCache.getInstance(this).getString(R.string.ts_doc_desc));
        approve_Employee_tv.setText(ResourceCache.getInstance(this).getString(R.string.Employee));
        ts_period_tv.setText(ResourceCache.getInstance(this).getString(R.string.ts_period));

        // Ids 5 and 6 are the values itemClickListener matches on.
        bottomButtonBar.addTile(R.string.to_approve, 5, 0, R.color.White, 0);
        bottomButtonBar.addTile(R.string.to_Reject, 6, 0, R.color.White, 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.approvetimesheet_summary_editlayout2022101;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // canEdit and bgVersion are only assigned here.
        bgVersion =
                CookieUtil.getPreferenceValue(this, LoginActivity.bgVersionKey, "bgversion", Context.MODE_MULTI_PROCESS);
        prNetwork = new PrNetwork(this, messageHandler);
        approveRequest = new TransferHelper(ApproveSubmitter.TYPE_TIMESHEET);
        approveType = CookieUtil.getPreferenceValue(Approvetimesheet_Summary_EditActivity2022101.this, CookieUtil.RejectCommentKeys.prefFileName,
                CookieUtil.RejectCommentKeys.rejCommentsKey,Context.MODE_MULTI_PROCESS);
        canEdit = CommonUtil.isOnline(this);

        // Must exist before the adapter is built and before any submit reads it, so it is created
        // ahead of requestDetail.
        selectedList = new ArrayList<ApproveTimesheet_summary_editbean>();
        dateFormat = getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");
        parseData = ApproveTimesheet_Summary_ParseData.getInstance();
        dialogHelper = CommonUtil.getInstance();
        readIntentExtras();
        // readIntentExtras has to run first so that token, entity, docId, docEmp and tid are set
        // when the URL is built.
        requestDetail();
        // The submit helper is created after the detail request has been started. It is used by
        // the approve dialog outside the isBgVersion680Range range and by request code 7.
        submitHelper = new ApproveSubmitter(this, ApproveSubmitter.TYPE_TIMESHEET, ApproveSubmitter.TYPE_NONE);
        submitHelper.setCallback(this);
    }

    @Override
    protected void setupNavBar(NavBarLayout navBar) {
        navBar.setTitle(R.string.timesheet_detail);
        navBar.setIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same exit rule as the hardware back key: a push-opened screen goes to main, any
                // other screen just closes.
                if (isMqttMsg) {
                    navigateToMain(Approvetimesheet_Summary_EditActivity2022101.this);
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    protected void onBroadcastReceived(String action, int flag, Bundle data) {
        if (TextUtils.equals(action, "RollBackListActivity")) {
            // Once the rollback flow is done, the refresh is passed on and this screen closes,
            // because its rows have already been handled.
            sendLocalBroadcast("apts_s_edit", 0, null);
            finish();
        }
    }

    @Override
    public void onApproved(Object msg) {
        try {
            // Skipped if the list never loaded, so removeSelectedItems never works on a null
            // timesheetList.
            if (timesheetList != null) {
                removeSelectedItems();
            }
        } catch (Exception e) {

        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key, including back after it has been handled here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isMqttMsg) {
                navigateToMain(Approvetimesheet_Summary_EditActivity2022101.this);
            } else {
                finish();
            }
        }

        return false;
    }

    @Override
    protected void releaseResources() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * The raw LinkedHashMap is filled with String values only. nextapp and appgroupcode stay empty
     * here; only the picker path in onActivityResult fills them.
     */
    private LinkedHashMap buildApproveParams(String notcheck) {

        LinkedHashMap submitParam = new LinkedHashMap<String, String>();
        JSONArray jsonArray = new JSONArray();
        if ("1".equals(workflowType)) {
            for (int i = 0; i < selectedList.size(); i++) {

                jsonArray.put(selectedList.get(i).getReqid());
            }
        }
        // Takes the dialog content at build time and stores it in memo, so later reject paths see
        // the same text.
        memo = PromptDialog.getInstance().getContent();
        submitParam.put("reqids", jsonArray.toString());
        submitParam.put("docid", docId);
        submitParam.put("memo", memo);
        submitParam.put("nextapp", "");
        submitParam.put("appgroupcode", "");
        submitParam.put("tid", tid);
        submitParam.put("notcheck", notcheck);
        return submitParam;

    }

    /**
     * Uses the memo field as it is, without reading the dialog. node and toapprover are always
     * sent empty.
     */
    private LinkedHashMap buildRejectParams(String notcheck) {

        LinkedHashMap submitParam = new LinkedHashMap<String, String>();
        JSONArray jsonArray = new JSONArray();
        if ("1".equals(workflowType)) {
            for (int i = 0; i < selectedList.size(); i++) {
                currentReqId = selectedList.get(i).getReqid();
                jsonArray.put(currentReqId);
            }
        }

        submitParam.put("reqids", jsonArray.toString());
        submitParam.put("docid", docId);
        submitParam.put("memo", memo);
        submitParam.put("tid", tid);
        submitParam.put("notcheck", notcheck);
        submitParam.put("node", "");
        submitParam.put("toapprover", "");

        return submitParam;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        case R.id.ll_exp_doctitle:
            // The debounce check stops a double tap from opening two detail screens.
            if (CommonUtils.isDebounceElapsed()) {
                Intent intent2 = new Intent(Approvetimesheet_Summary_EditActivity2022101.this, TimesheetOptionalFieldDocDetailActivity.class);
                intent2.putExtra("docid", docId);
                // Passes stitus_click as 2 along with the docid.
                intent2.putExtra("stitus_click", 2);
                startActivity(intent2);
            }

            break;

        default:
            break;
        }
    }

    /**
     * Delivered on the main thread, so the list and adapter can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(ApproveEvent event) {
        if (event == null) {
            return;
        }
        String tag = event.getTag();
        // Only the transfer tag is handled: the target is reset and the transferred rows are
        // removed, the same way an approval removes them.
        if (TextUtils.equals(ApproveEvent.TRANSFER_ACTION, tag)) {
            transferTo = "";
            removeSelectedItems();
        }
    }
}
