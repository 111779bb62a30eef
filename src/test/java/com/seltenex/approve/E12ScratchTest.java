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

    @Test
    public void details() throws Exception {
        app = AppWalker.start(new Settings());
        ApproveActivity types = ApproveSteps.inbox(app.logIn("APPR1", "appr1pw"));
        for (String t : new String[]{"Receipt requisition", "A/P payment requisition", "PO invoice", "PJC revised estimate", "GL journal", "IC transfer", "A/R invoice", "A/P invoice"}) {
            try {
                Activity m = ApproveSteps.open(types, t);
                Activity d = ApproveSteps.detail(m, 0);
                ApproveSteps.layOut(d);
                System.out.println("E12 " + t + " -> " + d.getClass().getSimpleName() + " " + org.robolectric.Shadows.shadowOf((android.webkit.WebView) d.findViewById(R.id.webView)).getLastLoadedUrl() + " :: " + AppWalker.text(d.getWindow().getDecorView()).replace('\n', '|'));
                AppWalker.close(d);
                AppWalker.close(m);
            } catch (Throwable e) {
                System.out.println("E12 " + t + " FAIL " + e);
                e.printStackTrace(System.out);
            }
        }
    }
}
