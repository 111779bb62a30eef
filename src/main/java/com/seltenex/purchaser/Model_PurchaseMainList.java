/*
 * Serializable data bean for one purchase row: document identifiers and numbers, currency symbol,
 * employee, description, totals, dates and request ids, plus selected and longClick flags for list
 * state. Every field has a plain getter and setter except slideView_approve_expense, which is a
 * public field with no accessors.
 */
package com.seltenex.purchaser;

import com.seltenex.slideViewUtil.SlideView_Approve_Expense;

import java.io.Serializable;
import java.util.List;

public class Model_PurchaseMainList implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized objects readable as long as the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = -3092664851835322604L;
	/**
	 * Starts as "" while the other strings start null.
	 */
	private String prnumber = ""; /* 单子本身的号丫 */
	private String docid; /* DOCID */

	private String currsymbol; /* 币别--符号 */
	private String docemp;
	private String docnumber; /* 单子本身的号丫 */
	private String issignature; /* 签名--标记 */
	private String plussign; /* 标记 */
	private String todoaction;
	private String wfversion;
	private String empname;
	private String docdesc; /* 摘要 */
	private String tid;
	/**
	 * Accessed through getFmtrequisitiontotals and setFmtrequisitiontotals, whose names differ in
	 * case from the field.
	 */
	private String fmtRequisitionTotals;
	public SlideView_Approve_Expense slideView_approve_expense;
	/**
	 * Accessed through getRequisitiondate and setRequisitiondate.
	 */
	private String requisitionDate;
	private String dateValue;
	private List<String> listReqids;

	/**
	 * List state rather than row data; both default to false.
	 */
	private boolean selected;
	private boolean longClick;

	public Model_PurchaseMainList() {

	}

	public String getCurrsymbol() {
		return currsymbol;
	}

	public String getDateValue() {
		return dateValue;
	}

	public String getDocdesc() {
		return docdesc;
	}

	public String getDocemp() {
		return docemp;
	}

	public String getDocid() {
		return docid;
	}

	public String getDocnumber() {
		return docnumber;
	}

	public String getEmpname() {
		return empname;
	}

	public String getFmtrequisitiontotals() {
		return fmtRequisitionTotals;
	}

	public String getIssignature() {
		return issignature;
	}

	public List<String> getListReqids() {
		return listReqids;
	}

	public String getPlussign() {
		return plussign;
	}

	public String getPrnumber() {
		return prnumber;
	}

	public String getRequisitiondate() {
		return requisitionDate;
	}

	public String getTid() {
		return tid;
	}

	public String getTodoaction() {
		return todoaction;
	}

	public String getWfversion() {
		return wfversion;
	}

	public boolean isLongClick() {
		return longClick;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setCurrsymbol(String currsymbol) {
		this.currsymbol = currsymbol;
	}

	public void setDateValue(String dateValue) {
		this.dateValue = dateValue;
	}

	public void setDocdesc(String docdesc) {
		this.docdesc = docdesc;
	}

	public void setDocemp(String docemp) {
		this.docemp = docemp;
	}

	public void setDocid(String docid) {
		this.docid = docid;
	}

	public void setDocnumber(String docnumber) {
		this.docnumber = docnumber;
	}

	public void setEmpname(String empname) {
		this.empname = empname;
	}

	public void setFmtrequisitiontotals(String fmtrequisitiontotals) {
		this.fmtRequisitionTotals = fmtrequisitiontotals;
	}

	public void setIssignature(String issignature) {
		this.issignature = issignature;
	}

	/**
	 * Stores the list reference as given, so later changes made by the caller show through this
	 * object.
	 */
	public void setListReqids(List<String> listReqids) {
		this.listReqids = listReqids;
	}

	public void setLongClick(boolean longClick) {
		this.longClick = longClick;
	}

	public void setPlussign(String plussign) {
		this.plussign = plussign;
	}

	public void setPrnumber(String prnumber) {
		this.prnumber = prnumber;
	}

	public void setRequisitiondate(String requisitiondate) {
		this.requisitionDate = requisitiondate;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public void setTodoaction(String todoaction) {
		this.todoaction = todoaction;
	}

	public void setWfversion(String wfversion) {
		this.wfversion = wfversion;
	}
}
