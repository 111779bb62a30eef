/*
 * Holds five strings (desc, reference, taxgroup, location and locationdesc) behind plain getters
 * and setters. It is serializable with a fixed serialVersionUID.
 */
package com.seltenex.cyleren.model;

import java.io.Serializable;

public class SQDeftemplateModel implements Serializable {
    private static final long serialVersionUID = -1091466461320561122L;

    private String desc;

    private String reference;

    private String taxgroup;

    /**
     * location and locationdesc are separate fields. Storing a new location leaves locationdesc as
     * it was, so the two can disagree until both are set.
     */
    private String location;
    private String locationdesc;

    public String getDesc() {
        return desc;
    }

    public String getLocation() {
        return location;
    }

    public String getLocationdesc() {
        return locationdesc;
    }

    public String getReference() {
        return reference;
    }

    public String getTaxgroup() {
        return taxgroup;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLocationdesc(String locationdesc) {
        this.locationdesc = locationdesc;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setTaxgroup(String taxgroup) {
        this.taxgroup = taxgroup;
    }

}
