/*
 * Walks a requisition from Home through PrSteps. The tests cover the header and first line saved,
 * then submit, unsubmit and delete, a submit with a chosen approver, a total over the type's
 * budget, and a line saved with no item. Each result is checked in the server's store, either
 * through pr.only() or, after the delete, as an empty "pr" map.
 */
package com.seltenex.pr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.seltenex.R;
import com.seltenex.cash.Taps;
import com.seltenex.pr.activity.PrDetailActivity;
import com.seltenex.pr.activity.PrDocEntryActivity;
import com.seltenex.purchase.activity.PurchaseEntryActivity;
import com.seltenex.stub.Doc;
import com.seltenex.stub.Settings;
import com.seltenex.testing.AppWalker;
import com.seltenex.view.SelectApproverActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A purchase requisition from Home: header and first line, the document's submit, unsubmit and delete. */
@RunWith(RobolectricTestRunner.class)
public class PrDocumentTest {
    private final PrSteps pr = new PrSteps();

    @After
    public void stop() {
        pr.app.stop();
    }

    @Test
    public void aRequisitionIsCreatedWithItsFirstLine() throws Exception {
        PurchaseEntryActivity entry = pr.open(new Settings(), "EMP1", "emp1pw");
        // the default description names the user and the requisition's date
        assertEquals("Purchase request of Employee One on " + entry.<TextView>findViewById(R.id.tv_prdate).getText(),
                entry.<TextView>findViewById(R.id.et_docdesc).getText().toString());
        // The header is saved with the first type row, and the line screen it opens is the one
        // checked below.
        PrDetailActivity line = pr.header("Office chairs");
        // the default type, Standard, is not job related: its line offers the location and the stock there
        assertTrue(line.findViewById(R.id.ll_locationdesc).isShown());
        assertTrue(line.findViewById(R.id.iv_locationdesc).isShown());
        PrSteps.line(line, 0, "3");
        PrDocEntryActivity doc = AppWalker.next(PrDocEntryActivity.class);
        AppWalker.settle();
        Doc saved = pr.only();
        // "PR" is the type code stored for the header, and the description typed here replaces the
        // default one.
        assertEquals("PR", saved.field("type"));
        assertEquals("Office chairs", saved.field("docdesc"));
        assertEquals(1, saved.lines.size());
        assertEquals("I-100", saved.lines.get(0).get("item"));
        // The quantity typed as "3" is stored with two decimals.
        assertEquals("3.00", String.valueOf(saved.lines.get(0).get("quantity")));
        String shown = AppWalker.text(doc.getWindow().getDecorView());
        assertTrue(shown, shown.contains(saved.id) && shown.contains("82.50"));
    }

    @Test
    public void theDocumentIsSubmittedUnsubmittedAndDeleted() throws Exception {
        pr.open(new Settings(), "EMP1", "emp1pw");
        PrDocEntryActivity doc = pr.requisition("Paper", "2");
        // The presses run in order on one document, and the status is read from the store after
        // each. So the document must go SUBMITTED, then DRAFT again, and only then be deleted once
        // tv_sure confirms the dialog.
        Taps.press(doc, 1);
        AppWalker.settle();
        assertEquals(Doc.SUBMITTED, pr.only().status);
        Taps.press(doc, 4);
        AppWalker.settle();
        assertEquals(Doc.DRAFT, pr.only().status);
        Taps.press(doc, 2);
        Taps.inDialog(R.id.tv_sure);
        AppWalker.settle();
        assertTrue(pr.app.server.store().docs("pr").isEmpty());
    }

    @Test
    public void aSubmitThatAsksForTheNextApproverGoesToTheOneChosen() throws Exception {
        // With chooseapprover on, the submit opens an approver list instead of finishing at once.
        pr.open(new Settings().set("chooseapprover", "true"), "EMP1", "emp1pw");
        PrDocEntryActivity doc = pr.requisition("Toner", "1");
        Taps.press(doc, 1);
        SelectApproverActivity approvers = AppWalker.next(SelectApproverActivity.class);
        Taps.item((ListView) approvers.findViewById(R.id.listView_select_entity), 0);
        Taps.press(approvers, 15);
        // returnResult hands the approver screen's pick, row 0, to the document, which then
        // submits to APPR1.
        AppWalker.returnResult(doc, approvers);
        AppWalker.settle();
        assertEquals(Doc.SUBMITTED, pr.only().status);
        assertEquals("APPR1", pr.only().approver);
    }

    @Test
    public void aTotalAboveTheTypesBudgetIsSubmittedOnlyOnceTheWarningIsConfirmed() throws Exception {
        pr.open(new Settings(), "EMP1", "emp1pw");
        // A quantity of 500 brings the total over the type's budget, so the submit first shows a
        // warning and leaves the document a draft.
        PrDocEntryActivity doc = pr.requisition("Paper for the year", "500");
        Taps.press(doc, 1);
        AppWalker.settle();
        assertTrue(Taps.dialogText(), Taps.dialogText().contains("budget"));
        assertEquals(Doc.DRAFT, pr.only().status);
        // Only confirming the warning completes the submit.
        Taps.inDialog(R.id.tv_sure);
        AppWalker.settle();
        assertEquals(Doc.SUBMITTED, pr.only().status);
    }

    @Test
    public void aLineWithoutAnItemIsNotSaved() throws Exception {
        pr.open(new Settings(), "EMP1", "emp1pw");
        PrDetailActivity line = pr.header("Chairs");
        // Saving with no item picked must leave the store without lines and keep the line screen
        // open.
        Taps.press(line, 23);
        AppWalker.settle();
        assertTrue(pr.only().lines.isEmpty());
        assertFalse(line.isFinishing());
    }
}
