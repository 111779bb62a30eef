/*
 * Tests the submit and save rules of the 2023 expense screens through Robolectric. Settings switch
 * on server demands such as a signature or an approver choice, a seeded one-line document is
 * opened with ExpenseTesting.openWithLine, and each step is checked against the Doc's status and
 * fields in the server store. For saves with a required field left empty, the tests check that the
 * store is unchanged and the screen stays open. Each test assigns app as it starts it, and stop()
 * shuts it down afterwards.
 */
package com.seltenex.version.expense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import com.seltenex.R;
import com.seltenex.stub.Doc;
import com.seltenex.stub.Settings;
import com.seltenex.testing.AppWalker;
import com.seltenex.version.rm70_2023.expense.activity.ExpenseDetailActivity2023;
import com.seltenex.version.rm70_2023.expense.activity.ExpenseEntryActivity2023;
import com.seltenex.version.rm70_2023.expense.activity.ExpenseMainActivity2023;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The rules the expense jobs rest on: what the server's replies ask of the submit (a signature, the
 * next approver, a warning to confirm) and the fields a save needs.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpenseRulesTest {
    private AppWalker app;

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void aSignatureTheServerRequiresMustBeDrawnBeforeTheSubmitGoes() throws Exception {
        // signature set to 2 makes the submit ask for a signature in a dialog before it is sent.
        ExpenseEntryActivity2023 entry = ExpenseTesting.openWithLine(app = AppWalker.start(new Settings().set("signature", "2")), "TAXI", "20");
        AppWalker.tapBarButton(entry, R.id.ll_bottombutton, 1);
        AppWalker.settle();
        // Confirming with an empty pad must not submit, so the document is still DRAFT below.
        AppWalker.tap(AppWalker.dialogView(R.id.tv_approveres));
        AppWalker.settle();
        Doc d = ExpenseTesting.onlyDoc(app);
        assertEquals(Doc.DRAFT, d.status);
        // The drawn stroke fills the pad, and the second confirm sends the submit with the
        // signature stored on the document.
        ExpenseTesting.draw(AppWalker.dialogView(R.id.signature_pad));
        AppWalker.tap(AppWalker.dialogView(R.id.tv_approveres));
        AppWalker.settle();
        assertEquals(Doc.SUBMITTED, d.status);
        assertTrue(d.field("signature").length() > 0);
    }

    @Test
    public void aHeaderWithARequiredFieldLeftEmptyIsNotSaved() throws Exception {
        ExpenseMainActivity2023 main = ExpenseTesting.main2023(app = AppWalker.start(new Settings()));
        // Clearing expensedays leaves a required header field empty.
        AppWalker.type(main, R.id.et_expensedays, "");
        AppWalker.tapBarButton(main, R.id.ll_bottombutton, 23);
        AppWalker.settle();
        assertEquals(0, ExpenseTesting.docs(app).size());
        // No activity was started, so the save did not move on to the entry screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aLineWithoutItsExpenseCodeIsNotSaved() throws Exception {
        ExpenseMainActivity2023 main = ExpenseTesting.main2023(app = AppWalker.start(new Settings()));
        Doc d = ExpenseTesting.seed(app, "Trip to Oslo");
        ExpenseEntryActivity2023 entry = ExpenseTesting.openFromList(main, "Trip to Oslo");
        AppWalker.tap(ExpenseTesting.menuButton(entry.findViewById(R.id.fam_menu)));
        ExpenseDetailActivity2023 detail = AppWalker.next(ExpenseDetailActivity2023.class);
        AppWalker.settle();
        // An amount is entered, but no expense code is picked.
        AppWalker.type(detail, R.id.et_amount, "25");
        AppWalker.tapBarButton(detail, R.id.ll_bottombutton, 23);
        AppWalker.settle();
        assertEquals(0, d.lines.size());
        // The detail screen stays open so the line can still be completed.
        assertFalse(detail.isFinishing());
        // the empty code is marked on the screen and nothing is sent (the server would refuse it)
        assertEquals(R.drawable.read_stroke, shadowOf(detail.findViewById(R.id.tv_type).getBackground()).getCreatedFromResId());
        assertFalse(ShadowDialog.getLatestDialog() != null && AppWalker.dialogText().contains("required"));
    }

    @Test
    public void submitAsksForTheNextApproverWhenTheServerDoes() throws Exception {
        ExpenseEntryActivity2023 entry = ExpenseTesting.openWithLine(app = AppWalker.start(new Settings().set("chooseapprover", "true")), "TAXI", "20");
        AppWalker.tapBarButton(entry, R.id.ll_bottombutton, 1);
        AppWalker.settle();
        ExpenseTesting.chooseFirstApprover(entry);
        Doc d = ExpenseTesting.onlyDoc(app);
        assertEquals(Doc.SUBMITTED, d.status);
        assertEquals("APPR1", d.approver);
    }

    @Test
    public void mealsOfTwoDaysAreEachUnderTheLimitOfADay() throws Exception {
        ExpenseEntryActivity2023 entry = ExpenseTesting.openWithLine(app = AppWalker.start(new Settings()), "MEAL", "40");
        // The second 40 meal falls on another date than the first, so each day holds 40, under
        // 60.00, though together they come to 80. The submit must go through with no warning.
        ExpenseTesting.line(ExpenseTesting.onlyDoc(app), "2", "MEAL", "40").put("date", "20240104");
        AppWalker.tapBarButton(entry, R.id.ll_bottombutton, 1);
        AppWalker.settle();
        assertEquals(Doc.SUBMITTED, ExpenseTesting.onlyDoc(app).status);
    }

    @Test
    public void aWarningFromTheServerIsConfirmedAndTheSubmitSentAgain() throws Exception {
        // meals above the 60.00 limit: the first submit answers "9"
        ExpenseEntryActivity2023 entry = ExpenseTesting.openWithLine(app = AppWalker.start(new Settings()), "MEAL", "80");
        AppWalker.tapBarButton(entry, R.id.ll_bottombutton, 1);
        AppWalker.settle();
        // The first submit stops at the warning and leaves the document a DRAFT.
        assertEquals(Doc.DRAFT, ExpenseTesting.onlyDoc(app).status);
        assertTrue(AppWalker.dialogText().contains("above the limit of 60.00"));
        // Confirming sends the submit again, and this time the document is expected to become
        // SUBMITTED.
        AppWalker.tap(AppWalker.dialogView(R.id.tv_sure));
        AppWalker.settle();
        assertEquals(Doc.SUBMITTED, ExpenseTesting.onlyDoc(app).status);
    }
}
