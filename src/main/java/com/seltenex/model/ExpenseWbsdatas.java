/*
 * Pairs a wbs value with its description as two strings, set through the two-argument constructor
 * or setters. Unlike ExpenseType, it does not implement Serializable.
 */
package com.seltenex.model;

public class ExpenseWbsdatas {
    private String wbs;
    private String wbsdesc;

    public ExpenseWbsdatas() {
        super();
    }

    public ExpenseWbsdatas(String wbs, String wbsdesc) {
        super();
        this.wbs = wbs;
        this.wbsdesc = wbsdesc;
    }

    public String getWbs() {
        return wbs;
    }

    public String getWbsdesc() {
        return wbsdesc;
    }

    public void setWbs(String wbs) {
        this.wbs = wbs;
    }

    public void setWbsdesc(String wbsdesc) {
        this.wbsdesc = wbsdesc;
    }

    @Override
    public String toString() {
        // Both fields appear, and an unset one prints as null.
        return "ExpenseWbsdatas [wbs=" + wbs + ", wbsdesc=" + wbsdesc + "]";
    }

}
