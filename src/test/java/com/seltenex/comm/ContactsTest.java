/*
 * Robolectric tests of the contacts list opened from the Home tile, backed by the stub server's
 * contact data. open starts the app and logs in; reopen opens the tile again from the kept home
 * screen, and each open loads contacts into CommunicationRepository. The tests check the list's
 * row text, the grouped adapter's letter index and search, and the detail screen's call, text and
 * copy actions. Two tests write an edited copy of stubs/server/data.json to a temp file and point
 * the server at it through the "data" setting, to test sync replacement and a contact with no
 * name.
 */
package com.seltenex.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.recyclerview.widget.RecyclerView;

import app.comm.adapter.GroupedListAdapter;
import app.comm.constants.CommConstants;
import app.communication.ui.CommunicationRepository;

import com.seltenex.R;
import com.seltenex.comm.activity.CommunicationDetailActivity;
import com.seltenex.comm.activity.CommunicationListActivity;
import com.seltenex.stub.Settings;
import com.seltenex.testing.AppWalker;
import com.seltenex.tool.CookieUtil;
import com.seltenex.view.MainActivity1;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Contacts from Home: the list kept in the database, grouped and searched, and a contact's detail. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    private AppWalker app;
    /**
     * Kept so reopen can open the tile again after a list has been closed, which starts another
     * load.
     */
    private MainActivity1 home;

    @After
    public void stop() {
        app.stop();
    }

    private CommunicationListActivity open() throws Exception {
        app = AppWalker.start(new Settings());
        home = app.logIn("EMP1", "emp1pw");
        return reopen();
    }

    private CommunicationListActivity reopen() {
        // Each call starts a new list activity from Home; settle lets its load and grouping finish
        // before rows are read.
        CommunicationListActivity list = (CommunicationListActivity) AppWalker.openTile(home, "Contacts model name");
        AppWalker.settle();
        return list;
    }

    private static RecyclerView rows(CommunicationListActivity list) {
        return (RecyclerView) list.findViewById(R.id.recyclerView);
    }

    @Test
    public void theListIsStoredGroupedByLetterAndSearchable() throws Exception {
        CommunicationListActivity list = open();
        // status 1 and 2 are kept and listed in name order; the former employee (status 0) is not
        assertEquals(4, CommunicationRepository.getInstance().loadAll().size());
        // Each row gives two lines, the initials and then the name, in name order.
        assertEquals("AO\nApprover One\nEO\nEmployee One\nET\nEmployee Two\nMT\nManager Two\n", AppWalker.text(rows(list)));
        // one group per first letter: the side bar's "E" scrolls to the first E
        GroupedListAdapter<?, ?> groups = (GroupedListAdapter<?, ?>) rows(list).getAdapter();
        // indexOfKey gives the adapter position of a group's first row: "E" is at 1, right after
        // Approver One at 0, and a letter with no contacts gives -1.
        assertEquals(1, groups.indexOfKey("E"));
        assertEquals(-1, groups.indexOfKey("B"));
        // The search "two" keeps only names that contain it, whatever the case. Clearing the field
        // brings back all 4 rows.
        AppWalker.type(list, R.id.et_search, "two");
        AppWalker.settle();
        assertEquals("ET\nEmployee Two\nMT\nManager Two\n", AppWalker.text(rows(list)));
        AppWalker.type(list, R.id.et_search, "");
        AppWalker.settle();
        assertEquals(4, rows(list).getAdapter().getItemCount());
    }

    @Test
    public void aContactIsCalledTextedAndItsMailCopied() throws Exception {
        CommunicationListActivity list = open();
        // Row 0 is Approver One, the first in name order.
        AppWalker.tapRow(rows(list), 0);
        CommunicationDetailActivity detail = AppWalker.next(CommunicationDetailActivity.class);
        String shown = AppWalker.text(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Approver One") && shown.contains("+1 555 0102") && shown.contains("Approves D10"));

        // a call asks for the permission first and dials once it is granted
        AppWalker.tap(detail, R.id.iv_workphone);
        // Without the permission, the first tap only asks for CALL_PHONE, and the next started
        // activity is not a call.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(detail).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(Intent.ACTION_CALL.equals(shadowOf(detail).getNextStartedActivity().getAction()));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Grants the permission and replays its result under request code 100; the detail then
        // dials the work number, spaces included, in a tel: URI.
        detail.onRequestPermissionsResult(100, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+1 555 0102", call.getData().toString());

        // The message button opens an SMS to the mobile number through ACTION_SENDTO with an
        // smsto: URI.
        AppWalker.tap(detail, R.id.iv_mobilemsg);
        Intent text = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, text.getAction());
        assertEquals("smsto:+1 555 0112", text.getData().toString());

        // Copy puts the work email on the clipboard and shows a dialog with the Common_CopySuccs
        // text.
        AppWalker.tap(detail, R.id.iv_workemailcopy);
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("appr1@example.test", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(AppWalker.dialogText().contains(detail.getString(R.string.Common_CopySuccs)));
    }

    @Test
    public void aSyncRemembersTheDayAndAContactSentAgainIsReplaced() throws Exception {
        // a server that sends the approver on every sync (changed in the future)
        File data = File.createTempFile("contacts", ".json");
        String json = new String(Files.readAllBytes(new File("stubs/server/data.json").toPath()), StandardCharsets.UTF_8);
        int approver = json.indexOf("\"msgid\": \"appr1\"");
        // The search starts at the approver's entry, so only its "changed" value is replaced and
        // an earlier contact's match is left alone.
        int changed = json.indexOf("\"changed\": \"20250101\"", approver);
        Files.write(data.toPath(), (json.substring(0, changed) + "\"changed\": \"29991231\""
                + json.substring(changed + "\"changed\": \"20250101\"".length())).getBytes(StandardCharsets.UTF_8));
        app = AppWalker.start(new Settings().set("data", data.getPath()));
        home = app.logIn("EMP1", "emp1pw");
        // The first open and close runs the initial sync, which stores today's date as the point
        // the next sync asks from.
        AppWalker.close(reopen());
        // the next open asks for what changed since today
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), CookieUtil.getPreferenceValue(home,
                CommConstants.TELEPHONE_DATE_ACTION, CommConstants.TELEPHONE_UPDATE_ACTION, Context.MODE_MULTI_PROCESS));
        // The second open syncs again and gets the approver again; it replaces the stored one, so
        // there are still 4 rows and APPR1 is looked up by empid.
        CommunicationListActivity list = reopen();
        assertEquals(4, rows(list).getAdapter().getItemCount());
        assertEquals("Manager", CommunicationRepository.getInstance().findByEmpid("APPR1").getJobtitle());
        data.delete();
    }

    @Test
    public void aContactSentWithoutANameIsListedUnderTheHash() throws Exception {
        // a server that leaves out one contact's name
        File data = File.createTempFile("contacts", ".json");
        String json = new String(Files.readAllBytes(new File("stubs/server/data.json").toPath()), StandardCharsets.UTF_8);
        // Drops the "empname" entry of the Manager Two contact only; the other contacts keep their
        // names.
        Files.write(data.toPath(), json.replace("\"empname\": \"Manager Two\", ", "").getBytes(StandardCharsets.UTF_8));
        app = AppWalker.start(new Settings().set("data", data.getPath()));
        home = app.logIn("EMP1", "emp1pw");
        CommunicationListActivity list = reopen();
        assertEquals(4, rows(list).getAdapter().getItemCount());
        // The nameless contact is still listed, and its "#" group starts at position 3, after the
        // three groups of named contacts.
        assertEquals(3, ((GroupedListAdapter<?, ?>) rows(list).getAdapter()).indexOfKey("#"));
        data.delete();
    }
}
