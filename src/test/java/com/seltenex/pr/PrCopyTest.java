/*
 * Builds requisitions from earlier ones through the requisition tile. One test makes a copy of a
 * finished requisition on the copy screen. The other makes a header of type row 0 that takes
 * requisition lines picked in the from-requisition list. Results are read from the server's store
 * of "pr" documents.
 */
package com.seltenex.pr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.seltenex.R;
import com.seltenex.activity.expense.ExpFinderActivity;
import com.seltenex.cash.Taps;
import com.seltenex.pr.activity.PrDetailActivity;
import com.seltenex.pr.activity.PrDocEntryActivity;
import com.seltenex.pr.activity.PrFromRequisitionListActivity;
import com.seltenex.purchase.activity.PurchaseCopyActivity;
import com.seltenex.stub.Doc;
import com.seltenex.stub.Settings;
import com.seltenex.testing.AppWalker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** New requisitions from old ones: a copy, and a header that takes lines from requisitions for a PO. */
@RunWith(RobolectricTestRunner.class)
public class PrCopyTest {
    private final PrSteps pr = new PrSteps();

    @After
    public void stop() {
        pr.app.stop();
    }

    @Test
    public void aRequisitionIsCopiedWithItsLines() throws Exception {
        pr.open(new Settings(), "EMP1", "emp1pw");
        // Finishing the document screen goes back to the entry screen held in pr.entry, where the
        // copy starts.
        pr.requisition("Monthly paper", "6").finish();
        Doc source = pr.only();
        AppWalker.tap(pr.entry, R.id.ll_add);
        AppWalker.settle();
        Taps.press(pr.entry, 9);
        PurchaseCopyActivity copy = AppWalker.next(PurchaseCopyActivity.class);
        AppWalker.settle();
        PrSteps.pickAny(copy, R.id.tv_copyfrom, 0);
        Taps.press(copy, 15);
        PrDocEntryActivity doc = AppWalker.next(PrDocEntryActivity.class);
        AppWalker.settle();
        // The store then holds the source and the copy. The copy is the entry that is not the same
        // object as source, whatever order the map returns them in.
        List<Doc> docs = new ArrayList<>(pr.app.server.store().docs("pr").values());
        assertEquals(2, docs.size());
        Doc made = docs.get(0) == source ? docs.get(1) : docs.get(0);
        assertEquals(1, made.lines.size());
        // The copy keeps the source's single line and its quantity of 6, stored as "6.00".
        assertEquals("6.00", String.valueOf(made.lines.get(0).get("quantity")));
        String shown = AppWalker.text(doc.getWindow().getDecorView());
        // The new document screen must show the copy's id.
        assertTrue(shown, shown.contains(made.id));
    }

    @Test
    public void aHeaderTakesTheRequisitionsPickedForAPurchaseOrder() throws Exception {
        pr.open(new Settings(), "EMP1", "emp1pw");
        PrSteps.pick(pr.entry, R.id.tv_typedesc, 0);
        AppWalker.tap(pr.entry, R.id.ll_fromreq);
        PrFromRequisitionListActivity list = Taps.nextCopied(PrFromRequisitionListActivity.class);
        AppWalker.settle();
        Taps.fab(list.findViewById(R.id.fam_menu));
        ExpFinderActivity finder = AppWalker.next(ExpFinderActivity.class);
        AppWalker.settle();
        Taps.item((ListView) finder.findViewById(R.id.content_listview), 0);
        // The finder's pick goes back to the list as a result before the finder closes.
        AppWalker.returnResult(list, finder);
        AppWalker.close(finder);
        Taps.press(list, 23);
        AppWalker.settle();
        AppWalker.type(pr.entry, R.id.et_docdesc, "For the PO");
        Taps.press(pr.entry, 23);
        // Saving the header opens the line screen, and only then is the fromreqitem field checked.
        // It must carry requisition RQ0001 as a JSON pair.
        AppWalker.next(PrDetailActivity.class);
        // Standard is not job related: the requisitions offered are those not job related either
        assertTrue(pr.only().field("fromreqitem"), pr.only().field("fromreqitem").contains("\"prnumber\":\"RQ0001\""));
    }
}
