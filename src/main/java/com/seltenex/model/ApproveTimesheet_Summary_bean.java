package com.seltenex.model;

import com.seltenex.slideViewUtil.SlideView_Approve_Expense;

import java.io.Serializable;
import java.util.List;

public class ApproveTimesheet_Summary_bean implements Serializable {

	/**
	 * Fixed serialization id; changing it makes instances serialized under the old value fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 2122927730635638603L;

	private String docid;
	private String docdesc;
	private String bdate;
	private String edate;
	private String hours;
	private String empname;
	private String docemp;
	private String docid_tip;
	private String tid;

	private boolean isSelected;
	/**
	 * Public with no accessor; callers set and read it directly.
	 */
	public SlideView_Approve_Expense slideView_approve_expense;
	private boolean isLongClick;
	/**
	 * Null until setListReqids runs; the getter returns the stored list itself, so changes made
	 * through it show up in this bean.
	 */
	private List<String> listReqids;
	private String issignature;
	private String plussign;
	private String todoaction;

	public ApproveTimesheet_Summary_bean() {
		super();
	}

	public ApproveTimesheet_Summary_bean(String docid, String docdesc, String bdate, String edate, String hours,
			String empname, String docemp) {
		this.docid = docid;
		this.docdesc = docdesc;
		this.bdate = bdate;
		this.edate = edate;
		this.hours = hours;
		this.empname = empname;
		this.docemp = docemp;
	}

	public String getBdate() {
		return bdate;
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

	public String getDocid_tip() {
		return docid_tip;
	}

	public String getEdate() {
		return edate;
	}

	public String getEmpname() {
		return empname;
	}

	public String getHours() {
		return hours;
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

	public String getTid() {
		return tid;
	}

	public String getTodoaction() {
		return todoaction;
	}

	public boolean isLongClick() {
		return isLongClick;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setBdate(String bdate) {
		this.bdate = bdate;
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

	public void setDocid_tip(String docid_tip) {
		this.docid_tip = docid_tip;
	}

	public void setEdate(String edate) {
		this.edate = edate;
	}

	public void setEmpname(String empname) {
		this.empname = empname;
	}

	public void setHours(String hours) {
		this.hours = hours;
	}

	public void setIssignature(String issignature) {
		this.issignature = issignature;
	}

	/**
	 * Stores the given list reference rather than a copy, so later changes by the caller show up
	 * here.
	 */
	public void setListReqids(List<String> listReqids) {
		this.listReqids = listReqids;
	}

	public void setLongClick(boolean isLongClick) {
		this.isLongClick = isLongClick;
	}

	public void setPlussign(String plussign) {
		this.plussign = plussign;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public void setTodoaction(String todoaction) {
		this.todoaction = todoaction;
	}

}
