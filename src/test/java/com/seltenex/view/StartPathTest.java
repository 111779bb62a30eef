/*
 * Drives the app's start path end to end through AppWalker: each test builds a Settings to
 * configure the server side, walks activities by typing and tapping, and then checks the outcome.
 * It looks in three places: SharedPreferences the app wrote, the server's session and profile
 * store, and the app's caches and dialogs. The seltenex.signin.user system property is set by the
 * external sign-in tests and cleared after every test, so it cannot leak into the next one.
 */
package com.seltenex.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seltenex.R;
import com.seltenex.stub.Settings;
import com.seltenex.testing.AppWalker;
import com.seltenex.tool.PermissionUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import app.cache.lookup.LookupCache;
import app.cache.lookup.ResourceCache;
import app.config.AppConfig;
import app.offline.OfflineDbManager;
import app.update.UpdateInfoDialog;

/**
 * The start path's jobs, each run from SplashActivity as a user runs it, against the stand-in
 * server on a loopback port.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {
    private AppWalker app;

    @After
    public void stop() {
        app.stop();
        // Cleared after every test, so a test that does not set the property never sees the user
        // an earlier test chose.
        System.clearProperty("seltenex.signin.user");
    }

    /**
     * Starts a walker with these settings and walks it to the login screen; the walker is kept in
     * app so stop() can shut it down.
     */
    private LoginActivity toLogin(Settings settings) throws Exception {
        app = AppWalker.start(settings);
        return app.toLogin();
    }

    /**
     * Missing keys read as "", so a preference that was never written fails an equality check
     * instead of throwing.
     */
    private static String pref(Context c, String file, String key) {
        return c.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
    }

    /** Waits until the latest dialog says this (a loading dialog may show first). */
    private static boolean dialogSays(final String text) {
        // Polls until the condition holds; callers assert the returned boolean, so a dialog that
        // never shows fails the test.
        return AppWalker.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && AppWalker.dialogText().contains(text);
            }
        });
    }

    private static void tapDone(SelectEntityActivity picker) {
        // Done is taken as the first child of the bottom button bar, so this depends on that
        // layout's child order.
        AppWalker.tap(((ViewGroup) picker.findViewById(R.id.ll_bottombutton)).getChildAt(0));
    }

    @Test
    public void startStoresTheServerAndReachesHomeWithTheLicensedTiles() throws Exception {
        LoginActivity login = toLogin(new Settings());
        // Reaching the login screen has already stored the server's base URL under the LoginUrl
        // file and key.
        assertEquals(app.server.baseUrl(), pref(login, "LoginUrl", "LoginUrl"));
        // the manifest's versionName
        assertEquals("Version 1.0", ((TextView) login.findViewById(R.id.app_version)).getText().toString());
        AppWalker.signIn(login, "EMP1", "emp1pw");
        MainActivity1 home = AppWalker.next(MainActivity1.class);
        AppWalker.settle();
        // The token kept in the login preferences must name a session the server still holds.
        assertNotNull(app.server.store().session(pref(home, "login", "token")));
        // bgversion 720 and a full license: the 14 built-in tiles, the custom type, plus and minus
        assertEquals(17, AppWalker.tiles(home).getAdapter().getItemCount());
        // The Offline tab stays hidden after an online sign-in.
        assertEquals(View.GONE, home.findViewById(R.id.tab_offline).getVisibility());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() throws Exception {
        LoginActivity login = toLogin(new Settings());
        AppWalker.signIn(login, "EMP1", "wrong");
        assertTrue(dialogSays("Invalid user ID or password."));
        // After the refusal no further activity is started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aUserWithSeveralEntitiesPicksOne() throws Exception {
        // The last field lists two entities, so the picker shows two rows.
        LoginActivity login = toLogin(new Settings().set("employee", "EMP1:emp1pw:Employee One:SAMLTD,SAMUSA"));
        AppWalker.signIn(login, "EMP1", "emp1pw");
        SelectEntityActivity picker = AppWalker.next(SelectEntityActivity.class);
        android.widget.ListView rows = (android.widget.ListView) picker.findViewById(R.id.listView_select_entity);
        assertEquals(2, rows.getAdapter().getCount());
        // Clicks position 1, the second row, which is SAMUSA.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        tapDone(picker);
        // Hands the picker's result back to the login screen, which then goes on to Home.
        AppWalker.returnResult(login, picker);
        MainActivity1 home = AppWalker.next(MainActivity1.class);
        assertEquals("SAMUSA", pref(home, "entity", "entity"));
        // The chosen entity is stored on the device and also bound to the server session.
        assertEquals("SAMUSA", app.server.store().session(pref(home, "login", "token")).entity);
    }

    @Test
    public void forgotPasswordHasTheServerMailIt() throws Exception {
        LoginActivity login = toLogin(new Settings());
        AppWalker.tap(login, R.id.tv_forget_password);
        ResetActivity reset = AppWalker.next(ResetActivity.class);
        AppWalker.type(reset, R.id.ed_reset_userId, "EMP1");
        AppWalker.type(reset, R.id.ed_reset_email, app.server.store().user("EMP1").email());
        AppWalker.tap(reset, R.id.layout_reset_send);
        AppWalker.settle();
        // The server keeps the reset mail it sent in the user's profile, and that text includes
        // the password.
        assertTrue(app.server.store().profile("EMP1").get("resetmail").contains("emp1pw"));
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void oktaSignInReachesHome() throws Exception {
        // Set before the walker starts, so the external sign-in at the tap below signs in as EMP1.
        System.setProperty("seltenex.signin.user", "EMP1");
        LoginActivity login = toLogin(new Settings());
        // /app/sys/otherlogin lists Okta and Azure
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_otherlogin).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.iv_oktalogin).getVisibility());
        AppWalker.tap(login, R.id.iv_oktalogin);
        MainActivity1 home = AppWalker.next(MainActivity1.class);
        assertEquals("EMP1", pref(home, "login", "docemp"));
    }

    @Test
    public void azureSignInReachesHomeAndKeepsItsToken() throws Exception {
        System.setProperty("seltenex.signin.user", "EMP1");
        LoginActivity login = toLogin(new Settings());
        AppWalker.tap(login, R.id.iv_azurelogin);
        AppWalker.next(MainActivity1.class);
        // The second external sign-in keeps a token for EMP1 under AppConfig's cache name and key.
        assertEquals("azure:EMP1", pref(login, AppConfig.azure_tokenCacheName, AppConfig.azure_key));
    }

    @Test
    public void theDemoEmployeeLogsInAtTheDemoServerThisMachineStandsFor() throws Exception {
        app = AppWalker.start(new Settings());
        AppWalker.launch();
        BeforeOneLoginActivity landing = AppWalker.next(BeforeOneLoginActivity.class);
        AppWalker.tap(landing, R.id.before_oneDemo);
        AppWalker.tap(landing, R.id.before_Employee);
        MainActivity1 home = AppWalker.next(MainActivity1.class);
        // The demo path stores the walker's own server URL, so the demo user is served by this
        // test's server.
        assertEquals(app.server.baseUrl(), pref(home, "LoginUrl", "LoginUrl"));
        assertEquals("DEMOEMPLOYEE", pref(home, "login", "docemp"));
    }

    @Test
    public void theUpdateCheckOffersANewerVersionAndAForcedOneCantBePutOff() throws Exception {
        // A latest version of 99.0 is above the app's 1.0, and forceupdate 1 marks the update as
        // required.
        app = AppWalker.start(new Settings().set("login.isautoupgrade", "1").set("latestversion", "99.0")
                .set("forceupdate", "1"));
        app.logIn("EMP1", "emp1pw");
        // The update check runs after login and shows the UpdateInfoDialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof UpdateInfoDialog);
        // no Cancel: the update can only be taken
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.tv_update_no).getVisibility());
    }

    @Test
    public void anUpdateThatCanBePutOffOffersCancel() throws Exception {
        // Without forceupdate the same dialog keeps its Cancel choice.
        app = AppWalker.start(new Settings().set("login.isautoupgrade", "1").set("latestversion", "99.0"));
        app.logIn("EMP1", "emp1pw");
        assertTrue(ShadowDialog.getLatestDialog() instanceof UpdateInfoDialog);
        assertEquals("Cancel", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_update_no)).getText().toString());
    }

    @Test
    public void startUpSyncFillsTheCachesScreensReadAndShowsTheServersMessages() throws Exception {
        // a data file whose server messages hold one for today
        File data = File.createTempFile("data", ".json");
        data.deleteOnExit();
        // The default data file must contain an empty servermessages array written exactly this
        // way; if it does not, replace changes nothing and the final dialog assertion fails.
        String json = new String(Files.readAllBytes(new Settings().dataFile().toPath()), StandardCharsets.UTF_8);
        // The message runs from 20000101 with an empty end, so it is in force on the day the test
        // runs.
        Files.write(data.toPath(), json.replace("\"servermessages\": []",
                "\"servermessages\": [{\"desc\": \"The server stops at 22:00 tonight.\", \"from\": \"20000101\", \"to\": \"\"}]")
                .getBytes(StandardCharsets.UTF_8));
        app = AppWalker.start(new Settings().set("data", data.getPath()));
        MainActivity1 home = app.logIn("EMP1", "emp1pw");
        // /app/me/info -> UserPrefsWriter
        assertEquals("Employee One", pref(home, "config", "username"));
        // /app/comm/findresources -> ResourceCache, the texts every screen shows
        assertEquals("Forgot password", ResourceCache.getInstance(home).getString2(R.string.forgotpw));
        // /app/comm/lookup -> LookupCache
        String lookup = String.valueOf(app.server.data().list("syslookups").get(0).get("lookup"));
        assertFalse(LookupCache.getInstance(home).getLookupList(lookup).isEmpty());
        // /app/comm/expiration -> a dialog per message
        assertTrue(AppWalker.dialogText().contains("The server stops at 22:00 tonight."));
    }

    @Test
    public void offlineModeFillsTheOfflineStoreAndLogsInWithoutANetwork() throws Exception {
        LoginActivity login = toLogin(new Settings());
        AppWalker.tap(login, R.id.ll_offline);
        AppWalker.signIn(login, "EMP1", "emp1pw");
        MainActivity1 home = AppWalker.next(MainActivity1.class);
        AppWalker.settle();
        // the offline forms, key codes and their lookup tables are stored
        assertEquals(View.VISIBLE, home.findViewById(R.id.tab_offline).getVisibility());
        // Signing in in offline mode has filled the offline request store.
        assertFalse(OfflineDbManager.getInstance().getAllRequests().isEmpty());
        // Key codes are stored under the key SAMLTDEMP1PMPROJ.
        assertFalse(PermissionUtils.loadList(home, "SAMLTDEMP1PMPROJ").isEmpty());
        // Home offers the offline forms
        assertTrue(AppWalker.tilePosition(home, "Equipment request") >= 0);
        // the Offline tab syncs again
        AppWalker.tap(home, R.id.tab_offline);
        // The cache is deleted first, so the non-empty check after the sync proves the sync filled
        // it again.
        PermissionUtils.deleteCache(home, "SAMLTDEMP1PMPROJ");
        AppWalker.tap(home, R.id.ll_basesny);
        AppWalker.settle();
        assertFalse(PermissionUtils.loadList(home, "SAMLTDEMP1PMPROJ").isEmpty());

        // later, with no network, the same user logs in offline
        AppWalker.tap(home, R.id.tab_me);
        String size = ((TextView) home.findViewById(R.id.tv_cachesize)).getText().toString();
        // The cache size is shown as a number with an optional k, M or G unit before B.
        assertTrue(size, size.matches("Offline data: [0-9.,]+ [kMG]?B"));
        AppWalker.tap(home, R.id.llSignOut);
        BeforeOneLoginActivity landing = AppWalker.next(BeforeOneLoginActivity.class);
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline for the second sign-in.
        shadowOf(cm).setActiveNetworkInfo(null);
        AppWalker.tap(landing, R.id.before_oneLogin);
        LoginActivity again = AppWalker.next(LoginActivity.class);
        AppWalker.tap(again, R.id.ll_offline);
        AppWalker.signIn(again, "EMP1", "emp1pw");
        MainActivity1 offlineHome = AppWalker.next(MainActivity1.class);
        // The offline login writes the same user into the login preferences without reaching the
        // server.
        assertEquals("EMP1", pref(offlineHome, "login", "docemp"));
    }
}
