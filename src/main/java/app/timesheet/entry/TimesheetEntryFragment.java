/*
 * Drives one timesheet entry form inside an Android fragment. onCreateView binds the views,
 * applies the per-field show and allowed permissions, sets the localized labels and reads stored
 * configuration, then fills the form from the fragment arguments, saved preferences and server
 * defaults. Tapping a row opens a picker through the host activity, and handleActivityResult,
 * which the host has to call, writes the picked code back, clears the selections that depend on it
 * and starts a default-value or billable lookup. Project, phase, WBS and task form a chain, so
 * changing one empties the ones after it, and many String fields hold codes or flags where "0"
 * means hidden or not editable. In time format "3" a stopwatch can fill begin, end and work times,
 * and saveDetail checks required rows, collects every value into an ordered map, uploads it with
 * the attachment and posts an event when the server answers "2".
 */
package app.timesheet.entry;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.jakewharton.rxbinding.view.RxView;
import com.dorrafen.psa.activity.general.TaskSearchActivity;
import com.dorrafen.psa.activity.general.WBSSearchActivity;
import com.seltenex.R;
import com.seltenex.activity.expense.ExpCostcenterListModel;
import com.seltenex.activity.expense.ExpDepartmentListModel;
import com.seltenex.activity.expense.ExpDivisionListModel;
import com.seltenex.activity.expense.ExpFinderActivity;
import com.seltenex.activity.expense.ExpJobListModel;
import com.seltenex.activity.expense.ExpRegionListModel;
import com.seltenex.activity.expense.OptionalFieldCache;
import com.seltenex.activity.expense.OptionalFieldPrefs;
import com.seltenex.activity.expense.OptionalfieldsModel;
import com.seltenex.activity.expense.SpinnerPopType;
import com.seltenex.customkeyboard.BaseCustomKeyboard;
import com.seltenex.customkeyboard.CustomKeyboardManager;
import com.seltenex.customkeyboard.DecimalDigitsInputFilter;
import com.seltenex.customkeyboard.KeyboardFocusListener;
import com.seltenex.leave.model.ApprovesModel;
import com.seltenex.model.CustomerModel;
import com.seltenex.model.Phase;
import com.seltenex.model.Phase_Wbs_TaskValue_Model;
import com.seltenex.model.Project;
import com.seltenex.model.Task;
import com.seltenex.model.Wbs;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.permission.model.FieldPermission;
import com.seltenex.pr.activity.PrFinderActivity;
import com.seltenex.timesheet.activity.CategoryMainListActivity;
import com.seltenex.timesheet.model.CategoryMainListModel;
import com.seltenex.timesheet.model.PayCodeModel;
import com.seltenex.timesheet.model.RoleModel;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.DefaultModelStore;
import com.seltenex.tool.EditTextLimiter;
import com.seltenex.tool.PermissionUtils;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.attachutils.PublicAttachUtils;
import com.seltenex.tool.bottombar.ButtonBar;
import com.seltenex.tool.optionalfield.view.OptionalFieldView;
import app.cache.lookup.ResourceCache;
import app.form.keys.FormKeys;
import app.timesheet.event.TimesheetEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * Apart from being the form, the fragment is also the network callback for the upload in
 * saveDetail and the focus listener for the custom and notes fields. onNetCallBack and
 * onFocusChange below serve those two roles.
 */
public class TimesheetEntryFragment extends Fragment implements NetCallBack, View.OnFocusChangeListener {

    /**
     * Expanded state of the related, main and optional groups. Each header click flips one flag
     * and rotates its arrow, and resetForm sets all three back to true with the groups shown.
     */
    private boolean relatedExpanded = true;
    private boolean mainExpanded = true;
    private boolean optionsExpanded = true;
    private TextView projectView;
    /**
     * Set by applyProjectVisibility, and true only when pmflag and emptype are both "1". It makes
     * the category required in saveDetail and decides which billable code set updateBillableText
     * maps to labels.
     */
    private boolean categoryVisible;
    /**
     * Time entry mode from the fragment arguments. "1" shows only the hours row, "2" adds the
     * begin/end row filled through the time picker, and "3" shows the stopwatch, but only when the
     * entry date is today.
     */
    private String tmFormat;
    /**
     * Stopwatch command read by updateTimer. 0 restarts from zero, 1 stops the chronometer and
     * records the elapsed time, and any other value resumes from pausedElapsed. resetTimer sets it
     * back to 0.
     */
    private int timerState = 0;
    private boolean timerEnabled = true;
    /**
     * Milliseconds the chronometer had run when it was stopped. A resume moves its base back by
     * this amount so counting carries on. resetTimer clears it.
     */
    private long pausedElapsed = 0;
    /**
     * Wall-clock time of the last start press. 0 means the stopwatch was never started, and
     * saveDetail and onDestroy test for that before they touch the timer.
     */
    private long startTimeMillis = 0;
    /**
     * Optional field definitions. saveDetail validates and sends optional values only when this
     * list is non-empty, so it has to match what loadOptionalFields gave the optional field view.
     */
    private List<OptionalfieldsModel> optionalFields = new ArrayList<>();
    private View divider;

    /** 当前合同模式（useproj=0 AND pmflag=1 AND emptype=1 → true） */
    private boolean contractMode = false;

    /** 点击各选择行的请求码 */
    private int requestProject = 100;
    /**
     * These request codes, 100 to 111, are matched in one if-else chain in handleActivityResult
     * together with the literal codes 839, 835, 273 and 160, so every value has to stay distinct.
     */
    private int requestPhase = 101;
    private int requestCategory = 102;
    private int requestDivision = 103;
    private int requestRegion = 104;
    private int requestDepartment = 105;
    private int requestCostCenter = 106;
    private int requestJob = 107;
    private int requestPayCode = 108;
    private int requestCustomer = 109;
    private int requestRole = 110;
    private int requestBillableRole = 111;
    /**
     * Date pattern key from the "config" preferences. Every conversion between the shown date text
     * and the server date passes it to AppUtils, so it must be read before loadArguments formats
     * the date.
     */
    private String timeSheetDateFormat;
    /**
     * Decimal separator from the "config" preferences. When it is ",", the hours text has its
     * commas turned into dots before Double parsing and before upload, so "7,5" becomes "7.5".
     */
    private String decimalSeparator;
    /**
     * When this preference equals "3", project, phase and WBS changes call checkBillable instead
     * of loadDefaultValues, and resetForm skips the first default lookup.
     */
    private String defPhaseWbsTaskValue;

    /**
     * Code and description of the custom selection. The custom edit field may show either one, so
     * onFocusChange, the text watcher and saveDetail compare the field text with both to tell a
     * picked value from typed text.
     */
    private String customCode;
    private String customDesc;
    /**
     * True while an editing session runs after a field gains focus in onFocusChange. The text
     * watcher clears the project chain only while this is true. handleActivityResult switches it
     * off first, so text written by a picker never triggers that reset.
     */
    private boolean customEditing;
    /**
     * Custom code as first filled by a default lookup with lookupType 0. hasUnsavedChanges counts
     * a customCode that differs from it as an unsaved edit.
     */
    private String customCodeOriginal;
    // Selected values
    private String taskCode;
    /**
     * Category code. saveDetail requires it whenever categoryVisible is true, and fillTaskValues
     * replaces it only when the default row carries a non-empty category.
     */
    private String categoryCode;
    private String projCode;
    private String phaseCode;
    private String wbsCode;

    /**
     * Role picked through the role finder. saveDetail sends these unless the role edit text was
     * changed to something other than the code or its "[code] desc" form.
     */
    private String roleCode;
    private String roleDesc;
    private String divisionCode;
    private String regionCode;
    private String departmentCode;
    private String costCenterCode;
    private String jobCode;
    /**
     * Billable code from the billable finder, checkBillable or the default lookup. What a value
     * means depends on categoryVisible, as mapped in updateBillableText.
     */
    private String billableCode;
    /**
     * Last editbillable flag received. It is kept so that a manual billable pick, whose result
     * carries no such flag, can be shown again with the same enabled state.
     */
    private String billableEditValue;
    /**
     * When this preference is "1", initConfig shows the custom value as read-only text and the
     * text watcher does nothing. Any other value makes the custom value an editable text box.
     */
    private String dateFormatFlag;
    private String overtimeFlag; // "1"=ON, "0"=OFF
    /**
     * Pay code. It is set by the pay code picker, a phase pick or the default lookup, and cleared
     * by the clear icon, which becomes visible when a pick or a project-level default sets a
     * non-empty code.
     */
    private String payCode;
    /**
     * Begin and end times as eight characters whose first four are HHmm, so 9:05 is stored as
     * "09050000". The time picker, stopTimerAndFill and loadArguments write them, and the listener
     * and picker clicks parse the first four characters.
     */
    private String beginTime;
    private String endTime;

    // 0 = after a project change, 1 = after a phase change, 2 = after a WBS change
    private int lookupType;

    /**
     * Attachment view found in the layout. It supplies the photo status and the file that
     * saveDetail uploads, and receives the attachment permissions in resetForm.
     */
    private PublicAttachUtils attachmentUtils ;

    private OptionalFieldView optionalFieldView;

    /**
     * Created in setupKeyboard. onFocusChange sets its pendingShow on every focus gain.
     */
    private CustomKeyboardManager customKeyboardHelper;

    /**
     * Values for timePickTarget. They tell the shared OnTimeSetListener which of the two time rows
     * the dialog was opened for.
     */
    private static final int TIME_PICKER_BTIME = 1;
    private static final int TIME_PICKER_ETIME = 2;
    private int timePickTarget;
    /**
     * Watches the custom edit field. When the user types text that is neither the current custom
     * code nor its description, the project, phase, WBS and task codes and texts are cleared once,
     * because a typed custom value no longer belongs to the chosen project.
     */
    public TextWatcher afterTextWatcher = new TextWatcher() {
        public void afterTextChanged(Editable editable) {
            if (!"1".equals(dateFormatFlag)) {
                if (customEditing) {
                    String input = editable.toString();
                    // Both checks must fail before anything is reset. Text equal to the code or
                    // the description means the field still shows the current selection, for
                    // example right after onFocusChange replaced the description with the code.
                    if (!TextUtils.equals(customCode, customEdit.getText().toString())
                            && !input.equals(customDesc)) {
                        // Leaving editing mode here makes the reset happen once per editing
                        // session instead of on every further keystroke.
                        customEditing = false;
                        projCode = "";
                        projFmtCode = "";
                        phaseCode = "";
                        wbsCode = "";
                        taskCode = "";
                        phaseView.setText("");
                        wbsView.setText("");
                        taskView.setText("");
                        projectView.setText("");
                    }
                }
            }
        }
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
    };

    /**
     * Handles both time rows. It stores the picked time, shows it, then recomputes the hours field
     * from begin and end and takes out any overlap with the cached lunch window.
     */
    private TimePickerDialog.OnTimeSetListener timeSetListener =
            new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker timePicker, int hour, int minute) {

                    // Display text padded to HH:mm, so hour 9 and minute 5 give "09:05".
                    StringBuilder stringBuilder = new StringBuilder().append(hour < 10 ? "0" + hour : hour).append(":").append(minute < 10 ? "0" + minute : minute);

                    if (timePickTarget==TIME_PICKER_BTIME) {
                        // The stored form adds "0000" after HHmm, so 9:05 becomes "09050000".
                        beginTime = "" +  (hour < 10 ? "0" + hour : hour) + (minute < 10 ? "0" + minute : minute) + "0000";
                        beginTimeView.setText(stringBuilder.toString());
                    } else if (timePickTarget==TIME_PICKER_ETIME) {
                        endTime = "" +  (hour < 10 ? "0" + hour : hour) + (minute < 10 ? "0" + minute : minute) + "0000";
                        endTimeView.setText(stringBuilder.toString());
                    }
                    // The other bound keeps its earlier value, so picking only the begin time
                    // still recomputes against the existing end time.
                    String lineBtime = beginTime;
                    String lineEtime = endTime;
                    // Seconds since midnight from the HHmm prefix. "09050000" gives 9*3600 + 5*60
                    // = 32700.
                    long lines = Integer.parseInt(lineBtime.substring(0,2))*3600+Integer.parseInt(lineBtime.substring(2,4))*60;
                    long linee = Integer.parseInt(lineEtime.substring(0,2))*3600+Integer.parseInt(lineEtime.substring(2,4))*60;

                    long blunch =0;
                    long elunch =0;
                    String lunchtime="0";
                    // Without both lunch bounds the hours are simply the span from begin to end.
                    if(TextUtils.isEmpty(lunchStart)||TextUtils.isEmpty(lunchEnd)){
                        lunchtime = CommonUtils.formatHours(lines, linee);
                    }else{
                        blunch = Integer.parseInt(lunchStart.substring(0,2))*3600+Integer.parseInt(lunchStart.substring(2,4))*60;
                        elunch = Integer.parseInt(lunchEnd.substring(0,2))*3600+Integer.parseInt(lunchEnd.substring(2,4))*60;

                        // The period ends before lunch starts or starts after lunch ends, so there
                        // is no overlap and the full span counts. With lunch 12:00 to 13:00 (43200
                        // to 46800), a 13:00 to 17:00 period takes this branch.
                        if(linee<=blunch||elunch<=lines){
                            lunchtime = CommonUtils.formatHours(lines, linee);
                        }else{
                            // subtract the part of the period that falls into the lunch break
                            if(lines<=blunch&&linee>blunch&&linee<=elunch){
                                // The period runs into lunch and ends inside it, so only the time
                                // up to the lunch start counts. 09:00 to 12:30 counts 32400 to
                                // 43200, three hours.
                                lunchtime = CommonUtils.formatHours(lines, blunch);
                            }else if(lines>=blunch&&linee<=elunch){
                                // The period lies entirely inside the lunch window, so it counts
                                // zero hours.
                                lunchtime = CommonUtils.formatHours(0,0);
                            }else if(lines>=blunch&&lines<elunch&&linee>elunch){
                                // The period starts inside lunch and ends after it, so counting
                                // starts at the lunch end. 12:30 to 17:00 counts 46800 to 61200,
                                // four hours.
                                lunchtime = CommonUtils.formatHours(elunch, linee);
                            }else if(lines<blunch&&linee>elunch){
                                // The period covers the whole break, so the end is pulled back by
                                // the lunch length. 09:00 to 18:00 with a one-hour lunch becomes
                                // 32400 to 61200, eight hours.
                                linee = linee-(elunch- blunch);
                                lunchtime = CommonUtils.formatHours(lines, linee);
                            }
                        }

                    }

                    // The string from formatHours goes through formatDecimal before it is written
                    // into the hours field.
                    workTimeEdit.setText(CommonUtil.getInstance().formatDecimal(lunchtime));

                }
            };
    /**
     * Permission flags filled by applyFieldPermissions. An Allowed value of "0" makes the matching
     * row click return without opening its picker. The Show values are passed along whenever a
     * row's text is set.
     */
    private String projectAllowed;
    private String phaseAllowed;
    private String taskAllowed;
    /**
     * Snapshot taken at the end of loadArguments. hasUnsavedChanges compares the current date,
     * times, hours and overtime flag with these values.
     */
    private String initialBegin;
    private String initialEnd;
    private String initialDate;
    private String initialWorkTime;
    private String initialOvertime;
    /**
     * Formatted project code from the project pick or the saved preferences. It is sent as fmtproj
     * and cleared together with projCode.
     */
    private String projFmtCode;
    private String categoryAllowed;
    private String billableAllowed;
    private String payCodeAllowed;
    private String customAllowed;
    private String roleAllowed;
    /**
     * Required flags set in applyProjectVisibility. saveDetail outlines each empty required row in
     * red and stops. Contract mode requires project and phase but not task.
     */
    private boolean phaseRequired = false;
    private boolean taskRequired = false;
    private boolean projectRequired = false;
    private String divisionAllowed;
    private String regionAllowed;
    private String departmentAllowed;
    private String costCenterAllowed;
    private String jobAllowed;
    private String workTimeAllowed;
    private String beginTimeAllowed;
    /**
     * Stopwatch hour, minute and second texts joined, with "00" added at the end, written by
     * stopTimerAndFill. If it was never written it is sent as an empty string.
     */
    private String actualTime;
    /**
     * Lunch window bounds in the same HHmm-prefixed form. They are read from the cache only for
     * time formats "2" and "3", and an empty bound turns off the lunch deduction in the time
     * listener.
     */
    private String lunchStart;
    private String endTimeAllowed;
    private String lunchEnd;
    /**
     * Attachment permissions from the second permission list. resetForm hands them to the
     * attachment view.
     */
    private String primaryAllowed;
    private String secondaryAllowed;
    private String dateAllowed;
    private String dateShow;
    private String customShow;
    private String projectShow;
    private String categoryShow;
    private String phaseShow;
    private String taskShow;
    private String payCodeShow;
    private String divisionShow;
    private String regionShow;
    private String departmentShow;
    private String costCenterShow;
    private String jobShow;
    private String roleShow;
    private String billableShow;
    private String workTimeShow;
    private String beginTimeShow;
    private String endTimeShow;
    private String commentAllowed;
    private String commentShow;
    private String notes1Allowed;
    private String notes1Show;
    private String attachAllowed;
    private String attachShow;
    private String linkAllowed;
    private String linkShow;
    /**
     * Starts false and only ever turns true, when permission 616 is not "0". It decides whether
     * the optional fields can be edited.
     */
    private boolean optionalAllowed;
    private String relatedAllowed;
    private String relatedShow;
    private String optionalShow;
    /**
     * Set by every picker result that really changes a value. Once it is true, hasUnsavedChanges
     * reports changes without checking the fields.
     */
    private boolean dataChanged;
    /**
     * Number keyboard bound to the hours field. onKeyboardInput sets its decimal limit before
     * formatting the field.
     */
    private BaseCustomKeyboard numberKeyboard;
    private TimePickerDialog timePickerDialog;

    /**
     * Looks up every row label and hint through ResourceCache. onCreateView runs this before
     * initConfig so that contract mode, applied later, can replace the project and phase labels
     * with Contract and Project without being overwritten.
     */
    private void setLabelTexts() {
        ResourceCache res = ResourceCache.getInstance(getActivity());
        customResView.setText(res.getString2(R.string.Public_Custom));
        projectResView.setText(res.getString2(R.string.Project));
        phaseResView.setText(res.getString2(R.string.Phase));
        wbsResView.setText(res.getString2(R.string.WBS));
        taskResView.setText(res.getString2(R.string.Task));
        categoryResView.setText(res.getString2(R.string.Category));
        divisionResView.setText(res.getString2(R.string.Public_Division));
        regionResView.setText(res.getString2(R.string.Public_Region));
        departmentResView.setText(res.getString2(R.string.Public_Department));
        costCenterResView.setText(res.getString2(R.string.Public_CostCenter));
        jobResView.setText(res.getString2(R.string.Public_JOB));
        roleResView.setText(res.getString2(R.string.Common_Role));
        billableResView.setText(res.getString2(R.string.EXP_BillableRes));
        dateResView.setText(res.getString2(R.string.Date));
        timeResView.setText(res.getString2(R.string.Time));
        payCodeResView.setText(res.getString2(R.string.TimeSheet_PayCode));
        workTimeResView.setText(res.getString2(R.string.Hours_Amount));
        startResView.setText(res.getString2(R.string.Start));
        endResView.setText(res.getString2(R.string.End));
        overtimeResView.setText(res.getString2(R.string.OT_OvertimeReq));
        clockResView.setText(res.getString2(R.string.TS_ClockTime));
        notesEdit.setHint(res.getString2(R.string.TS_Comment));
        notes1Edit.setHint(res.getString2(R.string.Notes));
    }

    /**
     * Looks up every view in the inflated layout. All other methods read these fields, so this has
     * to run first in onCreateView.
     */
    private void bindViews(View v) {
        // 自定义
        customLayout = v.findViewById(R.id.ll_custom);
        customResView = v.findViewById(R.id.tv_customres);
        customView = v.findViewById(R.id.tv_custom);
        customEdit = v.findViewById(R.id.et_custom);
        // 项目/合同 / 阶段行
        projectLayout = v.findViewById(R.id.ll_project);
        projectResView = v.findViewById(R.id.tv_projectres);
        projectView = v.findViewById(R.id.tv_project);
        phaseLayout = v.findViewById(R.id.ll_phase);
        phaseResView = v.findViewById(R.id.tv_phaseres);
        phaseView = v.findViewById(R.id.tv_phase);
        // WBS / 任务行
        wbsLayout = v.findViewById(R.id.ll_wbs);
        wbsResView = v.findViewById(R.id.tv_wbsres);
        wbsView = v.findViewById(R.id.tv_wbs);
        taskLayout = v.findViewById(R.id.ll_task);
        taskResView = v.findViewById(R.id.tv_taskres);
        taskView = v.findViewById(R.id.tv_task);
        categoryLayout  = v.findViewById(R.id.ll_category);
        categoryResView = v.findViewById(R.id.tv_categoryres);
        categoryView    = v.findViewById(R.id.tv_category);
        // 组织代码
        divisionLayout = v.findViewById(R.id.ll_divisioncode);
        divisionResView = v.findViewById(R.id.tv_divisioncoderes);
        divisionView = v.findViewById(R.id.tv_divisioncode);
        regionLayout = v.findViewById(R.id.ll_regioncode);
        regionResView = v.findViewById(R.id.tv_regioncoderes);
        regionView = v.findViewById(R.id.tv_regioncode);
        departmentLayout = v.findViewById(R.id.ll_departmentcode);
        departmentResView = v.findViewById(R.id.tv_departmentcoderes);
        departmentView = v.findViewById(R.id.tv_departmentcode);
        costCenterLayout = v.findViewById(R.id.ll_costcentercode);
        costCenterResView = v.findViewById(R.id.tv_costcentercoderes);
        costCenterView = v.findViewById(R.id.tv_costcentercode);
        jobLayout = v.findViewById(R.id.ll_jobcode);
        jobResView = v.findViewById(R.id.tv_jobcoderes);
        jobView = v.findViewById(R.id.tv_jobcode);
        // Role / Billable
        roleLayout = v.findViewById(R.id.ll_rolecode);
        roleResView = v.findViewById(R.id.tv_rolecoderes);
        roleCodeEdit = v.findViewById(R.id.et_rolecode);
        rolePickIcon = v.findViewById(R.id.iv_rolecode);
        billableLayout = v.findViewById(R.id.ll_billablecode);
        billableResView = v.findViewById(R.id.tv_billablecoderes);
        billableView = v.findViewById(R.id.tv_billablecode);
        // 日期 / 时间
        dateLayout = v.findViewById(R.id.ll_date);
        dateResView = v.findViewById(R.id.tv_dateres);
        dateView = v.findViewById(R.id.tv_date);
        timeLayout = v.findViewById(R.id.ll_time);
        timeResView = v.findViewById(R.id.tv_timeres );
        beginTimeView = v.findViewById(R.id.tv_btime);
        endTimeView = v.findViewById(R.id.tv_etime);
        // PayCode / 工时
        payCodeLayout = v.findViewById(R.id.ll_paycodedesc);
        payCodeResView = v.findViewById(R.id.tv_paycodedescres);
        payCodeView = v.findViewById(R.id.tv_paycodedesc);
        clearPayCodeIcon = v.findViewById(R.id.iv_clearpaycode);
        workTimeLayout = v.findViewById(R.id.ll_worktime);
        workTimeResView = v.findViewById(R.id.tv_worktimeres);
        workTimeEdit = v.findViewById(R.id.et_worktime);

        // 计时器
        tmFormat3Layout  = v.findViewById(R.id.ll_tmformat3);
        timerChronometer      = v.findViewById(R.id.timer);
        hourText         = v.findViewById(R.id.tv_tmformat3_hour);
        minuteText        = v.findViewById(R.id.tv_tmformat3_minute);
        secondText        = v.findViewById(R.id.tv_tmformat3_second);
        startIcon = v.findViewById(R.id.img_start);
        stopIcon = v.findViewById(R.id.img_stop);
        suspendIcon = v.findViewById(R.id.img_suspend);
        resetIcon = v.findViewById(R.id.img_reset);
        startResView             = v.findViewById(R.id.tv_tmformat3_startres);
        startValueView             = v.findViewById(R.id.tv_tmformat3_start);
        endResView               = v.findViewById(R.id.tv_tmformat3_endres);
        endValueView               = v.findViewById(R.id.tv_tmformat3_end);
        // Overtime / Clock
        overtimeLayout   = v.findViewById(R.id.ll_overtimeopt);
        overtimeResView   = v.findViewById(R.id.tv_overtimeoptres);
        overtimeIcon      = v.findViewById(R.id.iv_overtimeopt);
        clockLayout      = v.findViewById(R.id.ll_clock);
        clockResView     = v.findViewById(R.id.tv_clockres);
        clockView        = v.findViewById(R.id.tv_clock);
        // 可选字段 / Attachment
        optionalFieldView   = v.findViewById(R.id.opf);
        attachmentUtils = v.findViewById(R.id.accessoryLayout);
        // Notes
        notesLayout       = v.findViewById(R.id.ll_notes);
        notesEdit         = v.findViewById(R.id.et_notes);
        notesLayout1      = v.findViewById(R.id.ll_notes1);
        notes1Edit        = v.findViewById(R.id.et_notes1);
        // 其他
        divider  = v.findViewById(R.id.view);
        bottomButtonContainer = v.findViewById(R.id.ll_bottombutton);
        relatedLayout    = v.findViewById(R.id.ll_related);
        relatedGroupLayout = v.findViewById(R.id.llgroup_related);
        relatedIcon     = v.findViewById(R.id.iv_related);
        relatedResView    = v.findViewById(R.id.tv_relatedres);
        mainLayout     = v.findViewById(R.id.ll_main);
        mainGroupLayout  = v.findViewById(R.id.llgroup_main);
        mainIcon      = v.findViewById(R.id.iv_main);
        mainResView     = v.findViewById(R.id.tv_mainres);
        optionsLayout    = v.findViewById(R.id.ll_opt);
        optionsIcon       = v.findViewById(R.id.iv_opt);
        optionsResView  = v.findViewById(R.id.tv_optres);
    }

    /**
     * Shows the rows for the current time format. For "1" and "2" the hours row is shown unless
     * its permission is "0", and "2" also shows the begin/end row. For "3" the stopwatch row is
     * shown and its tick listener installed only when the shown date, converted with the
     * configured pattern, equals CommonUtils.getTodayDate() exactly.
     */
    private void applyTmFormatVisibility() {
        if (TextUtils.equals("1", tmFormat)) {
            if (!TextUtils.equals("0", workTimeShow))
                workTimeLayout.setVisibility(View.VISIBLE);
            timeLayout.setVisibility(View.GONE);
        } else if (TextUtils.equals("2", tmFormat)) {
            // 显示工时行和 时间(开始~结束) 行
            if (!TextUtils.equals("0", workTimeShow))
                workTimeLayout.setVisibility(View.VISIBLE);
            timeLayout.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals("3", tmFormat)) {
            String selectedDate = AppUtils.formatDateByIndex(getContext(), dateView.getText().toString(), timeSheetDateFormat);
            if (TextUtils.equals(CommonUtils.getTodayDate(), selectedDate)) {
                // 仅当所选日期为今天时才显示计时器
                tmFormat3Layout.setVisibility(View.VISIBLE);
                // The tick listener is installed only on this path, so the hour, minute and second
                // views follow the chronometer only for today's stopwatch.
                startChronometerTicks();
            }
        }
    }

    /**
     * Reads emptype, pmflag and useproj and picks one of three layouts. Project mode requires
     * project, phase and task. Contract mode uses the project row for the contract and the phase
     * row for the project, and hides WBS and task. In every other case all project rows are
     * hidden. It is called from restoreSavedSelections, so contractMode is known before the saved
     * texts are shown.
     */
    private void applyProjectVisibility() {
        Map<String, String> v = CookieUtil.getThreeValues(getContext(), CookieUtil.GlobalKeys.globalKey, CookieUtil.GlobalKeys.empTypeKey, CookieUtil.GlobalKeys.pmFlagKey, CookieUtil.GlobalKeys.useProjKey, Context.MODE_MULTI_PROCESS);
        String emptype = v.get("emptype");
        String pmflag = v.get("pmflag");
        String useproj = v.get("useproj");
        contractMode = false;
        // Project mode is useproj "1" with pmflag "0", or useproj "1" with both pmflag and emptype
        // "1".
        if (useproj.equals("1") && pmflag.equals("0")
              || (useproj.equals("1") && pmflag.equals("1") && emptype.equals("1"))) {
            // 项目模式
            projectRequired = true;
            // In project mode the rows keep the visibility that applyFieldPermissions gave them.
            phaseRequired = true;
            taskRequired = true;
        } else if ((useproj.equals("0") && pmflag.equals("1") && emptype.equals("1"))) {
            // 合同模式：projectLayout 显示合同，phaseLayout 显示项目
            contractMode = true;
            // Contract mode needs a contract and a project. With WBS and task hidden below, task
            // is not required.
            projectRequired = true;
            phaseRequired = true;
            // In contract mode the contract row takes the related permission (id 618), and the
            // project shown in the phase row takes the project permission (id 602).
            CommonUtils.setVisibilityAndColor(projectLayout, relatedShow, projectResView, relatedAllowed);
            CommonUtils.setVisibilityAndColor(phaseLayout, projectShow, phaseResView, projectAllowed);
            projectResView.setText(ResourceCache.getInstance(getActivity()).getString2(R.string.Contract));
            phaseResView.setText(ResourceCache.getInstance(getActivity()).getString2(R.string.Project));
            wbsLayout.setVisibility(View.GONE);
            taskLayout.setVisibility(View.GONE);
        } else {
            // 隐藏所有项目相关字段
            customLayout.setVisibility(View.GONE);
            // Billable and custom rows are hidden as well, together with the whole project chain.
            projectLayout.setVisibility(View.GONE);
            phaseLayout.setVisibility(View.GONE);
            wbsLayout.setVisibility(View.GONE);
            taskLayout.setVisibility(View.GONE);
            billableLayout.setVisibility(View.GONE);
        }
        // category
        if ("1".equals(pmflag) && "1".equals(emptype)) {
            // Category is shown and required only when pmflag and emptype are both "1", whatever
            // useproj is.
            categoryVisible = true;
        } else {
            categoryVisible = false;
            categoryLayout.setVisibility(View.GONE);
        }
        // If every row in the related group ends up hidden, the group header is hidden too.
        // Permissions may have hidden rows before this runs.
        if (customLayout.getVisibility() == View.GONE
                && projectLayout.getVisibility() == View.GONE
                && phaseLayout.getVisibility() == View.GONE
                && wbsLayout.getVisibility() == View.GONE
                && taskLayout.getVisibility() == View.GONE
                && categoryLayout.getVisibility() == View.GONE) {
            relatedLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Wires up every tap. Each click goes through RxView.clicks with throttleFirst of one second,
     * so a second tap within a second of the first is dropped instead of opening a picker twice.
     * Pickers are started with the host activity's startActivityForResult, so results arrive at
     * the activity, which has to pass them to handleActivityResult.
     */
    private void bindClickListeners() {
        // --- 项目/合同 行 ---
        RxView.clicks(projectLayout).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // In contract mode this row holds the contract and is gated by the related
                // permission. Otherwise the project permission gates it.
                if (contractMode) {
                    if (TextUtils.equals("0", relatedAllowed)) return;
                } else {
                    if (TextUtils.equals("0", projectAllowed)) return;
                }
                // The finder gets the current project as its preselection, the custom code under
                // the "reimmethod" key and the contract flag.
                Intent intent = new Intent(getContext(), ExpFinderActivity.class);
                intent.putExtra("sign",     "FIND_TS_PROJ");
                intent.putExtra("select",   projCode == null? "": projCode);
                intent.putExtra("reimmethod",customCode != null? customCode : "");
                intent.putExtra("isContract", contractMode);
                getActivity().startActivityForResult(intent, requestProject);
            }
        });

        // --- 阶段行 ---
        RxView.clicks(phaseLayout).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // In contract mode this row holds the project, so the project permission gates it.
                // The finder gets the current project code as its parent.
                if (contractMode) {
                    if (TextUtils.equals("0", projectAllowed)) return;
                } else {
                    if (TextUtils.equals("0", phaseAllowed)) return;
                }
                Intent intent = new Intent(getContext(), ExpFinderActivity.class);
                intent.putExtra("sign",   "FIND_TS_PHASE");
                intent.putExtra("select", phaseCode == null? "": phaseCode);
                intent.putExtra("reimmethod",projCode != null? projCode : "");
                intent.putExtra("isContract", contractMode);
                getActivity().startActivityForResult(intent, requestPhase);
            }
        });

        // --- WBS 行 ---
        RxView.clicks(wbsLayout).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // The WBS row has no permission of its own here. The phase permission gates it,
                // just as fillTaskValues shows the WBS text with the phase show flag.
                if (TextUtils.equals("0", phaseAllowed))
                    return;
                Intent intent = new Intent(getContext(), WBSSearchActivity.class);
                intent.putExtra("UriType", "ts_wbs");
                intent.putExtra("proj", projCode==null?"":projCode);
                intent.putExtra("phase", phaseCode==null?"":phaseCode);
                intent.putExtra("wbs_sign", wbsCode !=null? wbsCode :"");
                // The result comes back under the literal code 839 with the Wbs object in the
                // "wbs" extra.
                getActivity().startActivityForResult(intent, 839);
            }
        });

        // --- 任务行 ---
        RxView.clicks(taskLayout).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (TextUtils.equals("0", taskAllowed))
                    return;
                Intent intent = new Intent(getContext(), TaskSearchActivity.class);
                intent.putExtra("UriType", "ts_task");
                intent.putExtra("proj", projCode==null?"":projCode);
                intent.putExtra("phase", phaseCode==null?"":phaseCode);
                intent.putExtra("wbs", wbsCode==null?"":wbsCode);
                intent.putExtra("task_sign", taskCode !=null? taskCode :"");
                // The result comes back under the literal code 835 with the Task object in the
                // "task" extra. The full project, phase and WBS chain is passed along as context.
                getActivity().startActivityForResult(intent, 835);
            }
        });

        // --- 开始时间（时间段用）---
        RxView.clicks(beginTimeView).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (TextUtils.equals("0", beginTimeAllowed))
                    return;
                // The dialog opens at the stored begin time's HHmm prefix in 24-hour mode.
                // timePickTarget tells the shared listener which field to write.
                timePickTarget = TIME_PICKER_BTIME;
                int hour = Integer.parseInt(beginTime.substring(0, 2));
                int minute = Integer.parseInt(beginTime.substring(2, 4));
                timePickerDialog = new TimePickerDialog(getContext(), timeSetListener, hour, minute, true);
                timePickerDialog.show();
            }
        });

        // --- 结束时间（时间段用）---
        RxView.clicks(endTimeView).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (TextUtils.equals("0", endTimeAllowed))
                    return;
                timePickTarget = TIME_PICKER_ETIME;
                int hour = Integer.parseInt(endTime.substring(0, 2));
                int minute = Integer.parseInt(endTime.substring(2, 4));
                timePickerDialog = new TimePickerDialog(getContext(), timeSetListener, hour, minute, true);
                timePickerDialog.show();
            }
        });

        // --- 开始图标（计时器开始）---
        RxView.clicks(startIcon).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // State 0 before updateTimer restarts the chronometer from zero. The wall-clock
                // start is then recorded for stopTimerAndFill and saveDetail, and shown in the
                // start text.
                timerState = 0;
                updateTimer();
                startTimeMillis  = System.currentTimeMillis();
                String startTimeStr = CommonUtils.formatTime(startTimeMillis, "2");
                startValueView.setText(startTimeStr);
                startValueView.setVisibility(View.VISIBLE);
                // Mode "1" leaves only the stop icon visible.
                updateTimerButtons("1");
            }
        });

        // --- 停止图标（计时器停止）---
        RxView.clicks(stopIcon).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // State 1 makes updateTimer stop the chronometer and keep the elapsed time. The
                // form fields are then filled from the start and stop moments.
                timerState = 1;
                updateTimer();
                stopTimerAndFill();
            }
        });

        // --- Category row ---
        RxView.clicks(categoryLayout).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (TextUtils.equals("0", categoryAllowed)) return;
                Intent intent = new Intent(getContext(), CategoryMainListActivity.class);
                // The finder gets the phase code as "proj" and the project code as "contract",
                // which matches contract mode, where the phase row holds the project.
                intent.putExtra("proj"      , phaseCode == null ? "" : phaseCode);
                intent.putExtra("contract"  , projCode  == null ? "" : projCode);
                intent.putExtra("categroy"  , categoryCode != null ? categoryCode : "");
                getActivity().startActivityForResult(intent, requestCategory);
            }
        });

        // --- 工资代码行 ---
        RxView.clicks(payCodeLayout).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (TextUtils.equals("0", payCodeAllowed))
                    return;
                Intent intent = new Intent(getContext(), PrFinderActivity.class);
                intent.putExtra("sign", "STR_TIMESHEETPAYCODE");
                // The current pay code is passed as the preselection and may still be null before
                // any pick.
                intent.putExtra("select", payCode);
                getActivity().startActivityForResult(intent, requestPayCode);
            }
        });

        // --- 清除工资代码 ---
        RxView.clicks(clearPayCodeIcon).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Clearing hides the icon. The icon shows again when a later pick or project-level
                // default sets a non-empty pay code.
                clearPayCodeIcon.setVisibility(View.GONE);
                payCode = "";
                payCodeView.setText("");
            }
        });

        // --- 自定义字段行 ---
        RxView.clicks(customLayout).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (TextUtils.equals("0", customAllowed))
                    return;
                Intent intent = new Intent(getContext(), PrFinderActivity.class);
                intent.putExtra("sign", "FIND_TIMESHEET_CUSTOMER");
                intent.putExtra("select", customCode);
                getActivity().startActivityForResult(intent, requestCustomer);
            }
        });

        // --- 加班开关 ---
        RxView.clicks(overtimeIcon).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Turns "0" into "1" and any other value into "0". resetForm starts it at "0", and
                // hasUnsavedChanges compares it with initialOvertime.
                if (TextUtils.equals("0", overtimeFlag)) {
                    overtimeFlag = "1";
                    overtimeIcon.setBackgroundResource(R.drawable.switchbutton_on);
                } else {
                    overtimeFlag = "0";
                    overtimeIcon.setBackgroundResource(R.drawable.switchbutton_off);
                }
            }
        });

        // --- organization codes ---
        RxView.clicks(divisionLayout).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void v) {
                if (TextUtils.equals("0", divisionAllowed)) return;
                // The organization rows share openFinder, each with its own finder sign. The
                // result arrives under that row's request code.
                openFinder("FIND_TS_DIVISIONCODE", divisionCode, requestDivision);
            }
        });
        RxView.clicks(regionLayout).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void v) {
                if (TextUtils.equals("0", regionAllowed)) return;
                openFinder("FIND_TS_REGION", regionCode, requestRegion);
            }
        });
        RxView.clicks(departmentLayout).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void v) {
                if (TextUtils.equals("0", departmentAllowed)) return;
                openFinder("FIND_TS_DEPARTMENT", departmentCode, requestDepartment);
            }
        });
        RxView.clicks(costCenterLayout).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void v) {
                if (TextUtils.equals("0", costCenterAllowed)) return;
                openFinder("FIND_TS_COSTCENTER", costCenterCode, requestCostCenter);
            }
        });
        RxView.clicks(jobLayout).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void v) {
                if (TextUtils.equals("0", jobAllowed)) return;
                openFinder("FIND_TS_JOB", jobCode, requestJob);
            }
        });

        // --- role picker ---
        RxView.clicks(rolePickIcon).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void v) {
                if (TextUtils.equals("0", roleAllowed)) return;
                // Only the picker icon opens the role finder, not the row, so the role edit text
                // stays free for typing.
                openFinder("FIND_EXP_ROLECODE", roleCode, requestRole);
            }
        });

        // --- billable picker ---
        RxView.clicks(billableView).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void v) {
                if (TextUtils.equals("0", billableAllowed)) return;
                // The billable finder returns a RoleModel, and handleActivityResult takes its role
                // code as the billable code.
                openFinder("FIND_EXP_BILLABLECODE", billableCode, requestBillableRole);
            }
        });

        // --- toggle related group ---
        RxView.clicks(relatedLayout).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Toggles the group. The arrow turns from 0 to 180 degrees when the group opens
                // and back when it closes.
                relatedExpanded = !relatedExpanded;
                if (relatedExpanded) {
                    CommonUtils.rotateImage(0f, 180f, relatedIcon);
                    relatedGroupLayout.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateImage(180f, 0f, relatedIcon);
                    relatedGroupLayout.setVisibility(View.GONE);
                }
            }
        });

        // --- toggle main group ---
        RxView.clicks(mainLayout).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                mainExpanded = !mainExpanded;
                if (mainExpanded) {
                    CommonUtils.rotateImage(0f, 180f, mainIcon);
                    mainGroupLayout.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateImage(180f, 0f, mainIcon);
                    mainGroupLayout.setVisibility(View.GONE);
                }
            }
        });

        // --- 可选字段行（toggle opt group）---
        RxView.clicks(optionsLayout).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                optionsExpanded = !optionsExpanded;
                if (optionsExpanded) {
                    CommonUtils.rotateImage(0f, 180f, optionsIcon);
                    optionalFieldView.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateImage(180f, 0f, optionsIcon);
                    optionalFieldView.setVisibility(View.GONE);
                }
            }
        });
        // The same focus listener is later attached to the notes field in setupKeyboard. The
        // watcher acts only while customEditing is true.
        customEdit.setOnFocusChangeListener(this);
        customEdit.addTextChangedListener(afterTextWatcher);
    }

    // update billableView display name based on billableCode + category context
    private void updateBillableText(String editbillable) {
        // Sets the billable label from billableCode and the enabled state from editbillable. With
        // the category shown, codes "1", "2" and "3" mean non-billable, billable and no charge;
        // without it, "0", "1" and "3" do. Any other code leaves the label text unchanged.
        billableEditValue=editbillable;
        if (categoryVisible) {
            if (TextUtils.equals("1", billableCode)) {
                billableView.setText(ResourceCache.getInstance(getActivity()).getString2(R.string.EXP_NonBillable));
            } else if (TextUtils.equals("2", billableCode)) {
                billableView.setText(ResourceCache.getInstance(getActivity()).getString2(R.string.EXP_Billable));
            } else if (TextUtils.equals("3", billableCode)) {
                billableView.setText(ResourceCache.getInstance(getActivity()).getString2(R.string.EXP_NoCharge));
            }
        } else {
            if (TextUtils.equals("0", billableCode)) {
                billableView.setText(ResourceCache.getInstance(getActivity()).getString2(R.string.EXP_NonBillable));
            } else if (TextUtils.equals("1", billableCode)) {
                billableView.setText(ResourceCache.getInstance(getActivity()).getString2(R.string.EXP_Billable));
            } else if (TextUtils.equals("3", billableCode)) {
                billableView.setText(ResourceCache.getInstance(getActivity()).getString2(R.string.EXP_NoCharge));
            }
        }
        // When the billable permission is "0", the disabled state set by the permission pass is
        // left alone. Otherwise editbillable "0" locks the row and greys its label, so
        // checkBillable returning editbillable "0" blocks further picks.
        if (!TextUtils.equals("0", billableAllowed)) {
            if(TextUtils.equals(editbillable,"0")){
                billableView.setEnabled(false);
                billableResView.setTextColor(Color.GRAY);
            }else{
                billableView.setEnabled(true);
                billableResView.setTextColor(Color.BLACK);
            }
        }
    }

    // show only Save button in bottom bar
    private void showSaveButton() {
        // The container is emptied first so repeated resets never add a second button.
        bottomButtonContainer.removeAllViews();
        // Mark id 23 is the value pageListener checks before calling saveDetail.
        bottomButtonBar.addButton(R.string.APP_Save,
                23, R.drawable.button_save);
    }

    // mirror the chronometer's h:m:s text into the separate hour/minute/second views
    private void startChronometerTicks() {

        // Copies each chronometer tick into the hour, minute and second views. The text is the
        // format prefix plus the elapsed time, so "00:05:07" splits into three parts. After an
        // hour it reads "00:1:05:07", which has four parts, and the hour part "1" is padded to
        // "01".
        timerChronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener(){

            @Override
            public void onChronometerTick(Chronometer chronometer) {
                String[] hms   = chronometer.getText().toString().split(":");
                for(int i=0;i<hms.length;i++){
                    if(hms.length==3){
                        hourText.setText(hms[hms.length-3]);
                    }else{
                        // The hour is always the part third from the end, so the "00" prefix is
                        // skipped when there are four parts.
                        if(Integer.parseInt(hms[hms.length-3])<10){
                            hourText.setText("0"+hms[hms.length-3]);
                        }else{
                            hourText.setText(hms[hms.length-3]);
                        }
                    }
                    // Minutes and seconds are always the last two parts.
                    minuteText.setText(hms[hms.length-2]);
                    secondText.setText(hms[hms.length-1]);
                }
            }
        });
    }

    // fill form fields from default-value API response, depending on lookupType
    private void fillTaskValues(List<Phase_Wbs_TaskValue_Model> list) {
        // Applies the first default row returned by loadDefaultValues. lookupType decides how much
        // is replaced: 0 (project change) fills phase, WBS, task, pay code and custom; 1 (phase
        // change) fills WBS and task; 2 (WBS change) fills only the task. An empty or null list
        // changes nothing.
        if (list == null || list.size() == 0) return;

        Phase_Wbs_TaskValue_Model m = list.get(0);
        if (lookupType == 0) {
            phaseCode   = m.getPhase();
            wbsCode     = m.getWbs();
            taskCode    = m.getTask();
            payCode     = m.getPaycode();
            customCode = m.getCustom();
            customDesc = m.getCustomdesc();
            // This is the baseline that hasUnsavedChanges compares customCode with.
            customCodeOriginal = customCode;
            // In contract mode the phase row holds the project, so it takes the project show flag.
            if (contractMode) {
                CommonUtils.setTextViewWithTag(phaseView, phaseCode, m.getPhasedesc(), projectShow);
            } else {
                CommonUtils.setTextViewWithTag(phaseView, phaseCode, m.getPhasedesc(), phaseShow);
            }
            // The WBS text uses the phase show flag. Task, pay code and custom use their own
            // flags.
            CommonUtils.setTextViewWithTag(wbsView, wbsCode, m.getWbsdesc(), phaseShow);
            CommonUtils.setTextViewWithTag(taskView, taskCode, m.getTaskdesc(), taskShow);
            CommonUtils.setTextViewWithTag(payCodeView, m.getPaycode(), m.getPaycodedesc(), payCodeShow);
            CommonUtils.setTextViewWithTag(customView, m.getCustom(), m.getCustomdesc(), customShow);
            CommonUtils.setEditTextWithTag(customEdit, m.getCustom(), m.getCustomdesc(), customShow);

            // swwbs "1" shows the WBS row. "0" hides it and uses the phase code as the WBS, the
            // same fallback checkBillable and saveDetail use for an empty WBS.
            if ("1".equals(m.getSwwbs())) {
                wbsLayout.setVisibility(View.VISIBLE);
            } else if ("0".equals(m.getSwwbs())) {
                wbsCode = phaseCode;
                wbsLayout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(payCode))
                clearPayCodeIcon.setVisibility(View.VISIBLE);
        } else if (lookupType == 1) {
            wbsCode  = m.getWbs();
            taskCode = m.getTask();
            CommonUtils.setTextViewWithTag(wbsView, wbsCode, m.getWbsdesc(), phaseShow);
            CommonUtils.setTextViewWithTag(taskView, taskCode, m.getTaskdesc(), taskShow);
            if ("1".equals(m.getSwwbs())) {
                wbsLayout.setVisibility(View.VISIBLE);
            } else if ("0".equals(m.getSwwbs())) {
                wbsCode = phaseCode;
                wbsLayout.setVisibility(View.GONE);
            }
        } else if (lookupType == 2) {
            taskCode = m.getTask();
            CommonUtils.setTextViewWithTag(taskView, taskCode, m.getTaskdesc(), taskShow);
        }

        // Category and billable are applied for every lookupType. The category is replaced only
        // when the row has one, so an existing choice survives an empty default.
        if (!TextUtils.isEmpty(m.getCategory())) {
            categoryCode = m.getCategory();
            CommonUtils.setTextViewWithTag(categoryView, categoryCode, m.getCatedesc(), categoryShow);
        }

        // The billable code is replaced even when the row carries none, and the row's editbillable
        // flag sets the enabled state.
        billableCode=m.getBillablecode();
        updateBillableText(m.getEditbillable());
    }

    // apply decimal formatting to a numeric edit field
    // @param cutFlag: true = plain number while editing; false = formatted for display
    private void formatWorkTime(EditText edit, String decimal, boolean cutFlag, boolean round) {
        // Formats a numeric field around keyboard focus. With cutFlag true (focus gained) it shows
        // the plain number and selects it for overtyping. With cutFlag false (focus lost) it
        // formats to the given number of decimals. A minus sign is removed first and put back
        // afterwards, so "-1,5" is handled as "1,5" and gets its sign back.
        String text = edit.getText().toString();
        boolean isMinus = text.contains("-");
        String numStr = text.replaceAll("-", "");
        if (cutFlag) {
            String cut = CommonUtils.cutNumberString(getContext(), numStr, true);
            edit.setText(isMinus ? "-" + cut : cut);
            // Selecting all text and setting select-all-on-focus makes the first keystroke replace
            // the number.
            edit.selectAll();
            edit.setSelectAllOnFocus(true);
        } else {
            // An empty field becomes "0", so Double.parseDouble below never gets an empty string.
            if (TextUtils.isEmpty(numStr)) numStr = "0";
            String cut = CommonUtils.cutNumberString(getContext(), numStr, true);
            // Double.parseDouble needs a dot, so a comma separator is swapped before parsing.
            // "2,25" becomes "2.25".
            cut = ",".equals(decimalSeparator) ? cut.replaceAll(",", ".") : cut;
            // decimal is the digit count as a string; onKeyboardInput passes "3".
            String formatted = CommonUtils.formatNumber(getContext(),
                    Double.parseDouble(cut),
                    Integer.parseInt(decimal),
                    round);
            edit.setText(isMinus ? "-" + formatted : formatted);
        }
    }


    /**
     * Walks the timesheet detail permission list. For each known id it stores the show and allowed
     * flags and applies them to the row, through setVisibilityAndColor or direct visibility and
     * enabled calls. Ids that are not listed are ignored. A second list supplies the two
     * attachment permissions. It must run before initConfig, whose methods read these flags.
     */
    private void applyFieldPermissions() {
        ArrayList<FieldPermission> permissions = PermissionUtils.getFieldPermissions(getActivity(),
                FormKeys.tsDetailOffice);
        if (permissions != null && permissions.size() >= 0) {
            for (int i = 0; i < permissions.size(); i++) {
                FieldPermission fp = permissions.get(i);
                // Each branch ties one permission id to one row. Id 601 drives the custom row and
                // 602 the project row.
                if ("601".equals(fp.getId())) {
                    customShow = fp.getShow();
                    customAllowed = fp.getAllowed();
                    CommonUtils.setVisibilityAndColor(customLayout, customShow, customResView, customAllowed);
                } else if ("602".equals(fp.getId())) {
                    projectShow = fp.getShow();
                    projectAllowed = fp.getAllowed();
                    CommonUtils.setVisibilityAndColor(projectLayout, projectShow, projectResView, projectAllowed);
                } else if ("603".equals(fp.getId())) {  // category
                    categoryShow = fp.getShow();
                    categoryAllowed = fp.getAllowed();
                    CommonUtils.setVisibilityAndColor(categoryLayout, categoryShow, categoryResView, categoryAllowed);
                } else if ("604".equals(fp.getId())) {
                    phaseShow = fp.getShow(); phaseAllowed = fp.getAllowed();
                    CommonUtils.setVisibilityAndColor(phaseLayout, phaseShow, phaseResView, phaseAllowed);
                } else if ("605".equals(fp.getId())) {
                    taskShow = fp.getShow(); taskAllowed = fp.getAllowed();
                    CommonUtils.setVisibilityAndColor(taskLayout, taskShow, taskResView, taskAllowed);
                } else if ("608".equals(fp.getId())) {/** Time Sheet : Paycode */
                    payCodeShow = fp.getShow(); payCodeAllowed = fp.getAllowed();
                    CommonUtils.setVisibilityAndColor(payCodeLayout, payCodeShow, payCodeResView, payCodeAllowed);
                } else if ("617".equals(fp.getId())) {/** Time Sheet :Notes1 */
                    notes1Show = fp.getShow(); notes1Allowed = fp.getAllowed();
                    if (TextUtils.equals("0", fp.getShow())) {
                        notesLayout1.setVisibility(View.GONE);
                    } else {
                        notesLayout1.setVisibility(View.VISIBLE);
                    }
                    if (TextUtils.equals("0", fp.getAllowed())) {
                        notes1Edit.setEnabled(false);
                    } else {
                        notes1Edit.setEnabled(true);
                    }
                } else if ("619".equals(fp.getId())) {
                    // date row: always disabled
                    dateShow = fp.getShow();
                    dateAllowed = fp.getAllowed();
                    CommonUtils.setVisibilityAndColor(dateLayout, dateShow, dateResView, dateAllowed);
                    // Whatever the permission says, the date row stays disabled with a grey label.
                    // The date comes only from the fragment arguments.
                    dateLayout.setEnabled(false);
                    dateResView.setTextColor(Color.GRAY);
                } else if ("620".equals(fp.getId())) {
                    // work time row
                    workTimeShow = fp.getShow();
                    workTimeAllowed = fp.getAllowed();

                    // Permission 620 is also read in applyTmFormatVisibility and stopTimerAndFill,
                    // which show the hours row only when it is not "0".
                    if (TextUtils.equals("0", fp.getShow())) {
                        workTimeLayout.setVisibility(View.GONE);
                    } else {
                        workTimeLayout.setVisibility(View.VISIBLE);
                    }
                    if (TextUtils.equals("0", fp.getAllowed())) {
                        workTimeEdit.setEnabled(false);
                    } else {
                        workTimeEdit.setEnabled(true);
                    }
                } else if ("621".equals(fp.getId())) {
                    // begin time
                    beginTimeShow = fp.getShow(); beginTimeAllowed = fp.getAllowed();
                    // The begin and end permissions enable or disable the time views, and their
                    // click handlers check the same flags again.
                    if (TextUtils.equals("0", fp.getAllowed())) {
                        beginTimeView.setEnabled(false);
                    } else {
                        beginTimeView.setEnabled(true);
                    }
                } else if ("622".equals(fp.getId())) {
                    // end time
                    endTimeShow = fp.getShow(); endTimeAllowed = fp.getAllowed();
                    if (TextUtils.equals("0", fp.getAllowed())) {
                        endTimeView.setEnabled(false);
                    } else {
                        endTimeView.setEnabled(true);
                    }
                } else if ("623".equals(fp.getId())) {/** Time Sheet :Comment */
                    commentShow = fp.getShow(); commentAllowed = fp.getAllowed();
                    if (TextUtils.equals("0", fp.getShow())) {
                        notesLayout.setVisibility(View.GONE);
                    } else {
                        notesLayout.setVisibility(View.VISIBLE);
                    }
                    if (TextUtils.equals("0", fp.getAllowed())) {
                        notesEdit.setEnabled(false);
                    } else {
                        notesEdit.setEnabled(true);
                    }
                } else if ("624".equals(fp.getId())) {
                    // Attachment and link flags are only stored here. These ids change no views.
                    attachShow = fp.getShow(); attachAllowed = fp.getAllowed();

                } else if ("625".equals(fp.getId())) {
                    linkShow = fp.getShow(); linkAllowed = fp.getAllowed();

                } else if ("609".equals(fp.getId())) {
                    // department
                    departmentShow = fp.getShow(); departmentAllowed = fp.getAllowed();
                    CommonUtils.setVisibilityAndColor(departmentLayout, departmentShow, departmentResView, departmentAllowed);
                } else if ("610".equals(fp.getId())) {
                    // division
                    divisionShow = fp.getShow(); divisionAllowed = fp.getAllowed();
                    CommonUtils.setVisibilityAndColor(divisionLayout, divisionShow, divisionResView, divisionAllowed);
                } else if ("611".equals(fp.getId())) {
                    // costCenter
                    costCenterShow = fp.getShow(); costCenterAllowed = fp.getAllowed();
                    CommonUtils.setVisibilityAndColor(costCenterLayout, costCenterShow, costCenterResView, costCenterAllowed);
                } else if ("612".equals(fp.getId())) {
                    // region
                    regionShow = fp.getShow(); regionAllowed = fp.getAllowed();
                    CommonUtils.setVisibilityAndColor(regionLayout, regionShow, regionResView, regionAllowed);
                } else if ("613".equals(fp.getId())) {
                    // job
                    jobShow = fp.getShow(); jobAllowed = fp.getAllowed();
                    CommonUtils.setVisibilityAndColor(jobLayout, jobShow, jobResView, jobAllowed);
                } else if ("607".equals(fp.getId())) {
                    // billable
                    billableShow = fp.getShow(); billableAllowed = fp.getAllowed();
                    CommonUtils.setVisibilityAndColor(billableLayout, billableShow, billableResView, billableAllowed);
                } else if ("606".equals(fp.getId())) {
                    // role
                    roleShow = fp.getShow(); roleAllowed = fp.getAllowed();
                    CommonUtils.setVisibilityAndColor(roleLayout, roleShow, roleResView, roleAllowed);
                } else if ("618".equals(fp.getId())) {
                    // related (contract) row
                    relatedShow = fp.getShow(); relatedAllowed = fp.getAllowed();
                } else if ("616".equals(fp.getId())) {
                    // optional fields group
                    optionalShow = fp.getShow();
                    if (!TextUtils.equals("0", fp.getAllowed())) optionalAllowed = true;
                }
            }
        }

        // The second list holds the primary and secondary attachment permissions, ids 20601 and
        // 20602, which resetForm passes to the attachment view.
        ArrayList<FieldPermission> timeSheetSet = PermissionUtils.getFieldPermissions(getActivity(),
                FormKeys.filePermissionOffice);
        if (timeSheetSet != null && timeSheetSet.size() >= 0) {
            for (int i = 0; i < timeSheetSet.size(); i++) {
                FieldPermission fp = timeSheetSet.get(i);
                if ("20601".equals(fp.getId())) {
                    primaryAllowed = fp.getAllowed();
                } else if ("20602".equals(fp.getId())) {
                    secondaryAllowed = fp.getAllowed();
                }
            }
        }
    }

    /**
     * Opens the generic finder with a search sign and the current code as preselection. The code
     * may be null when nothing has been picked yet.
     */
    private void openFinder(String sign, String select, int requestCode) {
        Intent intent = new Intent(getContext(), ExpFinderActivity.class);
        intent.putExtra("sign",   sign);
        intent.putExtra("select", select);
        // Started through the host activity, so the result goes back to the activity under
        // requestCode.
        getActivity().startActivityForResult(intent, requestCode);
    }

    /**
     * Called by the keyboard manager on every focus change, with hasFocus as userEdit. Only the
     * hours field reacts: it gets three decimals and the edit or display form from formatWorkTime.
     */
    private void onKeyboardInput(EditText field, boolean userEdit) {
        if (workTimeEdit.getId() == field.getId()) {
            numberKeyboard.setMaxDecimals("3");
            formatWorkTime(workTimeEdit, "3", userEdit, true);
        }
    }

    /**
     * Asks the server for the billable code of the current project, phase, WBS and category, then
     * refreshes the billable row from the first returned row. On an error or any other result the
     * row stays as it was.
     */
    private void checkBillable() {
        // An empty WBS is replaced by the phase code before the request, as when swwbs is "0".
        if(TextUtils.isEmpty(wbsCode)){
            wbsCode=phaseCode;
        }
        String urlString = ServerUrlBuilder.getInstance().buildUrlForDocemp(getContext(),
                "/app/ts/checkbillable",
                "proj",      projCode,
                "phase",     phaseCode,
                "wbs",       wbsCode,
                "category",  categoryCode);

        RequestBuilder builder = RequestBuilder.create()
                .build(getActivity());
        // The reply is handled in this anonymous callback, not in onNetCallBack, so it never posts
        // a save event.
        EasyRequest.getInstance().requestJson(urlString, builder, null, new NetCallBack() {
            @Override
            public void onNetCallBack(String tag, String result, JSONObject jsonObject) {
                try {
                    // Result "2" counts as success here, as in every callback in this class. Any
                    // exception while reading the reply is swallowed.
                    if (TextUtils.equals("2", result)) {
                        JSONArray arr = jsonObject.getJSONArray("datas");
                        if (arr != null && arr.length() > 0) {
                            JSONObject item = (JSONObject) arr.get(0);
                            billableCode  = item.optString("billablecode");
                            String editbillable = item.optString("editbillable");
                            updateBillableText(editbillable);
                        }
                    }
                } catch (Exception e) {}
            }

            @Override
            public void onNetCallBackError(String tag, String error, Object socketException) {}
        });
    }

    /**
     * 从服务器加载该日期已有工时并填入 workTimeEdit
     */
    private void loadDateHours() {
        // Fetches the hours already stored for the shown date and writes the first row's value
        // into the hours field. It is formatted to three decimals, or shown as a plain number
        // while the field has focus.
        String selectedDate = AppUtils.formatDateByIndex(getContext(), dateView.getText().toString(), timeSheetDateFormat);
        String urlString = ServerUrlBuilder.getInstance().buildUrlForDocemp(getActivity(),
                "/app/ts/datehours",
                "date", selectedDate == null ? "" : selectedDate);
        RequestBuilder builder = RequestBuilder.create().build(getActivity());
        EasyRequest.getInstance().requestJson(urlString, builder, null, new NetCallBack() {
            @Override
            public void onNetCallBack(String tag, String result, JSONObject jsonObject) {
                try {
                    if (TextUtils.equals("2", result)) {
                        JSONArray items = jsonObject.getJSONArray("datas");
                        if (items != null && items.length() > 0) {
                            String hours = items.getJSONObject(0).optString("hours");
                            // The server's hours may contain a comma, which is turned into a dot
                            // so Double.parseDouble accepts it. "7,5" becomes 7.5.
                            if (hours.contains(",")) hours = hours.replaceAll(",", ".");
                            // Rounded to three decimals, matching the input filter on the hours
                            // field.
                            hours = CommonUtils.formatNumber(getContext(), Double.parseDouble(hours), 3, true);
                            // While the field has focus it shows the same plain number
                            // formatWorkTime shows on focus gain.
                            if (workTimeEdit.hasFocus())
                                workTimeEdit.setText(CommonUtils.cutNumberString(getContext(), hours, true));
                            else
                                workTimeEdit.setText(hours);
                        }
                    }
                } catch (Exception e) {}
            }

            @Override
            public void onNetCallBackError(String tag, String error, Object socketException) {}
        });
    }

    /**
     * 根据当前 proj/phase/wbs 值拉取默认 phase/wbs/task/paycode 填充表单
     */
    private void loadDefaultValues() {
        // Requests default phase, WBS, task, pay code, custom, category and billable values for
        // the current chain. lookupType is sent as "from". start 0 and limit 1000000 cover all
        // rows, but fillTaskValues uses only the first one.
        String urlString = ServerUrlBuilder.getInstance().buildUrlForDocemp(getContext(),
                "/app/ts/finddefvalues",
                "proj",  projCode == null ? "" : projCode,
                "phase",  phaseCode == null ? "" : phaseCode,
                "wbs",  wbsCode == null ? "" : wbsCode,
                "from",  "" + lookupType,
                "start", "0",
                "limit", "1000000");

        RequestBuilder builder = RequestBuilder.create().build(getActivity());
        EasyRequest.getInstance().requestJson(urlString, builder, null, new NetCallBack() {
            @Override
            public void onNetCallBack(String tag, String result, JSONObject jsonObject) {
                try {
                    if (TextUtils.equals("2", result)) {
                        JSONArray arr = jsonObject.getJSONArray("datas");
                        List<Phase_Wbs_TaskValue_Model> taskValueList = null;
                        if (arr != null && arr.length() > 0) {
                            taskValueList = new ArrayList<>(JSON.parseArray(arr.toString(), Phase_Wbs_TaskValue_Model.class));
                        }
                        // A success with no rows passes null, which fillTaskValues ignores.
                        fillTaskValues(taskValueList);
                    }
                } catch (Exception e) {}
            }

            @Override
            public void onNetCallBackError(String tag, String error, Object socketException) {}
        });
    }

    /**
     * Reads the stored configuration, creates the bottom bar, then loads the arguments and resets
     * the form. The order matters: the date pattern must be read before loadArguments formats the
     * date, and the button bar must exist before resetForm calls showSaveButton.
     */
    private void initConfig() {
        SharedPreferences sh = getActivity().getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        timeSheetDateFormat = sh.getString("dateformat", "");
        dateFormatFlag = CookieUtil.getPreferenceValue(getContext(), CookieUtil.ArRelatedKeys.prefFileName, CookieUtil.ArRelatedKeys.arRelatedKey, Context.MODE_MULTI_PROCESS);

        // 加班
        String swovertype= CookieUtil.getPreferenceValue(getContext(), CookieUtil.OvertimeTypeKeys.prefFileName, CookieUtil.OvertimeTypeKeys.overtimeTypeKey, Context.MODE_MULTI_PROCESS);

        SharedPreferences config = getActivity().getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        decimalSeparator = config.getString("decimalseparator", "");
        defPhaseWbsTaskValue = CookieUtil.getPreferenceValue(getContext(), CookieUtil.DefPhaseWbsTaskKeys.prefFileName, CookieUtil.DefPhaseWbsTaskKeys.defPhaseWbsTaskKey, Context.MODE_MULTI_PROCESS);

        bottomButtonBar = new ButtonBar(getActivity(), bottomButtonContainer);
        bottomButtonBar.setListener(pageListener);

        // loadArguments sets tmFormat and the date, which applyTmFormatVisibility in resetForm
        // reads.
        loadArguments();
        resetForm();

        // The overtime row appears only when the stored overtime type switch is "1".
        if (TextUtils.equals("1", swovertype)){
            overtimeLayout.setVisibility(View.VISIBLE);
        }else{
            overtimeLayout.setVisibility(View.GONE);
        }

        // dateFormatFlag "1" shows the custom value as read-only text. Otherwise the editable
        // field is shown, and its watcher can clear the project chain.
        if("1".equals(dateFormatFlag)){
            customEdit.setVisibility(View.GONE);
            customView.setVisibility(View.VISIBLE);
        }else{
            customEdit.setVisibility(View.VISIBLE);
            customView.setVisibility(View.GONE);
        }
        // The clock row is always hidden in this form.
        clockLayout.setVisibility(View.GONE);
    }

    /**
     * For each organization code whose permission does not hide it, the row is hidden when the
     * default model's system switch is "0". Otherwise the code and description are filled from the
     * default model.
     */
    private void fillSystemCodes() {
        if (!TextUtils.equals("0", divisionShow))
            if (TextUtils.equals("0", DefaultModelStore.getInstance().getDefaultModel().getSystemdivision()))
                divisionLayout.setVisibility(View.GONE);
            else {
                divisionCode = DefaultModelStore.getInstance().getDefaultModel().getDivisioncode();
                String divisiondesc = DefaultModelStore.getInstance().getDefaultModel().getDivisiondesc();
                CommonUtils.setTextViewWithTag(divisionView, divisionCode,divisiondesc,divisionShow);
            }
        if (!TextUtils.equals("0", regionShow))
            if (TextUtils.equals("0", DefaultModelStore.getInstance().getDefaultModel().getSystemregion()))
                regionLayout.setVisibility(View.GONE);
            else {
                regionCode = DefaultModelStore.getInstance().getDefaultModel().getRegioncode();
                String regiondesc = DefaultModelStore.getInstance().getDefaultModel().getRegiondesc();
                CommonUtils.setTextViewWithTag(regionView, regionCode,regiondesc,regionShow);
            }
        if (!TextUtils.equals("0", departmentShow))
            if (TextUtils.equals("0", DefaultModelStore.getInstance().getDefaultModel().getSystemdepartment()))
                departmentLayout.setVisibility(View.GONE);
            else {
                departmentCode = DefaultModelStore.getInstance().getDefaultModel().getDepartmentcode();
                String departmentdesc = DefaultModelStore.getInstance().getDefaultModel().getDepartmentdesc();
                CommonUtils.setTextViewWithTag(departmentView, departmentCode,departmentdesc,departmentShow);
            }
        if (!TextUtils.equals("0", costCenterShow))
            if (TextUtils.equals("0", DefaultModelStore.getInstance().getDefaultModel().getSystemcostcenter()))
                costCenterLayout.setVisibility(View.GONE);
            else {
                costCenterCode = DefaultModelStore.getInstance().getDefaultModel().getCostcentercode();
                String costcenterdesc = DefaultModelStore.getInstance().getDefaultModel().getCostcenterdesc();
                CommonUtils.setTextViewWithTag(costCenterView, costCenterCode,costcenterdesc,costCenterShow);
            }
        if (!TextUtils.equals("0", jobShow))
            if (TextUtils.equals("0", DefaultModelStore.getInstance().getDefaultModel().getSystemjob()))
                jobLayout.setVisibility(View.GONE);
            else {
                jobCode = DefaultModelStore.getInstance().getDefaultModel().getJobcode();
                String jobdesc = DefaultModelStore.getInstance().getDefaultModel().getJobdesc();
                CommonUtils.setTextViewWithTag(jobView, jobCode,jobdesc,jobShow);
            }
    }

    private void resetForm() {
        // restoreSavedSelections goes first because it runs applyProjectVisibility, which sets
        // contractMode and the required flags that the later steps and saveDetail use.
        restoreSavedSelections();
        fillSystemCodes();
        applyTmFormatVisibility();
        loadOptionalFields();

        // Overtime starts off, and the snapshot matches it, so a fresh form counts as unchanged.
        overtimeFlag = "0";
        initialOvertime = "0";

        // The attachment view starts empty, with the primary and secondary permissions from
        // applyFieldPermissions.
        attachmentUtils.setAttachInfoWithType("","","0",primaryAllowed,secondaryAllowed);
        String swLongComment = CookieUtil.getPreferenceValue(getContext(), CookieUtil.TimeKeys.prefFileName, CookieUtil.TimeKeys.swLongCommentKey, Context.MODE_MULTI_PROCESS);

        // without long comments the comment is limited to 255 characters
        if ("0".equals(swLongComment)) {
            new EditTextLimiter(getContext()).bindEditText(notesEdit, 255);
        }

        // Unless the preference is "3", defaults for the restored project are loaded as if the
        // project had just changed (lookupType 0).
        if (!"3".equals(defPhaseWbsTaskValue)) {
            lookupType = 0;
            loadDefaultValues();
        }
        // setupKeyboard creates numberKeyboard, which onKeyboardInput uses once the hours field
        // gains focus.
        setupKeyboard();
        showSaveButton();
        // All three groups are opened again with their arrows turned, which undoes any collapse
        // from earlier use.
        relatedExpanded = true;
        mainExpanded    = true;
        optionsExpanded = true;
        CommonUtils.rotateImage(0f, 180f, relatedIcon);
        CommonUtils.rotateImage(0f, 180f, mainIcon);
        CommonUtils.rotateImage(0f, 180f, optionsIcon);
        relatedGroupLayout.setVisibility(View.VISIBLE);
        mainGroupLayout.setVisibility(View.VISIBLE);
        optionalFieldView.setVisibility(View.VISIBLE);

    }

    /**
     * Picks the keypad that can enter negatives unless the stored switch is "0", attaches it to
     * the hours field with a three-decimal input filter, and sends focus changes to
     * onKeyboardInput.
     */
    private void setupKeyboard() {
        int xmlRes;
        boolean negative;
        String negFlag = CookieUtil.getPreferenceValue(getContext(), CookieUtil.SwNegativeKeys.prefFileName, CookieUtil.SwNegativeKeys.swNegativeKey, Context.MODE_MULTI_PROCESS);
        if (!"0".equals(negFlag)) {
            xmlRes   = R.xml.stock_negative_num_keyboard;
            negative = true;
        } else {
            xmlRes   = R.xml.stock_price_num_keyboard;
            negative = false;
        }
        // Keyboard focus events come back as onVisibilityChanged and are passed on with the focus
        // state.
        customKeyboardHelper = new CustomKeyboardManager(getActivity(), new KeyboardFocusListener() {
            @Override
            public void onVisibilityChanged(EditText edit, boolean hasFocus) {
                onKeyboardInput(edit, hasFocus);
            }
        });
        numberKeyboard = new BaseCustomKeyboard(getContext(), xmlRes, negative) {
            @Override
            public boolean handleKey(EditText edit, int keyCode) {return false;}
        };
        // DecimalDigitsInputFilter(3) matches the three decimals that onKeyboardInput and
        // loadDateHours use.
        workTimeEdit.setFilters(new InputFilter[]{
                new DecimalDigitsInputFilter(3)});
        customKeyboardHelper.bindEditText(workTimeEdit, numberKeyboard);
        // The notes field shares onFocusChange with the custom field. For notes it only sets
        // customEditing and the keyboard's pendingShow.
        notesEdit.setOnFocusChangeListener(this);
    }

    // date prefilled from the arguments; default = today
    private void loadArguments() {
        // Takes the date and time format from the arguments and uses today's date only when there
        // are no arguments. Then it fills the time rows from the cached defaults and records the
        // starting snapshot for hasUnsavedChanges.
        Bundle args = getArguments();
        String date = CommonUtils.getTodayDate();
        if (args != null) {
            // When arguments exist, the date comes only from their "date" key.
            date = args.getString("date");
            tmFormat = args.getString("tmformat");
        }
        dateView.setText(AppUtils.formatDateByIndexOrDefault(getActivity(), date, timeSheetDateFormat));
        // The stored hours for this date are requested right after the date is shown.
        loadDateHours();
        // 从缓存读取默认工时/开始/结束时间
        List<String> keys = new ArrayList<>();
        keys.add(CookieUtil.TimeKeys.workTimeKey);
        keys.add(CookieUtil.TimeKeys.beginTimeKey);
        keys.add(CookieUtil.TimeKeys.endTimeKey);
        keys.add(CookieUtil.TimeKeys.beginLunchKey);
        keys.add(CookieUtil.TimeKeys.endLunchKey);
        // Reads the five time defaults in one call. Values come back under short keys such as
        // "btime", "etime", "blunch" and "elunch".
        Map<String, String> cached = CookieUtil.getValuesForKeys(getContext(), CookieUtil.TimeKeys.prefFileName, keys, Context.MODE_MULTI_PROCESS);

        // lunch break window
        if ("2".equals(tmFormat) || "3".equals(tmFormat)) {
            // The lunch bounds are used only by formats "2" and "3", through the time picker
            // listener.
            lunchStart = cached.get("blunch");
            lunchEnd = cached.get("elunch");
        }

        // Format "2" shows the cached begin and end times as HH:mm, so "08300000" becomes "08:30".
        // Other formats use "00000000", so the pickers and the save always get an eight-character
        // value.
        if ("2".equals(tmFormat)) {
            beginTime = cached.get("btime");
            endTime = cached.get("etime");
            String start = beginTime.substring(0, 2) + ":" + beginTime.substring(2, 4);
            String end = endTime.substring(0, 2) + ":" + endTime.substring(2, 4);
            beginTimeView.setText(start);
            endTimeView.setText(end);
        } else {
            beginTime = "00000000";
            endTime = "00000000";
        }

        // The snapshot is taken after all the writes above.
        initialBegin = beginTime;
        initialEnd = endTime;
        initialDate = dateView.getText().toString();
        initialWorkTime = workTimeEdit.getText().toString();
    }

    // 加载可选字段
    private void loadOptionalFields() {
        // Hides the optional group, then shows it only when the device is online, the detail
        // switch swtsdoptf is "1", the field list loaded from the "tsdop" preferences is
        // non-empty, and permission 616 does not hide it.
        optionalFieldView.setVisibility(View.GONE);
        optionsLayout.setVisibility(View.GONE);
        Map<String, String> optv = CookieUtil.getFourValues(getContext(), "OptionalField_Sp", "swtseoptf", "swtsdoptf", "swexpeoptf", "swexpdoptf", Context.MODE_MULTI_PROCESS);
        String swtsdoptf = optv.get("swtsdoptf");
        // When the online check fails, the cached list stays in optionalFields. saveDetail
        // validates optional fields whenever this list is non-empty.
        optionalFields = OptionalFieldCache.getInstance(getActivity()).getTsDopFields();
        if (CommonUtil.isOnline(getContext()) && "1".equals(swtsdoptf)) {
            optionalFields = OptionalFieldPrefs.loadFields(getContext(), "tsdop");
            // 显示
            if (optionalFields != null && optionalFields.size() > 0 && !TextUtils.equals("0", optionalShow)) {
                optionsLayout.setVisibility(View.VISIBLE);
                optionalFieldView.setVisibility(View.VISIBLE);
                optionalFieldView.setIsOtherChange(customKeyboardHelper);
                optionalFieldView.setOptionalFields(optionalFields, optionalAllowed);
            }
        }
    }

    // restore the saved project/phase/task selection
    private void restoreSavedSelections() {
        // Restores the last project, phase and task codes and descriptions from the "config"
        // preferences. Project visibility is applied between reading and showing them, because
        // contract mode changes which show flags the rows use.
        SharedPreferences sh = getActivity().getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        String projdesc  = sh.getString("projdesc",  "");
        String phasedesc = sh.getString("phasedesc","");
        String taskdesc = sh.getString("taskdesc", "");
        projCode  = sh.getString("proj",  "");
        phaseCode = sh.getString("phase", "");
        projFmtCode = sh.getString("fmtproj", "");
        taskCode  = sh.getString("task",  "");
        // This sets contractMode, which decides the show flags below.
        applyProjectVisibility();
        if (contractMode) {
            CommonUtils.setTextViewWithTag(projectView, projCode, projdesc, relatedShow);
            CommonUtils.setTextViewWithTag(phaseView,   phaseCode, phasedesc, projectShow);
        }else{
            CommonUtils.setTextViewWithTag(projectView, projCode, projdesc, projectShow);
            CommonUtils.setTextViewWithTag(phaseView,   phaseCode, phasedesc, phaseShow);
        }
        CommonUtils.setTextViewWithTag(taskView,    taskCode, taskdesc, taskShow);
    }

    // check if form has unsaved changes
    public boolean hasUnsavedChanges() {
        // Reports unsaved changes when a picker changed a value, or when the notes, notes1, role
        // text, custom code, date, begin/end times, hours or overtime flag differ from their
        // starting values. Picker-set codes such as category count only through dataChanged.
        if (dataChanged) return true;

        if (TextUtils.isEmpty(notesEdit.getText().toString())
            && TextUtils.isEmpty(notes1Edit.getText().toString())
            && TextUtils.isEmpty(roleCodeEdit.getText().toString())
            && TextUtils.equals((customCode ==null? "": customCode), (customCodeOriginal ==null ? "" : customCodeOriginal))
            && TextUtils.equals(dateView.getText().toString(), initialDate)
            && TextUtils.equals(beginTime, initialBegin)
            && TextUtils.equals(endTime, initialEnd)
            && TextUtils.equals(workTimeEdit.getText().toString(), initialWorkTime)
            && TextUtils.equals(overtimeFlag, initialOvertime)) {
            return false;
        }
        return true;
    }

    // apply picker results to form fields
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Applies a picker result by request code. Each branch returns early on missing data, a
        // null object or an unchanged code, so dataChanged is set only for real changes.
        // customEditing is cleared first so text written below does not trigger the custom field
        // watcher.
        customEditing = false;
        if (requestCode == requestProject) {
            if (data == null) return;
            Project proj = (Project) data.getSerializableExtra("data");
            if (proj == null) return;
            // Picking the same project again keeps phase, WBS and task.
            if (TextUtils.equals(projCode, proj.getProj())) return;
            dataChanged = true;
            projCode = proj.getProj();
            projFmtCode = proj.getFmtproj();
            customCode = proj.getCustom();
            customDesc=proj.getCustomdesc();
            if (contractMode) {
                CommonUtils.setTextViewWithTag(projectView,   projCode, proj.getProjdesc(), relatedShow);
            }else{
                CommonUtils.setTextViewWithTag(projectView,   projCode, proj.getProjdesc(), projectShow);
            }
            CommonUtils.setTextViewWithTag(customView,   customCode, customDesc, customShow);
            CommonUtils.setEditTextWithTag(customEdit, customCode, customDesc, customShow);
            // reset downstream selections
            phaseCode = wbsCode = taskCode = "";
            // The cleared texts are filled again by fillTaskValues if the lookup returns a default
            // row.
            phaseView.setText("");
            wbsView.setText("");
            taskView.setText("");
            // With the preference at "3" only the billable code is checked. Otherwise defaults are
            // loaded for a project change (lookupType 0).
            if ("3".equals(defPhaseWbsTaskValue)) {
                checkBillable();
            } else {
                lookupType = 0;
                loadDefaultValues();
            }
            // A white background removes the red outline that saveDetail draws on an empty
            // required row.
            projectView.setBackgroundResource(R.color.white);
        } else if (requestCode == requestPhase) {
            if (data == null) return;
            Phase phase = (Phase) data.getSerializableExtra("data");
            if (phase == null) return;
            if (TextUtils.equals(phaseCode, phase.getPhase())) return;
            dataChanged = true;
            phaseCode = phase.getPhase();
            // A phase carries its own pay code, which replaces the current one even when it is
            // empty.
            payCode = phase.getPaycode();
            wbsCode = taskCode = "";
            wbsView.setText("");
            taskView.setText("");
            CommonUtils.setTextViewWithTag(payCodeView, payCode, phase.getPaycodedesc(), payCodeShow);
            if (contractMode) {
                CommonUtils.setTextViewWithTag(phaseView,   phaseCode, phase.getPhasedesc(), projectShow);
            }else{
                CommonUtils.setTextViewWithTag(phaseView,   phaseCode, phase.getPhasedesc(), phaseShow);
            }
            // swwbs "1" shows the WBS row for picking. Any other value hides it, and the phase
            // code stands in as the WBS.
            if (TextUtils.equals("1", phase.getSwwbs())) {
                wbsLayout.setVisibility(View.VISIBLE);
            } else {
                wbsCode = phaseCode;
                wbsLayout.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(payCode))
                clearPayCodeIcon.setVisibility(View.VISIBLE);

            if ("3".equals(defPhaseWbsTaskValue)) {
                checkBillable();
            } else {
                lookupType = 1;
                loadDefaultValues();
            }
            phaseView.setBackgroundResource(R.color.white);
        } else if (requestCode == 839) {
            if (data == null) return;
            Wbs wbs = (Wbs) data.getExtras().getSerializable("wbs");
            if (wbs == null) return;
            // Picking the same WBS again changes nothing, and the task is kept.
            if (TextUtils.equals(wbsCode, wbs.getWbs())) return;
            dataChanged = true;
            wbsCode = wbs.getWbs();
            CommonUtils.setTextViewWithTag(wbsView, wbsCode, wbs.getWbsdesc(), phaseShow);
            taskCode = "";
            taskView.setText("");
            if ("3".equals(defPhaseWbsTaskValue)) {
                checkBillable();
            } else {
                // After a WBS change, defaults are loaded again with lookupType 2, which replaces
                // only the task.
                if (!"3".equals(defPhaseWbsTaskValue)) {
                    lookupType = 2;
                    loadDefaultValues();
                }
            }
        } else if (requestCode == 835) {
            if (data == null) return;
            Task resultTask = (Task) data.getExtras().getSerializable("task");
            if (resultTask == null) return;
            // A task pick starts no lookup. It only sets the task and clears the red outline.
            if (TextUtils.equals(taskCode, resultTask.getTask())) return;
            dataChanged = true;
            taskCode = resultTask.getTask();
            CommonUtils.setTextViewWithTag(taskView, taskCode, resultTask.getTaskdesc(), taskShow);
            taskView.setBackgroundResource(R.color.white);
        } else if (requestCode == requestCategory) {
            if (data == null) return;
            CategoryMainListModel cat = (CategoryMainListModel) data.getExtras().getSerializable("data");
            if (cat == null) return;
            // A category pick starts no lookup, so the billable code stays as the last lookup set
            // it.
            if (TextUtils.equals(categoryCode, cat.getCategory())) return;
            dataChanged = true;
            categoryCode = cat.getCategory();
            CommonUtils.setTextViewWithTag(categoryView, categoryCode, cat.getCatedesc(), categoryShow);
            categoryView.setBackgroundResource(R.color.white);
        } else if (requestCode == requestPayCode) {
            if (data == null) return;
            PayCodeModel pc = (PayCodeModel) data.getExtras().getSerializable("data");
            if (pc == null) return;
            // After a pay code pick, the clear icon is shown for a non-empty code.
            if (TextUtils.equals(payCode, pc.getPaycode())) return;
            dataChanged = true;
            payCode = pc.getPaycode();
            CommonUtils.setTextViewWithTag(payCodeView, payCode, pc.getPaycodedesc(), payCodeShow);
            if (!TextUtils.isEmpty(payCode))
                clearPayCodeIcon.setVisibility(View.VISIBLE);
        } else if (requestCode == requestCustomer) {
            if (data == null) return;
            CustomerModel resultCustom = (CustomerModel) data.getExtras().getSerializable("data");
            if (resultCustom == null) return;
            if (TextUtils.equals(customCode, resultCustom.getCustom())) return;
            dataChanged = true;
            customCode = resultCustom.getCustom();
            customDesc=resultCustom.getCustomdesc();
            CommonUtils.setTextViewWithTag(customView,   customCode, customDesc, customShow);
            CommonUtils.setEditTextWithTag(customEdit, customCode, customDesc, customShow);
            // A new customer clears the whole project chain and then checks billable, whatever the
            // default preference says.
            projCode = "";
            projFmtCode = "";
            phaseCode = "";
            wbsCode = "";
            taskCode = "";
            phaseView.setText("");
            wbsView.setText("");
            taskView.setText("");
            projectView.setText("");
            checkBillable();
        } else if (requestCode == requestDivision) {
            if (data == null) return;
            ExpDivisionListModel div = (ExpDivisionListModel) data.getSerializableExtra("data");
            if (div == null) return;
            // Organization, role and billable picks read the object from the intent's "data" extra
            // and update only their own code and text.
            if (TextUtils.equals(divisionCode, div.getDivisioncode())) return;
            dataChanged = true;
            divisionCode = div.getDivisioncode();
            CommonUtils.setTextViewWithTag(divisionView, divisionCode, div.getDivisiondesc(), divisionShow);
        } else if (requestCode == requestRegion) {
            if (data == null) return;
            ExpRegionListModel reg = (ExpRegionListModel) data.getSerializableExtra("data");
            if (reg == null) return;
            if (TextUtils.equals(regionCode, reg.getRegioncode())) return;
            dataChanged = true;
            regionCode = reg.getRegioncode();
            CommonUtils.setTextViewWithTag(regionView, regionCode, reg.getRegiondesc(), regionShow);
        } else if (requestCode == requestDepartment) {
            if (data == null) return;
            ExpDepartmentListModel dept = (ExpDepartmentListModel) data.getSerializableExtra("data");
            if (dept == null) return;
            if (TextUtils.equals(departmentCode, dept.getDepartmentcode())) return;
            dataChanged = true;
            departmentCode = dept.getDepartmentcode();
            CommonUtils.setTextViewWithTag(departmentView, departmentCode, dept.getDepartmentdesc(), departmentShow);
        } else if (requestCode == requestCostCenter) {
            if (data == null) return;
            ExpCostcenterListModel cc = (ExpCostcenterListModel) data.getSerializableExtra("data");
            if (cc == null) return;
            if (TextUtils.equals(costCenterCode, cc.getCostcentercode())) return;
            dataChanged = true;
            costCenterCode = cc.getCostcentercode();
            CommonUtils.setTextViewWithTag(costCenterView, costCenterCode, cc.getCostcenterdesc(), costCenterShow);
        } else if (requestCode == requestJob) {
            if (data == null) return;
            ExpJobListModel job = (ExpJobListModel) data.getSerializableExtra("data");
            if (job == null) return;
            if (TextUtils.equals(jobCode, job.getJobcode())) return;
            dataChanged = true;
            jobCode = job.getJobcode();
            CommonUtils.setTextViewWithTag(jobView, jobCode, job.getJobdesc(), jobShow);
        } else if (requestCode == requestRole) {
            if (data == null) return;
            RoleModel role = (RoleModel) data.getSerializableExtra("data");
            if (role == null) return;
            if (TextUtils.equals(roleCode, role.getRolecode())) return;
            dataChanged = true;
            roleCode = role.getRolecode();
            roleDesc=role.getRoledesc();
            CommonUtils.setEditTextWithTag(roleCodeEdit, roleCode, roleDesc, roleShow);
        } else if (requestCode == requestBillableRole) {
            if (data == null) return;
            RoleModel billable = (RoleModel) data.getSerializableExtra("data");
            if (billable == null) return;
            if (TextUtils.equals(billableCode, billable.getRolecode())) return;
            dataChanged = true;
            billableCode = billable.getRolecode();
            // A manual pick brings no editbillable flag, so the last received flag is used again
            // for the enabled state.
            updateBillableText(billableEditValue);
        } else if (requestCode == 273) {
            // Results for request code 273 go to the optional field view when data is present.
            if (data == null) return;
            optionalFieldView.onOptionalFieldResult(requestCode, data);
        } else if (requestCode == 160) {
            //附件返回结果
            attachmentUtils.restoreFromIntent(data);
        }
    }

    /**
     * Validates the form, stops a running stopwatch, builds the request and uploads it with the
     * attachment file. The reply arrives in onNetCallBack. Empty required rows get a red outline,
     * and every check runs before the method returns, so all missing rows are marked at once.
     */
    public void saveDetail() {
        int optionalValid = 1;

        // In project mode with no task picked, for example, the task row is outlined and nothing
        // is sent.
        if (projectRequired && TextUtils.isEmpty(projCode)) {
            projectView.setBackgroundResource(R.drawable.read_stroke);
            optionalValid = 0;
        }
        if (phaseRequired && TextUtils.isEmpty(phaseCode)) {
            phaseView.setBackgroundResource(R.drawable.read_stroke);
            optionalValid = 0;
        }
        if (taskRequired && TextUtils.isEmpty(taskCode)) {
            taskView.setBackgroundResource(R.drawable.read_stroke);
            optionalValid = 0;
        }
        if (categoryVisible && TextUtils.isEmpty(categoryCode)) {
            categoryView.setBackgroundResource(R.drawable.read_stroke);
            optionalValid = 0;
        }
        JSONArray ar = new JSONArray();
        // Optional values are collected only when definitions exist. A failed checkData blocks the
        // save, and a null detail array is sent as "[]".
        if (optionalFields != null && optionalFields.size() > 0) {
            if (optionalFieldView.checkData()) {
                ar = optionalFieldView.getOPtionalFieldDetailDate();
                if (ar == null) ar = new JSONArray();
            } else {
                optionalValid = 0;
            }
        }
        // The method returns before the stopwatch is touched, so a failed save leaves a running
        // timer running.
        if (optionalValid == 0) return;

        // The count is reset. For timer format "3" with a running timer, begin, end, actual and
        // work times are filled from the start moment and the current time.
        boolean timerRunning = startTimeMillis != 0 && timerState != 1;
        // timerRunning is read before resetTimer because resetTimer sets timerState to 0. After a
        // stop press (state 1) the fields were already filled and are not computed again.
        resetTimer();
        if (TextUtils.equals("3", tmFormat) && timerRunning) {
            stopTimerAndFill();
        }

        // The shown date is converted to the server form with the configured pattern.
        String selectedDate = AppUtils.formatDateByIndex(getContext(), dateView.getText().toString(), timeSheetDateFormat);
        if (!"1".equals(dateFormatFlag)) {
            // When the custom field is editable and its text is neither the picked code nor its
            // description, the typed text is sent as the custom code.
            if (!TextUtils.equals(customCode, customEdit.getText().toString()) && !TextUtils.equals(customDesc, customEdit.getText().toString())) {
                customCode = customEdit.getText().toString();
            }
        }

        String workhour = workTimeEdit.getText().toString();
        // cutNumberString gives the plain number, then a comma separator becomes a dot.
        workhour = CommonUtils.cutNumberString(getContext(), workhour, true);
        workhour = ",".equals(decimalSeparator) ? workhour.replaceAll(",", ".") : workhour;

        // An empty WBS falls back to the phase code, as in checkBillable.
        if(TextUtils.isEmpty(wbsCode)){
            wbsCode = phaseCode;
        }

        // The token and docemp values are read from the login preferences on every save.
        Map<String, String> tv = CookieUtil.getTwoValues(getContext(),
                CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, Context.MODE_MULTI_PROCESS);
        // LinkedHashMap keeps the parameters in insertion order. Null codes become empty strings,
        // and reqid, clockid, clockin, clockout, photoid, nextapp and docid are always sent empty.
        LinkedHashMap<String, String> entryMap = new LinkedHashMap<>();
        entryMap.put("token", tv.get("token"));
        entryMap.put("docemp", tv.get("docemp"));
        entryMap.put("date", selectedDate == null? "": selectedDate);
        entryMap.put("reqid","");
        entryMap.put("proj", projCode == null? "": projCode);
        entryMap.put("fmtproj", projFmtCode == null? "": projFmtCode);
        entryMap.put("phase", phaseCode == null? "": phaseCode);
        entryMap.put("wbs", wbsCode == null? "": wbsCode);
        entryMap.put("task", taskCode == null? "": taskCode);
        entryMap.put("btime", beginTime == null ? "": beginTime);
        entryMap.put("etime", endTime == null ? "": endTime);
        entryMap.put("category", categoryCode == null? "": categoryCode);
        entryMap.put("paycode", payCode == null ? "" : payCode);
        entryMap.put("custom", customCode == null? "": customCode);
        entryMap.put("worktime", workhour == null? "": workhour);
        entryMap.put("actualtime", actualTime == null ? "" : actualTime);
        entryMap.put("notes", notesEdit.getText().toString());
        entryMap.put("clockid", "");
        entryMap.put("clockin", "");
        entryMap.put("clockout", "");
        entryMap.put("photoid", "");
        entryMap.put("photostatus", attachmentUtils.getPhotoStatus());
        entryMap.put("nextapp", "");
        entryMap.put("docid", "");
        entryMap.put("optionalfields", ar.toString());
        entryMap.put("overtimeopt", overtimeFlag == null? "": overtimeFlag);
        entryMap.put("notes1", notes1Edit.getText().toString());
        entryMap.put("divisioncode", divisionCode == null? "": divisionCode);
        entryMap.put("regioncode", regionCode == null? "": regionCode);
        entryMap.put("departmentcode", departmentCode == null? "": departmentCode);
        entryMap.put("costcentercode", costCenterCode == null? "": costCenterCode);
        entryMap.put("jobcode", jobCode == null? "": jobCode);
        entryMap.put("billablecode", billableCode == null? "": billableCode);
        // a typed-in role that differs from the picked one is sent as both code and description
        String show = "[" + roleCode + "] "  +roleDesc;
        // Otherwise the picked code and description are sent. For a picked "R1" whose field still
        // reads "R1" or "[R1] " plus its description, the pick goes out unchanged.
        if (!TextUtils.equals( roleCode,roleCodeEdit.getText().toString()) &&
                !TextUtils.equals(show,roleCodeEdit.getText().toString())) {
            entryMap.put("rolecode", roleCodeEdit.getText().toString());
            entryMap.put("roledesc", roleCodeEdit.getText().toString());
        } else {
            entryMap.put("rolecode", roleCode == null ? "" : roleCode);
            entryMap.put("roledesc", roleDesc == null? "" : roleDesc);
        }
        // The single file part is named "photo" and comes from the attachment view.
        Pair[] files = new Pair[1];
        files[0] = new Pair<>("photo", attachmentUtils.getFile());
        // The request tag "POST_SUCCESS" marks the save, and this fragment is its callback.
        String uploadUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(false,
                getActivity(), "/app/ts/detailsave");
        EasyRequest.getInstance().uploadFiles(uploadUrl,
                RequestBuilder.create().setParams(entryMap).tag("POST_SUCCESS").build(getActivity()),
                this, null, files);
    }

    /**
     * Drives the chronometer from timerState. For 0 the base is set to now, so the elapsed time
     * and hour prefix are 0 and the format becomes "00:%s". For 1 it stops and records the elapsed
     * milliseconds without restarting. For other values it moves the base back by pausedElapsed
     * and restarts, so after 90000 ms the display carries on from 01:30.
     */
    public void updateTimer() {
        if (timerState == 0) {
            timerChronometer.setBase(SystemClock.elapsedRealtime());
            long elapsedMillis = SystemClock.elapsedRealtime() - timerChronometer.getBase();
            int hour = (int)(elapsedMillis / 1000L / 3600L);
            timerChronometer.setFormat("0"+String.valueOf(hour) + ":%s");
        } else if (timerState == 1) {
            timerChronometer.stop();
            pausedElapsed = SystemClock.elapsedRealtime() - timerChronometer.getBase();
            return;
        } else {
            // resume
            timerChronometer.setBase(SystemClock.elapsedRealtime() - pausedElapsed);
            long elapsedMillis = SystemClock.elapsedRealtime() - timerChronometer.getBase();
            int hour = (int)(elapsedMillis / 1000L / 3600L);
            timerChronometer.setFormat("0"+String.valueOf(hour) + ":%s");
            Log.i("tag","chronometerchronometer=="+timerChronometer.getText().toString());
        }
        timerChronometer.start();
    }

    // reset chrono to 00:00
    public void resetTimer() {
        // Stops the chronometer at zero, clears the stored elapsed time and sets state 0.
        // startTimeMillis is left unchanged.
        pausedElapsed = 0;
        timerState = 0;
        timerChronometer.setBase(SystemClock.elapsedRealtime());
        timerChronometer.setFormat("00:%s");
        timerChronometer.stop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The order matters. Views are bound first. Permissions are applied before initConfig
        // because fillSystemCodes, restoreSavedSelections and loadOptionalFields read the flags.
        // Labels are set before initConfig so contract mode can overwrite them.
        View root = inflater.inflate(R.layout.timesheet_main_layout2, container, false);
        bindViews(root);
        bindClickListeners();
        applyFieldPermissions();
        setLabelTexts();
        initConfig();
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a stopwatch that was started is reset when the fragment is destroyed.
        if (startTimeMillis != 0) resetTimer();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Serves the custom and notes fields, which are the only views that register this
        // listener, so the cast to EditText holds.
        EditText et = (EditText) v;
        if (hasFocus) {
            // Any focus gain, including on the notes field, starts an editing session for the
            // custom watcher.
            customEditing = true;
            if(et.getId() ==  customEdit.getId()){
                String currentVal = customEdit.getText().toString();
                boolean same= currentVal.equals(customCode);
                // When the custom field still shows the current selection, as code or description,
                // it is replaced by the bare code for editing. A field showing the description
                // gets the code.
                if (same || currentVal.equals(customDesc)) {
                    customEdit.setText(customCode);
                }
            }
            customKeyboardHelper.pendingShow = true;
        }else {
            if (et.getId() ==  customEdit.getId()) {
                String currentVal = customEdit.getText().toString();
                boolean same= currentVal.equals(customCode);
                // When the user leaves an unchanged custom field, editing ends and the
                // code/description display is restored. Typed text stays, and saveDetail sends it
                // as the code.
                if (same || currentVal.equals(customDesc)) {
                    customEditing = false;
                    CommonUtils.setTextViewWithTag(customView,   customCode, customDesc, customShow);
                    CommonUtils.setEditTextWithTag(customEdit, customCode, customDesc, customShow);
                }
            }
        }
    }

    @Override
    public void onNetCallBack(String tag, String result, JSONObject data) {
        // After a save with result "2", the first document id from the parsed approval list, or ""
        // if there is none, is posted on the EventBus as TimesheetEvent.ACTION_ADD.
        String newDocId = "";
        if (TextUtils.equals("2", result)) {
            List<ApprovesModel> modelsList = CommonUtils.parseApproves(data);
            if(modelsList != null && modelsList.size() > 0) {
                newDocId = modelsList.get(0).getDocid();
            }
            EventBus.getDefault().post(new TimesheetEvent(TimesheetEvent.ACTION_ADD, newDocId));
        }
    }

    @Override
    public void onNetCallBackError(String tag, String result, Object data) {

    }

    private ImageView  startIcon, stopIcon,suspendIcon,resetIcon;
    /**
     * Shows one timer icon per mode: "1" only stop, "2" only suspend, "3" only start. The reset
     * icon is never changed here.
     */
    public void updateTimerButtons(String value) {

        if (TextUtils.equals("1", value)) {
            startIcon.setVisibility(View.GONE);
            stopIcon.setVisibility(View.VISIBLE);
            suspendIcon.setVisibility(View.GONE);
        } else if (TextUtils.equals("2", value)) {
            startIcon.setVisibility(View.GONE);
            stopIcon.setVisibility(View.GONE);
            suspendIcon.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals("3", value)) {
            startIcon.setVisibility(View.VISIBLE);
            stopIcon.setVisibility(View.GONE);
            suspendIcon.setVisibility(View.GONE);
        }

    }

    // stop timer, fill form fields with computed start/end/worktime
    public void stopTimerAndFill() {
        // Fills the form from the stopwatch. The stop moment becomes the end time, the start press
        // the begin time, and the tick views give actualTime. Hours are computed from the HHmm
        // parts of start and stop. It also shows the time row, and the hours row unless its
        // permission is "0".
        long stopMillis = System.currentTimeMillis();
        String endTimeStr = CommonUtils.formatTime(stopMillis, "2");
        endValueView.setText(endTimeStr);
        endValueView.setVisibility(View.VISIBLE);
        // formatTime with "5" is read as HHmm here, and "0000" completes the eight-character
        // stored form, such as "14300000".
        beginTime = CommonUtils.formatTime(startTimeMillis, "5") + "0000";
        endTime = CommonUtils.formatTime(stopMillis, "5") + "0000";
        // actual time: the timer's hours, minutes and seconds
        actualTime = hourText.getText().toString()
                + minuteText.getText().toString()
                + secondText.getText().toString()
                + "00";
        // Work time counts whole minutes only. A start at 9:05:40 and a stop at 10:20:10 count as
        // 32700 to 37200 seconds, which is 75 minutes.
        String hs    = CommonUtils.formatTime(startTimeMillis, "5");
        String he    = CommonUtils.formatTime(stopMillis, "5");
        String workTime = CommonUtils.formatHours(Integer.parseInt(hs.substring(0,2))*3600+Integer.parseInt(hs.substring(2,4))*60, Integer.parseInt(he.substring(0,2))*3600+Integer.parseInt(he.substring(2,4))*60);
        // Mode "2" swaps the stop icon for the suspend icon.
        updateTimerButtons("2");
        if(!TextUtils.equals("0",workTimeShow) && !TextUtils.equals("0",workTimeShow))
            workTimeLayout.setVisibility(View.VISIBLE);

        timeLayout.setVisibility(View.VISIBLE);
        // show begin/end as HH:mm
        beginTimeView.setText(CommonUtils.formatTime(startTimeMillis, "3"));
        endTimeView.setText(CommonUtils.formatTime(stopMillis, "3"));
        // The computed span replaces any hours typed earlier.
        workTimeEdit.setText(workTime);
    }

    public void refreshAttachments() {
        attachmentUtils.getItemController();
    }

    /**
     * Created in initConfig over bottomButtonContainer. showSaveButton adds its only button.
     */
    private ButtonBar bottomButtonBar;
    private LinearLayout bottomButtonContainer;
    private LinearLayout relatedLayout;
    private LinearLayout relatedGroupLayout;
    private ImageView relatedIcon;
    private LinearLayout mainLayout;
    private LinearLayout mainGroupLayout;
    private ImageView mainIcon;
    private LinearLayout optionsLayout;
    private ImageView optionsIcon;
    private TextView relatedResView;
    private TextView mainResView;
    private TextView optionsResView;
    private TextView customResView;
    private TextView customView;
    private EditText customEdit;
    private TextView startResView;
    private TextView startValueView;
    private TextView endResView;
    private TextView endValueView;
    private LinearLayout jobLayout;
    private TextView jobResView;
    private LinearLayout notesLayout;
    private EditText notesEdit;
    private LinearLayout notesLayout1;
    private EditText notes1Edit;
    private LinearLayout projectLayout;
    private TextView projectResView;
    private LinearLayout phaseLayout;
    private TextView phaseResView;
    private TextView phaseView;
    private LinearLayout wbsLayout;
    private TextView wbsResView;
    private TextView wbsView;
    private LinearLayout taskLayout;
    private TextView taskResView;
    private TextView taskView;
    private LinearLayout categoryLayout;
    private TextView categoryResView;
    private TextView categoryView;
    private LinearLayout divisionLayout;
    private TextView divisionResView;
    private TextView divisionView;
    private LinearLayout regionLayout;
    private TextView regionResView;
    private TextView regionView;
    private LinearLayout departmentLayout;
    private TextView departmentResView;
    private TextView departmentView;
    private LinearLayout costCenterLayout;
    private TextView costCenterResView;
    private TextView costCenterView;
    private TextView jobView;
    private LinearLayout billableLayout;
    private TextView billableResView;
    private TextView billableView;
    private LinearLayout dateLayout;
    private TextView dateResView;
    private TextView dateView;
    private LinearLayout timeLayout;
    private TextView timeResView;
    private TextView beginTimeView;
    private TextView endTimeView;
    private LinearLayout workTimeLayout;
    private TextView workTimeResView;
    private EditText workTimeEdit;
    private LinearLayout overtimeLayout;
    private TextView overtimeResView;
    private ImageView overtimeIcon;
    private LinearLayout clockLayout;
    private TextView clockResView;
    private TextView clockView;
    private LinearLayout payCodeLayout;
    private TextView payCodeResView;
    private TextView payCodeView;
    private ImageView clearPayCodeIcon;
    private LinearLayout customLayout;
    private LinearLayout roleLayout;
    private TextView roleResView;
    private EditText roleCodeEdit;
    private ImageView rolePickIcon;
    private LinearLayout tmFormat3Layout;
    private Chronometer timerChronometer;
    private TextView hourText;
    private TextView minuteText;
    private TextView secondText;

    /**
     * Receives bottom bar clicks. The view's tag carries the mark id, and 23 is the save button
     * added by showSaveButton.
     */
    public ButtonBar.OnButtonClickListener pageListener = new ButtonBar.OnButtonClickListener() {
        @Override
        public void onButtonClick(View v) {
            if (((SpinnerPopType) v.getTag()).getMarkId() == 23) {
                saveDetail();
            }
        }
    };

}
