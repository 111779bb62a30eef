/*
 * Robolectric tests that drive the approval screens end to end through AppWalker, against a server
 * stub whose store holds the Doc objects being approved. A typical test starts the walker with
 * some Settings, signs in EMP1 to submit documents through the entry screens or puts them straight
 * into the store, then switches to APPR1 and works through the inbox: types list, per-type list,
 * and sometimes a detail screen. It finishes by entering a memo and checking the status, approver
 * and last trail entry of the same Doc objects it holds, so the checks rely on the store updating
 * those instances in place. The fields app, home and list are shared by the tests and helpers such
 * as overtimeDetail, and each test must set app before any helper that reads it.
 */
package com.seltenex.approve;

import static com.seltenex.approve.ApproveSteps.label;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltenex.R;
import com.seltenex.belvatro.activity.BelvaTroApproveMainActivity;
import com.seltenex.cash.Taps;
import com.seltenex.cash.activity.CashDetailActivity;
import com.seltenex.countersignlist.activity.CountersignlistActivity;
import com.seltenex.fragment.EmpApproveListActivity;
import com.seltenex.fragment.ReplaceEmpActivity;
import com.seltenex.fragment.ReplaceEmpDetailActivity;
import com.seltenex.itemusage.Pick;
import com.seltenex.leave.activity.LeaveDetailActivity;
import com.seltenex.leave.activity.LeaveEntryActivity;
import com.seltenex.overtime.activity.OvertimeDetailActivity;
import com.seltenex.purchaser.Activity_TranfertoList;
import com.seltenex.stub.Doc;
import com.seltenex.stub.Settings;
import com.seltenex.testing.AppWalker;
import com.seltenex.view.ApproveActivity;
import com.seltenex.view.MainActivity1;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The approver's inbox: documents EMP1 submitted through the areas' screens are listed by type
 * (Home's to-do tile -> EmpApproveListActivity -> ApproveActivity -> ApproveMainActivity), approved
 * or rejected with a memo from the list or from their detail screen, transferred and countersigned.
 */
@RunWith(RobolectricTestRunner.class)
public class ApprovalInboxTest {
    /**
     * Set by each test through AppWalker.start and stopped after it, so every test begins with its
     * own server and store.
     */
    private AppWalker app;

    @After
    public void stop() {
        // Stops the walker the test started, so no activities or server state reach the next test.
        app.stop();
    }

    /** EMP1's overtime request, submitted on its Home tile's screen. */
    private Doc submitOvertime(MainActivity1 home, String hours, String notes) {
        // openTile finds the Home tile by its visible label and returns the screen it launches,
        // and the screen is settled before its fields are filled.
        Activity ot = AppWalker.openTile(home, "Ot overtime req");
        AppWalker.settle();
        AppWalker.type(ot, R.id.etright_hours, hours);
        AppWalker.type(ot, R.id.et_notes, notes);
        // label resolves the app's own string resource, so the tap follows the button text the
        // screen shows.
        AppWalker.tapText(ot, label(R.string.submit));
        // the new request opens in its detail screen; back to Home
        AppWalker.close(AppWalker.next(OvertimeDetailActivity.class));
        AppWalker.close(ot);
        // The submitted request is found again by its notes, so each call needs notes that no
        // other overtime in the store has. With duplicates, whichever match the map yields first
        // is returned.
        for (Doc d : app.server.store().docs("ot").values()) {
            if (notes.equals(d.field("notes"))) {
                return d;
            }
        }
        // Reached only when no stored overtime carries these notes, which means the submit did not
        // reach the server.
        throw new AssertionError("overtime " + notes + " was not submitted");
    }

    /** EMP1's cash advance, submitted on its Home tile's screen. */
    private Doc submitCash(MainActivity1 home, final String amount) {
        Activity cash = AppWalker.openTile(home, "Cash home");
        AppWalker.settle();
        AppWalker.type(cash, R.id.et_amount, amount);
        // The advance is saved from the entry's bottom bar, and the detail screen that follows is
        // what shows the save went through.
        AppWalker.tapBarButton(cash, R.id.ll_bottombutton, 1);
        // the saved advance opens in its detail screen: back to Home once it shows
        final Activity detail = AppWalker.next(CashDetailActivity.class);
        // The detail fills in after it opens, so the test waits until the amount appears in its
        // text before closing it. amount is final so the lambda can read it.
        AppWalker.waitFor(() -> AppWalker.text(detail.getWindow().getDecorView()).contains(amount));
        AppWalker.close(detail);
        AppWalker.close(cash);
        // The stored amount is compared as the exact string typed: typing "250" matches only a
        // field holding "250", not "250.00".
        for (Doc d : app.server.store().docs("cash").values()) {
            if (amount.equals(d.field("amount"))) {
                return d;
            }
        }
        throw new AssertionError("cash advance " + amount + " was not submitted");
    }

    /** EMP1's leave request of the first type, submitted on the Leave tile's screen. */
    private Doc submitLeave(MainActivity1 home, String notes) {
        Activity types = AppWalker.openTile(home, "Leave");
        AppWalker.settle();
        // The first row of the leave types list is the type this request uses. The approval test
        // later expects it to show as "Annual leave".
        AppWalker.tap(ApproveSteps.row(types, 0));
        LeaveEntryActivity entry = AppWalker.next(LeaveEntryActivity.class);
        AppWalker.settle();
        AppWalker.type(entry, R.id.et_content, notes);
        AppWalker.tapBarButton(entry, R.id.ll_bottombutton, 1);
        // Submitting opens the new request's detail screen. It is closed along with the entry and
        // types screens so that Home is the current screen again.
        AppWalker.close(AppWalker.next(LeaveDetailActivity.class));
        AppWalker.close(entry);
        AppWalker.close(types);
        // As with overtime, the leave is found by its notes, so the notes must be unique among the
        // stored leave documents.
        for (Doc d : app.server.store().docs("lv").values()) {
            if (notes.equals(d.field("notes"))) {
                return d;
            }
        }
        throw new AssertionError("leave " + notes + " was not submitted");
    }

    /**
     * Reads the memo from the last trail entry, the one the latest action added. An empty trail
     * throws, and a missing "memo" key comes back as the string "null" because of String.valueOf.
     */
    private static String memoOf(Doc d) {
        return String.valueOf(d.trail.get(d.trail.size() - 1).get("memo"));
    }

    /** The text of a Home tile's screen with its "find documents" tab shown. */
    private static String history(MainActivity1 home, String tile) {
        // Opens the tile, switches to its "find documents" tab, and reads the whole window's text
        // before closing the screen, so callers get a plain string after the screen is gone.
        Activity screen = AppWalker.openTile(home, tile);
        AppWalker.settle();
        AppWalker.tapText(screen, label(R.string.Public_FindDoc));
        AppWalker.settle();
        // The list's rows become child views only once laid out, so without this step the text
        // would leave out the documents.
        ApproveSteps.layOut(screen);
        // AppWalker.text puts the texts of separate views on separate lines, which is what lets
        // the assertion below look for a number followed by its status on the next line.
        String shown = AppWalker.text(screen.getWindow().getDecorView());
        AppWalker.close(screen);
        return shown;
    }

    @Test
    public void documentsTheEmployeeSubmittedAreApprovedAndRejectedFromTheInbox() throws Exception {
        // A default Settings gives the server's standard configuration. The other tests change
        // single keys such as bgversion to pick other screen variants.
        app = AppWalker.start(new Settings());
        MainActivity1 home = app.logIn("EMP1", "emp1pw");
        Doc ot = submitOvertime(home, "2", "Release night");
        Doc cash = submitCash(home, "250");
        assertEquals(Doc.SUBMITTED, ot.status);
        assertEquals(Doc.SUBMITTED, cash.status);

        // switchUser signs EMP1 out and APPR1 in, and returns the new Home so later steps use that
        // user's screens.
        home = app.switchUser(home, "APPR1", "appr1pw");
        ApproveActivity types = ApproveSteps.inbox(home);
        String shown = ApproveSteps.types(types);
        // Each pending type is listed with its count in parentheses. Each type has exactly one
        // here because EMP1 submitted one overtime and one advance.
        assertTrue(shown, shown.contains("Overtime (1)") && shown.contains("Cash advance (1)"));

        Activity overtime = ApproveSteps.open(types, "Overtime");
        assertTrue(AppWalker.text(ApproveSteps.list(overtime)).contains("Release night"));
        // The list's approve button acts on the ticked rows. The one overtime is the only row, and
        // the memo dialog that follows completes the action.
        AppWalker.tapText(overtime, label(R.string.to_approve));
        ApproveSteps.memo("Fine");
        assertEquals(Doc.APPROVED, ot.status);
        assertEquals("Fine", memoOf(ot));
        // Once approved, the document leaves APPR1's pending list, and with one row the list
        // becomes empty.
        assertEquals(0, ApproveSteps.list(overtime).getAdapter().getItemCount());
        AppWalker.close(overtime);

        Activity advances = ApproveSteps.open(types, "Cash advance");
        String row = AppWalker.text(ApproveSteps.row(advances, 0));
        // The row shows the amount with the currency symbol before it, so "250" as typed shows as
        // "$ 250".
        assertTrue(row, row.contains("$ 250"));
        AppWalker.tapText(advances, label(R.string.to_Reject));
        ApproveSteps.memo("Too much");
        assertEquals(Doc.REJECTED, cash.status);
        assertEquals("Too much", memoOf(cash));
        AppWalker.close(advances);
        shown = ApproveSteps.types(types);
        // After both decisions, neither type has pending documents, and both drop out of the types
        // list.
        assertFalse(shown, shown.contains("Overtime") || shown.contains("Cash advance"));

        // the employee's own lists show the outcome
        home = app.switchUser(home, "EMP1", "emp1pw");
        // The overtime's history row shows its number, OT000001, the first overtime number in a
        // fresh store, with the approved status on the next line.
        assertTrue(history(home, "Ot overtime req").contains("OT000001\n" + label(R.string.approved)));
        assertTrue(history(home, "Cash home").contains(label(R.string.ts_reject)));
    }

    @Test
    public void aLeaveRequestShowsItsTypeAndDaysAndIsApprovedInItsDetailScreen() throws Exception {
        app = AppWalker.start(new Settings());
        // home and list are the shared fields, not locals, so these steps read the same way as the
        // overtimeDetail helper.
        home = app.logIn("EMP1", "emp1pw");
        Doc leave = submitLeave(home, "Family trip");
        home = app.switchUser(home, "APPR1", "appr1pw");
        list = ApproveSteps.open(ApproveSteps.inbox(home), "Leave");
        String row = AppWalker.text(ApproveSteps.row(list, 0));
        // The row must show the leave type's name. "null" in the text would mean a field the row
        // joins into its text was missing.
        assertTrue(row, row.contains("Annual leave") && !row.contains("null"));
        // ApproveSteps.detail opens the first row in its own detail screen, and the screen's class
        // depends on the document type.
        Activity detail = ApproveSteps.detail(list, 0);
        assertTrue(detail instanceof LeaveDetailActivity);
        assertTrue(AppWalker.text(detail.getWindow().getDecorView()).contains("Family trip"));
        // The decision here is made from the detail screen's bottom bar rather than from the list,
        // and the memo dialog completes it.
        AppWalker.tapBarButton(detail, R.id.ll_bottombutton, 5);
        ApproveSteps.memo("Enjoy");
        assertEquals(Doc.APPROVED, leave.status);
        assertEquals("Enjoy", memoOf(leave));
    }

    @Test
    public void rowsShowTheirDocumentsTotalsDatesAndCurrencySymbols() throws Exception {
        // The three documents below are put straight into the store rather than submitted, so each
        // can carry the exact numbers the rows must show.
        app = AppWalker.start(new Settings());
        // EMP1's requisition of two boxes of paper at 25.00 from V100 (USD), with 10% VAT (tax class 1)
        Doc pr = new Doc("pr", "PR-A1", "EMP1", "SAMLTD");
        // Header fields as name/value pairs. The line below holds quantity, cost and tax class,
        // which make up the total.
        for (String[] f : new String[][]{{"type", "PR"}, {"docdesc", "Paper"}, {"vendor", "V100"}, {"location", "L1"}}) {
            pr.fields.put(f[0], f[1]);
        }
        java.util.Map<String, Object> line = new java.util.LinkedHashMap<>();
        for (String[] f : new String[][]{{"linenumber", "1"}, {"item", "I-100"}, {"vendor", "V100"}, {"location", "L1"},
                {"quantity", "2.00"}, {"uom", "BOX"}, {"unitcost", "25.00"}, {"amount", "50.00"}, {"taxclass1", "1"}}) {
            line.put(f[0], f[1]);
        }
        pr.lines.add(line);
        // The requisition is stored by hand because it was built with new Doc. The other two come
        // from Pick.doc, which returns their Doc after being given app.
        app.server.store().put(pr);
        // a quotation of two printers at 450.00 (costing 300.00 each), and a trip from 10 to 12 March
        Doc sq = Pick.doc(app, "salesquo", "SQ-A1", Pick.line("uuid", "1", "itemtype", "1", "quantity", "2", "unitcost", "300.00",
                "unitprice", "450.00", "extprice", "900.00", "discountextprice", "900.00", "costamt", "600.00"),
                "desc", "Printers", "customer", "C100", "currency", "USD", "istax", "0");
        Doc trip = Pick.doc(app, "travel", "TR-A1", null, "docdesc", "Site visit");
        // locations holds a list of line maps, and the trip's dates come from the single
        // location's sdate and edate in yyyyMMdd form.
        trip.fields.put("locations", new java.util.ArrayList<>(java.util.Collections.singletonList(Pick.line("lineno", "1",
                "sdate", "20250310", "edate", "20250312"))));
        // Setting status and approver directly places each document in APPR1's inbox as if it had
        // been submitted to APPR1.
        for (Doc d : new Doc[]{pr, sq, trip}) {
            d.status = Doc.SUBMITTED;
            d.approver = "APPR1";
        }
        ApproveActivity types = ApproveSteps.inbox(app.logIn("APPR1", "appr1pw"));
        // Expected values: the requisition is 2 × 25.00 = 50.00 plus 10% VAT of 5.00, giving $
        // 55.00. The quotation is 2 × 450.00 = 900.00 with istax "0", so no tax is added. The trip
        // runs 10 to 12 March, counted inclusively as 3 days.
        String[][] shown = {{"Purchase requisition", "$ 55.00"}, {"Sales quotation", "$ 900.00"},
                {"Travel", "2025-03-10 ~ 2025-03-12|3 Days"}};
        for (String[] s : shown) {
            Activity list = ApproveSteps.open(types, s[0]);
            // The row's lines are joined with '|' so the travel row's date range and day count can
            // be matched as one string.
            String row = AppWalker.text(ApproveSteps.row(list, 0)).replace('\n', '|');
            assertTrue(row, row.contains(s[1]));
            AppWalker.close(list);
        }
    }

    /** DEMOAPPROVER hands approvals to APPR1 on the Me tab: APPR1's inbox offers both, and approves for DEMOAPPROVER. */
    @Test
    public void aDelegatedApproverPicksWhoseInboxToWorkOn() throws Exception {
        app = AppWalker.start(new Settings());
        home = app.logIn("DEMOAPPROVER", "demo");
        // The delegation screen is reached from the Me tab's replace entry, then a new delegation
        // is added from its list.
        AppWalker.tap(home, R.id.tab_me);
        AppWalker.tap(home, R.id.ll_replace);
        Activity delegations = AppWalker.next(ReplaceEmpActivity.class);
        AppWalker.settle();
        AppWalker.tap(delegations, R.id.iv_add);
        ReplaceEmpDetailActivity delegation = AppWalker.next(ReplaceEmpDetailActivity.class);
        AppWalker.settle();
        AppWalker.tap(delegation, R.id.ll_emp);
        Activity_TranfertoList people = AppWalker.next(Activity_TranfertoList.class);
        AppWalker.settle();
        ListView rows = people.findViewById(R.id.listView);
        // Every row whose text names the approver is clicked, and returnResult then hands the
        // people picker's result back to the delegation screen.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (AppWalker.text(rows.getAdapter().getView(i, null, rows)).contains("Approver One")) {
                rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
            }
        }
        AppWalker.returnResult(delegation, people);
        // as offered: the approvals module (SWAPPROVE), which hands over every type
        AppWalker.tapBarButton(delegation, R.id.ll_bottombutton, 23);
        AppWalker.settle();
        AppWalker.close(delegation);
        AppWalker.close(delegations);

        // From here APPR1 opens the Approve tile, which now shows a picker of whose inbox to work
        // on rather than the types list directly.
        home = app.switchUser(home, "APPR1", "appr1pw");
        final EmpApproveListActivity picker = (EmpApproveListActivity) AppWalker.openTile(home, "Approve");
        // The picker fills in after it opens. It should hold two entries, APPR1's own inbox and
        // the delegating approver's.
        AppWalker.waitFor(() -> ApproveSteps.list(picker).getAdapter().getItemCount() == 2);
        ApproveSteps.layOut(picker);
        String offered = AppWalker.text(ApproveSteps.list(picker));
        // The delegator's entry shows its id, name and count of pending documents, (2) here.
        assertTrue(offered, offered.contains("[APPR1] Approver One") && offered.contains("[DEMOAPPROVER] Demo Approver (2)"));
        // Picking the second entry opens the delegator's types, which hold a receipt requisition
        // and none of EMP1's overtime.
        String shown = ApproveSteps.types(ApproveSteps.pick(picker, 1));
        assertTrue(shown, shown.contains("Receipt requisition (1)") && !shown.contains("Overtime"));
    }

    /**
     * The ERP's documents (Approvals.seed) of the types whose lists share ApproveListBase: each
     * listed under its type, approved or rejected in turn with a memo, and gone from the list.
     */
    @Test
    public void eachTypeListsTheErpDocumentsAndApprovesOrRejectsThem() throws Exception {
        app = AppWalker.start(new Settings());
        // These documents come from the server's seed data, so no submit step is needed. Each
        // type's list is opened straight from APPR1's inbox.
        ApproveActivity types = ApproveSteps.inbox(app.logIn("APPR1", "appr1pw"));
        // Each row holds the type's name in the inbox, the store module, the document id, and a
        // description the list must show.
        String[][] seeded = {{"PO invoice", "poinvoice", "POI000001", "Laptops, March"},
                {"PJC revised estimate", "pjcrevised", "PJC000001", "Revised estimate, phase 2"},
                {"GL journal", "gljournal", "GL000001", "Accrual, March rent"},
                {"IC transfer", "ictransfer", "ICT000001", "Cables to site B"},
                {"A/R invoice", "arinvoice", "ARI000001", "Consulting, February"}};
        // Even indices approve and odd ones reject: PO invoice approved, PJC revised estimate
        // rejected, GL journal approved, IC transfer rejected, A/R invoice approved. Each gets
        // memo "Memo " plus its index.
        for (int i = 0; i < seeded.length; i++) {
            Activity list = ApproveSteps.open(types, seeded[i][0]);
            assertTrue(seeded[i][0], AppWalker.text(ApproveSteps.list(list)).contains(seeded[i][3]));
            boolean approve = i % 2 == 0;
            AppWalker.tapText(list, label(approve ? R.string.to_approve : R.string.to_Reject));
            ApproveSteps.memo("Memo " + i);
            // The Doc is read from the store by module and id after the action, so the assertions
            // see the state the server left.
            Doc d = app.server.store().doc(seeded[i][1], seeded[i][2]);
            assertEquals(seeded[i][0], approve ? Doc.APPROVED : Doc.REJECTED, d.status);
            assertEquals("Memo " + i, memoOf(d));
            // Each seeded type holds one document for APPR1, so after one decision its list is
            // empty.
            assertEquals(seeded[i][0], 0, ApproveSteps.list(list).getAdapter().getItemCount());
            AppWalker.close(list);
        }
    }

    /** A/P invoices (type 21) have their own list screen: the ticked ones are approved, then the rest rejected. */
    @Test
    public void apInvoicesAreApprovedAndRejectedOnTheirOwnList() throws Exception {
        app = AppWalker.start(new Settings());
        Activity invoices = ApproveSteps.open(ApproveSteps.inbox(app.logIn("APPR1", "appr1pw")), "A/P invoice");
        // Type 21 opens its own list class rather than the shared one, which is what this test
        // covers.
        assertTrue(invoices instanceof BelvaTroApproveMainActivity);
        String shown = AppWalker.text(ApproveSteps.list(invoices));
        assertTrue(shown, shown.contains("Printer toner") && shown.contains("Courier services"));
        // The courier invoice is listed first, so unticking row 0 leaves only the toner invoice
        // ticked.
        assertTrue(AppWalker.text(ApproveSteps.row(invoices, 0)).contains("Courier services"));
        ApproveSteps.untick(invoices, 0);
        AppWalker.tapText(invoices, label(R.string.to_approve));
        ApproveSteps.memo("Toner ok");
        Doc toner = app.server.store().doc("apinvoice", "API000001");
        Doc courier = app.server.store().doc("apinvoice", "API000002");
        assertEquals(Doc.APPROVED, toner.status);
        assertEquals("Toner ok", memoOf(toner));
        // The approval covered only the ticked row, so the courier invoice stays submitted and
        // remains as the list's one row.
        assertEquals(Doc.SUBMITTED, courier.status);
        assertEquals(1, ApproveSteps.list(invoices).getAdapter().getItemCount());

        // Reject acts on the row still listed, which the test expects to be ticked, and leaves the
        // list empty.
        AppWalker.tapText(invoices, label(R.string.to_Reject));
        ApproveSteps.memo("No courier");
        assertEquals(Doc.REJECTED, courier.status);
        assertEquals(0, ApproveSteps.list(invoices).getAdapter().getItemCount());
    }

    /** EMP1 submits an overtime request; APPR1 opens it from the inbox in its detail screen. */
    private Activity overtimeDetail(Doc[] submitted) {
        // Uses the shared home and list fields so the calling test can check the list after the
        // detail screen has finished. app must already be started.
        home = app.logIn("EMP1", "emp1pw");
        // submitted is an out parameter: slot 0 receives the stored overtime so the caller can
        // check its status and approver.
        submitted[0] = submitOvertime(home, "1", "Server move");
        home = app.switchUser(home, "APPR1", "appr1pw");
        list = ApproveSteps.open(ApproveSteps.inbox(home), "Overtime");
        return ApproveSteps.detail(list, 0);
    }

    /**
     * Shared by the tests and the helpers overtimeDetail, timesheetDetail and
     * rejectAnItemUsageWithoutLines, which set them for the test to use afterwards.
     */
    private Activity list;
    private MainActivity1 home;

    /** An advance over the limit (data.json approvalwarnings) approved in its detail screen once the warning is confirmed. */
    @Test
    public void aCashAdvanceOverTheLimitIsApprovedInItsDetailScreenOnceTheWarningIsConfirmed() throws Exception {
        // bgversion 680 selects the server behaviour where approving this advance returns a limit
        // warning.
        app = AppWalker.start(new Settings().set("bgversion", "680"));
        home = app.logIn("EMP1", "emp1pw");
        Activity entry = AppWalker.openTile(home, "Cash home");
        AppWalker.settle();
        // 6000 is over the 5,000 limit, so both the submit and the approval raise a warning.
        AppWalker.type(entry, R.id.et_amount, "6000");
        AppWalker.tapBarButton(entry, R.id.ll_bottombutton, 1);
        AppWalker.settle();
        AppWalker.tapDialog(R.id.tv_sure); // the submit's own warning of the advance limit
        AppWalker.close(AppWalker.next(CashDetailActivity.class));
        AppWalker.close(entry);
        // Only one advance exists in this test's store, so the first one the map yields is it.
        Doc cash = app.server.store().docs("cash").values().iterator().next();
        assertEquals(Doc.SUBMITTED, cash.status);
        home = app.switchUser(home, "APPR1", "appr1pw");
        list = ApproveSteps.open(ApproveSteps.inbox(home), "Cash advance");
        Activity detail = ApproveSteps.detail(list, 0);
        assertTrue(detail instanceof CashDetailActivity);
        AppWalker.tapBarButton(detail, R.id.ll_bottombutton, 5);
        ApproveSteps.memo("Fine");
        // The approval first comes back as a warning. Until it is confirmed, the advance stays
        // submitted.
        assertTrue(ApproveSteps.dialogText().contains("The cash advance is over 5,000. Approve it anyway?"));
        assertEquals(Doc.SUBMITTED, cash.status);
        // Confirming sends the approval again, and it goes through this time.
        AppWalker.tapDialog(R.id.tv_sure);
        AppWalker.settle();
        assertEquals(Doc.APPROVED, cash.status);
    }

    @Test
    public void documentsAreApprovedAndRejectedInTheirDetailScreen() throws Exception {
        app = AppWalker.start(new Settings());
        home = app.logIn("EMP1", "emp1pw");
        Doc first = submitOvertime(home, "1", "Server move");
        // Two overtimes with distinct notes, so submitOvertime can tell them apart.
        Doc second = submitOvertime(home, "3", "Cable run");
        home = app.switchUser(home, "APPR1", "appr1pw");
        list = ApproveSteps.open(ApproveSteps.inbox(home), "Overtime");
        // The later submission is listed first, so row 0 is "Cable run" on the first pass. Once it
        // is decided it leaves the list, and row 0 becomes "Server move".
        for (Doc d : new Doc[]{second, first}) {
            Activity detail = ApproveSteps.detail(list, 0);
            assertTrue(detail instanceof OvertimeDetailActivity);
            assertTrue(AppWalker.text(detail.getWindow().getDecorView()).contains(d.field("notes")));
            // The later request is approved and the earlier one rejected, which covers both bar
            // buttons of the detail screen.
            boolean approve = d == second;
            AppWalker.tapBarButton(detail, R.id.ll_bottombutton, approve ? 5 : 6);
            if (!approve) {
                // swrejcomments "1": a reject with no memo yet is confirmed before the memo is asked
                assertTrue(AppWalker.dialogText().contains(label(R.string.approve_rejuct_warning)));
                AppWalker.tapInDialog(label(R.string.ok));
                AppWalker.settle();
            }
            ApproveSteps.memo(approve ? "Go ahead" : "Not now");
            assertEquals(approve ? Doc.APPROVED : Doc.REJECTED, d.status);
            assertEquals(approve ? "Go ahead" : "Not now", memoOf(d));
            // A decision closes the detail screen, returning to the list for the next pass.
            assertTrue(detail.isFinishing());
        }
        // Both overtimes have been decided, so the pending list is empty.
        assertEquals(0, ApproveSteps.list(list).getAdapter().getItemCount());
    }

    /** A week EMP1 submitted, as the timesheet screens leave it, opened in APPR1's detail screen. */
    private Activity timesheetDetail(Settings settings, Doc[] ts) throws Exception {
        // Starts the walker itself with the given settings, so the caller picks the screen variant
        // through bgversion.
        app = AppWalker.start(settings);
        // The week runs 7 to 13 December, with one line of 8 hours on the 9th. The document is
        // stored pending for APPR1, so APPR1's inbox lists it.
        ts[0] = ApproveSteps.erpDocument(app.server.store(), "ts", "TS000001", "Week 50", "0");
        ts[0].fields.put("bdate", "20261207");
        ts[0].fields.put("edate", "20261213");
        ts[0].lines.add(new java.util.LinkedHashMap<>(java.util.Map.of("reqid", "1", "date", "20261209", "worktime", "8")));
        home = app.logIn("APPR1", "appr1pw");
        // Opens the first, and only, timesheet in its detail screen. The screen class depends on
        // bgversion.
        return ApproveSteps.detail(ApproveSteps.open(ApproveSteps.inbox(home), "Timesheet"), 0);
    }

    @Test
    public void aTimesheetShowsItsNumberEmployeeAndPeriodAndIsRejectedInItsDetailScreen() throws Exception {
        Doc[] week = new Doc[1];
        Activity detail = timesheetDetail(new Settings(), week);
        Doc ts = week[0];
        assertTrue(detail instanceof com.seltenex.view.Approvetimesheet_Summary_EditActivity);
        String shown = AppWalker.text(detail.getWindow().getDecorView());
        // The period is shown from bdate and edate, reformatted from yyyyMMdd into yyyy-MM-dd
        // joined by "~".
        assertTrue(shown, shown.contains("TS000001") && shown.contains("Employee One") && shown.contains("2026-12-07~2026-12-13"));
        AppWalker.tapBarButton(detail, R.id.ll_bottombutton, 6);
        AppWalker.tapInDialog(label(R.string.ok)); // a reject with no memo yet is confirmed first
        AppWalker.settle();
        ApproveSteps.memo("Hours missing");
        assertEquals(Doc.REJECTED, ts.status);
        assertEquals("Hours missing", memoOf(ts));
        assertTrue(detail.isFinishing());
    }

    /** Below 690 the week's page is the 2022101 one, which approves its lines through apptsdoc. */
    @Test
    public void aTimesheetIsApprovedInItsDetailScreenAt685() throws Exception {
        Doc[] ts = new Doc[1];
        Activity detail = timesheetDetail(new Settings().set("bgversion", "685"), ts);
        // At 685 the detail screen is the 2022101 variant, not the default one.
        assertTrue(detail instanceof com.seltenex.rm2022101.ts.Approvetimesheet_Summary_EditActivity2022101);
        // the week's lines start ticked
        AppWalker.tapBarButton(detail, R.id.ll_bottombutton, 5);
        ApproveSteps.memo("Fine week");
        assertEquals(Doc.APPROVED, ts[0].status);
        assertEquals("Fine week", memoOf(ts[0]));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aDocumentIsTransferredToAnotherApproverFromItsDetailScreen() throws Exception {
        // The walker is started here because overtimeDetail expects app to be set already.
        app = AppWalker.start(new Settings());
        Doc[] ot = new Doc[1];
        Activity detail = overtimeDetail(ot);
        AppWalker.tapBarButton(detail, R.id.ll_bottombutton, 8);
        // The transfer dialog's contact icon opens the people picker, and the chosen approver is
        // returned to the detail screen with returnResult.
        AppWalker.tap(AppWalker.dialogView(R.id.img_contant));
        Activity_TranfertoList people = AppWalker.next(Activity_TranfertoList.class);
        AppWalker.settle();
        ListView rows = people.findViewById(R.id.listView);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (AppWalker.text(rows.getAdapter().getView(i, null, rows)).contains("Demo Approver")) {
                rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
            }
        }
        AppWalker.returnResult(detail, people);
        AppWalker.type(AppWalker.dialogView(R.id.write_docdes), "Yours");
        AppWalker.tap(AppWalker.dialogView(R.id.btn_docdescOk));
        AppWalker.settle();
        // A transfer changes only the approver. The document stays submitted, the memo goes into
        // its trail, and it leaves APPR1's list.
        assertEquals("DEMOAPPROVER", ot[0].approver);
        assertEquals(Doc.SUBMITTED, ot[0].status);
        assertEquals("Yours", memoOf(ot[0]));
        assertTrue(detail.isFinishing());
        assertEquals(0, ApproveSteps.list(list).getAdapter().getItemCount());
    }

    /** Asks DEMOAPPROVER to countersign from a detail screen: Endorsement, in the bar or under More. */
    private static void askDemoApprover(Activity detail, String memo) {
        if (AppWalker.barButton(detail.getWindow().getDecorView(), R.id.ll_bottombutton, 24) != null) {
            AppWalker.tapBarButton(detail, R.id.ll_bottombutton, 24);
        } else {
            AppWalker.tapBarButton(detail, R.id.ll_bottombutton, 18);
            Taps.popup(label(R.string.Common_Endorsement));
        }
        CountersignlistActivity countersign = AppWalker.next(CountersignlistActivity.class);
        AppWalker.settle();
        RecyclerView people = countersign.findViewById(R.id.recyclerView);
        // The countersigner list is a RecyclerView, so its rows exist as children only after
        // layout, and only laid-out rows are searched.
        ApproveSteps.layOut(countersign);
        for (int i = 0; i < people.getChildCount(); i++) {
            // Every shown row naming the countersigner is tapped to select it before the memo is
            // typed.
            if (AppWalker.text(people.getChildAt(i)).contains("Demo Approver")) {
                AppWalker.tap(people.getChildAt(i));
            }
        }
        AppWalker.type(countersign, R.id.et_memo, memo);
        AppWalker.tapBarButton(countersign, R.id.ll_bottombutton, 15);
        AppWalker.settle();
        // Sending the request closes the countersign screen, and this check confirms it was
        // accepted.
        assertTrue(countersign.isFinishing());
    }

    /** Overtime, a cash advance and an item usage: APPR1 has DEMOAPPROVER countersign, who agrees in the detail screen. */
    @Test
    public void aCountersignerAgreesAndTheDocumentComesBack() throws Exception {
        app = AppWalker.start(new Settings());
        home = app.logIn("EMP1", "emp1pw");
        // The item usage has no submit screen here, so it is made in the store and set pending for
        // APPR1 by hand.
        Doc usage = com.seltenex.itemusage.Pick.doc(app, "itemusage", "IU-A1", null, "type", "IU", "docdesc", "Spare toner");
        usage.status = Doc.SUBMITTED; // as EMP1's submit to APPR1 leaves it
        usage.approver = "APPR1";
        // docs and types are parallel arrays: docs[i] is listed under types[i] in the inbox.
        Doc[] docs = {submitOvertime(home, "1", "Server move"), submitCash(home, "250"), usage};
        String[] types = {"Overtime", "Cash advance", "Item usage"};
        home = app.switchUser(home, "APPR1", "appr1pw");
        ApproveActivity inbox = ApproveSteps.inbox(home);
        for (int i = 0; i < docs.length; i++) {
            Activity pending = ApproveSteps.open(inbox, types[i]);
            askDemoApprover(ApproveSteps.detail(pending, 0), "Please check");
            // Asking for a countersignature hands the document to the countersigner, and the
            // request's memo ends the trail.
            assertEquals(types[i], "DEMOAPPROVER", docs[i].approver);
            assertEquals("Please check", memoOf(docs[i]));
            AppWalker.close(pending);
        }

        // the countersigner is offered agree in the detail screen: it sends the document back
        home = app.switchUser(home, "DEMOAPPROVER", "demo");
        inbox = ApproveSteps.inbox(home);
        for (int i = 0; i < docs.length; i++) {
            Activity pending = ApproveSteps.open(inbox, types[i]);
            // The countersigner agrees from the detail screen's bar, and the memo dialog completes
            // it.
            AppWalker.tapBarButton(ApproveSteps.detail(pending, 0), R.id.ll_bottombutton, 15);
            ApproveSteps.memo("Checked");
            // Agreeing returns the document to APPR1 still pending, with "Countersigned" as the
            // last trail action.
            assertEquals(types[i], "APPR1", docs[i].approver);
            assertEquals(Doc.SUBMITTED, docs[i].status);
            assertEquals("Countersigned", docs[i].trail.get(docs[i].trail.size() - 1).get("action"));
            AppWalker.close(pending);
        }
    }

    /** A requisition with no lines (as the countersign test's): APPR1 rejects it in its detail screen. */
    private void rejectAnItemUsageWithoutLines(Settings settings, Class<? extends Activity> screen) throws Exception {
        // settings decides which detail class opens, and screen is the class the caller expects
        // for those settings.
        app = AppWalker.start(settings);
        // Built as in the countersign test: no lines, and pending for APPR1.
        Doc usage = com.seltenex.itemusage.Pick.doc(app, "itemusage", "IU-A1", null, "type", "IU", "docdesc", "Spare toner");
        usage.status = Doc.SUBMITTED;
        usage.approver = "APPR1";
        home = app.logIn("APPR1", "appr1pw");
        Activity detail = ApproveSteps.detail(ApproveSteps.open(ApproveSteps.inbox(home), "Item usage"), 0);
        assertTrue(screen.isInstance(detail));
        // The reject is made from the detail screen's bar, with the memo given at once.
        AppWalker.tapBarButton(detail, R.id.ll_bottombutton, 6);
        ApproveSteps.memo("Add the lines");
        assertEquals(Doc.REJECTED, usage.status);
        assertEquals("Add the lines", memoOf(usage));
    }

    @Test
    public void anItemUsageWithoutLinesIsRejectedInItsDetailScreen() throws Exception {
        // Default settings open the standard item usage entry screen as the detail.
        rejectAnItemUsageWithoutLines(new Settings(), com.seltenex.itemusage.activity.ItemUsageEntryActivity.class);
    }

    @Test
    public void anItemUsageWithoutLinesIsRejectedInItsDetailScreenAt690() throws Exception {
        // At bgversion 690 the detail screen is the 2022101 variant.
        rejectAnItemUsageWithoutLines(new Settings().set("bgversion", "690"),
                com.seltenex.rm2022101.itemusage.ItemUsageEntryActivity2022101.class);
    }
}
