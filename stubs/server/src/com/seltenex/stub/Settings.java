package com.seltenex.stub;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Settings of the stand-in server. Each one is read from a system property "stub.NAME", then from
 * a "NAME=value" argument (or set() in a test), else its default:
 * <pre>
 *   port      8080 standalone, 0 (any free port) in-process
 *   host      127.0.0.1
 *   context   ess            served under http://host:port/ess
 *   bgversion 720            login's server version (680.., 690.., 700.., 710.., 720: every tile)
 *   pversion  (empty)        login's product version ("650001" opens the prevesion.v650001 screens)
 *   employee  EMP1:emp1pw:Employee One:SAMLTD      id:password:name:entity[,entity...]
 *   approver  APPR1:appr1pw:Approver One:SAMLTD
 *   demoemployee DEMOEMPLOYEE:demo:Demo Employee:SAMLTD   the landing page's demo accounts
 *   demoapprover DEMOAPPROVER:demo:Demo Approver:SAMLTD   (an empty value leaves one out)
 *   data      stubs/server/data.json                 the lookup lists
 *   chooseapprover false     true: every submit without nextapp asks for the next approver
 *   latestversion (empty)    app version the update check offers (empty: the one asked about)
 *   forceupdate 0            1: the update check's offer is forced (it can't be put off)
 *   apkurl    (empty)        download URL the update check gives with it
 *   unlicensed (empty)       license keys the login sends as "0" (exp,ts,lv,tdl,...): disabled tiles
 *   OBJECT.FIELD             overrides a field of a login reply object from data.json "loginsettings"
 *                            (login.isautoupgrade=1, timesheet.tmformat=1 ...)
 * </pre>
 */
public final class Settings {
    private final Map<String, String> values = new LinkedHashMap<>();

    public Settings() {
        for (String name : Arrays.asList("port", "host", "context", "bgversion", "pversion", "employee",
                "approver", "demoemployee", "demoapprover", "data", "chooseapprover", "latestversion", "forceupdate", "apkurl", "unlicensed")) {
            String v = System.getProperty("stub." + name);
            if (v != null) {
                values.put(name, v);
            }
        }
    }

    /** Reads "name=value" arguments (a leading "--" is allowed). */
    public Settings args(String[] args) {
        for (String a : args) {
            String s = a.startsWith("--") ? a.substring(2) : a;
            int eq = s.indexOf('=');
            if (eq > 0) {
                values.put(s.substring(0, eq), s.substring(eq + 1));
            }
        }
        return this;
    }

    public Settings set(String name, String value) {
        values.put(name, value);
        return this;
    }

    public String get(String name, String def) {
        String v = values.get(name);
        return v == null ? def : v;
    }

    public int port(int def) {
        return Integer.parseInt(get("port", String.valueOf(def)));
    }

    public String host() {
        return get("host", "127.0.0.1");
    }

    public String context() {
        String c = get("context", "ess");
        while (c.startsWith("/")) {
            c = c.substring(1);
        }
        return c;
    }

    public String bgversion() {
        return get("bgversion", "720");
    }

    public String pversion() {
        return get("pversion", "");
    }

    public boolean chooseApprover() {
        return Boolean.parseBoolean(get("chooseapprover", "false"));
    }

    public String latestVersion() {
        return get("latestversion", "");
    }

    public File dataFile() {
        String p = values.get("data");
        if (p != null) {
            return new File(p);
        }
        File f = new File("stubs/server/data.json");
        if (f.isFile()) {
            return f;
        }
        // started from elsewhere: walk up from the compiled classes to the project
        try {
            File dir = new File(Settings.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (; dir != null; dir = dir.getParentFile()) {
                File g = new File(dir, "stubs/server/data.json");
                if (g.isFile()) {
                    return g;
                }
            }
        } catch (Exception e) {
            // fall through
        }
        return f;
    }

    public List<User> users() {
        List<User> users = new ArrayList<>();
        users.add(User.parse(get("employee", "EMP1:emp1pw:Employee One:SAMLTD"), false));
        users.add(User.parse(get("approver", "APPR1:appr1pw:Approver One:SAMLTD"), true));
        String demoEmployee = get("demoemployee", "DEMOEMPLOYEE:demo:Demo Employee:SAMLTD");
        String demoApprover = get("demoapprover", "DEMOAPPROVER:demo:Demo Approver:SAMLTD");
        if (!demoEmployee.isEmpty()) {
            users.add(User.parse(demoEmployee, false));
        }
        if (!demoApprover.isEmpty()) {
            users.add(User.parse(demoApprover, true));
        }
        return users;
    }

    /** A user the server knows: the employee or the approver. */
    public static final class User {
        public final String id;
        public volatile String password;
        public final String name;
        public final List<String> entities;
        public final boolean approver;

        User(String id, String password, String name, List<String> entities, boolean approver) {
            this.id = id;
            this.password = password;
            this.name = name;
            this.entities = entities;
            this.approver = approver;
        }

        static User parse(String spec, boolean approver) {
            String[] p = spec.split(":", 4);
            String id = p[0];
            String pw = p.length > 1 ? p[1] : "";
            String name = p.length > 2 ? p[2] : id;
            List<String> entities = new ArrayList<>();
            if (p.length > 3) {
                for (String e : p[3].split(",")) {
                    if (!e.trim().isEmpty()) {
                        entities.add(e.trim());
                    }
                }
            }
            if (entities.isEmpty()) {
                entities.add("SAMLTD");
            }
            return new User(id, pw, name, entities, approver);
        }

        public String email() {
            return id.toLowerCase() + "@example.test";
        }
    }
}
