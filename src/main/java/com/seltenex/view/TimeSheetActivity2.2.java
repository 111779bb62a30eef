package com.seltenex.view;

import android.app.TimePickerDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.seltenex.activity.expense.OptionalFieldCache;
import com.seltenex.activity.expense.OptionalFieldPrefs;
import com.seltenex.activity.expense.OptionalfieldsModel;
import com.seltenex.activity.expense.SpinnerPopType;
import com.seltenex.customkeyboard.CustomKeyboardManager;
import com.seltenex.model.TimeSheetDetail;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.PermissionUtils;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.TaggedLogger;
import com.seltenex.tool.ButtonHelper;
import com.seltenex.tool.optionalfield.view.OptionalFieldView;
import com.seltenex.version.utils.RequestSender;
import com.seltenex.view.base.BaseActivity;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 时间表详情
 */
public class TimeSheetActivity2 extends BaseActivity implements View.OnClickListener,View.OnFocusChangeListener{
    protected boolean editable;




    protected RequestSender requestSender;

    protected TextView beginTimeText;

    protected LinearLayout clockOutLayout;

    protected LinearLayout clockLayout2;

    protected TextView dateText2;

    protected TextView endTimeText;

    protected OptionalFieldView optionalFieldView;

    protected ImageView addIcon;
    private boolean detailPending;
    private String TAG = "TimeSheetActivity2";
    protected String attachFlagValue;
    protected String divisionDescHint;

    protected String costCenterDescHint;



    /**
     * The all-zero default keeps the substring parsing in onTimeSet valid before any time is
     * picked. Until then it reads as 0 seconds.
     */
    private String endTimeCode = "00000000";
    private String defaultFlag = "0";
    private String beginTime2 = "00000000";


    private String workTime = "";
    int selectedHour;
    int selectedMinute;


    /**
     * Selects which code the time picker writes: 1 is the begin time, 2 is the end time.
     */
    private int pageNumber = 1;
    private String beginTime;

    private String breakDefault;
    protected String hourValue,costValue;
    protected String contentValue, extraValue, bottomValue;
    protected String projectValue, dateValue;
    protected String docId, requestId, docEmp;

    protected boolean isFirstLoad = true;

    private String beginLunch;
    private String endLunch;



    private String clockIn;
    private String clockOut;
    private String clockId;

    protected LinearLayout optLayout;
    protected List<OptionalfieldsModel> optionalFields = new ArrayList<>();
    protected boolean isReadOnly = true;

    protected int maxItems = 3;
    private String uniqueKey = "";
    protected boolean isEnabled = true;

    protected String dayKey = "";
    private String checkFlag;
    private String employeeType;
    private String footerFilter;


    private  String customCode;
    private String dateFormat;
    protected String paymentCode;
    private String clockInfoPath = "/app/ts/findclockinfo";
    private String approvalState = "0";
    private List<TimeSheetDetail> detailList;
    private boolean canSubmit = true;
    private String contentKeyValue;
    private List<OptionalfieldsModel> cachedOptionalFields;
    private CustomKeyboardManager keyboardController;



    private String displayMode;
    // 显示项目合同 ，阶段，任务类型
    protected LinearLayout contractSection, contentLayout3,  centerLayout, leftLayout;
    protected LinearLayout detailLayout;
    protected TextView projectText;
    protected EditText customEdit;
    private String formattedProject;
    private String projectCode;
    private String customDesc;// 初始描述，用于记录手输时，恢复状态
    protected TextView phaseText;
    private String phaseCode;
    protected TextView wbsText;
    private String wbsCode;
    protected TextView taskText;
    private String taskCode;
    protected LinearLayout categoryLayout;
    protected TextView categoryText;
    protected EditText workTimeEdit;
    long timeMillis;


    Pair<String, File>[] attachments = new Pair[2];
    String clockPayload = "00000000";


    private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {

        // Both picker targets keep an eight-character code whose first four digits are HHmm,
        // padded with "0000". For example, 09:05 becomes "09050000", which is 9*3600 + 5*60 =
        // 32700 seconds. The work time is always recomputed from both codes, even when pageNumber
        // is neither 1 nor 2 and no code changed.
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            selectedHour = hourOfDay;
            selectedMinute = minute;

            long startTimeSeconds;
            long endTimeSeconds;
            if (pageNumber == 1) {
                beginTime =  (hourOfDay < 10 ? "0" + hourOfDay : hourOfDay) + ":"
                        + (minute < 10 ? "0" + minute : minute);
                beginTime2 =  ("" + (hourOfDay < 10 ? "0" + hourOfDay : hourOfDay)
                        + (minute < 10 ? "0" + minute : minute) + "0000");
                beginTimeText.setText(beginTime);
            } else if (pageNumber == 2) {
                breakDefault =  (hourOfDay < 10 ? "0" + hourOfDay : hourOfDay) + ":"
                        + (minute < 10 ? "0" + minute : minute);
                endTimeCode = ("" + (hourOfDay < 10 ? "0" + hourOfDay : hourOfDay)
                        + (minute < 10 ? "0" + minute : minute) + "0000");
                endTimeText.setText(breakDefault);
            }
            startTimeSeconds = Integer.parseInt(beginTime2.substring(0, 2)) * 60 * 60
                    + Integer.parseInt(beginTime2.substring(2, 4)) * 60;
            endTimeSeconds = Integer.parseInt(endTimeCode.substring(0, 2)) * 60 * 60
                    + Integer.parseInt(endTimeCode.substring(2, 4)) * 60;

            // A lunch break is deducted only when both lunch bounds are present. Like the work
            // times, they are read as HHmm from their first four characters.
            if (TextUtils.isEmpty(beginLunch) || TextUtils.isEmpty(endLunch)) {
                workTime =  formatWorkTime(startTimeSeconds, endTimeSeconds);
            } else {
                // 如果有休息时间段，则将总时间除去中间休息时间。
                long beginLunchlong, endLunchLong;
                beginLunchlong = Integer.parseInt(beginLunch.substring(0, 2)) * 60 * 60
                        + Integer.parseInt(beginLunch.substring(2, 4)) * 60;
                endLunchLong = Integer.parseInt(endLunch.substring(0, 2)) * 60 * 60
                        + Integer.parseInt(endLunch.substring(2, 4)) * 60;
                if (endTimeSeconds <= beginLunchlong || endLunchLong <= startTimeSeconds) {
                    //开始时间，结束时间，都在小中午的外部
                    workTime =  formatWorkTime(startTimeSeconds, endTimeSeconds);
                } else if (startTimeSeconds <= beginLunchlong && endTimeSeconds > beginLunchlong
                        && endTimeSeconds <= endLunchLong) {
                    //开始时间在中午时间的外部，结束时间在中午时间的内部
                    workTime =  formatWorkTime(startTimeSeconds, beginLunchlong);
                } else if (startTimeSeconds >= beginLunchlong && endTimeSeconds <= endLunchLong) {
                    // A shift lying entirely inside the break counts as zero hours ("0.000"), not
                    // as an empty value.
                    workTime =  formatWorkTime(0, 0);
                } else if (startTimeSeconds >= beginLunchlong && startTimeSeconds < endLunchLong
                        && endTimeSeconds > endLunchLong) {
                    workTime = formatWorkTime(endLunchLong, endTimeSeconds);
                } else if (startTimeSeconds < beginLunchlong && endTimeSeconds > endLunchLong) {
                    workTime = formatWorkTime(startTimeSeconds, endTimeSeconds - endLunchLong + beginLunchlong);
                }
            }
            workTimeEdit.setText(CommonUtil.getInstance().formatDecimal(workTime));
            // The detail cache is only written when canSubmit is true, and it always goes to the
            // first entry, so detailList must then hold at least one item.
            if (canSubmit) {
                detailList.get(0).setWorktime(workTime);
                detailList.get(0).setBtime(beginTime2);
                detailList.get(0).setEtime(endTimeCode);
                PermissionUtils.saveCache(TimeSheetActivity2.this, (ArrayList) detailList, CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
            }
        }
    };


    /**
     * Only a reply whose methodName is "2" is applied, and only its first "datas" entry. optString
     * yields "" for a missing key, so a btime or etime shorter than four characters throws at the
     * substring calls. The exception is swallowed, so the fields already assigned stay changed
     * while the labels and cache are left as they were.
     */
    private void loadClockInfo(String dateParam) {
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(this, clockInfoPath, "date", dateParam);
        EasyRequest.getInstance().requestJson(url, RequestBuilder.getInstance().buildParams(this), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String requestCode, String methodName, JSONObject result) {
                try {
                    if (TextUtils.equals("2", methodName)) {
                        JSONArray jsonArray = result.getJSONArray("datas");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            JSONObject clockInfo = jsonArray.getJSONObject(0);
                            clockId = clockInfo.optString("clockid");
                            clockIn = clockInfo.optString("clockin");
                            clockOut = clockInfo.optString("clockout");
                            beginTime2 = clockInfo.optString("btime");
                            endTimeCode = clockInfo.optString("etime");
                            workTime = clockInfo.optString("worktime");
                            beginLunch = clockInfo.optString("blunch");
                            endLunch = clockInfo.optString("elunch");

                            showClockTimes();
                            beginTimeText.setText(beginTime2.substring(0, 2) + ":" + beginTime2.substring(2, 4));
                            endTimeText.setText(endTimeCode.substring(0, 2) + ":" + endTimeCode.substring(2, 4));
                            if (canSubmit) {
                                detailList.get(0).setWorktime(workTime);
                                detailList.get(0).setBtime(beginTime2);
                                detailList.get(0).setEtime(endTimeCode);
                                detailList.get(0).setClockid(clockId);
                                detailList.get(0).setClockin(clockIn);
                                detailList.get(0).setClockout(clockOut);
                                PermissionUtils.saveCache(TimeSheetActivity2.this, (ArrayList) detailList, CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNetCallBackError(String requestCode, String methodName, Object errorMessage) {
            }
        });
    }

    /**
     * Nothing is requested while the date label is empty. A date that cannot be converted is sent
     * as an empty parameter.
     */
    private void loadWorkHours() {
        if (TextUtils.isEmpty(dateText2.getText().toString()))
            return;
        String date = AppUtils.formatDateByIndex(this, dateText2.getText().toString(), dateFormat);
        if (null == date) {
            date = "";
        }
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(
                this,
                "/app/ts/datehours",
                "date",
                date);

        EasyRequest.getInstance().requestJson(url, RequestBuilder.getInstance().buildParams(this), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String requestCode, String methodName, JSONObject result) {
                try {
                    if (TextUtils.equals("2", methodName)) {
                        JSONArray jsonArray = result.getJSONArray("datas");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            JSONObject bean = jsonArray.getJSONObject(0);
                            String workHours = bean.optString("hours");
                            // The hours may arrive with a comma decimal, for example "7,5". It
                            // becomes "7.5" so Double.parseDouble accepts it, and any parse
                            // failure is swallowed.
                            if (workHours.contains(",")) {
                                workHours = workHours.replaceAll(",", ".");
                            }

                            workHours = CommonUtils.formatNumber(TimeSheetActivity2.this, Double.parseDouble(workHours), 3, true);
                            // While the field has focus it receives the form from
                            // CommonUtils.cutNumberString instead of the full three-decimal text.
                            if (workTimeEdit.hasFocus()) {
                                workTimeEdit.setText(CommonUtils.cutNumberString(TimeSheetActivity2.this, workHours, true));
                            } else {
                                workTimeEdit.setText(workHours);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNetCallBackError(String requestCode, String methodName, Object errorMessage) {
            }
        });
    }

    /**
     * Gives hours with three decimals, for example 30600 seconds gives 8.5, shown as "8.500". An
     * end before the start, such as a shift past midnight, gives "". DecimalFormat uses the
     * default locale, so the separator may be a comma.
     */
    private String formatWorkTime(long startTimeSeconds, long endTimeSeconds) {
        if (endTimeSeconds < startTimeSeconds) {
            return  "";
        } else {
            DecimalFormat df = new DecimalFormat("0.000");
            TaggedLogger logger = TaggedLogger.getInstance(TAG);
            logger.info(df.format((float) (((endTimeSeconds - startTimeSeconds) / 3600.0))));
            return df.format((float) (((endTimeSeconds - startTimeSeconds) / 3600.0)));
        }
    }

    /**
     * The fields start from OptionalFieldCache but are replaced by the stored "tsdop" list only
     * when online and the "swtsdoptf" flag is "1". Otherwise the section is hidden. They are also
     * hidden when the list is empty or extraValue is "0".
     */
    private void refreshOptionalFields() {
        editable = true;
        uniqueKey = (String) CookieUtil.getFourValues(TimeSheetActivity2.this, "OptionalField_Sp", "swtseoptf", "swtsdoptf", "swexpeoptf", "swexpdoptf", 4).get("swtsdoptf");
        maxItems = 3;
        optionalFields = OptionalFieldCache.getInstance(this).getTsDopFields();
        if (CommonUtil.isOnline(this) && "1".equals(uniqueKey)) {
            optionalFields = OptionalFieldPrefs.loadFields(TimeSheetActivity2.this, "tsdop");
            if (null != optionalFields && optionalFields.size() > 0 && !TextUtils.equals("0", extraValue)) {
                // While the sheet is still editable (approvalState "0"), the loaded list is copied
                // into cachedOptionalFields, which must already exist. In any other state with
                // canSubmit, that copy is shown instead of the freshly loaded list.
                if (canSubmit && TextUtils.equals("0", approvalState)) {
                    if (null != optionalFields) {
                        cachedOptionalFields.clear();
                        cachedOptionalFields.addAll(optionalFields);
                    }
                } else {
                    if (canSubmit) {
                        optionalFields = cachedOptionalFields;
                    }
                }
                optLayout.setVisibility(View.VISIBLE);
                optionalFieldView.setVisibility(View.VISIBLE);
                optionalFieldView.setIsOtherChange(keyboardController);
                optionalFieldView.setCache(canSubmit);
                optionalFieldView.bindOptionalFields(optionalFields, editable);
            } else {
                optionalFieldView.setVisibility(View.GONE);
                optLayout.setVisibility(View.GONE);
            }
        }else {
            optionalFieldView.setVisibility(View.GONE);
            optLayout.setVisibility(View.GONE);
        }
    }




    /**
     * Turns "HHmmss..." into "HH:mm:ss", for example "09301500" gives "09:30:15". A non-empty code
     * shorter than six characters throws.
     */
    private String formatTimeCode(String timeCode) {
        if (TextUtils.isEmpty(timeCode)) {
            return "";
        }
        String time = timeCode.substring(0, 2) + ":"
                + timeCode.substring(2, 4) + ":"
                + timeCode.substring(4, 6);
        return time;
    }




    /**
     * Converts milliseconds to hours, for example 5400000 gives 1.5, shown as "1.500". Zero or
     * negative input gives "".
     */
    private String formatHours(long millis) {
        if (millis <= 0) {
            return "";
        } else {
            DecimalFormat df = new DecimalFormat("0.000");
            TaggedLogger logger = TaggedLogger.getInstance(TAG);
            logger.info(df.format((float) (millis / 3600.0 / 1000.0)));
            return df.format((float) (((millis) / 3600.0 / 1000.0)));
        }
    }

    public ButtonHelper.OnButtonClickListener nextCallback = new ButtonHelper.OnButtonClickListener() {
        @Override
        public void onButtonClick(View v) {
            // Mark 23 saves the detail and mark 2 deletes it. Neither case falls through, because
            // the save branch either returns or breaks.
            int markid = ((SpinnerPopType) v.getTag()).getMarkId();
            switch (markid) {
                case 23:
                    isReadOnly = true;
                    // With no date yet, the date list is loaded and nothing is saved.
                    if (TextUtils.isEmpty(dateText2.getText().toString())) {
                        loadDates();
                        return;
                    } else {
                        // 必填的项目、阶段、任务为空时先提示选择
                        if ((contentKeyValue.equals("1") && checkFlag.equals("0"))
                                || (contentKeyValue.equals("1") && checkFlag.equals("1") && employeeType.equals("1"))) {
                            if (contractSection.getVisibility() == View.VISIBLE) {
                                if (TextUtils.isEmpty(projectText.getText().toString())) {
                                    promptSelectProject();
                                    return;
                                }
                            }
                            if (contentLayout3.getVisibility() == View.VISIBLE) {
                                if (TextUtils.isEmpty(phaseText.getText().toString())) {
                                    promptSelectPhase();
                                    return;
                                }
                            }
                            if (leftLayout.getVisibility() == View.VISIBLE) {
                                if (TextUtils.isEmpty(taskText.getText().toString())) {
                                    promptSelectTask();
                                    return;
                                }
                            }
                        } else if (contentKeyValue.equals("0") && checkFlag.equals("1") && employeeType.equals("1")) {
                            if (contractSection.getVisibility() == View.VISIBLE) {
                                if (TextUtils.isEmpty(projectText.getText().toString())) {
                                    promptSelectProject();
                                    return;
                                }
                            }
                            if (contentLayout3.getVisibility() == View.VISIBLE) {
                                if (TextUtils.isEmpty(phaseText.getText().toString())) {
                                    promptSelectPhase();
                                    return;
                                }
                            }

                        }
                        if ("1".equals(checkFlag) && "1".equals(employeeType) && categoryLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(categoryText.getText().toString())) {
                            promptSelectCategory();
                            return;
                        }
                        // prepareSave and buildSaveParams run before the isReadOnly and isEnabled
                        // checks, so they run even when the send is skipped.
                        prepareSave();
                        LinkedHashMap map = buildSaveParams();
                        String detail = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(false, TimeSheetActivity2.this, "/app/ts/detailsave");

                        if (!isReadOnly) return;

                        if (!isEnabled) return;

                        // The stored time settings and both detail caches are cleared before the
                        // request is posted, so they are gone even if the save then fails.
                        CookieUtil.clearPreferences(TimeSheetActivity2.this, CookieUtil.TimesheetTimeKeys.tsTmFormatNameKey);
                        CookieUtil.clearPreferences(TimeSheetActivity2.this, CookieUtil.TimesheetTimeKeys.codeTimeStatusNameKey);
                        CookieUtil.clearPreferences(TimeSheetActivity2.this, CookieUtil.TimesheetTimeKeys.tsStartTimeKey);
                        CookieUtil.clearPreferences(TimeSheetActivity2.this, CookieUtil.TimesheetTimeKeys.tsEndTimeKey);
                        PermissionUtils.removeCache(TimeSheetActivity2.this, CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
                        PermissionUtils.removeCache(TimeSheetActivity2.this, CookieUtil.TimesheetTimeKeys.tsOpfCatcheNameKey);
                        requestSender.postWithFiles(TimeSheetActivity2.this, detail, map, messageHandler, attachments);
                        break;
                    }
                case 2:
                    String detail = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(false, TimeSheetActivity2.this, "/app/ts/delete");
                    LinkedHashMap map = buildDeleteParams();
                    requestSender.post(TimeSheetActivity2.this, detail, map, messageHandler);
                    break;

            }
        }
    };


    public TextWatcher nameTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // This reacts only when displayMode is not "1" and a selection is pending. Text that still
        // equals customCode or the original customDesc keeps the selection. customCode must be
        // non-null.
        @Override
        public void afterTextChanged(Editable s) {
            if (!"1".equals(displayMode)) {
                if (detailPending) {
                    String m = s.toString();
                    if (customCode.equals(customEdit.getText().toString()) || m.equals(customDesc)) {

                    } else {
                        // The pending flag is cleared first, so the project chain is reset only
                        // once per edit. It stays reset until detailPending is set again.
                        detailPending = false;
                        projectCode = "";
                        formattedProject = "";
                        phaseCode = "";
                        wbsCode = "";
                        taskCode = "";
                        phaseText.setText("");
                        wbsText.setText("");
                        taskText.setText("");
                        projectText.setText("");
                        if (canSubmit) {
                            detailList.get(0).setProjdesc("");
                            detailList.get(0).setProj(projectCode);
                            detailList.get(0).setFmtproj(formattedProject);
                            detailList.get(0).setPhasedesc("");
                            detailList.get(0).setPhase("");
                            detailList.get(0).setWbs("");
                            detailList.get(0).setWbsdesc("");
                            // taskText was just cleared, so this stores an empty description.
                            detailList.get(0).setTaskdesc(taskText.getText().toString());
                            detailList.get(0).setTask(taskCode);
                            PermissionUtils.saveCache(TimeSheetActivity2.this, (ArrayList) detailList, CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
                        }
                    }
                }
            }
        }
    };






}
