package com.seltenex.rm2022101.ts;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.cache.lookup.ResourceCache;
import com.seltenex.R;
import com.seltenex.activity.expense.OptionalfieldsModel;
import com.seltenex.model.ApproverInfo;
import com.seltenex.model.FailureMsgBean;
import com.seltenex.model.Phase_Wbs_TaskValue_Model;
import com.seltenex.model.TimeSheetDetail;
import com.seltenex.permission.model.FieldPermission;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.PermissionUtils;
import com.seltenex.tool.PublicAccessoryUtils;
import com.seltenex.view.SelectApproverActivity;
import com.seltenex.view.base.BaseActivity;
import java.util.ArrayList;
import java.util.List;

/**
 * Timesheet entry form. The handler below fills the form from a loaded detail and reacts to
 * numbered result messages: closing with broadcasts, error dialogs, approver pickers and
 * phase/WBS/task picks.
 */
public class TimeSheetActivity2_2022101 extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {

    protected PublicAccessoryUtils accessoryUtils;

    protected LinearLayout phaseLayout, swWbsLayout, clockInfoLayout, clockTimeLayout, clockLayout, overtimeLayout, roleLayout;
    private LinearLayout clockRangeLayout;

    protected TextView billableCodeText, categoryText, clockRangeText, startTimeText, endTimeText;
    protected TextView divisionText, regionText, departmentText, costCenterText, projectText, workTimeText, jobText;
    protected TextView phaseText, wbsText, taskText, paycodeText, actualTimeText;
    private TextView clockInText, clockOutText, dateText, hoursText, customText;

    protected EditText notes1Edit, roleEdit, workTimeEdit, notesEdit;
    private EditText customEdit;

    protected ImageView overtimeSwitch;
    private ImageView clockOutIcon, addImage, paycodeIcon, clockCompleteIcon;

    protected FieldPermission divisionPerm, regionPermission, costCenterPerm, costPermission, jobPerm, attachPermission;
    protected FieldPermission fieldPermission, projectPermission, categoryPermission, phasePermission, taskPermission;
    protected FieldPermission paycodePermission, datePermission;

    protected boolean contractMode;
    protected boolean billableFlagEnabled;
    private boolean detailLoading;

    protected String roleCode, roleDesc, billableCode, categoryCode;
    protected String divisionCode, regionCode, departmentCode, costCenterCode, jobCode;
    protected String sourceText;
    private String startTimeDisplay, endTime, savedText, overtimeType, customCode, customDesc;
    private String clockId, clockIn, clockOut;

    private long startTimeMillis2;
    private List<TimeSheetDetail> detailList;

    private String reqId = "";
    protected String projectCode = "";
    protected String phaseCode = "";
    protected String formattedProject = "";
    private String wbsCode = "";
    private String taskCode = "";
    private String photoStatus = "0";
    private String extraNote = "";
    private String swWbsFlag = "";
    /**
     * Both start as eight zeros, which is long enough for the HHmm slicing done when a detail is
     * loaded.
     */
    private String beginTime = "00000000";
    private String endTime2 = "00000000";
    private String workTime = "";
    private String actualTime = "";
    private TimeSheetDetail currentDetail = null;
    private String actionStatus = "";
    private boolean firstLoad = true;
    private boolean fromToDoList = false;
    protected List<OptionalfieldsModel> optionalFields = new ArrayList<>();
    protected int selectedIndex = 0;
    private String lastValue = "";
    protected String selectedCode = "";
    protected String selectedDesc = "";
    protected int mode = 0;
    protected String photoPath = "";
    protected String activityCode = "";
    private String actualDisplay = "";
    protected int defaultRequestCode = 100;
    private String paycode = "";
    private int requestCode = 101;
    private String overtimeFlag = "0";
    private String editMode2 = "0";
    private boolean clockEnabled = true;
    private boolean detailEditable = true;

    /**
     * Built with the no-argument constructor, so messages run on the Looper of the thread that
     * creates the activity. That is what lets every branch touch views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 807:
                    String message = (String) msg.obj;
                    sendLocalBroadcast("addNew_record_updata_docInfo", 0, null);
                    sendLocalBroadcast("docList_update_datas_refresh", 0, null);
                    sendLocalBroadcast("cal_update_datas", 0, null);
                    finish();
                    break;

                case 1891:
                    Intent intent2 = new Intent();
                    // This branch and the one further down broadcast the same action and close the
                    // screen in the same way.
                    intent2.setAction("approve_timesheet_timestprojActivity");
                    LocalBroadcastManager.getInstance(TimeSheetActivity2_2022101.this).sendBroadcast(intent2);
                    finish();
                    break;

                case 1896:
                    sendRefreshBroadcast();
                    // The payload must be an ArrayList of Parcelable items for the bundle cast.
                    // The refresh broadcast goes out before the picker opens with request code
                    // 1911 and NNUM 1.
                    List approvers = (List) msg.obj;
                    Intent intent3 = new Intent(TimeSheetActivity2_2022101.this, SelectApproverActivity.class);
                    Bundle availableBundle = new Bundle();
                    availableBundle.putParcelableArrayList("data", (ArrayList) approvers);
                    intent3.putExtras(availableBundle);
                    intent3.putExtra("NNUM", 1);
                    startActivityForResult(intent3, 1911);
                    break;

                case 803:
                    // Listeners get the delete broadcast before this screen finishes.
                    sendLocalBroadcast("TIMESHHET_DELETE", 0, null);
                    finish();
                    break;

                case 805:
                    FailureMsgBean failureMsg = (FailureMsgBean) msg.obj;
                    String message2 = failureMsg.getDesc();

                    CommonUtil.getInstance().showMessageDialog(TimeSheetActivity2_2022101.this, R.string.error, message2, R.string.ok, null, false);
                    // Unlike the other error branch, this one also takes the request id from the
                    // failure bean. The completion branch later sends that id in its broadcasts.
                    reqId = failureMsg.getReqid();
                    break;

                case 785:
                    resetViewState();
                    break;
                case 777:
                    sendLocalBroadcast("cal_update_datas", 0, null);
                    Bundle bundle2 = new Bundle();
                    // reqId holds whatever the approver list or the last failure set. It is empty
                    // if neither has run.
                    bundle2.putString("reqid", reqId);
                    sendLocalBroadcast("update_tsDocInfoActivity", 0, bundle2);
                    sendLocalBroadcast("docList_update_datas_refresh", 0, bundle2);
                    finish();
                    break;
                case 848:
                    List list = (List) msg.obj;
                    showOptionPicker(list);
                    // firstLoad becomes false only after the option picker has been shown.
                    firstLoad = false;
                    break;
                case 840:
                    showTimeDifference(0L, startTimeMillis2, "0");
                    break;
                case 837:
                    detailLoading = false;
                    currentDetail = (TimeSheetDetail) msg.obj;

                    customDesc = currentDetail.getCustomdesc();
                    // Show modes: "1" shows the code, "2" the description, "3" the code in
                    // brackets before the description. Any other mode leaves the text as it was.
                    // fieldPermission and categoryPermission are null-checked, but the other
                    // permissions are used directly and must be set before this message arrives.
                    if (fieldPermission != null) {
                        if (TextUtils.equals("1", fieldPermission.getShow())){

                            customEdit.setText(currentDetail.getCustom());
                            customText.setText(currentDetail.getCustom());
                        } else if (TextUtils.equals("2", fieldPermission.getShow())) {

                            customEdit.setText(customDesc);
                            customText.setText(customDesc);
                        } else if(TextUtils.equals("3", fieldPermission.getShow())){

                            // The custom field and category use "[code]desc" with no space. The
                            // other fields use "[code] desc".
                            customEdit.setText("[" + currentDetail.getCustom() + "]" + customDesc);
                            customText.setText("[" + currentDetail.getCustom() + "]" + customDesc);
                        }
                    }
                    if (TextUtils.equals("1", projectPermission.getShow())){

                        projectText.setText(currentDetail.getProj());
                    }else if (TextUtils.equals("2", projectPermission.getShow())){

                        projectText.setText(currentDetail.getProjdesc());
                    }else if(TextUtils.equals("3", projectPermission.getShow())){

                        projectText.setText("[" + currentDetail.getProj() + "] " + currentDetail.getProjdesc());
                    }

                    // In contract mode the phase follows the project permission, not
                    // phasePermission.
                    if (contractMode) {
                        if (TextUtils.equals("1", projectPermission.getShow())){

                            phaseText.setText(currentDetail.getPhase());
                        } else if (TextUtils.equals("2", projectPermission.getShow())){

                            phaseText.setText(currentDetail.getPhasedesc());
                        } else if(TextUtils.equals("3", projectPermission.getShow())){

                            phaseText.setText("[" + currentDetail.getPhase() + "] " + currentDetail.getPhasedesc());
                        }
                    } else {
                        if (TextUtils.equals("1", phasePermission.getShow())){

                            phaseText.setText(currentDetail.getPhase());
                        } else if (TextUtils.equals("2", phasePermission.getShow())){

                            phaseText.setText(currentDetail.getPhasedesc());
                        } else  if(TextUtils.equals("3", phasePermission.getShow())){

                            phaseText.setText("[" + currentDetail.getPhase() + "] " + currentDetail.getPhasedesc());
                        } else {
                            phaseLayout.setVisibility(View.GONE);
                        }
                    }
                    // The WBS always shows its description, whatever the permissions say.
                    wbsText.setText(currentDetail.getWbsdesc());
                    if (TextUtils.equals("1", taskPermission.getShow())){

                        taskText.setText(currentDetail.getTask());
                    }else if (TextUtils.equals("2", taskPermission.getShow())){

                        taskText.setText(currentDetail.getTaskdesc());
                    }else if(TextUtils.equals("3", taskPermission.getShow())) {

                        taskText.setText("[" + currentDetail.getTask() + "] " + currentDetail.getTaskdesc());
                    }

                    if (categoryPermission != null) {
                        if (TextUtils.equals("1", categoryPermission.getShow())) {

                            categoryText.setText(currentDetail.getCategory());
                        } else if (TextUtils.equals("2", categoryPermission.getShow())) {

                            categoryText.setText(currentDetail.getCatedesc());
                        } else if(TextUtils.equals("3", categoryPermission.getShow())){

                            categoryText.setText("[" + currentDetail.getCategory() + "]" + currentDetail.getCatedesc());
                        }
                    }
                    if (TextUtils.equals("1", paycodePermission.getShow())) {

                        paycodeText.setText(currentDetail.getPaycode());
                    } else if (TextUtils.equals("2", paycodePermission.getShow())) {

                        paycodeText.setText(currentDetail.getPaycodedesc());
                    } else if(TextUtils.equals("3", paycodePermission.getShow())) {

                        paycodeText.setText("[" + currentDetail.getPaycode() + "]" + currentDetail.getPaycodedesc());
                    }
                    // Work time must parse as a double; a null or non-numeric value throws here.
                    // The value goes through cutNumberString only when the field has focus and the
                    // form is editable. Editable means not opened from the to-do list, or status
                    // "0" or "4". Otherwise the field shows the formatted value with 3 decimals.
                    String formatted2 = CommonUtils.formatNumber(TimeSheetActivity2_2022101.this,Double.parseDouble(currentDetail.getWorktime()), 3, true);
                    if ((workTimeEdit.hasFocus()&& !fromToDoList) || (workTimeEdit.hasFocus() && actionStatus.equals("0")) || (workTimeEdit.hasFocus() && actionStatus.equals("4"))) {
                        workTimeEdit.setText(CommonUtils.cutNumberString(TimeSheetActivity2_2022101.this, formatted2, true));
                    } else {
                        workTimeEdit.setText(formatted2);
                    }

                    notesEdit.setText(currentDetail.getNotes());

                    // These codes are the form state that later branches read. The selection
                    // branch partly overwrites them.
                    projectCode = currentDetail.getProj();
                    formattedProject = currentDetail.getFmtproj();
                    phaseCode = currentDetail.getPhase();
                    wbsCode = currentDetail.getWbs();
                    taskCode = currentDetail.getTask();
                    extraNote = currentDetail.getPhotoid();
                    beginTime = currentDetail.getBtime();
                    endTime2 = currentDetail.getEtime();
                    workTime = currentDetail.getWorktime();
                    actualTime = currentDetail.getActualtime();
                    activityCode = currentDetail.getPhotoname();
                    categoryCode = currentDetail.getCategory();
                    paycode = currentDetail.getPaycode();
                    customCode = currentDetail.getCustom();
                    divisionCode = currentDetail.getDivisioncode();
                    departmentCode = currentDetail.getDepartmentcode();
                    costCenterCode = currentDetail.getCostcentercode();
                    jobCode = currentDetail.getJobcode();
                    regionCode = currentDetail.getRegioncode();
                    roleCode = currentDetail.getRolecode();
                    roleDesc = currentDetail.getRoledesc();
                    if (TextUtils.equals("1", attachPermission.getShow())) {
                        roleEdit.setText(roleCode);
                    } else if (TextUtils.equals("2", attachPermission.getShow())) {
                        roleEdit.setText(currentDetail.getRoledesc());
                    } else if (TextUtils.equals("3", attachPermission.getShow())) {
                        // The "[code] " prefix is added only when the description has no "[" yet,
                        // so a description that already arrives prefixed is not wrapped twice.
                        if (!currentDetail.getRoledesc().contains("[")) {
                            roleEdit.setText("[" + roleCode + "] " + currentDetail.getRoledesc());
                        } else {
                            roleEdit.setText(currentDetail.getRoledesc());
                        }
                    }
                    billableCode = currentDetail.getBillablecode();
                    // The billable codes are numbered differently depending on billableFlagEnabled
                    if (billableFlagEnabled) {
                        if (TextUtils.equals("1", billableCode)) {
                            billableCodeText.setText(ResourceCache.getInstance(TimeSheetActivity2_2022101.this).getString2(R.string.EXP_NonBillable));
                        } else if (TextUtils.equals("2", billableCode)) {
                            billableCodeText.setText(ResourceCache.getInstance(TimeSheetActivity2_2022101.this).getString2(R.string.EXP_Billable));
                        } else if (TextUtils.equals("3", billableCode)) {
                            billableCodeText.setText(ResourceCache.getInstance(TimeSheetActivity2_2022101.this).getString2(R.string.EXP_NoCharge));
                        }
                    } else {
                        if (TextUtils.equals("0", billableCode)) {
                            billableCodeText.setText(ResourceCache.getInstance(TimeSheetActivity2_2022101.this).getString2(R.string.EXP_NonBillable));
                        } else if (TextUtils.equals("1", billableCode)) {
                            billableCodeText.setText(ResourceCache.getInstance(TimeSheetActivity2_2022101.this).getString2(R.string.EXP_Billable));
                        } else if (TextUtils.equals("3", billableCode)) {
                            billableCodeText.setText(ResourceCache.getInstance(TimeSheetActivity2_2022101.this).getString2(R.string.EXP_NoCharge));
                        }
                    }
                    // An editbillable of "0" locks the billable field. Otherwise the field is
                    // enabled only for status "0" or "4"; for any other status its previous
                    // enabled state stays.
                    if (TextUtils.equals("0", currentDetail.getEditbillable())) {
                        billableCodeText.setEnabled(false);
                    } else {
                        if (TextUtils.equals("0", actionStatus) || TextUtils.equals("4", actionStatus)) {
                            billableCodeText.setEnabled(true);
                        }
                    }

                    if (TextUtils.equals("1", costPermission.getShow())) {
                        departmentText.setText(departmentCode);
                    } else if (TextUtils.equals("2", costPermission.getShow())) {
                        departmentText.setText(currentDetail.getDepartmentdesc());
                    } else if(TextUtils.equals("3", costPermission.getShow())) {
                        // Same guard as the role field. In addition, an empty code skips the
                        // prefix, so the text never starts with "[] ".
                        if (!TextUtils.isEmpty(departmentCode) && !currentDetail.getDepartmentdesc().contains("[")) {
                            departmentText.setText("[" + departmentCode + "] " + currentDetail.getDepartmentdesc());
                        } else {
                            departmentText.setText(currentDetail.getDepartmentdesc());
                        }
                    }
                    if (TextUtils.equals("1", divisionPerm.getShow())) {
                        divisionText.setText(divisionCode);
                    } else if (TextUtils.equals("2", divisionPerm.getShow())) {
                        divisionText.setText(currentDetail.getDivisiondesc());
                    } else if(TextUtils.equals("3", divisionPerm.getShow())) {
                        if (!TextUtils.isEmpty(divisionCode) && !currentDetail.getDivisiondesc().contains("[")) {
                            divisionText.setText("[" + divisionCode + "] " + currentDetail.getDivisiondesc());
                        } else {
                            divisionText.setText(currentDetail.getDivisiondesc());
                        }
                    }
                    if (TextUtils.equals("1", regionPermission.getShow())) {
                        regionText.setText(regionCode);
                    } else if (TextUtils.equals("2", regionPermission.getShow())) {
                        regionText.setText(currentDetail.getRegiondesc());
                    } else if(TextUtils.equals("3", regionPermission.getShow())) {
                        if (!TextUtils.isEmpty(regionCode) && !currentDetail.getRegiondesc().contains("[")) {
                            regionText.setText("[" + currentDetail.getRegioncode() + "] " + currentDetail.getRegiondesc());
                        } else {
                            regionText.setText(currentDetail.getRegiondesc());
                        }
                    }
                    if (TextUtils.equals("1", costCenterPerm.getShow())) {
                        costCenterText.setText(costCenterCode);
                    } else if (TextUtils.equals("2", costCenterPerm.getShow())) {
                        costCenterText.setText(currentDetail.getCostcenterdesc());
                    } else if(TextUtils.equals("3", costCenterPerm.getShow())) {
                        if (!TextUtils.isEmpty(costCenterCode) && !currentDetail.getCostcenterdesc().contains("[")) {
                            costCenterText.setText("[" + costCenterCode + "] " + currentDetail.getCostcenterdesc());
                        } else {
                            costCenterText.setText(currentDetail.getCostcenterdesc());
                        }
                    }
                    if (TextUtils.equals("1", jobPerm.getShow())) {
                        jobText.setText(jobCode);
                    } else if (TextUtils.equals("2", jobPerm.getShow())) {
                        jobText.setText(currentDetail.getJobdesc());
                    } else if(TextUtils.equals("3", jobPerm.getShow())) {
                        if (!TextUtils.isEmpty(jobCode) && !currentDetail.getJobdesc().contains("[")) {
                            jobText.setText("[" + jobCode + "] " + currentDetail.getJobdesc());
                        } else {
                            jobText.setText(currentDetail.getJobdesc());
                        }
                    }
                    // Begin and end times are sliced as HHmm from their first four characters, so
                    // each needs at least four; "08301200" shows as "08:30".
                    startTimeDisplay = beginTime.substring(0, 2) + ":" + beginTime.substring(2, 4);
                    endTime = endTime2.substring(0, 2) + ":" + endTime2.substring(2, 4);
                    startTimeText.setText(startTimeDisplay);
                    endTimeText.setText(endTime);
                    overtimeFlag = currentDetail.getOvertimeopt();
                    notes1Edit.setText(currentDetail.getNotes1());
                    if (TextUtils.equals("1", overtimeFlag)) {
                        overtimeSwitch.setBackgroundResource(R.drawable.switchbutton_on);
                    } else {
                        overtimeSwitch.setBackgroundResource(R.drawable.switchbutton_off);
                    }

                    if (!TextUtils.isEmpty(beginTime)) {
                        clockInText.setText(formatTimeString(beginTime));
                        clockInText.setVisibility(View.VISIBLE);
                    }

                    if (!TextUtils.isEmpty(endTime2)) {
                        clockOutText.setText(formatTimeString(endTime2));
                        clockOutText.setVisibility(View.VISIBLE);
                    }

                    showActualTime(actualTime);
                    swWbsFlag = currentDetail.getSwwbs();
                    // Only "1" shows the switch-WBS row and any other value hides it. A null flag
                    // throws here.
                    if (swWbsFlag.equals("1")) {
                        swWbsLayout.setVisibility(View.VISIBLE);
                    } else {
                        swWbsLayout.setVisibility(View.GONE);
                    }
                    optionalFields = currentDetail.getList();
                    photoPath = currentDetail.getPhotopath();
                    updatePhotoPaths();

                    actualDisplay = currentDetail.getPhotoorgpath();
                    // Attachments are read-only when the form came from the to-do list or the
                    // status is anything but "0" or "4". In the editable case the paycode icon is
                    // shown only when a paycode is set.
                    if (fromToDoList || (!actionStatus.equals("0") && !actionStatus.equals("4"))) {
                        accessoryUtils.showAttachments(activityCode, actualDisplay, photoStatus, false);
                    } else {
                        if (TextUtils.isEmpty(paycode)) {
                            paycodeIcon.setVisibility(View.GONE);
                        } else {
                            paycodeIcon.setVisibility(View.VISIBLE);
                        }
                        accessoryUtils.showAttachments(activityCode, actualDisplay, photoStatus, true);
                    }

                    if(clockEnabled) {
                        clockId = currentDetail.getClockid() == null ? "" : currentDetail.getClockid();
                        clockIn = currentDetail.getClockin() == null ? "0" : currentDetail.getClockin();
                        clockOut = currentDetail.getClockout() == null ? "0" : currentDetail.getClockout();

                        // Clock values are sliced as HHmmss, so each needs at least six
                        // characters; "083015" shows as "08:30:15".
                        clockInText.setText(clockIn.substring(0,2)+":"+clockIn.substring(2,4)+":"+clockIn.substring(4,6));
                        clockOutText.setText(clockOut.substring(0,2)+":"+clockOut.substring(2,4)+":"+clockOut.substring(4,6));

                        // && binds tighter than ||, so this reads as: both "0", or both
                        // "00000000", or either one empty. Any of these hides the clock time row.
                        // Otherwise the clock-out and add controls give way to the completed icon.
                        if (TextUtils.equals("0", clockIn) && TextUtils.equals("0", clockOut) || TextUtils.equals("00000000", clockIn) && TextUtils.equals("00000000", clockOut) ||
                                TextUtils.isEmpty(clockIn) || TextUtils.isEmpty(clockOut)) {
                            clockTimeLayout.setVisibility(View.GONE);
                        } else {
                            clockTimeLayout.setVisibility(View.VISIBLE);
                            clockOutIcon.setVisibility(View.GONE);
                            addImage.setVisibility(View.GONE);
                            clockCompleteIcon.setVisibility(View.VISIBLE);
                        }
                        clockLayout.setVisibility(View.VISIBLE);
                        clockInfoLayout.setVisibility(View.VISIBLE);
                    } else {
                        clockId = currentDetail.getClockid() == null ? "" : currentDetail.getClockid();
                        clockIn = currentDetail.getClockin() == null ? "0000" : currentDetail.getClockin();
                        clockOut = currentDetail.getClockout() == null ? "0000" : currentDetail.getClockout();

                        if(TextUtils.isEmpty(clockId)) {
                            clockRangeLayout.setVisibility(View.GONE);
                        } else {
                            clockRangeLayout.setVisibility(View.VISIBLE);
                            // In this branch clock values are sliced as HHmm; "0830" and "1700"
                            // show as "08:30 ~ 17:00". The range row appears only when a clock id
                            // is present.
                            clockRangeText.setText(clockIn.substring(0,2)+":"+clockIn.substring(2,4) + " ~ " + clockOut.substring(0,2)+":"+clockOut.substring(2,4));
                        }
                    }

                    overtimeType = currentDetail.getOvertimetype();
                    // Only an overtime type of "1" shows the overtime row.
                    if (TextUtils.equals("1", overtimeType)) {
                        overtimeLayout.setVisibility(View.VISIBLE);
                    } else {
                        overtimeLayout.setVisibility(View.GONE);
                    }
                    break;

                case 4865:
                    String desc = ((FailureMsgBean) msg.obj).getDesc();

                    CommonUtil.getInstance().showMessageDialog(TimeSheetActivity2_2022101.this, R.string.error, desc,
                            R.string.ok, null, false);
                    break;

                case 802:
                    // An empty list does nothing. Otherwise the first entry supplies reqId and the
                    // photo id, and then the approver picker opens with request code 1907.
                    List<ApproverInfo> approverList2 = (List<ApproverInfo>) msg.obj;
                    if (approverList2.size() > 0) {
                        reqId = approverList2.get(0).getReqid();
                        extraNote = approverList2.get(0).getPhotoid();

                        Intent intent = new Intent(TimeSheetActivity2_2022101.this, SelectApproverActivity.class);
                        Bundle approverBundle = new Bundle();
                        approverBundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) approverList2);
                        intent.putExtras(approverBundle);
                        startActivityForResult(intent, 1907);
                    }


                    break;

                case 1894:
                    Intent intent4 = new Intent();
                    intent4.setAction("approve_timesheet_timestprojActivity");
                    LocalBroadcastManager.getInstance(TimeSheetActivity2_2022101.this).sendBroadcast(intent4);
                    finish();
                    break;

                // A null payload skips the whole branch. Only the first model is used, so the list
                // must not be empty.
                case 4866:
                    if (msg.obj != null) {
                        List<Phase_Wbs_TaskValue_Model> objetciveAttributeList = (List<Phase_Wbs_TaskValue_Model>) msg.obj;
                        Log.i("tag", "Phase_Wbs_TaskValue_Model==" + objetciveAttributeList.toString());
                        Phase_Wbs_TaskValue_Model selectedData = objetciveAttributeList.get(0);

                        // Mode 0 replaces phase, WBS, task, paycode and the custom field. Mode 1
                        // replaces WBS and task, and mode 2 only the task. Any other mode changes
                        // none of these, but category and billable below still apply.
                        if (mode == 0) {
                            phaseCode = selectedData.getPhase();
                            wbsCode = selectedData.getWbs();
                            taskCode = selectedData.getTask();
                            paycode = selectedData.getPaycode();
                            customCode = selectedData.getCustom();
                            customDesc = selectedData.getCustomdesc();
                            CommonUtils.setTextWithPermission(paycodeText, selectedData.getPaycode(), selectedData.getPaycodedesc(), paycodePermission.getShow());
                            CommonUtils.setTextWithPermission(customText, selectedData.getCustom(), selectedData.getCustomdesc(), fieldPermission.getShow());
                            CommonUtils.setEditTextWithTag(customEdit, selectedData.getCustom(), selectedData.getCustomdesc(), fieldPermission.getShow());

                            // As in the detail branch, contract mode formats phase and WBS with
                            // the project permission.
                            if (contractMode) {
                                CommonUtils.setTextWithPermission(phaseText, phaseCode, selectedData.getPhasedesc(), projectPermission.getShow());
                                CommonUtils.setTextWithPermission(wbsText, wbsCode, selectedData.getWbsdesc(), projectPermission.getShow());
                            } else {
                                CommonUtils.setTextWithPermission(phaseText, phaseCode, selectedData.getPhasedesc(), phasePermission.getShow());
                                CommonUtils.setTextWithPermission(wbsText, wbsCode, selectedData.getWbsdesc(), phasePermission.getShow());
                            }

                            // A switch-WBS value of "0" hides the WBS row and makes wbsCode equal
                            // the phase code. A value other than "0" or "1" leaves both as they
                            // were.
                            if ("1".equals(selectedData.getSwwbs())) {
                                swWbsLayout.setVisibility(View.VISIBLE);
                            } else if ("0".equals(selectedData.getSwwbs())) {
                                wbsCode = phaseCode;
                                swWbsLayout.setVisibility(View.GONE);
                            }
                            // The icon is shown when a paycode arrives but never hidden here, so
                            // an empty paycode keeps its previous visibility.
                            if (!TextUtils.isEmpty(paycode)) {
                                paycodeIcon.setVisibility(View.VISIBLE);
                            }
                        } else if (mode == 1) {
                            wbsCode = selectedData.getWbs();
                            wbsText.setText(selectedData.getWbsdesc());
                            taskCode = selectedData.getTask();
                            if (TextUtils.equals("1", taskPermission.getShow())){

                                taskText.setText(selectedData.getTask());
                            }else if (TextUtils.equals("2", taskPermission.getShow())) {

                                taskText.setText(selectedData.getTaskdesc());
                            } else if(TextUtils.equals("3", taskPermission.getShow())){

                                taskText.setText("[" + selectedData.getTask() + "] " + selectedData.getTaskdesc());
                            }

                            if ("1".equals(selectedData.getSwwbs())) {
                                swWbsLayout.setVisibility(View.VISIBLE);
                            } else if ("0".equals(selectedData.getSwwbs())) {
                                wbsCode = phaseCode;
                                swWbsLayout.setVisibility(View.GONE);
                            }
                        } else if (mode == 2) {
                            taskCode = selectedData.getTask();

                            if (TextUtils.equals("1", taskPermission.getShow())){

                                taskText.setText(selectedData.getTask());
                            }else if (TextUtils.equals("2", taskPermission.getShow())) {

                                taskText.setText(selectedData.getTaskdesc());
                            } else if(TextUtils.equals("3", taskPermission.getShow())){

                                taskText.setText("[" + selectedData.getTask() + "] " + selectedData.getTaskdesc());
                            }
                        }
                        // An empty category in the pick keeps the current category and its text.
                        if (!TextUtils.isEmpty(selectedData.getCategory())) {
                            categoryCode = selectedData.getCategory();
                            if (categoryPermission != null) {
                                if (TextUtils.equals("1", categoryPermission.getShow()))
                                    categoryText.setText(categoryCode);
                                else if (TextUtils.equals("2", categoryPermission.getShow())) {

                                    categoryText.setText(selectedData.getCatedesc());
                                } else if(TextUtils.equals("3", categoryPermission.getShow())){

                                    categoryText.setText("[" + categoryCode + "]" + selectedData.getCatedesc());
                                }
                            }
                        }

                        // The billable code is always replaced, even by an empty value. An
                        // unmatched code leaves the label text unchanged, while the enabled rule
                        // below still runs.
                        billableCode = selectedData.getBillablecode();
                        if (billableFlagEnabled) {
                            if (TextUtils.equals("1", billableCode)) {
                                billableCodeText.setText(ResourceCache.getInstance(TimeSheetActivity2_2022101.this).getString2(R.string.EXP_NonBillable));
                            } else if (TextUtils.equals("2", billableCode)) {
                                billableCodeText.setText(ResourceCache.getInstance(TimeSheetActivity2_2022101.this).getString2(R.string.EXP_Billable));
                            } else if (TextUtils.equals("3", billableCode)) {
                                billableCodeText.setText(ResourceCache.getInstance(TimeSheetActivity2_2022101.this).getString2(R.string.EXP_NoCharge));
                            }
                        } else {
                            if (TextUtils.equals("0", billableCode)) {
                                billableCodeText.setText(ResourceCache.getInstance(TimeSheetActivity2_2022101.this).getString2(R.string.EXP_NonBillable));
                            } else if (TextUtils.equals("1", billableCode)) {
                                billableCodeText.setText(ResourceCache.getInstance(TimeSheetActivity2_2022101.this).getString2(R.string.EXP_Billable));
                            } else if (TextUtils.equals("3", billableCode)) {
                                billableCodeText.setText(ResourceCache.getInstance(TimeSheetActivity2_2022101.this).getString2(R.string.EXP_NoCharge));
                            }
                        }
                        if (TextUtils.equals(selectedData.getEditbillable(), "0")) {
                            billableCodeText.setEnabled(false);
                        } else {
                            if (TextUtils.equals("0", actionStatus) || TextUtils.equals("4", actionStatus)) {
                                billableCodeText.setEnabled(true);
                            }
                        }

                        // Because && binds tighter than ||, this reads as clockEnabled &&
                        // (detailEditable || editMode2 is "0"). Only then is the pick written back
                        // into the first cached detail and saved under the timesheet cache key, so
                        // detailList must hold at least one entry here.
                        if (clockEnabled && detailEditable || (clockEnabled && TextUtils.equals("0", editMode2))) {
                            detailList.get(0).setPhase(phaseCode);
                            // Descriptions are copied from the on-screen text, so they carry
                            // whatever layout the permission produced. Under show mode "3" that is
                            // "[P1] Design", not just "Design".
                            detailList.get(0).setPhasedesc(phaseText.getText().toString());
                            detailList.get(0).setWbs(wbsCode);
                            detailList.get(0).setWbsdesc(wbsText.getText().toString());
                            detailList.get(0).setTask(taskCode);
                            detailList.get(0).setTaskdesc(taskText.getText().toString());
                            detailList.get(0).setSwwbs(selectedData.getSwwbs());
                            detailList.get(0).setPaycode(paycode);
                            detailList.get(0).setPaycodedesc(paycodeText.getText().toString());
                            detailList.get(0).setCustom(customCode);
                            detailList.get(0).setCustomdesc(customDesc);

                            detailList.get(0).setCatedesc(categoryText.getText().toString());
                            detailList.get(0).setCategory(categoryCode);

                            PermissionUtils.saveDetailList(TimeSheetActivity2_2022101.this, (ArrayList<TimeSheetDetail>) detailList, CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
                        }
                    }
                    break;
            }

            // Runs after every branch and for unhandled codes as well. The base Handler
            // implementation does nothing.
            super.handleMessage(msg);
        }

    };

}
