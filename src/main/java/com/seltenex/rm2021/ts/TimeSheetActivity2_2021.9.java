package com.seltenex.rm2021.ts;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import app.form.keys.AppKeys;
import com.seltenex.R;
import com.seltenex.activity.expense.OptionalfieldsModel;
import com.seltenex.model.TimeSheetDetail;
import com.seltenex.permission.model.FieldPermission;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.EditTextLimiter;
import com.seltenex.tool.PermissionUtils;
import com.seltenex.tool.PublicAccessoryUtils;
import com.seltenex.tool.bottombar.TileBar;
import com.seltenex.tool.optionalfield.view.OptionalFieldView;
import com.seltenex.view.base.BaseActivity;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Timesheet entry screen. initViews reads the cached project and task, applies field permissions
 * for the office or approval role, fills the organisation code rows, and restores the clock state
 * ("0" idle, "1" running, "2" stopped) from shared preferences.
 */
public class TimeSheetActivity2_2021 extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {

    protected LinearLayout clockOutLayout;
    protected FieldPermission clockPermission;
    protected TextView projectLabel;
    protected LinearLayout projectLayout;
    protected FieldPermission startTimePermission;// 開始時間
    protected TextView billableCodeRes;
    protected LinearLayout phaseLayout;
    protected LinearLayout categoryLayout;
    protected FieldPermission endTimePermission;// 結束時間
    protected TextView billableText;//  billable
    protected LinearLayout wbsLayout;
    protected TextView categoryView;// category
    protected FieldPermission notes1Permission;//備註
    protected ImageView attachImageView;
    protected LinearLayout taskLayout;
    protected TextView clockRes;
    protected FieldPermission clockPermission2;
    protected LinearLayout breakLayout;
    protected TextView clockRangeText;
    protected FieldPermission clockStopPermission;
    protected LinearLayout detailLayout;
    protected FieldPermission detailPermission;
    protected TextView beginTimeText;
    protected String categoryCode;
    protected FieldPermission formPermission;
    protected TextView endTimeText;
    protected FieldPermission divisionPermission;
    protected LinearLayout breakLayout2;
    protected FieldPermission regionPermission;//區域
    private ImageView startIcon;
    private String customDesc;
    protected FieldPermission costCenterPermission;//成本中心
    private ImageView stopIcon;
    protected FieldPermission departmentPermission;//部門
    private ImageView paycodeIcon;
    protected FieldPermission jobPermission;
    private ImageView deleteIcon;
    protected FieldPermission billablePermission;//billable
    private TextView clockInText;
    protected FieldPermission rolePermission;
    private TextView clockOutText;
    protected ImageView keyboardToggleImage;
    private TextView hourCountView;
    protected ImageView mainArrow;
    private TextView minuteCountView;
    protected ImageView deleteImage;
    private TextView restText;
    protected TextView relatedRes;
    private TextView statusText;
    protected TextView approverText;
    protected TextView optRes;
    private LinearLayout pickerLayout;
    protected LinearLayout detailsLayout;
    protected LinearLayout amountLayout;
    private LinearLayout attachmentLayout;
    protected LinearLayout attachmentContainer;
    protected LinearLayout amountRowLayout;
    private TextView customText;
    protected LinearLayout extraLayout;
    long elapsedTime;
    protected LinearLayout clockLayout;
    private EditText customEdit;
    protected LinearLayout footerLayout;
    protected ImageView overtimeSwitch;
    protected LinearLayout attachmentListLayout;
    private String categoryRequiredFlag;
    protected String divisionCode;
    protected String regionCode;
    protected String departmentCode;
    protected OptionalFieldView optionalFieldView;
    protected String costCenterCode;
    protected String jobCode;
    private long clockInMillis;
    protected TextView cancelText;
    private List<TimeSheetDetail> detailList;
    protected TextView overtimeView;
    private List<OptionalfieldsModel> cachedOptionalFields;
    protected TextView amountView;
    protected TextView dateView;
    private ImageView attachmentIcon;
    protected TextView hoursView;
    protected TextView projectText;
    protected TextView hintLabel;
    protected TextView jobCodeView;
    protected TextView phaseText;
    protected TextView divisionCodeRes;
    protected TextView wbsView;
    protected TextView regionCodeRes;
    protected TextView taskText;
    protected LinearLayout detailContainer;
    protected TextView dateValueLabel;
    protected TextView contractLabel;
    protected EditText notesEdit;
    protected TextView costCenterLabel;
    protected TextView memoText;
    protected TextView descriptionValueLabel;
    protected TextView labelText;
    private String addedFlag;
    protected FieldPermission customPermission;//客戶
    protected LinearLayout bottomLayout;
    protected TextView paycodeText;
    protected FieldPermission projectPermission;//專案
    protected LinearLayout layoutRegion;
    protected TextView customLabel;
    protected View anchorView;
    protected FieldPermission categoryPermission;//類別
    protected LinearLayout layoutDepartment;
    protected TextView categoryLabel;
    protected TileBar menuHelper;
    protected FieldPermission phasePermission;//標記
    protected LinearLayout amountContainer;
    protected TextView taskLabel;
    protected LinearLayout layoutBottomButtons;
    protected FieldPermission taskPermission;//工作
    protected LinearLayout layoutJob;
    protected TextView quantityText;
    protected PublicAccessoryUtils accessoryUtils;
    protected FieldPermission paycodePermission;//薪資代碼
    protected EditText roleEdit;
    protected EditText workTimeEdit;
    protected FieldPermission amountFieldPermission;
    protected LinearLayout layoutRole;
    protected EditText notesEdit2;
    protected FieldPermission billablePermission2;
    protected LinearLayout layoutBillable;
    /**
     * These start empty and are replaced in initViews by the values cached under "proj", "phase"
     * and "fmtproj".
     */
    protected String projectCode = "";          //proj
    protected String phaseCode2 = "";           //phase
    protected String formattedProject = "";    //fmtproj
    private String taskCode = "";             //task
    private boolean fromToDoList = false;
    protected String note = "";
    /**
     * Request codes used to tell activity results apart. They must stay distinct from each other.
     */
    protected int categoryRequestCode = 100;
    private int customerRequestCode = 102;
    /**
     * Clock status; "0" means not started. initViews replaces it with the stored value.
     */
    private String editableFlag2 = "0";
    /**
     * Replaced in initViews by the list loaded for the current role.
     */
    protected ArrayList<FieldPermission> permissions = new ArrayList<>();
    protected boolean relatedExpanded = true;
    protected boolean mainExpanded = true;
    protected boolean optExpanded = true;

    @Override
    protected void initViews() {
        // Missing keys read as "". The phase and task descriptions are read here, but their values
        // are not kept.
        SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        String pdec = sharedPreferences.getString("projdesc", "");
        sharedPreferences.getString("phasedesc", "");
        sharedPreferences.getString("taskdesc", "");
        String sw = sharedPreferences.getString("swwbs", "");
        projectCode = sharedPreferences.getString("proj", "");
        phaseCode2 = sharedPreferences.getString("phase", "");
        formattedProject = sharedPreferences.getString("fmtproj", "");
        taskCode = sharedPreferences.getString("task", "");

        clockOutLayout = this.findViewById(R.id.timesheet_Layout_year);
        projectLayout = this.findViewById(R.id.timesheet_Layout_project); // 專案層
        phaseLayout = this.findViewById(R.id.timesheet_Layout_Phase); // 標記碼層
        wbsLayout = this.findViewById(R.id.timesheet_Layout_Wbs); // wbs 層
        taskLayout = this.findViewById(R.id.timesheet_Layout_task); // task 層
        detailLayout = this.findViewById(R.id.timesheet_Layout_startTime);
        amountLayout = this.findViewById(R.id.timesheet_Layout_hours);
        amountRowLayout = this.findViewById(R.id.timesheet_Layout_notes); // 備註 層

        dateView = this.findViewById(R.id.timesheet_add_tvdate);
        projectText = this.findViewById(R.id.timesheet_add_tvproject);
        phaseText = this.findViewById(R.id.timesheet_add_tvPhase);
        wbsView = this.findViewById(R.id.timesheet_add_tvWbs);
        taskText = findViewById(R.id.timesheet_add_tvtask);
        workTimeEdit = this.findViewById(R.id.timesheet_add_tvhour);
        beginTimeText = this.findViewById(R.id.timesheet_add_startTime);
        endTimeText = this.findViewById(R.id.timesheet_add_tvendTime);
        notesEdit2 = this.findViewById(R.id.timesheet_add_tvNote);
        breakLayout2 = this.findViewById(R.id.timesheet_layout_clockWageTimer);
        startIcon = this.findViewById(R.id.img_start);
        stopIcon = this.findViewById(R.id.img_stop);
        // The start icon is shown by default. The running and stopped branches at the end then
        // switch the buttons through updateClockButtons.
        startIcon.setVisibility(View.VISIBLE);
        clockInText = this.findViewById(R.id.time_hour_start);
        clockOutText = this.findViewById(R.id.time_hour_end);
        hourCountView = this.findViewById(R.id.time_hour_count);
        minuteCountView = this.findViewById(R.id.time_minute_count);
        restText = this.findViewById(R.id.time_second_count);

        labelText = this.findViewById(R.id.tv_paycodedescres); //薪資代碼
        paycodeText = this.findViewById(R.id.tv_paycodedesc);
        breakLayout = this.findViewById(R.id.ll_paycodedesc);
        paycodeIcon = this.findViewById(R.id.iv_clearpaycode);
        attachmentLayout = this.findViewById(R.id.ll_clock);
        clockRes = this.findViewById(R.id.tv_clockres);
        clockRangeText = this.findViewById(R.id.tv_clock);
        deleteIcon = this.findViewById(R.id.img_reset);
        attachmentIcon = this.findViewById(R.id.img_suspend);

        layoutRole = this.findViewById(R.id.ll_rolecode);
        projectLabel = this.findViewById(R.id.tv_rolecoderes);
        roleEdit = this.findViewById(R.id.et_rolecode);
        attachImageView = this.findViewById(R.id.iv_rolecode);
        layoutBillable = this.findViewById(R.id.ll_billablecode);
        billableCodeRes = this.findViewById(R.id.tv_billablecoderes);
        billableText = this.findViewById(R.id.tv_billablecode);
        contractLabel = this.findViewById(R.id.tv_project);
        memoText = this.findViewById(R.id.tv_phase);
        optionalFieldView = (OptionalFieldView) this.findViewById(R.id.opf); // 自定義
        overtimeSwitch = this.findViewById(R.id.iv_overtimeopt);
        clockLayout = this.findViewById(R.id.ll_overtimeopt);
        hintLabel = this.findViewById(R.id.tv_tmuom_uom);

        anchorView = findViewById(R.id.view);
        accessoryUtils = findViewById(R.id.accessoryLayout);
        layoutBottomButtons = findViewById(R.id.ll_bottombutton);
        categoryLayout = findViewById(R.id.ll_category);
        categoryView = findViewById(R.id.tv_category);
        statusText = this.findViewById(R.id.tv_ts2_date);
        pickerLayout = this.findViewById(R.id.ll_custom);
        customEdit = this.findViewById(R.id.et_custom);
        customText = this.findViewById(R.id.tv_custom);
        detailContainer = this.findViewById(R.id.ll_notes1);
        notesEdit = this.findViewById(R.id.et_notes1);
        // The bottom bar needs its container, so it is built only after layoutBottomButtons has
        // been looked up.
        menuHelper = new TileBar(this, layoutBottomButtons);
        menuHelper.setListener(deleteListener);


        detailsLayout = this.findViewById(R.id.ll_related);
        footerLayout = findViewById(R.id.llgroup_related);

        keyboardToggleImage = findViewById(R.id.iv_related);
        relatedRes = (TextView) this.findViewById(R.id.tv_relatedres);


        attachmentContainer = findViewById(R.id.ll_main);
        attachmentListLayout = findViewById(R.id.llgroup_main);
        mainArrow = findViewById(R.id.iv_main);
        approverText = (TextView) this.findViewById(R.id.tv_mainres);

        extraLayout = findViewById(R.id.ll_opt);
        deleteImage = findViewById(R.id.iv_opt);
        optRes = (TextView) this.findViewById(R.id.tv_optres);

        bottomLayout = findViewById(R.id.ll_divisioncode);// division Code
        divisionCodeRes = this.findViewById(R.id.tv_divisioncoderes);
        cancelText = this.findViewById(R.id.tv_divisioncode);

        layoutRegion = findViewById(R.id.ll_regioncode); // region code
        regionCodeRes = this.findViewById(R.id.tv_regioncoderes);
        overtimeView = this.findViewById(R.id.tv_regioncode);

        layoutDepartment = findViewById(R.id.ll_departmentcode);
        dateValueLabel = this.findViewById(R.id.tv_departmentcoderes);
        amountView = this.findViewById(R.id.tv_departmentcode);

        amountContainer = findViewById(R.id.ll_costcentercode);
        costCenterLabel = this.findViewById(R.id.tv_costcentercoderes);
        hoursView = this.findViewById(R.id.tv_costcentercode);


        layoutJob = findViewById(R.id.ll_jobcode); //  Position Code
        descriptionValueLabel = this.findViewById(R.id.tv_jobcoderes);
        jobCodeView = this.findViewById(R.id.tv_jobcode);


        // The related and main groups start expanded. The arrows are turned from 0 to 180 degrees
        // to match that state.
        relatedExpanded = true;
        mainExpanded = true;
        optExpanded = true;
        CommonUtils.rotateImage(0, 180, keyboardToggleImage);
        CommonUtils.rotateImage(0, 180, mainArrow);
        CommonUtils.rotateImage(0, 180, deleteImage);

        footerLayout.setVisibility(View.VISIBLE);
        attachmentListLayout.setVisibility(View.VISIBLE);
        optionalFieldView.setVisibility(View.VISIBLE);
        // The optional-field header row is hidden while the optional field view itself is shown.
        extraLayout.setVisibility(View.GONE);


        detailsLayout.setOnClickListener(this);
        attachmentContainer.setOnClickListener(this);
        extraLayout.setOnClickListener(this);

        // Labels are bound before the permissions are applied to the same views below.
        bindLabels();

        Intent intent = getIntent();
        // Callers must pass a "modeldata" map. It is read below without a null check, so starting
        // this screen without that extra fails here.
        Map<String, Serializable> data = (Map<String, Serializable>) intent.getSerializableExtra("modeldata");


        // A missing "formToDoList" counts as "0". Any other string, not only "1", marks the screen
        // as opened from the to-do list.
        String formToDoList = "0";
        if (data.get("formToDoList") == null) {
            formToDoList = "0";
        } else {
            formToDoList = (String) data.get("formToDoList");
        }
        if ("0".equals(formToDoList)) {
            fromToDoList = false;
        } else {
            fromToDoList = true;
        }
        // The role decides which permission list is loaded, so the same screen can show different
        // fields to an approver and to the owner.
        String userRole = "";
        if (fromToDoList) {
            userRole = AppKeys.tsDetailApprove;
        } else {
            userRole = AppKeys.tsDetailOffice;
        }

        // Each id below ties one permission entry to its row, label and value view. For example,
        // "602" is the project row and "617" is the notes row.
        permissions = PermissionUtils.loadList(this, userRole);
        customPermission = CommonUtils.applyFieldPermission(permissions, "601", pickerLayout, customLabel, pickerLayout);
        projectPermission = CommonUtils.applyFieldPermission(permissions, "602", projectLayout, contractLabel, projectLayout);
        categoryPermission = CommonUtils.applyFieldPermission(permissions, "603", categoryLayout, categoryLabel, categoryLayout);
        phasePermission = CommonUtils.applyFieldPermission(permissions, "604", phaseLayout, memoText, phaseLayout);
        taskPermission = CommonUtils.applyFieldPermission(permissions, "605", taskLayout, taskLabel, taskLayout);
        paycodePermission = CommonUtils.applyFieldPermission(permissions, "608", breakLayout, labelText, breakLayout);// 薪資代碼
        notes1Permission = CommonUtils.applyFieldPermission(permissions, "617", detailContainer, notesEdit, notesEdit);// 備註

        billablePermission2 = CommonUtils.applyFieldPermission(permissions, "619", clockOutLayout, statusText, clockOutLayout);
        clockPermission = CommonUtils.applyFieldPermission(permissions, "620", amountLayout, hintLabel, workTimeEdit);
        // Start time ("621") and end time ("622") share one row and one label. Only the value view
        // differs.
        startTimePermission = CommonUtils.applyFieldPermission(permissions, "621", detailLayout, quantityText, beginTimeText); //開始時間
        endTimePermission = CommonUtils.applyFieldPermission(permissions, "622", detailLayout, quantityText, endTimeText);//結束時間

        amountFieldPermission = CommonUtils.applyFieldPermission(permissions, "623", amountRowLayout, notesEdit2, notesEdit2);
        // "624" and "625" act on the same clock row, label and value view.
        clockPermission2 = CommonUtils.applyFieldPermission(permissions, "624", attachmentLayout, clockRes, clockRangeText);
        clockStopPermission = CommonUtils.applyFieldPermission(permissions, "625", attachmentLayout, clockRes, clockRangeText);


        departmentPermission = CommonUtils.applyFieldPermission(permissions, "609", layoutDepartment, dateValueLabel, amountView);//部門代碼
        divisionPermission = CommonUtils.applyFieldPermission(permissions, "610", bottomLayout, divisionCodeRes, cancelText);//分部代碼
        costCenterPermission = CommonUtils.applyFieldPermission(permissions, "611", amountContainer, costCenterLabel, hoursView);
        regionPermission = CommonUtils.applyFieldPermission(permissions, "612", layoutRegion, regionCodeRes, overtimeView);//地區代碼
        jobPermission = CommonUtils.applyFieldPermission(permissions, "613", layoutJob, descriptionValueLabel, jobCodeView);// 職位代碼

        billablePermission = CommonUtils.applyFieldPermission(permissions, "607", layoutBillable, billableCodeRes, billableText);//billable
        rolePermission = CommonUtils.applyFieldPermission(permissions, "606", layoutRole, projectLabel, roleEdit);

        // This stays null when the list has no "618" entry. Callers of formPermission must allow
        // for that.
        for (FieldPermission permission : permissions) {
            if (TextUtils.equals("618", permission.getId())) {
                formPermission = permission;
                break;
            }
        }
        detailPermission = CommonUtils.findFieldPermission(permissions, "616");

        // Show codes: "1" shows the code, "2" the description, "3" both. For example, "P100" and
        // "Design" give "[P100] Design". Any other value leaves the text as it was.
        if (TextUtils.equals("1", projectPermission.getShow())) {
            projectText.setText(projectCode);
        } else if (TextUtils.equals("2", projectPermission.getShow())) {
            projectText.setText(pdec);
        } else if (TextUtils.equals("3", projectPermission.getShow())) {
            projectText.setText("[" + projectCode + "] " + pdec);
        }
        //部門代碼   區域   工作 职位
        Map<String, String> defKeysMap = CookieUtil.getNonEmptyValues(this, CookieUtil.DivisionKeys.prefFileName,
                CookieUtil.DivisionKeys.divisionCodeKey, CookieUtil.DivisionKeys.divisionDescKey,
                CookieUtil.DivisionKeys.departmentCodeKey, CookieUtil.DivisionKeys.departmentDescKey,
                CookieUtil.DivisionKeys.costCenterCodeKey, CookieUtil.DivisionKeys.costCenterDescKey,
                CookieUtil.DivisionKeys.regionCodeKey, CookieUtil.DivisionKeys.regionDescKey,
                CookieUtil.DivisionKeys.jobCodeKey, CookieUtil.DivisionKeys.jobDescKey);

        departmentCode = defKeysMap.get(CookieUtil.DivisionKeys.departmentCodeKey);
        // Descriptions fall back to "" so the contains("[") checks below cannot hit null. The
        // codes themselves may still be null.
        String DepartmentDesc = defKeysMap.get(CookieUtil.DivisionKeys.departmentDescKey) == null ? "" : defKeysMap.get(CookieUtil.DivisionKeys.departmentDescKey);
        divisionCode = defKeysMap.get(CookieUtil.DivisionKeys.divisionCodeKey);
        String divisionDescKey = defKeysMap.get(CookieUtil.DivisionKeys.divisionDescKey) == null ? "" : defKeysMap.get(CookieUtil.DivisionKeys.divisionDescKey);

        costCenterCode = defKeysMap.get(CookieUtil.DivisionKeys.costCenterCodeKey);
        String costCenterDescKey = defKeysMap.get(CookieUtil.DivisionKeys.costCenterDescKey) == null ? "" : defKeysMap.get(CookieUtil.DivisionKeys.costCenterDescKey);

        jobCode = defKeysMap.get(CookieUtil.DivisionKeys.jobCodeKey);
        String regionDescKey = defKeysMap.get(CookieUtil.DivisionKeys.regionDescKey) == null ? "" : defKeysMap.get(CookieUtil.DivisionKeys.regionDescKey);

        regionCode = defKeysMap.get(CookieUtil.DivisionKeys.regionCodeKey);
        String jobDescKey = defKeysMap.get(CookieUtil.DivisionKeys.jobDescKey) == null ? "" : defKeysMap.get(CookieUtil.DivisionKeys.jobDescKey);


        if (TextUtils.equals("1", departmentPermission.getShow())) {
            amountView.setText(departmentCode);
        } else if (TextUtils.equals("2", departmentPermission.getShow())) {
            amountView.setText(DepartmentDesc);
        } else if (TextUtils.equals("3", departmentPermission.getShow())) {
            // The prefix is added only when there is a code and the description does not already
            // hold a bracket. So a description like "[D1] Sales" is not wrapped a second time,
            // while "D1" with "Sales" becomes "[D1] Sales".
            if (!TextUtils.isEmpty(departmentCode) && !DepartmentDesc.contains("[")) {
                amountView.setText("[" + departmentCode + "] " + DepartmentDesc);
            } else {
                amountView.setText(DepartmentDesc);
            }
        }
        if (TextUtils.equals("1", divisionPermission.getShow())) {
            cancelText.setText(divisionCode);
        } else if (TextUtils.equals("2", divisionPermission.getShow())) {
            cancelText.setText(divisionDescKey);
        } else if (TextUtils.equals("3", divisionPermission.getShow())) {
            // Same rule as the department row: add the prefix only when the code is non-empty and
            // the description has no "[".
            if (!TextUtils.isEmpty(divisionCode) && !divisionDescKey.contains("[")) {
                cancelText.setText("[" + divisionCode + "] " + divisionDescKey);
            } else {
                cancelText.setText(divisionDescKey);
            }
        }
        if (TextUtils.equals("1", costCenterPermission.getShow())) {
            hoursView.setText(costCenterCode);
        } else if (TextUtils.equals("2", costCenterPermission.getShow())) {
            hoursView.setText(costCenterDescKey);
        } else if (TextUtils.equals("3", costCenterPermission.getShow())) {
            // Same rule: add the prefix only when the code is non-empty and the description has no
            // "[".
            if (!TextUtils.isEmpty(costCenterCode) && !costCenterDescKey.contains("[")) {
                hoursView.setText("[" + costCenterCode + "] " + costCenterDescKey);
            } else {
                hoursView.setText(costCenterDescKey);
            }
        }
        if (TextUtils.equals("1", regionPermission.getShow())) {
            overtimeView.setText(regionCode);
        } else if (TextUtils.equals("2", regionPermission.getShow())) {
            overtimeView.setText(regionDescKey);
        } else if (TextUtils.equals("3", regionPermission.getShow())) {
            // Same rule: add the prefix only when the code is non-empty and the description has no
            // "[".
            if (!TextUtils.isEmpty(regionCode) && !regionDescKey.contains("[")) {
                overtimeView.setText("[" + regionCode + "] " + regionDescKey);
            } else {
                overtimeView.setText(regionDescKey);
            }
        }
        if (TextUtils.equals("1", jobPermission.getShow())) {
            jobCodeView.setText(jobCode);
        } else if (TextUtils.equals("2", jobPermission.getShow())) {
            jobCodeView.setText(jobDescKey);
        } else if (TextUtils.equals("3", jobPermission.getShow())) {
            // Same rule: add the prefix only when the code is non-empty and the description has no
            // "[".
            if (!TextUtils.isEmpty(jobCode) && !jobDescKey.contains("[")) {
                jobCodeView.setText("[" + jobCode + "] " + jobDescKey);
            } else {
                jobCodeView.setText(jobDescKey);
            }
        }


        // System switches for the five organisation rows. They are read separately from the values
        // above.
        Map<String, String> map = CookieUtil.getNonEmptyValues(this, CookieUtil.DivisionSystemKeys.prefFileName,
                CookieUtil.DivisionSystemKeys.divisionKey,
                CookieUtil.DivisionSystemKeys.departmentKey,
                CookieUtil.DivisionSystemKeys.costCenterKey,
                CookieUtil.DivisionSystemKeys.regionKey,
                CookieUtil.DivisionSystemKeys.jobKey);

        String wageJobKey = map.get(CookieUtil.DivisionSystemKeys.divisionKey);
        String wageDepartKey = map.get(CookieUtil.DivisionSystemKeys.departmentKey);
        String principleDepartKey = map.get(CookieUtil.DivisionSystemKeys.costCenterKey);

        String wagedepartmentcodeKey = map.get(CookieUtil.DivisionSystemKeys.regionKey);
        String wageOrgKey = map.get(CookieUtil.DivisionSystemKeys.jobKey);
        // A row is shown only when its system switch is exactly "1" and its permission show code
        // is not "0". A missing switch hides the row.
        bottomLayout.setVisibility(TextUtils.equals("1", wageJobKey) && !TextUtils.equals("0", divisionPermission.getShow()) ? View.VISIBLE : View.GONE);
        layoutDepartment.setVisibility(TextUtils.equals("1", wageDepartKey) && !TextUtils.equals("0", departmentPermission.getShow()) ? View.VISIBLE : View.GONE);
        amountContainer.setVisibility(TextUtils.equals("1", principleDepartKey) && !TextUtils.equals("0", costCenterPermission.getShow()) ? View.VISIBLE : View.GONE);
        layoutRegion.setVisibility(TextUtils.equals("1", wagedepartmentcodeKey) && !TextUtils.equals("0", regionPermission.getShow()) ? View.VISIBLE : View.GONE);
        layoutJob.setVisibility(TextUtils.equals("1", wageOrgKey) && !TextUtils.equals("0", jobPermission.getShow()) ? View.VISIBLE : View.GONE);

        // This runs after the organisation rows have their visibility, with the "swwbs" value read
        // at the start.
        bindClickListeners();
        applyVisibility(sw);

        note = CookieUtil.getPreferenceValue(this,
                CookieUtil.CurrencySymbolKeys.prefFileName,
                CookieUtil.CurrencySymbolKeys.swLongCommentKey,
                Context.MODE_MULTI_PROCESS);
        // The 255-character limit on notes applies only when this flag equals "0". Any other value
        // leaves the notes unlimited.
        if ("0".equals(note)) {
            EditTextLimiter editTextLimiter = new EditTextLimiter(this);
            editTextLimiter.bindEditText(notesEdit2, 255);
        }

        // 如果是1時 代表是開始記時中
        editableFlag2 = CookieUtil.getPreferenceValue(this, CookieUtil.TimesheetTimeKeys.codeTimeStatusNameKey, CookieUtil.TimesheetTimeKeys.codeTimeStatusKey, Context.MODE_MULTI_PROCESS);
        // Cached detail rows and optional fields from an earlier visit. Either may be null and is
        // replaced by an empty list below.
        detailList = (List<TimeSheetDetail>) PermissionUtils.loadList(this, CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
        cachedOptionalFields = (List<OptionalfieldsModel>) PermissionUtils.loadList(this, CookieUtil.TimesheetTimeKeys.tsOpfCatcheNameKey);
        // An empty clock status counts as "0", which means the clock has not been started.
        if (TextUtils.isEmpty(editableFlag2)) {
            editableFlag2 = "0";
        }
        if (detailList == null) {
            detailList = new ArrayList<TimeSheetDetail>();
        }
        if (cachedOptionalFields == null) {
            cachedOptionalFields = new ArrayList<>();
        }
        //當detailList為空時，初始化一個空的TimeSheetDetail，方便後續給table給值
        if (detailList.size() == 0) {
            TimeSheetDetail detail = new TimeSheetDetail();
            detailList.add(detail);
        }
        // Index 0 is always present here, because an empty list was given one blank entry above.
        notesEdit2.setText(detailList.get(0).getNotes());

        // 沒有點擊開始記時時
        if (TextUtils.equals("0", editableFlag2)) {
            detailList.get(0).setProjdesc(pdec); // 將傳入的值設定到detailList的projdesc
            detailList.get(0).setProj(projectCode);
            detailList.get(0).setFmtproj(formattedProject);
            detailList.get(0).setTask(taskCode);
            // This writes the list back so the cache holds the entry that was just updated.
            PermissionUtils.saveList(this, (ArrayList<TimeSheetDetail>) detailList, CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
        }

        // 將docno存入cookie中
        Map<String, String> map1 = CookieUtil.getTwoValues(this, CookieUtil.LoginKeys.loginKey,
                CookieUtil.LoginKeys.tokenKey,
                CookieUtil.LoginKeys.docEmpKey,
                Context.MODE_MULTI_PROCESS);
        // This copy is made before the idle return below, so it is stored in every clock state.
        CookieUtil.putValue(this,
                CookieUtil.TimesheetTimeKeys.tsTmFormatNameKey,
                CookieUtil.TimesheetTimeKeys.tsNameKey,
                map1.get(CookieUtil.LoginKeys.docEmpKey));
        // An idle clock ends setup here. Everything below restores a running or stopped clock.
        if (TextUtils.equals(editableFlag2, "0")) {
            return;
        }

        Log.i("tag", "CookiTool.readCooki==ssss" + CookieUtil.getPreferenceValue(this, CookieUtil.TimesheetTimeKeys.tsTmFormatNameKey, CookieUtil.TimesheetTimeKeys.tsNameKey, Context.MODE_MULTI_PROCESS));

        // The start time must be stored as a whole-number string. Long.parseLong throws
        // NumberFormatException on an empty or non-numeric value.
        String starTimeAlt = CookieUtil.getPreferenceValue(this,
                CookieUtil.TimesheetTimeKeys.tsStartTimeKey,
                CookieUtil.TimesheetTimeKeys.startTimeKey,
                Context.MODE_MULTI_PROCESS);
        // 將開始的時間寫入變數中
        clockInMillis = Long.parseLong(starTimeAlt);
        String formatTime = CommonUtils.formatTime(clockInMillis, "2");
        clockInText.setText(formatTime);
        clockInText.setVisibility(View.VISIBLE);

        if (getIntent() != null) {
            // When "isAdded" is "1", setup stops after showing the clock-in time. The timer is not
            // started and the buttons are not switched.
            addedFlag = data.get("isAdded") == null ? "" : (String) data.get("isAdded");
            if (TextUtils.equals("1", addedFlag)) {
                return;
            }

        }
        // Status "1" is a running clock, so the timer resumes from the stored start time.
        if (TextUtils.equals(editableFlag2, "1")) {
            startTimer();// 開始計時
            updateClockButtons("1");
        }

        // 當記錄為stop時顯示 開始時間 結束時間
        else if (TextUtils.equals(editableFlag2, "2")) {

            // The hours row opens only when the hours permission show code is exactly "1".
            // Otherwise its earlier visibility is kept.
            detailLayout.setVisibility(View.VISIBLE);
            if (TextUtils.equals("1", clockPermission.getShow())) {
                amountLayout.setVisibility(View.VISIBLE);
            }
            // The end time follows the same rule as the start time: it must parse as a long, or
            // the parse calls below throw.
            String endTimeAlt = CookieUtil.getPreferenceValue(this,
                    CookieUtil.TimesheetTimeKeys.tsEndTimeKey,
                    CookieUtil.TimesheetTimeKeys.startTimeAltKey,
                    Context.MODE_MULTI_PROCESS);

            String endFormatTime = CommonUtils.formatTime(Long.parseLong(endTimeAlt), "2");
            clockOutText.setText(endFormatTime);
            clockOutText.setVisibility(View.VISIBLE);
            // The top labels use format "2" and the start and end fields use format "3" for the
            // same two timestamps.
            beginTimeText.setText(CommonUtils.formatTime(Long.parseLong(starTimeAlt), "3"));
            endTimeText.setText(CommonUtils.formatTime(Long.parseLong(endTimeAlt), "3"));
            updateClockButtons("2");
            // The end time is passed before the start time. elapsedTime is read on the next line,
            // so this call must come first.
            updateTimeDifference(Long.parseLong(endTimeAlt), Long.parseLong(starTimeAlt), "1");
            // formatMillisToHours must return a plain decimal string, because Double.parseDouble
            // rejects anything else. The result is formatted to 3 decimal places.
            String time1 = CommonUtils.formatNumber(this, Double.parseDouble(formatMillisToHours(elapsedTime)), 3, true);

            // When the hours field has focus, the value first goes through cutNumberString. Both
            // branches then set the same field.
            if (workTimeEdit.hasFocus()) {
                time1 = CommonUtils.cutNumberString(this, time1, true);
                workTimeEdit.setText(time1);
            } else {
                workTimeEdit.setText(time1);
            }
        }


    }

}
