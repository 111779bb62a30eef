/*
 * Serializable holder for one account entry with four independent string fields, each set and read
 * through a plain accessor.
 */
package com.seltenex.activity.expense;

import java.io.Serializable;

/**
 * 报销账户的Model
 */
public class ExpAccountlistModel implements Serializable {

    private static final long serialVersionUID = 7102004102873778715L;

    private String expaccountcode;
    private String expaccountdesc;

    /**
     * expaccount and fmtexpaccount are stored separately and setting one never updates the other,
     * so a caller that changes expaccount must also set fmtexpaccount itself to keep them matched.
     */
    private String expaccount;
    private String fmtexpaccount;

    public String getExpaccount() {
        return expaccount;
    }

    public String getExpaccountcode() {
        return expaccountcode;
    }

    public String getExpaccountdesc() {
        return expaccountdesc;
    }

    public String getFmtexpaccount() {
        return fmtexpaccount;
    }

    public void setExpaccount(String expaccount) {
        this.expaccount = expaccount;
    }

    public void setExpaccountcode(String expaccountcode) {
        this.expaccountcode = expaccountcode;
    }

    public void setExpaccountdesc(String expaccountdesc) {
        this.expaccountdesc = expaccountdesc;
    }

    public void setFmtexpaccount(String fmtexpaccount) {
        this.fmtexpaccount = fmtexpaccount;
    }
}
