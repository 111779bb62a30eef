/*
 * Carries one estimate line as String values plus a boolean selection flag. Amount, decimals and
 * lineNo are kept as text with no parsing, so callers convert them and handle null or non-numeric
 * input.
 */
package com.seltenex.travel.model;

import java.io.Serializable;

public class TravelEstimateListModel implements Serializable{
	private static final long serialVersionUID = -3873768165614371664L;
	private String amount;
	private String currency;
	private String decimals;
	private String expcodeDesc;
	private String reqDate;
	private String reqId;
	private String lineNo;
	/**
	 * Starts true, so a newly built line counts as selected until setIsselect(false) is called.
	 */
	private boolean isSelect = true;
		

	public String getAmount() {
		return amount;
	}

	public String getCurrency() {
		return currency;
	}

	public String getDecimals() {
		return decimals;
	}

	public String getExpcodedesc() {
		return expcodeDesc;
	}

	public String getLineno() {
		return lineNo;
	}

	public String getReqdate() {
		return reqDate;
	}

	public String getReqid() {
		return reqId;
	}

	/**
	 * Because the getter is named isIsselect, bean introspection exposes this flag as property
	 * isselect, not select or isSelect.
	 */
	public boolean isIsselect() {
		return isSelect;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public void setDecimals(String decimals) {
		this.decimals = decimals;
	}

	public void setExpcodedesc(String expcodeDesc) {
		this.expcodeDesc = expcodeDesc;
	}

	public void setIsselect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public void setLineno(String lineNo) {
		this.lineNo = lineNo;
	}

	public void setReqdate(String reqDate) {
		this.reqDate = reqDate;
	}

	public void setReqid(String reqId) {
		this.reqId = reqId;
	}
	
	

}
