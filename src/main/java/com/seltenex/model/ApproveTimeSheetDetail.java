/*
 * Row model for one request inside a timesheet approval: request id, date and hours as strings,
 * plus selection and long-click flags and a public slide view reference for list UI state.
 */
package com.seltenex.model;

import com.seltenex.slideViewUtil.SlideView_approve;

import java.io.Serializable;

public class ApproveTimeSheetDetail implements Serializable {

	private static final long serialVersionUID = 1L;
	private String reqid;
	private String date;
	private String hours;
	/**
	 * Public with no accessor; callers set and read it directly.
	 */
	public SlideView_approve slideView;
	private boolean isSelected;
	private boolean isLongClick;
	public ApproveTimeSheetDetail() {
		super();
	}
	public ApproveTimeSheetDetail(String reqid, String date, String hours) {
		super();
		this.reqid = reqid;
		this.date = date;
		this.hours = hours;
	}
	public String getDate() {
		return date;
	}
	public String getHours() {
		return hours;
	}
	public String getReqid() {
		return reqid;
	}
	public boolean isLongClick() {
		return isLongClick;
	}
	public boolean isSelected() {
		return isSelected;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public void setHours(String hours) {
		this.hours = hours;
	}
	public void setLongClick(boolean isLongClick) {
		this.isLongClick = isLongClick;
	}
	public void setReqid(String reqid) {
		this.reqid = reqid;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	@Override
	public String toString() {
		// Prints only the three data fields, so two rows that differ only in their UI flags print
		// the same.
		return "ApproveTimeSheetDetail [reqid=" + reqid + ", date=" + date + ", hours=" + hours + "]";
	}
	
	
	
	

}
