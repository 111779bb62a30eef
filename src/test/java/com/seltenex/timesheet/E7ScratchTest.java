package com.seltenex.timesheet;

import android.app.Activity;
import com.seltenex.stub.Settings;
import com.seltenex.testing.AppWalker;
import com.seltenex.view.MainActivity1;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class E7ScratchTest {
    private AppWalker app;
    @After public void stop() { app.stop(); }

    @Test public void walk() throws Exception {
        app = AppWalker.start(new Settings().set("login.emptype", "1"));
        Sheets.week(app.server.store(), Sheets.today(), "7.5", "Drawings for the lobby", "P200", "PH1", "T3");
        MainActivity1 home = app.logIn("EMP1", "emp1pw");
        Activity main = AppWalker.openTile(home, "Timesheet");
        AppWalker.settle();
        System.out.println("SCREEN " + main.getClass().getName());
        System.out.println(AppWalker.text(main.getWindow().getDecorView()));
        AppWalker.savePng(main, new File("/tmp/e7"), "main");
        AppWalker.savePng(home, new File("/tmp/e7"), "home");
        AppWalker.tapText(main, "Ts doc add new");
        Activity entry = AppWalker.next();
        AppWalker.settle();
        AppWalker.tapText(entry, "Public find doc");
        AppWalker.tapInDialog("No");
        AppWalker.tap(Sheets.view(entry, com.seltenex.R.id.ll_click));
        Activity info = AppWalker.next();
        Sheets.shows(info, "TS0");
        AppWalker.tap(info.findViewById(com.seltenex.R.id.ll_exp_doctitle));
        Activity opt = AppWalker.next();
        AppWalker.settle();
        System.out.println("SCREEN " + opt.getClass().getName());
        dump(opt.getWindow().getDecorView(), "OPT");
    }

    static void lookup(Activity from, int row, String code) {
        AppWalker.tap(from, row);
        Activity finder = AppWalker.next();
        AppWalker.settle();
        System.out.println("SCREEN " + finder.getClass().getName());
        android.widget.AdapterView<?> list = find(finder.getWindow().getDecorView());
        if (list == null) { dump(finder.getWindow().getDecorView(), ""); return; }
        for (int i = 0; i < list.getCount(); i++) {
            android.view.View v = list.getAdapter().getView(i, null, list);
            String t = AppWalker.text(v);
            System.out.println("ROW " + i + " " + t.replace('\n', '|'));
            if (t.contains(code)) {
                list.performItemClick(v, i, i);
                break;
            }
        }
        AppWalker.returnResult(from, finder);
        AppWalker.settle();
    }

    static android.widget.AdapterView<?> find(android.view.View v) {
        if (v instanceof android.widget.AdapterView) return (android.widget.AdapterView<?>) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) { android.widget.AdapterView<?> a = find(g.getChildAt(i)); if (a != null) return a; }
        }
        return null;
    }

    static void dump(android.view.View v, String ind) {
        String id = "";
        try { id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : ""; } catch (Exception e) { }
        System.out.println("DUMP " + ind + v.getClass().getSimpleName() + " " + id + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight()
            + (v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : ""));
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), ind + "  ");
        }
    }
}
