/*
 * A serializable holder for three String values, iconpath, oaname and oatype, each null until its
 * setter runs. The fixed serialVersionUID keeps saved instances readable as long as the fields
 * stay compatible.
 */
package com.seltenex.model;

import java.io.Serializable;

public class CustreqFindTypeModel implements Serializable {
	private static final long serialVersionUID = -6760580672062180587L;
	private String iconpath;
	private String oaname;
	private String oatype;

	public String getIconpath() {
		return iconpath;
	}

	public String getOaname() {
		return oaname;
	}

	public String getOatype() {
		return oatype;
	}

	public void setIconpath(String iconpath) {
		this.iconpath = iconpath;
	}

	public void setOaname(String oaname) {
		this.oaname = oaname;
	}

	public void setOatype(String oatype) {
		this.oatype = oatype;
	}

}
