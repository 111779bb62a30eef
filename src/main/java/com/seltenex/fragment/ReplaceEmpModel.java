/*
 * Serializable bean for one row of the substitute-employee list: employee id and name, active
 * flag, date range and a count, all held as strings. ReplaceEmpActivity uses replaceid both to
 * open a row's detail screen and to delete the row from the context menu.
 */
package com.seltenex.fragment;

import java.io.Serializable;

public class ReplaceEmpModel implements Serializable{


    private static final long serialVersionUID = -7960994049074221639L;

    private String count;
    private String isactive;
    /**
     * Passed to the detail screen and to the delete request.
     */
    private String replaceid;
    private String replacename;
    private String fdate;
    private String tdate;


    public String getCount() {
        return count;
    }

    public String getFdate() {
        return fdate;
    }

    public String getIsactive() {
        return isactive;
    }

    public String getReplaceid() {
        return replaceid;
    }

    public String getReplacename() {
        return replacename;
    }

    public String getTdate() {
        return tdate;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setFdate(String fdate) {
        this.fdate = fdate;
    }

    public void setIsactive(String isactive) {
        this.isactive = isactive;
    }

    public void setReplaceid(String replaceid) {
        this.replaceid = replaceid;
    }

    public void setReplacename(String replacename) {
        this.replacename = replacename;
    }

    public void setTdate(String tdate) {
        this.tdate = tdate;
    }
}
