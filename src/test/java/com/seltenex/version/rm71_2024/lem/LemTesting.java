package com.seltenex.version.rm71_2024.lem;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.clans.fab.FloatingActionButton;
import com.seltenex.R;
import com.seltenex.stub.Doc;
import com.seltenex.stub.Store;
import com.seltenex.testing.AppWalker;
import com.seltenex.version.rm71_2024.lem.activity.LemEntryActivity2024;
import com.seltenex.version.rm71_2024.lem.activity.LemListActivity2024;
import com.seltenex.version.rm71_2024.utils.FinderActivity2024;
import com.seltenex.version.rm71_2024.utils.TabbedPagerFragment;
import com.seltenex.view.MainActivity1;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Steps the LEM tests share: the report list from Home, a report opened from it, its tabs, the
 * finders, the bottom-bar buttons, and reports put straight into the stand-in server's store.
 */
final class LemTesting {
    /** Tab positions of a report whose type shows expenses (LEM). */
    static final int TIME = 0, EQUIPMENT = 1, MATERIAL = 2, EXPENSE = 3, ATTACHMENTS = 4, TOTALS = 5;

    private LemTesting() {
    }

    /** Home's LEM tile opens the report list. */
    static LemListActivity2024 list(MainActivity1 home) {
        LemListActivity2024 list = (LemListActivity2024) AppWalker.openTile(home, "Lem title main");
        AppWalker.settle();
        return list;
    }

    /** A report of EMP1 on project P100, phase PH1, dated today (yyyyMMdd), as saveheader keeps it. */
    static Doc report(AppWalker app, String desc, String project, String date) {
        Store store = app.server.store();
        Doc d = new Doc("lem", store.newId("LEM"), "EMP1", "SAMLTD");
        d.fields.put("type", "LEM");
        d.fields.put("customer", "P200".equals(project) ? "C200" : "C100");
        d.fields.put("fmtproject", project);
        d.fields.put("project", project);
        d.fields.put("phase", "PH1");
        d.fields.put("docdesc", desc);
        d.fields.put("date", date);
        d.fields.put("sdate", date);
        d.fields.put("edate", date);
        d.fields.put("docnumber", d.id);
        store.put(d);
        return d;
    }

    /** A saved line of the report, as savetime ... saveexpense keep it. */
    static Map<String, Object> line(AppWalker app, Doc d, String kind, Object... fields) {
        Map<String, Object> l = new LinkedHashMap<>();
        l.put("kind", kind);
        for (int i = 0; i < fields.length; i += 2) {
            l.put((String) fields[i], fields[i + 1]);
        }
        l.put("reqid", String.valueOf(app.server.store().next("lemreqid")));
        l.put("linenumber", "1");
        d.lines.add(l);
        return l;
    }

    /** Taps the list's row showing text and returns the report screen it opens. */
    static LemEntryActivity2024 open(Activity list, String text) {
        AppWalker.tap(row((RecyclerView) list.findViewById(R.id.recyclerView), text));
        LemEntryActivity2024 entry = AppWalker.next(LemEntryActivity2024.class);
        AppWalker.settle();
        return entry;
    }

    /** Taps the tab title at this position and returns its page. */
    static Fragment tab(Activity entry, int index) {
        ViewGroup strip = (ViewGroup) ((ViewGroup) entry.findViewById(R.id.sliding_tab)).getChildAt(0);
        AppWalker.tap(strip.getChildAt(index));
        ViewPager pager = entry.findViewById(R.id.view_pager);
        assertEquals(index, pager.getCurrentItem());
        AppWalker.settle();
        // no frames are drawn here: run the frame that ends the pager's smooth scroll
        pager.computeScroll();
        AppWalker.settle();
        TabbedPagerFragment<?> tabs = (TabbedPagerFragment<?>) ((FragmentActivity) entry).getSupportFragmentManager()
                .findFragmentById(R.id.main_content);
        return tabs.getCurrentFragment();
    }

    /** Text of a tab's page. */
    static String text(Fragment page) {
        return AppWalker.text(page.getView());
    }

    /** Taps the add button of a list (its floating menu) and returns the screen it opens. */
    static Activity add(View page) {
        ViewGroup menu = page.findViewById(R.id.fam_menu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (menu.getChildAt(i) instanceof FloatingActionButton) {
                AppWalker.tap(menu.getChildAt(i));
                Activity a = AppWalker.next();
                AppWalker.settle();
                return a;
            }
        }
        throw new AssertionError("no add button");
    }

    /** Taps a lookup field, picks the finder's row showing text and hands it back. */
    static void pick(Activity caller, int field, String text) {
        AppWalker.tap(caller, field);
        Activity finder = AppWalker.next();
        AppWalker.settle();
        AppWalker.tap(row((RecyclerView) finder.findViewById(R.id.recyclerView), text));
        AppWalker.returnResult(caller, finder);
        // the finder listens on the event bus until it is destroyed
        if (finder instanceof FinderActivity2024) {
            AppWalker.close(finder);
        }
        AppWalker.settle();
    }

    /** Types a number into an amount field as a user does: focus in, type, focus out. */
    static void amount(Activity a, int id, String value) {
        EditText e = a.findViewById(id);
        e.requestFocus();
        AppWalker.type(e, value);
        e.clearFocus();
        a.findViewById(R.id.et_notes).requestFocus();
        AppWalker.settle();
    }

    /** The shown row of a list whose text contains text. */
    static View row(final RecyclerView list, final String text) {
        AppWalker.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            if (h != null && AppWalker.text(h.itemView).contains(text)) {
                return h.itemView;
            }
        }
        throw new AssertionError("no row with " + text + " in " + AppWalker.text(list));
    }

    /** The text of all rows of a list, one row after another. */
    static String rows(RecyclerView list) {
        AppWalker.settle();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            sb.append(h == null ? "?" : AppWalker.text(h.itemView)).append('\n');
        }
        return sb.toString();
    }

    /** The button of the screen's bottom bar that shows this label. */
    static View button(Activity a, String label) {
        ViewGroup bar = a.findViewById(R.id.ll_bottombutton);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (AppWalker.text(bar.getChildAt(i)).contains(label)) {
                return bar.getChildAt(i);
            }
        }
        throw new AssertionError("no button " + label + " in " + AppWalker.text(bar));
    }

    /** Taps a bottom-bar button and lets the reply arrive. */
    static void press(Activity a, String label) {
        AppWalker.tap(button(a, label));
        AppWalker.settle();
    }

    /** Taps a view of the latest dialog (its OK or Yes). */
    static void confirm(int id) {
        View v = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(id);
        AppWalker.tap(v);
        AppWalker.settle();
    }

    /** The text of the latest dialog, laid out at a phone's size (its warning list has the room left over). */
    static String dialogText() {
        View root = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        return AppWalker.text(root);
    }

    static Doc only(AppWalker app) {
        Map<String, Doc> docs = app.server.store().docs("lem");
        if (docs.size() != 1) {
            throw new AssertionError(docs.size() + " LEM reports");
        }
        return docs.values().iterator().next();
    }
}
