/*
 * Holds docemp, name, count and dtaken as plain strings, plus a public SlideView_approve reference
 * that callers assign directly; unlike the other beans here, it does not implement Serializable.
 */
package com.seltenex.model;

import com.seltenex.slideViewUtil.SlideView_approve;

public class ApproveLeave_GroupPending_Bean {
	
	private String docemp;
	private String name;
	private String count;
	private String dtaken;

	public SlideView_approve slideView;
	
	public ApproveLeave_GroupPending_Bean() {
	}
	
	public ApproveLeave_GroupPending_Bean(String docemp,String name,String count,String dtaken) {
		this.docemp = docemp;
		this.name = name;
		this.count = count;
		this.dtaken = dtaken;
	}
	
	/**
	 * count is text, so numeric comparison or arithmetic needs parsing and must handle null.
	 */
	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getDocemp() {
		return docemp;
	}
	
	public void setDocemp(String docemp) {
		this.docemp = docemp;
	}

	public String getDtaken() {
		return dtaken;
	}
	
	public void setDtaken(String dtaken) {
		this.dtaken = dtaken;
	}

	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
}
