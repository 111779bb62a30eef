/*
 * Holds the state of one punch request: whose it is and when, its notes and photo, and a set of
 * further text values used by the approval flow. Every field is a String with a plain getter and
 * setter and no validation, so status and the other coded fields are compared as text.
 */
package com.seltenex.clockinout.model;

import java.io.Serializable;

/**
 * A punch request as /app/tc/findsign returns it (time HHmm0000, status 0 open, 1 submitted,
 * 2 approved, 4 rejected).
 */
public class ClockInOutSignModel implements Serializable {
    /**
     * date and time are separate strings, and time carries eight digits whose first four are the
     * hour and minute, so "09300000" is 09:30.
     */
    private String date;
    private String time;
    private String clockinout;
    /**
     * Compare status with equals against the code string, because == on Strings tests identity and
     * can fail for equal text read from a reply.
     */
    private String status;
    private String notes;
    private String empname;
    private String docemp;
    /**
     * The three photo fields are independent; setting one leaves the others as they were,
     * including null.
     */
    private String photoid;
    private String photoname;
    private String photoorgpath;
    /**
     * issignature through showflow are text with no default, so an unset one is null; putting the
     * literal first in a comparison, as in "literal".equals(value), avoids a NullPointerException.
     */
    private String issignature;
    private String istransfer;
    private String allowcountersign;
    private String plussign;
    private String todoaction;
    private String showflow;
    /**
     * tid and wfversion are stored and returned unchanged; nothing here reads or builds them.
     */
    private String tid;
    private String wfversion;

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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getEmpname() {
        return empname;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }

    public String getDocemp() {
        return docemp;
    }

    public void setDocemp(String docemp) {
        this.docemp = docemp;
    }

    public String getPhotoid() {
        return photoid;
    }

    public void setPhotoid(String photoid) {
        this.photoid = photoid;
    }

    public String getPhotoname() {
        return photoname;
    }

    public void setPhotoname(String photoname) {
        this.photoname = photoname;
    }

    public String getPhotoorgpath() {
        return photoorgpath;
    }

    public void setPhotoorgpath(String photoorgpath) {
        this.photoorgpath = photoorgpath;
    }

    public String getIssignature() {
        return issignature;
    }

    public void setIssignature(String issignature) {
        this.issignature = issignature;
    }

    public String getIstransfer() {
        return istransfer;
    }

    public void setIstransfer(String istransfer) {
        this.istransfer = istransfer;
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

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getWfversion() {
        return wfversion;
    }

    public void setWfversion(String wfversion) {
        this.wfversion = wfversion;
    }
}
