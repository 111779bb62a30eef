/*
 * Serializable holder for a project code, its fmtproj form and its description, plus category and
 * custom codes with their descriptions, each exposed through a getter and setter. A new instance
 * has all of these null and is filled field by field.
 */
package com.seltenex.model;

import java.io.Serializable;

public class Project implements Serializable {
    /**
     * Because the identifier is explicit, Java serialization keeps reading older streams of this
     * class after compatible field changes.
     */
    private static final long serialVersionUID = 1L;
    /**
     * proj and fmtproj are independent strings; setting one never updates the other.
     */
    private String proj;
    private String fmtproj;
    private String projdesc;
    private String category;
    private String catedesc;
    private String custom;
    private String customdesc;
    private boolean isSelected;

    public Project() {
    }

    public String getCatedesc() {
        return catedesc;
    }

    public String getCategory() {
        return category;
    }

    public String getCustom() {
        return custom;
    }

    public String getCustomdesc() {
        return customdesc;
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

    public void setCatedesc(String catedesc) {
        this.catedesc = catedesc;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public void setCustomdesc(String customdesc) {
        this.customdesc = customdesc;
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
}
