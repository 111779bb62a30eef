/*
 * Serializable value holder for one expense document row. Every field is a String stored exactly
 * as given, and nothing is parsed or checked, so amounts and dates must be converted by whoever
 * reads them.
 */
package com.seltenex.model;

import java.io.Serializable;

public class ExpenseDocument implements Serializable {
    /**
     * Fixed so Java serialization does not derive an id from the class shape; changing it makes
     * previously serialized forms unreadable.
     */
    private static final long serialVersionUID = 1L;
    private String totalamt;
    private String docid;
    private String date;
    private String amount;
    private String docdesc;
    private String currency;
    private String status;

    /**
     * Leaves every field null until the setters fill them, so getters may return null.
     */
    public ExpenseDocument() {
    }

    /**
     * Arguments run totalamt, docid, date, amount, docdesc, currency, status, and callers must
     * match this order by position. Because all seven are Strings, swapping amount and totalamt
     * compiles without error and goes unnoticed.
     */
    public ExpenseDocument(String totalamt, String docid, String date, String amount, String docdesc, String currency, String status) {
        this.totalamt = totalamt;
        this.docid = docid;
        this.date = date;
        this.amount = amount;
        this.docdesc = docdesc;
        this.currency = currency;
        this.status = status;
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDate() {
        return date;
    }

    public String getDocdesc() {
        return docdesc;
    }

    public String getDocid() {
        return docid;
    }

    public String getStatus() {
        return status;
    }

    public String getTotalamt() {
        return totalamt;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDocdesc(String docdesc) {
        this.docdesc = docdesc;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTotalamt(String totalamt) {
        this.totalamt = totalamt;
    }

    @Override
    public String toString() {
        // Prints all seven fields, and an unset field shows as the text null.
        return "ExpenseDocument [totalamt=" + totalamt + ", docid=" + docid + ", date=" + date + ", amount=" + amount + ", docdesc=" + docdesc + ", currency=" + currency + ", status=" + status + "]";
    }


}
