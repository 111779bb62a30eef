/*
 * Serializable pair of departmentcode and departmentdesc strings with plain accessors; both start
 * null and accept any value, including null or empty.
 */
package com.seltenex.activity.expense;

import java.io.Serializable;

/**
 * 部门的Model
 */
public class ExpDepartmentListModel implements Serializable {

    /**
     * Kept fixed so a serialized instance can be read back by this class after compatible changes.
     */
    private static final long serialVersionUID = -6772500762459264754L;

    private String departmentcode;
    private String departmentdesc;

    public String getDepartmentcode() {
        return departmentcode;
    }

    public String getDepartmentdesc() {
        return departmentdesc;
    }

    public void setDepartmentcode(String departmentcode) {
        this.departmentcode = departmentcode;
    }

    public void setDepartmentdesc(String departmentdesc) {
        this.departmentdesc = departmentdesc;
    }
}
