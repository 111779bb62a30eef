/*
 * Holds the details of one request: dates and times, a days value, notes, photo paths and id,
 * status, document fields, type and proj and contract strings. Sixteen fields come through the
 * long constructor and thirteen more only through setters. Every field is a String, and the class
 * has no logic beyond accessors and toString.
 */
package com.seltenex.model;

public class Leave_holiday_edit_detailBean {
	
	/**
	 * These sixteen fields are the ones the long constructor fills, in the order declared here.
	 */
	private String repeat;
	private String fdate;
	private String tdate;
	private String btime;
	private String etime;
	/**
	 * dtaken is text like every other field, as in Leave_holiday_edit_detail_daysTakenBean, which
	 * carries only this value.
	 */
	private String dtaken;
	private String notes;
	/**
	 * photopath, photoorgpath and photoid are separate strings; nothing here keeps them consistent
	 * with each other or with photoname.
	 */
	private String photopath;
	private String photoorgpath;
	private String photoid;
	private String status;
	private String lvnotes;
	private String docid;
	private String showapptrail;
	private String type;
	private String typedesc;
	
	
	
	/**
	 * Leaves all twenty-nine fields null for filling through setters.
	 */
	public Leave_holiday_edit_detailBean() {
	}
	
	
	/**
	 * Every parameter is a String, so the compiler cannot catch swapped arguments such as fdate
	 * with tdate or btime with etime; keep to the declared order exactly.
	 */
	public Leave_holiday_edit_detailBean(String repeat, String fdate,
			String tdate, String btime, String etime, String dtaken,
			String notes, String photopath, String photoorgpath,
			String photoid, String status, String lvnotes, String docid,
			String showapptrail, String type, String typedesc) {
		super();
		this.repeat = repeat;
		this.fdate = fdate;
		this.tdate = tdate;
		this.btime = btime;
		this.etime = etime;
		this.dtaken = dtaken;
		this.notes = notes;
		this.photopath = photopath;
		this.photoorgpath = photoorgpath;
		this.photoid = photoid;
		this.status = status;
		this.lvnotes = lvnotes;
		this.docid = docid;
		this.showapptrail = showapptrail;
		this.type = type;
		this.typedesc = typedesc;
	}


	/**
	 * None of these thirteen fields is a constructor parameter, so after construction they stay
	 * null until their setters run. tobtime and toetime are separate values from btime and etime.
	 */
	private String catedesc;
	private String category;
	private String contract;
	private String contractdesc;
	private String docemp;
	private String iseditpjc;
	private String istransfer;
	private String photoname;
	private String proj;
	private String projdesc;
	private String swpjc;
	private String tobtime;
	private String toetime;
	/**
	 * Getters return stored references as they are; none supplies defaults, trims or parses.
	 */
	public String getBtime() {
		return btime;
	}
	
	public String getCatedesc() {
		return catedesc;
	}
	public String getCategory() {
		return category;
	}
	public String getContract() {
		return contract;
	}
	public String getContractdesc() {
		return contractdesc;
	}
	public String getDocemp() {
		return docemp;
	}
	public String getDocid() {
		return docid;
	}
	public String getDtaken() {
		return dtaken;
	}
	public String getEtime() {
		return etime;
	}
	public String getFdate() {
		return fdate;
	}
	public String getIseditpjc() {
		return iseditpjc;
	}
	public String getIstransfer() {
		return istransfer;
	}
	public String getLvnotes() {
		return lvnotes;
	}
	public String getNotes() {
		return notes;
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
	public String getProj() {
		return proj;
	}
	public String getProjdesc() {
		return projdesc;
	}
	public String getRepeat() {
		return repeat;
	}
	public String getShowapptrail() {
		return showapptrail;
	}
	public String getStatus() {
		return status;
	}
	public String getSwpjc() {
		return swpjc;
	}
	public String getTdate() {
		return tdate;
	}
	public String getTobtime() {
		return tobtime;
	}
	public String getToetime() {
		return toetime;
	}
	public String getType() {
		return type;
	}
	public String getTypedesc() {
		return typedesc;
	}
	/**
	 * Setters overwrite without checks and accept null or empty strings.
	 */
	public void setBtime(String btime) {
		this.btime = btime;
	}
	public void setCatedesc(String catedesc) {
		this.catedesc = catedesc;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public void setContract(String contract) {
		this.contract = contract;
	}
	public void setContractdesc(String contractdesc) {
		this.contractdesc = contractdesc;
	}
	public void setDocemp(String docemp) {
		this.docemp = docemp;
	}
	public void setDocid(String docid) {
		this.docid = docid;
	}
	public void setDtaken(String dtaken) {
		this.dtaken = dtaken;
	}
	public void setEtime(String etime) {
		this.etime = etime;
	}
	public void setFdate(String fdate) {
		this.fdate = fdate;
	}
	public void setIseditpjc(String iseditpjc) {
		this.iseditpjc = iseditpjc;
	}
	public void setIstransfer(String istransfer) {
		this.istransfer = istransfer;
	}
	public void setLvnotes(String lvnotes) {
		this.lvnotes = lvnotes;
	}
	public void setNotes(String notes) {
		this.notes = notes;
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
	public void setProj(String proj) {
		this.proj = proj;
	}
	public void setProjdesc(String projdesc) {
		this.projdesc = projdesc;
	}
	public void setRepeat(String repeat) {
		this.repeat = repeat;
	}
	public void setShowapptrail(String showapptrail) {
		this.showapptrail = showapptrail;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setSwpjc(String swpjc) {
		this.swpjc = swpjc;
	}
	public void setTdate(String tdate) {
		this.tdate = tdate;
	}
	public void setTobtime(String tobtime) {
		this.tobtime = tobtime;
	}
	public void setToetime(String toetime) {
		this.toetime = toetime;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setTypedesc(String typedesc) {
		this.typedesc = typedesc;
	}


	/**
	 * Covers only the sixteen constructor fields; setter-only fields such as catedesc, proj and
	 * toetime never appear in the output.
	 */
	@Override
	public String toString() {
		return "Leave_holiday_edit_detailBean [repeat=" + repeat + ", fdate="
				+ fdate + ", tdate=" + tdate + ", btime=" + btime + ", etime="
				+ etime + ", dtaken=" + dtaken + ", notes=" + notes
				+ ", photopath=" + photopath + ", photoorgpath=" + photoorgpath
				+ ", photoid=" + photoid + ", status=" + status + ", lvnotes="
				+ lvnotes + ", docid=" + docid + ", showapptrail="
				+ showapptrail + ", type=" + type + ", typedesc=" + typedesc
				+ "]";
	}
	
	
	
}
