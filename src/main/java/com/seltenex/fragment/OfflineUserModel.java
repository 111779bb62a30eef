/*
 * A serializable record for one offline cache entry: entity, employee name and id,
 * writing-employee name, and its cached size both as display text and as a byte count.
 */
package com.seltenex.fragment;

import java.io.Serializable;

public class OfflineUserModel implements Serializable{

	/**
	 * A fixed serialVersionUID keeps saved lists readable as long as it stays unchanged.
	 */
	private static final long serialVersionUID = -4571173877376307216L;

	private String empName;
	
	private String writeEmpName;
	
	private String empId;
	
	private String entity;
	
	/**
	 * Display text made by Formatter.formatFileSize; length holds the same amount as raw bytes and
	 * is used for totals.
	 */
	private String size;
	
	private long length;

	public String getEmpid() {
		return empId;
	}

	public String getEmpname() {
		return empName;
	}

	public String getEntity() {
		return entity;
	}
	
	public long getLength() {
		return length;
	}
	
	public String getSize() {
		return size;
	}

	public String getWriteempname() {
		return writeEmpName;
	}

	public void setEmpid(String empId) {
		this.empId = empId;
	}

	public void setEmpname(String empName) {
		this.empName = empName;
	}
	
	public void setEntity(String entity) {
		this.entity = entity;
	}
	
	public void setLength(long length) {
		this.length = length;
	}
	
	public void setSize(String size) {
		this.size = size;
	}


	public void setWriteempname(String empName) {
		this.writeEmpName = empName;
	}
}
