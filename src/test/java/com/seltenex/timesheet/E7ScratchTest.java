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
        app = AppWalker.start(new Settings());
        String today = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
        com.seltenex.stub.Doc d = new com.seltenex.stub.Doc("ts", "TS000009", "EMP1", "SAMLTD");
        java.util.Map<String, Object> line = new java.util.LinkedHashMap<>();
        line.put("reqid", "501"); line.put("date", today); line.put("worktime", "7.5"); line.put("proj", "P100"); line.put("notes", "Drawings for the lobby");
        d.lines.add(line);
        app.server.store().put(d);
        MainActivity1 home = app.logIn("EMP1", "emp1pw");
        Activity main = AppWalker.openTile(home, "Timesheet");
        AppWalker.settle();
        System.out.println("SCREEN " + main.getClass().getName());
        System.out.println(AppWalker.text(main.getWindow().getDecorView()));
        AppWalker.savePng(main, new File("/tmp/e7"), "main");
        AppWalker.savePng(home, new File("/tmp/e7"), "home");
        android.view.View row = main.findViewById(com.seltenex.R.id.ll_click);
        System.out.println("LONG " + row.performLongClick());
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        System.out.println("DIALOG " + AppWalker.dialogText());
        android.app.AlertDialog dlg = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dlg.getListView().performItemClick(null, 0, 0);
        AppWalker.settle();
        System.out.println("AFTERDEL " + app.server.store().docs("ts").size());
        dump(main.getWindow().getDecorView(), "");
        android.view.ViewGroup bar = main.findViewById(com.seltenex.R.id.ll_bottom);
        AppWalker.tap(bar.getChildAt(0));
        Activity entry = AppWalker.next();
        AppWalker.settle();
        System.out.println("SCREEN " + entry.getClass().getName());
        dump(entry.getWindow().getDecorView(), "");
    }

    static void dump(android.view.View v, String ind) {
        String id = "";
        try { id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : ""; } catch (Exception e) { }
        System.out.println("DUMP " + ind + v.getClass().getSimpleName() + " " + id + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight()
            + (v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : ""));
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount() && i < 60; i++) dump(g.getChildAt(i), ind + "  ");
        }
    }
}
