/*
 * Holds the short summary of one item usage document: its document id and request id, the request
 * and required dates, its description and status, all strings set and read through unchecked
 * accessors.
 */
package com.seltenex.itemusage.model;

import java.io.Serializable;

public class ItemUsageMainModel implements Serializable {

    /**
     * Fixed at 1L so serialized instances stay readable after fields are added.
     */
    private static final long serialVersionUID = 1L;

    /**
     * docid and reqid are independent fields; neither is derived from the other.
     */
    private String docid;
    private String reqid;
    private String reqdate;
    private String requireddate;
    private String docdesc;
    private String status;

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public String getReqdate() {
        return reqdate;
    }

    public void setReqdate(String reqdate) {
        this.reqdate = reqdate;
    }

    public String getRequireddate() {
        return requireddate;
    }

    public void setRequireddate(String requireddate) {
        this.requireddate = requireddate;
    }

    public String getDocdesc() {
        return docdesc;
    }

    public void setDocdesc(String docdesc) {
        this.docdesc = docdesc;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
