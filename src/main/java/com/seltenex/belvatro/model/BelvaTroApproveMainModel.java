/*
 * Holds one row's string fields and a selection flag. It also implements the adapter library's
 * MultiItemEntity, so a multi-type list adapter can ask each item which layout to use. Getters and
 * setters only assign and return, with no validation or conversion of the amount or date text.
 */
package com.seltenex.belvatro.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * Java derives the serialization version from the class's structure, so adding, removing or
 * changing members changes that version and earlier serialized instances no longer deserialize.
 */
public class BelvaTroApproveMainModel implements Serializable, MultiItemEntity {
    private String reqid;
    private String empname;
    private String docno;
    private String docdesc;
    private String invdate;
    private String currsymbol;
    private String totalamt;
    private String plussign;
    private String issignature;
    private String todoaction;
    private String vendordesc;
    /**
     * Starts false, and only setSelected changes it.
     */
    private boolean selected;

    public String getCurrsymbol() {
        return currsymbol;
    }

    public String getDocdesc() {
        return docdesc;
    }

    public String getDocno() {
        return docno;
    }

    public String getTodoaction() {
        return todoaction;
    }

    public String getInvdate() {
        return invdate;
    }

    public String getReqid() {
        return reqid;
    }

    public String getTotalamt() {
        return totalamt;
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

    public void setDocdesc(String docdesc) {
        this.docdesc = docdesc;
    }

    public void setDocno(String docno) {
        this.docno = docno;
    }

    public void setTodoaction(String todoaction) {
        this.todoaction = todoaction;
    }

    public void setInvdate(String invdate) {
        this.invdate = invdate;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public void setTotalamt(String totalamt) {
        this.totalamt = totalamt;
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

    public void setPlussign(String plussign) {
        this.plussign = plussign;
    }

    public String getIssignature() {
        return issignature;
    }

    public void setIssignature(String issignature) {
        this.issignature = issignature;
    }

    /**
     * Always returns 0, so every instance reports the same item type and a multi-type adapter maps
     * them all to whatever layout is registered for type 0.
     */
    @Override
    public int getItemType() {
        return 0;
    }
}
