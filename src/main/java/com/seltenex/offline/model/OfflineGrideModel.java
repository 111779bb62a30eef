/*
 * Holds a linenum and two text strings, text1 and text2, as a Serializable bean with plain
 * accessors.
 */
package com.seltenex.offline.model;

import java.io.Serializable;

public class OfflineGrideModel implements Serializable {
    private static final long serialVersionUID = -4251829261644000895L;
    private String linenum;

    /**
     * Both fields are declared in one statement but are set and read independently; each starts as
     * null.
     */
    private String text1, text2;

    public String getLinenum() {
        return linenum;
    }

    public String getText1() {
        return text1;
    }

    public String getText2() {
        return text2;
    }

    public void setLinenum(String linenum) {
        this.linenum = linenum;
    }

    public void setText1(String text1) {
        this.text1 = text1;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }

}
