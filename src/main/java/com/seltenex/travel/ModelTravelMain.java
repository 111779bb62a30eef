/*
 * Holds one travel request's header values as strings, plus selected and long-click flags and a
 * public SlideView reference. toString prints every field except slideView, under lowercase keys
 * such as docid, sdate and isSelected.
 */
package com.seltenex.travel;

import com.seltenex.slideViewUtil.SlideView;

public class ModelTravelMain {
	
	private String docId;
	private String docDesc;
	private String status;
	private String reqDate;
	private String reqDays;
	private String startDate;
	private String endDate;
	private boolean selected;
	private boolean longClick; //is click for long time  长按
	/**
	 * Public and left out of toString, so a printed instance never shows the attached view.
	 */
	public SlideView slideView;

	@Override
	public String toString() {
		return "ModelTravelMain{" +
				"docid='" + docId + '\'' +
				", docdesc='" + docDesc + '\'' +
				", status='" + status + '\'' +
				", reqdate='" + reqDate + '\'' +
				", reqdays='" + reqDays + '\'' +
				", sdate='" + startDate + '\'' +
				", edate='" + endDate + '\'' +
				", isSelected=" + selected +
				", isLongClick=" + longClick +
				'}';
	}
}
