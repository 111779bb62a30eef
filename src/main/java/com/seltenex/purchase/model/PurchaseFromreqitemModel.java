/*
 * Holds eight String values for one line, read and written by accessors with no conversion or
 * checks, and null until set. Quantities and dates such as ordered and orderedDate stay text, so
 * callers parse them. It is Serializable, which lets a list of these serialize inside
 * PurchaseHeaderModel.
 */
package com.seltenex.purchase.model;

import java.io.Serializable;

public class PurchaseFromreqitemModel implements Serializable {

    /**
     * Fixed version id; changing it breaks loading of instances serialized before.
     */
    private static final long serialVersionUID = -5308603515603722703L;
    // 描述
    private String            desc;
    // 有效期
    private String            expiration;
    // 已订购数量
    private String            ordered;
    // 订购日期
    private String            orderedDate;
    // PR 明细HSEQ
    private String            porqrHseq;
    // PR 编号
    private String            prNumber;
    // 需求HSEQ
    private String            rqnHseq;
    // 是否使用空白供应商
    private String            useBlankVendors;

    public String getDesc() {
        return desc;
    }

    public String getExpiration() {
        return expiration;
    }

    /**
     * Returned exactly as stored; an empty or null value passes through.
     */
    public String getOrdered() {
        return ordered;
    }

    public String getOrdereddate() {
        return orderedDate;
    }

    public String getPorqrhseq() {
        return porqrHseq;
    }

    public String getPrnumber() {
        return prNumber;
    }

    public String getRqnhseq() {
        return rqnHseq;
    }

    /**
     * Kept as a String; this class defines no true/false values for it.
     */
    public String getUseblankvendors() {
        return useBlankVendors;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }

    public void setOrdered(String ordered) {
        this.ordered = ordered;
    }

    public void setOrdereddate(String orderedDate) {
        this.orderedDate = orderedDate;
    }

    public void setPorqrhseq(String porqrHseq) {
        this.porqrHseq = porqrHseq;
    }

    public void setPrnumber(String prNumber) {
        this.prNumber = prNumber;
    }

    public void setRqnhseq(String rqnHseq) {
        this.rqnHseq = rqnHseq;
    }

    public void setUseblankvendors(String useBlankVendors) {
        this.useBlankVendors = useBlankVendors;
    }

}
