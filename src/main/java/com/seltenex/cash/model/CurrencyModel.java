/*
 * Carries currency-related values for a line as unconverted strings: currency, two separate
 * decimal fields, exchange rate and rate, a tax switch, unit cost with its edit flag, a lock flag
 * and a unit of measure. The no-argument constructor leaves everything null for setters to fill,
 * while the two-argument one fills only the currency and decimals fields. The object is
 * Serializable, so its serialVersionUID has to stay fixed for stored or passed instances to read
 * back.
 */
package com.seltenex.cash.model;

import java.io.Serializable;

public class CurrencyModel implements Serializable {

    private static final long serialVersionUID = 7929426695886490916L;
    /**
     * currDec and decimals are independent fields; setting one never updates the other.
     */
    private String currDec;
    private String currency;
    private String decimals;
    /**
     * exchangeRate and rate are separate values, and neither is computed from the other here.
     */
    private String exchangeRate;
    private String isLock;
    private String rate;
    private String swTax;
    private String unitCost;
    private String unitCostEdit;
    private String uom;

    public CurrencyModel() {
    }

    /**
     * Note the argument order, decimals first and then currency, so new CurrencyModel("2", code)
     * sets decimals to "2"; currDec and every other field stay null.
     */
    public CurrencyModel(String decimals, String currency) {
        this.decimals = decimals;
        this.currency = currency;
    }

    public String getCurrdec() {
        return currDec;
    }

    public void setCurrdec(String currdec) {
        this.currDec = currdec;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getDecimals() {
        return decimals;
    }

    public void setDecimals(String decimals) {
        this.decimals = decimals;
    }

    public String getExchangerate() {
        return exchangeRate;
    }

    public void setExchangerate(String exchangerate) {
        this.exchangeRate = exchangerate;
    }

    public String getIslock() {
        return isLock;
    }

    public void setIslock(String islock) {
        this.isLock = islock;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getSwtax() {
        return swTax;
    }

    public void setSwtax(String swtax) {
        this.swTax = swtax;
    }

    public String getUnitcost() {
        return unitCost;
    }

    public void setUnitcost(String unitcost) {
        this.unitCost = unitcost;
    }

    public String getUnitcostedit() {
        return unitCostEdit;
    }

    public void setUnitcostedit(String unitcostEdit) {
        this.unitCostEdit = unitcostEdit;
    }

    public String getUom() {
        return uom;
    }

    public void setUom(String uom) {
        this.uom = uom;
    }
}
