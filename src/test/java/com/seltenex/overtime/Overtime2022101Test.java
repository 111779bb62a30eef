package com.seltenex.overtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
    private AppWalker app;
    private MainActivity1 home;

    @After
    public void stop() {
        app.stop();
    }

    private OvertimeMainActivity open(String bgversion) throws Exception {
        app = AppWalker.start(new Settings().set("bgversion", bgversion));
        home = app.logIn("EMP1", "emp1pw");
        return reopen();
    }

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
        AppWalker.tapText(detail, OvertimeTest.label(button.equals("save") ? R.string.APP_Save : R.string.submit));
        AppWalker.settle();
        return detail;
    }

    private List<Doc> requests() {
        return new ArrayList<>(app.server.store().docs("ot").values());
    }

    private Doc only() {
        assertEquals(1, requests().size());
        return requests().get(0);
    }

    /** The list of the tab now shown. */
    private static RecyclerView shownList(OvertimeMainActivity ot) {
        ViewPager pager = ot.findViewById(R.id.view_pager);
        return pager.getChildAt(pager.getCurrentItem()).findViewById(R.id.recyclerView);
    }

    private static String tab(OvertimeMainActivity ot, int title) {
        AppWalker.tapText(ot, OvertimeTest.label(title));
        AppWalker.settle();
        return AppWalker.text(ot.findViewById(R.id.view_pager));
    }

    @Test
    public void aDraftIsSubmittedTakenBackAndDeletedFromTheTabs() throws Exception {
        OvertimeMainActivity ot = open("690");
        assertTrue(newRequest(ot, "2", "save").isFinishing());
        Doc d = only();
        assertEquals(Doc.DRAFT, d.status);
        assertTrue(tab(ot, R.string.open).contains(d.id));

        AppWalker.tapText(ot, OvertimeTest.label(R.string.submit));
        AppWalker.settle();
        assertEquals(Doc.SUBMITTED, only().status);
        assertEquals("APPR1", only().approver);
        assertTrue(tab(ot, R.string.pending).contains(d.id));

        AppWalker.tapText(ot, OvertimeTest.label(R.string.unsubmit));
        AppWalker.settle();
        assertEquals(Doc.DRAFT, only().status);
        assertTrue(tab(ot, R.string.open).contains(d.id));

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
        assertEquals("3.00", ((TextView) ot.findViewById(R.id.tv_balance)).getText().toString());
        assertTrue(tab(ot, R.string.approved).contains(only().id));
    }

    @Test
    public void onA680ServerTheListSubmitsDirectly() throws Exception {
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
}
