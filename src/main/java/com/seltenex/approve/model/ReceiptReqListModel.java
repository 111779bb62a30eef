/*
 * Acts as a holder for one list row: string fields and a selection flag, each written by a setter
 * and read back unchanged by its getter. Nothing is computed or validated, so an absent value
 * shows up as null from its getter. The amount, ponumber and receiptdate fields are all kept as
 * text.
 */
package com.seltenex.approve.model;

import java.io.Serializable;

public class ReceiptReqListModel implements Serializable {

    /**
     * Explicit serialization version; leaving it unchanged keeps earlier serialized instances
     * readable after compatible field changes.
     */
    private static final long serialVersionUID = -5517426893343373562L;
    private String docid;
    private String empname;
    private String docdesc;
    private String plussign;
    private String vendor;
    private String receiptdate;
    private String ponumber;
    private String currsymbol;
    /**
     * Text held as given: setAmount("0") and setAmount("") are both accepted and returned
     * verbatim, so emptiness checks fall to the caller.
     */
    private String amount;
    private String issignature;
    /**
     * Defaults to false; as a primitive it is serialized as true or false, never null.
     */
    private boolean selected;
    private String todoaction;

    public String getAmount() {
        return amount;
    }

    public String getCurrsymbol() {
        return currsymbol;
    }

    public String getDocdesc() {
        return docdesc;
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

    public String getPonumber() {
        return ponumber;
    }

    public String getReceiptdate() {
        return receiptdate;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getVendor() {
        return vendor;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCurrsymbol(String currsymbol) {
        this.currsymbol = currsymbol;
    }

    public void setDocdesc(String docdesc) {
        this.docdesc = docdesc;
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

    public void setPonumber(String ponumber) {
        this.ponumber = ponumber;
    }

    public void setReceiptdate(String receiptdate) {
        this.receiptdate = receiptdate;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }
}
