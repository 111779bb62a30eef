/*
 * Serializable holder of three string values, allowed, id and show, each with a plain getter and
 * setter.
 */
package com.seltenex.permission.model;

import java.io.Serializable;

public class FieldPermission implements Serializable {
	/**
	 * A fixed version id keeps serialized instances readable as long as the field set stays
	 * compatible.
	 */
	private static final long serialVersionUID = -2967587825136898296L;
	private String allowed;
    private String id;
    private String show;
    
	public String getAllowed() {
		return allowed;
	}
	public String getId() {
		return id;
	}
	public String getShow() {
		return show;
	}
	public void setAllowed(String allowed) {
		this.allowed = allowed;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public void setShow(String show) {
		this.show = show;
	}
    
    
}
