/*
 * Shared holder for two leave-approval endpoint paths; the private constructor makes the instance
 * created at class load and returned by getInstance the only one.
 */
package com.seltenex.model;

public class ApproveListLeave_ParseData extends BaseParseData {
	private static ApproveListLeave_ParseData tsd = new ApproveListLeave_ParseData();
	public static final String APPROVESUMMARY_LEAVE_URL = "/app/tdl/lvdocs";
	public static final String REJECT_LEAVELIST_URL = "/app/tdl/rejlv";

	private ApproveListLeave_ParseData() {
		super();
	}

	public static ApproveListLeave_ParseData getInstance() {

		return tsd;
	}

}
