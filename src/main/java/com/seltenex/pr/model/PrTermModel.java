/*
 * Pairs a terms code with its description, each set and read on its own.
 */
package com.seltenex.pr.model;

import java.io.Serializable;

public class PrTermModel implements Serializable {
    /**
     * Fixed serialization identifier; changing it breaks reading earlier streams.
     */
    private static final long serialVersionUID = 5788689252154632712L;
    private String termdesc;
    private String termcode;

    public String getTermcode() {
        return termcode;
    }

    public String getTermdesc() {
        return termdesc;
    }

    public void setTermcode(String termcode) {
        this.termcode = termcode;
    }

    public void setTermdesc(String termdesc) {
        this.termdesc = termdesc;
    }
}
