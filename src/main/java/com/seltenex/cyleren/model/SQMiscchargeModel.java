/*
 * Pairs a miscchargeno string with a miscchargedesc string through plain accessors. Neither is
 * checked, and changing the number does not refresh the description. The class is serializable
 * with a fixed serialVersionUID.
 */
package com.seltenex.cyleren.model;

import java.io.Serializable;

public class SQMiscchargeModel implements Serializable {

    private static final long serialVersionUID = -1213220659179502108L;

    private String miscchargeno;
    private String miscchargedesc;

    public String getMiscchargedesc() {
        return miscchargedesc;
    }

    public String getMiscchargeno() {
        return miscchargeno;
    }

    public void setMiscchargedesc(String miscchargedesc) {
        this.miscchargedesc = miscchargedesc;
    }

    public void setMiscchargeno(String miscchargeno) {
        this.miscchargeno = miscchargeno;
    }

}
