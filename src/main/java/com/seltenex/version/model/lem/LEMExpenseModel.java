/*
 * Holds one expense line as a mutable bean: reqid and linenumber, expense code and account fields,
 * quantity, cost, amount and currency values, and a list of OptionalfieldsModel entries. Every
 * scalar is a String and every accessor only reads or assigns its own field. So nothing here
 * derives amount from unitcost and totalquantity, or checks that the code and description pairs
 * agree. Callers that need those values consistent must set them together. Several fields share
 * names with LEMExpenseCodeModel, yet neither class fills the other.
 */
package com.seltenex.version.model.lem;

import com.seltenex.activity.expense.OptionalfieldsModel;

import java.io.Serializable;
import java.util.List;

public class LEMExpenseModel implements Serializable{
	/**
	 * Serialization version constant; altering it stops previously serialized expense lines from
	 * loading.
	 */
	private static final long serialVersionUID = -3280903457530252119L;
	/**
	 * reqid and linenumber are plain text with no uniqueness check, so two instances may carry the
	 * same pair.
	 */
	private String reqid;
	private String linenumber;
	private String date;
	private String employee;
	private String employname;
	private String category;
	private String categorydesc;
	private String costclass;
	private String resource;
	private String expcode;
	private String description;
	private String fmtexpaccount;
	private String expaccount;
	private String expaccountdesc;
	private String billable;
	private String billableedit;
	private String uom;
	private String uomfinder;
	private String unitcost;
	private String unitcostedit;
	private String totalquantity;
	/**
	 * Amount is stored, not computed: a unitcost of 10 and a totalquantity of 3 do not make amount
	 * 30 unless a caller sets it so.
	 */
	private String amount;
	private String currency;
	/**
	 * Stored beside currency as text; no code here applies it to amount or funcamt.
	 */
	private String currencydec;
	private String funcamt;
	private String rate;
	private String note;
	private String iditem;
	/**
	 * Null until set; the getter returns the same list object it was given, so edits through
	 * either reference affect this line.
	 */
	private List<OptionalfieldsModel> optionalfields;

	public String getAmount() {
		return amount;
	}
	public String getBillable() {
		return billable;
	}
	public String getBillableedit() {
		return billableedit;
	}
	public String getCategory() {
		return category;
	}
	public String getCategorydesc() {
		return categorydesc;
	}
	public String getCostclass() {
		return costclass;
	}
	public String getCurrency() {
		return currency;
	}
	public String getCurrencydec() {
		return currencydec;
	}
	public String getDate() {
		return date;
	}
	public String getDescription() {
		return description;
	}
	public String getEmployee() {
		return employee;
	}
	public String getEmployname() {
		return employname;
	}
	public String getExpaccount() {
		return expaccount;
	}
	public String getExpaccountdesc() {
		return expaccountdesc;
	}
	public String getExpcode() {
		return expcode;
	}
	public String getFmtexpaccount() {
		return fmtexpaccount;
	}
	public String getFuncamt() {
		return funcamt;
	}
	public String getIditem() {
		return iditem;
	}
	public String getLinenumber() {
		return linenumber;
	}
	public String getNote() {
		return note;
	}
	public List<OptionalfieldsModel> getOptionalfields() {
		return optionalfields;
	}
	public String getRate() {
		return rate;
	}
	public String getReqid() {
		return reqid;
	}
	public String getResource() {
		return resource;
	}
	public String getTotalquantity() {
		return totalquantity;
	}
	public String getUnitcost() {
		return unitcost;
	}
	public String getUnitcostedit() {
		return unitcostedit;
	}
	public String getUom() {
		return uom;
	}
	public String getUomfinder() {
		return uomfinder;
	}
	/**
	 * Overwrites amount only; funcamt, unitcost and totalquantity keep their earlier values.
	 */
	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setBillable(String billable) {
		this.billable = billable;
	}
	public void setBillableedit(String billableedit) {
		this.billableedit = billableedit;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public void setCategorydesc(String categorydesc) {
		this.categorydesc = categorydesc;
	}
	public void setCostclass(String costclass) {
		this.costclass = costclass;
	}
	public void setCurrency(String currency) {
		this.currency = currency;
	}
	public void setCurrencydec(String currencydec) {
		this.currencydec = currencydec;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setEmployee(String employee) {
		this.employee = employee;
	}
	public void setEmployname(String employname) {
		this.employname = employname;
	}
	public void setExpaccount(String expaccount) {
		this.expaccount = expaccount;
	}
	public void setExpaccountdesc(String expaccountdesc) {
		this.expaccountdesc = expaccountdesc;
	}
	public void setExpcode(String expcode) {
		this.expcode = expcode;
	}
	public void setFmtexpaccount(String fmtexpaccount) {
		this.fmtexpaccount = fmtexpaccount;
	}
	public void setFuncamt(String funcamt) {
		this.funcamt = funcamt;
	}
	public void setIditem(String iditem) {
		this.iditem = iditem;
	}
	public void setLinenumber(String linenumber) {
		this.linenumber = linenumber;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public void setOptionalfields(List<OptionalfieldsModel> optionalfields) {
		this.optionalfields = optionalfields;
	}
	public void setRate(String rate) {
		this.rate = rate;
	}
	public void setReqid(String reqid) {
		this.reqid = reqid;
	}
	public void setResource(String resource) {
		this.resource = resource;
	}
	public void setTotalquantity(String totalquantity) {
		this.totalquantity = totalquantity;
	}
	public void setUnitcost(String unitcost) {
		this.unitcost = unitcost;
	}
	public void setUnitcostedit(String unitcostedit) {
		this.unitcostedit = unitcostedit;
	}
	public void setUom(String uom) {
		this.uom = uom;
	}
	/**
	 * Stores uomfinder independently of uom; changing one never updates the other.
	 */
	public void setUomfinder(String uomfinder) {
		this.uomfinder = uomfinder;
	}
}
