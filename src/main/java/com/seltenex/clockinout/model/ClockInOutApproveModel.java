/*
 * Carries one pending clock in/out document for the approver's list as plain fields with getters
 * and setters, all of them text except the selection flag. It is Serializable with no declared
 * serialVersionUID, so the runtime computes its stream identity from the class shape. Adding,
 * removing or retyping a field therefore makes earlier serialized copies unreadable.
 */
package com.seltenex.clockinout.model;

import java.io.Serializable;

/**
 * Row of the approver's clock in/out list. selected holds per-row selection and starts as false.
 */
public class ClockInOutApproveModel implements Serializable {
    /**
     * docid and docno are kept apart, and neither is checked against or derived from the other
     * here; each setter changes only its own field.
     */
    private String docid;
    private String docno;
    private String date;
    private String time;
    private String clockinout;
    private String empname;
    private String notes;
    private String plussign;
    private String issignature;
    /**
     * A primitive, so it reads false rather than null when never set, unlike each String field
     * here, which stays null until its setter runs.
     */
    private boolean selected;

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public String getDocno() {
        return docno;
    }

    public void setDocno(String docno) {
        this.docno = docno;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getClockinout() {
        return clockinout;
    }

    public void setClockinout(String clockinout) {
        this.clockinout = clockinout;
    }

    public String getEmpname() {
        return empname;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getPlussign() {
        return plussign;
    }

    public void setPlussign(String plussign) {
        this.plussign = plussign;
    }

    public String getIssignature() {
        return issignature;
    }

    public void setIssignature(String issignature) {
        this.issignature = issignature;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
