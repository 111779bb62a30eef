package com.seltenex.version.expense;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltenex.R;
import com.seltenex.stub.Doc;
import com.seltenex.testing.AppWalker;

import java.util.ArrayList;
import java.util.List;

/**
 * Steps the expense tests share: picking from a lookup screen, tapping a bottom-bar button, the
 * documents the stand-in server holds.
 */
final class ExpenseTesting {
    private ExpenseTesting() {
    }

    /** Taps a lookup row, waits for the finder it opens, taps the row showing text, hands the result back. */
    static Activity pick(Activity caller, View row, Class<? extends Activity> finder, String text) {
        AppWalker.tap(row);
        Activity f = AppWalker.next(finder);
        AppWalker.settle();
        AppWalker.tap(rowWith((RecyclerView) f.findViewById(R.id.recyclerView), text));
        AppWalker.returnResult(caller, f);
        AppWalker.settle();
        return f;
    }

    /** The shown row of a list whose text contains text. */
    static View rowWith(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            View row = list.getLayoutManager().findViewByPosition(i);
            if (row != null && AppWalker.text(row).contains(text)) {
                return row;
            }
        }
        throw new AssertionError("no row with " + text);
    }

    /** The index-th button of a ButtonBar laid in the container with this id. */
    static View button(Activity a, int barId, int index) {
        return ((ViewGroup) a.findViewById(barId)).getChildAt(index);
    }

    /** The button of a ButtonBar that shows this label. */
    static View button(Activity a, int barId, String label) {
        ViewGroup bar = a.findViewById(barId);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (AppWalker.text(bar.getChildAt(i)).contains(label)) {
                return bar.getChildAt(i);
            }
        }
        throw new AssertionError("no button " + label + " in " + AppWalker.text(bar));
    }

    static List<Doc> docs(AppWalker app) {
        return new ArrayList<>(app.server.store().docs("exp").values());
    }

    static Doc onlyDoc(AppWalker app) {
        List<Doc> docs = docs(app);
        if (docs.size() != 1) {
            throw new AssertionError(docs.size() + " expense documents");
        }
        return docs.get(0);
    }
}
