/*
 * Shows one leave request, either to its owner for editing, submitting, saving, deleting,
 * unsubmitting or cancelling, or to an approver for approving, rejecting, transferring and
 * countersigning. launch passes the request id, as-of date and approve flag; initData reads them,
 * init builds the loaders and calls loadDetail, and the loaded detail comes back as a
 * LeaveResultEvent that fillDetail spreads over the views and bottom buttons. Bottom-button clicks
 * end in doAction, which posts a multipart request whose reply onNetCallBack routes by result code
 * and the shared pendingAction. nextApprover, comment, notCheck and submitPending carry state
 * between dialogs, picker results and retries.
 */
package com.seltenex.leave.activity;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import app.approve.ApproveSubmitter;
import app.approve.TransferHelper;
import app.cache.lookup.ResourceCache;
import app.clockinout.request.ClockInOutLoader;
import app.communication.ui.CommunicationRepository;
import app.config.AppConfig;
import app.countersign.CountersignConstants;
import app.countersign.network.CountersignRequester;
import app.event.ApproveEvent;
import app.leave.net.LeaveDataLoader;
import app.pr.lookup.PrNetwork;
import app.timecard.TimeCardConstants;
import leave.event.LeaveResultEvent;
import ui.popup.ListPopup;

import com.seltenex.HttpUtil.PSAApplication;
import com.seltenex.R;
import com.seltenex.activity.expense.EditTextStyler;
import com.seltenex.activity.expense.OptionalfieldsModel;
import com.seltenex.activity.expense.SpinnerPopType;
import com.seltenex.calendialog.CalendarDialog;
import com.seltenex.clockinout.model.ClockInOutDefLocModel;
import com.seltenex.clockinout.tool.ToastHelper;
import com.seltenex.comm.model.CommunicationModel;
import com.seltenex.countersignlist.activity.CountersignlistActivity;
import com.seltenex.dialog.ApproveTrailLoader;
import com.seltenex.leave.model.ApprovesModel;
import com.seltenex.leave.model.LeaveDetailModel;
import com.seltenex.model.ApproveListLeaveBean;
import com.seltenex.model.ApproverInfo;
import com.seltenex.model.LeaveCache;
import com.seltenex.model.home.HomeImageBean;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.pr.activity.PrFinderActivity;
import com.seltenex.pr.model.PrCategoryModel;
import com.seltenex.pr.model.PrContractModel;
import com.seltenex.pr.model.PrProjModel;
import com.seltenex.purchaser.RollBackInfoModel;
import com.seltenex.purchaser.RollBackListActivity;
import com.seltenex.tool.LinePathView;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.InitialsHelper;
import com.seltenex.tool.RemoteDataLoader;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.attachutils.PublicAttachUtils;
import com.seltenex.tool.bottombar.ButtonBar;
import com.seltenex.tool.dialog.PromptDialog;
import com.seltenex.tool.image.BitmapCache;
import com.seltenex.tool.image.DiskCache;
import com.seltenex.tool.image.ImageCacheManager;
import com.seltenex.tool.image.ImageLoader;
import com.seltenex.tool.optionalfield.view.OptionalFieldView;
import com.seltenex.view.LoginActivity;
import com.seltenex.view.SelectApproverActivity;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

// 新增/編輯 和 審批詳情共用页面
public class LeaveDetailActivity extends BaseActivity implements View.OnClickListener, CalendarDialog.ConfirmListener, NetCallBack, ApproveSubmitter.ApproveCallback {

    /**
     * Request codes for PrFinderActivity; onActivityResult matches them to tell whether a
     * contract, project or category came back. A project can only be looked up under a chosen
     * contract, and a category only under a chosen project.
     */
    protected final int contractRequestCode = 100;
    protected final int projRequestCode = 101;
    protected final int categoryRequestCode = 102;
    protected final int typeRequestCode = 103;

    /**
     * Header row, collapsible group and arrow of the main section; mainExpanded holds whether the
     * group is open and is flipped in onClick.
     */
    protected LinearLayout mainLayout;
    protected LinearLayout mainGroupLayout;
    protected ImageView mainArrow;
    protected boolean mainExpanded;

    /**
     * Same trio for the contract/project/category section; fillDetail shows or hides the whole
     * section from the detail's swpjc value.
     */
    protected LinearLayout pjcLayout;
    protected LinearLayout pjcGroupLayout;
    protected ImageView pjcArrow;
    protected boolean pjcExpanded;

    /**
     * Row shown only in approve mode with the applicant's avatar or initials and name, filled at
     * the end of fillDetail.
     */
    protected LinearLayout empNameLayout;
    protected ImageView employeeImage;
    protected TextView employeeText;
    protected TextView empNameText;

    protected LinearLayout contractLayout;
    protected TextView contractResText;
    protected TextView contractText;
    protected LinearLayout projLayout;
    protected TextView projResText;
    protected TextView projText;
    protected LinearLayout categoryLayout;
    protected TextView categoryResText;
    protected TextView categoryText;

    protected LinearLayout typeLayout;
    protected ImageView typeDeleteIcon;
    protected TextView typeText;
    protected TextView fromText;
    protected TextView fromDateText;
    protected TextView startTimeText;
    protected TextView endTimeText;
    protected TextView repeatText;
    protected TextView toText;
    protected TextView toDateText;
    protected TextView toStartTimeText;
    protected TextView toEndTimeText;
    protected TextView singleText;
    protected TextView dayResText;
    protected TextView dayText;

    /**
     * An ImageView used as a switch: its background image shows the repeat state held in
     * repeatValue.
     */
    protected ImageView repeatSwitch;

    protected EditText contentEdit;
    private OptionalFieldView optionalFieldView;
    protected LinearLayout bottomButtonLayout;

    /**
     * Set at the start of doAction and read later by onNetCallBack and onActivityResult, so a
     * server reply or an approver choice resumes the action that started it; a result "9" re-runs
     * it unchanged.
     */
    protected int pendingAction; // 1 submit, 2 delete, 4 unsubmit, 5 approve, 6 reject, 10 cancel, 12 submit with next approver, 23 save
    /**
     * Dates and times in the form sent to the server; a time set from the picker is HHmm followed
     * by four zeros, for example "09300000" for 09:30.
     */
    protected String fromDate;
    protected String toDate;
    protected String startTime;
    protected String endTime;
    protected String toStartTime;
    protected String toEndTime;
    /**
     * Leave type, swPjc and isEditPjc come from the loaded detail; swPjc "1" with isEditPjc "1"
     * makes contract, project and category required in validateForm.
     */
    protected String leaveType;
    protected String isEditPjc;
    protected String swPjc;
    protected String contractId;
    protected String projId;
    protected String categoryId;
    protected String dateFormat;
    protected String repeatValue = "0"; // 0 normal, 1 repeat
    /**
     * editable becomes true only for an owner viewing status "0" or "4"; buildBottomButtons sets
     * it and refreshEditState applies it. isApprove is read once from the intent and not changed
     * afterwards.
     */
    protected boolean editable;
    protected boolean isApprove;

    private List<OptionalfieldsModel> optionalFields = new ArrayList<>();

    /**
     * docId from the detail is what trail, rollback, transfer and countersign calls send; doAction
     * sends reqId instead.
     */
    protected String docId;
    protected String photoId;
    protected PublicAttachUtils attachUtils;
    protected ButtonBar bottomButtons;
    protected String status;
    /**
     * Signature mode from the detail, later replaced by the signature-check answer; "0" means
     * doAction attaches no signature file and submit skips the signature dialog.
     */
    protected String signatureFlag;
    /**
     * Holds the full approval id from the intent, before its "$_$" suffix is cut off for reqId;
     * approve and reject send it in reqids.
     */
    protected String approveReqId; // 审批列表新增参数
    protected String appGroupCode;
    protected String wfVersion;
    /**
     * wfVersion goes with a normal reject's rollback lookup, cancelWfVersion when status "5"
     * selects the cancel variant.
     */
    protected String cancelWfVersion;
    /**
     * Single-entry list handed to ApproveSubmitter; fillDetail clears and refills it on every
     * load, so reloads do not add a second entry.
     */
    protected List<ApproveListLeaveBean> approveList = new ArrayList<>();
    protected String comment;
    protected ApproveSubmitter approvePresenter;
    private PromptDialog promptDialog;
    private CountersignRequester endorsePresenter;
    private String plusSign;
    private String allowCountersign;
    private String todoAction;
    protected String calcMode;
    protected String docEmp;
    protected String transId;
    protected String transferToId;
    private ArrayList<HomeImageBean> moreItems = new ArrayList<>();
    private String bgVersion;
    /**
     * Receives answers posted by helpers that were given this handler: the approval trail list
     * (4408) and the rollback info asked for by a reject (108). Other message codes are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 4408:
                    // A failed cast or dialog error is swallowed, so a bad payload simply shows
                    // nothing.
                    try {
                        if (msg.obj != null) {
                            List trail = (List) msg.obj;
                            CommonUtil.getInstance().showApproveTrail(trail, LeaveDetailActivity.this);
                        }
                    }catch(Exception e){

                    }
                    break;

                // An empty swrollback means the step cannot be sent back: the user types a comment
                // and a plain reject runs through doAction(6). Otherwise RollBackListActivity lets
                // the user pick a node, and the "RollBackListActivity" broadcast handled in
                // onBroadcastReceived closes this screen.
                case 108:
                    if (msg.obj != null) {
                        RollBackInfoModel rollModel = (RollBackInfoModel)msg.obj;
                        String swrollback = rollModel.getSwrollback();
                        if (TextUtils.isEmpty(swrollback)) { // 无法回退
                            PromptDialog.getInstance().showEditDialog(LeaveDetailActivity.this, "", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            comment = PromptDialog.getInstance().getContent();
                                            doAction(6);
                                            PromptDialog.getInstance().dismiss();
                                        }
                                    },
                                    null, false);
                        } else { // 可以退回
                            List<String> reqIds = new ArrayList<>();
                            reqIds.add(approveReqId);
                            // Status "5" selects the cancel variant used throughout this class
                            // (cancelWfVersion, TYPE_LEAVE_ALT), so the rollback runs as type "5";
                            // any other status gives "4".
                            String rollbackType = TextUtils.equals("5", status) ? "5" : "4";
                            RollBackListActivity.start(LeaveDetailActivity.this, rollbackType, docId, reqIds, swrollback, rollModel.getNodename(), transId,"0");
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Opens a range calendar in mode 1 preselected with the current dates, converted from the
     * stored compact form to dash form; asOfDate, when given, caps the latest pick. The choice
     * comes back through onConfirm.
     */
    private void showDatePicker() {
        CalendarDialog dialog = new CalendarDialog(this, this, 1, true);
        dialog.setSelectedRange(AppUtils.formatDateDash(this, fromDate), AppUtils.formatDateDash(this, toDate));
        if (!TextUtils.isEmpty(asOfDate) ) {
            dialog.setMaxDate(AppUtils.formatDateDash(this, asOfDate));
        }
        dialog.show();
    }

    /**
     * Flips repeatValue between "0" and "1". Repeat hides the second-day times; turning it off
     * shows them again only when the range spans more than one day. Either way the second-day
     * times are reset to the first-day ones, e.g. 09:00 and 18:00 copied over, and the taken days
     * are recalculated.
     */
    private void toggleRepeat() {
        if (TextUtils.equals("0", repeatValue)) {
            repeatValue = "1";
            repeatSwitch.setBackgroundResource(R.drawable.switchbutton_on);
            toStartTimeText.setVisibility(View.INVISIBLE);
            toEndTimeText.setVisibility(View.INVISIBLE);
            singleText.setVisibility(View.INVISIBLE);
        } else {
            repeatValue = "0";
            repeatSwitch.setBackgroundResource(R.drawable.switchbutton_off);
            if (!TextUtils.equals(fromDate, toDate)) {
                toStartTimeText.setVisibility(View.VISIBLE);
                toEndTimeText.setVisibility(View.VISIBLE);
                singleText.setVisibility(View.VISIBLE);
            }
        }
        toStartTime = startTime;
        toEndTime = endTime;
        toStartTimeText.setText(startTimeText.getText().toString());
        toEndTimeText.setText(endTimeText.getText().toString());
        calculateDays();
    }

    /**
     * Which time field the open picker edits; set by showTimePicker and read by the single shared
     * timeSetListener to decide which value and label to update.
     */
    protected String currentTimeField;
    protected String startTimeKey = "TIMESIGN_BTIME";
    protected String endTimeKey = "TIMESIGN_ETIME";
    protected String toStartTimeKey = "TIMESIGN_EBTIME";
    protected String toEndTimeKey = "TIMESIGN_EETIME";

    private void showTimePicker(String timeText, String timeKey)
    {
        currentTimeField = timeKey;
        // Reads hour and minute from the displayed text, which must be in HH:mm form: for "09:30"
        // the hour is chars 0–1 (9) and the minute chars 3–4 (30).
        int hour = Integer.parseInt(timeText.substring(0, 2));
        int minute = Integer.parseInt(timeText.substring(3, 5));
        // 24-hour picker started at the displayed time; the chosen value goes to timeSetListener.
        TimePickerDialog picker = new TimePickerDialog(this, TimePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, timeSetListener, hour, minute, true);
        picker.show();
    }

    TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker timePicker, int h, int min)
        {
            // Builds HHmm from the picked values, e.g. 9 and 5 give "0905"; the stored value
            // appends "0000" ("09050000") and the label shows "09:05".
            String value = formatTwoDigits(h) + formatTwoDigits(min);
            if (TextUtils.equals(currentTimeField, startTimeKey)) {
                startTime = value + "0000";
                startTimeText.setText(value.substring(0, 2) + ":" + value.substring(2, 4));
            } else if (TextUtils.equals(currentTimeField, endTimeKey)) {
                endTime = value + "0000";
                endTimeText.setText(value.substring(0, 2) + ":" + value.substring(2, 4));
            } else if (TextUtils.equals(currentTimeField, toStartTimeKey)) {
                toStartTime = value + "0000";
                toStartTimeText.setText(value.substring(0, 2) + ":" + value.substring(2, 4));
            } else if (TextUtils.equals(currentTimeField, toEndTimeKey)) {
                toEndTime = value + "0000";
                toEndTimeText.setText(value.substring(0, 2) + ":" + value.substring(2, 4));
            }
            // Every time change, whichever field, asks the server for a new day count.
            calculateDays();
        }
    };

    /**
     * Requests the detail for reqId, passing isApprove to the URL builder. The loaded list is
     * handled by fillDetail on a DETAIL_SUCCESS event. Called at start and again after unsubmit,
     * cancel, submit with approver, a new request id and countersign changes.
     */
    private void loadDetail() {
        String url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, this, "/app/lv/finddetail", "reqid", reqId);
        detailPresenter.loadLeaveDetails(url);
    }

    /**
     * Each button's tag carries the id given to addButton in buildBottomButtons (18 for More), and
     * the switch dispatches on it.
     */
    public ButtonBar.OnButtonClickListener bottomButtonListener = new ButtonBar.OnButtonClickListener() {

        @Override
        public void onButtonClick(View view) {
            SpinnerPopType buttonBean = (SpinnerPopType) view.getTag();

            // Cleared before every action so a next approver, comment or notcheck left from an
            // earlier attempt is not sent again.
            nextApprover = "";
            comment = "";
            notCheck = "false";
            switch (buttonBean.getMarkId()) {
                case 1:
                    Log.i("tag", "BottomButtonTool==2");
                    // Marks the coming signature-check answer as belonging to submit, not cancel.
                    submitPending = true;
                    if (validateForm()) {
                        // When CommonUtils.isBgVersion680Range holds, submit posts at once;
                        // otherwise the signature check runs first and onDataSynEvent either posts
                        // or shows the signature dialog.
                        if(CommonUtils.isBgVersion680Range(LeaveDetailActivity.this)){
                            doAction(1);
                        }else{
                            RemoteDataLoader.getInstance().checkSignatureLeaveDetail(LeaveDetailActivity.this, handler, leaveType, docId, ApproveSubmitter.TYPE_LEAVE, "LEAVE_DETAIL");
                        }

                    }
                    break;
                case 2:
                    // Delete only runs after the yes/no confirmation.
                    PromptDialog.getInstance().showYesNoDialog(LeaveDetailActivity.this, R.string.Message, R.string.tip_delete_cash, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    doAction(2);
                                    PromptDialog.getInstance().dismiss();
                                }
                            },
                            null, false);
                    break;
                case 3:
                    // Requests the approval trail, passing the handler whose 4408 case shows the
                    // list.
                    dialogHelper.requestTrailData(handler, docId, LeaveDetailActivity.this, "4");
                    break;
                case 4:
                    // Unsubmit posts immediately with just reqid; success reloads the detail.
                    doAction(4);
                    break;
                case 5: {
                    // In the isBgVersion680Range case approve is a comment dialog followed by a
                    // direct post through doAction(5); otherwise it goes through ApproveSubmitter,
                    // whose success calls onApproved.
                    if(CommonUtils.isBgVersion680Range(LeaveDetailActivity.this)){
                        PromptDialog.getInstance().showEditDialog(LeaveDetailActivity.this, "", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        comment = PromptDialog.getInstance().getContent();
                                        doAction(5);
                                        PromptDialog.getInstance().dismiss();
                                    }
                                },
                                null, false);
                    }else {
                        PromptDialog.getInstance().showConditionalDialog(signatureFlag,LeaveDetailActivity.this, "", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // When AppConfig.signatureMode is "2" a drawn signature is
                                // required; without one a toast shows and the dialog stays open.
                                if (TextUtils.equals("2", AppConfig.signatureMode)) {
                                    if (!LinePathView.hasSignature) {
                                        ToastHelper.showShortToast(ResourceCache.getInstance(LeaveDetailActivity.this).getString(R.string.Public_ToBeAutograph));
                                        return;
                                    }
                                }
                                comment = PromptDialog.getInstance().getContent();
                                approvePresenter.submit(comment, approveList, PromptDialog.getInstance().getCameraFile(), "false","");
                                PromptDialog.getInstance().dismiss();
                            }
                        }, null, false);
                    }

                break;}
                case 6: {
                    // A reject uses wfVersion and type "4", or cancelWfVersion and type "5" when
                    // status is "5". Both paths first fetch rollback info; the handler's 108 case
                    // then picks a plain reject or the rollback list.
                    String tempWfversion = wfVersion;
                    String tempApplyType = "4";
                    if (TextUtils.equals("5", status)) {
                        tempWfversion= cancelWfVersion;
                        tempApplyType = "5";
                    }
                    final String finalTempApplyType = tempApplyType;
                    final String finalTempWfversion = tempWfversion;
                    // approveVersion, read in init, sets the empty-comment rule: "1" shows a
                    // warning the user may confirm to go on with the rollback lookup, "2" shows an
                    // error and stops.
                    if ("1".equals(approveVersion) && TextUtils.isEmpty(comment)) {
                        CommonUtil.getInstance().showConfirmDialog(LeaveDetailActivity.this, R.string.PromptMessage, R.string.approve_rejuct_warning, approveVersion,new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
                                        map.put("docid", docId);
                                        map.put("reqid", "");
                                        map.put("transtype", finalTempApplyType);
                                        map.put("wfversion", finalTempWfversion);
                                        submitPresenter.loadRollbackInfo(map);
                                        CommonUtil.getInstance().dismissDialog();
                                    }
                                }, true);
                        return;
                    }
                    if ("2".equals(approveVersion) && TextUtils.isEmpty(comment)) {
                        CommonUtil.getInstance().showConfirmDialog(LeaveDetailActivity.this, R.string.error, R.string.approve_rejuct_message, approveVersion, null, true);
                        return;
                    }

                    LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
                    map.put("docid", docId);
                    map.put("reqid", "");
                    map.put("transtype", tempApplyType);
                    map.put("wfversion", tempWfversion);
                    submitPresenter.loadRollbackInfo(map);
                    break;
                }
                case 8: {
                        // Transfer opens a dialog for the target; the target id is filled in by
                        // onActivityResult under CommonUtil.requestCode. Confirming without a
                        // target outlines the field red and leaves the dialog open.
                        String transferApplytype = "4";
                        if (TextUtils.equals("5", status)) {
                        transferApplytype = "5";
                    }
                    CommonUtil.getInstance().showTransferDialog(LeaveDetailActivity.this,transferToId,docEmp,approveReqId, transferApplytype, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (TextUtils.isEmpty(transferToId)) {
                                        CommonUtil.getInstance().topLayout.setBackgroundResource(R.drawable.read_stroke);
                                    } else {
                                        LinkedHashMap<String, String> trantfer = new LinkedHashMap<>();
                                        trantfer.put("transferto", transferToId);
                                        trantfer.put("memo", CommonUtil.getInstance().getEditText());
                                        trantfer.put("docid", docId);
                                        trantfer.put("reqids", "");
                                        trantfer.put("type", TextUtils.equals("5", status) ? ApproveSubmitter.TYPE_LEAVE_ALT : ApproveSubmitter.TYPE_LEAVE);
                                        transferPresenter.postTransfer(LeaveDetailActivity.this, trantfer, ApproveSubmitter.TYPE_LEAVE);
                                        CommonUtil.getInstance().dismissTransferDialog();
                                    }
                                }
                            }
                            ,null);

                    break;
                }

                case 10: {
                    // Marks the signature-check answer as belonging to cancel.
                    submitPending = false;
                    // Mirrors submit: in the isBgVersion680Range case a comment dialog leads
                    // straight to doAction(10); otherwise the signature check with the alternate
                    // type answers through onDataSynEvent, which asks for the comment.
                    if (CommonUtils.isBgVersion680Range(LeaveDetailActivity.this)) {
                        PromptDialog.getInstance().showEditDialog(LeaveDetailActivity.this, "", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        comment = PromptDialog.getInstance().getContent();
                                        doAction(10);
                                        PromptDialog.getInstance().dismiss();
                                    }
                                },
                                null, false);
                    } else {
                        RemoteDataLoader.getInstance().checkSignatureLeaveDetail(LeaveDetailActivity.this, handler, leaveType, docId, ApproveSubmitter.TYPE_LEAVE_ALT, "LEAVE_DETAIL");
                    }
                    break;
                }
                case 15: {
                    // Countersign agree (15) and disagree (21) differ only in the URL; a null memo
                    // is sent as empty. endorsePresenter exists here because buildBottomButtons
                    // creates it in the same branch that adds these two buttons.
                    promptDialog.showEditDialog(LeaveDetailActivity.this, "",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String memo = promptDialog.getContent() == null ? "" : promptDialog.getContent();
                                    String url = ServerUrlBuilder.getInstance().buildUrlForDocempApprover(LeaveDetailActivity.this, CountersignConstants.approveUrl);
                                    LinkedHashMap<String, String> countersigns = new LinkedHashMap<String, String>();
                                    countersigns.put("memo",memo);
                                    countersigns.put("type",TextUtils.equals("5", status) ? ApproveSubmitter.TYPE_LEAVE_ALT : ApproveSubmitter.TYPE_LEAVE);
                                    countersigns.put("docid",docId);
                                    endorsePresenter.submitApproval(url,countersigns,"ENDORSE_LEAVE",handler);
                                    promptDialog.dismiss();
                                }
                            }, null, false);
                    break;
                }
                case 18: {
                    // More lists the overflow buttons from moreItems; the values compared, 24 and
                    // 3, are the ids those items carry for endorsement and trail.
                    ListPopup selectListPop = new ListPopup(LeaveDetailActivity.this, bottomButtonLayout, "");
                    selectListPop.showImageList(moreItems);
                    selectListPop.setSelectListener(new ListPopup.ItemSelectListener() {
                        @Override
                        public void onItemSelected(int position) {
                            if(24 == position){
                                String applyType = ApproveSubmitter.TYPE_LEAVE;
                                if (TextUtils.equals("5", status)) {
                                    applyType = ApproveSubmitter.TYPE_LEAVE_ALT;
                                }
                                CountersignlistActivity.start(LeaveDetailActivity.this,docId,applyType);
                            }else if( 3 == position){
                                dialogHelper.requestTrailData(handler, docId, LeaveDetailActivity.this, "4");
                            }
                        }
                    });
                break;}
                case 21:{
                    promptDialog.showEditDialog(LeaveDetailActivity.this, "",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String memo = promptDialog.getContent() == null ? "" : promptDialog.getContent();
                                    String url = ServerUrlBuilder.getInstance().buildUrlForDocempApprover(LeaveDetailActivity.this, CountersignConstants.rejectUrl);
                                    LinkedHashMap<String, String> countersigns = new LinkedHashMap<String, String>();
                                    countersigns.put("memo",memo);
                                    countersigns.put("type",TextUtils.equals("5", status) ? ApproveSubmitter.TYPE_LEAVE_ALT : ApproveSubmitter.TYPE_LEAVE);
                                    countersigns.put("docid",docId);
                                    endorsePresenter.submitApproval(url,countersigns,"ENDORSE_LEAVE",handler);
                                    promptDialog.dismiss();
                                }
                            }, null, false);
                    break;
                }
                case 23: {
                    // Save runs the same form check as submit and posts with action 23.
                    if (validateForm()) {
                        doAction(23);
                    }
                    break;
                }

            }

        }

    };



    /**
     * Starts this screen; with isApprove true the reqId passed must be an approval id containing
     * "$_$".
     */
    public static void launch(Context cx, String reqId, String asOfDate, boolean isApprove) {
        Intent intent = new Intent(cx, LeaveDetailActivity.class);
        intent.putExtra("reqid", reqId);
        intent.putExtra("asofdate", asOfDate);
        intent.putExtra("isApprove", isApprove);
        cx.startActivity(intent);
    }

    // --- data ---
    protected String reqId;
    protected String asOfDate;

    private void readIntentExtras() {
        Intent it = getIntent();
        if (it != null) {
            // Missing extras become empty strings and false.
            reqId = it.getStringExtra("reqid") == null ? "" : it.getStringExtra("reqid");
            asOfDate = it.getStringExtra("asofdate") != null ? it.getStringExtra("asofdate") : "";
            isApprove = it.getBooleanExtra("isApprove", false);
            // Example: "A1$_$9" keeps approveReqId as given and sets reqId to "A1"; an id without
            // "$_$" makes indexOf return -1 and substring throw.
            if (isApprove) {
                // the approval id is the document reqid followed by "$_$" and a suffix
                approveReqId = reqId;
                reqId = approveReqId.substring(0, approveReqId.indexOf("$_$"));
            }
        }
    }

    /**
     * Asks the server for the taken days of the current range, times, repeat flag and leave type;
     * the answer arrives as LOAD_DAYS_SUCCESS and is shown by setDayCount.
     */
    private void calculateDays() {
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(this, "/app/lv/calculatedays", "repeat", repeatValue, "fdate", fromDate, "tdate", toDate, "btime", startTime, "etime",
                endTime, "tobtime", toStartTime, "toetime", toEndTime, "type", leaveType);
        detailPresenter.loadTakenDays(url);
    }

    private String formatTwoDigits(int value) {
        // Zero-pads to two digits, so 7 gives "07".
        return String.format("%02d", value);
    }

    private void applyLabels() {
        // Unit label and default notes come from the LEAVEUOM preferences; an empty unit falls
        // back to the days string. fillDetail sets contentEdit again from the loaded notes.
        String days = CookieUtil.getPreferenceValue(this, LeaveCache.LEAVEUOM, LeaveCache.uom, MODE_MULTI_PROCESS);
        String notes = CookieUtil.getPreferenceValue(this, LeaveCache.LEAVEUOM, LeaveCache.commentdesc, MODE_MULTI_PROCESS);
        String dayText = TextUtils.isEmpty(days) ? ResourceCache.getInstance(this).getString(R.string.days) : days;
        ResourceCache cache = ResourceCache.getInstance(this);
        contractResText.setText(cache.getString(R.string.Contract));
        projResText.setText(cache.getString(R.string.Project));
        categoryResText.setText(cache.getString(R.string.Category));
        fromText.setText(cache.getString(R.string.from));
        toText.setText(cache.getString(R.string.To));
        repeatText.setText(cache.getString(R.string.leave_repeat));
        dayResText.setText(dayText);
        contentEdit.setText(notes);
    }

    private boolean validateForm() {
        // Checks every rule without stopping at the first failure, so each missing field is
        // outlined red at once. The three project fields count only when swPjc and isEditPjc are
        // both "1"; the notes are always required.
        boolean valid = true;
        if (TextUtils.equals(swPjc, "1")) {
            if (TextUtils.equals(isEditPjc, "1")) {
                if(TextUtils.isEmpty(contractId)) {
                    contractText.setBackgroundResource(R.drawable.read_stroke);
                    valid = false;
                }
                if (TextUtils.isEmpty(projId)) {
                    projText.setBackgroundResource(R.drawable.read_stroke);
                    valid = false;
                }
                if (TextUtils.isEmpty(categoryId)) {
                    categoryText.setBackgroundResource(R.drawable.read_stroke);
                    valid = false;
                }
            }
        }
        new EditTextStyler().attach(contentEdit, R.drawable.taiji_bg);
        if (TextUtils.isEmpty(contentEdit.getText().toString())) {
            contentEdit.setBackgroundResource(R.drawable.read_stroke);
            valid = false;
        }
        return valid;
    }

    /**
     * Every field and header routes to onClick(View), which dispatches on view id.
     */
    private void bindClickListeners()
    {
        typeDeleteIcon.setOnClickListener(this);
        contractText.setOnClickListener(this);
        projText.setOnClickListener(this);
        categoryText.setOnClickListener(this);
        fromDateText.setOnClickListener(this);
        toDateText.setOnClickListener(this);
        startTimeText.setOnClickListener(this);
        endTimeText.setOnClickListener(this);
        toStartTimeText.setOnClickListener(this);
        toEndTimeText.setOnClickListener(this);
        repeatSwitch.setOnClickListener(this);
        mainLayout.setOnClickListener(this);
        pjcLayout.setOnClickListener(this);
    }

    /**
     * Rebuilds the bottom bar for the current mode and status; reloads call it again, so earlier
     * buttons and overflow items are cleared first.
     */
    private void buildBottomButtons(String status, String showTrail, String isTransfer)
    {
        bottomButtonLayout.removeAllViews();
        if (isApprove) {
            List<HomeImageBean> buttonList = new ArrayList<>();
            bottomButtonLayout.removeAllViews();
            moreItems.clear();
            if(TextUtils.equals("1",plusSign)){
                if(TextUtils.equals("100",todoAction)){
                    endorsePresenter = new CountersignRequester(this);
                    buttonList.add(new HomeImageBean(R.drawable.button_endorse, R.string.Common_Agree, 15));
                    buttonList.add(new HomeImageBean(R.drawable.button_notendorse, R.string.Common_UnAgree, 21));
                }else{
                    PromptDialog.getInstance().showMessageDialog(this,R.string.Message, ResourceCache.getInstance(LeaveDetailActivity.this).getString(R.string.Common_EndorseMessage),false,1);
                }
            }else{
                buttonList.add(new HomeImageBean(R.drawable.button_approve, R.string.to_approve, 5));
                buttonList.add(new HomeImageBean(R.drawable.button_reject, R.string.to_Reject, 6));
                if(TextUtils.equals("1", isTransfer)){
                    buttonList.add(new HomeImageBean(R.drawable.button_transferto, R.string.pur_transfer, 8));
                }
            }
            // Trail (3) is always added in approve mode; endorsement (24) only when
            // allowCountersign is "1" and plusSign is "0".
            buttonList.add(new HomeImageBean(R.drawable.button_trail, R.string.trail_title, 3));
            if ("1".equals(allowCountersign) && TextUtils.equals("0",plusSign)) {   //审批才显示加签
                buttonList.add(new HomeImageBean(R.drawable.button_endorsement, R.string.Common_Endorsement, 24));
            }
            if (0 == buttonList.size()){
                bottomButtonLayout.setVisibility(View.GONE);
            }else {
                bottomButtonLayout.setVisibility(View.VISIBLE);
                // Up to four buttons are shown as they are; five or more keep the first three and
                // add More (18) holding the rest. Example: approve, reject, transfer, trail,
                // endorsement become approve, reject, transfer, More, with trail and endorsement
                // in the popup.
                if(buttonList.size() < 5){
                    for(int i = 0; i < buttonList.size(); i++){
                        bottomButtons.addButton(buttonList.get(i).getResId(), buttonList.get(i).getCacheId(), buttonList.get(i).getImgId());
                    }
                }else{
                    for(int i = 0; i < 3; i++){
                        bottomButtons.addButton(buttonList.get(i).getResId(), buttonList.get(i).getCacheId(), buttonList.get(i).getImgId());
                    }

                    if(buttonList.size() == 4){
                        bottomButtons.addButton(buttonList.get(3).getResId(), buttonList.get(3).getCacheId(), buttonList.get(3).getImgId());
                    } else {
                        bottomButtons.addButton(R.string.Common_More, 18, R.drawable.button_more);
                        for (int i = 3; i < buttonList.size(); i++) {
                            moreItems.add(new HomeImageBean(buttonList.get(i).getImgId(), ResourceCache.getInstance(this).getString(buttonList.get(i).getResId()), buttonList.get(i).getCacheId()));
                        }
                    }
                }
            }
        } else if (TextUtils.equals("0", status) || TextUtils.equals("4", status)) {
            editable = true;
            bottomButtons.addButton(R.string.submit, 1, R.drawable.button_submit);
            bottomButtons.addButton(R.string.APP_Save, 23, R.drawable.button_save);
            bottomButtons.addButton(R.string.delete, 2, R.drawable.button_delete);

        } else if (TextUtils.equals("1", status) || TextUtils.equals("5", status)) {
            editable = false;
            bottomButtons.addButton(R.string.unsubmit, 4, R.drawable.button_unsubmit);
        } else if (TextUtils.equals("2", status) || TextUtils.equals("7", status)) {
            editable = false;
            bottomButtons.addButton(R.string.cancel, 10, R.drawable.button_cancle);
        }
        // Owners see a trail button only when the detail's showapptrail is "1".
        if(!isApprove) {
            if (TextUtils.equals("1", showTrail)) {
                bottomButtons.addButton(R.string.trail_title, 3, R.drawable.button_trail);
            }
        }
        // Applies editable to the input fields once the branches above have decided it.
        refreshEditState();
    }

    /**
     * Copies the first detail model into fields and views; a null or empty list leaves the screen
     * as it was. Fields are stored before buildBottomButtons decides editable, and optional fields
     * are bound after it so they get that editable value.
     */
    private void fillDetail(List<LeaveDetailModel> data)
    {
        if ((data == null) || (data.size() == 0)) {
            return;
        }

        LeaveDetailModel model = data.get(0);
        docId = model.getDocid();
        repeatValue = model.getRepeat();
        fromDate = model.getFdate();
        toDate = model.getTdate();
        startTime = model.getBtime();
        endTime = model.getEtime();
        toStartTime = model.getTobtime();
        toEndTime = model.getToetime();
        photoId = model.getPhotoid();
        leaveType = model.getType();
        isEditPjc = model.getIseditpjc();
        swPjc = model.getSwpjc();
        status = model.getStatus();
        docEmp = model.getDocemp();
        wfVersion = model.getWfversion();
        transId = model.getTid();
        cancelWfVersion = model.getCancelwfversion();
        signatureFlag = model.getIssignature();

        optionalFields = new ArrayList<>();
        if ((model.getOptionalfields() != null) && (model.getOptionalfields().size() > 0)) {
            optionalFields.addAll(model.getOptionalfields());
        }

        plusSign = model.getPlussign();
        allowCountersign = model.getAllowcountersign();
        todoAction = model.getTodoaction();

        setDayCount(model.getDtaken());

        contentEdit.setText(model.getNotes());
        attachUtils.setAttachInfo(model.getPhotoname(), model.getPhotoorgpath(), model.getStatus());
        typeText.setText(model.getLvnotes());
        navBar.setTitle(model.getTypedesc());

        fromDateText.setText(AppUtils.formatDateByIndexOrDefault(this, fromDate, dateFormat));
        toDateText.setText(AppUtils.formatDateByIndexOrDefault(this, toDate, dateFormat));

        // Times need at least four characters in HHmm form: "09300000" shows as "09:30".
        startTimeText.setText(startTime.substring(0, 2) + ":" + startTime.substring(2, 4));
        endTimeText.setText(endTime.substring(0, 2) + ":" + endTime.substring(2, 4));
        toStartTimeText.setText(toStartTime.substring(0, 2) + ":" + toStartTime.substring(2, 4));
        toEndTimeText.setText(toEndTime.substring(0, 2) + ":" + toEndTime.substring(2, 4));

        // Same visibility rule as toggleRepeat: without repeat the second-day times show only for
        // a multi-day range; with repeat they are hidden.
        if (TextUtils.equals("0", repeatValue)) {
            repeatSwitch.setBackgroundResource(R.drawable.switchbutton_off);
            if (!TextUtils.equals(fromDate, toDate)) {
                toStartTimeText.setVisibility(View.VISIBLE);
                toEndTimeText.setVisibility(View.VISIBLE);
                singleText.setVisibility(View.VISIBLE);
            }
        } else {
            repeatSwitch.setBackgroundResource(R.drawable.switchbutton_on);
            toStartTimeText.setVisibility(View.INVISIBLE);
            toEndTimeText.setVisibility(View.INVISIBLE);
            singleText.setVisibility(View.INVISIBLE);
        }

        if (TextUtils.equals("1", model.getSwpjc())) {
            pjcGroupLayout.setVisibility(View.VISIBLE);
            pjcLayout.setVisibility(View.VISIBLE);

            contractId = model.getContract();
            projId = model.getProj();
            categoryId = model.getCategory();

            contractText.setText(model.getContractdesc());
            projText.setText(model.getProjdesc());
            categoryText.setText(model.getCatedesc());

            // Editable project fields get the star icon on their labels as a required marker; "0"
            // gets the transparent star instead.
            if ("1".equals(model.getIseditpjc())) {
                Drawable drawable = getResources().getDrawable(R.drawable.starthao);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                contractResText.setCompoundDrawables(drawable, null, null, null);
                projResText.setCompoundDrawables(drawable, null, null, null);
                categoryResText.setCompoundDrawables(drawable, null, null, null);

            } else if ("0".equals(model.getIseditpjc())) {
                Drawable drawable = getResources().getDrawable(R.drawable.starthao_touming);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                contractResText.setCompoundDrawables(drawable, null, null, null);
                projResText.setCompoundDrawables(drawable, null, null, null);
                categoryResText.setCompoundDrawables(drawable, null, null, null);
            }

        } else {
            pjcGroupLayout.setVisibility(View.GONE);
            pjcLayout.setVisibility(View.GONE);
        }
        buildBottomButtons(model.getStatus(),model.getShowapptrail(), model.getIstransfer());

        if (optionalFields != null && optionalFields.size() > 0) {
            optionalFieldView.setVisibility(View.VISIBLE);
            optionalFieldView.setOptionalFields(model.getOptionalfields(), editable);
        }else
        {
            optionalFieldView.setVisibility(View.GONE);

        }

        // Approve mode: the approval id goes into approveList and a new ApproveSubmitter is made
        // on each load, with the alternate type when status is "5".
        if(isApprove){
            approveList.clear();
            ApproveListLeaveBean approveListBean = new ApproveListLeaveBean();
            approveListBean.setReqid(approveReqId);
            approveList.add(approveListBean);
            String leavePlanReleaseType = ApproveSubmitter.TYPE_LEAVE;
            if (TextUtils.equals("5", status)) {
                leavePlanReleaseType = ApproveSubmitter.TYPE_LEAVE_ALT;
            }
             approvePresenter = new ApproveSubmitter(LeaveDetailActivity.this, leavePlanReleaseType, ApproveSubmitter.TYPE_NONE);
            approvePresenter.setCallback(LeaveDetailActivity.this);

            // With swPjc "0" the section itself is shown but its contract, project and category
            // rows are hidden.
            if (TextUtils.equals("0",model.getSwpjc())){
                pjcGroupLayout.setVisibility(View.VISIBLE);
                pjcLayout.setVisibility(View.VISIBLE);
                contractLayout.setVisibility(View.GONE);
                projLayout.setVisibility(View.GONE);
                categoryLayout.setVisibility(View.GONE);
            }

            // Avatar: a stored photo path is loaded from the server base URL plus that path;
            // otherwise the name's initials are drawn on a plain colour. If the contact is not
            // found or any step throws, the catch hides the whole name row.
            try {
                empNameLayout.setVisibility(View.VISIBLE);
                CommunicationModel communicationModel =  CommunicationRepository.getInstance().findByEmpid(docEmp);
                if(communicationModel != null && !TextUtils.isEmpty(communicationModel.getPhotopath())){
                    employeeText.setVisibility(View.GONE);
                    ImageCacheManager imageCache = new ImageCacheManager(this);
                    BitmapCache memoryCache = imageCache.getMemoryCache();
                    DiskCache diskCache = imageCache.getPlacardCache();
                    ImageLoader imageLoader = new ImageLoader(PSAApplication.getInstance(), memoryCache, diskCache);
                    imageLoader.displayImage(employeeImage, ServerUrlBuilder.getBaseUrl(this) + "/" + communicationModel.getPhotopath(), R.drawable.icon_contact1);
                }else{
                    employeeText.setVisibility(View.VISIBLE);
                    employeeImage.setImageResource(R.color.btn_blue_hover);
                    employeeText.setText(InitialsHelper.getInstance().getInitials(communicationModel.getEmpname()));
                }
                empNameText.setText(communicationModel.getEmpname());
            }catch (Exception e){
                empNameLayout.setVisibility(View.GONE);
            }
        }
        // Both sections are marked open with their arrows turned, so the next header tap closes
        // them.
        mainExpanded = true;
        CommonUtils.rotateImage(0, 180, mainArrow);
        pjcExpanded = true;
        CommonUtils.rotateImage(0, 180, pjcArrow);

    }

    /**
     * Fills the four times and the hour count from the first default-time record; an empty list
     * changes nothing. Raw values go to the fields sent to the server, colon-formatted ones to the
     * labels.
     */
    private void fillDefaultTimes(List<ClockInOutDefLocModel> list)
    {
        if ((list == null) || (list.size() == 0)) {
            return;
        }

        String startText = AppUtils.formatTimeColon(list.get(0).getSbtime());
        String endText = AppUtils.formatTimeColon(list.get(0).getSetime());
        String nextStartText = AppUtils.formatTimeColon(list.get(0).getEbtime());
        String nextEndText = AppUtils.formatTimeColon(list.get(0).getEetime());
        String outHours = list.get(0).getHours();

        startTime = list.get(0).getSbtime();
        endTime = list.get(0).getSetime();
        toStartTime = list.get(0).getEbtime();
        toEndTime = list.get(0).getEetime();

        startTimeText.setText(startText);
        endTimeText.setText(endText);
        toStartTimeText.setText(nextStartText);
        toEndTimeText.setText(nextEndText);

        setDayCount(outHours);
    }

    private void setDayCount(String days)
    {
        dayText.setText(days);
    }

    /**
     * Locks or unlocks all inputs together; read-only mode also turns the day label black.
     */
    private void refreshEditState()
    {
        contractText.setEnabled(editable);
        projText.setEnabled(editable);
        categoryText.setEnabled(editable);
        fromDateText.setEnabled(editable);
        toDateText.setEnabled(editable);
        startTimeText.setEnabled(editable);
        endTimeText.setEnabled(editable);
        toStartTimeText.setEnabled(editable);
        toEndTimeText.setEnabled(editable);
        repeatSwitch.setEnabled(editable);
        contentEdit.setEnabled(editable);
        if (!editable) {
            dayResText.setTextColor(getResources().getColor(R.color.black));
        }
    }

    private void handleAttachResult(Intent data)
    {
        attachUtils.restoreFromIntent(data);
    }

    /**
     * Opens the finder with the current contract and project so its list can depend on them;
     * selectedId marks the current choice and requestCode routes the result back.
     */
    private void openFinder(String signCode, String selectedId, int requestCode) {
        Intent intent = new Intent(LeaveDetailActivity.this, PrFinderActivity.class);
        intent.putExtra("sign", signCode);
        intent.putExtra("contract", contractId);
        intent.putExtra("proj", projId);
        intent.putExtra("select", selectedId);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Called after a new date range: same-day ranges hide the second-day times, and those times
     * are reset to the first-day ones. With calcMode "1" default times are loaded for the range
     * and answered by DEFLOC_SUCCESS, which also sets the count; otherwise the days are
     * recalculated from the current times.
     */
    private void refreshDateViews()
    {
        fromDateText.setText(AppUtils.formatDateByIndexOrDefault(this, fromDate, dateFormat));
        toDateText.setText(AppUtils.formatDateByIndexOrDefault(this, toDate, dateFormat));
        if (TextUtils.equals(fromDate, toDate)) {
            toStartTimeText.setVisibility(View.INVISIBLE);
            toEndTimeText.setVisibility(View.INVISIBLE);
            singleText.setVisibility(View.INVISIBLE);
        } else {
            toStartTimeText.setVisibility(View.VISIBLE);
            toEndTimeText.setVisibility(View.VISIBLE);
            singleText.setVisibility(View.VISIBLE);
        }
        toStartTime = startTime;
        toEndTime = endTime;
        toStartTimeText.setText(startTimeText.getText().toString());
        toEndTimeText.setText(endTimeText.getText().toString());
        if (TextUtils.equals("1", calcMode)) {
            String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(this, TimeCardConstants.URL_LV_DEF_TIME, "sdate", fromDate, "edate", toDate, "repeat", repeatValue);
            dayCalcPresenter.loadDefLocationsForMain(url);
        } else {
            calculateDays();
        }
    }

    protected boolean submitPending; // true when the signature check was started by submit, false when by cancel
    protected String nextApprover;

    /**
     * notCheck is "false" until a result "9" asks for a retry; doAction then sends "true", but
     * only approve and reject carry it.
     */
    protected String notCheck;
    /**
     * approveVersion is read only in approve mode and sets the reject empty-comment rule;
     * submitPresenter fetches rollback info and answers through the handler.
     */
    protected String approveVersion;
    protected PrNetwork submitPresenter;
    @Override
    protected boolean needsReceiver() { return true; }
    @Override
    protected void registerFilters(IntentFilter filter) {
        // Broadcasts from the rollback list and countersign list screens.
        filter.addAction("RollBackListActivity");
        filter.addAction("COUNTERSIGNLISTACTIVITY");
    }
    @Override
    protected void onBroadcastReceived(String action, int statusCode, Bundle data) {
        // A rollback ends this approval, so the list is told to refresh and the screen closes; a
        // countersign change reloads this detail and notifies other screens instead.
        if (TextUtils.equals(action, "RollBackListActivity")) {
            sendLocalBroadcast("apleave_list", 0, null);
            finish();
        } else if (TextUtils.equals("COUNTERSIGNLISTACTIVITY", action)) {
            loadDetail();
            sendLocalBroadcast("LEAVEDETAILACTIVITY_REFRESH", 0, null);
            sendLocalBroadcast("apleave_list", 0, null);
        }
    }
    @Override
    protected int getLayoutId() { return R.layout.leave_create_layout; }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // readIntentExtras must come before init, since init checks isApprove and ends with
        // loadDetail, which needs reqId.
        promptDialog = PromptDialog.getInstance(); // 加签dialog
        readIntentExtras();
        init();
        applyLabels();


    }

    /**
     * Posts one action as a multipart upload. files[0] is the attachment photo (form actions
     * only), files[1] the signature image when signatureFlag is not "0" and one was drawn. Every
     * action sends reqid; the branches add their own fields. The reply reaches onNetCallBack with
     * pendingAction still set to this action.
     */
    public void doAction(int action) {

        pendingAction = action;
        Pair[] files = new Pair[2];

        LinkedHashMap<String, String> requestMap = new LinkedHashMap<String, String>();
        requestMap.put("reqid", reqId == null ? "" : reqId);
        boolean validPass = true;
        String url;
        if (action == 12) { // submit with the chosen next approver
            url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, this, "/app/lv/submit");
            requestMap.put("nextapp", nextApprover != null ? nextApprover : "");
            // 读取签名
            if (!TextUtils.equals("0",signatureFlag)) {
                if (LinePathView.hasSignature) {
                    files[1] = new Pair<>("file", PromptDialog.getInstance().getCameraFile());
                }
            }

        } else if (action == 2) {
            url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, this, "/app/lv/delete");
        } else if (action == 4) {
            url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, this, "/app/lv/unsubmit");
        } else if (action == 10) {
            url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, this, "/app/lv/cancel");
            requestMap.put("nextapp", nextApprover == null ? "" : nextApprover);
            requestMap.put("comment", comment != null ? comment : "");
            if (!TextUtils.equals("0",signatureFlag)) {
                if (LinePathView.hasSignature) {
                    files[1] = new Pair<>("file", PromptDialog.getInstance().getCameraFile());
                }
            }
        } else if (action == 5) {
            // Approve and reject send the approval id as a JSON array, e.g. "A1$_$9" becomes
            // ["A1$_$9"], plus the approver from AppConfig and notcheck.
            url = ServerUrlBuilder.getInstance().buildUrlForDocempApprover(this, "/app/tdl/applv");
            JSONArray items = new JSONArray();
            items.put(approveReqId);
            requestMap.put("reqids", items.toString());
            requestMap.put("approver", AppConfig.approver);
            requestMap.put("nextapp", nextApprover == null ? "" : nextApprover);
            // appGroupCode is filled by onNetCallBack when the server asked for an approver
            // choice.
            requestMap.put("appgroupcode", appGroupCode == null ? "" : appGroupCode);
            requestMap.put("memo", comment != null ? comment : "");
            requestMap.put("notcheck",notCheck != null ? notCheck : "false");
        } else if (action == 6) {
            url = ServerUrlBuilder.getInstance().buildUrlForDocempApprover(this, "/app/tdl/rejlv");
            JSONArray items = new JSONArray();
            items.put(approveReqId);
            requestMap.put("reqids", items.toString());
            requestMap.put("memo", comment == null ? "" : comment);
            requestMap.put("approver",AppConfig.approver);
            requestMap.put("notcheck",notCheck != null ? notCheck : "false");
            requestMap.put("toapprover", "");
            requestMap.put("node", "");

        } else {
            // Form actions such as 1 and 23: optional field values are collected when any exist
            // and checkData passes; a null result stops the action before anything is sent.
            JSONArray opItems = new JSONArray();
            if (optionalFields != null && optionalFields.size() != 0) {
                if (optionalFieldView.checkData()) {
                    opItems = optionalFieldView.getOPtionalFieldDetailDate();
                    if (opItems == null) {
                        validPass = false;
                    }
                }
            }
            if (action == 23) {
                url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, this, "/app/lv/save");

            } else if (action == 1) {
                url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, this, "/app/lv/submitdetail");
                // 读取签名
                if (!TextUtils.equals("0",signatureFlag)) {
                    if (LinePathView.hasSignature) {
                        files[1] = new Pair<>("file", PromptDialog.getInstance().getCameraFile());
                    }
                }
            } else {
                url = "";
            }
            // Null fields go as empty strings so every key is present in the request.
            requestMap.put("swpjc", swPjc == null ? "" : swPjc);
            requestMap.put("iseditpjc", isEditPjc == null ? "" : isEditPjc);
            requestMap.put("contract", contractId == null ? "" : contractId);
            requestMap.put("proj", projId == null ? "" : projId);
            requestMap.put("category", categoryId == null ? "" : categoryId);
            requestMap.put("fdate", fromDate == null ? "" : fromDate);
            requestMap.put("tdate", toDate == null ? "" : toDate);
            requestMap.put("btime", startTime == null ? "" : startTime);
            requestMap.put("etime", endTime == null ? "" : endTime);
            requestMap.put("tobtime", toStartTime == null ? "" : toStartTime);
            requestMap.put("toetime", toEndTime == null ? "" : toEndTime);
            requestMap.put("repeat", repeatValue == null ? "" : repeatValue);
            requestMap.put("notes", contentEdit.getText().toString());
            requestMap.put("photoid", photoId == null ? "" : photoId);
            requestMap.put("photostatus", attachUtils.getPhotoStatus());
            requestMap.put("nextapp",nextApprover);
            requestMap.put("type",leaveType);
            requestMap.put("optionalfields",opItems == null ? "" : opItems.toString());
            files[0] = new Pair<>("photo", attachUtils.getFile());
        }
        if (!validPass) {
            return;
        }
        // This activity is the NetCallBack, so the reply lands in onNetCallBack.
        EasyRequest.getInstance()
                .uploadFiles(url, RequestBuilder.create().setParams(requestMap).tag("POST_SUCCESS").build(this), this, null, files);
    }

    @Override
    public void onConfirm(String fDate, String tDate, int type) {
        // Only the range calendar opened by showDatePicker (type 1) is handled; its dates are
        // stored compact before the views and counts refresh.
        if (type == 1) {
            fromDate = AppUtils.formatDateCompact(this,fDate);
            toDate = AppUtils.formatDateCompact(this, tDate);
            refreshDateViews();
        }
    }

    @Override
    public void onApproved(Object arg) {
        sendLocalBroadcast("LEAVEDETAILACTIVITY_REFRESH", 0, null);
        sendLocalBroadcast("apleave_list", 0, null);
        finish();
    }

    protected LeaveDataLoader detailPresenter;
    protected ClockInOutLoader dayCalcPresenter;
    protected TransferHelper transferPresenter;
    protected ApproveTrailLoader dialogHelper;

    @Override
    protected void releaseResources() {
        // Pairs with the register call in initViews.
        EventBus.getDefault().unregister(this);
    }
    @Override
    protected void setupNavBar(NavBarLayout navBar) {
        // Kept so fillDetail can replace the title with the leave type description.
        this.navBar = navBar;
        navBar.setTitle(R.string.Leave);
        navBar.setHomeAsUp(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 7 is SelectApproverActivity, started when the server reply asked for a next
        // approver. For submit and cancel the chosen approver, or the nextappmore string outside
        // the two version ranges, is sent with a repeat of the action: submit as 12, cancel as 10.
        if (requestCode == 7) {
            if (data == null) {
                return;
            }

            Bundle bundle = data.getExtras();
            ApproverInfo info = bundle.getParcelable("approverInfo");
            nextApprover = info.getApprover();

            if (pendingAction == 1) {
                if(CommonUtils.isBgVersion680Range(this) || CommonUtils.isBgVersion690Range(this)){
                    nextApprover = info.getApprover();
                }else{
                    nextApprover = bundle.getString("nextappmore") != null ? bundle.getString("nextappmore") : "";
                }
                doAction(12);
            }else if (pendingAction == 10) {

                if (CommonUtils.isBgVersion680Range(this) || CommonUtils.isBgVersion690Range(this)) {
                    nextApprover = info.getApprover();
                } else {
                    nextApprover = bundle.getString("nextappmore") != null ? bundle.getString("nextappmore") : "";
                }
                doAction(10);

            } else {
                // Other actions repeat directly in the isBgVersion680Range case; otherwise
                // ApproveSubmitter handles the selection itself.
                if (CommonUtils.isBgVersion680Range(this)) {
                    doAction(pendingAction);
                } else {
                    approvePresenter.onApproverSelected(requestCode, resultCode, data);
                }
            }
        }else if (requestCode == 160) {
            handleAttachResult(data);
        }else if(requestCode == contractRequestCode){  // 接下来可能选择合同
            if (data == null) {
                return;
            }
            PrContractModel contract = (PrContractModel) data.getSerializableExtra("data");
            // A different contract clears project and category, which depend on it; picking the
            // same one keeps them. The red outline is removed either way.
            if (!contract.getContract().equals(contractId)){
                projId = "";
                categoryId = "";
                contractId = contract.getContract();
                contractText.setText(contract.getContractdesc());
                projText.setText("");
                categoryText.setText("");
            }
            contractText.setBackgroundResource(0);
        } else if (requestCode == projRequestCode){ // 接下来可能选择项目
            if (data == null) {
                return;
            }
            PrProjModel proj = (PrProjModel) data.getSerializableExtra("data");
            if (proj == null) {
                return;
            }
            // A different project clears the category, which depends on it.
            if (!proj.getProj().equals(projId)) {
                categoryId = "";
                projId = proj.getProj();
                projText.setText(proj.getProjdesc());
                categoryText.setText("");
            }
            projText.setBackgroundResource(0);
        } else if (requestCode == categoryRequestCode){ // 当前最后一个item选择了
            if (data == null) {
                return;
            }

            PrCategoryModel category = (PrCategoryModel) data.getSerializableExtra("data");
            if (category == null) {
                return;
            }
            if (!category.getCategory().equals(categoryId)) {
                categoryId = category.getCategory();
                categoryText.setText(category.getCatedesc());
            }
            categoryText.setBackgroundResource(0);
        } else if(requestCode == CommonUtil.requestCode){
            if (data == null) {
                return;
            }
            // Transfer target from the person picker; the dialog title is updated and its red
            // outline removed.
            transferToId = data.getExtras().getString("id") != null ? data.getExtras().getString("id") : "";
            CommonUtil.getInstance().updateTitle(data);
            CommonUtil.getInstance().topLayout.setBackgroundResource(R.drawable.journal_white);
        }else if(requestCode == 273) {
            if (data == null) {
                return;
            }
            optionalFieldView.onOptionalFieldResult(requestCode, data);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(LeaveResultEvent event) {
        // Events from the loaders, handled on the main thread: default times, detail, day count,
        // transfer done, signature-check answer and countersign result. Unknown types are ignored.
        String eventType = event.getType();
        if (TextUtils.equals(eventType, TimeCardConstants.DEFLOC_SUCCESS)) {
            List<ClockInOutDefLocModel> defaultTimes = (List<ClockInOutDefLocModel>) event.getPayload();
            fillDefaultTimes(defaultTimes);
            return;
        } else if (TextUtils.equals(eventType, LeaveResultEvent.DETAIL_SUCCESS)) {
            List<LeaveDetailModel> models = (List<LeaveDetailModel>) event.getPayload();
            fillDetail(models);
            return;
        } else if (TextUtils.equals(eventType, LeaveResultEvent.LOAD_DAYS_SUCCESS)) {
            String takenDays = (String) event.getPayload();
            setDayCount(takenDays);
            return;
        } else if (TextUtils.equals(eventType, ApproveEvent.TRANSFER_ACTION)) {
            sendLocalBroadcast("leav_holiday_approve", 0, null);
            finish();
            return;
        } else if(TextUtils.equals("CODE_CHECKSIGNATURESTR_DETAIL",eventType)){
            // Answer to checkSignatureLeaveDetail. submitPending tells whether submit (true) or
            // cancel (false) started the check.
            signatureFlag = (String) event.getPayload();
            // Flag "0" needs no signature: submit runs at once; cancel still asks for its comment
            // (the conditional dialog is the plain comment editor for "0").
            if(TextUtils.equals("0",signatureFlag) && submitPending){
                doAction(1);
            }else{
                if(submitPending){
                    // Confirming the signature pad posts the submit through doAction(1).
                    PromptDialog.getInstance().showSignature(LeaveDetailActivity.this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (TextUtils.equals("2", signatureFlag)) { // 2级制签名需校验签名
                                if (!LinePathView.hasSignature) { // 若无签名图片，则不可提交
                                    ToastHelper.showShortToast(ResourceCache.getInstance(LeaveDetailActivity.this).getString(R.string.Public_ToBeAutograph));
                                    return;
                                }
                            }
                            doAction(1);
                            PromptDialog.getInstance().dismiss();
                        }
                    }, null, false);
                }else{
                    PromptDialog.getInstance().showConditionalDialog(signatureFlag, LeaveDetailActivity.this, "", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    comment = PromptDialog.getInstance().getContent();
                                    doAction(10);
                                    PromptDialog.getInstance().dismiss();
                                }
                            },
                            null, false);
                }
            }
            return;
        } else if (TextUtils.equals(CountersignConstants.okNo,eventType)) {
            sendLocalBroadcast("LEAVEDETAILACTIVITY_REFRESH", 0, null);
            sendLocalBroadcast("apleave_list", 0, null);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        String timeText;
        String timeKey;
        switch (view.getId()) {
            case R.id.ll_main:
                // The ^= flips the flag and the new value picks the branch: closed becomes open,
                // the arrow rotates 0→180 and the group shows.
                if (mainExpanded ^= true) {
                    CommonUtils.rotateImage(0, 180, mainArrow);
                    mainGroupLayout.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateImage(180, 0, mainArrow);
                    mainGroupLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_pjc:
                if (pjcExpanded ^= true) {
                    CommonUtils.rotateImage(0, 180, pjcArrow);
                    pjcGroupLayout.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateImage(180, 0, pjcArrow);
                    pjcGroupLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_contract: // 合同
                openFinder("FIND_LEAVE_CONTRACT", contractId, contractRequestCode);
                break;
            case R.id.tv_proj: // 项目
                // A project can be picked only after a contract, and a category only after a
                // project.
                if (TextUtils.isEmpty(contractId)) {
                    contractText.setBackgroundResource(R.drawable.read_stroke);
                    return;
                }
                openFinder("FIND_LEAVE_PROJ", projId, projRequestCode);
                break;
            case R.id.tv_category: // 类别
                if (TextUtils.isEmpty(projId)) {
                    projText.setBackgroundResource(R.drawable.read_stroke);
                    return;
                }
                openFinder("FIND_LEAVE_CATEGORY", categoryId, categoryRequestCode);
                break;
            // Hiding the reason row only affects the view; no field changes.
            case R.id.iv_lvnotedel: // 事由
                typeLayout.setVisibility(View.GONE);
                break;
            // Both date labels open the same range calendar.
            case R.id.tv_fdate:
            case R.id.tv_tdate:
                showDatePicker();
                break;
            case R.id.iv_repeat:
                toggleRepeat();
                break;
            case R.id.tv_btime:
                timeText = startTimeText.getText().toString();
                timeKey = startTimeKey;
                showTimePicker(timeText,timeKey);
                break;
            case R.id.tv_etime:
                timeText = endTimeText.getText().toString();
                timeKey = endTimeKey;
                showTimePicker(timeText, timeKey);
                break;
            case R.id.tv_tobtime:
                timeText = toStartTimeText.getText().toString();
                timeKey = toStartTimeKey;
                showTimePicker(timeText, timeKey);
                break;
            case R.id.tv_toetime:
                timeText = toEndTimeText.getText().toString();
                timeKey = toEndTimeKey;
                showTimePicker(timeText, timeKey);
                break;
        }
    }

    @Override
    public void onNetCallBack(String serviceUrl, String result, JSONObject object) {
        if (TextUtils.equals("2", result)) {
            List<ApprovesModel> data = CommonUtils.parseApproves(object);
            // The first approves entry gives the group code, sent later on approve, and the groups
            // offered by SelectApproverActivity; its answer returns under code 7.
            appGroupCode = data.get(0).getAppgroupcode();
            Intent it = new Intent(this,SelectApproverActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("data", (ArrayList) data.get(0).getAppgroups());
            it.putExtras(bundle);
            startActivityForResult(it, 7);
            return;
        } else if (TextUtils.equals("0", result)) { // 成功处理
            // Success: delete closes; submit with approver, unsubmit and cancel reload the detail;
            // approve and reject refresh the list and close. Other actions, such as save or a
            // direct submit, only send the refresh broadcast.
            sendLocalBroadcast("LEAVEDETAILACTIVITY_REFRESH", 0, null);

            if (pendingAction == 2) {
                finish();
                return;
            }else if (pendingAction == 12) { // 选择下一审批人返回后提交成功
                loadDetail();
                return;
            }else if (pendingAction == 4) {
                loadDetail();
                return;
            }else if (pendingAction == 10) {
                loadDetail();
                return;
            } else if (pendingAction == 6) {
                sendLocalBroadcast("apleave_list", 0, null);
                finish();
                return;
            } else if (pendingAction == 5) {
                sendLocalBroadcast("apleave_list", 0, null);
                finish();
                return;
            }
            return;
        }else if(TextUtils.equals(result,"10")){
            sendLocalBroadcast("LEAVEDETAILACTIVITY_REFRESH", 0, null);
            reqId = CommonUtils.parseFailData(object).getReqid();
            loadDetail();
        } else if (TextUtils.equals("9",result)) {
            // Result "9": the same action runs again with notcheck "true".
            notCheck = "true";
            doAction(pendingAction);
        }
    }

    @Override
    public void onNetCallBackError(String serviceUrl, String result, Object object) {

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 100: when granted, attachUtils.getItemController is called; a denied
        // WRITE_EXTERNAL_STORAGE shows a toast.
        if(requestCode == 100){
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                attachUtils.getItemController();
            }else{
                if(permissions != null && permissions.length > 0){
                    String permission =  permissions[0] == null ? "" : permissions[0];
                    if(permission.equals("android.permission.WRITE_EXTERNAL_STORAGE")){
                        Toast.makeText(this,ResourceCache.getInstance(this).getString(R.string.openStoragePermissions),Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }
    @Override
    protected void initViews() {

        // Loads started in init report through EventBus, so this registration must be in place
        // before their answers arrive; releaseResources unregisters.
        EventBus.getDefault().register(this);

        mainLayout = (LinearLayout) findViewById(R.id.ll_main);
        mainGroupLayout = (LinearLayout) findViewById(R.id.llgroup_main);
        mainArrow = (ImageView) findViewById(R.id.iv_main);
        pjcLayout = (LinearLayout) findViewById(R.id.ll_pjc);
        pjcGroupLayout = (LinearLayout) findViewById(R.id.llgroup_pjc);
        pjcArrow = (ImageView) findViewById(R.id.iv_pjc);
        employeeImage = (ImageView) findViewById(R.id.iv_employee);
        employeeText = (TextView) findViewById(R.id.tv_employee);
        empNameText = (TextView) findViewById(R.id.tv_empname);
        empNameLayout = (LinearLayout) findViewById(R.id.ll_empname);
        contractLayout = (LinearLayout) findViewById(R.id.ll_contract);
        contractResText = (TextView) findViewById(R.id.tv_contractres);
        contractText = (TextView) findViewById(R.id.tv_contract);
        projLayout = (LinearLayout) findViewById(R.id.ll_proj);
        projResText = (TextView) findViewById(R.id.tv_projres);
        projText = (TextView) findViewById(R.id.tv_proj);
        categoryLayout = (LinearLayout) findViewById(R.id.ll_category);
        categoryResText = (TextView) findViewById(R.id.tv_categoryres);
        categoryText = (TextView) findViewById(R.id.tv_category);
        typeLayout = (LinearLayout) findViewById(R.id.ll_type);
        typeDeleteIcon = (ImageView) findViewById(R.id.iv_lvnotedel);
        typeText = (TextView) findViewById(R.id.tv_typeres);
        fromText = (TextView) findViewById(R.id.tv_fromres);
        fromDateText = (TextView) findViewById(R.id.tv_fdate);
        startTimeText = (TextView) findViewById(R.id.tv_btime);
        endTimeText = (TextView) findViewById(R.id.tv_etime);
        repeatText = (TextView) findViewById(R.id.tv_repeatres);
        toText = (TextView) findViewById(R.id.tv_tores);
        toDateText = (TextView) findViewById(R.id.tv_tdate);
        toStartTimeText = (TextView) findViewById(R.id.tv_tobtime);
        toEndTimeText = (TextView) findViewById(R.id.tv_toetime);
        singleText = (TextView) findViewById(R.id.tv_singal);
        dayResText = (TextView) findViewById(R.id.tv_dayres);
        dayText = (TextView) findViewById(R.id.tv_day);
        repeatSwitch = (ImageView) findViewById(R.id.iv_repeat);
        contentEdit = (EditText) findViewById(R.id.et_content);
        optionalFieldView = (OptionalFieldView) findViewById(R.id.opf);
        attachUtils = (PublicAttachUtils) findViewById(R.id.moreAttachLayoutUtils);
        bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        bindClickListeners();
    }

    /**
     * Creates the loaders before loadDetail, the last step, which needs detailPresenter.
     * dateFormat defaults to empty; calcMode is the shift setting that refreshDateViews checks.
     * Approve-only helpers are made only when isApprove is true, and the handler passed to
     * PrNetwork receives the rollback info.
     */
    private void init() {
        bgVersion= CookieUtil.getPreferenceValue(LeaveDetailActivity.this,LoginActivity.bgVersionKey,"bgversion",MODE_MULTI_PROCESS);
        dayCalcPresenter = new ClockInOutLoader(this);
        detailPresenter = new LeaveDataLoader(this);
        dialogHelper = ApproveTrailLoader.getInstance() ;
        dateFormat = getSharedPreferences("config", MODE_MULTI_PROCESS).getString("dateformat", "");

        calcMode = CookieUtil.getPreferenceValue(LeaveDetailActivity.this, CookieUtil.ClockInOutKeys.prefFileName, CookieUtil.ClockInOutKeys.enableShiftKey, MODE_MULTI_PROCESS);

        bottomButtons = new ButtonBar(this, bottomButtonLayout);
        bottomButtons.setListener(bottomButtonListener);

        if (isApprove) {
            approveVersion = CookieUtil.getPreferenceValue(this, CookieUtil.RejectCommentKeys.prefFileName, CookieUtil.RejectCommentKeys.rejCommentsKey, MODE_MULTI_PROCESS);
            transferPresenter = new TransferHelper(ApproveSubmitter.TYPE_LEAVE);
            submitPresenter = new PrNetwork(this, handler);
        }
        loadDetail();
    }
}
