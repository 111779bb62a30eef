/*
 * Runs a single overtime request form. It fills project, phase, WBS, task, category, dates, times
 * and hours from stored preferences, then lets the user change them through search screens,
 * calendars and time pickers, and uploads the form with its attachments. Search screens are
 * started from the activity with request codes 1 to 5 and 7, and handleSearchResult takes those
 * codes plus 160 for attachments; a changed level may call loadWbsDetails, which fills the levels
 * below it. Save posts straight away, while Submit validates, waits for the signature check to
 * answer through messageHandler, and then posts; the reply reaches onNetCallBack, which may post
 * again or open approver selection. hasChanges compares the current times, hours and notes with
 * values captured at load, and also checks a dirty flag that pickers and searches set.
 */
package app.overtime.detail;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.jakewharton.rxbinding.view.RxView;
import com.dorrafen.psa.activity.general.PhaseSearchActivity;
import com.dorrafen.psa.activity.general.TaskSearchActivity;
import com.dorrafen.psa.activity.general.WBSSearchActivity;
import com.seltenex.R;
import com.seltenex.activity.expense.SpinnerPopType;
import com.seltenex.calendialog.CalendarDialog;
import com.seltenex.clockinout.tool.ToastHelper;
import com.seltenex.customkeyboard.BaseCustomKeyboard;
import com.seltenex.customkeyboard.CustomKeyboardManager;
import com.seltenex.customkeyboard.DecimalDigitsInputFilter;
import com.seltenex.customkeyboard.KeyboardFocusListener;
import com.seltenex.leave.model.ApprovesModel;
import com.seltenex.leave.model.FailDatasModel;
import com.seltenex.model.ApproverInfo;
import com.seltenex.model.Phase;
import com.seltenex.model.Phase_Wbs_TaskValue_Model;
import com.seltenex.model.Project;
import com.seltenex.model.Task;
import com.seltenex.model.Wbs;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.overtime.activity.OvertimeEntryActivity;
import com.seltenex.timesheet.activity.CategoryMainListActivity;
import com.seltenex.timesheet.model.CategoryMainListModel;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.LinePathView;
import com.seltenex.tool.PublicAccessoryUtils;
import com.seltenex.tool.RemoteDataLoader;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.bottombar.ButtonBar;
import com.seltenex.tool.dialog.PromptDialog;
import com.seltenex.tool.launcher.ActivityLauncher;
import com.seltenex.view.SelectApproverActivity;
import overtime.event.OvertimeEvent;
import app.overtime.OvertimeUtils;
import app.approve.ApproveSubmitter;
import app.cache.lookup.ResourceCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * Serves as the confirm callback for both calendar dialogs and as the network callback for the
 * upload made by submitRequest.
 */
public class OvertimeDetailFragment extends Fragment implements CalendarDialog.ConfirmListener, View.OnFocusChangeListener, NetCallBack {
    private RelativeLayout projLayout, phaseLayout, wbsLayout, taskLayout;
    private RelativeLayout categoryLayout, reqDateLayout, otDateLayout, timeRangeLayout;
    private LinearLayout mainLayout;
    /**
     * Ids of the selected hierarchy levels, where an empty string means nothing is chosen; the
     * *Type fields hold the matching descriptions read in initPreferences, and fmtProj is posted
     * as fmtproj next to proj.
     */
    private String projId, fmtProj, phaseId, phaseType, wbsId, wbsType, taskId, taskType, categoryId, categoryType;
    /**
     * Employee and project settings are read from preferences and default to "0" because
     * updateFieldVisibility parses them as integers; swWbs is also replaced by phase results.
     * reqId is set from an approver reply and is posted as reqid on every later post.
     */
    private String reqId, empType, pmFlag, useProj, swWbs;
    private TextView projLabel, projValue, phaseLabel, phaseValue, wbsLabel, wbsValue, taskLabel, taskValue, categoryLabel, categoryValue,
            hoursLabel, otDateValue;
    private TextView startTimeValue, endTimeValue, reqDateValue, reqDateLabel, timeLabel, otDateLabel;
    /**
     * reqDateType holds the project description read in initPreferences and shown in projValue by
     * fillForm. beginTime and endTime follow the chosen times for hasChanges, while submitRequest
     * reads the posted times from the text views again.
     */
    private String reqDateType, beginTime, endTime;
    private String timeFormat;
    /**
     * Set by any date pick, search result or attachment change; once it is true, hasChanges
     * returns true without comparing any field.
     */
    private boolean dirty;
    /**
     * fromMode "3" makes a change at a higher level clear the lower levels instead of fetching
     * defaults. searchFrom records the level that changed ("0" project, "1" phase, "2" WBS) for
     * loadWbsDetails and applyWbsModel.
     */
    private String fromMode, searchFrom;
    private boolean groupExpanded;
    private LinearLayout groupLayout, hoursLayout, bottomButtonLayout;
    /**
     * Posted as validate: each button press sets it to "1", and a status "9" reply sets it to "0".
     */
    private String validateFlag;
    /**
     * Chooses the URL in submitRequest: true for the submit path, false for the save path.
     */
    private boolean submitting;
    private EditText hoursInput, notesInput;
    private ImageView expandIcon;
    private String decimalPlaces, dateFormat;
    /**
     * Set only in the contract branch of updateFieldVisibility; it is sent to the project and
     * phase searches.
     */
    private boolean isContract;
    /**
     * Snapshot taken when the form loads or when default times arrive; hasChanges compares the
     * live values against it.
     */
    private String originalBegin, originalEnd, originalHours, originalNotes;
    /**
     * Lunch window passed to every hours calculation, so a range that crosses it is counted
     * without that time.
     */
    private String lunchBegin, lunchEnd;
    /**
     * Receives the result of RemoteDataLoader.checkSignature; msg.obj carries the action status
     * string that decides how posting goes on.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // result of the signature check
            if (msg.what == 36913 && msg.obj != null) {
                // Kept in a field because submitRequest reads it later to decide whether the
                // signature file is attached.
                actionStatus = (String) msg.obj;
                // Status "0" posts at once with no approver; any other status first shows the
                // signature dialog and posts from its confirm button.
                if (TextUtils.equals("0", actionStatus)) {
                    nextApprover = "";
                    submitRequest();
                } else {
                    PromptDialog.getInstance().showSignature(getContext(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With status "2" the confirm button shows a toast and does nothing
                            // until LinePathView reports a drawn signature; other statuses let the
                            // user continue without one.
                            if (TextUtils.equals("2", actionStatus) && !LinePathView.hasSignature) {
                                ToastHelper.showShortToast(ResourceCache.getInstance(getContext()).getString2(R.string.Public_ToBeAutograph));
                                return;
                            }
                            nextApprover = "";
                            submitRequest();
                            PromptDialog.getInstance().dismiss();
                        }
                    }, null, false);
                }
            }
        }
    };
    /**
     * Handles bottom bar taps. The tag is a SpinnerPopType, and its mark ids 1 and 23 match the
     * ids that fillForm gives addButton for Submit and Save.
     */
    public ButtonBar.OnButtonClickListener buttonListener = new ButtonBar.OnButtonClickListener() {
        @Override
        public void onButtonClick(View v) {
            final SpinnerPopType type = (SpinnerPopType) v.getTag();
            // Clears the signature status and approver from an earlier attempt so they are not
            // posted again, and resets validation to "1".
            actionStatus = "";
            nextApprover = "";
            validateFlag = "1";
            switch (type.getMarkId()) {
                case 1:
                    // Submit sets submitting so that submitRequest uses the submit path; if
                    // required rows are empty, validateInputs outlines them and neither the
                    // signature check nor the post runs.
                    submitting = true;
                    if (!validateInputs()) {
                        return;
                    }
                    RemoteDataLoader.getInstance().checkSignature(getContext(), messageHandler, "", "",
                            ApproveSubmitter.TYPE_OVERTIME);
                    break;
                case 23:
                    // Save skips the signature check and posts to the save path; submitRequest
                    // still runs validateInputs first and returns if a row is empty.
                    submitting = false;
                    submitRequest();
                    break;
            }
        }
    };
    private String actionStatus;
    private String nextApprover;
    /**
     * Set to 1 by the start time click and to 2 by the end time click, so the shared
     * timePickerListener knows which view to update.
     */
    private int timeTarget;
    private PublicAccessoryUtils accessoryLayout;
    private CustomKeyboardManager numberKeyboard;
    private BaseCustomKeyboard keyboard;
    /**
     * Decimal separator from preferences; when it is "," formatHours swaps it for a dot before
     * parsing.
     */
    private String decimalSeparator;
    /**
     * Number of decimal places allowed for hours, parsed in fillForm with 0 as the fallback and
     * used by the keyboard, the formatter and the input filter.
     */
    private int decimalPlacesValue;
    /**
     * Writes the picked hour and minute, joined with a colon, into the targeted view and stores
     * the stamp form in beginTime or endTime for hasChanges.
     */
    TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay,
                int minute) {
            String value1 = AppUtils.padTwoDigits(hourOfDay);
            String value2 = AppUtils.padTwoDigits(minute);
            if (timeTarget == 1) {
                startTimeValue.setText(AppUtils.joinWithColon(value1, value2));
                beginTime = AppUtils.formatTimeStamp(startTimeValue.getText().toString());
            } else if (timeTarget == 2) {
                endTimeValue.setText(AppUtils.joinWithColon(value1, value2));
                endTime = AppUtils.formatTimeStamp(endTimeValue.getText().toString());
            }
            // After either pick, hours are worked out again from the texts of both time views and
            // the lunch window, which replaces any hours the user typed.
            hoursInput.setText(OvertimeUtils.calculateOvertimeHours(
                    AppUtils.formatTimeStamp(startTimeValue.getText().toString()),
                    AppUtils.formatTimeStamp(endTimeValue.getText().toString()),
                    lunchBegin, lunchEnd));
        }
    };
    private ButtonBar bottomButtons;

    /**
     * Binds the hours field to the custom numeric keyboard, which reports focus changes to
     * refreshHours; notesInput gets this fragment as its focus listener. hoursInput and notesInput
     * must already be bound.
     */
    private void setupKeyboard() {
        numberKeyboard = new CustomKeyboardManager(getActivity(), new KeyboardFocusListener() {
            @Override
            public void onVisibilityChanged(EditText ed, boolean hasFocus) {
                refreshHours(ed, hasFocus);
            }
        });
        keyboard = new BaseCustomKeyboard(getContext(), R.xml.stock_price_num_keyboard) {
            @Override
            public boolean handleKey(EditText ed, int keyCode) {
                return false;
            }
        };
        numberKeyboard.bindEditText(hoursInput, keyboard);
        notesInput.setOnFocusChangeListener(this);
    }

    /**
     * Sets the row labels from the resource cache and prefills the notes with a default
     * description built from the saved user name and today's date. It runs before initPreferences,
     * so fillForm captures this text as originalNotes and leaving the default untouched does not
     * count as a change.
     */
    private void setLabels() {
        ResourceCache resCache = ResourceCache.getInstance(getActivity());
        projLabel.setText(resCache.getString2(R.string.Project));
        phaseLabel.setText(resCache.getString2(R.string.Phase));
        wbsLabel.setText(resCache.getString2(R.string.WBS));
        taskLabel.setText(resCache.getString2(R.string.Task));
        categoryLabel.setText(resCache.getString2(R.string.Category));
        reqDateLabel.setText(resCache.getString2(R.string.OT_OvertimeReqdate));
        otDateLabel.setText(resCache.getString2(R.string.OT_OvertimeDate));
        timeLabel.setText(resCache.getString2(R.string.OT_OvertimeTime));
        hoursLabel.setText(resCache.getString2(R.string.Hours_Amount));
        String days = AppUtils.getCurrentDateCompact();
        String username = AppUtils.getSavedUsername(getContext());
        String strdate = AppUtils.formatDateCompactFromPrefs(getContext(), days);
        String desc = CommonUtil.formatMessage(resCache.getString2(R.string.OT_OvertimeDefDesc), username, strdate);
        notesInput.setText(desc);
    }

    /**
     * Looks up every view in the inflated layout. The group starts expanded with the arrow rotated
     * to match, and setupKeyboard comes last because it uses hoursInput and notesInput.
     */
    private void bindViews(View v) {
        mainLayout = (LinearLayout) v.findViewById(R.id.ll_main);
        groupLayout = (LinearLayout) v.findViewById(R.id.llgroup_main);
        expandIcon = (ImageView) v.findViewById(R.id.iv_main);
        projLayout = (RelativeLayout) v.findViewById(R.id.rll_proj);
        projLabel = (TextView) v.findViewById(R.id.tvleft_proj);
        projValue = (TextView) v.findViewById(R.id.tvright_proj);
        phaseLayout = (RelativeLayout) v.findViewById(R.id.rll_phase);
        phaseLabel = (TextView) v.findViewById(R.id.tvleft_phase);
        phaseValue = (TextView) v.findViewById(R.id.tvright_phase);
        wbsLayout = (RelativeLayout) v.findViewById(R.id.rll_wbs);
        wbsLabel = (TextView) v.findViewById(R.id.tvleft_wbs);
        wbsValue = (TextView) v.findViewById(R.id.tvright_wbs);
        taskLayout = (RelativeLayout) v.findViewById(R.id.rll_task);
        taskLabel = (TextView) v.findViewById(R.id.tvleft_task);
        taskValue = (TextView) v.findViewById(R.id.tvright_task);
        categoryLayout = (RelativeLayout) v.findViewById(R.id.rll_category);
        categoryLabel = (TextView) v.findViewById(R.id.tvleft_category);
        categoryValue = (TextView) v.findViewById(R.id.tvright_category);
        reqDateLayout = (RelativeLayout) v.findViewById(R.id.rll_reqdate);
        reqDateLabel = (TextView) v.findViewById(R.id.tvleft_reqdate);
        reqDateValue = (TextView) v.findViewById(R.id.tvright_reqdate);
        otDateLayout = (RelativeLayout) v.findViewById(R.id.rll_otdate);
        otDateLabel = (TextView) v.findViewById(R.id.tvleft_otdate);
        otDateValue = (TextView) v.findViewById(R.id.tvright_otdate);
        timeRangeLayout = (RelativeLayout) v.findViewById(R.id.rll_otstartendtime);
        timeLabel = (TextView) v.findViewById(R.id.tvleft_otstartendtime);
        startTimeValue = (TextView) v.findViewById(R.id.tvright_otstarttime);
        endTimeValue = (TextView) v.findViewById(R.id.tvright_otendtime);
        hoursLayout = (LinearLayout) v.findViewById(R.id.ll_hours);
        hoursLabel = (TextView) v.findViewById(R.id.tvleft_hours);
        hoursInput = (EditText) v.findViewById(R.id.etright_hours);
        notesInput = (EditText) v.findViewById(R.id.et_notes);
        accessoryLayout = (PublicAccessoryUtils) v.findViewById(R.id.accessoryLayout);
        bottomButtonLayout = (LinearLayout) v.findViewById(R.id.ll_bottombutton);
        // The expanded state must match the rotation applied next; the mainLayout click handler
        // flips both together.
        groupExpanded = true;
        CommonUtils.rotateImage(0, 180, expandIcon);
        setupKeyboard();
    }

    // Shows or hides the project fields according to the employee type and project settings
    private void updateFieldVisibility() {
        projLayout.setVisibility(View.VISIBLE);
        phaseLayout.setVisibility(View.VISIBLE);
        wbsLayout.setVisibility(View.VISIBLE);
        taskLayout.setVisibility(View.VISIBLE);
        categoryLayout.setVisibility(View.VISIBLE);
        // Each setting goes through Integer.parseInt, so a non-numeric value throws; the stored
        // values are defaulted to "0" when empty. Example: empType, useProj and pmFlag all "0"
        // fail both employee tests here, so the first branch hides every row.
        if (!(((Integer.parseInt(empType) != 0 && Integer.parseInt(empType) < 5) || Integer.parseInt(useProj) != 0) &&
                ((Integer.parseInt(empType) != 0 && Integer.parseInt(empType) < 5) || Integer.parseInt(pmFlag) != 1))) {
            // Every row is shown again at the start of each call, so a row hidden by an earlier
            // call reappears if swWbs later changes.
            projLayout.setVisibility(View.GONE);
            phaseLayout.setVisibility(View.GONE);
            wbsLayout.setVisibility(View.GONE);
            taskLayout.setVisibility(View.GONE);
            categoryLayout.setVisibility(View.GONE);
        } else if (!((Integer.parseInt(empType) != 0 && Integer.parseInt(empType) < 5) || Integer.parseInt(pmFlag) != 0
                || Integer.parseInt(useProj) != 1 || Integer.parseInt(swWbs) != 0)) {
            // Reached when empType is 0 or at least 5, pmFlag is 0, useProj is 1 and swWbs is 0;
            // only WBS and category are hidden.
            wbsLayout.setVisibility(View.GONE);
            categoryLayout.setVisibility(View.GONE);
        } else if (!((Integer.parseInt(empType) != 0 && Integer.parseInt(empType) < 5) || Integer.parseInt(pmFlag) != 0
                || Integer.parseInt(useProj) != 1 || Integer.parseInt(swWbs) != 1)) {
            // Same settings as the previous branch but with swWbs 1: WBS stays visible and only
            // category is hidden.
            categoryLayout.setVisibility(View.GONE);
        } else if ((Integer.parseInt(empType) >= 1 || Integer.parseInt(empType) <= 4) && Integer.parseInt(pmFlag) == 1
                && Integer.parseInt(useProj) == 0) {
            // Reached only when empType is non-zero and below 5, because pmFlag 1 with useProj 0
            // hides every row in the first test for other types. In this contract mode the project
            // row is relabelled Contract and the phase row Project, overriding setLabels, which
            // ran earlier.
            wbsLayout.setVisibility(View.GONE);
            taskLayout.setVisibility(View.GONE);
            // Nothing in this class sets isContract back to false, so later calls keep sending the
            // contract flag to the searches.
            isContract = true;
            projLabel.setText(ResourceCache.getInstance(getActivity()).getString2(R.string.Contract));
            phaseLabel.setText(ResourceCache.getInstance(getActivity()).getString2(R.string.Project));
        } else if (!((Integer.parseInt(empType) < 1 && Integer.parseInt(empType) > 4) || Integer.parseInt(pmFlag) != 1
                || Integer.parseInt(useProj) != 1 || Integer.parseInt(swWbs) != 0)) {
            // Reached when pmFlag and useProj are both 1 and swWbs is 0, with empType non-zero and
            // below 5 (other types are hidden in the first test); only WBS is hidden.
            wbsLayout.setVisibility(View.GONE);
        } else if (!((Integer.parseInt(empType) < 1 && Integer.parseInt(empType) > 4) || Integer.parseInt(pmFlag) != 1
                || Integer.parseInt(useProj) != 1 || Integer.parseInt(swWbs) != 1)) {
            // With swWbs 1 under the same settings all rows stay visible, and the labels are set
            // back to Project and Phase.
            projLabel.setText(ResourceCache.getInstance(getActivity()).getString2(R.string.Project));
            phaseLabel.setText(ResourceCache.getInstance(getActivity()).getString2(R.string.Phase));
        }
    }

    private void bindClicks() {
        // Each click source is throttled to its first event per second, so a quick double tap
        // opens only one dialog or search screen.
        RxView.clicks(reqDateValue).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // The shown date is turned back through dateFormat and then into dash form for
                // CalendarDialog. The mode 1 passed here returns as logs in onConfirm and marks
                // the request date.
                String date = AppUtils.formatDateByIndex(getContext(), reqDateValue.getText().toString(), dateFormat);
                date = AppUtils.formatDateDash(getContext(), date);
                CalendarDialog dialog = new CalendarDialog(getContext(), OvertimeDetailFragment.this, 1, false);
                dialog.setSingleDate(date);
                dialog.show();
            }
        });
        RxView.clicks(otDateValue).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                String date = AppUtils.formatDateByIndex(getContext(), otDateValue.getText().toString(), dateFormat);
                date = AppUtils.formatDateDash(getContext(), date);
                // Mode 2 marks the overtime date, whose confirmation also reloads the default
                // times.
                CalendarDialog dialog = new CalendarDialog(getContext(), OvertimeDetailFragment.this, 2, false);
                dialog.setSingleDate(date);
                dialog.show();
            }
        });
        RxView.clicks(startTimeValue).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                timeTarget = 1;
                String time = startTimeValue.getText().toString().trim();
                int hour = 0;
                int minute = 0;
                // Text shorter than five characters opens the picker at 00:00; otherwise hour and
                // minute are read from positions 0-1 and 3-4, so "18:30" opens at 18 and 30.
                if (!TextUtils.isEmpty(time) && time.length() > 4) {
                    hour = Integer.parseInt(time.substring(0, 2));
                    minute = Integer.parseInt(time.substring(3, 5));
                }
                new TimePickerDialog(getContext(), TimePickerDialog.THEME_HOLO_LIGHT, timePickerListener, hour, minute, true).show();
            }
        });
        RxView.clicks(endTimeValue).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                timeTarget = 2;
                String time = endTimeValue.getText().toString().trim();
                int hour = 0;
                int minute = 0;
                if (!TextUtils.isEmpty(time) && time.length() > 4) {
                    hour = Integer.parseInt(time.substring(0, 2));
                    minute = Integer.parseInt(time.substring(3, 5));
                }
                new TimePickerDialog(getContext(), TimePickerDialog.THEME_HOLO_LIGHT, timePickerListener, hour, minute, true).show();
            }
        });
        RxView.clicks(projLayout).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // The project search is started by class name through ActivityLauncher with
                // request code 1. isContract goes as the string "1" or "0" here but as a boolean
                // extra to the phase search.
                String con = isContract ? "1" : "0";
                Map<String, String> params = new HashMap<>();
                params.put("UriType", "ot");
                params.put("isContract", con);
                params.put("proj_sign", projId != null ? projId : "");
                ActivityLauncher.getInstance().startActivityForResult(getActivity(), ".general.ProjectSearchActivity",
                        "com.dorrafen.psa.activity.general.ProjectSearchActivity", params, 1);
            }
        });
        RxView.clicks(phaseLayout).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Searches are started from the activity, so their results arrive there.
                // handleSearchResult takes the same request codes: 2 for phase here, 3 for WBS and
                // 4 for task.
                Intent intent = new Intent(getContext(), PhaseSearchActivity.class);
                intent.putExtra("UriType", "ot");
                intent.putExtra("proj", projId != null ? projId : "");
                intent.putExtra("isContract", isContract);
                intent.putExtra("phase_sign", phaseId != null ? phaseId : "");
                getActivity().startActivityForResult(intent, 2);
            }
        });
        RxView.clicks(wbsLayout).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                Intent intent = new Intent(getContext(), WBSSearchActivity.class);
                intent.putExtra("UriType", "ot");
                intent.putExtra("proj", projId != null ? projId : "");
                intent.putExtra("phase", phaseId != null ? phaseId : "");
                intent.putExtra("wbs_sign", wbsId != null ? wbsId : "");
                getActivity().startActivityForResult(intent, 3);
            }
        });
        RxView.clicks(taskLayout).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // An empty or "0" WBS is replaced by the phase id, so the task search gets the
                // phase as its wbs. The replacement stays in wbsId and is posted later.
                if (TextUtils.isEmpty(wbsId) || "0".equals(wbsId)) {
                    wbsId = phaseId;
                }
                Intent intent = new Intent(getContext(), TaskSearchActivity.class);
                intent.putExtra("UriType", "ot");
                intent.putExtra("proj", projId != null ? projId : "");
                intent.putExtra("phase", phaseId != null ? phaseId : "");
                intent.putExtra("wbs", wbsId != null ? wbsId : "");
                intent.putExtra("task_sign", taskId != null ? taskId : "");
                getActivity().startActivityForResult(intent, 4);
            }
        });
        RxView.clicks(categoryLayout).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // In this search the project id goes as contract and the phase id as proj, which
                // matches the contract-mode relabelling; the key names are as the category screen
                // reads them.
                Intent intent = new Intent(getContext(), CategoryMainListActivity.class);
                intent.putExtra("contract", projId != null ? projId : "");
                intent.putExtra("proj", phaseId != null ? phaseId : "");
                intent.putExtra("categroy", categoryId != null ? categoryId : "");
                intent.putExtra("fromTo", "ot");
                getActivity().startActivityForResult(intent, 5);
            }
        });
        RxView.clicks(mainLayout).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Tapping the header flips the group: the arrow rotates back and forth between 0
                // and 180 degrees, and the group is shown or gone.
                groupExpanded = !groupExpanded;
                if (groupExpanded) {
                    CommonUtils.rotateImage(0, 180, expandIcon);
                    groupLayout.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateImage(180, 0, expandIcon);
                    groupLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Copies server defaults into the levels below the one that changed: searchFrom "0" fills
     * phase, WBS and task, "1" fills WBS and task, and "2" fills task only. Category is set in
     * every case, and each filled row's background turns white, clearing an outline left by
     * validateInputs.
     */
    private void applyWbsModel(Phase_Wbs_TaskValue_Model phaseWbsModel) {
        if ("0".equals(searchFrom)) {
            phaseId = phaseWbsModel.getPhase();
            // An empty swwbs from the server becomes "0" so updateFieldVisibility can parse it.
            swWbs = !TextUtils.isEmpty(phaseWbsModel.getSwwbs()) ? phaseWbsModel.getSwwbs() : "0";
            wbsId = phaseWbsModel.getWbs();
            taskId = phaseWbsModel.getTask();
            CommonUtils.setTextViewWithTag(phaseValue, phaseId, phaseWbsModel.getPhasedesc(), "3");
            CommonUtils.setTextViewWithTag(wbsValue, wbsId, phaseWbsModel.getWbsdesc(), "3");
            CommonUtils.setTextViewWithTag(taskValue, taskId, phaseWbsModel.getTaskdesc(), "3");
            phaseLayout.setBackgroundColor(getResources().getColor(R.color.White));
            wbsLayout.setBackgroundColor(getResources().getColor(R.color.White));
            taskLayout.setBackgroundColor(getResources().getColor(R.color.White));
        } else if ("1".equals(searchFrom)) {
            swWbs = !TextUtils.isEmpty(phaseWbsModel.getSwwbs()) ? phaseWbsModel.getSwwbs() : "0";
            wbsId = phaseWbsModel.getWbs();
            taskId = phaseWbsModel.getTask();
            CommonUtils.setTextViewWithTag(wbsValue, wbsId, phaseWbsModel.getWbsdesc(), "3");
            CommonUtils.setTextViewWithTag(taskValue, taskId, phaseWbsModel.getTaskdesc(), "3");
            wbsLayout.setBackgroundColor(getResources().getColor(R.color.White));
            taskLayout.setBackgroundColor(getResources().getColor(R.color.White));
        } else if ("2".equals(searchFrom)) {
            taskId = phaseWbsModel.getTask();
            CommonUtils.setTextViewWithTag(taskValue, taskId, phaseWbsModel.getTaskdesc(), "3");
            taskLayout.setBackgroundColor(getResources().getColor(R.color.White));
        }
        categoryId = phaseWbsModel.getCategory();
        CommonUtils.setTextViewWithTag(categoryValue, categoryId, phaseWbsModel.getCatedesc(), "3");
        // Visibility is worked out again because swWbs may have changed along with the phase.
        updateFieldVisibility();
        categoryLayout.setBackgroundColor(getResources().getColor(R.color.White));
    }

    /**
     * Uses the server's default times only when exactly one begin/end pair came back; any other
     * count leaves the form as it is. The times and the hours worked out again become the new
     * originals, so this reload alone does not make hasChanges report a change.
     */
    private void applyTimeRange(List<String> range) {
        if (range != null && range.size() == 2) {
            beginTime = range.get(0);
            endTime = range.get(1);
            originalBegin = beginTime;
            originalEnd = endTime;
            startTimeValue.setText(AppUtils.formatTimeColon(originalBegin));
            endTimeValue.setText(AppUtils.formatTimeColon(endTime));
            hoursInput.setText(OvertimeUtils.calculateOvertimeHours(
                    AppUtils.formatTimeStamp(startTimeValue.getText().toString()),
                    AppUtils.formatTimeStamp(endTimeValue.getText().toString()),
                    lunchBegin, lunchEnd));
            originalHours = hoursInput.getText().toString();
        }
    }

    /**
     * Checks only the rows that are currently visible, plus hours; dates and notes are not
     * checked. Every empty row gets the read_stroke outline in one pass instead of stopping at the
     * first, and a row's outline goes back to white when a search result or default fills it.
     */
    private boolean validateInputs() {
        boolean isValid = true;
        if (projLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(projValue.getText().toString())) {
            projLayout.setBackgroundResource(R.drawable.read_stroke);
            isValid = false;
        }
        if (phaseLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(phaseValue.getText().toString())) {
            phaseLayout.setBackgroundResource(R.drawable.read_stroke);
            isValid = false;
        }
        if (wbsLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(wbsValue.getText().toString())) {
            wbsLayout.setBackgroundResource(R.drawable.read_stroke);
            isValid = false;
        }
        if (taskLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(taskValue.getText().toString())) {
            taskLayout.setBackgroundResource(R.drawable.read_stroke);
            isValid = false;
        }
        if (categoryLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(categoryValue.getText().toString())) {
            categoryLayout.setBackgroundResource(R.drawable.read_stroke);
            isValid = false;
        }
        if (TextUtils.isEmpty(hoursInput.getText().toString())) {
            hoursLayout.setBackgroundResource(R.drawable.read_stroke);
            isValid = false;
        }
        return isValid;
    }

    /**
     * On focus the field shows the trimmed number fully selected so typing replaces it. On blur an
     * empty field becomes "0", a comma separator is turned into a dot so Double.parseDouble can
     * read it (for example "1,5" becomes "1.5"), and the value is formatted again to scale places.
     */
    private void formatHours(EditText editText, String scale, boolean hasFocus, boolean isLast) {
        if (hasFocus) {
            String beforeValue = editText.getText().toString();
            beforeValue = CommonUtils.cutNumberString(getContext(), beforeValue, true);
            editText.setText(beforeValue);
            editText.selectAll();
            editText.setSelectAllOnFocus(true);
        } else {
            String original = editText.getText().toString();
            if (TextUtils.isEmpty(original)) {
                original = "0";
            }
            String cut = CommonUtils.cutNumberString(getContext(), original, true);
            if (",".equals(decimalSeparator)) {
                cut = cut.replaceAll(",", ".");
            }
            // A value that Double.parseDouble cannot read throws here, and scale must be an
            // integer string.
            editText.setText(CommonUtils.formatNumber(getContext(), Double.parseDouble(cut), Integer.parseInt(scale), isLast));
        }
    }

    /**
     * Called by the keyboard manager on focus changes. It acts only for the hours field and keeps
     * the keyboard's decimal limit and the displayed format in line with decimalPlacesValue.
     */
    private void refreshHours(EditText editText, boolean hasFocus) {
        if (hoursInput.getId() == editText.getId()) {
            keyboard.setMaxDecimals("" + decimalPlacesValue);
            formatHours(hoursInput, "" + decimalPlacesValue, hasFocus, true);
        }
    }

    private void loadTimeRanges(String dateText) {
        // Requests the default times for a compact date, as given by fillForm and onConfirm.
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(getContext(), OvertimeUtils.defaultTimePath, "date", dateText);
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(getContext()), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String method, String status, JSONObject mJson) {
                try {
                    // On status "2" the btime and etime of every entry are added in order;
                    // applyTimeRange then uses them only if there was exactly one entry. Other
                    // statuses, errors and parse failures leave the current times untouched.
                    if (TextUtils.equals("2", status)) {
                        List<String> times = new ArrayList<>();
                        JSONArray jsonArray = mJson.getJSONArray("datas");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String btimedata = jsonObject.optString("btime");
                            String etimedata = jsonObject.optString("etime");
                            times.add(btimedata);
                            times.add(etimedata);
                        }
                        applyTimeRange(times);
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onNetCallBackError(String method, String status, Object errorMessage) {
            }
        });
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }

    /**
     * Receives the reply to the upload from submitRequest; replies with statuses not handled below
     * are ignored.
     */
    @Override
    public void onNetCallBack(String method, String status, JSONObject mJson) {
        // Status "6" posts an OvertimeEvent with ACTION_ADD and the request id parsed from the
        // reply on the default EventBus.
        if (TextUtils.equals("6", status)) {
            FailDatasModel failData = CommonUtils.parseFailData(mJson);
            EventBus.getDefault().post(new OvertimeEvent(failData.getReqid(), OvertimeEvent.ACTION_ADD));
        } else if (TextUtils.equals("9", status)) {
            // Status "9" (a warning) sends the same form again with validate set to "0", which
            // accepts the warning, as the detail screens do.
            validateFlag = "0";
            submitRequest();
        } else if (TextUtils.equals("2", status)) {
            // Status "2" with approver groups stores the returned request id, so the next post
            // carries it as reqid, and opens approver selection with code 7; handleSearchResult
            // then posts again with the chosen approver.
            List<ApprovesModel> approves = CommonUtils.parseApproves(mJson);
            if (approves.size() > 0) {
                reqId = approves.get(0).getReqid();
                Intent intent = new Intent(getContext(), SelectApproverActivity.class);
                Bundle bdl = new Bundle();
                bdl.putParcelableArrayList("data", (ArrayList) approves.get(0).getAppgroups());
                intent.putExtras(bdl);
                ((OvertimeEntryActivity) getActivity()).startActivityForResult(intent, 7);
            }
        }
    }

    @Override
    public void onNetCallBackError(String method, String status, Object errorMessage) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: views are bound before clicks and labels use them, setLabels writes
        // the default notes before initPreferences captures the originals, and initPreferences
        // ends in fillForm, which needs every preference loaded.
        View view = inflater.inflate(R.layout.overtime_detail_layout, container, false);
        bindViews(view);
        bindClicks();
        setLabels();
        initPreferences();
        return view;
    }

    private void initPreferences() {
        dirty = false;
        // Separator and date format come from the shared config file; an empty default means no
        // "," handling and whatever the date helpers do with an empty format.
        decimalSeparator = getActivity().getSharedPreferences("config", getActivity().MODE_MULTI_PROCESS).getString("decimalseparator", "");
        dateFormat = getActivity().getSharedPreferences("config", getActivity().MODE_MULTI_PROCESS).getString("dateformat", "");
        bottomButtons = new ButtonBar(getActivity(), bottomButtonLayout);
        bottomButtons.setListener(buttonListener);
        // Default work begin and end times and the lunch window; begin and end are also recorded
        // as originals for hasChanges.
        Map<String, String> timeMap = CookieUtil.getNonEmptyValues(getContext(), CookieUtil.TimeKeys.prefFileName,
                CookieUtil.TimeKeys.beginTimeKey, CookieUtil.TimeKeys.endTimeKey, CookieUtil.TimeKeys.beginLunchKey,
                CookieUtil.TimeKeys.endLunchKey);
        beginTime = timeMap.get("btime");
        endTime = timeMap.get("etime");
        lunchBegin = timeMap.get("blunch");
        lunchEnd = timeMap.get("elunch");
        originalBegin = beginTime;
        originalEnd = endTime;

        Map<String, String> globalMap = CookieUtil.getNonEmptyValues(getContext(), CookieUtil.GlobalKeys.globalKey,
                CookieUtil.GlobalKeys.empTypeKey, CookieUtil.GlobalKeys.pmFlagKey, CookieUtil.GlobalKeys.useProjKey,
                CookieUtil.GlobalKeys.swWbsKey);
        // Missing employee and project settings become "0" so that the integer parsing in
        // updateFieldVisibility does not fail on them.
        empType = TextUtils.isEmpty(globalMap.get("emptype")) ? "0" : globalMap.get("emptype");
        pmFlag = TextUtils.isEmpty(globalMap.get("pmflag")) ? "0" : globalMap.get("pmflag");
        useProj = TextUtils.isEmpty(globalMap.get("useproj")) ? "0" : globalMap.get("useproj");
        swWbs = TextUtils.isEmpty(globalMap.get("swwbs")) ? "0" : globalMap.get("swwbs");
        timeFormat = CookieUtil.getPreferenceValue(getContext(), CookieUtil.RejectCommentKeys.prefFileName,
                CookieUtil.RejectCommentKeys.rejCommentsKey, getActivity().MODE_MULTI_PROCESS);
        fromMode = CookieUtil.getPreferenceValue(getContext(), CookieUtil.DefPhaseWbsTaskKeys.prefFileName,
                CookieUtil.DefPhaseWbsTaskKeys.defPhaseWbsTaskKey, getActivity().MODE_MULTI_PROCESS);
        // Last used overtime project, phase, WBS, task and category with their descriptions, the
        // decimal count and the formatted project; each null entry below becomes an empty string.
        Map<String, String> projMap = CookieUtil.getNonEmptyValues(getContext(), CookieUtil.ProjectTimesheetKeys.overtimeKey,
                CookieUtil.ProjectTimesheetKeys.projectKey, CookieUtil.ProjectTimesheetKeys.projectDescKey,
                CookieUtil.ProjectTimesheetKeys.phaseKey, CookieUtil.ProjectTimesheetKeys.phaseDescKey,
                CookieUtil.ProjectTimesheetKeys.wbsKey, CookieUtil.ProjectTimesheetKeys.wbsDescKey,
                CookieUtil.ProjectTimesheetKeys.taskKey, CookieUtil.ProjectTimesheetKeys.taskDescKey,
                CookieUtil.ProjectTimesheetKeys.categoryKey, CookieUtil.ProjectTimesheetKeys.categoryDescKey,
                CookieUtil.ProjectTimesheetKeys.decimalKey, CookieUtil.ProjectTimesheetKeys.formattedProjectKey);
        fmtProj = projMap.get(CookieUtil.ProjectTimesheetKeys.formattedProjectKey) == null ? "" : projMap.get(CookieUtil.ProjectTimesheetKeys.formattedProjectKey);
        projId = projMap.get(CookieUtil.ProjectTimesheetKeys.projectKey) == null ? "" : projMap.get(CookieUtil.ProjectTimesheetKeys.projectKey);
        reqDateType = projMap.get(CookieUtil.ProjectTimesheetKeys.projectDescKey) == null ? "" : projMap.get(CookieUtil.ProjectTimesheetKeys.projectDescKey);
        phaseId = projMap.get(CookieUtil.ProjectTimesheetKeys.phaseKey) == null ? "" : projMap.get(CookieUtil.ProjectTimesheetKeys.phaseKey);
        phaseType = projMap.get(CookieUtil.ProjectTimesheetKeys.phaseDescKey) == null ? "" : projMap.get(CookieUtil.ProjectTimesheetKeys.phaseDescKey);
        wbsId = projMap.get(CookieUtil.ProjectTimesheetKeys.wbsKey) == null ? "" : projMap.get(CookieUtil.ProjectTimesheetKeys.wbsKey);
        wbsType = projMap.get(CookieUtil.ProjectTimesheetKeys.wbsDescKey) == null ? "" : projMap.get(CookieUtil.ProjectTimesheetKeys.wbsDescKey);
        taskId = projMap.get(CookieUtil.ProjectTimesheetKeys.taskKey) == null ? "" : projMap.get(CookieUtil.ProjectTimesheetKeys.taskKey);
        taskType = projMap.get(CookieUtil.ProjectTimesheetKeys.taskDescKey) == null ? "" : projMap.get(CookieUtil.ProjectTimesheetKeys.taskDescKey);
        categoryId = projMap.get(CookieUtil.ProjectTimesheetKeys.categoryKey) == null ? "" : projMap.get(CookieUtil.ProjectTimesheetKeys.categoryKey);
        categoryType = projMap.get(CookieUtil.ProjectTimesheetKeys.categoryDescKey) == null ? "" : projMap.get(CookieUtil.ProjectTimesheetKeys.categoryDescKey);
        decimalPlaces = projMap.get(CookieUtil.ProjectTimesheetKeys.decimalKey) != null ? projMap.get(CookieUtil.ProjectTimesheetKeys.decimalKey) : "";
        fillForm();
    }

    /**
     * Sets up the form for a new request: visibility first, then today's date in both date rows,
     * default times and the hours worked out from them, an empty attachment area, the Save (23)
     * and Submit (1) buttons, and the stored selections.
     */
    private void fillForm() {
        updateFieldVisibility();
        String currentDate = AppUtils.getCurrentDateCompact();
        reqDateValue.setText(AppUtils.formatDateCompactFromPrefs(getContext(), currentDate));
        otDateValue.setText(AppUtils.formatDateCompactFromPrefs(getContext(), currentDate));
        startTimeValue.setText(AppUtils.formatTimeColon(beginTime));
        endTimeValue.setText(AppUtils.formatTimeColon(endTime));
        hoursInput.setText(OvertimeUtils.calculateOvertimeHours(beginTime, endTime, lunchBegin, lunchEnd));
        accessoryLayout.showAccessory("", "", "", true);
        bottomButtons.addButton(R.string.APP_Save, 23, R.drawable.button_save);
        bottomButtons.addButton(R.string.submit, 1, R.drawable.button_submit);
        // The default-times request is asynchronous, so originalHours below is taken from the
        // stored defaults; applyTimeRange replaces it later if the server returns one range.
        loadTimeRanges(currentDate);
        originalHours = hoursInput.getText().toString();
        originalNotes = notesInput.getText().toString();
        CommonUtils.setTextViewWithTag(projValue, projId, reqDateType, "3");
        CommonUtils.setTextViewWithTag(phaseValue, phaseId, phaseType, "3");
        CommonUtils.setTextViewWithTag(wbsValue, wbsId, wbsType, "3");
        CommonUtils.setTextViewWithTag(taskValue, taskId, taskType, "3");
        CommonUtils.setTextViewWithTag(categoryValue, categoryId, categoryType, "3");
        // A missing or non-numeric decimal count falls back to 0 places, and that count goes to
        // the hours input filter and later to the keyboard and formatter.
        try {
            decimalPlacesValue = Integer.parseInt(decimalPlaces);
        } catch (Exception e) {
            decimalPlacesValue = 0;
        }
        hoursInput.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(decimalPlacesValue)});
    }

    /**
     * Fetches defaults for the levels below the current selection and sends searchFrom so that
     * applyWbsModel fills the right rows. Only the first returned entry is used, and failures are
     * ignored.
     */
    public void loadWbsDetails() {
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(getContext(), OvertimeUtils.defaultValuesPath,
                "proj", projId, "phase", phaseId, "wbs", wbsId, "from", searchFrom);
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(getContext()), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String method, String status, JSONObject mJson) {
                try {
                    if (TextUtils.equals("2", status)) {
                        JSONArray jsonArray = mJson.getJSONArray("datas");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            List<Phase_Wbs_TaskValue_Model> phaseList = new ArrayList(JSON.parseArray(jsonArray.toString(), Phase_Wbs_TaskValue_Model.class));
                            applyWbsModel(phaseList.get(0));
                        }
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onNetCallBackError(String method, String status, Object errorMessage) {
            }
        });
    }

    /**
     * A true dirty flag decides at once. Otherwise the times are compared with the originals, and
     * the hours and notes texts with the values captured in fillForm or applyTimeRange; typing the
     * same hours text again therefore counts as unchanged.
     */
    public boolean hasChanges() {
        if (dirty) {
            return true;
        }
        boolean beginChanged = !TextUtils.equals(originalBegin, beginTime);
        boolean endChanged = !TextUtils.equals(originalEnd, endTime);
        boolean hoursChanged = !TextUtils.equals(originalHours, hoursInput.getText().toString());
        boolean notesChanged = !TextUtils.equals(originalNotes, notesInput.getText().toString());
        return beginChanged || endChanged || hoursChanged || notesChanged;
    }

    /**
     * Applies the results of screens started with codes 1 to 5 and 7, plus 160 for attachments.
     * Null data or a missing model returns without change. A new id at a level marks the form
     * dirty and, unless fromMode is "3", fetches defaults for the levels below; with "3" those
     * levels are cleared so no child of the old parent remains.
     */
    public void handleSearchResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 160) {
            dirty = true;
            accessoryLayout.restoreFromIntent(data);
        } else if (requestCode == 1) {
            if (data == null) {
                return;
            }
            Project projectModel = (Project) data.getExtras().getSerializable("project");
            if (projectModel == null) {
                return;
            }
            if (!TextUtils.equals(projId, projectModel.getProj())) {
                dirty = true;
                projId = projectModel.getProj();
                fmtProj = projectModel.getFmtproj();
                projValue.setText(projectModel.getProjdesc());
                if (!"3".equals(fromMode)) {
                    searchFrom = "0";
                    loadWbsDetails();
                } else {
                    phaseValue.setText("");
                    phaseId = "";
                    wbsValue.setText("");
                    wbsId = "";
                    taskValue.setText("");
                    taskId = "";
                    categoryValue.setText("");
                    categoryId = "";
                }
            }
            // The row is set back to white even when the same project was picked again, clearing
            // any validation outline.
            projLayout.setBackgroundColor(getResources().getColor(R.color.White));
        } else if (requestCode == 2) {
            if (data == null) {
                return;
            }
            Phase phaseModel = (Phase) data.getExtras().getSerializable("phase");
            if (phaseModel == null) {
                return;
            }
            if (!TextUtils.equals(phaseId, phaseModel.getPhase())) {
                dirty = true;
                phaseId = phaseModel.getPhase();
                // The phase result brings its own swwbs (empty becomes "0"), and visibility is
                // worked out again before defaults are fetched, because that flag decides whether
                // the WBS row shows.
                swWbs = !TextUtils.isEmpty(phaseModel.getSwwbs()) ? phaseModel.getSwwbs() : "0";
                phaseValue.setText(phaseModel.getPhasedesc());
                updateFieldVisibility();
                if (!"3".equals(fromMode)) {
                    searchFrom = "1";
                    loadWbsDetails();
                } else {
                    wbsValue.setText("");
                    wbsId = "";
                    taskValue.setText("");
                    taskId = "";
                    categoryValue.setText("");
                    categoryId = "";
                }
            }
            phaseLayout.setBackgroundColor(getResources().getColor(R.color.White));
        } else if (requestCode == 3) {
            if (data == null) {
                return;
            }
            Wbs wbsModel = (Wbs) data.getExtras().getSerializable("wbs");
            if (wbsModel == null) {
                return;
            }
            if (!TextUtils.equals(wbsId, wbsModel.getWbs())) {
                dirty = true;
                wbsId = wbsModel.getWbs();
                wbsValue.setText(wbsModel.getWbsdesc());
                if (!"3".equals(fromMode)) {
                    searchFrom = "2";
                    loadWbsDetails();
                } else {
                    taskValue.setText("");
                    taskId = "";
                    categoryValue.setText("");
                    categoryId = "";
                }
            }
            wbsLayout.setBackgroundColor(getResources().getColor(R.color.White));
        } else if (requestCode == 4) {
            if (data == null) {
                return;
            }
            Task taskModel = (Task) data.getExtras().getSerializable("task");
            if (taskModel == null) {
                return;
            }
            // Task and category are leaf choices: a new id marks the form dirty but fetches
            // nothing further.
            if (!TextUtils.equals(taskId, taskModel.getTask())) {
                dirty = true;
                taskId = taskModel.getTask();
                taskValue.setText(taskModel.getTaskdesc());
            }
            taskLayout.setBackgroundColor(getResources().getColor(R.color.White));
        } else if (requestCode == 5) {
            if (data == null) {
                return;
            }
            CategoryMainListModel categoryModel = (CategoryMainListModel) data.getExtras().getSerializable("data");
            if (categoryModel == null) {
                return;
            }
            if (!TextUtils.equals(categoryId, categoryModel.getCategory())) {
                dirty = true;
                categoryId = categoryModel.getCategory();
                categoryValue.setText(categoryModel.getCatedesc());
            }
            categoryLayout.setBackgroundColor(getResources().getColor(R.color.White));
        } else if (requestCode == 7) {
            if (data == null) {
                return;
            }
            Bundle bdl = data.getExtras();
            ApproverInfo approver = (ApproverInfo) bdl.getParcelable("approverInfo");
            // When either version range check passes, the approver comes from the ApproverInfo
            // parcelable; otherwise it comes from the nextappmore string, with empty as the
            // fallback. The form is then posted again.
            if (CommonUtils.isBgVersion680Range(getContext()) || CommonUtils.isBgVersion690Range(getContext())) {
                nextApprover = approver.getApprover();
            } else {
                nextApprover = bdl.getString("nextappmore") != null ? bdl.getString("nextappmore") : "";
            }
            submitRequest();
        }
    }

    /**
     * Builds one multipart upload: form fields in a LinkedHashMap, which keeps insertion order,
     * the attachment photo, and a signature file in some cases. It posts to the save path unless
     * submitting selects the submit path, and the reply comes back through onNetCallBack.
     */
    public void submitRequest() {
        if (!validateInputs()) {
            return;
        }
        Pair[] fileParams = new Pair[2];
        CookieUtil.getTwoValues(getContext(), CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey,
                CookieUtil.LoginKeys.docEmpKey, getActivity().MODE_MULTI_PROCESS);
        CookieUtil.getPreferenceValue(getContext(), CookieUtil.EntityKeys.entityKey, CookieUtil.EntityKeys.entityKey, getActivity().MODE_MULTI_PROCESS);

        // Dates and times are read from the text views and converted with the same helpers the
        // pickers use, so the posted values follow what is displayed.
        String refl = AppUtils.formatDateByIndex(getContext(), reqDateValue.getText().toString(), dateFormat);
        String refdate = AppUtils.formatDateByIndex(getContext(), otDateValue.getText().toString(), dateFormat);
        String btime = AppUtils.formatTimeStamp(startTimeValue.getText().toString());
        String etime = AppUtils.formatTimeStamp(endTimeValue.getText().toString());
        // The same phase-for-WBS replacement as the task search, so an empty or "0" WBS is posted
        // as the phase id.
        if (TextUtils.isEmpty(wbsId) || "0".equals(wbsId)) {
            wbsId = phaseId;
        }
        String pstatus = accessoryLayout.getPhotoStatus();
        // An empty photo status is posted as "0".
        if (TextUtils.isEmpty(pstatus)) {
            pstatus = "0";
        }
        fileParams[0] = new Pair<>("photo", accessoryLayout.getFile());
        // When the signature check returned "0", or no signature is drawn, fileParams[1] stays
        // null and only the photo is sent.
        if (!TextUtils.equals("0", actionStatus) && LinePathView.hasSignature) {
            fileParams[1] = new Pair<>("file", PromptDialog.getInstance().getCameraFile());
        }

        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(getContext(), OvertimeUtils.savePath);
        if (submitting) {
            url = ServerUrlBuilder.getInstance().buildUrlForDocemp(getContext(), OvertimeUtils.submitDetailPath);
        }
        LinkedHashMap<String, String> paramsData = new LinkedHashMap<>();
        paramsData.put("reqid", reqId != null ? reqId : "");
        paramsData.put("reqdate", refl);
        paramsData.put("otdate", refdate);
        paramsData.put("btime", btime);
        paramsData.put("etime", etime);
        paramsData.put("hours", hoursInput.getText().toString());
        paramsData.put("notes", notesInput.getText().toString());
        paramsData.put("proj", projId != null ? projId : "");
        paramsData.put("fmtproj", fmtProj != null ? fmtProj : "");
        paramsData.put("phase", phaseId != null ? phaseId : "");
        paramsData.put("swwbs", swWbs != null ? swWbs : "");
        paramsData.put("validate", validateFlag != null ? validateFlag : "");
        paramsData.put("wbs", wbsId != null ? wbsId : "");
        paramsData.put("task", taskId != null ? taskId : "");
        paramsData.put("category", categoryId != null ? categoryId : "");
        paramsData.put("nextapp", nextApprover != null ? nextApprover : "");
        paramsData.put("photostatus", pstatus);

        EasyRequest.getInstance().uploadFiles(url, RequestBuilder.create().setParams(paramsData).tag("POST_SUCCESS").build(getContext()), this, null, fileParams);
    }

    /**
     * logs is the mode given to CalendarDialog: 1 for the request date, 2 for the overtime date.
     * Each pick marks the form dirty and shows the date converted to compact form and then to the
     * preferred format.
     */
    @Override
    public void onConfirm(String selectedDate, String endDate, int logs) {
        if (logs == 1) {
            dirty = true;
            selectedDate = AppUtils.formatDateCompact(getContext(), selectedDate);
            reqDateValue.setText(AppUtils.formatDateByIndexOrDefault(getActivity(), selectedDate, dateFormat));
        } else if (logs == 2) {
            dirty = true;
            String dateAfter = AppUtils.formatDateCompact(getContext(), selectedDate);
            otDateValue.setText(AppUtils.formatDateByIndexOrDefault(getActivity(), dateAfter, dateFormat));
            // Only a change to the overtime date reloads the default times, using the compact
            // date.
            loadTimeRanges(dateAfter);
        }
    }

    /**
     * Public entry for posting again with validate reset to "1"; it keeps the current submitting,
     * approver and signature state.
     */
    public void submitAfterValidate() {
        validateFlag = "1";
        submitRequest();
    }
}
