/*
 * Wraps a single request id string, null until setReqid runs.
 */
package com.seltenex.model;

public class Leave_holiday_submitReqidBean {
	private String reqid;

	public String getReqid() {
		return reqid;
	}

	public void setReqid(String reqid) {
		this.reqid = reqid;
	}
}
