/*
 * Walks the timesheet screens end to end under Robolectric: the calendar, the new entry form, line
 * screens, the submit list, a document's page and its optional fields, and the pages from the
 * rm2022101 package. Each test starts AppWalker from Settings, either directly or through
 * calendar(settings), seeds weeks or punches into app.server.store() through Sheets, logs in as
 * EMP1 and opens the Timesheet tile. Results are checked both on screen, through text() and
 * Sheets.shows, and on the seeded Doc objects whose status, approver, lines and fields the server
 * updates. history and openDocument are shared steps that several tests chain to reach a
 * document's page.
 */
package com.seltenex.timesheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.seltenex.R;
import com.seltenex.stub.Doc;
import com.seltenex.stub.Settings;
import com.seltenex.testing.AppWalker;
import com.seltenex.timesheet.activity.TimeSheetEntryActivity;
import com.seltenex.timesheet.activity.TimeSheetMainActivity;
import com.seltenex.view.MainActivity1;
import com.seltenex.view.TimeSheetActivity2;
import com.seltenex.view.TimeSheetDocInfoActivity;
import com.seltenex.view.TimeSheetSubmitActivity;
import com.seltenex.activity.expense.TimesheetOptionalFieldDocDetailActivity;
import com.seltenex.rm2022101.ts.TimeSheetActivity2_2022101;
import com.seltenex.rm2022101.ts.TimeSheetDocInfoActivity2022101;

import com.dorrafen.mylibrary.WheelPicker;
import com.dorrafen.mylibrary.model.PublicBean;
import com.seltenex.dialog.WheelPickerDialog;

import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/**
 * The timesheet jobs of the current version, from Home's Timesheet tile, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class TimesheetTest {
    /**
     * Set in every test, by calendar or by AppWalker.start; stop() needs it set.
     */
    private AppWalker app;

    @After
    public void stop() {
        app.stop();
    }

    /** Home's Timesheet tile: the calendar on today, with today's lines listed. */
    private TimeSheetMainActivity calendar(Settings settings) throws Exception {
        app = AppWalker.start(settings);
        MainActivity1 home = app.logIn("EMP1", "emp1pw");
        return (TimeSheetMainActivity) AppWalker.openTile(home, "Timesheet");
    }

    /**
     * The text of the whole decor view; tests use it both to search and as the assertion message,
     * so a failure prints what the screen held.
     */
    private static String text(Activity a) {
        return AppWalker.text(a.getWindow().getDecorView());
    }

    @Test
    public void theCalendarListsTheDaysLinesAndDeletesOne() throws Exception {
        app = AppWalker.start(new Settings());
        Doc week = Sheets.week(app.server.store(), Sheets.today(), "7.5", "Lobby drawings");
        MainActivity1 home = app.logIn("EMP1", "emp1pw");
        TimeSheetMainActivity main = (TimeSheetMainActivity) AppWalker.openTile(home, "Timesheet");
        assertTrue(text(main), Sheets.shows(main, "Lobby drawings"));
        assertTrue(text(main).contains("7.5 Hours"));

        // Long-press on the day's line row and pick Delete; the test expects the whole seeded week
        // gone, since that was its only line.
        AppWalker.longPressMenu(Sheets.view(main, R.id.ll_click), "Delete");

        assertTrue(AppWalker.waitFor(() -> Sheets.doc(app.server.store(), week.id) == null));
        assertTrue(AppWalker.waitFor(() -> !text(main).contains("Lobby drawings")));
    }

    @Test
    public void aMonthPickedWhileThe31stIsSelectedOpensOnThatMonthsLastDay() throws Exception {
        TimeSheetMainActivity main = calendar(new Settings());
        LocalDate day = new LocalDate();
        // For example, a June date has a maximum of 30, so the calendar pages forward and day
        // moves into July, which has a 31st; a 31-day month keeps today.
        if (day.dayOfMonth().getMaximumValue() < 31) {
            AppWalker.tap(main, R.id.iv_downpage); // the month after a shorter one has a 31st
            day = day.plusMonths(1);
        }
        AppWalker.settle(); // the month's marks redraw the grid when they arrive
        ViewGroup days = main.findViewById(R.id.ncalendarrrr);
        // Day cells are tagged with their date as yyyy-MM-dd, so the 31st's tag is built from day.
        AppWalker.tap(days.findViewWithTag(day.withDayOfMonth(31).toString("yyyy-MM-dd")));

        AppWalker.tap(main, R.id.tv_date);
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView months = picker.getContentView().findViewById(R.id.recycler);
        // Measuring and laying out the month list by hand, 720 wide and at most 1280 tall, creates
        // its row views so getChildAt(3) can return the fourth month.
        months.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        months.layout(0, 0, 720, months.getMeasuredHeight());
        AppWalker.tap(months.getChildAt(3)); // April, 30 days

        // The picked month keeps the displayed year, so April 30 is looked up in day's year.
        String april30 = day.getYear() + "-04-30";
        // A background on the April 30 cell is how the test sees it selected; waitFor polls until
        // the grid redraws.
        assertTrue(AppWalker.waitFor(() -> days.findViewWithTag(april30).getBackground() != null));
    }

    @Test
    public void aNewEntryTakesItsLookupsAndOpensItsWeeksDocument() throws Exception {
        // a 690 server answers this form's save as the current one does (the range's line screens read "0")
        TimeSheetMainActivity main = calendar(new Settings().set("bgversion", "690").set("login.emptype", "1"));
        AppWalker.tapText(main, "Ts doc add new");
        TimeSheetEntryActivity entry = AppWalker.next(TimeSheetEntryActivity.class);
        Sheets.dayHours(entry);
        // Each lookup opens a list and picks the row with that text; the stored codes come from
        // the picked rows, as the assert below shows ("Walls" is stored as W1).
        Sheets.lookup(entry, R.id.ll_project, "[P100] Office renovation");
        Sheets.lookup(entry, R.id.ll_phase, "[PH2] Build");
        Sheets.lookup(entry, R.id.ll_wbs, "Walls");
        Sheets.lookup(entry, R.id.ll_task, "[T2] Site work");
        Sheets.lookup(entry, R.id.ll_category, "[MAT] Material");
        AppWalker.type(entry, R.id.et_worktime, "6.5");
        AppWalker.type(entry, R.id.et_notes, "Site wiring");
        AppWalker.tapText(entry, "App save");

        // After the save the app goes on to the week's document page, not back to the calendar.
        TimeSheetDocInfoActivity info = AppWalker.next(TimeSheetDocInfoActivity.class);
        assertTrue(Sheets.shows(info, "Site wiring"));
        // The store held no timesheets before this save, so the first "ts" document is the one
        // just created.
        Doc week = app.server.store().docs("ts").values().iterator().next();
        Map<String, Object> line = week.lines.get(0);
        // All six stored fields are joined into one string, so a failing assert shows every value
        // at once.
        assertEquals("P100/PH2/W1/T2/MAT/6.5", line.get("proj") + "/" + line.get("phase") + "/" + line.get("wbs")
                + "/" + line.get("task") + "/" + line.get("category") + "/" + line.get("worktime"));
        assertTrue(text(info), text(info).contains(week.id));
        assertTrue(text(info).contains("Site wiring"));
    }

    @Test
    public void theHistoryListsTheDocumentsAndOpensOne() throws Exception {
        app = AppWalker.start(new Settings());
        Doc week = Sheets.week(app.server.store(), Sheets.today(), "7.5", "Lobby drawings");
        MainActivity1 home = app.logIn("EMP1", "emp1pw");
        TimeSheetMainActivity main = (TimeSheetMainActivity) AppWalker.openTile(home, "Timesheet");
        AppWalker.tapText(main, "Ts doc add new");
        TimeSheetEntryActivity entry = AppWalker.next(TimeSheetEntryActivity.class);
        Sheets.dayHours(entry);
        AppWalker.tapText(entry, "Public find doc");
        AppWalker.tapInDialog("No"); // leave the new entry's prefilled hours unsaved
        // A history row is labelled with the week's begin and end dates joined by " - ".
        assertTrue(text(entry), Sheets.shows(entry, week.field("bdate") + " - " + week.field("edate")));

        // Only one document exists, so the first ll_click row is the seeded week.
        AppWalker.tap(Sheets.view(entry, R.id.ll_click));
        TimeSheetDocInfoActivity info = AppWalker.next(TimeSheetDocInfoActivity.class);
        assertTrue(text(info), Sheets.shows(info, week.id));
        assertTrue(text(info).contains("Lobby drawings"));
    }

    /** Home's Timesheet tile, and the day's first line tapped: its line screen. */
    private TimeSheetActivity2 firstLine() {
        MainActivity1 home = app.logIn("EMP1", "emp1pw");
        TimeSheetMainActivity main = (TimeSheetMainActivity) AppWalker.openTile(home, "Timesheet");
        AppWalker.tap(Sheets.view(main, R.id.ll_click));
        return AppWalker.next(TimeSheetActivity2.class);
    }

    @Test
    public void aLineIsEditedAndSubmittedToTheApproverChosen() throws Exception {
        app = AppWalker.start(new Settings());
        // P200 asks for the next approver
        Doc week = Sheets.week(app.server.store(), Sheets.today(), "7.5", "Inventory", "P200", "PH1", "T3");
        week.lines.get(0).put("optionalfields", "[{\"optfield\":\"SITE\",\"value\":\"Rack room\"}]"); // as the line's save posted them
        week.lines.get(0).put("paycode", "REG");
        TimeSheetActivity2 line = firstLine();
        assertTrue(text(line), Sheets.shows(line, "Data centre move"));
        AppWalker.type(line, R.id.et_worktime, "4");
        AppWalker.tapText(line, "Done");
        // P200 asks for an approver on Done; choosing "Approver One" must record APPR1 and submit
        // the week.
        Sheets.chooseApprover(line, "Approver One");

        assertTrue(AppWalker.waitFor(() -> "APPR1".equals(week.approver)));
        assertEquals(Doc.SUBMITTED, week.status);
        assertEquals("4/REG", week.lines.get(0).get("worktime") + "/" + week.lines.get(0).get("paycode")); // the pay code kept
        // After the submit the line screen closes itself.
        assertTrue(AppWalker.waitFor(line::isFinishing));
    }

    @Test
    public void aPayCodePickedOnALineIsStored() throws Exception {
        app = AppWalker.start(new Settings());
        Doc week = Sheets.week(app.server.store(), Sheets.today(), "7.5", "Lobby drawings");
        TimeSheetActivity2 line = firstLine();
        Sheets.lookup(line, R.id.ll_paycodedesc, "Overtime");
        AppWalker.tapText(line, "Done");
        assertTrue(AppWalker.waitFor(() -> "OT1".equals(week.lines.get(0).get("paycode"))));
    }

    @Test
    public void aDaysPunchesOpenANewLineWithTheirTimes() throws Exception {
        app = AppWalker.start(new Settings());
        // Two punches are seeded for today; the test expects the line opened from the clock record
        // to show 08:00 and 17:30.
        Sheets.punch(app.server.store(), Sheets.today(), "0", "08000000");
        Sheets.punch(app.server.store(), Sheets.today(), "1", "17300000");
        MainActivity1 home = app.logIn("EMP1", "emp1pw");
        TimeSheetMainActivity main = (TimeSheetMainActivity) AppWalker.openTile(home, "Timesheet");
        AppWalker.tap(Sheets.view(main, R.id.ll_clock)); // the day's clock record
        TimeSheetActivity2 line = AppWalker.next(TimeSheetActivity2.class);
        assertTrue(text(line), Sheets.shows(line, "08:00"));
        assertTrue(text(line), text(line).contains("17:30"));
    }

    @Test
    public void aLineIsDeleted() throws Exception {
        app = AppWalker.start(new Settings());
        Doc week = Sheets.week(app.server.store(), Sheets.today(), "7.5", "Lobby drawings");
        TimeSheetActivity2 line = firstLine();
        // The Delete button is checked first, so the tap below fails clearly if the line screen
        // lacks it.
        assertTrue(Sheets.shows(line, "Delete"));
        AppWalker.tapText(line, "Delete");
        // The seeded week had one line, so deleting it is expected to remove the document from the
        // store.
        assertTrue(AppWalker.waitFor(() -> Sheets.doc(app.server.store(), week.id) == null));
        assertTrue(AppWalker.waitFor(line::isFinishing));
    }

    @Test
    public void theSubmitTileSubmitsOneDocumentAndDeletesAnother() throws Exception {
        app = AppWalker.start(new Settings());
        // Two weeks seeded a week apart, 2026-12-07 and 2026-11-30; the list puts the newer one in
        // row 0.
        Doc full = Sheets.week(app.server.store(), "20261207", "40", "Full week");
        Doc other = Sheets.week(app.server.store(), "20261130", "8", "Short week");
        MainActivity1 home = app.logIn("EMP1", "emp1pw");
        TimeSheetMainActivity main = (TimeSheetMainActivity) AppWalker.openTile(home, "Timesheet");
        AppWalker.tapText(main, "Submit");
        TimeSheetSubmitActivity submit = AppWalker.next(TimeSheetSubmitActivity.class);
        // Waits until the older week is listed before touching rows.
        assertTrue(Sheets.shows(submit, other.id));
        ViewGroup list = submit.findViewById(R.id.timesheetsubmit_listview);

        AppWalker.longPressMenu(list.getChildAt(0), "Submit"); // the newest week first
        assertTrue(AppWalker.waitFor(() -> Doc.SUBMITTED.equals(full.status)));
        assertTrue(AppWalker.waitFor(() -> !text(submit).contains(full.id))); // the list holds open ones only
        // Once the submitted week has left the list, row 0 is the older week, which is deleted
        // here.
        AppWalker.longPressMenu(list.getChildAt(0), "Delete");
        assertTrue(AppWalker.waitFor(() -> Sheets.doc(app.server.store(), other.id) == null));
    }

    /** The entry screen's history tab, as a user reaches it from the calendar. */
    static TimeSheetEntryActivity history(TimeSheetMainActivity main) {
        AppWalker.tapText(main, "Ts doc add new");
        TimeSheetEntryActivity entry = AppWalker.next(TimeSheetEntryActivity.class);
        Sheets.dayHours(entry);
        AppWalker.tapText(entry, "Public find doc");
        AppWalker.tapInDialog("No"); // leave the new entry's prefilled hours unsaved
        return entry;
    }

    /**
     * Taps the first ll_click row, so with several documents listed it opens whichever is first;
     * the label and id asserts confirm it is the expected one.
     */
    static TimeSheetDocInfoActivity openDocument(TimeSheetEntryActivity history, Doc doc) {
        assertTrue(Sheets.shows(history, doc.field("bdate") + " - " + doc.field("edate")));
        AppWalker.tap(Sheets.view(history, R.id.ll_click));
        TimeSheetDocInfoActivity info = AppWalker.next(TimeSheetDocInfoActivity.class);
        assertTrue(Sheets.shows(info, doc.id));
        return info;
    }

    @Test
    public void aDocumentIsSubmittedUnsubmittedAndDeletedFromItsPage() throws Exception {
        app = AppWalker.start(new Settings());
        Doc week = Sheets.week(app.server.store(), Sheets.today(), "40", "Full week");
        MainActivity1 home = app.logIn("EMP1", "emp1pw");
        TimeSheetEntryActivity history = history((TimeSheetMainActivity) AppWalker.openTile(home, "Timesheet"));

        TimeSheetDocInfoActivity info = openDocument(history, week);
        AppWalker.tapText(info, "Submit");
        assertTrue(AppWalker.waitFor(() -> Doc.SUBMITTED.equals(week.status)));
        assertTrue(AppWalker.waitFor(info::isFinishing));
        assertTrue(Sheets.shows(history, history.getString(R.string.pending))); // the list has reloaded

        info = openDocument(history, week);
        AppWalker.tapText(info, "Unsubmit");
        assertTrue(AppWalker.waitFor(() -> Doc.DRAFT.equals(week.status)));
        // The history row shows the openopen label again once the document is back to draft.
        assertTrue(Sheets.shows(history, history.getString(R.string.openopen)));

        info = openDocument(history, week);
        AppWalker.tapText(info, "Delete");
        // Delete asks for confirmation; the document stays until "Ok" is tapped.
        AppWalker.tapInDialog("Ok");
        assertTrue(AppWalker.waitFor(() -> Sheets.doc(app.server.store(), week.id) == null));
    }

    @Test
    public void aDocumentsOptionalFieldsAreSaved() throws Exception {
        app = AppWalker.start(new Settings());
        Doc week = Sheets.week(app.server.store(), Sheets.today(), "40", "Full week");
        MainActivity1 home = app.logIn("EMP1", "emp1pw");
        TimeSheetDocInfoActivity info = openDocument(history((TimeSheetMainActivity) AppWalker.openTile(home, "Timesheet")), week);
        AppWalker.tap(info, R.id.ll_exp_doctitle);
        TimesheetOptionalFieldDocDetailActivity fields = AppWalker.next(TimesheetOptionalFieldDocDetailActivity.class);
        assertTrue(Sheets.shows(fields, "Week note"));
        AppWalker.type(fields, R.id.et_optional_field, "Lobby week");
        // Sheets.input finds the text input inside the opf view so it can be typed into.
        AppWalker.type(Sheets.input(fields.findViewById(R.id.opf)), "Night shifts");
        AppWalker.tapText(fields, "App save");
        assertTrue(AppWalker.waitFor(() -> week.field("optionalfields").contains("Night shifts")));
        assertEquals("Lobby week", week.field("docdesc"));
    }

    @Test
    public void aDocumentsNewLineIsDatedOnADayOfItsWeek() throws Exception {
        app = AppWalker.start(new Settings());
        // 2026-12-09 is a Wednesday, so the document covers Monday the 7th to Sunday the 13th.
        Doc week = Sheets.week(app.server.store(), "20261209", "8", "Cabling");
        MainActivity1 home = app.logIn("EMP1", "emp1pw");
        TimeSheetDocInfoActivity info = openDocument(history((TimeSheetMainActivity) AppWalker.openTile(home, "Timesheet")), week);
        // The floating action menu opens a new line screen for this document.
        com.seltenex.cash.Taps.fab(info.findViewById(R.id.fam_menu));
        TimeSheetActivity2 line = AppWalker.next(TimeSheetActivity2.class);
        AppWalker.tap(line, R.id.ll_date);
        // The day picker dialog is polled for, as it can show after the tap returns.
        assertTrue(AppWalker.waitFor(() -> ShadowDialog.getLatestDialog() instanceof WheelPickerDialog));
        List<?> days = ((WheelPicker) ShadowDialog.getLatestDialog().findViewById(R.id.customerListDialog)).getData();
        assertEquals(7, days.size()); // Monday 7 to Sunday 13 December
        // The first offered day must be the 7th, the Monday of the document's week.
        assertTrue(String.valueOf(((PublicBean) days.get(0)).getValue()), ((PublicBean) days.get(0)).getValue().contains("07"));
    }

    @Test
    public void aCustomerIsTypedIntoALineThatHasNone() throws Exception {
        // a project manager who logs time (emptype 1) on a server whose customers are typed in
        // (arrelated 0) gets the customer as a field to type in
        app = AppWalker.start(new Settings().set("login.arrelated", "0").set("login.emptype", "1"));
        Sheets.week(app.server.store(), Sheets.today(), "7.5", "Lobby drawings");
        TimeSheetActivity2 line = firstLine();
        android.widget.EditText customer = line.findViewById(R.id.et_custom);
        customer.requestFocus(); // the user taps into the field
        AppWalker.type(customer, "C01");
        assertEquals("C01", customer.getText().toString());
        // Typing a customer must not close the line screen.
        assertTrue(!line.isFinishing());
    }

    @Test
    public void aNewLinesStopwatchShowsWhenItStartedAndWhenItStopped() throws Exception {
        // a server that times lines with a stopwatch (tmformat 3)
        app = AppWalker.start(new Settings().set("timesheet.tmformat", "3"));
        Doc week = Sheets.week(app.server.store(), Sheets.today(), "8", "Cabling");
        MainActivity1 home = app.logIn("EMP1", "emp1pw");
        TimeSheetDocInfoActivity info = openDocument(history((TimeSheetMainActivity) AppWalker.openTile(home, "Timesheet")), week);
        com.seltenex.cash.Taps.fab(info.findViewById(R.id.fam_menu));
        TimeSheetActivity2 line = AppWalker.next(TimeSheetActivity2.class);
        android.widget.TextView started = line.findViewById(R.id.tv_tmformat3_start);
        android.widget.TextView stopped = line.findViewById(R.id.tv_tmformat3_end);
        AppWalker.tap(line, R.id.img_start);
        // Tapping start fills the start label with the time as HH:mm:ss.
        String start = started.getText().toString();
        assertTrue(start, start.matches("\\d\\d:\\d\\d:\\d\\d"));
        AppWalker.tap(line, R.id.img_stop);
        // Stopping must leave the start time untouched and fill the end label in the same form.
        assertEquals(start, started.getText().toString());
        assertTrue(stopped.getText().toString(), stopped.getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void theSubmitTilesDocumentTakesALineInTheVersionsPagesAndIsSubmittedThere() throws Exception {
        // the project rows are offered to project managers who log time (emptype 1)
        app = AppWalker.start(new Settings().set("bgversion", "690").set("login.emptype", "1"));
        Doc week = Sheets.week(app.server.store(), "20261209", "40", "Full week");
        MainActivity1 home = app.logIn("EMP1", "emp1pw");
        TimeSheetMainActivity main = (TimeSheetMainActivity) AppWalker.openTile(home, "Timesheet");
        AppWalker.tapText(main, "Submit");
        TimeSheetSubmitActivity submit = AppWalker.next(TimeSheetSubmitActivity.class);
        assertTrue(Sheets.shows(submit, week.id));
        android.widget.ListView list = submit.findViewById(R.id.timesheetsubmit_listview);
        // A plain item click on row 0, unlike the long-press menus elsewhere, opens the document's
        // page.
        list.performItemClick(list.getChildAt(0), 0, 0);

        TimeSheetDocInfoActivity2022101 info = AppWalker.next(TimeSheetDocInfoActivity2022101.class);
        assertTrue(Sheets.shows(info, "Full week"));
        AppWalker.tapText(info, "Add");
        TimeSheetActivity2_2022101 line = AppWalker.next(TimeSheetActivity2_2022101.class);
        Sheets.lookup(line, R.id.timesheet_Layout_project, "[P100] Office renovation");
        Sheets.lookup(line, R.id.timesheet_Layout_Phase, "[PH2] Build");
        Sheets.lookup(line, R.id.timesheet_Layout_task, "[T2] Site work");
        AppWalker.type(line, R.id.timesheet_add_tvhour, "6");
        AppWalker.tapText(line, "Done"); // no day yet: the document's week is offered
        // Picks 2026-12-09 from the days offered, one of the document's week, before Done is
        // tapped again.
        com.seltenex.itemusage.Pick.wheel("2026-12-09");
        AppWalker.tapText(line, "Done");
        assertTrue(AppWalker.waitFor(line::isFinishing));
        // Index 1, because the seeded week already holds its line at index 0.
        Map<String, Object> added = week.lines.get(1);
        assertEquals("P100/PH2/T2/6", added.get("proj") + "/" + added.get("phase") + "/" + added.get("task") + "/" + added.get("worktime"));
        // The page shows the new line's "6 Hours" without being reopened.
        assertTrue(Sheets.shows(info, "6 Hours")); // the page has taken the new line
        AppWalker.tapText(info, "Submit");
        assertTrue(AppWalker.waitFor(() -> Doc.SUBMITTED.equals(week.status)));
    }
}
