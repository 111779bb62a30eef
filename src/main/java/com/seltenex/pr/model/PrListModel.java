/*
 * Holds one summary row of a listing as String fields with getters, setters and a readable
 * toString; hashCode is overridden only to call Object's version, and equals is not overridden.
 */
package com.seltenex.pr.model;

import java.io.Serializable;

public class PrListModel implements Serializable {

    /**
     * Fixed serialization identifier; changing it makes earlier serialized rows fail to load.
     */
    private static final long serialVersionUID = 2384522573391418207L;
    private String prnumber;
    private String docid;
    private String type;
    private String reqdate;
    private String totalamt;
    private String vendor;
    private String docdesc;
    private String status;
    /**
     * Like docid, not set by the seven-argument constructor, so both start null.
     */
    private String issignature;

    public PrListModel() {}


    /**
     * Parameters come in the order prnumber, type, reqdate, totalamt, vendor, docdesc, status,
     * which differs from the field declaration order, so positional calls must follow this list.
     */
    public PrListModel(String prnumber, String type, String reqdate, String totalamt, String vendor, String docdesc, String status) {
        this.prnumber = prnumber;
        this.type = type;
        this.reqdate = reqdate;
        this.totalamt = totalamt;
        this.vendor = vendor;
        this.docdesc = docdesc;
        this.status = status;
    }

    public String getDocdesc() {
        return docdesc;
    }

    public String getDocid() {
        return docid;
    }

    public String getIssignature() {
        return issignature;
    }

    public String getPrnumber() {
        return prnumber;
    }

    public String getReqdate() {
        return reqdate;
    }

    public String getStatus() {
        return status;
    }

    public String getTotalamt() {
        return totalamt;
    }

    public String getType() {
        return type;
    }

    public String getVendor() {
        return vendor;
    }


    @Override
    public int hashCode() {
        return super.hashCode();
    }

    public void setDocdesc(String docdesc) {
        this.docdesc = docdesc;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public void setIssignature(String issignature) {
        this.issignature = issignature;
    }

    public void setPrnumber(String prnumber) {
        this.prnumber = prnumber;
    }

    public void setReqdate(String reqdate) {
        this.reqdate = reqdate;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTotalamt(String totalamt) {
        this.totalamt = totalamt;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    @Override
    public String toString() {
        return "PrListModel{" +
                "prnumber='" + prnumber + '\'' +
                ", type='" + type + '\'' +
                ", reqdate='" + reqdate + '\'' +
                ", totalamt='" + totalamt + '\'' +
                ", vendor='" + vendor + '\'' +
                ", docdesc='" + docdesc + '\'' +
                ", status='" + status + '\'' +
                '}';
    }
}
