package com.seltenex.version.rm71_2024.lem;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.clans.fab.FloatingActionButton;
import com.seltenex.R;
import com.seltenex.stub.Doc;
import com.seltenex.stub.Settings;
import com.seltenex.testing.AppWalker;
import com.seltenex.version.rm71_2024.utils.TabbedPagerFragment;
import com.seltenex.view.MainActivity1;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LemScratchTest {
    private AppWalker app;
    static File dir = new File("/tmp/e6-png");

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void walk() throws Exception {
        System.setProperty("stub.log", "true");
        app = AppWalker.start(new Settings());
        MainActivity1 home = app.logIn("EMP1", "emp1pw");
        Activity list = AppWalker.openTile(home, "Lem title main");
        AppWalker.settle();
        fab(list.getWindow().getDecorView());
        Activity header = AppWalker.next();
        AppWalker.settle();
        AppWalker.tap(header, R.id.tv_project);
        pick(header, AppWalker.next(), 0);
        AppWalker.tap(header, R.id.tv_phase);
        pick(header, AppWalker.next(), 0);
        button(header, 0);
        Activity entry = AppWalker.next();
        AppWalker.settle();

        line(entry, 0, "time", R.id.tv_employee, 10000, "4");
        line(entry, 1, "eq", R.id.tv_equipment, 10000, "2");
        line(entry, 2, "mat", R.id.iv_itemnumber, R.id.et_totalquantity, "3");
        line(entry, 3, "exp", R.id.tv_expcode, R.id.et_amount, "25");
        tab(entry, 5);
        shot(entry, "totals");
        for (Doc d : app.server.store().all()) if (d.module.equals("lem")) System.out.println("DOC " + d.id + " " + d.status + " " + d.lines);
    }

    static void line(Activity entry, int tab, String name, int finderId, int qtyId, String qty) throws Exception {
        Fragment t = tab(entry, tab);
        fab(t.getView());
        Activity line = AppWalker.next();
        AppWalker.settle();
        shot(line, name + "-new");
        AppWalker.tap(line, finderId);
        Activity f = AppWalker.next();
        AppWalker.settle();
        shot(f, name + "-finder");
        pick(line, f, 0);
        AppWalker.settle();
        android.widget.EditText q = line.findViewById(qtyId);
        q.requestFocus();
        q.setText(qty);
        line.findViewById(R.id.et_notes).requestFocus();
        AppWalker.settle();
        shot(line, name + "-filled");
        button(line, 0);
        AppWalker.settle();
        try { System.out.println("DIALOG " + name + ": " + AppWalker.dialogText().replace('\n', '|')); } catch (Throwable e) {}
        AppWalker.close(line);
        shot(entry, name + "-after");
    }

    static void shot(Activity a, String name) throws Exception {
        AppWalker.savePng(a, dir, name);
        java.nio.file.Files.write(java.nio.file.Paths.get("/tmp/e6-out.txt"), ("== " + name + " " + a.getClass().getSimpleName() + "\n" + AppWalker.text(a.getWindow().getDecorView()).replaceAll("\n+", " | ") + "\n").getBytes(),
                java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);
    }

    static void fab(View root) {
        View menu = root.findViewById(R.id.fam_menu);
        ViewGroup g = (ViewGroup) menu;
        for (int i = 0; i < g.getChildCount(); i++) {
            if (g.getChildAt(i) instanceof FloatingActionButton) {
                AppWalker.tap(g.getChildAt(i));
                return;
            }
        }
        throw new AssertionError("no fab");
    }

    static void button(Activity a, int index) {
        ViewGroup bar = a.findViewById(R.id.ll_bottombutton);
        AppWalker.tap(bar.getChildAt(index));
    }

    static Fragment tab(Activity entry, int index) {
        ViewPager pager = entry.findViewById(R.id.view_pager);
        pager.setCurrentItem(index, false);
        AppWalker.settle();
        TabbedPagerFragment<?> tabs = (TabbedPagerFragment<?>) ((FragmentActivity) entry).getSupportFragmentManager().findFragmentById(R.id.main_content);
        return tabs.getCurrentFragment();
    }

    static void pick(Activity caller, Activity finder, int pos) {
        final RecyclerView list = finder.findViewById(R.id.recyclerView);
        AppWalker.waitFor(() -> list.getAdapter().getItemCount() > pos);
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        AppWalker.tap(list.findViewHolderForAdapterPosition(pos).itemView);
        AppWalker.returnResult(caller, finder);
        AppWalker.close(finder);
    }
}
