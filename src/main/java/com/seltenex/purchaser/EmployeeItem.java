package com.seltenex.purchaser;

/**
 * One employee a document can be transferred to, as ApproverDataLoader reads it from
 * /app/comm/findtransferemps (empid, empname); selected marks the row chosen in
 * Activity_TranfertoList.
 */
public class EmployeeItem {

	private String empId;
	private String empName;
	private boolean selected;

	public EmployeeItem(String empId, String empName) {
		this.empId = empId;
		this.empName = empName;
	}

	public String getEmpId() {
		return empId;
	}

	public String getEmpName() {
		return empName;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
