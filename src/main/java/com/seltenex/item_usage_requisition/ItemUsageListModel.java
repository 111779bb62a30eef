/*
 * A serializable row for a list of requisition documents that also carries screen state: a
 * selection flag, a long-click flag, a plus-sign marker, a to-do action, a signature marker and a
 * list of request ids. The five-value constructor fills only the display fields docid, empname,
 * reqdate, duedate and docdesc, and the rest start as null or false until their setters run.
 * toString prints only those five display fields, so two rows that differ only in selection, reqid
 * or other state print the same.
 */
package com.seltenex.item_usage_requisition;

import java.io.Serializable;
import java.util.List;

public class ItemUsageListModel implements Serializable {

    private String docid;

    private String empname;

    private String reqdate;


    private String duedate;

    private String docdesc;

    private String docnumber;

    private String reqid;

    /**
     * Starts false and changes only through setSelected, exposed through the boolean-style
     * accessor isSelected.
     */
    private boolean isSelected;

    /**
     * Despite the is prefix this holds a String, not a boolean, and is reached through
     * getIssignature and setIssignature.
     */
    private String isSignature;

    private String todoaction;

    /**
     * Stored and returned by reference, so edits to the caller's list show up here too.
     */
    private List<String> listReqids;

    private String plussign;

    /**
     * The position of this constant among the fields has no effect on serialization.
     */
    private static final long serialVersionUID = 7736338923423749576L;

    /**
     * Starts false and changes only through setLongClick.
     */
    private boolean longClick;

    public ItemUsageListModel()
    {

    }

    /**
     * docnumber, reqid and the state fields stay null or false after this constructor.
     */
    public ItemUsageListModel(String docid, String empname, String reqdate, String duedate, String docdesc) {
        this.docid = docid;
        this.empname = empname;
        this.reqdate = reqdate;
        this.duedate = duedate;
        this.docdesc = docdesc;
    }

    public String getDocdesc() {
        return docdesc;
    }

    public String getDocid() {
        return docid;
    }

    public String getDocnumber() {
        return docnumber;
    }

    public String getDuedate() {
        return duedate;
    }

    public String getEmpname() {
        return empname;
    }

    public List<String> getListReqids() {
        return listReqids;
    }

    public String getIssignature() {
        return isSignature;
    }

    public String getPlussign() {
        return plussign;
    }

    public String getReqdate() {
        return reqdate;
    }

    public String getReqid() {
        return reqid;
    }

    public String getTodoaction() {
        return todoaction;
    }

    public boolean isLongClick() {
        return longClick;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setDocdesc(String docdesc) {
        this.docdesc = docdesc;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public void setDocnumber(String docnumber) {
        this.docnumber = docnumber;
    }

    public void setDuedate(String duedate) {
        this.duedate = duedate;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }

    public void setIssignature(String issignature) {
        // The parameter name differs from the field only in case, so the plain assignment already
        // targets the field without this.
        isSignature = issignature;
    }

    public void setListReqids(List<String> listReqids) {
        this.listReqids = listReqids;
    }

    public void setLongClick(boolean longClick) {
        this.longClick = longClick;
    }

    public void setPlussign(String plussign) {
        this.plussign = plussign;
    }

    public void setReqdate(String reqdate) {
        this.reqdate = reqdate;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setTodoaction(String todoaction) {
        this.todoaction = todoaction;
    }

    @Override
    public String toString() {
        // Leaves out docnumber, reqid and all the state fields.
        return "ItemUsageListModel{" +
                "docid='" + docid + '\'' +
                ", empname='" + empname + '\'' +
                ", reqdate='" + reqdate + '\'' +
                ", duedate='" + duedate + '\'' +
                ", docdesc='" + docdesc + '\'' +
                '}';
    }
}
