/*
 * Drives the overtime request screens through AppWalker against a stub server whose bgversion
 * setting selects OvertimeMainActivity with its tabs and the detail screen
 * OvertimeDetailActivity2022101. Each test starts the walker with its settings, logs in as EMP1
 * and opens the "Ot overtime req" tile. Outcomes are read from two places: the stub store's "ot"
 * documents and the text of the tabs. The @After method stops the walker, so each test must set
 * app before it can fail. Labels, the warning text and approval come from OvertimeTest's static
 * helpers.
 */
package com.seltenex.overtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.seltenex.R;
import com.seltenex.overtime.activity.OvertimeMainActivity;
import com.seltenex.rm2022101.ot.OvertimeDetailActivity2022101;
import com.seltenex.stub.Doc;
import com.seltenex.stub.Settings;
import com.seltenex.testing.AppWalker;
import com.seltenex.view.MainActivity1;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Overtime requests on servers 680 to 699 (the bgversion setting): OvertimeMainActivity's balance
 * and its open, pending and approved tabs, and the detail screen OvertimeDetailActivity2022101.
 */
@RunWith(RobolectricTestRunner.class)
public class Overtime2022101Test {
    /**
     * Set by open, or directly in a test. stop() dereferences it.
     */
    private AppWalker app;
    private MainActivity1 home;

    @After
    public void stop() {
        app.stop();
    }

    /**
     * Starts the app with only bgversion set, logs in and opens the overtime screen. home is kept
     * so reopen can open the tile again.
     */
    private OvertimeMainActivity open(String bgversion) throws Exception {
        app = AppWalker.start(new Settings().set("bgversion", bgversion));
        home = app.logIn("EMP1", "emp1pw");
        return reopen();
    }

    /**
     * Opens the tile again from the home screen. Values that the screen loads as it opens are read
     * only after this.
     */
    private OvertimeMainActivity reopen() {
        OvertimeMainActivity ot = (OvertimeMainActivity) AppWalker.openTile(home, "Ot overtime req");
        AppWalker.settle();
        return ot;
    }

    /** A new request from the title bar's add icon, saved or submitted in the detail screen. */
    private OvertimeDetailActivity2022101 newRequest(OvertimeMainActivity ot, String hours, String button) {
        AppWalker.tap(ot, R.id.layout_nav_bar_action);
        OvertimeDetailActivity2022101 detail = AppWalker.next(OvertimeDetailActivity2022101.class);
        AppWalker.settle();
        AppWalker.type(detail, R.id.etright_hours, hours);
        AppWalker.type(detail, R.id.et_notes, "Release night");
        // Any button value other than "save" taps submit.
        AppWalker.tapText(detail, OvertimeTest.label(button.equals("save") ? R.string.APP_Save : R.string.submit));
        AppWalker.settle();
        return detail;
    }

    /**
     * A fresh copy of the store's documents on each call, so it reflects changes made since the
     * previous call.
     */
    private List<Doc> requests() {
        return new ArrayList<>(app.server.store().docs("ot").values());
    }

    private Doc only() {
        // Fails unless exactly one request is stored.
        assertEquals(1, requests().size());
        return requests().get(0);
    }

    /** The list of the tab now shown. */
    private static RecyclerView shownList(OvertimeMainActivity ot) {
        ViewPager pager = ot.findViewById(R.id.view_pager);
        // Takes the pager child at the current item's index and looks up that page's list.
        return pager.getChildAt(pager.getCurrentItem()).findViewById(R.id.recyclerView);
    }

    private static String tab(OvertimeMainActivity ot, int title) {
        AppWalker.tapText(ot, OvertimeTest.label(title));
        AppWalker.settle();
        // Returns all of the pager's text. The tests search it for a request id.
        return AppWalker.text(ot.findViewById(R.id.view_pager));
    }

    @Test
    public void aDraftIsSubmittedTakenBackAndDeletedFromTheTabs() throws Exception {
        OvertimeMainActivity ot = open("690");
        // Saving closes the detail screen, so it is finishing by the time newRequest returns.
        assertTrue(newRequest(ot, "2", "save").isFinishing());
        Doc d = only();
        assertEquals(Doc.DRAFT, d.status);
        assertTrue(tab(ot, R.string.open).contains(d.id));

        // Submit is tapped on the list screen itself, not in the detail.
        AppWalker.tapText(ot, OvertimeTest.label(R.string.submit));
        AppWalker.settle();
        assertEquals(Doc.SUBMITTED, only().status);
        // The stub server fills in APPR1 as the approver on submission.
        assertEquals("APPR1", only().approver);
        assertTrue(tab(ot, R.string.pending).contains(d.id));

        AppWalker.tapText(ot, OvertimeTest.label(R.string.unsubmit));
        AppWalker.settle();
        assertEquals(Doc.DRAFT, only().status);
        assertTrue(tab(ot, R.string.open).contains(d.id));

        // Deleting needs a yes in the confirmation dialog; afterwards the store holds no request.
        AppWalker.tapText(ot, OvertimeTest.label(R.string.delete));
        AppWalker.tapInDialog(OvertimeTest.label(R.string.yes));
        AppWalker.settle();
        assertTrue(requests().isEmpty());
    }

    @Test
    public void aRowOpensItsDetailWhereTheRequestIsSubmitted() throws Exception {
        OvertimeMainActivity ot = open("690");
        newRequest(ot, "2", "save");
        tab(ot, R.string.open);
        AppWalker.tapRow(shownList(ot), 0);
        OvertimeDetailActivity2022101 detail = AppWalker.next(OvertimeDetailActivity2022101.class);
        AppWalker.settle();
        assertEquals("Release night", ((TextView) detail.findViewById(R.id.et_notes)).getText().toString());
        AppWalker.tapText(detail, OvertimeTest.label(R.string.submit));
        AppWalker.settle();
        assertEquals(Doc.SUBMITTED, only().status);
    }

    @Test
    public void theBalanceAndTheApprovedTabShowWhatWasApproved() throws Exception {
        OvertimeMainActivity ot = open("690");
        newRequest(ot, "3", "submit");
        assertEquals(Doc.SUBMITTED, only().status);
        OvertimeTest.approve(only());

        // the balance is read as the screen opens
        ot.finish();
        ot = reopen();
        // The 3 approved hours are shown with two decimals as 3.00.
        assertEquals("3.00", ((TextView) ot.findViewById(R.id.tv_balance)).getText().toString());
        assertTrue(tab(ot, R.string.approved).contains(only().id));
    }

    @Test
    public void onA680ServerTheListSubmitsDirectly() throws Exception {
        // At 685 a single tap on the list's submit sends the request, with no dialog step.
        OvertimeMainActivity ot = open("685");
        newRequest(ot, "2", "save");
        tab(ot, R.string.open);
        AppWalker.tapText(ot, OvertimeTest.label(R.string.submit));
        AppWalker.settle();
        assertEquals(Doc.SUBMITTED, only().status);
    }

    @Test
    public void overTheDayLimitTheListAsksToContinueFirst() throws Exception {
        OvertimeMainActivity ot = open("690");
        // 5 hours is over the day's limit, so the list's submit shows the warning and leaves the
        // draft unchanged. Only Continue sends it.
        newRequest(ot, "5", "save");
        tab(ot, R.string.open);
        AppWalker.tapText(ot, OvertimeTest.label(R.string.submit));
        AppWalker.settle();
        assertTrue(OvertimeTest.warningText().contains("comes to 5.00"));
        assertEquals(Doc.DRAFT, only().status);
        AppWalker.tapInDialog(OvertimeTest.label(R.string.Public_Continue));
        AppWalker.settle();
        assertEquals(Doc.SUBMITTED, only().status);
    }

    /** Taps a detail row that opens a lookup, picks the row showing this text and hands it back. */
    private static void lookup(Activity form, int row, String text) {
        // Tapping the row opens the lookup activity. waitFor then holds until its window shows the
        // wanted text, because the rows arrive after the screen opens.
        AppWalker.tap(form, row);
        Activity finder = AppWalker.next();
        AppWalker.waitFor(() -> AppWalker.text(finder.getWindow().getDecorView()).contains(text));
        // Uses the first AdapterView or RecyclerView found depth-first in the lookup's window.
        View list = list(finder.getWindow().getDecorView());
        if (list instanceof AdapterView) {
            AdapterView<?> a = (AdapterView<?>) list;
            for (int i = 0; i < a.getCount(); i++) {
                // getView with no convertView builds a fresh row only to read its text, so the row
                // does not need to be on screen. performItemClick then selects position i.
                View v = a.getAdapter().getView(i, null, a);
                if (AppWalker.text(v).contains(text)) {
                    a.performItemClick(v, i, i);
                    break;
                }
            }
        } else {
            // RecyclerView rows are matched by text line, and the first line containing the text
            // is tapped by its full text.
            for (String line : AppWalker.text(list).split("\n")) {
                if (line.contains(text)) {
                    AppWalker.tapText(finder, line);
                    break;
                }
            }
        }
        // Hands the lookup's result back to the form, as closing it would, before the form
        // settles.
        AppWalker.returnResult(form, finder);
        AppWalker.settle();
    }

    /**
     * Depth-first search that returns the first list found, or null when the tree has none.
     */
    private static View list(View v) {
        if (v instanceof AdapterView || v instanceof RecyclerView) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = list(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void pickingTheSamePhaseAgainKeepsTheChosenCategory() throws Exception {
        // emptype 1 shows the project, phase, task and category rows
        app = AppWalker.start(new Settings().set("bgversion", "690").set("login.emptype", "1"));
        home = app.logIn("EMP1", "emp1pw");
        AppWalker.tap(reopen(), R.id.layout_nav_bar_action);
        OvertimeDetailActivity2022101 detail = AppWalker.next(OvertimeDetailActivity2022101.class);
        AppWalker.settle();
        // Project, phase and category are picked in turn. Picking the same phase again must leave
        // the chosen category unchanged.
        lookup(detail, R.id.rll_proj, "Office renovation");
        lookup(detail, R.id.rll_phase, "Design");
        lookup(detail, R.id.rll_category, "Material");
        lookup(detail, R.id.rll_phase, "Design");
        TextView category = detail.findViewById(R.id.tvright_category);
        assertTrue(category.getText().toString(), category.getText().toString().contains("Material"));
    }
}
