package com.seltenex.rm2022101.ts;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import app.form.keys.FormKeys;
import com.seltenex.R;
import com.seltenex.activity.expense.OptionalfieldsModel;
import com.seltenex.model.TimeSheetDetail;
import com.seltenex.permission.model.FieldPermission;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.DefaultModelStore;
import com.seltenex.tool.EditTextLimiter;
import com.seltenex.tool.PermissionUtils;
import com.seltenex.tool.PublicAccessoryUtils;
import com.seltenex.tool.bottombar.TileBar;
import com.seltenex.tool.optionalfield.view.OptionalFieldView;
import com.seltenex.view.base.BaseActivity;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Timesheet entry screen. initViews fills project, organisation and job fields from stored
 * preferences and applies per-field permissions. It then sets up the clock according to the stored
 * time status: "0" skips the clock, "1" runs the timer from the stored start, and "2" shows both
 * start and end with the hours between them.
 */
public class TimeSheetActivity2_2022101 extends BaseActivity implements View.OnClickListener,
        View.OnFocusChangeListener {
    protected LinearLayout dateLayout;
    protected FieldPermission hoursPermission;
    protected TextView roleResText;
    protected LinearLayout projectLayout;
    protected FieldPermission startTimePermission;
    protected TextView billableCodeResText;
    protected LinearLayout phaseLayout;
    protected LinearLayout categoryLayout;
    protected FieldPermission endTimePerm;
    protected TextView billableCodeText;
    protected LinearLayout wbsLayout;
    protected TextView categoryText;
    protected FieldPermission notesPerm;
    protected ImageView roleIcon;
    protected LinearLayout taskLayout;
    protected TextView clockLabel;
    protected FieldPermission clockStartPerm;
    protected LinearLayout payCodeLayout;
    protected TextView clockText;
    protected FieldPermission clockStopPerm;
    protected LinearLayout startTimeLayout;
    protected FieldPermission optionalPermission;
    protected TextView startTimeText;
    protected String selectedId;
    protected FieldPermission fieldPermission2;
    protected TextView endTimeText;
    protected FieldPermission divisionPerm;
    protected LinearLayout clockWageTimerLayout;
    protected FieldPermission regionPerm;
    private ImageView startIcon;
    private String selectedDesc;
    protected FieldPermission costCenterPerm;
    private ImageView stopIcon;
    protected FieldPermission departmentPerm;
    private ImageView clearPayCodeIcon;
    protected FieldPermission jobPerm;
    private ImageView resetIcon;
    protected FieldPermission billablePerm;
    private TextView clockStartText;
    protected FieldPermission rolePerm;
    private TextView clockEndText;
    protected ImageView relatedIcon;
    private TextView hourCountText;
    protected ImageView mainIcon;
    private TextView minuteCountText;
    protected ImageView optIcon;
    private TextView secondCountText;
    protected TextView relatedResText;
    private TextView dateLabel;
    protected TextView mainResText;
    protected TextView optResText;
    private LinearLayout customLayout;
    protected LinearLayout relatedLayout;
    protected LinearLayout hoursLayout;
    private LinearLayout clockLayout;
    protected LinearLayout mainLayout;
    protected LinearLayout notesLayout;
    private TextView customText;
    protected LinearLayout optLayout;
    protected LinearLayout overtimeLayout;
    private EditText customEdit;
    protected LinearLayout relatedGroupLayout;
    /**
     * Gap between the stored end and start times, in milliseconds. formatMillisAsHours reads it to
     * fill the hours field in mode "2".
     */
    long elapsedMillis;
    protected ImageView overtimeSwitch;
    protected LinearLayout mainGroupLayout;
    private String selectedDate;
    protected String divisionCode;
    protected String regionCode;
    protected String departmentCode;
    protected OptionalFieldView optionalFieldView;
    protected String costCenterCode;
    protected String jobCode;
    private long startTimeMillis;
    protected TextView divisionText;
    private List<TimeSheetDetail> detailList;
    protected TextView regionText;
    private List<OptionalfieldsModel> cachedOptionalFields;
    protected TextView departmentText;
    protected TextView dateText;
    private ImageView suspendIcon;
    protected TextView costCenterText;
    protected TextView projectText;
    protected TextView uomText;
    protected TextView jobText;
    protected TextView phaseText;
    protected TextView divisionLabel;
    protected TextView wbsText;
    protected TextView regionLabel;
    protected TextView taskText;
    protected LinearLayout notes1Layout;
    protected TextView departmentLabel;
    protected TextView projectLabel;
    protected EditText notes1Edit;
    protected TextView costCenterLabel;
    protected TextView phaseLabel;
    protected TextView jobLabel;
    protected TextView payCodeLabel;
    private String hideOptionalFlag;
    protected FieldPermission fieldPermission;
    protected LinearLayout divisionLayout;
    protected TextView payCodeText;
    protected FieldPermission projectPermission;
    protected LinearLayout regionLayout;
    protected TextView customLabel;
    protected View dividerView;
    protected FieldPermission categoryPermission;
    protected LinearLayout departmentLayout;
    protected TextView categoryLabel;
    protected TileBar bottomBar;
    protected FieldPermission phasePermission;
    protected LinearLayout costCenterLayout;
    protected TextView taskLabel;
    protected LinearLayout bottomButtonLayout;
    protected FieldPermission taskPermission;
    protected LinearLayout jobLayout;
    protected TextView startTimeLabel;
    protected PublicAccessoryUtils accessoryUtils;
    protected FieldPermission paycodePermission;
    protected EditText roleEdit;
    protected EditText workTimeEdit;
    protected FieldPermission notesFieldPerm;
    protected LinearLayout roleLayout;
    protected EditText notesEdit;
    protected FieldPermission datePerm;
    protected LinearLayout billableLayout;
    protected String projectCode = "";
    protected String phaseCode = "";
    protected String formattedProject = "";
    private String taskCode = "";
    private boolean fromToDoList = false;
    protected String notesLimitFlag = "";
    /**
     * Request codes for results started from this screen. They must not collide with each other.
     */
    protected int defaultRequestCode = 100;
    private int customerRequestCode = 102;
    private String editMode2 = "0";
    protected ArrayList<FieldPermission> permissionList = new ArrayList<FieldPermission>();
    /**
     * Expand state of the related, main and optional groups. initViews resets all three to true.
     */
    protected boolean relatedExpanded = true;
    protected boolean mainExpanded = true;
    protected boolean optionalExpanded = true;

    @Override
    protected void initViews() {
        SharedPreferences preferences = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        String projectDesc = preferences.getString("projdesc", "");
        preferences.getString("phasedesc", "");
        preferences.getString("taskdesc", "");
        String swwbs = preferences.getString("swwbs", "");
        projectCode = preferences.getString("proj", "");
        phaseCode = preferences.getString("phase", "");
        formattedProject = preferences.getString("fmtproj", "");
        taskCode = preferences.getString("task", "");

        dateLayout = findViewById(R.id.timesheet_Layout_year);
        projectLayout = findViewById(R.id.timesheet_Layout_project);
        phaseLayout = findViewById(R.id.timesheet_Layout_Phase);
        wbsLayout = findViewById(R.id.timesheet_Layout_Wbs);
        taskLayout = findViewById(R.id.timesheet_Layout_task);
        startTimeLayout = findViewById(R.id.timesheet_Layout_startTime);
        hoursLayout = findViewById(R.id.timesheet_Layout_hours);
        notesLayout = findViewById(R.id.timesheet_Layout_notes);
        dateText = findViewById(R.id.timesheet_add_tvdate);
        projectText = findViewById(R.id.timesheet_add_tvproject);
        phaseText = findViewById(R.id.timesheet_add_tvPhase);
        wbsText = findViewById(R.id.timesheet_add_tvWbs);
        taskText = findViewById(R.id.timesheet_add_tvtask);
        workTimeEdit = findViewById(R.id.timesheet_add_tvhour);
        startTimeText = findViewById(R.id.timesheet_add_startTime);
        endTimeText = findViewById(R.id.timesheet_add_tvendTime);
        notesEdit = findViewById(R.id.timesheet_add_tvNote);
        clockWageTimerLayout = findViewById(R.id.timesheet_layout_clockWageTimer);
        startIcon = findViewById(R.id.img_start);
        stopIcon = findViewById(R.id.img_stop);
        startIcon.setVisibility(View.VISIBLE);
        clockStartText = findViewById(R.id.time_hour_start);
        clockEndText = findViewById(R.id.time_hour_end);
        hourCountText = findViewById(R.id.time_hour_count);
        minuteCountText = findViewById(R.id.time_minute_count);
        secondCountText = findViewById(R.id.time_second_count);
        payCodeLabel = findViewById(R.id.tv_paycodedescres);
        payCodeText = findViewById(R.id.tv_paycodedesc);
        payCodeLayout = findViewById(R.id.ll_paycodedesc);
        clearPayCodeIcon = findViewById(R.id.iv_clearpaycode);
        clockLayout = findViewById(R.id.ll_clock);
        clockLabel = findViewById(R.id.tv_clockres);
        clockText = findViewById(R.id.tv_clock);
        resetIcon = findViewById(R.id.img_reset);
        suspendIcon = findViewById(R.id.img_suspend);
        roleLayout = findViewById(R.id.ll_rolecode);
        roleResText = findViewById(R.id.tv_rolecoderes);
        roleEdit = findViewById(R.id.et_rolecode);
        roleIcon = findViewById(R.id.iv_rolecode);
        billableLayout = findViewById(R.id.ll_billablecode);
        billableCodeResText = findViewById(R.id.tv_billablecoderes);
        billableCodeText = findViewById(R.id.tv_billablecode);
        projectLabel = findViewById(R.id.tv_project);
        phaseLabel = findViewById(R.id.tv_phase);
        optionalFieldView = findViewById(R.id.opf);
        overtimeSwitch = findViewById(R.id.iv_overtimeopt);
        overtimeLayout = findViewById(R.id.ll_overtimeopt);

        uomText = findViewById(R.id.tv_tmuom_uom);
        dividerView = findViewById(R.id.view);
        accessoryUtils = findViewById(R.id.accessoryLayout);
        bottomButtonLayout = findViewById(R.id.ll_bottombutton);
        categoryLayout = findViewById(R.id.ll_category);
        categoryText = findViewById(R.id.tv_category);
        dateLabel = findViewById(R.id.tv_ts2_date);
        customLayout = findViewById(R.id.ll_custom);
        customEdit = findViewById(R.id.et_custom);
        customText = findViewById(R.id.tv_custom);
        notes1Layout = findViewById(R.id.ll_notes1);
        notes1Edit = findViewById(R.id.et_notes1);
        bottomBar = new TileBar(this, bottomButtonLayout);
        bottomBar.setListener(deleteClickListener);
        relatedLayout = findViewById(R.id.ll_related);
        relatedGroupLayout = findViewById(R.id.llgroup_related);
        relatedIcon = findViewById(R.id.iv_related);
        relatedResText = findViewById(R.id.tv_relatedres);

        mainLayout = findViewById(R.id.ll_main);
        mainGroupLayout = findViewById(R.id.llgroup_main);
        mainIcon = findViewById(R.id.iv_main);
        mainResText = findViewById(R.id.tv_mainres);

        optLayout = findViewById(R.id.ll_opt);
        optIcon = findViewById(R.id.iv_opt);
        optResText = findViewById(R.id.tv_optres);

        divisionLayout = findViewById(R.id.ll_divisioncode);
        divisionLabel = findViewById(R.id.tv_divisioncoderes);
        divisionText = findViewById(R.id.tv_divisioncode);
        regionLayout = findViewById(R.id.ll_regioncode);
        regionLabel = findViewById(R.id.tv_regioncoderes);
        regionText = findViewById(R.id.tv_regioncode);

        departmentLayout = findViewById(R.id.ll_departmentcode);
        departmentLabel = findViewById(R.id.tv_departmentcoderes);
        departmentText = findViewById(R.id.tv_departmentcode);

        costCenterLayout = findViewById(R.id.ll_costcentercode);
        costCenterLabel = findViewById(R.id.tv_costcentercoderes);
        costCenterText = findViewById(R.id.tv_costcentercode);
        jobLayout = findViewById(R.id.ll_jobcode);
        jobLabel = findViewById(R.id.tv_jobcoderes);
        jobText = findViewById(R.id.tv_jobcode);

        // All three groups start expanded on every call, whatever values the fields held before.
        relatedExpanded = true;
        mainExpanded = true;
        optionalExpanded = true;


        // The three group arrows start rotated 180 degrees to match the expanded flags set just
        // above. Any change to those flags needs the rotation changed with it.
        CommonUtils.rotateImage(0, 180, relatedIcon);
        CommonUtils.rotateImage(0, 180, mainIcon);
        CommonUtils.rotateImage(0, 180, optIcon);
        relatedGroupLayout.setVisibility(View.VISIBLE);
        mainGroupLayout.setVisibility(View.VISIBLE);
        optionalFieldView.setVisibility(View.VISIBLE);
        // The optional group's header row is hidden while its content view stays visible.
        optLayout.setVisibility(View.GONE);

        relatedLayout.setOnClickListener(this);
        mainLayout.setOnClickListener(this);
        optLayout.setOnClickListener(this);
        initLabels();
        // Expects a "modeldata" map in the intent extras. Both "formToDoList" and "isAdded" are
        // read from it.
        Map<String, String> parameer1 = (Map<String, String>) getIntent().getSerializableExtra("modeldata");
        String formToDoList = parameer1.get("formToDoList") == null ? "0" : parameer1.get("formToDoList");

        // A missing "formToDoList" counts as "0". Any value other than "0" marks the screen as
        // opened from the to-do list.
        if ("0".equals(formToDoList)) {
            fromToDoList = false;
        } else {
            // 代表从待办跳转过来
            fromToDoList = true;
        }


        // The to-do list and normal entry use different stored permission lists, so the same field
        // ids can have different rules depending on how the screen was opened.
        permissionList = PermissionUtils.loadList(this, fromToDoList == true ? FormKeys.toDoPermissionKey : FormKeys.defaultPermissionKey);

        fieldPermission = CommonUtils.applyFieldPermission(permissionList, "601", customLayout, customLabel, customLayout);
        projectPermission = CommonUtils.applyFieldPermission(permissionList, "602", projectLayout, projectLabel, projectLayout);
        categoryPermission = CommonUtils.applyFieldPermission(permissionList, "603", categoryLayout, categoryLabel, categoryLayout);
        phasePermission = CommonUtils.applyFieldPermission(permissionList, "604", phaseLayout, phaseLabel, phaseLayout);
        taskPermission = CommonUtils.applyFieldPermission(permissionList, "605", taskLayout, taskLabel, taskLayout);
        paycodePermission = CommonUtils.applyFieldPermission(permissionList, "608", payCodeLayout, payCodeLabel, payCodeLayout);
        notesPerm = CommonUtils.applyFieldPermission(permissionList, "617", notes1Layout, notes1Edit, notes1Edit);
        datePerm = CommonUtils.applyFieldPermission(permissionList, "619", dateLayout, dateLabel, dateLayout);
        hoursPermission = CommonUtils.applyFieldPermission(permissionList, "620", hoursLayout, uomText, workTimeEdit);
        startTimePermission = CommonUtils.applyFieldPermission(permissionList, "621", startTimeLayout, startTimeLabel, startTimeText);

        // Ids "621" and "622" both use startTimeLayout and startTimeLabel, and differ only in the
        // input view. Ids "624" and "625" both use clockLayout and clockText. The later call in
        // each pair acts on a container the earlier one has already handled.
        endTimePerm = CommonUtils.applyFieldPermission(permissionList, "622", startTimeLayout, startTimeLabel, endTimeText);
        notesFieldPerm = CommonUtils.applyFieldPermission(permissionList, "623", notesLayout, notesEdit, notesEdit);
        clockStartPerm = CommonUtils.applyFieldPermission(permissionList, "624", clockLayout, clockLabel, clockText);
        clockStopPerm = CommonUtils.applyFieldPermission(permissionList, "625", clockLayout, clockLabel, clockText);


        departmentPerm = CommonUtils.applyFieldPermission(permissionList, "609", departmentLayout, departmentLabel, departmentText);
        divisionPerm = CommonUtils.applyFieldPermission(permissionList, "610", divisionLayout, divisionLabel, divisionText);
        costCenterPerm = CommonUtils.applyFieldPermission(permissionList, "611", costCenterLayout, costCenterLabel, costCenterText);
        regionPerm = CommonUtils.applyFieldPermission(permissionList, "612", regionLayout, regionLabel, regionText);
        jobPerm = CommonUtils.applyFieldPermission(permissionList, "613", jobLayout, jobLabel, jobText);

        billablePerm = CommonUtils.applyFieldPermission(permissionList, "607", billableLayout, billableCodeResText, billableCodeText);
        rolePerm = CommonUtils.applyFieldPermission(permissionList, "606", roleLayout, roleResText, roleEdit);

        // Permission "618" is picked by a linear scan and stays null when no entry has that id.
        // Permission "616" is looked up through findFieldPermission instead.
        for (FieldPermission permission : permissionList) {
            if (TextUtils.equals("618", permission.getId())) {
                fieldPermission2 = permission;
                break;
            }
        }
        optionalPermission = CommonUtils.findFieldPermission(permissionList, "616");
        // Show values are "1" for the code only, "2" for the description only and "3" for "[code]
        // desc". Unlike the organisation fields below, the project always gets brackets in mode
        // "3", even when the code is empty.
        if (TextUtils.equals("1", projectPermission.getShow())) {
            projectText.setText(projectCode);

        } else if (TextUtils.equals("2", projectPermission.getShow())) {
            projectText.setText(projectDesc);
        } else if (TextUtils.equals("3", projectPermission.getShow())) {
            projectText.setText("[" + projectCode + "] " + projectDesc);
        }
        Map<String, String> proValues = CookieUtil.getNonEmptyValues(this, CookieUtil.ProSystemKeys.prefFileName,
                CookieUtil.ProSystemKeys.divisionKey, CookieUtil.ProSystemKeys.divisionDescKey,
                CookieUtil.ProSystemKeys.regionKey, CookieUtil.ProSystemKeys.regionDescKey,
                CookieUtil.ProSystemKeys.deptKey, CookieUtil.ProSystemKeys.deptDescKey,
                CookieUtil.ProSystemKeys.costCenterKey, CookieUtil.ProSystemKeys.costCenterDescKey
        );
        // 保存到变量
        departmentCode = proValues.get(CookieUtil.ProSystemKeys.deptKey);
        String departmentDesc = proValues.get(CookieUtil.ProSystemKeys.deptDescKey);
        divisionCode = proValues.get(CookieUtil.ProSystemKeys.divisionKey);
        String divDesc = proValues.get(CookieUtil.ProSystemKeys.divisionDescKey);
        costCenterCode = proValues.get(CookieUtil.ProSystemKeys.costCenterKey);
        String costDesc = proValues.get(CookieUtil.ProSystemKeys.costCenterDescKey);
        jobCode = DefaultModelStore.getInstance().getDefaultModel().getJobcode();
        // A null job description becomes "" so that jobDesc.contains("[") in mode "3" has a string
        // to test.
        String jobDesc = DefaultModelStore.getInstance().getDefaultModel().getJobdesc() == null
                ? ""
                : DefaultModelStore.getInstance().getDefaultModel().getJobdesc();

        regionCode = proValues.get(CookieUtil.ProSystemKeys.regionKey);
        String regionDesc = proValues.get(CookieUtil.ProSystemKeys.regionDescKey);

        // department区域的显示
        if (TextUtils.equals("1", departmentPerm.getShow())) {
            departmentText.setText(departmentCode);
        } else if (TextUtils.equals("2", departmentPerm.getShow())) {
            departmentText.setText(departmentDesc);
        } else if (TextUtils.equals("3", departmentPerm.getShow())) {
            // Show "3" means "[code] desc", for example code "D01" with desc "Sales" gives "[D01]
            // Sales". When the code is empty, or the description already contains "[", only the
            // description is shown, which avoids an empty "[]" or a second bracket.
            if (TextUtils.isEmpty(departmentCode) || departmentDesc.contains("[")) {
                departmentText.setText(departmentDesc);
            } else {

                departmentText.setText("[" + departmentCode + "] " + departmentDesc);
            }

        }

        if (TextUtils.equals("1", divisionPerm.getShow())) {
            divisionText.setText(divisionCode);
        } else if (TextUtils.equals("2", divisionPerm.getShow())) {
            divisionText.setText(divDesc);
        } else if (TextUtils.equals("3", divisionPerm.getShow())) {
            if (TextUtils.isEmpty(divisionCode) || divDesc.contains("[")) {
                divisionText.setText(divDesc);
            } else {

                divisionText.setText("[" + divisionCode + "] " + divDesc);
            }
        }
        if (TextUtils.equals("1", costCenterPerm.getShow())) {
            costCenterText.setText(costCenterCode);
        } else if (TextUtils.equals("2", costCenterPerm.getShow())) {
            costCenterText.setText(costDesc);
        } else if (TextUtils.equals("3", costCenterPerm.getShow())) {
            if (TextUtils.isEmpty(costCenterCode) || costDesc.contains("[")) {
                costCenterText.setText(costDesc);
            } else {

                costCenterText.setText("[" + costCenterCode + "] " + costDesc);
            }
        }
        if (TextUtils.equals("1", regionPerm.getShow())) {
            regionText.setText(regionCode);
        } else if (TextUtils.equals("2", regionPerm.getShow())) {
            regionText.setText(regionDesc);
        } else if (TextUtils.equals("3", regionPerm.getShow())) {
            if (TextUtils.isEmpty(regionCode) || regionDesc.contains("[")) {
                regionText.setText(regionDesc);
            } else {

                regionText.setText("[" + regionCode + "] " + regionDesc);
            }
        }


        if (TextUtils.equals("1", jobPerm.getShow())) {
            jobText.setText(jobCode);
        } else if (TextUtils.equals("2", jobPerm.getShow())) {
            jobText.setText(jobDesc);
        } else if (TextUtils.equals("3", jobPerm.getShow())) {
            if (TextUtils.isEmpty(jobCode) || jobDesc.contains("[")) {
                jobText.setText(jobDesc);
            } else {

                jobText.setText("[" + jobCode + "] " + jobDesc);
            }
        }

        String divVisib = DefaultModelStore.getInstance().getDefaultModel().getSystemdivision();
        String deptVisib = DefaultModelStore.getInstance().getDefaultModel().getSystemdepartment();
        String costVisib = DefaultModelStore.getInstance().getDefaultModel().getSystemcostcenter();
        String regionVisib = DefaultModelStore.getInstance().getDefaultModel().getSystemregion();
        String jobVisib = DefaultModelStore.getInstance().getDefaultModel().getSystemjob();

        // An organisation row is shown only when the system flag from the default model is "1" and
        // its permission show value is not "0". Any other combination hides it.
        if (TextUtils.equals("1", divVisib) && !TextUtils.equals("0", divisionPerm.getShow())) {
            divisionLayout.setVisibility(View.VISIBLE);
        } else {
            divisionLayout.setVisibility(View.GONE);

        }

        if (TextUtils.equals("1", deptVisib) && !TextUtils.equals("0", departmentPerm.getShow())) {
            departmentLayout.setVisibility(View.VISIBLE);
        } else {
            departmentLayout.setVisibility(View.GONE);

        }
        if (TextUtils.equals("1", costVisib) && !TextUtils.equals("0", costCenterPerm.getShow())) {
            costCenterLayout.setVisibility(View.VISIBLE);
        } else {
            costCenterLayout.setVisibility(View.GONE);
        }
        if (TextUtils.equals("1", regionVisib) && !TextUtils.equals("0", regionPerm.getShow())) {
            regionLayout.setVisibility(View.VISIBLE);
        } else {
            regionLayout.setVisibility(View.GONE);
        }
        if (TextUtils.equals("1", jobVisib) && !TextUtils.equals("0", jobPerm.getShow())) {
            jobLayout.setVisibility(View.VISIBLE);
        } else {
            jobLayout.setVisibility(View.GONE);
        }
        applyOrgVisibility();
        applyVisibility(swwbs);

        notesLimitFlag = CookieUtil.getPreferenceValue(this, CookieUtil.TimeKeys.prefFileName, CookieUtil.TimeKeys.swLongCommentKey, 4);
        // Only the flag value "0" caps the notes field at 255 characters. Any other value leaves
        // it unrestricted.
        if ("0".equals(notesLimitFlag)) {
            // 符合条件 比如：255个字数以上无法输入
            new EditTextLimiter(this).bindEditText(notesEdit, 255);
        }
        editMode2 = CookieUtil.getPreferenceValue(this, CookieUtil.TimesheetTimeKeys.codeTimeStatusNameKey, CookieUtil.TimesheetTimeKeys.codeTimeStatusKey, 4);
        detailList = PermissionUtils.loadList(this, CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
        cachedOptionalFields = PermissionUtils.loadList(this, CookieUtil.TimesheetTimeKeys.tsOpfCatcheNameKey);
        // A missing time status is treated as "0".
        if (TextUtils.isEmpty(editMode2)) {
            editMode2 = "0";
        }
        if (detailList == null) {
            detailList = new ArrayList<>();
        }
        if (cachedOptionalFields == null) {
            cachedOptionalFields = new ArrayList<>();
        }
        // After this point detailList always has at least one entry, so detailList.get(0) below
        // cannot go out of range.
        if (detailList.size() == 0) {
            TimeSheetDetail detail = new TimeSheetDetail();
            detailList.add(detail);
        }


        // Notes are filled from the first cached detail before mode "0" overwrites its project and
        // task, and mode "0" never changes the notes themselves.
        notesEdit.setText(detailList.get(0).getNotes());


        // In mode "0" the first cached detail is overwritten with the project and task read from
        // "config", and then saved. Other modes keep the cached values.
        if (TextUtils.equals("0", editMode2)) {
            detailList.get(0).setProjdesc(projectDesc);
            detailList.get(0).setProj(projectCode);
            detailList.get(0).setFmtproj(formattedProject);
            detailList.get(0).setTask(taskCode);
            PermissionUtils.saveList(this, (ArrayList<TimeSheetDetail>) detailList, CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
        }

        Map<
                String,
                String> tsSetting = CookieUtil.getTwoValues(this,
                CookieUtil.LoginKeys.loginKey,
                CookieUtil.LoginKeys.tokenKey,
                CookieUtil.LoginKeys.docEmpKey, 4);

        // This copies the docEmpKey value from the login preferences into the time format
        // preferences. It sits before the mode "0" return, so it runs on every open.
        CookieUtil.putValue(this, CookieUtil.TimesheetTimeKeys.tsTmFormatNameKey
                , CookieUtil.TimesheetTimeKeys.tsNameKey, tsSetting.get(CookieUtil.LoginKeys.docEmpKey));
        // Mode "0" returns here, before any clock display. The detail cache has already been
        // seeded above, and the tsNameKey value has already been written, so both of those steps
        // happen in every mode.
        if (TextUtils.equals(editMode2, "0")) {
            return;
        }
        Log.i("tag", "CookiTool.readCooki==ssss" + CookieUtil.getPreferenceValue(this, CookieUtil.TimesheetTimeKeys.tsTmFormatNameKey, CookieUtil.TimesheetTimeKeys.tsNameKey, 4));


        String startTimeString = CookieUtil.getPreferenceValue(this, CookieUtil.TimesheetTimeKeys.prefFileName,
                CookieUtil.TimesheetTimeKeys.startTimeKey, 4);
        // Precondition: whenever editMode2 is not "0", a start time in milliseconds must be stored
        // under startTimeKey. Long.parseLong throws NumberFormatException on an empty or
        // non-numeric value, so the screen relies on that value having been saved first.
        startTimeMillis = Long.parseLong(startTimeString);
        String String_time = CommonUtils.formatTime(startTimeMillis, "2");
        clockStartText.setText(String_time);
        clockStartText.setVisibility(View.VISIBLE);
        if (getIntent() != null) {
            String hideOpt = parameer1.get("isAdded") == null ? "" : parameer1.get("isAdded");
            hideOptionalFlag = hideOpt;
            // An "isAdded" value of "1" stops here, after only the start time has been shown. The
            // timer is not started, setClockMode is not called, and the end time and hours stay
            // untouched.
            if (TextUtils.equals("1", hideOpt)) {
                return;
            }
        }
        // Mode "1" keeps the clock running from the stored start time and skips the end time and
        // hours setup used by mode "2".
        if (TextUtils.equals(editMode2, "1")) {
            startTimer();
            setClockMode("1");
            return;
        }
        if (TextUtils.equals(editMode2, "2")) {
            // Mode "2" shows the start and end time fields. The hours row is shown only when its
            // show flag is exactly "1", and any other value leaves its visibility as it was.
            startTimeLayout.setVisibility(View.VISIBLE);
            if (TextUtils.equals("1", hoursPermission.getShow())) {
                hoursLayout.setVisibility(View.VISIBLE);
            }
            // In mode "2" the end time must be stored as well. Both stored strings are parsed
            // again below, once for each display format ("2" for the clock row, "3" for the start
            // and end fields).
            String endTimeString = CookieUtil.getPreferenceValue(this, CookieUtil.TimesheetTimeKeys.endTimePrefFileName,
                    CookieUtil.TimesheetTimeKeys.endTimeKey, 4);
            String endTime = CommonUtils.formatTime(Long.parseLong(endTimeString), "2");
            clockEndText.setText(endTime);
            clockEndText.setVisibility(View.VISIBLE);
            String startTime2 = CommonUtils.formatTime(Long.parseLong(startTimeString), "3");
            startTimeText.setText(startTime2);
            String endTime2 = CommonUtils.formatTime(Long.parseLong(endTimeString), "3");
            endTimeText.setText(endTime2);

            setClockMode("2");
            // The arguments go in the order end, then start. The next line reads elapsedMillis, so
            // this call has to come first.
            showTimeDifference(Long.parseLong(endTimeString), Long.parseLong(startTimeString), "1");
            // The hours value is a string that is parsed back into a double and then formatted
            // again. A value that Double.parseDouble cannot read throws at this point.
            double temp = Double.parseDouble(formatMillisAsHours(elapsedMillis));
            String dataStr = CommonUtils.formatNumber(this, temp, 3, true);
            // 小数点的格式化
            if (workTimeEdit.hasFocus()) {
                dataStr = CommonUtils.cutNumberString(this, dataStr, true);
                workTimeEdit.setText(dataStr);
            } else {
                workTimeEdit.setText(dataStr);
            }
        }
    }
}
