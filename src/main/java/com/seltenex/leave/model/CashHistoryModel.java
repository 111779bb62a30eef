/*
 * Holds one cash history entry as six String fields with paired getters and setters. Nothing is
 * parsed, so each value reaches callers exactly as it was set, or null if its setter never ran.
 */
package com.seltenex.leave.model;

import java.io.Serializable;

public class CashHistoryModel implements Serializable {
    private static final long serialVersionUID = -1863119031032341535L;

    /**
     * Kept as text rather than a number, so any arithmetic or currency formatting must parse it
     * first; an empty or unparseable value is only caught there.
     */
    private String amount;

    private String currency;

    private String docdesc;

    private String docid;

    private String requestdate;

    private String status;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getDocdesc() {
        return docdesc;
    }

    public void setDocdesc(String docdesc) {
        this.docdesc = docdesc;
    }

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public String getRequestdate() {
        return requestdate;
    }

    public void setRequestdate(String requestdate) {
        this.requestdate = requestdate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
