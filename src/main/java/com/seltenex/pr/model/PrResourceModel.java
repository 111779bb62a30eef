/*
 * Holds four independent String values, iditem, resource, resourcedesc and uom, each read and
 * replaced through its own accessor.
 */
package com.seltenex.pr.model;

import java.io.Serializable;

public class PrResourceModel implements Serializable {
    /**
     * Fixed serialization identifier; changing it makes earlier serialized instances unreadable.
     */
    private static final long serialVersionUID = 6280714260549232004L;

    private String iditem;
    private String resource;
    private String resourcedesc;
    private String uom;

    public String getIditem() {
        return iditem;
    }

    public String getResource() {
        return resource;
    }

    /**
     * Returned as set, not looked up from resource, so the two can drift apart if only one setter
     * is called.
     */
    public String getResourcedesc() {
        return resourcedesc;
    }

    public String getUom() {
        return uom;
    }

    public void setIditem(String iditem) {
        this.iditem = iditem;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public void setResourcedesc(String resourcedesc) {
        this.resourcedesc = resourcedesc;
    }

    public void setUom(String uom) {
        this.uom = uom;
    }
}
