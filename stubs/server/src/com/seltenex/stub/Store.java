package com.seltenex.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Everything the server keeps in memory: documents per module, sessions, uploaded files, each
 * user's profile (Me tab) and delegations. The server runs one request at a time against it.
 */
public final class Store {
    private final Map<String, Map<String, Doc>> docs = new LinkedHashMap<>();
    private final Map<String, Integer> counters = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    private final Map<String, StoredFile> files = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> profiles = new LinkedHashMap<>();
    /** Delegations: owner, replaceid, fdate, tdate, isactive, modular (list of type ids), uuid. */
    public final List<Map<String, Object>> delegations = new ArrayList<>();
    private final List<Settings.User> users;

    public Store(List<Settings.User> users) {
        this.users = users;
    }

    // ---- users and sessions

    public List<Settings.User> users() {
        return users;
    }

    public Settings.User user(String id) {
        for (Settings.User u : users) {
            if (u.id.equalsIgnoreCase(id == null ? "" : id.trim())) {
                return u;
            }
        }
        return null;
    }

    public static final class Session {
        public final String token;
        public final Settings.User user;
        public final String entity;

        Session(String token, Settings.User user, String entity) {
            this.token = token;
            this.user = user;
            this.entity = entity;
        }
    }

    public Session login(Settings.User user, String entity) {
        Session s = new Session(UUID.randomUUID().toString().replace("-", ""), user, entity);
        sessions.put(s.token, s);
        return s;
    }

    public Session session(String token) {
        return token == null ? null : sessions.get(token);
    }

    public void logout(String token) {
        sessions.remove(token);
    }

    /** A user's Me-tab profile (created empty on first use). */
    public Map<String, String> profile(String userId) {
        return profiles.computeIfAbsent(userId.toUpperCase(), k -> new LinkedHashMap<>());
    }

    // ---- documents

    /** A new id: prefix followed by a six-digit counter (e.g. LV000001). */
    public String newId(String prefix) {
        return String.format("%s%06d", prefix, next(prefix));
    }

    /** The next number of a counter (1, 2, ...). */
    public int next(String counter) {
        int n = counters.getOrDefault(counter, 0) + 1;
        counters.put(counter, n);
        return n;
    }

    public Map<String, Doc> docs(String module) {
        return docs.computeIfAbsent(module, k -> new LinkedHashMap<>());
    }

    public Doc doc(String module, String id) {
        return id == null ? null : docs(module).get(id);
    }

    public void put(Doc d) {
        docs(d.module).put(d.id, d);
    }

    public void remove(Doc d) {
        docs(d.module).remove(d.id);
    }

    /** Every document of every module. */
    public List<Doc> all() {
        List<Doc> l = new ArrayList<>();
        for (Map<String, Doc> m : docs.values()) {
            l.addAll(m.values());
        }
        return l;
    }

    /** Submitted documents waiting in an approver's inbox (any module when module is null). */
    public List<Doc> inbox(String approver, String module) {
        List<Doc> l = new ArrayList<>();
        for (Doc d : all()) {
            if (Doc.SUBMITTED.equals(d.status) && d.approver != null && d.approver.equalsIgnoreCase(approver)
                    && (module == null || module.equals(d.module))) {
                l.add(d);
            }
        }
        return l;
    }

    // ---- uploaded files, served back at GET <base>/<path>

    public static final class StoredFile {
        public final String name;
        public final String contentType;
        public final byte[] bytes;

        StoredFile(String name, String contentType, byte[] bytes) {
            this.name = name;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** Keeps an uploaded file and returns its path (no leading slash), e.g. upload/photo/3/me.jpg. */
    public String putFile(String folder, String name, String contentType, byte[] bytes) {
        String safe = (name == null || name.isEmpty() ? "file" : name).replaceAll("[^A-Za-z0-9._-]", "_");
        String path = "upload/" + folder + "/" + (files.size() + 1) + "/" + safe;
        files.put(path, new StoredFile(safe, contentType == null ? "application/octet-stream" : contentType, bytes));
        return path;
    }

    public StoredFile file(String path) {
        return files.get(path);
    }

    public void removeFile(String path) {
        files.remove(path);
    }
}
