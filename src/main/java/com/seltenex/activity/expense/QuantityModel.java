/*
 * Holds one quantity-limit row for the limit list. It keeps a description, a basis, a period, a
 * period title and the limit, actual, pending, available and this-expense quantities, all as
 * strings, plus an expendable flag. Only expendable can be changed through this class; the rest
 * are exposed through getters only.
 */
package com.seltenex.activity.expense;

public class QuantityModel {

    private String desc;
    private String basis;
    private String period;
    private String limitQty;
    private String actualQty;
    private String pendingQty;
    private String availableQty;
    private String periodTitle;
    private String thisExpQty;
    private boolean expendable;


    public String getActualQty() {
        return actualQty;
    }

    public String getAvailableQty() {
        return availableQty;
    }

    public String getBasis() {
        return basis;
    }

    public String getDesc() {
        return desc;
    }

    public String getLimitQty() {
        return limitQty;
    }

    public String getPendingQty() {
        return pendingQty;
    }

    public String getPeriod() {
        return period;
    }

    public String getPeriodTitle() {
        return periodTitle;
    }

    public String getThisExpQty() {
        return thisExpQty;
    }

    public boolean isExpendable() {
        return expendable;
    }

    public void setExpendable(boolean expendable) {
        this.expendable = expendable;
    }

    /**
     * The keys use lowercase spellings such as limitqty and periodtitle, so logged text does not
     * match the getter names letter for letter.
     */
    @Override
    public String toString() {
        return "QuantityModel{" +
                "desc='" + desc + '\'' +
                ", basis='" + basis + '\'' +
                ", period='" + period + '\'' +
                ", limitqty='" + limitQty + '\'' +
                ", actualqty='" + actualQty + '\'' +
                ", pendingqty='" + pendingQty + '\'' +
                ", availableqty='" + availableQty + '\'' +
                ", thisexpqty='" + thisExpQty + '\'' +
                ", periodtitle='" + periodTitle + '\'' +
                ", expendable=" + expendable +
                '}';
    }
}
