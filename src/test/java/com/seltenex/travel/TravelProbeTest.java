package com.seltenex.travel;

import android.app.Activity;

import com.seltenex.R;
import com.seltenex.stub.Settings;
import com.seltenex.testing.AppWalker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TravelProbeTest {
    private AppWalker app;

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void probe() throws Exception {
        app = AppWalker.start(new Settings());
        Activity entry = AppWalker.openTile(app.logIn("EMP1", "emp1pw"), org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.hometravel));
        AppWalker.settle();
        System.out.println("SCREEN " + entry.getClass() + "\n" + AppWalker.text(entry.getWindow().getDecorView()));
        AppWalker.type(entry, R.id.et_docdesc, "Customer visit");
        AppWalker.tapBarButton(entry, R.id.ll_bottombutton, 23);
        Activity main = AppWalker.next();
        AppWalker.settle();
        System.out.println("SCREEN " + main.getClass() + "\n" + AppWalker.text(main.getWindow().getDecorView()));
    }
}
