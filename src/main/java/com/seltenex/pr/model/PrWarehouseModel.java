/*
 * Carries a warehouse location's quantities and description as strings, with a fixed
 * serialVersionUID for Java serialization. The currloc and allloc lists hold more instances of
 * this same class, so one object can serve as a container of per-location rows as well as carrying
 * its own fields. Nothing here fills those lists, and they stay null until their setters run.
 */
package com.seltenex.pr.model;

import java.io.Serializable;
import java.util.List;

public class PrWarehouseModel implements Serializable {

	/**
	 * An explicit value keeps the serialized form from depending on a computed class hash, which
	 * would change with edits to the class.
	 */
	private static final long serialVersionUID = 5284339094900884555L;
	private String qtyonhand;
	private String qtycommited;
	private String qtyonpo;
	private String qtyonreqpo;
	private String locdesc;
	private String location;

	private String locationall;
	/**
	 * The getters return this list reference itself, so a caller that changes the list changes
	 * this object.
	 */
	private List<PrWarehouseModel> currloc;
	private List<PrWarehouseModel> allloc;

	public List<PrWarehouseModel> getAllloc() {
		return allloc;
	}

	public List<PrWarehouseModel> getCurrloc() {
		return currloc;
	}

	public String getLocation() {
		return location;
	}

	public String getLocationall() {
		return locationall;
	}

	public String getLocdesc() {
		return locdesc;
	}

	public String getQtycommited() {
		return qtycommited;
	}

	public String getQtyonhand() {
		return qtyonhand;
	}

	public String getQtyonpo() {
		return qtyonpo;
	}

	public String getQtyonreqpo() {
		return qtyonreqpo;
	}

	public void setAllloc(List<PrWarehouseModel> allloc) {
		this.allloc = allloc;
	}

	public void setCurrloc(List<PrWarehouseModel> currloc) {
		this.currloc = currloc;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setLocationall(String locationall) {
		this.locationall = locationall;
	}

	public void setLocdesc(String locdesc) {
		this.locdesc = locdesc;
	}

	public void setQtycommited(String qtycommited) {
		this.qtycommited = qtycommited;
	}

	public void setQtyonhand(String qtyonhand) {
		this.qtyonhand = qtyonhand;
	}

	public void setQtyonpo(String qtyonpo) {
		this.qtyonpo = qtyonpo;
	}

	public void setQtyonreqpo(String qtyonreqpo) {
		this.qtyonreqpo = qtyonreqpo;
	}

}
