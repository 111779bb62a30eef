/*
 * Holds a timesheet row's core fields (ids, descriptions, times, notes, status and date) in a
 * Serializable class. Three constructors fill none, four or all ten of these fields, and the rest
 * of the class is plain getters and setters plus toString.
 */
package com.seltenex.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape. Any change to the
 * fields or methods alters that id, and streams written beforehand then fail to read with
 * InvalidClassException.
 */
public class TimeSheetSerializable implements Serializable {

    private String reqid;
    private String projdesc;
    private String taskdesc;
    private String btime;
    private String etime;
    private String worktime;
    private String notes;
    private String phasedesc;
    /**
     * Starts false whichever constructor runs, since none takes a selection argument.
     */
    private boolean isSelected;
    /**
     * Stays 0 unless the ten-argument constructor or setStatus supplies another value.
     */
    private int status = 0;
    private String date;

    public TimeSheetSerializable(){}

    /**
     * Leaves btime, etime, notes, phasedesc and date null and status at 0.
     */
    public TimeSheetSerializable(String reqid, String projdesc, String taskdesc, String worktime) {
        this.reqid = reqid;
        this.projdesc = projdesc;
        this.taskdesc = taskdesc;
        this.worktime = worktime;
    }

    /**
     * Copies all ten arguments as given; isSelected still starts false.
     */
    public TimeSheetSerializable(String reqid, String projdesc, String taskdesc, String btime, String etime,
                                 String worktime, String notes, String phasedesc, int status, String date) {
        this.reqid = reqid;
        this.projdesc = projdesc;
        this.taskdesc = taskdesc;
        this.btime = btime;
        this.etime = etime;
        this.worktime = worktime;
        this.notes = notes;
        this.phasedesc = phasedesc;
        this.status = status;
        this.date = date;
    }

    public String getBtime() {
        return btime;
    }

    public String getDate() {
        return date;
    }

    public String getEtime() {
        return etime;
    }

    public String getNotes() {
        return notes;
    }

    public String getPhasedesc() {
        return phasedesc;
    }

    public String getProjdesc() {
        return projdesc;
    }

    public String getReqid() {
        return reqid;
    }

    public int getStatus() {
        return status;
    }

    public String getTaskdesc() {
        return taskdesc;
    }

    public String getWorktime() {
        return worktime;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setBtime(String btime) {
        this.btime = btime;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setEtime(String etime) {
        this.etime = etime;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setPhasedesc(String phasedesc) {
        this.phasedesc = phasedesc;
    }

    public void setProjdesc(String projdesc) {
        this.projdesc = projdesc;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setStatus(int status){
        this.status = status;
    }

    public void setTaskdesc(String taskdesc) {
        this.taskdesc = taskdesc;
    }

    public void setWorktime(String worktime) {
        this.worktime = worktime;
    }

    @Override
    public String toString() {

        // The output is labelled TimeSheet rather than with this class's name, so its log lines
        // begin the same way as TimeSheet's.
        return "TimeSheet [reqid=" + reqid + ", projdesc=" + projdesc + ", taskdesc=" + taskdesc + ", btime=" + btime
                + ", etime=" + etime + ", worktime=" + worktime + ", notes=" + notes + ", phasedesc=" + phasedesc
                + ", status=" + status + ", isSelected=" + isSelected + ", date=" + date + "]";
    }
}
