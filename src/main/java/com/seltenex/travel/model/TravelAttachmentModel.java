/*
 * Holds one attachment record as seven String properties with no logic, validation or defaults, so
 * each value stays null until its setter runs. The class is Serializable with a fixed
 * serialVersionUID.
 */
package com.seltenex.travel.model;

import java.io.Serializable;

public class TravelAttachmentModel implements Serializable{
	/**
	 * Deserializing a stream written with a different value of this constant fails with
	 * InvalidClassException, so change it only when old serialized instances must be rejected.
	 */
	private static final long serialVersionUID = 2972577057975021304L;
	private String attachmentId;
	private String attachmentName;
	private String attachmentSize;
	private String attachmentType;
	private String notes;
	private String attachmentPath;
	private String attachmentOrgPath;

	/**
	 * Accessor names lowercase everything after get or set, so JavaBeans introspection sees
	 * properties such as attachmentid and attachmentorgpath rather than the field names;
	 * name-based bindings must use those forms.
	 */
	public String getAttachmentid() {
		return attachmentId;
	}

	public String getAttachmentname() {
		return attachmentName;
	}
	
	public String getAttachmentorgpath() {
		return attachmentOrgPath;
	}

	public String getAttachmentpath() {
		return attachmentPath;
	}

	public String getAttachmentsize() {
		return attachmentSize;
	}

	public String getAttachmenttype() {
		return attachmentType;
	}

	public String getNotes() {
		return notes;
	}


	public void setAttachmentid(String attachmentId) {
		this.attachmentId = attachmentId;
	}

	public void setAttachmentname(String attachmentName) {
		this.attachmentName = attachmentName;
	}
	
	public void setAttachmentorgpath(String attachmentOrgPath) {
		this.attachmentOrgPath = attachmentOrgPath;
	}

	public void setAttachmentpath(String attachmentPath) {
		this.attachmentPath = attachmentPath;
	}

	public void setAttachmentsize(String attachmentSize) {
		this.attachmentSize = attachmentSize;
	}

	public void setAttachmenttype(String attachmentType) {
		this.attachmentType = attachmentType;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	
}
