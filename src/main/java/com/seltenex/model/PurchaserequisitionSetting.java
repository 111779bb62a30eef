/*
 * Serializable set of seventeen strings: codes such as deftype, defvendor, termcode and location,
 * each with a matching description field, plus vendorcurr, vendorcurrdec and several sw-prefixed
 * values. All start null through the no-argument constructor and change only through setters; none
 * is validated, parsed or copied. Accessors are ordered alphabetically rather than in declaration
 * order. No toString is declared, so printing an instance shows only the class name and hash code.
 */
package com.seltenex.model;

import java.io.Serializable;

public class PurchaserequisitionSetting implements Serializable {

    /**
     * Changing this value makes streams written with the old one fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 8751967530111118666L;
    
    /**
     * calculatetax, fromreqvisible and jobrelated are Strings, not booleans, so callers compare
     * text and an unset value is null rather than false.
     */
    private String calculatetax;
    private String deftype;
    private String defvendor;
    private String fromreqvisible;
    private String jobrelated;
    private String location;
    private String prtopoas;
    private String termcode;
    /**
     * vendorcurr and vendorcurrdec are set separately; nothing here keeps them consistent with
     * each other.
     */
    private String vendorcurr;
    private String vendorcurrdec;
    /**
     * The description fields are declared apart from their codes (defvendor, termcode, deftype,
     * location), and no setter touches both, so updating a code leaves its description as it was.
     */
    private String defvendordesc;
    private String termdesc;
    private String deftypedesc;
    private String swmulven;
    private String locationdesc;
    private String swpreoptf;
    private String swprdoptf;

    public PurchaserequisitionSetting() {
    }

    public String getCalculatetax() {
        return calculatetax;
    }

    public String getDeftype() {
        return deftype;
    }

    public String getDeftypedesc() {
        return deftypedesc;
    }

    public String getDefvendor() {
        return defvendor;
    }

    public String getDefvendordesc() {
        return defvendordesc;
    }

    public String getFromreqvisible() {
        return fromreqvisible;
    }

    public String getJobrelated() {
        return jobrelated;
    }

    public String getLocation() {
        return location;
    }

    public String getLocationdesc() {
        return locationdesc;
    }

    public String getPrtopoas() {
        return prtopoas;
    }

    public String getSwmulven() {
        return swmulven;
    }

    public String getSwprdoptf() {
        return swprdoptf;
    }

    public String getSwpreoptf() {
        return swpreoptf;
    }

    public String getTermcode() {
        return termcode;
    }

    public String getTermdesc() {
        return termdesc;
    }

    public String getVendorcurr() {
        return vendorcurr;
    }

    public String getVendorcurrdec() {
        return vendorcurrdec;
    }

    public void setCalculatetax(String calculatetax) {
        this.calculatetax = calculatetax;
    }

    public void setDeftype(String deftype) {
        this.deftype = deftype;
    }

    public void setDeftypedesc(String deftypedesc) {
        this.deftypedesc = deftypedesc;
    }

    public void setDefvendor(String defvendor) {
        this.defvendor = defvendor;
    }

    public void setDefvendordesc(String defvendordesc) {
        this.defvendordesc = defvendordesc;
    }

    public void setFromreqvisible(String fromreqvisible) {
        this.fromreqvisible = fromreqvisible;
    }

    public void setJobrelated(String jobrelated) {
        this.jobrelated = jobrelated;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLocationdesc(String locationdesc) {
        this.locationdesc = locationdesc;
    }

    public void setPrtopoas(String prtopoas) {
        this.prtopoas = prtopoas;
    }

    public void setSwmulven(String swmulven) {
        this.swmulven = swmulven;
    }

    public void setSwprdoptf(String swprdoptf) {
        this.swprdoptf = swprdoptf;
    }

    public void setSwpreoptf(String swpreoptf) {
        this.swpreoptf = swpreoptf;
    }

    public void setTermcode(String termcode) {
        this.termcode = termcode;
    }

    public void setTermdesc(String termdesc) {
        this.termdesc = termdesc;
    }

    public void setVendorcurr(String vendorcurr) {
        this.vendorcurr = vendorcurr;
    }

    public void setVendorcurrdec(String vendorcurrdec) {
        this.vendorcurrdec = vendorcurrdec;
    }
}
