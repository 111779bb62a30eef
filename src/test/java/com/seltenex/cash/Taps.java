package com.seltenex.cash;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.seltenex.R;
import com.seltenex.testing.AppWalker;

import org.robolectric.shadows.ShadowDialog;

/** Taps on the pieces the cash and requisition screens share: button bars, dialogs, list rows. */
public final class Taps {
    private Taps() {
    }

    /** Taps the bottom-bar button with this code. */
    public static void press(Activity a, int code) {
        AppWalker.tapBarButton(a, R.id.ll_bottombutton, code);
    }

    /** Taps a view of the latest dialog (tv_sure: its yes / OK button). */
    public static void inDialog(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) {
            throw new AssertionError("no dialog is shown");
        }
        AppWalker.tap(d.findViewById(id));
    }

    /** Taps the view with this id in row n of a list. */
    public static void row(RecyclerView list, int n, int id) {
        rowView(list, n);
        AppWalker.tap(rowView(list, n).findViewById(id));
    }

    /** Row n of a list, laid out. */
    public static View rowView(RecyclerView list, int n) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, list.getMeasuredHeight());
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(n);
        if (h == null) {
            throw new AssertionError("row " + n + " is not shown");
        }
        return h.itemView;
    }

    /** Taps row n of a list, once its rows are laid out. */
    public static void row(RecyclerView list, int n) {
        AppWalker.tap(rowView(list, n));
    }

    /** Taps row n of a ListView as a user does. */
    public static void item(android.widget.ListView list, int n) {
        AppWalker.settle();
        View v = list.getAdapter().getView(n, null, list);
        list.performItemClick(v, n, list.getAdapter().getItemId(n));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the latest dialog, its lists laid out first (a warning's lines are list rows). */
    public static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) {
            throw new AssertionError("no dialog is shown");
        }
        View root = d.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        return AppWalker.text(root);
    }

    /** Types into a number field as the custom keyboard does: focus, text, then focus leaves. */
    public static void enter(Activity a, int id, String text) {
        android.widget.EditText e = (android.widget.EditText) a.findViewById(id);
        AppWalker.type(e, text);
        View.OnFocusChangeListener l = e.getOnFocusChangeListener();
        if (l != null) {
            l.onFocusChange(e, false);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the entry of the latest popup list (a "More" menu) whose text is this. */
    public static void popup(String text) {
        android.widget.PopupWindow w = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (w == null || !w.isShowing()) {
            throw new AssertionError("no popup is shown");
        }
        RecyclerView list = (RecyclerView) w.getContentView().findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, list.getMeasuredHeight());
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppWalker.text(list.getChildAt(i)).contains(text)) {
                AppWalker.tap(list.getChildAt(i));
                return;
            }
        }
        throw new AssertionError("no entry " + text + " in " + AppWalker.text(list));
    }

    /** Taps the main button of a floating action menu. */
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

    /**
     * Starts the next screen with its intent passed through a Parcel, as Android hands extras to
     * another activity (a copy; Robolectric would hand over the caller's own objects).
     */
    public static <T extends Activity> T nextCopied(Class<T> expected) {
        android.content.Intent started = AppWalker.nextIntent();
        android.os.Parcel p = android.os.Parcel.obtain();
        started.writeToParcel(p, 0);
        p.setDataPosition(0);
        android.content.Intent copy = android.content.Intent.CREATOR.createFromParcel(p);
        p.recycle();
        if (!expected.getName().equals(copy.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " but " + copy.getComponent().getClassName());
        }
        return org.robolectric.Robolectric.buildActivity(expected, copy).setup().get();
    }
}
