/*
 * Holds one category record for LEM entries: category code and description, billable settings,
 * cost class, pay code and description, resource, unit cost and unit of measure. All ten fields
 * are Strings with direct accessors and no defaults, so an unset field reads back as null. Several
 * of the same names appear on LEMEmployeeModel and LEMEquipmentModel, but no code here copies
 * values between these classes.
 */
package com.seltenex.version.model.lem;

import java.io.Serializable;

public class LEMCategoryModel implements Serializable {

    private static final long serialVersionUID = 2623585963458710711L;

    /**
     * billable and billableedit are separate strings; changing one leaves the other as it was.
     */
    private String billable;

    private String billableedit;

    private String categorydesc;

    private String category;

    private String costclass;

    private String paydesc;

    /**
     * The pay code and paydesc are stored independently, so updating one does not refresh the
     * other.
     */
    private String paycode;

    private String resource;

    /**
     * Unit cost is kept as text beside uom, and no cost is computed from it in this class.
     */
    private String unitcost;

    private String uom;

    public String getBillable() {
        return billable;
    }

    public void setBillable(String billable) {
        this.billable = billable;
    }

    public String getBillableedit() {
        return billableedit;
    }

    public void setBillableedit(String billableedit) {
        this.billableedit = billableedit;
    }

    public String getCategorydesc() {
        return categorydesc;
    }

    public void setCategorydesc(String categorydesc) {
        this.categorydesc = categorydesc;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCostclass() {
        return costclass;
    }

    public void setCostclass(String costclass) {
        this.costclass = costclass;
    }

    public String getPaydesc() {
        return paydesc;
    }

    public void setPaydesc(String paydesc) {
        this.paydesc = paydesc;
    }

    public String getPaycode() {
        return paycode;
    }

    public void setPaycode(String paycode) {
        this.paycode = paycode;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public String getUnitcost() {
        return unitcost;
    }

    public void setUnitcost(String unitcost) {
        this.unitcost = unitcost;
    }

    public String getUom() {
        return uom;
    }

    public void setUom(String uom) {
        this.uom = uom;
    }
}
