/*
 * Carries five parallel groups of tax values, marked by the suffixes 1 to 5, plus one total, all
 * as Strings. Each group has a class, a class description, a tax, a tax description and an amount
 * field. Accessors only read or replace one field each, so nothing here sums amounts, checks that
 * a group is complete, or keeps codes and descriptions in step.
 */
package com.seltenex.pr.model;

import java.io.Serializable;

public class PrTaxModel implements Serializable {
    /**
     * Fixed serialization identifier; adding fields keeps older streams readable with the new
     * fields null, while changing this value makes them fail.
     */
    private static final long serialVersionUID = 1398199299867667615L;

    /**
     * The values sharing suffix n in taxclass, tax, taxamt, taxclassdesc and taxdesc belong
     * together only by naming; setting one suffix's value never touches another.
     */
    private String taxclass1;
    private String taxclass2;
    private String taxclass3;
    private String taxclass4;
    private String taxclass5;
    private String tax1;
    private String tax2;
    private String tax3;
    private String tax4;
    private String tax5;
    /**
     * Amounts are text, so callers must parse them and handle null before any arithmetic, e.g. a
     * suffix never set returns null rather than zero.
     */
    private String taxamt1;
    private String taxamt2;
    private String taxamt3;
    private String taxamt4;
    private String taxamt5;
    /**
     * Descriptions are stored separately from their codes; changing taxclass1 leaves taxclassdesc1
     * as it was.
     */
    private String taxclassdesc1;
    private String taxclassdesc2;
    private String taxclassdesc3;
    private String taxclassdesc4;
    private String taxclassdesc5;
    private String taxdesc1;
    private String taxdesc2;
    private String taxdesc3;
    private String taxdesc4;
    private String taxdesc5;
    /**
     * Independent of taxamt1 to taxamt5: setting an amount does not update this total, and setting
     * the total does not adjust the amounts.
     */
    private String totalamt;

    /**
     * Getters return the stored value with no fallback, so an unused suffix yields null.
     */
    public String getTax1() {
        return tax1;
    }

    public String getTax2() {
        return tax2;
    }

    public String getTax3() {
        return tax3;
    }

    public String getTax4() {
        return tax4;
    }

    public String getTax5() {
        return tax5;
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

    public String getTaxclassdesc1() {
        return taxclassdesc1;
    }

    public String getTaxclassdesc2() {
        return taxclassdesc2;
    }

    public String getTaxclassdesc3() {
        return taxclassdesc3;
    }

    public String getTaxclassdesc4() {
        return taxclassdesc4;
    }

    public String getTaxclassdesc5() {
        return taxclassdesc5;
    }

    public String getTaxdesc1() {
        return taxdesc1;
    }

    public String getTaxdesc2() {
        return taxdesc2;
    }

    public String getTaxdesc3() {
        return taxdesc3;
    }

    public String getTaxdesc4() {
        return taxdesc4;
    }

    public String getTaxdesc5() {
        return taxdesc5;
    }

    /**
     * Returns exactly the last text passed to setTotalamt, or null if it was never called.
     */
    public String getTotalamt() {
        return totalamt;
    }

    /**
     * Setters accept any string, including null or empty, and replace the previous value without
     * checks.
     */
    public void setTax1(String tax1) {
        this.tax1 = tax1;
    }

    public void setTax2(String tax2) {
        this.tax2 = tax2;
    }

    public void setTax3(String tax3) {
        this.tax3 = tax3;
    }

    public void setTax4(String tax4) {
        this.tax4 = tax4;
    }

    public void setTax5(String tax5) {
        this.tax5 = tax5;
    }

    /**
     * Writing an amount for a suffix whose class and tax fields are unset is allowed; no
     * cross-field rule exists.
     */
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

    public void setTaxclassdesc1(String taxclassdesc1) {
        this.taxclassdesc1 = taxclassdesc1;
    }

    public void setTaxclassdesc2(String taxclassdesc2) {
        this.taxclassdesc2 = taxclassdesc2;
    }

    public void setTaxclassdesc3(String taxclassdesc3) {
        this.taxclassdesc3 = taxclassdesc3;
    }

    public void setTaxclassdesc4(String taxclassdesc4) {
        this.taxclassdesc4 = taxclassdesc4;
    }

    public void setTaxclassdesc5(String taxclassdesc5) {
        this.taxclassdesc5 = taxclassdesc5;
    }

    public void setTaxdesc1(String taxdesc1) {
        this.taxdesc1 = taxdesc1;
    }

    public void setTaxdesc2(String taxdesc2) {
        this.taxdesc2 = taxdesc2;
    }

    public void setTaxdesc3(String taxdesc3) {
        this.taxdesc3 = taxdesc3;
    }

    public void setTaxdesc4(String taxdesc4) {
        this.taxdesc4 = taxdesc4;
    }

    public void setTaxdesc5(String taxdesc5) {
        this.taxdesc5 = taxdesc5;
    }

    /**
     * Stores the given text as the total unchanged; callers computing it from the five amounts
     * must do so before calling.
     */
    public void setTotalamt(String totalamt) {
        this.totalamt = totalamt;
    }
}
