/*
 * A screen for creating, editing and acting on a single overtime request. initData reads
 * preferences through loadConfig. With an empty reqid it fills today's date and default times for
 * a new request; otherwise it loads the stored document through OvertimeRequester. Server results
 * come back two ways: as OvertimeEvent posts that onDataSynEvent dispatches by tag, and as Handler
 * messages for the approval trail, the signature check, rollback info and errors. Project, phase,
 * WBS, task and category are picked in child activities whose results arrive in onActivityResult
 * by request code; changing a higher level either loads server defaults for the lower levels or
 * clears them. Bottom tiles carry mark ids that accessoryClickListener maps to save, submit,
 * delete, unsubmit, approve, reject or transfer.
 */
package com.seltenex.rm2022101.ot;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.approve.ApproveSubmitter;
import app.approve.TransferHelper;
import app.event.ApproveEvent;
import app.cache.lookup.ResourceCache;
import app.config.AppConfig;
import app.overtime.OvertimeUtils;
import overtime.event.OvertimeEvent;
import app.overtime.request.OvertimeRequester;
import app.pr.lookup.PrNetwork;
import app.timecard.TimeCardConstants;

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
import com.seltenex.dialog.ApproveTrailLoader;
import com.seltenex.leave.model.FailDatasModel;
import com.seltenex.model.ApproverInfo;
import com.seltenex.model.FailureMsgBean;
import com.seltenex.model.Phase;
import com.seltenex.model.Phase_Wbs_TaskValue_Model;
import com.seltenex.model.Project;
import com.seltenex.model.Task;
import com.seltenex.model.Wbs;
import com.seltenex.overtime.model.Model_OvertimeDoc;
import com.seltenex.overtime.model.OvertimeApproveModel;
import com.seltenex.purchaser.RollBackInfoModel;
import com.seltenex.purchaser.RollBackListActivity;
import com.seltenex.purchaser.RollBackRequest;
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
import com.seltenex.tool.bottombar.TileBar;
import com.seltenex.tool.dialog.PromptDialog;
import com.seltenex.tool.launcher.ActivityLauncher;
import com.seltenex.view.LoginActivity;
import com.seltenex.view.SelectApproverActivity;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is itself the click, calendar-confirm, focus and approve callback, so views,
 * dialogs and helpers are all given this.
 */
public class OvertimeDetailActivity2022101 extends BaseActivity implements View.OnClickListener,
        CalendarDialog.ConfirmListener, View.OnFocusChangeListener, ApproveSubmitter.ApproveCallback {
    private RelativeLayout rll_empname;
    private RelativeLayout rll_proj, rll_phase, rll_wbs, rll_task, rll_category;
    private TextView tvleft_empname, tvleft_proj, tvleft_phase, tvleft_wbs, tvleft_task,
            tvleft_category, tvleft_reqdate, tvleft_otdate, tvleft_otstartendtime, tvleft_hours;
    private TextView tvright_category, tvright_reqdate,
            tvright_otdate, tvright_otstarttime, tvright_otendtime;
    private TextView tvright_empname, tvright_proj, tvright_phase, tvright_wbs, tvright_task;
    private EditText etright_hours, et_memo;
    /**
     * Attachment view cast from R.id.accessoryLayout; buildSubmitMap reads its photo file and
     * status, and request code 160 restores its state.
     */
    private PublicAccessoryUtils pau;
    protected LinearLayout bottomLayout;
    protected LinearLayout ll_hours;
    private File file;
    /**
     * Photo fields are copied from the loaded document. An empty reqid marks a new request, and
     * fromTo equal to OvertimeUtils.appType switches the screen into approver mode.
     */
    private String photoid = "", photoname = "", photopath = "",
            photoorgpath = "", photostatus = "0", reqid = "", fromTo = "";
    protected String decimalseparator;
    protected String bgversion;
    private OvertimeRequester presenter;
    /**
     * Codes of the current hierarchy selection, sent by buildSubmitMap. swwbs is "0" or "1" and
     * drives WBS row visibility. validateFlag is sent as "validate": SIGN_9_SUCCESS sets it to
     * "0", and cancel, delete and unsubmit set it back to "1".
     */
    private String projcode = "", fmtproj = "", phasecode = "", wbscode = "", taskcode = "",
            categoryCode = "", swwbs = "0", validateFlag = "1", defaultStartTime = "", defaultEndTime = "";
    /**
     * Lunch break bounds, passed with start and end to OvertimeUtils.calculateOvertimeHours each
     * time hours are recomputed.
     */
    private String breakLunchStart = "", breakLunchEnd = "";
    /**
     * 1 means the start-time field is being edited and 2 the end-time field; the shared
     * timeSetListener uses it to choose which TextView to write.
     */
    private int timeType = 0;
    /**
     * emptype, pmflag and useproj are parsed with Integer.parseInt in updateUI_VisibilityBySwwbs,
     * so they must hold numeric strings; loadConfig turns empty preference values into "0".
     */
    private String emptype = "", pmflag = "", useproj = "", docstatus = "";
    /**
     * Only set to true, by the contract branch of updateUI_VisibilityBySwwbs; it is passed to the
     * project and phase pickers.
     */
    private boolean isContract;

    /**
     * nextappid is sent as "nextapp" only when buildSubmitMap(true) builds the map. approveRemark
     * holds the last comment typed into an approve or reject dialog. approveWarnMode "1" or "2"
     * changes how an empty reject comment is handled.
     */
    private String nextappid = "", approveRemark = "", approveWarnMode = "", tempValue = "";
    /**
     * The same PromptDialog singleton that the other dialogs in this class use, so only one of its
     * dialogs can be open at a time.
     */
    private PromptDialog signatureDialog;
    /**
     * When defPhaseWbsTask_status is "3", picking a higher level clears the levels below it.
     * Otherwise server defaults are loaded, and mode records the level that triggered the load
     * ("0" project, "1" phase, "2" WBS) so the defaultPjcKey event knows which fields to
     * overwrite.
     */
    private String defPhaseWbsTask_status = "", mode = "";
    private CustomKeyboardManager customKeyboard;
    private BaseCustomKeyboard numberKeyboard;
    private String docemp = "";
    /**
     * Filled by the transfer picker result; the transfer tile refuses to post while it is empty.
     */
    private String transferto = "";
    private TransferHelper transferHelper;
    /**
     * wfVersion and tid come from the loaded document and go to rollback calls. isSignature is "0"
     * when no signature is needed and "2" when a drawn signature is required; the signature-check
     * message (36913) overwrites it.
     */
    private String wfVersion;
    private String tid;
    private String isSignature;
    /**
     * workflowHelper and approveHelper are created only in initData's existing-document branch,
     * and only loaded documents get the reject and approve tiles that use them.
     */
    protected PrNetwork workflowHelper;
    protected ApproveSubmitter approveHelper;
    protected List<OvertimeApproveModel> approveList = new ArrayList<>();
    /**
     * Mark id of the last tapped tile. The approver-selection result (code 7) checks it for 5 to
     * tell an approval apart from a submit.
     */
    protected int approve2Commit;
    /**
     * Slot 0 holds the photo and slot 1 the signature file. buildSubmitMap fills slots but never
     * empties them, so an entry set once is sent again on later submits from this screen.
     */
    Pair<String, File>[] attachments = new Pair[2];
    protected TileBar bottomButtons;

    /**
     * Pass an empty reqid to open a blank new request; pass OvertimeUtils.appType as fromto to
     * open an existing one for approval.
     */
    public static void startDetail(Context context, String reqid, String fromto) {
        Intent intent = new Intent(context, OvertimeDetailActivity2022101.class);
        intent.putExtra("reqid", reqid);
        intent.putExtra("fromTo", fromto);
        context.startActivity(intent);
    }

    /**
     * Returning true makes the base class register a receiver with the actions added in
     * registerFilters.
     */
    @Override
    protected boolean needsReceiver() { return true; }

    @Override
    protected void registerFilters(IntentFilter filter) {
        // Sent by the rollback list screen once a rollback finishes; onBroadcastReceived then
        // closes this screen.
        filter.addAction("RollBackListActivity");
    }

    /**
     * Request codes 1 to 5 match the pickers launched in onClick, 7 is approver selection, 160 is
     * the attachment view and CommonUtil.requestCode is the transfer picker.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 160 is handled whatever the result code, and data may be null when handed to the
        // attachment view.
        if (requestCode == 160) {
            pau.restoreFromIntent(data);
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            // getExtras() is assumed non-null whenever data is present.
            Project projectmodel = (Project) data.getExtras().getSerializable("project");
            if (projectmodel != null) {
                // Re-picking the same project returns early, so the lower selections stay
                // untouched.
                if (projcode.equals(projectmodel.getProj())) return;
                // Removes the red outline that validateFields may have set on this row.
                rll_proj.setBackgroundColor(getResources().getColor(R.color.White));
                projcode = projectmodel.getProj();
                fmtproj = projectmodel.getFmtproj();
                tvright_proj.setText(projectmodel.getProjdesc());
                // Unless the setting is "3", the lower levels are replaced by server defaults;
                // mode "0" makes the defaultPjcKey handler overwrite phase, WBS, task and
                // category. The return skips the clearing below.
                if (!"3".equals(defPhaseWbsTask_status)) {
                    mode = "0";
                    presenter.loadPhaseWbsTasks(projcode, "", "", "0");
                    return;
                }
                // With setting "3", the lower codes and texts are cleared so they cannot point
                // into the previous project.
                tvright_phase.setText("");
                phasecode = "";
                tvright_wbs.setText("");
                wbscode = "";
                tvright_task.setText("");
                taskcode = "";

                tvright_category.setText("");
                categoryCode = "";
            }
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            Phase m = (Phase) data.getExtras().getSerializable("phase");
            if (m != null) {
                if (phasecode.equals(m.getPhase())) return;
                rll_phase.setBackgroundColor(getResources().getColor(R.color.White));
                phasecode = m.getPhase();
                // The phase decides whether WBS applies: a missing flag means "0". Visibility is
                // recomputed at once so the WBS row shows or hides before any defaults arrive.
                swwbs = !TextUtils.isEmpty(m.getSwwbs()) ? m.getSwwbs() : "0";
                tvright_phase.setText(m.getPhasedesc());
                updateUI_VisibilityBySwwbs();
            } else {
                // A null phase leaves every field as it was.
                return;
            }
            // Mode "1" makes the defaults handler overwrite WBS, task and category but keep the
            // chosen phase.
            if (!"3".equals(defPhaseWbsTask_status)) {
                mode = "1";
                presenter.loadPhaseWbsTasks(projcode, phasecode, "", "1");
                return;
            }
            // Category is cleared along with WBS and task.
            tvright_wbs.setText("");
            wbscode = "";
            tvright_task.setText("");
            taskcode = "";

            tvright_category.setText("");
            categoryCode = "";

        } else if (requestCode == 3 && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            Wbs m = (Wbs) data.getExtras().getSerializable("wbs");
            if (m != null) {
                if (wbscode.equals(m.getWbs())) return;
                rll_wbs.setBackgroundColor(getResources().getColor(R.color.White));
                wbscode = m.getWbs();
                tvright_wbs.setText(m.getWbsdesc());
                // Mode "2" reloads only the task and category defaults. In the "3" branch below,
                // only the task is cleared and the category is kept.
                if (!"3".equals(defPhaseWbsTask_status)) {
                    mode = "2";
                    presenter.loadPhaseWbsTasks(projcode, phasecode, wbscode, "2");
                    return;
                }
                tvright_task.setText("");
                taskcode = "";
            } else {
                return;
            }
        } else if (requestCode == 4 && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            Task m = (Task) data.getExtras().getSerializable("task");
            if (m != null) {
                if (taskcode.equals(m.getTask())) return;
                rll_task.setBackgroundColor(getResources().getColor(R.color.White));
                taskcode = m.getTask();
                tvright_task.setText(m.getTaskdesc());
            }
        } else if (requestCode == 5 && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            // The category picker returns its model under the key "data", not under a key named
            // after the type.
            CategoryMainListModel m = (CategoryMainListModel) data.getExtras().getSerializable("data");
            if (m != null) {
                if (categoryCode.equals(m.getCategory())) return;
                rll_category.setBackgroundColor(getResources().getColor(R.color.White));
                categoryCode = m.getCategory();
                tvright_category.setText(m.getCatedesc());
            }
        } else if (requestCode == 7) {
            if (data == null) {
                return;
            }
            if (approve2Commit == 5) {
                if (CommonUtils.isBgVersion680Range(this)) {
                    Bundle extras = data.getExtras();
                    // approverInfo is assumed present in the extras.
                    ApproverInfo approverInfo = extras.getParcelable("approverInfo");
                    nextappid = approverInfo.getApprover();
                    reqid = approverInfo.getReqid();
                    // The approver and reqid are stored first because buildSubmitMap reads them
                    // from the fields.
                    LinkedHashMap<String, Object> params = buildSubmitMap(true);
                    String strurl = ServerUrlBuilder.getInstance().buildUrlForDocemp(this, OvertimeUtils.submitDetailPath);
                    presenter.submit(strurl, params, "1", attachments);
                } else {
                    approveHelper.onApproverSelected(requestCode, resultCode, data);
                }
            } else {
                // Submit flow: same resubmission as the 680-range approve branch.
                Bundle extras = data.getExtras();
                ApproverInfo approverInfo = extras.getParcelable("approverInfo");
                nextappid = approverInfo.getApprover();
                reqid = approverInfo.getReqid();
                LinkedHashMap<String, Object> params = buildSubmitMap(true);
                String strurl = ServerUrlBuilder.getInstance().buildUrlForDocemp(this, OvertimeUtils.submitDetailPath);
                presenter.submit(strurl, params, "1", attachments);
            }

        } else if (requestCode == CommonUtil.requestCode) { //pur_transfer
            if (data == null) {
                return;
            }
            String id = data.getExtras().getString("id") != null ? data.getExtras().getString("id") : "";
            transferto = id;
            CommonUtil.getInstance().updateTitle(data);
            CommonUtil.getInstance().topLayout.setBackgroundResource(R.drawable.journal_white);
            return;
        }
    }

    /**
     * Each picker and dialog is guarded by CommonUtils.isDebounceElapsed against double taps. The
     * request codes 1 to 5 used here must match the branches in onActivityResult.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rll_proj) {
            if (CommonUtils.isDebounceElapsed()) {
                String isContractFlag = "0";
                // The project picker gets the contract flag as the string "1" or "0", while the
                // phase picker gets the boolean itself.
                if (isContract) {
                    isContractFlag = "1";
                }
                Map<String, String> params = new HashMap<String, String>();
                params.put("UriType", "ot");
                params.put("isContract", isContractFlag);
                params.put("proj_sign", projcode);
                // The project search is started by class name through ActivityLauncher with string
                // parameters and request code 1; the current code is passed as proj_sign.
                ActivityLauncher.getInstance().startActivityForResult(this, ".general.ProjectSearchActivity", "com.dorrafen.psa.activity.general.ProjectSearchActivity", params, 1);
            }
        } else if (id == R.id.rll_phase) {
            if (CommonUtils.isDebounceElapsed()) {
                Intent phaseIntent = new Intent(OvertimeDetailActivity2022101.this, PhaseSearchActivity.class);
                phaseIntent.putExtra("UriType", "ot");
                phaseIntent.putExtra("proj", projcode);
                phaseIntent.putExtra("isContract", isContract);
                phaseIntent.putExtra("phase_sign", phasecode);
                startActivityForResult(phaseIntent, 2);
            }
        } else if (id == R.id.rll_wbs) {
            if (CommonUtils.isDebounceElapsed()) {
                Intent wbsIntent = new Intent(OvertimeDetailActivity2022101.this, WBSSearchActivity.class);
                wbsIntent.putExtra("UriType", "ot");
                wbsIntent.putExtra("proj", projcode);
                wbsIntent.putExtra("phase", phasecode);
                wbsIntent.putExtra("wbs_sign", wbscode);
                startActivityForResult(wbsIntent, 3);
            }
        } else if (id == R.id.rll_category) {
            if (CommonUtils.isDebounceElapsed()) {
                Intent intent = new Intent(this, CategoryMainListActivity.class);
                // projcode is sent under "contract" and phasecode under "proj", which matches the
                // contract layout where the project row is labelled Contract and the phase row
                // Project.
                intent.putExtra("contract", projcode);
                intent.putExtra("proj", phasecode);
                intent.putExtra("categroy", categoryCode);
                intent.putExtra("fromTo", "ot");
                startActivityForResult(intent, 5);
            }
        } else if (id == R.id.rll_task) {
            if (CommonUtils.isDebounceElapsed()) {
                // An empty or "0" WBS is replaced by the phase code before the task search. This
                // writes the field itself, so buildSubmitMap later sends the same value: phase
                // "P01" with WBS "" gives WBS "P01".
                if (TextUtils.isEmpty(wbscode) || "0".equals(wbscode)) {
                    wbscode = phasecode;
                }
                Intent taskIntent = new Intent(this, TaskSearchActivity.class);
                taskIntent.putExtra("UriType", "ot");
                taskIntent.putExtra("proj", projcode);
                taskIntent.putExtra("phase", phasecode);
                taskIntent.putExtra("wbs", wbscode);
                taskIntent.putExtra("task_sign", taskcode);
                startActivityForResult(taskIntent, 4);
            }
        }
        
        else if (id == R.id.tvright_reqdate) {
            if (CommonUtils.isDebounceElapsed()) {
                // The shown date is turned back from the preference display format into a dash
                // format for the calendar. Dialog id 1 tells onConfirm to write the request date.
                String str = AppUtils.formatDateFromPrefs(this, tvright_reqdate.getText().toString().trim());
                String strdate = AppUtils.formatDateDash(this, str);
                CalendarDialog dialog = new CalendarDialog(this, this, 1, false);
                dialog.setSingleDate(strdate);
                dialog.show();
            }
        } else if (id == R.id.tvright_otdate) {
            if (CommonUtils.isDebounceElapsed()) {
                String str = AppUtils.formatDateFromPrefs(this, tvright_otdate.getText().toString().trim());
                String strdate = AppUtils.formatDateDash(this, str);
                // Dialog id 2 makes onConfirm write the overtime date and reload the default time
                // range.
                CalendarDialog dialog = new CalendarDialog(this, this, 2, false);
                dialog.setSingleDate(strdate);
                dialog.show();
            }
        } else if (id == R.id.tvright_otstarttime) {
            if (CommonUtils.isDebounceElapsed()) {
                // timeType must be set before the dialog opens, because the shared listener reads
                // it when the time is confirmed.
                timeType = 1;
                String strTime = tvright_otstarttime.getText().toString().trim();
                int hourOfDay = 0;
                int minute = 0;
                // The text is expected as "HH:mm": "18:30" opens the picker at 18 and 30. Text of
                // four characters or fewer, or empty text, opens it at 00:00. Non-digit characters
                // in those positions make Integer.parseInt throw.
                if (!TextUtils.isEmpty(strTime) && strTime.length() > 4) {
                    hourOfDay = Integer.parseInt(strTime.substring(0, 2));
                    minute = Integer.parseInt(strTime.substring(3, 5));
                }
                // The last argument opens the picker in 24-hour mode, matching the two-digit hour
                // parsed above.
                TimePickerDialog dialog = new TimePickerDialog(OvertimeDetailActivity2022101.this, AlertDialog.THEME_HOLO_LIGHT,
                        timeSetListener, hourOfDay, minute, true);
                dialog.show();
            }
        } else if (id == R.id.tvright_otendtime) {
            if (CommonUtils.isDebounceElapsed()) {
                timeType = 2;
                String strTime = tvright_otendtime.getText().toString().trim();
                int hourOfDay = 0;
                int minute = 0;
                if (!TextUtils.isEmpty(strTime) && strTime.length() > 4) {
                    hourOfDay = Integer.parseInt(strTime.substring(0, 2));
                    minute = Integer.parseInt(strTime.substring(3, 5));
                }
                TimePickerDialog dialog = new TimePickerDialog(OvertimeDetailActivity2022101.this, AlertDialog.THEME_HOLO_LIGHT,
                        timeSetListener, hourOfDay, minute, true);
                dialog.show();
            }
        }
    }
    
    /**
     * Shared by both time fields. Each confirmed time recomputes hours from both fields and
     * overwrites any hours the user typed.
     */
    TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay,
                              int minute) {
            // Hour 9 and minute 5 become "09" and "05" and are then shown as "09:05".
            String hourStr = AppUtils.padTwoDigits(hourOfDay);

            String minuteStr = AppUtils.padTwoDigits(minute);

            if (timeType == 1) {
                tvright_otstarttime.setText(AppUtils.joinWithColon(hourStr, minuteStr));
            } else if (timeType == 2) {
                tvright_otendtime.setText(AppUtils.joinWithColon(hourStr, minuteStr));
            }

            // Both colon-form times are converted back to the stamp form that
            // calculateOvertimeHours takes with the lunch bounds.
            String strStart = AppUtils.formatTimeStamp(tvright_otstarttime.getText().toString());
            String strEnd = AppUtils.formatTimeStamp(tvright_otendtime.getText().toString());
            String hours = OvertimeUtils.calculateOvertimeHours(strStart, strEnd, breakLunchStart, breakLunchEnd);
            etright_hours.setText(hours);
        }
    };

    /**
     * EventBus registration here is paired with unregister in releaseResources; onDataSynEvent
     * receives nothing before this call.
     */
    @Override
    protected void initViews() {
        EventBus.getDefault().register(this);
        // Views must be found before bindLabels writes label texts into them.
        findViews();
        bindLabels();
    }

    /**
     * The memo field is bound to R.id.et_notes. initKeyboard is called last because it needs
     * etright_hours and et_memo.
     */
    private void findViews() {
        rll_empname = (RelativeLayout) findViewById(R.id.rll_empname);
        tvleft_empname = (TextView) findViewById(R.id.tvleft_empname);
        tvright_empname = (TextView) findViewById(R.id.tvright_empname);
        
        rll_proj = (RelativeLayout) findViewById(R.id.rll_proj);
        tvleft_proj = (TextView) findViewById(R.id.tvleft_proj);
        tvright_proj = (TextView) findViewById(R.id.tvright_proj);
        
        rll_phase = (RelativeLayout) findViewById(R.id.rll_phase);
        tvleft_phase = (TextView) findViewById(R.id.tvleft_phase);
        tvright_phase = (TextView) findViewById(R.id.tvright_phase);
        
        rll_wbs = (RelativeLayout) findViewById(R.id.rll_wbs);
        tvleft_wbs = (TextView) findViewById(R.id.tvleft_wbs);
        tvright_wbs = (TextView) findViewById(R.id.tvright_wbs);
        
        rll_task = (RelativeLayout) findViewById(R.id.rll_task);
        tvleft_task = (TextView) findViewById(R.id.tvleft_task);
        tvright_task = (TextView) findViewById(R.id.tvright_task);
        
        rll_category = (RelativeLayout) findViewById(R.id.rll_category);
        tvleft_category = (TextView) findViewById(R.id.tvleft_category);
        tvright_category = (TextView) findViewById(R.id.tvright_category);
        
        tvleft_reqdate = (TextView) findViewById(R.id.tvleft_reqdate);
        tvright_reqdate = (TextView) findViewById(R.id.tvright_reqdate);
        
        tvleft_otdate = (TextView) findViewById(R.id.tvleft_otdate);
        tvright_otdate = (TextView) findViewById(R.id.tvright_otdate);
        
        tvleft_otstartendtime = (TextView) findViewById(R.id.tvleft_otstartendtime);
        tvright_otstarttime = (TextView) findViewById(R.id.tvright_otstarttime);
        tvright_otendtime = (TextView) findViewById(R.id.tvright_otendtime);

        ll_hours = (LinearLayout) findViewById(R.id.ll_hours);
        tvleft_hours = (TextView) findViewById(R.id.tvleft_hours);
        etright_hours = (EditText) findViewById(R.id.etright_hours);
        et_memo = (EditText) findViewById(R.id.et_notes);
        pau = (PublicAccessoryUtils) findViewById(R.id.accessoryLayout);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);

        initKeyboard();
    }

    private void initKeyboard() {
        // The focus listener forwards keyboard visibility changes to onHoursFocus, which reformats
        // the hours field.
        customKeyboard = new CustomKeyboardManager(this, new KeyboardFocusListener() {
            @Override
            public void onVisibilityChanged(EditText editText, boolean visibility) {
                onHoursFocus(editText, visibility);
            }
        });
        // handleKey returns false for every key code.
        numberKeyboard = new BaseCustomKeyboard(this, R.xml.stock_price_num_keyboard) {
            @Override
            public boolean handleKey(EditText editText, int primaryCode) {
                return false;
            }
        };


        // The filter is built with 2, the same decimal count that onHoursFocus passes to the
        // keyboard and to formatHours.
        etright_hours.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2)});

        // 替换系统键盘
        customKeyboard.bindEditText(etright_hours, numberKeyboard);

        // The memo gets the activity's onFocusChange, which marks the custom keyboard manager as
        // pendingShow on focus.
        et_memo.setOnFocusChangeListener(this);
    }

    /**
     * When the keyboard appears, formatHours strips the hours to a raw number and selects it; when
     * it hides, the value is reformatted with two decimals.
     */
    private void onHoursFocus(EditText editText, boolean visibility) {
        if (etright_hours.getId() == editText.getId()) {
            numberKeyboard.setMaxDecimals("2");
            formatHours(etright_hours, "2", visibility, true);
        }
    }

    /**
     * Collects the form into an ordered map for save (init false) or submit (init true; adds
     * nextapp). As side effects it may rewrite wbscode, refreshes file and photostatus, and fills
     * the attachment slots.
     */
    private LinkedHashMap<String, Object> buildSubmitMap(boolean init) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("reqid", reqid);
        // Both dates are converted from the display format back to the server format with
        // formatDateFromPrefs before sending.
        String reqdata = AppUtils.formatDateFromPrefs(this, tvright_reqdate.getText().toString());
        params.put("reqdate", reqdata);
        String otdata = AppUtils.formatDateFromPrefs(this, tvright_otdate.getText().toString());
        params.put("otdate", otdata);
        // Times are converted from colon form to stamp form, as in timeSetListener.
        String startTime = AppUtils.formatTimeStamp(tvright_otstarttime.getText().toString());
        String endTime = AppUtils.formatTimeStamp(tvright_otendtime.getText().toString());
        params.put("btime", startTime);
        params.put("etime", endTime);
        params.put("hours", etright_hours.getText().toString());
        params.put("notes", et_memo.getText().toString());
        params.put("proj", projcode);
        params.put("fmtproj", fmtproj);
        params.put("phase", phasecode);
        params.put("swwbs", swwbs);
        params.put("validate", validateFlag);
        // Same rule as the task picker: an empty or "0" WBS is sent as the phase code and also
        // stored in wbscode.
        if (TextUtils.isEmpty(wbscode) || "0".equals(wbscode)) {
            wbscode = phasecode;
        }
        params.put("wbs", wbscode);
        params.put("task", taskcode);
        params.put("category", categoryCode);
        file = pau.getFile();
        photostatus = pau.getPhotoStatus();
        // An empty photo status from the attachment view is sent as "0".
        if (TextUtils.isEmpty(photostatus)) {
            photostatus = "0";
        }
        try {
            // photoid is sent only when the loaded document had an original photo path; otherwise
            // it is sent empty.
            params.put("photoid", TextUtils.isEmpty(photoorgpath) ? "" : photoid);
            if (file != null) {
                attachments[0] = Pair.create("photo", file);
            }
            params.put("photostatus", photostatus);
            // The signature file is attached unless isSignature is exactly "0" (a null isSignature
            // also attaches), and only when LinePathView reports a drawn signature.
            if (!TextUtils.equals("0", isSignature)) {
                if (LinePathView.hasSignature) {
                    attachments[1] = Pair.create("file", PromptDialog.getInstance().getCameraFile());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Save calls this with false, so nextapp is only sent on submit.
        if (init) {
            params.put("nextapp", nextappid);
        }
        return params;
    }

    /**
     * Label texts come from ResourceCache. The memo is prefilled from a template with the saved
     * username and today's date, and onDataSynEvent replaces it only when the document has notes.
     */
    private void bindLabels() {

        ResourceCache cache = ResourceCache.getInstance(this);
        tvleft_empname.setText(cache.getString2(R.string.Employee));
        tvleft_proj.setText(cache.getString2(R.string.Project));
        tvleft_phase.setText(cache.getString2(R.string.Phase));
        tvleft_wbs.setText(cache.getString2(R.string.WBS));
        tvleft_task.setText(cache.getString2(R.string.Task));
        tvleft_category.setText(cache.getString2(R.string.Category));
        
        tvleft_reqdate.setText(cache.getString2(R.string.OT_OvertimeReqdate));
        tvleft_otdate.setText(cache.getString2(R.string.OT_OvertimeDate));
        tvleft_otstartendtime.setText(cache.getString2(R.string.OT_OvertimeTime));
        tvleft_hours.setText(cache.getString2(R.string.Hours_Amount));
        
        String date = AppUtils.getCurrentDateCompact();
        String username = AppUtils.getSavedUsername(this);
        String displayDate = AppUtils.formatDateCompactFromPrefs(this, date);
        String memoText = CommonUtil.formatMessage(ResourceCache.getInstance(this).getString2(R.string.OT_OvertimeDefDesc), username, displayDate);
        et_memo.setText(memoText);
    }

    /**
     * Must run before the new-request branch of initData, which uses the default times, lunch
     * bounds and permission flags read here. It also creates presenter, signatureDialog and
     * bottomButtons, which later calls rely on.
     */
    private void loadConfig() {
        Intent thisIntent = getIntent();
        if (thisIntent != null) {
            reqid = thisIntent.getStringExtra("reqid");
            fromTo = thisIntent.getStringExtra("fromTo");
        }
        presenter = new OvertimeRequester(this, "0", handler);
        signatureDialog = PromptDialog.getInstance();
        bottomButtons = new TileBar(this, bottomLayout);
        
        // Default working times and lunch bounds are read from the time preferences and then taken
        // out under the keys btime, etime, blunch and elunch.
        Map<String, String> timeData = CookieUtil.getNonEmptyValues(this,
                CookieUtil.TimeKeys.prefFileName,
                CookieUtil.TimeKeys.beginTimeKey,
                CookieUtil.TimeKeys.endTimeKey,
                CookieUtil.TimeKeys.beginLunchKey,
                CookieUtil.TimeKeys.endLunchKey);
        defaultStartTime = timeData.get("btime");
        defaultEndTime = timeData.get("etime");
        breakLunchStart = timeData.get("blunch");
        breakLunchEnd = timeData.get("elunch");
        
        Map<String, String> valueMap = CookieUtil.getNonEmptyValues(this,
                CookieUtil.GlobalKeys.globalKey,
                CookieUtil.GlobalKeys.empTypeKey,
                CookieUtil.GlobalKeys.pmFlagKey,
                CookieUtil.GlobalKeys.useProjKey,
                CookieUtil.GlobalKeys.swWbsKey);
        
        // Empty values become "0" because updateUI_VisibilityBySwwbs parses all four with
        // Integer.parseInt.
        emptype = TextUtils.isEmpty(valueMap.get("emptype")) ? "0" : valueMap.get("emptype");
        pmflag = TextUtils.isEmpty(valueMap.get("pmflag")) ? "0" : valueMap.get("pmflag");
        useproj = TextUtils.isEmpty(valueMap.get("useproj")) ? "0" : valueMap.get("useproj");
        swwbs = !TextUtils.isEmpty(valueMap.get("swwbs")) ? valueMap.get("swwbs") : "0";

        String rejCommentPrefFileName = CookieUtil.RejectCommentKeys.prefFileName;
        String rejCommentKey = CookieUtil.RejectCommentKeys.rejCommentsKey;
        // Controls the reject tile: "1" warns on an empty comment and "2" refuses to reject
        // without one.
        approveWarnMode = CookieUtil.getPreferenceValue(this, rejCommentPrefFileName, rejCommentKey, Context.MODE_MULTI_PROCESS);

        String pref = CookieUtil.DefPhaseWbsTaskKeys.prefFileName;
        String key = CookieUtil.DefPhaseWbsTaskKeys.defPhaseWbsTaskKey;
        // "3" selects clearing of lower levels instead of loading server defaults in
        // onActivityResult.
        defPhaseWbsTask_status = CookieUtil.getPreferenceValue(this, pref, key, Context.MODE_MULTI_PROCESS);
    }

    /**
     * Returns true when something is missing, so callers proceed only on false. Every missing row
     * is outlined red instead of stopping at the first one. Hidden rows are skipped, and hours are
     * always required.
     */
    private boolean validateFields() {
        boolean flag = false;
        if (rll_proj.getVisibility() == View.VISIBLE && TextUtils.isEmpty(tvright_proj.getText().toString())) {
            rll_proj.setBackgroundResource(R.drawable.read_stroke);
            flag = true;
        }
        if (rll_phase.getVisibility() == View.VISIBLE && TextUtils.isEmpty(tvright_phase.getText().toString())) {
            rll_phase.setBackgroundResource(R.drawable.read_stroke);
            flag = true;
        }
        if (rll_wbs.getVisibility() == View.VISIBLE && TextUtils.isEmpty(tvright_wbs.getText().toString())) {
            rll_wbs.setBackgroundResource(R.drawable.read_stroke);
            flag = true;

        }
        if (rll_task.getVisibility() == View.VISIBLE && TextUtils.isEmpty(tvright_task.getText().toString())) {
            rll_task.setBackgroundResource(R.drawable.read_stroke);
            flag = true;
        }
        if (rll_category.getVisibility() == View.VISIBLE && TextUtils.isEmpty(tvright_category.getText().toString())) {
            rll_category.setBackgroundResource(R.drawable.read_stroke);
            flag = true;
        }

        if (TextUtils.isEmpty(etright_hours.getText().toString())) {
            ll_hours.setBackgroundResource(R.drawable.read_stroke);
            flag = true;
        }
        return flag;
    }

    /**
     * Derives which hierarchy rows show from emptype, pmflag, useproj and swwbs; only the first
     * matching branch applies. Rows are hidden here but not restored, except WBS, which two
     * branches show again for existing documents.
     */
    private void updateUI_VisibilityBySwwbs() {
        // For example, emptype 0 with useproj 0, or emptype 6 with pmflag 1, takes the first
        // branch and hides the whole hierarchy and the category.
        boolean useprojPMflag = (Integer.parseInt(emptype) == 0 || Integer.parseInt(emptype) >= 5) && Integer.parseInt(useproj) == 0;
        boolean pmflagProj = (Integer.parseInt(emptype) == 0 || Integer.parseInt(emptype) >= 5) && Integer.parseInt(pmflag) == 1;
        boolean pmflagSwwbs = (Integer.parseInt(emptype) == 0 || Integer.parseInt(emptype) >= 5) && Integer.parseInt(pmflag) == 0;
        boolean useprojSwwbs = Integer.parseInt(useproj) == 1;
        if (useprojPMflag || pmflagProj) {
            rll_proj.setVisibility(View.GONE);
            rll_phase.setVisibility(View.GONE);
            rll_wbs.setVisibility(View.GONE);
            rll_task.setVisibility(View.GONE);
            rll_category.setVisibility(View.GONE);
        } else if ((pmflagSwwbs && useprojSwwbs && Integer.parseInt(swwbs) == 0)) {
            rll_wbs.setVisibility(View.GONE);
            rll_category.setVisibility(View.GONE);
        } else if ((pmflagSwwbs && useprojSwwbs && Integer.parseInt(swwbs) == 1)) {
            rll_category.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(reqid)) {
                rll_wbs.setVisibility(View.VISIBLE);
            }
        } else if (((Integer.parseInt(emptype) >= 1 || Integer.parseInt(emptype) <= 4) && Integer.parseInt(pmflag) == 1 && Integer.parseInt(useproj) == 0)) {
            rll_wbs.setVisibility(View.GONE);
            rll_task.setVisibility(View.GONE);
            isContract = true;
            tvleft_proj.setText(ResourceCache.getInstance(this).getString2(R.string.Contract));
            tvleft_phase.setText(ResourceCache.getInstance(this).getString2(R.string.Project));
        } else if ((Integer.parseInt(emptype) >= 1 || Integer.parseInt(emptype) <= 4) && Integer.parseInt(pmflag) == 1 && Integer.parseInt(useproj) == 1 && Integer.parseInt(swwbs) == 0) {
            rll_wbs.setVisibility(View.GONE);
        } else if ((Integer.parseInt(emptype) >= 1 || Integer.parseInt(emptype) <= 4) && Integer.parseInt(pmflag) == 1 && Integer.parseInt(useproj) == 1 && Integer.parseInt(swwbs) == 1) {
            if (!TextUtils.isEmpty(reqid)) {
                rll_wbs.setVisibility(View.VISIBLE);
            }
            tvleft_proj.setText(ResourceCache.getInstance(this).getString2(R.string.Project));
            tvleft_phase.setText(ResourceCache.getInstance(this).getString2(R.string.Phase));
        }
    }
    
    /**
     * Adds a nav bar action. A tap requests the approval trail for the current reqid, with "6" as
     * the type argument, and the data returns as handler message 4408.
     */
    private void setupTrail() {
        navBar.setActionText(R.string.trail_title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isDebounceElapsed()) {
                    return;
                }
                ApproveTrailLoader.getInstance().requestTrailData(handler, reqid, OvertimeDetailActivity2022101.this, "6");
            }
        });
    }

    /**
     * Other screens listening for the "OvertimeDetailActivity" action refresh on this local
     * broadcast; it is sent before every finish that follows a server change.
     */
    private void sendRefreshBroadcast() {
        Intent broadcast = new Intent();
        broadcast.setAction("OvertimeDetailActivity");
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
    }

    /**
     * Receives results from the trail loader (4408), the signature check (36913), the rollback
     * info loader (108) and error reports (4409).
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 4408://show trail
                    // Exceptions while showing the trail are swallowed, so a bad payload just
                    // shows nothing.
                    try {
                        if (msg.obj != null) {
                            List trailData = (List) msg.obj;
                            CommonUtil.getInstance().showApproveTrail(trailData, OvertimeDetailActivity2022101.this);
                        }
                    } catch (Exception e) {
                    }
                    break;
                // Reply to the submit tile's signature check when the server is outside the 680
                // range; obj is the signature mode.
                case 36913: {
                    if (msg.obj != null) {
                        isSignature = (String) msg.obj;
                        if (TextUtils.equals("0", isSignature)) {
                            // nextappid is cleared so the first submit goes without an approver;
                            // if one is needed, the server answers with submitNextappDetail.
                            nextappid = "";
                            LinkedHashMap<String, Object> params = buildSubmitMap(true);
                            String strurl = ServerUrlBuilder.getInstance().buildUrlForDocemp(OvertimeDetailActivity2022101.this, OvertimeUtils.submitDetailPath);
                            presenter.submit(strurl, params, "1", attachments);
                        } else {
                            PromptDialog.getInstance().showSignature(OvertimeDetailActivity2022101.this, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // In mode "2" the dialog stays open with a prompt until a
                                    // signature is drawn; any other mode submits whether or not
                                    // one exists.
                                    if (TextUtils.equals("2", isSignature) && !LinePathView.hasSignature) {
                                        ToastHelper.showShortToast(ResourceCache.getInstance(OvertimeDetailActivity2022101.this).getString2(R.string.Public_ToBeAutograph));
                                    } else {
                                        nextappid = "";
                                        LinkedHashMap<String, Object> params = buildSubmitMap(true);
                                        String strurl = ServerUrlBuilder.getInstance().buildUrlForDocemp(OvertimeDetailActivity2022101.this, OvertimeUtils.submitDetailPath);
                                        presenter.submit(strurl, params, "1", attachments);
                                        PromptDialog.getInstance().dismiss();
                                    }
                                }
                            }, null, false);
                        }
                    }
                    break;
                }
                // Rollback info requested by the reject tile. An empty swrollback means a plain
                // reject with a comment; otherwise the rollback list screen opens, and its
                // broadcast later closes this screen.
                case 108: {
                    if (msg.obj != null) {
                        RollBackInfoModel info = (RollBackInfoModel) msg.obj;
                        String swrollback = info.getSwrollback();

                        if (TextUtils.isEmpty(swrollback)) {
                            signatureDialog.showEditDialog(OvertimeDetailActivity2022101.this, "", new View.OnClickListener() {// 拒绝
                                @Override
                                public void onClick(View v) {
                                    approveRemark = signatureDialog.getContent() == null ? "" : signatureDialog.getContent();
                                    // "false" here; the SIGN_9_REJ confirmation repeats the reject
                                    // with "true".
                                    presenter.reject(reqid, approveRemark, "false");
                                    signatureDialog.dismiss();
                                }
                            }, null, false);
                        } else {
                            List<String> reqidList = new ArrayList<String>();
                            reqidList.add(reqid);
                            RollBackListActivity.start(OvertimeDetailActivity2022101.this, RollBackRequest.TYPE_PROCUREMENT, reqid, reqidList, swrollback, info.getNodename(), tid, "0");
                        }
                    }
                }
                break;
                // Error reply: the progress indicator is dismissed before the message so it does
                // not stay over the dialog.
                case 4409: {
                    try {
                        OvertimeDetailActivity2022101.this.dismissProgress();
                        if (msg.obj != null) {
                            String errmsg = (String) msg.obj;
                            CommonUtil.getInstance().showMessageDialog(OvertimeDetailActivity2022101.this, R.string.error, errmsg, R.string.ok, null, false);
                        }
                    } catch (Exception e) {

                    }
                }
                break;
            }
        }
    };

    /**
     * id comes from the CalendarDialog constructor in onClick: 1 is the request date and 2 the
     * overtime date. The picked date is first made compact and then formatted for display.
     */
    @Override
    public void onConfirm(String strDate, String time, int id) {
        String date_format_vale = AppUtils.formatDateCompact(this, strDate);
        String date = AppUtils.formatDateCompactFromPrefs(this, date_format_vale);
        if (id == 1) {
            tvright_reqdate.setText(date);
        } else if (id == 2) {
            tvright_otdate.setText(date);
            // A new overtime date reloads the default time range for that day; it arrives as the
            // defaultTimeKey event, which resets both times and recomputes hours.
            presenter.loadTimeRanges(date_format_vale);
        }
    }

    /**
     * Called by approveHelper after an approval goes through; the list is refreshed and the screen
     * closes.
     */
    @Override
    public void onApproved(Object baseBean) {
        sendRefreshBroadcast();
        finish();
    }

    /**
     * Pairs with the register in initViews so this activity stops receiving events once released.
     */
    @Override
    protected void releaseResources() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * The rollback finished elsewhere, so the refresh is passed on and the screen closes.
     */
    @Override
    protected void onBroadcastReceived(String action, int resultCode, Bundle bundle) {
        if (TextUtils.equals(action, "RollBackListActivity")) {
            sendLocalBroadcast("OvertimeDetailActivity", 0, null);
            finish();
        }
    }

    /**
     * The tag of each tile is a SpinnerPopType whose mark id matches the second argument to
     * addTile: 23 save, 1 submit, 2 delete, 4 unsubmit, 5 approve, 6 reject and 8 transfer.
     */
    public TileBar.OnTileClickListener accessoryClickListener = new TileBar.OnTileClickListener() {

        @Override
        public void onTileClick(View bar) {
            SpinnerPopType type = (SpinnerPopType) bar.getTag();

            // Stored before dispatch so the approver-selection result (code 7) knows which flow
            // asked for it.
            approve2Commit = type.getMarkId();
            switch (type.getMarkId()) {
                case 23:
                    // Save posts to savePath with "0" and no nextapp, and only when validateFields
                    // reports nothing missing.
                    if (!validateFields()) { // 检查是否非空，有空不保存
                        LinkedHashMap<String, Object> params = buildSubmitMap(false);
                        String strurl = ServerUrlBuilder.getInstance().buildUrlForDocemp(OvertimeDetailActivity2022101.this, OvertimeUtils.savePath);
                        presenter.submit(strurl, params, "0", attachments);
                    }
                    break;
                case 1:
                    // Validation runs first in both branches so empty rows are outlined. Servers
                    // in the 680 range submit at once; others check the signature requirement
                    // first and continue in handler message 36913.
                    boolean flag = validateFields();
                    if (CommonUtils.isBgVersion680Range(OvertimeDetailActivity2022101.this)) {
                        if (!flag) {// 有空，不提交
                            nextappid = "";
                            LinkedHashMap<String, Object> params = buildSubmitMap(true);
                            String strurl = ServerUrlBuilder.getInstance().buildUrlForDocemp(OvertimeDetailActivity2022101.this, OvertimeUtils.submitDetailPath);
                            presenter.submit(strurl, params, "1", attachments);
                        }
                    } else {
                        if (!flag) {// 有空，不提交
                            RemoteDataLoader.getInstance().checkSignature(OvertimeDetailActivity2022101.this, handler, "", reqid, ApproveSubmitter.TYPE_OVERTIME);
                        }
                    }
                    break;
                case 2:
                    // Deletion happens only after the yes/no prompt; the deleteDetail event then
                    // refreshes and closes.
                    PromptDialog.getInstance().showYesNoDialog(OvertimeDetailActivity2022101.this, R.string.Message, R.string.tip_delete_cash, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            validateFlag = "1";
                            LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
                            params.put("reqid", reqid);
                            String strurl = ServerUrlBuilder.getInstance().buildUrlForDocemp(OvertimeDetailActivity2022101.this, OvertimeUtils.deletePath);
                            presenter.delete(strurl, params, null);
                            PromptDialog.getInstance().dismiss();
                        }
                    }, null, false);
                    break;
                case 4:
                    // Unsubmit resets validateFlag, and its unsubmitDetail event reloads the
                    // document so the tiles match the new status.
                    validateFlag = "1";
                    LinkedHashMap<String, Object> params = new LinkedHashMap<>();
                    params.put("reqid", reqid);
                    String strurl = ServerUrlBuilder.getInstance().buildUrlForDocemp(OvertimeDetailActivity2022101.this, OvertimeUtils.unsubmitPath);
                    presenter.unsubmit(strurl, params, null);
                    break;
                // Servers in the 680 range use a plain comment dialog and presenter.approve.
                // Others use a dialog that follows isSignature and send the approval through
                // approveHelper, whose result comes back through onApproved or the approver
                // picker.
                case 5: {
                    if (CommonUtils.isBgVersion680Range(OvertimeDetailActivity2022101.this)) {
                        signatureDialog.showEditDialog(OvertimeDetailActivity2022101.this, "", new View.OnClickListener() {// 批准
                            @Override
                            public void onClick(View v) {
                                approveRemark = signatureDialog.getContent() == null ? "" : signatureDialog.getContent();
                                presenter.approve("", "", reqid, approveRemark, "false");
                                signatureDialog.dismiss();
                            }
                        }, null, false);
                    } else {
                        signatureDialog.showConditionalDialog(isSignature, OvertimeDetailActivity2022101.this, "", new View.OnClickListener() {// 批准
                            @Override
                            public void onClick(View v) {
                                // This check reads the global AppConfig.signatureMode, not the
                                // document's isSignature; in mode "2" nothing is sent until a
                                // signature is drawn.
                                if (TextUtils.equals("2", AppConfig.signatureMode)) {
                                    if (!LinePathView.hasSignature) {
                                        ToastHelper.showShortToast(ResourceCache.getInstance(OvertimeDetailActivity2022101.this).getString2(R.string.Public_ToBeAutograph));
                                        return;
                                    }
                                }
                                approveRemark = signatureDialog.getContent() == null ? "" : signatureDialog.getContent();
                                // The list is rebuilt with one model per approval, so earlier
                                // entries are never sent twice.
                                approveList.clear();
                                OvertimeApproveModel m = new OvertimeApproveModel();
                                m.setReqid(reqid);
                                approveList.add(m);
                                approveHelper.submit(approveRemark, approveList, signatureDialog.getCameraFile(), "false", "");
                                signatureDialog.dismiss();
                            }
                        }, null, false);
                    }

                    break;
                }
                // approveRemark is only filled from an earlier approve or reject dialog in this
                // screen, so on a first reject it is usually empty. Mode "1" then asks for
                // confirmation and mode "2" stops with an error; otherwise rollback info is loaded
                // at once and arrives as handler message 108.
                case 6:
                    if ("1".equals(approveWarnMode) && TextUtils.isEmpty(approveRemark)) {
                        CommonUtil.getInstance().showConfirmDialog(OvertimeDetailActivity2022101.this, R.string.PromptMessage, R.string.approve_rejuct_warning, approveWarnMode, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LinkedHashMap<String, Object> params = new LinkedHashMap<>();
                                params.put("docid", reqid);
                                params.put("reqid", "");
                                params.put("transtype", RollBackRequest.TYPE_PROCUREMENT);
                                params.put("wfversion", wfVersion);
                                workflowHelper.loadRollbackInfo(params);
                            }
                        }, true);
                    } else if ("2".equals(approveWarnMode) && TextUtils.isEmpty(approveRemark)) {
                        CommonUtil.getInstance().showConfirmDialog(OvertimeDetailActivity2022101.this, R.string.error, R.string.approve_rejuct_message, approveWarnMode, null, true);
                    } else {
                        LinkedHashMap<String, Object> rollbackParams = new LinkedHashMap<>();
                        rollbackParams.put("docid", reqid);
                        rollbackParams.put("reqid", "");
                        rollbackParams.put("transtype", RollBackRequest.TYPE_PROCUREMENT);
                        rollbackParams.put("wfversion", wfVersion);
                        workflowHelper.loadRollbackInfo(rollbackParams);
                    }
                    break;
                // The transfer dialog is opened with the current target. Confirming without a
                // target outlines the dialog red; otherwise the transfer is posted, and a later
                // TRANSFER_ACTION event refreshes and closes the screen.
                case 8:
                    CommonUtil.getInstance().showTransferDialog(OvertimeDetailActivity2022101.this, transferto, docemp, reqid, "6", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (TextUtils.isEmpty(transferto)) {
                                CommonUtil.getInstance().topLayout.setBackgroundResource(R.drawable.read_stroke);
                            } else {
                                LinkedHashMap<String, Object> params3 = new LinkedHashMap<String, Object>();
                                params3.put("transferto", transferto);
                                params3.put("memo", CommonUtil.getInstance().getEditText());
                                params3.put("docid", reqid);
                                params3.put("reqids", "");
                                params3.put("type", ApproveSubmitter.TYPE_OVERTIME);
                                transferHelper.postTransfer(OvertimeDetailActivity2022101.this, params3, ApproveSubmitter.TYPE_OVERTIME);
                                CommonUtil.getInstance().dismissTransferDialog();
                            }
                        }
                    }, null);

                    break;
            }
        }

    };

    /**
     * Runs on the main thread, so views can be updated directly. The tag of each event picks the
     * branch; an unknown tag does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(OvertimeEvent event) {
        if (event == null) {
            return;
        } else if ("reqdata".equals(event.getTag())) {
            // Loaded document: every code, photo field and workflow value is copied into the
            // fields before any view or tile is built from them. docemp is also stored globally
            // and in preferences.
            Model_OvertimeDoc detailmodel = (Model_OvertimeDoc) event.getData();
            AppConfig.docEmp = detailmodel.getDocemp();
            CookieUtil.putValue(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.docDocEmpKey, detailmodel.getDocemp());

            docstatus = detailmodel.getStatus();
            projcode = detailmodel.getProj();
            fmtproj = detailmodel.getFmtproj();
            phasecode = detailmodel.getPhase();
            wbscode = detailmodel.getWbs();
            swwbs = TextUtils.isEmpty(detailmodel.getSwwbs()) ? "0" : detailmodel.getSwwbs();
            taskcode = detailmodel.getTask();
            categoryCode = detailmodel.getCategory();
            photoid = detailmodel.getPhotoid();
            photoname = detailmodel.getPhotoname();
            photopath = detailmodel.getPhotopath();
            photoorgpath = detailmodel.getPhotoorgpath();
            emptype = detailmodel.getEmptype();
            docemp = detailmodel.getDocemp();
            wfVersion = detailmodel.getWfversion();
            tid = detailmodel.getTid();
            isSignature = detailmodel.getIssignature();
            String istransfer = detailmodel.getIstransfer();

            tvright_empname.setText(detailmodel.getEmpname());
            tvright_proj.setText(detailmodel.getProjdesc());
            tvright_phase.setText(detailmodel.getPhasedesc());
            tvright_wbs.setText(detailmodel.getWbsdesc());
            tvright_task.setText(detailmodel.getTaskdesc());
            tvright_category.setText(detailmodel.getCategorydesc());
            tvright_reqdate.setText(AppUtils.formatDateCompactFromPrefs(this, detailmodel.getReqdate()));
            tvright_otdate.setText(AppUtils.formatDateCompactFromPrefs(this, detailmodel.getOtdate()));
            tvright_otstarttime.setText(AppUtils.formatTimeColon(detailmodel.getBtime()));
            tvright_otendtime.setText(AppUtils.formatTimeColon(detailmodel.getEtime()));

            try {
                // Hours are normalised with formatDecimal and shown with two decimals; if parsing
                // fails, the field keeps its previous text.
                double hour = Double.parseDouble(CommonUtil.getInstance().formatDecimal(detailmodel.getHours()));
                etright_hours.setText(CommonUtils.formatNumber(this, hour, 2, true));
            } catch (Exception e) {
            }
            // Empty document notes leave the default memo from bindLabels in place.
            if (!TextUtils.isEmpty(detailmodel.getNotes())) {
                et_memo.setText(detailmodel.getNotes());
            }
            // TileBar 操作按钮栏
            bottomLayout.removeAllViews();
            // Approver mode shows the employee row with extra top margin and offers approve,
            // reject and, when istransfer is "1", transfer. All fields become read-only.
            if (OvertimeUtils.appType.equals(fromTo)) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rll_proj.getLayoutParams();
                lp.topMargin = getResources().getDimensionPixelSize(R.dimen.border_space);
                rll_proj.setLayoutParams(lp);
                rll_empname.setVisibility(View.VISIBLE);
                bottomButtons.addTile(R.string.to_approve, 5, 0, R.color.White, 0);
                bottomButtons.addTile(R.string.to_Reject, 6, 0, R.color.White, 0);
                if (TextUtils.equals("1", istransfer)) {
                    bottomButtons.addTile(R.string.pur_transfer, 8, 0, R.color.White, 0);
                }
                pau.showAccessory(photoname, photoorgpath, photostatus, false);
                setFieldsEnabled(false);

            } else {
                // Status "0" or "4" is editable with save, submit and delete; "1" only offers
                // unsubmit; any other status is read-only with no tiles.
                if ("0".equals(docstatus) || "4".equals(docstatus)) {
                    pau.showAccessory(photoname, photoorgpath, photostatus, true);
                    bottomButtons.addTile(R.string.APP_Save, 23, 0, R.color.White, 0);
                    bottomButtons.addTile(R.string.submit, 1, 0, R.color.White, 0);
                    bottomButtons.addTile(R.string.delete, 2, 0, R.color.White, 0);
                    setFieldsEnabled(true);
                } else if ("1".equals(docstatus)) {
                    bottomButtons.addTile(R.string.unsubmit, 4, 0, R.color.White, 0);
                    pau.showAccessory(photoname, photoorgpath, photostatus, false);
                    setFieldsEnabled(false);
                } else {
                    pau.showAccessory(photoname, photoorgpath, photostatus, false);
                    setFieldsEnabled(false);
                }
            }
            // Visibility is computed after loading because swwbs and emptype come from the
            // document.
            updateUI_VisibilityBySwwbs();

            // The trail action is only added for loaded documents, since a new request has no
            // reqid to query.
            setupTrail();

        } else if ("save".equals(event.getTag())) {
            sendRefreshBroadcast();
            finish();


        } else if ("submitAndSave".equals(event.getTag())) {
            FailDatasModel data = (FailDatasModel) event.getData();
            if (data != null) {
                reqid = data.getReqid();
                docstatus = data.getStatus();
                presenter.loadDoc(reqid);
            } else if (!TextUtils.isEmpty(reqid)) {
                presenter.loadDoc(reqid);
            }
            sendRefreshBroadcast();
        } else if ("deleteDetail".equals(event.getTag())) {
            sendRefreshBroadcast();
            finish();

        } else if ("unsubmitDetail".equals(event.getTag())) {
            sendRefreshBroadcast();
            presenter.loadDoc(reqid);
        } else if ("submitNextappDetail".equals(event.getTag())) {
            List<ApproverInfo> nextapps = (List<ApproverInfo>) event.getData();//这个是选择审批人
            if (nextapps != null && nextapps.size() != 0) {
                Intent intent = new Intent(OvertimeDetailActivity2022101.this, SelectApproverActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) nextapps);
                bundle.putString("docid", reqid);
                intent.putExtras(bundle);
                startActivityForResult(intent, 7);
            }
        } else if ("rejectDetail".equals(event.getTag()) || "approveDetail".equals(event.getTag())) {
            sendRefreshBroadcast();
            finish();
        } else if ("submitAndSaveFailt".equals(event.getTag())) {

            List<FailureMsgBean> failures = (List<FailureMsgBean>) event.getData();
            if (failures != null && failures.size() > 0) {
                reqid = failures.get(0).getReqid();
                sendRefreshBroadcast();
                presenter.loadDoc(reqid);
            }
        } else if (OvertimeUtils.defaultPjcKey.equals(event.getTag())) {
            List<Phase_Wbs_TaskValue_Model> project_Wbs_TaskValue_models = (List<Phase_Wbs_TaskValue_Model>) event.getData();
            if (project_Wbs_TaskValue_models == null || project_Wbs_TaskValue_models.size() == 0) {
                return;
            }
            Phase_Wbs_TaskValue_Model m = project_Wbs_TaskValue_models.get(0);
            if ("0".equals(mode)) {
                phasecode = m.getPhase();
                swwbs = !TextUtils.isEmpty(m.getSwwbs()) ? m.getSwwbs() : "0";
                wbscode = m.getWbs();
                taskcode = m.getTask();

                String clickFlag = "3";
                CommonUtils.setTextViewWithTag(tvright_phase, phasecode, m.getPhasedesc(), clickFlag);
                CommonUtils.setTextViewWithTag(tvright_wbs, wbscode, m.getWbsdesc(), clickFlag);
                CommonUtils.setTextViewWithTag(tvright_task, taskcode, m.getTaskdesc(), clickFlag);

                rll_proj.setBackgroundColor(getResources().getColor(R.color.White));
                rll_wbs.setBackgroundColor(getResources().getColor(R.color.White));
                rll_task.setBackgroundColor(getResources().getColor(R.color.White));
            } else if ("1".equals(mode)) {
                swwbs = TextUtils.isEmpty(m.getSwwbs()) ? "0" : m.getSwwbs();
                wbscode = m.getWbs();
                taskcode = m.getTask();

                String clickFlag = "3";
                CommonUtils.setTextViewWithTag(tvright_wbs, wbscode, m.getWbsdesc(), clickFlag);
                CommonUtils.setTextViewWithTag(tvright_task, taskcode, m.getTaskdesc(), clickFlag);

                rll_wbs.setBackgroundColor(getResources().getColor(R.color.White));
                rll_task.setBackgroundColor(getResources().getColor(R.color.White));
            } else if ("2".equals(mode)) {
                taskcode = m.getTask();

                String clickFlag = "3";
                CommonUtils.setTextViewWithTag(tvright_task, taskcode, m.getTaskdesc(), clickFlag);

                rll_task.setBackgroundColor(getResources().getColor(R.color.White));
            }
            categoryCode = m.getCategory();

            String clickFlag = "3";
            CommonUtils.setTextViewWithTag(tvright_category, categoryCode, m.getCatedesc(), clickFlag);
            // Recomputed because the defaults may have changed swwbs.
            updateUI_VisibilityBySwwbs();
            rll_category.setBackgroundColor(getResources().getColor(R.color.White));

        } else if (TextUtils.equals(OvertimeUtils.defaultTimeKey, event.getTag())) {
            // The list must hold the start time at index 0 and the end time at index 1; a null or
            // empty list leaves the times unchanged.
            List<String> times = (List<String>) event.getData();
            if (times == null || times.size() == 0) {
                return;
            }
            defaultStartTime = times.get(0);
            defaultEndTime = times.get(1);

            tvright_otstarttime.setText(AppUtils.formatTimeColon(defaultStartTime));
            tvright_otendtime.setText(AppUtils.formatTimeColon(defaultEndTime));
            // The times are read back from the fields so hours are computed from the same values
            // shown, as in timeSetListener.
            String strStart = AppUtils.formatTimeStamp(tvright_otstarttime.getText().toString());
            String strEnd = AppUtils.formatTimeStamp(tvright_otendtime.getText().toString());
            String hours = OvertimeUtils.calculateOvertimeHours(strStart, strEnd, breakLunchStart, breakLunchEnd);
            etright_hours.setText(hours);
        } else if (TextUtils.equals(ApproveEvent.TRANSFER_ACTION, event.getTag())) {
            sendRefreshBroadcast();
            finish();
        } else if (TextUtils.equals(TimeCardConstants.SIGN_9_REJ, event.getTag())) {
            String errmag = ((FailureMsgBean) event.getData()).getDesc();
            CommonUtil.getInstance().showOptionDialog(this, errmag, R.string.PromptMessage, 0, 0, null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.reject(reqid, approveRemark, "true");
                }
            }, false);

        } else if (TextUtils.equals(TimeCardConstants.SIGN_9_SUCCESS, event.getTag())) {
            // The server returned a warning on submit. validateFlag stays "0" while the prompt is
            // open so a confirmed resubmit sends validate "0"; cancel sets it back to "1".
            validateFlag = "0";
            String errmag = ((FailureMsgBean) event.getData()).getDesc();

            View.OnClickListener onCancelClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    validateFlag = "1";
                }
            };
            View.OnClickListener onSubmitClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The resubmit keeps the current nextappid rather than clearing it.
                    LinkedHashMap<String, Object> params = buildSubmitMap(true);
                    String strurl = ServerUrlBuilder.getInstance().buildUrlForDocemp(OvertimeDetailActivity2022101.this, OvertimeUtils.submitDetailPath);
                    presenter.submit(strurl, params, "1", attachments);
                }
            };
            CommonUtil.getInstance().showOptionDialog(this, errmag, R.string.PromptMessage, 0, 0, onCancelClickListener, onSubmitClickListener, false);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only a gained focus sets pendingShow; losing focus leaves the flag as it is.
        if (hasFocus) {
            customKeyboard.pendingShow = true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key, including back, ends in the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                event.getRepeatCount();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.overtime_detail_layout2022101;
    }

    /**
     * Order matters here: loadConfig creates bottomButtons and reads reqid before
     * bindClickListeners and the new-or-existing branch use them.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        bgversion = CookieUtil.getPreferenceValue(this, LoginActivity.bgVersionKey, "bgversion", Context.MODE_MULTI_PROCESS);

        loadConfig();

        bindClickListeners();

        decimalseparator = getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("decimalseparator", "");

        // The helper is built with TYPE_CLOCK_IN_OUT, while the transfer tile passes TYPE_OVERTIME
        // to postTransfer.
        transferHelper = new TransferHelper(ApproveSubmitter.TYPE_CLOCK_IN_OUT);

        // New request: both dates are set to today and the times to the defaults; hours are
        // computed, the attachment is editable, and only save and submit are offered.
        if (TextUtils.isEmpty(reqid)) {
            String date = AppUtils.getCurrentDateCompact();
            tvright_reqdate.setText(AppUtils.formatDateCompactFromPrefs(this, date));
            tvright_otdate.setText(AppUtils.formatDateCompactFromPrefs(this, date));
            tvright_otstarttime.setText(AppUtils.formatTimeColon(defaultStartTime));
            tvright_otendtime.setText(AppUtils.formatTimeColon(defaultEndTime));

            // Hours are computed from the raw default strings, before the colon formatting used
            // for display.
            String hours = OvertimeUtils.calculateOvertimeHours(defaultStartTime, defaultEndTime, breakLunchStart, breakLunchEnd);
            etright_hours.setText(hours);
            pau.showAccessory(photoname, "", "", true);
            bottomLayout.removeAllViews();
            bottomButtons.addTile(R.string.APP_Save, 23, 0, R.color.White, 0);
            bottomButtons.addTile(R.string.submit, 1, 0, R.color.White, 0);

            
            updateUI_VisibilityBySwwbs();

            // Today's time range is fetched; its defaultTimeKey event may replace the preference
            // defaults just shown.
            presenter.loadTimeRanges(date);
        } else {
            // Fields stay disabled until the reqdata event decides from the status and mode
            // whether the document may be edited.
            workflowHelper = new PrNetwork(this, handler);
            setFieldsEnabled(false);
            presenter.loadDoc(reqid);
            approveHelper = new ApproveSubmitter(this, ApproveSubmitter.TYPE_OVERTIME, ApproveSubmitter.TYPE_NONE);
            approveHelper.setCallback(this);
        }
    }

    @Override
    protected void setupNavBar(NavBarLayout nb) {
        // Stored for setupTrail, which adds its action to this bar after the document loads.
        this.navBar = nb;
        nb.setTitle(R.string.OT_OvertimeReq);
        nb.setHomeAsUp(this);
    }

    private void bindClickListeners() {
        rll_proj.setOnClickListener(this);
        rll_phase.setOnClickListener(this);
        rll_wbs.setOnClickListener(this);
        rll_task.setOnClickListener(this);
        rll_category.setOnClickListener(this);
        
        tvright_reqdate.setOnClickListener(this);
        tvright_otdate.setOnClickListener(this);
        tvright_otstarttime.setOnClickListener(this);
        tvright_otendtime.setOnClickListener(this);
        // The tile listener is set once here; tiles added later by addTile share it.
        bottomButtons.setListener(accessoryClickListener);
    }

    /**
     * The attachment view is not covered here; its editability comes from the last argument of
     * pau.showAccessory.
     */
    private void setFieldsEnabled(boolean enabled) {
        rll_proj.setEnabled(enabled);
        rll_phase.setEnabled(enabled);
        rll_wbs.setEnabled(enabled);
        rll_task.setEnabled(enabled);
        rll_category.setEnabled(enabled);
        
        tvright_otstarttime.setEnabled(enabled);
        tvright_otendtime.setEnabled(enabled);
        tvright_reqdate.setEnabled(enabled);
        tvright_otdate.setEnabled(enabled);

        et_memo.setEnabled(enabled);
        etright_hours.setEnabled(enabled);
    }

    /**
     * On focus, the formatted number is cut to its raw form and selected for retyping. On leaving,
     * empty text becomes "0", a comma decimal separator is replaced by a dot, and the value is
     * parsed as a double and formatted with cut decimals. Text that still does not parse throws
     * NumberFormatException.
     */
    private void formatHours(EditText et, String cut,
                             boolean hasFocus, boolean sign) {
        if (hasFocus) {
            // 此处为得到焦点时的处理内容
            String temp = et.getText().toString();
            String temp2 = CommonUtils.cutNumberString(this, temp, true);
            et.setText(temp2);
            et.selectAll();
            et.setSelectAllOnFocus(true);

        } else {
            // 此处为失去焦点时的处理内容
            String temp = et.getText().toString();
            if (TextUtils.isEmpty(temp)) {
                temp = "0";
            }
            String temp2 = CommonUtils.cutNumberString(this, temp, true);
            if (",".equals(decimalseparator)) { // 小数分隔符为逗号时先转为点再解析
                temp2 = temp2.replaceAll(",", ".");
            }
            double temp_int = Double.parseDouble(temp2);
            int value = Integer.parseInt(cut);
            String dis = CommonUtils.formatNumber(this, temp_int, value, sign);
            et.setText(dis);
        }
    }

}
