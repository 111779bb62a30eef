/*
 * Shows one timesheet detail line so it can be created, edited, approved, rejected or deleted,
 * with rows for project, phase, WBS, task, category, pay code, customer, organisation codes,
 * hours, start and end times and an optional clock timer. initViews finds the views and the
 * FieldPermission entries that decide which rows show and how codes are labelled. initData reads
 * the launch map and the preferences, and it reads customPermission and datePerm, which only
 * initViews assigns, so initViews must run first. Replies from RequestSender,
 * ApproveTimesheet_Summary_ParseData and the timer arrive as messages on the shared handler, which
 * fills the form, opens approver selection or closes the screen. In the clock format, the first
 * TimeSheetDetail in detailList mirrors every pick and is saved to a preference cache, and the
 * stored codeTimeStatus records whether the clock is idle, running or stopped.
 */
package com.seltenex.rm2022101.ts;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.seltenex.activity.expense.OptionalfieldsModel;
import com.seltenex.controller.ActivityController;
import com.seltenex.customkeyboard.BaseCustomKeyboard;
import com.seltenex.customkeyboard.CustomKeyboardManager;
import com.seltenex.model.Phase;
import com.seltenex.model.Project;
import com.seltenex.model.Task;
import com.seltenex.model.TimeSheetDetail;
import com.seltenex.model.Wbs;
import com.seltenex.permission.model.FieldPermission;
import com.seltenex.tool.LoadingDialog;
import com.seltenex.tool.PublicAccessoryUtils;
import com.seltenex.tool.optionalfield.view.OptionalFieldView;
import com.seltenex.version.utils.RequestSender;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.cache.lookup.ResourceCache;
import com.seltenex.R;
import com.seltenex.model.ApproverInfo;
import com.seltenex.model.FailureMsgBean;
import com.seltenex.model.Phase_Wbs_TaskValue_Model;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.PermissionUtils;
import com.seltenex.view.SelectApproverActivity;
import android.app.TimePickerDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TimePicker;
import com.seltenex.activity.expense.SpinnerPopType;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.bottombar.TileBar;
import java.util.LinkedHashMap;
import org.json.JSONArray;
import org.json.JSONObject;
import android.text.InputFilter;
import app.wheel.WheelSelectListener;
import com.dorrafen.mylibrary.WheelPicker;
import com.dorrafen.mylibrary.model.PublicBean;
import com.seltenex.activity.expense.OptionalFieldCache;
import com.seltenex.activity.expense.OptionalFieldPrefs;
import com.seltenex.customkeyboard.DecimalDigitsInputFilter;
import com.seltenex.customkeyboard.KeyboardFocusListener;
import com.seltenex.dialog.WheelPickerDialog;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.TaggedLogger;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.Map;
import android.content.IntentFilter;
import com.dorrafen.psa.activity.general.PhaseSearchActivity;
import com.dorrafen.psa.activity.general.TaskSearchActivity;
import com.seltenex.model.ApproveTimesheet_Summary_ParseData;
import com.seltenex.timesheet.activity.CategoryMainListActivity;
import com.seltenex.tool.launcher.ActivityLauncher;
import java.util.HashMap;
import com.seltenex.activity.expense.ExpFinderActivity;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import android.app.Activity;
import com.seltenex.activity.expense.ExpCostcenterListModel;
import com.seltenex.activity.expense.ExpDepartmentListModel;
import com.seltenex.activity.expense.ExpDivisionListModel;
import com.seltenex.activity.expense.ExpJobListModel;
import com.seltenex.activity.expense.ExpRegionListModel;
import com.seltenex.model.CustomerModel;
import com.seltenex.timesheet.model.CategoryMainListModel;
import com.seltenex.timesheet.model.PayCodeModel;
import com.seltenex.timesheet.model.RoleModel;
import android.view.KeyEvent;
import com.dorrafen.psa.activity.general.WBSSearchActivity;
import com.seltenex.pr.activity.PrFinderActivity;
import android.content.Context;
import app.form.keys.FormKeys;
import com.seltenex.tool.DefaultModelStore;
import com.seltenex.tool.EditTextLimiter;
import android.graphics.Color;

public class TimeSheetActivity2_2022101 extends BaseActivity implements View.OnClickListener,
        View.OnFocusChangeListener {
    protected LinearLayout projectLayout;
    /**
     * True only when applyVisibility finds useproj "0", pmflag "1" and emptype "1". The project
     * row is then relabelled as the contract and the phase row as the project, and the phase text
     * follows projectPermission's show mode instead of phasePermission's.
     */
    protected boolean contractMode;
    /**
     * Permission for id "602". Its show value picks how the project text is built: "1" shows the
     * code, "2" the description, and "3" the bracketed code followed by the description. In
     * contract mode the phase text uses the same value.
     */
    protected FieldPermission projectPermission;
    protected TextView resourceLabel;
    protected LinearLayout phaseLayout;
    /**
     * Permission for id "604". Outside contract mode it sets the phase label form, and in
     * setFieldsEnabled its allowed flag unlocks both the phase and WBS rows.
     */
    protected FieldPermission phasePermission;
    protected TextView roleLabel;
    protected LinearLayout taskLayout;
    protected LinearLayout optionalBtnLayout;
    /**
     * Permission for id "605". It sets the task label form, and its allowed flag unlocks the task
     * row.
     */
    protected FieldPermission taskPermission;
    protected TextView itemLabel;
    protected LinearLayout divisionLayout;
    protected TextView optionalLabel;
    protected FieldPermission divisionPerm;
    protected ImageView editArrowImage;
    protected LinearLayout departmentLayout;
    protected TextView optionLabel;
    protected FieldPermission departmentPerm;
    protected String popTitle;
    protected LinearLayout costCenterLayout;
    protected TextView optionalDateText;
    protected FieldPermission costCenterPerm;
    protected String popField;
    protected LinearLayout jobLayout;
    protected FieldPermission jobPerm;
    protected String filterUom;
    protected TextView projectText;
    protected String photoJson;
    /**
     * Permission for id "603". The detail reply and the default-values reply check it for null
     * before reading it. The category pick and the cache refill read it directly.
     */
    protected FieldPermission categoryPermission;
    protected boolean needPop;
    protected TextView phaseText;
    protected boolean showAddFlag;
    /**
     * Permission for id "608". It sets the pay code label form, and in setFieldsEnabled its
     * allowed flag also unlocks the date row.
     */
    protected FieldPermission paycodePermission;
    protected boolean needSpecialPop;
    protected LinearLayout categoryLayout;
    private Dialog dialog;
    private String endDateTime;
    /**
     * Permission for id "606". Mode "3" brackets the role code unless the description already
     * contains "[".
     */
    protected FieldPermission rolePerm;
    protected boolean submitResult;
    private ImageView clockInIcon;
    private String location;
    /**
     * Found by scanning permissionList for id "618" instead of through applyFieldPermission, so no
     * view is bound to it. It stays null when that id is absent, and setFieldsEnabled reads its
     * allowed flag to unlock projectLayout.
     */
    protected FieldPermission contractPermission;
    private ImageView stopIcon;
    private String empId;
    protected FieldPermission clockStartPerm;
    private ImageView suspendIcon;
    private String approverCode;
    protected FieldPermission clockStopPerm;
    private ImageView startIcon;
    private String reqId;
    protected FieldPermission notesPerm;
    private TextView clockStartText;
    private String docId;
    /**
     * Permission for id "607". Its allowed flag decides whether the billable code row can be
     * tapped when fields are enabled.
     */
    protected FieldPermission billablePerm;
    private TextView clockEndText;
    private String approveStatus;
    private BaseCustomKeyboard keyboard;
    protected ImageView projectArrowImage;
    private TextView hourCountText;
    private CustomKeyboardManager keyboardHelper;
    protected ImageView phaseArrowImage;
    private TextView secondCountText;
    private boolean keyboardShown;
    protected ImageView taskArrowImage;
    /**
     * Created at the start of initData, before any request in that method. It is used for detail
     * loads, date lists, saves, submits, approvals, rejections and deletes, and every call passes
     * handler to receive the reply.
     */
    protected RequestSender httpRequester;
    // set when the line's save is posted, so an approver reply (802) of a save drops the caches
    private boolean savePosted;
    private TextView dateText;
    private SharedPreferences configPrefs;
    private String docEmp;
    protected TextView categoryLabel;
    private TextView actionLabel;
    /**
     * Set in initData from CommonUtils.formatTime(0L, "4") and compared with dateDisplay. The
     * result decides whether the clock timer row shows and whether real clock-in and clock-out
     * times are sent on save.
     */
    private String todayDate;
    /**
     * Employee type from the global preferences key emptype, or from the launch map when the
     * screen is opened from the to-do list. Together with pmflag and useproj it selects the field
     * layout and the required-field checks.
     */
    private String empType;
    protected TextView payCodeLabel;
    /**
     * Non-null from startTimer until stopTimer. The start button only creates a timer when none
     * exists, and recordClockOut does nothing while it is null, so the done action can call
     * recordClockOut in any state.
     */
    private Timer timer;
    protected TextView projectLabel;
    private TimerTask refreshTask;
    private LinearLayout clockWageTimerLayout;
    protected LinearLayout billableLayout;
    protected LinearLayout relatedLayout;
    private LinearLayout hoursLayout;
    protected LinearLayout dateLayout;
    protected LinearLayout startTimeLayout;
    private Button leftButton;
    private TextView customText;
    protected LinearLayout regionLayout;
    protected LinearLayout clockLayout;
    private Button rightButton;
    private EditText customEdit;
    protected LinearLayout payRateLayout;
    /**
     * Clock start in milliseconds, read back from preferences in initViews when codeTimeStatus is
     * not "0". For a running clock it is copied into startTimeMillis2 before the timer resumes.
     */
    long startTimeMillis;
    protected ImageView overtimeSwitch;
    private EditText reasonEdit;
    private String customCode;
    protected LinearLayout unitLayout;
    private String customDesc;
    private String arRelated;
    private String approveReason;
    private boolean fromToDoList;
    /**
     * Clock-in time from the detail or from the clock info reply. The clock-format display cuts it
     * into HH:mm:ss with substring(0, 6), while the non-clock display reads only the first four
     * characters as HH:mm.
     */
    private String clockIn;
    /**
     * Code of the chosen project. It is cleared when the customer changes or projectWatcher fires,
     * and it is sent as proj when saving, when requesting default values and when checking
     * billable data.
     */
    protected String projectCode;
    private String approverName;
    private String clockOut;
    protected String phaseCode;
    private boolean clockRunning;
    protected String taskCode;
    protected OptionalFieldView optionalFieldView;
    protected String categoryCode;
    protected String payCodeCode;
    private long clockStartMillis;
    protected TextView divisionText;
    /**
     * Cached copy of the line, loaded from tsCatcheNameKey. initViews ensures it holds at least
     * one entry. In clock mode each pick is written into entry 0 and saved back, so the values are
     * there the next time the screen loads the cache.
     */
    private List<TimeSheetDetail> detailList;
    protected TextView departmentText;
    private NavBarLayout navBar;
    /**
     * Optional fields cached under tsOpfCatcheNameKey. initOptionalFields refreshes it while the
     * clock is idle and shows it in place of fresh values once the clock has started.
     */
    private List<OptionalfieldsModel> cachedOptionalFields;
    protected TextView costCenterText;
    protected TextView dateLabel;
    private String timeSheetDate;
    private ImageView clearImage;
    protected TextView jobText;
    protected TextView weekdayText;
    private String timeSheetPeriodFrom;
    protected TextView attachmentLabel;
    protected TextView categoryText;
    protected TextView workTimeText;
    private String dateformat;
    protected TextView regionText;
    protected TextView startTimeText;
    protected TextView payRateText;
    protected TextView endTimeText;
    protected LinearLayout overtimeLayout;
    protected TextView unitText;
    protected TextView breakTimeText;
    protected EditText amountEdit;
    protected TextView amountLabel;
    protected TextView billableCodeText;
    protected String roleCode;
    protected TextView uomText;
    protected TextView statusText;
    /**
     * Date taken from the launch extra requestDate. loadAvailableDates sends it unconverted, and
     * only when dateStr is empty.
     */
    private String requestDate;
    protected String roleDesc;
    protected FieldPermission workTimePerm;
    protected LinearLayout optLayout;
    protected TextView payCodeText;
    protected FieldPermission startTimePerm;
    protected LinearLayout optionalBodyLayout;
    protected TextView wbsText;
    protected View dividerView;
    protected FieldPermission endTimePerm;
    protected LinearLayout regionBodyLayout;
    protected TextView taskText;
    protected TileBar buttonHelper;
    protected FieldPermission breakPerm;
    protected LinearLayout payRateBodyLayout;
    protected TextView customerText;
    protected LinearLayout attachmentLayout;
    protected FieldPermission payRatePerm;
    protected LinearLayout amountBodyLayout;
    protected TextView contractText;
    protected PublicAccessoryUtils accessoryUtils;
    protected FieldPermission amountPerm;
    protected EditText commentEdit;
    protected EditText workTimeEdit;
    protected FieldPermission regionPerm;
    protected LinearLayout commentLayout;
    protected EditText notesEdit;
    protected FieldPermission unitPerm;
    protected LinearLayout wbsLayout;
    private String logTag = "TimeSheetActivity2_2022101";
    protected String timesheetId = null;
    protected String dateValue = "";
    /**
     * Hours as a decimal string such as "8.000". It is built by formatHoursBetween or
     * formatMillisAsHours, or taken from the detail or the clock info.
     */
    private String workTime = "";
    /**
     * Elapsed clock time as HHmmss followed by "00", for example "01300500". recordClockOut builds
     * it and fillHourFields splits it into counters.
     */
    protected String actualTime = "";
    protected String photoName = "";
    /**
     * Preference read for new lines. The value "3" makes project, phase and WBS picks reload
     * billable data; any other value makes them request default phase, WBS and task.
     */
    protected String defPhaseWbsTask = "";
    private String startTime = "";
    private String endTime = "";
    private String pendingDate = null;
    /**
     * Photo status sent as photostatus. buildSaveParams refreshes it from accessoryUtils and falls
     * back to "0" when that is empty.
     */
    private String photoType = "0";
    private String payCode = "";
    private String pendingTime = null;
    private String wbsCode = null;
    private String phaseNum = null;
    private String projectTargetNumber = null;
    private Project selectedProject = null;
    private Phase selectedPhase = null;
    private Wbs selectedWbs = null;
    private Task selectedTask = null;
    private String formType = "";
    /**
     * Start time as eight digits: hours and minutes followed by "0000", as timeSetListener builds
     * it, so 09:05 is "09050000". Readers take substring(0, 2) as hours and substring(2, 4) as
     * minutes.
     */
    private String beginTime = "00000000";
    private String finishTime = "00000000";
    /**
     * Lunch break bounds in the same digit layout as beginTime. They are read from the time
     * preferences for formats "2" and "3" or from clock info. When either is empty, no break is
     * left out of a picked time range.
     */
    private String breakStart = "";
    private String breakEnd = "";
    private ActivityController controller = null;
    /**
     * Detail shown last: either the server reply received by the handler, or entry 0 of detailList
     * when a clock has started.
     */
    private TimeSheetDetail currentDetail = null;
    /**
     * Overwritten in initData from the isCreateNew extra, where "0" means an existing line. New
     * lines take defaults from preferences and may change their date; existing lines load their
     * detail from the server.
     */
    private boolean isCreateNew = true;
    private String lastValue = "";
    private String loadedPhotoId = "";
    private String comeFrom = "";
    private boolean firstLoad = true;
    /**
     * Hour and minute last seeded into, or chosen in, the time picker dialog.
     */
    int pickedHour = 0;
    int pickedMinute = 0;
    /**
     * Which time the picker edits: 1 for the start, 2 for the end. onClick sets it before showing
     * the dialog, and timeSetListener reads it when a time is set.
     */
    private int pickTarget = 1;
    /**
     * WBS switch from the detail or cache. The value "1" shows the WBS row; the cache refill also
     * requires swWbsSetting to be "1".
     */
    private String swWbsFlag = "";
    /**
     * Long-comment switch from the time preferences. The value "0" binds a 255-character limit to
     * the notes field in initViews.
     */
    private String notesLimitFlag = "";
    /**
     * The constructor sets this to true, and constructor code runs after field initializers. The
     * reject and approve buttons set it again, before OK in the memo dialog reads it.
     */
    private boolean rejectMode = false;
    private LoadingDialog loadingDialog = null;
    /**
     * Controls whether a default-values reply is written back into the cached detail. It is set
     * false for a new line with an idle clock and true when a project, phase or WBS pick requests
     * defaults.
     */
    private boolean detailEditable = true;
    private String savedNote = "";
    private String actualTimeOld = "";
    private boolean hasChanged = false;
    /**
     * Optional field definitions and values. The detail reply, the cache or the server list
     * replace it, and buildSaveParams serialises it through optionalFieldView when there are
     * entries.
     */
    protected List<OptionalfieldsModel> optionalFields = new ArrayList<>();
    /**
     * Which pick requested default values: 0 after a project, 1 after a phase, 2 after a WBS. The
     * reply handler applies fewer fields as the number grows, so a deeper pick keeps the levels
     * above it.
     */
    protected int mode = 0;
    /**
     * The done action sets canSubmit to true on every press and then requires both flags to be
     * true before posting the save.
     */
    protected boolean canSave = true;
    protected int decimalPlaces = 3;
    private String decimalHr = "";
    /**
     * Decimal separator from the config preferences. When it is ",", commas in the work time are
     * turned into dots before parsing or sending.
     */
    protected String decimalSeparator = "";
    protected String payRate = "";
    protected String amount = "";
    protected int selectedIndex = 0;
    protected boolean canSubmit = true;
    /**
     * Function-decimal preference. Any value other than empty or "0" sets decimalEnabled.
     */
    protected String savedText = "";
    protected String submitPop = "";
    private String pendingTaskCode = "";
    protected int defaultRequestCode = 100;
    private String jobPeriod = "";
    /**
     * Shares the value 101 with requestCode and paycodeRequestCode. onActivityResult recognises a
     * pay code result by its PayCodeModel extra and checks that branch first, so other results
     * with 101 fall through to the billable branch.
     */
    private int billableRequestCode = 101;
    /**
     * Shares the value 102 with customerRequestCode. The customer branch is tested first and also
     * needs a CustomerModel extra, so other results with 102 reach the cost center branch.
     */
    private int costCenterRequestCode = 102;
    private int editMode = 0;
    private String clockInfoPath = "/app/ts/findclockinfo";
    private boolean clockLoaded = false;
    /**
     * Compared with "2" in buildSaveParams. When it matches, the displayed clock-in and clock-out
     * times are sent and the clock rows are made visible.
     */
    private String clockStatus = "0";
    /**
     * Clock mode switch. initData sets it true only for tmformat "3"; otherwise it is false and
     * the stored codeTimeStatus is reset to "0". In clock mode, entry 0 of detailList mirrors the
     * form.
     */
    private boolean clockEnabled = true;
    private boolean allowEdit = true;
    /**
     * FieldPermission entries loaded in initViews from the approve or the office detail form key,
     * depending on whether the screen came from the to-do list.
     */
    protected ArrayList<FieldPermission> permissionList = new ArrayList<>();
    protected boolean projectEnabled = true;
    protected boolean phaseEnabled = true;
    protected boolean taskEnabled = true;
    // Request codes for the selection screens
    public int projectRequestCode = 2041;
    public int phaseRequestCode = 2051;
    public int taskRequestCode = 2061;
    public int categoryRequestCode = 2071;
    public int payCodeRequestCode = 2081;
    public int regionRequestCode = 2082;
    public int payRateRequestCode = 2083;
    /**
     * Two slots handed to postWithFiles. When a photo exists, buildSaveParams puts it in slot 1
     * under the name "photo".
     */
    Pair<String, File>[] attachments = new Pair[2];

    protected LinearLayout roleLayout;
    protected TextView clockText;
    protected TextView timeRowLabel;
    private TextView hoursText;
    protected EditText notes1Edit;
    protected EditText roleEdit;
    private ImageView clearPayCodeIcon;
    protected FieldPermission customPermission;
    protected boolean billableFlagEnabled;
    private boolean detailLoading;
    /**
     * Billable code whose meaning depends on billableFlagEnabled: the codes are "1", "2" and "3"
     * when the flag is on, and "0", "1" and "3" when it is off.
     */
    protected String billableCode;
    /**
     * Organisation codes sent on save. Each one is sent as "" when null.
     */
    protected String divisionCode, regionCode, departmentCode, costCenterCode, jobCode;
    /**
     * Time unit preference: "0" labels the amount as hours and "1" as days. A null value becomes
     * "".
     */
    protected String timeUom;
    private String startTimeDisplay;
    /**
     * Starts from the overtime preference and is replaced by the value in the detail. The value
     * "1" shows the overtime switch row.
     */
    private String overtimeType;
    private String clockId;

    /**
     * Clock start in milliseconds, used for every timer tick and for clock-out. It is set when the
     * start button creates a new timer, or restored from startTimeMillis.
     */
    private long startTimeMillis2;
    /**
     * Formatted project code from the project pick or the detail. It is sent as fmtproj and
     * cleared together with the project.
     */
    protected String formattedProject = "";
    private String photoStatus = "0";
    /**
     * End time in the same eight-digit layout as beginTime.
     */
    private String endTime2 = "00000000";
    /**
     * Line status from the launch map. "0" and "4" make the form editable; "1" and "2" make it
     * read-only.
     */
    private String actionStatus = "";
    protected String selectedCode = "";
    protected String selectedDesc = "";
    protected String photoPath = "";
    private String photoOrgPath = "";
    /**
     * Pay code sent on save. The clear icon is shown after a pick or load with a non-empty code
     * and hidden when the code is cleared.
     */
    private String paycode = "";
    /**
     * Result code for the pay code finder. The parameter of the same name in onActivityResult
     * hides this field, so that method reaches it as this.requestCode.
     */
    private int requestCode = 101;
    /**
     * Overtime request as "0" or "1". The overtime switch flips it, and it is sent as overtimeopt.
     */
    private String overtimeFlag = "0";
    /**
     * Clock state read from preferences in initViews: "0" is idle (also written for non-clock
     * formats), "1" is written by the start button, and "2" by recordClockOut. An empty stored
     * value becomes "0".
     */
    private String codeTimeStatus = "0";

    /**
     * Receives replies posted by RequestSender, ApproveTimesheet_Summary_ParseData and the timer
     * task. Each case therefore runs on the handler's thread rather than the timer thread. The
     * type of msg.obj depends on msg.what.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Drops the cached clock data, tells the document, list and calendar screens to
                // refresh through local broadcasts, and closes the screen.
                case 807:
                    String message = (String) msg.obj;
                    clearLineCache();
                    sendLocalBroadcast("addNew_record_updata_docInfo", 0, null);
                    sendLocalBroadcast("docList_update_datas_refresh", 0, null);
                    sendLocalBroadcast("cal_update_datas", 0, null);
                    finish();
                    break;

                // Broadcasts the approve action, the same action registerFilters adds for this
                // screen, and then closes. Case 1894 does the same.
                case 1891:
                    Intent intent2 = new Intent();
                    intent2.setAction("approve_timesheet_timestprojActivity");
                    LocalBroadcastManager.getInstance(TimeSheetActivity2_2022101.this).sendBroadcast(intent2);
                    finish();
                    break;

                // The list in msg.obj goes to SelectApproverActivity under result code 1911, after
                // the memo dialog closes. That result stores the chosen approver and group and
                // posts the approval again.
                case 1896:
                    dismissDialog();
                    List approvers = (List) msg.obj;
                    Intent intent3 = new Intent(TimeSheetActivity2_2022101.this, SelectApproverActivity.class);
                    Bundle availableBundle = new Bundle();
                    availableBundle.putParcelableArrayList("data", (ArrayList) approvers);
                    intent3.putExtras(availableBundle);
                    intent3.putExtra("NNUM", 1);
                    startActivityForResult(intent3, 1911);
                    break;

                // Broadcasts TIMESHHET_DELETE under exactly that spelling, so receivers must match
                // it, and then closes the screen.
                case 803:
                    sendLocalBroadcast("TIMESHHET_DELETE", 0, null);
                    finish();
                    break;

                // Shows the failure description. The reqid carried by the failure replaces reqId,
                // so later submit, approve, reject and delete calls use it.
                case 805:
                    FailureMsgBean failureMsg = (FailureMsgBean) msg.obj;
                    String message2 = failureMsg.getDesc();

                    CommonUtil.getInstance().showMessageDialog(TimeSheetActivity2_2022101.this, R.string.error, message2, R.string.ok, null, false);
                    reqId = failureMsg.getReqid();
                    break;

                // Returns the rows to the editable layout for the current time format.
                case 785:
                    resetViewState();
                    break;
                // Refreshes the calendar, passes reqId in a bundle to the document-info and
                // document-list broadcasts, and closes the screen.
                case 777:
                    sendLocalBroadcast("cal_update_datas", 0, null);
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("reqid", reqId);
                    sendLocalBroadcast("update_tsDocInfoActivity", 0, bundle2);
                    sendLocalBroadcast("docList_update_datas_refresh", 0, bundle2);
                    finish();
                    break;
                // The list holds PublicBean dates for the wheel picker, which reformats each key
                // and value before showing them.
                case 848:
                    List list = (List) msg.obj;
                    showOptionPicker(list);
                    firstLoad = false;
                    break;
                // Timer tick: recomputes the elapsed time from startTimeMillis2 to now. msg.obj is
                // not read.
                case 840:
                    showTimeDifference(0L, startTimeMillis2, "0");
                    break;
                case 837:
                    detailLoading = false;
                    currentDetail = (TimeSheetDetail) msg.obj;

                    customDesc = currentDetail.getCustomdesc();
                    // Show modes: "1" shows the code, "2" the description, "3" the code in
                    // brackets before the description. Any other mode leaves the text as it was.
                    // customPermission and categoryPermission are null-checked, but the other
                    // permissions are used directly and must be set before this message arrives.
                    if (customPermission != null) {
                        if (TextUtils.equals("1", customPermission.getShow())){

                            customEdit.setText(currentDetail.getCustom());
                            customText.setText(currentDetail.getCustom());
                        } else if (TextUtils.equals("2", customPermission.getShow())) {

                            customEdit.setText(customDesc);
                            customText.setText(customDesc);
                        } else if(TextUtils.equals("3", customPermission.getShow())){

                            customEdit.setText("[" + currentDetail.getCustom() + "]" + customDesc);
                            customText.setText("[" + currentDetail.getCustom() + "]" + customDesc);
                        }
                    }
                    if (TextUtils.equals("1", projectPermission.getShow())){

                        projectText.setText(currentDetail.getProj());
                    }else if (TextUtils.equals("2", projectPermission.getShow())){

                        projectText.setText(currentDetail.getProjdesc());
                    }else if(TextUtils.equals("3", projectPermission.getShow())){

                        projectText.setText("[" + currentDetail.getProj() + "] " + currentDetail.getProjdesc());
                    }

                    if (contractMode) {
                        if (TextUtils.equals("1", projectPermission.getShow())){

                            phaseText.setText(currentDetail.getPhase());
                        } else if (TextUtils.equals("2", projectPermission.getShow())){

                            phaseText.setText(currentDetail.getPhasedesc());
                        } else if(TextUtils.equals("3", projectPermission.getShow())){

                            phaseText.setText("[" + currentDetail.getPhase() + "] " + currentDetail.getPhasedesc());
                        }
                    } else {
                        if (TextUtils.equals("1", phasePermission.getShow())){

                            phaseText.setText(currentDetail.getPhase());
                        } else if (TextUtils.equals("2", phasePermission.getShow())){

                            phaseText.setText(currentDetail.getPhasedesc());
                        } else  if(TextUtils.equals("3", phasePermission.getShow())){

                            phaseText.setText("[" + currentDetail.getPhase() + "] " + currentDetail.getPhasedesc());
                        } else {
                            phaseLayout.setVisibility(View.GONE);
                        }
                    }
                    wbsText.setText(currentDetail.getWbsdesc());
                    if (TextUtils.equals("1", taskPermission.getShow())){

                        taskText.setText(currentDetail.getTask());
                    }else if (TextUtils.equals("2", taskPermission.getShow())){

                        taskText.setText(currentDetail.getTaskdesc());
                    }else if(TextUtils.equals("3", taskPermission.getShow())) {

                        taskText.setText("[" + currentDetail.getTask() + "] " + currentDetail.getTaskdesc());
                    }

                    if (categoryPermission != null) {
                        if (TextUtils.equals("1", categoryPermission.getShow())) {

                            categoryText.setText(currentDetail.getCategory());
                        } else if (TextUtils.equals("2", categoryPermission.getShow())) {

                            categoryText.setText(currentDetail.getCatedesc());
                        } else if(TextUtils.equals("3", categoryPermission.getShow())){

                            categoryText.setText("[" + currentDetail.getCategory() + "]" + currentDetail.getCatedesc());
                        }
                    }
                    if (TextUtils.equals("1", paycodePermission.getShow())) {

                        payCodeText.setText(currentDetail.getPaycode());
                    } else if (TextUtils.equals("2", paycodePermission.getShow())) {

                        payCodeText.setText(currentDetail.getPaycodedesc());
                    } else if(TextUtils.equals("3", paycodePermission.getShow())) {

                        payCodeText.setText("[" + currentDetail.getPaycode() + "]" + currentDetail.getPaycodedesc());
                    }
                    // The work time is formatted with three places. When the field has focus on an
                    // editable line (not from the to-do list, or status "0" or "4"), the cut form
                    // from cutNumberString is used instead, the same form formatAmountField puts
                    // in the field on focus.
                    String formatted2 = CommonUtils.formatNumber(TimeSheetActivity2_2022101.this,Double.parseDouble(currentDetail.getWorktime()), 3, true);
                    if ((workTimeEdit.hasFocus()&& !fromToDoList) || (workTimeEdit.hasFocus() && actionStatus.equals("0")) || (workTimeEdit.hasFocus() && actionStatus.equals("4"))) {
                        workTimeEdit.setText(CommonUtils.cutNumberString(TimeSheetActivity2_2022101.this, formatted2, true));
                    } else {
                        workTimeEdit.setText(formatted2);
                    }

                    notesEdit.setText(currentDetail.getNotes());

                    // Codes are stored apart from the display text because the text may hold a
                    // description or a bracketed form, while buildSaveParams sends these fields.
                    projectCode = currentDetail.getProj();
                    formattedProject = currentDetail.getFmtproj();
                    phaseCode = currentDetail.getPhase();
                    wbsCode = currentDetail.getWbs();
                    taskCode = currentDetail.getTask();
                    loadedPhotoId = currentDetail.getPhotoid();
                    beginTime = currentDetail.getBtime();
                    endTime2 = currentDetail.getEtime();
                    workTime = currentDetail.getWorktime();
                    actualTime = currentDetail.getActualtime();
                    photoName = currentDetail.getPhotoname();
                    categoryCode = currentDetail.getCategory();
                    paycode = currentDetail.getPaycode();
                    customCode = currentDetail.getCustom();
                    divisionCode = currentDetail.getDivisioncode();
                    departmentCode = currentDetail.getDepartmentcode();
                    costCenterCode = currentDetail.getCostcentercode();
                    jobCode = currentDetail.getJobcode();
                    regionCode = currentDetail.getRegioncode();
                    roleCode = currentDetail.getRolecode();
                    roleDesc = currentDetail.getRoledesc();
                    // In mode "3", a role description that already contains "[" is shown
                    // unchanged, so a description like "[R1] Lead" is not wrapped a second time.
                    if (TextUtils.equals("1", rolePerm.getShow())) {
                        roleEdit.setText(roleCode);
                    } else if (TextUtils.equals("2", rolePerm.getShow())) {
                        roleEdit.setText(currentDetail.getRoledesc());
                    } else if (TextUtils.equals("3", rolePerm.getShow())) {
                        if (!currentDetail.getRoledesc().contains("[")) {
                            roleEdit.setText("[" + roleCode + "] " + currentDetail.getRoledesc());
                        } else {
                            roleEdit.setText(currentDetail.getRoledesc());
                        }
                    }
                    billableCode = currentDetail.getBillablecode();
                    // The billable codes are numbered differently depending on billableFlagEnabled
                    if (billableFlagEnabled) {
                        // Example: code "1" shows NonBillable with the flag on but Billable with
                        // it off. "3" is NoCharge either way, and an unknown code leaves the text
                        // as it was.
                        if (TextUtils.equals("1", billableCode)) {
                            billableCodeText.setText(ResourceCache.getInstance(TimeSheetActivity2_2022101.this).getString2(R.string.EXP_NonBillable));
                        } else if (TextUtils.equals("2", billableCode)) {
                            billableCodeText.setText(ResourceCache.getInstance(TimeSheetActivity2_2022101.this).getString2(R.string.EXP_Billable));
                        } else if (TextUtils.equals("3", billableCode)) {
                            billableCodeText.setText(ResourceCache.getInstance(TimeSheetActivity2_2022101.this).getString2(R.string.EXP_NoCharge));
                        }
                    } else {
                        if (TextUtils.equals("0", billableCode)) {
                            billableCodeText.setText(ResourceCache.getInstance(TimeSheetActivity2_2022101.this).getString2(R.string.EXP_NonBillable));
                        } else if (TextUtils.equals("1", billableCode)) {
                            billableCodeText.setText(ResourceCache.getInstance(TimeSheetActivity2_2022101.this).getString2(R.string.EXP_Billable));
                        } else if (TextUtils.equals("3", billableCode)) {
                            billableCodeText.setText(ResourceCache.getInstance(TimeSheetActivity2_2022101.this).getString2(R.string.EXP_NoCharge));
                        }
                    }
                    // editbillable "0" locks the billable row. Otherwise the row is unlocked only
                    // for status "0" or "4"; any other status leaves its enabled state unchanged.
                    if (TextUtils.equals("0", currentDetail.getEditbillable())) {
                        billableCodeText.setEnabled(false);
                    } else {
                        if (TextUtils.equals("0", actionStatus) || TextUtils.equals("4", actionStatus)) {
                            billableCodeText.setEnabled(true);
                        }
                    }

                    if (TextUtils.equals("1", costCenterPerm.getShow())) {
                        departmentText.setText(departmentCode);
                    } else if (TextUtils.equals("2", costCenterPerm.getShow())) {
                        departmentText.setText(currentDetail.getDepartmentdesc());
                    } else if(TextUtils.equals("3", costCenterPerm.getShow())) {
                        // Mode "3" wraps the code in brackets only when a code exists and the
                        // description has no "[" yet, for example "[D1] Sales". Division, region,
                        // cost center and job below follow the same rule.
                        if (!TextUtils.isEmpty(departmentCode) && !currentDetail.getDepartmentdesc().contains("[")) {
                            departmentText.setText("[" + departmentCode + "] " + currentDetail.getDepartmentdesc());
                        } else {
                            departmentText.setText(currentDetail.getDepartmentdesc());
                        }
                    }
                    if (TextUtils.equals("1", divisionPerm.getShow())) {
                        divisionText.setText(divisionCode);
                    } else if (TextUtils.equals("2", divisionPerm.getShow())) {
                        divisionText.setText(currentDetail.getDivisiondesc());
                    } else if(TextUtils.equals("3", divisionPerm.getShow())) {
                        if (!TextUtils.isEmpty(divisionCode) && !currentDetail.getDivisiondesc().contains("[")) {
                            divisionText.setText("[" + divisionCode + "] " + currentDetail.getDivisiondesc());
                        } else {
                            divisionText.setText(currentDetail.getDivisiondesc());
                        }
                    }
                    if (TextUtils.equals("1", regionPerm.getShow())) {
                        regionText.setText(regionCode);
                    } else if (TextUtils.equals("2", regionPerm.getShow())) {
                        regionText.setText(currentDetail.getRegiondesc());
                    } else if(TextUtils.equals("3", regionPerm.getShow())) {
                        if (!TextUtils.isEmpty(regionCode) && !currentDetail.getRegiondesc().contains("[")) {
                            regionText.setText("[" + currentDetail.getRegioncode() + "] " + currentDetail.getRegiondesc());
                        } else {
                            regionText.setText(currentDetail.getRegiondesc());
                        }
                    }
                    if (TextUtils.equals("1", costCenterPerm.getShow())) {
                        costCenterText.setText(costCenterCode);
                    } else if (TextUtils.equals("2", costCenterPerm.getShow())) {
                        costCenterText.setText(currentDetail.getCostcenterdesc());
                    } else if(TextUtils.equals("3", costCenterPerm.getShow())) {
                        if (!TextUtils.isEmpty(costCenterCode) && !currentDetail.getCostcenterdesc().contains("[")) {
                            costCenterText.setText("[" + costCenterCode + "] " + currentDetail.getCostcenterdesc());
                        } else {
                            costCenterText.setText(currentDetail.getCostcenterdesc());
                        }
                    }
                    if (TextUtils.equals("1", jobPerm.getShow())) {
                        jobText.setText(jobCode);
                    } else if (TextUtils.equals("2", jobPerm.getShow())) {
                        jobText.setText(currentDetail.getJobdesc());
                    } else if(TextUtils.equals("3", jobPerm.getShow())) {
                        if (!TextUtils.isEmpty(jobCode) && !currentDetail.getJobdesc().contains("[")) {
                            jobText.setText("[" + jobCode + "] " + currentDetail.getJobdesc());
                        } else {
                            jobText.setText(currentDetail.getJobdesc());
                        }
                    }
                    // The stored times must have at least four characters; "09050000" shows as
                    // "09:05". endTime holds the HH:mm text, while endTime2 keeps the digits.
                    startTimeDisplay = beginTime.substring(0, 2) + ":" + beginTime.substring(2, 4);
                    endTime = endTime2.substring(0, 2) + ":" + endTime2.substring(2, 4);
                    startTimeText.setText(startTimeDisplay);
                    endTimeText.setText(endTime);
                    overtimeFlag = currentDetail.getOvertimeopt();
                    notes1Edit.setText(currentDetail.getNotes1());
                    if (TextUtils.equals("1", overtimeFlag)) {
                        overtimeSwitch.setBackgroundResource(R.drawable.switchbutton_on);
                    } else {
                        overtimeSwitch.setBackgroundResource(R.drawable.switchbutton_off);
                    }

                    // In clock mode the branch below overwrites these two views again with the
                    // clock-in and clock-out values.
                    if (!TextUtils.isEmpty(beginTime)) {
                        clockStartText.setText(formatTimeString(beginTime));
                        clockStartText.setVisibility(View.VISIBLE);
                    }

                    if (!TextUtils.isEmpty(endTime2)) {
                        clockEndText.setText(formatTimeString(endTime2));
                        clockEndText.setVisibility(View.VISIBLE);
                    }

                    // actualTime must parse as a whole number. Zero or less leaves the hour,
                    // minute and second counters as they were.
                    fillHourFields(actualTime);
                    swWbsFlag = currentDetail.getSwwbs();
                    if (swWbsFlag.equals("1")) {
                        wbsLayout.setVisibility(View.VISIBLE);
                    } else {
                        wbsLayout.setVisibility(View.GONE);
                    }
                    // The optional fields from the detail replace the list, and are shown only
                    // when permission "616" has show "1".
                    optionalFields = currentDetail.getList();
                    photoPath = currentDetail.getPhotopath();
                    showOptionalFields();

                    photoOrgPath = currentDetail.getPhotoorgpath();
                    // Lines from the to-do list, or with a status other than "0" or "4", show the
                    // attachment read-only. Editable lines also set the pay code clear icon by
                    // whether a code exists.
                    if (fromToDoList || (!actionStatus.equals("0") && !actionStatus.equals("4"))) {
                        accessoryUtils.showAccessory(photoName, photoOrgPath, photoStatus, false);
                    } else {
                        if (TextUtils.isEmpty(paycode)) {
                            clearPayCodeIcon.setVisibility(View.GONE);
                        } else {
                            clearPayCodeIcon.setVisibility(View.VISIBLE);
                        }
                        accessoryUtils.showAccessory(photoName, photoOrgPath, photoStatus, true);
                    }

                    // Clock mode: a missing clock-in or clock-out defaults to "0". The timer row
                    // is hidden when both values are zero in either form or either one is empty;
                    // otherwise only the suspend icon shows.
                    if(clockEnabled) {
                        clockId = currentDetail.getClockid() == null ? "" : currentDetail.getClockid();
                        clockIn = currentDetail.getClockin() == null ? "0" : currentDetail.getClockin();
                        clockOut = currentDetail.getClockout() == null ? "0" : currentDetail.getClockout();

                        clockStartText.setText(clockIn.substring(0,2)+":"+clockIn.substring(2,4)+":"+clockIn.substring(4,6));
                        clockEndText.setText(clockOut.substring(0,2)+":"+clockOut.substring(2,4)+":"+clockOut.substring(4,6));

                        if (TextUtils.equals("0", clockIn) && TextUtils.equals("0", clockOut) || TextUtils.equals("00000000", clockIn) && TextUtils.equals("00000000", clockOut) ||
                                TextUtils.isEmpty(clockIn) || TextUtils.isEmpty(clockOut)) {
                            clockWageTimerLayout.setVisibility(View.GONE);
                        } else {
                            clockWageTimerLayout.setVisibility(View.VISIBLE);
                            stopIcon.setVisibility(View.GONE);
                            startIcon.setVisibility(View.GONE);
                            suspendIcon.setVisibility(View.VISIBLE);
                        }
                        clockLayout.setVisibility(View.VISIBLE);
                        startTimeLayout.setVisibility(View.VISIBLE);
                    } else {
                        clockId = currentDetail.getClockid() == null ? "" : currentDetail.getClockid();
                        clockIn = currentDetail.getClockin() == null ? "0000" : currentDetail.getClockin();
                        clockOut = currentDetail.getClockout() == null ? "0000" : currentDetail.getClockout();

                        if(TextUtils.isEmpty(clockId)) {
                            clockLayout.setVisibility(View.GONE);
                        } else {
                            clockLayout.setVisibility(View.VISIBLE);
                            clockText.setText(clockIn.substring(0,2)+":"+clockIn.substring(2,4) + " ~ " + clockOut.substring(0,2)+":"+clockOut.substring(2,4));
                        }
                    }

                    // The overtime type from the detail replaces the preference value read in
                    // initData.
                    overtimeType = currentDetail.getOvertimetype();
                    if (TextUtils.equals("1", overtimeType)) {
                        overtimeLayout.setVisibility(View.VISIBLE);
                    } else {
                        overtimeLayout.setVisibility(View.GONE);
                    }
                    break;

                // Only the description is shown; no field changes.
                case 4865:
                    String desc = ((FailureMsgBean) msg.obj).getDesc();

                    CommonUtil.getInstance().showMessageDialog(TimeSheetActivity2_2022101.this, R.string.error, desc,
                            R.string.ok, null, false);
                    break;

                case 802:
                    // A save answered "2" has saved the line; a submit answers 802 too.
                    if (savePosted) {
                        clearLineCache();
                    }
                    // Only the first approver entry's reqid and photoid are kept. The full list
                    // goes to SelectApproverActivity under result code 1907, and the chosen
                    // approver is submitted through /app/ts/submit. An empty list does nothing
                    // further.
                    List<ApproverInfo> approverList2 = (List<ApproverInfo>) msg.obj;
                    if (approverList2.size() > 0) {
                        reqId = approverList2.get(0).getReqid();
                        loadedPhotoId = approverList2.get(0).getPhotoid();

                        Intent intent = new Intent(TimeSheetActivity2_2022101.this, SelectApproverActivity.class);
                        Bundle approverBundle = new Bundle();
                        approverBundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) approverList2);
                        intent.putExtras(approverBundle);
                        startActivityForResult(intent, 1907);
                    }


                    break;

                case 1894:
                    Intent intent4 = new Intent();
                    intent4.setAction("approve_timesheet_timestprojActivity");
                    LocalBroadcastManager.getInstance(TimeSheetActivity2_2022101.this).sendBroadcast(intent4);
                    finish();
                    break;

                // Default-values reply: the first entry is used, and mode decides how far it
                // applies. A phase pick (1) keeps the phase and takes WBS and task; a WBS pick (2)
                // changes only the task.
                case 4866:
                    if (msg.obj != null) {
                        List<Phase_Wbs_TaskValue_Model> objetciveAttributeList = (List<Phase_Wbs_TaskValue_Model>) msg.obj;
                        Log.i("tag", "Phase_Wbs_TaskValue_Model==" + objetciveAttributeList.toString());
                        Phase_Wbs_TaskValue_Model selectedData = objetciveAttributeList.get(0);

                        // After a project pick every related code is replaced, pay code and
                        // customer included. In contract mode the phase and WBS labels use
                        // projectPermission's show mode.
                        if (mode == 0) {
                            phaseCode = selectedData.getPhase();
                            wbsCode = selectedData.getWbs();
                            taskCode = selectedData.getTask();
                            paycode = selectedData.getPaycode();
                            customCode = selectedData.getCustom();
                            customDesc = selectedData.getCustomdesc();
                            CommonUtils.setTextViewWithTag(payCodeText, selectedData.getPaycode(), selectedData.getPaycodedesc(), paycodePermission.getShow());
                            CommonUtils.setTextViewWithTag(customText, selectedData.getCustom(), selectedData.getCustomdesc(), customPermission.getShow());
                            CommonUtils.setEditTextWithTag(customEdit, selectedData.getCustom(), selectedData.getCustomdesc(), customPermission.getShow());

                            if (contractMode) {
                                CommonUtils.setTextViewWithTag(phaseText, phaseCode, selectedData.getPhasedesc(), projectPermission.getShow());
                                CommonUtils.setTextViewWithTag(wbsText, wbsCode, selectedData.getWbsdesc(), projectPermission.getShow());
                            } else {
                                CommonUtils.setTextViewWithTag(phaseText, phaseCode, selectedData.getPhasedesc(), phasePermission.getShow());
                                CommonUtils.setTextViewWithTag(wbsText, wbsCode, selectedData.getWbsdesc(), phasePermission.getShow());
                            }

                            // swwbs "1" shows the WBS row. "0" hides it and sets wbsCode to
                            // phaseCode, so the phase code is sent as the WBS. Any other value
                            // leaves both untouched.
                            if ("1".equals(selectedData.getSwwbs())) {
                                wbsLayout.setVisibility(View.VISIBLE);
                            } else if ("0".equals(selectedData.getSwwbs())) {
                                wbsCode = phaseCode;
                                wbsLayout.setVisibility(View.GONE);
                            }
                            if (!TextUtils.isEmpty(paycode)) {
                                clearPayCodeIcon.setVisibility(View.VISIBLE);
                            }
                        } else if (mode == 1) {
                            wbsCode = selectedData.getWbs();
                            wbsText.setText(selectedData.getWbsdesc());
                            taskCode = selectedData.getTask();
                            if (TextUtils.equals("1", taskPermission.getShow())){

                                taskText.setText(selectedData.getTask());
                            }else if (TextUtils.equals("2", taskPermission.getShow())) {

                                taskText.setText(selectedData.getTaskdesc());
                            } else if(TextUtils.equals("3", taskPermission.getShow())){

                                taskText.setText("[" + selectedData.getTask() + "] " + selectedData.getTaskdesc());
                            }

                            if ("1".equals(selectedData.getSwwbs())) {
                                wbsLayout.setVisibility(View.VISIBLE);
                            } else if ("0".equals(selectedData.getSwwbs())) {
                                wbsCode = phaseCode;
                                wbsLayout.setVisibility(View.GONE);
                            }
                        } else if (mode == 2) {
                            taskCode = selectedData.getTask();

                            if (TextUtils.equals("1", taskPermission.getShow())){

                                taskText.setText(selectedData.getTask());
                            }else if (TextUtils.equals("2", taskPermission.getShow())) {

                                taskText.setText(selectedData.getTaskdesc());
                            } else if(TextUtils.equals("3", taskPermission.getShow())){

                                taskText.setText("[" + selectedData.getTask() + "] " + selectedData.getTaskdesc());
                            }
                        }
                        // A category from the reply replaces the current one only when it is
                        // non-empty. The billable code and its lock are always replaced.
                        if (!TextUtils.isEmpty(selectedData.getCategory())) {
                            categoryCode = selectedData.getCategory();
                            if (categoryPermission != null) {
                                if (TextUtils.equals("1", categoryPermission.getShow()))
                                    categoryText.setText(categoryCode);
                                else if (TextUtils.equals("2", categoryPermission.getShow())) {

                                    categoryText.setText(selectedData.getCatedesc());
                                } else if(TextUtils.equals("3", categoryPermission.getShow())){

                                    categoryText.setText("[" + categoryCode + "]" + selectedData.getCatedesc());
                                }
                            }
                        }

                        billableCode = selectedData.getBillablecode();
                        if (billableFlagEnabled) {
                            if (TextUtils.equals("1", billableCode)) {
                                billableCodeText.setText(ResourceCache.getInstance(TimeSheetActivity2_2022101.this).getString2(R.string.EXP_NonBillable));
                            } else if (TextUtils.equals("2", billableCode)) {
                                billableCodeText.setText(ResourceCache.getInstance(TimeSheetActivity2_2022101.this).getString2(R.string.EXP_Billable));
                            } else if (TextUtils.equals("3", billableCode)) {
                                billableCodeText.setText(ResourceCache.getInstance(TimeSheetActivity2_2022101.this).getString2(R.string.EXP_NoCharge));
                            }
                        } else {
                            if (TextUtils.equals("0", billableCode)) {
                                billableCodeText.setText(ResourceCache.getInstance(TimeSheetActivity2_2022101.this).getString2(R.string.EXP_NonBillable));
                            } else if (TextUtils.equals("1", billableCode)) {
                                billableCodeText.setText(ResourceCache.getInstance(TimeSheetActivity2_2022101.this).getString2(R.string.EXP_Billable));
                            } else if (TextUtils.equals("3", billableCode)) {
                                billableCodeText.setText(ResourceCache.getInstance(TimeSheetActivity2_2022101.this).getString2(R.string.EXP_NoCharge));
                            }
                        }
                        if (TextUtils.equals(selectedData.getEditbillable(), "0")) {
                            billableCodeText.setEnabled(false);
                        } else {
                            if (TextUtils.equals("0", actionStatus) || TextUtils.equals("4", actionStatus)) {
                                billableCodeText.setEnabled(true);
                            }
                        }

                        // Because && binds tighter than ||, this reads as clockEnabled &&
                        // (detailEditable || codeTimeStatus is "0"). Only then is the pick written back
                        // into the first cached detail and saved under the timesheet cache key, so
                        // detailList must hold at least one entry here.
                        if (clockEnabled && detailEditable || (clockEnabled && TextUtils.equals("0", codeTimeStatus))) {
                            detailList.get(0).setPhase(phaseCode);
                            detailList.get(0).setPhasedesc(phaseText.getText().toString());
                            detailList.get(0).setWbs(wbsCode);
                            detailList.get(0).setWbsdesc(wbsText.getText().toString());
                            detailList.get(0).setTask(taskCode);
                            detailList.get(0).setTaskdesc(taskText.getText().toString());
                            detailList.get(0).setSwwbs(selectedData.getSwwbs());
                            detailList.get(0).setPaycode(paycode);
                            detailList.get(0).setPaycodedesc(payCodeText.getText().toString());
                            detailList.get(0).setCustom(customCode);
                            detailList.get(0).setCustomdesc(customDesc);

                            detailList.get(0).setCatedesc(categoryText.getText().toString());
                            detailList.get(0).setCategory(categoryCode);

                            // This is the list initViews reloads, so these values return when the
                            // screen reopens with a running or stopped clock.
                            PermissionUtils.saveList(TimeSheetActivity2_2022101.this, (ArrayList<TimeSheetDetail>) detailList, CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
                        }
                    }
                    break;
            }

            // Codes not listed above fall through to the base Handler.
            super.handleMessage(msg);
        }

    };

    protected boolean paycodeUserFlag;

    private TextView summaryText;

    private Button okButton;

    private Button cancelButton;

    private EditText docDescEdit;

    /**
     * Must be true for projectWatcher to clear the project data. The watcher resets it to false
     * after clearing once.
     */
    private boolean projectClearEnabled;

    /**
     * Memo dialog for approve or reject, built by showDocDescDialog and closed by dismissDialog.
     */
    private LoadingDialog docDescDialog;

    protected int startTimeIndex;

    private String lastValueDefault;

    private TimePickerDialog.OnTimeSetListener timeSetListener;

    /**
     * Elapsed clock time as HHmmss from the last showTimeDifference call, for example "010205".
     * recordClockOut appends "00" to form actualTime.
     */
    String defaultTime;

    public TileBar.OnTileClickListener deleteClickListener;

    public TextWatcher projectWatcher;
    protected LinearLayout contentLayout;
    protected TextView remarkText;
    protected FieldPermission hoursPermission;
    protected FieldPermission optionalPermission;
    protected LinearLayout bottomButtonLayout;
    protected TileBar bottomBar;
    /**
     * pmflag from the global preferences. With useproj (mandatoryFlag) and emptype, it selects
     * project mode, contract mode or neither.
     */
    private String clockTimeString;
    protected boolean editable;
    protected boolean editFlag;
    /**
     * useproj from the global preferences. The value "1" makes the project rows required.
     */
    private String mandatoryFlag;
    private boolean stateFlag;
    private String baseUrl = null;
    private LinearLayout customLayout;
    /**
     * Set only in contract mode. It lets setFieldsEnabled unlock the phase row.
     */
    private boolean hasExtraLayout = false;
    /**
     * Negative-number switch. Any value other than "0" gives the work time keyboard a minus key.
     */
    private String numberMode;
    /**
     * Date format index from the config preferences. AppUtils uses it to convert between the shown
     * date and the date sent to the server.
     */
    private String dateFormat;
    private String dateStr;
    /**
     * The isAdded launch extra. The value "1" hides the clock timer row and stops initViews from
     * resuming a stored clock.
     */
    private String hideOptionalFlag;
    /**
     * The launch date converted with dateFormat. It is compared with todayDate to lay out the
     * clock rows and to choose the clock times sent on save.
     */
    private String dateDisplay;
    private String optionalFieldFlag = "";
    /**
     * Date in server form sent as date on save. It is null until dateStr or a wheel pick sets it,
     * and the done action opens the date list while it is empty.
     */
    protected String displayDate = null;
    protected ImageView roleSearchIcon;
    protected TextView docDescView;
    protected LinearLayout paycodeLayout;
    private String selectedValue;
    private TextView minuteCountText; // second时间text
    private String pageType;
    /**
     * Milliseconds between the clock start and either the last tick or the stored end, set by
     * showTimeDifference.
     */
    long elapsedMillis;
    protected ImageView attachImage;
    private boolean isLoaded;
    protected View contentView;
    private String photoId = "";
    private TimeSheetDetail timeSheetDetail = null;
    private String appGroupCodeValue = "";
    private boolean isContract = false;
    protected int fromType = 0;
    protected String photoUrl = "";
    private String clockInfoUrl = "/app/ts/findclockinfo";

    /**
     * WBS switch from the timesheet preferences. It stays "" when nothing is stored. Phase picks
     * and the cache refill show the WBS row only when this and the item's swwbs are both "1".
     */
    protected String swWbsSetting = "";

    protected TextView regionLabel;
    protected TextView categoryResText;
    protected TextView customResText;
    protected TextView taskLabel;
    protected TextView phaseLabel;
    protected TextView billableCodeResText;
    protected TextView costCenterLabel;
    protected TextView jobLabel;
    protected TextView divisionLabel;
    protected TextView departmentLabel;
    /**
     * True in project or contract mode. It is passed to the organisation finders.
     */
    protected boolean isPjc = false;
    private int customerRequestCode = 102;
    private Phase dataPhase = null;
    private Wbs dataWbs = null;
    /**
     * Approval group of the chosen approver, sent as appgroupcode.
     */
    private String appGroupCode = "";

    /**
     * These four reuse the values of projectRequestCode, taskRequestCode, payCodeRequestCode and
     * payRateRequestCode. onActivityResult matches only the codes on these lines, so the sharing
     * does not make branches collide.
     */
    public int divisionRequestCode = 2041;
    public int departmentRequestCode = 2061;
    private boolean useDefaultProject;
    public int jobRequestCode = 2081;
    public int roleRequestCode = 2083;

    protected boolean statusFlag;
    protected ImageView relatedIcon;
    protected ImageView mainIcon;
    private boolean refreshFlag;
    protected ImageView optIcon;
    protected LinearLayout mainLayout;
    private boolean customFocused;
    protected TextView timesheetTV;
    protected TileBar tileBar;
    /**
     * Result code for the pay code finder. It has the same value as this.requestCode, which is
     * what onActivityResult checks.
     */
    private int paycodeRequestCode = 101;
    protected boolean relatedExpanded = true;
    protected boolean mainExpanded = true;
    protected boolean optExpanded = true;
    protected TextView roleResText;
    protected FieldPermission startTimePermission;
    protected ImageView roleIcon;
    protected TextView clockLabel;
    protected LinearLayout payCodeLayout;
    protected String selectedId;
    private ImageView resetIcon;
    protected TextView relatedResText;
    protected TextView mainResText;
    protected TextView optResText;
    protected LinearLayout notesLayout;
    protected LinearLayout relatedGroupLayout;
    protected LinearLayout mainGroupLayout;
    private String selectedDate;
    protected LinearLayout notes1Layout;
    protected TextView customLabel;
    protected TextView startTimeLabel;
    protected FieldPermission notesFieldPerm;
    protected FieldPermission datePerm;
    protected boolean optionalExpanded = true;

  private NavBarLayout navBarLayout;
  private boolean isEmOrPj;
  protected LinearLayout footerLayout;
  protected LinearLayout sectionLayout;
  protected LinearLayout itemLayout;
  protected TextView extraText;
  private TextView labelText;
  protected boolean allowSelectTime2;
  private boolean decimalEnabled;
  private long timeMillis;


    /**
     * Sets the project, phase, WBS and task codes to "", where their declarations leave them null.
     * It also builds the time picker, delete tile and customer-text listeners, all of which act on
     * this activity's fields.
     */
    public TimeSheetActivity2_2022101() {
        super();

        this.projectCode = "";
        this.phaseCode = "";
        this.formattedProject = "";
        this.wbsCode = "";
        this.taskCode = "";
        this.beginTime = "00000000";
        this.endTime2 = "00000000";
        this.workTime = "";
        this.actionStatus = "";

        this.pickedHour = 0;
        this.pickedMinute = 0;

        this.pickTarget = 1;
        this.docDescDialog = null;
        // Field initializers run before this body, so rejectMode starts out true even though its
        // declaration says false.
        this.rejectMode = true;
        this.approveReason = "";
        this.startTimeIndex = 0;
        this.lastValueDefault = "";
        this.photoPath = "";
        this.photoOrgPath = "";
        this.clockInfoPath = "/app/ts/findclockinfo";
        this.clockEnabled = true;
        // Stores the picked time and recalculates the work time, leaving out the lunch break
        this.timeSetListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker picker, int hour, int minute) {
                TimeSheetActivity2_2022101 activity = TimeSheetActivity2_2022101.this;
                activity.pickedHour = hour;
                activity.pickedMinute = minute;
                // pickTarget 1 updates the start and 2 the end. Both are stored as HHmm followed
                // by "0000", so 9:05 becomes "09050000" and is shown as "09:05".
                if (activity.pickTarget == 1) {
                    activity.startTimeDisplay = (hour < 10 ? ("0" + hour) : hour) + ":" + (minute < 10 ? ("0" + minute) : minute);
                    activity.beginTime = "" + (hour < 10 ? ("0" + hour) : hour) + (minute < 10 ? ("0" + minute) : minute) + "0000";
                    activity.startTimeText.setText(activity.startTimeDisplay);
                } else if (activity.pickTarget == 2) {
                    String hourText = hour < 10 ? "0" + hour : hour + "";

                    String minuteText = minute < 10 ? "0" + minute : minute + "";
                    activity.endTime = hourText + ":" + minuteText;
                    activity.endTime2 = "" + (hour < 10 ? ("0" + hour) : hour) + (minute < 10 ? ("0" + minute) : minute) + "0000";
                    activity.endTimeText.setText(activity.endTime);
                }

                // times in seconds since midnight
                long start = Integer.parseInt(activity.beginTime.substring(0, 2)) * 3600 + Integer.parseInt(activity.beginTime.substring(2, 4)) * 60;
                long end = Integer.parseInt(activity.endTime2.substring(0, 2)) * 3600 + Integer.parseInt(activity.endTime2.substring(2, 4)) * 60;
                // Example with lunch from 12:00 to 13:00: 09:00–18:00 overlaps the break and
                // counts 09:00–17:00, giving 8.000 hours. 12:30–17:00 reaches the last branch and
                // counts 13:00–17:00, giving 4.000. 12:15–12:45 lies inside the break and gives
                // 0.000.
                if (!TextUtils.isEmpty(activity.breakStart) && !TextUtils.isEmpty(activity.breakEnd)) {
                    long breakStartVal = Integer.parseInt(activity.breakStart.substring(0, 2)) * 3600 + Integer.parseInt(activity.breakStart.substring(2, 4)) * 60;
                    long breakEndVal = Integer.parseInt(activity.breakEnd.substring(0, 2)) * 3600 + Integer.parseInt(activity.breakEnd.substring(2, 4)) * 60;
                    // A range ending at or before the break start, or starting at or after the
                    // break end, counts in full; 13:30–18:00 gives 4.500.
                    if (end <= breakStartVal || breakEndVal <= start) {
                        activity.workTime = activity.formatHoursBetween(start, end);
                    } else {
                        // A start before the break with an end inside it counts only up to the
                        // break start; 09:00–12:30 gives 3.000.
                        if (start <= breakStartVal && end > breakStartVal && end <= breakEndVal) {
                            activity.workTime = activity.formatHoursBetween(start, breakStartVal);
                        } else if (start >= breakStartVal && end <= breakEndVal) {
                            activity.workTime = activity.formatHoursBetween(0L, 0L);
                        } else if (start < breakStartVal || start >= breakEndVal || end <= breakEndVal) {
                            if (start < breakStartVal && end > breakEndVal) {
                                activity.workTime = activity.formatHoursBetween(start, breakStartVal + end - breakEndVal);
                            }
                        } else {
                            activity.workTime = activity.formatHoursBetween(breakEndVal, end);
                        }
                    }
                } else {
                    activity.workTime = activity.formatHoursBetween(start, end);
                }

                // The three-place string goes through formatDecimal for display. In clock mode the
                // new hours and times are also saved into cached entry 0.
                activity.workTimeEdit.setText(CommonUtil.getInstance().formatDecimal(activity.workTime));
                if (activity.clockEnabled) {
                    ((TimeSheetDetail) activity.detailList.get(0)).setWorktime(activity.workTime);
                    ((TimeSheetDetail) activity.detailList.get(0)).setBtime(activity.beginTime);

                    ((TimeSheetDetail) activity.detailList.get(0)).setEtime(activity.endTime2);
                    PermissionUtils.saveList(activity, ((ArrayList) activity.detailList), CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
                }
            }

        };

        this.defaultTime = "00000000";
        // Deletes the line only for a tile whose SpinnerPopType mark id is 2, the value passed as
        // the second argument when the delete tile is added. The request carries docid and reqId
        // as a one-element JSON array.
        this.deleteClickListener = new TileBar.OnTileClickListener() {
            @Override
            public void onTileClick(View view) {
                if (((SpinnerPopType) view.getTag()).getMarkId() == 2) {
                    String url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(false, TimeSheetActivity2_2022101.this, "/app/ts/delete");
                    TimeSheetActivity2_2022101.this.httpRequester.postDelete(TimeSheetActivity2_2022101.this, url, TimeSheetActivity2_2022101.this.buildDocParams(), TimeSheetActivity2_2022101.this.handler);
                }
            }
        };
        // Watches customEdit. When the customer is typed rather than picked (arRelated not "1")
        // and projectClearEnabled is set, a text matching neither the stored code nor the
        // description clears project, phase, WBS and task. It then switches projectClearEnabled
        // off, so later keystrokes do not clear again.
        this.projectWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if ("1".equals(TimeSheetActivity2_2022101.this.arRelated) || !TimeSheetActivity2_2022101.this.projectClearEnabled) {
                } else {
                    String text = s.toString();
                    if (TimeSheetActivity2_2022101.this.customCode.equals(TimeSheetActivity2_2022101.this.customEdit.getText().toString()) || text.equals(TimeSheetActivity2_2022101.this.customDesc)) {
                    } else {
                        TimeSheetActivity2_2022101.this.projectClearEnabled = false;
                        TimeSheetActivity2_2022101 activity = TimeSheetActivity2_2022101.this;

                        activity.projectCode = "";
                        activity.formattedProject = "";
                        activity.phaseCode = "";
                        activity.wbsCode = "";
                        activity.taskCode = "";
                        activity.phaseText.setText("");
                        activity.wbsText.setText("");
                        activity.taskText.setText("");
                        activity.projectText.setText("");

                        // In clock mode the cleared values are also saved into entry 0. The task
                        // description saved is the task text, which was just emptied.
                        if (activity.clockEnabled) {
                            ((TimeSheetDetail) activity.detailList.get(0)).setProjdesc("");
                            ((TimeSheetDetail) activity.detailList.get(0)).setProj(activity.projectCode);
                            ((TimeSheetDetail) activity.detailList.get(0)).setFmtproj(activity.formattedProject);
                            ((TimeSheetDetail) activity.detailList.get(0)).setPhasedesc("");
                            ((TimeSheetDetail) activity.detailList.get(0)).setPhase("");
                            ((TimeSheetDetail) activity.detailList.get(0)).setWbs("");
                            ((TimeSheetDetail) activity.detailList.get(0)).setWbsdesc("");
                            ((TimeSheetDetail) activity.detailList.get(0)).setTaskdesc(activity.taskText.getText().toString());
                            ((TimeSheetDetail) activity.detailList.get(0)).setTask(activity.taskCode);
                            PermissionUtils.saveList(activity, ((ArrayList) activity.detailList), CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
                            return;
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            }
        };
    }

    /**
     * Shows a memo dialog for approving or rejecting the line. OK reads rejectMode when pressed,
     * so it does not matter that the buttons set rejectMode after opening the dialog. The dialog
     * stays open after OK and closes through cancel or dismissDialog.
     */
    private void showDocDescDialog() {
        View dialogView = View.inflate(this, R.layout.dialog_docdesc, null);
        this.docDescEdit = dialogView.findViewById(R.id.write_docdes);
        this.okButton = dialogView.findViewById(R.id.btn_docdescOk);
        this.cancelButton = dialogView.findViewById(R.id.btn_docdescCancle);
        this.okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String url;
                LinkedHashMap params;
                // rejectMode defaults to true. Reject posts to /app/tdl/rejts and approve to
                // /app/tdl/appts, and both take their parameters from buildApproveParams with the
                // trimmed text.
                if (TimeSheetActivity2_2022101.this.rejectMode) {
                    url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(false, TimeSheetActivity2_2022101.this, "/app/tdl/rejts");
                    TimeSheetActivity2_2022101.this.httpRequester.postReject(TimeSheetActivity2_2022101.this, url, TimeSheetActivity2_2022101.this.buildApproveParams(TimeSheetActivity2_2022101.this.docDescEdit.getText().toString().trim()), TimeSheetActivity2_2022101.this.handler);
                } else {
                    url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(false, TimeSheetActivity2_2022101.this, "/app/tdl/appts");
                    // The memo is kept in approveReason so the 1911 approver result can send it
                    // again with the chosen approver.
                    TimeSheetActivity2_2022101.this.approveReason = TimeSheetActivity2_2022101.this.docDescEdit.getText().toString().trim();
                    params = TimeSheetActivity2_2022101.this.buildApproveParams(TimeSheetActivity2_2022101.this.docDescEdit.getText().toString().trim());
                    TimeSheetActivity2_2022101.this.httpRequester.postApprove(TimeSheetActivity2_2022101.this, url, params, TimeSheetActivity2_2022101.this.handler);
                }
            }
        });
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                TimeSheetActivity2_2022101.this.dismissDialog();
            }
        });
        // Touches outside do not close the dialog, so it closes only through cancel or
        // dismissDialog.
        this.docDescDialog = new LoadingDialog(this);
        this.docDescDialog.setContentView(dialogView);
        this.docDescDialog.setCanceledOnTouchOutside(false);
        this.docDescDialog.show();
    }

    /**
     * Asks /app/ts/checkbillable for the billable code of the current project, phase, WBS and
     * category. Only the first entry of a reply with code "2" updates the row; other codes, errors
     * and parse exceptions leave it unchanged. An empty WBS is set to the phase code first, which
     * also changes what later saves send.
     */
    private void loadBillable() {
        if(TextUtils.isEmpty(this.wbsCode)) {
            this.wbsCode = this.phaseCode;
        }
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(this,"/app/ts/checkbillable", "proj", this.projectCode, "phase", this.phaseCode, "wbs", this.wbsCode, "category", this.categoryCode);

        NetCallBack callBack = new NetCallBack() {
            @Override
            public void onNetCallBack(String tag, String code, JSONObject response) {
                try {
                    if(TextUtils.equals("2", code)) {
                        JSONArray datas = response.getJSONArray("datas");
                        if(datas != null && datas.length() > 0) {
                            JSONObject data = (JSONObject)datas.get(0);
                            TimeSheetActivity2_2022101.this.billableCode = data.optString("billablecode");
                            String editBillable = data.optString("editbillable");
                            if(TimeSheetActivity2_2022101.this.billableFlagEnabled) {
                                if(TextUtils.equals("1", TimeSheetActivity2_2022101.this.billableCode)) {
                                    TimeSheetActivity2_2022101.this.billableCodeText.setText(ResourceCache.getInstance(TimeSheetActivity2_2022101.this).getString2(R.string.EXP_NonBillable));
                                }else if(TextUtils.equals("2", TimeSheetActivity2_2022101.this.billableCode)) {
                                    TimeSheetActivity2_2022101.this.billableCodeText.setText(ResourceCache.getInstance(TimeSheetActivity2_2022101.this).getString2(R.string.EXP_Billable));
                                }else if(TextUtils.equals("3", TimeSheetActivity2_2022101.this.billableCode)) {
                                    TimeSheetActivity2_2022101.this.billableCodeText.setText(ResourceCache.getInstance(TimeSheetActivity2_2022101.this).getString2(R.string.EXP_NoCharge));
                                }
                            }else if(TextUtils.equals("0", TimeSheetActivity2_2022101.this.billableCode)) {
                                TimeSheetActivity2_2022101.this.billableCodeText.setText(ResourceCache.getInstance(TimeSheetActivity2_2022101.this).getString2(R.string.EXP_NonBillable));
                            }else if(TextUtils.equals("1", TimeSheetActivity2_2022101.this.billableCode)) {
                                TimeSheetActivity2_2022101.this.billableCodeText.setText(ResourceCache.getInstance(TimeSheetActivity2_2022101.this).getString2(R.string.EXP_Billable));
                            }else if(TextUtils.equals("3", TimeSheetActivity2_2022101.this.billableCode)) {
                                TimeSheetActivity2_2022101.this.billableCodeText.setText(ResourceCache.getInstance(TimeSheetActivity2_2022101.this).getString2(R.string.EXP_NoCharge));
                            }

                            // editbillable "0" locks the row. Otherwise only status "0" or "4"
                            // unlocks it.
                            if(TextUtils.equals("0", editBillable)) {
                                TimeSheetActivity2_2022101.this.billableCodeText.setEnabled(false);
                            }else if(TextUtils.equals("0", TimeSheetActivity2_2022101.this.actionStatus) || TextUtils.equals("4", TimeSheetActivity2_2022101.this.actionStatus)) {
                                TimeSheetActivity2_2022101.this.billableCodeText.setEnabled(true);
                            }
                        }
                    }
                }catch(Exception ignored) {
                }
            }

            @Override
            public void onNetCallBackError(String tag, String code, Object error) {
            }

        };

        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(this),null,  callBack);
    }

    /**
     * Fetches the clock data for a date and copies clock id, clock-in, clock-out, start, end, work
     * time and lunch bounds from the first entry of a reply with code "2". The start and end texts
     * need at least four characters. Any exception ends the update quietly, which also skips the
     * clock-mode cache write.
     */
    private void loadClockInfo(String date) {
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(this ,this.clockInfoPath, "date", date);
        NetCallBack callBack = new NetCallBack() {
            @Override
            public void onNetCallBack(String tag, String code, JSONObject response) {
                try {
                    if(TextUtils.equals("2", code)) {
                        JSONArray datas = response.getJSONArray("datas");
                        if(datas != null && datas.length() > 0) {
                            JSONObject data = datas.getJSONObject(0);
                            TimeSheetActivity2_2022101.this.clockId = data.optString("clockid");
                            TimeSheetActivity2_2022101.this.clockIn = data.optString("clockin");
                            TimeSheetActivity2_2022101.this.clockOut = data.optString("clockout");
                            TimeSheetActivity2_2022101.this.beginTime = data.optString("btime");
                            TimeSheetActivity2_2022101.this.endTime2 = data.optString("etime");
                            TimeSheetActivity2_2022101.this.workTime = data.optString("worktime");
                            TimeSheetActivity2_2022101.this.breakStart = data.optString("blunch");
                            TimeSheetActivity2_2022101.this.breakEnd = data.optString("elunch");
                            TimeSheetActivity2_2022101.this.showClockValues();
                            TimeSheetActivity2_2022101.this.startTimeText.setText(TimeSheetActivity2_2022101.this.beginTime.substring(0, 2) + ":" + TimeSheetActivity2_2022101.this.beginTime.substring(2, 4));
                            TimeSheetActivity2_2022101.this.endTimeText.setText(TimeSheetActivity2_2022101.this.endTime2.substring(0, 2) + ":" + TimeSheetActivity2_2022101.this.endTime2.substring(2, 4));
                            if(TimeSheetActivity2_2022101.this.clockEnabled) {
                                ((TimeSheetDetail)TimeSheetActivity2_2022101.this.detailList.get(0)).setWorktime(TimeSheetActivity2_2022101.this.workTime);
                                ((TimeSheetDetail)TimeSheetActivity2_2022101.this.detailList.get(0)).setBtime(TimeSheetActivity2_2022101.this.beginTime);
                                ((TimeSheetDetail)TimeSheetActivity2_2022101.this.detailList.get(0)).setEtime(TimeSheetActivity2_2022101.this.endTime2);
                                ((TimeSheetDetail)TimeSheetActivity2_2022101.this.detailList.get(0)).setClockid(TimeSheetActivity2_2022101.this.clockId);
                                ((TimeSheetDetail)TimeSheetActivity2_2022101.this.detailList.get(0)).setClockin(TimeSheetActivity2_2022101.this.clockIn);
                                ((TimeSheetDetail)TimeSheetActivity2_2022101.this.detailList.get(0)).setClockout(TimeSheetActivity2_2022101.this.clockOut);
                                PermissionUtils.saveList(TimeSheetActivity2_2022101.this, ((ArrayList)TimeSheetActivity2_2022101.this.detailList), CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
                            }
                        }
                    }
                }catch(Exception ignored) {
                }
            }

            @Override
            public void onNetCallBackError(String tag, String code, Object error) {
            }

        };

        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(this),null, callBack);
    }

    /*
    OptionalField配置处理 Optional fields configuration
     */
    private void initOptionalFields() {
        // editable is forced true and editMode set to 3 because only new lines reach this. The
        // cached optional fields are the fallback. Only when online with switch swtsdoptf "1" are
        // the "tsdop" fields loaded and shown; otherwise the section keeps the visibility
        // initViews gave it.
        editable = true;
        optionalFieldFlag = CookieUtil.getFourValues(this, "OptionalField_Sp", "swtseoptf", "swtsdoptf",
                "swexpeoptf", "swexpdoptf", Context.MODE_MULTI_PROCESS).get("swtsdoptf");
        editMode = 3;
        optionalFields = OptionalFieldCache.getInstance(this).getTsDopFields();

        if (CommonUtil.isOnline(this) && "1".equals(optionalFieldFlag)) {
            optionalFields = OptionalFieldPrefs.loadFields(this, "tsdop");
            if (optionalFields != null && optionalFields.size() > 0 && optionalPermission.getShow().equals("1")) {

                // While the clock is idle, the fresh fields are copied into the cache list. Once
                // the clock has started, the cached list replaces them so values entered earlier
                // stay.
                if (clockEnabled && TextUtils.equals("0", codeTimeStatus)) {
                    if (optionalFields != null) {
                        cachedOptionalFields.clear();
                        cachedOptionalFields.addAll(optionalFields);
                    }
                } else if (clockEnabled) {
                    optionalFields = cachedOptionalFields;
                }
                optLayout.setVisibility(View.VISIBLE);
                optionalFieldView.setVisibility(View.VISIBLE);
                optionalFieldView.setIsOtherChange(keyboardHelper);
                optionalFieldView.setCache(clockEnabled);
                optionalFieldView.setOptionalFields(optionalFields, editable);
            } else {
                optionalFieldView.setVisibility(View.GONE);
                optLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Turns a span in seconds into hours with three decimals; 5400 s gives "1.500". An end before
     * the start returns "", so a range past midnight such as 22:00–06:00 gives an empty work time.
     */
    private String formatHoursBetween(long startTime, long endTime) {
        if (endTime < startTime) return "";

        DecimalFormat df = new DecimalFormat("0.000");
        long duration = endTime - startTime;
        double rawHours = duration / 3600.0;
        float hours = (float) rawHours;

        TaggedLogger.getInstance(logTag).info(df.format(hours));
        return df.format(hours);
    }

    /**
     * Turns the first six digits into HH:mm:ss, so "08301500" gives "08:30:15". Empty input gives
     * "", and a shorter non-empty string throws.
     */
    private String formatTimeString(String rawTime) {
        if (TextUtils.isEmpty(rawTime)) return "";
        return rawTime.substring(0, 2) + ":" + rawTime.substring(2, 4) + ":" + rawTime.substring(4, 6);
    }

    /**
     * Turns milliseconds into hours with three decimals; 5,400,000 ms gives "1.500". Zero or
     * negative input gives "".
     */
    private String formatMillisAsHours(long millis) {
        if (millis <= 0) return "";

        DecimalFormat df = new DecimalFormat("0.000");
        double rawHours = millis / 3600.0 / 1000.0;
        float hours = (float) rawHours;

        TaggedLogger.getInstance(logTag).info(df.format(hours));
        return df.format(hours);
    }

    //用于初始化页面中所有锁起来的控件
    private void setFieldsEnabled(boolean isEnabled) {
        // Enabling respects each permission's allowed flag, while disabling turns every control
        // off regardless of permissions. The overtime switch follows isEnabled, and the attachment
        // view is refreshed in both cases.
        if (isEnabled) {
            // The start icon is shown again only for clock format "3".
            if (formType.equals("3")) {
                startIcon.setVisibility(View.VISIBLE);
            }
            startIcon.setEnabled(true);
            stopIcon.setEnabled(true);
            if (TextUtils.equals("1", contractPermission.getAllowed())) {
                projectLayout.setEnabled(true);
            }
            if (hasExtraLayout) {
                // When projectPermission allows it, only phaseLayout is enabled. Otherwise
                // phasePermission gates both phaseLayout and wbsLayout.
                if (TextUtils.equals("1", projectPermission.getAllowed())) {
                    phaseLayout.setEnabled(true);
                } else {
                    if (TextUtils.equals("1", phasePermission.getAllowed())) {
                        phaseLayout.setEnabled(true);
                        wbsLayout.setEnabled(true);
                    }
                }
            }
            if (TextUtils.equals("1", taskPermission.getAllowed())) {
                taskLayout.setEnabled(true);
            }
            startTimeText.setEnabled(true);
            endTimeText.setEnabled(true);
            workTimeEdit.setEnabled(true);
            notesEdit.setEnabled(true);
            // The date row is unlocked by the pay code permission's allowed flag.
            if (TextUtils.equals("1", paycodePermission.getAllowed())) {
                dateLayout.setEnabled(true);
            }
            // With arRelated "1", the value is picked through customLayout and customEdit stays
            // read-only. Otherwise the user types directly into customEdit.
            if ("1".equals(arRelated)) {
                if (TextUtils.equals("1", customPermission.getAllowed())) {
                    customLayout.setEnabled(true);
                }
                customEdit.setEnabled(false);
            } else {
                customLayout.setEnabled(false);
                customEdit.setEnabled(true);
            }
            if (TextUtils.equals("1", divisionPerm.getAllowed())) {
                divisionText.setEnabled(true);
            } else {
                divisionText.setEnabled(false);
            }
            if (TextUtils.equals("1", regionPerm.getAllowed())) {
                regionText.setEnabled(true);
            } else {
                regionText.setEnabled(false);
            }
            // Department and cost center both follow costCenterPerm's allowed flag here.
            if (TextUtils.equals("1", costCenterPerm.getAllowed())) {
                departmentText.setEnabled(true);
            } else {
                departmentText.setEnabled(false);
            }
            if (TextUtils.equals("1", costCenterPerm.getAllowed())) {
                costCenterText.setEnabled(true);
            } else {
                costCenterText.setEnabled(false);
            }
            if (TextUtils.equals("1", jobPerm.getAllowed())) {
                jobText.setEnabled(true);
            } else {
                jobText.setEnabled(false);
            }
            if (TextUtils.equals("1", rolePerm.getAllowed())) {
                roleIcon.setVisibility(View.VISIBLE);
                roleIcon.setEnabled(true);
                roleEdit.setEnabled(true);
            } else {
                roleIcon.setEnabled(false);
                roleEdit.setEnabled(false);
                roleIcon.setVisibility(View.GONE);
            }
            if (TextUtils.equals("1", billablePerm.getAllowed())) {
                billableCodeText.setEnabled(true);
            } else {
                billableCodeText.setEnabled(false);
            }

        } else {
            startIcon.setEnabled(false);
            stopIcon.setEnabled(false);
            projectLayout.setEnabled(false);
            phaseLayout.setEnabled(false);
            taskLayout.setEnabled(false);
            wbsLayout.setEnabled(false);
            startTimeText.setEnabled(false);
            endTimeText.setEnabled(false);
            workTimeEdit.setEnabled(false);
            notesEdit.setEnabled(false);
            categoryLayout.setEnabled(false);
            startIcon.setVisibility(View.GONE);
            stopIcon.setVisibility(View.GONE);
            // Only the disabled branch makes the work time field unfocusable; the enabled branch
            // does not set focusability back.
            workTimeEdit.setFocusable(false);
            dateLayout.setEnabled(false);

            customLayout.setEnabled(false);
            customEdit.setEnabled(false);
            divisionText.setEnabled(false);
            regionText.setEnabled(false);
            departmentText.setEnabled(false);
            costCenterText.setEnabled(false);
            jobText.setEnabled(false);
            roleIcon.setEnabled(false);
            roleEdit.setEnabled(false);
            roleIcon.setVisibility(View.GONE);
            billableCodeText.setEnabled(false);
        }
        overtimeSwitch.setEnabled(isEnabled);
        accessoryUtils.showAccessory(photoPath, photoOrgPath, photoType, true);
        // In clock mode, this watcher copies the notes into cached entry 0 and saves the list
        // after every change.
        notesEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (clockEnabled) {
                    detailList.get(0).setNotes(notesEdit.getText().toString());
                    PermissionUtils.saveList(TimeSheetActivity2_2022101.this, (ArrayList) detailList, CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
                }
            }
        });
    }

    /**
     * Binds the work time field to the custom numeric keyboard; a numberMode other than "0" picks
     * the layout with a minus key. When the keyboard shows or hides, formatRowValue switches the
     * value between edit and display form, and the input filter allows at most three decimals.
     * notesEdit gets this activity's focus listener.
     */
    private void initKeyboard() {
        // 判断是否需要负数键盘
        final boolean isNegative = !"0".equals(numberMode);
        final int keyboardXml = isNegative
                ? com.seltenex.R.xml.stock_negative_num_keyboard
                : com.seltenex.R.xml.stock_price_num_keyboard;

        // 键盘管理器
        keyboardHelper = new CustomKeyboardManager(this, new KeyboardFocusListener() {
            @Override
            public void onVisibilityChanged(EditText editText, boolean isVisible) {
                formatRowValue(editText, isVisible);
            }
        });

        // 自定义数字键盘
        keyboard = new BaseCustomKeyboard(this, keyboardXml, isNegative) {
            // Returns false for every key, adding no special key handling.
            @Override
            public boolean handleKey(EditText editText, int keyCode) {
                return false;
            }
        };

        workTimeEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(3)});
        // 绑定键盘
        keyboardHelper.bindEditText(workTimeEdit, keyboard);

        // 备注输入框监听焦点
        notesEdit.setOnFocusChangeListener(this);
    }

    /**
     * 根据状态更新各区域的显示，并重建底部删除按钮
     */
    private void updateViewsByStatus() {
        // Format "1" shows only hours, "2" adds start and end times, and "3" depends on the clock.
        // A stopped clock shows timer, hours and times; a line for another day shows hours and
        // times without the timer; today's idle or running clock shows the timer only.
        // hideOptionalFlag "1" hides the timer. Unknown formats return before the bottom bar is
        // rebuilt.
        switch (formType) {
            case "1":
                if (TextUtils.equals("1", hoursPermission.getShow()))
                    hoursLayout.setVisibility(View.VISIBLE);
                startTimeLayout.setVisibility(View.GONE);
                break;

            case "2":
                if (TextUtils.equals("1", hoursPermission.getShow()))
                    hoursLayout.setVisibility(View.VISIBLE);
                startTimeLayout.setVisibility(View.VISIBLE);
                break;

            case "3":
                if (TextUtils.equals("2", codeTimeStatus)) {
                    clockWageTimerLayout.setVisibility(View.VISIBLE);
                    if (TextUtils.equals("1", hoursPermission.getShow())) hoursLayout.setVisibility(View.VISIBLE);
                    startTimeLayout.setVisibility(View.VISIBLE);
                    if (TextUtils.equals("1", hideOptionalFlag)) {
                        clockWageTimerLayout.setVisibility(View.GONE);
                    }
                } else if (!TextUtils.equals(todayDate, dateDisplay)) {
                    clockWageTimerLayout.setVisibility(View.GONE);
                    if (TextUtils.equals("1", hoursPermission.getShow()))
                        hoursLayout.setVisibility(View.VISIBLE);
                    startTimeLayout.setVisibility(View.VISIBLE);
                } else {
                    clockWageTimerLayout.setVisibility(View.VISIBLE);
                    if (TextUtils.equals("1", hideOptionalFlag)) {
                        clockWageTimerLayout.setVisibility(View.GONE);
                    }
                }
                break;

            default:
                return;
        }
        // The bottom bar is emptied before the delete tile is added, so repeated calls leave one
        // tile.
        bottomButtonLayout.removeAllViews();
        bottomBar.addTile(com.seltenex.R.string.delete, 2, 0, com.seltenex.R.color.White, 0);
    }

    /**
     * 根据状态切换页面的只读/可编辑模式，并设置导航栏右侧按钮
     */
    private void refreshEditState() {
        // editable starts false, and only statuses "0" and "4" set it true. A to-do line is
        // read-only with the done action cleared and the bottom bar hidden. Statuses "1" and "2"
        // also lock every field and lay out rows by format, but keep the bottom bar. Any other
        // status only leaves editable false.
        editable = false;

        if (fromToDoList) {
            editMode = 4;
            navBarLayout.setActionText(com.seltenex.R.string.done, null);
            navBarLayout.clearAction();
            bottomButtonLayout.setVisibility(View.GONE);
            updateViewsByStatus();
            setFieldsEnabled(false);
            return;
        }

        if (actionStatus.equals("1")) {
            editMode = 4;
            switch (formType) {
                case "1":
                    startTimeLayout.setVisibility(View.GONE);
                    if (TextUtils.equals("1", hoursPermission.getShow())) hoursLayout.setVisibility(View.VISIBLE);
                    break;
                case "2":
                    startTimeLayout.setVisibility(View.VISIBLE);
                    break;
                case "3":
                    if (TextUtils.equals("2", codeTimeStatus)) {
                        clockWageTimerLayout.setVisibility(View.VISIBLE);
                        if (TextUtils.equals("1", hoursPermission.getShow())) hoursLayout.setVisibility(View.VISIBLE);
                        startTimeLayout.setVisibility(View.VISIBLE);
                        if (TextUtils.equals("1", hideOptionalFlag)) {
                            clockWageTimerLayout.setVisibility(View.GONE);
                        }
                    } else if (!TextUtils.equals(todayDate, dateDisplay)) {
                        clockWageTimerLayout.setVisibility(View.GONE);
                        if (TextUtils.equals("1", hoursPermission.getShow()))
                            hoursLayout.setVisibility(View.VISIBLE);
                        startTimeLayout.setVisibility(View.VISIBLE);
                    } else {
                        clockWageTimerLayout.setVisibility(View.VISIBLE);
                        if (TextUtils.equals("1", hideOptionalFlag)) {
                            clockWageTimerLayout.setVisibility(View.GONE);
                        }
                    }
                    break;
            }
            setFieldsEnabled(false);
            navBarLayout.setActionText(com.seltenex.R.string.done, null);
            navBarLayout.clearAction();
        } else if (actionStatus.equals("2")) {
            editMode = 4;
            setFieldsEnabled(false);
            navBarLayout.setActionText(com.seltenex.R.string.done, null);
            navBarLayout.clearAction();
            switch (formType) {
                case "1":
                    startTimeLayout.setVisibility(View.GONE);
                    if (TextUtils.equals("1", hoursPermission.getShow())) hoursLayout.setVisibility(View.VISIBLE);
                    break;
                case "2":
                    startTimeLayout.setVisibility(View.VISIBLE);
                    break;
                case "3":
                    if (TextUtils.equals("2", codeTimeStatus)) {
                        clockWageTimerLayout.setVisibility(View.VISIBLE);
                        if (TextUtils.equals("1", hoursPermission.getShow())) hoursLayout.setVisibility(View.VISIBLE);
                        startTimeLayout.setVisibility(View.VISIBLE);
                        if (TextUtils.equals("1", hideOptionalFlag)) {
                            clockWageTimerLayout.setVisibility(View.GONE);
                        }
                    } else if (!TextUtils.equals(todayDate, dateDisplay)) {
                        clockWageTimerLayout.setVisibility(View.GONE);
                        if (TextUtils.equals("1", hoursPermission.getShow()))
                            hoursLayout.setVisibility(View.VISIBLE);
                        startTimeLayout.setVisibility(View.VISIBLE);
                    } else {
                        clockWageTimerLayout.setVisibility(View.VISIBLE);
                        if (TextUtils.equals("1", hideOptionalFlag)) {
                            clockWageTimerLayout.setVisibility(View.GONE);
                        }
                    }
                    break;
            }
        } else if (actionStatus.equals("0") || actionStatus.equals("4")) {
            editable = true;
            editMode = 3;
            setFieldsEnabled(true);
            updateViewsByStatus();
        }
    }


    /**
     * 重置页面为可编辑状态，并根据当前 status 显示不同的信息区和底部按钮
     */
    private void resetViewState() {
        // Every known format rebuilds the delete tile here. Format "3" ends by hiding the hours
        // row whatever it decided before, and setFieldsEnabled(true) runs for any format.
        switch (formType) {
            case "1":
                if (TextUtils.equals("1", hoursPermission.getShow())) hoursLayout.setVisibility(View.VISIBLE);
                startTimeLayout.setVisibility(View.GONE);
                bottomButtonLayout.removeAllViews();
                bottomBar.addTile(com.seltenex.R.string.delete, 2, 0, com.seltenex.R.color.White, 0);
                break;
            case "2":
                if (TextUtils.equals("1", hoursPermission.getShow())) hoursLayout.setVisibility(View.VISIBLE);
                startTimeLayout.setVisibility(View.VISIBLE);
                bottomButtonLayout.removeAllViews();
                bottomBar.addTile(com.seltenex.R.string.delete, 2, 0, com.seltenex.R.color.White, 0);
                break;
            case "3":
                if (TextUtils.equals("2", codeTimeStatus)) {
                    clockWageTimerLayout.setVisibility(View.VISIBLE);
                    if (TextUtils.equals("1", hoursPermission.getShow())) hoursLayout.setVisibility(View.VISIBLE);
                    startTimeLayout.setVisibility(View.VISIBLE);
                    if (TextUtils.equals("1", hideOptionalFlag)) {
                        clockWageTimerLayout.setVisibility(View.GONE);
                    }
                } else if (!TextUtils.equals(todayDate, dateDisplay)) {
                    clockWageTimerLayout.setVisibility(View.GONE);
                    if (TextUtils.equals("1", hoursPermission.getShow()))
                        hoursLayout.setVisibility(View.VISIBLE);
                    startTimeLayout.setVisibility(View.VISIBLE);
                } else {
                    clockWageTimerLayout.setVisibility(View.VISIBLE);
                    if (TextUtils.equals("1", hideOptionalFlag)) {
                        clockWageTimerLayout.setVisibility(View.GONE);
                    }
                }
                bottomButtonLayout.removeAllViews();
                bottomBar.addTile(com.seltenex.R.string.delete, 2, 0, com.seltenex.R.color.White, 0);
                hoursLayout.setVisibility(View.GONE);
                break;
        }
        setFieldsEnabled(true);
    }

    /**
     * 校验当前是否未选择对应的必须选框
     *
     * @return true: 校验失败
     * false: 校验通过
     */
    private boolean validateRequiredFields() {
        // Returns true when a visible required row is empty and opens its search. Project mode
        // (useproj "1" with pmflag "0", or with pmflag and emptype "1") checks project, phase and
        // task. Contract mode (useproj "0", pmflag and emptype "1") checks project and phase. An
        // empty project and phase both open searches, and an empty task opens its search and
        // returns at once.
        boolean shouldValidate = (mandatoryFlag.equals("1") && clockTimeString.equals("0"))
                || (mandatoryFlag.equals("1") && clockTimeString.equals("1") && empType.equals("1"));
        boolean invalid = false;

        if (shouldValidate) {
            if (projectLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(projectText.getText().toString())) {
                openProjectSearch();
                invalid = true;
            }
            if (phaseLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(phaseText.getText().toString())) {
                openPhaseSearch();
                invalid = true;
            }
            if (taskLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(taskText.getText().toString())) {
                openTaskSearch();
                return true;
            }
            return invalid;

        } else if (mandatoryFlag.equals("0") && clockTimeString.equals("1") && empType.equals("1")) {
            if (projectLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(projectText.getText().toString())) {
                openProjectSearch();
                invalid = true;
            }
            if (phaseLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(phaseText.getText().toString())) {
                openPhaseSearch();
                return true;
            }
            return invalid;
        }
        return false;
    }

    /**
     * 请求单条记录的详情
     *
     * @param reqId 记录 id
     */
    private void requestDetail(String reqId) {
        // Loads one line from /app/ts/detail using the stored token and document employee,
        // together with docId. baseUrl is read once and then reused. The reply goes to handler,
        // and an encoding failure is only logged.
        if (baseUrl == null) {
            String urlKey = CookieUtil.LoginKeys.loginUrlKey;
            baseUrl = CookieUtil.getPreferenceValue(this, urlKey, urlKey, Context.MODE_MULTI_PROCESS);
        }
        String entityKey = CookieUtil.EntityKeys.entityKey;
        String entity = CookieUtil.getPreferenceValue(this, entityKey, entityKey, Context.MODE_MULTI_PROCESS);
        Map map = CookieUtil.getTwoValues(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey,
                CookieUtil.LoginKeys.docEmpKey, Context.MODE_MULTI_PROCESS);
        try {
            String reqUrl = baseUrl + "/app/ts/detail?token=" + URLEncoder.encode((String) map.get("token"), "utf-8")
                    + "&docemp=" + URLEncoder.encode((String) map.get("docemp"), "utf-8")
                    + "&entity=" + URLEncoder.encode(entity, "utf-8")
                    + "&reqid=" + URLEncoder.encode(reqId, "utf-8")
                    + "&docid=" + URLEncoder.encode(docId, "utf-8");
            httpRequester.request(this, reqUrl, handler);
        } catch (UnsupportedEncodingException e) {
            TaggedLogger.getInstance(logTag).error(e.getMessage());
        }
    }

    /**
     * 根据日期请求可选日期列表
     */
    private void loadAvailableDates() {
        // Builds /app/ts/finddates with token, entity, document employee and date. When both
        // dateStr and requestDate are empty, or encoding fails, the URL goes out without a query
        // string. The list reply goes to handler.
        String urlKey = CookieUtil.LoginKeys.loginUrlKey;
        String reqUrl = CookieUtil.getPreferenceValue(this, urlKey, urlKey, Context.MODE_MULTI_PROCESS) + "/app/ts/finddates";
        Map<String, String> map = CookieUtil.getFourValues(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey,
                CookieUtil.LoginKeys.docEmpKey, CookieUtil.LoginKeys.tmFormatKey, null, Context.MODE_MULTI_PROCESS);
        String entityKey = CookieUtil.EntityKeys.entityKey;
        String entity = CookieUtil.getPreferenceValue(this, entityKey, entityKey, Context.MODE_MULTI_PROCESS);
        try {
            // A chosen date takes precedence and is converted through dateFormat. requestDate is
            // sent as it is.
            if (!TextUtils.isEmpty(dateStr)) {
                reqUrl = reqUrl + "?token=" + URLEncoder.encode(map.get("token"), "utf-8")
                        + "&entity=" + URLEncoder.encode(entity, "utf-8")
                        + "&docemp=" + URLEncoder.encode(map.get("docemp"), "utf-8")
                        + "&date=" + URLEncoder.encode(AppUtils.formatDateByIndex(this, dateStr, dateFormat), "utf-8");
            } else if (!TextUtils.isEmpty(requestDate)) {
                reqUrl = reqUrl + "?token=" + URLEncoder.encode(map.get("token"), "utf-8")
                        + "&entity=" + URLEncoder.encode(entity, "utf-8")
                        + "&docemp=" + URLEncoder.encode(map.get("docemp"), "utf-8")
                        + "&date=" + URLEncoder.encode(requestDate, "utf-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        httpRequester.requestList(this, reqUrl, handler);
    }


    /**
     * 供滚轮选择器展示可选日期列表
     *
     * @param list 可选的日期列表
     */
    private void showOptionPicker(List<PublicBean> list) {
        // Each key and value is converted in place with formatDateByIndexOrDefault. A pick stores
        // its value, converted with formatDateByIndex, as displayDate, which save sends, and shows
        // the listed value. The preselected item is looked up by displayDate in display form, and
        // Confirm only frees and closes the dialog.
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                PublicBean publicBean = list.get(i);
                publicBean.setKey(AppUtils.formatDateByIndexOrDefault(this, publicBean.getKey(), dateFormat));
                publicBean.setValue(AppUtils.formatDateByIndexOrDefault(this, publicBean.getValue(), dateFormat));
            }
        }
        final WheelPickerDialog dialog = new WheelPickerDialog(this);

        dialog.setConfirm(ResourceCache.getInstance(this).getString2(com.seltenex.R.string.done), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.releaseCache();
                dialog.dismiss();
            }
        });
        dialog.setPickListener(new WheelSelectListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                PublicBean selectData = (PublicBean) data;
                if (selectData != null) {
                    String value = AppUtils.formatDateByIndex(TimeSheetActivity2_2022101.this, selectData.getValue(), dateFormat);
                    displayDate = value;
                    dateText.setText(selectData.getValue());
                }
            }
        });
        dialog.setItems(list);
        dialog.selectByKey(AppUtils.formatDateByIndexOrDefault(this, displayDate, dateFormat));
        dialog.showExclusive(dialog);
    }

    /*显示clock in/out 时间*/
    private void showClockValues() {
        // Clock mode shows HH:mm:ss clock times, so clockIn and clockOut need six characters.
        // Non-clock mode shows an HH:mm range and the work time, which must parse as a number.
        if (clockEnabled) {
            clockId = clockId == null ? "" : clockId;
            clockIn = clockIn == null ? "0" : clockIn;
            clockOut = clockOut == null ? "0" : clockOut;
            clockStartText.setText(clockIn.substring(0, 2) + ":" + clockIn.substring(2, 4) + ":" + clockIn.substring(4, 6));
            clockEndText.setText(clockOut.substring(0, 2) + ":" + clockOut.substring(2, 4) + ":" + clockOut.substring(4, 6));
            // The clock row appears once either value differs from "0", but hideOptionalFlag "1"
            // hides it again.
            if (!TextUtils.equals("0", clockIn) || !TextUtils.equals("0", clockOut)) {
                clockLayout.setVisibility(View.VISIBLE);
                startIcon.setVisibility(View.GONE);
                stopIcon.setVisibility(View.GONE);
                suspendIcon.setVisibility(View.VISIBLE);
                if (TextUtils.equals("1", hideOptionalFlag)) {
                    clockLayout.setVisibility(View.GONE);
                }
            } else {
                clockLayout.setVisibility(View.GONE);
            }
            if (TextUtils.equals("1", hoursPermission.getShow())) {
                hoursLayout.setVisibility(View.VISIBLE);
            }
            startTimeLayout.setVisibility(View.VISIBLE);
        } else {
            clockLayout.setVisibility(View.VISIBLE);
            clockText.setText(clockIn.substring(0, 2) + ":" + clockIn.substring(2, 4) + " ~ " + clockOut.substring(0, 2) + ":"
                    + clockOut.substring(2, 4));
            // The focused field gets the cut form unless the line came from the to-do list with a
            // format other than "0" or "4".
            String workTimeValue = CommonUtils.formatNumber(this, Double.parseDouble(workTime), 3, true);
            if (workTimeEdit.hasFocus() && (!fromToDoList || formType.equals("0") || formType.equals("4"))) {
                workTimeValue = CommonUtils.cutNumberString(this, workTimeValue, true);
            }
            workTimeEdit.setText(workTimeValue);
        }
    }

    /*formate amount*/
    private void formatAmountField(EditText et, String newValue, boolean isSelect, boolean flag) {
        // Reformats a signed number. Any "-" marks it negative; all dashes are removed before
        // formatting and one is put back after. With isSelect the cut form is shown and selected.
        // Otherwise empty becomes "0", a "," separator becomes "." for Double.parseDouble, and
        // newValue sets the decimal count. For example, "-2.5" is formatted as 2.5 and shown with
        // its minus.
        String numValue = "";
        String signValue = "";
        boolean def = false;
        if (et.getText().toString().contains("-")) {
            def = true;
        }

        String orgNum = et.getText().toString().replaceAll("-", "");

        if (isSelect) {
            numValue = CommonUtils.cutNumberString(this, orgNum, true);
            signValue = def ? "-" + numValue : numValue;
            et.setText(signValue);
            et.selectAll();
            et.setSelectAllOnFocus(true);
            return;
        }
        String validValue = (TextUtils.isEmpty(orgNum) ? "0" : orgNum);
        numValue = CommonUtils.cutNumberString(this, validValue, true);
        if (",".equals(decimalSeparator)) {
            numValue = numValue.replaceAll(",", ".");
        }
        String str = CommonUtils.formatNumber(TimeSheetActivity2_2022101.this, Double.parseDouble(numValue), Integer.parseInt(newValue), flag ? true : false);
        signValue = def ? "-" + str : str;
        et.setText(signValue);
    }

    /**
     * Routes taps on every picker row, icon and switch to onClick. customEdit also gets the focus
     * listener and projectWatcher.
     */
    private void setListeners() {
        startIcon.setOnClickListener(this);
        stopIcon.setOnClickListener(this);
        resetIcon.setOnClickListener(this);
        projectLayout.setOnClickListener(this);
        phaseLayout.setOnClickListener(this);
        wbsLayout.setOnClickListener(this);
        categoryLayout.setOnClickListener(this);
        taskLayout.setOnClickListener(this);
        startTimeText.setOnClickListener(this);
        endTimeText.setOnClickListener(this);
        dateLayout.setOnClickListener(this);
        payCodeLayout.setOnClickListener(this);
        clearPayCodeIcon.setOnClickListener(this);
        customLayout.setOnClickListener(this);
        overtimeSwitch.setOnClickListener(this);
        customEdit.setOnFocusChangeListener(this);
        customEdit.addTextChangedListener(projectWatcher);
        divisionText.setOnClickListener(this);
        regionText.setOnClickListener(this);
        departmentText.setOnClickListener(this);
        costCenterText.setOnClickListener(this);
        jobText.setOnClickListener(this);
        roleIcon.setOnClickListener(this);
        billableCodeText.setOnClickListener(this);
    }

    /**
     * Shows the optional section only when there are fields and permission "616" has show "1".
     * editable decides whether they can be changed.
     */
    private void showOptionalFields() {
        if (optionalFields != null && optionalFields.size() > 0 && optionalPermission.getShow().equals("1")) {
            optLayout.setVisibility(View.VISIBLE);
            optionalFieldView.setVisibility(View.VISIBLE);
            optionalFieldView.setIsOtherChange(keyboardHelper);
            optionalFieldView.setOptionalFields(optionalFields, editable);
        } else {
            optionalFieldView.setVisibility(View.GONE);
            optLayout.setVisibility(View.GONE);
        }
    }

    /*拆分时间为时、分、秒*/
    private void fillHourFields(String time) {
        // Splits HHmmss digits into the three counters, so "01300500" shows 01, 30 and 05. Zero or
        // less, such as "00000000", leaves the counters as they are.
        if (Integer.parseInt(time) <= 0) {
            return;
        }
        hourCountText.setText(time.substring(0, 2));
        minuteCountText.setText(time.substring(2, 4));
        secondCountText.setText(time.substring(4, 6));
    }

    /**
     * Existing lines take their edit state from the status. New lines hide the bottom bar, lay out
     * rows for the format, load optional fields and show an editable attachment.
     */
    private void setupDetailMode() {
        if (!isCreateNew) {
            refreshEditState();
        } else {
            bottomButtonLayout.setVisibility(View.GONE);
            updateViewsByStatus();
            initOptionalFields();
            accessoryUtils.showAccessory(photoPath, photoOrgPath, photoType, true);
        }
    }

    /**
     * Collects the fields for /app/ts/detailsave in a LinkedHashMap, so the keys keep this order.
     * It also changes state: an empty wbsCode becomes phaseCode, a typed custom text becomes
     * customCode, photoType is refreshed, the photo goes into attachments, and when clockStatus is
     * "2" in clock mode the clock and time rows become visible.
     */
    private LinkedHashMap buildSaveParams() {
        // The array is taken from the view only when there are optional fields; otherwise "[]" is
        // sent.
        JSONArray optionalArray = optionalFields != null && optionalFields.size() != 0 ? optionalFieldView.getOPtionalFieldDetailDate() : null;
        LinkedHashMap params = new LinkedHashMap<>();
        params.put("docemp", CookieUtil.getFourValues(TimeSheetActivity2_2022101.this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, CookieUtil.LoginKeys.tmFormatKey, null, Context.MODE_MULTI_PROCESS).get("docemp"));
        params.put("date", displayDate);
        params.put("reqid", reqId);
        params.put("proj", projectCode);
        params.put("fmtproj", formattedProject);
        params.put("phase", phaseCode);
        if (TextUtils.isEmpty(wbsCode)) {
            wbsCode = phaseCode;
        }
        params.put("wbs", wbsCode);
        params.put("task", taskCode);
        params.put("btime", beginTime);
        params.put("etime", endTime2);
        params.put("category", categoryCode);
        params.put("paycode", paycode);
        // When arRelated is not "1" and the text matches neither the chosen code nor its
        // description, the typed text is sent as the custom code.
        if (!"1".equals(arRelated)
                && !TextUtils.equals(customCode, customEdit.getText().toString())
                && !TextUtils.equals(customDesc, customEdit.getText().toString())) {
            customCode = customEdit.getText().toString();
        }
        params.put("custom", customCode);
        // Work time is sent as its cut form; when the separator is ",", commas become dots, so
        // "7,5" becomes "7.5".
        String workTimeValue = CommonUtils.cutNumberString(this, workTimeEdit.getText().toString(), true);
        params.put("worktime", ",".equals(decimalSeparator) ? workTimeValue.replaceAll(",", ".") : workTimeValue);
        params.put("actualtime", actualTime);
        params.put("notes", notesEdit.getText().toString());
        params.put("clockid", clockId);

        // Clock times are read back from the HH:mm:ss texts and sent as HHmmss followed by "00",
        // so "08:30:15" becomes "08301500". clockStatus "2" always sends them; a line for another
        // day, or a clock-in text of "0", sends "0" for both.
        if (clockEnabled) {
            String clockInValue = clockStartText.getText().toString();
            String clockOutValue = clockEndText.getText().toString();
            if (TextUtils.equals("2", clockStatus)) {
                clockLayout.setVisibility(View.VISIBLE);
                if (TextUtils.equals("1", hoursPermission.getShow())) {
                    hoursLayout.setVisibility(View.VISIBLE);
                }
                startTimeLayout.setVisibility(View.VISIBLE);
                params.put("clockin", clockInValue.substring(0, 2) + clockInValue.substring(3, 5) + clockInValue.substring(6, 8) + "00");
                params.put("clockout", clockOutValue.substring(0, 2) + clockOutValue.substring(3, 5) + clockOutValue.substring(6, 8) + "00");
            } else if (!TextUtils.equals(todayDate, dateDisplay) || TextUtils.equals("0", clockInValue)) {
                params.put("clockin", "0");
                params.put("clockout", "0");
            } else {
                params.put("clockin", clockInValue.substring(0, 2) + clockInValue.substring(3, 5) + clockInValue.substring(6, 8) + "00");
                params.put("clockout", clockOutValue.substring(0, 2) + clockOutValue.substring(3, 5) + clockOutValue.substring(6, 8) + "00");
            }
        } else {
            // Without the clock, the clock times from the detail or the clock info are sent
            // unchanged.
            params.put("clockin", clockIn);
            params.put("clockout", clockOut);
        }

        photoType = accessoryUtils.getPhotoStatus();
        if (TextUtils.isEmpty(photoType)) {
            photoType = "0";
        }
        File photo = accessoryUtils.getFile();
        try {
            // photoid is sent empty unless an original photo path is present.
            if (TextUtils.isEmpty(photoOrgPath)) {
                params.put("photoid", "");
            } else {
                params.put("photoid", photoId);
            }
            if (photo != null) {
                attachments[1] = new Pair<>("photo", photo);
            }
            params.put("photostatus", photoType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Approver chosen for an approval, or null when none has been chosen.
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

        // Role text matching neither the role code nor "[code] description" is sent as both code
        // and description. With R1 and Lead, "[R1] Lead" sends R1 and Lead, while a typed
        // "Manager" sends Manager twice. A null code or description is sent as "".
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

    /**
     * Parameters for delete: docid, and reqids as a one-element JSON array such as ["R7"].
     */
    private LinkedHashMap buildDocParams() {
        LinkedHashMap approveParams = new LinkedHashMap<>();
        CookieUtil.getFourValues(TimeSheetActivity2_2022101.this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, CookieUtil.LoginKeys.tmFormatKey, null, Context.MODE_MULTI_PROCESS);
        try {
            approveParams.put("docid", docId);
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(reqId);
            approveParams.put("reqids", jsonArray.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return approveParams;
    }

    /*处理 approve params*/
    private LinkedHashMap buildApproveParams(String message) {
        // Approve and reject parameters: reqId as a one-element JSON array, entity, token, memo
        // and appgroupcode, plus nextapp only when an approver code is set. Returns null if
        // building fails.
        LinkedHashMap approveParams = new LinkedHashMap<>();
        Map loginValues = CookieUtil.getTwoValues(TimeSheetActivity2_2022101.this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, Context.MODE_MULTI_PROCESS);
        String entity = CookieUtil.getPreferenceValue(TimeSheetActivity2_2022101.this, CookieUtil.EntityKeys.entityKey, CookieUtil.EntityKeys.entityKey, Context.MODE_MULTI_PROCESS);
        try {
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(reqId);
            approveParams.put("reqids", jsonArray.toString());
            approveParams.put("entity", entity);
            approveParams.put("token", loginValues.get("token"));
            if (!TextUtils.isEmpty(approverCode)) {
                approveParams.put("nextapp", approverCode);
            }
            approveParams.put("memo", message);
            approveParams.put("appgroupcode", appGroupCode);
            return approveParams;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /*buildrejectparames*/
    private LinkedHashMap buildRejectParams(String nextApp) {
        // Used by the 1907 approver result to submit the line. reqids is a JSON array for a
        // non-empty reqId and the raw value otherwise, and nextapp is added only when given.
        Map value = CookieUtil.getTwoValues(TimeSheetActivity2_2022101.this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, Context.MODE_MULTI_PROCESS);
        LinkedHashMap rejectParams = new LinkedHashMap<>();
        try {
            JSONArray jsonArray = new JSONArray();
            String reqIds;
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
        // Same /app/ts/detail request, but the document employee comes from the caller and the
        // token is read directly. Lines opened from the to-do list use it. Encoding failures are
        // ignored.
        if (baseUrl == null) {
            baseUrl = CookieUtil.getPreferenceValue(this, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey, Context.MODE_MULTI_PROCESS);
        }
        String entity = CookieUtil.getPreferenceValue(this, CookieUtil.EntityKeys.entityKey, CookieUtil.EntityKeys.entityKey, Context.MODE_MULTI_PROCESS);
        String token = CookieUtil.getPreferenceValue(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, Context.MODE_MULTI_PROCESS);
        try {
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

    /**
     * Opens the phase search for the current project with result code 834. Nothing opens unless
     * CommonUtils.isDebounceElapsed returns true.
     */
    private void openPhaseSearch() {
        if (CommonUtils.isDebounceElapsed()) {
            Intent intent = new Intent(this, PhaseSearchActivity.class);
            intent.putExtra("UriType", "ts_phase");
            intent.putExtra("proj", projectCode);
            intent.putExtra("isContract", isContract);
            intent.putExtra("phase_sign", phaseCode);
            startActivityForResult(intent, 834);
        }
    }

    /**
     * Before opening the project search (result 833), a typed custom text becomes customCode and
     * is passed as custom. The search is started by class name through ActivityLauncher.
     */
    private void openProjectSearch() {
        if (CommonUtils.isDebounceElapsed()) {
            if (!"1".equals(arRelated)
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
        // Opens the task search for the current project, phase and WBS with result code 835.
        if (CommonUtils.isDebounceElapsed()) {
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
     * 打开category search
     */
    private void openCategorySearch() {
        // The category list receives phaseCode under "proj", projectCode under "contract", and the
        // current category under the key spelled "categroy". The result returns under
        // categoryRequestCode; no debounce check is made.
        Intent intent = new Intent(this, CategoryMainListActivity.class);
        intent.putExtra("proj", phaseCode);
        intent.putExtra("contract", projectCode);
        intent.putExtra("categroy", categoryCode);
        startActivityForResult(intent, categoryRequestCode);
    }

    /**
     * Closes the memo dialog only when it exists and is showing. The method is synchronized on the
     * activity.
     */
    private synchronized void dismissDialog() {
        if (docDescDialog != null && docDescDialog.isShowing()) {
            docDescDialog.dismiss();
        }
    }

    /**
     * Called when the custom keyboard shows or hides. Only the work time field is reformatted: to
     * its edit form on show and its three-decimal display form on hide.
     */
    private void formatRowValue(EditText et, boolean foucs) {
        // worktime
        if (workTimeEdit.getId() == et.getId()) {
            keyboard.setMaxDecimals("3");
            formatAmountField(workTimeEdit, "3", foucs, true);
        }
    }

    @Override
    protected boolean needsReceiver() {
        return true;
    }

    /**
     * Adds the approve action that cases 1891 and 1894 broadcast. onBroadcastReceived does nothing
     * with any action.
     */
    @Override
    protected void registerFilters(IntentFilter paramIntentFilter) {
        paramIntentFilter.addAction("approve_timesheet_timestprojActivity");
    }

    /**
     * "1" (running) shows stop, "2" (stopped) shows only suspend, and "3" shows start. Any other
     * status changes nothing. Suspend is hidden for "1" and "3".
     */
    public void updateClockButtons(String status) {
        if (TextUtils.equals("1", status)) {
            startIcon.setVisibility(View.GONE);
            stopIcon.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals("2", status)) {
            startIcon.setVisibility(View.GONE);
            stopIcon.setVisibility(View.GONE);
            suspendIcon.setVisibility(View.VISIBLE);
            return;
        } else if (!TextUtils.equals("3", status)) {
            return;
        } else {
            startIcon.setVisibility(View.VISIBLE);
            stopIcon.setVisibility(View.GONE);
        }
        suspendIcon.setVisibility(View.GONE);
    }

    /**
     * 请求默认值
     */
    public void requestDefaultValues() {
        // Requests default phase, WBS and task for the current codes from /app/ts/finddefvalues,
        // first 100 rows. String.valueOf sends a null code as the text "null". getPhase_Wbs_Task
        // posts its result to handler, where mode decides which fields apply.
        ApproveTimesheet_Summary_ParseData instance = ApproveTimesheet_Summary_ParseData.getInstance();
        String url = CookieUtil.getPreferenceValue(TimeSheetActivity2_2022101.this, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey, Context.MODE_MULTI_PROCESS);
        String entityValue = CookieUtil.getPreferenceValue(TimeSheetActivity2_2022101.this, CookieUtil.EntityKeys.entityKey, CookieUtil.EntityKeys.entityKey, Context.MODE_MULTI_PROCESS);
        Map keyLo = CookieUtil.getTwoValues(TimeSheetActivity2_2022101.this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, Context.MODE_MULTI_PROCESS);
        try {
            url = url + "/app/ts/finddefvalues?token="
                    + URLEncoder.encode((String) keyLo.get("token"), "utf-8")
                    + "&docemp=" + URLEncoder.encode((String) keyLo.get("docemp"), "utf-8")
                    + "&entity=" + URLEncoder.encode(entityValue, "utf-8")
                    + "&proj=" + URLEncoder.encode(String.valueOf(projectCode), "utf-8")
                    + "&phase=" + URLEncoder.encode(String.valueOf(phaseCode), "utf-8")
                    + "&wbs=" + URLEncoder.encode(String.valueOf(wbsCode), "utf-8")
                    + "&from=" + fromType
                    + "&start=0&limit=100";
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        instance.getPhase_Wbs_Task(handler, url, TimeSheetActivity2_2022101.this);
    }

    /**
     * Stops a running clock; with no timer it does nothing. It stores status "2" and the end time,
     * fills start, end and hours, and in clock mode saves them into entry 0. actualTime is the
     * last tick's HHmmss plus "00" ("013005" gives "01300500"), and workTime converts
     * elapsedMillis (5,405,000 ms gives "1.501"). Both come from the last tick, so they can lag by
     * up to a second.
     */
    public void recordClockOut() {
        if (timer != null) {
            CookieUtil.putValue(TimeSheetActivity2_2022101.this, CookieUtil.TimesheetTimeKeys.codeTimeStatusNameKey, CookieUtil.TimesheetTimeKeys.codeTimeStatusKey, "2");
            stopTimer();

            long currentTimeMillis = System.currentTimeMillis();
            String clockOutTime = CommonUtils.formatTime(currentTimeMillis, "2");
            CookieUtil.putValue(TimeSheetActivity2_2022101.this, CookieUtil.TimesheetTimeKeys.tsEndTimeKey, CookieUtil.TimesheetTimeKeys.startTimeAltKey, currentTimeMillis + "");

            clockEndText.setText(clockOutTime);
            clockEndText.setVisibility(View.VISIBLE);

            beginTime = CommonUtils.formatTime(startTimeMillis2, "5") + "0000";
            endTime2 = CommonUtils.formatTime(currentTimeMillis, "5") + "0000";
            actualTime = defaultTime + "00";
            workTime = formatMillisAsHours(elapsedMillis);
            updateClockButtons("2");

            if (TextUtils.equals("1", hoursPermission.getShow())) {
                hoursLayout.setVisibility(View.VISIBLE);
            }
            startTimeLayout.setVisibility(View.VISIBLE);

            startTimeText.setText(CommonUtils.formatTime(startTimeMillis2, "3"));
            endTimeText.setText(CommonUtils.formatTime(currentTimeMillis, "3"));
            workTimeEdit.setText(workTime);

            if (clockEnabled) {
                detailList.get(0).setWorktime(workTime);
                detailList.get(0).setBtime(beginTime);
                detailList.get(0).setEtime(endTime2);
                detailList.get(0).setActualtime(actualTime);
                PermissionUtils.saveList(this, (ArrayList<TimeSheetDetail>) detailList, CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
            }
        }
    }


    /**
     * Splits the time from timeInMillis to now (todayFlag "0") or to timeoutMillis into hour,
     * minute and second counters, and keeps the result in elapsedMillis and defaultTime. Both
     * times pass through yyyy-MM-dd HH:mm:ss text, so milliseconds drop. For example, 3,725,000 ms
     * shows 01, 02 and 05, giving defaultTime "010205". Whole days are taken out first, so 26
     * hours shows as 02.
     */
    public void showTimeDifference(long timeoutMillis, long timeInMillis, String todayFlag) {

        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        String curDate = CommonUtils.formatTime(
                TextUtils.equals("0", todayFlag) ? System.currentTimeMillis() : timeoutMillis, "1");
        String endDate = CommonUtils.formatTime(timeInMillis, "1");

        Date now = null;
        Date end = null;
        try {
            now = dateFormat.parse(curDate);
            end = dateFormat.parse(endDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        elapsedMillis = now.getTime() - end.getTime();
        //计算两个时间之间的差值
        Log.i("tag", "时间差=" + elapsedMillis);
        Log.i("tag", "get_time_difference,diff=" + elapsedMillis);
        Long day = elapsedMillis / (24 * 60 * 60 * 1000);
        Long hour = (elapsedMillis / (60 * 60 * 1000) - day * 24);
        Long min = ((elapsedMillis / (60 * 1000)) - day * 24 * 60 - hour * 60);
        Long ss = (elapsedMillis / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
        Log.i("tag", "get_time_difference,hour =" + hour);
        Log.i("tag", "get_time_difference,min =" + min);
        Log.i("tag", "get_time_difference,second =" + ss);
        //年分钟 《10 显示两位 例如 09分 否则显示正常
        hourCountText.setText(hour < 10 ? ("0" + hour) : (hour + ""));
        minuteCountText.setText(min < 10 ? ("0" + min) : (min + ""));
        secondCountText.setText((ss < 10 ? ("0" + ss) : (ss + "")));
        defaultTime = (hourCountText.getText().toString() + minuteCountText.getText().toString() + secondCountText.getText().toString());
    }

    /**
     * Sets row titles and hints from ResourceCache. payCodeLabel, clockLabel, notes1Edit and the
     * organisation labels must already have been found in initViews.
     */
    public void initLabels() {

        TextView dateLabel = this.findViewById(R.id.tv_ts2_date);
        TextView projectTitle = this.findViewById(R.id.tv_project);
        TextView phaseTitle = this.findViewById(R.id.tv_phase);
        TextView wbsTitle = this.findViewById(R.id.tv_ts2_wbs);
        taskLabel = this.findViewById(R.id.tv_task);
        timeRowLabel = this.findViewById(R.id.tv_ts2_time);
        TextView uomTitle = this.findViewById(R.id.tv_tmuom_uom);
        TextView notesLabel = this.findViewById(R.id.tv_ts2_notes);
        TextView startTitle = this.findViewById(R.id.tv_ts2_start);
        TextView endTitle = this.findViewById(R.id.tv_ts2_end);

        categoryResText = this.findViewById(R.id.tv_categoryres);
        customResText = this.findViewById(R.id.tv_customres);
        TextView overtimeOptLabel = this.findViewById(R.id.tv_overtimeoptres);

        dateLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Date));
        projectTitle.setText(ResourceCache.getInstance(this).getString2(R.string.Project));
        phaseTitle.setText(ResourceCache.getInstance(this).getString2(R.string.Phase));
        wbsTitle.setText(ResourceCache.getInstance(this).getString2(R.string.WBS));
        taskLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Task));
        timeRowLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Time));
        uomTitle.setText(ResourceCache.getInstance(this).getString2(R.string.Hours_Amount));
        notesLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Notes));
        startTitle.setText(ResourceCache.getInstance(this).getString2(R.string.Start));
        endTitle.setText(ResourceCache.getInstance(this).getString2(R.string.End));

        categoryResText.setText(ResourceCache.getInstance(this).getString2(R.string.Category));
        customResText.setText(ResourceCache.getInstance(this).getString2(R.string.Public_Custom));
        notesEdit.setHint(ResourceCache.getInstance(this).getString2(R.string.TS_Comment));


        payCodeLabel.setText(ResourceCache.getInstance(this).getString2(R.string.TimeSheet_PayCode));


        clockLabel.setText(ResourceCache.getInstance(this).getString2(R.string.TS_ClockTime));
        overtimeOptLabel.setText(ResourceCache.getInstance(this).getString2(R.string.OT_OvertimeReq));

        notes1Edit.setHint(ResourceCache.getInstance(this).getString2(R.string.Notes));
        divisionLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Public_Division));
        regionLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Public_Region));
        departmentLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Public_Department));
        costCenterLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Public_CostCenter));
        jobLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Public_JOB));
        roleResText.setText(ResourceCache.getInstance(this).getString2(R.string.Common_Role));
        billableCodeResText.setText(ResourceCache.getInstance(this).getString2(R.string.EXP_BillableRes));

    }


    /**
     * Decides which project-related rows show. payCodeFlag receives the swwbs preference from
     * initViews, and when swWbsSetting is stored the WBS row shows only if both are "1". Then
     * useproj, pmflag and emptype choose project mode, contract mode or no project rows. The
     * related section hides when all six rows are gone.
     */
    protected void applyVisibility(String payCodeFlag) {

        Map<String, String> attrMap1 = (Map<String, String>) this.getIntent().getSerializableExtra("modeldata");
        String formtaskflag = attrMap1.get("formToDoList") == null ? "0" : attrMap1.get("formToDoList");
        if ("0".equals(formtaskflag)) {
            fromToDoList = false;
        } else {
            fromToDoList = true;
        }

        swWbsSetting = CookieUtil.getPreferenceValue(this, CookieUtil.TimesheetKeys.timesheetKey, CookieUtil.TimesheetKeys.swWbsKey, Context.MODE_MULTI_PROCESS);

        // When no stored value exists, wbsLayout keeps its current visibility.
        if (swWbsSetting != null) {
            if (swWbsSetting.equals("1") && payCodeFlag.equals("1")) {
                wbsLayout.setVisibility(View.VISIBLE);
            } else {
                wbsLayout.setVisibility(View.GONE);
            }
        }


        Map<String, String> attrMap = CookieUtil.getThreeValues(this, CookieUtil.GlobalKeys.globalKey, CookieUtil.GlobalKeys.empTypeKey, CookieUtil.GlobalKeys.pmFlagKey, CookieUtil.GlobalKeys.useProjKey, Context.MODE_MULTI_PROCESS);
        empType = attrMap.get("emptype");
        clockTimeString = attrMap.get("pmflag");
        mandatoryFlag = attrMap.get("useproj");

        if (fromToDoList) {
            empType = attrMap1.get("emptype") == null ? "" : attrMap1.get("emptype");

        }
        contractMode = false;
        // Project mode: useproj "1" with pmflag "0", or useproj "1" with pmflag and emptype "1".
        // Each row shows unless its permission's show value is "0".
        if (mandatoryFlag.equals("1") && clockTimeString.equals("0")
                || mandatoryFlag.equals("1") && clockTimeString.equals("1") && empType.equals("1")) {
            isPjc = true;
            if (!TextUtils.equals("0", customPermission.getShow()))
                customLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.equals("0", contractPermission.getShow()))
                projectLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.equals("0", phasePermission.getShow()))
                phaseLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.equals("0", taskPermission.getShow()))
                taskLayout.setVisibility(View.VISIBLE);
        } else if (mandatoryFlag.equals("0") && clockTimeString.equals("1") && empType.equals("1")) {//合同模式
            // Contract mode: useproj "0" with pmflag and emptype "1". The project row is labelled
            // Contract and the phase row Project, task and WBS are hidden, and hasExtraLayout lets
            // setFieldsEnabled unlock the phase row.
            isPjc = true;
            contractMode = true;
            if (!TextUtils.equals("0", customPermission.getShow()))
                customLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.equals("0", customPermission.getShow()))
                customLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.equals("0", contractPermission.getShow()))
                projectLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.equals("0", projectPermission.getShow()))
                phaseLayout.setVisibility(View.VISIBLE);
            taskLayout.setVisibility(View.GONE);
            projectLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Contract));
            phaseLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Project));
            wbsLayout.setVisibility(View.GONE);
            hasExtraLayout = true;
        } else {
            // Any other combination, such as useproj "0" with pmflag "0", hides the customer and
            // every project row and sets isPjc false.
            isPjc = false;
            customLayout.setVisibility(View.GONE);
            projectLayout.setVisibility(View.GONE);
            phaseLayout.setVisibility(View.GONE);
            wbsLayout.setVisibility(View.GONE);
            taskLayout.setVisibility(View.GONE);
        }
        // billableFlagEnabled switches the billable codes to "1", "2" and "3". The category row
        // shows only in this case, and only when its permission allows.
        if ("1".equals(clockTimeString) && "1".equals(empType)) {
            billableFlagEnabled = true;
            if (!TextUtils.equals("0", categoryPermission.getShow()))
                categoryLayout.setVisibility(View.VISIBLE);
            else
                categoryLayout.setVisibility(View.GONE);
        } else {
            billableFlagEnabled = false;
            categoryLayout.setVisibility(View.GONE);
        }

        if (customLayout.getVisibility() == View.GONE && projectLayout.getVisibility() == View.GONE &&
                phaseLayout.getVisibility() == View.GONE && wbsLayout.getVisibility() == View.GONE &&
                taskLayout.getVisibility() == View.GONE && categoryLayout.getVisibility() == View.GONE) {
            relatedLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Opens the shared finder with a sign string naming the list, the current code as the
     * selection, and isPjc. The result comes back under requestCode.
     */
    public void openExpFinder(String action, String objtype, int requestCode) {
        Intent i = new Intent(this, ExpFinderActivity.class);
        i.putExtra("sign", action);
        i.putExtra("select", objtype);
        i.putExtra("isPjc", isPjc);
        startActivityForResult(i, requestCode);
    }


    // Posts the current elapsed time to the handler once a second
    public void startTimer() {
        // The first tick comes after one second, then one every second. msg.obj carries
        // defaultTime, which the 840 case does not read.
        timer = new java.util.Timer();
        refreshTask = new TimerTask() {
            @Override
            public void run() {
                Message message = Message.obtain();
                message.what = 840;
                message.obj = defaultTime;
                handler.sendMessage(message);
            }
        };
        timer.schedule(refreshTask, 1000, 1000);
    }

    /**
     * timer must not be null here. releaseResources checks this, and recordClockOut calls it only
     * inside its own check.
     */
    public void stopTimer() {
        timer.cancel();
        timer = null;
    }

    @Override
    protected void releaseResources() {
        if (null != timer) {
            stopTimer();
        }
    }

    /**
     * Dispatches on requestCode in the order below. 101 is shared by pay code and billable, and
     * 102 by customer and cost center, so branch order and the extra type checks decide which one
     * runs. Every result is passed on to super at the end.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 853 carries the chosen date in its extras. It is stored as displayDate and shown
        // in the configured format.
        if (requestCode == 853) {
            if (data == null) {
                return;
            }
            Bundle extras = data.getExtras();
            displayDate = (String) extras.getSerializable("date");
            dateText.setText(AppUtils.formatDateByIndexOrDefault(this, displayDate, dateFormat));
        } else if (requestCode == 833 && resultCode == Activity.RESULT_OK) {
            // The text shown before the pick is compared with the new project's description to
            // decide whether the project changed. A change refills the customer and clears phase,
            // WBS and task.
            String currentProjectName = projectText.getText().toString();
            if (data == null) {
                return;
            }
            this.useDefaultProject = false;
            Bundle resultData = data.getExtras();
            Project project = (Project) resultData.getSerializable("project");
            projectCode = project.getProj();
            formattedProject = project.getFmtproj();
            if (TextUtils.equals("1", projectPermission.getShow())) {
                projectText.setText(projectCode);
            } else if (TextUtils.equals("2", projectPermission.getShow())) {
                projectText.setText(project.getProjdesc());
            }else if (TextUtils.equals("3", projectPermission.getShow())) {
                projectText.setText("["+projectCode+"] "+project.getProjdesc());
            }
            if (!currentProjectName.equals(project.getProjdesc())) {
                customDesc = project.getCustomdesc();
                // 判断customer是否需要显示
                if(customPermission != null) {
                    if (TextUtils.equals("1", customPermission.getShow())) {
                        customEdit.setText(project.getCustom());
                        customText.setText(project.getCustom());
                    } else if (TextUtils.equals("2", customPermission.getShow())) {
                        customEdit.setText(customDesc);
                        customText.setText(customDesc);
                    }else if (TextUtils.equals("3", customPermission.getShow())) {
                        customEdit.setText("["+project.getCustom()+"]"+customDesc);
                        customText.setText("["+project.getCustom()+"]"+customDesc);
                    }
                }
                phaseText.setText("");
                wbsText.setText("");
                taskText.setText("");
                customCode = project.getCustom();
                phaseCode ="";
                wbsCode = "";
                taskCode = "";
            }
            if (!currentProjectName.equals(project.getProjdesc())) {
                // When defPhaseWbsTask is "3", billable data is reloaded instead of resetting mode
                // and rebuilding the detail rows.
                if("3".equals(defPhaseWbsTask)) {
                    loadBillable();
                } else {
                    mode = 0;
                    detailEditable = true;
                    requestDefaultValues();
                }
            }
            if (clockEnabled) {
                detailList.get(0).setCustomdesc(customDesc);
                detailList.get(0).setCustom(customCode);
                detailList.get(0).setProjdesc(project.getProjdesc());
                detailList.get(0).setProj(projectCode);
                detailList.get(0).setFmtproj(formattedProject);
                detailList.get(0).setPhasedesc(phaseText.getText().toString());
                detailList.get(0).setPhase(phaseCode);
                detailList.get(0).setWbs(wbsCode);
                detailList.get(0).setWbsdesc(wbsText.getText().toString());
                detailList.get(0).setTaskdesc(taskText.getText().toString());
                detailList.get(0).setTask(taskCode);
                PermissionUtils.saveList(this,(ArrayList<TimeSheetDetail>) detailList, CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
            }
        } else if (requestCode == 834 && resultCode == Activity.RESULT_OK) {
            // The phase label follows projectPermission in contract mode and phasePermission
            // otherwise. Exceptions in this branch are dropped, leaving the fields as far as they
            // got.
            String currentPhaseName = phaseText.getText().toString();
            if (data == null) {
                return;
            }
            Bundle resultData = data.getExtras();
            dataPhase = (Phase) resultData.getSerializable("phase");
            try {
                if(contractMode) {
                    if (TextUtils.equals("1", projectPermission.getShow())) {
                        phaseText.setText(dataPhase.getPhase());
                    } else if (TextUtils.equals("2", projectPermission.getShow())) {
                        phaseText.setText(dataPhase.getPhasedesc());
                    }  else if (TextUtils.equals("3", projectPermission.getShow())) {
                        phaseText.setText("["+dataPhase.getPhase()+"] "+dataPhase.getPhasedesc());
                    }
                } else {
                    if (TextUtils.equals("1", phasePermission.getShow())) {
                        phaseText.setText(dataPhase.getPhase());
                    } else if (TextUtils.equals("2", phasePermission.getShow())) {
                        phaseText.setText(dataPhase.getPhasedesc());
                    }  else if (TextUtils.equals("3", phasePermission.getShow())) {
                        phaseText.setText("["+dataPhase.getPhase()+"] "+dataPhase.getPhasedesc());
                    }
                }
                phaseCode = dataPhase.getPhase();
                // 获取 SwWbsFlag 的信息，用来判断 WBS 是否显示
                String swWbsFlag = dataPhase.getSwwbs();
                // 判断phase是否改变，如果改变，那么clear wbs and task
                if (!currentPhaseName.equals(dataPhase.getPhasedesc())) {
                    wbsText.setText("");
                    taskText.setText("");
                    wbsCode = "";
                    taskCode = "";
                }
                // 1. 如果 SwWbsFlag 是1, 2. PayCodeValue 是 1，那么都显示WBS可以选择
                if(swWbsFlag.equals("1") && swWbsSetting.equals("1")) {
                    wbsLayout.setVisibility(View.VISIBLE);
                } else {
                    wbsCode = phaseCode;
                    wbsLayout.setVisibility(View.GONE);
                }
                if ("3".equals(defPhaseWbsTask)&& !currentPhaseName.equals(dataPhase.getPhasedesc())) {
                    loadBillable();
                } else {
                    if (!"3".equals(defPhaseWbsTask)&& !currentPhaseName.equals(dataPhase.getPhasedesc())) {
                        mode = 1;
                        detailEditable = true;
                        requestDefaultValues();
                    }
                }
                // 修改当选择phase之后，paycode改变了
                paycode = dataPhase.getPaycode();
                if (TextUtils.equals("1", paycodePermission.getShow())) {
                    payCodeText.setText(dataPhase.getPaycode());
                } else if (TextUtils.equals("2", paycodePermission.getShow())) {
                    payCodeText.setText(dataPhase.getPaycodedesc());
                } else if (TextUtils.equals("3", paycodePermission.getShow())) {
                    payCodeText.setText("["+dataPhase.getPaycode()+"]"+dataPhase.getPaycodedesc());
                }
                if (!TextUtils.isEmpty(paycode)) {
                    clearPayCodeIcon.setVisibility(View.VISIBLE);
                }

                if (clockEnabled) {
                    detailList.get(0).setPhasedesc(dataPhase.getPhasedesc());
                    detailList.get(0).setPhase(phaseCode);
                    detailList.get(0).setWbs(wbsCode);
                    detailList.get(0).setSwwbs(swWbsFlag);
                    detailList.get(0).setWbsdesc(wbsText.getText().toString());
                    detailList.get(0).setTaskdesc(taskText.getText().toString());
                    detailList.get(0).setTask(taskCode);
                    // clock 添加 paycode 相关信息
                    detailList.get(0).setPaycodedesc(payCodeText.getText().toString());
                    detailList.get(0).setPaycode(paycode);
                    // 将数据保存完毕之后，去进行相应的缓存数据操作
                    PermissionUtils.saveList(this,(ArrayList<TimeSheetDetail>) detailList, CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
                }
            } catch (Exception e) {
            }
        } else if (requestCode == 839 && resultCode == Activity.RESULT_OK) {
            // A WBS pick replaces wbsCode and shows the WBS description. A different description
            // clears the task and, unless defPhaseWbsTask is "3", requests defaults with mode 2.
            String currentWBSName = wbsText.getText().toString();
            if (data == null) {
                return;
            }
            try {
                Bundle resultData = data.getExtras();
                dataWbs = (Wbs) resultData.getSerializable("wbs");
                wbsText.setText(dataWbs.getWbsdesc());
                wbsCode = dataWbs.getWbs();
                if (!currentWBSName.equals(dataWbs.getWbsdesc())) {
                    taskText.setText("");
                    taskCode = "";
                }
            } catch (Exception e) {
            }
            // dataWbs is read outside the try, so this check uses the pick stored above, or an
            // earlier pick if the try stopped before it.
            if("3".equals(defPhaseWbsTask) && !currentWBSName.equals(dataWbs.getWbsdesc())) {
                loadBillable();
            } else {
                if ((!"3".equals(defPhaseWbsTask)) && !currentWBSName.equals(dataWbs.getWbsdesc())) {
                    mode = 2;
                    detailEditable = true;
                    requestDefaultValues();
                }
            }
            if (clockEnabled) {
                detailList.get(0).setWbs(wbsCode);
                detailList.get(0).setWbsdesc(wbsText.getText().toString());
                detailList.get(0).setTaskdesc(taskText.getText().toString());
                detailList.get(0).setTask(taskCode);
                PermissionUtils.saveList(this,(ArrayList<TimeSheetDetail>) detailList, CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
            }
        } else if (requestCode == 835 && resultCode == Activity.RESULT_OK) {
            // The task label follows taskPermission's show mode, and in clock mode the task is
            // saved into entry 0.
            if (data == null) {
                return;
            }
            Bundle resultData = data.getExtras();
            Task task = (Task) resultData.getSerializable("task");
            if (TextUtils.equals("1", taskPermission.getShow())) {
                taskText.setText(task.getTask());
            } else if (TextUtils.equals("2", taskPermission.getShow())) {
                taskText.setText(task.getTaskdesc());
            } else if (TextUtils.equals("3", taskPermission.getShow())) {
                taskText.setText("["+task.getTask()+"] "+task.getTaskdesc());
            }
            taskCode = task.getTask();
            if (clockEnabled) {
                detailList.get(0).setTaskdesc(taskText.getText().toString());
                detailList.get(0).setTask(taskCode);
                PermissionUtils.saveList(this,(ArrayList<TimeSheetDetail>) detailList, CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
            }
        } else if (requestCode == 1907) {
            if (data == null) {
                return;
            }
            // The chosen approver is submitted through /app/ts/submit with the parameters from
            // buildRejectParams, using the reqId kept from the 802 list.
            Bundle bundle = data.getExtras();
            ApproverInfo approverInfo = (ApproverInfo) bundle.getParcelable("approverInfo");
            LinkedHashMap map = buildRejectParams(approverInfo.getApprover());
            httpRequester.postSubmit(this, ServerUrlBuilder.getInstance().buildUrlForDocempFlag(false, this, "/app/ts/submit"), map, handler);
        } else if (requestCode == 1911) {
            if (data == null) {
                return;
            }
            // The chosen approver and group are stored, and the approval is posted again with the
            // memo kept in approveReason.
            Bundle bundle = data.getExtras();
            ApproverInfo info = (ApproverInfo) bundle.getParcelable("approverInfo");
            approverCode = info.getApprover();
            appGroupCode = info.getAppgroupcode();
            LinkedHashMap map = buildApproveParams(approveReason);
            httpRequester.postApprove(this, ServerUrlBuilder.getInstance().buildUrlForDocempFlag(false, this, "/app/tdl/appts"), map, handler);
        } else if (requestCode == 273) {
            if (data == null) {
                return;
            }
            // Optional field results go back to the view that started the pick.
            optionalFieldView.onOptionalFieldResult(requestCode, data);
        }  else if (requestCode == 160) {
            // Attachment results go to accessoryUtils, whether or not data is present.
            accessoryUtils.restoreFromIntent(data);
        }else if (requestCode == categoryRequestCode && resultCode == RESULT_OK) {
            // The category row follows categoryPermission's show mode, and in clock mode the pick
            // is saved into entry 0.
            Bundle bundle = data.getExtras();
            CategoryMainListModel model = (CategoryMainListModel) bundle.getSerializable("data");
            if (model == null) return;
            categoryCode = model.getCategory();
            if (TextUtils.equals("1", categoryPermission.getShow())) {
                categoryText.setText(model.getCategory());
            } else if (TextUtils.equals("2", categoryPermission.getShow())) {
                categoryText.setText(model.getCatedesc());
            }else if (TextUtils.equals("3", categoryPermission.getShow())) {
                categoryText.setText("["+model.getCategory()+"]"+model.getCatedesc());
            }
            if (clockEnabled) {
                detailList.get(0).setCatedesc(categoryText.getText().toString());
                detailList.get(0).setCategory(categoryCode);
                PermissionUtils.saveList(this,(ArrayList<TimeSheetDetail>) detailList, CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
            }
        } else if (requestCode == this.requestCode && resultCode == RESULT_OK && data.getSerializableExtra("data") instanceof PayCodeModel) {
            // Only a PayCodeModel extra reaches this branch. The label follows paycodePermission's
            // show mode, and the clear icon appears for a non-empty code.
            Bundle bundle = data.getExtras();
            PayCodeModel model = (PayCodeModel) bundle.getSerializable("data");
            if (model == null) return;
            if (TextUtils.equals("1", paycodePermission.getShow())) {
                payCodeText.setText(model.getPaycode());
            } else if (TextUtils.equals("2", paycodePermission.getShow())) {
                payCodeText.setText(model.getPaycodedesc());
            }else if (TextUtils.equals("3", paycodePermission.getShow())) {
                payCodeText.setText("["+model.getPaycode()+"]"+model.getPaycodedesc());
            }
            paycode = model.getPaycode();

            if (!TextUtils.isEmpty(paycode)) {
                clearPayCodeIcon.setVisibility(View.VISIBLE);
            }
            if (clockEnabled) {
                detailList.get(0).setPaycodedesc(payCodeText.getText().toString());
                detailList.get(0).setPaycode(paycode);
                PermissionUtils.saveList(this,(ArrayList<TimeSheetDetail>) detailList, CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
            }

        } else if (requestCode == customerRequestCode && resultCode == RESULT_OK && data != null && data.getSerializableExtra("data") instanceof CustomerModel) {
            // A different customer clears project, formatted project, phase, WBS and task with
            // their labels, and in clock mode saves that into entry 0. Billable data is reloaded
            // even when the customer is unchanged.
            Bundle bundle = data.getExtras();
            CustomerModel customerModel = (CustomerModel) bundle.getSerializable("data");
            if (!customerModel.getCustom().equals(customCode)) {  // customer code changed
                customCode = customerModel.getCustom();
                customDesc = customerModel.getCustomdesc();
                projectCode = "";
                formattedProject = "";
                phaseCode = "";
                wbsCode = "";
                taskCode = "";
                if(customPermission != null ) {
                    if (TextUtils.equals("1", customPermission.getShow())) {
                        customEdit.setText(customerModel.getCustom());
                        customText.setText(customerModel.getCustom());
                    } else if (TextUtils.equals("2", customPermission.getShow())) {
                        customEdit.setText(customDesc);
                        customText.setText(customDesc);
                    }else if (TextUtils.equals("3", customPermission.getShow())) {
                        customEdit.setText("["+customerModel.getCustom()+"]"+customDesc);
                        customText.setText("["+customerModel.getCustom()+"]"+customDesc);
                    }
                }
                phaseText.setText("");
                wbsText.setText("");
                taskText.setText("");
                projectText.setText("");
                if (clockEnabled) {
                    // clear project info when the customer changes
                    detailList.get(0).setCustomdesc(customDesc);
                    detailList.get(0).setCustom(customCode);
                    detailList.get(0).setProjdesc("");
                    detailList.get(0).setProj(projectCode);
                    detailList.get(0).setFmtproj(formattedProject);
                    detailList.get(0).setPhase(phaseCode);
                    detailList.get(0).setPhasedesc("");
                    detailList.get(0).setWbsdesc("");
                    detailList.get(0).setWbs(wbsCode);
                    detailList.get(0).setTaskdesc(taskText.getText().toString());
                    detailList.get(0).setTask(taskCode);
                    PermissionUtils.saveList(this,(ArrayList<TimeSheetDetail>) detailList, CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
                }
            }
            loadBillable();
        } else if (requestCode == divisionRequestCode) {
            if (data == null) return;
            ExpDivisionListModel model = (ExpDivisionListModel) data.getSerializableExtra("data");
            if (model != null) {
                // Division, region, cost center and job labels each follow their own permission.
                // In mode "3" the code is bracketed only when one exists and the description has
                // no "[" yet.
                divisionCode = model.getDivisioncode();
                if(TextUtils.equals("1", divisionPerm.getShow())) {
                    divisionText.setText(divisionCode);
                } else if(TextUtils.equals("2", divisionPerm.getShow())) {
                    divisionText.setText(model.getDivisiondesc());
                } else if(TextUtils.equals("3", divisionPerm.getShow())) {
                    if(!TextUtils.isEmpty(divisionCode) && !model.getDivisiondesc().contains("[")) {
                        divisionText.setText("[" + divisionCode + "] "+model.getDivisiondesc());
                    }else {
                        divisionText.setText(model.getDivisiondesc());
                    }
                }

            }
        } else if (requestCode == regionRequestCode) {
            if (data == null) return;
            ExpRegionListModel model = (ExpRegionListModel) data.getSerializableExtra("data");
            if (model != null) {
                regionCode = model.getRegioncode();
                if(TextUtils.equals("1", regionPerm.getShow())) {
                    regionText.setText(regionCode);
                } else if(TextUtils.equals("2", regionPerm.getShow())) {
                    regionText.setText(model.getRegiondesc());
                } else if(TextUtils.equals("3", regionPerm.getShow())) {
                    if(!TextUtils.isEmpty(regionCode) && !model.getRegiondesc().contains("[")) {
                        regionText.setText("["+regionCode+"] "+model.getRegiondesc());
                    }else {
                        regionText.setText(model.getRegiondesc());
                    }
                }
            }
        } else if (requestCode == departmentRequestCode) {
            if (data == null) return;
            ExpDepartmentListModel model = (ExpDepartmentListModel) data.getSerializableExtra("data");
            if (model != null) {
                departmentCode = model.getDepartmentcode();
                // The department label follows costCenterPerm.
                if(TextUtils.equals("1", costCenterPerm.getShow())) {
                    departmentText.setText(departmentCode);
                } else if(TextUtils.equals("2", costCenterPerm.getShow())) {
                    departmentText.setText(model.getDepartmentdesc());
                } else if(TextUtils.equals("3", costCenterPerm.getShow())) {
                    if(!TextUtils.isEmpty(departmentCode) && !model.getDepartmentdesc().contains("[")) {
                        departmentText.setText("["+departmentCode+"] " +model.getDepartmentdesc());
                    }else {
                        departmentText.setText(model.getDepartmentdesc());
                    }
                }

            }
        } else if (requestCode == costCenterRequestCode) {
            if (data == null) return;
            ExpCostcenterListModel model = (ExpCostcenterListModel) data.getSerializableExtra("data");
            if (model != null) {
                costCenterCode = model.getCostcentercode();
                if(TextUtils.equals("1", costCenterPerm.getShow())) {
                    costCenterText.setText(costCenterCode);
                } else if(TextUtils.equals("2", costCenterPerm.getShow())) {
                    costCenterText.setText(model.getCostcenterdesc());
                } else if(TextUtils.equals("3", costCenterPerm.getShow())) {
                    if(!TextUtils.isEmpty(costCenterCode) && !model.getCostcenterdesc().contains("[")) {
                        costCenterText.setText("["+costCenterCode+"] "+model.getCostcenterdesc());
                    }else {
                        costCenterText.setText(model.getCostcenterdesc());
                    }

                }
            }
        } else if (requestCode == jobRequestCode) {
            if (data == null) return;
            ExpJobListModel model = (ExpJobListModel) data.getSerializableExtra("data");
            if (model != null) {
                jobCode = model.getJobcode();
                if(TextUtils.equals("1", jobPerm.getShow())) {
                    jobText.setText(jobCode);
                } else if(TextUtils.equals("2", jobPerm.getShow())) {
                    jobText.setText(model.getJobdesc());
                } else if(TextUtils.equals("3", jobPerm.getShow())) {
                    if(!TextUtils.isEmpty(jobCode) && !model.getJobdesc().contains("[")) {
                        jobText.setText("["+jobCode+"] "+model.getJobdesc());
                    }else {
                        jobText.setText(model.getJobdesc());
                    }
                }
            }
        } else if (requestCode == billableRequestCode) {
            if (data == null) return;
            RoleModel model = (RoleModel) data.getSerializableExtra("data");
            if (model != null) {
                // The billable finder returns a RoleModel: its rolecode becomes billableCode and
                // its roledesc is shown unchanged.
                billableCode = model.getRolecode();
                billableCodeText.setText(model.getRoledesc());
            }
        } else if (requestCode == roleRequestCode) {
            if (data == null) return;
            RoleModel model = (RoleModel) data.getSerializableExtra("data");
            if (model != null) {
                // Role code and description are both kept, so buildSaveParams can tell whether the
                // role text was edited by hand.
                roleCode = model.getRolecode();
                roleDesc = model.getRoledesc();
                // The role label follows rolePerm.
                if(TextUtils.equals("1", rolePerm.getShow())) {
                    roleEdit.setText(roleCode);
                } else if(TextUtils.equals("2", rolePerm.getShow())) {
                    roleEdit.setText(model.getRoledesc());
                } else if(TextUtils.equals("3", rolePerm.getShow())) {
                    if(!model.getRoledesc().contains("[")) {
                        roleEdit.setText("["+roleCode+"] "+model.getRoledesc());
                    }else {
                        roleEdit.setText(model.getRoledesc());
                    }

                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // When arRelated is not "1", focus is taken from customEdit. That triggers onFocusChange
        // with hasFocus false, which reformats the custom field.
        if (!"1".equals(arRelated)) {
            customEdit.clearFocus();
            customEdit.setFocusable(false);
            customEdit.setFocusableInTouchMode(true);
        }
        Intent intent = null;
        switch (v.getId()) {
            case R.id.timesheet_Layout_project: {

                openProjectSearch();

            }
            break;
            case R.id.timesheet_Layout_Phase:

                // In both project and contract modes, an empty visible project is asked for before
                // the phase search opens.
                if (mandatoryFlag.equals("1") && clockTimeString.equals("0") || mandatoryFlag.equals("1") && clockTimeString.equals("1") && empType.equals("1")) {
                    if (projectLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(projectText.getText().toString())) {
                        openProjectSearch();
                    } else {
                        openPhaseSearch();

                    }
                } else if (mandatoryFlag.equals("0") && clockTimeString.equals("1") && empType.equals("1")) {
                    if (projectLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(projectText.getText().toString())) {
                        openProjectSearch();
                    } else {
                        openPhaseSearch();

                    }
                } else {
                    openPhaseSearch();

                }
                break;

            case R.id.timesheet_Layout_task:
                // In project mode, missing project and phase are asked for in that order before
                // the task search opens. In any other mode the task search opens directly.
                if (mandatoryFlag.equals("1") && clockTimeString.equals("0") || mandatoryFlag.equals("1") && clockTimeString.equals("1") && empType.equals("1")) {
                    if (projectLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(projectText.getText().toString())) {
                        openProjectSearch();

                    } else if (phaseLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(phaseText.getText().toString())) {
                        openPhaseSearch();


                    } else {
                        openTaskSearch();

                    }
                } else {
                    openTaskSearch();

                }
                break;

            case R.id.timesheet_Layout_year:
                // The date can only change on a new line. The date list arrives through handler
                // and is shown in the wheel picker.
                if (CommonUtils.isDebounceElapsed()) {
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
                // Clearing the pay code also clears the cached pay code and its description in
                // clock mode.
                clearPayCodeIcon.setVisibility(View.GONE);
                paycode = "";
                payCodeText.setText("");
                if (clockEnabled) {// also clear the paycode in the cached detail list
                    detailList.get(0).setPaycode(paycode);
                    detailList.get(0).setPaycodedesc("");
                    PermissionUtils.saveList(TimeSheetActivity2_2022101.this, (ArrayList<TimeSheetDetail>) detailList, CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
                }
                break;

            case R.id.ll_related:
                // The assignment inside the condition flips the flag first. A true result expands
                // the section and turns the arrow from 0 to 180 degrees.
                if (relatedExpanded = !relatedExpanded) {
                    CommonUtils.rotateImage(0F, 180F, relatedIcon);
                    relatedGroupLayout.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateImage(180F, 0F, relatedIcon);
                    relatedGroupLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_main:
                if (mainExpanded = !mainExpanded) {
                    CommonUtils.rotateImage(0F, 180F, mainIcon);
                    mainLayout.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateImage(180F, 0F, mainIcon);
                    mainLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_opt:
                // This toggle hides only optionalFieldView; its header optLayout stays visible.
                if (optExpanded = !optExpanded) {
                    CommonUtils.rotateImage(0F, 180F, optIcon);
                    optionalFieldView.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateImage(180F, 0F, optIcon);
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
                // The category search opens only when validateRequiredFields finds nothing
                // missing; otherwise the missing row's search opens instead.
                if (!validateRequiredFields()) {
                    openCategorySearch();
                }
                break;

            case R.id.ll_custom:
                // The customer finder result comes back under customerRequestCode, 102, and is
                // recognised by its CustomerModel extra.
                intent = new Intent(TimeSheetActivity2_2022101.this, PrFinderActivity.class);
                intent.putExtra("sign", "FIND_TIMESHEET_CUSTOMER");
                intent.putExtra("select", customCode);
                startActivityForResult(intent, customerRequestCode);
                break;

            case R.id.tv_divisioncode://divisionCode
                openExpFinder("FIND_TS_DIVISIONCODE", divisionCode, divisionRequestCode);
                break;
            case R.id.tv_regioncode://regionCode
                openExpFinder("FIND_TS_REGION", regionCode, regionRequestCode);
                break;
            case R.id.tv_departmentcode://departmentCode
                openExpFinder("FIND_TS_DEPARTMENT", departmentCode, departmentRequestCode);
                break;
            case R.id.tv_costcentercode://costcenterCode
                openExpFinder("FIND_TS_COSTCENTER", costCenterCode, costCenterRequestCode);
                break;
            case R.id.tv_jobcode://jobCode
                openExpFinder("FIND_TS_JOB", jobCode, jobRequestCode);
                break;
            case R.id.tv_billablecode://billableCode
                openExpFinder("FIND_EXP_BILLABLECODE", billableCode, billableRequestCode);
                break;
            case R.id.iv_rolecode://roleCode
                openExpFinder("FIND_EXP_ROLECODE", roleCode, roleRequestCode);
                break;
            case R.id.timesheet_add_startTime://时间选择
                if (CommonUtils.isDebounceElapsed()) {
                    // The picker starts at the current start time in 24-hour form, so beginTime
                    // must hold at least four digits.
                    pickTarget = 1;
                    pickedHour = Integer.parseInt(beginTime.substring(0, 2));
                    pickedMinute = Integer.parseInt(beginTime.substring(2, 4));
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
                // Status "1" is stored even when a timer is already running.
                CookieUtil.putValue(TimeSheetActivity2_2022101.this, CookieUtil.TimesheetTimeKeys.codeTimeStatusNameKey,
                        CookieUtil.TimesheetTimeKeys.codeTimeStatusKey, "1");
                // startTimeMillis2, the stored start time, the label and the timer only change
                // when no timer exists yet. A second press while running keeps the first start.
                if (timer == null) {
                    startTimeMillis2 = System.currentTimeMillis();
                    String startText = CommonUtils.formatTime(startTimeMillis2, "2");
                    CookieUtil.putValue(TimeSheetActivity2_2022101.this, CookieUtil.TimesheetTimeKeys.tsStartTimeKey,
                            CookieUtil.TimesheetTimeKeys.startTimeKey, "" + startTimeMillis2);
                    clockStartText.setText(startText);
                    clockStartText.setVisibility(View.VISIBLE);
                    startTimer();
                }
                updateClockButtons("1");
                break;

            case R.id.img_stop:
                recordClockOut();
                break;

            case R.id.approveTimeSheet_directDetail_btn_reject:
                // The dialog opens before rejectMode is set. This works because OK reads
                // rejectMode only when pressed.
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

    /**
     * Listens on customEdit and notesEdit. Gaining focus sets the keyboard manager's pendingShow
     * and, for the customer field, swaps a shown code or description to the bare code. Losing
     * focus restores the display form for customPermission's show mode. With C01 and Acme in mode
     * "3", "C01" becomes "[C01]Acme" on leaving, while "[C01]Acme" stays as it is on entering.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        EditText view = (EditText) v;
        if (hasFocus) {
            customFocused = true;
            if (view.getId() == customEdit.getId()) {
                final String inputText = customEdit.getText().toString();
                if (inputText.equals(customCode) || inputText.equals(customDesc)) {
                    customEdit.setText(customCode);
                }
            }
            keyboardHelper.pendingShow = true;

        } else {
            if (view.getId() == customEdit.getId()) {
                final String inputText = customEdit.getText().toString();
                if (inputText.equals(customCode) || inputText.equals(customDesc)) {
                    if (null != customPermission) {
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

    /**
     * While the custom keyboard holds focus, the first back press only releases it; returning
     * false without calling super.onKeyDown keeps that press from reaching the activity's default
     * back handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (keyboard != null && keyboard.getFocusView() != null) {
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

    /**
     * Reads the saved project, phase and task codes from the config preferences, finds the views,
     * applies field permissions and organisation defaults, and restores the clock state. It
     * returns early for an idle clock, for a line with isAdded "1", or after resuming a running
     * timer; only a stopped clock reaches the end.
     */
    @Override
    protected void initViews() {
        SharedPreferences preferences = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        String projectDesc = preferences.getString("projdesc", "");
        preferences.getString("phasedesc", "");
        preferences.getString("taskdesc", "");
        String swwbs = preferences.getString("swwbs", "");
        projectCode = preferences.getString("proj", "");
        phaseCode = preferences.getString("phase", "");
        formattedProject = preferences.getString("fmtproj", "");
        taskCode = preferences.getString("task", "");

        dateLayout = findViewById(R.id.timesheet_Layout_year);
        projectLayout = findViewById(R.id.timesheet_Layout_project);
        phaseLayout = findViewById(R.id.timesheet_Layout_Phase);
        wbsLayout = findViewById(R.id.timesheet_Layout_Wbs);
        taskLayout = findViewById(R.id.timesheet_Layout_task);
        startTimeLayout = findViewById(R.id.timesheet_Layout_startTime);
        hoursLayout = findViewById(R.id.timesheet_Layout_hours);
        notesLayout = findViewById(R.id.timesheet_Layout_notes);
        dateText = findViewById(R.id.timesheet_add_tvdate);
        projectText = findViewById(R.id.timesheet_add_tvproject);
        phaseText = findViewById(R.id.timesheet_add_tvPhase);
        wbsText = findViewById(R.id.timesheet_add_tvWbs);
        taskText = findViewById(R.id.timesheet_add_tvtask);
        workTimeEdit = findViewById(R.id.timesheet_add_tvhour);
        startTimeText = findViewById(R.id.timesheet_add_startTime);
        endTimeText = findViewById(R.id.timesheet_add_tvendTime);
        notesEdit = findViewById(R.id.timesheet_add_tvNote);
        clockWageTimerLayout = findViewById(R.id.timesheet_layout_clockWageTimer);
        startIcon = findViewById(R.id.img_start);
        stopIcon = findViewById(R.id.img_stop);
        startIcon.setVisibility(View.VISIBLE);
        clockStartText = findViewById(R.id.time_hour_start);
        clockEndText = findViewById(R.id.time_hour_end);
        hourCountText = findViewById(R.id.time_hour_count);
        minuteCountText = findViewById(R.id.time_minute_count);
        secondCountText = findViewById(R.id.time_second_count);
        payCodeLabel = findViewById(R.id.tv_paycodedescres);
        payCodeText = findViewById(R.id.tv_paycodedesc);
        payCodeLayout = findViewById(R.id.ll_paycodedesc);
        clearPayCodeIcon = findViewById(R.id.iv_clearpaycode);
        clockLayout = findViewById(R.id.ll_clock);
        clockLabel = findViewById(R.id.tv_clockres);
        clockText = findViewById(R.id.tv_clock);
        resetIcon = findViewById(R.id.img_reset);
        suspendIcon = findViewById(R.id.img_suspend);
        roleLayout = findViewById(R.id.ll_rolecode);
        roleResText = findViewById(R.id.tv_rolecoderes);
        roleEdit = findViewById(R.id.et_rolecode);
        roleIcon = findViewById(R.id.iv_rolecode);
        billableLayout = findViewById(R.id.ll_billablecode);
        billableCodeResText = findViewById(R.id.tv_billablecoderes);
        billableCodeText = findViewById(R.id.tv_billablecode);
        projectLabel = findViewById(R.id.tv_project);
        phaseLabel = findViewById(R.id.tv_phase);
        optionalFieldView = findViewById(R.id.opf);
        overtimeSwitch = findViewById(R.id.iv_overtimeopt);
        overtimeLayout = findViewById(R.id.ll_overtimeopt);

        uomText = findViewById(R.id.tv_tmuom_uom);
        dividerView = findViewById(R.id.view);
        accessoryUtils = findViewById(R.id.accessoryLayout);
        bottomButtonLayout = findViewById(R.id.ll_bottombutton);
        categoryLayout = findViewById(R.id.ll_category);
        categoryText = findViewById(R.id.tv_category);
        dateLabel = findViewById(R.id.tv_ts2_date);
        customLayout = findViewById(R.id.ll_custom);
        customEdit = findViewById(R.id.et_custom);
        customText = findViewById(R.id.tv_custom);
        notes1Layout = findViewById(R.id.ll_notes1);
        notes1Edit = findViewById(R.id.et_notes1);
        bottomBar = new TileBar(this, bottomButtonLayout);
        bottomBar.setListener(deleteClickListener);
        relatedLayout = findViewById(R.id.ll_related);
        relatedGroupLayout = findViewById(R.id.llgroup_related);
        relatedIcon = findViewById(R.id.iv_related);
        relatedResText = findViewById(R.id.tv_relatedres);

        mainLayout = findViewById(R.id.ll_main);
        mainGroupLayout = findViewById(R.id.llgroup_main);
        mainIcon = findViewById(R.id.iv_main);
        mainResText = findViewById(R.id.tv_mainres);

        optLayout = findViewById(R.id.ll_opt);
        optIcon = findViewById(R.id.iv_opt);
        optResText = findViewById(R.id.tv_optres);

        divisionLayout = findViewById(R.id.ll_divisioncode);
        divisionLabel = findViewById(R.id.tv_divisioncoderes);
        divisionText = findViewById(R.id.tv_divisioncode);
        regionLayout = findViewById(R.id.ll_regioncode);
        regionLabel = findViewById(R.id.tv_regioncoderes);
        regionText = findViewById(R.id.tv_regioncode);

        departmentLayout = findViewById(R.id.ll_departmentcode);
        departmentLabel = findViewById(R.id.tv_departmentcoderes);
        departmentText = findViewById(R.id.tv_departmentcode);

        costCenterLayout = findViewById(R.id.ll_costcentercode);
        costCenterLabel = findViewById(R.id.tv_costcentercoderes);
        costCenterText = findViewById(R.id.tv_costcentercode);
        jobLayout = findViewById(R.id.ll_jobcode);
        jobLabel = findViewById(R.id.tv_jobcoderes);
        jobText = findViewById(R.id.tv_jobcode);

        relatedExpanded = true;
        mainExpanded = true;
        optionalExpanded = true;


        // All three sections start expanded with their arrows turned. The optional header stays
        // hidden until fields are shown.
        CommonUtils.rotateImage(0, 180, relatedIcon);
        CommonUtils.rotateImage(0, 180, mainIcon);
        CommonUtils.rotateImage(0, 180, optIcon);
        relatedGroupLayout.setVisibility(View.VISIBLE);
        mainGroupLayout.setVisibility(View.VISIBLE);
        optionalFieldView.setVisibility(View.VISIBLE);
        optLayout.setVisibility(View.GONE);

        relatedLayout.setOnClickListener(this);
        mainLayout.setOnClickListener(this);
        optLayout.setOnClickListener(this);
        initLabels();
        Map<String, String> parameer1 = (Map<String, String>) getIntent().getSerializableExtra("modeldata");
        String formToDoList = parameer1.get("formToDoList") == null ? "0" : parameer1.get("formToDoList");

        if ("0".equals(formToDoList)) {
            fromToDoList = false;
        } else {
            // 代表从待办跳转过来
            fromToDoList = true;
        }


        // Lines from the to-do list use the approve form's permissions; others use the office
        // form's.
        permissionList = PermissionUtils.loadList(this, fromToDoList == true ? FormKeys.tsDetailApprove : FormKeys.tsDetailOffice);

        // Each call looks up one permission id and applies it to the row, label and input view
        // given. The returned FieldPermission is kept for its show mode and allowed flag.
        customPermission = CommonUtils.applyFieldPermission(permissionList, "601", customLayout, customResText, customLayout);
        projectPermission = CommonUtils.applyFieldPermission(permissionList, "602", projectLayout, projectLabel, projectLayout);
        categoryPermission = CommonUtils.applyFieldPermission(permissionList, "603", categoryLayout, categoryResText, categoryLayout);
        phasePermission = CommonUtils.applyFieldPermission(permissionList, "604", phaseLayout, phaseLabel, phaseLayout);
        taskPermission = CommonUtils.applyFieldPermission(permissionList, "605", taskLayout, taskLabel, taskLayout);
        paycodePermission = CommonUtils.applyFieldPermission(permissionList, "608", payCodeLayout, payCodeLabel, payCodeLayout);
        notesPerm = CommonUtils.applyFieldPermission(permissionList, "617", notes1Layout, notes1Edit, notes1Edit);
        datePerm = CommonUtils.applyFieldPermission(permissionList, "619", dateLayout, dateLabel, dateLayout);
        hoursPermission = CommonUtils.applyFieldPermission(permissionList, "620", hoursLayout, uomText, workTimeEdit);
        startTimePermission = CommonUtils.applyFieldPermission(permissionList, "621", startTimeLayout, timeRowLabel, startTimeText);

        // Ids "621" and "622" both use startTimeLayout and timeRowLabel, and differ only in the
        // input view. Ids "624" and "625" both use clockLayout and clockText. The later call in
        // each pair acts on a container the earlier one has already handled.
        endTimePerm = CommonUtils.applyFieldPermission(permissionList, "622", startTimeLayout, timeRowLabel, endTimeText);
        notesFieldPerm = CommonUtils.applyFieldPermission(permissionList, "623", notesLayout, notesEdit, notesEdit);
        clockStartPerm = CommonUtils.applyFieldPermission(permissionList, "624", clockLayout, clockLabel, clockText);
        clockStopPerm = CommonUtils.applyFieldPermission(permissionList, "625", clockLayout, clockLabel, clockText);


        departmentPerm = CommonUtils.applyFieldPermission(permissionList, "609", departmentLayout, departmentLabel, departmentText);
        divisionPerm = CommonUtils.applyFieldPermission(permissionList, "610", divisionLayout, divisionLabel, divisionText);
        costCenterPerm = CommonUtils.applyFieldPermission(permissionList, "611", costCenterLayout, costCenterLabel, costCenterText);
        regionPerm = CommonUtils.applyFieldPermission(permissionList, "612", regionLayout, regionLabel, regionText);
        jobPerm = CommonUtils.applyFieldPermission(permissionList, "613", jobLayout, jobLabel, jobText);

        billablePerm = CommonUtils.applyFieldPermission(permissionList, "607", billableLayout, billableCodeResText, billableCodeText);
        rolePerm = CommonUtils.applyFieldPermission(permissionList, "606", roleLayout, roleResText, roleEdit);

        // Permission "618" is only looked up, not applied to a view. contractPermission stays null
        // when the id is missing.
        for (FieldPermission permission : permissionList) {
            if (TextUtils.equals("618", permission.getId())) {
                contractPermission = permission;
                break;
            }
        }
        optionalPermission = CommonUtils.findFieldPermission(permissionList, "616");
        if (TextUtils.equals("1", projectPermission.getShow())) {
            projectText.setText(projectCode);

        } else if (TextUtils.equals("2", projectPermission.getShow())) {
            projectText.setText(projectDesc);
        } else if (TextUtils.equals("3", projectPermission.getShow())) {
            projectText.setText("[" + projectCode + "] " + projectDesc);
        }
        // Division, region, department and cost center defaults come from the stored system
        // values, and job from DefaultModelStore. In mode "3" the code is bracketed only when one
        // exists and the description has no "[" yet.
        Map<String, String> proValues = CookieUtil.getNonEmptyValues(this, CookieUtil.ProSystemKeys.prefFileName,
                CookieUtil.ProSystemKeys.divisionKey, CookieUtil.ProSystemKeys.divisionDescKey,
                CookieUtil.ProSystemKeys.regionKey, CookieUtil.ProSystemKeys.regionDescKey,
                CookieUtil.ProSystemKeys.deptKey, CookieUtil.ProSystemKeys.deptDescKey,
                CookieUtil.ProSystemKeys.costCenterKey, CookieUtil.ProSystemKeys.costCenterDescKey
        );
        // 保存到变量
        departmentCode = proValues.get(CookieUtil.ProSystemKeys.deptKey);
        String departmentDesc = proValues.get(CookieUtil.ProSystemKeys.deptDescKey);
        divisionCode = proValues.get(CookieUtil.ProSystemKeys.divisionKey);
        String divDesc = proValues.get(CookieUtil.ProSystemKeys.divisionDescKey);
        costCenterCode = proValues.get(CookieUtil.ProSystemKeys.costCenterKey);
        String costDesc = proValues.get(CookieUtil.ProSystemKeys.costCenterDescKey);
        jobCode = DefaultModelStore.getInstance().getDefaultModel().getJobcode();
        String jobDesc = DefaultModelStore.getInstance().getDefaultModel().getJobdesc() == null
                ? ""
                : DefaultModelStore.getInstance().getDefaultModel().getJobdesc();

        regionCode = proValues.get(CookieUtil.ProSystemKeys.regionKey);
        String regionDesc = proValues.get(CookieUtil.ProSystemKeys.regionDescKey);

        // department区域的显示
        if (TextUtils.equals("1", departmentPerm.getShow())) {
            departmentText.setText(departmentCode);
        } else if (TextUtils.equals("2", departmentPerm.getShow())) {
            departmentText.setText(departmentDesc);
        } else if (TextUtils.equals("3", departmentPerm.getShow())) {
            if (TextUtils.isEmpty(departmentCode) || departmentDesc.contains("[")) {
                departmentText.setText(departmentDesc);
            } else {

                departmentText.setText("[" + departmentCode + "] " + departmentDesc);
            }

        }

        if (TextUtils.equals("1", divisionPerm.getShow())) {
            divisionText.setText(divisionCode);
        } else if (TextUtils.equals("2", divisionPerm.getShow())) {
            divisionText.setText(divDesc);
        } else if (TextUtils.equals("3", divisionPerm.getShow())) {
            if (TextUtils.isEmpty(divisionCode) || divDesc.contains("[")) {
                divisionText.setText(divDesc);
            } else {

                divisionText.setText("[" + divisionCode + "] " + divDesc);
            }
        }
        if (TextUtils.equals("1", costCenterPerm.getShow())) {
            costCenterText.setText(costCenterCode);
        } else if (TextUtils.equals("2", costCenterPerm.getShow())) {
            costCenterText.setText(costDesc);
        } else if (TextUtils.equals("3", costCenterPerm.getShow())) {
            if (TextUtils.isEmpty(costCenterCode) || costDesc.contains("[")) {
                costCenterText.setText(costDesc);
            } else {

                costCenterText.setText("[" + costCenterCode + "] " + costDesc);
            }
        }
        if (TextUtils.equals("1", regionPerm.getShow())) {
            regionText.setText(regionCode);
        } else if (TextUtils.equals("2", regionPerm.getShow())) {
            regionText.setText(regionDesc);
        } else if (TextUtils.equals("3", regionPerm.getShow())) {
            if (TextUtils.isEmpty(regionCode) || regionDesc.contains("[")) {
                regionText.setText(regionDesc);
            } else {

                regionText.setText("[" + regionCode + "] " + regionDesc);
            }
        }


        if (TextUtils.equals("1", jobPerm.getShow())) {
            jobText.setText(jobCode);
        } else if (TextUtils.equals("2", jobPerm.getShow())) {
            jobText.setText(jobDesc);
        } else if (TextUtils.equals("3", jobPerm.getShow())) {
            if (TextUtils.isEmpty(jobCode) || jobDesc.contains("[")) {
                jobText.setText(jobDesc);
            } else {

                jobText.setText("[" + jobCode + "] " + jobDesc);
            }
        }

        // Each organisation row shows only when its system switch is "1" and its permission's show
        // value is not "0".
        String divVisib = DefaultModelStore.getInstance().getDefaultModel().getSystemdivision();
        String deptVisib = DefaultModelStore.getInstance().getDefaultModel().getSystemdepartment();
        String costVisib = DefaultModelStore.getInstance().getDefaultModel().getSystemcostcenter();
        String regionVisib = DefaultModelStore.getInstance().getDefaultModel().getSystemregion();
        String jobVisib = DefaultModelStore.getInstance().getDefaultModel().getSystemjob();

        if (TextUtils.equals("1", divVisib) && !TextUtils.equals("0", divisionPerm.getShow())) {
            divisionLayout.setVisibility(View.VISIBLE);
        } else {
            divisionLayout.setVisibility(View.GONE);

        }

        if (TextUtils.equals("1", deptVisib) && !TextUtils.equals("0", departmentPerm.getShow())) {
            departmentLayout.setVisibility(View.VISIBLE);
        } else {
            departmentLayout.setVisibility(View.GONE);

        }
        if (TextUtils.equals("1", costVisib) && !TextUtils.equals("0", costCenterPerm.getShow())) {
            costCenterLayout.setVisibility(View.VISIBLE);
        } else {
            costCenterLayout.setVisibility(View.GONE);
        }
        if (TextUtils.equals("1", regionVisib) && !TextUtils.equals("0", regionPerm.getShow())) {
            regionLayout.setVisibility(View.VISIBLE);
        } else {
            regionLayout.setVisibility(View.GONE);
        }
        if (TextUtils.equals("1", jobVisib) && !TextUtils.equals("0", jobPerm.getShow())) {
            jobLayout.setVisibility(View.VISIBLE);
        } else {
            jobLayout.setVisibility(View.GONE);
        }
        // applyVisibility runs after the permissions are set because it reads their show values.
        setListeners();
        applyVisibility(swwbs);

        notesLimitFlag = CookieUtil.getPreferenceValue(this, CookieUtil.TimeKeys.prefFileName, CookieUtil.TimeKeys.swLongCommentKey, Context.MODE_MULTI_PROCESS);
        if ("0".equals(notesLimitFlag)) {
            // 符合条件 比如：255个字数以上无法输入
            new EditTextLimiter(this).bindEditText(notesEdit, 255);
        }
        // The clock state and cached line load before the early returns below, so detailList
        // always exists with at least one entry for later code.
        codeTimeStatus = CookieUtil.getPreferenceValue(this, CookieUtil.TimesheetTimeKeys.codeTimeStatusNameKey, CookieUtil.TimesheetTimeKeys.codeTimeStatusKey, Context.MODE_MULTI_PROCESS);
        detailList = PermissionUtils.loadList(this, CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
        cachedOptionalFields = PermissionUtils.loadList(this, CookieUtil.TimesheetTimeKeys.tsOpfCatcheNameKey);
        if (TextUtils.isEmpty(codeTimeStatus)) {
            codeTimeStatus = "0";
        }
        if (detailList == null) {
            detailList = new ArrayList<>();
        }
        if (cachedOptionalFields == null) {
            cachedOptionalFields = new ArrayList<>();
        }
        if (detailList.size() == 0) {
            TimeSheetDetail detail = new TimeSheetDetail();
            detailList.add(detail);
        }


        notesEdit.setText(detailList.get(0).getNotes());


        // An idle clock takes the saved project into entry 0, so a clock started later begins from
        // it.
        if (TextUtils.equals("0", codeTimeStatus)) {
            detailList.get(0).setProjdesc(projectDesc);
            detailList.get(0).setProj(projectCode);
            detailList.get(0).setFmtproj(formattedProject);
            detailList.get(0).setTask(taskCode);
            PermissionUtils.saveList(this, (ArrayList<TimeSheetDetail>) detailList, CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
        }

        Map<
                String,
                String> tsSetting = CookieUtil.getTwoValues(this,
                CookieUtil.LoginKeys.loginKey,
                CookieUtil.LoginKeys.tokenKey,
                CookieUtil.LoginKeys.docEmpKey, Context.MODE_MULTI_PROCESS);

        // The document employee is stored under the clock format keys; clearLineCache removes it
        // again after a save.
        CookieUtil.putValue(this, CookieUtil.TimesheetTimeKeys.tsTmFormatNameKey
                , CookieUtil.TimesheetTimeKeys.tsNameKey, tsSetting.get(CookieUtil.LoginKeys.docEmpKey));
        // Nothing more is needed for an idle clock.
        if (TextUtils.equals(codeTimeStatus, "0")) {
            return;
        }
        Log.i("tag", "CookiTool.readCooki==ssss" + CookieUtil.getPreferenceValue(this, CookieUtil.TimesheetTimeKeys.tsTmFormatNameKey, CookieUtil.TimesheetTimeKeys.tsNameKey, Context.MODE_MULTI_PROCESS));


        String startTimeString = CookieUtil.getPreferenceValue(this, CookieUtil.TimesheetTimeKeys.tsStartTimeKey,
                CookieUtil.TimesheetTimeKeys.startTimeKey, Context.MODE_MULTI_PROCESS);
        // Precondition: whenever codeTimeStatus is not "0", a start time in milliseconds must be stored
        // under startTimeKey. Long.parseLong throws NumberFormatException on an empty or
        // non-numeric value, so the screen relies on that value having been saved first.
        startTimeMillis = Long.parseLong(startTimeString);
        String String_time = CommonUtils.formatTime(startTimeMillis, "2");
        clockStartText.setText(String_time);
        clockStartText.setVisibility(View.VISIBLE);
        // A line with isAdded "1" keeps the stored start time shown but neither resumes the timer
        // nor refills a stopped clock.
        if (getIntent() != null) {
            String hideOpt = parameer1.get("isAdded") == null ? "" : parameer1.get("isAdded");
            hideOptionalFlag = hideOpt;
            if (TextUtils.equals("1", hideOpt)) {
                return;
            }
        }
        // Running clock: the timer resumes from the stored start.
        if (TextUtils.equals(codeTimeStatus, "1")) {
            startTimeMillis2 = startTimeMillis;
            startTimer();
            updateClockButtons("1");
            return;
        }
        // Stopped clock: the stored start and end are shown, and the hours come from their
        // difference, so an end time must be stored too.
        if (TextUtils.equals(codeTimeStatus, "2")) {
            startTimeLayout.setVisibility(View.VISIBLE);
            if (TextUtils.equals("1", hoursPermission.getShow())) {
                hoursLayout.setVisibility(View.VISIBLE);
            }
            String endTimeString = CookieUtil.getPreferenceValue(this, CookieUtil.TimesheetTimeKeys.tsEndTimeKey,
                    CookieUtil.TimesheetTimeKeys.startTimeAltKey, Context.MODE_MULTI_PROCESS);
            String endTime = CommonUtils.formatTime(Long.parseLong(endTimeString), "2");
            clockEndText.setText(endTime);
            clockEndText.setVisibility(View.VISIBLE);
            String startTime2 = CommonUtils.formatTime(Long.parseLong(startTimeString), "3");
            startTimeText.setText(startTime2);
            String endTime2 = CommonUtils.formatTime(Long.parseLong(endTimeString), "3");
            endTimeText.setText(endTime2);

            updateClockButtons("2");
            showTimeDifference(Long.parseLong(endTimeString), Long.parseLong(startTimeString), "1");
            // The elapsed milliseconds are turned into hours and then formatted.
            double temp = elapsedMillis / 3600.0 / 1000.0;
            // For example, 9,000,000 ms is 2.5 hours, formatted with three places.
            String dataStr = CommonUtils.formatNumber(this, temp, 3, true);
            // 小数点的格式化
            if (workTimeEdit.hasFocus()) {
                dataStr = CommonUtils.cutNumberString(this, dataStr, true);
                workTimeEdit.setText(dataStr);
            } else {
                workTimeEdit.setText(dataStr);
            }
        }
    }


  @Override
  protected int getLayoutId() {
    return R.layout.timesheet_main_layout2_2022201;
  }

  /**
   * Reads preferences and the launch map into fields, picks clock mode from tmformat, loads lunch
   * times, and either applies defaults for a new line or requests the stored one. It then fills
   * the form from the cache when a clock has started, and finally sets the edit state and the
   * keyboard. The launch map must exist; a missing key becomes a default such as "" or "0".
   */
  @Override
  protected void initData(Bundle savedInstanceState) {
    httpRequester = new RequestSender();
    arRelated = CookieUtil.getPreferenceValue(TimeSheetActivity2_2022101.this, CookieUtil.ArRelatedKeys.prefFileName, CookieUtil.ArRelatedKeys.arRelatedKey, Context.MODE_MULTI_PROCESS);
    numberMode = CookieUtil.getPreferenceValue(TimeSheetActivity2_2022101.this, CookieUtil.SwNegativeKeys.prefFileName, CookieUtil.SwNegativeKeys.swNegativeKey, Context.MODE_MULTI_PROCESS);
    overtimeType = CookieUtil.getPreferenceValue(TimeSheetActivity2_2022101.this, CookieUtil.OvertimeTypeKeys.prefFileName, CookieUtil.OvertimeTypeKeys.overtimeTypeKey, Context.MODE_MULTI_PROCESS);
    SharedPreferences shared = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);

    decimalSeparator = shared.getString("decimalseparator","");
    savedText = CookieUtil.getPreferenceValue(TimeSheetActivity2_2022101.this, CookieUtil.FuncDecimalKeys.prefFileName, CookieUtil.FuncDecimalKeys.funcDecimalPlaceKey, Context.MODE_MULTI_PROCESS);
    if(TextUtils.equals("1", overtimeType)){
      overtimeLayout.setVisibility(View.VISIBLE);
    }else{
      overtimeLayout.setVisibility(View.GONE);
    }

    // With custom flag "1", the custom value is picked through the layout, and only when
    // customPermission allows it; customPermission must already be set here. Otherwise the value is
    // typed into the edit box.
    if ("1".equals(arRelated)) {
      if(TextUtils.equals("1", customPermission.getAllowed())){ // 存在才能跳转
        customLayout.setEnabled(true);
      }

      customEdit.setEnabled(false);
      customEdit.setVisibility(View.GONE);
      customText.setVisibility(View.VISIBLE);
    } else {
      customLayout.setEnabled(false);
      customEdit.setEnabled(true);
      customEdit.setVisibility(View.VISIBLE);
      customText.setVisibility(View.GONE);
    }

    if (!"0".equals(savedText) && !TextUtils.isEmpty(savedText)) {
      decimalEnabled = true;
    } else {
      decimalEnabled = false;
    }
    timeUom = CookieUtil.getPreferenceValue(this, CookieUtil.TimeKeys.prefFileName, CookieUtil.TimeKeys.timeUomKey,Context.MODE_MULTI_PROCESS);
    timeUom = timeUom==null?"":timeUom;
    if(TextUtils.equals("0", timeUom)){
      uomText.setText(ResourceCache.getInstance(this).getString(R.string.Hours));
    }else if(TextUtils.equals("1", timeUom)){
      uomText.setText(ResourceCache.getInstance(this).getString(R.string.days));
    }

    configPrefs = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
    dateFormat = configPrefs.getString("dateformat", "");
    controller = new ActivityController(this);


    Intent extra = getIntent();
    if (extra != null) {
      //取得其他界面传递过来的明细
      Map mapData = (Map) extra.getSerializableExtra("modeldata");

      String allowSelectTime = mapData.get("allowSelectTime") == null ? "0" : (String) mapData.get("allowSelectTime");
      if("0".equals(allowSelectTime)){
        allowSelectTime2 = false;
      }else{
        allowSelectTime2 = true;
      }

      dateStr = mapData.get("dateStr") == null ? "" : (String) mapData.get("dateStr");
      //当前时间
      todayDate = CommonUtils.formatTime(0L, "4");
      dateDisplay = AppUtils.formatDateByIndex(this, dateStr, dateFormat);
      requestDate = mapData.get("requestDate") == null ? "" : (String) mapData.get("requestDate");
      hideOptionalFlag = mapData.get("isAdded") == null ? "" : (String) mapData.get("isAdded");
      TaggedLogger.getInstance(logTag).info(dateStr);
      if (dateStr != null) {
        dateText.setText(dateStr);
      }
      //获取明细的主键
      reqId = mapData.get("reqid") == null ? "" : (String) mapData.get("reqid");
      if(reqId == null){
        reqId = "";
      }
      //否是新增
      String isCreateNewStr = mapData.get("isCreateNew") == null ? "0" : (String) mapData.get("isCreateNew");
      if (isCreateNewStr.equals("0")) {
        isCreateNew = false;
      } else {
        isCreateNew = true;
      }
      //工时格式
      formType = mapData.get("tmformat") == null ? "" : (String) mapData.get("tmformat");

      //状态
      actionStatus = mapData.get("status") == null ? "" : (String) mapData.get("status");
      //来自哪个模块
      comeFrom = mapData.get("comeFrom") == null ? "" : (String) mapData.get("comeFrom");
      //是否来自待办事宜
      String formToDoList = mapData.get("formToDoList") == null ? "0" : (String) mapData.get("formToDoList");
      if ("0".equals(formToDoList)) {
        fromToDoList = false;
      } else {
        fromToDoList = true;
      }
      String isEmOrPjStr = mapData.get("isEmOrPj") == null ? "0" : (String) mapData.get("isEmOrPj");
      if ("0".equals(isEmOrPjStr)) {
        isEmOrPj = false;
      } else {
        isEmOrPj = true;
      }
      //代填人id
      docEmp = mapData.get("docemp") == null ? "" : (String) mapData.get("docemp");
      //代填明细id
      docId = mapData.get("docid") == null ? "" : (String) mapData.get("docid");
      // Any format other than "3" resets the stored clock status to "0". The codeTimeStatus field
      // keeps the value initViews read.
      if (TextUtils.equals("3", formType)) {
        clockEnabled = true;
      } else {
        CookieUtil.putValue(TimeSheetActivity2_2022101.this, CookieUtil.TimesheetTimeKeys.codeTimeStatusNameKey, CookieUtil.TimesheetTimeKeys.codeTimeStatusKey, "0");
        clockEnabled = false;
      }

      // When the date may be chosen, its label is black and the row is unlocked if permission
      // "619" allows it. Otherwise the row is locked, with a grey label for empty, "0" or "4"
      // statuses and a black one for others.
      if(allowSelectTime2){
        dateLabel.setTextColor(Color.parseColor("#000000"));
        if(TextUtils.equals("1", datePerm.getAllowed())){ // 存在才能跳转
          dateLayout.setEnabled(true);
        }

      }else{
        if(TextUtils.isEmpty(actionStatus) || "0".equals(actionStatus) || "4".equals(actionStatus)){
          dateLabel.setTextColor(Color.parseColor("#888888"));
        }else{
          dateLabel.setTextColor(Color.parseColor("#000000"));
        }
        dateLayout.setEnabled(false);
      }

      List<String> asList = new ArrayList<>();
      asList.add(CookieUtil.TimeKeys.workTimeKey);
      asList.add(CookieUtil.TimeKeys.beginTimeKey);
      asList.add(CookieUtil.TimeKeys.endTimeKey);
      asList.add(CookieUtil.TimeKeys.beginLunchKey);
      asList.add(CookieUtil.TimeKeys.endLunchKey);
      Map<String, String> timeValues2 = CookieUtil.getValuesForKeys(this, CookieUtil.TimeKeys.prefFileName, asList, Context.MODE_MULTI_PROCESS);

      // Only formats "2" and "3" take lunch bounds, so only they leave the break out of picked
      // time ranges.
      if ("2".equals(formType) || "3".equals(formType)) {
        breakStart = timeValues2.get("blunch");
        breakEnd = timeValues2.get("elunch");
      }

      // A new detail takes its defaults from preferences. Default times are applied only when the
      // phase/wbs/task default flag is not "3" and codeTimeStatus is "0".
      if (isCreateNew) {
        //新增状态
        defPhaseWbsTask = CookieUtil.getPreferenceValue(TimeSheetActivity2_2022101.this, CookieUtil.DefPhaseWbsTaskKeys.prefFileName, CookieUtil.DefPhaseWbsTaskKeys.defPhaseWbsTaskKey, Context.MODE_MULTI_PROCESS);
        if(!TextUtils.equals("3", defPhaseWbsTask)){
          mode = 0;
          if(TextUtils.equals("0", codeTimeStatus)){
            detailEditable = false;
            requestDefaultValues();
          }
        }

        // The default work time preference must be present. A comma is turned into a dot for
        // parsing, so "7,5" becomes "7.5".
        String workTimeValue = timeValues2.get("worktime");
        if (workTimeValue.contains(",")) {
          workTimeValue = workTimeValue.replaceAll(",", ".");
        }

        // Format "2" starts from the default start and end times; the others start at zero.
        if (formType.equals("2")) {
          beginTime = timeValues2.get("btime");
          endTime2 = timeValues2.get("etime");
          startTimeDisplay = beginTime.substring(0, 2) + ":" + beginTime.substring(2, 4);
          endTime = endTime2.substring(0, 2) + ":" + endTime2.substring(2, 4);
          startTimeText.setText(startTimeDisplay);
          endTimeText.setText(endTime);
          TaggedLogger.getInstance(logTag).info(".." + startTimeDisplay + ".." + endTime);
        }else{
          // Otherwise both times are zeroed. When the clock is on and codeTimeStatus is "0", the first
          // detail must already exist, since get(0) is called on it.
          beginTime = "00000000";
          if (clockEnabled && TextUtils.equals("0", codeTimeStatus)){
            detailList.get(0).setBtime(beginTime);
          }
          endTime2 = "00000000";
          if (clockEnabled && TextUtils.equals("0", codeTimeStatus)){
            detailList.get(0).setEtime(endTime2);
          }

        }

        // With an idle clock the default hours also go into entry 0; a clock that has started
        // keeps its cached hours.
        if (clockEnabled && TextUtils.equals("0", codeTimeStatus)) {
          workTimeValue = CommonUtils.formatNumber(this, Double.parseDouble(workTimeValue),3, true);
          if (workTimeEdit.hasFocus()) {
            workTimeEdit.setText(CommonUtils.cutNumberString(this, workTimeValue, true));
          } else {
            workTimeEdit.setText(workTimeValue);
          }
          detailList.get(0).setWorktime(workTimeValue);
        }

        if (!clockEnabled) {
          String workTime = CommonUtils.formatNumber(this, Double.parseDouble(workTimeValue),3, true);
          if (workTimeEdit.hasFocus()) {
            workTimeEdit.setText(CommonUtils.cutNumberString(this, workTime, true));
          } else {
            workTimeEdit.setText(workTime);
          }
        }
      } else {
        // 非新增状态
        if(fromToDoList){
          requestDetail(reqId, docEmp, docId);
        }else{
          requestDetail(reqId);
        }

      }

      // Clock info is fetched only for type "1" with codeTimeStatus "0"; any other type hides the clock
      // section.
      String types = mapData.get("type") == null ? "" : (String) mapData.get("type");
      if ("1".equals(types)) {
        if(TextUtils.equals("0", codeTimeStatus)){
          loadClockInfo(AppUtils.formatDateByIndex(this, dateStr, dateFormat));
        }
      } else {
        clockLayout.setVisibility(View.GONE);
      }


    }

    // displayDate is the date in server form sent with save. Without dateStr it stays unset, and
    // the done action opens the date list first.
    if(!TextUtils.isEmpty(dateStr)){
      displayDate = AppUtils.formatDateByIndex(this, dateStr, dateFormat);
    }

    // The cache is saved here even when nothing changed, so values written into entry 0 above are
    // kept.
    PermissionUtils.saveList(TimeSheetActivity2_2022101.this, (ArrayList) detailList, CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);

    // Form fields are filled from the first detail only when codeTimeStatus is not "0". An empty list
    // returns here, so refreshDisplay and initKeyboard do not run.
    if(!TextUtils.equals("0", codeTimeStatus)){
      photoPath = "";
      photoOrgPath = "";
      photoType = "0";

      if (detailList.size() <= 0) return;
      currentDetail = detailList.get(0);
      customDesc = currentDetail.getCustomdesc();

      if(customPermission != null){
        if(TextUtils.equals("1", customPermission.getShow())){
          customEdit.setText(currentDetail.getCustom());
          customText.setText(currentDetail.getCustom());
        }else if(TextUtils.equals("2", customPermission.getShow())){
          customEdit.setText(customDesc);
          customText.setText(customDesc);
        }else if(TextUtils.equals("3", customPermission.getShow())){
          customEdit.setText("[" + currentDetail.getCustom() + "]" + customDesc);
          customText.setText("[" + currentDetail.getCustom() + "]" + customDesc);
        }
      }

      // The project text uses projectCode as loaded from the config preferences, not the cached
      // entry's code; the code itself is replaced from the entry a few steps later.
      if(TextUtils.equals("1", projectPermission.getShow())){
        projectText.setText(projectCode);
      }else if(TextUtils.equals("2", projectPermission.getShow())){
        projectText.setText(currentDetail.getProjdesc());
      }else if(TextUtils.equals("3", projectPermission.getShow())){
        projectText.setText("[" + projectCode + "] " + currentDetail.getProjdesc());
      }

      if(TextUtils.equals("1", phasePermission.getShow())){
        phaseText.setText(currentDetail.getPhase());
      }else if(TextUtils.equals("2", phasePermission.getShow())){
        phaseText.setText(currentDetail.getPhasedesc());
      }else if(TextUtils.equals("3", phasePermission.getShow())){
        phaseText.setText("[" + currentDetail.getPhase() + "] " + currentDetail.getPhasedesc());
      }

      wbsText.setText(currentDetail.getWbsdesc());

      if(TextUtils.equals("1", taskPermission.getShow())){
        taskText.setText(currentDetail.getTask());
      }else if(TextUtils.equals("2", taskPermission.getShow())){
        taskText.setText(currentDetail.getTaskdesc());
      }else if(TextUtils.equals("3", taskPermission.getShow())){
        taskText.setText("[" + currentDetail.getTask() + "] " + currentDetail.getTaskdesc());
      }

      if(TextUtils.equals("1", categoryPermission.getShow())){
        categoryText.setText(currentDetail.getCategory());
      }else if(TextUtils.equals("2", categoryPermission.getShow())){
        categoryText.setText(currentDetail.getCatedesc());
      }else if(TextUtils.equals("3", categoryPermission.getShow())){
        categoryText.setText("[" + currentDetail.getCategory() + "]" + currentDetail.getCatedesc());
      }

      if(TextUtils.equals("1", paycodePermission.getShow())){
        payCodeText.setText(currentDetail.getPaycode());
      }else if(TextUtils.equals("2", paycodePermission.getShow())){
        payCodeText.setText(currentDetail.getPaycodedesc());
      }else if(TextUtils.equals("3", paycodePermission.getShow())){
        payCodeText.setText("[" + currentDetail.getPaycode() + "]" + currentDetail.getPaycodedesc());
      }


      // The work time is shown only when the cache holds one.
      String workTimeNum = "";
      if (!TextUtils.isEmpty(currentDetail.getWorktime())) {
        workTimeNum = CommonUtils.formatNumber(this,Double.parseDouble(currentDetail.getWorktime()), 3,true);
        if (workTimeEdit.hasFocus()) {
          workTimeNum = CommonUtils.cutNumberString(this, workTimeNum, true);
          workTimeEdit.setText(workTimeNum);
        } else {
          workTimeEdit.setText(workTimeNum);
        }
      }
      notesEdit.setText(currentDetail.getNotes());
      beginTime = currentDetail.getBtime();
      endTime2 = currentDetail.getEtime();
      workTime = currentDetail.getWorktime();
      actualTime = currentDetail.getActualtime();

      // Missing clock times default to "0000" here.
      clockId = currentDetail.getClockid()==null?"":currentDetail.getClockid();
      clockIn = currentDetail.getClockin()==null?"0000":currentDetail.getClockin();
      clockOut = currentDetail.getClockout()==null?"0000":currentDetail.getClockout();

      projectCode = currentDetail.getProj();
      formattedProject = currentDetail.getFmtproj();
      phaseCode = currentDetail.getPhase();
      wbsCode = currentDetail.getWbs();
      taskCode = currentDetail.getTask();
      loadedPhotoId = "";
      photoName = "";
      categoryCode = currentDetail.getCategory();
      swWbsFlag = currentDetail.getSwwbs();
      paycode = currentDetail.getPaycode();
      customCode = currentDetail.getCustom();

      // The swwbs row is shown only when the detail's flag and swWbsSetting are both "1";
      // swWbsSetting starts as "", so it stays hidden unless that is set.
      if ("1".equals(swWbsFlag) && "1".equals(swWbsSetting)) {
        wbsLayout.setVisibility(View.VISIBLE);
      } else {
        wbsLayout.setVisibility(View.GONE);
      }
      photoPath = "";
      showOptionalFields();

      photoOrgPath = "";


      if(TextUtils.isEmpty(paycode)){
        clearPayCodeIcon.setVisibility(View.GONE);
      }else{
        clearPayCodeIcon.setVisibility(View.VISIBLE);
      }

      // The attachment starts empty and editable for a line whose clock has started.
      accessoryUtils.showAccessory(photoName, photoOrgPath, photoType, true);
    }

    // The edit state and keyboard are set for every line, new ones included.
    setupDetailMode();

    initKeyboard();
  }

  /**
   * Keeps the nav bar for refreshEditState, sets the title, and makes the action button save the
   * line. Read-only states later clear that action.
   */
  @Override
  protected void setupNavBar(NavBarLayout navBar) {
    this.navBarLayout = navBar;
    navBar.setTitle(R.string.timesheet_detail);
    navBar.setHomeAsUp(this);
    navBar.setActionText(R.string.done, new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // A missing date opens the date list instead of saving. The required rows are then checked
        // as in validateRequiredFields, but each missing row opens its search and stops the save
        // at once. Category is required when pmflag and emptype are both "1".
        canSubmit = true;
        if (TextUtils.isEmpty(displayDate)) {
          loadAvailableDates();
          return;
        }

        //弹出必填界面
        if(mandatoryFlag.equals("1") && clockTimeString.equals("0") ||
                (mandatoryFlag.equals("1") && clockTimeString.equals("1") && empType.equals("1"))){
          if(projectLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(projectText.getText().toString())){
            openProjectSearch();
            return;
          }
          if(phaseLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(phaseText.getText().toString())){
            openPhaseSearch();
            return;
          }
          if(taskLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(taskText.getText().toString())){
            openTaskSearch();
            return;
          }

        }else if(mandatoryFlag.equals("0") && clockTimeString.equals("1") && empType.equals("1")){
          if(projectLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(projectText.getText().toString())){
            openProjectSearch();
            return;
          }
          if(phaseLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(phaseText.getText().toString())){
            openPhaseSearch();
            return;
          }
        }

        //必填 category
        if("1".equals(clockTimeString) && "1".equals(empType) &&
                (categoryLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(categoryText.getText().toString()))){
          openCategorySearch();
          return;
        }



        // A running clock is stopped before the parameters are built, so the final times and hours
        // are sent.
        recordClockOut();
        ServerUrlBuilder serverBuilder = ServerUrlBuilder.getInstance();
        String url;
        url = serverBuilder.buildUrlForDocempFlag(false, TimeSheetActivity2_2022101.this, "/app/ts/detailsave");
        LinkedHashMap requestParams = buildSaveParams();

        Log.i("tag", "requestParams==" + requestParams);

        if (!canSubmit) {
          return;
        }
        //保存
        if (canSave == true) {
          // The clock status, times and cached rows are dropped once the reply says it is saved.
          savePosted = true;

          httpRequester.postWithFiles(TimeSheetActivity2_2022101.this, url, requestParams,
                  handler, attachments);
        }

      }
    });
  }

  /**
   * Drops the stored clock status, times and cached rows, once the server has saved the line.
   */
  private void clearLineCache() {
    Log.i("tag", "CookiTool.readCooki==clear3");
    // The clock format entry that holds the document employee goes first, then the status, start
    // and end time preferences, then the cached line and optional fields. The next screen
    // therefore starts with an idle clock.
    CookieUtil.clearPreferences(TimeSheetActivity2_2022101.this, CookieUtil.TimesheetTimeKeys.tsTmFormatNameKey);
    CookieUtil.clearPreferences(TimeSheetActivity2_2022101.this, CookieUtil.TimesheetTimeKeys.codeTimeStatusNameKey);
    CookieUtil.clearPreferences(TimeSheetActivity2_2022101.this, CookieUtil.TimesheetTimeKeys.tsStartTimeKey);
    CookieUtil.clearPreferences(TimeSheetActivity2_2022101.this, CookieUtil.TimesheetTimeKeys.tsEndTimeKey);
    PermissionUtils.deleteCache(TimeSheetActivity2_2022101.this, CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
    PermissionUtils.deleteCache(TimeSheetActivity2_2022101.this, CookieUtil.TimesheetTimeKeys.tsOpfCatcheNameKey);
  }

  @Override
  protected void onBroadcastReceived(String action, int status, Bundle data) {
  }

}
