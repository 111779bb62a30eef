/*
 * Plain holder of seventeen text fields for one record, filled through setters and read back
 * through getters, with only the default constructor and no logic. Unlike LeaveSetting it does not
 * implement Serializable.
 */
package com.seltenex.model;

public class LeaveCollectBean {
	/**
	 * Every field, including balance, pending and asofdate, is kept as an unparsed String, so
	 * numeric or date handling and null checks fall to callers; unset fields stay null.
	 */
	private String approved;
	private String asofdate;
	private String balance;
	private String catedesc;
	private String category;
	private String contract;
	private String contractdesc;
	private String inactive;
	/**
	 * inactive and iseditpjc are held as text too; nothing converts them to booleans, so
	 * comparisons must use the exact stored strings.
	 */
	private String iseditpjc;
	private String notes;
	private String open;
	private String pending;
	private String proj;
	private String projdesc;
	private String swpjc;
	private String type;
	private String typedesc;
	
	
	/**
	 * Getters hand back the stored reference directly.
	 */
	public String getApproved() {
		return approved;
	}
	public String getAsofdate() {
		return asofdate;
	}
	public String getBalance() {
		return balance;
	}
	public String getCatedesc() {
		return catedesc;
	}
	public String getCategory() {
		return category;
	}
	public String getContract() {
		return contract;
	}
	public String getContractdesc() {
		return contractdesc;
	}
	public String getInactive() {
		return inactive;
	}
	public String getIseditpjc() {
		return iseditpjc;
	}
	public String getNotes() {
		return notes;
	}
	public String getOpen() {
		return open;
	}
	public String getPending() {
		return pending;
	}
	public String getProj() {
		return proj;
	}
	public String getProjdesc() {
		return projdesc;
	}
	public String getSwpjc() {
		return swpjc;
	}
	public String getType() {
		return type;
	}
	public String getTypedesc() {
		return typedesc;
	}
	
	/**
	 * Setters accept any value, including null or empty strings, without checks; the last call
	 * wins.
	 */
	public void setApproved(String approved) {
		this.approved = approved;
	}
	public void setAsofdate(String asofdate) {
		this.asofdate = asofdate;
	}
	public void setBalance(String balance) {
		this.balance = balance;
	}
	public void setCatedesc(String catedesc) {
		this.catedesc = catedesc;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public void setContract(String contract) {
		this.contract = contract;
	}
	public void setContractdesc(String contractdesc) {
		this.contractdesc = contractdesc;
	}
	public void setInactive(String inactive) {
		this.inactive = inactive;
	}
	public void setIseditpjc(String iseditpjc) {
		this.iseditpjc = iseditpjc;
	}
	public void setNotes(String notes) {
		this.notes = notes;
	}
	public void setOpen(String open) {
		this.open = open;
	}
	public void setPending(String pending) {
		this.pending = pending;
	}
	public void setProj(String proj) {
		this.proj = proj;
	}
	public void setProjdesc(String projdesc) {
		this.projdesc = projdesc;
	}
	public void setSwpjc(String swpjc) {
		this.swpjc = swpjc;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setTypedesc(String typedesc) {
		this.typedesc = typedesc;
	}
	
	
	
}
