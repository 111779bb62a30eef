/*
 * Robolectric tests of the "Equipment request" tile, covering the CusreqMainActivity list and the
 * CustomDetailActivity web page, checked against the stub server's "custreq" store. WebViews run
 * no script here, so helpers do what the page would: saveOnPage posts the form to
 * /app/custreq/save and closes the page, and onBridge calls a bridge method on a thread named
 * JavaBridge. Row menus open by long press and are read and tapped through the latest AlertDialog.
 * Most tests start from openWithOneRequest, which saves one draft of type CR01 through the
 * new-request page.
 */
package com.seltenex.customapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltenex.R;
import com.seltenex.customapps.activity.CusreqMainActivity;
import com.seltenex.customapps.activity.CustomDetailActivity;
import com.seltenex.stub.Doc;
import com.seltenex.stub.Settings;
import com.seltenex.testing.AppWalker;
import com.seltenex.view.SelectApproverActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Custom requests from their Home tile (a type of /app/custreq/findtype): the list, a request
 * made on its web page, submit / unsubmit / delete from a row's menu, and the rules of submit.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomRequestTest {
    private AppWalker app;

    @After
    public void stop() {
        app.stop();
    }

    private CusreqMainActivity open(Settings settings) throws Exception {
        app = AppWalker.start(settings);
        CusreqMainActivity list = (CusreqMainActivity) AppWalker.openTile(app.logIn("EMP1", "emp1pw"), "Equipment request");
        AppWalker.settle();
        return list;
    }

    private static RecyclerView rows(CusreqMainActivity list) {
        return (RecyclerView) list.findViewById(R.id.recyclerView);
    }

    /** The URL the page's WebView loaded. */
    private static String pageUrl(CustomDetailActivity page) {
        // No script runs, so the URL the WebView was asked to load is what the tests check for the
        // page's parameters.
        return shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    /** Calls a method of the page's appMethods as its script does: on the WebView's JavaBridge thread. */
    private static Throwable onBridge(Runnable call) throws InterruptedException {
        // A one-element array carries any throwable out of the thread; join makes the result
        // final, and it is null when the call returns normally.
        Throwable[] thrown = new Throwable[1];
        Thread bridge = new Thread(() -> {
            try {
                call.run();
            } catch (Throwable t) {
                thrown[0] = t;
            }
        }, "JavaBridge");
        bridge.start();
        bridge.join();
        return thrown[0];
    }

    /**
     * What the page's form does on Save (WebViews run no script here): posts the fields to
     * /app/custreq/save with the page's session, then calls appMethods.close().
     */
    private static String saveOnPage(CustomDetailActivity page, String form) throws Exception {
        String url = pageUrl(page);
        String save = url.substring(0, url.indexOf("/app/")) + "/app/custreq/save" + url.substring(url.indexOf('?'));
        HttpURLConnection c = (HttpURLConnection) new URL(save).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        String reply;
        try (InputStream in = c.getInputStream()) {
            reply = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Closes the page as appMethods.close() would; settle lets the list reload after the page
        // finishes.
        page.close();
        AppWalker.settle();
        return reply;
    }

    /** Long-presses a row, as a user opens its menu, and returns the menu's items (none: no menu). */
    private static List<String> longPress(RecyclerView list, int position) {
        // The latest dialog is remembered, so if a long press opens no new dialog the row has no
        // menu and the list is empty.
        Dialog before = ShadowDialog.getLatestDialog();
        list.getLayoutManager().findViewByPosition(position).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog() == before ? new ArrayList<String>() : menu();
    }

    private static List<String> menu() {
        // The menu's list items are MenuItems, read in order, so positions match those used by
        // choose.
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            titles.add(String.valueOf(((MenuItem) items.getAdapter().getItem(i)).getTitle()));
        }
        return titles;
    }

    /** A finger drawn over a signature pad. */
    private static void draw(View pad) {
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 40, 30, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 60, 40, 0));
        // Idles the main looper so anything the touches posted runs before the caller confirms.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens row 0's page and goes back from it, which reloads the list. */
    private static void openAndBack(CusreqMainActivity list) {
        AppWalker.tapRow(rows(list), 0);
        // Sends the back key straight to the page; closing it makes the list reload, so a status
        // changed in the store shows up.
        AppWalker.next(CustomDetailActivity.class).onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppWalker.settle();
    }

    /** Taps an item of the open row menu. */
    private static void choose(String title) {
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // An unknown title fails with the menu's real items in the message, rather than clicking a
        // wrong row.
        int i = menu().indexOf(title);
        if (i < 0) {
            throw new AssertionError("no " + title + " in " + menu());
        }
        items.performItemClick(items.getChildAt(i), i, items.getAdapter().getItemId(i));
        AppWalker.settle();
    }

    private Doc only() {
        // Fails unless exactly one custreq document is stored.
        assertEquals(1, app.server.store().docs("custreq").size());
        return app.server.store().docs("custreq").values().iterator().next();
    }

    private CusreqMainActivity openWithOneRequest(Settings settings) throws Exception {
        CusreqMainActivity list = open(settings);
        AppWalker.tap(list, R.id.layout_nav_bar_action);
        // The nav bar action opens a new page, and saving with an empty uuid creates one draft of
        // type CR01.
        saveOnPage(AppWalker.next(CustomDetailActivity.class), "uuid=&oatype=CR01&docdesc=Laptop&reqdate=20250301&REASON=Broken");
        return list;
    }

    @Test
    public void aRequestIsMadeOnItsPageThenListedAndOpened() throws Exception {
        CusreqMainActivity list = open(new Settings());
        assertEquals(0, rows(list).getAdapter().getItemCount());
        AppWalker.tap(list, R.id.layout_nav_bar_action);
        CustomDetailActivity page = AppWalker.next(CustomDetailActivity.class);
        // A new request's page gets an empty uuid and the tile's type CR01.
        assertTrue(pageUrl(page), pageUrl(page).contains("/app/custreq/customdetail?") && pageUrl(page).contains("&uuid=&oatype=CR01"));
        // The detail lines go as one URL-encoded JSON array in the "details" field.
        String lines = URLEncoder.encode("[{\"linenum\":\"1\",\"ITEM\":\"Laptop\",\"QTY\":\"1\"}]", "UTF-8");
        saveOnPage(page, "uuid=&oatype=CR01&docdesc=Laptop&reqdate=20250301&REASON=Broken&details=" + lines);
        // closing the page reloads the list
        assertTrue(page.isFinishing());
        // Each row shows the description, the request date as 2025-03-01 from 20250301, and the
        // open status.
        assertEquals("Laptop\n2025-03-01\n" + list.getString(R.string.openopen) + "\n", AppWalker.text(rows(list)));
        assertEquals("Broken", only().field("REASON"));

        AppWalker.tapRow(rows(list), 0);
        page = AppWalker.next(CustomDetailActivity.class);
        // Opening a stored row passes its document id as uuid.
        assertTrue(pageUrl(page), pageUrl(page).contains("&uuid=" + only().id + "&oatype=CR01"));
    }

    @Test
    public void theBridgesRefreshReloadsTheLoadedPage() throws Exception {
        CusreqMainActivity list = openWithOneRequest(new Settings());
        AppWalker.tapRow(rows(list), 0);
        CustomDetailActivity page = AppWalker.next(CustomDetailActivity.class);
        AppWalker.settle();
        WebView web = (WebView) page.findViewById(R.id.webView);
        // No page really loads, so onPageFinished is fired by hand before the script's refresh
        // call is made.
        shadowOf(web).getWebViewClient().onPageFinished(web, pageUrl(page));
        // the page's script calls appMethods.refresh()
        Throwable thrown = onBridge(page::refresh);
        AppWalker.settle();
        // Calling refresh from the bridge thread must not throw, and the reload shows its loading
        // dialog.
        assertNull(String.valueOf(thrown), thrown);
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the loading dialog of the reload
    }

    @Test
    public void anAttachmentLinkOnThePageOpensTheFile() throws Exception {
        CusreqMainActivity list = openWithOneRequest(new Settings());
        // Stores a PDF and keeps the path that the page's link would pass to showAttach.
        String path = app.server.store().putFile("custreq", "manual.pdf", "application/pdf", "%PDF-1.4".getBytes(StandardCharsets.UTF_8));
        AppWalker.tapRow(rows(list), 0);
        CustomDetailActivity page = AppWalker.next(CustomDetailActivity.class);
        AppWalker.settle();
        // as on a device, the public Downloads folder lies in external storage, the file provider's root
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        // the page's link of an attachment calls appMethods.showAttach('', its filepath)
        Throwable thrown = onBridge(() -> page.showAttach("", path));
        AppWalker.settle();
        assertNull(String.valueOf(thrown), thrown);
        // The attachment opens through ACTION_VIEW with the stored content type.
        Intent view = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
    }

    @Test
    public void aRequestIsSubmittedTakenBackAndDeletedFromItsMenu() throws Exception {
        CusreqMainActivity list = openWithOneRequest(new Settings());
        // Each step needs a long press that opens a menu before an item can be chosen, since the
        // menu is rebuilt after every reload.
        assertTrue(longPress(rows(list), 0).size() > 0);
        choose(list.getString(R.string.submit));
        assertEquals(Doc.SUBMITTED, only().status);
        assertEquals("APPR1", only().approver);
        // After submit, the row's status reads pending.
        assertTrue(AppWalker.text(rows(list)).contains(list.getString(R.string.pending)));

        assertTrue(longPress(rows(list), 0).size() > 0);
        choose(list.getString(R.string.unsubmit));
        assertEquals(Doc.DRAFT, only().status);

        assertTrue(longPress(rows(list), 0).size() > 0);
        choose(list.getString(R.string.delete));
        // Delete removes the document from the store and its row from the list.
        assertTrue(app.server.store().docs("custreq").isEmpty());
        assertEquals(0, rows(list).getAdapter().getItemCount());
    }

    @Test
    public void aRequiredSignatureIsDrawnBeforeTheSubmitGoesOut() throws Exception {
        // With "signature" set to "2", submit brings up a pad, and confirming it empty leaves the
        // request a draft.
        CusreqMainActivity list = openWithOneRequest(new Settings().set("signature", "2"));
        assertTrue(longPress(rows(list), 0).size() > 0);
        choose(list.getString(R.string.submit));
        AppWalker.tapDialog(R.id.tv_approveres);
        AppWalker.settle();
        assertEquals(Doc.DRAFT, only().status);

        draw(AppWalker.dialogView(R.id.signature_pad));
        AppWalker.tapDialog(R.id.tv_approveres);
        AppWalker.settle();
        assertEquals(Doc.SUBMITTED, only().status);
    }

    @Test
    public void aSubmitThatAsksForTheNextApproverGoesToTheOneChosen() throws Exception {
        // With "chooseapprover" set, submit opens the approver selector, and the request stays a
        // draft until the selector's result returns.
        CusreqMainActivity list = openWithOneRequest(new Settings().set("chooseapprover", "true"));
        assertTrue(longPress(rows(list), 0).size() > 0);
        choose(list.getString(R.string.submit));
        SelectApproverActivity approvers = AppWalker.next(SelectApproverActivity.class);
        assertEquals(Doc.DRAFT, only().status);
        // Picks the first approver, row 0, which the check below expects to be APPR1.
        shadowOf((ListView) approvers.findViewById(R.id.listView_select_entity)).performItemClick(0);
        AppWalker.tapBarButton(approvers, R.id.ll_bottombutton, 15);
        AppWalker.returnResult(list, approvers);
        AppWalker.settle();
        assertEquals(Doc.SUBMITTED, only().status);
        assertEquals("APPR1", only().approver);
    }

    @Test
    public void aRowsMenuFollowsItsStatus() throws Exception {
        CusreqMainActivity list = openWithOneRequest(new Settings());
        // A draft's menu offers exactly submit and delete, in that order.
        assertEquals(Arrays.asList(list.getString(R.string.submit), list.getString(R.string.delete)), longPress(rows(list), 0));
        ShadowDialog.getLatestDialog().dismiss();
        // a rejected request can be submitted or deleted again; an approved one offers nothing
        only().status = Doc.REJECTED;
        openAndBack(list);
        assertEquals(list.getString(R.string.CIO_Rejected), AppWalker.text(rows(list)).split("\n")[2]);
        assertEquals(Arrays.asList(list.getString(R.string.submit), list.getString(R.string.delete)), longPress(rows(list), 0));
        ShadowDialog.getLatestDialog().dismiss();
        only().status = Doc.APPROVED;
        openAndBack(list);
        assertEquals(list.getString(R.string.approved), AppWalker.text(rows(list)).split("\n")[2]);
        // An approved row's long press opens no dialog, so its menu is empty.
        assertTrue(longPress(rows(list), 0).isEmpty());
    }
}
