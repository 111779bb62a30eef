/*
 * Holds thirteen String values with one getter and one setter each and no other logic. Nothing is
 * checked or converted: every field starts as null and keeps exactly what the last setter call
 * stored, so empty strings and nulls pass through unchanged. Because the class is Serializable,
 * every field is part of its serialized form.
 */
package com.seltenex.model;

import java.io.Serializable;

public class CustomerModel implements Serializable{
    /**
     * The nine values here and the four on the next line are independent. The five numbered tax
     * class slots are separate fields, not an array, so a sixth slot would need its own field,
     * getter and setter.
     */
    private String customer,customerdesc,currdec,custom,taxclass1,taxclass2,taxclass3,taxclass4,taxclass5;
    private String custmethod,customdesc,currency,taxgroup;

    public String getCurrdec() {
        return currdec;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCustmethod() {
        return custmethod;
    }

    public String getCustom() {
        return custom;
    }

    public String getCustomdesc() {
        return customdesc;
    }

    public String getCustomer() {
        return customer;
    }

    public String getCustomerdesc() {
        return customerdesc;
    }

    public String getTaxclass1() {
        return taxclass1;
    }

    public String getTaxclass2() {
        return taxclass2;
    }

    public String getTaxclass3() {
        return taxclass3;
    }

    public String getTaxclass4() {
        return taxclass4;
    }

    public String getTaxclass5() {
        return taxclass5;
    }

    public String getTaxgroup() {
        return taxgroup;
    }

    /**
     * Each setter stores the reference it is given, so passing null clears the value, and later
     * reads return null.
     */
    public void setCurrdec(String currdec) {
        this.currdec = currdec;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setCustmethod(String custmethod) {
        this.custmethod = custmethod;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public void setCustomdesc(String customdesc) {
        this.customdesc = customdesc;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    public void setCustomerdesc(String customerdesc) {
        this.customerdesc = customerdesc;
    }

    public void setTaxclass1(String taxclass1) {
        this.taxclass1 = taxclass1;
    }

    public void setTaxclass2(String taxclass2) {
        this.taxclass2 = taxclass2;
    }

    public void setTaxclass3(String taxclass3) {
        this.taxclass3 = taxclass3;
    }

    public void setTaxclass4(String taxclass4) {
        this.taxclass4 = taxclass4;
    }

    public void setTaxclass5(String taxclass5) {
        this.taxclass5 = taxclass5;
    }

    public void setTaxgroup(String taxgroup) {
        this.taxgroup = taxgroup;
    }
}
