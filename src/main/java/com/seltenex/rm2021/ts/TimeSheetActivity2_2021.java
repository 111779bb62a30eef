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
import com.seltenex.tool.ButtonHelper;
import com.seltenex.tool.optionalfield.view.OptionalFieldView;
import com.seltenex.version.utils.RequestSender;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Screen for one time sheet entry. The activity is its own click and focus-change listener, so the
 * views share one handler for each and must be told apart by view.
 */
public class TimeSheetActivity2_2021 extends BaseActivity implements View.OnClickListener,
        View.OnFocusChangeListener {
    protected LinearLayout projectLayout;
    protected boolean isContractMode;
    protected FieldPermission projectPermission;
    protected TextView projectLabel;
    protected LinearLayout phaseLayout;
    protected FieldPermission phasePermission;
    protected TextView phaseLabel;
    protected LinearLayout wbsLayout;
    protected LinearLayout attachmentLayout;
    protected FieldPermission taskPermission;
    protected TextView taskLabel;
    protected LinearLayout taskLayout;
    protected TextView attachmentCountText;
    protected FieldPermission categoryPermission;
    protected ImageView categoryIcon;
    protected LinearLayout categoryLayout;
    protected TextView attachmentText;
    protected FieldPermission billablePermission;
    protected String divisionCode;
    protected LinearLayout billableLayout;
    protected TextView notesLabel;
    protected FieldPermission notesPermission;
    protected String regionCode;
    protected LinearLayout notesLayout;
    protected FieldPermission paycodePermission;
    protected String departmentCode;
    protected TextView beginTimeText;
    protected String accessoryFlag;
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
    private String clockId;
    protected FieldPermission clockInPermission;
    private ImageView taskIcon;
    private String docId;
    protected FieldPermission clockOutPermission;
    private TextView projectText;
    private String clockInTime;
    protected FieldPermission costCenterPermission;
    private TextView phaseText;
    private String clockOutTime;
    /*
     * custom keyboard
     */
    private BaseCustomKeyboard customKeyboard;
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
    protected TextView divisionText;
    private TextView billableText;
    private String statusCode;
    private String approverCode;
    protected TextView regionText;
    /**
     * A Timer runs its tasks on its own background thread. Any view change made from refreshTask
     * has to be posted to the main thread, and the timer has to be cancelled when the screen
     * closes or its thread keeps running.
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
    long elapsedTime;
    protected LinearLayout clockOutLayout;
    private Button cancelButton;
    private EditText customEdit;
    protected LinearLayout costCenterLayout;
    protected ImageView billableIcon;
    private EditText workTimeEdit;
    private String customCode;
    protected LinearLayout jobLayout;
    private String customDesc;
    private String approver;
    private String approvers;
    private boolean isApprovalView;
    private String clockInSource;
    protected String costCenterCode;
    private String approvalStatus;
    private String enableManualEdit;
    protected String jobCode;
    private boolean isTimeoutRefresh;
    protected String divisionDesc;
    protected OptionalFieldView optionalFieldView;
    protected String regionDesc;
    protected String departmentDesc;
    private long clockInMillis;
    protected TextView divisionLabel;
    private List<TimeSheetDetail> detailList;
    protected TextView regionLabel;
    private NavBarLayout navBar;
    private List<OptionalfieldsModel> cachedOptionalFields;
    protected TextView departmentLabel;
    protected TextView dateText;
    private String dateParam;
    private ImageView customIcon;
    protected TextView costCenterLabel;
    protected TextView weekText;
    private String addedFlag;
    protected TextView optionalFieldsLabel;
    protected TextView jobLabel;
    protected TextView statusText;
    private String employeeId;
    protected TextView costCenterText;
    protected TextView approverText;
    protected TextView jobText;
    protected TextView hoursText;
    protected LinearLayout workTypeLayout;
    protected TextView divisionHint;
    protected TextView memoText;
    protected EditText remarkEdit;
    protected TextView regionHint;
    protected TextView descText;
    protected String timeUnit;
    protected TextView departmentHint;
    protected TextView totalText;
    private String docEmp;
    protected String note;
    protected FieldPermission detailPermission;
    protected LinearLayout detailLayout;
    protected TextView clockInText;
    protected FieldPermission formPermission;
    protected LinearLayout extraLayout;
    protected TextView clockOutText;
    protected View anchorView;
    protected FieldPermission wbsPermission;
    protected LinearLayout optionalLayout;
    protected TextView overtimeText;
    protected ButtonHelper buttonHelper;
    protected FieldPermission divisionPermission;
    protected LinearLayout bottomLayout;
    protected TextView clockRangeText;
    protected LinearLayout attachmentContainer;
    protected FieldPermission regionPermission;
    protected LinearLayout mainPanelLayout;
    protected TextView workTimeText;
    protected PublicAccessoryUtils accessoryUtils;
    protected FieldPermission departmentPermission;
    protected EditText notesEdit;
    protected EditText hoursEdit;
    protected FieldPermission jobPermission;
    protected LinearLayout layoutKeyboard;
    protected EditText memoEdit;
    protected FieldPermission clockPermission;
    protected LinearLayout customKeyboardLayout;
    private String logTag = "TimeSheetActivity2";
    /**
     * Some string fields start null and others start empty, so checks on them must handle both
     * cases.
     */
    protected String date = null;
    protected String projectCode = "";
    private String requestId = "";
    protected String phaseCode = "";
    protected String cachedMode = "";
    protected String formattedProject = "";
    private String wbsCode = "";
    private String taskCode = "";
    private String baseUrl = null;
    /**
     * Mode and option flags are kept as strings. Each starts as "0", so comparisons must be made
     * against strings, not numbers.
     */
    private String itemMode = "0";
    private String photoId = "";
    private String noteValue = null;
    private String timeLabel = null;
    private String startTimeValue = null;
    private String dateParamAlt = null;
    /**
     * The chosen project, phase, WBS and task stay null until the user picks one.
     */
    private Project selectedProject = null;
    private Phase selectedPhase = null;
    private Wbs selectedWbs = null;
    private Task selectedTask = null;
    private String swwbsValue = "";
    /**
     * Both times start as the same non-empty eight-character string of zeros, while beginTime and
     * endTime start empty. A check for "no time chosen" has to match the form each field actually
     * holds.
     */
    private String beginTimeValue = "00000000";
    private String endTimeValue = "00000000";
    private String beginTime = "";
    private String endTime = "";
    private ActivityController controller = null;
    private TimeSheetDetail currentDetail = null;
    /**
     * A new screen assumes a new entry that can be edited and submitted until told otherwise.
     */
    private boolean isCreateNew = true;
    private String actionCode = "";
    private String comeFrom = "";
    private String actualTime = "";
    private boolean firstLoad = true;
    /**
     * Picked hour and minute start at zero, and pickTarget starts at 1 before any picker is shown.
     */
    int pickedHour = 0;
    int pickedMinute = 0;
    private int pickTarget = 1;
    private String docStatus = "";
    private String appGroupKey = "";
    private boolean fromToDoList = false;
    /**
     * Both dialog fields may be null. A dialog still showing when the activity ends leaks its
     * window, so it should be dismissed first.
     */
    private LoadingDialog loadingDialog = null;
    private boolean isEditable = true;
    private String appGroupCode = "";
    private String workTime = "";
    private boolean isContractTimeout = false;
    /**
     * This list starts empty and non-null, but cachedOptionalFields has no initial value and stays
     * null until assigned.
     */
    protected List<OptionalfieldsModel> optionalFields = new ArrayList<>();
    protected int fromCode = 0;
    protected boolean canSubmit = true;
    /**
     * By default, values are shown with three decimal places.
     */
    protected int decimalDigits = 3;
    private String docDescValue = "";
    protected String accessoryId = "";
    protected String accessoryName = "";
    protected String displayMode = "";
    protected int selectedPosition = 0;
    protected boolean isFirstLoad = true;
    protected String categoryCode = "";
    protected String categoryDesc = "";
    private String paycodeValue = "";
    /**
     * The request codes here and below are all different numbers. Returned results can only be
     * told apart if each launch uses its own code, so a new code must not reuse any of these.
     */
    protected int categoryRequestCode = 100;
    private String selectedCode = "";
    private int paycodeRequestCode = 101;
    private int customerRequestCode = 102;
    private String overtimeOption = "0";
    /**
     * This is a path, not a full URL, so it needs a host in front of it. baseUrl starts null.
     */
    private String clockInfoPath = "/app/ts/findclockinfo";
    private boolean isClockInfoLoaded = false;
    private String editableFlag = "0";
    private boolean clockEnabled = true;
    private boolean isFirstClockLoad = true;
    protected ArrayList<FieldPermission> permissions = new ArrayList<>();// 模块权限
    /**
     * Division, region and department rows start out visible.
     */
    protected boolean divisionVisible = true;
    protected boolean regionVisible = true;
    protected boolean departmentVisible = true;
    /**
     * These codes are public so they can be read from outside this class. Changing one changes it
     * for every caller at once.
     */
    public int divisionRequestCode = 2041;
    public int regionRequestCode = 2051;
    public int departmentRequestCode = 2061;
    public int costCenterRequestCode = 2071;
    public int jobRequestCode = 2081;
    public int billableRequestCode = 2082;
    public int roleEditRequestCode = 2083;
    /**
     * Java cannot create an array of a generic type, so this is a raw, unchecked array of two
     * slots. Both start null and must be checked before use.
     */
    Pair<String, File>[] uploadFiles = new Pair[2];
}
