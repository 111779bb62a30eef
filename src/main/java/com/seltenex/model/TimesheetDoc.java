/*
 * A serializable bean for one timesheet document, holding its id, description, work time, begin
 * and end dates, status and signature flag, all as plain strings. TimesheetDocParseData builds
 * lists of these with fastjson from the server's "datas" array. The public slideView field is not
 * serialized by name, constructors or toString and only travels with the object.
 */
package com.seltenex.model;

import com.seltenex.slideViewUtil.SlideView_timesheeta1;

import java.io.Serializable;

public class TimesheetDoc implements Serializable {

	private static final long serialVersionUID = 1593159527685947137L;
	private String docid;
	private String docdesc;
	private String worktime;
	private String bdate;
	private String edate;
	private String status;
	
	
	/**
	 * Neither constructor sets this field, so it stays null until setIssignature is called or the
	 * JSON carries it.
	 */
	private String issignature;
	
	
	/**
	 * The empty constructor and the setters let JSON.parseArray create instances and fill them
	 * field by field.
	 */
	public TimesheetDoc() {
	}
	public TimesheetDoc(String docid, String docdesc,
			String worktime, String bdate, String edate, String status) {
		super();
		this.docid = docid;
		this.docdesc = docdesc;
		this.worktime = worktime;
		this.bdate = bdate;
		this.edate = edate;
		this.status = status;
	}
	
	/**
	 * 配合 SlideView 使用
	 */
	public SlideView_timesheeta1 slideView;
	
	public String getBdate() {
		return bdate;
	}
	public String getDocdesc() {
		return docdesc;
	}
	public String getDocid() {
		return docid;
	}
	public String getEdate() {
		return edate;
	}
	
	public String getIssignature() {
		return issignature;
	}
	public String getStatus() {
		return status;
	}
	public String getWorktime() {
		return worktime;
	}
	public void setBdate(String bdate) {
		this.bdate = bdate;
	}
	public void setDocdesc(String docdesc) {
		this.docdesc = docdesc;
	}
	public void setDocid(String docid) {
		this.docid = docid;
	}
	public void setEdate(String edate) {
		this.edate = edate;
	}
	
	public void setIssignature(String issignature) {
		this.issignature = issignature;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setWorktime(String worktime) {
		this.worktime = worktime;
	}
	/**
	 * The output leaves out issignature and slideView.
	 */
	@Override
	public String toString() {
		return "TimesheetDoc [docid=" + docid + ", docdesc=" + docdesc
				+ ", worktime=" + worktime + ", bdate=" + bdate + ", edate="
				+ edate + ", status=" + status + "]";
	}
	
	
}
