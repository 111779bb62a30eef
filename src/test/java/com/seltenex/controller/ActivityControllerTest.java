/*
 * Checks ActivityController.sendRequest against a local JDK HttpServer that records each request
 * body and answers with whatever reply[0] holds. A Handler on the main looper records the what of
 * each message it gets. Because the main looper runs only when idled, the test loops, sleeping and
 * idling, until the async reply can arrive. The second reply carries a non-"0" code, and the test
 * expects no new message and a dialog with the server's text.
 */
package com.seltenex.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.seltenex.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The older android-async-http path: a POST through ActivityController answers 1568 with 1569 when
 * the server's code is "0", and shows the server's message otherwise.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityControllerTest {

    @Test
    public void postIsAnsweredOnTheHandlerOnlyWhenDone() throws Exception {
        // The server thread decodes each request body as UTF-8 and adds it here.
        final List<String> bodies = new ArrayList<>();
        // A one-element array, so the test can swap the reply for the second request while the
        // handler lambda keeps reading reply[0].
        final String[] reply = {"{\"code\":\"0\",\"msg\":[]}"};
        // Port 0 lets the system pick a free port, and the URL is built from the port actually
        // bound.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] body = reply[0].getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/app/me/changelang";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> whats = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                whats.add(msg.what);
            }
        };
        RequestParams params = new RequestParams();
        params.put("language", "en");
        try {
            new ActivityController(activity).sendRequest(handler, url, params, 1568);
            // Waits up to 500 rounds of 10 ms, idling the main looper each round so the handler
            // can run, and stops at the first message.
            for (int i = 0; i < 500 && whats.isEmpty(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(List.of(1569), whats);
            assertEquals("language=en", bodies.get(0));

            reply[0] = "{\"code\":\"1\",\"msg\":[{\"type\":\"1\",\"desc\":\"Unknown language\"}]}";
            new ActivityController(activity).sendRequest(handler, url, params, 1568);
            // First waits until the server has received the second request, then idles 50 more
            // rounds so its reply is handled before the checks.
            for (int i = 0; i < 500 && bodies.size() < 2; i++) {
                Thread.sleep(10);
            }
            for (int i = 0; i < 50; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The failing reply adds no message, so only the first 1569 is recorded, and the
            // server's desc appears in the dialog's tv_content.
            assertEquals(List.of(1569), whats);
            TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
            assertTrue(message.getText().toString(), message.getText().toString().contains("Unknown language"));
        } finally {
            // Stops the server even when an assertion fails.
            server.stop(0);
        }
    }
}
