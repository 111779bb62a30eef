/*
 * Holds one document row: identifiers, employee, dates, vendor text, total and currency fields
 * plus a selection flag. Each value is stored by a setter and returned unchanged by its getter. No
 * value is derived from another, so totalamt is never converted using vendorcurr or currsymbol.
 * The date and reqdate fields are independent texts that the class never compares, and every
 * String getter returns null until its setter is called.
 */
package com.seltenex.belvatro.model;

import java.io.Serializable;

public class BelvaTroMainModel implements Serializable {
    /**
     * Explicit version for serialization: compatible field additions keep earlier serialized
     * instances readable, while a changed value makes them fail to load.
     */
    private static final long serialVersionUID = -3783508671364002470L;
    private String docid;
    private String docno;
    private String docemp;
    private String empname;
    private String reqdate;
    private String docdesc;
    /**
     * Text as supplied: setTotalamt("2500") followed by getTotalamt() gives "2500", with no
     * currency applied.
     */
    private String totalamt;
    private String vendorcurr;
    private String currsymbol;
    private String urgent;
    private String plussign;
    private String issignature;
    private String vendordesc;
    /**
     * Defaults to false and is serialized with the other fields.
     */
    private boolean selected;
    /**
     * Separate from reqdate; setting one never updates the other.
     */
    private String date;
    private String todoaction;

    public String getCurrsymbol() {
        return currsymbol;
    }

    public String getDate() {
        return date;
    }

    public String getDocdesc() {
        return docdesc;
    }

    public String getDocemp() {
        return docemp;
    }

    public String getDocid() {
        return docid;
    }

    public String getDocno() {
        return docno;
    }

    public String getReqdate() {
        return reqdate;
    }

    public String getTotalamt() {
        return totalamt;
    }

    public String getUrgent() {
        return urgent;
    }

    public String getVendorcurr() {
        return vendorcurr;
    }

    public String getVendordesc() {
        return vendordesc;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setCurrsymbol(String currsymbol) {
        this.currsymbol = currsymbol;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDocdesc(String docdesc) {
        this.docdesc = docdesc;
    }

    public void setDocemp(String docemp) {
        this.docemp = docemp;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public void setDocno(String docno) {
        this.docno = docno;
    }

    public void setReqdate(String reqdate) {
        this.reqdate = reqdate;
    }

    public void setTotalamt(String totalamt) {
        this.totalamt = totalamt;
    }

    public void setUrgent(String urgent) {
        this.urgent = urgent;
    }

    public void setVendorcurr(String vendorcurr) {
        this.vendorcurr = vendorcurr;
    }

    public void setVendordesc(String vendordesc) {
        this.vendordesc = vendordesc;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }

    public String getEmpname() {
        return empname;
    }

    public String getPlussign() {
        return plussign;
    }

    public String getTodoaction() {
        return todoaction;
    }

    public void setTodoaction(String todoaction) {
        this.todoaction = todoaction;
    }

    public void setPlussign(String plussign) {
        this.plussign = plussign;
    }

    public String getIssignature() {
        return issignature;
    }

    public void setIssignature(String issignature) {
        this.issignature = issignature;
    }

}
