package com.seltenex.model;

import com.seltenex.slideViewUtil.SlideView_Approve_Expense;

import java.io.Serializable;

public class ApproveListLeaveBean implements Serializable {

	/**
	 * Fixed serialization id; changing it makes instances serialized under the old value fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 5256956435160130294L;
	private String reqid;
	private String typedesc;
	private String fdate;
	private String tdate;
	private String dtaken;
	private String name;
	private String docemp;
	private String issignature;
	private String plussign;
	private String todoaction;

	/**
	 * Both flags start false and change only through their setters.
	 */
	private boolean isSelected;
	/**
	 * Public with no accessor, so callers read and assign it directly.
	 */
	public SlideView_Approve_Expense slideView_approve_expense;
	private boolean isLongClick;

	public ApproveListLeaveBean() {
		super();
	}

	/**
	 * The argument order puts docemp before name, the reverse of the field order; swapping the two
	 * arguments mislabels the row without any error.
	 */
	public ApproveListLeaveBean(String reqid, String typedesc, String fdate, String tdate, String dtaken,
			String docemp, String name) {
		this.reqid = reqid;
		this.typedesc = typedesc;
		this.fdate = fdate;
		this.tdate = tdate;
		this.dtaken = dtaken;
		this.docemp = docemp;
		this.name = name;
	}

	public String getDocemp() {
		return docemp;
	}

	public String getDtaken() {
		return dtaken;
	}

	public String getFdate() {
		return fdate;
	}

	public String getIssignature() {
		return issignature;
	}

	public String getName() {
		return name;
	}

	public String getPlussign() {
		return plussign;
	}

	public String getReqid() {
		return reqid;
	}

	public String getTdate() {
		return tdate;
	}

	public String getTodoaction() {
		return todoaction;
	}

	public String getTypedesc() {
		return typedesc;
	}

	public boolean isLongClick() {
		return isLongClick;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setDocemp(String docemp) {
		this.docemp = docemp;
	}

	public void setDtaken(String dtaken) {
		this.dtaken = dtaken;
	}

	public void setFdate(String fdate) {
		this.fdate = fdate;
	}

	public void setIssignature(String issignature) {
		this.issignature = issignature;
	}

	public void setLongClick(boolean isLongClick) {
		this.isLongClick = isLongClick;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPlussign(String plussign) {
		this.plussign = plussign;
	}

	public void setReqid(String reqid) {
		this.reqid = reqid;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public void setTdate(String tdate) {
		this.tdate = tdate;
	}

	public void setTodoaction(String todoaction) {
		this.todoaction = todoaction;
	}

	public void setTypedesc(String typedesc) {
		this.typedesc = typedesc;
	}

}
