/*
 * Serializable holder for one travel request's expense summary: nine string values, two separate
 * lists of OptionalfieldsModel, and three more strings declared at the end of the class. The
 * ten-argument constructor fills the first nine strings and optionalfieldsModelList only;
 * optionalfields, travelreqid, cashdocid and balance stay null until their setters run. toString
 * prints just the constructor's fields.
 */
package com.seltenex.activity.expense;

import java.io.Serializable;
import java.util.List;

/**
 * 费用申请里面的申请的旅程的关联model
 */
public class ExpenseTravelRequestModel implements Serializable {

    /**
     * Fixed serialization id, so previously serialized instances stay readable after compatible
     * changes.
     */
    private static final long serialVersionUID = 2674060171495145106L;

    /**
     * Dates, day count, currency and totals are all plain strings, so no parsing, rounding or date
     * order check is done here; an end date before the start date is stored as given.
     */
    private String startdate;
    private String enddate;
    private String expensedays;
    private String reimbcurr;
    private String decimal;
    private String reimbursabletotals;
    private String nonreimbursabletotals;
    private String creditexpense;
    private String docdesc;
    private List<OptionalfieldsModel> optionalfieldsModelList;

    /**
     * Leaves every field null, for callers that fill the object through setters.
     */
    public ExpenseTravelRequestModel() {
    }

    /**
     * Assigns each argument directly; the list is stored by reference, so later changes the caller
     * makes to it are seen through this object.
     */
    public ExpenseTravelRequestModel(String startdate, String enddate, String expensedays, String reimbcurr, String decimal, String reimbursabletotals, String nonreimbursabletotals, String creditexpense, String docdesc, List<OptionalfieldsModel> optionalfieldsModelList) {
        this.startdate = startdate;
        this.enddate = enddate;
        this.expensedays = expensedays;
        this.reimbcurr = reimbcurr;
        this.decimal = decimal;
        this.reimbursabletotals = reimbursabletotals;
        this.nonreimbursabletotals = nonreimbursabletotals;
        this.creditexpense = creditexpense;
        this.docdesc = docdesc;
        this.optionalfieldsModelList = optionalfieldsModelList;
    }

    /**
     * A second list independent of optionalfieldsModelList: neither the setters nor the
     * constructor copy one into the other, so callers must read the same one they filled.
     */
    private List<OptionalfieldsModel> optionalfields;

    public String getBalance() {
        return balance;
    }

    public String getCashdocid() {
        return cashdocid;
    }

    public String getCreditexpense() {
        return creditexpense;
    }

    public String getDecimal() {
        return decimal;
    }

    public String getDocdesc() {
        return docdesc;
    }

    public String getEnddate() {
        return enddate;
    }

    public String getExpensedays() {
        return expensedays;
    }

    public String getNonreimbursabletotals() {
        return nonreimbursabletotals;
    }

    /**
     * Returns optionalfields, not the list the constructor filled, so it is null for an object
     * built only through the constructor.
     */
    public List<OptionalfieldsModel> getOptionalfields() {
        return optionalfields;
    }

    public List<OptionalfieldsModel> getOptionalfieldsModelList() {
        return optionalfieldsModelList;
    }

    public String getReimbcurr() {
        return reimbcurr;
    }

    public String getReimbursabletotals() {
        return reimbursabletotals;
    }

    public String getStartdate() {
        return startdate;
    }

    public String getTravelreqid() {
        return travelreqid;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setCashdocid(String cashdocid) {
        this.cashdocid = cashdocid;
    }

    public void setCreditexpense(String creditexpense) {
        this.creditexpense = creditexpense;
    }

    public void setDecimal(String decimal) {
        this.decimal = decimal;
    }

    public void setDocdesc(String docdesc) {
        this.docdesc = docdesc;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public void setExpensedays(String expensedays) {
        this.expensedays = expensedays;
    }

    public void setNonreimbursabletotals(String nonreimbursabletotals) {
        this.nonreimbursabletotals = nonreimbursabletotals;
    }

    public void setOptionalfields(List<OptionalfieldsModel> optionalfields) {
        this.optionalfields = optionalfields;
    }

    public void setOptionalfieldsModelList(List<OptionalfieldsModel> optionalfieldsModelList) {
        this.optionalfieldsModelList = optionalfieldsModelList;
    }

    public void setReimbcurr(String reimbcurr) {
        this.reimbcurr = reimbcurr;
    }

    public void setReimbursabletotals(String reimbursabletotals) {
        this.reimbursabletotals = reimbursabletotals;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    public void setTravelreqid(String travelreqid) {
        this.travelreqid = travelreqid;
    }

    /**
     * Omits optionalfields, travelreqid, cashdocid and balance, so two objects that differ only
     * there print the same text.
     */
    @Override
    public String toString() {
        return "ExpenseTravelRequestModel{" +
                "startdate='" + startdate + '\'' +
                ", enddate='" + enddate + '\'' +
                ", expensedays='" + expensedays + '\'' +
                ", reimbcurr='" + reimbcurr + '\'' +
                ", decimal='" + decimal + '\'' +
                ", reimbursabletotals='" + reimbursabletotals + '\'' +
                ", nonreimbursabletotals='" + nonreimbursabletotals + '\'' +
                ", creditexpense='" + creditexpense + '\'' +
                ", docdesc='" + docdesc + '\'' +
                ", optionalfieldsModelList=" + optionalfieldsModelList +
                '}';
    }

    /**
     * Declared after the methods but ordinary instance fields, null until setTravelreqid,
     * setCashdocid or setBalance is called.
     */
    private String travelreqid;
    private String cashdocid;
    private String balance;
}
