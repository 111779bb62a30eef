package com.seltenex.pr;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltenex.R;
import com.seltenex.cash.Taps;
import com.seltenex.itemusage.Pick;
import com.seltenex.pr.activity.PrDetailActivity;
import com.seltenex.pr.activity.PrDocEntryActivity;
import com.seltenex.pr.activity.PrFinderActivity;
import com.seltenex.purchase.activity.PurchaseEntryActivity;
import com.seltenex.stub.Doc;
import com.seltenex.stub.Settings;
import com.seltenex.testing.AppWalker;

import java.util.Arrays;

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

    /** Picks row n of the list of the finder (any finder screen) that tapping this view opens. */
    static void pickAny(Activity screen, int view, int n) {
        AppWalker.tap(screen, view);
        Activity finder = AppWalker.next();
        AppWalker.settle();
        Taps.item((ListView) finder.findViewById(R.id.content_listview), n);
        AppWalker.returnResult(screen, finder);
        AppWalker.close(finder);
        AppWalker.settle();
    }

    /** Taps the tab of this title on the screen's tab strip (the header may show the same words), as a user does. */
    static void tab(Activity screen, int title) {
        ViewGroup strip = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.sliding_tab)).getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            if (AppWalker.text(strip.getChildAt(i)).trim().equals(screen.getString(title))) {
                AppWalker.tap(strip.getChildAt(i));
                AppWalker.settle();
                return;
            }
        }
        throw new AssertionError("no tab " + screen.getString(title) + " in " + AppWalker.text(strip));
    }

    /** Row n of the screen's list reads as a table: each value at the left edge of its column's heading, below it. */
    static void underHeadings(Activity screen, int n, int... headingAndValue) {
        Pick.rows(screen, R.id.recyclerView); // lays the screen out
        View row = ((RecyclerView) screen.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(n).itemView;
        for (int i = 0; i < headingAndValue.length; i += 2) {
            View heading = screen.findViewById(headingAndValue[i]);
            int[] h = new int[2], v = new int[2];
            heading.getLocationInWindow(h);
            row.findViewById(headingAndValue[i + 1]).getLocationInWindow(v);
            assertTrue(Arrays.toString(h) + " " + Arrays.toString(v), v[0] == h[0] && v[1] >= h[1] + heading.getHeight());
        }
    }

    /** Saves a header of the first type from the create tab; returns the line screen it opens. */
    PrDetailActivity header(String desc) {
        return header(desc, 0);
    }

    /** Saves a header of type row n from the create tab; returns the line screen it opens. */
    PrDetailActivity header(String desc, int type) {
        pick(entry, R.id.tv_typedesc, type);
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
        return requisition(desc, quantity, 0);
    }

    /** The same, of type row n. */
    PrDocEntryActivity requisition(String desc, String quantity, int type) {
        line(header(desc, type), 0, quantity);
        PrDocEntryActivity doc = AppWalker.next(PrDocEntryActivity.class);
        AppWalker.settle();
        return doc;
    }

    /** A requisition of EMP1 with one line, submitted to APPR1 (as EMP1's submit leaves it). */
    Doc submitted(String desc) {
        Doc d = new Doc("pr", app.server.store().newId("PR"), "EMP1", "SAMLTD");
        d.fields.put("type", "PR");
        d.fields.put("docdesc", desc);
        d.fields.put("vendor", "V100");
        d.fields.put("location", "L1");
        d.fields.put("prdate", "20250303");
        d.fields.put("reqarrivedate", "20250310");
        java.util.Map<String, Object> line = new java.util.LinkedHashMap<>();
        line.put("linenumber", "1");
        line.put("item", "I-100");
        line.put("fmtitem", "I-100");
        line.put("itemdesc", "Printer paper");
        line.put("vendor", "V100");
        line.put("location", "L1");
        line.put("quantity", "2.00");
        line.put("uom", "BOX");
        line.put("unitcost", "25.00");
        line.put("amount", "50.00");
        line.put("calculatetax", "1");
        d.lines.add(line);
        d.trail.add(step("Submitted", "EMP1", "Employee One"));
        d.trail.add(step("Approved", "EMP2", "Employee Two"));
        d.status = Doc.SUBMITTED;
        d.approver = "APPR1";
        app.server.store().put(d);
        return d;
    }

    private static java.util.Map<String, Object> step(String action, String id, String name) {
        java.util.Map<String, Object> t = new java.util.LinkedHashMap<>();
        t.put("action", action);
        t.put("empid", id);
        t.put("empname", name);
        t.put("actiontime", "2025-03-03 10:00:00");
        t.put("memo", "");
        return t;
    }

    /**
     * Logs APPR1 in and opens the requisition as the approval list (PurchaseApproveList) opens a
     * row: the row's docemp stored, then the document in approver mode ("1"). (Home's to-do tile
     * does not reach that list yet: the stand-in serves no /app/tdl/getrepalls.)
     */
    PrDocEntryActivity approve(Doc d) {
        android.app.Activity home = app.logIn("APPR1", "appr1pw");
        com.seltenex.tool.CookieUtil.putValue(home, com.seltenex.tool.CookieUtil.LoginKeys.loginKey,
                com.seltenex.tool.CookieUtil.LoginKeys.docDocEmpKey, d.owner);
        PrDocEntryActivity.start(home, d.id, "1", false);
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
