/*
 * Holds three string values for one warehouse list entry: a res value and the two counts described
 * on their fields. It can be built empty and filled through setters, or filled at once by the
 * three-argument constructor.
 */
package com.seltenex.pr.model;

import java.io.Serializable;

public class PrWarehouseListModel implements Serializable {
	private String res;
	private String aloneCounts;//当前仓库物料数量
	private String allCounts;//所有仓库物料数量

	public PrWarehouseListModel() {
		super();
	}

	public PrWarehouseListModel(String res, String aloneCounts, String allCounts) {
		super();
		this.res = res;
		this.aloneCounts = aloneCounts;
		this.allCounts = allCounts;
	}

	public String getAllCounts() {
		return allCounts;
	}

	public String getAloneCounts() {
		return aloneCounts;
	}

	public String getRes() {
		return res;
	}

	public void setAllCounts(String allCounts) {
		this.allCounts = allCounts;
	}

	public void setAloneCounts(String aloneCounts) {
		this.aloneCounts = aloneCounts;
	}

	public void setRes(String res) {
		this.res = res;
	}

	@Override
	public String toString() {
		// Wraps each field in single quotes, so a null field prints as 'null'.
		return "PrWarehouseListModel{res='" + res + "', aloneCounts='"
				+ aloneCounts + "', allCounts='" + allCounts + "'}";
	}
}
