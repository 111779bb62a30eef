/*
 * Holds one leave request row as plain strings: request id, type description, from and to dates
 * and days taken. It also carries a public SlideView_approve reference that callers assign
 * directly.
 */
package com.seltenex.model;

import com.seltenex.slideViewUtil.SlideView_approve;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so the JVM derives one from the class shape;
 * changing fields or methods makes copies serialized earlier unreadable.
 */
public class ApprovalLeave_edit_GroupBean implements Serializable {

	private String reqid;
	private String typedesc;
	private String fdate;
	private String tdate;
	private String dtaken;
	
	public SlideView_approve slideView;
	
	public ApprovalLeave_edit_GroupBean() {
		
	}
	/**
	 * Leaves slideView null; the five values are stored without checks, and dtaken stays text.
	 */
	public ApprovalLeave_edit_GroupBean(String reqid,String typedesc,String fdate,String tdate,String dtaken) {
		
		this.reqid = reqid;
		this.typedesc = typedesc;
		this.fdate = fdate;
		this.tdate = tdate;
		this.dtaken = dtaken;
	}
	public String getDtaken() {
		return dtaken;
	}
	public void setDtaken(String dtaken) {
		this.dtaken = dtaken;
	}
	public String getFdate() {
		return fdate;
	}
	public void setFdate(String fdate) {
		this.fdate = fdate;
	}
	public String getReqid() {
		return reqid;
	}
	public void setReqid(String reqid) {
		this.reqid = reqid;
	}
	public String getTdate() {
		return tdate;
	}
	public void setTdate(String tdate) {
		this.tdate = tdate;
	}
	public String getTypedesc() {
		return typedesc;
	}
	public void setTypedesc(String typedesc) {
		this.typedesc = typedesc;
	}
	
	
	
}
