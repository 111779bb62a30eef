package com.seltenex.stub.routes;

import com.seltenex.stub.Data;
import com.seltenex.stub.Doc;
import com.seltenex.stub.Handler;
import com.seltenex.stub.Handlers;
import com.seltenex.stub.Module;
import com.seltenex.stub.Reply;
import com.seltenex.stub.Request;
import com.seltenex.stub.Routes;
import com.seltenex.stub.Settings;
import com.seltenex.stub.Store;

import java.math.BigDecimal;
import java.math.RoundingMode;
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
 * Paths of approvals (/app/tdl/* beyond the start path's apps, appscount, getrepalls). How to add
 * one: see Routes.
 * <p>
 * The approval list of a type is the approver's inbox of the type's module (the documents the
 * employees submitted through the areas' screens; "approver" else the user; start, limit), each
 * row the document's fields plus what the list screens read under other names (reqid, uuid, docids,
 * docnumber, name, amount / totalamt / totalcost summed from the lines when not saved, hours,
 * the submit date, tid the document id, currsymbol its currency's symbol (data.json currencies),
 * issignature from the setting "signature", plussign "1" while countersigned, todoaction "100" for
 * the countersigner). Leave rows are LeaveTravel's (typedesc, dtaken), travel rows its travel view
 * (sdate, edate, reqdays); the ids that leave, cash and travel detail screens cut at "$_$" (CUT_IDS)
 * are sent as "id$_$tid". Requisition rows are CashPurchase's header with fmtrequisitiontotals its
 * total and currsymbol the vendor currency's symbol; quotation rows are ItemSales' with its total.
 * Custom requests are listed per "oatype"; leave (4, 5) and travel (70, 71) share one module.
 * <p>
 * Approve and reject: each type's own list paths (TYPES), and /app/tdl/approvemore or
 * /app/tdl/approve with "type". Ids: docids, else reqids, else docid, reqid, uuid (a JSON array,
 * comma list or one id; "docid$_$tid" and document numbers are understood). An approve without
 * nextapp asks for the next approver (code "2", grouped) when the setting chooseapprover is true;
 * an approve without notcheck=true of a document over a limit of data.json "approvalwarnings"
 * answers "9" with the warning. nextapp (one id or a JSON array) passes the document on. A
 * signature sent as the "file" part is stored and named in the decision's trail row.
 * <p>
 * Countersign: countersignlist (employees but the approver; filter, start, limit), countersign
 * (docid, type, transferto: the document goes to the first countersigner, then to the next,
 * then back), countersignapprove / countersignrej (a countersigner's answer). Transfer: docid,
 * type, transferto (the document moves to that approver's inbox).
 * <p>
 * Documents that come from the ERP rather than from the app's screens (receipt requisitions, A/P
 * payments, PO and A/P invoices, GL journals, IC transfers, PJC revised estimates, A/R invoices)
 * are data.json "erpapprovals" rows put into the store by seed(); their types are apptypes rows.
 * A path an area registered first (its detail screens call it too) keeps the area's handler.
 */
public final class Approvals {
    /** Type, module, list path, the list's approve path (null: only approvemore), reject path. */
    static final String[][] TYPES = {
            {"3", "ts", "/app/tdl/tsdocs", "/app/tdl/apptsdocs", "/app/tdl/rejtsdocs"},
            {"1", "exp", "/app/tdl/expdocs", "/app/tdl/appexp", "/app/tdl/rejexp"},
            {"70", "travel", "/app/tdl/traveldocs", "/app/travel/approve", "/app/travel/reject"},
            {"4", "lv", "/app/tdl/lvdocs", "/app/tdl/applv", "/app/tdl/rejlv"},
            {"2", "cash", "/app/tdl/cashdocs", "/app/tdl/appcash", "/app/tdl/rejcash"},
            {"20", "pr", "/app/tdl/prdocs", "/app/tdl/appprdocs", "/app/tdl/rejprdocs"},
            {"40", "custreq", "/app/tdl/customdocs", "/app/tdl/appcustom", "/app/tdl/rejcustom"},
            {"22", "itemusage", "/app/tdl/itemusagelist", "/app/tdl/apritemusage", "/app/tdl/rejitemusage"},
            {"25", "receiptreq", "/app/tdl/receiptreqlist", "/app/tdl/aprreceiptreq", "/app/tdl/rejreceiptreq"},
            {"90", "salesquo", "/app/tdl/cyleren", "/app/salesquo/appprdocs", "/app/salesquo/rejprdocs"},
            {"80", "appayment", "/app/tdl/paymentrequisition", "/app/tdl/apapprove", "/app/tdl/apreject"},
            {"120", "poinvoice", "/app/tdl/invoicelist", "/app/tdl/invoiceapprove", "/app/tdl/invoicereject"},
            {"130", "tc", "/app/tdl/tcapps", "/app/tdl/apptc", "/app/tdl/rejtc"},
            {"6", "ot", "/app/tdl/otapps", "/app/tdl/appot", "/app/tdl/rejot"},
            {"140", "lem", "/app/tdl/lemreportlist", "/app/tdl/aprlemreport", "/app/tdl/rejlemreport"},
            {"160", "gljournal", "/app/tdl/gljournallist", null, "/app/tdl/rejgljournal"},
            {"170", "ictransfer", "/app/tdl/ictransferlist", null, "/app/tdl/rejictransfer"},
            {"141", "pjcrevised", "/app/tdl/pjcrevisedestimatelist", null, "/app/tdl/rejpjcrevisedestimate"},
            {"180", "arinvoice", "/app/tdl/arinvoicereqlist", null, "/app/tdl/rejarinvoicereq"},
            {"21", "apinvoice", "/app/tdl/apinvoicelist", "/app/tdl/aprapinvoice", "/app/tdl/rejapinvoice"},
    };

    /** Module, then the list fields that its detail screen takes as "id$_$tid" and cuts at "$_$". */
    private static final String[][] CUT_IDS = {{"lv", "reqid"}, {"cash", "docid"}, {"travel", "docid", "docids"}};

    /** The next-approver reply of approvals: [{appgroupcode, docid, reqid, appgroups:[...]}]. */
    private static final Module CHOICE = Module.of("tdl").groupedApprovers();

    private Approvals() {
    }

    public static void register(Routes r) {
        for (final String[] t : TYPES) {
            add(r, t[2], req -> list(req, t));
            if (t[3] != null) {
                add(r, t[3], req -> decide(req, t, true));
            }
            add(r, t[4], req -> decide(req, t, false));
        }
        add(r, "/app/tdl/approvemore", req -> decide(req, type(req.param("type")), true));
        add(r, "/app/tdl/approve", req -> decide(req, type(req.param("type")), true));
        add(r, "/app/tdl/countersignlist", Approvals::countersignList);
        add(r, "/app/tdl/countersign", Approvals::countersign);
        add(r, "/app/tdl/countersignapprove", req -> countersignAnswer(req, true));
        add(r, "/app/tdl/countersignrej", req -> countersignAnswer(req, false));
        add(r, "/app/tdl/transfer", Approvals::transfer);
        add(r, "/app/apinv/detail", Approvals::apInvoicePage);
    }

    private static void add(Routes r, String path, Handler h) {
        if (r.get(path) == null) {
            r.add(path, h);
        }
    }

    /** The row of TYPES of a type code or module name; 5 is leave, 71 travel, any other custom (an oatype). */
    static String[] type(String type) {
        for (String[] t : TYPES) {
            if (t[0].equals(type) || t[1].equals(type)) {
                return t;
            }
        }
        return type("5".equals(type) ? "4" : "71".equals(type) ? "70" : "40");
    }

    // ---------------------------------------------------------------- ERP documents

    /** Puts data.json "erpapprovals" rows (module, docid, docemp, entity, approver, fields) into the store, submitted. */
    public static void seed(Store store, Data data) {
        for (Map<String, Object> row : data.list("erpapprovals")) {
            String module = String.valueOf(row.get("module"));
            String id = String.valueOf(row.get("docid"));
            if (store.doc(module, id) != null) {
                continue;
            }
            Doc d = new Doc(module, id, String.valueOf(row.get("docemp")), row.get("entity") == null ? "" : String.valueOf(row.get("entity")));
            for (Map.Entry<String, Object> e : row.entrySet()) {
                String k = e.getKey();
                if (!k.equals("module") && !k.equals("docid") && !k.equals("docemp") && !k.equals("entity") && !k.equals("approver")) {
                    d.fields.put(e.getKey(), e.getValue());
                }
            }
            d.status = Doc.SUBMITTED;
            d.approver = row.get("approver") != null ? String.valueOf(row.get("approver")) : firstApprover(store);
            store.put(d);
        }
    }

    private static String firstApprover(Store store) {
        for (Settings.User u : store.users()) {
            if (u.approver) {
                return u.id;
            }
        }
        return "";
    }

    // ---------------------------------------------------------------- lists

    private static Reply list(Request req, String[] t) {
        if (!Handlers.mayActFor(req, req.approver())) {
            return Reply.error("You may not approve for " + req.approver() + ".");
        }
        List<Doc> docs = new ArrayList<>();
        for (Doc d : req.store.inbox(req.approver(), t[1])) {
            if (sameEntity(d, req) && (!"custreq".equals(t[1]) || !req.has("oatype") || req.param("oatype").equals(d.field("oatype")))) {
                docs.add(d);
            }
        }
        Collections.reverse(docs);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Doc d : req.page(docs)) {
            rows.add(row(req, t, d));
        }
        return Reply.data(rows, docs.size());
    }

    private static boolean sameEntity(Doc d, Request r) {
        return d.entity.isEmpty() || r.entity().isEmpty() || d.entity.equalsIgnoreCase(r.entity());
    }

    /** A document as the list screens read it; leave, travel, quotations and requisitions as their areas' screens give them. */
    private static Map<String, Object> row(Request req, String[] t, Doc d) {
        boolean pr = "pr".equals(t[1]);
        boolean sq = "salesquo".equals(t[1]);
        Map<String, Object> v = "lv".equals(t[1]) ? LeaveTravel.leaveView(req, d)
                : "travel".equals(t[1]) ? LeaveTravel.travelView(req, d) : sq ? ItemSales.sqView(req, d)
                : pr ? CashPurchase.prHeaderView(req, d) : Handlers.view(Module.of(t[1]), d, req, false);
        String empname = String.valueOf(v.get("empname"));
        String number = first(d, d.id, "docnumber", "docno", "documentno");
        String desc = first(d, "", "docdesc", "desc", "description", "comment");
        String amount = pr || sq ? String.valueOf(v.get("totalamt")) : amount(d);
        String currency = pr ? CashPurchase.vendorCurrency(req, d) : d.field("currency");
        String created = new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date(d.created));
        String[][] aliases = {
                {"reqid", d.id}, {"uuid", d.id}, {"docids", d.id}, {"prnumber", d.id}, {"docnumber", number}, {"docno", number},
                {"documentno", number}, {"name", empname}, {"docempname", empname}, {"docdesc", desc}, {"desc", desc},
                {"amount", amount}, {"totalamt", amount}, {"totalcost", amount}, {"total", amount},
                {"hours", hours(d)}, {"tid", d.id}, {"fmtrequisitiontotals", amount},
                {"currsymbol", req.data.value("currencies", "currency", currency, "currsymbol")},
                {"todoaction", Handlers.todoAction(req, d)},
                {"issignature", req.server.settings().get("signature", "0")},
                {"plussign", d.field("countersignby").isEmpty() ? "0" : "1"},
                {"date", created}, {"reqdate", created}, {"requestdate", created}, {"submitteddate", created},
                {"submitdate", created}, {"requisitiondate", created},
        };
        for (String[] a : aliases) {
            if (v.get(a[0]) == null || String.valueOf(v.get(a[0])).isEmpty()) {
                v.put(a[0], a[1]);
            }
        }
        for (String[] c : CUT_IDS) {
            for (int i = 1; c[0].equals(t[1]) && i < c.length; i++) {
                v.put(c[i], d.id + "$_$" + v.get("tid"));
            }
        }
        return v;
    }

    private static String first(Doc d, String def, String... fields) {
        for (String f : fields) {
            if (!d.field(f).isEmpty()) {
                return d.field(f);
            }
        }
        return def;
    }

    /** The saved total, else the sum of the lines' amounts (unitcost x quantity when a line has none). */
    static String amount(Doc d) {
        String saved = first(d, "", "amount", "totalamt", "totalamount", "totalcost", "total");
        if (!saved.isEmpty()) {
            return saved;
        }
        BigDecimal sum = BigDecimal.ZERO;
        for (Map<String, Object> l : d.lines) {
            BigDecimal a = number(l.get("amount"));
            if (a == null && number(l.get("unitcost")) != null && number(l.get("quantity")) != null) {
                a = number(l.get("unitcost")).multiply(number(l.get("quantity")));
            }
            sum = a == null ? sum : sum.add(a);
        }
        return sum.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String hours(Doc d) {
        String saved = first(d, "", "hours", "totalhours");
        if (!saved.isEmpty()) {
            return saved;
        }
        BigDecimal sum = BigDecimal.ZERO;
        for (Map<String, Object> l : d.lines) {
            BigDecimal h = number(l.get("hours"));
            sum = h == null ? sum : sum.add(h);
        }
        return sum.stripTrailingZeros().toPlainString();
    }

    private static BigDecimal number(Object v) {
        try {
            return v == null ? null : new BigDecimal(String.valueOf(v).replace(",", "").trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- approve and reject

    private static Reply decide(Request req, String[] t, boolean approve) {
        String approver = req.approver();
        if (!Handlers.mayActFor(req, approver)) {
            return Reply.error("You may not approve for " + approver + ".");
        }
        List<String> ids = ids(req);
        if (ids.isEmpty()) {
            return Reply.error("No document was named.");
        }
        List<Doc> docs = new ArrayList<>();
        for (String id : ids) {
            Doc d = find(req.store, t[1], id);
            if (d == null || !waitsFor(d, approver)) {
                return Reply.error("Document " + id + " is not waiting for your approval.");
            }
            docs.add(d);
        }
        List<String> next = req.ids("nextapp", "approver");
        if (approve && !"true".equals(req.param("notcheck"))) {
            String warning = warning(req, t, docs);
            if (warning != null) {
                return Reply.error("9", warning);
            }
        }
        if (approve && next.isEmpty() && req.server.settings().chooseApprover()) {
            return Handlers.approverChoice(CHOICE, docs.get(0), req);
        }
        String memo = req.first("memo", "comment", "comments", "reason", "rejcomments");
        for (Doc d : docs) {
            endCountersign(d);
            if (!approve) {
                d.status = Doc.REJECTED;
                d.approver = null;
                Handlers.trail(d, req, "Rejected", memo);
            } else if (!next.isEmpty() && !next.get(0).equalsIgnoreCase(approver)) {
                d.approver = next.get(0);
                Handlers.trail(d, req, "Approved", memo);
            } else {
                d.status = Doc.APPROVED;
                d.approver = null;
                Handlers.trail(d, req, "Approved", memo);
            }
            // the approver's drawn signature (the "file" part) is kept with the decision
            for (Request.Upload u : req.files) {
                if ("file".equals(u.field) && u.bytes.length > 0) {
                    d.trail.get(d.trail.size() - 1).put("signature", req.store.putFile(d.module, u.filename, u.contentType, u.bytes));
                }
            }
        }
        return Reply.done();
    }

    private static boolean waitsFor(Doc d, String approver) {
        return Doc.SUBMITTED.equals(d.status) && d.approver != null && d.approver.equalsIgnoreCase(approver);
    }

    /** The named documents: docids, else reqids, docid, reqid, uuid; "docid$_$tid" gives docid. */
    private static List<String> ids(Request req) {
        for (String k : new String[]{"docids", "reqids", "docid", "reqid", "uuid"}) {
            List<String> ids = new ArrayList<>();
            for (String id : req.ids(k, k)) {
                ids.add(id.contains("$_$") ? id.substring(0, id.indexOf("$_$")) : id);
            }
            if (!ids.isEmpty()) {
                return ids;
            }
        }
        return Collections.emptyList();
    }

    /** A document of the module by id ("id$_$tid" too), or by its number. */
    private static Doc find(Store store, String module, String id) {
        id = id.contains("$_$") ? id.substring(0, id.indexOf("$_$")) : id;
        Doc d = store.doc(module, id);
        if (d != null) {
            return d;
        }
        for (Doc o : store.docs(module).values()) {
            if (id.equals(o.field("docnumber")) || id.equals(o.field("docno"))) {
                return o;
            }
        }
        return null;
    }

    /** The first data.json "approvalwarnings" row (type, field, max, desc) a document goes over, or null. */
    private static String warning(Request req, String[] t, List<Doc> docs) {
        for (Map<String, Object> w : req.data.list("approvalwarnings")) {
            if (!t[0].equals(w.get("type"))) {
                continue;
            }
            BigDecimal max = number(w.get("max"));
            for (Doc d : docs) {
                BigDecimal v = number("amount".equals(w.get("field")) ? amount(d) : d.field(String.valueOf(w.get("field"))));
                if (max != null && v != null && v.compareTo(max) > 0) {
                    return d.id + ": " + w.get("desc");
                }
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- countersign and transfer

    private static Reply countersignList(Request req) {
        List<Map<String, Object>> rows = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        seen.add(req.approver().toUpperCase(Locale.ROOT));
        String f = req.param("filter").toLowerCase(Locale.ROOT);
        List<String[]> people = new ArrayList<>();
        for (Settings.User u : req.store.users()) {
            people.add(new String[]{u.id, u.name});
        }
        for (Map<String, Object> e : req.data.list("employees")) {
            people.add(new String[]{String.valueOf(e.get("empid")), String.valueOf(e.get("empname"))});
        }
        for (String[] p : people) {
            if (seen.contains(p[0].toUpperCase(Locale.ROOT))
                    || !(p[0].toLowerCase(Locale.ROOT).contains(f) || p[1].toLowerCase(Locale.ROOT).contains(f))) {
                continue;
            }
            seen.add(p[0].toUpperCase(Locale.ROOT));
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("empid", p[0]);
            row.put("empname", p[1]);
            row.put("isselect", "false");
            rows.add(row);
        }
        return Reply.data(req.page(rows), rows.size());
    }

    /** The document a detail screen names (docid, else reqid) in the approver's inbox, or an error Reply. */
    private static Object inboxDoc(Request req) {
        String[] t = type(req.param("type"));
        String id = req.first("docid", "reqid");
        if (id.isEmpty()) {
            List<String> ids = ids(req);
            id = ids.isEmpty() ? "" : ids.get(0);
        }
        Doc d = find(req.store, t[1], id);
        if (d == null || !waitsFor(d, req.approver())) {
            return Reply.error("Document " + id + " is not waiting for your approval.");
        }
        return d;
    }

    private static Reply countersign(Request req) {
        Object o = inboxDoc(req);
        if (o instanceof Reply) {
            return (Reply) o;
        }
        Doc d = (Doc) o;
        List<String> to = req.ids("transferto", "empid");
        if (to.isEmpty()) {
            return Reply.error("Choose who is to countersign.");
        }
        if (d.field("countersignby").isEmpty()) {
            d.fields.put("countersignby", d.approver);
        }
        d.fields.put("countersigners", String.join(",", to.subList(1, to.size())));
        d.approver = to.get(0);
        Handlers.trail(d, req, "Countersign", req.param("memo"));
        return Reply.done();
    }

    private static Reply countersignAnswer(Request req, boolean agree) {
        Object o = inboxDoc(req);
        if (o instanceof Reply) {
            return (Reply) o;
        }
        Doc d = (Doc) o;
        if (d.field("countersignby").isEmpty()) {
            return Reply.error("Document " + d.id + " is not being countersigned.");
        }
        String rest = d.field("countersigners");
        if (agree && !rest.isEmpty()) {
            int comma = rest.indexOf(',');
            d.approver = comma < 0 ? rest : rest.substring(0, comma);
            d.fields.put("countersigners", comma < 0 ? "" : rest.substring(comma + 1));
        } else {
            d.approver = d.field("countersignby");
            endCountersign(d);
        }
        Handlers.trail(d, req, agree ? "Countersigned" : "Countersign rejected", req.param("memo"));
        return Reply.done();
    }

    private static void endCountersign(Doc d) {
        d.fields.remove("countersignby");
        d.fields.remove("countersigners");
    }

    private static Reply transfer(Request req) {
        Object o = inboxDoc(req);
        if (o instanceof Reply) {
            return (Reply) o;
        }
        Doc d = (Doc) o;
        List<String> to = req.ids("transferto", "empid");
        if (to.isEmpty()) {
            return Reply.error("Choose whom to transfer to.");
        }
        endCountersign(d);
        d.approver = to.get(0);
        Handlers.trail(d, req, "Transferred", req.param("memo"));
        return Reply.done();
    }

    // ---------------------------------------------------------------- A/P invoice web page

    /** The page CustomDetailActivity shows for an A/P invoice (reqid): its fields, approve and reject. */
    private static Reply apInvoicePage(Request req) {
        Doc d = req.store.doc("apinvoice", req.param("reqid"));
        if (d == null) {
            return Reply.error("A/P invoice " + req.param("reqid") + " was not found.");
        }
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(esc(d.id)).append("</title></head><body><table>");
        for (Map.Entry<String, Object> e : d.fields.entrySet()) {
            b.append("<tr><th>").append(esc(e.getKey())).append("</th><td>").append(esc(String.valueOf(e.getValue())))
                    .append("</td></tr>");
        }
        b.append("<tr><th>status</th><td>").append(esc(d.status)).append("</td></tr></table>");
        if (waitsFor(d, req.approver())) {
            String query = "?token=" + req.param("token") + "&approver=" + req.approver() + "&reqids=" + d.id;
            b.append("<textarea id=\"memo\"></textarea>")
                    .append("<button onclick=\"act('/app/tdl/aprapinvoice')\">Approve</button>")
                    .append("<button onclick=\"act('/app/tdl/rejapinvoice')\">Reject</button>")
                    .append("<script>function act(p){fetch('").append(req.baseUrl).append("'+p+'").append(query)
                    .append("&memo='+encodeURIComponent(document.getElementById('memo').value),{method:'POST'})")
                    .append(".then(function(){appMethods.close();});}</script>");
        }
        b.append("</body></html>");
        return Reply.bytes(b.toString().getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }
}
