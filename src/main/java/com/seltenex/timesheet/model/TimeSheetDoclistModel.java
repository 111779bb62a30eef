/*
 * Serializable grouping of timesheet documents under a year, plus a total work-time string. The
 * total is stored as set and is never computed from the list.
 */
package com.seltenex.timesheet.model;

import java.io.Serializable;
import java.util.List;

public class TimeSheetDoclistModel implements Serializable {

	private static final long serialVersionUID = 3292162468634011412L;



	private String year;
	private String totalworktime;
	/**
	 * The list is stored and returned as the same reference, so later edits to the caller's list
	 * show through.
	 */
	private List<TimeSheetDocModel> list;

	public List<TimeSheetDocModel> getList() {
		return list;
	}

	public String getTotalworktime() {
		return totalworktime;
	}

	public String getYear() {
		return year;
	}

	public void setList(List<TimeSheetDocModel> list) {
		this.list = list;
	}

	public void setTotalworktime(String totalworktime) {
		this.totalworktime = totalworktime;
	}

	public void setYear(String year) {
		this.year = year;
	}



}
