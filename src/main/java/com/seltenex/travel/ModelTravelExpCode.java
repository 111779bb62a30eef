/*
 * Holds one expense-code record of eight text fields. An instance is either built with all eight
 * at once or created empty and filled by setters. Nothing is computed: the cost, decimal, rate and
 * operator values are stored as given and read back unchanged.
 */
package com.seltenex.travel;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization computes one from the class structure.
 * Adding, removing or retyping members changes that number, and streams written before the change
 * then fail to read.
 */
public class ModelTravelExpCode implements Serializable {
    private String expcode;
    private String expdesc;
    private String currency;
    private String unitcost;
    private String decimal;
    private String fixedcost;
    private String rate;
    private String operator;
    

    public ModelTravelExpCode() {
    }

    /**
     * Stores all eight arguments as given. Null or empty strings are accepted without checks.
     */
    public ModelTravelExpCode(String expcode, String expdesc, String currency, String unitcost, String decimal, String fixedcost, String rate, String operator) {
        this.expcode = expcode;
        this.expdesc = expdesc;
        this.currency = currency;
        this.unitcost = unitcost;
        this.decimal = decimal;
        this.fixedcost = fixedcost;
        this.rate = rate;
        this.operator = operator;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDecimal() {
        return decimal;
    }

    public String getExpcode() {
        return expcode;
    }

    public String getExpdesc() {
        return expdesc;
    }

    public String getFixedcost() {
        return fixedcost;
    }

    public String getOperator() {
        return operator;
    }

    public String getRate() {
        return rate;
    }

    public String getUnitcost() {
        return unitcost;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDecimal(String decimal) {
        this.decimal = decimal;
    }

    public void setExpcode(String expcode) {
        this.expcode = expcode;
    }

    public void setExpdesc(String expdesc) {
        this.expdesc = expdesc;
    }

    public void setFixedcost(String fixedcost) {
        this.fixedcost = fixedcost;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setUnitcost(String unitcost) {
        this.unitcost = unitcost;
    }

    @Override
    public String toString() {
        // Leaves out rate and operator, so two codes differing only in those values print the same
        // text.
        return "ModelTravelExpCode{" +
                "expcode='" + expcode + '\'' +
                ", expdesc='" + expdesc + '\'' +
                ", currency='" + currency + '\'' +
                ", unitcost='" + unitcost + '\'' +
                ", decimal='" + decimal + '\'' +
                ", fixedcost='" + fixedcost + '\'' +
                '}';
    }
}
