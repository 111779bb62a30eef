package com.seltenex.stub.routes;

import com.seltenex.stub.Doc;
import com.seltenex.stub.Handlers;
import com.seltenex.stub.Json;
import com.seltenex.stub.Module;
import com.seltenex.stub.Reply;
import com.seltenex.stub.Request;
import com.seltenex.stub.Routes;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Paths of contacts and common lookups (/app/comm/*), custom requests (/app/custreq/*), custom
 * reports and the offline module (/app/offline/*). How to add one: see Routes.
 * <p>
 * Custom requests are the documents of module "custreq" (id parameter "uuid", lines keyed by
 * "linenum", status codes 0 open, 1 pending, 2 approved, 4 rejected). Their form is data.json
 * "custreqfields" of the request type ("oatype"): header fields are document fields named by
 * "field", detail fields are columns of the lines. The same documents are
 * <ul>
 *   <li>made and edited on the web page of /app/custreq/customdetail (its form posts
 *       /app/custreq/save), listed, submitted, unsubmitted and deleted by the custom request
 *       screens;</li>
 *   <li>sent by the offline module (/app/offline/synchronization, id = the device's reqid;
 *       appstatus "1" submits, "0" keeps or puts it back in draft) and read back by it with
 *       their form (/app/offline/findlist) and files (/app/offline/attachlist).</li>
 * </ul>
 * Custom reports are data.json "customreports" rows (type, desc, module, columns); the report
 * page lists the user's documents of the module with those columns.
 */
public final class CommCustomOffline {
    public static final Module CUSTREQ = Module.of("custreq").idKey("uuid").idPrefix("CR").lineIdKey("linenum")
            .statusCodes("0", "1", "2", "4").groupedApprovers();

    private CommCustomOffline() {
    }

    public static void register(Routes r) {
        // contacts
        r.add("/app/comm/communication", CommCustomOffline::contacts);

        // custom requests
        r.add("/app/custreq/findlist", CommCustomOffline::requestList);
        r.add("/app/custreq/save", CommCustomOffline::saveRequest);
        r.add("/app/custreq/submit", Handlers.submit(CUSTREQ));
        r.add("/app/custreq/unsubmit", Handlers.unsubmit(CUSTREQ));
        r.add("/app/custreq/delete", Handlers.delete(CUSTREQ));
        r.add("/app/custreq/customdetail", CommCustomOffline::page);
        r.add("/app/custreq/finddetail", CommCustomOffline::page);

        // custom reports
        r.add("/app/custreport/findlist", Handlers.lookup("customreports"));

        // offline module (the download side, userinfo / keycode / lookuptable, is in Core)
        r.add("/app/offline/findlist", CommCustomOffline::offlineList);
        r.add("/app/offline/attachlist", CommCustomOffline::offlineAttachments);
        r.add("/app/offline/synchronization", CommCustomOffline::synchronize);
        r.add("/app/offline/delreq", CommCustomOffline::deleteRequests);
        r.add("/app/offline/attachsny", CommCustomOffline::syncAttachments);
    }

    // ---------------------------------------------------------------- contacts

    /** data.json "contacts" changed on or after lstupdate (yyyyMMdd; 19000101 asks for all). */
    private static Reply contacts(Request req) {
        String since = Handlers.digits(req.param("lstupdate"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> c : req.data.list("contacts")) {
            if (Handlers.digits(c.get("changed")).compareTo(since) >= 0) {
                rows.add(c);
            }
        }
        return Reply.data(rows);
    }

    // ---------------------------------------------------------------- custom requests

    private static boolean sameEntity(Doc d, Request r) {
        return d.entity.isEmpty() || r.entity().isEmpty() || d.entity.equalsIgnoreCase(r.entity());
    }

    /** The user's requests of one type, newest first. */
    private static List<Doc> requests(Request req, String oatype) {
        List<Doc> docs = new ArrayList<>();
        for (Doc d : req.store.docs(CUSTREQ.name).values()) {
            if (d.owner.equalsIgnoreCase(req.docemp()) && sameEntity(d, req) && oatype.equals(d.field("oatype"))) {
                docs.add(d);
            }
        }
        Collections.reverse(docs);
        return docs;
    }

    private static Reply requestList(Request req) {
        List<Doc> docs = requests(req, req.param("oatype"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Doc d : req.page(docs)) {
            Map<String, Object> v = Handlers.view(CUSTREQ, d, req, false);
            v.put("docno", docNo(d));
            v.put("reqdate", reqDate(d));
            rows.add(v);
        }
        return Reply.data(rows, docs.size());
    }

    private static String docNo(Doc d) {
        return d.field("docno").isEmpty() ? d.id : d.field("docno");
    }

    private static String reqDate(Doc d) {
        return d.field("reqdate").isEmpty() ? new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date(d.created))
                : Handlers.digits(d.field("reqdate"));
    }

    /** What the form of the custom detail page posts: uuid (empty for a new one), oatype, fields, details. */
    private static Reply saveRequest(Request req) {
        if (!req.has("uuid") && !req.has("oatype")) {
            return Reply.error("The request type is missing.");
        }
        Object o = Handlers.saveDoc(CUSTREQ, req);
        if (o instanceof Reply) {
            return (Reply) o;
        }
        Doc d = (Doc) o;
        d.fields.putIfAbsent("docno", d.id);
        return Reply.code("0", "uuid", d.id, "docid", d.id, "status", CUSTREQ.code(d.status));
    }

    /** The fields of a request type's form; part "detail" are the line columns, any other part the header. */
    private static List<Map<String, Object>> fields(Request req, String oatype, boolean detail) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> f : req.data.list("custreqfields")) {
            if (oatype.equals(f.get("oatype")) && detail == "detail".equals(f.get("part"))) {
                Map<String, Object> field = new LinkedHashMap<>(f);
                field.remove("oatype");
                field.remove("part");
                out.add(field);
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- web pages

    /**
     * /app/custreq/customdetail and finddetail: uuid names a custom report type (the report), a
     * document of any module (its page; a custom request of the user that is open or rejected is
     * an editable form), or nothing (the form of a new request of oatype).
     */
    private static Reply page(Request req) {
        String uuid = req.param("uuid");
        Map<String, Object> report = req.data.row("customreports", "type", uuid);
        if (!uuid.isEmpty() && report != null) {
            return html(reportPage(req, report));
        }
        Doc d = null;
        if (!uuid.isEmpty()) {
            d = req.store.doc(CUSTREQ.name, uuid);
            for (Doc other : req.store.all()) {
                if (d == null && other.id.equals(uuid)) {
                    d = other;
                }
            }
            if (d == null) {
                return html("<p>Document " + esc(uuid) + " was not found.</p>");
            }
        }
        if (d == null || (CUSTREQ.name.equals(d.module) && d.editable() && d.owner.equalsIgnoreCase(req.docemp()))) {
            return html(formPage(req, d));
        }
        return html(viewPage(req, d));
    }

    private static String query(Request req) {
        return "?token=" + req.param("token") + "&docemp=" + req.param("docemp") + "&entity=" + req.param("entity");
    }

    private static String formPage(Request req, Doc d) {
        String oatype = d == null ? req.param("oatype") : d.field("oatype");
        StringBuilder b = new StringBuilder("<h3>").append(esc(d == null ? "New request" : docNo(d))).append("</h3><form id=\"f\">")
                .append("<input type=\"hidden\" name=\"uuid\" value=\"").append(d == null ? "" : esc(d.id)).append("\">")
                .append("<input type=\"hidden\" name=\"oatype\" value=\"").append(esc(oatype)).append("\">")
                .append("<p>Description <input name=\"docdesc\" value=\"").append(d == null ? "" : esc(d.field("docdesc"))).append("\"></p>")
                .append("<p>Request date <input name=\"reqdate\" value=\"").append(d == null ? today() : esc(reqDate(d))).append("\"></p>");
        for (Map<String, Object> f : fields(req, oatype, false)) {
            String name = String.valueOf(f.get("field"));
            String value = d != null && d.fields.containsKey(name) ? d.field(name) : String.valueOf(f.getOrDefault("defdata", ""));
            b.append("<p>").append(esc(String.valueOf(f.get("fielddesc")))).append(" ").append(input(name, value)).append("</p>");
        }
        List<Map<String, Object>> cols = fields(req, oatype, true);
        if (!cols.isEmpty()) {
            b.append("<table id=\"lines\"><tr>");
            for (Map<String, Object> c : cols) {
                b.append("<th>").append(esc(String.valueOf(c.get("fielddesc")))).append("</th>");
            }
            b.append("</tr>");
            List<Map<String, Object>> lines = new ArrayList<>(d == null ? Collections.<Map<String, Object>>emptyList() : d.lines);
            lines.add(new LinkedHashMap<String, Object>());
            for (Map<String, Object> l : lines) {
                b.append("<tr>");
                for (Map<String, Object> c : cols) {
                    String name = String.valueOf(c.get("field"));
                    b.append("<td>").append(input(name, l.get(name) == null ? "" : String.valueOf(l.get(name)))).append("</td>");
                }
                b.append("</tr>");
            }
            b.append("</table>");
        }
        b.append("</form><button onclick=\"save()\">Save</button>")
                .append("<script>function save(){var f=document.getElementById('f');var p=new URLSearchParams();")
                .append("var h=f.querySelectorAll('input');for(var i=0;i<h.length;i++){if(!h[i].closest('#lines'))p.append(h[i].name,h[i].value);}")
                .append("var rows=f.querySelectorAll('#lines tr');var ls=[];for(var j=1;j<rows.length;j++){var l={linenum:String(j)};var e=false;")
                .append("var c=rows[j].querySelectorAll('input');for(var k=0;k<c.length;k++){l[c[k].name]=c[k].value;e=e||c[k].value!=='';}if(e)ls.push(l);}")
                .append("if(rows.length)p.append('details',JSON.stringify(ls));")
                .append("fetch('").append(req.baseUrl).append("/app/custreq/save").append(query(req))
                .append("',{method:'POST',body:p}).then(function(r){return r.json();}).then(function(j){")
                .append("if(j.code==='0'){appMethods.close();}else{alert(j.msg&&j.msg.length?j.msg[0].desc:'Not saved');}});}</script>");
        return b.toString();
    }

    private static String input(String name, String value) {
        return "<input name=\"" + esc(name) + "\" value=\"" + esc(value) + "\">";
    }

    private static String viewPage(Request req, Doc d) {
        StringBuilder b = new StringBuilder("<h3>").append(esc(docNo(d))).append("</h3><table>");
        b.append(row("Employee", req.empName(d.owner))).append(row("Status", d.status));
        Map<String, String> labels = new LinkedHashMap<>();
        for (Map<String, Object> f : fields(req, d.field("oatype"), false)) {
            labels.put(String.valueOf(f.get("field")), String.valueOf(f.get("fielddesc")));
        }
        for (Map.Entry<String, Object> e : d.fields.entrySet()) {
            String label = labels.containsKey(e.getKey()) ? labels.get(e.getKey()) : e.getKey();
            b.append(row(label, String.valueOf(e.getValue())));
        }
        b.append("</table>");
        if (!d.lines.isEmpty()) {
            b.append("<table>");
            for (Map<String, Object> l : d.lines) {
                b.append("<tr>");
                for (Object v : l.values()) {
                    b.append("<td>").append(esc(String.valueOf(v))).append("</td>");
                }
                b.append("</tr>");
            }
            b.append("</table>");
        }
        for (Map<String, Object> a : d.attachments) {
            b.append("<p><a href=\"javascript:appMethods.showAttach('','").append(esc(String.valueOf(a.get("filepath"))))
                    .append("')\">").append(esc(String.valueOf(a.get("filename")))).append("</a></p>");
        }
        for (Map<String, Object> t : d.trail) {
            b.append("<p>").append(esc(t.get("actiontime") + " " + t.get("empname") + " " + t.get("action") + " " + t.get("memo")))
                    .append("</p>");
        }
        return b.toString();
    }

    private static String reportPage(Request req, Map<String, Object> report) {
        String module = String.valueOf(report.get("module"));
        String[] columns = String.valueOf(report.get("columns")).split(",");
        StringBuilder b = new StringBuilder("<h3>").append(esc(String.valueOf(report.get("desc")))).append("</h3><table><tr>");
        for (String c : columns) {
            b.append("<th>").append(esc(c)).append("</th>");
        }
        b.append("</tr>");
        int count = 0;
        for (Doc d : req.store.docs(module).values()) {
            if (!d.owner.equalsIgnoreCase(req.docemp()) || !sameEntity(d, req)) {
                continue;
            }
            count++;
            b.append("<tr>");
            for (String c : columns) {
                String v = "status".equals(c) ? d.status : "docno".equals(c) ? docNo(d) : "reqdate".equals(c) ? reqDate(d) : d.field(c);
                b.append("<td>").append(esc(v)).append("</td>");
            }
            b.append("</tr>");
        }
        return b.append("</table><p>").append(count).append(" documents</p>").toString();
    }

    private static String row(String label, String value) {
        return "<tr><th>" + esc(label) + "</th><td>" + esc(value) + "</td></tr>";
    }

    private static Reply html(String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>";
        return Reply.bytes(page.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date());
    }

    // ---------------------------------------------------------------- offline module

    /**
     * A request as the offline screens read it: its form with the values (defdata), lines and
     * trail. docid is the number the server gave it, reqid its id.
     */
    private static Map<String, Object> offlineRow(Request req, Doc d) {
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("docid", docNo(d));
        v.put("reqid", d.id);
        v.put("status", CUSTREQ.code(d.status));
        v.put("reqdate", reqDate(d));
        v.put("docdesc", d.field("docdesc"));
        v.put("message", d.field("message"));
        List<Map<String, Object>> header = new ArrayList<>();
        for (Map<String, Object> f : fields(req, d.field("oatype"), false)) {
            String name = String.valueOf(f.get("field"));
            if (d.fields.containsKey(name)) {
                f.put("defdata", d.field(name));
            }
            header.add(f);
        }
        v.put("header", header);
        List<Map<String, Object>> detail = new ArrayList<>();
        for (Map<String, Object> l : d.lines) {
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map<String, Object> f : fields(req, d.field("oatype"), true)) {
                Object value = l.get(String.valueOf(f.get("field")));
                f.put("defdata", value == null ? "" : String.valueOf(value));
                items.add(f);
            }
            Map<String, Object> line = new LinkedHashMap<>();
            line.put("linenum", l.get("linenum"));
            line.put("caltype", "");
            line.put("calcby", "");
            line.put("lineitem", items);
            detail.add(line);
        }
        v.put("detail", detail);
        v.put("trail", d.trail);
        return v;
    }

    /** The user's requests of oatype (or the one of reqid), a page of them; rows = how many came. */
    private static Reply offlineList(Request req) {
        List<Doc> docs = new ArrayList<>();
        for (Doc d : requests(req, req.param("oatype"))) {
            if (!req.has("reqid") || req.param("reqid").equals(d.id)) {
                docs.add(d);
            }
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Doc d : req.page(docs)) {
            rows.add(offlineRow(req, d));
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", "2");
        reply.put("msg", new ArrayList<>());
        reply.put("total", String.valueOf(docs.size()));
        reply.put("rows", String.valueOf(rows.size()));
        reply.put("datas", rows);
        return Reply.json(reply);
    }

    private static Reply offlineAttachments(Request req) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Doc d : requests(req, req.param("oatype"))) {
            if (req.has("reqid") && !req.param("reqid").equals(d.id)) {
                continue;
            }
            List<Map<String, Object>> attachs = new ArrayList<>();
            for (Map<String, Object> a : d.attachments) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("attachmentid", a.get("attachid"));
                m.put("attachmentname", a.get("filename"));
                m.put("notes", a.get("notes") == null ? "" : a.get("notes"));
                m.put("attachmentpath", a.get("filepath"));
                attachs.add(m);
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("reqid", d.id);
            row.put("attachs", attachs);
            rows.add(row);
        }
        return Reply.data(rows);
    }

    /** One request made or changed offline: header '[{field,type,defdata}]', details '[{linenum,lineitem:[...]}]'. */
    private static Reply synchronize(Request req) {
        String reqid = req.param("reqid");
        if (reqid.isEmpty()) {
            return Reply.error("The request has no id.");
        }
        Doc d = req.store.doc(CUSTREQ.name, reqid);
        if (d == null) {
            d = new Doc(CUSTREQ.name, reqid, req.docemp(), req.entity());
            d.fields.put("docno", req.store.newId(CUSTREQ.idPrefix));
            req.store.put(d);
        } else if (!d.owner.equalsIgnoreCase(req.docemp())) {
            return Reply.error("Request " + docNo(d) + " belongs to another employee.");
        }
        boolean submit = "1".equals(req.param("appstatus"));
        if (Doc.APPROVED.equals(d.status)) {
            return Reply.error("Request " + docNo(d) + " is approved and can't be changed.");
        }
        if (Doc.SUBMITTED.equals(d.status)) {
            if (submit) {
                return Reply.done();
            }
            d.approver = null;
            Handlers.trail(d, req, "Unsubmitted", "");
        }
        d.status = Doc.DRAFT;
        d.fields.put("oatype", req.param("oatype"));
        d.fields.put("docdesc", req.param("docdesc"));
        d.fields.put("reqdate", req.param("reqdate"));
        List<Object> header = Json.parseArrayOrNull(req.param("header"));
        for (Object o : header == null ? Collections.emptyList() : header) {
            Map<?, ?> f = (Map<?, ?>) o;
            d.fields.put(String.valueOf(f.get("field")), f.get("defdata") == null ? "" : String.valueOf(f.get("defdata")));
        }
        List<Object> details = Json.parseArrayOrNull(req.param("details"));
        d.lines.clear();
        for (Object o : details == null ? Collections.emptyList() : details) {
            Map<?, ?> l = (Map<?, ?>) o;
            Map<String, Object> line = new LinkedHashMap<>();
            line.put("linenum", String.valueOf(l.get("linenum")));
            Object items = l.get("lineitem");
            for (Object i : items instanceof List ? (List<?>) items : Collections.emptyList()) {
                Map<?, ?> f = (Map<?, ?>) i;
                line.put(String.valueOf(f.get("field")), f.get("defdata") == null ? "" : String.valueOf(f.get("defdata")));
            }
            d.lines.add(line);
        }
        if (submit) {
            d.status = Doc.SUBMITTED;
            d.approver = Handlers.defaultApprover(req, d.owner);
            Handlers.trail(d, req, "Submitted", "");
        }
        return Reply.done();
    }

    /** reqids (a JSON array) deleted offline; ids the server doesn't hold are already gone. */
    private static Reply deleteRequests(Request req) {
        List<Doc> docs = new ArrayList<>();
        for (String id : req.ids("reqids", "reqid")) {
            Doc d = req.store.doc(CUSTREQ.name, id);
            if (d == null) {
                continue;
            }
            if (!d.editable()) {
                return Reply.error("Request " + docNo(d) + " is " + d.status + " and can't be deleted.");
            }
            docs.add(d);
        }
        for (Doc d : docs) {
            for (Map<String, Object> a : d.attachments) {
                req.store.removeFile(String.valueOf(a.get("filepath")));
            }
            req.store.remove(d);
        }
        return Reply.done();
    }

    /** Files of an offline request: removeattachids[i] go, the parts "attachs" come. */
    private static Reply syncAttachments(Request req) {
        Doc d = req.store.doc(CUSTREQ.name, req.param("reqid"));
        if (d == null) {
            return Reply.error("Request " + req.param("reqid") + " was not found.");
        }
        for (int i = 0; req.params.containsKey("removeattachids[" + i + "]"); i++) {
            String id = req.param("removeattachids[" + i + "]");
            for (Map<String, Object> a : new ArrayList<>(d.attachments)) {
                if (id.equals(String.valueOf(a.get("attachid")))) {
                    req.store.removeFile(String.valueOf(a.get("filepath")));
                    d.attachments.remove(a);
                }
            }
        }
        for (Request.Upload u : req.files) {
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("attachid", String.valueOf(req.store.next("attachid")));
            a.put("field", u.field);
            a.put("filename", u.filename);
            a.put("filepath", req.store.putFile(d.module, u.filename, u.contentType, u.bytes));
            a.put("filesize", String.valueOf(u.bytes.length));
            d.attachments.add(a);
        }
        return Reply.done();
    }
}
