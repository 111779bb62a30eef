package com.seltenex.itemusage;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.seltenex.R;
import com.seltenex.stub.Settings;
import com.seltenex.testing.AppWalker;
import com.seltenex.view.MainActivity1;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ItemUsageScratchTest {
    private AppWalker app;

    @After
    public void stop() { app.stop(); }

    static void pick(Activity caller, Activity finder, int row) {
        AppWalker.waitFor(() -> {
            ListView l = finder.findViewById(R.id.content_listview);
            return l.getAdapter() != null && l.getAdapter().getCount() > row;
        });
        ListView l = finder.findViewById(R.id.content_listview);
        System.out.println("FINDER rows " + l.getAdapter().getCount());
        l.performItemClick(l.getAdapter().getView(row, null, l), row, row);
        AppWalker.returnResult(caller, finder);
        AppWalker.close(finder);
    }

    static void bar(Activity a, int mark) {
        android.view.ViewGroup g = a.findViewById(R.id.ll_bottombutton);
        for (int i = 0; i < g.getChildCount(); i++) {
            Object t = g.getChildAt(i).getTag();
            if (t instanceof com.seltenex.activity.expense.SpinnerPopType && ((com.seltenex.activity.expense.SpinnerPopType) t).getMarkId() == mark) {
                AppWalker.tap(g.getChildAt(i));
                return;
            }
        }
        throw new AssertionError("no button " + mark);
    }

    @Test
    public void walk() throws Exception {
        System.setProperty("stub.log", "true");
        org.robolectric.shadows.ShadowLog.stream = System.out;
        app = AppWalker.start(new Settings());
        MainActivity1 home = app.logIn("EMP1", "emp1pw");
        Activity entry = AppWalker.openTile(home, "Item usage requisition");
        System.out.println("OPENED " + entry.getClass());
        AppWalker.settle();
        System.out.println("TEXT " + AppWalker.text(entry.getWindow().getDecorView()).replace("\n", " | "));
        AppWalker.tap(entry, R.id.ll_typedesc);
        Activity finder = AppWalker.next();
        System.out.println("FINDER " + finder.getClass());
        pick(entry, finder, 0);
        AppWalker.settle();
        System.out.println("TEXT2 " + AppWalker.text(entry.getWindow().getDecorView()).replace("\n", " | "));
        bar(entry, 23);
        Activity detail = AppWalker.next();
        System.out.println("DETAIL " + detail.getClass());
        AppWalker.settle();
        AppWalker.tap(detail, R.id.iv_item);
        pick(detail, AppWalker.next(), 0);
        AppWalker.tap(detail, R.id.ll_locationdesc);
        pick(detail, AppWalker.next(), 0);
        AppWalker.type(detail, R.id.et_quantity, "2");
        System.out.println("DTEXT " + AppWalker.text(detail.getWindow().getDecorView()).replace("\n", " | "));
        bar(detail, 23);
        AppWalker.settle();
        Activity doc = AppWalker.next();
        System.out.println("DOC " + doc.getClass());
        AppWalker.settle();
        System.out.println("DOCTEXT " + AppWalker.text(doc.getWindow().getDecorView()).replace("\n", " | "));
        bar(doc, 1);
        AppWalker.settle();
        System.out.println("DOCTEXT2 " + AppWalker.text(doc.getWindow().getDecorView()).replace("\n", " | "));
        System.out.println("DIALOG " + AppWalker.dialogText().replace("\n", " | "));
        System.out.println("FIN " + doc.isFinishing());
    }
}
