/*
 * Carries the fields of one expense code as plain strings, read and written through lower-case
 * accessors. Nothing is parsed or checked: each setter stores its argument as given, and each
 * field is null until it is set.
 */
package com.seltenex.version.model.expense;

import java.io.Serializable;

/**
 *费用代码-Model
 */
public class ExpenseCodeModel implements Serializable {
    /**
     * Fixed so that a serialized form stays readable; changing it makes Java serialization reject
     * objects written with the old value.
     */
    private static final long serialVersionUID = -4571904218620708666L;
    private String defCurr,defCurrDec,exchangeRate,isLock,reimbursable,swTax,type,
        typeDesc,unitCost;

    /**
     * The only constructor is private, so instances can be created only inside this class or
     * through reflection.
     */
    private ExpenseCodeModel() {
    }

    public String getDefcurr() {
        return defCurr;
    }

    public String getDefcurrdec() {
        return defCurrDec;
    }

    public String getExchangerate() {
        return exchangeRate;
    }

    public String getIslock() {
        return isLock;
    }

    public String getReimbusable() {
        return reimbursable;
    }

    public String getSwtax() {
        return swTax;
    }

    public String getType() {
        return type;
    }

    public String getTypedesc() {
        return typeDesc;
    }

    public String getUnitcost() {
        return unitCost;
    }

    public void setDefcurr(String defcurr) {
        this.defCurr = defcurr;
    }

    public void setDefcurrdec(String defcurrdec) {
        this.defCurrDec = defcurrdec;
    }

    public void setExchangerate(String exchangerate) {
        this.exchangeRate = exchangerate;
    }

    public void setIslock(String islock) {
        this.isLock = islock;
    }

    public void setReimbusable(String reimbusable) {
        this.reimbursable = reimbusable;
    }

    public void setSwtax(String swtax) {
        this.swTax = swtax;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypedesc(String typedesc) {
        this.typeDesc = typedesc;
    }

    public void setUnitcost(String unitcost) {
        this.unitCost = unitcost;
    }
}
