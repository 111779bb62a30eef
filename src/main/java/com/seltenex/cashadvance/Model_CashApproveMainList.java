/*
 * Serializable holder for one document entry: id, number, description, employee code and name,
 * request date, amount, currency and symbol, plus string flags and a date value. Getters and
 * setters use lower-case names such as getDocid and getEmpname over camel-case fields. Two
 * booleans keep per-row selection and long-press state.
 */
package com.seltenex.cashadvance;

import com.seltenex.slideViewUtil.SlideView_Approve_Expense;

import java.io.Serializable;

public class Model_CashApproveMainList implements Serializable {
    /**
     * Fixed so serialized copies stay readable while the field layout stays compatible.
     */
    private static final long serialVersionUID = 4841192974444361606L;

    private String docId;

    /**
     * Public and not transient, so it is part of the object's serialized state.
     */
    public SlideView_Approve_Expense slideView_approve_expense;

    private String docDesc;

    private String docEmp;

    private String empName;

    private String requestDate;

    private String amount;

    private String currency;

    private String currSymbol;

    private String todoAction;

    private String plusSign;

    private String docNumber;

    /**
     * Kept as a string, not a boolean; callers compare its text.
     */
    private String isSignature;

    private String dateValue;
    /**
     * Both flags start false and are changed only through their setters.
     */
    private boolean longClick;

    private boolean selected;

    public boolean isSelected() {
        return selected;
    }


    public boolean isLongClick() {
        return longClick;
    }

    public void setLongClick(boolean longClick) {
        this.longClick = longClick;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getDateValue() {
        return dateValue;
    }

    public void setDateValue(String dateValue) {
        this.dateValue = dateValue;
    }


    public String getIssignature() {
        return isSignature;
    }

    public void setIssignature(String isSignature) {
        this.isSignature = isSignature;
    }

    public String getDocnumber() {
        return docNumber;
    }

    public void setDocnumber(String docnumber) {
        this.docNumber = docnumber;
    }

    public String getPlussign() {
        return plusSign;
    }

    public void setPlussign(String plussign) {
        this.plusSign = plussign;
    }


    public String getTodoaction() {
        return todoAction;
    }

    public void setTodoaction(String todoaction) {
        this.todoAction = todoaction;
    }


    public String getCurrsymbol() {
        return currSymbol;
    }

    public void setCurrsymbol(String currsymbol) {
        this.currSymbol = currsymbol;
    }

    public String getEmpname() {
        return empName;
    }

    public void setEmpname(String empname) {
        this.empName = empname;
    }

    public String getRequestdate() {
        return requestDate;
    }

    public void setRequestdate(String requestdate) {
        this.requestDate = requestdate;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getDocid() {
        return docId;
    }

    public void setDocid(String docid) {
        this.docId = docid;
    }

    public String getDocdesc() {
        return docDesc;
    }

    public void setDocdesc(String docdesc) {
        this.docDesc = docdesc;
    }

    public String getDocemp() {
        return docEmp;
    }

    public void setDocemp(String docemp) {
        this.docEmp = docemp;
    }


    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * Leaves every field null or false for setters to fill.
     */
    public Model_CashApproveMainList() {
        super();
    }

    /**
     * Sets the seven core fields; number, symbol, action, sign, signature, date value and both
     * flags stay at their defaults.
     */
    public Model_CashApproveMainList(String docid, String docdesc, String docemp, String empname, String requestdate, String amount, String currency) {
        super();
        this.docId = docid;
        this.docDesc = docdesc;
        this.docEmp = docemp;
        this.empName = empname;
        this.requestDate = requestdate;
        this.amount = amount;
        this.currency = currency;
    }

    /**
     * Includes only the seven fields set by the full constructor.
     */
    @Override
    public String toString() {
        return "Model_CashApproveMainList{" +
                "docid='" + docId + '\'' +
                ", docdesc='" + docDesc + '\'' +
                ", docemp='" + docEmp + '\'' +
                ", empname='" + empName + '\'' +
                ", requestdate='" + requestDate + '\'' +
                ", amount='" + amount + '\'' +
                ", currency='" + currency + '\'' +
                '}';
    }
}
