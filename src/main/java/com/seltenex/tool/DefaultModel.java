/*
 * Serializable bundle of organisational defaults: five system identifiers (division, department,
 * region, job, cost center) plus a code and a description for each of those five. Setters store
 * values as given, null included, while every getter maps null to an empty string. Readers
 * therefore never receive null, but they also cannot tell an unset field from one set to empty.
 */
package com.seltenex.tool;

import java.io.Serializable;

/**
 * 默认实体类
 */
@SuppressWarnings("unused")
public class DefaultModel implements Serializable {

    private static final long serialVersionUID = 2234156901464204875L;
    /**
     * The system ids are kept apart from the code/description pairs below, and nothing here links
     * or checks one against the other.
     */
    private String systemdivision;
    private String systemdepartment;  // 部门id
    private String systemregion;
    private String systemjob;
    private String systemcostcenter;  // 成本中心ID

    /**
     * Code and description are set separately, so a pair can be half-filled.
     */
    private String divisioncode;
    private String divisiondesc;

    private String departmentcode;    // 部门编号
    private String departmentdesc;    // 部门名称

    private String regioncode;
    private String regiondesc;

    private String jobcode;
    private String jobdesc;

    private String costcentercode;    // 成本中心编号
    private String costcenterdesc;    // 成本中心描述

    /**
     * Example: after setCostcentercode(null), this returns "", so concatenation or equals calls on
     * the result need no null check.
     */
    public String getCostcentercode() {
        return costcentercode == null ? "" : costcentercode;
    }

    public String getCostcenterdesc() {
        return costcenterdesc == null ? "" : costcenterdesc;
    }

    public String getDepartmentcode() {
        return departmentcode == null ? "" : departmentcode;
    }

    public String getDepartmentdesc() {
        return departmentdesc == null ? "" : departmentdesc;
    }

    public String getDivisioncode() {
        return divisioncode == null ? "" : divisioncode;
    }

    public String getDivisiondesc() {
        return divisiondesc == null ? "" : divisiondesc;
    }

    public String getJobcode() {
        return jobcode == null ? "" : jobcode;
    }

    public String getJobdesc() {
        return jobdesc == null ? "" : jobdesc;
    }

    public String getRegioncode() {
        return regioncode == null ? "" : regioncode;
    }

    public String getRegiondesc() {
        return regiondesc == null ? "" : regiondesc;
    }

    /**
     * The system getters follow the same rule, returning "" for an id that was never set.
     */
    public String getSystemcostcenter() {
        return systemcostcenter == null ? "" : systemcostcenter;
    }

    public String getSystemdepartment() {
        return systemdepartment == null ? "" : systemdepartment;
    }

    public String getSystemdivision() {
        return systemdivision == null ? "" : systemdivision;
    }

    public String getSystemjob() {
        return systemjob == null ? "" : systemjob;
    }

    public String getSystemregion() {
        return systemregion == null ? "" : systemregion;
    }

    /**
     * Setters do no trimming or validation, and the null-to-empty mapping happens only on read, so
     * the field itself may still hold null when serialized.
     */
    public void setCostcentercode(String costcentercode) {
        this.costcentercode = costcentercode;
    }

    public void setCostcenterdesc(String costcenterdesc) {
        this.costcenterdesc = costcenterdesc;
    }

    public void setDepartmentcode(String departmentcode) {
        this.departmentcode = departmentcode;
    }

    public void setDepartmentdesc(String departmentdesc) {
        this.departmentdesc = departmentdesc;
    }

    public void setDivisioncode(String divisioncode) {
        this.divisioncode = divisioncode;
    }

    public void setDivisiondesc(String divisiondesc) {
        this.divisiondesc = divisiondesc;
    }

    public void setJobcode(String jobcode) {
        this.jobcode = jobcode;
    }

    public void setJobdesc(String jobdesc) {
        this.jobdesc = jobdesc;
    }

    public void setRegioncode(String regioncode) {
        this.regioncode = regioncode;
    }

    public void setRegiondesc(String regiondesc) {
        this.regiondesc = regiondesc;
    }

    public void setSystemcostcenter(String systemcostcenter) {
        this.systemcostcenter = systemcostcenter;
    }

    public void setSystemdepartment(String systemdepartment) {
        this.systemdepartment = systemdepartment;
    }

    public void setSystemdivision(String systemdivision) {
        this.systemdivision = systemdivision;
    }

    public void setSystemjob(String systemjob) {
        this.systemjob = systemjob;
    }

    public void setSystemregion(String systemregion) {
        this.systemregion = systemregion;
    }

}
