/*
 * A serializable work-breakdown element: a code with its description plus a selection flag for
 * list UIs.
 */
package com.seltenex.model;

import java.io.Serializable;

public class Wbs implements Serializable {
	private static final long serialVersionUID = 1L;
	private String wbs;
	private String wbsdesc;
	/**
	 * No constructor is declared, so this flag starts false until setSelected is called.
	 */
	private boolean isSelected;
	
	public String getWbs() {
		return wbs;
	}
	public String getWbsdesc() {
		return wbsdesc;
	}
	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	public void setWbs(String wbs) {
		this.wbs = wbs;
	}
	public void setWbsdesc(String wbsdesc) {
		this.wbsdesc = wbsdesc;
	}
	
}
