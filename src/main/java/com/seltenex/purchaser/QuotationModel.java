/*
 * Data holder for one quotation line: item name and code, vendor id, description and type,
 * quantity, unit, unit cost, remark and a preferred flag. Every value is a string; the preferred
 * flag is "0" for not chosen, and the adapter sets "1" for chosen.
 */
package com.seltenex.purchaser;

/** 
 * 
 * @Description: 报价单的Model数据
 * 
 */
public class QuotationModel {
	
	/** 说明*/
	private String remark;
	
	/**  名字 */
	private String name;
	
	/** 编号  */
	private String code;
	
	/** 是否首选 */
	private String preferred;
	
	/** 客商的id，不用于显示 */
	private String vendorId;
	
	/** 客商的描述  ,主要被显示*/
	private String vendorDesc;
	
	/** 客商类型 */
	private String vendorType;
	
	/** 数量  */
	private String quantity;
	
	/** 计量单位  */
	private String uom;
	
	/** 单价  */
	private String unitCost;

	public String getRemark() {
		return remark;
	}

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

	public String getPreferred() {
		return preferred;
	}

	public String getQuantity() {
		return quantity;
	}

	public String getVendorDesc() {
		return vendorDesc;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * QuotationAdapter sets this to "1" or "0", and QuotationFragment resets it to "0" on every
	 * row but the tapped one.
	 */
	public void setPreferred(String preferred) {
		this.preferred = preferred;
	}

	public void setUnitCost(String unitCost) {
		this.unitCost = unitCost;
	}

	public void setVendorId(String vendorId) {
		this.vendorId = vendorId;
	}

	public void setVendorType(String vendorType) {
		this.vendorType = vendorType;
	}
	
	

	@Override
	public String toString() {
		return "Model_Quotations{" +
				"prefer='" + preferred + '\'' +
				", vendorid='" + vendorId + '\'' +
				", vendordesc='" + vendorDesc + '\'' +
				", vendortype='" + vendorType + '\'' +
				", uom='" + uom + '\'' +
				", unitcost='" + unitCost + '\'' +
				'}';
	}
}
