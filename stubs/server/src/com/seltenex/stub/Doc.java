package com.seltenex.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A document the app saved: header fields, lines, attachments, approval trail and inbox. */
public final class Doc {
    public static final String DRAFT = "draft";
    public static final String SUBMITTED = "submitted";
    public static final String APPROVED = "approved";
    public static final String REJECTED = "rejected";

    public final String module;
    public final String id;
    public final String owner;
    public final String entity;
    public final long created;
    public String status = DRAFT;
    /** The approver whose inbox holds the document (null when none does). */
    public String approver;
    public final Map<String, Object> fields = new LinkedHashMap<>();
    public final List<Map<String, Object>> lines = new ArrayList<>();
    public final List<Map<String, Object>> attachments = new ArrayList<>();
    public final List<Map<String, Object>> trail = new ArrayList<>();

    public Doc(String module, String id, String owner, String entity) {
        this.module = module;
        this.id = id;
        this.owner = owner;
        this.entity = entity;
        this.created = System.currentTimeMillis();
    }

    public String field(String name) {
        Object v = fields.get(name);
        return v == null ? "" : String.valueOf(v);
    }

    /** The line whose key column equals id, or null. */
    public Map<String, Object> line(String key, String id) {
        for (Map<String, Object> l : lines) {
            if (id.equals(String.valueOf(l.get(key)))) {
                return l;
            }
        }
        return null;
    }

    public boolean editable() {
        return DRAFT.equals(status) || REJECTED.equals(status);
    }
}
