/*
 * Holds a flat set of string values that can be serialized as one object, most of them in pairs
 * where a field such as lem sits next to one named lemdesc. The twelve fields from exp to prdesc
 * can be filled in one step by the long constructor. Every field, those twelve included, can also
 * be read or set one at a time through its own getter and setter. No getter or setter touches more
 * than one field or checks its value, so any mix of nulls and strings is a valid state.
 */
package com.seltenex.model;

import java.io.Serializable;

public class LicenseSetting implements Serializable {
    /**
     * An explicit serialVersionUID lets Java serialization keep reading stored instances after
     * compatible edits such as adding a field, which then comes back null from older streams;
     * changing a field's type makes those streams unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Fields from belvatro through traveldesc are set only through setters. Neither constructor
     * assigns them, so they stay null unless a setter is called.
     */
    private String belvatro;
    /**
     * From appaymentreq onward each value field is declared just before its desc partner, for
     * example lem then lemdesc; belvatro and apinvoicedesc stand alone.
     */
    private String apinvoicedesc;
    private String appaymentreq;
    private String appaymentreqdesc;
    private String cutomreport;
    private String cutomreportdesc;
    private String inout;
    private String inoutdesc;
    private String itemusage;
    private String itemusagedesc;
    private String lem;
    private String lemdesc;
    private String overtime;
    private String overtimedesc;
    private String poinvoicereq;
    private String poinvoicereqdesc;
    private String receiptreq;
    private String receiptreqdesc;
    private String salesquo;
    private String salesquodesc;
    private String travel;
    private String traveldesc;
    /**
     * Unlike the fields above, exp through prdesc are also assigned by the twelve-argument
     * constructor, in this same declaration order.
     */
    private String exp;
    private String expdesc;
    private String lv;
    private String lvdesc;
    private String ts;
    private String tsdesc;
    private String tdl;
    private String tdldesc;
    private String ca;
    private String cadesc;
    private String pr;
    private String prdesc;

    /**
     * Leaves all 34 fields null, so any getter may return null until its setter has run.
     */
    public LicenseSetting() {
    }
    /**
     * Assigns its twelve parameters to exp through prdesc in the listed order. Every parameter is
     * a String, so passing ts where lv belongs still compiles and silently stores each value in
     * the other's field. The 22 fields from belvatro to traveldesc stay null here.
     */
    public LicenseSetting(String exp, String expdesc, String lv, String lvdesc, String ts, String tsdesc,String tdl,String tdldesc,String ca,String cadesc,String pr,String prdesc) {
        super();
        this.exp = exp;
        this.expdesc = expdesc;
        this.lv = lv;
        this.lvdesc = lvdesc;
        this.ts = ts;
        this.tsdesc = tsdesc;
        this.tdl=tdl;
        this.tdldesc=tdldesc;
        this.ca=ca;
        this.cadesc=cadesc;
        this.pr=pr;
        this.prdesc =prdesc;
    }
    /**
     * Getters return the stored reference unchanged, and Strings are immutable, so a caller cannot
     * alter this object through a returned value. getBelvatro comes first and the rest follow the
     * alphabetical order of their field names.
     */
    public String getBelvatro() {
        return belvatro;
    }

    public String getApinvoicedesc() {
        return apinvoicedesc;
    }

    public String getAppaymentreq() {
        return appaymentreq;
    }

    public String getAppaymentreqdesc() {
        return appaymentreqdesc;
    }

    /**
     * Returns whatever the constructor or setCa stored last; an object built with the no-argument
     * constructor answers null until setCa runs.
     */
    public String getCa() {
        return ca;
    }

    public String getCadesc() {
        return cadesc;
    }

    public String getCutomreport() {
        return cutomreport;
    }

    public String getCutomreportdesc() {
        return cutomreportdesc;
    }

    public String getExp() {
        return exp;
    }

    public String getExpdesc() {
        return expdesc;
    }

    public String getInout() {
        return inout;
    }

    public String getInoutdesc() {
        return inoutdesc;
    }

    public String getItemusage() {
        return itemusage;
    }

    public String getItemusagedesc() {
        return itemusagedesc;
    }

    public String getLem() {
        return lem;
    }

    public String getLemdesc() {
        return lemdesc;
    }

    public String getLv() {
        return lv;
    }

    public String getLvdesc() {
        return lvdesc;
    }

    public String getOvertime() {
        return overtime;
    }

    public String getOvertimedesc() {
        return overtimedesc;
    }

    public String getPoinvoicereq() {
        return poinvoicereq;
    }

    public String getPoinvoicereqdesc() {
        return poinvoicereqdesc;
    }

    public String getPr() {
        return pr;
    }

    public String getPrdesc() {
        return prdesc;
    }

    public String getReceiptreq() {
        return receiptreq;
    }

    public String getReceiptreqdesc() {
        return receiptreqdesc;
    }

    public String getSalesquo() {
        return salesquo;
    }

    public String getSalesquodesc() {
        return salesquodesc;
    }

    public String getTdl() {
        return tdl;
    }

    public String getTdldesc() {
        return tdldesc;
    }

    public String getTravel() {
        return travel;
    }

    public String getTraveldesc() {
        return traveldesc;
    }

    public String getTs() {
        return ts;
    }

    public String getTsdesc() {
        return tsdesc;
    }

    /**
     * Setters store the argument as given, null and empty strings included, and overwrite any
     * value the constructor placed; they follow the same order as the getters.
     */
    public void setBelvatro(String belvatro) {
        this.belvatro = belvatro;
    }

    public void setApinvoicedesc(String apinvoicedesc) {
        this.apinvoicedesc = apinvoicedesc;
    }

    public void setAppaymentreq(String appaymentreq) {
        this.appaymentreq = appaymentreq;
    }

    public void setAppaymentreqdesc(String appaymentreqdesc) {
        this.appaymentreqdesc = appaymentreqdesc;
    }

    /**
     * Replaces the value from the constructor's ninth parameter; cadesc is left alone, so the pair
     * can hold values from different calls unless setCadesc is called as well.
     */
    public void setCa(String ca) {
        this.ca = ca;
    }

    public void setCadesc(String cadesc) {
        this.cadesc = cadesc;
    }

    public void setCutomreport(String cutomreport) {
        this.cutomreport = cutomreport;
    }

    public void setCutomreportdesc(String cutomreportdesc) {
        this.cutomreportdesc = cutomreportdesc;
    }

    public void setExp(String exp) {
        this.exp = exp;
    }

    public void setExpdesc(String expdesc) {
        this.expdesc = expdesc;
    }

    public void setInout(String inout) {
        this.inout = inout;
    }

    public void setInoutdesc(String inoutdesc) {
        this.inoutdesc = inoutdesc;
    }

    public void setItemusage(String itemusage) {
        this.itemusage = itemusage;
    }

    public void setItemusagedesc(String itemusagedesc) {
        this.itemusagedesc = itemusagedesc;
    }

    public void setLem(String lem) {
        this.lem = lem;
    }

    public void setLemdesc(String lemdesc) {
        this.lemdesc = lemdesc;
    }

    public void setLv(String lv) {
        this.lv = lv;
    }

    public void setLvdesc(String lvdesc) {
        this.lvdesc = lvdesc;
    }

    public void setOvertime(String overtime) {
        this.overtime = overtime;
    }

    public void setOvertimedesc(String overtimedesc) {
        this.overtimedesc = overtimedesc;
    }

    public void setPoinvoicereq(String poinvoicereq) {
        this.poinvoicereq = poinvoicereq;
    }

    public void setPoinvoicereqdesc(String poinvoicereqdesc) {
        this.poinvoicereqdesc = poinvoicereqdesc;
    }

    public void setPr(String pr) {
        this.pr = pr;
    }

    public void setPrdesc(String prdesc) {
        this.prdesc = prdesc;
    }

    public void setReceiptreq(String receiptreq) {
        this.receiptreq = receiptreq;
    }

    public void setReceiptreqdesc(String receiptreqdesc) {
        this.receiptreqdesc = receiptreqdesc;
    }

    public void setSalesquo(String salesquo) {
        this.salesquo = salesquo;
    }

    public void setSalesquodesc(String salesquodesc) {
        this.salesquodesc = salesquodesc;
    }

    public void setTdl(String tdl) {
        this.tdl = tdl;
    }

    public void setTdldesc(String tdldesc) {
        this.tdldesc = tdldesc;
    }

    public void setTravel(String travel) {
        this.travel = travel;
    }

    public void setTraveldesc(String traveldesc) {
        this.traveldesc = traveldesc;
    }

    /**
     * Setting tdl or ts alone leaves tdldesc and tsdesc as they were, since each half of a pair
     * has its own setter.
     */
    public void setTs(String ts) {
        this.ts = ts;
    }

    public void setTsdesc(String tsdesc) {
        this.tsdesc = tsdesc;
    }
}
