/*
 * Pairs a currency code with two amounts kept as strings, extendedcost and functionalcost. They
 * are filled either through the three-argument constructor or through setters after the empty
 * constructor.
 */
package com.seltenex.pr.model;

import java.io.Serializable;

/**
 * 文件名称 ：PrCurrencyAmount.java
 *<p>内容摘要：<b>appAPP PR 報價幣別需求Model </b></p>
 */

public class PrCurrencyAmount implements Serializable {
    private String currency;         //幣別
    private String extendedcost;     //報價幣別金額
    private String functionalcost;   //企業幣別金額

    /**
     * Leaves all three fields null, so callers can create the object first and fill it later
     * through setters.
     */
    public PrCurrencyAmount() {
    }

    public PrCurrencyAmount(String currency, String extendedcost, String functionalcost) {
        this.currency = currency;
        this.extendedcost = extendedcost;
        this.functionalcost = functionalcost;
    }

    public String getCurrency() {
        return currency;
    }

    public String getExtendedcost() {
        return extendedcost;
    }

    public String getFunctionalcost() {
        return functionalcost;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setExtendedcost(String extendedcost) {
        this.extendedcost = extendedcost;
    }

    public void setFunctionalcost(String functionalcost) {
        this.functionalcost = functionalcost;
    }

    /**
     * Prints all three fields, so nothing is left out. For example, a null currency with amounts
     * 10 and 12 gives PrCurrencyAmount{currency='null', extendedcost='10', functionalcost='12'}.
     */
    @Override
    public String toString() {
        return "PrCurrencyAmount{" +
                "currency='" + currency + '\'' +
                ", extendedcost='" + extendedcost + '\'' +
                ", functionalcost='" + functionalcost + '\'' +
                '}';
    }
}
