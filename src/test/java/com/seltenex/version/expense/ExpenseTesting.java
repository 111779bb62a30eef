package com.seltenex.version.expense;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltenex.R;
import com.seltenex.stub.Doc;
import com.seltenex.testing.AppWalker;
import com.seltenex.version.rm70_2023.expense.activity.ExpenseEntryActivity2023;
import com.seltenex.version.rm70_2023.expense.activity.ExpenseMainActivity2023;
import com.seltenex.view.SelectApproverActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Steps the expense tests share: opening documents, picking from a lookup screen, context menus,
 * tabs, signing, and the documents the stand-in server holds.
 */
final class ExpenseTesting {
    private ExpenseTesting() {
    }

    /** Logs in and opens Home's Expense tile, which opens the 2023 screens at bgversion 700 and up. */
    static ExpenseMainActivity2023 main2023(AppWalker app) {
        Activity main = AppWalker.openTile(app.logIn("EMP1", "emp1pw"), "Expense");
        AppWalker.settle();
        return (ExpenseMainActivity2023) main;
    }

    /** The find tab lists the documents; tapping one opens it. */
    static ExpenseEntryActivity2023 openFromList(ExpenseMainActivity2023 main, String desc) {
        AppWalker.tap(main, R.id.ll_data);
        AppWalker.settle();
        AppWalker.tap(rowWith((RecyclerView) main.findViewById(R.id.recyclerView), desc));
        ExpenseEntryActivity2023 entry = AppWalker.next(ExpenseEntryActivity2023.class);
        AppWalker.settle();
        return entry;
    }

    /** Opens a seeded document with one line from the 2023 find tab. */
    static ExpenseEntryActivity2023 openWithLine(AppWalker app, String type, String amount) {
        ExpenseMainActivity2023 main = main2023(app);
        line(seed(app, "Trip to Oslo"), "1", type, amount);
        return openFromList(main, "Trip to Oslo");
    }

    /** Taps a lookup row, waits for the finder it opens, taps the row showing text, hands the result back. */
    static Activity pick(Activity caller, View row, Class<? extends Activity> finder, String text) {
        AppWalker.tap(row);
        Activity f = AppWalker.next(finder);
        AppWalker.settle();
        AppWalker.tap(rowWith((RecyclerView) f.findViewById(R.id.recyclerView), text));
        AppWalker.returnResult(caller, f);
        AppWalker.close(f);
        AppWalker.settle();
        return f;
    }

    /** The row of any list on the screen whose text contains text. */
    static View rowWith(Activity a, String text) {
        List<RecyclerView> lists = new ArrayList<>();
        collect(a.getWindow().getDecorView(), lists);
        for (RecyclerView list : lists) {
            try {
                return rowWith(list, text);
            } catch (AssertionError e) {
                // not in this list
            }
        }
        throw new AssertionError("no row with " + text);
    }

    private static void collect(View v, List<RecyclerView> lists) {
        if (v instanceof RecyclerView && v.isShown()) {
            lists.add((RecyclerView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), lists);
            }
        }
    }

    /** The shown row of a list whose text contains text. */
    static View rowWith(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            View row = list.getLayoutManager().findViewByPosition(i);
            if (row != null && AppWalker.text(row).contains(text)) {
                return row;
            }
        }
        throw new AssertionError("no row with " + text);
    }

    /** An open expense document of EMP1, as /app/exp/savedoc stores one. */
    static Doc seed(AppWalker app, String desc) {
        Doc d = new Doc("exp", app.server.store().newId("EXP"), "EMP1", "SAMLTD");
        d.fields.put("docdesc", desc);
        d.fields.put("exptype", "GEN");
        d.fields.put("docdate", "20240105");
        d.fields.put("startdate", "20240101");
        d.fields.put("enddate", "20240105");
        d.fields.put("reimbcurr", "USD");
        app.server.store().put(d);
        return d;
    }

    /** Adds a line to a seeded document. */
    static Map<String, Object> line(Doc d, String reqid, String type, String amount) {
        Map<String, Object> l = new LinkedHashMap<>();
        l.put("reqid", reqid);
        l.put("type", type);
        l.put("amount", amount);
        l.put("currency", "USD");
        l.put("exchangerate", "1");
        l.put("reimbursable", "1");
        l.put("date", "20240103");
        d.lines.add(l);
        return l;
    }

    /** Adds count attachments, receipt1.jpg and on, to a seeded document. */
    static void attachments(Doc d, int count) {
        for (int i = 1; i <= count; i++) {
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("attachmentid", "" + i);
            a.put("attachmentname", "receipt" + i + ".jpg");
            a.put("attachmenttype", "jpg");
            d.attachments.add(a);
        }
    }

    /** The menu button of a FloatingActionMenu (the add button of the line lists). */
    static View menuButton(View menu) {
        ViewGroup g = (ViewGroup) menu;
        for (int i = 0; i < g.getChildCount(); i++) {
            if (g.getChildAt(i) instanceof com.github.clans.fab.FloatingActionButton) {
                return g.getChildAt(i);
            }
        }
        throw new AssertionError("no menu button");
    }

    /** On the approver picker the caller opened, picks the first approver and hands the choice back. */
    static void chooseFirstApprover(Activity caller) {
        SelectApproverActivity choice = AppWalker.next(SelectApproverActivity.class);
        ListView approvers = choice.findViewById(R.id.listView_select_entity);
        approvers.performItemClick(approvers.getChildAt(0), 0, 0);
        AppWalker.tapBarButton(choice, R.id.ll_bottombutton, 15);
        AppWalker.returnResult(caller, choice);
        AppWalker.close(choice);
        AppWalker.settle();
    }

    /** Taps a tab of a sliding tab bar and lets the pager scroll to it, frame by frame, as a screen draws. */
    static void tab(Activity a, String title) {
        AppWalker.tapText(a, title);
        View decor = a.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(canvas);
        }
        AppWalker.settle();
    }

    /** The view of the screen's fragment of this class (a tab's page, at any depth). */
    static View fragmentView(FragmentActivity a, Class<? extends Fragment> type) {
        Fragment f = find(a.getSupportFragmentManager(), type);
        if (f == null) {
            throw new AssertionError("no " + type.getSimpleName());
        }
        return f.getView();
    }

    private static Fragment find(FragmentManager fm, Class<? extends Fragment> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
            Fragment inner = find(f.getChildFragmentManager(), type);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** A stroke across a signature pad. */
    static void draw(View pad) {
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 40, 30, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 60, 40, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<Doc> docs(AppWalker app) {
        return new ArrayList<>(app.server.store().docs("exp").values());
    }

    static Doc onlyDoc(AppWalker app) {
        List<Doc> docs = docs(app);
        if (docs.size() != 1) {
            throw new AssertionError(docs.size() + " expense documents");
        }
        return docs.get(0);
    }
}
