/*
 * A serializable holder for one detail row of an item usage record, made of ten string fields that
 * are each read and written through a plain getter and setter with no checks or conversion. Every
 * value, including count and duedate, stays as text, so any parsing of numbers or dates is left to
 * whoever reads the model. toString lists all ten fields in declaration order, each in single
 * quotes.
 */
package com.seltenex.item_usage_requisition;

import java.io.Serializable;

public class ItemUsageDetailModel implements Serializable {




    /**
     * Fixed serialization version, so instances written earlier still read back while the field
     * set is compatible; changing the number makes those streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = 294284602729753603L;

    private String contractdesc;

    private String projectdesc;

    private String categorydesc;

    private String resourcedesc;

    private String itemcode;

    private String itemdesc;

    /**
     * Kept as text, so "3" and "03" are different values and no range or sign check is made here.
     */
    private String count;

    private String uomdesc;

    /**
     * Stored unparsed, and no date format is enforced by this class.
     */
    private String duedate;

    private String comments;


    public String getCategorydesc() {
        return categorydesc;
    }

    public String getComments() {
        return comments;
    }

    public String getContractdesc() {
        return contractdesc;
    }

    public String getCount() {
        return count;
    }

    public String getDuedate() {
        return duedate;
    }

    public String getItemcode() {
        return itemcode;
    }

    public String getItemdesc() {
        return itemdesc;
    }

    public String getProjectdesc() {
        return projectdesc;
    }

    public String getResourcedesc() {
        return resourcedesc;
    }

    public String getUomdesc() {
        return uomdesc;
    }

    public void setCategorydesc(String categorydesc) {
        this.categorydesc = categorydesc;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setContractdesc(String contractdesc) {
        this.contractdesc = contractdesc;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setDuedate(String duedate) {
        this.duedate = duedate;
    }

    public void setItemcode(String itemcode) {
        this.itemcode = itemcode;
    }

    public void setItemdesc(String itemdesc) {
        this.itemdesc = itemdesc;
    }

    public void setProjectdesc(String projectdesc) {
        this.projectdesc = projectdesc;
    }

    public void setResourcedesc(String resourcedesc) {
        this.resourcedesc = resourcedesc;
    }

    public void setUomdesc(String uomdesc) {
        this.uomdesc = uomdesc;
    }

    @Override
    public String toString() {
        // String concatenation turns an unset field into the literal text null inside the quotes,
        // for example count='null'.
        return "ItemUsageDetailModel{" +
                "contractdesc='" + contractdesc + '\'' +
                ", projectdesc='" + projectdesc + '\'' +
                ", categorydesc='" + categorydesc + '\'' +
                ", resourcedesc='" + resourcedesc + '\'' +
                ", itemcode='" + itemcode + '\'' +
                ", itemdesc='" + itemdesc + '\'' +
                ", count='" + count + '\'' +
                ", uomdesc='" + uomdesc + '\'' +
                ", duedate='" + duedate + '\'' +
                ", comments='" + comments + '\'' +
                '}';
    }
}
