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
 * The activity is its own click and focus-change listener, so any view it registers runs this
 * class's onClick and onFocusChange.
 */
public class TimeSheetActivity2_2022101 extends BaseActivity implements View.OnClickListener,
        View.OnFocusChangeListener {
    protected LinearLayout projectLayout;
    protected boolean contractMode;
    protected FieldPermission projectPermission;
    protected TextView resourceLabel;
    protected LinearLayout phaseLayout;
    protected FieldPermission phasePermission;
    protected TextView roleLabel;
    protected LinearLayout taskLayout;
    protected LinearLayout optionalBtnLayout;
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
    protected FieldPermission categoryPermission;
    protected boolean needPop;
    protected TextView phaseText;
    protected boolean showAddFlag;
    protected FieldPermission paycodePermission;
    protected boolean needSpecialPop;
    protected LinearLayout categoryLayout;
    private Dialog dialog;
    private String endDateTime;
    protected FieldPermission attachPermission;
    protected boolean submitResult;
    private ImageView clockInIcon;
    private String location;
    protected FieldPermission datePermission;
    private ImageView clockOutIcon;
    private String empId;
    protected FieldPermission clockStartPerm;
    private ImageView clockCompleteIcon;
    private String approverCode;
    protected FieldPermission clockStopPerm;
    private ImageView addImage;
    private String reqId;
    protected FieldPermission notesPerm;
    private TextView clockInText;
    private String docId;
    protected FieldPermission billablePerm;
    private TextView clockOutText;
    private String approveStatus;
    private BaseCustomKeyboard keyboard;
    protected ImageView projectArrowImage;
    private TextView hourCountText;
    private CustomKeyboardManager keyboardHelper;
    protected ImageView phaseArrowImage;
    private TextView secondCountText;
    private boolean keyboardShown;
    protected ImageView taskArrowImage;
    protected RequestSender httpRequester;
    private TextView dateText;
    private SharedPreferences configPrefs;
    private String docEmp;
    protected TextView categoryLabel;
    private TextView actionLabel;
    private String currentStatus;
    private String empType;
    protected TextView payCodeLabel;
    private Timer timer;
    protected TextView contractLabel;
    private TimerTask refreshTask;
    private LinearLayout clockTimeLayout;
    protected LinearLayout billableLayout;
    protected LinearLayout detailsLayout;
    private LinearLayout clockDetailLayout;
    protected LinearLayout amountLayout;
    protected LinearLayout clockInfoLayout;
    private Button leftButton;
    private TextView customText;
    protected LinearLayout regionLayout;
    protected LinearLayout clockLayout;
    private Button rightButton;
    private EditText customEdit;
    protected LinearLayout payRateLayout;
    /**
     * startTimeMillis, pickedHour and pickedMinute have no access modifier. Any class in this
     * package can read and write them.
     */
    long startTimeMillis;
    protected ImageView overtimeSwitch;
    private EditText reasonEdit;
    private String customCode;
    protected LinearLayout unitLayout;
    private String customDesc;
    private String customFlag;
    private String approveReason;
    private boolean fromToDoList;
    private String clockIn;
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
    private List<TimeSheetDetail> detailList;
    protected TextView departmentText;
    private NavBarLayout navBar;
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
    protected TextView billableText;
    protected String roleCode;
    protected TextView uomText;
    protected TextView statusText;
    private String dateFilter;
    protected String roleDesc;
    protected FieldPermission workTimePerm;
    protected LinearLayout optionalLayout;
    protected TextView paycodeText;
    protected FieldPermission startTimePerm;
    protected LinearLayout optionalBodyLayout;
    protected TextView wbsText;
    protected View dividerView;
    protected FieldPermission endTimePerm;
    protected LinearLayout regionBodyLayout;
    protected TextView taskText;
    protected ButtonHelper buttonHelper;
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
    /**
     * The tag is a literal copy of the class name, so renaming the class does not change it.
     */
    private String logTag = "TimeSheetActivity2_2022101";
    protected String timesheetId = null;
    protected String dateValue = "";
    private String workTime = "";
    protected String actualTime = "";
    protected String activityCode = "";
    protected String permissionFlag = "";
    private String startTime = "";
    private String endTime = "";
    /**
     * pendingDate, pendingTime, wbsCode, phaseNum, projectTargetNumber and the selected model
     * objects start as null, not "". A check for "not yet set" on these must test for null.
     */
    private String pendingDate = null;
    /**
     * Flags such as photoType, editMode and clockStatus are held as strings like "0". Compare them
     * with equals, because == on strings compares references.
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
    private String status = "";
    /**
     * Both start as the same eight-character string of zeros, not as empty strings like breakStart
     * and breakEnd.
     */
    private String beginTime = "00000000";
    private String finishTime = "00000000";
    private String breakStart = "";
    private String breakEnd = "";
    private ActivityController controller = null;
    private TimeSheetDetail currentDetail = null;
    /**
     * A new instance starts in create mode and first-load state until something clears these
     * flags.
     */
    private boolean isCreateNew = true;
    private String lastValue = "";
    private String extraNote = "";
    private String comeFrom = "";
    private boolean firstLoad = true;
    int pickedHour = 0;
    int pickedMinute = 0;
    private int pickTarget = 1;
    private String swWbsFlag = "";
    private String notesLimitFlag = "";
    private boolean rejectMode = false;
    private LoadingDialog loadingDialog = null;
    private boolean detailEditable = true;
    private String savedNote = "";
    private String actualTimeOld = "";
    private boolean hasChanged = false;
    /**
     * Unlike detailList and cachedOptionalFields, which start null, this list and permissionList
     * are created here. Entries can be added to them without a null check.
     */
    protected List<OptionalfieldsModel> optionalFields = new ArrayList<>();
    protected int mode = 0;
    protected boolean canSave = true;
    /**
     * Three decimal places is used until something sets another value.
     */
    protected int decimalPlaces = 3;
    private String decimalHr = "";
    protected String decimalSeparator = "";
    protected String payRate = "";
    protected String amount = "";
    protected int selectedIndex = 0;
    protected boolean canSubmit = true;
    protected String savedText = "";
    protected String submitPop = "";
    private String pendingTaskCode = "";
    /**
     * The request codes 100, 101 and 102 must stay distinct from each other and from the public
     * codes 2041 to 2083. Otherwise a returned result can't be matched to the request that started
     * it.
     */
    protected int defaultRequestCode = 100;
    private String jobPeriod = "";
    private int billableRequestCode = 101;
    private int costCenterRequestCode = 102;
    private String editMode = "0";
    /**
     * This holds only a path with no scheme or host.
     */
    private String clockInfoPath = "/app/ts/findclockinfo";
    private boolean clockLoaded = false;
    private String clockStatus = "0";
    private boolean clockEnabled = true;
    private boolean allowEdit = true;
    protected ArrayList<FieldPermission> permissionList = new ArrayList<>();
    protected boolean projectEnabled = true;
    protected boolean phaseEnabled = true;
    protected boolean taskEnabled = true;
    // Request codes for the selection screens
    public int projectRequestCode = 2041;
    public int phaseRequestCode = 2051;
    public int taskRequestCode = 2061;
    public int categoryRequestCode = 2071;
    /**
     * From here the codes step by 1 (2081, 2082, 2083) instead of by 10. Any new code must still
     * avoid every value already in use.
     */
    public int payCodeRequestCode = 2081;
    public int regionRequestCode = 2082;
    public int payRateRequestCode = 2083;
    /**
     * Java can't create a generic array directly, so this is a raw Pair array. It has exactly two
     * slots, and both stay null until something is stored in them.
     */
    Pair<String, File>[] attachments = new Pair[2];
}
