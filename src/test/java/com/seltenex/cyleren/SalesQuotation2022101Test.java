/*
 * Drives the older sales quotation screens through AppWalker against a stub server set to
 * bgversion 690, and reads results back from the stub's store of salesquo documents. One test
 * builds a quotation through the header, document and item screens, then moves it between statuses
 * from the list's rows. The other seeds quotations with SalesQuotationTest.quote and wins or
 * reopens them from their status tabs. Each step waits for visible text or a Doc field before the
 * next one acts.
 */
package com.seltenex.cyleren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.seltenex.R;
import com.seltenex.cyleren.activity.CyleRenMainActivity;
import com.seltenex.itemusage.Pick;
import com.seltenex.rm2022101.sq.SQEntryActivity2022101;
import com.seltenex.rm2022101.sq.SQHeaderActivity2022101;
import com.seltenex.rm2022101.sq.SQItemDetailActivity2022101;
import com.seltenex.stub.Doc;
import com.seltenex.stub.Settings;
import com.seltenex.testing.AppWalker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sales quotations at bgversion 680-699: CyleRenMainActivity's status tabs and the rm2022101 screens. */
@RunWith(RobolectricTestRunner.class)
public class SalesQuotation2022101Test {
    private AppWalker app;

    @After
    public void stop() {
        app.stop();
    }

    private void server() throws Exception {
        app = AppWalker.start(new Settings().set("bgversion", "690"));
    }

    private CyleRenMainActivity open() {
        CyleRenMainActivity main = (CyleRenMainActivity) AppWalker.openTile(app.logIn("EMP1", "emp1pw"), "Sq sales quo");
        // Waits for the Open tab's title so the status tabs exist before tests tap them.
        AppWalker.waitFor(() -> SalesQuotationTest.text(main).contains("Open"));
        return main;
    }

    private Doc only() {
        // Returns the first stored quotation, for use while exactly one exists; on an empty store
        // next() throws NoSuchElementException.
        return app.server.store().docs("salesquo").values().iterator().next();
    }

    /** Waits for the row with this text on the tab with this title and taps the view with this id in it. */
    private static void rowAction(CyleRenMainActivity main, String tab, String label, int id) {
        // The tab is tapped first so the row is looked for in that status's list.
        AppWalker.tapText(main, tab);
        Pick.tapInRow(main, R.id.recyclerView, label, id);
    }

    @Test
    public void aQuotationIsCreatedWithAnItemThenSubmittedUnsubmittedAndDeletedFromTheLists() throws Exception {
        server();
        CyleRenMainActivity main = open();
        AppWalker.tap(main, R.id.layout_nav_bar_action);
        SQHeaderActivity2022101 header = AppWalker.next(SQHeaderActivity2022101.class);
        AppWalker.waitFor(() -> SalesQuotationTest.text(header).contains("Standard quotation")); // the default type
        Pick.lookup(header, R.id.tv_customer, "Northwind");
        AppWalker.tap(header, R.id.layout_nav_bar_action); // done: saves the header
        SQEntryActivity2022101 doc = AppWalker.next(SQEntryActivity2022101.class);
        AppWalker.waitFor(() -> doc.findViewById(R.id.ll_insert) != null); // the items tab
        // The header save alone has stored the document with the customer's code, before any line
        // exists.
        assertEquals("C100", only().field("customer"));

        AppWalker.tap(doc, R.id.ll_insert);
        SQItemDetailActivity2022101 line = AppWalker.next(SQItemDetailActivity2022101.class);
        AppWalker.waitFor(() -> ((EditText) line.findViewById(R.id.et_quantity)).length() > 0); // the new line's defaults
        Pick.lookup(line, R.id.tv_item, "Laser printer");
        AppWalker.type(line, R.id.et_quantity, "2");
        line.findViewById(R.id.et_quantity).clearFocus();
        AppWalker.tap(line, R.id.layout_nav_bar_action); // done
        AppWalker.waitFor(() -> SalesQuotationTest.text(doc).contains("Laser printer")); // the document reloads
        assertEquals("S100", only().lines.get(0).get("item"));
        assertEquals("2", only().lines.get(0).get("quantity"));
        AppWalker.close(line);
        AppWalker.close(doc);

        // The new quotation's row is found by its stored id. Submitting from Open makes it
        // SUBMITTED, after which its row is on the Pending tab, and unsubmitting there returns it
        // to DRAFT.
        rowAction(main, "Open", only().id, R.id.tv_submitres);
        AppWalker.waitFor(() -> Doc.SUBMITTED.equals(only().status));
        assertEquals(Doc.SUBMITTED, only().status);
        rowAction(main, "Pending", only().id, R.id.tv_unsubmitres);
        AppWalker.waitFor(() -> Doc.DRAFT.equals(only().status));
        assertEquals(Doc.DRAFT, only().status);
        rowAction(main, "Open", only().id, R.id.tv_deleteres);
        // Deleting asks for confirmation, and the yes button confirms it.
        AppWalker.tapDialog(R.id.tv_sure);
        AppWalker.waitFor(() -> app.server.store().docs("salesquo").isEmpty());
        assertTrue(app.server.store().docs("salesquo").isEmpty());
    }

    /** Sends the remark of the row action's dialog. */
    private static void remark(String text) {
        // Uses the same dialog as SalesQuotationTest.act: the remark goes into the content field
        // and the approve button sends it.
        AppWalker.type(AppWalker.dialogView(R.id.et_content), text);
        AppWalker.tapDialog(R.id.tv_approveres);
    }

    @Test
    public void theStatusTabsWinAnApprovedQuotationAndReopenALostOne() throws Exception {
        server();
        // The test keeps the returned Doc objects and polls them, so the server's status change
        // has to land on these same objects.
        Doc won = SalesQuotationTest.quote(app, "SQ000001", "Printers for the annex", Doc.APPROVED, "20991231");
        Doc lost = SalesQuotationTest.quote(app, "SQ000002", "Desks for the annex", "lost", "20991231");
        CyleRenMainActivity main = open();
        rowAction(main, "Approved", "Printers for the annex", R.id.tv_win);
        remark("Signed");
        AppWalker.waitFor(() -> "won".equals(won.status));
        assertEquals("won", won.status);

        // Reopening a lost quotation makes it DRAFT, while the hold-then-reopen path in
        // SalesQuotationTest returns to APPROVED.
        rowAction(main, "Sq lost", "Desks for the annex", R.id.tv_reopen);
        remark("Customer is back");
        AppWalker.waitFor(() -> Doc.DRAFT.equals(lost.status)); // open again
        assertEquals(Doc.DRAFT, lost.status);
    }
}
