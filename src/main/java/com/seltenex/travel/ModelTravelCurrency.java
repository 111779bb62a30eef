/*
 * Serializable holder of a currency's settings: code, display decimals, unit and fixed cost,
 * operator, rate and currdec, all kept as strings.
 */
package com.seltenex.travel;

import java.io.Serializable;

public class ModelTravelCurrency implements Serializable {

	private String currency;
	/**
	 * 币种显示小数格式
	 */
	private String decimal;
	
	private String unitcost;
	
	private String fixedcost;
	private String operator;
	private String rate;
	private String currdec;

	public ModelTravelCurrency(){
		
	}
	
	/**
	 * The four-argument constructor leaves operator, rate and currdec null until their setters are
	 * called.
	 */
	public ModelTravelCurrency(String currency,
                               String decimal,
                               String unitcost,
                               String fixedcost){
		this.currency = currency;
		this.decimal = decimal;
		this.unitcost = unitcost;
		this.fixedcost = fixedcost;
	}
	
	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getDecimal() {
		return decimal;
	}

	public void setDecimal(String decimal) {
		this.decimal = decimal;
	}

	public String getUnitcost() {
		return unitcost;
	}

	public void setUnitcost(String unitcost) {
		this.unitcost = unitcost;
	}

	public String getFixedcost() {
		return fixedcost;
	}

	public void setFixedcost(String fixedcost) {
		this.fixedcost = fixedcost;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public String getCurrdec() {
		return currdec;
	}

	public void setCurrdec(String currdec) {
		this.currdec = currdec;
	}

	/**
	 * Only the first four fields are printed. Operator, rate and currdec do not appear in this
	 * text.
	 */
	@Override
	public String toString() {
		return "ModelTravelCurrency{" +
				"currency='" + currency + '\'' +
				", decimal='" + decimal + '\'' +
				", unitcost='" + unitcost + '\'' +
				", fixedcost='" + fixedcost + '\'' +
				'}';
	}
}
