/*
 * Serializable pair of strings, nodename and swrollback, with plain getters and setters; neither
 * is checked or defaulted, so both start null.
 */
package com.seltenex.purchaser;

import java.io.Serializable;

public class RollBackInfoModel implements Serializable {
    private String nodename;
    private String swrollback;

    public String getNodename() {
        return nodename;
    }

    public String getSwrollback() {
        return swrollback;
    }

    public void setNodename(String nodename) {
        this.nodename = nodename;
    }

    public void setSwrollback(String swrollback) {
        this.swrollback = swrollback;
    }
}
