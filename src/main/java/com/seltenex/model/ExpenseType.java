/*
 * Holds one expense entry as a mutable, serializable bean whose values are all strings, plus a
 * list of OptionalfieldsModel entries. Callers either pass the core entry values to the
 * 33-argument constructor, or start from the empty constructor, and then fill the other fields
 * through setters. The core values are request, type, project, amounts, photo, vendor and invoice
 * data. No method parses, validates or derives anything. Each getter returns exactly what was last
 * stored, or null if the field was never set. toString renders the constructor fields plus
 * photoname, unitcost, quantity, islock and list.
 */
package com.seltenex.model;

import com.seltenex.activity.expense.OptionalfieldsModel;

import java.io.Serializable;
import java.util.List;

public class ExpenseType implements Serializable {
	/**
	 * Fixed serialization id: Java serialization still reads older streams after fields are added
	 * or removed, and leaves fields absent from the stream null. Changing this number makes
	 * earlier serialized instances unreadable.
	 */
	private static final long serialVersionUID = -7269217075505009866L;
	/**
	 * This line and the next hold the values the 33-argument constructor sets. Amounts and the
	 * date stay raw strings, so any number or date parsing happens in the callers.
	 */
	private String reqid, type, typedesc, date, proj, projdesc, phasedesc, taskdesc, amount,
			taxamt1, taxamt2, taxamt3, taxamt4, taxamt5, notes, photopath, photoorgpath,totalamt;
	/**
	 * Also set by the constructor. fmtproj, currdec, swtax and swwbs are stored exactly as passed,
	 * and no link to proj, currency, amount or wbs is enforced.
	 */
	private String fmtproj, currency, currdec, photoid, swtax, wbsdesc, wbs, swwbs,
			task, phase,docid,vendor,vendordesc,invoicenumber,invoicedate;
	/**
	 * Set only through setters: the constructor never touches them, but toString includes them.
	 */
	private String photoname,unitcost, quantity;

	/**
	 * Kept as a string rather than a boolean, so its meaning depends on the values callers store.
	 * It stays null until setIslock is called.
	 */
	private String islock;
	/**
	 * Stored by reference: setList keeps the caller's list and getList hands the same object back,
	 * so edits through either side show in both. When this object is written with Java
	 * serialization, the list implementation and each OptionalfieldsModel in it must also be
	 * serializable, or writing fails with NotSerializableException.
	 */
	private List<OptionalfieldsModel> list;

	/**
	 * This and the field groups below are filled only through setters and do not appear in
	 * toString output. A logged instance therefore shows none of the reimbursement, exchange rate,
	 * job, cost class, division, region, account, tax code, cost center, department or billing
	 * values.
	 */
	private String resource, resourcedesc, custom, customdesc, expcodereimbursable, nonreimbursamount, reimbursamount, reimcurr, exchangerate, enablerate;
	private String jobcode, jobdesc, category, costclassdesc, costclasstype, divisioncode, divisiondesc, regioncode,
			regiondesc, expaccountcode, expaccountdesc, tids, uom, reimbursable;
	/**
	 * Five numbered slots, like taxamt1 to taxamt5 and the taxclass and taxdesc groups below. The
	 * class does not tie a slot in one group to the same slot in another; each value is stored on
	 * its own.
	 */
	private String tax1, tax2, tax3, tax4, tax5;
	private String costcentercode, costcenterdesc, departmentcode, departmentdesc, status, editbillable, billablecode,
	catedesc;
	private String taxclass1, taxclass2, taxclass3, taxclass4, taxclass5;
	private String taxclassdesc1, taxclassdesc2, taxclassdesc3, taxclassdesc4, taxclassdesc5;
	private String taxdesc1, taxdesc2, taxdesc3, taxdesc4, taxdesc5;
	

	/**
	 * Leaves every field null, including list, so callers fill the fields they need through
	 * setters.
	 */
	public ExpenseType() {
		super();
	}

	/**
	 * All parameters are positional strings, so swapping two compiles without warning. phasedesc
	 * and taskdesc come early, while phase and task come near the end. Fields declared after
	 * invoicedate are not parameters and stay null.
	 */
	public ExpenseType(String reqid, String type, String typedesc, String date, String proj, String projdesc,
			String phasedesc, String taskdesc, String amount, String taxamt1, String taxamt2, String taxamt3,
			String taxamt4, String taxamt5, String notes, String photopath, String photoorgpath, String totalamt,
			String fmtproj, String currency, String currdec, String photoid, String swtax,
			String wbsdesc, String wbs, String swwbs, String task, String phase,String docid,
			String vendor,String vendordesc,String invoicenumber,String invoicedate) {
		super();
		this.reqid = reqid;
		this.type = type;
		this.typedesc = typedesc;
		this.date = date;
		this.proj = proj;
		this.projdesc = projdesc;
		this.phasedesc = phasedesc;
		this.taskdesc = taskdesc;
		this.amount = amount;
		this.taxamt1 = taxamt1;
		this.taxamt2 = taxamt2;
		this.taxamt3 = taxamt3;
		this.taxamt4 = taxamt4;
		this.taxamt5=taxamt5;
		this.notes = notes;
		this.photopath = photopath;
		this.photoorgpath = photoorgpath;
		this.totalamt=totalamt;
		this.fmtproj = fmtproj;
		this.currency = currency;
		this.currdec = currdec;
		this.photoid = photoid;
		this.swtax = swtax;
		this.wbsdesc = wbsdesc;
		this.wbs = wbs;
		this.swwbs = swwbs;
		this.task = task;
		this.phase = phase;
		this.docid=docid;
		this.vendor=vendor;
		this.vendordesc=vendordesc;
		this.invoicenumber=invoicenumber;
		this.invoicedate=invoicedate;
	}


	/**
	 * Returns the stored text unchanged; this class never converts or formats amounts.
	 */
	public String getAmount() {
		return amount;
	}

	public String getCurrdec() {
		return currdec;
	}

	public String getCurrency() {
		return currency;
	}

	public String getDate() {
		return date;
	}

	public String getFmtproj() {
		return fmtproj;
	}

	public String getIslock() {
		return islock;
	}

	public List<OptionalfieldsModel> getList() {
		return list;
	}

	public String getNotes() {
		return notes;
	}

	public String getPhasedesc() {
		return phasedesc;
	}

	public String getPhotoid() {
		return photoid;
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

	public String getReqid() {
		return reqid;
	}

	public String getSwtax() {
		return swtax;
	}

	public String getTaskdesc() {
		return taskdesc;
	}

	public String getTaxamt1() {
		return taxamt1;
	}

	public String getTaxamt2() {
		return taxamt2;
	}
	
	public String getTaxamt3(){
		return taxamt3;
	}
	
	public String getTaxamt4(){
		return taxamt4;
	}
	
	public String getTaxamt5(){
		return taxamt5;
	}

	/**
	 * Returns the stored total only; it is not computed from amount and the taxamt fields. It
	 * keeps its last set value even after setAmount or a setTaxamt call changes those values.
	 */
	public String getTotalamt() {
		return totalamt;
	}

	public String getType() {
		return type;
	}

	public String getTypedesc() {
		return typedesc;
	}

	public String getWbsdesc() {
		return wbsdesc;
	}

	/**
	 * Replaces amount only; totalamt and the tax amounts keep their earlier values.
	 */
	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setCurrdec(String currdec) {
		this.currdec = currdec;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setFmtproj(String fmtproj) {
		this.fmtproj = fmtproj;
	}

	public void setIslock(String islock) {
		this.islock = islock;
	}

	/**
	 * Accepts null, in which case getList returns null and toString prints list=null.
	 */
	public void setList(List<OptionalfieldsModel> list) {
		this.list = list;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public void setPhasedesc(String phasedesc) {
		this.phasedesc = phasedesc;
	}

	public void setPhotoid(String photoid) {
		this.photoid = photoid;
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

	public void setReqid(String reqid) {
		this.reqid = reqid;
	}

	public void setSwtax(String swtax) {
		this.swtax = swtax;
	}

	public void setTaskdesc(String taskdesc) {
		this.taskdesc = taskdesc;
	}

	public void setTaxamt1(String taxamt1) {
		this.taxamt1 = taxamt1;
	}

	public void setTaxamt2(String taxamt2) {
		this.taxamt2 = taxamt2;
	}
	
	public void setTaxamt3(String taxamt3){
		this.taxamt3=taxamt3;
	}
	
	public void setTaxamt4(String taxamt4){
		this.taxamt4=taxamt4;
	}
	
	public void setTaxamt5(String taxamt5){
		this.taxamt5=taxamt5;
	}

	public void setTotalamt(String totalamt) {
		this.totalamt = totalamt;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setTypedesc(String typedesc) {
		this.typedesc = typedesc;
	}

	public void setWbsdesc(String wbsdesc) {
		this.wbsdesc = wbsdesc;
	}

	/**
	 * wbs and wbsdesc are separate fields, so setting the code does not refresh the description.
	 */
	public String getWbs() {
		return wbs;
	}

	public void setWbs(String wbs) {
		this.wbs = wbs;
	}

	public String getSwwbs() {
		return swwbs;
	}

	public void setSwwbs(String swwbs) {
		this.swwbs = swwbs;
	}

	public String getTask() {
		return task;
	}

	public String getPhase() {
		return phase;
	}

	public void setTask(String task) {
		this.task = task;
	}

	public void setPhase(String phase) {
		this.phase = phase;
	}
	
	public String getPhotoname() {
		return photoname;
	}

	/**
	 * Stores the given file name as photoname, independent of photopath, photoorgpath and photoid,
	 * which are set separately.
	 */
	public void setPhotoname(String fileName) {
		this.photoname = fileName;
	}

	public String getUnitcost() {
		return unitcost;
	}

	public void setUnitcost(String unitcost) {
		this.unitcost = unitcost;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getDocid() {
		return docid;
	}

	public void setDocid(String docid) {
		this.docid = docid;
	}

	public String getVendor() {
		return vendor;
	}

	public void setVendor(String vendor) {
		this.vendor = vendor;
	}

	public String getVendordesc() {
		return vendordesc;
	}

	public void setVendordesc(String vendordesc) {
		this.vendordesc = vendordesc;
	}

	public String getInvoicenumber() {
		return invoicenumber;
	}

	public void setInvoicenumber(String invoicenumber) {
		this.invoicenumber = invoicenumber;
	}

	/**
	 * Kept as raw text like date; no format is checked.
	 */
	public String getInvoicedate() {
		return invoicedate;
	}

	public void setInvoicedate(String invoicedate) {
		this.invoicedate = invoicedate;
	}

	public String getResource() {
		return resource;
	}

	public void setResource(String resource) {
		this.resource = resource;
	}

	public String getResourcedesc() {
		return resourcedesc;
	}

	public void setResourcedesc(String resourcedesc) {
		this.resourcedesc = resourcedesc;
	}

	public String getCustom() {
		return custom;
	}

	public void setCustom(String custom) {
		this.custom = custom;
	}

	public String getCustomdesc() {
		return customdesc;
	}

	public void setCustomdesc(String customdesc) {
		this.customdesc = customdesc;
	}

	public String getExpcodereimbursable() {
		return expcodereimbursable;
	}

	public void setExpcodereimbursable(String expcodereimbursable) {
		this.expcodereimbursable = expcodereimbursable;
	}

	public String getNonreimbursamount() {
		return nonreimbursamount;
	}

	/**
	 * The reimbursable and non-reimbursable amounts are stored apart from amount, and nothing here
	 * checks how they relate to it.
	 */
	public void setNonreimbursamount(String nonreimbursamount) {
		this.nonreimbursamount = nonreimbursamount;
	}

	public String getReimbursamount() {
		return reimbursamount;
	}

	public void setReimbursamount(String reimbursamount) {
		this.reimbursamount = reimbursamount;
	}

	public String getReimcurr() {
		return reimcurr;
	}

	public void setReimcurr(String reimcurr) {
		this.reimcurr = reimcurr;
	}

	public String getExchangerate() {
		return exchangerate;
	}

	/**
	 * Exchange rate kept as text; no conversion between amount, currency and reimcurr happens in
	 * this class.
	 */
	public void setExchangerate(String exchangerate) {
		this.exchangerate = exchangerate;
	}

	public String getEnablerate() {
		return enablerate;
	}

	public void setEnablerate(String enablerate) {
		this.enablerate = enablerate;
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

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getCostclassdesc() {
		return costclassdesc;
	}

	public void setCostclassdesc(String costclassdesc) {
		this.costclassdesc = costclassdesc;
	}

	public String getCostclasstype() {
		return costclasstype;
	}

	public void setCostclasstype(String costclasstype) {
		this.costclasstype = costclasstype;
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

	public String getExpaccountcode() {
		return expaccountcode;
	}

	public void setExpaccountcode(String expaccountcode) {
		this.expaccountcode = expaccountcode;
	}

	public String getExpaccountdesc() {
		return expaccountdesc;
	}

	public void setExpaccountdesc(String expaccountdesc) {
		this.expaccountdesc = expaccountdesc;
	}

	public String getTids() {
		return tids;
	}

	public void setTids(String tids) {
		this.tids = tids;
	}

	/**
	 * Stored beside unitcost and quantity; the class never multiplies unitcost by quantity into
	 * amount.
	 */
	public String getUom() {
		return uom;
	}

	public void setUom(String uom) {
		this.uom = uom;
	}

	/**
	 * Separate from expcodereimbursable; setting one leaves the other unchanged.
	 */
	public String getReimbursable() {
		return reimbursable;
	}

	public void setReimbursable(String reimbursable) {
		this.reimbursable = reimbursable;
	}


	public String getTax1() {
		return tax1;
	}

	public void setTax1(String tax1) {
		this.tax1 = tax1;
	}

	public String getTax2() {
		return tax2;
	}

	public void setTax2(String tax2) {
		this.tax2 = tax2;
	}

	public String getTax3() {
		return tax3;
	}

	public void setTax3(String tax3) {
		this.tax3 = tax3;
	}

	public String getTax4() {
		return tax4;
	}

	public void setTax4(String tax4) {
		this.tax4 = tax4;
	}

	public String getTax5() {
		return tax5;
	}

	public void setTax5(String tax5) {
		this.tax5 = tax5;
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

	/**
	 * Free text; setStatus accepts any value and enforces no order of status changes.
	 */
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getEditbillable() {
		return editbillable;
	}

	public void setEditbillable(String editbillable) {
		this.editbillable = editbillable;
	}

	public String getBillablecode() {
		return billablecode;
	}

	public void setBillablecode(String billablecode) {
		this.billablecode = billablecode;
	}

	public String getCatedesc() {
		return catedesc;
	}

	public void setCatedesc(String catedesc) {
		this.catedesc = catedesc;
	}

	/**
	 * A tax class and its taxclassdesc are separate fields, so setting one neither looks up nor
	 * updates the other.
	 */
	public String getTaxclass1() {
		return taxclass1;
	}

	public void setTaxclass1(String taxclass1) {
		this.taxclass1 = taxclass1;
	}

	public String getTaxclass2() {
		return taxclass2;
	}

	public void setTaxclass2(String taxclass2) {
		this.taxclass2 = taxclass2;
	}

	public String getTaxclass3() {
		return taxclass3;
	}

	public void setTaxclass3(String taxclass3) {
		this.taxclass3 = taxclass3;
	}

	public String getTaxclass4() {
		return taxclass4;
	}

	public void setTaxclass4(String taxclass4) {
		this.taxclass4 = taxclass4;
	}

	public String getTaxclass5() {
		return taxclass5;
	}

	public void setTaxclass5(String taxclass5) {
		this.taxclass5 = taxclass5;
	}

	public String getTaxclassdesc1() {
		return taxclassdesc1;
	}

	public void setTaxclassdesc1(String taxclassdesc1) {
		this.taxclassdesc1 = taxclassdesc1;
	}

	public String getTaxclassdesc2() {
		return taxclassdesc2;
	}

	public void setTaxclassdesc2(String taxclassdesc2) {
		this.taxclassdesc2 = taxclassdesc2;
	}

	public String getTaxclassdesc3() {
		return taxclassdesc3;
	}

	public void setTaxclassdesc3(String taxclassdesc3) {
		this.taxclassdesc3 = taxclassdesc3;
	}

	public String getTaxclassdesc4() {
		return taxclassdesc4;
	}

	public void setTaxclassdesc4(String taxclassdesc4) {
		this.taxclassdesc4 = taxclassdesc4;
	}

	public String getTaxclassdesc5() {
		return taxclassdesc5;
	}

	public void setTaxclassdesc5(String taxclassdesc5) {
		this.taxclassdesc5 = taxclassdesc5;
	}

	public String getTaxdesc1() {
		return taxdesc1;
	}

	public void setTaxdesc1(String taxdesc1) {
		this.taxdesc1 = taxdesc1;
	}

	public String getTaxdesc2() {
		return taxdesc2;
	}

	public void setTaxdesc2(String taxdesc2) {
		this.taxdesc2 = taxdesc2;
	}

	public String getTaxdesc3() {
		return taxdesc3;
	}

	public void setTaxdesc3(String taxdesc3) {
		this.taxdesc3 = taxdesc3;
	}

	public String getTaxdesc4() {
		return taxdesc4;
	}

	public void setTaxdesc4(String taxdesc4) {
		this.taxdesc4 = taxdesc4;
	}

	public String getTaxdesc5() {
		return taxdesc5;
	}

	public void setTaxdesc5(String taxdesc5) {
		this.taxdesc5 = taxdesc5;
	}

	@Override
	public String toString() {
		// Builds the text by string concatenation, so unset fields print as the word null, and
		// list is printed through its own toString. For example, new ExpenseType().toString()
		// starts ExpenseType{reqid='null', type='null' and ends list=null}.
		return "ExpenseType{" +
				"reqid='" + reqid + '\'' +
				", type='" + type + '\'' +
				", typedesc='" + typedesc + '\'' +
				", date='" + date + '\'' +
				", proj='" + proj + '\'' +
				", projdesc='" + projdesc + '\'' +
				", phasedesc='" + phasedesc + '\'' +
				", taskdesc='" + taskdesc + '\'' +
				", amount='" + amount + '\'' +
				", taxamt1='" + taxamt1 + '\'' +
				", taxamt2='" + taxamt2 + '\'' +
				", taxamt3='" + taxamt3 + '\'' +
				", taxamt4='" + taxamt4 + '\'' +
				", taxamt5='" + taxamt5 + '\'' +
				", notes='" + notes + '\'' +
				", photopath='" + photopath + '\'' +
				", photoorgpath='" + photoorgpath + '\'' +
				", totalamt='" + totalamt + '\'' +
				", fmtproj='" + fmtproj + '\'' +
				", currency='" + currency + '\'' +
				", currdec='" + currdec + '\'' +
				", photoid='" + photoid + '\'' +
				", swtax='" + swtax + '\'' +
				", wbsdesc='" + wbsdesc + '\'' +
				", wbs='" + wbs + '\'' +
				", swwbs='" + swwbs + '\'' +
				", task='" + task + '\'' +
				", phase='" + phase + '\'' +
				", docid='" + docid + '\'' +
				", vendor='" + vendor + '\'' +
				", vendordesc='" + vendordesc + '\'' +
				", invoicenumber='" + invoicenumber + '\'' +
				", invoicedate='" + invoicedate + '\'' +
				", photoname='" + photoname + '\'' +
				", unitcost='" + unitcost + '\'' +
				", quantity='" + quantity + '\'' +
				", islock='" + islock + '\'' +
				", list=" + list +
				'}';
	}
}
