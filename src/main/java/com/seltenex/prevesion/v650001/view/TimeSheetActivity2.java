/*
 * Edits a single timesheet line and saves, deletes, approves or rejects it through server calls.
 * The line holds a date, a project, phase, WBS and task, a category and a pay code, hours or
 * times, notes, optional fields and a photo attachment. initViews binds views and applies
 * visibility rules from stored flags. initData then reads the intent's modeldata map, either
 * requests the existing record or fills defaults, and finally sets the edit state and the custom
 * keyboard. Server replies and clock ticks arrive as Messages on handler, which copies values into
 * the shared fields proj, phase, wbs, task, btime, etime, workHours and actualTime, or closes the
 * screen. tmformat picks how hours are entered: typed ("1"), start and end pickers with a lunch
 * deduction ("2"), or a running clock ("3"); the done action checks required rows before posting
 * buildSubmitParams.
 */
package com.seltenex.prevesion.v650001.view;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.LinkedHashMap;
import android.util.Pair;
import com.dorrafen.mylibrary.WheelPicker;
import com.dorrafen.mylibrary.model.PublicBean;
import com.dorrafen.psa.activity.general.PhaseSearchActivity;
import com.dorrafen.psa.activity.general.TaskSearchActivity;
import com.dorrafen.psa.activity.general.WBSSearchActivity;
import com.seltenex.activity.expense.SpinnerPopType;
import com.seltenex.activity.expense.OptionalFieldCache;
import com.seltenex.activity.expense.OptionalFieldPrefs;
import com.seltenex.activity.expense.OptionalfieldsModel;
import com.seltenex.customkeyboard.BaseCustomKeyboard;
import com.seltenex.customkeyboard.CustomKeyboardManager;
import com.seltenex.customkeyboard.DecimalDigitsInputFilter;
import com.seltenex.customkeyboard.KeyboardFocusListener;
import com.seltenex.dialog.WheelPickerDialog;
import com.seltenex.model.ApproveTimesheet_Summary_ParseData;
import com.seltenex.model.ApproverInfo;
import com.seltenex.model.FailureMsgBean;
import com.seltenex.model.Phase;
import com.seltenex.model.Phase_Wbs_TaskValue_Model;
import com.seltenex.model.Project;
import com.seltenex.model.Task;
import com.seltenex.model.TimeSheetDetail;
import com.seltenex.model.Wbs;
import com.seltenex.pr.activity.PrFinderActivity;
import com.seltenex.timesheet.activity.CategoryMainListActivity;
import com.seltenex.timesheet.model.CategoryMainListModel;
import com.seltenex.timesheet.model.PayCodeModel;
import com.seltenex.tool.LoadingDialog;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.EditTextLimiter;
import com.seltenex.tool.TaggedLogger;
import com.seltenex.tool.PublicAccessoryUtils;
import com.seltenex.tool.bottombar.TileBar;
import com.seltenex.tool.optionalfield.view.OptionalFieldView;
import com.seltenex.tool.launcher.ActivityLauncher;
import com.seltenex.view.SelectApproverActivity;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import com.seltenex.version.utils.RequestSender;
import app.wheel.WheelSelectListener;
import app.cache.lookup.ResourceCache;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;

public class TimeSheetActivity2 extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {

    private NavBarLayout navBar;
    private String logTag = "TimeSheetActivity2";
    private Dialog timePickerDialog;
    protected LinearLayout layoutDate;
    protected LinearLayout layoutProject;
    protected LinearLayout layoutPhase;
    protected LinearLayout layoutWbs;
    protected LinearLayout layoutTask;
    protected LinearLayout layoutStartTime;
    protected LinearLayout layoutHours;
    protected LinearLayout layoutNotes;
    protected TextView tvDate;
    private TextView tvHourCount;
    private TextView tvMinuteCount;
    protected TextView tvProject;
    protected TextView tvPhase;
    protected TextView tvWbs;
    protected TextView tvTask;
    protected EditText etHours;
    protected EditText etNotes;
    private ImageView ivStart;
    private ImageView ivStop;
    private ImageView ivClearPayCode;
    private TextView tvTimerStart;
    private TextView tvTimerEnd;
    private TextView tvSecondCount;
    private TextView tvDateLabel;
    protected TextView tvHoursUnit;
    protected View dividerView;
    protected LinearLayout layoutPayCode, layoutClockTimer;
    private SharedPreferences configPrefs;
    /**
     * Becomes true on the first clock tick and is cleared only by resetTimer. While it is false,
     * startTimer2 reseeds the counter from actualTime, so a record loaded with a saved duration
     * resumes counting from that duration.
     */
    private boolean timerStarted = false;
    /**
     * True from pressing start until saveTimeAndStop or resetTimer. onPause cancels the Timer but
     * leaves this flag set, which is how onResume knows to start counting again.
     */
    private boolean timerRunning = false;
    private TimerTask timerTask;
    private Timer timer;
    /**
     * Last count delivered by a clock tick through handler; saveTimeAndStop converts it into
     * actualTime and workHours.
     */
    long elapsedSeconds = 0L;
    /**
     * Added to the seeded counter in startTimer2 when it is nonzero; saveTimeAndStop and
     * resetTimer set it back to zero.
     */
    long pausedSeconds = 0L;
    private Button btnMemoOk, btnMemoCancel;
    private EditText etMemo;
    private boolean isEmOrPj;
    protected TextView tvProjectLabel, tvPhaseLabel, tvPayCodeLabel, tvPayCode, tvStartTime, tvEndTime;
    /**
     * Date in server form, sent as the date parameter. It comes from dateStr, the date screen or
     * the wheel picker; while it is empty, the done action opens the date list instead of saving.
     */
    protected String selectedDate = null;
    /**
     * Global WBS switch read in loadModelVisibility. A chosen phase shows the WBS row only when
     * both this value and the phase's own swwbs flag are "1".
     */
    protected String wbsSetting = "";
    /**
     * Server id of the record, empty for a new line. An error reply or an approver list replaces
     * it, and save, delete, submit and approval calls all send it.
     */
    private String reqid = "";
    /**
     * Project code, or contract code in contract mode, where the rows are relabelled. It starts
     * from the last value kept in the config preferences and is replaced by the loaded record or
     * by a search result.
     */
    protected String proj = "";
    protected String phase = "";
    protected String fmtproj = "";
    /**
     * When the phase has no WBS level, and again just before saving, an empty wbs is filled with
     * the phase code, so the server receives the phase in its place.
     */
    private String wbs = "";
    private String task = "";
    private String baseUrl = null;
    /**
     * Attachment state handed to the accessory layout. buildSubmitParams overwrites it with the
     * layout's current status, using "0" when that status is empty.
     */
    private String photoStatus = "0";
    private String photoId = "";
    private String dateStr;
    private String reservedText = null;
    private String reservedCode = null;
    private String reservedDesc = null;
    private String requestDate = null;
    protected String decimalSeparator;
    protected String decimalPlaces;
    private Project selectedProject = null;
    private Phase selectedPhase = null;
    private Wbs selectedWbs = null;
    private Task selectedTask = null;
    private String swWbs = "";
    /**
     * Start time code: two hour digits, two minute digits, two second digits and two zeros, so
     * "09300000" means 09:30. The pickers and the hour calculation read only the first four
     * characters.
     */
    private String btime = "00000000";
    /**
     * End time code in the same eight-character form as btime. Both start as "00000000";
     * resetTimer sets them to empty strings.
     */
    private String etime = "00000000";
    /**
     * Decimal hours as text. The time picker sets it from start, end and lunch, and the clock sets
     * it from elapsed seconds. It is sent as worktime only in clock format "3"; other formats send
     * the typed hours.
     */
    private String workHours = "";
    /**
     * Clock duration as an HHmmss code plus two zeros, so "01300000" is 1 h 30 min. A loaded
     * record uses it to seed the clock counter and to fill the hour, minute and second boxes.
     */
    private String actualTime = "";
    private RequestSender apiClient = null;
    private TimeSheetDetail detail = null;
    /**
     * Becomes false when modeldata carries isCreateNew "0" or no such key. The record is then
     * fetched from the server; otherwise defaults are filled, and only then can the date row open
     * the date list.
     */
    private boolean isCreateNew = true;
    /**
     * "1" means typed hours, "2" start and end pickers, "3" a clock timer. Any other value leaves
     * the rows as inflated and adds no bottom tiles.
     */
    private String tmformat = "";
    /**
     * Record status from modeldata. "0" and "4" give an editable page unless the screen came from
     * the to-do list; "1" and "2" give a read-only one.
     */
    private String status = "";
    private String comeFrom = "";
    private boolean datesNotShown = true;
    int pickerHour = 0, pickerMinute = 0;
    /**
     * 1 when the time dialog edits the start time, 2 when it edits the end time. It is set just
     * before the dialog opens and read in timeSetListener.
     */
    private int timePickerMode = 1;
    private String startTimeText;
    private String endTimeText;
    /**
     * Lunch break codes in the same form as btime, read from the time preferences when a new
     * record uses format "2". When either one is empty, the picker counts the whole span from
     * start to end.
     */
    private String lunchStart;
    private String lunchEnd;
    private String nextApprover = "";
    /**
     * Document id from modeldata, empty when absent. Detail, save and delete calls send it.
     */
    private String docId;
    /**
     * True in contract mode, chosen in loadModelVisibility. The project search receives it as "1"
     * or "0", and the phase search receives the boolean.
     */
    private boolean isContract = false;
    protected PublicAccessoryUtils accessoryLayout;
    private LoadingDialog memoDialog = null;
    /**
     * The done action posts the save only when both saveEnabled and canSave are true. canSave is
     * set to true at the start of each press, and this class never clears either flag.
     */
    protected boolean saveEnabled = true;
    protected boolean canSave = true;
    protected String notesLimitFlag;
    private String docemp = "";
    private String detailOptionalFlag = "";
    /**
     * Set by the approve or reject button right after the memo dialog opens. The OK button reads
     * it at click time, so the value decides between the reject and approve endpoints.
     */
    private boolean isReject = true;
    /**
     * Memo typed for an approval. It is kept so that the follow-up approval, sent once the next
     * approver is chosen, carries the same text.
     */
    private String approveMemo = "";
    private String appGroupCode = "";
    protected int selectedIndex = 0;
    /**
     * 3 for an editable page, 4 for a read-only one; set by refreshEditState and
     * loadOptionalFieldConfig.
     */
    protected int pageMode = 3;
    protected List<OptionalfieldsModel> optionalFields = new ArrayList<>();
    protected OptionalFieldView optionalFieldView;
    private String stopTimeStamp;
    protected String photoPath = "";
    protected String photoName = "";
    protected String workHourUnit = "";
    protected String formatCode = "";
    private String dateFormat;

    /**
     * Depth of the default-value lookup. 0 after a project change fills phase, WBS, task and pay
     * code; 1 after a phase change fills WBS and task; 2 after a WBS change fills only the task.
     * Category is taken at any depth when the reply carries one.
     */
    protected int defaultValuesFrom = 0;

    protected boolean isEditable;
    protected LinearLayout llBottomButton;
    protected TileBar bottomButtonBar;
    /**
     * Set from modeldata's formToDoList. True opens the record read-only, loads it with the
     * document's employee and hides the bottom tiles.
     */
    private boolean fromToDoList = false;
    protected LinearLayout layoutCategory;
    protected TextView tvCategory;
    protected String category;
    protected int categoryRequestCode = 100;
    /**
     * From modeldata. Only when it is true is the date row enabled with a black label; otherwise
     * the row is disabled, and its label turns grey for new or editable statuses.
     */
    protected boolean allowSelectTime;
    private String empType, pmFlag, useProj;
    /**
     * False when decimalPlaces is empty or "0". It is passed as the format switch to
     * formatHourInput when the hours box changes focus.
     */
    private boolean hasDecimalPlaces;
    private String photoOrgPath = "";
    /**
     * Runs on the main thread for server replies and clock ticks. Each case either copies a reply
     * into fields and views, or sends local broadcasts and closes the screen.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Tells the calendar, document info and document list screens to refresh, passing
                // this record's reqid in a bundle, then closes the screen.
                case 777:
                    sendLocalBroadcast("cal_update_datas", 0, null);
                    Bundle bundle = new Bundle();
                    bundle.putString("reqid", reqid);
                    sendLocalBroadcast("update_tsDocInfoActivity", 0, bundle);
                    sendLocalBroadcast("docList_update_datas_refresh", 0, bundle);
                    finish();
                    break;
                case 785:
                    refreshCategoryButtons();
                    break;
                // Tells the document info, document list and calendar screens to refresh without a
                // bundle, then closes the screen.
                case 807:
                    String newReqid = (String) msg.obj;
                    sendLocalBroadcast("addNew_record_updata_docInfo", 0, null);
                    sendLocalBroadcast("docList_update_datas_refresh", 0, null);
                    sendLocalBroadcast("cal_update_datas", 0, null);
                    finish();

                    break;
                case 837:
                    // Fills the screen from a loaded TimeSheetDetail. Descriptions go into the
                    // views and codes into the fields; times go to the pickers and the clock; the
                    // WBS row follows the record's own flag. Optional fields and the attachment
                    // come last.
                    detail = (TimeSheetDetail) msg.obj;
                    tvProject.setText(detail.getProjdesc());
                    tvPhase.setText(detail.getPhasedesc());
                    tvWbs.setText(detail.getWbsdesc());
                    tvTask.setText(detail.getTaskdesc());
                    tvCategory.setText(detail.getCatedesc());
                    tvPayCode.setText(detail.getPaycodedesc());
                    String worktime = CommonUtils.formatNumber(TimeSheetActivity2.this, Double.parseDouble(detail.getWorktime()), -1, true);
                    // The hours box gets the bare number from cutNumberString when it already has
                    // focus and the record is editable (not from the to-do list, or status "0" or
                    // "4"); otherwise it shows the formatted value.
                    if(etHours.hasFocus() && !fromToDoList || etHours.hasFocus() && status.equals("0") || etHours.hasFocus() && status.equals("4")) {
                        etHours.setText(CommonUtils.cutNumberString(TimeSheetActivity2.this, worktime, true));
                    }else{
                        etHours.setText(worktime);
                    }

                    etNotes.setText(detail.getNotes());
                    proj = detail.getProj();
                    fmtproj = detail.getFmtproj();
                    phase = detail.getPhase();
                    wbs = detail.getWbs();
                    task = detail.getTask();
                    photoId = detail.getPhotoid();
                    btime = detail.getBtime();
                    etime = detail.getEtime();
                    workHours = detail.getWorktime();
                    actualTime = detail.getActualtime();
                    photoName = detail.getPhotoname();
                    category =  detail.getCategory();
                    payCode = detail.getPaycode();

                    // btime and etime must hold at least four characters here; "09300000" shows as
                    // 09:30 in both pickers.
                    startTimeText = new StringBuilder().append(btime.substring(0, 2)).append(":")
                            .append(btime.substring(2, 4)).toString();
                    endTimeText = new StringBuilder().append(etime.substring(0, 2)).append(":")
                            .append(etime.substring(2, 4)).toString();

                    tvStartTime.setText(startTimeText);
                    tvEndTime.setText(endTimeText);
                    // The clock row shows the full HH:mm:ss form, so "17451500" becomes 17:45:15.
                    if(!TextUtils.isEmpty(btime)){
                        tvTimerStart.setText(formatTimeCode(btime));
                    }
                    if(!TextUtils.isEmpty(etime)){
                        tvTimerEnd.setText(formatTimeCode(etime));
                    }
                    setHourMinuteSecond(actualTime);
                    //根据返回的类型决定是否显示wbs
                    swWbs = detail.getSwwbs();
                    if (swWbs.equals("1")) {
                        layoutWbs.setVisibility(View.VISIBLE);
                    } else {
                        layoutWbs.setVisibility(View.GONE);
                    }


                    optionalFields = detail.getList();
                    photoPath = detail.getPhotopath();
                    updateOptionalFields();
                    photoOrgPath = detail.getPhotoorgpath();
                    // Read-only records (from the to-do list, or status other than "0" and "4")
                    // show the attachment without editing. Otherwise the pay-code clear icon
                    // follows whether a pay code is set, and the attachment stays editable.
                    if(fromToDoList || !status.equals("0") && !status.equals("4")){
                        accessoryLayout.showAccessory(photoName,photoOrgPath,photoStatus,false);
                    }else{
                        if(!TextUtils.isEmpty(payCode)){
                            ivClearPayCode.setVisibility(View.VISIBLE);
                        }else{
                            ivClearPayCode.setVisibility(View.GONE);
                        }
                        accessoryLayout.showAccessory(photoName,photoOrgPath,photoStatus,true);
                    }
                    break;
                case 4866:
                    // Applies default values looked up after a project, phase or WBS change. Only
                    // the first model of the list is used, and defaultValuesFrom limits how many
                    // rows it overwrites.
                    if (msg.obj != null) {
                        List<Phase_Wbs_TaskValue_Model> models = (List<Phase_Wbs_TaskValue_Model>) msg.obj;
                        Log.i("tag", "Phase_Wbs_TaskValue_Model==" + models.toString());
                        Phase_Wbs_TaskValue_Model model = models.get(0);
                        if (defaultValuesFrom == 0) {
                            phase = model.getPhase();
                            tvPhase.setText(model.getPhasedesc());
                            wbs = model.getWbs();
                            tvWbs.setText(model.getWbsdesc());
                            task = model.getTask();
                            tvTask.setText(model.getTaskdesc());
                            if ("1".equals(model.getSwwbs())) {
                                layoutWbs.setVisibility(View.VISIBLE);
                            } else if ("0".equals(model.getSwwbs())) {
                                // For a phase without a WBS level, the phase code doubles as the
                                // WBS code and the row is hidden. A flag other than "0" or "1"
                                // leaves the row as it was.
                                wbs = phase;
                                layoutWbs.setVisibility(View.GONE);
                            }
                            tvPayCode.setText(model.getPaycodedesc());
                            payCode = model.getPaycode();
                            // The clear icon is shown when the default has a pay code; an empty
                            // default leaves the icon as it was.
                            if (!TextUtils.isEmpty(payCode)) {
                                ivClearPayCode.setVisibility(View.VISIBLE);
                            }
                        } else if (defaultValuesFrom == 1) {
                            wbs = model.getWbs();
                            tvWbs.setText(model.getWbsdesc());
                            task = model.getTask();
                            tvTask.setText(model.getTaskdesc());
                            if ("1".equals(model.getSwwbs())) {
                                layoutWbs.setVisibility(View.VISIBLE);
                            } else if ("0".equals(model.getSwwbs())) {
                                wbs = phase;
                                layoutWbs.setVisibility(View.GONE);
                            }
                        } else if (defaultValuesFrom == 2) {
                            task = model.getTask();
                            tvTask.setText(model.getTaskdesc());
                        }
                        if (!TextUtils.isEmpty(model.getCategory())) {
                            category = model.getCategory();
                            tvCategory.setText(model.getCatedesc());
                        }
                    }
                    break;
                case 805:
                    // Shows the server's error text and keeps the reqid the reply carries, so
                    // later save or approval calls send that id.
                    final FailureMsgBean failureMsgBean = (FailureMsgBean) msg.obj;
                    String errorDesc_null = failureMsgBean.getDesc();
                    CommonUtil.getInstance().showMessageDialog(TimeSheetActivity2.this, com.seltenex.R.string.error, errorDesc_null, com.seltenex.R.string.ok, null, false);
                    reqid = failureMsgBean.getReqid();
                    break;
                case 4865:
                    // Shows the error text only; the screen stays open and no field changes.
                    final FailureMsgBean failureMsg = (FailureMsgBean) msg.obj;
                    String errorDesc = failureMsg.getDesc();
                    CommonUtil.getInstance().showMessageDialog(TimeSheetActivity2.this, com.seltenex.R.string.error, errorDesc, com.seltenex.R.string.ok, null, false);
                    break;
                case 1891:
                    // Replies to an approval and to a rejection are handled the same way: both
                    // broadcast the approval-list action and close the screen.
                    Intent approveIntent = new Intent();
                    approveIntent.setAction("approve_timesheet_timestprojActivity");
                    LocalBroadcastManager.getInstance(TimeSheetActivity2.this).sendBroadcast(approveIntent);
                    finish();
                    break;
                case 1894:
                    Intent rejectIntent = new Intent();
                    rejectIntent.setAction("approve_timesheet_timestprojActivity");
                    LocalBroadcastManager.getInstance(TimeSheetActivity2.this).sendBroadcast(rejectIntent);
                    finish();
                    break;
                case 802:
                    // Approver choices after a submission. The first entry's reqid and photoid are
                    // stored, and the selector opens with request 1907. An empty list changes
                    // nothing.
                    final List<ApproverInfo> approveLvlInfos = (List<ApproverInfo>) msg.obj;
                    if(approveLvlInfos.size() > 0)
                    {

                        reqid = approveLvlInfos.get(0).getReqid();
                        photoId = approveLvlInfos.get(0).getPhotoid();
                        Intent intent = new Intent(TimeSheetActivity2.this,SelectApproverActivity.class);
                        Bundle argu = new Bundle();
                        argu.putParcelableArrayList("data", (ArrayList) approveLvlInfos);
                        intent.putExtras(argu);
                        startActivityForResult(intent, 1907);
                    }
                    break;
                case 1896:
                    // Next-approver choices during an approval. The memo dialog closes and the
                    // selector opens with NNUM 1 and request 1911, whose result sends the approval
                    // again with the chosen approver.
                    dismissRejectDialog();
                    final List<ApproverInfo> approveLvlInfo = (List<ApproverInfo>)msg.obj;
                    Intent intent = new Intent(TimeSheetActivity2.this,SelectApproverActivity.class);
                    Bundle argu = new Bundle();
                    argu.putParcelableArrayList("data", (ArrayList) approveLvlInfo);
                    intent.putExtras(argu);
                    intent.putExtra("NNUM", 1);
                    startActivityForResult(intent, 1911);
                    break;
                case 803:
                    finish();
                    break;

                case 840: {
                    // Clock tick: a count of 3725 becomes "1:2:5" through formatElapsed, and
                    // setElapsedDisplay shows it as 01, 02, 05.
                    elapsedSeconds = (Long) msg.obj;
                    String formatTime = formatElapsed(elapsedSeconds);
                    setElapsedDisplay(formatTime);
                    break;
                }
                case 848:
                    // List of selectable dates from loadDates, shown in the wheel picker.
                    List<PublicBean> dates = (List<PublicBean>)msg.obj;
                    showWheelPicker(dates);
                    datesNotShown = false;
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };
    /**
     * Stores the chosen time, as text and as a code, on the side that timePickerMode names. It
     * then recomputes workHours from btime and etime, minus any overlap with lunch, and writes the
     * result into the hours box.
     */
    private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hour, int minute) {

            pickerHour = hour;
            pickerMinute = minute;
            if (timePickerMode == 1) {
                startTimeText = new StringBuilder()
                        .append(hour < 10 ? "0" + hour : hour).append(":")
                        .append(minute < 10 ? "0" + minute : minute)
                        .toString();
                // Two digits each for hour and minute, then "0000", so 8:05 becomes "08050000".
                btime = new StringBuilder().append("").append(hour < 10 ? "0" + hour : hour).append(minute < 10 ? "0" + minute : minute).append("0000").toString();
                tvStartTime.setText(startTimeText);
            } else if (timePickerMode == 2) {
                endTimeText = new StringBuilder()
                        .append(hour < 10 ? "0" + hour : hour).append(":")
                        .append(minute < 10 ? "0" + minute : minute)
                        .toString();
                etime = new StringBuilder().append("").append(hour < 10 ? "0" + hour : hour).append(minute < 10 ? "0" + minute : minute).append("0000").toString();
                tvEndTime.setText(endTimeText);
            }
            // Seconds since midnight from the first four characters: "08300000" gives 8*3600 +
            // 30*60 = 30600.
            long startSeconds = Integer.parseInt(btime.substring(0, 2)) * 60 * 60 + Integer.parseInt(btime.substring(2, 4)) * 60;
            long endSeconds = Integer.parseInt(etime.substring(0, 2)) * 60 * 60 + Integer.parseInt(etime.substring(2, 4)) * 60;
            // With lunch from 12:00 to 13:00 (43200 to 46800): 08:00 to 17:00 falls in the last
            // branch, 61200 - 3600 - 28800 = 28800 s, giving "8.000". 09:00 to 12:30 counts only
            // up to 12:00, giving "3.000". 12:15 to 12:45 gives "0.000".
            if (!TextUtils.isEmpty(lunchStart) && !TextUtils.isEmpty(lunchEnd)) {
                long startLunch = Integer.parseInt(lunchStart.substring(0, 2)) * 60 * 60 + Integer.parseInt(lunchStart.substring(2, 4)) * 60;
                long endLunch = Integer.parseInt(lunchEnd.substring(0, 2)) * 60 * 60 + Integer.parseInt(lunchEnd.substring(2, 4)) * 60;
                //所选时间与午休不重叠
                if (endSeconds <= startLunch || endLunch <= startSeconds) {
                    workHours = calcWorkHours(startSeconds, endSeconds);
                }
                //所选时间包含午休前一部分
                else if (startSeconds <= startLunch && endSeconds > startLunch && endSeconds <= endLunch) {

                    workHours = calcWorkHours(startSeconds, startLunch);

                }
                //所选时间在午休之间
                else if (startSeconds >= startLunch && endSeconds <= endLunch) {
                    workHours = calcWorkHours(0, 0);
                    //所选开始时间在午休之中，结束时间在午休之后
                } else if (startSeconds >= startLunch && startSeconds < endLunch && endSeconds > endLunch) {
                    workHours = calcWorkHours(endLunch, endSeconds);

                }
                //所选时间包含了午休
                else if (startSeconds < startLunch && endSeconds > endLunch) {
                    workHours = calcWorkHours(startSeconds, endSeconds - (endLunch - startLunch));
                }

            } else {
                workHours = calcWorkHours(startSeconds, endSeconds);

            }
            // formatDecimal renders the three-decimal text. An end before the start leaves
            // workHours empty, because calcWorkHours returns "" for a negative span.
            etHours.setText(CommonUtil.getInstance().formatDecimal(workHours));

        }
    };
    private BaseCustomKeyboard customKeyboard;
    private CustomKeyboardManager keyboardHelper;
    private String payCode = "";
    private int payCodeRequestCode = 101;
    private String keyboardType;
    long talkingTime = 0L;
    public TileBar.OnTileClickListener bottomClickListener = new TileBar.OnTileClickListener() {
        @Override
        public void onTileClick(View view) {
            // Tiles carry a SpinnerPopType tag. markId 2 posts a delete of this record built by
            // buildDeleteParams, and 14 clears the clock through resetTimer; other ids do nothing.
            int code = ((SpinnerPopType) view.getTag()).getMarkId();
            if (code == 2) {
                String deleteUrl = CookieUtil.getPreferenceValue(TimeSheetActivity2.this, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey, Context.MODE_MULTI_PROCESS) + "/app/ts/delete";
                LinkedHashMap<String, String> params = buildDeleteParams();
                apiClient.postDelete(TimeSheetActivity2.this, deleteUrl, params, handler);
                TaggedLogger.getInstance(logTag).info(deleteUrl + ";" + params);
            } else if (code == 14) {
                resetTimer();
            }
        }
    };

    /**
     * Synchronized on the activity. It dismisses only when the memo dialog exists and is showing,
     * so it can be called when no dialog was ever opened.
     */
    private synchronized void dismissRejectDialog()
    {
        if (memoDialog != null && memoDialog.isShowing())
        {
            memoDialog.dismiss();
        }
    }

    /**
     * Runs on custom keyboard focus changes and handles only the hours box. The keyboard gets the
     * decimal limit before the text is reformatted.
     */
    private void formatHoursOnFocus(EditText editText, boolean hasFocus) {
        if(etHours.getId()==editText.getId()){
            customKeyboard.setMaxDecimals(decimalPlaces);
            formatHourInput(etHours,decimalPlaces,hasFocus,hasDecimalPlaces);
        }
    }


    /**
     * Builds the memo dialog. OK posts the memo to the reject or approve endpoint, whichever
     * isReject names at that moment, and both build their parameters with buildRejectParams. OK
     * does not close the dialog; Cancel or the next-approver reply does.
     */
    private void showApproveDialog()
    {
        View view = View.inflate(this, com.seltenex.R.layout.dialog_docdesc, null);
        etMemo = (EditText) view.findViewById(com.seltenex.R.id.write_docdes);
        btnMemoOk = (Button) view.findViewById(com.seltenex.R.id.btn_docdescOk);
        btnMemoCancel = (Button) view.findViewById(com.seltenex.R.id.btn_docdescCancle);
        btnMemoOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if(baseUrl==null){
                    baseUrl = CookieUtil.getPreferenceValue(TimeSheetActivity2.this, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey, Context.MODE_MULTI_PROCESS);
                }
                String submit_url;
                LinkedHashMap<String, String> rp;
                RequestSender client;
                // A rejection keeps no copy of the memo, while an approval stores it in
                // approveMemo because choosing a next approver resends the approval with it.
                if(isReject){
                    String reject_url = baseUrl + "/app/tdl/rejts";
                    rp = buildRejectParams(etMemo.getText().toString().trim());

                    TaggedLogger.getInstance(logTag).info("----->reject_url=" + reject_url);
                    client =  apiClient;
                    submit_url = reject_url;
                    client.postReject(TimeSheetActivity2.this, submit_url, rp, handler);
                }else{
                    String reject_url = baseUrl + "/app/tdl/appts";//请求的url
                    approveMemo = etMemo.getText().toString().trim();
                    rp = buildRejectParams(etMemo.getText().toString().trim());//参数
                    TaggedLogger.getInstance(logTag).info("-------->submit_url=" + reject_url);
                    client = apiClient;
                    submit_url = reject_url;
                    client.postApprove(TimeSheetActivity2.this, submit_url, rp, handler);
                }
            }
        });
        btnMemoCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissRejectDialog();
            }
        });
        memoDialog = new LoadingDialog(this);
        memoDialog.setContentView(view);
        memoDialog.setCanceledOnTouchOutside(false);
        memoDialog.show();
    }


    /**
     * Splits seconds into unpadded H:M:S text for setElapsedDisplay; 3725 gives "1:2:5". Hours are
     * not capped at 24.
     */
    private String formatElapsed(long seconds) {
        int hoursValue = (int) (seconds / SECONDS_PER_HOUR);
        int minutesValue = (int) ((seconds - hoursValue * SECONDS_PER_HOUR) / SECONDS_PER_MINUTE);
        int secondsValue = (int) (seconds % SECONDS_PER_MINUTE);
        return hoursValue + ":" + minutesValue + ":" + secondsValue;
    }

    /**
     * 根据传入的开始和结束时间返回workhours
     */
    private String calcWorkHours(long startTime, long endTime) {
        // A negative span returns an empty string rather than a negative number.
        if (endTime < startTime) {
            return "";
        }
        // DecimalFormat built from a pattern uses the default locale's symbols, so the decimal
        // separator in the result follows the device locale.
        DecimalFormat decimalFormat = new DecimalFormat(
                "0.000");//小数不足3位时以0补足
        // 5400 seconds gives 1.5, formatted as "1.500".
        float hours = (float) ((endTime - startTime) / 3600.0);
        TaggedLogger.getInstance(logTag).info(decimalFormat.format(hours));
        return decimalFormat.format(hours);


    }
    /**
     * Needs at least six characters: "09301500" gives "09:30:15". An empty code gives an empty
     * string.
     */
    private String formatTimeCode(String timeCode) {
        if (TextUtils.isEmpty(timeCode)) {
            return "";
        }
        return new StringBuilder().append(timeCode.substring(0, 2)).append(":")
                .append(timeCode.substring(2, 4)).append(":")
                .append(timeCode.substring(4, 6)).toString();
    }

    /**
     * The "#.000" pattern drops the leading zero, so 1800 s gives ".500" and 5400 s gives "1.500".
     * Zero or a negative count gives an empty string.
     */
    private String secondsToHours(long seconds){
        if(seconds<=0){
            return "";
        }
        DecimalFormat decimalFormat = new DecimalFormat(
                "#.000");
        float hours = (float) (seconds / 3600.0);
        TaggedLogger.getInstance(logTag).info(decimalFormat.format(hours));
        return decimalFormat.format(hours);


    }

    /**
     * Builds an HHmmss code plus two zeros: 3725 s gives "01020500". Zero or a negative count
     * gives "00000000", and 100 hours or more give more than two hour digits.
     */
    private String secondsToTimeCode(long seconds){
        if(seconds<=0){
            return "00000000";
        }
        int hoursValue = (int) (seconds / SECONDS_PER_HOUR);
        int minutesValue = (int) ((seconds - hoursValue * SECONDS_PER_HOUR) / SECONDS_PER_MINUTE);
        int secondsValue = (int) (seconds % SECONDS_PER_MINUTE);

        String str_hour = hoursValue<=0?"00":hoursValue < 10?"0"+String.valueOf(hoursValue):String.valueOf(hoursValue);
        String str_minute = minutesValue<10?"0"+String.valueOf(minutesValue):String.valueOf(minutesValue);
        String str_second = secondsValue<10?"0"+String.valueOf(secondsValue):String.valueOf(secondsValue);
        String str_time = new StringBuilder().append(str_hour).append(str_minute).append(str_second).append("00").toString();
        return str_time;
    }

    /**
     * Expects a "yyyyMMdd-HH:mm:ss" stamp: the part after the dash, for example 14:05:09, becomes
     * "14050900". As a side effect, it stores the three parts in timerHour, timerMinute and
     * timerSecond.
     */
    private String parseTimeCode(String time) {
        if(TextUtils.isEmpty(time)){
            return "00000000";
        }
        String str_time = time.split("-")[1];
        timerHour = Integer.parseInt(str_time.split(":")[0]);
        timerMinute = Integer.parseInt(str_time.split(":")[1]);
        timerSecond = Integer.parseInt(str_time.split(":")[2]);

        String str_hour = timerHour<=0?"00":timerHour < 10?"0"+String.valueOf(timerHour):String.valueOf(timerHour);
        String str_minute = timerMinute<10?"0"+String.valueOf(timerMinute):String.valueOf(timerMinute);
        String str_second = timerSecond<10?"0"+String.valueOf(timerSecond):String.valueOf(timerSecond);
        String str_time2 = new StringBuilder().append(str_hour).append(str_minute).append(str_second).append("00").toString();
        return str_time2;
    }

    /**
     * Switches the input rows together. The start icon reappears only in clock format "3".
     * Read-only mode also hides both clock icons and makes the hours box unfocusable, so the
     * custom keyboard cannot open on it.
     */
    private void setEditable(boolean isEditable){
        if(isEditable){
            if(tmformat.equals("3")){
                ivStart.setVisibility(View.VISIBLE);
            }
            ivStart.setEnabled(true);
            ivStop.setEnabled(true);
            layoutProject.setEnabled(true);
            layoutPhase.setEnabled(true);
            layoutTask.setEnabled(true);
            layoutWbs.setEnabled(true);
            tvStartTime.setEnabled(true);
            tvEndTime.setEnabled(true);
            etHours.setEnabled(true);
            etNotes.setEnabled(true);
            layoutPayCode.setEnabled(true);
        }else{
            ivStart.setEnabled(false);
            ivStop.setEnabled(false);
            layoutProject.setEnabled(false);
            layoutPhase.setEnabled(false);
            layoutTask.setEnabled(false);
            layoutWbs.setEnabled(false);
            tvStartTime.setEnabled(false);
            tvEndTime.setEnabled(false);
            etHours.setEnabled(false);
            etNotes.setEnabled(false);
            layoutCategory.setEnabled(false);
            ivStart.setVisibility(View.GONE);
            ivStop.setVisibility(View.GONE);
            etHours.setFocusable(false);
            layoutPayCode.setEnabled(false);
        }
         accessoryLayout.showAccessory(photoPath,photoOrgPath,photoStatus,true);
    }
    /**
     * Chooses the keyboard layout: any keyboardType other than "0", including null, gives the
     * layout with a minus key. The hours box also gets a digit filter from decimalPlaces and is
     * bound to the keyboard, and the notes box reports focus to onFocusChange.
     */
    private void initKeyboard() {
        int customXmlId;
        boolean negative;
        if (!"0".equals(keyboardType)) {
            customXmlId = com.seltenex.R.xml.stock_negative_num_keyboard;
            negative = true;
        } else {
            customXmlId = com.seltenex.R.xml.stock_price_num_keyboard;
            negative = false;
        }
        keyboardHelper = new CustomKeyboardManager(this, new KeyboardFocusListener() {

            @Override
            public void onVisibilityChanged(EditText input, boolean hasFocus) {
                formatHoursOnFocus(input,hasFocus);
            }
        });
        // Handles no key itself, returning false for every code.
        customKeyboard = new BaseCustomKeyboard(this, customXmlId, negative) {
            @Override
            public boolean handleKey(EditText editText,
                                          final int primaryCode) {
                return false;
            }

        };
        // decimalPlaces must be a numeric string or empty; empty means no decimal places.
        int decimalPoint = TextUtils.isEmpty(decimalPlaces) ? 0 : Integer.parseInt(decimalPlaces);
        etHours.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(decimalPoint)});
        keyboardHelper.bindEditText(etHours, customKeyboard);
        etNotes.setOnFocusChangeListener(this);
    }

    /**
     * Shows the time entry row for the format and rebuilds the bottom tiles: delete for formats
     * "1" and "2", delete plus reset for "3". Format "3" also hides the hours box, because hours
     * come from the clock. Unknown formats return before the tiles are touched.
     */
    private void updateBottomButtons() {
        if(tmformat.equals("1")){
            layoutStartTime.setVisibility(View.GONE);
        }else if(tmformat.equals("2")){

            layoutStartTime.setVisibility(View.VISIBLE);
        }else if(tmformat.equals("3")){

            layoutClockTimer.setVisibility(View.VISIBLE);
        }else{
            return;
        }

        if(tmformat.equals("1")){
            llBottomButton.removeAllViews();
            bottomButtonBar.addTile(com.seltenex.R.string.delete, 2,0,com.seltenex.R.color.White,0);
        }else if(tmformat.equals("2")){
            llBottomButton.removeAllViews();
            bottomButtonBar.addTile(com.seltenex.R.string.delete, 2,0,com.seltenex.R.color.White,0);
        }else if(tmformat.equals("3")){
            llBottomButton.removeAllViews();
            bottomButtonBar.addTile(com.seltenex.R.string.delete, 2,0,com.seltenex.R.color.White,0);
            bottomButtonBar.addTile(com.seltenex.R.string.Reset, 14,0,com.seltenex.R.color.White,0);
            layoutHours.setVisibility(View.GONE);
        }
    }

    /**
     * Decides the edit mode for a loaded record. The to-do list case wins over status. Status "1"
     * and "2" show the time rows read-only and set the done action without a listener before
     * clearAction; "0" and "4" enable editing with bottom tiles. Any other status leaves
     * isEditable false and changes no view.
     */
    private void refreshEditState() {
        isEditable = false;
        if(fromToDoList){
            pageMode = 4;
            navBar.setActionText(com.seltenex.R.string.done, null);
            navBar.clearAction();
            llBottomButton.setVisibility(View.GONE);
            updateBottomButtons();
            setEditable(false);
        }else if(status.equals("1")){
            pageMode = 4;
            if(tmformat.equals("1")){
                layoutStartTime.setVisibility(View.GONE);
            }else if(tmformat.equals("2")){
                layoutStartTime.setVisibility(View.VISIBLE);
            }else if(tmformat.equals("3")){
                layoutClockTimer.setVisibility(View.VISIBLE);
                layoutHours.setVisibility(View.GONE);
            }
            setEditable(false);
            navBar.setActionText(com.seltenex.R.string.done, null);
            navBar.clearAction();
        }else if(status.equals("2")){
            pageMode = 4;
            setEditable(false);
            navBar.setActionText(com.seltenex.R.string.done, null);
            navBar.clearAction();
            if(tmformat.equals("1")){
                layoutStartTime.setVisibility(View.GONE);

            }else if(tmformat.equals("2")){
                layoutStartTime.setVisibility(View.VISIBLE);

            }else if(tmformat.equals("3")){
                layoutClockTimer.setVisibility(View.VISIBLE);
                layoutHours.setVisibility(View.GONE);
            }else{
                return;
            }
        }else if(status.equals("0") || status.equals("4")){

            isEditable = true;
            pageMode = 3;
            setEditable(true);
            updateBottomButtons();

        }
    }

    /**
     * Same rows and tiles as updateBottomButtons, but it then makes the inputs editable even for
     * an unknown format.
     */
    private void refreshCategoryButtons() {
        if(tmformat.equals("1")){
            layoutStartTime.setVisibility(View.GONE);
            llBottomButton.removeAllViews();
            bottomButtonBar.addTile(com.seltenex.R.string.delete, 2,0,com.seltenex.R.color.White,0);

        }else if(tmformat.equals("2")){
            layoutStartTime.setVisibility(View.VISIBLE);
            llBottomButton.removeAllViews();
            bottomButtonBar.addTile(com.seltenex.R.string.delete, 2,0,com.seltenex.R.color.White,0);
        }else if(tmformat.equals("3")){
            layoutClockTimer.setVisibility(View.VISIBLE);
            llBottomButton.removeAllViews();
            bottomButtonBar.addTile(com.seltenex.R.string.delete, 2,0,com.seltenex.R.color.White,0);
            bottomButtonBar.addTile(com.seltenex.R.string.Reset, 14,0,com.seltenex.R.color.White,0);
            layoutHours.setVisibility(View.GONE);
        }

        setEditable(true);
    }

    /**
     * Returns true when a required, visible row is empty, opening the search screen for each empty
     * one in turn; the category row uses this so category comes after its parent rows. Project,
     * phase and task are required when useProj is "1" and pmFlag is "0", or when all three flags
     * are "1". Only project and phase are required when useProj is "0" and the other two are "1".
     */
    private boolean checkRequiredFields() {
        boolean flag= false;
        //判断必填项是否填了
        if ((useProj.equals("1") && pmFlag.equals("0"))
                || (useProj.equals("1") && pmFlag.equals("1") && empType.equals("1"))) {
            if(layoutProject.getVisibility()== View.VISIBLE&&TextUtils.isEmpty(tvProject.getText().toString())){
                openProjectSearch();
                flag =true;
            }
            if(layoutPhase.getVisibility()== View.VISIBLE&&TextUtils.isEmpty(tvPhase.getText().toString())){
                openPhaseSearch();
                flag =true;

            }
            if(layoutTask.getVisibility()== View.VISIBLE&&TextUtils.isEmpty(tvTask.getText().toString())){
                openTaskSearch();
                flag =true;

            }
        }else if ((useProj.equals("0") && pmFlag.equals("1")
                && empType.equals("1"))) {
            if(layoutProject.getVisibility()== View.VISIBLE&&TextUtils.isEmpty(tvProject.getText().toString())){
                openProjectSearch();
                flag =true;
            }
            if(layoutPhase.getVisibility()== View.VISIBLE&&TextUtils.isEmpty(tvPhase.getText().toString())){
                openPhaseSearch();
                flag =true;

            }
        }
        return flag;
    }

    private void loadDetail(String id) {
        // GETs /app/ts/detail with token and docemp from the login preferences, plus entity, reqid
        // and docId, each URL-encoded. The reply goes to handler, and baseUrl is read once and
        // cached in its field.
        if(baseUrl==null){
            baseUrl = CookieUtil.getPreferenceValue(this, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey, Context.MODE_MULTI_PROCESS);
        }
        String entity = CookieUtil.getPreferenceValue(this, CookieUtil.EntityKeys.entityKey, CookieUtil.EntityKeys.entityKey, Context.MODE_MULTI_PROCESS);
        Map<String, String> info = CookieUtil.getTwoValues(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, Context.MODE_MULTI_PROCESS);
        try {
            String url = new StringBuilder().append(baseUrl).append("/app/ts/detail").append("?token=")
                    .append(URLEncoder.encode(info.get("token"), "utf-8"))
                    .append("&docemp=").append(URLEncoder.encode(info.get("docemp"), "utf-8"))
                    .append("&entity=").append(URLEncoder.encode(entity, "utf-8"))
                    .append("&reqid=").append(URLEncoder.encode(id, "utf-8"))
                    .append("&docid=").append(URLEncoder.encode(docId, "utf-8"))
                    .toString();
            apiClient.request(this, url, handler);
        } catch (UnsupportedEncodingException e) {
            TaggedLogger.getInstance(logTag).error(e.getMessage());
        }
    }

    /**
     * Dates come from the screen's date string, converted to server form, or else from
     * requestDate (or the document page's docbdate). With neither, the URL carries no query.
     */
    private void loadDates() {
        // Builds the /app/ts/finddates address; the reply goes to handler, which opens the wheel
        // picker.
        String baseUrlKey = CookieUtil.getPreferenceValue(this, CookieUtil.LoginKeys.loginUrlKey,
                CookieUtil.LoginKeys.loginUrlKey, Context.MODE_MULTI_PROCESS);
        String url = baseUrlKey + "/app/ts/finddates";
        Map<String, String> data = CookieUtil.getFourValues(this, CookieUtil.LoginKeys.loginKey,
                CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey,
                CookieUtil.LoginKeys.tmFormatKey, null, Context.MODE_MULTI_PROCESS);
        String entity = CookieUtil.getPreferenceValue(this, CookieUtil.EntityKeys.entityKey,
                CookieUtil.EntityKeys.entityKey, Context.MODE_MULTI_PROCESS);
        try {
            if(null!=dateStr&&!TextUtils.isEmpty(dateStr)){
                // dateStr is in display form and is converted with the stored date format;
                // requestDate is sent unchanged.
                url+="?token="+ URLEncoder.encode(data.get("token"), "utf-8")+"&entity="+URLEncoder.encode(entity, "utf-8")+"&docemp="+URLEncoder.encode(data.get("docemp"), "utf-8")+"&date="+URLEncoder.encode(AppUtils.formatDateByIndex(this, dateStr, dateFormat), "utf-8");
            }else if(!TextUtils.isEmpty(requestDate)){
                url+="?token="+ URLEncoder.encode(data.get("token"), "utf-8")+"&entity="+URLEncoder.encode(entity, "utf-8")+"&docemp="+URLEncoder.encode(data.get("docemp"), "utf-8")+"&date="+URLEncoder.encode(requestDate, "utf-8");
            }
        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();
        }
        apiClient.requestList(this, url, handler);
    }
    private void showWheelPicker(List<PublicBean> dates) {
        // Rewrites each entry's key and value into display form, then preselects the current date.
        // Picking a row shows its display text and stores the server form in selectedDate; the
        // Done button only closes the dialog.
        if(null!=dates){
            for (int i = 0; i < dates.size(); i++) {
                PublicBean publicBean = dates.get(i);
                publicBean.setKey(AppUtils.formatDateByIndexOrDefault(this,publicBean.getKey(),dateFormat));
                publicBean.setValue(AppUtils.formatDateByIndexOrDefault(this,publicBean.getValue(),dateFormat));

            }
        }
        final WheelPickerDialog picker = new WheelPickerDialog(this);
        picker.setConfirm(ResourceCache.getInstance(this).getString(com.seltenex.R.string.done), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picker.releaseCache();
                picker.dismiss();
            }
        });
        picker.setPickListener(new WheelSelectListener() {
            @Override
            public void onItemSelected(WheelPicker wheelPicker, Object item, int position) {
                PublicBean pb = (PublicBean) item;
                if (pb != null) {
                    String newDate = AppUtils.formatDateByIndex(TimeSheetActivity2.this,pb.getValue(),dateFormat);
                    selectedDate = newDate;
                    tvDate.setText(pb.getValue());
                }
            }
        });
        picker.setItems(dates);
        String selectedValue = AppUtils.formatDateByIndexOrDefault(this,selectedDate,dateFormat);
        picker.selectByKey(selectedValue);
        picker.showExclusive(picker);
    }
    private void formatHourInput(EditText view,String precision,boolean hasFocus,boolean shouldFormat) {
        // A minus sign is stripped first and added back at the end. On focus, the box gets the
        // bare number, selected for overtyping. On blur, an empty box becomes "0", a comma
        // separator is turned into a dot for parsing, and formatNumber applies precision, which
        // must be a numeric string. "-1,5" with a comma separator parses as 1.5 and is reformatted
        // with the sign restored.
        boolean isNegative = view.getText().toString().contains("-");
        String pureValue = view.getText().toString().replaceAll("-", "");
        if(hasFocus){
            String amountString = CommonUtils.cutNumberString(this,pureValue,true);
            if(isNegative){
                amountString = "-"+amountString;
            }
            view.setText(amountString);
            view.selectAll();
            view.setSelectAllOnFocus(true);
        }else{
            String amountString = "0";
            amountString = pureValue;
            if(TextUtils.isEmpty(pureValue)){
                amountString = "0";
            }
            amountString = CommonUtils.cutNumberString(this,amountString,true);
            // 小数分隔符为逗号时先换成点再解析
            double amount;
            if(",".equals(decimalSeparator)){
                amount = Double.parseDouble(amountString.replaceAll(",","."));
            }else{
                amount = Double.parseDouble(amountString);
            }
            String finalStr = CommonUtils.formatNumber(this,amount, Integer.parseInt(precision),shouldFormat);;
            if(isNegative){
                finalStr = "-"+finalStr;
            }
            view.setText(finalStr);
        }
    }

    private void bindClickListeners() {
        // Every clickable row and icon routes to this activity's onClick.
        ivStart.setOnClickListener(this);
        ivStop.setOnClickListener(this);
        layoutDate.setOnClickListener(this);
        layoutProject.setOnClickListener(this);
        layoutPhase.setOnClickListener(this);
        layoutTask.setOnClickListener(this);
        layoutWbs.setOnClickListener(this);
        tvStartTime.setOnClickListener(this);
        tvEndTime.setOnClickListener(this);
        layoutCategory.setOnClickListener(this);
        layoutPayCode.setOnClickListener(this);
        ivClearPayCode.setOnClickListener(this);
    }

    private void updateOptionalFields() {
        // Shows the optional field view only when fields exist, giving it the keyboard manager and
        // the current edit flag.
        if(null!=optionalFields&&optionalFields.size()>0){
            optionalFieldView.setVisibility(View.VISIBLE);
            optionalFieldView.setIsOtherChange(keyboardHelper);
            optionalFieldView.setOptionalFields(optionalFields,isEditable);
        }else{
            optionalFieldView.setVisibility(View.GONE);
        }
    }



    private void setHourMinuteSecond(String time) {
        // Expects an HHmmss code: "01020500" parses to 1020500 and fills the boxes with 01, 02,
        // 05. A code whose value is zero leaves the boxes unchanged.
        int second = Integer.parseInt(time);
        if (second <= 0) {
            return;
        }
        tvHourCount.setText(time.substring(0,2));
        tvMinuteCount.setText(time.substring(2,4));
        tvSecondCount.setText(time.substring(4, 6));
    }

    private void loadInitialState() {
        // Existing records take their mode from refreshEditState. New records hide the bottom
        // tiles, prepare the tiles for the format, load the optional field setup and show an
        // editable attachment.
        if(!isCreateNew){
            refreshEditState();
        }else{
            llBottomButton.setVisibility(View.GONE);
            updateBottomButtons();
            loadOptionalFieldConfig();
            accessoryLayout.showAccessory(photoPath,photoOrgPath,photoStatus,true);
        }
    }
    private LinkedHashMap<String, String> buildSubmitParams() {
        JSONArray data = null;
        // Optional field data is read first. Then an empty wbs is replaced by phase in the field
        // itself, and photoStatus is overwritten with the accessory's current status, so these
        // fields change as a side effect of building the request.
        if (null != optionalFields && optionalFields.size() != 0) {
            data = optionalFieldView.getOPtionalFieldDetailDate();
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        Map<String, String> info = CookieUtil.getFourValues(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, CookieUtil.LoginKeys.tmFormatKey, null, Context.MODE_MULTI_PROCESS);
        params.put("token", info.get("token"));
        params.put("docemp", info.get("docemp"));
        params.put("date", selectedDate);
        params.put("reqid", reqid);
        params.put("proj", proj);
        params.put("fmtproj", fmtproj);
        params.put("phase", phase);
        if(TextUtils.isEmpty(wbs)){
            wbs = phase;
        }
        params.put("wbs", wbs);
        params.put("task", task);
        params.put("btime", btime);
        params.put("etime", etime);
        params.put("category",category);
        params.put("paycode",payCode);
        String worktime = "";
        // Clock format sends the computed workHours. Other formats send the typed text stripped by
        // cutNumberString, with a comma separator changed to a dot, so "7,5" is sent as "7.5".
        if(tmformat.equals("3")){
            worktime = workHours;
        }else{
            worktime = CommonUtils.cutNumberString(this,etHours.getText().toString(),true);
            if(",".equals(decimalSeparator)){
                worktime = worktime.replaceAll(",",".");
            }
        }
        params.put("worktime", worktime);
        params.put("actualtime", actualTime);
        params.put("notes", etNotes.getText().toString());
        String status = accessoryLayout.getPhotoStatus();
        if (TextUtils.isEmpty(status)) {
            status = "0";
        }

        photoStatus = status;
        File imageFile = accessoryLayout.getFile();
        try {
            // The photoid from a loaded record is sent only while an original photo path is set;
            // otherwise photoid goes out empty.
            if(TextUtils.isEmpty(photoOrgPath)){
                params.put("photoid", "");
            }else{
                params.put("photoid", photoId);
            }
            params.put("photostatus", status);

        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("nextapp", nextApprover);
        params.put("docid", TextUtils.isEmpty(docId)?"":docId);
        // With no optional fields, the JSON text "[]" is sent.
        params.put("optionalfields", data == null ? new JSONArray().toString() : data.toString());
        return params;
    }

    private void loadOptionalFieldConfig() {
        // Marks the page editable and reads the timesheet detail switch swtsdoptf. Fields come
        // from the in-memory cache, falling back to the stored "tsdop" list. They are shown only
        // when online and the switch is "1"; otherwise the view keeps its visibility.
        isEditable = true;
        Map<String, String> systemParams = CookieUtil.getFourValues(this,
                "OptionalField_Sp", "swtseoptf",
                "swtsdoptf", "swexpeoptf",
                "swexpdoptf", Context.MODE_MULTI_PROCESS);
        detailOptionalFlag = systemParams.get("swtsdoptf");

        pageMode = 3;
        optionalFields = OptionalFieldCache.getInstance(this).getTsDopFields();
        if (CommonUtil.isOnline(this) && "1".equals(detailOptionalFlag)) {
            if (optionalFields == null || optionalFields.size() == 0) {
                optionalFields = OptionalFieldPrefs.loadFields(this, "tsdop");
            }
            if (optionalFields != null && optionalFields.size() > 0) {
                optionalFieldView.setVisibility(View.VISIBLE);
                optionalFieldView.setIsOtherChange(keyboardHelper);
                optionalFieldView.setOptionalFields(optionalFields,isEditable);
            } else {
                optionalFieldView.setVisibility(View.GONE);
            }

        }
    }
    private LinkedHashMap<String, String> buildDeleteParams() {
        // reqids is a one-element JSON array, so a reqid of R7 is sent as ["R7"].
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        Map<String, String> info = CookieUtil.getFourValues(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, CookieUtil.LoginKeys.tmFormatKey, null, Context.MODE_MULTI_PROCESS);
        JSONArray arr = null;

        try {
            params.put("token", info.get("token"));
            params.put("docemp", info.get("docemp"));
            params.put("docid", docId);
            arr = new JSONArray();
            arr.put(reqid);
            params.put("reqids", arr.toString());
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return params;
    }
    private LinkedHashMap<String, String> buildRejectParams(String docdes) {
        // Shared by reject and approve. nextapp is added only once a next approver has been
        // chosen, and appgroupcode is always sent, even when empty. Null comes back only if
        // building the array throws.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        Map<String, String> info = CookieUtil.getTwoValues(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, Context.MODE_MULTI_PROCESS);
        String entity = CookieUtil.getPreferenceValue(this, CookieUtil.EntityKeys.entityKey, CookieUtil.EntityKeys.entityKey, Context.MODE_MULTI_PROCESS);
        try {
            JSONArray arr = new JSONArray();
            arr.put(reqid);
            params.put("reqids", arr.toString());
            params.put("entity", entity);
            params.put("token", info.get("token"));
            if (!TextUtils.isEmpty(nextApprover)) {
                params.put("nextapp", nextApprover);
            }
            params.put("memo", docdes);
            params.put("appgroupcode", appGroupCode);
            return params;
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return null;
    }
    private LinkedHashMap<String, String> buildApproverParams(String nextApprover) {
        // reqids is a JSON array holding reqid, or the empty string itself when there is no reqid.
        // nextapp is added only when it is non-empty.
        Map<String, String> info = CookieUtil.getTwoValues(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, Context.MODE_MULTI_PROCESS);
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        JSONArray arrArr = new JSONArray();
        String reqids = reqid;
        try {
            if(!TextUtils.isEmpty(reqid)){
                arrArr.put(reqid);
                reqids = arrArr.toString();
            }
            params.put("reqids", reqids);
            if (!TextUtils.isEmpty(nextApprover)) {
                params.put("nextapp", nextApprover);
            }
            params.put("token", info.get("token"));
            params.put("docemp", info.get("docemp"));
            return params;
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return null;
    }

    private void loadDetailFromDoc(String id, String docemp, String docId) {
        // Same request as loadDetail, but docemp and docId come from the caller, which passes the
        // document's values when the screen is opened from the to-do list. Encoding failures are
        // ignored.
        if(baseUrl==null){
            baseUrl = CookieUtil.getPreferenceValue(this, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey, Context.MODE_MULTI_PROCESS);
        }
        String entity = CookieUtil.getPreferenceValue(this, CookieUtil.EntityKeys.entityKey, CookieUtil.EntityKeys.entityKey, Context.MODE_MULTI_PROCESS);
        String token = CookieUtil.getPreferenceValue(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, Context.MODE_MULTI_PROCESS);
        try {
            String url = new StringBuilder()
                    .append(baseUrl)
                    .append("/app/ts/detail")
                    .append("?token=").append(URLEncoder.encode(token, "utf-8"))
                    .append("&docemp=").append(URLEncoder.encode(docemp, "utf-8"))
                    .append("&entity=").append(URLEncoder.encode(entity, "utf-8"))
                    .append("&reqid=").append(URLEncoder.encode(id, "utf-8"))
                    .append("&docid=").append(URLEncoder.encode(docId, "utf-8"))
                    .toString();
            apiClient.request(this, url, handler);
        } catch (UnsupportedEncodingException e) {
        }
    }
    /**
     * 打开阶段查询
     */
    private void openPhaseSearch(){
        // Opens only when the network is available. proj limits the list and phase marks the
        // current choice; the result returns as request 834.
        if(CommonUtil.isNetworkAvailable()){
            Intent intent = new Intent(this,PhaseSearchActivity.class);
            intent.putExtra("UriType", "ts_phase");
            intent.putExtra("proj", proj);
            intent.putExtra("isContract", isContract);
            intent.putExtra("phase_sign", phase);
            startActivityForResult(intent, 834);
        }
    }
    /**
     * 打开项目查询
     */
    private void openProjectSearch(){
        // Starts the project search by class name through ActivityLauncher, with isContract sent
        // as "1" or "0" and the current proj marked. The result returns as request 833.
        if(CommonUtil.isNetworkAvailable()){
            String contractFlag = isContract ?"1":"0";
            Map<String, String> params = new HashMap<String, String>();
            params.put("UriType", "ts");
            params.put("isContract", contractFlag);
            params.put("proj_sign", proj);
            ActivityLauncher.getInstance().startActivityForResult(this, ".general.ProjectSearchActivity", "com.dorrafen.psa.activity.general.ProjectSearchActivity", params,
                    833);
        }
    }
    /**
     * 打开任务查询
     */
    private void openTaskSearch(){
        // Opens only when online, filtered by proj, phase and wbs with the current task marked;
        // the result returns as request 835.
        if(CommonUtil.isNetworkAvailable()){
            Intent intent = new Intent(this,TaskSearchActivity.class);
            intent.putExtra("UriType", "ts_task");
            intent.putExtra("proj", proj);
            intent.putExtra("phase", phase);
            intent.putExtra("wbs", wbs);
            intent.putExtra("task_sign", task);
            startActivityForResult(intent, 835);
        }
    }
    /**
     * 打开类别查询
     */
    private void openCategorySearch(){
        // Passes phase under the extra key proj and proj under contract, with the current category
        // preselected. The result returns with categoryRequestCode.
        Intent intent = new Intent(this, CategoryMainListActivity.class);
        intent.putExtra("proj", phase);
        intent.putExtra("contract", proj);
        intent.putExtra("categroy", category);
        startActivityForResult(intent, categoryRequestCode);
    }

    public void loadDefaultValues() {
        // GETs /app/ts/finddefvalues for the current proj, phase and wbs, with from set to
        // defaultValuesFrom and at most 100 rows; callers set defaultValuesFrom first. The reply
        // goes to handler.
        ApproveTimesheet_Summary_ParseData pd = ApproveTimesheet_Summary_ParseData
                .getInstance();
        String serverUrl = CookieUtil.getPreferenceValue(this, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey, Context.MODE_MULTI_PROCESS);
        String entity = CookieUtil.getPreferenceValue(this, CookieUtil.EntityKeys.entityKey, CookieUtil.EntityKeys.entityKey, Context.MODE_MULTI_PROCESS);
        Map<String, String> info = CookieUtil.getTwoValues(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, Context.MODE_MULTI_PROCESS);
        try {
            serverUrl += "/app/ts/finddefvalues?token=" + URLEncoder.encode(info.get("token"), "utf-8") + "&docemp=" + URLEncoder.encode(info.get("docemp"), "utf-8") + "&entity=" + URLEncoder.encode(entity, "utf-8") + "&proj=" + URLEncoder.encode(String.valueOf(proj), "utf-8") + "&phase=" + URLEncoder.encode(String.valueOf(phase), "utf-8") + "&wbs=" + URLEncoder.encode(String.valueOf(wbs), "utf-8") + "&from=" + defaultValuesFrom + "&start=0&limit=100";
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        pd.getPhase_Wbs_Task(handler, serverUrl, this);

    }

    public void setLabels() {
        // Sets each label from ResourceCache, so the texts follow the app's string resources.
        TextView ts2_date = (TextView) findViewById(com.seltenex.R.id.tv_ts2_date);
        TextView projectlabel = (TextView) findViewById(com.seltenex.R.id.tv_project);
        TextView phaselabel = (TextView) findViewById(com.seltenex.R.id.tv_phase);
        TextView wbslabel = (TextView) findViewById(com.seltenex.R.id.tv_ts2_wbs);
        TextView tasklabel = (TextView) findViewById(com.seltenex.R.id.tv_task);
        TextView timelabel = (TextView) findViewById(com.seltenex.R.id.tv_ts2_time);
        TextView tmuom_uom = (TextView) findViewById(com.seltenex.R.id.tv_tmuom_uom);
        TextView ts2_notes = (TextView) findViewById(com.seltenex.R.id.tv_ts2_notes);
        TextView ts2_start = (TextView) findViewById(com.seltenex.R.id.tv_ts2_start);
        TextView ts2_end = (TextView) findViewById(com.seltenex.R.id.tv_ts2_end);
        TextView tv_categroytres = (TextView) findViewById(com.seltenex.R.id.tv_categoryres);

        ts2_date.setText(ResourceCache.getInstance(this).getString(com.seltenex.R.string.Date));
        projectlabel.setText(ResourceCache.getInstance(this).getString(com.seltenex.R.string.Project));
        phaselabel.setText(ResourceCache.getInstance(this).getString(com.seltenex.R.string.Phase));
        wbslabel.setText(ResourceCache.getInstance(this).getString(com.seltenex.R.string.WBS));
        tasklabel.setText(ResourceCache.getInstance(this).getString(com.seltenex.R.string.Task));
        timelabel.setText(ResourceCache.getInstance(this).getString(com.seltenex.R.string.Time));
        tmuom_uom.setText(ResourceCache.getInstance(this).getString(com.seltenex.R.string.Hours_Amount));
        ts2_notes.setText(ResourceCache.getInstance(this).getString(com.seltenex.R.string.Notes));
        ts2_start.setText(ResourceCache.getInstance(this).getString(com.seltenex.R.string.Start));
        ts2_end.setText(ResourceCache.getInstance(this).getString(com.seltenex.R.string.End));
        tv_categroytres.setText(ResourceCache.getInstance(this).getString(com.seltenex.R.string.Category));

        etNotes.setHint(ResourceCache.getInstance(this).getString(com.seltenex.R.string.Notes));
        tvPayCodeLabel.setText(ResourceCache.getInstance(this).getString(com.seltenex.R.string.TimeSheet_PayCode));

    }

    @Override
    protected void releaseResources() {
        // Stops the clock when a Timer exists; stopTimer itself needs a non-null timer.
        if (timer != null) {
            stopTimer();
        }
    }

    protected void loadModelVisibility(String swWbs) {
        // Reads the to-do flag and the visibility flags, then shows rows. WBS needs the global
        // switch and swWbs both "1". Project, phase and task follow the checkRequiredFields rule
        // sets, and contract mode relabels project as contract and phase as project and sets
        // isContract. From the to-do list, empType comes from modeldata; category shows when
        // pmFlag and empType are both "1".
        Map<String,String> data = (Map<String, String>) getIntent().getSerializableExtra("modeldata");
        String fromToDoListFlag = data.get("formToDoList") == null?"0":data.get("formToDoList");
        if("0".equals(fromToDoListFlag)){
            fromToDoList = false;
        }else{
            fromToDoList = true;
        }
        String wbsFlag = CookieUtil.getPreferenceValue(this, CookieUtil.GlobalKeys.globalKey, CookieUtil.GlobalKeys.swWbsKey, Context.MODE_MULTI_PROCESS);
        wbsSetting = wbsFlag;
        if (wbsFlag != null) {
            if (wbsFlag.equals("1")&&swWbs.equals("1")) {
                layoutWbs.setVisibility(View.VISIBLE);
            } else {
                layoutWbs.setVisibility(View.GONE);
            }
        }
        Map<String, String> approveConfig = CookieUtil.getThreeValues(this, CookieUtil.GlobalKeys.globalKey, CookieUtil.GlobalKeys.pmFlagKey, CookieUtil.GlobalKeys.useProjKey, CookieUtil.GlobalKeys.empTypeKey, Context.MODE_MULTI_PROCESS);
        empType = approveConfig.get("emptype");
        pmFlag = approveConfig.get("pmflag");
        useProj = approveConfig.get("useproj");
        if(fromToDoList){
            empType = data.get("emptype") == null?"":data.get("emptype");
        }
        if((useProj.equals("1") && pmFlag.equals("0"))
                ||
                (useProj.equals("1") && pmFlag.equals("1") && empType.equals("1"))){
            layoutProject.setVisibility(View.VISIBLE);
            layoutPhase.setVisibility(View.VISIBLE);
            layoutTask.setVisibility(View.VISIBLE);
        }else if(useProj.equals("0") && pmFlag.equals("1") && empType.equals("1")){
            layoutProject.setVisibility(View.VISIBLE);
            layoutPhase.setVisibility(View.VISIBLE);
            layoutTask.setVisibility(View.GONE);
            tvProjectLabel.setText(ResourceCache.getInstance(this).getString(com.seltenex.R.string.Contract));
            tvPhaseLabel.setText(ResourceCache.getInstance(this).getString(com.seltenex.R.string.Project));
            layoutWbs.setVisibility(View.GONE);
            isContract = true;
        }else{
            layoutProject.setVisibility(View.GONE);
            layoutPhase.setVisibility(View.GONE);
            layoutWbs.setVisibility(View.GONE);
            layoutTask.setVisibility(View.GONE);
        }
        if("1".equals(pmFlag)&&"1".equals(empType)){
            layoutCategory.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void initViews() {
        // Reads the last used project from the config preferences and binds the views. It then
        // builds the tile bar and sets labels, click listeners and row visibility; initData later
        // writes into these views.
        SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        String projdesc = sharedPreferences.getString("projdesc", "");
        sharedPreferences.getString("phasedesc", "");
        sharedPreferences.getString("taskdesc", "");
        String swwbs = sharedPreferences.getString("swwbs", "");

        proj = sharedPreferences.getString("proj", "");
        phase = sharedPreferences.getString("phase", "");
        fmtproj = sharedPreferences.getString("fmtproj", "");
        task = sharedPreferences.getString("task", "");

        layoutDate = (LinearLayout) findViewById(com.seltenex.R.id.timesheet_Layout_year);
        layoutProject = (LinearLayout) findViewById(com.seltenex.R.id.timesheet_Layout_project);
        layoutPhase = (LinearLayout) findViewById(com.seltenex.R.id.timesheet_Layout_Phase);
        layoutWbs = (LinearLayout) findViewById(com.seltenex.R.id.timesheet_Layout_Wbs);
        layoutTask = (LinearLayout) findViewById(com.seltenex.R.id.timesheet_Layout_task);
        layoutStartTime = (LinearLayout) findViewById(com.seltenex.R.id.timesheet_Layout_startTime);
        layoutHours = (LinearLayout) findViewById(com.seltenex.R.id.timesheet_Layout_hours);
        layoutNotes = (LinearLayout) findViewById(com.seltenex.R.id.timesheet_Layout_notes);

        tvDate = (TextView) findViewById(com.seltenex.R.id.timesheet_add_tvdate);
        tvProject = (TextView) findViewById(com.seltenex.R.id.timesheet_add_tvproject);
        tvPhase = (TextView) findViewById(com.seltenex.R.id.timesheet_add_tvPhase);
        tvWbs = (TextView) findViewById(com.seltenex.R.id.timesheet_add_tvWbs);
        tvTask = (TextView) findViewById(com.seltenex.R.id.timesheet_add_tvtask);
        etHours = (EditText) findViewById(com.seltenex.R.id.timesheet_add_tvhour);
        tvStartTime = (TextView) findViewById(com.seltenex.R.id.timesheet_add_startTime);
        tvEndTime = (TextView) findViewById(com.seltenex.R.id.timesheet_add_tvendTime);
        etNotes = (EditText) findViewById(com.seltenex.R.id.timesheet_add_tvNote);
        layoutClockTimer = (LinearLayout) findViewById(com.seltenex.R.id.timesheet_layout_clockWageTimer);
        ivStart = (ImageView) findViewById(com.seltenex.R.id.img_start);

        ivStop = (ImageView) findViewById(com.seltenex.R.id.img_stop);
        ivStart.setVisibility(View.VISIBLE);
        tvTimerStart = (TextView) findViewById(com.seltenex.R.id.time_hour_start);
        tvTimerEnd = (TextView) findViewById(com.seltenex.R.id.time_hour_end);
        tvHourCount = (TextView) findViewById(com.seltenex.R.id.time_hour_count);
        tvMinuteCount = (TextView) findViewById(com.seltenex.R.id.time_minute_count);
        tvSecondCount = (TextView) findViewById(com.seltenex.R.id.time_second_count);
        tvPayCodeLabel = (TextView) findViewById(com.seltenex.R.id.tv_paycodedescres);
        tvPayCode = (TextView) findViewById(com.seltenex.R.id.tv_paycodedesc);
        layoutPayCode = (LinearLayout)findViewById(com.seltenex.R.id.ll_paycodedesc);
        ivClearPayCode = (ImageView)findViewById(com.seltenex.R.id.iv_clearpaycode);
        tvProjectLabel = (TextView) findViewById(com.seltenex.R.id.tv_project);
        tvPhaseLabel = (TextView) findViewById(com.seltenex.R.id.tv_phase);
        tvProject.setText(projdesc);
        optionalFieldView = (OptionalFieldView) this
                .findViewById(com.seltenex.R.id.opf);
        tvHoursUnit = (TextView) findViewById(com.seltenex.R.id.tv_tmuom_uom);

        dividerView = findViewById(com.seltenex.R.id.view);
        accessoryLayout = (PublicAccessoryUtils) this
                .findViewById(com.seltenex.R.id.accessoryLayout);
        llBottomButton = (LinearLayout) findViewById(com.seltenex.R.id.ll_bottombutton);
        layoutCategory = (LinearLayout) findViewById(com.seltenex.R.id.ll_category);
        tvCategory = (TextView) findViewById(com.seltenex.R.id.tv_category);
        tvDateLabel = (TextView) findViewById(com.seltenex.R.id.tv_ts2_date);
        bottomButtonBar = new TileBar(this,llBottomButton);
        bottomButtonBar.setListener(bottomClickListener);

        setLabels();
        bindClickListeners();
        loadModelVisibility(swwbs);
        String setting = CookieUtil.getPreferenceValue(this, CookieUtil.TimeKeys.prefFileName, CookieUtil.TimeKeys.swPayCodeKey, Context.MODE_MULTI_PROCESS);
        notesLimitFlag = setting;
        // When this setting is "0", the notes box is limited to 255 characters.
        if("0".equals(setting)){
            new EditTextLimiter(this).bindEditText(etNotes,255);
        }

    }

    @Override
    protected int getLayoutId() {
        return com.seltenex.R.layout.timesheet_main_layout2_v650001;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Reads the keyboard, separator, decimal and unit settings, then the modeldata map, which
        // must be present because it is read without a null check. It loads the record or its
        // defaults, derives selectedDate, sets the edit state and, last, the keyboard.
        keyboardType = CookieUtil.getPreferenceValue(this, CookieUtil.SwNegativeKeys.prefFileName, CookieUtil.SwNegativeKeys.swNegativeKey, Context.MODE_MULTI_PROCESS);
        SharedPreferences preferences = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        decimalSeparator = preferences.getString("decimalseparator", "");
        decimalPlaces = CookieUtil.getPreferenceValue(this, CookieUtil.FuncDecimalKeys.prefFileName, CookieUtil.FuncDecimalKeys.funcDecimalPlaceKey, Context.MODE_MULTI_PROCESS);
        if("0".equals(decimalPlaces)||TextUtils.isEmpty(decimalPlaces)){
            hasDecimalPlaces = false;
        }else{
            hasDecimalPlaces = true;
        }

        String WorkHourUnit = CookieUtil.getPreferenceValue(this, CookieUtil.TimeKeys.prefFileName, CookieUtil.TimeKeys.timeUomKey, Context.MODE_MULTI_PROCESS);
        workHourUnit = WorkHourUnit;
        workHourUnit = workHourUnit==null?"":workHourUnit;
        if("0".equals(workHourUnit)){
            tvHoursUnit.setText(ResourceCache.getInstance(this).getString(com.seltenex.R.string.Hours));
        }else if("1".equals(workHourUnit)){
            tvHoursUnit.setText(ResourceCache.getInstance(this).getString(com.seltenex.R.string.days));
        }


        configPrefs = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = configPrefs.getString("dateformat", "");
        apiClient = new RequestSender();
        Intent intent = getIntent();
        if (intent != null) {
            Map<String,String> data = (Map<String, String>) intent.getSerializableExtra("modeldata");
            String StrallowSelectTime = data.get("allowSelectTime") == null?"0":data.get("allowSelectTime");
            if("0".equals(StrallowSelectTime)){
                allowSelectTime = false;
            }else{
                allowSelectTime = true;

            }
            dateStr = data.get("dateStr") == null?"":data.get("dateStr");
            // requestDate falls back to docbdate when it is empty; loadDates uses it when dateStr
            // is empty.
            requestDate = TextUtils.isEmpty(data.get("requestDate"))?data.get("docbdate"):data.get("requestDate");
            TaggedLogger.getInstance(logTag).info(dateStr);
            if (dateStr != null) {
                tvDate.setText(dateStr);
            }
             reqid = data.get("reqid") == null?"":data.get("reqid");
            if(reqid==null){
                reqid = "";
            }
            String StrcreatNew =  data.get("isCreateNew") == null?"0":data.get("isCreateNew");
            if(StrcreatNew.equals("0")){
                isCreateNew = false;
            }else{
                isCreateNew = true;
            }
            tmformat =  data.get("tmformat") == null ? "" : data.get("tmformat");

            status =  data.get("status") == null ? "" : data.get("status");
            comeFrom =  data.get("comeFrom") == null ? "" : data.get("comeFrom");
            String StrformToDoList = data.get("formToDoList") == null?"0":data.get("formToDoList");

            if("0".equals(StrformToDoList)){
                fromToDoList = false;
            }else{
                fromToDoList = true;
            }
            String StrisEmOrPj = data.get("isEmOrPj") == null?"0":data.get("isEmOrPj");
            if("0".equals(StrisEmOrPj)){
                isEmOrPj = false;
            }else{
                isEmOrPj = true;
            }
            docemp =  data.get("docemp") == null ? "" : data.get("docemp");
            docId =  data.get("docid") == null ? "" : data.get("docid");
            //允许选择时间时日期可点击，否则不可点击
            if (allowSelectTime) {
                tvDateLabel.setTextColor(Color.BLACK);
                layoutDate.setEnabled(true);
            } else {
                // A fixed date greys the label for new and editable records and keeps it black for
                // read-only ones.
                if(TextUtils.isEmpty(status)||"0".equals(status)||"4".equals(status)){
                    tvDateLabel.setTextColor(Color.GRAY);
                }else{
                    tvDateLabel.setTextColor(Color.BLACK);
                }
                layoutDate.setEnabled(false);
            }
            if(!isCreateNew){
                if(fromToDoList){
                    loadDetailFromDoc(reqid,docemp, docId);
                }else{
                    loadDetail(reqid);
                }
            }else{

                formatCode = CookieUtil.getPreferenceValue(this, CookieUtil.TimesheetKeys.timesheetKey, CookieUtil.TimesheetKeys.tmFormatKey, Context.MODE_MULTI_PROCESS);
                // The default-value lookup is skipped when the stored timesheet format is "3".
                if(!"3".equals(formatCode)){
                    defaultValuesFrom = 0;
                    loadDefaultValues();
                }

                List<String> keys = new ArrayList<String>();
                keys.add(CookieUtil.TimeKeys.workTimeKey);
                keys.add(CookieUtil.TimeKeys.beginTimeKey);
                keys.add(CookieUtil.TimeKeys.endTimeKey);
                keys.add(CookieUtil.TimeKeys.beginLunchKey);
                keys.add(CookieUtil.TimeKeys.endLunchKey);
                Map<String, String> WorkTime = CookieUtil.getValuesForKeys(this, CookieUtil.TimeKeys.prefFileName, keys, Context.MODE_MULTI_PROCESS);
                String workTime = WorkTime.get("worktime");//默认的工作时长
                // Format "2" prefills start, end and lunch from the stored working times, and the
                // stored btime and etime must hold at least four characters.
                if(tmformat.equals("2")){
                    btime = WorkTime.get("btime");
                    etime = WorkTime.get("etime");
                    lunchStart = WorkTime.get("blunch");
                    lunchEnd = WorkTime.get("elunch");

                    startTimeText = new StringBuilder().append(btime.substring(0, 2)).append(":")
                            .append(btime.substring(2, 4)).toString();
                    endTimeText = new StringBuilder().append(etime.substring(0, 2)).append(":")
                            .append(etime.substring(2, 4)).toString();
                    tvStartTime.setText(startTimeText);
                    tvEndTime.setText(endTimeText);
                    TaggedLogger.getInstance(logTag).info(".." + startTimeText + ".." + endTimeText);
                }else{
                    btime = "00000000";
                    etime = "00000000";
                }
                // The stored default worktime must parse as a number. It is shown formatted, or
                // stripped when the hours box already has focus.
                String returnStr = CommonUtils.formatNumber(this,Double.parseDouble(workTime), -1, true);
                if(etHours.hasFocus()){
                    etHours.setText(CommonUtils.cutNumberString(this,returnStr,true));
                }else{
                    etHours.setText(returnStr);
                }
            }

        }
        if(!TextUtils.isEmpty(dateStr)){
            // dateStr is in display form; selectedDate keeps the converted server form.
            selectedDate = AppUtils.formatDateByIndex(this, dateStr, dateFormat);
        }
        loadInitialState();
        initKeyboard();
    }

    @Override
    protected void setupNavBar(NavBarLayout navBarLayout) {
        this.navBar = navBarLayout;
        navBarLayout.setTitle(com.seltenex.R.string.timesheet_detail);
        navBarLayout.setHomeAsUp(this);
        // Done runs its checks in order and returns at the first gap. No date opens the date list,
        // an empty required row opens its search, and an empty required category opens the
        // category search. Only then is the clock stopped, and the save goes out with the
        // attachment file under the part name photo.
        navBarLayout.setActionText(com.seltenex.R.string.done, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                canSave = true;
                if (TextUtils.isEmpty(selectedDate)) {
                    loadDates();
                    return;
                }
                //判断必填项是否填了
                if ((useProj.equals("1") && pmFlag.equals("0"))
                        || (useProj.equals("1") && pmFlag.equals("1") && empType.equals("1"))) {
                    if(layoutProject.getVisibility()== View.VISIBLE&&TextUtils.isEmpty(tvProject.getText().toString())){
                        openProjectSearch();
                        return;
                    }
                    if(layoutPhase.getVisibility()== View.VISIBLE&&TextUtils.isEmpty(tvPhase.getText().toString())){
                        openPhaseSearch();
                        return;

                    }
                    if(layoutTask.getVisibility()== View.VISIBLE&&TextUtils.isEmpty(tvTask.getText().toString())){
                        openTaskSearch();
                        return;

                    }
                }else if ((useProj.equals("0") && pmFlag.equals("1")
                        && empType.equals("1"))) {
                    if(layoutProject.getVisibility()== View.VISIBLE&&TextUtils.isEmpty(tvProject.getText().toString())){
                        openProjectSearch();
                        return;
                    }
                    if(layoutPhase.getVisibility()== View.VISIBLE&&TextUtils.isEmpty(tvPhase.getText().toString())){
                        openPhaseSearch();
                        return;

                    }
                }
                if ("1".equals(pmFlag) && "1".equals(empType)
                        && layoutCategory.getVisibility()== View.VISIBLE&&TextUtils.isEmpty(tvCategory.getText().toString())){
                    //必填，打开类别查询
                    openCategorySearch();
                    return;
                }

                // Must come before buildSubmitParams: a running clock is stopped here, and etime,
                // actualTime and workHours are filled from it.
                saveTimeAndStop();
                String saveUrl = CookieUtil.getPreferenceValue(TimeSheetActivity2.this, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey, Context.MODE_MULTI_PROCESS) + "/app/ts/detailsave";//请求的url
                LinkedHashMap<String, String> rp = buildSubmitParams();//参数
                Log.i("tag","requestParams=="+rp);

                if (!canSave ) {
                    return;
                }
                if ( !saveEnabled) {
                    return;
                }
                apiClient.postWithFiles(TimeSheetActivity2.this, saveUrl,
                        rp, handler, new Pair<>("photo", accessoryLayout.getFile()));
            }
        });
    }

    @Override
    protected void onBroadcastReceived(String action, int requestCode, Bundle result) {

    }


    /**
     * Parses unpadded H:M:S and shows each part with two digits, so "1:2:5" shows 01, 02, 05; 100
     * hours or more show three digits. It also stores the parts in the timer fields.
     */
    public void setElapsedDisplay(String time) {
        timerHour = Integer.parseInt(time.split(":")[0]);
        timerMinute = Integer.parseInt(time.split(":")[1]);
        timerSecond = Integer.parseInt(time.split(":")[2]);

        if (timerHour < 10) {
            tvHourCount.setText("0" + timerHour);
        } else {
            tvHourCount.setText(String.valueOf(timerHour));
        }
        if (timerMinute < 10) {
            tvMinuteCount.setText("0" + timerMinute + "");
        } else {
            tvMinuteCount.setText(timerMinute + "");
        }
        if (timerSecond < 10) {
            tvSecondCount.setText("0" + timerSecond + "");

        } else {
            tvSecondCount.setText(timerSecond + "");

        }
    }

    @Override
    protected boolean needsReceiver() {
        return true;
    }
    public void startTimer2() {
        // On the first start, it seeds talkingTime from actualTime: "00013000" gives 0*3600 + 1*60
        // + 30 = 90 seconds. It adds pausedSeconds, then schedules a tick every second after a
        // one-second delay. Each tick runs on the Timer thread, increments the count and posts it
        // to handler, which updates the views on the main thread.
        if(!timerStarted&&!TextUtils.isEmpty(actualTime)){
            //通过计算得到秒数
            talkingTime = Integer.parseInt(actualTime.substring(0,2))*60*60+Integer.parseInt(actualTime.substring(2,4))*60+Integer.parseInt(actualTime.substring(4,6));
            TaggedLogger.getInstance(logTag).info("startTimer()----------->talkingTime==="+talkingTime);
        }
        if(pausedSeconds!=0){
            talkingTime = talkingTime +pausedSeconds;
        }
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                timerStarted = true;
                talkingTime++;
                Message msg = Message.obtain();
                msg.what = 840;
                msg.obj = talkingTime;
                handler.sendMessage(msg);
            }
        };
        timer.schedule(timerTask, 1000, 1000);
    }
    @Override
    protected void registerFilters(IntentFilter intentFilter) {
        intentFilter.addAction("approve_timesheet_timestprojActivity");
    }
    public void stopTimer() {
        // Cancels the Timer and drops it. Callers check for null first, since a null timer would
        // throw here.
        timer.cancel();
        timer = null;
    }
    public void setTimerButtons(boolean isRunning) {
        // Only one of the start and stop icons is visible at a time.
        if (isRunning) {
            ivStart.setVisibility(View.GONE);
            ivStop.setVisibility(View.VISIBLE);
        } else {
            ivStart.setVisibility(View.VISIBLE);
            ivStop.setVisibility(View.GONE);
        }
    }

    public void saveTimeAndStop(){
        // Acts only while a Timer exists. It stops the Timer, stamps the current time as the end,
        // and turns elapsedSeconds into actualTime and workHours, so 5400 gives "01300000" and
        // "1.500". The clock then shows as stopped.
        if (timer != null) {
            stopTimer();
            Date d = new Date(System.currentTimeMillis());
            SimpleDateFormat ff = new SimpleDateFormat("yyyyMMdd-HH:mm:ss");
            stopTimeStamp = ff.format(d);
            tvTimerEnd.setText(stopTimeStamp.split("-")[1]);
            //save end time
            etime = parseTimeCode(stopTimeStamp);

            //save actual time
            actualTime = secondsToTimeCode(elapsedSeconds);
            //save work time
            workHours = secondsToHours(elapsedSeconds);
            //reset
            setTimerButtons(false);
            timerRunning = false;
            pausedSeconds = 0;


        }
    }
    public void resetTimer(){
        // Stops any Timer and clears codes, counters and flags. Because timerStarted is false and
        // actualTime is empty, the next start counts from zero.
        if (timer != null) {
            stopTimer();
        }
        btime = "";
        etime = "";
        actualTime = "";
        workHours = "";
        talkingTime = 0;
        pausedSeconds = 0;
        timerStarted = false;
        timerRunning = false;
        setTimerButtons(false);
        tvHourCount.setText("00");
        tvMinuteCount.setText("00");
        tvSecondCount.setText("00");
        tvTimerStart.setText("00:00:00");
        tvTimerEnd.setText("00:00:00");
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Routes results from other screens by request code. For project, phase and WBS, a
        // description that differs from the old one clears the rows beneath it and, unless the
        // stored format is "3", reloads defaults from that level.
        switch (requestCode) {
            case 853:
                if (data == null) {
                    return;
                }
                Bundle date_bundle = data.getExtras();
                // selectedDate keeps the returned server value, and the label shows its display
                // form.
                String date_time = (String) date_bundle.getSerializable("date");
                selectedDate = date_time;
                tvDate.setText(AppUtils.formatDateByIndexOrDefault(this,date_time,dateFormat));
                break;
            case 833:
                if (resultCode == RESULT_OK) {
                    String	project_temp = tvProject.getText().toString();
                    if (data == null) {
                        return;
                    }
                    Bundle project_bundle = data.getExtras();
                    Project project = (Project) project_bundle.getSerializable("project");
                    tvProject.setText(project.getProjdesc());//更新项目
                    proj = project.getProj();
                    fmtproj = project.getFmtproj();
                    if (!project_temp.equals(project.getProjdesc())) {
                        tvPhase.setText("");
                        tvWbs.setText("");
                        tvTask.setText("");
                        phase = "";
                        wbs = "";
                        task = "";
                    }
                    if("3".equals(formatCode)){
                    }else{
                        if(project_temp.equals(project.getProjdesc())){
                        }else{
                            defaultValuesFrom = 0;
                            loadDefaultValues();
                        }
                    }
                }
                break;
            case 834:
                if (resultCode == RESULT_OK) {
                    String	phase_temp = tvPhase.getText().toString();
                    if (data == null) {
                        return;
                    }
                    Bundle phase_bundle = data.getExtras();
                    selectedPhase = (Phase) phase_bundle.getSerializable("phase");
                    try {
                        tvPhase.setText(selectedPhase.getPhasedesc());//更新阶段
                        phase = selectedPhase.getPhase();
                        // The phase's swwbs flag, together with the global wbsSetting, decides the
                        // WBS row. Without a WBS level, the phase code becomes the WBS code.
                        String swwbs= selectedPhase.getSwwbs();
                        if (!phase_temp.equals(selectedPhase.getPhasedesc())) {
                            tvWbs.setText("");
                            tvTask.setText("");
                            wbs = "";
                            task = "";
                        }
                        if("1".equals(swwbs)&&"1".equals(wbsSetting)){//根据阶段来判断WBS是否存在
                            layoutWbs.setVisibility(View.VISIBLE);
                        }else{
                            wbs = phase;
                            layoutWbs.setVisibility(View.GONE);
                        }
                        if("3".equals(formatCode)){
                        }else{
                            if(phase_temp.equals(selectedPhase.getPhasedesc())){
                            }else{
                                defaultValuesFrom = 1;
                                loadDefaultValues();
                            }
                        }

                        // The phase's own pay code replaces the current one, even when it is
                        // empty. The clear icon is shown only when a pay code is set.
                        payCode = selectedPhase.getPaycode();
                        tvPayCode.setText(selectedPhase.getPaycodedesc());
                        if(!TextUtils.isEmpty(payCode)){
                            ivClearPayCode.setVisibility(View.VISIBLE);
                        }

                    } catch (Exception e) {
                    }
                }
                break;
            case 835:
                if (resultCode == RESULT_OK) {
                    if (data == null) {
                        return;
                    }
                    Bundle task_bundle = data.getExtras();
                    Task taskResult = (Task)task_bundle.getSerializable("task");
                    tvTask.setText(taskResult.getTaskdesc());//更新任务
                    task = taskResult.getTask();
                }
                break;
            case 839:
                if (resultCode == RESULT_OK) {
                    String	wbs_temp = tvWbs.getText().toString();
                    if (data == null) {
                        return;
                    }
                    try {
                        Bundle wbs_bundle = data.getExtras();
                        selectedWbs = (Wbs)wbs_bundle.getSerializable("wbs");
                        tvWbs.setText(selectedWbs.getWbsdesc());//更新WBS
                        wbs = selectedWbs.getWbs();

                        if (!wbs_temp.equals(selectedWbs.getWbsdesc())) {
                            tvTask.setText("");
                            task = "";
                        }
                    } catch (Exception e) {
                    }
                    if("3".equals(formatCode)){
                    }else{
                        if(wbs_temp.equals(selectedWbs.getWbsdesc())){
                        }else{
                            defaultValuesFrom = 2;
                            loadDefaultValues();
                        }
                    }
                }
                break;
            case 1907:
                // Chosen approver for a submission: posts /app/ts/submit with reqids and that
                // approver as nextapp.
                if (data == null) {
                    return;
                }
                ApproverInfo approverInfo = data.getExtras().getParcelable("approverInfo");
                LinkedHashMap<String, String> rp = buildApproverParams(approverInfo.getApprover());
                if(baseUrl==null){
                    baseUrl = CookieUtil.getPreferenceValue(this, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey, Context.MODE_MULTI_PROCESS);
                }

                String submit_url = baseUrl + "/app/ts/submit";//请求的url
                apiClient.postSubmit(this, submit_url, rp, handler);

                break;
            case 1911:

                if (data == null) {
                    return;
                }
                ApproverInfo approverInfo1 = data.getExtras().getParcelable("approverInfo");
                this.nextApprover = approverInfo1.getApprover();
                appGroupCode = approverInfo1.getAppgroupcode();

                LinkedHashMap<String, String> rp1 = buildRejectParams(approveMemo);
                if(baseUrl==null){
                    baseUrl = CookieUtil.getPreferenceValue(this, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey, Context.MODE_MULTI_PROCESS);
                }
                String reject_url2 = baseUrl + "/app/tdl/appts";
                apiClient.postApprove(this, reject_url2, rp1, handler);
                break;
            case 273:

                // Optional field results go back to the optional field view, which matches them by
                // request code.
                if (data == null) {
                    return;
                }
                optionalFieldView.onOptionalFieldResult(requestCode,data);
                break;
            case 160:
                // Attachment results are handed to the accessory layout.
                accessoryLayout.restoreFromIntent(data);

                break;
            default:
                // Category and pay code results arrive on their own request codes, and a missing
                // model leaves the row unchanged.
                if(requestCode == categoryRequestCode && resultCode == RESULT_OK){
                    CategoryMainListModel bd = (CategoryMainListModel) data.getExtras().getSerializable("data");
                    if(bd==null){
                        return;
                    }
                    tvCategory.setText(bd.getCatedesc());
                    category = bd.getCategory();
                }else if(requestCode == payCodeRequestCode && resultCode == RESULT_OK){
                    PayCodeModel bd = (PayCodeModel) data.getExtras().getSerializable("data");
                    if(bd==null){
                        return;
                    }
                    tvPayCode.setText(bd.getPaycodedesc());
                    payCode = bd.getPaycode();
                    if(!TextUtils.isEmpty(payCode)){
                        ivClearPayCode.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Pressing start marks the timer as running, records the start time, swaps the
            // buttons and starts the Timer. onResume restarts it whenever timerRunning is true.
            case com.seltenex.R.id.img_start:
                timerRunning = true;
                Date d = new Date(System.currentTimeMillis());
                SimpleDateFormat ff = new SimpleDateFormat("yyyyMMdd-HH:mm:ss");
                String str_time = ff.format(d);
                btime = parseTimeCode(str_time);
                tvTimerStart.setText(str_time.split("-")[1]);
                setTimerButtons(true);
                startTimer2();
                break;
            case com.seltenex.R.id.img_stop:
                saveTimeAndStop();

                break;
            case com.seltenex.R.id.ll_category:
                // The category search opens only after the project, phase and task rows it depends
                // on are filled; otherwise the first missing search opens.
                if(checkRequiredFields()){
                }else{
                    openCategorySearch();
                }

                break;
            case com.seltenex.R.id.iv_clearpaycode:
                ivClearPayCode.setVisibility(View.GONE);
                payCode = "";
                tvPayCode.setText("");

                break;
            case com.seltenex.R.id.ll_paycodedesc:
                // Opens the finder with the timesheet pay code sign and the current code
                // preselected; the result returns with payCodeRequestCode.
                Intent intent_paycode = new Intent(this,PrFinderActivity.class);
                intent_paycode.putExtra("sign", "STR_TIMESHEETPAYCODE");
                intent_paycode.putExtra("select", payCode);
                startActivityForResult(intent_paycode, payCodeRequestCode);
                break;
            case com.seltenex.R.id.timesheet_Layout_project:
                openProjectSearch();
                break;
            case com.seltenex.R.id.timesheet_Layout_Phase:
                // A phase needs a project, so an empty visible project row opens the project
                // search instead.
                if ((useProj.equals("1") && pmFlag.equals("0"))
                        || (useProj.equals("1") && pmFlag.equals("1") && empType.equals("1"))) {
                    if(layoutProject.getVisibility()== View.VISIBLE&&TextUtils.isEmpty(tvProject.getText().toString())){
                        openProjectSearch();
                        return;
                    }
                }else if ((useProj.equals("0") && pmFlag.equals("1")
                        && empType.equals("1"))) {
                    if(layoutProject.getVisibility()== View.VISIBLE&&TextUtils.isEmpty(tvProject.getText().toString())){
                        openProjectSearch();
                        return;
                    }
                }
                openPhaseSearch();
                break;
            case com.seltenex.R.id.timesheet_Layout_Wbs:
                // Opens only when online, filtered by proj and phase with the current wbs marked;
                // the result returns as request 839.
                if(CommonUtil.isNetworkAvailable()){
                    Intent intent_wbs = new Intent(this,WBSSearchActivity.class);
                    intent_wbs.putExtra("UriType", "ts_wbs");
                    intent_wbs.putExtra("proj", proj);
                    intent_wbs.putExtra("phase", phase);
                    intent_wbs.putExtra("wbs_sign", wbs);
                    startActivityForResult(intent_wbs, 839);
                }
                break;
            case com.seltenex.R.id.timesheet_Layout_task:
                // A task needs its project and phase, so the first empty visible parent row opens
                // its search instead.
                if ((useProj.equals("1") && pmFlag.equals("0"))
                        || (useProj.equals("1") && pmFlag.equals("1") && empType.equals("1"))) {
                    if(layoutProject.getVisibility()== View.VISIBLE&&TextUtils.isEmpty(tvProject.getText().toString())){
                        openProjectSearch();
                        return;
                    }
                    if(layoutPhase.getVisibility()== View.VISIBLE&&TextUtils.isEmpty(tvPhase.getText().toString())){
                        openPhaseSearch();
                        return;

                    }
                }
                openTaskSearch();
                break;
            case com.seltenex.R.id.timesheet_Layout_year:
                // Only new records, and only while online, can pick a date; the choices come from
                // loadDates.
                if(CommonUtil.isNetworkAvailable()){
                    if(!isCreateNew){
                        return;
                    }
                    loadDates();
                }
                break;
            case com.seltenex.R.id.timesheet_add_startTime:
                // Opens a 24-hour time dialog at the current btime, which must hold at least four
                // digits here. The choice returns to timeSetListener.
                if(CommonUtil.isNetworkAvailable()){
                    timePickerMode = 1;
                    pickerHour = Integer.parseInt(btime.substring(0, 2));
                    pickerMinute = Integer.parseInt(btime.substring(2, 4));
                    timePickerDialog = new TimePickerDialog(this, timeSetListener, pickerHour,
                            pickerMinute, true);
                    timePickerDialog.show();
                }
                break;
            case com.seltenex.R.id.timesheet_add_tvendTime:
                // Same as the start picker, but for etime, with timePickerMode set to 2.
                if(CommonUtil.isNetworkAvailable()){
                    timePickerMode = 2;
                    pickerHour = Integer.parseInt(etime.substring(0, 2));
                    pickerMinute = Integer.parseInt(etime.substring(2, 4));
                    timePickerDialog = new TimePickerDialog(TimeSheetActivity2.this, timeSetListener,
                            pickerHour, pickerMinute, true);
                    timePickerDialog.show();
                }
                break;

            case com.seltenex.R.id.approveTimeSheet_directDetail_btn_approve:
                // isReject is assigned after the dialog opens; this is enough because it is read
                // only when OK is pressed.
                showApproveDialog();
                isReject = false;

                break;
            case com.seltenex.R.id.approveTimeSheet_directDetail_btn_reject:
                showApproveDialog();
                isReject = true;

                break;

            default:
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only etNotes registers this listener in this class. Gaining focus sets the keyboard
        // manager's pendingShow flag.
        if(hasFocus){
            keyboardHelper.pendingShow = true;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the custom keyboard holds focus, the first back press releases that focus and
        // returns without calling super, so the activity's default back handling is skipped for
        // this press.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (customKeyboard.getFocusView() != null) {

                customKeyboard.releaseFocus();

                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Formats the current time and passes it to parseTimeCode only for its side effect on
     * timerHour, timerMinute and timerSecond; the returned code is not kept.
     */
    public void recordPauseTime() {
        Date d = new Date(System.currentTimeMillis());
        SimpleDateFormat ff = new SimpleDateFormat("yyyyMMdd-HH:mm:ss");
        String str_time = ff.format(d);
        parseTimeCode(str_time);
    }

    // stop the timer while the page is paused
    @Override
    protected void onPause() {
        // Cancelling here keeps talkingTime and timerRunning. onResume therefore continues the
        // count from the last tick, and the time spent paused is not added.
        if (timer != null) {
            Date d = new Date(System.currentTimeMillis());
            SimpleDateFormat ff = new SimpleDateFormat("yyyyMMdd-HH:mm:ss");
            String str_time = ff.format(d);
            stopTimer();
        }

        super.onPause();
    }

    // restart the timer if it was running
    @Override
    protected void onResume() {
        // recordPauseTime refreshes the timer part fields before startTimer2 schedules a new
        // Timer.
        if (timerRunning) {
            recordPauseTime();
            startTimer2();
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * Used by formatElapsed and secondsToTimeCode to split a second count into hours, minutes and
     * seconds.
     */
    private static final int SECONDS_PER_MINUTE = 60;
    private static final int SECONDS_PER_HOUR = 60 * 60;
    /**
     * Last parsed clock parts, written by parseTimeCode and setElapsedDisplay.
     */
    private int timerHour;
    private int timerMinute;
    private int timerSecond;
}
