/*
 * Holds ten string fields, such as prnumber, prDate and uom, and four boolean flags as one
 * Serializable bean, defaulting to null and false. Every accessor reads or writes a single field
 * directly. No method converts, checks or relates the values, so a date or line number stays
 * exactly the string the caller set.
 */
package com.seltenex.tool.slidingtab.utils;

import java.io.Serializable;

public class PrDetailSlidingModel implements Serializable {
    /**
     * Kept as a String, so sorting or arithmetic on it needs the caller to parse it first; null
     * until set.
     */
    private String linenumber;
    private String prtopoas;
    private String prEntryFromto;
    private String prnumber;
    private String strSign;
    private String type;
    private String item;
    /**
     * Stored as text, and no date format is enforced here.
     */
    private String prDate;
    private String swmulven;
    private String uom;

    public String getItem() {
        return item;
    }

    public String getLinenumber() {
        return linenumber;
    }

    public String getPrDate() {
        return prDate;
    }

    public String getPrEntryFromto() {
        return prEntryFromto;
    }

    public String getPrnumber() {
        return prnumber;
    }

    public String getPrtopoas() {
        return prtopoas;
    }

    public String getStrSign() {
        return strSign;
    }

    public String getSwmulven() {
        return swmulven;
    }

    public String getType() {
        return type;
    }

    public String getUom() {
        return uom;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public void setLinenumber(String linenumber) {
        this.linenumber = linenumber;
    }

    public void setPrDate(String prDate) {
        this.prDate = prDate;
    }

    public void setPrEntryFromto(String prEntryFromto) {
        this.prEntryFromto = prEntryFromto;
    }

    public void setPrnumber(String prnumber) {
        this.prnumber = prnumber;
    }

    public void setPrtopoas(String prtopoas) {
        this.prtopoas = prtopoas;
    }

    public void setStrSign(String strSign) {
        this.strSign = strSign;
    }

    public void setSwmulven(String swmulven) {
        this.swmulven = swmulven;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUom(String uom) {
        this.uom = uom;
    }

    /**
     * Declared after the accessors, which has no effect on serialization; changing the number
     * makes instances serialized under the current number fail to deserialize.
     */
    private static final long serialVersionUID = -6333360838990967890L;
    /**
     * The four flags are independent of each other and of the string fields; no setter changes any
     * other field.
     */
    private boolean allowComIns;
    private boolean endorsement;
    private boolean allowQuotation;
    private boolean allowEdit;

    public boolean isAllowComIns() {
        return allowComIns;
    }

    public boolean isAllowEdit() {
        return allowEdit;
    }

    public boolean isAllowQuotation() {
        return allowQuotation;
    }

    public boolean isEndorsement() {
        return endorsement;
    }

    public void setAllowComIns(boolean allowComIns) {
        this.allowComIns = allowComIns;
    }

    public void setAllowEdit(boolean allowEdit) {
        this.allowEdit = allowEdit;
    }

    public void setAllowQuotation(boolean allowQuotation) {
        this.allowQuotation = allowQuotation;
    }

    public void setEndorsement(boolean endorsement) {
        this.endorsement = endorsement;
    }
}
