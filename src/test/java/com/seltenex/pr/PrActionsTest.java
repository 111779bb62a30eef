/*
 * Drives requisition actions through the real screens with PrSteps and checks each result in the
 * server's document store. It covers a second line added through the items tab's add menu, a merge
 * of two lines of one item, the type's default lines and the quote check's refusal. Each test logs
 * EMP1 in and builds a one-line requisition. It then presses a numbered action and reads the store
 * through pr.only(), which fails unless exactly one requisition exists.
 */
package com.seltenex.pr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import app.pr.fragment.PrItemsFragment;

import com.seltenex.R;
import com.seltenex.cash.Taps;
import com.seltenex.pr.activity.PrDetailActivity;
import com.seltenex.pr.activity.PrDocEntryActivity;
import com.seltenex.stub.Doc;
import com.seltenex.stub.Settings;
import com.seltenex.testing.AppWalker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The document's own actions on its lines: a line added, merge, the type's default lines, the quote check. */
@RunWith(RobolectricTestRunner.class)
public class PrActionsTest {
    private final PrSteps pr = new PrSteps();

    /**
     * Each test starts its own app through PrSteps, and the app is stopped here after every test.
     */
    @After
    public void stop() {
        pr.app.stop();
    }

    /** Adds a line from the document's menu button; returns the screen that shows the document next. */
    private static Activity addLine(PrDocEntryActivity doc, int item, String quantity) {
        // the document shows its lines once its reply is in: wait for the menu of the tab shown
        final View[] fam = new View[1];
        assertTrue("no add menu", AppWalker.waitFor(() -> {
            fam[0] = PrLinesTest.shown(doc, PrItemsFragment.class).findViewById(R.id.fam_menu);
            return fam[0].isShown();
        }));
        Taps.fab(fam[0]);
        // PrSteps.line presses save, so once settled the returned line screen should be finishing;
        // the caller checks that.
        PrDetailActivity line = AppWalker.next(PrDetailActivity.class);
        AppWalker.settle();
        PrSteps.line(line, item, quantity);
        AppWalker.settle();
        return line;
    }

    @Test
    public void linesOfTheSameItemAreMerged() throws Exception {
        pr.open(new Settings(), "EMP1", "emp1pw");
        PrDocEntryActivity doc = pr.requisition("Paper", "2");
        // Item 0 is the same item the requisition's first line used, so the store holds two lines
        // of it before the merge.
        assertTrue(addLine(doc, 0, "3").isFinishing());
        assertEquals(2, pr.only().lines.size());
        // After this press the two lines must be one line of quantity 5.00, which is 2 plus 3,
        // both in the store and in the items list on screen.
        Taps.press(doc, 25);
        AppWalker.settle();
        Doc merged = pr.only();
        assertEquals(1, merged.lines.size());
        assertEquals("5.00", String.valueOf(merged.lines.get(0).get("quantity")));
        assertEquals(1, ((androidx.recyclerview.widget.RecyclerView) PrLinesTest.shown(doc, PrItemsFragment.class)
                .findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void theTypesDefaultLinesAreAdded() throws Exception {
        pr.open(new Settings(), "EMP1", "emp1pw");
        PrDocEntryActivity doc = pr.requisition("Paper", "2");
        Taps.press(doc, 18);
        Taps.popup("Pr fill default items");
        AppWalker.settle();
        assertEquals(2, pr.only().lines.size());
        // The default line comes after the existing one, at index 1, and its quantity reads "10",
        // without the two decimals a line saved from the line screen shows.
        assertEquals("10", String.valueOf(pr.only().lines.get(1).get("quantity")));
    }

    @Test
    public void aLineWithTooFewQuotesStopsTheQuoteCheck() throws Exception {
        pr.open(new Settings(), "EMP1", "emp1pw");
        // The header is built step by step with type row 1; its single line, item 1 at quantity
        // 10, then fails the quote check.
        PrSteps.pick(pr.entry, R.id.tv_typedesc, 1);
        AppWalker.type(pr.entry, R.id.et_docdesc, "Site cables");
        Taps.press(pr.entry, 23);
        PrDetailActivity line = AppWalker.next(PrDetailActivity.class);
        AppWalker.settle();
        PrSteps.line(line, 1, "10");
        PrDocEntryActivity doc = AppWalker.next(PrDocEntryActivity.class);
        AppWalker.settle();
        Taps.press(doc, 18);
        Taps.popup("Check quotation");
        AppWalker.settle();
        // The dialog's text is also the failure message, so a wrong dialog shows what it said.
        assertTrue(AppWalker.dialogText(), AppWalker.dialogText().contains("fewer than 1 vendor quotes"));
    }
}
