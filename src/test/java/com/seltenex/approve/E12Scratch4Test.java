package com.seltenex.approve;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltenex.R;
import com.seltenex.stub.Doc;
import com.seltenex.stub.Settings;
import com.seltenex.testing.AppWalker;
import com.seltenex.view.MainActivity1;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class E12Scratch4Test {
    private AppWalker app;

    @After
    public void stop() {
        app.stop();
    }

    static String label(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static void layout(Activity b) {
        View root = b.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2560, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 2560);
    }

    static Activity openType(Activity types, String name) {
        layout(types);
        ListView lv = types.findViewById(R.id.Approv_listview);
        for (int i = 0; i < lv.getChildCount(); i++) {
            if (AppWalker.text(lv.getChildAt(i)).startsWith(name)) {
                AppWalker.tap(lv.getChildAt(i).findViewById(R.id.Approv_layout));
                Activity m = AppWalker.next();
                AppWalker.settle();
                return m;
            }
        }
        throw new AssertionError("no " + name + " in " + AppWalker.text(lv));
    }

    void dump(String what) {
        for (Doc d : app.server.store().all()) if (d.owner.equals("EMP1") && !d.module.matches("receiptreq|appayment|poinvoice|pjcrevised|gljournal|ictransfer|arinvoice|apinvoice")) System.out.println("E12 " + what + " " + d.module + " " + d.id + " " + d.status + " " + d.approver + " " + d.trail);
    }

    @Test
    public void walk() throws Exception {
        app = AppWalker.start(new Settings());
        MainActivity1 home = app.logIn("EMP1", "emp1pw");
        for (String n : new String[]{"A", "B", "C"}) {
        Activity ot = AppWalker.openTile(home, "Ot overtime req");
        AppWalker.settle();
            AppWalker.type(ot, R.id.etright_hours, "1");
            AppWalker.type(ot, R.id.et_notes, "Night " + n);
            AppWalker.tapText(ot, label(R.string.submit));
            AppWalker.settle();
        AppWalker.close(ot);
        }
        dump("submitted");
        AppWalker.tap(home, R.id.tab_me);
        AppWalker.tap(home, R.id.llSignOut);
        com.seltenex.view.BeforeOneLoginActivity landing = AppWalker.next(com.seltenex.view.BeforeOneLoginActivity.class);
        AppWalker.tap(landing, R.id.before_oneLogin);
        AppWalker.signIn((com.seltenex.view.LoginActivity) AppWalker.next(), "APPR1", "appr1pw");
        MainActivity1 h2 = AppWalker.next(MainActivity1.class);
        AppWalker.settle();
        AppWalker.openTile(h2, "Approve");
        AppWalker.settle();
        Activity types = AppWalker.next();
        AppWalker.settle();
        Activity m = openType(types, "Overtime");
        RecyclerView rv = m.findViewById(R.id.recyclerView);
        System.out.println("E12 ot list " + rv.getAdapter().getItemCount());
        AppWalker.tap(rv.getLayoutManager().findViewByPosition(0).findViewById(R.id.ll_detail));
        Activity d = AppWalker.next();
        AppWalker.settle();
        System.out.println("E12 detail " + d.getClass().getSimpleName() + " :: " + AppWalker.text(d.findViewById(R.id.ll_bottombutton)).replace('\n', '|'));
        AppWalker.tapBarButton(d, R.id.ll_bottombutton, 5);
        System.out.println("E12 dialog " + AppWalker.dialogText().replace('\n', '|'));
        ((android.widget.EditText) AppWalker.dialogView(R.id.et_content)).setText("fine");
        AppWalker.tapDialog(R.id.tv_approveres);
        AppWalker.settle();
        System.out.println("E12 detail finishing " + d.isFinishing() + " list " + rv.getAdapter().getItemCount());
        dump("approve1");
        AppWalker.close(d);

        try {
        AppWalker.tap(rv.getLayoutManager().findViewByPosition(0).findViewById(R.id.ll_detail));
        d = AppWalker.next();
        AppWalker.settle();
        AppWalker.tapBarButton(d, R.id.ll_bottombutton, 8);
        System.out.println("E12 transfer dialog " + AppWalker.dialogText().replace('\n', '|'));
        AppWalker.tap(AppWalker.dialogView(R.id.img_contant));
        Activity tl = AppWalker.next();
        AppWalker.settle();
        android.widget.ListView lv = tl.findViewById(R.id.listView);
        System.out.println("E12 transfer list " + lv.getAdapter().getCount());
        com.seltenex.cash.Taps.item(lv, 0);
        AppWalker.returnResult(d, tl);
        ((android.widget.EditText) AppWalker.dialogView(R.id.write_docdes)).setText("yours");
        AppWalker.tap(AppWalker.dialogView(R.id.btn_docdescOk));
        AppWalker.settle();
        System.out.println("E12 after transfer finishing " + d.isFinishing() + " list " + rv.getAdapter().getItemCount());
        dump("transfer");
        AppWalker.close(d);
        } catch (Throwable t) { t.printStackTrace(System.out); }

        AppWalker.tap(rv.getLayoutManager().findViewByPosition(0).findViewById(R.id.ll_detail));
        d = AppWalker.next();
        AppWalker.settle();
        System.out.println("E12 detail3 " + AppWalker.text(d.findViewById(R.id.ll_bottombutton)).replace('\n', '|'));
        AppWalker.tapBarButton(d, R.id.ll_bottombutton, 18);
        com.seltenex.cash.Taps.popup(label(R.string.Common_Endorsement));
        Activity cs = AppWalker.next();
        AppWalker.settle();
        RecyclerView crv = cs.findViewById(R.id.recyclerView);
        System.out.println("E12 countersign " + cs.getClass().getSimpleName() + " rows " + crv.getAdapter().getItemCount() + " " + AppWalker.text(crv).replace('\n', '|'));
        AppWalker.tap(crv.getLayoutManager().findViewByPosition(0));
        AppWalker.type(cs, R.id.et_memo, "please check");
        AppWalker.tapBarButton(cs, R.id.ll_bottombutton, 15);
        AppWalker.settle();
        System.out.println("E12 after countersign finishing " + cs.isFinishing());
        dump("countersign");
    }
}
