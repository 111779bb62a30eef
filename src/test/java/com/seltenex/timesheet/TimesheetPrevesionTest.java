/*
 * Robolectric tests for product version 650001 (pversion). The calendar's lines and a document
 * page's new line open TimeSheetActivity2 from the prevesion package, and its project row opens
 * ProjectSearchActivity. Each test seeds a P200/PH1/T3 week through Sheets, logs in as EMP1 and
 * walks from the Timesheet tile. It then checks the seeded Doc or the screen text through waits.
 * The third test adds bgversion 690 and reaches the document page through helpers of
 * TimesheetTest.
 */
package com.seltenex.timesheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.seltenex.R;
import com.seltenex.prevesion.v650001.general.ProjectSearchActivity;
import com.seltenex.prevesion.v650001.view.TimeSheetActivity2;
import com.seltenex.stub.Doc;
import com.seltenex.stub.Settings;
import com.seltenex.testing.AppWalker;
import com.seltenex.timesheet.activity.TimeSheetMainActivity;
import com.seltenex.view.MainActivity1;
import com.seltenex.view.TimeSheetDocInfoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * The product version 650001 (pversion): the calendar's lines and a document page's new line open
 * the prevesion line screen, whose project row opens the prevesion project search.
 */
@RunWith(RobolectricTestRunner.class)
public class TimesheetPrevesionTest {
    private AppWalker app;

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void aLineMovedToAnotherProjectIsSavedWithThatProjectsDefaults() throws Exception {
        // the project rows are offered to project managers who log time (emptype 1)
        app = AppWalker.start(new Settings().set("pversion", "650001").set("login.emptype", "1"));
        // The line starts on P200/PH1/T3, so a save on P100/PH1/T1 shows that the project change
        // brought new defaults.
        Doc week = Sheets.week(app.server.store(), Sheets.today(), "7.5", "Inventory", "P200", "PH1", "T3");
        MainActivity1 home = app.logIn("EMP1", "emp1pw");
        TimeSheetMainActivity main = (TimeSheetMainActivity) AppWalker.openTile(home, "Timesheet");
        AppWalker.tap(Sheets.view(main, R.id.ll_click));
        TimeSheetActivity2 line = AppWalker.next(TimeSheetActivity2.class);
        // The test expects "Data centre move" on screen for the seeded P200 line.
        assertTrue(Sheets.shows(line, "Data centre move"));

        AppWalker.tap(line, R.id.timesheet_Layout_project);
        // Unlike Sheets.lookup, this passes the search class to next and calls no settle; the
        // shows wait below covers the defaults' reply.
        ProjectSearchActivity search = AppWalker.next(ProjectSearchActivity.class);
        Sheets.pick(search, "[P100] Office renovation");
        AppWalker.returnResult(line, search);
        assertTrue(Sheets.shows(line, "Drawings")); // the project's defaults (PH1/T1) have arrived
        AppWalker.type(line, R.id.timesheet_add_tvhour, "6");
        AppWalker.tapText(line, "Done");
        assertTrue(AppWalker.waitFor(line::isFinishing));

        Map<String, Object> saved = week.lines.get(0);
        // Phase and task come from P100's defaults, PH1 and T1, replacing the seeded T3.
        assertEquals("P100/PH1/T1/6", saved.get("proj") + "/" + saved.get("phase") + "/" + saved.get("task") + "/" + saved.get("worktime"));
    }

    @Test
    public void aProjectSearchThatMatchesNothingEmptiesTheList() throws Exception {
        app = AppWalker.start(new Settings().set("pversion", "650001").set("login.emptype", "1"));
        // The seeded week gives the calendar a line to tap; the returned Doc is not needed here.
        Sheets.week(app.server.store(), Sheets.today(), "7.5", "Inventory", "P200", "PH1", "T3");
        TimeSheetMainActivity main = (TimeSheetMainActivity) AppWalker.openTile(app.logIn("EMP1", "emp1pw"), "Timesheet");
        AppWalker.tap(Sheets.view(main, R.id.ll_click));
        TimeSheetActivity2 line = AppWalker.next(TimeSheetActivity2.class);
        assertTrue(Sheets.shows(line, "Data centre move"));
        AppWalker.tap(line, R.id.timesheet_Layout_project);
        ProjectSearchActivity search = AppWalker.next(ProjectSearchActivity.class);
        // The list is first seen holding the project, so its later absence means the search
        // emptied it.
        assertTrue(Sheets.shows(search, "Office renovation"));

        AppWalker.type(search, R.id.selectproject_edit, "no such project");
        AppWalker.tap(search, R.id.selectproject_searchBtn);
        // The list is polled until the project's name is gone, since the search reply arrives
        // asynchronously.
        assertTrue(AppWalker.waitFor(() -> !AppWalker.text(search.getWindow().getDecorView()).contains("Office renovation")));
    }

    @Test
    public void aLineAddedOnADocumentPageIsSavedOnADayOfItsWeekAndSubmitted() throws Exception {
        // bgversion 690: the approver picker hands back the row chosen
        app = AppWalker.start(new Settings().set("pversion", "650001").set("bgversion", "690"));
        // 20261209 is a Wednesday. Sheets.week moves back (4+5)%7 = 2 days, so the week runs
        // Monday 20261207 to Sunday 20261213.
        Doc week = Sheets.week(app.server.store(), "20261209", "7.5", "Inventory", "P200", "PH1", "T3"); // P200 asks for the next approver
        MainActivity1 home = app.logIn("EMP1", "emp1pw");
        // TimesheetTest's helpers open the history and then this document's page.
        TimeSheetDocInfoActivity info = TimesheetTest.openDocument(TimesheetTest.history((TimeSheetMainActivity) AppWalker.openTile(home, "Timesheet")), week);
        com.seltenex.cash.Taps.fab(info.findViewById(R.id.fam_menu));
        TimeSheetActivity2 line = AppWalker.next(TimeSheetActivity2.class);
        AppWalker.type(line, R.id.timesheet_add_tvhour, "3");
        AppWalker.tapText(line, "Done"); // no day yet: the document's week is offered
        // The wheel takes the dashed form, but the saved date below is expected as 20261209.
        com.seltenex.itemusage.Pick.wheel("2026-12-09");
        AppWalker.tapText(line, "Done");
        Sheets.chooseApprover(line, "Approver One");

        assertTrue(AppWalker.waitFor(() -> "APPR1".equals(week.approver)));
        assertEquals(Doc.SUBMITTED, week.status);
        // Index 1, because the seeded line holds index 0.
        assertEquals("20261209/3", week.lines.get(1).get("date") + "/" + week.lines.get(1).get("worktime"));
    }
}
