/*
 * Describes one leg of a travel request: origin and destination ids with descriptions, start and
 * end dates, day and night counts, a line number, a workflow version and comments. TravelMainModel
 * keeps a list of these as its locations. Every value is a String with no checks, null until set.
 */
package com.seltenex.travel.model;

import java.io.Serializable;

public class TravelLocationModel  implements Serializable {
	private static final long serialVersionUID = 1503076589355128667L;
	private String comments;
	/**
	 * Days and nights are stored independently; nothing here derives them from the dates or from
	 * each other, so the caller keeps them consistent.
	 */
	private String days;
	private String endDate;
	private String fromLocDesc;
	private String fromLocId;
	/**
	 * As text, lineNo sorts by characters, so "10" comes before "9"; numeric ordering of legs
	 * needs parsing.
	 */
	private String lineNo;
	private String nights;
	private String reqId;
	private String startDate;
	private String toLocDesc;
	private String toLocId;
	private String wfVersion;

	public String getComments() {
		return comments;
	}

	public String getDays() {
		return days;
	}

	public String getEdate() {
		return endDate;
	}

	public String getFromlocdesc() {
		return fromLocDesc;
	}

	public String getFromlocid() {
		return fromLocId;
	}

	public String getLineno() {
		return lineNo;
	}

	/**
	 * The accessor pair is getNigths and setNigths, so bean introspection and name-based mapping
	 * use property nigths for this field.
	 */
	public String getNigths() {
		return nights;
	}

	public String getReqid() {
		return reqId;
	}

	public String getSdate() {
		return startDate;
	}

	public String getTolocdesc() {
		return toLocDesc;
	}

	public String getTolocid() {
		return toLocId;
	}

	public String getWfversion() {
		return wfVersion;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public void setDays(String days) {
		this.days = days;
	}

	public void setEdate(String endDate) {
		this.endDate = endDate;
	}

	public void setFromlocdesc(String fromLocDesc) {
		this.fromLocDesc = fromLocDesc;
	}

	public void setFromlocid(String fromLocId) {
		this.fromLocId = fromLocId;
	}

	public void setLineno(String lineNo) {
		this.lineNo = lineNo;
	}

	public void setNigths(String nights) {
		this.nights = nights;
	}

	public void setReqid(String reqId) {
		this.reqId = reqId;
	}

	public void setSdate(String startDate) {
		this.startDate = startDate;
	}

	public void setTolocdesc(String toLocDesc) {
		this.toLocDesc = toLocDesc;
	}

	public void setTolocid(String toLocId) {
		this.toLocId = toLocId;
	}

	public void setWfversion(String wfVersion) {
		this.wfVersion = wfVersion;
	}

}
