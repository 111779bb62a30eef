/*
 * Drives the quotation screens of newer servers through AppWalker and Pick against a stub server,
 * and checks results in the stub's store of salesquo documents. Most tests seed a quotation with
 * quote, open it through find from the entry screen's find tab, and act through bottom-bar codes,
 * popups and comment dialogs. They then wait for, and assert, the seeded Doc's status or fields,
 * which the server changes on that same object. The static helpers text and quote are also used by
 * SalesQuotation2022101Test. Each test starts its own server through server, and the teardown
 * stops it.
 */
package com.seltenex.cyleren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.inputmethodservice.KeyboardView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.seltenex.R;
import com.seltenex.cyleren.activity.SQEntryActivity;
import com.seltenex.cyleren.activity.SQHeaderActivity;
import com.seltenex.cyleren.activity.SQItemDetailActivity;
import com.seltenex.cyleren.activity.SaleEntryActivity;
import com.seltenex.itemusage.Pick;
import com.seltenex.stub.Doc;
import com.seltenex.stub.Settings;
import com.seltenex.testing.AppWalker;
import com.seltenex.view.SelectApproverActivity;

import app.quote.list.AttachmentFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Sales quotations at bgversion 700 and up: SaleEntryActivity from Home's tile. */
@RunWith(RobolectricTestRunner.class)
public class SalesQuotationTest {
    /**
     * Assigned by server at the start of each test; helpers reach the stub's store through it.
     */
    private AppWalker app;

    @After
    public void stop() {
        app.stop();
    }

    /**
     * Each test passes its own Settings, e.g. chooseapprover for the approver test.
     */
    private void server(Settings settings) throws Exception {
        app = AppWalker.start(settings);
    }

    /**
     * The tile opens the entry screen, and its default type text shows that the screen has loaded.
     * The cast fails with ClassCastException if the tile opened another activity.
     */
    private SaleEntryActivity open() {
        Activity a = AppWalker.openTile(app.logIn("EMP1", "emp1pw"), "Sq sales quo");
        AppWalker.waitFor(() -> text(a).contains("Standard quotation")); // the default type
        return (SaleEntryActivity) a;
    }

    /**
     * Reads every text in the activity's window from the decor view down; dialogs have their own
     * windows, so tests read their text with Pick.dialogText.
     */
    static String text(Activity a) {
        return AppWalker.text(a.getWindow().getDecorView());
    }

    /**
     * Returns the first stored quotation, for tests with a single one; on an empty store next()
     * throws NoSuchElementException.
     */
    private Doc only() {
        return app.server.store().docs("salesquo").values().iterator().next();
    }

    /** A quotation for Northwind of the default type, saved on the create tab; the document screen it opens. */
    static SQEntryActivity create(SaleEntryActivity entry) {
        // Without a customer the save is refused, as aQuotationWithoutACustomerIsNotSaved shows,
        // so the lookup has to come first.
        Pick.lookup(entry, R.id.ll_customerfind, "Northwind");
        AppWalker.tapBarButton(entry, R.id.ll_bottombutton, 23); // save
        SQEntryActivity doc = AppWalker.next(SQEntryActivity.class);
        // The looked-up customer's full name on the new screen shows that the saved document has
        // loaded.
        AppWalker.waitFor(() -> text(doc).contains("Northwind Traders"));
        return doc;
    }

    /** Adds a line of the item with this description and quantity on the items tab. */
    static void addItem(SQEntryActivity doc, String item, String quantity, String extPrice) {
        // The floating menu opens a new line screen for this document.
        Pick.fab(doc.findViewById(R.id.fam_menu));
        SQItemDetailActivity line = AppWalker.next(SQItemDetailActivity.class);
        Pick.lookup(line, R.id.ll_itemfind, item);
        // The item pick fills a quantity of 1 before the typed quantity replaces it.
        assertEquals("1", AppWalker.text(line.findViewById(R.id.et_quantity)).trim()); // the item's own quantity
        AppWalker.type(line, R.id.et_quantity, quantity);
        // The wait below needs the new quantity applied, e.g. 2 at 450.00 each gives an extPrice
        // of 900.00.
        line.findViewById(R.id.et_quantity).clearFocus();
        AppWalker.waitFor(() -> text(line).contains(extPrice)); // calculated
        AppWalker.tapBarButton(line, R.id.ll_bottombutton, 23); // done
        // Done finishes the line screen; the test waits for that before closing it in the walker.
        AppWalker.waitFor(line::isFinishing);
        assertTrue(line.isFinishing());
        AppWalker.close(line);
    }

    @Test
    public void aQuotationIsCreatedWithAnItemSubmittedUnsubmittedAndDeleted() throws Exception {
        server(new Settings());
        SQEntryActivity doc = create(open());
        // Two laser printers at 450.00 each give the line's 900.00.
        addItem(doc, "Laser printer", "2", "900.00");
        assertEquals("S100", only().lines.get(0).get("item"));
        // 990.00 is the 900.00 line plus 90.00 tax.
        AppWalker.waitFor(() -> text(doc).contains("990.00")); // the document reloads
        assertTrue(text(doc), text(doc).contains("990.00")); // 2 x 450.00 and 10% tax

        // Each wait lets the status reach the store before the next button is tapped, so submit,
        // unsubmit and delete run in that order.
        Pick.tapButton(doc, 1); // submit
        AppWalker.waitFor(() -> Doc.SUBMITTED.equals(only().status));
        assertEquals(Doc.SUBMITTED, only().status);
        Pick.tapButton(doc, 4); // unsubmit
        AppWalker.waitFor(() -> Doc.DRAFT.equals(only().status));
        assertEquals(Doc.DRAFT, only().status);
        Pick.tapButton(doc, 2); // delete, then yes
        AppWalker.tapDialog(R.id.tv_sure);
        // The store is checked only after the screen has finished following the delete.
        AppWalker.waitFor(doc::isFinishing);
        assertTrue(app.server.store().docs("salesquo").isEmpty());
        assertTrue(doc.isFinishing());
    }

    /** A quotation of EMP1 for Northwind on the server, with one line of two laser printers. */
    static Doc quote(AppWalker app, String id, String desc, String status, String expdate) {
        // Builds and stores the document through Pick.doc, with one line and the header fields
        // given as key/value pairs. The line's numbers agree: 2 x 450.00 = 900.00 with no
        // discount, and its cost of 600.00 is what the totals tab's margin works from. istax is 0
        // here, so the taxes test changes that field before opening the document.
        Doc d = Pick.doc(app, "salesquo", id, Pick.line("uuid", "1", "itemtype", "1", "item", "S100", "fmitem", "S-100",
                        "desc", "Laser printer", "itemdesc", "Laser printer", "quantity", "2", "uom", "EA", "discountper", "0",
                        "unitprice", "450.00", "extprice", "900.00",
                        "discountextprice", "900.00", "costamt", "600.00", "orderuom", "EA"),
                "quotype", "STD", "type", "STD", "typedesc", "Standard quotation", "customer", "C100",
                "customerdesc", "Northwind Traders", "currency", "USD", "desc", desc, "quodate", "20260105",
                "expdate", expdate, "istax", "0", "location", "L1", "locationdesc", "Main warehouse");
        // Status is a Doc field apart from the key/value pairs, so it is set here; tests keep the
        // returned object and poll it for the server's changes.
        d.status = status;
        return d;
    }

    /** The document that the row with this text opens on the find tab's list with this title. */
    static SQEntryActivity find(SaleEntryActivity entry, String tab, String label) {
        // Opens the find tab and waits for its tab titles before one of them is tapped.
        AppWalker.tap(entry, R.id.ll_data);
        AppWalker.waitFor(() -> text(entry).contains(tab));
        AppWalker.tapText(entry, tab);
        // Tapping the row with this text opens the document; the customer's name on the new screen
        // shows that it has loaded.
        Pick.rowWith(entry, R.id.recyclerView, label);
        SQEntryActivity doc = AppWalker.next(SQEntryActivity.class);
        AppWalker.waitFor(() -> text(doc).contains("Northwind Traders"));
        return doc;
    }

    @Test
    public void theFindTabListsTheQuotationsByStatus() throws Exception {
        server(new Settings());
        // Seeds one quotation per status, each with its own description, so each tab's list can be
        // told apart by description.
        quote(app, "SQ000001", "Printers for the annex", Doc.DRAFT, "20991231");
        quote(app, "SQ000002", "Printers won", "won", "20991231");
        quote(app, "SQ000003", "Printers on hold", "onhold", "20991231");
        quote(app, "SQ000004", "Printers lost", "lost", "20991231");
        SaleEntryActivity entry = open();
        AppWalker.tap(entry, R.id.ll_data);
        AppWalker.waitFor(() -> descs(entry).contains("Printers for the annex"));
        // The find tab's first list shows the draft but none of the won, on-hold or lost
        // quotations.
        assertTrue(descs(entry), descs(entry).contains("Printers for the annex") && !descs(entry).contains("Printers won")
                && !descs(entry).contains("Printers on hold") && !descs(entry).contains("Printers lost"));
        AppWalker.tapText(entry, "Sq won");
        AppWalker.waitFor(() -> descs(entry).contains("Printers won"));
        assertTrue(descs(entry), descs(entry).contains("Printers won"));
        AppWalker.tapText(entry, "Sq on hold title");
        AppWalker.waitFor(() -> descs(entry).contains("Printers on hold"));
        assertTrue(descs(entry), descs(entry).contains("Printers on hold"));
        // The lost one is reached through find, which taps the find tab again before picking its
        // tab.
        SQEntryActivity doc = find(entry, "Sq lost", "Printers lost");
        assertTrue(text(doc).contains("Northwind Traders"));
    }

    private static String descs(Activity a) {
        // Joins the rows' text into one string, so a description check needs only contains.
        return Pick.rows(a, R.id.recyclerView).toString();
    }

    /** Taps a bottom-bar action that asks for a comment, and sends it. */
    static void act(SQEntryActivity doc, int code, String comment) {
        // Serves hold, reopen, lose and revise, whose codes appear at the call sites.
        Pick.tapButton(doc, code);
        AppWalker.type(AppWalker.dialogView(R.id.et_content), comment);
        AppWalker.tapDialog(R.id.tv_approveres);
    }

    @Test
    public void anApprovedQuotationIsHeldReopenedAndWon() throws Exception {
        server(new Settings());
        Doc d = quote(app, "SQ000001", "Printers for the annex", Doc.APPROVED, "20991231");
        SQEntryActivity doc = find(open(), "Sq in process", "Printers for the annex");
        act(doc, 20, "Customer asked to wait"); // hold
        AppWalker.waitFor(() -> "onhold".equals(d.status));
        assertEquals("onhold", d.status);
        // Reopening a held quotation returns it to APPROVED, the status it had before the hold,
        // not to DRAFT.
        act(doc, 13, "Customer is back"); // reopen
        AppWalker.waitFor(() -> Doc.APPROVED.equals(d.status));
        assertEquals(Doc.APPROVED, d.status);
        // Win sits in the more menu: code 18 opens a popup, and its item opens the same comment
        // dialog that act fills.
        Pick.tapButton(doc, 18); // more: win
        Pick.popup("Sq win");
        AppWalker.type(AppWalker.dialogView(R.id.et_content), "Signed");
        AppWalker.tapDialog(R.id.tv_approveres);
        AppWalker.waitFor(() -> "won".equals(d.status));
        assertEquals("won", d.status);
    }

    @Test
    public void anApprovedQuotationIsLost() throws Exception {
        server(new Settings());
        Doc d = quote(app, "SQ000001", "Printers for the annex", Doc.APPROVED, "20991231");
        SQEntryActivity doc = find(open(), "Sq in process", "Printers for the annex");
        // Losing takes a comment like hold does and moves the status straight to lost.
        act(doc, 21, "Went with a competitor"); // lose
        AppWalker.waitFor(() -> "lost".equals(d.status));
        assertEquals("lost", d.status);
    }

    @Test
    public void aRevisedQuotationIsOpenAgainAndKeepsItsRevision() throws Exception {
        server(new Settings());
        Doc d = quote(app, "SQ000001", "Printers for the annex", Doc.APPROVED, "20991231");
        SQEntryActivity doc = find(open(), "Sq in process", "Printers for the annex");
        // Revising returns the approved quotation to DRAFT and adds a revision tab to the document
        // screen.
        act(doc, 19, "New prices"); // revise
        AppWalker.waitFor(() -> Doc.DRAFT.equals(d.status));
        assertEquals(Doc.DRAFT, d.status);
        AppWalker.waitFor(() -> text(doc).contains("Sq revn"));
        AppWalker.tapText(doc, "Sq revn");
        AppWalker.waitFor(() -> Pick.rows(doc, R.id.recyclerView).toString().contains("SQR"));
        assertTrue(Pick.rows(doc, R.id.recyclerView).toString(), Pick.rows(doc, R.id.recyclerView).toString().contains("SQR"));

        Pick.tapButton(doc, 18); // more: a revision with a comment
        Pick.popup("Sq crt revn");
        AppWalker.type(AppWalker.dialogView(R.id.et_content), "Kept before the price change");
        AppWalker.tapDialog(R.id.tv_approveres);
        // Two stored revisions of SQ000001 are expected: the one listed on the revision tab after
        // revising, and the one created with the comment above.
        AppWalker.waitFor(() -> revisions() == 2);
        assertEquals(2, revisions());
    }

    /**
     * Counts stored quotations whose revisionof field is SQ000001; quote sets no such field on the
     * original, so the original is not counted.
     */
    private int revisions() {
        int revisions = 0;
        for (Doc r : app.server.store().docs("salesquo").values()) {
            revisions += "SQ000001".equals(r.field("revisionof")) ? 1 : 0;
        }
        return revisions;
    }

    @Test
    public void theHeaderAndItemScreensChangeAnOpenQuotation() throws Exception {
        server(new Settings());
        Doc d = quote(app, "SQ000001", "Printers for the annex", Doc.DRAFT, "20991231");
        SQEntryActivity doc = find(open(), "Sq in process", "Printers for the annex");

        // The top area opens the header screen for this document.
        AppWalker.tap(doc, R.id.ll_top);
        SQHeaderActivity header = AppWalker.next(SQHeaderActivity.class);
        AppWalker.waitFor(() -> text(header).contains("Northwind Traders"));
        assertTrue(text(header).contains("Northwind Traders"));
        AppWalker.type(header, R.id.et_description, "Printers and desks");
        AppWalker.tapBarButton(header, R.id.ll_bottombutton, 23); // save
        // Saving the header finishes the document screen, so the stored description and the finish
        // are awaited together.
        AppWalker.waitFor(() -> "Printers and desks".equals(d.field("desc")) && doc.isFinishing());
        assertEquals("Printers and desks", d.field("desc"));
        assertTrue(doc.isFinishing()); // the header screen opens the document again
        AppWalker.close(doc);
        AppWalker.close(header);
        // The header opens a fresh document screen, which has to show the new description.
        SQEntryActivity again = AppWalker.next(SQEntryActivity.class);
        AppWalker.waitFor(() -> text(again).contains("Printers and desks"));
        assertTrue(text(again).contains("Printers and desks"));

        Pick.rowWith(again, R.id.recyclerView, "Laser printer");
        SQItemDetailActivity line = AppWalker.next(SQItemDetailActivity.class);
        // The delete button, code 2, appearing shows that the line has loaded.
        AppWalker.waitFor(() -> Pick.button(line, 2) != null); // the line has loaded
        AppWalker.type(line, R.id.et_quantity, "3");
        line.findViewById(R.id.et_quantity).clearFocus();
        // 3 x 450.00 = 1350.00, shown after focus leaves the quantity field.
        AppWalker.waitFor(() -> text(line).contains("1350.00")); // calculated
        AppWalker.tapBarButton(line, R.id.ll_bottombutton, 23); // done
        AppWalker.waitFor(() -> "3".equals(d.lines.get(0).get("quantity")));
        assertEquals("3", d.lines.get(0).get("quantity"));
        // The stored extended price is the recalculated one, not the seeded 900.00.
        assertEquals("1350.00", d.lines.get(0).get("extprice"));
        AppWalker.close(line);

        // Finding the row by 1350.00 checks that the reloaded list shows the updated line.
        Pick.rowWith(again, R.id.recyclerView, "1350.00"); // the list reloaded with the line's new price
        SQItemDetailActivity line2 = AppWalker.next(SQItemDetailActivity.class);
        // Code 2 deletes the line here without a confirmation tap, unlike the document delete.
        Pick.tapButton(line2, 2); // delete
        AppWalker.waitFor(() -> d.lines.isEmpty());
        assertTrue(d.lines.isEmpty());
    }

    @Test
    public void aLineTypePickedWithoutTurningTheWheelStaysAsItWas() throws Exception {
        server(new Settings());
        quote(app, "SQ000001", "Printers for the annex", Doc.DRAFT, "20991231");
        SQEntryActivity doc = find(open(), "Sq in process", "Printers for the annex");
        Pick.fab(doc.findViewById(R.id.fam_menu));
        SQItemDetailActivity line = AppWalker.next(SQItemDetailActivity.class);
        // Keeps the line type shown before the wheel dialog opens, for the comparison after it.
        String type = AppWalker.text(line.findViewById(R.id.tv_typedesc));
        AppWalker.tap(line, R.id.tv_typedesc);
        // The dialog counts only once it is showing and holds the customerListDialog view.
        AppWalker.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.customerListDialog) != null);
        AppWalker.tap(ShadowDialog.getLatestDialog().findViewById(R.id.llSave)); // done, the wheel untouched
        // Saving without turning the wheel has to leave the type text as it was and keep the line
        // screen open.
        assertEquals(type, AppWalker.text(line.findViewById(R.id.tv_typedesc)));
        assertTrue(!line.isFinishing());
    }

    @Test
    public void theTotalsTabTakesAnOrderDiscountAndAComment() throws Exception {
        server(new Settings());
        Doc d = quote(app, "SQ000001", "Printers for the annex", Doc.DRAFT, "20991231");
        SQEntryActivity doc = find(open(), "Sq in process", "Printers for the annex");
        // The totals tab loads the seeded 900.00 before the discount is entered.
        AppWalker.tapText(doc, "Expense total");
        AppWalker.waitFor(() -> text(doc).contains("900.00"));
        EditText comment = doc.findViewById(R.id.et_comment);
        // The percent is entered as 10, and the comment field is passed to Pick.number as well.
        Pick.number((EditText) doc.findViewById(R.id.et_lessorderdisper), "10", comment);
        AppWalker.waitFor(() -> text(doc).contains("810.00")); // the totals reload after the save
        assertTrue(text(doc), text(doc).contains("810.00")); // 900.00 less 10%
        // each value reads beside its own label: the order discount as its percent and its amount
        assertEquals("Sq less order discount|10.00|%|90.00|", row(doc, R.id.et_lessorderdisper));
        // 25.93 agrees with (810.00 - 600.00) / 810.00, the line's cost of 600.00 taken against
        // the discounted total.
        assertEquals("Sq gross profit margin|25.93|", row(doc, R.id.tv_grossprofitmargin));
        // The percent is stored with two decimals, 10.00, though 10 was typed.
        assertEquals("10.00", d.field("lessorderdisper"));

        AppWalker.type(comment, "Delivery included");
        // The keyboard's done action is what sends the comment; no save button is tapped.
        comment.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppWalker.waitFor(() -> "Delivery included".equals(d.field("comment")));
        assertEquals("Delivery included", d.field("comment"));
        // Saving the comment leaves the discount saved earlier unchanged.
        assertEquals("10.00", d.field("lessorderdisper"));
    }

    @Test
    public void aKeyTypedOverPartOfADiscountReplacesIt() throws Exception {
        server(new Settings());
        quote(app, "SQ000001", "Printers for the annex", Doc.DRAFT, "20991231");
        SQEntryActivity doc = find(open(), "Sq in process", "Printers for the annex");
        AppWalker.tapText(doc, "Expense total");
        AppWalker.waitFor(() -> text(doc).contains("900.00"));
        EditText percent = doc.findViewById(R.id.et_lessorderdisper);
        long t = SystemClock.uptimeMillis();
        // The field gets a touch down and up at the same instant, a tap near its corner.
        percent.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        percent.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        AppWalker.settle(); // the number keyboard is up
        AppWalker.type(percent, "10");
        // With 10 in the field and only the 0 selected, the 5 key leaves 5, not 15: a key typed
        // over a selection replaces the whole value.
        percent.setSelection(1, 2); // the 0 of 10
        // The key is fed to the keyboard object itself, cast to the listener, with its code as the
        // only key code.
        KeyboardView keys = doc.findViewById(R.id.keyboard_view);
        ((KeyboardView.OnKeyboardActionListener) keys.getKeyboard()).onKey('5', new int[]{'5'}); // the 5 key
        assertEquals("5", percent.getText().toString());
    }

    /** What the row holding this view reads, left to right. */
    private static String row(Activity a, int id) {
        // Reads the text of the view's parent with line breaks turned into '|', so each text piece
        // ends in '|', e.g. label, 10.00, % and 90.00 for the order discount.
        return AppWalker.text((android.view.View) a.findViewById(id).getParent()).replace('\n', '|');
    }

    @Test
    public void theTaxesTabChangesTheTaxClassOfTheQuotation() throws Exception {
        server(new Settings());
        Doc d = quote(app, "SQ000001", "Printers for the annex", Doc.DRAFT, "20991231");
        // Set on the Doc after quote, which seeds istax as 0, so that the tax tab lists tax rows.
        d.fields.put("istax", "1");
        SQEntryActivity doc = find(open(), "Sq in process", "Printers for the annex");
        AppWalker.tapText(doc, "Sq tax");
        // 90.00 is 10% of the 900.00 line, the VAT row's amount before the class is changed.
        Pick.tapInRow(doc, R.id.recyclerView, "[VAT]", R.id.tv_taxclass); // waits for the row
        assertTrue(Pick.rows(doc, R.id.recyclerView).toString(), Pick.rows(doc, R.id.recyclerView).toString().contains("90.00"));
        Pick.wheel("Exempt");
        // Picking Exempt on the wheel removes the 90.00 once the rows reload.
        AppWalker.waitFor(() -> !Pick.rows(doc, R.id.recyclerView).toString().contains("90.00"));
        assertTrue(Pick.rows(doc, R.id.recyclerView).toString(), !Pick.rows(doc, R.id.recyclerView).toString().contains("90.00"));
    }

    @Test
    public void theCreditLimitScreenShowsTheCustomersLimit() throws Exception {
        server(new Settings());
        quote(app, "SQ000001", "Printers for the annex", Doc.DRAFT, "20991231");
        SQEntryActivity doc = find(open(), "Sq in process", "Printers for the annex");
        Pick.tapButton(doc, 18); // more
        Pick.popup("Sq credit check");
        Activity limits = AppWalker.next();
        // Either form of the limit is accepted, with or without the thousands separator.
        AppWalker.waitFor(() -> text(limits).contains("5,000.00") || text(limits).contains("5000.00"));
        assertEquals("SQCreditLimitActivity", limits.getClass().getSimpleName());
        assertTrue(text(limits), text(limits).contains("5,000.00") || text(limits).contains("5000.00"));
    }

    @Test
    public void anAttachmentIsAddedAndDeletedOnTheAttachmentsTab() throws Exception {
        server(new Settings());
        Doc d = quote(app, "SQ000001", "Printers for the annex", Doc.DRAFT, "20991231");
        SQEntryActivity doc = find(open(), "Sq in process", "Printers for the annex");
        AppWalker.tapText(doc, "Sq atch");
        // Uses the attachment tab's own floating menu, found in the shown AttachmentFragment
        // rather than in the document screen.
        Pick.fab(Pick.shown(doc, AttachmentFragment.class).findViewById(R.id.fam_menu));
        Activity attachment = AppWalker.next();
        Pick.photo(attachment, "signed.jpg");
        AppWalker.tapBarButton(attachment, R.id.ll_bottombutton, 23); // save
        AppWalker.waitFor(attachment::isFinishing);
        // The store keeps the picked file's name on the document's first attachment.
        assertEquals("signed.jpg", d.attachments.get(0).get("attachmentname"));
        assertTrue(attachment.isFinishing());
        AppWalker.close(attachment);
        ListView list = Pick.shown(doc, AttachmentFragment.class).findViewById(R.id.list);
        // The list reloads after the attachment screen closes; the wait is for that one row.
        AppWalker.waitFor(() -> list.getAdapter().getCount() == 1); // the list reloads
        assertEquals(1, list.getAdapter().getCount());
        // Clicking the row through performItemClick with its built view opens the attachment
        // again, for its delete button.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Activity opened = AppWalker.next();
        Pick.tapButton(opened, 2); // delete, then yes
        AppWalker.tapDialog(R.id.tv_sure);
        AppWalker.waitFor(() -> d.attachments.isEmpty());
        assertTrue(d.attachments.isEmpty());
    }

    @Test
    public void aTotalAboveTheCreditLeftIsSubmittedOnceTheWarningIsConfirmed() throws Exception {
        server(new Settings());
        Doc d = quote(app, "SQ000001", "Printers for the annex", Doc.DRAFT, "20991231");
        // 10 x 450.00 = 4500.00; the extended and discounted prices are changed along with the
        // quantity so the line stays consistent.
        d.lines.get(0).put("quantity", "10"); // 4,500.00 against 3,500.00 left
        d.lines.get(0).put("extprice", "4500.00");
        d.lines.get(0).put("discountextprice", "4500.00");
        SQEntryActivity doc = find(open(), "Sq in process", "Printers for the annex");
        // Code 1 submits, but a dialog mentioning credit comes first, and the status stays DRAFT
        // until it is confirmed.
        Pick.tapButton(doc, 1);
        AppWalker.waitFor(() -> Pick.dialogSays("credit"));
        assertTrue(Pick.dialogText(), Pick.dialogText().contains("credit"));
        assertEquals(Doc.DRAFT, d.status);
        AppWalker.tapDialog(R.id.tv_sure);
        AppWalker.waitFor(() -> Doc.SUBMITTED.equals(d.status));
        assertEquals(Doc.SUBMITTED, d.status);
    }

    @Test
    public void aWinOfAnExpiredQuotationIsConfirmedFirst() throws Exception {
        server(new Settings());
        // Its expiry is already past, which brings up the expired warning on a win.
        Doc d = quote(app, "SQ000001", "Printers for the annex", Doc.APPROVED, "20200131");
        SQEntryActivity doc = find(open(), "Sq in process", "Printers for the annex");
        Pick.tapButton(doc, 18); // more: win
        Pick.popup("Sq win");
        // The comment dialog is sent empty; the expired warning follows it, and the status stays
        // APPROVED until yes is tapped.
        AppWalker.tapDialog(R.id.tv_approveres);
        AppWalker.waitFor(() -> Pick.dialogSays("expired"));
        assertTrue(Pick.dialogText(), Pick.dialogText().contains("expired"));
        assertEquals(Doc.APPROVED, d.status);
        AppWalker.tapDialog(R.id.tv_sure);
        AppWalker.waitFor(() -> "won".equals(d.status));
        assertEquals("won", d.status);
    }

    @Test
    public void aSubmitThatAsksForTheNextApproverGoesToTheOneChosen() throws Exception {
        // With chooseapprover set, a submit opens the approver picker before the status changes.
        server(new Settings().set("chooseapprover", "true"));
        Doc d = quote(app, "SQ000001", "Printers for the annex", Doc.DRAFT, "20991231");
        SQEntryActivity doc = find(open(), "Sq in process", "Printers for the annex");
        Pick.tapButton(doc, 1);
        SelectApproverActivity approvers = AppWalker.next(SelectApproverActivity.class);
        ListView list = approvers.findViewById(R.id.listView_select_entity);
        AppWalker.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Picks the first approver in the list; the final assertion expects APPR1, so the stub
        // lists that one first.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        AppWalker.tapBarButton(approvers, R.id.ll_bottombutton, 15);
        // The picker's result is handed back to the document screen, which then submits to the
        // chosen approver.
        AppWalker.returnResult(doc, approvers);
        AppWalker.waitFor(() -> Doc.SUBMITTED.equals(d.status));
        assertEquals(Doc.SUBMITTED, d.status);
        assertEquals("APPR1", d.approver);
    }

    @Test
    public void aQuotationWithoutACustomerIsNotSaved() throws Exception {
        server(new Settings());
        SaleEntryActivity entry = open();
        AppWalker.tapBarButton(entry, R.id.ll_bottombutton, 23); // refused on the screen, nothing is sent
        assertTrue(app.server.store().docs("salesquo").isEmpty());
        // A null from peekNextStartedActivity shows that no document screen was started.
        assertNull(shadowOf(entry).peekNextStartedActivity());
    }
}
