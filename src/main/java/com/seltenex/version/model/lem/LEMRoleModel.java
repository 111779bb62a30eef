/*
 * Holds a role code and its description as two Strings; each setter assigns only its own field, so
 * the pair stays consistent only if both are set.
 */
package com.seltenex.version.model.lem;

import java.io.Serializable;

public class LEMRoleModel implements Serializable{
	private static final long serialVersionUID = -4077822054410466427L;
	private String role;
	private String roledesc;

	public String getRole() {
		return role;
	}

	public String getRoledesc() {
		return roledesc;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public void setRoledesc(String roledesc) {
		this.roledesc = roledesc;
	}
}
