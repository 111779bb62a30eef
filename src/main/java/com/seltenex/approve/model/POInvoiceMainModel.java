/*
 * Stores one record's text fields and a selection flag as a plain data holder: each setter
 * overwrites its field and each getter returns it unchanged. Both date fields and the invoice
 * number are Strings, so their format is set entirely by whoever fills the object. Nothing here
 * checks that the action date follows the submit date or that any field is non-empty.
 */
package com.seltenex.approve.model;

import java.io.Serializable;

public class POInvoiceMainModel implements Serializable {

    /**
     * Serialization version kept fixed so that serialized instances stay readable; changing it
     * causes an InvalidClassException when earlier data is read.
     */
    private static final long serialVersionUID = -4427591595749467348L;
    private String docid;
    private String invoicenumber;
    private String empname;
    private String plussign;
    private String comment;
    private String desc;
    /**
     * Held as the caller's text with no date parsing, so an empty string and null are both stored
     * and returned as given.
     */
    private String submitdate;
    private String actiondate;
    private String issignature;
    private String todoaction;
    /**
     * New instances start unselected (false), and only setSelected changes it.
     */
    private boolean selected;

    public String getActiondate() {
        return actiondate;
    }

    public String getComment() {
        return comment;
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

    public String getPlussign() {
        return plussign;
    }

    public String getTodoaction() {
        return todoaction;
    }

    public String getInvoicenumber() {
        return invoicenumber;
    }

    public String getSubmitdate() {
        return submitdate;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setActiondate(String actiondate) {
        this.actiondate = actiondate;
    }

    public void setComment(String comment) {
        this.comment = comment;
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

    public String getIssignature() {
        return issignature;
    }

    public void setIssignature(String issignature) {
        this.issignature = issignature;
    }

    public void setPlussign(String plussign) {
        this.plussign = plussign;
    }

    public void setTodoaction(String todoaction) {
        this.todoaction = todoaction;
    }

    public void setInvoicenumber(String invoicenumber) {
        this.invoicenumber = invoicenumber;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSubmitdate(String submitdate) {
        this.submitdate = submitdate;
    }
}
