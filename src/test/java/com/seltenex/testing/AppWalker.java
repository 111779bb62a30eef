package com.seltenex.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltenex.R;
import com.seltenex.stub.Settings;
import com.seltenex.stub.StubServer;
import com.seltenex.view.BeforeOneLoginActivity;
import com.seltenex.view.LoginActivity;
import com.seltenex.view.LuncherActivity;
import com.seltenex.view.MainActivity1;
import com.seltenex.view.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Walks the app as a user does, under Robolectric, against the stand-in server: starts screens
 * the way the program starts them, waits for network replies (they come back on background
 * threads) while idling the main looper, and draws screens to PNG files.
 *
 * AppWalker app = AppWalker.start(new Settings());      // stand-in server on a loopback port
 * MainActivity1 home = app.logIn("EMP1", "emp1pw");      // splash, landing, server URL, login
 * Activity screen = AppWalker.openTile(home, "Expense"); // a Home tile, by its label
 * ... AppWalker.tap(screen, R.id.x); AppWalker.next(SomeActivity.class); AppWalker.dialogText() ...
 * Taps keep a user's pace (a second apart), as the screens ignore quicker ones.
 * home = app.switchUser(home, "APPR1", "appr1pw");      // signs out on Me, the next user logs in
 * app.stop();                                            // in @After
 */
public class AppWalker {
    public final StubServer server;

    public AppWalker(StubServer server) {
        this.server = server;
        // the demo logins and the update check name outside hosts: point them at the stand-in
        System.setProperty("seltenex.demo.url", server.baseUrl());
        System.setProperty("seltenex.update.url", server.baseUrl());
        // each test is a new process: LocalBroadcastManager would keep the first test's Application
        // (whose settings name that test's server) and hand it to every receiver's onReceive
        try {
            java.lang.reflect.Field lbm = androidx.localbroadcastmanager.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
            lbm.setAccessible(true);
            lbm.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the stand-in server with these settings. */
    public static AppWalker start(Settings settings) throws Exception {
        return new AppWalker(StubServer.start(settings));
    }

    public void stop() {
        // replies still in flight would land in the next test's main looper, before its
        // application exists: cancel them and let their callbacks run here
        com.seltenex.okhttps.HttpClient.getInstance().cancelAll();
        settle();
        // screens left open stay subscribed to the app-wide EventBus and LocalBroadcastManager
        // (both static) and would answer the next test's events: close them first
        for (Activity a : new java.util.ArrayList<>(CONTROLLERS.keySet())) {
            if (!a.isDestroyed()) {
                try {
                    close(a);
                } catch (RuntimeException ignored) {
                    // a screen that fails to close is no part of the test that ran
                }
            }
        }
        CONTROLLERS.clear();
        server.stop();
    }

    /** Splash -> landing -> Log In -> the server URL typed and probed -> the login screen. */
    public LoginActivity toLogin() {
        launch();
        BeforeOneLoginActivity landing = next(BeforeOneLoginActivity.class);
        tap(landing, R.id.before_oneLogin);
        LuncherActivity portal = next(LuncherActivity.class);
        type(portal, R.id.ed_launcher_portal, server.baseUrl());
        tap(portal, R.id.layout_layluncher_next);
        LoginActivity login = next(LoginActivity.class);
        settle();
        return login;
    }

    public static void signIn(LoginActivity login, String user, String password) {
        type(login, R.id.ed_login_userId, user);
        type(login, R.id.ed_login_pw, password);
        tap(login, R.id.layout_login_signIn);
    }

    /** Logs in through the real screens and returns Home once the start-up sync has settled. */
    public MainActivity1 logIn(String user, String password) {
        signIn(toLogin(), user, password);
        MainActivity1 home = next(MainActivity1.class);
        settle();
        return home;
    }

    /** Signs out on Home's Me tab and logs another user in (the server URL is remembered). */
    public MainActivity1 switchUser(MainActivity1 home, String user, String password) {
        tap(home, R.id.tab_me);
        tap(home, R.id.llSignOut);
        tap(next(BeforeOneLoginActivity.class), R.id.before_oneLogin);
        signIn(next(LoginActivity.class), user, password);
        MainActivity1 next = next(MainActivity1.class);
        settle();
        return next;
    }

    /** Idles the main looper until the condition holds or ten seconds pass. */
    public static boolean waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                // simulated time runs on as well, for animations and delayed posts (the splash)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                if (condition.call()) {
                    return true;
                }
                if (System.currentTimeMillis() > end) {
                    return false;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Lets the replies in flight arrive and be handled. */
    public static void settle() {
        final long until = System.currentTimeMillis() + 700;
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return System.currentTimeMillis() > until;
            }
        });
    }

    /** The splash screen, started as the launcher starts it. */
    public static SplashActivity launch() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /** Waits until some screen starts another activity and returns its intent (not started). */
    public static Intent nextIntent() {
        final Intent[] started = new Intent[1];
        boolean ok = waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return started[0] != null;
            }
        });
        if (!ok) {
            throw new AssertionError("no screen was started");
        }
        return started[0];
    }

    /** Waits until some screen starts another activity, then starts it as Android would. */
    public static Activity next() {
        Intent started = nextIntent();
        // screens that finished are destroyed by now on a device (and leave the EventBus)
        for (Activity a : new java.util.ArrayList<>(CONTROLLERS.keySet())) {
            if (a.isFinishing() && !a.isDestroyed()) {
                close(a);
            }
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
            org.robolectric.android.controller.ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, started).setup();
            CONTROLLERS.put(c.get(), c);
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the next started screen and checks that it is of the given class. */
    public static <T extends Activity> T next(Class<T> expected) {
        Activity a = next();
        if (!expected.isInstance(a)) {
            throw new AssertionError("expected " + expected.getSimpleName() + " but " + a.getClass().getSimpleName() + " started");
        }
        return expected.cast(a);
    }

    /** Hands the result of a finished screen back to the screen that started it for a result. */
    public static void returnResult(Activity caller, Activity finished) {
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static final java.util.Map<Activity, org.robolectric.android.controller.ActivityController<? extends Activity>> CONTROLLERS = new java.util.WeakHashMap<>();

    /** Takes a screen started by next() that has finished through pause, stop and destroy, as Android does. */
    public static void close(Activity a) {
        org.robolectric.android.controller.ActivityController<? extends Activity> c = CONTROLLERS.remove(a);
        if (c != null) {
            c.pause().stop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity a, int id, String text) {
        type(a.findViewById(id), text);
    }

    /** Types into a field, refusing one that a user couldn't see or scroll to. */
    public static void type(View field, String text) {
        reachable(field);
        ((EditText) field).setText(text);
    }

    /**
     * Taps a view at a user's pace (a second after the last tap, past the screens' debouncing),
     * looked up once that second has passed, as a user looks at the screen as it is by then.
     */
    public static void tap(Activity a, int id) {
        pace();
        View v = a.findViewById(id);
        if (v == null) {
            throw new AssertionError("no view " + a.getResources().getResourceEntryName(id));
        }
        click(v);
    }

    public static void tap(View v) {
        pace();
        click(v);
    }

    private static void click(View v) {
        reachable(v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static long lastTap;

    /**
     * A user's pace: screens ignore a tap that comes within a second of the last one (by the
     * wall clock, which the app reads), so wait out that second, and let a second of simulated
     * time pass as well. The window is shared (CommonUtils.isDebounceElapsed): a load the app
     * debounces the same way (a history reloaded on a broadcast) opens it too.
     */
    private static void pace() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        long wait = Math.max(lastTap + 1050 - System.currentTimeMillis(), 1050 - sinceAppDebounce());
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        lastTap = System.currentTimeMillis();
    }

    /** Milliseconds since CommonUtils.isDebounceElapsed last let a tap or load through. */
    private static int sinceAppDebounce() {
        try {
            java.lang.reflect.Field f = com.seltenex.tool.CommonUtils.class.getDeclaredField("lastClickTime");
            f.setAccessible(true);
            return Math.abs((int) System.currentTimeMillis() - f.getInt(null));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A finger drawn up a list from its bottom: the pull-up that loads the next page. */
    public static void pullUp(Activity screen) {
        pullUp(screen.getWindow().getDecorView());
    }

    /** The pull-up on the list of one page of a screen (a tab's fragment view). */
    public static void pullUp(View screen) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        View root = screen.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        View layout = screen.findViewById(R.id.refresh_view);
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 1000, 0));
        for (int y = 900; y >= 0; y -= 100) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000 - y, MotionEvent.ACTION_MOVE, 300, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 300, 0, 0));
    }

    /** Touches a list's row (lists that read touches, as HomeFragment's grid does). */
    public static void tapRow(RecyclerView list, int position) {
        touch(list, position);
    }

    /** Long-presses a row and drags it onto another (lists that reorder by drag, as Home's grid). */
    public static void dragRow(RecyclerView list, int from, int to) {
        pace();
        View a = list.getLayoutManager().findViewByPosition(from);
        View b = list.getLayoutManager().findViewByPosition(to);
        float x0 = a.getLeft() + a.getWidth() / 2f, y0 = a.getTop() + a.getHeight() / 2f;
        float x1 = b.getLeft() + b.getWidth() / 2f, y1 = b.getTop() + b.getHeight() / 2f;
        // a little past the target's centre, as a finger goes
        x1 += Math.signum(x1 - x0) * b.getWidth() / 4f;
        y1 += Math.signum(y1 - y0) * b.getHeight() / 4f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x1, y1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    private static void touch(RecyclerView list, int position) {
        pace();
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getLayoutManager().findViewByPosition(position);
        if (row == null) {
            throw new AssertionError("row " + position + " is not shown");
        }
        reachable(row);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The Home grid. */
    public static RecyclerView tiles(MainActivity1 home) {
        return (RecyclerView) home.findViewById(R.id.recyclerView1);
    }

    /** The position of the Home tile with this label, or -1. */
    public static int tilePosition(MainActivity1 home, String label) {
        RecyclerView grid = tiles(home);
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            grid.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            View row = grid.getLayoutManager().findViewByPosition(i);
            if (row != null && label.contentEquals(((TextView) row.findViewById(R.id.ItemText)).getText())) {
                return i;
            }
        }
        return -1;
    }

    /** Taps the Home tile with this label and returns the screen it opens. */
    public static Activity openTile(MainActivity1 home, String label) {
        int position = tilePosition(home, label);
        if (position < 0) {
            throw new AssertionError("no tile " + label);
        }
        tapRow(tiles(home), position);
        return next();
    }

    /** Taps the button with this code in a ButtonBar row (each button is tagged with its code). */
    public static void tapBarButton(Activity a, int barId, int code) {
        pace();
        View button = barButton(a.getWindow().getDecorView(), barId, code);
        if (button == null) {
            throw new AssertionError("no button " + code + " in the bar");
        }
        click(button);
    }

    /** The cell of a ButtonBar or TileBar with this code (its SpinnerPopType mark), or null. */
    public static View barButton(View root, int barId, int code) {
        ViewGroup bar = (ViewGroup) root.findViewById(barId);
        for (int i = 0; i < bar.getChildCount(); i++) {
            Object tag = bar.getChildAt(i).getTag();
            if (tag instanceof com.seltenex.activity.expense.SpinnerPopType
                    && ((com.seltenex.activity.expense.SpinnerPopType) tag).getMarkId() == code) {
                return bar.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Long-presses a row as a user does to open its context menu (a list's row through its list),
     * then taps the menu item with this title.
     */
    public static void longPressMenu(View row, String item) {
        if (row.getParent() instanceof AbsListView) {
            ((AbsListView) row.getParent()).showContextMenuForChild(row);
        } else {
            row.performLongClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            String title = String.valueOf(((MenuItem) menu.getAdapter().getItem(i)).getTitle());
            if (title.equals(item)) {
                menu.performItemClick(null, i, menu.getAdapter().getItemId(i));
                settle();
                return;
            }
            items.append(title).append('|');
        }
        throw new AssertionError("no menu item " + item + " in " + items);
    }

    /** A view of the latest dialog shown, else of the latest one still showing that has it (a dialog under a loading one). */
    public static View dialogView(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        View v = d == null ? null : d.findViewById(id);
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; v == null && i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                v = shown.get(i).findViewById(id);
            }
        }
        if (v == null) {
            throw new AssertionError("no dialog view " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id));
        }
        return v;
    }

    /** The text of the latest dialog shown. */
    public static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null) {
            throw new AssertionError("no dialog");
        }
        return text(d.getWindow().getDecorView());
    }

    /** Taps a view of the latest dialog (PromptDialog's OK is R.id.tv_sure). */
    public static void tapDialog(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || d.findViewById(id) == null) {
            throw new AssertionError("no dialog with that view");
        }
        tap(d.findViewById(id));
    }

    /** All the text a view shows, one line per TextView. */
    public static String text(View v) {
        StringBuilder sb = new StringBuilder();
        collectText(v, sb);
        return sb.toString();
    }

    private static void collectText(View v, StringBuilder sb) {
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collectText(g.getChildAt(i), sb);
            }
        }
    }

    /** Taps the shown view with this text (or its nearest clickable parent), as a user taps a label or button. */
    public static void tapText(Activity a, String text) {
        tapText(a.getWindow().getDecorView(), text);
    }

    /** Taps the view with this text in the latest dialog. */
    public static void tapInDialog(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null) {
            throw new AssertionError("no dialog");
        }
        tapText(d.getWindow().getDecorView(), text);
    }

    private static void tapText(View root, String text) {
        pace();
        View v = withText(root, text);
        if (v == null) {
            throw new AssertionError("no " + text + " in " + text(root).replace('\n', '|'));
        }
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        click(v);
    }

    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = withText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Refuses a view that a user couldn't see or scroll to: not shown, of zero width or height,
     * or outside its parents or the window, unless a scrolling container (ScrollView,
     * NestedScrollView, a list) holds it, which a user scrolls to bring it into view.
     */
    public static void reachable(View v) {
        if (v == null) {
            throw new AssertionError("no view");
        }
        // no frames are drawn here: run what a frame would, the pending layout pass and the end
        // of a smooth scroll that a tap started (a pager moving to its tab)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            p.computeScroll();
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!v.isShown()) {
            refuse(v, "is not shown");
        }
        android.graphics.Rect r = new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight());
        if (r.isEmpty()) {
            refuse(v, "has no size (" + v.getWidth() + "x" + v.getHeight() + ")");
        }
        View child = v;
        while (child.getParent() instanceof View) {
            View parent = (View) child.getParent();
            r.offset(child.getLeft() - parent.getScrollX(), child.getTop() - parent.getScrollY());
            if (parent instanceof android.widget.ScrollView || parent instanceof android.widget.HorizontalScrollView
                    || parent instanceof androidx.core.widget.NestedScrollView || parent instanceof android.widget.AbsListView
                    || parent instanceof RecyclerView) {
                // scrolled into view on demand: what counts is that the container itself can be seen
                r.set(0, 0, parent.getWidth(), parent.getHeight());
            } else if (!r.intersect(0, 0, parent.getWidth(), parent.getHeight())) {
                refuse(v, "lies outside " + name(parent));
            }
            child = parent;
        }
        if (r.isEmpty()) {
            refuse(v, "lies outside the window");
        }
    }

    private static void refuse(View v, String why) {
        throw new AssertionError(name(v) + " " + why + ": a user couldn't reach it");
    }

    private static String name(View v) {
        String id = "(no id)";
        try {
            id = v.getResources().getResourceEntryName(v.getId());
        } catch (android.content.res.Resources.NotFoundException e) {
            // an id made at run time
        }
        CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
        return v.getClass().getSimpleName() + " " + id + (text != null && text.length() > 0 ? " \"" + text + "\"" : "");
    }

    /** Draws the screen (Robolectric's native graphics) to dir/name.png. */
    public static File savePng(Activity a, File dir, String name) throws Exception {
        View root = a.getWindow().getDecorView();
        int w = 720, h = 1280;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFFFFFFF);
        root.draw(new Canvas(bitmap));
        dir.mkdirs();
        File f = new File(dir, name + ".png");
        try (OutputStream out = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }
}
