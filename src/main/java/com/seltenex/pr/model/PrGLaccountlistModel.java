/*
 * Pairs an account code with its description as two independently settable strings.
 */
package com.seltenex.pr.model;

import java.io.Serializable;

/**
 * No explicit serialVersionUID, so the runtime derives one from the class shape.
 */
public class PrGLaccountlistModel implements Serializable{
    private String glaccountdesc;
    private String glaccount;

    public void PrGLaccountlistModel() { }

    public String getGlaccountdesc() { return glaccountdesc; }

    public String getGlaccount() {
        return glaccount;
    }

    public void setGlaccountdesc(String glaccountdesc) { this.glaccountdesc = glaccountdesc; }

    public void setGlaccount(String glaccount) {
        this.glaccount = glaccount;
    }

}
