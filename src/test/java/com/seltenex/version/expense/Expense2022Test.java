package com.seltenex.version.expense;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.seltenex.R;
import com.seltenex.stub.Doc;
import com.seltenex.stub.Settings;
import com.seltenex.testing.AppWalker;
import com.seltenex.version.rm69_2022.expense.activity.ExpenseDetailActivity2022;
import com.seltenex.version.rm69_2022.expense.activity.ExpenseEntryActivity2022;
import com.seltenex.version.rm69_2022.expense.activity.ExpenseHeaderActivity2022;
import com.seltenex.version.rm69_2022.expense.activity.ExpenseStatusActivity2022;
import com.seltenex.version.rm69_2022.utils.FinderActivity2022;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The 2022 expense screens (bgversion 690 to 699), from Home's Expense tile, against the stand-in
 * server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class Expense2022Test {
    private AppWalker app;

    @After
    public void stop() {
        app.stop();
    }

    /** Home's Expense tile at bgversion 695, with a seeded document of one line. */
    private ExpenseStatusActivity2022 statusWithDocument() throws Exception {
        app = AppWalker.start(new Settings().set("bgversion", "695"));
        ExpenseTesting.line(ExpenseTesting.seed(app, "Trip to Oslo"), "1", "TAXI", "20");
        ExpenseStatusActivity2022 status = (ExpenseStatusActivity2022) AppWalker.openTile(app.logIn("EMP1", "emp1pw"), "Expense");
        AppWalker.settle();
        return status;
    }

    @Test
    public void submitsAndUnsubmitsFromTheStatusLists() throws Exception {
        ExpenseStatusActivity2022 status = statusWithDocument();
        Doc d = ExpenseTesting.onlyDoc(app);
        ExpenseTesting.contextMenu(ExpenseTesting.rowWith(status, "Trip to Oslo"), "Submit");
        AppWalker.settle();
        assertEquals(Doc.SUBMITTED, d.status);
        ExpenseTesting.tab(status, "Pending");
        ExpenseTesting.contextMenu(ExpenseTesting.rowWith(status, "Trip to Oslo"), "Unsubmit");
        AppWalker.settle();
        assertEquals(Doc.DRAFT, d.status);
    }

    @Test
    public void deletesFromTheStatusList() throws Exception {
        ExpenseStatusActivity2022 status = statusWithDocument();
        ExpenseTesting.contextMenu(ExpenseTesting.rowWith(status, "Trip to Oslo"), "Delete");
        AppWalker.settle();
        assertEquals(0, ExpenseTesting.docs(app).size());
    }

    @Test
    public void createsAHeaderAndAddsALine() throws Exception {
        app = AppWalker.start(new Settings().set("bgversion", "695"));
        Activity status = AppWalker.openTile(app.logIn("EMP1", "emp1pw"), "Expense");
        AppWalker.settle();
        AppWalker.tap(status, R.id.layout_nav_bar_action);
        ExpenseHeaderActivity2022 header = AppWalker.next(ExpenseHeaderActivity2022.class);
        AppWalker.settle();
        ExpenseTesting.pick(header, header.findViewById(R.id.ll_exptypedesc), FinderActivity2022.class, "GEN");
        AppWalker.tap(header, R.id.layout_nav_bar_action);
        AppWalker.settle();
        Doc d = ExpenseTesting.onlyDoc(app);
        assertEquals("GEN", d.field("exptype"));
        ExpenseEntryActivity2022 entry = AppWalker.next(ExpenseEntryActivity2022.class);
        AppWalker.settle();

        AppWalker.tap(ExpenseTesting.menuButton(entry.findViewById(R.id.fam_menu)));
        ExpenseDetailActivity2022 detail = AppWalker.next(ExpenseDetailActivity2022.class);
        AppWalker.settle();
        ExpenseTesting.pick(detail, detail.findViewById(R.id.ll_type), FinderActivity2022.class, "TAXI");
        AppWalker.type(detail, R.id.et_amount, "18");
        AppWalker.tapBarButton(detail, R.id.ll_bottombutton, 23);
        AppWalker.settle();
        assertEquals(1, d.lines.size());
        assertEquals("TAXI", d.lines.get(0).get("type"));
        assertEquals("18", d.lines.get(0).get("amount"));
    }
}
