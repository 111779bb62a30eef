/*
 * Groups three strings, oatype, reqid and servicedocid, into one Serializable object; the setters
 * accept any value, null included, and the getters return exactly what was stored.
 */
package com.seltenex.offline.model;

import java.io.Serializable;

public class OfflineDeleteModel implements Serializable {

    private static final long serialVersionUID = 6884067780337072859L;
    private String oatype;
    private String reqid;
    private String servicedocid;

    public String getOatype() {
        return oatype;
    }

    public String getReqid() {
        return reqid;
    }

    public String getServicedocid() {
        return servicedocid;
    }

    public void setOatype(String oatype) {
        this.oatype = oatype;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public void setServicedocid(String servicedocid) {
        this.servicedocid = servicedocid;
    }

}
