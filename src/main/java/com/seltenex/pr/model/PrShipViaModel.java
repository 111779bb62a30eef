/*
 * Pairs a ship-via code with its description, each set and read separately with no link between
 * them.
 */
package com.seltenex.pr.model;

import java.io.Serializable;

public class PrShipViaModel implements Serializable {
    /**
     * Fixed serialization identifier; changing it breaks reading earlier streams.
     */
    private static final long serialVersionUID = 194104685210071846L;

    private String shipviadesc;
    private String shipviacode;

    public String getShipviacode() {
        return shipviacode;
    }

    public String getShipviadesc() {
        return shipviadesc;
    }

    public void setShipviacode(String shipviacode) {
        this.shipviacode = shipviacode;
    }

    public void setShipviadesc(String shipviadesc) {
        this.shipviadesc = shipviadesc;
    }
}
