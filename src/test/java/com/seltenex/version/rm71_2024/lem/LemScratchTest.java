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

        Fragment time = tab(entry, 0);
        shot(entry, "time-tab");
        fab(time.getView());
        Activity line = AppWalker.next();
        AppWalker.settle();
        shot(line, "time-new");
        AppWalker.tap(line, R.id.tv_employee);
        Activity f = AppWalker.next();
        AppWalker.settle();
        shot(f, "time-emp-finder");
        pick(line, f, 0);
        shot(line, "time-filled");
        button(line, 0);
        AppWalker.settle();
        shot(entry, "time-after");

        Fragment eq = tab(entry, 1);
        shot(entry, "eq-tab");
        fab(eq.getView());
        line = AppWalker.next();
        AppWalker.settle();
        shot(line, "eq-new");
        AppWalker.tap(line, R.id.tv_equipment);
        f = AppWalker.next();
        AppWalker.settle();
        shot(f, "eq-finder");
        pick(line, f, 0);
        AppWalker.settle();
        shot(line, "eq-filled");
        button(line, 0);
        AppWalker.settle();
        shot(entry, "eq-after");
        for (Doc d : app.server.store().all()) if (d.module.equals("lem")) System.out.println("DOC " + d.id + " " + d.status + " " + d.lines);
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
