/*
 * Row model for a timesheet approval list grouped by project: project code, description, a count
 * and an hours total as strings, with selection and long-click flags and a public slide view
 * reference for list UI state.
 */
package com.seltenex.model;

import com.seltenex.slideViewUtil.SlideView_approve;

import java.io.Serializable;

public class ApproveTimeSheetProject implements Serializable {

	private static final long serialVersionUID = 1L;
	private String proj;
	private String projdesc;
	private String count;
	private String hours;
	/**
	 * Public with no accessor; callers set and read it directly.
	 */
	public SlideView_approve slideView;
	private boolean isSelected;
	private boolean isLongClick;

	public ApproveTimeSheetProject() {
		super();
	}

	/**
	 * The argument order matches the field order: code, description, count, hours.
	 */
	public ApproveTimeSheetProject(String proj, String projdesc, String count, String hours) {
		super();
		this.proj = proj;
		this.projdesc = projdesc;
		this.count = count;
		this.hours = hours;
	}

	public String getCount() {
		return count;
	}

	public String getHours() {
		return hours;
	}

	public String getProj() {
		return proj;
	}

	public String getProjdesc() {
		return projdesc;
	}

	public boolean isLongClick() {
		return isLongClick;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public void setHours(String hours) {
		this.hours = hours;
	}

	public void setLongClick(boolean isLongClick) {
		this.isLongClick = isLongClick;
	}

	public void setProj(String proj) {
		this.proj = proj;
	}

	public void setProjdesc(String projdesc) {
		this.projdesc = projdesc;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	@Override
	public String toString() {
		// Prints the data fields only; the flags and slide view are left out.
		return "ApproveTimeSheet [proj=" + proj + ", projdesc=" + projdesc + ", count=" + count + ", hours=" + hours
				+ "]";
	}

}
