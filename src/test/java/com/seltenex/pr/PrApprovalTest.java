/*
 * Plays the approver on a requisition that PrSteps.submitted puts straight into the store. That
 * requisition is submitted by EMP1 and waits on APPR1, with a two-step trail of EMP1 then EMP2.
 * One test rejects it back to an earlier node through the roll-back list, and the other transfers
 * it to EMP2 through the employee list and a description dialog. Both end by reading the
 * document's approver from the store.
 */
package com.seltenex.pr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.seltenex.R;
import com.seltenex.cash.Taps;
import com.seltenex.pr.activity.PrDocEntryActivity;
import com.seltenex.purchaser.Activity_TranfertoList;
import com.seltenex.purchaser.RollBackListActivity;
import com.seltenex.purchaser.RollBackListModel;
import com.seltenex.stub.Doc;
import com.seltenex.stub.Settings;
import com.seltenex.testing.AppWalker;
import com.seltenex.tool.CommonUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The approver's side of a requisition: back to an earlier node, and a transfer to another employee. */
@RunWith(RobolectricTestRunner.class)
public class PrApprovalTest {
    private final PrSteps pr = new PrSteps();

    @After
    public void stop() {
        pr.app.stop();
    }

    /** Rejects the document as its approver; returns the roll-back list it opens. */
    private RollBackListActivity reject(Settings settings) throws Exception {
        // Sets pr.app itself, as open() would, because the approver logs in through approve()
        // rather than through the requisition tile.
        pr.app = AppWalker.start(settings);
        PrDocEntryActivity doc = pr.approve(pr.submitted("Paper to approve"));
        Taps.press(doc, 6);
        RollBackListActivity nodes = AppWalker.next(RollBackListActivity.class);
        AppWalker.settle();
        return nodes;
    }

    @Test
    public void aRejectGoesBackToTheEarlierApproverPicked() throws Exception {
        RollBackListActivity nodes = reject(new Settings());
        ListView list = (ListView) nodes.findViewById(R.id.listView);
        // Two nodes are offered, one for each entry of the trail that submitted() writes.
        assertEquals(2, list.getAdapter().getCount());
        // the first node offered (the requester) is chosen unless another is picked
        assertTrue(((RollBackListModel) list.getAdapter().getItem(0)).isSelect());
        // Picking row 1 over the preselected row 0 sends the document back to EMP2, the trail's
        // second step, while its status stays SUBMITTED.
        Taps.item(list, 1);
        AppWalker.type(nodes, R.id.editText, "Check the quantity");
        AppWalker.tap(nodes, R.id.tv_okres);
        AppWalker.settle();
        Doc back = pr.only();
        assertEquals(Doc.SUBMITTED, back.status);
        assertEquals("EMP2", back.approver);
        assertTrue(nodes.isFinishing());
    }

    @Test
    public void theApprovalIsTransferredToTheEmployeePicked() throws Exception {
        pr.app = AppWalker.start(new Settings().set("transfer", "1"));
        PrDocEntryActivity doc = pr.approve(pr.submitted("Paper to approve"));
        Taps.press(doc, 8);
        Taps.inDialog(R.id.img_contant);
        Activity_TranfertoList people = AppWalker.next(Activity_TranfertoList.class);
        AppWalker.settle();
        ListView list = (ListView) people.findViewById(R.id.listView);
        // The employee's row is found by its shown text rather than by a fixed position, scanning
        // down from the top until a row mentions the name.
        int row = 0;
        while (!AppWalker.text(list.getAdapter().getView(row, null, list)).contains("Employee Two")) {
            row++;
        }
        Taps.item(list, row);
        // The picked employee goes back to the document screen as a result before the list closes.
        // The document then asks for a description in a dialog.
        AppWalker.returnResult(doc, people);
        AppWalker.close(people);
        // That dialog's views are found from the root of the view held in CommonUtil's topLayout.
        android.view.View dialog = CommonUtil.getInstance().topLayout.getRootView();
        AppWalker.type(dialog.findViewById(R.id.write_docdes), "On leave");
        AppWalker.tap(dialog.findViewById(R.id.btn_docdescOk));
        AppWalker.settle();
        assertEquals("EMP2", pr.only().approver);
    }
}
