/*
 * Holds one line of eight String values, with getters and setters that pass references in and out
 * unchanged; fields are null until set. Being Serializable lets a list of these lines serialize
 * inside PurchaseMainModel.
 */
package com.seltenex.purchase.model;

import java.io.Serializable;

public class PurchaseMainitemModel implements Serializable {

    /**
     * Fixed version id; changing it stops earlier serialized lines from loading.
     */
    private static final long serialVersionUID = -6327071079200796265L;
    /**
     * amount and quantity are separate text values; nothing here multiplies them or checks one
     * against the other.
     */
    private String            amount;
    private String            approve;
    private String            itemDesc;
    private String            lineNumber;
    private String            quantity;
    private String            status;
    private String            uomDesc;
    /**
     * Line-level copy, separate from the wfVersion on PurchaseMainModel; nothing here keeps them
     * equal.
     */
    private String            wfVersion;

    public String getAmount() {
        return amount;
    }

    public String getApprove() {
        return approve;
    }

    public String getItemdesc() {
        return itemDesc;
    }

    public String getLinenumber() {
        return lineNumber;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getStatus() {
        return status;
    }

    public String getUomdesc() {
        return uomDesc;
    }

    public String getWfversion() {
        return wfVersion;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setApprove(String approve) {
        this.approve = approve;
    }

    public void setItemdesc(String itemDesc) {
        this.itemDesc = itemDesc;
    }

    public void setLinenumber(String lineNumber) {
        this.lineNumber = lineNumber;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUomdesc(String uomDesc) {
        this.uomDesc = uomDesc;
    }

    public void setWfversion(String wfVersion) {
        this.wfVersion = wfVersion;
    }

}
