/*
 * Holds one row of a document listing: identifiers, project and phase codes with descriptions, a
 * date range, a total cost, a status and a description, all as Strings. Accessors only read and
 * assign, so totalcost is whatever a caller stored. It is not summed from any line model here.
 */
package com.seltenex.version.model.lem;

import java.io.Serializable;

public class LEMListModel implements Serializable{
	private static final long serialVersionUID = 6234491282738740174L;
	private String docid;
	private String docnumber;
	private String project;
	private String projectdesc;
	private String phase;
	private String phasedesc;
	private String sdate;
	private String edate;
	/**
	 * No numeric type, so any arithmetic or comparison on the total needs the caller to parse it
	 * first.
	 */
	private String totalcost;
	/**
	 * Free text; this class enforces no fixed set of allowed status values.
	 */
	private String status;
	private String docdesc;

	public String getDocdesc() {
		return docdesc;
	}

	public String getDocid() {
		return docid;
	}

	public String getDocnumber() {
		return docnumber;
	}

	public String getEdate() {
		return edate;
	}

	public String getPhase() {
		return phase;
	}

	public String getPhasedesc() {
		return phasedesc;
	}

	public String getProject() {
		return project;
	}

	public String getProjectdesc() {
		return projectdesc;
	}

	public String getSdate() {
		return sdate;
	}

	public String getStatus() {
		return status;
	}

	public String getTotalcost() {
		return totalcost;
	}

	public void setDocdesc(String docdesc) {
		this.docdesc = docdesc;
	}

	public void setDocid(String docid) {
		this.docid = docid;
	}

	public void setDocnumber(String docnumber) {
		this.docnumber = docnumber;
	}

	public void setEdate(String edate) {
		this.edate = edate;
	}

	public void setPhase(String phase) {
		this.phase = phase;
	}
	public void setPhasedesc(String phasedesc) {
		this.phasedesc = phasedesc;
	}

	public void setProject(String project) {
		this.project = project;
	}

	public void setProjectdesc(String projectdesc) {
		this.projectdesc = projectdesc;
	}

	public void setSdate(String sdate) {
		this.sdate = sdate;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setTotalcost(String totalcost) {
		this.totalcost = totalcost;
	}

}
