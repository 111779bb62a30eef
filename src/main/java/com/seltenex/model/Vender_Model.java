/*
 * A serializable bean that pairs a vendor code with its description and currency, all as strings.
 */
package com.seltenex.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape. Changing the fields
 * makes earlier serialized copies unreadable.
 */
public class Vender_Model implements  Serializable {

    private String vendor;
    private String vendordesc;
    private String currency;

    public Vender_Model() {
    }

    /**
     * The arguments go in the order vendor, description, currency.
     */
    public Vender_Model(String vendor, String vendordesc, String currency) {
        this.vendor = vendor;
        this.vendordesc = vendordesc;
        this.currency = currency;
    }

    public String getCurrency() {
        return currency;
    }

    public String getVendor() {
        return vendor;
    }

    public String getVendordesc() {
        return vendordesc;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public void setVendordesc(String vendordesc) {
        this.vendordesc = vendordesc;
    }


    /**
     * Each value is wrapped in single quotes, so a null field prints as 'null'.
     */
    @Override
    public String toString() {
        return "Vender_Model{" +
                "vendor='" + vendor + '\'' +
                ", vendordesc='" + vendordesc + '\'' +
                ", currency='" + currency + '\'' +
                '}';
    }
}
