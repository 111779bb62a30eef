/*
 * Robolectric walks through the expense screens that Home's Expense tile opens with default
 * Settings: the main screen with its header form and find tab, a document's entry screen, its line
 * detail, and the lookup, currency, limits and approval screens. Each test starts the AppWalker in
 * the same expression that assigns app, seeds documents into app.server's store through
 * ExpenseTesting, and drives the screens by taps and numbered bar buttons. It then asserts on the
 * Doc the store holds or on the text shown. The asserts show which bar button does what: 23 saves,
 * 1 submits, 4 unsubmits, 2 deletes after a confirm, 17 calculates tax and 12 opens the limits
 * screen.
 */
package com.seltenex.version.expense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltenex.R;
import com.seltenex.activity.expense.LimitActivity;
import com.seltenex.activity.expense.OptionalFieldSearchActivity;
import com.seltenex.approve.ApproveSteps;
import com.seltenex.dialog.SelectCurrencyActivity;
import com.seltenex.stub.Doc;
import com.seltenex.stub.Settings;
import com.seltenex.testing.AppWalker;
import com.seltenex.travel.TravelRequestTest;
import com.seltenex.version.rm70_2023.expense.activity.ExpenseDetailActivity2023;
import com.seltenex.version.rm70_2023.expense.activity.ExpenseEntryActivity2023;
import com.seltenex.version.rm70_2023.expense.activity.ExpenseHeaderActivity2023;
import com.seltenex.version.rm70_2023.expense.activity.ExpenseMainActivity2023;
import com.seltenex.version.rm70_2023.utils.AttachmentFragment;
import com.seltenex.version.rm70_2023.utils.FinderActivity2023;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Map;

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

    @Test
    public void aPullUpListsTheNextAttachments() throws Exception {
        // main2023 logs in as EMP1 and casts the opened screen, so the test fails early if the
        // tile does not open the 2023 main screen.
        ExpenseMainActivity2023 main = ExpenseTesting.main2023(app = AppWalker.start(new Settings()));
        // Seeded after the main screen is up. openFromList opens the find tab only afterwards, and
        // the document is expected to be in its list.
        Doc d = ExpenseTesting.seed(app, "Trip to Oslo");
        ExpenseTesting.attachments(d, 14);
        ExpenseEntryActivity2023 entry = ExpenseTesting.openFromList(main, "Trip to Oslo");
        ExpenseTesting.tab(entry, "Attachments");
        View page = ExpenseTesting.fragmentView(entry, AttachmentFragment.class);
        RecyclerView list = page.findViewById(R.id.recyclerView);
        // Of the 14 seeded attachments the first page holds 12, so the pull-up must add the last 2
        // without repeating any.
        assertEquals(12, list.getAdapter().getItemCount()); // the first page
        AppWalker.pullUp(page);
        AppWalker.settle();
        assertEquals(14, list.getAdapter().getItemCount()); // the next page, each row once
    }

    @Test
    public void createsAHeaderWithItsLookups() throws Exception {
        // The expected description reads the date from tv_docdate instead of fixing it, since the
        // description is built from the user's name and the shown document date.
        ExpenseMainActivity2023 main = ExpenseTesting.main2023(app = AppWalker.start(new Settings()));
        // the default description names the user and the document's date
        assertEquals("Expenses of Employee One on " + main.<TextView>findViewById(R.id.tv_docdate).getText(),
                main.<TextView>findViewById(R.id.et_docdesc).getText().toString());
        // Each pick returns the finder's result to main, which fills the field later saved as
        // exptype or divisioncode.
        ExpenseTesting.pick(main, main.findViewById(R.id.ll_exptypedesc), FinderActivity2023.class, "PRJ");
        ExpenseTesting.pick(main, main.findViewById(R.id.ll_divisioncode), FinderActivity2023.class, "DV2");
        // the period's dates stand in its row; its calendar offers the period's days (the 1st to today)
        AppWalker.tap(main.findViewById(R.id.ll_period).findViewById(R.id.tv_startdate));
        LocalDate today = LocalDate.now();
        // The picker takes zero-based months, hence getMonthValue minus one. Start and end are
        // both the 1st, which lies inside the days the period's calendar offers.
        TravelRequestTest.pickDates(today.getYear(), today.getMonthValue() - 1, 1, today.getYear(), today.getMonthValue() - 1, 1);
        // the purpose's values come from the server's list of them
        AppWalker.tap(shownImage(main.findViewById(R.id.optionalFieldView)));
        OptionalFieldSearchActivity values = AppWalker.next(OptionalFieldSearchActivity.class);
        AppWalker.settle();
        ListView list = values.findViewById(R.id.content_listview);
        // Picks the second value, and the saved optionalfields are expected to contain TRAIN.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // The picked value reaches the header only once the search screen's result is returned to
        // main.
        AppWalker.returnResult(main, values);
        AppWalker.settle();
        // Saving the header creates the document and opens its entry screen.
        AppWalker.tapBarButton(main, R.id.ll_bottombutton, 23);
        AppWalker.settle();
        ExpenseEntryActivity2023 entry = AppWalker.next(ExpenseEntryActivity2023.class);
        Doc d = ExpenseTesting.onlyDoc(app);
        assertEquals("PRJ", d.field("exptype"));
        assertEquals("DV2", d.field("divisioncode"));
        // BASIC_ISO_DATE formats as yyyyMMdd, the same form as the seeded date fields.
        assertEquals(today.withDayOfMonth(1).format(DateTimeFormatter.BASIC_ISO_DATE), d.field("enddate"));
        assertTrue(d.field("optionalfields"), d.field("optionalfields").contains("TRAIN"));
        // Settled so the entry screen's pending work has run before its text is read.
        AppWalker.settle();
        // A PRJ document's entry screen shows the class as Project expenses.
        assertTrue(AppWalker.text(entry.getWindow().getDecorView()).contains("Project expenses"));
    }

    @Test
    public void aNewHeaderIsSavedInTheReimbursementCurrencyChosen() throws Exception {
        ExpenseMainActivity2023 main = ExpenseTesting.main2023(app = AppWalker.start(new Settings()));
        // a new document's currency row opens the picker; its choice is the one shown and saved
        AppWalker.tap(main.findViewById(R.id.ll_reimbcurr));
        SelectCurrencyActivity currencies = AppWalker.next(SelectCurrencyActivity.class);
        ListView list = currencies.findViewById(R.id.listView_select_entity);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1); // EUR
        AppWalker.returnResult(main, currencies);
        AppWalker.settle();
        // The picker's choice is shown on the header before the save, and the save must send that
        // same code.
        assertEquals("EUR", main.<TextView>findViewById(R.id.tv_reimbcurr).getText().toString());
        AppWalker.tapBarButton(main, R.id.ll_bottombutton, 23);
        AppWalker.settle();
        assertEquals("EUR", ExpenseTesting.onlyDoc(app).field("reimbcurr"));
    }

    @Test
    public void findsAndOpensADocument() throws Exception {
        ExpenseMainActivity2023 main = ExpenseTesting.main2023(app = AppWalker.start(new Settings()));
        ExpenseTesting.seed(app, "Trip to Oslo");
        ExpenseEntryActivity2023 entry = ExpenseTesting.openFromList(main, "Trip to Oslo");
        // The seeded exptype GEN shows as General expenses, which proves the entry screen loaded
        // this document.
        assertTrue(AppWalker.text(entry.getWindow().getDecorView()).contains("General expenses"));
    }

    @Test
    public void addsEditsAndDeletesALine() throws Exception {
        ExpenseMainActivity2023 main = ExpenseTesting.main2023(app = AppWalker.start(new Settings()));
        Doc d = ExpenseTesting.seed(app, "Trip to Oslo");
        ExpenseEntryActivity2023 entry = ExpenseTesting.openFromList(main, "Trip to Oslo");
        // The floating menu's add button opens an empty line detail.
        AppWalker.tap(ExpenseTesting.menuButton(entry.findViewById(R.id.fam_menu)));
        ExpenseDetailActivity2023 detail = AppWalker.next(ExpenseDetailActivity2023.class);
        AppWalker.settle();
        // MEAL is picked from the type finder, and its line later shows in the entry list as
        // Meals.
        ExpenseTesting.pick(detail, detail.findViewById(R.id.ll_type), FinderActivity2023.class, "MEAL");
        AppWalker.type(detail, R.id.et_amount, "25");
        AppWalker.tapBarButton(detail, R.id.ll_bottombutton, 23);
        AppWalker.settle();
        assertEquals(1, d.lines.size());
        assertEquals("MEAL", d.lines.get(0).get("type"));
        assertEquals("25", d.lines.get(0).get("amount"));
        // compareTo ignores scale, so 1, 1.0 and 1.00 all pass, and String.valueOf accepts the
        // rate whether it is stored as text or as a number. A line in the document's own currency
        // keeps a rate of 1.
        assertEquals(0, BigDecimal.ONE.compareTo(new BigDecimal(String.valueOf(d.lines.get(0).get("exchangerate")))));
        // Closing the detail returns to the entry screen, whose list now shows the new line.
        AppWalker.close(detail);

        // Tapping the saved row reopens the same line for editing.
        AppWalker.tap(ExpenseTesting.rowWith(entry, "Meals"));
        detail = AppWalker.next(ExpenseDetailActivity2023.class);
        AppWalker.settle();
        AppWalker.type(detail, R.id.et_amount, "30");
        AppWalker.tapBarButton(detail, R.id.ll_bottombutton, 23);
        AppWalker.settle();
        // Still one line after the second save, so editing must replace the line rather than add
        // another.
        assertEquals(1, d.lines.size());
        assertEquals("30", d.lines.get(0).get("amount"));
        AppWalker.close(detail);

        AppWalker.tap(ExpenseTesting.rowWith(entry, "Meals"));
        detail = AppWalker.next(ExpenseDetailActivity2023.class);
        AppWalker.settle();
        // Bar button 2 asks for confirmation, and tv_sure confirms it, removing the line from the
        // document.
        AppWalker.tapBarButton(detail, R.id.ll_bottombutton, 2);
        AppWalker.tap(AppWalker.dialogView(R.id.tv_sure));
        AppWalker.settle();
        assertEquals(0, d.lines.size());
    }

    @Test
    public void savingAHeaderKeepsItsOwnJob() throws Exception {
        ExpenseMainActivity2023 main = ExpenseTesting.main2023(app = AppWalker.start(new Settings()));
        Doc d = ExpenseTesting.seed(app, "Trip to Oslo");
        d.fields.put("jobcode", "J2"); // not the user's default job, J1
        // expensedays must be filled for a header save, as ExpenseRulesTest shows with an empty
        // one, and seed leaves it unset; this value lets the save go through.
        d.fields.put("expensedays", "5");
        ExpenseEntryActivity2023 entry = ExpenseTesting.openFromList(main, "Trip to Oslo");
        // Tapping the document title on the entry screen opens its header for editing.
        AppWalker.tap(entry, R.id.ll_exp_doctitle);
        Activity header = AppWalker.next(ExpenseHeaderActivity2023.class);
        AppWalker.settle();
        AppWalker.type(header, R.id.et_docdesc, "Trip to Bergen");
        AppWalker.tapBarButton(header, R.id.ll_bottombutton, 23);
        AppWalker.settle();
        assertEquals("Trip to Bergen", d.field("docdesc"));
        // Only the description was edited, so the save must send the document's own job J2, not
        // the user's default.
        assertEquals("J2", d.field("jobcode"));
    }

    @Test
    public void submitsAndUnsubmits() throws Exception {
        ExpenseEntryActivity2023 entry = ExpenseTesting.openWithLine(app = AppWalker.start(new Settings()), "TAXI", "20");
        Doc d = ExpenseTesting.onlyDoc(app);
        // Bar button 1 submits, and this single 20 TAXI line is expected to go straight to
        // SUBMITTED with no dialog.
        AppWalker.tapBarButton(entry, R.id.ll_bottombutton, 1);
        AppWalker.settle();
        assertEquals(Doc.SUBMITTED, d.status);
        // Bar button 4 takes the same document back to DRAFT.
        AppWalker.tapBarButton(entry, R.id.ll_bottombutton, 4);
        AppWalker.settle();
        assertEquals(Doc.DRAFT, d.status);
    }

    @Test
    public void theApproverSeesTheTotalsInTheDocumentsCurrency() throws Exception {
        app = AppWalker.start(new Settings());
        Doc d = ExpenseTesting.seed(app, "Trip to Oslo");
        ExpenseTesting.line(d, "1", "TAXI", "60.50");
        // The document is put into the submitted state for APPR1 directly in the store, with no
        // submit walk, so it appears in that approver's inbox.
        d.status = Doc.SUBMITTED;
        d.approver = "APPR1";
        // Logs in as the approver and opens the inbox's Expense list; detail then opens its first
        // row.
        Activity list = ApproveSteps.open(ApproveSteps.inbox(app.logIn("APPR1", "appr1pw")), "Expense");
        Activity entry = ApproveSteps.detail(list, 0);
        // The approver is taken to the same 2023 entry screen the employee uses.
        assertTrue(entry instanceof ExpenseEntryActivity2023);
        // The total is the one line's 60.50, labelled with the seeded reimbursement currency USD.
        assertEquals("60.50 USD", ((TextView) entry.findViewById(R.id.tv_totalamt)).getText().toString());
    }

    @Test
    public void deletesADocument() throws Exception {
        ExpenseEntryActivity2023 entry = ExpenseTesting.openWithLine(app = AppWalker.start(new Settings()), "TAXI", "20");
        // On the entry screen, bar button 2 with its confirmation deletes the whole document, and
        // the screen then finishes.
        AppWalker.tapBarButton(entry, R.id.ll_bottombutton, 2);
        AppWalker.tap(AppWalker.dialogView(R.id.tv_sure));
        AppWalker.settle();
        assertEquals(0, ExpenseTesting.docs(app).size());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void aLineInAnotherCurrencyIsReimbursedAtItsRate() throws Exception {
        ExpenseMainActivity2023 main = ExpenseTesting.main2023(app = AppWalker.start(new Settings()));
        ExpenseTesting.seed(app, "Trip to Oslo");
        ExpenseEntryActivity2023 entry = ExpenseTesting.openFromList(main, "Trip to Oslo");
        AppWalker.tap(ExpenseTesting.menuButton(entry.findViewById(R.id.fam_menu)));
        ExpenseDetailActivity2023 detail = AppWalker.next(ExpenseDetailActivity2023.class);
        AppWalker.settle();
        ExpenseTesting.pick(detail, detail.findViewById(R.id.ll_type), FinderActivity2023.class, "TAXI");
        // The picker is opened from the tv_currency inside the amount row, not from any other
        // currency field on the screen.
        AppWalker.tap(detail.findViewById(R.id.ll_amount).findViewById(R.id.tv_currency)); // beside the amount
        SelectCurrencyActivity currencies = AppWalker.next(SelectCurrencyActivity.class);
        ListView list = currencies.findViewById(R.id.listView_select_entity);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1); // EUR, 1.08 dollars
        AppWalker.returnResult(detail, currencies);
        AppWalker.settle();
        // Focus is given first, so the clearFocus after typing is a real exit from the field.
        detail.findViewById(R.id.et_amount).requestFocus();
        AppWalker.type(detail, R.id.et_amount, "10");
        detail.findViewById(R.id.et_amount).clearFocus(); // leaving the field recalculates the line
        AppWalker.settle();
        // 10 EUR at 1.08 dollars each gives 10 x 1.08 = 10.80 reimbursed.
        assertEquals("10.80", ((TextView) detail.findViewById(R.id.tv_reimbursamount)).getText().toString());
        // the currency leaves the rate editable: the receipt's rate is entered and the line saved at it
        assertTrue(detail.findViewById(R.id.et_exchangerate).isEnabled());
        // The rate entered equals the offered one, so the reimbursed amount stays 10.80 while the
        // save is checked to store 1.08.
        AppWalker.type(detail, R.id.et_exchangerate, "1.08");
        AppWalker.tapBarButton(detail, R.id.ll_bottombutton, 23);
        AppWalker.settle();
        Object rate = ExpenseTesting.onlyDoc(app).lines.get(0).get("exchangerate");
        // compareTo ignores scale, so 1.08 passes whether it is stored as text or as a number and
        // with any trailing zeros.
        assertEquals(0, new BigDecimal("1.08").compareTo(new BigDecimal(String.valueOf(rate))));
        AppWalker.close(detail);
        AppWalker.settle();
        // The document total is the line's 10.80 in the document's currency USD, not the 10 EUR
        // typed.
        assertEquals("10.80 USD", ((TextView) entry.findViewById(R.id.tv_totalamt)).getText().toString());
    }

    @Test
    public void calculatesTax() throws Exception {
        ExpenseEntryActivity2023 entry = ExpenseTesting.openWithLine(app = AppWalker.start(new Settings()), "MEAL", "56");
        // A second MEAL line whose two tax classes are both 2, which is expected to carry no tax.
        Map<String, Object> exempt = ExpenseTesting.line(ExpenseTesting.onlyDoc(app), "2", "MEAL", "21");
        exempt.put("taxclass1", "2");
        exempt.put("taxclass2", "2");
        // Bar button 17 calculates tax for both lines of the document.
        AppWalker.tapBarButton(entry, R.id.ll_bottombutton, 17);
        AppWalker.settle();
        // 56 with 5% and 7% included: 56 x 5 / 112 and 56 x 7 / 112
        Map<String, Object> line = ExpenseTesting.onlyDoc(app).lines.get(0);
        // 112 is 100 + 5 + 7, the share the tax-inclusive amount stands for. The results are
        // compared as two-decimal strings.
        assertEquals("2.50", line.get("taxamt1"));
        assertEquals("3.50", line.get("taxamt2"));
        // exempt is the same map that d.lines holds, so its tax amounts are read straight from it
        // after the calculation.
        assertEquals("0.00/0.00", exempt.get("taxamt1") + "/" + exempt.get("taxamt2"));
    }

    @Test
    public void aProjectDocumentsClassOffersNeitherTaxNorLimits() throws Exception {
        ExpenseMainActivity2023 main = ExpenseTesting.main2023(app = AppWalker.start(new Settings()));
        Doc d = ExpenseTesting.seed(app, "Site visit");
        // exptype PRJ switches the seeded document to the project class.
        d.fields.put("exptype", "PRJ");
        ExpenseTesting.line(d, "1", "MEAL", "30");
        ExpenseEntryActivity2023 entry = ExpenseTesting.openFromList(main, "Site visit");
        assertTrue(AppWalker.text(entry.getWindow().getDecorView()).contains("Project expenses"));
        // barButton returns null when a button is absent. 17 is the tax button and 12 the limits
        // button used by the other tests.
        assertNull(AppWalker.barButton(entry.getWindow().getDecorView(), R.id.ll_bottombutton, 17));
        assertNull(AppWalker.barButton(entry.getWindow().getDecorView(), R.id.ll_bottombutton, 12));
    }

    /** The first shown image inside a view (an optional field's find button). */
    private static View shownImage(View v) {
        // Searches depth-first in child order. isShown is false when the view or any ancestor is
        // hidden, so hidden images are skipped.
        if (v instanceof ImageView && v.isShown()) {
            return v;
        }
        // The instanceof test in the loop condition sends a leaf that is not a shown image
        // straight to null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = shownImage(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void showsTheLimitsOfADocument() throws Exception {
        // One MEAL line of 80, above the daily meal limit of 60.00 that the limits screen is
        // expected to list.
        ExpenseEntryActivity2023 entry = ExpenseTesting.openWithLine(app = AppWalker.start(new Settings()), "MEAL", "80");
        // Bar button 12 opens the limits screen for this document.
        AppWalker.tapBarButton(entry, R.id.ll_bottombutton, 12);
        LimitActivity limits = AppWalker.next(LimitActivity.class);
        AppWalker.settle();
        AppWalker.settle();
        String shown = AppWalker.text(limits.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Meals per day"));
        assertTrue(shown, shown.contains("60.00"));
    }
}
