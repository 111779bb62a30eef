/*
 * Holds one expense request row, with its amounts, date, project and task descriptions and notes,
 * all as Strings, plus a public SlideView reference. Unlike the document models it is not
 * Serializable. getTime and setTime read and write the same totalamt field as getTotalamt and
 * setTotalamt, so the two pairs of accessors always see the same value.
 */
package com.seltenex.model;

import com.seltenex.slideViewUtil.SlideView;

public class ExpenseOPA {
    private String totalamt;
    private String reqid;
    private String date;
    private String projdesc;
    private String taskdesc;
    private String notes;
    private String reimbamt;

    /**
     * Public and set by callers directly. No constructor sets it, and toString leaves it out.
     */
    public SlideView slideView;
    /**
     * Takes reimbamt before notes, so the last two Strings must be passed in that order. For
     * example, (…, "120", "taxi") stores reimbamt "120" and notes "taxi".
     */
    public ExpenseOPA(String totalamt, String reqid, String date, String projdesc, String taskdesc, String reimbamt, String notes) {
        super();
        this.reqid = reqid;
        this.date = date;
        this.projdesc = projdesc;
        this.taskdesc = taskdesc;
        this.reimbamt = reimbamt;
        this.totalamt = totalamt;
        this.notes = notes;
    }
    public ExpenseOPA() {
    }

    /**
     * Same order as the seven-argument constructor without notes, which stays null.
     */
    public ExpenseOPA(String totalamt, String reqid, String date, String projdesc, String taskdesc, String reimbamt) {
        this.reqid = reqid;
        this.date = date;
        this.projdesc = projdesc;
        this.taskdesc = taskdesc;
        this.reimbamt = reimbamt;
        this.totalamt = totalamt;
    }

    public String getDate() {
        return date;
    }

    public String getNotes() {
        return notes;
    }

    public String getProjdesc() {
        return projdesc;
    }

    public String getReimbamt() {
        return reimbamt;
    }

    public String getReqid() {
        return reqid;
    }

    public String getTaskdesc() {
        return taskdesc;
    }

    /**
     * Returns totalamt, so getTime and getTotalamt always give the same value.
     */
    public String getTime() {
        return totalamt;
    }

    public String getTotalamt() {
        return totalamt;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setProjdesc(String projdesc) {
        this.projdesc = projdesc;
    }

    public void setReimbamt(String reimbamt) {
        this.reimbamt = reimbamt;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public void setTaskdesc(String taskdesc) {
        this.taskdesc = taskdesc;
    }

    /**
     * Overwrites totalamt, which also changes what getTotalamt returns.
     */
    public void setTime(String time) {
        totalamt = time;
    }

    public void setTotalamt(String totalamt) {
        this.totalamt = totalamt;
    }

    @Override
    public String toString() {
        // Prints every field except slideView.
        return "ExpenseOPA [totalamt=" + totalamt + ", reqid=" + reqid + ", date=" + date + ", projdesc=" + projdesc + ", taskdesc=" + taskdesc + ", notes=" + notes + ", reimbamt=" + reimbamt + "]";
    }

}
