/*
 * Holds one ModelTravelHeard record as text fields plus a list of OptionalfieldsModel items, and
 * can be serialized as a whole. The fourteen-argument constructor fills the document, date,
 * day-count, weekend and holiday, budget, cash advance, note and swcashed fields together with the
 * optional fields. The phase, wbs, project, sub-flag, reqid and cash-display fields are set only
 * through setters. No method derives one field from another, and every getter returns the value
 * last stored.
 */
package com.seltenex.travel;

import com.seltenex.activity.expense.OptionalfieldsModel;

import java.io.Serializable;
import java.util.List;

public class ModelTravelHeard implements Serializable {
    /**
     * Java serialization checks this identifier against the one stored in each stream. Keeping it
     * fixed lets compatible changes to this class still read older stored records.
     */
    private static final long serialVersionUID = 6885502891518744396L;
    /**
     * The constructor does not set any field from here through pjcrelateds, so each stays null
     * until its setter is called.
     */
    private String phase;
    private String phasedesc;
    private String wbs;
    private String wbsdesc;
    private String swwbs;
    private String subuseproj;
    private String subpmflag;
    private String subemptype;
    private String reqid;
    private String editorpjcrelateds;
    private String cashdisplay;
    private String cashcurrency;
    private String cashdecimal;
    private String proj;
    private String fmtproj;
    private String projdesc;
    private String pjcrelateds;
    /**
     * These fields, together with optionalfields, are exactly the ones the fourteen-argument
     * constructor fills.
     */
    private String docid;
    private String docdesc;
    private String docemp;
    private String reqdate;
    /**
     * Day counts, amounts and the weekend and holiday values are text, so a caller needing numbers
     * or flags must parse them. For example, traveldays "3" stays the string "3".
     */
    private String traveldays;
    private String sdate;
    private String edate;
    private String inweekend;
    private String inholiday;
    private String budgetamt;
    private String cashadvance;
    private String note;
    private String swcashed;
    /**
     * A null list is allowed and is serialized as null. A non-null list must hold serializable
     * elements for serialization to succeed.
     */
    private List<OptionalfieldsModel> optionalfields;

    /**
     * Every field starts null, including optionalfields.
     */
    public ModelTravelHeard() {
    }

    /**
     * Assigns each argument directly. The optionalfields argument is kept by reference, so later
     * changes to the caller's list appear here.
     */
    public ModelTravelHeard(String docid, String docdesc, String docemp, String reqdate, String traveldays, String sdate, String edate, String inweekend, String inholiday, String budgetamt, String cashadvance, String note, String swcashed, List<OptionalfieldsModel> optionalfields) {
        this.docid = docid;
        this.docdesc = docdesc;
        this.docemp = docemp;
        this.reqdate = reqdate;
        this.traveldays = traveldays;
        this.sdate = sdate;
        this.edate = edate;
        this.inweekend = inweekend;
        this.inholiday = inholiday;
        this.budgetamt = budgetamt;
        this.cashadvance = cashadvance;
        this.note = note;
        this.swcashed = swcashed;
        this.optionalfields = optionalfields;
    }

    public String getBudgetamt() {
        return budgetamt;
    }

    public String getCashadvance() {
        return cashadvance;
    }

    public String getCashcurrency() {
        return cashcurrency;
    }

    public String getCashdecimal() {
        return cashdecimal;
    }

    public String getCashdisplay() {
        return cashdisplay;
    }

    public String getDocdesc() {
        return docdesc;
    }

    public String getDocemp() {
        return docemp;
    }

    public String getDocid() {
        return docid;
    }

    public String getEdate() {
        return edate;
    }

    public String getEditorpjcrelateds() {
        return editorpjcrelateds;
    }

    public String getFmtproj() {
        return fmtproj;
    }

    public String getInholiday() {
        return inholiday;
    }

    public String getInweekend() {
        return inweekend;
    }

    public String getNote() {
        return note;
    }

    /**
     * Returns the stored list rather than a copy.
     */
    public List<OptionalfieldsModel> getOptionalfields() {
        return optionalfields;
    }

    public String getPhase() {
        return phase;
    }

    public String getPhasedesc() {
        return phasedesc;
    }

    public String getPjcrelateds() {
        return pjcrelateds;
    }

    public String getProj() {
        return proj;
    }

    public String getProjdesc() {
        return projdesc;
    }

    public String getReqdate() {
        return reqdate;
    }

    public String getReqid() {
        return reqid;
    }

    public String getSdate() {
        return sdate;
    }

    public String getSubemptype() {
        return subemptype;
    }

    public String getSubpmflag() {
        return subpmflag;
    }

    public String getSubuseproj() {
        return subuseproj;
    }

    public String getSwcashed() {
        return swcashed;
    }

    public String getSwwbs() {
        return swwbs;
    }

    public String getTraveldays() {
        return traveldays;
    }

    public String getWbs() {
        return wbs;
    }

    public String getWbsdesc() {
        return wbsdesc;
    }

    public void setBudgetamt(String budgetamt) {
        this.budgetamt = budgetamt;
    }

    public void setCashadvance(String cashadvance) {
        this.cashadvance = cashadvance;
    }

    public void setCashcurrency(String cashcurrency) {
        this.cashcurrency = cashcurrency;
    }

    public void setCashdecimal(String cashdecimal) {
        this.cashdecimal = cashdecimal;
    }

    public void setCashdisplay(String cashdisplay) {
        this.cashdisplay = cashdisplay;
    }

    public void setDocdesc(String docdesc) {
        this.docdesc = docdesc;
    }

    public void setDocemp(String docemp) {
        this.docemp = docemp;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public void setEdate(String edate) {
        this.edate = edate;
    }

    public void setEditorpjcrelateds(String editorpjcrelateds) {
        this.editorpjcrelateds = editorpjcrelateds;
    }

    public void setFmtproj(String fmtproj) {
        this.fmtproj = fmtproj;
    }

    public void setInholiday(String inholiday) {
        this.inholiday = inholiday;
    }

    public void setInweekend(String inweekend) {
        this.inweekend = inweekend;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Replaces the list reference and leaves the previous list untouched.
     */
    public void setOptionalfields(List<OptionalfieldsModel> optionalfields) {
        this.optionalfields = optionalfields;
    }

    public void setPhase(String phase) {
        this.phase = phase;
    }

    public void setPhasedesc(String phasedesc) {
        this.phasedesc = phasedesc;
    }

    public void setPjcrelateds(String pjcrelateds) {
        this.pjcrelateds = pjcrelateds;
    }

    public void setProj(String proj) {
        this.proj = proj;
    }

    public void setProjdesc(String projdesc) {
        this.projdesc = projdesc;
    }

    public void setReqdate(String reqdate) {
        this.reqdate = reqdate;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public void setSdate(String sdate) {
        this.sdate = sdate;
    }

    public void setSubemptype(String subemptype) {
        this.subemptype = subemptype;
    }

    public void setSubpmflag(String subpmflag) {
        this.subpmflag = subpmflag;
    }

    public void setSubuseproj(String subuseproj) {
        this.subuseproj = subuseproj;
    }

    public void setSwcashed(String swcashed) {
        this.swcashed = swcashed;
    }

    public void setSwwbs(String swwbs) {
        this.swwbs = swwbs;
    }

    public void setTraveldays(String traveldays) {
        this.traveldays = traveldays;
    }

    public void setWbs(String wbs) {
        this.wbs = wbs;
    }

    public void setWbsdesc(String wbsdesc) {
        this.wbsdesc = wbsdesc;
    }

    @Override
    public String toString() {
        // Includes the constructor's fields except swcashed, and none of the setter-only fields.
        // For example, a record with only proj set prints every listed value as null.
        return "ModelTravelHeard{" +
                "docid='" + docid + '\'' +
                ", docdesc='" + docdesc + '\'' +
                ", docemp='" + docemp + '\'' +
                ", reqdate='" + reqdate + '\'' +
                ", traveldays='" + traveldays + '\'' +
                ", sdate='" + sdate + '\'' +
                ", edate='" + edate + '\'' +
                ", inweekend='" + inweekend + '\'' +
                ", inholiday='" + inholiday + '\'' +
                ", budgetamt='" + budgetamt + '\'' +
                ", cashadvance='" + cashadvance + '\'' +
                ", note='" + note + '\'' +
                ", optionalfields=" + optionalfields +
                '}';
    }
}
