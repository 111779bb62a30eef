package com.seltenex.pr;

import android.app.Activity;
import android.widget.ListView;

import com.seltenex.R;
import com.seltenex.cash.Taps;
import com.seltenex.pr.activity.PrDetailActivity;
import com.seltenex.pr.activity.PrDocEntryActivity;
import com.seltenex.pr.activity.PrFinderActivity;
import com.seltenex.purchase.activity.PurchaseEntryActivity;
import com.seltenex.stub.Doc;
import com.seltenex.stub.Settings;
import com.seltenex.testing.AppWalker;

/** The steps of a requisition the tests share, each through the real screens. */
final class PrSteps {
    AppWalker app;
    PurchaseEntryActivity entry;

    /** Logs in and opens the requisition tile. */
    PurchaseEntryActivity open(Settings settings, String user, String password) throws Exception {
        app = AppWalker.start(settings);
        entry = (PurchaseEntryActivity) AppWalker.openTile(app.logIn(user, password), "Pr icon title");
        AppWalker.settle();
        return entry;
    }

    /** Picks row n of the finder that tapping this view opens. */
    static void pick(Activity screen, int view, int n) {
        AppWalker.tap(screen, view);
        PrFinderActivity finder = AppWalker.next(PrFinderActivity.class);
        AppWalker.settle();
        Taps.item((ListView) finder.findViewById(R.id.content_listview), n);
        AppWalker.returnResult(screen, finder);
        AppWalker.close(finder);
        AppWalker.settle();
    }

    /** Saves a header of the first type from the create tab; returns the line screen it opens. */
    PrDetailActivity header(String desc) {
        pick(entry, R.id.tv_typedesc, 0);
        AppWalker.type(entry, R.id.et_docdesc, desc);
        Taps.press(entry, 23);
        PrDetailActivity line = AppWalker.next(PrDetailActivity.class);
        AppWalker.settle();
        return line;
    }

    /** Fills a line with item row n and this quantity, and saves it ("Done"). */
    static void line(PrDetailActivity line, int item, String quantity) {
        pick(line, R.id.iv_item, item);
        Taps.enter(line, R.id.et_quantity, quantity);
        Taps.press(line, 23);
    }

    /** A requisition with one line (item 0, this quantity), ending on its document screen. */
    PrDocEntryActivity requisition(String desc, String quantity) {
        line(header(desc), 0, quantity);
        PrDocEntryActivity doc = AppWalker.next(PrDocEntryActivity.class);
        AppWalker.settle();
        return doc;
    }

    Doc only() {
        if (app.server.store().docs("pr").size() != 1) {
            throw new AssertionError("requisitions: " + app.server.store().docs("pr").keySet());
        }
        return app.server.store().docs("pr").values().iterator().next();
    }
}
