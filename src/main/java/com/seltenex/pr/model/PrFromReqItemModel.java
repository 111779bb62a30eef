/*
 * Holds one row of a selectable list as plain text values plus a selection flag; every getter
 * returns the stored field and every setter overwrites it, with no validation, parsing or defaults
 * beyond Java's own.
 */
package com.seltenex.pr.model;

import java.io.Serializable;

public class PrFromReqItemModel implements Serializable {
    /**
     * Fixed stream identifier; changing it makes previously serialized instances fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -3735334988101134919L;

    private String prnumber;
    private String desc;
    private String expiration;
    private String ordered;
    private String porqrhseq;
    private String rqnhseq;
    private String useblankvendors;
    /**
     * Kept as a String like the other values, so any date format is up to whoever sets it.
     */
    private String ordereddate;
    /**
     * Starts false; the getter uses the boolean is-prefix convention, so the bean property name is
     * isselect.
     */
    private boolean isselect;



    public String getDesc() {
        return desc;
    }

    public String getExpiration() {
        return expiration;
    }

    public String getOrdered() {
        return ordered;
    }

    public String getOrdereddate() {
        return ordereddate;
    }

    public String getPorqrhseq() {
        return porqrhseq;
    }

    public String getPrnumber() {
        return prnumber;
    }

    public String getRqnhseq() {
        return rqnhseq;
    }

    public String getUseblankvendors() {
        return useblankvendors;
    }

    public boolean isIsselect() {
        return isselect;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }

    public void setIsselect(boolean isselect) {
        this.isselect = isselect;
    }

    public void setOrdered(String ordered) {
        this.ordered = ordered;
    }

    public void setOrdereddate(String ordereddate) {
        this.ordereddate = ordereddate;
    }

    public void setPorqrhseq(String porqrhseq) {
        this.porqrhseq = porqrhseq;
    }

    public void setPrnumber(String prnumber) {
        this.prnumber = prnumber;
    }

    public void setRqnhseq(String rqnhseq) {
        this.rqnhseq = rqnhseq;
    }

    public void setUseblankvendors(String useblankvendors) {
        this.useblankvendors = useblankvendors;
    }
}
