package com.seltenex.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the ERP web server the app talks to (the real one can't be had here). It answers
 * the app's paths with the app's JSON envelope and keeps what it is sent (see Routes, Handlers,
 * Store); lookup lists come from stubs/server/data.json. Settings: see Settings.
 *
 * In a test: StubServer server = StubServer.start(); ... server.baseUrl() (e.g.
 * http://127.0.0.1:41234/ess, the URL a user types on the portal screen) ... server.stop().
 * Standalone: java -cp target/test-classes com.seltenex.stub.StubServer [port=8080] [bgversion=690] ...
 */
public final class StubServer {
    private final Settings settings;
    private final Data data;
    private final Store store;
    private final Routes routes;
    private final HttpServer http;
    private final ExecutorService executor;
    private final boolean log;

    private StubServer(Settings settings, int defaultPort, boolean log) throws IOException {
        this.settings = settings;
        this.log = log || Boolean.getBoolean("stub.log");
        this.data = new Data(settings.dataFile());
        this.store = new Store(settings.users());
        com.seltenex.stub.routes.Approvals.seed(store, data);
        this.routes = new Routes();
        this.http = HttpServer.create(new InetSocketAddress(settings.host(), settings.port(defaultPort)), 0);
        this.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        http.start();
    }

    /** Starts a server with the settings from system properties, on any free loopback port by default. */
    public static StubServer start() throws IOException {
        return start(new Settings());
    }

    public static StubServer start(Settings settings) throws IOException {
        return new StubServer(settings, 0, false);
    }

    public static void main(String[] args) throws IOException {
        Settings s = new Settings().args(args);
        StubServer server = new StubServer(s, 8080, true);
        System.out.println("Stand-in server at " + server.baseUrl() + "  (bgversion " + s.bgversion()
                + ", pversion '" + s.pversion() + "', data " + s.dataFile() + ")");
        for (Settings.User u : s.users()) {
            System.out.println("  " + (u.approver ? "approver" : "employee") + " " + u.id + " / " + u.password
                    + "  " + u.name + "  entities " + u.entities);
        }
    }

    /** The base URL a user types on the portal screen, e.g. http://127.0.0.1:8080/ess. */
    public String baseUrl() {
        return "http://" + settings.host() + ":" + port() + "/" + settings.context();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public Store store() {
        return store;
    }

    public Data data() {
        return data;
    }

    public Settings settings() {
        return settings;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
        String ctx = "/" + settings.context();
        String rest = null;
        if (path.equals(ctx) || path.startsWith(ctx + "/")) {
            rest = path.substring(ctx.length());
        } else if (path.startsWith("/admin/")) {
            rest = path.substring("/admin".length()); // the update host's prefix
        }
        try {
            if (rest == null) {
                reply = Reply.notFound("Unknown path " + path);
            } else if (rest.isEmpty() || rest.equals("/")) {
                reply = Reply.done(); // the portal screen's probe
            } else {
                reply = dispatch(ex, rest);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.error(String.valueOf(e));
        }
        byte[] body = reply.body();
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
        if (log) {
            System.out.println(ex.getRequestMethod() + " " + path + " -> " + reply.status
                    + (reply.code != null ? " code " + reply.code : " " + body.length + " bytes"));
        }
    }

    private Reply dispatch(HttpExchange ex, String rest) throws Exception {
        Routes.Route route = routes.get(rest);
        if (route == null) {
            Store.StoredFile f;
            synchronized (store) {
                f = store.file(rest.substring(1));
            }
            return f != null ? Reply.bytes(f.bytes, f.contentType) : Reply.notFound("Unknown path " + rest);
        }
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host != null ? host : settings.host() + ":" + port()) + "/" + settings.context();
        Request req = new Request(this, ex, rest, base);
        synchronized (store) {
            req.session = store.session(req.param("token"));
            if (!route.open && req.session == null) {
                return Reply.sessionInvalid();
            }
            return route.handler.handle(req);
        }
    }
}
