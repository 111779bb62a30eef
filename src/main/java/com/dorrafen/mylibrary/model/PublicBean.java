/*
 * Holds one wheel choice as a key and a display value, plus further string attributes that travel
 * with it. toString returns the display value, which is what WheelPicker draws through
 * String.valueOf. Being Serializable lets the whole bean pass through Java serialization.
 */
package com.dorrafen.mylibrary.model;

import java.io.Serializable;

/**
 * One choice of a wheel picker: a key (code) and the value shown for it.
 */
public class PublicBean implements Serializable {
    private String key;
    private String value;
    /**
     * Every attribute beyond key and value is plain text with no parsing, default or check in this
     * class; numeric-looking ones such as rate, decimals and exchangerate stay as strings.
     */
    private String islock;
    private String defcurr;
    private String defcurrdec;
    private String currdec;
    private String decimals;
    private String exchangerate;
    private String swtax;
    private String reimbusable;
    private String unitcost;
    private String fixedcost;
    private String rate;
    private String operator;

    /**
     * Leaves every field null until a setter fills it.
     */
    public PublicBean() {
    }

    /**
     * Sets only key and value; all the other attributes stay null.
     */
    public PublicBean(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getIslock() {
        return islock;
    }

    public void setIslock(String islock) {
        this.islock = islock;
    }

    public String getDefcurr() {
        return defcurr;
    }

    public void setDefcurr(String defcurr) {
        this.defcurr = defcurr;
    }

    public String getDefcurrdec() {
        return defcurrdec;
    }

    public void setDefcurrdec(String defcurrdec) {
        this.defcurrdec = defcurrdec;
    }

    public String getCurrdec() {
        return currdec;
    }

    public void setCurrdec(String currdec) {
        this.currdec = currdec;
    }

    public String getDecimals() {
        return decimals;
    }

    public void setDecimals(String decimals) {
        this.decimals = decimals;
    }

    public String getExchangerate() {
        return exchangerate;
    }

    public void setExchangerate(String exchangerate) {
        this.exchangerate = exchangerate;
    }

    public String getSwtax() {
        return swtax;
    }

    public void setSwtax(String swtax) {
        this.swtax = swtax;
    }

    public String getReimbusable() {
        return reimbusable;
    }

    public void setReimbusable(String reimbusable) {
        this.reimbusable = reimbusable;
    }

    public String getUnitcost() {
        return unitcost;
    }

    public void setUnitcost(String unitcost) {
        this.unitcost = unitcost;
    }

    public String getFixedcost() {
        return fixedcost;
    }

    public void setFixedcost(String fixedcost) {
        this.fixedcost = fixedcost;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    /**
     * The wheel shows each item as its text.
     */
    @Override
    public String toString() {
        // Returns value unchanged, so two beans with the same value look identical in a wheel even
        // when their keys differ.
        return value;
    }
}
