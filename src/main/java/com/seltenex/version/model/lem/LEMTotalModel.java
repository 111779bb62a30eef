/*
 * Holds quantity and cost totals for labor, equipment, material and expense, plus overall
 * total_quantity and total_cost, all as Strings. Each setter assigns one field, so the overall
 * totals are not computed from the category values here. For example, labor_cost of 100 and
 * material_cost of 50 leave total_cost at whatever was last set, not 150.
 */
package com.seltenex.version.model.lem;

import java.io.Serializable;

public class LEMTotalModel implements Serializable{
	private static final long serialVersionUID = 2662055836067797971L;
	private String labor_quantity;
	private String labor_cost;
	private String equipment_quantity;
	private String equipment_cost;
	private String material_quantity;
	private String material_cost;
	private String expense_quantity;
	private String expense_cost;
	/**
	 * Independent fields; any caller that changes a category value must also update these to keep
	 * the sum consistent.
	 */
	private String total_quantity;
	private String total_cost;

	public String getEquipment_cost() {
		return equipment_cost;
	}

	public String getEquipment_quantity() {
		return equipment_quantity;
	}

	public String getExpense_cost() {
		return expense_cost;
	}

	public String getExpense_quantity() {
		return expense_quantity;
	}

	public String getLabor_cost() {
		return labor_cost;
	}

	public String getLabor_quantity() {
		return labor_quantity;
	}

	public String getMaterial_cost() {
		return material_cost;
	}

	public String getMaterial_quantity() {
		return material_quantity;
	}

	public String getTotal_cost() {
		return total_cost;
	}

	public String getTotal_quantity() {
		return total_quantity;
	}

	public void setEquipment_cost(String equipment_cost) {
		this.equipment_cost = equipment_cost;
	}

	public void setEquipment_quantity(String equipment_quantity) {
		this.equipment_quantity = equipment_quantity;
	}

	public void setExpense_cost(String expense_cost) {
		this.expense_cost = expense_cost;
	}

	public void setExpense_quantity(String expense_quantity) {
		this.expense_quantity = expense_quantity;
	}

	public void setLabor_cost(String labor_cost) {
		this.labor_cost = labor_cost;
	}

	public void setLabor_quantity(String labor_quantity) {
		this.labor_quantity = labor_quantity;
	}

	public void setMaterial_cost(String material_cost) {
		this.material_cost = material_cost;
	}

	public void setMaterial_quantity(String material_quantity) {
		this.material_quantity = material_quantity;
	}

	/**
	 * No parsing or range check, so an empty or non-numeric string is accepted as is.
	 */
	public void setTotal_cost(String total_cost) {
		this.total_cost = total_cost;
	}

	public void setTotal_quantity(String total_quantity) {
		this.total_quantity = total_quantity;
	}
}
