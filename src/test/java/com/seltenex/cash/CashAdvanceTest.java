package com.seltenex.cash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.seltenex.R;
import com.seltenex.cash.activity.CashDetailActivity;
import com.seltenex.cash.activity.CashEntryActivity;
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
    private AppWalker app;

    @After
    public void stop() {
        app.stop();
    }

    private CashEntryActivity open(Settings settings) throws Exception {
        app = AppWalker.start(settings);
        CashEntryActivity cash = (CashEntryActivity) AppWalker.openTile(app.logIn("EMP1", "emp1pw"), "Cash home");
        AppWalker.settle();
        return cash;
    }

    private Doc onlyCash() {
        assertEquals(1, app.server.store().docs("cash").size());
        return app.server.store().docs("cash").values().iterator().next();
    }

    @Test
    public void anAdvanceIsFilledSavedAndOpened() throws Exception {
        CashEntryActivity cash = open(new Settings());
        AppWalker.tap(cash, R.id.tv_currency);
        SelectCurrencyActivity currencies = AppWalker.next(SelectCurrencyActivity.class);
        Taps.item((ListView) currencies.findViewById(R.id.listView_select_entity), 1);
        AppWalker.returnResult(cash, currencies);
        AppWalker.type(cash, R.id.et_amount, "100");
        AppWalker.type(cash, R.id.et_description, "Trip to the fair");
        Taps.press(cash, 23);
        CashDetailActivity detail = AppWalker.next(CashDetailActivity.class);
        AppWalker.settle();
        Doc saved = onlyCash();
        assertEquals(Doc.DRAFT, saved.status);
        assertEquals("EUR", saved.field("currency"));
        assertEquals("Trip to the fair", saved.field("docdesc"));
        String shown = AppWalker.text(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains(saved.id) && shown.contains("100.00") && shown.contains("EUR"));
    }

    @Test
    public void aSubmitThatAsksForTheNextApproverGoesToTheOneChosen() throws Exception {
        CashEntryActivity cash = open(new Settings().set("chooseapprover", "true"));
        AppWalker.type(cash, R.id.et_amount, "250");
        Taps.press(cash, 1);
        SelectApproverActivity approvers = AppWalker.next(SelectApproverActivity.class);
        Taps.item((ListView) approvers.findViewById(R.id.listView_select_entity), 0);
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
        AppWalker.type(cash, R.id.et_amount, "6000");
        Taps.press(cash, 23);
        AppWalker.settle();
        androidx.recyclerview.widget.RecyclerView rv = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        System.out.println("RVDBG " + rv.getAdapter().getItemCount() + " " + rv.getHeight() + " " + rv.getVisibility() + " " + rv.getChildCount());
        assertTrue(Taps.dialogText(), Taps.dialogText().contains("above the limit"));
        assertNull(org.robolectric.Shadows.shadowOf(cash).getNextStartedActivity());
        Taps.inDialog(R.id.tv_sure);
        AppWalker.next(CashDetailActivity.class);
        assertEquals("6000", onlyCash().field("amount"));
    }
}
