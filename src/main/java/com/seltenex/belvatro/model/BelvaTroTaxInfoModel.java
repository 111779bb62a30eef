/*
 * Pairs a code with an amount, both as text set and read through a plain getter and setter. It is
 * the element type of BelvaTroDetailModel's tax list.
 */
package com.seltenex.belvatro.model;

import java.io.Serializable;

public class BelvaTroTaxInfoModel implements Serializable {
    private String code;
    private String amount;

    public String getAmount() {
        return amount;
    }

    public String getCode() {
        return code;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
