/*
 * Holds the header part of an item usage document on its own: the job relation, the type with its
 * description, the request and required dates, reference text, description, request id,
 * organisation codes each with a description, and optional fields. Each field is reached through
 * one getter and setter with no checks, so unset values stay null. Its fields overlap with
 * ItemUsageEntryModel and ItemUsageMainModel, yet no code here converts between them.
 */
package com.seltenex.itemusage.model;

import java.io.Serializable;
import java.util.List;
import com.seltenex.activity.expense.OptionalfieldsModel;

public class ItemUsageHeaderModel implements Serializable {

    /**
     * Fixed so Java serialization treats instances as one class version across field changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The job relation is text, not a boolean, so which values it accepts is up to its callers.
     */
    private String jobrelated;
    /**
     * The type code and typedesc are separate fields; setting one never updates the other.
     */
    private String type;
    private String typedesc;
    /**
     * Both dates are free text; nothing here checks their format or that one comes before the
     * other.
     */
    private String reqdate;
    private String requireddate;
    private String reference;
    private String docdesc;
    private String reqid;
    /**
     * Codes and descriptions are kept side by side, and each pair is set independently.
     */
    private String divisioncode;
    private String divisiondesc;
    private String regioncode;
    private String regiondesc;
    private String departmentcode;
    private String departmentdesc;
    private String costcentercode;
    private String costcenterdesc;
    private String jobcode;
    private String jobdesc;
    /**
     * Serialized together with the header, so its elements have to be serializable as well; the
     * setter below keeps the caller's list rather than a copy.
     */
    private List<OptionalfieldsModel> optionalfields;

    public String getJobrelated() {
        return jobrelated;
    }

    public void setJobrelated(String jobrelated) {
        this.jobrelated = jobrelated;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypedesc() {
        return typedesc;
    }

    public void setTypedesc(String typedesc) {
        this.typedesc = typedesc;
    }

    public String getReqdate() {
        return reqdate;
    }

    public void setReqdate(String reqdate) {
        this.reqdate = reqdate;
    }

    public String getRequireddate() {
        return requireddate;
    }

    public void setRequireddate(String requireddate) {
        this.requireddate = requireddate;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getDocdesc() {
        return docdesc;
    }

    public void setDocdesc(String docdesc) {
        this.docdesc = docdesc;
    }

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public String getDivisioncode() {
        return divisioncode;
    }

    public void setDivisioncode(String divisioncode) {
        this.divisioncode = divisioncode;
    }

    public String getDivisiondesc() {
        return divisiondesc;
    }

    public void setDivisiondesc(String divisiondesc) {
        this.divisiondesc = divisiondesc;
    }

    public String getRegioncode() {
        return regioncode;
    }

    public void setRegioncode(String regioncode) {
        this.regioncode = regioncode;
    }

    public String getRegiondesc() {
        return regiondesc;
    }

    public void setRegiondesc(String regiondesc) {
        this.regiondesc = regiondesc;
    }

    public String getDepartmentcode() {
        return departmentcode;
    }

    public void setDepartmentcode(String departmentcode) {
        this.departmentcode = departmentcode;
    }

    public String getDepartmentdesc() {
        return departmentdesc;
    }

    public void setDepartmentdesc(String departmentdesc) {
        this.departmentdesc = departmentdesc;
    }

    public String getCostcentercode() {
        return costcentercode;
    }

    public void setCostcentercode(String costcentercode) {
        this.costcentercode = costcentercode;
    }

    public String getCostcenterdesc() {
        return costcenterdesc;
    }

    public void setCostcenterdesc(String costcenterdesc) {
        this.costcenterdesc = costcenterdesc;
    }

    public String getJobcode() {
        return jobcode;
    }

    public void setJobcode(String jobcode) {
        this.jobcode = jobcode;
    }

    public String getJobdesc() {
        return jobdesc;
    }

    public void setJobdesc(String jobdesc) {
        this.jobdesc = jobdesc;
    }

    public List<OptionalfieldsModel> getOptionalfields() {
        return optionalfields;
    }

    public void setOptionalfields(List<OptionalfieldsModel> optionalfields) {
        this.optionalfields = optionalfields;
    }
}
