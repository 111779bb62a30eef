/*
 * Drives the leave module through its screens against the stub server, then checks both what the
 * screens show and the server's "lv" documents. types() starts the app, logs in as EMP1 and opens
 * the Leave tile. newRequest() taps a type row to open its entry screen, and saved() chains the
 * two, typing notes and pressing bar button 23 to reach the detail screen. Every test calls
 * types(), directly or through saved(), so the shared app field is set before stop() uses it after
 * the test.
 */
package com.seltenex.leave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltenex.R;
import com.seltenex.leave.activity.LeaveDetailActivity;
import com.seltenex.leave.activity.LeaveEntryActivity;
import com.seltenex.leave.activity.LeaveHistoryActivity;
import com.seltenex.leave.activity.LeaveMainActivity;
import com.seltenex.stub.Doc;
import com.seltenex.stub.Settings;
import com.seltenex.testing.AppWalker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Leave requests from Home: the types, a new request, the histories and a request's detail. */
@RunWith(RobolectricTestRunner.class)
public class LeaveRequestTest {
    /**
     * Assigned by types() and read by leaves() and stop(); each test gets its own running app.
     */
    private AppWalker app;

    @After
    public void stop() {
        // Runs after every test; app must have been assigned by types() by then.
        app.stop();
    }

    private LeaveMainActivity types(Settings settings) {
        // AppWalker.start declares a checked exception, and wrapping it keeps types(), saved() and
        // the tests free of throws clauses.
        try {
            app = AppWalker.start(settings);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // The cast holds only while the tile labelled Leave starts LeaveMainActivity.
        LeaveMainActivity main = (LeaveMainActivity) AppWalker.openTile(app.logIn("EMP1", "emp1pw"), "Leave");
        AppWalker.settle();
        return main;
    }

    /** The create tab of the leave type in this row of the types list. */
    private LeaveEntryActivity newRequest(LeaveMainActivity main, int row) {
        AppWalker.tap(row(main, R.id.recyclerView, row));
        // Takes the screen the row tap started, typed as the entry screen.
        LeaveEntryActivity entry = AppWalker.next(LeaveEntryActivity.class);
        AppWalker.settle();
        return entry;
    }

    /** Row n of a list, once the list's reply has come and the row is laid out. */
    static View row(Activity a, int listId, final int n) {
        // Searches from the window's decor view so the list is found anywhere on the screen.
        return row(a.getWindow().getDecorView(), listId, n);
    }

    static View row(View root, int listId, final int n) {
        final RecyclerView list = (RecyclerView) root.findViewById(listId);
        // Waits until the adapter holds more than n items, so row n exists; for n = 0 it waits for
        // the first reply row.
        AppWalker.waitFor(() -> list.getAdapter().getItemCount() > n);
        // findViewByPosition returns null for rows that are not laid out, so the list is first
        // scrolled to row n and settled.
        list.scrollToPosition(n);
        AppWalker.settle();
        View v = list.getLayoutManager().findViewByPosition(n);
        if (v == null) {
            // The message gives both the index and the count, for example "row 5 of 8", which
            // tells a row that was not laid out from a list that is too short.
            throw new AssertionError("row " + n + " of " + list.getAdapter().getItemCount() + " is not shown");
        }
        return v;
    }

    private List<Doc> leaves() {
        // Copied into a list so tests can index it; get(0) is only meaningful because each test
        // stores a single request.
        return new ArrayList<>(app.server.store().docs("lv").values());
    }

    /** The codes of the buttons in a screen's bottom bar. */
    static String buttons(Activity a) {
        android.view.ViewGroup bar = (android.view.ViewGroup) a.findViewById(R.id.ll_bottombutton);
        List<Integer> codes = new ArrayList<>();
        for (int i = 0; i < bar.getChildCount(); i++) {
            // Each bar child's tag is a SpinnerPopType whose mark id is the button's code; the
            // codes keep the children's order, so the result reads like "[1, 23, 2]".
            codes.add(((com.seltenex.activity.expense.SpinnerPopType) bar.getChildAt(i).getTag()).getMarkId());
        }
        return codes.toString();
    }

    /** Saves a new request of the first type with these notes and returns its detail screen. */
    private LeaveDetailActivity saved(Settings settings, String notes) {
        // Row 0 is the first type, and bar button 23 saves the request as a draft without
        // submitting it.
        LeaveEntryActivity entry = newRequest(types(settings), 0);
        AppWalker.type(entry, R.id.et_content, notes);
        AppWalker.tapBarButton(entry, R.id.ll_bottombutton, 23);
        LeaveDetailActivity detail = AppWalker.next(LeaveDetailActivity.class);
        AppWalker.settle();
        return detail;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void theTypesShowTheirBalances() {
        LeaveMainActivity main = types(new Settings());
        String shown = AppWalker.text(main.findViewById(R.id.recyclerView));
        // The failure message is the whole shown text; "15  days" is matched with the two spaces
        // the list renders.
        assertTrue(shown, shown.contains("Annual leave") && shown.contains("15  days"));
        LeaveEntryActivity entry = newRequest(main, 1);
        // Row 1 opens the entry screen with its own type as the title.
        assertEquals("Sick leave", text(entry, R.id.nav_bar_title));
    }

    @Test
    public void aNewRequestLeftAtOnceClosesQuietly() {
        AppWalker.tap(row(types(new Settings()), R.id.recyclerView, 0));
        LeaveEntryActivity entry = AppWalker.next(LeaveEntryActivity.class);
        // Back is pressed at once, and the screen is then closed and settled so any delayed step
        // runs against a destroyed screen; the test passes only if that raises no error.
        entry.onBackPressed(); // before its create tab is put in place, half a second on
        AppWalker.close(entry);
        AppWalker.settle();
        assertTrue(entry.isDestroyed());
    }

    @Test
    public void aNewRequestIsSavedAndOpensItsDetail() {
        LeaveEntryActivity entry = newRequest(types(new Settings()), 0);
        AppWalker.type(entry, R.id.et_content, "Family trip");
        AppWalker.tapBarButton(entry, R.id.ll_bottombutton, 23);
        LeaveDetailActivity detail = AppWalker.next(LeaveDetailActivity.class);
        AppWalker.settle();
        Doc saved = leaves().get(0);
        assertEquals("Family trip", saved.field("notes"));
        // Button 23 stores the request as a draft.
        assertEquals(Doc.DRAFT, saved.status);
        assertEquals("Family trip", text(detail, R.id.et_content));
    }

    @Test
    public void aNewRequestIsSubmittedToTheApprover() {
        LeaveEntryActivity entry = newRequest(types(new Settings()), 0);
        AppWalker.type(entry, R.id.et_content, "Family trip");
        // Button 1 submits straight from the entry screen rather than saving.
        AppWalker.tapBarButton(entry, R.id.ll_bottombutton, 1);
        LeaveDetailActivity detail = AppWalker.next(LeaveDetailActivity.class);
        AppWalker.settle();
        Doc sent = leaves().get(0);
        assertEquals(Doc.SUBMITTED, sent.status);
        assertEquals("APPR1", sent.approver);
        // a pending request can only be unsubmitted (and its trail shown)
        assertEquals("[4, 3]", buttons(detail));
    }

    @Test
    public void theHistoryOfATypeListsItsRequests() {
        LeaveMainActivity main = types(new Settings());
        LeaveEntryActivity entry = newRequest(main, 0);
        AppWalker.type(entry, R.id.et_content, "Family trip");
        AppWalker.tapBarButton(entry, R.id.ll_bottombutton, 23);
        AppWalker.next(LeaveDetailActivity.class);
        AppWalker.settle();
        // the saved request sends the entry screen to its history tab
        View history = entry.getSupportFragmentManager().getFragments().get(1).getView();
        View first = row(history, R.id.recyclerView, 0);
        assertTrue(AppWalker.text(first), AppWalker.text(first).contains("Family trip"));
        // A history row opens the same detail screen as a fresh save.
        AppWalker.tap(first);
        LeaveDetailActivity detail = AppWalker.next(LeaveDetailActivity.class);
        AppWalker.settle();
        assertEquals("Family trip", text(detail, R.id.et_content));
    }

    @Test
    public void theHistoryOfAllTypesListsEveryRequest() {
        LeaveMainActivity main = types(new Settings());
        LeaveEntryActivity entry = newRequest(main, 0);
        AppWalker.type(entry, R.id.et_content, "Family trip");
        AppWalker.tapBarButton(entry, R.id.ll_bottombutton, 23);
        AppWalker.next(LeaveDetailActivity.class);
        // The entry screen is still open above, but the all-types history is opened by tapping
        // ll_bottom on the types screen directly.
        AppWalker.tap(main, R.id.ll_bottom);
        LeaveHistoryActivity history = AppWalker.next(LeaveHistoryActivity.class);
        AppWalker.settle();
        String shown = AppWalker.text(history.findViewById(R.id.recyclerView));
        assertTrue(shown, shown.contains("Family trip"));
    }

    @Test
    public void theDetailSavesSubmitsUnsubmitsAndDeletes() {
        LeaveDetailActivity detail = saved(new Settings(), "Family trip");
        // A fresh draft offers submit (1), save (23) and delete (2).
        assertEquals("[1, 23, 2]", buttons(detail));
        AppWalker.type(detail, R.id.et_content, "Family trip, two days");
        AppWalker.tapBarButton(detail, R.id.ll_bottombutton, 23);
        AppWalker.settle();
        // d is read again after each later tap, so these checks rely on the stub store changing
        // this same Doc object rather than replacing it.
        Doc d = leaves().get(0);
        assertEquals("Family trip, two days", d.field("notes"));

        AppWalker.tapBarButton(detail, R.id.ll_bottombutton, 1);
        AppWalker.settle();
        assertEquals(Doc.SUBMITTED, d.status);
        assertEquals("[4, 3]", buttons(detail));

        AppWalker.tapBarButton(detail, R.id.ll_bottombutton, 4);
        AppWalker.settle();
        assertEquals(Doc.DRAFT, d.status);
        // Once unsubmitted, the draft gains the trail button 3, unlike the fresh draft's "[1, 23,
        // 2]".
        assertEquals("[1, 23, 2, 3]", buttons(detail));

        AppWalker.tapBarButton(detail, R.id.ll_bottombutton, 2);
        // Delete asks first, and tv_sure in the dialog confirms it.
        AppWalker.tap(AppWalker.dialogView(R.id.tv_sure));
        AppWalker.settle();
        assertTrue(leaves().isEmpty());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void anApprovedRequestIsCancelledThroughTheApprover() {
        LeaveEntryActivity entry = newRequest(types(new Settings()), 0);
        AppWalker.type(entry, R.id.et_content, "Family trip");
        AppWalker.tapBarButton(entry, R.id.ll_bottombutton, 23);
        AppWalker.settle();
        Doc d = leaves().get(0);
        // Approval is set straight on the stored document, with no approver step.
        d.status = Doc.APPROVED;
        LeaveDetailActivity detail = AppWalker.next(LeaveDetailActivity.class);
        AppWalker.settle();
        assertEquals("[10]", buttons(detail));

        // Button 10 opens a dialog for the cancellation memo, and tv_approveres sends it.
        AppWalker.tapBarButton(detail, R.id.ll_bottombutton, 10);
        AppWalker.settle();
        AppWalker.type(AppWalker.dialogView(R.id.et_content), "Trip called off");
        AppWalker.tap(AppWalker.dialogView(R.id.tv_approveres));
        AppWalker.settle();
        // the cancellation waits for the approver: it can be taken back
        assertEquals("1", d.field("cancelling"));
        assertEquals("Trip called off", d.field("cancelmemo"));
        assertEquals("[4, 3]", buttons(detail));
        // Unsubmit (4) takes back the pending cancellation, so the request is approved again and
        // offers cancel (10) and trail (3).
        AppWalker.tapBarButton(detail, R.id.ll_bottombutton, 4);
        AppWalker.settle();
        assertEquals(Doc.APPROVED, d.status);
        assertEquals("[10, 3]", buttons(detail));
    }
}
