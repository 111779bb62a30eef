/*
 * Carries a serializable set of sixteen strings about a user: name, email, photo locations, the
 * current proj, phase and task codes with their descriptions, a dateformat, two separators and
 * swwbs. Callers fill it either through the fourteen-argument constructor or field by field
 * through setters. No value is validated, trimmed or copied, so every getter returns exactly the
 * reference last stored, and any field never set stays null. The two separator fields are outside
 * the constructor and outside toString, so a reader sees them only when a caller sets them
 * explicitly, and they never appear in logged output.
 */
package com.seltenex.model;

import java.io.Serializable;

public class MeGetUserMessage implements Serializable {

    /**
     * Fixed stream identifier: Java serialization rejects a stream written with a different value
     * by throwing InvalidClassException, so changing it stops previously serialized instances from
     * being read back.
     */
    private static final long serialVersionUID = 3111086236964027507L;
    
    private String username;
    private String email;
    private String photoid;
    private String photopath;
    private String photoorgpath;
    private String proj;
    private String fmtproj;
    private String projdesc;
    private String phase;
    private String phasedesc;
    private String task;
    private String taskdesc;
    private String dateformat;
    /**
     * The full constructor does not assign this field; it stays null until setDecimalseparator is
     * called, and toString never prints it.
     */
    private String decimalseparator;
    /**
     * Like decimalseparator, this field is set only through its setter and is left out of
     * toString.
     */
    private String thousandseparator;
    private String swwbs;

    /**
     * Lets a caller create an empty instance and fill it through setters; all sixteen fields start
     * null.
     */
    public MeGetUserMessage() {
    }

    /**
     * All fourteen parameters are Strings, so the compiler cannot catch swapped neighbours such as
     * proj and fmtproj or phase and phasedesc. dateformat is followed directly by swwbs, skipping
     * both separators.
     */
    public MeGetUserMessage(String username, String email, String photoid, String photopath, String photoorgpath, String proj, String fmtproj, String projdesc,
                            String phase, String phasedesc, String task, String taskdesc, String dateformat, String swwbs) {
        this.username = username;
        this.email = email;
        this.photoid = photoid;
        this.photopath = photopath;
        this.photoorgpath = photoorgpath;
        this.proj = proj;
        this.fmtproj = fmtproj;
        this.projdesc = projdesc;
        this.phase = phase;
        this.phasedesc = phasedesc;
        this.task = task;
        this.taskdesc = taskdesc;
        this.dateformat = dateformat;
        this.swwbs = swwbs;
    }

    public String getDateformat() {
        return dateformat;
    }

    public String getDecimalseparator() {
        return decimalseparator;
    }

    public String getEmail() {
        return email;
    }

    public String getFmtproj() {
        return fmtproj;
    }

    public String getPhase() {
        return phase;
    }

    public String getPhasedesc() {
        return phasedesc;
    }

    public String getPhotoid() {
        return photoid;
    }

    public String getPhotoorgpath() {
        return photoorgpath;
    }

    public String getPhotopath() {
        return photopath;
    }

    public String getProj() {
        return proj;
    }

    public String getProjdesc() {
        return projdesc;
    }

    public String getSwwbs() {
        return swwbs;
    }

    public String getTask() {
        return task;
    }

    public String getTaskdesc() {
        return taskdesc;
    }

    public String getThousandseparator() {
        return thousandseparator;
    }

    public String getUsername() {
        return username;
    }

    public void setDateformat(String dateformat) {
        this.dateformat = dateformat;
    }

    public void setDecimalseparator(String decimalseparator) {
        this.decimalseparator = decimalseparator;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFmtproj(String fmtproj) {
        this.fmtproj = fmtproj;
    }

    public void setPhase(String phase) {
        this.phase = phase;
    }

    public void setPhasedesc(String phasedesc) {
        this.phasedesc = phasedesc;
    }

    public void setPhotoid(String photoid) {
        this.photoid = photoid;
    }

    public void setPhotoorgpath(String photoorgpath) {
        this.photoorgpath = photoorgpath;
    }

    public void setPhotopath(String photopath) {
        this.photopath = photopath;
    }

    public void setProj(String proj) {
        this.proj = proj;
    }

    public void setProjdesc(String projdesc) {
        this.projdesc = projdesc;
    }

    public void setSwwbs(String swwbs) {
        this.swwbs = swwbs;
    }

    public void setTask(String task) {
        this.task = task;
    }

    public void setTaskdesc(String taskdesc) {
        this.taskdesc = taskdesc;
    }

    public void setThousandseparator(String thousandseparator) {
        this.thousandseparator = thousandseparator;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String toString() {
        // Builds a bracketed name=value list of fourteen fields in declaration order and prints
        // null for unset ones. decimalseparator and thousandseparator are left out, so two
        // instances that differ only there print the same text.
        return "MeGetUserMessage" +
                " [username=" + username +
                ", email=" + email +
                ", photoid=" + photoid +
                ", photopath=" + photopath +
                ", photoorgpath=" + photoorgpath +
                ", proj=" + proj +
                ", fmtproj=" + fmtproj +
                ", projdesc=" + projdesc +
                ", phase=" + phase +
                ", phasedesc=" + phasedesc +
                ", task=" + task +
                ", taskdesc=" + taskdesc +
                ", dateformat=" + dateformat +
                ", swwbs=" + swwbs + "]";
    }
}
