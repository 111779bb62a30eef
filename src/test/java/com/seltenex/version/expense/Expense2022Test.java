/*
 * Drives the expense screens of one bgversion through Robolectric. Each test starts an AppWalker
 * whose Settings carry that bgversion, seeds documents into app.server's store through
 * ExpenseTesting, walks the status, header, entry, detail and finder screens by taps, and asserts
 * on the Doc objects the store holds. The bgversion and the screen classes come from the
 * constructor, so a subclass can rerun the same walks on other screens by calling the protected
 * constructor. The app field is set inside each test and shut down by stop() after it.
 */
package com.seltenex.version.expense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.seltenex.R;
import com.seltenex.stub.Doc;
import com.seltenex.stub.Settings;
import com.seltenex.testing.AppWalker;
import com.seltenex.travel.TravelRequestTest;
import com.seltenex.version.rm69_2022.expense.activity.ExpenseDetailActivity2022;
import com.seltenex.version.rm69_2022.expense.activity.ExpenseEntryActivity2022;
import com.seltenex.version.rm69_2022.expense.activity.ExpenseHeaderActivity2022;
import com.seltenex.version.rm69_2022.expense.activity.ExpenseStatusActivity2022;
import com.seltenex.version.rm69_2022.utils.AttachmentListFragment;
import com.seltenex.version.rm69_2022.utils.FinderActivity2022;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The 2022 expense screens (bgversion 690 to 699), from Home's Expense tile, against the stand-in
 * server. Expense2021Test runs the same walks on the 2021 screens.
 */
@RunWith(RobolectricTestRunner.class)
public class Expense2022Test {
    /**
     * Assigned inside each test rather than in a setup method, because some tests start the app
     * with extra Settings; stop() needs it set.
     */
    protected AppWalker app;
    private final String bgversion;
    /**
     * statusScreen.cast throws ClassCastException when the tile opened another screen class. The
     * other classes are handed to AppWalker.next and ExpenseTesting.pick as the screen to wait
     * for.
     */
    private final Class<? extends Activity> statusScreen, headerScreen, entryScreen, detailScreen, finderScreen;

    public Expense2022Test() {
        // Pins bgversion 695, which lies inside the 2022 range, and pairs it with the 2022 screen
        // classes.
        this("695", ExpenseStatusActivity2022.class, ExpenseHeaderActivity2022.class, ExpenseEntryActivity2022.class,
                ExpenseDetailActivity2022.class, FinderActivity2022.class);
    }

    /**
     * Lets a subclass pass its own bgversion and screen classes, so every test here runs against
     * them.
     */
    protected Expense2022Test(String bgversion, Class<? extends Activity> statusScreen, Class<? extends Activity> headerScreen,
            Class<? extends Activity> entryScreen, Class<? extends Activity> detailScreen, Class<? extends Activity> finderScreen) {
        this.bgversion = bgversion;
        this.statusScreen = statusScreen;
        this.headerScreen = headerScreen;
        this.entryScreen = entryScreen;
        this.detailScreen = detailScreen;
        this.finderScreen = finderScreen;
    }

    @After
    public void stop() {
        app.stop();
    }

    /** Home's Expense tile at the chain's bgversion, with a seeded document of one line. */
    protected Activity statusWithDocument() throws Exception {
        // The app must be started before seeding, because seed and line write into app.server's
        // store. The document is therefore in place before the user logs in and opens the tile.
        app = AppWalker.start(new Settings().set("bgversion", bgversion));
        ExpenseTesting.line(ExpenseTesting.seed(app, "Trip to Oslo"), "1", "TAXI", "20");
        // The cast fails the test if the tile opens a screen other than statusScreen for this
        // bgversion.
        Activity status = statusScreen.cast(AppWalker.openTile(app.logIn("EMP1", "emp1pw"), "Expense"));
        AppWalker.settle();
        return status;
    }

    /** The fragment of the entry screen's Attachments tab. */
    protected Class<? extends Fragment> attachmentPage() {
        // Overridable, so a subclass can name the attachments fragment of its own entry screen.
        // ExpenseTesting.fragmentView finds that fragment at any depth.
        return AttachmentListFragment.class;
    }

    @Test
    public void aPullUpListsTheNextAttachments() throws Exception {
        Activity status = statusWithDocument();
        Doc d = ExpenseTesting.onlyDoc(app);
        ExpenseTesting.attachments(d, 14);
        AppWalker.tap(ExpenseTesting.rowWith(status, "Trip to Oslo"));
        // Cast to FragmentActivity because fragmentView searches the screen's support fragment
        // manager.
        FragmentActivity entry = (FragmentActivity) AppWalker.next(entryScreen);
        AppWalker.settle();
        // The tab's page only comes into view after the pager has scrolled to it, and
        // ExpenseTesting.tab drives that scroll before the fragment's view is looked up.
        ExpenseTesting.tab(entry, "Attachments");
        View page = ExpenseTesting.fragmentView(entry, attachmentPage());
        RecyclerView list = page.findViewById(R.id.recyclerView);
        // Of the 14 seeded attachments the first page shows 12, so the pull-up must add exactly
        // the remaining 2. A repeated page would give a count above 14.
        assertEquals(12, list.getAdapter().getItemCount()); // the first page
        AppWalker.pullUp(page);
        AppWalker.settle();
        assertEquals(14, list.getAdapter().getItemCount()); // the next page, each row once
    }

    @Test
    public void submitsAndUnsubmitsFromTheStatusLists() throws Exception {
        Activity status = statusWithDocument();
        Doc d = ExpenseTesting.onlyDoc(app);
        ExpenseTesting.line(d, "2", "MEAL", "75"); // above the day's 60.00: the submit is warned of first
        AppWalker.longPressMenu(ExpenseTesting.rowWith(status, "Trip to Oslo"), "Submit");
        AppWalker.settle();
        // The dialog text is passed as the failure message, so a mismatch shows what the dialog
        // actually said.
        assertTrue(AppWalker.dialogText(), AppWalker.dialogText().contains("above the limit of 60.00"));
        // tv_sure confirms the warning; only after it is the document expected to be SUBMITTED.
        AppWalker.tap(AppWalker.dialogView(R.id.tv_sure));
        AppWalker.settle();
        assertEquals(Doc.SUBMITTED, d.status);
        // A submitted document is listed on the Pending tab, so the unsubmit is reached from
        // there.
        ExpenseTesting.tab(status, "Pending");
        AppWalker.longPressMenu(ExpenseTesting.rowWith(status, "Trip to Oslo"), "Unsubmit");
        AppWalker.settle();
        assertEquals(Doc.DRAFT, d.status);
    }

    @Test
    public void deletesFromTheStatusList() throws Exception {
        Activity status = statusWithDocument();
        AppWalker.longPressMenu(ExpenseTesting.rowWith(status, "Trip to Oslo"), "Delete");
        AppWalker.settle();
        // The delete must remove the document from the server store, not only from the list.
        assertEquals(0, ExpenseTesting.docs(app).size());
    }

    @Test
    public void submitFromTheStatusListGoesToTheChosenApprover() throws Exception {
        // chooseapprover makes the submit open the approver picker. The app is started here rather
        // than through statusWithDocument because it needs this extra setting.
        app = AppWalker.start(new Settings().set("bgversion", bgversion).set("chooseapprover", "true"));
        ExpenseTesting.line(ExpenseTesting.seed(app, "Trip to Oslo"), "1", "TAXI", "20");
        Activity status = statusScreen.cast(AppWalker.openTile(app.logIn("EMP1", "emp1pw"), "Expense"));
        AppWalker.settle();
        AppWalker.longPressMenu(ExpenseTesting.rowWith(status, "Trip to Oslo"), "Submit");
        AppWalker.settle();
        // Takes the first approver, which is expected to be APPR1, and returns the choice to the
        // status screen so the submit can complete.
        ExpenseTesting.chooseFirstApprover(status);
        Doc d = ExpenseTesting.onlyDoc(app);
        assertEquals(Doc.SUBMITTED, d.status);
        assertEquals("APPR1", d.approver);
    }

    @Test
    public void leavingTheStatusListAtOnceIsNoCrash() throws Exception {
        app = AppWalker.start(new Settings().set("bgversion", bgversion));
        Activity status = statusScreen.cast(AppWalker.openTile(app.logIn("EMP1", "emp1pw"), "Expense"));
        // No settle comes between opening and closing, so the screen's loading work is still
        // queued when it closes.
        AppWalker.close(status); // back before its tabs have come up
        // Runs the main looper a second ahead, so work the screen posted before closing runs after
        // it is destroyed. A crash there fails the test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(status.isDestroyed());
    }

    @Test
    public void createsAHeaderAndAddsALine() throws Exception {
        app = AppWalker.start(new Settings().set("bgversion", bgversion));
        // No cast here, because the header screen is reached through the nav bar action of
        // whatever screen the tile opened.
        Activity status = AppWalker.openTile(app.logIn("EMP1", "emp1pw"), "Expense");
        AppWalker.settle();
        AppWalker.tap(status, R.id.layout_nav_bar_action);
        Activity header = AppWalker.next(headerScreen);
        AppWalker.settle();
        ExpenseTesting.pick(header, header.findViewById(R.id.ll_exptypedesc), finderScreen, "GEN");
        // The lookup is scoped to ll_period's row, so the period's start date is tapped even if
        // tv_startdate also appears elsewhere on the screen.
        AppWalker.tap(header.findViewById(R.id.ll_period).findViewById(R.id.tv_startdate)); // in the period's row
        // Month arguments are zero-based: month 10 here is saved as month 11 in the yyyyMMdd
        // fields checked below.
        TravelRequestTest.pickDates(2026, 10, 2, 2026, 10, 9);
        // The nav bar action saves the header, and the Doc exists in the store only after this
        // save.
        AppWalker.tap(header, R.id.layout_nav_bar_action);
        AppWalker.settle();
        Doc d = ExpenseTesting.onlyDoc(app);
        assertEquals("GEN", d.field("exptype"));
        // Both dates are compared as one string, so a failure shows the whole period.
        assertEquals("20261102 - 20261109", d.field("startdate") + " - " + d.field("enddate"));
        // Saving the header moves on to the entry screen, where lines are added.
        Activity entry = AppWalker.next(entryScreen);
        AppWalker.settle();

        // The add button of the floating menu opens the line detail screen.
        AppWalker.tap(ExpenseTesting.menuButton(entry.findViewById(R.id.fam_menu)));
        Activity detail = AppWalker.next(detailScreen);
        AppWalker.settle();
        ExpenseTesting.pick(detail, detail.findViewById(R.id.ll_type), finderScreen, "TAXI");
        AppWalker.type(detail, R.id.et_amount, "18");
        // Bar button 23 saves the line. The asserts read d without looking it up again, so they
        // expect the store to update the Doc already held.
        AppWalker.tapBarButton(detail, R.id.ll_bottombutton, 23);
        AppWalker.settle();
        assertEquals(1, d.lines.size());
        assertEquals("TAXI", d.lines.get(0).get("type"));
        assertEquals("18", d.lines.get(0).get("amount"));
    }
}
