package com.seltenex.rm2022101.ts;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.dorrafen.psa.activity.general.WBSSearchActivity;
import com.seltenex.R;
import com.seltenex.customkeyboard.BaseCustomKeyboard;
import com.seltenex.customkeyboard.CustomKeyboardManager;
import com.seltenex.model.TimeSheetDetail;
import com.seltenex.permission.model.FieldPermission;
import com.seltenex.pr.activity.PrFinderActivity;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.PermissionUtils;
import com.seltenex.tool.PublicAccessoryUtils;
import com.seltenex.tool.bottombar.TileBar;
import com.seltenex.tool.optionalfield.view.OptionalFieldView;
import com.seltenex.view.base.BaseActivity;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Timesheet entry screen. It routes clicks to the pickers and finders, keeps the clock-in timer
 * state, and formats the custom field when its focus changes.
 */
public class TimeSheetActivity2_2022101 extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {

    protected boolean statusFlag;
    protected LinearLayout projectLayout;
    protected LinearLayout phaseLayout;
    protected LinearLayout taskLayout;
    protected String roleCode;
    protected LinearLayout wbsLayout;
    protected String billableCode;
    private Dialog dialog;
    private String empType;
    private String clockTimeString;
    private String mandatoryFlag;
    private ImageView paycodeIcon;
    private TextView clockInText;
    private BaseCustomKeyboard keyboard;
    protected ImageView relatedArrow;
    private CustomKeyboardManager keyboardHelper;
    protected ImageView mainArrow;
    private boolean refreshFlag;
    protected ImageView optArrow;
    private Timer timer;
    private TextView customText;
    private EditText customEdit;
    protected LinearLayout relatedLayout;
    protected ImageView overtimeSwitch;
    private String customCode;
    protected LinearLayout mainLayout;
    private String customDesc;
    private String customFlag;
    protected String divisionCode;
    protected String regionCode;
    private boolean customFocused;
    protected String departmentCode;
    protected OptionalFieldView optionalFieldView;
    protected String costCenterCode;
    protected String jobCode;
    private long startTimeMillis2;
    protected TextView timesheetTV;
    private List<TimeSheetDetail> detailList;
    protected TextView projectText;
    protected TextView phaseText;
    protected String savedText;
    protected FieldPermission fieldPermission;
    protected LinearLayout bottomButtonLayout;
    protected TextView paycodeText;
    protected View dividerView;
    protected TileBar tileBar;
    protected LinearLayout contentLayout;
    protected PublicAccessoryUtils accessoryUtils;
    protected String projectCode = "";
    protected String phaseCode = "";
    private String wbsCode = "";
    /**
     * Only the first four characters are read, as HHmm, so both strings must keep at least four
     * digits. "00000000" opens the picker at 00:00.
     */
    private String beginTime = "00000000", endTime2 = "00000000"; // 记住获取的开始和结束时间
    private boolean isCreateNew = true;
    int pickedHour = 0, pickedMinute = 0; // 记住选择的时分
    private int pickTarget = 1; // 1 is beginTime, 2 is endTime2
    private boolean rejectMode = true;
    private String paycode = "";
    /**
     * Request codes must stay distinct from each other and from the literal 839 used for WBS,
     * because results are told apart by code.
     */
    private int paycodeRequestCode = 101;
    private int customerRequestCode = 102;
    private String overtimeFlag = "0";
    private boolean clockEnabled = true;
    protected boolean relatedExpanded = true;
    protected boolean mainExpanded = true;
    protected boolean optExpanded = true;

    public int divisionRequestCode = 2041;
    public int regionRequestCode = 2051;
    public int departmentRequestCode = 2061;
    public int costCenterRequestCode = 2071;
    public int jobRequestCode = 2081;
    public int billableRequestCode = 2082;
    public int roleRequestCode = 2083;

    @Override
    public void onClick(View v) {
        // When customFlag is not "1", focus is taken from customEdit. That triggers onFocusChange
        // with hasFocus false, which reformats the custom field.
        if (!"1".equals(customFlag)) {
            customEdit.clearFocus();
            customEdit.setFocusable(false);
            customEdit.setFocusableInTouchMode(true);
        }
        Intent intent = null;
        switch (v.getId()) {
            case R.id.timesheet_Layout_project: {

                selectProject();

            }
            break;
            case R.id.timesheet_Layout_Phase:

                // && binds tighter than ||, so this reads (mandatory "1" and clock "0") or
                // (mandatory "1", clock "1" and empType "1"). mandatoryFlag, clockTimeString and
                // empType must be non-null before any click reaches this branch.
                if (mandatoryFlag.equals("1") && clockTimeString.equals("0") || mandatoryFlag.equals("1") && clockTimeString.equals("1") && empType.equals("1")) {
                    // When the project row is shown but still empty, the project must be chosen
                    // before the phase.
                    if (projectLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(projectText.getText().toString())) {
                        selectProject();
                    } else {
                        selectPhase();

                    }
                } else if (mandatoryFlag.equals("0") && clockTimeString.equals("1") && empType.equals("1")) {
                    if (projectLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(projectText.getText().toString())) {
                        selectProject();
                    } else {
                        selectPhase();

                    }
                } else {
                    selectPhase();

                }
                break;

            case R.id.timesheet_Layout_task:
                if (mandatoryFlag.equals("1") && clockTimeString.equals("0") || mandatoryFlag.equals("1") && clockTimeString.equals("1") && empType.equals("1")) {
                    // The task needs a project first, then a phase, each only when its row is
                    // visible and empty.
                    if (projectLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(projectText.getText().toString())) {
                        selectProject();

                    } else if (phaseLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(phaseText.getText().toString())) {
                        selectPhase();


                    } else {
                        selectTask();

                    }
                } else {
                    selectTask();

                }
                break;

            case R.id.timesheet_Layout_year:
                if (CommonUtils.isDebounceElapsed()) {
                    // This return leaves onClick, so the date can only be picked for a new entry.
                    if (!isCreateNew)
                        return;
                    loadAvailableDates();
                }

                break;

            case R.id.timesheet_Layout_Wbs:
                if (CommonUtils.isDebounceElapsed()) {
                    intent = new Intent(TimeSheetActivity2_2022101.this, WBSSearchActivity.class);
                    intent.putExtra("UriType", "ts_wbs");
                    intent.putExtra("proj", projectCode);
                    intent.putExtra("phase", phaseCode);
                    intent.putExtra("wbs_sign", wbsCode);
                    startActivityForResult(intent, 839);
                }
                break;
            case R.id.ll_paycodedesc://paycode查询
                intent = new Intent(TimeSheetActivity2_2022101.this, PrFinderActivity.class);
                intent.putExtra("sign", "STR_TIMESHEETPAYCODE");
                intent.putExtra("select", paycode);
                startActivityForResult(intent, paycodeRequestCode);
                break;


            case R.id.iv_clearpaycode:
                paycodeIcon.setVisibility(View.GONE);
                paycode = "";
                paycodeText.setText("");
                // Here detailList must hold at least one entry and be an ArrayList, or the get or
                // the cast throws. The emptied paycode is written back to the cache under
                // tsCatcheNameKey.
                if (clockEnabled) {// also clear the paycode in the cached detail list
                    detailList.get(0).setPaycode(paycode);
                    detailList.get(0).setPaycodedesc("");
                    PermissionUtils.saveObjectList(TimeSheetActivity2_2022101.this, (ArrayList<TimeSheetDetail>) detailList, CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
                }
                break;

            case R.id.ll_related:
                // The assignment flips the flag and then tests the new value. True means the
                // section is being opened, so the arrow turns 0 to 180.
                if (relatedExpanded = !relatedExpanded) {
                    CommonUtils.rotateImage(0F, 180F, relatedArrow);
                    relatedLayout.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateImage(180F, 0F, relatedArrow);
                    relatedLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_main:
                if (mainExpanded = !mainExpanded) {
                    CommonUtils.rotateImage(0F, 180F, mainArrow);
                    mainLayout.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateImage(180F, 0F, mainArrow);
                    mainLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_opt:
                if (optExpanded = !optExpanded) {
                    CommonUtils.rotateImage(0F, 180F, optArrow);
                    optionalFieldView.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateImage(180F, 0F, optArrow);
                    optionalFieldView.setVisibility(View.GONE);
                }
                break;

            case R.id.iv_overtimeopt:
                // toggle the overtime switch
                if (TextUtils.equals("0", overtimeFlag)) {
                    overtimeFlag = "1";
                    overtimeSwitch.setBackgroundResource(R.drawable.switchbutton_on);
                } else {
                    overtimeFlag = "0";
                    overtimeSwitch.setBackgroundResource(R.drawable.switchbutton_off);
                }
                break;

            case R.id.ll_category:
                // selectCategory runs only when validateRequiredFields() returns false.
                if (!validateRequiredFields()) {
                    selectCategory();
                }
                break;

            case R.id.ll_custom:
                intent = new Intent(TimeSheetActivity2_2022101.this, PrFinderActivity.class);
                intent.putExtra("sign", "FIND_TIMESHEET_CUSTOMER");
                intent.putExtra("select", customCode);
                startActivityForResult(intent, customerRequestCode);
                break;

            case R.id.tv_divisioncode://divisionCode
                openFinder("FIND_TS_DIVISIONCODE", divisionCode, divisionRequestCode);
                break;
            case R.id.tv_regioncode://regionCode
                openFinder("FIND_TS_REGION", regionCode, regionRequestCode);
                break;
            case R.id.tv_departmentcode://departmentCode
                openFinder("FIND_TS_DEPARTMENT", departmentCode, departmentRequestCode);
                break;
            case R.id.tv_costcentercode://costcenterCode
                openFinder("FIND_TS_COSTCENTER", costCenterCode, costCenterRequestCode);
                break;
            case R.id.tv_jobcode://jobCode
                openFinder("FIND_TS_JOB", jobCode, jobRequestCode);
                break;
            case R.id.tv_billablecode://billableCode
                openFinder("FIND_EXP_BILLABLECODE", billableCode, billableRequestCode);
                break;
            case R.id.iv_rolecode://roleCode
                openFinder("FIND_EXP_ROLECODE", roleCode, roleRequestCode);
                break;
            case R.id.timesheet_add_startTime://时间选择
                if (CommonUtils.isDebounceElapsed()) {
                    // The picker shares one timeSetListener, so pickTarget must be set before the
                    // dialog opens to say which time gets the result.
                    pickTarget = 1;
                    // "0930..." gives hour 9 and minute 30. A string shorter than four characters
                    // or with non-digits throws here.
                    pickedHour = Integer.parseInt(beginTime.substring(0, 2));
                    pickedMinute = Integer.parseInt(beginTime.substring(2, 4));
                    // The last argument makes the picker use 24-hour mode.
                    dialog = new TimePickerDialog(TimeSheetActivity2_2022101.this, timeSetListener, pickedHour, pickedMinute, true);
                    dialog.show();
                }
                break;

            case R.id.timesheet_add_tvendTime://时间选择
                if (CommonUtils.isDebounceElapsed()) {
                    pickTarget = 2;
                    pickedHour = Integer.parseInt(endTime2.substring(0, 2));
                    pickedMinute = Integer.parseInt(endTime2.substring(2, 4));
                    dialog = new TimePickerDialog(TimeSheetActivity2_2022101.this, timeSetListener, pickedHour, pickedMinute, true);
                    dialog.show();
                }
                break;
            case R.id.img_start:
                startTimeMillis2 = System.currentTimeMillis();
                CookieUtil.putValue(TimeSheetActivity2_2022101.this, CookieUtil.TimesheetTimeKeys.codeTimeStatusNameKey,
                        CookieUtil.TimesheetTimeKeys.codeTimeStatusKey, "1");
                // startTimeMillis2 is overwritten on every press, but the stored start time, the
                // label and the timer only change when no timer exists yet. A second press while
                // running keeps the first start.
                if (timer == null) {
                    String startText = CommonUtils.formatTime(startTimeMillis2, "2");
                    CookieUtil.putValue(TimeSheetActivity2_2022101.this, CookieUtil.TimesheetTimeKeys.tsStartTimeKey,
                            CookieUtil.TimesheetTimeKeys.startTimeKey, "" + startTimeMillis2);
                    clockInText.setText(startText);
                    clockInText.setVisibility(View.VISIBLE);
                    startTimer();
                }
                // The status is written as "1" on every press, even when a timer is already
                // running.
                updateClockStatus("1");
                break;

            case R.id.img_stop:
                stopClock();
                break;

            // rejectMode tells the shared description dialog which button opened it: true for
            // reject, false for approve.
            case R.id.approveTimeSheet_directDetail_btn_reject:
                showDocDescDialog();
                rejectMode = true;
                break;
            case R.id.approveTimeSheet_directDetail_btn_approve:
                showDocDescDialog();
                rejectMode = false;
                break;
            default:
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The cast requires this listener to be registered only on EditText views.
        EditText view = (EditText) v;
        if (hasFocus) {
            // This flag is set when any field gains focus, not only customEdit.
            customFocused = true;
            if (view.getId() == customEdit.getId()) {
                final String inputText = customEdit.getText().toString();
                // When the field still shows the stored code or description, it switches to the
                // bare code for editing. Text the user has typed is left as it is.
                if (inputText.equals(customCode) || inputText.equals(customDesc)) {
                    customEdit.setText(customCode);
                }
            }
            keyboardHelper.pendingShow = true;

        } else {
            if (view.getId() == customEdit.getId()) {
                final String inputText = customEdit.getText().toString();
                if (inputText.equals(customCode) || inputText.equals(customDesc)) {
                    // The display follows getShow(): "1" shows the code, "2" the description, "3"
                    // both. Code C01 with description Acme gives "[C01]Acme". A null permission or
                    // any other value leaves the text unchanged.
                    if (null != fieldPermission) {
                        if (TextUtils.equals("1", fieldPermission.getShow())) {
                            customEdit.setText(customCode);
                            customText.setText(customCode);
                        } else if (TextUtils.equals("2", fieldPermission.getShow())) {
                            customEdit.setText(customDesc);
                            customText.setText(customDesc);
                        } else if (TextUtils.equals("3", fieldPermission.getShow())) {
                            customEdit.setText("[" + customCode + "]" + customDesc);
                            customText.setText("[" + customCode + "]" + customDesc);
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Auto-repeated presses are ignored. When the custom keyboard holds a focus view, the
        // first Back only releases it and skips super, so the screen stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (keyboard.getFocusView() != null) {
                keyboard.releaseFocus();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
