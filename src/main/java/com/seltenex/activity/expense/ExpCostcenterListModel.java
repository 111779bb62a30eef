/*
 * Serializable pair of a code and a description, both strings set and read through plain accessors
 * with no checks.
 */
package com.seltenex.activity.expense;

import java.io.Serializable;

/**
 * 成本中心Model
 */
public class ExpCostcenterListModel implements Serializable {

    /**
     * Fixed serialization id so serialized instances stay readable across compatible changes.
     */
    private static final long serialVersionUID = -8984832051303892599L;

    private String costcentercode;
    private String costcenterdesc;

    public String getCostcentercode() {
        return costcentercode;
    }

    public String getCostcenterdesc() {
        return costcenterdesc;
    }

    public void setCostcentercode(String costcentercode) {
        this.costcentercode = costcentercode;
    }

    public void setCostcenterdesc(String costcenterdesc) {
        this.costcenterdesc = costcenterdesc;
    }
}
