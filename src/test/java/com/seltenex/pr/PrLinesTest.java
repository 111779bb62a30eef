/*
 * Checks a requisition's history list and its lines through the screens. It covers opening a line
 * from the document's items tab and changing its quantity, also under a decimal comma. It also
 * covers adding a vendor quote and comments, and the line taking the cheapest quote. The helpers
 * shown and find locate the view of a visible fragment of a given class anywhere in an activity's
 * fragment tree, and PrActionsTest and PrListTest use shown as well. Most tests build a one-line
 * requisition with PrSteps and read the stored line back through pr.only().
 */
package com.seltenex.pr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.pr.fragment.ComInsFragment;
import app.pr.fragment.PrItemsFragment;
import app.pr.fragment.PrQuotesFragment;
import app.purchase.create.LeaveHistoryFragment;

import com.seltenex.R;
import com.seltenex.cash.Taps;
import com.seltenex.pr.activity.PrDetailActivity;
import com.seltenex.pr.activity.PrDocEntryActivity;
import com.seltenex.pr.activity.PrOfferActivity;
import com.seltenex.stub.Doc;
import com.seltenex.stub.Settings;
import com.seltenex.testing.AppWalker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A requisition's history and lines: the list, a line's edit, its vendor quotes and its comments. */
@RunWith(RobolectricTestRunner.class)
public class PrLinesTest {
    private final PrSteps pr = new PrSteps();

    @After
    public void stop() {
        pr.app.stop();
    }

    /** The view of the shown fragment of this class. */
    static View shown(FragmentActivity a, Class<?> tab) {
        // Top-level fragments are searched in the order the manager lists them, and the first
        // visible match found depth-first wins.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            View v = find(f, tab);
            if (v != null) {
                return v;
            }
        }
        // The failure names the fragment class, so a test that looks for a tab not yet shown stops
        // with that name.
        throw new AssertionError("no " + tab.getSimpleName() + " shown");
    }

    private static View find(Fragment f, Class<?> tab) {
        // A fragment matches only when it is an instance of the class and visible. A hidden
        // fragment of that class is passed over, but its children are still searched.
        if (tab.isInstance(f) && f.isVisible()) {
            return f.getView();
        }
        // Only an added fragment's child manager is read, because getChildFragmentManager throws
        // on a fragment that is not attached; any other fragment gives an empty list.
        for (Fragment c : f.isAdded() ? f.getChildFragmentManager().getFragments() : new java.util.ArrayList<Fragment>()) {
            View v = find(c, tab);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    private static RecyclerView list(FragmentActivity a, Class<?> tab) {
        // Every tab used here holds its list under R.id.recyclerView.
        return (RecyclerView) shown(a, tab).findViewById(R.id.recyclerView);
    }

    /** Opens line n of the document, as a tap on its row does. */
    private static PrDetailActivity openLine(PrDocEntryActivity doc, int n) {
        // Row n is tapped on its llPrItems view.
        Taps.row(list(doc, PrItemsFragment.class), n, R.id.llPrItems);
        PrDetailActivity line = AppWalker.next(PrDetailActivity.class);
        AppWalker.settle();
        return line;
    }

    @Test
    public void theHistoryListsTheRequisitionAndOpensIt() throws Exception {
        pr.open(new Settings(), "EMP1", "emp1pw");
        // Finishing the document screen goes back to the entry screen, where ll_data shows the
        // history tab.
        pr.requisition("Printer paper", "2").finish();
        AppWalker.tap(pr.entry, R.id.ll_data);
        AppWalker.settle();
        RecyclerView history = list(pr.entry, LeaveHistoryFragment.class);
        // The history holds only the one requisition made here.
        assertEquals(1, history.getAdapter().getItemCount());
        Taps.row(history, 0);
        PrDocEntryActivity doc = AppWalker.next(PrDocEntryActivity.class);
        AppWalker.settle();
        String shown = AppWalker.text(doc.getWindow().getDecorView());
        assertTrue(shown, shown.contains(pr.only().id) && shown.contains("Printer paper"));
    }

    @Test
    public void aLineIsChangedFromTheDocument() throws Exception {
        pr.open(new Settings(), "EMP1", "emp1pw");
        PrDetailActivity line = openLine(pr.requisition("Cables", "2"), 0);
        Taps.enter(line, R.id.et_quantity, "5");
        Taps.press(line, 23);
        AppWalker.settle();
        Doc saved = pr.only();
        // The quantity is changed in place: there is still one line, now at "5.00".
        assertEquals(1, saved.lines.size());
        assertEquals("5.00", String.valueOf(saved.lines.get(0).get("quantity")));
    }

    @Test
    public void aLineOfAnyVendorIsChangedWithADecimalComma() throws Exception {
        pr.open(new Settings(), "EMP1", "emp1pw");
        PrDocEntryActivity doc = pr.requisition("Cables", "2", 1); // type JOB: lines of any vendor
        // decimal comma and thousands dot, as the Me screen sets them
        doc.getSharedPreferences("config", android.content.Context.MODE_MULTI_PROCESS).edit()
                .putString("decimalseparator", ",").putString("thousandseparator", ".").commit();
        // The separators are changed after the document has opened, and the typed "5" must still
        // be stored as "5.00".
        PrDetailActivity line = openLine(doc, 0);
        Taps.enter(line, R.id.et_quantity, "5");
        Taps.press(line, 23);
        AppWalker.settle();
        assertEquals("5.00", String.valueOf(pr.only().lines.get(0).get("quantity")));
    }

    @Test
    public void aVendorQuoteIsAddedToALine() throws Exception {
        pr.open(new Settings(), "EMP1", "emp1pw");
        PrDetailActivity line = openLine(pr.requisition("Cables", "2"), 0);
        PrSteps.tab(line, R.string.pur_quo);
        AppWalker.tapText(line, "Add");
        PrOfferActivity offer = AppWalker.next(PrOfferActivity.class);
        AppWalker.settle();
        // Vendor row 1 is picked here, and the store must later hold V200 for it.
        PrSteps.pick(offer, R.id.PrOfferVendorFinder, 1);
        Taps.enter(offer, R.id.PrOfferPrice, "22");
        ImageView preferred = offer.findViewById(R.id.PrOfferTendto);
        assertEquals(R.drawable.switchbutton_off, shadowOf(preferred.getDrawable()).getCreatedFromResId()); // drawn unselected
        AppWalker.tap(preferred);
        AppWalker.tap(offer, R.id.layout_nav_bar_action);
        AppWalker.tapDialog(R.id.tv_sure); // yes, the preferred vendor
        AppWalker.settle();
        // The stored quotes are read as text, so the check relies on the key=value form a Java Map
        // prints, as in perfer=1 for the preferred flag.
        String quotes = String.valueOf(pr.only().lines.get(0).get("quotes"));
        assertTrue(quotes, quotes.contains("V200") && quotes.contains("22") && quotes.contains("perfer=1"));
        // The quote must also show as one row in the line's quotes tab.
        assertEquals(1, list(line, PrQuotesFragment.class).getAdapter().getItemCount());
    }

    @Test
    public void theLineTakesTheCheapestQuoteAtItsVendorsRate() throws Exception {
        pr.open(new Settings(), "EMP1", "emp1pw");
        PrDocEntryActivity doc = pr.requisition("Cables", "2");
        // Two quotes, neither preferred, are built with the keys the store keeps: vendor, price
        // and perfer.
        java.util.List<java.util.Map<String, Object>> quotes = new java.util.ArrayList<>();
        for (String[] q : new String[][]{{"V100", "24.00"}, {"V200", "22.90"}}) { // 22.90 euros are 24.73 dollars
            java.util.Map<String, Object> quote = new java.util.LinkedHashMap<>();
            quote.put("vendor", q[0]);
            quote.put("price", q[1]);
            quote.put("perfer", "0");
            quotes.add(quote);
        }
        // The quotes go straight into the stored line, with no quote screens, before the line
        // screen opens and loads them.
        java.util.Map<String, Object> saved = pr.only().lines.get(0);
        saved.put("quotes", quotes);
        PrDetailActivity line = openLine(doc, 0);
        Taps.press(line, 18);
        AppWalker.settle();
        // V100 at 24.00 must win over V200's lower figure of 22.90, which at its vendor's rate is
        // the larger amount. Vendor and unit cost are read back from the same stored line.
        assertEquals("V100/24.00", saved.get("vendor") + "/" + saved.get("unitcost"));
    }

    @Test
    public void aCommentIsAddedToALine() throws Exception {
        pr.open(new Settings(), "EMP1", "emp1pw");
        PrDetailActivity line = openLine(pr.requisition("Cables", "2"), 0);
        PrSteps.tab(line, R.string.pur_comins);
        // The insert button sits in the comments tab's fragment and opens a dialog, which is then
        // taken as the latest dialog Robolectric recorded.
        AppWalker.tap(shown(line, ComInsFragment.class).findViewById(R.id.prInsert));
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        AppWalker.type(d.findViewById(R.id.et_content), "Deliver to the back door");
        Taps.inDialog(R.id.tv_approveres);
        AppWalker.settle();
        String comments = String.valueOf(pr.only().lines.get(0).get("comments"));
        // The comment must reach both the store and the comments tab on screen.
        assertTrue(comments, comments.contains("Deliver to the back door"));
        String shown = AppWalker.text(shown(line, ComInsFragment.class));
        assertTrue(shown, shown.contains("Deliver to the back door"));
    }

    @Test
    public void aCommentIsAddedAfterThePhoneTurns() throws Exception {
        pr.open(new Settings(), "EMP1", "emp1pw");
        Taps.row(list(pr.requisition("Cables", "2"), PrItemsFragment.class), 0, R.id.llPrItems);
        // Instead of AppWalker.next, the intent made by the row tap builds the line screen under
        // an ActivityController, which can later recreate it.
        org.robolectric.android.controller.ActivityController<PrDetailActivity> c = org.robolectric.Robolectric.buildActivity(PrDetailActivity.class, AppWalker.nextIntent()).setup();
        AppWalker.settle();
        PrSteps.tab(c.get(), R.string.pur_comins);
        // turning the phone rebuilds the screen, and its tabs are made again by Android
        c.recreate();
        AppWalker.settle();
        // After the rebuild, c.get() returns the new activity, and its tab must be picked again
        // before the insert button can be found.
        PrSteps.tab(c.get(), R.string.pur_comins);
        AppWalker.tap(shown(c.get(), ComInsFragment.class).findViewById(R.id.prInsert));
        AppWalker.type(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.et_content), "Deliver to the back door");
        Taps.inDialog(R.id.tv_approveres);
        AppWalker.settle();
        String comments = String.valueOf(pr.only().lines.get(0).get("comments"));
        // The comment added on the rebuilt screen must still be saved to the line.
        assertTrue(comments, comments.contains("Deliver to the back door"));
    }
}
