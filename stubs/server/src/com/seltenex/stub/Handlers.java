package com.seltenex.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The generic handlers most paths share. Each takes the Module that says how the app names the
 * document's id, lines and status codes (see Module). Parameter conventions:
 * <pre>
 *   (the parameter names idKey, linesKey, lineIdKey, statusKey and the status codes are the
 *   Module's; "docid" is also taken where idKey is another name)
 *   list(m)     own documents (docemp, else the user) of the entity; statusKey: a code or a comma
 *               list of codes; "filter" a text any field contains; "start" offset, "limit" page
 *               size; newest first; code "2", total = matches before paging
 *   inbox(m)    documents in the approver's inbox ("approver", else the user); filter, start, limit
 *   find(m)     idKey -> code "2", one row: fields, idKey, status, docemp, empname, approver,
 *               linesKey: lines, attachments, apptrail
 *   save(m)     idKey empty or unknown: a new document; else an update (draft or rejected only).
 *               Every parameter but the session ones (token, docemp, entity, approver ...) becomes
 *               a field; linesKey (a JSON array of objects) replaces the lines; file parts become
 *               attachments. Reply: m.saveCode with [{idKey, docid, status}]
 *   saveLine(m) idKey (a new draft when empty) and lineIdKey (a new line when empty or unknown):
 *               the parameters become the line's fields; code "0" with [{idKey, lineIdKey}]
 *   deleteLine(m) idKey and lineIdKey (one, comma list or JSON array)
 *   delete(m)   idKey (one, comma list or JSON array): drafts and rejected documents only
 *   submit(m)   saves what was sent (as save), then submits: status submitted, into the inbox of
 *               "nextapp", else the owner's approver (data.json employees.approver, else the
 *               approver user). When the document asks for the next approver to be chosen
 *               (Module.chooseApprover, setting chooseapprover, or a "proj" field naming a project
 *               whose chooseapprover is "1") and no nextapp came: code "2" with the approvers
 *   unsubmit(m) a submitted document back to draft, out of the inbox
 *   approve(m)  idKey list; the document must be in the inbox of "approver" (else the user; a
 *               delegate may act for the approver); "nextapp" passes it on, else approved;
 *               memo from comment/memo/reason/rejcomments; a trail entry
 *   reject(m)   as approve, status rejected
 *   lookup(list) rows of a data.json list; a parameter named like a column (proj, phase, ...)
 *               keeps the rows whose column equals it; filter, start, limit
 *   saveAttachment(m), findAttachments(m), deleteAttachment(m): files of a document (idKey,
 *               "attachid"); the file is served back at GET base/filepath
 *   trail(m)    the approval trail of idKey: [{action, empname, actiontime, memo}]
 * </pre>
 */
public final class Handlers {
    private Handlers() {
    }

    // ---------------------------------------------------------------- lists and views

    public static Handler list(final Module m) {
        return r -> {
            List<Doc> docs = new ArrayList<>();
            List<String> statuses = statuses(m, r);
            for (Doc d : r.store.docs(m.name).values()) {
                if (d.owner.equalsIgnoreCase(r.docemp()) && sameEntity(d, r)
                        && (statuses == null || statuses.contains(d.status)) && matches(d, r.param("filter"))) {
                    docs.add(d);
                }
            }
            return page(m, r, docs, false);
        };
    }

    public static Handler inbox(final Module m) {
        return r -> {
            if (!mayActFor(r, r.approver())) {
                return Reply.error("You may not approve for " + r.approver() + ".");
            }
            List<Doc> docs = new ArrayList<>();
            for (Doc d : r.store.inbox(r.approver(), m.name)) {
                if (sameEntity(d, r) && matches(d, r.param("filter"))) {
                    docs.add(d);
                }
            }
            return page(m, r, docs, false);
        };
    }

    public static Handler find(final Module m) {
        return r -> {
            Doc d = r.store.doc(m.name, id(m, r));
            if (d == null) {
                return Reply.error("Document " + id(m, r) + " was not found.");
            }
            return Reply.row(view(m, d, r, true));
        };
    }

    /** A document as the app reads it; with its lines, attachments and trail when full. */
    public static Map<String, Object> view(Module m, Doc d, Request r, boolean full) {
        Map<String, Object> v = new LinkedHashMap<>(d.fields);
        v.put(m.idKey, d.id);
        v.putIfAbsent("docid", d.id);
        v.put(m.statusKey, m.code(d.status));
        v.put("docemp", d.owner);
        v.put("empname", r.empName(d.owner));
        v.put("approver", d.approver == null ? "" : d.approver);
        v.put("approvername", d.approver == null ? "" : r.empName(d.approver));
        if (full) {
            v.put(m.linesKey, d.lines);
            v.put("attachments", d.attachments);
            v.put("apptrail", d.trail);
        }
        return v;
    }

    private static Reply page(Module m, Request r, List<Doc> docs, boolean full) {
        Collections.reverse(docs);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Doc d : r.page(docs)) {
            rows.add(view(m, d, r, full));
        }
        return Reply.data(rows, docs.size());
    }

    private static List<String> statuses(Module m, Request r) {
        if (!r.has(m.statusKey)) {
            return null;
        }
        List<String> l = new ArrayList<>();
        for (String c : r.param(m.statusKey).split(",")) {
            String s = m.status(c.trim());
            if (s != null) {
                l.add(s);
            }
        }
        return l.isEmpty() ? null : l;
    }

    private static boolean sameEntity(Doc d, Request r) {
        return d.entity.isEmpty() || r.entity().isEmpty() || d.entity.equalsIgnoreCase(r.entity());
    }

    private static boolean matches(Doc d, String filter) {
        if (filter == null || filter.isEmpty()) {
            return true;
        }
        String f = filter.toLowerCase(Locale.ROOT);
        if (d.id.toLowerCase(Locale.ROOT).contains(f)) {
            return true;
        }
        for (Object v : d.fields.values()) {
            if (v != null && String.valueOf(v).toLowerCase(Locale.ROOT).contains(f)) {
                return true;
            }
        }
        return false;
    }

    private static String id(Module m, Request r) {
        return r.first(m.idKey, "docid");
    }

    // ---------------------------------------------------------------- saving

    public static Handler save(final Module m) {
        return r -> {
            Object d = saveDoc(m, r);
            if (d instanceof Reply) {
                return (Reply) d;
            }
            Doc doc = (Doc) d;
            return Reply.code(m.saveCode, m.idKey, doc.id, "docid", doc.id, m.statusKey, m.code(doc.status));
        };
    }

    /** Saves the document the request describes; returns the Doc, or a Reply when it can't. */
    public static Object saveDoc(Module m, Request r) {
        Doc d = r.store.doc(m.name, id(m, r));
        if (d == null) {
            d = new Doc(m.name, r.store.newId(m.idPrefix), r.docemp(), r.entity());
            r.store.put(d);
        } else if (!d.editable()) {
            return Reply.error("Document " + d.id + " is " + d.status + " and can't be changed.");
        }
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            String k = e.getKey();
            if (Request.SESSION_KEYS.contains(k) || k.equals(m.idKey) || k.equals("docid") || k.equals(m.statusKey)
                    || k.equals("nextapp")) {
                continue;
            }
            List<Object> lines = k.equals(m.linesKey) ? Json.parseArrayOrNull(e.getValue()) : null;
            if (lines != null) {
                d.lines.clear();
                for (Object o : lines) {
                    if (o instanceof Map) {
                        @SuppressWarnings("unchecked")
                        Map<String, Object> line = new LinkedHashMap<>((Map<String, Object>) o);
                        if (line.get(m.lineIdKey) == null || String.valueOf(line.get(m.lineIdKey)).isEmpty()) {
                            line.put(m.lineIdKey, nextLineId(m, d));
                        }
                        d.lines.add(line);
                    }
                }
            } else {
                d.fields.put(k, e.getValue());
            }
        }
        addFiles(d, r);
        return d;
    }

    private static String nextLineId(Module m, Doc d) {
        int max = 0;
        for (Map<String, Object> l : d.lines) {
            try {
                max = Math.max(max, Integer.parseInt(String.valueOf(l.get(m.lineIdKey))));
            } catch (NumberFormatException e) {
                // ids that are not numbers don't count
            }
        }
        return String.valueOf(max + 1);
    }

    public static Handler saveLine(final Module m) {
        return r -> {
            Doc d = r.store.doc(m.name, id(m, r));
            if (d == null) {
                d = new Doc(m.name, r.store.newId(m.idPrefix), r.docemp(), r.entity());
                r.store.put(d);
            } else if (!d.editable()) {
                return Reply.error("Document " + d.id + " is " + d.status + " and can't be changed.");
            }
            Map<String, Object> line = r.has(m.lineIdKey) ? d.line(m.lineIdKey, r.param(m.lineIdKey)) : null;
            if (line == null) {
                line = new LinkedHashMap<>();
                line.put(m.lineIdKey, r.has(m.lineIdKey) ? r.param(m.lineIdKey) : nextLineId(m, d));
                d.lines.add(line);
            }
            for (Map.Entry<String, String> e : r.params.entrySet()) {
                String k = e.getKey();
                if (!Request.SESSION_KEYS.contains(k) && !k.equals(m.idKey) && !k.equals(m.lineIdKey)) {
                    line.put(k, e.getValue());
                }
            }
            addFiles(d, r);
            return Reply.code("0", m.idKey, d.id, m.lineIdKey, line.get(m.lineIdKey));
        };
    }

    public static Handler deleteLine(final Module m) {
        return r -> {
            Doc d = r.store.doc(m.name, id(m, r));
            if (d == null) {
                return Reply.error("Document " + id(m, r) + " was not found.");
            }
            if (!d.editable()) {
                return Reply.error("Document " + d.id + " is " + d.status + " and can't be changed.");
            }
            for (String lid : r.ids(m.lineIdKey, m.lineIdKey)) {
                d.lines.remove(d.line(m.lineIdKey, lid));
            }
            return Reply.done();
        };
    }

    public static Handler delete(final Module m) {
        return r -> {
            List<Doc> docs = new ArrayList<>();
            for (String id : r.ids(m.idKey, m.idKey).isEmpty() ? r.ids("docid", "docid") : r.ids(m.idKey, m.idKey)) {
                Doc d = r.store.doc(m.name, id);
                if (d == null) {
                    return Reply.error("Document " + id + " was not found.");
                }
                if (!d.editable()) {
                    return Reply.error("Document " + id + " is " + d.status + " and can't be deleted.");
                }
                docs.add(d);
            }
            for (Doc d : docs) {
                for (Map<String, Object> a : d.attachments) {
                    r.store.removeFile(String.valueOf(a.get("filepath")));
                }
                r.store.remove(d);
            }
            return Reply.done();
        };
    }

    // ---------------------------------------------------------------- approval flow

    public static Handler submit(final Module m) {
        return r -> {
            List<String> ids = r.ids(m.idKey, m.idKey);
            Doc saved = null;
            if (ids.size() <= 1 && hasFields(m, r)) {
                Object o = saveDoc(m, r);
                if (o instanceof Reply) {
                    return (Reply) o;
                }
                saved = (Doc) o;
                ids = Collections.singletonList(saved.id);
            }
            List<Doc> docs = new ArrayList<>();
            for (String id : ids) {
                Doc d = r.store.doc(m.name, id);
                if (d == null) {
                    return Reply.error("Document " + id + " was not found.");
                }
                if (!d.editable()) {
                    return Reply.error("Document " + id + " is " + d.status + " and can't be submitted.");
                }
                docs.add(d);
            }
            if (docs.isEmpty()) {
                return Reply.error("Nothing to submit.");
            }
            if (!r.has("nextapp")) {
                for (Doc d : docs) {
                    if (asksForApprover(m, d, r)) {
                        return approverChoice(m, d, r);
                    }
                }
            }
            for (Doc d : docs) {
                d.status = Doc.SUBMITTED;
                d.approver = r.has("nextapp") ? nextApprover(r) : defaultApprover(r, d.owner);
                trail(d, r, "Submitted", "");
            }
            Doc d = docs.get(0);
            return Reply.code(saved != null ? m.saveCode : "0", m.idKey, d.id, "docid", d.id, m.statusKey, m.code(d.status));
        };
    }

    /**
     * The chosen next approver: nextapp, or the first of the JSON array of approvers that the app's
     * approver screen sends from 700 on (["APPR1"]).
     */
    public static String nextApprover(Request r) {
        List<Object> several = Json.parseArrayOrNull(r.param("nextapp"));
        return several == null || several.isEmpty() ? r.param("nextapp") : String.valueOf(several.get(0));
    }

    private static boolean hasFields(Module m, Request r) {
        for (String k : r.params.keySet()) {
            if (!Request.SESSION_KEYS.contains(k) && !k.equals(m.idKey) && !k.equals("docid") && !k.equals("nextapp")
                    && !k.equals("validate") && !k.equals(m.statusKey)) {
                return true;
            }
        }
        return !r.files.isEmpty();
    }

    private static boolean asksForApprover(Module m, Doc d, Request r) {
        if (m.chooseApprover || r.server.settings().chooseApprover()) {
            return true;
        }
        List<Object> projs = new ArrayList<>();
        projs.add(d.fields.get("proj"));
        for (Map<String, Object> l : d.lines) {
            projs.add(l.get("proj"));
        }
        for (Object p : projs) {
            if (p != null && "1".equals(r.data.value("projects", "proj", String.valueOf(p), "chooseapprover"))) {
                return true;
            }
        }
        return false;
    }

    /** Code "2": the approvers the user may pick as the next approver of d. */
    public static Reply approverChoice(Module m, Doc d, Request r) {
        List<Map<String, Object>> approvers = new ArrayList<>();
        for (Settings.User u : r.store.users()) {
            if (u.approver) {
                approvers.add(approverRow(u.id, u.name, d));
            }
        }
        for (Map<String, Object> e : r.data.list("employees")) {
            if ("1".equals(e.get("isapprover")) && r.store.user(String.valueOf(e.get("empid"))) == null) {
                approvers.add(approverRow(String.valueOf(e.get("empid")), String.valueOf(e.get("empname")), d));
            }
        }
        if (!m.groupedApprovers) {
            return Reply.data(approvers);
        }
        Map<String, Object> group = new LinkedHashMap<>();
        group.put("appgroupcode", "1");
        group.put("docid", d.id);
        group.put("reqid", d.id);
        group.put("photoid", "");
        group.put("appgroups", approvers);
        return Reply.row(group);
    }

    private static Map<String, Object> approverRow(String id, String name, Doc d) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("approver", id);
        a.put("name", name);
        a.put("appgroupcode", "1");
        a.put("photoid", "");
        a.put("docid", d.id);
        a.put("reqid", d.id);
        return a;
    }

    /** The owner's approver: data.json employees.approver, else the first approver user. */
    public static String defaultApprover(Request r, String owner) {
        String a = r.data.value("employees", "empid", owner, "approver");
        if (!a.isEmpty()) {
            return a;
        }
        for (Settings.User u : r.store.users()) {
            if (u.approver) {
                return u.id;
            }
        }
        return owner;
    }

    public static Handler unsubmit(final Module m) {
        return r -> {
            for (String id : r.ids(m.idKey, m.idKey).isEmpty() ? r.ids("docid", "docid") : r.ids(m.idKey, m.idKey)) {
                Doc d = r.store.doc(m.name, id);
                if (d == null) {
                    return Reply.error("Document " + id + " was not found.");
                }
                if (!Doc.SUBMITTED.equals(d.status)) {
                    return Reply.error("Document " + id + " is " + d.status + " and can't be unsubmitted.");
                }
                d.status = Doc.DRAFT;
                d.approver = null;
                trail(d, r, "Unsubmitted", "");
            }
            return Reply.done();
        };
    }

    public static Handler approve(final Module m) {
        return decide(m, true);
    }

    public static Handler reject(final Module m) {
        return decide(m, false);
    }

    private static Handler decide(final Module m, final boolean approve) {
        return r -> {
            String approver = r.approver();
            if (!mayActFor(r, approver)) {
                return Reply.error("You may not approve for " + approver + ".");
            }
            List<String> ids = r.ids(m.idKey, m.idKey).isEmpty() ? r.ids("docid", "docid") : r.ids(m.idKey, m.idKey);
            if (ids.isEmpty()) {
                return Reply.error("No document was named.");
            }
            List<Doc> docs = new ArrayList<>();
            for (String id : ids) {
                Doc d = r.store.doc(m.name, id);
                if (d == null || !Doc.SUBMITTED.equals(d.status) || d.approver == null || !d.approver.equalsIgnoreCase(approver)) {
                    return Reply.error("Document " + id + " is not waiting for your approval.");
                }
                docs.add(d);
            }
            String memo = r.first("comment", "comments", "memo", "reason", "rejcomments", "remark", "note");
            for (Doc d : docs) {
                if (!approve) {
                    d.status = Doc.REJECTED;
                    d.approver = null;
                    trail(d, r, "Rejected", memo);
                } else if (r.has("nextapp") && !r.param("nextapp").equalsIgnoreCase(approver)) {
                    d.approver = r.param("nextapp");
                    trail(d, r, "Approved", memo);
                } else {
                    d.status = Doc.APPROVED;
                    d.approver = null;
                    trail(d, r, "Approved", memo);
                }
            }
            return Reply.done();
        };
    }

    /** True when the user is the approver, or an active delegate of the approver. */
    public static boolean mayActFor(Request r, String approver) {
        if (approver.equalsIgnoreCase(r.userId())) {
            return true;
        }
        return activeDelegation(r, approver, r.userId()) != null;
    }

    /** "100" (the screen offers agree / disagree) when d is being countersigned and the user holds it, else "". */
    public static String todoAction(Request r, Doc d) {
        return !d.field("countersignby").isEmpty() && d.approver != null && mayActFor(r, d.approver) ? "100" : "";
    }

    /** "1" when the approver may have d countersigned: its module's data.json apptypes "allowcountersign". */
    public static String allowCountersign(Request r, Doc d) {
        return "1".equals(r.data.value("apptypes", "module", d.module, "allowcountersign")) ? "1" : "0";
    }

    /** The active delegation from owner to substitute today, or null. */
    public static Map<String, Object> activeDelegation(Request r, String owner, String substitute) {
        String today = new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date());
        for (Map<String, Object> dl : r.store.delegations) {
            if (owner.equalsIgnoreCase(String.valueOf(dl.get("owner")))
                    && substitute.equalsIgnoreCase(String.valueOf(dl.get("replaceid")))
                    && "1".equals(dl.get("isactive"))
                    && digits(dl.get("fdate")).compareTo(today) <= 0
                    && (digits(dl.get("tdate")).isEmpty() || digits(dl.get("tdate")).compareTo(today) >= 0)) {
                return dl;
            }
        }
        return null;
    }

    /** The digits of a date in any order-preserving format (2025-03-05 -> 20250305). */
    public static String digits(Object date) {
        return date == null ? "" : String.valueOf(date).replaceAll("[^0-9]", "");
    }

    public static void trail(Doc d, Request r, String action, String memo) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("action", action);
        t.put("empid", r.userId());
        t.put("empname", r.empName(r.userId()));
        t.put("actiontime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
        t.put("memo", memo == null ? "" : memo);
        d.trail.add(t);
    }

    public static Handler trail(final Module m) {
        return r -> {
            Doc d = r.store.doc(m.name, id(m, r));
            if (d == null) {
                return Reply.error("Document " + id(m, r) + " was not found.");
            }
            return Reply.data(d.trail);
        };
    }

    // ---------------------------------------------------------------- lookups

    public static Handler lookup(final String list) {
        return r -> lookupReply(r, r.data.list(list));
    }

    /** Filters rows by the parameters named like their columns and by "filter"; pages them. */
    public static Reply lookupReply(Request r, List<Map<String, Object>> rows) {
        List<Map<String, Object>> out = new ArrayList<>();
        String f = r.param("filter").toLowerCase(Locale.ROOT);
        for (Map<String, Object> row : rows) {
            boolean keep = true;
            for (Map.Entry<String, String> p : r.params.entrySet()) {
                String k = p.getKey();
                if (row.containsKey(k) && !p.getValue().isEmpty() && !k.equals("token") && !k.equals("docemp")
                        && !k.equals("approver") && !p.getValue().equals(String.valueOf(row.get(k)))) {
                    keep = false;
                }
            }
            if (keep && !f.isEmpty()) {
                keep = false;
                for (Object v : row.values()) {
                    if (v != null && String.valueOf(v).toLowerCase(Locale.ROOT).contains(f)) {
                        keep = true;
                    }
                }
            }
            if (keep) {
                out.add(row);
            }
        }
        return Reply.data(r.page(out), out.size());
    }

    // ---------------------------------------------------------------- attachments

    private static List<Map<String, Object>> addFiles(Doc d, Request r) {
        List<Map<String, Object>> added = new ArrayList<>();
        for (Request.Upload u : r.files) {
            Map<String, Object> a = new LinkedHashMap<>();
            String path = r.store.putFile(d.module, u.filename, u.contentType, u.bytes);
            a.put("attachid", String.valueOf(r.store.next("attachid")));
            a.put("field", u.field);
            a.put("filename", u.filename);
            a.put("filepath", path);
            a.put("filesize", String.valueOf(u.bytes.length));
            d.attachments.add(a);
            added.add(a);
        }
        return added;
    }

    public static Handler saveAttachment(final Module m) {
        return r -> {
            Doc d = r.store.doc(m.name, id(m, r));
            if (d == null) {
                return Reply.error("Document " + id(m, r) + " was not found.");
            }
            if (r.files.isEmpty()) {
                return Reply.error("No file was sent.");
            }
            return Reply.data(addFiles(d, r));
        };
    }

    public static Handler findAttachments(final Module m) {
        return r -> {
            Doc d = r.store.doc(m.name, id(m, r));
            if (d == null) {
                return Reply.error("Document " + id(m, r) + " was not found.");
            }
            return Reply.data(d.attachments);
        };
    }

    public static Handler deleteAttachment(final Module m) {
        return r -> {
            Doc d = r.store.doc(m.name, id(m, r));
            if (d == null) {
                return Reply.error("Document " + id(m, r) + " was not found.");
            }
            for (String aid : r.ids("attachid", "attachid")) {
                for (Map<String, Object> a : new ArrayList<>(d.attachments)) {
                    if (aid.equals(a.get("attachid"))) {
                        d.attachments.remove(a);
                        r.store.removeFile(String.valueOf(a.get("filepath")));
                    }
                }
            }
            return Reply.done();
        };
    }
}
