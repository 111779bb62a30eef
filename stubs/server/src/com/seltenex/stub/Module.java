package com.seltenex.stub;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * How one module's documents look to the app; the generic handlers (Handlers) read it.
 * Module.of("lv") gives the module of that name (created with the defaults on first use), and the
 * setters change what differs, e.g. Module.of("lv").idKey("reqid").
 * <pre>
 *   name          store key; also the "module" column of data.json "apptypes" (approval type)
 *   idKey         parameter and field naming the document id (default "docid")
 *   idPrefix      prefix of new ids (default: the name in capitals)
 *   linesKey      parameter (a JSON array) and reply field holding the lines (default "details")
 *   lineIdKey     field naming a line (default "lineid")
 *   statusKey     parameter and field of the status (default "status")
 *   status codes  the app's codes for draft, submitted, approved, rejected (default 0, 1, 2, 3)
 *   saveCode      reply code of a save (default "0"; expense and cash use "6"/"10")
 *   groupedApprovers  the next-approver reply as [{appgroupcode, docid, reqid, appgroups:[...]}]
 *                     instead of a flat [{approver, name, appgroupcode, docid, reqid}]
 *   chooseApprover    every submit without nextapp asks for the next approver
 * </pre>
 */
public final class Module {
    private static final Map<String, Module> MODULES = new LinkedHashMap<>();

    public final String name;
    public String idKey = "docid";
    public String idPrefix;
    public String linesKey = "details";
    public String lineIdKey = "lineid";
    public String statusKey = "status";
    public String[] statusCodes = {"0", "1", "2", "3"};
    public String saveCode = "0";
    public boolean groupedApprovers;
    public boolean chooseApprover;

    private Module(String name) {
        this.name = name;
        this.idPrefix = name.toUpperCase();
    }

    public static synchronized Module of(String name) {
        return MODULES.computeIfAbsent(name, Module::new);
    }

    public Module idKey(String key) {
        idKey = key;
        return this;
    }

    public Module idPrefix(String prefix) {
        idPrefix = prefix;
        return this;
    }

    public Module linesKey(String key) {
        linesKey = key;
        return this;
    }

    public Module lineIdKey(String key) {
        lineIdKey = key;
        return this;
    }

    public Module statusKey(String key) {
        statusKey = key;
        return this;
    }

    public Module statusCodes(String draft, String submitted, String approved, String rejected) {
        statusCodes = new String[]{draft, submitted, approved, rejected};
        return this;
    }

    public Module saveCode(String code) {
        saveCode = code;
        return this;
    }

    public Module groupedApprovers() {
        groupedApprovers = true;
        return this;
    }

    public Module chooseApprover() {
        chooseApprover = true;
        return this;
    }

    /** The app's status code of a stored status. */
    public String code(String status) {
        switch (status) {
            case Doc.SUBMITTED: return statusCodes[1];
            case Doc.APPROVED: return statusCodes[2];
            case Doc.REJECTED: return statusCodes[3];
            default: return statusCodes[0];
        }
    }

    /** The stored status of one of the app's codes (null when it is none of them). */
    public String status(String code) {
        String[] names = {Doc.DRAFT, Doc.SUBMITTED, Doc.APPROVED, Doc.REJECTED};
        for (int i = 0; i < statusCodes.length; i++) {
            if (statusCodes[i].equals(code)) {
                return names[i];
            }
        }
        return null;
    }
}
