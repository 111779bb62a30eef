package com.seltenex.rm2021.ts;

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
import com.seltenex.tool.CookieUtil.TimesheetTimeKeys;
import com.seltenex.tool.ServerUrlBuilder;
import java.util.LinkedHashMap;
import org.json.JSONArray;
import org.json.JSONObject;
import android.text.InputFilter;
import com.dorrafen.mylibrary.WheelPicker;
import com.dorrafen.mylibrary.model.PublicBean;
import app.wheel.WheelSelectListener;
import com.seltenex.activity.expense.OptionalFieldCache;
import com.seltenex.activity.expense.OptionalFieldPrefs;
import com.seltenex.customkeyboard.DecimalDigitsInputFilter;
import com.seltenex.customkeyboard.KeyboardFocusListener;
import com.seltenex.dialog.WheelPickerDialog;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.TaggedLogger;
import com.seltenex.tool.bottombar.TileBar;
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
import com.seltenex.tool.EditTextLimiter;
import java.io.Serializable;
import android.graphics.Color;

/**
 * Screen for one time sheet line. It is its own click and focus listener: bindClickListeners,
 * initViews and setupKeyboard pass this, and onClick and onFocusChange dispatch on the id of the
 * view that fired.
 */
public class TimeSheetActivity2_2021 extends BaseActivity implements View.OnClickListener,
        View.OnFocusChangeListener {
    protected LinearLayout projectLayout;
    /**
     * Set only in applyVisibility, and true only for the combination useproj "0", PM mode "1",
     * employee type "1". In that mode the phase row holds a project, so case 4866 writes the
     * returned WBS code and description into the phase field.
     */
    protected boolean isContractMode;
    protected FieldPermission projectPermission;
    protected TextView roleLabel;
    protected LinearLayout phaseLayout;
    protected FieldPermission phasePermission;
    protected TextView phaseLabel;
    protected LinearLayout wbsLayout;
    protected LinearLayout clockLayout;
    protected FieldPermission taskPermission;
    protected TextView taskLabel;
    protected LinearLayout taskLayout;
    protected TextView attachmentCountText;
    protected FieldPermission categoryPermission;
    protected ImageView categoryIcon;
    protected LinearLayout categoryLayout;
    protected TextView attachmentText;
    protected FieldPermission billablePermission;
    /**
     * Division code. It starts from the stored defaults read in initViews, is replaced by a loaded
     * detail or by the division finder, and is sent as divisioncode, with null sent as an empty
     * string.
     */
    protected String divisionCode;
    protected LinearLayout billableLayout;
    protected TextView notesLabel;
    protected FieldPermission notesPermission;
    protected String regionCode;
    protected LinearLayout notesLayout;
    protected FieldPermission paycodePermission;
    protected String departmentCode;
    protected TextView beginTimeText;
    /**
     * Path of the attached photo as loaded. When it is empty, buildSaveParams sends an empty
     * photoid instead of photoId, whatever photoId holds.
     */
    protected String photoOrgPath;
    protected FieldPermission customPermission;
    protected boolean divisionEnabled;
    protected TextView endTimeText;
    protected boolean isAttachmentEditable;
    protected FieldPermission attachmentPermission;
    protected boolean regionEnabled;
    protected LinearLayout timeLayout;
    private Dialog dialog;
    private String customerCode;
    protected FieldPermission startTimePermission;
    private ImageView projectIcon;
    private String customerDesc;
    protected FieldPermission endTimePermission;
    private ImageView phaseIcon;
    private String paycodeCode;
    protected FieldPermission workTimePermission;
    private ImageView wbsIcon;
    /**
     * Clock record id, taken from a loaded detail, from loadClockInfo or from the cached row, and
     * sent unchanged as clockid.
     */
    private String clockId;
    protected FieldPermission clockInPermission;
    private ImageView taskIcon;
    private String docId;
    protected FieldPermission clockOutPermission;
    private TextView projectText;
    /**
     * Clock-in value. With clockEnabled, "0" means no clock-in and any other value is read as
     * HHmmss from its first six characters. In the other formats it defaults to "0000" and only
     * its first four characters are shown in the HH:mm range.
     */
    private String clockInTime;
    protected FieldPermission costCenterPermission;
    private TextView phaseText;
    private String clockOutTime;
    /*
     * custom keyboard
     */
    private CustomKeyboardManager customKeyboard;
    protected ImageView divisionIcon;
    private TextView wbsText;
    private CustomKeyboardManager keyboardManager;
    protected ImageView regionIcon;
    protected RequestSender requestSender;
    private TextView taskText;
    private boolean isKeyboardShown;
    protected ImageView departmentIcon;
    private TextView categoryText;
    private SharedPreferences configPrefs;
    private String paycodeDesc;
    protected TextView divisionCodeView;
    private TextView billableText;
    private String formType;
    /**
     * Next approver code. It is set from the approver picked under request 1911 and sent as
     * nextapp by buildSaveParams, and by buildSubmitParams only when it is not empty.
     */
    private String approverCode;
    protected TextView regionCodeView;
    /**
     * Non-null exactly while the one-second clock timer runs. startTimer creates it and stopTimer
     * sets it back to null, so recordClockOut and releaseResources test it before they call
     * stopTimer.
     */
    private Timer refreshTimer;
    protected TextView departmentText;
    private TimerTask refreshTask;
    private LinearLayout paycodeLayout;
    protected LinearLayout divisionLayout;
    protected LinearLayout workTimeLayout;
    private LinearLayout customLayout;
    protected LinearLayout regionLayout;
    protected LinearLayout clockInLayout;
    private Button okButton;
    private TextView paycodeText;
    protected LinearLayout departmentLayout;
    /**
     * Milliseconds between the two instants last given to updateTimeDifference. recordClockOut and
     * initViews divide it by 3600000 to get hours.
     */
    long elapsedTime;
    protected LinearLayout dateLayout;
    private Button cancelButton;
    private EditText customEdit;
    protected LinearLayout costCenterLayout;
    protected ImageView billableIcon;
    private EditText workTimeEdit;
    /**
     * Customer code. In free-text mode (arRelated not "1"), text typed into customEdit replaces it
     * at save time and before a project search, unless that text still equals the stored code or
     * description.
     */
    private String customCode;
    protected LinearLayout jobLayout;
    private String customDesc;
    private String approver;
    private String approvers;
    private boolean isApprovalView;
    /**
     * Read from preferences in initData and overwritten by a loaded detail. Only "1" shows the
     * overtime row.
     */
    private String overtimeType;
    protected String costCenterCode;
    /**
     * Customer input mode read from preferences. "1" shows the read-only customText and uses the
     * customer picker. Any other value shows the editable customEdit, whose typed text can clear
     * the project chain through projectWatcher.
     */
    private String arRelated;
    private String enableManualEdit;
    protected String jobCode;
    private boolean isTimeoutRefresh;
    protected String divisionDesc;
    protected OptionalFieldView optionalFieldView;
    protected String regionDesc;
    protected String departmentDesc;
    /**
     * Wall-clock milliseconds at which the clock was started. The value is also stored under
     * tsStartTimeKey, so initViews can restore it when the screen opens again.
     */
    private long clockInMillis;
    protected TextView divisionLabel;
    /**
     * Cached rows for the clock format, loaded from and saved to tsCatcheNameKey. initViews adds
     * an empty TimeSheetDetail when the cache is empty, so the many get(0) calls always find an
     * element.
     */
    private List<TimeSheetDetail> detailList;
    protected TextView regionLabel;
    private NavBarLayout navBar;
    /**
     * Optional field values cached for the clock format. setupOptionalFields refills it when
     * editableFlag is "0" and shows it instead of fresh values otherwise.
     */
    private List<OptionalfieldsModel> cachedOptionalFields;
    protected TextView departmentLabel;
    protected TextView dateText;
    /**
     * Date passed in the intent as dateStr, in display form. It is converted with dateFormat
     * before it goes to the server, as in loadDates, loadClockInfo and the date field set in
     * initData.
     */
    private String dateParam;
    private ImageView customIcon;
    protected TextView costCenterLabel;
    protected TextView weekText;
    /**
     * The intent's isAdded value. "1" keeps clockWageTimerLayout hidden in the layout methods and
     * stops initViews before it restarts a running clock.
     */
    private String addedFlag;
    protected TextView optionalFieldsLabel;
    protected TextView jobLabel;
    protected TextView dateLabel;
    private String employeeId;
    protected TextView costCenterCodeView;
    protected TextView mainResText;
    protected TextView jobCodeView;
    protected TextView hoursText;
    protected LinearLayout workTypeLayout;
    protected TextView divisionHint;
    protected TextView phaseTitle;
    protected EditText remarkEdit;
    protected TextView regionHint;
    protected TextView descText;
    protected String timeUnit;
    protected TextView departmentHint;
    protected TextView totalText;
    private String docEmp;
    protected String notesLimitFlag;
    protected FieldPermission detailPermission;
    protected LinearLayout startTimeLayout;
    protected TextView clockStartText;
    protected FieldPermission contractPermission;
    protected LinearLayout optLayout;
    protected TextView clockEndText;
    protected View anchorView;
    protected FieldPermission wbsPermission;
    protected LinearLayout optionalLayout;
    protected TextView overtimeText;
    protected TileBar buttonHelper;
    protected FieldPermission divisionPermission;
    protected LinearLayout layoutDivision;
    protected TextView clockRangeText;
    protected LinearLayout mainLayout;
    protected FieldPermission regionPermission;
    protected LinearLayout mainPanelLayout;
    protected TextView workTimeText;
    protected PublicAccessoryUtils accessoryUtils;
    protected FieldPermission departmentPermission;
    protected EditText notes1Edit;
    protected EditText hoursEdit;
    protected FieldPermission jobPermission;
    protected LinearLayout layoutKeyboard;
    protected EditText memoEdit;
    protected FieldPermission hoursPermission;
    protected LinearLayout customKeyboardLayout;
    private String logTag = "TimeSheetActivity2";
    protected String date = null;
    protected String projectCode = "";
    /**
     * Request id of the line. It is empty for a new line, taken from the approver reply or the
     * failure reply, and sent as reqid or inside a reqids JSON array.
     */
    private String requestId = "";
    protected String phaseCode = "";
    protected String cachedMode = "";
    protected String formattedProject = "";
    private String wbsCode = "";
    private String taskCode = "";
    private String baseUrl = null;
    /**
     * Photo status sent as photostatus. buildSaveParams reads it from accessoryUtils and falls
     * back to "0" when the helper returns an empty value.
     */
    private String itemMode = "0";
    private String photoId = "";
    private String noteValue = null;
    private String timeLabel = null;
    private String startTimeValue = null;
    private String requestDate = null;
    private Project selectedProject = null;
    private Phase selectedPhase = null;
    private Wbs selectedWbs = null;
    private Task selectedTask = null;
    private String swwbsValue = "";
    private String beginTimeValue = "00000000";
    private String endTimeValue = "00000000";
    private String beginTime = "";
    private String endTime = "";
    private ActivityController controller = null;
    /**
     * Detail from the last load handled by case 837. Its values are copied into the code and time
     * fields as soon as it arrives.
     */
    private TimeSheetDetail currentDetail = null;
    /**
     * From the intent's isCreateNew, where "0" gives false. False makes initData load the existing
     * line and makes bindCustomField choose the layout from actionCode.
     */
    private boolean isCreateNew = true;
    /**
     * The intent's status value. In updateModeUi, "0" and "4" are editable, while "1" and "2" are
     * read-only; the same two editable values decide whether billableText and the pay code icon
     * are unlocked.
     */
    private String actionCode = "";
    private String comeFrom = "";
    /**
     * Clock duration as an eight-character HHmmss00 string, e.g. "01020300". showTimeParts splits
     * it into hours, minutes and seconds, and buildSaveParams sends it as actualtime.
     */
    private String actualTime = "";
    private boolean firstLoad = true;
    /**
     * Hour and minute the time picker opens with. They are taken from beginTime2 or endTime2
     * before the picker opens and updated by timePickerListener.
     */
    int pickedHour = 0;
    int pickedMinute = 0;
    /**
     * Which field the shared time picker fills: 1 for the begin time and 2 for the end time.
     * onClick sets it before it opens the dialog.
     */
    private int pickTarget = 1;
    private String docStatus = "";
    private String appGroupKey = "";
    private boolean fromToDoList = false;
    private LoadingDialog loadingDialog = null;
    private boolean isEditable = true;
    private String appGroupCode = "";
    /**
     * Hours as a string with three decimals, e.g. "8.000". It comes from the picker, the clock,
     * the cache or a loaded detail.
     */
    private String workTime = "";
    private boolean isContractTimeout = false;
    protected List<OptionalfieldsModel> optionalFields = new ArrayList<>();
    /**
     * Sent as the from parameter of finddefvalues: 0 after a project choice, 1 after a phase
     * choice, 2 after a WBS choice.
     */
    protected int fromCode = 0;
    /**
     * Checked by the Done action after the save parameters are built; false stops the post.
     */
    protected boolean canSubmit = true;
    protected int decimalDigits = 3;
    private String docDescValue = "";
    protected String accessoryId = "";
    protected String accessoryName = "";
    protected String displayMode = "";
    protected int selectedPosition = 0;
    /**
     * Set to true before each finddefvalues load that follows a picker choice, and to false for
     * the first load of a new line. In clock mode, case 4866 copies the defaults into the cached
     * row while it is true.
     */
    protected boolean isFirstLoad = true;
    protected String categoryCode = "";
    protected String categoryDesc = "";
    private String paycodeValue = "";
    /**
     * Request codes for the category, pay code and customer pickers. onActivityResult compares the
     * incoming code against these fields rather than against literals.
     */
    protected int categoryRequestCode = 100;
    private String decimalPlaces = "";
    private int paycodeRequestCode = 101;
    private int customerRequestCode = 102;
    /**
     * Overtime request flag, "0" or "1". The overtime switch toggles it, case 837 loads it, and
     * buildSaveParams sends it as overtimeopt.
     */
    private String overtimeOption = "0";
    private String clockInfoPath = "/app/ts/findclockinfo";
    private boolean isClockInfoLoaded = false;
    /**
     * For formType "3" only, this is the clock status copied from codeTimeStatus in initData. Many
     * branches treat "0" as no clock started yet and "2" as a stopped clock; the other formats
     * leave it at "0".
     */
    private String editableFlag = "0";
    /**
     * True only when formType is "3". It switches on the clock views and the copying of each
     * change into detailList.
     */
    private boolean clockEnabled = true;
    private boolean isFirstClockLoad = true;
    /**
     * Field permission entries for this screen. initViews loads them for the detail-approve role
     * on to-do lines and for the detail-office role otherwise.
     */
    protected ArrayList<FieldPermission> permissions = new ArrayList<>();// 模块权限
    protected boolean divisionVisible = true;
    protected boolean regionVisible = true;
    protected boolean departmentVisible = true;
    /**
     * Request codes for the division, region, department, cost center, job, billable and role
     * finders. openExpenseFinder starts each finder with one of these codes, and onActivityResult
     * matches on the same fields.
     */
    public int divisionRequestCode = 2041;
    public int regionRequestCode = 2051;
    public int departmentRequestCode = 2061;
    public int costCenterRequestCode = 2071;
    public int jobRequestCode = 2081;
    public int billableRequestCode = 2082;
    public int roleEditRequestCode = 2083;
    /**
     * Files posted with the save. buildSaveParams puts the attached photo into slot 1 under the
     * part name "photo", and postWithFiles sends the array with the parameters.
     */
    Pair<String, File>[] uploadFiles = new Pair[2];

    protected TextView categoryView;
    protected TextView wbsView;
    protected EditText roleEdit;
    protected EditText notesEdit;
    protected TextView departmentCodeView;
    protected LinearLayout hoursLayout;
	private TextView customText;
    protected FieldPermission rolePermission;
	/**
	 * Begin and end times as HHmm followed by "0000", e.g. 09:05 is "09050000". Their first four
	 * characters feed the picker, the work time calculation and the HH:mm texts, and the whole
	 * string is sent as btime and etime.
	 */
	private String beginTime2 = "00000000";
	private String endTime2 = "00000000";
	/**
	 * True in project mode and in contract mode (set in applyVisibility). It picks which billable
	 * codes map to which label: "1", "2" and "3" when true, "0", "1" and "3" when false.
	 */
	protected boolean billableEditable;
	protected String billableCode;
    protected LinearLayout clockWageTimerLayout;
	protected int selectedIndex = 0;
	private String docDescText = "";
	protected String sheetDesc;
	/**
	 * Chooses which of the returned values case 4866 applies outside contract mode. 0 applies
	 * phase, WBS, task, pay code and customer; 1 applies WBS and task; 2 applies only the task.
	 */
	protected int fromSource = 0;
	protected LinearLayout attachmentAdd;
	private ImageView startIcon, stopIcon, paycodeIcon,suspendIcon;
	protected ImageView overtimeSwitch;
	/**
	 * Set when customEdit or notesEdit gains focus, and cleared when a detail or a project
	 * arrives. projectWatcher only clears the project chain while it is true, so setText calls
	 * made while loading leave the codes alone.
	 */
	private boolean detailLoaded;

	protected LinearLayout overtimeLayout;
	protected String roleCode,roleDesc;
	private TextView summaryText;
    protected TextView uomText;
	/**
	 * Preference value. Anything other than "0" selects the keyboard layout that has a minus key.
	 */
	private String numberType;
	protected TextView timeRowLabel;

	/**
	 * Receives the replies of the requests that are handed this handler, and the clock timer
	 * ticks. Each case on msg.what updates views and fields or closes the screen. The handler is
	 * created during field initialisation, so it uses the looper of the thread that builds the
	 * activity, which for an Activity is the main thread.
	 */
	private Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 837:
					// detail of the time sheet line loaded
					detailLoaded = false;
					// detailLoaded was cleared just before this, so the setText calls on
					// customEdit below cannot make projectWatcher wipe the project that is being
					// loaded.
					currentDetail = (TimeSheetDetail) msg .obj;
					customDesc = currentDetail.getCustomdesc();
					// Show "1" displays the code, "2" the description and "3" the code in brackets
					// followed by the description, e.g. "[C01]Retail". Any other value leaves the
					// field unchanged, and a null customPermission skips the field.
					if (customPermission != null) {
						if (TextUtils.equals("1", customPermission.getShow())) {
							customEdit.setText(currentDetail.getCustom());
							customText.setText(currentDetail.getCustom());
						} else if (TextUtils.equals( "2", customPermission.getShow())) {
							customEdit.setText(customDesc);
							customText.setText(customDesc);
						} else if (TextUtils.equals( "3", customPermission.getShow())) {
							customEdit.setText("[" + currentDetail.getCustom()+ "]" + customDesc);
							customText.setText("[" + currentDetail.getCustom() + "]" + customDesc);
						}
					}
					// The project field uses the same scheme with a space after the bracket, e.g.
					// "[P1] Build". Phase and task are written the same way below.
					if(TextUtils.equals("1", projectPermission.getShow())){
						projectText.setText(currentDetail.getProj());
					}else if(TextUtils.equals("2", projectPermission.getShow())){
						projectText.setText(currentDetail.getProjdesc());
					}else if(TextUtils.equals("3", projectPermission.getShow())){
						projectText.setText("[" + currentDetail.getProj() + "] " + currentDetail.getProjdesc());
					}
					if(TextUtils.equals("1", phasePermission.getShow())){
						phaseText.setText(currentDetail.getPhase());
					}else if(TextUtils.equals("2", phasePermission.getShow())){
						phaseText.setText(currentDetail.getPhasedesc());
					}else if(TextUtils.equals("3", phasePermission.getShow())){
						phaseText.setText("[" + currentDetail.getPhase() + "] " + currentDetail.getPhasedesc());
					}else {
						// Only the phase row is hidden when its show value matches none of the
						// three forms; the other fields simply keep their old text.
						phaseLayout.setVisibility(View.GONE);
					}
					// In this case the WBS field shows its description whatever its permission
					// says.
					wbsView.setText(currentDetail.getWbsdesc());
					if(TextUtils.equals("1", taskPermission.getShow())){
						taskText.setText(currentDetail.getTask());
					}else if(TextUtils.equals("2", taskPermission.getShow())){
						taskText.setText(currentDetail.getTaskdesc());
					}else if(TextUtils.equals("3", taskPermission.getShow())){
						taskText.setText("["+ currentDetail.getTask() + "] " + currentDetail.getTaskdesc());
					}
					if (categoryPermission != null) {
						if (TextUtils.equals("1", categoryPermission.getShow())) {
							categoryView.setText(currentDetail.getCategory());
						} else if (TextUtils.equals( "2", categoryPermission.getShow())) {
							categoryView.setText(currentDetail.getCatedesc());
						} else if (TextUtils.equals( "3", categoryPermission.getShow())) {
							categoryView.setText("[" + currentDetail.getCategory() +"]"+ currentDetail.getCatedesc());
						}
					}
					if (TextUtils.equals("1", paycodePermission.getShow())) {
						paycodeText.setText(currentDetail.getPaycode());
					} else if (TextUtils.equals("2", paycodePermission.getShow())) {
						paycodeText.setText(currentDetail.getPaycodedesc());
					} else if (TextUtils.equals("3", paycodePermission.getShow())) {
						paycodeText.setText("["+currentDetail.getPaycode()+"]"+currentDetail.getPaycodedesc());
					}
					// The worktime is reformatted to three decimals. Parsing needs a numeric
					// string from the server.
					String fmtStr = CommonUtils.formatNumber(TimeSheetActivity2_2021.this, Double.parseDouble(currentDetail.getWorktime()), 3, true);
					// While workTimeEdit has focus and the line is not from the to-do list, or its
					// status is "0" or "4", the shorter form from cutNumberString is shown so the
					// user edits the bare number.
					if ((workTimeEdit.hasFocus() && !fromToDoList)|| (workTimeEdit.hasFocus() && actionCode.equals("0"))|| (workTimeEdit.hasFocus() && actionCode.equals("4"))) {
						workTimeEdit.setText(CommonUtils.cutNumberString(TimeSheetActivity2_2021.this,
                                fmtStr, true));
					} else {
						workTimeEdit.setText(fmtStr);
					}
					notesEdit.setText(currentDetail.getNotes());
					projectCode = currentDetail.getProj();
					formattedProject = currentDetail.getFmtproj();
					phaseCode = currentDetail.getPhase();
					wbsCode = currentDetail.getWbs();
					taskCode = currentDetail.getTask();
					photoId = currentDetail.getPhotoid();
					beginTime2 = currentDetail.getBtime();
              		endTime2 = currentDetail.getEtime();
					workTime = currentDetail.getWorktime();
					actualTime = currentDetail.getActualtime();
					accessoryName = currentDetail.getPhotoname();
					categoryCode = currentDetail.getCategory();
					paycodeCode = currentDetail.getPaycode();
					customCode = currentDetail.getCustom();
					divisionCode = currentDetail.getDivisioncode();
					departmentCode = currentDetail.getDepartmentcode();
					costCenterCode = currentDetail.getCostcentercode();
					jobCode = currentDetail.getJobcode();
					regionCode = currentDetail.getRegioncode();
					roleCode = currentDetail.getRolecode();
					roleDesc = currentDetail.getRoledesc();
					// Role show "3" adds the bracketed code only when the description has no "["
					// yet, so a description that already carries the code is not prefixed twice.
					if (TextUtils.equals("1", rolePermission.getShow())) {
						roleEdit.setText(roleCode);
					} else if (TextUtils.equals("2", rolePermission.getShow())) {
						roleEdit.setText(currentDetail.getRoledesc());
					} else if (TextUtils.equals("3", rolePermission.getShow())) {
						if(!currentDetail.getRoledesc().contains("[")){
							roleEdit.setText("["+roleCode+"] "+currentDetail.getRoledesc());
						}else{
							roleEdit.setText(currentDetail.getRoledesc());
						}
					}
					billableCode = currentDetail.getBillablecode();
					// The billable labels depend on billableEditable. With it, codes "1", "2" and
					// "3" are non-billable, billable and no charge; without it, "0", "1" and "3"
					// are. Any other code leaves the text unchanged.
					if (billableEditable) {
						if (TextUtils.equals("1", billableCode)) {
							billableText.setText(ResourceCache.getInstance(TimeSheetActivity2_2021.this).getString(R.string.EXP_NonBillable));
						} else if (TextUtils.equals("2", billableCode)) {
							billableText.setText(ResourceCache.getInstance(TimeSheetActivity2_2021.this).getString(R.string.EXP_Billable));
						} else if (TextUtils.equals("3", billableCode)) {
							billableText.setText(ResourceCache.getInstance(TimeSheetActivity2_2021.this).getString(R.string.EXP_NoCharge));
						}
					} else if (TextUtils.equals("0", billableCode)) {
						billableText.setText(ResourceCache.getInstance(TimeSheetActivity2_2021.this).getString(R.string.EXP_NonBillable));
					} else if (TextUtils.equals("1", billableCode)) {
						billableText.setText(ResourceCache.getInstance(TimeSheetActivity2_2021.this).getString(R.string.EXP_Billable));
					} else if (TextUtils.equals("3", billableCode)) {
						billableText.setText(ResourceCache.getInstance(TimeSheetActivity2_2021.this).getString(R.string.EXP_NoCharge));
					}
					// An editbillable of "0" from the server locks the billable field. Otherwise
					// it is unlocked only in the editable statuses "0" and "4", and other statuses
					// leave it as it was.
					if(TextUtils.equals("0", currentDetail.getEditbillable())){
						billableText.setEnabled(false);

					}else if(TextUtils.equals("0", actionCode) || TextUtils.equals("4", actionCode)){
						billableText.setEnabled(true);
					}
					// The organisation codes follow the show scheme. For "3", the bracket is added
					// only when the code is not empty and the description has no "[" yet.
					if(TextUtils.equals("1", departmentPermission.getShow())) departmentCodeView.setText(departmentCode);
					else if(TextUtils.equals("2", departmentPermission.getShow())) departmentCodeView.setText(currentDetail.getDepartmentdesc());
					else if(TextUtils.equals("3", departmentPermission.getShow())) {
						if(!TextUtils.isEmpty(departmentCode)&&!currentDetail.getDepartmentdesc().contains("[")){
							departmentCodeView.setText("["+departmentCode+"] "+currentDetail.getDepartmentdesc());
					}else{
						departmentCodeView.setText(currentDetail.getDepartmentdesc());
					  }
				    }
					if(TextUtils.equals("1", divisionPermission.getShow())) divisionCodeView.setText(divisionCode);
					else if(TextUtils.equals("2", divisionPermission.getShow())) divisionCodeView.setText(currentDetail.getDivisiondesc());
					else if(TextUtils.equals("3", divisionPermission.getShow())){
						if(!TextUtils.isEmpty(divisionCode)&&!currentDetail.getDivisiondesc().contains("[")){
							divisionCodeView.setText("["+divisionCode+"] "+currentDetail.getDivisiondesc());
					}else{
						divisionCodeView.setText(currentDetail.getDivisiondesc());
					  }
				   }

					if(TextUtils.equals("1", regionPermission.getShow())) regionCodeView.setText(regionCode);
					else if(TextUtils.equals("2", regionPermission.getShow())) regionCodeView.setText(currentDetail.getRegiondesc());
					else if(TextUtils.equals("3", regionPermission.getShow())){
						if(!TextUtils.isEmpty(regionCode)&&!currentDetail.getRegiondesc().contains("[")){
							regionCodeView.setText("["+currentDetail.getRegioncode()+"] "+currentDetail.getRegiondesc());
					}else{
						regionCodeView.setText(currentDetail.getRegiondesc());
					}
				}
					if(TextUtils.equals("1", costCenterPermission.getShow())) costCenterCodeView.setText(costCenterCode);
					else if(TextUtils.equals("2", costCenterPermission.getShow())) costCenterCodeView.setText(currentDetail.getCostcenterdesc());
					else if(TextUtils.equals("3", costCenterPermission.getShow())){
						if(!TextUtils.isEmpty(costCenterCode)&&!currentDetail.getCostcenterdesc().contains("[")){
							costCenterCodeView.setText("["+costCenterCode+"] "+currentDetail.getCostcenterdesc());
							}else{
								costCenterCodeView.setText(currentDetail.getCostcenterdesc());
							}
					}
					if(TextUtils.equals("1", jobPermission.getShow())) jobCodeView.setText(jobCode);
					else if(TextUtils.equals("2", jobPermission.getShow())) jobCodeView.setText(currentDetail.getJobdesc());
					else if(TextUtils.equals("3", jobPermission.getShow())){
						if(!TextUtils.isEmpty(jobCode)&&!currentDetail.getJobdesc().contains("[")){
						jobCodeView.setText("["+jobCode+"] "+currentDetail.getJobdesc());
						}else{
							jobCodeView.setText(currentDetail.getJobdesc());
						}
			    	}

                    // The first four characters give the HH:mm text, e.g. "09050000" becomes
                    // "09:05". A shorter string would not split this way.
                    beginTime = beginTime2.substring(0, 2)+":"+beginTime2.substring(2, 4);
                    endTime = endTime2.substring(0, 2)+":"+endTime2.substring(2, 4);
					beginTimeText.setText(beginTime);
					endTimeText.setText(endTime);

					overtimeOption = currentDetail.getOvertimeopt();
					notes1Edit.setText(currentDetail.getNotes1());
					// "1" turns the switch image on, and every other value turns it off.
					if (TextUtils.equals("1", overtimeOption)) {
						overtimeSwitch.setBackgroundResource(R.drawable.switchbutton_on);
					} else {
						overtimeSwitch.setBackgroundResource(R.drawable.switchbutton_off);
					}
					// The clock start and end texts first show the begin and end times as
					// HH:mm:ss. In clock mode they are overwritten below with the clock-in and
					// clock-out values.
					if(!TextUtils.isEmpty(beginTime2)){
						clockStartText.setText(formatTime(beginTime2));
						clockStartText.setVisibility(View.VISIBLE);
					}
					if(!TextUtils.isEmpty(endTime2)){
						clockEndText.setText(formatTime(endTime2));
						clockEndText.setVisibility(View.VISIBLE);
					}
					// Shows the stored HHmmss00 clock duration in the three counters.
					showTimeParts(actualTime);
					swwbsValue = currentDetail.getSwwbs();
					// The WBS row follows the detail's swwbs flag; only "1" shows it.
					if(swwbsValue.equals("1")){
						wbsLayout.setVisibility(View.VISIBLE);
					}else{
						wbsLayout.setVisibility(View.GONE);
					}
					// The detail's optional fields replace the list before updateClockLayout
					// decides whether to show the section.
					optionalFields = currentDetail.getList();
					displayMode = currentDetail.getPhotopath();
					updateClockLayout();
					photoOrgPath = currentDetail.getPhotoorgpath();
					// Only an editable line outside the to-do list shows the pay code clear icon
					// and an editable attachment. Every other case shows the attachment read-only.
					if(!fromToDoList && (actionCode.equals("0") || actionCode.equals("4"))){
						if(TextUtils.isEmpty(paycodeCode)){
							paycodeIcon.setVisibility(View.GONE);
						}else{
							paycodeIcon.setVisibility(View.VISIBLE);
						}
						accessoryUtils.showAccessory(accessoryName, photoOrgPath, itemMode, true);
					}else{
						accessoryUtils.showAccessory(accessoryName, photoOrgPath, itemMode, false);
					}
					// Clock format: missing values default to "" and "0", and each time other than
					// "0" is shown as HH:mm:ss, e.g. "08301500" becomes "08:30:15".
					if (clockEnabled) {
						clockId = currentDetail.getClockid() == null ? "": currentDetail.getClockid();
						clockInTime = currentDetail.getClockin() == null ? "0": currentDetail.getClockin();
						clockOutTime = currentDetail.getClockout() == null ? "0": currentDetail.getClockout();
						clockStartText.setText(TextUtils.equals("0", clockInTime) ? "0" : clockInTime.substring(0, 2) + ":" + clockInTime.substring(2, 4)+ ":" + clockInTime.substring(4, 6));
						clockEndText.setText(TextUtils.equals("0", clockOutTime) ? "0" : clockOutTime.substring(0, 2)+ ":" + clockOutTime.substring(2, 4)+ ":" + clockOutTime.substring(4, 6));
						// Both "0", or both "00000000", hide the clock panel. Two non-empty values
						// show the panel with only the suspend icon, as for a stopped clock.
						if ((TextUtils.equals("0", clockInTime) && TextUtils.equals("0", clockOutTime))|| (TextUtils.equals("00000000", clockInTime) && TextUtils.equals("00000000",clockOutTime))){
							clockWageTimerLayout.setVisibility(View.GONE);
						}else if (!TextUtils.isEmpty(clockInTime) && !TextUtils.isEmpty(clockOutTime)){
							clockWageTimerLayout.setVisibility(View.VISIBLE);
							startIcon.setVisibility(View.GONE);
							stopIcon.setVisibility(View.GONE);
							suspendIcon.setVisibility(View.VISIBLE);
						} else {
							clockWageTimerLayout.setVisibility(View.GONE);
						}
						hoursLayout.setVisibility(View.VISIBLE);
						startTimeLayout.setVisibility(View.VISIBLE);
					}else{
						clockId = currentDetail.getClockid() == null ? "": currentDetail.getClockid();
						clockInTime = currentDetail.getClockin() == null ? "0000": currentDetail.getClockin();
						clockOutTime = currentDetail.getClockout() == null ? "0000": currentDetail.getClockout();
						if(TextUtils.isEmpty(clockId)){
							clockLayout.setVisibility(View.GONE);
						}else{
							clockLayout.setVisibility(View.VISIBLE);
							clockRangeText.setText(clockInTime.substring(0, 2)+ ":" + clockInTime.substring(2, 4) + " ~ "+ clockOutTime.substring(0, 2)+ ":" + clockOutTime.substring(2, 4));
						}
					}
					// The overtime row follows the detail's overtime type; only "1" shows it.
					overtimeType = currentDetail.getOvertimetype();
					if (TextUtils.equals("1", overtimeType)) {
						overtimeLayout.setVisibility(View.VISIBLE);
					} else {
						overtimeLayout.setVisibility(View.GONE);
					}
					break;
				// Resets visibility and editability through resetViews.
				case 785:
					resetViews();
					break;
				case 802:
					// approver list received; the line is saved
					clearLineCache();
					// Only the first entry's request id and photo id are kept. The whole list goes
					// to SelectApproverActivity, and the chosen approver comes back as request
					// 1907, which submits the line through buildRecallParams.
					List<ApproverInfo> alist = (List<ApproverInfo>) msg.obj;
					if (alist.size() > 0) {
						requestId = alist.get(0).getReqid();
						photoId = alist.get(0).getPhotoid();
						Intent intent = new Intent(TimeSheetActivity2_2021.this, SelectApproverActivity.class);
						Bundle bundle = new Bundle();
						bundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) alist);
						intent.putExtras(bundle);
						startActivityForResult(intent, 1907);
					}
					break;
				// Refreshes the calendar, the document info screen with the current reqid and the
				// document list, then closes the screen.
				case 777:
					sendLocalBroadcast("cal_update_datas", 0, null);
					Bundle bundle = new Bundle();
					bundle.putString("reqid", requestId);
					sendLocalBroadcast("update_tsDocInfoActivity", 0, bundle);
					sendLocalBroadcast("docList_update_datas_refresh", 0, bundle);
					finish();
					break;
				// Shows the server's error text and keeps the request id it returns, so a later
				// save can send it as reqid.
				case 805:
					FailureMsgBean fail = (FailureMsgBean) msg.obj;
					String desc = fail.getDesc();
					CommonUtil.getInstance().showMessageDialog(TimeSheetActivity2_2021.this,R.string.error, desc, R.string.ok, null, false);
					requestId = fail.getReqid();
					break;
				case 4866:
					// phase / wbs / task values returned for the current selection
					if (msg.obj != null) {
						List<Phase_Wbs_TaskValue_Model> pwtList = (List<Phase_Wbs_TaskValue_Model>) msg .obj;
						Log.i("tag", "Phase_Wbs_TaskValue_Model==" + pwtList.toString());
						// Only the first returned entry is applied; the rest of the list is
						// ignored.
						Phase_Wbs_TaskValue_Model mode = pwtList.get(0);
						// In contract mode the phase row stands for the project level, so it takes
						// the returned WBS code and description.
						if (isContractMode) {
							phaseCode = mode.getWbs();
							phaseText.setText(mode.getWbsdesc());
						} else {
							if (fromSource == 0) {
								phaseCode = mode.getPhase();
								phaseText.setText(mode.getPhasedesc());
								if (isContractMode) {
									CommonUtils.setTextViewWithTag(phaseText, phaseCode,mode.getPhasedesc(), projectPermission.getShow());
								} else {
									CommonUtils.setTextViewWithTag(phaseText, phaseCode,mode.getPhasedesc(), phasePermission.getShow());
								}

								wbsCode = mode.getWbs();
								wbsView.setText(mode.getWbsdesc());
								taskCode = mode.getTask();
								if(TextUtils.equals("1", taskPermission.getShow())){
									taskText.setText(mode.getTask());
								}else if(TextUtils.equals("2", taskPermission.getShow())){
									taskText.setText(mode.getTaskdesc());
								}else if (TextUtils.equals("3", taskPermission.getShow())){
									taskText.setText("["+mode.getTask()+"]"+" "+mode.getTaskdesc());
								}
								// A swwbs of "0" hides the WBS row and sets the WBS code to the
								// phase code, the same fallback buildSaveParams and
								// refreshBillable use.
								if ("1".equals(mode.getSwwbs())) {
									wbsLayout.setVisibility(View.VISIBLE);
								} else if ("0".equals(mode.getSwwbs())) {
									wbsCode = phaseCode;
									wbsLayout.setVisibility(View.GONE);
								}
								if(TextUtils.equals("1", paycodePermission.getShow())){
									paycodeText.setText(mode.getPaycode());
								}else if(TextUtils.equals("2", paycodePermission.getShow())){
									paycodeText.setText(mode.getPaycodedesc());
								}else if( TextUtils.equals("3", paycodePermission.getShow())){
									paycodeText.setText("["+mode.getPaycode()+"]"+mode.getPaycodedesc());
								}
								paycodeCode = mode.getPaycode();
								// The clear icon appears once a pay code exists. An empty code
								// leaves the icon as it was.
								if (!TextUtils.isEmpty(paycodeCode)) {
									paycodeIcon.setVisibility(View.VISIBLE);
								}

								customCode = mode.getCustom();
								customDesc = mode.getCustomdesc();
								if (customPermission != null) {
									if (TextUtils.equals("1", customPermission.getShow())) {
										customEdit.setText(mode.getCustom());
										customText.setText(mode.getCustom());
									} else if (TextUtils.equals("2", customPermission.getShow())) {
										customEdit.setText(customDesc);
										customText.setText(customDesc);
									} else if (TextUtils.equals("3", customPermission.getShow())) {
										customEdit.setText("["
												+ mode.getCustom() + "]"
												+ customDesc);
										customText.setText("["
												+ mode.getCustom() + "]"
												+ customDesc);
									}
								}
							} else if (fromSource == 1) {
								wbsCode = mode.getWbs();
								wbsView.setText(mode.getWbsdesc());
								taskCode = mode.getTask();
								if(TextUtils.equals("1", taskPermission.getShow())){
									taskText.setText(mode.getTask());
								}else if(TextUtils.equals("2", taskPermission.getShow())){
									taskText.setText(mode.getTaskdesc());
								}else if (TextUtils.equals("3", taskPermission.getShow())){
									taskText.setText("["+mode.getTask()+"]"+" "+mode.getTaskdesc());
								}
								if ("1".equals(mode.getSwwbs())) {
									wbsLayout.setVisibility(View.VISIBLE);
								} else if ("0".equals(mode.getSwwbs())) {
									wbsCode = phaseCode;
									wbsLayout.setVisibility(View.GONE);
								}
							} else if (fromSource == 2) {
								taskCode = mode.getTask();
								if(TextUtils.equals("1", taskPermission.getShow())){
									taskText.setText(mode.getTask());
								}else if(TextUtils.equals("2", taskPermission.getShow())){
									taskText.setText(mode.getTaskdesc());
								}else if (TextUtils.equals("3", taskPermission.getShow())){
									taskText.setText("["+mode.getTask()+"] "+mode.getTaskdesc());
								}

							}
						}
						// The category is replaced only when the defaults carry one; an empty
						// category keeps the current choice.
						if (!TextUtils.isEmpty(mode.getCategory())) {
							categoryCode = mode.getCategory();
							if(categoryPermission!=null){
								if (TextUtils.equals("1",categoryPermission.getShow())) {
									categoryView.setText(categoryCode);
								} else if(TextUtils.equals("2", categoryPermission.getShow())) {
									categoryView.setText(mode.getCatedesc());
								} else if (TextUtils.equals("3", categoryPermission.getShow())) {
									categoryView.setText("["+categoryCode+"]"+mode.getCatedesc());
								}
							}
						}
						billableCode = mode.getBillablecode();
						if (billableEditable) {
							if (TextUtils.equals("1", billableCode)) {
								billableText.setText(ResourceCache.getInstance(TimeSheetActivity2_2021.this).getString(R.string.EXP_NonBillable));
							} else if (TextUtils.equals("2", billableCode)) {
								billableText.setText(ResourceCache.getInstance(TimeSheetActivity2_2021.this).getString(R.string.EXP_Billable));
							} else if (TextUtils.equals("3", billableCode)) {
								billableText.setText(ResourceCache.getInstance(TimeSheetActivity2_2021.this).getString(R.string.EXP_NoCharge));
							}
						} else if (TextUtils.equals("0", billableCode)) {
							billableText.setText(ResourceCache.getInstance(TimeSheetActivity2_2021.this) .getString(R.string.EXP_NonBillable));
						} else if (TextUtils.equals("1", billableCode)) {
							billableText.setText(ResourceCache.getInstance(TimeSheetActivity2_2021.this).getString(R.string.EXP_Billable));
						} else if (TextUtils.equals("3", billableCode)) {
							billableText.setText(ResourceCache.getInstance(TimeSheetActivity2_2021.this).getString(R.string.EXP_NoCharge));
						}

						if(TextUtils.equals(mode.getEditbillable(),"0")){
							billableText.setEnabled(false);
						}else if(TextUtils.equals("0", actionCode) || TextUtils.equals("4", actionCode)){
							billableText.setEnabled(true);
						}
						// In clock mode the defaults are copied into the cached row after a
						// picker-driven load, or while no clock has been started.
						if((clockEnabled && isFirstLoad) || (clockEnabled&&TextUtils.equals("0", editableFlag))){
							detailList.get(0).setPhase(phaseCode);
							detailList.get(0).setPhasedesc(phaseText.getText().toString());
							detailList.get(0).setWbs(wbsCode);
							detailList.get(0).setWbsdesc(wbsView.getText().toString());
							detailList.get(0).setTask(taskCode);
							detailList.get(0).setTaskdesc(taskText.getText().toString());
							detailList.get(0).setSwwbs(mode.getSwwbs());
							detailList.get(0).setPaycode(paycodeCode);
							detailList.get(0).setPaycodedesc(paycodeText.getText().toString());
							detailList.get(0).setCustom(customCode);
							detailList.get(0).setCustomdesc(customDesc);
							detailList.get(0).setCatedesc(categoryView.getText().toString());
							detailList.get(0).setCategory(categoryCode);
							PermissionUtils.saveList(TimeSheetActivity2_2021.this,
                                    (ArrayList<TimeSheetDetail>) detailList, CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
						}
					}
					break;
				// Failure of the defaults request only shows the server's text in an error dialog;
				// the fields stay as they are.
				case 4865:
					String descPwt = ((FailureMsgBean) msg.obj).getDesc();
					CommonUtil.getInstance().showMessageDialog(TimeSheetActivity2_2021.this,R.string.error, descPwt, R.string.ok, null, false);
					break;
				case 807:
					// time sheet line saved
					clearLineCache();
					// Tells the document info, document list and calendar screens to refresh
					// before the screen closes.
					sendLocalBroadcast("addNew_record_updata_docInfo", 0, null);
					sendLocalBroadcast("docList_update_datas_refresh", 0, null);
					sendLocalBroadcast("cal_update_datas", 0, null);
					finish();
					break;
				// After the delete posted by deleteListener, the list screens are told and the
				// screen closes.
				case 803:
					sendLocalBroadcast("TIMESHHET_DELETE", 0, null);
					finish();
					break;
				// Available dates go to the wheel picker, and firstLoad is cleared once they have
				// been shown.
				case 848:
					List pbList = (List) msg.obj;
					showPicker(pbList);
					firstLoad = false;
					break;
				// Approver choices for an approval: the memo dialog is dismissed, and the choice
				// comes back as request 1911, which posts the approval with the stored memo.
				case 1896:
					dismissDialog();
					List<ApproverInfo> sList = (List<ApproverInfo>) msg.obj;
					Intent itent = new Intent(TimeSheetActivity2_2021.this, SelectApproverActivity.class);
					Bundle beans = new Bundle();
					beans.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) sList);
					itent.putExtras(beans);
					itent.putExtra("NNUM", 1);
					startActivityForResult(itent, 1911);
					break;
				// Timer tick from startTimer. The counters are redrawn from the time since
				// clockInMillis, using the current time as the later instant.
				case 840:
					updateTimeDifference(0,clockInMillis,"0");
					break;
				// After an approve or reject, the approval list is told to refresh and the screen
				// closes.
				case 1891:
				case 1894:
					// tell the approval list to refresh, then close
					Intent refreshIntent = new Intent();
					refreshIntent.setAction("approve_timesheet_timestprojActivity");
					LocalBroadcastManager.getInstance(TimeSheetActivity2_2021.this).sendBroadcast(refreshIntent);
					finish();
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};
    /**
     * Watches customEdit. In free-text customer mode, an edit made after the field gained focus
     * clears the project, phase, WBS and task codes and texts, and in clock mode caches the
     * cleared row.
     */
    public TextWatcher projectWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // When arRelated is "1", project edits leave the stored codes untouched.
            if (!"1".equals(arRelated)) {

                // Acts only after customEdit has gained focus; setText calls made during loading
                // see detailLoaded false.
                if (detailLoaded) {
                    String code = s.toString();
                    // Text equal to the loaded custom code or description counts as unchanged.
                    if (TextUtils.equals(customCode, customEdit.getText().toString()) || code.equals(customDesc)) {

                    } else {
                        // Cleared again, so later keystrokes do not repeat the reset.
                        detailLoaded = false;
                        projectCode = "";
                        formattedProject = "";

                        phaseCode = "";
                        wbsCode = "";
                        taskCode = "";

                        phaseText.setText("");
                        wbsView.setText("");
                        taskText.setText("");
                        projectText.setText("");

                        // In clock format the cache is kept in step with the cleared fields.
                        if (clockEnabled) {
                            detailList.get(0).setProjdesc("");

                            detailList.get(0).setProj(projectCode);
                            detailList.get(0).setFmtproj(formattedProject);

                            detailList.get(0).setPhasedesc("");
                            detailList.get(0).setPhase("");
                            detailList.get(0).setWbs("");
                            detailList.get(0).setWbsdesc("");

                            // taskText was just emptied, so an empty task description is cached.
                            detailList.get(0).setTaskdesc(taskText.getText().toString());
                            detailList.get(0).setTask(taskCode);

                            PermissionUtils.saveList(TimeSheetActivity2_2021.this, (ArrayList) detailList,
                                    TimesheetTimeKeys.tsCatcheNameKey);
                        }
                    }
                }
            }
        }
    };
	/**
	 * Last counter value drawn by updateTimeDifference, as six HHmmss digits. recordClockOut
	 * appends "00" to it to form actualTime.
	 */
	String defaultTime = "00000000";
	protected boolean editing;

	private boolean isRejected = true; // 判断是否为reject流程

	private EditText docDescEdit;
	/**
	 * Lunch break start and end, whose first four characters are read as HHmm. They come from
	 * preferences for formType "2" and "3" or from loadClockInfo, and are used to cut the break
	 * out of the picked span.
	 */
	private String breakStart;
		private String breakEnd;

	private Button docDescOkButton, docDescCancelButton;
	protected RequestSender httpHelper;

    /**
     * Fills beginTime and beginTime2, or endTime and endTime2, from the picker. It then recomputes
     * workTime from both times minus any overlap with the lunch break and shows it.
     */
    private TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay,
                              int minute) {
            pickedHour = hourOfDay;
            pickedMinute = minute;
            // pickTarget was set by the click that opened this picker.
            if (pickTarget == 1) {
                beginTime = ((hourOfDay < 10) ? ("0" + hourOfDay)
                        : hourOfDay)
                        + ":"
                        + ((minute < 10) ? ("0" + minute) : minute);
                // Eight-character form HHmm0000; picking 9:05 gives "09050000".
                beginTime2 = "" + ((hourOfDay < 10) ? ("0" + hourOfDay)
                        : hourOfDay)
                        + ((minute < 10) ? ("0" + minute) : minute) + "0000";
                beginTimeText.setText(beginTime);
            } else if (pickTarget == 2) {
                endTime = ((hourOfDay < 10) ? ("0" + hourOfDay) : hourOfDay)
                        + ":"
                        + ((minute < 10) ? ("0" + minute) : minute);
                endTime2 = "" + ((hourOfDay < 10) ? ("0" + hourOfDay)
                        : hourOfDay)
                        + ((minute < 10) ? ("0" + minute) : minute) + "0000";
                endTimeText.setText(endTime);
            }

            // Both times become seconds since midnight, e.g. 09:05 is 9*3600 + 5*60 = 32700.
            long bt = Integer.parseInt(beginTime2.substring(0, 2)) * 60 * 60
                    + Integer.parseInt(beginTime2.substring(2, 4)) * 60;
            long et = Integer.parseInt(endTime2.substring(0, 2)) * 60 * 60
                    + Integer.parseInt(endTime2.substring(2, 4)) * 60;

            // leave out the part of the span that falls into the lunch break
            if (!TextUtils.isEmpty(breakStart) && !TextUtils.isEmpty(breakEnd)) {
                long bs = Integer.parseInt(breakStart.substring(0, 2)) * 60 * 60
                        + Integer.parseInt(breakStart.substring(2, 4)) * 60;
                long be = Integer.parseInt(breakEnd.substring(0, 2)) * 60 * 60
                        + Integer.parseInt(breakEnd.substring(2, 4)) * 60;

                // No overlap: the span ends before the break or starts after it. An end before the
                // begin makes formatDurationHours return "".
                if (et <= bs || be <= bt) {
                    workTime = formatDurationHours(bt, et);
                } else if (bt <= bs && et > bs && et <= be) {
                    // The span ends inside the break, so only the time from begin to break start
                    // counts.
                    workTime = formatDurationHours(bt, bs);
                } else if (bt >= bs && et <= be) {
                    // The span lies inside the break, giving zero hours, "0.000".
                    workTime = formatDurationHours(0, 0);
                } else if (bt >= bs && bt < be && et > be) {
                    // The span starts inside the break, so only the time from break end to end
                    // counts.
                    workTime = formatDurationHours(be, et);
                } else if (bt < bs && et > be) {
                    // The span covers the whole break, so the break length is taken off the end.
                    // For 09:00 to 18:00 with a 12:00 to 13:00 break, et = 64800 - 46800 + 43200 =
                    // 61200, and (61200 - 32400) / 3600 gives 8.000.
                    et = et - be + bs;
                    workTime = formatDurationHours(bt, et);
                }
            } else {
                // With no break configured, the plain difference is used.
                workTime = formatDurationHours(bt, et);
            }

            // The three-decimal value is passed through formatDecimal before it is shown.
            workTimeEdit.setText(CommonUtil.getInstance()
                    .formatDecimal(workTime));
            // Clock format caches the new times and hours at once.
            if (clockEnabled) {
                detailList.get(0).setWorktime(workTime);
                detailList.get(0).setBtime(beginTime2);
                detailList.get(0).setEtime(endTime2);

                PermissionUtils.saveList(TimeSheetActivity2_2021.this, (ArrayList) detailList,
                        TimesheetTimeKeys.tsCatcheNameKey);
            }

        }
    };


	/**
	 * Bottom bar handler. Only a tile whose SpinnerPopType tag carries mark id 2 acts, and the
	 * delete tile is added with 2 as its second argument. That tile posts /app/ts/delete with the
	 * document id and request id, and the reply leads to case 803.
	 */
	public TileBar.OnTileClickListener deleteListener = new TileBar.OnTileClickListener() {
		@Override
		public void onTileClick(View v) {
			SpinnerPopType spinnerType = (SpinnerPopType) v.getTag();
			int markid = spinnerType.getMarkId();
			if (markid == 2) {
				String url = ServerUrlBuilder.getInstance()
						.buildUrlForDocempFlag(false,
								TimeSheetActivity2_2021.this,
								"/app/ts/delete");
				LinkedHashMap p = buildCancelParams();
				httpHelper.postDelete(TimeSheetActivity2_2021.this, url, p,
                        messageHandler);

			}
		}
	};
    protected LinearLayout layoutBottomButtons;
    protected LinearLayout payCodeLayout;
    protected LinearLayout bottomLayout2;
    private LinearLayout customRowLayout;

    private NavBarLayout navBar2;
    protected TextView dateView;
    private TextView headerText;
    protected TileBar menuHelper;

    /**
     * From the intent's allowSelectTime. True makes the date label black and, when the billable
     * permission allows it, enables the date row.
     */
    protected boolean allowSelectTime;
    private boolean modified;

    /**
     * todayDate comes from CommonUtils.formatTime with mode "4", and dateStrFormatted is the
     * intent date passed through dateFormat. The layout methods and buildSaveParams compare the
     * two to tell a line for today from one for another date.
     */
    private String todayDate;
    private String dateStrFormatted;

    /**
     * approveFlag, categoryRequiredFlag and employeeType hold useproj, pmflag and emptype from
     * global preferences. Together they select project mode, contract mode or neither in
     * applyVisibility, onClick, validateRequiredFields and the Done action.
     */
    private String approveFlag;

    private String dateFormat;
    private String categoryRequiredFlag;
    private String employeeType;
    protected String selectedType = "";

    protected ImageView roleIcon;

    private boolean isContract = false;
    protected int modeCode = 3;//默认编辑状态
    private boolean isFromToDoList = false;

    private BaseCustomKeyboard numberKeyboard;
    private ImageView resetIcon;
    private TextView hourCountView;
    private TextView minuteCountView;
    private TextView secondCountView;
    private String timeValue;
    protected String decimalSeparator;
    protected String displayFormat;
    protected FieldPermission fieldPermission;
    // 样式布局和控件
    protected LinearLayout  layoutBillable;
    protected TextView departmentCodeRes;
    protected TextView jobCodeRes;
    protected TextView divisionCodeRes;
    protected TextView regionCodeRes;
    protected TextView    billableCodeRes;
    protected TextView categoryLabel;
    protected TextView customLabel;
    protected TextView projectLabel;
    protected TextView  clockRes;
    protected TextView payCodeLabel;
    protected LinearLayout relatedLayout;

    private String savedCode,savedName,savedType,savedNote;
    protected TextView suspendText;
    protected boolean editMode;

    private Dialog progressDialog;
    protected ImageView relatedIcon;
    protected ImageView mainArrow, optIcon;
    private boolean hasFocusedInput;
    protected LinearLayout relatedGroupLayout;
    protected LinearLayout mainGroupLayout;
    /**
     * Expanded state of the related, main and optional sections, toggled in onClick; true means
     * the group is shown and its arrow is rotated.
     */
    protected boolean boolFlagA = true, boolFlagB = true, boolFlagC = true;// category
    protected FieldPermission notes1Permission;
    protected FieldPermission clockStartPermission;
    protected FieldPermission clockStopPermission;
    protected TextView relatedRes;
    protected TextView optRes;
    protected LinearLayout notesRowLayout;
    protected LinearLayout notes1Layout;//專案
    protected LinearLayout layoutRegion;//類別
    protected LinearLayout layoutDepartment;//標記
    protected LinearLayout layoutCostCenter;//工作
    protected LinearLayout layoutJob;
    protected FieldPermission notesFieldPermission;
    protected LinearLayout layoutRole;
    protected FieldPermission datePermission;          //proj
    protected String phaseCode2 = "";
    /**
     * Clock status read from preferences in initViews. This class writes "1" on start, "2" on stop
     * and "0" for formats without a clock. initViews uses it to resume the clock, and initData
     * copies it into editableFlag for formType "3".
     */
    private String codeTimeStatus = "0";
    protected boolean relatedExpanded = true;
    protected boolean mainExpanded = true;
    protected boolean optExpanded = true;
	protected TextView labelView;

	/**
	 * Cached row that initData shows when a clock was already started, instead of loading from the
	 * server.
	 */
	private TimeSheetDetail model = null;


	/**
	 * Reset to true at the start of each Done action and checked after the parameters are built.
	 */
	protected boolean canSave = true;
	private CustomKeyboardManager keyborad;
	protected View extraView;
	private boolean isEmOrPj;
	private long timeMillis;
	private String clockInfoUrl = "/app/ts/findclockinfo";


    /**
     * Builds the memo dialog for approve or reject. The OK button reads isRejected only when it is
     * pressed, so onClick may set the flag after calling this. Reject posts to /app/tdl/rejts and
     * approve to /app/tdl/appts, both with buildSubmitParams and the trimmed memo.
     */
    private void showDocDescDialog() {
        View view = View.inflate(this, R.layout.dialog_docdesc,
                null);
        docDescEdit = (EditText) view.findViewById(R.id.write_docdes);
        docDescOkButton = (Button) view.findViewById(R.id.btn_docdescOk);
        docDescCancelButton = (Button) view.findViewById(R.id.btn_docdescCancle);
        docDescOkButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isRejected) {

                    String cancelurl = ServerUrlBuilder.getInstance()
                            .buildUrlForDocempFlag(false, TimeSheetActivity2_2021.this, "/app/tdl/rejts");
                    LinkedHashMap p = buildSubmitParams(docDescEdit.getText()
                            .toString().trim());
                    httpHelper.postReject(TimeSheetActivity2_2021.this, cancelurl, p, messageHandler);
                } else {
                    String appGroupUrl = ServerUrlBuilder.getInstance()
                            .buildUrlForDocempFlag(false,
                                    TimeSheetActivity2_2021.this,
                                    "/app/tdl/appts");
                    // The memo is kept, so request 1911 can send it again with the chosen
                    // approver.
                    docDescText = docDescEdit.getText().toString().trim();
                    LinkedHashMap p = buildSubmitParams(docDescEdit.getText()
                            .toString().trim());
                    httpHelper.postApprove(TimeSheetActivity2_2021.this, appGroupUrl, p, messageHandler);
                }
            }
        });

        docDescCancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        // Stored in dialog, so dismissDialog can close it later, e.g. when case 1896 arrives.
        dialog = new LoadingDialog(this);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Asks /app/ts/checkbillable for the billable code of the current project, phase, WBS and
     * category. onActivityResult uses it instead of loadDefaultTime when displayMode is "3".
     */
    private void refreshBillable() {
        // An empty WBS means the phase stands in for it, as in buildSaveParams.
        if (TextUtils.isEmpty(wbsCode)) {
            wbsCode = phaseCode;
        }
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(
                this, "/app/ts/checkbillable", "proj",
                projectCode, "phase", phaseCode, "wbs", wbsCode,
                "category", categoryCode);

        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(this), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String s, String type, JSONObject jsonObject) {
                try {
                    // Only a reply of type "2" with at least one entry is applied, and only its
                    // first entry.
                    if (TextUtils.equals("2", type)) {
                        JSONArray datas = jsonObject.getJSONArray("datas");
                        if (datas != null && datas.length() > 0) {
                            JSONObject json = (JSONObject) datas.get(0);
                            billableCode = json.optString("billablecode");
                            String editBillable = json
                                    .optString("editbillable");
                            if (billableEditable) {
                                if (TextUtils.equals("1", billableCode)) {
                                    billableText.setText( ResourceCache.getInstance(TimeSheetActivity2_2021.this).getString(R.string.EXP_NonBillable));
                                } else if (TextUtils.equals("2", billableCode)) {
                                    billableText.setText( ResourceCache.getInstance(TimeSheetActivity2_2021.this).getString(R.string.EXP_Billable));
                                } else if (TextUtils.equals("3", billableCode)) {
                                    billableText.setText( ResourceCache.getInstance(TimeSheetActivity2_2021.this).getString(R.string.EXP_NoCharge));
                                }
                            } else {
                                if (TextUtils.equals("0", billableCode)) {
                                    billableText.setText( ResourceCache.getInstance(TimeSheetActivity2_2021.this).getString(R.string.EXP_NonBillable));
                                } else if (TextUtils.equals("1", billableCode)) {
                                    billableText.setText( ResourceCache.getInstance(TimeSheetActivity2_2021.this).getString(R.string.EXP_Billable));
                                } else if (TextUtils.equals("3", billableCode)) {
                                    billableText.setText( ResourceCache.getInstance(TimeSheetActivity2_2021.this).getString(R.string.EXP_NoCharge));
                                }

                            }
                            // Same rule as for a loaded detail: "0" locks the field, and otherwise
                            // only the editable statuses unlock it.
                            if (TextUtils.equals("0", editBillable)) {
                                billableText.setEnabled(false);
                            } else if (TextUtils.equals("0", actionCode)
                                    || TextUtils.equals("4", actionCode)) {
                                billableText.setEnabled(true);
                            }
                        }

                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNetCallBackError(String s, String type, Object o) {

            }
        });
    }

	/**
	 * Drops the stored clock status, times and cached rows, once the server has saved the line.
	 */
	private void clearLineCache() {
		CookieUtil.clearPreferences(TimeSheetActivity2_2021.this, CookieUtil.TimesheetTimeKeys.tsTmFormatNameKey);
		CookieUtil.clearPreferences(TimeSheetActivity2_2021.this, CookieUtil.TimesheetTimeKeys.codeTimeStatusNameKey);
		CookieUtil.clearPreferences(TimeSheetActivity2_2021.this, CookieUtil.TimesheetTimeKeys.tsStartTimeKey);
		CookieUtil.clearPreferences(TimeSheetActivity2_2021.this, CookieUtil.TimesheetTimeKeys.tsEndTimeKey);
		PermissionUtils.deleteCache(TimeSheetActivity2_2021.this, CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
		PermissionUtils.deleteCache(TimeSheetActivity2_2021.this, CookieUtil.TimesheetTimeKeys.tsOpfCatcheNameKey);
	}

	// 读取考勤时间
	private void loadClockInfo(String date) {
		// Reads the clock record and lunch break for the date from clockInfoPath. The times are
		// copied into the views and, in clock mode, into the cache. Errors while applying the
		// reply are logged and shown in a dialog.
		String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(
				TimeSheetActivity2_2021.this, clockInfoPath,
				"date", date);
		EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(this), null, new NetCallBack() {
			@Override
			public void onNetCallBack(String s, String type, JSONObject jsonObject) {
				try {
					if (TextUtils.equals("2", type)) {
						JSONArray datas = jsonObject
								.getJSONArray("datas");
						if (datas != null && datas.length() > 0) {
							JSONObject json = datas.getJSONObject(0);
							clockId = json.optString("clockid");
							clockInTime = json.optString("clockin");
							clockOutTime = json.optString("clockout");
							beginTime2 = json.optString("btime");
							endTime2 = json.optString("etime");
							workTime = json.optString("worktime");
							breakStart = json.optString("blunch");
							breakEnd = json.optString("elunch");

							// refreshClockViews runs before the begin and end texts are set from
							// btime and etime, so it sees the new clock-in, clock-out and worktime
							// values.
							refreshClockViews();
							beginTimeText.setText(beginTime2
									.substring(0, 2)
									+ ":"
									+ beginTime2.substring(2, 4));
							endTimeText.setText(endTime2
									.substring(0, 2)
									+ ":"
									+ endTime2.substring(2, 4));
							if (clockEnabled) {
								detailList.get(0).setWorktime(workTime);
								detailList.get(0).setBtime(beginTime2);
								detailList.get(0).setEtime(endTime2);
								detailList.get(0).setClockid(clockId);
								detailList.get(0).setClockin(clockInTime);
								detailList.get(0).setClockout(clockOutTime);

								PermissionUtils.saveList(TimeSheetActivity2_2021.this,
                                        (ArrayList) detailList,
										TimesheetTimeKeys.tsCatcheNameKey);
							}

						}
					}
				} catch (Exception e) {
					TaggedLogger.getInstance(logTag).error(e.toString());
					CommonUtil.getInstance().showMessageDialog(TimeSheetActivity2_2021.this, R.string.error, e.toString(), R.string.ok, null, false);
				}
			}

			@Override
			public void onNetCallBackError(String s, String type, Object o) {

			}
		});
	}


    /**
     * Shows the optional fields for a new line. docDescText is reused to hold the swtsdoptf flag.
     * Fields from preferences are shown only when the device is online, that flag is "1", the list
     * is not empty and detailPermission shows "1".
     */
    private void setupOptionalFields() {
        editing = true;
        docDescText = CookieUtil.getFourValues(this, "OptionalField_Sp", "swtseoptf", "swtsdoptf",
                "swexpeoptf", "swexpdoptf", Context.MODE_MULTI_PROCESS).get("swtsdoptf");
        // 3 marks the editing state, as in updateModeUi.
        modeCode = 3;

        optionalFields = OptionalFieldCache.getInstance(this).getTsDopFields();

        // Offline, or with the flag off, the section keeps the state initViews gave it, which is
        // optLayout hidden.
        if (CommonUtil.isOnline(this) && "1".equals(docDescText)) {
            optionalFields = OptionalFieldPrefs.loadFields(this, "tsdop");
            if (optionalFields != null && optionalFields.size() > 0 && detailPermission.getShow().equals("1")) {
                // 缓存开启时：editableFlag 为 "0" 则刷新缓存，否则使用缓存的字段
                if (clockEnabled && TextUtils.equals("0", editableFlag)) {
                    if (optionalFields != null) {
                        cachedOptionalFields.clear();
                        cachedOptionalFields.addAll(optionalFields);
                    }
                } else if (clockEnabled) {
                    optionalFields = cachedOptionalFields;
                }
                optLayout.setVisibility(View.VISIBLE);
                optionalFieldView.setVisibility(View.VISIBLE);


                optionalFieldView.setIsOtherChange(customKeyboard);
                optionalFieldView.setCache(clockEnabled);
                optionalFieldView.setOptionalFields(optionalFields, editing);
            } else {
                optionalFieldView.setVisibility(View.GONE);
                optLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Turns a span into hours with three decimals. diffMs is the start and diffSec the end, both
     * in seconds as the time picker passes them; 32400 to 61200 gives 28800 / 3600 = "8.000". An
     * end before the start gives "".
     */
    private String formatDurationHours(long diffMs, long diffSec) {
        if (diffSec < diffMs) {
            return "";
        }
        DecimalFormat df = new DecimalFormat("0.000");
        TaggedLogger.getInstance(logTag).info(df.format((float) ((diffSec - diffMs) / 3600.0)));
        return df.format((float) ((diffSec - diffMs) / 3600.0));
    }

    /**
     * Turns an HHmmss-prefixed string into HH:mm:ss, e.g. "08301500" becomes "08:30:15"; empty or
     * null gives "".
     */
    private String formatTime(String time) {
        if (TextUtils.isEmpty(time))
            return "";
        return time.substring(0, 2) + ":" + time.substring(2, 4) + ":" + time.substring(4, 6);
    }

    /**
     * Turns a duration in milliseconds into hours with three decimals, e.g. 5400000 becomes
     * "1.500"; zero or a negative value gives "".
     */
    private String formatMillisToHours(long diffSec) {
        if (diffSec <= 0) {
            return "";
        }
        DecimalFormat df = new DecimalFormat("0.000");//格式化
        TaggedLogger.getInstance(logTag).info(df.format((float) (diffSec / 3600.0 / 1000.0)));
        return df.format((float) (diffSec / 3600.0 / 1000.0));
    }


    /**
     * Enables or disables the inputs. When enabling, each field follows its permission's allowed
     * value "1" and the contract and customer modes. When disabling, every input is switched off
     * and the clock icons are hidden. Both paths then set the overtime switch, redraw the
     * attachment and attach a notes watcher that caches the notes in clock mode.
     */
    private void setEditableState(boolean editable) {
        if (editable) {
            // Only the clock format shows the start icon here; the others just enable it.
            if (formType.equals("3")) {
                startIcon.setVisibility(View.VISIBLE);
            }
            startIcon.setEnabled(true);
            stopIcon.setEnabled(true);

            if (TextUtils.equals("1", contractPermission.getAllowed())) {
                projectLayout.setEnabled(true);
            }
            // The phase and WBS rows are re-enabled only in contract mode. There, the project
            // permission enables the phase row, and failing that, the phase permission enables
            // both phase and WBS.
            if (isContract) {
                if (TextUtils.equals("1", projectPermission.getAllowed())) {
                    phaseLayout.setEnabled(true);
                } else if (TextUtils.equals("1", phasePermission.getAllowed())) {
                    phaseLayout.setEnabled(true);
                    wbsLayout.setEnabled(true);
                }
            }
            if (TextUtils.equals("1", taskPermission.getAllowed())) {
                taskLayout.setEnabled(true);
            }
            beginTimeText.setEnabled(true);
            endTimeText.setEnabled(true);
            workTimeEdit.setEnabled(true);
            notesEdit.setEnabled(true);
            if (TextUtils.equals("1", paycodePermission.getAllowed())) {
                payCodeLayout.setEnabled(true);
            }
            // The picker and the free text field are exclusive. arRelated "1" selects the
            // picker, which still needs customPermission, and any other value selects the text
            // field.
            if ("1".equals(arRelated)) {
                if (TextUtils.equals("1", customPermission.getAllowed())) {
                    customRowLayout.setEnabled(true);
                }
                customEdit.setEnabled(false);
            } else {
                customRowLayout.setEnabled(false);
                customEdit.setEnabled(true);
            }


            // Organisation fields, role and billable are enabled and disabled by their allowed
            // value, so a permission that is not "1" also locks a field that was editable before.
            if (TextUtils.equals("1", divisionPermission.getAllowed())) {
                divisionCodeView.setEnabled(true);
            } else {
                divisionCodeView.setEnabled(false);
            }
            if (TextUtils.equals("1", regionPermission.getAllowed())) {
                regionCodeView.setEnabled(true);
            } else {
                regionCodeView.setEnabled(false);
            }
            if (TextUtils.equals("1", departmentPermission.getAllowed())) {
                departmentCodeView.setEnabled(true);
            } else {
                departmentCodeView.setEnabled(false);
            }
            if (TextUtils.equals("1", costCenterPermission.getAllowed())) {
                costCenterCodeView.setEnabled(true);
            } else {
                costCenterCodeView.setEnabled(false);
            }
            if (TextUtils.equals("1", jobPermission.getAllowed())) {
                jobCodeView.setEnabled(true);
            } else {
                jobCodeView.setEnabled(false);
            }
            if (TextUtils.equals("1", rolePermission.getAllowed())) {
                roleIcon.setVisibility(View.VISIBLE);
                roleIcon.setEnabled(true);
                roleEdit.setEnabled(true);
            } else {
                roleIcon.setEnabled(false);
                roleEdit.setEnabled(false);
                roleIcon.setVisibility(View.GONE);
            }
            if (TextUtils.equals("1", billablePermission.getAllowed())) {
                billableText.setEnabled(true);
            } else {
                billableText.setEnabled(false);
            }
        } else {
            startIcon.setEnabled(false);
            stopIcon.setEnabled(false);
            projectLayout.setEnabled(false);
            phaseLayout.setEnabled(false);
            taskLayout.setEnabled(false);
            wbsLayout.setEnabled(false);
            beginTimeText.setEnabled(false);
            endTimeText.setEnabled(false);
            workTimeEdit.setEnabled(false);
            notesEdit.setEnabled(false);
            categoryLayout.setEnabled(false);
            startIcon.setVisibility(View.GONE);
            stopIcon.setVisibility(View.GONE);
            workTimeEdit.setFocusable(false);
            payCodeLayout.setEnabled(false);

            customRowLayout.setEnabled(false);
            customEdit.setEnabled(false);

            divisionCodeView.setEnabled(false);
            regionCodeView.setEnabled(false);
            departmentCodeView.setEnabled(false);
            costCenterCodeView.setEnabled(false);
            jobCodeView.setEnabled(false);

            roleIcon.setEnabled(false);
            roleEdit.setEnabled(false);
            roleIcon.setVisibility(View.GONE);
            billableText.setEnabled(false);
        }
        // The switch follows the requested state in both branches.
        overtimeSwitch.setEnabled(editable);

        // 附件
        accessoryUtils.showAccessory(accessoryId, photoOrgPath, itemMode, true);

        // 把数据缓存
        notesEdit.addTextChangedListener(new TextWatcher() {

            // In clock format every change of the notes text is cached at once.
            public void afterTextChanged(Editable s) {
                if (clockEnabled) {
                    detailList.get(0).setNotes(notesEdit.getText().toString());
                    PermissionUtils.saveList(TimeSheetActivity2_2021.this, (ArrayList) detailList, CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
                }

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    /**
     * Binds workTimeEdit to the custom number keyboard and limits it to three decimals. The
     * keyboard's visibility callback reformats the value through formatWorkTimeInput, and focus
     * changes on notesEdit go to onFocusChange.
     */
    private void setupKeyboard() {
        int layoutId;
        boolean hasNegativeNum;
        if (!"0".equals(numberType)) {
            layoutId = R.xml.stock_negative_num_keyboard;
            hasNegativeNum = true;
        } else {
            layoutId = R.xml.stock_price_num_keyboard;
            hasNegativeNum = false;
        }

        customKeyboard = new CustomKeyboardManager(this, new KeyboardFocusListener() {
            @Override
            public void onVisibilityChanged(EditText editText, boolean bool) {
                formatWorkTimeInput(editText, bool);
            }
        });

        numberKeyboard = new BaseCustomKeyboard(this, layoutId, hasNegativeNum) {
            @Override
            public boolean handleKey(EditText editText, int key) {
                return false;
            }
        };

        // Limits typed input to three decimal places, matching the three digits used when the
        // value is formatted.
        InputFilter[] numberFilter = new InputFilter[]{
                new DecimalDigitsInputFilter(3)
        };

        workTimeEdit.setFilters(numberFilter);

        customKeyboard.bindEditText(workTimeEdit, numberKeyboard);
        notesEdit.setOnFocusChangeListener(this);
    }

    /**
     * Sets visibility by formType and rebuilds the bottom bar with a single delete tile.
     * hoursLayout is only ever shown here, never hidden.
     */
    private void applyStatusLayout() {
        // Format "1" hides the begin and end row, and format "2" shows it; both show hours only
        // when its permission shows "1".
        if (formType.equals("1")) {
            if (TextUtils.equals("1", hoursPermission.getShow())) {
                hoursLayout.setVisibility(View.VISIBLE);
            }
            startTimeLayout.setVisibility(View.GONE);
        } else if (formType.equals("2")) {
            if (TextUtils.equals("1", hoursPermission.getShow())) {
                hoursLayout.setVisibility(View.VISIBLE);
            }
            startTimeLayout.setVisibility(View.VISIBLE);
        } else if (formType.equals("3")) {
            // "2" shows the clock panel and the time rows, except that an added line keeps the
            // panel hidden.
            if (TextUtils.equals("2", editableFlag)) {
                clockWageTimerLayout.setVisibility(View.VISIBLE);
                if (TextUtils.equals("1", hoursPermission.getShow())) {
                    hoursLayout.setVisibility(View.VISIBLE);
                }
                startTimeLayout.setVisibility(View.VISIBLE);
                if (TextUtils.equals("1", addedFlag)) {
                    clockWageTimerLayout.setVisibility(View.GONE);
                }
            } else {
                // With editableFlag other than "2", differing clock-in and clock-out statuses show
                // the detail. Equal statuses show clockWageTimerLayout unless addedFlag is "1".
                if (!TextUtils.equals(todayDate, dateStrFormatted)) {
                    // Here the line's date is not today, so the clock panel is hidden and only the
                    // entered times are shown; a line for today shows the panel instead.
                    clockWageTimerLayout.setVisibility(View.GONE);
                    if (TextUtils.equals("1", hoursPermission.getShow())) {
                        hoursLayout.setVisibility(View.VISIBLE);
                    }
                    startTimeLayout.setVisibility(View.VISIBLE);
                } else {
                    clockWageTimerLayout.setVisibility(View.VISIBLE);
                    if (TextUtils.equals("1", addedFlag)) {
                        clockWageTimerLayout.setVisibility(View.GONE);
                    }
                }
            }

        } else {
            // An unknown formType changes nothing, not even the bottom bar.
            return;
        }

        // The bottom bar is emptied before the delete tile is added, so repeated calls do not
        // stack duplicate tiles.
        layoutBottomButtons.removeAllViews();
        menuHelper.addTile(R.string.delete, 2, 0, R.color.White, 0);
    }

    /**
     * Chooses the screen mode for an existing line. To-do list lines and statuses "1" and "2"
     * become read-only (modeCode 4) with the Done action cleared. Statuses "0" and "4" stay
     * editable (modeCode 3) with the delete bar, and any other status leaves the layout as
     * initialised.
     */
    private void updateModeUi() {
        editing = false;
        if (isFromToDoList) {
            modeCode = 4;
            navBar2.setActionText(R.string.done, null);
            navBar2.clearAction();
            layoutBottomButtons.setVisibility(View.GONE);
            applyStatusLayout();
            setEditableState(false);
        } else if (actionCode.equals("1")) {
            // Status "1" repeats the format-dependent visibility of applyStatusLayout without
            // touching the bottom bar, then disables the fields.
            modeCode = 4;
            if (formType.equals("1")) {
                startTimeLayout.setVisibility(View.GONE);
                if (TextUtils.equals("1", hoursPermission.getShow())) {
                    hoursLayout.setVisibility(View.VISIBLE);
                }
            } else if (formType.equals("2")) {
                startTimeLayout.setVisibility(View.VISIBLE);
            } else if (formType.equals("3")) {
                if (TextUtils.equals("2", editableFlag)) {
                    clockWageTimerLayout.setVisibility(View.VISIBLE);
                    if (TextUtils.equals("1", hoursPermission.getShow())) {
                        hoursLayout.setVisibility(View.VISIBLE);
                    }
                    startTimeLayout.setVisibility(View.VISIBLE);
                    if (TextUtils.equals("1", addedFlag)) {
                        clockWageTimerLayout.setVisibility(View.GONE);
                    }
                } else {
                    if (!TextUtils.equals(todayDate, dateStrFormatted)) {
                        clockWageTimerLayout.setVisibility(View.GONE);
                        if (TextUtils.equals("1", hoursPermission.getShow())) {
                            hoursLayout.setVisibility(View.VISIBLE);
                        }
                        startTimeLayout.setVisibility(View.VISIBLE);
                    } else {
                        clockWageTimerLayout.setVisibility(View.VISIBLE);
                        if (TextUtils.equals("1", addedFlag)) {
                            clockWageTimerLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }

            setEditableState(false);
            navBar2.setActionText(R.string.done, null);
            navBar2.clearAction();
        } else if (actionCode.equals("2")) {
            // Status "2" disables the fields first and then applies the same visibility. The early
            // returns only skip the visibility changes that are left.
            modeCode = 4;
            setEditableState(false);
            navBar2.setActionText(R.string.done, null);
            navBar2.clearAction();
            if (formType.equals("1")) {
                startTimeLayout.setVisibility(View.GONE);
                if (!TextUtils.equals("1", hoursPermission.getShow())) {
                    return;
                }
                hoursLayout.setVisibility(View.VISIBLE);
            } else if (formType.equals("2")) {
                startTimeLayout.setVisibility(View.VISIBLE);
            } else if (formType.equals("3")) {
                if (TextUtils.equals("2", editableFlag)) {
                    clockWageTimerLayout.setVisibility(View.VISIBLE);
                    if (TextUtils.equals("1", hoursPermission.getShow())) {
                        hoursLayout.setVisibility(View.VISIBLE);
                    }
                    startTimeLayout.setVisibility(View.VISIBLE);
                    if (!TextUtils.equals("1", addedFlag)) {
                        return;
                    }
                    clockWageTimerLayout.setVisibility(View.GONE);
                } else {
                    if (TextUtils.equals(todayDate, dateStrFormatted)) {
                        clockWageTimerLayout.setVisibility(View.VISIBLE);
                        if (!TextUtils.equals("1", addedFlag)) {
                            return;
                        }
                        clockWageTimerLayout.setVisibility(View.GONE);
                    } else {
                        clockWageTimerLayout.setVisibility(View.GONE);
                        if (TextUtils.equals("1", hoursPermission.getShow())) {
                            hoursLayout.setVisibility(View.VISIBLE);
                        }
                        startTimeLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

        } else if (actionCode.equals("0") || actionCode.equals("4")) {
            // The editable statuses enable the fields and rebuild the bottom bar through
            // applyStatusLayout.
            editing = true;
            modeCode = 3;
            setEditableState(true);
            applyStatusLayout();
        }
    }

    /**
     * Like applyStatusLayout, but for formType "3" hoursLayout ends up hidden. The fields are
     * always left editable, even for an unknown formType.
     */
    private void resetViews() {
        if (formType.equals("1")) {
            if (TextUtils.equals("1", hoursPermission.getShow())) {
                hoursLayout.setVisibility(View.VISIBLE);
            }
            startTimeLayout.setVisibility(View.GONE);
            // Each known format rebuilds the bottom bar with only the delete tile.
            layoutBottomButtons.removeAllViews();
            menuHelper.addTile(R.string.delete, 2, 0, R.color.White, 0);
        } else if (formType.equals("2")) {
            if (TextUtils.equals("1", hoursPermission.getShow())) {
                hoursLayout.setVisibility(View.VISIBLE);
            }
            startTimeLayout.setVisibility(View.VISIBLE);
            layoutBottomButtons.removeAllViews();
            menuHelper.addTile(R.string.delete, 2, 0, R.color.White, 0);
        } else if (formType.equals("3")) {
            if (TextUtils.equals("2", editableFlag)) {
                clockWageTimerLayout.setVisibility(View.VISIBLE);
                if (TextUtils.equals("1", hoursPermission.getShow())) {
                    hoursLayout.setVisibility(View.VISIBLE);
                }
                startTimeLayout.setVisibility(View.VISIBLE);
                if (TextUtils.equals("1", addedFlag)) {
                    clockWageTimerLayout.setVisibility(View.GONE);
                }
            } else {
                if (!TextUtils.equals(todayDate, dateStrFormatted)) {
                    clockWageTimerLayout.setVisibility(View.GONE);
                    if (TextUtils.equals("1", hoursPermission.getShow())) {
                        hoursLayout.setVisibility(View.VISIBLE);
                    }
                    startTimeLayout.setVisibility(View.VISIBLE);
                } else {
                    clockWageTimerLayout.setVisibility(View.VISIBLE);
                    if (TextUtils.equals("1", addedFlag)) {
                        clockWageTimerLayout.setVisibility(View.GONE);
                    }
                }
            }
            layoutBottomButtons.removeAllViews();
            menuHelper.addTile(R.string.delete, 2, 0, R.color.White, 0);
            // Runs after the branches above, so hoursLayout is never visible for formType "3"
            // after a reset.
            hoursLayout.setVisibility(View.GONE);
        }
        setEditableState(true);
    }

    /**
     * Used before the category picker opens. In project mode, each visible and empty project,
     * phase or task field calls its open method; in contract mode only project and phase are
     * checked. True means at least one of them was empty.
     */
    private boolean validateRequiredFields() {
        boolean handled = false;
        // Project mode is useproj "1" with PM mode off, or useproj "1" with PM mode on and
        // employee type "1". && binds tighter than ||, so the condition reads as those two
        // alternatives.
        if (approveFlag.equals("1") && categoryRequiredFlag.equals("0") || approveFlag.equals("1") && categoryRequiredFlag.equals("1") && employeeType.equals("1")) {
            if (projectLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(projectText.getText().toString())) {
                openProjectSearch();
                handled = true;
            }
            if (phaseLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(phaseText.getText().toString())) {
                openPhaseSearch();
                handled = true;
            }
            if (taskLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(taskText.getText().toString())) {
                openTaskSearch();
                handled = true;
            }
            return handled;
        }
        // Contract mode is useproj "0", PM mode "1" and employee type "1".
        if (approveFlag.equals("0") && categoryRequiredFlag.equals("1") && employeeType.equals("1")) {
            if (projectLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(projectText.getText().toString())) {
                openProjectSearch();
                handled = true;
            }
            if (phaseLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(phaseText.getText().toString())) {
                openPhaseSearch();
                handled = true;
            }
            return handled;
        }
        return false;
    }

    /**
     * Requests /app/ts/detail for the given request id and this.docId, with the user's token and
     * docemp. The login base URL is read once and kept in baseUrl. The parameter shadows the docId
     * field, so the field is reached through this.
     */
    private void loadDetail(String docId) {
        if (baseUrl == null) {
            String loginUrlKey = CookieUtil.LoginKeys.loginUrlKey;
            baseUrl = CookieUtil.getPreferenceValue(this, loginUrlKey, loginUrlKey, Context.MODE_MULTI_PROCESS);
        }
        String entityKey = CookieUtil.EntityKeys.entityKey;
        String entityid = CookieUtil.getPreferenceValue(this, entityKey, entityKey, Context.MODE_MULTI_PROCESS);
        Map<String, String> strMap = CookieUtil.getTwoValues(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey,
                CookieUtil.LoginKeys.docEmpKey, Context.MODE_MULTI_PROCESS);
        try {
            // Every query value is URL-encoded as UTF-8.
            String getUrl = baseUrl + "/app/ts/detail?token=" + URLEncoder.encode(strMap.get("token"), "utf-8") +
                    "&docemp=" + URLEncoder.encode(strMap.get("docemp"), "utf-8") + "&entity=" +
                    URLEncoder.encode(entityid, "utf-8") + "&reqid=" +
                    URLEncoder.encode(docId, "utf-8") + "&docid=" +
                    URLEncoder.encode(this.docId, "utf-8");

            httpHelper.request(this, getUrl, messageHandler);
        } catch (UnsupportedEncodingException e) {
            TaggedLogger.getInstance(logTag).error(e.getMessage());
        }
    }

    /**
     * Requests the dates the user may pick from /app/ts/finddates, with messageHandler passed to
     * the sender. Case 848 shows a received list in the wheel picker.
     */
    private void loadDates() {
        String loginUrlKey = CookieUtil.LoginKeys.loginUrlKey;
        String getUrl = CookieUtil.getPreferenceValue(this, loginUrlKey, loginUrlKey, Context.MODE_MULTI_PROCESS) + "/app/ts/finddates";
        Map<String, String> strMap = CookieUtil.getFourValues(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey,
                CookieUtil.LoginKeys.docEmpKey, CookieUtil.LoginKeys.tmFormatKey, null, Context.MODE_MULTI_PROCESS);
        String entityKey = CookieUtil.EntityKeys.entityKey;
        String entityid = CookieUtil.getPreferenceValue(this, entityKey, entityKey, Context.MODE_MULTI_PROCESS);
        try {
            // dateParam wins over requestDate. dateParam is reformatted with dateFormat, while
            // requestDate is sent as given.
            if (!TextUtils.isEmpty(dateParam)) {
                getUrl = getUrl + "?token=" + URLEncoder.encode(strMap.get("token"), "utf-8") + "&entity=" +
                        URLEncoder.encode(entityid, "utf-8") + "&docemp=" +
                        URLEncoder.encode(strMap.get("docemp"), "utf-8") + "&date=" +
                        URLEncoder.encode(AppUtils.formatDateByIndex(this, dateParam, dateFormat), "utf-8");
            } else if (!TextUtils.isEmpty(requestDate)) {
                getUrl = getUrl + "?token=" + URLEncoder.encode(strMap.get("token"), "utf-8") + "&entity=" +
                        URLEncoder.encode(entityid, "utf-8") + "&docemp=" +
                        URLEncoder.encode(strMap.get("docemp"), "utf-8") + "&date=" +
                        URLEncoder.encode(requestDate, "utf-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // With neither date set, the URL is sent with no query string.
        httpHelper.requestList(this, getUrl, messageHandler);
    }

    /**
     * Shows itemList in a wheel dialog. Keys and values are first reformatted into dateFormat for
     * display. Picking an item converts its value back with formatDateByIndex into date, while
     * dateView shows the display form. Done only releases and closes the dialog, because a
     * selection is applied as soon as it is made.
     */
    private void showPicker(final List<PublicBean> itemList) {
        if (itemList != null) {
            for (int i = 0; i < itemList.size(); i++) { //显示格式处理
                PublicBean pb = itemList.get(i);
                pb.setKey(AppUtils.formatDateByIndexOrDefault(this, pb.getKey(), dateFormat));
                pb.setValue(AppUtils.formatDateByIndexOrDefault(this, pb.getValue(), dateFormat));
            }
        }
        final WheelPickerDialog wd = new WheelPickerDialog(this);
        wd.setConfirm(ResourceCache.getInstance(this).getString2(R.string.done), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wd.releaseCache();
                wd.dismiss();
            }
        });
        wd.setPickListener(new WheelSelectListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object itemObject, int position) {
                PublicBean bean = (PublicBean) itemObject;
                if (bean != null) {
                    String date = AppUtils.formatDateByIndex(TimeSheetActivity2_2021.this, bean.getValue(), dateFormat);
                    TimeSheetActivity2_2021.this.date = date;
                    dateView.setText(bean.getValue());
                }
            }
        });
        wd.setItems(itemList);
        // Preselects the current date, if one is set, by its display key.
        wd.selectByKey(AppUtils.formatDateByIndexOrDefault(TimeSheetActivity2_2021.this, date, dateFormat));
        wd.showExclusive(wd);
    }

    /**
     * Redraws the clock after new clock data. The clock format shows HH:mm:ss texts, and shows the
     * panel with only the suspend icon when either time is not "0". The other formats show the
     * HH:mm range and the work time.
     */
    private void refreshClockViews() {
        if (clockEnabled) {
            clockId = clockId == null ? "" : clockId;
            clockInTime = clockInTime == null ? "0" : clockInTime;
            clockOutTime = clockOutTime == null ? "0" : clockOutTime;
            clockStartText.setText(clockInTime.substring(0, 2) + ":" + clockInTime.substring(2, 4) + ":" + clockInTime.substring(4, 6));
            clockEndText.setText(clockOutTime.substring(0, 2) + ":" + clockOutTime.substring(2, 4) + ":" + clockOutTime.substring(4, 6));
            // Either clock time other than "0" counts as a recorded clock, and an added line still
            // keeps the panel hidden.
            if (!TextUtils.equals("0", clockInTime) || !TextUtils.equals("0", clockOutTime)) {
                clockWageTimerLayout.setVisibility(View.VISIBLE);
                startIcon.setVisibility(View.GONE);
                stopIcon.setVisibility(View.GONE);
                suspendIcon.setVisibility(View.VISIBLE);
                if (TextUtils.equals("1", addedFlag)) clockWageTimerLayout.setVisibility(View.GONE);
            } else clockWageTimerLayout.setVisibility(View.GONE);
            if (TextUtils.equals("1", hoursPermission.getShow())) {
                hoursLayout.setVisibility(View.VISIBLE);
            }
            startTimeLayout.setVisibility(View.VISIBLE);
        } else {
            clockLayout.setVisibility(View.VISIBLE);
            clockRangeText.setText(clockInTime.substring(0, 2) + ":" + clockInTime.substring(2, 4) + " ~ " + clockOutTime.substring(0, 2) + ":" + clockOutTime.substring(2, 4));
            // worktime must be numeric here, because it is parsed before it is formatted.
            String workTimeStr = CommonUtils.formatNumber(this, Double.parseDouble(workTime), 3, true);
            if (workTimeEdit.hasFocus() && fromToDoList == false || workTimeEdit.hasFocus() && actionCode.equals("0") || workTimeEdit.hasFocus() && actionCode.equals("4")) {
                workTimeEdit.setText(CommonUtils.cutNumberString(this, workTimeStr, true));
            } else {
                workTimeEdit.setText(workTimeStr);
            }
        }
    }

    /**
     * Formats a number field around its sign. The minus is removed first and put back last, so
     * formatting sees a positive value. With selectAll (focus gained), the shortened number is
     * shown selected so it can be typed over. Otherwise an empty field becomes "0", a comma
     * separator becomes a point, and the value is formatted to suffixNumStr decimals; e.g. "-2,5"
     * formats 2.5 and puts back "-".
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
            value = TextUtils.isEmpty(value) ? "0" : value;
            value = CommonUtils.cutNumberString(this, value, true);
            // parseDouble accepts only a point, so e.g. "2,5" becomes "2.5".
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
     * Routes the clickable views to onClick. customEdit gets the focus listener and projectWatcher
     * instead, so typing there can clear the project chain.
     */
    private void bindClickListeners() {
        final View.OnClickListener startTimerLis = this;
        startIcon.setOnClickListener(this);
        stopIcon.setOnClickListener(startTimerLis);
        resetIcon.setOnClickListener(startTimerLis);
        dateLayout.setOnClickListener(startTimerLis);
        projectLayout.setOnClickListener(startTimerLis);
        phaseLayout.setOnClickListener(startTimerLis);
        taskLayout.setOnClickListener(startTimerLis);
        wbsLayout.setOnClickListener(startTimerLis);
        beginTimeText.setOnClickListener(startTimerLis);
        endTimeText.setOnClickListener(startTimerLis);
        categoryLayout.setOnClickListener(startTimerLis);
        payCodeLayout.setOnClickListener(startTimerLis);
        paycodeIcon.setOnClickListener(startTimerLis);
        customRowLayout.setOnClickListener(startTimerLis);
        overtimeSwitch.setOnClickListener(startTimerLis);
        customEdit.setOnFocusChangeListener(this);
        customEdit.addTextChangedListener(projectWatcher);
        divisionCodeView.setOnClickListener(startTimerLis);
        regionCodeView.setOnClickListener(startTimerLis);
        departmentCodeView.setOnClickListener(startTimerLis);
        costCenterCodeView.setOnClickListener(startTimerLis);
        jobCodeView.setOnClickListener(startTimerLis);
        roleIcon.setOnClickListener(startTimerLis);
        billableText.setOnClickListener(startTimerLis);
    }

    /**
     * Optional fields are shown only when at least one exists and detailPermission shows "1".
     * Otherwise optLayout ends GONE.
     */
    private void updateClockLayout() {
        int extraVisibility;
        if (optionalFields != null && optionalFields.size() > 0 && detailPermission.getShow().equals("1")) {
            extraVisibility = View.VISIBLE;
            optLayout.setVisibility(View.VISIBLE);
            optionalFieldView.setVisibility(View.VISIBLE);
            optionalFieldView.setIsOtherChange(customKeyboard);
            optionalFieldView.setOptionalFields(optionalFields, editing);
        } else {
            extraVisibility = View.GONE;
            optionalFieldView.setVisibility(View.GONE);
        }
        optLayout.setVisibility(extraVisibility);
    }

    /**
     * Splits an HHmmss00 duration into the three counters, e.g. "01020300" gives 01, 02 and 03. A
     * value that parses to zero or less leaves the counters alone.
     */
    private void showTimeParts(String timeValue) {
        if (Integer.parseInt(timeValue) <= 0)
            return;
        hourCountView.setText(timeValue.substring(0, 2));
        minuteCountView.setText(timeValue.substring(2, 4));
        secondCountView.setText(timeValue.substring(4, 6));
    }

    /**
     * Last step of initData. An existing line gets its mode from updateModeUi. A new line hides
     * the bottom bar, applies the format layout, shows the optional fields and shows an editable
     * attachment.
     */
    private void bindCustomField() {
        if (!isCreateNew) {
            updateModeUi();
        } else {
            layoutBottomButtons.setVisibility(View.GONE);
            applyStatusLayout();
            setupOptionalFields();
            accessoryUtils.showAccessory(accessoryId, photoOrgPath, itemMode, true);
        }
    }

    /**
     * Collects the detailsave parameters from the code fields and inputs. It also writes wbsCode,
     * customCode and itemMode back and puts a photo into uploadFiles, so the Done action calls it
     * right before the post.
     */
    private LinkedHashMap buildSaveParams() {
        JSONArray paramsArray = null;
        // Optional field values are read only when the line has optional fields; otherwise an
        // empty JSON array is sent.
        if (optionalFields != null && optionalFields.size() != 0) {
            paramsArray = optionalFieldView.getOPtionalFieldDetailDate();
        }
        LinkedHashMap<String, String> threeMaps = new LinkedHashMap<String, String>();
        Map<String, String> twoMap = CookieUtil.getFourValues(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, CookieUtil.LoginKeys.tmFormatKey, null, Context.MODE_MULTI_PROCESS);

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
        // The stored custom code is kept when arRelated is "1" or the field still shows the
        // stored code or description. Any other text is sent as the code.
        if ("1".equals(arRelated) || TextUtils.equals(customCode, customEdit.getText().toString()) || TextUtils.equals(customDesc, customEdit.getText().toString())) {
        } else {
            customCode = customEdit.getText().toString();
        }
        threeMaps.put("custom", customCode);
        // 改变 worktime
        String workTimeString = workTimeEdit.getText().toString();
        // The shortened number is sent, with a comma separator replaced by a point, e.g. "7,5"
        // becomes "7.5".
        workTimeString = CommonUtils.cutNumberString(this, workTimeString, true);
        if (",".equals(decimalSeparator)) {
            workTimeString = workTimeString.replaceAll(",", ".");
        }
        threeMaps.put("worktime", workTimeString);

        threeMaps.put("actualtime", actualTime);
        threeMaps.put("notes", notesEdit.getText().toString());
        threeMaps.put("clockid", clockId);
        // The clock format sends the times shown on screen as HHmmss00. "08:30:15" becomes
        // "08301500", built from characters 0-2, 3-5 and 6-8.
        if (clockEnabled) {
            String clockInValue = clockStartText.getText().toString();
            String clockOutValue = clockEndText.getText().toString();
            // A stopped clock ("2") always sends both texts and shows the time rows again.
            if (TextUtils.equals("2", editableFlag)) {
                clockWageTimerLayout.setVisibility(View.VISIBLE);
                if (TextUtils.equals("1", hoursPermission.getShow())) {
                    hoursLayout.setVisibility(View.VISIBLE);
                }
                startTimeLayout.setVisibility(View.VISIBLE);
                threeMaps.put("clockin", clockInValue.substring(0, 2) + clockInValue.substring(3, 5) + clockInValue.substring(6, 8) + "00");
                threeMaps.put("clockout", clockOutValue.substring(0, 2) + clockOutValue.substring(3, 5) + clockOutValue.substring(6, 8) + "00");
            } else if (TextUtils.equals(todayDate, dateStrFormatted) && !TextUtils.equals("0", clockInValue)) {
                // For today's date the texts are sent when clock-in is not "0"; in every other
                // case both go out as "0".
                threeMaps.put("clockin", clockInValue.substring(0, 2) + clockInValue.substring(3, 5) + clockInValue.substring(6, 8) + "00");
                threeMaps.put("clockout", clockOutValue.substring(0, 2) + clockOutValue.substring(3, 5) + clockOutValue.substring(6, 8) + "00");
            } else {
                threeMaps.put("clockin", "0");
                threeMaps.put("clockout", "0");
            }
        } else {
            // The other formats send the stored clock values unchanged.
            threeMaps.put("clockin", clockInTime);
            threeMaps.put("clockout", clockOutTime);
        }
        itemMode = accessoryUtils.getPhotoStatus();
        if (TextUtils.isEmpty(itemMode)) {
            itemMode = "0";
        }
        File file = accessoryUtils.getFile();
        try {
            // photoid is sent only when photoOrgPath is set. Otherwise an empty string is sent.
            if (TextUtils.isEmpty(photoOrgPath)) {// or null photoid
                threeMaps.put("photoid", "");
            } else {
                threeMaps.put("photoid", photoId);
            }
            // A new file goes into slot 1 of uploadFiles, which postWithFiles sends with the
            // parameters.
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
        // An empty array is sent when no optional fields were read.
        if (paramsArray == null) {
            paramsArray = new JSONArray();
        }
        threeMaps.put("optionalfields", paramsArray.toString());
        threeMaps.put("overtimeopt", overtimeOption);
        threeMaps.put("notes1", notes1Edit.getText().toString());
        threeMaps.put("divisioncode", divisionCode == null ? "" : divisionCode);
        threeMaps.put("regioncode", regionCode == null ? "" : regionCode);
        threeMaps.put("departmentcode", departmentCode == null ? "" : departmentCode);
        threeMaps.put("costcentercode", costCenterCode == null ? "" : costCenterCode);
        threeMaps.put("jobcode", jobCode == null ? "" : jobCode);
        threeMaps.put("billablecode", billableCode == null ? "" : billableCode);
        // The role is sent from roleCode and roleDesc while the field still shows the code or
        // "[code] desc". Any other text is sent as both code and description.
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
     * Parameters for /app/ts/delete: docid, and reqids as a JSON array holding requestId, e.g.
     * ["R1"].
     */
    private LinkedHashMap buildCancelParams() {
        Map<String, String> twoMap = CookieUtil.getFourValues(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, CookieUtil.LoginKeys.tmFormatKey, null, Context.MODE_MULTI_PROCESS);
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
     * Parameters for approve or reject: reqids as a one-element JSON array, entity, token, memo
     * and appgroupcode, plus nextapp only when an approver was picked. Returns null if building
     * fails.
     */
    private LinkedHashMap buildSubmitParams(String memo) {
        LinkedHashMap<String, String> threeMap = null;
        threeMap = new LinkedHashMap<String, String>();
        Map<String, String> twoMap = CookieUtil.getTwoValues(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, Context.MODE_MULTI_PROCESS);
        String entity = CookieUtil.EntityKeys.entityKey;
        entity = CookieUtil.getPreferenceValue(this, entity, entity, Context.MODE_MULTI_PROCESS);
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
     * Parameters for /app/ts/submit after an approver is chosen (request 1907). reqids becomes a
     * JSON array such as ["R1"] only when requestId is not empty; an empty id is sent as it is.
     * nextapp is added only for a non-empty approver.
     */
    private LinkedHashMap buildRecallParams(String entity1) {
        Map<String, String> twoOfMap = CookieUtil.getTwoValues(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, Context.MODE_MULTI_PROCESS);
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
     * Variant of loadDetail for lines opened from the to-do list. The owner's docemp and docid
     * come from the intent, and the token is read directly from preferences.
     */
    private void loadDetail(String reqid, String docemp, String docid) {
        if (baseUrl == null) {
            String loginUrlKey = CookieUtil.LoginKeys.loginUrlKey;
            baseUrl = CookieUtil.getPreferenceValue(this, loginUrlKey, loginUrlKey, Context.MODE_MULTI_PROCESS);
        }
        String entityKey = CookieUtil.EntityKeys.entityKey;
        String entity = CookieUtil.getPreferenceValue(this, entityKey, entityKey, Context.MODE_MULTI_PROCESS);
        String token = CookieUtil.getPreferenceValue(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, Context.MODE_MULTI_PROCESS);
        try {
            String url = baseUrl + "/app/ts/detail?token=" + URLEncoder.encode(token, "utf-8") + "&docemp="
                    + URLEncoder.encode(docemp, "utf-8") + "&entity=" + URLEncoder.encode(entity, "utf-8") + "&reqid="
                    + URLEncoder.encode(reqid, "utf-8") + "&docid=" + URLEncoder.encode(docid, "utf-8");
            httpHelper.request(this, url, messageHandler);
        } catch (UnsupportedEncodingException e) {
        }
    }

    /**
     * Opens the phase search with the current project and phase and the contract flag; the result
     * arrives as request 834. Nothing opens unless CommonUtils.isDebounceElapsed returns true.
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
     * Opens the project search through ActivityLauncher with the customer code; the result arrives
     * as request 833. In free-text mode, typed customer text first becomes customCode, so the
     * search receives the typed value.
     */
    private void openProjectSearch() {
        if (CommonUtils.isDebounceElapsed()) {
            if (!"1".equals(arRelated) && !TextUtils.equals(customCode, customEdit.getText().toString()) && !TextUtils.equals(customDesc, customEdit.getText().toString())) {
                customCode = customEdit.getText().toString();
            }
            String contractFlag = !isContract ? "0" : "1";
            Map<String, String> map = new HashMap<String, String>();
            map.put("UriType", "ts");
            map.put("isContract", contractFlag);
            map.put("proj_sign", projectCode);
            map.put("custom", customCode);
            ActivityLauncher.getInstance().startActivityForResult(this, ".general.ProjectSearchActivity",
                    "com.dorrafen.psa.activity.general.ProjectSearchActivity", map, 833);
        }
    }

    /**
     * Opens the task search with the project, phase and WBS codes; the result arrives as request
     * 835.
     */
    private void openTaskSearch() {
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
     * Opens the category list with the phase code under proj and the project code under contract.
     * The result comes back under categoryRequestCode.
     */
    private void openCategorySelect() {
        Intent intent = new Intent(this, CategoryMainListActivity.class);
        intent.putExtra("proj", phaseCode);
        intent.putExtra("contract", projectCode);
        intent.putExtra("categroy", categoryCode);
        startActivityForResult(intent, categoryRequestCode);
    }

    /**
     * Closes the memo or loading dialog if one is showing. The method is synchronized on the
     * activity.
     */
    private synchronized void dismissDialog() {
        Dialog loading = dialog;
        if (loading != null && loading.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Keyboard callback: only workTimeEdit is reformatted, to three decimals. fromFocusChange true
     * selects the bare number for editing.
     */
    private void formatWorkTimeInput(EditText editTextView, boolean fromFocusChange) {
        if (workTimeEdit.getId() == editTextView.getId()) {
            // 录入的时间设置
            numberKeyboard.setMaxDecimals("3");
            formatNumberField(workTimeEdit, "3", fromFocusChange, true);
        }
    }

    /**
     * Asks BaseActivity for a broadcast receiver; registerFilters adds the approval refresh action
     * to it.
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
     * Sets the clock icons. "1" is running (stop shown), "2" is stopped (only suspend shown) and
     * "3" is idle (start shown). "1" and "3" also hide suspend, and any other stage changes
     * nothing.
     */
    public void updateClockButtons(String stage) {
        if (TextUtils.equals("1", stage)) {
            startIcon.setVisibility(View.GONE);
            stopIcon.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals("2", stage)) {
            startIcon.setVisibility(View.GONE);
            stopIcon.setVisibility(View.GONE);
            suspendIcon.setVisibility(View.VISIBLE);
            return;
        } else if (TextUtils.equals("3", stage)) {
            startIcon.setVisibility(View.VISIBLE);
            stopIcon.setVisibility(View.GONE);
        } else {
            return;
        }
        suspendIcon.setVisibility(View.GONE);
    }

    /**
     * Requests default phase, WBS and task values from /app/ts/finddefvalues for the current
     * project, phase and WBS, with fromCode telling which level changed. messageHandler is passed
     * on for the reply.
     */
    public void loadDefaultTime() {
        ApproveTimesheet_Summary_ParseData pData = ApproveTimesheet_Summary_ParseData.getInstance();
        String loginBaseUrlKey = CookieUtil.LoginKeys.loginUrlKey;
        String baseServerUrl = null;
        baseServerUrl = CookieUtil.getPreferenceValue(this, loginBaseUrlKey, loginBaseUrlKey, Context.MODE_MULTI_PROCESS);
        String currentApp = CookieUtil.EntityKeys.entityKey;
        String entity = CookieUtil.getPreferenceValue(this, currentApp, currentApp, Context.MODE_MULTI_PROCESS);
        // 二个值
        Map<String, String> twoMap = CookieUtil.getTwoValues(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, Context.MODE_MULTI_PROCESS);
        try {
            // Token, docemp, entity, proj, phase and wbs are URL-encoded. The first page of up to
            // 100 rows is requested.
            baseServerUrl = baseServerUrl + "/app/ts/finddefvalues?token=" + URLEncoder.encode(twoMap.get("token"), "utf-8") + "&docemp=" + URLEncoder.encode(twoMap.get("docemp"), "utf-8") + "&entity=" + URLEncoder.encode(entity, "utf-8") + "&proj=" + URLEncoder.encode(String.valueOf(projectCode), "utf-8") + "&phase=" + URLEncoder.encode(String.valueOf(phaseCode), "utf-8") + "&wbs=" + URLEncoder.encode(String.valueOf(wbsCode), "utf-8") + "&from=" + fromCode + "&start=" + 0 + "&limit=" + 100;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        pData.getPhase_Wbs_Task(messageHandler, baseServerUrl, this);
    }

    /**
     * Stops a running clock and turns it into times, and does nothing when no timer runs, so the
     * Done action leaves lines without a running clock unchanged. It stores status "2" and the end
     * instant, sets begin and end as HHmm0000 from clockInMillis and now, sets actualTime to the
     * last counter value plus "00", and sets workTime from elapsedTime in hours.
     */
    public void recordClockOut() {
        if (refreshTimer != null) {
            CookieUtil.putValue(this, CookieUtil.TimesheetTimeKeys.codeTimeStatusNameKey, CookieUtil.TimesheetTimeKeys.codeTimeStatusKey, "2");
            stopTimer();
            long currentTime = System.currentTimeMillis();
            String endTime = CommonUtils.formatTime(currentTime, "2");
            CookieUtil.putValue(this, CookieUtil.TimesheetTimeKeys.tsEndTimeKey, CookieUtil.TimesheetTimeKeys.startTimeAltKey, currentTime + "");
            clockEndText.setText(endTime);
            clockEndText.setVisibility(View.VISIBLE);
            beginTime2 = CommonUtils.formatTime(clockInMillis, "5") + "0000";
            endTime2 = CommonUtils.formatTime(currentTime, "5") + "0000";
            // defaultTime is the HHmmss value last drawn by updateTimeDifference, e.g. "010203"
            // becomes "01020300".
            actualTime = defaultTime + "00";
            // elapsedTime comes from the last timer tick, so it can trail the stop by up to a
            // second.
            workTime = formatMillisToHours(elapsedTime);
            updateClockButtons("2");
            if (TextUtils.equals("1", hoursPermission.getShow())) {
                hoursLayout.setVisibility(View.VISIBLE);
            }
            startTimeLayout.setVisibility(View.VISIBLE);
            beginTimeText.setText(CommonUtils.formatTime(clockInMillis, "3"));
            endTimeText.setText(CommonUtils.formatTime(currentTime, "3"));
            workTimeEdit.setText(workTime);
            if (clockEnabled) {
                detailList.get(0).setWorktime(workTime);
                detailList.get(0).setBtime(beginTime2);
                detailList.get(0).setEtime(endTime2);
                detailList.get(0).setActualtime(actualTime);
                PermissionUtils.saveList(this, (ArrayList) detailList, CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
            }
        }
    }
    /**
     * 显示两个时间的差（时、分、秒）
     * @param ms1 milliseconds
     * @param ms2 milliseconds
     * @param mode "0" 时使用当前时间代替 ms1
     */
    public void updateTimeDifference(long ms1, long ms2, String mode) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Mode "0" uses the current time in place of ms1, as the timer ticks do; initViews passes
        // "1" with the stored instants.
        String dateStr1 = CommonUtils.formatTime(TextUtils.equals("0", mode)? System.currentTimeMillis():ms1,"1");
        String dateStr2 = CommonUtils.formatTime(ms2,"1");
        // 解析日期
        Date date1 = null;
        Date date2 = null;
        try {
            date1 = sdf.parse(dateStr1);
            date2 = sdf.parse(dateStr2);
        }catch (ParseException pe) {
            pe.printStackTrace();
        }
        // 毫秒ms
        elapsedTime = date1.getTime() - date2.getTime();
        Log.i("tag","时间差="+elapsedTime);
        Log.i("tag","get_time_difference,diff="+ elapsedTime);

        // 计算时间差
        // 1 minute = 60 seconds
        // 1 hour = 60 x 60 = 3600
        // 1 day = 3600 x 24 = 86400
        Long  diffDays = elapsedTime / (24 * 60  * 60 * 1000);

        // Whole days are counted only to be taken out of the hours, so the counters show the
        // remainder within a day. For 90061000 ms that is 1 day, then 1 hour, 1 minute and 1
        // second, shown as 01, 01 and 01.
        Long diffHours = elapsedTime / (60  * 60 * 1000) - diffDays * 24;
        Long diffMinutes = elapsedTime / (60 * 1000) - diffDays * 24 * 60 - diffHours * 60;
        Long diffSeconds = elapsedTime / 1000 - diffDays * 24 * 60 * 60 - diffHours * 60 * 60 - diffMinutes * 60;
        Log.i("tag","get_time_difference,hour ="+diffHours);
        Log.i("tag","get_time_difference,min ="+diffMinutes);
        Log.i("tag","get_time_difference,second ="+diffSeconds);

        // Values below 10 get a leading zero, so each counter has two digits.
        hourCountView.setText(diffHours < 10? "0"+diffHours:diffHours+"");
        minuteCountView.setText(diffMinutes < 10? "0"+diffMinutes:diffMinutes+"");

        secondCountView.setText(diffSeconds < 10? "0"+diffSeconds:diffSeconds+"");
        // The three counters joined, e.g. "010101"; recordClockOut stores this as actualTime after
        // appending "00".
        defaultTime = hourCountView.getText().toString()+minuteCountView.getText().toString()+secondCountView.getText().toString();
    }

    /**
     * notesEdit, payCodeLabel, clockRes, notes1Edit and the code/label fields used below are not
     * looked up here, so they must already be assigned.
     */
    public void bindLabels() {
        TextView  dateTs2Label = (TextView) findViewById(R.id.tv_ts2_date);
        TextView  projectTitle = (TextView) findViewById(R.id.tv_project);
        TextView  phaseLabel = (TextView) findViewById(R.id.tv_phase);
        TextView  wbsLabel = (TextView) findViewById(R.id.tv_ts2_wbs);
        taskLabel = (TextView) findViewById(R.id.tv_task);
        timeRowLabel = (TextView) findViewById(R.id.tv_ts2_time);
        TextView  uomLabel = (TextView) findViewById(R.id.tv_tmuom_uom);
        TextView  commentLabel = (TextView) findViewById(R.id.tv_ts2_notes);
        TextView  startLabel = (TextView) findViewById(R.id.tv_ts2_start);
        TextView  endLabel = (TextView) findViewById(R.id.tv_ts2_end);
        categoryLabel = (TextView) findViewById(R.id.tv_categoryres);
        customLabel = (TextView) findViewById(R.id.tv_customres);
        TextView  overTimeLabel = (TextView) findViewById(R.id.tv_overtimeoptres);


        dateTs2Label.setText(ResourceCache.getInstance(this).getString2(R.string.Date));
        projectTitle.setText(ResourceCache.getInstance(this).getString2(R.string.Project));
        phaseLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Phase));
        wbsLabel.setText(ResourceCache.getInstance(this).getString2(R.string.WBS));
        taskLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Task));
        timeRowLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Time));
        uomLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Hours_Amount));
        commentLabel.setText(ResourceCache.getInstance(this).getString2(R.string.TS_Comment));
        startLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Start));
        endLabel.setText(ResourceCache.getInstance(this).getString2(R.string.End));
        categoryLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Category));
        customLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Public_Custom));
        notesEdit.setHint(ResourceCache.getInstance(this).getString2(R.string.TS_Comment));
        payCodeLabel.setText(ResourceCache.getInstance(this).getString2(R.string.TimeSheet_PayCode));
        clockRes.setText(ResourceCache.getInstance(this).getString2(R.string.TS_ClockTime));
        overTimeLabel.setText(ResourceCache.getInstance(this).getString2(R.string.OT_OvertimeReq));
        notes1Edit.setHint(ResourceCache.getInstance(this).getString2(R.string.Notes));
        divisionCodeRes.setText(ResourceCache.getInstance(this).getString2(R.string.Public_Division));
        regionCodeRes.setText(ResourceCache.getInstance(this).getString2(R.string.Public_Region));
        departmentCodeRes.setText(ResourceCache.getInstance(this).getString2(R.string.Public_Department));
        costCenterLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Public_CostCenter));
        jobCodeRes.setText(ResourceCache.getInstance(this).getString2(R.string.Public_JOB));
        roleLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Common_Role));
        billableCodeRes.setText(ResourceCache.getInstance(this).getString2(R.string.EXP_BillableRes));
    }

    /**
     * Decides which project-related rows show. It reads employee type, PM mode and project use
     * from global preferences (the employee type comes from the intent for to-do lines), then
     * picks project mode, contract mode or neither. Category is hidden unless PM mode and employee
     * type are both "1", and the related section is hidden when all of its rows are gone. status
     * is the stored swwbs value.
     */
    protected void applyVisibility(String status) {
        Map<String, String> map =(Map<String, String>)getIntent().getSerializableExtra("modeldata");
        // 是否来自待办
        String formToDoList = map.get("formToDoList") == null? "0":map.get("formToDoList");
        if("0".equals(formToDoList)){
            fromToDoList = false;
        }else{
            fromToDoList = true;
        }

        // WBS区域控制
        String timeSheetPrefs = CookieUtil.getPreferenceValue(this,CookieUtil.TimesheetKeys.timesheetKey,
                CookieUtil.TimesheetKeys.swWbsKey,Context.MODE_MULTI_PROCESS);
        // cachedMode keeps the WBS switch, so later phase choices in onActivityResult can apply
        // it.
        cachedMode = timeSheetPrefs;
        if(timeSheetPrefs != null){
            if(timeSheetPrefs.equals("1") && status.equals("1")){
                wbsLayout.setVisibility(View.VISIBLE);
            }else{
                wbsLayout.setVisibility(View.GONE);
            }
        }

        // 初始化：员工信息
        Map<String, String> threeData = CookieUtil.getThreeValues(this,CookieUtil.GlobalKeys.globalKey,CookieUtil.GlobalKeys.empTypeKey,
                CookieUtil.GlobalKeys.pmFlagKey,CookieUtil.GlobalKeys.useProjKey,Context.MODE_MULTI_PROCESS);
        employeeType = threeData.get("emptype");                // 员工类型
        categoryRequiredFlag = threeData.get("pmflag");         // PM MODE
        approveFlag = threeData.get("useproj");                 // 是否使用项目

        if(fromToDoList){
            employeeType = map.get("emptype") == null? "":map.get("emptype");
        }

        isContractMode = false;

        // In project mode a row shows unless its permission hides it with "0".
        if((approveFlag.equals("1") && categoryRequiredFlag.equals("0")) || ( approveFlag.equals("1") && categoryRequiredFlag.equals("1") && employeeType.equals("1")) ){
            //PM MODE OFF OR PM MODE ON AND emptype=1
            billableEditable = true;

            if(!TextUtils.equals("0",customPermission.getShow())){
                customRowLayout.setVisibility(View.VISIBLE);
            }
            if(!TextUtils.equals("0",contractPermission.getShow())){
                projectLayout.setVisibility(View.VISIBLE);
            }

            if(!TextUtils.equals("0",phasePermission.getShow())){
                phaseLayout.setVisibility(View.VISIBLE);
            }
            if(!TextUtils.equals("0",taskPermission.getShow())){
                taskLayout.setVisibility(View.VISIBLE);
            }

        }else if( (approveFlag.equals("0") && categoryRequiredFlag.equals("1") && employeeType.equals("1")) ){  // Contract mode ("0","1","1")
            // Contract mode relabels project as contract and phase as project, and hides task and
            // WBS.
            billableEditable = true;
            isContractMode = true;
            if(!TextUtils.equals("0",customPermission.getShow())){
                customRowLayout.setVisibility(View.VISIBLE);
            }
            if(!TextUtils.equals("0",customPermission.getShow())){
                customRowLayout.setVisibility(View.VISIBLE);
            }
            if(!TextUtils.equals("0",contractPermission.getShow())){
                projectLayout.setVisibility(View.VISIBLE);
            }
            if(!TextUtils.equals("0",projectPermission.getShow())){
                phaseLayout.setVisibility(View.VISIBLE);
            }
            taskLayout.setVisibility(View.GONE);
            projectLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Contract));
            phaseTitle.setText(ResourceCache.getInstance(this).getString2(R.string.Project));
            wbsLayout.setVisibility(View.GONE);  // Hide WBS
            isContract = true;
        }else{
            // 全部关闭
            billableEditable = false;
            customRowLayout.setVisibility(View.GONE);
            projectLayout.setVisibility(View.GONE);
            phaseLayout.setVisibility(View.GONE);
            wbsLayout.setVisibility(View.GONE);
            taskLayout.setVisibility(View.GONE);
            layoutBillable.setVisibility(View.GONE);
        }

        //Category 根据系统设置显示或者隐藏
        if("1".equals(categoryRequiredFlag) && "1".equals(employeeType) && !TextUtils.equals("0",categoryPermission.getShow())){
            categoryLayout.setVisibility(View.VISIBLE);
        }else{
            categoryLayout.setVisibility(View.GONE);
        }

        //判断是否全部控件都隐藏
        if(customRowLayout.getVisibility() == View.GONE && projectLayout.getVisibility() == View.GONE
                && phaseLayout.getVisibility() == View.GONE && wbsLayout.getVisibility() == View.GONE
                && taskLayout.getVisibility() == View.GONE && categoryLayout.getVisibility() == View.GONE){
            relatedLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the shared finder for one code type. sign names the list and select passes the current
     * code; the result comes back under reqCode and is matched in onActivityResult.
     */
    public void openExpenseFinder(String sign, String select,int reqCode){
        Intent intent = new Intent(TimeSheetActivity2_2021.this, ExpFinderActivity.class);
        intent.putExtra("sign", sign);
        intent.putExtra("select",select);
        intent.putExtra("isPjc",billableEditable);
        startActivityForResult(intent, reqCode);
    }


    /**
     * Stops the clock timer when the activity releases its resources. The stored start time stays,
     * so initViews can restart the count from it.
     */
    @Override
    protected void releaseResources() {
        if(refreshTimer!=null){
            stopTimer();
        }
    }

    /**
     * Posts message 840 every second after a one-second delay, and each tick redraws the counters
     * from clockInMillis on the handler's thread. img_start calls this only when refreshTimer is
     * null.
     */
    public void startTimer() {
        refreshTimer = new Timer();
        refreshTask = new TimerTask() {
            @Override
            public void run() {
                // 发送Message请求
                Message msg = Message.obtain();
                msg.what = 840;
                msg.obj = defaultTime;
                messageHandler.sendMessage(msg);
            }
        };
        // 每1秒执行一次
        refreshTimer.schedule(refreshTask, 1000, 1000);
    }

    /**
     * Cancels and drops the timer. refreshTimer is used without a check, so callers test it first.
     */
    public void stopTimer(){
        refreshTimer.cancel();
        refreshTimer = null;
    }

    /**
     * Applies the value picked in another screen to the matching view and to the cached detail record.
     * @param requestCode intent请求码
     * @param resultCode activity返回码
     * @param data returned intent
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String pmtextold="";
        // Date result: the chosen date is stored and shown through dateFormat.
        if (requestCode == 853) {//date
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            date = (String) bundle.getSerializable("date");
            dateView.setText(AppUtils.formatDateByIndexOrDefault(this, date, dateFormat));
        } else if (requestCode == 833 && resultCode == RESULT_OK) {//project
            // Project chosen through openProjectSearch. The previous text is kept to compare with
            // the new description and tell whether the project changed.
            pmtextold = projectText.getText().toString();
            if (data == null) {
                return;
            }
            detailLoaded=false;
            Bundle bundle = data.getExtras();
            Project project = (Project) bundle.getSerializable("project");
            projectCode = project.getProj();
            formattedProject = project.getFmtproj();
            if(TextUtils.equals("1", projectPermission.getShow())){
                projectText.setText(projectCode);
            }else if(TextUtils.equals("2", projectPermission.getShow())){
                projectText.setText(project.getProjdesc());
            }else if(TextUtils.equals("3", projectPermission.getShow())){
                projectText.setText("["+projectCode+"] "+project.getProjdesc());
            }
            // A different project brings in its customer and clears phase, WBS and task.
            if (!pmtextold.equals(project.getProjdesc())) {
                customDesc = project.getCustomdesc();
                if (customPermission != null) {
                    if (TextUtils.equals("1",this.customPermission.getShow())) {
                        customEdit.setText(project.getCustom());
                        customText.setText(project.getCustom());
                    } else if (TextUtils.equals("2",this.customPermission.getShow())) {
                        customEdit.setText(customDesc);
                        customText.setText(customDesc);
                    } else if (TextUtils.equals("3",this.customPermission.getShow())) {
                        customEdit.setText("[" + project.getCustom() + "]" + customDesc);
                        customText.setText("[" + project.getCustom() + "]" + customDesc);
                    }
                }
                phaseText.setText("");
                wbsView.setText("");
                taskText.setText("");
                customCode = project.getCustom();
                phaseCode = "";
                wbsCode = "";
                taskCode = "";
            }
            // A changed project refreshes only the billable code when displayMode is "3";
            // otherwise it reloads the defaults with fromCode 0.
            if (!pmtextold.equals(project.getProjdesc())) {
                if ("3".equals(displayMode)) {//onChange
                    refreshBillable();
                } else {
                    fromCode = 0;
                    isFirstLoad = true;
                    loadDefaultTime();
                }
            }
            // Clock format caches the customer, the project and the now cleared lower levels
            // together.
            if (clockEnabled) {
                detailList.get(0).setCustomdesc(customDesc);
                detailList.get(0).setCustom(customCode);
                detailList.get(0).setProjdesc(project.getProjdesc());
                detailList.get(0).setProj(projectCode);
                detailList.get(0).setFmtproj(formattedProject);

                detailList.get(0).setPhasedesc(phaseText.getText().toString());
                detailList.get(0).setPhase(phaseCode);
                detailList.get(0).setWbs(wbsCode);
                detailList.get(0).setWbsdesc(wbsView.getText().toString());
                detailList.get(0).setTaskdesc(taskText.getText().toString());
                detailList.get(0).setTask(taskCode);
                PermissionUtils.saveList(this, (ArrayList<TimeSheetDetail>) detailList, com.seltenex.tool.CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
            }

        } else if (requestCode == 834 && resultCode == RESULT_OK) {//phase
            // Phase chosen through openPhaseSearch. A changed phase clears WBS and task.
            String phaseDescold = phaseText.getText().toString();

            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            selectedPhase = (Phase) bundle.getSerializable("phase");
            try {
                if (TextUtils.equals("1", phasePermission.getShow())) {
                    phaseText.setText(selectedPhase.getPhase());
                } else if (TextUtils.equals("2",phasePermission.getShow())) {
                    phaseText.setText(selectedPhase.getPhasedesc());
                } else if (TextUtils.equals("3",phasePermission.getShow())) {
                    phaseText.setText("[" + selectedPhase.getPhase() + "] " + selectedPhase.getPhasedesc());
                }
                phaseCode = selectedPhase.getPhase();
                String showWbsFlag = selectedPhase.getSwwbs();

                if (!phaseDescold.equals(selectedPhase.getPhasedesc())) {
                    wbsView.setText("");
                    taskText.setText("");
                    wbsCode = "";
                    taskCode = "";
                }
                // Unless both the phase and the stored switch allow WBS, the WBS row is hidden and
                // the phase code also serves as WBS code.
                if (!showWbsFlag.equals("1") || !"1".equals(cachedMode)) {
                    wbsCode = phaseCode;
                    wbsLayout.setVisibility(View.GONE);
                } else {
                    wbsLayout.setVisibility(View.VISIBLE);
                }
                if ("3".equals(displayMode) && !phaseDescold.equals(selectedPhase.getPhasedesc())) {
                    refreshBillable();//reset billablecode
                } else if (!"3".equals(displayMode) && !phaseDescold.equals(selectedPhase.getPhasedesc())) {
                    fromCode = 1;
                    isFirstLoad = true;
                    loadDefaultTime();
                }
                paycodeCode = selectedPhase.getPaycode();
                if(TextUtils.equals("1",paycodePermission.getShow())){//code
                    paycodeText.setText(selectedPhase.getPaycode());
                }else if(TextUtils.equals("2",paycodePermission.getShow())){//desc
                    paycodeText.setText(selectedPhase.getPaycodedesc());
                }else if(TextUtils.equals("3",paycodePermission.getShow())){//code描述
                    paycodeText.setText("[" + selectedPhase.getPaycode() + "]" + selectedPhase.getPaycodedesc());
                }
                if (!TextUtils.isEmpty(paycodeCode)) {
                    paycodeIcon.setVisibility(View.VISIBLE);
                }
                if (clockEnabled) {
                    detailList.get(0).setPhasedesc(selectedPhase.getPhasedesc());
                    detailList.get(0).setPhase(phaseCode);
                    detailList.get(0).setWbs(wbsCode);
                    detailList.get(0).setSwwbs(showWbsFlag);
                    detailList.get(0).setWbsdesc(wbsView.getText().toString());
                    detailList.get(0).setTaskdesc(taskText.getText().toString());
                    detailList.get(0).setTask(taskCode);
                    detailList.get(0).setPaycodedesc(paycodeText.getText().toString());
                    detailList.get(0).setPaycode(paycodeCode);
                    PermissionUtils.saveList(this, (ArrayList<TimeSheetDetail>) detailList, com.seltenex.tool.CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
                }
            } catch (Exception e) {
            }
        } else if (requestCode == 839 && resultCode == RESULT_OK) {//wbs
            // WBS chosen through the search started with request 0x347, which is 839. A changed
            // WBS clears the task.
            String wbsDescold = wbsView.getText().toString();
            if (data == null) {
                return;
            }
            try {
                Bundle bundle = data.getExtras();
                selectedWbs = (Wbs) bundle.getSerializable("wbs");
                wbsView.setText(selectedWbs.getWbsdesc());
                wbsCode = selectedWbs.getWbs();
                if (!wbsDescold.equals(selectedWbs.getWbsdesc())) {
                    taskText.setText("");
                    taskCode = "";
                }
            } catch (Exception ex) {
            }
            // A changed WBS refreshes billable when displayMode is "3", or reloads the defaults
            // with fromCode 2 otherwise.
            if ("3".equals(displayMode) && !wbsDescold.equals(selectedWbs.getWbsdesc())) {
                refreshBillable();//reset billablecode
            } else if (!"3".equals(displayMode) && !wbsDescold.equals(selectedWbs.getWbsdesc())) {
                fromCode = 2;
                isFirstLoad = true;
                loadDefaultTime();
            }
            if (clockEnabled) {
                detailList.get(0).setWbs(wbsCode);
                detailList.get(0).setWbsdesc(wbsView.getText().toString());
                detailList.get(0).setTaskdesc(taskText.getText().toString());
                detailList.get(0).setTask(taskCode);
                PermissionUtils.saveList(this, (ArrayList<TimeSheetDetail>) detailList, com.seltenex.tool.CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
            }
        } else if (requestCode == 835 && resultCode == RESULT_OK) {//task
            // Task chosen through openTaskSearch. Only the task field and its cached copy change.
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            Task task = (Task) bundle.getSerializable("task");
            if(TextUtils.equals("1",taskPermission.getShow())){
                taskText.setText(task.getTask());
            }else if(TextUtils.equals("2",taskPermission.getShow())){
                taskText.setText(task.getTaskdesc());
            }else if(TextUtils.equals("3",taskPermission.getShow())){
                taskText.setText("["+task.getTask()+"] "+task.getTaskdesc());
            }
            taskCode = task.getTask();
            if (clockEnabled) {
                detailList.get(0).setTaskdesc(taskText.getText().toString());
                detailList.get(0).setTask(taskCode);
                PermissionUtils.saveList(this, (ArrayList<TimeSheetDetail>) detailList, com.seltenex.tool.CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
            }
        } else if (requestCode == 1907) {
            // Approver picked after the save reply (case 802): the line is submitted to that
            // approver.
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            ApproverInfo approver = bundle.getParcelable("approverInfo");
            LinkedHashMap<String, String> params = buildRecallParams(approver.getApprover());
            String url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(false,this, "/app/ts/submit");
            httpHelper.postSubmit(this, url, params, messageHandler);
        } else if (requestCode == 1911) {
            // Approver picked for an approval (case 1896): the stored memo is posted to appts with
            // the approver and group codes.
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            ApproverInfo approver = bundle.getParcelable("approverInfo");
            approverCode = approver.getApprover();
            appGroupCode = approver.getAppgroupcode();
            LinkedHashMap<String, String> params = buildSubmitParams(docDescText);
            String url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(false,this, "/app/tdl/appts");
            httpHelper.postApprove(this, url, params, messageHandler);
        }
        else if (requestCode == 273) {//自定义字段
            if (data == null) {
                return;
            }
            // Result of an optional field picker, passed back to the view.
            optionalFieldView.onOptionalFieldResult(requestCode, data);
        } /* Attachment Start */ else if (requestCode == 160) {
            // Attachment result, passed to accessoryUtils.
            accessoryUtils.restoreFromIntent(data);
        }/* Attachment End */ else if (requestCode == categoryRequestCode && resultCode == RESULT_OK) {//category
            // Category picked through openCategorySelect; an empty result changes nothing.
            Bundle bundle = data.getExtras();
            CategoryMainListModel catemodel = (CategoryMainListModel) bundle.getSerializable("data");
            if (catemodel == null) return;
            categoryCode = catemodel.getCategory();
            if(TextUtils.equals("1",categoryPermission.getShow())){
                categoryView.setText(catemodel.getCategory());
            }else if(TextUtils.equals("2",categoryPermission.getShow())){
                categoryView.setText(catemodel.getCatedesc());
            }else if(TextUtils.equals("3",categoryPermission.getShow())){
                categoryView.setText("["+catemodel.getCategory()+"]"+catemodel.getCatedesc());
            }
            if (clockEnabled) {
                detailList.get(0).setCatedesc(categoryView.getText().toString());
                detailList.get(0).setCategory(categoryCode);
                PermissionUtils.saveList(this, (ArrayList<TimeSheetDetail>) detailList, com.seltenex.tool.CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
            }
        } else if (requestCode == paycodeRequestCode && resultCode == RESULT_OK) {//paycode
            // Pay code picked through the finder; the clear icon appears once a code is set.
            Bundle bundle = data.getExtras();
            PayCodeModel paycodemodel = (PayCodeModel) bundle.getSerializable("data");
            if (paycodemodel == null) return;
            if (TextUtils.equals("1", paycodePermission.getShow())) {//code
                paycodeText.setText(paycodemodel.getPaycode());
            } else if (TextUtils.equals("2", paycodePermission.getShow())) {//desc
                paycodeText.setText(paycodemodel.getPaycodedesc());
            } else if (TextUtils.equals("3", paycodePermission.getShow())) {//code描述
                paycodeText.setText("[" + paycodemodel.getPaycode() + "]" + paycodemodel.getPaycodedesc());
            }
            paycodeCode = paycodemodel.getPaycode();
            if (!TextUtils.isEmpty(paycodeCode)) {
                paycodeIcon.setVisibility(View.VISIBLE);
            }
            if (clockEnabled) {
                detailList.get(0).setPaycodedesc(paycodeText.getText().toString());
                detailList.get(0).setPaycode(paycodeCode);
                PermissionUtils.saveList(this, (ArrayList<TimeSheetDetail>) detailList, com.seltenex.tool.CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
            }

        } else if (requestCode == customerRequestCode && resultCode == RESULT_OK) {//customer
            // Customer picked through the finder. Only a different customer changes anything: it
            // clears project, phase, WBS and task and caches the result in clock mode.
            if (data == null) {
                return;
            } else {
                Bundle bundle = data.getExtras();
                CustomerModel customerRes = (CustomerModel) bundle.getSerializable("data");
                if (!customerRes.getCustom().equals(customCode)) {
                    customCode = customerRes.getCustom();
                    customDesc = customerRes.getCustomdesc();
                    this.projectCode = "";
                    this.formattedProject = "";
                    this.phaseCode = "";
                    this.wbsCode = "";
                    this.taskCode = "";
                    if (this.customPermission != null) {
                        if (TextUtils.equals("1",this.customPermission.getShow())) {
                            customEdit.setText(customerRes.getCustom());
                            customText.setText(customerRes.getCustom());
                        } else if (TextUtils.equals("2",this.customPermission.getShow())) {
                            customEdit.setText(customDesc);
                            customText.setText(customDesc);
                        } else if (TextUtils.equals("3",this.customPermission.getShow())) {
                            customEdit.setText("[" + customerRes.getCustom() + "]" + customDesc);
                            customText.setText("[" + customerRes.getCustom() + "]" + customDesc);
                        }
                    }
                    phaseText.setText("");
                    wbsView.setText("");
                    taskText.setText("");
                    projectText.setText("");
                    if (clockEnabled) {
                        detailList.get(0).setCustomdesc(this.customDesc);
                        detailList.get(0).setCustom(this.customCode);
                        detailList.get(0).setProjdesc("");
                        detailList.get(0).setProj(this.projectCode);
                        detailList.get(0).setFmtproj(this.formattedProject);
                        detailList.get(0).setPhase(phaseCode);
                        detailList.get(0).setPhasedesc("");
                        detailList.get(0).setWbsdesc("");
                        detailList.get(0).setWbs(wbsCode);
                        detailList.get(0).setTaskdesc(taskText.getText().toString());
                        detailList.get(0).setTask(taskCode);
                        PermissionUtils.saveList(this, (ArrayList<TimeSheetDetail>) detailList, com.seltenex.tool.CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
                    }
                }
            }
        }else if(requestCode==divisionRequestCode ){//REQ_CODE_DIVISION
            // The finder results for the organisation codes update only the code and its view,
            // with the same show scheme as a loaded detail; unlike the project fields they are not
            // cached.
            if (data == null) {
                return;
            } else {
                ExpDivisionListModel res = (ExpDivisionListModel) data.getSerializableExtra("data");
                if(res!=null){
                    this.divisionCode=res.getDivisioncode();
                    if(TextUtils.equals("1",divisionPermission.getShow())){//code
                        divisionCodeView.setText(divisionCode);//code
                    }else if(TextUtils.equals("2",divisionPermission.getShow())){//desc
                        divisionCodeView.setText(res.getDivisiondesc());//desc
                    }else if(TextUtils.equals("3",divisionPermission.getShow())){//code描述
                        if(!TextUtils.isEmpty(divisionCode) && !res.getDivisiondesc().contains("[")){
                            divisionCodeView.setText("["+divisionCode+"] "+res.getDivisiondesc());//code desc
                        }else {
                            divisionCodeView.setText(res.getDivisiondesc());//desc
                        }
                    }
                }
            }
        }else if(requestCode==regionRequestCode ){//REQ_CODE_REGION
            if (data == null) {
                return;
            } else {
                ExpRegionListModel res = (ExpRegionListModel) data.getSerializableExtra("data");
                if(res!=null){
                    this.regionCode=res.getRegioncode();
                    if(TextUtils.equals("1",regionPermission.getShow())){//code
                        regionCodeView.setText(regionCode);//code
                    }else if(TextUtils.equals("2",regionPermission.getShow())){//desc
                        regionCodeView.setText(res.getRegiondesc());//desc
                    }else if(TextUtils.equals("3",regionPermission.getShow())){//code描述
                        if(!TextUtils.isEmpty(regionCode)&&!res.getRegiondesc().contains("[")){
                            regionCodeView.setText("["+regionCode+"] "+res.getRegiondesc());
                        }else {
                            regionCodeView.setText(res.getRegiondesc());//desc
                        }
                    }
                }
            }
        }else if(requestCode==departmentRequestCode ){//REQ_CODE_DEPARTMENT
            if (data == null) {
                return;
            } else {
                ExpDepartmentListModel res = (ExpDepartmentListModel) data.getSerializableExtra("data");
                if(res!=null){
                    this.departmentCode=res.getDepartmentcode();
                    if(TextUtils.equals("1",departmentPermission.getShow())){//code
                        departmentCodeView.setText(departmentCode);//code
                    }else if(TextUtils.equals("2",departmentPermission.getShow())){//desc
                        departmentCodeView.setText(res.getDepartmentdesc());//desc
                    }else if(TextUtils.equals("3",departmentPermission.getShow())){//code描述
                        if(!TextUtils.isEmpty(departmentCode)&&!res.getDepartmentdesc().contains("[")){
                            departmentCodeView.setText("["+departmentCode+"] "+res.getDepartmentdesc());
                        }else {
                            departmentCodeView.setText(res.getDepartmentdesc());//desc
                        }
                    }
                }
            }
        }else if(requestCode==costCenterRequestCode ){//REQ_CODE_COSTCENTER
            if (data == null) {
                return;
            } else {
                ExpCostcenterListModel res = (ExpCostcenterListModel) data.getSerializableExtra("data");
                if(res!=null){
                    this.costCenterCode=res.getCostcentercode();
                    if(TextUtils.equals("1",costCenterPermission.getShow())){//code
                        costCenterCodeView.setText(costCenterCode);//code
                    }else if(TextUtils.equals("2",costCenterPermission.getShow())){//desc
                        costCenterCodeView.setText(res.getCostcenterdesc());//desc
                    }else if(TextUtils.equals("3",costCenterPermission.getShow())){//code描述
                        if(!TextUtils.isEmpty(costCenterCode)&&!res.getCostcenterdesc().contains("[")){
                            costCenterCodeView.setText("["+costCenterCode+"] "+res.getCostcenterdesc());
                        }else {
                            costCenterCodeView.setText(res.getCostcenterdesc());//desc
                        }
                    }
                }
            }
        }else if(requestCode==jobRequestCode ){//REQ_CODE_JOB
            if (data == null) {
                return;
            } else {
                ExpJobListModel res = (ExpJobListModel) data.getSerializableExtra("data");
                if(res!=null){
                    this.jobCode=res.getJobcode();
                    if(TextUtils.equals("1",jobPermission.getShow())){//code
                        jobCodeView.setText(jobCode);//code
                    }else if(TextUtils.equals("2",jobPermission.getShow())){//desc
                        jobCodeView.setText(res.getJobdesc());//desc
                    }else if(TextUtils.equals("3",jobPermission.getShow())){//code描述
                        if(!TextUtils.isEmpty(jobCode)&&!res.getJobdesc().contains("[")){
                            jobCodeView.setText("["+jobCode+"] "+res.getJobdesc());
                        }else {
                            jobCodeView.setText(res.getJobdesc());//desc
                        }
                    }
                }
            }
        }else if(requestCode==billableRequestCode){//billable
            if (data == null) {
                return;
            } else {
                // The billable finder returns a RoleModel, whose role code becomes the billable
                // code and whose description is shown as it is.
                RoleModel res = (RoleModel) data.getSerializableExtra("data");
                if(res!=null){
                    this.billableCode=res.getRolecode();
                    billableText.setText(res.getRoledesc());
                }
            }
        }else if(requestCode==roleEditRequestCode){//rolecode
            if (data == null) {
                return;
            } else {
                // The role finder sets both code and description, and show "3" adds the code only
                // when the description has no "[".
                RoleModel res = (RoleModel) data.getSerializableExtra("data");
                if(res!=null){
                    this.roleCode=res.getRolecode();
                    this.roleDesc=res.getRoledesc();
                    if(TextUtils.equals("1",rolePermission.getShow())){//code
                        roleEdit.setText(roleCode);//code
                    }else if(TextUtils.equals("2",rolePermission.getShow())){//desc
                        roleEdit.setText(res.getRoledesc());//desc
                    }else if(TextUtils.equals("3",rolePermission.getShow())){//code描述
                        if(!res.getRoledesc().contains("[")){
                            roleEdit.setText("["+roleCode+"] "+res.getRoledesc());
                        }else {
                            roleEdit.setText(res.getRoledesc());//desc
                        }
                    }
                }
            }
        }
        // Passed on, so the base class sees every result.
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onClick(View v) {
        // Unless arRelated is "1", any click takes focus off customEdit.
        // setFocusableInTouchMode(true) also makes it focusable again, so the next touch can
        // refocus it.
        if(!"1".equals(arRelated)){
            customEdit.clearFocus();
            customEdit.setFocusable(false);
            customEdit.setFocusableInTouchMode(true);
        }
        Intent intent;
        switch (v.getId()) {
            case R.id.timesheet_Layout_year:
                if (!CommonUtils.isDebounceElapsed()) return;
                // The date can only be changed for a new line; an existing line ignores the click.
                if (!isCreateNew) {
                    return;
                }
                loadDates();
                break;
            // The begin and end times open a 24-hour picker at the stored time, and pickTarget
            // tells the listener which field to fill.
            case R.id.timesheet_add_startTime:
                if (!CommonUtils.isDebounceElapsed()) return;
                pickTarget = 1;
                pickedHour = Integer.parseInt(beginTime2.substring(0, 2));
                pickedMinute = Integer.parseInt(beginTime2.substring(2, 4));
                // The final true asks TimePickerDialog for the 24-hour view.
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
            // WBS search; 0x347 is request 839, matched in onActivityResult.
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
            // The phase needs a project first while the project row is visible. With an empty
            // project the project search opens instead, and both modes use the same rule.
            case R.id.timesheet_Layout_Phase:
                if (approveFlag.equals("1") && categoryRequiredFlag.equals("0") || approveFlag.equals("1") && categoryRequiredFlag.equals("1") && employeeType.equals("1")) {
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
            // In project mode the task needs a project and a phase first, each checked only while
            // its row is visible.
            case R.id.timesheet_Layout_task:
                if (approveFlag.equals("1") && categoryRequiredFlag.equals("0") || approveFlag.equals("1") && categoryRequiredFlag.equals("1") && employeeType.equals("1")) {
                    if (projectLayout.getVisibility()==View.VISIBLE) {
                        if (TextUtils.isEmpty(projectText.getText().toString())) {
                            openProjectSearch();
                            break;
                        }
                    }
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
            // Clears the pay code and, in clock mode, its cached copy.
            case R.id.iv_clearpaycode:
                paycodeIcon.setVisibility(View.GONE);
                paycodeCode = "";
                paycodeText.setText("");
                if (clockEnabled) {
                    detailList.get(0).setPaycode(paycodeCode);
                    detailList.get(0).setPaycodedesc("");
                    PermissionUtils.saveList(this, (ArrayList<TimeSheetDetail>) detailList, CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
                }
                break;
            // The category opens only when validateRequiredFields found nothing to fill first.
            case R.id.ll_category:
                if(!validateRequiredFields()){
                    openCategorySelect();
                }
                break;
            case R.id.ll_custom:
                intent = new Intent(this, PrFinderActivity.class);
                intent.putExtra("sign", "FIND_TIMESHEET_CUSTOMER");
                intent.putExtra("select", customCode);
                startActivityForResult(intent, customerRequestCode);
                break;
            // Starts the clock. Status "1" is stored on every tap, but the start time is stored
            // and the timer started only when none is running.
            case R.id.img_start:
                clockInMillis = System.currentTimeMillis();
                CookieUtil.putValue(this, CookieUtil.TimesheetTimeKeys.codeTimeStatusNameKey, CookieUtil.TimesheetTimeKeys.codeTimeStatusKey, "1");
                if (refreshTimer == null) {
                    String startTime = CommonUtils.formatTime(clockInMillis, "2");
                    CookieUtil.putValue(this, CookieUtil.TimesheetTimeKeys.tsStartTimeKey, CookieUtil.TimesheetTimeKeys.startTimeKey, "" + clockInMillis);
                    clockStartText.setText(startTime);
                    clockStartText.setVisibility(View.VISIBLE);
                    startTimer();
                }
                updateClockButtons("1");
                break;
            case R.id.img_stop:
                recordClockOut();
                break;
            // Approve and reject share one dialog; isRejected is read only when OK is pressed.
            case R.id.approveTimeSheet_directDetail_btn_approve:
                showDocDescDialog();
                isRejected = false;
                break;
            case R.id.approveTimeSheet_directDetail_btn_reject:
                showDocDescDialog();
                isRejected = true;
                break;
            // Each section header toggles its group and rotates its arrow.
            case R.id.ll_main:
                boolFlagB = !boolFlagB;
                if (boolFlagB) {
                    CommonUtils.rotateImage(0, 180, mainArrow);
                    mainGroupLayout.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateImage(180, 0, mainArrow);
                    mainGroupLayout.setVisibility(View.GONE);
                }
                break;
            // Toggles the overtime flag between "0" and "1" and swaps the switch image.
            case R.id.iv_overtimeopt:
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
                    CommonUtils.rotateImage(0, 180, relatedIcon);
                    relatedGroupLayout.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateImage(180, 0, relatedIcon);
                    relatedGroupLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_opt:
                boolFlagC = !boolFlagC;
                if (boolFlagC) {
                    CommonUtils.rotateImage(0, 180, optIcon);
                    optionalFieldView.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateImage(180, 0, optIcon);
                    optionalFieldView.setVisibility(View.GONE);
                }
                break;
            // The organisation codes, billable and role use the shared finder with their own
            // request codes.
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

    /**
     * Registered on customEdit and notesEdit. Gaining focus arms projectWatcher and shows the bare
     * customer code for editing. Losing focus turns an unchanged code or description back into the
     * permission's display form.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only EditText views are registered, so the cast holds.
        EditText currentEdit = (EditText) v;
        if (hasFocus) {
            detailLoaded = true;
            if(currentEdit.getId()==customEdit.getId()){
                String value = customEdit.getText().toString();
                if (value.equals(customCode) || value.equals(customDesc)) {
                    customEdit.setText(customCode);
                }
            }
            // pendingShow is set on every gain of focus, for either field.
            customKeyboard.pendingShow = true;
        } else {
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
        // Back, while the number keyboard is attached to a view, releases that focus and skips the
        // default back handling for this press.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (numberKeyboard.getFocusView() != null) {
                numberKeyboard.releaseFocus();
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
     * Looks up views, loads permissions and stored defaults, applies visibility and prepares the
     * cache, then resumes a clock. Status "1" restarts the timer and "2" shows the stopped times
     * and duration. It returns early when no clock was started or when the line was added.
     */
    @Override
    protected void initViews() {
        // Values saved under config for the last selection seed the project and task; the phase
        // goes to phaseCode2.
        SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        String pdec = sharedPreferences.getString("projdesc", "");
        sharedPreferences.getString("phasedesc", "");
        sharedPreferences.getString("taskdesc", "");
        String sw = sharedPreferences.getString("swwbs", "");
        projectCode = sharedPreferences.getString("proj", "");
        phaseCode2 = sharedPreferences.getString("phase", "");
        formattedProject = sharedPreferences.getString("fmtproj", "");
        taskCode = sharedPreferences.getString("task", "");

        dateLayout = this.findViewById(R.id.timesheet_Layout_year);
        projectLayout = this.findViewById(R.id.timesheet_Layout_project); // 專案層
        phaseLayout = this.findViewById(R.id.timesheet_Layout_Phase); // 標記碼層
        wbsLayout = this.findViewById(R.id.timesheet_Layout_Wbs); // wbs 層
        taskLayout = this.findViewById(R.id.timesheet_Layout_task); // task 層
        startTimeLayout = this.findViewById(R.id.timesheet_Layout_startTime);
        hoursLayout = this.findViewById(R.id.timesheet_Layout_hours);
        notesRowLayout = this.findViewById(R.id.timesheet_Layout_notes); // 備註 層

        dateView = this.findViewById(R.id.timesheet_add_tvdate);
        projectText = this.findViewById(R.id.timesheet_add_tvproject);
        phaseText = this.findViewById(R.id.timesheet_add_tvPhase);
        wbsView = this.findViewById(R.id.timesheet_add_tvWbs);
        taskText = findViewById(R.id.timesheet_add_tvtask);
        workTimeEdit = this.findViewById(R.id.timesheet_add_tvhour);
        beginTimeText = this.findViewById(R.id.timesheet_add_startTime);
        endTimeText = this.findViewById(R.id.timesheet_add_tvendTime);
        notesEdit = this.findViewById(R.id.timesheet_add_tvNote);
        clockWageTimerLayout = this.findViewById(R.id.timesheet_layout_clockWageTimer);
        startIcon = this.findViewById(R.id.img_start);
        stopIcon = this.findViewById(R.id.img_stop);
        startIcon.setVisibility(View.VISIBLE);
        clockStartText = this.findViewById(R.id.time_hour_start);
        clockEndText = this.findViewById(R.id.time_hour_end);
        hourCountView = this.findViewById(R.id.time_hour_count);
        minuteCountView = this.findViewById(R.id.time_minute_count);
        secondCountView = this.findViewById(R.id.time_second_count);

        payCodeLabel = this.findViewById(R.id.tv_paycodedescres); //薪資代碼
        paycodeText = this.findViewById(R.id.tv_paycodedesc);
        payCodeLayout = this.findViewById(R.id.ll_paycodedesc);
        paycodeIcon = this.findViewById(R.id.iv_clearpaycode);
        clockLayout = this.findViewById(R.id.ll_clock);
        clockRes = this.findViewById(R.id.tv_clockres);
        clockRangeText = this.findViewById(R.id.tv_clock);
        resetIcon = this.findViewById(R.id.img_reset);
        suspendIcon = this.findViewById(R.id.img_suspend);

        layoutRole = this.findViewById(R.id.ll_rolecode);
        roleLabel = this.findViewById(R.id.tv_rolecoderes);
        roleEdit = this.findViewById(R.id.et_rolecode);
        roleIcon = this.findViewById(R.id.iv_rolecode);
        layoutBillable = this.findViewById(R.id.ll_billablecode);
        billableCodeRes = this.findViewById(R.id.tv_billablecoderes);
        billableText = this.findViewById(R.id.tv_billablecode);
        projectLabel = this.findViewById(R.id.tv_project);
        phaseTitle = this.findViewById(R.id.tv_phase);
        optionalFieldView = (OptionalFieldView) this.findViewById(R.id.opf); // 自定義
        overtimeSwitch = this.findViewById(R.id.iv_overtimeopt);
        overtimeLayout = this.findViewById(R.id.ll_overtimeopt);
        uomText = this.findViewById(R.id.tv_tmuom_uom);

        anchorView = findViewById(R.id.view);
        accessoryUtils = findViewById(R.id.accessoryLayout);
        layoutBottomButtons = findViewById(R.id.ll_bottombutton);
        categoryLayout = findViewById(R.id.ll_category);
        categoryView = findViewById(R.id.tv_category);
        dateLabel = this.findViewById(R.id.tv_ts2_date);
        customRowLayout = this.findViewById(R.id.ll_custom);
        customEdit = this.findViewById(R.id.et_custom);
        customText = this.findViewById(R.id.tv_custom);
        notes1Layout = this.findViewById(R.id.ll_notes1);
        notes1Edit = this.findViewById(R.id.et_notes1);
        menuHelper = new TileBar(this, layoutBottomButtons);
        menuHelper.setListener(deleteListener);


        relatedLayout = this.findViewById(R.id.ll_related);
        relatedGroupLayout = findViewById(R.id.llgroup_related);

        relatedIcon = findViewById(R.id.iv_related);
        relatedRes = (TextView) this.findViewById(R.id.tv_relatedres);


        mainLayout = findViewById(R.id.ll_main);
        mainGroupLayout = findViewById(R.id.llgroup_main);
        mainArrow = findViewById(R.id.iv_main);
        mainResText = (TextView) this.findViewById(R.id.tv_mainres);

        optLayout = findViewById(R.id.ll_opt);
        optIcon = findViewById(R.id.iv_opt);
        optRes = (TextView) this.findViewById(R.id.tv_optres);

        layoutDivision = findViewById(R.id.ll_divisioncode);// division Code
        divisionCodeRes = this.findViewById(R.id.tv_divisioncoderes);
        divisionCodeView = this.findViewById(R.id.tv_divisioncode);

        layoutRegion = findViewById(R.id.ll_regioncode); // region code
        regionCodeRes = this.findViewById(R.id.tv_regioncoderes);
        regionCodeView = this.findViewById(R.id.tv_regioncode);

        layoutDepartment = findViewById(R.id.ll_departmentcode);
        departmentCodeRes = this.findViewById(R.id.tv_departmentcoderes);
        departmentCodeView = this.findViewById(R.id.tv_departmentcode);

        layoutCostCenter = findViewById(R.id.ll_costcentercode);
        costCenterLabel = this.findViewById(R.id.tv_costcentercoderes);
        costCenterCodeView = this.findViewById(R.id.tv_costcentercode);


        layoutJob = findViewById(R.id.ll_jobcode); //  Position Code
        jobCodeRes = this.findViewById(R.id.tv_jobcoderes);
        jobCodeView = this.findViewById(R.id.tv_jobcode);


        // All three sections start expanded, with their arrows rotated.
        relatedExpanded = true;
        mainExpanded = true;
        optExpanded = true;
        CommonUtils.rotateImage(0, 180, relatedIcon);
        CommonUtils.rotateImage(0, 180, mainArrow);
        CommonUtils.rotateImage(0, 180, optIcon);

        relatedGroupLayout.setVisibility(View.VISIBLE);
        mainGroupLayout.setVisibility(View.VISIBLE);
        optionalFieldView.setVisibility(View.VISIBLE);
        optLayout.setVisibility(View.GONE);


        relatedLayout.setOnClickListener(this);
        mainLayout.setOnClickListener(this);
        optLayout.setOnClickListener(this);

        bindLabels();

        Intent intent = getIntent();
        // modeldata is read without a check, so the intent must carry it.
        Map<String, Serializable> data = (Map<String, Serializable>) intent.getSerializableExtra("modeldata");


        String formToDoList = "0";
        if (data.get("formToDoList") == null) {
            formToDoList = "0";
        } else {
            formToDoList = (String) data.get("formToDoList");
        }
        if ("0".equals(formToDoList)) {
            fromToDoList = false;
        } else {
            fromToDoList = true;
        }
        // Detail-approve permissions are used for to-do lines and detail-office permissions
        // otherwise.
        String userRole = "";
        if (fromToDoList) {
            userRole = FormKeys.tsDetailApprove;
        } else {
            userRole = FormKeys.tsDetailOffice;
        }

        permissions = PermissionUtils.loadList(this, userRole);
        // Each call returns the FieldPermission for one field id and is given the row, label and
        // input of that field.
        customPermission = CommonUtils.applyFieldPermission(permissions, "601", customRowLayout, customLabel, customRowLayout);
        projectPermission = CommonUtils.applyFieldPermission(permissions, "602", projectLayout, projectLabel, projectLayout);
        categoryPermission = CommonUtils.applyFieldPermission(permissions, "603", categoryLayout, categoryLabel, categoryLayout);
        phasePermission = CommonUtils.applyFieldPermission(permissions, "604", phaseLayout, phaseTitle, phaseLayout);
        taskPermission = CommonUtils.applyFieldPermission(permissions, "605", taskLayout, taskLabel, taskLayout);
        paycodePermission = CommonUtils.applyFieldPermission(permissions, "608", payCodeLayout, payCodeLabel, payCodeLayout);// 薪資代碼
        notes1Permission = CommonUtils.applyFieldPermission(permissions, "617", notes1Layout, notes1Edit, notes1Edit);// 備註

        datePermission = CommonUtils.applyFieldPermission(permissions, "619", dateLayout, dateLabel, dateLayout);
        hoursPermission = CommonUtils.applyFieldPermission(permissions, "620", hoursLayout, uomText, workTimeEdit);
        startTimePermission = CommonUtils.applyFieldPermission(permissions, "621", startTimeLayout, timeRowLabel, beginTimeText); //開始時間
        endTimePermission = CommonUtils.applyFieldPermission(permissions, "622", startTimeLayout, timeRowLabel, endTimeText);//結束時間

        notesFieldPermission = CommonUtils.applyFieldPermission(permissions, "623", notesRowLayout, notesEdit, notesEdit);
        clockStartPermission = CommonUtils.applyFieldPermission(permissions, "624", clockLayout, clockRes, clockRangeText);
        clockStopPermission = CommonUtils.applyFieldPermission(permissions, "625", clockLayout, clockRes, clockRangeText);


        departmentPermission = CommonUtils.applyFieldPermission(permissions, "609", layoutDepartment, departmentCodeRes, departmentCodeView);//部門代碼
        divisionPermission = CommonUtils.applyFieldPermission(permissions, "610", layoutDivision, divisionCodeRes, divisionCodeView);//分部代碼
        costCenterPermission = CommonUtils.applyFieldPermission(permissions, "611", layoutCostCenter, costCenterLabel, costCenterCodeView);
        regionPermission = CommonUtils.applyFieldPermission(permissions, "612", layoutRegion, regionCodeRes, regionCodeView);//地區代碼
        jobPermission = CommonUtils.applyFieldPermission(permissions, "613", layoutJob, jobCodeRes, jobCodeView);// 職位代碼

        billablePermission = CommonUtils.applyFieldPermission(permissions, "607", layoutBillable, billableCodeRes, billableText);//billable
        rolePermission = CommonUtils.applyFieldPermission(permissions, "606", layoutRole, roleLabel, roleEdit);

        // This stays null when the list has no "618" entry. Callers of contractPermission must allow
        // for that.
        for (FieldPermission permission : permissions) {
            if (TextUtils.equals("618", permission.getId())) {
                contractPermission = permission;
                break;
            }
        }
        detailPermission = CommonUtils.findFieldPermission(permissions, "616");

        // The project text is built from the seeded code and description by show value.
        if (TextUtils.equals("1", projectPermission.getShow())) {
            projectText.setText(projectCode);
        } else if (TextUtils.equals("2", projectPermission.getShow())) {
            projectText.setText(pdec);
        } else if (TextUtils.equals("3", projectPermission.getShow())) {
            projectText.setText("[" + projectCode + "] " + pdec);
        }
        //部門代碼   區域   工作 职位
        Map<String, String> defKeysMap = CookieUtil.getNonEmptyValues(this, CookieUtil.DivisionKeys.prefFileName,
                CookieUtil.DivisionKeys.divisionCodeKey, CookieUtil.DivisionKeys.divisionDescKey,
                CookieUtil.DivisionKeys.departmentCodeKey, CookieUtil.DivisionKeys.departmentDescKey,
                CookieUtil.DivisionKeys.costCenterCodeKey, CookieUtil.DivisionKeys.costCenterDescKey,
                CookieUtil.DivisionKeys.regionCodeKey, CookieUtil.DivisionKeys.regionDescKey,
                CookieUtil.DivisionKeys.jobCodeKey, CookieUtil.DivisionKeys.jobDescKey);

        departmentCode = defKeysMap.get(CookieUtil.DivisionKeys.departmentCodeKey);
        String DepartmentDesc = defKeysMap.get(CookieUtil.DivisionKeys.departmentDescKey) == null ? "" : defKeysMap.get(CookieUtil.DivisionKeys.departmentDescKey);
        divisionCode = defKeysMap.get(CookieUtil.DivisionKeys.divisionCodeKey);
        String divisionDescKey = defKeysMap.get(CookieUtil.DivisionKeys.divisionDescKey) == null ? "" : defKeysMap.get(CookieUtil.DivisionKeys.divisionDescKey);

        costCenterCode = defKeysMap.get(CookieUtil.DivisionKeys.costCenterCodeKey);
        String costCenterDescKey = defKeysMap.get(CookieUtil.DivisionKeys.costCenterDescKey) == null ? "" : defKeysMap.get(CookieUtil.DivisionKeys.costCenterDescKey);

        jobCode = defKeysMap.get(CookieUtil.DivisionKeys.jobCodeKey);
        String regionDescKey = defKeysMap.get(CookieUtil.DivisionKeys.regionDescKey) == null ? "" : defKeysMap.get(CookieUtil.DivisionKeys.regionDescKey);

        regionCode = defKeysMap.get(CookieUtil.DivisionKeys.regionCodeKey);
        String jobDescKey = defKeysMap.get(CookieUtil.DivisionKeys.jobDescKey) == null ? "" : defKeysMap.get(CookieUtil.DivisionKeys.jobDescKey);


        // The stored defaults are shown with the same show scheme as loaded values.
        if (TextUtils.equals("1", departmentPermission.getShow())) {
            departmentCodeView.setText(departmentCode);
        } else if (TextUtils.equals("2", departmentPermission.getShow())) {
            departmentCodeView.setText(DepartmentDesc);
        } else if (TextUtils.equals("3", departmentPermission.getShow())) {
            if (!TextUtils.isEmpty(departmentCode) && !DepartmentDesc.contains("[")) {
                departmentCodeView.setText("[" + departmentCode + "] " + DepartmentDesc);
            } else {
                departmentCodeView.setText(DepartmentDesc);
            }
        }
        if (TextUtils.equals("1", divisionPermission.getShow())) {
            divisionCodeView.setText(divisionCode);
        } else if (TextUtils.equals("2", divisionPermission.getShow())) {
            divisionCodeView.setText(divisionDescKey);
        } else if (TextUtils.equals("3", divisionPermission.getShow())) {
            if (!TextUtils.isEmpty(divisionCode) && !divisionDescKey.contains("[")) {
                divisionCodeView.setText("[" + divisionCode + "] " + divisionDescKey);
            } else {
                divisionCodeView.setText(divisionDescKey);
            }
        }
        if (TextUtils.equals("1", costCenterPermission.getShow())) {
            costCenterCodeView.setText(costCenterCode);
        } else if (TextUtils.equals("2", costCenterPermission.getShow())) {
            costCenterCodeView.setText(costCenterDescKey);
        } else if (TextUtils.equals("3", costCenterPermission.getShow())) {
            if (!TextUtils.isEmpty(costCenterCode) && !costCenterDescKey.contains("[")) {
                costCenterCodeView.setText("[" + costCenterCode + "] " + costCenterDescKey);
            } else {
                costCenterCodeView.setText(costCenterDescKey);
            }
        }
        if (TextUtils.equals("1", regionPermission.getShow())) {
            regionCodeView.setText(regionCode);
        } else if (TextUtils.equals("2", regionPermission.getShow())) {
            regionCodeView.setText(regionDescKey);
        } else if (TextUtils.equals("3", regionPermission.getShow())) {
            if (!TextUtils.isEmpty(regionCode) && !regionDescKey.contains("[")) {
                regionCodeView.setText("[" + regionCode + "] " + regionDescKey);
            } else {
                regionCodeView.setText(regionDescKey);
            }
        }
        if (TextUtils.equals("1", jobPermission.getShow())) {
            jobCodeView.setText(jobCode);
        } else if (TextUtils.equals("2", jobPermission.getShow())) {
            jobCodeView.setText(jobDescKey);
        } else if (TextUtils.equals("3", jobPermission.getShow())) {
            if (!TextUtils.isEmpty(jobCode) && !jobDescKey.contains("[")) {
                jobCodeView.setText("[" + jobCode + "] " + jobDescKey);
            } else {
                jobCodeView.setText(jobDescKey);
            }
        }


        // System switches: a row shows only when its switch is "1" and its permission does not
        // hide it with "0".
        Map<String, String> map = CookieUtil.getNonEmptyValues(this, CookieUtil.DivisionSystemKeys.prefFileName,
                CookieUtil.DivisionSystemKeys.divisionKey,
                CookieUtil.DivisionSystemKeys.departmentKey,
                CookieUtil.DivisionSystemKeys.costCenterKey,
                CookieUtil.DivisionSystemKeys.regionKey,
                CookieUtil.DivisionSystemKeys.jobKey);

        String wageJobKey = map.get(CookieUtil.DivisionSystemKeys.divisionKey);
        String wageDepartKey = map.get(CookieUtil.DivisionSystemKeys.departmentKey);
        String principleDepartKey = map.get(CookieUtil.DivisionSystemKeys.costCenterKey);

        String wagedepartmentcodeKey = map.get(CookieUtil.DivisionSystemKeys.regionKey);
        String wageOrgKey = map.get(CookieUtil.DivisionSystemKeys.jobKey);
        layoutDivision.setVisibility(TextUtils.equals("1", wageJobKey) && !TextUtils.equals("0", divisionPermission.getShow()) ? View.VISIBLE : View.GONE);
        layoutDepartment.setVisibility(TextUtils.equals("1", wageDepartKey) && !TextUtils.equals("0", departmentPermission.getShow()) ? View.VISIBLE : View.GONE);
        layoutCostCenter.setVisibility(TextUtils.equals("1", principleDepartKey) && !TextUtils.equals("0", costCenterPermission.getShow()) ? View.VISIBLE : View.GONE);
        layoutRegion.setVisibility(TextUtils.equals("1", wagedepartmentcodeKey) && !TextUtils.equals("0", regionPermission.getShow()) ? View.VISIBLE : View.GONE);
        layoutJob.setVisibility(TextUtils.equals("1", wageOrgKey) && !TextUtils.equals("0", jobPermission.getShow()) ? View.VISIBLE : View.GONE);

        // Listeners are bound before applyVisibility runs.
        bindClickListeners();
        applyVisibility(sw);

        notesLimitFlag = CookieUtil.getPreferenceValue(this,
                CookieUtil.TimeKeys.prefFileName,
                CookieUtil.TimeKeys.swLongCommentKey,
                Context.MODE_MULTI_PROCESS);
        // "0" caps the notes at 255 characters.
        if ("0".equals(notesLimitFlag)) {
            EditTextLimiter editTextLimiter = new EditTextLimiter(this);
            editTextLimiter.bindEditText(notesEdit, 255);
        }

        // 如果是1時 代表是開始記時中
        codeTimeStatus = CookieUtil.getPreferenceValue(this, CookieUtil.TimesheetTimeKeys.codeTimeStatusNameKey, CookieUtil.TimesheetTimeKeys.codeTimeStatusKey, Context.MODE_MULTI_PROCESS);
        detailList = (List<TimeSheetDetail>) PermissionUtils.loadList(this, CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
        cachedOptionalFields = (List<OptionalfieldsModel>) PermissionUtils.loadList(this, CookieUtil.TimesheetTimeKeys.tsOpfCatcheNameKey);
        if (TextUtils.isEmpty(codeTimeStatus)) {
            codeTimeStatus = "0";
        }
        if (detailList == null) {
            detailList = new ArrayList<TimeSheetDetail>();
        }
        if (cachedOptionalFields == null) {
            cachedOptionalFields = new ArrayList<>();
        }
        //當detailList為空時，初始化一個空的TimeSheetDetail，方便後續給table給值
        if (detailList.size() == 0) {
            TimeSheetDetail detail = new TimeSheetDetail();
            detailList.add(detail);
        }
        notesEdit.setText(detailList.get(0).getNotes());

        // 沒有點擊開始記時時
        if (TextUtils.equals("0", codeTimeStatus)) {
            detailList.get(0).setProjdesc(pdec); // 將傳入的值設定到detailList的projdesc
            detailList.get(0).setProj(projectCode);
            detailList.get(0).setFmtproj(formattedProject);
            detailList.get(0).setTask(taskCode);
            PermissionUtils.saveList(this, (ArrayList<TimeSheetDetail>) detailList, CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
        }

        // 將docno存入cookie中
        Map<String, String> map1 = CookieUtil.getTwoValues(this, CookieUtil.LoginKeys.loginKey,
                CookieUtil.LoginKeys.tokenKey,
                CookieUtil.LoginKeys.docEmpKey,
                Context.MODE_MULTI_PROCESS);
        // The user's docemp is stored under tsNameKey in tsTmFormatNameKey, which clearLineCache
        // removes after a save.
        CookieUtil.putValue(this,
                CookieUtil.TimesheetTimeKeys.tsTmFormatNameKey,
                CookieUtil.TimesheetTimeKeys.tsNameKey,
                map1.get(CookieUtil.LoginKeys.docEmpKey));
        // Nothing more to restore when no clock was started.
        if (TextUtils.equals(codeTimeStatus, "0")) {
            return;
        }

        Log.i("tag", "CookiTool.readCooki==ssss" + CookieUtil.getPreferenceValue(this, CookieUtil.TimesheetTimeKeys.tsTmFormatNameKey, CookieUtil.TimesheetTimeKeys.tsNameKey, Context.MODE_MULTI_PROCESS));

        // The stored start is parsed as a long, so a status other than "0" expects a stored start
        // time.
        String starTimeAlt = CookieUtil.getPreferenceValue(this,
                CookieUtil.TimesheetTimeKeys.tsStartTimeKey,
                CookieUtil.TimesheetTimeKeys.startTimeKey,
                Context.MODE_MULTI_PROCESS);
        // 將開始的時間寫入變數中
        clockInMillis = Long.parseLong(starTimeAlt);
        String formatTime = CommonUtils.formatTime(clockInMillis, "2");
        clockStartText.setText(formatTime);
        clockStartText.setVisibility(View.VISIBLE);

        if (getIntent() != null) {
            // An added line does not resume its clock.
            addedFlag = data.get("isAdded") == null ? "" : (String) data.get("isAdded");
            if (TextUtils.equals("1", addedFlag)) {
                return;
            }

        }
        // A running clock restarts its timer and counts from the stored start.
        if (TextUtils.equals(codeTimeStatus, "1")) {
            startTimer();// 開始計時
            updateClockButtons("1");
        }

        // 當記錄為stop時顯示 開始時間 結束時間
        else if (TextUtils.equals(codeTimeStatus, "2")) {

            startTimeLayout.setVisibility(View.VISIBLE);
            if (TextUtils.equals("1", hoursPermission.getShow())) {
                hoursLayout.setVisibility(View.VISIBLE);
            }
            String endTimeAlt = CookieUtil.getPreferenceValue(this,
                    CookieUtil.TimesheetTimeKeys.tsEndTimeKey,
                    CookieUtil.TimesheetTimeKeys.startTimeAltKey,
                    Context.MODE_MULTI_PROCESS);

            String endFormatTime = CommonUtils.formatTime(Long.parseLong(endTimeAlt), "2");
            clockEndText.setText(endFormatTime);
            clockEndText.setVisibility(View.VISIBLE);
            beginTimeText.setText(CommonUtils.formatTime(Long.parseLong(starTimeAlt), "3"));
            endTimeText.setText(CommonUtils.formatTime(Long.parseLong(endTimeAlt), "3"));
            updateClockButtons("2");
            // The counters show stop minus start; mode "1" keeps the stored end instead of using
            // now.
            updateTimeDifference(Long.parseLong(endTimeAlt), Long.parseLong(starTimeAlt), "1");
            // The elapsed milliseconds are turned into hours and formatted to 3 decimal places.
            String time1 = CommonUtils.formatNumber(this, elapsedTime / 3600.0 / 1000.0, 3, true);

            if (workTimeEdit.hasFocus()) {
                time1 = CommonUtils.cutNumberString(this, time1, true);
                workTimeEdit.setText(time1);
            } else {
                workTimeEdit.setText(time1);
            }
        }


    }


	@Override
	protected int getLayoutId() {
		return R.layout.timesheet_main_layout2_2021;
	}

	/**
	 * Reads settings and intent extras, then loads the line: an existing one through loadDetail, a
	 * new one from preferences and possibly finddefvalues. It then saves the cache, sets up the
	 * keyboard, restores a started clock's cached row and ends with bindCustomField. Fields such
	 * as customPermission, overtimeLayout and codeTimeStatus are expected to have been assigned by
	 * initViews.
	 */
	@Override
	protected void initData(Bundle savedInstanceState) {
		httpHelper = new RequestSender();
		// Customer mode, the negative number switch, overtime type, decimal separator and decimal
		// places all come from preferences.
		arRelated = CookieUtil.getPreferenceValue(this, CookieUtil.ArRelatedKeys.prefFileName, CookieUtil.ArRelatedKeys.arRelatedKey, Context.MODE_MULTI_PROCESS);

		numberType = CookieUtil.getPreferenceValue(
				this, CookieUtil.SwNegativeKeys.prefFileName, CookieUtil.SwNegativeKeys.swNegativeKey, Context.MODE_MULTI_PROCESS
		);

		overtimeType = CookieUtil.getPreferenceValue(
				this, CookieUtil.OvertimeTypeKeys.prefFileName, CookieUtil.OvertimeTypeKeys.overtimeTypeKey, Context.MODE_MULTI_PROCESS
		);

		SharedPreferences prefs = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
		decimalSeparator = prefs.getString("decimalseparator", "");

		decimalPlaces = CookieUtil.getPreferenceValue(
				this, CookieUtil.FuncDecimalKeys.prefFileName, CookieUtil.FuncDecimalKeys.funcDecimalPlaceKey, Context.MODE_MULTI_PROCESS
		);



		if (TextUtils.equals("1",overtimeType)) {
			overtimeLayout.setVisibility(View.VISIBLE);
		} else {
			overtimeLayout.setVisibility(View.GONE);
		}

		// With arRelated "1" the custom value is shown read-only as text, and the picker is
		// enabled only when customPermission allows it.
		if ("1".equals(arRelated)) {
			if (TextUtils.equals("1",customPermission.getAllowed())) {
				customRowLayout.setEnabled(true);
			}
			customEdit.setEnabled(false);
			customEdit.setVisibility(View.GONE);
			customText.setVisibility(View.VISIBLE);
		}else {
			customRowLayout.setEnabled(false);
			customEdit.setEnabled(true);
			customEdit.setVisibility(View.VISIBLE);
			customText.setVisibility(View.GONE);
		}

		// hasFocusedInput is true only for a non-empty decimalPlaces other than "0".
		if (!TextUtils.equals("0", decimalPlaces) && !TextUtils.isEmpty(decimalPlaces)) {
			hasFocusedInput = true;
		} else {
			hasFocusedInput = false;
		}

		//判断时间单位
		String timeUom = CookieUtil.getPreferenceValue(
				this, CookieUtil.TimeKeys.prefFileName, CookieUtil.TimeKeys.timeUomKey, Context.MODE_MULTI_PROCESS
		);
		this.timeUnit = timeUom == null ? "" : timeUom;
		if ("0".equals(this.timeUnit)) {
			this.uomText.setText(ResourceCache.getInstance(this).getString2(R.string.Hours));
		} else if ("1".equals(this.timeUnit)) {
			this.uomText.setText(ResourceCache.getInstance(this).getString2(R.string.days));
		}

		// 初始化配置文件存取对象
		configPrefs = this.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);//获取配置文件
		dateFormat = configPrefs.getString("dateformat", "");//获取日期格式
		controller = new ActivityController(this);
		Intent intent = getIntent();

		if (intent != null) {
			Map argsMap = (Map) intent.getSerializableExtra("modeldata");
			String flagValue = argsMap.get("allowSelectTime") == null ? "0" : (String) argsMap.get("allowSelectTime");
			if ("0".equals(flagValue)) {
				allowSelectTime = false;
			} else {
				allowSelectTime = true;
			}

			dateParam = argsMap.get("dateStr") == null ? "" : (String) argsMap.get("dateStr");
			// The layout methods compare todayDate and dateStrFormatted to tell whether the line
			// is for today.
			todayDate = CommonUtils.formatTime(0L, "4");
			dateStrFormatted = AppUtils.formatDateByIndex(this, dateParam, dateFormat);
			requestDate = argsMap.get("requestDate") == null ? "" : (String) argsMap.get("requestDate");
			String value = argsMap.get("isAdded") == null ? "" : (String) argsMap.get("isAdded");
			this.addedFlag = value;
			TaggedLogger.getInstance(logTag).info(dateParam);
			if (dateParam != null) {
				dateView.setText(dateParam);
			}

			value = argsMap.get("reqid") == null ? "" : (String) argsMap.get("reqid");
			this.requestId = value;
			this.requestId = value == null ? "" : value;
			flagValue = argsMap.get("isCreateNew") == null ? "0" : (String) argsMap.get("isCreateNew");
			if (flagValue.equals("0")) {
				isCreateNew = false;
			} else {
				isCreateNew = true;
			}

			formType = argsMap.get("tmformat") == null ? "" : (String) argsMap.get("tmformat");
			actionCode = argsMap.get("status") == null ? "" : (String) argsMap.get("status");
			comeFrom = argsMap.get("comeFrom") == null ? "" : (String) argsMap.get("comeFrom");
			flagValue = argsMap.get("formToDoList") == null ? "0" : (String) argsMap.get("formToDoList");
			if ("0".equals(flagValue)) {
				fromToDoList = false;
			} else {
				fromToDoList = true;
			}

			flagValue = argsMap.get("isEmOrPj") == null ? "0" : (String) argsMap.get("isEmOrPj");
			if ("0".equals(flagValue)) {
				isEmOrPj = false;
			} else {
				isEmOrPj = true;
			}

			value = argsMap.get("docemp") == null ? "" : (String) argsMap.get("docemp");
			this.docEmp = value;
			value = argsMap.get("docid") == null ? "" : (String) argsMap.get("docid");
			this.docId = value;
			// Only formType "3" keeps the clock enabled. Every other value also stores "0" under
			// codeTimeStatusKey.
			if (TextUtils.equals("3", formType)) {
				this.clockEnabled = true;
				this.editableFlag = codeTimeStatus;
			} else {
				CookieUtil.putValue(
						this, CookieUtil.TimesheetTimeKeys.codeTimeStatusNameKey, CookieUtil.TimesheetTimeKeys.codeTimeStatusKey, "0"
				);
				this.clockEnabled = false;
			}

			//判断是输入方式还是选择方式,true为用选择方式，可选中
			if (allowSelectTime) {
				dateLabel.setTextColor(Color.BLACK);
				// The date row is enabled by the billable permission's allowed value.
				if (TextUtils.equals("1",billablePermission.getAllowed())) {
					dateLayout.setEnabled(true);
				}
			} else {
				// A fixed date is grey while the line is editable or has no status, and black
				// otherwise.
				if (TextUtils.isEmpty(actionCode) || "0".equals(actionCode) || "4".equals(actionCode)) {
					dateLabel.setTextColor(Color.GRAY);
				} else {
					dateLabel.setTextColor(Color.BLACK);
				}
				dateLayout.setEnabled(false);
			}
			//获的保存在cookie里的lunch时间
			List<String> keys = new ArrayList<>();
			keys.add(CookieUtil.TimeKeys.workTimeKey);
			keys.add(CookieUtil.TimeKeys.beginTimeKey);
			keys.add(CookieUtil.TimeKeys.endTimeKey);
			keys.add(CookieUtil.TimeKeys.beginLunchKey);
			keys.add(CookieUtil.TimeKeys.endLunchKey);
			Map<String, String> keysValues = CookieUtil.getValuesForKeys(
					this, CookieUtil.TimeKeys.prefFileName, keys, Context.MODE_MULTI_PROCESS
			);
			// Lunch times are read only for formType "2" or "3". Other formats leave breakStart
			// and breakEnd unset.
			if ("2".equals(formType) || "3".equals(formType)) {
				breakStart = keysValues.get("blunch");
				breakEnd = keysValues.get("elunch");
			}
			//如果是编辑状态
			if (!isCreateNew) {
				if (fromToDoList) {
					loadDetail(this.requestId, this.docEmp, this.docId);
				} else {
					loadDetail(this.requestId);
				}
			} else {
				this.displayMode = CookieUtil.getPreferenceValue(
						this, CookieUtil.DefPhaseWbsTaskKeys.prefFileName, CookieUtil.DefPhaseWbsTaskKeys.defPhaseWbsTaskKey, Context.MODE_MULTI_PROCESS
				);
				// New line: unless displayMode is "3", the defaults for the seeded project are
				// loaded when no clock was started, with isFirstLoad false.
				if (!"3".equals(displayMode)) {
					fromCode = 0;
					if (TextUtils.equals("0", editableFlag)) {
						isFirstLoad = false;
						loadDefaultTime();
					}
				}
				String workTimeValue = keysValues.get("worktime");
				// the stored worktime may use a comma as decimal separator
				if (workTimeValue.contains(",")) {
					workTimeValue = workTimeValue.replaceAll(",", ".");

				}
				// Only formType "2" takes begin and end times from preferences. Any other format
				// resets both to "00000000".
				if (formType.equals("2")) {
					beginTime2 = keysValues.get("btime");
					endTime2 = keysValues.get("etime");

					beginTime = beginTime2.substring(0, 2) + ":" + beginTime2.substring(2, 4);

					endTime = endTime2.substring(0, 2) + ":" + endTime2.substring(2, 4);

					beginTimeText.setText(beginTime);
					endTimeText.setText(endTime);
					TaggedLogger.getInstance(logTag).info("" + ".." + beginTime + ".." + endTime);
				} else {
					beginTime2 = "00000000";
					if (clockEnabled) {
						if (TextUtils.equals("0",editableFlag)) {
							detailList.get(0).setBtime(beginTime2);
						}
					}
					endTime2 = "00000000";
					if (clockEnabled) {
						if (TextUtils.equals("0",editableFlag)) {
							detailList.get(0).setEtime(endTime2);
						}
					}
				}
				// The clock format, before a clock starts, formats and caches the stored work
				// time; the other formats only show it.
				if (clockEnabled) {
					if (TextUtils.equals("0",editableFlag)) {
						workTimeValue = CommonUtils.formatNumber(this,Double.parseDouble(workTimeValue),3,true);
						if (workTimeEdit.hasFocus()) {
							workTimeEdit.setText(CommonUtils.cutNumberString(this,workTimeValue,true));
						}else {
							workTimeEdit.setText(workTimeValue);
						}
						detailList.get(0).setWorktime(workTimeValue);
					}
				}

				if (!clockEnabled) {
						workTimeValue = CommonUtils.formatNumber(this,Double.parseDouble(workTimeValue),3,true);
						if (workTimeEdit.hasFocus()) {
							workTimeEdit.setText(CommonUtils.cutNumberString(this,workTimeValue,true));
						}else {
							workTimeEdit.setText(workTimeValue);
						}
				}
			}

			// type "1" loads the clock info for the date when no clock was started; any other type
			// hides the clock row.
			String type = argsMap.get("type") == null ? "" : (String) argsMap.get("type");
			if ("1".equals(type)) {
				if (TextUtils.equals("0",editableFlag)) {
					loadClockInfo(AppUtils.formatDateByIndex(this,this.dateParam,dateFormat));
				}
			} else {
				clockLayout.setVisibility(View.GONE);
			}
		}

		// date is the server form of the intent date, and it is what the Done action checks before
		// saving.
		if (!TextUtils.isEmpty(dateParam)) {
			this.date = AppUtils.formatDateByIndex(this, dateParam, this.dateFormat);
		}


		// The cache is saved once here, after the start-up changes.
		PermissionUtils.saveList(this, (ArrayList) this.detailList, CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
		setupKeyboard();
		// A started clock ("1" or "2") restores the line from the cached row instead of the
		// server, and the attachment starts empty.
		if (!TextUtils.equals("0",editableFlag)) {
			accessoryId = "";
			photoOrgPath = "";
			itemMode = "0";

			// An empty detailList ends initData here, so bindCustomField is not reached for a
			// non-"0" editableFlag with no rows.
			if (detailList.size() <= 0) return;
			model = detailList.get(0);
			customDesc = model.getCustomdesc();

			if (customPermission != null) {
				if (TextUtils.equals("1",customPermission.getShow())) {
					customEdit.setText(model.getCustom());
					customText.setText(model.getCustom());
				}else if (TextUtils.equals("2",customPermission.getShow())) {
					customEdit.setText(customDesc);
					customText.setText(customDesc);
				} else if (TextUtils.equals("3",customPermission.getShow())) {
					customEdit.setText("[" + model.getCustom() + "]" + customDesc);
					customText.setText("[" + model.getCustom() + "]" + customDesc);
				}
			}

			if (TextUtils.equals("1",projectPermission.getShow())) {
				projectText.setText(projectCode);
			}else if (TextUtils.equals("2",projectPermission.getShow())) {
				projectText.setText(model.getProjdesc());
			}else if (TextUtils.equals("3",projectPermission.getShow())) {
				projectText.setText("[" + projectCode + "] " + model.getProjdesc());
			}

			if (TextUtils.equals("1",phasePermission.getShow())) {
				phaseText.setText(model.getPhase());
			}else if (TextUtils.equals("2",phasePermission.getShow())) {
				phaseText.setText(model.getPhasedesc());
			}else if (TextUtils.equals("3",phasePermission.getShow())) {
				phaseText.setText("[" + model.getPhase() + "] " + model.getPhasedesc());
			}

			wbsView.setText(model.getWbsdesc());

			if (TextUtils.equals("1",taskPermission.getShow())) {
				taskText.setText(model.getTask());
			}else if (TextUtils.equals("2",taskPermission.getShow())) {
				taskText.setText(model.getTaskdesc());
			}else if (TextUtils.equals("3",taskPermission.getShow())) {
				taskText.setText("[" + model.getTask() + "] " + model.getTaskdesc());
			}

			if (TextUtils.equals("1",categoryPermission.getShow())) {
				categoryView.setText(model.getCategory());
			}else if (TextUtils.equals("2",categoryPermission.getShow())) {
				categoryView.setText(model.getCatedesc());
			}else if (TextUtils.equals("3",categoryPermission.getShow())) {
				categoryView.setText("[" + model.getCategory() + "]" + model.getCatedesc());
			}
			//判断paycode时显示Id还是Desc还是id和Desc
			if (TextUtils.equals("1",paycodePermission.getShow())) {
				paycodeText.setText(model.getPaycode());
			}else if (TextUtils.equals("2",paycodePermission.getShow())) {
				paycodeText.setText(model.getPaycodedesc());
			}else if (TextUtils.equals("3",paycodePermission.getShow())) {
				paycodeText.setText("[" + model.getPaycode() + "]" + model.getPaycodedesc());
			}

			// An empty cached worktime leaves the field as it is.
			if (!TextUtils.isEmpty(model.getWorktime())) {
				String strWorkTime = CommonUtils.formatNumber(this,Double.parseDouble(model.getWorktime()),3,true);

				if (workTimeEdit.hasFocus()) {
					workTimeEdit.setText(CommonUtils.cutNumberString(this,strWorkTime,true));
				}else {
					workTimeEdit.setText(strWorkTime);
				}
			}
			notesEdit.setText(model.getNotes());
			beginTime2 = model.getBtime();
			endTime2 = model.getEtime();
			workTime = model.getWorktime();
			actualTime = model.getActualtime();
			clockId = model.getClockid() == null ? "" : model.getClockid();
			clockInTime = model.getClockin() == null ? "0000" : model.getClockin();
			clockOutTime = model.getClockout() == null ? "0000" : model.getClockout();
			this.projectCode = model.getProj();
			this.formattedProject = model.getFmtproj();
			this.phaseCode = model.getPhase();
			this.wbsCode = model.getWbs();
			this.taskCode = model.getTask();
			this.photoId = "";
			this.accessoryName = "";
			this.categoryCode = model.getCategory();
			this.paycodeCode = model.getPaycode();
			this.customCode = model.getCustom();

			swwbsValue = model.getSwwbs();
			// WBS shows only when both the row and the stored switch say "1".
			if ("1".equals(swwbsValue) && "1".equals(cachedMode)) {
				wbsLayout.setVisibility(View.VISIBLE);
			} else {
				wbsLayout.setVisibility(View.GONE);
			}
			accessoryId = "";

			updateClockLayout();
			this.photoOrgPath = "";
			if (TextUtils.isEmpty(this.paycodeCode)) {
				paycodeIcon.setVisibility(View.GONE);
			} else {
				paycodeIcon.setVisibility(View.VISIBLE);
			}

			accessoryUtils.showAccessory(this.accessoryName, this.photoOrgPath, itemMode, true);

		}
		// The mode layout is applied last, after all values are in place.
		bindCustomField();
	}

	/**
	 * The Done action checks in steps and stops at the first gap by opening the matching picker.
	 * No date opens the date list; then project, phase, task and category are checked as in
	 * validateRequiredFields, but only the first empty one opens. It then stops a running clock,
	 * builds the parameters and posts them with the files to /app/ts/detailsave.
	 */
	@Override
	protected void setupNavBar(NavBarLayout navBarLayout) {
		navBar2 = navBarLayout;
		navBarLayout.setTitle(R.string.timesheet_detail);
		navBarLayout.setHomeAsUp(this);
		navBarLayout.setActionText(R.string.done, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				canSave = true;
				// With no date yet, the date list opens instead of saving.
				if (TextUtils.isEmpty(date)) {
					loadDates();
					return;
				}
				if (approveFlag.equals("1") &&
					categoryRequiredFlag.equals("0")|| approveFlag.equals("1") &&
					categoryRequiredFlag.equals("1")&&
					employeeType.equals("1")) {
					// 当项目隐藏时，不判断项目是否为空
					if (projectLayout.getVisibility() == View.VISIBLE) {
						if (TextUtils.isEmpty(projectText.getText().toString())) {
							openProjectSearch();
							return;
						}
					}

					// 当阶段隐藏时，不判断阶段是否为空
					if (phaseLayout.getVisibility() == View.VISIBLE) {
						if (TextUtils.isEmpty(phaseText.getText().toString())) {
							openPhaseSearch();
							return;
						}
					}

					// 当任务隐藏时，不判断任务是否为空
					if (taskLayout.getVisibility() == View.VISIBLE) {
						if (TextUtils.isEmpty(taskText.getText().toString())) {
							openTaskSearch();
							return;
						}
					}
				}else if (approveFlag.equals("0") &&
					   categoryRequiredFlag.equals("1")&&
					   employeeType.equals("1")){
					// 当项目隐藏时，不判断项目是否为空
					if (projectLayout.getVisibility() == View.VISIBLE) {
						if (TextUtils.isEmpty(projectText.getText().toString())) {
							openProjectSearch();
							return;
						}
					}

					// 当阶段隐藏时，不判断阶段是否为空
					if (phaseLayout.getVisibility() == View.VISIBLE) {
						if (TextUtils.isEmpty(phaseText.getText().toString())) {
							openPhaseSearch();
							return;
						}
					}
				}

				if ("1".equals(categoryRequiredFlag) && "1".equals(employeeType)) {
					// 当类型隐藏时，不判断类型是否为空
					if (categoryLayout.getVisibility() == View.VISIBLE) {
						if (TextUtils.isEmpty(categoryView.getText().toString())) {
							openCategorySelect();
							return;
						}
					}
				}

				// The clock is stopped first, so its times are part of the saved parameters.
				recordClockOut();
				String url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(false, TimeSheetActivity2_2021.this, "/app/ts/detailsave");
				LinkedHashMap params = buildSaveParams();
				Log.i("tag", "requestParams==" + params);
				if (!canSave) {
					return;
				}
				if (!canSubmit) {
					return;
				}
				Log.i("tag", "CookiTool.readCooki==clear3");
				httpHelper.postWithFiles(TimeSheetActivity2_2021.this, url, params, messageHandler, uploadFiles);
			}
		});
	}

	@Override
	protected void onBroadcastReceived(String message, int code, Bundle bundle) {

	}

}
