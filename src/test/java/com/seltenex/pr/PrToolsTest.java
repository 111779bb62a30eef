/*
 * Robolectric tests that drive a purchase requisition's document screen through AppWalker and read
 * the stored requisition back to check what each tool saved or listed. Each test opens the app as
 * EMP1 with default Settings and builds a requisition through the shared steps object. It then
 * opens one tool from the document (header, totals, currencies, budget, item finder, stock or
 * attachments) by tapping a view, a tab or a menu entry, and takes the started screen with
 * AppWalker.next. Saves are checked on the requisition's stored fields or attachment list, and
 * lists on their adapter counts and row text.
 */
package com.seltenex.pr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.pr.fragment.AttachmentListFragment;
import app.pr.fragment.PrBudgetListFragment;
import app.purchase.create.PrTotalFragment;

import com.seltenex.R;
import com.seltenex.cash.Taps;
import com.seltenex.pr.activity.PrBudgetActivity;
import com.seltenex.pr.activity.PrCurrencyActivity;
import com.seltenex.pr.activity.PrDetailActivity;
import com.seltenex.pr.activity.PrDocEntryActivity;
import com.seltenex.pr.activity.PrHeaderActivity;
import com.seltenex.pr.activity.PrTotalActivity;
import com.seltenex.pr.activity.PrWarehouseActivity;
import com.seltenex.stub.Settings;
import com.seltenex.testing.AppWalker;
import com.seltenex.tool.slidingtab.SlidingTabFragment2;
import com.seltenex.tool.slidingtab.TabKeys;
import com.seltenex.travel.ActivityAttachmentDetail;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** The screens a requisition's document opens: header, totals and discount, currencies, budget, stock. */
@RunWith(RobolectricTestRunner.class)
public class PrToolsTest {
    private final PrSteps pr = new PrSteps();

    /**
     * Runs after every test, pass or fail, so screens and replies left from one test do not reach
     * the next one's session.
     */
    @After
    public void stop() {
        pr.app.stop();
    }

    @Test
    public void theHeaderIsEditedFromTheDocument() throws Exception {
        pr.open(new Settings(), "EMP1", "emp1pw");
        PrDocEntryActivity doc = pr.requisition("Paper", "2");
        // AppWalker.tap waits out a second before tapping, so the document's own tap debouncing
        // lets this tap through.
        AppWalker.tap(doc, R.id.llPrDocHead);
        PrHeaderActivity header = AppWalker.next(PrHeaderActivity.class);
        AppWalker.settle();
        AppWalker.type(header, R.id.et_docdesc, "Paper for March");
        // The settle after this press gives the save time to be handled before the stored
        // description is read back.
        Taps.press(header, 23);
        AppWalker.settle();
        assertEquals("Paper for March", pr.only().field("docdesc"));
    }

    @Test
    public void cancellingTheRequisitionDatePickerKeepsTheExpiryDate() throws Exception {
        pr.open(new Settings(), "EMP1", "emp1pw");
        PrDocEntryActivity doc = pr.requisition("Paper", "2");
        // The expiry date is seeded straight into the stored requisition, so any change after the
        // picker is cancelled shows up in the assertion below.
        pr.only().fields.put("expirydate", "20250301");
        AppWalker.tap(doc, R.id.llPrDocHead);
        PrHeaderActivity header = AppWalker.next(PrHeaderActivity.class);
        AppWalker.settle();
        AppWalker.tap(header, R.id.ll_prdate);
        Taps.inDialog(R.id.ig_back); // the requisition date picker, cancelled
        Taps.press(header, 23);
        AppWalker.settle();
        // The header save must carry the seeded expiry date through unchanged, although the picker
        // that was opened and cancelled was the requisition date's.
        assertEquals("20250301", pr.only().field("expirydate"));
    }

    @Test
    public void anOrderDiscountIsSavedWithTheTotals() throws Exception {
        pr.open(new Settings(), "EMP1", "emp1pw");
        PrDocEntryActivity doc = pr.requisition("Paper", "4");
        // The FOB point is seeded in the stored data and never typed on the totals screen, so the
        // assertion at the end checks that saving the totals keeps a field the screen did not
        // edit.
        pr.only().fields.put("fobpoint", "Rotterdam");
        AppWalker.tap(doc, R.id.iv_total);
        PrTotalActivity totals = AppWalker.next(PrTotalActivity.class);
        AppWalker.settle();
        // Collects every TextView's text on the screen, one per line, so the assertion can look
        // for amounts wherever they are shown.
        String shown = AppWalker.text(totals.getWindow().getDecorView());
        // Four units give a subtotal of 100.00, the same unit price as the 80 units that give
        // 2000.00 in the next test. The message argument prints the whole screen text when the
        // check fails.
        assertTrue(shown, shown.contains("100.00") && shown.contains("110.00"));
        Taps.enter(totals, R.id.et_lessorderdisper, "10");
        Taps.press(totals, 23);
        AppWalker.settle();
        // A 10 percent order discount on the 100.00 subtotal is stored as the amount 10.00, with
        // two decimals.
        assertEquals("10.00", pr.only().field("discountamt"));
        assertEquals("Rotterdam", pr.only().field("fobpoint")); // the stored FOB point is kept
    }

    @Test
    public void aDiscountAmountShownWithGroupingIsSavedAsItsNumber() throws Exception {
        pr.open(new Settings(), "EMP1", "emp1pw");
        // The separators are written after the document is open, so the totals screen opened below
        // is the first to read them.
        PrDocEntryActivity doc = pr.requisition("Paper", "80"); // a subtotal of 2000.00
        // decimal comma and thousands dot, as the Me screen sets them
        doc.getSharedPreferences("config", android.content.Context.MODE_MULTI_PROCESS).edit()
                .putString("decimalseparator", ",").putString("thousandseparator", ".").commit();
        AppWalker.tap(doc, R.id.iv_total);
        PrTotalActivity totals = AppWalker.next(PrTotalActivity.class);
        AppWalker.settle();
        // Typed as plain digits, with no separators at all.
        Taps.enter(totals, R.id.et_lessorderdisamt, "1500"); // shown as 1.500,00 and saved
        AppWalker.settle();
        // The stored amount uses a dot decimal and no grouping, whatever separators the screen
        // shows.
        assertEquals("1500.00", pr.only().field("discountamt"));
    }

    @Test
    public void theTotalsTabOfTheDocumentSavesADiscountAmount() throws Exception {
        pr.open(new Settings(), "EMP1", "emp1pw");
        // The document is paged here, so the totals are reached as a tab and not as a separate
        // screen.
        PrDocEntryActivity doc = pr.requisition("Paper", "4", 2); // type "0", whose totals take an order discount
        ViewPager tabs = (ViewPager) doc.findViewById(R.id.view_pager);
        // Three pages are expected in the document's pager.
        assertEquals(3, tabs.getAdapter().getCount());
        PrSteps.tab(doc, R.string.PR_Totals);
        android.view.View totals = PrLinesTest.shown(doc, PrTotalFragment.class);
        AppWalker.type(totals.findViewById(R.id.et_fobpoint), "Rotterdam");
        AppWalker.type(totals.findViewById(R.id.et_lessorderdisamt), "5");
        // Picks the bottom bar's cell whose SpinnerPopType mark is 23, the same code pressed on
        // the totals screen in the earlier test.
        AppWalker.tap(AppWalker.barButton(totals, R.id.ll_bottombutton, 23));
        AppWalker.settle();
        assertEquals("5.00", pr.only().field("discountamt"));
        // Both fields are saved by the one bar tap.
        assertEquals("Rotterdam", pr.only().field("fobpoint")); // the FOB point typed is saved with it
    }

    @Test
    public void theTotalsTabSavesADiscountAmountShownWithGrouping() throws Exception {
        pr.open(new Settings(), "EMP1", "emp1pw")
                // decimal comma and thousands dot, as the Me screen sets them
                .getSharedPreferences("config", android.content.Context.MODE_MULTI_PROCESS).edit()
                .putString("decimalseparator", ",").putString("thousandseparator", ".").commit();
        // Unlike the earlier grouping test, the separators are set before the requisition and its
        // totals tab are built.
        PrDocEntryActivity doc = pr.requisition("Paper", "80", 2); // a subtotal of 2000.00
        PrSteps.tab(doc, R.string.PR_Totals);
        android.view.View totals = PrLinesTest.shown(doc, PrTotalFragment.class);
        android.widget.EditText amount = (android.widget.EditText) totals.findViewById(R.id.et_lessorderdisamt);
        AppWalker.type(amount, "1500");
        // Nothing in the test moves focus, so the field's focus listener is called with false, as
        // if the user left the field. The check below relies on that listener to format and save
        // the amount.
        amount.getOnFocusChangeListener().onFocusChange(amount, false); // shown as 1.500,00 and saved
        AppWalker.settle();
        assertEquals("1500.00", pr.only().field("discountamt"));
    }

    @Test
    public void theAmountsPerCurrencyAreListed() throws Exception {
        pr.open(new Settings(), "EMP1", "emp1pw");
        PrDocEntryActivity doc = pr.requisition("Paper", "4");
        AppWalker.tap(doc, R.id.ivPrCurrent);
        PrCurrencyActivity currencies = AppWalker.next(PrCurrencyActivity.class);
        AppWalker.settle();
        RecyclerView list = (RecyclerView) currencies.findViewById(R.id.recyclerView);
        // One line in a single currency gives one row.
        assertEquals(1, list.getAdapter().getItemCount());
        PrSteps.underHeadings(currencies, 0, R.id.tvPrCurrency, R.id.tvPrCurrencyItem, R.id.tvPrExtendedCost, R.id.tvPrExtendedCostItem,
                R.id.tvPrFunctionalCost, R.id.tvPrFunctionalCostItem);
        String row = AppWalker.text(Taps.rowView(list, 0));
        // The row shows the currency code and the same 110.00 that the totals screen shows for
        // this requisition.
        assertTrue(row, row.contains("USD") && row.contains("110.00"));
    }

    @Test
    public void theBudgetIsShownFromTheMoreMenu() throws Exception {
        pr.open(new Settings(), "EMP1", "emp1pw");
        PrDocEntryActivity doc = pr.requisition("Paper", "4");
        // Presses code 18 on the document to open its menu, then picks the entry labelled Budget
        // from the popup.
        Taps.press(doc, 18);
        Taps.popup("Budget");
        PrBudgetActivity budget = AppWalker.next(PrBudgetActivity.class);
        AppWalker.settle();
        // The list sits inside a PrBudgetListFragment page of the budget screen, so it is looked
        // up within that fragment's view and not from the activity.
        RecyclerView list = (RecyclerView) PrLinesTest.shown(budget, PrBudgetListFragment.class).findViewById(R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        String row = AppWalker.text(Taps.rowView(list, 0));
        assertTrue(row, row.contains("C-100"));
    }

    @Test
    public void aFourthBudgetTabGetsItsList() throws Exception {
        pr.open(new Settings(), "EMP1", "emp1pw");
        Taps.press(pr.requisition("Paper", "4"), 18);
        Taps.popup("Budget");
        PrBudgetActivity budget = AppWalker.next(PrBudgetActivity.class);
        AppWalker.settle();
        // Builds a tab fragment with four titles, one more than the screen builds itself, and
        // passes it the same model extra the budget screen received.
        SlidingTabFragment2 tabs = new SlidingTabFragment2(new int[] {R.string.GL_ACCOUNT_BUDGET, R.string.RM_BUDGET,
                R.string.PJC_ESTIMATE, R.string.PJC_BUDGET}, TabKeys.prBudget, budget.getIntent().getSerializableExtra("model"));
        // commitNow runs the replacement at once, so the pager and its pages exist before the next
        // settle.
        budget.getSupportFragmentManager().beginTransaction().replace(R.id.main_content, tabs).commitNow();
        AppWalker.settle();
        // Each of the four titles must get its own child fragment.
        assertEquals(4, tabs.getChildFragmentManager().getFragments().size());
    }

    @Test
    public void theBudgetIsShownAgainAfterThePhoneTurns() throws Exception {
        pr.open(new Settings(), "EMP1", "emp1pw");
        Taps.press(pr.requisition("Paper", "4"), 18);
        Taps.popup("Budget");
        // The screen is built here and not through AppWalker.next, because next keeps its
        // controller private and recreate() needs it.
        org.robolectric.android.controller.ActivityController<PrBudgetActivity> budget = org.robolectric.Robolectric.buildActivity(PrBudgetActivity.class, AppWalker.nextIntent()).setup();
        AppWalker.settle();
        // turning the phone rebuilds the screen, and its pages are made again by Android
        budget.recreate();
        AppWalker.settle();
        // After recreate the budget list is read from the rebuilt activity, since the controller
        // now holds a new instance.
        RecyclerView list = (RecyclerView) PrLinesTest.shown(budget.get(), PrBudgetListFragment.class).findViewById(R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void theFinderSearchesByTheTextTyped() throws Exception {
        pr.open(new Settings(), "EMP1", "emp1pw");
        PrDetailActivity line = pr.header("Cables");
        AppWalker.tap(line, R.id.iv_item);
        com.seltenex.pr.activity.PrFinderActivity finder = AppWalker.next(com.seltenex.pr.activity.PrFinderActivity.class);
        AppWalker.settle();
        ListView list = (ListView) finder.findViewById(R.id.content_listview);
        // With no search text, the finder lists all three items.
        assertEquals(3, list.getAdapter().getCount());
        // a percent sign is searched as text: it finds nothing, and the screen goes on
        AppWalker.type(finder, R.id.selectproject_edit, "cable 100%");
        AppWalker.tap(finder, R.id.selectproject_searchBtn);
        AppWalker.settle();
        // Searching "cable 100%" must return an empty list without an error, and the next search
        // must still work.
        assertEquals(0, list.getAdapter().getCount());
        AppWalker.type(finder, R.id.selectproject_edit, "cable");
        AppWalker.tap(finder, R.id.selectproject_searchBtn);
        AppWalker.settle();
        // Searching "cable" alone narrows the list to one item.
        assertEquals(1, list.getAdapter().getCount());
        Taps.item(list, 0);
        // AppWalker.next started the finder without routing its result back, so the picked item is
        // handed to the line by hand.
        AppWalker.returnResult(line, finder);
        assertTrue(AppWalker.text(line.findViewById(R.id.et_itemdesc)).contains("Network cable"));
    }

    @Test
    public void theStockOfALinesItemIsShownForItsLocationAndAll() throws Exception {
        pr.open(new Settings(), "EMP1", "emp1pw");
        PrDetailActivity line = pr.header("Paper", 1); // job related: a line of cost class 2 has a location
        // Each pick takes the first entry offered, in the order contract, project, category, item
        // and location, so the line has an item at a location before its stock is asked for.
        PrSteps.pick(line, R.id.ll_contract, 0);
        PrSteps.pick(line, R.id.ll_projdesc, 0);
        PrSteps.pick(line, R.id.ll_catedesc, 0);
        PrSteps.pick(line, R.id.iv_item, 0);
        PrSteps.pick(line, R.id.ll_locationdesc, 0);
        AppWalker.tap(line, R.id.iv_locationdesc);
        PrWarehouseActivity stock = AppWalker.next(PrWarehouseActivity.class);
        AppWalker.settle();
        RecyclerView list = (RecyclerView) stock.findViewById(R.id.recyclerView);
        // Four rows are expected in the stock list.
        assertEquals(4, list.getAdapter().getItemCount());
        PrSteps.underHeadings(stock, 0, R.id.tvPrWarehouse, R.id.tvPrWarehouseItem, R.id.tvPrAllLocation, R.id.tvPrAllLocationItem);
        String onHand = AppWalker.text(Taps.rowView(list, 0));
        // The first row holds the two quantities for this location and for all locations, which
        // underHeadings checks are placed under their headings.
        assertTrue(onHand, onHand.contains("120") && onHand.contains("135"));
    }

    @Test
    public void anAttachmentIsAddedAndListed() throws Exception {
        pr.open(new Settings(), "EMP1", "emp1pw");
        PrDocEntryActivity doc = pr.requisition("Paper", "2");
        PrSteps.tab(doc, R.string.attachments);
        Taps.fab(PrLinesTest.shown(doc, AttachmentListFragment.class).findViewById(R.id.fam_menu));
        ActivityAttachmentDetail detail = AppWalker.next(ActivityAttachmentDetail.class);
        AppWalker.settle();
        // Storage permission is granted before the photo tap, so the tap goes on to start the
        // photo screen.
        org.robolectric.Shadows.shadowOf(detail.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppWalker.tap(detail, R.id.ivPhoto);
        // Captures the photo screen's intent without starting that screen. Its reply is built
        // below and delivered as the result of this same intent.
        Intent photo = AppWalker.nextIntent();
        // the photo screen's reply, as PublicTakePhotoActivity gives it for a picked picture
        File picture = new File(detail.getCacheDir(), "receipt.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        }
        Intent picked = new Intent();
        picked.putExtra("bitmapPath", picture.getPath());
        picked.putExtra("pcreturnbitfile", picture);
        picked.putExtra("sign", "1");
        // Delivers the reply as an OK result for the captured intent, so the detail screen handles
        // it just as it would a picked picture.
        org.robolectric.Shadows.shadowOf(detail).receiveResult(photo, Activity.RESULT_OK, picked);
        AppWalker.settle();
        Taps.press(detail, 23);
        AppWalker.settle();
        // Saving on the detail screen adds exactly one attachment to the stored requisition, and
        // the document's attachment list shows it.
        assertEquals(1, pr.only().attachments.size());
        ListView list = (ListView) PrLinesTest.shown(doc, AttachmentListFragment.class).findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void anAttachmentIsDeletedFromItsRowsMenu() throws Exception {
        pr.open(new Settings(), "EMP1", "emp1pw");
        PrDocEntryActivity doc = pr.requisition("Paper", "2");
        // An attachment record is put straight into the stored data, with only the id and the name
        // filled in.
        java.util.Map<String, Object> a = new java.util.LinkedHashMap<>();
        a.put("attachmentid", "7");
        a.put("attachmentname", "receipt.jpg");
        pr.only().attachments.add(a);
        PrSteps.tab(doc, R.string.attachments);
        // the list reloads as after the attachment screen's save
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(doc).sendBroadcast(new Intent("ATTACHMENT_SAVE"));
        AppWalker.settle();
        ListView list = (ListView) PrLinesTest.shown(doc, AttachmentListFragment.class).findViewById(R.id.list);
        // A ListView creates its row views only when laid out, so without this measure and layout
        // pass getChildAt(0) below would be null.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(720, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(1280, android.view.View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, list.getMeasuredHeight());
        // Because the row's parent is the ListView, longPressMenu opens the context menu through
        // the list, then taps the item titled with the app's delete string.
        AppWalker.longPressMenu(list.getChildAt(0), doc.getString(R.string.delete));
        // The delete must remove the record from the stored data and from the shown list.
        assertTrue(pr.only().attachments.isEmpty());
        assertEquals(0, list.getAdapter().getCount());
    }
}
