/*
 * Carries one response holding a list of expense account details, with counts and a response code,
 * and has no logic beyond getters, setters and toString.
 */
package com.seltenex.model;

import java.io.Serializable;
import java.util.List;

public class JsonEmployeeDetailResultInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	private int total;
	private String respcode;
	private int rows;
	private List<ExpenseAccountDetail> expenseAccountDetail_List;
	
	public JsonEmployeeDetailResultInfo(){
		super();
	}
	/**
	 * Stores the list reference as passed; the no-arg constructor leaves it null, so callers of
	 * getExpenseAccountDetail_List must allow for null.
	 */
	public JsonEmployeeDetailResultInfo(int total, String respcode, int rows,
			List<ExpenseAccountDetail> expenseAccountDetail_List) {
		super();
		this.total = total;
		this.respcode = respcode;
		this.rows = rows;
		this.expenseAccountDetail_List = expenseAccountDetail_List;
	}
	public List<ExpenseAccountDetail> getExpenseAccountDetail_List() {
		return expenseAccountDetail_List;
	}
	public String getRespcode() {
		return respcode;
	}
	public int getRows() {
		return rows;
	}
	public int getTotal() {
		return total;
	}
	public void setExpenseAccountDetail_List(
			List<ExpenseAccountDetail> expenseAccountDetail_List) {
		this.expenseAccountDetail_List = expenseAccountDetail_List;
	}
	public void setRespcode(String respcode) {
		this.respcode = respcode;
	}
	public void setRows(int rows) {
		this.rows = rows;
	}
	public void setTotal(int total) {
		this.total = total;
	}

	/**
	 * Prints respcode under the label rescode and prints the list through its elements' toString.
	 */
	@Override
	public String toString() {
		return "JsonEmployeeDetailResultInfo [total=" + total + ", rescode="
				+ respcode + ", rows=" + rows + ", expenseAccountDetail_List="
				+ expenseAccountDetail_List + "]";
	}

	
}
