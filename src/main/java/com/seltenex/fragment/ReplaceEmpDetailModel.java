/*
 * Serializable bean for one substitute-employee record as the detail screen shows it: employee id
 * and name, active flag, from and to dates, a uuid and a list of modules. ReplaceEmpDetailActivity
 * reads only the first record of a reply, shows its dates through the user's date format and
 * copies its module list into the grid.
 */
package com.seltenex.fragment;

import java.io.Serializable;
import java.util.List;

public class ReplaceEmpDetailModel implements Serializable {

    private static final long serialVersionUID = -778770322040691985L;
    /**
     * Copied into the detail screen's list with addAll, which throws on null, so it must not be
     * null when shown.
     */
    private List<ReplaceEmpModularModel> modular;
    private String fdate;
    private String tdate;
    private String replaceid;
    private String isactive;
    private String replacename;
    private String uuid;

    public String getFdate() {
        return fdate;
    }

    public String getIsactive() {
        return isactive;
    }

    public List<ReplaceEmpModularModel> getModular() {
        return modular;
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

    public String getUuid() {
        return uuid;
    }

    public void setFdate(String fdate) {
        this.fdate = fdate;
    }

    public void setIsactive(String isactive) {
        this.isactive = isactive;
    }

    public void setModular(List<ReplaceEmpModularModel> modular) {
        this.modular = modular;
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

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
