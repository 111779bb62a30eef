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
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The time sheet screens' requests answer on their Handler with the what codes the screens read.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestSenderTest {

    private HttpServer server;
    private String base;
    private final Map<String, String> replies = new HashMap<>();
    private volatile String lastBody;
    private final List<Message> messages = new ArrayList<>();
    private Handler handler;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            lastBody = body.toString("UTF-8");
            byte[] reply = replies.getOrDefault(exchange.getRequestURI().getPath(), "").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            OutputStream out = exchange.getResponseBody();
            out.write(reply);
            out.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Message copy = Message.obtain();
                copy.copyFrom(msg);
                messages.add(copy);
            }
        };
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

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
        replies.put("/app/ts/detail", "{\"code\":\"2\",\"datas\":[{\"reqid\":\"R1\",\"proj\":\"P1\"}]}");
        replies.put("/app/ts/detailsave", "{\"code\":\"2\",\"datas\":[{\"approver\":\"A1\",\"name\":\"Ann\",\"reqid\":\"R2\"}]}");
        replies.put("/app/tdl/rejts", "{\"code\":\"1\",\"msg\":[{\"type\":\"1\",\"desc\":\"Closed\"},{\"type\":\"1\",\"desc\":\"Locked\"}]}");
        RequestSender sender = new RequestSender();

        sender.request(activity, base + "/app/ts/detail?token=t&reqid=R1", handler);
        Message detail = next(1);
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
        assertEquals("A1", ((List<ApproverInfo>) approvers.obj).get(0).getApprover());
        assertTrue(lastBody, lastBody.contains("name=\"reqid\"\r\nContent-Length: 2\r\n\r\nR2\r\n"));
        assertTrue(lastBody, lastBody.contains("name=\"photo\"; filename=\"photo.jpg\""));
        assertTrue(lastBody, lastBody.contains("\r\n\r\njpeg-bytes\r\n"));

        // a refused rejection brings the server's messages
        sender.postReject(activity, base + "/app/tdl/rejts", params, handler);
        Message refused = next(3);
        assertEquals(4865, refused.what);
        assertEquals("Closed;Locked;", ((FailureMsgBean) refused.obj).getDesc());
    }
}
