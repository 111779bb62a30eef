/*
 * Holds six String values for one source document, with plain accessors and no checks; fields
 * start null and each setter stores its argument as given. Being Serializable, it can be put in an
 * Intent or Bundle as an extra.
 */
package com.seltenex.purchase.model;

import java.io.Serializable;

/**
 * 采购来源单据（复制自）：存储被复制的 PR 文档信息。
 */
public class CopyFromModel implements Serializable {

    /**
     * Fixed so serialized copies stay readable after compatible edits; changing it makes older
     * serialized forms fail to load.
     */
    private static final long serialVersionUID = -8247645085632993979L;
    // 描述
    private String            desc;
    // 单据ID
    private String            docId;
    // 备注
    private String            notes;
    // PR 编号
    private String            prNumber;
    // 供应商编码
    private String            vendor;
    // 供应商名称
    private String            vendorName;

    public String getDesc() {
        return desc;
    }

    /**
     * Bean property names follow the accessors, so this property is docid, not docId.
     */
    public String getDocid() {
        return docId;
    }

    public String getNotes() {
        return notes;
    }

    public String getPrnumber() {
        return prNumber;
    }

    public String getVendor() {
        return vendor;
    }

    public String getVendorname() {
        return vendorName;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDocid(String docId) {
        this.docId = docId;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setPrnumber(String prNumber) {
        this.prNumber = prNumber;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public void setVendorname(String vendorName) {
        this.vendorName = vendorName;
    }

}
