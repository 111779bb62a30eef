/*
 * Checks that RequestSender's plain request, multipart postWithFiles and postReject each report
 * back through a Handler with the what code and object type the time sheet screens expect. A
 * CannedServer answers each path with a fixed JSON reply and keeps the last request body for
 * inspection. The Handler copies every message into one shared list, and next(count) pumps the
 * main looper until that list holds count entries. All three calls add to the same list, so the
 * test must ask for 1, 2 and 3 in order.
 */
package com.seltenex.version.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import com.seltenex.model.ApproverInfo;
import com.seltenex.model.FailureMsgBean;
import com.seltenex.model.TimeSheetDetail;
import com.seltenex.testing.CannedServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The time sheet screens' requests answer on their Handler with the what codes the screens read.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestSenderTest {

    /**
     * Started fresh in setUp and stopped in tearDown, so replies and lastBody never carry over
     * between tests.
     */
    private CannedServer server;
    private String base;
    /**
     * Filled only on the main looper by the handler below, and read by next() once the looper has
     * been idled.
     */
    private final List<Message> messages = new ArrayList<>();
    private Handler handler;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = new CannedServer();
        base = server.base;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message objects are recycled once handleMessage returns, so a copy is kept;
                // without it, what and obj could be wiped before the assertions read them.
                Message copy = Message.obtain();
                copy.copyFrom(msg);
                messages.add(copy);
            }
        };
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Waits up to 500 rounds of 10 ms, about five seconds, idling the main looper each round so
     * posted messages are delivered, then returns the count-th message. The equality check also
     * fails if a call delivered more messages than expected.
     */
    private Message next(int count) throws InterruptedException {
        for (int i = 0; i < 500 && messages.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, messages.size());
        return messages.get(count - 1);
    }

    @Test
    public void lineRequestsAnswerWithTheScreensCodes() throws Exception {
        // Replies are keyed by path alone, while the request below also carries a query string.
        server.replies.put("/app/ts/detail", "{\"code\":\"2\",\"datas\":[{\"reqid\":\"R1\",\"proj\":\"P1\"}]}");
        server.replies.put("/app/ts/detailsave", "{\"code\":\"2\",\"datas\":[{\"approver\":\"A1\",\"name\":\"Ann\",\"reqid\":\"R2\"}]}");
        server.replies.put("/app/tdl/rejts", "{\"code\":\"1\",\"msg\":[{\"type\":\"1\",\"desc\":\"Closed\"},{\"type\":\"1\",\"desc\":\"Locked\"}]}");
        RequestSender sender = new RequestSender();

        sender.request(activity, base + "/app/ts/detail?token=t&reqid=R1", handler);
        Message detail = next(1);
        // The detail reply is expected as code 837 with the first element of datas parsed into a
        // TimeSheetDetail.
        assertEquals(837, detail.what);
        assertEquals("P1", ((TimeSheetDetail) detail.obj).getProj());

        // a save that needs the next approver: its params and photo go as a multipart form
        File photo = new File(activity.getCacheDir(), "photo.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        out.write("jpeg-bytes".getBytes(StandardCharsets.UTF_8));
        out.close();
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("reqid", "R2");
        sender.postWithFiles(activity, base + "/app/ts/detailsave", params, handler, new Pair<>("photo", photo));
        Message approvers = next(2);
        assertEquals(802, approvers.what);
        // The 802 reply carries a List of ApproverInfo built from datas; the cast is unchecked.
        assertEquals("A1", ((List<ApproverInfo>) approvers.obj).get(0).getApprover());
        // Each text part carries its own Content-Length, here 2 for "R2", and each part body ends
        // with CRLF.
        assertTrue(server.lastBody, server.lastBody.contains("name=\"reqid\"\r\nContent-Length: 2\r\n\r\nR2\r\n"));
        assertTrue(server.lastBody, server.lastBody.contains("name=\"photo\"; filename=\"photo.jpg\""));
        assertTrue(server.lastBody, server.lastBody.contains("\r\n\r\njpeg-bytes\r\n"));

        // a refused rejection brings the server's messages
        sender.postReject(activity, base + "/app/tdl/rejts", params, handler);
        Message refused = next(3);
        assertEquals(4865, refused.what);
        // The two msg entries' desc values are joined, each followed by a semicolon, giving
        // "Closed;Locked;".
        assertEquals("Closed;Locked;", ((FailureMsgBean) refused.obj).getDesc());
    }
}
