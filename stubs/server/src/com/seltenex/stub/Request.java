package com.seltenex.stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One call from the app: its path (after the context), its parameters from the query string and
 * from a urlencoded, multipart/form-data or JSON body (a non-empty body value wins), the files of
 * a multipart body, and the session its token names.
 */
public final class Request {
    /** Parameters that carry the session, not document data. */
    public static final List<String> SESSION_KEYS = Arrays.asList("token", "docemp", "entity", "approver",
            "docdocemp", "agent", "version", "dtoken", "pversion", "essversion");

    public final String method;
    public final String path;
    public final Map<String, String> params = new LinkedHashMap<>();
    public final List<Upload> files = new ArrayList<>();
    public final StubServer server;
    public final Store store;
    public final Data data;
    /** Base URL as the app reached it, e.g. http://127.0.0.1:8080/ess. */
    public final String baseUrl;
    /** The session of the token sent (null when none or unknown). */
    public Store.Session session;

    /** A file part of a multipart body. */
    public static final class Upload {
        public final String field;
        public final String filename;
        public final String contentType;
        public final byte[] bytes;

        Upload(String field, String filename, String contentType, byte[] bytes) {
            this.field = field;
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    Request(StubServer server, HttpExchange ex, String path, String baseUrl) throws IOException {
        this.server = server;
        this.store = server.store();
        this.data = server.data();
        this.method = ex.getRequestMethod();
        this.path = path;
        this.baseUrl = baseUrl;
        parseUrlencoded(ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        if (body.length > 0) {
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            String t = type == null ? "" : type.toLowerCase();
            if (t.startsWith("multipart/")) {
                parseMultipart(body, type);
            } else if (t.contains("json")) {
                parseJson(new String(body, StandardCharsets.UTF_8));
            } else {
                parseUrlencoded(new String(body, StandardCharsets.UTF_8));
            }
        }
    }

    // ---- parameters

    /** A parameter's value ("" when absent). */
    public String param(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    public String param(String name, String def) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? def : v;
    }

    public boolean has(String name) {
        return !param(name).isEmpty();
    }

    /** The first non-empty of several parameter names. */
    public String first(String... names) {
        for (String n : names) {
            if (has(n)) {
                return param(n);
            }
        }
        return "";
    }

    public int intParam(String name, int def) {
        try {
            return Integer.parseInt(param(name).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Paging: "start" is an offset, "limit" a page size (none: all). */
    public <T> List<T> page(List<T> rows) {
        int start = Math.max(0, intParam("start", 0));
        int limit = intParam("limit", Integer.MAX_VALUE);
        if (limit <= 0) {
            limit = Integer.MAX_VALUE;
        }
        if (start >= rows.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(rows.subList(start, (int) Math.min(rows.size(), (long) start + limit)));
    }

    /** A parameter holding one id, a comma list or a JSON array of ids (or of objects with key). */
    public List<String> ids(String name, String key) {
        List<String> ids = new ArrayList<>();
        String v = param(name).trim();
        List<Object> arr = Json.parseArrayOrNull(v);
        if (arr != null) {
            for (Object o : arr) {
                Object id = o instanceof Map ? ((Map<?, ?>) o).get(key) : o;
                if (id != null && !String.valueOf(id).isEmpty()) {
                    ids.add(String.valueOf(id));
                }
            }
        } else {
            for (String s : v.split(",")) {
                if (!s.trim().isEmpty()) {
                    ids.add(s.trim());
                }
            }
        }
        return ids;
    }

    // ---- session

    public Settings.User user() {
        return session == null ? null : session.user;
    }

    public String userId() {
        return session == null ? "" : session.user.id;
    }

    public String entity() {
        return param("entity", session == null ? "" : session.entity);
    }

    /** The employee the documents belong to: docemp, else the signed-in user. */
    public String docemp() {
        return first("docemp", "docdocemp").isEmpty() ? userId() : first("docemp", "docdocemp");
    }

    /** The approver whose inbox is worked on: approver, else the signed-in user. */
    public String approver() {
        return param("approver", userId());
    }

    /** The name of an employee: a user's, else from the data file's employees list. */
    public String empName(String id) {
        Settings.User u = store.user(id);
        if (u != null) {
            return u.name;
        }
        String n = data.value("employees", "empid", id, "empname");
        return n.isEmpty() ? id : n;
    }

    // ---- body parsing

    private void put(String k, String v) {
        if (!params.containsKey(k) || !v.isEmpty()) {
            params.put(k, v);
        }
    }

    private void parseUrlencoded(String q) {
        if (q == null || q.isEmpty()) {
            return;
        }
        for (String pair : q.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    @SuppressWarnings("unchecked")
    private void parseJson(String s) {
        Object o;
        try {
            o = Json.parse(s);
        } catch (RuntimeException e) {
            return;
        }
        if (o instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet()) {
                Object v = e.getValue();
                put(e.getKey(), v == null ? "" : v instanceof String ? (String) v : Json.write(v));
            }
        }
    }

    private void parseMultipart(byte[] body, String contentType) {
        String boundary = null;
        for (String p : contentType.split(";")) {
            p = p.trim();
            if (p.toLowerCase().startsWith("boundary=")) {
                boundary = p.substring(9).replace("\"", "");
            }
        }
        if (boundary == null) {
            return;
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the boundary
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int end = next - 2; // CRLF before the next boundary
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd > 0 && headerEnd < next) {
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, end));
                part(headers, content);
            }
            pos = next;
        }
    }

    private void part(String headers, byte[] content) {
        String name = null;
        String filename = null;
        String type = null;
        for (String h : headers.split("\r\n")) {
            String lower = h.toLowerCase();
            if (lower.startsWith("content-disposition:")) {
                name = headerParam(h, "name");
                filename = headerParam(h, "filename");
            } else if (lower.startsWith("content-type:")) {
                type = h.substring(h.indexOf(':') + 1).trim();
            }
        }
        if (name == null) {
            return;
        }
        if (filename != null) {
            files.add(new Upload(name, filename, type, content));
        } else {
            put(name, new String(content, StandardCharsets.UTF_8));
        }
    }

    private static String headerParam(String header, String key) {
        for (String p : header.split(";")) {
            p = p.trim();
            if (p.startsWith(key + "=")) {
                String v = p.substring(key.length() + 1);
                return v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2 ? v.substring(1, v.length() - 1) : v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
