/*
 * Row model for a timesheet approval list grouped by employee: employee id, name, a count and an
 * hours total, all kept as strings, plus optional emptype and tmformat values. Selection and
 * long-click flags and a public slide view reference carry list UI state alongside the data.
 */
package com.seltenex.model;

import com.seltenex.slideViewUtil.SlideView_approve;

import java.io.Serializable;

public class ApproveTimeSheet implements Serializable {

	private static final long serialVersionUID = 1L;
	private String docemp;
	private String name;
	private String count;
	private String hours;
	private String emptype;
	private String tmformat;
	/**
	 * Public with no accessor; callers assign and read it directly.
	 */
	public SlideView_approve slideView;
	/**
	 * Both flags start false and change only through their setters.
	 */
	private boolean isSelected;
	private boolean isLongClick;

	public ApproveTimeSheet() {
		super();
	}

	/**
	 * Leaves emptype and tmformat null; use the six-argument form when those values are known.
	 */
	public ApproveTimeSheet(String docemp, String name, String count, String hours) {
		super();
		this.docemp = docemp;
		this.name = name;
		this.count = count;
		this.hours = hours;
	}

	public ApproveTimeSheet(String docemp, String name, String count, String hours, String emptype, String tmformat) {
		super();
		this.docemp = docemp;
		this.name = name;
		this.count = count;
		this.hours = hours;
		this.emptype = emptype;
		this.tmformat = tmformat;
	}

	public String getCount() {
		return count;
	}

	public String getDocemp() {
		return docemp;
	}

	public String getEmptype() {
		return emptype;
	}

	public String getHours() {
		return hours;
	}

	public String getName() {
		return name;
	}

	public String getTmformat() {
		return tmformat;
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

	public void setDocemp(String docemp) {
		this.docemp = docemp;
	}

	public void setEmptype(String emptype) {
		this.emptype = emptype;
	}

	public void setHours(String hours) {
		this.hours = hours;
	}

	public void setLongClick(boolean isLongClick) {
		this.isLongClick = isLongClick;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public void setTmformat(String tmformat) {
		this.tmformat = tmformat;
	}

	@Override
	public String toString() {
		// Lists every data field but leaves out the two flags and the slide view.
		return "ApproveTimeSheet [docemp=" + docemp + ", name=" + name + ", count=" + count + ", hours=" + hours
				+ ", emptype=" + emptype + ", tmformat=" + tmformat + "]";
	}

}
