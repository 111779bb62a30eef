/*
 * Serializable pair of approver and name strings. It declares no serialVersionUID, so the runtime
 * derives one from the class structure.
 */
package com.seltenex.model;

import java.io.Serializable;

public class Leave_holiday_submitBean implements Serializable{
	private String approver;
	private String name;
	public Leave_holiday_submitBean() {
	}

	public Leave_holiday_submitBean(String approver, String name) {
		super();
		this.approver = approver;
		this.name = name;
	}
	public String getApprover() {
		return approver;
	}
	public String getName() {
		return name;
	}
	public void setApprover(String approver) {
		this.approver = approver;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	
}
