/*
 * Checks that lists saved through PermissionUtils are kept apart per signed-in user. signIn stores
 * a LoginInfo through LoginSaver, and expenseDocs builds the list key from
 * AppConfig.resolveUserKey plus "EXP", so the same call gives a different key after another
 * sign-in. The test switches between EMP1 and EMP2 in entity E1 and checks saves, loads, a delete
 * and the cache size for each.
 */
package com.seltenex.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.config.AppConfig;

import com.seltenex.HttpUtil.PSAApplication;
import com.seltenex.model.ExpenseSetting;
import com.seltenex.model.LeaveSetting;
import com.seltenex.model.LicenseSetting;
import com.seltenex.model.LoginInfo;
import com.seltenex.model.TimeSheetSetting;
import com.seltenex.tool.prefs.LoginSaver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The offline documents of a user are kept under that user's key (docemp and entity of the login),
 * so after another user signs in on the same device each sees only their own lists.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PSAApplication.class)
public class PermissionUtilsTest {

    /**
     * The token is built from the id, the four setting objects are left empty, and the lower-cased
     * id and "secret" are passed to saveLoginInfo.
     */
    private static void signIn(Context context, String empid, String entity) {
        LoginInfo info = new LoginInfo();
        info.setEmpid(empid);
        info.setEntity(entity);
        info.setToken("token-" + empid);
        info.setLicenseSetting(new LicenseSetting());
        info.setTimeSheetSetting(new TimeSheetSetting());
        info.setExpenseSetting(new ExpenseSetting());
        info.setLeaveSetting(new LeaveSetting());
        new LoginSaver().saveLoginInfo(info, context, empid.toLowerCase(), "secret");
    }

    /**
     * Recomputed on each call, so it must be called after the sign-in it belongs to.
     */
    private static String expenseDocs(Context context) {
        return AppConfig.resolveUserKey(context) + "EXP";
    }

    @Test
    public void eachUserSeesOnlyTheirOwnLists() {
        Context context = RuntimeEnvironment.getApplication();
        signIn(context, "EMP1", "E1");
        PermissionUtils.saveList(context, new ArrayList<>(Arrays.asList("doc-1", "doc-2")), expenseDocs(context));

        signIn(context, "EMP2", "E1");
        // EMP2 sees an empty list although EMP1 saved under a key built by the same call.
        assertTrue(PermissionUtils.loadList(context, expenseDocs(context)).isEmpty());
        PermissionUtils.saveList(context, new ArrayList<>(Arrays.asList("doc-9")), expenseDocs(context));

        signIn(context, "EMP1", "E1");
        assertEquals(Arrays.asList("doc-1", "doc-2"), PermissionUtils.loadList(context, expenseDocs(context)));
        // clearing one user's cache leaves the other's
        PermissionUtils.deleteCache(context, expenseDocs(context));
        // After the delete, EMP1's cache size is zero.
        assertEquals(0, PermissionUtils.getCacheSize(context, expenseDocs(context)));
        signIn(context, "EMP2", "E1");
        assertEquals(Arrays.asList("doc-9"), PermissionUtils.loadList(context, expenseDocs(context)));
    }
}
