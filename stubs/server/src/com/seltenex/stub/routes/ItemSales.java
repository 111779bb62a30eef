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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Paths of item usage (/app/itemusage/*) and sales quotations (/app/salesquo/*). How to add one: see
 * Routes.
 * <p>
 * An item usage requisition is a header (/app/itemusage/saveheader; "docid" = "reqid") and its lines
 * ("items", each named by "uuid", saved one at a time by savedetail). Status 0 open, 1 submitted,
 * 2 approved, 4 rejected; findlist?status=0 lists the open and the rejected ones, no status all. A
 * submit of a requisition without lines is refused; one with a line whose quantity is above what its
 * location has on hand (data.json prstock) warns ("9") unless valid is "0". A line's quantity must be
 * above zero. The approver's screens answer appprdoc / rejprdoc (toapprover rolls it back there).
 * <p>
 * A quotation is a header (/app/salesquo/saveheader; "docid" = "reqid", its type and customer
 * required) and its lines (saveitem, named by "uuid"). Amounts are computed: a line's extended price
 * is quantity x unit price, less its discount (percent, or the amount when that was edited, sign 9),
 * its taxes the rate of its tax class per tax authority (prtaxauthorities / prtaxclasses) when the
 * quotation is taxable; the totals are the lines' sums less the order discount (savetotal), with the
 * document's own tax classes (savetax). Status codes: 0 open, 1 submitted, 2 approved, 3 won,
 * 4 returned by the approver, 11 on hold, 12 lost; the lists: no status = in process (0, 1, 2, 4),
 * 0 = open and returned. Actions: submit (a total above the customer's credit limit left, data.json
 * sqcustomers, warns "9" unless valid is "0"), unsubmit, delete, hold, reopen (back to the status
 * before hold / lost), lose, win (of an expired quotation warns "9" unless iscontinue is "1"),
 * revise (keeps the current quotation as a revision and opens it again), addrevision (keeps a
 * revision only). A revision is a read-only copy (its own docid) that findrevlist lists and the
 * find paths show. Lookups are data.json lists: itemusagetypes, sq* (see "_itemsales" there) and the
 * shared pjc*, pritems, pruoms, locations, prstock and exp* code lists.
 */
public final class ItemSales {
    /** Item usage requisitions: docid (= reqid), lines "items" named by "uuid". */
    public static final Module IU = Module.of("itemusage").idPrefix("IU").linesKey("items").lineIdKey("uuid")
            .statusCodes("0", "1", "2", "4").groupedApprovers();
    /** Sales quotations: docid (= reqid), lines "items" named by "uuid". */
    public static final Module SQ = Module.of("salesquo").idPrefix("SQ").linesKey("items").lineIdKey("uuid")
            .statusCodes("0", "1", "2", "4").groupedApprovers();

    /** The quotation statuses beyond the approval flow's, with their codes. */
    static final String WON = "won";
    static final String ON_HOLD = "onhold";
    static final String LOST = "lost";

    /** The analysis codes of a document: code column, its list, description column. */
    private static final String[][] CODES = {
            {"divisioncode", "expdivisions", "divisiondesc"}, {"regioncode", "expregions", "regiondesc"},
            {"departmentcode", "expdepartments", "departmentdesc"}, {"costcentercode", "expcostcenters", "costcenterdesc"},
            {"jobcode", "expjobs", "jobdesc"}};

    private ItemSales() {
    }

    public static void register(Routes r) {
        // item usage documents
        r.add("/app/itemusage/findlist", ItemSales::iuList);
        r.add("/app/itemusage/optflist", req -> Reply.data(optionals(req, "0".equals(req.param("type")) ? "itemusageheader" : "itemusagedetail", "")));
        r.add("/app/itemusage/saveheader", ItemSales::iuSaveHeader);
        r.add("/app/itemusage/findheader", req -> withDoc(req, IU, d -> Reply.row(iuView(req, d, false))));
        r.add("/app/itemusage/findmain", req -> withDoc(req, IU, d -> Reply.row(iuView(req, d, true))));
        r.add("/app/itemusage/finddetail", ItemSales::iuFindLine);
        r.add("/app/itemusage/savedetail", ItemSales::iuSaveLine);
        r.add("/app/itemusage/deletedetail", Handlers.deleteLine(IU));
        r.add("/app/itemusage/submit", ItemSales::iuSubmit);
        r.add("/app/itemusage/unsubmit", Handlers.unsubmit(IU));
        r.add("/app/itemusage/delete", Handlers.delete(IU));
        r.add("/app/itemusage/appprdoc", req -> decide(req, IU, true));
        r.add("/app/itemusage/rejprdoc", req -> decide(req, IU, false));
        r.add("/app/itemusage/findattachments", req -> withDoc(req, IU, d -> Reply.data(d.attachments)));
        r.add("/app/itemusage/saveattachment", req -> saveAttachment(req, IU));
        r.add("/app/itemusage/deleteattachment", req -> deleteAttachment(req, IU));
        // item usage lookups
        r.add("/app/itemusage/findtype", Handlers.lookup("itemusagetypes"));
        r.add("/app/itemusage/findcontract", Handlers.lookup("pjccontracts"));
        r.add("/app/itemusage/findproj", Handlers.lookup("pjcprojects"));
        r.add("/app/itemusage/findcategory", Handlers.lookup("pjccategories"));
        r.add("/app/itemusage/finditem", Handlers.lookup("pritems"));
        r.add("/app/itemusage/finduom", Handlers.lookup("pruoms"));
        r.add("/app/itemusage/findlocation", Handlers.lookup("locations"));
        r.add("/app/itemusage/findlocationquantityinfo", ItemSales::stock);
        r.add("/app/itemusage/divisionlist", Handlers.lookup("expdivisions"));
        r.add("/app/itemusage/regionlist", Handlers.lookup("expregions"));
        r.add("/app/itemusage/departmentlist", Handlers.lookup("expdepartments"));
        r.add("/app/itemusage/costcenterlist", Handlers.lookup("expcostcenters"));
        r.add("/app/itemusage/joblist", Handlers.lookup("expjobs"));

        // quotation documents
        r.add("/app/salesquo/findlist", ItemSales::sqList);
        r.add("/app/salesquo/findheader", ItemSales::sqHeader);
        r.add("/app/salesquo/finddftemplate", req -> {
            Map<String, Object> t = req.data.row("sqtemplates", "template", req.param("deftemplate"));
            return t == null ? Reply.data(new ArrayList<>()) : Reply.row(t);
        });
        r.add("/app/salesquo/customeropflist", req -> Reply.data(optionals(req, "sqheader", "")));
        r.add("/app/salesquo/saveheader", ItemSales::sqSaveHeader);
        r.add("/app/salesquo/findmain", req -> withDoc(req, SQ, d -> Reply.row(sqMain(req, d))));
        r.add("/app/salesquo/finditemlist", req -> withDoc(req, SQ, d -> Reply.data(sqLines(req, d))));
        r.add("/app/salesquo/item", ItemSales::sqFindLine);
        r.add("/app/salesquo/calculate", req -> withDoc(req, SQ, d -> Reply.row(sqCalculate(req, d, req.params))));
        r.add("/app/salesquo/saveitem", ItemSales::sqSaveLine);
        r.add("/app/salesquo/findcomins", ItemSales::sqComments);
        r.add("/app/salesquo/savecomins", ItemSales::sqSaveComment);
        r.add("/app/salesquo/deletecominsdetail", ItemSales::sqDeleteComment);
        r.add("/app/salesquo/deletedetail", Handlers.deleteLine(SQ));
        r.add("/app/salesquo/findtaxlist", req -> withDoc(req, SQ, d -> Reply.data(sqTotals(req, d).taxes)));
        r.add("/app/salesquo/findtaxclass", Handlers.lookup("prtaxclasses"));
        r.add("/app/salesquo/savetax", req -> withEditable(req, SQ, d -> {
            d.fields.put("taxclass" + req.param("type"), req.param("taxclass"));
            return Reply.done();
        }));
        r.add("/app/salesquo/findtotal", req -> withDoc(req, SQ, d -> Reply.row(sqTotals(req, d).row)));
        r.add("/app/salesquo/savetotal", ItemSales::sqSaveTotal);
        r.add("/app/salesquo/findrevlist", ItemSales::sqRevisions);
        r.add("/app/salesquo/findcreditlimit", req -> withDoc(req, SQ, d -> Reply.row(credit(req, d))));
        r.add("/app/salesquo/findattachments", req -> withDoc(req, SQ, d -> Reply.data(d.attachments)));
        r.add("/app/salesquo/saveattachment", req -> saveAttachment(req, SQ));
        r.add("/app/salesquo/deleteattachment", req -> deleteAttachment(req, SQ));
        // quotation actions
        r.add("/app/salesquo/submit", ItemSales::sqSubmit);
        r.add("/app/salesquo/unsubmit", Handlers.unsubmit(SQ));
        r.add("/app/salesquo/delete", Handlers.delete(SQ));
        r.add("/app/salesquo/hold", req -> sqMove(req, ON_HOLD, "On hold", Doc.DRAFT, Doc.SUBMITTED, Doc.APPROVED, Doc.REJECTED));
        r.add("/app/salesquo/lose", req -> sqMove(req, LOST, "Lost", Doc.APPROVED, Doc.REJECTED, ON_HOLD));
        r.add("/app/salesquo/win", ItemSales::sqWin);
        r.add("/app/salesquo/reopen", ItemSales::sqReopen);
        r.add("/app/salesquo/revise", req -> sqRevise(req, true));
        r.add("/app/salesquo/addrevision", req -> sqRevise(req, false));
        r.add("/app/salesquo/appprdoc", req -> decide(req, SQ, true));
        r.add("/app/salesquo/rejprdoc", req -> decide(req, SQ, false));
        // quotation lookups
        r.add("/app/salesquo/findtype", Handlers.lookup("sqtypes"));
        r.add("/app/salesquo/findcustomer", Handlers.lookup("sqcustomers"));
        r.add("/app/salesquo/finditem", Handlers.lookup("sqitems"));
        r.add("/app/salesquo/findkitbomlist", Handlers.lookup("sqkitboms"));
        r.add("/app/salesquo/findpricelist", Handlers.lookup("sqpricelists"));
        r.add("/app/salesquo/finduom", Handlers.lookup("pruoms"));
        r.add("/app/salesquo/findaruom", Handlers.lookup("pruoms"));
        r.add("/app/salesquo/findlocation", Handlers.lookup("locations"));
        r.add("/app/salesquo/findmisccharge", Handlers.lookup("sqmisccharges"));
        r.add("/app/salesquo/findaritemchargelist", Handlers.lookup("sqaritems"));
        r.add("/app/salesquo/contractlist", Handlers.lookup("pjccontracts"));
        r.add("/app/salesquo/projlist", Handlers.lookup("pjcprojects"));
        r.add("/app/salesquo/categorylist", Handlers.lookup("pjccategories"));
        r.add("/app/salesquo/findlocationquantityinfo", ItemSales::stock);
    }

    // ================================================================ item usage

    private static Reply iuList(Request r) {
        String code = r.param("status");
        List<Doc> docs = new ArrayList<>();
        for (Doc d : r.store.docs(IU.name).values()) {
            String s = IU.code(d.status);
            boolean status = code.isEmpty() || code.equals(s) || ("0".equals(code) && "4".equals(s));
            if (d.owner.equalsIgnoreCase(r.docemp()) && status && matches(d, r.param("filter"))) {
                docs.add(d);
            }
        }
        Collections.reverse(docs);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Doc d : r.page(docs)) {
            rows.add(iuView(r, d, false));
        }
        return Reply.data(rows, docs.size());
    }

    /** A requisition as the screens read it; with its lines (and what the document screen reads) when full. */
    private static Map<String, Object> iuView(Request r, Doc d, boolean full) {
        Map<String, Object> v = Handlers.view(IU, d, r, full);
        v.put("reqid", d.id);
        v.put("docnumber", d.id);
        v.put("docempname", r.empName(d.owner));
        v.put("optionalfields", optionals(r, "itemusageheader", d.field("optionalfields")));
        if (full) {
            v.put("tid", d.id);
            v.put("istransfer", "1");
            v.put("showflow", "1");
            v.put("todoaction", Handlers.todoAction(r, d));
            v.put("allowcountersign", "1");
            v.put("plussign", d.field("countersignby").isEmpty() ? "0" : "1");
            v.put("issignature", r.server.settings().get("signature", "0"));
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map<String, Object> l : d.lines) {
                Map<String, Object> line = new LinkedHashMap<>(l);
                line.put("status", v.get("status"));
                line.put("wfversion", "1");
                line.put("optionalfields", optionals(r, "itemusagedetail", str(l.get("optionalfields"))));
                items.add(line);
            }
            v.put("items", items);
        }
        return v;
    }

    private static Reply iuSaveHeader(Request r) {
        if (!r.has("type")) {
            return Reply.error("Choose the requisition type.");
        }
        Object o = Handlers.saveDoc(IU, r);
        if (o instanceof Reply) {
            return (Reply) o;
        }
        Doc d = (Doc) o;
        d.fields.put("reqid", d.id);
        d.fields.put("typedesc", r.data.value("itemusagetypes", "type", d.field("type"), "typedesc"));
        for (String[] c : CODES) {
            d.fields.put(c[2], r.data.value(c[1], c[0], d.field(c[0]), c[2]));
        }
        return Reply.code("2", "docid", d.id, "reqid", d.id);
    }

    private static Reply iuFindLine(Request r) {
        return withDoc(r, IU, d -> {
            Map<String, Object> l = d.line("uuid", r.param("uuid"));
            if (l == null) {
                return Reply.error("Line " + r.param("uuid") + " was not found.");
            }
            Map<String, Object> v = new LinkedHashMap<>(l);
            v.put("docid", d.id);
            v.put("reqid", d.id);
            v.put("status", IU.code(d.status));
            v.put("type", d.field("type"));
            v.put("jobrelated", d.field("jobrelated"));
            v.put("optionalfields", optionals(r, "itemusagedetail", str(l.get("optionalfields"))));
            return Reply.row(v);
        });
    }

    private static Reply iuSaveLine(Request r) {
        return withEditable(r, IU, d -> {
            if (num(r.param("quantity")).signum() <= 0) {
                return Reply.error("Enter a quantity above zero.");
            }
            Map<String, Object> l = saveLine(r, d);
            l.put("itemdesc", r.has("itemdesc") ? r.param("itemdesc") : r.data.value("pritems", "item", r.param("item"), "itemdesc"));
            l.put("uomdesc", r.param("uom"));
            l.put("locationdesc", r.data.value("locations", "location", r.param("location"), "locationdesc"));
            l.put("contractdesc", r.data.value("pjccontracts", "contract", r.param("contract"), "contractdesc"));
            l.put("projdesc", r.data.value("pjcprojects", "proj", r.param("proj"), "projdesc"));
            l.put("catedesc", r.data.value("pjccategories", "category", r.param("category"), "catedesc"));
            for (String[] c : CODES) {
                l.put(c[2], r.data.value(c[1], c[0], r.param(c[0]), c[2]));
            }
            return Reply.code("0", "docid", d.id, "uuid", l.get("uuid"));
        });
    }

    private static Reply iuSubmit(Request r) {
        return withEditable(r, IU, d -> {
            if (d.lines.isEmpty()) {
                return Reply.error("Add at least one line before submitting.");
            }
            if (!"0".equals(r.param("valid"))) {
                for (Map<String, Object> l : d.lines) {
                    Map<String, Object> s = stockRow(r, str(l.get("item")), str(l.get("location")));
                    if (s != null && num(str(l.get("quantity"))).compareTo(num(str(s.get("qtyonhand")))) > 0) {
                        return Reply.error("9", "The quantity " + l.get("quantity") + " of " + l.get("itemdesc") + " is above the "
                                + s.get("qtyonhand") + " on hand at " + s.get("locdesc") + ". Submit anyway?");
                    }
                }
            }
            return submit(r, IU, d);
        });
    }

    // ================================================================ quotations

    /** The app's status code of a quotation. */
    static String sqCode(Doc d) {
        return WON.equals(d.status) ? "3" : ON_HOLD.equals(d.status) ? "11" : LOST.equals(d.status) ? "12" : SQ.code(d.status);
    }

    private static Reply sqList(Request r) {
        String code = r.param("status");
        List<Doc> docs = new ArrayList<>();
        for (Doc d : r.store.docs(SQ.name).values()) {
            String s = sqCode(d);
            boolean status = code.isEmpty() ? "0124".contains(s) && s.length() == 1 : code.equals(s) || ("0".equals(code) && "4".equals(s));
            if (d.field("revisionof").isEmpty() && d.owner.equalsIgnoreCase(r.docemp()) && status && matches(d, r.param("filter"))) {
                docs.add(d);
            }
        }
        Collections.reverse(docs);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Doc d : r.page(docs)) {
            rows.add(sqView(r, d));
        }
        return Reply.data(rows, docs.size());
    }

    /** A quotation's header fields as the lists and screens read them. */
    static Map<String, Object> sqView(Request r, Doc d) {
        Map<String, Object> v = Handlers.view(SQ, d, r, false);
        v.put("status", sqCode(d));
        v.put("reqid", d.id);
        v.put("totalamt", sqTotals(r, d).total);
        v.put("currsymbol", r.data.value("currencies", "currency", d.field("currency"), "currsymbol"));
        v.put("todoaction", Handlers.todoAction(r, d));
        v.put("issignature", r.server.settings().get("signature", "0"));
        v.put("plussign", d.field("countersignby").isEmpty() ? "0" : "1");
        return v;
    }

    private static Reply sqHeader(Request r) {
        if (!r.has("docid")) {
            // a new quotation: the first type's defaults
            Map<String, Object> v = new LinkedHashMap<>();
            Map<String, Object> type = r.data.list("sqtypes").isEmpty() ? null : r.data.list("sqtypes").get(0);
            for (String k : new String[]{"type", "typedesc", "location", "locationdesc", "quoexpire", "pmflag", "deftemp"}) {
                v.put(k, type == null ? "" : str(type.get(k)));
            }
            v.put("optionalfields", optionals(r, "sqheader", ""));
            return Reply.row(v);
        }
        return withDoc(r, SQ, d -> {
            Map<String, Object> v = sqView(r, d);
            v.put("total", v.get("totalamt"));
            v.put("quoexpire", r.data.value("sqtypes", "type", d.field("type"), "quoexpire"));
            v.put("optionalfields", optionals(r, "sqheader", d.field("optionalfields")));
            return Reply.row(v);
        });
    }

    private static Reply sqSaveHeader(Request r) {
        if (!r.has("quotype") || !r.has("customer")) {
            return Reply.error("Choose the quotation type and the customer.");
        }
        Object o = Handlers.saveDoc(SQ, r);
        if (o instanceof Reply) {
            return (Reply) o;
        }
        Doc d = (Doc) o;
        Map<String, Object> type = r.data.row("sqtypes", "type", d.field("quotype"));
        d.fields.put("type", d.field("quotype"));
        d.fields.put("typedesc", type == null ? "" : str(type.get("typedesc")));
        d.fields.put("pmflag", type == null ? "0" : str(type.get("pmflag")));
        d.fields.put("customerdesc", r.data.value("sqcustomers", "customer", d.field("customer"), "customerdesc"));
        d.fields.put("currency", r.data.value("sqcustomers", "customer", d.field("customer"), "currency"));
        d.fields.put("locationdesc", r.data.value("locations", "location", d.field("location"), "locationdesc"));
        return Reply.code("2", "docid", d.id, "reqid", d.id);
    }

    private static Map<String, Object> sqMain(Request r, Doc d) {
        Map<String, Object> v = sqView(r, d);
        v.put("tid", d.id);
        v.put("sqrevc", revisions(r, d).isEmpty() ? "0" : "1");
        v.put("quotypedesc", d.field("typedesc"));
        v.put("docempname", r.empName(d.owner));
        v.put("istransfer", "1");
        v.put("wfversion", "1");
        v.put("showflow", "1");
        v.put("allowcountersign", "1");
        v.put("iscreditlimit", r.data.value("sqcustomers", "customer", d.field("customer"), "creditlimit").isEmpty() ? "0" : "1");
        return v;
    }

    private static List<Map<String, Object>> sqLines(Request r, Doc d) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> l : d.lines) {
            Map<String, Object> row = new LinkedHashMap<>(l);
            row.remove("comments"); // findcomins lists them
            row.put("optionalfields", optionals(r, "sqdetail", str(l.get("optionalfields"))));
            rows.add(row);
        }
        return rows;
    }

    /** A line of the quotation, or what a new one starts with (uuid empty). */
    private static Reply sqFindLine(Request r) {
        return withDoc(r, SQ, d -> {
            Map<String, Object> v = new LinkedHashMap<>();
            v.put("allowitems", "1");
            v.put("itemtype", "1");
            v.put("location", d.field("location"));
            v.put("locationdesc", d.field("locationdesc"));
            v.put("quantity", "1");
            v.put("unitpriceeditor", "1");
            v.put("areditor", "0");
            // a new line's picks are empty, not missing (the line screens compare them on a pick)
            for (String k : new String[]{"item", "fmitem", "kitbomunmber", "kitbomitem", "pricelist", "orderuom",
                    "aritem", "aruom", "contract", "proj", "pjccategory"}) {
                v.put(k, "");
            }
            for (int i = 1; i <= 5; i++) {
                v.put("taxclass" + i, taxClass(r, d, i, null));
                v.put("taxincluded" + i, "0");
                v.put("taxincluded" + i + "editor", "0");
            }
            if (r.has("uuid")) {
                Map<String, Object> l = d.line("uuid", r.param("uuid"));
                if (l == null) {
                    return Reply.error("Line " + r.param("uuid") + " was not found.");
                }
                v.putAll(l);
                v.remove("comments"); // findcomins lists them
            }
            v.put("quotype", d.field("quotype"));
            v.put("currency", d.field("currency"));
            for (String k : new String[]{"fractdec", "basicpricecurrdec", "customercurrdec", "unitpricecurrdec"}) {
                v.put(k, "2");
            }
            for (int i = 1; i <= 5; i++) {
                String tax = r.data.value("prtaxauthorities", "slot", String.valueOf(i), "tax");
                v.put("tax" + i, tax);
                v.put("taxdesc" + i, r.data.value("prtaxauthorities", "slot", String.valueOf(i), "taxdesc"));
            }
            v.put("optionalfields", optionals(r, "sqdetail", str(v.get("optionalfields"))));
            return Reply.row(v);
        });
    }

    /** The comments (type "0") and instructions (type "1") of a quotation line: reqid, uuid. */
    private static Reply sqComments(Request r) {
        return withDoc(r, SQ, d -> {
            Map<String, Object> l = d.line("uuid", r.param("uuid"));
            if (l == null) {
                return Reply.error("Line " + r.param("uuid") + " was not found.");
            }
            return CashPurchase.commentsOf(l);
        });
    }

    /** Adds (commentnumber empty) or changes a comment or instruction of a line. */
    private static Reply sqSaveComment(Request r) {
        return withEditable(r, SQ, d -> {
            Map<String, Object> l = d.line("uuid", r.param("uuid"));
            if (l == null) {
                return Reply.error("Line " + r.param("uuid") + " was not found.");
            }
            return CashPurchase.saveComment(r, l);
        });
    }

    private static Reply sqDeleteComment(Request r) {
        return withEditable(r, SQ, d -> {
            Map<String, Object> l = d.line("uuid", r.param("uuid"));
            if (l != null) {
                CashPurchase.comments(l).removeIf(c -> r.param("commentnumber").equals(c.get("commentnumber")));
            }
            return Reply.done();
        });
    }

    private static Reply sqSaveLine(Request r) {
        return withEditable(r, SQ, d -> {
            boolean misc = "2".equals(r.param("itemtype"));
            if (misc ? !r.has("miscchargeno") : !r.has("item")) {
                return Reply.error(misc ? "Choose the miscellaneous charge." : "Choose the item.");
            }
            if (num(r.param("quantity")).signum() <= 0) {
                return Reply.error("Enter a quantity above zero.");
            }
            Map<String, Object> l = saveLine(r, d);
            l.put("itemdesc", r.has("desc") ? r.param("desc") : misc
                    ? r.data.value("sqmisccharges", "miscchargeno", r.param("miscchargeno"), "miscchargedesc")
                    : r.data.value("sqitems", "item", r.param("item"), "itemdesc"));
            l.put("uom", r.param("orderuom"));
            l.put("locationdesc", r.data.value("locations", "location", r.param("location"), "locationdesc"));
            l.put("contractdesc", r.data.value("pjccontracts", "contract", r.param("contract"), "contractdesc"));
            l.put("projdesc", r.data.value("pjcprojects", "proj", r.param("proj"), "projdesc"));
            l.put("catedesc", r.data.value("pjccategories", "category", r.param("pjccategory"), "catedesc"));
            l.put("miscchargedesc", r.data.value("sqmisccharges", "miscchargeno", r.param("miscchargeno"), "miscchargedesc"));
            l.put("aritemdesc", r.data.value("sqaritems", "item", r.param("aritem"), "itemdesc"));
            Map<String, String> p = new LinkedHashMap<>(r.params);
            p.put("discountextamt", r.param("discountextprice"));
            p.put("type", r.param("itemtype"));
            Map<String, Object> c = sqCalculate(r, d, p);
            for (String k : new String[]{"unitprice", "extprice", "discountper", "discountamt", "totalamt", "costamt", "grossprofitmargin"}) {
                l.put(k, c.get(k));
            }
            l.put("discountextprice", c.get("discountextamt"));
            for (int i = 1; i <= 5; i++) {
                l.put("taxclass" + i, c.get("taxclass" + i));
                l.put("taxamt" + i, c.get("taxamt" + i));
            }
            return Reply.code("0", "docid", d.id, "uuid", l.get("uuid"));
        });
    }

    /**
     * The amounts of one line from what the screen sends (sign: the field the user changed; 1 item,
     * 4 price list, 17 misc charge reprice the line, 9 the discount amount, 10 the extended price).
     */
    private static Map<String, Object> sqCalculate(Request r, Doc d, Map<String, String> p) {
        String sign = str(p.get("sign"));
        BigDecimal qty = num(p.get("quantity"));
        BigDecimal price = num(p.get("unitprice"));
        BigDecimal cost = num(p.get("unitcost"));
        Map<String, Object> c = new LinkedHashMap<>();
        if ("1".equals(sign) || "4".equals(sign) || "17".equals(sign)) {
            boolean misc = "17".equals(sign) || "2".equals(p.get("type"));
            Map<String, Object> item = misc ? r.data.row("sqmisccharges", "miscchargeno", str(p.get("miscchargeno")))
                    : r.data.row("sqitems", "item", str(p.get("item")));
            if (item != null) {
                price = num(str(item.get("unitprice")));
                cost = num(str(item.get("unitcost")));
                c.put("orderuom", str(item.get("uom")));
                c.put("priceuom", str(item.get("uom")));
                c.put("costuom", str(item.get("uom")));
            }
            Map<String, Object> list = r.data.row("sqpricelists", "pricelist", str(p.get("pricelist")));
            if (!misc && list != null) {
                price = price.multiply(num(str(list.get("factor")))).setScale(2, RoundingMode.HALF_UP);
            }
        }
        BigDecimal ext = qty.multiply(price);
        if ("10".equals(sign)) {
            ext = num(p.get("extprice"));
            price = qty.signum() == 0 ? price : ext.divide(qty, 2, RoundingMode.HALF_UP);
        }
        BigDecimal discPer = num(p.get("discountper"));
        BigDecimal discAmt;
        if ("9".equals(sign)) {
            discAmt = num(p.get("discountamt")).min(ext);
            discPer = ext.signum() == 0 ? BigDecimal.ZERO : discAmt.multiply(BigDecimal.valueOf(100)).divide(ext, 2, RoundingMode.HALF_UP);
        } else {
            discAmt = ext.multiply(discPer).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
        }
        BigDecimal net = ext.subtract(discAmt);
        BigDecimal total = net;
        for (int i = 1; i <= 5; i++) {
            String cls = taxClass(r, d, i, str(p.get("taxclass" + i)));
            BigDecimal tax = "1".equals(d.field("istax")) ? net.multiply(rate(r, i, cls)).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP) : BigDecimal.ZERO;
            c.put("taxclass" + i, cls);
            c.put("taxamt" + i, fmt(tax));
            c.put("taxincluded" + i, "1".equals(p.get("taxincluded" + i)) ? "1" : "0");
            c.put("taxincluded" + i + "editor", "0");
            if (!"1".equals(p.get("taxincluded" + i))) {
                total = total.add(tax);
            }
        }
        BigDecimal costAmt = qty.multiply(cost);
        c.put("unitprice", fmt(price));
        c.put("basicprice", fmt(price));
        c.put("unitcost", fmt(cost));
        c.put("extprice", fmt(ext));
        c.put("discountper", fmt(discPer));
        c.put("discountamt", fmt(discAmt));
        c.put("discountextamt", fmt(net));
        c.put("totalamt", fmt(total));
        c.put("costamt", fmt(costAmt));
        c.put("grossprofitmargin", margin(net, costAmt));
        c.put("pricelist", str(p.get("pricelist")));
        c.putIfAbsent("orderuom", str(p.get("orderuom")));
        c.putIfAbsent("priceuom", str(p.get("orderuom")));
        c.putIfAbsent("costuom", str(p.get("orderuom")));
        c.put("kitbomitem", r.data.value("sqitems", "item", str(p.get("item")), "kitbomitem"));
        c.put("aritem", str(p.get("aritem")));
        c.put("aruom", str(p.get("aruom")));
        return c;
    }

    /** The tax class of tax authority slot i: the one given, else the document's, else the first class. */
    private static String taxClass(Request r, Doc d, int slot, String given) {
        if (given != null && !given.isEmpty()) {
            return given;
        }
        if (!d.field("taxclass" + slot).isEmpty()) {
            return d.field("taxclass" + slot);
        }
        String tax = r.data.value("prtaxauthorities", "slot", String.valueOf(slot), "tax");
        return r.data.value("prtaxclasses", "tax", tax, "taxclass");
    }

    private static BigDecimal rate(Request r, int slot, String taxClass) {
        String tax = r.data.value("prtaxauthorities", "slot", String.valueOf(slot), "tax");
        for (Map<String, Object> c : r.data.list("prtaxclasses")) {
            if (tax.equals(c.get("tax")) && taxClass.equals(c.get("taxclass"))) {
                return num(str(c.get("rate")));
            }
        }
        return BigDecimal.ZERO;
    }

    private static final class Totals {
        final Map<String, Object> row = new LinkedHashMap<>();
        final List<Map<String, Object>> taxes = new ArrayList<>();
        String total;
    }

    /** The totals and the taxes of a quotation, computed from its lines and its order discount. */
    private static Totals sqTotals(Request r, Doc d) {
        BigDecimal items = BigDecimal.ZERO;
        BigDecimal misc = BigDecimal.ZERO;
        BigDecimal gross = BigDecimal.ZERO;
        BigDecimal costs = BigDecimal.ZERO;
        for (Map<String, Object> l : d.lines) {
            BigDecimal net = num(str(l.get("discountextprice")));
            if ("2".equals(l.get("itemtype"))) {
                misc = misc.add(net);
            } else {
                items = items.add(net);
            }
            gross = gross.add(num(str(l.get("extprice"))));
            costs = costs.add(num(str(l.get("costamt"))));
        }
        BigDecimal sub = items.add(misc);
        BigDecimal detailDisc = gross.subtract(sub);
        BigDecimal orderPer = num(d.field("lessorderdisper"));
        BigDecimal orderAmt = d.field("lessorderdisamt").isEmpty()
                ? sub.multiply(orderPer).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP) : num(d.field("lessorderdisamt")).min(sub);
        if (!d.field("lessorderdisamt").isEmpty()) {
            orderPer = sub.signum() == 0 ? BigDecimal.ZERO : orderAmt.multiply(BigDecimal.valueOf(100)).divide(sub, 2, RoundingMode.HALF_UP);
        }
        BigDecimal net = sub.subtract(orderAmt);
        BigDecimal taxTotal = BigDecimal.ZERO;
        Totals t = new Totals();
        for (int i = 1; i <= 5; i++) {
            String tax = r.data.value("prtaxauthorities", "slot", String.valueOf(i), "tax");
            if (tax.isEmpty()) {
                continue;
            }
            String cls = taxClass(r, d, i, null);
            BigDecimal amt = "1".equals(d.field("istax")) ? net.multiply(rate(r, i, cls)).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP) : BigDecimal.ZERO;
            taxTotal = taxTotal.add(amt);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("type", String.valueOf(i));
            row.put("tax", tax);
            row.put("taxdesc", r.data.value("prtaxauthorities", "slot", String.valueOf(i), "taxdesc"));
            row.put("taxclass", cls);
            row.put("taxbaseamt", fmt(net));
            row.put("taxamt", fmt(amt));
            row.put("itemssubtotal", fmt(sub));
            t.taxes.add(row);
        }
        t.total = fmt(net.add(taxTotal));
        t.row.put("itemsub", fmt(items));
        t.row.put("miscsub", fmt(misc));
        t.row.put("ordersub", fmt(sub));
        t.row.put("lessdetaildisamt", fmt(detailDisc));
        t.row.put("lessdetaildisper", gross.signum() == 0 ? fmt(BigDecimal.ZERO) : fmt(detailDisc.multiply(BigDecimal.valueOf(100)).divide(gross, 2, RoundingMode.HALF_UP)));
        t.row.put("netdetaildis", fmt(sub));
        t.row.put("lessorderdisper", fmt(orderPer));
        t.row.put("lessorderdisamt", fmt(orderAmt));
        t.row.put("netamt", fmt(net));
        t.row.put("plustax", fmt(taxTotal));
        t.row.put("totaltax", fmt(taxTotal));
        t.row.put("includetax", fmt(BigDecimal.ZERO));
        t.row.put("total", t.total);
        t.row.put("comment", d.field("comment"));
        t.row.put("grossprofitmargin", margin(net, costs));
        return t;
    }

    private static Reply sqSaveTotal(Request r) {
        return withEditable(r, SQ, d -> {
            // the one the user typed wins: a percent clears the amount and the other way round;
            // a comment alone (both empty, as the comment's Done sends it) keeps the discount
            if (r.has("lessorderdisper") || r.has("lessorderdisamt")) {
                d.fields.put("lessorderdisper", r.param("lessorderdisper"));
                d.fields.put("lessorderdisamt", r.has("lessorderdisper") ? "" : r.param("lessorderdisamt"));
            }
            d.fields.put("comment", r.param("comment"));
            return Reply.done();
        });
    }

    /** The customer's credit: its limit, balances, what other open quotations and this one hold. */
    private static Map<String, Object> credit(Request r, Doc d) {
        Map<String, Object> c = r.data.row("sqcustomers", "customer", d.field("customer"));
        BigDecimal others = BigDecimal.ZERO;
        for (Doc o : r.store.docs(SQ.name).values()) {
            if (o != d && o.field("revisionof").isEmpty() && o.field("customer").equals(d.field("customer"))
                    && (Doc.SUBMITTED.equals(o.status) || Doc.APPROVED.equals(o.status))) {
                others = others.add(num(sqTotals(r, o).total));
            }
        }
        BigDecimal limit = num(c == null ? "" : str(c.get("creditlimit")));
        BigDecimal ar = num(c == null ? "" : str(c.get("aroutstandingbalance")));
        BigDecimal arPending = num(c == null ? "" : str(c.get("arpendingbalance")));
        BigDecimal oePending = num(c == null ? "" : str(c.get("oependingbalance")));
        BigDecimal current = num(sqTotals(r, d).total);
        BigDecimal outstanding = ar.add(arPending).add(oePending).add(others).add(current);
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("creditlimit", fmt(limit));
        v.put("aroutstandingbalance", fmt(ar));
        v.put("arpendingbalance", fmt(arPending));
        v.put("oependingbalance", fmt(oePending));
        v.put("rmquotependings", fmt(others));
        v.put("currentquoteamount", fmt(current));
        v.put("totalqutstandingbalance", fmt(outstanding));
        v.put("creditlimitexceededby", fmt(outstanding.subtract(limit).max(BigDecimal.ZERO)));
        return v;
    }

    private static Reply sqSubmit(Request r) {
        return withEditable(r, SQ, d -> {
            if (d.lines.isEmpty()) {
                return Reply.error("Add at least one line before submitting.");
            }
            if (!"0".equals(r.param("valid")) && !r.data.value("sqcustomers", "customer", d.field("customer"), "creditlimit").isEmpty()) {
                String over = str(credit(r, d).get("creditlimitexceededby"));
                if (num(over).signum() > 0) {
                    return Reply.error("9", "The quotation is over " + d.field("customerdesc") + "'s credit limit by " + over + ". Submit anyway?");
                }
            }
            return submit(r, SQ, d);
        });
    }

    /** A status change of the quotation from one of the statuses given, with the comment in its trail. */
    private static Reply sqMove(Request r, String to, String action, String... from) {
        return withDoc(r, SQ, d -> {
            if (!java.util.Arrays.asList(from).contains(d.status)) {
                return Reply.error("Quotation " + d.id + " is " + d.status + " and can't be set " + action.toLowerCase(Locale.ROOT) + ".");
            }
            if (ON_HOLD.equals(to) || LOST.equals(to)) {
                d.fields.put("priorstatus", d.status);
            }
            if (Doc.SUBMITTED.equals(d.status)) {
                d.approver = null;
            }
            d.status = to;
            Handlers.trail(d, r, action, r.param("comment"));
            return Reply.done();
        });
    }

    private static Reply sqWin(Request r) {
        return withDoc(r, SQ, d -> {
            String exp = Handlers.digits(d.field("expdate"));
            String today = new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date());
            if (!"1".equals(r.param("iscontinue")) && Doc.APPROVED.equals(d.status) && !exp.isEmpty() && exp.compareTo(today) < 0) {
                return Reply.error("9", "The quotation expired on " + d.field("expdate") + ". Mark it won anyway?");
            }
            return sqMove(r, WON, "Won", Doc.APPROVED);
        });
    }

    private static Reply sqReopen(Request r) {
        return withDoc(r, SQ, d -> {
            if (!ON_HOLD.equals(d.status) && !LOST.equals(d.status)) {
                return Reply.error("Quotation " + d.id + " is " + d.status + " and can't be reopened.");
            }
            d.status = d.field("priorstatus").isEmpty() || Doc.SUBMITTED.equals(d.field("priorstatus")) ? Doc.DRAFT : d.field("priorstatus");
            Handlers.trail(d, r, "Reopened", r.param("comment"));
            return Reply.done();
        });
    }

    /** Keeps the quotation as it is as a revision (a read-only copy); revise also opens it again. */
    private static Reply sqRevise(Request r, boolean reopen) {
        return withDoc(r, SQ, d -> {
            if (reopen && !Doc.APPROVED.equals(d.status) && !WON.equals(d.status) && !Doc.REJECTED.equals(d.status)) {
                return Reply.error("Quotation " + d.id + " is " + d.status + " and can't be revised.");
            }
            Doc copy = new Doc(SQ.name, r.store.newId(SQ.idPrefix + "R"), d.owner, d.entity);
            copy.fields.putAll(d.fields);
            for (Map<String, Object> l : d.lines) {
                copy.lines.add(new LinkedHashMap<>(l));
            }
            copy.status = d.status;
            copy.fields.put("revisionof", d.id);
            copy.fields.put("reviseddate", new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date()));
            copy.fields.put("revisedby", r.empName(r.userId()));
            copy.fields.put("revisioncomment", r.param("comment"));
            r.store.put(copy);
            if (reopen) {
                d.status = Doc.DRAFT;
                d.approver = null;
            }
            Handlers.trail(d, r, reopen ? "Revised" : "Revision added", r.param("comment"));
            return Reply.done();
        });
    }

    private static List<Doc> revisions(Request r, Doc d) {
        List<Doc> l = new ArrayList<>();
        for (Doc o : r.store.docs(SQ.name).values()) {
            if (d.id.equals(o.field("revisionof"))) {
                l.add(o);
            }
        }
        return l;
    }

    private static Reply sqRevisions(Request r) {
        return withDoc(r, SQ, d -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Doc o : revisions(r, d)) {
                Map<String, Object> v = new LinkedHashMap<>();
                v.put("revision", o.id);
                v.put("customer", o.field("customerdesc"));
                v.put("reviseddate", o.field("reviseddate"));
                v.put("revisedby", o.field("revisedby"));
                v.put("originalquo", d.id);
                v.put("revisedquo", o.id);
                rows.add(v);
            }
            return Reply.data(rows);
        });
    }

    // ================================================================ shared

    private interface DocReply {
        Reply reply(Doc d);
    }

    /** The document named by docid (else prnumber, reqid: the same id here), or an error. */
    private static Doc doc(Request r, Module m) {
        String id = r.first("docid", "prnumber", "reqid");
        return id.isEmpty() ? null : r.store.doc(m.name, id);
    }

    private static Reply withDoc(Request r, Module m, DocReply f) {
        Doc d = doc(r, m);
        if (d == null) {
            return Reply.error("Document " + r.first("docid", "prnumber", "reqid") + " was not found.");
        }
        return f.reply(d);
    }

    private static Reply withEditable(Request r, Module m, DocReply f) {
        return withDoc(r, m, d -> d.editable() && d.field("revisionof").isEmpty() ? f.reply(d)
                : Reply.error("Document " + d.id + " is " + d.status + " and can't be changed."));
    }

    /** The line the request names by uuid (a new one when empty or unknown), its fields the parameters. */
    private static Map<String, Object> saveLine(Request r, Doc d) {
        Map<String, Object> l = r.has("uuid") ? d.line("uuid", r.param("uuid")) : null;
        if (l == null) {
            l = new LinkedHashMap<>();
            l.put("uuid", String.valueOf(r.store.next(d.module + "line")));
            d.lines.add(l);
        }
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            String k = e.getKey();
            if (!Request.SESSION_KEYS.contains(k) && !k.equals("docid") && !k.equals("reqid") && !k.equals("uuid")
                    && !k.equals("photostatus") && !k.equals("photoid")) {
                l.put(k, e.getValue());
            }
        }
        if ("3".equals(r.param("photostatus"))) {
            l.remove("photoid");
            l.remove("photoname");
            l.remove("photoorgpath");
        }
        for (Request.Upload u : r.files) {
            if ("photo".equals(u.field)) {
                String path = r.store.putFile(d.module, u.filename, u.contentType, u.bytes);
                l.put("photoid", String.valueOf(r.store.next("attachid")));
                l.put("photoname", u.filename);
                l.put("photoorgpath", path);
            }
        }
        return l;
    }

    /** Submits d: into the inbox of nextapp, else of the owner's approver (code "2" when one must be chosen). */
    private static Reply submit(Request r, Module m, Doc d) {
        if (!r.has("nextapp") && r.server.settings().chooseApprover()) {
            return Handlers.approverChoice(m, d, r);
        }
        d.status = Doc.SUBMITTED;
        d.approver = r.has("nextapp") ? Handlers.nextApprover(r) : Handlers.defaultApprover(r, d.owner);
        Handlers.trail(d, r, "Submitted", "");
        return Reply.done();
    }

    /** The approver's answer from the document screen: approve (on to nextapp), reject, or roll back to toapprover. */
    private static Reply decide(Request r, Module m, boolean approve) {
        Doc d = doc(r, m);
        String approver = r.approver();
        if (d == null || !Doc.SUBMITTED.equals(d.status) || d.approver == null || !d.approver.equalsIgnoreCase(approver)
                || !Handlers.mayActFor(r, approver)) {
            return Reply.error("Document " + r.first("docid", "reqid") + " is not waiting for your approval.");
        }
        String memo = r.first("memo", "comment");
        d.fields.remove("countersignby");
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
        String next = r.param("nextapp");
        if (next.isEmpty() && r.server.settings().chooseApprover()) {
            return Handlers.approverChoice(m, d, r);
        }
        if (!next.isEmpty() && !next.equalsIgnoreCase(approver)) {
            d.approver = next;
        } else {
            d.status = Doc.APPROVED;
            d.approver = null;
        }
        Handlers.trail(d, r, "Approved", memo);
        return Reply.done();
    }

    /** An attachment of the document's attachment screen: a new file ("attachment"), or new notes / name of one. */
    private static Reply saveAttachment(Request r, Module m) {
        return withDoc(r, m, d -> {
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
                String path = r.store.putFile(m.name, u.filename, u.contentType, u.bytes);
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
            // the attachment screens take "6" with the saved attachment as success
            return Reply.code("6", "docid", d.id, "attachmentid", a.get("attachmentid"), "attachmentname", a.get("attachmentname"),
                    "notes", a.get("notes"), "attachmentpath", a.get("attachmentpath"), "attachmentorgpath", a.get("attachmentorgpath"),
                    "attachmenttype", a.get("attachmenttype"));
        });
    }

    private static Reply deleteAttachment(Request r, Module m) {
        return withDoc(r, m, d -> {
            List<String> ids = r.ids("attachmentid", "attachmentid");
            for (Map<String, Object> a : new ArrayList<>(d.attachments)) {
                if (ids.contains(str(a.get("attachmentid")))) {
                    d.attachments.remove(a);
                    r.store.removeFile(str(a.get("attachmentpath")));
                }
            }
            return Reply.done();
        });
    }

    private static Map<String, Object> stockRow(Request r, String item, String location) {
        for (Map<String, Object> s : r.data.list("prstock")) {
            if (item.equals(s.get("item")) && location.equals(s.get("location"))) {
                return s;
            }
        }
        return null;
    }

    /** Stock of an item at a location (and over all locations): prstock. */
    private static Reply stock(Request r) {
        String item = r.param("item");
        String location = r.param("location");
        Map<String, Object> row = new LinkedHashMap<>();
        BigDecimal all = BigDecimal.ZERO;
        for (Map<String, Object> s : r.data.list("prstock")) {
            if (item.equals(s.get("item"))) {
                all = all.add(num(str(s.get("qtyonhand"))));
            }
        }
        Map<String, Object> s = stockRow(r, item, location);
        for (String k : new String[]{"qtyonhand", "qtycommited", "qtyonpo", "qtyonreqpo", "locdesc"}) {
            row.put(k, s == null ? ("locdesc".equals(k) ? r.data.value("locations", "location", location, "locationdesc") : "0") : str(s.get(k)));
        }
        row.put("location", location);
        row.put("currloc", row.get("qtyonhand"));
        row.put("allloc", all.toPlainString());
        row.put("locationall", all.toPlainString());
        return Reply.row(row);
    }

    /** The optional fields of a group (data.json optionalfields) with the values saved in saved (a JSON array). */
    private static List<Map<String, Object>> optionals(Request r, String group, String saved) {
        List<Object> values = Json.parseArrayOrNull(saved);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> f : r.data.list("itemsalesoptionalfields")) {
            if (!group.equals(f.get("group"))) {
                continue;
            }
            Map<String, Object> row = new LinkedHashMap<>(f);
            row.remove("group");
            if (values != null) {
                for (Object o : values) {
                    if (o instanceof Map && f.get("optfield").equals(((Map<?, ?>) o).get("optfield"))) {
                        row.put("value", str(((Map<?, ?>) o).get("value")));
                        row.put("valuedesc", str(((Map<?, ?>) o).get("valuedesc")));
                    }
                }
            }
            rows.add(row);
        }
        return rows;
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

    private static String margin(BigDecimal revenue, BigDecimal cost) {
        return revenue.signum() == 0 ? fmt(BigDecimal.ZERO)
                : fmt(revenue.subtract(cost).multiply(BigDecimal.valueOf(100)).divide(revenue, 2, RoundingMode.HALF_UP));
    }

    /** A number the app sent (either decimal separator, thousands groups dropped); 0 when none. */
    static BigDecimal num(String s) {
        if (s == null || s.trim().isEmpty()) {
            return BigDecimal.ZERO;
        }
        String t = s.trim();
        if (t.contains(",") && !t.contains(".")) {
            t = t.replace(',', '.');
        }
        t = t.replace(",", "");
        try {
            return new BigDecimal(t);
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    static String fmt(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }
}
