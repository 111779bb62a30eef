package com.seltenex.stub.routes;

import com.seltenex.stub.Doc;
import com.seltenex.stub.Handler;
import com.seltenex.stub.Handlers;
import com.seltenex.stub.Module;
import com.seltenex.stub.Reply;
import com.seltenex.stub.Request;
import com.seltenex.stub.Routes;

import java.math.BigDecimal;
import java.math.RoundingMode;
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
 * Paths of clock in/out (/app/tc/*) and overtime (/app/ot/*). How to add one: see Routes.
 * <p>
 * Clock in/out. A punch (/app/tc/save: clockinout 0 in, 1 out, 10 break start, 11 break end) is a
 * "tcpunch" record of today at the server's time; a later punch of the same kind that day replaces
 * it. A punch entered or corrected by hand is a request ("tc", reqid TC000001 ...; fields date
 * yyyyMMdd, time HHmm0000, clockinout, notes, location ...; photo and signature as attachments
 * "photo" and "file") that /app/tc/sign saves and submits at once into the approver's inbox; status
 * codes 0 open, 1 submitted, 2 approved, 4 rejected. An approved request counts as the punch of its
 * kind. The day list (/app/tc/list: punches first, each marked 0 on time, 1 late, 2 early against
 * the shift, then the open request of each kind marked 3) and the week or month table
 * (/app/tc/findlist: a total row "-" first; cell status 0 punched, 1 missed, 2 submitted, 3
 * rejected, 4 open) are computed from punches and requests. The shift of a day is the login's
 * timesheet btime/etime/blunch/elunch unless a data.json "tcshifts" row (empid, date: empty for
 * any) gives intime/outtime/breakstartdeftime/breakenddeftime. /app/tc/findworktime: check from
 * "tcchecks" (empid; "1": punch only inside a workplace, "0": anywhere; default "0") and the
 * workplaces of "tcworkplaces" (empid empty for everyone). /app/tc/sign answers "9" with a warning
 * when the day already has a punch of that kind, unless validate is "0".
 * <p>
 * Overtime ("ot", reqid OT000001 ...): save ("6" with the reqid), submitdetail (save and submit),
 * submit, unsubmit, delete, findlist (status 0 lists the rejected ones too), finddetail (with the
 * project, phase, WBS, task and category names and the photo). Status codes 0 open, 1 submitted,
 * 2 approved, 4 rejected. Submitting answers "9" with a warning when the overtime of that day
 * (this request and the employee's others not rejected) goes over data.json "otlimits" (period
 * "day") unless validate is "0"; hours and the overtime date are required. The overtime bank is
 * one line per approved request; the hours of approved leave of a type taken from the bank
 * (lvtypes otbank "1") are its lines' taken hours, oldest first, and balance = hours - taken;
 * a line's history is its request's trail;
 * /app/ot/balance sums the bank. /app/ot/deftime: the data.json "otdeftimes" row of the day's type
 * (weekend for Saturday, Sunday and "tsholidays" dates, else workday). Lookups: the common
 * projects, phases, wbs, tasks, categories lists; finddefvalues is the timesheet's.
 * Approval lists, approve and reject (/app/tdl/tcapps, apptc, rejtc, otapps, appot, rejot) are in
 * Approvals.
 */
public final class ClockOvertime {
    /** Punch requests: reqid, grouped next-approver reply (the entry screen reads appgroups). */
    public static final Module TC = Module.of("tc").idKey("reqid").idPrefix("TC").statusCodes("0", "1", "2", "4")
            .groupedApprovers();
    /** Punches as the device recorded them (never submitted). */
    static final String PUNCHES = "tcpunch";
    /** Overtime requests: reqid, saves answer "6", grouped next-approver reply. */
    public static final Module OT = Module.of("ot").idKey("reqid").idPrefix("OT").statusCodes("0", "1", "2", "4")
            .saveCode("6").groupedApprovers();

    private static final String[] DAY_KINDS = {"0", "1"};
    private static final String[] BREAK_KINDS = {"10", "11"};

    private ClockOvertime() {
    }

    public static void register(Routes r) {
        // clock in/out
        r.add("/app/tc/findworktime", ClockOvertime::workTime);
        r.add("/app/tc/finddefloc", req -> Reply.row(shift(req, date(req, "date"))));
        r.add("/app/tc/list", ClockOvertime::dayList);
        r.add("/app/tc/save", ClockOvertime::punch);
        r.add("/app/tc/findlist", ClockOvertime::summary);
        r.add("/app/tc/sign", ClockOvertime::sign);
        r.add("/app/tc/findsign", ClockOvertime::findSign);
        r.add("/app/tc/delete", withId(Handlers.delete(TC)));
        r.add("/app/tc/unsubmit", withId(Handlers.unsubmit(TC)));
        // overtime
        r.add("/app/ot/balance", ClockOvertime::balance);
        r.add("/app/ot/findlist", req -> {
            if ("0".equals(req.param("status"))) {
                req.params.put("status", "0,4");
            }
            return Handlers.list(OT).handle(req);
        });
        r.add("/app/ot/finddetail", ClockOvertime::findOvertime);
        r.add("/app/ot/deftime", ClockOvertime::overtimeDefaults);
        r.add("/app/ot/save", req -> {
            Reply invalid = checkOvertime(req);
            return invalid != null ? invalid : Handlers.save(OT).handle(replacePhoto(req, OT));
        });
        r.add("/app/ot/submitdetail", req -> {
            Reply invalid = checkOvertime(req);
            if (invalid == null) {
                invalid = overtimeWarning(req, req.param("otdate"), req.param("hours"), req.param("reqid"));
            }
            return invalid != null ? invalid : Handlers.submit(OT).handle(replacePhoto(nextApprover(req), OT));
        });
        r.add("/app/ot/submit", ClockOvertime::submitOvertime);
        r.add("/app/ot/delete", Handlers.delete(OT));
        r.add("/app/ot/unsubmit", Handlers.unsubmit(OT));
        r.add("/app/ot/banklist", req -> {
            List<Map<String, Object>> lines = bank(req);
            return Reply.data(req.page(lines), lines.size());
        });
        r.add("/app/ot/historylist", ClockOvertime::bankHistory);
        r.add("/app/ot/finddefvalues", r.get("/app/ts/finddefvalues").handler);
        r.add("/app/ot/findproject", Handlers.lookup("projects"));
        r.add("/app/ot/findphase", Handlers.lookup("phases"));
        r.add("/app/ot/findwbs", Handlers.lookup("wbs"));
        r.add("/app/ot/findtask", Handlers.lookup("tasks"));
        r.add("/app/ot/findcategory", Handlers.lookup("categories"));
    }

    // ---------------------------------------------------------------- dates and times

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date());
    }

    private static String now() {
        return new SimpleDateFormat("HHmm", Locale.ROOT).format(new Date());
    }

    /** A date parameter as yyyyMMdd (its first eight digits). */
    private static String date(Request r, String name) {
        String d = Handlers.digits(r.param(name));
        return d.length() >= 8 ? d.substring(0, 8) : d;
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

    private static boolean weekend(String ymd) {
        int day = calendar(ymd).get(Calendar.DAY_OF_WEEK);
        return day == Calendar.SATURDAY || day == Calendar.SUNDAY;
    }

    /** Minutes of the day of a time HHmm... (-1 when it has no four digits). */
    static int minutes(String time) {
        String t = Handlers.digits(time);
        if (t.length() < 4) {
            return -1;
        }
        return Integer.parseInt(t.substring(0, 2)) * 60 + Integer.parseInt(t.substring(2, 4));
    }

    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    private static BigDecimal number(String v) {
        try {
            return new BigDecimal(v.replace(",", ".").trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** A list's rows for the employee: empid empty or equal to theirs. */
    private static List<Map<String, Object>> rowsOf(Request r, String list) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : r.data.list(list)) {
            String emp = str(row.get("empid"));
            if (emp.isEmpty() || emp.equalsIgnoreCase(r.docemp())) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static String loginSetting(Request r, String object, String name) {
        return r.data.value("loginsettings", "object", object, name);
    }

    // ---------------------------------------------------------------- clock in/out

    /** The shift of a day: intime, outtime, breakstartdeftime, breakenddeftime (HHmm). */
    static Map<String, Object> shift(Request r, String date) {
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("intime", loginSetting(r, "timesheet", "btime"));
        s.put("outtime", loginSetting(r, "timesheet", "etime"));
        s.put("breakstartdeftime", loginSetting(r, "timesheet", "blunch"));
        s.put("breakenddeftime", loginSetting(r, "timesheet", "elunch"));
        Map<String, Object> best = null;
        int bestScore = -1;
        for (Map<String, Object> row : rowsOf(r, "tcshifts")) {
            String d = str(row.get("date"));
            if (!d.isEmpty() && !d.equals(date)) {
                continue;
            }
            int score = (d.isEmpty() ? 0 : 2) + (str(row.get("empid")).isEmpty() ? 0 : 1);
            if (score > bestScore) {
                best = row;
                bestScore = score;
            }
        }
        if (best != null) {
            for (String k : new String[]{"intime", "outtime", "breakstartdeftime", "breakenddeftime"}) {
                if (!str(best.get(k)).isEmpty()) {
                    s.put(k, best.get(k));
                }
            }
        }
        return s;
    }

    private static Reply workTime(Request r) {
        String check = "0";
        for (Map<String, Object> row : rowsOf(r, "tcchecks")) {
            check = str(row.get("check"));
            if (!str(row.get("empid")).isEmpty()) {
                break;
            }
        }
        List<Map<String, Object>> records = new ArrayList<>();
        for (Map<String, Object> row : rowsOf(r, "tcworkplaces")) {
            Map<String, Object> rec = new LinkedHashMap<>();
            for (String k : new String[]{"latitude", "longitude", "precision", "location"}) {
                rec.put(k, str(row.get(k)));
            }
            records.add(rec);
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("check", check);
        row.put("records", records);
        return Reply.row(row);
    }

    /** The employee's documents of a module, oldest first. */
    private static List<Doc> docsOf(Request r, String module, String owner) {
        List<Doc> l = new ArrayList<>();
        for (Doc d : r.store.docs(module).values()) {
            if (d.owner.equalsIgnoreCase(owner)
                    && (d.entity.isEmpty() || r.entity().isEmpty() || d.entity.equalsIgnoreCase(r.entity()))) {
                l.add(d);
            }
        }
        return l;
    }

    /** What a day holds for one kind of punch: the punch (or approved request) and the latest other request. */
    private static final class Slot {
        Doc punch;
        Doc request;
    }

    private static Slot slot(Request r, String date, String kind) {
        Slot s = new Slot();
        for (Doc p : docsOf(r, PUNCHES, r.docemp())) {
            if (date.equals(p.field("date")) && kind.equals(p.field("clockinout"))) {
                s.punch = p;
            }
        }
        for (Doc q : docsOf(r, TC.name, r.docemp())) {
            if (date.equals(date(q.field("date"))) && kind.equals(q.field("clockinout"))) {
                if (Doc.APPROVED.equals(q.status)) {
                    s.punch = q;
                } else {
                    s.request = q;
                }
            }
        }
        return s;
    }

    /** A day's punch of a kind (or its approved request), null when none (the timesheet's clock record). */
    static Doc punch(Request r, String date, String kind) {
        return slot(r, date, kind).punch;
    }

    private static String date(String value) {
        String d = Handlers.digits(value);
        return d.length() >= 8 ? d.substring(0, 8) : d;
    }

    /** 0 on time, 1 late (clock-in after the shift's start), 2 early (clock-out before its end). */
    private static String punctuality(String kind, String time, Map<String, Object> shift) {
        int t = minutes(time);
        if ("0".equals(kind) && t > minutes(str(shift.get("intime"))) && minutes(str(shift.get("intime"))) >= 0) {
            return "1";
        }
        if ("1".equals(kind) && t >= 0 && t < minutes(str(shift.get("outtime")))) {
            return "2";
        }
        return "0";
    }

    private static Reply dayList(Request r) {
        String date = date(r, "date");
        if (date.isEmpty()) {
            date = today();
        }
        Map<String, Object> shift = shift(r, date);
        List<Map<String, Object>> timelist = new ArrayList<>();
        List<Map<String, Object>> requests = new ArrayList<>();
        for (String kind : "1".equals(r.param("isbreaktime")) ? BREAK_KINDS : DAY_KINDS) {
            Slot s = slot(r, date, kind);
            if (s.punch != null) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("clockinout", kind);
                row.put("inoutstatus", punctuality(kind, s.punch.field("time"), shift));
                row.put("time", s.punch.field("time"));
                row.put("location", s.punch.field("location"));
                row.put("notes", s.punch.field("notes"));
                row.put("reqid", TC.name.equals(s.punch.module) ? s.punch.id : "");
                row.put("status", "2");
                timelist.add(row);
            }
            if (s.request != null) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("clockinout", kind);
                row.put("inoutstatus", "3");
                row.put("time", s.request.field("time"));
                row.put("location", s.request.field("location"));
                row.put("notes", s.request.field("notes"));
                row.put("reqid", s.request.id);
                row.put("status", TC.code(s.request.status));
                requests.add(row);
            }
        }
        timelist.addAll(requests);
        Slot start = slot(r, date, "10");
        Slot end = slot(r, date, "11");
        Map<String, Object> datas = new LinkedHashMap<>();
        datas.put("breakstarttime", start.punch == null ? "" : start.punch.field("time"));
        datas.put("breakendtime", end.punch == null ? "" : end.punch.field("time"));
        datas.put("timelist", timelist);
        Reply reply = Reply.data(new ArrayList<>(), timelist.size());
        reply.datas = datas;
        return reply;
    }

    private static Reply punch(Request r) {
        String kind = r.param("clockinout");
        if (!java.util.Arrays.asList("0", "1", "10", "11").contains(kind)) {
            return Reply.error("Unknown clock action " + kind + ".");
        }
        String date = today();
        for (Doc p : docsOf(r, PUNCHES, r.docemp())) {
            if (date.equals(p.field("date")) && kind.equals(p.field("clockinout"))) {
                r.store.remove(p);
            }
        }
        Doc p = new Doc(PUNCHES, r.store.newId("TCP"), r.docemp(), r.entity());
        p.status = Doc.APPROVED;
        p.fields.put("date", date);
        p.fields.put("time", now() + "0000");
        p.fields.put("clockinout", kind);
        for (String k : new String[]{"location", "longitude", "latitude", "altitude", "identity"}) {
            p.fields.put(k, r.param(k));
        }
        r.store.put(p);
        Map<String, Object> row = new LinkedHashMap<>(p.fields);
        row.put("punchid", p.id);
        return Reply.data(Collections.singletonList(row));
    }

    /** One summary cell: status and time of a kind of punch on a day. */
    private static String[] cell(Request r, String date, String kind, String due) {
        Slot s = slot(r, date, kind);
        if (s.punch != null) {
            return new String[]{"0", s.punch.field("time"), TC.name.equals(s.punch.module) ? s.punch.id : ""};
        }
        if (s.request != null) {
            String code = Doc.SUBMITTED.equals(s.request.status) ? "2" : Doc.REJECTED.equals(s.request.status) ? "3" : "4";
            return new String[]{code, "", s.request.id};
        }
        String today = today();
        boolean missed = date.compareTo(today) < 0 || (date.equals(today) && minutes(now()) > minutes(due));
        return new String[]{missed ? "1" : "0", "", ""};
    }

    private static Reply summary(Request r) {
        String from = date(r, "startdate");
        String to = date(r, "enddate");
        if (from.isEmpty() || to.isEmpty()) {
            return Reply.error("Give the start and end dates.");
        }
        String today = today();
        List<Map<String, Object>> rows = new ArrayList<>();
        int totalLate = 0;
        int totalEarly = 0;
        Calendar c = calendar(from);
        SimpleDateFormat ymd = new SimpleDateFormat("yyyyMMdd", Locale.ROOT);
        for (String d = from; d.compareTo(to) <= 0 && d.compareTo(today) <= 0;
             c.add(Calendar.DAY_OF_MONTH, 1), d = ymd.format(c.getTime())) {
            Map<String, Object> shift = shift(r, d);
            String[] in = cell(r, d, "0", str(shift.get("intime")));
            String[] out = cell(r, d, "1", str(shift.get("outtime")));
            String[] bs = cell(r, d, "10", str(shift.get("breakstartdeftime")));
            String[] be = cell(r, d, "11", str(shift.get("breakenddeftime")));
            boolean recorded = !in[2].isEmpty() || !in[1].isEmpty() || !out[1].isEmpty() || !out[2].isEmpty()
                    || !bs[1].isEmpty() || !bs[2].isEmpty() || !be[1].isEmpty() || !be[2].isEmpty();
            if (weekend(d) && !recorded) {
                continue;
            }
            int late = !in[1].isEmpty() ? Math.max(0, minutes(in[1]) - minutes(str(shift.get("intime")))) : 0;
            int early = !out[1].isEmpty() ? Math.max(0, minutes(str(shift.get("outtime"))) - minutes(out[1])) : 0;
            totalLate += late;
            totalEarly += early;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("date", d);
            row.put("intime", in[1]);
            row.put("outtime", out[1]);
            row.put("instatus", in[0]);
            row.put("outstatus", out[0]);
            row.put("inreqid", in[2]);
            row.put("outreqid", out[2]);
            row.put("inworktime", shift.get("intime"));
            row.put("outworktime", shift.get("outtime"));
            row.put("late", String.valueOf(late));
            row.put("early", String.valueOf(early));
            row.put("breakstarttime", bs[1]);
            row.put("breakendtime", be[1]);
            row.put("breakstartstatus", bs[0]);
            row.put("breakendstatus", be[0]);
            row.put("breakstartreqid", bs[2]);
            row.put("breakendreqid", be[2]);
            row.put("breakstartdeftime", shift.get("breakstartdeftime"));
            row.put("breakenddeftime", shift.get("breakenddeftime"));
            rows.add(row);
        }
        Map<String, Object> total = new LinkedHashMap<>();
        for (String k : new String[]{"intime", "outtime", "inreqid", "outreqid", "breakstarttime", "breakendtime",
                "breakstartreqid", "breakendreqid"}) {
            total.put(k, "");
        }
        Map<String, Object> shift = shift(r, from);
        total.put("date", "-");
        total.put("instatus", "0");
        total.put("outstatus", "0");
        total.put("breakstartstatus", "0");
        total.put("breakendstatus", "0");
        total.put("inworktime", shift.get("intime"));
        total.put("outworktime", shift.get("outtime"));
        total.put("breakstartdeftime", shift.get("breakstartdeftime"));
        total.put("breakenddeftime", shift.get("breakenddeftime"));
        total.put("late", String.valueOf(totalLate));
        total.put("early", String.valueOf(totalEarly));
        rows.add(0, total);
        return Reply.data(rows);
    }

    /**
     * nextapp as Handlers.submit reads it: the 700-and-up approver picker sends a JSON array of
     * approvers (the first one gets the document), the older ones a single id.
     */
    private static Request nextApprover(Request r) {
        List<String> next = r.ids("nextapp", "approver");
        if (!next.isEmpty()) {
            r.params.put("nextapp", next.get(0));
        }
        return r;
    }

    /** Removes the stored photo of the document named by the module's id when photostatus says it is replaced (2) or deleted (3). */
    private static Request replacePhoto(Request r, Module m) {
        Doc d = r.store.doc(m.name, r.param(m.idKey));
        String status = r.param("photostatus");
        if (d != null && d.editable() && ("2".equals(status) || "3".equals(status))) {
            for (Map<String, Object> a : new ArrayList<>(d.attachments)) {
                if ("photo".equals(a.get("field"))) {
                    d.attachments.remove(a);
                    r.store.removeFile(str(a.get("filepath")));
                }
            }
        }
        return r;
    }

    private static Reply sign(Request r) throws Exception {
        String kind = r.param("clockinout");
        String date = date(r, "date");
        if (date.isEmpty() || minutes(r.param("time")) < 0) {
            return Reply.error("Enter the date and time of the punch.");
        }
        if (!"0".equals(r.param("validate"))) {
            Slot s = slot(r, date, kind);
            if (s.punch != null && PUNCHES.equals(s.punch.module)) {
                String t = Handlers.digits(s.punch.field("time"));
                return Reply.error("9", "There is already a punch at " + t.substring(0, 2) + ":" + t.substring(2, 4)
                        + " on " + date + ". Send the request anyway?");
            }
        }
        r.params.put("date", date);
        return Handlers.submit(TC).handle(replacePhoto(nextApprover(r), TC));
    }

    /** A delete or unsubmit that answers with the request's id, which the entry screen waits for. */
    private static Handler withId(final Handler h) {
        return r -> {
            Reply reply = h.handle(r);
            return "0".equals(reply.code) ? Reply.code("0", "reqid", r.param("reqid")) : reply;
        };
    }

    /** Photo fields of a document's stored "photo" attachment. */
    private static void putPhoto(Map<String, Object> v, Doc d) {
        v.put("photoid", "");
        v.put("photoname", "");
        v.put("photopath", "");
        v.put("photoorgpath", "");
        for (Map<String, Object> a : d.attachments) {
            if ("photo".equals(a.get("field"))) {
                v.put("photoid", a.get("attachid"));
                v.put("photoname", a.get("filename"));
                v.put("photopath", a.get("filepath"));
                v.put("photoorgpath", a.get("filepath"));
            }
        }
    }

    /** Approval flags of a detail: countersigning, transfer, the trail. */
    private static void putApproval(Request r, Map<String, Object> v, Doc d) {
        boolean countersigned = !d.field("countersignby").isEmpty();
        v.put("issignature", r.server.settings().get("signature", "0"));
        v.put("istransfer", "1");
        v.put("allowcountersign", "1");
        v.put("plussign", countersigned ? "1" : "0");
        v.put("todoaction", countersigned && r.userId().equalsIgnoreCase(str(d.approver)) ? "100" : "");
        v.put("showflow", d.trail.isEmpty() ? "0" : "1");
        v.put("showapptrail", d.trail.isEmpty() ? "0" : "1");
        v.put("tid", "");
        v.put("wfversion", "");
    }

    private static Reply findSign(Request r) {
        Doc d = r.store.doc(TC.name, r.param("reqid"));
        if (d == null) {
            return Reply.error("Request " + r.param("reqid") + " was not found.");
        }
        Map<String, Object> v = Handlers.view(TC, d, r, false);
        putPhoto(v, d);
        putApproval(r, v, d);
        return Reply.row(v);
    }

    // ---------------------------------------------------------------- overtime

    /** Hours and the overtime date are required; null when both are given. */
    private static Reply checkOvertime(Request r) {
        BigDecimal hours = number(r.param("hours"));
        if (hours == null || hours.signum() <= 0) {
            return Reply.error("Enter the overtime hours.");
        }
        if (date(r, "otdate").isEmpty()) {
            return Reply.error("Enter the overtime date.");
        }
        return null;
    }

    /** Code "9" when the day's overtime goes over the daily limit (unless validate is "0"); else null. */
    private static Reply overtimeWarning(Request r, String otdate, String hours, String reqid) {
        if ("0".equals(r.param("validate"))) {
            return null;
        }
        BigDecimal limit = null;
        for (Map<String, Object> row : r.data.list("otlimits")) {
            if ("day".equals(row.get("period"))) {
                limit = number(str(row.get("hours")));
            }
        }
        BigDecimal total = number(hours);
        String day = date(otdate);
        if (limit == null || total == null || day.isEmpty()) {
            return null;
        }
        for (Doc d : docsOf(r, OT.name, r.docemp())) {
            BigDecimal h = number(d.field("hours"));
            if (!d.id.equals(reqid) && !Doc.REJECTED.equals(d.status) && day.equals(date(d.field("otdate"))) && h != null) {
                total = total.add(h);
            }
        }
        if (total.compareTo(limit) <= 0) {
            return null;
        }
        return Reply.error("9", "Overtime on " + day + " comes to " + total.setScale(2, RoundingMode.HALF_UP).toPlainString()
                + " hours, over the daily limit of " + limit.stripTrailingZeros().toPlainString() + " hours. Submit anyway?");
    }

    /** Submit from the lists (reqid, nextapp, validate, a signature "file"): "0" when done. */
    private static Reply submitOvertime(Request r) throws Exception {
        Doc d = r.store.doc(OT.name, r.param("reqid"));
        if (d == null) {
            return Reply.error("Request " + r.param("reqid") + " was not found.");
        }
        Reply warning = overtimeWarning(r, d.field("otdate"), d.field("hours"), d.id);
        if (warning != null) {
            return warning;
        }
        Reply reply = Handlers.submit(OT).handle(nextApprover(r));
        if ("6".equals(reply.code)) {
            reply.code = "0";
        }
        return reply;
    }

    private static Reply findOvertime(Request r) {
        Doc d = r.store.doc(OT.name, r.param("reqid"));
        if (d == null) {
            return Reply.error("Request " + r.param("reqid") + " was not found.");
        }
        Map<String, Object> v = Handlers.view(OT, d, r, false);
        String proj = d.field("proj");
        String phase = d.field("phase");
        v.put("projdesc", r.data.value("projects", "proj", proj, "projdesc"));
        v.put("phasedesc", valueOf(r, "phases", proj, "phase", phase, "phasedesc"));
        v.put("wbsdesc", valueOf(r, "wbs", proj, "wbs", d.field("wbs"), "wbsdesc"));
        v.put("taskdesc", valueOf(r, "tasks", proj, "task", d.field("task"), "taskdesc"));
        v.put("categorydesc", r.data.value("categories", "category", d.field("category"), "catedesc"));
        v.put("emptype", loginSetting(r, "login", "emptype"));
        putPhoto(v, d);
        putApproval(r, v, d);
        return Reply.row(v);
    }

    /** A column of the first row of a list whose proj and key column match. */
    private static String valueOf(Request r, String list, String proj, String keyColumn, String key, String column) {
        for (Map<String, Object> row : r.data.list(list)) {
            if (proj.equals(str(row.get("proj"))) && key.equals(str(row.get(keyColumn)))) {
                return str(row.get(column));
            }
        }
        return "";
    }

    private static Reply overtimeDefaults(Request r) {
        String date = date(r, "date");
        if (date.isEmpty()) {
            date = today();
        }
        boolean holiday = weekend(date) || r.data.row("tsholidays", "date", date) != null;
        Map<String, Object> row = r.data.row("otdeftimes", "daytype", holiday ? "weekend" : "workday");
        if (row == null) {
            return Reply.data(new ArrayList<>());
        }
        Map<String, Object> times = new LinkedHashMap<>();
        times.put("btime", str(row.get("btime")));
        times.put("etime", str(row.get("etime")));
        return Reply.row(times);
    }

    /**
     * The bank: one line per approved overtime request of the employee, newest first; the hours
     * taken are drawn from the oldest lines first.
     */
    private static List<Map<String, Object>> bank(Request r) {
        List<Map<String, Object>> lines = new ArrayList<>();
        BigDecimal left = takenHours(r);
        for (Doc d : docsOf(r, OT.name, r.docemp())) {
            if (!Doc.APPROVED.equals(d.status)) {
                continue;
            }
            String hours = d.field("hours");
            Map<String, Object> l = new LinkedHashMap<>();
            l.put("date", date(d.field("otdate")));
            l.put("doctype", "OT");
            l.put("docline", "1");
            l.put("caseno", d.id);
            l.put("reqid", d.id);
            l.put("status", "0");
            l.put("overtimehours", hours);
            l.put("adjustmenthours", "0");
            l.put("cancelhours", "0");
            l.put("discounthours", "0");
            BigDecimal earned = number(hours) == null ? BigDecimal.ZERO : number(hours);
            BigDecimal taken = earned.min(left).max(BigDecimal.ZERO);
            left = left.subtract(taken);
            l.put("resthours", taken.stripTrailingZeros().toPlainString());
            l.put("balancehours", earned.subtract(taken).stripTrailingZeros().toPlainString());
            lines.add(0, l);
        }
        return lines;
    }

    /** Hours of the employee's approved leave of the types taken from the bank (data.json lvtypes otbank "1"). */
    private static BigDecimal takenHours(Request r) {
        BigDecimal unit = leaveUnit(r);
        BigDecimal sum = BigDecimal.ZERO;
        for (Doc d : docsOf(r, LeaveTravel.LV.name, r.docemp())) {
            String code = LeaveTravel.statusCode(LeaveTravel.LV, d);
            if (("2".equals(code) || "5".equals(code) || "7".equals(code))
                    && "1".equals(r.data.value("lvtypes", "type", d.field("type"), "otbank"))) {
                BigDecimal t = number(LeaveTravel.leaveTaken(r, d.field("fdate"), d.field("tdate"), d.field("btime"),
                        d.field("etime"), d.field("tobtime"), d.field("toetime"), d.field("repeat")));
                sum = sum.add(t.multiply(unit));
            }
        }
        return sum;
    }

    /** Hours in one unit of the leave setting's uom: the timesheet's working day, or 1 when leave is in hours. */
    private static BigDecimal leaveUnit(Request r) {
        BigDecimal work = number(loginSetting(r, "timesheet", "worktime"));
        return "hours".equalsIgnoreCase(loginSetting(r, "leave", "uom")) || work == null ? BigDecimal.ONE : work;
    }

    /** A column of the bank's lines, summed. */
    private static BigDecimal bankSum(Request r, String column) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Map<String, Object> l : bank(r)) {
            BigDecimal h = number(str(l.get(column)));
            sum = h == null ? sum : sum.add(h);
        }
        return sum;
    }

    /** The bank's earned hours in the leave setting's uom: the entitlement of the leave types taken from it (LeaveTravel). */
    static BigDecimal bankEntitlement(Request r) {
        return bankSum(r, "overtimehours").divide(leaveUnit(r), 4, RoundingMode.HALF_UP);
    }

    private static Reply balance(Request r) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("balance", bankSum(r, "balancehours").setScale(2, RoundingMode.HALF_UP).toPlainString());
        return Reply.row(row);
    }

    /** The history of a bank line: its request's trail. */
    private static Reply bankHistory(Request r) {
        Doc d = r.store.doc(OT.name, r.first("reqid", "caseno"));
        if (d == null) {
            return Reply.error("Request " + r.first("reqid", "caseno") + " was not found.");
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> t : d.trail) {
            Map<String, Object> h = new LinkedHashMap<>();
            h.put("reqid", d.id);
            h.put("reqdate", Handlers.digits(t.get("actiontime")).length() >= 8
                    ? Handlers.digits(t.get("actiontime")).substring(0, 8) : "");
            h.put("doctype", "OT");
            h.put("doctypedesc", "Overtime request");
            h.put("action", str(t.get("action")));
            h.put("actiondesc", str(t.get("action")) + " (" + str(t.get("empname")) + ")");
            h.put("hours", d.field("hours"));
            h.put("overtimehours", d.field("hours"));
            h.put("note", str(t.get("memo")));
            h.put("notes", d.field("notes"));
            h.put("status", OT.code(d.status));
            rows.add(h);
        }
        return Reply.data(r.page(rows), rows.size());
    }
}
