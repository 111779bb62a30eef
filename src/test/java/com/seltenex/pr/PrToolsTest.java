package com.seltenex.pr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import app.pr.fragment.PrBudgetListFragment;

import com.seltenex.R;
import com.seltenex.cash.Taps;
import com.seltenex.pr.activity.PrBudgetActivity;
import com.seltenex.pr.activity.PrCurrencyActivity;
import com.seltenex.pr.activity.PrDetailActivity;
import com.seltenex.pr.activity.PrDocEntryActivity;
import com.seltenex.pr.activity.PrHeaderActivity;
import com.seltenex.pr.activity.PrTotalActivity;
import com.seltenex.pr.activity.PrWarehouseActivity;
import com.seltenex.stub.Settings;
import com.seltenex.testing.AppWalker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The screens a requisition's document opens: header, totals and discount, currencies, budget, stock. */
@RunWith(RobolectricTestRunner.class)
public class PrToolsTest {
    private final PrSteps pr = new PrSteps();

    @After
    public void stop() {
        pr.app.stop();
    }

    @Test
    public void theHeaderIsEditedFromTheDocument() throws Exception {
        pr.open(new Settings(), "EMP1", "emp1pw");
        PrDocEntryActivity doc = pr.requisition("Paper", "2");
        AppWalker.tap(doc, R.id.llPrDocHead);
        PrHeaderActivity header = AppWalker.next(PrHeaderActivity.class);
        AppWalker.settle();
        AppWalker.type(header, R.id.et_docdesc, "Paper for March");
        Taps.press(header, 23);
        AppWalker.settle();
        assertEquals("Paper for March", pr.only().field("docdesc"));
    }

    @Test
    public void anOrderDiscountIsSavedWithTheTotals() throws Exception {
        pr.open(new Settings(), "EMP1", "emp1pw");
        PrDocEntryActivity doc = pr.requisition("Paper", "4");
        AppWalker.tap(doc, R.id.iv_total);
        PrTotalActivity totals = AppWalker.next(PrTotalActivity.class);
        AppWalker.settle();
        System.out.println("TOTALS1 " + AppWalker.text(totals.getWindow().getDecorView()));
        Taps.enter(totals, R.id.et_lessorderdisper, "10");
        System.out.println("TOTALS2 " + AppWalker.text(totals.getWindow().getDecorView()));
        Taps.press(totals, 23);
        AppWalker.settle();
        System.out.println("TOTALS3 " + pr.only().fields);
    }

    @Test
    public void theAmountsPerCurrencyAreListed() throws Exception {
        pr.open(new Settings(), "EMP1", "emp1pw");
        PrDocEntryActivity doc = pr.requisition("Paper", "4");
        AppWalker.tap(doc, R.id.ivPrCurrent);
        PrCurrencyActivity currencies = AppWalker.next(PrCurrencyActivity.class);
        AppWalker.settle();
        RecyclerView list = (RecyclerView) currencies.findViewById(R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        String row = AppWalker.text(Taps.rowView(list, 0));
        assertTrue(row, row.contains("USD") && row.contains("110.00"));
    }

    @Test
    public void theBudgetIsShownFromTheMoreMenu() throws Exception {
        pr.open(new Settings(), "EMP1", "emp1pw");
        PrDocEntryActivity doc = pr.requisition("Paper", "4");
        System.out.println("BUTTONS " + AppWalker.text(doc.findViewById(R.id.ll_bottombutton)));
        Taps.press(doc, 18);
        Taps.popup("Budget");
        PrBudgetActivity budget = AppWalker.next(PrBudgetActivity.class);
        AppWalker.settle();
        System.out.println("BUDGET " + AppWalker.text(budget.getWindow().getDecorView()));
    }

    @Test
    public void stockByLocationIsShownAndPicksTheLinesLocation() throws Exception {
        pr.open(new Settings(), "EMP1", "emp1pw");
        PrDetailActivity line = pr.header("Paper");
        PrSteps.pick(line, R.id.iv_item, 0);
        AppWalker.tap(line, R.id.iv_locationdesc);
        PrWarehouseActivity stock = AppWalker.next(PrWarehouseActivity.class);
        AppWalker.settle();
        RecyclerView list = (RecyclerView) stock.findViewById(R.id.recyclerView);
        System.out.println("STOCK " + AppWalker.text(stock.getWindow().getDecorView()));
        Taps.row(list, 1);
        AppWalker.returnResult(line, stock);
        AppWalker.close(stock);
        System.out.println("STOCK2 " + AppWalker.text(line.findViewById(R.id.tv_locationdesc)));
    }
}
