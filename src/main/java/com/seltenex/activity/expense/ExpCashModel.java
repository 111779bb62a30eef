/*
 * Serializable holder for one entry of three string fields, cashdoicd, cashdesc and balance, with
 * plain accessors.
 */
package com.seltenex.activity.expense;

import java.io.Serializable;

/**
 * 预支款单据的Model
 */
public class ExpCashModel implements Serializable {

    private static final long serialVersionUID = 6442083114458376164L;

    private String cashdoicd;
    private String cashdesc;
    /**
     * balance is kept as the string it was given, with no numeric check, so an empty or
     * non-numeric value passes through unchanged.
     */
    private String balance;
    public String getBalance() {
        return balance;
    }

    public String getCashdesc() {
        return cashdesc;
    }

    public String getCashdoicd() {
        return cashdoicd;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setCashdesc(String cashdesc) {
        this.cashdesc = cashdesc;
    }

    public void setCashdoicd(String cashdoicd) {
        this.cashdoicd = cashdoicd;
    }
}
