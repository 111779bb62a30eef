/*
 * Robolectric tests that walk the clock tab to the enter-time screen and check the "tc" documents
 * in the stub server's store after each step. enterClockIn starts the app, logs in, places the
 * device at ClockInOutTest's office coordinates, opens the clock tile, optionally punches in, and
 * opens the entry screen; every test calls it first because it sets app and clock, which the
 * @After method then stops. Each test fills the screen, submits, and then checks the stored
 * request's status, approver, fields and attachments. takePhoto, draw and warningText act as the
 * camera, a finger and the screen, so the flow needs no real device.
 */
package com.seltenex.clockinout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.seltenex.R;
import com.seltenex.clockinout.activity.ClockInOutEnterTimeActivity;
import com.seltenex.clockinout.activity.ClockInOutMainActivity;
import com.seltenex.model.ApproverInfo;
import com.seltenex.stub.Doc;
import com.seltenex.stub.Settings;
import com.seltenex.testing.AppWalker;
import com.seltenex.tool.PublicTakePhotoActivity;
import com.seltenex.view.SelectApproverActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A punch entered by hand: a request with a note, a photo and a signature, sent to the approver,
 * then taken back and deleted (ClockInOutEnterTimeActivity from the clock tab).
 */
@RunWith(RobolectricTestRunner.class)
public class PunchRequestTest {
    /**
     * Set by enterClockIn; it reaches the stub server's store, and stop() relies on it having been
     * set.
     */
    private AppWalker app;
    /**
     * Kept after the entry screen opens so the clock tab's status text can still be read once a
     * request is sent.
     */
    private ClockInOutMainActivity clock;

    @After
    public void stop() {
        app.stop();
    }

    /** Opens the request for today's clock-in from the clock tab ("enter time"). */
    private ClockInOutEnterTimeActivity enterClockIn(Settings settings, boolean punchFirst) throws Exception {
        app = AppWalker.start(settings);
        // Fixes the device location before the clock tile opens, so the clock tab starts with the
        // office coordinates.
        ClockInOutTest.locateDevice(ClockInOutTest.OFFICE_LAT, ClockInOutTest.OFFICE_LNG);
        clock = (ClockInOutMainActivity) AppWalker.openTile(app.logIn("EMP1", "emp1pw"), "Cio clock in out");
        AppWalker.settle();
        // With punchFirst the day already has a clock-in when the request is made; the test that
        // expects the "already a punch" warning depends on this.
        if (punchFirst) {
            AppWalker.tap(clock, R.id.tv_clockin);
            AppWalker.settle();
        }
        AppWalker.tap(clock, R.id.tv_sentertime);
        ClockInOutEnterTimeActivity entry = AppWalker.next(ClockInOutEnterTimeActivity.class);
        AppWalker.settle();
        return entry;
    }

    /**
     * Copies the store's "tc" documents on each call, so every call sees the store as it is now
     * rather than a snapshot.
     */
    private List<Doc> requests() {
        return new ArrayList<>(app.server.store().docs("tc").values());
    }

    /**
     * Fails unless exactly one request is stored; each of the two calls reads the store afresh.
     */
    private Doc only() {
        assertEquals(1, requests().size());
        return requests().get(0);
    }

    /**
     * True only if some attachment's "field" entry equals field; a document with no attachments
     * gives false.
     */
    private static boolean attached(Doc d, String field) {
        for (Map<String, Object> a : d.attachments) {
            if (field.equals(a.get("field"))) {
                return true;
            }
        }
        return false;
    }

    /** The photo button opens the camera screen; it hands back a picture as the camera would. */
    private static void takePhoto(Activity screen) throws Exception {
        AppWalker.tap(screen, R.id.ivPhoto);
        Intent camera = AppWalker.nextIntent();
        // The photo button must launch PublicTakePhotoActivity; the result below is delivered in
        // answer to that same intent.
        assertEquals(PublicTakePhotoActivity.class.getName(), camera.getComponent().getClassName());
        // The picture file goes in the screen's cache dir, so the screen can read it back from the
        // path returned.
        File picture = new File(screen.getCacheDir(), "punch.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        Intent data = new Intent();
        // The result names the picture twice, as a path under "bitmapPath" and as a File under
        // "pcreturnbitfile", and sets "sign" to "1".
        data.putExtra("bitmapPath", picture.getPath());
        data.putExtra("pcreturnbitfile", picture);
        data.putExtra("sign", "1");
        // Delivers RESULT_OK to the screen as the answer to the camera request; settle then lets
        // the screen handle it.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, data);
        AppWalker.settle();
    }

    /**
     * Finds buttons and checks texts by the app's own string resources, so taps match what the
     * screen shows.
     */
    private static String label(int id) {
        return ClockInOutTest.string(id);
    }

    @Test
    public void aRequestIsSentWithItsPhotoThenTakenBackAndDeleted() throws Exception {
        ClockInOutEnterTimeActivity entry = enterClockIn(new Settings(), false);
        AppWalker.type(entry, R.id.et_note, "Badge reader was down");
        takePhoto(entry);
        AppWalker.tapText(entry, label(R.string.submit));
        AppWalker.settle();
        Doc sent = only();
        assertEquals(Doc.SUBMITTED, sent.status);
        assertEquals("APPR1", sent.approver);
        // The stored fields are compared as the strings the stub server keeps: the punch kind,
        // today's time, and the typed note.
        assertEquals("0", sent.field("clockinout"));
        assertEquals("09000000", sent.field("time"));
        assertEquals("Badge reader was down", sent.field("notes"));
        assertTrue(attached(sent, "photo"));
        // The submit also puts exactly one "tc" item in APPR1's inbox.
        assertEquals(1, app.server.store().inbox("APPR1", "tc").size());
        // the clock tab lists the request of the day as pending
        assertEquals(label(R.string.pending), ClockInOutTest.text(clock, R.id.tv_istatus));

        // Unsubmit on the same screen turns the one stored request back into a draft instead of
        // adding a second one.
        AppWalker.tapText(entry, label(R.string.unsubmit));
        AppWalker.settle();
        assertEquals(Doc.DRAFT, only().status);

        // Delete only takes effect after OK in the confirm dialog; after that the store is empty
        // and the screen finishes.
        AppWalker.tapText(entry, label(R.string.delete));
        AppWalker.tapInDialog(label(R.string.ok));
        AppWalker.settle();
        assertTrue(requests().isEmpty());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void withoutANoteTheFieldIsMarkedAndNothingIsSent() throws Exception {
        ClockInOutEnterTimeActivity entry = enterClockIn(new Settings(), false);
        AppWalker.tapText(entry, label(R.string.submit));
        AppWalker.settle();
        // With no note, the note field's background is set to the read_stroke drawable, and
        // nothing reaches the server.
        assertEquals(R.drawable.read_stroke, shadowOf(entry.findViewById(R.id.et_note).getBackground()).getCreatedFromResId());
        assertTrue(requests().isEmpty());
    }

    @Test
    public void aDayThatHasThatPunchAlreadyAsksToContinueFirst() throws Exception {
        ClockInOutEnterTimeActivity entry = enterClockIn(new Settings(), true);
        AppWalker.type(entry, R.id.et_note, "Punched too early");
        AppWalker.tapText(entry, label(R.string.submit));
        AppWalker.settle();
        // The day already has a clock-in, so submit stops at a warning and stores nothing until
        // Continue is tapped.
        assertTrue(warningText().contains("There is already a punch"));
        assertTrue(requests().isEmpty());

        AppWalker.tapInDialog(label(R.string.Public_Continue));
        AppWalker.settle();
        Doc sent = only();
        assertEquals(Doc.SUBMITTED, sent.status);
        // The request sent after Continue carries "validate" as "0".
        assertEquals("0", sent.field("validate"));
    }

    /** The latest dialog's text, laid out first: a warning's lines are rows of a list. */
    static String warningText() {
        // The warning lists its lines as rows, and a list makes rows only once it is laid out, so
        // the decor view is measured at exactly 720x1280 and laid out before its text is read.
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        return AppWalker.text(root);
    }

    @Test
    public void aRequiredSignatureMustBeDrawnAndIsSentWithTheRequest() throws Exception {
        // Setting "signature" to "2" brings up a signature dialog on submit; confirming with an
        // empty pad sends nothing.
        ClockInOutEnterTimeActivity entry = enterClockIn(new Settings().set("signature", "2"), false);
        AppWalker.type(entry, R.id.et_note, "Signed");
        AppWalker.tapText(entry, label(R.string.submit));
        AppWalker.settle();
        // The pad is taken from the dialog before the first confirm, so the stroke is drawn on the
        // same pad the second confirm reads.
        View pad = ShadowDialog.getLatestDialog().findViewById(R.id.signature_pad);
        AppWalker.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_approveres));
        AppWalker.settle();
        assertTrue(requests().isEmpty());

        draw(pad);
        AppWalker.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_approveres));
        AppWalker.settle();
        // The drawn signature goes with the request as an attachment under the field "file".
        assertTrue(attached(only(), "file"));
    }

    private static void draw(View pad) {
        long t = SystemClock.uptimeMillis();
        // Down, move and up, sharing one down time with later event times, make one stroke from
        // (10,10) through (60,40) to (90,60).
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 90, 60, 0));
    }

    @Test
    public void whenTheServerAsksForTheNextApproverTheChosenOneGetsTheRequest() throws Exception {
        // With "chooseapprover" set, submit opens SelectApproverActivity instead of sending at
        // once.
        ClockInOutEnterTimeActivity entry = enterClockIn(new Settings().set("chooseapprover", "true"), false);
        AppWalker.type(entry, R.id.et_note, "Choose");
        AppWalker.tapText(entry, label(R.string.submit));
        SelectApproverActivity approvers = AppWalker.next(SelectApproverActivity.class);
        ListView list = approvers.findViewById(R.id.listView_select_entity);
        // Clicks row 1, the second approver. chosen is read from the same adapter item, so the
        // check holds whatever order the list is in.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, list.getAdapter().getItemId(1));
        String chosen = ((ApproverInfo) list.getAdapter().getItem(1)).getApprover();
        // Confirms on the selection screen's bottom bar, then hands its result back to the entry
        // screen, which sends the request to the chosen approver.
        AppWalker.tapBarButton(approvers, R.id.ll_bottombutton, 15);
        AppWalker.returnResult(entry, approvers);
        AppWalker.settle();
        Doc sent = only();
        assertEquals(Doc.SUBMITTED, sent.status);
        assertEquals(chosen, sent.approver);
    }
}
