/*
 * Holds seven independent String values with plain accessors; no value is derived from another.
 */
package com.seltenex.pr.model;

import java.io.Serializable;

/**
 * No explicit serialVersionUID, so the runtime computes one from the class shape, and any member
 * change alters it.
 */
public class PrVendorModel implements Serializable {
    private String vendor;
    private String vendordesc;
    private String currency;
    /**
     * Kept as text; callers needing a number must parse it and handle null.
     */
    private String currdec;
    private String ratetype;
    /**
     * termcode and termdesc are set separately; updating one leaves the other unchanged.
     */
    private String termcode;
    private String termdesc;

    public String getCurrdec() {
        return currdec;
    }

    public String getCurrency() {
        return currency;
    }

    public String getRatetype() {
        return ratetype;
    }

    public String getTermcode() {
        return termcode;
    }

    public String getTermdesc() {
        return termdesc;
    }

    public String getVendor() {
        return vendor;
    }

    public String getVendordesc() {
        return vendordesc;
    }

    public void setCurrdec(String currdec) {
        this.currdec = currdec;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setRatetype(String ratetype) {
        this.ratetype = ratetype;
    }

    public void setTermcode(String termcode) {
        this.termcode = termcode;
    }

    public void setTermdesc(String termdesc) {
        this.termdesc = termdesc;
    }

    /**
     * Replacing vendor does not clear currency, ratetype or term fields set for an earlier value.
     */
    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public void setVendordesc(String vendordesc) {
        this.vendordesc = vendordesc;
    }
}
