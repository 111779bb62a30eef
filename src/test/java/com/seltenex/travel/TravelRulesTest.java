/*
 * Checks two rules of travel requests with the helpers of TravelRequestTest. Saving without a
 * description stores nothing. Submitting a request whose project needs an approver opens the
 * approver screen, and the request stays a draft until an approver is chosen and returned.
 */
package com.seltenex.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.seltenex.R;
import com.seltenex.stub.Doc;
import com.seltenex.stub.Settings;
import com.seltenex.testing.AppWalker;
import com.seltenex.travel.activity.TravelEntryActivity;
import com.seltenex.travel.activity.TravelMainActivity;
import com.seltenex.view.SelectApproverActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules travel requests rest on: a required description, a project that asks for the approver. */
@RunWith(RobolectricTestRunner.class)
public class TravelRulesTest {
    /**
     * Assigned by the first line of each test and stopped after it.
     */
    private AppWalker app;

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void aRequestNeedsItsDescription() throws Exception {
        app = AppWalker.start(new Settings());
        TravelEntryActivity entry = TravelRequestTest.entry(app);
        // Saving with code 23 and no description leaves the store without any travel request.
        AppWalker.tapBarButton(entry, R.id.ll_bottombutton, 23);
        AppWalker.settle();
        assertTrue(TravelRequestTest.travels(app).isEmpty());
        AppWalker.type(entry, R.id.et_docdesc, "Customer visit");
        // Once the description is typed, the same save stores one request and opens its document.
        AppWalker.tapBarButton(entry, R.id.ll_bottombutton, 23);
        AppWalker.next(TravelMainActivity.class);
        assertEquals(1, TravelRequestTest.travels(app).size());
    }

    @Test
    public void aProjectThatNeedsAnApproverAsksForOneOnSubmit() throws Exception {
        // the project rows are offered to project managers (emptype 1)
        app = AppWalker.start(new Settings().set("login.emptype", "1"));
        TravelEntryActivity entry = TravelRequestTest.entry(app);
        AppWalker.type(entry, R.id.et_docdesc, "Data centre audit");
        // Row 1 of the project finder is project P200, the project that asks for an approver.
        TravelRequestTest.pick(entry, R.id.tv_projdesc, 1);
        AppWalker.tapBarButton(entry, R.id.ll_bottombutton, 23);
        TravelMainActivity main = AppWalker.next(TravelMainActivity.class);
        AppWalker.settle();
        Doc d = TravelRequestTest.travels(app).get(0);
        assertEquals("P200", d.field("proj"));

        AppWalker.tapBarButton(main, R.id.ll_bottombutton, 1);
        AppWalker.settle();
        // the warning about the missing estimates, confirmed
        AppWalker.tap(AppWalker.dialogView(R.id.tv_sure));
        // Submitting this request opens the approver screen instead of sending it, so the request
        // is still a draft.
        SelectApproverActivity approvers = AppWalker.next(SelectApproverActivity.class);
        AppWalker.settle();
        assertEquals(Doc.DRAFT, d.status);
        ListView list = (ListView) approvers.findViewById(R.id.listView_select_entity);
        // Row 0 is clicked and code 15 confirms it; the result then goes back to the document
        // screen, which submits with APPR1.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        AppWalker.tapBarButton(approvers, R.id.ll_bottombutton, 15);
        AppWalker.returnResult(main, approvers);
        AppWalker.settle();
        assertEquals(Doc.SUBMITTED, d.status);
        assertEquals("APPR1", d.approver);
        assertTrue(TravelRequestTest.buttons(main), TravelRequestTest.buttons(main).startsWith("[4"));
    }
}
