package com.seltenex.itemusage;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltenex.R;
import com.seltenex.view.SelectApproverActivity;
import com.seltenex.stub.Doc;
import com.seltenex.testing.AppWalker;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Steps the item usage and quotation tests share: a row picked in a finder, a document put on the server. */
public final class Pick {
    private Pick() {
    }

    /** Waits for the finder's rows, taps the row whose text holds label, and hands the pick back to the caller. */
    public static void row(Activity caller, Activity finder, String label) {
        final ListView list = finder.findViewById(R.id.content_listview);
        AppWalker.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (AppWalker.text(list.getAdapter().getView(i, null, list)).contains(label)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                AppWalker.returnResult(caller, finder);
                AppWalker.close(finder);
                return;
            }
        }
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown.append(AppWalker.text(list.getAdapter().getView(i, null, list)).replace('\n', ' ')).append('|');
        }
        throw new AssertionError("no row " + label + " in " + finder.getClass().getSimpleName() + ": " + shown);
    }

    /** Opens a finder by tapping a view and picks a row of it. */
    public static void lookup(Activity screen, int id, String label) {
        AppWalker.tap(screen, id);
        row(screen, AppWalker.next(), label);
    }

    /** Fills a new line on an item usage line screen with paper from the main warehouse and taps done. */
    public static void addLine(Activity line, String quantity) {
        AppWalker.waitFor(() -> AppWalker.text(line.getWindow().getDecorView()).contains("Head office"));
        lookup(line, R.id.iv_item, "Printer paper");
        lookup(line, R.id.ll_locationdesc, "Main warehouse");
        AppWalker.type(line, R.id.et_quantity, quantity);
        AppWalker.tapText(line, "Done");
    }

    /** Taps row n of a RecyclerView once its rows are laid out. */
    public static void listRow(RecyclerView list, int n) {
        AppWalker.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > n);
        com.seltenex.cash.Taps.row(list, n);
    }

    /** The rows' texts of every list (RecyclerView) with this id on the screen, each list laid out first. */
    public static List<String> rows(Activity screen, int listId) {
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> rows = new ArrayList<>();
        for (RecyclerView list : lists(screen.getWindow().getDecorView(), listId, new ArrayList<>())) {
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
                rows.add(h == null ? "" : AppWalker.text(h.itemView));
            }
        }
        return rows;
    }

    /** Taps the first row, in any list with this id on the screen, whose text holds label. */
    public static void rowWith(Activity screen, int listId, String label) {
        View row = rowView(screen, listId, label);
        // the row's own clickable part that holds the label, as a finger lands on it
        View v = withText(row, label);
        while (v != row && !v.isClickable()) {
            v = (View) v.getParent();
        }
        AppWalker.tap(v);
    }

    /** Picks the first approver the server offers and hands the choice back to the caller. */
    public static void chooseFirstApprover(Activity caller) {
        SelectApproverActivity approvers = AppWalker.next(SelectApproverActivity.class);
        ListView list = approvers.findViewById(R.id.listView_select_entity);
        AppWalker.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        AppWalker.tapBarButton(approvers, R.id.ll_bottombutton, 15);
        AppWalker.returnResult(caller, approvers);
    }

    /** The first row, in any list with this id on the screen, whose text holds label. */
    public static View rowView(Activity screen, int listId, String label) {
        AppWalker.waitFor(() -> rows(screen, listId).toString().contains(label));
        for (RecyclerView list : lists(screen.getWindow().getDecorView(), listId, new ArrayList<>())) {
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
                if (h != null && AppWalker.text(h.itemView).contains(label)) {
                    return h.itemView;
                }
            }
        }
        throw new AssertionError("no row " + label + " in " + rows(screen, listId));
    }

    /** Taps the view with this id in the first row, in any list with listId on the screen, whose text holds label. */
    public static void tapInRow(Activity screen, int listId, String label, int viewId) {
        AppWalker.waitFor(() -> rows(screen, listId).toString().contains(label));
        for (RecyclerView list : lists(screen.getWindow().getDecorView(), listId, new ArrayList<>())) {
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
                if (h != null && AppWalker.text(h.itemView).contains(label)) {
                    AppWalker.tap(h.itemView.findViewById(viewId));
                    return;
                }
            }
        }
        throw new AssertionError("no row " + label + " in " + rows(screen, listId));
    }

    private static View withText(View v, String label) {
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().contains(label)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<RecyclerView> lists(View v, int id, List<RecyclerView> found) {
        if (v instanceof RecyclerView && v.getId() == id && ((RecyclerView) v).getAdapter() != null) {
            RecyclerView list = (RecyclerView) v;
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 720, list.getMeasuredHeight());
            shadowOf(Looper.getMainLooper()).idle();
            found.add(list);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                lists(((ViewGroup) v).getChildAt(i), id, found);
            }
        }
        return found;
    }

    /** Taps the photo button of the screen's attachment view and hands back a picture as the chooser does. */
    public static void photo(Activity screen, String name) throws Exception {
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppWalker.tap(screen, R.id.ivPhoto);
        Intent chooser = AppWalker.nextIntent();
        File f = new File(screen.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write("receipt".getBytes("UTF-8"));
        }
        Intent data = new Intent();
        data.putExtra("bitmapPath", f.getPath());
        data.putExtra("pcreturnbitfile", f);
        data.putExtra("sign", "1");
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the latest dialog, laid out first (a warning's lines are list rows). */
    public static String dialogText() {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        return AppWalker.text(root);
    }

    /** The button with this code in the screen's bottom bar (ButtonBar or TileBar), or null. */
    public static View button(Activity screen, int code) {
        return AppWalker.barButton(screen.getWindow().getDecorView(), R.id.ll_bottombutton, code);
    }

    /** Waits for the bottom-bar button with this code (the bar is built once the screen has loaded) and taps it. */
    public static void tapButton(Activity screen, int code) {
        AppWalker.waitFor(() -> button(screen, code) != null);
        AppWalker.tapBarButton(screen, R.id.ll_bottombutton, code);
    }

    /** Whether a dialog is showing whose text holds these words. */
    public static boolean dialogSays(String words) {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && dialogText().contains(words);
    }

    /** Taps the entry with this text of the latest popup list (a "More" menu). */
    public static void popup(String label) {
        android.widget.PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (w == null || !w.isShowing()) {
            throw new AssertionError("no popup is shown");
        }
        RecyclerView list = (RecyclerView) w.getContentView().findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, list.getMeasuredHeight());
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = withText(list.getChildAt(i), label);
            if (v != null) {
                while (v != list.getChildAt(i) && !v.isClickable()) {
                    v = (View) v.getParent();
                }
                AppWalker.tap(v);
                return;
            }
        }
        throw new AssertionError("no entry " + label + " in " + AppWalker.text(list));
    }

    /** Turns the wheel of the latest picker dialog to the entry with this text and taps its confirm row. */
    public static void wheel(String label) throws Exception {
        // the picker opens once its entries have come back from the server
        AppWalker.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.customerListDialog) != null);
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        com.dorrafen.mylibrary.WheelPicker picker = d.findViewById(R.id.customerListDialog);
        int target = -1;
        for (int i = 0; i < picker.getData().size(); i++) {
            if (String.valueOf(picker.getData().get(i)).contains(label)) {
                target = i;
            }
        }
        if (target < 0) {
            throw new AssertionError("no " + label + " in " + picker.getData());
        }
        View root = d.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 600);
        // a slow drag, one row at a time, then let the wheel settle
        float x = picker.getWidth() / 2f, y = picker.getHeight() / 2f;
        java.lang.reflect.Field rowHeight = picker.getClass().getDeclaredField("itemHeight");
        rowHeight.setAccessible(true);
        int step = (Integer) rowHeight.get(picker);
        long down = android.os.SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= target - picker.getCurrentItemPosition(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            picker.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(),
                    android.view.MotionEvent.ACTION_MOVE, x, y - i * step, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        picker.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(),
                android.view.MotionEvent.ACTION_UP, x, y - (target - picker.getCurrentItemPosition()) * step, 0));
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            picker.computeScroll();
        }
        if (picker.getCurrentItemPosition() != target) {
            throw new AssertionError("the wheel stopped at " + picker.getCurrentItemPosition() + ", not " + target);
        }
        AppWalker.tap(d.findViewById(R.id.llSave));
    }

    /**
     * Types into a number field as a user does: touches it (its keyboard opens), types, and
     * touches the next field, which takes the focus from it.
     */
    public static void number(android.widget.EditText field, String text, View next) {
        touch(field);
        AppWalker.type(field, text);
        touch(next);
    }

    private static void touch(View v) {
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view of the shown fragment of this class, however deep in the screen's tabs. */
    public static View shown(androidx.fragment.app.FragmentActivity screen, Class<?> type) {
        View v = shown(screen.getSupportFragmentManager().getFragments(), type);
        if (v == null) {
            throw new AssertionError("no " + type.getSimpleName() + " is shown");
        }
        return v;
    }

    private static View shown(List<androidx.fragment.app.Fragment> fragments, Class<?> type) {
        for (androidx.fragment.app.Fragment f : fragments) {
            if (type.isInstance(f) && f.getView() != null) {
                return f.getView();
            }
            View v = f.isAdded() ? shown(f.getChildFragmentManager().getFragments(), type) : null;
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /** Taps the menu button of a FloatingActionMenu (the add button of the line lists). */
    public static void fab(View menu) {
        ViewGroup g = (ViewGroup) menu;
        for (int i = 0; i < g.getChildCount(); i++) {
            if (g.getChildAt(i) instanceof com.github.clans.fab.FloatingActionButton) {
                AppWalker.tap(g.getChildAt(i));
                return;
            }
        }
        throw new AssertionError("no menu button");
    }

    /** A document of EMP1 as the server keeps it, with one line when line is not null. */
    public static Doc doc(AppWalker app, String module, String id, Map<String, Object> line, String... fields) {
        Doc d = new Doc(module, id, "EMP1", "SAMLTD");
        d.fields.put("reqid", id);
        for (int i = 0; i < fields.length; i += 2) {
            d.fields.put(fields[i], fields[i + 1]);
        }
        if (line != null) {
            d.lines.add(new LinkedHashMap<>(line));
        }
        app.server.store().put(d);
        return d;
    }

    public static Map<String, Object> line(String... values) {
        Map<String, Object> l = new LinkedHashMap<>();
        for (int i = 0; i < values.length; i += 2) {
            l.put(values[i], values[i + 1]);
        }
        return l;
    }
}
