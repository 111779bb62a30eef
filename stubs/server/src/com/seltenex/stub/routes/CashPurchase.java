package com.seltenex.stub.routes;

import com.seltenex.stub.Doc;
import com.seltenex.stub.Handler;
import com.seltenex.stub.Handlers;
import com.seltenex.stub.Json;
import com.seltenex.stub.Module;
import com.seltenex.stub.Reply;
import com.seltenex.stub.Request;
import com.seltenex.stub.Routes;
import com.seltenex.stub.Settings;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Paths of cash advances (/app/cash/*) and purchase requisitions (/app/pr/*), with the detail
 * screens' approval paths of both (/app/tdl/appprdoc, rejprdoc, cashapprovemodify,
 * cashcountersignmodify) and the shared roll-back and transfer screens (/app/comm/findrollbackinfo,
 * findrollbacklist, findtransferemps). How to add one: see Routes.
 * <p>
 * A cash advance is one document ("docid", status 0 open, 1 pending, 2 approved, 4 rejected; a save
 * answers "10" with the docid) whose project-cost lines are "pjcitems"; files sent as "photo" are its
 * attachments ("photoid" names the ones to drop), the one sent as "file" is the signature. A save or
 * submit of an amount above data.json cashsettings.maxamount warns ("9") unless validate is "0".
 * <p>
 * A requisition is a header (/app/pr/saveheader, "prnumber" = docid) and its lines ("items", each
 * named by "linenumber", saved one at a time by /app/pr/savedetail) with their vendor quotes and
 * comments / instructions. Lists, finds and totals are computed from what was saved: a line's amount
 * is quantity x unitcost less its discount, its tax the rate of its tax class (prtaxclasses); the
 * document's total the sum of the lines. A submit of a document without lines is refused; one whose
 * total is above the budget of its type (prtypes.budget) warns ("9") unless valid is "0". Lookups
 * are the data.json lists pjc* and pr* (see "_cashpurchase" there). The setting "transfer" (default
 * "0") is the workflow's istransfer flag of both documents: "1" offers the approver the transfer button.
 */
public final class CashPurchase {
    /** Cash advances: docid, lines "pjcitems", saves answer "10". */
    public static final Module CASH = Module.of("cash").idPrefix("CA").linesKey("pjcitems")
            .statusCodes("0", "1", "2", "4").saveCode("10").groupedApprovers();
    /** Purchase requisitions: prnumber (= docid), lines "items" named by "linenumber". */
    public static final Module PR = Module.of("pr").idPrefix("PR").idKey("prnumber").linesKey("items")
            .lineIdKey("linenumber").statusCodes("0", "1", "2", "4").groupedApprovers();

    private CashPurchase() {
    }

    public static void register(Routes r) {
        // cash advances
        r.add("/app/cash/findcurrency", Handlers.lookup("currencies"));
        r.add("/app/cash/findlist", Handlers.list(CASH));
        r.add("/app/cash/finddoc", CashPurchase::cashFind);
        r.add("/app/cash/save", req -> cashSave(req, false));
        r.add("/app/cash/submitdoc", req -> cashSave(req, true));
        r.add("/app/cash/submit", CashPurchase::cashSubmit);
        r.add("/app/cash/delete", Handlers.delete(CASH));
        r.add("/app/cash/unsubmit", Handlers.unsubmit(CASH));
        r.add("/app/cash/contractlist", Handlers.lookup("pjccontracts"));
        r.add("/app/cash/projlist", Handlers.lookup("pjcprojects"));
        r.add("/app/cash/categorylist", Handlers.lookup("pjccategories"));
        r.add("/app/cash/resourcelist", Handlers.lookup("pjcresources"));
        r.add("/app/tdl/cashapprovemodify", CashPurchase::cashApproveModify);
        r.add("/app/tdl/cashcountersignmodify", CashPurchase::cashCountersignModify);

        // requisition documents
        r.add("/app/pr/findlist", CashPurchase::prList);
        r.add("/app/pr/findmain", CashPurchase::prMain);
        r.add("/app/pr/findheader", CashPurchase::prHeader);
        r.add("/app/pr/saveheader", CashPurchase::prSaveHeader);
        r.add("/app/pr/optflist", req -> Reply.data(optionalRows(req, "prentryoptionalfields")));
        r.add("/app/pr/submit", CashPurchase::prSubmit);
        r.add("/app/pr/unsubmit", Handlers.unsubmit(PR));
        r.add("/app/pr/delete", Handlers.delete(PR));
        r.add("/app/pr/checkquote", CashPurchase::prCheckQuote);
        r.add("/app/pr/consolidate", CashPurchase::prConsolidate);
        r.add("/app/pr/additemlist", CashPurchase::prAddItems);
        r.add("/app/pr/findprlist", CashPurchase::prCopyList);
        r.add("/app/pr/pofromreqlist", CashPurchase::prFromRequisitions);
        r.add("/app/pr/findtotal", CashPurchase::prTotal);
        r.add("/app/pr/savetotal", CashPurchase::prSaveTotal);
        r.add("/app/pr/findcurramt", CashPurchase::prCurrencyAmounts);
        r.add("/app/pr/findattachments", req -> withPr(req, d -> Reply.data(d.attachments)));
        r.add("/app/pr/saveattachment", CashPurchase::prSaveAttachment);
        r.add("/app/pr/deleteattachment", CashPurchase::prDeleteAttachment);
        r.add("/app/pr/findrmbudgetlist", req -> prBudgets(req, "rm"));
        r.add("/app/pr/findprojbudgetlist", req -> prBudgets(req, "proj"));
        r.add("/app/pr/findglbudgetlist", req -> prBudgets(req, "gl"));

        // requisition lines, quotes, comments and instructions
        r.add("/app/pr/finddetail", CashPurchase::prFindLine);
        r.add("/app/pr/savedetail", CashPurchase::prSaveLine);
        r.add("/app/pr/deletedetail", Handlers.deleteLine(PR));
        r.add("/app/pr/usevendorquotes", CashPurchase::prUseQuote);
        r.add("/app/pr/findunitcost", req -> Reply.code("2", "unitcost", plain(unitCost(req)), "enableunitcost", "1"));
        r.add("/app/pr/getitemdefaultdata", CashPurchase::prItemDefaults);
        r.add("/app/pr/findtaxclass", Handlers.lookup("prtaxclasses"));
        r.add("/app/pr/detailtax", CashPurchase::prLineTax);
        r.add("/app/pr/findquotelist", CashPurchase::prQuotes);
        r.add("/app/pr/findquotedetail", CashPurchase::prQuote);
        r.add("/app/pr/calvendorfunprice", CashPurchase::prQuotePrice);
        r.add("/app/pr/savequotedetail", CashPurchase::prSaveQuote);
        r.add("/app/pr/deletequotedetail", CashPurchase::prDeleteQuote);
        r.add("/app/pr/findcomins", CashPurchase::prComments);
        r.add("/app/pr/savecomins", CashPurchase::prSaveComment);
        r.add("/app/pr/deletecominsdetail", CashPurchase::prDeleteComment);
        r.add("/app/pr/findlocationquantityinfo", CashPurchase::prStock);

        // requisition lookups
        r.add("/app/pr/findtype", Handlers.lookup("prtypes"));
        r.add("/app/pr/findvendor", Handlers.lookup("prvendors"));
        r.add("/app/pr/findlocation", Handlers.lookup("locations"));
        r.add("/app/pr/findcontract", Handlers.lookup("pjccontracts"));
        r.add("/app/pr/findproj", Handlers.lookup("pjcprojects"));
        r.add("/app/pr/findcategory", Handlers.lookup("pjccategories"));
        r.add("/app/pr/finditem", Handlers.lookup("pritems"));
        r.add("/app/pr/finduom", Handlers.lookup("pruoms"));
        r.add("/app/pr/findglaccountlist", Handlers.lookup("prglaccounts"));
        r.add("/app/pr/divisionlist", Handlers.lookup("expdivisions"));
        r.add("/app/pr/regionlist", Handlers.lookup("expregions"));
        r.add("/app/pr/departmentlist", Handlers.lookup("expdepartments"));
        r.add("/app/pr/costcenterlist", Handlers.lookup("expcostcenters"));
        r.add("/app/pr/joblist", Handlers.lookup("expjobs"));
        r.add("/app/pr/shipvialist", Handlers.lookup("prshipvias"));
        r.add("/app/pr/termlist", Handlers.lookup("prterms"));

        // the requisition detail screen's approval paths
        r.add("/app/tdl/appprdoc", req -> prDecide(req, true));
        r.add("/app/tdl/rejprdoc", req -> prDecide(req, false));

        // the shared roll-back and transfer screens
        shared(r, "/app/comm/findrollbackinfo", CashPurchase::rollbackInfo);
        shared(r, "/app/comm/findrollbacklist", CashPurchase::rollbackList);
        shared(r, "/app/comm/findtransferemps", CashPurchase::transferEmployees);
    }

    private static void shared(Routes r, String path, Handler h) {
        if (r.get(path) == null) {
            r.add(path, h);
        }
    }

    // ================================================================ cash advances

    private static Reply cashFind(Request r) {
        Doc d = r.store.doc(CASH.name, docId(r));
        if (d == null) {
            return Reply.error("Cash advance " + docId(r) + " was not found.");
        }
        Map<String, Object> v = Handlers.view(CASH, d, r, false);
        List<Map<String, Object>> lines = new ArrayList<>();
        for (Map<String, Object> l : d.lines) {
            lines.add(pjcView(r, l));
        }
        v.put("pjcitems", lines);
        v.put("pjcrelateds", d.lines.isEmpty() ? str(d.fields.getOrDefault("pjcrelateds", "0")) : "1");
        List<Map<String, Object>> attach = new ArrayList<>();
        for (Map<String, Object> a : d.attachments) {
            String name = str(a.get("filename"));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("attachid", a.get("attachid"));
            m.put("attachname", name);
            m.put("attachpath", a.get("filepath"));
            m.put("attachorgpath", a.get("filepath"));
            m.put("attachtype", isImage(name) ? "1" : "2");
            m.put("attachformat", name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "");
            m.put("attachsize", a.get("filesize"));
            m.put("isnetworklink", "0");
            m.put("docemp", d.owner);
            attach.add(m);
        }
        v.put("attach", attach);
        v.put("optionalfields", optionalFields(r, d.fields.get("optionalfields"), "cashentryoptionalfields"));
        v.put("decimals", r.data.value("currencies", "currency", d.field("currency"), "decimals").isEmpty()
                ? d.field("currdec") : r.data.value("currencies", "currency", d.field("currency"), "decimals"));
        v.put("balance", Doc.APPROVED.equals(d.status) ? d.field("amount") : "0");
        v.put("docnumber", d.id);
        v.put("showflow", d.trail.isEmpty() ? "0" : "1");
        v.put("issignature", r.server.settings().get("signature", "0"));
        v.put("istransfer", r.server.settings().get("transfer", "0"));
        v.put("allowcountersign", Handlers.allowCountersign(r, d));
        v.put("plussign", d.field("countersignby").isEmpty() ? "0" : "1");
        v.put("tid", d.id);
        v.put("wfversion", "1");
        v.put("todoaction", Handlers.todoAction(r, d));
        v.put("photoid", "");
        v.put("photoname", "");
        v.put("photopath", "");
        v.put("photoorgpath", "");
        return Reply.row(v);
    }

    /** A project-cost line with the descriptions of its codes. */
    private static Map<String, Object> pjcView(Request r, Map<String, Object> l) {
        Map<String, Object> v = new LinkedHashMap<>(l);
        Map<String, Object> c = r.data.row("pjccontracts", "contract", str(l.get("contract")));
        v.put("contractdesc", c == null ? "" : c.get("contractdesc"));
        if (str(l.get("fmtcontract")).isEmpty() && c != null) {
            v.put("fmtcontract", c.get("fmtcontract"));
        }
        v.put("projdesc", r.data.value("pjcprojects", "proj", str(l.get("proj")), "projdesc"));
        Map<String, Object> cat = r.data.row("pjccategories", "category", str(l.get("category")));
        v.put("catedesc", cat == null ? "" : cat.get("catedesc"));
        v.put("costclassdesc", cat == null ? "" : cat.get("costclassdesc"));
        v.put("resourcedesc", r.data.value("pjcresources", "resource", str(l.get("resource")), "resourcedesc"));
        return v;
    }

    /** /app/cash/save and submitdoc: the form (a new advance when docid is empty), then for submitdoc the submit. */
    private static Reply cashSave(Request r, boolean submit) {
        Request.Upload signature = takeUpload(r, "file");
        List<String> dropped = r.ids("photoid", "photoid");
        r.params.remove("photoid");
        String validate = r.param("validate", "1");
        r.params.remove("validate");
        Object o = Handlers.saveDoc(CASH, r);
        if (o instanceof Reply) {
            return (Reply) o;
        }
        Doc d = (Doc) o;
        for (Map<String, Object> a : new ArrayList<>(d.attachments)) {
            if (dropped.contains(str(a.get("attachid")))) {
                d.attachments.remove(a);
                r.store.removeFile(str(a.get("filepath")));
            }
        }
        keepSignature(r, d, signature);
        Reply warning = cashWarning(r, d, validate);
        if (warning != null) {
            return warning;
        }
        if (!submit) {
            return Reply.code(CASH.saveCode, "docid", d.id, "status", CASH.code(d.status));
        }
        Reply sent = submitDoc(CASH, r, d);
        return "0".equals(sent.code) ? Reply.code(CASH.saveCode, "docid", d.id, "status", CASH.code(d.status)) : sent;
    }

    /** /app/cash/submit: docid, nextapp, validate, the signature "file". */
    private static Reply cashSubmit(Request r) {
        Doc d = r.store.doc(CASH.name, docId(r));
        if (d == null) {
            return Reply.error("Cash advance " + docId(r) + " was not found.");
        }
        keepSignature(r, d, takeUpload(r, "file"));
        Reply warning = cashWarning(r, d, r.param("validate", "1"));
        if (warning != null) {
            return warning;
        }
        return submitDoc(CASH, r, d);
    }

    /** Code "9" with the docid when the amount is above the limit and validate is not "0". */
    private static Reply cashWarning(Request r, Doc d, String validate) {
        if ("0".equals(validate)) {
            return null;
        }
        for (Map<String, Object> s : r.data.list("cashsettings")) {
            BigDecimal max = num(s.get("maxamount"));
            if (max.signum() > 0 && num(d.field("amount")).compareTo(max) > 0) {
                Reply w = Reply.code("9", "docid", d.id, "reqid", "", "status", CASH.code(d.status), "showflow", "0");
                return w.msg("1", str(s.get("desc")));
            }
        }
        return null;
    }

    /** The approver changes the advance (the form fields) and approves it: docids, nextapp, memo. */
    private static Reply cashApproveModify(Request r) {
        Object o = inboxDoc(r, CASH);
        if (o instanceof Reply) {
            return (Reply) o;
        }
        Doc d = (Doc) o;
        takeUpload(r, "file");
        copyFields(r, CASH, d, "docids", "tid", "notcheck", "memo", "photoid", "validate");
        String memo = r.param("memo");
        String next = nextApprover(r);
        if (!next.isEmpty() && !next.equalsIgnoreCase(r.approver())) {
            d.approver = next;
        } else {
            d.status = Doc.APPROVED;
            d.approver = null;
        }
        Handlers.trail(d, r, "Approved", memo);
        return Reply.done();
    }

    /** A countersigner changes the advance (the form fields) and passes it on: docids. */
    private static Reply cashCountersignModify(Request r) {
        Object o = inboxDoc(r, CASH);
        if (o instanceof Reply) {
            return (Reply) o;
        }
        Doc d = (Doc) o;
        if (d.field("countersignby").isEmpty()) {
            return Reply.error("Cash advance " + d.id + " is not being countersigned.");
        }
        takeUpload(r, "file");
        copyFields(r, CASH, d, "docids", "tid", "notcheck", "memo", "photoid", "validate");
        String rest = d.field("countersigners");
        if (!rest.isEmpty()) {
            int comma = rest.indexOf(',');
            d.approver = comma < 0 ? rest : rest.substring(0, comma);
            d.fields.put("countersigners", comma < 0 ? "" : rest.substring(comma + 1));
        } else {
            d.approver = d.field("countersignby");
            d.fields.remove("countersignby");
            d.fields.remove("countersigners");
        }
        Handlers.trail(d, r, "Countersigned", r.param("memo"));
        return Reply.done();
    }

    // ================================================================ requisition documents

    /** Own requisitions: status ("0" also holds the rejected ones), filter, start, limit. */
    private static Reply prList(Request r) {
        List<Doc> docs = new ArrayList<>();
        String status = r.param("status");
        for (Doc d : r.store.docs(PR.name).values()) {
            String code = PR.code(d.status);
            boolean statusOk = status.isEmpty() || status.equals(code) || ("0".equals(status) && "4".equals(code));
            if (d.owner.equalsIgnoreCase(r.docemp()) && sameEntity(d, r) && statusOk && matches(r, d)) {
                docs.add(d);
            }
        }
        Collections.reverse(docs);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Doc d : r.page(docs)) {
            Map<String, Object> v = Handlers.view(PR, d, r, false);
            v.put("reqdate", d.field("prdate"));
            v.put("totalamt", plain(prTotals(r, d).total));
            v.put("vendor", d.field("vendor").isEmpty() ? "" : "[" + d.field("vendor") + "]" + vendorDesc(r, d.field("vendor")));
            v.put("typedesc", r.data.value("prtypes", "type", d.field("type"), "typedesc"));
            v.put("issignature", r.server.settings().get("signature", "0"));
            rows.add(v);
        }
        return Reply.data(rows, docs.size());
    }

    private static boolean matches(Request r, Doc d) {
        String f = r.param("filter").toLowerCase(Locale.ROOT);
        if (f.isEmpty() || d.id.toLowerCase(Locale.ROOT).contains(f)) {
            return true;
        }
        for (Object v : d.fields.values()) {
            if (v != null && String.valueOf(v).toLowerCase(Locale.ROOT).contains(f)) {
                return true;
            }
        }
        return false;
    }

    /** The document screen: the header, its settings and the lines; source "1" is the approver's view. */
    private static Reply prMain(Request r) {
        return withPr(r, d -> {
            Map<String, Object> v = prHeaderView(r, d);
            Map<String, Object> type = typeRow(r, d);
            v.put("docnumber", d.id);
            v.put("docempname", r.empName(d.owner));
            v.put("defvendor", d.field("vendor"));
            v.put("defvendordesc", v.get("vendordesc"));
            v.put("deflocation", d.field("location"));
            v.put("deflocationdesc", v.get("locationdesc"));
            for (String k : new String[]{"calculatetax", "validatenumofquo"}) {
                if (str(v.get(k)).isEmpty()) {
                    v.put(k, value(type, k));
                }
            }
            v.put("vendorcurr", vendorCurrency(r, d));
            v.put("vendorcurrdec", currencyDecimals(r, vendorCurrency(r, d)));
            v.put("unitcostdec", "2");
            String signature = r.server.settings().get("signature", "0");
            v.put("issignature", signature);
            v.put("strSign", signature);
            v.put("isdocwf", "1");
            v.put("showflow", d.trail.isEmpty() ? "0" : "1");
            v.put("istransfer", r.server.settings().get("transfer", "0"));
            v.put("todoaction", Handlers.todoAction(r, d));
            v.put("wfversion", "1");
            v.put("allowcountersign", Handlers.allowCountersign(r, d));
            v.put("plussign", d.field("countersignby").isEmpty() ? "0" : "1");
            for (String k : new String[]{"swprojbudget", "swglbudget", "swrmbudget", "showpjcbudget", "showglbudget",
                    "showrmbudget", "showquote", "aprshowquote", "swprefer", "swupattach", "swdelattach", "glbudget",
                    "rmbudget", "pjclevel", "pjcbudgettype"}) {
                v.put(k, "1");
            }
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map<String, Object> l : d.lines) {
                Map<String, Object> lv = prLineView(r, d, l);
                Map<String, Object> item = new LinkedHashMap<>();
                for (String k : new String[]{"linenumber", "item", "fmtitem", "itemdesc", "quantity", "uom", "unitcost",
                        "amount", "totalamt", "vendor", "vendordesc", "status"}) {
                    item.put(k, lv.get(k));
                }
                item.put("uomdesc", lv.get("uom"));
                items.add(item);
            }
            v.put("items", items);
            return Reply.row(v);
        });
    }

    /** The header as findheader, findmain and the lists read it: the saved fields with their descriptions. */
    static Map<String, Object> prHeaderView(Request r, Doc d) {
        Map<String, Object> v = Handlers.view(PR, d, r, false);
        Map<String, Object> type = typeRow(r, d);
        v.put("typedesc", value(type, "typedesc"));
        v.put("vendordesc", vendorDesc(r, d.field("vendor")));
        v.put("locationdesc", r.data.value("locations", "location", d.field("location"), "locationdesc"));
        v.put("shipviadesc", r.data.value("prshipvias", "shipviacode", d.field("shipviacode"), "shipviadesc"));
        v.put("termdesc", r.data.value("prterms", "termcode", d.field("termcode"), "termdesc"));
        String[][] codes = {{"division", "expdivisions"}, {"region", "expregions"}, {"department", "expdepartments"},
                {"costcenter", "expcostcenters"}, {"job", "expjobs"}};
        for (String[] c : codes) {
            v.put(c[0] + "desc", r.data.value(c[1], c[0] + "code", d.field(c[0] + "code"), c[0] + "desc"));
        }
        for (String k : new String[]{"jobrelated", "swmulven", "prtopoas", "fromreqvisible"}) {
            if (d.field(k).isEmpty()) {
                v.put(k, value(type, k));
            }
        }
        v.put("totalamt", plain(prTotals(r, d).total));
        v.put("optionalfields", optionalFields(r, d.fields.get("optionalfields"), "prentryoptionalfields"));
        List<Object> fromReq = Json.parseArrayOrNull(d.field("fromreqitem"));
        v.put("fromreqitem", fromReq == null ? new ArrayList<>() : fromReq);
        v.put("fromreq", fromReq == null || fromReq.isEmpty() ? "0" : "1");
        return v;
    }

    private static Reply prHeader(Request r) {
        return withPr(r, d -> Reply.row(prHeaderView(r, d)));
    }

    /** A new requisition (prnumber empty) or the header of one; copyprnumber copies that one's lines. */
    private static Reply prSaveHeader(Request r) {
        String copy = r.param("copyprnumber");
        r.params.remove("copyprnumber");
        r.params.remove("totalamt");
        boolean isNew = r.store.doc(PR.name, r.param("prnumber")) == null;
        Doc source = copy.isEmpty() ? null : r.store.doc(PR.name, copy);
        if (!copy.isEmpty() && source == null) {
            return Reply.error("Requisition " + copy + " was not found.");
        }
        if (r.param("type").isEmpty() && isNew) {
            return Reply.error("Choose the requisition type.");
        }
        Object o = Handlers.saveDoc(PR, r);
        if (o instanceof Reply) {
            return (Reply) o;
        }
        Doc d = (Doc) o;
        if (isNew && source != null) {
            int n = 0;
            for (Map<String, Object> l : source.lines) {
                Map<String, Object> c = new LinkedHashMap<>(l);
                c.put("linenumber", String.valueOf(++n));
                c.remove("quotes");
                c.remove("comments");
                c.remove("photoid");
                c.remove("photoname");
                c.remove("photoorgpath");
                d.lines.add(c);
            }
        }
        return Reply.code("2", "prnumber", d.id, "docid", d.id, "unitcostdec", "2");
    }

    /** /app/pr/submit: docid, nextapp, valid, the signature "file". */
    private static Reply prSubmit(Request r) {
        Doc d = r.store.doc(PR.name, docId(r));
        if (d == null) {
            return Reply.error("Requisition " + docId(r) + " was not found.");
        }
        if (!d.editable()) {
            return Reply.error("Requisition " + d.id + " is " + d.status + " and can't be submitted.");
        }
        keepSignature(r, d, takeUpload(r, "file"));
        if (d.lines.isEmpty()) {
            return Reply.error("Add at least one line before submitting requisition " + d.id + ".");
        }
        String valid = r.param("valid", "1");
        r.params.remove("valid");
        BigDecimal budget = num(value(typeRow(r, d), "budget"));
        BigDecimal total = prTotals(r, d).total;
        if (!"0".equals(valid) && budget.signum() > 0 && total.compareTo(budget) > 0) {
            return Reply.error("9", "The requisition total " + plain(total) + " is above the budget of " + plain(budget) + ".");
        }
        return submitDoc(PR, r, d);
    }

    /** Check quotes: every line needs the type's number of vendor quotes (validatenumofquo). */
    private static Reply prCheckQuote(Request r) {
        return withPr(r, d -> {
            int need = num(value(typeRow(r, d), "validatenumofquo")).intValue();
            for (Map<String, Object> l : d.lines) {
                if (quotes(l).size() < need) {
                    return Reply.error("Line " + l.get("linenumber") + " has fewer than " + need + " vendor quotes.");
                }
            }
            return Reply.done();
        });
    }

    /** Lines of the same item, unit, vendor and location become one, their quantities added. */
    private static Reply prConsolidate(Request r) {
        return withEditablePr(r, d -> {
            List<Map<String, Object>> merged = new ArrayList<>();
            for (Map<String, Object> l : d.lines) {
                Map<String, Object> same = null;
                for (Map<String, Object> m : merged) {
                    if (!str(l.get("item")).isEmpty() && str(m.get("item")).equals(str(l.get("item")))
                            && str(m.get("uom")).equals(str(l.get("uom"))) && str(m.get("vendor")).equals(str(l.get("vendor")))
                            && str(m.get("location")).equals(str(l.get("location")))) {
                        same = m;
                    }
                }
                if (same == null) {
                    merged.add(l);
                } else {
                    same.put("quantity", plain(num(same.get("quantity")).add(num(l.get("quantity")))));
                    same.remove("amount");
                    same.remove("totalamt");
                }
            }
            d.lines.clear();
            d.lines.addAll(merged);
            return Reply.done();
        });
    }

    /** Adds the default lines of the document's type (data.json prdefaultitems). */
    private static Reply prAddItems(Request r) {
        return withEditablePr(r, d -> {
            for (Map<String, Object> item : r.data.list("prdefaultitems")) {
                if (d.field("type").equals(item.get("type"))) {
                    Map<String, Object> l = new LinkedHashMap<>(item);
                    l.remove("type");
                    l.put("linenumber", nextLine(d));
                    l.put("vendor", d.field("vendor"));
                    l.put("location", d.field("location"));
                    d.lines.add(l);
                }
            }
            return Reply.done();
        });
    }

    /** Own requisitions to copy from (typecode: of that type), as CopyFromModel rows. */
    private static Reply prCopyList(Request r) {
        List<Map<String, Object>> rows = new ArrayList<>();
        List<Doc> docs = new ArrayList<>(r.store.docs(PR.name).values());
        Collections.reverse(docs);
        for (Doc d : docs) {
            if (!d.owner.equalsIgnoreCase(r.docemp()) || !sameEntity(d, r) || !matches(r, d)
                    || (r.has("typecode") && !r.param("typecode").equals(d.field("type")))) {
                continue;
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("prnumber", d.id);
            row.put("docid", d.id);
            row.put("desc", d.field("docdesc"));
            row.put("notes", d.field("comments"));
            row.put("vendor", d.field("vendor"));
            row.put("vendorname", vendorDesc(r, d.field("vendor")));
            rows.add(row);
        }
        return Reply.data(r.page(rows), rows.size());
    }

    /** Requisitions a PO can be made from: vendorid, jobrelated (swmulven "1": any vendor), filter. */
    private static Reply prFromRequisitions(Request r) {
        List<Map<String, Object>> rows = new ArrayList<>();
        String f = r.param("filter").toLowerCase(Locale.ROOT);
        for (Map<String, Object> q : r.data.list("prrequisitions")) {
            boolean vendorOk = "1".equals(r.param("swmulven")) || !r.has("vendorid") || r.param("vendorid").equals(q.get("vendorid"))
                    || "1".equals(q.get("useblankvendors"));
            boolean jobOk = !r.has("jobrelated") || r.param("jobrelated").equals(q.get("jobrelated"));
            boolean textOk = f.isEmpty() || str(q.get("prnumber")).toLowerCase(Locale.ROOT).contains(f)
                    || str(q.get("desc")).toLowerCase(Locale.ROOT).contains(f);
            if (vendorOk && jobOk && textOk) {
                rows.add(q);
            }
        }
        return Reply.data(r.page(rows), rows.size());
    }

    /** The document's totals (docid): subtotal, the discount saved by savetotal, tax, net and total. */
    private static Reply prTotal(Request r) {
        return withPr(r, d -> {
            Totals t = prTotals(r, d);
            Map<String, Object> v = new LinkedHashMap<>();
            v.put("ordersub", plain(t.subtotal));
            v.put("itemsub", plain(t.subtotal));
            v.put("miscsub", "0.00");
            v.put("lessdetaildisper", plain(t.discountPercent));
            v.put("lessdetaildisamt", plain(t.discount));
            v.put("lessorderdisper", plain(t.discountPercent));
            v.put("lessorderdisamt", plain(t.discount));
            v.put("netdetaildis", plain(t.net));
            v.put("netamt", plain(t.net));
            v.put("plustax", plain(t.tax));
            v.put("totaltax", plain(t.tax));
            v.put("includetax", "0.00");
            v.put("total", plain(t.total));
            v.put("comment", d.field("comments"));
            v.put("grossprofitmargin", "");
            v.put("fobpoint", d.field("fobpoint"));
            return Reply.row(v);
        });
    }

    /** The document discount: lessdetaildisamt, else lessdetaildisper of the subtotal; fobpoint. */
    private static Reply prSaveTotal(Request r) {
        return withEditablePr(r, d -> {
            BigDecimal subtotal = prTotals(r, d).subtotal;
            BigDecimal amount = num(r.param("lessdetaildisamt"));
            BigDecimal percent = num(r.param("lessdetaildisper"));
            if (amount.signum() < 0 || percent.signum() < 0 || percent.compareTo(new BigDecimal(100)) > 0) {
                return Reply.error("The discount must be between 0 and 100 percent of the subtotal.");
            }
            if (amount.signum() == 0 && percent.signum() > 0) {
                amount = subtotal.multiply(percent).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP);
            }
            if (amount.compareTo(subtotal) > 0) {
                return Reply.error("The discount " + plain(amount) + " is above the subtotal " + plain(subtotal) + ".");
            }
            d.fields.put("discountamt", plain(amount));
            d.fields.put("fobpoint", r.param("fobpoint"));
            return Reply.done();
        });
    }

    /** The lines' amounts per vendor currency, and in the functional currency. */
    private static Reply prCurrencyAmounts(Request r) {
        return withPr(r, d -> {
            Map<String, BigDecimal[]> per = new LinkedHashMap<>();
            for (Map<String, Object> l : d.lines) {
                Map<String, Object> lv = prLineView(r, d, l);
                String curr = str(lv.get("vendorcurr"));
                BigDecimal amount = num(lv.get("totalamt"));
                BigDecimal rate = rate(r, str(lv.get("vendor")).isEmpty() ? d.field("vendor") : str(lv.get("vendor")));
                BigDecimal[] sums = per.computeIfAbsent(curr, k -> new BigDecimal[]{BigDecimal.ZERO, BigDecimal.ZERO});
                sums[0] = sums[0].add(amount);
                sums[1] = sums[1].add(amount.multiply(rate));
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map.Entry<String, BigDecimal[]> e : per.entrySet()) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("currency", e.getKey());
                row.put("extendedcost", plain(e.getValue()[0]));
                row.put("functionalcost", plain(e.getValue()[1]));
                rows.add(row);
            }
            return Reply.data(rows);
        });
    }

    /** /app/pr/saveattachment: prnumber, attachmentid (empty: a new one with the file "attachment"), attachmentname, notes. */
    private static Reply prSaveAttachment(Request r) {
        return withPr(r, d -> {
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
                String path = r.store.putFile(PR.name, u.filename, u.contentType, u.bytes);
                a = new LinkedHashMap<>();
                a.put("attachmentid", String.valueOf(r.store.next("attachid")));
                a.put("attachmentpath", path);
                a.put("attachmentorgpath", path);
                a.put("attachmenttype", u.filename.contains(".") ? u.filename.substring(u.filename.lastIndexOf('.') + 1) : "");
                a.put("attachmentsize", String.valueOf(u.bytes.length));
                a.put("uploademp", r.userId());
                a.put("attachmentname", u.filename);
                a.put("uri", path);
                d.attachments.add(a);
            }
            if (r.has("attachmentname")) {
                a.put("attachmentname", r.param("attachmentname"));
            }
            a.put("notes", r.param("notes"));
            return Reply.code("0", "docid", d.id, "attachmentid", a.get("attachmentid"));
        });
    }

    private static Reply prDeleteAttachment(Request r) {
        List<String> ids = r.ids("attachmentid", "attachmentid");
        for (Doc d : r.store.docs(PR.name).values()) {
            for (Map<String, Object> a : new ArrayList<>(d.attachments)) {
                if (ids.contains(str(a.get("attachmentid")))) {
                    d.attachments.remove(a);
                    r.store.removeFile(str(a.get("attachmentpath")));
                }
            }
        }
        return Reply.done();
    }

    /** Budgets of one kind (rm, proj, gl); docamt is what this document (docid) spends against them. */
    private static Reply prBudgets(Request r, String kind) {
        Doc d = r.store.doc(PR.name, docId(r));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> b : r.data.list("prbudgets")) {
            if (!kind.equals(b.get("kind"))) {
                continue;
            }
            Map<String, Object> row = new LinkedHashMap<>(b);
            row.remove("kind");
            BigDecimal spent = BigDecimal.ZERO;
            if (d != null) {
                for (Map<String, Object> l : d.lines) {
                    Map<String, Object> lv = prLineView(r, d, l);
                    boolean counts = "proj".equals(kind) ? str(b.get("project")).equals(str(l.get("proj")))
                            : str(b.get("glaccount")).equals(str(lv.get("glaccount")));
                    if (counts) {
                        spent = spent.add(num(lv.get("amount")));
                    }
                }
            }
            row.put("docamt", plain(spent));
            rows.add(row);
        }
        return Reply.data(r.page(rows), rows.size());
    }

    // ================================================================ requisition lines

    private static Reply prFindLine(Request r) {
        return withPr(r, d -> {
            Map<String, Object> l = d.line("linenumber", r.param("linenumber"));
            if (l == null) {
                return Reply.error("Line " + r.param("linenumber") + " of requisition " + d.id + " was not found.");
            }
            return Reply.row(prLineView(r, d, l));
        });
    }

    /** A line with its computed amount, tax and total, the descriptions of its codes and its vendor's currency. */
    private static Map<String, Object> prLineView(Request r, Doc d, Map<String, Object> l) {
        Map<String, Object> v = new LinkedHashMap<>(l);
        v.remove("quotes");
        v.remove("comments");
        String vendor = str(l.get("vendor")).isEmpty() ? d.field("vendor") : str(l.get("vendor"));
        String currency = r.data.value("prvendors", "vendor", vendor, "currency");
        currency = currency.isEmpty() ? vendorCurrency(r, d) : currency;
        Map<String, Object> item = r.data.row("pritems", "item", str(l.get("item")));
        LineAmounts a = lineAmounts(r, l);
        v.put("vendor", vendor);
        v.put("vendordesc", vendorDesc(r, vendor));
        v.put("vendorcurr", currency);
        v.put("vendorcurrdec", currencyDecimals(r, currency));
        v.put("currency", currency);
        v.put("currdec", currencyDecimals(r, currency));
        v.put("unitcostdec", "2");
        v.put("amount", plain(a.amount));
        v.put("discountextamt", plain(a.net));
        v.put("totalamt", plain(a.total));
        v.put("status", PR.code(d.status));
        v.put("itemdesc", str(l.get("itemdesc")).isEmpty() ? value(item, "itemdesc") : str(l.get("itemdesc")));
        v.put("stockitem", value(item, "stockitem"));
        v.put("itemexists", item == null ? "0" : "1");
        if (str(l.get("glaccount")).isEmpty()) {
            v.put("glaccount", value(item, "glaccount"));
        }
        v.put("glaccountdesc", r.data.value("prglaccounts", "glaccount", str(v.get("glaccount")), "glaccountdesc"));
        v.put("uomfactor", uomFactor(r, str(l.get("item")), str(l.get("uom"))).toPlainString());
        v.put("locationdesc", r.data.value("locations", "location", str(l.get("location")), "locationdesc"));
        v.put("contractdesc", r.data.value("pjccontracts", "contract", str(l.get("contract")), "contractdesc"));
        v.put("projdesc", r.data.value("pjcprojects", "proj", str(l.get("proj")), "projdesc"));
        v.put("catedesc", r.data.value("pjccategories", "category", str(l.get("category")), "catedesc"));
        v.put("costclass", r.data.value("pjccategories", "category", str(l.get("category")), "costclass"));
        v.put("enableunitcost", "1");
        v.put("optionalfields", optionalFields(r, l.get("optionalfields"), "prdetailoptionalfields"));
        for (int i = 1; i <= 5; i++) {
            Map<String, Object> auth = r.data.row("prtaxauthorities", "slot", String.valueOf(i));
            String tax = value(auth, "tax");
            String cls = str(l.get("taxclass" + i));
            v.put("tax" + i, tax);
            v.put("taxdesc" + i, value(auth, "taxdesc"));
            v.put("taxclass" + i, tax.isEmpty() ? "" : cls);
            v.put("taxclassdesc" + i, taxClassDesc(r, tax, cls));
            v.put("taxamt" + i, plain(a.taxes[i - 1]));
        }
        return v;
    }

    /** /app/pr/savedetail: one line (a new one when linenumber is empty or unknown); the file "photo" is its picture. */
    private static Reply prSaveLine(Request r) {
        return withEditablePr(r, d -> {
            if (r.param("item").isEmpty() && r.param("itemdesc").isEmpty()) {
                return Reply.error("Choose an item or describe the line.");
            }
            if (num(r.param("quantity")).signum() <= 0) {
                return Reply.error("The quantity must be greater than zero.");
            }
            Map<String, Object> line = r.has("linenumber") ? d.line("linenumber", r.param("linenumber")) : null;
            if (line == null) {
                line = new LinkedHashMap<>();
                line.put("linenumber", nextLine(d));
                d.lines.add(line);
            }
            Request.Upload photo = takeUpload(r, "photo");
            String photoStatus = r.param("photostatus");
            for (Map.Entry<String, String> e : r.params.entrySet()) {
                String k = e.getKey();
                if (!Request.SESSION_KEYS.contains(k) && !k.equals("prnumber") && !k.equals("linenumber")
                        && !k.equals("photostatus") && !k.equals("photoid")) {
                    line.put(k, e.getValue());
                }
            }
            if ("3".equals(photoStatus) || photo != null) {
                r.store.removeFile(str(line.get("photoorgpath")));
                line.put("photoid", "");
                line.put("photoname", "");
                line.put("photoorgpath", "");
            }
            if (photo != null) {
                line.put("photoid", String.valueOf(r.store.next("attachid")));
                line.put("photoname", photo.filename);
                line.put("photoorgpath", r.store.putFile(PR.name, photo.filename, photo.contentType, photo.bytes));
            }
            return Reply.code("2", "linenumber", line.get("linenumber"), "photoid", str(line.get("photoid")));
        });
    }

    /** Takes the vendor and price of the line's preferred quote (else its cheapest, in the functional currency). */
    private static Reply prUseQuote(Request r) {
        return withEditablePr(r, d -> {
            Map<String, Object> l = d.line("linenumber", r.param("linenumber"));
            if (l == null) {
                return Reply.error("Line " + r.param("linenumber") + " was not found.");
            }
            Map<String, Object> best = null;
            for (Map<String, Object> q : quotes(l)) {
                if (best == null || "1".equals(q.get("perfer")) && !"1".equals(best.get("perfer"))
                        || str(q.get("perfer")).equals(str(best.get("perfer")))
                        && num(q.get("price")).multiply(rate(r, str(q.get("vendor"))))
                        .compareTo(num(best.get("price")).multiply(rate(r, str(best.get("vendor"))))) < 0) {
                    best = q;
                }
            }
            if (best == null) {
                return Reply.error("Line " + l.get("linenumber") + " has no vendor quotes.");
            }
            l.put("vendor", best.get("vendor"));
            l.put("unitcost", best.get("price"));
            l.put("ucismanual", "1");
            l.remove("amount");
            return Reply.done();
        });
    }

    /** The item's cost for the unit (its cost x the unit's factor), in the vendor's currency. */
    private static BigDecimal unitCost(Request r) {
        String item = r.param("item");
        BigDecimal cost = num(r.data.value("pritems", "item", item, "unitcost"));
        if (r.has("uom")) {
            cost = cost.multiply(uomFactor(r, item, r.param("uom")));
        }
        BigDecimal rate = rate(r, r.param("vendor"));
        return cost.divide(rate.signum() == 0 ? BigDecimal.ONE : rate, 2, RoundingMode.HALF_UP);
    }

    private static Reply prItemDefaults(Request r) {
        Map<String, Object> item = r.data.row("pritems", "item", r.param("item"));
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("glaccount", value(item, "glaccount"));
        v.put("glaccountdesc", value(item, "glaccountdesc"));
        v.put("stockitem", value(item, "stockitem"));
        v.put("itemexists", item == null ? "0" : "1");
        v.put("unitcost", plain(unitCost(r)));
        v.put("enableunitcost", "1");
        v.put("optionalfields", optionalRows(r, "prdetailoptionalfields"));
        return Reply.row(v);
    }

    /** Tax of one line being edited: unitcost, item, deftaxclass, taxclass1-5, discountextamt (the net amount). */
    private static Reply prLineTax(Request r) {
        Map<String, Object> l = new LinkedHashMap<>();
        for (int i = 1; i <= 5; i++) {
            l.put("taxclass" + i, r.param("taxclass" + i));
        }
        String itemClass = r.data.value("pritems", "item", r.param("item"), "taxclass");
        if (!itemClass.isEmpty() && "1".equals(r.param("deftaxclass"))) {
            l.put("taxclass1", itemClass);
        }
        l.put("amount", r.param("discountextamt"));
        LineAmounts a = lineAmounts(r, l);
        Map<String, Object> v = new LinkedHashMap<>();
        for (int i = 1; i <= 5; i++) {
            Map<String, Object> auth = r.data.row("prtaxauthorities", "slot", String.valueOf(i));
            String tax = value(auth, "tax");
            String cls = str(l.get("taxclass" + i));
            v.put("tax" + i, tax);
            v.put("taxclass" + i, tax.isEmpty() ? "" : cls);
            v.put("taxamt" + i, plain(a.taxes[i - 1]));
            v.put("taxclassdesc" + i, taxClassDesc(r, tax, cls));
            v.put("taxdesc" + i, value(auth, "taxdesc"));
        }
        v.put("totalamt", plain(a.total));
        return Reply.row(v);
    }

    // ---- vendor quotes of a line

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> quotes(Map<String, Object> line) {
        Object q = line.get("quotes");
        if (!(q instanceof List)) {
            q = new ArrayList<Map<String, Object>>();
            line.put("quotes", q);
        }
        return (List<Map<String, Object>>) q;
    }

    private static Object lineOf(Request r, boolean editable) {
        Object o = editable ? editablePr(r) : pr(r);
        if (o instanceof Reply) {
            return o;
        }
        Doc d = (Doc) o;
        Map<String, Object> l = d.line("linenumber", r.param("linenumber"));
        return l == null ? Reply.error("Line " + r.param("linenumber") + " of requisition " + d.id + " was not found.") : l;
    }

    private static Reply prQuotes(Request r) {
        Object o = lineOf(r, false);
        if (o instanceof Reply) {
            return (Reply) o;
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> l = (Map<String, Object>) o;
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> q : quotes(l)) {
            rows.add(quoteView(r, l, q));
        }
        return Reply.data(rows);
    }

    private static Map<String, Object> quoteView(Request r, Map<String, Object> l, Map<String, Object> q) {
        Map<String, Object> v = new LinkedHashMap<>(q);
        String vendor = str(q.get("vendor"));
        String currency = r.data.value("prvendors", "vendor", vendor, "currency");
        BigDecimal price = num(q.get("price"));
        v.put("vendordesc", vendorDesc(r, vendor));
        v.put("vendorcurr", currency);
        v.put("vendorcurrdec", currencyDecimals(r, currency));
        v.put("uomdesc", str(l.get("uom")));
        v.put("funprice", plain(price.multiply(rate(r, vendor))));
        v.put("totaltax", plain(taxOf(r, price.multiply(num(l.get("quantity"))), str(l.get("taxclass1")))));
        v.put("ratetype", r.data.value("prvendors", "vendor", vendor, "ratetype"));
        return v;
    }

    private static Reply prQuote(Request r) {
        Object o = lineOf(r, false);
        if (o instanceof Reply) {
            return (Reply) o;
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> l = (Map<String, Object>) o;
        for (Map<String, Object> q : quotes(l)) {
            if (r.param("vendor").equals(q.get("vendor"))) {
                return Reply.row(quoteView(r, l, q));
            }
        }
        Map<String, Object> empty = new LinkedHashMap<>();
        empty.put("vendor", r.param("vendor"));
        empty.put("link", r.data.value("prvendors", "vendor", r.param("vendor"), "link"));
        empty.put("perfer", "0");
        empty.put("ratedate", new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date()));
        return Reply.row(quoteView(r, l, empty));
    }

    /** The functional-currency price and the tax of a quote being edited: vendor, price, qty. */
    private static Reply prQuotePrice(Request r) {
        Object o = lineOf(r, false);
        Map<String, Object> l = new LinkedHashMap<>();
        if (o instanceof Map) {
            @SuppressWarnings("unchecked")
            Map<String, Object> found = (Map<String, Object>) o;
            l = found;
        }
        String vendor = r.param("vendor");
        BigDecimal price = num(r.param("price"));
        BigDecimal qty = r.has("qty") ? num(r.param("qty")) : num(l.get("quantity"));
        return Reply.code("2", "funprice", plain(price.multiply(rate(r, vendor))),
                "totaltax", plain(taxOf(r, price.multiply(qty), str(l.get("taxclass1")))));
    }

    /** One vendor's quote of a line: vendor (oldvendor when the vendor changed), price, leadtime, perfer, link, comments. */
    private static Reply prSaveQuote(Request r) {
        Object o = lineOf(r, true);
        if (o instanceof Reply) {
            return (Reply) o;
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> l = (Map<String, Object>) o;
        String vendor = r.param("vendor");
        if (vendor.isEmpty() || r.data.row("prvendors", "vendor", vendor) == null) {
            return Reply.error("Choose a vendor for the quote.");
        }
        if (num(r.param("price")).signum() <= 0) {
            return Reply.error("The price must be greater than zero.");
        }
        String old = r.param("oldvendor", vendor);
        Map<String, Object> q = null;
        for (Map<String, Object> x : quotes(l)) {
            if (old.equals(x.get("vendor")) || vendor.equals(x.get("vendor"))) {
                q = x;
            }
        }
        if (q == null) {
            q = new LinkedHashMap<>();
            quotes(l).add(q);
        }
        Request.Upload photo = takeUpload(r, "photo");
        for (String k : new String[]{"vendor", "price", "qty", "leadtime", "perfer", "link", "comments", "comments1",
                "comments2", "ratedate"}) {
            q.put(k, r.param(k));
        }
        if ("1".equals(r.param("perfer"))) {
            for (Map<String, Object> x : quotes(l)) {
                if (x != q) {
                    x.put("perfer", "0");
                }
            }
        }
        String today = new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date());
        q.putIfAbsent("firstprice", r.param("price"));
        q.putIfAbsent("recorder", r.empName(r.userId()));
        q.put("laster", r.empName(r.userId()));
        q.put("lasttime", today);
        if ("3".equals(r.param("photostatus")) || photo != null) {
            q.put("photoid", "");
            q.put("photoname", "");
            q.put("photoorgpath", "");
        }
        if (photo != null) {
            q.put("photoid", String.valueOf(r.store.next("attachid")));
            q.put("photoname", photo.filename);
            q.put("photoorgpath", r.store.putFile(PR.name, photo.filename, photo.contentType, photo.bytes));
        }
        q.putIfAbsent("firstselected", "1".equals(r.param("perfer")) ? "1" : "0");
        return Reply.done();
    }

    private static Reply prDeleteQuote(Request r) {
        Object o = lineOf(r, true);
        if (o instanceof Reply) {
            return (Reply) o;
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> l = (Map<String, Object>) o;
        quotes(l).removeIf(q -> r.param("vendor").equals(q.get("vendor")));
        return Reply.done();
    }

    // ---- comments and instructions of a line (type "0" comment, "1" instruction)

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> comments(Map<String, Object> line) {
        Object c = line.get("comments");
        if (!(c instanceof List)) {
            c = new ArrayList<Map<String, Object>>();
            line.put("comments", c);
        }
        return (List<Map<String, Object>>) c;
    }

    private static Reply prComments(Request r) {
        Object o = lineOf(r, false);
        if (o instanceof Reply) {
            return (Reply) o;
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> l = (Map<String, Object>) o;
        return commentsOf(l);
    }

    /** A line's comments and instructions, as the line screens of PR and sales quotations read them. */
    static Reply commentsOf(Map<String, Object> l) {
        List<Map<String, Object>> comments = new ArrayList<>();
        List<Map<String, Object>> instructions = new ArrayList<>();
        for (Map<String, Object> c : comments(l)) {
            Map<String, Object> v = new LinkedHashMap<>();
            v.put("commentnumber", c.get("commentnumber"));
            v.put("content", c.get("content"));
            ("1".equals(c.get("type")) ? instructions : comments).add(v);
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("comments", comments);
        row.put("instructions", instructions);
        return Reply.row(row);
    }

    /** A comment (type "0") or instruction ("1"); commentnumber empty adds one. */
    private static Reply prSaveComment(Request r) {
        Object o = lineOf(r, true);
        if (o instanceof Reply) {
            return (Reply) o;
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> l = (Map<String, Object>) o;
        return saveComment(r, l);
    }

    /** Adds (commentnumber empty) or changes a comment or instruction of a line. */
    static Reply saveComment(Request r, Map<String, Object> l) {
        if (r.param("content").trim().isEmpty()) {
            return Reply.error("Type the text first.");
        }
        Map<String, Object> c = null;
        int max = 0;
        for (Map<String, Object> x : comments(l)) {
            max = Math.max(max, num(x.get("commentnumber")).intValue());
            if (r.has("commentnumber") && r.param("commentnumber").equals(x.get("commentnumber"))) {
                c = x;
            }
        }
        if (c == null) {
            c = new LinkedHashMap<>();
            c.put("commentnumber", String.valueOf(max + 1));
            c.put("type", "1".equals(r.param("type")) ? "1" : "0");
            comments(l).add(c);
        }
        c.put("content", r.param("content"));
        return Reply.code("2", "commentnumber", c.get("commentnumber"));
    }

    private static Reply prDeleteComment(Request r) {
        Object o = lineOf(r, true);
        if (o instanceof Reply) {
            return (Reply) o;
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> l = (Map<String, Object>) o;
        comments(l).removeIf(c -> r.param("commentnumber").equals(c.get("commentnumber")));
        return Reply.done();
    }

    /** Stock of an item at a location and in all locations: item, location. */
    private static Reply prStock(Request r) {
        String item = r.param("item");
        for (Map<String, Object> i : r.data.list("pritems")) {
            if (item.equals(i.get("fmtitem"))) {
                item = str(i.get("item")); // a saved line names its item by the formatted code
            }
        }
        String[] keys = {"qtyonhand", "qtycommited", "qtyonpo", "qtyonreqpo"};
        BigDecimal[] all = {BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO};
        Map<String, Object> here = null;
        for (Map<String, Object> s : r.data.list("prstock")) {
            if (item.equals(s.get("item"))) {
                for (int i = 0; i < keys.length; i++) {
                    all[i] = all[i].add(num(s.get(keys[i])));
                }
                if (r.param("location").equals(s.get("location"))) {
                    here = s;
                }
            }
        }
        // the stock at the line's location (currloc) and over all locations (allloc), one row each
        Map<String, Object> cur = new LinkedHashMap<>();
        cur.put("location", r.param("location"));
        cur.put("locdesc", here == null ? r.data.value("locations", "location", r.param("location"), "locationdesc") : here.get("locdesc"));
        Map<String, Object> sum = new LinkedHashMap<>();
        sum.put("locationall", "All locations");
        for (int i = 0; i < keys.length; i++) {
            cur.put(keys[i], here == null ? "0" : here.get(keys[i]));
            sum.put(keys[i], all[i].stripTrailingZeros().toPlainString());
        }
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("currloc", Collections.singletonList(cur));
        v.put("allloc", Collections.singletonList(sum));
        return Reply.row(v);
    }

    // ================================================================ approval from the detail screens

    /**
     * /app/tdl/appprdoc (docid, memo, appgroupcode, nextapp) and /app/tdl/rejprdoc (docid, memo;
     * node and toapprover send the document back to that earlier approver instead of rejecting it).
     */
    private static Reply prDecide(Request r, boolean approve) {
        Object o = inboxDoc(r, PR);
        if (o instanceof Reply) {
            return (Reply) o;
        }
        Doc d = (Doc) o;
        String memo = r.first("memo", "comment");
        d.fields.remove("countersignby");
        d.fields.remove("countersigners");
        if (!approve) {
            String to = r.param("toapprover");
            if (!to.isEmpty() && !to.equalsIgnoreCase(d.owner)) {
                d.approver = to;
                Handlers.trail(d, r, "Rolled back", memo);
            } else {
                d.status = Doc.REJECTED;
                d.approver = null;
                Handlers.trail(d, r, "Rejected", memo);
            }
            return Reply.done();
        }
        String next = nextApprover(r);
        if (next.isEmpty() && r.server.settings().chooseApprover()) {
            return Handlers.approverChoice(PR, d, r);
        }
        if (!next.isEmpty() && !next.equalsIgnoreCase(r.approver())) {
            d.approver = next;
        } else {
            d.status = Doc.APPROVED;
            d.approver = null;
        }
        Handlers.trail(d, r, "Approved", memo);
        return Reply.done();
    }

    // ================================================================ roll-back and transfer screens

    /** The module of a transtype (data.json apptypes; 5 is leave, 71 travel). */
    private static String module(Request r, String transtype) {
        String t = "5".equals(transtype) ? "4" : "71".equals(transtype) ? "70" : transtype;
        return r.data.value("apptypes", "type", t, "module");
    }

    /** The document of a roll-back or transfer request: transtype, docid ("docid$_$tid"), else reqid. */
    private static Doc transDoc(Request r) {
        String module = module(r, r.param("transtype"));
        for (String k : new String[]{"docid", "reqid"}) {
            String id = r.param(k);
            id = id.contains("$_$") ? id.substring(0, id.indexOf("$_$")) : id;
            Doc d = module.isEmpty() || id.isEmpty() ? null : r.store.doc(module, id);
            if (d != null) {
                return d;
            }
        }
        return null;
    }

    /** The earlier approval nodes of a document: its submit (node 0) and each approval before now. */
    private static List<Map<String, Object>> nodes(Request r, Doc d) {
        List<Map<String, Object>> nodes = new ArrayList<>();
        int step = 0;
        for (Map<String, Object> t : d.trail) {
            String action = str(t.get("action"));
            if ("Submitted".equals(action)) {
                nodes.clear();
                step = 0;
            } else if (!"Approved".equals(action)) {
                continue;
            }
            Map<String, Object> n = new LinkedHashMap<>();
            n.put("node", String.valueOf(step));
            n.put("toapprover", t.get("empid"));
            n.put("empname", t.get("empname"));
            n.put("actiontime", t.get("actiontime"));
            n.put("step", String.valueOf(step + 1));
            n.put("role", step == 0 ? "Requester" : "Approver");
            nodes.add(n);
            step++;
        }
        return nodes;
    }

    /** swrollback "1" when the document has an earlier approver to go back to; nodename is the current node. */
    private static Reply rollbackInfo(Request r) {
        Doc d = transDoc(r);
        if (d == null) {
            return Reply.error("Document " + r.param("docid") + " was not found.");
        }
        List<Map<String, Object>> nodes = nodes(r, d);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("swrollback", nodes.size() > 1 ? "1" : "");
        row.put("nodename", "Node " + nodes.size());
        return Reply.row(row);
    }

    /** The nodes a document can go back to: transtype, docid, reqid, approver, nodename. */
    private static Reply rollbackList(Request r) {
        Doc d = transDoc(r);
        if (d == null) {
            return Reply.error("Document " + r.param("docid") + " was not found.");
        }
        return Reply.data(nodes(r, d));
    }

    /** Employees an approval can be transferred to (all but the approver and the document's owner): filter, start, limit. */
    private static Reply transferEmployees(Request r) {
        Doc d = transDoc(r);
        List<String> seen = new ArrayList<>();
        seen.add(r.approver().toUpperCase(Locale.ROOT));
        if (d != null) {
            seen.add(d.owner.toUpperCase(Locale.ROOT));
        }
        String f = r.param("filter").toLowerCase(Locale.ROOT);
        List<Map<String, Object>> rows = new ArrayList<>();
        List<String[]> people = new ArrayList<>();
        for (Settings.User u : r.store.users()) {
            people.add(new String[]{u.id, u.name});
        }
        for (Map<String, Object> e : r.data.list("employees")) {
            people.add(new String[]{str(e.get("empid")), str(e.get("empname"))});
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
            rows.add(row);
        }
        return Reply.data(r.page(rows), rows.size());
    }

    // ================================================================ helpers

    private interface DocReply {
        Reply reply(Doc d);
    }

    private static String docId(Request r) {
        String id = r.first("prnumber", "docid");
        return id.contains("$_$") ? id.substring(0, id.indexOf("$_$")) : id;
    }

    private static Object pr(Request r) {
        Doc d = r.store.doc(PR.name, docId(r));
        return d == null ? Reply.error("Requisition " + docId(r) + " was not found.") : d;
    }

    private static Object editablePr(Request r) {
        Object o = pr(r);
        if (o instanceof Doc && !((Doc) o).editable()) {
            return Reply.error("Requisition " + ((Doc) o).id + " is " + ((Doc) o).status + " and can't be changed.");
        }
        return o;
    }

    private static Reply withPr(Request r, DocReply f) {
        Object o = pr(r);
        return o instanceof Reply ? (Reply) o : f.reply((Doc) o);
    }

    private static Reply withEditablePr(Request r, DocReply f) {
        Object o = editablePr(r);
        return o instanceof Reply ? (Reply) o : f.reply((Doc) o);
    }

    /** The document (docids, else docid) waiting in the approver's inbox, or an error Reply. */
    private static Object inboxDoc(Request r, Module m) {
        List<String> ids = r.ids("docids", "docid");
        String id = ids.isEmpty() ? r.first("docid", "prnumber") : ids.get(0);
        id = id.contains("$_$") ? id.substring(0, id.indexOf("$_$")) : id;
        Doc d = r.store.doc(m.name, id);
        if (!Handlers.mayActFor(r, r.approver())) {
            return Reply.error("You may not approve for " + r.approver() + ".");
        }
        if (d == null || !Doc.SUBMITTED.equals(d.status) || d.approver == null || !d.approver.equalsIgnoreCase(r.approver())) {
            return Reply.error("Document " + id + " is not waiting for your approval.");
        }
        return d;
    }

    /** Submits a saved document: into the inbox of nextapp, or code "2" with the approvers to choose from. */
    private static Reply submitDoc(Module m, Request r, Doc d) {
        if (!d.editable()) {
            return Reply.error("Document " + d.id + " is " + d.status + " and can't be submitted.");
        }
        if (!r.has("nextapp") && r.server.settings().chooseApprover()) {
            return Handlers.approverChoice(m, d, r);
        }
        d.status = Doc.SUBMITTED;
        d.approver = r.has("nextapp") ? nextApprover(r) : Handlers.defaultApprover(r, d.owner);
        Handlers.trail(d, r, "Submitted", "");
        return Reply.code("0", m.idKey, d.id, "docid", d.id, m.statusKey, m.code(d.status));
    }

    /** The chosen next approver: "nextapp" is one id, or a JSON array of them (newer servers' screens). */
    private static String nextApprover(Request r) {
        List<String> ids = r.ids("nextapp", "approver");
        return ids.isEmpty() ? "" : ids.get(0);
    }

    /** The approver's changes to a submitted document: every form field but the named ones. */
    private static void copyFields(Request r, Module m, Doc d, String... skip) {
        List<String> skipped = new ArrayList<>(java.util.Arrays.asList(skip));
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            String k = e.getKey();
            if (Request.SESSION_KEYS.contains(k) || k.equals(m.idKey) || k.equals("docid") || k.equals("nextapp")
                    || skipped.contains(k)) {
                continue;
            }
            List<Object> lines = k.equals(m.linesKey) ? Json.parseArrayOrNull(e.getValue()) : null;
            if (lines != null) {
                d.lines.clear();
                for (Object l : lines) {
                    if (l instanceof Map) {
                        @SuppressWarnings("unchecked")
                        Map<String, Object> line = new LinkedHashMap<>((Map<String, Object>) l);
                        d.lines.add(line);
                    }
                }
            } else {
                d.fields.put(k, e.getValue());
            }
        }
        for (Request.Upload u : new ArrayList<>(r.files)) {
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("attachid", String.valueOf(r.store.next("attachid")));
            a.put("field", u.field);
            a.put("filename", u.filename);
            a.put("filepath", r.store.putFile(d.module, u.filename, u.contentType, u.bytes));
            a.put("filesize", String.valueOf(u.bytes.length));
            d.attachments.add(a);
        }
        r.files.clear();
    }

    /** Removes the upload of that part from the request (so it is no attachment) and returns it, or null. */
    private static Request.Upload takeUpload(Request r, String field) {
        for (Request.Upload u : new ArrayList<>(r.files)) {
            if (field.equals(u.field)) {
                r.files.remove(u);
                return u;
            }
        }
        return null;
    }

    private static void keepSignature(Request r, Doc d, Request.Upload u) {
        if (u != null) {
            d.fields.put("signature", r.store.putFile(d.module, u.filename, u.contentType, u.bytes));
        }
    }

    private static String nextLine(Doc d) {
        int max = 0;
        for (Map<String, Object> l : d.lines) {
            max = Math.max(max, num(l.get("linenumber")).intValue());
        }
        return String.valueOf(max + 1);
    }

    private static boolean sameEntity(Doc d, Request r) {
        return d.entity.isEmpty() || r.entity().isEmpty() || d.entity.equalsIgnoreCase(r.entity());
    }

    private static Map<String, Object> typeRow(Request r, Doc d) {
        return r.data.row("prtypes", "type", d.field("type"));
    }

    private static String vendorDesc(Request r, String vendor) {
        return r.data.value("prvendors", "vendor", vendor, "vendordesc");
    }

    /** The header vendor's currency, else the type's, else the functional currency. */
    static String vendorCurrency(Request r, Doc d) {
        String c = r.data.value("prvendors", "vendor", d.field("vendor"), "currency");
        if (c.isEmpty()) {
            c = value(typeRow(r, d), "vendorcurr");
        }
        return c.isEmpty() ? r.data.value("loginsettings", "object", "login", "funccurrency") : c;
    }

    private static String currencyDecimals(Request r, String currency) {
        String dec = r.data.value("currencies", "currency", currency, "decimals");
        return dec.isEmpty() ? "2" : dec;
    }

    /** The vendor's rate to the functional currency (1 when unknown). */
    private static BigDecimal rate(Request r, String vendor) {
        BigDecimal rate = num(r.data.value("prvendors", "vendor", vendor, "rate"));
        return rate.signum() == 0 ? BigDecimal.ONE : rate;
    }

    private static BigDecimal uomFactor(Request r, String item, String uom) {
        for (Map<String, Object> u : r.data.list("pruoms")) {
            if (item.equals(u.get("item")) && uom.equals(u.get("uom"))) {
                BigDecimal f = num(u.get("factor"));
                return f.signum() == 0 ? BigDecimal.ONE : f;
            }
        }
        return BigDecimal.ONE;
    }

    private static String taxClassDesc(Request r, String tax, String cls) {
        for (Map<String, Object> c : r.data.list("prtaxclasses")) {
            if (tax.equals(c.get("tax")) && cls.equals(c.get("taxclass"))) {
                return str(c.get("taxdesc"));
            }
        }
        return "";
    }

    /** The tax of an amount under a class of the first tax authority. */
    private static BigDecimal taxOf(Request r, BigDecimal amount, String cls) {
        String tax = r.data.value("prtaxauthorities", "slot", "1", "tax");
        for (Map<String, Object> c : r.data.list("prtaxclasses")) {
            if (tax.equals(c.get("tax")) && cls.equals(c.get("taxclass"))) {
                return amount.multiply(num(c.get("rate"))).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP);
            }
        }
        return BigDecimal.ZERO.setScale(2);
    }

    private static final class LineAmounts {
        BigDecimal amount;
        BigDecimal net;
        BigDecimal total;
        final BigDecimal[] taxes = new BigDecimal[5];
    }

    /** amount (quantity x unitcost when none came), less discountamt / discountper, plus the taxes of its classes. */
    private static LineAmounts lineAmounts(Request r, Map<String, Object> l) {
        LineAmounts a = new LineAmounts();
        a.amount = str(l.get("amount")).isEmpty() ? num(l.get("quantity")).multiply(num(l.get("unitcost")))
                : num(l.get("amount"));
        a.amount = a.amount.setScale(2, RoundingMode.HALF_UP);
        BigDecimal discount = num(l.get("discountamt"));
        if (discount.signum() == 0 && num(l.get("discountper")).signum() > 0) {
            discount = a.amount.multiply(num(l.get("discountper"))).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP);
        }
        a.net = a.amount.subtract(discount);
        a.total = a.net;
        for (int i = 1; i <= 5; i++) {
            String tax = r.data.value("prtaxauthorities", "slot", String.valueOf(i), "tax");
            BigDecimal t = BigDecimal.ZERO.setScale(2);
            for (Map<String, Object> c : r.data.list("prtaxclasses")) {
                if (!tax.isEmpty() && tax.equals(c.get("tax")) && str(l.get("taxclass" + i)).equals(c.get("taxclass"))) {
                    t = a.net.multiply(num(c.get("rate"))).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP);
                }
            }
            a.taxes[i - 1] = t;
            a.total = a.total.add(t);
        }
        return a;
    }

    private static final class Totals {
        BigDecimal subtotal = BigDecimal.ZERO.setScale(2);
        BigDecimal discount = BigDecimal.ZERO.setScale(2);
        BigDecimal discountPercent = BigDecimal.ZERO.setScale(2);
        BigDecimal net;
        BigDecimal tax = BigDecimal.ZERO.setScale(2);
        BigDecimal total;
    }

    /** Subtotal of the lines' net amounts, less the document discount, plus their taxes. */
    private static Totals prTotals(Request r, Doc d) {
        Totals t = new Totals();
        for (Map<String, Object> l : d.lines) {
            LineAmounts a = lineAmounts(r, l);
            t.subtotal = t.subtotal.add(a.net);
            t.tax = t.tax.add(a.total.subtract(a.net));
        }
        t.discount = num(d.field("discountamt")).setScale(2, RoundingMode.HALF_UP);
        if (t.subtotal.signum() > 0) {
            t.discountPercent = t.discount.multiply(new BigDecimal(100)).divide(t.subtotal, 2, RoundingMode.HALF_UP);
        }
        t.net = t.subtotal.subtract(t.discount);
        t.total = t.net.add(t.tax);
        return t;
    }

    /** Saved optional fields (a JSON array), else the group's defaults from data.json optionalfields. */
    private static Object optionalFields(Request r, Object saved, String group) {
        List<Object> l = saved == null ? null : Json.parseArrayOrNull(String.valueOf(saved));
        return l != null ? l : optionalRows(r, group);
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

    private static boolean isImage(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        return n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".png") || n.endsWith(".gif") || n.endsWith(".bmp");
    }

    private static String value(Map<String, Object> row, String column) {
        Object v = row == null ? null : row.get(column);
        return v == null ? "" : String.valueOf(v);
    }

    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    private static BigDecimal num(Object o) {
        try {
            String s = str(o).replace(",", "").trim();
            return s.isEmpty() ? BigDecimal.ZERO : new BigDecimal(s);
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    private static String plain(BigDecimal b) {
        return b.setScale(Math.max(2, b.scale() > 6 ? 6 : b.scale()), RoundingMode.HALF_UP).toPlainString();
    }
}
