/*
 * Holds four shift and clock settings as strings, set and read through plain accessors with no
 * checks or defaults.
 */
package com.seltenex.model;

import java.io.Serializable;

/**
 * 上下班打卡的Card
 */
public class ClockinoutSetting implements Serializable {
	/**
	 * No serialVersionUID is declared, so Java derives one from the class shape, and any change to
	 * the members breaks reading older serialized copies.
	 */
	private String isclockinout;
	private String enableshift;
	private String isbreaktime;
	private String isshift;
	public ClockinoutSetting() {
	    super();
    }
	public String getEnableshift() {
		return enableshift;
	}
	public String getIsbreaktime() {
		return isbreaktime;
	}
	public String getIsclockinout() {
		return isclockinout;
	}
	public String getIsshift() {
		return isshift;
	}
	public void setEnableshift(String enableshift) {
		this.enableshift = enableshift;
	}
	public void setIsbreaktime(String isbreaktime) {
		this.isbreaktime = isbreaktime;
	}
	public void setIsclockinout(String isclockinout) {
		this.isclockinout = isclockinout;
	}
	public void setIsshift(String isshift) {
		this.isshift = isshift;
	}
	
	
	
}
