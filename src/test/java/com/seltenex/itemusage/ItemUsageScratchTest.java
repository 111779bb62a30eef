package com.seltenex.itemusage;

import android.app.Activity;

import com.seltenex.R;
import com.seltenex.stub.Settings;
import com.seltenex.testing.AppWalker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ItemUsageScratchTest {
    private AppWalker app;

    @After
    public void stop() { app.stop(); }

    static String t(Activity a) { return AppWalker.text(a.getWindow().getDecorView()).replace("\n", " | "); }

    @Test
    public void walk() throws Exception {
        System.setProperty("stub.log", "true");
        org.robolectric.shadows.ShadowLog.stream = System.out;
        app = AppWalker.start(new Settings().set("bgversion", "690"));
        Activity main = AppWalker.openTile(app.logIn("EMP1", "emp1pw"), "Item usage requisition");
        AppWalker.settle();
        System.out.println("MAIN " + main.getClass() + " " + t(main));
        AppWalker.tap(main, R.id.layout_nav_bar_action);
        Activity header = AppWalker.next();
        AppWalker.settle();
        System.out.println("HEADER " + header.getClass() + " " + t(header));
        Pick.lookup(header, R.id.rll_type, "Internal use");
        AppWalker.tapBarButton(header, R.id.ll_bottombutton, 12);
        AppWalker.settle();
        Activity line = AppWalker.next();
        AppWalker.settle();
        System.out.println("LINE " + line.getClass() + " " + t(line));
        Pick.lookup(line, R.id.iv_item, "Printer paper");
        Pick.lookup(line, R.id.ll_locationdesc, "Main warehouse");
        AppWalker.type(line, R.id.et_quantity, "2");
        AppWalker.tapText(line, "Done");
        AppWalker.settle();
        Activity doc = AppWalker.next();
        AppWalker.settle();
        System.out.println("DOC " + doc.getClass() + " " + t(doc));
        System.out.println("DIALOG " + AppWalker.dialogText().replace("\n", " | ") + " EXTRAS " + doc.getIntent().getExtras());
    }
}
