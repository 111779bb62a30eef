/*
 * Drives the cash-advance screens as user EMP1: each test starts the app with its own Settings,
 * logs in, opens the cash tile, acts through AppWalker and Taps, then reads the server store's
 * "cash" documents. open must run first in every test, because it sets the app field that onlyCash
 * reads and that stop shuts down after each test. Helpers such as saved, addLine and pick chain
 * the taps a screen needs and hand control back to the entry screen. Assertions check both the
 * stored fields and the text the detail screen shows.
 */
package com.seltenex.cash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.cash.ui.CashHistoryFragment;

import com.seltenex.R;
import com.seltenex.cash.activity.CashDetailActivity;
import com.seltenex.cash.activity.CashEntryActivity;
import com.seltenex.cash.activity.CashPJCDetailActivity;
import com.seltenex.cash.activity.CashPJCItemsListActivity;
import com.seltenex.pr.activity.PrFinderActivity;
import com.seltenex.stub.Doc;
import com.seltenex.stub.Settings;
import com.seltenex.testing.AppWalker;
import com.seltenex.view.SelectApproverActivity;
import com.seltenex.dialog.SelectCurrencyActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Cash advances from Home: create, save, submit, the history and a document's detail. */
@RunWith(RobolectricTestRunner.class)
public class CashAdvanceTest {
    /**
     * One app run per test, assigned by open; stop and onlyCash both depend on it having been set.
     */
    private AppWalker app;

    @After
    public void stop() {
        app.stop();
    }

    /**
     * Starts the app with these settings, logs EMP1 in and opens the Home tile, then settles so
     * the form is ready before any field is typed.
     */
    private CashEntryActivity open(Settings settings) throws Exception {
        app = AppWalker.start(settings);
        CashEntryActivity cash = (CashEntryActivity) AppWalker.openTile(app.logIn("EMP1", "emp1pw"), "Cash home");
        AppWalker.settle();
        return cash;
    }

    /**
     * Asserts the store holds exactly one cash document before returning it, so a doubled save or
     * a lost one fails here instead of handing back the wrong document.
     */
    private Doc onlyCash() {
        assertEquals(1, app.server.store().docs("cash").size());
        return app.server.store().docs("cash").values().iterator().next();
    }

    /** Picks the currency list's second row (EUR) for the advance. */
    private static void pickSecondCurrency(CashEntryActivity cash) {
        AppWalker.tap(cash, R.id.tv_currency);
        SelectCurrencyActivity currencies = AppWalker.next(SelectCurrencyActivity.class);
        Taps.item((ListView) currencies.findViewById(R.id.listView_select_entity), 1);
        // returnResult hands the picker's result to the entry screen; that is how the chosen row
        // reaches the form, and the test later expects EUR in the stored document.
        AppWalker.returnResult(cash, currencies);
    }

    @Test
    public void anAdvanceIsFilledSavedAndOpened() throws Exception {
        CashEntryActivity cash = open(new Settings());
        pickSecondCurrency(cash);
        AppWalker.type(cash, R.id.et_amount, "100");
        // the default description names the user and the request date
        assertEquals("Employee One: Cash advance on " + cash.<TextView>findViewById(R.id.tv_requestdate).getText(),
                cash.<TextView>findViewById(R.id.et_description).getText().toString());
        AppWalker.type(cash, R.id.et_description, "Trip to the fair");
        // Bar code 23 opens the detail screen and, as the checks below show, stores the advance as
        // a draft.
        Taps.press(cash, 23);
        CashDetailActivity detail = AppWalker.next(CashDetailActivity.class);
        AppWalker.settle();
        Doc saved = onlyCash();
        assertEquals(Doc.DRAFT, saved.status);
        assertEquals("EUR", saved.field("currency"));
        assertEquals("Trip to the fair", saved.field("docdesc"));
        String shown = AppWalker.text(detail.getWindow().getDecorView());
        // The detail text must carry the new id, the amount with two decimals (100 typed, 100.00
        // shown) and the currency.
        assertTrue(shown, shown.contains(saved.id) && shown.contains("100.00") && shown.contains("EUR"));
    }

    @Test
    public void aNewCurrencyAloneIsAChangeThatIsConfirmedBeforeTheHistoryOpens() throws Exception {
        CashEntryActivity cash = open(new Settings());
        pickSecondCurrency(cash);
        AppWalker.tap(cash, R.id.ll_data);
        // leaving the form asks first, and the history waits for the answer
        assertTrue(Taps.dialogText(), !Taps.dialogText().isEmpty());
        // Only a visible CashHistoryFragment counts as the history being open; one that is added
        // but hidden still lets this pass.
        assertTrue(cash.getSupportFragmentManager().getFragments().stream()
                .noneMatch(f -> f instanceof CashHistoryFragment && f.isVisible()));
    }

    @Test
    public void aSubmitThatAsksForTheNextApproverGoesToTheOneChosen() throws Exception {
        // With chooseapprover set to true, submitting with code 1 opens SelectApproverActivity
        // instead of sending at once.
        CashEntryActivity cash = open(new Settings().set("chooseapprover", "true"));
        AppWalker.type(cash, R.id.et_amount, "250");
        Taps.press(cash, 1);
        SelectApproverActivity approvers = AppWalker.next(SelectApproverActivity.class);
        Taps.item((ListView) approvers.findViewById(R.id.listView_select_entity), 0);
        // Row 0 is picked and code 15 confirms it; the stored approver then reads APPR1, so in
        // this data row 0 is APPR1.
        Taps.press(approvers, 15);
        AppWalker.returnResult(cash, approvers);
        AppWalker.next(CashDetailActivity.class);
        Doc sent = onlyCash();
        assertEquals(Doc.SUBMITTED, sent.status);
        assertEquals("APPR1", sent.approver);
    }

    @Test
    public void anAmountAboveTheLimitIsSavedOnlyOnceTheWarningIsConfirmed() throws Exception {
        CashEntryActivity cash = open(new Settings());
        // At 6000 the save shows a warning dialog before anything is stored.
        AppWalker.type(cash, R.id.et_amount, "6000");
        Taps.press(cash, 23);
        AppWalker.settle();
        assertTrue(Taps.dialogText(), Taps.dialogText().contains("above the limit"));
        // No screen has been started while the warning is up: the save is held until the dialog is
        // answered.
        assertNull(org.robolectric.Shadows.shadowOf(cash).getNextStartedActivity());
        Taps.inDialog(R.id.tv_sure);
        AppWalker.next(CashDetailActivity.class);
        // The stored amount keeps the typed text, 6000, not the two-decimal form shown on screens.
        assertEquals("6000", onlyCash().field("amount"));
    }

    /** The view of the shown tab of this class. */
    static View shown(androidx.fragment.app.FragmentActivity a, Class<?> tab) {
        // Returns the first fragment that is both of this class and visible, so tabs kept in the
        // manager but hidden are skipped.
        for (androidx.fragment.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f) && f.isVisible()) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + tab.getSimpleName() + " shown");
    }

    /** Saves an advance from the create tab and returns the detail screen it opens. */
    private CashDetailActivity saved(CashEntryActivity cash, String amount, String desc) {
        AppWalker.type(cash, R.id.et_amount, amount);
        AppWalker.type(cash, R.id.et_description, desc);
        // The amount and description are typed before code 23 saves, and the detail screen is
        // settled before callers use it.
        Taps.press(cash, 23);
        CashDetailActivity detail = AppWalker.next(CashDetailActivity.class);
        AppWalker.settle();
        return detail;
    }

    @Test
    public void theHistoryListsTheSavedAdvanceAndOpensIt() throws Exception {
        CashEntryActivity cash = open(new Settings());
        // Finishing the detail returns to the entry screen, where ll_data opens the history tab.
        saved(cash, "80", "Taxi to the airport").finish();
        AppWalker.tap(cash, R.id.ll_data);
        AppWalker.settle();
        RecyclerView list = (RecyclerView) shown(cash, CashHistoryFragment.class).findViewById(R.id.recyclerView);
        // One item, because only this advance was saved in this run.
        assertEquals(1, list.getAdapter().getItemCount());
        Taps.row(list, 0);
        String shown = AppWalker.text(AppWalker.next(CashDetailActivity.class).getWindow().getDecorView());
        assertTrue(shown, shown.contains(onlyCash().id) && shown.contains("Taxi to the airport"));
    }

    @Test
    public void theDetailEditsSubmitsUnsubmitsAndDeletes() throws Exception {
        CashEntryActivity cash = open(new Settings());
        CashDetailActivity detail = saved(cash, "80", "Hotel deposit");
        // Saving again from the detail updates the same document: onlyCash still finds exactly
        // one, now holding 120.
        AppWalker.type(detail, R.id.et_amount, "120");
        Taps.press(detail, 23);
        AppWalker.settle();
        assertEquals("120", onlyCash().field("amount"));

        Taps.press(detail, 1);
        AppWalker.settle();
        assertEquals(Doc.SUBMITTED, onlyCash().status);
        // Code 1 submits and code 4 returns the advance to draft, as the two status checks in this
        // order show.
        Taps.press(detail, 4);
        AppWalker.settle();
        assertEquals(Doc.DRAFT, onlyCash().status);

        // Code 2 asks for confirmation; after tv_sure the store is empty and the detail screen is
        // finishing.
        Taps.press(detail, 2);
        Taps.inDialog(R.id.tv_sure);
        AppWalker.settle();
        assertTrue(app.server.store().docs("cash").isEmpty());
        assertTrue(detail.isFinishing());
    }

    /** Picks row n of the finder that tapping this field opens. */
    private static void pick(Activity screen, int field, int n) {
        // The result is returned before the finder is closed, so the field is filled and the next
        // tap lands on the calling screen.
        AppWalker.tap(screen, field);
        PrFinderActivity finder = AppWalker.next(PrFinderActivity.class);
        Taps.item((ListView) finder.findViewById(R.id.content_listview), n);
        AppWalker.returnResult(screen, finder);
        AppWalker.close(finder);
    }

    /** Adds a project-cost line through its own screen, as the create tab's "add" opens it. */
    private static void addLine(CashEntryActivity cash, int project, String amount) {
        AppWalker.tap(cash, R.id.ll_add);
        CashPJCDetailActivity line = AppWalker.next(CashPJCDetailActivity.class);
        // contract and project are required: without them the line is not taken
        Taps.press(line, 23);
        // Still open after the first press: the line was refused while contract and project were
        // empty.
        assertTrue(!line.isFinishing());
        pick(line, R.id.tv_contract, 0);
        pick(line, R.id.tv_proj, project);
        AppWalker.type(line, R.id.et_amount, amount);
        Taps.press(line, 23);
        AppWalker.settle();
        // Finishing shows the line was accepted and control went back to the create tab.
        assertTrue(line.isFinishing());
    }

    @Test
    public void projectCostLinesAreAddedListedAndSavedWithTheAdvance() throws Exception {
        CashEntryActivity cash = open(new Settings());
        AppWalker.type(cash, R.id.et_amount, "300");
        // ll_pmflag turns project-cost lines on; the saved advance later carries pjcrelateds as 1.
        AppWalker.tap(cash, R.id.ll_pmflag);
        addLine(cash, 0, "100");
        addLine(cash, 0, "200");
        // both lines show on the create tab: the second opens for editing
        AppWalker.tap(((RecyclerView) cash.findViewById(R.id.recyclerView)).getLayoutManager().findViewByPosition(1));
        CashPJCDetailActivity second = AppWalker.next(CashPJCDetailActivity.class);
        // The 200 typed for the second line is shown with two decimals.
        assertEquals("200.00", second.<TextView>findViewById(R.id.et_amount).getText().toString());
        AppWalker.close(second);
        AppWalker.tap(cash, R.id.ll_more);
        CashPJCItemsListActivity list = AppWalker.next(CashPJCItemsListActivity.class);
        AppWalker.settle();
        assertEquals(2, ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // Closing the full list returns to the create tab before code 23 saves.
        list.finish();
        Taps.press(cash, 23);
        AppWalker.next(CashDetailActivity.class);
        Doc saved = onlyCash();
        assertEquals("1", saved.field("pjcrelateds"));
        assertEquals(2, saved.lines.size());
        assertEquals("C100", saved.lines.get(0).get("contract"));
        assertEquals("200", String.valueOf(saved.lines.get(1).get("appliedamt")));
    }

    @Test
    public void aRequiredSignatureIsDrawnBeforeTheSubmitGoesOut() throws Exception {
        // Setting signature to 2 puts a signature dialog in front of the submit.
        CashEntryActivity cash = open(new Settings().set("signature", "2"));
        AppWalker.type(cash, R.id.et_amount, "50");
        Taps.press(cash, 1);
        AppWalker.settle();
        // Confirming with an empty pad sends nothing: the store stays empty and the dialog remains
        // for drawing.
        Taps.inDialog(R.id.tv_approveres);
        AppWalker.settle();
        assertTrue(app.server.store().docs("cash").isEmpty());

        // Called for its layout of the dialog, so the pad has a size before touches reach it; the
        // text itself is not used.
        Taps.dialogText();
        View pad = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.signature_pad);
        long t = android.os.SystemClock.uptimeMillis();
        // A down, move and up at rising times draw one stroke from (10,10) through (60,40) to
        // (90,60) over 100 ms.
        pad.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, 90, 60, 0));
        Taps.inDialog(R.id.tv_approveres);
        AppWalker.next(CashDetailActivity.class);
        Doc sent = onlyCash();
        assertEquals(Doc.SUBMITTED, sent.status);
        // The stored signature must not be empty; on failure the message prints all of the
        // document's fields.
        assertTrue(sent.fields.toString(), !sent.field("signature").isEmpty());
    }
}
