/*
 * Shows a month calendar of timesheet records and lets the user open, add or submit entries for a
 * chosen day. Each change of month or year, whether from the header buttons, a horizontal fling or
 * a broadcast, updates currentYear, currentMonth and selectedDate, rebuilds the
 * CalendarGridAdapter and calls requestMonthInfo, which sends an asynchronous GET whose replies go
 * to messageHandler. Case 515 stores the month detail in AppConfig.cachedDetail, redraws the grid
 * and runs CalendarDetailTask for currentDay; that task flags the day and calls requestDayList,
 * and case 855 fills the day list below the grid. Tapping a day either loads its records or, if
 * preference rules allow, opens the entry screen.
 */
package com.seltenex.clander;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.necer.ncalendar.model.CalendarItemWork;
import com.seltenex.R;
import com.seltenex.model.CalendarItem;
import com.seltenex.model.JsonCalendarDetailResultInfo;
import com.seltenex.model.TimeSheet;
import com.seltenex.slideViewUtil.SliderListView_timesheeta1;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.TitledDialog;
import com.seltenex.tool.TaggedLogger;
import com.seltenex.tool.launcher.ActivityLauncher;
import com.seltenex.view.TimeSheetActivity1;
import com.seltenex.view.TimeSheetActivity2;
import com.seltenex.view.TimeSheetSubmitActivity;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import app.cache.lookup.ResourceCache;
import com.seltenex.HttpUtil.HttpHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CookieUtil;
import app.config.AppConfig;

/**
 * 日历类
 */
public class CalendarActivity extends BaseActivity implements GestureDetector.OnGestureListener {
    /**
     * Tag passed to TaggedLogger for every log line this activity writes.
     */
    private String logTag = CalendarActivity.class.getSimpleName();
    private CalendarGridAdapter calAdapter = null;
    private GridView gridview = null;
    private GestureDetector gestureDetector = null;// 用于滑动手势处理
    private TextView yearText, monthText;
    /**
     * currentMonth is 1-based (1 to 12), unlike Calendar.MONTH, so each call that sets the
     * Calendar subtracts one; currentDay is the day of month kept across month and year changes.
     */
    private int currentYear = 0, currentMonth = 0, currentDay = 0;
    /**
     * One shared Calendar; every rebuild sets it to day 1 of currentMonth/currentYear before
     * handing it to a new CalendarGridAdapter.
     */
    private Calendar calendar;
    private ImageView leftYearBtn, rightYearBtn, leftMonthBtn, rightMonthBtn;
    private SliderListView_timesheeta1 dayDetailList;
    private DayDetailAdapter dayDetailAdapter;
    private LinearLayout addNewTimesheetLayout, submitLayout;
    private NavBarLayout navBar;
    private TitledDialog dlgProgress;
    /**
     * Stays null until a grid tap or CalendarDetailTask.onPostExecute sets it, which is why the
     * add-new button checks it for null.
     */
    private CalendarItem selectedItem = null;
    /**
     * Read from preferences on the first request and reused after that.
     */
    private String baseUrl = null;
    /**
     * Date as yyyyMMdd, built with padTwoDigits; month 3 and day 5 give year + "03" + "05". It is
     * parsed as an int for the future-date rule and sent as wdate.
     */
    private String selectedDate;
    /**
     * Timesheet format, read from the timesheet preferences on a day tap, with the login
     * preferences used if that value is null.
     */
    private String timesheetFormat;
    /**
     * Index or pattern from the "config" preferences, empty if unset, passed to
     * AppUtils.formatDateByIndexOrDefault to turn selectedDate into display text.
     */
    private String dateFormat;
    private String skipMode;
    private SharedPreferences configPrefs;

    /**
     * Formats the current time with the unpadded "yyyy-M-d" pattern and splits it on '-', so day 5
     * of month 3 yields 3 and 5 as ints. The calendar therefore opens on today's month and day.
     */
    public CalendarActivity() {
        calendar = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-M-d");
        Date curDate = new Date();
        String curTime = formatter.format(curDate);
        currentYear = Integer.parseInt(curTime.split("-")[0]);
        currentMonth = Integer.parseInt(curTime.split("-")[1]);
        currentDay = Integer.parseInt(curTime.split("-")[2]);
    }

    /**
     * Handler() with no argument binds to the looper of the thread creating the activity, so every
     * case below runs there and can touch views directly.
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 515:
                    // The adapter reads the month from this Calendar, so it is set to day 1 of the
                    // current month before the grid is rebuilt with the freshly received detail.
                    calendar.set(Calendar.DATE, 1);
                    calendar.set(Calendar.MONTH, currentMonth - 1);
                    calendar.set(Calendar.YEAR, currentYear);
                    // msg.obj is expected to be the month's JsonCalendarDetailResultInfo; it is
                    // kept in the static AppConfig.cachedDetail, where code outside this class can
                    // also reach it.
                    AppConfig.cachedDetail = (JsonCalendarDetailResultInfo) msg.obj;
                    calAdapter = new CalendarGridAdapter(CalendarActivity.this, getResources(), calendar
                            , "" + currentDay);
                    gridview.setAdapter(calAdapter);
                    setupGridListeners();
                    gridview.setAdapter(calAdapter);
                    updateHeader(yearText, monthText);
                    // Resets the selection to currentDay of the shown month, so a day picked
                    // earlier or sent by the "click_day" broadcast stays selected after the
                    // reload.
                    selectedDate = currentYear + padTwoDigits(currentMonth + "") + padTwoDigits(currentDay + "");
                    dismissProgress();
                    // Only with detail present is the day list refreshed. CalendarDetailTask flags
                    // today's item and then calls requestDayList, so a null detail leaves the list
                    // as it was.
                    if (AppConfig.cachedDetail != null) {
                        CalendarItem calItem = new CalendarItem(currentYear + "", padTwoDigits(currentMonth + ""), padTwoDigits(currentDay + ""));
                        CalendarDetailTask task = new CalendarDetailTask(AppConfig.cachedDetail);
                        task.execute(calItem);
                    }
                    break;

                case 517:
                    dismissProgress();
                    // msg.obj carries the error text, shown in a modal dialog after the progress
                    // dialog closes.
                    String errorMsg = (String) msg.obj;
                    CommonUtil.getInstance().showMessageDialog(CalendarActivity.this, R.string.error,
                            errorMsg, R.string.ok, null, false);
                    break;

                case 784:
                    // Empties the day list first so stale rows never show while the month is
                    // fetched again.
                    resetDayDetailAdapter();
                    requestMonthInfo();
                    break;
                case 855:
                    // msg.obj is the day's TimeSheet list. It may be null, in which case the
                    // adapter is still rebuilt with null.
                    List<TimeSheet> timesheetList_date = (List<TimeSheet>) msg
                            .obj;
                    if (timesheetList_date != null) {
                        // All records belong to selectedDate, so one display string is computed
                        // and written into each TimeSheet before display.
                        String datestr = AppUtils
                                .formatDateByIndexOrDefault(
                                        CalendarActivity.this,
                                        selectedDate, dateFormat
                                );
                        for (int i_worktime = 0; i_worktime < timesheetList_date
                                .size(); i_worktime++) {
                            TimeSheet timesheet = timesheetList_date
                                    .get(i_worktime);
                            timesheet.setDate(datestr);
                        }
                    }
                    // messageHandler is given to the adapter as well, so it can post messages back
                    // into this switch.
                    dayDetailAdapter = new DayDetailAdapter(
                            CalendarActivity.this, timesheetList_date, messageHandler);
                    dayDetailList.setAdapter(dayDetailAdapter);
                    break;
                case 800:
                    Toast.makeText(getApplicationContext(), "error", 1000).show();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Forwards grid touches to gestureDetector so flings change the month, and installs the
     * day-tap and long-press handlers. It is called again after each navigation step; each call
     * replaces the grid's previous listeners.
     */
    private void setupGridListeners() {
        gridview.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                // Builds an adapter from the shared Calendar if no month reply has arrived yet, so
                // a tap can still be resolved.
                if (null == calAdapter) {
                    calAdapter = new CalendarGridAdapter(CalendarActivity.this, getResources(), calendar
                            , "" + currentDay);
                }

                int firstDateWeekday = calAdapter.getFirstDayOffset();
                int dayOfMonth = calAdapter.getDayCount();
                int firstDatePosition = firstDateWeekday;
                // Accepts a tap only when position >= getFirstDayOffset() - 7 and position <=
                // getDayCount() - 7. With an offset of 3 and a count of 42, positions 0 to 35 pass
                // and other taps are ignored.
                if (firstDatePosition <= position + 7 && position <= dayOfMonth - 7) {
                    calAdapter.setSelectedPosition(position);
                    calAdapter.notifyDataSetChanged();
                    selectedItem = calAdapter.getItem(position);
                    String selectedDay = selectedItem.getDay();

                    // Stored so later month or year changes and reloads keep this day selected.
                    currentDay = Integer.parseInt(selectedDay);
                    String selectedYear = selectedItem.getYear();
                    String selectedMonth = selectedItem.getMonth();

                    selectedMonth = padTwoDigits(selectedMonth);
                    selectedDay = padTwoDigits(selectedDay);
                    selectedDate = selectedYear + selectedMonth + selectedDay;
                    SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
                    Date curDate = new Date();
                    String today = df.format(curDate);
                    // Reads format, holiday and future-date flags in one call. The "swtmholidy"
                    // and "allfurtime" entries are dereferenced below without a null check, so
                    // they must be present.
                    Map<String, String> wbsPrefSettings = CookieUtil.getThreeValues(CalendarActivity.this,
                            CookieUtil.TimesheetKeys.timesheetKey, CookieUtil.TimesheetKeys.swTmHolidayKey, CookieUtil.TimesheetKeys.allFurTimeKey, CookieUtil.TimesheetKeys.tmFormatKey, Context.MODE_MULTI_PROCESS);
                    timesheetFormat = wbsPrefSettings.get("tmformat");
                    if (timesheetFormat == null)
                        timesheetFormat = CookieUtil.getPreferenceValue(CalendarActivity.this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tmFormatKey, Context.MODE_MULTI_PROCESS);
                    String formatDay = AppUtils.formatDateByIndexOrDefault(CalendarActivity.this,
                            selectedDate, dateFormat);
                    // A marked day already has records, so they are fetched; an unmarked day leads
                    // to the entry screen unless a rule below blocks it.
                    if (selectedItem.isMark()) {
                        requestDayList(selectedDate);
                    } else {
                        // A "swtmholidy" value of "0" forbids entries on days CalendarDetailTask
                        // or the grid flagged as non-working; the list is cleared and the tap
                        // ends.
                        if (wbsPrefSettings.get("swtmholidy").equals("0") && selectedItem.isUnWork()) {
                            // 非工作日禁止录入Timesheet
                            Toast.makeText(
                                    CalendarActivity.this,
                                    getString(R.string.WeekendTimesheetForbit),
                                    1000).show();
                            resetDayDetailAdapter();
                            return;
                        } else if (wbsPrefSettings.get("allfurtime").equals("0") && Integer.parseInt(today) < Integer.parseInt(selectedDate)) {
                            Toast.makeText(
                                    CalendarActivity.this,
                                    getString(R.string.FurtherDayTimesheetForbit),
                                    1000).show();
                            resetDayDetailAdapter();
                            return;


                        } else {
                            // Opens TimeSheetActivity2 through ActivityLauncher with format,
                            // display date, open flag as "1"/"0" and the day's status as string
                            // extras.
                            if (!TextUtils.isEmpty(timesheetFormat)) {
                                resetDayDetailAdapter();
                                Map<String, String> params = new HashMap<>();
                                params.put("tmformat", timesheetFormat);
                                params.put("dateStr", formatDay);
                                params.put("isOpen", selectedItem.isOpen() ? "1" : "0");
                                params.put("status", selectedItem.getStatus());

                                ActivityLauncher.getInstance().startActivity(
                                        CalendarActivity.this,
                                        ".view.TimeSheetActivity2",
                                        "com.seltenex.view.TimeSheetActivity2",
                                        params);
                            } else {
                                //报错未获取到tmformat
                                CommonUtil.getInstance().showMessageDialog(CalendarActivity.this, R.string.error,
                                        ResourceCache.getInstance(CalendarActivity.this).getString(R.string.error), R.string.ok, null, false);
                            }
                        }
                    }
                }
            }
        });

        gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Returning false leaves long presses unconsumed, so the grid's default handling
                // still applies.
                return false;
            }

        });
    }

    /**
     * Passing a null list to DayDetailAdapter is how the day list is emptied throughout this
     * class.
     */
    private void resetDayDetailAdapter() {
        dayDetailAdapter = new DayDetailAdapter(this, null, messageHandler);
        dayDetailList.setAdapter(dayDetailAdapter);
    }

    /**
     * Must run before requestMonthInfo, which calls dlgProgress.show() without a null check;
     * initViews keeps that order.
     */
    private void initProgressDialog() {
        dlgProgress = new TitledDialog(CalendarActivity.this, R.layout.progress_dialog);
        dlgProgress.setTitleResId(R.string.loading);
        dlgProgress.setProgressBarId(R.id.progress);
        dlgProgress.setCanceledOnTouchOutside(false);
    }

    /**
     * Dismisses only a showing dialog, so it may be called from both the reply and error cases and
     * from releaseResources.
     */
    public synchronized void dismissProgress() {
        if (dlgProgress != null && dlgProgress.isShowing()) {
            dlgProgress.dismiss();
        }
    }

    /**
     * Left-pads one-digit numbers: "5" becomes "05", while "05" and "12" stay as given. The text
     * must be numeric or parseInt throws.
     */
    private String padTwoDigits(String digitStr) {
        if (Integer.parseInt(digitStr) < 10 && !digitStr.startsWith("0"))
            return "0" + digitStr;
        else
            return digitStr;
    }

    /**
     * Rebuilds the grid for currentMonth/currentYear without fetching data; initViews uses it to
     * draw an empty month before the first reply.
     */
    private void refreshCalendar() {
        calendar.set(Calendar.DATE, 1);
        calendar.set(Calendar.MONTH, currentMonth - 1);
        calendar.set(Calendar.YEAR, currentYear);
        calAdapter = new CalendarGridAdapter(this, getResources(), calendar
                , "" + currentDay);
        setupGridListeners();
        gridview.setAdapter(calAdapter);
        updateHeader(yearText, monthText);
    }

    /**
     * Routes the six clickable views. Add-new and submit return early; the four navigation cases
     * break out of the switch so they reach requestMonthInfo at the end. With no network, every
     * case does nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_addNew_timesheet:
                    if (!CommonUtil.isNetworkAvailable()) {
                        return;
                    }

                    // Applies the same holiday and future-date rules as a day tap. Here the
                    // holiday rule needs a non-null selectedItem, and selectedDate must already
                    // hold a yyyyMMdd value for parseInt.
                    SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
                    Date curDate = new Date();
                    String today = df.format(curDate);
                    Map<String, String> wbsPrefSettings = CookieUtil.getThreeValues(CalendarActivity.this,
                            CookieUtil.TimesheetKeys.timesheetKey, CookieUtil.TimesheetKeys.swTmHolidayKey, CookieUtil.TimesheetKeys.allFurTimeKey, CookieUtil.TimesheetKeys.tmFormatKey, Context.MODE_MULTI_PROCESS);

                    if (wbsPrefSettings.get("swtmholidy").equals("0") && selectedItem != null && selectedItem.isUnWork()) {
                        Toast.makeText(CalendarActivity.this, getString(R.string.WeekendTimesheetForbit), 1000).show();
                        resetDayDetailAdapter();
                    } else if (wbsPrefSettings.get("allfurtime").equals("0") && Integer.parseInt(today) < Integer.parseInt(selectedDate)) {
                        Toast.makeText(CalendarActivity.this, getString(R.string.FurtherDayTimesheetForbit), 1000).show();
                        resetDayDetailAdapter();

                    } else {
                        // Falls back to the login preferences when no day tap has loaded a format
                        // yet.
                        if (timesheetFormat == null)
                            timesheetFormat = CookieUtil.getPreferenceValue(CalendarActivity.this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tmFormatKey, Context.MODE_MULTI_PROCESS);
                        String formatDay = AppUtils.formatDateByIndexOrDefault(CalendarActivity.this, selectedDate, dateFormat);
                        // Starts TimeSheetActivity2 directly with only the date and format extras,
                        // unlike the day tap, which also passes open and status.
                        Intent intent = new Intent(CalendarActivity.this, TimeSheetActivity2.class);
                        intent.putExtra("dateStr", formatDay); // 获取每天的日期
                        intent.putExtra("tmformat", timesheetFormat);
                        startActivity(intent);
                    }
                    return;
                case R.id.ll_timesheet_submit:
                    if (!CommonUtil.isNetworkAvailable()) {
                        return;
                    }

                    Intent submitIntent = new Intent(CalendarActivity.this,
                            TimeSheetSubmitActivity.class);
                    startActivity(submitIntent);
                    return;
                case R.id.left_year_btn:
                    if (!CommonUtil.isNetworkAvailable()) {
                        return;
                    }

                    // Each navigation case clears the day list, reinstalls the grid listeners and
                    // shifts the month or year; the month data for the new view is fetched after
                    // the switch.
                    resetDayDetailAdapter();
                    setupGridListeners();
                    prevYear();
                    break;
                case R.id.right_year_btn:
                    if (!CommonUtil.isNetworkAvailable()) {
                        return;
                    }

                    resetDayDetailAdapter();
                    setupGridListeners();
                    nextYear();
                    break;
                case R.id.left_month_btn:
                    if (!CommonUtil.isNetworkAvailable()) {
                        return;
                    }

                    resetDayDetailAdapter();
                    setupGridListeners();
                    prevMonth();
                    break;
                case R.id.right_month_btn:
                    if (!CommonUtil.isNetworkAvailable()) {
                        return;
                    }
                    resetDayDetailAdapter();
                    setupGridListeners();
                    nextMonth();
                    break;
                default:
                    return;
            }
            requestMonthInfo();
        }
    };

    @Override
    protected void releaseResources() {
        dismissProgress();
    }

    @Override
    protected void initViews() {

        // The activity itself is the gesture listener; only onFling acts on input.
        gestureDetector = new GestureDetector(this);
        bindViews();
        refreshCalendar();
        initProgressDialog();

        requestMonthInfo();
        setWeekdayLabels();

    }

    /**
     * Fills the weekday headers and the add and submit labels with strings looked up through
     * ResourceCache.
     */
    public void setWeekdayLabels() {
        TextView tvsun = (TextView) findViewById(R.id.tv_ts_sun);
        TextView tvmon = (TextView) findViewById(R.id.tv_ts_mon);
        TextView tvtue = (TextView) findViewById(R.id.tv_ts_tue);
        TextView tvwed = (TextView) findViewById(R.id.tv_ts_wed);
        TextView tvthu = (TextView) findViewById(R.id.tv_ts_thu);
        TextView tvfri = (TextView) findViewById(R.id.tv_ts_fri);
        TextView tvsat = (TextView) findViewById(R.id.tv_ts_sat);
        TextView tvaddnew = (TextView) findViewById(R.id.tv_ts_addnew);
        TextView tvsubmit = (TextView) findViewById(R.id.tv_ts_sub);

        tvsun.setText(ResourceCache.getInstance(this).getString(R.string.Sunday));
        tvmon.setText(ResourceCache.getInstance(this).getString(R.string.Monday));
        tvtue.setText(ResourceCache.getInstance(this).getString(R.string.Tuesday));
        tvwed.setText(ResourceCache.getInstance(this).getString(R.string.Wednesday));
        tvthu.setText(ResourceCache.getInstance(this).getString(R.string.Thursday));
        tvfri.setText(ResourceCache.getInstance(this).getString(R.string.Friday));
        tvsat.setText(ResourceCache.getInstance(this).getString(R.string.Saturday));
        tvaddnew.setText(ResourceCache.getInstance(this).getString(R.string.ts_doc_addNew));
        tvsubmit.setText(ResourceCache.getInstance(this).getString(R.string.submit));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.calendar;
    }

    /**
     * Looks up the grid, the day list, the header views and the four arrows, and sends all six
     * clickable views to clickListener.
     */
    public void bindViews() {
        gridview = (GridView) findViewById(R.id.gridview);
        dayDetailList = (SliderListView_timesheeta1) findViewById(R.id.dayDetail_listview);
        addNewTimesheetLayout = (LinearLayout) findViewById(R.id.ll_addNew_timesheet);
        submitLayout = (LinearLayout) findViewById(R.id.ll_timesheet_submit);

        monthText = (TextView) findViewById(R.id.tv_month);
        yearText = (TextView) findViewById(R.id.tv_year);
        leftYearBtn = (ImageView) findViewById(R.id.left_year_btn);
        rightYearBtn = (ImageView) findViewById(R.id.right_year_btn);
        leftMonthBtn = (ImageView) findViewById(R.id.left_month_btn);
        rightMonthBtn = (ImageView) findViewById(R.id.right_month_btn);

        leftYearBtn.setOnClickListener(clickListener);
        rightYearBtn.setOnClickListener(clickListener);
        leftMonthBtn.setOnClickListener(clickListener);
        rightMonthBtn.setOnClickListener(clickListener);
        addNewTimesheetLayout.setOnClickListener(clickListener);
        submitLayout.setOnClickListener(clickListener);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        skipMode = getSharedPreferences(
                "memory_skip", Context.MODE_MULTI_PROCESS).getString(
                "mode", "");
        configPrefs = getSharedPreferences(
                "config",
                Context.MODE_MULTI_PROCESS);
        dateFormat = configPrefs.getString("dateformat", "");
    }

    @Override
    protected void setupNavBar(NavBarLayout navBarLayout) {
        this.navBar = navBarLayout;
        navBarLayout.setTitle(R.string.timesheet);
        navBarLayout.setHomeAsUp(this);
        setupNavBarButtons(navBarLayout);
    }

    /**
     * A rejected-document flag of "1" shows the reject sign, otherwise plain action text. Both
     * buttons load timesheetFormat if it is still null and open TimeSheetActivity1.
     */
    private void setupNavBarButtons(NavBarLayout navBarLayout) {
        if (CookieUtil.getPreferenceValue(this, CookieUtil.RejectedDocKeys.prefFileName,
                CookieUtil.RejectedDocKeys.rejTsDocKey, Context.MODE_MULTI_PROCESS).equals("1")) {
            navBarLayout.setRejectSign(true, R.string.cal_range, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (timesheetFormat == null)
                        timesheetFormat = CookieUtil.getPreferenceValue(CalendarActivity.this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tmFormatKey, Context.MODE_MULTI_PROCESS);
                    Intent timesheetIntent = new
                            Intent(CalendarActivity.this, TimeSheetActivity1.class);
                    startActivity(timesheetIntent);
                }

            });
        } else {
            navBarLayout.setActionText(R.string.cal_range, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (timesheetFormat == null)
                        timesheetFormat = CookieUtil.getPreferenceValue(CalendarActivity.this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tmFormatKey, Context.MODE_MULTI_PROCESS);
                    Intent timesheetIntent = new
                            Intent(CalendarActivity.this, TimeSheetActivity1.class);
                    startActivity(timesheetIntent);
                }

            });
        }
    }

    @Override
    protected void onResume() {
        setupNavBarButtons(navBar);
        super.onResume();
    }

    /**
     * Builds the "/app/ts/listinfo" URL from the stored token, employee and entity values plus
     * currentYear and the padded month, shows the progress dialog, and sends an asynchronous GET
     * tagged 513 whose reply goes to messageHandler.
     */
    private void requestMonthInfo() {
        if (baseUrl == null) {
            baseUrl = CookieUtil.getPreferenceValue(
                    this, CookieUtil.LoginKeys.loginUrlKey,
                    CookieUtil.LoginKeys.loginUrlKey, Context.MODE_MULTI_PROCESS);
        }

        String einstein = CookieUtil.getPreferenceValue(this, CookieUtil.EntityKeys.entityKey, CookieUtil.EntityKeys.entityKey, Context.MODE_MULTI_PROCESS);
        Map<String, String> cash = CookieUtil.getTwoValues(this, CookieUtil.LoginKeys.loginKey,
                CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, Context.MODE_MULTI_PROCESS);
        String urlStr = null;
        String month = "";
        // Pads one-digit months: 3 becomes "03", while 11 stays "11".
        if (currentMonth != 0x0 && currentMonth < 10) {
            month = "0" + currentMonth;
        } else {
            month = currentMonth + "";
        }
        // Every value is URL-encoded as UTF-8, a charset every Java platform must support. If
        // encoding did fail, urlStr would stay null.
        try {
            urlStr = baseUrl
                    + "/app/ts/listinfo"
                    + "?token="
                    + URLEncoder.encode(cash.get("token"), "utf-8") + "&docemp="
                    + URLEncoder.encode(cash.get("docemp"), "utf-8")
                    + "&entity=" + URLEncoder.encode(einstein, "utf-8")
                    + "&year=" + URLEncoder.encode(currentYear + "", "utf-8")
                    + "&month=" + URLEncoder.encode(month + "", "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // the full URL carries the session token, so only the endpoint is logged
        TaggedLogger.getInstance(logTag).info(baseUrl + "/app/ts/listinfo");

        HttpHelper client = new HttpHelper(this);
        // Shown here and dismissed by the 515 and 517 cases.
        dlgProgress.show();
        client.asyncGet(messageHandler, urlStr, 513);
    }

    // 获取每日的timesheet
    private void requestDayList(String wdate) {
        if (baseUrl == null) {
            baseUrl = CookieUtil.getPreferenceValue(this, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey, Context.MODE_MULTI_PROCESS);
        }

        String einstein = CookieUtil.getPreferenceValue(this, CookieUtil.EntityKeys.entityKey, CookieUtil.EntityKeys.entityKey, Context.MODE_MULTI_PROCESS);
        Map<String, String> cash = CookieUtil.getTwoValues(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, Context.MODE_MULTI_PROCESS);
        String urlStr = null;
        try {
            urlStr = baseUrl + "/app/ts/datelistall"
                    + "?token=" + URLEncoder.encode(cash.get("token"), "utf-8")
                    + "&docemp=" + URLEncoder.encode(cash.get("docemp"), "utf-8")
                    + "&entity=" + URLEncoder.encode(einstein, "utf-8") + "&wdate="
                    + URLEncoder.encode(wdate, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // the full URL carries the session token, so only the endpoint is logged
        TaggedLogger.getInstance(logTag).info(baseUrl + "/app/ts/datelistall");
        HttpHelper client = new HttpHelper(this);
        client.asyncGet(messageHandler, urlStr, 854);
    }

    @Override
    protected void onBroadcastReceived(String action, int resultCode, Bundle
            bundle) {
        // "cal_update_datas" only reloads the month. "click_day" first sets currentDay from the
        // bundle's "currentDay" string, default "0", so the 515 case selects that day after the
        // reload.
        if (action.equals("cal_update_datas")) {
            requestMonthInfo();
        } else if (action.equals("click_day")) {
            currentDay = Integer.parseInt(bundle.getString("currentDay", "0"));
            requestMonthInfo();
        }
    }

    @Override
    protected boolean needsReceiver() {
        return true;
    }

    @Override
    protected void registerFilters(IntentFilter filter) {
        filter.addAction("cal_update_datas");
        filter.addAction("click_day");
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        if (e1.getX() - e2.getX() > 120) {
            resetDayDetailAdapter();
            setupGridListeners();
            // 向左滑动
            nextMonth();

        } else if (e1.getX() - e2.getX() < -120) {
            resetDayDetailAdapter();
            setupGridListeners();
            // 向右滑动
            prevMonth();

        } else {
            return false;
        }
        requestMonthInfo();
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * Rolls over at December: month 12 becomes 0, the year goes up, then the increment gives month
     * 1. selectedDate keeps currentDay.
     */
    private void nextMonth() {
        if (currentMonth == 12) {
            currentMonth = 0;
            currentYear++;
        }
        currentMonth = currentMonth + 1;
        selectedDate = currentYear + padTwoDigits(currentMonth + "") + padTwoDigits(currentDay + "");
        TaggedLogger.getInstance(logTag).info(currentMonth);
        calendar.set(Calendar.DATE, 1);
        calendar.set(Calendar.MONTH, currentMonth - 1);
        calendar.set(Calendar.YEAR, currentYear);
        calAdapter = new CalendarGridAdapter(this, getResources(), calendar
                , "" + currentDay);
        gridview.setAdapter(calAdapter);
        updateHeader(yearText, monthText);
    }

    /**
     * Changes only the year and keeps the month and day, then redraws the grid and header.
     */
    private void nextYear() {
        currentYear++;
        calendar.set(Calendar.DATE, 1);
        calendar.set(Calendar.MONTH, currentMonth - 1);
        calendar.set(Calendar.YEAR, currentYear);
        selectedDate = currentYear + padTwoDigits(currentMonth + "") + padTwoDigits(currentDay + "");
        calAdapter = new CalendarGridAdapter(this, getResources(), calendar
                , "" + currentDay);
        gridview.setAdapter(calAdapter);
        updateHeader(yearText, monthText);

    }

    /**
     * Rolls back at January: month 1 becomes 0, which is reset to 12 with the year lowered.
     */
    private void prevMonth() {
        currentMonth = currentMonth - 1;
        if ((currentMonth == -1 || currentMonth == 0)) {
            currentMonth = 12;
            currentYear--;
        }
        calendar.set(Calendar.DATE, 1);
        calendar.set(Calendar.MONTH, currentMonth - 1);
        calendar.set(Calendar.YEAR, currentYear);
        selectedDate = currentYear + padTwoDigits(currentMonth + "") + padTwoDigits(currentDay + "");
        calAdapter = new CalendarGridAdapter(this, getResources(), calendar
                , "" + currentDay);
        gridview.setAdapter(calAdapter);
        updateHeader(yearText, monthText);
    }

    /**
     * Lowers the year and keeps the month and day, then redraws the grid and header.
     */
    private void prevYear() {
        currentYear--;

        calendar.set(Calendar.DATE, 1);
        calendar.set(Calendar.MONTH, currentMonth - 1);
        calendar.set(Calendar.YEAR, currentYear);
        selectedDate = currentYear + padTwoDigits(currentMonth + "") + padTwoDigits(currentDay + "");
        calAdapter = new CalendarGridAdapter(this, getResources(), calendar
                , "" + currentDay);
        gridview.setAdapter(calAdapter);
        updateHeader(yearText, monthText);

    }

    /**
     * The view passed as yearText receives calAdapter.getMonthLabel() and the one passed as
     * monthText the year label, each followed by a tab, in bold black. calAdapter must not be
     * null.
     */
    public void updateHeader(TextView yearText, TextView monthText) {
        StringBuffer buffer = new StringBuffer();
        StringBuffer yearBuffer = new StringBuffer();
        String displayMonth = calAdapter.getMonthLabel();
        buffer.append(displayMonth).append("").append("\t");
        yearText.setText(buffer);
        yearText.setTextColor(Color.BLACK);
        yearText.setTypeface(Typeface.DEFAULT_BOLD);
        yearBuffer.append(calAdapter.getYearLabel()).append("")
                .append("\t");
        monthText.setText(yearBuffer);
        monthText.setTextColor(Color.BLACK);
        monthText.setTypeface(Typeface.DEFAULT_BOLD);
    }

    /**
     * Runs off the main thread to set the flags of one day from the month detail, then reloads
     * that day's records on the main thread.
     */
    public class CalendarDetailTask extends AsyncTask<CalendarItem, Void, CalendarItem> {
        private JsonCalendarDetailResultInfo calendarInfo;

        public CalendarDetailTask(JsonCalendarDetailResultInfo calendarInfo) {
            this.calendarInfo = calendarInfo;
        }

        @Override
        protected CalendarItem doInBackground(CalendarItem... params) {
            CalendarItem calItem = params[0];
            // Concatenates the parts exactly as stored, so the item must use two-digit month and
            // day, as the 515 case builds it, to match the yyyyMMdd dates in the lists.
            String date = calItem.getYear() + calItem.getMonth() + calItem.getDay();
            if (calendarInfo != null) {
                // Both lists from the detail must be non-null; any non-working entry with the same
                // date marks the day as not a work day.
                if (calendarInfo.getCalendarItemUnWork_List().size() > 0x0) {
                    for (int iunwork = 0x0; iunwork < calendarInfo.getCalendarItemUnWork_List().size(); iunwork++) {
                        String unworkdate = calendarInfo.getCalendarItemUnWork_List().get(iunwork).getDate();
                        if (unworkdate.equals(date)) {
                            calItem.setUnWork(true);
                        }
                    }
                }
                TaggedLogger.getInstance(logTag).info(calendarInfo);
                if (calendarInfo.getCalendarItemWork_List().size() > 0x0) {
                    for (int irecord = 0x0; irecord < calendarInfo.getCalendarItemWork_List().size(); irecord++) {
                        CalendarItemWork calendarItemWork = calendarInfo.getCalendarItemWork_List().get(irecord);
                        String recoeddate = calendarItemWork.getDate();
                        String doneStatus = calendarItemWork.getStatus();
                        String dubHour = calendarItemWork.getHours();
                        // Any work record for the date marks the day and sets its status. If
                        // several match, the last one's status is kept, and a status of "0" also
                        // flags the day as open.
                        if (recoeddate.equals(date)) {
                            calItem.setStatus(doneStatus);
                            if (doneStatus.equals("0")) {
                                calItem.setOpen(true);
                            }
                            calItem.setMark(true);
                        }

                    }
                }
            }
            return calItem;

        }

        @Override
        protected void onPostExecute(CalendarItem calendarItem) {
            TaggedLogger.getInstance(logTag).info(calendarItem);
            // Stored so the add-new button's holiday rule sees this day's flags, then the records
            // for selectedDate are requested.
            selectedItem = calendarItem;
            requestDayList(selectedDate);
            super.onPostExecute(calendarItem);
        }
    }

}
