package com.seltenex.stub.routes;

import com.seltenex.stub.Doc;
import com.seltenex.stub.Handlers;
import com.seltenex.stub.Json;
import com.seltenex.stub.Module;
import com.seltenex.stub.Reply;
import com.seltenex.stub.Request;
import com.seltenex.stub.Routes;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Paths of timesheets (/app/ts/*). How to add one: see Routes.
 * <p>
 * A timesheet document ("ts", docid TS000001 ...) is one employee's week, Monday to Sunday; its
 * lines ("details") are the entries, each named by "reqid" and dated "date" (yyyyMMdd). A line
 * saved by /app/ts/detailsave goes into the draft document of its week, which is made when there
 * is none; a week whose document is submitted or approved takes no new lines. Status codes:
 * 0 open, 1 pending, 2 approved, 4 rejected; a line has its document's status. The calendar
 * (listinfo), the day list (datelistall), the hours of a day (datehours) and the document lists
 * and views are computed from the saved lines; the day list and findclockinfo add the day's clock
 * punches (ClockOvertime), finddates the days of a week a line may take. data.json: tsholidays (dates on which no timesheet
 * may be added), tspaycodes, tsroles, the optional-field group tsentryoptionalfields, and the
 * common projects, phases, wbs, tasks, categories and exp* organisation lists. Submitting a
 * document whose hours are under the standard week (the login's timesheet worktime times the
 * working days of the week) answers "9" with a warning unless validate is "0". /app/tdl/appts and
 * rejts approve or reject the documents of the lines in reqids (the line screen in to-do mode);
 * the approver's document page reads /app/tdl/docinfo (docinfo's reply), approves through apptsdoc
 * (the 2022101 page at 680-689; at 690-699 it approves through /app/tdl/approve) and rejects through
 * rejtsdoc.
 */
public final class Timesheet {
    /** The timesheet module: a week's document, lines "details" named by "reqid". */
    public static final Module TS = Module.of("ts").idPrefix("TS").linesKey("details").lineIdKey("reqid")
            .statusCodes("0", "1", "2", "4");
    /** The next-approver reply of document submits: [{appgroupcode, docid, reqid, appgroups:[...]}]. */
    private static final Module DOC_CHOICE = Module.of("tsdoc").groupedApprovers();
    /** The next-approver reply of line submits: [{approver, name, appgroupcode, reqid, docid}]. */
    private static final Module LINE_CHOICE = Module.of("tsline");

    /** Line parameters that are not the line's own fields. */
    private static final List<String> NOT_LINE_FIELDS = java.util.Arrays.asList("reqid", "docid", "Docid",
            "nextapp", "validate", "status");

    private Timesheet() {
    }

    public static void register(Routes r) {
        // calendar and day list
        r.add("/app/ts/listinfo", Timesheet::monthInfo);
        r.add("/app/ts/datelistall", Timesheet::dayList);
        r.add("/app/ts/datehours", Timesheet::dayHours);
        r.add("/app/ts/finddates", Timesheet::dates);
        r.add("/app/ts/findclockinfo", Timesheet::clockInfo);
        // lines
        r.add("/app/ts/detail", Timesheet::detail);
        r.add("/app/ts/detailsave", Timesheet::saveLine);
        r.add("/app/ts/delete", Timesheet::deleteLines);
        r.add("/app/ts/submit", Timesheet::submitLines);
        r.add("/app/ts/finddefvalues", Timesheet::defaults);
        r.add("/app/tdl/appts", req -> decideLines(req, true));
        r.add("/app/tdl/rejts", req -> decideLines(req, false));
        r.add("/app/tdl/apptsdoc", req -> decideLines(req, true));
        r.add("/app/tdl/rejtsdoc", req -> decideLines(req, false));
        r.add("/app/ts/checkbillable", Timesheet::billable);
        // documents
        r.add("/app/ts/doclist", Timesheet::docList);
        r.add("/app/ts/docinfo", Timesheet::docInfo);
        r.add("/app/tdl/docinfo", Timesheet::docInfo);
        r.add("/app/ts/submitdoc", Timesheet::submitDocs);
        r.add("/app/ts/submitdocs", Timesheet::submitDocs);
        r.add("/app/ts/unsubmitdoc", Handlers.unsubmit(TS));
        r.add("/app/ts/deletedoc", Handlers.delete(TS));
        r.add("/app/ts/entryotpionalfields", Timesheet::header);
        r.add("/app/ts/savedoc", Timesheet::saveHeader);
        // lookups
        r.add("/app/ts/findproject", Handlers.lookup("projects"));
        r.add("/app/ts/findphase", Handlers.lookup("phases"));
        r.add("/app/ts/findwbs", Handlers.lookup("wbs"));
        r.add("/app/ts/findtask", Handlers.lookup("tasks"));
        r.add("/app/ts/findcategory", Handlers.lookup("categories"));
        r.add("/app/ts/findpaycode", Handlers.lookup("tspaycodes"));
        r.add("/app/ts/findcustom", Handlers.lookup("expcustomers"));
        r.add("/app/ts/findrolelist", Handlers.lookup("tsroles"));
        r.add("/app/ts/divisionlist", Handlers.lookup("expdivisions"));
        r.add("/app/ts/regionlist", Handlers.lookup("expregions"));
        r.add("/app/ts/departmentlist", Handlers.lookup("expdepartments"));
        r.add("/app/ts/costcenterlist", Handlers.lookup("expcostcenters"));
        r.add("/app/ts/joblist", Handlers.lookup("expjobs"));
    }

    // ---------------------------------------------------------------- dates

    private static String ymd(Date d) {
        return new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(d);
    }

    private static Calendar calendar(String ymd) {
        Calendar c = Calendar.getInstance(Locale.ROOT);
        c.clear();
        try {
            c.setTime(new SimpleDateFormat("yyyyMMdd", Locale.ROOT).parse(ymd));
        } catch (ParseException e) {
            throw new IllegalArgumentException("Not a date: " + ymd);
        }
        return c;
    }

    /** Monday and Sunday (yyyyMMdd) of the week of a date. */
    private static String[] week(String ymd) {
        Calendar c = calendar(ymd);
        int back = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        c.add(Calendar.DAY_OF_MONTH, -back);
        String monday = ymd(c.getTime());
        c.add(Calendar.DAY_OF_MONTH, 6);
        return new String[]{monday, ymd(c.getTime())};
    }

    /** A date parameter as yyyyMMdd (its digits; a two-digit year part is not expected). */
    private static String date(Request r, String... names) {
        String d = Handlers.digits(r.first(names));
        return d.length() >= 8 ? d.substring(0, 8) : d;
    }

    // ---------------------------------------------------------------- lines

    /** The employee's timesheet documents of the request's entity, oldest first. */
    private static List<Doc> docs(Request r) {
        List<Doc> l = new ArrayList<>();
        for (Doc d : r.store.docs(TS.name).values()) {
            if (d.owner.equalsIgnoreCase(r.docemp())
                    && (d.entity.isEmpty() || r.entity().isEmpty() || d.entity.equalsIgnoreCase(r.entity()))) {
                l.add(d);
            }
        }
        return l;
    }

    /** The document holding a line, and the line; null when no document of the employee has it. */
    private static Object[] findLine(Request r, String reqid) {
        for (Doc d : docs(r)) {
            Map<String, Object> l = d.line(TS.lineIdKey, reqid);
            if (l != null) {
                return new Object[]{d, l};
            }
        }
        return null;
    }

    /** The employee's lines of one date, with their documents. */
    private static List<Object[]> linesOf(Request r, String ymd) {
        List<Object[]> l = new ArrayList<>();
        for (Doc d : docs(r)) {
            for (Map<String, Object> line : d.lines) {
                if (ymd.equals(String.valueOf(line.get("date")))) {
                    l.add(new Object[]{d, line});
                }
            }
        }
        return l;
    }

    /** The document of the week of a date: the existing one, else a new draft. */
    private static Doc weekDoc(Request r, String ymd) {
        String[] w = week(ymd);
        for (Doc d : docs(r)) {
            if (w[0].equals(d.field("bdate"))) {
                return d;
            }
        }
        Doc d = new Doc(TS.name, r.store.newId(TS.idPrefix), r.docemp(), r.entity());
        d.fields.put("bdate", w[0]);
        d.fields.put("edate", w[1]);
        d.fields.put("docdate", ymd(new Date()));
        d.fields.put("docdesc", "Timesheet " + w[0] + " - " + w[1]);
        r.store.put(d);
        return d;
    }

    private static BigDecimal hours(Object v) {
        try {
            return new BigDecimal(String.valueOf(v).trim().replace(',', '.'));
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    private static String text(BigDecimal b) {
        return b.stripTrailingZeros().toPlainString();
    }

    private static BigDecimal total(List<Map<String, Object>> lines) {
        BigDecimal t = BigDecimal.ZERO;
        for (Map<String, Object> l : lines) {
            t = t.add(hours(l.get("worktime")));
        }
        return t;
    }

    /** A line as the app reads it: its fields, descriptions, docid and its document's status. */
    private static Map<String, Object> lineView(Request r, Doc d, Map<String, Object> line) {
        Map<String, Object> v = new LinkedHashMap<>(line);
        describe(r, v);
        v.put("docid", d.id);
        v.put("status", TS.code(d.status));
        v.put("type", "0");
        // times are kept as HHmmss00, "00000000" when none was entered (actualtime: the timer's)
        for (String time : new String[]{"btime", "etime", "actualtime"}) {
            v.put(time, (str(line.get(time)) + "00000000").substring(0, 8));
        }
        v.put("desc", line.get("notes") == null ? "" : line.get("notes"));
        v.put("list", optionalFields(r, line.get("optionalfields"), "tsdetailoptionalfields"));
        v.put("optionalfields", v.get("list"));
        return v;
    }

    /** Descriptions of a line's codes, from the data lists. */
    private static void describe(Request r, Map<String, Object> l) {
        String proj = str(l.get("proj"));
        String phase = str(l.get("phase"));
        l.put("projdesc", r.data.value("projects", "proj", proj, "projdesc"));
        l.put("phasedesc", value(r, "phases", phase, proj, "phase", "phasedesc"));
        l.put("wbsdesc", value(r, "wbs", str(l.get("wbs")), proj, "wbs", "wbsdesc"));
        l.put("taskdesc", value(r, "tasks", str(l.get("task")), proj, "task", "taskdesc"));
        l.put("catedesc", r.data.value("categories", "category", str(l.get("category")), "catedesc"));
        l.put("paycodedesc", r.data.value("tspaycodes", "paycode", str(l.get("paycode")), "paycodedesc"));
        l.put("customdesc", r.data.value("expcustomers", "custom", str(l.get("custom")), "customdesc"));
        l.put("divisiondesc", r.data.value("expdivisions", "divisioncode", str(l.get("divisioncode")), "divisiondesc"));
        l.put("regiondesc", r.data.value("expregions", "regioncode", str(l.get("regioncode")), "regiondesc"));
        l.put("departmentdesc", r.data.value("expdepartments", "departmentcode", str(l.get("departmentcode")),
                "departmentdesc"));
        l.put("costcenterdesc", r.data.value("expcostcenters", "costcentercode", str(l.get("costcentercode")),
                "costcenterdesc"));
        l.put("jobdesc", r.data.value("expjobs", "jobcode", str(l.get("jobcode")), "jobdesc"));
        l.put("swwbs", value(r, "phases", phase, proj, "phase", "swwbs"));
        // a role typed in keeps its text as the description
        l.put("roledesc", str(l.get("roledesc")).isEmpty()
                ? r.data.value("tsroles", "rolecode", str(l.get("rolecode")), "roledesc") : str(l.get("roledesc")));
    }

    /** A column of the row of a project's list whose key column is code. */
    private static String value(Request r, String list, String code, String proj, String key, String column) {
        for (Map<String, Object> row : r.data.list(list)) {
            if (code.equals(str(row.get(key))) && (proj.isEmpty() || proj.equals(str(row.get("proj"))))) {
                return str(row.get(column));
            }
        }
        return "";
    }

    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    private static Reply detail(Request r) {
        Object[] found = findLine(r, r.param("reqid"));
        if (found == null) {
            return Reply.error("Timesheet line " + r.param("reqid") + " was not found.");
        }
        return Reply.row(lineView(r, (Doc) found[0], castLine(found[1])));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> castLine(Object o) {
        return (Map<String, Object>) o;
    }

    /**
     * A server below 700 whose line screen reads "2" after a save as "choose the next approver": the
     * 2021 one (bgversion 680-689) and the 2022101 one (690-699), which adds to a given docid.
     */
    private static boolean olderServer(Request r) {
        String v = r.server.settings().bgversion();
        return !v.isEmpty() && Integer.parseInt(v) < (r.has("docid") ? 700 : 690);
    }

    /**
     * A new line (reqid empty or unknown) goes into the draft of its week: code "2" with the
     * document, [{docid, reqid, ...}], which the entry form opens (code "0" to the line screens of
     * olderServer, as they read a save); an existing line is changed: code "0". When the line's
     * project asks for the next approver (or every submit does), the reply is "2" with the
     * approvers, [{approver, name, appgroupcode, docid, reqid}], which the line screen submits to.
     */
    private static Reply saveLine(Request r) {
        String ymd = date(r, "date");
        if (ymd.length() != 8) {
            return Reply.error("Please choose the date.");
        }
        if (hours(r.param("worktime")).signum() <= 0 && !r.has("btime")) {
            return Reply.error("Please enter the hours.");
        }
        Object[] found = r.has("reqid") ? findLine(r, r.param("reqid")) : null;
        Doc doc = weekDoc(r, ymd);
        if (!doc.editable()) {
            return Reply.error("The timesheet of the week of " + ymd + " is " + doc.status + ".");
        }
        Map<String, Object> line;
        if (found != null) {
            Doc old = (Doc) found[0];
            if (!old.editable()) {
                return Reply.error("Timesheet line " + r.param("reqid") + " is " + old.status + " and can't be changed.");
            }
            line = castLine(found[1]);
            if (old != doc) {
                old.lines.remove(line);
                doc.lines.add(line);
                if (old.lines.isEmpty()) {
                    r.store.remove(old);
                }
            }
        } else {
            line = new LinkedHashMap<>();
            line.put(TS.lineIdKey, String.valueOf(r.store.next("tsreqid")));
            doc.lines.add(line);
        }
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            if (!Request.SESSION_KEYS.contains(e.getKey()) && !NOT_LINE_FIELDS.contains(e.getKey())) {
                line.put(e.getKey(), e.getValue());
            }
        }
        line.put("date", ymd);
        describe(r, line);
        for (Request.Upload u : r.files) {
            String path = r.store.putFile(TS.name, u.filename, u.contentType, u.bytes);
            line.put("photopath", path);
            line.put("photoorgpath", path);
            line.put("photoname", u.filename);
        }
        if (!r.has("nextapp") && asksForApprover(r, doc)) {
            // saved; the line's document is submitted once its next approver is chosen (/app/ts/submit)
            Reply choice = Handlers.approverChoice(LINE_CHOICE, doc, r);
            for (Object row : (List<?>) choice.datas) {
                castLine(row).put("reqid", line.get(TS.lineIdKey));
            }
            return choice;
        }
        if (found != null || olderServer(r)) {
            return Reply.done();
        }
        return Reply.code("2", "docid", doc.id, "reqid", line.get(TS.lineIdKey), "photoid", "",
                "appgroupcode", "", "appgroups", new ArrayList<>());
    }

    /** reqids (a JSON array): lines of open or rejected documents; an emptied document goes too. */
    private static Reply deleteLines(Request r) {
        List<Object[]> found = new ArrayList<>();
        for (String id : r.ids("reqids", "reqid")) {
            Object[] f = findLine(r, id);
            if (f == null) {
                return Reply.error("Timesheet line " + id + " was not found.");
            }
            if (!((Doc) f[0]).editable()) {
                return Reply.error("Timesheet line " + id + " is " + ((Doc) f[0]).status + " and can't be deleted.");
            }
            found.add(f);
        }
        if (found.isEmpty()) {
            return Reply.error("No timesheet line was named.");
        }
        for (Object[] f : found) {
            Doc d = (Doc) f[0];
            d.lines.remove(castLine(f[1]));
            if (d.lines.isEmpty()) {
                r.store.remove(d);
            }
        }
        return Reply.done();
    }

    /**
     * Submits the documents of the lines in reqids (or of docid). Without nextapp, a document that
     * asks for its next approver answers "2" with [{approver, name, appgroupcode, reqid, docid}].
     */
    private static Reply submitLines(Request r) {
        List<Doc> docs = new ArrayList<>();
        String firstLine = "";
        for (String id : r.ids("reqids", "reqid")) {
            Object[] f = findLine(r, id);
            Doc d = f != null ? (Doc) f[0] : r.store.doc(TS.name, id);
            if (d == null) {
                return Reply.error("Timesheet line " + id + " was not found.");
            }
            firstLine = firstLine.isEmpty() && f != null ? id : firstLine;
            if (!docs.contains(d)) {
                docs.add(d);
            }
        }
        if (docs.isEmpty() && r.store.doc(TS.name, r.param("docid")) != null) {
            docs.add(r.store.doc(TS.name, r.param("docid")));
        }
        if (docs.isEmpty()) {
            return Reply.error("Nothing to submit.");
        }
        for (Doc d : docs) {
            if (!d.editable()) {
                return Reply.error("Timesheet " + d.id + " is " + d.status + " and can't be submitted.");
            }
        }
        if (!r.has("nextapp") && asksForApprover(r, docs.get(0))) {
            Reply choice = Handlers.approverChoice(LINE_CHOICE, docs.get(0), r);
            for (Object row : (List<?>) choice.datas) {
                castLine(row).put("reqid", firstLine.isEmpty() ? docs.get(0).id : firstLine);
            }
            return choice;
        }
        for (Doc d : docs) {
            submit(r, d);
        }
        return Reply.done();
    }

    /** reqids (a JSON array) of lines in the approver's inbox: their documents approved or rejected. */
    private static Reply decideLines(Request r, boolean approve) throws Exception {
        List<String> docIds = new ArrayList<>();
        for (String id : r.ids("reqids", "reqid")) {
            for (Doc d : r.store.docs(TS.name).values()) {
                if (d.line(TS.lineIdKey, id) != null && !docIds.contains(d.id)) {
                    docIds.add(d.id);
                }
            }
        }
        if (docIds.isEmpty() && r.has("docid")) {
            docIds.add(r.param("docid"));
        }
        r.params.put("docid", String.join(",", docIds));
        return (approve ? Handlers.approve(TS) : Handlers.reject(TS)).handle(r);
    }

    private static boolean asksForApprover(Request r, Doc d) {
        if (r.server.settings().chooseApprover()) {
            return true;
        }
        for (Map<String, Object> l : d.lines) {
            if ("1".equals(r.data.value("projects", "proj", str(l.get("proj")), "chooseapprover"))) {
                return true;
            }
        }
        return false;
    }

    private static void submit(Request r, Doc d) {
        d.status = Doc.SUBMITTED;
        d.approver = r.has("nextapp") ? Handlers.nextApprover(r) : Handlers.defaultApprover(r, d.owner);
        Handlers.trail(d, r, "Submitted", "");
    }

    /** The login's timesheet setting of a name (data.json loginsettings, object "timesheet"). */
    private static String setting(Request r, String name) {
        for (Map<String, Object> row : r.data.list("loginsettings")) {
            if ("timesheet".equals(row.get("object"))) {
                return str(row.get(name));
            }
        }
        return "";
    }

    /**
     * Defaults below a level: from 0 (project) the project's first phase and that phase's first
     * WBS and task; from 1 (phase) its first WBS and task; from 2 (WBS) its first task. The
     * category and pay code are the phase's.
     */
    private static Reply defaults(Request r) {
        String proj = r.param("proj");
        int from = r.intParam("from", 0);
        Map<String, Object> phase = null;
        for (Map<String, Object> p : r.data.list("phases")) {
            if (proj.equals(str(p.get("proj"))) && (from == 0 || r.param("phase").equals(str(p.get("phase"))))) {
                phase = p;
                break;
            }
        }
        Map<String, Object> row = new LinkedHashMap<>();
        String phaseCode = phase == null ? "" : str(phase.get("phase"));
        String wbs = from == 2 ? r.param("wbs") : first(r, "wbs", proj, phaseCode, "wbs");
        row.put("phase", phaseCode);
        row.put("phasedesc", phase == null ? "" : str(phase.get("phasedesc")));
        row.put("swwbs", phase == null ? "0" : str(phase.get("swwbs")));
        row.put("wbs", wbs);
        row.put("wbsdesc", value(r, "wbs", wbs, proj, "wbs", "wbsdesc"));
        String task = first(r, "tasks", proj, phaseCode, "task");
        row.put("task", task);
        row.put("taskdesc", value(r, "tasks", task, proj, "task", "taskdesc"));
        row.put("category", phase == null ? "" : str(phase.get("category")));
        row.put("catedesc", phase == null ? "" : str(phase.get("catedesc")));
        row.put("paycode", phase == null ? "" : str(phase.get("paycode")));
        row.put("paycodedesc", phase == null ? "" : str(phase.get("paycodedesc")));
        row.put("custom", r.data.value("projects", "proj", proj, "custom"));
        row.put("customdesc", r.data.value("projects", "proj", proj, "customdesc"));
        row.put("billablecode", billableCode(r, proj));
        row.put("editbillable", "1");
        return Reply.row(row);
    }

    /** The first row's column of a list, of a project and phase. */
    private static String first(Request r, String list, String proj, String phase, String column) {
        for (Map<String, Object> row : r.data.list(list)) {
            if (proj.equals(str(row.get("proj"))) && phase.equals(str(row.get("phase")))) {
                return str(row.get(column));
            }
        }
        return "";
    }

    /** Billable ("1") when the project has a customer, else non-billable ("0"). */
    private static String billableCode(Request r, String proj) {
        return r.data.value("projects", "proj", proj, "custom").isEmpty() ? "0" : "1";
    }

    private static Reply billable(Request r) {
        return Reply.code("2", "billablecode", billableCode(r, r.param("proj")), "editbillable", "1");
    }

    // ---------------------------------------------------------------- calendar

    /** year, month: [{unworkdates:[{date,type}], datestatus:[{date,status,total}]}]. */
    private static Reply monthInfo(Request r) {
        String prefix = r.param("year") + String.format(Locale.ROOT, "%02d", r.intParam("month", 0));
        List<Map<String, Object>> unwork = new ArrayList<>();
        for (Map<String, Object> h : r.data.list("tsholidays")) {
            if (str(h.get("date")).startsWith(prefix)) {
                unwork.add(h);
            }
        }
        Map<String, Map<String, Object>> days = new java.util.TreeMap<>();
        for (Doc d : docs(r)) {
            for (Map<String, Object> l : d.lines) {
                String day = str(l.get("date"));
                if (day.startsWith(prefix)) {
                    Map<String, Object> s = days.computeIfAbsent(day, k -> new LinkedHashMap<>());
                    s.put("date", day);
                    s.put("status", TS.code(d.status));
                    s.put("total", text(hours(s.get("total")).add(hours(l.get("worktime")))));
                }
            }
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("unworkdates", unwork);
        row.put("datestatus", new ArrayList<>(days.values()));
        return Reply.row(row);
    }

    /** wdate: the day's lines, then its clock record (type "1") when no line was made from it. */
    private static Reply dayList(Request r) {
        List<Map<String, Object>> rows = new ArrayList<>();
        String ymd = date(r, "wdate", "date");
        Map<String, Object> clock = clockRecord(r, ymd);
        for (Object[] f : linesOf(r, ymd)) {
            Map<String, Object> v = lineView(r, (Doc) f[0], castLine(f[1]));
            v.remove("list");
            v.putIfAbsent("address", "");
            v.put("totaltime", v.get("worktime"));
            rows.add(v);
            if (clock != null && clock.get("clockid").equals(v.get("clockid"))) {
                clock = null;
            }
        }
        if (clock != null) {
            clock.put("type", "1");
            clock.put("date", ymd);
            clock.put("status", "0");
            clock.put("totaltime", clock.get("worktime"));
            rows.add(clock);
        }
        return Reply.data(rows);
    }

    /** date: [{clockid, clockin, clockout, btime, etime, worktime, blunch, elunch}] of the day's punches. */
    private static Reply clockInfo(Request r) {
        Map<String, Object> clock = clockRecord(r, date(r, "date", "wdate"));
        return Reply.data(clock == null ? new ArrayList<>() : Collections.singletonList(clock));
    }

    /**
     * A day's clock record: its clock-in and clock-out (ClockOvertime's punches), the break punched
     * (else the shift's) and the hours between less the break; null when the day has no clock-in.
     */
    private static Map<String, Object> clockRecord(Request r, String ymd) {
        Doc in = ClockOvertime.punch(r, ymd, "0");
        if (in == null) {
            return null;
        }
        Doc out = ClockOvertime.punch(r, ymd, "1");
        Doc breakStart = ClockOvertime.punch(r, ymd, "10");
        Doc breakEnd = ClockOvertime.punch(r, ymd, "11");
        Map<String, Object> shift = ClockOvertime.shift(r, ymd);
        String bt = in.field("time");
        String et = out == null ? "" : out.field("time");
        String bl = breakStart == null ? str(shift.get("breakstartdeftime")) : breakStart.field("time");
        String el = breakEnd == null ? str(shift.get("breakenddeftime")) : breakEnd.field("time");
        int b = ClockOvertime.minutes(bt);
        int e = ClockOvertime.minutes(et);
        int work = e <= b ? 0 : e - b - Math.max(0, Math.min(e, ClockOvertime.minutes(el)) - Math.max(b, ClockOvertime.minutes(bl)));
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("clockid", in.id);
        c.put("clockin", (bt + "00000000").substring(0, 8));
        c.put("clockout", (et + "00000000").substring(0, 8));
        c.put("btime", c.get("clockin"));
        c.put("etime", c.get("clockout"));
        c.put("worktime", text(BigDecimal.valueOf(work).divide(BigDecimal.valueOf(60), 2, java.math.RoundingMode.HALF_UP)));
        c.put("blunch", (bl + "00000000").substring(0, 8));
        c.put("elunch", (el + "00000000").substring(0, 8));
        c.put("address", in.field("location"));
        return c;
    }

    /** date: [{hours}] entered that day. */
    private static Reply dayHours(Request r) {
        List<Map<String, Object>> lines = new ArrayList<>();
        for (Object[] f : linesOf(r, date(r, "date", "wdate"))) {
            lines.add(castLine(f[1]));
        }
        return Reply.code("2", "hours", text(total(lines)));
    }

    /**
     * date: the days a line may be entered on, those of the date's week (today's when none came)
     * that are no tsholidays date; none when the week's timesheet is submitted or approved.
     */
    private static Reply dates(Request r) {
        List<Map<String, Object>> rows = new ArrayList<>();
        String ymd = date(r, "date");
        String[] w = week(ymd.length() == 8 ? ymd : ymd(new Date()));
        for (Doc d : docs(r)) {
            if (w[0].equals(d.field("bdate")) && !d.editable()) {
                return Reply.data(rows);
            }
        }
        Calendar c = calendar(w[0]);
        for (int i = 0; i < 7; i++, c.add(Calendar.DAY_OF_MONTH, 1)) {
            if (r.data.row("tsholidays", "date", ymd(c.getTime())) == null) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("date", ymd(c.getTime()));
                rows.add(row);
            }
        }
        return Reply.data(rows);
    }

    // ---------------------------------------------------------------- documents

    private static Map<String, Object> docRow(Request r, Doc d) {
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("docid", d.id);
        v.put("docdesc", d.field("docdesc"));
        v.put("bdate", d.field("bdate"));
        v.put("edate", d.field("edate"));
        v.put("docdate", d.field("docdate"));
        v.put("status", TS.code(d.status));
        v.put("worktime", text(total(d.lines)));
        v.put("totalworktime", text(total(d.lines)));
        v.put("actualworktime", text(total(d.lines)));
        v.put("standardworktime", text(standard(r, d)));
        v.put("linenum", String.valueOf(d.lines.size()));
        v.put("perioddesc", d.field("bdate") + " - " + d.field("edate"));
        v.put("issignature", Expense.signature(r, null));
        v.put("empname", r.empName(d.owner));
        v.put("docemp", d.owner);
        return v;
    }

    /** The standard hours of a document's week: worktime per working day, Monday to Friday. */
    private static BigDecimal standard(Request r, Doc d) {
        return hours(setting(r, "worktime")).multiply(BigDecimal.valueOf(5));
    }

    /**
     * status: a code (or comma list) gives the documents as rows; no status gives them grouped by
     * year, [{year, totalworktime, list:[...]}], with total the documents and rows this page's.
     */
    private static Reply docList(Request r) {
        List<Doc> docs = new ArrayList<>();
        List<String> codes = new ArrayList<>();
        for (String c : r.param("status").split(",")) {
            if (!c.trim().isEmpty()) {
                codes.add(c.trim());
            }
        }
        for (Doc d : docs(r)) {
            if ((codes.isEmpty() || codes.contains(TS.code(d.status))) && !d.lines.isEmpty()) {
                docs.add(d);
            }
        }
        docs.sort((a, b) -> b.field("bdate").compareTo(a.field("bdate")));
        List<Doc> page = r.page(docs);
        if (!codes.isEmpty()) {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Doc d : page) {
                rows.add(docRow(r, d));
            }
            return Reply.data(rows, docs.size());
        }
        Map<String, Map<String, Object>> years = new LinkedHashMap<>();
        for (Doc d : page) {
            String year = d.field("bdate").substring(0, 4);
            Map<String, Object> y = years.computeIfAbsent(year, k -> {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("year", k);
                m.put("totalworktime", "0");
                m.put("list", new ArrayList<Map<String, Object>>());
                return m;
            });
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> list = (List<Map<String, Object>>) y.get("list");
            list.add(docRow(r, d));
            y.put("totalworktime", text(hours(y.get("totalworktime")).add(total(d.lines))));
        }
        // The history reads "rows" (the documents of this page) beside "total".
        Map<String, Object> env = new LinkedHashMap<>();
        env.put("code", "2");
        env.put("msg", new ArrayList<>());
        env.put("datas", new ArrayList<>(years.values()));
        env.put("total", String.valueOf(docs.size()));
        env.put("rows", String.valueOf(page.size()));
        return Reply.json(env);
    }

    /** docid: the document with its lines ("details"), oldest day first; emptype and tmformat as the login's. */
    private static Reply docInfo(Request r) {
        Doc d = r.store.doc(TS.name, r.param("docid"));
        if (d == null) {
            return Reply.error("Timesheet " + r.param("docid") + " was not found.");
        }
        Map<String, Object> v = docRow(r, d);
        v.put("showapptrail", d.trail.isEmpty() ? "0" : "1");
        v.put("swoptionalfields", setting(r, "swtseoptf"));
        v.put("ismodified", "0");
        v.put("notes", d.field("notes"));
        v.put("emptype", r.data.value("loginsettings", "object", "login", "emptype"));
        v.put("tmformat", setting(r, "tmformat"));
        List<Map<String, Object>> details = new ArrayList<>();
        for (Map<String, Object> l : d.lines) {
            Map<String, Object> lv = lineView(r, d, l);
            lv.remove("list");
            details.add(lv);
        }
        details.sort((a, b) -> str(a.get("date")).compareTo(str(b.get("date"))));
        v.put("details", details);
        v.put("apptrail", d.trail);
        return Reply.row(v);
    }

    /**
     * docid (one, comma list or JSON array), docdesc, validate, nextapp, file. Code "9" when a
     * document is under its standard hours and validate is not "0"; "2" with the approvers when one
     * asks for its next approver and no nextapp came; else submitted, "0".
     */
    private static Reply submitDocs(Request r) {
        List<Doc> docs = new ArrayList<>();
        for (String id : r.ids("docid", "docid")) {
            Doc d = r.store.doc(TS.name, id);
            if (d == null) {
                return Reply.error("Timesheet " + id + " was not found.");
            }
            if (!d.editable()) {
                return Reply.error("Timesheet " + id + " is " + d.status + " and can't be submitted.");
            }
            if (d.lines.isEmpty()) {
                return Reply.error("Timesheet " + id + " has no lines.");
            }
            docs.add(d);
        }
        if (docs.isEmpty()) {
            return Reply.error("Please choose a timesheet to submit.");
        }
        if (!"0".equals(r.param("validate"))) {
            for (Doc d : docs) {
                if (total(d.lines).compareTo(standard(r, d)) < 0) {
                    return Reply.error("9", "Timesheet " + d.id + " has " + text(total(d.lines)) + " of the "
                            + text(standard(r, d)) + " standard hours. Submit it anyway?");
                }
            }
        }
        if (!r.has("nextapp")) {
            for (Doc d : docs) {
                if (asksForApprover(r, d)) {
                    return Handlers.approverChoice(DOC_CHOICE, d, r);
                }
            }
        }
        for (Doc d : docs) {
            if (r.has("docdesc")) {
                d.fields.put("docdesc", r.param("docdesc"));
            }
            for (Request.Upload u : r.files) {
                Map<String, Object> a = new LinkedHashMap<>();
                a.put("field", u.field);
                a.put("filename", u.filename);
                a.put("filepath", r.store.putFile(TS.name, u.filename, u.contentType, u.bytes));
                d.attachments.add(a);
            }
            submit(r, d);
        }
        return Reply.done();
    }

    /** docid: [{docid, docdesc, docdate, bdate, edate, optionalfields}] of the document's header. */
    private static Reply header(Request r) {
        Doc d = r.store.doc(TS.name, r.param("docid"));
        if (d == null) {
            return Reply.error("Timesheet " + r.param("docid") + " was not found.");
        }
        Map<String, Object> v = docRow(r, d);
        v.put("optionalfields", optionalFields(r, d.fields.get("optionalfields"), "tsentryoptionalfields"));
        return Reply.row(v);
    }

    /** docid, docdesc, docdate, optionalfields (a JSON array): the header of an open document. */
    private static Reply saveHeader(Request r) {
        Doc d = r.store.doc(TS.name, r.param("docid"));
        if (d == null) {
            return Reply.error("Timesheet " + r.param("docid") + " was not found.");
        }
        if (!d.editable()) {
            return Reply.error("Timesheet " + d.id + " is " + d.status + " and can't be changed.");
        }
        for (String k : new String[]{"docdesc", "docdate", "optionalfields", "notes"}) {
            if (r.params.containsKey(k)) {
                d.fields.put(k, r.param(k));
            }
        }
        return Reply.done();
    }

    /** A group's optional fields (data.json), each with the value saved for it (a JSON array), if any. */
    private static List<Map<String, Object>> optionalFields(Request r, Object saved, String group) {
        List<Object> values = saved == null ? null : Json.parseArrayOrNull(String.valueOf(saved));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> f : r.data.list("optionalfields")) {
            if (!group.equals(f.get("group"))) {
                continue;
            }
            Map<String, Object> row = new LinkedHashMap<>(f);
            row.remove("group");
            for (Object o : values == null ? Collections.emptyList() : values) {
                if (o instanceof Map && str(f.get("optfield")).equals(str(((Map<?, ?>) o).get("optfield")))) {
                    row.put("value", str(((Map<?, ?>) o).get("value")));
                    Object desc = ((Map<?, ?>) o).get("valuedesc");
                    row.put("valuedesc", desc == null ? str(((Map<?, ?>) o).get("value")) : str(desc));
                }
            }
            rows.add(row);
        }
        return rows;
    }
}
