/*
 * Holds type, typedesc and swproj as three Strings with direct accessors and no defaults.
 * LEMTypeModel declares the same three fields, yet neither class converts to the other.
 */
package com.seltenex.version.model.lem;

import java.io.Serializable;

public class LEMSetting implements Serializable{
	private static final long serialVersionUID = -5119571970968780925L;
	private String type;
	private String typedesc;
	private String swproj;

	public String getSwproj() {
		return swproj;
	}

	public String getType() {
		return type;
	}

	public String getTypedesc() {
		return typedesc;
	}

	public void setSwproj(String swproj) {
		this.swproj = swproj;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setTypedesc(String typedesc) {
		this.typedesc = typedesc;
	}

}
