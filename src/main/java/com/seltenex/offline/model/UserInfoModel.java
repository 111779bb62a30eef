/*
 * Carries an employee name, id and entity together with a list of CustreqlistModel records, as a
 * serializable bean with plain getters and setters.
 */
package com.seltenex.offline.model;

import java.io.Serializable;
import java.util.List;

/**
 * 用户信息
 */
public class UserInfoModel implements Serializable {
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -7405862245924111133L;

    private String empname;
    private String empid;
    private String entity;
    /**
     * custreqlist
     */
    private List<CustreqlistModel> custreqlist;

    public List<CustreqlistModel> getCustreqlist() {
        return custreqlist;
    }

    /**
     * Keeps the caller's list reference without copying it. Serializing this object also
     * serializes the list and each element, so they must be serializable too.
     */
    public void setCustreqlist(List<CustreqlistModel> custreqlist) {
        this.custreqlist = custreqlist;
    }

    public String getEmpname() {
        return empname;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }

    public String getEmpid() {
        return empid;
    }

    public void setEmpid(String empid) {
        this.empid = empid;
    }

    public String getEntity() {
        return entity;
    }

    public void setEntity(String entity) {
        this.entity = entity;
    }

}
