/*
 * A serializable bean of eleven String values that one constructor sets together, plus a selection
 * flag. All amounts, including gst, pst and totalTax, are held as text. The class does not relate
 * gst and pst to totalTax in any way.
 */
package com.seltenex.model;

import java.io.Serializable;

/**
 * 明细列表
 */
public class ExpenseAccount implements Serializable {
	/**
	 * With a fixed version id, adding or removing a field keeps older serialized data readable.
	 * Fields missing from that data get their default values.
	 */
	private static final long serialVersionUID = 1L;
	//员工ID
	private String employeeId;
	//员工名字
	private String employeeName;
	//报销时间
	private String approveTime;
	//项目代码
	private String nowProject;
	//项目内容
	private String expenseCode;
	//金额
	private String amount;
	//总税额
	private String totalTax;
	//备注
	private String notes;
	//附件
	private String attachment;
	private String gst;
	private String pst;
	//是否选中
	private boolean isSelected;
	private String type;

	public ExpenseAccount() {
		super();
	}
	/**
	 * Takes positional Strings in the same order as the fields above. Swapping two of them
	 * compiles silently. isSelected stays false.
	 */
	public ExpenseAccount(String employeeId, String employeeName,
			String approveTime, String nowProject, String expenseCode,
			String amount, String totalTax, String notes, String attachment,
			String gst, String pst) {
		super();
		this.employeeId = employeeId;
		this.employeeName = employeeName;
		this.approveTime = approveTime;
		this.nowProject = nowProject;
		this.expenseCode = expenseCode;
		this.amount = amount;
		this.totalTax = totalTax;
		this.notes = notes;
		this.attachment = attachment;
		this.gst = gst;
		this.pst = pst;
	}

	public String getEmployeeId() {
		return employeeId;
	}

	public String getEmployeeName() {
		return employeeName;
	}

	public String getApproveTime() {
		return approveTime;
	}

	public String getNowProject() {
		return nowProject;
	}

	public String getExpenseCode() {
		return expenseCode;
	}

	public String getAmount() {
		return amount;
	}

	public String getTotalTax() {
		return totalTax;
	}

	public String getNotes() {
		return notes;
	}

	public String getAttachment() {
		return attachment;
	}

	public String getGst() {
		return gst;
	}

	public String getPst() {
		return pst;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setEmployeeId(String employeeId) {
		this.employeeId = employeeId;
	}

	public void setEmployeeName(String employeeName) {
		this.employeeName = employeeName;
	}

	public void setApproveTime(String approveTime) {
		this.approveTime = approveTime;
	}

	public void setNowProject(String nowProject) {
		this.nowProject = nowProject;
	}

	public void setExpenseCode(String expenseCode) {
		this.expenseCode = expenseCode;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setTotalTax(String totalTax) {
		this.totalTax = totalTax;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public void setAttachment(String attachment) {
		this.attachment = attachment;
	}

	public void setGst(String gst) {
		this.gst = gst;
	}

	public void setPst(String pst) {
		this.pst = pst;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	/**
	 * Lists only the eleven constructor fields; the selection flag is not printed.
	 */
	@Override
	public String toString() {
		return "ExpenseAccount [employeeId=" + employeeId + ", employeeName="
				+ employeeName + ", approveTime=" + approveTime
				+ ", nowProject=" + nowProject + ", expenseCode=" + expenseCode
				+ ", amount=" + amount + ", totalTax=" + totalTax + ", notes="
				+ notes + ", attachment=" + attachment + ", gst=" + gst
				+ ", pst=" + pst + "]";
	}
	
}
