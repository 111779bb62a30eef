/*
 * Keeps a smaller set of user, project, phase, task and photo strings than MeGetUserMessage,
 * filled through a nine-argument constructor or through setters. The constructor covers photopath
 * but not photoid or photoorgpath. Those two are also left out of toString, so a caller who needs
 * them must set and read them through their accessors. No value is checked or copied; getters
 * return whatever was last stored, or null if nothing was.
 */
package com.seltenex.model;

/**
 * Unlike MeGetUserMessage this class does not implement Serializable, so writing an instance with
 * ObjectOutputStream throws NotSerializableException.
 */
public class MeInfo {

    private String username;
    private String email;
    private String proj;
    private String projdesc;
    private String phase;
    private String phasedesc;
    private String task;
    private String taskdesc;
    /**
     * Set only through setPhotoorgpath; no constructor assigns it and toString omits it.
     */
    private String photoorgpath;
    private String photopath;
    /**
     * Like photoorgpath, this field is reachable only through its setter and getter and never
     * appears in toString.
     */
    private String photoid;

    public MeInfo() {
    }

    /**
     * Takes nine String parameters in a fixed order with photopath last, after taskdesc; swapping
     * neighbours such as proj and projdesc still compiles without complaint.
     */
    public MeInfo(String username, String email, String proj, String projdesc, String phase, String phasedesc, String task, String taskdesc, String photopath) {
        this.username = username;
        this.email = email;
        this.proj = proj;
        this.projdesc = projdesc;
        this.phase = phase;
        this.phasedesc = phasedesc;
        this.task = task;
        this.taskdesc = taskdesc;
        this.photopath = photopath;
    }

    public String getEmail() {
        return email;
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

    public String getTask() {
        return task;
    }

    public String getTaskdesc() {
        return taskdesc;
    }

    public String getUsername() {
        return username;
    }

    public void setEmail(String email) {
        this.email = email;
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

    public void setTask(String task) {
        this.task = task;
    }

    public void setTaskdesc(String taskdesc) {
        this.taskdesc = taskdesc;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String toString() {
        // Prints the nine constructor fields in constructor order; photoid and photoorgpath are
        // never shown, even when set.
        return "MeInfo" +
                " [username=" + username +
                ", email=" + email +
                ", proj=" + proj +
                ", projdesc=" + projdesc +
                ", phase=" + phase +
                ", phasedesc=" + phasedesc +
                ", task=" + task +
                ", taskdesc=" + taskdesc +
                ", photopath=" + photopath + "]";
    }
}
