/*
 * Wraps a single text dtaken value, null until setDtaken runs.
 */
package com.seltenex.model;

public class Leave_holiday_edit_detail_daysTakenBean {
	private String dtaken;

	public String getDtaken() {
		return dtaken;
	}

	public void setDtaken(String dtaken) {
		this.dtaken = dtaken;
	}
}
