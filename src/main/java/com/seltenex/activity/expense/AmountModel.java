/*
 * Serializable holder for one set of amount details: an expendable flag and nine string fields,
 * each read and written through a plain getter and setter with no validation, defaults or
 * conversion.
 */
package com.seltenex.activity.expense;

import java.io.Serializable;

/**
 * 金额的详细信息
 */
public class AmountModel implements Serializable {

    /**
     * Fixed serialization id; keeping it unchanged lets serialized instances be read back after
     * compatible field changes, while a new value makes older serialized forms fail with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -3039850441519789569L;

    /**
     * Starts false until setExpendable is called, since boolean fields default to false.
     */
    private boolean expendable;
    private String periodtitle;
    private String period;
    private String basis;
    private String desc;
    /**
     * The amount values are kept as the strings they were given, so no parsing, rounding or sum
     * between them happens here, and a null stays null.
     */
    private String limitamt;
    private String actualamt;
    private String pendingamt;
    private String availableamt;
    private String thisexpamt;

    public String getActualamt() {
        return actualamt;
    }

    public String getAvailableamt() {
        return availableamt;
    }

    public String getBasis() {
        return basis;
    }

    public String getDesc() {
        return desc;
    }

    public String getLimitamt() {
        return limitamt;
    }

    public String getPendingamt() {
        return pendingamt;
    }

    public String getPeriod() {
        return period;
    }

    public String getPeriodtitle() {
        return periodtitle;
    }

    public String getThisexpamt() {
        return thisexpamt;
    }

    public boolean isExpendable() {
        return expendable;
    }

    public void setActualamt(String actualamt) {
        this.actualamt = actualamt;
    }

    public void setAvailableamt(String availableamt) {
        this.availableamt = availableamt;
    }

    public void setBasis(String basis) {
        this.basis = basis;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setExpendable(boolean expendable) {
        this.expendable = expendable;
    }

    public void setLimitamt(String limitamt) {
        this.limitamt = limitamt;
    }

    public void setPendingamt(String pendingamt) {
        this.pendingamt = pendingamt;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public void setPeriodtitle(String periodtitle) {
        this.periodtitle = periodtitle;
    }

    public void setThisexpamt(String thisexpamt) {
        this.thisexpamt = thisexpamt;
    }
}
