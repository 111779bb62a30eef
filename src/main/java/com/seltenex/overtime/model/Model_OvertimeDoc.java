/*
 * Holds one overtime document as plain string properties, with a getter and a setter for each and
 * no other behaviour. Every value is kept as text, including hours, times, dates and yes/no flags,
 * so any parsing or comparison happens in the code that reads it. Because the class is
 * Serializable with a fixed serialVersionUID, an instance can be put into an Intent or Bundle and
 * read back.
 */
package com.seltenex.overtime.model;

import java.io.Serializable;

public class Model_OvertimeDoc implements Serializable{


	/**
	 * Fixed so that serialized instances still match this class after compatible field changes;
	 * changing the number makes data serialized earlier unreadable as this class.
	 */
	private static final long serialVersionUID = -8713620861356859117L;
	/**
	 * Stored as a string, not a boolean, like the other flags here; callers decide which text
	 * counts as yes.
	 */
	private String allowcountersign;//是否允许会签
	/**
	 * Start time as text; it pairs with etime, but nothing here checks that etime comes after it.
	 */
	private String btime;
	/**
	 * A code and its description are stored separately, and setting one never updates the other;
	 * phase, proj, task and wbs work the same way with their desc fields.
	 */
	private String category;
	private String categorydesc;
	/**
	 * docemp and empname are independent values; updating one leaves the other as it was.
	 */
	private String docemp;
	private String empname;
	private String emptype;
	private String etime;
	private String fmtproj;
	/**
	 * Hours come in and go out as a string, so a value such as "1.5" is never rounded or checked
	 * here.
	 */
	private String hours;
	private String issignature;//是否需要签名
	private String istransfer;//是否转储
	private String notes;
	private String otdate;
	private String phase;
	private String phasedesc;
	/**
	 * The four photo fields are independent strings; nothing ties photopath to photoorgpath or
	 * photoid.
	 */
	private String photoid;
	private String photoname;
	private String photoorgpath;
	private String photopath;
	private String plussign;
	private String proj;
	private String projdesc;
	private String reqdate;
	private String reqid;
	private String showapptrail;
	private String status;
	private String swwbs;
	private String task;
	private String taskdesc;
	private String tid;
	private String todoaction;
	private String wbs;
	private String wbsdesc;
	private String wfversion;
	/**
	 * Any field that was never set returns null, since no field has an initial value.
	 */
	public String getAllowcountersign() {
		return allowcountersign;
	}
	public String getBtime() {
		return btime;
	}
	public String getCategory() {
		return category;
	}
	public String getCategorydesc() {
		return categorydesc;
	}
	public String getDocemp() {
		return docemp;
	}
	public String getEmpname() {
		return empname;
	}
	public String getEmptype() {
		return emptype;
	}
	public String getEtime() {
		return etime;
	}
	public String getFmtproj() {
		return fmtproj;
	}
	public String getHours() {
		return hours;
	}
	public String getIssignature() {
		return issignature;
	}
	public String getIstransfer() {
		return istransfer;
	}
	public String getNotes() {
		return notes;
	}
	public String getOtdate() {
		return otdate;
	}
	public String getPhase() {
		return phase;
	}
	public String getPhasedesc() {
		return phasedesc;
	}
	public String getPhotoid() {
		return photoid;
	}
	public String getPhotoname() {
		return photoname;
	}
	public String getPhotoorgpath() {
		return photoorgpath;
	}
	public String getPhotopath() {
		return photopath;
	}
	public String getPlussign() {
		return plussign;
	}
	public String getProj() {
		return proj;
	}
	public String getProjdesc() {
		return projdesc;
	}
	public String getReqdate() {
		return reqdate;
	}
	public String getReqid() {
		return reqid;
	}
	public String getShowapptrail() {
		return showapptrail;
	}
	public String getStatus() {
		return status;
	}
	public String getSwwbs() {
		return swwbs;
	}
	public String getTask() {
		return task;
	}
	public String getTaskdesc() {
		return taskdesc;
	}
	public String getTid() {
		return tid;
	}
	public String getTodoaction() {
		return todoaction;
	}
	public String getWbs() {
		return wbs;
	}
	public String getWbsdesc() {
		return wbsdesc;
	}
	public String getWfversion() {
		return wfversion;
	}
	/**
	 * Each setter stores its argument unchanged, with no trimming or validation, and accepts null.
	 */
	public void setAllowcountersign(String allowcountersign) {
		this.allowcountersign = allowcountersign;
	}
	public void setBtime(String btime) {
		this.btime = btime;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public void setCategorydesc(String categorydesc) {
		this.categorydesc = categorydesc;
	}
	public void setDocemp(String docemp) {
		this.docemp = docemp;
	}
	public void setEmpname(String empname) {
		this.empname = empname;
	}
	public void setEmptype(String emptype) {
		this.emptype = emptype;
	}
	public void setEtime(String etime) {
		this.etime = etime;
	}
	public void setFmtproj(String fmtproj) {
		this.fmtproj = fmtproj;
	}
	public void setHours(String hours) {
		this.hours = hours;
	}
	public void setIssignature(String issignature) {
		this.issignature = issignature;
	}
	public void setIstransfer(String istransfer) {
		this.istransfer = istransfer;
	}
	public void setNotes(String notes) {
		this.notes = notes;
	}
	public void setOtdate(String otdate) {
		this.otdate = otdate;
	}
	public void setPhase(String phase) {
		this.phase = phase;
	}
	public void setPhasedesc(String phasedesc) {
		this.phasedesc = phasedesc;
	}
	public void setPhotoid(String photoid) {
		this.photoid = photoid;
	}
	public void setPhotoname(String photoname) {
		this.photoname = photoname;
	}
	public void setPhotoorgpath(String photoorgpath) {
		this.photoorgpath = photoorgpath;
	}
	public void setPhotopath(String photopath) {
		this.photopath = photopath;
	}
	public void setPlussign(String plussign) {
		this.plussign = plussign;
	}
	public void setProj(String proj) {
		this.proj = proj;
	}
	public void setProjdesc(String projdesc) {
		this.projdesc = projdesc;
	}
	public void setReqdate(String reqdate) {
		this.reqdate = reqdate;
	}
	public void setReqid(String reqid) {
		this.reqid = reqid;
	}
	public void setShowapptrail(String showapptrail) {
		this.showapptrail = showapptrail;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setSwwbs(String swwbs) {
		this.swwbs = swwbs;
	}
	public void setTask(String task) {
		this.task = task;
	}
	public void setTaskdesc(String taskdesc) {
		this.taskdesc = taskdesc;
	}
	public void setTid(String tid) {
		this.tid = tid;
	}
	public void setTodoaction(String todoaction) {
		this.todoaction = todoaction;
	}
	public void setWbs(String wbs) {
		this.wbs = wbs;
	}
	public void setWbsdesc(String wbsdesc) {
		this.wbsdesc = wbsdesc;
	}
	public void setWfversion(String wfversion) {
		this.wfversion = wfversion;
	}

	
	
}
