/*
 * Checks how ServerUrlBuilder forms request URLs. Before each test signIn writes the server URL,
 * token, docemp, doc-docemp and entity through CookieUtil, and each test compares whole URLs. The
 * variants differ in which user keys they add: docemp, entity only, the doc-docemp when the flag
 * is true, or an approver chosen by the replace setting.
 */
package com.seltenex.tool;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.seltenex.HttpUtil.PSAApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Every request URL is the stored server URL, the path and a query built from the signed-in user's
 * preferences: the fixed keys in the builder's order, then the caller's pairs, values encoded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PSAApplication.class)
public class ServerUrlBuilderTest {
    private Context context;

    @Before
    public void signIn() {
        context = RuntimeEnvironment.getApplication();
        // what LuncherActivity and LoginSaver store
        CookieUtil.putValue(context, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey,
                "http://127.0.0.1:8080/psa");
        // The token "t k&1" holds a space and an ampersand, so the URLs show the encoding: space
        // becomes "+" and "&" becomes "%26", giving t+k%261.
        CookieUtil.putThreePairs(context, CookieUtil.LoginKeys.loginKey,
                CookieUtil.LoginKeys.tokenKey, "t k&1", CookieUtil.LoginKeys.docEmpKey, "EMP01",
                CookieUtil.LoginKeys.docDocEmpKey, "SUB");
        // "A&B" is encoded to A%26B in every URL below.
        CookieUtil.putValue(context, CookieUtil.EntityKeys.entityKey, CookieUtil.EntityKeys.entityKey, "A&B");
    }

    @Test
    public void queryKeepsTheBuilderOrderAndEncodesValues() {
        ServerUrlBuilder builder = ServerUrlBuilder.getInstance();
        // Traced: base URL plus path, then token, docemp and entity, then the caller's start=0 and
        // name=a+b in the order given.
        assertEquals("http://127.0.0.1:8080/psa/app/exp/list?token=t+k%261&docemp=EMP01&entity=A%26B&start=0&name=a+b",
                builder.buildUrlForDocemp(context, "/app/exp/list", "start", "0", "name", "a b"));
        // an odd number of extras adds none; a null value is sent empty
        assertEquals("http://127.0.0.1:8080/psa/app/exp/list?token=t+k%261&docemp=EMP01&entity=A%26B",
                builder.buildUrlForDocemp(context, "/app/exp/list", "start"));
        // The entity variant leaves out docemp, and the null docid is sent as "docid=".
        assertEquals("http://127.0.0.1:8080/psa/app/exp/list?token=t+k%261&entity=A%26B&docid=",
                builder.buildUrlForEntity(context, "/app/exp/list", "docid", null));
        // true takes the approved document's employee
        assertEquals("http://127.0.0.1:8080/psa/app/exp/finddetail?token=t+k%261&docemp=SUB&entity=A%26B&docid=7",
                builder.buildUrlForDocempFlag(true, context, "/app/exp/finddetail", "docid", "7"));
    }

    @Test
    public void approverIsTheReplacedEmployeeOnlyWhenReplacing() {
        ServerUrlBuilder builder = ServerUrlBuilder.getInstance();
        CookieUtil.putPairs(context, CookieUtil.LoginKeys.loginKey,
                CookieUtil.LoginKeys.replaceKey, "0", CookieUtil.LoginKeys.approverKey, "BOSS");
        assertEquals("http://127.0.0.1:8080/psa/app/tdl/list?token=t+k%261&approver=EMP01&entity=A%26B",
                builder.buildUrlForApproverConfig(context, "/app/tdl/list"));
        // Both keys are written again, so this call overrides the earlier replace value.
        CookieUtil.putPairs(context, CookieUtil.LoginKeys.loginKey,
                CookieUtil.LoginKeys.replaceKey, "1", CookieUtil.LoginKeys.approverKey, "BOSS");
        assertEquals("http://127.0.0.1:8080/psa/app/tdl/list?token=t+k%261&approver=BOSS&entity=A%26B",
                builder.buildUrlForApproverConfig(context, "/app/tdl/list"));
    }
}
