/*
 * Carries one rate lookup result for an expense line: an exchange rate plus the category,
 * resource, cost class, unit of measure and account it applies to, each code alongside its
 * description. Every value is a String that its getter and setter store and return unchanged.
 * Turning the exchange rate into a number is left to the caller.
 */
package com.seltenex.version.model.expense;

import java.io.Serializable;

public class ExpenseRateModel implements Serializable {
    /**
     * Keep this value fixed, or instances serialized under the old value stop deserializing with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -6662592245875339286L;

    /**
     * Kept as text with no parsing, so an empty or non-numeric value is accepted here and fails
     * only where a caller converts it.
     */
    private String exchangerate;

    private String category;

    private String catedesc;

    private String resource;

    private String resourcedesc;

    private String costclasstype;

    private String costclassdesc;

    private String uom;

    private String acctdesc;

    /**
     * The account number and acctdesc are set independently; neither setter looks up or changes
     * the other.
     */
    private String accountnumber;

    /**
     * Held as an uninterpreted string; no method here reads its value.
     */
    private String swmanual;

    public String getExchangerate() {
        return exchangerate;
    }

    public void setExchangerate(String exchangerate) {
        this.exchangerate = exchangerate;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCatedesc() {
        return catedesc;
    }

    public void setCatedesc(String catedesc) {
        this.catedesc = catedesc;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public String getResourcedesc() {
        return resourcedesc;
    }

    public void setResourcedesc(String resourcedesc) {
        this.resourcedesc = resourcedesc;
    }

    public String getCostclasstype() {
        return costclasstype;
    }

    public void setCostclasstype(String costclasstype) {
        this.costclasstype = costclasstype;
    }

    public String getCostclassdesc() {
        return costclassdesc;
    }

    public void setCostclassdesc(String costclassdesc) {
        this.costclassdesc = costclassdesc;
    }

    public String getUom() {
        return uom;
    }

    public void setUom(String uom) {
        this.uom = uom;
    }

    public String getAcctdesc() {
        return acctdesc;
    }

    public void setAcctdesc(String acctdesc) {
        this.acctdesc = acctdesc;
    }

    public String getAccountnumber() {
        return accountnumber;
    }

    public void setAccountnumber(String accountnumber) {
        this.accountnumber = accountnumber;
    }

    public String getSwmanual() {
        return swmanual;
    }

    public void setSwmanual(String swmanual) {
        this.swmanual = swmanual;
    }
}
