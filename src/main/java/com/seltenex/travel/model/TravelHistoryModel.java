/*
 * Holds one travel-request history row as eight String properties with no logic. Each getter
 * returns exactly what the matching setter stored, null by default. Dates and reqDays are text, so
 * ordering or arithmetic on them needs parsing first.
 */
package com.seltenex.travel.model;

import java.io.Serializable;

public class TravelHistoryModel implements Serializable {
    private static final long serialVersionUID = 8713421137303840521L;
    private String docDesc;
    private String docId;
    private String endDate;
    private String reqDate;
    /**
     * Nothing here derives reqDays from startDate and endDate; callers set it separately and must
     * keep the three consistent.
     */
    private String reqDays;
    private String reqId;
    private String startDate;
    private String status;

    public String getDocdesc() {
        return docDesc;
    }

    public String getDocid() {
        return docId;
    }

    /**
     * Introspection sees properties edate and sdate for the endDate and startDate fields.
     */
    public String getEdate() {
        return endDate;
    }

    public String getReqdate() {
        return reqDate;
    }

    public String getReqdays() {
        return reqDays;
    }

    public String getReqid() {
        return reqId;
    }

    public String getSdate() {
        return startDate;
    }

    public String getStatus() {
        return status;
    }

    public void setDocdesc(String docDesc) {
        this.docDesc = docDesc;
    }

    public void setDocid(String docId) {
        this.docId = docId;
    }

    public void setEdate(String endDate) {
        this.endDate = endDate;
    }

    public void setReqdate(String reqDate) {
        this.reqDate = reqDate;
    }

    public void setReqdays(String reqDays) {
        this.reqDays = reqDays;
    }

    public void setReqid(String reqId) {
        this.reqId = reqId;
    }

    public void setSdate(String startDate) {
        this.startDate = startDate;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
