/*
 * Describes one expense type as seven String fields: a code, a description, a currency and several
 * switches and flags. Each field has a getter that returns it and a setter that overwrites it. The
 * pmflag and swtrreq names also appear on ExpenseHeaderModel, but this class does not copy them
 * there, so any transfer is done by callers.
 */
package com.seltenex.version.model.expense;

import java.io.Serializable;

public class ExpenseTypeModel implements Serializable {
    private static final long serialVersionUID = -2611100024891073914L;

    /**
     * Held separately from desc, and nothing keeps the pair in step.
     */
    private String code;

    private String creditswitch;

    private String currency;

    private String desc;

    private String pmflag;

    /**
     * Like creditswitch and pmflag, kept as a string that this class never interprets.
     */
    private String swrb;

    private String swtrreq;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCreditswitch() {
        return creditswitch;
    }

    public void setCreditswitch(String creditswitch) {
        this.creditswitch = creditswitch;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPmflag() {
        return pmflag;
    }

    public void setPmflag(String pmflag) {
        this.pmflag = pmflag;
    }

    public String getSwrb() {
        return swrb;
    }

    public void setSwrb(String swrb) {
        this.swrb = swrb;
    }

    public String getSwtrreq() {
        return swtrreq;
    }

    public void setSwtrreq(String swtrreq) {
        this.swtrreq = swtrreq;
    }
}
