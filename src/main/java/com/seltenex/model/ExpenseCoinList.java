/*
 * A plain holder for four String values, with no serialization support and no checks on what the
 * setters store.
 */
package com.seltenex.model;

/**
 * 币种列表
 */
public class ExpenseCoinList {
    private String currency;
    private String swtax;
    private String currdec;
    private String unitcost;

    public ExpenseCoinList() {
        super();
    }
    /**
     * The parameter order is currency, currdec, swtax, unitcost, which differs from the field
     * order above, where swtax comes before currdec. Passing values in field order would store the
     * swtax value in currdec and the other way round.
     */
    public ExpenseCoinList(String currency, String currdec, String swtax,
            String unitcost) {
        super();
        this.currency = currency;
        this.currdec = currdec;
        this.swtax = swtax;
        this.unitcost = unitcost;
    }
    public String getCurrdec() {
        return currdec;
    }

    public String getCurrency() {
        return currency;
    }

    public String getSwtax() {
        return swtax;
    }

    public String getUnitcost() {
        return unitcost;
    }

    public void setCurrdec(String currdec) {
        this.currdec = currdec;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setSwtax(String swtax) {
        this.swtax = swtax;
    }

    public void setUnitcost(String unitcost) {
        this.unitcost = unitcost;
    }

    @Override
    public String toString() {
        return "ExpenseCoinList [currency=" + currency + ", currdec=" + currdec
                + ", swtax=" + swtax + ", unitcost=" + unitcost + "]";
    }
    
}
