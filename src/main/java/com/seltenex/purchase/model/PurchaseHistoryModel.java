/*
 * Holds one list row of eight String values, each read and written by a direct accessor with no
 * checks or conversion; unset values are null. Dates, the amount and status stay as text for
 * callers to format or compare.
 */
package com.seltenex.purchase.model;

import java.io.Serializable;

/**
 * 采购申请历史列表项模型。
 */
public class PurchaseHistoryModel implements Serializable {

    /**
     * Fixed version id; changing it stops earlier serialized rows from loading.
     */
    private static final long serialVersionUID = -6208408534921505211L;
    // 单据描述
    private String            docDesc;
    // 单据ID
    private String            docId;
    // PR 编号
    private String            prNumber;
    // 申请日期
    private String            reqDate;
    // 金额
    private String            totalAmt;
    // 类型
    private String            type;
    // 供应商编码
    private String            vendor;
    // 状态
    private String            status;

    public String getDocdesc() {
        return docDesc;
    }

    public String getDocid() {
        return docId;
    }

    public String getPrnumber() {
        return prNumber;
    }

    /**
     * reqDate is text as received; no date parsing happens here.
     */
    public String getReqdate() {
        return reqDate;
    }

    public String getStatus() {
        return status;
    }

    /**
     * totalAmt is text too, so any sum or formatting needs a parse that handles null.
     */
    public String getTotalamt() {
        return totalAmt;
    }

    public String getType() {
        return type;
    }

    public String getVendor() {
        return vendor;
    }

    public void setDocdesc(String docDesc) {
        this.docDesc = docDesc;
    }

    public void setDocid(String docId) {
        this.docId = docId;
    }

    public void setPrnumber(String prNumber) {
        this.prNumber = prNumber;
    }

    public void setReqdate(String reqDate) {
        this.reqDate = reqDate;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTotalamt(String totalAmt) {
        this.totalAmt = totalAmt;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

}
