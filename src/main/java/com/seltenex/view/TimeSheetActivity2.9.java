package com.seltenex.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import app.cache.lookup.ResourceCache;
import com.seltenex.controller.ActivityController;
import com.seltenex.model.TimeSheetDetail;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.PermissionUtils;
import com.seltenex.tool.TaggedLogger;
import com.seltenex.tool.attachutils.PublicAttachUtils;
import com.seltenex.tool.bottombar.ButtonBar;
import com.seltenex.version.utils.RequestSender;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

/**
 * Timesheet detail screen; it handles clicks and focus changes for its own views.
 */
public class TimeSheetActivity2 extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {

    protected LinearLayout attachLayout;

    protected PublicAttachUtils attachUtils;

    protected String centerHint;

    private String attachFilter;

    protected LinearLayout actionBarLayout;

    protected String centerType;

    private String overtimeType;

    protected ButtonBar pickerHelper;

    protected String breakDefault;

    protected LinearLayout costLayout;

    private String customDesc;

    protected LinearLayout clockLayout2;

    private String displayMode;

    private String clockId;

    protected String allowEdit;

    private String beginTime;

    private String clockIn;

    protected String breakValue;

    private String endTime;

    private String clockOut;

    private String beginLunch;

    private String endLunch;

    private List<TimeSheetDetail> detailList;

    private SharedPreferences preferences;

    protected TextView customText;

    private String dateFormat;

    protected String reqDateOrig;

    protected TextView projectText;

    protected TextView phaseText;

    protected TextView wbsText;

    protected TextView taskText;

    protected String clockLockFlag;

    protected TextView categoryText;

    protected String amountValue;

    private TimerTask refreshTask;

    protected boolean contractMode;

    protected String customHint;

    private String rawDate;

    protected String contractVisibleFlag;

    private String projectCode;

    protected String categoryHint;

    private String formattedProject;

    protected String wbsHint;

    private String phaseCode;

    protected String taskHint;

    private String wbsCode;

    protected String hourValue;

    private String taskCode;

    protected String decimalSeparator;

    private String docId;

    protected String minuteKey;

    protected ImageView clearPayCodeImage;

    protected RequestSender requestSender;

    protected EditText customEdit;

    protected TextView beginTimeLabel;

    private String nameFilter;

    protected TextView dateText2;

    private String dateStrFormatted;

    protected EditText workTimeEdit;

    protected String activeEdit;

    private String codeFilter;

    protected EditText notesEdit;

    protected TextView beginTimeText;

    private String dateFilter;

    protected String categoryCode;

    protected TextView endTimeText;

    /** Whether the time may be selected. */
    protected boolean canSelectTime;

    private String footerFilter;

    private String employeeType;

    long durationMillis;

    protected LinearLayout centerLayout;

    protected TextView headerText;

    private String forceEditFlag;

    protected TextView contentText;

    protected LinearLayout bottomLayout;

    protected LinearLayout timeLayout;

    protected String centerValue;

    private String TAG = "TimeSheetActivity2";

    protected String dateDisplayValue = null;

    protected String approvalFlag = "";

    private String defaultFlag = "0";

    private String approvalNote = "";

    private String dateFilterAlt = null;

    private String contentFilter = "";

    private String beginTime2 = "00000000";

    private String endTimeCode = "00000000";

    private String workTime = "";

    private String actualTime = "";

    private ActivityController controller = null;

    private TimeSheetDetail selectedDetail = null;

    private boolean isCreateNew = true;

    private String formType = "";

    private String editMode = "";

    private String docEmp = "";

    private boolean clockMode = false;

    protected String summaryKey = "";

    protected String monthKey = "";

    protected int pickerTarget = 0;

    protected String dayKey = "";

    protected String customDescValue = "";

    private String endDate = "";

    private String bottomDefault = "";

    private String approvalState = "0";

    private boolean canSubmit = true;

    private boolean allowEdit2 = true;


    /**
     * Builds the form from stored settings and the "modeldata" extra. New and existing entries
     * take separate paths, then fields are filled from the first detail.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        requestSender = new RequestSender();
        pickerHelper = new ButtonBar(this, actionBarLayout);
        pickerHelper.setListener(clickCallback);

        displayMode = CookieUtil.getPreferenceValue(this, CookieUtil.ArRelatedKeys.prefFileName, CookieUtil.ArRelatedKeys.arRelatedKey, 4);
        attachFilter = CookieUtil.getPreferenceValue(this, CookieUtil.NegativeKeys.prefFileName, CookieUtil.NegativeKeys.swNegativeKey, 4);
        overtimeType = CookieUtil.getPreferenceValue(this, CookieUtil.OvertimeTypeKeys.prefFileName, CookieUtil.OvertimeTypeKeys.overtimeTypeKey, 4);

        // MODE_MULTI_PROCESS makes the "config" file reload when it changes, so values written by
        // another process are read here.
        SharedPreferences prefs = getSharedPreferences("config", android.content.Context.MODE_MULTI_PROCESS);
        decimalSeparator = prefs.getString("decimalseparator", "");
        minuteKey = CookieUtil.getPreferenceValue(this, CookieUtil.FuncDecimalKeys.prefFileName, CookieUtil.FuncDecimalKeys.funcDecimalPlaceKey, 4);
        // The cost section is shown only when the overtime type setting is exactly "1". A null or
        // any other value hides it.
        if (android.text.TextUtils.equals("1", overtimeType)) {
            costLayout.setVisibility(View.VISIBLE);
        } else {
            costLayout.setVisibility(View.GONE);
        }
        // Display mode "1" shows the read-only text instead of the edit field.
        if ("1".equals(displayMode)) {
            customEdit.setVisibility(View.GONE);
            customText.setVisibility(View.VISIBLE);
        } else {
            customEdit.setVisibility(View.VISIBLE);
            customText.setVisibility(View.GONE);
        }
        String timeunit = CookieUtil.getPreferenceValue(this, CookieUtil.TimeKeys.prefFileName, CookieUtil.TimeKeys.timeUomKey, 4);
        // A null time unit becomes "", so the checks below need no null handling. Values other
        // than "0" and "1" leave the unit label unchanged.
        summaryKey = timeunit != null ? timeunit : "";
        if ("0".equals(summaryKey)) {
            contentText.setText(ResourceCache.getInstance(TimeSheetActivity2.this).getString(com.seltenex.R.string.Hours));
        } else if ("1".equals(summaryKey)) {
            contentText.setText(ResourceCache.getInstance(TimeSheetActivity2.this).getString(com.seltenex.R.string.days));
        }
        preferences = getSharedPreferences("config", android.content.Context.MODE_MULTI_PROCESS);
        dateFormat = preferences.getString("dateformat", "");

        controller = new ActivityController(this);

        Intent intent = getIntent();
        if (intent != null) {
            // The caller must put a Map<String, String> under "modeldata". Without it the map is
            // null and every get below throws a NullPointerException.
            Map<String, String> map = (Map<String, String>) intent.getSerializableExtra("modeldata");
            // A missing flag counts as "0", so time selection stays off unless the caller sends
            // some other value.
            String sel = map.get("allowSelectTime") == null ? "0" : map.get("allowSelectTime");
            if ("0".equals(sel)) {
                canSelectTime = false;
            } else {
                canSelectTime = true;
            }
            codeFilter = map.get("dateStr") == null ? "" : map.get("dateStr");
            dateFilter = map.get("docbdate") == null ? "" : map.get("docbdate");
            nameFilter = CommonUtils.formatTime(0L, "4");
            dateStrFormatted = AppUtils.formatDateByIndex(this, codeFilter, dateFormat);
            dateFilterAlt = map.get("requestDate") == null ? "" : map.get("requestDate");
            footerFilter = map.get("isAdded") == null ? "" : map.get("isAdded");
            forceEditFlag = map.get("isEndorse") == null ? "" : map.get("isEndorse");
            if (!android.text.TextUtils.isEmpty(dateFilterAlt)) {
                dateText2.setText(AppUtils.formatDateByIndexOrDefault(this, dateFilterAlt, dateFormat));
            }
            rawDate = map.get("reqid") == null ? "" : map.get("reqid");
            rawDate = rawDate == null ? "" : rawDate;
            // A missing flag counts as "0", meaning an existing entry. Any other value, including
            // "", means a new one.
            String isCreate = map.get("isCreateNew") == null ? "0" : map.get("isCreateNew");
            if (isCreate.equals("0")) {
                isCreateNew = false;
            } else {
                isCreateNew = true;
            }
            formType = map.get("tmformat") == null ? "" : map.get("tmformat");
            editMode = map.get("status") == null ? "" : map.get("status");
            docEmp = map.get("docemp") == null ? "" : map.get("docemp");
            docId = map.get("docid") == null ? "" : map.get("docid");
            // Only format "3" allows submitting. For any other format the code-time status is also
            // stored as "0".
            if (android.text.TextUtils.equals("3", formType)) {
                canSubmit = true;
            } else {
                CookieUtil.putValue(this, CookieUtil.TimesheetTimeKeys.codeTimeStatusNameKey, CookieUtil.TimesheetTimeKeys.codeTimeStatusKey, "0");
                canSubmit = false;
            }
            // The begin time label is black and the attachment row enabled only when time
            // selection is allowed and allowEdit is exactly "1". Otherwise it is grey and
            // disabled.
            if (canSelectTime && android.text.TextUtils.equals("1", allowEdit)) {
                beginTimeLabel.setTextColor(getResources().getColor(com.seltenex.R.color.black));
                attachLayout.setEnabled(true);
            } else {
                beginTimeLabel.setTextColor(getResources().getColor(com.seltenex.R.color.greay));
                attachLayout.setEnabled(false);
            }
            List<String> keys = new ArrayList<String>();
            keys.add(CookieUtil.TimeKeys.workTimeKey);
            keys.add(CookieUtil.TimeKeys.beginTimeKey);
            keys.add(CookieUtil.TimeKeys.endTimeKey);
            keys.add(CookieUtil.TimeKeys.beginLunchKey);
            keys.add(CookieUtil.TimeKeys.endLunchKey);
            Map<String, String> defaults = CookieUtil.getValuesForKeys(this, CookieUtil.TimeKeys.prefFileName, keys, 4);
            // Lunch defaults are taken only for formats "2" and "3".
            if ("2".equals(formType) || "3".equals(formType)) {
                beginLunch = defaults.get("blunch");
                endLunch = defaults.get("elunch");
            }
            // An existing entry is loaded either from a clock record or by its request id.
            if (!isCreateNew) {
                if (clockMode) {
                    loadFromRecord(rawDate, docEmp, docId);
                } else {
                    loadDetail(rawDate);
                }
            } else {
                // For a new entry, any default phase/wbs/task setting other than "3" resets the
                // picker target. With approvalState "0" it also resets the form.
                monthKey = CookieUtil.getPreferenceValue(this, CookieUtil.DefPhaseWbsTaskKeys.prefFileName, CookieUtil.DefPhaseWbsTaskKeys.defPhaseWbsTaskKey, 4);
                if (!"3".equals(monthKey)) {
                    pickerTarget = 0;
                    if (android.text.TextUtils.equals("0", approvalState)) {
                        allowEdit2 = false;
                        resetFormState();
                    }
                }
                // The stored worktime default must be present. A comma decimal is turned into a
                // dot so Double.parseDouble accepts it, e.g. "7,5" becomes "7.5".
                String a1 = defaults.get("worktime");
                if (a1.contains(",")) {
                    a1 = a1.replaceAll(",", ".");
                }
                // Format "2" takes begin and end times from stored defaults, and the first four
                // characters become hh:mm, e.g. "0830" gives "08:30". A value shorter than four
                // characters throws StringIndexOutOfBoundsException.
                if (formType.equals("2")) {
                    beginTime2 = defaults.get("btime");
                    endTimeCode = defaults.get("etime");
                    beginTime = beginTime2.substring(0, 2) + ":" + beginTime2.substring(2, 4);
                    endTime = endTimeCode.substring(0, 2) + ":" + endTimeCode.substring(2, 4);
                    beginTimeText.setText(beginTime);
                    endTimeText.setText(endTime);
                    TaggedLogger.getInstance(TAG).info(".." + beginTime + ".." + endTime);
                } else {
                    // Other formats zero both times. They reach the first detail only when
                    // submitting is allowed and approvalState is "0", which needs at least one
                    // element in detailList.
                    beginTime2 = "00000000";
                    if (canSubmit && android.text.TextUtils.equals("0", approvalState)) {
                        detailList.get(0).setBtime(beginTime2);
                    }
                    endTimeCode = "00000000";
                    if (canSubmit && android.text.TextUtils.equals("0", approvalState)) {
                        detailList.get(0).setEtime(endTimeCode);
                    }
                }
                // The detail stores the full formatted value. A focused edit field shows the cut
                // form from cutNumberString instead, so editing starts from the shorter text.
                if (canSubmit && android.text.TextUtils.equals("0", approvalState)) {
                    String defTime = CommonUtils.formatNumber(this, Double.parseDouble(a1), 3, true);
                    if (workTimeEdit.hasFocus()) {
                        workTimeEdit.setText(CommonUtils.cutNumberString(this, defTime, true));
                    } else {
                        workTimeEdit.setText(defTime);
                    }
                    detailList.get(0).setWorktime(defTime);
                }
                loadWorkHours();
            }
            // For type "1" the clock info is loaded for the request date only when approvalState
            // is "0". Any other type hides the clock section.
            if ("1".equals(map.get("type") == null ? "" : map.get("type"))) {
                if (android.text.TextUtils.equals("0", approvalState)) {
                    dateText2.setText(codeFilter);
                    loadClockInfo(AppUtils.formatDateByIndex(this, codeFilter, dateFormat));
                }
            } else {
                clockLayout2.setVisibility(View.GONE);
            }
        }
        // This also runs when there is no intent; isEmpty treats a null codeFilter as empty.
        if (!android.text.TextUtils.isEmpty(codeFilter)) {
            dateDisplayValue = AppUtils.formatDateByIndex(this, codeFilter, dateFormat);
        }

        // detailList must be an ArrayList at run time, or this cast throws ClassCastException.
        PermissionUtils.storeDetails(this, (ArrayList<TimeSheetDetail>) detailList, CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
        // When approvalState is not "0", the form is filled from the first detail. An empty list
        // returns here, so scheduleRefresh and initKeyboard are then skipped.
        if (!android.text.TextUtils.equals("0", approvalState)) {
            dayKey = "";
            endDate = "";
            defaultFlag = "0";
            if (detailList.size() <= 0) {
                return;
            }
            selectedDetail = detailList.get(0);
            customDesc = selectedDetail.getCustomdesc();
            beginTime2 = selectedDetail.getBtime();
            endTimeCode = selectedDetail.getEtime();
            workTime = selectedDetail.getWorktime();
            actualTime = selectedDetail.getActualtime();
            // A null clock id becomes "", and null clock-in and clock-out times become "0000".
            clockId = selectedDetail.getClockid() == null ? "" : selectedDetail.getClockid();
            clockIn = selectedDetail.getClockin() == null ? "0000" : selectedDetail.getClockin();
            clockOut = selectedDetail.getClockout() == null ? "0000" : selectedDetail.getClockout();
            projectCode = selectedDetail.getProj();
            formattedProject = selectedDetail.getFmtproj();
            phaseCode = selectedDetail.getPhase();
            wbsCode = selectedDetail.getWbs();
            taskCode = selectedDetail.getTask();
            categoryCode = selectedDetail.getCategory();
            bottomDefault = selectedDetail.getPaycode();
            customCode = selectedDetail.getCustom();
            approvalNote = "";
            customDescValue = "";
            dayKey = "";
            endDate = "";
            contentFilter = selectedDetail.getSwwbs();
            CommonUtils.setTextWithTag(customText, selectedDetail.getCustom(), selectedDetail.getCustomdesc(), customHint);
            CommonUtils.setEditTextWithTag(customEdit, selectedDetail.getCustom(), selectedDetail.getCustomdesc(), customHint);
            // Contract mode changes which hint the project and phase rows show when they have no
            // value.
            if (contractMode) {
                CommonUtils.setTextWithTag(projectText, selectedDetail.getProj(), selectedDetail.getProjdesc(), centerValue);
                CommonUtils.setTextWithTag(phaseText, selectedDetail.getPhase(), selectedDetail.getPhasedesc(), contractVisibleFlag);
            } else {
                CommonUtils.setTextWithTag(projectText, selectedDetail.getProj(), selectedDetail.getProjdesc(), contractVisibleFlag);
                CommonUtils.setTextWithTag(phaseText, selectedDetail.getPhase(), selectedDetail.getPhasedesc(), wbsHint);
            }
            CommonUtils.setTextWithTag(wbsText, selectedDetail.getWbs(), selectedDetail.getWbsdesc(), wbsHint);
            CommonUtils.setTextWithTag(taskText, selectedDetail.getTask(), selectedDetail.getTaskdesc(), taskHint);
            CommonUtils.setTextWithTag(categoryText, selectedDetail.getCategory(), selectedDetail.getCatedesc(), categoryHint);
            CommonUtils.setTextWithTag(headerText, selectedDetail.getPaycode(), selectedDetail.getPaycodedesc(), hourValue);
            if (!android.text.TextUtils.isEmpty(selectedDetail.getWorktime())) {
                // This local workTime shadows the field, so the field keeps the unformatted value
                // read above.
                String workTime = CommonUtils.formatNumber(this, Double.parseDouble(selectedDetail.getWorktime()), 3, true);
                if (workTimeEdit.hasFocus()) {
                    workTimeEdit.setText(CommonUtils.cutNumberString(this, workTime, true));
                } else {
                    workTimeEdit.setText(workTime);
                }
            }
            notesEdit.setText(selectedDetail.getNotes());

            // The bottom section is shown only when swwbs and approvalFlag are both "1".
            if ("1".equals(contentFilter) && "1".equals(approvalFlag)) {
                bottomLayout.setVisibility(View.VISIBLE);
            } else {
                bottomLayout.setVisibility(View.GONE);
            }
            updateDetailVisibility();
            // The clear image appears only while a pay code is set.
            if (android.text.TextUtils.isEmpty(bottomDefault)) {
                clearPayCodeImage.setVisibility(View.GONE);
            } else {
                clearPayCodeImage.setVisibility(View.VISIBLE);
            }

            // customDescValue, endDate and defaultFlag were reset just above, so the attachment
            // info always gets "", "" and "0" here.
            attachUtils.setAttachInfoWithType(customDescValue, endDate, defaultFlag, clockLockFlag, amountValue);
        }
        scheduleRefresh();
        initKeyboard();

    }

    private String customCode;

    /**
     * Broadcasts are ignored on this screen.
     */
    @Override
    protected void onBroadcastReceived(String s, int i, Bundle bundle) {

    }


    @Override
    protected void setupNavBar(NavBarLayout navBar) {
        this.navBar = navBar;
        navBar.setTitle(com.seltenex.R.string.timesheet_detail);
        navBar.setHomeAsUp(this);
    }

}
