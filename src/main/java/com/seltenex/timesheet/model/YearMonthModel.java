/*
 * Serializable pair of a text value and a selected flag, usable as a selectable list entry; the
 * no-argument constructor leaves the text null and the flag false.
 */
package com.seltenex.timesheet.model;

import java.io.Serializable;

public class YearMonthModel implements Serializable {

	public YearMonthModel(String res, boolean select) {
		super();
		this.res = res;
		this.select = select;
	}

	public YearMonthModel() {
	}

	private String res;
	private boolean select;

	public String getRes() {
		return res;
	}

	public boolean isSelect() {
		return select;
	}

	public void setRes(String res) {
		this.res = res;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

}
