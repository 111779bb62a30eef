package com.seltenex.approve;

import android.app.Activity;

import com.seltenex.R;
import com.seltenex.stub.Doc;
import com.seltenex.stub.Settings;
import com.seltenex.testing.AppWalker;
import com.seltenex.view.ApproveActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class E12ScratchTest {
    private AppWalker app;

    @After
    public void stop() {
        app.stop();
    }

    String[][] mods = {{"ts", "Timesheet"}, {"exp", "Expense"}, {"travel", "Travel"}, {"lv", "Leave"}, {"pr", "Purchase requisition"},
            {"custreq", "Equipment request"}, {"itemusage", "Item usage"}, {"salesquo", "Sales quotation"}, {"tc", "Clock in/out"}, {"lem", "LEM report"}};

    void run(String bg, boolean approve) throws Exception {
        app = AppWalker.start(new Settings().set("bgversion", bg));
        for (String[] m : mods) {
            Doc d = new Doc(m[0], m[0].toUpperCase() + "1", "EMP1", "SAMLTD");
            d.fields.put("docdesc", "Smoke " + m[0]);
            d.fields.put("oatype", "CR01");
            d.fields.put("type", "70");
            d.fields.put("lvtype", "4");
            d.status = Doc.SUBMITTED;
            d.approver = "APPR1";
            app.server.store().put(d);
        }
        ApproveActivity types = ApproveSteps.inbox(app.logIn("APPR1", "appr1pw"));
        System.out.println("E12 types " + ApproveSteps.types(types).replace('\n', '|'));
        for (String[] m : mods) {
            try {
                Activity l = ApproveSteps.open(types, m[1]);
                int n = ApproveSteps.list(l).getAdapter() == null ? -1 : ApproveSteps.list(l).getAdapter().getItemCount();
                AppWalker.tapText(l, ApproveSteps.label(approve ? R.string.to_approve : R.string.to_Reject));
                try {
                    ApproveSteps.memo("ok");
                } catch (Throwable t) {
                    System.out.println("E12 " + m[0] + " no memo dialog: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
                }
                Doc d = app.server.store().doc(m[0], m[0].toUpperCase() + "1");
                System.out.println("E12 " + bg + " " + m[0] + " rows " + n + " -> " + d.status + " " + d.approver + " list after " + (ApproveSteps.list(l).getAdapter() == null ? -1 : ApproveSteps.list(l).getAdapter().getItemCount()));
                AppWalker.close(l);
            } catch (Throwable t) {
                System.out.println("E12 " + bg + " " + m[0] + " FAIL " + t);
                t.printStackTrace(System.out);
            }
        }
    }

    @Test
    public void approve720() throws Exception {
        run("720", true);
    }

    @Test
    public void reject720() throws Exception {
        run("720", false);
    }

    @Test
    public void approve680() throws Exception {
        run("680", true);
    }
}
