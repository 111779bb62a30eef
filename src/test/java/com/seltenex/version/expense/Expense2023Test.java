package com.seltenex.version.expense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.seltenex.R;
import com.seltenex.stub.Doc;
import com.seltenex.stub.Settings;
import com.seltenex.testing.AppWalker;
import com.seltenex.version.rm70_2023.expense.activity.ExpenseEntryActivity2023;
import com.seltenex.version.rm70_2023.expense.activity.ExpenseMainActivity2023;
import com.seltenex.version.rm70_2023.utils.FinderActivity2023;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The current expense screens (bgversion 700 and up), from Home's Expense tile, against the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class Expense2023Test {
    private AppWalker app;

    @After
    public void stop() {
        app.stop();
    }

    private ExpenseMainActivity2023 open(Settings settings) throws Exception {
        app = AppWalker.start(settings);
        Activity main = AppWalker.openTile(app.logIn("EMP1", "emp1pw"), "Expense");
        AppWalker.settle();
        return (ExpenseMainActivity2023) main;
    }

    @Test
    public void createsAHeaderWithItsLookups() throws Exception {
        ExpenseMainActivity2023 main = open(new Settings());
        ExpenseTesting.pick(main, main.findViewById(R.id.ll_exptypedesc), FinderActivity2023.class, "PRJ");
        ExpenseTesting.pick(main, main.findViewById(R.id.ll_divisioncode), FinderActivity2023.class, "DV2");
        AppWalker.tapBarButton(main, R.id.ll_bottombutton, 23);
        AppWalker.settle();
        ExpenseEntryActivity2023 entry = AppWalker.next(ExpenseEntryActivity2023.class);
        Doc d = ExpenseTesting.onlyDoc(app);
        assertEquals("PRJ", d.field("exptype"));
        assertEquals("DV2", d.field("divisioncode"));
        AppWalker.settle();
        assertTrue(AppWalker.text(entry.getWindow().getDecorView()).contains("Project expenses"));
    }
}
