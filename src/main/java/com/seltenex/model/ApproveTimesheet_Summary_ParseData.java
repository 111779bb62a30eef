/*
 * Sends the timesheet-approval network requests and turns each server reply into a Handler
 * message, so results reach the caller's thread through its message queue instead of a return
 * value. Each method starts one asynchronous request through the shared EasyRequest instance. Its
 * callback then checks the reply code string and, on a code it handles, obtains a Message, sets
 * what and sometimes obj, and sends it. Codes a method does not handle, network errors and caught
 * exceptions send nothing further.
 */
package com.seltenex.model;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.seltenex.leave.model.ApprovesModel;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.tool.CommonUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApproveTimesheet_Summary_ParseData extends BaseParseData {
	private String TAG = "ApproveTimesheet_Summary_ParseData";
	public static ApproveTimesheet_Summary_ParseData tsd = new ApproveTimesheet_Summary_ParseData();
	public static final String APPROVETIMESHEET_SUMMARY_URL = "/app/tdl/tsdocs";
	public static final String APPROVETIMESHEET_SUMMARY_REJECT_URL = "/app/tdl/rejtsdocs";
	public static final String APPROVETIMESHEET_SUMMARY_EDIT_URL = "/app/tdl/docinfo";
	public final static String APPROVETIEMSHEET_SUMMARY_EDIT_REJECT_URL = "/app/tdl/rejtsdoc";
	public static final String PHASE_WBS_TASK_VALUE = "/app/ts/finddefvalues";

	public static ApproveTimesheet_Summary_ParseData getInstance() {

		return tsd;
	}

	/**
	 * Requests the values held by Phase_Wbs_TaskValue_Model from url. On code "2" with a non-empty
	 * datas array, the list goes out as obj with what 4866. An empty array sends nothing, and a
	 * reply without datas throws inside getJSONArray and is caught, which also sends nothing.
	 */
	public void getPhase_Wbs_Task(final Handler handler, String url, Context context) {
		RequestBuilder builder = RequestBuilder.create();
		EasyRequest.getInstance().requestJson(url, builder.build(context), null, new NetCallBack() {
			@Override
			public void onNetCallBack(String s, String code, JSONObject respJson) {
				try {
					if (TextUtils.equals("2", code)) {
						JSONArray datas = respJson.getJSONArray("datas");
						if (datas != null && datas.length() > 0) {
							// datas is turned back into text so fastjson can map it, and the
							// result is copied into an ArrayList.
							ArrayList<Phase_Wbs_TaskValue_Model> values = new ArrayList<>(JSON.parseArray(datas.toString(),Phase_Wbs_TaskValue_Model.class));
							Message msg = Message.obtain();
							msg.obj = values;
							msg.what = 4866;
							handler.sendMessage(msg);
						}
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onNetCallBackError(String requestTag, String message, Object result) {

			}
		});
	}

	/**
	 * Posts the parameters in map to url through uploadFiles. Code "0" sends the inherited
	 * approve-OK code with no obj. Code "2" parses the reply with CommonUtils.parseApproves and
	 * sends the first entry's group code. Code "9" sends 2309.
	 */
	public void parseApprovePost(final Handler handler, LinkedHashMap map, String url, Context context) {
		EasyRequest.getInstance().uploadFiles(url, RequestBuilder.create().setParams(map).build(context), new NetCallBack() {
			@Override
			public void onNetCallBack(String s, String code, JSONObject respJson) {
				try {
					if (TextUtils.equals("0", code)) {

						Message message = Message.obtain();
						message.what = APPROVE_TIMESHEET_SUMMARY_APPROV_OK;
						handler.sendMessage(message);
					} else if (TextUtils.equals("2", code)) {
						// 转换成常用的model
						List<ApprovesModel> approves = CommonUtils.parseApproves(respJson);
						Message message = Message.obtain();
						// An empty approver list leaves obj null, so the handler still hears
						// the outcome.
						message.obj = approves.isEmpty() ? null : approves.get(0).getAppgroupcode();
						message.what = APPROVE_TIMESHEET_SUMMARY_APPROVER_OK;
						handler.sendMessage(message);
					}
					else if (TextUtils.equals("9", code)) {
						Message message = Message.obtain();
						message.what = 2309;
						handler.sendMessage(message);

					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onNetCallBackError(String requestTag, String message, Object result) {

			}
		},null);
	}
	/**
	 * On code "2", each element of datas becomes a header bean that is sent at once with what
	 * 4864. Each entry of its details array then becomes a detail bean that joins one shared
	 * result list. Example: two documents with three and two details give two 4864 messages, then
	 * one list of five beans.
	 */
	public void parseEditGet(final Handler handler, String url, Context context) {
		RequestBuilder builder = RequestBuilder.create();
		EasyRequest.getInstance().requestJson(url, builder.build(context), null, new NetCallBack() {
			@Override
			public void onNetCallBack(String s, String code, JSONObject o) {
				try {
					if (TextUtils.equals("2", code)) {
						List<ApproveTimesheet_summary_editbean> result = new ArrayList<ApproveTimesheet_summary_editbean>();
						JSONArray json = o.getJSONArray("datas");
						for (int i = 0; i < json.length(); i++) {
							ApproveTimesheet_summary_editbean jsonbean = new ApproveTimesheet_summary_editbean();
							JSONObject temp = json.getJSONObject(i);
							// getString throws when a key is absent, so a document missing any of
							// these eight fields ends the callback through the outer catch, and
							// the edit-OK list is never sent.
							String docdesc = temp.getString("docdesc");
							String bdate = temp.getString("bdate");
							String edate = temp.getString("edate");
							String empname = temp.getString("empname");
							String emptype = temp.getString("emptype");
							String tmformat = temp.getString("tmformat");
							String docid = temp.getString("docid");
							String showapptrail = temp.getString("showapptrail");
							String tswfby = "";

							// Absent tswfby or swoptionalfields yields null, while the optString
							// calls below yield an empty string for absent keys, so callers must
							// handle both null and "".
							try {
								tswfby = temp.getString("tswfby");
							} catch (Exception e) {
								tswfby = null;
							}

							String swoptionalfields = "";
							try {
								swoptionalfields = temp.getString("swoptionalfields");
							} catch (Exception e) {
								swoptionalfields = null;
							}
							jsonbean.setBdate(bdate);
							jsonbean.setEdate(edate);
							jsonbean.setDocdesc(docdesc);
							jsonbean.setEmpname(empname);
							jsonbean.setEmptype(emptype);
							jsonbean.setTmformat(tmformat);
							jsonbean.setDocid(docid);
							jsonbean.setShowapptrail(showapptrail);
							jsonbean.setTswfby(tswfby);
							jsonbean.setSwoptionalfields(swoptionalfields);
							jsonbean.setIstransfer(temp.optString("istransfer"));
							jsonbean.setDocemp(temp.optString("docemp"));
							jsonbean.setWfversion(temp.optString("wfversion"));
							jsonbean.setIssignature(temp.optString("issignature"));
							jsonbean.setTotalworktime(temp.optString("totalworktime"));
							jsonbean.setPlussign(temp.optString("plussign"));
							jsonbean.setTodoaction(temp.optString("todoaction"));
							jsonbean.setAllowcountersign(temp.optString("allowcountersign"));
							jsonbean.setSub_emptype(temp.optString("sub_emptype"));
							jsonbean.setSub_useproj(temp.optString("sub_useproj"));
							jsonbean.setPmflag(temp.optString("pmflag"));
							// The header is sent before its details are read, so it reaches the
							// handler even if those details later fail.
							Message msg = Message.obtain();
							msg.obj = jsonbean;
							msg.what = 4864;
							handler.sendMessage(msg);

							// A document without a details array throws here, ending the callback
							// after its header message.
							JSONArray details = temp.getJSONArray("details");

							for (int j = 0; j < details.length(); j++) {
								// Every detail field falls back to null when absent. The document
								// fields are copied onto each detail bean so it stands alone.
								ApproveTimesheet_summary_editbean jsonbeanDetail = new ApproveTimesheet_summary_editbean();
								JSONObject temp2 = details.getJSONObject(j);
								String ismdfValue = "";
								try {
									ismdfValue = temp2.getString("ismodified");
								} catch (Exception e) {
									ismdfValue = null;
								}
								String worktime = "";
								try {
									worktime = temp2.getString("worktime");
								} catch (Exception e) {
									worktime = null;
								}
								String date = "";
								try {
									date = temp2.getString("date");
								} catch (Exception e) {
									date = null;
								}
								String reqid = "";
								try {
									reqid = temp2.getString("reqid");
								} catch (Exception e) {
									reqid = null;
								}
								String btime = "";
								try {
									btime = temp2.getString("btime");
								} catch (Exception e) {
									btime = null;
								}
								String etime = "";
								try {
									etime = temp2.getString("etime");
								} catch (Exception e) {
									etime = null;
								}
								String desc = "";
								try {
									desc = temp2.getString("desc");
								} catch (Exception e) {
									desc = null;
								}
								String notes = "";
								try {
									notes = temp2.getString("notes");
								} catch (Exception e) {
									notes = null;
								}
								jsonbeanDetail.setBtime(btime);
								jsonbeanDetail.setEtime(etime);
								jsonbeanDetail.setReqid(reqid);
								jsonbeanDetail.setDate(date);
								jsonbeanDetail.setWorktime(worktime);
								jsonbeanDetail.setBdate(bdate);
								jsonbeanDetail.setEdate(edate);
								jsonbeanDetail.setDocdesc(docdesc);
								jsonbeanDetail.setEmpname(empname);
								jsonbeanDetail.setEmptype(emptype);
								jsonbeanDetail.setTmformat(tmformat);
								jsonbeanDetail.setDesc(desc);
								jsonbeanDetail.setDocid(docid);
								jsonbeanDetail.setIsmodified(ismdfValue);
								jsonbeanDetail.setShowapptrail(showapptrail);
								jsonbeanDetail.setTswfby(tswfby);
								jsonbeanDetail.setSwoptionalfields(swoptionalfields);
								jsonbeanDetail.setNotes(notes);
								// This wfversion comes from the detail entry, not the document,
								// and is "" when the entry lacks it.
								jsonbeanDetail.setWfversion(temp2.optString("wfversion"));
								result.add(jsonbeanDetail);
							}
						}
						// Sent once, after every document has been read; an empty datas array
						// yields an empty list with no 4864 message before it.
						Message msg = Message.obtain();
						msg.obj = result;
						msg.what = APPROVE_TIMESHEET_SUMMARY_EDIT_OK;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {

				}
			}

			@Override
			public void onNetCallBackError(String requestTag, String message, Object result) {

			}
		});
	}

	/**
	 * Posts rejection parameters in map to url. Code "0" sends the inherited reject-OK code and
	 * code "9" sends 2307, neither with an obj.
	 */
	public void parseRejectPost(final Handler handler, LinkedHashMap map, String url, Context context) {
		EasyRequest.getInstance().uploadFiles(url, RequestBuilder.create().setParams(map).build(context), new NetCallBack() {
			@Override
			public void onNetCallBack(String s, String code, JSONObject respJson) {
				try {
					if (TextUtils.equals("0", code)) {
						Message message = Message.obtain();
						message.what = APPROVE_TIMESHEET_SUMMARY_REJECT_OK;
						handler.sendMessage(message);
					} else if (TextUtils.equals("9", code)) {
						Message message = Message.obtain();
						message.what = 2307;
						handler.sendMessage(message);

					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onNetCallBackError(String requestTag, String message, Object result) {

			}
		},null);
	}
}
