/*
 * Tests the rules the start path depends on. Typed server URLs are normalised, or refused when
 * nothing answers. A remembered login is reused on the next launch, and one made without remember
 * is not. An ended session sends the user back to login. Each test starts its own AppWalker and
 * checks outcomes in SharedPreferences, the server's session store and the dialogs shown.
 */
package com.seltenex.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.seltenex.R;
import com.seltenex.stub.Settings;
import com.seltenex.testing.AppWalker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * The rules the start path rests on: the server URL a user types, the remembered login that
 * skips the start screens, the end of a session, and the server's refusals.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRulesTest {
    private AppWalker app;

    @After
    public void stop() {
        app.stop();
    }

    private static String pref(Context c, String file, String key) {
        return c.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
    }

    /** Waits until the latest dialog says this (a loading dialog may show first). */
    private static boolean dialogSays(final String text) {
        return AppWalker.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A dialog counts only once its text holds the wanted words, so a loading dialog
                // shown first is waited past.
                return ShadowDialog.getLatestDialog() != null && AppWalker.dialogText().contains(text);
            }
        });
    }

    @Test
    public void theServerUrlIsCutToItsServiceAndAnUnreachableOneIsRefused() throws Exception {
        app = AppWalker.start(new Settings());
        AppWalker.launch();
        BeforeOneLoginActivity landing = AppWalker.next(BeforeOneLoginActivity.class);
        AppWalker.tap(landing, R.id.before_oneLogin);
        LuncherActivity portal = AppWalker.next(LuncherActivity.class);

        // Nothing listens on loopback port 1, so the check of this URL fails.
        AppWalker.type(portal, R.id.ed_launcher_portal, "127.0.0.1:1/ess");
        AppWalker.tap(portal, R.id.layout_layluncher_next);
        // An empty text matches any dialog, so this only asserts that some dialog appeared, and
        // the next line that no screen opened.
        assertTrue(dialogSays(""));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // no scheme, and more path than the service: http:// is added, the rest cut
        String typed = app.server.baseUrl().substring("http://".length()) + "/app/sys";
        AppWalker.type(portal, R.id.ed_launcher_portal, typed);
        AppWalker.tap(portal, R.id.layout_layluncher_next);
        LoginActivity login = AppWalker.next(LoginActivity.class);
        assertEquals(app.server.baseUrl(), pref(login, "LoginUrl", "LoginUrl"));
    }

    @Test
    public void aRememberedLoginWithSkipStartsStraightAtHome() throws Exception {
        app = AppWalker.start(new Settings());
        AppWalker.launch();
        BeforeOneLoginActivity landing = AppWalker.next(BeforeOneLoginActivity.class);
        AppWalker.tap(landing, R.id.before_oneLinear); // skip this page next time
        AppWalker.tap(landing, R.id.before_oneLogin);
        LuncherActivity portal = AppWalker.next(LuncherActivity.class);
        AppWalker.type(portal, R.id.ed_launcher_portal, app.server.baseUrl());
        AppWalker.tap(portal, R.id.layout_layluncher_next);
        LoginActivity login = AppWalker.next(LoginActivity.class);
        AppWalker.settle();
        // remember is ticked once both fields are filled: a field left empty unticks it
        AppWalker.type(login, R.id.ed_login_userId, "EMP1");
        AppWalker.type(login, R.id.ed_login_pw, "emp1pw");
        AppWalker.tap(login, R.id.login_remember_password);
        AppWalker.tap(login, R.id.layout_login_signIn);
        MainActivity1 first = AppWalker.next(MainActivity1.class);
        AppWalker.settle();
        // The first session's token, kept to compare with the one the next launch gets.
        String firstToken = pref(first, "login", "token");

        // the next start logs in by itself
        AppWalker.launch();
        MainActivity1 home = AppWalker.next(MainActivity1.class);
        String token = pref(home, "login", "token");
        // A different token shows that the second launch signed in again rather than reusing the
        // old session.
        assertTrue(!token.equals(firstToken));
        assertEquals("EMP1", app.server.store().session(token).user.id);
    }

    @Test
    public void aRememberedLoginGoesFromTheLandingPagesLogInStraightToHome() throws Exception {
        app = AppWalker.start(new Settings());
        LoginActivity login = app.toLogin();
        AppWalker.type(login, R.id.ed_login_userId, "EMP1");
        AppWalker.type(login, R.id.ed_login_pw, "emp1pw");
        AppWalker.tap(login, R.id.login_remember_password);
        AppWalker.tap(login, R.id.layout_login_signIn);
        AppWalker.next(MainActivity1.class);
        AppWalker.settle();

        // the next start stops at the landing page: its Log In signs in with what was remembered
        AppWalker.launch();
        // Tapping Log In on the landing page signs in at once with the remembered user and
        // password.
        AppWalker.tap(AppWalker.next(BeforeOneLoginActivity.class), R.id.before_oneLogin);
        MainActivity1 home = AppWalker.next(MainActivity1.class);
        assertEquals("EMP1", app.server.store().session(pref(home, "login", "token")).user.id);
    }

    @Test
    public void aLoginWithoutRememberIsNotSignedInAgainByTheLandingPagesLogIn() throws Exception {
        app = AppWalker.start(new Settings());
        AppWalker.signIn(app.toLogin(), "EMP1", "emp1pw");
        AppWalker.next(MainActivity1.class);
        AppWalker.settle();

        // the next start's Log In asks for the login again
        AppWalker.launch();
        AppWalker.tap(AppWalker.next(BeforeOneLoginActivity.class), R.id.before_oneLogin);
        // Fails unless the login screen opens, since no credentials were remembered.
        AppWalker.next(LoginActivity.class);
    }

    @Test
    public void anEndedSessionSendsTheUserBackToTheLoginScreen() throws Exception {
        app = AppWalker.start(new Settings());
        MainActivity1 home = app.logIn("EMP1", "emp1pw");
        // Ends the session on the server only, while the app still holds the token.
        app.server.store().logout(pref(home, "login", "token"));
        AppWalker.tap(home, R.id.tab_me);
        AppWalker.tap(home, R.id.llSetting);
        MeSettingActivity settings = AppWalker.next(MeSettingActivity.class);
        // The settings action makes a server call that now meets the ended session.
        AppWalker.tap(settings, R.id.layout_nav_bar_action);
        assertTrue(dialogSays("Your session is no longer valid."));
        AppWalker.tapDialog(R.id.tv_sure);
        AppWalker.next(LoginActivity.class);
        // Confirming the dialog finishes Home and clears the static MainActivity1.instance.
        assertTrue(home.isFinishing());
        assertNull(MainActivity1.instance);
    }

    @Test
    public void forgotPasswordWithAnotherEmailShowsTheServersMessage() throws Exception {
        app = AppWalker.start(new Settings());
        LoginActivity login = app.toLogin();
        AppWalker.tap(login, R.id.tv_forget_password);
        ResetActivity reset = AppWalker.next(ResetActivity.class);
        AppWalker.type(reset, R.id.ed_reset_userId, "EMP1");
        AppWalker.type(reset, R.id.ed_reset_email, "someone@else.test");
        AppWalker.tap(reset, R.id.layout_reset_send);
        assertTrue(dialogSays("The user ID and email address don't match."));
        // Because the email did not match, no reset mail is recorded for EMP1.
        assertNull(app.server.store().profile("EMP1").get("resetmail"));
    }

    @Test
    public void anOfflineLoginTheDeviceCannotCheckSaysWhatWasTyped() throws Exception {
        app = AppWalker.start(new Settings());
        LoginActivity login = app.toLogin();
        AppWalker.tap(login, R.id.ll_offline);
        // The network is cut only after offline mode is chosen, so the sign-in can only be checked
        // against data stored on the device.
        shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AppWalker.signIn(login, "EMP1", "emp1pw");
        // nothing of EMP1 is stored on the device yet: no entity
        assertTrue(dialogSays("Employee EMP1, password emp1pw, entity \n"));
    }
}
