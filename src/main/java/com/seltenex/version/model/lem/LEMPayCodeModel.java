/*
 * Holds a pay code and its description as two Strings, each read and written directly with no
 * validation; both are null until set.
 */
package com.seltenex.version.model.lem;

import java.io.Serializable;

public class LEMPayCodeModel implements Serializable{
	private static final long serialVersionUID = 3009224978138286174L;
	private String paycode;
	private String paydesc;
	public String getPaycode() {
		return paycode;
	}
	public String getPaydesc() {
		return paydesc;
	}
	public void setPaycode(String paycode) {
		this.paycode = paycode;
	}
	public void setPaydesc(String paydesc) {
		this.paydesc = paydesc;
	}
}
