/*
 * Holds the header of one travel request as a flat Serializable bean: identifiers, dates, project
 * and WBS references, cash-advance settings, related-item strings and a list of
 * OptionalfieldsModel entries. No method computes, validates or converts anything; each getter
 * returns the field exactly as last set, and every field is null until assigned. Dates, day counts
 * and amounts are Strings, so their format is fixed by whatever code fills the bean. Accessor
 * names use lowercased property names, for example getSdate and getEdate for startDate and
 * endDate.
 */
package com.seltenex.travel.model;

import com.seltenex.activity.expense.OptionalfieldsModel;

import java.io.Serializable;
import java.util.List;

public class TravelHeaderModel implements Serializable {
    /**
     * Deserialization of streams written with another value fails with InvalidClassException, so
     * keep it fixed while the field layout stays compatible.
     */
    private static final long serialVersionUID = -2803687811958075310L;
    private String reqId;
    private String docId;
    private String docDesc;
    private String docEmp;
    private String reqDate;
    private String startDate;
    private String endDate;
    /**
     * Nothing here derives travelDays from startDate and endDate, so code that changes either date
     * must set this value as well.
     */
    private String travelDays;
    private String phase;
    private String phaseDesc;
    /**
     * Stored and returned by reference without copying, so changes a caller makes to the list
     * after setOptionalfields or getOptionalfields appear in this header; it is null, not empty,
     * until set.
     */
    private List<OptionalfieldsModel> optionalFields;
    private String notes;
    private String proj;
    private String projDesc;
    private String wbs;
    /**
     * The cash fields are four independent Strings; no method here applies cashDecimal to
     * cashAdvance or ties cashCurrency to either, so formatting and arithmetic happen outside this
     * bean.
     */
    private String cashDecimal;
    private String cashDisplay;
    /**
     * These switch-like values are Strings, not booleans; no mapping happens here, so their
     * encoding is whatever the filling code writes.
     */
    private String swCashed;
    private String inWeekend;
    private String inHoliday;
    private String swWbs;
    private String pjcRelateds;
    /**
     * Held separately from pjcRelateds; no method here copies one into the other, so each must be
     * set on its own.
     */
    private String editorPjcRelateds;
    private String wbsDesc;
    private String fmtProj;
    /**
     * Kept as text, so comparing it with other amounts requires parsing first; as Strings, "900"
     * sorts after "1000".
     */
    private String budgetAmt;
    private String cashAdvance;
    private String cashCurrency;

    public String getBudgetamt() {
        return budgetAmt;
    }

    public String getCashadvance() {
        return cashAdvance;
    }

    public String getCashcurrency() {
        return cashCurrency;
    }

    public String getCashdecimal() {
        return cashDecimal;
    }

    public String getCashdisplay() {
        return cashDisplay;
    }

    public String getDocdesc() {
        return docDesc;
    }

    public String getDocemp() {
        return docEmp;
    }

    public String getDocid() {
        return docId;
    }

    /**
     * Introspection names this pair edate, and the start-date pair sdate, although the fields are
     * endDate and startDate.
     */
    public String getEdate() {
        return endDate;
    }

    public String getEditorpjcrelateds() {
        return editorPjcRelateds;
    }

    public String getFmtproj() {
        return fmtProj;
    }

    public String getInholiday() {
        return inHoliday;
    }

    public String getInweekend() {
        return inWeekend;
    }

    public String getNotes() {
        return notes;
    }

    public List<OptionalfieldsModel> getOptionalfields() {
        return optionalFields;
    }

    public String getPhase() {
        return phase;
    }

    public String getPhasedesc() {
        return phaseDesc;
    }

    public String getPjcrelateds() {
        return pjcRelateds;
    }

    public String getProj() {
        return proj;
    }

    public String getProjdesc() {
        return projDesc;
    }

    public String getReqdate() {
        return reqDate;
    }

    public String getReqid() {
        return reqId;
    }

    public String getSdate() {
        return startDate;
    }

    public String getSwcashed() {
        return swCashed;
    }

    public String getSwwbs() {
        return swWbs;
    }

    public String getTraveldays() {
        return travelDays;
    }

    public String getWbs() {
        return wbs;
    }

    public String getWbsdesc() {
        return wbsDesc;
    }

    public void setBudgetamt(String budgetAmt) {
        this.budgetAmt = budgetAmt;
    }

    public void setCashadvance(String cashAdvance) {
        this.cashAdvance = cashAdvance;
    }

    public void setCashcurrency(String cashCurrency) {
        this.cashCurrency = cashCurrency;
    }

    public void setCashdecimal(String cashDecimal) {
        this.cashDecimal = cashDecimal;
    }

    public void setCashdisplay(String cashDisplay) {
        this.cashDisplay = cashDisplay;
    }

    public void setDocdesc(String docDesc) {
        this.docDesc = docDesc;
    }

    public void setDocemp(String docEmp) {
        this.docEmp = docEmp;
    }

    public void setDocid(String docId) {
        this.docId = docId;
    }

    public void setEdate(String endDate) {
        this.endDate = endDate;
    }

    public void setEditorpjcrelateds(String editorPjcRelateds) {
        this.editorPjcRelateds = editorPjcRelateds;
    }

    public void setFmtproj(String fmtProj) {
        this.fmtProj = fmtProj;
    }

    public void setInholiday(String inHoliday) {
        this.inHoliday = inHoliday;
    }

    public void setInweekend(String inWeekend) {
        this.inWeekend = inWeekend;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setOptionalfields(List<OptionalfieldsModel> optionalFields) {
        this.optionalFields = optionalFields;
    }

    public void setPhase(String phase) {
        this.phase = phase;
    }

    public void setPhasedesc(String phaseDesc) {
        this.phaseDesc = phaseDesc;
    }

    public void setPjcrelateds(String pjcRelateds) {
        this.pjcRelateds = pjcRelateds;
    }

    public void setProj(String proj) {
        this.proj = proj;
    }

    public void setProjdesc(String projDesc) {
        this.projDesc = projDesc;
    }

    public void setReqdate(String reqDate) {
        this.reqDate = reqDate;
    }

    public void setReqid(String reqId) {
        this.reqId = reqId;
    }

    public void setSdate(String startDate) {
        this.startDate = startDate;
    }

    public void setSwcashed(String swCashed) {
        this.swCashed = swCashed;
    }

    public void setSwwbs(String swWbs) {
        this.swWbs = swWbs;
    }

    public void setTraveldays(String travelDays) {
        this.travelDays = travelDays;
    }

    public void setWbs(String wbs) {
        this.wbs = wbs;
    }

    public void setWbsdesc(String wbsDesc) {
        this.wbsDesc = wbsDesc;
    }
}
