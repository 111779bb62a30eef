/*
 * Holds one request row as strings: its id, dates, days value, notes, code and status. It also
 * carries a SlideView that the class only stores and returns.
 */
package com.seltenex.model;

import com.seltenex.slideViewUtil.SlideView;

public class Leave_holiday_editBean {
	private String reqid;
	private String reqdate;
	private String fdate;
	private String tdate;
	private String dtaken;
	private String notes;
	private String code;
	/**
	 * Public and also reachable through setSlideView; neither constructor sets it, so it stays
	 * null until assigned.
	 */
	public SlideView slideView;
	private String status;
	
	
	/**
	 * Parameter order is reqid, reqdate, fdate, tdate, dtaken, notes, code, status. Since all are
	 * strings, swapped arguments still compile.
	 */
	public Leave_holiday_editBean(String reqid, String reqdate, String fdate,
			String tdate, String dtaken, String notes,String code,String status) {
		super();
		this.reqid = reqid;
		this.reqdate = reqdate;
		this.fdate = fdate;
		this.tdate = tdate;
		this.dtaken = dtaken;
		this.notes = notes;
		this.code = code;
		this.status = status;
	}
	
	/**
	 * Leaves every field null.
	 */
	public Leave_holiday_editBean() {
	}

	public String getCode() {
		return code;
	}

	public String getDtaken() {
		return dtaken;
	}

	public String getFdate() {
		return fdate;
	}

	public String getNotes() {
		return notes;
	}

	public String getReqdate() {
		return reqdate;
	}

	public String getReqid() {
		return reqid;
	}

	public SlideView getSlideView() {
		return slideView;
	}
	public String getStatus() {
		return status;
	}
	
	
	public String getTdate() {
		return tdate;
	}	
	
	
	public void setCode(String code) {
		this.code = code;
	}

	public void setDtaken(String dtaken) {
		this.dtaken = dtaken;
	}

	public void setFdate(String fdate) {
		this.fdate = fdate;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public void setReqdate(String reqdate) {
		this.reqdate = reqdate;
	}

	public void setReqid(String reqid) {
		this.reqid = reqid;
	}

	public void setSlideView(SlideView slideView) {
		this.slideView = slideView;
	}
	
	public void setStatus(String status) {
		this.status = status;
	}
	
	
	public void setTdate(String tdate) {
		this.tdate = tdate;
	}
	
	
}
