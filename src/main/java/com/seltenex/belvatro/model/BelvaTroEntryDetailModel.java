/*
 * Holds the text values of a single entry detail (reqid, comments, distcode and the two totals),
 * each with a getter and setter that only return and assign. Java computes its serialization
 * version from the class shape, so structural edits change it.
 */
package com.seltenex.belvatro.model;

import java.io.Serializable;

public class BelvaTroEntryDetailModel implements Serializable {
    private String reqid;
    private String comments;
    private String distcode;
    private String totalamt;
    private String totaltaxamt;

    public String getComments() {
        return comments;
    }

    public String getDistcode() {
        return distcode;
    }

    public String getReqid() {
        return reqid;
    }

    public String getTotalamt() {
        return totalamt;
    }

    public String getTotaltaxamt() {
        return totaltaxamt;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setDistcode(String distcode) {
        this.distcode = distcode;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public void setTotalamt(String totalamt) {
        this.totalamt = totalamt;
    }

    public void setTotaltaxamt(String totaltaxamt) {
        this.totaltaxamt = totaltaxamt;
    }
}
