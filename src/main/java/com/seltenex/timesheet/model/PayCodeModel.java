/*
 * Serializable holder pairing a pay code with its description; the accessors store and return each
 * value unchanged, null included.
 */
package com.seltenex.timesheet.model;

import java.io.Serializable;

public class PayCodeModel implements Serializable{
	private String paycode;
	private String paycodedesc;

	public String getPaycode() {
		return paycode;
	}

	public String getPaycodedesc() {
		return paycodedesc;
	}

	public void setPaycode(String paycode) {
		this.paycode = paycode;
	}

	public void setPaycodedesc(String paycodedesc) {
		this.paycodedesc = paycodedesc;
	}

}
