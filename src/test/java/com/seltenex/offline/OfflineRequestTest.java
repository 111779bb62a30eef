/*
 * Exercises offline custom requests end to end with the steps from OfflineSteps: an offline login
 * fills the device database, and requests are entered and saved on the device. The request list's
 * sync then sends them to the stub server's "custreq" store and reads them back.
 * listWithServerRequest() seeds one request on the server and syncs it into the list. openRow()
 * opens a row's form, and attachPicture() feeds a picture result into its attachments tab. only()
 * asserts that the server holds exactly one request and returns it.
 */
package com.seltenex.offline;

import static com.seltenex.offline.OfflineSteps.finder;
import static com.seltenex.offline.OfflineSteps.input;
import static com.seltenex.offline.OfflineSteps.logInOffline;
import static com.seltenex.offline.OfflineSteps.newRequest;
import static com.seltenex.offline.OfflineSteps.openList;
import static com.seltenex.offline.OfflineSteps.rows;
import static com.seltenex.offline.OfflineSteps.syncAll;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import app.offline.OfflineDbManager;

import com.seltenex.R;
import com.seltenex.offline.activity.CusOfflineGridActivity;
import com.seltenex.offline.activity.CustomerOfflineActivity;
import com.seltenex.offline.activity.CustomerOfflineEntryActivity;
import com.seltenex.offline.activity.CustomerOfflineSage300Activity;
import com.seltenex.offline.activity.OfflineWaitSnyActivity;
import com.seltenex.stub.Doc;
import com.seltenex.stub.Settings;
import com.seltenex.testing.AppWalker;
import com.seltenex.tool.PublicTakePhotoActivity;
import com.seltenex.view.MainActivity1;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/**
 * The offline module: custom requests entered without the server (types, forms and key codes kept
 * on the device by the offline login's sync), then sent by the sync of the request list.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineRequestTest {
    /**
     * Set by each test, directly or through listWithServerRequest(), and stopped after it.
     */
    private AppWalker app;

    @After
    public void stop() {
        app.stop();
    }

    private Doc only() {
        // The count is checked first so that a stray second request fails here, rather than the
        // iterator picking one at random.
        assertEquals(1, app.server.store().docs("custreq").size());
        return app.server.store().docs("custreq").values().iterator().next();
    }

    /** A request of type CR01 the server already holds, fetched into the list by a sync. */
    private CustomerOfflineActivity listWithServerRequest() throws Exception {
        app = AppWalker.start(new Settings());
        // Stored before the offline login, so the sync in this method fetches it; REASON and PROJ
        // are the same form keys the tests check after their own syncs.
        Doc d = new Doc("custreq", "CR000009", "EMP1", "SAMLTD");
        d.fields.put("oatype", "CR01");
        d.fields.put("docdesc", "Desk lamp");
        d.fields.put("REASON", "Dark corner");
        d.fields.put("PROJ", "P100");
        app.server.store().put(d);
        CustomerOfflineActivity list = openList(logInOffline(app));
        syncAll(list);
        // docdesc is what the list row shows, so this proves the request came down.
        assertTrue(AppWalker.text(rows(list)), AppWalker.text(rows(list)).contains("Desk lamp"));
        return list;
    }

    private static CustomerOfflineEntryActivity openRow(CustomerOfflineActivity list) {
        // Taps the row's ll_detail area; the ll_sny area of the same row syncs that row instead.
        AppWalker.tap(rows(list).getLayoutManager().findViewByPosition(0).findViewById(R.id.ll_detail));
        CustomerOfflineEntryActivity entry = AppWalker.next(CustomerOfflineEntryActivity.class);
        AppWalker.settle();
        return entry;
    }

    @Test
    public void aRequestIsEnteredOfflineSubmittedAndSynchronised() throws Exception {
        app = AppWalker.start(new Settings());
        MainActivity1 home = logInOffline(app);
        // the request types come from the device's database
        assertEquals("CR01", OfflineDbManager.getInstance().getRequestByOatype("CR01").getOatype());
        CustomerOfflineActivity list = openList(home);
        // the banner tells what each sync mark means: its legend, tapped, shows in full, and Close hides it
        String legend = "\"Waiting\" means the entry waits to be synced\n"
                + "\"Synced\" means the entry was synced\n\"Sync failed\" means the entry could not be synced";
        // Tapping the legend opens it in a dialog, btn_neg closes that dialog, and iv_del hides
        // the ll_tip banner.
        AppWalker.tapText(list, legend);
        assertTrue(AppWalker.dialogText(), AppWalker.dialogText().contains(legend));
        AppWalker.tapDialog(R.id.btn_neg);
        AppWalker.tap(list, R.id.iv_del);
        assertTrue(!list.findViewById(R.id.ll_tip).isShown());
        CustomerOfflineEntryActivity entry = newRequest(list, "Need a laptop");
        AppWalker.type(input(entry, "Reason"), "Broken screen");
        // the project comes from the key code's table kept on the device
        AppWalker.tap(finder(entry, "Project"));
        CustomerOfflineSage300Activity projects = AppWalker.next(CustomerOfflineSage300Activity.class);
        ListView rows = (ListView) projects.findViewById(R.id.content_listview);
        // The key code's table on the device has three projects, and item 1 is P200, which lands
        // in the Project field.
        assertEquals(3, rows.getAdapter().getCount());
        assertTrue(AppWalker.text(projects.getWindow().getDecorView()).contains("Project: P200\nDescription: Warehouse roof"));
        shadowOf(rows).performItemClick(1);
        assertEquals("P200", input(entry, "Project").getText().toString());
        AppWalker.tapBarButton(entry, R.id.ll_bottombutton, 23);
        // The form must save (23) with its required Project filled in before the grid lines are
        // added.
        assertTrue(AppWalker.dialogText().contains(entry.getString(R.string.Offline_SaveSuccess)));

        // a line of the request's grid
        AppWalker.tapText(entry, "Items");
        // Under the Items tab, iv_add opens a screen for one grid line.
        AppWalker.tap(entry, R.id.iv_add);
        CusOfflineGridActivity line = AppWalker.next(CusOfflineGridActivity.class);
        AppWalker.settle();
        AppWalker.type(input(line, "Item"), "Laptop 14in");
        AppWalker.type(input(line, "Quantity"), "2");
        AppWalker.tapBarButton(line, R.id.ll_bottombutton, 23);
        AppWalker.close(line);
        // The entry screen lists each line's item and quantity, one per line.
        assertTrue(AppWalker.text(entry.getWindow().getDecorView()).contains("Laptop 14in\n2\n"));
        AppWalker.tapBarButton(entry, R.id.ll_bottombutton, 1);
        assertTrue(AppWalker.dialogText().contains(entry.getString(R.string.Offline_SubmitSuccess)));
        AppWalker.close(entry);
        AppWalker.settle();
        // Until it is synced, the row shows the description, an empty line and the waiting mark.
        assertTrue(AppWalker.text(rows(list)).contains("Need a laptop\n\n" + list.getString(R.string.Offline_SnyWait)));

        syncAll(list);
        Doc sent = only();
        assertEquals(Doc.SUBMITTED, sent.status);
        assertEquals("APPR1", sent.approver);
        assertEquals("Broken screen", sent.field("REASON"));
        assertEquals("P200", sent.field("PROJ"));
        // Grid lines reach the server under the keys ITEM and QTY, one map per line.
        assertEquals("Laptop 14in", sent.lines.get(0).get("ITEM"));
        assertEquals("2", sent.lines.get(0).get("QTY"));
        // the list is read back from the server: its number and the synchronised mark
        String shown = AppWalker.text(rows(list));
        // After the sync the list shows the server's docno and the synced mark, so it was read
        // back from the server.
        assertTrue(shown, shown.contains(sent.field("docno")) && shown.contains(list.getString(R.string.Offline_SnySuccess)));
    }

    @Test
    public void theOfflineTabListsTheTypesWaitingForSync() throws Exception {
        app = AppWalker.start(new Settings());
        MainActivity1 home = logInOffline(app);
        AppWalker.tap(home, R.id.tab_offline);
        AppWalker.tap(home, R.id.ll_custsny);
        OfflineWaitSnyActivity waiting = AppWalker.next(OfflineWaitSnyActivity.class);
        // Before any request exists, the waiting list is empty.
        assertEquals(0, rows(waiting).getAdapter().getItemCount());
        AppWalker.close(waiting);

        AppWalker.tap(home, R.id.tab_home);
        CustomerOfflineActivity list = openList(home);
        CustomerOfflineEntryActivity entry = newRequest(list, "Chair");
        // A save (23) without a submit is enough for the type to be listed as waiting for sync.
        AppWalker.tapBarButton(entry, R.id.ll_bottombutton, 23);
        AppWalker.close(entry);
        AppWalker.close(list);
        AppWalker.tap(home, R.id.tab_offline);
        AppWalker.tap(home, R.id.ll_custsny);
        waiting = AppWalker.next(OfflineWaitSnyActivity.class);
        assertEquals("Equipment request\n", AppWalker.text(rows(waiting)));
        // Tapping the waiting type opens its request list, which holds the saved Chair request.
        AppWalker.tapRow(rows(waiting), 0);
        list = AppWalker.next(CustomerOfflineActivity.class);
        assertTrue(AppWalker.text(rows(list)).contains("Chair"));
    }

    @Test
    public void aDeletedRequestIsDeletedOnTheServerAtTheNextSync() throws Exception {
        CustomerOfflineActivity list = listWithServerRequest();
        CustomerOfflineEntryActivity entry = openRow(list);
        assertEquals("Dark corner", input(entry, "Reason").getText().toString());
        AppWalker.tapBarButton(entry, R.id.ll_bottombutton, 2);
        AppWalker.tapDialog(R.id.tv_sure);
        assertTrue(entry.isFinishing());
        // The row leaves the device list at once, but the server keeps its request until the next
        // full sync.
        assertEquals(0, rows(list).getAdapter().getItemCount());
        assertEquals(1, app.server.store().docs("custreq").size());
        syncAll(list);
        assertTrue(app.server.store().docs("custreq").isEmpty());
    }

    @Test
    public void aDeletionStillReachesTheServerAfterAnotherRowIsSyncedAlone() throws Exception {
        CustomerOfflineActivity list = listWithServerRequest();
        CustomerOfflineEntryActivity entry = openRow(list);
        AppWalker.tapBarButton(entry, R.id.ll_bottombutton, 2);
        AppWalker.tapDialog(R.id.tv_sure);
        entry = newRequest(list, "Chair");
        // Project is required, so one is picked before saving.
        AppWalker.tap(finder(entry, "Project"));
        shadowOf((ListView) AppWalker.next(CustomerOfflineSage300Activity.class).findViewById(R.id.content_listview)).performItemClick(0);
        AppWalker.tapBarButton(entry, R.id.ll_bottombutton, 23);
        assertTrue(AppWalker.dialogText().contains(entry.getString(R.string.Offline_SaveSuccess)));
        AppWalker.close(entry);
        AppWalker.settle();
        // the new row's own sync sends that row only
        AppWalker.tap(rows(list).getLayoutManager().findViewByPosition(0).findViewById(R.id.ll_sny));
        AppWalker.settle();
        AppWalker.settle();
        // Syncing one row sent the new request but not the deletion, so the server holds both.
        assertEquals(2, app.server.store().docs("custreq").size());
        syncAll(list);
        // The full sync then sends the pending deletion, leaving only Chair.
        assertEquals("Chair", only().field("docdesc"));
    }

    /** The attachments tab's list of a request's screen. */
    private static androidx.recyclerview.widget.RecyclerView attachments(CustomerOfflineEntryActivity entry) {
        // Runs pending transactions so the tab fragments exist before the search.
        entry.getSupportFragmentManager().executePendingTransactions();
        // Walks the fragments breadth first, children included, because the attachments fragment
        // can sit inside a tab fragment; the first one with a view wins.
        java.util.ArrayDeque<androidx.fragment.app.Fragment> left = new java.util.ArrayDeque<>(entry.getSupportFragmentManager().getFragments());
        while (!left.isEmpty()) {
            androidx.fragment.app.Fragment f = left.poll();
            if (f instanceof app.offline.fragment.OfflineAttachmentFragment && f.getView() != null) {
                return (androidx.recyclerview.widget.RecyclerView) f.getView().findViewById(R.id.recyclerView);
            }
            // Children are read only from added fragments, because getChildFragmentManager throws
            // for a fragment that is not attached.
            if (f.isAdded()) {
                left.addAll(f.getChildFragmentManager().getFragments());
            }
        }
        throw new AssertionError("no attachments tab");
    }

    /** Opens the attachments tab, adds a picture through its chooser and returns the chooser's intent. */
    private static Intent attachPicture(CustomerOfflineEntryActivity entry) throws Exception {
        AppWalker.tapText(entry, entry.getString(R.string.Offline_Atch));
        AppWalker.tap(entry, R.id.ll_insert);
        // The intent that ll_insert started is taken as the chooser.
        Intent chooser = AppWalker.nextIntent();
        // A small file in the cache directory serves as the picked picture, and its name becomes
        // the attachment's filename.
        File picture = new File(entry.getCacheDir(), "receipt.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        Intent data = new Intent();
        // The result carries the file twice: its path under bitmapPath and the File itself under
        // pcreturnbitfile.
        data.putExtra("bitmapPath", picture.getPath());
        data.putExtra("pcreturnbitfile", picture);
        // Delivers RESULT_OK for the chooser intent, as if the picker had returned the file.
        shadowOf(entry).receiveResult(chooser, Activity.RESULT_OK, data);
        AppWalker.settle();
        return chooser;
    }

    @Test
    public void anAttachmentDeletedBeforeTheSyncStaysDeleted() throws Exception {
        CustomerOfflineActivity list = listWithServerRequest();
        CustomerOfflineEntryActivity entry = openRow(list);
        attachPicture(entry);
        assertEquals(1, attachments(entry).getAdapter().getItemCount());
        AppWalker.tap(attachments(entry).getLayoutManager().findViewByPosition(0).findViewById(R.id.iv_del));
        // Deleting the attachment asks first, and the dialog's OK confirms.
        AppWalker.tapInDialog(entry.getString(R.string.ok));
        AppWalker.settle();
        assertEquals(0, attachments(entry).getAdapter().getItemCount());
        AppWalker.close(entry);
        AppWalker.settle();

        // opened again, the request has no attachment
        entry = openRow(list);
        AppWalker.tapText(entry, entry.getString(R.string.Offline_Atch));
        AppWalker.settle();
        assertEquals(0, attachments(entry).getAdapter().getItemCount());
    }

    @Test
    public void anAttachmentIsSentWithItsRequestsSync() throws Exception {
        CustomerOfflineActivity list = listWithServerRequest();
        CustomerOfflineEntryActivity entry = openRow(list);
        Intent chooser = attachPicture(entry);
        // The chooser opened by ll_insert is PublicTakePhotoActivity.
        assertEquals(PublicTakePhotoActivity.class.getName(), chooser.getComponent().getClassName());
        AppWalker.close(entry);
        AppWalker.settle();

        // the row's own sync asks first (the server holds it), then sends it with the file
        AppWalker.tap(rows(list).getLayoutManager().findViewByPosition(0).findViewById(R.id.ll_sny));
        // Confirms the prompt that the row's sync shows because the server already holds the
        // request.
        AppWalker.tapInDialog(list.getString(R.string.ok));
        AppWalker.settle();
        AppWalker.settle();
        assertEquals(1, only().attachments.size());
        Map<String, Object> file = only().attachments.get(0);
        // The stored attachment keeps the name of the file written in attachPicture().
        assertEquals("receipt.jpg", file.get("filename"));
    }
}
