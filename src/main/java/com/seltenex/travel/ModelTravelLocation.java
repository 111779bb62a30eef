/*
 * Holds one location line as text fields, with a public SlideView reference alongside. The
 * eleven-argument constructor fills the request, line, from and to locations, dates, days, nights
 * and comments. The locationid and locationdesc fields are set only through setters. Lists of
 * these objects are carried inside ModelTravelEntry, and that class's toString prints each one
 * through this class's toString.
 */
package com.seltenex.travel;

import com.seltenex.slideViewUtil.SlideView;

import java.io.Serializable;

public class ModelTravelLocation implements Serializable {

    /**
     * A fixed stream identifier. Changing it makes previously serialized locations, and any
     * entries containing them, unreadable.
     */
    private static final long serialVersionUID = 1L;
    /**
     * This field is public and not transient, so it is written whenever the location is
     * serialized. It must be null, or refer to something serializable, at that time.
     */
    public SlideView slideView;
    private String reqid;
    private String lineno;
    private String fromlocid;
    private String tolocid;
    private String fromlocdesc;
    private String tolocdesc;
    private String sdate;
    private String edate;
    /**
     * Days and nights are independent text values. Nothing here derives them from sdate and edate
     * or checks that they agree.
     */
    private String days;
    private String nights;
    private String comments;

    /**
     * Neither the constructor nor toString touches these two fields, so they start null and never
     * appear in log output.
     */
    private String locationid;
    private String locationdesc;
    public ModelTravelLocation() {
    }

    /**
     * Stores every argument unchanged, with no validation of ids or dates.
     */
    public ModelTravelLocation(String reqid, String lineno, String fromlocid, String tolocid, String fromlocdesc, String tolocdesc, String sdate, String edate, String days, String nights, String comments) {
        this.reqid = reqid;
        this.lineno = lineno;
        this.fromlocid = fromlocid;
        this.tolocid = tolocid;
        this.fromlocdesc = fromlocdesc;
        this.tolocdesc = tolocdesc;
        this.sdate = sdate;
        this.edate = edate;
        this.days = days;
        this.nights = nights;
        this.comments = comments;
    }

    public String getComments() {
        return comments;
    }

    public String getDays() {
        return days;
    }

    public String getEdate() {
        return edate;
    }

    public String getFromlocdesc() {
        return fromlocdesc;
    }

    public String getFromlocid() {
        return fromlocid;
    }

    public String getLineno() {
        return lineno;
    }

    public String getLocationdesc() {
        return locationdesc;
    }

    public String getLocationid() {
        return locationid;
    }

    /**
     * This accessor pair is spelled getNigths and setNigths while the field is nights. Any code
     * that finds the value by accessor name must use that spelling.
     */
    public String getNigths() {
        return nights;
    }

    public String getReqid() {
        return reqid;
    }

    public String getSdate() {
        return sdate;
    }

    public String getTolocdesc() {
        return tolocdesc;
    }

    public String getTolocid() {
        return tolocid;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public void setEdate(String edate) {
        this.edate = edate;
    }

    public void setFromlocdesc(String fromlocdesc) {
        this.fromlocdesc = fromlocdesc;
    }

    public void setFromlocid(String fromlocid) {
        this.fromlocid = fromlocid;
    }

    public void setLineno(String lineno) {
        this.lineno = lineno;
    }

    public void setLocationdesc(String locationdesc) {
        this.locationdesc = locationdesc;
    }

    public void setLocationid(String locationid) {
        this.locationid = locationid;
    }

    public void setNigths(String nights) {
        this.nights = nights;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public void setSdate(String sdate) {
        this.sdate = sdate;
    }

    public void setTolocdesc(String tolocdesc) {
        this.tolocdesc = tolocdesc;
    }

    public void setTolocid(String tolocid) {
        this.tolocid = tolocid;
    }

    @Override
    public String toString() {
        // Prints every constructor field except lineno, under the label nigths for the nights
        // value. Null fields print as the text null.
        return "ModelTravelLocation{" +
                "reqid='" + reqid + '\'' +
                ", fromlocid='" + fromlocid + '\'' +
                ", tolocid='" + tolocid + '\'' +
                ", fromlocdesc='" + fromlocdesc + '\'' +
                ", tolocdesc='" + tolocdesc + '\'' +
                ", sdate='" + sdate + '\'' +
                ", edate='" + edate + '\'' +
                ", days='" + days + '\'' +
                ", nigths='" + nights + '\'' +
                ", comments='" + comments + '\'' +
                '}';
    }

}
