/*
 * Holds the oaname, oatype and snystatus strings, the same three found in
 * CusOfflineIntentDataModel but without reqid or an edit flag; values are stored as given, null
 * included.
 */
package com.seltenex.offline.model;

import java.io.Serializable;

public class CusOfflineWaitSnyModel implements Serializable {

    private static final long serialVersionUID = 2609030351883812614L;

    private String oaname;

    private String oatype;

    private String snystatus;

    public String getOaname() {
        return oaname;
    }

    public String getOatype() {
        return oatype;
    }

    public String getSnystatus() {
        return snystatus;
    }

    public void setOaname(String oaname) {
        this.oaname = oaname;
    }

    public void setOatype(String oatype) {
        this.oatype = oatype;
    }

    public void setSnystatus(String snystatus) {
        this.snystatus = snystatus;
    }

}
