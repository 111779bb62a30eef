/*
 * Carries a serializable set of strings: an isshowot value, a wbs code, and project, phase, task
 * and category codes each beside a description, plus fmtproj, wbsdesc and decimal. Instances start
 * empty through the implicit no-argument constructor and are populated only through setters. Every
 * field is text, including isshowot and decimal, so nothing here parses or range-checks a value
 * and any conversion is left to callers.
 */
package com.seltenex.model;

import java.io.Serializable;

public class OvertimeSetting implements Serializable {
    /**
     * Changing this value makes streams written with the old value fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -1213290965640138298L;
    /**
     * Held as a String rather than a boolean: the stored text comes back unchanged, and an unset
     * value reads as null, not false.
     */
    private String isshowot;
    private String wbs;
    private String proj;
    private String projdesc;
    private String phase;
    private String phasedesc;
    private String task;
    private String taskdesc;
    private String category;
    private String categorydesc;
    private String fmtproj;
    private String wbsdesc;
    /**
     * Kept as text and never converted to a number here, so a malformed value passes through
     * untouched.
     */
    private String decimal;

    public String getCategory() {
        return category;
    }

    public String getCategorydesc() {
        return categorydesc;
    }

    public String getDecimal() {
        return decimal;
    }

    public String getFmtproj() {
        return fmtproj;
    }

    public String getIsshowot() {
        return isshowot;
    }

    public String getPhase() {
        return phase;
    }

    public String getPhasedesc() {
        return phasedesc;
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

    public String getWbs() {
        return wbs;
    }

    public String getWbsdesc() {
        return wbsdesc;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCategorydesc(String categorydesc) {
        this.categorydesc = categorydesc;
    }

    public void setDecimal(String decimal) {
        this.decimal = decimal;
    }

    public void setFmtproj(String fmtproj) {
        this.fmtproj = fmtproj;
    }

    public void setIsshowot(String isshowot) {
        this.isshowot = isshowot;
    }

    public void setPhase(String phase) {
        this.phase = phase;
    }

    public void setPhasedesc(String phasedesc) {
        this.phasedesc = phasedesc;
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

    public void setWbs(String wbs) {
        this.wbs = wbs;
    }

    public void setWbsdesc(String wbsdesc) {
        this.wbsdesc = wbsdesc;
    }
}
