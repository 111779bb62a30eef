/*
 * Describes one entry of the overtime history list. OvertimeHistoryListActivity receives a List of
 * these as an OvertimeEvent payload and passes it to OvertimeHistoryAdapter.
 */
package com.seltenex.overtime.model;

import java.io.Serializable;

public class OvertimeHistoryListModel implements Serializable {
    private static final long serialVersionUID = 1508071052027234125L;
    /**
     * Each code sits beside a separate description string, and neither is derived from the other;
     * doctype and doctypedesc follow the same pattern.
     */
    private String action;
    private String actiondesc;
    private String doctype;
    private String doctypedesc;
    /**
     * hours and overtimehours are independent strings, and nothing here parses either one as a
     * number.
     */
    private String hours;
    /**
     * note and notes are two separate fields with their own accessors; writing one leaves the
     * other untouched.
     */
    private String note;
    private String notes;
    private String overtimehours;
    private String reqdate;
    private String reqid;
    private String status;

    public String getAction() {
        return action;
    }

    public String getActiondesc() {
        return actiondesc;
    }

    public String getDoctype() {
        return doctype;
    }

    public String getDoctypedesc() {
        return doctypedesc;
    }

    public String getHours() {
        return hours;
    }

    public String getNote() {
        return note;
    }

    public String getNotes() {
        return notes;
    }

    public String getOvertimehours() {
        return overtimehours;
    }

    public String getReqdate() {
        return reqdate;
    }

    public String getReqid() {
        return reqid;
    }

    public String getStatus() {
        return status;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setActiondesc(String actiondesc) {
        this.actiondesc = actiondesc;
    }

    public void setDoctype(String doctype) {
        this.doctype = doctype;
    }

    public void setDoctypedesc(String doctypedesc) {
        this.doctypedesc = doctypedesc;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setOvertimehours(String overtimehours) {
        this.overtimehours = overtimehours;
    }

    public void setReqdate(String reqdate) {
        this.reqdate = reqdate;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
