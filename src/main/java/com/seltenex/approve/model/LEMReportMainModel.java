/*
 * Bundles the string values of a single record with a selection flag, exposing each through a
 * getter and setter pair that performs no conversion. The cost field and the submission date are
 * opaque text here, so any ordering or comparison of them is up to the caller. The class defines
 * neither equals nor hashCode, so two instances are equal only if they are the same object.
 */
package com.seltenex.approve.model;

import java.io.Serializable;

public class LEMReportMainModel implements Serializable {
    /**
     * Explicit serialization version; altering it stops instances serialized with the current
     * value from being read back.
     */
    private static final long serialVersionUID = 7420581554362753760L;
    private String docid;
    private String docemp;
    private String empname;
    private String plussign;
    private String submitteddate;
    private String desc;
    /**
     * Text, not a number: setTotalcost("99.5") leaves getTotalcost() returning "99.5" with no
     * rounding or currency applied. The currency symbol is a separate field and is never combined
     * with it here.
     */
    private String totalcost;
    private String note;
    private String issignature;
    private String currsymbol;
    private String docnumber;
    private String todoaction;
    /**
     * False by default; kept apart from the data fields but written along with them when the
     * object is serialized.
     */
    private boolean selected;

    public String getCurrsymbol() {
        return currsymbol;
    }

    public String getDesc() {
        return desc;
    }

    public String getDocemp() {
        return docemp;
    }

    public String getDocid() {
        return docid;
    }

    public String getDocnumber() {
        return docnumber;
    }

    public String getEmpname() {
        return empname;
    }

    public String getNote() {
        return note;
    }

    public String getPlussign() {
        return plussign;
    }

    public String getTodoaction() {
        return todoaction;
    }

    public String getSubmitteddate() {
        return submitteddate;
    }

    public String getTotalcost() {
        return totalcost;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setCurrsymbol(String currsymbol) {
        this.currsymbol = currsymbol;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDocemp(String docemp) {
        this.docemp = docemp;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public void setDocnumber(String docnumber) {
        this.docnumber = docnumber;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }

    public String getIssignature() {
        return issignature;
    }

    public void setIssignature(String issignature) {
        this.issignature = issignature;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPlussign(String plussign) {
        this.plussign = plussign;
    }

    public void setTodoaction(String todoaction) {
        this.todoaction = todoaction;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSubmitteddate(String submitteddate) {
        this.submitteddate = submitteddate;
    }

    public void setTotalcost(String totalcost) {
        this.totalcost = totalcost;
    }

}
