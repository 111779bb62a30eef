/*
 * Runs an HTTP server on the loopback address for tests. Its one handler on "/" reads the whole
 * request body, records the body and the Content-Type header in volatile fields, then answers 200
 * with the UTF-8 text mapped to the request's path in replies. Tests build URLs from base and call
 * stop when done.
 */
package com.seltenex.testing;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A loopback server for the network layer's unit tests: answers each path with the reply put in
 * replies ("" when none) and keeps the last request's body and content type.
 */
public class CannedServer {

    /**
     * Keys are bare paths, because lookup uses getRequestURI().getPath(), which drops the query
     * string; an unmapped path gets an empty 200 reply.
     */
    public final Map<String, String> replies = new HashMap<>();
    /**
     * Volatile because the handler runs on the server's threads while tests read from their own;
     * each request overwrites it, and it is null when no Content-Type header was sent.
     */
    public volatile String lastContentType;
    public volatile String lastBody;
    public final String base;
    private final HttpServer server;

    public CannedServer() throws IOException {
        // Port 0 lets the system choose a free port, and backlog 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            byte[] buffer = new byte[4096];
            int n;
            // The body is read to the end of the stream before any reply is sent.
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            lastContentType = exchange.getRequestHeaders().getFirst("Content-Type");
            lastBody = body.toString("UTF-8");
            byte[] reply = replies.getOrDefault(exchange.getRequestURI().getPath(), "").getBytes(StandardCharsets.UTF_8);
            // For an empty reply the length is 0, which HttpServer treats as a chunked body;
            // closing the stream then ends it with no bytes.
            exchange.sendResponseHeaders(200, reply.length);
            OutputStream out = exchange.getResponseBody();
            out.write(reply);
            out.close();
        });
        server.start();
        // The port is read after binding, so base carries the real port the system chose.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
