/*
 * Robolectric tests of the rules the approval lists apply before and after sending a decision,
 * using documents the server stub holds for APPR1. Each test starts AppWalker with Settings keys
 * such as chooseapprover, bgversion, login.swrejcomments, signature or unlicensed, opens one
 * type's list from APPR1's inbox, and acts on it. It then checks the stored Doc's status, approver
 * and trail, or the dialog or toast the app shows. inbox must run first because it sets app, which
 * doc reads. chooseApprover and draw carry out the approver picker and the signature pad for the
 * tests that need them.
 */
package com.seltenex.approve;

import static com.seltenex.approve.ApproveSteps.label;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.seltenex.R;
import com.seltenex.stub.Doc;
import com.seltenex.stub.Settings;
import com.seltenex.testing.AppWalker;
import com.seltenex.view.SelectApproverActivity;
import com.seltenex.view.ApproveActivity;
import com.seltenex.view.MainActivity1;
import com.seltenex.travel.activity.TravelMainActivity;
import com.seltenex.model.ApproverInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Rules the approval lists rest on: a reply that asks for the next approver (the shared submitter
 * at 720, the list's own path at 680), a warning reply, the reject memo the server requires or
 * warns about, a required signature and a list with nothing ticked. The documents are the ERP's
 * (data.json "erpapprovals"), held for APPR1.
 */
@RunWith(RobolectricTestRunner.class)
public class ApprovalRulesTest {
    /**
     * Set by inbox or by the test itself, and stopped after each test.
     */
    private AppWalker app;

    @After
    public void stop() {
        // Stops the walker so each test starts from a fresh store.
        app.stop();
    }

    private ApproveActivity inbox(Settings settings) throws Exception {
        // Sets the app field that doc and the @After step rely on, so tests call this before
        // anything else.
        app = AppWalker.start(settings);
        return ApproveSteps.inbox(app.logIn("APPR1", "appr1pw"));
    }

    private Doc doc(String module, String id) {
        return app.server.store().doc(module, id);
    }

    /** Picks the second approver offered and returns its id. */
    private static String chooseApprover(Activity caller) {
        // Position 1 is picked, so the picker must offer at least two approvers. The id is read
        // from the same adapter item that was clicked.
        SelectApproverActivity approvers = AppWalker.next(SelectApproverActivity.class);
        ListView list = approvers.findViewById(R.id.listView_select_entity);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, list.getAdapter().getItemId(1));
        String chosen = ((ApproverInfo) list.getAdapter().getItem(1)).getApprover();
        AppWalker.tapBarButton(approvers, R.id.ll_bottombutton, 15);
        // The picker's confirmation is sent back to the calling list through returnResult, and the
        // settle lets the resulting request finish.
        AppWalker.returnResult(caller, approvers);
        AppWalker.settle();
        return chosen;
    }

    @Test
    public void whenTheServerAsksForTheNextApproverTheChosenOneGetsTheDocument() throws Exception {
        // chooseapprover "true" makes the server ask for the next approver after the approval.
        Activity receipts = ApproveSteps.open(inbox(new Settings().set("chooseapprover", "true")), "Receipt requisition");
        AppWalker.tapText(receipts, label(R.string.to_approve));
        ApproveSteps.memo("Next, please");
        String chosen = chooseApprover(receipts);
        Doc d = doc("receiptreq", "RR000001");
        // Passing the document on keeps it pending and changes its approver to the chosen one, and
        // it leaves APPR1's list.
        assertEquals(Doc.SUBMITTED, d.status);
        assertEquals(chosen, d.approver);
        assertEquals(0, ApproveSteps.list(receipts).getAdapter().getItemCount());
    }

    @Test
    public void atVersion680TheListAsksForTheNextApproverItself() throws Exception {
        // At 680 the list handles the request for the next approver itself, not the shared
        // submitter.
        Activity receipts = ApproveSteps.open(inbox(new Settings().set("bgversion", "680").set("chooseapprover", "true")), "Receipt requisition");
        AppWalker.tapText(receipts, label(R.string.to_approve));
        ApproveSteps.memo("Next, please");
        String chosen = chooseApprover(receipts);
        Doc d = doc("receiptreq", "RR000001");
        assertEquals(chosen, d.approver);
        // The memo given with the approval is still recorded once the next approver is chosen.
        assertEquals("Next, please", d.trail.get(d.trail.size() - 1).get("memo"));
    }

    @Test
    public void atVersion685AnItemUsageDetailScreenOffersTheNextApprovers() throws Exception {
        // The item usage is made in the store and set pending for APPR1, since no submit screen is
        // used.
        app = AppWalker.start(new Settings().set("bgversion", "685").set("chooseapprover", "true"));
        Doc d = com.seltenex.itemusage.Pick.doc(app, "itemusage", "IU-A1", null, "type", "IU", "docdesc", "Spare toner");
        d.status = Doc.SUBMITTED;
        d.approver = "APPR1";
        Activity detail = ApproveSteps.detail(ApproveSteps.open(ApproveSteps.inbox(app.logIn("APPR1", "appr1pw")), "Item usage"), 0);
        AppWalker.tapBarButton(detail, R.id.ll_bottombutton, 5);
        ApproveSteps.memo("Next, please");
        ListView list = AppWalker.next(SelectApproverActivity.class).findViewById(R.id.listView_select_entity);
        // The first approver the picker offers is APPR1.
        assertEquals("APPR1", ((ApproverInfo) list.getAdapter().getItem(0)).getApprover());
    }

    @Test
    public void aDocumentOverTheLimitIsApprovedOnlyOnceTheWarningIsConfirmed() throws Exception {
        // A/P payments over 50000 answer "9" (data.json approvalwarnings) until notcheck is sent
        Activity payments = ApproveSteps.open(inbox(new Settings()), "A/P payment requisition");
        // Both payments are ticked, and only APP000002 is over the limit.
        AppWalker.tapText(payments, label(R.string.to_approve));
        ApproveSteps.memo("Both");
        assertTrue(ApproveSteps.dialogText().contains("The payment is over 50,000. Approve it anyway?"));
        // Until the warning is confirmed, nothing is approved, including the payment over the
        // limit.
        assertEquals(Doc.SUBMITTED, doc("appayment", "APP000002").status);
        AppWalker.tapDialog(R.id.tv_sure);
        AppWalker.settle();
        // Confirming approves both ticked payments, not just the one the warning was about.
        assertEquals(Doc.APPROVED, doc("appayment", "APP000001").status);
        assertEquals(Doc.APPROVED, doc("appayment", "APP000002").status);
    }

    @Test
    public void aRejectWithoutMemoIsSentOnlyOnceTheWarningIsConfirmed() throws Exception {
        // swrejcomments "1" (data.json loginsettings): an empty memo is allowed after a warning
        Activity receipts = ApproveSteps.open(inbox(new Settings()), "Receipt requisition");
        AppWalker.tapText(receipts, label(R.string.to_Reject));
        // An empty memo is entered.
        ApproveSteps.memo("");
        // The reject has not been sent yet; the warning dialog comes first.
        assertEquals(Doc.SUBMITTED, doc("receiptreq", "RR000001").status);
        assertTrue(AppWalker.dialogText().contains(label(R.string.approve_rejuct_warning)));
        AppWalker.tapInDialog(label(R.string.ok));
        AppWalker.settle();
        // Confirming the warning sends the reject with the empty memo.
        assertEquals(Doc.REJECTED, doc("receiptreq", "RR000001").status);
    }

    @Test
    public void aRejectWithoutMemoIsRefusedWhenTheMemoIsRequired() throws Exception {
        // swrejcomments "2" makes a reject memo required, so an empty one is refused.
        Activity receipts = ApproveSteps.open(inbox(new Settings().set("login.swrejcomments", "2")), "Receipt requisition");
        AppWalker.tapText(receipts, label(R.string.to_Reject));
        ApproveSteps.memo("");
        assertTrue(AppWalker.dialogText().contains(label(R.string.approve_rejuct_message)));
        AppWalker.tapInDialog(label(R.string.ok));
        AppWalker.settle();
        // Dismissing the refusal leaves the document pending.
        assertEquals(Doc.SUBMITTED, doc("receiptreq", "RR000001").status);
    }

    @Test
    public void nothingIsSentWithoutATickedDocumentOrARequiredSignature() throws Exception {
        // signature "2" makes the approval require a drawn signature.
        Activity receipts = ApproveSteps.open(inbox(new Settings().set("signature", "2")), "Receipt requisition");
        // The list holds one receipt requisition, so unticking it leaves nothing ticked, and the
        // approve tap only shows the select_submit toast.
        ApproveSteps.untick(receipts, 0);
        AppWalker.tapText(receipts, label(R.string.to_approve));
        assertEquals(label(R.string.select_submit), ShadowToast.getTextOfLatestToast());

        // The second call on the same row ticks it again, so this approval goes ahead as far as
        // the signature dialog.
        ApproveSteps.untick(receipts, 0);
        AppWalker.tapText(receipts, label(R.string.to_approve));
        // The signature pad is taken from the dialog open at this point, before the memo is
        // entered.
        View pad = ShadowDialog.getLatestDialog().findViewById(R.id.signature_pad);
        ApproveSteps.memo("Signed");
        Doc d = doc("receiptreq", "RR000001");
        // A memo alone does not send the approval while the pad is empty.
        assertEquals(Doc.SUBMITTED, d.status);

        // A stroke is drawn on the pad before the dialog's approve view is tapped, and the trail
        // entry then carries a "signature" key.
        draw(pad);
        AppWalker.tap(AppWalker.dialogView(R.id.tv_approveres));
        AppWalker.settle();
        assertEquals(Doc.APPROVED, d.status);
        assertTrue(d.trail.get(d.trail.size() - 1).containsKey("signature"));
    }

    /** At 680 the travel list names its documents by the docids it reads from the list rows. */
    @Test
    public void atVersion680ATravelRequestIsApprovedByItsListDocids() throws Exception {
        // At 680 the travel list reads the document ids from its rows, so the request is submitted
        // through the travel screens rather than put into the store.
        app = AppWalker.start(new Settings().set("bgversion", "680"));
        MainActivity1 home = app.logIn("EMP1", "emp1pw");
        Activity entry = AppWalker.openTile(home, label(R.string.hometravel));
        AppWalker.settle();
        AppWalker.type(entry, R.id.et_docdesc, "Site visit");
        // The entry's bar opens the travel main screen, whose own bar submits after a confirmation
        // dialog.
        AppWalker.tapBarButton(entry, R.id.ll_bottombutton, 23);
        TravelMainActivity travel = AppWalker.next(TravelMainActivity.class);
        AppWalker.settle();
        AppWalker.tapBarButton(travel, R.id.ll_bottombutton, 1);
        AppWalker.settle();
        AppWalker.tap(AppWalker.dialogView(R.id.tv_sure));
        AppWalker.settle();
        // This is the only travel document in the store, so the first one the map yields is it.
        Doc d = app.server.store().docs("travel").values().iterator().next();
        assertEquals(Doc.SUBMITTED, d.status);
        AppWalker.close(travel);
        AppWalker.close(entry);

        home = app.switchUser(home, "APPR1", "appr1pw");
        Activity travels = ApproveSteps.open(ApproveSteps.inbox(home), "Travel");
        assertTrue(AppWalker.text(ApproveSteps.list(travels)).contains("Site visit"));
        AppWalker.tapText(travels, label(R.string.to_approve));
        ApproveSteps.memo("Have a good trip");
        assertEquals(Doc.APPROVED, d.status);
        assertEquals(0, ApproveSteps.list(travels).getAdapter().getItemCount());
    }

    @Test
    public void anUnlicensedTypeSaysSoInsteadOfOpening() throws Exception {
        ApproveActivity types = inbox(new Settings().set("unlicensed", "receiptreq"));
        // types reads and lays out the types list so the "(1)" entry exists as a view before it is
        // tapped.
        ApproveSteps.types(types);
        AppWalker.tapText(types, "Receipt requisition (1)");
        // Tapping an unlicensed type shows a dialog instead of opening its list.
        assertTrue(ApproveSteps.dialogText().contains("Receipt requisition is not licensed"));
    }

    @Test
    public void aLongListShowsTwentyAndLoadsTheRestWhenPulledUp() throws Exception {
        app = AppWalker.start(new Settings());
        // 20 extra receipt requisitions plus the one already held for APPR1 make 21, one more than
        // the first page shows.
        for (int i = 1; i <= 20; i++) {
            ApproveSteps.erpDocument(app.server.store(), "receiptreq", String.format("RR9%05d", i), "Receipt " + i, "10.00");
        }
        final Activity receipts = ApproveSteps.open(ApproveSteps.inbox(app.logIn("APPR1", "appr1pw")), "Receipt requisition");
        assertEquals(20, ApproveSteps.list(receipts).getAdapter().getItemCount());
        AppWalker.pullUp(receipts);
        // Pulling up loads the 21st row, which is the pre-existing "Office chairs received"
        // requisition at position 20.
        assertTrue(AppWalker.waitFor(() -> ApproveSteps.list(receipts).getAdapter().getItemCount() == 21));
        assertTrue(AppWalker.text(ApproveSteps.row(receipts, 20)).contains("Office chairs received"));
    }

    /** A pulled-up page of cash advances is added below the rows shown; the list stays where it was. */
    @Test
    public void aPulledUpPageKeepsTheListWhereItWas() throws Exception {
        app = AppWalker.start(new Settings());
        // 21 advances: the first page shows 20, and the pull-up adds the last one.
        for (int i = 1; i <= 21; i++) {
            ApproveSteps.erpDocument(app.server.store(), "cash", String.format("CA9%05d", i), "Advance " + i, "10.00");
        }
        final Activity advances = ApproveSteps.open(ApproveSteps.inbox(app.logIn("APPR1", "appr1pw")), "Cash advance");
        AppWalker.pullUp(advances);
        assertTrue(AppWalker.waitFor(() -> ApproveSteps.list(advances).getAdapter().getItemCount() == 21));
        ApproveSteps.layOut(advances);
        // A first visible position above 0 means the list kept its scroll place after the page was
        // added instead of jumping back to the top.
        int first = ((LinearLayoutManager) ApproveSteps.list(advances).getLayoutManager()).findFirstVisibleItemPosition();
        assertTrue("first row shown: " + first, first > 0);
    }

    private static void draw(View pad) {
        // A down, move and up sequence 50 ms apart, moving from (10,10) to (90,60), is a single
        // stroke the pad records as a drawn line.
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 90, 60, 0));
    }
}
