/*
 * Serializable pair of a currency and its decimal setting, both strings stored as given without
 * validation.
 */
package com.seltenex.cash.model;

import java.io.Serializable;

public class CashSetting implements Serializable {

    private static final long serialVersionUID = 2172235516533872542L;

    private String currDec;
    private String currency;

    public String getCurrdec() {
        return currDec;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrdec(String currdec) {
        this.currDec = currdec;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
