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
    private AppWalker app;

    @After
    public void stop() {
        app.stop();
    }

    private LeaveMainActivity types(Settings settings) {
        try {
            app = AppWalker.start(settings);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        LeaveMainActivity main = (LeaveMainActivity) AppWalker.openTile(app.logIn("EMP1", "emp1pw"), "Leave");
        AppWalker.settle();
        return main;
    }

    /** The create tab of the leave type in this row of the types list. */
    private LeaveEntryActivity newRequest(LeaveMainActivity main, int row) {
        AppWalker.tap(row(main, R.id.recyclerView, row));
        LeaveEntryActivity entry = AppWalker.next(LeaveEntryActivity.class);
        AppWalker.settle();
        return entry;
    }

    static View row(Activity a, int listId, int n) {
        RecyclerView list = (RecyclerView) a.findViewById(listId);
        list.scrollToPosition(n);
        AppWalker.settle();
        View v = list.getLayoutManager().findViewByPosition(n);
        if (v == null) {
            throw new AssertionError("row " + n + " is not shown");
        }
        return v;
    }

    private List<Doc> leaves() {
        return new ArrayList<>(app.server.store().docs("lv").values());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void theTypesShowTheirBalances() {
        LeaveMainActivity main = types(new Settings());
        String shown = AppWalker.text(main.findViewById(R.id.recyclerView));
        assertTrue(shown, shown.contains("Annual leave") && shown.contains("15  days"));
        LeaveEntryActivity entry = newRequest(main, 1);
        assertEquals("Sick leave", text(entry, R.id.nav_bar_title));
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
        assertEquals(Doc.DRAFT, saved.status);
        assertEquals("Family trip", text(detail, R.id.et_content));
    }

    @Test
    public void aNewRequestIsSubmittedToTheApprover() {
        LeaveEntryActivity entry = newRequest(types(new Settings()), 0);
        AppWalker.type(entry, R.id.et_content, "Family trip");
        AppWalker.tapBarButton(entry, R.id.ll_bottombutton, 1);
        LeaveDetailActivity detail = AppWalker.next(LeaveDetailActivity.class);
        AppWalker.settle();
        Doc sent = leaves().get(0);
        assertEquals(Doc.SUBMITTED, sent.status);
        assertEquals("APPR1", sent.approver);
        // a pending request can only be unsubmitted
        AppWalker.tapBarButton(detail, R.id.ll_bottombutton, 4);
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
        for (androidx.fragment.app.Fragment f : entry.getSupportFragmentManager().getFragments()) System.out.println("FRAG " + f + " hidden=" + f.isHidden() + " view=" + (f.getView() == null ? null : AppWalker.text(f.getView()).replace('\n', '|')));
        String shown = AppWalker.text(entry.findViewById(R.id.contant_frg_main));
        assertTrue(shown, shown.contains("Family trip"));
        AppWalker.tap(row(entry, R.id.recyclerView, 0));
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
        AppWalker.tap(main, R.id.ll_bottom);
        LeaveHistoryActivity history = AppWalker.next(LeaveHistoryActivity.class);
        AppWalker.settle();
        String shown = AppWalker.text(history.findViewById(R.id.recyclerView));
        assertTrue(shown, shown.contains("Family trip"));
    }
}
