package com.seltenex.rm2022101.ts;

import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.dorrafen.psa.activity.general.PhaseSearchActivity;
import com.dorrafen.psa.activity.general.TaskSearchActivity;
import com.seltenex.activity.expense.OptionalfieldsModel;
import com.seltenex.customkeyboard.BaseCustomKeyboard;
import com.seltenex.customkeyboard.CustomKeyboardManager;
import com.seltenex.model.ApproveTimesheet_Summary_ParseData;
import com.seltenex.model.TimeSheetDetail;
import com.seltenex.permission.model.FieldPermission;
import com.seltenex.timesheet.activity.CategoryMainListActivity;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.LoadingDialog;
import com.seltenex.tool.PermissionUtils;
import com.seltenex.tool.PublicAccessoryUtils;
import com.seltenex.tool.helper.ToolHelper;
import com.seltenex.tool.launcher.ActivityLauncher;
import com.seltenex.tool.optionalfield.view.OptionalFieldView;
import com.seltenex.version.utils.RequestSender;
import com.seltenex.view.base.BaseActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.json.JSONArray;

/**
 * Timesheet编辑页面（新增/编辑/批准查看）
 */
public class TimeSheetActivity2_2022101 extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {

    /*project*/
    protected LinearLayout projectLayout;
    protected boolean editable;
    protected FieldPermission headerPermission;
    protected LinearLayout phaseLayout;
    protected LinearLayout wbsLayout;
    /*amount*/
    protected LinearLayout amountLayout;
    protected TextView billableText;
    /*task*/
    protected LinearLayout taskLayout;
    protected ImageView roleSearchIcon;
    /*category*/
    protected LinearLayout categoryLayout;
    protected TextView docDescView;
    protected TextView clockRangeText;
    protected String roleCode;
    protected LinearLayout paycodeLayout;
    protected String roleDesc;
    protected LinearLayout clockInfoLayout;
    protected FieldPermission optionalPermission;
    protected String billableCode;
    protected TextView startTimeText; // 编辑开始时间
    protected String categoryCode;
    protected TextView endTimeText; // 编辑结束时间
    protected LinearLayout clockLayout;
    private ImageView addImage;
    private ImageView clockOutIcon;
    private String selectedValue;
    private ImageView paycodeIcon;
    private ImageView clearImage;
    private TextView clockInText;
    private TextView clockOutText;
    private BaseCustomKeyboard keyboard;
    private TextView hourCountText; //hour时间text
    private CustomKeyboardManager keyboardHelper;
    private TextView minuteCountText; // minute时间text
    protected RequestSender httpRequester;
    private TextView secondCountText; // second时间text
    private String pageType;
    private Timer timer;
    /*自定义*/
    private LinearLayout customLayout;
    protected LinearLayout clockDetailLayout;
    private LinearLayout clockRangeLayout;
    private TextView customText;
    protected LinearLayout optionalLayout;
    private EditText customEdit;
    long elapsedMillis;
    protected ImageView attachImage;
    private String customCode;
    private String customDesc;
    private String customFlag;
    /**已经开始clock id*/
    private String clockId;
    private String clockIn;
    protected String divisionCode;
    private String docId;
    private String clockOut;
    protected String regionCode;
    private boolean isLoaded;
    protected String departmentCode;
    protected OptionalFieldView optionalFieldView;
    protected String costCenterCode;
    protected String jobCode;
    private long startTimeMillis2;
    protected TextView divisionText;
    private List<TimeSheetDetail> detailList;
    protected TextView regionText;
    protected TextView departmentText;
    private String clockDate;
    private ImageView clockCompleteIcon;
    protected TextView costCenterText;
    private String currentDate;
    protected TextView jobText;
    protected EditText notes1Edit; //notes1 edit
    protected String decimalSeparator;
    private String hideClockFlag;
    protected String mandatoryFlag;
    protected FieldPermission fieldPermission;
    protected LinearLayout billableLayout;
    protected View contentView;
    protected ToolHelper toolHelper;
    protected LinearLayout bottomButtonLayout;
    protected PublicAccessoryUtils accessoryUtils;
    protected EditText roleEdit; //role edit text
    protected EditText workTimeEdit; // 工作时长
    protected EditText notesEdit; // 说明
    protected String displayDate = null; // 记录日期
    private String reqId = "";
    protected String projectCode = "";
    protected String phaseCodeValue = "";
    protected String formattedProject = "";
    private String wbsCode = "";
    private String taskCode = "";
    private String baseUrl = null;
    private String photoType = "0";
    private String photoId = "";
    /**
     * Begin and end times default to 8 zero digits, the same shape that recordClockOut produces.
     */
    private String beginTime = "00000000";
    private String endTime = "00000000";
    private String workTime = "";
    private String actualTime = "";
    private TimeSheetDetail timeSheetDetail = null;
    private boolean isCreateNew = true;
    private String status = "";
    private String approverCode = "";
    private boolean fromToDoList = false;
    private LoadingDialog docDescDialog = null;
    private String appGroupCodeValue = "";
    private boolean isContract = false;
    protected List<OptionalfieldsModel> optionalFields = new ArrayList<>();
    private String lastValue = "";
    protected int fromType = 0;
    protected String photoPath = "";
    protected String photoUrl = "";
    private String actualDisplay = "";
    protected int categoryRequestCode = 100;
    private String paycode = "";
    private String overtimeFlag = "0";
    private String clockInfoUrl = "/app/ts/findclockinfo";
    private String clockStatus = "0";
    private boolean clockEnabled = true;
    /**
     * This has two upload slots, and slot 1 is the photo file.
     */
    Pair<String, File>[] attachments = new Pair[2];
    String defaultTime = "00000000";

    /*显示clock in/out 时间*/
    private void showClockValues() {
        if (clockEnabled) {
            clockId = timeSheetDetail.getClockid() == null ? "" : timeSheetDetail.getClockid();
            clockIn = timeSheetDetail.getClockin() == null ? "0" : timeSheetDetail.getClockin();
            clockOut = timeSheetDetail.getClockout() == null ? "0" : timeSheetDetail.getClockout();
            // clockIn and clockOut are read as hhmmss digit strings, so "093015" shows as
            // "09:30:15".
            clockInText.setText(clockIn.substring(0, 2) + ":" + clockIn.substring(2, 4) + ":" + clockIn.substring(4, 6));
            clockOutText.setText(clockOut.substring(0, 2) + ":" + clockOut.substring(2, 4) + ":" + clockOut.substring(4, 6));
            // The clock row appears once either value differs from "0", but hideClockFlag "1"
            // hides it again.
            if (!TextUtils.equals("0", clockIn) || !TextUtils.equals("0", clockOut)) {
                clockLayout.setVisibility(View.VISIBLE);
                addImage.setVisibility(View.GONE);
                clockOutIcon.setVisibility(View.GONE);
                clockCompleteIcon.setVisibility(View.VISIBLE);
                if (TextUtils.equals("1", hideClockFlag)) {
                    clockLayout.setVisibility(View.GONE);
                }
            } else {
                clockLayout.setVisibility(View.GONE);
            }
            if (TextUtils.equals("1", headerPermission.getShow())) {
                clockDetailLayout.setVisibility(View.VISIBLE);
            }
            clockInfoLayout.setVisibility(View.VISIBLE);
        } else {
            // With clocking disabled, the clockIn and clockOut fields are used as they stand and
            // shown only to the minute, as "hh:mm ~ hh:mm".
            clockRangeLayout.setVisibility(View.VISIBLE);
            clockRangeText.setText(clockIn.substring(0, 2) + ":" + clockIn.substring(2, 4) + " ~ " + clockOut.substring(0, 2) + ":"
                    + clockOut.substring(2, 4));
            // workTime must parse as a double. It is shown with 3 decimals to match the 3-decimal
            // limit in formatRowValue.
            String workTimeValue = CommonUtils.formatNumber(this, Double.parseDouble(workTime), 3, true);
            // While the field has focus and the record is still editable (not opened from the
            // to-do list, or status "0" or "4"), the number is cut back to its plain form for
            // typing.
            if (workTimeEdit.hasFocus() && (!fromToDoList || status.equals("0") || status.equals("4"))) {
                workTimeValue = CommonUtils.cutNumberString(this, workTimeValue, true);
            }
            workTimeEdit.setText(workTimeValue);
        }
    }

    /*formate amount*/
    private void formatAmountField(EditText et, String newValue, boolean isSelect, boolean flag) {
        String numValue = "";
        String signValue = "";
        boolean def = false;
        if (et.getText().toString().contains("-")) {
            def = true;
        }

        // The minus sign is taken off before any number work and put back at the end, so
        // formatting only ever sees the magnitude.
        String orgNum = et.getText().toString().replaceAll("-", "");

        // On focus, show the plain number with everything selected so the next keystroke replaces
        // it. No decimal formatting is done here.
        if (isSelect) {
            numValue = CommonUtils.cutNumberString(this, orgNum, true);
            signValue = def ? "-" + numValue : numValue;
            et.setText(signValue);
            et.selectAll();
            et.setSelectAllOnFocus(true);
            return;
        }
        // An empty field formats as zero instead of failing in Double.parseDouble.
        String validValue = (TextUtils.isEmpty(orgNum) ? "0" : orgNum);
        numValue = CommonUtils.cutNumberString(this, validValue, true);
        // Double.parseDouble accepts only "." as the decimal mark, so a "," separator is swapped
        // first. For example "-7,5" becomes "7.5", is formatted to newValue decimals, and then
        // gets "-" back.
        if (",".equals(decimalSeparator)) {
            numValue = numValue.replaceAll(",", ".");
        }
        // newValue is the number of decimal places as a string, for example "3".
        String str = CommonUtils.formatNumber(TimeSheetActivity2_2022101.this, Double.parseDouble(numValue), Integer.parseInt(newValue), flag ? true : false);
        signValue = def ? "-" + str : str;
        et.setText(signValue);
    }

    private void setListeners() {
        addImage.setOnClickListener(this);
        clockOutIcon.setOnClickListener(this);
        clearImage.setOnClickListener(this);
        projectLayout.setOnClickListener(this);
        phaseLayout.setOnClickListener(this);
        wbsLayout.setOnClickListener(this);
        categoryLayout.setOnClickListener(this);
        taskLayout.setOnClickListener(this);
        startTimeText.setOnClickListener(this);
        endTimeText.setOnClickListener(this);
        amountLayout.setOnClickListener(this);
        paycodeLayout.setOnClickListener(this);
        paycodeIcon.setOnClickListener(this);
        customLayout.setOnClickListener(this);
        attachImage.setOnClickListener(this);
        customEdit.setOnFocusChangeListener(this);
        customEdit.addTextChangedListener(customTextWatcher);
        divisionText.setOnClickListener(this);
        regionText.setOnClickListener(this);
        departmentText.setOnClickListener(this);
        costCenterText.setOnClickListener(this);
        jobText.setOnClickListener(this);
        roleSearchIcon.setOnClickListener(this);
        billableText.setOnClickListener(this);
    }

    private void showOptionalFields() {
        if (optionalFields != null && optionalFields.size() > 0 && optionalPermission.getShow().equals("1")) {
            optionalLayout.setVisibility(View.VISIBLE);
            optionalFieldView.setVisibility(View.VISIBLE);
            optionalFieldView.setIsOtherChange(keyboardHelper);
            optionalFieldView.setOptionalFields(optionalFields, editable);
        } else {
            optionalFieldView.setVisibility(View.GONE);
            optionalLayout.setVisibility(View.GONE);
        }
    }

    /*拆分时间为时、分、秒*/
    private void fillHourFields(String time) {
        // A zero time means none was recorded, so the existing hour, minute and second texts are
        // left alone.
        if (Integer.parseInt(time) <= 0) {
            return;
        }
        // A positive time is split as hhmmss, so "013045" gives 01, 30 and 45. It must have at
        // least 6 characters.
        hourCountText.setText(time.substring(0, 2));
        minuteCountText.setText(time.substring(2, 4));
        secondCountText.setText(time.substring(4, 6));
    }

    private void setupDetailMode() {
        if (!isCreateNew) {
            refreshEditState();
        } else {
            bottomButtonLayout.setVisibility(View.GONE);
            updateViewsByStatus();
            initOptionalFields();
            accessoryUtils.initPhoto(photoPath, actualDisplay, photoType, true);
        }
    }

    private LinkedHashMap buildSaveParams() {
        // Optional fields are read from the view only when the model list is non-empty. Otherwise
        // "[]" is sent further down.
        JSONArray optionalArray = optionalFields != null && optionalFields.size() != 0 ? optionalFieldView.getOPtionalFieldDetailDate() : null;
        LinkedHashMap params = new LinkedHashMap<>();
        params.put("docemp", CookieUtil.getFourValues(TimeSheetActivity2_2022101.this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, CookieUtil.LoginKeys.tmFormatKey, null, 4).get("docemp"));
        params.put("date", displayDate);
        params.put("reqid", reqId);
        params.put("proj", projectCode);
        params.put("fmtproj", formattedProject);
        params.put("phase", phaseCodeValue);
        // An empty WBS falls back to the phase code. This also overwrites the wbsCode field, so
        // later task searches send the phase as wbs.
        if (TextUtils.isEmpty(wbsCode)) {
            wbsCode = phaseCodeValue;
        }
        params.put("wbs", wbsCode);
        params.put("task", taskCode);
        params.put("btime", beginTime);
        params.put("etime", endTime);
        params.put("category", categoryCode);
        params.put("paycode", paycode);
        // When customFlag is not "1" and the text matches neither the chosen code nor its
        // description, the typed text is sent as the custom code.
        if (!"1".equals(customFlag)
                && !customCode.equals(customEdit.getText().toString())
                && !customDesc.equals(customEdit.getText().toString())) {
            customCode = customEdit.getText().toString();
        }
        params.put("custom", customCode);
        // worktime is sent without display formatting and always with "." as the decimal mark.
        String workTimeValue = CommonUtils.cutNumberString(this, workTimeEdit.getText().toString(), true);
        params.put("worktime", ",".equals(decimalSeparator) ? workTimeValue.replaceAll(",", ".") : workTimeValue);
        params.put("actualtime", actualTime);
        params.put("notes", notesEdit.getText().toString());
        params.put("clockid", clockId);

        if (clockEnabled) {
            String clockInValue = clockInText.getText().toString();
            String clockOutValue = clockOutText.getText().toString();
            // Status "2" means the clock-out is done. This branch also shows the clock rows again
            // as a side effect of building the params.
            if (TextUtils.equals("2", clockStatus)) {
                clockLayout.setVisibility(View.VISIBLE);
                if (TextUtils.equals("1", headerPermission.getShow())) {
                    clockDetailLayout.setVisibility(View.VISIBLE);
                }
                clockInfoLayout.setVisibility(View.VISIBLE);
                // The display text "hh:mm:ss" is turned back into digits with "00" added, so
                // "09:30:15" becomes "09301500".
                params.put("clockin", clockInValue.substring(0, 2) + clockInValue.substring(3, 5) + clockInValue.substring(6, 8) + "00");
                params.put("clockout", clockOutValue.substring(0, 2) + clockOutValue.substring(3, 5) + clockOutValue.substring(6, 8) + "00");
            } else if (!TextUtils.equals(clockDate, currentDate) || TextUtils.equals("0", clockInValue)) {
                params.put("clockin", "0");
                params.put("clockout", "0");
            } else {
                params.put("clockin", clockInValue.substring(0, 2) + clockInValue.substring(3, 5) + clockInValue.substring(6, 8) + "00");
                params.put("clockout", clockOutValue.substring(0, 2) + clockOutValue.substring(3, 5) + clockOutValue.substring(6, 8) + "00");
            }
        } else {
            // With clocking disabled, the raw values loaded in showClockValues are sent unchanged.
            params.put("clockin", clockIn);
            params.put("clockout", clockOut);
        }

        photoType = accessoryUtils.getPhotoStatus();
        if (TextUtils.isEmpty(photoType)) {
            photoType = "0";
        }
        File photo = accessoryUtils.getFile();
        try {
            // A photo id is only sent while a photo is displayed, so a removed photo goes out with
            // an empty id.
            if (TextUtils.isEmpty(actualDisplay)) {
                params.put("photoid", "");
            } else {
                params.put("photoid", photoId);
            }
            if (photo != null) {
                // Slot 1 of the two attachment slots holds the photo. It is only overwritten when
                // a new file exists.
                attachments[1] = new Pair<>("photo", photo);
            }
            params.put("photostatus", photoType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("nextapp", approverCode);
        if (TextUtils.isEmpty(docId)) {
            params.put("docid", "");
        } else {
            params.put("docid", docId);
        }
        params.put("optionalfields", (optionalArray == null ? new JSONArray() : optionalArray).toString());
        params.put("overtimeopt", overtimeFlag);
        params.put("notes1", notes1Edit.getText().toString());
        params.put("divisioncode", divisionCode == null ? "" : divisionCode);
        params.put("regioncode", regionCode == null ? "" : regionCode);
        params.put("departmentcode", departmentCode == null ? "" : departmentCode);
        params.put("costcentercode", costCenterCode == null ? "" : costCenterCode);
        params.put("jobcode", jobCode == null ? "" : jobCode);
        params.put("billablecode", billableCode == null ? "" : billableCode);

        // A role picked from search is shown as "[code] desc", for example "[R1] Lead". If the
        // text matches neither form, the typed text is sent as both code and description.
        String tempRole = "[" + roleCode + "] " + roleDesc;
        if (!TextUtils.equals(roleCode, roleEdit.getText().toString())
                && !TextUtils.equals(tempRole, roleEdit.getText().toString())) {
            params.put("rolecode", roleEdit.getText().toString());
            params.put("roledesc", roleEdit.getText().toString());
        } else {
            params.put("rolecode", roleCode == null ? "" : roleCode);
            params.put("roledesc", roleDesc == null ? "" : roleDesc);
        }
        return params;
    }

    private LinkedHashMap buildDocParams() {
        LinkedHashMap approveParams = new LinkedHashMap<>();
        CookieUtil.getFourValues(TimeSheetActivity2_2022101.this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, CookieUtil.LoginKeys.tmFormatKey, null, 4);
        try {
            approveParams.put("docid", docId);
            JSONArray jsonArray = new JSONArray();
            // reqids is a JSON array holding the single current request, for example reqId "12"
            // gives ["12"].
            jsonArray.put(reqId);
            approveParams.put("reqids", jsonArray.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return approveParams;
    }

    /*处理 approve params*/
    private LinkedHashMap buildApproveParams(String message) {
        LinkedHashMap approveParams = new LinkedHashMap<>();
        Map loginValues = CookieUtil.getTwoValues(TimeSheetActivity2_2022101.this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, 4);
        String entity = CookieUtil.getPreferenceValue(TimeSheetActivity2_2022101.this, CookieUtil.EntityKeys.entityKey, CookieUtil.EntityKeys.entityKey, 4);
        try {
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(reqId);
            approveParams.put("reqids", jsonArray.toString());
            approveParams.put("entity", entity);
            approveParams.put("token", loginValues.get("token"));
            // nextapp is left out entirely when no approver is chosen.
            if (!TextUtils.isEmpty(approverCode)) {
                approveParams.put("nextapp", approverCode);
            }
            approveParams.put("memo", message);
            approveParams.put("appgroupcode", appGroupCodeValue);
            return approveParams;
        } catch (Exception e) {
            e.printStackTrace();
            // A null result means the params could not be built, and callers must check for it.
            return null;
        }
    }

    /*buildrejectparames*/
    private LinkedHashMap buildRejectParams(String nextApp) {
        Map value = CookieUtil.getTwoValues(TimeSheetActivity2_2022101.this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, 4);
        LinkedHashMap rejectParams = new LinkedHashMap<>();
        try {
            JSONArray jsonArray = new JSONArray();
            String reqIds;
            // An empty reqId is sent as an empty string rather than as an empty JSON array.
            if (!TextUtils.isEmpty(reqId)) {
                jsonArray.put(reqId);
                reqIds = jsonArray.toString();
            } else {
                reqIds = reqId;
            }
            rejectParams.put("reqids", reqIds);
            if (!TextUtils.isEmpty(nextApp)) {
                rejectParams.put("nextapp", nextApp);
            }
            rejectParams.put("docemp", value.get("docemp"));
            return rejectParams;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 请求详情数据
     */
    private void requestDetail(String reqId, String docEmp, String docId) {
        // The base URL is read from preferences once and then reused for later detail requests.
        if (baseUrl == null) {
            baseUrl = CookieUtil.getPreferenceValue(this, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey, 4);
        }
        String entity = CookieUtil.getPreferenceValue(this, CookieUtil.EntityKeys.entityKey, CookieUtil.EntityKeys.entityKey, 4);
        String token = CookieUtil.getPreferenceValue(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, 4);
        try {
            // Every query value is URL-encoded so that reserved characters in the token or ids
            // cannot split the query. UTF-8 is a charset every Java runtime must support.
            String url = baseUrl + "/app/ts/detail?token="
                    + URLEncoder.encode(token, "utf-8")
                    + "&docemp=" + URLEncoder.encode(docEmp, "utf-8")
                    + "&entity=" + URLEncoder.encode(entity, "utf-8")
                    + "&reqid=" + URLEncoder.encode(reqId, "utf-8")
                    + "&docid=" + URLEncoder.encode(docId, "utf-8");
            httpRequester.request(this, url, handler);
        } catch (UnsupportedEncodingException e) {
        }
    }

    private void openPhaseSearch() {
        // The debounce check keeps a double tap from opening two search screens.
        if (CommonUtils.isDebounceElapsed()) {
            Intent intent = new Intent(this, PhaseSearchActivity.class);
            intent.putExtra("UriType", "ts_phase");
            intent.putExtra("proj", projectCode);
            intent.putExtra("isContract", isContract);
            intent.putExtra("phase_sign", phaseCodeValue);
            // Result code 834 marks a phase pick. Project uses 833, task uses 835 and category
            // uses categoryRequestCode, and the result handling must use the same numbers.
            startActivityForResult(intent, 834);
        }
    }

    private void openProjectSearch() {
        if (CommonUtils.isDebounceElapsed()) {
            // The typed custom text is committed with the same rule used when saving, so the
            // project search sees what the user entered.
            if (!"1".equals(customFlag)
                    && !customCode.equals(customEdit.getText().toString())
                    && !customDesc.equals(customEdit.getText().toString())) {
                customCode = customEdit.getText().toString();
            }
            Map<String, String> projParams = new HashMap<>();
            projParams.put("UriType", "ts");
            projParams.put("isContract", isContract ? "1" : "0");
            projParams.put("proj_sign", projectCode);
            projParams.put("custom", customCode);
            ActivityLauncher.getInstance().startActivityForResult(
                    TimeSheetActivity2_2022101.this,
                    ".general.ProjectSearchActivity",
                    "com.dorrafen.psa.activity.general.ProjectSearchActivity",
                    projParams,
                    833
            );
        }
    }

    /**
     * open the task search page
     */
    private void openTaskSearch() {
        if (CommonUtils.isDebounceElapsed()) {
            Intent intent = new Intent(this, TaskSearchActivity.class);
            intent.putExtra("UriType", "ts_task");
            intent.putExtra("proj", projectCode);
            intent.putExtra("phase", phaseCodeValue);
            intent.putExtra("wbs", wbsCode);
            intent.putExtra("task_sign", taskCode);
            startActivityForResult(intent, 835);
        }
    }

    /**
     * 打开category search
     */
    private void openCategorySearch() {
        Intent intent = new Intent(this, CategoryMainListActivity.class);
        intent.putExtra("proj", phaseCodeValue);
        intent.putExtra("contract", projectCode);
        intent.putExtra("categroy", categoryCode);
        startActivityForResult(intent, categoryRequestCode);
    }

    /**
     * This is synchronized and checks isShowing, so a second call or a call after the dialog has
     * closed does nothing.
     */
    private synchronized void dismissDialog() {
        if (docDescDialog != null && docDescDialog.isShowing()) {
            docDescDialog.dismiss();
        }
    }

    private void formatRowValue(EditText et, boolean foucs) {
        // worktime
        if (workTimeEdit.getId() == et.getId()) {
            keyboard.setMaxDecimals("3");
            formatAmountField(workTimeEdit, "3", foucs, true);
        }
    }

    @Override
    protected boolean needRegisterReceiver() {
        return true;
    }

    @Override
    protected void registerFilters(IntentFilter paramIntentFilter) {
        paramIntentFilter.addAction("approve_timesheet_timestprojActivity");
    }

    public void updateClockButtons(String status) {
        // Status "1" means clocked in, so only the clock-out button is offered.
        if (TextUtils.equals("1", status)) {
            addImage.setVisibility(View.GONE);
            clockOutIcon.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals("2", status)) {
            addImage.setVisibility(View.GONE);
            clockOutIcon.setVisibility(View.GONE);
            clockCompleteIcon.setVisibility(View.VISIBLE);
            return;
        } else if (!TextUtils.equals("3", status)) {
            return;
        } else {
            // Status "3" shows the start button again.
            addImage.setVisibility(View.VISIBLE);
            clockOutIcon.setVisibility(View.GONE);
        }
        clockCompleteIcon.setVisibility(View.GONE);
    }

    /**
     * 请求默认值
     */
    public void requestDefaultValues() {
        ApproveTimesheet_Summary_ParseData instance = ApproveTimesheet_Summary_ParseData.getInstance();
        String url = CookieUtil.getPreferenceValue(TimeSheetActivity2_2022101.this, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey, 4);
        String entityValue = CookieUtil.getPreferenceValue(TimeSheetActivity2_2022101.this, CookieUtil.EntityKeys.entityKey, CookieUtil.EntityKeys.entityKey, 4);
        Map keyLo = CookieUtil.getTwoValues(TimeSheetActivity2_2022101.this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, 4);
        try {
            // Default values are fetched as one page of at most 100 rows, starting at row 0.
            url = url + "/app/ts/finddefvalues?token="
                    + URLEncoder.encode((String) keyLo.get("token"), "utf-8")
                    + "&docemp=" + URLEncoder.encode((String) keyLo.get("docemp"), "utf-8")
                    + "&entity=" + URLEncoder.encode(entityValue, "utf-8")
                    + "&proj=" + projectCode
                    + "&phase=" + phaseCodeValue
                    + "&wbs=" + wbsCode
                    + "&from=" + fromType
                    + "&start=0&limit=100";
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        instance.getPhase_Wbs_Task(handler, url, TimeSheetActivity2_2022101.this);
    }

    public void recordClockOut() {
        // This only acts while a timer is running, so a second tap after clock-out does nothing.
        if (timer != null) {
            // The clocked-out status "2" is saved before the timer stops, so the stored state is
            // already final when it is read back.
            CookieUtil.putValue(TimeSheetActivity2_2022101.this, CookieUtil.TimesheetTimeKeys.codeTimeStatusNameKey, CookieUtil.TimesheetTimeKeys.codeTimeStatusKey, "2");
            stopTimer();

            long currentTimeMillis = System.currentTimeMillis();
            String clockOutTime = CommonUtils.formatTime(currentTimeMillis, "2");
            // The clock-out moment is saved in milliseconds, next to the stored start time.
            CookieUtil.putValue(TimeSheetActivity2_2022101.this, CookieUtil.TimesheetTimeKeys.tsEndTimeKey, CookieUtil.TimesheetTimeKeys.startTimeAltKey, currentTimeMillis + "");

            clockOutText.setText(clockOutTime);
            clockOutText.setVisibility(View.VISIBLE);

            // Times are formatted with pattern "5" and padded with "0000", giving the same 8-digit
            // shape as the "00000000" defaults.
            beginTime = CommonUtils.formatTime(startTimeMillis2, "5") + "0000";
            endTime = CommonUtils.formatTime(currentTimeMillis, "5") + "0000";
            // actualTime is defaultTime with "00" added.
            actualTime = defaultTime + "00";
            // Work time comes from the elapsed milliseconds, not from the difference between the
            // begin and end text.
            workTime = formatMillisAsHours(elapsedMillis);
            updateClockButtons("2");

            if (TextUtils.equals("1", headerPermission.getShow())) {
                clockDetailLayout.setVisibility(View.VISIBLE);
            }
            clockInfoLayout.setVisibility(View.VISIBLE);

            startTimeText.setText(CommonUtils.formatTime(startTimeMillis2, "3"));
            endTimeText.setText(CommonUtils.formatTime(currentTimeMillis, "3"));
            workTimeEdit.setText(workTime);

            if (clockEnabled) {
                // The first cached detail holds the running clock entry, so detailList must not be
                // empty here. The updated list is then saved back to the timesheet cache.
                detailList.get(0).setWorktime(workTime);
                detailList.get(0).setBtime(beginTime);
                detailList.get(0).setEtime(endTime);
                detailList.get(0).setActualtime(actualTime);
                PermissionUtils.saveList(this, (ArrayList<TimeSheetDetail>) detailList, CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
            }
        }
    }
}
