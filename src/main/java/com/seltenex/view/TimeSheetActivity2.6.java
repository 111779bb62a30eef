package com.seltenex.view;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import app.cache.lookup.ResourceCache;
import com.seltenex.R;
import com.seltenex.activity.expense.ExpCostcenterListModel;
import com.seltenex.activity.expense.ExpDepartmentListModel;
import com.seltenex.activity.expense.ExpDivisionListModel;
import com.seltenex.activity.expense.ExpFinderActivity;
import com.seltenex.activity.expense.ExpJobListModel;
import com.seltenex.activity.expense.ExpRegionListModel;
import com.seltenex.model.ApproverInfo;
import com.seltenex.model.CustomerModel;
import com.seltenex.model.Phase;
import com.seltenex.model.Project;
import com.seltenex.model.Task;
import com.seltenex.model.TimeSheetDetail;
import com.seltenex.model.Wbs;
import com.seltenex.timesheet.model.CategoryMainListModel;
import com.seltenex.timesheet.model.PayCodeModel;
import com.seltenex.timesheet.model.RoleModel;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.PermissionUtils;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.attachutils.PublicAttachUtils;
import com.seltenex.tool.optionalfield.view.OptionalFieldView;
import com.seltenex.version.utils.RequestUtils;
import com.seltenex.view.base.BaseActivity;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Timesheet entry screen. Project, phase, WBS, task, category, pay code, customer and org codes
 * are chosen through picker activities, and when syncDetail is set each choice is copied into the
 * first cached timesheet detail.
 */
public class TimeSheetActivity2 extends BaseActivity implements
        View.OnClickListener, View.OnFocusChangeListener {
    protected PublicAttachUtils attachUtils;
    protected OptionalFieldView optionalFieldView;
    protected RequestUtils requestUtils;

    protected String extraValue, footerFilter, contentValue, descValue, nameValue;
    private String tsupdatetime, swUseAm1;

    protected String customHint, projectFlag, categoryHint, wbsHint, taskHint,
            payCodeHint, departmentHint, divisionHint, costCenterHint, regionHint,
            jobHint, billableRoleHint, roleHint, contractFlag;

    private String customCode, customDesc;
    private String dateFormat;
    private String employeeType, checkFlag, contentKeyValue;

    protected String divisionCode, regionCode, departmentCode, costCenterCode,
            jobCode, roleCode, roleDesc, billableCode, categoryCode;

    protected String dateDisplayValue = null;
    protected String swWbsFlag = "";
    private String containFlag = "0";

    private boolean detailPending;
    private List<TimeSheetDetail> detailList;

    protected TextView customText, contractLabel, projectText, projectLabelView,
            phaseText, wbsText, taskText, categoryText, divisionCodeText,
            regionCodeText, departmentCodeText, costCenterCodeText, jobCodeText,
            roleView, billableCodeText, dateText, payCodeText;

    protected EditText customEdit;
    protected ImageView clearPayCodeImage;

    protected LinearLayout dateContainer, customLayout, contractSection,
            projectSection, wbsLayout, leftLayout, categoryLayout, extraLayout;

    protected boolean isPjc, contractMode, billableMode;

    private String formattedProject;
    private String phaseCode;
    private String wbsCode;
    private String taskCode;

    private String approverName = "";
    private boolean fromToDoList = false;
    private String approveParam = "";
    private String approverGroup = "";
    private boolean contractSelected = false;
    protected String sheetStatus = "";
    /**
     * Set to 0 after a project choice, 1 after a phase and 2 after a WBS, just before
     * refreshDisplay.
     */
    protected int pickerTarget = 0;
    protected String monthKey = "";
    /**
     * These request codes share one if/else chain in onActivityResult with the fixed codes 853,
     * 833, 834, 839, 835, 1907, 1911, 273 and 160. The first match wins, so they must stay
     * distinct from those.
     */
    protected int categoryRequest = 100;
    private String payCode = "";
    private int payCodeRequest = 101;
    private int customerRequest = 102;
    private boolean syncDetail = true;
    private boolean needRefresh = true;

    /**
     * Public and mutable; changing one changes which branch of onActivityResult handles that
     * result.
     */
    public int divisionRequest = 2041, regionRequest = 2051, departmentRequest = 2061,
            costCenterRequest = 2071, jobRequest = 2081, billableRoleRequest = 2082, roleRequest = 2083;

    /**
     * Sent unchanged as the object of every timer tick.
     */
    String clockPayload = "00000000";

    private Timer m_Timer;
    private TimerTask m_Task;

    // Shows or hides the project rows from the employee type and project settings.
    protected void applySheetConfig(String value) {
        // The intent must carry the "modeldata" map; without it this line throws.
        Map modelData = (Map) getIntent().getSerializableExtra("modeldata");
        // An absent formToDoList counts as "0", and any value other than "0" counts as "1". For
        // example, "2" means the sheet was opened from the to-do list.
        String formToDoListStatus = "0".equals(modelData.get("formToDoList") == null ? "0" : (String) modelData.get("formToDoList")) ? "0" : "1";
        if (formToDoListStatus.equals("0")) {
            fromToDoList = false;
        } else {
            fromToDoList = true;
        }

        String sheetCheckVisible = CookieUtil.getPreferenceValue(this,
                CookieUtil.TimesheetKeys.timesheetKey,
                CookieUtil.TimesheetKeys.swWbsKey, 4);

        // Kept for the phase result, which shows the WBS row only when this is also "1".
        swWbsFlag = sheetCheckVisible;

        // When no flag is stored, the WBS row keeps its layout visibility.
        if (sheetCheckVisible != null) {
            if (sheetCheckVisible.equals("1") && value.equals("1")) {
                wbsLayout.setVisibility(View.VISIBLE);
            } else {
                wbsLayout.setVisibility(View.GONE);
            }
        }
        Map<String, String> empypemapcodes = CookieUtil
                .getThreeValues(
                        this,
                        CookieUtil.GlobalKeys.globalKey,
                        CookieUtil.GlobalKeys.empTypeKey,
                        CookieUtil.GlobalKeys.pmFlagKey,
                        CookieUtil.GlobalKeys.useProjKey, 4);
        employeeType = empypemapcodes.get("emptype");
        checkFlag = empypemapcodes.get("pmflag");
        contentKeyValue = empypemapcodes.get("useproj");

        // When opened from the to-do list, the sheet's own employee type replaces the signed-in
        // one. An absent value becomes "", which matches neither "1" test below.
        if (fromToDoList) {
            employeeType = (String) (modelData.get("emptype") == null ? "" : modelData.get("emptype"));
        }

        // useproj and pmflag must be non-null. Worked cases for (useproj, pmflag, emptype):
        // (1,0,any) or (1,1,1) gives project mode, and (0,1,1) gives contract mode. Anything else,
        // such as (1,1,0) or (0,0,1), hides every project row.
        contractMode = false;
        if ((contentKeyValue.equals("1") && checkFlag.equals("0"))
                || (contentKeyValue.equals("1") && checkFlag.equals("1") && employeeType
                .equals("1"))) {
            isPjc = true;
        } else if ((contentKeyValue.equals("0") && checkFlag.equals("1") && employeeType
                .equals("1"))) {
            isPjc = true;
            contractMode = true;
            // A flag of "0" hides the matching row.
            if (TextUtils.equals("0", contractFlag)) {
                contractSection.setVisibility(View.GONE);
            } else {
                contractSection.setVisibility(View.VISIBLE);
            }

            if (TextUtils.equals("0", projectFlag)) {
                projectSection.setVisibility(View.GONE);
            } else {
                projectSection.setVisibility(View.VISIBLE);
            }

            contractLabel.setText(ResourceCache.getInstance(this).getString(R.string.Contract));
            projectLabelView.setText(ResourceCache.getInstance(this).getString(R.string.Project));
            // Contract mode always hides WBS, even if the check above showed it.
            wbsLayout.setVisibility(View.GONE);
            leftLayout.setVisibility(View.GONE);

            contractSelected = true;
        } else {
            isPjc = false;
            customLayout.setVisibility(View.GONE);
            contractSection.setVisibility(View.GONE);
            projectSection.setVisibility(View.GONE);
            wbsLayout.setVisibility(View.GONE);
            leftLayout.setVisibility(View.GONE);
            extraLayout.setVisibility(View.GONE);
        }

        // Billable only for pmflag "1" with employee type "1"; otherwise the category row is
        // hidden.
        if ("1".equals(checkFlag) && "1".equals(employeeType)) {
            billableMode = true;
        } else {
            billableMode = false;
            categoryLayout.setVisibility(View.GONE);
        }

        // Must run after every visibility decision above. The date container is hidden only when
        // all six rows ended up hidden.
        if (customLayout.getVisibility() == View.GONE
                && contractSection.getVisibility() == View.GONE
                && projectSection.getVisibility() == View.GONE
                && wbsLayout.getVisibility() == View.GONE
                && leftLayout.getVisibility() == View.GONE
                && categoryLayout.getVisibility() == View.GONE) {
            dateContainer.setVisibility(View.GONE);
        }
    }

    /**
     * isPjc is read at call time, so call this after applySheetConfig.
     */
    public void openExpFinder(String page, String key, int requestCode) {
        Intent intent = new Intent(this, ExpFinderActivity.class);
        intent.putExtra("sign", page);
        intent.putExtra("select", key);
        intent.putExtra("isPjc", isPjc);

        startActivityForResult(intent, requestCode);
    }

    // Posts a tick (what = 840) with the clock payload to the handler.
    class TimerTaskClass extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer's background thread; Message.obtain takes a message from the
            // shared pool.
            Message msg = Message.obtain();
            msg.what = 840;
            msg.obj = clockPayload;
            messageHandler.sendMessage(msg);
        }
    }

    /**
     * The first tick comes after one second, then one every second. Timer.schedule is fixed-delay,
     * so a late tick pushes back the later ones. Each call creates a new Timer thread, and only
     * the latest is kept for stopTimer.
     */
    public void startTimer() {
        m_Timer = new Timer();
        m_Task = new TimerTaskClass();
        m_Timer.schedule(m_Task, 1000L, 1000L);
    }

    public void stopTimer() {
        // Requires a started timer. cancel stops future ticks but lets a tick already running
        // finish.
        m_Timer.cancel();
        m_Timer = null;
    }

    @Override
    protected void releaseResources() {
        // The null check keeps stopTimer from running when no timer was started.
        if (m_Timer != null)
            stopTimer();
    }

    @Override
    protected void onActivityResult(final int requestCode,
                                    final int resultCode, Intent data) {
        // The date picker result is taken whatever the result code; only null data is ignored.
        if (requestCode == 853) {
            if (data == null) {
                return;
            }
            dateDisplayValue = (String) data.getExtras().getSerializable("date");
            String formattedDate = AppUtils.formatDateByIndexOrDefault(this, dateDisplayValue, dateFormat);

            dateText.setText(formattedDate);
            // Work hours are reloaded after dateDisplayValue is set, so they follow the new date.
            loadWorkHours();
        } else if (requestCode == 833 && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            // Cleared before the project is read, so it stays false even when no project came
            // back.
            detailPending = false;
            Project mPayCodeModel = (Project) data.getExtras().getSerializable("project");
            if (mPayCodeModel == null) {
                return;
            }
            // Picking the same project again keeps the current phase, WBS and task.
            if (!TextUtils.equals(projectCode(), mPayCodeModel.getProj())) {
                projectCodeValue = mPayCodeModel.getProj();
                formattedProject = mPayCodeModel.getFmtproj();
                customCode = mPayCodeModel.getCustom();
                customDesc = mPayCodeModel.getCustomdesc();
                if (contractMode) {
                    CommonUtils.setCodeText(projectText, projectCodeValue, mPayCodeModel.getProjdesc(), contractFlag);
                } else {
                    CommonUtils.setCodeText(projectText, projectCodeValue, mPayCodeModel.getProjdesc(),
                            projectFlag);
                }
                CommonUtils.setCodeText(customText, customCode, customDesc, customHint);
                CommonUtils.setCodeEditText(customEdit, customCode, customDesc, customHint);

                // Phase, WBS and task belong to the old project, so they are cleared.
                phaseCode = "";
                wbsCode = "";
                taskCode = "";
                phaseText.setText("");
                wbsText.setText("");
                taskText.setText("");

                // Status "3" clears the selections instead of reloading the sheet
                if ("3".equals(sheetStatus)) {
                    clearSelections();
                } else {
                    pickerTarget = 0;
                    needRefresh = true;
                    refreshDisplay();
                }
                // Requires at least one detail entry. Descriptions are read from the views just
                // cleared, so phase, WBS and task are stored empty.
                if (syncDetail) {
                    detailList.get(0).setCustomdesc(customDesc);
                    detailList.get(0).setCustom(customCode);
                    detailList.get(0).setProjdesc(mPayCodeModel.getProjdesc());
                    detailList.get(0).setProj(projectCodeValue);
                    detailList.get(0).setFmtproj(formattedProject);
                    detailList.get(0).setPhasedesc(
                            phaseText.getText().toString());
                    detailList.get(0).setPhase(phaseCode);
                    detailList.get(0).setWbs(wbsCode);
                    detailList.get(0).setWbsdesc(wbsText.getText().toString());
                    detailList.get(0).setTaskdesc(

                            taskText.getText().toString());
                    detailList.get(0).setTask(taskCode);

                    // The cache is rewritten after every synced change so it matches the first
                    // entry.
                    PermissionUtils.saveToCache(this,
                            (ArrayList<TimeSheetDetail>) detailList,
                            CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
                }
            }
        } else if (requestCode == 834 && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }

            Phase mPayCodeModel = (Phase) data.getExtras().getSerializable("phase");
            if (mPayCodeModel == null) {
                return;
            }
            // Picking the same phase keeps WBS, task and pay code.
            if (!TextUtils.equals(phaseCode, mPayCodeModel.getPhase())) {
                phaseCode = mPayCodeModel.getPhase();
                // The phase's own pay code replaces the current one, even when it is empty.
                payCode = mPayCodeModel.getPaycode();

                wbsCode = "";
                taskCode = "";
                wbsText.setText("");
                taskText.setText("");

                CommonUtils.setCodeText(payCodeText, payCode, mPayCodeModel.getPaycodedesc(), payCodeHint);
                if (contractMode) {

                    CommonUtils
                            .setCodeText(phaseText, phaseCode, mPayCodeModel.getPhasedesc(), projectFlag);
                } else {
                    CommonUtils.setCodeText(phaseText, phaseCode,
                            mPayCodeModel.getPhasedesc(), wbsHint);
                }
                if (TextUtils.equals("1", mPayCodeModel.getSwwbs())
                        && swWbsFlag.equals("1")) {
                    wbsLayout.setVisibility(View.VISIBLE);
                } else {
                    // Without a WBS row, the WBS code is set to the phase code and saved that way
                    // below.
                    wbsCode = phaseCode;
                    wbsLayout.setVisibility(View.GONE);
                }
                // This branch only shows the clear icon; it never hides it when the phase has no
                // pay code.
                if (!TextUtils.isEmpty(payCode)) {
                    clearPayCodeImage.setVisibility(View.VISIBLE);
                }

                if ("3".equals(sheetStatus)) {
                    clearSelections();
                } else if (!"3".equals(sheetStatus)) {
                    pickerTarget = 1;
                    needRefresh = true;
                    refreshDisplay();
                }
                if (syncDetail) {
                    detailList.get(0).setPhasedesc(
                            mPayCodeModel.getPhasedesc());
                    detailList.get(0).setPhase(phaseCode);
                    detailList.get(0).setWbs(wbsCode);
                    detailList.get(0).setSwwbs(mPayCodeModel.getSwwbs());
                    detailList.get(0).setWbsdesc(wbsText.getText().toString());
                    detailList.get(0).setTaskdesc(taskText.getText().toString());
                    detailList.get(0).setTask(taskCode);

                    detailList.get(0).setPaycodedesc(payCodeText.getText().toString());
                    detailList.get(0).setPaycode(payCode);

                    PermissionUtils.saveToCache(this,
                            (ArrayList<TimeSheetDetail>) detailList,
                            CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
                }
            }
        } else if (requestCode == 839 && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }

            Wbs mPayCodeModel = (Wbs) data.getExtras().getSerializable("wbs");
            if (mPayCodeModel == null) {
                return;
            }

            if (!TextUtils.equals(wbsCode, mPayCodeModel.getWbs())) {
                wbsCode = mPayCodeModel.getWbs();

                CommonUtils.setCodeText(wbsText, wbsCode, mPayCodeModel.getWbsdesc(), wbsHint);

                taskCode = "";
                taskText.setText("");
                if ("3".equals(sheetStatus)) {
                    clearSelections();
                } else if (!"3".equals(sheetStatus)) {
                    pickerTarget = 2;
                    needRefresh = true;
                    refreshDisplay();
                    // In status "3" the WBS choice is not written to the cached detail.
                    if (syncDetail) {
                        detailList.get(0).setWbs(wbsCode);
                        detailList.get(0).setWbsdesc(wbsText.getText().toString());
                        detailList.get(0).setTaskdesc(taskText.getText().toString());
                        detailList.get(0).setTask(taskCode);

                        PermissionUtils.saveToCache(this,
                                (ArrayList<TimeSheetDetail>) detailList,
                                CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
                    }
                }
            }
        } else if (requestCode == 835 && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }

            Task mPayCodeModel = (Task) data.getExtras().getSerializable("task");
            if (mPayCodeModel == null) {
                return;
            }

            if (!TextUtils.equals(this.taskCode, mPayCodeModel.getTask())) {
                taskCode = mPayCodeModel.getTask();

                CommonUtils.setCodeText(taskText, taskCode, mPayCodeModel.getTaskdesc(), taskHint);
                // A task choice triggers no refresh, only the detail sync.
                if (syncDetail) {
                    detailList.get(0).setTaskdesc(taskText.getText().toString());
                    detailList.get(0).setTask(taskCode);

                    PermissionUtils.saveToCache(this,
                            (ArrayList<TimeSheetDetail>) detailList,
                            CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
                }
            }
        } else if (requestCode == 1907) {
            // 1907 submits and 1911 approves; neither checks the result code.
            if (data == null) {
                return;
            }
            ApproverInfo mApproverInfo = data.getExtras().getParcelable(
                    "approverInfo");

            // The chosen approver goes straight into the submit parameters.
            String approverId = mApproverInfo.getApprover();

            LinkedHashMap tempMap = buildSubmitParams(approverId);

            String submitUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(false, this, "/app/ts/submit");
            requestUtils.postSubmit(this, submitUrl, tempMap, messageHandler);
        } else if (requestCode == 1911) {
            if (data == null) {
                return;
            }

            ApproverInfo mApproverInfo = data.getExtras().getParcelable(
                    "approverInfo");
            // Approver name and group are stored in fields; only approveParam is passed to the
            // builder.
            approverName = mApproverInfo.getApprover();
            approverGroup = mApproverInfo.getAppgroupcode();
            LinkedHashMap tempMap = buildApprovalParams(approveParam);

            String apptsurl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(false, this, "/app/tdl/appts");
            requestUtils.postApprove(this, apptsurl, tempMap, messageHandler);
        } else if (requestCode == 273) {
            if (data == null) {
                return;
            }
            optionalFieldView.handleActivityResult(requestCode, data);
        } else if (requestCode == 160) {
            // No null check here; data goes to the attachment helper as received.
            attachUtils.restoreFromIntent(data);
        } else if (requestCode == categoryRequest && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }

            CategoryMainListModel mPayCodeModel = (CategoryMainListModel) data.getExtras().getSerializable("data");
            if (mPayCodeModel == null) {
                return;
            }
            if (!TextUtils.equals(categoryCode, mPayCodeModel.getCategory())) {
                categoryCode = mPayCodeModel.getCategory();
                CommonUtils.setCodeText(categoryText, categoryCode, mPayCodeModel.getCatedesc(), categoryHint);
                if (syncDetail) {
                    detailList.get(0).setCatedesc(categoryText.getText().toString());
                    detailList.get(0).setCategory(categoryCode);

                    PermissionUtils.saveToCache(this,
                            (ArrayList<TimeSheetDetail>) detailList,
                            CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
                }
            }
        } else if (requestCode == payCodeRequest && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }

            PayCodeModel mPayCodeModel = (PayCodeModel) data.getExtras()
                    .getSerializable("data");
            if (mPayCodeModel == null) {
                return;
            }
            if (!TextUtils.equals(payCode, mPayCodeModel.getPaycode())) {
                payCode = mPayCodeModel.getPaycode();
                CommonUtils.setCodeText(payCodeText, payCode, mPayCodeModel.getPaycodedesc(), payCodeHint);
                if (!TextUtils.isEmpty(payCode)) {
                    clearPayCodeImage.setVisibility(View.VISIBLE);
                }

                if (syncDetail) {
                    detailList.get(0).setPaycodedesc(payCodeText.getText().toString());
                    detailList.get(0).setPaycode(payCode);

                    PermissionUtils.saveToCache(this,
                            (ArrayList<TimeSheetDetail>) detailList,
                            CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
                }
            }
        } else if (requestCode == customerRequest && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }

            CustomerModel mPayCodeModel = (CustomerModel) data.getExtras().getSerializable("data");
            if (mPayCodeModel == null) {
                return;
            }
            if (!TextUtils.equals(customCode, mPayCodeModel.getCustom())) {
                customCode = mPayCodeModel.getCustom();
                customDesc = mPayCodeModel.getCustomdesc();
                CommonUtils.setCodeText(customText, customCode, customDesc, customHint);
                CommonUtils.setCodeEditText(customEdit, customCode, customDesc, customHint);
                // A new customer invalidates project, phase, WBS and task.
                projectCodeValue = "";
                formattedProject = "";
                phaseCode = "";
                wbsCode = "";
                taskCode = "";

                phaseText.setText("");
                wbsText.setText("");
                taskText.setText("");
                projectText.setText("");
                if (syncDetail) {
                    detailList.get(0).setCustomdesc(customDesc);
                    detailList.get(0).setCustom(customCode);
                    detailList.get(0).setProjdesc("");
                    detailList.get(0).setProj(projectCodeValue);
                    detailList.get(0).setFmtproj(formattedProject);
                    detailList.get(0).setPhase(phaseCode);
                    detailList.get(0).setPhasedesc("");
                    detailList.get(0).setWbsdesc("");
                    detailList.get(0).setWbs(wbsCode);
                    detailList.get(0).setTaskdesc(taskText.getText().toString());
                    detailList.get(0).setTask(taskCode);

                    PermissionUtils
                            .saveToCache(this,
                                    (ArrayList<TimeSheetDetail>) detailList,
                                    CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
                }
            }

            // Runs after any non-null customer result, even when the customer is unchanged.
            clearSelections();
        } else if (requestCode == divisionRequest) {

            // Org code results (division through role) are taken whatever the result code. Each
            // updates only its own field and is not synced to the detail.
            if (data == null) {
                return;
            }

            ExpDivisionListModel expdivisionModel = (ExpDivisionListModel) data
                    .getSerializableExtra("data");
            if (expdivisionModel == null)
                return;
            if (!TextUtils.equals(divisionCode, expdivisionModel.getDivisioncode())) {
                divisionCode = expdivisionModel.getDivisioncode();
                CommonUtils.setCodeText(divisionCodeText, expdivisionModel.getDivisioncode(), expdivisionModel.getDivisiondesc(), divisionHint);
            }

        } else if (requestCode == regionRequest) {
            if (data == null) {
                return;
            }

            ExpRegionListModel expregionModel = (ExpRegionListModel) data.getSerializableExtra("data");
            if (expregionModel == null)
                return;
            if (!TextUtils.equals(regionCode, expregionModel.getRegioncode())) {
                regionCode = expregionModel.getRegioncode();
                CommonUtils.setCodeText(regionCodeText, expregionModel.getRegioncode(), expregionModel.getRegiondesc(), regionHint);
            }

        } else if (requestCode == departmentRequest) {
            if (data == null) {
                return;
            }

            ExpDepartmentListModel expdepartmentModel = (ExpDepartmentListModel) data.getSerializableExtra("data");
            if (expdepartmentModel == null)
                return;
            if (!TextUtils.equals(departmentCode, expdepartmentModel.getDepartmentcode())) {
                departmentCode = expdepartmentModel.getDepartmentcode();
                CommonUtils.setCodeText(departmentCodeText, expdepartmentModel.getDepartmentcode(), expdepartmentModel.getDepartmentdesc(), departmentHint);
            }

        } else if (requestCode == costCenterRequest) {
            if (data == null) {
                return;
            }

            ExpCostcenterListModel expCostcenterModel = (ExpCostcenterListModel) data.getSerializableExtra("data");
            if (expCostcenterModel == null)
                return;
            if (!TextUtils.equals(costCenterCode, expCostcenterModel.getCostcentercode())) {
                costCenterCode = expCostcenterModel.getCostcentercode();
                CommonUtils.setCodeText(costCenterCodeText, expCostcenterModel.getCostcentercode(), expCostcenterModel.getCostcenterdesc(), costCenterHint);
            }

        } else if (requestCode == jobRequest) {
            if (data == null) {
                return;
            }

            ExpJobListModel expJobListModel = (ExpJobListModel) data.getSerializableExtra("data");
            if (expJobListModel == null)
                return;
            if (!TextUtils.equals(jobCode, expJobListModel.getJobcode())) {
                jobCode = expJobListModel.getJobcode();
                CommonUtils.setCodeText(jobCodeText, expJobListModel.getJobcode(), expJobListModel.getJobdesc(), jobHint);
            }

        } else if (requestCode == billableRoleRequest) {
            if (data == null) {
                return;
            }

            RoleModel roleModel = (RoleModel) data.getSerializableExtra("data");
            if (roleModel == null)
                return;
            // Unlike the others, the billable role is reapplied even when it is unchanged.
            billableCode = roleModel.getRolecode();
            CommonUtils.setCodeText(billableCodeText, roleModel.getRolecode(), roleModel.getRoledesc(), billableRoleHint);

        } else if (requestCode == roleRequest) {
            if (data == null) {
                return;
            }

            RoleModel roleModel = (RoleModel) data.getSerializableExtra("data");
            if (roleModel == null)
                return;
            if (!TextUtils.equals(roleCode, roleModel.getRolecode())) {
                roleCode = roleModel.getRolecode();
                roleDesc = roleModel.getRoledesc();
                CommonUtils.setCodeText(roleView, roleCode, roleDesc, roleHint);
            }

        }
        // Reached only when no branch returned early; a return on null data or a null model skips
        // this call.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
