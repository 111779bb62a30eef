/*
 * Serializable pair of regioncode and regiondesc strings, set and read through plain accessors.
 */
package com.seltenex.activity.expense;

import java.io.Serializable;

/**
 * 地区的Model
 */
public class ExpRegionListModel implements Serializable {

    private static final long serialVersionUID = -3387898378726366332L;

    /**
     * No value is trimmed or checked, so empty and null strings are stored as given.
     */
    private String regioncode;
    private String regiondesc;

    public String getRegioncode() {
        return regioncode;
    }

    public String getRegiondesc() {
        return regiondesc;
    }

    public void setRegioncode(String regioncode) {
        this.regioncode = regioncode;
    }

    public void setRegiondesc(String regiondesc) {
        this.regiondesc = regiondesc;
    }
}
