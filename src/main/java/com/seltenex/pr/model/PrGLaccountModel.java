/*
 * Carries an account code and description with several text flags, a unit cost string and a list
 * of OptionalfieldsModel entries; the accessors only read and write fields.
 */
package com.seltenex.pr.model;

import com.seltenex.activity.expense.OptionalfieldsModel;

import java.io.Serializable;
import java.util.List;

public class PrGLaccountModel implements Serializable {
    private static final long serialVersionUID = 7609155110109859008L;

    private String glaccountdesc;
    private String glaccount;
    private String stockitem;
    /**
     * Like the other flag-style fields, held as text with no fixed set of allowed values enforced
     * here.
     */
    private String unitcost;
    private String itemexists;
    /**
     * Exposed through getOptional and setOptional, so bean-based mappers see this list under the
     * property name optional, not optionalfields; the reference is stored and returned as is.
     */
    private List<OptionalfieldsModel> optionalfields;
    private String enableunitcost;


    public String getEnableunitcost() {
        return enableunitcost;
    }

    public String getGlaccountdesc() {
        return glaccountdesc;
    }

    public String getGlaccount() {
        return glaccount;
    }

    public String getItemexists() {
        return itemexists;
    }

    public List<OptionalfieldsModel> getOptional() {
        return optionalfields;
    }

    public String getStockitem() {
        return stockitem;
    }

    public String getUnitcost() {
        return unitcost;
    }

    public void setEnableunitcost(String enableunitcost) {
        this.enableunitcost = enableunitcost;
    }

    /**
     * Writes to glaccountdesc even though the parameter is called glaccount.
     */
    public void setGlaccountdesc(String glaccount) {
        this.glaccountdesc = glaccount;
    }

    public void setGlaccount(String glaccount) {
        this.glaccount = glaccount;
    }

    public void setItemexists(String itemexists) {
        this.itemexists = itemexists;
    }

    public void setOptional(List<OptionalfieldsModel> optional) {
        this.optionalfields = optional;
    }

    public void setStockitem(String stockitem) {
        this.stockitem = stockitem;
    }

    public void setUnitcost(String unitcost) {
        this.unitcost = unitcost;
    }
}
