/*
 * Holds one record's strings (reqid, docid, desc, date, customer, total, status, employee name,
 * currency symbol and two flag strings) plus a boolean selected. Only selected is a primitive: it
 * starts false and is read through isSelected, so bean tools see a property named selected.
 * Getters and setters do nothing beyond returning and storing. The class is serializable with a
 * fixed serialVersionUID.
 */
package com.seltenex.cyleren.model;

import java.io.Serializable;

public class SQMainModel implements Serializable {

    private static final long serialVersionUID = -6715252869650489603L;

    /**
     * Not derived from any other field. Callers toggle it directly, and it stays false on a fresh
     * instance until setSelected(true) is called.
     */
    private boolean selected;

    private String reqid;

    private String desc;

    private String docid;

    private String quodate;

    private String customerdesc;

    /**
     * totalamt and currsymbol are separate, so any display that joins the symbol to the amount
     * does so outside this class.
     */
    private String totalamt;

    private String status;

    private String empname;

    private String currsymbol;

    private String todoaction;

    /**
     * issignature and plussign are text flags. null means never set and is distinct from any value
     * a caller writes.
     */
    private String issignature;

    private String plussign;

    public String getCurrsymbol() {
        return currsymbol;
    }

    public String getCustomerdesc() {
        return customerdesc;
    }

    public String getDesc() {
        return desc;
    }

    public String getDocid() {
        return docid;
    }

    public String getEmpname() {
        return empname;
    }

    public String getIssignature() {
        return issignature;
    }

    public String getPlussign() {
        return plussign;
    }

    public String getQuodate() {
        return quodate;
    }

    public String getReqid() {
        return reqid;
    }

    public String getStatus() {
        return status;
    }

    public String getTodoaction() {
        return todoaction;
    }

    public String getTotalamt() {
        return totalamt;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setCurrsymbol(String currsymbol) {
        this.currsymbol = currsymbol;
    }

    public void setCustomerdesc(String customerdesc) {
        this.customerdesc = customerdesc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }

    public void setIssignature(String issignature) {
        this.issignature = issignature;
    }

    public void setPlussign(String plussign) {
        this.plussign = plussign;
    }

    public void setQuodate(String quodate) {
        this.quodate = quodate;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTodoaction(String todoaction) {
        this.todoaction = todoaction;
    }

    public void setTotalamt(String totalamt) {
        this.totalamt = totalamt;
    }

}
