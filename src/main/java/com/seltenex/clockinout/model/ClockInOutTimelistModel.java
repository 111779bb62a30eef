/*
 * Holds one punch or punch request of a day as seven text fields, each set and read back
 * unchanged; ClockInOutListModel keeps a list of these.
 */
package com.seltenex.clockinout.model;

import java.io.Serializable;

/**
 * One punch of a day in the /app/tc/list reply ("timelist"). time is HHmm..., clockinout
 * 0 in, 1 out, 10 break start, 11 break end; inoutstatus "3" marks a request rather than a punch.
 */
public class ClockInOutTimelistModel implements Serializable {
    /**
     * The clockinout codes are text, so "10" and "1" are distinct values, and a startsWith("1")
     * test would match clock-out and both break codes.
     */
    private String clockinout;
    /**
     * inoutstatus is a separate field from status, and setting one never changes the other.
     */
    private String inoutstatus;
    private String time;
    private String location;
    private String notes;
    private String reqid;
    private String status;

    public String getClockinout() {
        return clockinout;
    }

    public void setClockinout(String clockinout) {
        this.clockinout = clockinout;
    }

    public String getInoutstatus() {
        return inoutstatus;
    }

    public void setInoutstatus(String inoutstatus) {
        this.inoutstatus = inoutstatus;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
