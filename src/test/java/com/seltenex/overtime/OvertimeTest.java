/*
 * Drives the overtime entry screen through AppWalker against a stub server: a new request with its
 * defaults, save and submit, the history list, the detail screen, the day-limit warning and the
 * overtime bank. Each test calls open, which starts the walker with the given Settings, logs in as
 * EMP1 and opens the "Ot overtime req" tile. Outcomes are checked both in the stub store's "ot"
 * documents and on screen. The static helpers label, text, warningText and approve are also used
 * by Overtime2022101Test, where approve plays the approver's part directly in the store.
 */
package com.seltenex.overtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltenex.R;
import com.seltenex.overtime.activity.OvertimeBankListActivity;
import com.seltenex.overtime.activity.OvertimeDetailActivity;
import com.seltenex.overtime.activity.OvertimeEntryActivity;
import com.seltenex.overtime.activity.OvertimeHistoryListActivity;
import com.seltenex.stub.Doc;
import com.seltenex.stub.Settings;
import com.seltenex.testing.AppWalker;
import com.seltenex.view.MainActivity1;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Overtime requests at bgversion 700 and up (OvertimeEntryActivity from Home): a new request, its
 * history and detail, the warning over the day's limit, and the overtime bank.
 */
@RunWith(RobolectricTestRunner.class)
public class OvertimeTest {
    /**
     * Set by open. stop() dereferences it, so each test must call open first.
     */
    private AppWalker app;

    @After
    public void stop() {
        app.stop();
    }

    private MainActivity1 home;

    /**
     * Keeps home so a test can open other tiles, such as Leave, after closing the overtime
     * screens.
     */
    private OvertimeEntryActivity open(Settings settings) throws Exception {
        app = AppWalker.start(settings);
        home = app.logIn("EMP1", "emp1pw");
        OvertimeEntryActivity ot = (OvertimeEntryActivity) AppWalker.openTile(home, "Ot overtime req");
        AppWalker.settle();
        return ot;
    }

    /**
     * Resolves a string resource through the Robolectric application, so buttons are tapped by the
     * text they actually show.
     */
    static String label(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static String text(View v) {
        return AppWalker.text(v);
    }

    private List<Doc> requests() {
        return new ArrayList<>(app.server.store().docs("ot").values());
    }

    private Doc only() {
        assertEquals(1, requests().size());
        return requests().get(0);
    }

    /** The latest dialog's text, laid out first: a warning's lines are rows of a list. */
    static String warningText() {
        // Measures and lays out the decor view at exactly 720 by 1280 px, so the dialog's views
        // have sizes before their text is collected.
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        return AppWalker.text(root);
    }

    /** What an approver's decision leaves on the server (approvals are another screen's job). */
    static void approve(Doc d) {
        // Sets the status and appends one trail entry. The history screen later shows its action
        // and empname as "Approved (Approver One)".
        d.status = Doc.APPROVED;
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("action", "Approved");
        t.put("empid", "APPR1");
        t.put("empname", "Approver One");
        // Stamped with the current time. Locale.ROOT keeps the digits and separators independent
        // of the default locale.
        t.put("actiontime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
        t.put("memo", "ok");
        d.trail.add(t);
    }

    @Test
    public void aNewRequestTakesTheDaysDefaultsAndIsSubmittedThenListedInTheHistory() throws Exception {
        OvertimeEntryActivity ot = open(new Settings());
        // today's default times (data.json otdeftimes) and the timesheet's project
        assertEquals("18:00", ((TextView) ot.findViewById(R.id.tvright_otstarttime)).getText().toString());
        // the default notes name the user and the request's date
        assertEquals("Overtime of Employee One on " + ((TextView) ot.findViewById(R.id.tvright_reqdate)).getText(),
                ((TextView) ot.findViewById(R.id.et_notes)).getText().toString());
        AppWalker.type(ot, R.id.etright_hours, "2");
        AppWalker.type(ot, R.id.et_notes, "Release night");
        AppWalker.tapText(ot, label(R.string.submit));
        AppWalker.settle();
        Doc sent = only();
        // The stub server records APPR1 as the approver of a submitted request.
        assertEquals(Doc.SUBMITTED, sent.status);
        assertEquals("APPR1", sent.approver);
        assertEquals("2", sent.field("hours"));
        // The start shown as 18:00 is stored in the hours field's document as btime 18000000.
        assertEquals("18000000", sent.field("btime"));
        assertEquals("P100", sent.field("proj"));

        RecyclerView history = ot.findViewById(R.id.recyclerView);
        // The history list must hold exactly one row, the request just sent.
        assertEquals(1, history.getAdapter().getItemCount());
        assertTrue(text(history).contains(sent.id));
    }

    @Test
    public void aSavedRequestIsOpenedSubmittedTakenBackAndDeletedInItsDetail() throws Exception {
        OvertimeEntryActivity ot = open(new Settings());
        AppWalker.type(ot, R.id.etright_hours, "1.5");
        AppWalker.type(ot, R.id.et_notes, "Server move");
        // Saving moves on to the detail screen, which shows the stored draft's notes.
        AppWalker.tapText(ot, label(R.string.APP_Save));
        OvertimeDetailActivity detail = AppWalker.next(OvertimeDetailActivity.class);
        AppWalker.settle();
        assertEquals(Doc.DRAFT, only().status);
        assertEquals("Server move", ((TextView) detail.findViewById(R.id.et_notes)).getText().toString());

        AppWalker.tapText(detail, label(R.string.submit));
        AppWalker.settle();
        assertEquals(Doc.SUBMITTED, only().status);

        AppWalker.tapText(detail, label(R.string.unsubmit));
        AppWalker.settle();
        assertEquals(Doc.DRAFT, only().status);

        AppWalker.tapText(detail, label(R.string.delete));
        AppWalker.tapInDialog(label(R.string.yes));
        AppWalker.settle();
        assertTrue(requests().isEmpty());
        // After the delete is confirmed, the detail screen closes itself.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void theHistoryOpensARequestsDetail() throws Exception {
        OvertimeEntryActivity ot = open(new Settings());
        AppWalker.type(ot, R.id.etright_hours, "2");
        AppWalker.type(ot, R.id.et_notes, "Release night");
        AppWalker.tapText(ot, label(R.string.submit));
        AppWalker.settle();
        AppWalker.tapRow((RecyclerView) ot.findViewById(R.id.recyclerView), 0);
        OvertimeDetailActivity detail = AppWalker.next(OvertimeDetailActivity.class);
        AppWalker.settle();
        assertEquals("Release night", ((TextView) detail.findViewById(R.id.et_notes)).getText().toString());
        // A submitted request's detail offers unsubmit.
        assertTrue(text(detail.getWindow().getDecorView()).contains(label(R.string.unsubmit)));
    }

    @Test
    public void overtimeOverTheDayLimitIsSentOnlyOnceTheWarningIsConfirmed() throws Exception {
        OvertimeEntryActivity ot = open(new Settings());
        AppWalker.type(ot, R.id.etright_hours, "5");
        AppWalker.type(ot, R.id.et_notes, "Outage");
        AppWalker.tapText(ot, label(R.string.submit));
        AppWalker.settle();
        assertTrue(warningText(), warningText().contains("comes to 5.00"));
        // Until the warning is confirmed, nothing reaches the store.
        assertTrue(requests().isEmpty());

        AppWalker.tapInDialog(label(R.string.Public_Continue));
        AppWalker.settle();
        assertEquals(Doc.SUBMITTED, only().status);
        // The confirmed request is stored with validate "0".
        assertEquals("0", only().field("validate"));
    }

    @Test
    public void withoutHoursTheRowIsMarkedAndNothingIsSent() throws Exception {
        OvertimeEntryActivity ot = open(new Settings());
        // With empty hours, save marks the hours row with the read_stroke background. A later
        // submit also stores nothing.
        AppWalker.type(ot, R.id.etright_hours, "");
        AppWalker.tapText(ot, label(R.string.APP_Save));
        AppWalker.settle();
        assertEquals(R.drawable.read_stroke, shadowOf(ot.findViewById(R.id.ll_hours).getBackground()).getCreatedFromResId());
        AppWalker.tapText(ot, label(R.string.submit));
        AppWalker.settle();
        assertTrue(requests().isEmpty());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the text's real size, to tell whether its status stamp reads whole
    public void anApprovedRequestIsInTheBankLessTheTimeTakenWithItsHistory() throws Exception {
        OvertimeEntryActivity ot = open(new Settings());
        AppWalker.type(ot, R.id.etright_hours, "3");
        AppWalker.type(ot, R.id.et_notes, "Release night");
        AppWalker.tapText(ot, label(R.string.submit));
        AppWalker.settle();
        approve(only());
        // two hours of approved time off in lieu (a quarter day), taken from the bank
        Doc leave = new Doc("lv", "LV000001", "EMP1", "SAMLTD");
        leave.status = Doc.APPROVED;
        leave.fields.put("type", "TIL");
        leave.fields.put("fdate", "20260302");
        leave.fields.put("tdate", "20260302");
        leave.fields.put("btime", "0900");
        leave.fields.put("etime", "1100");
        app.server.store().put(leave);

        AppWalker.tap(ot, R.id.ll_balance);
        OvertimeBankListActivity bank = AppWalker.next(OvertimeBankListActivity.class);
        AppWalker.settle();
        RecyclerView lines = bank.findViewById(R.id.recyclerView);
        // One bank line for the one approved request. Its earned, taken and balance values are
        // joined so a failure shows all three.
        assertEquals(1, lines.getAdapter().getItemCount());
        View row = lines.getLayoutManager().findViewByPosition(0);
        assertEquals("Earned 3, taken 2, balance 1", "Earned " + ((TextView) row.findViewById(R.id.tv_overtimehours)).getText()
                + ", taken " + ((TextView) row.findViewById(R.id.tv_resthours)).getText()
                + ", balance " + ((TextView) row.findViewById(R.id.tv_balancehours)).getText());
        // the status stamp, drawn turned by 45 degrees, lies whole within its box
        TextView stamp = row.findViewById(R.id.tv_status);
        // Takes the widest laid-out line of the stamp as the text's width.
        float width = 0;
        for (int i = 0; i < stamp.getLineCount(); i++) {
            width = Math.max(width, stamp.getLayout().getLineWidth(i));
        }
        // A w by h block turned 45 degrees needs a square of side (w+h)/√2. For example, w 60 and
        // h 20 give 80/1.414, about 56.6, which must not exceed the smaller side of the view.
        assertTrue(stamp.getText() + " turned", (width + stamp.getLayout().getHeight()) / Math.sqrt(2) <= Math.min(stamp.getWidth(), stamp.getHeight()));
        AppWalker.tapRow(lines, 0);
        OvertimeHistoryListActivity history = AppWalker.next(OvertimeHistoryListActivity.class);
        AppWalker.settle();
        String trail = text(history.findViewById(R.id.recyclerView));
        assertTrue(trail, trail.contains("Approved (Approver One)"));

        // the leave types show the lieu type's balance from the bank: 3 hours earned less 2 taken, 8 a day
        AppWalker.close(history);
        AppWalker.close(bank);
        AppWalker.close(ot);
        Activity types = AppWalker.openTile(home, "Leave");
        AppWalker.settle();
        String shown = text(types.findViewById(R.id.recyclerView));
        // 1 hour left at 8 hours a day is 0.125 days, shown as 0.13.
        assertTrue(shown, shown.contains("Time off in lieu\n" + label(R.string.Public_Apply) + "  0.13  days"));
    }
}
