/*
 * Drives a clock-in/clock-out screen. At construction it reads the configured work and lunch
 * hours, the date format and the display labels, then asks the server for work time. submitForType
 * later requests a day's time list, and default locations too when the shift flag is "1". All
 * requests go through ClockInOutLoader, whose answers arrive as events elsewhere rather than as
 * return values here. Before clockIn, callers set currentLocation, clockMode and records, and pick
 * clockInOutType through setClockType, often via showConfirmDialog; clockIn then converts the fix,
 * checks it against the records and submits the punch.
 */
package app.clockinout.attendance;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;
import android.view.View;

import app.cache.lookup.ResourceCache;
import app.timecard.TimeCardConstants;
import app.clockinout.callback.SummaryRefreshListener;
import app.ui.dialog.AlertDialogBuilder;
import app.clockinout.request.ClockInOutLoader;

import com.google.android.gms.maps.model.LatLng;
import com.seltenex.R;
import com.seltenex.clockinout.model.ClockInOutRecordsModel;
import com.seltenex.clockinout.tool.CoordConverter;
import com.seltenex.clockinout.tool.GeoCoordUtils;
import com.seltenex.clockinout.tool.ToastHelper;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.ServerUrlBuilder;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Locale;

public class ClockInOutPresenter {
    /**
     * Also handed to the loader and used to build every dialog and resource lookup.
     */
    public Context context;
    private ClockInOutLoader loader;
    /**
     * Raw device fix; clockIn returns without doing anything while this is null.
     */
    public Location currentLocation;

    /**
     * Mode codes compared with clockMode in clockIn; only the clock-in and clock-out codes can
     * lead to a submission.
     */
    public String typeClockIn = "0";
    public String typeClockOut = "1";
    public String typeBreakIn = "2";
    public String typeBreakOut = "3";
    public String typeOvertime = "4";

    public String clockMode;
    /**
     * Numeric punch type sent as the clockinout parameter; set through setClockType and separate
     * from clockMode, which only selects the location check.
     */
    public int clockInOutType = 0;

    public String dateFormat;
    public String timeFormat;
    /**
     * Schedule times, reformatted by the constructor from HHmm to HH:mm.
     */
    public String startTime;
    public String endTime;
    public String lunchStart;
    public String lunchEnd;
    /**
     * Shift setting; the value "1" makes submitForType also request default locations.
     */
    public String autoBreakFlag;

    /**
     * Name sent with a punch; taken from the first matching record with a non-empty name,
     * otherwise left as it was from earlier calls.
     */
    public String locationName;

    /**
     * Labels are resolved once at construction; the time labels carry a trailing space so a value
     * can be appended directly.
     */
    public String startTimeLabel;
    public String endTimeLabel;
    public String breakStartLabel;
    public String breakEndLabel;
    public String inTimeLabel;
    public String outTimeLabel;
    public String lateLabel;
    public String earlyLabel;
    public String enteringLabel;
    public String pendingLabel;
    public String timeLabel;
    public String openLabel;
    public String approveLabel;
    public String rejectedLabel;
    public String breakTimeLabel;
    public String remark;
    public String approvalStatus;

    /**
     * currentDate follows the date chosen in submitForType, while currentDateCopy keeps today's
     * formatted date from construction.
     */
    public String currentDate;
    public String currentDateCopy;

    /**
     * Saved locations, each with coordinates, a radius in its precision field and a name; clockIn
     * matches the current position against them.
     */
    public List<ClockInOutRecordsModel> records = new ArrayList<>();

    public boolean swipeEnabled = true;
    public boolean locationEnabled = true;
    /**
     * Chooses which conversion clockIn applies to the raw fix.
     */
    public boolean convertCoordinates = false;

    public String identity;
    /**
     * Working copies of the fix after conversion; the text forms are what gets submitted.
     */
    double latitude;
    double longitude;
    String longitudeText;
    String latitudeText;

    /**
     * Notified by setClockType; may stay null.
     */
    public SummaryRefreshListener listener;

    /**
     * Order matters: preferences and labels are read first, then initSettings starts the work-time
     * request and initDate formats today with the dateFormat read above.
     */
    public ClockInOutPresenter(final Context ctx) {
        context = ctx;

        loader = new ClockInOutLoader(ctx);

        Map<String, String> times = CookieUtil.getFourValues(context, CookieUtil.TimeKeys.prefFileName,
                CookieUtil.TimeKeys.beginLunchKey, CookieUtil.TimeKeys.beginTimeKey, CookieUtil.TimeKeys.endTimeKey,
                CookieUtil.TimeKeys.endLunchKey, Context.MODE_MULTI_PROCESS);

        // The map is read by the keys btime, etime, blunch and elunch; a missing key yields null
        // and the substring calls below then throw.
        startTime = times.get("btime");
        endTime = times.get("etime");
        lunchStart = times.get("blunch");
        lunchEnd = times.get("elunch");

        // Expects at least four characters in HHmm form, e.g. "0830" becomes "08:30"; anything
        // shorter throws StringIndexOutOfBoundsException out of the constructor.
        startTime = startTime.substring(0, 2) + ":" + startTime.substring(2, 4);
        endTime = endTime.substring(0, 2) + ":" + endTime.substring(2, 4);
        lunchStart = lunchStart.substring(0, 2) + ":" + lunchStart.substring(2, 4);
        lunchEnd = lunchEnd.substring(0, 2) + ":" + lunchEnd.substring(2, 4);

        dateFormat = ctx.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");
        // timeFormat comes from the break-time key of the clock-in/out preferences.
        timeFormat = CookieUtil.getPreferenceValue(context, CookieUtil.ClockInOutKeys.prefFileName, CookieUtil.ClockInOutKeys.breakTimeKey, Context.MODE_MULTI_PROCESS);

        startTimeLabel = ResourceCache.getInstance(ctx).getString2(R.string.CIO_StartTime) + " ";
        endTimeLabel = ResourceCache.getInstance(ctx).getString2(R.string.CIO_EndTime) + " ";
        inTimeLabel = ResourceCache.getInstance(ctx).getString2(R.string.CIO_InTime) + " ";
        outTimeLabel = ResourceCache.getInstance(ctx).getString2(R.string.CIO_OutTime) + " ";
        lateLabel = ResourceCache.getInstance(ctx).getString2(R.string.CIO_Late);
        earlyLabel = ResourceCache.getInstance(ctx).getString2(R.string.CIO_Early);
        enteringLabel = ResourceCache.getInstance(ctx).getString2(R.string.CIO_Entering);
        pendingLabel = ResourceCache.getInstance(ctx).getString2(R.string.pending);
        timeLabel = ResourceCache.getInstance(ctx).getString2(R.string.CIO_Time) + " ";
        openLabel = ResourceCache.getInstance(ctx).getString2(R.string.openopen);
        approveLabel = ResourceCache.getInstance(ctx).getString2(R.string.approve);
        rejectedLabel = ResourceCache.getInstance(ctx).getString2(R.string.CIO_Rejected);
        breakStartLabel = ResourceCache.getInstance(ctx).getString2(R.string.CIO_BreakStartTime) + " ";
        breakEndLabel = ResourceCache.getInstance(ctx).getString2(R.string.CIO_BreakEndTime) + " ";
        breakTimeLabel = ResourceCache.getInstance(ctx).getString2(R.string.CIO_BreakTime) + " ";

        autoBreakFlag = CookieUtil.getPreferenceValue(ctx, CookieUtil.ClockInOutKeys.prefFileName, CookieUtil.ClockInOutKeys.shiftKey, Context.MODE_MULTI_PROCESS);

        initSettings();
        initDate();
    }

    /**
     * Builds today as a yyyyMMdd string and formats it with the user's date format. Calendar.MONTH
     * is zero-based, so March, index 2, becomes "03", and day 5 becomes "05", giving a string
     * ending in 0305.
     */
    private void initDate() {
        Calendar calendar = Calendar.getInstance();
        String date = String.valueOf(calendar.get(Calendar.YEAR)) + twoDigits(calendar.get(Calendar.MONTH) + 1) + twoDigits(calendar.get(Calendar.DAY_OF_MONTH));
        currentDate = AppUtils.formatDateByIndexOrDefault(context, date, dateFormat);
        currentDateCopy = AppUtils.formatDateByIndexOrDefault(context, date, dateFormat);
    }


    /**
     * Great-circle distance by the spherical law of cosines: degrees become radians through
     * pi/180, acos gives the central angle, which is scaled by the 6371 km mean Earth radius and
     * then by 1000. Two points 0.01 degree of latitude apart on one meridian give 0.000174533 rad,
     * about 1.112 km, so 1112 m.
     */
    private double distanceMeters(LatLng p1, LatLng p2) {
        double lng1 = p1.longitude * 0.017453292519943295;
        double lng2 = p2.longitude * 0.017453292519943295;
        double lat1 = p1.latitude * 0.017453292519943295;
        double lat2 = p2.latitude * 0.017453292519943295;

        return (Math.acos(Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2)
                * Math.cos(lng2 - lng1)) * 6371) * 1000;
    }

    /**
     * Zero-pads with ASCII digits whatever the device locale: 7 gives "07", 12 stays "12".
     */
    private String twoDigits(int n) {
        return String.format(Locale.US, "%02d", n);
    }

    /**
     * Only starts the work-time request; the reply comes back as a WORKTIME_SUCCESS event, not
     * here.
     */
    private void initSettings() {
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(context, TimeCardConstants.URL_FIND_WORK_TIME);
        loader.loadWorkTime(url);
    }

    /**
     * The clockInOutType string doubles as the tag the loader posts the time list under, so a
     * subscriber can tell which request answered.
     */
    public void submitForType(String selectedDate, String clockInOutType) {
        currentDate = selectedDate;
        // selectedDate is in display form; it is turned back into the server form before going
        // into the URLs.
        String date = AppUtils.formatDateByIndex(context, selectedDate, dateFormat);

        if ("1".equals(autoBreakFlag)) {
            loader.loadDefLocations(ServerUrlBuilder.getInstance().buildUrlForDocemp(context, TimeCardConstants.URL_FIND_DEF_LOC, "date", date));
        }

        // Break-time flag for the list endpoint: "0" only when the tag is LIST_SUCCESS, "1" for
        // any other tag.
        String isBreakTime = "1";
        if (TextUtils.equals(TimeCardConstants.LIST_SUCCESS, clockInOutType)) {
            isBreakTime = "0";
        }
        String murl = ServerUrlBuilder.getInstance().buildUrlForDocemp(context, TimeCardConstants.URL_LIST, "date", date, "isbreaktime", isBreakTime);
        loader.loadTimeList(murl, clockInOutType);
    }

    /**
     * Early returns send nothing: a null location and clock-out with no records return silently,
     * while a failed location match shows the no-clock dialog first.
     */
    public void clockIn() {

        if (currentLocation == null) {
            return;
        }

        // Device id and raw coordinates are captured on each call, replacing the previous punch's
        // values.
        identity = AppUtils.getDeviceId(context);
        latitude = currentLocation.getLatitude();
        longitude = currentLocation.getLongitude();

        if (TextUtils.isEmpty(latitude + "") || TextUtils.isEmpty(longitude + "")) {
            ToastHelper.showShortToast(ResourceCache.getInstance(context).getString2(R.string.CIO_AndroidClockMessage));
            return;
        }

        // When isOutOfChina is true the fix becomes GCJ-02 only if convertCoordinates is set and
        // is otherwise kept raw; in the other case it always becomes BD-09, through CoordConverter
        // when the flag is set and GeoCoordUtils otherwise.
        if (GeoCoordUtils.isOutOfChina(latitude, longitude)) {
            if (convertCoordinates) {
                // GeoCoordUtils takes longitude first.
                LatLng gcj = GeoCoordUtils.wgs84ToGcj02(longitude, latitude);
                latitude = gcj.latitude;
                longitude = gcj.longitude;
            }
        } else {
            if (convertCoordinates) {
                // CoordConverter takes latitude first and returns latitude at index 0, longitude
                // at index 1.
                double[] bd09 = CoordConverter.wgs84ToBd09(latitude, longitude);
                latitude = bd09[0];
                longitude = bd09[1];
            } else {
                LatLng bd09 = GeoCoordUtils.wgs84ToBd09(longitude, latitude);
                latitude = bd09.latitude;
                longitude = bd09.longitude;
            }
        }

        // clock-out needs a record within its precision; clock-in only looks up the location name; other modes are refused
        boolean has = true;
        // has becomes true only when a record's radius covers the converted position.
        if (typeClockOut.equals(clockMode)) {

            if (records == null || records.size() == 0) {
                return;
            }

            has = false;
            for (ClockInOutRecordsModel record : records) {
                String lat = record.getLatitude();
                String lng = record.getLongitude();

                // Records without coordinates are skipped; for the rest, an empty or non-numeric
                // precision throws NumberFormatException out of clockIn.
                if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) {
                    continue;
                }

                LatLng mLocation = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
                LatLng cLocation = new LatLng(latitude, longitude);

                double precision = Double.parseDouble(record.getPrecision());
                double distance = GeoCoordUtils.distance(mLocation, cLocation);

                // Strictly greater: a precision of 100 with a distance of exactly 100 m is not a
                // match. The first match ends the loop.
                if (precision > distance) {
                    has = true;
                    if (!TextUtils.isEmpty(record.getLocation())) {
                        locationName = record.getLocation();
                    }
                    break;
                }
            }
        } else if (typeClockIn.equals(clockMode)) {
            // has stays true on this path, so clock-in submits even with no records or no match;
            // the loop only picks a location name.
            if (records != null && records.size() != 0) {
                for (ClockInOutRecordsModel record : records) {
                    String lat = record.getLatitude();
                    String lng = record.getLongitude();

                    if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) {
                        continue;
                    }

                    LatLng mLocation = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
                    LatLng cLocation = new LatLng(latitude, longitude);

                    double precision = Double.parseDouble(record.getPrecision());
                    double distance = distanceMeters(mLocation, cLocation);

                    if (precision > distance) {
                        if (!TextUtils.isEmpty(record.getLocation())) {
                            locationName = record.getLocation();
                        }
                        break;
                    }
                }
            }
        } else {
            has = false;
        }

        if (!has) {
            showMessageDialog(R.string.CIO_NoClockMessage);
            return;
        }

        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(context, TimeCardConstants.URL_SAVE);

        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMinimumFractionDigits(6);

        try {
            // Coordinates are sent as text, with any comma turned into a dot so the decimal
            // separator is always a dot.
            longitudeText = longitude + "";
            longitudeText = longitudeText.replaceAll(",", ".");
        } catch (Exception e) {
        }

        try {
            latitudeText = latitude + "";
            latitudeText = latitudeText.replaceAll(",", ".");
        } catch (Exception e) {
        }

        // Parameters keep insertion order; altitude is always "0" and clockinout carries
        // clockInOutType, not clockMode.
        LinkedHashMap par = new LinkedHashMap();
        par.put("location", locationName);
        par.put("longitude", longitudeText);
        par.put("latitude", latitudeText);
        par.put("altitude", "0");
        par.put("identity", identity);
        par.put("clockinout", clockInOutType + "");
        // The save reply arrives as a SAVE_SUCCESS event from the loader.
        loader.submitClock(url, par);
    }

    public void setListener(SummaryRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the punch type, then asks the listener to refresh; without a listener only the type
     * changes.
     */
    public void setClockType(int clockType) {
        this.clockInOutType = clockType;

        if (this.listener == null) {
            return;
        }
        this.listener.onRefresh();
    }

    /**
     * Only the positive button applies clockType through setClockType; cancelling or tapping
     * outside leaves the type unchanged, and confirming submits nothing by itself.
     */
    public void showConfirmDialog(final int clockType) {
        new AlertDialogBuilder(context)
                .build()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setTitle(ResourceCache.getInstance(context).getString2(R.string.Message))
                .setMessage(ResourceCache.getInstance(context).getString2(R.string.CIO_ClockMessage))
                .setWidthRatio(0.75f)
                .setPositiveButton(ResourceCache.getInstance(context).getString2(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setClockType(clockType);
                    }
                })
                .setNegativeButton(ResourceCache.getInstance(context).getString2(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                    }
                })
                .show();
    }

    /**
     * Informational dialog whose single button only closes it; res is a string resource id
     * resolved through ResourceCache.
     */
    public void showMessageDialog(int res) {
        new AlertDialogBuilder(context)
                .build()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setTitle(ResourceCache.getInstance(context).getString2(R.string.Message))
                .setMessage(ResourceCache.getInstance(context).getString2(res))
                .setWidthRatio(0.75f)
                .setPositiveButton(ResourceCache.getInstance(context).getString2(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .show();
    }

}
