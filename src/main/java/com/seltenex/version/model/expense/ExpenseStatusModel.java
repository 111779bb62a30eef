/*
 * Describes one expense document's status entry: its id, description, date, amount, currency and
 * status. All of these are Strings set and read through direct accessors, and nothing here
 * validates or formats them.
 */
package com.seltenex.version.model.expense;

import java.io.Serializable;

public class ExpenseStatusModel implements Serializable {
    private static final long serialVersionUID = 6184991163558883111L;
    /**
     * The amount and the currency are separate fields, so the amount text alone does not say which
     * currency it is in.
     */
    private String amount;

    private String currency;
    private String date;
    private String docdesc;
    private String docid;
    /**
     * Free text; no set of allowed status values is enforced here.
     */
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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
