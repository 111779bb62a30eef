/*
 * Runs one overtime request screen. It can build a new request from stored defaults or load an
 * existing one, let the owner save, submit, delete or withdraw it, and let an approver approve,
 * reject, transfer or countersign it. Server results come back two ways: as OvertimeEvent objects
 * on the EventBus, dispatched by tag in onDataSynEvent, and as Message objects on handler,
 * dispatched by what code. Picker screens return through onActivityResult, and each returned
 * project, phase, WBS, task or category updates both the visible text and the code field that
 * buildRequestMap later sends. Action buttons are built per document status in initData and
 * onDataSynEvent and routed by mark id in buttonListener, and bindViews must run before
 * readIntentAndPrefs because the button bar is created on bottomButtonLayout.
 */
package com.seltenex.overtime.activity;

import android.Manifest;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.cache.lookup.ResourceCache;
import app.approve.ApproveSubmitter;
import app.approve.ApproveSubmitter.ApproveCallback;
import app.approve.TransferHelper;
import app.event.ApproveEvent;
import app.countersign.CountersignConstants;
import app.countersign.network.CountersignRequester;
import app.overtime.OvertimeUtils;
import overtime.event.OvertimeEvent;
import app.overtime.request.OvertimeRequester;
import app.pr.lookup.PrNetwork;
import app.config.AppConfig;
import app.timecard.TimeCardConstants;
import ui.popup.ListPopup;

import com.jakewharton.rxbinding.view.RxView;
import com.dorrafen.psa.activity.general.PhaseSearchActivity;
import com.dorrafen.psa.activity.general.TaskSearchActivity;
import com.dorrafen.psa.activity.general.WBSSearchActivity;
import com.seltenex.R;
import com.seltenex.activity.expense.SpinnerPopType;
import com.seltenex.calendialog.CalendarDialog;
import com.seltenex.calendialog.CalendarDialog.ConfirmListener;
import com.seltenex.clockinout.tool.ToastHelper;
import com.seltenex.countersignlist.activity.CountersignlistActivity;
import com.seltenex.customkeyboard.BaseCustomKeyboard;
import com.seltenex.customkeyboard.CustomKeyboardManager;
import com.seltenex.customkeyboard.DecimalDigitsInputFilter;
import com.seltenex.customkeyboard.KeyboardFocusListener;
import com.seltenex.dialog.ApproveTrailLoader;
import com.seltenex.leave.model.ApprovesModel;
import com.seltenex.leave.model.FailDatasModel;
import com.seltenex.model.ApproverInfo;
import com.seltenex.model.FailureMsgBean;
import com.seltenex.model.Phase;
import com.seltenex.model.Phase_Wbs_TaskValue_Model;
import com.seltenex.model.Project;
import com.seltenex.model.Task;
import com.seltenex.model.Wbs;
import com.seltenex.model.home.HomeImageBean;
import com.seltenex.overtime.model.Model_OvertimeDoc;
import com.seltenex.overtime.model.OvertimeApproveModel;
import com.seltenex.purchaser.RollBackInfoModel;
import com.seltenex.purchaser.RollBackListActivity;
import com.seltenex.purchaser.RollBackRequest;
import com.seltenex.timesheet.activity.CategoryMainListActivity;
import com.seltenex.timesheet.model.CategoryMainListModel;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.LinePathView;
import com.seltenex.tool.PublicAccessoryUtils;
import com.seltenex.tool.RemoteDataLoader;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.bottombar.ButtonBar;
import com.seltenex.tool.bottombar.ButtonBar.OnButtonClickListener;
import com.seltenex.tool.dialog.PromptDialog;
import com.seltenex.tool.launcher.ActivityLauncher;
import com.seltenex.view.LoginActivity;
import com.seltenex.view.SelectApproverActivity;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

/**
 * 加班单据详情页 Activity
 * 负责处理加班单据的显示、编辑、提交、删除等操作
 */
public class OvertimeDetailActivity extends BaseActivity implements OnClickListener,
        ConfirmListener, OnFocusChangeListener, ApproveCallback {
    private TextView categoryValue;
    private TextView reqDateLabel;
    private BaseCustomKeyboard numberKeyboard;
    private TextView reqDateValue;
    private CustomKeyboardManager keyboardManager;
    private TextView otDateLabel;
    /**
     * Decimal separator from the "config" preferences, read in initData; when it is ","
     * formatAmount turns commas into dots before Double.parseDouble reads the hours.
     */
    protected String decimalSeparator;
    private TextView otDateValue;
    private TransferHelper transferHelper;
    private TextView otTimeLabel;
    private TextView startTimeValue;
    private TextView endTimeValue;
    /**
     * Workflow version taken from the loaded document and sent as "wfversion" in the rollback
     * lookup that starts a reject.
     */
    private String wfVersion;
    private TextView hoursLabel;
    /**
     * Value taken from the loaded document and handed on to RollBackListActivity when the rollback
     * lookup returns a non-empty rollback flag.
     */
    private String tid;
    private EditText hoursInput;
    /**
     * Set from the loaded document, then replaced by the flag from the signature check in handler
     * case 36913; buildRequestMap attaches the signature file only when this is not "0" and a
     * signature was drawn.
     */
    private String isSignature;
    private EditText notesInput;
    protected PrNetwork prNetwork;
    /**
     * 附件工具类
     */
    private PublicAccessoryUtils accessoryLayout;
    /**
     * Created in initData only when a document id is present. Button case 5 approves through it
     * outside the 680 version range, and request 7 hands it the picked approver when lastMarkId is
     * 5.
     */
    protected ApproveSubmitter approveHelper;
    protected ButtonBar buttonBar;
    protected LinearLayout bottomButtonLayout;
    protected int lastMarkId;
    protected LinearLayout hoursLayout;
    /**
     * Created in onDataSynEvent only when the approver view is in countersign mode with to-do
     * action "100", the same condition that adds buttons 15 and 10, which are the only users of
     * this field.
     */
    private CountersignRequester countersignRequester;
    private LinearLayout mainLayout;
    private PromptDialog endorsePrompt;
    private LinearLayout groupLayout;
    /**
     * Document flag set on load: "1" replaces approve and reject with the countersign pair, while
     * "0" together with allowCountersign "1" adds the countersign list button.
     */
    private String plusSign;
    private ImageView ivMain;
    /**
     * To-do action of the loaded document. With plusSign "1", only "100" yields the agree and
     * disagree buttons; any other value shows a message dialog instead.
     */
    private String nextAppCode;
    /**
     * True while groupLayout is shown and the arrow is turned 180 degrees; bindViews starts it
     * true and each header tap flips it.
     */
    private boolean expanded;
    private String allowCountersign;
    private File photoFile;
    private String bgVersion;
    private OvertimeRequester overtimeRequester;
    private RelativeLayout empNameLayout;
    private TextView empNameLabel;
    private TextView empNameValue;
    private RelativeLayout projLayout;
    private TextView projectLabelText;
    private TextView projValue;
    private RelativeLayout phaseLayout;
    private TextView phaseLabel;
    private TextView phaseValue;
    private RelativeLayout wbsLayout;
    /**
     * Set to true by updateRowVisibility in the pmflag 1, useproj 0 layout. The project search
     * receives it as "1" or "0", the phase search as a boolean extra.
     */
    private boolean isContract;
    private TextView wbsLabel;
    private TextView wbsValue;
    private RelativeLayout taskRow;
    private TextView taskLabel;
    private TextView taskValue;
    private RelativeLayout categoryLayout;
    private PromptDialog signatureDialog;
    private TextView categoryLabel;
    /**
     * 照片ID
     */
    private String photoId = "";
    private String photoName = "";
    private String photoPath = "";
    private String photoOrgPath = "";
    /**
     * Overwritten in buildRequestMap from the attachment view, with "0" used when the view reports
     * nothing; loading a document does not change it.
     */
    private String photoStatus = "0";
    /**
     * Empty or null for a new document. It comes from the intent and can be replaced by the id
     * carried in the submitAndSave and submitAndSaveFailt events, so later saves and reloads use
     * the server's id.
     */
    private String reqId = "";
    /**
     * Compared with OvertimeUtils.appType when a document loads; a match gives the approver view
     * with approve-side buttons and read-only fields.
     */
    private String fromTo = "";
    /**
     * 项目ID
     */
    private String projCode = "";
    /**
     * Sent as "fmtproj" next to the project code and updated together with it, from the project
     * picker or the loaded document.
     */
    private String fmtProj = "";
    /**
     * 阶段ID
     */
    private String phaseId = "";
    private String wbsCode = "";
    private String taskCode = "";
    private String categoryCode = "";
    /**
     * Numeric flag for updateRowVisibility, also sent as "swwbs". It starts from preferences and
     * is replaced by the loaded document, a picked phase and the server defaults, each falling
     * back to "0" when empty.
     */
    private String swWbs = "0";
    /**
     * Sent as "validate" by buildRequestMap. Delete and unsubmit reset it to "1", and the
     * SIGN_9_SUCCESS event sets it to "0" just before the document is submitted again.
     */
    private String validateFlag = "1";
    /**
     * Start and end times from preferences. A new document shows them and computes its hours from
     * them; the defaultTimeKey event replaces both.
     */
    private String defaultStartTime = "";
    private String defaultEndTime = "";
    /**
     * Lunch bounds from preferences, passed to OvertimeUtils.calculateOvertimeHours on every hours
     * recomputation.
     */
    private String beginLunch = "";
    private String endLunch = "";
    /**
     * Tells timeSetListener which row to write: 1 for start, 2 for end. The time-row taps in
     * onClick set it before opening the dialog; any other value would only recompute the hours.
     */
    private int timePickMode = 0;
    private String empType = "";
    private String pmFlag = "";
    private String useProj = "";
    /**
     * Server status of the document. Outside the approver view, "0" and "4" give an editable form
     * with save, submit and delete, "1" gives only unsubmit, and any other value is read-only.
     */
    private String status = "";
    /**
     * Sent as "nextapp" on submit only. The signature-check paths clear it before submitting, the
     * approver picker return fills it, and the SIGN_9_SUCCESS resubmit sends whatever it holds.
     */
    private String nextApprover = "";
    /**
     * Memo from the most recent approve or reject dialog, "" at start; button case 6 tests it for
     * emptiness before a reject.
     */
    private String approveRemark = "";
    private String approveWarnMode = "";
    private String overtimeLabel = "";
    /**
     * Preference: "3" turns off server defaults, so picking a higher level clears the lower rows
     * by hand; any other value requests defaults for the lower rows.
     */
    private String defPhaseWbsTask = "";
    /**
     * Level of the last picker return that requested defaults: "0" project, "1" phase, "2" WBS.
     */
    private String defaultsLevel = "";
    /**
     * Document employee from the loaded document, passed to the transfer dialog.
     */
    private String docEmp = "";
    /**
     * Id of the picked transfer target; button case 8 refuses to post a transfer while it is
     * empty.
     */
    private String transferTo = "";
    /**
     * Reused by button case 5, which clears it and adds one model carrying this document's id
     * before each approveHelper.submit.
     */
    protected List<OvertimeApproveModel> approveModels = new ArrayList<OvertimeApproveModel>();
    /**
     * Approver actions that do not fit on the bottom bar; rebuilt on each approver-view load and
     * listed by the More button (mark 18).
     */
    private ArrayList<HomeImageBean> imageBeans = new ArrayList<HomeImageBean>();

    /**
     * 上传文件
     */
    Pair<String, File>[] uploadParts = new Pair[2];
    /**
     * Receives replies from the helpers that are given this handler. Four what codes act: rollback
     * info (108), signature flag (36913), approval trail (4408) and an error text (4409); any
     * other code is ignored.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Rollback info for a reject; a null payload does nothing.
                case 108: {
                    RollBackInfoModel realData = (RollBackInfoModel) msg.obj;
                    if (realData != null) {
                        String swRollback = realData.getSwrollback();//是否显示rollback
                        // No rollback flag means a plain reject: the memo dialog sends reject with
                        // "false", and a later SIGN_9_REJ event can ask to resend it with "true".
                        if (TextUtils.isEmpty(swRollback)) {

                            signatureDialog.showEditDialog(OvertimeDetailActivity.this, "", new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // A missing memo becomes "". The memo is kept in
                                            // approveRemark because the SIGN_9_REJ retry sends the
                                            // same text again.
                                            approveRemark = signatureDialog.getContent() == null ? "" : signatureDialog.getContent();
                                            overtimeRequester.reject(reqId, approveRemark, "false");
                                            signatureDialog.dismiss();
                                        }
                                    }, null, false
                            );
                        } else {
                            // A rollback flag opens the rollback list for this single document;
                            // when that screen broadcasts "RollBackListActivity",
                            // onBroadcastReceived closes this one.
                            List<String> reqids = new ArrayList<>();
                            reqids.add(reqId);
                            RollBackListActivity.start(OvertimeDetailActivity.this, RollBackRequest.TYPE_PROCUREMENT, reqId, reqids, swRollback, realData.getNodename(), tid, "0");
                        }

                    }

                    break;
                }
                // msg.obj is the signature flag as a String. It is stored in isSignature
                // before branching, because buildRequestMap reads that field to decide whether to
                // attach the signature file. Flag "0" submits at once; any other value shows the
                // signature dialog first.
                case 36913: {
                    String appid = (String) msg.obj;
                    if (appid != null) {
                        isSignature = appid;
                        if (TextUtils.equals("0", isSignature)) {
                            nextApprover = "";
                            LinkedHashMap temp_hash = buildRequestMap(true);
                            String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(OvertimeDetailActivity.this, OvertimeUtils.submitDetailPath);
                            overtimeRequester.submit(url, temp_hash, "1", uploadParts);
                        } else {
                            PromptDialog.getInstance().showSignature(OvertimeDetailActivity.this, new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    if (TextUtils.equals("2", isSignature) && !LinePathView.hasSignature) {// 需要签字
                                        ToastHelper.showShortToast(ResourceCache.getInstance(OvertimeDetailActivity.this).getString2(R.string.Public_ToBeAutograph));
                                        return;
                                    }

                                    nextApprover = "";
                                    LinkedHashMap temp_hash = buildRequestMap(true);
                                    String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(OvertimeDetailActivity.this, OvertimeUtils.submitDetailPath);
                                    overtimeRequester.submit(url, temp_hash, "1", uploadParts);
                                    PromptDialog.getInstance().dismiss();
                                }
                            }, null, false);
                        }
                    }
                    break;
                }
                // Approval trail requested by button 3 or the More popup; the list is shown as is,
                // and a payload of another type is caught and dropped.
                case 4408:
                    try {
                        List approveTrailList = (List) msg.obj;
                        if (approveTrailList != null) {
                            CommonUtil.getInstance().showApproveTrail(approveTrailList, OvertimeDetailActivity.this);
                        }
                    } catch (Exception ex) {
                    }
                    break;
                // Ends the progress indicator and shows the text in an error dialog; a payload
                // that is not a String is caught and dropped.
                case 4409:
                    try {
                        dismissProgress();
                        String msgsg = (String) msg.obj;
                        if (msgsg != null) {
                            CommonUtil.getInstance().showMessageDialog(OvertimeDetailActivity.this, R.string.error, msgsg, R.string.ok, null, false);
                        }
                    } catch (Exception ex) {
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The cases use the same numbers that initData and onDataSynEvent pass to buttonBar.addButton,
     * so a new button needs a matching case here.
     */
    public OnButtonClickListener buttonListener = new OnButtonClickListener() {
        @Override
        public void onButtonClick(View v) {
            SpinnerPopType spinnerPopType = (SpinnerPopType) v.getTag();
            // The mark id is stored before dispatch. Request 7 in onActivityResult reads lastMarkId
            // to tell an approve flow (5) from a submit flow, so it must reflect the last button
            // pressed.
            lastMarkId = spinnerPopType.getMarkId();
            switch (spinnerPopType.getMarkId()) {
                case 18:// more
                    // The popup lists imageBeans, and only codes 24 (countersign list) and 3
                    // (trail) act. These are the two actions that can overflow: approver buttons
                    // 5, 6, 8, 3 and 24 give a bar of 5, 6, 8 and More, which leaves 3 and 24 for
                    // the popup.
                    ListPopup listPopup = new ListPopup(OvertimeDetailActivity.this, OvertimeDetailActivity.this.bottomButtonLayout, "");
                    listPopup.showImageList(imageBeans);
                    listPopup.setSelectListener(new ListPopup.ItemSelectListener() {
                        @Override
                        public void onItemSelected(int code) {
                            if (24 == code) {
                                CountersignlistActivity.start(OvertimeDetailActivity.this, reqId, ApproveSubmitter.TYPE_OVERTIME);
                            } else if (3 == code) {
                                ApproveTrailLoader.getInstance().requestTrailData(handler, reqId, OvertimeDetailActivity.this, "6");
                            }
                        }
                    });
                    break;
                case 1:// 提交
                    //第一步校验字段的值
                    boolean submiInputLimitiserror = validateFields();
                    // validateFields returns true when something is missing, so the submit goes on
                    // only with no error. The signature check is given handler, and case 36913
                    // there performs the actual submit.
                    if (!submiInputLimitiserror) {
                        RemoteDataLoader.getInstance().checkSignature(OvertimeDetailActivity.this, handler, "", reqId, ApproveSubmitter.TYPE_OVERTIME);
                    }
                    break;
                case 2:// 删除

                    // Deleting needs a yes in the confirm dialog; the request carries only
                    // "reqid", and the deleteDetail event then broadcasts and closes the screen.
                    PromptDialog.getInstance().showYesNoDialog(
                            OvertimeDetailActivity.this,
                            R.string.Message,
                            R.string.tip_delete_cash,
                            new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // validateFlag is not part of this request; resetting it makes
                                    // a later save or submit send "validate" as "1" again.
                                    validateFlag = "1";
                                    LinkedHashMap<String, String> temp_hash = new LinkedHashMap<String, String>();
                                    temp_hash.put("reqid", reqId);
                                    String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(OvertimeDetailActivity.this, OvertimeUtils.deletePath);
                                    overtimeRequester.delete(url, temp_hash, null);
                                    PromptDialog.getInstance().dismiss();
                                }

                            }, null, false);

                    break;
                case 4: {// 弃审
                    // As with delete, only "reqid" is sent; the unsubmitDetail event reloads the
                    // document so its new status and buttons appear.
                    validateFlag = "1";
                    LinkedHashMap<String, String> temp_hash = new LinkedHashMap<String, String>();
                    temp_hash.put("reqid", reqId);
                    String url1 = ServerUrlBuilder.getInstance().buildUrlForDocemp(OvertimeDetailActivity.this, OvertimeUtils.unsubmitPath);
                    overtimeRequester.unsubmit(url1, temp_hash, null);
                    break;
                }

                case 5:// 同意
                    // In the 680 version range the plain memo dialog calls
                    // overtimeRequester.approve directly. Otherwise the conditional dialog
                    // collects memo, signature and camera file and approves through approveHelper,
                    // whose onApproved closes the screen.
                    boolean notshowInput = CommonUtils.isBgVersion680Range(OvertimeDetailActivity.this);
                    if (notshowInput) {
                        signatureDialog.showEditDialog(OvertimeDetailActivity.this, "", new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        //点击获取输入内容
                                        approveRemark = signatureDialog.getContent() == null ? "" : signatureDialog.getContent();
                                        overtimeRequester.approve("", "", reqId, approveRemark, "false");
                                        signatureDialog.dismiss();

                                    }
                                }, null, false
                        );
                    } else {
                        signatureDialog.showConditionalDialog(isSignature, OvertimeDetailActivity.this, "", new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Here the signature requirement comes from
                                        // AppConfig.signatureMode, not from the document's
                                        // own flag used at submit.
                                        if (TextUtils.equals("2", AppConfig.signatureMode) && !LinePathView.hasSignature) {// 需要签字
                                            ToastHelper.showShortToast(ResourceCache.getInstance(OvertimeDetailActivity.this).getString2(R.string.Public_ToBeAutograph));
                                            return;
                                        }

                                        approveRemark = signatureDialog.getContent() == null ? "" : signatureDialog.getContent();
                                        approveModels.clear();
                                        OvertimeApproveModel approveModel = new OvertimeApproveModel();
                                        approveModel.setReqid(reqId);
                                        approveModels.add(approveModel);
                                        approveHelper.submit(approveRemark, approveModels, signatureDialog.getCameraFile(), "false", "");
                                        signatureDialog.dismiss();

                                    }
                                }, null, false
                        );

                    }

                    break;
                case 6://不同意
                    // approveWarnMode is the reject-comment preference. With "1" and an empty memo,
                    // a confirm dialog must be accepted before the rollback lookup. With "2" and
                    // an empty memo, the reject stops at an error. Any other value goes straight
                    // to the lookup.
                    if ("1".equals(approveWarnMode) && TextUtils.isEmpty(approveRemark)) {//不能为空
                        CommonUtil.getInstance().showConfirmDialog(OvertimeDetailActivity.this, R.string.PromptMessage, R.string.approve_rejuct_warning, approveWarnMode,
                                new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        LinkedHashMap<String, String> temp_hash = new LinkedHashMap<String, String>();
                                        temp_hash.put("docid", reqId);
                                        temp_hash.put("reqid", "");
                                        // The document id goes in "docid" and "reqid" is left
                                        // empty. The reply comes back to handler, and case
                                        // 108 decides between a plain reject dialog and the
                                        // rollback list.
                                        temp_hash.put("transtype", RollBackRequest.TYPE_PROCUREMENT);
                                        temp_hash.put("wfversion", wfVersion);
                                        prNetwork.loadRollbackInfo(temp_hash);
                                    }
                                }, true);
                    } else if ("2".equals(approveWarnMode) && TextUtils.isEmpty(approveRemark)) {
                        // With mode "2" and no memo the reject stops at this error dialog and
                        // nothing is sent.
                        CommonUtil.getInstance().showConfirmDialog(OvertimeDetailActivity.this, R.string.error, R.string.approve_rejuct_message, approveWarnMode, null, true);
                    } else {
                        // Modes other than "1" and "2", or a memo already present, go straight to
                        // the rollback lookup with the same fields as the confirm path.
                        LinkedHashMap<String, String> temp_hash = new LinkedHashMap<String, String>();
                        temp_hash.put("docid", reqId);
                        temp_hash.put("reqid", "");
                        temp_hash.put("transtype", RollBackRequest.TYPE_PROCUREMENT);
                        temp_hash.put("wfversion", wfVersion);
                        prNetwork.loadRollbackInfo(temp_hash);
                    }
                    break;
                case 23://保存
                    // Save uses the same validation and fields as submit but with fromSubmit
                    // false, so "nextapp" is left out, and it passes "0" where submit passes "1".
                    boolean saveerrpr = validateFields();
                    if (!saveerrpr) {
                        LinkedHashMap temp_hash2 = buildRequestMap(false);
                        String url2 = ServerUrlBuilder.getInstance().buildUrlForDocemp(OvertimeDetailActivity.this, OvertimeUtils.savePath);
                        overtimeRequester.submit(url2, temp_hash2, "0", uploadParts);
                    }
                    break;
                case 3://审批轨迹

                    ApproveTrailLoader.getInstance().requestTrailData(handler, reqId, OvertimeDetailActivity.this, "6");

                    break;

                case 8://transfer to
                    // Confirming posts the transfer with the memo typed in the dialog;
                    // onDataSynEvent closes the screen on ApproveEvent.TRANSFER_ACTION.
                    CommonUtil.getInstance().showTransferDialog(OvertimeDetailActivity.this, transferTo, docEmp, reqId, "6", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Without a target the dialog stays open and its top row gets the red
                            // stroke.
                            if (TextUtils.isEmpty(transferTo)) {
                                CommonUtil.getInstance().topLayout.setBackgroundResource(R.drawable.read_stroke);
                                return;
                            }

                            LinkedHashMap temp_hash = new LinkedHashMap();
                            temp_hash.put("transferto", transferTo);
                            temp_hash.put("memo", CommonUtil.getInstance().getEditText());
                            temp_hash.put("docid", reqId);
                            temp_hash.put("reqids", "");
                            temp_hash.put("type", ApproveSubmitter.TYPE_OVERTIME);
                            transferHelper.postTransfer(OvertimeDetailActivity.this, temp_hash, ApproveSubmitter.TYPE_OVERTIME);
                            CommonUtil.getInstance().dismissTransferDialog();
                        }
                    }, null);

                    break;

                case 10://不同意
                    // Countersign disagree: the memo goes to the countersign reject URL with tag
                    // "ENDORSE_OVERTIME"; CountersignConstants.okNo in onDataSynEvent closes the
                    // screen.
                    endorsePrompt.showEditDialog(OvertimeDetailActivity.this, "", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String note = endorsePrompt.getContent() == null ? "" : endorsePrompt.getContent();
                            String url = ServerUrlBuilder.getInstance().buildUrlForDocempApprover(OvertimeDetailActivity.this, CountersignConstants.rejectUrl);
                            LinkedHashMap temp_hash = new LinkedHashMap();
                            temp_hash.put("memo", note);
                            temp_hash.put("type", ApproveSubmitter.TYPE_OVERTIME);
                            temp_hash.put("docid", reqId);
                            countersignRequester.submitApproval(url, temp_hash, "ENDORSE_OVERTIME", handler);
                            endorsePrompt.dismiss();
                        }
                    }, null, false);


                    break;
                case 15://同意
                    // Countersign agree: the same map as the disagree button (mark 10), posted to
                    // the approve URL.
                    endorsePrompt.showEditDialog(OvertimeDetailActivity.this, "", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String note = endorsePrompt.getContent() == null ? "" : endorsePrompt.getContent();
                            String url = ServerUrlBuilder.getInstance().buildUrlForDocempApprover(OvertimeDetailActivity.this, CountersignConstants.approveUrl);
                            LinkedHashMap temp_hash = new LinkedHashMap();
                            temp_hash.put("memo", note);
                            temp_hash.put("type", ApproveSubmitter.TYPE_OVERTIME);
                            temp_hash.put("docid", reqId);
                            countersignRequester.submitApproval(url, temp_hash, "ENDORSE_OVERTIME", handler);
                            endorsePrompt.dismiss();
                        }
                    }, null, false);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 时间改变监听器
     */
    TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // Writes the picked time to the row chosen by timePickMode, then recomputes hours from
            // both rows and the lunch bounds, overwriting any hours the user typed.
            String hour = AppUtils.padTwoDigits(hourOfDay);
            String minutes = AppUtils.padTwoDigits(minute);
            if (timePickMode == 1) {
                startTimeValue.setText(AppUtils.joinWithColon(hour, minutes));
            } else if (timePickMode == 2) {
                endTimeValue.setText(AppUtils.joinWithColon(hour, minutes));
            }
            // Row text is turned back into stamp form with AppUtils.formatTimeStamp, the same form
            // buildRequestMap sends as "btime" and "etime".
            String hours = OvertimeUtils.calculateOvertimeHours(AppUtils.formatTimeStamp(startTimeValue.getText()
                    .toString()), AppUtils.formatTimeStamp(endTimeValue.getText()
                    .toString()), beginLunch, endLunch);
            hoursInput.setText(hours);
        }
    };

    /**
     * An empty or missing reqid opens a new document; a fromTo equal to OvertimeUtils.appType
     * opens the approver view.
     */
    public static void start(Context context, String reqid, String fromTo) {
        Intent intent = new Intent(context, OvertimeDetailActivity.class);
        intent.putExtra("reqid", reqid);
        intent.putExtra("fromTo", fromTo);
        context.startActivity(intent);
    }

    /**
     * Turns on the broadcast receiver for the two actions added in registerFilters and handled in
     * onBroadcastReceived.
     */
    @Override
    protected boolean needsReceiver() {
        return true;
    }

    @Override
    protected void registerFilters(IntentFilter intentFilter) {
        intentFilter.addAction("RollBackListActivity");
        intentFilter.addAction("COUNTERSIGNLISTACTIVITY");
    }

    /**
     * requestField is the number CalendarDialog was built with in onClick: 1 for the request date,
     * 2 for the overtime date. Only a new overtime date reloads the default time ranges.
     */
    @Override
    public void onConfirm(String year, String month, int requestField) {
        String fmtDate = AppUtils.formatDateCompact(this, year);
        String showDate = AppUtils.formatDateCompactFromPrefs(this, fmtDate);
        if (requestField == 1) {
            reqDateValue.setText(showDate);
        } else if (requestField == 2) {
            otDateValue.setText(showDate);
            overtimeRequester.loadTimeRanges(fmtDate);
        }

    }

    /**
     * 刷新界面数据
     */
    private void receive() {
        // Tells screens listening for "OvertimeDetailActivity" that this document changed; the
        // closing paths in onApproved and onDataSynEvent call it before finish.
        Intent intent = new Intent();
        intent.setAction("OvertimeDetailActivity");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onApproved(Object obj) {
        receive();
        finish();
    }

    /**
     * Pairs with the EventBus registration in initViews.
     */
    @Override
    protected void releaseResources() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Attachment result: the intent is handed to accessoryLayout whatever the result code.
            case 160:
                accessoryLayout.restoreFromIntent(data);

                break;
            // Project picker return. Only a changed project resets anything, and the white
            // background removes the red stroke validateFields may have set.
            case 1:// 返回项目

                if (resultCode == RESULT_OK) { // 判断是否是RESULT_OK
                    if (data == null) {
                        return;
                    }

                    Bundle bundle = data.getExtras();
                    Project project = (Project) bundle
                            .getSerializable("project");
                    if (project != null) {
                        if (!projCode.equals(project.getProj())) {
                            projLayout
                                    .setBackgroundColor(getResources()
                                            .getColor(
                                                    R.color.White));

                            // 这里将项目id改变
                            projCode = project.getProj();
                            fmtProj = project
                                    .getFmtproj();
                            String projdesc = project.getProjdesc();
                            projValue.setText(projdesc);

                            // Unless defaults are off, the defaults for the new project are
                            // requested with defaultsLevel "0" and the defaultPjcKey event fills
                            // the lower rows; with defaults off, the lower rows and the category
                            // are cleared here.
                            if (!"3".equals(defPhaseWbsTask)) {
                                defaultsLevel = "0";
                                overtimeRequester.loadPhaseWbsTasks(projCode, "", "", "0");
                            } else {
                                phaseValue.setText("");
                                wbsValue.setText("");
                                taskValue.setText("");
                                categoryValue.setText("");
                                phaseId = "";
                                wbsCode = "";
                                taskCode = "";
                                categoryCode = "";
                            }

                        }

                    }
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) { // 判断是否是RESULT_OK
                    if (data == null) {
                        return;
                    }

                    Bundle bundle = data.getExtras();
                    Phase phase = (Phase) bundle.getSerializable("phase");

                    if (phase != null) {
                        if (!phaseId.equals(phase.getPhase())) {
                            phaseLayout
                                    .setBackgroundColor(getResources()
                                            .getColor(
                                                    R.color.White));
                            phaseId = phase.getPhase();
                            // A phase brings its own WBS link flag, and rows are recomputed before
                            // the defaults request so the WBS row appears or hides at once. With
                            // emptype 0, pmflag 0 and useproj 1, a phase with swwbs "1" shows WBS
                            // and hides category, while "0" hides both.
                            swWbs = !TextUtils.isEmpty(phase.getSwwbs()) ? phase.getSwwbs() : "0";
                            phaseValue.setText(phase.getPhasedesc());

                            updateRowVisibility();

                            if (!"3".equals(defPhaseWbsTask)) {
                                defaultsLevel = "1";
                                overtimeRequester.loadPhaseWbsTasks(projCode, phaseId, "", "1");
                            } else {
                                wbsValue.setText("");
                                wbsCode = "";
                                taskValue.setText("");
                                taskCode = "";
                                categoryValue.setText("");
                                categoryCode = "";
                            }
                        }

                    }
                }
                break;
            case 3:
                if (resultCode == RESULT_OK) { // 判断是否是RESULT_OK
                    if (data == null) {
                        return;
                    }

                    Bundle bundle = data.getExtras();
                    Wbs wbs = (Wbs) bundle.getSerializable("wbs");

                    if (wbs != null) {
                        if (!wbsCode.equals(wbs.getWbs())) {
                            wbsLayout
                                    .setBackgroundColor(getResources()
                                            .getColor(
                                                    R.color.White));

                            wbsCode = wbs.getWbs();
                            String desc = wbs.getWbsdesc();
                            wbsValue.setText(desc);

                            // A WBS pick requests task defaults only (level "2"); with defaults
                            // off only the task is cleared and the category is kept.
                            if (!"3".equals(defPhaseWbsTask)) {
                                defaultsLevel = "2";
                                overtimeRequester.loadPhaseWbsTasks(projCode, phaseId, wbsCode, "2");
                            } else {
                                taskValue.setText("");
                                taskCode = "";
                            }

                        }

                    }
                }
                break;
            // Task and category picks request no defaults and only replace their own code and
            // text.
            case 4://task
                if (resultCode == RESULT_OK) { // 判断是否是RESULT_OK
                    if (data == null) {
                        return;
                    }

                    Bundle bundle = data.getExtras();
                    Task task = (Task) bundle.getSerializable("task");

                    if (task != null) {
                        if (!taskCode.equals(task.getTask())) {
                            taskRow
                                    .setBackgroundColor(getResources()
                                            .getColor(
                                                    R.color.White));

                            taskCode = task.getTask();
                            String desc = task.getTaskdesc();
                            taskValue.setText(desc);
                        }

                    }
                }
                break;
            case 5:
                if (resultCode == RESULT_OK) { // 判断是否是RESULT_OK
                    if (data == null) {
                        return;
                    }

                    Bundle bundle = data.getExtras();
                    CategoryMainListModel cate = (CategoryMainListModel) bundle.getSerializable("data");

                    if (cate != null) {
                        if (!categoryCode.equals(cate.getCategory())) {
                            categoryLayout
                                    .setBackgroundColor(getResources()
                                            .getColor(
                                                    R.color.White));

                            categoryCode = cate.getCategory();
                            String desc = cate.getCatedesc();
                            categoryValue.setText(desc);
                        }

                    }
                }
                break;
            case 7: {
                if (data == null) {
                    return;
                }
                if (lastMarkId == 5) {
                    approveHelper.onApproverSelected(requestCode, resultCode, data);
                    return;
                }
                // This is the return from SelectApproverActivity, started by the
                // submitNextappDetail event; the chosen approver is stored and the document is
                // submitted again, now with "nextapp".
                Bundle bundle = data.getExtras();
                ApproverInfo approverInfo = bundle.getParcelable("approverInfo");
                // In the 680 and 690 version ranges the approver comes from the "approverInfo"
                // parcel; otherwise from the "nextappmore" string, or "" when it is absent.
                if (CommonUtils.isBgVersion680Range(this) || CommonUtils.isBgVersion690Range(this)) {
                    nextApprover = (approverInfo.getApprover());
                } else {
                    nextApprover = bundle.getString("nextappmore") != null ? bundle.getString("nextappmore") : "";
                }
                LinkedHashMap temp_hash = buildRequestMap(true);
                String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(this, OvertimeUtils.submitDetailPath);
                overtimeRequester.submit(url, temp_hash, "1", uploadParts);
                break;
            }
            default:
                // This is the transfer target picked from the transfer dialog. Its id becomes
                // transferTo, and the white border undoes the red stroke case 8 sets when no
                // target was chosen.
                if (requestCode == CommonUtil.requestCode) {
                    if (data == null) {
                        return;
                    }
                    transferTo = data.getExtras().getString("id") != null ? data.getExtras().getString("id") : "";
                    CommonUtil.getInstance().updateTitle(data);
                    CommonUtil.getInstance().topLayout.setBackgroundResource(R.drawable.journal_white);
                }
                break;
        }
    }

    /**
     * 根据条件更新行的显示状态
     * 这个方法根据不同的条件组合来显示或隐藏UI中的不同行，以适应不同的业务场景
     */
    private void updateRowVisibility() {
        // Every flag here goes through Integer.parseInt, so empType (emptype), pmFlag, useProj
        // and swWbs (swwbs) must all hold numeric strings, or a NumberFormatException ends
        // the screen. readIntentAndPrefs defaults them to "0". This outer test is false only when
        // emptype is 0 or 5 and up, and either useproj is 0 or pmflag is 1. In that case all five
        // project rows are hidden, and validateFields then skips them.
        if (((Integer.parseInt(empType) != 0 && Integer
                .parseInt(empType) < 5) || Integer
                .parseInt(useProj) != 0)
                && ((Integer.parseInt(empType) != 0 && Integer
                        .parseInt(empType) < 5) || Integer
                        .parseInt(pmFlag) != 1)) {
            // This test is false only for emptype 0 or 5 and up with pmflag 0, useproj 1 and swwbs
            // 0; that case hides WBS and category and keeps project, phase and task.
            if ((Integer.parseInt(empType) != 0 && Integer
                    .parseInt(empType) < 5)
                    || Integer.parseInt(pmFlag) != 0
                    || Integer.parseInt(useProj) != 1
                    || Integer.parseInt(swWbs) != 0) {
                // Emptype 0 or 5 and up, pmflag 0, useproj 1, swwbs 1: WBS is tied to the phase,
                // so the WBS row shows and the category row hides.
                if ((Integer.parseInt(empType) == 0 || Integer
                        .parseInt(empType) >= 5)
                        && Integer.parseInt(pmFlag) == 0
                        && Integer.parseInt(useProj) == 1
                        && Integer.parseInt(swWbs) == 1) {
                    categoryLayout.setVisibility(View.GONE);
                    wbsLayout.setVisibility(View.VISIBLE);
                } else if ((Integer.parseInt(empType) >= 1 || Integer
                        .parseInt(empType) <= 4)
                        && Integer.parseInt(pmFlag) == 1
                        && Integer.parseInt(useProj) == 0) {
                    // Pmflag 1 with useproj 0 is the contract layout: WBS and task rows hide,
                    // isContract is set, the project row is labeled Contract and the phase row
                    // Project.
                    wbsLayout.setVisibility(View.GONE);
                    taskRow.setVisibility(View.GONE);
                    isContract = true;
                    projectLabelText
                            .setText(ResourceCache
                                    .getInstance(OvertimeDetailActivity.this)
                                    .getString2(R.string.Contract));
                    phaseLabel
                            .setText(ResourceCache
                                    .getInstance(OvertimeDetailActivity.this)
                                    .getString2(R.string.Project));

                } else if ((Integer.parseInt(empType) >= 1 || Integer
                        .parseInt(empType) <= 4)
                        && Integer.parseInt(pmFlag) == 1
                        && Integer.parseInt(useProj) == 1
                        && Integer.parseInt(swWbs) == 0) {
                    // Pmflag 1, useproj 1, swwbs 0: only the WBS row hides.
                    wbsLayout.setVisibility(View.GONE);
                } else {
                    // Pmflag 1, useproj 1, swwbs 1: the WBS row shows and the labels go back to
                    // Project and Phase.
                    if ((Integer.parseInt(empType) >= 1 || Integer
                            .parseInt(empType) <= 4)
                            && Integer.parseInt(pmFlag) == 1
                            && Integer.parseInt(useProj) == 1
                            && Integer.parseInt(swWbs) == 1) {
                        wbsLayout.setVisibility(View.VISIBLE);

                        projectLabelText
                                .setText(ResourceCache
                                        .getInstance(OvertimeDetailActivity.this)
                                        .getString2(R.string.Project));
                        phaseLabel
                                .setText(ResourceCache
                                        .getInstance(OvertimeDetailActivity.this)
                                        .getString2(R.string.Phase));


                    }
                }
            } else {
                wbsLayout.setVisibility(View.GONE);
                categoryLayout.setVisibility(View.GONE);
            }
        } else {
            projLayout.setVisibility(View.GONE);
            phaseLayout.setVisibility(View.GONE);
            wbsLayout.setVisibility(View.GONE);
            taskRow.setVisibility(View.GONE);
            categoryLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each picker row ignores taps until CommonUtils.isDebounceElapsed allows one, so a
            // double tap does not open two pickers. The project search is started by class name
            // through ActivityLauncher and returns with request 1.
            case R.id.rll_proj:// 项目

                if (!CommonUtils.isDebounceElapsed()) return;
                String sign = isContract ? "1" : "0";
                Map<String, String> temp_hash = new HashMap<>();
                temp_hash.put("UriType", "ot");
                temp_hash.put("isContract", sign);
                temp_hash.put("proj_sign", projCode);
                ActivityLauncher.getInstance().startActivityForResult(this, ".general.ProjectSearchActivity", "com.dorrafen.psa.activity.general.ProjectSearchActivity",
                        temp_hash, 1);
                break;
            case R.id.rll_phase:// 阶段

                // Phase search, returning with request 2 and scoped to the current project;
                // isContract goes as a boolean here.
                if (!CommonUtils.isDebounceElapsed()) return;
                Intent phase_search_intent = new Intent(
                        OvertimeDetailActivity.this,
                        PhaseSearchActivity.class);
                phase_search_intent.putExtra("UriType", "ot");
                phase_search_intent.putExtra("proj", projCode);
                phase_search_intent.putExtra("isContract", isContract);
                phase_search_intent.putExtra("phase_sign", phaseId);
                startActivityForResult(phase_search_intent, 2);
                break;
            case R.id.rll_wbs:// wbs

                if (!CommonUtils.isDebounceElapsed()) return;
                Intent wbs_search_intent = new Intent(
                        OvertimeDetailActivity.this,
                        WBSSearchActivity.class);
                wbs_search_intent.putExtra("UriType", "ot");
                wbs_search_intent.putExtra("proj", projCode);
                wbs_search_intent.putExtra("phase", phaseId);
                wbs_search_intent.putExtra("wbs_sign", wbsCode);
                startActivityForResult(wbs_search_intent, 3);
                break;
            case R.id.rll_task:// 任务

                if (!CommonUtils.isDebounceElapsed()) return;
                // wbs为空时使用phase
                if (TextUtils.isEmpty(wbsCode)
                        || "0".equals(wbsCode)) {
                    // The phase id written here stays in wbsCode and is what buildRequestMap later
                    // sends as "wbs".
                    wbsCode = phaseId;
                }

                Intent task_search_intent = new Intent(
                        OvertimeDetailActivity.this,
                        TaskSearchActivity.class);
                task_search_intent.putExtra("UriType", "ot");
                task_search_intent.putExtra("proj", projCode);
                task_search_intent.putExtra("phase", phaseId);
                task_search_intent.putExtra("wbs", wbsCode);
                task_search_intent.putExtra("task_sign", taskCode);
                startActivityForResult(task_search_intent, 4);
                break;
            case R.id.rll_category:// 类型

                if (!CommonUtils.isDebounceElapsed()) return;
                // Category list, returning with request 5; the project code goes under "contract"
                // and the phase id under "proj".
                Intent intent = new Intent(this, CategoryMainListActivity.class);
                intent.putExtra("contract", projCode);
                intent.putExtra("proj", phaseId);
                intent.putExtra("categroy", categoryCode);
                intent.putExtra("fromTo", "ot");
                startActivityForResult(intent, 5);
                break;
            case R.id.tvright_reqdate:

                if (!CommonUtils.isDebounceElapsed()) return;
                // The shown date is converted from display form to the dash form passed to
                // CalendarDialog.setSingleDate; the dialog answers through onConfirm with field 1.
                String date = reqDateValue.getText().toString()
                        .trim();
                date = AppUtils.formatDateFromPrefs(
                        OvertimeDetailActivity.this, date);
                date = AppUtils.formatDateDash(OvertimeDetailActivity.this,
                        date);
                CalendarDialog tmpD = new CalendarDialog(
                        OvertimeDetailActivity.this,
                        OvertimeDetailActivity.this, 1, false);

                tmpD.setSingleDate(date);
                tmpD.show();
                break;
            case R.id.tvright_otdate:

                // Same as the request date but with field 2, so onConfirm also reloads the time
                // ranges.
                if (!CommonUtils.isDebounceElapsed()) return;
                String otdate = otDateValue.getText()
                        .toString().trim();
                otdate = AppUtils.formatDateFromPrefs(
                        OvertimeDetailActivity.this, otdate);
                otdate = AppUtils.formatDateDash(
                        OvertimeDetailActivity.this, otdate);
                CalendarDialog tmpD1 = new CalendarDialog(
                        OvertimeDetailActivity.this,
                        OvertimeDetailActivity.this, 2, false);
                tmpD1.setSingleDate(otdate);
                tmpD1.show();
                break;
            // Start time picker. Text of five or more characters is read as hours from characters
            // 0 to 1 and minutes from 3 to 4, so "18:30" opens at 18 and 30; shorter text opens at
            // 00:00. The last argument asks for a 24-hour view.
            case R.id.tvright_otstarttime:

                if (!CommonUtils.isDebounceElapsed()) return;
                timePickMode = 1;
                String time = startTimeValue.getText().toString()
                        .trim();
                int hour = 0;
                int minute = 0;
                if (!TextUtils.isEmpty(time) && time.length() > 4) {
                    hour = Integer.parseInt(time.substring(0, 2));
                    minute = Integer.parseInt(time.substring(3, 5));
                }
                new TimePickerDialog(this,
                        3, timeSetListener, hour,
                        minute, true).show();
                break;
            // End time picker, read the same way but with timePickMode 2.
            case R.id.tvright_otendtime:

                if (!CommonUtils.isDebounceElapsed()) return;
                timePickMode = 2;
                time = endTimeValue.getText().toString().trim();
                hour = 0;
                minute = 0;
                if (!TextUtils.isEmpty(time) && time.length() > 4) {
                    hour = Integer.parseInt(time.substring(0, 2));
                    minute = Integer.parseInt(time.substring(3, 5));
                }
                new TimePickerDialog(OvertimeDetailActivity.this, 3,
                        timeSetListener, hour, minute, true).show();
                break;
            default:
                break;
        }

    }

    /**
     * Only notesInput registers this listener; gaining focus sets keyboardManager.pendingShow, and
     * losing focus changes nothing.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            keyboardManager.pendingShow = true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                event.getRepeatCount();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /*****
     * eventbus
     **********/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(OvertimeEvent data) {
        // Each tag is one server result; a tag not listed here is ignored.
        if (data == null) {
            return;
        }
        String tag = data.getTag();
        // Full document load: the fields that feed updateRowVisibility, the buttons and
        // buildRequestMap are copied first, then rows and buttons are rebuilt.
        if ("reqdata".equals(tag)) {
            Model_OvertimeDoc bean = (Model_OvertimeDoc) data.getData();// 单据
            status = bean.getStatus();
            projCode = bean.getProj();// 项目
            fmtProj = bean.getFmtproj();

            phaseId = bean.getPhase();
            wbsCode = bean.getWbs();
            swWbs = TextUtils.isEmpty(bean.getSwwbs()) ? "0" : bean.getSwwbs();
            taskCode = bean.getTask();
            categoryCode = bean.getCategory();
            photoId = bean.getPhotoid();
            photoName = bean.getPhotoname();
            photoPath = bean.getPhotopath();
            photoOrgPath = bean.getPhotoorgpath();
            empType = bean.getEmptype();
            docEmp = bean.getDocemp();
            wfVersion = bean.getWfversion();
            tid = bean.getTid();
            isSignature = bean.getIssignature();
            plusSign = bean.getPlussign();
            allowCountersign = bean.getAllowcountersign();
            nextAppCode = bean.getTodoaction();
            String istransfer = bean.getIstransfer();//是否能转派
            CookieUtil.putValue(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.docDocEmpKey, bean.getDocemp());

            empNameValue.setText(bean.getEmpname());// 用户姓名

            projValue.setText(bean.getProjdesc());// 项目名称
            phaseValue.setText(bean.getPhasedesc());// 阶段名称
            wbsValue.setText(bean.getWbsdesc());// WBS名称
            taskValue.setText(bean.getTaskdesc());
            categoryValue.setText(bean.getCategorydesc());

            String date = bean.getReqdate();// 申请日期
            date = AppUtils.formatDateCompactFromPrefs(this, date);
            reqDateValue.setText(date);//申请日期

            String otdate = bean.getOtdate();// 加班日期
            otdate = AppUtils.formatDateCompactFromPrefs(this, otdate);
            otDateValue.setText(otdate);

            String btime = bean.getBtime();// 开始时间
            startTimeValue.setText(AppUtils.formatTimeColon(btime));

            String etime = bean.getEtime();// 结束时间
            endTimeValue.setText(AppUtils.formatTimeColon(etime));

            // Hours are shown with two decimals; if the value cannot be parsed, the field keeps
            // its previous text.
            try {
                Double hours = Double.parseDouble(CommonUtil.getInstance().formatDecimal(bean.getHours()));
                hoursInput.setText(CommonUtils
                        .formatNumber(this, hours, 2, true));
            } catch (Exception e) {
            }

            String notes = bean.getNotes();// 备注
            // An empty note keeps the default note that bindLabels wrote.
            if (!TextUtils.isEmpty(notes)) {
                notesInput.setText(notes);
            }

            // Buttons are rebuilt from scratch on each load, so a reload after unsubmit or a
            // countersign change shows the new set.
            bottomButtonLayout.removeAllViews();
            if (OvertimeUtils.appType.equals(fromTo)) {
                // Approver view: the employee row is shown and a top margin separates the project
                // row from it.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) projLayout.getLayoutParams();
                params.topMargin = getResources().getDimensionPixelSize(R.dimen.border_space);
                projLayout.setLayoutParams(params);
                empNameLayout.setVisibility(View.VISIBLE);
                List<HomeImageBean> listData = new ArrayList<>();
                bottomButtonLayout.removeAllViews();
                imageBeans.clear();
                // Countersign mode gives agree (15) and disagree (10) only for to-do action "100";
                // other actions get a message dialog and no decision buttons.
                if (TextUtils.equals("1", plusSign)) {
                    if (TextUtils.equals("100", nextAppCode)) {
                        countersignRequester = new CountersignRequester(this);
                        listData.add(new HomeImageBean(R.drawable.button_endorse, R.string.Common_Agree, 15));
                        listData.add(new HomeImageBean(R.drawable.button_notendorse, R.string.Common_UnAgree, 10));
                    } else {
                        PromptDialog.getInstance().showMessageDialog(this, R.string.Message, ResourceCache.getInstance(this).getString2(R.string.Common_EndorseMessage), false, 1);
                    }
                } else {
                    // Normal approval gives approve (5) and reject (6), plus transfer (8) when the
                    // document's istransfer is "1".
                    listData.add(new HomeImageBean(R.drawable.button_approve, R.string.to_approve, 5));
                    listData.add(new HomeImageBean(R.drawable.button_reject, R.string.to_Reject, 6));
                    if (TextUtils.equals("1", istransfer)) {
                        listData.add(new HomeImageBean(R.drawable.button_transferto, R.string.pur_transfer, 8));
                    }
                }
                // The trail button is added in every approver-view case.
                listData.add(new HomeImageBean(R.drawable.button_trail, R.string.trail_title, 3));

                // The countersign list button (24) appears only outside countersign mode and when
                // allowcountersign is "1".
                if ("1".equals(allowCountersign) && TextUtils.equals("0", plusSign)) {
                    listData.add(new HomeImageBean(R.drawable.button_endorsement, R.string.Common_Endorsement, 24));
                }
                if (listData.size() == 0) {
                    bottomButtonLayout.setVisibility(View.GONE);
                } else {
                    bottomButtonLayout.setVisibility(View.VISIBLE);
                    // Up to four buttons go on the bar directly. With five, the bar gets the first
                    // three plus More (18), and the rest go into imageBeans for the popup.
                    if (listData.size() < 5) {
                        for (int i = 0; i < listData.size(); i++) {
                            buttonBar.addButton(listData.get(i).getResId(), listData.get(i).getCacheId(), listData.get(i).getImgId());
                        }
                    } else {
                        for (int i = 0; i < 3; i++) {
                            buttonBar.addButton(listData.get(i).getResId(), listData.get(i).getCacheId(), listData.get(i).getImgId());
                        }
                        if (listData.size() == 4) {
                            buttonBar.addButton(listData.get(3).getResId(), listData.get(3).getCacheId(), listData.get(3).getImgId());
                        } else {
                            buttonBar.addButton(R.string.Common_More, 18, R.drawable.button_more);
                            for (int i = 3; i < listData.size(); i++) {
                                imageBeans.add(new HomeImageBean(listData.get(i).getImgId(), ResourceCache.getInstance(this).getString2(listData.get(i).getResId()), listData.get(i).getCacheId()));
                            }
                        }
                    }
                }

                // The approver view shows the attachment read-only and locks all fields.
                accessoryLayout.showAccessory(photoName, photoOrgPath, photoStatus, false);
                setFieldsEnabled(false);

            } else if ("0".equals(status) || "4".equals(status)) {

                // Statuses "0" and "4" give an editable attachment and fields, with save, submit
                // and delete.
                accessoryLayout.showAccessory(photoName, photoOrgPath, photoStatus, true);
                buttonBar.addButton(R.string.APP_Save, 23, R.drawable.button_save);
                buttonBar.addButton(R.string.submit, 1, R.drawable.button_submit);
                buttonBar.addButton(R.string.delete, 2,
                        R.drawable.button_delete);

                setFieldsEnabled(true);// 可以编辑
            } else if ("1".equals(status)) {

                // Status "1" is read-only, and unsubmit is its only action.
                buttonBar.addButton(R.string.unsubmit, 4,
                        R.drawable.button_unsubmit);
                accessoryLayout.showAccessory(photoName, photoOrgPath, photoStatus, false);

                setFieldsEnabled(false);// 不可编辑
            } else {

                accessoryLayout.showAccessory(photoName, photoOrgPath, photoStatus, false);
                setFieldsEnabled(false);// 不可编辑
            }
            // Rows are recomputed with the emptype and swwbs that the document brought.
            updateRowVisibility();
            // Outside the approver view the trail button appears only when the document's
            // showapptrail is "1".
            if (!OvertimeUtils.appType.equals(fromTo) && TextUtils.equals("1", bean.getShowapptrail())) {
                buttonBar.addButton(R.string.trail_title, 3, R.drawable.button_trail);
            }
        } else if ("save".equals(tag)) {
            // Save finished: other screens are told and this one closes.
            receive();
            finish();
        } else if ("submitAndSave".equals(tag)) {
            FailDatasModel bean = (FailDatasModel) data.getData();// 单据
            if (bean != null) {
                // The server id replaces reqId, so a new document gets its first id here, and the
                // reload then lets the server status choose the buttons.
                reqId = bean.getReqid();//更新reqid,后续需要使用
                status = bean.getStatus();
                overtimeRequester.loadDoc(reqId);
            } else if (!TextUtils.isEmpty(reqId)) {
                overtimeRequester.loadDoc(reqId);
            }

            // 刷新

            receive();
        } else if ("deleteDetail".equals(tag)) {

            receive();
            // 关闭掉详情
            finish();
        } else if ("unsubmitDetail".equals(tag)) {

            // The reload after unsubmit brings back the editable state.
            receive();
            // 刷新详情

            overtimeRequester.loadDoc(reqId);

        } else if ("submitNextappDetail".equals(tag)) {
            // Approver groups for the next step. Only the first entry's groups are used, an empty
            // or missing list stops silently, and the picker returns through request 7.
            List<ApprovesModel> bean = (List<ApprovesModel>) data.getData();

            if (bean == null) {
                return;
            }
            if (bean.size() == 0) {
                return;
            }
            List<ApproverInfo> models = bean.get(0).getAppgroups();
            if (models == null) {
                return;
            }
            if (models.size() == 0) {
                return;
            }

            Intent intent = new Intent(this,
                    SelectApproverActivity.class);
            Bundle bundle = new Bundle();
            ArrayList<ApproverInfo> list = (ArrayList<ApproverInfo>) models;
            bundle.putParcelableArrayList("data", list);
            bundle.putString("docid", reqId);
            intent.putExtras(bundle);
            startActivityForResult(intent, 7);
        } else if ("rejectDetail".equals(tag) || "approveDetail".equals(tag)) {

            // Approval or rejection done: other screens are told and this one closes.
            receive();
            // 关闭掉详情
            finish();
        } else if ("submitAndSaveFailt".equals(tag)) {
            // This event also carries a document id; reqId takes it and the document reloads so
            // the server state is shown.
            FailDatasModel bean = (FailDatasModel) data.getData();// 单据
            reqId = bean.getReqid();
            // 发送一个通知
            receive();
            // 刷新详情
            overtimeRequester.loadDoc(reqId);

        } else if (OvertimeUtils.defaultPjcKey.equals(tag)) {

            List<Phase_Wbs_TaskValue_Model> Bean = (List<Phase_Wbs_TaskValue_Model>) data.getData();// 默认phase wbs task
            if (Bean == null) {
                return;
            }
            if (Bean.size() == 0) {
                return;
            }
            // Only the first default row is used.
            Phase_Wbs_TaskValue_Model bean = Bean.get(0);

            // defaultsLevel records which level was just picked, and decides how much of the defaults
            // may overwrite. "0" (project) fills phase, WBS and task, "1" (phase) fills WBS and
            // task, and "2" (WBS) fills task only. The category is filled in every case.
            if ("0".equals(defaultsLevel)) {
                phaseValue.setText(bean.getPhasedesc());
                phaseId = bean.getPhase();

                // 获取wbs标志位判断该项目 下的 wbs是否与阶段关联
                swWbs = !TextUtils.isEmpty(bean.getSwwbs()) ? bean.getSwwbs() : "0";
                wbsValue.setText(bean.getWbsdesc());
                wbsCode = bean.getWbs();

                taskValue.setText(bean.getTaskdesc());
                taskCode = bean.getTask();
            } else if ("1".equals(defaultsLevel)) {

                swWbs = !TextUtils.isEmpty(bean.getSwwbs()) ? bean.getSwwbs() : "0";
                wbsValue.setText(bean.getWbsdesc());
                wbsCode = bean.getWbs();

                taskValue.setText(bean.getTaskdesc());
                taskCode = bean.getTask();
            } else if ("2".equals(defaultsLevel)) {

                taskValue.setText(bean.getTaskdesc());
                taskCode = bean.getTask();
            }

            categoryValue.setText(bean.getCatedesc());
            categoryCode = bean.getCategory();

            // 是否与pahse或者wbs有关联关系
            updateRowVisibility();

        } else if (TextUtils.equals(OvertimeUtils.defaultTimeKey, tag)) {
            List<String> beans = (List<String>) data.getData();
            if (beans == null) {
                return;
            }
            if (beans.size() == 0) {
                return;
            }

            // The first entry is the start time and the second the end time; both rows are
            // replaced and the hours recomputed, overwriting typed hours.
            defaultStartTime = beans.get(0);
            defaultEndTime = beans.get(1);
            startTimeValue.setText(AppUtils.formatTimeColon(defaultStartTime));
            endTimeValue.setText(AppUtils.formatTimeColon(defaultEndTime));

            String hours = OvertimeUtils.calculateOvertimeHours(AppUtils.formatTimeStamp(startTimeValue.getText()
                            .toString()), AppUtils.formatTimeStamp(endTimeValue.getText().toString()),
                    beginLunch, endLunch);
            hoursInput.setText(hours);

        } else if (TextUtils.equals(ApproveEvent.TRANSFER_ACTION, tag)) {
            // Transfer done: other screens are told and this one closes.
            receive();
            finish();
        } else if (TextUtils.equals(TimeCardConstants.SIGN_9_REJ, tag)) {
            // On confirmation the reject is resent with "true" and the memo kept in approveRemark,
            // which is the memo from the earlier reject dialog.
            final String ex = ((FailureMsgBean) data.getData()).getDesc();
            CommonUtil.getInstance().showOptionDialog(this, ex, R.string.PromptMessage, 0, 0, null, new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    overtimeRequester.reject(reqId, approveRemark, "true");
                }
            }, false);
        } else if (TextUtils.equals(TimeCardConstants.SIGN_9_SUCCESS, tag)) {

            // Resubmit after the SIGN_9 check: "validate" goes out as "0", and nextApprover is
            // sent as it stands.
            validateFlag = "0";

            LinkedHashMap temp_hash = buildRequestMap(true);
            String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(this, OvertimeUtils.submitDetailPath);
            overtimeRequester.submit(url, temp_hash, "1", uploadParts);
        } else if (TextUtils.equals(CountersignConstants.okNo, tag)) {//会签
            // Countersign decision done: other screens are told and this one closes.
            receive();
            finish();

        }
    }


    /**
     * Request 100 asks for a permission the attachment view needs. An empty result counts as
     * denied; a denied storage permission shows a toast, and any other denial is silent.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            int result = grantResults.length > 0 ? grantResults[0] : PackageManager.PERMISSION_DENIED;
            if (result == PackageManager.PERMISSION_GRANTED) {
                accessoryLayout.getItemController();
            } else {
                if (permissions != null && permissions.length > 0) {
                    String permission = permissions[0] != null ? permissions[0] : "";
                    if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        Toast.makeText(this, ResourceCache.getInstance(this).getString2(R.string.openStoragePermissions), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**************
     * private
     *********************/

    /**
     * 构造提交数据的Map
     *
     * @param fromSubmit true=来自"提交"/false=来自"保存"
     *                   提交时才需要传 nextapp
     */
    private LinkedHashMap buildRequestMap(boolean fromSubmit) {
        // The map is insertion ordered, so the request fields go out in the order they are put
        // here. Calling this is not read-only. It can overwrite wbsCode, photoStatus,
        // photoFile and the uploadParts slots, and those values stay on the activity after the
        // call.
        LinkedHashMap result = new LinkedHashMap();

        result.put("reqid", reqId);
        // Dates and times are read back from the visible rows, so the values sent are the ones the
        // user sees, converted by AppUtils.
        result.put("reqdate", AppUtils.formatDateFromPrefs(this, reqDateValue.getText().toString()));
        result.put("otdate", AppUtils.formatDateFromPrefs(this, otDateValue.getText().toString()));
        String btime = AppUtils.formatTimeStamp(startTimeValue.getText().toString());
        String etime = AppUtils.formatTimeStamp(endTimeValue.getText().toString());
        result.put("btime", btime);
        result.put("etime", etime);
        result.put("hours", hoursInput.getText().toString());
        result.put("notes", notesInput.getText().toString());
        result.put("proj", projCode);
        result.put("fmtproj", fmtProj);
        result.put("phase", phaseId);
        result.put("swwbs", swWbs);
        // validateFlag holds "1" except in the SIGN_9_SUCCESS resubmit.
        result.put("validate", validateFlag);

        // wbs为空时使用phase
        if (TextUtils.isEmpty(wbsCode) || "0".equals(wbsCode)) {
            wbsCode = phaseId;
        }
        result.put("wbs", wbsCode);
        result.put("task", taskCode);
        result.put("category", categoryCode);

        this.photoFile = this.accessoryLayout.getFile();
        this.photoStatus = this.accessoryLayout.getPhotoStatus();
        if (TextUtils.isEmpty(this.photoStatus)) {
            this.photoStatus = "0";
        }

        try {
            // 原图路径为空则照片ID传空
            String photoIdVal = TextUtils.isEmpty(this.photoOrgPath)
                    ? "" : photoId;
            result.put("photoid", photoIdVal);
            // A null file from the attachment view leaves slot 0 with whatever it held before.
            if (this.photoFile != null) {
                this.uploadParts[0] = new Pair<String, File>("photo", this.photoFile);
            }
            result.put("photostatus", this.photoStatus);
            // 需要签字且已签名时上传签名文件
            if (!TextUtils.equals("0", this.isSignature) && LinePathView.hasSignature) {
                this.uploadParts[1] = new Pair<>("file",
                        PromptDialog.getInstance().getCameraFile());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // 仅提交时传 nextapp，保存时不传
        if (fromSubmit) {
            result.put("nextapp", this.nextApprover);
        }

        return result;
    }

    @Override
    protected void initViews() {
        // Registered before the views are bound; events arrive on the main thread and use the
        // views that bindViews sets up next. releaseResources unregisters.
        EventBus.getDefault().register(this);
        bindViews();
        bindLabels();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.overtime_detail_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // readIntentAndPrefs creates buttonBar, and bindClickListeners then sets its listener.
        // Reversing these two calls would dereference a null bar.
        bgVersion = CookieUtil.getPreferenceValue(this, LoginActivity.bgVersionKey, "bgversion", Context.MODE_MULTI_PROCESS);
        // endorsePrompt carries the memo dialogs of the countersign agree and disagree buttons.
        endorsePrompt = PromptDialog.getInstance();
        readIntentAndPrefs();

        bindClickListeners();

        // Separator for formatAmount, "" when unset.
        SharedPreferences settings = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        decimalSeparator = settings.getString("decimalseparator", "");
        transferHelper = new TransferHelper(ApproveSubmitter.TYPE_CLOCK_IN_OUT);
        // New document: both dates are today, times and hours come from the stored defaults, and
        // only save and submit are offered because there is nothing to delete yet.
        if (TextUtils.isEmpty(reqId)) {// 新建
            String date = AppUtils.getCurrentDateCompact();
            reqDateValue.setText(AppUtils.formatDateCompactFromPrefs(this, date));// 申请日期
            otDateValue.setText(AppUtils.formatDateCompactFromPrefs(this, date));// 加班日期
            startTimeValue.setText(AppUtils.formatTimeColon(defaultStartTime));// 开始时间
            endTimeValue.setText(AppUtils.formatTimeColon(defaultEndTime));// 结束时间
            hoursInput.setText(OvertimeUtils
                    .calculateOvertimeHours(defaultStartTime, defaultEndTime, beginLunch, endLunch));// 加班时数


            // 添加默认一张 照片
            accessoryLayout.showAccessory(photoName, "", "", true);

            bottomButtonLayout.removeAllViews();

            buttonBar.addButton(R.string.APP_Save, 23,
                    R.drawable.button_save);

            buttonBar.addButton(R.string.submit, 1,
                    R.drawable.button_submit);

            // Rows are laid out from the preference flags alone, since no document supplies its
            // own.
            updateRowVisibility();
            // The time ranges for today are requested, as onConfirm does for a newly picked
            // overtime date; the defaultTimeKey event then replaces the default times.
            overtimeRequester.loadTimeRanges(date);

        } else {
            // prNetwork and approveHelper are created only for an existing document. The reject (6)
            // and approve (5) buttons that use them appear only in the approver view of a loaded
            // document.
            prNetwork = new PrNetwork(this, handler);
            // 设置不可编辑
            setFieldsEnabled(false);

            // 加载详情
            overtimeRequester.loadDoc(reqId);

            // Approvals report back to this activity through onApproved.
            approveHelper = new ApproveSubmitter(this, ApproveSubmitter.TYPE_OVERTIME, ApproveSubmitter.TYPE_NONE);
            approveHelper.setCallback(this);
        }
    }

    @Override
    protected void setupNavBar(NavBarLayout navBarLayout) {
        this.navBar = navBarLayout;
        navBarLayout.setTitle(R.string.OT_OvertimeReq);
        navBarLayout.setHomeAsUp(this);
    }

    /**
     * Reads the launch extras and stored settings and creates the helpers that use handler;
     * initData calls it before bindClickListeners.
     */
    private void readIntentAndPrefs() {
        Intent intent = this.getIntent();
        if (intent != null) {
            this.reqId = intent.getStringExtra("reqid");
            this.fromTo = intent.getStringExtra("fromTo");
        }
        // OvertimeRequester is given handler for its replies.
        overtimeRequester = new OvertimeRequester(this, "0", handler);

        signatureDialog = PromptDialog.getInstance();
        // The bar is built on bottomButtonLayout, so bindViews must already have run; initViews calls it.
        buttonBar = new ButtonBar(this, bottomButtonLayout);

        // 从登录缓存中取值
        //保存在preference中的时间
        Map<String, String> timeMap1 = CookieUtil.getNonEmptyValues(this, CookieUtil.TimeKeys.prefFileName, CookieUtil.TimeKeys.beginTimeKey, CookieUtil.TimeKeys.endTimeKey, CookieUtil.TimeKeys.beginLunchKey, CookieUtil.TimeKeys.endLunchKey);
        // The preference values come back under the map keys "btime", "etime", "blunch" and
        // "elunch".
        defaultStartTime = timeMap1.get("btime");
        defaultEndTime = timeMap1.get("etime");
        beginLunch = timeMap1.get("blunch");
        endLunch = timeMap1.get("elunch");

        Map<String, String> gloalMap = CookieUtil.getNonEmptyValues(this, CookieUtil.GlobalKeys.globalKey, CookieUtil.GlobalKeys.empTypeKey, CookieUtil.GlobalKeys.pmFlagKey, CookieUtil.GlobalKeys.useProjKey, CookieUtil.GlobalKeys.swWbsKey);
        // Each flag falls back to "0" so updateRowVisibility can parse it.
        empType = TextUtils.isEmpty(gloalMap.get("emptype")) ? "0" : gloalMap.get("emptype");
        pmFlag = TextUtils.isEmpty(gloalMap.get("pmflag")) ? "0" : gloalMap.get("pmflag");
        useProj = TextUtils.isEmpty(gloalMap.get("useproj")) ? "0" : gloalMap.get("useproj");
        swWbs = !TextUtils.isEmpty(gloalMap.get("swwbs")) ? gloalMap.get("swwbs") : "0";

        // approveWarnMode steers button case 6, and defPhaseWbsTask steers the picker returns in
        // onActivityResult.
        approveWarnMode = CookieUtil.getPreferenceValue(this, CookieUtil.RejectCommentKeys.prefFileName, CookieUtil.RejectCommentKeys.rejCommentsKey, Context.MODE_MULTI_PROCESS);
        this.defPhaseWbsTask = CookieUtil.getPreferenceValue(this, CookieUtil.DefPhaseWbsTaskKeys.prefFileName, CookieUtil.DefPhaseWbsTaskKeys.defPhaseWbsTaskKey, Context.MODE_MULTI_PROCESS);
    }


    /**
     * Looks up every row this class uses, sets up the collapsible header and binds the hours
     * keyboard; readIntentAndPrefs relies on the bottomButtonLayout found here.
     */
    private void bindViews() {
        //申请人
        empNameLayout = (RelativeLayout) this.findViewById(R.id.rll_empname);
        empNameLabel = (TextView) this.findViewById(R.id.tvleft_empname);
        empNameValue = (TextView) this.findViewById(R.id.tvright_empname);
        //项目
        projLayout = (RelativeLayout) this.findViewById(R.id.rll_proj);
        projectLabelText = (TextView) this.findViewById(R.id.tvleft_proj);
        projValue = (TextView) this.findViewById(R.id.tvright_proj);
        //阶段
        phaseLayout = (RelativeLayout) this.findViewById(R.id.rll_phase);
        phaseLabel = (TextView) this.findViewById(R.id.tvleft_phase);
        phaseValue = (TextView) this.findViewById(R.id.tvright_phase);
        //WBS
        wbsLayout = (RelativeLayout) this.findViewById(R.id.rll_wbs);
        wbsLabel = (TextView) this.findViewById(R.id.tvleft_wbs);
        wbsValue = (TextView) this.findViewById(R.id.tvright_wbs);
        //任务
        taskRow = (RelativeLayout) this.findViewById(R.id.rll_task);
        taskLabel = (TextView) this.findViewById(R.id.tvleft_task);
        taskValue = (TextView) this.findViewById(R.id.tvright_task);
        //类型
        categoryLayout = (RelativeLayout) this.findViewById(R.id.rll_category);
        categoryLabel = (TextView) this.findViewById(R.id.tvleft_category);
        categoryValue = (TextView) this.findViewById(R.id.tvright_category);

        //申请日期
        reqDateLabel = (TextView) this.findViewById(R.id.tvleft_reqdate);
        reqDateValue = (TextView) this.findViewById(R.id.tvright_reqdate);
        //加班日期
        otDateLabel = (TextView) this.findViewById(R.id.tvleft_otdate);
        otDateValue = (TextView) this.findViewById(R.id.tvright_otdate);
        //加班开始结束时间
        otTimeLabel = (TextView) this.findViewById(R.id.tvleft_otstartendtime);
        startTimeValue = (TextView) this.findViewById(R.id.tvright_otstarttime);//开始
        endTimeValue = (TextView) this.findViewById(R.id.tvright_otendtime);//结束
        //加班时数
        hoursLayout = (LinearLayout) this.findViewById(R.id.ll_hours);
        hoursLabel = (TextView) this.findViewById(R.id.tvleft_hours);
        hoursInput = (EditText) this.findViewById(R.id.etright_hours);
        //备注
        notesInput = (EditText) this.findViewById(R.id.et_notes);
        accessoryLayout = (PublicAccessoryUtils) this.findViewById(R.id.accessoryLayout);

        bottomButtonLayout = (LinearLayout) this.findViewById(R.id.ll_bottombutton);
        this.mainLayout = (LinearLayout) findViewById(R.id.ll_main);
        this.groupLayout = (LinearLayout) findViewById(R.id.llgroup_main);
        this.ivMain = (ImageView) findViewById(R.id.iv_main);
        this.expanded = true;
        CommonUtils.rotateImage(0.0F, 180.0F, ivMain);
        // Taps on the header are throttled to one per second. expanded true means the group is
        // expanded and the arrow is rotated 180 degrees.
        RxView.clicks(this.mainLayout).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void param) {
                expanded = !expanded;
                if (expanded) {
                    CommonUtils.rotateImage(0.0F, 180.0F, ivMain);
                    groupLayout.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateImage(180.0F, 0.0F, ivMain);
                    groupLayout.setVisibility(View.GONE);
                }
            }
        });

        // Runs last because it needs hoursInput and notesInput.
        initKeyboard();
    }

    private void initKeyboard() {
        // Focus changes on edit texts bound to this manager reach onFieldFocus.
        keyboardManager = new CustomKeyboardManager(this, new KeyboardFocusListener() {
            @Override
            public void onVisibilityChanged(EditText editText, boolean hasFocus) {
                onFieldFocus(editText, hasFocus);
            }
        });

        numberKeyboard = new BaseCustomKeyboard(this, R.xml.stock_price_num_keyboard) {
            @Override
            public boolean handleKey(EditText editText, int primaryCode) {
                return false;
            }
        };
        // Two decimals here match setMaxDecimals("2") and the two digits that formatAmount uses.
        hoursInput.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2)});
        keyboardManager.bindEditText(hoursInput, numberKeyboard);
        notesInput.setOnFocusChangeListener(this);
    }

    private void onFieldFocus(EditText v, boolean hasFocus) {
        // Only the hours field reacts; focus changes on other fields pass through.
        if (hoursInput.getId() == v.getId()) {
            numberKeyboard.setMaxDecimals("2");
            formatAmount(hoursInput, "2", hasFocus, true);
        }
    }

    private void formatAmount(EditText view, String digit, boolean hasFocus, boolean
            transform) {// 获得焦点时全选,失去焦点时按小数位格式化
        // On focus the text passes through CommonUtils.cutNumberString and is fully selected.
        if (hasFocus) {
            String hours = CommonUtils.cutNumberString(this, view.getText()
                    .toString(), true);
            view.setText(hours);
            view.selectAll();
            view.setSelectAllOnFocus(true);
        } else {
            String hours = view.getText().toString();
            // On blur an empty field counts as "0". With separator ",", text that reads "1,5"
            // after cutNumberString becomes "1.5" and parses to 1.5 before formatNumber shows it
            // with two digits; text that still is not a number makes Double.parseDouble throw
            // NumberFormatException.
            hours = TextUtils.isEmpty(hours) ? "0" : hours;
            hours = CommonUtils.cutNumberString(this, hours, true);
            Double clockTime = Double.parseDouble(",".equals(decimalSeparator) ? hours
                    .replaceAll(",", ".") : hours);
            view.setText(CommonUtils.formatNumber(this, clockTime, Integer
                    .parseInt(digit), transform));
        }
    }

    /**
     * Labels come from ResourceCache. The default note is built from today's date and the saved
     * user name, and a loaded document with notes replaces it.
     */
    private void bindLabels() {
        ResourceCache rc = ResourceCache.getInstance(this);
        empNameLabel.setText(rc.getString2(R.string.Employee));//申请人
        projectLabelText.setText(rc.getString2(R.string.Project));//项目
        phaseLabel.setText(rc.getString2(R.string.Phase));//阶段
        wbsLabel.setText(rc.getString2(R.string.WBS));//WBS
        taskLabel.setText(rc.getString2(R.string.Task));//任务
        categoryLabel.setText(rc.getString2(R.string.Category));//类型
        reqDateLabel.setText(rc.getString2(R.string.OT_OvertimeReqdate));//申请日期
        otDateLabel.setText(rc.getString2(R.string.OT_OvertimeDate));//加班日期
        otTimeLabel.setText(rc.getString2(R.string.OT_OvertimeTime));//加班开始时间 加班结束时间
        hoursLabel.setText(rc.getString2(R.string.Hours_Amount));//加班时数

        //默认备注展示adduser-adddate
        String currentDate = AppUtils.getCurrentDateCompact();
        String userName = AppUtils.getSavedUsername(this);
        String defNotes = CommonUtil.formatMessage(ResourceCache.getInstance(this).getString2(R.string.OT_OvertimeDefDesc), userName, AppUtils.formatDateCompactFromPrefs(this, currentDate));
        notesInput.setText(defNotes);
    }

    /**
     * Disabled rows do not deliver clicks, so the pickers in onClick cannot open in read-only
     * states.
     */
    private void setFieldsEnabled(boolean enabled) {
        projLayout.setEnabled(enabled);
        phaseLayout.setEnabled(enabled);
        wbsLayout.setEnabled(enabled);
        taskRow.setEnabled(enabled);
        categoryLayout.setEnabled(enabled);
        startTimeValue.setEnabled(enabled);
        endTimeValue.setEnabled(enabled);
        reqDateValue.setEnabled(enabled);
        otDateValue.setEnabled(enabled);
        notesInput.setEnabled(enabled);
        hoursInput.setEnabled(enabled);
    }

    /**
     * Each picker row and date or time view routes to onClick, and the bottom bar routes to
     * buttonListener.
     */
    private void bindClickListeners() {
        this.projLayout.setOnClickListener(this);
        this.phaseLayout.setOnClickListener(this);
        this.wbsLayout.setOnClickListener(this);
        this.taskRow.setOnClickListener(this);
        this.categoryLayout.setOnClickListener(this);
        this.reqDateValue.setOnClickListener(this);
        this.otDateValue.setOnClickListener(this);
        this.startTimeValue.setOnClickListener(this);
        this.endTimeValue.setOnClickListener(this);
        buttonBar.setListener(buttonListener);
    }

    /**
     * 校验字段值
     */
    private boolean validateFields() {
        // Returns true when anything is missing. Hidden rows are skipped, the hours field is
        // always required, and every empty row gets the red stroke instead of stopping at the
        // first one.
        boolean hasError = false;
        if (projLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(projValue.getText().toString())) {
            this.projLayout.setBackgroundResource(R.drawable.read_stroke);
            hasError = true;
        }
        if (phaseLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(phaseValue.getText().toString())) {
            this.phaseLayout.setBackgroundResource(R.drawable.read_stroke);
            hasError = true;
        }
        if (wbsLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(wbsValue.getText().toString())) {
            this.wbsLayout.setBackgroundResource(R.drawable.read_stroke);
            hasError = true;
        }
        if (taskRow.getVisibility() == View.VISIBLE && TextUtils.isEmpty(taskValue.getText().toString())) {
            this.taskRow.setBackgroundResource(R.drawable.read_stroke);
            hasError = true;
        }
        if (categoryLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(categoryValue.getText().toString())) {
            this.categoryLayout.setBackgroundResource(R.drawable.read_stroke);
            hasError = true;
        }
        if (TextUtils.isEmpty(hoursInput.getText().toString())) {
            this.hoursLayout.setBackgroundResource(R.drawable.read_stroke);
            hasError = true;
        }
        return hasError;
    }

    /**
     * 广播监听返回内容做刷新准备
     *
     * @param filter
     * @param type
     * @param Bundle
     */
    @Override
    protected void onBroadcastReceived(String filter, int type, Bundle Bundle) {
        // A rollback choice finishes the reject, so other screens are told and this one closes; a
        // countersign list change only reloads the document.
        if (TextUtils.equals(filter, "RollBackListActivity")) {
            sendLocalBroadcast("OvertimeDetailActivity", 0, null);
            finish();
        } else if (TextUtils.equals("COUNTERSIGNLISTACTIVITY", filter)) {
            //Countersign 刷新一次
            sendLocalBroadcast("OvertimeDetailActivity", 0, null);
            overtimeRequester.loadDoc(reqId);
        }
    }

}
