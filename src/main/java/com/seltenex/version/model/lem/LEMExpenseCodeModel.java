/*
 * Holds one expense code record as a mutable bean. It has eleven text fields and a list of
 * OptionalfieldsModel entries, each read and written through a plain getter and setter with no
 * validation, conversion or computed value. Cost, rate and account values are kept as strings
 * exactly as set, so any numeric parsing or formatting happens in the calling code. The field set
 * overlaps with LEMExpenseModel, but nothing in either class copies values between them.
 */
package com.seltenex.version.model.lem;

import com.seltenex.activity.expense.OptionalfieldsModel;

import java.io.Serializable;
import java.util.List;

public class LEMExpenseCodeModel implements Serializable {
    /**
     * Fixed serialization version; changing it makes instances serialized earlier fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 5132868224140274480L;
    private String expcode;
    private String description;
    private String fmtexpaccount;
    private String expaccount;
    private String expaccountdesc;
    private String currency;
    /**
     * Held as text; no accessor parses it, so a non-numeric value is stored and returned
     * unchanged.
     */
    private String unitcost;
    private String unitcostedit;
    private String rate;
    private String uom;
    private String iditem;
    /**
     * Null until setOptionalfields is called, so readers must handle null as well as an empty
     * list.
     */
    private List<OptionalfieldsModel> optionalfields;

    public String getCurrency() {
        return currency;
    }

    public String getDescription() {
        return description;
    }

    public String getExpaccount() {
        return expaccount;
    }

    public String getExpaccountdesc() {
        return expaccountdesc;
    }

    public String getExpcode() {
        return expcode;
    }

    public String getFmtexpaccount() {
        return fmtexpaccount;
    }

    public String getIditem() {
        return iditem;
    }

    public List<OptionalfieldsModel> getOptionalfields() {
        return optionalfields;
    }

    public String getRate() {
        return rate;
    }

    public String getUnitcost() {
        return unitcost;
    }

    public String getUnitcostedit() {
        return unitcostedit;
    }

    public String getUom() {
        return uom;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExpaccount(String expaccount) {
        this.expaccount = expaccount;
    }

    public void setExpaccountdesc(String expaccountdesc) {
        this.expaccountdesc = expaccountdesc;
    }

    public void setExpcode(String expcode) {
        this.expcode = expcode;
    }

    public void setFmtexpaccount(String fmtexpaccount) {
        this.fmtexpaccount = fmtexpaccount;
    }

    public void setIditem(String iditem) {
        this.iditem = iditem;
    }

    /**
     * Stores the caller's list reference rather than a copy, so later changes to that list show
     * through getOptionalfields.
     */
    public void setOptionalfields(List<OptionalfieldsModel> optionalfields) {
        this.optionalfields = optionalfields;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setUnitcost(String unitcost) {
        this.unitcost = unitcost;
    }

    public void setUnitcostedit(String unitcostedit) {
        this.unitcostedit = unitcostedit;
    }

    public void setUom(String uom) {
        this.uom = uom;
    }
}
