package com.seltenex.stub.routes;

import com.seltenex.stub.Doc;
import com.seltenex.stub.Handler;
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
 * Paths of expense (/app/exp/*, the expense to-do paths, and the two comm paths the expense
 * screens need: checksignature and findoptfvalues). How to add one: see Routes.
 * <p>
 * An expense document is the header saved by /app/exp/savedoc (every parameter a field) and its
 * lines ("details", each named by "reqid") saved one at a time by /app/exp/save. Lists, finds and
 * totals are computed from what was saved: a line's amount is unitcost x quantity when no amount
 * came, its reimbursable part is amount x exchangerate when "reimbursable" is not "0". Status
 * codes: 0 open, 1 pending, 2 approved, 4 rejected. Lookup lists are data.json lists (expclasses,
 * expensecodes, travelrequests, expcurrencies, expdivisions ...); a currency's rate is its "rate"
 * (findrate, reimbursamount), its "exchangerate" the line screens' flag ("1": the rate is editable).
 * Settings: "signature" ("0", "1", "2") overrides the signature flag of checksignature (the document
 * of its type's module, apptypes: its expense class, LEM type or custom request type) and of the
 * expense classes.
 */
public final class Expense {
    /** The expense module: docid, lines "details" named by "reqid", saves answer "6". */
    public static final Module EXP = Module.of("exp").idPrefix("EXP").linesKey("details").lineIdKey("reqid")
            .statusCodes("0", "1", "2", "4").saveCode("6").groupedApprovers();

    private Expense() {
    }

    public static void register(Routes r) {
        // documents
        r.add("/app/exp/listinfo", Expense::list);
        r.add("/app/exp/finddoc", req -> findDoc(req, false));
        r.add("/app/tdl/expapp", req -> findDoc(req, true));
        r.add("/app/exp/entryotpionalfields", Expense::header);
        r.add("/app/exp/savedoc", Expense::saveDoc);
        r.add("/app/exp/submitdoc", Expense::submit);
        r.add("/app/exp/submitdocs", Expense::submit);
        r.add("/app/exp/unsubmit", Handlers.unsubmit(EXP));
        r.add("/app/exp/deletedoc", Handlers.delete(EXP));
        r.add("/app/exp/doccalctax", Expense::calcTax);
        r.add("/app/tdl/appexpdoc", Handlers.approve(EXP));
        r.add("/app/tdl/rejexpdoc", Handlers.reject(EXP));

        // lines
        r.add("/app/exp/finddetail", Expense::findDetail);
        r.add("/app/exp/save", Expense::saveLine);
        r.add("/app/exp/deletedetail", Handlers.deleteLine(EXP));

        // attachments
        r.add("/app/exp/findattachment", Expense::findAttachments);
        r.add("/app/exp/saveattachment", Expense::saveAttachment);
        r.add("/app/exp/deleteattachment", Expense::deleteAttachment);

        // limits
        r.add("/app/exp/findamountlimit", req -> limits(req, false));
        r.add("/app/exp/findquantitylimit", req -> limits(req, true));

        // header lookups
        r.add("/app/exp/findtype", Handlers.lookup("expclasses"));
        r.add("/app/exp/findtravellist", Handlers.lookup("travelrequests"));
        r.add("/app/exp/travelreqinfo", Expense::travelRequest);
        r.add("/app/exp/findreimbursecurrency", Handlers.lookup("expcurrencies"));
        r.add("/app/exp/advancebalance", Handlers.lookup("cashadvances"));
        r.add("/app/exp/divisionlist", Handlers.lookup("expdivisions"));
        r.add("/app/exp/regionlist", Handlers.lookup("expregions"));
        r.add("/app/exp/departmentlist", Handlers.lookup("expdepartments"));
        r.add("/app/exp/costcenterlist", Handlers.lookup("expcostcenters"));
        r.add("/app/exp/joblist", Handlers.lookup("expjobs"));
        r.add("/app/exp/findexpensetypeofd", req -> optionalFields(req, "expentryoptionalfields"));

        // line lookups
        r.add("/app/exp/exptype", Handlers.lookup("expensecodes"));
        r.add("/app/exp/findcurrency", Handlers.lookup("expcurrencies"));
        r.add("/app/exp/expaccountlist", Handlers.lookup("expaccounts"));
        r.add("/app/exp/findvendor", Handlers.lookup("vendors"));
        r.add("/app/exp/findcustom", Handlers.lookup("expcustomers"));
        r.add("/app/exp/findproject", Handlers.lookup("projects"));
        r.add("/app/exp/findphase", Handlers.lookup("phases"));
        r.add("/app/exp/findwbs", Handlers.lookup("wbs"));
        r.add("/app/exp/findtask", Handlers.lookup("tasks"));
        r.add("/app/exp/categorylist", Handlers.lookup("expcategories"));
        r.add("/app/exp/resourcelist", Handlers.lookup("expresources"));
        r.add("/app/exp/uomlist", Handlers.lookup("expuoms"));
        r.add("/app/exp/findtaxclass", Handlers.lookup("exptaxclasses"));
        r.add("/app/exp/findtax", Expense::taxes);
        r.add("/app/exp/findetypeofd", req -> optionalFields(req, "expdetailoptionalfields"));
        r.add("/app/exp/findrate", Expense::rate);
        r.add("/app/exp/finddefvalues", Expense::defaults);
        r.add("/app/exp/reimbursamount", Expense::reimbursAmount);
        r.add("/app/exp/overrideaccount", Expense::overrideAccount);
        r.add("/app/exp/checkbillable", req -> Reply.code("2", "billablecode", req.has("proj") ? "1" : "0",
                "editbillable", "1"));
        r.add("/app/exp/getdefaultresource", Expense::defaultResource);

        // comm paths of the expense screens
        r.add("/app/comm/checksignature", req -> Reply.code("2", "issignature", signature(req,
                req.store.doc(req.data.value("apptypes", "type", req.param("type"), "module"), req.param("docid")))));
        r.add("/app/comm/findoptfvalues", Handlers.lookup("optfvalues"));
    }

    // ---------------------------------------------------------------- documents

    private static Reply list(Request r) {
        String status = r.param("status");
        List<Doc> docs = new ArrayList<>();
        for (Doc d : r.store.docs(EXP.name).values()) {
            if (!d.owner.equalsIgnoreCase(r.docemp()) || !sameEntity(d, r) || !matches(d, r.param("filter"))) {
                continue;
            }
            // The open tab ("0") also holds the rejected documents, which can be edited again.
            String code = EXP.code(d.status);
            if (status.isEmpty() || status.equals(code) || ("0".equals(status) && Doc.REJECTED.equals(d.status))) {
                docs.add(d);
            }
        }
        Collections.reverse(docs);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Doc d : r.page(docs)) {
            Map<String, Object> row = new LinkedHashMap<>();
            Totals t = totals(r, d);
            row.put("docid", d.id);
            row.put("docdesc", d.field("docdesc"));
            row.put("date", d.field("docdate"));
            row.put("amount", t.total);
            row.put("totalamt", t.total);
            row.put("currency", d.field("reimbcurr"));
            row.put("status", EXP.code(d.status));
            rows.add(row);
        }
        return Reply.data(rows, docs.size());
    }

    private static Reply findDoc(Request r, boolean approver) {
        String id = r.first("docid", "reqid");
        Doc d = r.store.doc(EXP.name, id);
        if (d == null) {
            return Reply.error("Expense document " + id + " was not found.");
        }
        boolean inbox = Doc.SUBMITTED.equals(d.status) && d.approver != null && d.approver.equalsIgnoreCase(r.approver());
        if (approver && !inbox) {
            return Reply.error("Expense document " + id + " is not waiting for your approval.");
        }
        Map<String, Object> v = new LinkedHashMap<>(d.fields);
        Map<String, Object> cls = r.data.row("expclasses", "code", d.field("exptype"));
        Totals t = totals(r, d);
        v.put("docid", d.id);
        v.put("docnumber", d.id);
        v.put("docstatus", EXP.code(d.status));
        v.put("status", EXP.code(d.status));
        v.put("docemp", d.owner);
        v.put("empname", r.empName(d.owner));
        v.put("date", d.field("docdate"));
        v.put("exptypedesc", value(cls, "desc"));
        v.put("travelreqdesc", r.data.value("travelrequests", "docid", d.field("travelreqid"), "docdesc"));
        for (String k : new String[]{"swtrreq", "pmflag", "creditswitch", "swrb", "iscalctax", "enablerate", "swlimit",
                "swquantity", "swglbudget", "swprojbudget", "pjclevel", "pjcbudgettype"}) {
            v.put(k, value(cls, k));
        }
        v.put("issignature", signature(r, d));
        v.put("amount", t.total);
        v.put("totalamt", t.total);
        v.put("uom", d.field("reimbcurr"));
        v.put("reimbursabletotals", t.reimbursable);
        v.put("nonreimbursabletotals", t.nonReimbursable);
        v.put("allowapprove", inbox ? "1" : "0");
        v.put("allowreject", inbox ? "1" : "0");
        v.put("allowcountersign", Handlers.allowCountersign(r, d));
        v.put("showapptrail", d.trail.isEmpty() ? "0" : "1");
        v.put("istransfer", "0");
        v.put("plussign", d.field("countersignby").isEmpty() ? "0" : "1");
        v.put("tid", d.id);
        v.put("todoaction", Handlers.todoAction(r, d));
        v.put("swoptionalfields", "1");
        v.put("nonrbby", "");
        List<Map<String, Object>> lines = new ArrayList<>();
        for (Map<String, Object> l : d.lines) {
            lines.add(lineView(r, d, l));
        }
        v.put("details", lines);
        v.put("apptrail", d.trail);
        return Reply.row(v);
    }

    /** The header as the header screens read it (/app/exp/entryotpionalfields). */
    private static Reply header(Request r) {
        Doc d = r.store.doc(EXP.name, r.param("docid"));
        if (d == null) {
            return Reply.error("Expense document " + r.param("docid") + " was not found.");
        }
        Map<String, Object> v = new LinkedHashMap<>(d.fields);
        Map<String, Object> cls = r.data.row("expclasses", "code", d.field("exptype"));
        Totals t = totals(r, d);
        v.put("docid", d.id);
        v.put("exptypedesc", value(cls, "desc"));
        v.put("swtrreq", value(cls, "swtrreq"));
        v.put("pmflag", d.field("pmflag").isEmpty() ? value(cls, "pmflag") : d.field("pmflag"));
        v.put("travelreqdesc", r.data.value("travelrequests", "docid", d.field("travelreqid"), "docdesc"));
        v.put("decimal", r.data.value("expcurrencies", "currency", d.field("reimbcurr"), "currdec"));
        v.put("reimbursabletotals", t.reimbursable);
        v.put("nonreimbursabletotals", t.nonReimbursable);
        v.put("balance", r.data.value("cashadvances", "cashdoicd", d.field("cashdocid"), "balance"));
        v.put("cashdisplay", d.field("cashdocid").isEmpty() ? "0" : "1");
        v.put("optionalfields", savedOptionalFields(r, d, "expentryoptionalfields"));
        return Reply.row(v);
    }

    private static Reply saveDoc(Request r) {
        if (!r.has("exptype")) {
            return Reply.error("The expense type is required.");
        }
        if ("1".equals(r.data.value("expclasses", "code", r.param("exptype"), "swtrreq")) && !r.has("travelreqid")) {
            return Reply.error("This expense type needs a travel request.");
        }
        Object o = Handlers.saveDoc(EXP, r);
        if (o instanceof Reply) {
            return (Reply) o;
        }
        Doc d = (Doc) o;
        return Reply.code(EXP.saveCode, "docid", d.id, "status", EXP.code(d.status));
    }

    /**
     * Submits one document (docid). A document without lines is refused; a line above its amount
     * limit gives the warning "9" unless checkwarn is "0"; with no nextapp and a project that asks
     * for it (or the chooseapprover setting) the reply is "2" with the approvers to choose from.
     */
    private static Reply submit(Request r) {
        Doc d = r.store.doc(EXP.name, r.param("docid"));
        if (d == null) {
            return Reply.error("Expense document " + r.param("docid") + " was not found.");
        }
        if (!d.editable()) {
            return Reply.error("Expense document " + d.id + " is " + d.status + " and can't be submitted.");
        }
        if (d.lines.isEmpty()) {
            return Reply.error("Add at least one expense line before submitting.");
        }
        if ("2".equals(signature(r, d)) && r.files.isEmpty()) {
            return Reply.error("This document must be signed.");
        }
        if (!"0".equals(r.param("checkwarn"))) {
            List<String> warnings = new ArrayList<>();
            for (Map<String, Object> lim : r.data.list("explimits")) {
                BigDecimal limit = num(lim.get("limitamt"));
                for (String period : periods(d, lim)) {
                    BigDecimal[] u = usage(r, d, lim, period, false);
                    BigDecimal used = u[0].add(u[1]).add(u[2]);
                    if (used.compareTo(limit) > 0) {
                        warnings.add(value(lim, "desc") + ": " + plain(used) + " is above the limit of " + plain(limit) + ".");
                    }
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
        if (!r.has("nextapp") && asksForApprover(r, d)) {
            return Handlers.approverChoice(EXP, d, r);
        }
        for (Request.Upload u : r.files) {
            d.fields.put("signature", r.store.putFile(EXP.name, u.filename, u.contentType, u.bytes));
        }
        d.status = Doc.SUBMITTED;
        d.approver = r.has("nextapp") ? Handlers.nextApprover(r) : Handlers.defaultApprover(r, d.owner);
        Handlers.trail(d, r, "Submitted", r.param("submissionmsg"));
        return Reply.done();
    }

    private static boolean asksForApprover(Request r, Doc d) {
        if (r.server.settings().chooseApprover()) {
            return true;
        }
        for (Map<String, Object> l : d.lines) {
            if ("1".equals(r.data.value("projects", "proj", String.valueOf(l.get("proj")), "chooseapprover"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Computes the tax amounts of the lines whose expense code is taxed, tax included in the amount,
     * each tax at the rate of the line's class of it (taxclass1-5; "0" or none: the tax's own
     * class; data.json exptaxclasses).
     */
    private static Reply calcTax(Request r) {
        Doc d = r.store.doc(EXP.name, r.param("docid"));
        if (d == null) {
            return Reply.error("Expense document " + r.param("docid") + " was not found.");
        }
        if (!d.editable()) {
            return Reply.error("Expense document " + d.id + " is " + d.status + " and can't be changed.");
        }
        List<Map<String, Object>> taxes = r.data.list("exptaxes");
        for (Map<String, Object> l : d.lines) {
            if (!"1".equals(r.data.value("expensecodes", "type", String.valueOf(l.get("type")), "swtax"))) {
                continue;
            }
            BigDecimal[] rate = new BigDecimal[Math.min(taxes.size(), 5)];
            BigDecimal rates = BigDecimal.ZERO;
            for (int i = 0; i < rate.length; i++) {
                String cls = str(l.get("taxclass" + (i + 1)));
                rate[i] = num(rowValue(r, "exptaxclasses", "tax", str(taxes.get(i).get("code")), "taxclass",
                        cls.isEmpty() || "0".equals(cls) ? str(taxes.get(i).get("taxclass")) : cls, "rate"));
                rates = rates.add(rate[i]);
            }
            BigDecimal amount = amount(l);
            int dec = decimals(r, String.valueOf(l.get("currency")));
            for (int i = 0; i < rate.length; i++) {
                BigDecimal tax = amount.multiply(rate[i])
                        .divide(rates.add(new BigDecimal(100)), dec, RoundingMode.HALF_UP);
                l.put("tax" + (i + 1), taxes.get(i).get("code"));
                l.put("taxamt" + (i + 1), plain(tax));
            }
        }
        return Reply.done();
    }

    // ---------------------------------------------------------------- lines

    private static Reply findDetail(Request r) {
        Doc d = r.store.doc(EXP.name, r.param("docid"));
        Map<String, Object> l = d == null ? null : d.line("reqid", r.param("reqid"));
        if (l == null) {
            return Reply.error("Expense line " + r.param("reqid") + " was not found.");
        }
        return Reply.row(lineView(r, d, l));
    }

    /** Saves one line (reqid empty: a new one) of an open document; the photo part is kept with it. */
    private static Reply saveLine(Request r) {
        Doc d = r.store.doc(EXP.name, r.param("docid"));
        if (d == null) {
            return Reply.error("Expense document " + r.param("docid") + " was not found.");
        }
        if (!d.editable()) {
            return Reply.error("Expense document " + d.id + " is " + d.status + " and can't be changed.");
        }
        if (!r.has("type")) {
            return Reply.error("The expense code is required.");
        }
        Map<String, Object> line = r.has("reqid") ? d.line("reqid", r.param("reqid")) : null;
        if (line == null) {
            line = new LinkedHashMap<>();
            line.put("reqid", String.valueOf(r.store.next("expreqid")));
            d.lines.add(line);
        }
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            String k = e.getKey();
            if (!Request.SESSION_KEYS.contains(k) && !k.equals("docid") && !k.equals("reqid")
                    && !k.equals("status") && !k.equals("photostatus")) {
                line.put(k, e.getValue());
            }
        }
        if (amount(line).signum() <= 0) {
            d.lines.remove(line);
            return Reply.error("The amount must be greater than zero.");
        }
        if ("0".equals(r.param("photostatus")) || "2".equals(r.param("photostatus"))) {
            line.put("photoid", "");
            line.put("photoname", "");
            line.put("photoorgpath", "");
        }
        for (Request.Upload u : r.files) {
            String path = r.store.putFile(EXP.name, u.filename, u.contentType, u.bytes);
            line.put("photoid", String.valueOf(r.store.next("attachid")));
            line.put("photoname", u.filename);
            line.put("photoorgpath", path);
        }
        return Reply.code(EXP.saveCode, "docid", d.id, "reqid", line.get("reqid"));
    }

    /** A line with the descriptions of its codes and its computed amounts. */
    private static Map<String, Object> lineView(Request r, Doc d, Map<String, Object> l) {
        Map<String, Object> v = new LinkedHashMap<>(l);
        String type = str(l.get("type"));
        Map<String, Object> code = r.data.row("expensecodes", "type", type);
        BigDecimal amount = amount(l);
        int dec = decimals(r, str(l.get("currency")));
        BigDecimal reimb = amount.multiply(num(l.get("exchangerate")).signum() == 0 ? BigDecimal.ONE : num(l.get("exchangerate")))
                .setScale(dec, RoundingMode.HALF_UP);
        boolean reimbursable = !"0".equals(str(l.get("reimbursable")));
        v.put("amount", plain(amount.setScale(dec, RoundingMode.HALF_UP)));
        if (!value(code, "typedesc").isEmpty()) {
            v.put("typedesc", value(code, "typedesc"));
        }
        v.put("desc", v.get("typedesc"));
        v.put("reimbursamount", reimbursable ? plain(reimb) : plain(BigDecimal.ZERO.setScale(dec)));
        v.put("nonreimbursamount", reimbursable ? plain(BigDecimal.ZERO.setScale(dec)) : plain(reimb));
        v.put("reimbursamtuom", d.field("reimbcurr"));
        v.put("swtax", value(code, "swtax"));
        v.put("islock", value(code, "islock"));
        v.put("enablerate", "1");
        v.put("status", EXP.code(d.status));
        v.put("wfversion", "1");
        String proj = str(l.get("proj"));
        v.put("projdesc", r.data.value("projects", "proj", proj, "projdesc"));
        v.putIfAbsent("fmtproj", r.data.value("projects", "proj", proj, "fmtproj"));
        v.put("phasedesc", rowValue(r, "phases", "proj", proj, "phase", str(l.get("phase")), "phasedesc"));
        v.put("swwbs", rowValue(r, "phases", "proj", proj, "phase", str(l.get("phase")), "swwbs"));
        v.put("wbsdesc", rowValue(r, "wbs", "proj", proj, "wbs", str(l.get("wbs")), "wbsdesc"));
        v.put("taskdesc", rowValue(r, "tasks", "proj", proj, "task", str(l.get("task")), "taskdesc"));
        v.put("catedesc", r.data.value("expcategories", "category", str(l.get("category")), "catedesc"));
        v.put("resourcedesc", r.data.value("expresources", "resource", str(l.get("resource")), "resourcedesc"));
        v.put("customdesc", r.data.value("expcustomers", "custom", str(l.get("custom")), "customdesc"));
        v.put("vendordesc", r.data.value("vendors", "vendor", str(l.get("vendor")), "vendordesc"));
        v.put("expaccountdesc", r.data.value("expaccounts", "expaccountcode", str(l.get("expaccountcode")), "expaccountdesc"));
        v.put("divisiondesc", r.data.value("expdivisions", "divisioncode", str(l.get("divisioncode")), "divisiondesc"));
        v.put("regiondesc", r.data.value("expregions", "regioncode", str(l.get("regioncode")), "regiondesc"));
        v.put("departmentdesc", r.data.value("expdepartments", "departmentcode", str(l.get("departmentcode")), "departmentdesc"));
        v.put("costcenterdesc", r.data.value("expcostcenters", "costcentercode", str(l.get("costcentercode")), "costcenterdesc"));
        v.put("jobdesc", r.data.value("expjobs", "jobcode", str(l.get("jobcode")), "jobdesc"));
        for (int i = 1; i <= 5; i++) {
            v.put("taxclassdesc" + i, rowValue(r, "exptaxclasses", "tax", str(l.get("tax" + i)), "taxclass",
                    str(l.get("taxclass" + i)), "taxdesc"));
        }
        v.put("optionalfields", savedOptionalFields(r, l, "expdetailoptionalfields"));
        v.putIfAbsent("editbillable", "1");
        return v;
    }

    // ---------------------------------------------------------------- attachments

    private static Reply findAttachments(Request r) {
        Doc d = r.store.doc(EXP.name, r.param("docid"));
        if (d == null) {
            return Reply.error("Expense document " + r.param("docid") + " was not found.");
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> a : d.attachments) {
            if (a.containsKey("attachmentid")) {
                rows.add(a);
            }
        }
        return Reply.data(r.page(rows), rows.size());
    }

    /** A new attachment (file part "attachment"), or new notes and name for attachmentid. */
    private static Reply saveAttachment(Request r) {
        Doc d = r.store.doc(EXP.name, r.param("docid"));
        if (d == null) {
            return Reply.error("Expense document " + r.param("docid") + " was not found.");
        }
        Map<String, Object> a = null;
        for (Map<String, Object> x : d.attachments) {
            if (r.has("attachmentid") && r.param("attachmentid").equals(x.get("attachmentid"))) {
                a = x;
            }
        }
        if (a == null) {
            if (r.files.isEmpty()) {
                return Reply.error("No file was sent.");
            }
            Request.Upload u = r.files.get(0);
            String path = r.store.putFile(EXP.name, u.filename, u.contentType, u.bytes);
            a = new LinkedHashMap<>();
            a.put("attachmentid", String.valueOf(r.store.next("attachid")));
            a.put("attachmentpath", path);
            a.put("attachmentorgpath", path);
            a.put("attachmenttype", u.filename.contains(".") ? u.filename.substring(u.filename.lastIndexOf('.') + 1) : "");
            a.put("attachmentsize", String.valueOf(u.bytes.length));
            a.put("uploademp", r.userId());
            a.put("attachmentname", u.filename);
            d.attachments.add(a);
        }
        if (r.has("attachmentname")) {
            a.put("attachmentname", r.param("attachmentname"));
        }
        a.put("notes", r.param("notes"));
        return Reply.code("0", "docid", d.id, "attachmentid", a.get("attachmentid"));
    }

    private static Reply deleteAttachment(Request r) {
        Doc d = r.store.doc(EXP.name, r.param("docid"));
        if (d == null) {
            return Reply.error("Expense document " + r.param("docid") + " was not found.");
        }
        for (Map<String, Object> a : new ArrayList<>(d.attachments)) {
            if (r.ids("attachmentid", "attachmentid").contains(str(a.get("attachmentid")))) {
                d.attachments.remove(a);
                r.store.removeFile(str(a.get("attachmentpath")));
            }
        }
        return Reply.done();
    }

    // ---------------------------------------------------------------- limits

    /**
     * The limits (data.json explimits) of the codes the document uses, one row per period (Day,
     * Month) its lines of the code fall in: what the owner's approved documents used in it
     * (actual), the submitted ones (pending), what is left and what this one takes.
     */
    private static Reply limits(Request r, boolean quantity) {
        Doc d = r.store.doc(EXP.name, r.param("docid"));
        if (d == null) {
            return Reply.error("Expense document " + r.param("docid") + " was not found.");
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> lim : r.data.list("explimits")) {
            for (String period : periods(d, lim)) {
                BigDecimal[] u = usage(r, d, lim, period, quantity);
                BigDecimal actual = u[0];
                BigDecimal pending = u[1];
                BigDecimal mine = u[2];
                BigDecimal limit = num(lim.get(quantity ? "limitqty" : "limitamt"));
                BigDecimal available = limit.subtract(actual).subtract(pending);
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("desc", lim.get("desc"));
                row.put("basis", lim.get("basis"));
                row.put("period", (str(lim.get("period")) + " " + period).trim());
                row.put(quantity ? "periodTitle" : "periodtitle", lim.get("periodtitle"));
                String s = quantity ? "Qty" : "amt";
                row.put("limit" + s, plain(limit));
                row.put("actual" + s, plain(actual));
                row.put("pending" + s, plain(pending));
                row.put("available" + s, plain(available));
                row.put((quantity ? "thisExp" : "thisexp") + s, plain(mine));
                row.put("expendable", available.compareTo(mine) >= 0 ? "1" : "0");
                rows.add(row);
            }
        }
        return Reply.data(rows);
    }

    /** The period of a limit a date falls in: its day (period Day), its month (Month), else "". */
    private static String period(Map<String, Object> lim, Object date) {
        String d = Handlers.digits(date);
        int n = "Day".equalsIgnoreCase(value(lim, "period")) ? 8 : "Month".equalsIgnoreCase(value(lim, "period")) ? 6 : 0;
        return d.substring(0, Math.min(n, d.length()));
    }

    /** The periods of a limit that a document's lines of its code fall in, in line order. */
    private static List<String> periods(Doc d, Map<String, Object> lim) {
        List<String> l = new ArrayList<>();
        for (Map<String, Object> line : d.lines) {
            String p = period(lim, line.get("date"));
            if (value(lim, "type").equals(line.get("type")) && !l.contains(p)) {
                l.add(p);
            }
        }
        return l;
    }

    /** In one period of a limit: what the owner's other approved documents, submitted ones and this one use. */
    private static BigDecimal[] usage(Request r, Doc d, Map<String, Object> lim, String period, boolean quantity) {
        BigDecimal[] u = {BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO};
        for (Doc o : r.store.docs(EXP.name).values()) {
            int i = o == d ? 2 : !o.owner.equalsIgnoreCase(d.owner) ? -1 : Doc.APPROVED.equals(o.status) ? 0
                    : Doc.SUBMITTED.equals(o.status) ? 1 : -1;
            for (Map<String, Object> l : i < 0 ? Collections.<Map<String, Object>>emptyList() : o.lines) {
                if (value(lim, "type").equals(l.get("type")) && period.equals(period(lim, l.get("date")))) {
                    u[i] = u[i].add(quantity ? num(l.get("quantity")) : amount(l));
                }
            }
        }
        return u;
    }

    // ---------------------------------------------------------------- lookups computed from data

    private static Reply travelRequest(Request r) {
        Map<String, Object> t = r.data.row("travelrequests", "docid", r.param("docid"));
        if (t == null) {
            return Reply.error("Travel request " + r.param("docid") + " was not found.");
        }
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("travelreqid", t.get("docid"));
        v.put("docdesc", t.get("docdesc"));
        v.put("startdate", t.get("sdate"));
        v.put("enddate", t.get("edate"));
        v.put("expensedays", t.get("expensedays"));
        v.put("reimbcurr", t.get("reimbcurr"));
        v.put("decimal", t.get("decimal"));
        v.put("cashdocid", t.get("cashdocid"));
        v.put("balance", t.get("balance"));
        v.put("creditexpense", "0");
        v.put("reimbursabletotals", "0");
        v.put("nonreimbursabletotals", "0");
        v.put("optionalfields", optionalRows(r, "expentryoptionalfields"));
        return Reply.row(v);
    }

    private static Reply optionalFields(Request r, String group) {
        return Reply.data(optionalRows(r, group));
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

    /** The optional fields saved with a header or line (a JSON array), else the group's defaults. */
    private static Object savedOptionalFields(Request r, Object holder, String group) {
        Object saved = holder instanceof Doc ? ((Doc) holder).fields.get("optionalfields")
                : ((Map<?, ?>) holder).get("optionalfields");
        List<Object> l = saved == null ? null : Json.parseArrayOrNull(String.valueOf(saved));
        return l != null ? l : optionalRows(r, group);
    }

    /** The taxes of a taxed expense code. */
    private static Reply taxes(Request r) {
        if (!"1".equals(r.data.value("expensecodes", "type", r.param("type"), "swtax"))) {
            return Reply.data(new ArrayList<>());
        }
        return Reply.data(r.data.list("exptaxes"));
    }

    /** Exchange rate of sourcecurr into reimcurr and the accounting of the expense code. */
    private static Reply rate(Request r) {
        Map<String, Object> code = r.data.row("expensecodes", "type", r.param("expcode"));
        if (code == null) {
            return Reply.error("Expense code " + r.param("expcode") + " was not found.");
        }
        BigDecimal rate = exchangeRate(r, r.param("sourcecurr"), r.param("reimcurr"));
        Map<String, Object> cat = r.data.row("expcategories", "category", str(code.get("category")));
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("exchangerate", plain(rate));
        v.put("category", value(cat, "category"));
        v.put("catedesc", value(cat, "catedesc"));
        v.put("resource", value(cat, "resource"));
        v.put("resourcedesc", value(cat, "resourcedesc"));
        v.put("costclasstype", value(cat, "costclasstype"));
        v.put("costclassdesc", value(cat, "costclassdesc"));
        v.put("uom", code.get("uom"));
        v.put("accountnumber", r.data.value("expaccounts", "expaccountcode", str(code.get("expaccountcode")), "expaccount"));
        v.put("acctdesc", code.get("expaccountdesc"));
        v.put("swmanual", "1");
        return Reply.row(v);
    }

    /** The rate of a currency into another (data.json expcurrencies, against one base), with its seven decimals. */
    private static BigDecimal exchangeRate(Request r, String from, String to) {
        BigDecimal source = num(r.data.value("expcurrencies", "currency", from, "rate"));
        BigDecimal reimb = num(r.data.value("expcurrencies", "currency", to, "rate"));
        return source.signum() == 0 || reimb.signum() == 0 ? BigDecimal.ONE.setScale(7)
                : source.divide(reimb, 7, RoundingMode.HALF_UP);
    }

    /** The defaults of a project: its first phase, the phase's category, the project's customer. */
    private static Reply defaults(Request r) {
        Map<String, Object> proj = r.data.row("projects", "proj", r.param("proj"));
        if (proj == null) {
            return Reply.data(new ArrayList<>());
        }
        Map<String, Object> phase = null;
        for (Map<String, Object> p : r.data.list("phases")) {
            if (r.param("proj").equals(p.get("proj")) && (phase == null || r.param("phase").equals(p.get("phase")))) {
                phase = p;
            }
        }
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("custom", proj.get("custom"));
        v.put("customdesc", proj.get("customdesc"));
        v.put("phase", value(phase, "phase"));
        v.put("phasedesc", value(phase, "phasedesc"));
        v.put("swwbs", value(phase, "swwbs"));
        v.put("wbs", "");
        v.put("wbsdesc", "");
        v.put("task", "");
        v.put("taskdesc", "");
        v.put("paycode", value(phase, "paycode"));
        v.put("paycodedesc", value(phase, "paycodedesc"));
        v.put("category", value(phase, "category").isEmpty() ? proj.get("category") : value(phase, "category"));
        v.put("catedesc", value(phase, "catedesc").isEmpty() ? proj.get("catedesc") : value(phase, "catedesc"));
        v.put("resource", "");
        v.put("costclasstype", "0");
        v.put("billablecode", "1");
        v.put("editbillable", "1");
        v.put("reimbusable", r.data.value("expensecodes", "type", r.param("expensecode"), "reimbusable"));
        return Reply.row(v);
    }

    /**
     * unitcost x quantity (plus the taxes when calculatetax is "1") in the currency, at its rate into
     * the login's reimbursement currency, split by "reimbursable".
     */
    private static Reply reimbursAmount(Request r) {
        BigDecimal amount = num(r.param("unitcost")).multiply(r.has("quantity") ? num(r.param("quantity")) : BigDecimal.ONE);
        if ("1".equals(r.param("calculatetax"))) {
            for (int i = 1; i <= 5; i++) {
                amount = amount.add(num(r.param("taxamt" + i)));
            }
        }
        String reimbCurr = r.data.value("loginsettings", "object", "expense", "reimbcurr");
        amount = amount.multiply(exchangeRate(r, r.param("currency"), reimbCurr))
                .setScale(decimals(r, reimbCurr), RoundingMode.HALF_UP);
        boolean reimbursable = !"0".equals(r.param("reimbursable"));
        BigDecimal zero = BigDecimal.ZERO.setScale(amount.scale());
        return Reply.code("2", "reimbursamount", plain(reimbursable ? amount : zero),
                "nonreimbursamount", plain(reimbursable ? zero : amount));
    }

    /** The account number with the organisation segments that were given. */
    private static Reply overrideAccount(Request r) {
        StringBuilder acct = new StringBuilder(r.param("accountnumber"));
        for (String k : new String[]{"division", "region", "department", "costcenter", "job"}) {
            if (r.has(k)) {
                acct.append('-').append(r.param(k));
            }
        }
        String base = r.param("accountnumber").split("-")[0];
        return Reply.code("2", "accountnumber", acct.toString(),
                "acctdesc", r.data.value("expaccounts", "expaccountcode", base, "expaccountdesc"));
    }

    private static Reply defaultResource(Request r) {
        Map<String, Object> cat = r.data.row("expcategories", "category", r.param("category"));
        String resource = value(cat, "resource");
        return Reply.code("2", "resource", resource, "resourcedesc", value(cat, "resourcedesc"),
                "uom", r.data.value("expresources", "resource", resource, "uom"));
    }

    // ---------------------------------------------------------------- helpers

    /** Per module: the data.json list of its document types, its key column and the document's field naming the type. */
    private static final String[][] SIGNATURE_TYPES = {{"exp", "expclasses", "code", "exptype"},
            {"lem", "lemtypes", "type", "type"}, {"custreq", "custreqtypes", "oatype", "oatype"}};

    /** The signature flag: the "signature" setting, else the issignature of the document's type ("0" none). */
    static String signature(Request r, Doc d) {
        String s = r.server.settings().get("signature", "");
        if (!s.isEmpty()) {
            return s;
        }
        String c = "";
        for (String[] t : SIGNATURE_TYPES) {
            if (d != null && t[0].equals(d.module)) {
                c = r.data.value(t[1], t[2], d.field(t[3]), "issignature");
            }
        }
        return c.isEmpty() ? "0" : c;
    }

    private static final class Totals {
        String total;
        String reimbursable;
        String nonReimbursable;
    }

    private static Totals totals(Request r, Doc d) {
        BigDecimal reimb = BigDecimal.ZERO;
        BigDecimal non = BigDecimal.ZERO;
        for (Map<String, Object> l : d.lines) {
            Map<String, Object> v = lineView(r, d, l);
            reimb = reimb.add(num(v.get("reimbursamount")));
            non = non.add(num(v.get("nonreimbursamount")));
        }
        int dec = decimals(r, d.field("reimbcurr"));
        Totals t = new Totals();
        t.reimbursable = plain(reimb.setScale(dec, RoundingMode.HALF_UP));
        t.nonReimbursable = plain(non.setScale(dec, RoundingMode.HALF_UP));
        t.total = plain(reimb.add(non).setScale(dec, RoundingMode.HALF_UP));
        return t;
    }

    /** A line's amount: "amount", else unitcost x quantity. */
    private static BigDecimal amount(Map<String, Object> l) {
        BigDecimal a = num(l.get("amount"));
        if (a.signum() != 0) {
            return a;
        }
        return num(l.get("unitcost")).multiply(str(l.get("quantity")).isEmpty() ? BigDecimal.ONE : num(l.get("quantity")));
    }

    private static int decimals(Request r, String currency) {
        String d = r.data.value("expcurrencies", "currency", currency, "currdec");
        try {
            return d.isEmpty() ? 2 : Integer.parseInt(d);
        } catch (NumberFormatException e) {
            return 2;
        }
    }

    /** A number the app sent, with "," as the decimal mark allowed; 0 when there is none. */
    static BigDecimal num(Object o) {
        String s = o == null ? "" : String.valueOf(o).trim();
        if (s.indexOf(',') >= 0 && s.indexOf('.') < 0) {
            s = s.replace(',', '.');
        }
        s = s.replace(",", "");
        try {
            return s.isEmpty() ? BigDecimal.ZERO : new BigDecimal(s);
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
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
