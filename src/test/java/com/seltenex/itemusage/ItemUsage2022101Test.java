/*
 * Robolectric tests of item usage requisitions against a server forced to bgversion 690, opened
 * from Home's "Item usage requisition" tile into ItemUsageMainActivity and the rm2022101 header,
 * detail and entry screens. The tests create, submit, unsubmit and delete a requisition, edit an
 * open one's header and lines, open an approved one read-only, and submit through a stock warning
 * and an approver choice, both from the entry screen and from a long press on the Open list.
 * Documents are seeded with Pick.doc and checked in the store's "itemusage" map. Screens load
 * their data later, so each step waits with AppWalker.waitFor on shown text or store state before
 * asserting.
 */
package com.seltenex.itemusage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.seltenex.R;
import com.seltenex.itemusage.activity.ItemUsageMainActivity;
import com.seltenex.rm2022101.itemusage.ItemUsageDetailActivity2022101;
import com.seltenex.rm2022101.itemusage.ItemUsageEntryActivity2022101;
import com.seltenex.rm2022101.itemusage.ItemUsageHeaderActivity2022101;
import com.seltenex.stub.Doc;
import com.seltenex.stub.Settings;
import com.seltenex.testing.AppWalker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Item usage requisitions at bgversion 680-699: ItemUsageMainActivity and the rm2022101 screens. */
@RunWith(RobolectricTestRunner.class)
public class ItemUsage2022101Test {
    /**
     * Set by server(); stop() calls it after every test, so each test must call server() first.
     */
    private AppWalker app;

    @After
    public void stop() {
        app.stop();
    }

    private void server(Settings settings) throws Exception {
        // Forces bgversion 690 onto whatever settings a test passes, so every test reaches these
        // screens.
        app = AppWalker.start(settings.set("bgversion", "690"));
    }

    private ItemUsageMainActivity open() {
        // Logs EMP1 in and opens the tile; the activity is cast only after its lists have shown
        // the "Open" tab.
        Activity a = AppWalker.openTile(app.logIn("EMP1", "emp1pw"), "Item usage requisition");
        AppWalker.waitFor(() -> text(a).contains("Open"));
        return (ItemUsageMainActivity) a;
    }

    private static String text(Activity a) {
        return AppWalker.text(a.getWindow().getDecorView());
    }

    private Doc only() {
        // Tests keep one itemusage document, so this is it; on an empty store next() throws
        // NoSuchElementException, which is why the delete test checks isEmpty instead.
        return app.server.store().docs("itemusage").values().iterator().next();
    }

    /** Opens the document of the row with this text, on the tab with this title. */
    private static ItemUsageEntryActivity2022101 openRow(ItemUsageMainActivity main, String tab, String label) {
        // Picks the tab first, since each tab lists different documents.
        AppWalker.tapText(main, tab);
        Pick.rowWith(main, R.id.recyclerView, label);
        ItemUsageEntryActivity2022101 doc = AppWalker.next(ItemUsageEntryActivity2022101.class);
        // Waits until the entry shows its lines, detected by "Printer paper", the line each
        // document here carries.
        AppWalker.waitFor(() -> text(doc).contains("Printer paper"));
        return doc;
    }

    @Test
    public void aRequisitionIsCreatedSubmittedUnsubmittedAndDeleted() throws Exception {
        server(new Settings());
        ItemUsageMainActivity main = open();
        // The nav bar action on the list starts a new requisition at its header screen.
        AppWalker.tap(main, R.id.layout_nav_bar_action);
        ItemUsageHeaderActivity2022101 header = AppWalker.next(ItemUsageHeaderActivity2022101.class);
        AppWalker.waitFor(() -> text(header).contains("Head office")); // the employee's defaults
        // Chooses "Internal use" from the type lookup.
        Pick.lookup(header, R.id.rll_type, "Internal use");
        AppWalker.type(header, R.id.et_docdesc, "Toner for the office");
        AppWalker.tapBarButton(header, R.id.ll_bottombutton, 12); // add detail: saves the header
        // The string is the quantity of the line added.
        Pick.addLine(AppWalker.next(ItemUsageDetailActivity2022101.class), "2");
        ItemUsageEntryActivity2022101 doc = AppWalker.next(ItemUsageEntryActivity2022101.class);
        AppWalker.waitFor(() -> text(doc).contains("Printer paper"));
        assertTrue(text(doc).contains("Printer paper"));
        // The first stored line is item I100.
        assertEquals("I100", only().lines.get(0).get("item"));
        AppWalker.tap(doc, R.id.prInsert); // a second line, from the lines tab
        Pick.addLine(AppWalker.next(ItemUsageDetailActivity2022101.class), "3");
        AppWalker.waitFor(() -> text(doc).contains("3(BOX)")); // the document reloads
        assertEquals("3", only().lines.get(1).get("quantity"));
        assertTrue(text(doc).contains("3(BOX)"));

        Pick.tapButton(doc, 1); // submit
        // Waits for both, since the status can change before the screen finishes.
        AppWalker.waitFor(() -> Doc.SUBMITTED.equals(only().status) && doc.isFinishing());
        assertEquals(Doc.SUBMITTED, only().status);
        assertTrue(doc.isFinishing());

        // A submitted document is listed under Pending; once unsubmitted it is back on Open.
        Pick.tapButton(openRow(main, "Pending", "Toner for the office"), 4); // unsubmit
        AppWalker.waitFor(() -> Doc.DRAFT.equals(only().status));
        assertEquals(Doc.DRAFT, only().status);

        Pick.tapButton(openRow(main, "Open", "Toner for the office"), 2); // delete, then yes
        // Confirms the delete in the dialog.
        AppWalker.tapDialog(R.id.tv_sure);
        AppWalker.waitFor(() -> app.server.store().docs("itemusage").isEmpty());
        assertTrue(app.server.store().docs("itemusage").isEmpty());
    }

    @Test
    public void theListsAreShownAgainAfterThePhoneTurns() throws Exception {
        server(new Settings());
        // Seeds IU000009 with one line and header fields given as name-value pairs.
        Pick.doc(app, "itemusage", "IU000009", ItemUsageTest.LINE, "type", "IU", "typedesc", "Internal use", "docdesc", "Desks", "reqdate", "20260105");
        com.seltenex.view.MainActivity1 home = app.logIn("EMP1", "emp1pw");
        AppWalker.tapRow(AppWalker.tiles(home), AppWalker.tilePosition(home, "Item usage requisition"));
        // Built by the test from Home's intent, to hold a controller that can recreate it.
        org.robolectric.android.controller.ActivityController<ItemUsageMainActivity> main = org.robolectric.Robolectric.buildActivity(ItemUsageMainActivity.class, AppWalker.nextIntent()).setup();
        AppWalker.settle();
        // turning the phone rebuilds the screen, and its tabs are made again by Android
        main.recreate();
        // The seeded document must be listed again after recreation.
        AppWalker.waitFor(() -> text(main.get()).contains("Desks"));
        // A row of the recreated list must still open its document.
        assertTrue(openRow(main.get(), "Open", "Desks").getIntent() != null);
    }

    @Test
    public void theApprovedListOpensAReadOnlyDocument() throws Exception {
        server(new Settings());
        Pick.doc(app, "itemusage", "IU000009", ItemUsageTest.LINE, "type", "IU", "typedesc", "Internal use", "docdesc", "Desks", "reqdate", "20260105")
                .status = Doc.APPROVED;
        ItemUsageMainActivity main = open();
        ItemUsageEntryActivity2022101 doc = openRow(main, "Approved", "Desks");
        assertTrue(text(doc).contains("Printer paper"));
        // Buttons 1 and 2 submit and delete elsewhere; their absence shows the document is
        // read-only.
        assertNull(Pick.button(doc, 1));
        assertNull(Pick.button(doc, 2));
    }

    @Test
    public void theHeaderAndLineScreensChangeAnOpenDocument() throws Exception {
        server(new Settings());
        Pick.doc(app, "itemusage", "IU000009", ItemUsageTest.LINE, "type", "IU", "typedesc", "Internal use", "docdesc", "Desks", "reqdate", "20260105");
        ItemUsageMainActivity main = open();
        ItemUsageEntryActivity2022101 doc = openRow(main, "Open", "Desks");

        // The header row opens the header screen of this document.
        AppWalker.tap(doc, R.id.ll_header);
        ItemUsageHeaderActivity2022101 header = AppWalker.next(ItemUsageHeaderActivity2022101.class);
        AppWalker.waitFor(() -> text(header).contains("Internal use"));
        assertTrue(text(header).contains("Internal use"));
        AppWalker.type(header, R.id.et_docdesc, "Desks for the annex");
        AppWalker.tapText(header, "Done");
        AppWalker.waitFor(() -> text(doc).contains("Desks for the annex")); // the document reloads
        // The store holds the new description, not only the screen.
        assertEquals("Desks for the annex", only().field("docdesc"));
        assertTrue(text(doc).contains("Desks for the annex"));

        Pick.rowWith(doc, R.id.recyclerView, "Printer paper");
        ItemUsageDetailActivity2022101 line = AppWalker.next(ItemUsageDetailActivity2022101.class);
        AppWalker.waitFor(() -> text(line).contains("Printer paper"));
        AppWalker.type(line, R.id.et_quantity, "5");
        AppWalker.tapText(line, "Done");
        // Waits on the row texts, since the line shows quantity and unit together.
        AppWalker.waitFor(() -> Pick.rows(doc, R.id.recyclerView).toString().contains("5(BOX)"));
        assertEquals("5", only().lines.get(0).get("quantity"));
        // The row texts are the failure message, to show what was listed instead.
        assertTrue(Pick.rows(doc, R.id.recyclerView).toString(), Pick.rows(doc, R.id.recyclerView).toString().contains("5(BOX)"));

        Pick.rowWith(doc, R.id.recyclerView, "Printer paper");
        // Button 2 of the line screen deletes the line.
        Pick.tapButton(AppWalker.next(ItemUsageDetailActivity2022101.class), 2); // delete the line
        AppWalker.waitFor(() -> only().lines.isEmpty());
        assertTrue(only().lines.isEmpty());
    }

    @Test
    public void aStockWarningIsConfirmedAndTheNextApproverChosen() throws Exception {
        // chooseapprover makes a submit ask for the next approver.
        server(new Settings().set("chooseapprover", "true"));
        Doc d = Pick.doc(app, "itemusage", "IU000009", ItemUsageTest.LINE, "type", "IU", "typedesc", "Internal use", "docdesc", "Desks", "reqdate", "20260105");
        d.lines.get(0).put("quantity", "500"); // 120 on hand
        // 500 asked against 120 on hand makes the submit raise a stock warning.
        ItemUsageEntryActivity2022101 doc = openRow(open(), "Open", "Desks");
        Pick.tapButton(doc, 1);
        AppWalker.waitFor(() -> Pick.dialogSays("120 on hand"));
        assertTrue(Pick.dialogText(), Pick.dialogText().contains("120 on hand"));
        // Confirming the warning lets the submit go on to the approver choice.
        AppWalker.tapDialog(R.id.tv_sure);
        Pick.chooseFirstApprover(doc);
        AppWalker.waitFor(() -> Doc.SUBMITTED.equals(d.status));
        assertEquals(Doc.SUBMITTED, d.status);
        // The first approver offered, APPR1, is stored on the document.
        assertEquals("APPR1", d.approver);
    }

    @Test
    public void aSubmitFromTheOpenListGoesToTheNextApproverChosen() throws Exception {
        server(new Settings().set("chooseapprover", "true"));
        Doc d = Pick.doc(app, "itemusage", "IU000009", ItemUsageTest.LINE, "type", "IU", "typedesc", "Internal use", "docdesc", "Desks", "reqdate", "20260105");
        ItemUsageMainActivity main = open();
        AppWalker.tapText(main, "Open");
        // The row's long-press menu offers Submit without opening the document.
        AppWalker.longPressMenu(Pick.rowView(main, R.id.recyclerView, "Desks"), "Submit");
        Pick.chooseFirstApprover(main);
        AppWalker.waitFor(() -> Doc.SUBMITTED.equals(d.status));
        assertEquals(Doc.SUBMITTED, d.status);
        assertEquals("APPR1", d.approver);
    }

    @Test
    public void aSubmitFromTheOpenListIsSentOnceTheStockWarningIsConfirmed() throws Exception {
        // Default settings here, so no approver is asked for after the warnings.
        server(new Settings());
        Doc d = Pick.doc(app, "itemusage", "IU000009", ItemUsageTest.LINE, "type", "IU", "typedesc", "Internal use", "docdesc", "Desks", "reqdate", "20260105");
        d.lines.get(0).put("quantity", "500"); // 120 on hand
        ItemUsageMainActivity main = open();
        AppWalker.tapText(main, "Open");
        AppWalker.longPressMenu(Pick.rowView(main, R.id.recyclerView, "Desks"), "Submit");
        AppWalker.waitFor(() -> Pick.dialogSays("120 on hand"));
        AppWalker.tapDialog(R.id.tv_sure);
        AppWalker.settle();
        assertTrue(Pick.dialogText(), Pick.dialogText().contains("120 on hand")); // the list asks once more
        // The second dialog's confirm button finally sends the submit.
        AppWalker.tap(AppWalker.dialogView(R.id.btn_confirm));
        AppWalker.waitFor(() -> Doc.SUBMITTED.equals(d.status));
        assertEquals(Doc.SUBMITTED, d.status);
    }
}
