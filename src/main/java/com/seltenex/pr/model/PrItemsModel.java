/*
 * Describes one item as sixteen independent String fields with plain getters and setters; nothing
 * here parses, validates or links them, so callers apply any numeric or flag meaning.
 */
package com.seltenex.pr.model;

import java.io.Serializable;

public class PrItemsModel implements Serializable {
    /**
     * Fixed identifier for Java serialization; changing it breaks reading instances written
     * before.
     */
    private static final long serialVersionUID = 3329487539011054878L;

    private String item;
    private String itemdesc;
    private String uom;
    /**
     * The field and its accessors are spelled kitbomunmber, so bean mappers and callers must use
     * that exact property name.
     */
    private String kitbomunmber;
    private String kitbomitem;
    /**
     * Quantity is text; no conversion or arithmetic is applied to it here.
     */
    private String quantity;
    private String pricelist;
    private String category;
    private String costmethod;
    private String stockitem;
    /**
     * fmitem and fmtitem are two distinct fields with separate accessors; setting one leaves the
     * other unchanged.
     */
    private String fmitem;
    /**
     * aritem and aritemdesc are set separately, so callers must keep the code and its description
     * consistent themselves.
     */
    private String aritem;
    private String aritemdesc;
    private String fmtitem;
    private String uomfactor;
    /**
     * Stored as text, so callers reading it as a number must parse it and handle null.
     */
    private String unitpricecurrdec;


    public String getAritem() {
        return aritem;
    }

    public String getAritemdesc() {
        return aritemdesc;
    }

    public String getCategory() {
        return category;
    }

    public String getCostmethod() {
        return costmethod;
    }

    public String getFmitem() {
        return fmitem;
    }

    public String getFmtitem() {
        return fmtitem;
    }

    public String getItem() {
        return item;
    }

    public String getItemdesc() {
        return itemdesc;
    }

    public String getKitbomitem() {
        return kitbomitem;
    }

    public String getKitbomunmber() {
        return kitbomunmber;
    }

    public String getPricelist() {
        return pricelist;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getStockitem() {
        return stockitem;
    }

    public String getUnitpricecurrdec() {
        return unitpricecurrdec;
    }

    public String getUom() {
        return uom;
    }

    public String getUomfactor() {
        return uomfactor;
    }

    public void setAritem(String aritem) {
        this.aritem = aritem;
    }

    public void setAritemdesc(String aritemdesc) {
        this.aritemdesc = aritemdesc;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCostmethod(String costmethod) {
        this.costmethod = costmethod;
    }

    public void setFmitem(String fmitem) {
        this.fmitem = fmitem;
    }

    public void setFmtitem(String fmtitem) {
        this.fmtitem = fmtitem;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public void setItemdesc(String itemdesc) {
        this.itemdesc = itemdesc;
    }

    public void setKitbomitem(String kitbomitem) {
        this.kitbomitem = kitbomitem;
    }

    /**
     * Overwrites kitbomunmber only; kitbomitem is set separately.
     */
    public void setKitbomunmber(String kitbomunmber) {
        this.kitbomunmber = kitbomunmber;
    }

    public void setPricelist(String pricelist) {
        this.pricelist = pricelist;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    /**
     * Any string is accepted; no fixed set of values is enforced for stockitem.
     */
    public void setStockitem(String stockitem) {
        this.stockitem = stockitem;
    }

    public void setUnitpricecurrdec(String unitpricecurrdec) {
        this.unitpricecurrdec = unitpricecurrdec;
    }

    public void setUom(String uom) {
        this.uom = uom;
    }

    public void setUomfactor(String uomfactor) {
        this.uomfactor = uomfactor;
    }
}
