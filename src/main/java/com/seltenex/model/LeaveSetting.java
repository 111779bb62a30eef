/*
 * Serializable holder of a unit string and a comment description, built with no arguments or with
 * the unit alone.
 */
package com.seltenex.model;

import java.io.Serializable;

public class LeaveSetting implements Serializable{

	/**
	 * 序列化
	 */
	private static final long serialVersionUID = 1L;
	private String uom;
	
	private String commentdesc;
	
	public LeaveSetting(){
		super();
	}
	/**
	 * Leaves commentdesc null.
	 */
	public LeaveSetting(String uom){
		super();
		this.uom = uom;
	}
	public String getCommentdesc() {
		return commentdesc;
	}
	public String getUom(){         
		return uom;
	}
	public void setCommentdesc(String commentdesc) {
		this.commentdesc = commentdesc;
	}
	public void setUom(String uom){
	    this.uom = uom;
	}
	/**
	 * Prints only uom and leaves commentdesc out.
	 */
	@Override
	public String toString(){
		return "LeaveSetting [uom=" + uom + "]";
	}
}
