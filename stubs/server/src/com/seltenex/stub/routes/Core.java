package com.seltenex.stub.routes;

import com.seltenex.stub.Doc;
import com.seltenex.stub.Handlers;
import com.seltenex.stub.Json;
import com.seltenex.stub.Reply;
import com.seltenex.stub.Request;
import com.seltenex.stub.Routes;
import com.seltenex.stub.Settings;
import com.seltenex.stub.Store;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Paths of the start path: sign-in (password, Okta, Azure), forgot password, the Home screen's
 * counts, the start-up sync, the Me tab (profile, photo, defaults, settings, password, language,
 * delegations), the approvals entry (getrepalls, apps) and the update check.
 */
public final class Core {
    private Core() {
    }

    /** License keys of the login reply, each with its "...desc" text (clockinout's is inoutdesc). */
    private static final String[][] LICENSE = {
            {"exp", "Expense"}, {"lv", "Leave"}, {"ts", "Timesheet"}, {"tdl", "Approvals"},
            {"ca", "Cash advance"}, {"pr", "Purchase requisition"}, {"itemusage", "Item usage"},
            {"travel", "Travel"}, {"salesquo", "Sales quotation"}, {"clockinout", "Clock in/out"},
            {"belvatro", "A/P invoice"}, {"receiptreq", "Receipt requisition"},
            {"appaymentreq", "A/P payment requisition"}, {"poinvoicereq", "P/O invoice requisition"},
            {"overtime", "Overtime"}, {"lem", "LEM report"}, {"cutomreport", "Custom report"}};

    /** Objects of the login reply whose fields come from data.json "loginsettings". */
    private static final String[] SETTING_OBJECTS = {"timesheet", "expense", "lem", "cash", "leave",
            "purchaserequisition", "clockinout", "overtime", "itemusageinit"};

    public static void register(Routes r) {
        // ---- sign-in (no token yet)
        r.open("/app/sys/login", Core::login);
        r.open("/app/oauth2/oauthlogin", Core::tokenLogin);
        r.open("/app/oauth2/azurelogin", Core::tokenLogin);
        r.open("/app/sys/otherlogin", req -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> s : req.data.list("signin")) {
                rows.add(pick(s, "logintype", "isenable"));
            }
            return Reply.data(rows);
        });
        r.open("/app/oauth2/oauthcfg", req -> {
            Map<String, Object> okta = req.data.row("signin", "logintype", "okta");
            if (okta == null) {
                return Reply.error("Okta sign-in is not set up.");
            }
            Map<String, Object> cfg = pick(okta, "domain", "clientId");
            if (String.valueOf(cfg.get("domain")).isEmpty()) {
                cfg.put("domain", req.baseUrl + "/okta"); // this machine, not an outside host
            }
            Reply reply = Reply.data(new ArrayList<>());
            reply.datas = cfg; // an object here, not a list
            reply.total = "1";
            return reply;
        });
        r.open("/app/oauth2/azuresetting", req -> {
            Map<String, Object> az = req.data.row("signin", "logintype", "azure");
            if (az == null) {
                return Reply.json(new LinkedHashMap<>());
            }
            Map<String, Object> audience = new LinkedHashMap<>();
            audience.put("type", "AzureADMyOrg");
            audience.put("tenant_id", az.get("tenant_id"));
            Map<String, Object> authority = new LinkedHashMap<>();
            authority.put("type", "AAD");
            authority.put("audience", audience);
            Map<String, Object> cfg = new LinkedHashMap<>();
            cfg.put("client_id", az.get("client_id"));
            cfg.put("authorization_user_agent", "DEFAULT");
            cfg.put("redirect_uri", az.get("redirect_uri"));
            cfg.put("account_mode", az.get("account_mode"));
            cfg.put("authorities", Collections.singletonList(authority));
            return Reply.json(cfg);
        });
        r.open("/app/sys/resetpwd", req -> {
            Settings.User u = req.store.user(req.param("userid"));
            if (u == null || !u.email().equalsIgnoreCase(req.param("email").trim())) {
                return Reply.error("The user ID and email address don't match.");
            }
            // the mail the real server sends is kept as the user's "resetmail" in the store
            String mail = "Your password for " + u.id + " is " + u.password + ".";
            req.store.profile(u.id).put("resetmail", mail);
            return Reply.done().msg("2", "Your password was sent to " + u.email() + ".");
        });
        r.open("/app/comm/checkversion", req -> {
            String front = req.param("frontversion");
            String latest = req.server.settings().latestVersion();
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("lstversion", latest.isEmpty() ? front : latest);
            row.put("force", req.server.settings().get("forceupdate", "0"));
            row.put("url", req.server.settings().get("apkurl", ""));
            row.put("desc", latest.isEmpty() ? "" : "Version " + latest + " is available.");
            return Reply.row(row);
        });

        // ---- Home screen
        r.add("/app/custreq/findtype", Handlers.lookup("custreqtypes"));
        r.add("/app/tdl/appscount", req ->
                Reply.row(one("total", String.valueOf(req.store.inbox(req.userId(), null).size()))));
        r.add("/app/comm/rejcounts", Core::rejCounts);
        r.add("/app/comm/findfieldpermissions", req -> {
            Map<String, Object> perms = new LinkedHashMap<>();
            for (Map<String, Object> p : req.data.list("fieldpermissions")) {
                Object type = p.get("type");
                if (type == null || !req.has("type") || req.param("type").equals(type)) {
                    perms.put(String.valueOf(p.get("id")), pick(p, "allowed", "show"));
                }
            }
            return Reply.row(perms);
        });

        // ---- start-up sync
        r.add("/app/me/info", req -> Reply.row(info(req)));
        r.add("/app/me/findlang", req -> Reply.row(one("language", profile(req).get("language"))));
        r.add("/app/comm/findoptionalfields", Core::optionalFields);
        r.add("/app/comm/findresources", req -> {
            Map<String, Object> texts = new LinkedHashMap<>();
            String since = Handlers.digits(req.param("lstupdate"));
            for (Map<String, Object> t : req.data.list("resources")) {
                if (Handlers.digits(t.get("changed")).compareTo(since) > 0) {
                    texts.put(String.valueOf(t.get("key")), t.get("text"));
                }
            }
            return Reply.row(texts);
        });
        r.add("/app/comm/lookup", req -> {
            Map<String, Object> lists = new LinkedHashMap<>();
            for (Map<String, Object> l : req.data.list("syslookups")) {
                @SuppressWarnings("unchecked")
                List<Object> rows = (List<Object>) lists.computeIfAbsent(String.valueOf(l.get("lookup")), k -> new ArrayList<>());
                rows.add(one(String.valueOf(l.get("key")), l.get("value")));
            }
            return Reply.row(lists);
        });
        r.add("/app/comm/expiration", req -> {
            String today = today();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> m : req.data.list("servermessages")) {
                if (Handlers.digits(m.get("from")).compareTo(today) <= 0
                        && (Handlers.digits(m.get("to")).isEmpty() || Handlers.digits(m.get("to")).compareTo(today) >= 0)) {
                    rows.add(pick(m, "desc"));
                }
            }
            return Reply.data(rows);
        });
        r.add("/app/offline/userinfo", Core::offlineUserInfo);
        r.add("/app/offline/keycode", Handlers.lookup("keycodes"));
        r.add("/app/offline/lookuptable", Handlers.lookup("lookuptables"));

        // ---- Me tab
        r.add("/app/me/logout", req -> {
            req.store.logout(req.param("token"));
            return Reply.done();
        });
        r.add("/app/me/photosave", Core::photoSave);
        // the default project / phase / task pickers
        r.add("/app/me/findproject", Handlers.lookup("projects"));
        r.add("/app/me/findphase", Handlers.lookup("phases"));
        r.add("/app/me/findtask", Handlers.lookup("tasks"));
        r.add("/app/me/infosave", req -> {
            Map<String, String> p = profile(req);
            p.put("proj", req.param("proj"));
            p.put("fmtproj", req.param("fmtproj", req.data.value("projects", "proj", req.param("proj"), "fmtproj")));
            p.put("projdesc", req.data.value("projects", "proj", req.param("proj"), "projdesc"));
            p.put("phase", req.param("phase"));
            p.put("phasedesc", value(req, "phases", "phasedesc", "proj", req.param("proj"), "phase", req.param("phase")));
            p.put("task", req.param("task"));
            p.put("taskdesc", value(req, "tasks", "taskdesc", "proj", req.param("proj"), "phase", req.param("phase"),
                    "task", req.param("task")));
            return Reply.done();
        });
        r.add("/app/me/setupsave", req -> {
            Map<String, String> p = profile(req);
            for (String k : new String[]{"thousandseparator", "decimalseparator", "dateformat", "iscloseupgrade"}) {
                if (req.params.containsKey(k)) {
                    p.put(k, req.param(k));
                }
            }
            return Reply.done();
        });
        r.add("/app/me/changepwd", req -> {
            Settings.User u = req.user();
            if (!u.password.equals(req.param("orgpwd"))) {
                return Reply.error("The current password is not correct.");
            }
            if (!req.has("newpwd")) {
                return Reply.error("The new password is empty.");
            }
            u.password = req.param("newpwd");
            return Reply.done();
        });
        r.add("/app/me/changelang", req -> {
            if (!req.has("language")) {
                return Reply.error("No language was chosen.");
            }
            profile(req).put("language", req.param("language"));
            return Reply.done();
        });

        // ---- delegations (substitute approvers)
        r.add("/app/me/getallmodel", req -> Reply.data(modules(req, null)));
        r.add("/app/me/replaceemplist", req -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> d : req.store.delegations) {
                if (req.docemp().equalsIgnoreCase(String.valueOf(d.get("owner")))) {
                    Map<String, Object> row = delegationRow(req, d);
                    row.put("count", String.valueOf(((List<?>) d.get("modular")).size()));
                    rows.add(row);
                }
            }
            return Reply.data(req.page(rows), rows.size());
        });
        r.add("/app/me/replaceempdetail", req -> {
            Map<String, Object> d = delegation(req, req.docemp(), req.param("replaceid"));
            if (d == null) {
                return Reply.error("No delegation to " + req.param("replaceid") + ".");
            }
            Map<String, Object> row = delegationRow(req, d);
            row.put("modular", modules(req, (List<?>) d.get("modular")));
            row.put("uuid", d.get("uuid"));
            return Reply.row(row);
        });
        r.add("/app/me/replaceemp", Core::saveDelegation);
        // the employees a delegation can go to: everyone but the caller
        r.add("/app/me/findallmps", req -> {
            String f = req.param("filter").toLowerCase(Locale.ROOT);
            List<Map<String, Object>> rows = new ArrayList<>();
            List<String> seen = new ArrayList<>();
            seen.add(req.docemp().toUpperCase(Locale.ROOT));
            List<Map<String, Object>> people = new ArrayList<>();
            for (Settings.User u : req.store.users()) {
                Map<String, Object> row = one("empid", u.id);
                row.put("empname", u.name);
                people.add(row);
            }
            people.addAll(req.data.list("employees"));
            for (Map<String, Object> p : people) {
                String id = String.valueOf(p.get("empid")), name = String.valueOf(p.get("empname"));
                if (seen.contains(id.toUpperCase(Locale.ROOT))
                        || !(id.toLowerCase(Locale.ROOT).contains(f) || name.toLowerCase(Locale.ROOT).contains(f))) {
                    continue;
                }
                seen.add(id.toUpperCase(Locale.ROOT));
                Map<String, Object> row = one("empid", id);
                row.put("empname", name);
                rows.add(row);
            }
            return Reply.data(req.page(rows), rows.size());
        });
        r.add("/app/me/detelereplaceemp", req -> {
            Map<String, Object> d = delegation(req, req.docemp(), req.param("replaceid"));
            if (d == null) {
                return Reply.error("No delegation to " + req.param("replaceid") + ".");
            }
            req.store.delegations.remove(d);
            return Reply.done();
        });

        // ---- approvals entry
        r.add("/app/tdl/getrepalls", req -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            Map<String, Object> self = new LinkedHashMap<>();
            self.put("replaceid", req.userId());
            self.put("replacename", req.user().name);
            self.put("count", String.valueOf(req.store.inbox(req.userId(), null).size()));
            self.put("isactive", "1");
            self.put("fdate", "");
            self.put("tdate", "");
            rows.add(self);
            for (Map<String, Object> d : req.store.delegations) {
                String owner = String.valueOf(d.get("owner"));
                if (Handlers.activeDelegation(req, owner, req.userId()) == d) {
                    Map<String, Object> row = delegationRow(req, d);
                    row.put("replaceid", owner);
                    row.put("replacename", req.empName(owner));
                    int count = 0;
                    for (Map<String, Object> t : approvalTypes(req, owner)) {
                        count += Integer.parseInt(String.valueOf(t.get("count")));
                    }
                    row.put("count", String.valueOf(count));
                    rows.add(row);
                }
            }
            return Reply.data(rows);
        });
        r.add("/app/tdl/apps", req -> {
            if (!Handlers.mayActFor(req, req.approver())) {
                return Reply.error("You may not approve for " + req.approver() + ".");
            }
            List<Map<String, Object>> rows = approvalTypes(req, req.approver());
            return Reply.data(req.page(rows), rows.size());
        });
    }

    // ---------------------------------------------------------------- sign-in

    private static Reply login(Request req) {
        Settings.User u = req.store.user(req.param("userid"));
        if (u == null || !u.password.equals(req.param("pwd"))) {
            return Reply.error("Invalid user ID or password.");
        }
        return loginReply(req, u);
    }

    /**
     * Okta / Azure: the access token names the user, as "provider:USERID" or just "USERID" (the
     * sign-in stand-ins in stubs/android issue such tokens).
     */
    private static Reply tokenLogin(Request req) {
        String t = req.param("accesstoken");
        Settings.User u = req.store.user(t.substring(t.lastIndexOf(':') + 1));
        if (u == null) {
            return Reply.error("The sign-in token was not accepted.");
        }
        return loginReply(req, u);
    }

    private static Reply loginReply(Request req, Settings.User u) {
        String entity = req.param("entity").trim();
        if (!u.entities.contains(entity)) {
            if (u.entities.size() > 1) {
                List<Map<String, Object>> entitys = new ArrayList<>();
                for (String e : u.entities) {
                    Map<String, Object> row = one("entity", e);
                    String desc = req.data.value("entities", "entity", e, "desc");
                    row.put("desc", desc.isEmpty() ? e : desc);
                    entitys.add(row);
                }
                return Reply.code("2", "entitys", entitys);
            }
            entity = u.entities.get(0);
        }
        Store.Session s = req.store.login(u, entity);
        Map<String, Object> row = new LinkedHashMap<>(settingsObject(req, "login"));
        row.put("token", s.token);
        row.put("empid", u.id);
        row.put("empname", u.name);
        row.put("entity", entity);
        row.put("bgversion", req.server.settings().bgversion());
        row.put("pversion", req.server.settings().pversion());
        Map<String, Object> license = new LinkedHashMap<>();
        List<String> unlicensed = Arrays.asList(req.server.settings().get("unlicensed", "").split(","));
        for (String[] l : LICENSE) {
            license.put(l[0], unlicensed.contains(l[0]) ? "0" : "1");
            license.put(l[0].equals("clockinout") ? "inoutdesc" : l[0] + "desc",
                    "The " + l[1] + " module is not licensed.");
        }
        license.put("apinvoicedesc", "The A/P invoice module is not licensed.");
        row.put("license", license);
        for (String o : SETTING_OBJECTS) {
            row.put(o, settingsObject(req, o));
        }
        return Reply.row(row);
    }

    /** The fields of one object of the login reply, from data.json "loginsettings". */
    private static Map<String, Object> settingsObject(Request req, String object) {
        Map<String, Object> row = req.data.row("loginsettings", "object", object);
        Map<String, Object> out = new LinkedHashMap<>();
        if (row != null) {
            out.putAll(row);
            out.remove("object");
        }
        // the default requisition type's flags are those of its data.json "prtypes" row
        Map<String, Object> type = "purchaserequisition".equals(object)
                ? req.data.row("prtypes", "type", String.valueOf(out.get("deftype"))) : null;
        if (type != null) {
            for (String k : new String[]{"jobrelated", "swmulven", "prtopoas", "calculatetax", "fromreqvisible"}) {
                out.put(k, type.get(k));
            }
        }
        // a setting "object.field" (login.isautoupgrade=1) overrides a field
        for (Map.Entry<String, Object> e : out.entrySet()) {
            String v = req.server.settings().get(object + "." + e.getKey(), null);
            if (v != null) {
                e.setValue(v);
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- Home counts

    private static Reply rejCounts(Request req) {
        Map<String, Object> counts = new LinkedHashMap<>();
        Map<String, Object> custreq = new LinkedHashMap<>();
        for (Map<String, Object> t : req.data.list("apptypes")) {
            if (t.get("rejkey") != null && !"custreq".equals(t.get("rejkey"))) {
                counts.put(String.valueOf(t.get("rejkey")), "0");
            }
        }
        for (Doc d : req.store.all()) {
            if (!Doc.REJECTED.equals(d.status) || !d.owner.equalsIgnoreCase(req.docemp())) {
                continue;
            }
            Map<String, Object> t = req.data.row("apptypes", "module", d.module);
            if (t == null || t.get("rejkey") == null) {
                continue;
            }
            if ("custreq".equals(t.get("rejkey"))) {
                custreq.put(d.field("oatype"), "1");
            } else {
                counts.put(String.valueOf(t.get("rejkey")), "1");
            }
        }
        counts.put("custreq", custreq);
        return Reply.row(counts);
    }

    /**
     * The approval types with documents in an approver's inbox, with their counts; a delegate sees
     * only the types delegated to them. Custom requests count per custom type (oatype).
     */
    private static List<Map<String, Object>> approvalTypes(Request req, String approver) {
        List<?> allowed = null;
        if (!approver.equalsIgnoreCase(req.userId())) {
            Map<String, Object> d = Handlers.activeDelegation(req, approver, req.userId());
            allowed = d == null ? Collections.emptyList() : (List<?>) d.get("modular");
        }
        Map<String, Map<String, Object>> rows = new LinkedHashMap<>();
        for (Doc d : req.store.inbox(approver, null)) {
            Map<String, Object> t = req.data.row("apptypes", "module", d.module);
            if (t == null || (allowed != null && !allowed.contains("SWAPPROVE") && !allowed.contains(String.valueOf(t.get("type"))))) {
                continue;
            }
            boolean custom = "custreq".equals(t.get("module"));
            String type = custom ? d.field("oatype") : String.valueOf(t.get("type"));
            Map<String, Object> row = rows.get(type);
            if (row == null) {
                row = new LinkedHashMap<>();
                row.put("type", type);
                row.put("desc", custom ? req.data.value("custreqtypes", "oatype", type, "oaname") : t.get("desc"));
                row.put("count", "0");
                row.put("uom", t.get("uom") == null ? "" : t.get("uom"));
                rows.put(type, row);
            }
            String n = String.valueOf(Integer.parseInt(String.valueOf(row.get("count"))) + 1);
            row.put("count", n);
            row.put("total", n);
        }
        return new ArrayList<>(rows.values());
    }

    // ---------------------------------------------------------------- start-up sync

    /** The Me-tab profile of the signed-in user, with defaults from data.json "userdefaults". */
    private static Map<String, String> profile(Request req) {
        Map<String, String> p = req.store.profile(req.userId());
        if (p.isEmpty()) {
            Map<String, Object> defaults = req.data.row("userdefaults", "empid", "*");
            if (defaults != null) {
                for (Map.Entry<String, Object> e : defaults.entrySet()) {
                    if (!e.getKey().equals("empid")) {
                        p.put(e.getKey(), String.valueOf(e.getValue()));
                    }
                }
            }
        }
        return p;
    }

    private static Map<String, Object> info(Request req) {
        Map<String, String> p = profile(req);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("username", req.user().name);
        row.put("email", req.user().email());
        for (String k : new String[]{"photoid", "photopath", "photoorgpath", "proj", "fmtproj", "projdesc", "phase",
                "phasedesc", "task", "taskdesc", "dateformat", "decimalseparator", "thousandseparator", "swwbs"}) {
            row.put(k, p.getOrDefault(k, ""));
        }
        return row;
    }

    /** Optional fields of data.json "optionalfields", each group sent when its switch is "1". */
    private static Reply optionalFields(Request req) {
        String[][] groups = {{"expentryoptionalfields", "swexpeoptf"}, {"expdetailoptionalfields", "swexpdoptf"},
                {"tsdetailoptionalfields", "swtsdoptf"},
                {"prentryoptionalfields", "swpreoptf"}, {"prdetailoptionalfields", "swprdoptf"},
                {"cashentryoptionalfields", ""}};
        Map<String, Object> row = new LinkedHashMap<>();
        for (String[] g : groups) {
            if (!g[1].isEmpty() && !"1".equals(req.param(g[1]))) {
                continue;
            }
            List<Map<String, Object>> fields = new ArrayList<>();
            for (Map<String, Object> f : req.data.list("optionalfields")) {
                if (g[0].equals(f.get("group"))) {
                    Map<String, Object> field = new LinkedHashMap<>(f);
                    field.remove("group");
                    fields.add(field);
                }
            }
            if (!fields.isEmpty()) {
                row.put(g[0], fields);
            }
        }
        return Reply.row(row);
    }

    private static Reply offlineUserInfo(Request req) {
        List<Map<String, Object>> types = new ArrayList<>();
        for (Map<String, Object> t : req.data.list("custreqtypes")) {
            Map<String, Object> type = new LinkedHashMap<>(t);
            List<Map<String, Object>> header = new ArrayList<>();
            List<Map<String, Object>> detail = new ArrayList<>();
            for (Map<String, Object> f : req.data.list("custreqfields")) {
                if (String.valueOf(t.get("oatype")).equals(f.get("oatype"))) {
                    Map<String, Object> field = new LinkedHashMap<>(f);
                    field.remove("oatype");
                    field.remove("part");
                    ("detail".equals(f.get("part")) ? detail : header).add(field);
                }
            }
            type.put("header", header);
            type.put("detail", detail);
            types.add(type);
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("empname", req.user().name);
        row.put("empid", req.userId());
        row.put("entity", req.entity());
        row.put("custreqlist", types);
        return Reply.row(row);
    }

    // ---------------------------------------------------------------- Me tab

    private static Reply photoSave(Request req) {
        Map<String, String> p = profile(req);
        Request.Upload photo = null;
        for (Request.Upload u : req.files) {
            if (u.field.equals("photo")) {
                photo = u;
            }
        }
        if (photo != null) {
            if (!p.getOrDefault("photoorgpath", "").isEmpty()) {
                req.store.removeFile(p.get("photoorgpath"));
            }
            String path = req.store.putFile("photo", photo.filename, photo.contentType, photo.bytes);
            p.put("photoid", String.valueOf(req.store.next("photoid")));
            p.put("photopath", path);
            p.put("photoorgpath", path);
        } else if (!"0".equals(req.param("photostatus", "0"))) {
            return Reply.error("No photo was sent.");
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("photoid", p.getOrDefault("photoid", ""));
        row.put("photopath", p.getOrDefault("photopath", ""));
        row.put("photoorgpath", p.getOrDefault("photoorgpath", ""));
        return Reply.row(row);
    }

    private static Map<String, Object> delegation(Request req, String owner, String replaceid) {
        for (Map<String, Object> d : req.store.delegations) {
            if (owner.equalsIgnoreCase(String.valueOf(d.get("owner"))) && replaceid.equalsIgnoreCase(String.valueOf(d.get("replaceid")))) {
                return d;
            }
        }
        return null;
    }

    private static Map<String, Object> delegationRow(Request req, Map<String, Object> d) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("isactive", d.get("isactive"));
        row.put("replaceid", d.get("replaceid"));
        row.put("replacename", req.empName(String.valueOf(d.get("replaceid"))));
        row.put("fdate", d.get("fdate"));
        row.put("tdate", d.get("tdate"));
        return row;
    }

    /** The modules one may delegate: data.json apptypes as {id, ischeck, desc}. */
    private static List<Map<String, Object>> modules(Request req, List<?> checked) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> t : req.data.list("apptypes")) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", t.get("type"));
            m.put("ischeck", checked != null && checked.contains(String.valueOf(t.get("type"))) ? "1" : "0");
            m.put("desc", t.get("desc"));
            rows.add(m);
        }
        return rows;
    }

    private static Reply saveDelegation(Request req) {
        String owner = req.docemp();
        String replaceid = req.param("replaceid").trim();
        if (replaceid.isEmpty()) {
            return Reply.error("Choose the substitute approver.");
        }
        if (replaceid.equalsIgnoreCase(owner)) {
            return Reply.error("You can't be your own substitute.");
        }
        String from = Handlers.digits(req.param("fromdate"));
        String to = Handlers.digits(req.param("todate"));
        if (from.isEmpty() || (!to.isEmpty() && to.compareTo(from) < 0)) {
            return Reply.error("The date range is not valid.");
        }
        List<String> modular = new ArrayList<>();
        List<Object> ids = Json.parseArrayOrNull(req.param("modular"));
        if (ids != null) {
            for (Object o : ids) {
                modular.add(String.valueOf(o instanceof Map ? ((Map<?, ?>) o).get("id") : o));
            }
        }
        if (modular.isEmpty()) {
            return Reply.error("Choose at least one module.");
        }
        Map<String, Object> d = delegation(req, owner, replaceid);
        if (d == null) {
            d = new LinkedHashMap<>();
            d.put("owner", owner);
            d.put("replaceid", replaceid);
            d.put("uuid", UUID.randomUUID().toString());
            req.store.delegations.add(d);
        }
        d.put("fdate", req.param("fromdate"));
        d.put("tdate", req.param("todate"));
        d.put("isactive", req.param("isactive", "1"));
        d.put("modular", modular);
        return Reply.done();
    }

    // ---------------------------------------------------------------- helpers

    private static Map<String, Object> one(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, value == null ? "" : value);
        return m;
    }

    /** One column of the first row of a data.json list whose columns equal the values given (column, value ...); "" when none. */
    private static String value(Request req, String list, String column, String... keyValues) {
        for (Map<String, Object> row : req.data.list(list)) {
            boolean all = true;
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                all &= keyValues[i + 1].equals(row.get(keyValues[i]));
            }
            if (all) {
                return row.get(column) == null ? "" : String.valueOf(row.get(column));
            }
        }
        return "";
    }

    private static Map<String, Object> pick(Map<String, Object> row, String... keys) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : keys) {
            m.put(k, row.get(k) == null ? "" : row.get(k));
        }
        return m;
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date());
    }
}
