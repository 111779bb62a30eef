/*
 * Robolectric tests that drive the rm2021 timesheet screens with bgversion 685 set. Each test
 * starts an AppWalker with its own Settings, seeds the server store through Sheets, logs in as
 * EMP1, opens the Timesheet tile and walks the screens. It then asserts on the Doc objects the
 * store holds. Server replies land on background threads, so checks of document state go through
 * AppWalker.waitFor or Sheets.shows. The @After method stops the walker each test started.
 */
package com.seltenex.timesheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.seltenex.R;
import com.seltenex.rm2021.ts.TimeSheetActivity1_2021;
import com.seltenex.rm2021.ts.TimeSheetActivity2_2021;
import com.seltenex.rm2021.ts.TimeSheetDocInfoActivity2021;
import com.seltenex.rm2021.ts.TimeSheetMainActivity2021;
import com.seltenex.rm2021.ts.TimesheetOptionalFieldDocDetailActivity2021;
import com.seltenex.stub.Doc;
import com.seltenex.stub.Settings;
import com.seltenex.testing.AppWalker;
import com.seltenex.view.MainActivity1;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The timesheet screens of a 680-range server (bgversion 685): Home's Timesheet tile opens the
 * rm2021 calendar, its line screen, its range screen and document pages.
 */
@RunWith(RobolectricTestRunner.class)
public class Timesheet2021Test {
    private AppWalker app;

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void aLineEditedInTheCalendarIsSubmittedToTheApproverChosen() throws Exception {
        // The next lines cast the tile's screen to TimeSheetMainActivity2021, so this test expects
        // bgversion 685 to open that calendar.
        app = AppWalker.start(new Settings().set("bgversion", "685"));
        // Seeds today's week with one P200/PH1/T3 line of 7.5 hours, noted "Inventory". The later
        // assertions read this same Doc.
        Doc week = Sheets.week(app.server.store(), Sheets.today(), "7.5", "Inventory", "P200", "PH1", "T3");
        MainActivity1 home = app.logIn("EMP1", "emp1pw");
        TimeSheetMainActivity2021 main = (TimeSheetMainActivity2021) AppWalker.openTile(home, "Timesheet");
        // Sheets.view first waits until the ll_click view is shown, then returns it to be tapped.
        AppWalker.tap(Sheets.view(main, R.id.ll_click));
        TimeSheetActivity2_2021 line = AppWalker.next(TimeSheetActivity2_2021.class);
        // Seeing the seeded line's notes proves the screen loaded that line before the hours are
        // changed.
        assertTrue(Sheets.shows(line, "Inventory"));
        AppWalker.type(line, R.id.timesheet_add_tvhour, "4");
        AppWalker.tapText(line, "Done");
        // Sheets.chooseApprover marks the name on SelectApproverActivity, taps Ok and hands the
        // result back to the line screen.
        Sheets.chooseApprover(line, "Approver One");

        // The approver id is waited for because the submit reply arrives asynchronously; the
        // status and hours are checked only after it is set.
        assertTrue(AppWalker.waitFor(() -> "APPR1".equals(week.approver)));
        assertEquals(Doc.SUBMITTED, week.status);
        // The seeded 7.5 is replaced, and the hours are kept as the string "4".
        assertEquals("4", week.lines.get(0).get("worktime"));
    }

    @Test
    public void aNewLineIsSavedIntoItsWeekWithoutAnApproverToChoose() throws Exception {
        // the project rows are offered to project managers who log time (emptype 1)
        app = AppWalker.start(new Settings().set("bgversion", "685").set("login.emptype", "1"));
        MainActivity1 home = app.logIn("EMP1", "emp1pw");
        TimeSheetMainActivity2021 main = (TimeSheetMainActivity2021) AppWalker.openTile(home, "Timesheet");
        // No week is seeded here, so this starts a line from nothing.
        AppWalker.tapText(main, "Ts doc add new");
        TimeSheetActivity2_2021 line = AppWalker.next(TimeSheetActivity2_2021.class);
        // Only the first line of each row's text is compared, so each row must carry its own
        // label.
        assertEquals("Project", AppWalker.text(Sheets.view(line, R.id.timesheet_Layout_project)).split("\n")[0]); // each row its own label
        assertEquals("Common role", AppWalker.text(Sheets.view(line, R.id.ll_rolecode)).split("\n")[0]);
        Sheets.lookup(line, R.id.timesheet_Layout_project, "[P100] Office renovation");
        AppWalker.type(line, R.id.timesheet_add_tvhour, "6");
        AppWalker.tapText(line, "Done");

        // Finishing without the approver picker appearing is the sign that this save needs no
        // approver.
        assertTrue(AppWalker.waitFor(line::isFinishing));
        // No document was seeded in this test, so the first ts document is taken as the one the
        // save created.
        Doc week = app.server.store().docs("ts").values().iterator().next();
        assertEquals(Doc.DRAFT, week.status);
        // Project and hours are joined into one string, so a failure shows both values.
        assertEquals("P100/6", week.lines.get(0).get("proj") + "/" + week.lines.get(0).get("worktime"));
    }

    @Test
    public void theRangeScreenStillListsItsDocumentOnceTurned() throws Exception {
        app = AppWalker.start(new Settings().set("bgversion", "685").set("login.emptype", "1"));
        Doc week = Sheets.week(app.server.store(), Sheets.today(), "40", "Full week");
        MainActivity1 home = app.logIn("EMP1", "emp1pw");
        TimeSheetMainActivity2021 main = (TimeSheetMainActivity2021) AppWalker.openTile(home, "Timesheet");
        AppWalker.tapText(main, "Cal range");
        // The range screen is built through a controller from the intent the tap launched, because
        // recreate below needs that controller.
        ActivityController<TimeSheetActivity1_2021> range = Robolectric.buildActivity(TimeSheetActivity1_2021.class, AppWalker.nextIntent()).setup();
        // The seeded document's id appearing shows the list loaded before the rebuild.
        assertTrue(Sheets.shows(range.get(), week.id));
        // turning the phone rebuilds the screen, and its tabs are made again by Android
        range.recreate();
        assertTrue(Sheets.shows(range.get(), week.id));
    }

    @Test
    public void theRangeScreensDocumentTakesALineAndItsOptionalFieldsAndIsSubmitted() throws Exception {
        app = AppWalker.start(new Settings().set("bgversion", "685").set("login.emptype", "1"));
        Doc week = Sheets.week(app.server.store(), Sheets.today(), "40", "Full week");
        MainActivity1 home = app.logIn("EMP1", "emp1pw");
        TimeSheetMainActivity2021 main = (TimeSheetMainActivity2021) AppWalker.openTile(home, "Timesheet");
        AppWalker.tapText(main, "Cal range");
        TimeSheetActivity1_2021 range = AppWalker.next(TimeSheetActivity1_2021.class);
        assertTrue(Sheets.shows(range, week.id));
        ListView open = range.findViewById(R.id.listview);
        // getChildAt(0) needs the list already laid out, which the wait on the id above ensures.
        open.performItemClick(open.getChildAt(0), 0, 0);
        TimeSheetDocInfoActivity2021 info = AppWalker.next(TimeSheetDocInfoActivity2021.class);
        assertTrue(Sheets.shows(info, "Full week"));
        AppWalker.tapText(info, "Add"); // a second line, from the document page
        TimeSheetActivity2_2021 line = AppWalker.next(TimeSheetActivity2_2021.class);
        Sheets.lookup(line, R.id.timesheet_Layout_project, "[P100] Office renovation");
        AppWalker.type(line, R.id.timesheet_add_tvhour, "6");
        AppWalker.tapText(line, "Done");
        // Today's yyyyMMdd is turned into yyyy-MM-dd for the wheel; for example, 20261209 becomes
        // 2026-12-09.
        com.seltenex.itemusage.Pick.wheel(Sheets.today().replaceAll("(....)(..)(..)", "$1-$2-$3")); // the document's week is offered
        AppWalker.tapText(line, "Done");
        assertTrue(AppWalker.waitFor(() -> Sheets.shows(info, "6 Hours")));
        // Index 1, because the seeded line stays at index 0.
        assertEquals("P100/6", week.lines.get(1).get("proj") + "/" + week.lines.get(1).get("worktime"));

        AppWalker.tap(info, R.id.ll_exp_doctitle);
        TimesheetOptionalFieldDocDetailActivity2021 fields = AppWalker.next(TimesheetOptionalFieldDocDetailActivity2021.class);
        assertTrue(Sheets.shows(fields, "Week note"));
        // Sheets.input returns the first EditText inside the opf view, the field's text box.
        AppWalker.type(Sheets.input(fields.findViewById(R.id.opf)), "Night shifts");
        AppWalker.tapText(fields, "Done");
        // The optional field text ends up inside the document's optionalfields value.
        assertTrue(AppWalker.waitFor(() -> week.field("optionalfields").contains("Night shifts")));

        AppWalker.tapText(info, "Submit");
        // Here the submit comes straight from the document page, with no approver chosen.
        assertTrue(AppWalker.waitFor(() -> Doc.SUBMITTED.equals(week.status)));
    }
}
