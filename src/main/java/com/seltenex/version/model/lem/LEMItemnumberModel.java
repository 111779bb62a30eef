/*
 * Holds one item number lookup record: item, category, location, unit and cost method values, each
 * a String set and read through plain accessors. Nothing here validates or links the code and
 * description pairs. Unlike the line models, it carries no optional fields list. Its fields match
 * a subset of LEMMaterialModel, though neither class copies values into the other.
 */
package com.seltenex.version.model.lem;

import java.io.Serializable;

public class LEMItemnumberModel implements Serializable {
    /**
     * Serialization version constant; keep it unchanged so existing serialized forms still load.
     */
    private static final long serialVersionUID = -7681151343250161170L;
    private String itemnumber;
    private String description;
    private String category;
    private String categorydesc;
    private String uom;
    private String location;
    private String locationdesc;
    private String costmethod;
    private String fmtitemnumber;

    public String getCategory() {
        return category;
    }

    public String getCategorydesc() {
        return categorydesc;
    }

    public String getCostmethod() {
        return costmethod;
    }

    public String getDescription() {
        return description;
    }

    public String getFmtitemnumber() {
        return fmtitemnumber;
    }

    public String getItemnumber() {
        return itemnumber;
    }

    public String getLocation() {
        return location;
    }

    public String getLocationdesc() {
        return locationdesc;
    }

    public String getUom() {
        return uom;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCategorydesc(String categorydesc) {
        this.categorydesc = categorydesc;
    }

    public void setCostmethod(String costmethod) {
        this.costmethod = costmethod;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Sets fmtitemnumber alone; itemnumber is neither derived from it nor updated with it.
     */
    public void setFmtitemnumber(String fmtitemnumber) {
        this.fmtitemnumber = fmtitemnumber;
    }

    public void setItemnumber(String itemnumber) {
        this.itemnumber = itemnumber;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLocationdesc(String locationdesc) {
        this.locationdesc = locationdesc;
    }

    public void setUom(String uom) {
        this.uom = uom;
    }
}
