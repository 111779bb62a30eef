/*
 * Carries a group of credit figures as strings: a limit, several pending or outstanding balances,
 * the current quote amount, a total and an exceeded-by value, each with one getter and one setter.
 * Nothing here adds the balances or compares the total with the limit. Callers fill every field,
 * including the total and exceeded-by values, and must keep them consistent themselves.
 */
package com.seltenex.cyleren.model;

import java.io.Serializable;

public class SQCreditLimitModel implements Serializable {

    /**
     * An explicit value keeps serialized copies readable across rebuilds while the fields stay
     * compatible. Changing it breaks deserialization of older copies.
     */
    private static final long serialVersionUID = 7804109337124443892L;
    private String creditlimit;
    private String aroutstandingbalance;
    private String arpendingbalance;
    private String oependingbalance;
    private String rmquotependings;
    private String currentquoteamount;
    /**
     * The accessors match this field name letter for letter, so any mapping by property name must
     * use totalqutstandingbalance exactly.
     */
    private String totalqutstandingbalance;
    private String creditlimitexceededby;

    public String getAroutstandingbalance() {
        return aroutstandingbalance;
    }

    public String getArpendingbalance() {
        return arpendingbalance;
    }

    public String getCreditlimit() {
        return creditlimit;
    }

    public String getCreditlimitexceededby() {
        return creditlimitexceededby;
    }

    public String getCurrentquoteamount() {
        return currentquoteamount;
    }

    public String getOependingbalance() {
        return oependingbalance;
    }

    public String getRmquotependings() {
        return rmquotependings;
    }

    public String getTotalqutstandingbalance() {
        return totalqutstandingbalance;
    }

    public void setAroutstandingbalance(String aroutstandingbalance) {
        this.aroutstandingbalance = aroutstandingbalance;
    }

    public void setArpendingbalance(String arpendingbalance) {
        this.arpendingbalance = arpendingbalance;
    }

    public void setCreditlimit(String creditlimit) {
        this.creditlimit = creditlimit;
    }

    public void setCreditlimitexceededby(String creditlimitexceededby) {
        this.creditlimitexceededby = creditlimitexceededby;
    }

    public void setCurrentquoteamount(String currentquoteamount) {
        this.currentquoteamount = currentquoteamount;
    }

    public void setOependingbalance(String oependingbalance) {
        this.oependingbalance = oependingbalance;
    }

    public void setRmquotependings(String rmquotependings) {
        this.rmquotependings = rmquotependings;
    }

    public void setTotalqutstandingbalance(String totalqutstandingbalance) {
        this.totalqutstandingbalance = totalqutstandingbalance;
    }

}
