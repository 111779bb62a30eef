/*
 * Tests clock-in, clock-out, breaks and the week and month table as EMP1 or APPR1, with the device
 * placed by locateDevice before Home's clock tile opens. Each test calls open first, which starts
 * the app, sets the GPS fix and logs in. Taps on the punch buttons then write tcpunch documents
 * into the server store, and punch finds them by their clockinout field. Assertions compare stored
 * location, latitude and time with the labels the screens show. The permission tests call
 * onRequestPermissionsResult by hand to play the system's answer.
 */
package com.seltenex.clockinout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltenex.R;
import com.seltenex.clockinout.activity.ClockBreakTimeActivity;
import com.seltenex.clockinout.activity.ClockInOutEnterTimeActivity;
import com.seltenex.clockinout.activity.ClockInOutMainActivity;
import com.seltenex.stub.Doc;
import com.seltenex.stub.Settings;
import com.seltenex.testing.AppWalker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Clock in and out from Home against the stand-in server: punches where the device is (Android's
 * LocationManager, which Robolectric serves), the workplace check, breaks and the week table.
 */
@RunWith(RobolectricTestRunner.class)
public class ClockInOutTest {
    /** data.json tcworkplaces: "Head office", 300 m; EMP1 has check "1" (clock-out inside a workplace only). */
    static final double OFFICE_LAT = 47.3769, OFFICE_LNG = 8.5417;

    /**
     * One app run per test, set by open and shut down by stop.
     */
    private AppWalker app;

    @After
    public void stop() {
        app.stop();
    }

    /** Logs EMP1 in with the device at the given place and opens Clock in/out from Home. */
    private ClockInOutMainActivity open(Settings settings, double lat, double lng) throws Exception {
        return open(settings, lat, lng, "EMP1", "emp1pw");
    }

    private ClockInOutMainActivity open(Settings settings, double lat, double lng, String user, String password) throws Exception {
        app = AppWalker.start(settings);
        // The fix is set before the tile opens, so the clock screen has a last known location
        // whenever it asks.
        locateDevice(lat, lng);
        ClockInOutMainActivity screen = (ClockInOutMainActivity) AppWalker.openTile(app.logIn(user, password), "Cio clock in out");
        AppWalker.settle();
        return screen;
    }

    /** Grants phone state and location, and gives the GPS provider a last fix. */
    static void locateDevice(double lat, double lng) {
        Context c = RuntimeEnvironment.getApplication();
        // Storage is granted along with phone state and fine location; the tests that deny later
        // take back only phone state and location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LocationManager lm = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
        // The provider must be enabled as well as holding a fix for the screen to read one.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Copies the module's documents into a new list, so callers iterate a snapshot of the store.
     */
    private List<Doc> docs(String module) {
        return new ArrayList<>(app.server.store().docs(module).values());
    }

    /**
     * Returns the first tcpunch document whose clockinout equals kind, or null; in these tests 0
     * is clock-in, 1 clock-out, 10 break start and 11 break end.
     */
    private Doc punch(String kind) {
        for (Doc d : docs("tcpunch")) {
            if (kind.equals(d.field("clockinout"))) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void clockInAndOutAtTheOfficeSavesBothPunchesAndTheDayShowsThem() throws Exception {
        ClockInOutMainActivity screen = open(new Settings(), OFFICE_LAT, OFFICE_LNG);
        AppWalker.tap(screen, R.id.tv_clockin);
        AppWalker.settle();
        // The office fix lies inside the workplace, so the punch records its name and the latitude
        // as text.
        assertEquals("Head office", punch("0").field("location"));
        assertEquals("47.3769", punch("0").field("latitude"));
        assertEquals("Head office", text(screen, R.id.tv_inlocation));

        AppWalker.tap(screen, R.id.tv_clockout);
        AppWalker.settle();
        assertEquals("Head office", punch("1").field("location"));
        assertEquals("Head office", text(screen, R.id.tv_outlocation));
        // The stored time is read as HHMM, and its first two and next two digits joined by a colon
        // must end the shown time: 1742 must end in 17:42.
        assertTrue(text(screen, R.id.tv_outtime).endsWith(punch("1").field("time").substring(0, 2) + ":" + punch("1").field("time").substring(2, 4)));
    }

    @Test
    public void punchingAgainAsksFirstAndOnlyOkReplacesThePunch() throws Exception {
        ClockInOutMainActivity screen = open(new Settings(), OFFICE_LAT, OFFICE_LNG);
        AppWalker.tap(screen, R.id.tv_clockin);
        AppWalker.settle();
        String first = punch("0").id;

        // tv_supdatetime punches again; the dialog asks first, and cancel must leave the first
        // punch id in place.
        AppWalker.tap(screen, R.id.tv_supdatetime);
        assertTrue(AppWalker.dialogText().contains(string(R.string.CIO_ClockMessage)));
        AppWalker.tapInDialog(string(R.string.cancel));
        AppWalker.settle();
        assertEquals(first, punch("0").id);

        AppWalker.tap(screen, R.id.tv_supdatetime);
        AppWalker.tapInDialog(string(R.string.ok));
        AppWalker.settle();
        // OK replaces the punch instead of adding one: the id changes while the count stays at
        // one.
        assertNotEquals(first, punch("0").id);
        assertEquals(1, docs("tcpunch").size());
    }

    @Test
    public void awayFromEveryWorkplaceThePunchIsRefused() throws Exception {
        // 47.50, 8.70 lies about 0.12 degrees of latitude (over 13 km) from the office, far
        // outside its 300 m.
        ClockInOutMainActivity screen = open(new Settings(), 47.50, 8.70);
        AppWalker.tap(screen, R.id.tv_clockin);
        AppWalker.settle();
        assertTrue(AppWalker.dialogText().contains(string(R.string.CIO_NoClockMessage)));
        assertNull(punch("0"));
    }

    @Test
    public void withoutTheWorkplaceCheckThePunchIsTakenAnywhere() throws Exception {
        // APPR1 has no workplace check (data.json tcchecks)
        ClockInOutMainActivity screen = open(new Settings(), 47.50, 8.70, "APPR1", "appr1pw");
        AppWalker.tap(screen, R.id.tv_clockin);
        AppWalker.settle();
        // The latitude is stored as the double's text, so 47.50 becomes 47.5; location stays empty
        // because no workplace is matched.
        assertEquals("47.5", punch("0").field("latitude"));
        assertEquals("", punch("0").field("location"));
    }

    @Test
    public void aBreakIsStartedAndEndedAndTheDayShowsIt() throws Exception {
        ClockInOutMainActivity screen = open(new Settings(), OFFICE_LAT, OFFICE_LNG);
        AppWalker.tap(screen, R.id.ll_breakstarttime);
        ClockBreakTimeActivity breaks = AppWalker.next(ClockBreakTimeActivity.class);
        AppWalker.settle();
        // The break screen reuses the clock button ids, and they store punches coded 10 and 11.
        AppWalker.tap(breaks, R.id.tv_clockin);
        AppWalker.settle();
        String start = punch("10").field("time");
        assertEquals("Head office", text(breaks, R.id.tv_inlocation));
        AppWalker.tap(breaks, R.id.tv_clockout);
        AppWalker.settle();
        assertEquals("Head office", punch("11").field("location"));

        // the clock tab, under the break screen, has reloaded its day
        assertTrue(text(screen, R.id.tv_breakstarttime).endsWith(start.substring(0, 2) + ":" + start.substring(2, 4)));
    }

    @Test
    public void allowingPhoneStateAloneTakesNoBreakAndSaysTheDeviceIsNotLocated() throws Exception {
        ClockInOutMainActivity screen = open(new Settings(), OFFICE_LAT, OFFICE_LNG);
        // Permissions are withdrawn after the screen is open, so the next tap has to ask for them
        // again.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        AppWalker.tap(screen, R.id.ll_breakstarttime);
        ClockBreakTimeActivity breaks = AppWalker.next(ClockBreakTimeActivity.class);
        AppWalker.settle();
        AppWalker.tap(breaks, R.id.tv_clockin);
        // the user allows phone state; location is asked for next
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Request code 100 with phone state alone granted plays the system's reply; location stays
        // denied, so no break punch is stored and a toast says the device is not located.
        breaks.onRequestPermissionsResult(100, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        AppWalker.settle();
        assertNull(punch("10"));
        assertEquals(string(R.string.CIO_AndroidClockMessage), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void allowingPhoneStateAloneTakesNoPunchAndSaysTheDeviceIsNotLocated() throws Exception {
        ClockInOutMainActivity screen = open(new Settings(), OFFICE_LAT, OFFICE_LNG);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        AppWalker.tap(screen, R.id.tv_clockin);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The same reply on the main clock screen must store no clock-in and show the same toast.
        screen.onRequestPermissionsResult(100, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        AppWalker.settle();
        assertNull(punch("0"));
        assertEquals(string(R.string.CIO_AndroidClockMessage), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theWeekTableShowsMissedPunchesAndOneOpensARequestForThatDay() throws Exception {
        ClockInOutMainActivity screen = open(new Settings(), OFFICE_LAT, OFFICE_LNG);
        // ll_summary opens the table and ll_previous steps back one week, so last week's dates
        // fill the left column and their punches the right.
        AppWalker.tap(screen, R.id.ll_summary);
        AppWalker.settle();
        AppWalker.tap(screen, R.id.ll_previous);
        AppWalker.settle();
        RecyclerView dates = screen.findViewById(R.id.left_container_listview);
        RecyclerView cells = screen.findViewById(R.id.right_container_listview);
        // the total row, then last week's working days
        assertEquals(6, cells.getAdapter().getItemCount());
        // Position 1 is the first working day after the total row; its date label and its clock-in
        // cell are read side by side.
        TextView monday = dates.getLayoutManager().findViewByPosition(1).findViewById(R.id.tv_name);
        TextView missed = cells.getLayoutManager().findViewByPosition(1).findViewById(R.id.tv_clockin);
        assertEquals(string(R.string.CIO_Missed), missed.getText().toString());

        AppWalker.tap(missed);
        // Tapping a missed cell opens time entry for that row's date with 09:00 filled in.
        ClockInOutEnterTimeActivity entry = AppWalker.next(ClockInOutEnterTimeActivity.class);
        AppWalker.settle();
        assertTrue(text(entry, R.id.tv_date).startsWith(monday.getText().toString()));
        assertEquals("09:00", text(entry, R.id.tv_time));

        // a whole month has more working days than a week
        AppWalker.tap(screen, R.id.rb_month);
        AppWalker.settle();
        // Steps back one month from the month view; the same cells adapter now holds more than six
        // rows and the date header is filled.
        AppWalker.tap(screen, R.id.ll_previous);
        AppWalker.settle();
        assertTrue(cells.getAdapter().getItemCount() > 6);
        assertFalse(text(screen, R.id.tv_date).isEmpty());
    }
}
