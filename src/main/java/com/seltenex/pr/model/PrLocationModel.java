/*
 * Pairs a location code with its description; each is read and set independently.
 */
package com.seltenex.pr.model;

import java.io.Serializable;

/**
 * No explicit serialVersionUID, so one is derived from the class shape.
 */
public class PrLocationModel implements Serializable {
    private String location;
    private String locationdesc;

    public String getLocation() {
        return location;
    }

    public String getLocationdesc() {
        return locationdesc;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLocationdesc(String locationdesc) {this.locationdesc = locationdesc;}
}
