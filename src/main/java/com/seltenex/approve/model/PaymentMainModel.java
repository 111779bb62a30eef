/*
 * Keeps a single record's string fields and a selection flag, exposed through getter and setter
 * pairs with no logic beyond assignment. The amount and the currency symbol are stored separately
 * and never joined here. A caller that wants to show "$" beside "10.00" must combine
 * getCurrsymbol() and getAmount() itself.
 */
package com.seltenex.approve.model;

import java.io.Serializable;

public class PaymentMainModel implements Serializable {

    /**
     * Fixed version identifier for serialization; a mismatch with stored data makes reading fail.
     */
    private static final long serialVersionUID = -5919180274014565725L;
    private String docid;
    private String empname;
    private String plussign;
    private String desc;
    private String paymentdate;
    /**
     * Plain text, so "10.00" and "10" are different values to any string comparison even though
     * they are numerically equal.
     */
    private String amount;
    private String currsymbol;
    private String issignature;
    private String todoaction;
    /**
     * False until setSelected(true) is called.
     */
    private boolean selected;

    public String getAmount() {
        return amount;
    }

    public String getCurrsymbol() {
        return currsymbol;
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

    public String getPaymentdate() {
        return paymentdate;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCurrsymbol(String currsymbol) {
        this.currsymbol = currsymbol;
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

    public void setPaymentdate(String paymentdate) {
        this.paymentdate = paymentdate;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
