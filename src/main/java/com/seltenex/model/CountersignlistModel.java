/*
 * Holds one selectable employee entry (an id, a name and a selection flag) for a list adapter,
 * through MultiItemEntity.
 */
package com.seltenex.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class CountersignlistModel implements Serializable,MultiItemEntity {

	private static final long serialVersionUID = 3721738243536144296L;
	public boolean isIsselect() {
		return isselect;
	}
	public void setIsselect(boolean isselect) {
		this.isselect = isselect;
	}
	private String empid;
	private String empname;
	private boolean isselect;

	public String getEmpid() {
		return empid;
	}
	public void setEmpid(String empid) {
		this.empid = empid;
	}
	public String getEmpname() {
		return empname;
	}
	public void setEmpname(String empname) {
		this.empname = empname;
	}

	@Override
	public int getItemType() {
		// Returns 0 for every instance, so an adapter keyed on item type treats all entries as one
		// view type.
		return 0;
	}
}
