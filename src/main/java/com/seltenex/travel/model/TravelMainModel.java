/*
 * Aggregates what is held for one travel request: identifiers, requester, dates, project, phase,
 * WBS and custom references, status, default location, workflow flags and a list of
 * TravelLocationModel legs. It is a Serializable bean with no behaviour; each getter returns the
 * field as last set, and all fields start null except approve, which starts false. Serializing an
 * instance also writes the legs, provided the list implementation is itself serializable.
 * Flag-like values such as isTransfer, isSignature, showFlow and allowCountersign are Strings,
 * while approve alone is a primitive boolean.
 */
package com.seltenex.travel.model;

import java.io.Serializable;
import java.util.List;

public class TravelMainModel implements Serializable{
	/**
	 * Streams written with another value fail to deserialize with InvalidClassException, so keep
	 * this fixed while the field set stays compatible.
	 */
	private static final long serialVersionUID = 6048038481208806367L;
	private String tid;
	private String reqId;
	private String docId;
	private String docDesc;
	private String wfVersion;
	/**
	 * docEmp and docEmpName are set independently; updating one never updates the other.
	 */
	private String docEmp;
	private String docEmpName;
	private String reqDate;
	private String startDate;
	private String endDate;
	/**
	 * Not derived from startDate and endDate here; code that changes the dates must also set
	 * reqDays.
	 */
	private String reqDays;
	private String proj;
	private String projDesc;
	private String phase;
	private String phaseDesc;
	private String wbs;
	private String wbsDesc;
	private String custom;
	private String customDesc;
	private String status;
	private String plusSign;
	/**
	 * The default location id and description are separate Strings, and neither is checked against
	 * the ids used in locations.
	 */
	private String defLocId;
	private String defLocDesc;
	private String showFlow;
	private String isTransfer;
	/**
	 * Null until setLocations runs, so callers iterating legs must check for null; the list is
	 * stored and returned by reference, so outside changes to it show through.
	 */
	private List<TravelLocationModel> locations;
	private String isSignature;
	private String swWbs;
	private String cashDecimal;
	private String cashDisplay;
	private String pjcRelateds;
	private String allowCountersign;
	private String todoAction;
	private String strEndorse;
	/**
	 * A primitive boolean, so it cannot be null and defaults to false; its getter isApprove gives
	 * bean property approve.
	 */
	private boolean approve;
	private String cashAmtVisible;
	private String fmtProj;

	
	public String getAllowcountersign() {
		return allowCountersign;
	}
	
	public String getCashamtvisible() {
		return cashAmtVisible;
	}
	
	public String getCashdecimal() {
		return cashDecimal;
	}

	public String getCashdisplay() {
		return cashDisplay;
	}

	public String getCustom() {
		return custom;
	}

	public String getCustomdesc() {
		return customDesc;
	}

	public String getDeflocdesc() {
		return defLocDesc;
	}

	public String getDeflocid() {
		return defLocId;
	}

	public String getDocdesc() {
		return docDesc;
	}

	public String getDocemp() {
		return docEmp;
	}

	public String getDocempname() {
		return docEmpName;
	}

	public String getDocid() {
		return docId;
	}

	/**
	 * Introspection sees edate and sdate for the endDate and startDate fields.
	 */
	public String getEdate() {
		return endDate;
	}

	public String getFmtproj() {
		return fmtProj;
	}

	/**
	 * Named getIssignature and getIstransfer, these are String getters, so bean properties are
	 * issignature and istransfer, and callers compare text rather than test a boolean.
	 */
	public String getIssignature() {
		return isSignature;
	}

	public String getIstransfer() {
		return isTransfer;
	}

	public List<TravelLocationModel> getLocations() {
		return locations;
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

	public String getPlussign() {
		return plusSign;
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

	public String getReqdays() {
		return reqDays;
	}

	public String getReqid() {
		return reqId;
	}

	public String getSdate() {
		return startDate;
	}

	public String getShowflow() {
		return showFlow;
	}

	public String getStatus() {
		return status;
	}

	public String getStrendorse() {
		return strEndorse;
	}

	public String getSwwbs() {
		return swWbs;
	}

	public String getTid() {
		return tid;
	}
	
	public String getTodoaction() {
		return todoAction;
	}

	public String getWbs() {
		return wbs;
	}

	public String getWbsdesc() {
		return wbsDesc;
	}

	public String getWfversion() {
		return wfVersion;
	}
	
	public boolean isApprove() {
		return approve;
	}
	
	/**
	 * The parameter name differs in case from the field, but the assignment still targets
	 * allowCountersign, the value getAllowcountersign returns.
	 */
	public void setAllowcountersign(String allowcountersign) {
		this.allowCountersign = allowcountersign;
	}
	
	public void setApprove(boolean approve) {
		this.approve = approve;
	}
	
	public void setCashamtvisible(String cashAmtVisible) {
		this.cashAmtVisible = cashAmtVisible;
	}
	
	public void setCashdecimal(String cashDecimal) {
		this.cashDecimal = cashDecimal;
	}

	public void setCashdisplay(String cashDisplay) {
		this.cashDisplay = cashDisplay;
	}

	public void setCustom(String custom) {
		this.custom = custom;
	}

	public void setCustomdesc(String customDesc) {
		this.customDesc = customDesc;
	}

	public void setDeflocdesc(String defLocDesc) {
		this.defLocDesc = defLocDesc;
	}

	public void setDeflocid(String defLocId) {
		this.defLocId = defLocId;
	}

	public void setDocdesc(String docDesc) {
		this.docDesc = docDesc;
	}

	public void setDocemp(String docEmp) {
		this.docEmp = docEmp;
	}

	public void setDocempname(String docEmpName) {
		this.docEmpName = docEmpName;
	}

	public void setDocid(String docId) {
		this.docId = docId;
	}

	public void setEdate(String endDate) {
		this.endDate = endDate;
	}

	public void setFmtproj(String fmtProj) {
		this.fmtProj = fmtProj;
	}

	public void setIssignature(String isSignature) {
		this.isSignature = isSignature;
	}

	public void setIstransfer(String isTransfer) {
		this.isTransfer = isTransfer;
	}

	public void setLocations(List<TravelLocationModel> locations) {
		this.locations = locations;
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

	public void setPlussign(String plusSign) {
		this.plusSign = plusSign;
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

	public void setReqdays(String reqDays) {
		this.reqDays = reqDays;
	}

	public void setReqid(String reqId) {
		this.reqId = reqId;
	}

	public void setSdate(String startDate) {
		this.startDate = startDate;
	}

	public void setShowflow(String showFlow) {
		this.showFlow = showFlow;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setStrendorse(String strEndorse) {
		this.strEndorse = strEndorse;
	}

	public void setSwwbs(String swWbs) {
		this.swWbs = swWbs;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}
	
	public void setTodoaction(String todoAction) {
		this.todoAction = todoAction;
	}

	public void setWbs(String wbs) {
		this.wbs = wbs;
	}

	public void setWbsdesc(String wbsDesc) {
		this.wbsDesc = wbsDesc;
	}

	public void setWfversion(String wfVersion) {
		this.wfVersion = wfVersion;
	}

}
