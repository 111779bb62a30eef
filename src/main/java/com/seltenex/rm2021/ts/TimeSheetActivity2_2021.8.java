package com.seltenex.rm2021.ts;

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

public class TimeSheetActivity2_2021 extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
    protected String projectCode = "";
    protected String phaseCode = "";
    private String wbsCode = "";
    protected String roleCode;
    protected String jobCode;
    protected String billableCode;
    private String beginTime2 = "00000000";
    private String endTime2 = "00000000";

    protected LinearLayout phaseLayout, taskLayout, breakLayout, projectLayout, layoutBottomButtons;
    protected View anchorView;
    protected String selectedCode;
    protected TextView cancelText;
    protected boolean editMode;

    private boolean isCreateNew = true;

    private ImageView paycodeIcon;
    private TextView clockInText;

    private Dialog progressDialog;

    int pickedHour = 0, pickedMinute = 0;
    private int pickTarget = 1;

    private boolean isRejected = true;
    private BaseCustomKeyboard alphanumericKeyboard;
    protected ImageView keyboardToggleImage;
    private CustomKeyboardManager customKeyboard;
    protected ImageView mainArrow, deleteImage;
    private boolean hasFocusedInput;
    private String paycodeCode = "";
    private int paycodeRequestCode = 0x65;
    private int customerRequestCode = 0x66;
    protected LinearLayout bottomLayout, footerLayout, attachmentListLayout;

    private TextView customText;
    private EditText customEdit;
    private String customCode, employeeType, categoryRequiredFlag, approveFlag, customDesc;
    protected ImageView overtimeSwitch;
    private String overtimeOption = "0", approvalStatus;
    private boolean clockEnabled = true;
    private Timer refreshTimer;
    private long clockInMillis; // Recording start time in milliseconds
    protected OptionalFieldView optionalFieldView;
    protected boolean boolFlagA = true, boolFlagB = true, boolFlagC = true;

    /**
     * Request codes for the finder screens. Each must stay distinct so results can be told apart.
     */
    public int divisionRequestCode=2041,regionRequestCode=2051,departmentRequestCode=2061,costCenterRequestCode=2071,
            jobRequestCode=2081,billableRequestCode=2082,roleEditRequestCode=2083;
    protected TextView projectText, phaseText, paycodeText;
    protected String departmentCode, costCenterCode, divisionCode, regionCode;
    private List<TimeSheetDetail> detailList;
    protected PublicAccessoryUtils accessoryUtils;

    private boolean detailLoaded;
    protected FieldPermission customPermission;
    protected TileBar menuHelper;
    @Override
    public void onClick(View v) {
        // Unless approvalStatus is "1", any click takes focus off customEdit.
        // setFocusableInTouchMode(true) also makes it focusable again, so the next touch can
        // refocus it.
        if(!"1".equals(approvalStatus)){
            customEdit.clearFocus();
            customEdit.setFocusable(false);
            customEdit.setFocusableInTouchMode(true);
        }
        Intent intent;
        switch (v.getId()) {
            case R.id.timesheet_Layout_year:
                if (!CommonUtils.isDebounceElapsed()) return;
                // The period can only be changed while creating a sheet. Existing sheets ignore
                // the tap.
                if (!isCreateNew) {
                    return;
                }
                loadDates();
                break;
            case R.id.timesheet_add_startTime:
                if (!CommonUtils.isDebounceElapsed()) return;
                // Records which field the picker was opened for: 1 is the start time, 2 the end
                // time.
                pickTarget = 1;
                // Times are stored as digit strings whose first four characters are HHmm, so
                // "0930…" opens the picker at 9:30; the "00000000" default opens it at 0:00. A
                // string shorter than four digits or with non-digits there would throw here.
                pickedHour = Integer.parseInt(beginTime2.substring(0, 2));
                pickedMinute = Integer.parseInt(beginTime2.substring(2, 4));
                Dialog timePickerDialog = new TimePickerDialog(this, timePickerListener, pickedHour, pickedMinute, true);
                progressDialog = timePickerDialog;
                timePickerDialog.show();
                break;
            case R.id.timesheet_add_tvendTime:
                if (!CommonUtils.isDebounceElapsed()) return;
                pickTarget = 2;
                pickedHour = Integer.parseInt(endTime2.substring(0, 2));
                pickedMinute = Integer.parseInt(endTime2.substring(2, 4));
                Dialog otherPicker = new TimePickerDialog(this, timePickerListener, pickedHour, pickedMinute, true);
                progressDialog = otherPicker;
                otherPicker.show();
                break;
            case R.id.timesheet_Layout_Wbs:
                if (!CommonUtils.isDebounceElapsed()) return;
                intent = new Intent(this, WBSSearchActivity.class);
                intent.putExtra("UriType", "ts_wbs");
                intent.putExtra("proj", projectCode);
                intent.putExtra("phase", phaseCode);
                intent.putExtra("wbs_sign", wbsCode);
                startActivityForResult(intent, 0x347);
                break;
            case R.id.timesheet_Layout_project:
                openProjectSearch();
                break;
            case R.id.timesheet_Layout_Phase:
                // && binds tighter than ||, so this reads (approve "1" and category "0") or
                // (approve "1" and category "1" and employee type "1"). All three flags must be
                // non-null here.
                if (approveFlag.equals("1") && categoryRequiredFlag.equals("0") || approveFlag.equals("1") && categoryRequiredFlag.equals("1") && employeeType.equals("1")) {
                    // When the project row is shown but empty, the project is asked for first and
                    // phase search waits until a project exists.
                    if (projectLayout.getVisibility()==View.VISIBLE) {
                        if (TextUtils.isEmpty(projectText.getText().toString()))
                            openProjectSearch();
                        else
                            openPhaseSearch();
                    } else
                        openPhaseSearch();
                } else if (approveFlag.equals("0") && categoryRequiredFlag.equals("1") && employeeType.equals("1")) {
                    if (projectLayout.getVisibility()==View.VISIBLE) {
                        if (TextUtils.isEmpty(projectText.getText().toString()))
                            openProjectSearch();
                        else
                            openPhaseSearch();
                    } else
                        openPhaseSearch();
                } else {
                    openPhaseSearch();
                }
                break;
            case R.id.timesheet_Layout_task:
                if (approveFlag.equals("1") && categoryRequiredFlag.equals("0") || approveFlag.equals("1") && categoryRequiredFlag.equals("1") && employeeType.equals("1")) {
                    if (projectLayout.getVisibility()==View.VISIBLE) {
                        if (TextUtils.isEmpty(projectText.getText().toString())) {
                            openProjectSearch();
                            break;
                        }
                    }
                    // Task search needs a project and then a phase. The first empty visible one is
                    // opened instead, and the break skips task search.
                    if (phaseLayout.getVisibility()==View.VISIBLE) {
                        if (TextUtils.isEmpty(phaseText.getText().toString())) {
                            openPhaseSearch();
                            break;
                        }
                    }
                    openTaskSearch();
                } else {
                    openTaskSearch();
                }
                break;
            case R.id.ll_paycodedesc:
                intent = new Intent(this, PrFinderActivity.class);
                intent.putExtra("sign", "STR_TIMESHEETPAYCODE");
                intent.putExtra("select", paycodeCode);
                startActivityForResult(intent, paycodeRequestCode);
                break;
            case R.id.iv_clearpaycode:
                paycodeIcon.setVisibility(View.GONE);
                paycodeCode = "";
                paycodeText.setText("");
                // While clocking is enabled, the cleared paycode is also written into the first
                // cached detail and saved. detailList must then be a non-empty ArrayList, or the
                // get or the cast throws.
                if (clockEnabled) {
                    detailList.get(0).setPaycode(paycodeCode);
                    detailList.get(0).setPaycodedesc("");
                    PermissionUtils.saveList(this, (ArrayList<TimeSheetDetail>) detailList, CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
                }
                break;
            case R.id.ll_category:
                if(!validateRequiredFields()){
                    openCategorySearch();
                }
                break;
            case R.id.ll_custom:
                intent = new Intent(this, PrFinderActivity.class);
                intent.putExtra("sign", "FIND_TIMESHEET_CUSTOMER");
                intent.putExtra("select", customCode);
                startActivityForResult(intent, customerRequestCode);
                break;
            case R.id.img_start:
                // The status "1" and clockInMillis are written on every tap. The start time is
                // only stored, shown and timed when no timer is running yet, so repeated taps keep
                // the first start.
                clockInMillis = System.currentTimeMillis();
                CookieUtil.putValue(this, CookieUtil.TimesheetTimeKeys.codeTimeStatusNameKey, CookieUtil.TimesheetTimeKeys.codeTimeStatusKey, "1");
                if (refreshTimer == null) {
                    String startTime = CommonUtils.formatTime(clockInMillis, "2");
                    CookieUtil.putValue(this, CookieUtil.TimesheetTimeKeys.tsStartTimeKey, CookieUtil.TimesheetTimeKeys.startTimeKey, "" + clockInMillis);
                    clockInText.setText(startTime);
                    clockInText.setVisibility(View.VISIBLE);
                    startTimer();
                }
                updateClockButtons("1");
                break;
            case R.id.img_stop:
                recordClockOut();
                break;
            case R.id.approveTimeSheet_directDetail_btn_approve:
                showDocDescDialog();
                // The dialog does not block, so the approve or reject choice is set right after it
                // is shown and before the user confirms it.
                isRejected = false;
                break;
            case R.id.approveTimeSheet_directDetail_btn_reject:
                showDocDescDialog();
                isRejected = true;
                break;
            case R.id.ll_main:
                // Each flag tracks whether its section is expanded. The arrow turns 0→180 on
                // expand and back on collapse.
                boolFlagB = !boolFlagB;
                if (boolFlagB) {
                    CommonUtils.rotateImage(0, 180, mainArrow);
                    attachmentListLayout.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateImage(180, 0, mainArrow);
                    attachmentListLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.iv_overtimeopt:
                // overtimeOption only holds "0" or "1". The switch image follows it.
                if (TextUtils.equals("0", overtimeOption)) {
                    overtimeOption = "1";
                    overtimeSwitch.setBackgroundResource(R.drawable.switchbutton_on);
                } else {
                    overtimeOption = "0";
                    overtimeSwitch.setBackgroundResource(R.drawable.switchbutton_off);
                }

                break;
            case R.id.ll_related:
                boolFlagA = !boolFlagA;
                if (boolFlagA) {
                    CommonUtils.rotateImage(0, 180, keyboardToggleImage);
                    footerLayout.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateImage(180, 0, keyboardToggleImage);
                    footerLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_opt:
                boolFlagC = !boolFlagC;
                if (boolFlagC) {
                    CommonUtils.rotateImage(0, 180, deleteImage);
                    optionalFieldView.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateImage(180, 0, deleteImage);
                    optionalFieldView.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_divisioncode:
                openExpenseFinder("FIND_TS_DIVISIONCODE", divisionCode, divisionRequestCode);
                break;
            case R.id.tv_regioncode:
                openExpenseFinder("FIND_TS_REGION", regionCode, regionRequestCode);
                break;
            case R.id.tv_departmentcode:
                openExpenseFinder("FIND_TS_DEPARTMENT", departmentCode, departmentRequestCode);
                break;
            case R.id.tv_costcentercode:
                openExpenseFinder("FIND_TS_COSTCENTER", costCenterCode, costCenterRequestCode);
                break;
            case R.id.tv_jobcode:
                openExpenseFinder("FIND_TS_JOB", jobCode, jobRequestCode);
                break;
            case R.id.tv_billablecode:
                openExpenseFinder("FIND_EXP_BILLABLECODE", billableCode, billableRequestCode);
                break;
            case R.id.iv_rolecode:
                openExpenseFinder("FIND_EXP_ROLECODE", roleCode, roleEditRequestCode);
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The cast assumes this listener is only set on EditText views.
        EditText currentEdit = (EditText) v;
        if (hasFocus) {
            // Any gained focus marks the detail as loaded.
            detailLoaded = true;
            // On focus, a field showing the stored code or description is switched to the plain
            // code for editing. Text the user typed differently is left alone.
            if(currentEdit.getId()==customEdit.getId()){
                String value = customEdit.getText().toString();
                if (value.equals(customCode) || value.equals(customDesc)) {
                    customEdit.setText(customCode);
                }
            }
            customKeyboard.pendingShow = true;
        } else {
            // On losing focus, unchanged text is reformatted by the display rule: "1" code, "2"
            // description, "3" "[code]description", for example code "C01" and description "Main"
            // give "[C01]Main". With no permission, or another value, the text stays as it is.
            if(currentEdit.getId()==customEdit.getId()){
                String value = customEdit.getText().toString();
                if (value.equals(customCode) || value.equals(customDesc)) {
                    if(customPermission!=null) {
                        if (TextUtils.equals("1", customPermission.getShow())) {
                            customEdit.setText(customCode);
                            customText.setText(customCode);
                        } else if (TextUtils.equals("2", customPermission.getShow())) {
                            customEdit.setText(customDesc);
                            customText.setText(customDesc);
                        } else if (TextUtils.equals("3", customPermission.getShow())) {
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
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // When the custom keyboard holds a focus view, the first Back only releases it and
            // skips the default handling, so the screen is not left.
            if (alphanumericKeyboard.getFocusView() != null) {
                alphanumericKeyboard.releaseFocus();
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
