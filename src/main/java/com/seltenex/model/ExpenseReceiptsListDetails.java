/*
 * Holds one row of receipt-list data as twelve String fields, filled either by the eight-argument
 * constructor or one field at a time through the setters, and usable with Java serialization.
 * Nothing is parsed or checked, so amounts and dates keep whatever text the caller supplied, and
 * any field may be null. reimbursamount, reimbursamtuom, nonreimbursamount and nonreimbursamtuom
 * can only be set through their setters, and toString leaves them out.
 */
package com.seltenex.model;

import java.io.Serializable;

public class ExpenseReceiptsListDetails implements Serializable {

    /**
     * Fixed at 1L; changing it makes instances serialized under the old value fail to deserialize
     * with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    private String reqid;
    private String typedesc;
    private String date;
    private String amount;
    private String currency;
    private String status;
    private String ismodified;
    private String notes;
    /**
     * Neither constructor assigns this field or the three after it, so they stay null until their
     * setters run.
     */
    private String reimbursamount;
    private String reimbursamtuom;
    private String nonreimbursamount;
    private String nonreimbursamtuom;

    public ExpenseReceiptsListDetails() {
    }

    /**
     * Assigns the first eight fields in parameter order; because every parameter is a String,
     * swapped arguments compile without error and land in the wrong field.
     */
    public ExpenseReceiptsListDetails(String reqid, String typedesc, String date, String amount, String currency, String status, String ismodified, String notes) {
        this.reqid = reqid;
        this.typedesc = typedesc;
        this.date = date;
        this.amount = amount;
        this.currency = currency;
        this.status = status;
        this.ismodified = ismodified;
        this.notes = notes;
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

    public String getIsmodified() {
        return ismodified;
    }

    public String getNonreimbursamount() {
        return nonreimbursamount;
    }

    public String getNonreimbursamtuom() {
        return nonreimbursamtuom;
    }

    public String getNotes() {
        return notes;
    }

    public String getReimbursamount() {
        return reimbursamount;
    }

    public String getReimbursamtuom() {
        return reimbursamtuom;
    }

    public String getReqid() {
        return reqid;
    }

    public String getStatus() {
        return status;
    }

    public String getTypedesc() {
        return typedesc;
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

    public void setIsmodified(String ismodified) {
        this.ismodified = ismodified;
    }

    public void setNonreimbursamount(String nonreimbursamount) {
        this.nonreimbursamount = nonreimbursamount;
    }

    public void setNonreimbursamtuom(String nonreimbursamtuom) {
        this.nonreimbursamtuom = nonreimbursamtuom;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setReimbursamount(String reimbursamount) {
        this.reimbursamount = reimbursamount;
    }

    public void setReimbursamtuom(String reimbursamtuom) {
        this.reimbursamtuom = reimbursamtuom;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTypedesc(String typedesc) {
        this.typedesc = typedesc;
    }

    @Override
    public String toString() {
        // Prints only the eight constructor fields, so a logged instance never shows
        // reimbursamount, reimbursamtuom, nonreimbursamount or nonreimbursamtuom; a null field
        // appears as the text null.
        return "ExpenseReceiptsListDetails [reqid=" + reqid + ", typedesc=" + typedesc + ", date=" + date + ", amount=" + amount + ", currency=" + currency + ", status=" + status + ", ismodified=" + ismodified + ", notes=" + notes + "]";
    }

}
