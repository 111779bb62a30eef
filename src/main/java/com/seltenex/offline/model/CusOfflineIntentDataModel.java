/*
 * Holds one offline request's reqid, oatype, oaname and snystatus strings plus an allowEdit flag,
 * as a mutable Serializable bean whose setters store any value given, null included, with no
 * checks.
 */
package com.seltenex.offline.model;

import java.io.Serializable;

public class CusOfflineIntentDataModel implements Serializable {

    private static final long serialVersionUID = 6200247349162394074L;

    private String reqid;

    private String oatype;

    private String oaname;

    // SNY:同步狀態
    private String snystatus;


    // 是否允許編輯
    private boolean allowEdit;

    /**
     * Returns false until setAllowEdit is called, because a boolean field starts as false; the
     * String fields likewise start as null.
     */
    public boolean getAllowEdit() {
        return allowEdit;
    }

    public String getOaname() {
        return oaname;
    }

    public String getOatype() {
        return oatype;
    }

    public String getReqid() {
        return reqid;
    }

    public String getSnystatus() {
        return snystatus;
    }

    public void setAllowEdit(boolean allowEdit) {
        this.allowEdit = allowEdit;
    }


    public void setOaname(String oaname) {
        this.oaname = oaname;
    }

    public void setOatype(String oatype) {
        this.oatype = oatype;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public void setSnystatus(String snystatus) {
        this.snystatus = snystatus;
    }


}
