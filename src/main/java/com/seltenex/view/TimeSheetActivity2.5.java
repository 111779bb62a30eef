package com.seltenex.view;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.dorrafen.psa.activity.general.PhaseSearchActivity;
import com.dorrafen.psa.activity.general.TaskSearchActivity;
import com.seltenex.R;
import com.seltenex.customkeyboard.BaseCustomKeyboard;
import com.seltenex.model.ApproveTimesheet_Summary_ParseData;
import com.seltenex.model.TimeSheetDetail;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.timesheet.activity.CategoryMainListActivity;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.LoadingDialog;
import com.seltenex.tool.PermissionUtils;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.launcher.ActivityLauncher;
import com.seltenex.version.utils.RequestSender;
import com.seltenex.view.base.BaseActivity;
import app.cache.lookup.ResourceCache;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Timesheet entry screen. It runs a clock timer, looks up project, phase, task and category,
 * checks billability and sends approve or reject requests with a memo.
 */
public class TimeSheetActivity2 extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
    protected LinearLayout contractLayout;
    protected LinearLayout clockInLayout;
    protected LinearLayout clockOutLayout;
    protected String customerHint;
    private String customCode;
    protected LinearLayout divisionLayout;
    protected TextView hoursText;
    private String customDesc;
    protected LinearLayout costLayout;
    protected TextView minutesText;
    protected String contractVisibleFlag;
    private String customFlag;
    protected TextView startText;
    protected String costCenterDescHint;
    protected ImageView addImage;
    protected ImageView breakIcon;
    protected ImageView clockBothImage;
    protected String costCenterHint;
    protected TextView startResText;
    private long beginTimeMillis;
    private List<TimeSheetDetail> detailList;
    protected TextView customResText;
    protected TextView endTimeCode;
    protected TextView clockInText;
    protected TextView contractLabel;
    protected TextView phaseLabel;
    private Button saveButton;
    protected TextView wbsResText;
    private Button cancelButton;
    protected String jobCodeHint;
    private EditText docDescEdit;
    protected TextView dateText;
    protected TextView categoryResText;
    protected TextView divisionCodeResText;
    private Timer refreshTimer;
    protected String billableCode;
    protected TextView noteText;
    protected TextView departmentCodeResText;
    private String localTime;
    protected boolean billableMode;
    protected String divisionHint;
    private String projectCode;
    protected TextView costCenterCodeResText;
    private String phaseCode;
    protected TextView jobCodeResText;
    protected String noteHint;
    private String wbsCode;
    private String taskSign;
    protected TextView amountValue2;
    protected TextView billableCodeResText;
    protected String paymentCodeValue;
    protected RequestSender requestSender;
    protected TextView billableCodeText;
    protected EditText customEdit;
    protected TextView dueText;
    protected EditText workTimeEdit;
    protected TextView codeText;
    protected EditText commentEdit;
    protected TextView beginTimeText;
    protected String categoryCode;
    protected EditText extraEdit;
    protected TextView endTimeText;
    protected TextView footerText;
    protected String costVisibleFlag;
    private String taskFlag;
    private String dayType;
    long durationMillis;//用于计算时间累计时候时间的差值
    protected LinearLayout clockBothLayout;
    protected String contractHint;
    protected TextView contentText;
    protected String phaseAuth;
    protected TextView bottomText;
    protected String taskAuth;
    protected TextView clockResText;
    protected String leftValue;
    protected String contentValue;
    protected LinearLayout contractSection;
    protected String centerValue;
    private BaseCustomKeyboard keyboardHelper;
    protected String bottomValue;
    private String serverUrlValue = null;
    /**
     * Begin and end default to eight zeros until the clock is stopped.
     */
    private String beginTimeValue = "00000000";
    private String endTimeValue = "00000000";
    private String workTimeValue = "";
    private String actualTimeValue = "";
    private String editMode = "";
    private String approverName = "";
    private LoadingDialog imageHelper = null;
    private boolean hasChanges = true;
    private String leftDefault = "";
    private String approverGroup = "";
    private boolean contractSelected = false;
    /**
     * Sent as the "from" parameter when loading default phase, WBS and task values.
     */
    protected int pickerTarget = 0;
    protected int categoryRequestCode = 100;
    private boolean canSubmit = true;
    /**
     * Holds the elapsed HHmmss string from the last updateDuration call.
     */
    String clockPayloadValue = "00000000";//计时的时分秒

    /**
     * The LinkedHashMap keeps the parameters in insertion order.
     */
    private LinkedHashMap buildApprovalParams(String docDesc) {
        LinkedHashMap<String, String> paramsMap = new LinkedHashMap<String, String>();
        //获取登录时储存值
        Map<String, String> preferenceMap = CookieUtil.getTwoValues(this,
                CookieUtil.LoginKeys.loginKey,
                CookieUtil.LoginKeys.tokenKey,
                CookieUtil.LoginKeys.docEmpKey,
                Context.MODE_MULTI_PROCESS);

        //获取公司体系
        String entity = CookieUtil.getPreferenceValue(this,
                CookieUtil.EntityKeys.entityKey,
                CookieUtil.EntityKeys.entityKey,
                Context.MODE_MULTI_PROCESS);
        try {
            JSONArray jsonArray = new JSONArray();
            // reqids is a JSON array holding the single localTime value, e.g. ["x"] for "x".
            jsonArray.put(localTime);
            paramsMap.put("reqids", jsonArray.toString());
            paramsMap.put("entity", entity);
            paramsMap.put("token", preferenceMap.get("token"));
            // nextapp is sent only when an approver name is set. Otherwise the key is absent, not
            // empty.
            if (!TextUtils.isEmpty(approverName)) {
                paramsMap.put("nextapp", approverName);
            }
            paramsMap.put("memo", docDesc);
            paramsMap.put("appgroupcode", approverGroup);
        } catch (Exception e) {
            e.printStackTrace();
            // Returns null if building fails, and callers pass the result straight on.
            return null;
        }
        return paramsMap;
    }

    private LinkedHashMap buildNextApproverParams(String nextApprover) {
        Map<String, String> preferenceMap = CookieUtil.getTwoValues(this,
                CookieUtil.LoginKeys.loginKey,
                CookieUtil.LoginKeys.tokenKey,
                CookieUtil.LoginKeys.docEmpKey,
                Context.MODE_MULTI_PROCESS);
        LinkedHashMap<String, String> paramsMap = new LinkedHashMap<String, String>();
        try {
            JSONArray jsonArray = new JSONArray();
            String reqIds;
            // An empty localTime is sent as-is instead of being wrapped in a JSON array.
            if (!TextUtils.isEmpty(localTime)) {
                jsonArray.put(localTime);
                reqIds = jsonArray.toString();
            } else {
                reqIds = localTime;
            }
            paramsMap.put("reqids", reqIds);
            if (!TextUtils.isEmpty(nextApprover)) {
                paramsMap.put("nextapp", nextApprover);
            }
            paramsMap.put("docemp", preferenceMap.get("docemp"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return paramsMap;
    }

    private void fetchTimesheetDetail(String rejectReason, String loginValue, String loginKey) {
        // The server address is read once and kept. Entity and token are read again on every call.
        if (serverUrlValue == null) {
            serverUrlValue = CookieUtil.getPreferenceValue(this,
                    CookieUtil.LoginKeys.loginUrlKey,
                    CookieUtil.LoginKeys.loginUrlKey,
                    Context.MODE_MULTI_PROCESS);//获取登录的服务器地址
        }
        String entity = CookieUtil.getPreferenceValue(this,
                CookieUtil.EntityKeys.entityKey,
                CookieUtil.EntityKeys.entityKey,
                Context.MODE_MULTI_PROCESS);//获取公司体系
        String token = CookieUtil.getPreferenceValue(this,
                CookieUtil.LoginKeys.loginKey,
                CookieUtil.LoginKeys.tokenKey,
                Context.MODE_MULTI_PROCESS);//获取登录的token

        try {
            // The first argument is sent as reqid, the second as docemp and the third as docid.
            String url = serverUrlValue + "/app/ts/detail" + "?" + "token="
                    + URLEncoder.encode(token, "utf-8") + "&docemp="
                    + URLEncoder.encode(loginValue, "utf-8")
                    + "&entity=" + URLEncoder.encode(entity, "utf-8")
                    + "&reqid=" + URLEncoder.encode(rejectReason, "utf-8")
                    + "&docid=" + URLEncoder.encode(loginKey, "utf-8");

            requestSender.getData(TimeSheetActivity2.this, url, messageHandler);
        } catch (UnsupportedEncodingException exception) {
        }
    }

    private void openPhaseSearch() {
        // The debounce check stops a quick double tap from opening the search twice.
        if (CommonUtils.isDebounceElapsed()) {
            Intent intent = new Intent(TimeSheetActivity2.this, PhaseSearchActivity.class);
            intent.putExtra("UriType", "ts_phase");
            intent.putExtra("proj", projectCode);
            intent.putExtra("isContract", contractSelected);
            intent.putExtra("phase_sign", phaseCode);
            // Request code 834 marks a phase result, 833 a project result and 835 a task result.
            TimeSheetActivity2.this.startActivityForResult(intent, 834);
        }
    }

    private void openProjectSearch() {
        if (CommonUtils.isDebounceElapsed()) {
            //手动输入的值与之前选择的自定义编码和描述都不同时，以输入值为准
            if (!"1".equals(customFlag) && !customCode.equals(customEdit.getText().toString())
                    && !customDesc.equals(customEdit.getText().toString())) {
                customCode = customEdit.getText().toString();
            }
            String isContract = contractSelected ? "1" : "0";
            Map<String, String> map = new HashMap<>();
            map.put("UriType", "ts");
            map.put("isContract", isContract);
            map.put("proj_sign", projectCode);
            map.put("custom", customCode);
            ActivityLauncher.getInstance().startActivityForResult(this,
                    ".general.ProjectSearchActivity", "com.dorrafen.psa.activity.general.ProjectSearchActivity", map,
                    833);
        }
    }

    private void openTaskSearch() {
        if (CommonUtils.isDebounceElapsed()) {
            Intent intent = new Intent(TimeSheetActivity2.this, TaskSearchActivity.class);
            intent.putExtra("UriType", "ts_task");
            intent.putExtra("proj", projectCode);
            intent.putExtra("phase", phaseCode);
            intent.putExtra("wbs", wbsCode);
            intent.putExtra("task_sign", taskSign);//task的sign
            TimeSheetActivity2.this.startActivityForResult(intent, 835);
        }
    }

    /**
     * Unlike the other searches, this launch has no debounce guard. Its result comes back under
     * categoryRequestCode.
     */
    private void openCategorySearch() {
        Intent intent = new Intent(TimeSheetActivity2.this, CategoryMainListActivity.class);
        intent.putExtra("proj", phaseCode);
        intent.putExtra("contract", projectCode);
        intent.putExtra("categroy", categoryCode);
        TimeSheetActivity2.this.startActivityForResult(intent, categoryRequestCode);
    }

    /**
     * Does nothing when no dialog exists or it is already closed, so repeated calls are harmless.
     */
    private synchronized void dismissDocDescDialog() {
        if (imageHelper != null && imageHelper.isShowing()) {
            imageHelper.dismiss();
        }
    }

    private void handleEditFocus(EditText et, boolean hasFocus) {
        // Only the work-time field reacts. The keyboard mode is set to "3" before the value is
        // applied.
        if (workTimeEdit.getId() == et.getId()) {
            keyboardHelper.setInputMode("3");
            applyFieldValue(workTimeEdit, "3", hasFocus, true);
        }
    }

    private void showDocDescDialog() {
        View vDocDesc = View.inflate(this, R.layout.dialog_docdesc, null);
        docDescEdit = (EditText) vDocDesc.findViewById(R.id.write_docdes);
        saveButton = (Button) vDocDesc.findViewById(R.id.btn_docdescOk);
        cancelButton = (Button) vDocDesc.findViewById(R.id.btn_docdescCancle);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hasChanges selects the endpoint: "/app/tdl/rejts" via submitData, or
                // "/app/tdl/appts" via postData. Only the second path keeps the memo in
                // leftDefault.
                if (hasChanges) {
                    String url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(false, TimeSheetActivity2.this,
                            "/app/tdl/rejts");
                    // Both paths send the same parameters, built from the trimmed memo text.
                    LinkedHashMap paramsMap = buildApprovalParams(docDescEdit.getText().toString().trim());
                    requestSender.submitData(TimeSheetActivity2.this, url,
                            paramsMap, messageHandler);
                } else {
                    String url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(false, TimeSheetActivity2.this, "/app/tdl/appts");
                    leftDefault = docDescEdit.getText().toString().trim();
                    LinkedHashMap paramsMap = buildApprovalParams(docDescEdit.getText().toString().trim());
                    requestSender.postData(TimeSheetActivity2.this, url, paramsMap, messageHandler);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDocDescDialog();
            }
        });

        // Each call builds a new dialog and replaces the previous reference.
        imageHelper = new LoadingDialog(this);
        imageHelper.setContentView(vDocDesc);
        // The dialog cannot be dismissed by touching outside it. The cancel button is the only
        // dismissal set up here.
        imageHelper.setCanceledOnTouchOutside(false);
        imageHelper.show();
    }

    private void checkBillable() {
        // An empty WBS takes the phase value. This also changes the field for later lookups and
        // searches.
        if (TextUtils.isEmpty(wbsCode)) {
            wbsCode = phaseCode;
        }
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(TimeSheetActivity2.this, "/app/ts/checkbillable",
                "proj", projectCode, "phase", phaseCode, "wbs", wbsCode, "category", categoryCode);
        EasyRequest.getInstance().requestJson(url,
                RequestBuilder.getInstance().createRequestParams(this), null, new NetCallBack() {
                    @Override
                    public void onNetCallBack(String tag, String code, JSONObject json) {
                        try {
                            // Only response code "2" is acted on. Errors and parse failures leave
                            // the billable view untouched.
                            if (TextUtils.equals("2", code)) {
                                JSONArray jsonArray = json.getJSONArray("datas");
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    JSONObject rootObject = (JSONObject) jsonArray.get(0);
                                    billableCode = rootObject.optString("billablecode");
                                    String editbillable = rootObject.optString("editbillable");
                                    // The two modes map codes differently. With billableMode set,
                                    // 1/2/3 are NonBillable/Billable/NoCharge. Otherwise 0/1/3 are
                                    // used. Any other code leaves the text unchanged.
                                    if (billableMode) {
                                        if (TextUtils.equals("1", billableCode)) {
                                            billableCodeText.setText(ResourceCache.getInstance(TimeSheetActivity2.this).getString2(R.string.EXP_NonBillable));
                                        } else if (TextUtils.equals("2", billableCode)) {
                                            billableCodeText.setText(ResourceCache.getInstance(TimeSheetActivity2.this).getString2(R.string.EXP_Billable));
                                        } else if (TextUtils.equals("3", billableCode)) {
                                            billableCodeText.setText(ResourceCache.getInstance(TimeSheetActivity2.this).getString2(R.string.EXP_NoCharge));
                                        }
                                    } else {
                                        if (TextUtils.equals("0", billableCode)) {//不可计费 NonBillable
                                            billableCodeText.setText(ResourceCache.getInstance(TimeSheetActivity2.this).getString2(R.string.EXP_NonBillable));
                                        } else if (TextUtils.equals("1", billableCode)) {//可计费 Billable
                                            billableCodeText.setText(ResourceCache.getInstance(TimeSheetActivity2.this).getString2(R.string.EXP_Billable));
                                        } else if (TextUtils.equals("3", billableCode)) {//免费 NoCharge
                                            billableCodeText.setText(ResourceCache.getInstance(TimeSheetActivity2.this).getString2(R.string.EXP_NoCharge));
                                        }
                                    }
                                    if (TextUtils.equals("0", editbillable)) {//不可编辑，为灰色
                                        billableCodeText.setEnabled(false);
                                    } else if (TextUtils.equals("0", editMode) || TextUtils.equals("4", editMode)) {
                                        billableCodeText.setEnabled(true);
                                    }//否则保持原本样式
                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onNetCallBackError(String tag, String code, Object msg) {
                    }
                });
    }

    @Override
    protected boolean needsReceiver() {
        return true;
    }

    @Override
    protected void registerFilters(IntentFilter filter) {
        // Broadcasts with this action reach the receiver that needsReceiver turns on.
        filter.addAction("approve_timesheet_timestprojActivity");
    }

    public void loadPhaseWbsTasks() {
        ApproveTimesheet_Summary_ParseData parseData = ApproveTimesheet_Summary_ParseData.getInstance();
        String urlPrefix = CookieUtil.getPreferenceValue(this,
                CookieUtil.LoginKeys.loginUrlKey,
                CookieUtil.LoginKeys.loginUrlKey,
                Context.MODE_MULTI_PROCESS);//获取登录的服务器地址

        String entity = CookieUtil.getPreferenceValue(this,
                CookieUtil.EntityKeys.entityKey,
                CookieUtil.EntityKeys.entityKey,
                Context.MODE_MULTI_PROCESS);//获取公司体系
        Map<String, String> preferenceMap = CookieUtil.getTwoValues(this,
                CookieUtil.LoginKeys.loginKey,
                CookieUtil.LoginKeys.tokenKey,
                CookieUtil.LoginKeys.docEmpKey,
                Context.MODE_MULTI_PROCESS);
        try {
            String token = URLEncoder.encode(preferenceMap.get("token"), "utf-8");
            String docEmp = URLEncoder.encode(preferenceMap.get("docemp"), "utf-8");
            entity = URLEncoder.encode(entity, "utf-8");
            // Token, docemp and entity are URL-encoded. pickerTarget is passed as "from", and
            // paging is fixed at start=0, limit=100.
            urlPrefix = urlPrefix + "/app/ts/finddefvalues?token=" + token + "&docemp=" + docEmp + "&entity=" + entity + "&proj=" + projectCode + "&phase=" + phaseCode + "&wbs=" + wbsCode + "&from=" + pickerTarget + "&start=0&limit=100";
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        parseData.getPhase_Wbs_Task(messageHandler, urlPrefix, this);
    }

    public void updateStatusIcon(String status) {
        if (TextUtils.equals("1", status)) {
            addImage.setVisibility(View.GONE);
            breakIcon.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals("2", status)) {
            addImage.setVisibility(View.GONE);
            breakIcon.setVisibility(View.GONE);
            clockBothImage.setVisibility(View.VISIBLE);
            // Returns early so the shared line at the end does not hide the icon just shown.
            return;
        } else if (TextUtils.equals("3", status)) {
            addImage.setVisibility(View.VISIBLE);
            breakIcon.setVisibility(View.GONE);
        } else {
            // Any other status leaves all three icons as they are.
            return;
        }
        clockBothImage.setVisibility(View.GONE);
    }

    public void recordClockEnd() {
        // Only a running clock has a timer, so calling this twice records the end only once.
        if (refreshTimer != null) {
            //存储当前计时状态
            CookieUtil.putValue(this,
                    CookieUtil.TimesheetTimeKeys.codeTimeStatusNameKey,
                    CookieUtil.TimesheetTimeKeys.codeTimeStatusKey, "2");
            stopTimer();
            long endTime = System.currentTimeMillis();
            String endTimeShow = CommonUtils.formatTime(endTime, "2");
            CookieUtil.putValue(this, CookieUtil.TimesheetTimeKeys.tsEndTimeKey, CookieUtil.TimesheetTimeKeys.startTimeAltKey, endTime + "");

            clockInText.setText(endTimeShow);
            clockInText.setVisibility(View.VISIBLE);

            // Start and end are stored as format "5" followed by "0000".
            beginTimeValue = CommonUtils.formatTime(beginTimeMillis, "5") + "0000";
            endTimeValue = CommonUtils.formatTime(endTime, "5") + "0000";
            // Appending "00" to the six-digit clock value gives eight characters, e.g. "020304"
            // becomes "02030400". This matches the width of the "00000000" defaults.
            actualTimeValue = clockPayloadValue + "00";
            // durationMillis is whatever the last updateDuration call stored, so the hours reflect
            // the final timer tick, not endTime.
            workTimeValue = formatHours(durationMillis);
            updateStatusIcon("2");
            // The clock-out row is hidden only when the pay code is exactly "0".
            if (!TextUtils.equals("0", paymentCodeValue)) {
                clockOutLayout.setVisibility(View.VISIBLE);
            }
            clockInLayout.setVisibility(View.VISIBLE);
            beginTimeText.setText(CommonUtils.formatTime(beginTimeMillis, "3"));
            endTimeText.setText(CommonUtils.formatTime(endTime, "3"));
            workTimeEdit.setText(workTimeValue);
            // Writes into the first detail entry and then caches the whole list, so detailList
            // must hold at least one entry here.
            if (canSubmit) {
                TimeSheetDetail timeSheetDetail = detailList.get(0);
                timeSheetDetail.setWorktime(workTimeValue);
                timeSheetDetail.setBtime(beginTimeValue);
                timeSheetDetail.setEtime(endTimeValue);
                timeSheetDetail.setActualtime(actualTimeValue);
                PermissionUtils.saveList(this, (ArrayList<TimeSheetDetail>) detailList, CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
            }
        }
    }

    public void updateDuration(long seconds, long type, String beginTimeType) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // A beginTimeType of "0" measures from the current time, ignoring the first argument.
        String beginTime = CommonUtils.formatTime(TextUtils.equals("0", beginTimeType) ? System.currentTimeMillis() : seconds, "1");
        String endTime = CommonUtils.formatTime(type, "1");
        Date d1 = null;
        Date d2 = null;
        try {
            // Both strings are parsed with the same pattern as they are formatted with, so their
            // formats must stay aligned.
            d1 = sdf.parse(beginTime);
            d2 = sdf.parse(endTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The difference is begin minus the second argument, rounded to whole seconds by the
        // parse. For example 93,784,000 ms gives days 1, hours 2, minutes 3, seconds 4. Days are
        // dropped from the display, so the hour field only shows 0 to 23.
        durationMillis = d1.getTime() - d2.getTime();
        Long days = durationMillis / (1000 * 60 * 60 * 24);
        Long hours = (durationMillis / (1000 * 60 * 60) - days * 24);
        Long minutes = ((durationMillis / (1000 * 60)) - days * 24 * 60 - hours * 60);
        Long seconds1 = (durationMillis / (1000) - days * 24 * 60 * 60 - hours * 60 * 60 - minutes * 60);

        hoursText.setText(hours < 10 ? "0" + hours : hours + "");
        minutesText.setText(minutes < 10 ? "0" + minutes : minutes + "");
        startText.setText(seconds1 < 10 ? "0" + seconds1 + "" : seconds1 + "");
        // Each part is zero-padded to two digits, so a non-negative difference always yields six
        // digits in HHmmss form, e.g. "020304".
        clockPayloadValue = hoursText.getText().toString() + minutesText.getText().toString() + startText.getText().toString();
    }

    /**
     * All labels come from ResourceCache at runtime. Some views carry labels unlike their names:
     * dateText shows Task, noteText shows Region and amountValue2 shows Role.
     */
    public void applyLabels() {
        customResText.setText(ResourceCache.getInstance(this).getString2(R.string.Public_Custom));
        contractLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Project));
        phaseLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Phase));
        wbsResText.setText(ResourceCache.getInstance(this).getString2(R.string.WBS));
        dateText.setText(ResourceCache.getInstance(this).getString2(R.string.Task));
        categoryResText.setText(ResourceCache.getInstance(this).getString2(R.string.Category));
        divisionCodeResText.setText(ResourceCache.getInstance(this).getString2(R.string.Public_Division));
        noteText.setText(ResourceCache.getInstance(this).getString2(R.string.Public_Region));
        departmentCodeResText.setText(ResourceCache.getInstance(this).getString2(R.string.Public_Department));
        costCenterCodeResText.setText(ResourceCache.getInstance(this).getString2(R.string.Public_CostCenter));
        jobCodeResText.setText(ResourceCache.getInstance(this).getString2(R.string.Public_JOB));
        amountValue2.setText(ResourceCache.getInstance(this).getString2(R.string.Common_Role));
        billableCodeResText.setText(ResourceCache.getInstance(this).getString2(R.string.EXP_BillableRes));
        dueText.setText(ResourceCache.getInstance(this).getString2(R.string.Date));
        codeText.setText(ResourceCache.getInstance(this).getString2(R.string.Time));
        footerText.setText(ResourceCache.getInstance(this).getString2(R.string.TimeSheet_PayCode));
        contentText.setText(ResourceCache.getInstance(this).getString2(R.string.Hours_Amount));
        startResText.setText(ResourceCache.getInstance(this).getString2(R.string.Start));
        endTimeCode.setText(ResourceCache.getInstance(this).getString2(R.string.End));
        bottomText.setText(ResourceCache.getInstance(this).getString2(R.string.OT_OvertimeReq));
        clockResText.setText(ResourceCache.getInstance(this).getString2(R.string.TS_ClockTime));
        commentEdit.setHint(ResourceCache.getInstance(this).getString2(R.string.TS_Comment));
        extraEdit.setHint(ResourceCache.getInstance(this).getString2(R.string.Notes));
    }
}
