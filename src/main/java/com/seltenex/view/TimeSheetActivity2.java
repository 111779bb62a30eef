/*
 * Shows and edits one timesheet line: it fills the form from a server detail, a cached working
 * copy or stored defaults, lets the user pick codes through search screens, runs a stopwatch, and
 * posts the line to save, delete, submit, approve or reject. Replies arrive as Message objects at
 * messageHandler, which fills views, opens the approver chooser or finishes with local broadcasts.
 * Element 0 of detailList is the working copy; most edits write it back under tsCatcheNameKey, and
 * clearLineCache drops it once a save succeeds. initData relies on the views, permission flags,
 * codeTimeStatus and detailList that initViews sets up.
 */
package com.seltenex.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.cache.lookup.ResourceCache;
import com.seltenex.R;
import com.seltenex.activity.expense.OptionalfieldsModel;
import com.seltenex.controller.ActivityController;
import com.seltenex.model.ApproverInfo;
import com.seltenex.model.FailureMsgBean;
import com.seltenex.model.Phase_Wbs_TaskValue_Model;
import com.seltenex.model.TimeSheetDetail;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.PermissionUtils;
import com.seltenex.tool.attachutils.PublicAttachUtils;
import com.seltenex.version.utils.RequestSender;
import com.seltenex.view.base.BaseActivity;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import android.app.TimePickerDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.widget.TimePicker;
import com.seltenex.activity.expense.OptionalFieldCache;
import com.seltenex.activity.expense.OptionalFieldPrefs;
import com.seltenex.activity.expense.SpinnerPopType;
import com.seltenex.customkeyboard.CustomKeyboardManager;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.TaggedLogger;
import com.seltenex.tool.optionalfield.view.OptionalFieldView;
import java.io.File;
import java.text.DecimalFormat;
import java.util.LinkedHashMap;
import org.json.JSONArray;
import org.json.JSONObject;
import android.text.InputFilter;
import app.wheel.WheelSelectListener;
import com.dorrafen.mylibrary.WheelPicker;
import com.dorrafen.mylibrary.model.PublicBean;
import com.seltenex.customkeyboard.BaseCustomKeyboard;
import com.seltenex.customkeyboard.DecimalDigitsInputFilter;
import com.seltenex.customkeyboard.KeyboardFocusListener;
import com.seltenex.dialog.WheelPickerDialog;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import app.form.keys.FormKeys;
import com.seltenex.permission.model.FieldPermission;
import com.seltenex.tool.bottombar.ButtonBar;
import java.util.TimerTask;
import android.content.Context;
import android.content.IntentFilter;
import android.widget.Button;
import com.dorrafen.psa.activity.general.PhaseSearchActivity;
import com.dorrafen.psa.activity.general.TaskSearchActivity;
import com.seltenex.model.ApproveTimesheet_Summary_ParseData;
import com.seltenex.timesheet.activity.CategoryMainListActivity;
import com.seltenex.tool.LoadingDialog;
import com.seltenex.tool.launcher.ActivityLauncher;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import com.seltenex.activity.expense.ExpCostcenterListModel;
import com.seltenex.activity.expense.ExpDepartmentListModel;
import com.seltenex.activity.expense.ExpDivisionListModel;
import com.seltenex.activity.expense.ExpFinderActivity;
import com.seltenex.activity.expense.ExpJobListModel;
import com.seltenex.activity.expense.ExpRegionListModel;
import com.seltenex.model.CustomerModel;
import com.seltenex.model.Phase;
import com.seltenex.model.Project;
import com.seltenex.model.Task;
import com.seltenex.model.Wbs;
import com.seltenex.timesheet.model.CategoryMainListModel;
import com.seltenex.timesheet.model.PayCodeModel;
import com.seltenex.timesheet.model.RoleModel;
import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.widget.Toast;
import com.dorrafen.psa.activity.general.WBSSearchActivity;
import com.seltenex.pr.activity.PrFinderActivity;
import android.content.SharedPreferences;
import com.seltenex.tool.DefaultModelStore;
import com.seltenex.tool.EditTextLimiter;
import com.seltenex.view.base.NavBarLayout;

/**
 * The activity is its own click and focus listener. bindClickListeners registers it on every
 * tappable row, onClick dispatches by view id, and onFocusChange serves the two boxes registered
 * for focus, customEdit and notesEdit.
 */
public class TimeSheetActivity2 extends BaseActivity implements
		View.OnClickListener, View.OnFocusChangeListener {
	protected LinearLayout timerLayout;
	protected LinearLayout clockLayout;
	protected LinearLayout timeRowLayout;
	protected LinearLayout workTimeLayout;
	protected LinearLayout overtimeLayout;
	protected LinearLayout categoryLayout;
	protected LinearLayout wbsLayout;
	protected TextView jobCodeText;
	protected ImageView startIcon, stopIcon, suspendIcon;
	protected ImageView overtimeSwitch, clearPayCodeImage;
	/**
	 * Photo status passed to attachUtils as the mode argument for a new line. buildSubmitParams
	 * replaces it with attachUtils.getPhotoStatus, falls back to "0" when that is empty, and sends
	 * it as photostatus.
	 */
	private String defaultFlag = "0";
	protected TextView beginTimeText, endTimeText, startText, endText;
	protected TextView dateText2, clockText;
	protected TextView projectText, phaseText, wbsText, taskText, categoryText,
			rightLabel;
	protected TextView customText, divisionCodeText, regionText,
			departmentCodeText, costCenterCodeText, billableCodeText, payCodeDescText;
	protected EditText roleEdit, customEdit, workTimeEdit;
	protected EditText notesEdit, extraEdit;

	/**
	 * Begin time as "HH:mm" for beginTimeText, built from the first four characters of beginTime2.
	 */
	private String beginTime;
	/**
	 * End time as "HH:mm" for endTimeText, built from endTimeCode the same way beginTime is built
	 * from beginTime2.
	 */
	private String breakDefault;

	/**
	 * Clock-in value from the detail reply, from loadClockInfo or from the cached detail.
	 * buildSubmitParams sends either these fields or the texts of startText and endText, depending
	 * on useClockInput.
	 */
	private String clockIn;
	private String clockOut;
	private String clockId;

	protected PublicAttachUtils attachUtils;

	protected String categoryCode;

	private String formattedProject;

	private String projectCode;
	private String phaseCode;
	private String wbsCode;
	private String taskCode;

	private String photoId = "";
	/**
	 * Begin time code of eight digits whose first four are hours and minutes. Picking 09:05, for
	 * example, stores "09050000". The substring calls across the class assume at least four
	 * characters.
	 */
	private String beginTime2 = "00000000";
	/**
	 * End time code in the same eight-digit form as beginTime2. timeSetListener, the detail reply,
	 * loadClockInfo and the cached detail all write it.
	 */
	private String endTimeCode = "00000000";
	/**
	 * Hours worked as a decimal string. timeSetListener fills it from formatWorkTime with three
	 * decimals; the clock paths take it from the server or the cache.
	 */
	private String workTime = "";
	/**
	 * Measured stopwatch time. setTimeParts splits its first six digits into the hour, minute and
	 * second labels, and buildSubmitParams sends it as actualtime.
	 */
	private String actualTime = "";

	/**
	 * Identifier of the line being edited, sent as reqid. A failure reply (805) and an approver
	 * list (802) replace it, and the broadcasts after 777 pass it on.
	 */
	private String reqId;
	private String customCode;
	protected String photoName = "";
	protected String jobAllowed;

	protected String regionCode;
	/**
	 * Holds the division code: the default division in initViews, or the detail's divisioncode.
	 * buildSubmitParams sends it as divisioncode.
	 */
	protected String cancelFilter;
	protected String departmentCode;
	protected String costCenterCode;
	protected String jobCode;
	protected String roleCode;
	protected String roleDesc;

	/**
	 * Allowed value of save permission 20602. It is handed to attachUtils with each attachment
	 * update, and in clock mode a "1" forces the view mode to "0".
	 */
	protected String amountValue;
	/**
	 * Allowed value of save permission 20601. In clock mode, a "1" together with an empty photoId
	 * forces the view mode to "0".
	 */
	protected String clockLockFlag;
	/**
	 * Set from permission 624's allowed value, then overwritten with the detail's photopath before
	 * it is passed to attachUtils.
	 */
	protected String attachFlag = "";
	protected String contractShow;
	protected String jobShow;

	protected String workTimeHint;
	protected String beginTimeHint;
	protected String endTimeHint;
	protected String pCodeHint;
	protected String desc2Hint;
	protected String serviceCode;
	protected String payCodeAllowed;
	protected String roleHint;

	/**
	 * Non-null only while the stopwatch runs: startTimer creates it and stopTimer clears it.
	 * recordClockEnd and the start button use it to tell whether a run is in progress.
	 */
	private Timer m_Timer;

	private String swWbs = "";

	/**
	 * Preference value that decides whether the overtime row is shown. A loaded detail replaces it
	 * with its own overtimetype.
	 */
	private String overtimeType;

	protected RequestSender requestSender;

	private ActivityController controller = null;

	/**
	 * Last detail applied by message 837.
	 */
	private TimeSheetDetail detail = null;
	/**
	 * Becomes true when an edit box gains focus, and false once a detail or a project is applied.
	 * While it is true, nameTextWatcher treats changed customer text as a new customer and clears
	 * the project chain.
	 */
	private boolean detailPending;
	/**
	 * Date pattern index from the "dateformat" preference. Every AppUtils date conversion receives
	 * it, so the display form and the server form stay matched.
	 */
	private String dateFormat;

	/**
	 * True when modeldata's formToDoList is not "0". It picks fetchTimesheetDetail over
	 * loadDetail, and in refreshLayouts it hides the bottom buttons and locks the form.
	 */
	private boolean clockMode = false;
	/**
	 * Contract mode relabels the project row as contract and the phase row as project, so the show
	 * flags used for those rows shift by one level. It is set in applySheetConfig.
	 */
	protected boolean contractMode;
	/**
	 * Selects how billable codes map to labels. In billable mode "1", "2" and "3" mean
	 * non-billable, billable and no charge; otherwise "0", "1" and "3" do.
	 */
	protected boolean billableMode;
	protected String billableCode;

	protected String customShow;
	protected String projectShow;
	protected String categoryShow;
	protected String phaseShow;
	protected String taskShow;
	protected String decimalSeparator;
	protected String departmentShow;
	protected String divisionShow;
	protected String costCenterShow;
	protected String regionShow;
	protected String roleShow;

	/**
	 * Optional field definitions shown in optionalFieldView. refreshOptionalFields, the detail
	 * reply and the cached-detail path replace the list, and buildSubmitParams reads the edited
	 * values back from the view.
	 */
	protected List<OptionalfieldsModel> optionalFields = new ArrayList<>();
	// level picked: 0 phase, 1 WBS, 2 task
	protected int pickerTarget = 0;
	private String dayKeyValue = "";

	private String photoOrgPath = "";
	/**
	 * Stopwatch state kept in preferences so it survives leaving the screen: "0" not begun, "1"
	 * running, "2" ended. initViews restores either the running clock or the final times from it.
	 */
	private String codeTimeStatus = "0";
	/**
	 * Overtime toggle, "0" or "1", sent as overtimeopt. onClick and the detail reply keep the
	 * switch image in step with it.
	 */
	private String overtimeOpt = "0";
	/**
	 * Read from modeldata "isEndorse". A "1" forces mode "1" for the action bar and the
	 * attachments, even in clock mode.
	 */
	private String forceEditFlag;
	/**
	 * True only for time format "3". Many writes of the working copy into the detail cache are
	 * gated on it.
	 */
	private boolean canSubmit = true;
	/**
	 * Cleared before the first default-value load of a new line. Message 4866 then writes its
	 * picks to the cache only when codeTimeStatus is "0".
	 */
	private boolean allowEdit2 = true;

	private String customDesc;

	/**
	 * Line status from modeldata "status". "0" and "4" make the form editable, "1" and "2" make it
	 * read-only, and refreshLayouts changes nothing for other values.
	 */
	private String editMode = "";

	/**
	 * Start of the stopwatch run in epoch milliseconds, set by the start button or restored from
	 * preferences. Each tick measures from it.
	 */
	private long beginTimeMillis;
	/**
	 * Cached lines. Only element 0 is read and written, and initViews makes sure the list holds at
	 * least one element.
	 */
	private List<TimeSheetDetail> detailList;

	/**
	 * Created as a field, so it is bound to the looper of the thread that builds the activity.
	 * Replies and stopwatch ticks posted here run on that thread and can update views.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String errorMessage1;
			switch (msg.what) {
			// Re-applies the visible rows for the time format and turns editing on.
			case 785: {
				showEditLayouts();
				break;
			}
			// Applies a loaded TimeSheetDetail. It copies the codes into the fields, fills each
			// row with code, description and show flag, then sets the clock, overtime,
			// optional-field and attachment state.
			case 837: {
				detailPending = false;
				detail = (TimeSheetDetail) msg.obj;

				projectCode = detail.getProj();
				formattedProject = detail.getFmtproj();
				phaseCode = detail.getPhase();
				wbsCode = detail.getWbs();
				taskCode = detail.getTask();

				photoId = detail.getPhotoid();
				beginTime2 = detail.getBtime();
				endTimeCode = detail.getEtime();
				workTime = detail.getWorktime();
				actualTime = detail.getActualtime();
				photoName = detail.getPhotoname();
				categoryCode = detail.getCategory();
				payCode = detail.getPaycode();

				customCode = detail.getCustom();
				cancelFilter = detail.getDivisioncode();
				departmentCode = detail.getDepartmentcode();
				costCenterCode = detail.getCostcentercode();
				jobCode = detail.getJobcode();
				regionCode = detail.getRegioncode();
				roleCode = detail.getRolecode();
				roleDesc = detail.getRoledesc();

				customDesc = detail.getCustomdesc();

				// The stored date is converted to the display pattern chosen by dateFormat.
				dateText2.setText(AppUtils.formatDateByIndexOrDefault(TimeSheetActivity2.this, detail.getDate(),dateFormat));
				CommonUtils.setTextViewWithTag(customText, detail.getCustom(), detail.getCustomdesc(),customShow);
				CommonUtils.setEditTextWithTag(customEdit, detail.getCustom(), detail.getCustomdesc(), customShow);

				// In contract mode the project and phase rows use different tag values than in
				// normal mode. The WBS row below uses phaseShow in both modes.
				if (contractMode) {
					CommonUtils.setTextViewWithTag(projectText, detail.getProj(),detail.getProjdesc(), contractShow);
					CommonUtils.setTextViewWithTag(phaseText, detail.getPhase(),detail.getPhasedesc(), projectShow);
				} else {
					CommonUtils.setTextViewWithTag(projectText, detail.getProj(),detail.getProjdesc(), projectShow);
					CommonUtils.setTextViewWithTag(phaseText, detail.getPhase(), detail.getPhasedesc(), phaseShow);
				}

				CommonUtils.setTextViewWithTag(wbsText, detail.getWbs(), detail.getWbsdesc(), phaseShow);

				CommonUtils.setTextViewWithTag(taskText, detail.getTask(), detail.getTaskdesc(),taskShow);

				CommonUtils.setTextViewWithTag(categoryText,detail.getCategory(), detail.getCatedesc(), categoryShow);

				CommonUtils.setTextViewWithTag(payCodeDescText, detail.getPaycode(), detail.getPaycodedesc(),payCodeShow);

				CommonUtils.setEditTextWithTag(roleEdit, detail.getRolecode(), detail.getRoledesc(),roleShow);

				CommonUtils.setTextViewWithTag(divisionCodeText, detail.getDivisioncode(), detail.getDivisiondesc(),divisionShow);

				CommonUtils.setTextViewWithTag(regionText, detail.getRegioncode(), detail.getRegiondesc(), regionShow);

				CommonUtils.setTextViewWithTag(departmentCodeText,detail.getDepartmentcode(), detail.getDepartmentdesc(),departmentShow);

				CommonUtils.setTextViewWithTag(costCenterCodeText,detail.getCostcentercode(), detail.getCostcenterdesc(),costCenterShow);

				CommonUtils.setTextViewWithTag(jobCodeText, detail.getJobcode(), detail.getJobdesc(), jobShow);

				// getWorktime must hold a number that Double.parseDouble accepts. The value is
				// formatted to three decimals before it is shown.
				String formatValue = CommonUtils.formatNumber(
						TimeSheetActivity2.this,
						Double.parseDouble(detail.getWorktime()), 3, true);
				// A focused work-time box in an editable state gets the plain editing form from
				// cutNumberString, so the user does not edit formatted text. In every other case
				// the formatted value is shown.
				if ((workTimeEdit.hasFocus() && !clockMode)
						|| (workTimeEdit.hasFocus() && editMode.equals("0"))
						|| (workTimeEdit.hasFocus() && editMode.equals("4"))) {
					workTimeEdit.setText(CommonUtils.cutNumberString(
							TimeSheetActivity2.this, formatValue, true));
				} else {
					workTimeEdit.setText(formatValue);
				}

				notesEdit.setText(detail.getNotes());

				billableCode = detail.getBillablecode();
				// A code outside the three mapped values leaves the previous billable text in
				// place.
				if (billableMode) {
					if (TextUtils.equals("1", billableCode)) {
						billableCodeText.setText(ResourceCache
								.getInstance(TimeSheetActivity2.this)
								.getString2(R.string.EXP_NonBillable));
					} else if (TextUtils.equals("2", billableCode)) {
						billableCodeText.setText(ResourceCache
								.getInstance(TimeSheetActivity2.this)
								.getString2(R.string.EXP_Billable));
					} else if (TextUtils.equals("3", billableCode)) {
						billableCodeText.setText(ResourceCache
								.getInstance(TimeSheetActivity2.this)
								.getString2(R.string.EXP_NoCharge));
					}
				} else {
					if (TextUtils.equals("0", billableCode)) {
						billableCodeText.setText(ResourceCache
								.getInstance(TimeSheetActivity2.this)
								.getString2(R.string.EXP_NonBillable));
					} else if (TextUtils.equals("1", billableCode)) {
						billableCodeText.setText(ResourceCache
								.getInstance(TimeSheetActivity2.this)
								.getString2(R.string.EXP_Billable));
					} else if (TextUtils.equals("3", billableCode)) {
						billableCodeText.setText(ResourceCache
								.getInstance(TimeSheetActivity2.this)
								.getString2(R.string.EXP_NoCharge));
					}
				}


				// An editbillable of "0" always disables the billable row. Otherwise the row is
				// enabled only in edit states "0" and "4" and is left as it was in the others.
				if (TextUtils.equals("0", detail.getEditbillable())) {
					billableCodeText.setEnabled(false);
				} else {
					if (TextUtils.equals("0", editMode)
							|| TextUtils.equals("4", editMode)) {
						billableCodeText.setEnabled(true);
					}
				}

				// The first four characters become "HH:mm"; "08300000", for example, gives
				// "08:30". Both codes need at least four characters.
				beginTime = beginTime2.substring(0, 2) + ":"
						+ beginTime2.substring(2, 4);
				breakDefault = endTimeCode.substring(0, 2) + ":"
						+ endTimeCode.substring(2, 4);

				beginTimeText.setText(beginTime);
				endTimeText.setText(breakDefault);

				// Overtime选项的视图
				overtimeOpt = detail.getOvertimeopt();
				// Second notes field (notes1), shown in extraEdit.
				extraEdit.setText(detail.getNotes1());

				if (TextUtils.equals("1", overtimeOpt)) {
					overtimeSwitch.setBackgroundResource(R.drawable.switchbutton_on);
				} else {
					overtimeSwitch.setBackgroundResource(R.drawable.switchbutton_off);
				}
				// Non-empty codes are shown as "HH:mm:ss" by formatTimeCode; "08300000" gives
				// "08:30:00". The clock branch below may overwrite these texts.
				if (!TextUtils.isEmpty(beginTime2)) {
					startText.setText(formatTimeCode(beginTime2));
					startText.setVisibility(View.VISIBLE);
				}
				if (!TextUtils.isEmpty(endTimeCode)) {
					endText.setText(formatTimeCode(endTimeCode));
					endText.setVisibility(View.VISIBLE);
				}
				// Splits the measured time into the hour, minute and second labels. A value of
				// zero or less leaves the labels unchanged.
				setTimeParts(actualTime);

				swWbs = detail.getSwwbs();

				// swwbs "1" shows the WBS row and any other value hides it. getSwwbs must not
				// return null here.
				if (swWbs.equals("1")) {
					wbsLayout.setVisibility(View.VISIBLE);
				} else {
					wbsLayout.setVisibility(View.GONE);
				}

				// The detail's optional fields replace the current list before the visibility
				// check below reads it.
				optionalFields = detail.getList();

				attachFlag = detail.getPhotopath();
				updateOptionalFieldVisibility();
				photoOrgPath = detail.getPhotoorgpath();

				// mode used for the action bar and attachments; editMode itself stays unchanged
				String mode = editMode;

				// In clock mode the view drops to mode "0" when amountValue is "1", or when
				// clockLockFlag is "1" and photoId is empty. forceEditFlag "1" is checked
				// last, so it wins over both.
				if (clockMode) {
					if (TextUtils.equals("1", amountValue)
							|| (TextUtils.equals("1", clockLockFlag) && TextUtils
							.isEmpty(photoId))) {
						mode = "0";
					}
					if (TextUtils.equals("1", forceEditFlag)) {
						mode = "1";

					}
				} else {
					// Outside clock mode, the pay-code clear icon follows whether a pay code is
					// set, but only in the editable states "0" and "4".
					if (editMode.equals("0") || editMode.equals("4")) {
						if (TextUtils.isEmpty(payCode)) {
							clearPayCodeImage.setVisibility(View.GONE);
						} else {
							clearPayCodeImage.setVisibility(View.VISIBLE);
						}
					}
				}

				// resetActionBar acts only in clock mode with mode "0", where it leaves just the
				// done button.
				resetActionBar(mode);

				attachUtils.setAttachInfoWithType(photoName, attachFlag, mode,clockLockFlag, amountValue);

				// Format "3" shows clock times as full hh:mm:ss rows. A missing clock-in or
				// clock-out becomes "0" and is shown as "0" rather than formatted; a value such as
				// "083000" becomes "08:30:00".
				if (canSubmit) {
					clockId = detail.getClockid() == null ? "" : detail.getClockid();
					clockIn = detail.getClockin() == null ? "0" : detail.getClockin();
					clockOut = detail.getClockout() == null ? "0" : detail.getClockout();

					startText.setText(TextUtils.equals("0", clockIn) ? "0" : clockIn.substring(0, 2) + ":" + clockIn.substring(2, 4) + ":" + clockIn.substring(4, 6));

					endText.setText(TextUtils.equals("0", clockOut) ? "0" : clockOut.substring(0, 2) + ":" + clockOut.substring(2, 4) + ":" + clockOut.substring(4, 6));

					// A pair of "0" values or a pair of "00000000" values means there are no clock
					// times, so the stopwatch row is hidden. Two non-empty values show it with
					// only the suspend icon.
					if (TextUtils.equals("0", clockIn) && TextUtils.equals("0", clockOut) || TextUtils.equals("00000000", clockIn) && TextUtils.equals("00000000", clockOut)) {
						timerLayout.setVisibility(View.GONE);
					} else {
						if (!TextUtils.isEmpty(clockIn) && !TextUtils.isEmpty(clockOut)) {
							timerLayout.setVisibility(View.VISIBLE);
							startIcon.setVisibility(View.GONE);
							stopIcon.setVisibility(View.GONE);
							suspendIcon.setVisibility(View.VISIBLE);
						} else {
							timerLayout.setVisibility(View.GONE);
						}
					}

					// For format "3", both the begin/end row and the work-time row are shown
					// regardless of workTimeShow.
					timeRowLayout.setVisibility(View.VISIBLE);
					workTimeLayout.setVisibility(View.VISIBLE);
				} else {
					// Other formats show a one-line "HH:mm ~ HH:mm" summary; "0830" and "1730"
					// give "08:30 ~ 17:30". Missing values default to "0000", and an empty clock
					// id hides the summary.
					clockId = detail.getClockid() == null ? "" : detail.getClockid();
					clockIn = detail.getClockin() == null ? "0000": detail.getClockin();
					clockOut = detail.getClockout() == null ? "0000" : detail.getClockout();
					if (TextUtils.isEmpty(clockId)) {
						clockLayout.setVisibility(View.GONE);
					} else {
						clockLayout.setVisibility(View.VISIBLE);
						clockText.setText(clockIn.substring(0, 2) + ":"
								+ clockIn.substring(2, 4) + " ~ "
								+ clockOut.substring(0, 2) + ":"
								+ clockOut.substring(2, 4));
					}
				}

				// The detail's overtime type replaces the preference value and decides whether the
				// overtime row shows.
				overtimeType = detail.getOvertimetype();
				if (TextUtils.equals("1", overtimeType)) {
					overtimeLayout.setVisibility(View.VISIBLE);
				} else {
					overtimeLayout.setVisibility(View.GONE);
				}
				break;
			}
			// Stopwatch tick. With type "0" the first argument is ignored, and the current time is
			// measured against beginTimeMillis.
			case 840: {
				updateDuration(0L, beginTimeMillis, "0");
				break;
			}
			// Server failure: the description is shown, and the reqid from the reply is kept so
			// later requests refer to it.
			case 805: {
				FailureMsgBean bean = (FailureMsgBean) msg.obj;
				errorMessage1 = bean.getDesc();
				CommonUtil.getInstance().showMessageDialog(TimeSheetActivity2.this,
						R.string.error, errorMessage1, R.string.ok, null, false);
				reqId = bean.getReqid();
				break;
			}
			case 802: {
				// The line is saved; the next approver is still to be chosen.
				clearLineCache();
				// Only the first approver entry supplies reqid and photoid, but the whole list
				// goes to SelectApproverActivity. The choice comes back under request 1907 and is
				// submitted. An empty list does nothing more.
				List<ApproverInfo> resultHash = (List<ApproverInfo>) msg.obj;
				if (resultHash.size() > 0) {
					reqId = resultHash.get(0).getReqid();
					photoId = resultHash.get(0).getPhotoid();
					Intent intent0 = new Intent(TimeSheetActivity2.this,
							SelectApproverActivity.class);
					Bundle bundle0 = new Bundle();
					bundle0.putParcelableArrayList("data",
							(ArrayList<? extends Parcelable>) resultHash);
					intent0.putExtras(bundle0);
					startActivityForResult(intent0,
							1907);
				}
				break;
			}
			// Approval needs a next approver. The memo dialog is closed and the chooser opens with
			// NNUM 1; the choice returns under 1911 and is approved with the memo kept in
			// leftDefault.
			case 1896: {
				dismissDocDescDialog();
				List<ApproverInfo> result = (List<ApproverInfo>) msg.obj;
				Intent intentSelectApprover = new Intent(TimeSheetActivity2.this , SelectApproverActivity.class);
				Bundle bundle2 = new Bundle();
				bundle2.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) result);
				intentSelectApprover.putExtras(bundle2);
				intentSelectApprover.putExtra("NNUM", 1);
				startActivityForResult(intentSelectApprover,
						1911);
				break;
			}
			default: {
				FailureMsgBean bean;

				switch (msg.what) {
				case 777: {
					// The reqid is taken from reqId, so listeners refresh the document named by
					// the last failure or approver response.
					sendLocalBroadcast("cal_update_datas", 0, null);
					// Broadcast order: the calendar refresh first, then document info and the
					// document list with the reqid, then the activity closes.
					Bundle args = new Bundle();
					args.putString("reqid", reqId);
					sendLocalBroadcast("update_tsDocInfoActivity", 0, args);
					sendLocalBroadcast("docList_update_datas_refresh", 0, args);
					finish();
					break;
				}
				// Save or delete reply: document info, the document list and the calendar are told
				// to refresh before the activity closes.
				case 807: {
					String type = (String) msg.obj;
					// The delete reply comes here too; only a saved line drops the caches.
					if (savePosted) {
						clearLineCache();
					}
					sendLocalBroadcast("addNew_record_updata_docInfo", 0, null);
					sendLocalBroadcast("docList_update_datas_refresh", 0, null);
					sendLocalBroadcast("cal_update_datas", 0, null);
					finish();
					break;
				}
				// Broadcasts the delete action and closes.
				case 803: {
					sendLocalBroadcast("TIMESHHET_DELETE", 0, null);
					finish();
					break;
				}
				// A list of selectable dates for the date wheel. showPicker converts each entry to
				// the display format first.
				case 848: {
					List items2 = (List) msg.obj;
					showPicker(items2);
					break;
				}
				// Both codes notify the approval screen through the same local action and then
				// close this one.
				case 1891:
				case 1894: {
					Intent intent = new Intent();
					intent.setAction("approve_timesheet_timestprojActivity");
					LocalBroadcastManager.getInstance(TimeSheetActivity2.this).sendBroadcast(intent);
					finish();
					break;
				}
				// Failure while loading default phase, WBS and task values; only a dialog is
				// shown.
				case 4865: {
					bean = (FailureMsgBean) msg.obj;
					CommonUtil.getInstance().showMessageDialog(TimeSheetActivity2.this,
							R.string.error, bean.getDesc(), R.string.ok, null, false);
					break;
				}
				// Default phase, WBS and task values. Only the first result is used, and
				// pickerTarget decides how many levels it overwrites: from phase down (0), from
				// WBS down (1), or only the task (2). A null result changes nothing.
				case 4866: {
					Object modelResult = msg.obj;
					if (modelResult != null) {
						List<Phase_Wbs_TaskValue_Model> resultModelList = (List<Phase_Wbs_TaskValue_Model>) modelResult;
						Log.i("tag","Phase_Wbs_TaskValue_Model=="+resultModelList.toString());
						Phase_Wbs_TaskValue_Model model = resultModelList.get(0);
						if (pickerTarget == 0) {
							phaseCode = model.getPhase();
							wbsCode = model.getWbs();
							taskCode = model.getTask();

							payCode = model.getPaycode();

							customCode = model.getCustom();
							customDesc = model.getCustomdesc();

							if (contractMode) {
								CommonUtils.setTextViewWithTag(phaseText, phaseCode, model.getPhasedesc(), projectShow);
							} else {
								CommonUtils.setTextViewWithTag(phaseText, phaseCode, model.getPhasedesc(), phaseShow);
							}

							CommonUtils.setTextViewWithTag(wbsText, wbsCode, model.getWbsdesc(), phaseShow);

							CommonUtils.setTextViewWithTag(taskText, taskCode, model.getTaskdesc(), taskShow);
							CommonUtils.setTextViewWithTag(payCodeDescText, model.getPaycode(), model.getPaycodedesc(), payCodeShow);
							CommonUtils.setTextViewWithTag(customText, model.getCustom(), model.getCustomdesc(), customShow);
							CommonUtils.setEditTextWithTag(customEdit, model.getCustom(), model.getCustomdesc(), customShow);

							// swwbs "1" shows the WBS row. "0" makes the phase double as WBS and
							// hides the row. Any other value leaves both as they were.
							if ("1".equals(model.getSwwbs())) {
								wbsLayout.setVisibility(View.VISIBLE);
							} else if ("0".equals(model.getSwwbs())) {
								wbsCode = phaseCode;
								wbsLayout.setVisibility(View.GONE);
							}

							// A non-empty pay code shows its clear icon; an empty one does not
							// hide an icon already shown.
							if (!TextUtils.isEmpty(payCode)) {
								clearPayCodeImage.setVisibility(View.VISIBLE);
							}
						} else if (pickerTarget == 1) {
							wbsCode = model.getWbs();
							taskCode = model.getTask();
							CommonUtils.setTextViewWithTag(wbsText, wbsCode, model.getWbsdesc(), phaseShow);
							CommonUtils.setTextViewWithTag(taskText, taskCode, model.getTaskdesc(), taskShow);

							if ("1".equals(model.getSwwbs())) {
								wbsLayout.setVisibility(View.VISIBLE);
							} else if ("0".equals(model.getSwwbs())) {
								wbsCode = phaseCode;
								wbsLayout.setVisibility(View.GONE);
							}

						} else if (pickerTarget == 2) {
							taskCode = model.getTask();
							CommonUtils.setTextViewWithTag(taskText, taskCode, model.getTaskdesc(), taskShow);
						}
						// An empty category in the result keeps the current category.
						if (!TextUtils.isEmpty(model.getCategory())) {
							categoryCode = model.getCategory();
							CommonUtils.setTextViewWithTag(categoryText, categoryCode, model.getCatedesc(), categoryShow);
						}

						// Same code-to-label mapping as the detail reply, this time taken from the
						// default-value result.
						billableCode = model.getBillablecode();
						if (billableMode) {
							if (TextUtils.equals("1", billableCode)) {
								billableCodeText.setText(ResourceCache.getInstance(TimeSheetActivity2.this).getString2(R.string.EXP_NonBillable));
							} else if (TextUtils.equals("2", billableCode)) {
								billableCodeText.setText(ResourceCache.getInstance(TimeSheetActivity2.this).getString2(R.string.EXP_Billable));
							} else if (TextUtils.equals("3", billableCode)) {
								billableCodeText.setText(ResourceCache.getInstance(TimeSheetActivity2.this).getString2(R.string.EXP_NoCharge));
							}
						} else {
							if (TextUtils.equals("0", billableCode)) {
								billableCodeText.setText(ResourceCache.getInstance(TimeSheetActivity2.this).getString2(R.string.EXP_NonBillable));
							} else if (TextUtils.equals("1", billableCode)) {
								billableCodeText.setText(ResourceCache.getInstance(TimeSheetActivity2.this).getString2(R.string.EXP_Billable));
							} else if (TextUtils.equals("3", billableCode)) {
								billableCodeText.setText(ResourceCache.getInstance(TimeSheetActivity2.this).getString2(R.string.EXP_NoCharge));
							}
						}

						if (TextUtils.equals(model.getEditbillable(), "0")) {
							billableCodeText.setEnabled(false);
						} else {
							if (TextUtils.equals("0", editMode)
									|| TextUtils.equals("4", editMode)) {
								billableCodeText.setEnabled(true);
							}
						}

						// The picks are written into the first cached detail and saved only when
						// canSubmit holds and either allowEdit2 is true or codeTimeStatus is "0".
						// detailList must already hold an entry.
						if ((canSubmit && allowEdit2)|| (canSubmit&& TextUtils.equals("0", codeTimeStatus))) {
							detailList.get(0).setPhase(phaseCode);
							detailList.get(0).setPhasedesc(phaseText.getText().toString());
							detailList.get(0).setWbs(wbsCode);
							detailList.get(0).setWbsdesc(wbsText.getText().toString());
							detailList.get(0).setTask(taskCode);
							detailList.get(0).setTaskdesc(taskText.getText().toString());
							detailList.get(0).setSwwbs(model.getSwwbs());
							detailList.get(0).setPaycode(payCode);
							detailList.get(0).setPaycodedesc(payCodeDescText.getText().toString());
							detailList.get(0).setCustom(customCode);
							detailList.get(0).setCustomdesc(customDesc);
							detailList.get(0).setCatedesc(categoryText.getText().toString());
							detailList.get(0).setCategory(categoryCode);
							PermissionUtils.saveList(TimeSheetActivity2.this, (ArrayList<TimeSheetDetail>) detailList, CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
						}

					}
					break;
				}
				default:
					break;
				}
				break;
			}
			}

			// Lets the base Handler run after the switch.
			super.handleMessage(msg);
		}
	};

    /**
     * Passed to OptionalFieldView when fields are bound. refreshLayouts sets it true only for edit
     * states "0" and "4" outside clock mode, and refreshOptionalFields always sets it true.
     */
    protected boolean editable;

    protected OptionalFieldView optionalFieldView;
    private String TAG = "TimeSheetActivity2";
    protected String billableAllowed;
    /**
     * Hour and minute last picked in the time dialog. onClick seeds them from the current code
     * before opening the dialog.
     */
    int selectedHour;
    int selectedMinute;


    /**
     * Which time the picker edits: 1 for begin, 2 for end.
     */
    private int pageNumber = 1;
    protected String payCodeShow,taskAllowed;
    protected String optionalShow;
    protected String categoryAllowed, projectAllowed;
    protected String docId, requestId, docEmp;

    /**
     * Expanded state of the related-items group, toggled by its header in onClick.
     */
    protected boolean isFirstLoad = true;

    /**
     * Lunch break as a four-digit HHmm prefix, from the time preferences for formats "2" and "3"
     * or from loadClockInfo. When both ends are set, timeSetListener subtracts the overlap from
     * the worked hours.
     */
    private String beginLunch;
    private String endLunch;

    protected LinearLayout optLayout;
    /**
     * Set true by the save button before the parameters are built; the post goes out only while it
     * is still true.
     */
    protected boolean isReadOnly = true;

    /**
     * Set to 3 or 4 by refreshLayouts and refreshOptionalFields.
     */
    protected int maxItems = 3;
    private String optionalFieldFlag = "";
    /**
     * The save post is skipped while this is false.
     */
    protected boolean isEnabled = true;

    protected String dayKey = "";
    /**
     * checkFlag ("pmflag"), employeeType ("emptype") and contentKeyValue ("useproj") come from the
     * global preferences and decide which project rows are shown and required.
     */
    private String checkFlag;
    private String employeeType;
    /**
     * Read from modeldata "isAdded". A "1" keeps the stopwatch row hidden and stops initViews from
     * resuming a run.
     */
    private String addedFlag;
    protected String paymentCode;
    /**
     * Path of the clock information request sent by loadClockInfo.
     */
    private String clockInfoPath = "/app/ts/findclockinfo";
    private String contentKeyValue;
    /**
     * Copy of the optional fields kept in the tsOpfCatcheNameKey cache. refreshOptionalFields
     * fills it while the stopwatch has not begun and shows it in the later states.
     */
    private List<OptionalfieldsModel> cachedOptionalFields;
    /**
     * Custom numeric keyboard controller. initKeyboard creates it, and optionalFieldView receives
     * it so its boxes share the same keyboard.
     */
    private CustomKeyboardManager keyboardController;



    /**
     * "1" means the customer is picked from a list, with customText shown and customEdit hidden.
     * Any other value lets the user type the customer into customEdit.
     */
    private String arRelated;
    // 显示项目合同 ，阶段，任务类型
    protected LinearLayout projectLayout, phaseLayout,  roleLayout, taskLayout;
    protected LinearLayout detailLayout;
    long timeMillis;


    /**
     * Files sent with the save request. buildSubmitParams puts the attachment photo at index 1
     * under the name "photo".
     */
    Pair<String, File>[] attachments = new Pair[2];
    /**
     * Object attached to each stopwatch tick message.
     */
    String clockPayload = "00000000";


    /**
     * Handles the time dialog. It stores the picked time as display text and as an eight-digit
     * code, recomputes worked hours less any lunch overlap, shows them, and in format "3" mirrors
     * them into the cache.
     */
    private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            selectedHour = hourOfDay;
            selectedMinute = minute;

            long startTimeSeconds;
            long endTimeSeconds;
            if (pageNumber == 1) {
                // Hours and minutes are zero-padded, so 9:05 becomes "09:05" and the code
                // "09050000".
                beginTime =  (hourOfDay < 10 ? "0" + hourOfDay : hourOfDay) + ":"
                        + (minute < 10 ? "0" + minute : minute);
                beginTime2 =  ("" + (hourOfDay < 10 ? "0" + hourOfDay : hourOfDay)
                        + (minute < 10 ? "0" + minute : minute) + "0000");
                beginTimeText.setText(beginTime);
            } else if (pageNumber == 2) {
                breakDefault =  (hourOfDay < 10 ? "0" + hourOfDay : hourOfDay) + ":"
                        + (minute < 10 ? "0" + minute : minute);
                endTimeCode = ("" + (hourOfDay < 10 ? "0" + hourOfDay : hourOfDay)
                        + (minute < 10 ? "0" + minute : minute) + "0000");
                endTimeText.setText(breakDefault);
            }
            // Both codes are turned into seconds since midnight; "09050000" gives 9*3600 + 5*60 =
            // 32700.
            startTimeSeconds = Integer.parseInt(beginTime2.substring(0, 2)) * 60 * 60
                    + Integer.parseInt(beginTime2.substring(2, 4)) * 60;
            endTimeSeconds = Integer.parseInt(endTimeCode.substring(0, 2)) * 60 * 60
                    + Integer.parseInt(endTimeCode.substring(2, 4)) * 60;

            if (TextUtils.isEmpty(beginLunch) || TextUtils.isEmpty(endLunch)) {
                workTime =  formatWorkTime(startTimeSeconds, endTimeSeconds);
            } else {
                // 如果有休息时间段，则将总时间除去中间休息时间。
                long beginLunchlong, endLunchLong;
                // The lunch bounds are converted to seconds the same way, so both strings need at
                // least four digits.
                beginLunchlong = Integer.parseInt(beginLunch.substring(0, 2)) * 60 * 60
                        + Integer.parseInt(beginLunch.substring(2, 4)) * 60;
                endLunchLong = Integer.parseInt(endLunch.substring(0, 2)) * 60 * 60
                        + Integer.parseInt(endLunch.substring(2, 4)) * 60;
                if (endTimeSeconds <= beginLunchlong || endLunchLong <= startTimeSeconds) {
                    //开始时间，结束时间，都在小中午的外部
                    workTime =  formatWorkTime(startTimeSeconds, endTimeSeconds);
                } else if (startTimeSeconds <= beginLunchlong && endTimeSeconds > beginLunchlong
                        && endTimeSeconds <= endLunchLong) {
                    //开始时间在中午时间的外部，结束时间在中午时间的内部
                    workTime =  formatWorkTime(startTimeSeconds, beginLunchlong);
                } else if (startTimeSeconds >= beginLunchlong && endTimeSeconds <= endLunchLong) {
                    // Start and end both fall within lunch, so formatWorkTime(0, 0) yields
                    // "0.000".
                    workTime =  formatWorkTime(0, 0);
                } else if (startTimeSeconds >= beginLunchlong && startTimeSeconds < endLunchLong
                        && endTimeSeconds > endLunchLong) {
                    // Start inside lunch and end after it: only the part after lunch counts. 12:30
                    // to 15:00 with lunch 12:00 to 13:00 gives 2 hours, "2.000".
                    workTime = formatWorkTime(endLunchLong, endTimeSeconds);
                } else if (startTimeSeconds < beginLunchlong && endTimeSeconds > endLunchLong) {
                    // Lunch lies wholly inside the span, so its length is cut from the end. 08:00
                    // to 17:00 with lunch 12:00 to 13:00 gives formatWorkTime(28800, 61200 - 46800
                    // + 43200 = 57600), which is 8 hours, "8.000".
                    workTime = formatWorkTime(startTimeSeconds, endTimeSeconds - endLunchLong + beginLunchlong);
                }
            }
            // workTime is "" here when the end time precedes the start time.
            workTimeEdit.setText(CommonUtil.getInstance().formatDecimal(workTime));
            // In format "3" the times and the hours also go into the cached working copy.
            if (canSubmit) {
                detailList.get(0).setWorktime(workTime);
                detailList.get(0).setBtime(beginTime2);
                detailList.get(0).setEtime(endTimeCode);
                PermissionUtils.saveList(TimeSheetActivity2.this, (ArrayList) detailList, CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
            }
        }
    };

    /**
     * Bottom bar handler. The mark id on the button tag matches the ids that setEditMode and
     * configureActionBar add: 23 saves and 2 deletes.
     */
    public ButtonBar.OnButtonClickListener nextCallback = new ButtonBar.OnButtonClickListener() {
        @Override
        public void onButtonClick(View v) {
            int markid = ((SpinnerPopType) v.getTag()).getMarkId();
            switch (markid) {
                case 23:
                    isReadOnly = true;
                    // With no date chosen, the save button first asks the server for selectable
                    // dates instead of saving.
                    if (TextUtils.isEmpty(dateText2.getText().toString())) {
                        loadDates();
                        return;
                    } else {
                        // 必填的项目、阶段、任务为空时先提示选择
                        if ((contentKeyValue.equals("1") && checkFlag.equals("0"))
                                || (contentKeyValue.equals("1") && checkFlag.equals("1") && employeeType.equals("1"))) {
                            if (projectLayout.getVisibility() == View.VISIBLE) {
                                if (TextUtils.isEmpty(projectText.getText().toString())) {
                                    openProjectSearch();
                                    return;
                                }
                            }
                            if (phaseLayout.getVisibility() == View.VISIBLE) {
                                if (TextUtils.isEmpty(phaseText.getText().toString())) {
                                    openPhaseSearch();
                                    return;
                                }
                            }
                            if (taskLayout.getVisibility() == View.VISIBLE) {
                                if (TextUtils.isEmpty(taskText.getText().toString())) {
                                    openTaskSearch();
                                    return;
                                }
                            }
                        } else if (contentKeyValue.equals("0") && checkFlag.equals("1") && employeeType.equals("1")) {
                            if (projectLayout.getVisibility() == View.VISIBLE) {
                                if (TextUtils.isEmpty(projectText.getText().toString())) {
                                    openProjectSearch();
                                    return;
                                }
                            }
                            if (phaseLayout.getVisibility() == View.VISIBLE) {
                                if (TextUtils.isEmpty(phaseText.getText().toString())) {
                                    openPhaseSearch();
                                    return;
                                }
                            }

                        }
                        // Category is required only when pmflag and emptype are both "1" and its
                        // row is visible.
                        if ("1".equals(checkFlag) && "1".equals(employeeType) && categoryLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(categoryText.getText().toString())) {
                            openCategorySearch();
                            return;
                        }
                        // A running stopwatch is stopped first, so the parameters carry the final
                        // begin, end and hours.
                        recordClockEnd();
                        LinkedHashMap map = buildSubmitParams();
                        String detail = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(false, TimeSheetActivity2.this, "/app/ts/detailsave");

                        // These checks come after the parameters are built, so a stopped post
                        // still ran buildSubmitParams and its field updates.
                        if (!isReadOnly) return;

                        if (!isEnabled) return;

                        // Tells reply 807 that a save was posted, so it clears the caches.
                        savePosted = true;
                        requestSender.postWithFiles(TimeSheetActivity2.this, detail, map, messageHandler, attachments);
                        break;
                    }
                case 2:
                    // Delete posts only docemp, docid and the single reqid; the reply goes to
                    // messageHandler.
                    String detail = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(false, TimeSheetActivity2.this, "/app/ts/delete");
                    LinkedHashMap map = buildDetailParams();
                    requestSender.postWithFiles(TimeSheetActivity2.this, detail, map, messageHandler);
                    break;

            }
        }
    };


    /**
     * Attached to customEdit. It clears project, phase, WBS and task when the typed customer text
     * no longer matches the chosen customer.
     */
    public TextWatcher nameTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // This reacts only when arRelated is not "1" and a selection is pending. Text that still
        // equals customCode or the original customDesc keeps the selection.
        @Override
        public void afterTextChanged(Editable s) {
            if (!"1".equals(arRelated)) {
                if (detailPending) {
                    String m = s.toString();
                    if (TextUtils.equals(customCode, customEdit.getText().toString()) || m.equals(customDesc)) {

                    } else {
                        // The typed text no longer names the chosen customer, so everything picked
                        // under that customer is cleared. detailPending is reset, so this runs
                        // once per focus session.
                        detailPending = false;
                        projectCode = "";
                        formattedProject = "";
                        phaseCode = "";
                        wbsCode = "";
                        taskCode = "";
                        phaseText.setText("");
                        wbsText.setText("");
                        taskText.setText("");
                        projectText.setText("");
                        if (canSubmit) {
                            detailList.get(0).setProjdesc("");
                            detailList.get(0).setProj(projectCode);
                            detailList.get(0).setFmtproj(formattedProject);
                            detailList.get(0).setPhasedesc("");
                            detailList.get(0).setPhase("");
                            detailList.get(0).setWbs("");
                            detailList.get(0).setWbsdesc("");
                            // taskText was cleared just above, so the cached task description
                            // becomes "".
                            detailList.get(0).setTaskdesc(taskText.getText().toString());
                            detailList.get(0).setTask(taskCode);
                            PermissionUtils.saveList(TimeSheetActivity2.this, (ArrayList) detailList, CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
                        }
                    }
                }
            }
        }
    };

    protected TextView dateText;
    protected TextView projectResText;
    protected TextView payCodeDescResText;
    protected TextView timeResText;
    protected ImageView roleIcon;
    protected TextView regionCodeResText;
    protected TextView departmentText;
    protected TextView customResText;
    protected TextView divisionCodeResText;
    protected TextView roleResText;
    protected LinearLayout customLayout;
    protected LinearLayout payCodeDescLayout;
    protected LinearLayout bottomButtonLayout;

    /** 底部按钮栏 */
    protected ButtonBar buttonBar;

    /**
     * Selected date as converted by AppUtils.formatDateByIndex; showPicker uses it to preselect
     * the wheel.
     */
    protected String dateDisplayValue = null;
    protected String costCenterAllowed;
    /**
     * Time format from modeldata "tmformat". "1" shows only the hours row, "2" also shows the
     * begin/end row, and "3" uses the stopwatch. The layout methods change no rows for other
     * values.
     */
    private String formType = "";
    protected String customAllowed;

    protected String departmentAllowed;
    protected String notesAllowed;
    protected String workTimeAllowed;
    protected String startTimeAllowed;
    protected String endTimeAllowed;

    protected String phaseAllowed;
    protected String noteValue;
    protected String regionAllowed;
    protected String divisionAllowed;
    protected String workTimeShow;
    protected String dateAllowed;
    protected String roleAllowed;

    /**
     * Line date converted from dateStr. It is compared with todayDate to decide whether format "3"
     * shows the stopwatch.
     */
    private String dateStrFormatted;
    private BaseCustomKeyboard keyboardHelper;
    protected String clockStartShow;
    /**
     * timesheet总时间
     */
    private String workTimeValue = "";
    protected String contractAllowed;
    /**
     * First cached detail, used to refill the form once the stopwatch has begun.
     */
    private TimeSheetDetail selectedDetail = null;
    /**
     * Set by the save button and read by reply 807.
     */
    private boolean savePosted;
    private String todayDate;
    /**
     * From modeldata "docbdate" and "requestDate". loadDates sends the first non-empty one as its
     * date filter.
     */
    private String dateFilter;
    private String requestDate = null;
    /**
     * Keyboard choice flag, read from preferences in initData and used by initKeyboard.
     */
    private String swNegative;

	/**
	 * Chooses the approval-side or the office-side permission lists in applyFieldPermissions.
	 */
	private boolean approveMode = false;

    /**
     * 權限
     */
    protected ArrayList<FieldPermission> readPermissions = new ArrayList<>();
    /**
     * Save-side permissions; only ids 20601 and 20602 are read from this list.
     */
    protected ArrayList<FieldPermission> saveFilter = new ArrayList<>();
    protected LinearLayout dateLayout;
    protected LinearLayout notesLayout;
    protected LinearLayout endLayout;
    protected LinearLayout divisionCodeLayout;
    protected LinearLayout regionCodeLayout;
    protected LinearLayout departmentCodeLayout;
    protected LinearLayout costCenterCodeLayout;
    protected LinearLayout jobCodeLayout;
    protected LinearLayout dateContainer;
    protected LinearLayout mainLayout;
    protected LinearLayout billableCodeLayout;
    protected TextView hourText;
    protected TextView minuteText;
    protected TextView secondText;
    protected TextView approverLabel;
    protected TextView wbsLabel;
    protected TextView categoryResText;
    protected TextView departmentCodeResText;
    protected TextView costCenterCodeResText;
    protected TextView jobCodeResText;
    protected TextView billableCodeResText;
    protected TextView dateResText;
    protected TextView workTimeResText;
    protected TextView bottomText;
    protected TextView clockResText;
    protected ImageView resetIcon;
    protected String notes1Allowed;
    protected String clockStopAllowed;
    protected String optionalAllowed;
    protected String notes1Show;
    protected String dateShow;
    protected String startTimeShow;
    protected String endTimeShow;
    protected String notesShow;
    protected String clockStopShow;
    protected String billableShow;
    private String savedText;
    private Timer timer;
    private TimerTask timerTask;
    long timestamp;
    private boolean showSaveButton = true;
    private String approverName = "";
    private String bottomDefault = "";
    private boolean useClockInput = true;
    protected LinearLayout contractLayout;
    protected LinearLayout divisionLayout;
    protected TextView minutesText;
    protected ImageView clockBothImage;
    protected TextView startResText;
    protected TextView phaseLabel;
    private Button saveButton;
    protected TextView wbsResText;
    private Button cancelButton;
    protected String jobCodeHint;
    private EditText docDescEdit;
    protected String divisionHint;
    protected String noteHint;
    protected EditText commentEdit;
    protected String costVisibleFlag;
    private String taskFlag;
    private String dayType;
    long durationMillis;//用于计算时间累计时候时间的差值
    protected LinearLayout clockBothLayout;
    protected String contractHint;
    protected String phaseAuth;
    protected String taskAuth;
    /**
     * Server address, cached on first use by fetchTimesheetDetail.
     */
    private String serverUrlValue = null;
    /**
     * Begin, end and measured-time codes computed when the stopwatch stops.
     */
    private String beginTimeValue = "00000000";
    private String endTimeValue = "00000000";
    private String actualTimeValue = "";
    /**
     * Memo dialog for approve or reject. showDocDescDialog shows it; it closes on cancel or when
     * an approver list arrives.
     */
    private LoadingDialog docDescDialog = null;
    /**
     * false for approve and true for reject, starting true. onClick sets it after showing the
     * dialog, and the dialog's OK button reads it when pressed.
     */
    private boolean hasChanges = true;
    /**
     * Memo typed for approval. It is kept so the 1911 approver reply can approve with the same
     * text.
     */
    private String leftDefault = "";
    /**
     * Approver group chosen under 1911, sent as appgroupcode.
     */
    private String approverGroup = "";
    /**
     * True in contract mode; the project and phase searches receive it as isContract.
     */
    private boolean contractSelected = false;
    protected int categoryRequestCode = 100;
    /**
     * Running time as "hhmmss" from updateDuration, for example "013005". recordClockEnd appends
     * "00" to form actualtime.
     */
    String clockPayloadValue = "00000000";
    protected String descValue;
    private String tsupdatetime, swUseAm1;
    protected String projectFlag;
    protected String payCodeHint;
    protected String jobHint;
    protected String billableRoleHint;
    protected String contractFlag;
    protected String divisionCode;
    protected String swWbsFlag = "";
    private String containFlag = "0";
    protected TextView projectLabelView;
    protected TextView regionCodeText;
    protected TextView roleView;
    protected TextView payCodeText;
    protected LinearLayout projectSection;
    protected LinearLayout extraLayout;
    /**
     * True when the project rows apply to this user; ExpFinderActivity receives it as isPjc.
     */
    protected boolean isPjc;
    /**
     * True when modeldata formToDoList is not "0". In that case emptype comes from modeldata
     * instead of the global preference.
     */
    private boolean fromToDoList = false;
    /**
     * A status of "3" makes project, phase and WBS picks call checkBillable instead of loading
     * default values.
     */
    protected String sheetStatus = "";
    protected String defPhaseWbsTask = "";
    protected int categoryRequest = 100;
    private String payCode = "";
    /**
     * The pay code and customer finders are opened with cameraRequestCode (101) and
     * galleryRequestCode (102). Those values equal these two codes, so the results land in the pay
     * code and customer branches of onActivityResult.
     */
    private int payCodeRequest = 101;
    private int customerRequest = 102;
    /**
     * Gates the cache writes in onActivityResult; it starts true.
     */
    private boolean syncDetail = true;
    private boolean needRefresh = true;

    /**
     * Request codes for the finder screens. billableRoleRequest shares 2082 with billableRequest,
     * so the billable finder's result is read as a RoleModel.
     */
    public int divisionRequest = 2041, regionRequest = 2051, departmentRequest = 2061,
            costCenterRequest = 2071, jobRequest = 2081, billableRoleRequest = 2082, roleRequest = 2083;

    private TimerTask m_Task;

	protected LinearLayout paycodeLayout;

	protected LinearLayout mainGroupLayout;
	protected LinearLayout relatedGroupLayout;

	protected ImageView mainImage;
	protected ImageView relatedImage;
	protected ImageView optImage;
	/**
	 * Expanded state of the main group (isEditable) and of the optional-field block (isValid),
	 * toggled by their headers.
	 */
	protected boolean isEditable = true;
	protected boolean isValid = true;
	protected String approvalFlag = "";

	/**
	 * From modeldata "isCreateNew". "0" means an existing line is loaded; anything else starts a
	 * new one.
	 */
	private boolean isCreateNew = true;
	private Dialog pickerDialog;
	protected String billableCodeStatus;
	private int cameraRequestCode = 101;
	private int galleryRequestCode = 102;
	/**
	 * Same value as billableRoleRequest.
	 */
	public int billableRequest = 2082;
	protected String jobFlags;
	protected TextView endResText;
	protected TextView phaseResText;
	protected TextView relatedResText;
	protected TextView mainResText;
	protected TextView optResText;
	protected TextView taskResText;
	protected LinearLayout relatedLayout;
	protected TextView overtimeResText;
	protected View dividerView;
	/**
	 * A value of "0" for this preference limits notes to 255 characters.
	 */
	protected String maxNotesLength = "";

    protected String centerHint;

    protected String centerType;

    private String endTime;

    private SharedPreferences preferences;

    private TimerTask refreshTask;

    protected String decimalPlaces;

    private String dateStr;

    /** Whether the time may be selected. */
    protected boolean canSelectTime;

    protected LinearLayout timeLayout;

    /**
     * Work-time unit preference: "0" labels the box in hours and "1" in days.
     */
    protected String timeUom = "";



    /**
     * Drops the stored time settings and both detail caches, once the server has saved the line.
     */
    private void clearLineCache() {
        // The first key holds the docemp written by initViews. The next three hold the stopwatch
        // state and its start and end milliseconds.
        CookieUtil.clearPreferences(TimeSheetActivity2.this, CookieUtil.TimesheetTimeKeys.tsTmFormatNameKey);
        CookieUtil.clearPreferences(TimeSheetActivity2.this, CookieUtil.TimesheetTimeKeys.codeTimeStatusNameKey);
        CookieUtil.clearPreferences(TimeSheetActivity2.this, CookieUtil.TimesheetTimeKeys.tsStartTimeKey);
        CookieUtil.clearPreferences(TimeSheetActivity2.this, CookieUtil.TimesheetTimeKeys.tsEndTimeKey);
        // Then the cached detail copy and the cached optional fields are removed.
        PermissionUtils.deleteCache(TimeSheetActivity2.this, CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
        PermissionUtils.deleteCache(TimeSheetActivity2.this, CookieUtil.TimesheetTimeKeys.tsOpfCatcheNameKey);
    }

    /**
     * Only a reply whose methodName is "2" is applied, and only its first "datas" entry. optString
     * yields "" for a missing key, so a btime or etime shorter than four characters throws at the
     * substring calls. The exception is shown to the user; the fields already assigned stay
     * changed while the labels and cache are left as they were.
     */
    private void loadClockInfo(String dateParam) {
        // The caller passes the date already in server form, and buildUrlForDocemp adds it as the
        // date parameter.
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(this, clockInfoPath, "date", dateParam);
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(this), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String requestCode, String methodName, JSONObject result) {
                try {
                    if (TextUtils.equals("2", methodName)) {
                        JSONArray jsonArray = result.getJSONArray("datas");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            JSONObject clockInfo = jsonArray.getJSONObject(0);
                            clockId = clockInfo.optString("clockid");
                            clockIn = clockInfo.optString("clockin");
                            clockOut = clockInfo.optString("clockout");
                            beginTime2 = clockInfo.optString("btime");
                            endTimeCode = clockInfo.optString("etime");
                            workTime = clockInfo.optString("worktime");
                            beginLunch = clockInfo.optString("blunch");
                            endLunch = clockInfo.optString("elunch");

                            // showClockTimes runs before the begin and end labels are set, so its
                            // rows or range summary reflect the values just read.
                            showClockTimes();
                            beginTimeText.setText(beginTime2.substring(0, 2) + ":" + beginTime2.substring(2, 4));
                            endTimeText.setText(endTimeCode.substring(0, 2) + ":" + endTimeCode.substring(2, 4));
                            // In format "3" the values just read also go into the cached working
                            // copy.
                            if (canSubmit) {
                                detailList.get(0).setWorktime(workTime);
                                detailList.get(0).setBtime(beginTime2);
                                detailList.get(0).setEtime(endTimeCode);
                                detailList.get(0).setClockid(clockId);
                                detailList.get(0).setClockin(clockIn);
                                detailList.get(0).setClockout(clockOut);
                                PermissionUtils.saveList(TimeSheetActivity2.this, (ArrayList) detailList, CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
                            }
                        }
                    }
                } catch (Exception e) {
                    TaggedLogger.getInstance(TAG).error(e.toString());
                    CommonUtil.getInstance().showMessageDialog(TimeSheetActivity2.this, R.string.error, e.toString(), R.string.ok, null, false);
                }
            }

            // Transport errors are ignored, so the form keeps its earlier clock state.
            @Override
            public void onNetCallBackError(String requestCode, String methodName, Object errorMessage) {
            }
        });
    }

    /**
     * Asks /app/ts/datehours for the hours of the shown date and puts them in the work-time box.
     * No date means no request, and parse or JSON errors are dropped.
     */
    private void loadWorkHours() {
        if (TextUtils.isEmpty(dateText2.getText().toString()))
            return;
        // A null conversion is sent as an empty date.
        String date = AppUtils.formatDateByIndex(this, dateText2.getText().toString(), dateFormat);
        if (null == date) {
            date = "";
        }
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(
                this,
                "/app/ts/datehours",
                "date",
                date);

        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(this), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String requestCode, String methodName, JSONObject result) {
                try {
                    if (TextUtils.equals("2", methodName)) {
                        JSONArray jsonArray = result.getJSONArray("datas");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            JSONObject bean = jsonArray.getJSONObject(0);
                            String workHours = bean.optString("hours");
                            // Commas are turned into dots so Double.parseDouble accepts the value;
                            // "7,5" becomes "7.5". Every comma in the string is replaced.
                            if (workHours.contains(",")) {
                                workHours = workHours.replaceAll(",", ".");
                            }

                            workHours = CommonUtils.formatNumber(TimeSheetActivity2.this, Double.parseDouble(workHours), 3, true);
                            // A focused box gets the editing form and an unfocused one the
                            // formatted form.
                            if (workTimeEdit.hasFocus()) {
                                workTimeEdit.setText(CommonUtils.cutNumberString(TimeSheetActivity2.this, workHours, true));
                            } else {
                                workTimeEdit.setText(workHours);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNetCallBackError(String requestCode, String methodName, Object errorMessage) {
            }
        });
    }

    /**
     * Turns two second counts into hours with three decimals. 32700 to 61200 seconds gives 28500 /
     * 3600 = 7.9166..., printed "7.917". An end before the start gives "". The value passes
     * through float, and the decimal symbol follows the default locale of DecimalFormat.
     */
    private String formatWorkTime(long startTimeSeconds, long endTimeSeconds) {
        if (endTimeSeconds < startTimeSeconds) {
            return  "";
        } else {
            DecimalFormat df = new DecimalFormat("0.000");
            TaggedLogger logger = TaggedLogger.getInstance(TAG);
            logger.info(df.format((float) (((endTimeSeconds - startTimeSeconds) / 3600.0))));
            return df.format((float) (((endTimeSeconds - startTimeSeconds) / 3600.0)));
        }
    }

    /**
     * The fields start from OptionalFieldCache but are replaced by the stored "tsdop" list only
     * when online and the "swtsdoptf" flag is "1". Otherwise the section is hidden. They are also
     * hidden when the list is empty or optionalShow is "0".
     */
    private void refreshOptionalFields() {
        // Optional fields are always editable on this path.
        editable = true;
        // "swtsdoptf" is read from the "OptionalField_Sp" file together with three sibling flags.
        optionalFieldFlag = CookieUtil.getFourValues(TimeSheetActivity2.this, "OptionalField_Sp", "swtseoptf", "swtsdoptf", "swexpeoptf", "swexpdoptf", Context.MODE_MULTI_PROCESS).get("swtsdoptf");
        maxItems = 3;
        // The list starts from the in-memory OptionalFieldCache. The stored "tsdop" list replaces
        // it only on the online path with flag "1".
        optionalFields = OptionalFieldCache.getInstance(this).getTsDopFields();
        if (CommonUtil.isOnline(this) && "1".equals(optionalFieldFlag)) {
            optionalFields = OptionalFieldPrefs.loadFields(TimeSheetActivity2.this, "tsdop");
            if (null != optionalFields && optionalFields.size() > 0 && !TextUtils.equals("0", optionalShow)) {
                // While the stopwatch has not begun (codeTimeStatus "0"), the loaded list is copied
                // into cachedOptionalFields, which must already exist. In any other state with
                // canSubmit, that copy is shown instead of the freshly loaded list.
                if (canSubmit && TextUtils.equals("0", codeTimeStatus)) {
                    if (null != optionalFields) {
                        cachedOptionalFields.clear();
                        cachedOptionalFields.addAll(optionalFields);
                    }
                } else {
                    if (canSubmit) {
                        optionalFields = cachedOptionalFields;
                    }
                }
                optLayout.setVisibility(View.VISIBLE);
                optionalFieldView.setVisibility(View.VISIBLE);
                // The keyboard controller and the cache flag are set first, and the fields are
                // bound last.
                optionalFieldView.setIsOtherChange(keyboardController);
                optionalFieldView.setCache(canSubmit);
                optionalFieldView.setOptionalFields(optionalFields, editable);
            } else {
                optionalFieldView.setVisibility(View.GONE);
                optLayout.setVisibility(View.GONE);
            }
        }else {
            optionalFieldView.setVisibility(View.GONE);
            optLayout.setVisibility(View.GONE);
        }
    }




    /**
     * Formats the first six digits as "HH:mm:ss"; "08300000" gives "08:30:00". Empty or null gives
     * "", and fewer than six characters throws.
     */
    private String formatTimeCode(String timeCode) {
        if (TextUtils.isEmpty(timeCode)) {
            return "";
        }
        String time = timeCode.substring(0, 2) + ":"
                + timeCode.substring(2, 4) + ":"
                + timeCode.substring(4, 6);
        return time;
    }




    /**
     * Converts milliseconds to hours with three decimals; 5400000 gives 1.5, printed "1.500". Zero
     * or less gives "".
     */
    private String formatHours(long millis) {
        if (millis <= 0) {
            return "";
        } else {
            DecimalFormat df = new DecimalFormat("0.000");
            TaggedLogger logger = TaggedLogger.getInstance(TAG);
            logger.info(df.format((float) (millis / 3600.0 / 1000.0)));
            return df.format((float) (((millis) / 3600.0 / 1000.0)));
        }
    }

    /**
     * 根据是否可编辑设置各控件的状态
     */
    private void setEditMode(boolean temp) {
        // All labels go back to black first, so only the rows blocked by the current flags end up
        // grey.
        applyLabelColors();

        if (temp) {
            bottomButtonLayout.setVisibility(View.VISIBLE);
            // The layout is emptied before the save and delete buttons are added; ids 23 and 2
            // match the cases in nextCallback.
            bottomButtonLayout.removeAllViews();
            buttonBar.addButton(R.string.done, 23, R.drawable.button_save);
            buttonBar.addButton(R.string.delete, 2, R.drawable.button_delete);
            // Only the stopwatch format shows the start icon here, but both icons are enabled for
            // every format.
            if (formType.equals("3")) {
                startIcon.setVisibility(View.VISIBLE);
            }
            startIcon.setEnabled(true);
            stopIcon.setEnabled(true);
            // Contract mode changes which flags gate the two sections. Here they are
            // contractAllowed and projectAllowed; otherwise projectAllowed and phaseAllowed.
            if (contractMode == true) {
                if (TextUtils.equals("0", contractAllowed)) {
                    projectLayout.setEnabled(false);
                    projectResText.setTextColor(getResources().getColor(R.color.greay));
                } else {
                    projectLayout.setEnabled(true);
                }
                if (TextUtils.equals("0", projectAllowed)) {
                    phaseLayout.setEnabled(false);
                    phaseResText.setTextColor(getResources().getColor(R.color.greay));
                } else {
                    phaseLayout.setEnabled(true);
                }
            } else {
                if (TextUtils.equals("0", projectAllowed)) {
                    projectLayout.setEnabled(false);
                    projectResText.setTextColor(getResources().getColor(R.color.greay));
                } else {
                    projectLayout.setEnabled(true);
                }
                if (TextUtils.equals("0", phaseAllowed)) {
                    phaseLayout.setEnabled(false);
                    phaseResText.setTextColor(getResources().getColor(R.color.greay));
                } else {
                    phaseLayout.setEnabled(true);
                }
            }
            // The remaining flags follow one rule: "0" disables the control and greys its label,
            // and any other value, null included, enables it.
            if (TextUtils.equals("0", taskAllowed)) {
                taskLayout.setEnabled(false);
                taskResText.setTextColor(getResources().getColor(R.color.greay));
            } else {
                taskLayout.setEnabled(true);
            }
            // timeResText is greyed when either startTimeAllowed or endTimeAllowed is "0".
            if (TextUtils.equals("0", startTimeAllowed)) {
                beginTimeText.setEnabled(false);
                timeResText.setTextColor(getResources().getColor(R.color.greay));
            } else {
                beginTimeText.setEnabled(true);
            }
            if (TextUtils.equals("0", endTimeAllowed)) {
                endTimeText.setEnabled(false);
                timeResText.setTextColor(getResources().getColor(R.color.greay));
            } else {
                endTimeText.setEnabled(true);
            }
            if (TextUtils.equals("0", workTimeAllowed)) {
                workTimeEdit.setEnabled(false);
            } else {
                workTimeEdit.setEnabled(true);
            }

            if (TextUtils.equals("0", notesAllowed)) {
                notesEdit.setEnabled(false);
            } else {
                notesEdit.setEnabled(true);
            }
            if (TextUtils.equals("0", payCodeAllowed)) {
                payCodeDescLayout.setEnabled(false);
                payCodeDescResText.setTextColor(getResources().getColor(R.color.greay));
            } else {
                payCodeDescLayout.setEnabled(true);
            }
            if (TextUtils.equals("0", customAllowed)) {
                customLayout.setEnabled(false);
                customText.setEnabled(false);
                customEdit.setEnabled(false);
                customResText.setTextColor(getResources().getColor(R.color.greay));
            } else {
                // When custom entry is allowed, exactly one of the two inputs is active.
                // arRelated "1" enables the layout and locks the edit box, and any other value
                // does the opposite.
                if ("1".equals(arRelated)) {
                    customLayout.setEnabled(true);
                    customEdit.setEnabled(false);
                } else {
                    customLayout.setEnabled(false);
                    customEdit.setEnabled(true);
                }
            }
            if (TextUtils.equals("0", divisionAllowed)) {
                divisionCodeText.setEnabled(false);
                divisionCodeResText.setTextColor(getResources().getColor(R.color.greay));
            } else {
                divisionCodeText.setEnabled(true);
            }

            if (TextUtils.equals("0", regionAllowed)) {
                regionText.setEnabled(false);
                regionCodeResText.setTextColor(getResources().getColor(R.color.greay));
            } else {
                regionText.setEnabled(true);
            }

            if (TextUtils.equals("0", departmentAllowed)) {
                departmentCodeText.setEnabled(false);
                departmentCodeText.setTextColor(getResources().getColor(R.color.greay));
            } else {
                departmentCodeText.setEnabled(true);
            }

            if (TextUtils.equals("0", costCenterAllowed)) {
                costCenterCodeText.setEnabled(false);
                costCenterCodeText.setTextColor(getResources().getColor(R.color.greay));
            } else {
                costCenterCodeText.setEnabled(true);
            }

            if (TextUtils.equals("0", jobAllowed)) {
                jobCodeText.setEnabled(false);
                jobCodeText.setTextColor(getResources().getColor(R.color.greay));
            } else {
                jobCodeText.setEnabled(true);
            }

            // roleAllowed "0" also hides the role search icon, not only disables it; any other
            // value shows it again.
            if (TextUtils.equals("0", roleAllowed)) {
                roleIcon.setEnabled(false);
                roleEdit.setEnabled(false);
                roleIcon.setVisibility(View.GONE);
                roleResText.setTextColor(getResources().getColor(R.color.greay));
            } else {
                roleIcon.setVisibility(View.VISIBLE);
                roleIcon.setEnabled(true);
                roleEdit.setEnabled(true);
            }

            if (TextUtils.equals("0", billableAllowed)) {
                billableCodeText.setEnabled(false);
                billableCodeText.setTextColor(getResources().getColor(R.color.greay));
            } else {
                billableCodeText.setEnabled(true);
            }

        } else {
            // Read-only: the bottom bar goes away, every input and picker is disabled, and the
            // start, stop and role icons are hidden.
            bottomButtonLayout.setVisibility(View.GONE);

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
            // The box is also taken out of focus, not only disabled.
            workTimeEdit.setFocusable(false);

            payCodeDescLayout.setEnabled(false);
            customLayout.setEnabled(false);
            customEdit.setEnabled(false);
            divisionCodeText.setEnabled(false);
            regionText.setEnabled(false);
            departmentCodeText.setEnabled(false);
            costCenterCodeText.setEnabled(false);
            jobCodeText.setEnabled(false);
            roleIcon.setEnabled(false);
            roleEdit.setEnabled(false);
            roleIcon.setVisibility(View.GONE);
            billableCodeText.setEnabled(false);
            extraEdit.setEnabled(false);
        }
        // overtimeSwitch follows the mode in both branches.
        overtimeSwitch.setEnabled(temp);
        // Endorsement forces attachment mode "1"; otherwise the current photo status decides the
        // mode.
        if (TextUtils.equals("1", forceEditFlag)) {
            attachUtils.setAttachInfoWithType(dayKey, photoOrgPath, "1", clockLockFlag, amountValue);
        } else {
            attachUtils.setAttachInfoWithType(dayKey, photoOrgPath, defaultFlag, clockLockFlag, amountValue);
        }

        // In format "3", each change to the notes is mirrored into the cached working copy.
        notesEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                // 控制在变更备注后是否更新明细并保存至缓存
                if (!canSubmit) {
                    return;
                }
                detailList.get(0).setNotes(notesEdit.getText().toString());
                PermissionUtils.saveList(TimeSheetActivity2.this, (ArrayList<?>)detailList, CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
            }
        });
    }

    /*
     * 初始化软键盘，并配置需要软键盘的editText
     */
    private void initKeyboard() {
        int xmlLayoutResId;
        boolean enablePreviewPopup;
        // Any swNegative other than "0", including null, selects the negative-number keyboard
        // with preview. "0" selects the price keyboard without it.
        if (!"0".equals(swNegative)) {
            xmlLayoutResId = R.xml.stock_negative_num_keyboard;
            enablePreviewPopup = true;
        } else {
            xmlLayoutResId = R.xml.stock_price_num_keyboard;
            enablePreviewPopup = false;
        }

        // Focus changes on bound boxes go to handleEditFocus, which reformats the work-time box.
        keyboardController = new CustomKeyboardManager(TimeSheetActivity2.this, new KeyboardFocusListener() {
            @Override
            public void onVisibilityChanged(EditText focusedEdit, boolean shouldShowKeyboard) {
                handleEditFocus(focusedEdit, shouldShowKeyboard);
            }
        });
        // handleKey returns false for every key, so no key gets extra handling here.
        keyboardHelper = new BaseCustomKeyboard(TimeSheetActivity2.this, xmlLayoutResId, enablePreviewPopup) {
            @Override
            public boolean handleKey(EditText edit, int code) {
                return false;
            }
        };
        // 小数点最多3位
        workTimeEdit.setFilters(new InputFilter[] {new DecimalDigitsInputFilter(3)});
        // Only the work-time box uses the custom keyboard.
        keyboardController.bindEditText(workTimeEdit, keyboardHelper);

        // Focus on notesEdit goes to onFocusChange, which sets detailPending and
        // keyboardController.pendingShow.
        notesEdit.setOnFocusChangeListener(this);
    }

    /**
     * Shows the clock rows for the current form type. workTimeShow "0" only skips showing the
     * clock-out row, which keeps whatever visibility it had. Form types other than "1", "2" and
     * "3" change nothing.
     */
    private void hideStatusLayouts() {
        if (formType.equals("1")) {
            if (!TextUtils.equals("0", workTimeShow)) {
                workTimeLayout.setVisibility(View.VISIBLE);
            }
            // Format "1" has no begin/end row.
            timeRowLayout.setVisibility(View.GONE);

        } else if (formType.equals("2")) {
            if (!TextUtils.equals("0", workTimeShow)) {
                workTimeLayout.setVisibility(View.VISIBLE);
            }
            timeRowLayout.setVisibility(View.VISIBLE);

        } else if (formType.equals("3")) {
            // Approval state "2" shows timerLayout and the time and work-time rows. Otherwise, when todayDate
            // differs from dateStrFormatted, timerLayout is hidden and the two rows are shown.
            // When they match, only timerLayout is made visible. addedFlag "1" hides
            // timerLayout in every case.
            if (TextUtils.equals("2", codeTimeStatus)) {
                timerLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.equals("0", workTimeShow)) {
                    workTimeLayout.setVisibility(View.VISIBLE);
                }
                timeRowLayout.setVisibility(View.VISIBLE);
                if (TextUtils.equals("1", addedFlag)) {
                    timerLayout.setVisibility(View.GONE);
                }
            } else {
                if (!TextUtils.equals(todayDate, dateStrFormatted)) {
                    timerLayout.setVisibility(View.GONE);
                    if (!TextUtils.equals("0", workTimeShow)) {
                        workTimeLayout.setVisibility(View.VISIBLE);
                    }
                    timeRowLayout.setVisibility(View.VISIBLE);
                } else {
                    timerLayout.setVisibility(View.VISIBLE);
                    if (TextUtils.equals("1", addedFlag)) {
                        timerLayout.setVisibility(View.GONE);
                    }
                }
            }
        }

    }

    /**
     * Sets editability and row visibility for an existing line. Clock mode takes priority over
     * editMode. "0" and "4" enable editing and "1" and "2" lock it; any other editMode leaves the
     * views untouched while editable stays false.
     */
    private void refreshLayouts() {
        editable = false;
        if (clockMode) {
            // action bar
            maxItems = 4;
            bottomButtonLayout.setVisibility(View.GONE);
            hideStatusLayouts();
            setEditMode(false);
        } else if (editMode.equals("0") || editMode.equals("4")) { // 可编辑的
            // 显示action bar
            maxItems = 3;
            editable = true;
            // Editing is switched on before the rows are chosen.
            setEditMode(true);
            hideStatusLayouts();
        } else if (editMode.equals("1")) {
            // 不显示action bar
            maxItems = 4;
            // The read-only states repeat the row rules of hideStatusLayouts inline, then lock the
            // form.
            if (formType.equals("1")) {
                timeRowLayout.setVisibility(View.GONE);
                if (!TextUtils.equals("0", workTimeShow)) {
                    workTimeLayout.setVisibility(View.VISIBLE);
                }

            } else if (formType.equals("2")) {
                timeRowLayout.setVisibility(View.VISIBLE);
            } else if (formType.equals("3")) {
                if (TextUtils.equals("2", codeTimeStatus)) {
                    timerLayout.setVisibility(View.VISIBLE);
                    if (!TextUtils.equals("0", workTimeShow)) {
                        workTimeLayout.setVisibility(View.VISIBLE);
                    }
                    timeRowLayout.setVisibility(View.VISIBLE);
                    if (TextUtils.equals("1", addedFlag)) {
                        timerLayout.setVisibility(View.GONE);
                    }
                } else {
                    if (!TextUtils.equals(todayDate, dateStrFormatted)) {
                        timerLayout.setVisibility(View.GONE);
                        if (!TextUtils.equals("0", workTimeShow)) {
                            workTimeLayout.setVisibility(View.VISIBLE);
                        }
                        timeRowLayout.setVisibility(View.VISIBLE);
                    } else {
                        timerLayout.setVisibility(View.VISIBLE);
                        if (TextUtils.equals("1", addedFlag)) {
                            timerLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }

            setEditMode(false);
        } else if (editMode.equals("2")) {
            // 不显示action bar
            maxItems = 4;
            setEditMode(false);
            if (formType.equals("1")) {
                timeRowLayout.setVisibility(View.GONE);
                if (!TextUtils.equals("0", workTimeShow)) {
                    workTimeLayout.setVisibility(View.VISIBLE);
                }
            } else if (formType.equals("2")) {
                timeRowLayout.setVisibility(View.VISIBLE);
            } else if (formType.equals("3")) {
                if (TextUtils.equals("2", codeTimeStatus)) {
                    timerLayout.setVisibility(View.VISIBLE);
                    if (!TextUtils.equals("0", workTimeShow)) {
                        workTimeLayout.setVisibility(View.VISIBLE);
                    }
                    timeRowLayout.setVisibility(View.VISIBLE);
                    if (TextUtils.equals("1", addedFlag)) {
                        timerLayout.setVisibility(View.GONE);
                    }
                } else {
                    if (!TextUtils.equals(todayDate, dateStrFormatted)) {
                        timerLayout.setVisibility(View.GONE);
                        if (!TextUtils.equals("0", workTimeShow)) {
                            workTimeLayout.setVisibility(View.VISIBLE);
                        }
                        timeRowLayout.setVisibility(View.VISIBLE);
                    } else {
                        timerLayout.setVisibility(View.VISIBLE);
                        if (TextUtils.equals("1", addedFlag)) {
                            timerLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }

        }
    }

    /**
     * Applies the same row rules as hideStatusLayouts, except that format "3" always ends with the
     * work-time row hidden; then editing is switched on.
     */
    private void showEditLayouts() {
        if (formType.equals("1")) {
            if (!TextUtils.equals("0", workTimeShow)) {
                workTimeLayout.setVisibility(View.VISIBLE);
            }
            timeRowLayout.setVisibility(View.GONE);
        } else if (formType.equals("2")) {
            if (!TextUtils.equals("0", workTimeShow)) {
                workTimeLayout.setVisibility(View.VISIBLE);
            }
            timeRowLayout.setVisibility(View.VISIBLE);
        } else if (formType.equals("3")) {
            if (TextUtils.equals("2", codeTimeStatus)) {
                timerLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.equals("0", workTimeShow)) {
                    workTimeLayout.setVisibility(View.VISIBLE);
                }
                timeRowLayout.setVisibility(View.VISIBLE);
                if (TextUtils.equals("1", addedFlag)) {
                    timerLayout.setVisibility(View.GONE);
                }
            } else {
                if (!TextUtils.equals(todayDate, dateStrFormatted)) {
                    timerLayout.setVisibility(View.GONE);
                    if (!TextUtils.equals("0", workTimeShow)) {
                        workTimeLayout.setVisibility(View.VISIBLE);
                    }
                    timeRowLayout.setVisibility(View.VISIBLE);
                } else {
                    timerLayout.setVisibility(View.VISIBLE);
                    if (TextUtils.equals("1", addedFlag)) {
                        timerLayout.setVisibility(View.GONE);
                    }
                }
            }
            // This overrides whatever the branch above chose for the work-time row.
            workTimeLayout.setVisibility(View.GONE);
        }

        setEditMode(true);
    }

    /**
     * Returns true when a required row is visible but empty. Each empty row opens its own search,
     * so one call can launch several screens, each subject to the debounce check. The required
     * rows follow useproj, pmflag and emptype, as in the save button.
     */
    private boolean validateRequiredFields() {
        boolean isInvalid = false;

        if ((contentKeyValue.equals("1") && checkFlag.equals("0"))
                || (contentKeyValue.equals("1") && checkFlag.equals("1") && employeeType.equals("1"))) {
            if (projectLayout.getVisibility() == View.VISIBLE) {
                String projectStr = projectText.getText().toString();
                if (TextUtils.isEmpty(projectStr)) {
                    openProjectSearch();
                    isInvalid = true;
                }
            }
            if (phaseLayout.getVisibility() == View.VISIBLE) {
                String phaseStr = phaseText.getText().toString();
                if (TextUtils.isEmpty(phaseStr)) {
                    openPhaseSearch();
                    isInvalid = true;
                }
            }
            if (taskLayout.getVisibility() == View.VISIBLE) {
                String taskStr = taskText.getText().toString();
                if (TextUtils.isEmpty(taskStr)) {
                    openTaskSearch();
                    isInvalid = true;
                }
            }
        } else if (contentKeyValue.equals("0") && checkFlag.equals("1") && employeeType.equals("1")) {
            if (projectLayout.getVisibility() == View.VISIBLE) {
                String projectStr = projectText.getText().toString();
                if (TextUtils.isEmpty(projectStr)) {
                    openProjectSearch();
                    isInvalid = true;
                }
            }
            if (phaseLayout.getVisibility() == View.VISIBLE) {
                String phaseStr = phaseText.getText().toString();
                if (TextUtils.isEmpty(phaseStr)) {
                    openPhaseSearch();
                    isInvalid = true;
                }
            }
        }
        return isInvalid;
    }

    /*
     * 获取某条明细的详细信息
     */
    private void loadDetail(String reqid) {
        try {
            String url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(
                    false,
                    this,
                    "/app/ts/detail",
                    "reqid", reqid,
                    "docid", docId
            );
            requestSender.request(this, url, messageHandler);
        } catch (Exception e) {
            TaggedLogger.getInstance(TAG).info(e.getMessage());
        }
    }

    /**
     * Asks /app/ts/finddates for selectable dates. The base URL, token, docemp and entity come
     * from the login preferences.
     */
    private void loadDates() {
        String url = CookieUtil.getPreferenceValue(
                TimeSheetActivity2.this,
                CookieUtil.LoginKeys.loginUrlKey,
                CookieUtil.LoginKeys.loginUrlKey,
                Context.MODE_MULTI_PROCESS) + "/app/ts/finddates";
        Map<String, String> paramsMap = CookieUtil.getFourValues(TimeSheetActivity2.this, CookieUtil.LoginKeys.loginKey,
                CookieUtil.LoginKeys.tokenKey,
                CookieUtil.LoginKeys.docEmpKey, CookieUtil.LoginKeys.tmFormatKey, null,
                Context.MODE_MULTI_PROCESS);

        String entity = CookieUtil.getPreferenceValue(TimeSheetActivity2.this,
                CookieUtil.EntityKeys.entityKey, CookieUtil.EntityKeys.entityKey,
                Context.MODE_MULTI_PROCESS);
        // Query parameters are added only when a date filter is present, and dateFilter takes
        // priority over requestDate. With both empty, the URL goes out without a query string.
        try {
            // The URL is reassigned only after the full string is built, so an encoding failure
            // leaves the plain URL.
            if (!TextUtils.isEmpty(dateFilter)) {
                url = url + "?token=" + URLEncoder.encode(paramsMap.get("token"), "utf-8") + "&entity="
                        + URLEncoder.encode(entity, "utf-8") + "&docemp="
                        + URLEncoder.encode(paramsMap.get("docemp"), "utf-8") + "&date="
                        + URLEncoder.encode(dateFilter, "utf-8");
            } else if (!TextUtils.isEmpty(requestDate)) {
                url = url + "?token=" + URLEncoder.encode(paramsMap.get("token"), "utf-8") + "&entity="
                        + URLEncoder.encode(entity, "utf-8") + "&docemp="
                        + URLEncoder.encode(paramsMap.get("docemp"), "utf-8") + "&date="
                        + URLEncoder.encode(requestDate, "utf-8");
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The reply goes to messageHandler as a list request.
        requestSender.requestList(TimeSheetActivity2.this, url, messageHandler);
    }

    /**
     * Rewrites each entry's key and value into the display format in place, before the wheel sees
     * them; a null list skips this step.
     */
    private void showPicker(List<PublicBean> items) {
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                PublicBean bean = items.get(i);
                String timeDate = AppUtils.formatDateByIndexOrDefault(this, bean.getKey(), dateFormat);
                bean.setKey(timeDate);
                String timeStr = AppUtils.formatDateByIndexOrDefault(this, bean.getValue(), dateFormat);
                bean.setValue(timeStr);
            }
        }
        final WheelPickerDialog dialog = new WheelPickerDialog(TimeSheetActivity2.this);
        dialog.setConfirm(ResourceCache.getInstance(this).getString2(R.string.done), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.releaseCache();
                dialog.dismiss();

            }
        });
        // Each wheel selection applies at once: the server-form date is stored, the display text
        // is set and the hours are reloaded. Done only closes the dialog.
        dialog.setPickListener(new WheelSelectListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {

                PublicBean bean = (PublicBean)data;
                if (bean != null) {
                    String dateyyyymmdd = AppUtils.formatDateByIndex(TimeSheetActivity2.this, bean.getValue(), dateFormat);
                    dateDisplayValue = dateyyyymmdd;
                    dateText2.setText(bean.getValue());
                    loadWorkHours();
                }
            }
        });

        dialog.setItems(items);
        // The current date is converted back to display form so it matches the rewritten keys.
        dialog.selectByKey(AppUtils.formatDateByIndexOrDefault(this, dateDisplayValue, dateFormat));
        dialog.showExclusive(dialog);

    }

    /**
     * The argument is a mode. In clock mode with mode "0", the bar is cleared and only the done
     * button added; in every other case nothing happens.
     */
    private void resetActionBar(String detailid) {
        if (clockMode && TextUtils.equals("0", detailid)) {
            bottomButtonLayout.setVisibility(View.GONE);
            bottomButtonLayout.removeAllViews();
            bottomButtonLayout.setVisibility(View.VISIBLE);
            buttonBar.addButton(R.string.done, 23, R.drawable.button_save);
        }
    }

    /**
     * canSubmit picks one of two displays. The first shows the clock data just read by
     * loadClockInfo as full hh:mm:ss rows. The second shows an hh:mm range summary and the
     * formatted hours.
     */
    private void showClockTimes() {
        if (canSubmit) {
            // Missing values fall back to "" and "0".
            clockId = clockId == null ? "" : clockId;
            clockIn = clockIn == null ? "0" : clockIn;
            clockOut = clockOut == null ? "0" : clockOut;

            // clock layout 时间转化
            String clockInStr = clockIn.substring(0, 2) + ":" + clockIn.substring(2, 4)
                    + ":" + clockIn.substring(4, 6);
            // Both clock values need six hhmmss digits here; "083000" becomes "08:30:00".
            String clockOutStr = clockOut.substring(0, 2) + ":" + clockOut.substring(2, 4)
                    + ":" + clockOut.substring(4, 6);
            startText.setText(clockInStr);
            endText.setText(clockOutStr);

            // 正常时间不显示clockin和clockout
            if (TextUtils.equals("0", clockIn)
                    && TextUtils.equals("0", clockOut)) {
                // A "0" and "0" pair marks an entry without clock times, so the row is hidden.
                // Otherwise the row is shown, and suspendIcon replaces the start and stop icons.
                timerLayout.setVisibility(View.GONE);
            } else {
                timerLayout.setVisibility(View.VISIBLE);
                startIcon.setVisibility(View.GONE);
                stopIcon.setVisibility(View.GONE);
                suspendIcon.setVisibility(View.VISIBLE);

                // addedFlag "1" hides the clock row even when clock times exist, as the layout
                // methods also do.
                if (TextUtils.equals("1", addedFlag)) {
                    timerLayout.setVisibility(View.GONE);
                }

            }

            if (!TextUtils.equals("0", workTimeShow)) {
                workTimeLayout.setVisibility(View.VISIBLE);
            }
            timeRowLayout.setVisibility(View.VISIBLE);
        } else {
            // Other formats show "HH:mm ~ HH:mm" from the first four digits; "0830" and "1730"
            // give "08:30 ~ 17:30".
            clockLayout.setVisibility(View.VISIBLE);
            String clockInStr = clockIn.substring(0, 2) + ":" + clockIn.substring(2, 4);
            String clockOutStr = clockOut.substring(0, 2) + ":" + clockOut.substring(2, 4);
            clockText.setText(clockInStr + " ~ " + clockOutStr);

            // workTime must hold a string Double.parseDouble accepts, such as "7.5", by the
            // time this branch runs.
            final String DisplayHours = CommonUtils.formatNumber(this,
                    Double.parseDouble(workTime), 3, true);
            // Same focus rule as the detail reply: the editing form while focused in an editable
            // state, the formatted form otherwise.
            if ((workTimeEdit.hasFocus() && !clockMode) || (workTimeEdit.hasFocus() && editMode.equals("0")) || (workTimeEdit.hasFocus() && editMode.equals("4"))) {
                workTimeEdit.setText(CommonUtils.cutNumberString(this, DisplayHours, true));
            } else {
                workTimeEdit.setText(DisplayHours);
            }
        }
    }


    /**
     * Switches a number box between editing and display form. On focus (isEdit) grouping is cut,
     * the minus kept and the text selected. On leaving, an empty box counts as "0", a comma
     * decimal becomes a dot for parsing, and formatNumber applies the decimal count.
     */
    private void formatAmountInput(EditText editText, String decimal, boolean isEdit, boolean comma) {
        boolean isNegative = editText.getText().toString().contains("-");
        // The minus is stripped before reformatting and added back after, so "-7.5" is handled as
        // 7.5 and shown with a leading minus.
        String digits = editText.getText().toString().replaceAll("-", "");
        String result;

        if(isEdit){
            result = CommonUtils.cutNumberString(TimeSheetActivity2.this,digits,true);
            result = (isNegative?"-"+result:result);
            editText.setText(result);
            editText.selectAll();
            editText.setSelectAllOnFocus(true);
        }else{
            digits =  (TextUtils.isEmpty(digits)?"0":digits);
            result = CommonUtils.cutNumberString(TimeSheetActivity2.this,digits,true);
            if(",".equals(decimalSeparator)){
                result = result.replaceAll(",",".");
            }
            // decimal must be an integer string such as "3".
            result = CommonUtils.formatNumber(TimeSheetActivity2.this,Double.parseDouble(result),Integer.parseInt(decimal),comma);
            result = (isNegative?"-"+result:result);
            editText.setText(result);
        }
    }

    /**
     * Every tappable row reports to onClick. customEdit also gets the focus listener and the
     * customer text watcher.
     */
    private void bindClickListeners() {
        startIcon.setOnClickListener(this);
        stopIcon.setOnClickListener(this);
        resetIcon.setOnClickListener(this);
        dateLayout.setOnClickListener(this);
        projectLayout.setOnClickListener(this);
        phaseLayout.setOnClickListener(this);
        taskLayout.setOnClickListener(this);
        wbsLayout.setOnClickListener(this);
        beginTimeText.setOnClickListener(this);
        endTimeText.setOnClickListener(this);
        categoryLayout.setOnClickListener(this);
        payCodeDescLayout.setOnClickListener(this);
        clearPayCodeImage.setOnClickListener(this);
        customLayout.setOnClickListener(this);
        overtimeSwitch.setOnClickListener(this);
        customEdit.setOnFocusChangeListener(this);
        customEdit.addTextChangedListener(nameTextWatcher);
        divisionCodeText.setOnClickListener(this);
        regionText.setOnClickListener(this);
        departmentCodeText.setOnClickListener(this);
        costCenterCodeText.setOnClickListener(this);
        jobCodeText.setOnClickListener(this);
        roleIcon.setOnClickListener(this);
        billableCodeText.setOnClickListener(this);
        relatedLayout.setOnClickListener(this);
        mainLayout.setOnClickListener(this);
        optLayout.setOnClickListener(this);
    }

    /**
     * Loads field permissions and applies them. Each read permission id sets a show and allowed
     * pair; a show of "0" hides the row and any other value shows it. Entries with a null id are
     * skipped, and unlisted ids change nothing.
     */
    private void applyFieldPermissions() {
        // Approval mode uses the approval-side lists, otherwise the office-side ones.
        if (approveMode) {
            readPermissions = PermissionUtils.getFieldPermissions(this, FormKeys.tsDetailApprove);
            saveFilter = PermissionUtils.getFieldPermissions(this, FormKeys.filePermissionApprove);
        } else {
            readPermissions = PermissionUtils.getFieldPermissions(this, FormKeys.tsDetailOffice);
            saveFilter = PermissionUtils.getFieldPermissions(this, FormKeys.filePermissionOffice);
        }

        if (readPermissions != null && readPermissions.size() >= 0) {
            for (int i = 0; i < readPermissions.size(); i++) {
                FieldPermission permission = readPermissions.get(i);
                if (permission.getId() == null) {
                    continue;
                }
                switch (permission.getId()) {
                    case "601":
                        customShow = permission.getShow();
                        customAllowed = permission.getAllowed();
                        if (TextUtils.equals("0", permission.getShow())) {
                            customLayout.setVisibility(View.GONE);
                        } else {
                            customLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                    case "602":
                        projectShow = permission.getShow();
                        projectAllowed = permission.getAllowed();
                        if (TextUtils.equals("0", permission.getShow())) {
                            projectLayout.setVisibility(View.GONE);
                        } else {
                            projectLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                    case "603":
                        categoryShow = permission.getShow();
                        categoryAllowed = permission.getAllowed();
                        if (TextUtils.equals("0", permission.getShow())) {
                            categoryLayout.setVisibility(View.GONE);
                        } else {
                            categoryLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                    case "604":
                        phaseShow = permission.getShow();
                        phaseAllowed = permission.getAllowed();
                        if (TextUtils.equals("0", permission.getShow())) {
                            phaseLayout.setVisibility(View.GONE);
                        } else {
                            phaseLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                    case "605":
                        taskShow = permission.getShow();
                        taskAllowed = permission.getAllowed();
                        if (TextUtils.equals("0", permission.getShow())) {
                            taskLayout.setVisibility(View.GONE);
                        } else {
                            taskLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                    case "608":
                        payCodeShow = permission.getShow();
                        payCodeAllowed = permission.getAllowed();
                        if (TextUtils.equals("0", permission.getShow())) {
                            payCodeDescLayout.setVisibility(View.GONE);
                        } else {
                            payCodeDescLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                    case "617":
                        notes1Show = permission.getShow();
                        notes1Allowed = permission.getAllowed();
                        if (TextUtils.equals("0", permission.getShow())) {
                            endLayout.setVisibility(View.GONE);
                        } else {
                            endLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                    case "619":
                        dateShow = permission.getShow();
                        dateAllowed = permission.getAllowed();
                        if (TextUtils.equals("0", permission.getShow())) {
                            dateLayout.setVisibility(View.GONE);
                        } else {
                            dateLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                    case "620":
                        workTimeShow = permission.getShow();
                        workTimeAllowed = permission.getAllowed();
                        if (TextUtils.equals("0", permission.getShow())) {
                            workTimeLayout.setVisibility(View.GONE);
                        } else {
                            workTimeLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                    // The start and end time flags only gate editing in setEditMode; visibility is
                    // not changed here.
                    case "621":
                        startTimeShow = permission.getShow();
                        startTimeAllowed = permission.getAllowed();
                        break;
                    case "622":
                        endTimeShow = permission.getShow();
                        endTimeAllowed = permission.getAllowed();
                        break;
                    case "623":
                        notesShow = permission.getShow();
                        notesAllowed = permission.getAllowed();
                        if (TextUtils.equals("0", permission.getShow())) {
                            notesLayout.setVisibility(View.GONE);
                        } else {
                            notesLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                    // Permission 624 stores its allowed value in attachFlag, not in a separate
                    // allowed field.
                    case "624":
                        clockStartShow = permission.getShow();
                        attachFlag = permission.getAllowed();
                        break;
                    case "625":
                        clockStopShow = permission.getShow();
                        clockStopAllowed = permission.getAllowed();
                        break;
                    case "609":
                        departmentShow = permission.getShow();
                        departmentAllowed = permission.getAllowed();
                        if (TextUtils.equals("0", permission.getShow())) {
                            departmentCodeLayout.setVisibility(View.GONE);
                        } else {
                            departmentCodeLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                    case "610":
                        divisionShow = permission.getShow();
                        divisionAllowed = permission.getAllowed();
                        if (TextUtils.equals("0", permission.getShow())) {
                            divisionCodeLayout.setVisibility(View.GONE);
                        } else {
                            divisionCodeLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                    case "611":
                        costCenterShow = permission.getShow();
                        costCenterAllowed = permission.getAllowed();
                        if (TextUtils.equals("0", permission.getShow())) {
                            costCenterCodeLayout.setVisibility(View.GONE);
                        } else {
                            costCenterCodeLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                    case "612":
                        regionShow = permission.getShow();
                        regionAllowed = permission.getAllowed();
                        if (TextUtils.equals("0", permission.getShow())) {
                            regionCodeLayout.setVisibility(View.GONE);
                        } else {
                            regionCodeLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                    case "613":
                        jobShow = permission.getShow();
                        jobAllowed = permission.getAllowed();
                        if (TextUtils.equals("0", permission.getShow())) {
                            jobCodeLayout.setVisibility(View.GONE);
                        } else {
                            jobCodeLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                    case "607":
                        billableShow = permission.getShow();
                        billableAllowed = permission.getAllowed();
                        if (TextUtils.equals("0", permission.getShow())) {
                            billableCodeLayout.setVisibility(View.GONE);
                        } else {
                            billableCodeLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                    case "606":
                        roleShow = permission.getShow();
                        roleAllowed = permission.getAllowed();
                        if (TextUtils.equals("0", permission.getShow())) {
                            roleLayout.setVisibility(View.GONE);
                        } else {
                            roleLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                    // Contract and optional-field flags are only stored here; applySheetConfig and
                    // the optional-field methods read them.
                    case "618":
                        contractShow = permission.getShow();
                        contractAllowed = permission.getAllowed();
                        break;
                    case "616":
                        optionalShow = permission.getShow();
                        optionalAllowed = permission.getAllowed();
                        break;
                }
            }
        }

        // From the save-side list, ids 20601 and 20602 fill clockLockFlag and amountValue.
        if (saveFilter != null && saveFilter.size() >= 0) {
            for (FieldPermission permission : saveFilter) {
                if ("20601".equals(permission.getId())) {
                    clockLockFlag = permission.getAllowed();
                } else if ("20602".equals(permission.getId())) {
                    amountValue = permission.getAllowed();
                }
            }
        }
    }

    /**
     * Resets every row label to black.
     */
    private void applyLabelColors() {
        customResText.setTextColor(getResources().getColor(R.color.black));
        projectResText.setTextColor(getResources().getColor(R.color.black));
        phaseResText.setTextColor(getResources().getColor(R.color.black));
        wbsLabel.setTextColor(getResources().getColor(R.color.black));
        taskResText.setTextColor(getResources().getColor(R.color.black));
        categoryResText.setTextColor(getResources().getColor(R.color.black));
        divisionCodeResText.setTextColor(getResources().getColor(R.color.black));
        regionCodeResText.setTextColor(getResources().getColor(R.color.black));
        departmentCodeResText.setTextColor(getResources().getColor(R.color.black));
        costCenterCodeResText.setTextColor(getResources().getColor(R.color.black));
        jobCodeResText.setTextColor(getResources().getColor(R.color.black));
        roleResText.setTextColor(getResources().getColor(R.color.black));
        billableCodeResText.setTextColor(getResources().getColor(R.color.black));
        dateResText.setTextColor(getResources().getColor(R.color.black));
        timeResText.setTextColor(getResources().getColor(R.color.black));
        payCodeDescResText.setTextColor(getResources().getColor(R.color.black));
        workTimeResText.setTextColor(getResources().getColor(R.color.black));
        overtimeResText.setTextColor(getResources().getColor(R.color.black));
        clockResText.setTextColor(getResources().getColor(R.color.black));
    }

    private void updateOptionalFieldVisibility() {
        // The optional-field block is shown only when fields exist and permission 616's show value
        // (optionalShow) is not "0". A null optionalShow counts as shown. The keyboard controller is
        // passed in before the fields are bound.
        if (optionalFields != null && optionalFields.size() > 0 && !TextUtils.equals("0", optionalShow)) {
            optLayout.setVisibility(View.VISIBLE);
            optionalFieldView.setVisibility(View.VISIBLE);
            optionalFieldView.setIsOtherChange(keyboardController);
            optionalFieldView.setOptionalFields(optionalFields, editable);
        } else {
            optionalFieldView.setVisibility(View.GONE);
            optLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Splits the first six digits into the hour, minute and second labels; "01300500" gives "01",
     * "30", "05". The value must parse as an int, and zero or less returns early.
     */
    private void setTimeParts(String forReqDate) {
        if (Integer.parseInt(forReqDate) <= 0) {
            return;
        }
        String firstPart = forReqDate.substring(0, 2);
        String secondPart = forReqDate.substring(2, 4);
        String thirdPart = forReqDate.substring(4, 6);
        hourText.setText(firstPart);
        minuteText.setText(secondPart);
        secondText.setText(thirdPart);
    }

    private void configureActionBar() {
        // An existing line gets the edit state of its status; a new line only the done button.
        if (!isCreateNew) {
            refreshLayouts();
        } else {
            bottomButtonLayout.setVisibility(View.VISIBLE);
            bottomButtonLayout.removeAllViews();
            buttonBar.addButton(R.string.done, 23, R.drawable.button_save);
            hideStatusLayouts();
            // A new line loads its optional fields and sets up attachments with the current photo
            // status.
            refreshOptionalFields();
            attachUtils.setAttachInfoWithType(dayKey, photoOrgPath, defaultFlag, clockLockFlag, amountValue);
        }
    }

    /**
     * Collects the save parameters for /app/ts/detailsave. Missing codes are sent as "", and WBS
     * falls back to phase. Typed customer and role text replace the stored codes when they differ,
     * and clock times come from the texts or the fields.
     */
    private LinkedHashMap buildSubmitParams() {
        // Optional values are read from the view only when fields exist; otherwise "[]" is sent
        // further down.
        JSONArray fieldArray = optionalFields == null || optionalFields.size() == 0 ? null : optionalFieldView.getOPtionalFieldDetailDate();

        String date = dateText2.getText().toString();
        date = AppUtils.formatDateByIndex(TimeSheetActivity2.this, date, dateFormat);
        LinkedHashMap map = new LinkedHashMap();
        // docemp comes from the login preferences, not from modeldata.
        Map docempMap = CookieUtil.getFourValues(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, CookieUtil.LoginKeys.tmFormatKey, null, Context.MODE_MULTI_PROCESS);
        map.put("docemp", docempMap.get("docemp"));
        map.put("date", date != null ? date : "");
        map.put("reqid", reqId != null ? reqId : "");
        map.put("proj", projectCode != null ? projectCode : "");
        map.put("fmtproj", formattedProject != null ? formattedProject : "");
        map.put("phase", phaseCode != null ? phaseCode : "");
        // This also overwrites the wbsCode field, so later requests see the phase code as WBS.
        if (TextUtils.isEmpty(wbsCode)) {
            wbsCode = phaseCode;
        }
        map.put("wbs", wbsCode);
        map.put("task", taskCode != null ? taskCode : "");
        map.put("btime", beginTime2 != null ? beginTime2 : "");
        map.put("etime", endTimeCode != null ? endTimeCode : "");
        map.put("category", categoryCode != null ? categoryCode : "");
        map.put("paycode", payCode != null ? payCode : "");

        // A display mode of "1", or text equal to the stored code or description, keeps the stored
        // customCode. Any other text becomes the code as typed.
        if ("1".equals(arRelated)
                || TextUtils.equals(customCode, customEdit.getText().toString())
                || TextUtils.equals(customDesc, customEdit.getText().toString())
        ) {
            //不填充
        } else {
            customCode = customEdit.getText().toString();
        }
        map.put("custom", customCode != null ? customCode : "");
        // Grouping is removed, and with a comma decimal separator the comma becomes a dot for the
        // server.
        String workTime = CommonUtils.cutNumberString(TimeSheetActivity2.this, workTimeEdit.getText().toString(), true);
        if (",".equals(decimalSeparator)) {
            workTime = workTime.replaceAll(",", ".");
        }
        map.put("worktime", workTime);
        map.put("actualtime", actualTime != null ? actualTime : "");
        map.put("notes", notesEdit.getText().toString());
        map.put("clockid", clockId != null ? clockId : "");


        if (useClockInput) {
            String clockInStr = startText.getText().toString();
            String clockOutStr = endText.getText().toString();
            // The "HH:mm:ss" texts become eight-digit codes by dropping the colons and adding
            // "00"; "08:30:00" gives "08300000". This branch also shows the stopwatch and time
            // rows.
            if (TextUtils.equals("2", codeTimeStatus)) {
                timerLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.equals("0", workTimeShow)){
                    workTimeLayout.setVisibility(View.VISIBLE);
                }
                timeRowLayout.setVisibility(View.VISIBLE);
                map.put("clockin", clockInStr.substring(0, 2) + clockInStr.substring(3, 5) + clockInStr.substring(6, 8) + "00");
                map.put("clockout", clockOutStr.substring(0, 2) + clockOutStr.substring(3, 5) + clockOutStr.substring(6, 8) + "00");
            } else {
                // Outside state "2", the clock texts are sent only when todayDate matches
                // dateStrFormatted and the clock-in text is not "0". Otherwise both are sent as
                // "0".
                if (TextUtils.equals(todayDate, dateStrFormatted) && !TextUtils.equals("0", clockInStr)) {
                    map.put("clockin", clockInStr.substring(0, 2) + clockInStr.substring(3, 5) + clockInStr.substring(6, 8) + "00");
                    map.put("clockout", clockOutStr.substring(0, 2) + clockOutStr.substring(3, 5) + clockOutStr.substring(6, 8) + "00");
                } else {
                    map.put("clockin", "0");
                    map.put("clockout", "0");
                }
            }

        } else {
            map.put("clockin", clockIn != null ? clockIn : "");
            map.put("clockout", clockOut != null ? clockOut : "");
        }

        // An empty photo status becomes "0".
        defaultFlag = attachUtils.getPhotoStatus();
        if (TextUtils.isEmpty(defaultFlag)) {
            defaultFlag = "0";
        }
        File file = attachUtils.getFile();
        try {
            // The photo id is sent only when photoOrgPath is set. It is taken from photoId.
            if (TextUtils.isEmpty(photoOrgPath)) {
                map.put("photoid", "");
            } else {
                String cStatus = photoId;
                map.put("photoid", cStatus != null ? cStatus : "");
            }
            if (file != null) {
                attachments[1] = new Pair<>("photo", file);
            }
            map.put("photostatus", defaultFlag);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Next approver chosen earlier, or "" when none was chosen.
        map.put("nextapp", approverName);
        if (TextUtils.isEmpty(docId)) {
            map.put("docid", "");
        } else {
            map.put("docid", docId);
        }
        map.put("optionalfields", fieldArray == null ? new JSONArray().toString() : fieldArray.toString());
        map.put("overtimeopt", overtimeOpt);
        map.put("notes1", extraEdit.getText().toString());
        map.put("divisioncode", cancelFilter != null ? cancelFilter : "");
        map.put("regioncode", regionCode != null ? regionCode : "");
        map.put("departmentcode", departmentCode != null ? departmentCode : "");
        map.put("costcentercode", costCenterCode != null ? costCenterCode : "");
        map.put("jobcode", jobCode != null ? jobCode : "");
        map.put("billablecode", billableCode != null ? billableCode : "");


        // Role text equal to the stored code, or to its tag form such as "[R1] Dev" for code R1
        // and description Dev, keeps the stored pair. Any other text is sent as both code and
        // description.
        String str = "[" + roleCode + "] " + roleDesc;
        if (TextUtils.equals(roleCode, roleEdit.getText().toString()) || TextUtils.equals(str, roleEdit.getText().toString())) {
            map.put("rolecode", roleCode != null ? roleCode : "");
            map.put("roledesc", roleDesc != null ? roleDesc : "");
        } else {
            map.put("rolecode", roleEdit.getText().toString());
            map.put("roledesc", roleEdit.getText().toString());
        }

        return map;
    }

    /**
     * Builds the detail request for the single row reqId. reqids is a JSON array holding just
     * that one value. docid is put as it stands, with no "" fallback.
     */
    private LinkedHashMap buildDetailParams() {
        LinkedHashMap manBackLinkedHashMap = new LinkedHashMap<>();
        Map docempMap = CookieUtil.getFourValues(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey,
                CookieUtil.LoginKeys.docEmpKey, CookieUtil.LoginKeys.tmFormatKey, null, Context.MODE_MULTI_PROCESS);
        try {
            manBackLinkedHashMap.put("docemp", docempMap.get("docemp"));
            manBackLinkedHashMap.put("docid", docId);
            JSONArray reqIds = new JSONArray();
            reqIds.put(reqId);
            manBackLinkedHashMap.put("reqids", reqIds.toString());
        } catch (Exception e) {

            e.printStackTrace();
        }
        return manBackLinkedHashMap;
    }//计时的时分秒

    /**
     * Form for /app/tdl/rejts and /app/tdl/appts: the single reqid, entity, token, memo, approver
     * group and, when chosen, the next approver. Returns null if building it throws.
     */
    private LinkedHashMap buildApprovalParams(String docDesc) {
        LinkedHashMap<String, String> paramsMap = new LinkedHashMap<String, String>();
        //获取登录时储存值
        Map<String, String> preferenceMap = CookieUtil.getTwoValues(this,
                CookieUtil.LoginKeys.loginKey,
                CookieUtil.LoginKeys.tokenKey,
                CookieUtil.LoginKeys.docEmpKey,
                Context.MODE_MULTI_PROCESS);

        //获取公司体系
        String entity = CookieUtil.getPreferenceValue(this,
                CookieUtil.EntityKeys.entityKey,
                CookieUtil.EntityKeys.entityKey,
                Context.MODE_MULTI_PROCESS);
        try {
            JSONArray jsonArray = new JSONArray();
            // reqids is a JSON array holding the single reqId value, e.g. ["x"] for "x".
            jsonArray.put(reqId);
            paramsMap.put("reqids", jsonArray.toString());
            paramsMap.put("entity", entity);
            paramsMap.put("token", preferenceMap.get("token"));
            if (!TextUtils.isEmpty(approverName)) {
                paramsMap.put("nextapp", approverName);
            }
            paramsMap.put("memo", docDesc);
            paramsMap.put("appgroupcode", approverGroup);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return paramsMap;
    }

    /**
     * Form for /app/ts/submit: reqids, the next approver when one is given, and docemp from the
     * login preferences. Returns null if building it throws.
     */
    private LinkedHashMap buildNextApproverParams(String nextApprover) {
        Map<String, String> preferenceMap = CookieUtil.getTwoValues(this,
                CookieUtil.LoginKeys.loginKey,
                CookieUtil.LoginKeys.tokenKey,
                CookieUtil.LoginKeys.docEmpKey,
                Context.MODE_MULTI_PROCESS);
        LinkedHashMap<String, String> paramsMap = new LinkedHashMap<String, String>();
        try {
            JSONArray jsonArray = new JSONArray();
            String reqIds;
            // An empty reqId is sent as-is instead of being wrapped in a JSON array.
            if (!TextUtils.isEmpty(reqId)) {
                jsonArray.put(reqId);
                reqIds = jsonArray.toString();
            } else {
                reqIds = reqId;
            }
            paramsMap.put("reqids", reqIds);
            if (!TextUtils.isEmpty(nextApprover)) {
                paramsMap.put("nextapp", nextApprover);
            }
            paramsMap.put("docemp", preferenceMap.get("docemp"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return paramsMap;
    }

    /**
     * The parameters are sent as reqid (rejectReason), docemp (loginValue) and docid (loginKey);
     * initData passes reqId, docEmp and docId. Each value is URL-encoded, and an encoding failure
     * sends nothing.
     */
    private void fetchTimesheetDetail(String rejectReason, String loginValue, String loginKey) {
        // The server address is read once and reused.
        if (serverUrlValue == null) {
            serverUrlValue = CookieUtil.getPreferenceValue(this,
                    CookieUtil.LoginKeys.loginUrlKey,
                    CookieUtil.LoginKeys.loginUrlKey,
                    Context.MODE_MULTI_PROCESS);//获取登录的服务器地址
        }
        String entity = CookieUtil.getPreferenceValue(this,
                CookieUtil.EntityKeys.entityKey,
                CookieUtil.EntityKeys.entityKey,
                Context.MODE_MULTI_PROCESS);//获取公司体系
        String token = CookieUtil.getPreferenceValue(this,
                CookieUtil.LoginKeys.loginKey,
                CookieUtil.LoginKeys.tokenKey,
                Context.MODE_MULTI_PROCESS);//获取登录的token

        try {
            String url = serverUrlValue + "/app/ts/detail" + "?" + "token="
                    + URLEncoder.encode(token, "utf-8") + "&docemp="
                    + URLEncoder.encode(loginValue, "utf-8")
                    + "&entity=" + URLEncoder.encode(entity, "utf-8")
                    + "&reqid=" + URLEncoder.encode(rejectReason, "utf-8")
                    + "&docid=" + URLEncoder.encode(loginKey, "utf-8");

            requestSender.request(TimeSheetActivity2.this, url, messageHandler);
        } catch (UnsupportedEncodingException exception) {
        }
    }

    /**
     * Opens the phase search for the current project, with the contract flag and the current
     * phase. The result returns under 834, and a call within the debounce interval does nothing.
     */
    private void openPhaseSearch() {
        if (CommonUtils.isDebounceElapsed()) {
            Intent intent = new Intent(TimeSheetActivity2.this, PhaseSearchActivity.class);
            intent.putExtra("UriType", "ts_phase");
            intent.putExtra("proj", projectCode);
            intent.putExtra("isContract", contractSelected);
            intent.putExtra("phase_sign", phaseCode);
            TimeSheetActivity2.this.startActivityForResult(intent, 834);
        }
    }

    private void openProjectSearch() {
        if (CommonUtils.isDebounceElapsed()) {
            //手动输入的值与之前选择的自定义编码和描述都不同时，以输入值为准
            if (!"1".equals(arRelated) && !TextUtils.equals(customCode, customEdit.getText().toString())
                    && !TextUtils.equals(customDesc, customEdit.getText().toString())) {
                customCode = customEdit.getText().toString();
            }
            // Contract mode is passed as the string "1" or "0"; the result returns under 833.
            String isContract = contractSelected ? "1" : "0";
            Map<String, String> map = new HashMap<>();
            map.put("UriType", "ts");
            map.put("isContract", isContract);
            map.put("proj_sign", projectCode);
            map.put("custom", customCode);
            ActivityLauncher.getInstance().startActivityForResult(this,
                    ".general.ProjectSearchActivity", "com.dorrafen.psa.activity.general.ProjectSearchActivity", map,
                    833);
        }
    }

    /**
     * Opens the task search for the current project, phase and WBS; the result returns under 835.
     */
    private void openTaskSearch() {
        if (CommonUtils.isDebounceElapsed()) {
            Intent intent = new Intent(TimeSheetActivity2.this, TaskSearchActivity.class);
            intent.putExtra("UriType", "ts_task");
            intent.putExtra("proj", projectCode);
            intent.putExtra("phase", phaseCode);
            intent.putExtra("wbs", wbsCode);
            intent.putExtra("task_sign", taskCode);//task的sign
            TimeSheetActivity2.this.startActivityForResult(intent, 835);
        }
    }

    /**
     * Opens the category list with the phase sent as "proj" and the project sent as "contract",
     * with no debounce check. categoryRequestCode and categoryRequest both hold 100, so the result
     * lands in the category branch.
     */
    private void openCategorySearch() {
        Intent intent = new Intent(TimeSheetActivity2.this, CategoryMainListActivity.class);
        intent.putExtra("proj", phaseCode);
        intent.putExtra("contract", projectCode);
        intent.putExtra("categroy", categoryCode);
        TimeSheetActivity2.this.startActivityForResult(intent, categoryRequestCode);
    }

    /**
     * Closes the memo dialog only when it exists and is showing.
     */
    private synchronized void dismissDocDescDialog() {
        if (docDescDialog != null && docDescDialog.isShowing()) {
            docDescDialog.dismiss();
        }
    }

    /**
     * Only the work-time box is reformatted, with three decimals; other boxes are left as they
     * are.
     */
    private void handleEditFocus(EditText et, boolean hasFocus) {
        if (workTimeEdit.getId() == et.getId()) {
            keyboardHelper.setMaxDecimals("3");
            formatAmountInput(workTimeEdit, "3", hasFocus, true);
        }
    }

    /**
     * Builds the memo dialog. OK posts a reject or an approve depending on hasChanges, and approve
     * also keeps the memo in leftDefault for the approver step. A touch outside the dialog does
     * not close it.
     */
    private void showDocDescDialog() {
        View vDocDesc = View.inflate(this, R.layout.dialog_docdesc, null);
        docDescEdit = (EditText) vDocDesc.findViewById(R.id.write_docdes);
        saveButton = (Button) vDocDesc.findViewById(R.id.btn_docdescOk);
        cancelButton = (Button) vDocDesc.findViewById(R.id.btn_docdescCancle);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasChanges) {
                    String url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(false, TimeSheetActivity2.this,
                            "/app/tdl/rejts");
                    LinkedHashMap paramsMap = buildApprovalParams(docDescEdit.getText().toString().trim());
                    requestSender.postReject(TimeSheetActivity2.this, url,
                            paramsMap, messageHandler);
                } else {
                    String url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(false, TimeSheetActivity2.this, "/app/tdl/appts");
                    leftDefault = docDescEdit.getText().toString().trim();
                    LinkedHashMap paramsMap = buildApprovalParams(docDescEdit.getText().toString().trim());
                    requestSender.postApprove(TimeSheetActivity2.this, url, paramsMap, messageHandler);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDocDescDialog();
            }
        });

        docDescDialog = new LoadingDialog(this);
        docDescDialog.setContentView(vDocDesc);
        docDescDialog.setCanceledOnTouchOutside(false);
        docDescDialog.show();
    }

    /**
     * Asks /app/ts/checkbillable for the current project, phase, WBS and category, then shows the
     * resulting billable label. An empty WBS is first replaced by the phase, in the field as well.
     * Failures change nothing.
     */
    private void checkBillable() {
        if (TextUtils.isEmpty(wbsCode)) {
            wbsCode = phaseCode;
        }
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(TimeSheetActivity2.this, "/app/ts/checkbillable",
                "proj", projectCode, "phase", phaseCode, "wbs", wbsCode, "category", categoryCode);
        EasyRequest.getInstance().requestJson(url,
                RequestBuilder.create().build(this), null, new NetCallBack() {
                    @Override
                    public void onNetCallBack(String tag, String code, JSONObject json) {
                        try {
                            if (TextUtils.equals("2", code)) {
                                JSONArray jsonArray = json.getJSONArray("datas");
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    JSONObject rootObject = (JSONObject) jsonArray.get(0);
                                    billableCode = rootObject.optString("billablecode");
                                    String editbillable = rootObject.optString("editbillable");
                                    if (billableMode) {
                                        if (TextUtils.equals("1", billableCode)) {
                                            billableCodeText.setText(ResourceCache.getInstance(TimeSheetActivity2.this).getString2(R.string.EXP_NonBillable));
                                        } else if (TextUtils.equals("2", billableCode)) {
                                            billableCodeText.setText(ResourceCache.getInstance(TimeSheetActivity2.this).getString2(R.string.EXP_Billable));
                                        } else if (TextUtils.equals("3", billableCode)) {
                                            billableCodeText.setText(ResourceCache.getInstance(TimeSheetActivity2.this).getString2(R.string.EXP_NoCharge));
                                        }
                                    } else {
                                        if (TextUtils.equals("0", billableCode)) {//不可计费 NonBillable
                                            billableCodeText.setText(ResourceCache.getInstance(TimeSheetActivity2.this).getString2(R.string.EXP_NonBillable));
                                        } else if (TextUtils.equals("1", billableCode)) {//可计费 Billable
                                            billableCodeText.setText(ResourceCache.getInstance(TimeSheetActivity2.this).getString2(R.string.EXP_Billable));
                                        } else if (TextUtils.equals("3", billableCode)) {//免费 NoCharge
                                            billableCodeText.setText(ResourceCache.getInstance(TimeSheetActivity2.this).getString2(R.string.EXP_NoCharge));
                                        }
                                    }
                                    if (TextUtils.equals("0", editbillable)) {//不可编辑，为灰色
                                        billableCodeText.setEnabled(false);
                                    } else if (TextUtils.equals("0", editMode) || TextUtils.equals("4", editMode)) {
                                        billableCodeText.setEnabled(true);
                                    }//否则保持原本样式
                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onNetCallBackError(String tag, String code, Object msg) {
                    }
                });
    }

    /**
     * Works together with registerFilters, which adds the approval action; onBroadcastReceived
     * does nothing with it.
     */
    @Override
    protected boolean needsReceiver() {
        return true;
    }

    @Override
    protected void registerFilters(IntentFilter filter) {
        filter.addAction("approve_timesheet_timestprojActivity");
    }

    /**
     * Requests default phase, WBS and task values for the current codes from
     * /app/ts/finddefvalues. The results reach messageHandler through the parser.
     */
    public void loadPhaseWbsTasks() {
        ApproveTimesheet_Summary_ParseData parseData = ApproveTimesheet_Summary_ParseData.getInstance();
        String urlPrefix = CookieUtil.getPreferenceValue(this,
                CookieUtil.LoginKeys.loginUrlKey,
                CookieUtil.LoginKeys.loginUrlKey,
                Context.MODE_MULTI_PROCESS);//获取登录的服务器地址

        String entity = CookieUtil.getPreferenceValue(this,
                CookieUtil.EntityKeys.entityKey,
                CookieUtil.EntityKeys.entityKey,
                Context.MODE_MULTI_PROCESS);//获取公司体系
        Map<String, String> preferenceMap = CookieUtil.getTwoValues(this,
                CookieUtil.LoginKeys.loginKey,
                CookieUtil.LoginKeys.tokenKey,
                CookieUtil.LoginKeys.docEmpKey,
                Context.MODE_MULTI_PROCESS);
        try {
            String token = URLEncoder.encode(preferenceMap.get("token"), "utf-8");
            String docEmp = URLEncoder.encode(preferenceMap.get("docemp"), "utf-8");
            // String.valueOf below turns a null code into the text "null" before it is encoded.
            entity = URLEncoder.encode(entity, "utf-8");
            // Token, docemp, entity and the codes are URL-encoded. pickerTarget is passed as
            // "from", and paging is fixed at start=0, limit=100.
            urlPrefix = urlPrefix + "/app/ts/finddefvalues?token=" + token + "&docemp=" + docEmp + "&entity=" + entity + "&proj=" + URLEncoder.encode(String.valueOf(projectCode), "utf-8") + "&phase=" + URLEncoder.encode(String.valueOf(phaseCode), "utf-8") + "&wbs=" + URLEncoder.encode(String.valueOf(wbsCode), "utf-8") + "&from=" + pickerTarget + "&start=0&limit=100";
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        parseData.getPhase_Wbs_Task(messageHandler, urlPrefix, this);
    }

    /**
     * Status "1" shows stop and "3" shows start, and both hide suspend. "2" shows only suspend.
     * Other values change nothing.
     */
    public void updateStatusIcon(String status) {
        if (TextUtils.equals("1", status)) {
            startIcon.setVisibility(View.GONE);
            stopIcon.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals("2", status)) {
            startIcon.setVisibility(View.GONE);
            stopIcon.setVisibility(View.GONE);
            suspendIcon.setVisibility(View.VISIBLE);
            return;
        } else if (TextUtils.equals("3", status)) {
            startIcon.setVisibility(View.VISIBLE);
            stopIcon.setVisibility(View.GONE);
        } else {
            return;
        }
        suspendIcon.setVisibility(View.GONE);
    }

    /**
     * Stops a running stopwatch and turns the run into begin, end and hours. State "2" and the end
     * milliseconds are stored so initViews can restore them, and format "3" copies everything into
     * the cached working copy. Without a run in progress nothing happens.
     */
    public void recordClockEnd() {
        if (m_Timer != null) {
            //存储当前计时状态
            CookieUtil.putValue(this,
                    CookieUtil.TimesheetTimeKeys.codeTimeStatusNameKey,
                    CookieUtil.TimesheetTimeKeys.codeTimeStatusKey, "2");
            stopTimer();
            long endTime = System.currentTimeMillis();
            String endTimeShow = CommonUtils.formatTime(endTime, "2");
            CookieUtil.putValue(this, CookieUtil.TimesheetTimeKeys.tsEndTimeKey, CookieUtil.TimesheetTimeKeys.startTimeAltKey, endTime + "");

            endText.setText(endTimeShow);
            endText.setVisibility(View.VISIBLE);

            // The begin and end codes add "0000" to formatTime's "5" form. The actual time adds
            // "00" to the hhmmss of the last tick; "013005" gives "01300500".
            beginTimeValue = CommonUtils.formatTime(beginTimeMillis, "5") + "0000";
            endTimeValue = CommonUtils.formatTime(endTime, "5") + "0000";
            actualTimeValue = clockPayloadValue + "00";
            // durationMillis holds the span from the last tick; 5400000 ms gives "1.500".
            workTimeValue = formatHours(durationMillis);
            updateStatusIcon("2");
            if (!TextUtils.equals("0", workTimeShow)) {
                workTimeLayout.setVisibility(View.VISIBLE);
            }
            timeRowLayout.setVisibility(View.VISIBLE);
            beginTimeText.setText(CommonUtils.formatTime(beginTimeMillis, "3"));
            endTimeText.setText(CommonUtils.formatTime(endTime, "3"));
            workTimeEdit.setText(workTimeValue);
            if (canSubmit) {
                TimeSheetDetail timeSheetDetail = detailList.get(0);
                timeSheetDetail.setWorktime(workTimeValue);
                timeSheetDetail.setBtime(beginTimeValue);
                timeSheetDetail.setEtime(endTimeValue);
                timeSheetDetail.setActualtime(actualTimeValue);
                PermissionUtils.saveList(this, (ArrayList<TimeSheetDetail>) detailList, CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
            }
        }
    }

    /**
     * Sets the hour, minute and second labels to the span between two instants. With beginTimeType
     * "0" the current time is the later instant; otherwise the first argument is. The second
     * argument is the earlier one. Both are printed with formatTime "1" and parsed as "yyyy-MM-dd
     * HH:mm:ss", so that form must match.
     */
    public void updateDuration(long seconds, long type, String beginTimeType) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String beginTime = CommonUtils.formatTime(TextUtils.equals("0", beginTimeType) ? System.currentTimeMillis() : seconds, "1");
        String endTime = CommonUtils.formatTime(type, "1");
        Date d1 = null;
        Date d2 = null;
        try {
            d1 = sdf.parse(beginTime);
            d2 = sdf.parse(endTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        durationMillis = d1.getTime() - d2.getTime();
        // Whole days are removed before hours, so 26 hours shows as "02". 5405000 ms gives hours
        // 1, minutes 30 and seconds 5, shown as "01", "30", "05".
        Long days = durationMillis / (1000 * 60 * 60 * 24);
        Long hours = (durationMillis / (1000 * 60 * 60) - days * 24);
        Long minutes = ((durationMillis / (1000 * 60)) - days * 24 * 60 - hours * 60);
        Long seconds1 = (durationMillis / (1000) - days * 24 * 60 * 60 - hours * 60 * 60 - minutes * 60);

        hourText.setText(hours < 10 ? "0" + hours : hours + "");
        minuteText.setText(minutes < 10 ? "0" + minutes : minutes + "");
        secondText.setText(seconds1 < 10 ? "0" + seconds1 + "" : seconds1 + "");
        // The three labels joined give clockPayloadValue, for example "013005".
        clockPayloadValue = hourText.getText().toString() + minuteText.getText().toString() + secondText.getText().toString();
    }

    /**
     * All labels come from ResourceCache at runtime.
     */
    public void applyLabels() {
        customResText.setText(ResourceCache.getInstance(this).getString2(R.string.Public_Custom));
        projectResText.setText(ResourceCache.getInstance(this).getString2(R.string.Project));
        phaseResText.setText(ResourceCache.getInstance(this).getString2(R.string.Phase));
        wbsLabel.setText(ResourceCache.getInstance(this).getString2(R.string.WBS));
        taskResText.setText(ResourceCache.getInstance(this).getString2(R.string.Task));
        categoryResText.setText(ResourceCache.getInstance(this).getString2(R.string.Category));
        divisionCodeResText.setText(ResourceCache.getInstance(this).getString2(R.string.Public_Division));
        regionCodeResText.setText(ResourceCache.getInstance(this).getString2(R.string.Public_Region));
        departmentCodeResText.setText(ResourceCache.getInstance(this).getString2(R.string.Public_Department));
        costCenterCodeResText.setText(ResourceCache.getInstance(this).getString2(R.string.Public_CostCenter));
        jobCodeResText.setText(ResourceCache.getInstance(this).getString2(R.string.Public_JOB));
        roleResText.setText(ResourceCache.getInstance(this).getString2(R.string.Common_Role));
        billableCodeResText.setText(ResourceCache.getInstance(this).getString2(R.string.EXP_BillableRes));
        dateResText.setText(ResourceCache.getInstance(this).getString2(R.string.Date));
        timeResText.setText(ResourceCache.getInstance(this).getString2(R.string.Time));
        payCodeDescResText.setText(ResourceCache.getInstance(this).getString2(R.string.TimeSheet_PayCode));
        workTimeResText.setText(ResourceCache.getInstance(this).getString2(R.string.Hours_Amount));
        startResText.setText(ResourceCache.getInstance(this).getString2(R.string.Start));
        endResText.setText(ResourceCache.getInstance(this).getString2(R.string.End));
        overtimeResText.setText(ResourceCache.getInstance(this).getString2(R.string.OT_OvertimeReq));
        clockResText.setText(ResourceCache.getInstance(this).getString2(R.string.TS_ClockTime));
        notesEdit.setHint(ResourceCache.getInstance(this).getString2(R.string.TS_Comment));
        extraEdit.setHint(ResourceCache.getInstance(this).getString2(R.string.Notes));
    }

    // Shows or hides the project rows from the employee type and project settings.
    protected void applySheetConfig(String value) {
        // modeldata must be present in the Intent; a missing formToDoList counts as "0".
        Map modelData = (Map) getIntent().getSerializableExtra("modeldata");
        String formToDoListStatus = "0".equals(modelData.get("formToDoList") == null ? "0" : (String) modelData.get("formToDoList")) ? "0" : "1";
        if (formToDoListStatus.equals("0")) {
            fromToDoList = false;
        } else {
            fromToDoList = true;
        }

        String sheetCheckVisible = CookieUtil.getPreferenceValue(this,
                CookieUtil.TimesheetKeys.timesheetKey,
                CookieUtil.TimesheetKeys.swWbsKey, Context.MODE_MULTI_PROCESS);

        swWbsFlag = sheetCheckVisible;

        // The WBS row shows only when both the swWbs preference and the passed "swwbs" value are
        // "1". A null preference leaves the row as it was.
        if (sheetCheckVisible != null) {
            if (sheetCheckVisible.equals("1") && value.equals("1")) {
                wbsLayout.setVisibility(View.VISIBLE);
            } else {
                wbsLayout.setVisibility(View.GONE);
            }
        }
        Map<String, String> empypemapcodes = CookieUtil
                .getThreeValues(
                        this,
                        CookieUtil.GlobalKeys.globalKey,
                        CookieUtil.GlobalKeys.empTypeKey,
                        CookieUtil.GlobalKeys.pmFlagKey,
                        CookieUtil.GlobalKeys.useProjKey, Context.MODE_MULTI_PROCESS);
        employeeType = empypemapcodes.get("emptype");
        checkFlag = empypemapcodes.get("pmflag");
        contentKeyValue = empypemapcodes.get("useproj");

        if (fromToDoList) {
            employeeType = (String) (modelData.get("emptype") == null ? "" : modelData.get("emptype"));
        }

        contractMode = false;
        // useproj "1" with pmflag "0" shows the project rows normally. useproj "0" with pmflag and
        // emptype "1" switches to contract mode: the project row is relabelled Contract, the phase
        // row Project, and WBS and task are hidden. Any other combination hides customer, project,
        // phase, WBS, task and billable.
        if ((contentKeyValue.equals("1") && checkFlag.equals("0"))
                || (contentKeyValue.equals("1") && checkFlag.equals("1") && employeeType
                .equals("1"))) {
            isPjc = true;
        } else if ((contentKeyValue.equals("0") && checkFlag.equals("1") && employeeType
                .equals("1"))) {
            isPjc = true;
            contractMode = true;
            if (TextUtils.equals("0", contractShow)) {
                projectLayout.setVisibility(View.GONE);
            } else {
                projectLayout.setVisibility(View.VISIBLE);
            }

            if (TextUtils.equals("0", projectShow)) {
                phaseLayout.setVisibility(View.GONE);
            } else {
                phaseLayout.setVisibility(View.VISIBLE);
            }

            projectResText.setText(ResourceCache.getInstance(this).getString(R.string.Contract));
            phaseResText.setText(ResourceCache.getInstance(this).getString(R.string.Project));
            wbsLayout.setVisibility(View.GONE);
            taskLayout.setVisibility(View.GONE);

            contractSelected = true;
        } else {
            isPjc = false;
            customLayout.setVisibility(View.GONE);
            projectLayout.setVisibility(View.GONE);
            phaseLayout.setVisibility(View.GONE);
            wbsLayout.setVisibility(View.GONE);
            taskLayout.setVisibility(View.GONE);
            billableCodeLayout.setVisibility(View.GONE);
        }

        // Billable mode needs pmflag and emptype both "1"; otherwise the category row is hidden as
        // well.
        if ("1".equals(checkFlag) && "1".equals(employeeType)) {
            billableMode = true;
        } else {
            billableMode = false;
            categoryLayout.setVisibility(View.GONE);
        }

        // When every related row is hidden, the related header is hidden too.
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
     * Opens the shared code finder with the list sign, the current code as selection and the isPjc
     * flag; the result returns under requestCode.
     */
    public void openExpFinder(String page, String key, int requestCode) {
        Intent intent = new Intent(this, ExpFinderActivity.class);
        intent.putExtra("sign", page);
        intent.putExtra("select", key);
        intent.putExtra("isPjc", isPjc);

        startActivityForResult(intent, requestCode);
    }

    // Posts a tick (what = 840) with the clock payload to the handler.
    class TimerTaskClass extends TimerTask {
        @Override
        public void run() {
            Message msg = Message.obtain();
            msg.what = 840;
            msg.obj = clockPayload;
            messageHandler.sendMessage(msg);
        }
    }

    /**
     * The first tick comes after one second and then one per second, on the Timer's thread; ticks
     * reach the UI through messageHandler.
     */
    public void startTimer() {
        m_Timer = new Timer();
        m_Task = new TimerTaskClass();
        m_Timer.schedule(m_Task, 1000L, 1000L);
    }

    /**
     * Needs a running timer, so callers check m_Timer first.
     */
    public void stopTimer() {
        m_Timer.cancel();
        m_Timer = null;
    }

    /**
     * Cancels a running stopwatch timer so ticks stop posting.
     */
    @Override
    protected void releaseResources() {
        if (m_Timer != null)
            stopTimer();
    }

    /**
     * Routes each returning screen by request code. Most pickers change state only when the
     * returned code differs from the current one. They clear the levels below it and, when
     * syncDetail is set, mirror the change into the cached working copy.
     */
    @Override
    protected void onActivityResult(final int requestCode,
                                    final int resultCode, Intent data) {
        // The date result is applied without checking resultCode. The stored date is reformatted
        // for display, and the hours are reloaded.
        if (requestCode == 853) {
            if (data == null) {
                return;
            }
            dateDisplayValue = (String) data.getExtras().getSerializable("date");
            String formattedDate = AppUtils.formatDateByIndexOrDefault(this, dateDisplayValue, dateFormat);

            dateText2.setText(formattedDate);
            loadWorkHours();
        } else if (requestCode == 833 && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            detailPending = false;
            Project mPayCodeModel = (Project) data.getExtras().getSerializable("project");
            if (mPayCodeModel == null) {
                return;
            }
            // Picking another project also takes over its customer and clears phase, WBS and task.
            if (!TextUtils.equals(projectCode, mPayCodeModel.getProj())) {
                projectCode = mPayCodeModel.getProj();
                formattedProject = mPayCodeModel.getFmtproj();
                customCode = mPayCodeModel.getCustom();
                customDesc = mPayCodeModel.getCustomdesc();
                if (contractMode) {
                    CommonUtils.setTextViewWithTag(projectText, projectCode, mPayCodeModel.getProjdesc(), contractShow);
                } else {
                    CommonUtils.setTextViewWithTag(projectText, projectCode, mPayCodeModel.getProjdesc(),
                            projectShow);
                }
                CommonUtils.setTextViewWithTag(customText, customCode, customDesc, customShow);
                CommonUtils.setEditTextWithTag(customEdit, customCode, customDesc, customShow);

                phaseCode = "";
                wbsCode = "";
                taskCode = "";
                phaseText.setText("");
                wbsText.setText("");
                taskText.setText("");

                // Status "3" clears the selections instead of reloading the sheet
                if ("3".equals(sheetStatus)) {
                    checkBillable();
                } else {
                    pickerTarget = 0;
                    needRefresh = true;
                    loadPhaseWbsTasks();
                }
                if (syncDetail) {
                    detailList.get(0).setCustomdesc(customDesc);
                    detailList.get(0).setCustom(customCode);
                    detailList.get(0).setProjdesc(mPayCodeModel.getProjdesc());
                    detailList.get(0).setProj(projectCode);
                    detailList.get(0).setFmtproj(formattedProject);
                    detailList.get(0).setPhasedesc(
                            phaseText.getText().toString());
                    detailList.get(0).setPhase(phaseCode);
                    detailList.get(0).setWbs(wbsCode);
                    detailList.get(0).setWbsdesc(wbsText.getText().toString());
                    detailList.get(0).setTaskdesc(

                            taskText.getText().toString());
                    detailList.get(0).setTask(taskCode);

                    PermissionUtils.saveList(this,
                            (ArrayList<TimeSheetDetail>) detailList,
                            CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
                }
            }
        } else if (requestCode == 834 && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }

            // Phase result: a new phase brings its own pay code and clears WBS and task.
            Phase mPayCodeModel = (Phase) data.getExtras().getSerializable("phase");
            if (mPayCodeModel == null) {
                return;
            }
            if (!TextUtils.equals(phaseCode, mPayCodeModel.getPhase())) {
                phaseCode = mPayCodeModel.getPhase();
                payCode = mPayCodeModel.getPaycode();

                wbsCode = "";
                taskCode = "";
                wbsText.setText("");
                taskText.setText("");

                CommonUtils.setTextViewWithTag(payCodeDescText, payCode, mPayCodeModel.getPaycodedesc(), payCodeShow);
                if (contractMode) {

                    CommonUtils
                            .setTextViewWithTag(phaseText, phaseCode, mPayCodeModel.getPhasedesc(), projectShow);
                } else {
                    CommonUtils.setTextViewWithTag(phaseText, phaseCode,
                            mPayCodeModel.getPhasedesc(), phaseShow);
                }
                // The WBS row shows only when both the phase and the swWbs preference allow it;
                // otherwise the phase code doubles as WBS.
                if (TextUtils.equals("1", mPayCodeModel.getSwwbs())
                        && "1".equals(swWbsFlag)) {
                    wbsLayout.setVisibility(View.VISIBLE);
                } else {
                    wbsCode = phaseCode;
                    wbsLayout.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(payCode)) {
                    clearPayCodeImage.setVisibility(View.VISIBLE);
                }

                if ("3".equals(sheetStatus)) {
                    checkBillable();
                } else if (!"3".equals(sheetStatus)) {
                    pickerTarget = 1;
                    needRefresh = true;
                    loadPhaseWbsTasks();
                }
                if (syncDetail) {
                    detailList.get(0).setPhasedesc(
                            mPayCodeModel.getPhasedesc());
                    detailList.get(0).setPhase(phaseCode);
                    detailList.get(0).setWbs(wbsCode);
                    detailList.get(0).setSwwbs(mPayCodeModel.getSwwbs());
                    detailList.get(0).setWbsdesc(wbsText.getText().toString());
                    detailList.get(0).setTaskdesc(taskText.getText().toString());
                    detailList.get(0).setTask(taskCode);

                    detailList.get(0).setPaycodedesc(payCodeDescText.getText().toString());
                    detailList.get(0).setPaycode(payCode);

                    PermissionUtils.saveList(this,
                            (ArrayList<TimeSheetDetail>) detailList,
                            CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
                }
            }
        } else if (requestCode == 839 && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }

            // WBS result: a new WBS clears the task. Here the cache is written only on the path
            // where the status is not "3".
            Wbs mPayCodeModel = (Wbs) data.getExtras().getSerializable("wbs");
            if (mPayCodeModel == null) {
                return;
            }

            if (!TextUtils.equals(wbsCode, mPayCodeModel.getWbs())) {
                wbsCode = mPayCodeModel.getWbs();

                CommonUtils.setTextViewWithTag(wbsText, wbsCode, mPayCodeModel.getWbsdesc(), phaseShow);

                taskCode = "";
                taskText.setText("");
                if ("3".equals(sheetStatus)) {
                    checkBillable();
                } else if (!"3".equals(sheetStatus)) {
                    pickerTarget = 2;
                    needRefresh = true;
                    loadPhaseWbsTasks();
                    if (syncDetail) {
                        detailList.get(0).setWbs(wbsCode);
                        detailList.get(0).setWbsdesc(wbsText.getText().toString());
                        detailList.get(0).setTaskdesc(taskText.getText().toString());
                        detailList.get(0).setTask(taskCode);

                        PermissionUtils.saveList(this,
                                (ArrayList<TimeSheetDetail>) detailList,
                                CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
                    }
                }
            }
        } else if (requestCode == 835 && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }

            // Task result: the lowest level, so nothing below it is cleared.
            Task mPayCodeModel = (Task) data.getExtras().getSerializable("task");
            if (mPayCodeModel == null) {
                return;
            }

            if (!TextUtils.equals(this.taskCode, mPayCodeModel.getTask())) {
                taskCode = mPayCodeModel.getTask();

                CommonUtils.setTextViewWithTag(taskText, taskCode, mPayCodeModel.getTaskdesc(), taskShow);
                if (syncDetail) {
                    detailList.get(0).setTaskdesc(taskText.getText().toString());
                    detailList.get(0).setTask(taskCode);

                    PermissionUtils.saveList(this,
                            (ArrayList<TimeSheetDetail>) detailList,
                            CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
                }
            }
        } else if (requestCode == 1907) {
            if (data == null) {
                return;
            }
            ApproverInfo mApproverInfo = data.getExtras().getParcelable(
                    "approverInfo");

            // The chosen approver goes straight into the submit parameters. Outside the 680 and
            // 690 ranges the picker returns the approvers as the "nextappmore" string.
            String approverId = mApproverInfo.getApprover();
            if (!CommonUtils.isBgVersion680Range(this) && !CommonUtils.isBgVersion690Range(this)) {
                approverId = data.getExtras().getString("nextappmore", "");
            }

            LinkedHashMap tempMap = buildNextApproverParams(approverId);

            String submitUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(false, this, "/app/ts/submit");
            requestSender.postSubmit(this, submitUrl, tempMap, messageHandler);
        } else if (requestCode == 1911) {
            if (data == null) {
                return;
            }

            ApproverInfo mApproverInfo = data.getExtras().getParcelable(
                    "approverInfo");
            // Approver name and group are stored in fields; only the memo kept in leftDefault is
            // passed to the builder.
            approverName = mApproverInfo.getApprover();
            approverGroup = mApproverInfo.getAppgroupcode();
            LinkedHashMap tempMap = buildApprovalParams(leftDefault);

            String apptsurl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(false, this, "/app/tdl/appts");
            requestSender.postApprove(this, apptsurl, tempMap, messageHandler);
        } else if (requestCode == 273) {
            if (data == null) {
                return;
            }
            // Optional-field selections are handed back to the view that started them.
            optionalFieldView.onOptionalFieldResult(requestCode, data);
        } else if (requestCode == 160) {
            // The attachment screen's result goes to attachUtils.
            attachUtils.restoreFromIntent(data);
        } else if (requestCode == categoryRequest && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }

            // Category result: a new category updates the row and, with syncDetail, the cache.
            CategoryMainListModel mPayCodeModel = (CategoryMainListModel) data.getExtras().getSerializable("data");
            if (mPayCodeModel == null) {
                return;
            }
            if (!TextUtils.equals(categoryCode, mPayCodeModel.getCategory())) {
                categoryCode = mPayCodeModel.getCategory();
                CommonUtils.setTextViewWithTag(categoryText, categoryCode, mPayCodeModel.getCatedesc(), categoryShow);
                if (syncDetail) {
                    detailList.get(0).setCatedesc(categoryText.getText().toString());
                    detailList.get(0).setCategory(categoryCode);

                    PermissionUtils.saveList(this,
                            (ArrayList<TimeSheetDetail>) detailList,
                            CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
                }
            }
        } else if (requestCode == payCodeRequest && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }

            // Pay code result: a non-empty code also shows its clear icon.
            PayCodeModel mPayCodeModel = (PayCodeModel) data.getExtras()
                    .getSerializable("data");
            if (mPayCodeModel == null) {
                return;
            }
            if (!TextUtils.equals(payCode, mPayCodeModel.getPaycode())) {
                payCode = mPayCodeModel.getPaycode();
                CommonUtils.setTextViewWithTag(payCodeDescText, payCode, mPayCodeModel.getPaycodedesc(), payCodeShow);
                if (!TextUtils.isEmpty(payCode)) {
                    clearPayCodeImage.setVisibility(View.VISIBLE);
                }

                if (syncDetail) {
                    detailList.get(0).setPaycodedesc(payCodeDescText.getText().toString());
                    detailList.get(0).setPaycode(payCode);

                    PermissionUtils.saveList(this,
                            (ArrayList<TimeSheetDetail>) detailList,
                            CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
                }
            }
        } else if (requestCode == customerRequest && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }

            // Customer result: a new customer clears project, phase, WBS and task in the view and
            // the cache.
            CustomerModel mPayCodeModel = (CustomerModel) data.getExtras().getSerializable("data");
            if (mPayCodeModel == null) {
                return;
            }
            if (!TextUtils.equals(customCode, mPayCodeModel.getCustom())) {
                customCode = mPayCodeModel.getCustom();
                customDesc = mPayCodeModel.getCustomdesc();
                CommonUtils.setTextViewWithTag(customText, customCode, customDesc, customShow);
                CommonUtils.setEditTextWithTag(customEdit, customCode, customDesc, customShow);
                projectCode = "";
                formattedProject = "";
                phaseCode = "";
                wbsCode = "";
                taskCode = "";

                phaseText.setText("");
                wbsText.setText("");
                taskText.setText("");
                projectText.setText("");
                if (syncDetail) {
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

                    PermissionUtils
                            .saveList(this,
                                    (ArrayList<TimeSheetDetail>) detailList,
                                    CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
                }
            }

            // Runs for every customer result, whether or not the customer changed.
            checkBillable();
        } else if (requestCode == divisionRequest) {

            if (data == null) {
                return;
            }

            // Division, region, department, cost centre and job results update only their own code
            // and text, only when the code changes, and are not written to the cache.
            ExpDivisionListModel expdivisionModel = (ExpDivisionListModel) data
                    .getSerializableExtra("data");
            if (expdivisionModel == null)
                return;
            if (!TextUtils.equals(divisionCode, expdivisionModel.getDivisioncode())) {
                divisionCode = expdivisionModel.getDivisioncode();
                CommonUtils.setTextViewWithTag(divisionCodeText, expdivisionModel.getDivisioncode(), expdivisionModel.getDivisiondesc(), divisionShow);
            }

        } else if (requestCode == regionRequest) {
            if (data == null) {
                return;
            }

            ExpRegionListModel expregionModel = (ExpRegionListModel) data.getSerializableExtra("data");
            if (expregionModel == null)
                return;
            if (!TextUtils.equals(regionCode, expregionModel.getRegioncode())) {
                regionCode = expregionModel.getRegioncode();
                CommonUtils.setTextViewWithTag(regionText, expregionModel.getRegioncode(), expregionModel.getRegiondesc(), regionShow);
            }

        } else if (requestCode == departmentRequest) {
            if (data == null) {
                return;
            }

            ExpDepartmentListModel expdepartmentModel = (ExpDepartmentListModel) data.getSerializableExtra("data");
            if (expdepartmentModel == null)
                return;
            if (!TextUtils.equals(departmentCode, expdepartmentModel.getDepartmentcode())) {
                departmentCode = expdepartmentModel.getDepartmentcode();
                CommonUtils.setTextViewWithTag(departmentCodeText, expdepartmentModel.getDepartmentcode(), expdepartmentModel.getDepartmentdesc(), departmentShow);
            }

        } else if (requestCode == costCenterRequest) {
            if (data == null) {
                return;
            }

            ExpCostcenterListModel expCostcenterModel = (ExpCostcenterListModel) data.getSerializableExtra("data");
            if (expCostcenterModel == null)
                return;
            if (!TextUtils.equals(costCenterCode, expCostcenterModel.getCostcentercode())) {
                costCenterCode = expCostcenterModel.getCostcentercode();
                CommonUtils.setTextViewWithTag(costCenterCodeText, expCostcenterModel.getCostcentercode(), expCostcenterModel.getCostcenterdesc(), costCenterShow);
            }

        } else if (requestCode == jobRequest) {
            if (data == null) {
                return;
            }

            ExpJobListModel expJobListModel = (ExpJobListModel) data.getSerializableExtra("data");
            if (expJobListModel == null)
                return;
            if (!TextUtils.equals(jobCode, expJobListModel.getJobcode())) {
                jobCode = expJobListModel.getJobcode();
                CommonUtils.setTextViewWithTag(jobCodeText, expJobListModel.getJobcode(), expJobListModel.getJobdesc(), jobShow);
            }

        } else if (requestCode == billableRoleRequest) {
            if (data == null) {
                return;
            }

            RoleModel roleModel = (RoleModel) data.getSerializableExtra("data");
            if (roleModel == null)
                return;
            // The billable finder returns a RoleModel. Its rolecode becomes billableCode without a
            // change check.
            billableCode = roleModel.getRolecode();
            CommonUtils.setTextViewWithTag(billableCodeText, roleModel.getRolecode(), roleModel.getRoledesc(), billableShow);

        } else if (requestCode == roleRequest) {
            if (data == null) {
                return;
            }

            RoleModel roleModel = (RoleModel) data.getSerializableExtra("data");
            if (roleModel == null)
                return;
            // The role result keeps both code and description, which buildSubmitParams compares
            // against roleEdit.
            if (!TextUtils.equals(roleCode, roleModel.getRolecode())) {
                roleCode = roleModel.getRolecode();
                roleDesc = roleModel.getRoledesc();
                CommonUtils.setTextViewWithTag(roleEdit, roleCode, roleDesc, roleShow);
            }

        }
        // The base class sees a result only after this handling; the early returns above skip it.
        super.onActivityResult(requestCode, resultCode, data);
    }


	@Override
	public void onClick(View v) {
		// Outside list-picked customer mode, any click takes focus away from customEdit.
		// setFocusableInTouchMode(true) then makes it focusable again for the next touch.
		if (!"1".equals(arRelated)) {
			customEdit.clearFocus();
			customEdit.setFocusable(false);
			customEdit.setFocusableInTouchMode(true);
		}
		Intent intent;
		switch (v.getId()) {

			case R.id.img_start:
				// The start time is updated on every press, but the timer starts and the start
				// time is persisted only when none is running.
				beginTimeMillis = System.currentTimeMillis();
				CookieUtil.putValue(this, CookieUtil.TimesheetTimeKeys.codeTimeStatusNameKey, CookieUtil.TimesheetTimeKeys.codeTimeStatusKey, "1");
				if (m_Timer == null) {
					String TimeStr1 = CommonUtils.formatTime(beginTimeMillis, "2");
					CookieUtil.putValue(this, CookieUtil.TimesheetTimeKeys.tsStartTimeKey, CookieUtil.TimesheetTimeKeys.startTimeKey, beginTimeMillis + "");
					startText.setText(TimeStr1);
					startText.setVisibility(View.VISIBLE);

					startTimer();

				}
				updateStatusIcon("1");
				break;
			case R.id.img_stop:
				recordClockEnd();
				break;
			case R.id.iv_clearpaycode:
				// Clears the pay code in the view and the field, and in format "3" also in the
				// cache.
				clearPayCodeImage.setVisibility(View.GONE);
				payCode = "";
				payCodeDescText.setText(payCode);
				if (canSubmit) {
					detailList.get(0).setPaycode(payCode);
					detailList.get(0).setPaycodedesc("");
					PermissionUtils.saveList(TimeSheetActivity2.this, (ArrayList<TimeSheetDetail>) detailList, CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);

				}
				break;


			// hasChanges is set after the dialog is shown, and the OK button reads it only when
			// pressed.
			case R.id.approveTimeSheet_directDetail_btn_approve:
				showDocDescDialog();
				hasChanges = false;
				break;
			case R.id.approveTimeSheet_directDetail_btn_reject:
				showDocDescDialog();
				hasChanges = true;
				break;
			case R.id.ll_custom:
				// Opened with galleryRequestCode (102), so the result is read as a customer.
				intent = new Intent(this, PrFinderActivity.class);
				intent.putExtra("sign", "FIND_TIMESHEET_CUSTOMER");
				intent.putExtra("select", customCode);
				startActivityForResult(intent, galleryRequestCode);
				break;
			case R.id.ll_date:
				// Dates can be picked only for a new line.
				if (CommonUtils.isDebounceElapsed()) {
					if (isCreateNew) {
						loadDates();
					}
				}
				break;
			case R.id.ll_project:
				openProjectSearch();
				break;
			case R.id.ll_phase:
				// A shown but empty project is picked before the phase
				if ((contentKeyValue.equals("1") && checkFlag.equals("0"))
				|| (contentKeyValue.equals("1") && checkFlag.equals("1") && employeeType.equals("1"))
				|| (contentKeyValue.equals("0") && checkFlag.equals("1") && employeeType.equals("1"))) {
					if (projectLayout.getVisibility() == View.VISIBLE) {
						if (TextUtils.isEmpty(projectText.getText().toString())) {
							openProjectSearch();

						} else {
							openPhaseSearch();

						}
					} else {
						openPhaseSearch();

					}
				} else {
					openPhaseSearch();

				}
				break;
			case R.id.ll_task:
				// When the project rows apply, project and phase must be filled first. Each
				// missing level opens its own search instead of the task search.
				if ((contentKeyValue.equals("1") && checkFlag.equals("0"))
				|| (contentKeyValue.equals("1") && checkFlag.equals("1") && employeeType.equals("1"))) {
					if (projectLayout.getVisibility() == View.VISIBLE) {
						if (TextUtils.isEmpty(projectText.getText().toString())) {
							openProjectSearch();
							break;
						}
					}
					if (phaseLayout.getVisibility() == View.VISIBLE) {
						if (TextUtils.isEmpty(phaseText.getText().toString())) {
							openPhaseSearch();
							break;
						}
					}
				}
				openTaskSearch();
				break;
			case R.id.ll_category:
				// Category opens only when no required project row is empty.
				if (!validateRequiredFields()) {
					openCategorySearch();
				}
				break;
			case R.id.ll_wbs:
				if (CommonUtils.isDebounceElapsed()) {
					// Opens the WBS search with the current project, phase and WBS; the result
					// returns under 839.
					intent = new Intent(TimeSheetActivity2.this, WBSSearchActivity.class);
					intent.putExtra("UriType", "ts_wbs");

					intent.putExtra("proj", projectCode);
					intent.putExtra("phase", phaseCode);
					intent.putExtra("wbs_sign", wbsCode);

					startActivityForResult(intent, 839);

				}
				break;
			case R.id.tv_btime:
				if (CommonUtils.isDebounceElapsed()) {
					pageNumber = 1;
					// The dialog starts at the current code's time in 24-hour mode; "09300000"
					// gives 9:30. pageNumber tells timeSetListener which time to write.
					selectedHour = Integer.parseInt(beginTime2.substring(0, 2));
					selectedMinute = Integer.parseInt(beginTime2.substring(2, 4));
					pickerDialog = new TimePickerDialog(this, timeSetListener, selectedHour, selectedMinute, true);
					pickerDialog.show();

				}
				break;
			case R.id.tv_etime:
				if (CommonUtils.isDebounceElapsed()) {
					pageNumber = 2;
					selectedHour = Integer.parseInt(endTimeCode.substring(0, 2));

					selectedMinute = Integer.parseInt(endTimeCode.substring(2, 4));
					pickerDialog = new TimePickerDialog(this, timeSetListener, selectedHour, selectedMinute, true);
					pickerDialog.show();

				}
				break;
			case R.id.ll_main:
				// Each header toggles its group and turns its arrow by 180 degrees.
				isEditable = !isEditable;
				if (isEditable) {
					CommonUtils.rotateImage(0.0f, 180f, mainImage);
					mainGroupLayout.setVisibility(View.VISIBLE);
				} else {

					CommonUtils.rotateImage(180, 0f, mainImage);
					mainGroupLayout.setVisibility(View.GONE);

				}
				break;

			case R.id.ll_related:
				isFirstLoad = !isFirstLoad;
				if (isFirstLoad) {
					CommonUtils.rotateImage(0.0f, 180f, relatedImage);
					relatedGroupLayout.setVisibility(View.VISIBLE);

				} else {
					CommonUtils.rotateImage(180, 0f, relatedImage);
					relatedGroupLayout.setVisibility(View.GONE);

				}
				break;
			case R.id.ll_opt:
				isValid = !isValid;
				if (isValid) {
					CommonUtils.rotateImage(0.0f, 180f, optImage);
					optionalFieldView.setVisibility(View.VISIBLE);

				} else {
					CommonUtils.rotateImage(180, 0f, optImage);
					optionalFieldView.setVisibility(View.GONE);
				}

				break;
			case R.id.tv_divisioncode:
				openExpFinder("FIND_TS_DIVISIONCODE", divisionCode, divisionRequest);
				break;
			case R.id.tv_regioncode:
				openExpFinder("FIND_TS_REGION", regionCode, regionRequest);
				break;
			case R.id.tv_departmentcode:

				openExpFinder("FIND_TS_DEPARTMENT", departmentCode, departmentRequest);
				break;
			case R.id.tv_costcentercode:
				openExpFinder("FIND_TS_COSTCENTER", costCenterCode, costCenterRequest);
				break;
			case R.id.tv_jobcode:
				openExpFinder("FIND_TS_JOB", jobCode, jobRequest);
				break;
			case R.id.tv_billablecode:
				// billableRequest equals billableRoleRequest (2082), so the result is read as a
				// RoleModel.
				openExpFinder("FIND_EXP_BILLABLECODE", billableCode, billableRequest);
				break;
			case R.id.iv_rolecode:
				openExpFinder("FIND_EXP_ROLECODE", roleCode, roleRequest);
				break;
			case R.id.ll_paycodedesc:
				// Opened with cameraRequestCode (101), so the result is read as a pay code.
				intent = new Intent(this, PrFinderActivity.class);
				intent.putExtra("sign", "STR_TIMESHEETPAYCODE");
				intent.putExtra("select", payCode);
				startActivityForResult(intent, cameraRequestCode);
				break;
			case R.id.iv_overtimeopt:
				// overtimeOpt alternates between "0" and "1", and the switch image follows it.
				if (TextUtils.equals("0", overtimeOpt)) {
					overtimeOpt = "1";
					overtimeSwitch.setBackgroundResource(R.drawable.switchbutton_on);
				} else {
					overtimeOpt = "0";
					overtimeSwitch.setBackgroundResource(R.drawable.switchbutton_off);
				}

				break;

			default:
				break;
		}
	}

	/**
	 * Registered only on customEdit and notesEdit, so the cast holds. Gaining focus marks a
	 * pending edit and sets the keyboard's pendingShow, and the customer box switches to the bare
	 * code. Losing focus restores the tagged display when the text still names the chosen
	 * customer.
	 */
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		EditText editText = (EditText) view;
		if (hasFocus) {
			detailPending = true;
			if (editText.getId() == customEdit.getId()) {

				String temp = customEdit.getText().toString();
				if (temp.equals(customCode) || temp.equals(customDesc)) {
					customEdit.setText(customCode);
				}
			}
			keyboardController.pendingShow = true;

		} else {

			if (editText.getId() == customEdit.getId()) {
				String temp = customEdit.getText().toString();
				if (temp.equals(customCode)) {
					CommonUtils.setTextViewWithTag(customText, customCode, customDesc, customShow);
					CommonUtils.setEditTextWithTag(customEdit, customCode, customDesc, customShow);
				} else if (temp.equals(customDesc)) {
					CommonUtils.setTextViewWithTag(customText, customCode, customDesc, customShow);
					CommonUtils.setEditTextWithTag(customEdit, customCode, customDesc, customShow);

				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key first closes the custom keyboard.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && keyboardHelper != null && keyboardHelper.getFocusView() != null) {
			keyboardHelper.releaseFocus();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	/**
	 * Request 100: a grant lets attachUtils continue. A denial of the storage permission shows a
	 * toast; other denials show nothing.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
	                                       int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 100) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				attachUtils.getItemController();
			} else {
				if (permissions != null && permissions.length > 0) {
					String per = permissions[0] == null ? "" : permissions[0];
					if (per.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						Toast.makeText(TimeSheetActivity2.this, ResourceCache.getInstance(this).getString2(R.string.openStoragePermissions),
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();


	}

	/**
	 * Binds the views, expands the three groups, and applies labels and permissions before
	 * applySheetConfig, which reads contractShow and projectShow. It then applies default project
	 * and organisation codes and the notes limit, and restores the cache and the stopwatch state.
	 */
	@Override
	protected void initViews() {
		customLayout = (LinearLayout) findViewById(R.id.ll_custom);
		customResText = (TextView) findViewById(R.id.tv_customres);
		customText = (TextView) findViewById(R.id.tv_custom);
		customEdit = (EditText) findViewById(R.id.et_custom);

		projectLayout = (LinearLayout) findViewById(R.id.ll_project);
		projectResText = (TextView) findViewById(R.id.tv_projectres);
		projectText = (TextView) findViewById(R.id.tv_project);

		phaseLayout = (LinearLayout) findViewById(R.id.ll_phase);
		phaseResText = (TextView) findViewById(R.id.tv_phaseres);
		phaseText = (TextView) findViewById(R.id.tv_phase);

		wbsLayout = (LinearLayout) findViewById(R.id.ll_wbs);
		wbsLabel = (TextView) findViewById(R.id.tv_wbsres);
		wbsText = (TextView) findViewById(R.id.tv_wbs);

		taskLayout = (LinearLayout) findViewById(R.id.ll_task);
		taskResText = (TextView) findViewById(R.id.tv_taskres);
		taskText = (TextView) findViewById(R.id.tv_task);

		categoryLayout = (LinearLayout) findViewById(R.id.ll_category);

		categoryResText = (TextView) findViewById(R.id.tv_categoryres);
		categoryText = (TextView) findViewById(R.id.tv_category);

		divisionCodeLayout = (LinearLayout) findViewById(R.id.ll_divisioncode);
		divisionCodeResText = (TextView) findViewById(R.id.tv_divisioncoderes);
		divisionCodeText = (TextView) findViewById(R.id.tv_divisioncode);

		regionCodeLayout = (LinearLayout) findViewById(R.id.ll_regioncode);
		regionCodeResText = (TextView) findViewById(R.id.tv_regioncoderes);
		regionText = (TextView) findViewById(R.id.tv_regioncode);

		departmentCodeLayout = (LinearLayout) findViewById(R.id.ll_departmentcode);
		departmentCodeResText = (TextView) findViewById(R.id.tv_departmentcoderes);
		departmentCodeText = (TextView) findViewById(R.id.tv_departmentcode);

		costCenterCodeLayout = (LinearLayout) findViewById(R.id.ll_costcentercode);
		costCenterCodeResText = (TextView) findViewById(R.id.tv_costcentercoderes);
		costCenterCodeText = (TextView) findViewById(R.id.tv_costcentercode);

		jobCodeLayout = (LinearLayout) findViewById(R.id.ll_jobcode);
		jobCodeResText = (TextView) findViewById(R.id.tv_jobcoderes);
		jobCodeText = (TextView) findViewById(R.id.tv_jobcode);

		roleLayout = (LinearLayout) findViewById(R.id.ll_rolecode);
		roleResText = (TextView) findViewById(R.id.tv_rolecoderes);
		roleEdit = (EditText) findViewById(R.id.et_rolecode);
		roleIcon = (ImageView) findViewById(R.id.iv_rolecode);

		billableCodeLayout = (LinearLayout) findViewById(R.id.ll_billablecode);
		billableCodeResText = (TextView) findViewById(R.id.tv_billablecoderes);
		billableCodeText = (TextView) findViewById(R.id.tv_billablecode);

		dateLayout = (LinearLayout) findViewById(R.id.ll_date);

		dateResText = (TextView) findViewById(R.id.tv_dateres);
		dateText2 = (TextView) findViewById(R.id.tv_date);

		timeRowLayout = (LinearLayout) findViewById(R.id.ll_time);
		timeResText = (TextView) findViewById(R.id.tv_timeres);
		beginTimeText = (TextView) findViewById(R.id.tv_btime);
		endTimeText = (TextView) findViewById(R.id.tv_etime);
		payCodeDescLayout = (LinearLayout) findViewById(R.id.ll_paycodedesc);
		payCodeDescResText = (TextView) findViewById(R.id.tv_paycodedescres);
		payCodeDescText = (TextView) findViewById(R.id.tv_paycodedesc);
		clearPayCodeImage = (ImageView) findViewById(R.id.iv_clearpaycode);

		workTimeLayout = (LinearLayout) findViewById(R.id.ll_worktime);
		workTimeResText = (TextView) findViewById(R.id.tv_worktimeres);
		workTimeEdit = (EditText) findViewById(R.id.et_worktime);

		timerLayout = (LinearLayout) findViewById(R.id.ll_tmformat3);
		hourText = (TextView) findViewById(R.id.tv_tmformat3_hour);
		minuteText = (TextView) findViewById(R.id.tv_tmformat3_minute);
		secondText= (TextView) findViewById(R.id.tv_tmformat3_second);
		startIcon = (ImageView) findViewById(R.id.img_start);// start
		stopIcon= (ImageView) findViewById(R.id.img_stop);//stop
		suspendIcon= (ImageView) findViewById(R.id.img_suspend);//break
		resetIcon= (ImageView) findViewById(R.id.img_reset);//reset
		startResText= (TextView) findViewById(R.id.tv_tmformat3_startres);
		startText= (TextView) findViewById(R.id.tv_tmformat3_start);//开始
		endResText=   (TextView) findViewById(R.id.tv_tmformat3_endres);
		endText=(TextView) findViewById(R.id.tv_tmformat3_end);//结束

		overtimeLayout = (LinearLayout) findViewById(R.id.ll_overtimeopt);
		overtimeResText = (TextView) findViewById(R.id.tv_overtimeoptres);
		overtimeSwitch = (ImageView) findViewById(R.id.iv_overtimeopt);
		clockLayout=(LinearLayout) findViewById(R.id.ll_clock);
		clockResText=(TextView) findViewById(R.id.tv_clockres);
		clockText=(TextView) findViewById(R.id.tv_clock);

		optionalFieldView = (OptionalFieldView) findViewById(R.id.opf);

		attachUtils = (PublicAttachUtils) findViewById(R.id.accessoryLayout);

		notesLayout=(LinearLayout)findViewById(R.id.ll_notes);
		notesEdit=(EditText)findViewById(R.id.et_notes);

		endLayout=(LinearLayout)findViewById(R.id.ll_notes1);
		extraEdit=(EditText)findViewById(R.id.et_notes1);

		dividerView = findViewById(R.id.view);

		bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);

		relatedLayout = (LinearLayout) findViewById(R.id.ll_related);
		relatedGroupLayout = (LinearLayout) findViewById(R.id.llgroup_related);

		relatedImage = (ImageView) findViewById(R.id.iv_related);
		relatedResText = (TextView) findViewById(R.id.tv_relatedres);

		mainLayout = (LinearLayout) findViewById(R.id.ll_main);
		mainGroupLayout = (LinearLayout) findViewById(R.id.llgroup_main);

		mainImage = (ImageView) findViewById(R.id.iv_main);
		mainResText = (TextView) findViewById(R.id.tv_mainres);

		optLayout=(LinearLayout) findViewById(R.id.ll_opt);
		optImage=(ImageView) findViewById(R.id.iv_opt);
		optResText=(TextView) findViewById(R.id.tv_optres);

		isFirstLoad = true;
		isEditable = true;
		isValid = true;
		CommonUtils.rotateImage(0, 180, relatedImage);
		CommonUtils.rotateImage(0, 180, mainImage);
		CommonUtils.rotateImage(0, 180, optImage);
		relatedGroupLayout.setVisibility(View.VISIBLE);
		mainGroupLayout.setVisibility(View.VISIBLE);
		optionalFieldView.setVisibility(View.VISIBLE);
		// modeldata must be present in the Intent; a missing formToDoList counts as "0".
		Map<String, String> modelData = (Map<String, String>) getIntent()
				.getSerializableExtra("modeldata");
		String formToDoList = "0";
		if (modelData.get("formToDoList") != null) {
			formToDoList = modelData.get("formToDoList");
		}

		if ("0".equals(formToDoList)) {
			clockMode = false;
		} else {
			clockMode = true;
		}

		bindClickListeners();
		applyLabels();
		applyFieldPermissions();

		// project task
		SharedPreferences pjf = getSharedPreferences("config",
				Context.MODE_MULTI_PROCESS);
		// The default project, phase and task come from the "config" preferences.
		String projDesc = pjf.getString("projdesc", "");

		String phaseCodeDesc = pjf.getString("phasedesc", "");
		String taskCodeDesc = pjf.getString("taskdesc", "");
		String cswCaption = pjf.getString("swwbs", "");
		projectCode = pjf.getString("proj", "");

		phaseCode = pjf.getString("phase", "");
		formattedProject = pjf.getString("fmtproj", "");
		taskCode = pjf.getString("task", "");

		applySheetConfig(cswCaption);

		// In contract mode the project row takes contractShow and the phase row takes
		// projectShow; otherwise the project takes projectShow and the phase takes
		// phaseShow.
		if (contractMode) {
			CommonUtils.setTextViewWithTag(projectText, projectCode, projDesc,
					contractShow);
			CommonUtils.setTextViewWithTag(phaseText, phaseCode,
					phaseCodeDesc, projectShow);
		} else {
			CommonUtils.setTextViewWithTag(projectText, projectCode, projDesc,
					projectShow);
			CommonUtils.setTextViewWithTag(phaseText, phaseCode, phaseCodeDesc, phaseShow);
		}
		CommonUtils.setTextViewWithTag(taskText, taskCode, taskCodeDesc,
				taskShow);

		// Each organisation code takes its default only when its row is shown and its system flag
		// is not "0"; a "0" system flag hides the row.
		if (!TextUtils.equals("0", divisionShow)) {
			if (TextUtils.equals("0", DefaultModelStore.getInstance().getDefaultModel()
					.getSystemdivision())) {
				divisionCodeLayout.setVisibility(View.GONE);
			} else {

				cancelFilter = DefaultModelStore.getInstance().getDefaultModel()
						.getDivisioncode();
				String divisionCodeDisplayDesc = DefaultModelStore
						.getInstance().getDefaultModel().getDivisiondesc();

				CommonUtils.setTextViewWithTag(divisionCodeText, cancelFilter,
						divisionCodeDisplayDesc, divisionShow);

			}

		}

		if (!TextUtils.equals("0", regionShow)) {

			if (TextUtils.equals("0", DefaultModelStore.getInstance()
					.getDefaultModel().getSystemregion())) {
				regionCodeLayout.setVisibility(View.GONE);
			} else {

				regionCode = DefaultModelStore.getInstance()
						.getDefaultModel().getRegioncode();
				String regionCodeDisplayDesc = DefaultModelStore.getInstance()
						.getDefaultModel().getRegiondesc();

				CommonUtils.setTextViewWithTag(regionText, regionCode, regionCodeDisplayDesc,
						regionShow);

			}

		}

		if (!TextUtils.equals("0", departmentShow)) {

			if (TextUtils.equals("0", DefaultModelStore.getInstance().getDefaultModel()
					.getSystemdepartment())) {
				departmentCodeLayout.setVisibility(View.GONE);
			} else {

				departmentCode = DefaultModelStore.getInstance()
						.getDefaultModel().getDepartmentcode();
				String departmentDisplayDesc = DefaultModelStore.getInstance()
						.getDefaultModel().getDepartmentdesc();

				CommonUtils.setTextViewWithTag(departmentCodeText,
						departmentCode, departmentDisplayDesc,
						departmentShow);

			}

		}

		if (!TextUtils.equals("0", costCenterShow)) {

			if (TextUtils.equals("0", DefaultModelStore.getInstance()
					.getDefaultModel().getSystemcostcenter())) {
				costCenterCodeLayout.setVisibility(View.GONE);
			} else {

				costCenterCode = DefaultModelStore.getInstance()
						.getDefaultModel().getCostcentercode();
				String costCenterCodeDisplayDesc = DefaultModelStore
						.getInstance().getDefaultModel().getCostcenterdesc();

				CommonUtils.setTextViewWithTag(costCenterCodeText,
						costCenterCode, costCenterCodeDisplayDesc,
						costCenterShow);

			}

		}

		if (!TextUtils.equals("0", jobShow)) {

			if (TextUtils.equals("0", DefaultModelStore.getInstance()
					.getDefaultModel().getSystemjob())) {
				jobCodeLayout.setVisibility(View.GONE);
			} else {

				jobCode = DefaultModelStore.getInstance()
						.getDefaultModel().getJobcode();
				String jobCodeDisplayDesc = DefaultModelStore.getInstance()
						.getDefaultModel().getJobdesc();

				CommonUtils.setTextViewWithTag(jobCodeText, jobCode, jobCodeDisplayDesc,
						jobShow);

			}

		}
		//control remark max length 
		maxNotesLength = CookieUtil.getPreferenceValue(TimeSheetActivity2.this,
				CookieUtil.TimeKeys.prefFileName,
				CookieUtil.TimeKeys.swLongCommentKey, Context.MODE_MULTI_PROCESS);
		if("0".equals(maxNotesLength)){
			EditTextLimiter limiter = new EditTextLimiter(this);
			limiter.bindEditText(notesEdit, 255);
		}

		//time start

		codeTimeStatus = CookieUtil.getPreferenceValue(TimeSheetActivity2.this, CookieUtil.TimesheetTimeKeys.codeTimeStatusNameKey, CookieUtil.TimesheetTimeKeys.codeTimeStatusKey, Context.MODE_MULTI_PROCESS);
		// Both caches are read here, and a missing list becomes empty. An empty detail list gets
		// one blank detail, so element 0 exists from here on.
		detailList = PermissionUtils.loadList(TimeSheetActivity2.this, CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
		cachedOptionalFields = PermissionUtils.loadList(TimeSheetActivity2.this, CookieUtil.TimesheetTimeKeys.tsOpfCatcheNameKey);
		if(TextUtils.isEmpty(codeTimeStatus)){
			codeTimeStatus  = "0";
		}
		if(detailList == null){
			detailList = new ArrayList<TimeSheetDetail>();
		}
		if (cachedOptionalFields == null) {
			cachedOptionalFields = new ArrayList<OptionalfieldsModel>();
		}	

		if (detailList.size() == 0) {
			TimeSheetDetail detail = new TimeSheetDetail();
			detailList.add(detail);
		}
		notesEdit.setText(detailList.get(0).getNotes());		
		// Before a run starts, the cache is seeded with the default project from "config".
		if(TextUtils.equals("0", codeTimeStatus)){//未开始 not begin
			detailList.get(0).setProjdesc(projDesc);
			detailList.get(0).setProj(projectCode);
			detailList.get(0).setFmtproj(formattedProject);
			detailList.get(0).setTask(taskCode);
			PermissionUtils.saveList(TimeSheetActivity2.this, (ArrayList) detailList, CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
		}

		Map<String, String> map = CookieUtil.getTwoValues(this,
				CookieUtil.LoginKeys.loginKey,
				CookieUtil.LoginKeys.tokenKey,
				CookieUtil.LoginKeys.docEmpKey,
				Context.MODE_MULTI_PROCESS);
		// docemp is stored for the stopwatch; clearLineCache removes it later.
		CookieUtil.putValue(TimeSheetActivity2.this, CookieUtil.TimesheetTimeKeys.tsTmFormatNameKey,
				CookieUtil.TimesheetTimeKeys.tsNameKey,
				map.get(CookieUtil.LoginKeys.docEmpKey));
		// There is nothing to restore before a run starts.
		if(TextUtils.equals(codeTimeStatus,"0")){//未开始 not begin
			return;
		}
		Log.i("tag", "CookiTool.readCooki==ssss" + CookieUtil.getPreferenceValue(TimeSheetActivity2.this, CookieUtil.TimesheetTimeKeys.tsTmFormatNameKey, CookieUtil.TimesheetTimeKeys.tsNameKey,Context.MODE_MULTI_PROCESS));
		String beginLongStr = CookieUtil.getPreferenceValue(TimeSheetActivity2.this, CookieUtil.TimesheetTimeKeys.tsStartTimeKey,CookieUtil.TimesheetTimeKeys.startTimeKey,Context.MODE_MULTI_PROCESS);
		// The stored start time must be a number, or Long.parseLong throws.
		beginTimeMillis=Long.parseLong(beginLongStr);
		String beginTimeStr = CommonUtils.formatTime(beginTimeMillis, "2");				
		startText.setText(beginTimeStr);
		startText.setVisibility(View.VISIBLE);
		// An isAdded of "1" stops after the start time is shown, leaving the timer stopped and the
		// end time hidden. addedFlag keeps that flag.
		if(getIntent()!=null){
			String quickFlag = "";
			if(modelData.get("isAdded") != null){
				quickFlag = modelData.get("isAdded");
			}
			addedFlag=quickFlag;
			if(TextUtils.equals("1",quickFlag)){
				return;
			}
		}
		// A running stopwatch resumes ticking from the stored start.
		if(TextUtils.equals(codeTimeStatus, "1")){//beginning
			startTimer();
			updateStatusIcon("1");
		}else if(TextUtils.equals(codeTimeStatus, "2")){//end
			timeRowLayout.setVisibility(View.VISIBLE);
			// The work-time row appears only when workTimeShow is not "0".
			if (!TextUtils.equals("0", workTimeShow)) {
				workTimeLayout.setVisibility(View.VISIBLE);
			}			
			String endLongStr = CookieUtil.getPreferenceValue(TimeSheetActivity2.this, CookieUtil.TimesheetTimeKeys.tsEndTimeKey,CookieUtil.TimesheetTimeKeys.startTimeAltKey,Context.MODE_MULTI_PROCESS);
			long endTimeMillis=Long.parseLong(endLongStr);
			String endTimeStr = CommonUtils.formatTime(endTimeMillis, "2");				
			endText.setText(endTimeStr);
			endText.setVisibility(View.VISIBLE);
			//begin and end time
			String beginWholeTimeStr=CommonUtils.formatTime(beginTimeMillis, "3");
			beginTimeText.setText(beginWholeTimeStr);
			String endWholeTimeStr=CommonUtils.formatTime(endTimeMillis, "3");
			endTimeText.setText(endWholeTimeStr);

			updateStatusIcon("2");
			updateDuration(endTimeMillis, beginTimeMillis, "1");

			// durationMillis is filled in by computeWorkTime
			String worktime = CommonUtils.formatNumber(
					this,
					TimeSheetActivity2.this.durationMillis / 3600.0 / 1000.0,
					3, true);
			if (workTimeEdit.hasFocus()) {

				workTimeEdit.setText(CommonUtils.cutNumberString(
						TimeSheetActivity2.this, worktime, true));
			} else
				workTimeEdit.setText(worktime);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.timesheet_main_layout2;
	}


    /**
     * Reads preferences and the modeldata map, loads the line or its defaults, then sets up the
     * keyboard and the action bar. It uses the views, permission flags, codeTimeStatus and
     * detailList set up by initViews.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        requestSender = new RequestSender();
        // Button clicks go to nextCallback.
        buttonBar = new ButtonBar(this, bottomButtonLayout);
        buttonBar.setListener(nextCallback);

        arRelated = CookieUtil.getPreferenceValue(this, CookieUtil.ArRelatedKeys.prefFileName, CookieUtil.ArRelatedKeys.arRelatedKey, Context.MODE_MULTI_PROCESS);
        swNegative = CookieUtil.getPreferenceValue(this, CookieUtil.SwNegativeKeys.prefFileName, CookieUtil.SwNegativeKeys.swNegativeKey, Context.MODE_MULTI_PROCESS);
        overtimeType = CookieUtil.getPreferenceValue(this, CookieUtil.OvertimeTypeKeys.prefFileName, CookieUtil.OvertimeTypeKeys.overtimeTypeKey, Context.MODE_MULTI_PROCESS);

        SharedPreferences prefs = getSharedPreferences("config", android.content.Context.MODE_MULTI_PROCESS);
        decimalSeparator = prefs.getString("decimalseparator", "");
        decimalPlaces = CookieUtil.getPreferenceValue(this, CookieUtil.FuncDecimalKeys.prefFileName, CookieUtil.FuncDecimalKeys.funcDecimalPlaceKey, Context.MODE_MULTI_PROCESS);
        // The overtime row follows the preference until a loaded detail overrides it.
        if (android.text.TextUtils.equals("1", overtimeType)) {
            overtimeLayout.setVisibility(View.VISIBLE);
        } else {
            overtimeLayout.setVisibility(View.GONE);
        }
        if ("1".equals(arRelated)) {
            customEdit.setVisibility(View.GONE);
            customText.setVisibility(View.VISIBLE);
        } else {
            customEdit.setVisibility(View.VISIBLE);
            customText.setVisibility(View.GONE);
        }
        String timeunit = CookieUtil.getPreferenceValue(this, CookieUtil.TimeKeys.prefFileName, CookieUtil.TimeKeys.timeUomKey, Context.MODE_MULTI_PROCESS);
        timeUom = timeunit != null ? timeunit : "";
        // Any unit other than "0" and "1" keeps the layout's label.
        if ("0".equals(timeUom)) {
            workTimeResText.setText(ResourceCache.getInstance(TimeSheetActivity2.this).getString(com.seltenex.R.string.Hours));
        } else if ("1".equals(timeUom)) {
            workTimeResText.setText(ResourceCache.getInstance(TimeSheetActivity2.this).getString(com.seltenex.R.string.days));
        }
        preferences = getSharedPreferences("config", android.content.Context.MODE_MULTI_PROCESS);
        dateFormat = preferences.getString("dateformat", "");

        controller = new ActivityController(this);

        Intent intent = getIntent();
        if (intent != null) {
            Map<String, String> map = (Map<String, String>) intent.getSerializableExtra("modeldata");
            // A missing allowSelectTime counts as "0", which disables the date row below.
            String sel = map.get("allowSelectTime") == null ? "0" : map.get("allowSelectTime");
            if ("0".equals(sel)) {
                canSelectTime = false;
            } else {
                canSelectTime = true;
            }
            dateStr = map.get("dateStr") == null ? "" : map.get("dateStr");
            dateFilter = map.get("docbdate") == null ? "" : map.get("docbdate");
            // In format "3", todayDate and dateStrFormatted are compared to decide whether the
            // stopwatch row shows.
            todayDate = CommonUtils.formatTime(0L, "4");
            dateStrFormatted = AppUtils.formatDateByIndex(this, dateStr, dateFormat);
            requestDate = map.get("requestDate") == null ? "" : map.get("requestDate");
            addedFlag = map.get("isAdded") == null ? "" : map.get("isAdded");
            forceEditFlag = map.get("isEndorse") == null ? "" : map.get("isEndorse");
            if (!android.text.TextUtils.isEmpty(requestDate)) {
                dateText2.setText(AppUtils.formatDateByIndexOrDefault(this, requestDate, dateFormat));
            }
            reqId = map.get("reqid") == null ? "" : map.get("reqid");
            reqId = reqId == null ? "" : reqId;
            // A missing isCreateNew counts as "0", meaning an existing line.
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
            // Format "3" enables the cache. Other formats store status "0" in preferences; this
            // write does not change the codeTimeStatus field.
            if (android.text.TextUtils.equals("3", formType)) {
                canSubmit = true;
            } else {
                CookieUtil.putValue(this, CookieUtil.TimesheetTimeKeys.codeTimeStatusNameKey, CookieUtil.TimesheetTimeKeys.codeTimeStatusKey, "0");
                canSubmit = false;
            }
            // The begin time label is black and the attachment row enabled only when time
            // selection is allowed and dateAllowed is exactly "1". Otherwise it is grey and
            // disabled.
            if (canSelectTime && android.text.TextUtils.equals("1", dateAllowed)) {
                dateResText.setTextColor(getResources().getColor(com.seltenex.R.color.black));
                dateLayout.setEnabled(true);
            } else {
                dateResText.setTextColor(getResources().getColor(com.seltenex.R.color.greay));
                dateLayout.setEnabled(false);
            }
            // The default work time, begin, end and lunch are read from the time preferences in
            // one call.
            List<String> keys = new ArrayList<String>();
            keys.add(CookieUtil.TimeKeys.workTimeKey);
            keys.add(CookieUtil.TimeKeys.beginTimeKey);
            keys.add(CookieUtil.TimeKeys.endTimeKey);
            keys.add(CookieUtil.TimeKeys.beginLunchKey);
            keys.add(CookieUtil.TimeKeys.endLunchKey);
            Map<String, String> defaults = CookieUtil.getValuesForKeys(this, CookieUtil.TimeKeys.prefFileName, keys, Context.MODE_MULTI_PROCESS);
            // Lunch only matters for formats that have begin and end times.
            if ("2".equals(formType) || "3".equals(formType)) {
                beginLunch = defaults.get("blunch");
                endLunch = defaults.get("elunch");
            }
            // An existing line is loaded from the server: through fetchTimesheetDetail in clock
            // mode, otherwise through loadDetail.
            if (!isCreateNew) {
                if (clockMode) {
                    fetchTimesheetDetail(reqId, docEmp, docId);
                } else {
                    loadDetail(reqId);
                }
            } else {
                // For a new entry, any default phase/wbs/task setting other than "3" resets the
                // picker target. With codeTimeStatus "0" it also resets the form.
                defPhaseWbsTask = CookieUtil.getPreferenceValue(this, CookieUtil.DefPhaseWbsTaskKeys.prefFileName, CookieUtil.DefPhaseWbsTaskKeys.defPhaseWbsTaskKey, Context.MODE_MULTI_PROCESS);
                if (!"3".equals(defPhaseWbsTask)) {
                    pickerTarget = 0;
                    if (android.text.TextUtils.equals("0", codeTimeStatus)) {
                        allowEdit2 = false;
                        loadPhaseWbsTasks();
                    }
                }
                // The default work time must be present; a comma decimal becomes a dot, so "7,5"
                // gives "7.5".
                String a1 = defaults.get("worktime");
                if (a1.contains(",")) {
                    a1 = a1.replaceAll(",", ".");
                }
                // Format "2" starts from the default begin and end codes; "08300000" gives
                // "08:30".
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
                    // submitting is allowed and codeTimeStatus is "0", which needs at least one
                    // element in detailList.
                    beginTime2 = "00000000";
                    if (canSubmit && android.text.TextUtils.equals("0", codeTimeStatus)) {
                        detailList.get(0).setBtime(beginTime2);
                    }
                    endTimeCode = "00000000";
                    if (canSubmit && android.text.TextUtils.equals("0", codeTimeStatus)) {
                        detailList.get(0).setEtime(endTimeCode);
                    }
                }
                // Before a run starts in format "3", the default hours seed both the box and the
                // cache.
                if (canSubmit && android.text.TextUtils.equals("0", codeTimeStatus)) {
                    String defTime = CommonUtils.formatNumber(this, Double.parseDouble(a1), 3, true);
                    if (workTimeEdit.hasFocus()) {
                        workTimeEdit.setText(CommonUtils.cutNumberString(this, defTime, true));
                    } else {
                        workTimeEdit.setText(defTime);
                    }
                    detailList.get(0).setWorktime(defTime);
                }
                // The server's hours for the date arrive later and replace the box text.
                loadWorkHours();
            }
            // For type "1" the clock info is loaded for the request date only when codeTimeStatus
            // is "0". Any other type hides the clock section.
            if ("1".equals(map.get("type") == null ? "" : map.get("type"))) {
                if (android.text.TextUtils.equals("0", codeTimeStatus)) {
                    dateText2.setText(dateStr);
                    loadClockInfo(AppUtils.formatDateByIndex(this, dateStr, dateFormat));
                }
            } else {
                clockLayout.setVisibility(View.GONE);
            }
        }
        // This also runs when there is no intent; isEmpty treats a null dateStr as empty.
        if (!android.text.TextUtils.isEmpty(dateStr)) {
            dateDisplayValue = AppUtils.formatDateByIndex(this, dateStr, dateFormat);
        }

        // The working copy is saved on every path above.
        PermissionUtils.saveList(this, (ArrayList<TimeSheetDetail>) detailList, CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
        initKeyboard();
        // When codeTimeStatus is not "0", the form is filled from the first detail. An empty list
        // returns here, so configureActionBar is then skipped.
        if (!android.text.TextUtils.equals("0", codeTimeStatus)) {
            dayKey = "";
            photoOrgPath = "";
            defaultFlag = "0";
            if (detailList.size() <= 0) {
                return;
            }
            // Once a run has started, the form is rebuilt from the cached copy. The photo data is
            // reset, so attachments start empty.
            selectedDetail = detailList.get(0);
            customDesc = selectedDetail.getCustomdesc();
            beginTime2 = selectedDetail.getBtime();
            endTimeCode = selectedDetail.getEtime();
            workTime = selectedDetail.getWorktime();
            actualTime = selectedDetail.getActualtime();
            clockId = selectedDetail.getClockid() == null ? "" : selectedDetail.getClockid();
            clockIn = selectedDetail.getClockin() == null ? "0000" : selectedDetail.getClockin();
            clockOut = selectedDetail.getClockout() == null ? "0000" : selectedDetail.getClockout();
            projectCode = selectedDetail.getProj();
            formattedProject = selectedDetail.getFmtproj();
            phaseCode = selectedDetail.getPhase();
            wbsCode = selectedDetail.getWbs();
            taskCode = selectedDetail.getTask();
            categoryCode = selectedDetail.getCategory();
            payCode = selectedDetail.getPaycode();
            customCode = selectedDetail.getCustom();
            photoId = "";
            photoName = "";
            dayKey = "";
            photoOrgPath = "";
            swWbs = selectedDetail.getSwwbs();
            CommonUtils.setTextViewWithTag(customText, selectedDetail.getCustom(), selectedDetail.getCustomdesc(), customShow);
            CommonUtils.setEditTextWithTag(customEdit, selectedDetail.getCustom(), selectedDetail.getCustomdesc(), customShow);
            if (contractMode) {
                CommonUtils.setTextViewWithTag(projectText, selectedDetail.getProj(), selectedDetail.getProjdesc(), contractShow);
                CommonUtils.setTextViewWithTag(phaseText, selectedDetail.getPhase(), selectedDetail.getPhasedesc(), projectShow);
            } else {
                CommonUtils.setTextViewWithTag(projectText, selectedDetail.getProj(), selectedDetail.getProjdesc(), projectShow);
                CommonUtils.setTextViewWithTag(phaseText, selectedDetail.getPhase(), selectedDetail.getPhasedesc(), phaseShow);
            }
            CommonUtils.setTextViewWithTag(wbsText, selectedDetail.getWbs(), selectedDetail.getWbsdesc(), phaseShow);
            CommonUtils.setTextViewWithTag(taskText, selectedDetail.getTask(), selectedDetail.getTaskdesc(), taskShow);
            CommonUtils.setTextViewWithTag(categoryText, selectedDetail.getCategory(), selectedDetail.getCatedesc(), categoryShow);
            CommonUtils.setTextViewWithTag(payCodeDescText, selectedDetail.getPaycode(), selectedDetail.getPaycodedesc(), payCodeShow);
            if (!android.text.TextUtils.isEmpty(selectedDetail.getWorktime())) {
                String workTime = CommonUtils.formatNumber(this, Double.parseDouble(selectedDetail.getWorktime()), 3, true);
                if (workTimeEdit.hasFocus()) {
                    workTimeEdit.setText(CommonUtils.cutNumberString(this, workTime, true));
                } else {
                    workTimeEdit.setText(workTime);
                }
            }
            notesEdit.setText(selectedDetail.getNotes());

            // The WBS row needs both swWbs and approvalFlag set to "1".
            if ("1".equals(swWbs) && "1".equals(approvalFlag)) {
                wbsLayout.setVisibility(View.VISIBLE);
            } else {
                wbsLayout.setVisibility(View.GONE);
            }
            updateOptionalFieldVisibility();
            if (android.text.TextUtils.isEmpty(payCode)) {
                clearPayCodeImage.setVisibility(View.GONE);
            } else {
                clearPayCodeImage.setVisibility(View.VISIBLE);
            }

            // photoName, photoOrgPath and defaultFlag were reset just above, so the attachment
            // info always gets "", "" and "0" here.
            attachUtils.setAttachInfoWithType(photoName, photoOrgPath, defaultFlag, clockLockFlag, amountValue);
        }
        // Finally the action bar and rows are set up for a new or an existing line.
        configureActionBar();

    }

    @Override
    protected void onBroadcastReceived(String s, int i, Bundle bundle) {

    }


    /**
     * Sets the title and up navigation on the nav bar that the base class provides.
     */
    @Override
    protected void setupNavBar(NavBarLayout navBar) {
        this.navBar = navBar;
        navBar.setTitle(com.seltenex.R.string.timesheet_detail);
        navBar.setHomeAsUp(this);
    }


}
