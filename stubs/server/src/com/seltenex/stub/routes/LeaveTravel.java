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
 * Paths of leave (/app/lv/*) and travel (/app/travel/*). How to add one: see Routes. Approving and
 * rejecting (/app/tdl/applv, rejlv, /app/travel/approve, reject) are the approvals' (Approvals).
 * <p>
 * Both are documents named by "reqid" (docid is the same id), status codes 0 open, 1 pending,
 * 2 approved, 4 rejected, and for a cancellation (cancel of an approved request, a document with
 * the field cancelling "1" that goes to the approver again): 5 to be cancelled, 6 cancelled,
 * 7 cancellation rejected (it can be cancelled again). Unsubmitting a cancellation gives the
 * approved request back; reopen (travel) turns a cancelled request into an open one.
 * <p>
 * Leave: a request is the parameters of /app/lv/save or submitdetail (every one a field, the
 * "photo" part its photo). Its days (dtaken) are computed from the dates and times: the working
 * day, lunch and hours of a day are the "timesheet" login settings; Saturdays and Sundays don't
 * count; with repeat "1" every day runs btime to etime, else the first day btime to etime, the
 * last tobtime to toetime and the days between are whole; in the leave setting's uom (days or
 * hours). The types and their entitlements are data.json "lvtypes"; summarylist gives each type's
 * open, pending and approved days of the user's requests and the balance left (entitlement less
 * approved and pending; a type taken from the overtime bank, otbank "1", has the bank's earned
 * hours as its entitlement, ClockOvertime). deftime (shift mode) gives the user's shift of the first day
 * (ClockOvertime's: tcshifts, else the timesheet times).
 * <p>
 * Travel: the header is the parameters of /app/travel/savedoc; its locations (itinerary legs,
 * "lineno") and estimates (lines "estimates", "lineno") are saved one at a time; the request's
 * dates are its first leg's start and last leg's end. A submit whose checkwarn is not "0" and
 * that has no estimates answers "9" (a warning to confirm); a done submit or cancel answers "6"
 * with the request's docid, reqid and new status (the document screens reload on it). cashamt
 * makes the chosen estimates' amounts the cash advance. Attachments have the app's names
 * (attachmentid, attachmentname ...).
 * Lookups: data.json lvtypes, lvcontracts, lvoptionalfields, travellocations, travelexpcodes,
 * travelcurrencies (per expense code, "type"), traveloptionalfields (group header or estimate),
 * travelsettings; and the shared projects, phases, wbs, tasks, categories, expcustomers,
 * expresources. Setting "signature" is the documents' issignature.
 */
public final class LeaveTravel {
    /** Leave requests: reqid, saves answer "10" with the reqid. */
    public static final Module LV = Module.of("lv").idKey("reqid").idPrefix("LV").statusCodes("0", "1", "2", "4")
            .saveCode("10").groupedApprovers();
    /** Travel requests: reqid, estimate lines "lineno", saves answer "2" with the docid. */
    public static final Module TRAVEL = Module.of("travel").idKey("reqid").idPrefix("TR").linesKey("estimates")
            .lineIdKey("lineno").statusCodes("0", "1", "2", "4").saveCode("2").groupedApprovers();

    private LeaveTravel() {
    }

    public static void register(Routes r) {
        // leave
        r.add("/app/lv/summarylist", LeaveTravel::leaveSummary);
        r.add("/app/lv/listinfo", LeaveTravel::leaveList);
        r.add("/app/lv/finddetail", req -> {
            Doc d = req.store.doc(LV.name, req.first("reqid", "docid"));
            return d == null ? Reply.error("Leave request " + req.first("reqid", "docid") + " was not found.")
                    : Reply.row(leaveView(req, d));
        });
        r.add("/app/lv/calculatedays", req -> Reply.code("2", "dtaken", leaveTaken(req, req.param("fdate"),
                req.param("tdate"), req.param("btime"), req.param("etime"), req.param("tobtime"), req.param("toetime"),
                req.param("repeat"))));
        r.add("/app/lv/deftime", LeaveTravel::leaveDefaultTimes);
        r.add("/app/lv/optflist", req -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> o : req.data.list("lvoptionalfields")) {
                if ("*".equals(o.get("leavetype")) || req.param("type").equals(o.get("leavetype"))) {
                    rows.add(o);
                }
            }
            return Reply.data(rows);
        });
        r.add("/app/lv/save", Handlers.save(LV));
        r.add("/app/lv/submitdetail", Handlers.submit(LV));
        r.add("/app/lv/submit", Handlers.submit(LV));
        r.add("/app/lv/delete", Handlers.delete(LV));
        r.add("/app/lv/unsubmit", unsubmit(LV));
        r.add("/app/lv/cancel", cancel(LV, "comment"));
        r.add("/app/lv/findcontract", Handlers.lookup("lvcontracts"));
        r.add("/app/lv/findproj", Handlers.lookup("projects"));
        r.add("/app/lv/findcategory", Handlers.lookup("categories"));

        // travel: the request
        r.add("/app/travel/finddoc", LeaveTravel::travelHeader);
        r.add("/app/travel/savedoc", Handlers.save(TRAVEL));
        r.add("/app/travel/findlist", LeaveTravel::travelList);
        r.add("/app/travel/findmain", req -> {
            Doc d = travel(req);
            return d == null ? notFound(req) : Reply.row(travelView(req, d));
        });
        r.add("/app/travel/submit", LeaveTravel::travelSubmit);
        r.add("/app/travel/unsubmit", unsubmit(TRAVEL));
        r.add("/app/travel/delete", Handlers.delete(TRAVEL));
        r.add("/app/travel/cancel", cancel(TRAVEL, "memo"));
        r.add("/app/travel/reopen", LeaveTravel::travelReopen);
        r.add("/app/travel/cashamt", LeaveTravel::cashAmount);

        // travel: locations
        r.add("/app/travel/findlocations", req -> {
            Doc d = travel(req);
            return d == null ? notFound(req) : Reply.data(locations(d));
        });
        r.add("/app/travel/savelocation", LeaveTravel::saveLocation);
        r.add("/app/travel/deletelocation", LeaveTravel::deleteLocation);
        r.add("/app/travel/findlocationlist", Handlers.lookup("travellocations"));

        // travel: estimates
        r.add("/app/travel/findestimates", LeaveTravel::estimates);
        r.add("/app/travel/findestimateinfo", LeaveTravel::estimateInfo);
        r.add("/app/travel/saveestimate", LeaveTravel::saveEstimate);
        r.add("/app/travel/deleteestimate", Handlers.deleteLine(TRAVEL));
        r.add("/app/travel/findexpcode", Handlers.lookup("travelexpcodes"));
        r.add("/app/travel/findcurrency", Handlers.lookup("travelcurrencies"));

        // travel: attachments
        r.add("/app/travel/findattachments", req -> {
            Doc d = travel(req);
            if (d == null) {
                return notFound(req);
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> a : d.attachments) {
                rows.add(attachmentView(d, a));
            }
            return Reply.data(rows);
        });
        r.add("/app/travel/saveattachment", LeaveTravel::saveAttachment);
        r.add("/app/travel/deleteattachment", req -> {
            Doc d = travel(req);
            if (d == null) {
                return notFound(req);
            }
            d.attachments.removeIf(a -> req.param("attachmentid").equals(a.get("attachid")));
            return Reply.done();
        });

        // travel: lookups
        r.add("/app/travel/findproject", Handlers.lookup("projects"));
        r.add("/app/travel/findcustom", Handlers.lookup("expcustomers"));
        r.add("/app/travel/categorylist", Handlers.lookup("categories"));
        r.add("/app/travel/resourcelist", Handlers.lookup("expresources"));
        r.add("/app/travel/findphase", Handlers.lookup("phases"));
        r.add("/app/travel/findwbs", Handlers.lookup("wbs"));
        r.add("/app/travel/findtask", Handlers.lookup("tasks"));
    }

    // ---------------------------------------------------------------- shared

    /** The app's status code of a request, a cancellation's included. */
    static String statusCode(Module m, Doc d) {
        if ("1".equals(d.field("cancelling"))) {
            if (Doc.SUBMITTED.equals(d.status)) {
                return "5";
            }
            if (Doc.APPROVED.equals(d.status)) {
                return "6";
            }
            if (Doc.REJECTED.equals(d.status)) {
                return "7";
            }
        }
        return m.code(d.status);
    }

    /** The user's own requests of the entity (docemp, else the user), newest first. */
    private static List<Doc> own(Module m, Request r) {
        List<Doc> docs = new ArrayList<>();
        for (Doc d : r.store.docs(m.name).values()) {
            if (d.owner.equalsIgnoreCase(r.docemp())
                    && (d.entity.isEmpty() || r.entity().isEmpty() || d.entity.equalsIgnoreCase(r.entity()))) {
                docs.add(d);
            }
        }
        Collections.reverse(docs);
        return docs;
    }

    private static boolean matches(Map<String, Object> row, String filter) {
        if (filter.isEmpty()) {
            return true;
        }
        for (Object v : row.values()) {
            if (v instanceof String && ((String) v).toLowerCase(Locale.ROOT).contains(filter.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    /** A page of rows, kept when their status is one of the "status" codes sent (all when none). */
    private static Reply page(Request r, List<Map<String, Object>> rows) {
        List<Map<String, Object>> kept = new ArrayList<>();
        List<String> statuses = r.has("status") ? r.ids("status", "status") : null;
        for (Map<String, Object> row : rows) {
            if ((statuses == null || statuses.contains(String.valueOf(row.get("status")))) && matches(row, r.param("filter"))) {
                kept.add(row);
            }
        }
        return Reply.data(r.page(kept), kept.size());
    }

    /** A request's optional fields: the definitions of a group with the values saved. */
    private static List<Map<String, Object>> optionalFields(Request r, String list, String group, Object saved) {
        List<Object> values = saved instanceof List ? castList(saved) : Json.parseArrayOrNull(saved == null ? "" : String.valueOf(saved));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> def : r.data.list(list)) {
            if (group != null && !group.equals(def.get("group"))) {
                continue;
            }
            Map<String, Object> o = new LinkedHashMap<>(def);
            o.remove("group");
            o.remove("leavetype");
            for (Object v : values == null ? Collections.emptyList() : values) {
                if (v instanceof Map && String.valueOf(def.get("optfield")).equals(((Map<?, ?>) v).get("optfield"))) {
                    for (String k : new String[]{"value", "valuedesc"}) {
                        if (((Map<?, ?>) v).get(k) != null) {
                            o.put(k, ((Map<?, ?>) v).get(k));
                        }
                    }
                }
            }
            out.add(o);
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> castList(Object o) {
        return (List<T>) o;
    }

    /** Cancels an approved request: it goes to the approver as a cancellation (status 5). */
    static Handler cancel(final Module m, final String memoKey) {
        return r -> {
            Doc d = r.store.doc(m.name, r.first("reqid", "docid"));
            if (d == null) {
                return notFound(r);
            }
            String code = statusCode(m, d);
            if (!"2".equals(code) && !"7".equals(code)) {
                return Reply.error("Request " + d.id + " is not approved and can't be cancelled.");
            }
            if (!r.has("nextapp") && asksForApprover(r, d)) {
                return Handlers.approverChoice(m, d, r);
            }
            storeSignature(d, r);
            d.fields.put("cancelling", "1");
            d.fields.put("cancelmemo", r.param(memoKey));
            d.status = Doc.SUBMITTED;
            d.approver = r.has("nextapp") ? Handlers.nextApprover(r) : Handlers.defaultApprover(r, d.owner);
            Handlers.trail(d, r, "Cancellation submitted", r.param(memoKey));
            return m == TRAVEL ? travelStatus(d) : Reply.done();
        };
    }

    /** Unsubmit; a cancellation unsubmitted gives the approved request back. */
    static Handler unsubmit(final Module m) {
        final Handler plain = Handlers.unsubmit(m);
        return r -> {
            Doc d = r.store.doc(m.name, r.first("reqid", "docid"));
            if (d != null && "5".equals(statusCode(m, d))) {
                d.fields.remove("cancelling");
                d.status = Doc.APPROVED;
                d.approver = null;
                Handlers.trail(d, r, "Cancellation unsubmitted", "");
                return Reply.done();
            }
            return plain.handle(r);
        };
    }

    /** As the approvals ask: the setting chooseapprover, or a project (header or line) whose chooseapprover is "1". */
    private static boolean asksForApprover(Request r, Doc d) {
        if (r.server.settings().chooseApprover()) {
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

    /** The signature image of a submit or cancel ("file" part), kept with the request. */
    private static void storeSignature(Doc d, Request r) {
        for (Request.Upload u : r.files) {
            if ("file".equals(u.field)) {
                d.fields.put("signaturepath", r.store.putFile(d.module, u.filename, u.contentType, u.bytes));
            }
        }
    }

    private static Reply notFound(Request r) {
        return Reply.error("Request " + r.first("reqid", "docid") + " was not found.");
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date());
    }

    private static String created(Doc d) {
        return new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date(d.created));
    }

    private static String plain(BigDecimal v) {
        v = v.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
        return v.signum() == 0 ? "0" : v.toPlainString();
    }

    private static BigDecimal number(Object v) {
        try {
            return new BigDecimal(String.valueOf(v).replace(",", "").trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    private static Date date(Object v) {
        String s = Handlers.digits(v);
        if (s.length() != 8) {
            return null;
        }
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd", Locale.ROOT);
            f.setLenient(false);
            return f.parse(s);
        } catch (ParseException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- leave

    private static int minutes(String time, int def) {
        String s = Handlers.digits(time);
        if (s.isEmpty()) {
            return def;
        }
        int n = Integer.parseInt(s.length() > 4 ? s.substring(0, 4) : s);
        return s.length() <= 2 ? n * 60 : n / 100 * 60 + n % 100;
    }

    /** The days (or hours) a leave takes, from its dates and times; see the class comment. */
    static String leaveTaken(Request r, String fdate, String tdate, String btime, String etime, String tobtime,
                             String toetime, String repeat) {
        Map<String, Object> ts = r.data.row("loginsettings", "object", "timesheet");
        ts = ts == null ? Collections.<String, Object>emptyMap() : ts;
        int dayStart = minutes((String) ts.get("btime"), 9 * 60);
        int dayEnd = minutes((String) ts.get("etime"), 18 * 60);
        int lunchStart = minutes((String) ts.get("blunch"), 12 * 60);
        int lunchEnd = minutes((String) ts.get("elunch"), 13 * 60);
        BigDecimal work = number(ts.get("worktime") == null ? "8" : ts.get("worktime"));
        Date from = date(fdate);
        Date to = date(tdate.isEmpty() ? fdate : tdate);
        if (from == null || to == null || to.before(from)) {
            return "0";
        }
        int total = 0;
        Calendar c = Calendar.getInstance();
        c.setTime(from);
        while (!c.getTime().after(to)) {
            int dow = c.get(Calendar.DAY_OF_WEEK);
            if (dow != Calendar.SATURDAY && dow != Calendar.SUNDAY) {
                boolean first = !c.getTime().after(from);
                boolean last = !c.getTime().before(to);
                int b;
                int e;
                if ("1".equals(repeat) || first) {
                    b = minutes(btime, dayStart);
                    e = minutes(etime, dayEnd);
                } else if (last) {
                    b = minutes(tobtime, dayStart);
                    e = minutes(toetime, dayEnd);
                } else {
                    b = dayStart;
                    e = dayEnd;
                }
                b = Math.max(b, dayStart);
                e = Math.min(e, dayEnd);
                if (e > b) {
                    total += e - b - Math.max(0, Math.min(e, lunchEnd) - Math.max(b, lunchStart));
                }
            }
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        BigDecimal hours = BigDecimal.valueOf(total).divide(BigDecimal.valueOf(60), 4, RoundingMode.HALF_UP);
        if ("hours".equalsIgnoreCase(r.data.value("loginsettings", "object", "leave", "uom")) || work.signum() == 0) {
            return plain(hours);
        }
        return plain(hours.divide(work, 4, RoundingMode.HALF_UP));
    }

    private static Reply leaveDefaultTimes(Request r) {
        // the user's shift of the first day (ClockOvertime: tcshifts, else the timesheet times)
        Map<String, Object> shift = ClockOvertime.shift(r, r.param("sdate"));
        String b = String.valueOf(shift.get("intime"));
        String e = String.valueOf(shift.get("outtime"));
        String edate = r.has("edate") ? r.param("edate") : r.param("sdate");
        return Reply.code("2", "sbtime", b, "setime", e, "ebtime", b, "eetime", e,
                "hours", leaveTaken(r, r.param("sdate"), edate, b, e, b, e, r.param("repeat")));
    }

    /** A leave request as finddetail and listinfo give it. */
    static Map<String, Object> leaveView(Request r, Doc d) {
        Map<String, Object> v = Handlers.view(LV, d, r, false);
        v.put("status", statusCode(LV, d));
        Map<String, Object> type = r.data.row("lvtypes", "type", d.field("type"));
        v.put("typedesc", type == null ? d.field("type") : type.get("typedesc"));
        v.put("lvnotes", type == null ? "" : type.get("notes"));
        v.putIfAbsent("swpjc", type == null ? "0" : type.get("swpjc"));
        v.putIfAbsent("iseditpjc", type == null ? "0" : type.get("iseditpjc"));
        v.put("dtaken", leaveTaken(r, d.field("fdate"), d.field("tdate"), d.field("btime"), d.field("etime"),
                d.field("tobtime"), d.field("toetime"), d.field("repeat")));
        v.put("reqdate", created(d));
        v.put("contractdesc", r.data.value("lvcontracts", "contract", d.field("contract"), "contractdesc"));
        v.put("projdesc", r.data.value("projects", "proj", d.field("proj"), "projdesc"));
        v.put("catedesc", r.data.value("categories", "category", d.field("category"), "catedesc"));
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
        v.put("optionalfields", optionalFields(r, "lvoptionalfields", null, d.fields.get("optionalfields")));
        v.put("showapptrail", d.trail.isEmpty() ? "0" : "1");
        v.put("istransfer", "1");
        v.put("allowcountersign", "1");
        v.put("plussign", d.field("countersignby").isEmpty() ? "0" : "1");
        v.put("issignature", r.server.settings().get("signature", "0"));
        v.put("todoaction", Handlers.todoAction(r, d));
        v.putIfAbsent("tid", "");
        v.putIfAbsent("wfversion", "");
        v.putIfAbsent("cancelwfversion", "");
        v.putIfAbsent("asofdate", type == null ? "" : type.get("asofdate"));
        return v;
    }

    private static Reply leaveList(Request r) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Doc d : own(LV, r)) {
            if (!r.has("type") || r.param("type").equals(d.field("type"))) {
                rows.add(leaveView(r, d));
            }
        }
        return page(r, rows);
    }

    private static Reply leaveSummary(Request r) {
        List<Map<String, Object>> rows = new ArrayList<>();
        List<Doc> docs = own(LV, r);
        for (Map<String, Object> t : r.data.list("lvtypes")) {
            BigDecimal open = BigDecimal.ZERO;
            BigDecimal pending = BigDecimal.ZERO;
            BigDecimal approved = BigDecimal.ZERO;
            for (Doc d : docs) {
                if (!String.valueOf(t.get("type")).equals(d.field("type"))) {
                    continue;
                }
                BigDecimal taken = number(leaveTaken(r, d.field("fdate"), d.field("tdate"), d.field("btime"),
                        d.field("etime"), d.field("tobtime"), d.field("toetime"), d.field("repeat")));
                String code = statusCode(LV, d);
                if ("0".equals(code) || "4".equals(code)) {
                    open = open.add(taken);
                } else if ("1".equals(code)) {
                    pending = pending.add(taken);
                } else if ("2".equals(code) || "5".equals(code) || "7".equals(code)) {
                    approved = approved.add(taken);
                }
            }
            Map<String, Object> row = new LinkedHashMap<>(t);
            row.remove("entitlement");
            row.put("open", plain(open));
            row.put("pending", plain(pending));
            row.put("approved", plain(approved));
            BigDecimal entitlement = "1".equals(t.get("otbank")) ? ClockOvertime.bankEntitlement(r) : number(t.get("entitlement"));
            row.put("balance", plain(entitlement.subtract(approved).subtract(pending)));
            rows.add(row);
        }
        return Reply.data(r.page(rows), rows.size());
    }

    // ---------------------------------------------------------------- travel

    private static Doc travel(Request r) {
        return r.store.doc(TRAVEL.name, r.first("reqid", "docid"));
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> legs(Doc d) {
        Object o = d.fields.get("locations");
        if (!(o instanceof List)) {
            o = new ArrayList<Map<String, Object>>();
            d.fields.put("locations", o);
        }
        return (List<Map<String, Object>>) o;
    }

    private static List<Map<String, Object>> locations(Doc d) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> l : legs(d)) {
            Map<String, Object> row = new LinkedHashMap<>(l);
            row.put("reqid", d.id);
            row.put("wfversion", "");
            out.add(row);
        }
        return out;
    }

    /** The request's dates: its first leg's start and last leg's end, and the days between. */
    private static String[] period(Doc d) {
        String s = "";
        String e = "";
        for (Map<String, Object> l : legs(d)) {
            String ls = Handlers.digits(l.get("sdate"));
            String le = Handlers.digits(l.get("edate"));
            if (!ls.isEmpty() && (s.isEmpty() || ls.compareTo(s) < 0)) {
                s = ls;
            }
            if (!le.isEmpty() && (e.isEmpty() || le.compareTo(e) > 0)) {
                e = le;
            }
        }
        String days = "0";
        Date from = date(s);
        Date to = date(e);
        if (from != null && to != null && !to.before(from)) {
            days = String.valueOf((to.getTime() - from.getTime() + 36000000L) / 86400000L + 1);
        }
        return new String[]{s, e, days};
    }

    /** A travel request as findmain, finddoc and findlist give it. */
    static Map<String, Object> travelView(Request r, Doc d) {
        Map<String, Object> v = Handlers.view(TRAVEL, d, r, false);
        String[] p = period(d);
        Map<String, Object> login = r.data.row("loginsettings", "object", "login");
        Map<String, Object> set = r.data.list("travelsettings").isEmpty() ? Collections.<String, Object>emptyMap()
                : r.data.list("travelsettings").get(0);
        String currency = d.field("cashcurrency").isEmpty() ? (login == null ? "" : String.valueOf(login.get("funccurrency")))
                : d.field("cashcurrency");
        v.put("docid", d.id);
        v.put("status", statusCode(TRAVEL, d));
        v.put("docempname", v.get("empname"));
        v.put("reqdate", d.field("reqdate").isEmpty() ? created(d) : d.field("reqdate"));
        v.put("sdate", p[0]);
        v.put("edate", p[1]);
        v.put("reqdays", p[2]);
        v.put("traveldays", p[2]);
        v.put("locations", locations(d));
        v.put("projdesc", r.data.value("projects", "proj", d.field("proj"), "projdesc"));
        v.put("phasedesc", r.data.value("phases", "phase", d.field("phase"), "phasedesc"));
        v.put("wbsdesc", r.data.value("wbs", "wbs", d.field("wbs"), "wbsdesc"));
        v.put("customdesc", r.data.value("expcustomers", "custom", d.field("custom"), "customdesc"));
        v.put("cashcurrency", currency);
        v.put("cashdecimal", r.data.value("currencies", "currency", currency, "decimals"));
        v.putIfAbsent("cashadvance", "0");
        v.put("cashdisplay", "1");
        v.put("swcashed", "0");
        v.put("cashamtvisible", set.getOrDefault("cashamtvisible", "1"));
        v.put("deflocid", set.getOrDefault("deflocid", ""));
        v.put("deflocdesc", set.getOrDefault("deflocdesc", ""));
        v.put("swwbs", login == null ? "0" : login.get("swwbs"));
        v.put("subuseproj", login == null ? "" : login.get("useproj"));
        v.put("subpmflag", login == null ? "" : login.get("pmflag"));
        v.put("subemptype", login == null ? "" : login.get("emptype"));
        v.putIfAbsent("pjcrelateds", "0");
        v.put("editorpjcrelateds", "1");
        v.put("inweekend", "0");
        v.put("inholiday", "0");
        v.put("budgetamt", "0");
        v.put("showflow", d.trail.isEmpty() ? "0" : "1");
        v.put("istransfer", "1");
        v.put("allowcountersign", "1");
        v.put("plussign", d.field("countersignby").isEmpty() ? "0" : "1");
        v.put("issignature", r.server.settings().get("signature", "0"));
        v.putIfAbsent("tid", "");
        v.putIfAbsent("wfversion", "");
        v.put("todoaction", Handlers.todoAction(r, d));
        v.put("optionalfields", optionalFields(r, "traveloptionalfields", "header", d.fields.get("optionalfields")));
        return v;
    }

    /** The header of a request, or of a new one (no docid): today, the functional currency, no cash advance. */
    private static Reply travelHeader(Request r) {
        if (r.has("reqid") || r.has("docid")) {
            Doc d = travel(r);
            return d == null ? notFound(r) : Reply.row(travelView(r, d));
        }
        Doc blank = new Doc(TRAVEL.name, "", r.docemp(), r.entity());
        Map<String, Object> v = travelView(r, blank);
        v.put("docid", "");
        v.put("reqid", "");
        v.put("reqdate", today());
        v.put("docdesc", "");
        return Reply.row(v);
    }

    private static Reply travelList(Request r) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Doc d : own(TRAVEL, r)) {
            rows.add(travelView(r, d));
        }
        return page(r, rows);
    }

    private static Reply travelSubmit(Request r) {
        Doc d = travel(r);
        if (d == null) {
            return notFound(r);
        }
        if (!d.editable()) {
            return Reply.error("Request " + d.id + " is " + d.status + " and can't be submitted.");
        }
        if (!"0".equals(r.param("checkwarn", "1")) && d.lines.isEmpty()) {
            return Reply.error("9", "Travel request " + d.id + " has no estimates. Submit it anyway?");
        }
        if (!r.has("nextapp") && asksForApprover(r, d)) {
            return Handlers.approverChoice(TRAVEL, d, r);
        }
        storeSignature(d, r);
        d.status = Doc.SUBMITTED;
        d.approver = r.has("nextapp") ? Handlers.nextApprover(r) : Handlers.defaultApprover(r, d.owner);
        Handlers.trail(d, r, "Submitted", "");
        return travelStatus(d);
    }

    /** A travel submit or cancel answers "6" with the request's new status (the screens reload on it). */
    private static Reply travelStatus(Doc d) {
        return Reply.code("6", "docid", d.id, "reqid", d.id, "showflow", "1", "status", statusCode(TRAVEL, d));
    }

    private static Reply travelReopen(Request r) {
        Doc d = travel(r);
        if (d == null) {
            return notFound(r);
        }
        if (!"6".equals(statusCode(TRAVEL, d))) {
            return Reply.error("Request " + d.id + " is not cancelled and can't be reopened.");
        }
        d.fields.remove("cancelling");
        d.status = Doc.DRAFT;
        Handlers.trail(d, r, "Reopened", "");
        return Reply.done();
    }

    /** The chosen estimates' amounts become their cash amounts; the request's cash advance is their sum. */
    private static Reply cashAmount(Request r) {
        Doc d = travel(r);
        if (d == null) {
            return notFound(r);
        }
        List<String> chosen = r.ids("items", "lineno");
        BigDecimal sum = BigDecimal.ZERO;
        for (Map<String, Object> l : d.lines) {
            if (chosen.contains(String.valueOf(l.get("lineno")))) {
                l.put("cashamt", plain(number(l.get("amount"))));
            }
            sum = sum.add(number(l.get("cashamt")));
        }
        d.fields.put("cashadvance", plain(sum));
        return Reply.done();
    }

    private static Reply saveLocation(Request r) {
        Doc d = travel(r);
        if (d == null) {
            return notFound(r);
        }
        if (!d.editable()) {
            return Reply.error("Request " + d.id + " is " + d.status + " and can't be changed.");
        }
        Map<String, Object> leg = null;
        int max = 0;
        for (Map<String, Object> l : legs(d)) {
            max = Math.max(max, (int) number(l.get("lineno")).longValue());
            if (r.has("lineno") && r.param("lineno").equals(l.get("lineno"))) {
                leg = l;
            }
        }
        if (leg == null) {
            leg = new LinkedHashMap<>();
            leg.put("lineno", String.valueOf(max + 1));
            legs(d).add(leg);
        }
        leg.put("fromlocid", r.param("fromlocation"));
        leg.put("fromlocdesc", r.data.value("travellocations", "locationid", r.param("fromlocation"), "locationdesc"));
        leg.put("tolocid", r.param("tolocation"));
        leg.put("tolocdesc", r.data.value("travellocations", "locationid", r.param("tolocation"), "locationdesc"));
        leg.put("sdate", Handlers.digits(r.param("fromdate")));
        leg.put("edate", Handlers.digits(r.param("todate")));
        leg.put("days", r.param("days"));
        leg.put("nigths", r.param("nights"));
        leg.put("comments", r.param("comments"));
        String[] p = period(d);
        return Reply.code("2", "reqid", d.id, "lineno", leg.get("lineno"), "fromdate", p[0], "todate", p[1]);
    }

    private static Reply deleteLocation(Request r) {
        Doc d = travel(r);
        if (d == null) {
            return notFound(r);
        }
        if (!d.editable()) {
            return Reply.error("Request " + d.id + " is " + d.status + " and can't be changed.");
        }
        legs(d).removeIf(l -> r.param("lineno").equals(l.get("lineno")));
        String[] p = period(d);
        return Reply.code("2", "fromdate", p[0], "todate", p[1]);
    }

    private static Map<String, Object> estimateView(Request r, Doc d, Map<String, Object> l) {
        Map<String, Object> v = new LinkedHashMap<>(l);
        v.put("reqid", d.id);
        v.put("optionalfields", optionalFields(r, "traveloptionalfields", "estimate", l.get("optionalfields")));
        return v;
    }

    private static Reply estimates(Request r) {
        Doc d = travel(r);
        if (d == null) {
            return notFound(r);
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> l : d.lines) {
            rows.add(estimateView(r, d, l));
        }
        return Reply.data(r.page(rows), rows.size());
    }

    /** One estimate, or for a new one (no lineno) its defaults: the request's start date, project and currency. */
    private static Reply estimateInfo(Request r) {
        Doc d = travel(r);
        if (d == null) {
            return notFound(r);
        }
        Map<String, Object> line = r.has("lineno") ? d.line("lineno", r.param("lineno")) : null;
        if (line == null) {
            Map<String, Object> head = travelView(r, d);
            line = new LinkedHashMap<>();
            line.put("lineno", "");
            line.put("reqdate", String.valueOf(head.get("sdate")).isEmpty() ? today() : head.get("sdate"));
            for (String k : new String[]{"proj", "fmtproj", "projdesc", "phase", "phasedesc", "wbs", "wbsdesc", "swwbs"}) {
                line.put(k, head.get(k) == null ? "" : head.get(k));
            }
            line.put("currency", head.get("cashcurrency"));
            line.put("decimal", head.get("cashdecimal"));
            line.put("cashamt", "0");
        }
        return Reply.row(estimateView(r, d, line));
    }

    private static Reply saveEstimate(Request r) {
        Doc d = travel(r);
        if (d == null) {
            return notFound(r);
        }
        if (!d.editable()) {
            return Reply.error("Request " + d.id + " is " + d.status + " and can't be changed.");
        }
        Map<String, Object> line = r.has("lineno") ? d.line("lineno", r.param("lineno")) : null;
        if (line == null) {
            int max = 0;
            for (Map<String, Object> l : d.lines) {
                max = Math.max(max, (int) number(l.get("lineno")).longValue());
            }
            line = new LinkedHashMap<>();
            line.put("lineno", String.valueOf(max + 1));
            d.lines.add(line);
        }
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            if (!Request.SESSION_KEYS.contains(e.getKey()) && !e.getKey().equals("reqid") && !e.getKey().equals("lineno")) {
                line.put(e.getKey(), e.getValue());
            }
        }
        line.put("reqdate", Handlers.digits(r.param("date")));
        Map<String, Object> code = r.data.row("travelexpcodes", "expcode", r.param("expcode"));
        line.put("expcodedesc", code == null ? r.param("expcode") : code.get("expdesc"));
        Map<String, Object> cur = r.data.row("currencies", "currency", r.param("currency"));
        String decimals = cur == null ? "2" : String.valueOf(cur.get("decimals"));
        line.put("decimal", decimals);
        line.put("decimals", decimals);
        if (!r.has("amount")) {
            line.put("amount", plain(number(r.param("unitcost")).multiply(number(r.param("qty")))));
        }
        line.put("projdesc", r.data.value("projects", "proj", r.param("proj"), "projdesc"));
        line.put("phasedesc", r.data.value("phases", "phase", r.param("phase"), "phasedesc"));
        line.put("wbsdesc", r.data.value("wbs", "wbs", r.param("wbs"), "wbsdesc"));
        line.put("taskdesc", r.data.value("tasks", "task", r.param("task"), "taskdesc"));
        line.put("catedesc", r.data.value("categories", "category", r.param("category"), "catedesc"));
        line.put("customdesc", r.data.value("expcustomers", "custom", r.param("custom"), "customdesc"));
        line.put("resourcedesc", r.data.value("expresources", "resource", r.param("resource"), "resourcedesc"));
        return Reply.code("2", "lineno", line.get("lineno"), "reqid", d.id);
    }

    private static Map<String, Object> attachmentView(Doc d, Map<String, Object> a) {
        Map<String, Object> v = new LinkedHashMap<>();
        String name = String.valueOf(a.get("filename")).contains(".") || a.get("attachmentname") == null
                ? String.valueOf(a.get("filename")) : String.valueOf(a.get("attachmentname"));
        v.put("docid", d.id);
        v.put("reqid", d.id);
        v.put("attachmentid", a.get("attachid"));
        v.put("attachmentname", a.get("attachmentname") == null ? name : a.get("attachmentname"));
        v.put("attachmenttype", name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.') + 1));
        v.put("attachmentpath", a.get("filepath"));
        v.put("attachmentorgpath", a.get("filepath"));
        v.put("attachmentsize", a.get("filesize"));
        v.put("notes", a.get("notes") == null ? "" : a.get("notes"));
        v.put("uploademp", a.get("uploademp") == null ? d.owner : a.get("uploademp"));
        return v;
    }

    /** A new attachment (the "attachment" part) or new notes and name of one (attachmentid); code "6" with it. */
    private static Reply saveAttachment(Request r) {
        Doc d = travel(r);
        if (d == null) {
            return notFound(r);
        }
        Map<String, Object> a = null;
        for (Map<String, Object> x : d.attachments) {
            if (r.has("attachmentid") && r.param("attachmentid").equals(x.get("attachid"))) {
                a = x;
            }
        }
        for (Request.Upload u : r.files) {
            if (!"attachment".equals(u.field)) {
                continue;
            }
            if (a == null) {
                a = new LinkedHashMap<>();
                a.put("attachid", String.valueOf(r.store.next("attachid")));
                a.put("field", "attachment");
                a.put("uploademp", r.userId());
                d.attachments.add(a);
            } else {
                r.store.removeFile(String.valueOf(a.get("filepath")));
            }
            a.put("filename", u.filename);
            a.put("filepath", r.store.putFile(d.module, u.filename, u.contentType, u.bytes));
            a.put("filesize", String.valueOf(u.bytes.length));
        }
        if (a == null) {
            return Reply.error("No file was sent.");
        }
        if (r.has("attachmentname")) {
            a.put("attachmentname", r.param("attachmentname"));
        }
        a.put("notes", r.param("notes"));
        Reply reply = Reply.data(Collections.singletonList(attachmentView(d, a)));
        reply.code = "6";
        return reply;
    }
}
