package com.seltenex.rm2021.ts;

import android.app.Dialog;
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
import com.seltenex.tool.ButtonHelper;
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
 * Timesheet entry screen for one request, covering the clock-in/clock-out timer, the
 * project/phase/WBS/task/category pickers, work time entry and the parameter maps for save,
 * cancel, submit and recall. It handles its own clicks and focus changes.
 */
public class TimeSheetActivity2_2021 extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {

    protected LinearLayout clockOutLayout;
    protected boolean editing;
    protected FieldPermission clockPermission;
    protected LinearLayout projectLayout;
    protected LinearLayout phaseLayout;
    protected LinearLayout categoryLayout;
    protected TextView billableText;
    protected LinearLayout wbsLayout;
    protected ImageView attachImageView;
    protected LinearLayout taskLayout;
    protected TextView categoryText;
    protected String roleCode;
    protected LinearLayout breakLayout;
    protected TextView clockRangeText;
    protected String roleDesc;
    protected LinearLayout detailLayout;
    protected FieldPermission detailPermission;
    protected String billableCode;
    protected TextView beginTimeText;
    protected String categoryCode;
    protected TextView endTimeText;
    protected LinearLayout breakLayout2;
    private ImageView startIcon;
    private ImageView stopIcon;
    private String clockInSource;
    private ImageView paycodeIcon;
    private ImageView deleteIcon;
    private TextView clockInText;
    private TextView clockOutText;
    private BaseCustomKeyboard alphanumericKeyboard;
    private TextView hourCountView;
    private CustomKeyboardManager customKeyboard;
    protected RequestSender httpHelper;
    private TextView minuteCountView;
    private TextView restText;
    private String timeValue;
    private Timer refreshTimer;
    private LinearLayout pickerLayout;
    protected LinearLayout amountLayout;
    private LinearLayout attachmentLayout;
    private TextView customText;
    protected LinearLayout extraLayout;
    long elapsedTime;
    private EditText customEdit;
    protected ImageView overtimeSwitch;
    private String customCode;
    private String customDesc;
    private String approvalStatus;
    //fast clock in and out
    private String clockId;
    private String clockInTime;
    protected String divisionCode;
    private String docId;
    private String clockOutTime;
    protected String regionCode;
    private boolean detailLoaded;
    protected String departmentCode;
    protected OptionalFieldView optionalFieldView;
    protected String costCenterCode;
    protected String jobCode;
    private long clockInMillis;
    protected TextView cancelText;
    private List<TimeSheetDetail> detailList;
    protected TextView overtimeView;
    protected TextView amountView;
    private String clockInStatus;
    private ImageView attachmentIcon;
    protected TextView hoursView;
    private String clockOutStatus;
    protected TextView jobCodeView;
    protected EditText notesEdit;
    protected String decimalSeparator;
    private String addedFlag;
    protected String displayFormat;
    protected FieldPermission fieldPermission;
    protected LinearLayout paycodeLayout;
    protected View anchorView;
    protected ButtonHelper menuHelper;
    protected LinearLayout layoutBottomButtons;
    protected PublicAccessoryUtils accessoryUtils;
    protected EditText roleEdit;
    protected EditText workTimeEdit;
    protected EditText notesEdit2;
    protected String date = null;
    private String requestId = "";
    protected String projectCode = "";
    protected String phaseCode = "";
    protected String formattedProject = "";
    private String wbsCode = "";
    private String taskCode = "";
    private String baseUrl = null;
    private String itemMode = "0";
    private String photoId = "";
    private String beginTime2 = "00000000";
    private String endTime2 = "00000000";
    private String workTime = "";
    private String actualTime = "";
    private TimeSheetDetail currentDetail = null;
    private boolean isCreateNew = true;
    private String actionCode = "";
    private String approverCode = "";
    private boolean fromToDoList = false;
    private LoadingDialog dialog = null;
    private String appGroupCode = "";
    private boolean isContract = false;
    protected List<OptionalfieldsModel> optionalFields = new ArrayList<OptionalfieldsModel>();
    private String memoText = "";
    protected int fromCode = 0;
    protected String accessoryId = "";
    protected String accessoryName = "";
    private String accessoryFlag = "";
    protected int categoryRequestCode = 100;
    private String paycodeCode = "";
    private String overtimeOption = "0";
    private String clockInfoPath = "/app/ts/findclockinfo";
    private String editableFlag = "0";
    private boolean clockEnabled = true;
    /**
     * Upload slots. buildSaveParams writes only index 1, keyed "photo". A save without a file
     * leaves any earlier pair in that slot.
     */
    Pair<String, File>[] uploadFiles = new Pair[2];
    String defaultTime = "00000000";

    /**
     * With clockEnabled, clock values are digit strings read as HHMMSS and shown as HH:MM:SS. For
     * example, "083015" becomes "08:30:15". Otherwise the range shows only HH:MM ~ HH:MM.
     */
    private void refreshClockViews() {
        if (clockEnabled) {
            clockId = currentDetail.getClockid() == null ? "" : currentDetail.getClockid();
            clockInTime = currentDetail.getClockin() == null ? "0" : currentDetail.getClockin();
            clockOutTime = currentDetail.getClockout() == null ? "0" : currentDetail.getClockout();
            clockInText.setText(clockInTime.substring(0, 2) + ":" + clockInTime.substring(2, 4) + ":" + clockInTime.substring(4, 6));
            clockOutText.setText(clockOutTime.substring(0, 2) + ":" + clockOutTime.substring(2, 4) + ":" + clockOutTime.substring(4, 6));
            // Any non-"0" clock time means a clock cycle exists. The start and stop icons then
            // give way to the attachment icon, and addedFlag "1" hides the break row again.
            if (!TextUtils.equals("0", clockInTime) || !TextUtils.equals("0", clockOutTime)) {
                breakLayout2.setVisibility(View.VISIBLE);
                startIcon.setVisibility(View.GONE);
                stopIcon.setVisibility(View.GONE);
                attachmentIcon.setVisibility(View.VISIBLE);
                if (TextUtils.equals("1", addedFlag)) breakLayout2.setVisibility(View.GONE);
            } else breakLayout2.setVisibility(View.GONE);
            if (TextUtils.equals("1", clockPermission.getShow())) {
                amountLayout.setVisibility(View.VISIBLE);
            }
            detailLayout.setVisibility(View.VISIBLE);
        } else {
            attachmentLayout.setVisibility(View.VISIBLE);
            clockRangeText.setText(clockInTime.substring(0, 2) + ":" + clockInTime.substring(2, 4) + " ~ " + clockOutTime.substring(0, 2) + ":" + clockOutTime.substring(2, 4));
            String workTimeStr = CommonUtils.formatNumber(this, Double.parseDouble(workTime), 3, true);
            // && binds tighter than ||, so every case needs workTimeEdit to have focus. While
            // focused, the trimmed number is shown for editing. Otherwise the 3-decimal formatted
            // value is shown.
            if (workTimeEdit.hasFocus() && fromToDoList == false || workTimeEdit.hasFocus() && actionCode.equals("0") || workTimeEdit.hasFocus() && actionCode.equals("4")) {
                workTimeEdit.setText(CommonUtils.cutNumberString(this, workTimeStr, true));
            } else {
                workTimeEdit.setText(workTimeStr);
            }
        }
    }

    /**
     * Every "-" anywhere in the text is removed before formatting, and one is put back in front.
     * For example, "5-" ends as "-5". When selectAll is true (focus gained), the trimmed value is
     * shown and fully selected. When it is false, the value is reformatted to suffixNumStr
     * decimals.
     */
    private void formatNumberField(EditText editTextView, String suffixNumStr, boolean selectAll, boolean add) {
        String value = editTextView.getText().toString();
        boolean isNegative = false;
        if (value.contains("-")) {
            isNegative = true;
            value = value.replaceAll("-", "");
        }
        if (selectAll) {
            value = CommonUtils.cutNumberString(this, value, true);
            if (isNegative) {
                value = "-" + value;
            }
            editTextView.setText(value);
            editTextView.selectAll();
            editTextView.setSelectAllOnFocus(true);
        } else {
            // An empty field counts as zero, so Double.parseDouble never sees "".
            value = TextUtils.isEmpty(value) ? "0" : value;
            value = CommonUtils.cutNumberString(this, value, true);
            // Double.parseDouble accepts only "." as the decimal point, so a comma separator is
            // converted first. For example, "1,5" becomes "1.5".
            if (",".equals(decimalSeparator)) {
                value = value.replaceAll(",", ".");
            }
            value = CommonUtils.formatNumber(this, Double.parseDouble(value), Integer.parseInt(suffixNumStr), add);
            if (isNegative) {
                value = "-" + value;
            }
            editTextView.setText(value);
        }
    }

    /**
     * Every click goes to this activity's onClick, so that method must handle each view registered
     * here.
     */
    private void bindClickListeners() {
        final View.OnClickListener startTimerLis = this;
        startIcon.setOnClickListener(this);
        stopIcon.setOnClickListener(startTimerLis);
        deleteIcon.setOnClickListener(startTimerLis);
        clockOutLayout.setOnClickListener(startTimerLis);
        projectLayout.setOnClickListener(startTimerLis);
        phaseLayout.setOnClickListener(startTimerLis);
        taskLayout.setOnClickListener(startTimerLis);
        wbsLayout.setOnClickListener(startTimerLis);
        beginTimeText.setOnClickListener(startTimerLis);
        endTimeText.setOnClickListener(startTimerLis);
        categoryLayout.setOnClickListener(startTimerLis);
        breakLayout.setOnClickListener(startTimerLis);
        paycodeIcon.setOnClickListener(startTimerLis);
        pickerLayout.setOnClickListener(startTimerLis);
        overtimeSwitch.setOnClickListener(startTimerLis);
        customEdit.setOnFocusChangeListener(this);
        customEdit.addTextChangedListener(projectWatcher);
        cancelText.setOnClickListener(startTimerLis);
        overtimeView.setOnClickListener(startTimerLis);
        amountView.setOnClickListener(startTimerLis);
        hoursView.setOnClickListener(startTimerLis);
        jobCodeView.setOnClickListener(startTimerLis);
        attachImageView.setOnClickListener(startTimerLis);
        billableText.setOnClickListener(startTimerLis);
    }

    /**
     * Optional fields are shown only when at least one exists and detailPermission shows "1".
     * Otherwise extraLayout ends GONE.
     */
    private void updateClockLayout() {
        int extraVisibility;
        if (optionalFields != null && optionalFields.size() > 0 && detailPermission.getShow().equals("1")) {
            extraVisibility = View.VISIBLE;
            extraLayout.setVisibility(View.VISIBLE);
            optionalFieldView.setVisibility(View.VISIBLE);
            optionalFieldView.setIsOtherChange(customKeyboard);
            optionalFieldView.bindOptionalFields(optionalFields, editing);
        } else {
            extraVisibility = View.GONE;
            optionalFieldView.setVisibility(View.GONE);
        }
        extraLayout.setVisibility(extraVisibility);
    }

    /**
     * timeValue must be at least six digits read as HHMMSS. For example, "013045" gives 01, 30 and
     * 45. A value parsing to zero or less leaves the views unchanged. Non-digit text makes
     * parseInt throw.
     */
    private void showTimeParts(String timeValue) {
        if (Integer.parseInt(timeValue) <= 0)
            return;
        hourCountView.setText(timeValue.substring(0, 2));
        minuteCountView.setText(timeValue.substring(2, 4));
        restText.setText(timeValue.substring(4, 6));
    }

    /**
     * Existing records switch to update mode. New records hide the bottom buttons and start the
     * attachment area in its initial state.
     */
    private void bindCustomField() {
        if (!isCreateNew) {
            updateModeUi();
        } else {
            layoutBottomButtons.setVisibility(View.GONE);
            refreshVisibility();
            setupOptionalFields();
            accessoryUtils.initAccessory(accessoryId, accessoryFlag, itemMode, true);
        }
    }

    /**
     * Builds the save request. Keys and their insertion order are kept by the LinkedHashMap.
     */
    private LinkedHashMap buildSaveParams() {
        JSONArray paramsArray = null;
        // Optional-field data is collected only when fields exist. Otherwise "optionalfields" is
        // sent as an empty JSON array "[]".
        if (optionalFields != null && optionalFields.size() != 0) {
            paramsArray = optionalFieldView.getOPtionalFieldDetailDate();
        }
        LinkedHashMap<String, String> threeMaps = new LinkedHashMap<String, String>();
        Map<String, String> twoMap = CookieUtil.getFourValues(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, CookieUtil.LoginKeys.tmFormatKey, null, 4);

        threeMaps.put("docemp", twoMap.get("docemp"));
        threeMaps.put("date", date);
        threeMaps.put("reqid", requestId);
        threeMaps.put("proj", projectCode);
        threeMaps.put("fmtproj", formattedProject);
        threeMaps.put("phase", phaseCode);
        // wbs=phase时，需要传wbs
        if (TextUtils.isEmpty(wbsCode)) {
            wbsCode = phaseCode;
        }
        threeMaps.put("wbs", wbsCode);
        threeMaps.put("task", taskCode);
        threeMaps.put("btime", beginTime2);
        threeMaps.put("etime", endTime2);
        threeMaps.put("category", categoryCode);
        threeMaps.put("paycode", paycodeCode);
        // The stored custom code is kept when approvalStatus is "1" or the field still shows the
        // stored code or description. Any other text is sent as the code. customCode and
        // customDesc must not be null here.
        if ("1".equals(approvalStatus) || customCode.equals(customEdit.getText().toString()) || customDesc.equals(customEdit.getText().toString())) {
        } else {
            customCode = customEdit.getText().toString();
        }
        threeMaps.put("custom", customCode);
        // 改变 worktime
        String workTimeString = workTimeEdit.getText().toString();
        workTimeString = CommonUtils.cutNumberString(this, workTimeString, true);
        if (",".equals(decimalSeparator)) {
            workTimeString = workTimeString.replaceAll(",", ".");
        }
        threeMaps.put("worktime", workTimeString);

        threeMaps.put("actualtime", actualTime);
        threeMaps.put("notes", notesEdit2.getText().toString());
        threeMaps.put("clockid", clockId);
        if (clockEnabled) {
            String clockInValue = clockInText.getText().toString();
            String clockOutValue = clockOutText.getText().toString();
            // The displayed "HH:MM:SS" is packed to HHMMSS plus "00". For example, "08:30:15"
            // becomes "08301500". Times are sent when editableFlag is "2", or when both clock
            // statuses match and clock-in is not "0". Otherwise both are sent as "0".
            if (TextUtils.equals("2", editableFlag)) {
                breakLayout2.setVisibility(View.VISIBLE);
                if (TextUtils.equals("1", clockPermission.getShow())) {
                    amountLayout.setVisibility(View.VISIBLE);
                }
                detailLayout.setVisibility(View.VISIBLE);
                threeMaps.put("clockin", clockInValue.substring(0, 2) + clockInValue.substring(3, 5) + clockInValue.substring(6, 8) + "00");
                threeMaps.put("clockout", clockOutValue.substring(0, 2) + clockOutValue.substring(3, 5) + clockOutValue.substring(6, 8) + "00");
            } else if (TextUtils.equals(clockInStatus, clockOutStatus) && !TextUtils.equals("0", clockInValue)) {
                threeMaps.put("clockin", clockInValue.substring(0, 2) + clockInValue.substring(3, 5) + clockInValue.substring(6, 8) + "00");
                threeMaps.put("clockout", clockOutValue.substring(0, 2) + clockOutValue.substring(3, 5) + clockOutValue.substring(6, 8) + "00");
            } else {
                threeMaps.put("clockin", "0");
                threeMaps.put("clockout", "0");
            }
        } else {
            // Without clockEnabled, the raw values loaded by refreshClockViews are sent unchanged.
            threeMaps.put("clockin", clockInTime);
            threeMaps.put("clockout", clockOutTime);
        }
        itemMode = accessoryUtils.getPhotoStatus();
        // An empty photo status falls back to "0".
        if (TextUtils.isEmpty(itemMode)) {
            itemMode = "0";
        }
        File file = accessoryUtils.getFile();
        try {
            // photoid is sent only when accessoryFlag is set. Otherwise an empty string is sent.
            if (TextUtils.isEmpty(accessoryFlag)) {// or null photoid
                threeMaps.put("photoid", "");
            } else {
                threeMaps.put("photoid", photoId);
            }
            if (file != null) {
                uploadFiles[1] = new Pair<String, File>("photo", file);
            }
            threeMaps.put("photostatus", itemMode);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        threeMaps.put("nextapp", approverCode);
        if (TextUtils.isEmpty(docId)) {
            threeMaps.put("docid", "");
        } else {
            threeMaps.put("docid", docId);
        }
        if (paramsArray == null) {
            paramsArray = new JSONArray();
        }
        threeMaps.put("optionalfields", paramsArray.toString());
        threeMaps.put("overtimeopt", overtimeOption);
        threeMaps.put("notes1", notesEdit.getText().toString());
        // Null org codes are sent as empty strings, so no key is dropped or sent as "null".
        threeMaps.put("divisioncode", divisionCode == null ? "" : divisionCode);
        threeMaps.put("regioncode", regionCode == null ? "" : regionCode);
        threeMaps.put("departmentcode", departmentCode == null ? "" : departmentCode);
        threeMaps.put("costcentercode", costCenterCode == null ? "" : costCenterCode);
        threeMaps.put("jobcode", jobCode == null ? "" : jobCode);
        threeMaps.put("billablecode", billableCode == null ? "" : billableCode);
        // With roleCode "R1" and roleDesc "Lead", showRole is "[R1] Lead". If the field still
        // shows the code or this label, the stored pair is sent. Any other text is sent as both
        // code and description.
        String showRole = "[" + roleCode + "]" + " " + roleDesc;
        if (TextUtils.equals(roleCode, roleEdit.getText().toString()) || TextUtils.equals(showRole, roleEdit.getText().toString())) {
            threeMaps.put("rolecode", roleCode == null ? "" : roleCode);
            threeMaps.put("roledesc", roleDesc == null ? "" : roleDesc);
        } else {
            threeMaps.put("rolecode", roleEdit.getText().toString());
            threeMaps.put("roledesc", roleEdit.getText().toString());
        }
        return threeMaps;
    }

    /**
     * reqids is a one-element JSON array. For example, "abc" becomes ["abc"].
     */
    private LinkedHashMap buildCancelParams() {
        Map<String, String> twoMap = CookieUtil.getFourValues(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, CookieUtil.LoginKeys.tmFormatKey, null, 4);
        LinkedHashMap<String, String> threeMaps = new LinkedHashMap<String, String>();
        try {
            threeMaps.put("docid", docId);
            JSONArray reqids = new JSONArray();
            reqids.put(requestId);
            threeMaps.put("reqids", reqids.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return threeMaps;
    }

    /**
     * nextapp is added only when an approver was chosen. Returns null if building fails.
     */
    private LinkedHashMap buildSubmitParams(String memo) {
        LinkedHashMap<String, String> threeMap = null;
        threeMap = new LinkedHashMap<String, String>();
        Map<String, String> twoMap = CookieUtil.getTwoValues(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, 4);
        String entity = CookieUtil.EntityKeys.entityKey;
        entity = CookieUtil.getPreferenceValue(this, entity, entity, 4);
        try {
            JSONArray reqids = new JSONArray();
            reqids.put(requestId);
            threeMap.put("reqids", reqids.toString());
            threeMap.put("entity", entity);
            threeMap.put("token", twoMap.get("token"));
            if (!TextUtils.isEmpty(approverCode)) {
                threeMap.put("nextapp", approverCode);
            }
            threeMap.put("memo", memo);
            threeMap.put("appgroupcode", appGroupCode);
            return threeMap;
        } catch (Exception e1) {
            e1.printStackTrace();
            return null;
        }
    }

    /**
     * A non-empty reqid is wrapped as a JSON array. An empty one is sent as "" rather than "[]".
     * nextapp is omitted when entity1 is empty.
     */
    private LinkedHashMap buildRecallParams(String entity1) {
        Map<String, String> twoOfMap = CookieUtil.getTwoValues(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, 4);
        LinkedHashMap threeMaps = new LinkedHashMap<String, String>();
        try {
            JSONArray reqIds = new JSONArray();
            String reqid = requestId;
            if (!TextUtils.isEmpty(reqid)) {
                reqIds.put(reqid);
                reqid = reqIds.toString();
            }
            threeMaps.put("reqids", reqid);
            if (!TextUtils.isEmpty(entity1))
                threeMaps.put("nextapp", entity1);
            threeMaps.put("docemp", twoOfMap.get("docemp"));
            return threeMaps;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The base URL is read from preferences once and then reused. The response is delivered to
     * messageHandler.
     */
    private void loadDetail(String reqid, String docemp, String docid) {
        if (baseUrl == null) {
            String loginUrlKey = CookieUtil.LoginKeys.loginUrlKey;
            baseUrl = CookieUtil.getPreferenceValue(this, loginUrlKey, loginUrlKey, 4);
        }
        String entityKey = CookieUtil.EntityKeys.entityKey;
        String entity = CookieUtil.getPreferenceValue(this, entityKey, entityKey, 4);
        String token = CookieUtil.getPreferenceValue(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, 4);
        try {
            // All query values are URL-encoded as UTF-8, which Java always supports, so the empty
            // catch below is not reached for that reason.
            String url = baseUrl + "/app/ts/detail?token=" + URLEncoder.encode(token, "utf-8") + "&docemp="
                    + URLEncoder.encode(docemp, "utf-8") + "&entity=" + URLEncoder.encode(entity, "utf-8") + "&reqid="
                    + URLEncoder.encode(reqid, "utf-8") + "&docid=" + URLEncoder.encode(docid, "utf-8");
            httpHelper.sendGet(this, url, messageHandler);
        } catch (UnsupportedEncodingException e) {
        }
    }

    /**
     * Request code 834 must match the phase result handling in onActivityResult.
     */
    private void openPhaseSearch() {
        if (CommonUtils.canClick()) {
            Intent intent = new Intent(this, PhaseSearchActivity.class);
            intent.putExtra("UriType", "ts_phase");
            intent.putExtra("proj", projectCode);
            intent.putExtra("isContract", isContract);
            intent.putExtra("phase_sign", phaseCode);
            startActivityForResult(intent, 834);
        }
    }

    /**
     * The custom code is taken from the field with the same rule as in buildSaveParams, so the
     * search filters on what the user sees. Request code 833 marks the project result.
     */
    private void openProjectSearch() {
        if (CommonUtils.canClick()) {
            if (!"1".equals(approvalStatus) && !customCode.equals(customEdit.getText().toString()) && !customDesc.equals(customEdit.getText().toString())) {
                customCode = customEdit.getText().toString();
            }
            String contractFlag = !isContract ? "0" : "1";
            Map<String, String> map = new HashMap<String, String>();
            map.put("UriType", "ts");
            map.put("isContract", contractFlag);
            map.put("proj_sign", projectCode);
            map.put("custom", customCode);
            // Launched by class name through ActivityLauncher rather than by an explicit class
            // reference.
            ActivityLauncher.getInstance().launchForResult(this, ".general.ProjectSearchActivity",
                    "com.dorrafen.psa.activity.general.ProjectSearchActivity", map, 833);
        }
    }

    /**
     * Request code 835 marks the task result.
     */
    private void openTaskSearch() {
        if (CommonUtils.canClick()) {
            Intent intent = new Intent(this, TaskSearchActivity.class);
            intent.putExtra("UriType", "ts_task");
            intent.putExtra("proj", projectCode);
            intent.putExtra("phase", phaseCode);
            intent.putExtra("wbs", wbsCode);
            intent.putExtra("task_sign", taskCode);
            startActivityForResult(intent, 835);
        }
    }

    /**
     * Extra keys are spelled as CategoryMainListActivity reads them. The result arrives under
     * categoryRequestCode (100).
     */
    private void openCategorySelect() {
        Intent intent = new Intent(this, CategoryMainListActivity.class);
        intent.putExtra("proj", phaseCode);
        intent.putExtra("contract", projectCode);
        intent.putExtra("categroy", categoryCode);
        startActivityForResult(intent, categoryRequestCode);
    }

    /**
     * Does nothing when no dialog exists or it is not showing.
     */
    private synchronized void dismissDialog() {
        Dialog loading = dialog;
        if (loading != null && loading.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Acts only on workTimeEdit. The keyboard limit and the formatting both use 3 decimals so
     * typed and formatted values agree.
     */
    private void formatWorkTimeInput(EditText editTextView, boolean fromFocusChange) {
        if (workTimeEdit.getId() == editTextView.getId()) {
            // 录入的时间设置
            alphanumericKeyboard.setMaxDecimals("3");
            formatNumberField(workTimeEdit, "3", fromFocusChange, true);
        }
    }

    /**
     * Returning true makes the base class register a receiver for the actions added in
     * registerFilters.
     */
    @Override
    protected boolean needsReceiver() {
        return true;
    }

    @Override
    protected void registerFilters(IntentFilter intentFilter) {
        intentFilter.addAction("approve_timesheet_timestprojActivity");
    }

    /**
     * Stage "1" (running) shows stop. Stage "2" (stopped) hides both and shows the attachment
     * icon. Stage "3" shows start. Stages "1" and "3" hide the attachment icon. Any other value
     * changes nothing.
     */
    public void updateClockButtons(String stage) {
        if (TextUtils.equals("1", stage)) {
            startIcon.setVisibility(View.GONE);
            stopIcon.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals("2", stage)) {
            startIcon.setVisibility(View.GONE);
            stopIcon.setVisibility(View.GONE);
            attachmentIcon.setVisibility(View.VISIBLE);
            // Returns early so the attachment icon stays visible.
            return;
        } else if (TextUtils.equals("3", stage)) {
            startIcon.setVisibility(View.VISIBLE);
            stopIcon.setVisibility(View.GONE);
        } else {
            return;
        }
        attachmentIcon.setVisibility(View.GONE);
    }

    public void loadDefaultTime() {
        ApproveTimesheet_Summary_ParseData pData = ApproveTimesheet_Summary_ParseData.getInstance();
        String loginBaseUrlKey = CookieUtil.LoginKeys.loginUrlKey;
        String baseServerUrl = null;
        baseServerUrl = CookieUtil.getPreferenceValue(this, loginBaseUrlKey, loginBaseUrlKey, 4);
        String currentApp = CookieUtil.EntityKeys.entityKey;
        String entity = CookieUtil.getPreferenceValue(this, currentApp, currentApp, 4);
        // 二个值
        Map<String, String> twoMap = CookieUtil.getTwoValues(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, 4);
        try {
            // Only token, docemp and entity are URL-encoded. proj, phase and wbs are appended as
            // they are. The first page of up to 100 rows is requested.
            baseServerUrl = baseServerUrl + "/app/ts/finddefvalues?token=" + URLEncoder.encode(twoMap.get("token"), "utf-8") + "&docemp=" + URLEncoder.encode(twoMap.get("docemp"), "utf-8") + "&entity=" + URLEncoder.encode(entity, "utf-8") + "&proj=" + projectCode + "&phase=" + phaseCode + "&wbs=" + wbsCode + "&from=" + fromCode + "&start=" + 0 + "&limit=" + 100;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        pData.getPhase_Wbs_Task(messageHandler, baseServerUrl, this);
    }

    /**
     * Runs only while the timer exists. Stops it, stores the stopped status and end time, and
     * fills the begin/end, actual and work times from the clock-in and current times.
     */
    public void recordClockOut() {
        if (refreshTimer != null) {
            // Status "2" is stored before the timer stops, matching the stopped stage used for the
            // buttons below.
            CookieUtil.putValue(this, CookieUtil.TimesheetTimeKeys.codeTimeStatusNameKey, CookieUtil.TimesheetTimeKeys.codeTimeStatusKey, "2");
            stopTimer();
            long currentTime = System.currentTimeMillis();
            String endTime = CommonUtils.formatTime(currentTime, "2");
            CookieUtil.putValue(this, CookieUtil.TimesheetTimeKeys.tsEndTimeKey, CookieUtil.TimesheetTimeKeys.startTimeAltKey, currentTime + "");
            clockOutText.setText(endTime);
            clockOutText.setVisibility(View.VISIBLE);
            beginTime2 = CommonUtils.formatTime(clockInMillis, "5") + "0000";
            endTime2 = CommonUtils.formatTime(currentTime, "5") + "0000";
            // With defaultTime "00000000", actualTime becomes ten zeros.
            actualTime = defaultTime + "00";
            workTime = formatMillisToHours(elapsedTime);
            updateClockButtons("2");
            if (TextUtils.equals("1", clockPermission.getShow())) {
                amountLayout.setVisibility(View.VISIBLE);
            }
            detailLayout.setVisibility(View.VISIBLE);
            beginTimeText.setText(CommonUtils.formatTime(clockInMillis, "3"));
            endTimeText.setText(CommonUtils.formatTime(currentTime, "3"));
            workTimeEdit.setText(workTime);
            // The first cached detail is updated and saved under tsCatcheNameKey. detailList must
            // hold at least one entry here.
            if (clockEnabled) {
                detailList.get(0).setWorktime(workTime);
                detailList.get(0).setBtime(beginTime2);
                detailList.get(0).setEtime(endTime2);
                detailList.get(0).setActualtime(actualTime);
                PermissionUtils.saveList(this, (ArrayList) detailList, CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
            }
        }
    }
}
