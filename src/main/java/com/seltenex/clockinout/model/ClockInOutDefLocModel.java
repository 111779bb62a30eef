/*
 * Holds one day's default times as unparsed text, filled by setters and read back unchanged. One
 * class serves both replies, and nothing here fills one group of fields from the other, so any
 * field a reply did not set stays null.
 */
package com.seltenex.clockinout.model;

import java.io.Serializable;

/**
 * Default times of a day (HHmm): /app/tc/finddefloc gives the shift in/out and break times; leave
 * reads /app/lv/deftime into it (sbtime/setime/ebtime/eetime and hours).
 */
public class ClockInOutDefLocModel implements Serializable {
    /**
     * intime, outtime and the two breakdeftime fields are HHmm text, and comparing them as strings
     * orders them correctly only while every value keeps four digits: "0900" sorts before "1730",
     * but "900" sorts after it.
     */
    private String intime;
    private String outtime;
    private String breakstartdeftime;
    private String breakenddeftime;
    private String sbtime;
    private String setime;
    private String ebtime;
    private String eetime;
    /**
     * hours is text too, with no conversion or range check here.
     */
    private String hours;

    public String getIntime() {
        return intime;
    }

    public void setIntime(String intime) {
        this.intime = intime;
    }

    public String getOuttime() {
        return outtime;
    }

    public void setOuttime(String outtime) {
        this.outtime = outtime;
    }

    public String getBreakstartdeftime() {
        return breakstartdeftime;
    }

    public void setBreakstartdeftime(String breakstartdeftime) {
        this.breakstartdeftime = breakstartdeftime;
    }

    public String getBreakenddeftime() {
        return breakenddeftime;
    }

    public void setBreakenddeftime(String breakenddeftime) {
        this.breakenddeftime = breakenddeftime;
    }

    public String getSbtime() {
        return sbtime;
    }

    public void setSbtime(String sbtime) {
        this.sbtime = sbtime;
    }

    public String getSetime() {
        return setime;
    }

    public void setSetime(String setime) {
        this.setime = setime;
    }

    public String getEbtime() {
        return ebtime;
    }

    public void setEbtime(String ebtime) {
        this.ebtime = ebtime;
    }

    public String getEetime() {
        return eetime;
    }

    public void setEetime(String eetime) {
        this.eetime = eetime;
    }

    public String getHours() {
        return hours;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }
}
