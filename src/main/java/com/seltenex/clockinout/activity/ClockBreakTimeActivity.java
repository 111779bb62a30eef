/*
 * Drives a break-time clock screen for one day. It shows the chosen date, hosts a BreakFragment
 * that holds the break data, and reacts to EventBus events and one broadcast by reloading or
 * updating that fragment. initData reads the date extra and the stored date format, then attaches
 * the fragment through a handler message half a second later. The fragment's init event triggers
 * the first list load for the displayed date. A refresh from the fragment passes through
 * permission requests into a location search, and any fix found is geocoded before clockIn is
 * called on the fragment's data. The date label doubles as state, since every reload reads its
 * current text.
 */
package com.seltenex.clockinout.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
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
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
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

import app.cache.lookup.ResourceCache;
import app.timecard.TimeCardConstants;
import app.clockinout.event.ClockInOutEvent;
import app.clockinout.ui.BreakFragment;
import app.clockinout.callback.SummaryRefreshListener;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

/**
 * Handles clicks on the date header, the refresh callback that starts the location search, and the
 * calendar confirm callback that changes the date.
 */
public class ClockBreakTimeActivity extends BaseActivity implements View.OnClickListener,
        SummaryRefreshListener, CalendarDialog.ConfirmListener {

    protected TextView clockTimeView, warningView;
    protected LinearLayout clockTopLayout;
    protected FragmentManager fragmentManager;
    /**
     * Null until createPresenter runs in initData. Its breakData receives the location fix, the
     * place name and every list request.
     */
    protected BreakFragment presenter;

    /**
     * The date string is put on the label as is by initDate, and onClick later parses it back with
     * the stored format.
     */
    public static void launch(Context context, String date) {
        Intent intent = new Intent(context, ClockBreakTimeActivity.class);
        intent.putExtra("date", date);
        context.startActivity(intent);
    }

    /**
     * Static, so every instance of this activity shares them. They track whether a location search
     * is pending and whether the fused lookup gave no fix.
     */
    static boolean locating, locationFailed;
    private int year, month, day;
    private String date, dateFormat;
    private LocationManager locationManager;
    private FusedLocationProviderClient locationClient;
    private Location location;
    private LocationListener locationListener;
    /**
     * Only permission results carrying this code are handled here; all others go to the base
     * class.
     */
    private final int requestCode = 100;
    private boolean hasLocationPermission;

    /**
     * Resets the search flags and clears convertCoordinates. When permission is held, it asks the
     * fused client for its last fix, and the completion either geocodes a non-null fix or falls
     * back to startLocationUpdates. The completion does nothing once searching is true, and
     * startLocationUpdates sets that flag, so a late fused result cannot clock in a second time.
     */
    private void requestLocation() {
        locating = true;
        locationFailed = false;
        searching = false;
        presenter.breakData.convertCoordinates = false;
        try {
            if (hasLocationPermission) {
                progressDialog.show();
                locationClient.getLastLocation().addOnCompleteListener(this,
                        new OnCompleteListener<Location>() {
                            @Override
                            public void onComplete(Task<Location> task) {
                                if (!searching && CommonUtils.isDebounceElapsed()) {
                                    if (task.isSuccessful()) {
                                        dismissProgress();
                                        location = task.getResult();
                                        if (location != null) {
                                            locating = false;
                                            locationFailed = false;
                                            resolveLocationName();
                                        } else {
                                            // A successful task can still carry a null result when
                                            // the fused client has no cached fix, so this case
                                            // also falls back to the platform providers.
                                            locating = false;
                                            locationFailed = true;
                                            startLocationUpdates();
                                        }
                                    } else {
                                        dismissProgress();
                                        locating = false;
                                        locationFailed = true;
                                        startLocationUpdates();
                                    }
                                }
                            }
                        });
            }
        } catch (SecurityException se) {
            // A SecurityException from getLastLocation is treated like a failed lookup and goes to
            // the provider search.
            locating = false;
            locationFailed = true;
            dismissProgress();
            startLocationUpdates();
            Log.e("Exception: %s", se.getMessage());
        }
        // This runs only when permission is missing and no fused request was made; otherwise the
        // fused completion decides. Starting the provider search sets
        // searching, so any fused completion that arrives later is ignored by the check inside the
        // listener.
        if (!hasLocationPermission && locating && !locationFailed) {
            dismissProgress();
            startLocationUpdates();
        }
    }

    /**
     * Leaves date null when the extra is absent, which initDate treats like empty and replaces
     * with today.
     */
    private void readDateExtra() {
        Intent intent = getIntent();
        if (intent != null) {
            date = intent.getStringExtra("date");
        }
    }

    /**
     * Only fine location counts here, while startLocationUpdates also accepts coarse location.
     */
    private void checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            hasLocationPermission = true;
            Log.i("tag", "getLocationPermission==1");
        } else {
            hasLocationPermission = false;
            Log.i("tag", "getLocationPermission==2");
        }
    }

    /**
     * Pads to at least two digits: 7 gives "07" and 12 stays "12".
     */
    private String padTwoDigits(int value) {
        return String.format("%02d", value);
    }

    /**
     * Must run after dateFormat is read, because the today branch formats with it. Calendar.MONTH
     * counts from zero, hence the +1. For month index 2 and day 5, the string is the four-digit
     * year followed by "0305".
     */
    private void initDate() {
        if (TextUtils.isEmpty(date)) {
            Calendar calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH) + 1;
            day = calendar.get(Calendar.DAY_OF_MONTH);
            String dateStr = String.valueOf(year) + padTwoDigits(month) + padTwoDigits(day);
            String formatted = AppUtils.formatDateByIndexOrDefault(this, dateStr, dateFormat);
            clockTimeView.setText(formatted);
        } else {
            clockTimeView.setText(date);
        }
    }

    private void createPresenter() {
        presenter = new BreakFragment();
    }

    private void initLocationClient() {
        locationClient = LocationServices.getFusedLocationProviderClient(this);
    }

    private void bindClickListener() {
        clockTopLayout.setOnClickListener(this);
    }

    /**
     * Stores the fix on breakData, looks up at most one address and keeps its first line as the
     * place name. The name stays empty when nothing is found or the lookup throws IOException.
     * clockIn runs in every case, so a fix without an address still clocks. Both callers pass a
     * non-null location.
     */
    private void resolveLocationName() {
        presenter.breakData.currentLocation = location;
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        List<Address> addresses;
        presenter.breakData.locationName = "";
        try {
            addresses = geocoder.getFromLocation(
                    location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && addresses.size() > 0) {
                presenter.breakData.locationName = addresses.get(0).getAddressLine(0);
                Log.i("tag", "GeocoderGeocoder==" + addresses.get(0).getAddressLine(0));
            }
        } catch (IOException e) {
            presenter.breakData.locationName = "";
            e.printStackTrace();
        }
        presenter.breakData.clockIn();
    }

    /**
     * Sets searching first, so any pending fused completion is ignored. Each enabled provider gets
     * the listener registered for updates every second with no minimum distance. The listener
     * ignores all callbacks, so this method only reads the cached fix from getLastKnownLocation.
     * The first provider with a cached fix sets convertCoordinates and is geocoded, and the loop
     * stops there. If neither location permission is granted, the loop stops before registering
     * anything.
     */
    private void startLocationUpdates() {
        searching = true;
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        StringBuilder sb = new StringBuilder("dingwei:");
        // getProviders(true) returns only enabled providers. When the list is empty, the loop is
        // skipped and location keeps whatever value it held before.
        List<String> providers = locationManager.getProviders(true);
        for (String provider : providers) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                break;
            }
            // One listener is created and reused for every provider, so releaseResources can
            // remove all registrations with a single removeUpdates call.
            if (locationListener == null) locationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location arg0) {
                }

                @Override
                public void onProviderDisabled(String arg0) {
                }

                @Override
                public void onProviderEnabled(String arg0) {
                }

                @Override
                public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
                }
            };
            locationManager.requestLocationUpdates(provider, 1000, (float) 0, locationListener);
            sb.append("\n");
            sb.append(provider).append(": ");
            location = locationManager.getLastKnownLocation(provider);
            if (location == null) {
                sb.append("No Location");
            } else {
                dismissProgress();
                presenter.breakData.convertCoordinates = true;
                presenter.breakData.currentLocation = location;
                Log.i("tag", "MapsActivityMapsActivity==4==" + location.getLatitude());
                Log.i("tag", "MapsActivityMapsActivity==5==" + location.getLongitude());
                resolveLocationName();
                break;
            }
        }
        // The toast shows when no enabled provider had a cached fix, or location permission is missing.
        if (location == null) {
            ToastHelper.showShortToast(ResourceCache.getInstance(this).getString2(R.string.CIO_AndroidClockMessage));
        }
    }

    @Override
    protected boolean needsReceiver() {
        return true;
    }

    @Override
    protected void registerFilters(IntentFilter filter) {
        // This is the only action onBroadcastReceived acts on, and it reloads the list for the
        // displayed date.
        filter.addAction("ClockInOutEnterTimeActivity");
    }

    /**
     * Set by startLocationUpdates and cleared by requestLocation and onRefresh. While it is true,
     * the fused completion is ignored.
     */
    boolean searching = false;

    /**
     * A location request starts only when both requestPermission calls return true, and searching
     * is reset first. The assignment inside the condition also stores the fine-location result in
     * hasLocationPermission.
     */
    @Override
    public void onRefresh() {
        if (requestPermission(Manifest.permission.READ_PHONE_STATE)) {
            if (hasLocationPermission = requestPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                searching = false;
                dismissProgress();
                requestLocation();
            }
        }
    }

    /**
     * Only type 1, the single-date dialog opened by onClick, is handled. The picked date is
     * compacted and reformatted with the stored format. Picking the date already on the label
     * returns early, so the list reloads only when the date changes.
     */
    @Override
    public void onConfirm(String date, String time, int type) {
        if (type == 1) {
            date = AppUtils.formatDateCompact(this, date);
            String calendartvResult = AppUtils.formatDateByIndexOrDefault(this, date, dateFormat);
            if (!calendartvResult.equals(clockTimeView.getText().toString())) {
                clockTimeView.setText(calendartvResult);
            } else {
                return;
            }
            if (presenter != null && presenter.breakData != null) {
                presenter.breakData.submitForType(calendartvResult, TimeCardConstants.BREAKLIST_SUCCESS);
            }
        }
    }

    /**
     * Undoes the EventBus registration made in initViews. It also removes the provider listener if
     * startLocationUpdates ever registered it.
     */
    @Override
    protected void releaseResources() {
        EventBus.getDefault().unregister(this);
        if (locationManager != null && locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    /**
     * Converts the label from the display format back to a dashed date for the dialog. Selection
     * is capped at today, formatted yyyy-MM-dd from the current clock.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_clocktop:
                String dateStr = AppUtils.formatDateByIndex(this, clockTimeView.getText().toString(), dateFormat);
                dateStr = AppUtils.formatDateDash(this, dateStr);
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(System.currentTimeMillis());
                // This local shadows the dateFormat field only inside this case; the line above
                // already used the field.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String maxDate = dateFormat.format(cal.getTime());
                CalendarDialog calendarDialog = new CalendarDialog(this, ClockBreakTimeActivity.this, 1, false);
                calendarDialog.setSingleDate(dateStr);
                calendarDialog.setMaxDate(maxDate);
                calendarDialog.show();
                break;
        }
    }

    /**
     * Runs on the main thread and dispatches on the event tag. Only the summary branch opens
     * another screen, and only the init branch sets this activity as the listener on breakData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(ClockInOutEvent event) {
        if (event == null) {
            return;
        }
        String type = event.getTag();
        if (TimeCardConstants.BREAKLIST_SUCCESS.equals(type)) {
            if (presenter != null) {
                ClockInOutListModel dataModel = (ClockInOutListModel) event.getData();
                // A null payload becomes an empty model, so the fragment still receives a model
                // rather than null.
                if (dataModel == null) {
                    dataModel = new ClockInOutListModel();
                }
                presenter.refreshRecords(dataModel);
            }
        } else if (TimeCardConstants.SAVE_SUCCESS.equals(type)) {
            if (presenter != null) {
                List dataModel = (List) event.getData();
                if (dataModel == null || dataModel.size() == 0) {
                    // A missing or empty save result leaves the countdown untouched.
                    return;
                }
                presenter.resetCountdown(dataModel);
            }
        } else if (TimeCardConstants.WORKTIME_SUCCESS.equals(type)) {
            if (presenter != null) {
                ClockInOutWorktimeModel clockInOutWorktimeModel = (ClockInOutWorktimeModel) event.getData();
                presenter.applyWorkTime(clockInOutWorktimeModel);
            }
        } else if (TimeCardConstants.BREAKINIT_SUCCESS.equals(type)) {
            // 进来后加载数据
            if (presenter != null && presenter.breakData != null) {
                presenter.breakData.setListener(ClockBreakTimeActivity.this);
                presenter.breakData.submitForType(clockTimeView.getText().toString(), TimeCardConstants.BREAKLIST_SUCCESS);
            }
        } else if (TimeCardConstants.SUMMARY_ENTER.equals(type)) {
            ClockInOutSummaryModel dataModel = (ClockInOutSummaryModel) event.getData();
            String req_id = "";
            String date = "";
            String time = "";
            String breakType = "";
            int actionType = event.getCode();
            // The event code picks between the summary's start fields and end fields; any other
            // code opens nothing.
            if (actionType == 2) {// 2为开始；3为结束
                // A status of "1" sends an empty request id, and any other status sends the stored
                // one. The stored time needs at least four characters, so "0930" becomes "09:30".
                if ("1".equals(dataModel.getBreakstartstatus())) {
                    req_id = "";
                    date = dataModel.getDate();
                    time = dataModel.getBreakstarttime().substring(0, 2) + ":" + dataModel.getBreakstarttime().substring(2, 4);
                } else {
                    req_id = dataModel.getBreakstartreqid();
                    date = dataModel.getDate();
                    time = dataModel.getBreakstarttime().substring(0, 2) + ":" + dataModel.getBreakstarttime().substring(2, 4);
                }
                breakType = "2";
            } else if (actionType == 3) {
                if ("1".equals(dataModel.getBreakendstatus())) {
                    req_id = "";
                    date = dataModel.getDate();
                    time = dataModel.getBreakendtime().substring(0, 2) + ":" + dataModel.getBreakendtime().substring(2, 4);
                } else {
                    req_id = dataModel.getBreakendreqid();
                    date = dataModel.getDate();
                    time = dataModel.getBreakendtime().substring(0, 2) + ":" + dataModel.getBreakendtime().substring(2, 4);
                }
                breakType = "3";
            } else {
                return;
            }
            ClockInOutEnterTimeActivity.start(this, req_id, "0", date, breakType, "0", time, "");
        } else if (TimeCardConstants.DEFLOC_SUCCESS.equals(type)) {
            // Only the first default location is applied; a null or empty list is ignored.
            List<ClockInOutDefLocModel> defaultLocations = (List<ClockInOutDefLocModel>) event.getData();
            if (defaultLocations == null || defaultLocations.size() == 0) {
                return;
            }
            if (presenter != null) {
                presenter.applyDefaultTimes(defaultLocations.get(0));
            }
        }
    }

    /**
     * Handles only code 100 and reads only the first permission and the first result. A granted
     * phone-state permission chains into the fine-location request. A granted fine-location
     * permission starts the search directly. Any other granted permission returns without
     * searching.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] perms, int[] grantResults) {
        if (requestCode == this.requestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (perms != null && perms.length > 0) {
                    String permission = "";
                    if (perms[0] != null) {
                        permission = perms[0];
                    }
                    boolean needLoc = false;
                    if (permission.equals(Manifest.permission.READ_PHONE_STATE)) {
                        needLoc = requestPermission(Manifest.permission.ACCESS_FINE_LOCATION);
                    } else if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        needLoc = true;
                    } else {
                        return;
                    }
                    // If the chained fine-location request returns false, the search still runs
                    // without permission and reaches the provider path at the end of
                    // requestLocation.
                    hasLocationPermission = needLoc;
                    requestLocation();
                }
            } else {
                if (perms != null && perms.length > 0) {
                    String permission = "";
                    if (perms[0] != null) {
                        permission = perms[0];
                    }
                    if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    } else if (permission.equals(Manifest.permission.READ_PHONE_STATE)) {
                    }
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, perms, grantResults);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Shows the progress indicator again each time the screen returns from the background.
        showProgress(ClockBreakTimeActivity.this);
    }

    @Override
    protected void initViews() {
        // Registers with EventBus here, and releaseResources undoes it; the warning label gets its
        // localized text.
        EventBus.getDefault().register(this);
        clockTopLayout = findViewById(R.id.ll_clocktop);
        clockTimeView = findViewById(R.id.tv_clock);
        warningView = findViewById(R.id.tv_res);
        warningView.setText(ResourceCache.getInstance(this)
                .getString2(R.string.CIO_Warn));
        bindClickListener();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tc_mainbreak_layout;
    }

    /**
     * Order matters here. The fragment is created before the handler can attach it, and dateFormat
     * is read before initDate formats today's date. The fragment is attached 500 ms later through
     * the handler rather than directly.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        showProgress(ClockBreakTimeActivity.this);
        checkLocationPermission();
        initLocationClient();
        createPresenter();
        readDateExtra();
        SharedPreferences config = getSharedPreferences("config", MODE_MULTI_PROCESS);
        // An absent dateformat key leaves an empty string for the formatting helpers.
        dateFormat = config.getString("dateformat", "");
        fragmentManager = getSupportFragmentManager();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(100);
            }
        }, 500);
        initDate();
    }

    @Override
    protected void setupNavBar(NavBarLayout navBar) {
        navBar.setTitle(R.string.CIO_BreakTime);
        navBar.setHomeAsUp(this);
    }

    /**
     * Bound to the looper of the thread that constructs the activity. Message 100 attaches the
     * fragment unless the activity is finishing. commitAllowingStateLoss lets the commit proceed
     * even after the activity's state has been saved.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isFinishing()) {
                return;
            }
            if (msg.what == 100) {
                fragmentManager = getSupportFragmentManager();
                FragmentTransaction mTransaction = fragmentManager.beginTransaction();
                mTransaction.replace(R.id.main_content, presenter).commitAllowingStateLoss();
            }
        }
    };

    @Override
    protected void onBroadcastReceived(String action, int resultCode, Bundle resultData) {
        // Reloads the break list for the date on the label when the registered action arrives.
        if (action.equals("ClockInOutEnterTimeActivity")) {
            if (presenter != null) {
                presenter.breakData.submitForType(clockTimeView.getText().toString(), TimeCardConstants.BREAKLIST_SUCCESS);
            }
        }
    }
}
