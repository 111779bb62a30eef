/*
 * Pairs a pricelist code with pricelistdesc through plain accessors. With no declared
 * serialVersionUID, the runtime computes one from the class, so editing members breaks older
 * serialized copies.
 */
package com.seltenex.cyleren.model;

import java.io.Serializable;

public class SQPriceListModel implements Serializable {

    private String pricelist;
    private String pricelistdesc;

    public String getPricelist() {
        return pricelist;
    }

    public String getPricelistdesc() {
        return pricelistdesc;
    }

    public void setPricelist(String pricelist) {
        this.pricelist = pricelist;
    }

    public void setPricelistdesc(String pricelistdesc) {
        this.pricelistdesc = pricelistdesc;
    }

}
