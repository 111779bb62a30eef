package com.seltenex.approve;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltenex.R;
import com.seltenex.fragment.EmpApproveListActivity;
import com.seltenex.stub.Doc;
import com.seltenex.stub.Store;
import com.seltenex.testing.AppWalker;
import com.seltenex.view.ApproveActivity;
import com.seltenex.view.MainActivity1;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The approver's steps: Home's to-do tile, the types, a type's list, its rows and the memo dialog. */
public final class ApproveSteps {
    private ApproveSteps() {
    }

    static String label(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Home's to-do tile; with no delegation the picker goes straight on to the types. */
    public static ApproveActivity inbox(MainActivity1 home) {
        AppWalker.openTile(home, "Approve");
        // the picker forwards once getrepalls answers; taking the first started screen at once took a
        // stale one after a user switch (the countersign test)
        AppWalker.settle();
        return AppWalker.next(ApproveActivity.class);
    }

    /** The picker of EmpApproveListActivity when others delegated to the user: row n. */
    static ApproveActivity pick(EmpApproveListActivity picker, int n) {
        RecyclerView rows = picker.findViewById(R.id.recyclerView);
        layOut(picker);
        AppWalker.tap(rows.getLayoutManager().findViewByPosition(n));
        return AppWalker.next(ApproveActivity.class);
    }

    /** The type rows as shown: "desc (count)" each. */
    static String types(ApproveActivity types) {
        AppWalker.settle();
        layOut(types);
        return AppWalker.text(types.findViewById(R.id.Approv_listview));
    }

    /** Taps the type whose row starts with name and returns the list screen it opens. */
    public static Activity open(ApproveActivity types, String name) {
        final ListView list = types.findViewById(R.id.Approv_listview);
        AppWalker.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        layOut(types);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppWalker.text(list.getChildAt(i)).startsWith(name + " (")) {
                AppWalker.tap(list.getChildAt(i).findViewById(R.id.Approv_layout));
                final Activity screen = AppWalker.next();
                // a type is offered only while it holds documents: wait for its first page
                AppWalker.waitFor(() -> list(screen).getAdapter() != null && list(screen).getAdapter().getItemCount() > 0);
                return screen;
            }
        }
        throw new AssertionError("no " + name + " in " + AppWalker.text(list).replace('\n', '|'));
    }

    static RecyclerView list(Activity screen) {
        return screen.findViewById(R.id.recyclerView);
    }

    static View row(Activity screen, int n) {
        RecyclerView list = list(screen);
        layOut(screen);
        list.scrollToPosition(n);
        layOut(screen);
        View row = list.getLayoutManager().findViewByPosition(n);
        if (row == null) {
            throw new AssertionError("row " + n + " is not shown");
        }
        return row;
    }

    /** Rows start ticked (select all): a tap on a row's tick leaves it out. */
    static void untick(Activity screen, int n) {
        AppWalker.tap(row(screen, n).findViewById(R.id.iv_select));
    }

    /** Opens row n in its detail screen (a tap on the row's text). */
    public static Activity detail(Activity screen, int n) {
        row(screen, n);
        AppWalker.tapRow(list(screen), n);
        Activity detail = AppWalker.next();
        AppWalker.settle();
        return detail;
    }

    /** Types the memo into the comment dialog and taps its OK. */
    static void memo(String memo) {
        // some screens ask the server first (a rollback's steps) and open the dialog on its reply
        AppWalker.waitFor(() -> {
            try {
                return AppWalker.dialogView(R.id.et_content) != null;
            } catch (AssertionError notYet) {
                return false;
            }
        });
        AppWalker.type(AppWalker.dialogView(R.id.et_content), memo);
        AppWalker.tap(AppWalker.dialogView(R.id.tv_approveres));
        AppWalker.settle();
    }

    /** The latest dialog's text, laid out first (a warning's lines are rows of a list). */
    static String dialogText() {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        return AppWalker.text(root);
    }

    static void layOut(Activity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    /** A document the ERP holds for APPR1's approval (no screen of the app creates these). */
    static Doc erpDocument(Store store, String module, String id, String desc, String amount) {
        Doc d = new Doc(module, id, "EMP1", "SAMLTD");
        d.fields.put("docdesc", desc);
        d.fields.put("total", amount);
        d.fields.put("currsymbol", "$");
        d.status = Doc.SUBMITTED;
        d.approver = "APPR1";
        store.put(d);
        return d;
    }
}
