/*
 * Serializable record of one workflow step offered for rollback: employee name, action time, node,
 * role, step, the approver to return to, and a selected flag for the rollback screen's
 * single-choice list.
 */
package com.seltenex.purchaser;

import java.io.Serializable;

/**
 * 
 * @Description: 撤回节点模型
 * 
 */
public class RollBackListModel implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = -5643625647123587715L;
	private String empName;
	private String actionTime;
	private String node;
	private String role;
	private String step;
	private String toApprover;
	/**
	 * Set by RollBackListActivity when it preselects a node or a row is tapped.
	 */
	private boolean selected;

	public String getActiontime() {
		return actionTime;
	}

	public String getEmpname() {
		return empName;
	}

	public String getNode() {
		return node;
	}

	public String getRole() {
		return role;
	}

	public String getStep() {
		return step;
	}

	public String getToapprover() {
		return toApprover;
	}

	public boolean isSelect() {
		return selected;
	}

	public void setActiontime(String actiontime) {
		this.actionTime = actiontime;
	}

	public void setEmpname(String empname) {
		this.empName = empname;
	}

	public void setNode(String node) {
		this.node = node;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public void setSelect(boolean select) {
		this.selected = select;
	}

	public void setStep(String step) {
		this.step = step;
	}

	public void setToapprover(String toapprover) {
		this.toApprover = toapprover;
	}
}
