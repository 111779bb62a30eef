package com.seltenex.approve;

import static com.seltenex.approve.ApproveSteps.label;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.seltenex.R;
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
    private AppWalker app;

    @After
    public void stop() {
        app.stop();
    }

    /** EMP1's overtime request, submitted on its Home tile's screen. */
    private Doc submitOvertime(MainActivity1 home, String hours, String notes) {
        Activity ot = AppWalker.openTile(home, "Ot overtime req");
        AppWalker.settle();
        AppWalker.type(ot, R.id.etright_hours, hours);
        AppWalker.type(ot, R.id.et_notes, notes);
        AppWalker.tapText(ot, label(R.string.submit));
        AppWalker.settle();
        AppWalker.close(ot);
        for (Doc d : app.server.store().docs("ot").values()) {
            if (notes.equals(d.field("notes"))) {
                return d;
            }
        }
        throw new AssertionError("overtime " + notes + " was not submitted");
    }

    /** EMP1's cash advance, submitted on its Home tile's screen. */
    private Doc submitCash(MainActivity1 home, String amount) {
        Activity cash = AppWalker.openTile(home, "Cash home");
        AppWalker.settle();
        AppWalker.type(cash, R.id.et_amount, amount);
        AppWalker.tapBarButton(cash, R.id.ll_bottombutton, 1);
        AppWalker.close(AppWalker.next());
        AppWalker.close(cash);
        for (Doc d : app.server.store().docs("cash").values()) {
            if (amount.equals(d.field("amount"))) {
                return d;
            }
        }
        throw new AssertionError("cash advance " + amount + " was not submitted");
    }

    private static String memoOf(Doc d) {
        return String.valueOf(d.trail.get(d.trail.size() - 1).get("memo"));
    }

    @Test
    public void documentsTheEmployeeSubmittedAreApprovedAndRejectedFromTheInbox() throws Exception {
        app = AppWalker.start(new Settings());
        MainActivity1 home = app.logIn("EMP1", "emp1pw");
        Doc ot = submitOvertime(home, "2", "Release night");
        Doc cash = submitCash(home, "250");
        assertEquals(Doc.SUBMITTED, ot.status);
        assertEquals(Doc.SUBMITTED, cash.status);

        home = app.switchUser(home, "APPR1", "appr1pw");
        ApproveActivity types = ApproveSteps.inbox(home);
        String shown = ApproveSteps.types(types);
        assertTrue(shown, shown.contains("Overtime (1)") && shown.contains("Cash advance (1)"));

        Activity overtime = ApproveSteps.open(types, "Overtime");
        assertTrue(AppWalker.text(ApproveSteps.list(overtime)).contains("Release night"));
        AppWalker.tapText(overtime, label(R.string.to_approve));
        ApproveSteps.memo("Fine");
        assertEquals(Doc.APPROVED, ot.status);
        assertEquals("Fine", memoOf(ot));
        assertEquals(0, ApproveSteps.list(overtime).getAdapter().getItemCount());
        AppWalker.close(overtime);

        Activity advances = ApproveSteps.open(types, "Cash advance");
        AppWalker.tapText(advances, label(R.string.to_Reject));
        ApproveSteps.memo("Too much");
        assertEquals(Doc.REJECTED, cash.status);
        assertEquals("Too much", memoOf(cash));
        AppWalker.close(advances);
        shown = ApproveSteps.types(types);
        assertFalse(shown, shown.contains("Overtime") || shown.contains("Cash advance"));

        home = app.switchUser(home, "EMP1", "emp1pw");
        Activity mine = AppWalker.openTile(home, "Ot overtime req");
        AppWalker.settle();
        AppWalker.tapText(mine, "Public find doc");
        AppWalker.settle();
        ApproveSteps.layOut(mine);
        System.out.println("E12 employee ot " + AppWalker.text(mine.getWindow().getDecorView()).replace('\n', '|'));
        AppWalker.close(mine);
        mine = AppWalker.openTile(home, "Cash home");
        AppWalker.settle();
        AppWalker.tapText(mine, "Public find doc");
        AppWalker.settle();
        ApproveSteps.layOut(mine);
        System.out.println("E12 employee cash " + AppWalker.text(mine.getWindow().getDecorView()).replace('\n', '|'));
    }
}
