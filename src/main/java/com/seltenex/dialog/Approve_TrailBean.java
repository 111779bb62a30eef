/*
 * Serializable record of one approval trail step: an action code, the person's name, the action
 * time and a memo, all kept as strings. The no-argument constructor and setters let fastjson fill
 * it from JSON keys that match the property names, while the four-argument constructor builds one
 * directly.
 */
package com.seltenex.dialog;

import java.io.Serializable;

public class Approve_TrailBean implements Serializable {
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -2638954751209740742L;
    private String action;
    private String empname;
    private String actiontime;
    private String memo;

    public Approve_TrailBean() {
        super();
    }

    public Approve_TrailBean(String action, String empname, String actiontime, String memo) {
        super();
        this.action = action;
        this.empname = empname;
        this.actiontime = actiontime;
        this.memo = memo;
    }

    public String getAction() {
        return action;
    }

    public String getActiontime() {
        return actiontime;
    }

    public String getEmpname() {
        return empname;
    }

    public String getMemo() {
        return memo;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setActiontime(String actiontime) {
        this.actiontime = actiontime;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

}
