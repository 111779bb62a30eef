/*
 * Plain holder of three strings, a request id, an approver and a name, set through the
 * three-argument constructor or the setters.
 */
package com.seltenex.model;

public class Leave_holiday_SaveBean {
	private String reqid;
	private String approver;
	private String name;
	/**
	 * The no-arg form leaves every field null until the setters run.
	 */
	public Leave_holiday_SaveBean() {
	}

	public Leave_holiday_SaveBean(String reqid, String approver, String name) {
		super();
		this.reqid = reqid;
		this.approver = approver;
		this.name = name;
	}
	public String getApprover() {
		return approver;
	}
	public String getName() {
		return name;
	}
	
	public String getReqid() {
		return reqid;
	}
	public void setApprover(String approver) {
		this.approver = approver;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	public void setReqid(String reqid) {
		this.reqid = reqid;
	}
	
	
	
}
