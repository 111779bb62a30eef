/*
 * Describes one timesheet document (its id, dates, status, notes, work-time totals and flags) and
 * can nest further instances of itself through details, forming a tree of documents and their
 * lines. Getters and setters pass strings and lists through untouched, and the class serializes
 * with a fixed version id.
 */
package com.seltenex.model;

import com.seltenex.slideViewUtil.SlideView_timesheeta1;

import java.io.Serializable;
import java.util.List;

public class TimeSheetDocInfo implements Serializable {

    /**
     * A fixed id means adding or removing fields keeps stored streams readable, while changing a
     * field's type makes reading fail.
     */
    private static final long serialVersionUID = -8467885193183806274L;
    private String bdate;
    private String date;
    private String desc;
    /**
     * The elements are the same class, so each detail can carry its own details. The list is
     * stored by reference without a copy.
     */
    private List<TimeSheetDocInfo> details;
    private String docdesc;
    private String docid;
    private String edate;
    /**
     * ismodified, issignature and showapptrail are kept as text, not booleans, so callers compare
     * the string values themselves.
     */
    private String ismodified;
    private String issignature;
    private String notes;
    private String reqid;
    private String showapptrail;
    private String status;
    private String swoptionalfields;
    /**
     * Stored as given; it is not summed here from the worktime of the details.
     */
    private String totalworktime;
    private String worktime;
    /**
     * Public with no getter or setter, unlike the other fields. Because it is neither static nor
     * transient, it is written out with the rest of the object when serialized.
     */
    public SlideView_timesheeta1 slideView;

    public String getBdate() {
        return bdate;
    }

    public String getDate() {
        return date;
    }

    public String getDesc() {
        return desc;
    }

    public List<TimeSheetDocInfo> getDetails() {
        return details;
    }

    public String getDocdesc() {
        return docdesc;
    }

    public String getDocid() {
        return docid;
    }

    public String getEdate() {
        return edate;
    }

    public String getIsmodified() {
        return ismodified;
    }

    public String getIssignature() {
        return issignature;
    }

    public String getNotes() {
        return notes;
    }

    public String getReqid() {
        return reqid;
    }

    public String getShowapptrail() {
        return showapptrail;
    }

    public String getStatus() {
        return status;
    }

    public String getSwoptionalfields() {
        return swoptionalfields;
    }

    public String getTotalworktime() {
        return totalworktime;
    }

    public String getWorktime() {
        return worktime;
    }

    public void setBdate(String bdate) {
        this.bdate = bdate;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDetails(List<TimeSheetDocInfo> details) {
        this.details = details;
    }

    public void setDocdesc(String docdesc) {
        this.docdesc = docdesc;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public void setEdate(String edate) {
        this.edate = edate;
    }

    public void setIsmodified(String ismodified) {
        this.ismodified = ismodified;
    }

    public void setIssignature(String issignature) {
        this.issignature = issignature;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public void setShowapptrail(String showapptrail) {
        this.showapptrail = showapptrail;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSwoptionalfields(String swoptionalfields) {
        this.swoptionalfields = swoptionalfields;
    }

    public void setTotalworktime(String totalworktime) {
        this.totalworktime = totalworktime;
    }

    public void setWorktime(String worktime) {
        this.worktime = worktime;
    }
}
