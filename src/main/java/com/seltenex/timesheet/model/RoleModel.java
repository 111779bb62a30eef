/*
 * Serializable holder pairing a role code with its description; setters store values as given and
 * getters return them unchanged.
 */
package com.seltenex.timesheet.model;

import java.io.Serializable;

public class RoleModel implements Serializable {

	/**
	 * A fixed version id keeps serialized forms of this class compatible when its fields are
	 * unchanged.
	 */
	private static final long serialVersionUID = 1196623826585546028L;
	private String rolecode;
	private String roledesc;

	public String getRolecode() {
		return rolecode;
	}

	public String getRoledesc() {
		return roledesc;
	}

	public void setRolecode(String rolecode) {
		this.rolecode = rolecode;
	}

	public void setRoledesc(String roledesc) {
		this.roledesc = roledesc;
	}

}
