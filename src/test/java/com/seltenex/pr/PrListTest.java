/*
 * Puts two requisitions in the store and turns one of them back into a draft. It then opens
 * PrListActivity directly and counts the rows of its open and pending tabs, expecting one
 * requisition in each.
 */
package com.seltenex.pr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import app.pr.fragment.PrOpenListFragment;
import app.pr.fragment.PrPendingListFragment;

import com.seltenex.R;
import com.seltenex.cash.Taps;
import com.seltenex.pr.activity.PrListActivity;
import com.seltenex.stub.Doc;
import com.seltenex.stub.Settings;
import com.seltenex.testing.AppWalker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** PrListActivity, which nothing in the program starts: its open and pending lists. */
@RunWith(RobolectricTestRunner.class)
public class PrListTest {
    private final PrSteps pr = new PrSteps();

    @After
    public void stop() {
        pr.app.stop();
    }

    @Test
    public void theOpenAndPendingTabsListTheRequisitionsOfThatStatus() throws Exception {
        pr.app = AppWalker.start(new Settings());
        pr.submitted("Waiting for approval");
        Doc open = pr.submitted("Still a draft");
        // With status DRAFT and no approver, this requisition should show in the open tab and the
        // other in pending.
        open.status = Doc.DRAFT;
        open.approver = null;
        // EMP1 logs in after the documents are stored and before the list screen loads them.
        pr.app.logIn("EMP1", "emp1pw");
        // The list screen is built with no intent.
        PrListActivity lists = Robolectric.buildActivity(PrListActivity.class).setup().get();
        AppWalker.settle();
        RecyclerView openList = (RecyclerView) PrLinesTest.shown(lists, PrOpenListFragment.class).findViewById(R.id.recyclerView);
        assertEquals(1, openList.getAdapter().getItemCount());
        String row = AppWalker.text(Taps.rowView(openList, 0));
        assertTrue(row, row.contains("Still a draft"));
        // The pending tab is picked by its title and must hold the one submitted requisition.
        PrSteps.tab(lists, R.string.pending);
        RecyclerView pending = (RecyclerView) PrLinesTest.shown(lists, PrPendingListFragment.class).findViewById(R.id.recyclerView);
        assertEquals(1, pending.getAdapter().getItemCount());
    }
}
