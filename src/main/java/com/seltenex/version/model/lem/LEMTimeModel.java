/*
 * Holds one time line as a mutable bean. It has request and line identifiers, employee, category,
 * billable, pay code and role values with descriptions, a note, total hours, and start, end and
 * lunch time strings. It also has a list of LEMOnTaskModel entries and a list of
 * OptionalfieldsModel entries. Every accessor reads or assigns one field, so totalhours is not
 * derived from the times or the task totals, and no rule ties the task list to the line's own
 * times. Both lists are held by reference and start null.
 */
package com.seltenex.version.model.lem;

import com.seltenex.activity.expense.OptionalfieldsModel;

import java.io.Serializable;
import java.util.List;

public class LEMTimeModel implements Serializable{
	private static final long serialVersionUID = -8289370192547194788L;

	private String reqid;
	private String linenumber;
	private String date;
	private String employee;
	private String employname;
	private String category;
	private String categorydesc;
	private String billable;
	private String billableedit;
	private String paycode;
	private String paydesc;
	private String role;
	private String roledesc;
	private String note;
	/**
	 * Stored text only; setting stime, etime or the lunch fields never recomputes it, so a caller
	 * that changes those must update this value too.
	 */
	private String totalhours;
	private String stime;
	private String etime;
	private String beginlunch;
	private String endlunch;
	/**
	 * Each LEMOnTaskModel carries its own time fields and total; summing them into totalhours is
	 * left to callers.
	 */
	private List<LEMOnTaskModel> ontask;
	private List<OptionalfieldsModel> optionalfields;

	public String getBeginlunch() {
		return beginlunch;
	}

	public String getBillable() {
		return billable;
	}

	public String getBillableedit() {
		return billableedit;
	}

	public String getCategory() {
		return category;
	}

	public String getCategorydesc() {
		return categorydesc;
	}

	public String getDate() {
		return date;
	}

	public String getEmployee() {
		return employee;
	}

	public String getEmployname() {
		return employname;
	}

	public String getEndlunch() {
		return endlunch;
	}

	public String getEtime() {
		return etime;
	}

	public String getLinenumber() {
		return linenumber;
	}

	public String getNote() {
		return note;
	}

	public List<LEMOnTaskModel> getOntask() {
		return ontask;
	}

	public List<OptionalfieldsModel> getOptionalfields() {
		return optionalfields;
	}

	public String getPaycode() {
		return paycode;
	}

	public String getPaydesc() {
		return paydesc;
	}

	public String getReqid() {
		return reqid;
	}

	public String getRole() {
		return role;
	}

	public String getRoledesc() {
		return roledesc;
	}

	public String getStime() {
		return stime;
	}

	public String getTotalhours() {
		return totalhours;
	}

	public void setBeginlunch(String beginlunch) {
		this.beginlunch = beginlunch;
	}

	public void setBillable(String billable) {
		this.billable = billable;
	}

	public void setBillableedit(String billableedit) {
		this.billableedit = billableedit;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setCategorydesc(String categorydesc) {
		this.categorydesc = categorydesc;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setEmployee(String employee) {
		this.employee = employee;
	}

	public void setEmployname(String employname) {
		this.employname = employname;
	}

	public void setEndlunch(String endlunch) {
		this.endlunch = endlunch;
	}

	public void setEtime(String etime) {
		this.etime = etime;
	}

	public void setLinenumber(String linenumber) {
		this.linenumber = linenumber;
	}

	public void setNote(String note) {
		this.note = note;
	}

	/**
	 * Keeps the caller's list, so entries added to it later appear here as well.
	 */
	public void setOntask(List<LEMOnTaskModel> ontask) {
		this.ontask = ontask;
	}

	public void setOptionalfields(List<OptionalfieldsModel> optionalfields) {
		this.optionalfields = optionalfields;
	}

	public void setPaycode(String paycode) {
		this.paycode = paycode;
	}

	public void setPaydesc(String paydesc) {
		this.paydesc = paydesc;
	}

	public void setReqid(String reqid) {
		this.reqid = reqid;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public void setRoledesc(String roledesc) {
		this.roledesc = roledesc;
	}

	public void setStime(String stime) {
		this.stime = stime;
	}

	/**
	 * Sets only totalhours; the time fields and task list stay as they were.
	 */
	public void setTotalhours(String totalhours) {
		this.totalhours = totalhours;
	}



}
