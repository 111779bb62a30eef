/*
 * Drives the travel request screens through AppWalker as employee EMP1, checking both what the
 * screens show and the documents in the server's store. Each test starts the app with its own
 * Settings and walks from the Travel tile. Saving a request opens its document screen, whose
 * bottom-bar codes show which actions the request's status allows. Static helpers find list rows,
 * bar codes and tab pages, pick finder rows and calendar dates, sign, and read dialogs;
 * TravelRulesTest reuses several of them. Some tests set a stored Doc's status directly to play
 * the approver's part before the screen loads it.
 */
package com.seltenex.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltenex.R;
import com.seltenex.stub.Doc;
import com.seltenex.stub.Settings;
import com.seltenex.testing.AppWalker;
import com.seltenex.travel.ActivityAttachmentDetail;
import com.seltenex.travel.ActivityEstimateDetail;
import com.seltenex.travel.activity.TravelEntryActivity;
import com.seltenex.travel.activity.TravelLocationDetailActivity;
import com.seltenex.travel.activity.TravelMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Travel requests from Home: a new request, the history, a request's document and its actions. */
@RunWith(RobolectricTestRunner.class)
public class TravelRequestTest {
    /**
     * Assigned by the first line of every test; the static helpers take an AppWalker as an
     * argument instead, which lets TravelRulesTest call them with its own.
     */
    private AppWalker app;

    @After
    public void stop() {
        // Runs after every test, each of which has assigned app before doing anything else.
        app.stop();
    }

    /** The Travel tile's screen, on its create tab. */
    static TravelEntryActivity entry(AppWalker app) {
        // Logs in as EMP1, then opens the Home tile whose label is the hometravel string; the cast
        // holds because that tile opens TravelEntryActivity on its create tab.
        TravelEntryActivity entry = (TravelEntryActivity) AppWalker.openTile(app.logIn("EMP1", "emp1pw"),
                RuntimeEnvironment.getApplication().getString(R.string.hometravel));
        // Waits for the screen's startup work before callers type into it.
        AppWalker.settle();
        return entry;
    }

    /** Saves a new request with this description and returns its document. */
    static TravelMainActivity saved(AppWalker app, String desc) {
        TravelEntryActivity entry = entry(app);
        AppWalker.type(entry, R.id.et_docdesc, desc);
        // Code 23 is the save button; with the description typed the save goes through and starts
        // the request's document screen.
        AppWalker.tapBarButton(entry, R.id.ll_bottombutton, 23);
        // next() takes the activity the save started, and settle() lets its document load before
        // callers read it.
        TravelMainActivity main = AppWalker.next(TravelMainActivity.class);
        AppWalker.settle();
        return main;
    }

    static List<Doc> travels(AppWalker app) {
        // Copies the store's travel documents into a list in the map's value order; callers read
        // get(0) only when a single request exists.
        return new ArrayList<>(app.server.store().docs("travel").values());
    }

    /** Row n of a list, once the list's reply has come and the row is laid out. */
    static View row(View root, int listId, final int n) {
        final RecyclerView list = (RecyclerView) root.findViewById(listId);
        // The list fills only after the server's reply, so this waits until it holds more than n
        // items: row 0 needs a count of at least 1.
        AppWalker.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > n);
        list.scrollToPosition(n);
        AppWalker.settle();
        // Scrolling then settling lets the layout manager bind row n; a row still not laid out
        // gives null and the assertion below.
        View v = list.getLayoutManager().findViewByPosition(n);
        if (v == null) {
            throw new AssertionError("row " + n + " of " + list.getAdapter().getItemCount() + " is not shown");
        }
        return v;
    }

    /** The codes of the buttons in a screen's bottom bar. */
    static String buttons(Activity a) {
        ViewGroup bar = (ViewGroup) a.findViewById(R.id.ll_bottombutton);
        List<Integer> codes = new ArrayList<>();
        for (int i = 0; i < bar.getChildCount(); i++) {
            // Each bar child carries a SpinnerPopType tag whose mark id is the button's code; a
            // child with another tag type fails the cast.
            codes.add(((com.seltenex.activity.expense.SpinnerPopType) bar.getChildAt(i).getTag()).getMarkId());
        }
        // List.toString gives strings such as "[1, 2]", so callers compare the codes' order as
        // well as the codes.
        return codes.toString();
    }

    static String text(Activity a, int id) {
        // The view must be a TextView or a subclass such as an EditText, or the cast throws.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aNewRequestIsSavedAndOpensItsDocument() throws Exception {
        app = AppWalker.start(new Settings());
        TravelEntryActivity entry = entry(app);
        AppWalker.type(entry, R.id.et_docdesc, "Customer visit");
        AppWalker.type(entry, R.id.et_cashadvance, "200");
        AppWalker.type(entry, R.id.et_notes, "Two days in Lyon");
        AppWalker.tapBarButton(entry, R.id.ll_bottombutton, 23);
        TravelMainActivity main = AppWalker.next(TravelMainActivity.class);
        AppWalker.settle();
        // This is the only request saved, so get(0) is it.
        Doc d = travels(app).get(0);
        assertEquals("Customer visit", d.field("docdesc"));
        assertEquals("Two days in Lyon", d.field("notes"));
        // Only the leading 200 is checked, so any decimal part the stored amount carries still
        // passes.
        assertTrue(d.field("cashadvance"), d.field("cashadvance").startsWith("200"));
        assertEquals("Customer visit", text(main, R.id.et_docdesc));
        // The document screen shows the id the store gave the new request.
        assertEquals(d.id, text(main, R.id.tv_docid));
        // A saved draft offers codes 1 and 2, which later tests use to submit and to delete it.
        assertEquals("[1, 2]", buttons(main));
    }

    @Test
    public void theHistoryListsTheRequests() throws Exception {
        app = AppWalker.start(new Settings());
        TravelEntryActivity entry = entry(app);
        AppWalker.type(entry, R.id.et_docdesc, "Customer visit");
        AppWalker.tapBarButton(entry, R.id.ll_bottombutton, 23);
        AppWalker.next(TravelMainActivity.class);
        // The document screen is taken and left open; this tap goes to the entry screen beneath
        // it, whose ll_data tab shows the history.
        AppWalker.tap(entry, R.id.ll_data);
        // Once that tab is tapped, the history page is the entry screen's second fragment.
        View history = entry.getSupportFragmentManager().getFragments().get(1).getView();
        View first = row(history, R.id.recyclerView, 0);
        assertTrue(AppWalker.text(first).contains("Customer visit"));
        // Tapping the row reopens the same request's document.
        AppWalker.tap(first);
        TravelMainActivity main = AppWalker.next(TravelMainActivity.class);
        AppWalker.settle();
        assertEquals("Customer visit", text(main, R.id.et_docdesc));
    }

    /** Draws a stroke on the signature pad of the dialog shown and confirms it. */
    static void sign() {
        View pad = AppWalker.dialogView(R.id.signature_pad);
        // The pad is given a 600 by 300 layout so the stroke's points, from (50, 50) to (250,
        // 150), fall inside it.
        pad.layout(0, 0, 600, 300);
        long t = android.os.SystemClock.uptimeMillis();
        // All three events share the down time t and follow 10 ms apart: down, one move, up,
        // drawing a single stroke.
        pad.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 50, 50, 0));
        pad.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_MOVE, 150, 120, 0));
        pad.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_UP, 250, 150, 0));
        // tv_approveres confirms the signature, and settle lets the submit reach its next dialog.
        AppWalker.tap(AppWalker.dialogView(R.id.tv_approveres));
        AppWalker.settle();
    }

    /** The text of the warning dialog shown (its lines are a list, laid out here). */
    static String warning() {
        View root = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The decor view is measured 720 wide and at most 1280 tall, then laid out at its measured
        // height, so its list makes the row views whose text AppWalker.text reads.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 720, root.getMeasuredHeight());
        return AppWalker.text(root);
    }

    @Test
    public void theDocumentIsSubmittedWithASignatureUnsubmittedAndDeleted() throws Exception {
        // With this signature setting, the submit below asks for a drawn signature before anything
        // is sent.
        app = AppWalker.start(new Settings().set("signature", "2"));
        TravelMainActivity main = saved(app, "Customer visit");
        Doc d = travels(app).get(0);
        // Code 1 submits; the signature pad comes up first.
        AppWalker.tapBarButton(main, R.id.ll_bottombutton, 1);
        AppWalker.settle();
        sign();
        // a request without estimates is sent only once the warning is confirmed
        assertTrue(warning(), warning().contains("has no estimates"));
        // Until the warning is confirmed, the request stays a draft.
        assertEquals(Doc.DRAFT, d.status);
        AppWalker.tap(AppWalker.dialogView(R.id.tv_sure));
        AppWalker.settle();
        assertEquals(Doc.SUBMITTED, d.status);
        // No approver was chosen on screen, yet the submitted request carries APPR1.
        assertEquals("APPR1", d.approver);
        // the drawn signature went with it
        assertTrue(app.server.store().file(d.field("signaturepath")).bytes.length > 0);
        // A submitted request offers code 4, which the next step uses to unsubmit, then code 3.
        assertEquals("[4, 3]", buttons(main));

        AppWalker.tapBarButton(main, R.id.ll_bottombutton, 4);
        AppWalker.settle();
        assertEquals(Doc.DRAFT, d.status);
        // Back as a draft after unsubmitting, the bar holds 1, 2 and 3, unlike the [1, 2] of a
        // request never submitted.
        assertEquals("[1, 2, 3]", buttons(main));

        // Code 2 deletes once the confirm dialog's tv_sure is tapped; the request leaves the store
        // and its document screen finishes.
        AppWalker.tapBarButton(main, R.id.ll_bottombutton, 2);
        AppWalker.tap(AppWalker.dialogView(R.id.tv_sure));
        AppWalker.settle();
        assertTrue(travels(app).isEmpty());
        assertTrue(main.isFinishing());
    }

    @Test
    public void anApprovedRequestIsCancelledAndACancelledOneReopened() throws Exception {
        app = AppWalker.start(new Settings());
        TravelEntryActivity entry = entry(app);
        AppWalker.type(entry, R.id.et_docdesc, "Customer visit");
        AppWalker.tapBarButton(entry, R.id.ll_bottombutton, 23);
        AppWalker.settle();
        Doc d = travels(app).get(0);
        // The status is set on the stored document after the save and before the document screen
        // is taken, so the screen loads it as approved and offers only code 10.
        d.status = Doc.APPROVED;
        TravelMainActivity main = AppWalker.next(TravelMainActivity.class);
        AppWalker.settle();
        assertEquals("[10]", buttons(main));

        AppWalker.tapBarButton(main, R.id.ll_bottombutton, 10);
        // Code 10 opens a dialog that takes the reason in et_content and sends it with
        // tv_approveres.
        AppWalker.type(AppWalker.dialogView(R.id.et_content), "Visit moved online");
        AppWalker.tap(AppWalker.dialogView(R.id.tv_approveres));
        AppWalker.settle();
        // The request is then marked as cancelling, with the reason as its memo, and its bar
        // starts with code 4.
        assertEquals("1", d.field("cancelling"));
        assertEquals("Visit moved online", d.field("cancelmemo"));
        assertTrue(buttons(main), buttons(main).startsWith("[4"));

        // the approver approves the cancellation: the request can be reopened
        d.status = Doc.APPROVED;
        // The document screen is closed so that it is opened again from the history and loads the
        // new status.
        AppWalker.close(main);
        AppWalker.tap(entry, R.id.ll_data);
        View history = entry.getSupportFragmentManager().getFragments().get(1).getView();
        AppWalker.tap(row(history, R.id.recyclerView, 0));
        main = AppWalker.next(TravelMainActivity.class);
        AppWalker.settle();
        // A request whose cancellation was approved starts its bar with code 13, which reopens it
        // as a draft whose bar starts with 1 and 2.
        assertTrue(buttons(main), buttons(main).startsWith("[13"));
        AppWalker.tapBarButton(main, R.id.ll_bottombutton, 13);
        AppWalker.settle();
        assertEquals(Doc.DRAFT, d.status);
        assertTrue(buttons(main), buttons(main).startsWith("[1, 2"));
    }

    @Test
    public void theHeaderIsEditedFromTheDocument() throws Exception {
        app = AppWalker.start(new Settings());
        TravelMainActivity main = saved(app, "Customer visit");
        // Tapping the header area opens the header screen, filled from the request.
        AppWalker.tap(main, R.id.ll_header);
        ActivityTravelHeader header = AppWalker.next(ActivityTravelHeader.class);
        AppWalker.settle();
        assertEquals("Customer visit", text(header, R.id.et_desc));
        AppWalker.type(header, R.id.et_desc, "Customer visit, Lyon");
        AppWalker.type(header, R.id.et_cashadvance, "350");
        // Saving the header with code 23 updates the stored request and finishes the header
        // screen.
        AppWalker.tapBarButton(header, R.id.ll_bottombutton, 23);
        AppWalker.settle();
        Doc d = travels(app).get(0);
        assertEquals("Customer visit, Lyon", d.field("docdesc"));
        // As with a new request, only the leading 350 of the stored amount is checked.
        assertTrue(d.field("cashadvance"), d.field("cashadvance").startsWith("350"));
        assertTrue(header.isFinishing());
        // the document shows the new header
        assertEquals("Customer visit, Lyon", text(main, R.id.et_docdesc));
    }

    /** Page i of the document's tabs (0 locations, 1 estimates, 2 attachments). */
    static View page(TravelMainActivity main, int i) {
        // Searches the document screen's fragments for the tab host and returns the view of its
        // i-th page; with no tab host the test fails with "no tabs".
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.seltenex.tool.slidingtab.SlidingTabFragment2) {
                return ((com.seltenex.tool.slidingtab.SlidingTabFragment2) f).getFragments().get(i).getView();
            }
        }
        throw new AssertionError("no tabs");
    }

    /** Taps one of the request's tabs, as a user would, then the add button floating over its list. */
    static void add(TravelMainActivity main, int tab) {
        // The first child of sliding_tab holds the tab views in order, so its child at index tab
        // is that tab.
        AppWalker.tap(((ViewGroup) ((ViewGroup) main.findViewById(R.id.sliding_tab)).getChildAt(0)).getChildAt(tab));
        ViewGroup menu = (ViewGroup) page(main, tab).findViewById(R.id.fam_menu);
        // The first FloatingActionButton among fam_menu's children is taken as the add button; if
        // there is none the test fails with "no add button".
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (menu.getChildAt(i) instanceof com.github.clans.fab.FloatingActionButton) {
                AppWalker.tap(menu.getChildAt(i));
                return;
            }
        }
        throw new AssertionError("no add button");
    }

    /** Picks row n of the finder list that tapping this field opens. */
    static void pick(Activity screen, int field, int n) {
        AppWalker.tap(screen, field);
        // The field opens a finder screen, taken with next() whatever its class.
        Activity finder = AppWalker.next();
        AppWalker.settle();
        android.widget.ListView list = (android.widget.ListView) finder.findViewById(R.id.content_listview);
        // The click goes through the list with a row view the adapter makes, so the finder's item
        // listener runs as on a real tap.
        list.performItemClick(list.getAdapter().getView(n, null, list), n, list.getAdapter().getItemId(n));
        // The finder's result is handed to the calling screen before the finder is closed.
        AppWalker.returnResult(screen, finder);
        AppWalker.close(finder);
    }

    /** Picks a date range in the calendar that tapping this field opens: a tap on each end's day (months count from 0). */
    public static void pickDates(Activity a, int field, int y1, int m1, int d1, int y2, int m2, int d2) {
        AppWalker.tap(a, field);
        pickDates(y1, m1, d1, y2, m2, d2);
    }

    /** Picks a date range in the calendar that a tapped field opened. */
    public static void pickDates(int y1, int m1, int d1, int y2, int m2, int d2) {
        // The calendar is the latest dialog shown, so its field must have been tapped just before.
        android.app.Dialog calendar = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The start day is tapped first and the end day second, and tv_sure then confirms the
        // range.
        tapDay(calendar.findViewById(R.id.pickerView), y1, m1, d1);
        tapDay(calendar.findViewById(R.id.pickerView), y2, m2, d2);
        AppWalker.tap(calendar.findViewById(R.id.tv_sure));
    }

    /** Scrolls the calendar to the day's month and taps the day. */
    private static void tapDay(RecyclerView months, int y, int m, int d) {
        // The adapter's position for day 1 of month m finds that month's item; with months
        // counting from 0, (2026, 11, 14) is looked up in December 2026.
        int position = ((com.seltenex.calendialog.SimpleMonthAdapter) months.getAdapter())
                .getPosition(new com.seltenex.calendialog.SimpleMonthAdapter.CalendarDay(y, m, 1));
        months.scrollToPosition(position);
        AppWalker.settle();
        // The month's view is read only after scrolling and settling have laid it out.
        ViewGroup month = (ViewGroup) months.getLayoutManager().findViewByPosition(position);
        for (int w = 1; w < month.getChildCount(); w++) { // the month's title, then its weeks
            ViewGroup week = (ViewGroup) month.getChildAt(w);
            for (int i = 0; i < week.getChildCount(); i++) {
                // A day matches when a TextView's text equals its number as a string, so "14"
                // matches day 14 only; the first match across the weeks is tapped.
                if (week.getChildAt(i) instanceof TextView && String.valueOf(d).contentEquals(((TextView) week.getChildAt(i)).getText())) {
                    AppWalker.tap(week.getChildAt(i));
                    return;
                }
            }
        }
        // The failure message carries the month's whole text.
        throw new AssertionError("no day " + d + " in " + AppWalker.text(month));
    }

    @Test
    public void theItineraryLegsAreAddedAndDeleted() throws Exception {
        app = AppWalker.start(new Settings());
        TravelMainActivity main = saved(app, "Customer visit");
        // Tab 0 is the locations page; its add button opens a new leg.
        add(main, 0);
        TravelLocationDetailActivity leg = AppWalker.next(TravelLocationDetailActivity.class);
        AppWalker.settle();
        // the first leg starts at the request's default location
        assertEquals("[HQ] Head office", text(leg, R.id.tv_fromlocid));
        // The destination is the finder's row 1, which the saved row later shows as New York.
        pick(leg, R.id.tv_tolocid, 1);
        pickDates(leg, R.id.tv_sdate, 2026, 11, 14, 2026, 11, 16);
        // December 14 to 16, 2026, counts as 3 days and 2 nights, both end days included in the
        // days.
        assertEquals("3", text(leg, R.id.et_days));
        assertEquals("2", text(leg, R.id.et_nigths));
        // Saving the leg with code 23 finishes its screen.
        AppWalker.tapBarButton(leg, R.id.ll_bottombutton, 23);
        AppWalker.settle();
        assertTrue(leg.isFinishing());
        // the request takes the leg's dates
        assertEquals("2026-12-14 ~ 2026-12-16", text(main, R.id.tv_period));
        View first = row(page(main, 0), R.id.recyclerView, 0);
        assertTrue(AppWalker.text(first), AppWalker.text(first).contains("New York"));

        // Tapping the row reopens the saved leg, still with its 3 days.
        AppWalker.tap(first);
        leg = AppWalker.next(TravelLocationDetailActivity.class);
        AppWalker.settle();
        assertEquals("3", text(leg, R.id.et_days));
        // Code 2 deletes the leg once the confirm dialog is tapped, leaving the locations list
        // empty.
        AppWalker.tapBarButton(leg, R.id.ll_bottombutton, 2);
        AppWalker.tap(AppWalker.dialogView(R.id.tv_sure));
        AppWalker.settle();
        assertTrue(leg.isFinishing());
        assertEquals(0, ((RecyclerView) page(main, 0).findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void theDocumentsTabsAreShownAgainAfterThePhoneTurns() throws Exception {
        app = AppWalker.start(new Settings());
        TravelEntryActivity entry = entry(app);
        AppWalker.type(entry, R.id.et_docdesc, "Customer visit");
        AppWalker.tapBarButton(entry, R.id.ll_bottombutton, 23);
        // The document screen is built from the intent the save sent, through an
        // ActivityController so that recreate() can be called on it.
        org.robolectric.android.controller.ActivityController<TravelMainActivity> main = org.robolectric.Robolectric.buildActivity(TravelMainActivity.class, AppWalker.nextIntent()).setup();
        AppWalker.settle();
        // turning the phone rebuilds the screen, and its pages are made again by Android
        main.recreate();
        AppWalker.settle();
        // After the rebuild, the add buttons of tabs 0 and 2 still open the leg and attachment
        // screens, so the pages Android made again are the ones the tabs use.
        add(main.get(), 0);
        AppWalker.next(TravelLocationDetailActivity.class);
        add(main.get(), 2);
        AppWalker.next(ActivityAttachmentDetail.class);
    }

    /** Types into a number field as a user does: focus it, type, and the next field takes the focus. */
    static void enter(Activity a, int id, String text) {
        View v = a.findViewById(id);
        // The field takes the focus and settles before the text is typed into it.
        v.requestFocus();
        AppWalker.settle();
        AppWalker.type(v, text);
    }

    /** A new estimate line of the first expense code, its unit cost and quantity typed, not yet saved. */
    private static ActivityEstimateDetail addEstimate(TravelMainActivity main, String unitCost, String qty) {
        // Tab 1 is the estimates page.
        add(main, 1);
        ActivityEstimateDetail estimate = AppWalker.next(ActivityEstimateDetail.class);
        AppWalker.settle();
        // Row 0 of the expense code finder is the first code, later shown as Air fare.
        pick(estimate, R.id.rll_expcodedesc, 0);
        enter(estimate, R.id.et_unitcost, unitCost);
        enter(estimate, R.id.et_qty, qty);
        // Moving the focus to the notes takes it off the quantity before the amounts are read.
        estimate.findViewById(R.id.et_notes).requestFocus();
        AppWalker.settle();
        return estimate;
    }

    @Test
    public void theEstimatesAreAddedAndMakeThePrepayment() throws Exception {
        app = AppWalker.start(new Settings());
        TravelMainActivity main = saved(app, "Customer visit");
        // A unit cost of 120 and a quantity of 2 make 240, shown with two decimals.
        ActivityEstimateDetail estimate = addEstimate(main, "120", "2");
        assertEquals("240.00", text(estimate, R.id.tv_funamount)); // the functional amount at the code's rate
        AppWalker.tapBarButton(estimate, R.id.ll_bottombutton, 23);
        AppWalker.settle();
        assertTrue(estimate.isFinishing());
        View first = row(page(main, 1), R.id.recyclerView, 0);
        assertTrue(AppWalker.text(first), AppWalker.text(first).contains("240.00 USD"));

        // on the estimates tab, the chosen estimates (all, unless unticked) make the prepayment
        AppWalker.tapText(main, main.getString(R.string.estimate));
        AppWalker.settle();
        // Code 22 is tapped once the estimates tab is the one shown.
        AppWalker.tapBarButton(main, R.id.ll_bottombutton, 22);
        AppWalker.settle();
        Doc d = travels(app).get(0);
        // The single estimate of 240 makes a cash advance of 240.
        assertEquals(240, Double.parseDouble(d.field("cashadvance")), 0.001);

        // The row's ll_tip area opens the estimate's detail.
        AppWalker.tap(row(page(main, 1), R.id.recyclerView, 0).findViewById(R.id.ll_tip));
        estimate = AppWalker.next(ActivityEstimateDetail.class);
        AppWalker.settle();
        assertEquals("Air fare", text(estimate, R.id.tv_expcodedesc));
        // Code 2 removes the estimate line with no confirm dialog, unlike legs and attachments,
        // leaving the document with no lines.
        AppWalker.tapBarButton(estimate, R.id.ll_bottombutton, 2);
        AppWalker.settle();
        assertTrue(d.lines.isEmpty());
        assertTrue(estimate.isFinishing());
        assertEquals(0, ((RecyclerView) page(main, 1).findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    /** An estimate saved again sends its cash amount as a plain number, as it sends its other amounts. */
    @Test
    public void anEstimateSavedAgainSendsItsCashAmountUnformatted() throws Exception {
        app = AppWalker.start(new Settings());
        TravelMainActivity main = saved(app, "Customer visit");
        // A unit cost of 600 and a quantity of 2 make the line's 1200.
        ActivityEstimateDetail estimate = addEstimate(main, "600", "2");
        AppWalker.tapBarButton(estimate, R.id.ll_bottombutton, 23);
        AppWalker.settle();
        // the prepayment gives the line a cash amount of 1200, shown as 1,200.00
        AppWalker.tapText(main, main.getString(R.string.estimate));
        AppWalker.settle();
        AppWalker.tapBarButton(main, R.id.ll_bottombutton, 22);
        AppWalker.settle();
        Doc d = travels(app).get(0);
        // The prepayment stores the line's cash amount as 1200.
        assertEquals("1200", d.lines.get(0).get("cashamt"));

        AppWalker.tap(row(page(main, 1), R.id.recyclerView, 0).findViewById(R.id.ll_tip));
        estimate = AppWalker.next(ActivityEstimateDetail.class);
        AppWalker.settle();
        // Saving the line again without changes sends 1200.00, without the separator of the shown
        // 1,200.00.
        AppWalker.tapBarButton(estimate, R.id.ll_bottombutton, 23);
        AppWalker.settle();
        assertTrue(estimate.isFinishing());
        assertEquals("1200.00", d.lines.get(0).get("cashamt"));
    }

    @Test
    public void theAttachmentsAreAddedAndDeleted() throws Exception {
        app = AppWalker.start(new Settings());
        TravelMainActivity main = saved(app, "Customer visit");
        add(main, 2);
        ActivityAttachmentDetail attachment = AppWalker.next(ActivityAttachmentDetail.class);
        AppWalker.settle();
        // storage was granted when the app asked for it
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Tapping ivPhoto inside accessoryLayout starts the chooser screen, whose intent is
        // checked next.
        AppWalker.tap(attachment.findViewById(R.id.accessoryLayout).findViewById(R.id.ivPhoto));
        android.content.Intent chooser = AppWalker.nextIntent();
        assertEquals(com.seltenex.tool.PublicTakePhotoActivity.class.getName(), chooser.getComponent().getClassName());
        // the chooser's file manager hands back the picked file
        java.io.File file = java.io.File.createTempFile("itinerary", ".pdf");
        java.nio.file.Files.write(file.toPath(), "%PDF-1.4".getBytes());
        // The result carries the file as a FileInfo under "file" and a "sign" of "2", and the
        // attachment screen reads both from it.
        com.seltenex.tool.filemanager.bean.FileInfo info = new com.seltenex.tool.filemanager.bean.FileInfo();
        info.setName(file.getName());
        info.setPath(file.getPath());
        android.content.Intent picked = new android.content.Intent();
        picked.putExtra("file", info);
        picked.putExtra("sign", "2");
        // receiveResult delivers the result to the attachment screen as if the chooser had
        // finished.
        org.robolectric.Shadows.shadowOf(attachment).receiveResult(chooser, Activity.RESULT_OK, picked);
        // The picked file's name fills the file name field.
        assertEquals(file.getName(), text(attachment, R.id.et_filename));
        AppWalker.type(attachment, R.id.et_notes, "Hotel booking");
        AppWalker.tapBarButton(attachment, R.id.ll_bottombutton, 23);
        AppWalker.settle();
        assertTrue(attachment.isFinishing());
        Doc d = travels(app).get(0);
        // Saving with code 23 adds one attachment to the stored request.
        assertEquals(1, d.attachments.size());
        View first = row(page(main, 2), R.id.recyclerView, 0);
        assertTrue(AppWalker.text(first), AppWalker.text(first).contains("Hotel booking"));

        AppWalker.tap(first);
        attachment = AppWalker.next(ActivityAttachmentDetail.class);
        AppWalker.settle();
        assertEquals("Hotel booking", text(attachment, R.id.et_notes));
        // Code 2 deletes once the confirm dialog is tapped, removing the attachment from the store
        // and from the attachments page.
        AppWalker.tapBarButton(attachment, R.id.ll_bottombutton, 2);
        AppWalker.tap(AppWalker.dialogView(R.id.tv_sure));
        AppWalker.settle();
        assertTrue(d.attachments.isEmpty());
        assertEquals(0, ((RecyclerView) page(main, 2).findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }
}
