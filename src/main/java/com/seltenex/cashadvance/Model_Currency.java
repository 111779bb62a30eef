/*
 * Serializable pair of a currency code and its decimal count. Both are kept as strings and are set
 * through the constructor or the setters.
 */
package com.seltenex.cashadvance;

import java.io.Serializable;

public class Model_Currency implements Serializable {
    private String currency;
    private String decimals;

    public Model_Currency() {
    }

    public Model_Currency(String currency, String decimals) {
        this.currency = currency;
        this.decimals = decimals;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDecimals() {
        return decimals;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDecimals(String decimals) {
        this.decimals = decimals;
    }

    /**
     * Prints both fields, for example Model_Currency{currency='USD', decimals='2'}.
     */
    @Override
    public String toString() {
        return "Model_Currency{" +
                "currency='" + currency + '\'' +
                ", decimals='" + decimals + '\'' +
                '}';
    }
}
