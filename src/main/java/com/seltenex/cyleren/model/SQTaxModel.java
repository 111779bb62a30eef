/*
 * Carries seven strings (itemssubtotal, tax, taxamt, taxbaseamt, taxclass, taxdesc and type) with
 * plain accessors. Nothing computes taxamt from taxbaseamt or checks that taxclass is valid;
 * callers fill every field.
 */
package com.seltenex.cyleren.model;

import java.io.Serializable;

/**
 * Without a declared serialVersionUID the runtime computes one from the class, so any member
 * change makes previously serialized instances unreadable.
 */
public class SQTaxModel implements Serializable {
    private String itemssubtotal;

    private String tax;

    private String taxamt;

    private String taxbaseamt;

    private String taxclass;

    private String taxdesc;

    private String type;

    public String getItemssubtotal() {
        return itemssubtotal;
    }

    public String getTax() {
        return tax;
    }

    public String getTaxamt() {
        return taxamt;
    }

    public String getTaxbaseamt() {
        return taxbaseamt;
    }

    public String getTaxclass() {
        return taxclass;
    }

    public String getTaxdesc() {
        return taxdesc;
    }

    public String getType() {
        return type;
    }

    public void setItemssubtotal(String itemssubtotal) {
        this.itemssubtotal = itemssubtotal;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public void setTaxamt(String taxamt) {
        this.taxamt = taxamt;
    }

    public void setTaxbaseamt(String taxbaseamt) {
        this.taxbaseamt = taxbaseamt;
    }

    public void setTaxclass(String taxclass) {
        this.taxclass = taxclass;
    }

    public void setTaxdesc(String taxdesc) {
        this.taxdesc = taxdesc;
    }

    public void setType(String type) {
        this.type = type;
    }

}
