/*
 * Checks the rules that LEM submit and save rest on. Each test seeds a report, and for most tests
 * a time line, logs in as EMP1 and opens the report or a new header. It then asserts the message,
 * mark or screen that appears and the Doc left in the store; the status stays DRAFT wherever a
 * rule stops the step. entry() sets the shared app and report fields that the tests read
 * afterwards, and stop() ends the app after each test.
 */
package com.seltenex.version.rm71_2024.lem;

import static com.seltenex.version.rm71_2024.lem.LemTesting.TIME;
import static com.seltenex.version.rm71_2024.lem.LemTesting.add;
import static com.seltenex.version.rm71_2024.lem.LemTesting.amount;
import static com.seltenex.version.rm71_2024.lem.LemTesting.line;
import static com.seltenex.version.rm71_2024.lem.LemTesting.open;
import static com.seltenex.version.rm71_2024.lem.LemTesting.press;
import static com.seltenex.version.rm71_2024.lem.LemTesting.report;
import static com.seltenex.version.rm71_2024.lem.LemTesting.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.seltenex.R;
import com.seltenex.model.ApproverInfo;
import com.seltenex.stub.Doc;
import com.seltenex.stub.Settings;
import com.seltenex.testing.AppWalker;
import com.seltenex.version.rm71_2024.lem.activity.LemEntryActivity2024;
import com.seltenex.version.rm71_2024.lem.activity.LemHeaderActivity2024;
import com.seltenex.view.SelectApproverActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The rules the LEM jobs rest on: what submit asks for before it goes through (lines, the
 * period, the next approver, a signature) and the fields a header and a line can't be saved
 * without.
 */
@RunWith(RobolectricTestRunner.class)
public class LemRulesTest {
    /**
     * The report date. report() also uses it for sdate and edate, so the period is this single day
     * and a line dated 20250310 falls outside it.
     */
    private static final String DAY = "20250303";
    private AppWalker app;
    /**
     * The Doc seeded by entry(). The tests read its status, lines, approver and fields after
     * acting on the screens.
     */
    private Doc report;

    @After
    public void stop() {
        app.stop();
    }

    /** Report "Roof repair" of EMP1 on the project, opened from the list. */
    private LemEntryActivity2024 entry(Settings settings, String project, String lineDate) throws Exception {
        app = AppWalker.start(settings);
        report = report(app, "Roof repair", project, DAY);
        // A null lineDate seeds no line, for tests that need a report without lines or add their
        // own.
        if (lineDate != null) {
            line(app, report, "time", "employee", "EMP1", "category", "LAB", "totalhours", "4.00", "date", lineDate);
        }
        return open(LemTesting.list(app.logIn("EMP1", "emp1pw")), "Roof repair");
    }

    @Test
    public void aReportWithoutLinesIsNotSubmitted() throws Exception {
        LemEntryActivity2024 entry = entry(new Settings(), "P100", null);
        press(entry, "Submit");
        // dialogText lays the dialog out at 720 by 1280 before reading it, so its warning list has
        // room to show.
        assertTrue(LemTesting.dialogText().contains("Add at least one line"));
        assertEquals(Doc.DRAFT, report.status);
    }

    @Test
    public void aLineOutsideThePeriodIsSubmittedOnceTheWarningIsConfirmed() throws Exception {
        // The line is dated a week after the report's one-day period.
        LemEntryActivity2024 entry = entry(new Settings(), "P100", "20250310");
        press(entry, "Submit");
        assertTrue(LemTesting.dialogText().contains("outside the report's period"));
        assertEquals(Doc.DRAFT, report.status);
        // Confirming the warning with tv_sure lets submit go on to SUBMITTED.
        AppWalker.tapDialog(R.id.tv_sure);
        AppWalker.settle();
        assertEquals(Doc.SUBMITTED, report.status);
    }

    @Test
    public void aProjectThatAsksForTheNextApproverSendsTheReportToTheChosenOne() throws Exception {
        // P200, seeded with customer C200, asks for the next approver, so submit opens
        // SelectApproverActivity and leaves the report in draft until an approver comes back.
        LemEntryActivity2024 entry = entry(new Settings(), "P200", DAY);
        press(entry, "Submit");
        SelectApproverActivity approvers = AppWalker.next(SelectApproverActivity.class);
        assertEquals(Doc.DRAFT, report.status);
        ListView list = approvers.findViewById(R.id.listView_select_entity);
        int last = list.getAdapter().getCount() - 1;
        // Clicks the last row with its real view, position and id, and keeps its ApproverInfo's
        // approver as the one the report must be sent to.
        list.performItemClick(list.getAdapter().getView(last, null, list), last, list.getAdapter().getItemId(last));
        String chosen = ((ApproverInfo) list.getAdapter().getItem(last)).getApprover();
        AppWalker.tapBarButton(approvers, R.id.ll_bottombutton, 15);
        AppWalker.returnResult(entry, approvers);
        AppWalker.settle();
        assertEquals(Doc.SUBMITTED, report.status);
        assertEquals(chosen, report.approver);
    }

    @Test
    public void aRequiredSignatureMustBeDrawnAndIsSentWithTheReport() throws Exception {
        // With this signature setting, OK on an empty pad is refused with a toast and the report
        // stays draft. A drawn stroke then lets OK submit and fills the report's signature field.
        LemEntryActivity2024 entry = entry(new Settings().set("signature", "2"), "P100", DAY);
        press(entry, "Submit");
        View pad = AppWalker.dialogView(R.id.signature_pad);
        AppWalker.tapDialog(R.id.tv_approveres);
        AppWalker.settle();
        assertEquals("Public to be autograph", ShadowToast.getTextOfLatestToast());
        assertEquals(Doc.DRAFT, report.status);

        long t = SystemClock.uptimeMillis();
        // Down, move and up events with rising times draw one stroke from (10,10) through (60,40)
        // to (90,60).
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 90, 60, 0));
        AppWalker.tapDialog(R.id.tv_approveres);
        AppWalker.settle();
        assertEquals(Doc.SUBMITTED, report.status);
        assertFalse(report.field("signature").isEmpty());
    }

    @Test
    public void aHeaderWithoutTypeIsMarkedAndNotSaved() throws Exception {
        // no default type comes with the login
        app = AppWalker.start(new Settings().set("lem.type", "").set("lem.typedesc", ""));
        LemHeaderActivity2024 header = (LemHeaderActivity2024) add(
                LemTesting.list(app.logIn("EMP1", "emp1pw")).getWindow().getDecorView());
        press(header, "App save");
        // The type field's background becomes the read_stroke drawable, the mark of a missing
        // required field.
        assertEquals(R.drawable.read_stroke, shadowOf(header.findViewById(R.id.tv_type).getBackground()).getCreatedFromResId());
        // The header stays open and the store stays empty, so nothing was saved.
        assertFalse(header.isFinishing());
        assertTrue(app.server.store().docs("lem").isEmpty());
    }

    @Test
    public void aDescriptionIsCutToSixtyCharactersAndTheLimitIsShown() throws Exception {
        app = AppWalker.start(new Settings());
        LemHeaderActivity2024 header = (LemHeaderActivity2024) add(
                LemTesting.list(app.logIn("EMP1", "emp1pw")).getWindow().getDecorView());
        // The typed description is longer than 60 characters. The field keeps only 60 and a toast
        // states the limit.
        AppWalker.type(header, R.id.et_docdesc, "Roof repair on the north wing, with scaffolding and two cranes");
        assertEquals(60, header.<EditText>findViewById(R.id.et_docdesc).length());
        assertEquals("At most 60 characters", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTimeLineWithoutEmployeeIsRefusedAndStaysOpen() throws Exception {
        LemEntryActivity2024 entry = entry(new Settings(), "P100", null);
        Activity time = add(tab(entry, TIME).getView());
        // Hours are typed in the first task's view 10000, but no employee is picked.
        amount(time, 10000, "4");
        press(time, "Done");
        assertTrue(LemTesting.dialogText().contains("The employee is required."));
        assertFalse(time.isFinishing());
        // Refused with a dialog: the screen stays open and no line reaches the report.
        assertTrue(report.lines.isEmpty());
    }
}
