package com.seltenex.view;

import com.seltenex.R;
import com.seltenex.stub.Settings;
import com.seltenex.testing.AppWalker;
import com.seltenex.fragment.ReplaceEmpActivity;
import com.seltenex.fragment.ReplaceEmpDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class D4TmpShots {
    @Test
    public void shots() throws Exception {
        File dir = new File("/tmp/d4/shots");
        AppWalker app = AppWalker.start(new Settings().set("login.emptype", "1").set("login.isautoupgrade", "1"));
        try {
            MainActivity1 home = app.logIn("EMP1", "emp1pw");
            AppWalker.tap(home, R.id.tab_me);
            AppWalker.savePng(home, dir, "me");
            AppWalker.tap(home, R.id.llSetting);
            MeSettingActivity s = AppWalker.next(MeSettingActivity.class);
            AppWalker.savePng(s, dir, "settings");
            AppWalker.tap(s, R.id.rll_passward_always);
            AppWalker.savePng(AppWalker.next(), dir, "password");
            AppWalker.tap(s, R.id.rll_languageSetting);
            AppWalker.savePng(AppWalker.next(), dir, "language");
            AppWalker.tap(home, R.id.llSelect);
            AppWalker.savePng(AppWalker.next(), dir, "defaults");
            AppWalker.tap(home, R.id.ll_replace);
            ReplaceEmpActivity r = AppWalker.next(ReplaceEmpActivity.class);
            AppWalker.settle();
            AppWalker.savePng(r, dir, "replace");
            AppWalker.tap(r, R.id.iv_add);
            ReplaceEmpDetailActivity d = AppWalker.next(ReplaceEmpDetailActivity.class);
            AppWalker.settle();
            AppWalker.savePng(d, dir, "replacedetail");
            AppWalker.tap(home, R.id.llUserInfo);
            AppWalker.savePng(AppWalker.next(), dir, "takephoto");
            AppWalker.tap(home, R.id.rll_user);
            AppWalker.savePng(AppWalker.next(), dir, "magnify");
            AppWalker.tap(home, R.id.tab_home);
            AppWalker.tapRow(AppWalker.tiles(home), AppWalker.tiles(home).getAdapter().getItemCount() - 1);
            AppWalker.savePng(home, dir, "homeedit");
        } finally {
            app.stop();
        }
    }
}
