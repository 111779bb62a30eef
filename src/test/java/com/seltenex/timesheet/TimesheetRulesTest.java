/*
 * Drives the app under Robolectric through AppWalker to check three timesheet rules: a submit that
 * waits on a warning, a submit that waits on an approver choice, and line saves refused while
 * required lookups are empty. Each test starts its own AppWalker from Settings, seeds documents
 * into app.server.store() through Sheets, then walks from login to the screen under test. The Doc
 * objects the tests hold are read after taps to see what the server recorded, such as status
 * moving from DRAFT to SUBMITTED or approver being set. stop() ends the app after each test.
 */
package com.seltenex.timesheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import com.seltenex.R;
import com.seltenex.stub.Doc;
import com.seltenex.stub.Settings;
import com.seltenex.testing.AppWalker;
import com.seltenex.timesheet.activity.CategoryMainListActivity;
import com.seltenex.timesheet.activity.TimeSheetEntryActivity;
import com.seltenex.timesheet.activity.TimeSheetMainActivity;
import com.seltenex.view.MainActivity1;
import com.seltenex.view.TimeSheetActivity2;
import com.seltenex.view.TimeSheetSubmitActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the timesheet jobs rest on: the standard-hours warning, the next approver a project
 * asks for, and the lookups a line cannot be saved without.
 */
@RunWith(RobolectricTestRunner.class)
public class TimesheetRulesTest {
    private AppWalker app;

    @After
    public void stop() {
        app.stop();
    }

    /**
     * Logs in as EMP1 and opens Home's Timesheet tile; it needs app already started, and the cast
     * expects that tile to open TimeSheetMainActivity.
     */
    private TimeSheetMainActivity calendar() {
        MainActivity1 home = app.logIn("EMP1", "emp1pw");
        return (TimeSheetMainActivity) AppWalker.openTile(home, "Timesheet");
    }

    /**
     * Taps Submit on the calendar and takes the next activity, which must be the submit list.
     */
    private TimeSheetSubmitActivity submitScreen() {
        AppWalker.tapText(calendar(), "Submit");
        return AppWalker.next(TimeSheetSubmitActivity.class);
    }

    @Test
    public void aWeekUnderItsStandardHoursIsSubmittedOnlyOnceTheWarningIsAccepted() throws Exception {
        app = AppWalker.start(new Settings());
        Doc week = Sheets.week(app.server.store(), Sheets.today(), "8", "Short week");
        TimeSheetSubmitActivity submit = submitScreen();
        assertTrue(Sheets.shows(submit, week.id));

        // Row 0 is the one seeded week; its long-press menu offers Submit.
        AppWalker.longPressMenu(((ViewGroup) submit.findViewById(R.id.timesheetsubmit_listview)).getChildAt(0), "Submit");
        // dialogView throws AssertionError while no dialog holds the view, so the lambda turns
        // that into false and waitFor keeps polling.
        assertTrue(AppWalker.waitFor(() -> { // the reply's warning
            try {
                return AppWalker.dialogView(R.id.tv_sure).isShown();
            } catch (AssertionError none) {
                return false;
            }
        }));
        assertEquals("Public continue", ((android.widget.TextView) AppWalker.dialogView(R.id.tv_sure)).getText().toString());
        // Checked before accepting the warning: the document must still be a draft at this point.
        assertEquals(Doc.DRAFT, week.status);

        AppWalker.tapDialog(R.id.tv_sure);
        assertTrue(AppWalker.waitFor(() -> Doc.SUBMITTED.equals(week.status)));
    }

    @Test
    public void aWeekWhoseProjectAsksForItsApproverGoesToTheOneChosen() throws Exception {
        app = AppWalker.start(new Settings());
        Doc week = Sheets.week(app.server.store(), Sheets.today(), "40", "Inventory", "P200", "PH1", "T3");
        TimeSheetSubmitActivity submit = submitScreen();
        assertTrue(Sheets.shows(submit, week.id));

        AppWalker.longPressMenu(((ViewGroup) submit.findViewById(R.id.timesheetsubmit_listview)).getChildAt(0), "Submit");
        // Read straight after the menu tap: no submit has happened while the approver choice is
        // open.
        assertEquals(Doc.DRAFT, week.status);
        Sheets.chooseApprover(submit, "Manager Two");
        assertTrue(AppWalker.waitFor(() -> "MGR2".equals(week.approver)));
        assertEquals(Doc.SUBMITTED, week.status);
    }

    @Test
    public void aNewEntryWithoutItsProjectPhaseTaskAndCategoryIsNotSaved() throws Exception {
        app = AppWalker.start(new Settings().set("login.emptype", "1"));
        AppWalker.tapText(calendar(), "Ts doc add new");
        TimeSheetEntryActivity entry = AppWalker.next(TimeSheetEntryActivity.class);
        Sheets.dayHours(entry);
        AppWalker.type(entry, R.id.et_worktime, "6.5");
        AppWalker.tapText(entry, "App save");
        AppWalker.settle();

        assertTrue(app.server.store().docs("ts").isEmpty());
        // Each lookup is checked by the drawable resource its background was created from; the
        // test expects read_stroke on project, phase, task and category alike.
        for (int id : new int[]{R.id.tv_project, R.id.tv_phase, R.id.tv_task, R.id.tv_category}) {
            assertEquals(R.drawable.read_stroke, shadowOf(entry.findViewById(id).getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void aLineWithoutItsCategoryOpensTheCategoryLookupInsteadOfSaving() throws Exception {
        app = AppWalker.start(new Settings().set("login.emptype", "1"));
        Doc week = Sheets.week(app.server.store(), Sheets.today(), "7.5", "Lobby drawings");
        // The seeded line is changed in place before the calendar loads it, so the app reads a
        // line with no category key.
        week.lines.get(0).remove("category");
        TimeSheetMainActivity main = calendar();
        AppWalker.tap(Sheets.view(main, R.id.ll_click));
        TimeSheetActivity2 line = AppWalker.next(TimeSheetActivity2.class);
        assertTrue(Sheets.shows(line, "Lobby drawings"));
        AppWalker.type(line, R.id.et_worktime, "4");
        AppWalker.tapText(line, "Done");

        AppWalker.next(CategoryMainListActivity.class);
        // Still "7.5", not the typed "4": the edit was not saved.
        assertEquals("7.5", week.lines.get(0).get("worktime"));
    }
}
