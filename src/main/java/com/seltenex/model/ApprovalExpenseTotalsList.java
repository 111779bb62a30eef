/*
 * Models the header of an expense document awaiting approval together with its detail lines, a
 * List of ApprovalExpenseListDatas. Every header value, including amounts, dates and the many
 * switch and flag fields, is an unparsed String. Values reach the object through the
 * thirteen-argument constructor or through individual setters. Fields the constructor does not
 * take stay null until their setters run, so readers must handle null. Because the class is
 * Serializable, the header and its lines are serialized together as one object graph.
 */
package com.seltenex.model;

import java.io.Serializable;
import java.util.List;

public class ApprovalExpenseTotalsList implements Serializable{
	
	
	/**
	 * Explicit stream version for Java serialization; changing it makes instances serialized with
	 * the current value fail to load with InvalidClassException.
	 */
	private static final long serialVersionUID = 6798894522807163761L;
	private String docid;
	 private String docdesc;
	 /**
	  * bdate and edate are plain strings, so any ordering or date arithmetic on them has to parse
	  * the text first.
	  */
	 private String bdate;
	 private String edate;
	 /**
	  * amount pairs with uom; nothing checks that amount is numeric or that a unit is present.
	  */
	 private String amount;
	 private String uom;
	 private String emptype;
	 private String docemp;
	 
	 private String empname;
	 private String showapptrail;
	 private String expwfby;
	 private String tid;
	 /**
	  * Not a constructor parameter, but included in toString, unlike every field from allowreject
	  * through wfversion.
	  */
	 private String swoptionalfields;
	 
	  /**
	   * allowreject, allowapprove and allowcountersign are text rather than boolean, and the class
	   * assigns no meaning to their values; each caller compares the string it expects, and null
	   * means unset.
	   */
	  private String allowreject;
	  private String allowapprove;
	  private String allowcountersign;
	  private String costcentercode;
	  private String costcenterdesc;
	  private String regioncode;
	  private String regiondesc;
	  private String divisioncode;
	  private String divisiondesc;
	  private String departmentcode;
	  private String departmentdesc;
	  private String jobcode;
	  private String jobdesc;
	  private String pmflag;
	  private String swtrreq;
	  private String travelreqid;
	  private String travelreqdesc;
	  private String swrb;
	  private String enablerate;
	  private String exptype;
	  private String exptypedesc;
	  private String todoaction;
	  private String nonreimbursabletotals;
	  private String pjcbudgettype;
	  private String swglbudget;
	  private String swprojbudget;
	  private String pjclevel;
	  /**
	   * reimcurr and reimbcurr are separate fields with separate accessors; setting one leaves the
	   * other unchanged.
	   */
	  private String reimcurr;
	  private String reimbcurr;
	  private String nonrbby;
	  private String creditswitch;
	  /**
	   * issignature, like the other flag-like fields, is a String; compare its content with
	   * equals, because == on strings compares references.
	   */
	  private String issignature;
	  private String swlimit;
	  private String plussign;
	  private String istransfer;
	  private String subemptype;
	  private String subuseproj;
	  private String swquantity;
	  private String swtype;
	  private String subpmflag;
	  
	  /**
	   * Set only through setWfversion; it appears in neither the constructor nor toString.
	   */
	  private String wfversion;
	  
	  
	public String getWfversion() {
		return wfversion;
	}
	public void setWfversion(String wfversion) {
		this.wfversion = wfversion;
	}
	public String getAllowreject() {
		return allowreject;
	}
	public void setAllowreject(String allowreject) {
		this.allowreject = allowreject;
	}
	public String getAllowapprove() {
		return allowapprove;
	}
	public void setAllowapprove(String allowapprove) {
		this.allowapprove = allowapprove;
	}
	public String getAllowcountersign() {
		return allowcountersign;
	}
	public void setAllowcountersign(String allowcountersign) {
		this.allowcountersign = allowcountersign;
	}
	public String getCostcentercode() {
		return costcentercode;
	}
	public void setCostcentercode(String costcentercode) {
		this.costcentercode = costcentercode;
	}
	public String getCostcenterdesc() {
		return costcenterdesc;
	}
	public void setCostcenterdesc(String costcenterdesc) {
		this.costcenterdesc = costcenterdesc;
	}
	public String getRegioncode() {
		return regioncode;
	}
	public void setRegioncode(String regioncode) {
		this.regioncode = regioncode;
	}
	public String getRegiondesc() {
		return regiondesc;
	}
	public void setRegiondesc(String regiondesc) {
		this.regiondesc = regiondesc;
	}
	public String getDivisioncode() {
		return divisioncode;
	}
	public void setDivisioncode(String divisioncode) {
		this.divisioncode = divisioncode;
	}
	public String getDivisiondesc() {
		return divisiondesc;
	}
	public void setDivisiondesc(String divisiondesc) {
		this.divisiondesc = divisiondesc;
	}
	public String getDepartmentcode() {
		return departmentcode;
	}
	public void setDepartmentcode(String departmentcode) {
		this.departmentcode = departmentcode;
	}
	public String getDepartmentdesc() {
		return departmentdesc;
	}
	public void setDepartmentdesc(String departmentdesc) {
		this.departmentdesc = departmentdesc;
	}
	public String getJobcode() {
		return jobcode;
	}
	public void setJobcode(String jobcode) {
		this.jobcode = jobcode;
	}
	public String getJobdesc() {
		return jobdesc;
	}
	public void setJobdesc(String jobdesc) {
		this.jobdesc = jobdesc;
	}
	public String getPmflag() {
		return pmflag;
	}
	public void setPmflag(String pmflag) {
		this.pmflag = pmflag;
	}
	public String getSwtrreq() {
		return swtrreq;
	}
	public void setSwtrreq(String swtrreq) {
		this.swtrreq = swtrreq;
	}
	public String getTravelreqid() {
		return travelreqid;
	}
	public void setTravelreqid(String travelreqid) {
		this.travelreqid = travelreqid;
	}
	public String getTravelreqdesc() {
		return travelreqdesc;
	}
	public void setTravelreqdesc(String travelreqdesc) {
		this.travelreqdesc = travelreqdesc;
	}
	public String getSwrb() {
		return swrb;
	}
	public void setSwrb(String swrb) {
		this.swrb = swrb;
	}
	public String getEnablerate() {
		return enablerate;
	}
	public void setEnablerate(String enablerate) {
		this.enablerate = enablerate;
	}
	public String getExptype() {
		return exptype;
	}
	public void setExptype(String exptype) {
		this.exptype = exptype;
	}
	public String getExptypedesc() {
		return exptypedesc;
	}
	public void setExptypedesc(String exptypedesc) {
		this.exptypedesc = exptypedesc;
	}
	public String getTodoaction() {
		return todoaction;
	}
	public void setTodoaction(String todoaction) {
		this.todoaction = todoaction;
	}
	public String getNonreimbursabletotals() {
		return nonreimbursabletotals;
	}
	public void setNonreimbursabletotals(String nonreimbursabletotals) {
		this.nonreimbursabletotals = nonreimbursabletotals;
	}
	public String getPjcbudgettype() {
		return pjcbudgettype;
	}
	public void setPjcbudgettype(String pjcbudgettype) {
		this.pjcbudgettype = pjcbudgettype;
	}
	public String getSwglbudget() {
		return swglbudget;
	}
	public void setSwglbudget(String swglbudget) {
		this.swglbudget = swglbudget;
	}
	public String getSwprojbudget() {
		return swprojbudget;
	}
	public void setSwprojbudget(String swprojbudget) {
		this.swprojbudget = swprojbudget;
	}
	public String getPjclevel() {
		return pjclevel;
	}
	public void setPjclevel(String pjclevel) {
		this.pjclevel = pjclevel;
	}
	public String getReimcurr() {
		return reimcurr;
	}
	public void setReimcurr(String reimcurr) {
		this.reimcurr = reimcurr;
	}
	public String getReimbcurr() {
		return reimbcurr;
	}
	public void setReimbcurr(String reimbcurr) {
		this.reimbcurr = reimbcurr;
	}
	public String getNonrbby() {
		return nonrbby;
	}
	public void setNonrbby(String nonrbby) {
		this.nonrbby = nonrbby;
	}
	public String getCreditswitch() {
		return creditswitch;
	}
	public void setCreditswitch(String creditswitch) {
		this.creditswitch = creditswitch;
	}
	public String getIssignature() {
		return issignature;
	}
	public void setIssignature(String issignature) {
		this.issignature = issignature;
	}
	public String getSwlimit() {
		return swlimit;
	}
	public void setSwlimit(String swlimit) {
		this.swlimit = swlimit;
	}
	public String getPlussign() {
		return plussign;
	}
	public void setPlussign(String plussign) {
		this.plussign = plussign;
	}
	public String getIstransfer() {
		return istransfer;
	}
	public void setIstransfer(String istransfer) {
		this.istransfer = istransfer;
	}
	public String getSubemptype() {
		return subemptype;
	}
	public void setSubemptype(String subemptype) {
		this.subemptype = subemptype;
	}
	public String getSubuseproj() {
		return subuseproj;
	}
	public void setSubuseproj(String subuseproj) {
		this.subuseproj = subuseproj;
	}
	public String getSwquantity() {
		return swquantity;
	}
	public void setSwquantity(String swquantity) {
		this.swquantity = swquantity;
	}
	public String getSwtype() {
		return swtype;
	}
	public void setSwtype(String swtype) {
		this.swtype = swtype;
	}
	public String getSubpmflag() {
		return subpmflag;
	}
	public void setSubpmflag(String subpmflag) {
		this.subpmflag = subpmflag;
	}

	/**
	 * Detail lines for this header. The constructor and setter store the caller's list reference
	 * itself, so changes made later through that list show up here, and the reverse also holds.
	 * Serializing this object also serializes the list, which works only if the List
	 * implementation is itself Serializable.
	 */
	private List<ApprovalExpenseListDatas> expenseListDatas;
	 
	 
	 /**
	  * Leaves every field null, including expenseListDatas, so getExpenseListDatas returns null
	  * until a list is set.
	  */
	 public ApprovalExpenseTotalsList() {
	}
	 
	 /**
	  * Assigns the twelve header fields from docid to tid and the detail lines. allowreject
	  * through subpmflag, wfversion and swoptionalfields stay null until their setters run.
	  */
	 public ApprovalExpenseTotalsList(String docid,
             String docdesc,
             String bdate,
             String edate,
             String amount,
             String uom,
             String emptype,
             String docemp,
             String empname,
             String showapptrail,
            String expwfby,
            String tid,
			 List<ApprovalExpenseListDatas> expenseListDatas)
	 {
		 this.docid = docid;
		 this.docdesc = docdesc;
		 this.bdate = bdate;
		 this.edate = edate;
		 this.amount = amount;
		 this.uom = uom;
		 this.emptype = emptype;
		 this.docemp = docemp;
		 this.empname = empname;
		 this.showapptrail = showapptrail;
		 this.expwfby = expwfby;
		 this.tid = tid;
		 this.expenseListDatas = expenseListDatas;
	}
	 
	public String getShowapptrail() {
		return showapptrail;
	}
	public void setShowapptrail(String showapptrail) {
		this.showapptrail = showapptrail;
	}
	public String getExpwfby() {
		return expwfby;
	}
	public void setExpwfby(String expwfby) {
		this.expwfby = expwfby;
	}
	public String getTid() {
		return tid;
	}
	public void setTid(String tid) {
		this.tid = tid;
	}
	public String getDocid() {
		return docid;
	}
	public void setDocid(String docid) {
		this.docid = docid;
	}
	public String getDocdesc() {
		return docdesc;
	}
	public void setDocdesc(String docdesc) {
		this.docdesc = docdesc;
	}
	/**
	 * Returned exactly as stored; no date formatting happens here.
	 */
	public String getBdate() {
		return bdate;
	}
	public void setBdate(String bdate) {
		this.bdate = bdate;
	}
	public String getEdate() {
		return edate;
	}
	public void setEdate(String edate) {
		this.edate = edate;
	}
	/**
	 * Returns the stored text, so a caller that needs a number must parse it and handle a null or
	 * non-numeric value.
	 */
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getUom() {
		return uom;
	}
	public void setUom(String uom) {
		this.uom = uom;
	}
	public String getEmptype() {
		return emptype;
	}
	public void setEmptype(String emptype) {
		this.emptype = emptype;
	}

	public String getDocemp() {
		return docemp;
	}

	public void setDocemp(String docemp) {
		this.docemp = docemp;
	}

	public String getEmpname() {
		return empname;
	}

	public void setEmpname(String empname) {
		this.empname = empname;
	}
	
	
	/**
	 * Null unless setSwoptionalfields has run, because no constructor assigns it.
	 */
	public String getSwoptionalfields() {
		return swoptionalfields;
	}
	public void setSwoptionalfields(String swoptionalfields) {
		this.swoptionalfields = swoptionalfields;
	}
	
	/**
	 * Returns the stored list itself, or null after the no-argument constructor; callers iterating
	 * it should check for null first.
	 */
	public List<ApprovalExpenseListDatas> getExpenseListDatas() {
		return expenseListDatas;
	}

	/**
	 * Replaces the reference, and null is accepted; the previous list is no longer reachable from
	 * this object.
	 */
	public void setExpenseListDatas(List<ApprovalExpenseListDatas> expenseListDatas) {
		this.expenseListDatas = expenseListDatas;
	}

	/**
	 * Prints only the constructor fields, swoptionalfields and the line list. The list part uses
	 * the list's own toString, which for java.util collections calls
	 * ApprovalExpenseListDatas.toString on each line in turn.
	 */
	@Override
	public String toString() {
		return "ApprovalExpenseTotalsList [docid=" + docid + ", docdesc="
				+ docdesc + ", bdate=" + bdate + ", edate=" + edate
				+ ", amount=" + amount + ", uom=" + uom + ", emptype="
				+ emptype + ", docemp=" + docemp + ", empname=" + empname
				+ ", showapptrail=" + showapptrail + ", expwfby=" + expwfby
				+ ", tid=" + tid + ", swoptionalfields=" + swoptionalfields
				+ ", expenseListDatas=" + expenseListDatas + "]";
	}
	
	
	
}
