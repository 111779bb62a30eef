/*
 * Drives the item usage requisition screens from end to end under Robolectric against a stub
 * server, then checks the document the server stored, not only what the screen shows. Every test
 * starts through open, which starts the app with the given Settings, logs EMP1 in and waits for
 * the header's defaults. create then saves a header and adds one line, which lands on the document
 * screen. The screens load asynchronously, so each step waits for the screen or the store to
 * change before it asserts. Reads of the store go through only, which takes the first itemusage
 * document and so assumes the test made just one.
 */
package com.seltenex.itemusage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltenex.R;
import com.seltenex.itemusage.activity.ItemEntryActivity;
import com.seltenex.itemusage.activity.ItemUsageDetailActivity;
import com.seltenex.itemusage.activity.ItemUsageEntryActivity;
import com.seltenex.stub.Doc;
import com.seltenex.stub.Settings;
import com.seltenex.testing.AppWalker;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Item usage requisitions at bgversion 700 and up: ItemEntryActivity from Home's tile. */
@RunWith(RobolectricTestRunner.class)
public class ItemUsageTest {
    /**
     * Holds the app and its stub server for one test; open assigns it and stop shuts it down.
     */
    private AppWalker app;

    /**
     * Runs after every test, so the app that open started does not outlive its test.
     */
    @After
    public void stop() {
        app.stop();
    }

    /**
     * Returns only once the header shows the employee's defaults, so callers can tap its bar at
     * once; the cast fails the test with a ClassCastException if the tile opens another screen.
     */
    private ItemEntryActivity open(Settings settings) throws Exception {
        app = AppWalker.start(settings);
        Activity a = AppWalker.openTile(app.logIn("EMP1", "emp1pw"), "Item usage requisition");
        AppWalker.waitFor(() -> text(a).contains("Head office")); // the employee's defaults
        return (ItemEntryActivity) a;
    }

    /**
     * The stored line that seeded documents carry: item I100, shown as Printer paper, with two
     * boxes from Main warehouse. Pick.line takes its arguments as key and value pairs, so their
     * count must be even.
     */
    static final Map<String, Object> LINE = Pick.line("uuid", "1", "item", "I100", "fmtitem", "I-100", "itemdesc", "Printer paper",
            "location", "L1", "locationdesc", "Main warehouse", "quantity", "2", "uom", "BOX", "uomdesc", "BOX");

    /**
     * All text under the screen's decor view, which the waits search for labels.
     */
    private static String text(Activity a) {
        return AppWalker.text(a.getWindow().getDecorView());
    }

    /** A header saved, a line added on the line screen, and the document screen it opens. */
    private ItemUsageEntryActivity create(ItemEntryActivity entry, String quantity) {
        AppWalker.tapBarButton(entry, R.id.ll_bottombutton, 23); // add detail: saves the header
        // Pick.addLine picks the item and the location through their finders, types the quantity
        // and taps Done on the line screen.
        Pick.addLine(AppWalker.next(ItemUsageDetailActivity.class), quantity);
        ItemUsageEntryActivity doc = AppWalker.next(ItemUsageEntryActivity.class);
        // The document screen loads its lines asynchronously, so the line's description shows that
        // it has arrived.
        AppWalker.waitFor(() -> text(doc).contains("Printer paper"));
        return doc;
    }

    @Test
    public void aRequisitionIsCreatedSubmittedUnsubmittedAndDeleted() throws Exception {
        ItemEntryActivity entry = open(new Settings());
        ItemUsageEntryActivity doc = create(entry, "2");
        // d is the store's own object, so the waits below see the server's changes to it without
        // fetching it again.
        Doc d = only();
        // the default description names the user and the request date
        assertEquals("Item usage of Employee One on " + entry.<TextView>findViewById(R.id.tv_reqdate).getText(), d.field("docdesc"));
        // Index 0 is the line that create added.
        assertEquals("I100", d.lines.get(0).get("item"));
        assertTrue(text(doc).contains("Printer paper"));
        AppWalker.tap(doc, R.id.prInsert); // a second line, from the lines tab
        Pick.addLine(AppWalker.next(ItemUsageDetailActivity.class), "3");
        AppWalker.waitFor(() -> text(doc).contains("3(BOX)")); // the document reloads
        // The new line is appended after the first one, at index 1.
        assertEquals("3", d.lines.get(1).get("quantity"));
        assertTrue(text(doc).contains("3(BOX)"));

        Pick.tapButton(doc, 1); // submit
        AppWalker.waitFor(() -> Doc.SUBMITTED.equals(d.status));
        assertEquals(Doc.SUBMITTED, d.status);
        Pick.tapButton(doc, 4); // unsubmit
        AppWalker.waitFor(() -> Doc.DRAFT.equals(d.status));
        assertEquals(Doc.DRAFT, d.status);
        Pick.tapButton(doc, 2); // delete, then yes
        // Delete first asks for confirmation; tapping tv_sure says yes, and after that the screen
        // finishes.
        AppWalker.tapDialog(R.id.tv_sure);
        AppWalker.waitFor(doc::isFinishing);
        // The store returns null for the id once the document is deleted.
        assertNull(app.server.store().doc("itemusage", d.id));
        assertTrue(doc.isFinishing());
    }

    /** The find tab of ItemEntryActivity, showing the user's requisitions; returns the document its first row opens. */
    private ItemUsageEntryActivity find(ItemEntryActivity entry) {
        // Switches to the find tab, whose RecyclerView lists the user's requisitions.
        AppWalker.tap(entry, R.id.ll_data);
        Pick.listRow((RecyclerView) entry.findViewById(R.id.recyclerView), 0);
        ItemUsageEntryActivity doc = AppWalker.next(ItemUsageEntryActivity.class);
        // Waits until a document number starting with IU0000 shows, which the seeded IU000007
        // matches.
        AppWalker.waitFor(() -> text(doc).contains("IU0000"));
        return doc;
    }

    @Test
    public void theFindTabListsTheRequisitionsAndOpensOne() throws Exception {
        ItemEntryActivity entry = open(new Settings());
        // Seeds the store directly: a document of EMP1 with LINE copied in and the remaining
        // arguments stored as field and value pairs.
        Pick.doc(app, "itemusage", "IU000007", LINE, "type", "IU", "typedesc", "Internal use", "docdesc", "Spare toner", "reqdate", "20260105");
        ItemUsageEntryActivity doc = find(entry);
        assertTrue(text(entry).contains("Spare toner"));
        assertTrue(text(doc).contains("IU000007"));
        assertTrue(text(doc).contains("Printer paper"));
    }

    @Test
    public void anAttachmentIsAddedAndDeletedOnTheAttachmentsTab() throws Exception {
        ItemEntryActivity entry = open(new Settings());
        Doc d = Pick.doc(app, "itemusage", "IU000007", LINE, "type", "IU", "typedesc", "Internal use", "docdesc", "Spare toner", "reqdate", "20260105");
        ItemUsageEntryActivity doc = find(entry);
        // The tab with this title shows the document's attachment list.
        AppWalker.tapText(doc, "Attachments");
        AppWalker.tap(doc, R.id.ll_insert);
        Activity attachment = AppWalker.next();
        // Hands back a file named toner.jpg as if the photo chooser had returned it.
        Pick.photo(attachment, "toner.jpg");
        AppWalker.tapText(attachment, "Done");
        // Done saves the attachment to the server and then finishes the attachment screen.
        AppWalker.waitFor(attachment::isFinishing);
        assertEquals("toner.jpg", d.attachments.get(0).get("attachmentname"));
        assertTrue(attachment.isFinishing());
        // Closing the attachment screen brings back the document screen, whose list then reloads.
        AppWalker.close(attachment);
        ListView list = doc.findViewById(R.id.list);
        AppWalker.waitFor(() -> list.getAdapter().getCount() == 1); // the list reloads
        assertEquals(1, list.getAdapter().getCount());

        // Clicking the only row opens that attachment on its own screen.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Activity opened = AppWalker.next();
        Pick.tapButton(opened, 2); // delete
        AppWalker.waitFor(() -> d.attachments.isEmpty());
        assertTrue(d.attachments.isEmpty());
    }

    @Test
    public void aQuantityAboveTheStockOnHandIsSubmittedOnceTheWarningIsConfirmed() throws Exception {
        ItemUsageEntryActivity doc = create(open(new Settings()), "500"); // 120 on hand
        // With a quantity above the stock, the server answers the submit with a warning instead of
        // submitting.
        Pick.tapButton(doc, 1);
        AppWalker.waitFor(() -> Pick.dialogSays("120 on hand"));
        assertTrue(Pick.dialogText(), Pick.dialogText().contains("120 on hand"));
        // While the warning shows, the document is still a draft; only confirming it submits the
        // document.
        assertEquals(Doc.DRAFT, only().status);
        AppWalker.tapDialog(R.id.tv_sure);
        AppWalker.waitFor(() -> Doc.SUBMITTED.equals(only().status));
        assertEquals(Doc.SUBMITTED, only().status);
    }

    @Test
    public void aSubmitThatAsksForTheNextApproverGoesToTheOneChosen() throws Exception {
        // With chooseapprover set, submitting first opens the approver list, and the document goes
        // to the approver picked there.
        ItemUsageEntryActivity doc = create(open(new Settings().set("chooseapprover", "true")), "2");
        Pick.tapButton(doc, 1);
        Pick.chooseFirstApprover(doc);
        AppWalker.waitFor(() -> Doc.SUBMITTED.equals(only().status));
        assertEquals(Doc.SUBMITTED, only().status);
        assertEquals("APPR1", only().approver);
    }

    @Test
    public void aLineWithoutQuantityAndADocumentWithoutLinesAreRefused() throws Exception {
        ItemEntryActivity entry = open(new Settings());
        // Saves the header and opens a blank line screen.
        AppWalker.tapBarButton(entry, R.id.ll_bottombutton, 23);
        ItemUsageDetailActivity line = AppWalker.next(ItemUsageDetailActivity.class);
        AppWalker.waitFor(() -> text(line).contains("Head office"));
        Pick.lookup(line, R.id.iv_item, "Printer paper");
        // A quantity of zero makes the save on the line screen fail with a dialog.
        AppWalker.type(line, R.id.et_quantity, "0");
        AppWalker.tapBarButton(line, R.id.ll_bottombutton, 23);
        AppWalker.waitFor(() -> Pick.dialogSays("quantity above zero"));
        assertTrue(AppWalker.dialogText(), AppWalker.dialogText().contains("quantity above zero"));
        // The header was already saved by the first tap, so only finds a document, but it holds no
        // line.
        assertTrue(only().lines.isEmpty());

        ItemUsageEntryActivity doc = find(entry);
        // Submitting a document that has no lines is refused, and it stays a draft.
        Pick.tapButton(doc, 1);
        AppWalker.waitFor(() -> Pick.dialogSays("at least one line"));
        assertTrue(AppWalker.dialogText(), AppWalker.dialogText().contains("at least one line"));
        assertEquals(Doc.DRAFT, only().status);
    }

    /**
     * Takes the first itemusage document in the store, so it gives a definite answer only in tests
     * that create exactly one.
     */
    private Doc only() {
        return app.server.store().docs("itemusage").values().iterator().next();
    }
}
