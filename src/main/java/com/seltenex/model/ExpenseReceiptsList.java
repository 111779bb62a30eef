/*
 * Serializable holder for one expense document's header values, kept as forty fields: thirty-nine
 * Strings and a list of detail rows. Nothing is parsed or checked, and each value is stored and
 * returned as given. An instance is filled either through the seven-argument constructor for the
 * summary fields or one field at a time through the setters. toString prints only part of the
 * state.
 */
package com.seltenex.model;

import java.io.Serializable;
import java.util.List;

public class ExpenseReceiptsList implements Serializable {
	/**
	 * Fixed serialization id; changing it makes earlier serialized instances unreadable.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Every String field starts as null and holds whatever a setter or constructor gave it. Values
	 * that look numeric, such as totalamt, or that look like dates must be converted by the
	 * reader.
	 */
	private String showapptrail;
	private String totalamt;
	private String reimbcurr;
	private String docstatus;
	/**
	 * Several fields come in code and desc pairs: divisioncode and divisiondesc, regioncode and
	 * regiondesc, costcentercode and costcenterdesc, jobcode and jobdesc, departmentcode and
	 * departmentdesc. Nothing here keeps the two halves of a pair consistent.
	 */
	private String divisioncode;
	private String divisiondesc;
	private String iscalctax;
	private String nonrbby;
	private String swtype;
	private String regiondesc;
	private String exptype;
	private String pmflag;
	private String pjcbudgettype;
	private String pjclevel;
	private String enablerate;
	private String startdate;
	private String jobcode;
	private String costcentercode;
	private String docid;
	private String swlimit;
	private String costcenterdesc;
	private String date;
	private String regioncode;
	private String swrb;
	private String swtrreq;
	private String swoptionalfields;
	private String creditswitch;
	private String enddate;
	private String exptypedesc;
	private String swquantity;
	private String jobdesc;
	private String nonreimbursabletotals;
	private String travelreqid;
	private String travelreqdesc;
	private String swprojbudget;
	private String swglbudget;
	private String departmentdesc;
	private String departmentcode;
	private String docdesc;
	/**
	 * Serializing an instance also serializes this list, so the list and its
	 * ExpenseReceiptsListDetails elements must be serializable, or writeObject throws
	 * NotSerializableException.
	 */
	private List<ExpenseReceiptsListDetails> receiptsListDetails;


	/**
	 * Leaves all forty fields null.
	 */
	public ExpenseReceiptsList() {
		super();
	}

	/**
	 * Sets only docid, docdesc, date, totalamt, reimbcurr, docstatus and receiptsListDetails. The
	 * other thirty-three fields stay null until their setters are called. The list is stored as
	 * the same reference that was passed in.
	 */
	public ExpenseReceiptsList(String docid, String docdesc, String date, String totalamt, String reimbcurr, String docstatus, List<ExpenseReceiptsListDetails> receiptsListDetails) {
		this.docid = docid;
		this.docdesc = docdesc;
		this.date = date;
		this.totalamt = totalamt;
		this.reimbcurr = reimbcurr;
		this.docstatus = docstatus;
		this.receiptsListDetails = receiptsListDetails;
	}

	/**
	 * Getters return the stored value directly, and return null for any field that was never set.
	 */
	public String getCostcentercode() {
		return costcentercode;
	}

	public String getCostcenterdesc() {
		return costcenterdesc;
	}

	public String getCreditswitch() {
		return creditswitch;
	}

	public String getDate() {
		return date;
	}

	public String getDepartmentcode() {
		return departmentcode;
	}

	public String getDepartmentdesc() {
		return departmentdesc;
	}

	public String getDivisioncode() {
		return divisioncode;
	}

	public String getDivisiondesc() {
		return divisiondesc;
	}

	public String getDocdesc() {
		return docdesc;
	}

	public String getDocid() {
		return docid;
	}

	public String getDocstatus() {
		return docstatus;
	}

	public String getEnablerate() {
		return enablerate;
	}

	public String getEnddate() {
		return enddate;
	}

	public String getExptype() {
		return exptype;
	}

	public String getExptypedesc() {
		return exptypedesc;
	}

	public String getIscalctax() {
		return iscalctax;
	}

	public String getJobcode() {
		return jobcode;
	}

	public String getJobdesc() {
		return jobdesc;
	}

	public String getNonrbby() {
		return nonrbby;
	}

	public String getNonreimbursabletotals() {
		return nonreimbursabletotals;
	}

	public String getPjcbudgettype() {
		return pjcbudgettype;
	}

	public String getPjclevel() {
		return pjclevel;
	}

	public String getPmflag() {
		return pmflag;
	}

	/**
	 * Returns the stored list itself, so adding to or removing from it changes this object's
	 * details.
	 */
	public List<ExpenseReceiptsListDetails> getReceiptsListDetails() {
		return receiptsListDetails;
	}

	public String getRegioncode() {
		return regioncode;
	}

	public String getRegiondesc() {
		return regiondesc;
	}

	public String getReimbcurr() {
		return reimbcurr;
	}

	public String getShowapptrail() {
		return showapptrail;
	}

	public String getStartdate() {
		return startdate;
	}

	public String getSwglbudget() {
		return swglbudget;
	}

	public String getSwlimit() {
		return swlimit;
	}

	public String getSwoptionalfields() {
		return swoptionalfields;
	}

	public String getSwprojbudget() {
		return swprojbudget;
	}

	public String getSwquantity() {
		return swquantity;
	}

	public String getSwrb() {
		return swrb;
	}

	public String getSwtrreq() {
		return swtrreq;
	}

	public String getSwtype() {
		return swtype;
	}

	public String getTotalamt() {
		return totalamt;
	}

	public String getTravelreqdesc() {
		return travelreqdesc;
	}

	public String getTravelreqid() {
		return travelreqid;
	}

	/**
	 * Setters overwrite the field with no checks, and accept null. They are the only way to fill
	 * the thirty-three fields that the seven-argument constructor does not take.
	 */
	public void setCostcentercode(String costcentercode) {
		this.costcentercode = costcentercode;
	}

	public void setCostcenterdesc(String costcenterdesc) {
		this.costcenterdesc = costcenterdesc;
	}

	public void setCreditswitch(String creditswitch) {
		this.creditswitch = creditswitch;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setDepartmentcode(String departmentcode) {
		this.departmentcode = departmentcode;
	}

	public void setDepartmentdesc(String departmentdesc) {
		this.departmentdesc = departmentdesc;
	}

	public void setDivisioncode(String divisioncode) {
		this.divisioncode = divisioncode;
	}

	public void setDivisiondesc(String divisiondesc) {
		this.divisiondesc = divisiondesc;
	}

	public void setDocdesc(String docdesc) {
		this.docdesc = docdesc;
	}

	public void setDocid(String docid) {
		this.docid = docid;
	}

	public void setDocstatus(String docstatus) {
		this.docstatus = docstatus;
	}

	public void setEnablerate(String enablerate) {
		this.enablerate = enablerate;
	}

	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}

	public void setExptype(String exptype) {
		this.exptype = exptype;
	}

	public void setExptypedesc(String exptypedesc) {
		this.exptypedesc = exptypedesc;
	}

	public void setIscalctax(String iscalctax) {
		this.iscalctax = iscalctax;
	}

	public void setJobcode(String jobcode) {
		this.jobcode = jobcode;
	}

	public void setJobdesc(String jobdesc) {
		this.jobdesc = jobdesc;
	}

	public void setNonrbby(String nonrbby) {
		this.nonrbby = nonrbby;
	}

	public void setNonreimbursabletotals(String nonreimbursabletotals) {
		this.nonreimbursabletotals = nonreimbursabletotals;
	}

	public void setPjcbudgettype(String pjcbudgettype) {
		this.pjcbudgettype = pjcbudgettype;
	}

	public void setPjclevel(String pjclevel) {
		this.pjclevel = pjclevel;
	}

	public void setPmflag(String pmflag) {
		this.pmflag = pmflag;
	}

	/**
	 * Keeps the given reference, so later changes to that list show up here. Passing null clears
	 * the details.
	 */
	public void setReceiptsListDetails(List<ExpenseReceiptsListDetails> receiptsListDetails) {
		this.receiptsListDetails = receiptsListDetails;
	}

	public void setRegioncode(String regioncode) {
		this.regioncode = regioncode;
	}

	public void setRegiondesc(String regiondesc) {
		this.regiondesc = regiondesc;
	}

	public void setReimbcurr(String reimbcurr) {
		this.reimbcurr = reimbcurr;
	}

	public void setShowapptrail(String showapptrail) {
		this.showapptrail = showapptrail;
	}

	public void setStartdate(String startdate) {
		this.startdate = startdate;
	}

	public void setSwglbudget(String swglbudget) {
		this.swglbudget = swglbudget;
	}

	public void setSwlimit(String swlimit) {
		this.swlimit = swlimit;
	}

	public void setSwoptionalfields(String swoptionalfields) {
		this.swoptionalfields = swoptionalfields;
	}

	public void setSwprojbudget(String swprojbudget) {
		this.swprojbudget = swprojbudget;
	}

	public void setSwquantity(String swquantity) {
		this.swquantity = swquantity;
	}

	public void setSwrb(String swrb) {
		this.swrb = swrb;
	}

	public void setSwtrreq(String swtrreq) {
		this.swtrreq = swtrreq;
	}

	public void setSwtype(String swtype) {
		this.swtype = swtype;
	}

	public void setTotalamt(String totalamt) {
		this.totalamt = totalamt;
	}

	public void setTravelreqdesc(String travelreqdesc) {
		this.travelreqdesc = travelreqdesc;
	}

	public void setTravelreqid(String travelreqid) {
		this.travelreqid = travelreqid;
	}

	/**
	 * Prints 19 of the 40 fields. Divisioncode, divisiondesc, iscalctax, nonrbby, regioncode,
	 * regiondesc, pjcbudgettype, pjclevel, enablerate, jobcode, jobdesc, costcentercode,
	 * costcenterdesc, swrb, creditswitch, swquantity, nonreimbursabletotals, swprojbudget,
	 * swglbudget, departmentcode and departmentdesc are left out. The details list is printed
	 * through its own toString.
	 */
	@Override
	public String toString() {
		return "ExpenseReceiptsList{" +
				"showapptrail='" + showapptrail + '\'' +
				", docid='" + docid + '\'' +
				", docdesc='" + docdesc + '\'' +
				", date='" + date + '\'' +
				", totalamt='" + totalamt + '\'' +
				", reimbcurr='" + reimbcurr + '\'' +
				", docstatus='" + docstatus + '\'' +
				", swoptionalfields='" + swoptionalfields + '\'' +
				", exptype='" + exptype + '\'' +
				", exptypedesc='" + exptypedesc + '\'' +
				", swtrreq='" + swtrreq + '\'' +
				", travelreqid='" + travelreqid + '\'' +
				", travelreqdesc='" + travelreqdesc + '\'' +
				", startdate='" + startdate + '\'' +
				", enddate='" + enddate + '\'' +
				", pmflag='" + pmflag + '\'' +
				", swlimit='" + swlimit + '\'' +
				", swtype='" + swtype + '\'' +
				", receiptsListDetails=" + receiptsListDetails +
				'}';
	}
}
