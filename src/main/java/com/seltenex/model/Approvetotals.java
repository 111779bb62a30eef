package com.seltenex.model;

import java.io.Serializable;

/**
 * The number of documents waiting for the user's approval (/app/tdl/appscount datas).
 */
public class Approvetotals implements Serializable {
    private static final long serialVersionUID = 1L;
    private String total;

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
