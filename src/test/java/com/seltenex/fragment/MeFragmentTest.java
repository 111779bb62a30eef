/*
 * Robolectric tests of the Me tab, each reached from Home as a logged-in user. They cover the
 * profile and sign-out, switching entity, picking, uploading and enlarging a photo, leaving the
 * enlarged photo at once, saving default project and phase and other settings, changing the
 * password and language, and delegating approvals. Each test starts its own server through
 * AppWalker, walks the screens, and then checks both what the screens show and what the server's
 * store holds. NATIVE graphics mode makes Bitmap encoding and decoding work on real pixels, which
 * the photo test needs when it checks the width of the shown picture.
 */
package com.seltenex.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltenex.R;
import com.seltenex.purchaser.Activity_TranfertoList;
import com.seltenex.stub.Settings;
import com.seltenex.testing.AppWalker;
import com.seltenex.view.BeforeOneLoginActivity;
import com.seltenex.view.DefaultOptionsActivity;
import com.seltenex.view.InternationalActivity;
import com.seltenex.view.LoginActivity;
import com.seltenex.view.MainActivity1;
import com.seltenex.view.MeMagnifyImageActivity;
import com.seltenex.view.MePasswardActivity;
import com.seltenex.view.MeSettingActivity;
import com.seltenex.view.MeTakePhotoActivity;
import com.seltenex.view.SelectEntityActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/**
 * The Me tab's jobs, each from Home as a user reaches it, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeFragmentTest {
    /**
     * Assigned in me() or by the test; stop() calls it after every test, so each test must set it.
     */
    private AppWalker app;

    @After
    public void stop() {
        app.stop();
    }

    /**
     * Starts the server, logs EMP1 in and switches to the Me tab; Home is returned because the
     * tab's views are found through it.
     */
    private MainActivity1 me(Settings settings) throws Exception {
        app = AppWalker.start(settings);
        MainActivity1 home = app.logIn("EMP1", "emp1pw");
        AppWalker.tap(home, R.id.tab_me);
        return home;
    }

    private java.util.Map<String, String> profile() {
        // Read afresh on every call, so the polling lambdas below see changes the app sends after
        // they were built.
        return app.server.store().profile("EMP1");
    }

    @Test
    public void showsTheProfileAndSignsOutOfTheServer() throws Exception {
        MainActivity1 home = me(new Settings());
        // "Employee One" is EMP1's name, as the employee setting in the next test spells it.
        assertEquals("Employee One", ((TextView) home.findViewById(R.id.tv_user)).getText().toString());
        String token = home.getSharedPreferences("login", Context.MODE_PRIVATE).getString("token", "");
        // Proving the session exists first makes the null check after sign-out show that sign-out
        // removed it.
        assertNotNull(app.server.store().session(token));
        AppWalker.tap(home, R.id.llSignOut);
        AppWalker.next(BeforeOneLoginActivity.class);
        AppWalker.settle();
        assertNull(app.server.store().session(token));
    }

    @Test
    public void switchesToAnotherEntity() throws Exception {
        // The setting gives id, password, name and entities; two entities make the login stop at
        // the entity picker.
        app = AppWalker.start(new Settings().set("employee", "EMP1:emp1pw:Employee One:SAMLTD,SAMUSA"));
        LoginActivity login = app.toLogin();
        AppWalker.signIn(login, "EMP1", "emp1pw");
        SelectEntityActivity first = AppWalker.next(SelectEntityActivity.class);
        // Taps the first button of the picker's bottom bar without choosing a row.
        AppWalker.tap(((android.view.ViewGroup) first.findViewById(R.id.ll_bottombutton)).getChildAt(0));
        // The picker's result goes back to the login screen, which then starts Home.
        AppWalker.returnResult(login, first);
        MainActivity1 home = AppWalker.next(MainActivity1.class);
        AppWalker.settle();
        AppWalker.tap(home, R.id.tab_me);

        AppWalker.tap(home, R.id.llEntity);
        SelectEntityActivity picker = AppWalker.next(SelectEntityActivity.class);
        ListView rows = (ListView) picker.findViewById(R.id.listView_select_entity);
        // Row 1 is the second entity, SAMUSA, as the checks below expect.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        AppWalker.tap(((android.view.ViewGroup) picker.findViewById(R.id.ll_bottombutton)).getChildAt(0));
        AppWalker.returnResult(home, picker);
        MainActivity1 again = AppWalker.next(MainActivity1.class);
        // The restart_app extra shows Home was started again after the switch.
        assertTrue(again.getIntent().getBooleanExtra("restart_app", false));
        assertEquals("SAMUSA", again.getSharedPreferences("entity", Context.MODE_PRIVATE).getString("entity", ""));
        String token = again.getSharedPreferences("login", Context.MODE_PRIVATE).getString("token", "");
        // The switch reaches the server too: the same token's session now carries SAMUSA.
        assertEquals("SAMUSA", app.server.store().session(token).entity);
    }

    @Test
    public void aPickedPhotoIsUploadedAndShownLarge() throws Exception {
        MainActivity1 home = me(new Settings());
        // Granting storage and camera lets the chooser's permission checks pass so it goes
        // straight to the gallery.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        AppWalker.tap(home, R.id.llUserInfo);
        MeTakePhotoActivity chooser = AppWalker.next(MeTakePhotoActivity.class);
        AppWalker.tap(chooser, R.id.btn_pick_photo);
        Intent gallery = AppWalker.nextIntent();
        // Picking a photo sends ACTION_GET_CONTENT, which the test answers itself below.
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // the gallery hands back a 120 x 80 picture
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The gallery's answer is the file's URI, delivered to the chooser as an OK result.
        shadowOf(chooser).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The upload finishes later, so the test polls until the profile holds the photo's path.
        assertTrue(AppWalker.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !profile().getOrDefault("photoorgpath", "").isEmpty();
            }
        }));
        // The stored file under that path must hold data, not only a name.
        assertTrue(app.server.store().file(profile().get("photoorgpath")).bytes.length > 0);

        AppWalker.settle();
        AppWalker.tap(home, R.id.rll_user);
        MeMagnifyImageActivity large = AppWalker.next(MeMagnifyImageActivity.class);
        final ImageView view = (ImageView) large.findViewById(R.id.iv_MeMagnifyImage);
        // Waits until the view shows a bitmap 120 wide, the width of the picture made above.
        assertTrue(AppWalker.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Drawable d = view.getDrawable();
                return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 120;
            }
        }));
    }

    @Test
    public void theLargePhotoCanBeLeftAtOnce() throws Exception {
        // No photo is uploaded here, so the large view opens with nothing loaded yet.
        MainActivity1 home = me(new Settings());
        AppWalker.tap(home, R.id.rll_user);
        MeMagnifyImageActivity large = AppWalker.next(MeMagnifyImageActivity.class);
        // back before the photo has started loading
        large.onBackPressed();
        AppWalker.close(large);
        AppWalker.settle();
        // The activity must reach onDestroy even though back came before any load started.
        assertTrue(large.isDestroyed());
    }

    /** Taps a row of the defaults screen and picks row n of the finder it opens; returns the text shown. */
    private static String pick(DefaultOptionsActivity defaults, int row, int n, int shown) {
        AppWalker.tap(defaults, row);
        // The finder's class depends on the row, so the next activity is taken without a type.
        Activity finder = AppWalker.next();
        AppWalker.settle();
        ListView list = (ListView) finder.findViewById(R.id.content_listview);
        // Row n must exist before it is clicked, or getChildAt(n) would return null.
        assertTrue(list.getAdapter().getCount() > n);
        list.performItemClick(list.getChildAt(n), n, n);
        // The chosen row goes back to the defaults screen, which fills the field read below.
        AppWalker.returnResult(defaults, finder);
        AppWalker.settle();
        return ((TextView) defaults.findViewById(shown)).getText().toString();
    }

    @Test
    public void defaultProjectAndPhaseAreSavedOnTheServer() throws Exception {
        // the default rows are offered to project managers who log time (emptype 1)
        MainActivity1 home = me(new Settings().set("login.emptype", "1"));
        // llSelect opens the screen of default project and phase.
        AppWalker.tap(home, R.id.llSelect);
        DefaultOptionsActivity defaults = AppWalker.next(DefaultOptionsActivity.class);
        // Row 1 is the second project, P200.
        String project = pick(defaults, R.id.ll_project, 1, R.id.tv_project_item);
        // P200's phase PH1 is "Planning" (P100's PH1 is "Design")
        String phase = pick(defaults, R.id.ll_phase, 0, R.id.tv_phase_item);
        // "Planning" proves the phase list followed the project just picked.
        assertEquals("Planning", phase);
        // The nav bar action saves the defaults and closes the screen.
        AppWalker.tap(defaults, R.id.layout_nav_bar_action);
        AppWalker.settle();
        // The server keeps the descriptions exactly as the screen showed them.
        assertEquals(project, profile().get("projdesc"));
        assertEquals(phase, profile().get("phasedesc"));
        assertTrue(defaults.isFinishing());
    }

    @Test
    public void settingsAreSavedOnTheServer() throws Exception {
        // the upgrade reminder row shows when the server upgrades the app
        MainActivity1 home = me(new Settings().set("login.isautoupgrade", "1"));
        AppWalker.tap(home, R.id.llSetting);
        MeSettingActivity settings = AppWalker.next(MeSettingActivity.class);
        // One tap on the reminder row, then saving, must store iscloseupgrade as "1".
        AppWalker.tap(settings, R.id.tv_autoupdate);
        AppWalker.tap(settings, R.id.layout_nav_bar_action);
        AppWalker.settle();
        assertEquals("1", profile().get("iscloseupgrade"));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void changesThePassword() throws Exception {
        MainActivity1 home = me(new Settings());
        AppWalker.tap(home, R.id.llSetting);
        MeSettingActivity settings = AppWalker.next(MeSettingActivity.class);
        AppWalker.tap(settings, R.id.rll_passward_always);
        MePasswardActivity password = AppWalker.next(MePasswardActivity.class);
        // The old password must match EMP1's current one, and the new one is typed twice the same.
        AppWalker.type(password, R.id.et_old_password, "emp1pw");
        AppWalker.type(password, R.id.et_new_password, "new1pw");
        AppWalker.type(password, R.id.et_again_password, "new1pw");
        AppWalker.tap(password, R.id.password);
        AppWalker.settle();
        // The change lands in the server's user record.
        assertEquals("new1pw", app.server.store().user("EMP1").password);
        assertTrue(password.isFinishing());
    }

    @Test
    public void changesTheLanguageAndRestartsOnTheMeTab() throws Exception {
        MainActivity1 home = me(new Settings());
        AppWalker.tap(home, R.id.llSetting);
        MeSettingActivity settings = AppWalker.next(MeSettingActivity.class);
        AppWalker.tap(settings, R.id.rll_languageSetting);
        InternationalActivity languages = AppWalker.next(InternationalActivity.class);
        ListView list = (ListView) languages.findViewById(R.id.multilanguagelist);
        // Row 1 is chosen, so the saved languageIndex must read "1".
        AppWalker.tap(list.getChildAt(1));
        AppWalker.tap(languages, R.id.layout_nav_bar_action);
        // Saving the language starts Home again with restart_app set.
        MainActivity1 again = AppWalker.next(MainActivity1.class);
        assertTrue(again.getIntent().getBooleanExtra("restart_app", false));
        // The chosen language is also sent to the server's profile.
        assertFalse(profile().getOrDefault("language", "").isEmpty());
        assertEquals("1", again.getSharedPreferences("languageCookiName", Context.MODE_PRIVATE).getString("languageIndex", ""));
    }

    @Test
    public void delegatesApprovalsToAnotherEmployee() throws Exception {
        MainActivity1 home = me(new Settings());
        AppWalker.tap(home, R.id.ll_replace);
        ReplaceEmpActivity list = AppWalker.next(ReplaceEmpActivity.class);
        AppWalker.settle();
        AppWalker.tap(list, R.id.iv_add);
        ReplaceEmpDetailActivity detail = AppWalker.next(ReplaceEmpDetailActivity.class);
        AppWalker.settle();
        AppWalker.tap(detail, R.id.ll_emp);
        Activity_TranfertoList people = AppWalker.next(Activity_TranfertoList.class);
        AppWalker.settle();
        ListView rows = (ListView) people.findViewById(R.id.listView);
        // The first person in the list becomes the delegate.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        AppWalker.returnResult(detail, people);
        // a new delegation comes with the approvals module (SWAPPROVE) ticked
        AppWalker.tap(((android.view.ViewGroup) detail.findViewById(R.id.ll_bottombutton)).getChildAt(0));
        AppWalker.settle();
        // Exactly one delegation is stored, owned by EMP1, and its module list prints as
        // [SWAPPROVE].
        assertEquals(1, app.server.store().delegations.size());
        assertEquals("EMP1", app.server.store().delegations.get(0).get("owner"));
        assertEquals("[SWAPPROVE]", String.valueOf(app.server.store().delegations.get(0).get("modular")));
        // The list screen shows the new delegation as its one row.
        RecyclerView shown = (RecyclerView) list.findViewById(R.id.recyclerView);
        assertEquals(1, shown.getAdapter().getItemCount());
    }
}
