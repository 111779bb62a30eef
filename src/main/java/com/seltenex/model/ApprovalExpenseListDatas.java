/*
 * Holds one line of an expense document as plain strings, together with a selection flag and a
 * public SlideView_Approve_Expense reference that travel with the data. No value is parsed,
 * converted or checked: each setter stores what it is given and each getter returns it unchanged,
 * so amounts and dates keep whatever text format the producer used. ApprovalExpenseTotalsList
 * keeps a list of these objects as its detail lines.
 */
package com.seltenex.model;

import com.seltenex.slideViewUtil.SlideView_Approve_Expense;

import java.io.Serializable;

public class ApprovalExpenseListDatas implements Serializable {
	/**
	 * Fixed version tag for Java serialization; changing it makes instances serialized with the
	 * current value fail to load with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Starts false and is exposed as the bean property "selected" through isSelected and
	 * setSelected.
	 */
	private boolean isSelected;
	private String reqid;
	private String desc;
	private String date;
	private String amount;
	private String uom;
	/**
	 * Kept as text rather than boolean, so callers compare the string themselves; null means it
	 * was never set.
	 */
	private String ismodified;

	private String wfversion;

	public String getWfversion() {
		return wfversion;
	}

	public void setWfversion(String wfversion) {
		this.wfversion = wfversion;
	}

	/**
	 * The reimbursable and non-reimbursable amounts and their units are stored independently of
	 * amount and uom; nothing here keeps them consistent with the total or with each other.
	 */
	private String nonreimbursamount;
	private String nonreimbursamtuom;
	private String reimbursamount;
	private String reimbursamtuom;
	 /**
	  * Public with no accessor: callers read and assign it directly, and it is null until they do.
	  */
	 public SlideView_Approve_Expense slideViewss;
	 
	 
	public String getNonreimbursamount() {
		return nonreimbursamount;
	}

	public void setNonreimbursamount(String nonreimbursamount) {
		this.nonreimbursamount = nonreimbursamount;
	}

	public String getNonreimbursamtuom() {
		return nonreimbursamtuom;
	}

	public void setNonreimbursamtuom(String nonreimbursamtuom) {
		this.nonreimbursamtuom = nonreimbursamtuom;
	}

	public String getReimbursamount() {
		return reimbursamount;
	}

	public void setReimbursamount(String reimbursamount) {
		this.reimbursamount = reimbursamount;
	}

	public String getReimbursamtuom() {
		return reimbursamtuom;
	}

	public void setReimbursamtuom(String reimbursamtuom) {
		this.reimbursamtuom = reimbursamtuom;
	}

	private String notes;

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	
	public ApprovalExpenseListDatas()
	{
		
	}
	
	/**
	 * Sets only these seven fields; wfversion and the four reimbursement fields stay null,
	 * isSelected stays false and slideViewss stays null.
	 */
	public ApprovalExpenseListDatas(String reqid, String desc, String date,String amount, String uom, String ismodified,String notes)
	{
		this.reqid = reqid;
		this.desc = desc;
		this.date = date;
		this.amount = amount;
		this.uom = uom;
		this.ismodified = ismodified;
		this.notes = notes;
		
	}

	public String getReqid() {
		return reqid;
	}
	
	public void setReqid(String reqid) {
		this.reqid = reqid;
	}

	public String getDesc() {
		return desc;
	}
	
	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getDate() {
		return date;
	}
	
	public void setDate(String date) {
		this.date = date;
	}

	public String getAmount() {
		return amount;
	}
	
	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getIsmodified() {
		return ismodified;
	}

	public String getUom() {
		return uom;
	}
	
	public void setUom(String uom) {
		this.uom = uom;
	}

	public void setIsmodified(String ismodified) {
		this.ismodified = ismodified;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}
	
	/**
	 * Omits wfversion and the four reimbursement fields; slideViewss is printed through its own
	 * toString, or as null.
	 */
	@Override
	public String toString() {
		return "ApprovalExpenseListDatas [reqid=" + reqid + ", desc=" + desc
				+ ", date=" + date + ", amount=" + amount + ", uom=" + uom
				+ ", ismodified=" + ismodified + ", isSelected=" + isSelected
				+ ", notes=" + notes + ", slideViewss=" + slideViewss + "]";
	}
	
}
