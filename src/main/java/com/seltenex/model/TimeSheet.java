/*
 * Holds one timesheet row as plain text fields, plus two UI flags and a reference to a slide view,
 * and has no logic beyond storing and returning values. Every string field starts null and is
 * filled only through the setters or the four-argument constructor. Nothing here parses, validates
 * or converts the text, so callers must handle null and formatting themselves. Unlike the other
 * timesheet models beside it, the class does not implement Serializable.
 */
package com.seltenex.model;

import com.seltenex.slideViewUtil.SlideView_timesheeta1;

public class TimeSheet {

    /**
     * These four fields are set only through their setters; neither constructor touches them.
     */
    private String bdate;
    private String edate;
    private String workdays;
    private String firstwkdate;

    private String reqid;
    private String projdesc;
    private String taskdesc;
    private String btime;
    private String etime;
    private String worktime;
    private String date;
    private String notes;
    private String phasedesc;
    private String desc;
    private String status;
    private String docid;
    private String type;
    private String address;
    private String clockin;
    private String clockout;
    private String totaltime;
    /**
     * The field is public and also reachable through getSlideView and setSlideView, so code may
     * read or replace the view either way, and both paths reach the same field.
     */
    public com.seltenex.slideViewUtil.SlideView_timesheeta1 slideView;
    /**
     * Java defaults both flags to false, and neither constructor changes them.
     */
    private boolean isSelected;
    private boolean isLongClick;

    /**
     * Leaves every field at its default: strings null, flags false.
     */
    public TimeSheet(){};

    /**
     * Fills only these four fields. Dates, times, status, notes and the rest stay null until they
     * are set, so a row built here prints null for them in toString.
     */
    public TimeSheet(String reqid, String projdesc, String taskdesc, String worktime) {
        this.reqid = reqid;
        this.projdesc = projdesc;
        this.taskdesc = taskdesc;
        this.worktime = worktime;
    }

    public String getAddress() {
        return address;
    }

    public String getBdate() {
        return bdate;
    }

    public String getBtime() {
        return btime;
    }

    public String getClockin() {
        return clockin;
    }

    public String getClockout() {
        return clockout;
    }

    public String getDate() {
        return date;
    }

    public String getDesc() {
        return desc;
    }

    public String getDocid() {
        return docid;
    }

    public String getEdate() {
        return edate;
    }

    public String getEtime() {
        return etime;
    }

    public String getFirstwkdate() {
        return firstwkdate;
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

    public com.seltenex.slideViewUtil.SlideView_timesheeta1 getSlideView() {
        return slideView;
    }

    public String getStatus() {
        return status;
    }

    public String getTaskdesc() {
        return taskdesc;
    }

    public String getTotaltime() {
        return totaltime;
    }

    public String getType() {
        return type;
    }

    public String getWorkdays() {
        return workdays;
    }

    public String getWorktime() {
        return worktime;
    }

    /**
     * Bean-style accessor: the property reads as longClick although the field is named
     * isLongClick.
     */
    public boolean isLongClick() {
        return isLongClick;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBdate(String bdate) {
        this.bdate = bdate;
    }

    public void setBtime(String btime) {
        this.btime = btime;
    }

    public void setClockin(String clockin) {
        this.clockin = clockin;
    }

    public void setClockout(String clockout) {
        this.clockout = clockout;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public void setEdate(String edate) {
        this.edate = edate;
    }

    public void setEtime(String etime) {
        this.etime = etime;
    }

    public void setFirstwkdate(String firstwkdate) {
        this.firstwkdate = firstwkdate;
    }

    /**
     * Same naming split as isLongClick: the parameter is longClick and the field is isLongClick.
     */
    public void setLongClick(boolean longClick) {
        isLongClick = longClick;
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

    /**
     * Only sets this row's flag; nothing here clears the selection on other rows.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setSlideView(com.seltenex.slideViewUtil.SlideView_timesheeta1 slideView) {
        this.slideView = slideView;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTaskdesc(String taskdesc) {
        this.taskdesc = taskdesc;
    }

    public void setTotaltime(String totaltime) {
        this.totaltime = totaltime;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWorkdays(String workdays) {
        this.workdays = workdays;
    }

    public void setWorktime(String worktime) {
        this.worktime = worktime;
    }

    @Override
    public String toString() {
        // Builds a bracketed key=value list. Type, address, clockin, clockout and totaltime are
        // not included, and slideView appears through its own toString.
        return "TimeSheet [bdate=" + bdate + ", edate=" + edate + ", workdays=" + workdays + ", firstwkdate="
                + firstwkdate + ", reqid=" + reqid + ", projdesc=" + projdesc + ", taskdesc=" + taskdesc + ", btime="
                + btime + ", etime=" + etime + ", worktime=" + worktime + ", date=" + date + ", notes=" + notes
                + ", phasedesc=" + phasedesc + ", desc=" + desc + ", status=" + status
                + ", docid=" + docid + ", slideView=" + slideView + ", isSelected="
                + isSelected + ", isLongClick=" + isLongClick + "]";
    }
}
