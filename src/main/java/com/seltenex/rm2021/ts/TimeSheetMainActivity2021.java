/*
 * Shows a month calendar of timesheet documents with the documents of the selected day below it,
 * and opens the editor screen for new or existing timesheets. Calendar changes arrive in
 * onCalendarChanged, which either only reloads through updateDateDisplay or goes through loadDate
 * and openTimeSheet. Reloads ask TimesheetCalendarPresenter for the month's marks and the day's
 * list, and the answers come back through onCalendarLoaded and onListLoaded. The month's
 * non-fillable dates and worked dates are kept in noAddDates and workDates, and loadDate uses them
 * to decide whether a tap opens the editor or only lists documents. When the time format is "3", a
 * timing entry kept in preferences is shown in a bar, which a one-second Timer refreshes through
 * the Handler.
 */
package com.seltenex.rm2021.ts;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.timesheet.adapter2.TimeSheetDocAdapter;
import app.timesheet.calendar.TimesheetCalendarPresenter;
import app.ui.dialog.AlertDialogBuilder;
import com.necer.ncalendar.listener.OnCalendarChangedListener;
import app.cache.lookup.ResourceCache;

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
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Locale;

import org.joda.time.DateTime;

/**
 * Calendar month view of the timesheet documents.
 */
public class TimeSheetMainActivity2021 extends BaseActivity implements OnCalendarChangedListener,TimesheetCalendarPresenter.OnCalendarLoadedListener,TimesheetCalendarPresenter.OnListLoadedListener,OnClickListener,TimesheetCalendarPresenter.OnDeleteListener,OnDismissListener {

	/**
	 * Built in initData; its tiles carry mark ids 12 and 1, which bottomMenuListener reads back to
	 * pick the action.
	 */
	private TileBar bottomMenu;
	private LinearLayout bottomLayout;
	private LinearLayout cacheLayout;
	private TextView timeSubmitText;
	/**
	 * Null until the calendar first reports a date through onCalendarChanged; updateDateDisplay,
	 * the list item callback and the add-new tile all read it.
	 */
	private DateTime currentDate; // Gets changed by new date selected.

	private TextView sundayText;
	private TextView mondayText;
	private TextView tuesdayText;
	private TextView wednesdayText;
	private TextView thursdayText;
	private TextView fridayText;
	private TextView saturdayText;
	private TextView dateText;
	private ImageView downPageButton;
	private ImageView upPageButton;
	private NCalendar calendar;
	private RecyclerView recyclerView;
	private TimeSheetDocAdapter timeSheetAdapter;
	private RelativeLayout rootLayout;
	private RelativeLayout dateLayout;
	private TimeSheet selectedSheet;
	/**
	 * Month's dates in the dash form made by AppUtils.formatDateDash, refilled by
	 * handleCalendarDetail; loadDate sends a tapped date found here to openTimeSheet(false, ...).
	 */
	private final List<String> noAddDates = new ArrayList<>();
	/**
	 * Month's dates with worked entries, in the same dash form; for these dates loadDate only
	 * lists documents instead of opening the editor.
	 */
	private final List<String> workDates = new ArrayList<>();
	/**
	 * Backs the adapter; showTimeSheets clears and refills this same list, and indexes from the
	 * adapter callbacks index into it.
	 */
	private List<TimeSheet> timeSheets = new ArrayList<>();
	private String tmFormat;
	private String reqId;
	private String swTmHoliday;
	private String allFurTime;
	private String dateFormat;
	/**
	 * Day of month last reported by onCalendarChanged; the next change compares against it to set
	 * sameDay, and onDismiss reuses it when a month is picked.
	 */
	private int currentDay;
	/**
	 * Joda day of week (1 is Monday, 7 is Sunday) of the current date, compared in loadDate with
	 * the tapped date's day of week.
	 */
	private int currentDayOfWeek;
	private TimesheetCalendarPresenter presenter;
	/**
	 * Year and month as yyyyMM; loadDate compares the tapped date against it to detect a change of
	 * month.
	 */
	private String currentYearMonth;
	private String currentYear;
	private String currentMonth;
	private String currentDayText;
	private MonthPicker datePopup;
	/**
	 * True when the new date has the same day of month as the previous one, even if the month
	 * differs.
	 */
	private boolean sameDay;
	private Timer timer;
	private TimerTask timerTask;
	private int dayCounter = 0;
	/**
	 * Status of the timing entry read from preferences: "0" or empty means none, "1" means still
	 * open and timed live, "2" means it has a stored end time. openTimeSheet reads it to block
	 * creation on other days.
	 */
	private String cacheType;
	/**
	 * Start of the timing entry in milliseconds, parsed from preferences only when cacheType is
	 * neither "0" nor empty.
	 */
	private Long cacheTime;
	private boolean calendarSetByCode;
	/**
	 * Created while the activity is constructed on the main thread, so messages sent from the
	 * timer thread are handled here and the text view is only touched on the main thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// The only sender of this code is the task built in startTimer.
				case 840:
					// Each tick formats anew from cacheTime instead of keeping a running count.
					String startTime = CommonUtils.formatTimeDifference(0L, cacheTime, "0");
					timeSubmitText.setText(startTime);
					break;
			}
		}
	};

	/**
	 * Takes the date as yyyy-MM-dd text, as onDismiss builds it.
	 */
	public void setCalendarDate(String date) {
		// Marks the next onCalendarChanged as set by code, so it only reloads the display and never
		// opens a timesheet through loadDate.
		calendarSetByCode = true;
		calendar.setDate(date);
	}

	/**
	 * Rebuilds the year, month and day strings from currentDate and asks the presenter for the
	 * month's marks and the day's list; the results arrive later through onCalendarLoaded and
	 * onListLoaded. For example, month 3 and day 7 give "03" and "07", so selectedDate is the year
	 * followed by "0307".
	 */
	private void updateDateDisplay() {
		String year = "" + currentDate.getYear();
		String month = formatTwoDigits(currentDate.getMonthOfYear());
		String day = formatTwoDigits(currentDate.getDayOfMonth());
		String yearMonth = year + month;
		currentYearMonth = yearMonth;
		// Storing the month and day of week here makes loadDate's next comparison treat this date
		// as the current one.
		currentDayOfWeek = currentDate.getDayOfWeek();
		String selectedDate = year + month + day;

		currentYear = year;
		currentMonth = month;
		currentDayText = day;
		
		presenter.showDate(dateText, year, month);
		presenter.loadCalendar(year, month);
		presenter.loadDateList(selectedDate);
	}

	/**
	 * Locale.US keeps ASCII digits on every device locale, so the yyyyMMdd strings built from this
	 * still parse and compare; 5 becomes "05".
	 */
	private String formatTwoDigits(int value) {
		return String.format(Locale.US, "%02d", value);
	}

	/**
	 * Both branches open the same range screen; when the rejected-documents preference is "1", the
	 * button also carries the reject sign.
	 */
	private void initNavRightButton(final NavBarLayout navBarLayout) {
		String isShowRej = com.seltenex.tool.CookieUtil.getPreferenceValue(this, CookieUtil.RejectedDocKeys.prefFileName, CookieUtil.RejectedDocKeys.rejTsDocKey, Context.MODE_MULTI_PROCESS);
		if (isShowRej.equals("1")) {
			navBarLayout.setRejectSign(true, R.string.cal_range, new OnClickListener() {
				public void onClick(View v) {
					// Falls back to the value stored under the login preferences when the
					// timesheet preferences gave no format.
					if (tmFormat == null) {
						tmFormat = com.seltenex.tool.CookieUtil.getPreferenceValue(TimeSheetMainActivity2021.this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tmFormatKey, Context.MODE_MULTI_PROCESS);
					}
					Intent intent = new Intent(TimeSheetMainActivity2021.this, TimeSheetActivity1_2021.class);
					startActivity(intent);
				}
			});

		} else {
			navBarLayout.setActionText(R.string.cal_range, new OnClickListener() {
				public void onClick(View v) {
					if (tmFormat == null) {
						tmFormat = com.seltenex.tool.CookieUtil.getPreferenceValue(TimeSheetMainActivity2021.this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tmFormatKey, Context.MODE_MULTI_PROCESS);
					}
					Intent intent = new Intent(TimeSheetMainActivity2021.this, TimeSheetActivity1_2021.class);
					startActivity(intent);
				}
			});
		}

	}

	@Override
	protected int getLayoutId() {
		return R.layout.timesheet_main_layout2021;
	}

	@Override
	protected void initViews() {
		// Created here because initData registers its listeners on it; initViews therefore has to
		// run before initData.
		presenter = new TimesheetCalendarPresenter(this);
		bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
		cacheLayout = (LinearLayout) findViewById(R.id.ll_cache);
		timeSubmitText = (TextView) findViewById(R.id.tv_timesub);
		calendar = (NCalendar) findViewById(R.id.ncalendarrrr);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		ResourceCache resourceCache = ResourceCache.getInstance(this);
		sundayText = (TextView) findViewById(R.id.week_sunday);
		mondayText = (TextView) findViewById(R.id.week_one);
		tuesdayText = (TextView) findViewById(R.id.week_two);
		wednesdayText = (TextView) findViewById(R.id.week_three);
		thursdayText = (TextView) findViewById(R.id.week_four);
		fridayText = (TextView) findViewById(R.id.week_five);
		saturdayText = (TextView) findViewById(R.id.week_six);
		sundayText.setText(resourceCache.getString2(R.string.Sunday));
		mondayText.setText(resourceCache.getString2(R.string.Monday));
		tuesdayText.setText(resourceCache.getString2(R.string.Tuesday));
		wednesdayText.setText(resourceCache.getString2(R.string.Wednesday));
		thursdayText.setText(resourceCache.getString2(R.string.Thursday));
		fridayText.setText(resourceCache.getString2(R.string.Friday));
		saturdayText.setText(resourceCache.getString2(R.string.Saturday));

		dateText = (TextView) findViewById(R.id.tv_date);

		downPageButton = (ImageView) findViewById(R.id.iv_downpage);
		upPageButton = (ImageView) findViewById(R.id.iv_uppage);

		// set the layout manager
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		// set the listener

		calendar.setOnCalendarChangedListener(this);
		// The two arrows page the calendar; tv_date and ll_cache go through the same onClick
		// switch.
		downPageButton.setOnClickListener(this);
		upPageButton.setOnClickListener(this);
		cacheLayout.setOnClickListener(this);

		// set the adapter to the RecyclerView
		timeSheetAdapter = new TimeSheetDocAdapter(TimeSheetMainActivity2021.this, timeSheets);
		recyclerView.setAdapter(timeSheetAdapter);

		// onValueSet handles a tap on a row; onValueRemoved only records the sheet that
		// onCreateContextMenu reads later. Both receive an index into timeSheets.
		timeSheetAdapter.setItemListener(new IndexedStringCallback() {
			
			@Override
			public void onValueSet(int index, String value) {
				TimeSheet sheet = timeSheets.get(index);
				// Type "0" is an existing document, opened with its request id, document id and
				// status; type "1" opens a new one for the selected day. The placeholder of type
				// "2" made by showTimeSheets matches neither branch, so tapping it does nothing.
				if ("0".equals(sheet.getType())) {
					String date = currentDate.getYear() + formatTwoDigits(currentDate.getMonthOfYear())
							+ formatTwoDigits(currentDate.getDayOfMonth());
					String dateStrtemp = AppUtils.formatDateByIndexOrDefault(TimeSheetMainActivity2021.this, date, dateFormat);
					Map<String, String> map = new HashMap<>();
					map.put("isCreateNew", "0");
					map.put("tmformat", tmFormat);
					map.put("dateStr", dateStrtemp);
					map.put("status", sheet.getStatus());
					map.put("reqid", sheet.getReqid());
					map.put("docid", sheet.getDocid());
					map.put("type", sheet.getType());
					map.put("isAdded","1");
					ActivityLauncher.getInstance()
							.startActivity(TimeSheetMainActivity2021.this, ".view.TimeSheetActivity2","com.seltenex.rm2021.ts.TimeSheetActivity2_2021", map);
				} else if ("1".equals(sheet.getType())) {
					String date = currentDate.getYear() + formatTwoDigits(currentDate.getMonthOfYear())
							+ formatTwoDigits(currentDate.getDayOfMonth());
					String dateStrtemp = AppUtils.formatDateByIndexOrDefault(TimeSheetMainActivity2021.this, date, dateFormat);
					Map<String, String> map = new HashMap<>();
					map.put("isCreateNew", "1");
					map.put("tmformat", tmFormat);
					map.put("dateStr", dateStrtemp);
					map.put("type", sheet.getType());
					ActivityLauncher.getInstance()
							.startActivity(TimeSheetMainActivity2021.this, ".view.TimeSheetActivity2","com.seltenex.rm2021.ts.TimeSheetActivity2_2021", map);
				}
			}
			
			@Override
			public void onValueRemoved(int index) {
				// Must be set before the context menu is built, because onCreateContextMenu reads
				// it to choose the menu items and the request id.
				selectedSheet = timeSheets.get(index);
			}
		});

		// Registered on the whole list, so the menu's content depends on selectedSheet and not on
		// which row view was pressed.
		registerForContextMenu(recyclerView);
		
        rootLayout = (RelativeLayout) findViewById(R.id.rll);
        dateLayout = (RelativeLayout) findViewById(R.id.rll_date);
        // Only logs the root size; returning true lets each frame draw, whereas false would cancel
        // it.
        rootLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            public boolean onPreDraw() {
                int height = rootLayout.getHeight();
                Log.i("tag", "rll:" + rootLayout.getWidth() + ",rll:" + height);
                return true;
            }
        });
        
        dateText.setOnClickListener(this);
        
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Presenter results come back to this activity: month marks go to onCalendarLoaded, the
		// day's list to onListLoaded and deletions to onDeleted.
		presenter.setCalendarListener(this);
		presenter.setListListener(this);
		presenter.setDeleteListener(this);
		
		dateFormat = getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat","");

		// swTmHoliday and allFurTime act as the gates in openTimeSheet, and tmFormat "3" turns on
		// the timing bar in updateCacheView.
		Map<String, String> tsMap = com.seltenex.tool.CookieUtil.getThreeValues(TimeSheetMainActivity2021.this, CookieUtil.TimesheetKeys.timesheetKey, CookieUtil.TimesheetKeys.swTmHolidayKey,CookieUtil.TimesheetKeys.allFurTimeKey, CookieUtil.TimesheetKeys.tmFormatKey, Context.MODE_MULTI_PROCESS);
		tmFormat = tsMap.get("tmformat");
		swTmHoliday = tsMap.get("swtmholidy");
		allFurTime = tsMap.get("allfurtime");

		bottomMenu = new TileBar(this, bottomLayout);
		// Mark id 12 is add-new and 1 is submit; bottomMenuListener switches on these same ids.
		bottomMenu.addTile(R.string.ts_doc_addNew, 12, 0, R.color.White, 0);
		bottomMenu.addTile(R.string.submit, 1, 0, R.color.White, 0);
		bottomMenu.setListener(bottomMenuListener);
		datePopup = new MonthPicker(this);
		// Relies on tmFormat read above and on cacheLayout and timeSubmitText found in initViews.
		updateCacheView();
	}

	@Override
	protected void setupNavBar(NavBarLayout navBarLayout) {
		this.navBar = navBarLayout;
		navBarLayout.setTitle(R.string.timesheet);
		navBarLayout.setHomeAsUp(TimeSheetMainActivity2021.this);
		initNavRightButton(navBarLayout);
	}

	@Override
	protected boolean needsReceiver() {
		return true;
	}

	@Override
	protected void onBroadcastReceived(String action, int type, Bundle data) {
		// Any of the five actions added in registerFilters reloads the month and day; the strings,
		// including the spelling "TIMESHHET_DELETE", must match both there and in the senders.
		if (action.equals("cal_update_datas") || action.equals("click_day") || action.equals("FRAGMENTPENDING") 
				|| action.equals("FRAGMENTOPEN") || action.equals("TIMESHHET_DELETE")) {
			updateDateDisplay();
		}
	}

	@Override
	protected void registerFilters(IntentFilter filter) {
		filter.addAction("cal_update_datas");
		filter.addAction("click_day");
		filter.addAction("FRAGMENTPENDING");
		filter.addAction("FRAGMENTOPEN");
		filter.addAction("TIMESHHET_DELETE");
	}

	@Override
	protected void releaseResources() {
	}

	@Override
	public void onDeleted(Object data) {
		// After the presenter deletes a document, reloads so the marks and the day's list no
		// longer show it.
		updateDateDisplay();
	}
	
	/**
	 * Decides whether the timing bar is shown and what it displays, from preferences kept for
	 * format "3": it may start the live timer, show a fixed duration, or close an entry left open
	 * from an earlier day.
	 */
	private void updateCacheView(){
		if(TextUtils.equals("3", tmFormat)){
			String rtName = com.seltenex.tool.CookieUtil.getPreferenceValue(this, CookieUtil.TimesheetTimeKeys.tsTmFormatNameKey, CookieUtil.TimesheetTimeKeys.tsNameKey, Context.MODE_MULTI_PROCESS);
			Map<String,String> logMap = com.seltenex.tool.CookieUtil.getTwoValues(TimeSheetMainActivity2021.this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, Context.MODE_MULTI_PROCESS);
			cacheType = com.seltenex.tool.CookieUtil.getPreferenceValue(this, CookieUtil.TimesheetTimeKeys.codeTimeStatusNameKey, CookieUtil.TimesheetTimeKeys.codeTimeStatusKey, Context.MODE_MULTI_PROCESS);
			// When the owner name stored with the entry differs from the logged-in employee value,
			// all timing preferences and both cached lists are cleared, so another user's entry is
			// dropped instead of shown.
			if(!TextUtils.equals(rtName, logMap.get(CookieUtil.LoginKeys.docEmpKey))){
				com.seltenex.tool.CookieUtil.clearPreferences(this, CookieUtil.TimesheetTimeKeys.tsTmFormatNameKey);
				com.seltenex.tool.CookieUtil.clearPreferences(this, CookieUtil.TimesheetTimeKeys.codeTimeStatusNameKey);
				com.seltenex.tool.CookieUtil.clearPreferences(this, CookieUtil.TimesheetTimeKeys.tsStartTimeKey);
				com.seltenex.tool.CookieUtil.clearPreferences(this, CookieUtil.TimesheetTimeKeys.tsEndTimeKey);
				PermissionUtils.deleteCache(this, CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
				PermissionUtils.deleteCache(this, CookieUtil.TimesheetTimeKeys.tsOpfCatcheNameKey);
				Log.i("tag", "CookiTool.readCooki==clear");
				cacheLayout.setVisibility(View.GONE);
				cacheType = "0";
			}else{
				// An empty status is treated as "0", which hides the bar.
				if(TextUtils.isEmpty(cacheType)){
					cacheType = "0";
				}
				if(TextUtils.equals(cacheType, "0")){
					cacheLayout.setVisibility(View.GONE);
					return;
				}
				cacheLayout.setVisibility(View.VISIBLE);
				String operType = "";
				String scTime = com.seltenex.tool.CookieUtil.getPreferenceValue(this, CookieUtil.TimesheetTimeKeys.tsStartTimeKey, CookieUtil.TimesheetTimeKeys.startTimeKey, Context.MODE_MULTI_PROCESS);
				// Any status other than "0" needs a numeric start time stored, since it is parsed
				// here without a fallback.
				cacheTime = Long.parseLong(scTime);
				if(TextUtils.equals(cacheType, "1")){
					// Both times are formatted with mode "4"; the parse below appends "235959" to
					// startTimeSimple and reads it as yyyyMMddHHmmss, so the code treats mode "4"
					// as a yyyyMMdd day.
					String nowTimeSimple = CommonUtils.formatTime(0, "4");
					String startTimeSimple = CommonUtils.formatTime(cacheTime, "4");
					if(!TextUtils.equals(nowTimeSimple, startTimeSimple)){// started on another day: the entry is closed at 23:59:59 of its start day
						// Cached detail rows of the entry; the first row receives the closed
						// entry's times below.
						List<TimeSheetDetail> details = (List<TimeSheetDetail>)PermissionUtils.loadList(this, CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
						SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
						Date endDate = null;
						try {
							endDate = format.parse(startTimeSimple + "235959");
						} catch (ParseException e) {
							e.printStackTrace();
						}
						// The end of the start day, in milliseconds, is used both for the
						// displayed duration and as the stored end time.
						long endMs = endDate.getTime();
						
						String startTime = CommonUtils.formatTimeDifference(endMs, Long.parseLong(scTime), "1");
						timeSubmitText.setText(startTime);
						
						// Status "2" makes later calls take the stopped branch, which shows this
						// fixed duration instead of starting the timer.
						CookieUtil.putValue(this, CookieUtil.TimesheetTimeKeys.codeTimeStatusNameKey, CookieUtil.TimesheetTimeKeys.codeTimeStatusKey, "2");
						CookieUtil.putValue(this, CookieUtil.TimesheetTimeKeys.tsEndTimeKey, CookieUtil.TimesheetTimeKeys.startTimeAltKey, "" + endMs);
						// The code reads the duration text, with its colons removed, as two digits
						// each of hours, minutes and seconds.
						String elapsed = timeSubmitText.getText().toString().replaceAll(":", "");
						String btimeS = CommonUtils.formatTime(cacheTime, "5") + "0000";
						String etimeS = CommonUtils.formatTime(endMs, "5") + "0000";
						String worktime = elapsed + "00";
						
						DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
						
						// Each part is rounded to two decimals before the sum. For "01:30:36": 1
						// hour plus 30/60 = 0.50 plus 36/3600 ≈ 0.01, which gives about 1.51, and
						// worktime becomes "01303600".
						float secondsInHours = Float.parseFloat(df.format(Float.parseFloat(elapsed.substring(4,6))/3600));
						String timeSubmit = "" + (Float.parseFloat(elapsed.substring(0,2))
								+ Float.parseFloat(df.format(Float.parseFloat(elapsed.substring(2,4))/60))
								+ secondsInHours);
						// Only the first cached row is updated, and then the whole list is saved
						// back under the same cache name.
						details.get(0).setWorktime(timeSubmit);
						details.get(0).setBtime(btimeS);
						details.get(0).setEtime(etimeS);
						details.get(0).setActualtime(worktime);
						PermissionUtils.saveList(this, details, CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
					}else{
						// The entry started today, so the bar keeps ticking live until onStop or
						// onDestroy stops the timer.
						startTimer();
					}
				}else if(TextUtils.equals(cacheType, "2")){
					// For a stopped entry, the stored end time in milliseconds is shown against
					// the start as a fixed duration.
					operType = CookieUtil.getPreferenceValue(this, CookieUtil.TimesheetTimeKeys.tsEndTimeKey, CookieUtil.TimesheetTimeKeys.startTimeAltKey, Context.MODE_MULTI_PROCESS);//获取结束时间
					
					String startTime = CommonUtils.formatTimeDifference(Long.parseLong(operType), Long.parseLong(scTime), "1");
					timeSubmitText.setText(startTime);
				}
			}
			Log.i("tag", "CookiTool.readCooki==" + logMap.get(CookieUtil.LoginKeys.docEmpKey));
			Log.i("tag", "CookiTool.readCooki==" + rtName);
		}else{
			// Any other time format hides the bar.
			cacheLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		
		// Runs on return to the screen, which restarts the timer that onStop cancelled if the
		// entry is still open.
		updateCacheView();
	}
	
	/**
	 * Called with false by loadDate for dates in noAddDates, where the weekend and future-date
	 * gates apply, and with true for other dates. Both paths launch the editor with isCreateNew
	 * "1" unless a gate or the timing entry stops them.
	 */
	private void openTimeSheet(boolean isCreateNew, String date) {
		Date nowDate = new Date();
		SimpleDateFormat sdfYYYYMMDD = new SimpleDateFormat("yyyyMMdd");
		// This local hides the currentDate field; it is today as yyyyMMdd.
		String currentDate = sdfYYYYMMDD.format(nowDate);

		String dateStr = "";
		Map<String, String> map = null;
		if (!isCreateNew) {
			if ("0".equals(swTmHoliday)) {// 不可填写周末
				int str = R.string.WeekendTimesheetForbit;
				Toast.makeText(this, getString(str), Toast.LENGTH_SHORT).show();
				showTimeSheets(null);
				return;
			} else if ("0".equals(allFurTime)) {// 不可以填写以后时间
				// Fixed-width yyyyMMdd integers order the same way as the dates, so a smaller
				// today means the date lies in the future.
				int currentDateInt = Integer.parseInt(currentDate);
				int dateInt = Integer.parseInt(date);
				if (currentDateInt < dateInt) {
					int str = R.string.FurtherDayTimesheetForbit;
					Toast.makeText(this, getString(str), Toast.LENGTH_SHORT).show();
					showTimeSheets(null);
					return;
				}
			}
			// After the two gates, the code continues only when swTmHoliday is exactly "1"; any
			// other value returns without a message.
			if(!TextUtils.equals("1", swTmHoliday)){
				return;
			}
			// While a timing entry exists, a date other than the entry's start day is refused, and
			// the dialog's OK opens the entry's day instead.
			if(!TextUtils.equals("0", cacheType) && !TextUtils.isEmpty(cacheType)){
				if(!TextUtils.equals(CommonUtils.formatTime(cacheTime, "4"), date)){
					showConfirmDialog(ResourceCache.getInstance(TimeSheetMainActivity2021.this).getString2(R.string.TS_TimeMessage));
					return;
				}
			}
			dateStr = AppUtils.formatDateByIndexOrDefault(TimeSheetMainActivity2021.this, date, dateFormat);
			map = new HashMap<>();
		} else {
			// A new document is refused on any date while a timing entry exists.
			if (!TextUtils.equals("0", cacheType) && !TextUtils.isEmpty(cacheType)) {
				showConfirmDialog(ResourceCache.getInstance(TimeSheetMainActivity2021.this).getString2(R.string.TS_TimeMessage));
				return;
			}
			dateStr = AppUtils.formatDateByIndexOrDefault(TimeSheetMainActivity2021.this, date, dateFormat);
			map = new HashMap<>();
		}

		map.put("isCreateNew", "1");
		map.put("tmformat", tmFormat);
		map.put("dateStr", dateStr);
		map.put("type", "");
		ActivityLauncher.getInstance().startActivity(TimeSheetMainActivity2021.this, ".view.TimeSheetActivity2","com.seltenex.rm2021.ts.TimeSheetActivity2_2021", map);
	}

	/**
	 * Turns the presenter's month result into the two date lists used by loadDate and into the
	 * calendar's marks. Dates are converted to the same dash form that loadDate looks up.
	 */
	private void handleCalendarDetail(JsonCalendarDetailResultInfo info) {
		List<CalendarItemUnWork> calendarItemUnWorkList = info.getCalendarItemUnWork_List();
		final List<CalendarItemWork> calendarItemWorkList = info.getCalendarItemWork_List();

		noAddDates.clear();
		workDates.clear();
		// Keyed by dash date; for a repeated date the later item replaces the earlier one here,
		// while workDates keeps both.
		Map<String, CalendarItemWork> pointMap = new HashMap<>();

		if (calendarItemUnWorkList != null && calendarItemUnWorkList.size() > 0) {
			for (CalendarItemUnWork item : calendarItemUnWorkList) {
				noAddDates.add(AppUtils.formatDateDash(this, item.getDate()));
			}
		}

		if (calendarItemWorkList != null && calendarItemWorkList.size() > 0) {
			for (CalendarItemWork item : calendarItemWorkList) {
				pointMap.put(AppUtils.formatDateDash(this, item.getDate()), item);
				workDates.add(AppUtils.formatDateDash(this, item.getDate()));
			}
		}

		// View.post runs the marking on the UI thread through the calendar's message queue.
		calendar.post(new Runnable() {
			public void run() {
				calendar.setNoAddTimeSheet(noAddDates);
				calendar.setPoint(pointMap);
			}
		});
	}

    /**
     * Routes a selected date. Non-fillable dates go to openTimeSheet(false) and then have their
     * list loaded; a change of month reloads everything; worked dates only load their list; other
     * dates may open the editor, depending on the calendar state and the day-of-week check.
     */
    private void loadDate(DateTime dateTime, boolean isCreateNew) {
		String year = "" + dateTime.getYear();
		String month = formatTwoDigits(dateTime.getMonthOfYear());
		String day = formatTwoDigits(dateTime.getDayOfMonth());
		
		currentYear = year;
		currentMonth = month;
		currentDayText = day;
		
		presenter.showDate(dateText, year, month);
		
		int week = dateTime.getDayOfWeek();
		String yearMonth = year + month;
		String selectedDate = year + month + day;
		
		// Same dash form that handleCalendarDetail stored, so contains can match.
		String dateDashHyphen = AppUtils.formatDateDash(TimeSheetMainActivity2021.this, selectedDate);
		boolean shouldCreate = true;
        if (noAddDates != null && noAddDates.size() > 0) {
            if (noAddDates.contains(dateDashHyphen)) {
                shouldCreate = false;
                openTimeSheet(false, selectedDate);
            }
        }
		if (shouldCreate) {
			if (isCreateNew) {
				openTimeSheet(true, selectedDate);
			} else {
				// For a new month, nothing is opened; updateDateDisplay loads the new month's
				// marks and the day's list.
				if (!yearMonth.equals(currentYearMonth)) {
					currentYearMonth = yearMonth;
					currentDayOfWeek = week;
					updateDateDisplay();
				} else {
					if (workDates != null && workDates.size() > 0) {
						// A worked date only loads its documents and never opens the editor from
						// here.
						if (workDates.contains(dateDashHyphen)) {
							presenter.loadDateList(selectedDate);
						} else {
							// Outside state 200 the list is emptied and the editor opens without
							// the day-of-week check.
							if (calendar.getState() != 200) {
								showTimeSheets(null);
							} else {
								// In state 200, a date with the same day of week but a different
								// day of month only reloads and returns; otherwise the list is
								// emptied and the editor opens.
								if (week == currentDayOfWeek && !sameDay) {
									updateDateDisplay();
									return;
								} else {
									currentDayOfWeek = week;
									showTimeSheets(null);
								}
							}
							openTimeSheet(true, selectedDate);
						}
					} else {
						if (calendar.getState() != 200) {
							showTimeSheets(null);
						} else {
							if (week == currentDayOfWeek && !sameDay) {
								updateDateDisplay();
								return;
							} else {
								currentDayOfWeek = week;
								showTimeSheets(null);
							}
						}
						openTimeSheet(true, selectedDate);
					}
				}
			}
		} else {
			// Non-fillable dates also load their list, after openTimeSheet has shown its message
			// or launched the editor.
			presenter.loadDateList(selectedDate);
		}
	}

	/**
	 * A null or empty list leaves one placeholder row of type "2", so the list never appears
	 * blank.
	 */
	private void showTimeSheets(List<TimeSheet> list) {
		timeSheets.clear();
		if (list != null && list.size() > 0) {
			timeSheets.addAll(list);
		} else {
			TimeSheet sheet = new TimeSheet();
			sheet.setType("2");
			timeSheets.add(sheet);
		}
		timeSheetAdapter.notifyDataSetChanged();
	}

	@Override
	public void onListLoaded(Object data) {
		showTimeSheets((List<TimeSheet>) data);
	}

	@Override
	public void onCalendarChanged(DateTime date) {
		// Only the day of month is compared, so moving from the 5th of one month to the 5th of
		// another counts as the same day.
		if (currentDay == date.getDayOfMonth()) {
			sameDay = true;
		} else {
			sameDay = false;
		}
		currentDate = date;
		currentDay = date.getDayOfMonth();
		// A date set through setCalendarDate only reloads; a change made by the user goes through
		// loadDate, which may open the editor.
		if(calendarSetByCode){
			updateDateDisplay();
		}else{
			loadDate(date, false);
		}
		// Cleared after every change, so only the one event that follows setCalendarDate is
		// treated as set by code.
		calendarSetByCode = false;
	}

	@Override
	public void onCalendarLoaded(Object data) {
		JsonCalendarDetailResultInfo info = (JsonCalendarDetailResultInfo) data;
		handleCalendarDetail(info);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.iv_uppage:
				calendar.toLastPager();
				break;
			case R.id.iv_downpage:
				calendar.toNextPager();
				break;
			case R.id.tv_date:
				// Hidden while the month picker is open; onDismiss makes it visible again.
				dateText.setVisibility(View.INVISIBLE);
				datePopup.setDate(currentYear, Integer.parseInt(currentMonth));
				datePopup.show(dateLayout);
				// The dismiss listener is attached after show, on the popup the picker exposes.
				datePopup.getPopup().setOnDismissListener(this);
				break;
            case R.id.ll_cache:
                // Tapping the timing bar opens the editor for the entry's start day.
                openCreateNew();
                break;
		}
		
	}
	
	/**
	 * Opens a new timesheet dated on the day of cacheTime, so it needs a timing entry with a
	 * stored start.
	 */
	private void openCreateNew(){
		String dateStr = AppUtils.formatDateByIndexOrDefault(this, CommonUtils.formatTime(cacheTime, "4"), dateFormat);
		Map<String,String> map = new HashMap<String, String>();
		map.put("isCreateNew", "1");
		map.put("tmformat", tmFormat);
		map.put("dateStr", dateStr);
		map.put("type", "");
		ActivityLauncher.getInstance().startActivity(this, ".view.TimeSheetActivity2","com.seltenex.rm2021.ts.TimeSheetActivity2_2021", map);
	}

	/**
	 * Each call creates a new Timer, and stopTimer cancels only the one held in the timer field.
	 */
	public void startTimer(){// ticks every second to refresh the elapsed time
			timer = new Timer();
			timerTask = new TimerTask() {
				
				@Override
				public void run() {
					Message msg = Message.obtain();
					msg.what = 840;
					handler.sendMessage(msg);
				}
			};
		// The first tick comes after one second and then one every second; the task only sends
		// code 840, so the text is set on the handler's thread.
		timer.schedule(timerTask, 1000, 1000);
	}

	/**
	 * With no timer running, this does nothing.
	 */
	public void stopTimer() {
		if(timer != null){
			timer.cancel();
			timer = null;
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 6:
			// reqId was captured when the menu was built from selectedSheet.
			presenter.deleteItem(reqId);
			break;
		default:
			break;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		// The delete item is added only for status "0" or "3"; its id 6 is the one
		// onContextItemSelected handles.
		reqId = selectedSheet.getReqid();
		if ("0".equals(selectedSheet.getStatus()) || "3".equals(selectedSheet.getStatus())) {
			menu.add(0, 6, 2,ResourceCache.getInstance(this).getString2(R.string.delete));
		}

		super.onCreateContextMenu(menu, v, menuInfo);
	}

	public TileBar.OnTileClickListener bottomMenuListener = new TileBar.OnTileClickListener() {
		public void onTileClick(View v) {
			SpinnerPopType item = (SpinnerPopType) v.getTag();
			switch (item.getMarkId()) {
			case 1:
				Intent intent = new Intent(TimeSheetMainActivity2021.this, TimeSheetSubmitActivity.class);
				startActivity(intent);
				break;
			case 12:
				// Uses currentDate with isCreateNew true, so the gates apply only if the date is
				// in noAddDates, and any timing entry blocks creation.
				loadDate(currentDate, true);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer is cancelled both here and in onStop so its thread stops sending ticks.
		stopTimer();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The timer stops while the screen is hidden; onRestart starts it again through
		// updateCacheView.
		stopTimer();
	}

	/**
	 * OK opens the timing entry's day through openCreateNew; Cancel only closes the dialog.
	 */
	public void showConfirmDialog(String alertText){
		new AlertDialogBuilder(this)
				.build()
				.setCancelable(true)
				.setCanceledOnTouchOutside(true)
				.setTitle(ResourceCache.getInstance(TimeSheetMainActivity2021.this).getString2(R.string.Message))
				.setMessage(alertText)
				.setWidthRatio(0.75f)
				.setPositiveButton(ResourceCache.getInstance(TimeSheetMainActivity2021.this).getString2(R.string.ok), new OnClickListener() {
					@Override
					public void onClick(View v) {
						openCreateNew();
                    }
				}).setNegativeButton(ResourceCache.getInstance(TimeSheetMainActivity2021.this).getString2(R.string.cancel), new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
	}

	public MonthPicker.MonthPickerListener menuItemListener = new MonthPicker.MonthPickerListener() {
	};

	@Override
	public void onDismiss() {
		Log.i("tag", "onDismissonDismiss==");
		dateText.setVisibility(View.VISIBLE);
		// Year and month chosen in the picker replace the current ones; the month comes back as a
		// number and is kept as text.
		currentYear = datePopup.getYearText();
		currentMonth = "" + datePopup.getMonthText();
		// Rebuilds the date from the picked year and month and the last selected day of month,
		// limited to the length of the picked month.
		// Going through setCalendarDate keeps this from opening a timesheet.
		int month = Integer.parseInt(currentMonth);
		// For example, a last selected day of 31 with month 4 picked gives 30, the last day of
		// that month.
		int day = Math.min(currentDay, new DateTime(Integer.parseInt(currentYear), month, 1, 0, 0).dayOfMonth().getMaximumValue());
		setCalendarDate(currentYear + "-" + formatTwoDigits(month) + "-" + formatTwoDigits(day));
	}
}
