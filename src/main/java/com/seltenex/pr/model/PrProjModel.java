/*
 * Carries six String values with plain accessors; none is derived from another, so callers set
 * each one directly.
 */
package com.seltenex.pr.model;

import java.io.Serializable;

/**
 * Without an explicit serialVersionUID the runtime computes one from the class shape, so adding or
 * renaming a member changes it and older serialized copies stop loading.
 */
public class PrProjModel implements Serializable {
    private String proj;
    private String projdesc;
    private String projstyle;
    private String areditor;
    private String unitpriceeditor;
    /**
     * fmtproj is stored apart from proj; setting proj does not update it.
     */
    private String fmtproj;


    public String getAreditor() {
        return areditor;
    }

    public String getFmtproj() {
        return fmtproj;
    }

    public String getProj() {
        return proj;
    }

    public String getProjdesc() {
        return projdesc;
    }

    public String getProjstyle() {
        return projstyle;
    }

    public String getUnitpriceeditor() {
        return unitpriceeditor;
    }

    public void setAreditor(String areditor) {
        this.areditor = areditor;
    }

    public void setFmtproj(String fmtproj) {
        this.fmtproj = fmtproj;
    }

    public void setProj(String proj) {
        this.proj = proj;
    }

    public void setProjdesc(String projdesc) {
        this.projdesc = projdesc;
    }

    public void setProjstyle(String projstyle) {
        this.projstyle = projstyle;
    }

    public void setUnitpriceeditor(String unitpriceeditor) {
        this.unitpriceeditor = unitpriceeditor;
    }
}
