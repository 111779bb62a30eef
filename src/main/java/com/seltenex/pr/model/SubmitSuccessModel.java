/*
 * Holds a submit reply as three strings, status, showflow and reqid, set through a constructor or
 * setters and read through getters; being Serializable, it can be put into an Intent or Bundle
 * extra.
 */
package com.seltenex.pr.model;

import java.io.Serializable;

public class SubmitSuccessModel implements Serializable {
    private String status;
    private String showflow;
    private String reqid;

    public SubmitSuccessModel() {
    }

    /**
     * Leaves reqid null; use the three-argument form or setReqid when an id is known.
     */
    public SubmitSuccessModel(String status, String showflow) {
        this.status = status;
        this.showflow = showflow;
    }

    public SubmitSuccessModel(String status, String showflow, String reqid) {
        this.status = status;
        this.showflow = showflow;
        this.reqid = reqid;
    }

    public String getReqid() {
        return reqid;
    }

    public String getShowflow() {
        return showflow;
    }

    public String getStatus() {
        return status;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public void setShowflow(String showflow) {
        this.showflow = showflow;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Prints status and showflow only; reqid is left out of the text.
     */
    @Override
    public String toString() {
        return "SubmitSuccessModel{" +
                "status='" + status + '\'' +
                ", showflow='" + showflow + '\'' +
                '}';
    }
}
