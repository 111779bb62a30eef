/*
 * Holds one allowed place as four text fields with plain accessors and no validation.
 */
package com.seltenex.clockinout.model;

import java.io.Serializable;

/**
 * A place where punching is allowed (/app/tc/findworktime records): a point and its radius in metres.
 */
public class ClockInOutRecordsModel implements Serializable {
    /**
     * Latitude, longitude and precision stay text, so a check against GeoCoordUtils.distance,
     * which returns metres, must parse them first and decide what a null or non-numeric value
     * means.
     */
    private String latitude;
    private String longitude;
    private String precision;
    private String location;

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getPrecision() {
        return precision;
    }

    public void setPrecision(String precision) {
        this.precision = precision;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
