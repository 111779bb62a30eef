/*
 * Checks the rules that offline requests rest on: a required form field, a required description,
 * and no sync without a network. open() starts the app, logs in offline and opens the request
 * list, and each test begins with it.
 */
package com.seltenex.offline;

import static com.seltenex.offline.OfflineSteps.input;
import static com.seltenex.offline.OfflineSteps.logInOffline;
import static com.seltenex.offline.OfflineSteps.newRequest;
import static com.seltenex.offline.OfflineSteps.openList;
import static com.seltenex.offline.OfflineSteps.rows;
import static com.seltenex.offline.OfflineSteps.syncAll;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import com.seltenex.R;
import com.seltenex.offline.activity.CustomerOfflineActivity;
import com.seltenex.offline.activity.CustomerOfflineEntryActivity;
import com.seltenex.stub.Settings;
import com.seltenex.testing.AppWalker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules offline requests rest on: required fields, a request without its form, no network. */
@RunWith(RobolectricTestRunner.class)
public class OfflineRulesTest {
    private AppWalker app;

    @After
    public void stop() {
        app.stop();
    }

    /**
     * Assigns app, which stop() needs after every test.
     */
    private CustomerOfflineActivity open() throws Exception {
        app = AppWalker.start(new Settings());
        return openList(logInOffline(app));
    }

    @Test
    public void aRequiredFieldLeftEmptyKeepsTheFormFromBeingSavedAndSent() throws Exception {
        CustomerOfflineActivity list = open();
        CustomerOfflineEntryActivity entry = newRequest(list, "Need a laptop");
        AppWalker.type(input(entry, "Reason"), "Broken screen");
        // Project is required (allownull "1") and left empty
        AppWalker.tapBarButton(entry, R.id.ll_bottombutton, 23);
        // Project is required, so saving fails with the SaveFailed text.
        assertTrue(AppWalker.dialogText().contains(entry.getString(R.string.Offline_SaveFailed)));
        AppWalker.close(entry);
        AppWalker.settle();
        // the request is kept as a draft without its form, which the sync won't send
        assertEquals(1, rows(list).getAdapter().getItemCount());
        syncAll(list);
        assertTrue(app.server.store().docs("custreq").isEmpty());
        assertEquals(View.VISIBLE, rows(list).getLayoutManager().findViewByPosition(0).findViewById(R.id.iv_msg).getVisibility());
        AppWalker.tap(rows(list).getLayoutManager().findViewByPosition(0).findViewById(R.id.iv_msg));
        assertTrue(AppWalker.dialogText().contains(list.getString(R.string.Offline_AddMaster)));
    }

    @Test
    public void aDescriptionIsNeededToSave() throws Exception {
        CustomerOfflineActivity list = open();
        // With an empty description the save fails and, unlike a failed form, no row is kept.
        CustomerOfflineEntryActivity entry = newRequest(list, "");
        AppWalker.tapBarButton(entry, R.id.ll_bottombutton, 23);
        assertTrue(AppWalker.dialogText().contains(entry.getString(R.string.Offline_SaveFailed)));
        AppWalker.close(entry);
        AppWalker.settle();
        assertEquals(0, rows(list).getAdapter().getItemCount());
    }

    @Test
    public void withoutANetworkNothingIsSynchronised() throws Exception {
        CustomerOfflineActivity list = open();
        AppWalker.tapBarButton(newRequest(list, "Chair"), R.id.ll_bottombutton, 23);
        // Clearing the active network makes the device look offline, so the list's bar button 23
        // refuses to sync with the network message.
        shadowOf((ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AppWalker.tapBarButton(list, R.id.ll_bottombutton, 23);
        assertTrue(AppWalker.dialogText().contains(list.getString(R.string.Offline_NetWork)));
        assertTrue(app.server.store().docs("custreq").isEmpty());
    }
}
