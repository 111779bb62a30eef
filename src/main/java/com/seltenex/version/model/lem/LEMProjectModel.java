/*
 * Holds one project lookup record: fmtproject, project and projectdesc, plus the customer code and
 * description, all as Strings with direct accessors. LEMHeaderModel has the same five fields, but
 * nothing here copies them across. fmtproject and project are set independently, so changing one
 * leaves the other as it was.
 */
package com.seltenex.version.model.lem;

import java.io.Serializable;

public class LEMProjectModel implements Serializable{
	private static final long serialVersionUID = 3708965280753024947L;
	private String fmtproject;
	private String project;
	private String projectdesc;
	private String customer;
	private String customerdesc;

	public String getCustomer() {
		return customer;
	}

	public String getCustomerdesc() {
		return customerdesc;
	}

	public String getFmtproject() {
		return fmtproject;
	}

	public String getProject() {
		return project;
	}

	public String getProjectdesc() {
		return projectdesc;
	}

	public void setCustomer(String customer) {
		this.customer = customer;
	}

	public void setCustomerdesc(String customerdesc) {
		this.customerdesc = customerdesc;
	}

	public void setFmtproject(String fmtproject) {
		this.fmtproject = fmtproject;
	}

	public void setProject(String project) {
		this.project = project;
	}

	public void setProjectdesc(String projectdesc) {
		this.projectdesc = projectdesc;
	}
}
