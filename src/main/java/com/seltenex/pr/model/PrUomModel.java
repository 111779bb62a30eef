/*
 * Holds three String values, uom, aruom and factor, with plain accessors.
 */
package com.seltenex.pr.model;

import java.io.Serializable;

public class PrUomModel implements Serializable {
    /**
     * Fixed serialization identifier; changing it breaks earlier streams.
     */
    private static final long serialVersionUID = 5958864169260303828L;

    private String uom;
    private String aruom;
    /**
     * Factor is text; no parsing or arithmetic is applied to it here.
     */
    private String factor;

    public String getAruom() {
        return aruom;
    }

    public String getFactor() {
        return factor;
    }

    public String getUom() {
        return uom;
    }

    public void setAruom(String aruom) {
        this.aruom = aruom;
    }

    public void setFactor(String factor) {
        this.factor = factor;
    }

    public void setUom(String uom) {
        this.uom = uom;
    }
}
