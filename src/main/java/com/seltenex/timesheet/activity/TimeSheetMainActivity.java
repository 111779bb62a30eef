/*
 * Shows a month calendar of timesheet days above a list of the selected day's documents, and
 * routes taps to entry, edit, submit and delete screens. Calendar changes arrive in
 * onCalendarChanged, which either reloads the month and day through refreshSelection or checks the
 * tapped date in selectDate. The presenter answers through onCalendarLoaded, onListLoaded and
 * onDeleted, which repaint the calendar marks and the list. Fields such as currtendate,
 * currentYearMonth, dayOfWeek and dayOfMonth carry the previous selection between these calls and
 * decide whether a reload is needed. A timer record kept in preferences is checked by checkCookie
 * on start and restart; while it is running, a Timer refreshes the elapsed time once a second
 * through the Handler.
 */
package com.seltenex.timesheet.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.seltenex.tool.CookieUtil.LoginKeys;
import com.seltenex.tool.CookieUtil.TimesheetKeys;
import com.seltenex.tool.CookieUtil.TimesheetTimeKeys;
import com.seltenex.tool.PermissionUtils;
import com.seltenex.tool.bottombar.TileBar;
import com.seltenex.tool.launcher.ActivityLauncher;
import com.seltenex.tool.popmenu.MonthPicker;
import com.seltenex.view.TimeSheetSubmitActivity;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;
import app.cache.lookup.ResourceCache;
import com.necer.ncalendar.listener.OnCalendarChangedListener;
import app.timesheet.adapter2.TimeSheetDocAdapter;
import app.timesheet.calendar.TimesheetCalendarPresenter;
import app.ui.dialog.AlertDialogBuilder;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Locale;

import org.joda.time.DateTime;

public class TimeSheetMainActivity extends BaseActivity implements OnCalendarChangedListener,
        TimesheetCalendarPresenter.OnCalendarLoadedListener,
        TimesheetCalendarPresenter.OnListLoadedListener, View.OnClickListener,
        TimesheetCalendarPresenter.OnDeleteListener, PopupWindow.OnDismissListener {

    // 无法添加工时记录的日期参数
    private final List<String> noAddDates = new ArrayList<>();
    // 已有工时记录的日期参数
    private final List<String> workDates = new ArrayList<>();
    /**
     * Backs the adapter created in initViews; showSheets clears and refills this same instance and
     * then notifies the adapter, and the item callbacks index into it by position.
     */
    private List<TimeSheet> sheets = new ArrayList<TimeSheet>();
    // 判断当前是否为同一天
    private boolean sameDay;
    /**
     * Weekday of the last handled selection; selectDate compares it with the new date's weekday to
     * choose between a full refresh and showing the placeholder row.
     */
    private int dayOfWeek;
    /**
     * Day of month of the previous calendar change. It starts at 0, so the first change never
     * counts as the same day; onDismiss also clamps it to the picked month's length.
     */
    private int dayOfMonth;
    // 选中的日期
    private DateTime currtendate;
    private int counter = 0;
    // 真正跳转
    private boolean jump;
    // 跳转事件
    private TextView dateText;
    private ImageView downPageButton;
    private ImageView upPageButton;
    // 跳转代码所需控件
    private MonthPicker datePicker;
    private RecyclerView recyclerView;
    private TimeSheetDocAdapter timeSheetAdapter;
    private TextView addButton;
    private TimesheetCalendarPresenter timeSheetPresenter;
    private TimeSheet selectedSheet;
    /**
     * Year, month and day of the selection as strings. refreshSelection and selectDate write a
     * zero-padded month and day, while onDismiss writes the month unpadded. The tv_date click
     * parses monthText, so a date must already be selected before the month picker opens.
     */
    private String yearText;
    private String monthText;
    private String dayText;
    private LinearLayout bottomLayout;
    /**
     * Read in initData from the map key "tmformat"; checkCookie only enables the timer bar when it
     * equals "3", and every entry screen receives it.
     */
    private String timeFormat;
    private String dateFormat;
    /**
     * Read under "swtmholidy" and "allfurtime". For restricted dates, openEntry treats "0" as
     * blocking the date and blocking future dates respectively, and treats weekendForbidden "1" as
     * allowing entry.
     */
    private String weekendForbidden;
    private String furtherDayForbidden;
    /**
     * Captured when the context menu is built, so the delete action targets the row whose menu was
     * shown even if selectedSheet changes afterwards.
     */
    private String reqId;
    private TimerTask timerTask;
    private Timer timer;
    /**
     * Start of the timer record, parsed from preferences in checkCookie and compared against
     * Date.getTime() values; it stays null until checkCookie reaches a branch with an active
     * record.
     */
    private Long cachetime;
    /**
     * Timer record state: "0" or empty means no record, "1" running and "2" stopped.
     */
    private String cacheMode;
    private RelativeLayout calendarContainer;


    private TextView fridayLabel;
    private TextView mondayLabel;
    private TextView saturdayLabel;
    private TextView sundayLabel;
    private TextView thursdayLabel;
    private TextView tuesdayLabel;
    private TextView wednesdayLabel;

    /**
     * 定时器
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 840 is the code posted by startTimer's task. Each tick recomputes the elapsed text
            // from cachetime on the thread this Handler was built on, the main thread that
            // constructs the activity, so the view update happens here and not in the TimerTask.
            switch (msg.what){
                case 840:
                    String time = CommonUtils.formatTimeDifference(0, cachetime,"0");
                    timeSubText.setText(time);
                default:
                    break;
            }
        };
    };

    /**
     * Tiles are added in initData with mark ids 12 and 1. Id 12 acts like the add button on the
     * current date, id 1 opens the submit screen, and any other id is ignored.
     */
    public TileBar.OnTileClickListener tileClickListener = new TileBar.OnTileClickListener() {
        @Override
        public void onTileClick(View view) {
            int type = ((SpinnerPopType) view.getTag()).getMarkId();
            if (type != 1) {
                if (type == 12) {
                    selectDate(currtendate, true);
                }
            } else {
                Intent intent = new Intent(TimeSheetMainActivity.this, TimeSheetSubmitActivity.class);
                startActivity(intent);
            }
        }
    };
    private NCalendar calendar;
    private TextView timeSubText;
    private LinearLayout cacheLayout;
    private RelativeLayout dateContainer;
    private String currentYearMonth;

    /**
     * 重写基类方法
     */



    @Override
    protected boolean needsReceiver() {
        // Opts in to broadcast handling; the actions are added in registerFilters and handled in
        // onBroadcastReceived.
        return true;
    }

    /**
     * 注册广播通知
     */
    @Override
    protected void registerFilters(IntentFilter filter) {
        // Each action added here is one of the six that onBroadcastReceived answers with
        // refreshSelection, so a new action also needs adding to that check or it does nothing.
        filter.addAction("cal_update_datas");
        filter.addAction("click_day");
        filter.addAction("FRAGMENTPENDING");
        filter.addAction("FRAGMENTOPEN");
        filter.addAction("TIMESHEETCREATEFRAGMENT");
        filter.addAction("TIMESHHET_DELETE");
    }

    public void jumpToDate(String date) {
        // The flag is read and then cleared by the next onCalendarChanged call, which then runs
        // refreshSelection instead of selectDate. A picker jump therefore reloads the month and
        // the list without opening an entry screen.
        jump = true;
        calendar.setDate(date);
    }

    // 弹出提示对话框
    public void showMessageDialog(String message) {
        // Only openEntry uses this dialog, with the running-timer message. Confirming opens a new
        // sheet for the timer's date through openNewSheet; the negative listener does nothing
        // itself.
        new AlertDialogBuilder(this).build()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setTitle(ResourceCache.getInstance(this).getString2(R.string.Message))
                .setMessage(message)
                .setWidthRatio(0.75f)
                .setPositiveButton(
                        ResourceCache.getInstance(this).getString2(R.string.ok),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openNewSheet();

                            }
                        })
                .setNegativeButton(
                        ResourceCache.getInstance(this).getString2(R.string.cancel),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                .show();
    }

    /**
     * 开始计时
     */
    public void startTimer() {
        // A new Timer is created on each call. stopTimer cancels it in onStop and onDestroy, and
        // checkCookie starts it again on restart while the record is still running on the same
        // day.
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // The task runs on the Timer's background thread, so it only posts message 840 and
                // leaves the view update to the Handler.
                Message m=Message.obtain();
                m.what=840;
                handler.sendMessage(m);
            }
        };
        // 1秒后开始执行任务，每隔1秒执行一次
        timer.schedule(timerTask, 1000, 1000);
    }

    public void stopTimer() {
        // The null check lets both onStop and onDestroy call this, and lets it run when
        // checkCookie never started a timer.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 删除回调
     */
    @Override
    public void onDeleted(Object object) {
        // Reloads the month marks and the day list for currtendate so the removed document
        // disappears.
        refreshSelection();
    }

    @Override
    public void onListLoaded(Object object) {
        // Unchecked cast of the presenter's result; a null or empty list ends up as the
        // placeholder row in showSheets.
        List<TimeSheet> list = (List<TimeSheet>) object;
        showSheets(list);
    }

    /**
     * 日历监听
     */
    @Override
    public void onCalendarChanged(DateTime dateTime) {
        // sameDay only compares the day of month with the previous change, so moving from 5 March
        // to 5 April also counts as the same day.
        if (dayOfMonth == dateTime.getDayOfMonth()) {
            sameDay = true;
        } else {
            sameDay = false;
        }
        currtendate = dateTime;
        dayOfMonth = dateTime.getDayOfMonth();
        // A jump from the month picker reloads everything; any other change goes through
        // selectDate's checks as a plain selection, not an add click.
        if (jump) {
            refreshSelection();
        } else {
            selectDate(dateTime,false);
        }

        jump = false;
    }

    private void refreshSelection() {
        // 给予初始化日期
        String initialYear = "" + currtendate.getYear();
        String initialMonth = String.format(Locale.US, "%02d",currtendate.getMonthOfYear());
        String initialDayOfMonth = String.format(Locale.US, "%02d", currtendate.getDayOfMonth());

        String date = initialYear + initialMonth + initialDayOfMonth;
        currentYearMonth = initialYear + initialMonth;
        dayOfWeek = currtendate.getDayOfWeek();

        String endDate = initialYear + initialMonth + initialDayOfMonth;

        yearText = initialYear;
        monthText = initialMonth;
        dayText = initialDayOfMonth;
        // The header, the calendar marks and the day list are all driven from this one selection;
        // the loads report back through onCalendarLoaded and onListLoaded.
        timeSheetPresenter.showDate(dateText, initialYear, initialMonth);
        timeSheetPresenter.loadCalendar(initialYear, initialMonth);
        timeSheetPresenter.loadDateList(date);
    }

    @Override
    public void onCalendarLoaded(Object object) {
        // showCalendarDetails rebuilds the restricted and worked date lists that selectDate
        // consults.
        JsonCalendarDetailResultInfo info = (JsonCalendarDetailResultInfo) object;
        showCalendarDetails(info);
    }

    @Override
    protected void releaseResources() {

    }

    /**
     * 方法主要业务逻辑
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_downpage:
                calendar.toNextPager();
                break;
            case R.id.iv_uppage:
                calendar.toLastPager();
                break;
            // Same path as the add tile: selectDate with isAddClick true. It opens the entry
            // screen for an unrestricted date and shows the timer dialog instead while a timer
            // record is active.
            case R.id.tv_add:
                selectDate(currtendate, true);
                break;
            case R.id.ll_bottom:
                // Opens the entry screen for today's date with position 1, unlike the position 0
                // that openEntry uses for a chosen date.
                Intent inCache = new Intent(TimeSheetMainActivity.this,
                        TimeSheetEntryActivity.class);
                inCache.putExtra("date", CommonUtils.getTodayDate());
                inCache.putExtra("tmformat", timeFormat);
                inCache.putExtra("position", 1);
                startActivity(inCache);
                break;
            case R.id.tv_date:
                // The header text is hidden while the picker is shown and restored in onDismiss,
                // which runs because this activity registers itself as the popup's dismiss
                // listener.
                dateText.setVisibility(View.INVISIBLE);
                datePicker.setDate(yearText, Integer.parseInt(monthText));
                datePicker.show(dateContainer);
                datePicker.getPopup().setOnDismissListener(this);
                break;
            case R.id.ll_cache:
                openNewSheet();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Id 6 is the delete item added in onCreateContextMenu; the presenter reports completion
        // through onDeleted, which refreshes the view.
        if (itemId == 6) {
            timeSheetPresenter.deleteItem(reqId);
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // selectedSheet is set by the adapter's onValueRemoved callback and must be non-null here.
        // Delete is offered only for status "0" or "3".
        reqId = selectedSheet.getReqid();
        if ("0".equals(selectedSheet.getStatus()) || "3".equals(selectedSheet.getStatus())) {
            menu.add(0, 6, 2, ResourceCache.getInstance(TimeSheetMainActivity.this).getString2(R.string.delete));
        }
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the one-second ticks so they no longer post to the handler after the activity is
        // gone.
        stopTimer();
    }

    @Override
    public void onDismiss() {
        dateText.setVisibility(View.VISIBLE);
        // monthText is stored unpadded here; the tv_date click parses it the same way as the
        // padded form.
        yearText = datePicker.getYearText();
        monthText = datePicker.getMonthText() + "";
        // The chosen month keeps the currently selected day of month, limited to that month's last
        // day. This date string uses dashes
        // and unpadded numbers, unlike the yyyyMMdd strings used elsewhere.
        int maxDay = new DateTime(Integer.parseInt(yearText), Integer.parseInt(monthText), 1, 0, 0)
                .dayOfMonth().getMaximumValue();
        // For example, with dayOfMonth 31 and February 2023 picked, maxDay is 28 and the target is
        // "2023-2-28".
        jumpToDate(yearText + "-" + datePicker.getMonthText() + "-" + Math.min(dayOfMonth, maxDay));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-reads the timer record and resets the timer bar's visibility. This restarts the ticks
        // stopped in onStop if the record is still running on the same day.
        checkCookie();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopTimer();
    }

    @Override
    protected void initViews() {
        // Created here because initData sets the presenter's listeners right away and would fail
        // on a null reference.
        timeSheetPresenter = new TimesheetCalendarPresenter(this);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        cacheLayout = (LinearLayout) findViewById(R.id.ll_cache);
        timeSubText = (TextView) findViewById(R.id.tv_timesub);
        calendar = (NCalendar) findViewById(R.id.ncalendarrrr);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        ResourceCache resourceCache = ResourceCache.getInstance(this);
        sundayLabel = (TextView) findViewById(R.id.week_sunday);
        mondayLabel = (TextView) findViewById(R.id.week_one);
        tuesdayLabel = (TextView) findViewById(R.id.week_two);
        wednesdayLabel = (TextView) findViewById(R.id.week_three);
        thursdayLabel = (TextView) findViewById(R.id.week_four);
        fridayLabel = (TextView) findViewById(R.id.week_five);
        saturdayLabel = (TextView) findViewById(R.id.week_six);
        sundayLabel.setText(resourceCache.getString2(R.string.Sunday));
        mondayLabel.setText(resourceCache.getString2(R.string.Monday));
        tuesdayLabel.setText(resourceCache.getString2(R.string.Tuesday));
        wednesdayLabel.setText(resourceCache.getString2(R.string.Wednesday));
        thursdayLabel.setText(resourceCache.getString2(R.string.Thursday));
        fridayLabel.setText(resourceCache.getString2(R.string.Friday));
        saturdayLabel.setText(resourceCache.getString2(R.string.Saturday));
        dateText = (TextView) findViewById(R.id.tv_date);
        downPageButton = (ImageView) findViewById(R.id.iv_downpage);
        upPageButton = (ImageView) findViewById(R.id.iv_uppage);
        addButton = (TextView) findViewById(R.id.tv_add);

        TextView resmain = (TextView) findViewById(R.id.tv_resmain);
        resmain.setText(ResourceCache.getInstance(this).getString2(R.string.Public_FindDoc));

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Calendar changes drive all loading through onCalendarChanged; the click listeners route
        // to onClick by view id.
        calendar.setOnCalendarChangedListener(this);
        downPageButton.setOnClickListener(this);
        upPageButton.setOnClickListener(this);
        cacheLayout.setOnClickListener(this);
        addButton.setOnClickListener(this);
        bottomLayout.setOnClickListener(this);

        timeSheetAdapter = new TimeSheetDocAdapter(this, sheets);
        recyclerView.setAdapter(timeSheetAdapter);

        /**
         * recyclerView点击事件
         */
        timeSheetAdapter.setItemListener(new IndexedStringCallback() {

            @Override
            public void onValueSet(int position, String item) {
                // Rows are dispatched by type. "0" opens the existing document with isCreateNew
                // "0" plus its status and ids, "1" opens a new document, and the "2" placeholder
                // from showSheets does nothing. The date passed along is the selected calendar
                // date, not a date read from the sheet.
                TimeSheet sheet = sheets.get(position);
                if ("0".equals(sheet.getType())) {
                    String calYear = "" + currtendate.getYear();
                    String calMonth =  padTwoDigits(currtendate.getMonthOfYear());
                    String calDay = padTwoDigits(currtendate.getDayOfMonth());

                    String dateStr = calYear + calMonth + calDay;
                    // dateStr starts as yyyyMMdd, for example "20240307", and is reformatted with
                    // the dateFormat read in initData.
                    dateStr = AppUtils.formatDateByIndexOrDefault(TimeSheetMainActivity.this, dateStr,
                            dateFormat);
                    Map<String, String> params = new HashMap<>();
                    params.put("isCreateNew", "0");
                    params.put("tmformat", timeFormat);
                    params.put("dateStr", dateStr);
                    params.put("status", sheet.getStatus());
                    params.put("reqid", sheet.getReqid());
                    params.put("docid", sheet.getDocid());
                    params.put("type", sheet.getType());
                    params.put("isAdded", "1");
                    ActivityLauncher.getInstance().startActivity(TimeSheetMainActivity.this,
                            ".view.TimeSheetActivity2","com.seltenex.view.TimeSheetActivity2",params);
                } else if ("1".equals(sheet.getType())) {
                    String calYear = "" + currtendate.getYear();
                    String calMonth =  padTwoDigits(currtendate.getMonthOfYear());
                    String calDay = padTwoDigits(currtendate.getDayOfMonth());

                    String dateStr = calYear + calMonth + calDay;
                    dateStr = AppUtils.formatDateByIndexOrDefault(TimeSheetMainActivity.this, dateStr,
                            dateFormat);
                    Map<String, String> params = new HashMap<>();
                    params.put("isCreateNew", "1");
                    params.put("tmformat", timeFormat);
                    params.put("dateStr", dateStr);
                    params.put("type", sheet.getType());
                    ActivityLauncher.getInstance().startActivity(TimeSheetMainActivity.this,
                            ".view.TimeSheetActivity2","com.seltenex.view.TimeSheetActivity2",params);
                }
            }

            @Override
            public void onValueRemoved(int position) {
                // Remembers the row that onCreateContextMenu reads to decide whether delete is
                // offered.
                selectedSheet = sheets.get(position);
            }
        });

        // The delete entry is built in onCreateContextMenu from selectedSheet.
        registerForContextMenu(recyclerView);

        calendarContainer = (RelativeLayout) findViewById(R.id.rll);
        dateContainer = (RelativeLayout) findViewById(R.id.rll_date);

        // 取view的宽度和高度方法
        ViewTreeObserver vto = calendarContainer.getViewTreeObserver();
        // Logs the container's size before every draw. Returning true lets the draw proceed, and
        // the listener stays registered.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                int mywidth = calendarContainer.getWidth();
                int myheight = calendarContainer.getHeight();
                Log.i("tag", "rll:" + mywidth + ",rll:" + myheight);
                return true;
            }
        });

        dateText.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.timesheet_main_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // All three listeners must be set before any calendar change triggers a presenter load,
        // since results come back only through them.
        timeSheetPresenter.setCalendarListener(this);
        timeSheetPresenter.setListListener(this);
        // 设置删除listener
        timeSheetPresenter.setDeleteListener(this);

        SharedPreferences sp = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        // An empty string is passed on as is when no format is stored.
        dateFormat = sp.getString("dateformat", "");

        // The map is read by the keys "tmformat", "swtmholidy" and "allfurtime". A missing key
        // gives null, which checkCookie treats as not "3" and openEntry as neither "0" nor "1".
        Map<String, String> map = CookieUtil.getThreeValues(this, TimesheetKeys.timesheetKey, TimesheetKeys.swTmHolidayKey, TimesheetKeys.allFurTimeKey,
                TimesheetKeys.tmFormatKey, Context.MODE_MULTI_PROCESS);
        timeFormat = map.get("tmformat");
        weekendForbidden = map.get("swtmholidy");
        furtherDayForbidden = map.get("allfurtime");

        TileBar tileBar = new TileBar(this, bottomLayout);
        // Mark ids 12 and 1 are the values tileClickListener switches on.
        tileBar.addTile(R.string.ts_doc_addNew, 12, 0, R.color.White, 0);
        tileBar.addTile(R.string.submit, 1, 0, R.color.White, 0);
        tileBar.setListener(tileClickListener);
        // 月份选择器
        datePicker = new MonthPicker(this);
        // Runs last because it reads timeFormat and updates cacheLayout, both set above or in
        // initViews.
        checkCookie();
    }

    @Override
    protected void setupNavBar(NavBarLayout navBarLayout) {
        navBar = navBarLayout;
        navBar.setTitle(R.string.timesheet);
        navBar.setHomeAsUp(this);
    }

    @Override
    protected void onBroadcastReceived(String action, int status, Bundle extras) {
        // All six registered actions lead to the same full refresh; status and extras are ignored.
        if ((action.equals("cal_update_datas") || action.equals("click_day") || action.equals("FRAGMENTPENDING")
                || action.equals("FRAGMENTOPEN") || action.equals("TIMESHEETCREATEFRAGMENT")) || action.equals("TIMESHHET_DELETE")) {
            refreshSelection();
        }
    }

    private String padTwoDigits(int dateTime) {
        // Locale.US keeps ASCII digits; 7 becomes "07" and 12 stays "12".
        return String.format(Locale.US, "%02d", dateTime);
    }

    /**
     * 计时缓存检查
     */
    private void checkCookie() {
        // The timer bar only applies when timeFormat is "3". Any other value, including null,
        // hides it and leaves cacheMode untouched.
        if (!TextUtils.equals("3", timeFormat)) {
            cacheLayout.setVisibility(View.GONE);
            return;
        }
        String cookiTimeType = CookieUtil.getPreferenceValue(this, TimesheetTimeKeys.tsTmFormatNameKey,TimesheetTimeKeys.tsNameKey,Context.MODE_MULTI_PROCESS);
        Map<String, String> map = CookieUtil.getTwoValues(this, LoginKeys.loginKey, LoginKeys.tokenKey, LoginKeys.docEmpKey,Context.MODE_MULTI_PROCESS);
        cacheMode = CookieUtil.getPreferenceValue(this, TimesheetTimeKeys.codeTimeStatusNameKey,TimesheetTimeKeys.codeTimeStatusKey, Context.MODE_MULTI_PROCESS);
        // A record is stored with an employee id. When that id differs from the logged-in one, all
        // four record preferences and both detail caches are cleared and the bar is hidden, so one
        // user's timer is not carried over to another.
        if (!TextUtils.equals(cookiTimeType, map.get(LoginKeys.docEmpKey))) {
            CookieUtil.clearPreferences(this, TimesheetTimeKeys.tsTmFormatNameKey);
            CookieUtil.clearPreferences(this, TimesheetTimeKeys.codeTimeStatusNameKey);
            CookieUtil.clearPreferences(this, TimesheetTimeKeys.tsStartTimeKey);
            CookieUtil.clearPreferences(this, TimesheetTimeKeys.tsEndTimeKey);
            PermissionUtils.deleteCache(this, TimesheetTimeKeys.tsCatcheNameKey);
            PermissionUtils.deleteCache(this, TimesheetTimeKeys.tsOpfCatcheNameKey);
            Log.i("tag", "CookiTool.readCooki==clear");
            cacheLayout.setVisibility(View.GONE);
            cacheMode = "0";
        } else {
            // A missing state counts as no record and hides the bar.
            if (TextUtils.isEmpty(cacheMode)) {
                cacheMode = "0";
            }
            if (TextUtils.equals(cacheMode, "0")) {
                cacheLayout.setVisibility(View.GONE);
                return;
            } else {
                cacheLayout.setVisibility(View.VISIBLE);
                String stime = CookieUtil.getPreferenceValue(this, TimesheetTimeKeys.tsStartTimeKey,TimesheetTimeKeys.startTimeKey, Context.MODE_MULTI_PROCESS);
                // Reached for state "1", "2" or any other value except "0"; a missing or
                // non-numeric start time throws here.
                cachetime = Long.parseLong(stime);

                // 2.检验如果当前天跟record的天相比，如果不一样那么将改天的实际保存，而且给与终止时间，并改变标志，如果相同，就继续计数。
                if (TextUtils.equals(cacheMode, "1")) {// start

                    String nowDate = CommonUtils.formatTime(0, "4");
                    String cacheDate = CommonUtils.formatTime(cachetime, "4");
                    if (!TextUtils.equals(nowDate, cacheDate)) {//当前日期与cookie当中存放的日期不一致
                        List<TimeSheetDetail> getlist = PermissionUtils.loadList(this, TimesheetTimeKeys.tsCatcheNameKey);
                        SimpleDateFormat format1 = new SimpleDateFormat(
                                "yyyyMMddHHmmss");
                        Date date1 = null;
                        try {
                            // The run is closed at 23:59:59 of the recorded date. cacheDate must be
                            // an eight-digit yyyyMMdd string, or the parse against yyyyMMddHHmmss
                            // fails.
                            date1 = format1.parse(cacheDate + "235959");
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        long etime1 = date1.getTime();

                        // The elapsed time from the stored start to the closing time is shown. The
                        // record then becomes stopped, with the closing time saved as its end.
                        String time = CommonUtils.formatTimeDifference(etime1, Long.parseLong(stime), "1");
                        timeSubText.setText(time);

                        CookieUtil.putValue(this, TimesheetTimeKeys.codeTimeStatusNameKey,TimesheetTimeKeys.codeTimeStatusKey, "2");
                        CookieUtil.putValue(this, TimesheetTimeKeys.tsEndTimeKey,TimesheetTimeKeys.startTimeAltKey, etime1 + "");// 保存acture time
                        // The colon-stripped display is read as six digits of hours, minutes and
                        // seconds, since the substrings below take positions 0-2, 2-4 and 4-6.
                        String time2 = timeSubText.getText().toString().replaceAll(":", "");
                        String mbtime = CommonUtils.formatTime(cachetime, "5")  + "0000";// 保存btime
                        String metime = CommonUtils.formatTime(etime1, "5") + "0000";// 保存etime
                        // 保存acturetime即使计时时长
                        String mactruetime = time2 + "00";

                        // 保存worktime
                        DecimalFormat df=new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
                        // Worked hours are the sum of hours, minutes/60 and seconds/3600, with the
                        // last two parts rounded to two decimals. For a display of 02:30:36, time2
                        // is "023036": 2 + 0.50 + 0.01 gives about 2.51, and mactruetime is
                        // "02303600".
                        float sec=Float.parseFloat(df.format(Float.parseFloat(time2.substring(4, 6))/3600));//截取秒数，换算成小时
                        String mworktime =Float.parseFloat(time2.substring(0, 2))+ Float.parseFloat(df.format(Float.parseFloat(time2.substring(2, 4))/60))+sec+"";//截取0到2位表示小时数，然后获取分钟数运算的小综合换算成时间数

                            // Assumes the detail cache holds at least one entry; only the first
                            // one is updated before the list is saved back.
                            getlist.get(0).setWorktime(mworktime);
                            getlist.get(0).setBtime(mbtime);
                            getlist.get(0).setEtime(metime);
                            getlist.get(0).setActualtime(mactruetime);
                            PermissionUtils.saveList(this, getlist, TimesheetTimeKeys.tsCatcheNameKey);
                    } else {// 当前天还是一样的,继续之前的计时
                        // Same day: the record is still running, so the per-second ticks resume
                        // from cachetime.
                        startTimer();
                    }

                } else if (TextUtils.equals(cacheMode, "2")) {// stop
                    // A stopped record shows the fixed span between its saved end and its start;
                    // no timer is started.
                    String actime = CookieUtil.getPreferenceValue(this, TimesheetTimeKeys.tsEndTimeKey,TimesheetTimeKeys.startTimeAltKey, Context.MODE_MULTI_PROCESS);
                    String time = CommonUtils.formatTimeDifference(Long.parseLong(actime),Long.parseLong(stime),"1");
                    timeSubText.setText(time);
                }
            }
        }
        Log.i("tag", "CookiTool.readCooki==" + map.get(LoginKeys.docEmpKey));
        Log.i("tag", "CookiTool.readCooki==" + cookiTimeType);
    }

    private void openEntry(boolean isAddClick, String dateStr) {
        // currdate is today as yyyyMMdd so it can be compared numerically with dateStr;
        // eight-digit dates fit in an int.
        Date curDate = new Date();

        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        String currdate = format.format(curDate);
        if (isAddClick) {
            // Add clicks open a new entry at position 0 only when no timer record is active;
            // otherwise control falls through to the timer dialog at the end.
            if (TextUtils.equals("0", cacheMode) || TextUtils.isEmpty(cacheMode)) {
                Intent insert = new Intent(TimeSheetMainActivity.this, TimeSheetEntryActivity.class);
                insert.putExtra("date", dateStr);
                insert.putExtra("tmformat", timeFormat);
                insert.putExtra("position", 0);
                startActivity(insert);
                return;
            }
        } else {
            // This branch is reached for dates in noAddDates. weekendForbidden "0" blocks them
            // outright and shows the placeholder row.
            if ("0".equals(weekendForbidden)) {
                Toast.makeText(TimeSheetMainActivity.this, getString(R.string.WeekendTimesheetForbit),
                        Toast.LENGTH_SHORT).show();
                showSheets(null);
                return;
            }
            // Future dates are blocked when furtherDayForbidden is "0": with today 20240307,
            // dateStr 20240310 is larger and is refused.
            if ("0".equals(furtherDayForbidden) && Integer.parseInt(currdate) < Integer.parseInt(dateStr)) {
                Toast.makeText(this, getString(R.string.FurtherDayTimesheetForbit), Toast.LENGTH_SHORT).show();
                showSheets(null);
                return;
            }

            // weekendForbidden "1" allows the restricted date. With an active timer record it is
            // allowed only when the record's start, formatted with "4", equals dateStr; otherwise
            // the timer dialog is shown. Any other value returns with no feedback.
            if (TextUtils.equals("1", weekendForbidden)) {
                if (TextUtils.equals("0", cacheMode) || TextUtils.isEmpty(cacheMode)) {
                    AppUtils.formatDateByIndexOrDefault(this, dateStr, dateFormat);
                    Intent insert = new Intent(TimeSheetMainActivity.this, TimeSheetEntryActivity.class);
                    insert.putExtra("date", dateStr);
                    insert.putExtra("tmformat", timeFormat);
                    insert.putExtra("position", 0);
                    startActivity(insert);
                    return;
                } else {
                    String temp = CommonUtils.formatTime(cachetime, "4");
                    if (TextUtils.equals(temp, dateStr)) {
                        AppUtils.formatDateByIndexOrDefault(this, dateStr, dateFormat);
                        Intent insert = new Intent(TimeSheetMainActivity.this, TimeSheetEntryActivity.class);
                        insert.putExtra("date", dateStr);
                        insert.putExtra("tmformat", timeFormat);
                        insert.putExtra("position", 0);
                        startActivity(insert);
                        return;
                    }
                }

            } else {
                return;
            }
        }

        // Reached when an active timer record stands in the way of a normal entry; confirming
        // opens a new sheet dated from the record.
        ResourceCache resourceCache = ResourceCache.getInstance(this);
        showMessageDialog(resourceCache.getString2(R.string.TS_TimeMessage));
    }

    private void showCalendarDetails(JsonCalendarDetailResultInfo jsonInfo) {
        // Both date lists are rebuilt from scratch for each response, so dates from a previously
        // loaded month do not linger.
        List<CalendarItemUnWork> unWorkList = jsonInfo.getCalendarItemUnWork_List();
        List<CalendarItemWork> workList = jsonInfo.getCalendarItemWork_List();
        noAddDates.clear();
        workDates.clear();
        final Map<String, CalendarItemWork> pointMap = new HashMap<>(); // 所有标签集合
        if (null != unWorkList && unWorkList.size() > 0) {
            for (CalendarItemUnWork unWork : unWorkList) {
                // Dates are stored in the dashed form from AppUtils.formatDateDash, the same form
                // selectDate builds for its contains checks.
                noAddDates.add(AppUtils.formatDateDash(this, unWork.getDate()));
            }
        }
        if (null != workList && workList.size() > 0) {
            for (CalendarItemWork work : workList) {
                // If two work items share a date, the later one replaces the earlier one in
                // pointMap while workDates keeps both.
                pointMap.put(AppUtils.formatDateDash(this, work.getDate()), work);
                workDates.add(AppUtils.formatDateDash(this, work.getDate()));
            }
        }
        // Posting defers the calendar update to the calendar view's message queue on the UI
        // thread.
        calendar.post(new Runnable() {
            @Override
            public void run() {
                calendar.setNoAddTimeSheet(noAddDates);
                calendar.setPoint(pointMap);
            }
        });
    }

    /**
     * 选择器
     */
    private void selectDate(DateTime dateTime, boolean isAddClick) {
        // Builds the selection for dateTime; for 2 April 2024 this gives dateStr "20240402" and
        // yearMonth "202404". The header is updated before deciding what to open.
        String calYear = "" + dateTime.getYear();
        String calMonth = String.format(Locale.US, "%02d",dateTime.getMonthOfYear());
        String calDay = String.format(Locale.US, "%02d", dateTime.getDayOfMonth());

        yearText = calYear;
        monthText = calMonth;
        dayText = calDay;
        timeSheetPresenter.showDate(dateText, calYear, calMonth);
        int currentdayOfWeek = dateTime.getDayOfWeek();
        String yearMonth = calYear + calMonth;
        boolean isOpen = true;
        String dateStr = calYear + calMonth + calDay;
        String date = AppUtils.formatDateDash(this, dateStr);

        // 判断是否可以添加sheet
        if (noAddDates != null && noAddDates.size() > 0 && noAddDates.contains(date)) {
            isOpen = false;
            openEntry(isOpen, dateStr);
        }
        if (isOpen) {
            // Add clicks go straight to the entry path and leave the list as it is.
            if (isAddClick) {
                openEntry(isOpen, dateStr);
                return;
            } else {// 日历监听
                // A date outside the loaded month, such as "202404" while currentYearMonth is
                // "202403", needs new calendar marks, so the whole selection is reloaded.
                if (!yearMonth.equals(currentYearMonth)) {
                    currentYearMonth = yearMonth;
                    dayOfWeek = currentdayOfWeek;
                    refreshSelection();
                    return;
                } else {
                    // A date missing from workDates has no documents, so the list shows the
                    // placeholder and an entry screen is offered. The branch for an empty
                    // workDates repeats the same steps.
                    if (workDates != null && workDates.size() > 0) {
                        if (!workDates.contains(date)) {
                            // When the calendar state is 200, the same weekday as the last
                            // selection on a different day of month triggers a full reload instead
                            // of an entry screen. Otherwise the weekday is recorded and the
                            // placeholder shown.
                            if (calendar.getState() != 200) {
                                showSheets(null);
                            } else {
                                if (currentdayOfWeek == dayOfWeek && !sameDay) {
                                    refreshSelection();
                                    return;
                                }
                                dayOfWeek = currentdayOfWeek;
                                showSheets(null);
                            }
                            openEntry(true, dateStr);
                            return;
                        }
                    } else {
                        if (calendar.getState() != 200) {
                            showSheets(null);
                        } else {
                            if (currentdayOfWeek == dayOfWeek && !sameDay) {
                                refreshSelection();
                                return;
                            }
                            dayOfWeek = currentdayOfWeek;
                            showSheets(null);
                        }
                        openEntry(true, dateStr);
                        return;
                    }
                }
            }
        }
        // 加载日期列表
        timeSheetPresenter.loadDateList(dateStr);
    }

    private void showSheets(List<TimeSheet> list) {
        // A null or empty list becomes one TimeSheet of type "2", which the row click listener
        // ignores, so the list holds at least one row after this call.
        sheets.clear();
        if (list != null && list.size() > 0) {
            sheets.addAll(list);
        } else {
            TimeSheet sheet = new TimeSheet();
            sheet.setType("2");
            sheets.add(sheet);
        }
        timeSheetAdapter.notifyDataSetChanged();
    }

    /**
     * 打开页面
     */
    private void openNewSheet() {// 跳转到sheet输入
        // Dates the new sheet from cachetime, which must be set. The cache bar and the timer
        // dialog that lead here only appear once checkCookie has loaded an active record.
        String dateStr = CommonUtils.formatTime(cachetime, "4");
        dateStr = AppUtils.formatDateByIndexOrDefault(this, dateStr, dateFormat);
        Map<String, String> params = new HashMap<>();
        params.put("isCreateNew", "1");
        params.put("tmformat", timeFormat);
        params.put("dateStr", dateStr);
        // An empty type, unlike row clicks, which pass the sheet's own type.
        params.put("type", "");
        ActivityLauncher.getInstance().startActivity(TimeSheetMainActivity.this,
                ".view.TimeSheetActivity2","com.seltenex.view.TimeSheetActivity2",params);
    }

}
