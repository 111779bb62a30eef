/*
 * Serializable holder for one category entry, a category string and its description, stored and
 * returned by plain accessors with no checks.
 */
package com.seltenex.timesheet.model;

import java.io.Serializable;

public class CategoryMainListModel implements Serializable {

	private String category;
	private String catedesc;
	
	public String getCatedesc() {
		return catedesc;
	}
	public String getCategory() {
		return category;
	}
	public void setCatedesc(String catedesc) {
		this.catedesc = catedesc;
	}
	public void setCategory(String category) {
		this.category = category;
	}
}
