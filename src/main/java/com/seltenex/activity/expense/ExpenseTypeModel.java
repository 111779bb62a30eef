/*
 * Serializable description of one expense type with eight string fields; the constructor fills
 * code, desc, pmflag and swtrreq, the other four stay null until set, and toString prints only the
 * constructor's four.
 */
package com.seltenex.activity.expense;

import java.io.Serializable;

/**
 * 费用类型的Model
 *
 */
public class ExpenseTypeModel implements Serializable {

    /**
     * Fixed serialization id keeping stored instances readable across compatible changes.
     */
    private static final long serialVersionUID = 4647343838661884319L;

    /**
     * The only constructor, so every instance starts with these four values supplied, even if they
     * are null; there is no no-argument form.
     */
    public ExpenseTypeModel(String code, String desc, String pmflag, String swtrreq) {
        this.code = code;
        this.desc = desc;
        this.pmflag = pmflag;
        this.swtrreq = swtrreq;
    }

    private String code;
    private String desc;
    private String pmflag;
    private String swtrreq;
    /**
     * These four are not set by the constructor and are null until their setters run.
     */
    private String creditswitch;
    private String currency;
    private String nonrbby;
    private String swrb;

    public String getCode() {
        return code;
    }

    public String getCreditswitch() {
        return creditswitch;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDesc() {
        return desc;
    }

    public String getNonrbby() {
        return nonrbby;
    }

    public String getPmflag() {
        return pmflag;
    }

    public String getSwrb() {
        return swrb;
    }

    public String getSwtrreq() {
        return swtrreq;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCreditswitch(String creditswitch) {
        this.creditswitch = creditswitch;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setNonrbby(String nonrbby) {
        this.nonrbby = nonrbby;
    }

    public void setPmflag(String pmflag) {
        this.pmflag = pmflag;
    }

    public void setSwrb(String swrb) {
        this.swrb = swrb;
    }

    public void setSwtrreq(String swtrreq) {
        this.swtrreq = swtrreq;
    }

    @Override
    public String toString() {
        return "ExpenseTypeModel{" +
                "code='" + code + '\'' +
                ", desc='" + desc + '\'' +
                ", pmflag='" + pmflag + '\'' +
                ", swtrreq='" + swtrreq + '\'' +
                '}';
    }
}
