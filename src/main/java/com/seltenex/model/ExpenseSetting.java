/*
 * Holds nineteen String values with no logic beyond storing and returning them, and supports Java
 * serialization. The six-argument constructor fills reimbcurr, reimbdec, swmanual, defdesc,
 * swexpeoptf and swexpdoptf; the other thirteen fields start null and get values only through
 * their setters. Values are kept as raw text, so fields such as reimbdec or unitcostdec are never
 * turned into numbers here, and callers that need a number must parse the text and handle null or
 * malformed input themselves. toString reports only the six constructor fields.
 */
package com.seltenex.model;

import java.io.Serializable;

public class ExpenseSetting implements Serializable {

    /**
     * Fixed at 1L; altering it breaks deserialization of instances written with the old value.
     */
    private static final long serialVersionUID = 1L;
    /**
     * No field is typed as a number or boolean, so any comparison or arithmetic on these values
     * happens on their text in calling code.
     */
    private String reimbcurr;
    private String reimbdec;
    private String swmanual;
    private String defdesc;
    private String swexpeoptf;
    private String swexpdoptf;
    /**
     * From this field down, no constructor sets anything; each field stays null until its setter
     * is called.
     */
    private String exptypecode;
    private String exptypedesc;
    private String creditswitch;
    private String nonrbby;
    private String pmflag;
    private String specifiedsubmsg;
    private String unitcostdec;
    private String swexptype;
    private String swrb;
    private String swopfl1;
    private String swcreditcard;
    private String swopfl2;
    private String swtrreq;

    /**
     * Leaves all nineteen fields null, for code that fills the object only through setters.
     */
    public ExpenseSetting() {

    }

    /**
     * Assigns six fields in parameter order; all parameters are Strings, so passing them in the
     * wrong order compiles and silently misplaces values.
     */
    public ExpenseSetting(String reimbcurr, String reimbdec, String swmanual, String defdesc, String swexpeoptf, String swexpdoptf) {
        this.reimbcurr = reimbcurr;
        this.reimbdec = reimbdec;
        this.swmanual = swmanual;
        this.defdesc = defdesc;
        this.swexpeoptf = swexpeoptf;
        this.swexpdoptf = swexpdoptf;
    }

    public String getCreditswitch() {
        return creditswitch;
    }

    public String getDefdesc() {
        return defdesc;
    }

    public String getExptypecode() {
        return exptypecode;
    }

    public String getExptypedesc() {
        return exptypedesc;
    }

    public String getNonrbby() {
        return nonrbby;
    }

    public String getPmflag() {
        return pmflag;
    }

    public String getReimbcurr() {
        return reimbcurr;
    }

    public String getReimbdec() {
        return reimbdec;
    }

    public String getSpecifiedsubmsg() {
        return specifiedsubmsg;
    }

    public String getSwcreditcard() {
        return swcreditcard;
    }

    public String getSwexpdoptf() {
        return swexpdoptf;
    }

    public String getSwexpeoptf() {
        return swexpeoptf;
    }

    public String getSwexptype() {
        return swexptype;
    }

    public String getSwmanual() {
        return swmanual;
    }

    public String getSwopfl1() {
        return swopfl1;
    }

    public String getSwopfl2() {
        return swopfl2;
    }

    public String getSwrb() {
        return swrb;
    }

    public String getSwtrreq() {
        return swtrreq;
    }

    public String getUnitcostdec() {
        return unitcostdec;
    }

    public void setCreditswitch(String creditswitch) {
        this.creditswitch = creditswitch;
    }

    public void setDefdesc(String defdesc) {
        this.defdesc = defdesc;
    }

    public void setExptypecode(String exptypecode) {
        this.exptypecode = exptypecode;
    }

    public void setExptypedesc(String exptypedesc) {
        this.exptypedesc = exptypedesc;
    }

    public void setNonrbby(String nonrbby) {
        this.nonrbby = nonrbby;
    }

    public void setPmflag(String pmflag) {
        this.pmflag = pmflag;
    }

    public void setReimbcurr(String reimbcurr) {
        this.reimbcurr = reimbcurr;
    }

    public void setReimbdec(String reimbdec) {
        this.reimbdec = reimbdec;
    }

    public void setSpecifiedsubmsg(String specifiedsubmsg) {
        this.specifiedsubmsg = specifiedsubmsg;
    }

    public void setSwcreditcard(String swcreditcard) {
        this.swcreditcard = swcreditcard;
    }

    public void setSwexpdoptf(String swexpdoptf) {
        this.swexpdoptf = swexpdoptf;
    }

    public void setSwexpeoptf(String swexpeoptf) {
        this.swexpeoptf = swexpeoptf;
    }

    public void setSwexptype(String swexptype) {
        this.swexptype = swexptype;
    }

    public void setSwmanual(String swmanual) {
        this.swmanual = swmanual;
    }

    public void setSwopfl1(String swopfl1) {
        this.swopfl1 = swopfl1;
    }

    public void setSwopfl2(String swopfl2) {
        this.swopfl2 = swopfl2;
    }

    public void setSwrb(String swrb) {
        this.swrb = swrb;
    }

    public void setSwtrreq(String swtrreq) {
        this.swtrreq = swtrreq;
    }

    public void setUnitcostdec(String unitcostdec) {
        this.unitcostdec = unitcostdec;
    }

    @Override
    public String toString() {
        // Covers only the six constructor fields, so the thirteen set by setters alone never
        // appear in this output.
        return "ExpenseSetting [reimbcurr=" + reimbcurr + ", reimbdec=" + reimbdec + ", swmanual=" + swmanual + ", defdesc=" + defdesc + ", swexpeoptf=" + swexpeoptf + ", swexpdoptf=" + swexpdoptf + "]";
    }

}
