/*
 * Holds a float amount, an int currDecimalPlaces and eight String values. They are set all at once
 * by the ten-argument constructor or one by one through setters. Unlike the String amounts
 * elsewhere in this package, the amount here is numeric, so an unset instance reads 0.0 and 0
 * instead of null.
 */
package com.seltenex.model;

import java.io.Serializable;

public class ExpenseAccountDetail implements Serializable{
    private static final long serialVersionUID = 1L;
    //AMOUNT
    private float amount;
    //PROJECTDESC
    private String projectdesc;
    //EXPCODEDESC
    private String expCodeDesc;
    //SPID
    private String spid;
    //EXPDATE
    private String expDate;
    //NOTES
    private String notes;
    //currDecimalPlaces
    private int currDecimalPlaces;
    //fmtProjectNo
    private String fmtProjectNo;
    //expCode
    private String expCode;
    //currency
    private String currency;

    public ExpenseAccountDetail() {
        super();
    }

    /**
     * amount is the first argument and currDecimalPlaces the seventh. The other eight are Strings
     * whose order must match this signature, for example fmtProjectNo before expCode; a swap
     * compiles silently.
     */
    public ExpenseAccountDetail(float amount, String projectdesc,
            String expCodeDesc, String spid, String expDate, String notes, int currDecimalPlaces,
            String fmtProjectNo, String expCode, String currency) {
        super();
        this.amount = amount;
        this.projectdesc = projectdesc;
        this.expCodeDesc = expCodeDesc;
        this.spid = spid;
        this.expDate = expDate;
        this.notes = notes;
        this.currDecimalPlaces = currDecimalPlaces;
        this.fmtProjectNo = fmtProjectNo;
        this.expCode = expCode;
        this.currency = currency;
    }

    /**
     * Returns a primitive float, so a zero amount cannot be told apart from one that was never
     * set.
     */
    public float getAmount() {
        return amount;
    }

    public int getCurrDecimalPlaces() {
        return currDecimalPlaces;
    }

    public String getCurrency() {
        return currency;
    }

    public String getExpCode() {
        return expCode;
    }

    public String getExpCodeDesc() {
        return expCodeDesc;
    }

    public String getExpDate() {
        return expDate;
    }

    public String getFmtProjectNo() {
        return fmtProjectNo;
    }

    public String getNotes() {
        return notes;
    }

    public String getProjectdesc() {
        return projectdesc;
    }

    public String getSpid() {
        return spid;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    /**
     * Has no range check, so a negative or very large value is stored as given. Without a setter
     * or constructor call the value is 0.
     */
    public void setCurrDecimalPlaces(int currDecimalPlaces) {
        this.currDecimalPlaces = currDecimalPlaces;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setExpCode(String expCode) {
        this.expCode = expCode;
    }

    public void setExpCodeDesc(String expCodeDesc) {
        this.expCodeDesc = expCodeDesc;
    }

    public void setExpDate(String expDate) {
        this.expDate = expDate;
    }

    public void setFmtProjectNo(String fmtProjectNo) {
        this.fmtProjectNo = fmtProjectNo;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setProjectdesc(String projectdesc) {
        this.projectdesc = projectdesc;
    }

    public void setSpid(String spid) {
        this.spid = spid;
    }

    /**
     * Concatenation uses Float's default text and ignores currDecimalPlaces. For example, an
     * amount of 12.5 with two places prints as 12.5, not 12.50.
     */
    @Override
    public String toString() {
        return "ExpenseAccountDetail [amount=" + amount + ", projectdesc="
                + projectdesc + ", expCodeDesc=" + expCodeDesc + ", spid="
                + spid + ", expDate=" + expDate + ", notes=" + notes
                + ", currDecimalPlaces=" + currDecimalPlaces
                + ", fmtProjectNo=" + fmtProjectNo + ", expCode=" + expCode
                + ", currency=" + currency + "]";
    }
    
}
