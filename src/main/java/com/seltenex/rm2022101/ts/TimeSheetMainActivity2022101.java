/*
 * Shows a calendar of timesheet dates, lists the timesheet documents for the chosen day, and opens
 * the editor for new or existing documents. Each date change arrives in onCalendarChanged. It
 * either reloads the whole month through loadDateData or goes through handleDate, which decides
 * between listing the day and opening a new sheet. Loads run through the presenter, which answers
 * in onCalendarLoaded (calendar marks) and onListLoaded (list rows). A work timer kept in
 * preferences is restored by checkCookieState, ticked by a Timer posting to a Handler, and stopped
 * in onStop and onDestroy. The fields yearMonth, lastDay, lastDayOfWeek, sameDay and
 * pendingDateSet carry state from one calendar callback to the next.
 */
package com.seltenex.rm2022101.ts;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.lookup.ResourceCache;
import app.ui.dialog.AlertDialogBuilder;
import app.timesheet.adapter2.TimeSheetDocAdapter;
import app.timesheet.calendar.TimesheetCalendarPresenter;
import com.necer.ncalendar.listener.OnCalendarChangedListener;
import com.necer.ncalendar.calendar.NCalendar;
import com.necer.ncalendar.model.CalendarItemWork;
import com.seltenex.R;
import com.seltenex.activity.expense.SpinnerPopType;
import com.seltenex.clander.CalendarItemUnWork;
import com.seltenex.model.JsonCalendarDetailResultInfo;
import com.seltenex.model.TimeSheet;
import com.seltenex.model.TimeSheetDetail;
import com.seltenex.recycleview.listener.IndexedStringCallback;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.PermissionUtils;
import com.seltenex.tool.bottombar.TileBar;
import com.seltenex.tool.launcher.ActivityLauncher;
import com.seltenex.tool.popmenu.MonthPicker;
import com.seltenex.view.TimeSheetActivity1;
import com.seltenex.view.TimeSheetSubmitActivity;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Locale;

import org.joda.time.DateTime;

/**
 * Implements the calendar, presenter, click and popup-dismiss callbacks itself, so every listener
 * registered in initViews and initData points back to this same instance.
 */
public class TimeSheetMainActivity2022101 extends BaseActivity implements OnCalendarChangedListener,
        TimesheetCalendarPresenter.OnCalendarLoadedListener, TimesheetCalendarPresenter.OnListLoadedListener,
        View.OnClickListener, TimesheetCalendarPresenter.OnDeleteListener, PopupWindow.OnDismissListener {
    // Selected calendar date
    private DateTime selectedDate;
    // Selected timesheet sheet
    private TimeSheet selectedSheet;
    // Allowed work dates
    private final List<String> workDates = new ArrayList<>();
    /**
     * Created in initViews and given this activity as its calendar, list and delete listener in
     * initData; its results come back through onCalendarLoaded, onListLoaded and onDeleted.
     */
    private TimesheetCalendarPresenter presenter;
    // No-add dates
    private final List<String> noAddDates = new ArrayList<>();
    // Timesheet format
    private String tmFormat;
    // Holiday switch
    private String holidayFlag;
    // All-future switch
    private String allFurTimeFlag;
    // Date format
    private String dateFormat;
    // Selected year-month
    private String yearMonth;
    // Selected day of month
    private int lastDay;
    // Selected day-of-week
    private int lastDayOfWeek;
    /**
     * Set by goToDate just before calendar.setDate, so the onCalendarChanged that follows reloads
     * the whole month instead of running the day-selection logic in handleDate.
     */
    private boolean pendingDateSet;
    /**
     * True when the newly selected day of month equals lastDay. handleDate uses it to reload the
     * month when the weekday repeats but the day of month differs.
     */
    private boolean sameDay;
    // Displayed weekday header
    private TextView sundayText;
    /**
     * The weekday header labels are filled once in initViews from ResourceCache and are not
     * changed afterwards.
     */
    private TextView mondayText;
    private TextView tuesdayText;
    private TextView wednesdayText;
    private TextView thursdayText;
    private TextView fridayText;
    private TextView saturdayText;
    // Selected date label
    private TextView dateText;
    // Timer label
    private TextView timeSubText;
    /**
     * The two arrows page the calendar forward and back through onClick.
     */
    private ImageView downArrow;
    private ImageView upArrow;
    private LinearLayout bottomLayout;
    /**
     * Banner shown only while a timer status other than "0" is stored for the logged-in employee;
     * tapping it opens a new timesheet dated on the timer's start day.
     */
    private LinearLayout cacheLayout;
    private RecyclerView recyclerView;
    private RelativeLayout rootLayout;
    /**
     * Anchor view for the month picker popup opened from the date label.
     */
    private RelativeLayout dateLayout;
    private TileBar bottomBar;
    /**
     * Source of every date change; its callbacks feed onCalendarChanged, and applyCalendarDetail
     * pushes its marks back into it.
     */
    private NCalendar calendar;
    // Timesheet list
    private List<TimeSheet> sheets = new ArrayList<>();
    // Selected year
    private String yearStr;
    // Selected month
    private String monthStr;
    // Selected day
    private String dayStr;
    /**
     * Popup for picking a month; onDismiss reads its year and month to move the calendar.
     */
    private MonthPicker monthPicker;
    // Selected request id
    private String selectedReqId;
    /**
     * Created by startTimer, then cancelled and set to null by stopTimer.
     */
    private Timer timer;
    private TimerTask timerTask;
    private int counter = 0;
    // Timer start timestamp
    private Long startTimeMillis;
    // Timer status
    private String timeStatus;
    private TimeSheetDocAdapter docAdapter;
    // Handler used to refresh the timer
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Code 840 is the one the timer task posts. Each tick redraws the elapsed time from
            // startTimeMillis, so startTimeMillis must be set before startTimer runs.
            if (msg.what == 840) {
                String memoryCache = CommonUtils.formatTimeDifference(0L, startTimeMillis, "0");
                timeSubText.setText(memoryCache);
            }
        }
    };

    /**
     * Returning true, together with registerFilters, sets up the five actions that
     * onBroadcastReceived turns into a reload.
     */
    @Override
    protected boolean needsReceiver() {
        return true;
    }

    @Override
    protected void registerFilters(IntentFilter intentFilter) {
        // These action strings must match, character for character, the ones tested in
        // onBroadcastReceived.
        intentFilter.addAction("cal_update_datas");
        intentFilter.addAction("click_day");
        intentFilter.addAction("FRAGMENTPENDING");
        intentFilter.addAction("FRAGMENTOPEN");
        intentFilter.addAction("TIMESHHET_DELETE");
    }

    @Override
    protected void releaseResources() {
    }

    /**
     * onStop cancelled the ticking Timer, so the stored timer state is read again here.
     * checkCookieState restarts the ticks only if the timer is still running for today.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        checkCookieState();
    }

    /**
     * The date string goes unchanged to the calendar; onDismiss builds it as year-month-day
     * without zero padding.
     */
    public void goToDate(String date) {
        // onCalendarChanged reads this flag and resets it after the next date change.
        pendingDateSet = true;
        calendar.setDate(date);
    }

    /**
     * Called when a timer is active. OK opens a new timesheet dated on the timer's start day
     * through openNewTimesheet; Cancel only closes the dialog.
     */
    public void showConfirmDialog(String value) {
        new AlertDialogBuilder(this).build().setCancelable(true).setCanceledOnTouchOutside(true)
                .setTitle(ResourceCache.getInstance(this).getString2(R.string.Message)).setMessage(value)
                .setWidthRatio(0.75F)
                .setPositiveButton(ResourceCache.getInstance(this).getString2(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openNewTimesheet();
                    }
                })
                .setNegativeButton(ResourceCache.getInstance(this).getString2(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }

    @Override
    public void onDeleted(Object response) {
        loadDateData();
    }

    /**
     * The task runs every second after a one-second delay on the Timer's own thread. It only posts
     * message 840, so the TextView is updated on the thread that owns the handler.
     */
    public void startTimer() {
        timer = new Timer();
        timerTask = new TimerTask() {
            public void run() {
                android.os.Message msg = android.os.Message.obtain();
                msg.what = 840;
                handler.sendMessage(msg);
            }
        };
        timer.schedule(timerTask, 1000, 1000);
    }

    /**
     * The null check lets stopTimer run from both onStop and onDestroy without failing the second
     * time.
     */
    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Applies only when tmFormat is "3"; for any other format the banner is hidden. Stored timer
     * data is kept only if it belongs to the logged-in employee. A missing status counts as "0"
     * (banner hidden). Status "1" either resumes ticking or closes an overnight timer. Status "2"
     * shows the stored start-to-end span.
     */
    private void checkCookieState() {
        // tmFormat is filled in initData, so this check must run after it; onRestart relies on the
        // value already held in the field.
        if (TextUtils.equals("3", tmFormat)) {
            String cover = CookieUtil.getPreferenceValue(this, CookieUtil.TimesheetTimeKeys.tsTmFormatNameKey,
                    CookieUtil.TimesheetTimeKeys.tsNameKey, Context.MODE_MULTI_PROCESS);

            Map<String, String> map = CookieUtil.getTwoValues(this, CookieUtil.LoginKeys.loginKey,
                    CookieUtil.LoginKeys.tokenKey,
                    CookieUtil.LoginKeys.docEmpKey, Context.MODE_MULTI_PROCESS);

            timeStatus = CookieUtil.getPreferenceValue(this, CookieUtil.TimesheetTimeKeys.codeTimeStatusNameKey,
                    CookieUtil.TimesheetTimeKeys.codeTimeStatusKey, Context.MODE_MULTI_PROCESS);
            // Timer data is stored with the employee it belongs to. If that differs from the
            // logged-in employee, the else branch discards all of it.
            if (TextUtils.equals(cover, map.get(CookieUtil.LoginKeys.docEmpKey))) {
                if (TextUtils.isEmpty(timeStatus)) {
                    timeStatus = "0";
                }
                if (TextUtils.equals(timeStatus, "0")) {
                    cacheLayout.setVisibility(View.GONE);
                    return;
                } else {
                    cacheLayout.setVisibility(View.VISIBLE);
                    String startTime = CookieUtil.getPreferenceValue(this, CookieUtil.TimesheetTimeKeys.tsStartTimeKey,
                            CookieUtil.TimesheetTimeKeys.startTimeKey, Context.MODE_MULTI_PROCESS);
                    // Set here before the handler ticks, openTimesheet or openNewTimesheet can
                    // read it.
                    startTimeMillis = Long.parseLong(startTime);
                    if (TextUtils.equals(timeStatus, "1")) {
                        // Both times use format key "4", which yields a yyyyMMdd day string, since
                        // timeTime is parsed below with "235959" appended. Comparing the two shows
                        // whether the timer began on an earlier day.
                        String systemTime = CommonUtils.formatTime(0L, "4");
                        String timeTime = CommonUtils.formatTime(startTimeMillis, "4");
                        // The timer was started on an earlier day, so it is closed at 23:59:59 of
                        // the day it started, stored as stopped ("2") and written into the cached
                        // detail. A timer started today keeps ticking instead.
                        if (!TextUtils.equals(systemTime, timeTime)) {
                            // Cached detail list kept under the timer cache name; only its first
                            // entry is updated below.
                            ArrayList<TimeSheetDetail> list = PermissionUtils.loadList(this,
                                    CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
                            SimpleDateFormat parser = new SimpleDateFormat(
                                    "yyyyMMddHHmmss");
                            Date date = null;
                            try {
                                // Appending "235959" gives the last second of the start day; for
                                // example "20240315" becomes "20240315235959".
                                date = parser.parse(timeTime + "235959");
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            long createTimeMillis = date.getTime();
                            String subTime = CommonUtils.formatTimeDifference(createTimeMillis,
                                    Long.parseLong(startTime), "1");
                            timeSubText.setText(subTime);


                            CookieUtil.putValue(this, CookieUtil.TimesheetTimeKeys.codeTimeStatusNameKey,
                                    CookieUtil.TimesheetTimeKeys.codeTimeStatusKey, "2");
                            // Storing the cut-off time as the end time lets the status "2" branch
                            // rebuild the same span on later visits.
                            CookieUtil.putValue(this, CookieUtil.TimesheetTimeKeys.tsEndTimeKey,
                                    CookieUtil.TimesheetTimeKeys.startTimeAltKey, createTimeMillis + "");
                            // The span text has its colons removed and is read as six digits,
                            // hours, minutes and seconds; for example "08:30:36" becomes "083036".
                            String durationtime = timeSubText.getText().toString().replaceAll(":", "");
                            // Begin and end are each time in format key "5" with "0000" appended.
                            // actualtime is the six-digit duration plus "00", for example
                            // "08303600".
                            String btime = CommonUtils.formatTime(startTimeMillis, "5") + "0000";
                            String etime = CommonUtils.formatTime(createTimeMillis, "5") + "0000";
                            String actualtime = durationtime + "00";


                            // US symbols keep "." as the decimal separator, so Float.parseFloat
                            // can read the formatted text in locales that use a comma.
                            DecimalFormat decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));

                            // Seconds and minutes are converted to hours and rounded to two
                            // decimals separately. For "083036", 36 seconds give 0.01 and 30
                            // minutes give 0.50.
                            String ssf = decimalFormat.format(Float.parseFloat(durationtime.substring(4, 6)) / 3600);
                            Float f3 = Float.parseFloat(ssf);

                            float mf = Float.parseFloat(durationtime.substring(2, 4));
                            float mff = mf / 60;
                            String mfff = decimalFormat.format(mff);
                            Float f2 = Float.parseFloat(mfff);

                            float hf = Float.parseFloat(durationtime.substring(0, 2));
                            float hff = hf;

                            // Whole hours plus the two rounded fractions; for "083036" this is 8 +
                            // 0.50 + 0.01, stored as worktime "8.51".
                            float f = hff + f2 + f3;
                            String time = f + "";
                            // Only the first cached detail gets the closed times, and the list is
                            // saved back under the same cache name.
                            list.get(0).setWorktime(time);

                            list.get(0).setBtime(btime);
                            list.get(0).setEtime(etime);
                            list.get(0).setActualtime(actualtime);
                            PermissionUtils.saveList(this, list,
                                    CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);

                        } else {
                            // A timer started today keeps running, so the per-second label updates
                            // resume.
                            startTimer();
                        }
                    } else if (TextUtils.equals(timeStatus, "2")) {
                        // For a stopped timer, the label shows the span between the stored end
                        // time and the start time.
                        String endTime = CookieUtil.getPreferenceValue(this, CookieUtil.TimesheetTimeKeys.tsEndTimeKey,
                                CookieUtil.TimesheetTimeKeys.startTimeAltKey, Context.MODE_MULTI_PROCESS);
                        String subTime = CommonUtils.formatTimeDifference(Long.parseLong(endTime),
                                Long.parseLong(startTime), "1");
                        timeSubText.setText(subTime);
                    }
                }

            } else {

                // Removes the four timer preference files and both caches of the other employee,
                // so later checks see no stale timer.
                CookieUtil.clearPreferences(this, CookieUtil.TimesheetTimeKeys.tsTmFormatNameKey);
                CookieUtil.clearPreferences(this, CookieUtil.TimesheetTimeKeys.codeTimeStatusNameKey);
                CookieUtil.clearPreferences(this, CookieUtil.TimesheetTimeKeys.tsStartTimeKey);
                CookieUtil.clearPreferences(this, CookieUtil.TimesheetTimeKeys.tsEndTimeKey);
                PermissionUtils.deleteCache(this, CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
                PermissionUtils.deleteCache(this, CookieUtil.TimesheetTimeKeys.tsOpfCatcheNameKey);

                Log.i("tag", "CookiTool.readCooki==clear");
                cacheLayout.setVisibility(View.GONE);
                timeStatus = "0";
            }
            Log.i("tag", "CookiTool.readCooki==" + map.get(CookieUtil.LoginKeys.docEmpKey));
            Log.i("tag", "CookiTool.readCooki==" + cover);
        } else {
            // For other formats timeStatus keeps its earlier value; before any assignment it is
            // null, which openTimesheet treats the same as "0".
            cacheLayout.setVisibility(View.GONE);
        }
    }

    /**
     * handleDate passes newDoc false only for dates listed in noAddDates. For such a date,
     * holidayFlag "0" blocks with a toast. Otherwise, future dates are blocked when allFurTimeFlag
     * is "0". holidayFlag "1" then allows the editor, and any other value returns silently. For a
     * normal date, any active timer brings up the confirm dialog instead of the editor.
     */
    private void openTimesheet(boolean newDoc, String selectDate) {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String systemDate = sdf.format(date);
        Map<String, String> params;
        String dateStr;
        int parsedValue;
        if (!newDoc) {// Selected date is a non-working day
            if (!"0".equals(this.holidayFlag)) { // Non-workday check
                // A yyyyMMdd number sorts like the date itself, so today 20240315 against the
                // selected day 20240320 gives 20240315 < 20240320, which counts as a future day
                // and is blocked.
                if ("0".equals(this.allFurTimeFlag) && Integer.parseInt(systemDate) < Integer.parseInt(selectDate)) {
                    parsedValue = R.string.FurtherDayTimesheetForbit;
                    Toast.makeText(this, getString(parsedValue), Toast.LENGTH_SHORT).show();
                    // Filling the list with the placeholder row also clears whatever rows were
                    // shown for the previous day.
                    setSheets(null);
                    return;
                }
                if (TextUtils.equals("1", this.holidayFlag)) {
                    if (TextUtils.equals("0", this.timeStatus) || TextUtils.isEmpty(this.timeStatus)) {
                        dateStr = AppUtils.formatDateByIndexOrDefault(this, selectDate, dateFormat);
                        params = new HashMap();
                    } else {
                        // With a timer active, a non-working day is allowed only if it is the
                        // timer's own start day; any other day gets the confirm dialog.
                        String catcheStartTime = CommonUtils.formatTime(this.startTimeMillis.longValue(), "4");
                        if (!TextUtils.equals(catcheStartTime, selectDate)) {
                            this.showConfirmDialog(ResourceCache.getInstance(this).getString2(R.string.TS_TimeMessage));
                            return;
                        }
                        dateStr = AppUtils.formatDateByIndexOrDefault(this, selectDate, dateFormat);
                        params = new HashMap();
                    }
                } else {
                    return;
                }
            } else {
                parsedValue = R.string.WeekendTimesheetForbit;
                Toast.makeText(this, getString(parsedValue), Toast.LENGTH_SHORT).show();
                setSheets(null);
                return;
            }
        } else {
            if (TextUtils.equals("0", this.timeStatus) || TextUtils.isEmpty(this.timeStatus)) {
                dateStr = AppUtils.formatDateByIndexOrDefault(this, selectDate, dateFormat);
                params = new HashMap();
            } else {
                this.showConfirmDialog(ResourceCache.getInstance(this).getString2(R.string.TS_TimeMessage));
                return;
            }
        }
        // isCreateNew "1" with an empty type opens a blank document. The list click handler sends
        // other key sets for existing documents and for type "1" rows.
        params.put("isCreateNew", "1");
        params.put("tmformat", tmFormat);
        params.put("dateStr", dateStr);
        params.put("type", "");
        ActivityLauncher.getInstance().startActivity(this, ".view.TimeSheetActivity2",
                "com.seltenex.rm2022101.ts.TimeSheetActivity2_2022101", params);
    }

    /**
     * Rebuilds noAddDates and workDates from the response. They use the same dash format that
     * handleDate applies to its date, so contains() can match. Null or empty lists in the response
     * leave both lists empty.
     */
    private void applyCalendarDetail(JsonCalendarDetailResultInfo entity) {
        List<CalendarItemUnWork> unWorkList = entity.getCalendarItemUnWork_List();
        List<CalendarItemWork> workList = entity.getCalendarItemWork_List();
        noAddDates.clear();
        workDates.clear();
        Map<String, CalendarItemWork> pointMap = new HashMap<>();
        if (unWorkList != null && unWorkList.size() > 0) {
            for (CalendarItemUnWork calendarItemUnWork : unWorkList) {
                noAddDates.add(AppUtils.formatDateDash(this, calendarItemUnWork.getDate()));
            }
        }
        if (workList != null && workList.size() > 0) {
            for (CalendarItemWork calendarItemWork : workList) {
                pointMap.put(AppUtils.formatDateDash(this, calendarItemWork.getDate()), calendarItemWork);
                workDates.add(AppUtils.formatDateDash(this, calendarItemWork.getDate()));
            }
        }
        // Posting runs the calendar updates on the calendar view's UI queue rather than inside the
        // presenter callback.
        calendar.post(new Runnable() {
            @Override
            public void run() {
                calendar.setNoAddTimeSheet(noAddDates);
                calendar.setPoint(pointMap);
            }
        });
    }

    /**
     * Routing rules, in order: a non-working date goes to openTimesheet(false) and also loads its
     * list. forceNew opens a new sheet. A new month reloads everything. In the same month, a date
     * in workDates loads its list; any other date clears the list and tries to open a new sheet.
     */
    private void handleDate(DateTime dateTime, boolean forceNew) {
        yearStr = dateTime.getYear() + "";
        monthStr = pad(dateTime.getMonthOfYear());
        dayStr = pad(dateTime.getDayOfMonth());
        presenter.showDate(dateText, yearStr, monthStr);

        int weekOfday = dateTime.getDayOfWeek();
        String yyyyMM = yearStr + monthStr;
        String yyyyMMdd = yearStr + monthStr + dayStr;
        String date = AppUtils.formatDateDash(this, yyyyMMdd);
        // Built with the same formatDateDash as the entries in noAddDates and workDates, so the
        // contains() checks compare like with like.
        boolean nonWorkingDay = noAddDates != null && noAddDates.size() > 0 && noAddDates.contains(date);
        if (nonWorkingDay) {
            openTimesheet(false, yyyyMMdd);
            presenter.loadDateList(yyyyMMdd);
            return;
        }

        if (forceNew) {
            openTimesheet(true, yyyyMMdd);
        } else {
            // Moving from 20240331 to 20240401 changes yyyyMM from "202403" to "202404", so the
            // new month's marks and list are loaded instead of opening a sheet.
            if (!yyyyMM.equals(yearMonth)) {
                yearMonth = yyyyMM;
                lastDayOfWeek = weekOfday;
                loadDateData();
            } else {
                if (workDates != null && workDates.size() > 0) {
                    if (workDates.contains(date)) {
                        presenter.loadDateList(yyyyMMdd);
                    } else {
                        // When getState() is anything other than 200, the list is simply emptied.
                        // At 200, a change that keeps the weekday but not the day of month reloads
                        // the month instead of opening a sheet.
                        if (calendar.getState() != 200) {
                            setSheets(null);
                        } else {
                            if (weekOfday == lastDayOfWeek && !sameDay) {
                                loadDateData();
                                return;
                            }
                            lastDayOfWeek = weekOfday;
                            setSheets(null);
                        }
                        // A date with no work entry goes to the editor, which openTimesheet may
                        // still refuse because of the timer.
                        openTimesheet(true, yyyyMMdd);
                    }
                } else {
                    // With no work dates at all, every same-month selection follows the same rules
                    // as a date missing from workDates.
                    if (calendar.getState() != 200) {
                        setSheets(null);
                    } else {
                        if (weekOfday == lastDayOfWeek && !sameDay) {
                            loadDateData();
                            return;
                        }
                        lastDayOfWeek = weekOfday;
                        setSheets(null);
                    }
                    openTimesheet(true, yyyyMMdd);
                }
            }
        }
    }

    /**
     * Null or empty input leaves one placeholder row of type "2". The list click handler ignores
     * that row, because it acts only on types "0" and "1".
     */
    private void setSheets(List<TimeSheet> values) {
        sheets.clear();
        if (values == null || values.size() <= 0) {
            TimeSheet item = new TimeSheet();
            item.setType("2");
            sheets.add(item);
        } else {
            sheets.addAll(values);
        }
        docAdapter.notifyDataSetChanged();
    }

    /**
     * Needs selectedDate, which onCalendarChanged sets. It resets yearMonth and lastDayOfWeek so
     * the next handleDate compares against this load, then asks for the header, the month's marks
     * and the day's list.
     */
    private void loadDateData() {
        String year = selectedDate.getYear() + "";
        String month = pad(selectedDate.getMonthOfYear());
        String day = pad(selectedDate.getDayOfMonth());
        String yyyyMMdd = year + month + day;
        yearMonth = year + month;
        lastDayOfWeek = selectedDate.getDayOfWeek();
        String date = year + month + day;
        yearStr = year;
        monthStr = month;
        dayStr = day;
        presenter.showDate(dateText, yearStr, monthStr);
        presenter.loadCalendar(yearStr, monthStr);
        presenter.loadDateList(yyyyMMdd);
    }

    /**
     * US locale keeps ASCII digits; 3 becomes "03", and 12 stays "12".
     */
    private String pad(int v) {
        return String.format(Locale.US, "%02d", v);
    }

    /**
     * Both branches open the same range screen. A stored rejected-document flag of "1" only
     * changes how the button is drawn, through setRejectSign instead of setActionText.
     */
    private void setupRangeButton(NavBarLayout navBar) {
        if (CookieUtil.getPreferenceValue(this, CookieUtil.RejectedDocKeys.prefFileName,
                CookieUtil.RejectedDocKeys.rejTsDocKey, Context.MODE_MULTI_PROCESS).equals("1")) {
            navBar.setRejectSign(true, R.string.cal_range, new View.OnClickListener() {
                @Override
                public void onClick(View paramView) {
                    // tmFormat is read from the login preferences only when initData left it null.
                    if (tmFormat == null) {
                        tmFormat = CookieUtil.getPreferenceValue(TimeSheetMainActivity2022101.this,
                                CookieUtil.LoginKeys.loginKey,
                                CookieUtil.LoginKeys.tmFormatKey, Context.MODE_MULTI_PROCESS);
                    }
                    Intent intent = new Intent(TimeSheetMainActivity2022101.this, TimeSheetActivity1.class);
                    startActivity(intent);
                }
            });
        } else {
            navBar.setActionText(R.string.cal_range, new View.OnClickListener() {
                @Override
                public void onClick(View paramView) {
                    if (tmFormat == null) {
                        tmFormat = CookieUtil.getPreferenceValue(TimeSheetMainActivity2022101.this,
                                CookieUtil.LoginKeys.loginKey,
                                CookieUtil.LoginKeys.tmFormatKey, Context.MODE_MULTI_PROCESS);
                    }
                    Intent intent = new Intent(TimeSheetMainActivity2022101.this, TimeSheetActivity1.class);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * The tile ids match the addTile calls in initData: 12 forces a new sheet for the selected
     * date through handleDate, and 1 opens the submit screen.
     */
    public TileBar.OnTileClickListener tileClickListener = new TileBar.OnTileClickListener() {
        @Override
        public void onTileClick(View paramView) {
            int id = ((SpinnerPopType) paramView.getTag()).getMarkId();
            if (id == 1) {
                Intent intent = new Intent(TimeSheetMainActivity2022101.this, TimeSheetSubmitActivity.class);
                startActivity(intent);
            } else if (id == 12) {
                handleDate(selectedDate, true);
            }
        }
    };

    public MonthPicker.MonthPickerListener monthPickerListener = new MonthPicker.MonthPickerListener() {
    };

    /**
     * Dates the new document on the timer's start day rather than the selected date. It relies on
     * startTimeMillis, which checkCookieState sets whenever it shows the banner or leaves a status
     * other than "0".
     */
    private void openNewTimesheet() {
        String dateStr = AppUtils.formatDateByIndexOrDefault(this, CommonUtils.formatTime(startTimeMillis, "4"),
                dateFormat);
        Map<String, String> params = new HashMap<>();
        params.put("isCreateNew", "1");
        params.put("tmformat", tmFormat);
        params.put("dateStr", dateStr);
        params.put("type", "");
        ActivityLauncher.getInstance().startActivity(this, ".view.TimeSheetActivity2",
                "com.seltenex.rm2022101.ts.TimeSheetActivity2_2022101", params);
    }

    /**
     * Shows the date label again, since onClick hid it while the picker was open.
     */
    @Override
    public void onDismiss() {
        Log.i("tag", "onDismissonDismiss==");
        dateText.setVisibility(View.VISIBLE);
        // yearStr and monthStr are updated before goToDate, so the header and the next picker
        // opening use the chosen month.
        yearStr = monthPicker.getYearText();
        monthStr = monthPicker.getMonthText() + "";
        // The month is not zero-padded and lastDay is kept from the previous selection, capped at
        // the month's length. For example, year "2024", month 3 and lastDay 15 give "2024-3-15".
        int maxDay = new DateTime(Integer.parseInt(yearStr), Integer.parseInt(monthStr), 1, 0, 0)
                .dayOfMonth().getMaximumValue();
        String date = yearStr + "-" + monthPicker.getMonthText() + "-" + Math.min(lastDay, maxDay);
        goToDate(date);
    }

    @Override
    protected void onStop() {
        // Stops the ticks while the activity is not visible; onRestart starts them again through
        // checkCookieState.
        super.onStop();
        stopTimer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopTimer();
    }

    /**
     * Relies on selectedSheet having been set by the adapter's onValueRemoved callback. Delete,
     * item id 6, is offered only for status "0" or "3". The reqid is copied now, so a later change
     * to selectedSheet does not change which document is deleted.
     */
    @Override
    public void onCreateContextMenu(ContextMenu paramContextMenu, View paramView,
                                    ContextMenu.ContextMenuInfo paramContextMenuInfo) {
        selectedReqId = selectedSheet.getReqid();
        if ("0".equals(selectedSheet.getStatus()) || "3".equals(selectedSheet.getStatus())) {
            paramContextMenu.add(0, 6, 2, ResourceCache.getInstance(this).getString2(R.string.delete));
        }
        super.onCreateContextMenu(paramContextMenu, paramView, paramContextMenuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case 6:
                // The presenter answers through onDeleted, which reloads the month.
                presenter.deleteItem(selectedReqId);
                break;
            default:
                break;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    protected void onBroadcastReceived(String action, int code, Bundle data) {
        // All five actions lead to the same full reload; the code and data arguments are not read.
        if (action.equals("cal_update_datas") || action.equals("click_day") || action.equals("FRAGMENTPENDING")
                || action.equals("FRAGMENTOPEN")
                || action.equals("TIMESHHET_DELETE")) {
            loadDateData();
        }
    }

    @Override
    public void onListLoaded(Object response) {
        // The presenter's list response must be a List<TimeSheet>; the unchecked cast relies on
        // it.
        setSheets((List<TimeSheet>) response);
    }

    @Override
    public void onCalendarChanged(DateTime date) {
        if (lastDay == date.getDayOfMonth()) {
            sameDay = true;
        } else {
            sameDay = false;
        }
        selectedDate = date;
        lastDay = date.getDayOfMonth();
        if (pendingDateSet) {
            loadDateData();
        } else {
            handleDate(date, false);
        }
        pendingDateSet = false;
    }

    @Override
    public void onCalendarLoaded(Object response) {
        applyCalendarDetail((JsonCalendarDetailResultInfo) response);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.timesheet_main_layout2022101;
    }

    /**
     * The presenter is created here and must exist before initData registers its listeners.
     */
    @Override
    protected void initViews() {
        presenter = new TimesheetCalendarPresenter(this);
        bottomLayout = findViewById(R.id.ll_bottom);
        cacheLayout = findViewById(R.id.ll_cache);
        timeSubText = findViewById(R.id.tv_timesub);
        calendar = findViewById(R.id.ncalendarrrr);
        recyclerView = findViewById(R.id.recyclerView);
        ResourceCache resourceCache = ResourceCache.getInstance(this);
        sundayText = findViewById(R.id.week_sunday);
        mondayText = findViewById(R.id.week_one);
        tuesdayText = findViewById(R.id.week_two);
        wednesdayText = findViewById(R.id.week_three);
        thursdayText = findViewById(R.id.week_four);
        fridayText = findViewById(R.id.week_five);
        saturdayText = findViewById(R.id.week_six);
        sundayText.setText(resourceCache.getString2(R.string.Sunday));
        mondayText.setText(resourceCache.getString2(R.string.Monday));
        tuesdayText.setText(resourceCache.getString2(R.string.Tuesday));
        wednesdayText.setText(resourceCache.getString2(R.string.Wednesday));
        thursdayText.setText(resourceCache.getString2(R.string.Thursday));
        fridayText.setText(resourceCache.getString2(R.string.Friday));
        saturdayText.setText(resourceCache.getString2(R.string.Saturday));
        dateText = findViewById(R.id.tv_date);
        downArrow = findViewById(R.id.iv_downpage);
        upArrow = findViewById(R.id.iv_uppage);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        calendar.setOnCalendarChangedListener(this);
        downArrow.setOnClickListener(this);
        upArrow.setOnClickListener(this);
        cacheLayout.setOnClickListener(this);
        // The adapter gets the sheets list itself, so setSheets only needs notifyDataSetChanged.
        docAdapter = new TimeSheetDocAdapter(this, sheets);
        recyclerView.setAdapter(docAdapter);
        docAdapter.setItemListener(new IndexedStringCallback() {
            @Override
            public void onValueSet(int position, String title) {
                // Type "0" opens an existing document with its status, reqid and docid. Type "1"
                // opens a new document of that type. The placeholder type "2" does nothing.
                TimeSheet item = sheets.get(position);
                if ("0".equals(item.getType())) {
                    // The editor's date always comes from selectedDate, not from the tapped row.
                    String year = selectedDate.getYear() + "";
                    String month = pad(selectedDate.getMonthOfYear());
                    String day = pad(selectedDate.getDayOfMonth());
                    String yyyyMMdd = year + month + day;
                    String dateStr = AppUtils.formatDateByIndexOrDefault(TimeSheetMainActivity2022101.this, yyyyMMdd,
                            dateFormat);
                    String status = item.getStatus();
                    String reqId = item.getReqid();
                    String docId = item.getDocid();
                    String type = item.getType();
                    Map<String, String> params = new HashMap<>();
                    params.put("isCreateNew", "0");
                    params.put("tmformat", tmFormat);
                    params.put("dateStr", dateStr);
                    params.put("status", status);
                    params.put("reqid", reqId);
                    params.put("docid", docId);
                    params.put("type", type);
                    params.put("isAdded", "1");
                    ActivityLauncher.getInstance().startActivity(TimeSheetMainActivity2022101.this,
                            ".view.TimeSheetActivity2", "com.seltenex.rm2022101.ts.TimeSheetActivity2_2022101",
                            params);
                } else if ("1".equals(item.getType())) {
                    String year = selectedDate.getYear() + "";
                    String month = pad(selectedDate.getMonthOfYear());
                    String day = pad(selectedDate.getDayOfMonth());
                    String yyyyMMdd = year + month + day;
                    String dateStr = AppUtils.formatDateByIndexOrDefault(TimeSheetMainActivity2022101.this, yyyyMMdd,
                            dateFormat);
                    String type = item.getType();
                    Map<String, String> params = new HashMap<>();
                    params.put("isCreateNew", "1");
                    params.put("tmformat", tmFormat);
                    params.put("dateStr", dateStr);
                    params.put("type", type);
                    ActivityLauncher.getInstance().startActivity(TimeSheetMainActivity2022101.this,
                            ".view.TimeSheetActivity2", "com.seltenex.rm2022101.ts.TimeSheetActivity2_2022101",
                            params);
                }
            }

            @Override
            public void onValueRemoved(int position) {
                // Only records the row for the context menu; the delete itself goes through
                // onContextItemSelected and the presenter.
                selectedSheet = sheets.get(position);
            }
        });
        // Long-pressing a row in the list then builds the menu in onCreateContextMenu.
        registerForContextMenu(recyclerView);
        rootLayout = findViewById(R.id.rll);
        dateLayout = findViewById(R.id.rll_date);
        ViewTreeObserver vto = rootLayout.getViewTreeObserver();
        // The listener runs before every draw pass and only logs the root size; returning true
        // lets the drawing go ahead.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                int width = rootLayout.getWidth();
                int height = rootLayout.getHeight();
                Log.i("tag", "rll:" + width + ",rll:" + height);
                return true;
            }
        });
        dateText.setOnClickListener(this);
    }


    /**
     * Reads the date format and three timesheet settings, then builds the bottom tiles.
     * checkCookieState runs last because it needs tmFormat and the views from initViews.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        presenter.setCalendarListener(this);
        presenter.setListListener(this);
        presenter.setDeleteListener(this);
        dateFormat = getSharedPreferences("config", MODE_MULTI_PROCESS).getString("dateformat", "");
        Map<String, String> map = CookieUtil.getThreeValues(this, CookieUtil.TimesheetKeys.timesheetKey,
                CookieUtil.TimesheetKeys.swTmHolidayKey, CookieUtil.TimesheetKeys.allFurTimeKey,
                CookieUtil.TimesheetKeys.tmFormatKey, Context.MODE_MULTI_PROCESS);
        tmFormat = map.get("tmformat");
        holidayFlag = map.get("swtmholidy");
        allFurTimeFlag = map.get("allfurtime");
        bottomBar = new TileBar(this, bottomLayout);
        // Ids 12 and 1 are the mark ids that tileClickListener switches on.
        bottomBar.addTile(R.string.ts_doc_addNew, 12, 0, R.color.White, 0);
        bottomBar.addTile(R.string.submit, 1, 0, R.color.White, 0);
        bottomBar.setListener(tileClickListener);
        monthPicker = new MonthPicker(this);
        checkCookieState();
    }

    @Override
    protected void setupNavBar(NavBarLayout navBar) {
        this.navBar = navBar;
        navBar.setTitle(R.string.timesheet);
        navBar.setHomeAsUp(this);
        setupRangeButton(navBar);
    }


    @Override
    public void onClick(View paramView) {
        switch (paramView.getId()) {
            case R.id.iv_downpage:
                calendar.toNextPager();
                break;
            case R.id.iv_uppage:
                calendar.toLastPager();
                break;
            case R.id.tv_date:
                dateText.setVisibility(View.INVISIBLE);
                // monthStr is zero-padded, as in "03", and parseInt turns it into 3 for the
                // picker.
                monthPicker.setDate(yearStr, Integer.parseInt(monthStr));
                monthPicker.show(dateLayout);
                // Registering this activity as the dismiss listener makes onDismiss move the
                // calendar to the picked month.
                monthPicker.getPopup().setOnDismissListener(this);
                break;
            case R.id.ll_cache:
                openNewTimesheet();
                break;
            default:
                break;

        }
    }
}
