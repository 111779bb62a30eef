/*
 * Holds one quote row as six independent String fields, read and written through plain accessors.
 */
package com.seltenex.pr.model;

import java.io.Serializable;

/**
 * No explicit serialVersionUID, so the runtime derives one from the class shape, and member
 * changes alter it.
 */
public class PrQuotesListModel implements Serializable  {
    private String vendor;
    /**
     * The field and its accessors are spelled perfer, so the bean property name is perfer.
     */
    private String perfer;
    private String vendordesc;
    private String leadtime;
    private String uomdesc;
    /**
     * Price kept as text; no rounding or numeric check is done here.
     */
    private String funprice;

    public String getFunprice() {
        return funprice;
    }

    public String getLeadtime() {
        return leadtime;
    }

    public String getPerfer() {
        return perfer;
    }

    public String getUomdesc() {
        return uomdesc;
    }

    public String getVendor() {
        return vendor;
    }

    public String getVendordesc() {
        return vendordesc;
    }

    public void setFunprice(String funprice) {
        this.funprice = funprice;
    }

    public void setLeadtime(String leadtime) {
        this.leadtime = leadtime;
    }

    public void setPerfer(String perfer) {
        this.perfer = perfer;
    }

    public void setUomdesc(String uomdesc) {
        this.uomdesc = uomdesc;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public void setVendordesc(String vendordesc) {
        this.vendordesc = vendordesc;
    }
}
