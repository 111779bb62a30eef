/*
 * Logs in on a server stub reporting bgversion 712, opens the custom report tile and checks its
 * two-row list. It then taps the first row and checks the report page it opens: the page's WebView
 * URL must carry the report's uuid and oatype, and the row's title must show up as the page's nav
 * bar title.
 */
package com.seltenex.customreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltenex.R;
import com.seltenex.customapps.activity.CustomDetailActivity;
import com.seltenex.customreport.activity.CustomReportMainActivity;
import com.seltenex.stub.Settings;
import com.seltenex.testing.AppWalker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Custom reports from Home (servers above bgversion 711): the list and a report's page. */
@RunWith(RobolectricTestRunner.class)
public class CustomReportTest {
    private AppWalker app;

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void theReportsAreListedAndOneIsOpened() throws Exception {
        app = AppWalker.start(new Settings().set("bgversion", "712"));
        CustomReportMainActivity reports = (CustomReportMainActivity) AppWalker.openTile(app.logIn("EMP1", "emp1pw"), "Cus rep title");
        // Lets pending work finish so the adapter holds the loaded rows before they are counted.
        AppWalker.settle();
        RecyclerView rows = (RecyclerView) reports.findViewById(R.id.recyclerView);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertTrue(AppWalker.text(rows), AppWalker.text(rows).startsWith("My custom requests\n"));
        AppWalker.tapRow(rows, 0);
        CustomDetailActivity report = AppWalker.next(CustomDetailActivity.class);
        String url = shadowOf((WebView) report.findViewById(R.id.webView)).getLastLoadedUrl();
        // The URL must hold both the customdetail path with its query and the uuid and oatype
        // pair, each equal to RPT_CR.
        assertTrue(url, url.contains("/app/custreq/customdetail?") && url.contains("&uuid=RPT_CR&oatype=RPT_CR"));
        assertEquals("My custom requests", AppWalker.text(report.findViewById(R.id.nav_bar_title)).trim());
    }
}
