/*
 * Checks that replies from a loopback CannedServer, requested through EasyRequest's requestJson
 * and uploadFiles, reach a NetCallBack that records each delivery as one string in calls. setUp
 * starts a fresh server and a bare Robolectric activity before each test, and tearDown stops the
 * server. Replies come back off the main thread and are delivered through the main looper, so each
 * step waits with waitForCalls before checking the newest entry by index. Dialogs that the request
 * path shows are read back through ShadowDialog.
 */
package com.seltenex.okhttps.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.seltenex.R;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.testing.AppWalker;
import com.seltenex.testing.CannedServer;

import app.config.AppConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Replies of a loopback server travel through EasyRequest, NetRequestHandler and HttpClient to the
 * caller's NetCallBack.
 */
@RunWith(RobolectricTestRunner.class)
public class EasyRequestTest {

    private CannedServer server;
    private String base;
    /**
     * A plain activity built through its whole lifecycle; each request's RequestBuilder.build
     * receives it.
     */
    private Activity activity;

    /** What reached the callback: "ok|name|code|json" or "error|name|code|object". */
    private final List<String> calls = new ArrayList<>();

    /**
     * Appends in arrival order, so calls.get(n) is the n-th delivery. A null JSONObject or message
     * is printed as "null", and empty codes leave nothing between the bars.
     */
    private final NetCallBack callBack = new NetCallBack() {
        @Override
        public void onNetCallBack(String requestCode, String dataCode, JSONObject object) {
            calls.add("ok|" + requestCode + "|" + dataCode + "|" + object);
        }

        @Override
        public void onNetCallBackError(String requestCode, String dataCode, Object errorMassage) {
            calls.add("error|" + requestCode + "|" + dataCode + "|" + errorMassage);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new CannedServer();
        base = server.base;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls up to 500 times with 10 ms sleeps, about five seconds, idling the main looper on each
     * pass so that posted callbacks run. The last idle flushes anything posted after the final
     * check. The assert fails on too few calls and also on too many, and prints the list.
     */
    private void waitForCalls(int count) throws InterruptedException {
        for (int i = 0; i < 500 && calls.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(calls.toString(), count, calls.size());
    }

    /**
     * False while no dialog exists yet. True once the latest dialog holds a visible recyclerView,
     * which is how the choice list for a "9" reply is recognised.
     */
    private static boolean lookupShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View list = dialog == null ? null : dialog.findViewById(R.id.recyclerView);
        return list != null && list.getVisibility() == View.VISIBLE;
    }

    @Test
    public void getRepliesReachTheCallbackByCode() throws Exception {
        // Three canned bodies: success code "2" with data, error code "1" whose msg desc is the
        // text to show, and a body that is not JSON.
        server.replies.put("/data", "{\"code\":\"2\",\"datas\":[{\"id\":\"P1\"}],\"total\":\"1\"}");
        server.replies.put("/fail", "{\"code\":\"1\",\"msg\":[{\"type\":\"1\",\"desc\":\"Project is closed\"}]}");
        server.replies.put("/garbled", "<html>not json</html>");

        EasyRequest.getInstance().requestJson(base + "/data?token=t1",
                RequestBuilder.create().withSuccessCode("LIST_SUCCESS").build(activity), null, callBack);
        waitForCalls(1);
        // The request code comes from the builder's success code, the data code from the body's
        // code, and the whole body arrives as the object.
        assertEquals("ok|LIST_SUCCESS|2|{\"code\":\"2\",\"datas\":[{\"id\":\"P1\"}],\"total\":\"1\"}", calls.get(0));

        // an error code reaches onNetCallBack and shows the server's message
        EasyRequest.getInstance().requestJson(base + "/fail",
                RequestBuilder.create().tag("POST_SUCCESS").build(activity), null, callBack);
        waitForCalls(2);
        assertTrue(calls.get(1), calls.get(1).startsWith("ok|POST_SUCCESS|1|"));
        // The message is read from the latest dialog's tv_content, so the code "1" reply must have
        // shown a dialog. Its callback still went to onNetCallBack.
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
        assertTrue(message.getText().toString(), message.getText().toString().contains("Project is closed"));

        // a body that is no JSON is reported as "999"
        EasyRequest.getInstance().requestJson(base + "/garbled",
                RequestBuilder.create().withSuccessCode("LIST_SUCCESS").build(activity), null, callBack);
        waitForCalls(3);
        // The unparseable body arrives as an empty JSONObject, printed {}, under the data code
        // 999.
        assertEquals("ok|LIST_SUCCESS|999|{}", calls.get(2));

        // tagged "Azure": the raw reply, which has no code, is handed over
        server.replies.put("/app/oauth2/azuresetting", "{\"account_mode\":\"SINGLE\"}");
        EasyRequest.getInstance().requestJson(base + "/app/oauth2/azuresetting?device=3",
                RequestBuilder.create().build(activity).tag("Azure"), null, callBack);
        waitForCalls(4);
        // The tag becomes the request code, and the data code is empty because the body has no
        // code field.
        assertEquals("ok|Azure||{\"account_mode\":\"SINGLE\"}", calls.get(3));

        // tagged AppConfig.noCodeCheckTag: the error code is handed over with no dialog
        ShadowDialog.reset();
        EasyRequest.getInstance().requestJson(base + "/fail",
                RequestBuilder.create().withSuccessCode("LIST_SUCCESS").setShowLoading(false).tag(AppConfig.noCodeCheckTag)
                        .build(activity), null, callBack);
        waitForCalls(5);
        assertTrue(calls.get(4), calls.get(4).startsWith("ok|LIST_SUCCESS|1|"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void failedConnectionBeforeLoginReachesTheErrorCallback() throws Exception {
        // With the server stopped the connection fails. The recorded "error|||null" means both
        // codes are empty and the message is null.
        server.stop();
        EasyRequest.getInstance().requestJson(base + "/app/sys/login",
                RequestBuilder.create().tag("BEFORE_LOGIN").build(activity), null, callBack);
        waitForCalls(1);
        assertEquals("error|||null", calls.get(0));
    }

    @Test
    public void postCarriesParamsAndFilesAndRepliesReachTheCallbackByCode() throws Exception {
        server.replies.put("/save", "{\"code\":\"0\",\"msg\":[]}");
        server.replies.put("/expired", "{\"code\":\"4\",\"msg\":[{\"type\":\"1\",\"desc\":\"Session expired\"}]}");
        server.replies.put("/choose", "{\"code\":\"9\",\"msg\":[{\"type\":\"A1\",\"desc\":\"Approver one\"}]}");
        // A real file in the cache dir gives uploadFiles bytes to stream as the photo part.
        File photo = new File(activity.getCacheDir(), "receipt.txt");
        FileOutputStream out = new FileOutputStream(photo);
        out.write("receipt-bytes".getBytes(StandardCharsets.UTF_8));
        out.close();
        // The same two params are sent by all three uploads.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("docid", "D-7");
        params.put("docdesc", "Trip");

        EasyRequest.getInstance().uploadFiles(base + "/save",
                RequestBuilder.create().setParams(params).tag("POST_SUCCESS").build(activity), callBack, null,
                new Pair<>("photo", photo));
        waitForCalls(1);
        assertEquals("ok|POST_SUCCESS|0|{\"code\":\"0\",\"msg\":[]}", calls.get(0));
        // Each param is its own multipart part with a Content-Length: 3 bytes for D-7 and 4 for
        // Trip. The file part carries its file name and raw bytes.
        assertTrue(server.lastContentType, server.lastContentType.startsWith("multipart/form-data"));
        assertTrue(server.lastBody, server.lastBody.contains("name=\"docid\"\r\nContent-Length: 3\r\n\r\nD-7\r\n"));
        assertTrue(server.lastBody, server.lastBody.contains("name=\"docdesc\"\r\nContent-Length: 4\r\n\r\nTrip\r\n"));
        assertTrue(server.lastBody, server.lastBody.contains("name=\"photo\"; filename=\"receipt.txt\""));
        assertTrue(server.lastBody, server.lastBody.contains("\r\n\r\nreceipt-bytes\r\n"));

        // an error code reaches onNetCallBackError
        EasyRequest.getInstance().uploadFiles(base + "/expired",
                RequestBuilder.create().setParams(params).tag("POST_SUCCESS").build(activity), callBack, null);
        waitForCalls(2);
        // Unlike requestJson's code "1" above, code "4" on this upload goes to onNetCallBackError.
        assertTrue(calls.get(1), calls.get(1).startsWith("error|POST_SUCCESS|4|"));

        // "9" offers the msg entries and reaches onNetCallBack once the user goes on
        ShadowDialog.reset();
        EasyRequest.getInstance().uploadFiles(base + "/choose",
                RequestBuilder.create().setParams(params).tag("POST_SUCCESS").build(activity), callBack, null);
        // Waits for the list dialog instead of for calls, because nothing is delivered until the
        // user confirms.
        for (int i = 0; i < 500 && !lookupShown(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Still two calls: the "9" reply is held back by the dialog.
        assertEquals(2, calls.size());
        AppWalker.tapDialog(R.id.tv_sure);
        // Tapping tv_sure on the dialog delivers the held reply at once, as the third call.
        assertEquals(3, calls.size());
        assertTrue(calls.get(2), calls.get(2).startsWith("ok|POST_SUCCESS|9|"));
    }
}
