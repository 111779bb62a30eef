/*
 * Holds the header of an expense document as a plain serializable bean. Each field is private and
 * has one public getter and one public setter that read or overwrite it directly. No setter
 * validates, defaults or derives anything. Amounts, dates, counts and flags are all kept as
 * String, so any parsing, arithmetic or formatting happens in code that reads these values. The
 * one structured field is a list of OptionalfieldsModel entries, held by reference. No call order
 * is required, and any field left unset reads back as null.
 */
package com.seltenex.version.model.expense;

import com.seltenex.activity.expense.OptionalfieldsModel;

import java.io.Serializable;
import java.util.List;


public class ExpenseHeaderModel implements Serializable {
    /**
     * Fixed version stamp for Java serialization. Changing it makes instances written under the
     * old value fail to deserialize with InvalidClassException. Keeping it fixed while fields
     * change means added fields read back as null and removed ones are skipped.
     */
    private static final long serialVersionUID = 4030181048231204091L;


    /**
     * The balance, the reimbursable totals and the non-reimbursable totals are separate strings.
     * Nothing here computes the balance from the totals, so a caller that changes one total has to
     * update the balance itself.
     */
    private String balance;
    private String cashdisplay;
    private String cashdocid;


    /**
     * The cost center, department, division, job, region and expense type fields below each pair a
     * code with a desc field, and each is stored on its own. Setting a code does not clear or look
     * up its description, so the two can disagree if only one is updated.
     */
    private String costcentercode;
    private String costcenterdesc;
    private String creditexpense;
    private String creditshow;
    /**
     * Held as text like every other value here. No method in this class reads it to round or
     * format the totals.
     */
    private String decimal;
    private String departmentcode;
    private String departmentdesc;

    private String divisioncode;

    private String divisiondesc;

    /**
     * The document, start and end dates are free-form strings with no parsing or ordering check.
     * An end date earlier than the start date is accepted as is.
     */
    private String docdate;

    private String docdesc;


    private String enddate;

    /**
     * Not derived from startdate and enddate. It changes only when setExpensedays is called.
     */
    private String expensedays;

    private String exptype;

    private String exptypedesc;
    private String jobcode;
    private String jobdesc;

    /**
     * Null until setOptionalfields is called. Serializing this object succeeds only if the stored
     * list and every OptionalfieldsModel in it are serializable; otherwise writeObject throws
     * NotSerializableException.
     */
    private List<OptionalfieldsModel> optionalfields;

    private String nonreimbursabletotals;

    private String pjcrelateds;

    /**
     * A field with the same name exists on ExpenseTypeModel, but nothing here copies the value
     * across, so each object holds its own.
     */
    private String pmflag;


    private String reimbcurr;

    private String reimbursabletotals;
    private String reimmethod;

    private String regioncode;

    private String regiondesc;

    private String startdate;


    /**
     * Like pmflag, this name also appears on ExpenseTypeModel, and the value is set here
     * independently of it.
     */
    private String swtrreq;

    /**
     * The travel request id and description pair up like the code/desc fields above, and nothing
     * ties them together either.
     */
    private String travelreqdesc;

    private String travelreqid;


    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getCashdisplay() {
        return cashdisplay;
    }

    public void setCashdisplay(String cashdisplay) {
        this.cashdisplay = cashdisplay;
    }

    public String getCashdocid() {
        return cashdocid;
    }

    public void setCashdocid(String cashdocid) {
        this.cashdocid = cashdocid;
    }

    public String getCostcentercode() {
        return costcentercode;
    }

    public void setCostcentercode(String costcentercode) {
        this.costcentercode = costcentercode;
    }

    public String getCostcenterdesc() {
        return costcenterdesc;
    }

    public void setCostcenterdesc(String costcenterdesc) {
        this.costcenterdesc = costcenterdesc;
    }

    public String getCreditexpense() {
        return creditexpense;
    }

    public void setCreditexpense(String creditexpense) {
        this.creditexpense = creditexpense;
    }

    public String getCreditshow() {
        return creditshow;
    }

    public void setCreditshow(String creditshow) {
        this.creditshow = creditshow;
    }

    public String getDecimal() {
        return decimal;
    }

    public void setDecimal(String decimal) {
        this.decimal = decimal;
    }

    public String getDepartmentcode() {
        return departmentcode;
    }

    public void setDepartmentcode(String departmentcode) {
        this.departmentcode = departmentcode;
    }

    public String getDepartmentdesc() {
        return departmentdesc;
    }

    public void setDepartmentdesc(String departmentdesc) {
        this.departmentdesc = departmentdesc;
    }

    public String getDivisioncode() {
        return divisioncode;
    }

    public void setDivisioncode(String divisioncode) {
        this.divisioncode = divisioncode;
    }

    public String getDivisiondesc() {
        return divisiondesc;
    }

    public void setDivisiondesc(String divisiondesc) {
        this.divisiondesc = divisiondesc;
    }

    public String getDocdate() {
        return docdate;
    }

    public void setDocdate(String docdate) {
        this.docdate = docdate;
    }

    public String getDocdesc() {
        return docdesc;
    }

    public void setDocdesc(String docdesc) {
        this.docdesc = docdesc;
    }

    public String getEnddate() {
        return enddate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public String getExpensedays() {
        return expensedays;
    }

    public void setExpensedays(String expensedays) {
        this.expensedays = expensedays;
    }

    public String getExptype() {
        return exptype;
    }

    public void setExptype(String exptype) {
        this.exptype = exptype;
    }

    public String getExptypedesc() {
        return exptypedesc;
    }

    public void setExptypedesc(String exptypedesc) {
        this.exptypedesc = exptypedesc;
    }

    public String getJobcode() {
        return jobcode;
    }

    public void setJobcode(String jobcode) {
        this.jobcode = jobcode;
    }

    public String getJobdesc() {
        return jobdesc;
    }

    public void setJobdesc(String jobdesc) {
        this.jobdesc = jobdesc;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing entries through the result
     * changes this object's contents.
     */
    public List<OptionalfieldsModel> getOptionalfields() {
        return optionalfields;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show up
     * here. Passing null clears the field.
     */
    public void setOptionalfields(List<OptionalfieldsModel> optionalfields) {
        this.optionalfields = optionalfields;
    }

    public String getNonreimbursabletotals() {
        return nonreimbursabletotals;
    }

    public void setNonreimbursabletotals(String nonreimbursabletotals) {
        this.nonreimbursabletotals = nonreimbursabletotals;
    }

    public String getPjcrelateds() {
        return pjcrelateds;
    }

    public void setPjcrelateds(String pjcrelateds) {
        this.pjcrelateds = pjcrelateds;
    }

    public String getPmflag() {
        return pmflag;
    }

    public void setPmflag(String pmflag) {
        this.pmflag = pmflag;
    }

    public String getRegioncode() {
        return regioncode;
    }

    public void setRegioncode(String regioncode) {
        this.regioncode = regioncode;
    }

    public String getRegiondesc() {
        return regiondesc;
    }

    public void setRegiondesc(String regiondesc) {
        this.regiondesc = regiondesc;
    }

    public String getReimbcurr() {
        return reimbcurr;
    }

    public void setReimbcurr(String reimbcurr) {
        this.reimbcurr = reimbcurr;
    }

    public String getReimbursabletotals() {
        return reimbursabletotals;
    }

    public void setReimbursabletotals(String reimbursabletotals) {
        this.reimbursabletotals = reimbursabletotals;
    }

    public String getReimmethod() {
        return reimmethod;
    }

    public void setReimmethod(String reimmethod) {
        this.reimmethod = reimmethod;
    }

    public String getStartdate() {
        return startdate;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    public String getSwtrreq() {
        return swtrreq;
    }

    public void setSwtrreq(String swtrreq) {
        this.swtrreq = swtrreq;
    }

    public String getTravelreqdesc() {
        return travelreqdesc;
    }

    public void setTravelreqdesc(String travelreqdesc) {
        this.travelreqdesc = travelreqdesc;
    }

    public String getTravelreqid() {
        return travelreqid;
    }

    public void setTravelreqid(String travelreqid) {
        this.travelreqid = travelreqid;
    }

    public void ExpenseHeaderModel() {
    }
}
