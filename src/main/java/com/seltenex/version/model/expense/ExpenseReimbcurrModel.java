/*
 * Holds the settings returned for a reimbursement currency: the currency, two decimal settings, a
 * rate with its operator, and fixed and unit costs. All seven fields are Strings written and read
 * directly through getter/setter pairs, with no conversion between them. Applying the rate or
 * operator to an amount happens outside this class.
 */
package com.seltenex.version.model.expense;

import java.io.Serializable;

public class ExpenseReimbcurrModel implements Serializable {
    private static final long serialVersionUID = 1191785456887895572L;

    /**
     * currdec and decimal are two independent fields, and setting one does not change the other.
     */
    private String currdec;
    private String currency;
    private String decimal;
    private String fixedcost;
    /**
     * Stored as given. This class never applies it to the rate or to the costs.
     */
    private String operator;
    private String rate;
    private String unitcost;

    public String getCurrdec() {
        return currdec;
    }

    public void setCurrdec(String currdec) {
        this.currdec = currdec;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getDecimal() {
        return decimal;
    }

    public void setDecimal(String decimal) {
        this.decimal = decimal;
    }

    public String getFixedcost() {
        return fixedcost;
    }

    public void setFixedcost(String fixedcost) {
        this.fixedcost = fixedcost;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getUnitcost() {
        return unitcost;
    }

    public void setUnitcost(String unitcost) {
        this.unitcost = unitcost;
    }
}
