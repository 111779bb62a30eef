/*
 * Holds one material line as a mutable bean: item, category and location codes with descriptions,
 * unit, cost and quantity values, a note, a line number and a list of OptionalfieldsModel entries.
 * Every value is a String and every accessor is a direct field read or write. So extendedcost is
 * never computed from unitcost and quantity here. All fields start null until set.
 */
package com.seltenex.version.model.lem;

import com.seltenex.activity.expense.OptionalfieldsModel;

import java.io.Serializable;
import java.util.List;

public class LEMMaterialModel implements Serializable{
	private static final long serialVersionUID = 590973381612597143L;
	private String reqid;
	private String date;
	private String itemnumber;
	private String description;
	private String category;
	private String categorydesc;
	private String location;
	private String locationdesc;
	private String uom;
	private String unitcost;
	private String costmethod;
	private String totalquantity;
	/**
	 * Stored apart from totalquantity; updating one does not change the other.
	 */
	private String quantity;
	/**
	 * Not derived: setting unitcost to 4 and quantity to 5 leaves extendedcost null unless a
	 * caller also sets it to 20.
	 */
	private String extendedcost;
	private String note;
	private String fmtitemnumber;
	private String linenumber;
	/**
	 * Shared by reference with whoever called setOptionalfields; no copy is taken.
	 */
	private List<OptionalfieldsModel> optionalfields;
	public String getCategory() {
		return category;
	}
	public String getCategorydesc() {
		return categorydesc;
	}
	public String getCostmethod() {
		return costmethod;
	}
	public String getDate() {
		return date;
	}
	public String getDescription() {
		return description;
	}
	public String getExtendedcost() {
		return extendedcost;
	}
	public String getFmtitemnumber() {
		return fmtitemnumber;
	}
	public String getItemnumber() {
		return itemnumber;
	}
	public String getLinenumber() {
		return linenumber;
	}
	public String getLocation() {
		return location;
	}
	public String getLocationdesc() {
		return locationdesc;
	}
	public String getNote() {
		return note;
	}
	public List<OptionalfieldsModel> getOptionalfields() {
		return optionalfields;
	}
	public String getQuantity() {
		return quantity;
	}
	public String getReqid() {
		return reqid;
	}
	public String getTotalquantity() {
		return totalquantity;
	}
	public String getUnitcost() {
		return unitcost;
	}
	public String getUom() {
		return uom;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public void setCategorydesc(String categorydesc) {
		this.categorydesc = categorydesc;
	}
	public void setCostmethod(String costmethod) {
		this.costmethod = costmethod;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	/**
	 * Writes extendedcost only, with no check that it agrees with unitcost times quantity.
	 */
	public void setExtendedcost(String extendedcost) {
		this.extendedcost = extendedcost;
	}
	public void setFmtitemnumber(String fmtitemnumber) {
		this.fmtitemnumber = fmtitemnumber;
	}
	public void setItemnumber(String itemnumber) {
		this.itemnumber = itemnumber;
	}
	public void setLinenumber(String linenumber) {
		this.linenumber = linenumber;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public void setLocationdesc(String locationdesc) {
		this.locationdesc = locationdesc;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public void setOptionalfields(List<OptionalfieldsModel> optionalfields) {
		this.optionalfields = optionalfields;
	}
	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}
	public void setReqid(String reqid) {
		this.reqid = reqid;
	}
	public void setTotalquantity(String totalquantity) {
		this.totalquantity = totalquantity;
	}
	public void setUnitcost(String unitcost) {
		this.unitcost = unitcost;
	}
	public void setUom(String uom) {
		this.uom = uom;
	}
}
