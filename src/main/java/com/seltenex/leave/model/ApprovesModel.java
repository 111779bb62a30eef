/*
 * Carries one approval record as a serializable bean: six String fields plus a list of
 * ApproverInfo entries. Each one is read and written through a plain getter and setter, with no
 * checks or conversion, and each reads as null until set.
 */
package com.seltenex.leave.model;

import com.seltenex.model.ApproverInfo;

import java.io.Serializable;
import java.util.List;

public class ApprovesModel implements Serializable {
	/**
	 * The serial version is pinned so serialized copies keep loading after the class is rebuilt;
	 * changing this number makes previously serialized instances fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -8831295749851442227L;
	private List<ApproverInfo> appgroups;
	private String docid;
	private String photoid;
	private String prnumber;
	private String reqid;
	private String unitcostdec;
	private String appgroupcode;
	public String getAppgroupcode() {
		return appgroupcode;
	}
	public List<ApproverInfo> getAppgroups() {
		return appgroups;
	}
	public String getDocid() {
		return docid;
	}
	public String getPhotoid() {
		return photoid;
	}
	public String getPrnumber() {
		return prnumber;
	}
	public String getReqid() {
		return reqid;
	}
	public String getUnitcostdec() {
		return unitcostdec;
	}
	public void setAppgroupcode(String appgroupcode) {
		this.appgroupcode = appgroupcode;
	}
	/**
	 * Stores the caller's list reference itself, so later changes to that list show through
	 * getAppgroups. Serializing also needs the list and every ApproverInfo in it to be
	 * serializable.
	 */
	public void setAppgroups(List<ApproverInfo> appgroups) {
		this.appgroups = appgroups;
	}
	public void setDocid(String docid) {
		this.docid = docid;
	}
	public void setPhotoid(String photoid) {
		this.photoid = photoid;
	}
	public void setPrnumber(String prnumber) {
		this.prnumber = prnumber;
	}
	public void setReqid(String reqid) {
		this.reqid = reqid;
	}
	public void setUnitcostdec(String unitcostdec) {
		this.unitcostdec = unitcostdec;
	}

}
