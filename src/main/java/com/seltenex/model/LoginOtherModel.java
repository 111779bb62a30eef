/*
 * Holds two string values, isenable and logintype, which start null and are set only through
 * setters.
 */
package com.seltenex.model;

import java.io.Serializable;

public class LoginOtherModel implements Serializable {

    /**
     * This fixed UID keeps stored instances readable after compatible field changes.
     */
    private static final long serialVersionUID = -566733397140157977L;
    private String isenable;
    private String logintype;

    public String getIsenable() {
        return isenable;
    }

    public String getLogintype() {
        return logintype;
    }

    public void setIsenable(String isenable) {
        this.isenable = isenable;
    }

    public void setLogintype(String logintype) {
        this.logintype = logintype;
    }
}
