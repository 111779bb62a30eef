/*
 * Serializable pair of divisioncode and divisiondesc strings, read and written through plain
 * accessors with no validation.
 */
package com.seltenex.activity.expense;

import java.io.Serializable;

/**
 * 分支机构的Model
 */
public class ExpDivisionListModel implements Serializable {

    private static final long serialVersionUID = -5053326755651993161L;

    /**
     * Code and description are independent; setting one leaves the other as it was.
     */
    private String divisioncode;
    private String divisiondesc;

    public String getDivisioncode() {
        return divisioncode;
    }

    public String getDivisiondesc() {
        return divisiondesc;
    }

    public void setDivisioncode(String divisioncode) {
        this.divisioncode = divisioncode;
    }

    public void setDivisiondesc(String divisiondesc) {
        this.divisiondesc = divisiondesc;
    }
}
