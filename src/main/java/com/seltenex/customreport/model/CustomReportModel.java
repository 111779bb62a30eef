/*
 * Serializable holder for a report type and its description, read and written only through plain
 * getters and setters.
 */
package com.seltenex.customreport.model;

import java.io.Serializable;

public class CustomReportModel implements Serializable{
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 6966346897385384380L;
    private String type;
    private String desc;

    public String getDesc() {
        return desc;
    }

    public String getType() {
        return type;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setType(String type) {
        this.type = type;
    }
}
