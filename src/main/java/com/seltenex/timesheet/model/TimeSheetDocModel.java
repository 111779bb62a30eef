/*
 * Serializable record for one timesheet document: an id, a description, dates, a status, a line
 * number, period text and three work-time figures, each held as a String. Setters store and
 * getters return every value as given, with no parsing, validation or defaults. A null that is set
 * stays null, and any number or date format is left to whoever fills or reads the record.
 */
package com.seltenex.timesheet.model;

import java.io.Serializable;

public class TimeSheetDocModel implements Serializable {


	private static final long serialVersionUID = -3584945347564194211L;

	/**
	 * Work times and dates stay text here, so any sum or comparison must parse them first.
	 */
	private String docid;
	private String docdesc;
	private String worktime;
	private String bdate;
	private String edate;
	private String status;
	private String linenum;
	private String standardworktime;
	private String actualworktime;
	private String perioddesc;


	public String getActualworktime() {
		return actualworktime;
	}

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

	public String getLinenum() {
		return linenum;
	}

	public String getPerioddesc() {
		return perioddesc;
	}

	public String getStandardworktime() {
		return standardworktime;
	}

	public String getStatus() {
		return status;
	}

	public String getWorktime() {
		return worktime;
	}

	public void setActualworktime(String actualworktime) {
		this.actualworktime = actualworktime;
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

	public void setLinenum(String linenum) {
		this.linenum = linenum;
	}

	public void setPerioddesc(String perioddesc) {
		this.perioddesc = perioddesc;
	}

	public void setStandardworktime(String standardworktime) {
		this.standardworktime = standardworktime;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setWorktime(String worktime) {
		this.worktime = worktime;
	}

}
