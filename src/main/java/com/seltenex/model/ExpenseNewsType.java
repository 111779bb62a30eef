/*
 * Serializable holder for an expense type's code, description, total amount and currency, all kept
 * as Strings. Any constructor can build it, and the setters can change every field later.
 */
package com.seltenex.model;

import java.io.Serializable;

public class ExpenseNewsType implements Serializable{
    /**
     * Fixed serialization id; changing it makes earlier serialized instances unreadable.
     */
    private static final long serialVersionUID = 1L;
	private String type;
	private String typedesc;
	private String totalamt;
	private String currency;
	
	public ExpenseNewsType() {
		super();
	}
	/**
	 * Arguments must be passed in the order type, typedesc, totalamt, currency; since all are
	 * Strings, a mix-up is not caught by the compiler.
	 */
	public ExpenseNewsType(String type, String typedesc, String totalamt,
			String currency) {
		super();
		this.type = type;
		this.typedesc = typedesc;
		this.totalamt = totalamt;
		this.currency = currency;
	}
		
	/**
	 * Sets everything except type, which stays null until setType is called.
	 */
	public ExpenseNewsType(String typedesc, String totalamt, String currency) {
		super();
		this.typedesc = typedesc;
		this.totalamt = totalamt;
		this.currency = currency;
	}
	public String getCurrency() {
		return currency;
	}
	public String getTotalamt() {
		return totalamt;
	}
	public String getType() {
		return type;
	}
	public String getTypedesc() {
		return typedesc;
	}
	public void setCurrency(String currency) {
		this.currency = currency;
	}
	public void setTotalamt(String totalamt) {
		this.totalamt = totalamt;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setTypedesc(String typedesc) {
		this.typedesc = typedesc;
	}
	@Override
	public String toString() {
		// Prints all four fields, with an unset one shown as null.
		return "ExpenseNewsType [type=" + type + ", typedesc=" + typedesc + ", totalamt=" + totalamt + ", currency="
				+ currency + "]";
	}
	
	
}
