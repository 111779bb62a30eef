/*
 * A serializable row of String values plus a selection flag and a lock marker that setters change
 * after the row is built. The two filling constructors set different subsets: one takes currency
 * and currdec, the other takes defcurr, defcurrdec, pending and approved, and each leaves the
 * other's fields null. Amounts such as unitcost, open, pending and approved stay as text, so any
 * arithmetic needs the caller to parse them first.
 */
package com.seltenex.model;

import java.io.Serializable;

public class Expense implements Serializable{
    private static final long serialVersionUID = 1L;
    private String type;
    private String typedesc;
    private String defcurr;
    private String defcurrdec;
    private String swtax;
    private String unitcost;
    private String open;
    private String pending;
    private String approved;
    private String currency;
    private String currdec;
    /**
     * False under every constructor; only setSelected changes it.
     */
    private boolean isSelected;
    /**
     * Starts as an empty string rather than null, so calling equals or length on getIslock() works
     * even when no setter ran. No constructor touches it.
     */
    private String islock = "";

    public Expense() {
        super();
    }

    /**
     * Example: new Expense(t, d, s, u, o, c, cd) leaves getDefcurr(), getDefcurrdec(),
     * getPending() and getApproved() returning null.
     */
    public Expense(String type, String typedesc, String swtax,
            String unitcost, String open, String currency, String currdec) {
        super();
        this.type = type;
        this.typedesc = typedesc;
        this.swtax = swtax;
        this.unitcost = unitcost;
        this.open = open;
        this.currency = currency;
        this.currdec = currdec;
    }

    /**
     * swtax is the fifth argument here but the third in the seven-argument form. All the
     * parameters are Strings, so passing them in the wrong order compiles without warning.
     * currency and currdec stay null.
     */
    public Expense(String type, String typedesc, String defcurr, String defcurrdec, String swtax,
            String unitcost, String open, String pending, String approved) {
        super();
        this.type = type;
        this.typedesc = typedesc;
        this.defcurr = defcurr;
        this.defcurrdec = defcurrdec;
        this.swtax = swtax;
        this.unitcost = unitcost;
        this.open = open;
        this.pending = pending;
        this.approved = approved;
    }

    public String getApproved() {
        return approved;
    }

    public String getCurrdec() {
        return currdec;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDefcurr() {
        return defcurr;
    }

    public String getDefcurrdec() {
        return defcurrdec;
    }

    public String getIslock() {
        return islock;
    }

    public String getOpen() {
        return open;
    }

    public String getPending() {
        return pending;
    }

    public String getSwtax() {
        return swtax;
    }

    public String getType() {
        return type;
    }

    public String getTypedesc() {
        return typedesc;
    }

    public String getUnitcost() {
        return unitcost;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setApproved(String approved) {
        this.approved = approved;
    }

    public void setCurrdec(String currdec) {
        this.currdec = currdec;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDefcurr(String defcurr) {
        this.defcurr = defcurr;
    }

    public void setDefcurrdec(String defcurrdec) {
        this.defcurrdec = defcurrdec;
    }

    public void setIslock(String islock) {
        this.islock = islock;
    }

    public void setOpen(String open) {
        this.open = open;
    }

    public void setPending(String pending) {
        this.pending = pending;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setSwtax(String swtax) {
        this.swtax = swtax;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypedesc(String typedesc) {
        this.typedesc = typedesc;
    }

    public void setUnitcost(String unitcost) {
        this.unitcost = unitcost;
    }

    /**
     * Prints every field, with unset ones shown as the text null. This makes it easy to see which
     * constructor built the row.
     */
    @Override
    public String toString() {
        return "Expense{" +
                "type='" + type + '\'' +
                ", typedesc='" + typedesc + '\'' +
                ", defcurr='" + defcurr + '\'' +
                ", defcurrdec='" + defcurrdec + '\'' +
                ", swtax='" + swtax + '\'' +
                ", unitcost='" + unitcost + '\'' +
                ", open='" + open + '\'' +
                ", pending='" + pending + '\'' +
                ", approved='" + approved + '\'' +
                ", currency='" + currency + '\'' +
                ", currdec='" + currdec + '\'' +
                ", isSelected=" + isSelected +
                ", islock='" + islock + '\'' +
                '}';
    }
}
