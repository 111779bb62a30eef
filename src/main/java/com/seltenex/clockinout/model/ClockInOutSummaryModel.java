/*
 * Carries one day, or the total row, of the clock in/out summary table as text fields. Each of the
 * four punch kinds (in, out, break start, break end) has its own time, status and request-id
 * field, and in and out each add a worktime. Nothing here links these fields, so a setter changes
 * only its own value.
 */
package com.seltenex.clockinout.model;

import java.io.Serializable;

/**
 * One row of the /app/tc/findlist summary; date "-" is the total row. Times are HHmm, statuses
 * "0" normal, "1" missed, "2" entering, "3" rejected, "4" open.
 */
public class ClockInOutSummaryModel implements Serializable {
    /**
     * The total row shares this class with the day rows, so code that parses date as a calendar
     * date must test for "-" first.
     */
    private String date;
    private String intime;
    private String outtime;
    /**
     * instatus and outstatus hold the codes as text, so the string "1" and the number 1 differ;
     * compare with equals against the string literal.
     */
    private String instatus;
    private String outstatus;
    /**
     * inreqid and outreqid are stored as given; this class neither requires nor clears them when
     * the matching status changes.
     */
    private String inreqid;
    private String outreqid;
    /**
     * inworktime and outworktime are kept per punch rather than as one value, so any total must be
     * built from this text by the reader.
     */
    private String inworktime;
    private String outworktime;
    /**
     * late and early are text as well, so arithmetic on them needs parsing and a rule for null.
     */
    private String late;
    private String early;
    /**
     * The break fields mirror the in and out ones, with a time, a status and a request id for both
     * start and end.
     */
    private String breakstarttime;
    private String breakendtime;
    private String breakstartstatus;
    private String breakendstatus;
    private String breakstartreqid;
    private String breakendreqid;
    /**
     * breakstartdeftime and breakenddeftime share their names with fields of
     * ClockInOutDefLocModel, but nothing copies values between the two classes.
     */
    private String breakstartdeftime;
    private String breakenddeftime;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getIntime() {
        return intime;
    }

    public void setIntime(String intime) {
        this.intime = intime;
    }

    public String getOuttime() {
        return outtime;
    }

    public void setOuttime(String outtime) {
        this.outtime = outtime;
    }

    public String getInstatus() {
        return instatus;
    }

    public void setInstatus(String instatus) {
        this.instatus = instatus;
    }

    public String getOutstatus() {
        return outstatus;
    }

    public void setOutstatus(String outstatus) {
        this.outstatus = outstatus;
    }

    public String getInreqid() {
        return inreqid;
    }

    public void setInreqid(String inreqid) {
        this.inreqid = inreqid;
    }

    public String getOutreqid() {
        return outreqid;
    }

    public void setOutreqid(String outreqid) {
        this.outreqid = outreqid;
    }

    public String getInworktime() {
        return inworktime;
    }

    public void setInworktime(String inworktime) {
        this.inworktime = inworktime;
    }

    public String getOutworktime() {
        return outworktime;
    }

    public void setOutworktime(String outworktime) {
        this.outworktime = outworktime;
    }

    public String getLate() {
        return late;
    }

    public void setLate(String late) {
        this.late = late;
    }

    public String getEarly() {
        return early;
    }

    public void setEarly(String early) {
        this.early = early;
    }

    public String getBreakstarttime() {
        return breakstarttime;
    }

    public void setBreakstarttime(String breakstarttime) {
        this.breakstarttime = breakstarttime;
    }

    public String getBreakendtime() {
        return breakendtime;
    }

    public void setBreakendtime(String breakendtime) {
        this.breakendtime = breakendtime;
    }

    public String getBreakstartstatus() {
        return breakstartstatus;
    }

    public void setBreakstartstatus(String breakstartstatus) {
        this.breakstartstatus = breakstartstatus;
    }

    public String getBreakendstatus() {
        return breakendstatus;
    }

    public void setBreakendstatus(String breakendstatus) {
        this.breakendstatus = breakendstatus;
    }

    public String getBreakstartreqid() {
        return breakstartreqid;
    }

    public void setBreakstartreqid(String breakstartreqid) {
        this.breakstartreqid = breakstartreqid;
    }

    public String getBreakendreqid() {
        return breakendreqid;
    }

    public void setBreakendreqid(String breakendreqid) {
        this.breakendreqid = breakendreqid;
    }

    public String getBreakstartdeftime() {
        return breakstartdeftime;
    }

    public void setBreakstartdeftime(String breakstartdeftime) {
        this.breakstartdeftime = breakstartdeftime;
    }

    public String getBreakenddeftime() {
        return breakenddeftime;
    }

    public void setBreakenddeftime(String breakenddeftime) {
        this.breakenddeftime = breakenddeftime;
    }
}
