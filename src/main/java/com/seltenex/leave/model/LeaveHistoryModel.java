/*
 * Holds one past leave request as twelve String fields, each with a getter and setter that store
 * and return the value unchanged. Ten of the names (btime, dtaken, etime, fdate, notes, repeat,
 * status, tdate, tobtime, toetime) also appear in LeaveDetailModel as Strings. reqdate and reqid
 * do not appear there and must be filled from elsewhere.
 */
package com.seltenex.leave.model;

import java.io.Serializable;

public class LeaveHistoryModel implements Serializable {

    /**
     * Pinned so that serialized copies still load after rebuilds; changing it makes older
     * serialized instances fail with InvalidClassException.
     */
    private static final long serialVersionUID = 2795328741055914394L;
    private String btime;
    private String dtaken;
    private String etime;
    private String fdate;
    private String notes;
    private String repeat;
    private String reqdate;
    /**
     * reqid is plain text like the rest; nothing here checks it for uniqueness or emptiness.
     */
    private String reqid;
    private String status;
    private String tdate;
    private String tobtime;
    private String toetime;

    public String getBtime() {
        return btime;
    }

    public void setBtime(String btime) {
        this.btime = btime;
    }

    public String getDtaken() {
        return dtaken;
    }

    public void setDtaken(String dtaken) {
        this.dtaken = dtaken;
    }

    public String getEtime() {
        return etime;
    }

    public void setEtime(String etime) {
        this.etime = etime;
    }

    public String getFdate() {
        return fdate;
    }

    public void setFdate(String fdate) {
        this.fdate = fdate;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getRepeat() {
        return repeat;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public String getReqdate() {
        return reqdate;
    }

    public void setReqdate(String reqdate) {
        this.reqdate = reqdate;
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

    public String getTdate() {
        return tdate;
    }

    public void setTdate(String tdate) {
        this.tdate = tdate;
    }

    public String getTobtime() {
        return tobtime;
    }

    public void setTobtime(String tobtime) {
        this.tobtime = tobtime;
    }

    public String getToetime() {
        return toetime;
    }

    public void setToetime(String toetime) {
        this.toetime = toetime;
    }
}
