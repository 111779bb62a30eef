/*
 * Carries a flat set of string values whose names group them into item, unit, cost, price,
 * discount, total, margin and price-list entries, plus five numbered tax slots. No method computes
 * anything: each getter returns its field and each setter overwrites it. Any arithmetic that
 * produces these figures happens in callers, which must also parse and format the numbers. Fields
 * start as null and stay null until set. The class is serializable with a fixed serialVersionUID,
 * so instances can be written and read back as long as the field set stays compatible.
 */
package com.seltenex.cyleren.model;

import java.io.Serializable;

/**
 * The class keeps no invariants between fields. Setting one amount leaves every other field as it
 * was, so values a caller treats as belonging together can fall out of step unless the caller
 * rewrites them together.
 */
public class SQCalculateModel implements Serializable {

    /**
     * A fixed value means the serialized form does not depend on a hash the runtime would
     * otherwise compute from the class. Changing it makes instances written under the old value
     * fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 8396519120710021521L;

    private String aritem;

    private String aritemdesc;

    private String aruom;

    /**
     * The numeric suffix 1 to 5 is the only thing grouping taxincludedN, taxincludedNeditor,
     * taxclassN and taxamtN. Nothing in the class links them, so keeping one slot consistent
     * across its four fields is up to callers, and adding a sixth slot means adding all four
     * fields and their accessors.
     */
    private String taxincluded1;

    private String taxincluded2;

    private String taxincluded3;

    private String taxincluded4;

    private String taxincluded5;

    /**
     * These are separate strings from taxincluded1 to taxincluded5. Writing one of a pair never
     * updates the other.
     */
    private String taxincluded1editor;
    private String taxincluded2editor;
    private String taxincluded3editor;
    private String taxincluded4editor;
    private String taxincluded5editor;

    private String kitbomitem;

    private String taxclass1;

    private String taxclass2;

    private String taxclass3;

    private String taxclass4;

    private String taxclass5;

    /**
     * Amounts, units and percentages are held as text. Decimal places, separators or an empty
     * value pass through untouched, and parsing and rounding belong to whoever reads them.
     */
    private String unitcost;

    private String costuom;

    private String basicprice;

    private String priceuom;

    private String unitprice;

    private String orderuom;

    private String discountamt;

    private String extprice;

    private String discountper;

    private String discountextamt;

    private String costamt;

    private String totalamt;

    /**
     * taxamt1 to taxamt5 match the tax slots by suffix only. No sum across them is kept here, so
     * totalamt does not change when they do.
     */
    private String taxamt1;

    private String taxamt2;

    private String taxamt3;

    private String taxamt4;

    private String taxamt5;
    private String grossprofitmargin;
    /**
     * Only a string is stored; nothing checks it against a set of valid values, so an unknown code
     * is kept as given.
     */
    private String pricelist;

    /**
     * Getters return the stored reference, which is null until the matching setter runs, so
     * callers that parse these values need a null check first.
     */
    public String getAritem() {
        return aritem;
    }

    public String getAritemdesc() {
        return aritemdesc;
    }

    public String getAruom() {
        return aruom;
    }


    public String getBasicprice() {
        return basicprice;
    }

    public String getCostamt() {
        return costamt;
    }

    public String getCostuom() {
        return costuom;
    }

    public String getDiscountamt() {
        return discountamt;
    }

    public String getDiscountextamt() {
        return discountextamt;
    }

    public String getDiscountper() {
        return discountper;
    }

    public String getExtprice() {
        return extprice;
    }


    public String getKitbomitem() {
        return kitbomitem;
    }

    public String getOrderuom() {
        return orderuom;
    }

    public String getPriceuom() {
        return priceuom;
    }

    public String getTaxamt1() {
        return taxamt1;
    }

    public String getTaxamt2() {
        return taxamt2;
    }

    public String getTaxamt3() {
        return taxamt3;
    }

    public String getTaxamt4() {
        return taxamt4;
    }

    public String getTaxamt5() {
        return taxamt5;
    }

    public String getTaxclass1() {
        return taxclass1;
    }

    public String getTaxclass2() {
        return taxclass2;
    }

    public String getTaxclass3() {
        return taxclass3;
    }

    public String getTaxclass4() {
        return taxclass4;
    }

    public String getTaxclass5() {
        return taxclass5;
    }

    public String getTaxincluded1() {
        return taxincluded1;
    }
    public String getTaxincluded1editor() {
        return taxincluded1editor;
    }

    public String getTaxincluded2() {
        return taxincluded2;
    }

    public String getTaxincluded2editor() {
        return taxincluded2editor;
    }

    public String getTaxincluded3() {
        return taxincluded3;
    }

    public String getTaxincluded3editor() {
        return taxincluded3editor;
    }

    public String getTaxincluded4() {
        return taxincluded4;
    }

    public String getTaxincluded4editor() {
        return taxincluded4editor;
    }

    public String getTaxincluded5() {
        return taxincluded5;
    }

    public String getTaxincluded5editor() {
        return taxincluded5editor;
    }

    public String getTotalamt() {
        return totalamt;
    }

    public String getUnitcost() {
        return unitcost;
    }

    public String getUnitprice() {
        return unitprice;
    }
    /**
     * Setters accept any string, including null or empty, and store it as is with no trimming or
     * validation. A malformed number only surfaces when a caller later parses it.
     */
    public void setAritem(String aritem) {
        this.aritem = aritem;
    }

    public void setAritemdesc(String aritemdesc) {
        this.aritemdesc = aritemdesc;
    }

    public void setAruom(String aruom) {
        this.aruom = aruom;
    }

    public void setBasicprice(String basicprice) {
        this.basicprice = basicprice;
    }

    public void setCostamt(String costamt) {
        this.costamt = costamt;
    }

    public void setCostuom(String costuom) {
        this.costuom = costuom;
    }

    public void setDiscountamt(String discountamt) {
        this.discountamt = discountamt;
    }

    public void setDiscountextamt(String discountextamt) {
        this.discountextamt = discountextamt;
    }

    public void setDiscountper(String discountper) {
        this.discountper = discountper;
    }

    public void setExtprice(String extprice) {
        this.extprice = extprice;
    }

    public void setKitbomitem(String kitbomitem) {
        this.kitbomitem = kitbomitem;
    }

    public void setOrderuom(String orderuom) {
        this.orderuom = orderuom;
    }

    public void setPriceuom(String priceuom) {
        this.priceuom = priceuom;
    }

    public void setTaxamt1(String taxamt1) {
        this.taxamt1 = taxamt1;
    }

    public void setTaxamt2(String taxamt2) {
        this.taxamt2 = taxamt2;
    }

    public void setTaxamt3(String taxamt3) {
        this.taxamt3 = taxamt3;
    }

    public void setTaxamt4(String taxamt4) {
        this.taxamt4 = taxamt4;
    }

    public void setTaxamt5(String taxamt5) {
        this.taxamt5 = taxamt5;
    }


    public void setTaxclass1(String taxclass1) {
        this.taxclass1 = taxclass1;
    }

    public void setTaxclass2(String taxclass2) {
        this.taxclass2 = taxclass2;
    }

    public void setTaxclass3(String taxclass3) {
        this.taxclass3 = taxclass3;
    }

    public void setTaxclass4(String taxclass4) {
        this.taxclass4 = taxclass4;
    }

    public void setTaxclass5(String taxclass5) {
        this.taxclass5 = taxclass5;
    }

    public void setTaxincluded1(String taxincluded1) {
        this.taxincluded1 = taxincluded1;
    }

    public void setTaxincluded1editor(String taxincluded1editor) {
        this.taxincluded1editor = taxincluded1editor;
    }

    public void setTaxincluded2(String taxincluded2) {
        this.taxincluded2 = taxincluded2;
    }

    public void setTaxincluded2editor(String taxincluded2editor) {
        this.taxincluded2editor = taxincluded2editor;
    }

    public void setTaxincluded3(String taxincluded3) {
        this.taxincluded3 = taxincluded3;
    }

    public void setTaxincluded3editor(String taxincluded3editor) {
        this.taxincluded3editor = taxincluded3editor;
    }

    public void setTaxincluded4(String taxincluded4) {
        this.taxincluded4 = taxincluded4;
    }

    public void setTaxincluded4editor(String taxincluded4editor) {
        this.taxincluded4editor = taxincluded4editor;
    }

    public void setTaxincluded5(String taxincluded5) {
        this.taxincluded5 = taxincluded5;
    }

    public void setTaxincluded5editor(String taxincluded5editor) {
        this.taxincluded5editor = taxincluded5editor;
    }

    public void setTotalamt(String totalamt) {
        this.totalamt = totalamt;
    }

    public void setUnitcost(String unitcost) {
        this.unitcost = unitcost;
    }

    public void setUnitprice(String unitprice) {
        this.unitprice = unitprice;
    }

    /**
     * Stored like the other amounts; nothing here recomputes it when a cost or price field
     * changes.
     */
    public String getGrossprofitmargin() {
        return grossprofitmargin;
    }

    public void setGrossprofitmargin(String grossprofitmargin) {
        this.grossprofitmargin = grossprofitmargin;
    }


    public String getPricelist() {
        return pricelist;
    }

    public void setPricelist(String pricelist) {
        this.pricelist = pricelist;
    }

}
