package com.seltenex.stub.routes;

import com.seltenex.stub.Doc;
import com.seltenex.stub.Handlers;
import com.seltenex.stub.Json;
import com.seltenex.stub.Module;
import com.seltenex.stub.Reply;
import com.seltenex.stub.Request;
import com.seltenex.stub.Routes;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Paths of LEM reports (/app/lem/*). How to add one: see Routes.
 * <p>
 * A report is the header saved by /app/lem/saveheader (every parameter a field; its docnumber is
 * its id, which the approval paths of Approvals look up) and its lines, saved one at a time by
 * savetime, saveequipment, savematerial and saveexpense: each line is named by "reqid", numbered
 * by "linenumber" within its kind and keeps what was sent. Lists, finds and totals are computed
 * from what was saved: an equipment or material line costs its extendedcost (unitcost x
 * totalquantity when none came), an expense line its funcamt (amount x the currency's rate), a
 * time line its totalhours x the unitcost of its category; the report's totalcost is their sum.
 * Status codes: 0 open, 1 pending, 2 approved, 4 rejected ("99" lists all). Submit refuses a
 * report without lines, warns ("9") about lines dated outside the report's period unless
 * checkwarn is "0", and asks for the next approver ("2", grouped) when the report's project asks
 * (lemprojects.chooseapprover) or the setting chooseapprover is true; with the setting signature
 * "2" it must carry the signature file. Approve, reject and the approver's inbox (type 140) are
 * Approvals' paths. Lookup lists: data.json lemtypes, customers, lemprojects, lemphases,
 * lememployees, lemcategories (column "line": time, equipment, material, expense), lempaycodes,
 * lemroles, lemequipment, lemitems, locations, lemuoms, lemexpcodes, expresources, expaccounts,
 * expcurrencies; lemontasks (the tasks of a project and phase a time line reports on); optional
 * fields of groups lem0optionalfields (header) ... lem4optionalfields (expense lines), after the
 * "sign" of /app/lem/optionalfieldsfind.
 */
public final class Lem {
    /** LEM reports: docid, lines named by "reqid", grouped next-approver choice. */
    public static final Module LEM = Module.of("lem").idPrefix("LEM").linesKey("lines").lineIdKey("reqid")
            .statusCodes("0", "1", "2", "4").groupedApprovers();

    private static final String[] KINDS = {"time", "equipment", "material", "expense"};

    private Lem() {
    }

    public static void register(Routes r) {
        // reports
        r.add("/app/lem/findlist", Lem::list);
        r.add("/app/lem/entry", Lem::entry);
        r.add("/app/lem/headerdetail", Lem::header);
        r.add("/app/lem/saveheader", Lem::saveHeader);
        r.add("/app/lem/submitdoc", Lem::submit);
        r.add("/app/lem/unsubmitdoc", Handlers.unsubmit(LEM));
        r.add("/app/lem/deletedoc", Handlers.delete(LEM));
        r.add("/app/lem/totaldetail", Lem::totals);
        r.add("/app/lem/optionalfieldsfind", req -> Reply.data(optionalRows(req, "lem" + req.param("sign") + "optionalfields")));

        // lines
        for (final String kind : KINDS) {
            r.add("/app/lem/" + kind + "detail", req -> findLine(req, kind));
            r.add("/app/lem/save" + kind, req -> saveLine(req, kind));
            r.add("/app/lem/delete" + kind, req -> deleteLine(req, kind));
            if (!kind.equals("time")) {
                r.add("/app/lem/" + kind + "list", req -> lines(req, kind));
            }
        }
        r.add("/app/lem/timehours", req -> Reply.code("2", "hours", hours(req.param("stime"), req.param("etime"),
                req.param("beginlunch"), req.param("endlunch"))));
        r.add("/app/lem/changeequipment", req -> codeRow(req, "lemequipment", "equipment", req.param("resource")));
        r.add("/app/lem/changecategory", req -> codeRow(req, "lemcategories", "category", req.param("category")));
        r.add("/app/lem/changeexpcode", req -> codeRow(req, "lemexpcodes", "expcode", req.param("expcode")));
        r.add("/app/lem/expfuncamt", Lem::funcAmount);
        r.add("/app/lem/exprate", Lem::rate);

        // attachments (the server's own spellings)
        r.add("/app/lem/attachlist", Lem::attachments);
        r.add("/app/lem/saveattahcment", Lem::saveAttachment);
        r.add("/app/lem/deleteattachemnt", Lem::deleteAttachment);

        // lookups
        r.add("/app/lem/typefindlist", Handlers.lookup("lemtypes"));
        r.add("/app/lem/customerfindlist", Handlers.lookup("customers"));
        r.add("/app/lem/projectfindlist", Handlers.lookup("lemprojects"));
        r.add("/app/lem/phasefindlist", Handlers.lookup("lemphases"));
        r.add("/app/lem/timeempfindlist", Lem::employees);
        r.add("/app/lem/expempfindlist", Lem::employees);
        r.add("/app/lem/timecategoryfindlist", req -> categories(req, "time"));
        r.add("/app/lem/eqcategoryfindlist", req -> categories(req, "equipment"));
        r.add("/app/lem/materialcategoryfindlist", req -> categories(req, "material"));
        r.add("/app/lem/expcategoryfindlist", req -> categories(req, "expense"));
        r.add("/app/lem/timepaycodefindlist", Handlers.lookup("lempaycodes"));
        r.add("/app/lem/timerolefindlist", Handlers.lookup("lemroles"));
        r.add("/app/lem/eqfindlist", Handlers.lookup("lemequipment"));
        r.add("/app/lem/materialitemfindlist", Handlers.lookup("lemitems"));
        r.add("/app/lem/materiallocationfindlist", Handlers.lookup("locations"));
        r.add("/app/lem/equomfindlist", Handlers.lookup("lemuoms"));
        r.add("/app/lem/materialuomfindlist", Handlers.lookup("lemuoms"));
        r.add("/app/lem/expenseuomfindlist", Handlers.lookup("lemuoms"));
        r.add("/app/lem/expcodefindlist", Handlers.lookup("lemexpcodes"));
        r.add("/app/lem/expresourcefindlist", Handlers.lookup("expresources"));
        r.add("/app/lem/expaccountfindlist", Handlers.lookup("expaccounts"));
        r.add("/app/lem/expcurrencyfindlist", Handlers.lookup("expcurrencies"));
    }

    // ---------------------------------------------------------------- reports

    private static Reply list(Request r) {
        String status = r.param("status");
        List<Doc> docs = new ArrayList<>();
        for (Doc d : r.store.docs(LEM.name).values()) {
            if (d.owner.equalsIgnoreCase(r.docemp()) && sameEntity(d, r) && matches(d, r.param("filter"))
                    && (status.isEmpty() || "99".equals(status) || status.equals(LEM.code(d.status)))) {
                docs.add(d);
            }
        }
        Collections.reverse(docs);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Doc d : r.page(docs)) {
            Map<String, Object> row = headerView(r, d);
            row.put("totalcost", d.field("totalcost").isEmpty() ? "0.00" : d.field("totalcost"));
            rows.add(row);
        }
        return Reply.data(rows, docs.size());
    }

    /** The saved header with the descriptions of its codes and its status. */
    private static Map<String, Object> headerView(Request r, Doc d) {
        Map<String, Object> v = new LinkedHashMap<>(d.fields);
        v.put("docid", d.id);
        v.put("docnumber", d.id);
        v.put("status", LEM.code(d.status));
        v.put("docemp", d.owner);
        v.put("empname", r.empName(d.owner));
        v.put("typedesc", r.data.value("lemtypes", "type", d.field("type"), "typedesc"));
        if (d.field("customerdesc").isEmpty()) {
            v.put("customerdesc", r.data.value("customers", "customer", d.field("customer"), "customerdesc"));
        }
        v.put("projectdesc", r.data.value("lemprojects", "project", d.field("project"), "projectdesc"));
        v.put("phasedesc", rowValue(r, "lemphases", "project", d.field("project"), "phase", d.field("phase"), "phasedesc"));
        return v;
    }

    private static Reply header(Request r) {
        Doc d = r.store.doc(LEM.name, r.param("docid"));
        if (d == null) {
            return Reply.error("LEM report " + r.param("docid") + " was not found.");
        }
        Map<String, Object> v = headerView(r, d);
        v.put("optionalfields", savedOptionalFields(r, d.fields.get("optionalfields"), "lem0optionalfields"));
        return Reply.row(v);
    }

    /** The report as the entry screen reads it: header, the type's switches, time lines, tasks. */
    private static Reply entry(Request r) {
        Doc d = r.store.doc(LEM.name, r.param("docid"));
        if (d == null) {
            return Reply.error("LEM report " + r.param("docid") + " was not found.");
        }
        boolean inbox = Doc.SUBMITTED.equals(d.status) && d.approver != null && d.approver.equalsIgnoreCase(r.approver());
        boolean countersigned = !d.field("countersignby").isEmpty();
        Map<String, Object> v = headerView(r, d);
        Map<String, Object> type = r.data.row("lemtypes", "type", d.field("type"));
        for (String k : new String[]{"swproj", "expshow", "categorypm", "checktaskdate", "uomfinder", "materialqtydec",
                "location", "locationdesc"}) {
            v.put(k, value(type, k));
        }
        v.put("lines", String.valueOf(d.lines.size()));
        v.put("allowapprove", inbox ? "1" : "0");
        v.put("allowreject", inbox ? "1" : "0");
        v.put("allowcountersign", inbox && !countersigned ? "1" : "0");
        v.put("istransfer", inbox && !countersigned ? "1" : "0");
        v.put("plussign", countersigned ? "1" : "0");
        v.put("todoaction", countersigned && inbox ? "100" : "");
        v.put("showapptrail", d.trail.isEmpty() ? "0" : "1");
        v.put("tid", d.id);
        v.put("wfversion", "1");
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> l : d.lines) {
            if ("time".equals(l.get("kind"))) {
                items.add(lineView(r, l));
            }
        }
        v.put("items", items);
        v.put("ontask", tasks(r, d.field("project"), d.field("phase")));
        return Reply.row(v);
    }

    private static Reply saveHeader(Request r) {
        if (!r.has("type")) {
            return Reply.error("The LEM type is required.");
        }
        Doc d = r.store.doc(LEM.name, r.param("docid"));
        if (d == null) {
            d = new Doc(LEM.name, r.store.newId(LEM.idPrefix), r.docemp(), r.entity());
            r.store.put(d);
        } else if (!changeable(d, r)) {
            return Reply.error("LEM report " + d.id + " is " + d.status + " and can't be changed.");
        }
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            if (!Request.SESSION_KEYS.contains(e.getKey()) && !e.getKey().equals("docid")) {
                d.fields.put(e.getKey(), e.getValue());
            }
        }
        d.fields.put("docnumber", d.id);
        return Reply.code("0", "docid", d.id, "docnumber", d.id);
    }

    private static Reply submit(Request r) {
        Doc d = r.store.doc(LEM.name, r.param("docid"));
        if (d == null) {
            return Reply.error("LEM report " + r.param("docid") + " was not found.");
        }
        if (!d.editable()) {
            return Reply.error("LEM report " + d.id + " is " + d.status + " and can't be submitted.");
        }
        if (d.lines.isEmpty()) {
            return Reply.error("Add at least one line before submitting.");
        }
        if ("2".equals(r.server.settings().get("signature", "")) && r.files.isEmpty()) {
            return Reply.error("This report must be signed.");
        }
        if (!"0".equals(r.param("checkwarn"))) {
            String from = Handlers.digits(d.field("sdate"));
            String to = Handlers.digits(d.field("edate"));
            List<String> warnings = new ArrayList<>();
            for (Map<String, Object> l : d.lines) {
                String date = Handlers.digits(l.get("date"));
                if (!date.isEmpty() && ((!from.isEmpty() && date.compareTo(from) < 0) || (!to.isEmpty() && date.compareTo(to) > 0))) {
                    warnings.add("Line " + str(l.get("linenumber")) + " (" + l.get("kind") + ") is dated "
                            + l.get("date") + ", outside the report's period.");
                }
            }
            if (!warnings.isEmpty()) {
                Reply warn = Reply.error("9", warnings.get(0));
                for (String w : warnings.subList(1, warnings.size())) {
                    warn.msg("1", w);
                }
                return warn;
            }
        }
        List<String> next = r.ids("nextapp", "approver");
        if (next.isEmpty() && (r.server.settings().chooseApprover()
                || "1".equals(r.data.value("lemprojects", "project", d.field("project"), "chooseapprover")))) {
            return Handlers.approverChoice(LEM, d, r);
        }
        for (Request.Upload u : r.files) {
            d.fields.put("signature", r.store.putFile(LEM.name, u.filename, u.contentType, u.bytes));
        }
        d.status = Doc.SUBMITTED;
        d.approver = next.isEmpty() ? Handlers.defaultApprover(r, d.owner) : next.get(0);
        Handlers.trail(d, r, "Submitted", "");
        return Reply.done();
    }

    /** Labour, equipment, material, expense and total quantities and costs of a report. */
    private static Reply totals(Request r) {
        Doc d = r.store.doc(LEM.name, r.param("docid"));
        if (d == null) {
            return Reply.error("LEM report " + r.param("docid") + " was not found.");
        }
        String[] names = {"labor", "equipment", "material", "expense"};
        Map<String, Object> v = new LinkedHashMap<>();
        BigDecimal quantity = BigDecimal.ZERO;
        BigDecimal cost = BigDecimal.ZERO;
        for (int i = 0; i < KINDS.length; i++) {
            BigDecimal q = BigDecimal.ZERO;
            BigDecimal c = BigDecimal.ZERO;
            for (Map<String, Object> l : d.lines) {
                if (KINDS[i].equals(l.get("kind"))) {
                    q = q.add(quantity(l));
                    c = c.add(cost(r, l));
                }
            }
            v.put(names[i] + "_quantity", plain(q.setScale(2, RoundingMode.HALF_UP)));
            v.put(names[i] + "_cost", plain(c.setScale(2, RoundingMode.HALF_UP)));
            quantity = quantity.add(q);
            cost = cost.add(c);
        }
        v.put("total_quantity", plain(quantity.setScale(2, RoundingMode.HALF_UP)));
        v.put("total_cost", plain(cost.setScale(2, RoundingMode.HALF_UP)));
        return Reply.row(v);
    }

    /** Open and rejected reports; a submitted one only by the approver it waits for. */
    private static boolean changeable(Doc d, Request r) {
        return d.editable() || (Doc.SUBMITTED.equals(d.status) && d.approver != null && d.approver.equalsIgnoreCase(r.userId()));
    }

    // ---------------------------------------------------------------- lines

    private static Reply lines(Request r, String kind) {
        Doc d = r.store.doc(LEM.name, r.param("docid"));
        if (d == null) {
            return Reply.error("LEM report " + r.param("docid") + " was not found.");
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> l : d.lines) {
            if (kind.equals(l.get("kind"))) {
                rows.add(lineView(r, l));
            }
        }
        return Reply.data(rows);
    }

    private static Reply findLine(Request r, String kind) {
        Doc d = r.store.doc(LEM.name, r.param("docid"));
        Map<String, Object> l = d == null ? null : d.line("reqid", r.param("reqid"));
        if (l == null || !kind.equals(l.get("kind"))) {
            return Reply.error("LEM " + kind + " line " + r.param("reqid") + " was not found.");
        }
        return Reply.row(lineView(r, l));
    }

    /** Saves one line (reqid empty: a new one) of a report that may be changed. */
    private static Reply saveLine(Request r, String kind) {
        Doc d = r.store.doc(LEM.name, r.param("docid"));
        if (d == null) {
            return Reply.error("LEM report " + r.param("docid") + " was not found.");
        }
        if (!changeable(d, r)) {
            return Reply.error("LEM report " + d.id + " is " + d.status + " and can't be changed.");
        }
        String required = kind.equals("time") ? "employee" : kind.equals("equipment") ? "equipment"
                : kind.equals("material") ? "itemnumber" : "expcode";
        if (!r.has(required)) {
            return Reply.error("The " + (required.equals("itemnumber") ? "item number" : required.equals("expcode")
                    ? "expense code" : required) + " is required.");
        }
        Map<String, Object> line = new LinkedHashMap<>();
        line.put("kind", kind);
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            if (!Request.SESSION_KEYS.contains(e.getKey()) && !e.getKey().equals("docid") && !e.getKey().equals("reqid")
                    && !e.getKey().equals("linenumber")) {
                line.put(e.getKey(), e.getValue());
            }
        }
        if (kind.equals("material") && Expense.num(line.get("unitcost")).signum() == 0) {
            // the item's own cost when the screen left the cost to the server (cost method other than "6")
            line.put("unitcost", r.data.value("lemitems", "itemnumber", str(line.get("itemnumber")), "unitcost"));
        }
        if (kind.equals("equipment") || kind.equals("material")) {
            if (Expense.num(line.get("extendedcost")).signum() == 0) {
                line.put("extendedcost", plain(Expense.num(line.get("unitcost")).multiply(Expense.num(line.get("totalquantity")))
                        .setScale(2, RoundingMode.HALF_UP)));
            }
        } else if (kind.equals("expense")) {
            if (Expense.num(line.get("amount")).signum() == 0) {
                line.put("amount", plain(Expense.num(line.get("unitcost")).multiply(Expense.num(line.get("totalquantity")))
                        .setScale(2, RoundingMode.HALF_UP)));
            }
            if (Expense.num(line.get("funcamt")).signum() == 0) {
                line.put("funcamt", funcAmount(r, str(line.get("currency")), Expense.num(line.get("amount"))));
            }
        }
        if (quantity(line).signum() <= 0 && (!kind.equals("expense") || Expense.num(line.get("amount")).signum() <= 0)) {
            return Reply.error(kind.equals("time") ? "The hours must be greater than zero."
                    : kind.equals("expense") ? "The amount must be greater than zero." : "The quantity must be greater than zero.");
        }
        Map<String, Object> old = r.has("reqid") ? d.line("reqid", r.param("reqid")) : null;
        if (old == null) {
            line.put("reqid", String.valueOf(r.store.next("lemreqid")));
            line.put("linenumber", String.valueOf(nextLineNumber(d, kind)));
            d.lines.add(line);
        } else {
            old.putAll(line);
            line = old;
        }
        updateTotal(r, d);
        return Reply.code("0", "docid", d.id, "reqid", line.get("reqid"), "linenumber", line.get("linenumber"));
    }

    private static Reply deleteLine(Request r, String kind) {
        Doc d = r.store.doc(LEM.name, r.param("docid"));
        if (d == null) {
            return Reply.error("LEM report " + r.param("docid") + " was not found.");
        }
        if (!changeable(d, r)) {
            return Reply.error("LEM report " + d.id + " is " + d.status + " and can't be changed.");
        }
        Map<String, Object> l = d.line("reqid", r.param("reqid"));
        if (l == null || !kind.equals(l.get("kind"))) {
            return Reply.error("LEM " + kind + " line " + r.param("reqid") + " was not found.");
        }
        d.lines.remove(l);
        updateTotal(r, d);
        return Reply.done();
    }

    private static int nextLineNumber(Doc d, String kind) {
        int max = 0;
        for (Map<String, Object> l : d.lines) {
            if (kind.equals(l.get("kind"))) {
                max = Math.max(max, Expense.num(l.get("linenumber")).intValue());
            }
        }
        return max + 1;
    }

    /** A line with the descriptions of its codes, its saved tasks and optional fields. */
    private static Map<String, Object> lineView(Request r, Map<String, Object> l) {
        Map<String, Object> v = new LinkedHashMap<>(l);
        String kind = str(l.get("kind"));
        v.put("categorydesc", category(r, kind, str(l.get("category")), "categorydesc"));
        if (kind.equals("time") || kind.equals("expense")) {
            Map<String, Object> emp = r.data.row("lememployees", "employee", str(l.get("employee")));
            v.put("employname", value(emp, "employname"));
            v.put("billableedit", category(r, kind, str(l.get("category")), "billableedit"));
        }
        if (kind.equals("time")) {
            Map<String, Object> emp = r.data.row("lememployees", "employee", str(l.get("employee")));
            v.put("paydesc", r.data.value("lempaycodes", "paycode", str(l.get("paycode")), "paydesc"));
            v.put("roledesc", r.data.value("lemroles", "role", str(l.get("role")), "roledesc"));
            v.putIfAbsent("beginlunch", value(emp, "beginlunch"));
            v.putIfAbsent("endlunch", value(emp, "endlunch"));
            v.put("ontask", savedTasks(r, l.get("ontask")));
        } else if (kind.equals("equipment")) {
            v.put("quantity", v.get("totalquantity"));
            v.put("ontask", savedTasks(r, l.get("ontask")));
        } else if (kind.equals("material")) {
            Map<String, Object> item = r.data.row("lemitems", "itemnumber", str(l.get("itemnumber")));
            v.put("quantity", v.get("totalquantity"));
            v.put("costmethod", value(item, "costmethod"));
            v.put("locationdesc", r.data.value("locations", "location", str(l.get("location")), "locationdesc"));
        } else {
            Map<String, Object> code = r.data.row("lemexpcodes", "expcode", str(l.get("expcode")));
            v.put("expaccountdesc", r.data.value("expaccounts", "expaccount", str(l.get("expaccount")), "expaccountdesc"));
            v.put("unitcostedit", value(code, "unitcostedit"));
            v.put("currencydec", r.data.value("expcurrencies", "currency", str(l.get("currency")), "currdec"));
        }
        v.put("optionalfields", savedOptionalFields(r, l.get("optionalfields"), "lem" + (indexOf(kind) + 1) + "optionalfields"));
        return v;
    }

    /** The quantity a line counts in the totals: hours of time, totalquantity of the others. */
    private static BigDecimal quantity(Map<String, Object> l) {
        return Expense.num("time".equals(l.get("kind")) ? l.get("totalhours") : l.get("totalquantity"));
    }

    private static BigDecimal cost(Request r, Map<String, Object> l) {
        String kind = str(l.get("kind"));
        if (kind.equals("time")) {
            return Expense.num(l.get("totalhours")).multiply(Expense.num(category(r, kind, str(l.get("category")), "unitcost")));
        }
        if (kind.equals("expense")) {
            return Expense.num(l.get("funcamt"));
        }
        return Expense.num(l.get("extendedcost"));
    }

    private static void updateTotal(Request r, Doc d) {
        BigDecimal total = BigDecimal.ZERO;
        for (Map<String, Object> l : d.lines) {
            total = total.add(cost(r, l));
        }
        d.fields.put("totalcost", plain(total.setScale(2, RoundingMode.HALF_UP)));
    }

    /**
     * Hours from start to end ("HHmm0000"; an end before the start is the next day), less the
     * part of the lunch break (beginlunch to endlunch) that falls in between.
     */
    static String hours(String stime, String etime, String beginLunch, String endLunch) {
        int s = minutes(stime);
        int e = minutes(etime);
        if (s < 0 || e < 0) {
            return "0.00";
        }
        if (e < s) {
            e += 24 * 60;
        }
        int lunch = 0;
        int ls = minutes(beginLunch);
        int le = minutes(endLunch);
        if (ls >= 0 && le > ls) {
            lunch = Math.max(0, Math.min(e, le) - Math.max(s, ls));
        }
        return plain(new BigDecimal(e - s - lunch).divide(new BigDecimal(60), 2, RoundingMode.HALF_UP));
    }

    private static int minutes(String time) {
        String t = time == null ? "" : time.replace(":", "");
        if (t.length() < 4) {
            return -1;
        }
        try {
            return Integer.parseInt(t.substring(0, 2)) * 60 + Integer.parseInt(t.substring(2, 4));
        } catch (NumberFormatException ex) {
            return -1;
        }
    }

    // ---------------------------------------------------------------- expense amounts

    /** The amount in the functional currency: amount x the currency's rate (data.json expcurrencies). */
    private static Reply funcAmount(Request r) {
        return Reply.code("2", "funcamt", funcAmount(r, r.param("currency"), Expense.num(r.param("amount"))));
    }

    private static String funcAmount(Request r, String currency, BigDecimal amount) {
        BigDecimal rate = Expense.num(r.data.value("expcurrencies", "currency", currency, "rate"));
        return plain(amount.multiply(rate.signum() == 0 ? BigDecimal.ONE : rate).setScale(2, RoundingMode.HALF_UP));
    }

    /** The rate that turns amount into funcamt. */
    private static Reply rate(Request r) {
        BigDecimal amount = Expense.num(r.param("amount"));
        if (amount.signum() == 0) {
            return Reply.code("2", "rate", r.data.value("expcurrencies", "currency", r.param("currency"), "rate"));
        }
        BigDecimal rate = Expense.num(r.param("funcamt")).divide(amount, 7, RoundingMode.HALF_UP).stripTrailingZeros();
        return Reply.code("2", "rate", plain(rate));
    }

    // ---------------------------------------------------------------- attachments

    private static Reply attachments(Request r) {
        Doc d = r.store.doc(LEM.name, r.param("docid"));
        if (d == null) {
            return Reply.error("LEM report " + r.param("docid") + " was not found.");
        }
        return Reply.data(d.attachments);
    }

    /** A new attachment: file part "attachment", named attachmentname, with notes. */
    private static Reply saveAttachment(Request r) {
        Doc d = r.store.doc(LEM.name, r.param("docid"));
        if (d == null) {
            return Reply.error("LEM report " + r.param("docid") + " was not found.");
        }
        if (r.files.isEmpty()) {
            return Reply.error("No file was sent.");
        }
        Request.Upload u = r.files.get(0);
        String path = r.store.putFile(LEM.name, u.filename, u.contentType, u.bytes);
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("attachmentid", String.valueOf(r.store.next("attachid")));
        a.put("attachmentname", r.param("attachmentname", u.filename));
        a.put("notes", r.param("notes"));
        a.put("attachmentpath", path);
        a.put("attachmentorgpath", path);
        a.put("attachmenttype", u.filename.contains(".") ? u.filename.substring(u.filename.lastIndexOf('.') + 1) : "");
        a.put("attachmentsize", String.valueOf(u.bytes.length));
        a.put("uploademp", r.userId());
        d.attachments.add(a);
        return Reply.code("0", "attachmentid", a.get("attachmentid"));
    }

    private static Reply deleteAttachment(Request r) {
        Doc d = r.store.doc(LEM.name, r.param("docid"));
        if (d == null) {
            return Reply.error("LEM report " + r.param("docid") + " was not found.");
        }
        for (Map<String, Object> a : new ArrayList<>(d.attachments)) {
            if (r.ids("attachmentid", "attachmentid").contains(str(a.get("attachmentid")))) {
                d.attachments.remove(a);
                r.store.removeFile(str(a.get("attachmentpath")));
            }
        }
        return Reply.done();
    }

    // ---------------------------------------------------------------- lookups

    /**
     * Employees (filter, start, limit; the other parameters are the line's context, not filters),
     * each with the tasks of the project and phase asked for (time lines report on them).
     */
    private static Reply employees(Request r) {
        List<Object> tasks = tasks(r, r.param("project"), r.param("phase"));
        String f = r.param("filter").toLowerCase();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> e : r.data.list("lememployees")) {
            if (f.isEmpty() || (str(e.get("employee")) + " " + str(e.get("employname"))).toLowerCase().contains(f)) {
                Map<String, Object> row = new LinkedHashMap<>(e);
                row.put("ontask", tasks);
                rows.add(row);
            }
        }
        return Reply.data(r.page(rows), rows.size());
    }

    private static Reply categories(Request r, String kind) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> c : r.data.list("lemcategories")) {
            if (kind.equals(c.get("line"))) {
                rows.add(c);
            }
        }
        return Handlers.lookupReply(r, rows);
    }

    private static String category(Request r, String kind, String category, String column) {
        for (Map<String, Object> c : r.data.list("lemcategories")) {
            if (kind.equals(c.get("line")) && category.equals(c.get("category"))) {
                return str(c.get(column));
            }
        }
        return "";
    }

    /** One row of a list by its code, as the change* paths answer (code "2"; none: an error). */
    private static Reply codeRow(Request r, String list, String column, String code) {
        Map<String, Object> row = r.data.row(list, column, code);
        if (row == null) {
            return Reply.error("No " + column + " " + code + " was found.");
        }
        return Reply.row(row);
    }

    /** The tasks (data.json lemontasks) of a project and phase, with nothing reported on them yet. */
    private static List<Object> tasks(Request r, String project, String phase) {
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> t : r.data.list("lemontasks")) {
            if (project.equals(t.get("project")) && (phase.isEmpty() || phase.equals(t.get("phase")))) {
                Map<String, Object> row = new LinkedHashMap<>(t);
                row.put("stime", "");
                row.put("etime", "");
                row.put("comment", "");
                row.put("total", "0");
                rows.add(row);
            }
        }
        return rows;
    }

    /** The tasks saved with a line (a JSON array of code, costtype, total, stime, etime, comment), with their names. */
    private static List<Object> savedTasks(Request r, Object saved) {
        List<Object> l = saved == null ? null : Json.parseArrayOrNull(String.valueOf(saved));
        List<Object> rows = new ArrayList<>();
        for (Object o : l == null ? new ArrayList<>() : l) {
            if (o instanceof Map) {
                @SuppressWarnings("unchecked")
                Map<String, Object> row = new LinkedHashMap<>((Map<String, Object>) o);
                Map<String, Object> task = r.data.row("lemontasks", "code", str(row.get("code")));
                row.putIfAbsent("key", value(task, "key"));
                row.putIfAbsent("beginlunch", value(task, "beginlunch"));
                row.putIfAbsent("endlunch", value(task, "endlunch"));
                rows.add(row);
            }
        }
        return rows;
    }

    private static List<Map<String, Object>> optionalRows(Request r, String group) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> f : r.data.list("optionalfields")) {
            if (group.equals(f.get("group"))) {
                Map<String, Object> row = new LinkedHashMap<>(f);
                row.remove("group");
                rows.add(row);
            }
        }
        return rows;
    }

    /** The optional fields saved (a JSON array), else the group's defaults. */
    private static Object savedOptionalFields(Request r, Object saved, String group) {
        List<Object> l = saved == null ? null : Json.parseArrayOrNull(String.valueOf(saved));
        return l != null ? l : optionalRows(r, group);
    }

    // ---------------------------------------------------------------- helpers

    private static int indexOf(String kind) {
        for (int i = 0; i < KINDS.length; i++) {
            if (KINDS[i].equals(kind)) {
                return i;
            }
        }
        return -1;
    }

    private static String plain(BigDecimal b) {
        return b.toPlainString();
    }

    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    private static String value(Map<String, Object> row, String key) {
        Object v = row == null ? null : row.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    /** A column of the first row of a list matching two key columns. */
    private static String rowValue(Request r, String list, String k1, String v1, String k2, String v2, String column) {
        for (Map<String, Object> row : r.data.list(list)) {
            if (v1.equals(str(row.get(k1))) && v2.equals(str(row.get(k2)))) {
                return str(row.get(column));
            }
        }
        return "";
    }

    private static boolean sameEntity(Doc d, Request r) {
        return d.entity.isEmpty() || r.entity().isEmpty() || d.entity.equalsIgnoreCase(r.entity());
    }

    private static boolean matches(Doc d, String filter) {
        if (filter == null || filter.isEmpty()) {
            return true;
        }
        String f = filter.toLowerCase();
        if (d.id.toLowerCase().contains(f)) {
            return true;
        }
        for (Object v : d.fields.values()) {
            if (v != null && String.valueOf(v).toLowerCase().contains(f)) {
                return true;
            }
        }
        return false;
    }
}
