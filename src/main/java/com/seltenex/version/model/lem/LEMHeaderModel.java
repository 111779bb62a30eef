/*
 * Holds header values for one document as a mutable bean. It has type, customer, project and phase
 * codes with their descriptions, three date strings, several free-text fields and a list of
 * OptionalfieldsModel entries. All accessors are direct reads and writes with no validation, so
 * the code does not check that a description matches its code or that the dates form a range. The
 * note and notes fields are distinct; setting one leaves the other as it was.
 */
package com.seltenex.version.model.lem;

import com.seltenex.activity.expense.OptionalfieldsModel;

import java.io.Serializable;
import java.util.List;

public class LEMHeaderModel implements Serializable{
	private static final long serialVersionUID = -5821034697497370690L;
	private String type;
	private String typedesc;
	private String customer;
	private String customerdesc;
	private String fmtproject;
	private String project;
	private String projectdesc;
	private String phase;
	private String phasedesc;
	/**
	 * No date parsing happens here, so any format, ordering or range check between date, sdate and
	 * edate falls to callers.
	 */
	private String date;
	private String sdate;
	private String edate;
	private String note;
	private String docdesc;
	private String reference;
	private String comments;
	private String notes;
	/**
	 * Null until setOptionalfields runs, so readers must allow for a missing list.
	 */
	private List<OptionalfieldsModel> optionalfields;
	public String getComments() {
		return comments;
	}
	public String getCustomer() {
		return customer;
	}
	public String getCustomerdesc() {
		return customerdesc;
	}
	public String getDate() {
		return date;
	}
	public String getDocdesc() {
		return docdesc;
	}
	public String getEdate() {
		return edate;
	}
	public String getFmtproject() {
		return fmtproject;
	}
	public String getNote() {
		return note;
	}
	public String getNotes() {
		return notes;
	}
	public List<OptionalfieldsModel> getOptionalfields() {
		return optionalfields;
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
	public String getReference() {
		return reference;
	}
	public String getSdate() {
		return sdate;
	}
	
	public String getType() {
		return type;
	}
	public String getTypedesc() {
		return typedesc;
	}
	public void setComments(String comments) {
		this.comments = comments;
	}
	public void setCustomer(String customer) {
		this.customer = customer;
	}
	public void setCustomerdesc(String customerdesc) {
		this.customerdesc = customerdesc;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public void setDocdesc(String docdesc) {
		this.docdesc = docdesc;
	}
	public void setEdate(String edate) {
		this.edate = edate;
	}
	public void setFmtproject(String fmtproject) {
		this.fmtproject = fmtproject;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public void setNotes(String notes) {
		this.notes = notes;
	}
	/**
	 * Keeps the passed list itself, not a copy, so the caller and this header share it.
	 */
	public void setOptionalfields(List<OptionalfieldsModel> optionalfields) {
		this.optionalfields = optionalfields;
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
	public void setReference(String reference) {
		this.reference = reference;
	}

	public void setSdate(String sdate) {
		this.sdate = sdate;
	}

	public void setType(String type) {
		this.type = type;
	}
	public void setTypedesc(String typedesc) {
		this.typedesc = typedesc;
	}
}
