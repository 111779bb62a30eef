package com.seltenex.rm2022101.ts;

import android.app.TimePickerDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import app.cache.lookup.ResourceCache;
import com.seltenex.R;
import com.seltenex.activity.expense.SpinnerPopType;
import com.seltenex.model.TimeSheetDetail;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.permission.model.FieldPermission;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.LoadingDialog;
import com.seltenex.tool.PermissionUtils;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.bottombar.TileBar;
import com.seltenex.version.utils.RequestSender;
import com.seltenex.view.base.BaseActivity;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Timesheet entry screen: start and end times with a work-time calculation that leaves out the
 * lunch break, project fields, billable status, clock info and an approve/reject dialog.
 */
public class TimeSheetActivity2_2022101 extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {

    protected boolean paycodeUserFlag;

    protected LinearLayout categoryLayout;

    protected TextView billableCodeText;

    protected TextView categoryText;

    protected LinearLayout billableLayout;

    protected String billableCode;

    protected TextView startTimeText;

    protected String categoryCode;

    protected TextView endTimeText;

    protected boolean billableFlagEnabled;

    private String startTimeDisplay;

    private String endTime;

    private String breakStart;

    private String breakEnd;

    private TextView summaryText;

    protected RequestSender httpRequester;

    private String overtimeType;

    private Button okButton;

    private Button cancelButton;

    private EditText customEdit;

    private EditText docDescEdit;

    private String customCode;

    private String customDesc;

    private String customFlag;

    private String clockId;

    private String clockIn;

    private String clockOut;

    private boolean projectClearEnabled;

    private long startTimeMillis;

    /**
     * Only the first entry is read or written here; it mirrors the edited values and is saved to
     * the cache whenever clockEnabled is true, so it must hold at least one element.
     */
    private List<TimeSheetDetail> detailList;

    private ImageView clockCompleteIcon;

    protected TextView paycodeText;

    protected TextView projectText;

    protected TextView phaseText;

    protected TextView wbsText;

    protected TextView taskText;

    protected String savedText;

    protected FieldPermission fieldPermission;

    protected LinearLayout clockInfoLayout;

    protected TextView costCenterText;

    protected EditText workTimeEdit;

    protected String projectCode;

    protected String phaseCode;

    protected String formattedProject;

    private String wbsCode;

    private String taskCode;

    /**
     * Same layout as endTime2: "HHmm" followed by "0000", e.g. 09:05 is "09050000". The work-time
     * code reads only the first four characters.
     */
    private String beginTime;

    private String endTime2;

    private String workTime;

    private String actionStatus;

    int pickedHour;

    int pickedMinute;

    /**
     * 1 means the picker sets the start time and 2 the end time. Any other value updates neither,
     * but the work time is still recalculated.
     */
    private int pickTarget;

    private LoadingDialog docDescDialog;

    private boolean rejectMode;

    private String approveReason;

    protected int startTimeIndex;

    private String lastValueDefault;

    protected String photoPath;

    private String actualDisplay;

    private String clockInfoPath;

    /**
     * When true, time and project changes are copied into detailList.get(0) and saved to the
     * cache.
     */
    private boolean clockEnabled;

    private TimePickerDialog.OnTimeSetListener timeSetListener;

    String defaultTime;

    public TileBar.OnTileClickListener deleteClickListener;

    public TextWatcher projectWatcher;

    public TimeSheetActivity2_2022101() {
        super();

        this.projectCode = "";
        this.phaseCode = "";
        this.formattedProject = "";
        this.wbsCode = "";
        this.taskCode = "";
        // Defaults to midnight so the work-time code can parse both times before the user has
        // picked either.
        this.beginTime = "00000000";
        this.endTime2 = "00000000";
        this.workTime = "";
        this.actionStatus = "";

        this.pickedHour = 0;
        this.pickedMinute = 0;

        this.pickTarget = 1;
        this.docDescDialog = null;
        this.rejectMode = true;
        this.approveReason = "";
        this.startTimeIndex = 0;
        this.lastValueDefault = "";
        this.photoPath = "";
        this.actualDisplay = "";
        // Path for loadClockInfo; kept in a field so the request target can be changed without
        // touching the method.
        this.clockInfoPath = "/app/ts/findclockinfo";
        this.clockEnabled = true;
        // Stores the picked time and recalculates the work time, leaving out the lunch break
        this.timeSetListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker picker, int hour, int minute) {
                TimeSheetActivity2_2022101 activity = TimeSheetActivity2_2022101.this;
                activity.pickedHour = hour;
                activity.pickedMinute = minute;
                if (activity.pickTarget == 1) {
                    // Pads to "HH:mm" for display; beginTime below keeps the unseparated
                    // "HHmm0000" form used for parsing.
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
                // The break is left out only when both lunch bounds are present. Otherwise the
                // plain start-to-end span is used.
                if (!TextUtils.isEmpty(activity.breakStart) && !TextUtils.isEmpty(activity.breakEnd)) {
                    long breakStartVal = Integer.parseInt(activity.breakStart.substring(0, 2)) * 3600 + Integer.parseInt(activity.breakStart.substring(2, 4)) * 60;
                    long breakEndVal = Integer.parseInt(activity.breakEnd.substring(0, 2)) * 3600 + Integer.parseInt(activity.breakEnd.substring(2, 4)) * 60;
                    // No overlap: the shift ends before the break or starts after it, so the whole
                    // span counts.
                    if (end <= breakStartVal || breakEndVal <= start) {
                        activity.workTime = activity.formatHoursBetween(start, end);
                    } else {
                        // The shift starts before the break and ends inside it, so it counts only
                        // up to the break start.
                        if (start <= breakStartVal && end > breakStartVal && end <= breakEndVal) {
                            activity.workTime = activity.formatHoursBetween(start, breakStartVal);
                        } else if (start >= breakStartVal && end <= breakEndVal) {
                            activity.workTime = activity.formatHoursBetween(0L, 0L);
                        } else if (start < breakStartVal || start >= breakEndVal || end <= breakEndVal) {
                            if (start < breakStartVal && end > breakEndVal) {
                                // Subtracts the break length. Example: 09:00–18:00 with a
                                // 12:00–13:00 break gives start 32400 and end 43200 + 64800 −
                                // 46800 = 61200. That is 28800 s, or 8 hours.
                                activity.workTime = activity.formatHoursBetween(start, breakStartVal + end - breakEndVal);
                            }
                        } else {
                            // The shift starts inside the break and ends after it, so it counts
                            // from the break end.
                            activity.workTime = activity.formatHoursBetween(breakEndVal, end);
                        }
                    }
                } else {
                    activity.workTime = activity.formatHoursBetween(start, end);
                }

                activity.workTimeEdit.setText(CommonUtil.getInstance().formatDecimal(activity.workTime));
                // Saving the cached list right away means the picked times are kept even if the
                // screen is left before saving.
                if (activity.clockEnabled) {
                    ((TimeSheetDetail) activity.detailList.get(0)).setWorktime(activity.workTime);
                    ((TimeSheetDetail) activity.detailList.get(0)).setBtime(activity.beginTime);

                    ((TimeSheetDetail) activity.detailList.get(0)).setEtime(activity.endTime2);
                    PermissionUtils.saveList(((BaseActivity) activity), ((ArrayList) activity.detailList), CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
                }
            }

        };

        this.defaultTime = "00000000";
        this.deleteClickListener = new TileBar.OnTileClickListener() {
            @Override
            public void onTileClick(View view) {
                // Only the tile marked 2 sends the delete request. The tag must be a
                // SpinnerPopType, or the cast fails.
                if (((SpinnerPopType) view.getTag()).getMarkId() == 2) {
                    String url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(false, TimeSheetActivity2_2022101.this, "/app/ts/delete");
                    TimeSheetActivity2_2022101.this.httpRequester.postDelete(((BaseActivity) TimeSheetActivity2_2022101.this), url, TimeSheetActivity2_2022101.this.buildDeleteParams(), TimeSheetActivity2_2022101.this.handler);
                }
            }
        };
        this.projectWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Clearing is skipped for custom entries ("1") and once projectClearEnabled has
                // been turned off.
                if ("1".equals(TimeSheetActivity2_2022101.this.customFlag) || !TimeSheetActivity2_2022101.this.projectClearEnabled) {
                } else {
                    String text = s.toString();
                    // Text matching the stored custom code or description counts as a programmatic
                    // fill, not a user edit, so nothing is cleared. customCode must be non-null
                    // here.
                    if (TimeSheetActivity2_2022101.this.customCode.equals(TimeSheetActivity2_2022101.this.customEdit.getText().toString()) || text.equals(TimeSheetActivity2_2022101.this.customDesc)) {
                    } else {
                        // Turned off first so the clear runs once until something enables it
                        // again.
                        TimeSheetActivity2_2022101.this.projectClearEnabled = false;
                        TimeSheetActivity2_2022101 activity = TimeSheetActivity2_2022101.this;

                        // Phase, WBS and task depend on the project, so all of them are reset
                        // together.
                        activity.projectCode = "";
                        activity.formattedProject = "";
                        activity.phaseCode = "";
                        activity.wbsCode = "";
                        activity.taskCode = "";
                        activity.phaseText.setText("");
                        activity.wbsText.setText("");
                        activity.taskText.setText("");
                        activity.projectText.setText("");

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
                            // Saves the cleared project fields so the cached entry matches the
                            // screen.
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
                // /app/tdl/appts, and both take their parameters from buildRejectParams with the
                // trimmed text.
                if (TimeSheetActivity2_2022101.this.rejectMode) {
                    url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(false, TimeSheetActivity2_2022101.this, "/app/tdl/rejts");
                    TimeSheetActivity2_2022101.this.httpRequester.postReject(((BaseActivity) TimeSheetActivity2_2022101.this), url, TimeSheetActivity2_2022101.this.buildRejectParams(TimeSheetActivity2_2022101.this.docDescEdit.getText().toString().trim()), TimeSheetActivity2_2022101.this.handler);
                } else {
                    url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(false, TimeSheetActivity2_2022101.this, "/app/tdl/appts");
                    // On the approve path the trimmed text is also kept in approveReason.
                    TimeSheetActivity2_2022101.this.approveReason = TimeSheetActivity2_2022101.this.docDescEdit.getText().toString().trim();
                    params = TimeSheetActivity2_2022101.this.buildRejectParams(TimeSheetActivity2_2022101.this.docDescEdit.getText().toString().trim());
                    TimeSheetActivity2_2022101.this.httpRequester.postApprove(((BaseActivity) TimeSheetActivity2_2022101.this), url, params, TimeSheetActivity2_2022101.this.handler);
                }
            }
        });
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                TimeSheetActivity2_2022101.this.dismissDocDescDialog();
            }
        });
        this.docDescDialog = new LoadingDialog(this);
        this.docDescDialog.setContentView(dialogView);
        // Tapping outside does not close the dialog; only OK (which sends a request) or Cancel
        // does.
        this.docDescDialog.setCanceledOnTouchOutside(false);
        this.docDescDialog.show();
    }

    private void loadBillable() {
        // An empty WBS is replaced by the phase code. This overwrites the wbsCode field itself,
        // not just the request value.
        if(TextUtils.isEmpty(this.wbsCode)) {
            this.wbsCode = this.phaseCode;
        }
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(((BaseActivity) this),"/app/ts/checkbillable", "proj", this.projectCode, "phase", this.phaseCode, "wbs", this.wbsCode, "category", this.categoryCode);

        NetCallBack callBack = new NetCallBack() {
            @Override
            public void onNetCallBack(String tag, String code, JSONObject response) {
                try {
                    // Only code "2" is handled. Any other code, an empty datas array or the error
                    // callback leaves the billable field as it was.
                    if(TextUtils.equals("2", code)) {
                        JSONArray datas = response.getJSONArray("datas");
                        if(datas != null && datas.length() > 0) {
                            JSONObject data = (JSONObject)datas.get(0);
                            TimeSheetActivity2_2022101.this.billableCode = data.optString("billablecode");
                            String editBillable = data.optString("editbillable");
                            // The meaning of billablecode depends on billableFlagEnabled. When it
                            // is on, "1", "2" and "3" map to non-billable, billable and no charge.
                            // When it is off, "0", "1" and "3" map to them. Any other value leaves
                            // the text unchanged.
                            if(TimeSheetActivity2_2022101.this.billableFlagEnabled) {
                                if(TextUtils.equals("1", TimeSheetActivity2_2022101.this.billableCode)) {
                                    TimeSheetActivity2_2022101.this.billableCodeText.setText(ResourceCache.getInstance(((BaseActivity)TimeSheetActivity2_2022101.this)).getString2(R.string.EXP_NonBillable));
                                }else if(TextUtils.equals("2", TimeSheetActivity2_2022101.this.billableCode)) {
                                    TimeSheetActivity2_2022101.this.billableCodeText.setText(ResourceCache.getInstance(((BaseActivity)TimeSheetActivity2_2022101.this)).getString2(R.string.EXP_Billable));
                                }else if(TextUtils.equals("3", TimeSheetActivity2_2022101.this.billableCode)) {
                                    TimeSheetActivity2_2022101.this.billableCodeText.setText(ResourceCache.getInstance(((BaseActivity)TimeSheetActivity2_2022101.this)).getString2(R.string.EXP_NoCharge));
                                }
                            }else if(TextUtils.equals("0", TimeSheetActivity2_2022101.this.billableCode)) {
                                TimeSheetActivity2_2022101.this.billableCodeText.setText(ResourceCache.getInstance(((BaseActivity)TimeSheetActivity2_2022101.this)).getString2(R.string.EXP_NonBillable));
                            }else if(TextUtils.equals("1", TimeSheetActivity2_2022101.this.billableCode)) {
                                TimeSheetActivity2_2022101.this.billableCodeText.setText(ResourceCache.getInstance(((BaseActivity)TimeSheetActivity2_2022101.this)).getString2(R.string.EXP_Billable));
                            }else if(TextUtils.equals("3", TimeSheetActivity2_2022101.this.billableCode)) {
                                TimeSheetActivity2_2022101.this.billableCodeText.setText(ResourceCache.getInstance(((BaseActivity)TimeSheetActivity2_2022101.this)).getString2(R.string.EXP_NoCharge));
                            }

                            // editbillable "0" always locks the field. Otherwise it is unlocked
                            // only for action status "0" or "4"; other statuses keep its current
                            // enabled state.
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

        // The query values are already in the URL; only the common request parameters are added
        // here.
        EasyRequest.getInstance().requestJson(url, RequestBuilder.getInstance().buildParams(((BaseActivity) this)),null,  callBack);
    }

    private void loadClockInfo(String date) {
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp((BaseActivity) this ,this.clockInfoPath, "date", date);
        NetCallBack callBack = new NetCallBack() {
            @Override
            public void onNetCallBack(String tag, String code, JSONObject response) {
                try {
                    // Only code "2" with at least one entry updates anything, and only the first
                    // entry is used.
                    if(TextUtils.equals("2", code)) {
                        JSONArray datas = response.getJSONArray("datas");
                        if(datas != null && datas.length() > 0) {
                            JSONObject data = datas.getJSONObject(0);
                            TimeSheetActivity2_2022101.this.clockId = data.optString("clockid");
                            TimeSheetActivity2_2022101.this.clockIn = data.optString("clockin");
                            TimeSheetActivity2_2022101.this.clockOut = data.optString("clockout");
                            // The server times are assumed to use the same "HHmm…" layout as the
                            // picker, since they are sliced the same way below.
                            TimeSheetActivity2_2022101.this.beginTime = data.optString("btime");
                            TimeSheetActivity2_2022101.this.endTime2 = data.optString("etime");
                            TimeSheetActivity2_2022101.this.workTime = data.optString("worktime");
                            TimeSheetActivity2_2022101.this.breakStart = data.optString("blunch");
                            TimeSheetActivity2_2022101.this.breakEnd = data.optString("elunch");
                            // Runs after the fields are assigned and before the labels are set.
                            TimeSheetActivity2_2022101.this.refreshTimes();
                            // A btime or etime shorter than four characters throws here. The catch
                            // then skips the label and cache updates, but the fields above keep
                            // the new values.
                            TimeSheetActivity2_2022101.this.startTimeText.setText(TimeSheetActivity2_2022101.this.beginTime.substring(0, 2) + ":" + TimeSheetActivity2_2022101.this.beginTime.substring(2, 4));
                            TimeSheetActivity2_2022101.this.endTimeText.setText(TimeSheetActivity2_2022101.this.endTime2.substring(0, 2) + ":" + TimeSheetActivity2_2022101.this.endTime2.substring(2, 4));
                            if(TimeSheetActivity2_2022101.this.clockEnabled) {
                                ((TimeSheetDetail)TimeSheetActivity2_2022101.this.detailList.get(0)).setWorktime(TimeSheetActivity2_2022101.this.workTime);
                                ((TimeSheetDetail)TimeSheetActivity2_2022101.this.detailList.get(0)).setBtime(TimeSheetActivity2_2022101.this.beginTime);
                                ((TimeSheetDetail)TimeSheetActivity2_2022101.this.detailList.get(0)).setEtime(TimeSheetActivity2_2022101.this.endTime2);
                                ((TimeSheetDetail)TimeSheetActivity2_2022101.this.detailList.get(0)).setClockid(TimeSheetActivity2_2022101.this.clockId);
                                ((TimeSheetDetail)TimeSheetActivity2_2022101.this.detailList.get(0)).setClockin(TimeSheetActivity2_2022101.this.clockIn);
                                ((TimeSheetDetail)TimeSheetActivity2_2022101.this.detailList.get(0)).setClockout(TimeSheetActivity2_2022101.this.clockOut);
                                // The clock id and the clock in/out values are cached along with
                                // the times, so the saved entry stays linked to that clock record.
                                PermissionUtils.saveList(((BaseActivity)TimeSheetActivity2_2022101.this), ((ArrayList)TimeSheetActivity2_2022101.this.detailList), CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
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

        EasyRequest.getInstance().requestJson(url, RequestBuilder.getInstance().buildParams(((BaseActivity) this)),null, callBack);
    }
}
