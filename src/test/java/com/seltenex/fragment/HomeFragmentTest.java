/*
 * Robolectric tests that drive Home's tile grid in MainActivity1 after logging in through
 * AppWalker, against a server configured by Settings. They check which Expense screen a tile opens
 * for a given bgversion, the dialog shown for an unlicensed module, drag reordering that a newly
 * built Home still shows, and removing and restoring a tile through the minus and plus tiles and
 * AddHomeImageActivity. They also check badge counts taken from the server's store and that
 * recreating Home leaves a single HomeFragment. Each test starts its own walker into the shared
 * field, which stop() ends after every test.
 */
package com.seltenex.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltenex.R;
import com.seltenex.version.rm68_2021.expense.activity.ExpenseStatusActivity2021;
import com.seltenex.stub.Doc;
import com.seltenex.stub.Settings;
import com.seltenex.testing.AppWalker;
import com.seltenex.view.MainActivity1;
import com.seltenex.view.homeview.AddHomeImageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.seltenex.version.rm70_2023.expense.activity.ExpenseMainActivity2023;

/**
 * Home's tiles, as a user meets them after logging in against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * Assigned by home() or directly by a test; every test must set it, since stop() calls it
     * after each test without a check.
     */
    private AppWalker app;

    @After
    public void stop() {
        app.stop();
    }

    /**
     * Starts the server with these settings, keeps the walker in app for stop(), and logs in,
     * returning the Home activity that holds the grid.
     */
    private MainActivity1 home(Settings settings, String user, String password) throws Exception {
        app = AppWalker.start(settings);
        return app.logIn(user, password);
    }

    private static RecyclerView grid(MainActivity1 home) {
        return AppWalker.tiles(home);
    }

    /**
     * The count includes the plus and minus tiles, which the edit test reaches as the last two
     * positions.
     */
    private static int count(MainActivity1 home) {
        return grid(home).getAdapter().getItemCount();
    }

    private static View tile(MainActivity1 home, String label) {
        // tilePosition gives -1 for a label with no tile, as the version tests assert.
        int position = AppWalker.tilePosition(home, label);
        // Fails with the label named, rather than passing -1 on to findViewByPosition.
        assertTrue("no tile " + label, position >= 0);
        // findViewByPosition returns null for a position that is not laid out, so the tile must be
        // on screen.
        return grid(home).getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void aLicensedTileOpensTheScreenOfTheServersVersion() throws Exception {
        // With default Settings, EMP1's Expense tile starts ExpenseMainActivity2023.
        MainActivity1 home = home(new Settings(), "EMP1", "emp1pw");
        AppWalker.tapRow(grid(home), AppWalker.tilePosition(home, "Expense"));
        assertEquals(ExpenseMainActivity2023.class.getName(), AppWalker.nextIntent().getComponent().getClassName());
    }

    @Test
    public void anOlderServerOpensTheOlderScreens() throws Exception {
        MainActivity1 home = home(new Settings().set("bgversion", "680"), "EMP1", "emp1pw");
        // LEM comes with 710, custom reports after 711
        assertEquals(-1, AppWalker.tilePosition(home, "Lem title main"));
        // At bgversion 680 the same tile starts ExpenseStatusActivity2021 instead.
        AppWalker.tapRow(grid(home), AppWalker.tilePosition(home, "Expense"));
        assertEquals(ExpenseStatusActivity2021.class.getName(), AppWalker.nextIntent().getComponent().getClassName());
    }

    @Test
    public void aServerWithoutAVersionCountsAs710() throws Exception {
        MainActivity1 home = home(new Settings().set("bgversion", ""), "EMP1", "emp1pw");
        // LEM from 710, custom reports only above 711
        assertTrue(AppWalker.tilePosition(home, "Lem title main") >= 0);
        assertEquals(-1, AppWalker.tilePosition(home, "Cus rep title"));
    }

    @Test
    public void anUnlicensedTileShowsTheServersReasonInstead() throws Exception {
        // Marking "exp" unlicensed keeps the Expense tile on the grid but changes what a tap does.
        MainActivity1 home = home(new Settings().set("unlicensed", "exp"), "EMP1", "emp1pw");
        AppWalker.tapRow(grid(home), AppWalker.tilePosition(home, "Expense"));
        assertTrue(AppWalker.dialogText().contains("The Expense module is not licensed."));
        // No started activity means the tap opened only the dialog.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void dragMovesATileAndTheOrderIsKept() throws Exception {
        MainActivity1 home = home(new Settings(), "EMP1", "emp1pw");
        int from = AppWalker.tilePosition(home, "Timesheet");
        // A position above zero means the drag really moves the tile; a tile already first would
        // prove nothing.
        assertTrue(from > 0);
        AppWalker.dragRow(grid(home), from, 0);
        assertEquals(0, AppWalker.tilePosition(home, "Timesheet"));
        // a new Home reads the saved order
        MainActivity1 again = Robolectric.buildActivity(MainActivity1.class).setup().get();
        AppWalker.settle();
        assertEquals(0, AppWalker.tilePosition(again, "Timesheet"));
    }

    @Test
    public void minusRemovesATileAndPlusPutsItBack() throws Exception {
        MainActivity1 home = home(new Settings(), "EMP1", "emp1pw");
        // Kept so the count after restoring can be compared with the count before any edit.
        int tiles = count(home);
        // minus is the last tile, plus the one before it
        AppWalker.tapRow(grid(home), tiles - 1);
        // In edit mode a tap removes the tile, so ten tiles would become nine.
        AppWalker.tapRow(grid(home), AppWalker.tilePosition(home, "Leave"));
        assertEquals(tiles - 1, count(home));
        assertEquals(-1, AppWalker.tilePosition(home, "Leave"));

        AppWalker.tapRow(grid(home), count(home) - 1); // leaves edit mode
        // Outside edit mode, the second-last tile is plus, which opens AddHomeImageActivity.
        AppWalker.tapRow(grid(home), count(home) - 2);
        AddHomeImageActivity add = AppWalker.next(AddHomeImageActivity.class);
        RecyclerView hidden = (RecyclerView) add.findViewById(R.id.recyclerView);
        // Leave is the only tile removed, so it is the only hidden one offered.
        assertEquals(1, hidden.getAdapter().getItemCount());
        AppWalker.tap(hidden.getLayoutManager().findViewByPosition(0));
        // The nav bar icon closes the screen and puts the chosen tile back on Home.
        AppWalker.tap(add, R.id.nav_bar_icon);
        assertTrue(add.isFinishing());
        assertEquals(tiles, count(home));
        assertTrue(AppWalker.tilePosition(home, "Leave") >= 0);
    }

    @Test
    public void tilesCountTheApproversInboxAndMarkRejectedDocuments() throws Exception {
        // The walker is started without home() so the rejected documents are in the store before
        // logIn and Home counts them on its first load.
        app = AppWalker.start(new Settings());
        for (String id : new String[]{"EXP-R1", "EXP-R2"}) {
            Doc rejected = new Doc("exp", id, "APPR1", "SAMLTD");
            rejected.status = Doc.REJECTED;
            app.server.store().put(rejected);
        }
        MainActivity1 home = app.logIn("APPR1", "appr1pw");

        // The expected badge comes from the same store query, so the test holds whatever the inbox
        // contains.
        int inbox = app.server.store().inbox("APPR1", null).size();
        assertTrue(inbox > 0);
        TextView approvals = (TextView) tile(home, "Approve").findViewById(R.id.tv);
        assertEquals(View.VISIBLE, approvals.getVisibility());
        assertEquals(String.valueOf(inbox), approvals.getText().toString());
        assertTrue(approvals.getHeight() >= approvals.getLineHeight()); // the badge fits its count
        // rejected expenses (two here) put a dot on the Expense tile
        assertEquals(View.VISIBLE, tile(home, "Expense").findViewById(R.id.tv).getVisibility());
        // Timesheet has no rejected documents here, so its badge stays gone.
        assertEquals(View.GONE, tile(home, "Timesheet").findViewById(R.id.tv).getVisibility());
    }

    @Test
    public void turningThePhoneKeepsOneHomeTab() throws Exception {
        app = AppWalker.start(new Settings());
        AppWalker.signIn(app.toLogin(), "EMP1", "emp1pw");
        // Home is built from the login's intent by the test itself, to hold an ActivityController
        // that can recreate it.
        ActivityController<MainActivity1> main = Robolectric.buildActivity(MainActivity1.class, AppWalker.nextIntent()).setup();
        AppWalker.settle();
        // turning the phone rebuilds Home, and Android makes its tab again
        main.recreate();
        AppWalker.settle();
        // Exactly one HomeFragment must remain after recreation; two would mean a new tab was
        // added beside the one Android restored.
        int homes = 0;
        for (androidx.fragment.app.Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                homes++;
            }
        }
        assertEquals(1, homes);
    }
}
