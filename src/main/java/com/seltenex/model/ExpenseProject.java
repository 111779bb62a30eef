/*
 * Holds a project's proj, fmtproj and projdesc Strings, stored and returned unchanged. It can be
 * built empty or with all three values at once.
 */
package com.seltenex.model;

public class ExpenseProject {
	private String proj;
	private String fmtproj;
	private String projdesc;
	
	public ExpenseProject() {
		super();
	}
	/**
	 * Arguments are proj, fmtproj, projdesc in that order; a swap between these Strings compiles
	 * without error.
	 */
	public ExpenseProject(String proj, String fmtproj, String projdesc) {
		super();
		this.proj = proj;
		this.fmtproj = fmtproj;
		this.projdesc = projdesc;
	}
	public String getFmtproj() {
		return fmtproj;
	}
	public String getProj() {
		return proj;
	}
	public String getProjdesc() {
		return projdesc;
	}
	public void setFmtproj(String fmtproj) {
		this.fmtproj = fmtproj;
	}
	public void setProj(String proj) {
		this.proj = proj;
	}
	public void setProjdesc(String projdesc) {
		this.projdesc = projdesc;
	}
	@Override
	public String toString() {
		// Prints all three fields, with unset ones shown as null.
		return "ExpenseProject [proj=" + proj + ", fmtproj=" + fmtproj + ", projdesc=" + projdesc + "]";
	}
	
}
