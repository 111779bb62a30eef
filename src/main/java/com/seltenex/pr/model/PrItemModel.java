/*
 * Represents one line with description, quantity, unit, amount and status text, plus an approval
 * string and a selection flag; the six-argument constructor fills the descriptive fields, and the
 * accessors read or replace single fields.
 */
package com.seltenex.pr.model;

import java.io.Serializable;

public class PrItemModel implements Serializable {
    private static final long serialVersionUID = -6838473935881464622L;
    private String linenumber;
    private String itemdesc;
    /**
     * Quantity and amount are text, so no arithmetic happens in this class.
     */
    private String quantity;
    private String uomdesc;
    private String amount;
    private String itemStatus;
    private String approve;
    /**
     * Defaults to true, so every new instance from either constructor starts chosen until
     * setChooseStatus(false) is called.
     */
    private boolean chooseStatus = true;

    /**
     * Leaves all String fields null; chooseStatus is still true from its initializer.
     */
    public PrItemModel() { }

    /**
     * Does not set approve, which stays null, and keeps chooseStatus at true.
     */
    public PrItemModel(String linenumber, String itemdesc, String quantity, String uomdesc, String amount, String itemStatus) {
        this.linenumber = linenumber;
        this.itemdesc = itemdesc;
        this.quantity = quantity;
        this.uomdesc = uomdesc;
        this.amount = amount;
        this.itemStatus = itemStatus;
    }

    public String getAmount() {
        return amount;
    }

    public String getApprove() {
        return approve;
    }

    public String getItemStatus() {
        return itemStatus;
    }

    public String getItemdesc() {
        return itemdesc;
    }

    public String getLinenumber() {
        return linenumber;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getUomdesc() {
        return uomdesc;
    }

    public boolean isChooseStatus() {
        return chooseStatus;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setApprove(String approve) {
        this.approve = approve;
    }

    public void setChooseStatus(boolean chooseStatus) {
        this.chooseStatus = chooseStatus;
    }

    public void setItemStatus(String itemStatus) {
        this.itemStatus = itemStatus;
    }

    public void setItemdesc(String itemdesc) {
        this.itemdesc = itemdesc;
    }

    public void setLinenumber(String linenumber) {
        this.linenumber = linenumber;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setUomdesc(String uomdesc) {
        this.uomdesc = uomdesc;
    }

    @Override
    public String toString() {
        return "PrItemModel{" +
                "linenumber='" + linenumber + '\'' +
                ", itemdesc='" + itemdesc + '\'' +
                ", quantity='" + quantity + '\'' +
                ", uomdesc='" + uomdesc + '\'' +
                ", amount='" + amount + '\'' +
                '}';
    }
}
