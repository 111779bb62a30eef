package com.seltenex.view;

import com.seltenex.R;
import com.seltenex.stub.StubServer;
import com.seltenex.testing.AppWalker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (README): starts the stand-in server, launches the app from SplashActivity
 * and walks to Home as a user would (server URL, user, password), saving a PNG of each screen it
 * passes in walk.out (default <builddir>/screens, target/screens). Run it with
 * mvn -B test -Dtest=StartWalk [-Dwalk.out=DIR] [-Dwalk.user=EMP1 -Dwalk.password=emp1pw].
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartWalk {

    @Test
    public void walkToHome() throws Exception {
        File dir = new File(System.getProperty("walk.out", System.getProperty("builddir", "target") + "/screens"));
        StubServer server = StubServer.start();
        try {
            new AppWalker(server);
            SplashActivity splash = AppWalker.launch();
            AppWalker.savePng(splash, dir, "1-splash");

            BeforeOneLoginActivity landing = AppWalker.next(BeforeOneLoginActivity.class);
            AppWalker.savePng(landing, dir, "2-landing");
            AppWalker.tap(landing, R.id.before_oneLogin);

            LuncherActivity portal = AppWalker.next(LuncherActivity.class);
            AppWalker.type(portal, R.id.ed_launcher_portal, server.baseUrl());
            AppWalker.savePng(portal, dir, "3-server-url");
            AppWalker.tap(portal, R.id.layout_layluncher_next);

            LoginActivity login = AppWalker.next(LoginActivity.class);
            AppWalker.settle();
            AppWalker.type(login, R.id.ed_login_userId, System.getProperty("walk.user", "EMP1"));
            AppWalker.type(login, R.id.ed_login_pw, System.getProperty("walk.password", "emp1pw"));
            AppWalker.savePng(login, dir, "4-login");
            AppWalker.tap(login, R.id.layout_login_signIn);

            MainActivity1 home = AppWalker.next(MainActivity1.class);
            AppWalker.settle();
            AppWalker.savePng(home, dir, "5-home");
            System.out.println("Screens saved in " + dir.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
