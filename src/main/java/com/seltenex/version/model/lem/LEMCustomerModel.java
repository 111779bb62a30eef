/*
 * Pairs a customer code with its description as two Strings, each with a direct getter and setter
 * and no validation.
 */
package com.seltenex.version.model.lem;

import java.io.Serializable;

public class LEMCustomerModel implements Serializable {

    private static final long serialVersionUID = 2575004830194124384L;

    /**
     * Set independently of customer, so the two can disagree if only one is updated.
     */
    private String customerdesc;

    private String customer;

    public String getCustomerdesc() {
        return customerdesc;
    }

    public void setCustomerdesc(String customerdesc) {
        this.customerdesc = customerdesc;
    }

    public String getCustomer() {
        return customer;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }
}
