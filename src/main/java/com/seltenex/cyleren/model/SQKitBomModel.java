/*
 * Pairs a kitbom code with its kitbomdesc string. No serialVersionUID is declared, so the runtime
 * derives one from the class shape, and any member change breaks older serialized copies.
 */
package com.seltenex.cyleren.model;

import java.io.Serializable;

public class SQKitBomModel implements Serializable {

    private String kitbom;
    private String kitbomdesc;

    public String getKitbom() {
        return kitbom;
    }

    public String getKitbomdesc() {
        return kitbomdesc;
    }

    public void setKitbom(String kitbom) {
        this.kitbom = kitbom;
    }

    public void setKitbomdesc(String kitbomdesc) {
        this.kitbomdesc = kitbomdesc;
    }

}
