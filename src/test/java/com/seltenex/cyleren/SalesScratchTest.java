package com.seltenex.cyleren;

import android.app.Activity;

import com.seltenex.R;
import com.seltenex.itemusage.Pick;
import com.seltenex.stub.Settings;
import com.seltenex.testing.AppWalker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SalesScratchTest {
    private AppWalker app;

    @After
    public void stop() { app.stop(); }

    static String t(Activity a) { return AppWalker.text(a.getWindow().getDecorView()).replace("\n", " | "); }

    @Test
    public void walk() throws Exception {
        System.setProperty("stub.log", "true");
        org.robolectric.shadows.ShadowLog.stream = System.out;
        app = AppWalker.start(new Settings());
        Activity entry = AppWalker.openTile(app.logIn("EMP1", "emp1pw"), "Sq sales quo");
        AppWalker.settle();
        System.out.println("ENTRY " + entry.getClass() + " " + t(entry));
        Pick.lookup(entry, R.id.tv_typedesc, "Standard");
        Pick.lookup(entry, R.id.ll_customerfind, "Northwind");
        AppWalker.settle();
        System.out.println("ENTRY2 " + t(entry));
        AppWalker.tapBarButton(entry, R.id.ll_bottombutton, 23);
        AppWalker.settle();
        Activity doc = AppWalker.next();
        AppWalker.settle();
        System.out.println("DOC " + doc.getClass() + " " + t(doc));
        Pick.fab(doc.findViewById(R.id.fam_menu));
        Activity item = AppWalker.next();
        AppWalker.settle();
        System.out.println("ITEM " + item.getClass() + " " + t(item));
        Pick.lookup(item, R.id.ll_itemfind, "Laser printer");
        AppWalker.settle();
        AppWalker.type(item, R.id.et_quantity, "2");
        item.findViewById(R.id.et_quantity).clearFocus();
        AppWalker.settle();
        System.out.println("ITEM2 " + t(item));
        AppWalker.tapBarButton(item, R.id.ll_bottombutton, 23);
        AppWalker.settle();
        System.out.println("FIN " + item.isFinishing());
        System.out.println("DOC2 " + t(doc));
    }
}
