/*
 * Runs a two-tab time card screen: a clock tab that shows one day's clock records and a summary
 * tab that lists records for a Monday–Sunday week or a calendar month. Dates are kept as
 * "yyyyMMdd" strings in currentDate, and paging moves that date, rebuilds weekRange as a
 * 16-character start-plus-end pair and asks the summary fragment to reload. Results come back as
 * EventBus events, and onDataSynEvent routes each one by tag to the matching fragment. When a
 * refresh is requested, the clock-in location is taken from the fused provider's last fix, falling
 * back to the platform LocationManager, reverse-geocoded into a name, and then clockIn is called
 * on the clock fragment's presenter.
 */
package com.seltenex.clockinout.activity;

import android.Manifest;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.seltenex.R;
import com.seltenex.calendialog.CalendarDialog;
import com.seltenex.clockinout.model.ClockInOutDefLocModel;
import com.seltenex.clockinout.model.ClockInOutListModel;
import com.seltenex.clockinout.model.ClockInOutSummaryModel;
import com.seltenex.clockinout.model.ClockInOutWorktimeModel;
import com.seltenex.clockinout.tool.ToastHelper;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtils;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;
import app.clockinout.ui.ClockInOutFragment;
import app.clockinout.ui.ClockInOutSummaryFragment;
import app.clockinout.callback.SummaryRefreshListener;
import app.clockinout.event.ClockInOutEvent;
import app.timecard.TimeCardConstants;
import app.cache.lookup.ResourceCache;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClockInOutMainActivity extends BaseActivity implements android.view.View.OnClickListener, SummaryRefreshListener, CalendarDialog.ConfirmListener {
    /**
     * Static, so the value is shared by every instance in the process; requestLocation sets it
     * while a fused lookup is pending and clears it when the lookup completes or throws.
     */
    static boolean locationRequested;
    /**
     * Static like locationRequested; set when the fused lookup gives no usable fix, which leads to
     * the LocationManager fallback.
     */
    static boolean locationFailed;

    /**
     * Date display pattern read from the "config" preferences in initData; an empty string is
     * passed on to the AppUtils formatters as is.
     */
    private String dateFormatPattern;
    private int todayYear;
    private int todayMonth;
    private int todayDay;
    /**
     * Anchor date of the summary range in "yyyyMMdd" form; paging moves it but never past
     * todayDate.
     */
    private String currentDate;
    /**
     * Today as a yyyyMMdd integer, so dates can be compared with plain integer comparison.
     */
    private int todayDate;
    /**
     * Sixteen characters: the start date in yyyyMMdd followed by the end date; loadSummary splits
     * it at index 8.
     */
    private String weekRange;

    // Tab bar
    protected LinearLayout clockTab;
    protected LinearLayout summaryTab;
    protected LinearLayout clockTopLayout;
    protected LinearLayout summaryTopLayout;
    protected LinearLayout previousButtonLayout;
    protected LinearLayout nextButtonLayout;
    protected ImageView clockTabIcon;
    protected ImageView summaryTabIcon;
    protected TextView clockTabLabel;
    protected TextView summaryTabLabel;
    protected TextView clockText;
    protected TextView dateText;
    protected RadioGroup tabMenu;
    protected RadioButton weekButton;
    protected RadioButton monthButton;

    /**
     * Both fragments are created once in initFragments and swapped in and out of the same
     * container by switchTab.
     */
    protected ClockInOutFragment clockFragment;
    protected ClockInOutSummaryFragment summaryFragment;
    protected FragmentManager fragmentManager;

    private LocationManager locationManager;
    /**
     * Fused provider client, created in initPresenter and used only for the last known location in
     * requestLocation.
     */
    private FusedLocationProviderClient locationClient;
    // One listener for every provider registration, so repeated attempts do not add more.
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onStatusChanged(String provider,
                                    int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        // Fixes delivered here are ignored; startLocationUpdates reads getLastKnownLocation
        // instead, and the registration only keeps the providers running.
        @Override
        public void onLocationChanged(Location location) {
        }
    };
    /**
     * Used both as the message code that opens the clock tab after start-up and as the permission
     * request code handled in onRequestPermissionsResult.
     */
    private final int requestCode = 100;

    /**
     * Set from the fine-location check at start-up and updated by the permission callbacks;
     * requestLocation only tries the fused provider when it is true.
     */
    private boolean hasLocationPermission;
    private Location lastLocation;
    /**
     * 0 is the clock tab and 1 is the summary tab; broadcasts and INIT_SUCCESS use it to decide
     * which side to refresh.
     */
    private int currentTab = 0;
    /**
     * 0 pages by week and 1 by month; onClick uses it to choose between refreshWeek and
     * refreshMonth.
     */
    private int rangeMode = 0;
    /**
     * True only while the previous and next buttons are paging; shiftCurrentDate and
     * shiftCurrentMonth return currentDate unchanged when it is false.
     */
    private boolean dateChanging = false;

    /**
     * Main-thread handler that receives the delayed start-up message posted in initData.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The message can arrive after the activity has started finishing, and a fragment
            // transaction must not run then.
            if (isFinishing()) return;
            if (msg.what == requestCode) {
                switchTab(0);
                return;
            }
        }
    };

    /**
     * Records the chosen range mode and swaps the highlight colours of the two buttons; an unknown
     * id returns early, so neither the mode nor the colours change. dateChanging is reset so the
     * following refresh does not move the date.
     */
    private void selectRangeTab(int checkedId) {
        dateChanging = false;
        View colored;
        if (R.id.rb_week == checkedId) {
            rangeMode = 0;
            weekButton.setChecked(true);
            weekButton.setTextColor(getResources().getColor(
                    R.color.q_blue));
            colored = monthButton;
        } else if (R.id.rb_month == checkedId) {
            rangeMode = 1;
            monthButton.setChecked(true);
            monthButton.setTextColor(getResources().getColor(
                    R.color.q_blue));
            colored = weekButton;
        } else {
            return;
        }
        ((TextView) colored).setTextColor(getResources().getColor(R.color.greay));
    }
    /**
     * Asks the base class to register a broadcast receiver, using the filter built in
     * registerFilters.
     */
    @Override
    protected boolean needsReceiver() { return true; }
    @Override
    protected void registerFilters(IntentFilter filter) { filter.addAction("ClockInOutEnterTimeActivity"); }

    /**
     * Sent after a time is entered on another screen: the clock tab reloads the list for the shown
     * date, and the summary tab reloads its current range.
     */
    @Override
    protected void onBroadcastReceived(String action, int code, Bundle data) {
        if (action.equals("ClockInOutEnterTimeActivity")) {
            if (currentTab == 0) {
                if (clockFragment != null) {
                    clockFragment.clockPresenter.submitForType(clockText.getText().toString(), TimeCardConstants.LIST_SUCCESS);
                }
            } else if (currentTab == 1) {
                loadSummary();
            }
        }
    }

    /**
     * Set by startLocationUpdates so a fused result that arrives after the fallback has started is
     * ignored.
     */
    boolean locationStopped = false;

    /**
     * Clears the flags first, so each call starts a new attempt and a stale fallback cannot block
     * the new fused result.
     */
    private void requestLocation() {
        locationRequested = true;
        locationFailed = false;
        locationStopped = false;
        // The fused path leaves this false; only the LocationManager fallback sets it to true.
        clockFragment.clockPresenter.convertCoordinates = false;
        try {
            if (hasLocationPermission) {
                progressDialog.show();
                // The completion listener is tied to this activity, so it is not delivered after
                // the activity stops.
                locationClient.getLastLocation().addOnCompleteListener(this, new OnCompleteListener<Location>() {
                    @Override
                    public void onComplete(Task<Location> task) {
                        // Discards the result when the fallback has already run or when
                        // CommonUtils.isDebounceElapsed() returns false.
                        if (locationStopped || !CommonUtils.isDebounceElapsed()) return;
                        if (task.isSuccessful()) {
                            dismissProgress();
                            lastLocation = task.getResult();
                            locationRequested = false;
                            // A successful task can still return a null location; that case and a
                            // failed task both continue to the fallback below.
                            if (lastLocation != null) {
                                locationFailed = false;
                                reverseGeocode();
                                return;
                            }
                        } else {
                            dismissProgress();
                            locationRequested = false;
                        }
                        locationFailed = true;
                        startLocationUpdates();
                    }
                });
            }
        } catch (SecurityException e1) {
            // A SecurityException means the permission was withdrawn, so the fallback runs right
            // away.
            locationRequested = false;
            locationFailed = true;
            dismissProgress();
            startLocationUpdates();
            Log.e("Exception: %s", e1.getMessage());
        }

        // Without permission the fused branch is skipped and the flags still hold the values set
        // at the start of this method, so the condition holds and the fallback runs;
        // startLocationUpdates then rechecks the permission and shows its toast.
        if (!hasLocationPermission && locationRequested && !locationFailed) {
            dismissProgress();
            startLocationUpdates();
            return;
        }
    }


    /**
     * Shows the progress dialog again when the activity returns from the background.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        showProgress(this);
    }

    /**
     * Only checks ACCESS_FINE_LOCATION and never asks for it; a result of 0 is
     * PackageManager.PERMISSION_GRANTED.
     */
    private void checkLocationPermission() {
        String log;
        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                "android.permission.ACCESS_FINE_LOCATION") == 0) {
            hasLocationPermission = true;
            log = "getLocationPermission==1";
        } else {
            hasLocationPermission = false;
            log = "getLocationPermission==2";
        }
        Log.i("tag", log);
    }

    /**
     * Moves currentDate by dir months, shows it as "yyyy.MM" and rebuilds weekRange to cover the
     * whole month; the summary only reloads when shouldLoad is true.
     */
    private void refreshMonth(boolean shouldLoad, int dir) {
        String monthText = shiftCurrentMonth(dir);
        // Takes characters 0–4 and 4–6 of the yyyyMMdd result, so "yyyyMMdd" is shown as
        // "yyyy.MM".
        monthText = monthText.substring(0, 4) + "."
                + monthText.substring(4, 6);
        dateText.setText(monthText);
        Log.i("tag", "strTABDate==2==" + currentDate);
        computeMonthRange();

        if (!shouldLoad) {
            return;
        }
        loadSummary();
    }

    /**
     * Month counterpart of shiftCurrentDate, with the same clamp to today.
     */
    private String shiftCurrentMonth(int dir) {
        if (dateChanging) {
            String strTABDate = currentDate;
            DateFormat format = new SimpleDateFormat("yyyyMMdd");
            Date parseDate = new Date();
            try {
                // If parsing fails, parseDate keeps its initial value, the current time.
                parseDate = format.parse(strTABDate);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(parseDate);
            SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
            // Calendar keeps the day in range, so adding one month to the 31st of a month gives
            // the last day of a 30-day month.
            calendar.add(Calendar.MONTH, dir);
            strTABDate = fmt.format(calendar.getTime());
            // A result later than today is replaced by today, so paging forward stops at the
            // current month.
            if (Integer.parseInt(strTABDate) <= todayDate) {
                currentDate = "" + strTABDate;
            } else {
                currentDate = "" + todayDate;
            }
            return currentDate;
        } else {
            return currentDate;
        }
    }

    /**
     * Does nothing until summaryFragment exists; weekRange must already hold 16 characters, or
     * substring throws.
     */
    private void loadSummary() {
        if (summaryFragment != null) {
            String weekStart = weekRange.substring(0, 8);
            String weekEnd = weekRange.substring(8, 16);
            summaryFragment.requestSummary(weekStart, weekEnd);
        }
    }

    /**
     * Zero-pads to two digits, so 3 becomes "03", which keeps currentDate at eight characters.
     */
    private String twoDigits(int value) {
        return String.format("%02d", value);
    }

    /**
     * Moves currentDate by dir days, then finds the Monday–Sunday week that contains it, stores
     * that week in weekRange and shows it as "MM.dd - MM.dd".
     */
    private void refreshWeek(boolean shouldLoad, int dir) {
        SimpleDateFormat isoFmt = new SimpleDateFormat("yyyyMMdd");
        Calendar calendar = Calendar.getInstance();

        // Moves currentDate by dir days only while paging; in every other case dir is 0 and the
        // date stays.
        shiftCurrentDate(dir);
        Date parsed = null;
        try {
            parsed = isoFmt.parse(currentDate);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        Log.i("tag", "strTABDate==1==" + currentDate);
        calendar.setTime(parsed);
        // DAY_OF_WEEK is 1 for Sunday. Stepping back one day puts a Sunday into the week that ends
        // on it, and not into the week that follows.
        if (1 == calendar.get(Calendar.DAY_OF_WEEK)) {
            calendar.add(Calendar.DATE, -1);
        }
        // Only affects getFirstDayOfWeek below; after the Sunday step the day of week is between 2
        // and 7.
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // Subtracts the distance back to Monday: for a Saturday (7) it adds 2 − 7 = −5 days, and
        // for a Monday (2) it adds 0.
        calendar.add(Calendar.DATE,
                calendar.getFirstDayOfWeek() - dayOfWeek);
        // Stores the Monday first; the Sunday six days later is appended below, giving 16
        // characters.
        weekRange = isoFmt.format(calendar.getTime());
        SimpleDateFormat shortFmt = new SimpleDateFormat("MM.dd");
        String weekStart = shortFmt.format(calendar.getTime());
        calendar.add(Calendar.DATE, 6);
        weekRange += isoFmt.format(calendar.getTime());
        String weekEnd = shortFmt.format(calendar.getTime());
        String title = weekStart + " - " + weekEnd;
        dateText.setText(title);

        if (!shouldLoad) {
            return;
        }
        loadSummary();
    }

    /**
     * Reverse-geocode the last known location to populate
     * clockPresenter.locationName via Android's Geocoder.
     */
    private void reverseGeocode() {
        // Callers only reach here with a non-null lastLocation, and the presenter keeps the raw
        // location as well as the name.
        clockFragment.clockPresenter.currentLocation = lastLocation;
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        // Cleared first, so a lookup that fails or finds no address leaves an empty name and not
        // the previous one.
        clockFragment.clockPresenter.locationName = "";
        try {
            // Asks the platform Geocoder for at most one result and uses its first address line.
            List<Address> addresses = geocoder.getFromLocation(
                    lastLocation.getLatitude(), lastLocation.getLongitude(), 1);
            if (addresses.size() > 0) {
                clockFragment.clockPresenter.locationName = addresses.get(0).getAddressLine(0);
                Log.i("tag", "GeocoderGeocoder==" + addresses.get(0).getAddressLine(0));
            }
        } catch (IOException ex) {
            clockFragment.clockPresenter.locationName = "";
            ex.printStackTrace();
        }
        // Runs whether or not an address was found, so a clock-in still happens with an empty
        // locationName.
        clockFragment.clockPresenter.clockIn();
    }

    /**
     * Sets todayDate and the starting currentDate, shows today in the user's format and prepares
     * the week range, which loadSummary needs later.
     */
    private void initToday() {
        // Insert today's date into calendar text
        Calendar calendar = Calendar.getInstance();
        todayYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added to get the calendar month.
        todayMonth = calendar.get(Calendar.MONTH) + 1;
        todayDay = calendar.get(Calendar.DAY_OF_MONTH);
        currentDate = String.valueOf(todayYear)
                + twoDigits(todayMonth) + twoDigits(todayDay);
        // Parses the padded yyyyMMdd string, so later dates always compare as larger integers.
        todayDate = Integer.parseInt(currentDate);

        // Format date string for display using user's date format preference
        String formattedDate = AppUtils.formatDateByIndexOrDefault(this, currentDate, dateFormatPattern);

        clockText.setText(formattedDate);
        // dateChanging is still false here, so the date does not move and no summary request is
        // sent.
        refreshWeek(false, 0);
    }

    private void initFragments() {
        clockFragment = new ClockInOutFragment();
        summaryFragment = new ClockInOutSummaryFragment();
    }

    private void initPresenter() {
        // The fused client is created here and is needed before requestLocation can run.
        locationClient = LocationServices.getFusedLocationProviderClient(this);
    }

    private void bindListeners() {
        clockTab.setOnClickListener(this);
        summaryTab.setOnClickListener(this);
        clockTopLayout.setOnClickListener(this);
        previousButtonLayout.setOnClickListener(this);
        nextButtonLayout.setOnClickListener(this);
        // Checked before the listener is attached, so this initial selection does not trigger a
        // refresh.
        weekButton.setChecked(true);
        // Changing the range keeps the current date and loads the summary for the new range around
        // it.
        tabMenu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                selectRangeTab(checkedId);
                switch (checkedId) {
                    case R.id.rb_month:
                        refreshMonth(true, 0);
                        break;
                    case R.id.rb_week:
                        refreshWeek(true, 0);
                        break;
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tc_main_layout;
    }
    /**
     * Shows the fragment for tabIndex (0 clock, 1 summary) and disables the tab that is already
     * showing, so tapping it again does nothing.
     */
    private void switchTab(int tabIndex) {
        currentTab = tabIndex;
        updateTabStyle(tabIndex);

        FragmentTransaction tx = fragmentManager.beginTransaction();
        switch (tabIndex) {
            case 0:
                // commitAllowingStateLoss lets the delayed start-up switch run even after the
                // state has been saved, without throwing.
                tx.replace(R.id.main_content, clockFragment).commitAllowingStateLoss();
                clockTab.setEnabled(false);
                summaryTab.setEnabled(true);
                break;
            case 1:
                tx.replace(R.id.main_content, summaryFragment).commitAllowingStateLoss();
                clockTab.setEnabled(true);
                summaryTab.setEnabled(false);
                break;
        }
    }
    @Override
    protected void setupNavBar(NavBarLayout navBarLayout) {
        navBarLayout.setTitle(R.string.CIO_ClockInOut);
        navBarLayout.setHomeAsUp(this);
    }

    @Override
    protected void initViews() {
        // Paired with the unregister in releaseResources; events sent before this call are not
        // delivered here.
        EventBus.getDefault().register(this);
        // Bind views
        clockTab = (LinearLayout) findViewById(R.id.ll_clock);
        clockTopLayout = (LinearLayout) findViewById(R.id.ll_clocktop);
        summaryTab = (LinearLayout) findViewById(R.id.ll_summary);
        summaryTopLayout = (LinearLayout) findViewById(R.id.ll_summarytop);
        previousButtonLayout = (LinearLayout) findViewById(R.id.ll_previous);
        nextButtonLayout = (LinearLayout) findViewById(R.id.ll_next);
        clockTabIcon = (ImageView) findViewById(R.id.iv_clock);
        summaryTabIcon = (ImageView) findViewById(R.id.iv_summary);
        clockTabLabel = (TextView) findViewById(R.id.tv_clockres);
        summaryTabLabel = (TextView) findViewById(R.id.tv_summaryres);
        clockText = (TextView) findViewById(R.id.tv_clock);
        dateText = (TextView) findViewById(R.id.tv_date);
        tabMenu = (RadioGroup) findViewById(R.id.tab_menu);
        weekButton = (RadioButton) findViewById(R.id.rb_week);
        monthButton = (RadioButton) findViewById(R.id.rb_month);

        // Runs after every view above is bound, because the listeners and labels use those fields.
        bindListeners();
        applyLabels();

        long now = System.currentTimeMillis();
        Date currentDate = new Date(now);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        System.out.println(df.format(currentDate));
        Log.i("tag", "MapsActivityMapsActivity==1==" + df.format(currentDate));
    }


    /**
     * Fallback that walks the enabled providers, keeps them updating and uses the first cached fix
     * found.
     */
    private void startLocationUpdates() {
        // Set before anything else, so a fused result still pending from requestLocation is
        // dropped.
        locationStopped = true;
        locationManager = (LocationManager) this
                .getSystemService(Context.LOCATION_SERVICE);
        StringBuilder sb = new StringBuilder("dingwei:");
        for (String plocation : locationManager.getProviders(true)) {
            // Without fine or coarse permission the loop ends before requestLocationUpdates, which
            // would otherwise throw SecurityException.
            if (ContextCompat.checkSelfPermission(this,
                    "android.permission.ACCESS_FINE_LOCATION") != 0
                    && ContextCompat.checkSelfPermission(this,
                    "android.permission.ACCESS_COARSE_LOCATION") != 0) {
                break;
            }
            // Requests an update every 1000 ms with no minimum distance, using the shared
            // listener.
            locationManager.requestLocationUpdates(plocation, 1000,
                    (float) 0, locationListener);
            sb.append("\n");
            sb.append(plocation);
            sb.append(": ");

            // Only the cached fix is used; a provider with no cached fix moves the loop on to the
            // next provider.
            lastLocation = locationManager
                    .getLastKnownLocation(plocation);
            if (lastLocation != null) {
                dismissProgress();
                // Marks the fix as coming from the fallback path, unlike requestLocation, which
                // resets this to false.
                clockFragment.clockPresenter.convertCoordinates = true;
                clockFragment.clockPresenter.currentLocation = lastLocation;
                Log.i("tag", "MapsActivityMapsActivity==4==" + lastLocation.getLatitude());
                Log.i("tag", "MapsActivityMapsActivity==5==" + lastLocation.getLongitude());
                reverseGeocode();
                return;
            }

            sb.append("No Location");
        }
        // Reached only when no enabled provider had a cached fix, including when there are no
        // enabled providers at all or location permission is missing.
        if (lastLocation == null) {
            ToastHelper.showShortToast(ResourceCache.getInstance(this).getString2(R.string.CIO_AndroidClockMessage));
        }
    }
    /**
     * Label text comes from ResourceCache, not straight from the layout strings.
     */
    private void applyLabels() {
        clockTabLabel.setText(ResourceCache.getInstance(this).getString2(R.string.CIO_ClockInOut));
        summaryTabLabel.setText(ResourceCache.getInstance(this).getString2(R.string.CIO_Summary));
        weekButton.setText(ResourceCache.getInstance(this).getString2(R.string.CIO_Week));
        monthButton.setText(ResourceCache.getInstance(this).getString2(R.string.CIO_Month));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Order matters: permission and client come before any location request, and the fragments
        // must exist before the delayed tab switch.
        showProgress(this);

        checkLocationPermission();
        initPresenter();
        initFragments();

        // Read with MODE_MULTI_PROCESS; an unset preference gives an empty pattern.
        SharedPreferences prefs = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormatPattern = prefs.getString("dateformat", "");

        fragmentManager = getSupportFragmentManager();
        // Opens the clock tab 500 ms after start-up through the handler, which skips the switch if
        // the activity is finishing by then.
        handler.postDelayed(new Runnable() {
            public void run() {
                handler.sendEmptyMessage(requestCode);
            }
        }, 500);
        // Runs at once, before the delayed switch, so clockText already holds today when the clock
        // fragment first reads it.
        initToday();
    }
    /**
     * Only restyles the tab bar and the top bars; switchTab does the fragment swap itself.
     */
    private void updateTabStyle(int tabIndex) {
        switch (tabIndex) {
            case 0:
                clockTabIcon.setImageResource(R.drawable.tc_tabtrue);
                summaryTabIcon.setImageResource(R.drawable.tc_summaryfalse);
                clockTabLabel.setTextColor(getResources().getColor(
                        R.color.q_blue));
                summaryTabLabel.setTextColor(getResources().getColor(
                        R.color.greay));
                clockTopLayout.setVisibility(View.VISIBLE);
                summaryTopLayout.setVisibility(View.GONE);
                break;
            case 1:
                clockTabIcon.setImageResource(R.drawable.tc_tabfalse);
                summaryTabIcon.setImageResource(R.drawable.tc_summarytrue);
                clockTabLabel.setTextColor(getResources().getColor(
                        R.color.greay));
                summaryTabLabel.setTextColor(getResources().getColor(
                        R.color.q_blue));
                clockTopLayout.setVisibility(View.GONE);
                summaryTopLayout.setVisibility(View.VISIBLE);
                break;
        }
    }


    // permission callback

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only the first entry of permissions is read, to tell which request this result answers.
        String firstPermission = "";

        // Case 100 matches requestCode; any other code goes to the base class.
        switch (requestCode) {
            case 100:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (permissions == null || permissions.length <= 0)
                        return;
                    firstPermission = permissions[0] != null ? permissions[0] : "";
                    // After phone-state permission is granted, location permission is requested or
                    // checked next, and its result is stored.
                    if (firstPermission.equals(Manifest.permission.READ_PHONE_STATE)) {
                        hasLocationPermission = requestPermission(Manifest.permission.ACCESS_FINE_LOCATION);
                    } else if (firstPermission
                            .equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        // A location grant leads straight to a location request.
                        hasLocationPermission = true;
                    } else {
                        return;
                    }
                    // Runs even when requestPermission returned false above; requestLocation then
                    // takes its no-permission fallback.
                    requestLocation();
                } else {
                    if (permissions == null || permissions.length <= 0)
                        return;
                    firstPermission = permissions[0] != null ? permissions[0] : "";
                    if (firstPermission.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    } else if (firstPermission.equals(Manifest.permission.READ_PHONE_STATE)) {
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }


    @Override
    protected void releaseResources() {
        // Removes the shared listener, which covers every provider registered by
        // startLocationUpdates.
        EventBus.getDefault().unregister(this);
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_previous:
                // Enables the date shift for this step; selectRangeTab clears it again.
                dateChanging = true;
                if (rangeMode == 0) {
                    // Steps back seven days in week mode or one month in month mode; going
                    // backwards has no lower limit.
                    refreshWeek(true, -7);
                } else {
                    refreshMonth(true, -1);
                }
                break;
            case R.id.ll_clock:
                switchTab(0);
                break;
            case R.id.ll_clocktop:
                // The dialog is opened with the date shown on the clock tab, converted back to a
                // dashed date.
                String currentDate = AppUtils.formatDateByIndex(this, clockText.getText().toString(), dateFormatPattern);
                currentDate = AppUtils.formatDateDash(this, currentDate);
                Calendar now = Calendar.getInstance();
                now.setTimeInMillis(System.currentTimeMillis());
                String today = new SimpleDateFormat("yyyy-MM-dd").format(now.getTime());
                // Dialog results come back through onConfirm on this activity.
                CalendarDialog calendarDialog = new CalendarDialog(this, this, 1, false);
                calendarDialog.setSingleDate(currentDate);
                // Today's date in yyyy-MM-dd form is passed to setMinDate.
                calendarDialog.setMinDate(today);
                calendarDialog.show();
                break;
            case R.id.ll_summary:
                switchTab(1);
                break;
            case R.id.ll_next:
                dateChanging = true;
                // this. is needed because the currentDate local declared in the ll_clocktop case
                // is still in scope in later cases of the same switch.
                int intStart = Integer.parseInt(this.currentDate);
                // Paging forward is only allowed while currentDate is before today; the shift
                // methods also clamp to today, so the last step lands on today.
                if (todayDate > intStart) {
                    if (rangeMode == 0) {
                        refreshWeek(true, +7);
                    } else {
                        refreshMonth(true, +1);
                    }
                } else {
                    ToastHelper.showLongToast(ResourceCache.getInstance(this).getString2(R.string.CIO_FutureDate));
                }
                break;
        }
    }

    /**
     * Moves the current date by the given number of days while paging, never past today.
     */
    public String shiftCurrentDate(int dir) {
        // Outside paging the date is returned unchanged, so callers that pass 0 and calls from
        // range changes never move it.
        if (dateChanging) {
            String strTABDate = currentDate;
            DateFormat format = new SimpleDateFormat("yyyyMMdd");
            Date parseDate = new Date();
            try {
                parseDate = format.parse(strTABDate);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(parseDate);
            SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
            calendar.add(Calendar.DATE, dir);
            strTABDate = fmt.format(calendar.getTime());
            // Dates past today are replaced by today; for example, adding 7 days to a date three
            // days before today gives today.
            if (Integer.parseInt(strTABDate) <= todayDate) {
                currentDate = "" + strTABDate;
            } else {
                currentDate = "" + todayDate;
            }
            return currentDate;
        } else {
            return currentDate;
        }
    }

    /**
     * Builds the range from the first to the last day of the current date's month.
     */
    public void computeMonthRange() {
        // Uses currentDate's year and month; the day and the time of day are overwritten below.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Calendar calendar2 = Calendar.getInstance();// 此时打印它获取的是系统当前时间
        // The current time is kept for fields not set here, and Calendar is lenient, so MONTH 12
        // rolls over into January of the next year.
        calendar2.set(Calendar.YEAR, Integer.parseInt(currentDate.substring(0, 4)));
        // Calendar months are zero-based, so this lands in the following month
        calendar2.set(Calendar.MONTH, Integer.parseInt(currentDate.substring(4, 6)));
        // The first day of the month after currentDate's month.
        calendar2.set(Calendar.DATE, 1);
        calendar2.set(Calendar.HOUR_OF_DAY, 0);
        calendar2.set(Calendar.MINUTE, 0);
        calendar2.set(Calendar.SECOND, 0);
        // One day back gives the last day of currentDate's month, including a leap February and,
        // after the rollover, the last day of December.
        calendar2.add(Calendar.DAY_OF_MONTH, -1);
        Date date2 = calendar2.getTime();
        String d2 = sdf.format(date2);

        // Setting DATE to 1 on the same calendar moves back to the first day of that same month.
        calendar2.set(Calendar.DATE, 1);
        Date date3 = calendar2.getTime();
        String d3 = sdf.format(date3);
        // Start then end, in the same 16-character layout that refreshWeek writes and loadSummary
        // reads.
        weekRange = d3 + d2; // 从本月第一天到本月最后一天
    }

    @Override
    public void onRefresh() {
        // Starts a new location attempt only when both requestPermission calls return true; the
        // result for fine location is also stored.
        if (requestPermission("android.permission.READ_PHONE_STATE")) {
            if ((hasLocationPermission = requestPermission(Manifest.permission.ACCESS_FINE_LOCATION))) {
                locationStopped = false;
                dismissProgress();
                requestLocation();
            }
        }
    }

    @Override
    public void onConfirm(String currentDate, String endDate, int method) {
        // Only method 1, the single-date mode this activity opens the dialog with, is handled.
        if (method == 1) {
            // The chosen date is converted to the compact form and then to the user's display
            // format before it is compared with clockText.
            currentDate = AppUtils.formatDateCompact(this, currentDate);
            currentDate = AppUtils.formatDateByIndexOrDefault(this, currentDate, dateFormatPattern);
            // Choosing the date that is already shown sends no new request.
            if (!currentDate.equals(clockText.getText().toString())) {
                clockText.setText(currentDate);
                if (clockFragment != null && clockFragment.clockPresenter != null) {
                    clockFragment.clockPresenter.submitForType(currentDate, TimeCardConstants.LIST_SUCCESS);
                }
            }
        }
    }

    public ClockInOutMainActivity() {
        super();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(ClockInOutEvent event) {
        // Each tag is handled by one branch that returns, so at most one branch runs per event.
        if (event == null) return;

        String action = event.getTag();
        // Clock records for the shown date; a null payload is replaced by an empty model, so
        // bindRecord always gets an object.
        if (TimeCardConstants.LIST_SUCCESS.equals(action)) {
            if (clockFragment != null) {
                ClockInOutListModel listModel = (ClockInOutListModel) event.getData();
                if (listModel == null) {
                    listModel = new ClockInOutListModel();
                }
                clockFragment.bindRecord(listModel);
            }
            return;
        }

        if (TimeCardConstants.SAVE_SUCCESS.equals(action)) {
            if (clockFragment != null) {
                List<ClockInOutListModel> results = (List<ClockInOutListModel>) event.getData();
                // An empty or null result list leaves the clock screen unchanged.
                if (results == null || results.size() == 0) return;

                clockFragment.resetClock(results);
            }
            return;
        }

        if (TimeCardConstants.WORKTIME_SUCCESS.equals(action)) {
            if (clockFragment != null) {
                ClockInOutWorktimeModel worktime = (ClockInOutWorktimeModel) event.getData();
                clockFragment.setWorkTime(worktime);
            }
            return;
        }

        // Start-up finished: the clock tab registers this activity as the presenter's listener and
        // loads the list for the shown date, and the summary tab loads its range.
        if (TimeCardConstants.INIT_SUCCESS.equals(action)) {
            if (currentTab == 0) {
                if (clockFragment != null && clockFragment.clockPresenter != null) {
                    // Makes this activity the presenter's listener before the list request is
                    // sent.
                    clockFragment.clockPresenter.setListener(this);
                    clockFragment.clockPresenter.submitForType(
                            clockText.getText().toString(),
                            TimeCardConstants.LIST_SUCCESS);
                }
            } else {
                loadSummary();
            }
            return;
        }

        if (TimeCardConstants.FINDLIST_SUCCESS.equals(action)) {
            if (summaryFragment != null) {
                summaryFragment.setData((List<ClockInOutSummaryModel>) event.getData());
            }
            return;
        }
        //Summary部分
        if (TimeCardConstants.SUMMARY_INOUT.equals(action)) {
            // A date picked in the summary; it is shown on the clock tab and its records are
            // loaded there.
            String dateText = (String) event.getData();
            clockText.setText(dateText);
            switchTab(0);
            if (clockFragment != null && clockFragment.clockPresenter != null) {
                clockFragment.clockPresenter.submitForType(dateText, TimeCardConstants.LIST_SUCCESS);
            }
            return;
        }
        if (TimeCardConstants.SUMMARY_ENTER.equals(action)) {
            ClockInOutSummaryModel summaryModel = (ClockInOutSummaryModel) event.getData();
            int taptype = event.getCode();
            // Fields for the entry screen; they stay empty strings unless a known tap type below
            // sets them.
            String reqId = "";
            String entryDate = "";
            String operationType = "";
            String clockTime = "";

            // Event codes: 0 clock-in, 1 clock-out, 10 break start, 11 break end; any other code
            // returns without opening anything.
            switch (taptype) {
                case 0:
                    // Status "1" opens the entry screen with an empty request id; any other status
                    // passes the stored request id.
                    if ("1".equals(summaryModel.getInstatus())) {
                        reqId = "";
                        entryDate = summaryModel.getDate();
                        // The first four characters of the stored time are split into hours and
                        // minutes, so "0930" becomes "09:30"; a shorter value would throw.
                        clockTime = summaryModel.getInworktime().substring(0, 2)
                                + ":" + summaryModel.getInworktime().substring(2, 4);
                        operationType = "0";
                    } else {
                        reqId = summaryModel.getInreqid();
                        entryDate = summaryModel.getDate();
                        clockTime = summaryModel.getInworktime().substring(0, 2)
                                + ":" + summaryModel.getInworktime().substring(2, 4);
                        operationType = "0";
                    }
                    break;
                case 1:
                    if ("1".equals(summaryModel.getOutstatus())) {
                        reqId = "";
                        entryDate = summaryModel.getDate();
                        clockTime = summaryModel.getOutworktime().substring(0, 2)
                                + ":" + summaryModel.getOutworktime().substring(2, 4);
                        operationType = "1";
                    } else {
                        reqId = summaryModel.getOutreqid();
                        entryDate = summaryModel.getDate();
                        clockTime = summaryModel.getOutworktime().substring(0, 2)
                                + ":" + summaryModel.getOutworktime().substring(2, 4);
                        operationType = "1";
                    }
                    break;
                case 10:
                    if ("1".equals(summaryModel.getBreakstartstatus())) {
                        reqId = "";
                        entryDate = summaryModel.getDate();
                        clockTime = summaryModel.getBreakstartdeftime().substring(0, 2)
                                + ":" + summaryModel.getBreakstartdeftime().substring(2, 4);
                        operationType = "10";
                    } else {
                        reqId = summaryModel.getBreakstartreqid();
                        entryDate = summaryModel.getDate();
                        clockTime = summaryModel.getBreakstartdeftime().substring(0, 2)
                                + ":" + summaryModel.getBreakstartdeftime().substring(2, 4);
                        operationType = "10";
                    }
                    break;
                case 11:
                    if ("1".equals(summaryModel.getBreakendstatus())) {
                        reqId = "";
                        entryDate = summaryModel.getDate();
                        clockTime = summaryModel.getBreakenddeftime().substring(0, 2)
                                + ":" + summaryModel.getBreakenddeftime().substring(2, 4);
                        operationType = "11";
                    } else {
                        reqId = summaryModel.getBreakendreqid();
                        entryDate = summaryModel.getDate();
                        clockTime = summaryModel.getBreakenddeftime().substring(0, 2)
                                + ":" + summaryModel.getBreakenddeftime().substring(2, 4);
                        operationType = "11";
                    }
                    break;
                default:
                    return;
            }
            // Opens the time entry screen; after the entry, the broadcast handled in
            // onBroadcastReceived refreshes this screen.
            ClockInOutEnterTimeActivity.start(this, reqId, "0", entryDate, operationType, "0", clockTime, "");
            return;
        }

        if (TimeCardConstants.DEFLOC_SUCCESS.equals(action)) {
            List<ClockInOutDefLocModel> locModels = (List<ClockInOutDefLocModel>) event.getData();
            // A null or empty list is ignored; otherwise only the first entry is used for the
            // default times.
            if (locModels == null || locModels.size() == 0) return;
            if (clockFragment != null) {
                clockFragment.setDefaultTimes(locModels.get(0));
            }
            return;
        }
    }

}
