/*
 * Holds a whole item usage document as the screens exchange it: the requester and dates, the
 * document's numbers and status, organisation codes with their descriptions, several settings kept
 * as strings, and its lines as a list of ItemUsageDetailModel. It is a plain bean with one
 * unchecked getter and setter per field, so unset fields stay null. The same organisation code and
 * description fields also exist on each line, and nothing in these classes copies values between
 * the document and its lines.
 */
package com.seltenex.itemusage.model;

import java.io.Serializable;
import java.util.List;

public class ItemUsageEntryModel implements Serializable {

    /**
     * Pinned so that Java serialization keeps accepting instances after fields are added or
     * removed; the items list and every line in it are serialized along with the document.
     */
    private static final long serialVersionUID = 1L;

    private String docempname;
    private String status;
    /**
     * The document's lines; null until set, and an empty list is kept as given rather than
     * replaced.
     */
    private List<ItemUsageDetailModel> items;
    /**
     * Held as a String, like issignature, allowcountersign, plussign and showflow below; this
     * class gives none of their values any meaning, so any comparison on them is done by callers.
     */
    private String istransfer;
    private String tid;
    private String reqid;
    private String type;
    private String jobrelated;
    /**
     * Document-level organisation codes; each has a separate description field below that has to
     * be set on its own.
     */
    private String divisioncode;
    private String regioncode;
    private String departmentcode;
    private String costcentercode;
    private String jobcode;
    private String divisiondesc;
    private String regiondesc;
    private String departmentdesc;
    private String costcenterdesc;
    private String jobdesc;
    private String issignature;
    private String allowcountersign;
    private String plussign;
    private String todoaction;
    private String showflow;
    /**
     * Set apart from docempname; neither setter fills in the other.
     */
    private String docemp;
    /**
     * Dates are plain strings, with no format enforced here.
     */
    private String reqdate;
    private String docdesc;
    private String docnumber;

    public String getDocempname() {
        return docempname;
    }

    public void setDocempname(String docempname) {
        this.docempname = docempname;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<ItemUsageDetailModel> getItems() {
        return items;
    }

    /**
     * Keeps the caller's list itself, so lines added or removed through that list afterwards are
     * part of this document too.
     */
    public void setItems(List<ItemUsageDetailModel> items) {
        this.items = items;
    }

    public String getIstransfer() {
        return istransfer;
    }

    public void setIstransfer(String istransfer) {
        this.istransfer = istransfer;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getJobrelated() {
        return jobrelated;
    }

    public void setJobrelated(String jobrelated) {
        this.jobrelated = jobrelated;
    }

    public String getDivisioncode() {
        return divisioncode;
    }

    public void setDivisioncode(String divisioncode) {
        this.divisioncode = divisioncode;
    }

    public String getRegioncode() {
        return regioncode;
    }

    public void setRegioncode(String regioncode) {
        this.regioncode = regioncode;
    }

    public String getDepartmentcode() {
        return departmentcode;
    }

    public void setDepartmentcode(String departmentcode) {
        this.departmentcode = departmentcode;
    }

    public String getCostcentercode() {
        return costcentercode;
    }

    public void setCostcentercode(String costcentercode) {
        this.costcentercode = costcentercode;
    }

    public String getJobcode() {
        return jobcode;
    }

    public void setJobcode(String jobcode) {
        this.jobcode = jobcode;
    }

    public String getDivisiondesc() {
        return divisiondesc;
    }

    public void setDivisiondesc(String divisiondesc) {
        this.divisiondesc = divisiondesc;
    }

    public String getRegiondesc() {
        return regiondesc;
    }

    public void setRegiondesc(String regiondesc) {
        this.regiondesc = regiondesc;
    }

    public String getDepartmentdesc() {
        return departmentdesc;
    }

    public void setDepartmentdesc(String departmentdesc) {
        this.departmentdesc = departmentdesc;
    }

    public String getCostcenterdesc() {
        return costcenterdesc;
    }

    public void setCostcenterdesc(String costcenterdesc) {
        this.costcenterdesc = costcenterdesc;
    }

    public String getJobdesc() {
        return jobdesc;
    }

    public void setJobdesc(String jobdesc) {
        this.jobdesc = jobdesc;
    }

    public String getIssignature() {
        return issignature;
    }

    public void setIssignature(String issignature) {
        this.issignature = issignature;
    }

    public String getAllowcountersign() {
        return allowcountersign;
    }

    public void setAllowcountersign(String allowcountersign) {
        this.allowcountersign = allowcountersign;
    }

    public String getPlussign() {
        return plussign;
    }

    public void setPlussign(String plussign) {
        this.plussign = plussign;
    }

    public String getTodoaction() {
        return todoaction;
    }

    public void setTodoaction(String todoaction) {
        this.todoaction = todoaction;
    }

    public String getShowflow() {
        return showflow;
    }

    public void setShowflow(String showflow) {
        this.showflow = showflow;
    }

    public String getDocemp() {
        return docemp;
    }

    public void setDocemp(String docemp) {
        this.docemp = docemp;
    }

    public String getReqdate() {
        return reqdate;
    }

    public void setReqdate(String reqdate) {
        this.reqdate = reqdate;
    }

    public String getDocdesc() {
        return docdesc;
    }

    public void setDocdesc(String docdesc) {
        this.docdesc = docdesc;
    }

    public String getDocnumber() {
        return docnumber;
    }

    public void setDocnumber(String docnumber) {
        this.docnumber = docnumber;
    }
}
