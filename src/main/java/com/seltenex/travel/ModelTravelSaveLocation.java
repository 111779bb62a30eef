/*
 * Carries a request id, line number and from/to date pair; TravelLocationFragment reads the from
 * and to dates of the first element of a list of these when a location delete succeeds.
 */
package com.seltenex.travel;

public class ModelTravelSaveLocation{

	private String reqId;
	private String lineno;
	private String fromDate;
	private String toDate;

	public ModelTravelSaveLocation() {
	}

	public ModelTravelSaveLocation(String reqId, String lineno, String fromDate, String toDate) {
		super();
		this.reqId = reqId;
		this.lineno = lineno;
		this.fromDate = fromDate;
		this.toDate = toDate;
	}

	public String getFromDate() {
		return fromDate;
	}

	public String getLineno() {
		return lineno;
	}

	public String getToDate() {
		return toDate;
	}

	@Override
	public String toString() {
		// Leaves out lineno, so two entries differing only in line number print the same.
		return "ModelTravelSaveLocation{" +
				"reqid='" + reqId + '\'' +
				", fromdate='" + fromDate + '\'' +
				", todate='" + toDate + '\'' +
				'}';
	}
}
