/*
 * A serializable holder for eight String values and a selection flag. One constructor sets the
 * eight strings, another sets the strings plus the flag, and setters can change any of them
 * afterwards. Nothing is parsed or checked, so values such as open and pending stay exactly as the
 * text given.
 */
package com.seltenex.model;

import java.io.Serializable;

/**
 * 待提交的报销
 */
public class ExpenseAllSubmit implements Serializable {
    private static final long serialVersionUID = 1L;
    //type
    private String type;
    //typedesc
    private String typedesc;
    //open
    private String open;
    //pending
    private String pending;
    //date
    private String date;
    //reqid
    private String reqid;
    private String currency;
    //status
    private String status;
    /**
     * False after the no-argument and eight-argument constructors. Only the nine-argument
     * constructor and setSelected change it.
     */
    private boolean isSelected;

    public ExpenseAllSubmit() {
        super();
    }

    /**
     * Uses the same argument order as the nine-argument form minus the trailing flag, so one list
     * of values works for both.
     */
    public ExpenseAllSubmit(String type, String typedesc, String open,
            String pending, String date, String reqid, String currency, String status) {
        super();
        this.type = type;
        this.typedesc = typedesc;
        this.open = open;
        this.pending = pending;
        this.date = date;
        this.reqid = reqid;
        this.currency = currency;
        this.status = status;
    }

    /**
     * The trailing boolean sets the selection at construction, which saves a separate setSelected
     * call when a row starts out selected.
     */
    public ExpenseAllSubmit(String type, String typedesc, String open,
            String pending, String date, String reqid, String currency, String status,
            boolean isSelected) {
        super();
        this.type = type;
        this.typedesc = typedesc;
        this.open = open;
        this.pending = pending;
        this.date = date;
        this.reqid = reqid;
        this.currency = currency;
        this.status = status;
        this.isSelected = isSelected;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDate() {
        return date;
    }

    public String getOpen() {
        return open;
    }

    public String getPending() {
        return pending;
    }

    public String getReqid() {
        return reqid;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public String getTypedesc() {
        return typedesc;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setOpen(String open) {
        this.open = open;
    }

    public void setPending(String pending) {
        this.pending = pending;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypedesc(String typedesc) {
        this.typedesc = typedesc;
    }

    /**
     * Prints every field, including the flag. Unset strings appear as null.
     */
    @Override
    public String toString() {
        return "ExpenseAllSubmit [type=" + type + ", typedesc=" + typedesc
                + ", open=" + open + ", pending=" + pending + ", date=" + date
                + ", reqid=" + reqid + ", currency=" + currency + ", status=" + status
                + ", isSelected=" + isSelected + "]";
    }

}
