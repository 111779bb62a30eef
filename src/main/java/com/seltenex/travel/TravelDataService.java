package com.seltenex.travel;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import app.belvatro.event.TaggedValue;

import com.dorrafen.mylibrary.model.PublicBean;
import com.seltenex.activity.expense.OptionalfieldsModel;
import com.seltenex.leave.model.ApprovesModel;
import com.seltenex.leave.model.FailDatasModel;
import com.seltenex.model.BaseParseData;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import com.seltenex.tool.CommonUtils;

/**
 * Holds no per-request state: every request method builds its own anonymous callback, so several
 * requests can be in flight at once and their messages reach the handlers in whatever order the
 * callbacks fire.
 */
public class TravelDataService extends BaseParseData {
	/**
	 * Shared instance created when the class is loaded; it carries the lastCallTime that
	 * isCallAllowed reads, so throttling only spans callers that go through this same instance.
	 */
	public static TravelDataService instance = new TravelDataService();

	public int timeoutMillis = 30000;
	/**
	 * Low 32 bits of the millisecond clock at the last accepted call; it starts at 0 and changes
	 * only when isCallAllowed returns true.
	 */
	public int lastCallTime = 0;

	/**
	 * 距上次调用超过1秒时返回true
	 */
	public boolean isCallAllowed() {
		// The cast keeps only the low 32 bits of the clock; because lastCallTime is truncated the
		// same way, int subtraction of two nearby readings still gives their gap in milliseconds,
		// even across a wrap of the int range.
		int callTime = (int) System.currentTimeMillis();
		// Only a gap of more than 1000 ms counts: with lastCallTime at 5000, a call at 5800 gives
		// 800 and returns false, a call at 6200 gives 1200 and returns true. A refused call leaves
		// lastCallTime unchanged, so the window runs from the last accepted call, not from the
		// last attempt.
		if (Math.abs(callTime - lastCallTime) > 1000) {
			lastCallTime = callTime;
			return true;
		}
		return false;
	}

	/**
	 * 获取币种列表
	 */
	public void getCurrencies(final Handler mHandler, String url, final Context mContext) {
		// Returns at once; the parsed currency list arrives later through the callback, and this
		// method itself reports nothing to its caller.
		EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(mContext), null, new NetCallBack() {
			@Override
			public void onNetCallBack(String tag, String res, JSONObject response) {
				try {
					// Only result code "2" is parsed; any other code, like a call to
					// onNetCallBackError, leaves the handler without a message.
					if (TextUtils.equals("2", res)) {
						ArrayList<PublicBean> datas = new ArrayList<>();
						// optString gives "" when total is missing, parseInt then throws and
						// totalCount stays 0, so arg1 reads 0 rather than signalling an error; a
						// total of "37" gives 37.
						String total = response.optString("total");
						int totalCount = 0;
						try {
							totalCount = Integer.parseInt(total);
						} catch (Exception e) {
						}
						// getJSONArray throws when "datas" is missing or not an array; the outer
						// catch swallows that and no message is sent, whereas an empty array still
						// sends an empty list.
						JSONArray datasarray = response.getJSONArray("datas");
						for (int i = 0; i < datasarray.length(); i++) {
							JSONObject oj = datasarray.getJSONObject(i);
							String currency = oj.optString("currency");
							String decimal = oj.optString("decimal");
							String unitcost = oj.optString("unitcost");
							String fixedcost = oj.optString("fixedcost");
							String currdec = oj.optString("currdec");
							String rate = oj.optString("rate");
							String operator = oj.optString("operator");
							// The currency code is used for both PublicBean arguments; every other
							// field is copied as its raw string, "" for a missing key, and no
							// number is parsed here.
							PublicBean Bean = new PublicBean(currency, currency);
							Bean.setDecimals(decimal);
							Bean.setUnitcost(unitcost);
							Bean.setFixedcost(fixedcost);
							Bean.setRate(rate);
							Bean.setOperator(operator);
							Bean.setCurrdec(currdec);
							datas.add(Bean);
						}
						Message msg = Message.obtain();
						msg.obj = datas;
						msg.arg1 = totalCount;
						// 4866 is used by no other method in this class, so the currency list is
						// the one read reply a handler can recognise by what alone.
						msg.what = 4866;
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onNetCallBackError(String tag, String res, Object result) {

			}
		});
	}

	/**
	 * 获取出差申请明细
	 */
	public void getTravelEntries(final Handler mHandler, String url, final Context mContext) {
		// Same request shape as getCurrencies; the reply is a list of travel entries, each with
		// its own list of legs.
		EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(mContext), null, new NetCallBack() {
			@Override
			public void onNetCallBack(String tag, String res, JSONObject response) {
				try {
					if (TextUtils.equals("2", res)) {
						ArrayList<ModelTravelEntry> datas = new ArrayList<>();

						// Reassigned inside the loop for every entry before it is used, so the
						// list created here is never handed to a model.
						ArrayList<ModelTravelLocation> currencyLocations = new ArrayList<>();
						String total = response.optString("total");
						int totalCount = 0;
						try {
							totalCount = Integer.parseInt(total);
						} catch (Exception e) {
						}
						JSONArray datasarray = response.getJSONArray("datas");
						for (int d = 0; d < datasarray.length(); d++) {
							JSONObject jsonObject = datasarray.getJSONObject(d);
							String docid = jsonObject.optString("docid");
							String reqid = jsonObject.optString("reqid");
							String docdesc = jsonObject.optString("docdesc");
							String docemp = jsonObject.optString("docemp");
							String docempname = jsonObject.optString("docempname");
							String status = jsonObject.optString("status");
							String reqdate = jsonObject.optString("reqdate");
							String reqdays = jsonObject.optString("reqdays");
							String sdate = jsonObject.optString("sdate");
							String edate = jsonObject.optString("edate");
							String showflow = jsonObject.optString("showflow");
							String deflocid = jsonObject.optString("deflocid");
							String deflocdesc = jsonObject.optString("deflocdesc");
							String istransfer = jsonObject.optString("istransfer");
							// A fresh list per entry keeps each entry's legs separate; each
							// constructor call receives a list that no other entry is given.
							currencyLocations = new ArrayList<>();

							// Unlike the optionalfields arrays in the estimate and header reads, a
							// missing locations array is not caught per entry: it aborts the whole
							// reply, so one malformed entry drops every entry and no message is
							// sent.
							JSONArray locations = jsonObject.getJSONArray("locations");

							for (int i = 0; i < locations.length(); i++) {
								ModelTravelLocation modelTravelLocation = new ModelTravelLocation();
								JSONObject oj = locations.getJSONObject(i);
								String locreqid = oj.optString("reqid");
								String lineno = oj.optString("lineno");
								String fromlocid = oj.optString("fromlocid");
								String tolocid = oj.optString("tolocid");
								String fromlocdesc = oj.optString("fromlocdesc");
								String tolocdesc = oj.optString("tolocdesc");
								String locsdate = oj.optString("sdate");
								String locedate = oj.optString("edate");
								String days = oj.optString("days");
								String nigths = oj.optString("nigths");
								String comments = oj.optString("comments");
								// The leg's reqid, sdate and edate come from the leg object
								// itself, so they may differ from the entry's fields of the same
								// names.
								currencyLocations.add(new ModelTravelLocation(locreqid, lineno, fromlocid, tolocid, fromlocdesc, tolocdesc, locsdate, locedate, days,
										nigths, comments));
							}
							// The constructor takes the core entry fields and the leg list; the
							// setters below then copy each remaining field as its raw string, or
							// "" when the key is absent.
							ModelTravelEntry modelexp = new ModelTravelEntry(docid, docdesc, docemp, docempname, status,
									reqdate, reqdays, sdate, edate, showflow, deflocid, deflocdesc, currencyLocations);
							modelexp.setReqid(reqid);
							modelexp.setIstransfer(istransfer);
							String pjcrelateds = jsonObject.optString("pjcrelateds");
							modelexp.setPjcrelateds(pjcrelateds);
							String cashdisplay = jsonObject.optString("cashdisplay");
							modelexp.setCashdisplay(cashdisplay);
							String cashdecimal = jsonObject.optString("cashdecimal");
							modelexp.setCashdecimal(cashdecimal);
							String proj = jsonObject.optString("proj");
							modelexp.setProj(proj);
							String projdesc = jsonObject.optString("projdesc");
							modelexp.setProjdesc(projdesc);
							String fmtproj = jsonObject.optString("fmtproj");
							modelexp.setFmtproj(fmtproj);
							String phase = jsonObject.optString("phase");
							modelexp.setPhase(phase);
							String phasedesc = jsonObject.optString("phasedesc");
							modelexp.setPhasedesc(phasedesc);
							String wbs = jsonObject.optString("wbs");
							modelexp.setWbs(wbs);
							String wbsdesc = jsonObject.optString("wbsdesc");
							modelexp.setWbsdesc(wbsdesc);
							String swwbs = jsonObject.optString("swwbs");
							modelexp.setSwwbs(swwbs);
							String custom = jsonObject.optString("custom");
							modelexp.setCustom(custom);
							String customdesc = jsonObject.optString("customdesc");
							modelexp.setCustomdesc(customdesc);
							String cashamtvisible = jsonObject.optString("cashamtvisible");
							modelexp.setCashamtvisible(cashamtvisible);
							String wfversion = jsonObject.optString("wfversion");
							modelexp.setWfversion(wfversion);
							String tid = jsonObject.optString("tid");
							modelexp.setTid(tid);
							datas.add(modelexp);
						}
						Message msg = Message.obtain();
						msg.obj = datas;
						msg.arg1 = totalCount;
						// 4864 is shared with most other reads; this reply also sets arg1 to the
						// total, and the handler has to know which request it issued to read
						// msg.obj as a list of ModelTravelEntry.
						msg.what = 4864;
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onNetCallBackError(String tag, String res, Object result) {

			}
		});
	}

	/**
	 * 获取预估费用明细
	 */
	public void getTravelEstimates(final Handler mHandler, String url, final Context mContext) {
		EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(mContext), null, new NetCallBack() {
			@Override
			public void onNetCallBack(String tag, String res, JSONObject response) {
				try {
					if (TextUtils.equals("2", res)) {
						ArrayList<ModelTravelEstimate> modelTravelEstimates = new ArrayList<>();
						ArrayList<OptionalfieldsModel> optionalfieldsModels = new ArrayList<>();
						// No total is read for this list, so unlike the paged reads the message
						// below leaves arg1 at the 0 that Message.obtain gives.
						JSONArray datasarray = response.getJSONArray("datas");
						for (int i = 0; i < datasarray.length(); i++) {
							JSONObject jsonObject = datasarray.getJSONObject(i);
							String reqid = jsonObject.optString("reqid");
							String reqdate = jsonObject.optString("reqdate");
							String expcode = jsonObject.optString("expcode");
							String expcodedesc = jsonObject.optString("expcodedesc");
							String currency = jsonObject.optString("currency");
							String decimal = jsonObject.optString("decimal");
							String unitcost = jsonObject.optString("unitcost");
							String fixedcost = jsonObject.optString("fixedcost");
							String qty = jsonObject.optString("qty");
							String amount = jsonObject.optString("amount");
							String famount = jsonObject.optString("famount");
							String designated = jsonObject.optString("designated");
							String comment = jsonObject.optString("comment");
							String rate = jsonObject.optString("rate");
							String operator = jsonObject.optString("operator");
							// Reset per row so each estimate gets its own optional field list, for
							// the same reason as the leg list in getTravelEntries.
							optionalfieldsModels = new ArrayList<>();

							// Building and adding the model sit inside this try, so a row whose
							// optionalfields array is missing or malformed is left out while the
							// loop goes on with the next row; getTravelHeaders instead keeps such
							// a row.
							try {
								JSONArray optionalfields = jsonObject.getJSONArray("optionalfields");
								for (int k = 0; k < optionalfields.length(); k++) {
									OptionalfieldsModel optionalfieldsModel = new OptionalfieldsModel();
									JSONObject optionalfieldsara = optionalfields.getJSONObject(k);
									String optfield = optionalfieldsara.optString("optfield");
									String optfielddesc = optionalfieldsara.optString("optfielddesc");
									String value = optionalfieldsara.optString("value");
									String valuedesc = optionalfieldsara.optString("valuedesc");
									String values = optionalfieldsara.optString("values");
									String type = optionalfieldsara.optString("type");
									String length = optionalfieldsara.optString("length");
									String decimals = optionalfieldsara.optString("decimals");
									String validate = optionalfieldsara.optString("validate");
									String allownull = optionalfieldsara.optString("allownull");
									String signing = optionalfieldsara.optString("signing");
									String valueset = optionalfieldsara.optString("valueset");
									optionalfieldsModel.setOptfield(optfield);
									optionalfieldsModel.setOptfielddesc(optfielddesc);
									optionalfieldsModel.setValue(value);
									optionalfieldsModel.setValuedesc(valuedesc);
									optionalfieldsModel.setValues(values);
									optionalfieldsModel.setType(type);
									optionalfieldsModel.setLength(length);
									optionalfieldsModel.setDecimals(decimals);
									optionalfieldsModel.setValidate(validate);
									optionalfieldsModel.setAllownull(allownull);
									optionalfieldsModel.setSigning(signing);
									optionalfieldsModel.setValueset(valueset);
									optionalfieldsModels.add(optionalfieldsModel);
								}

								// Built with the full constructor; getEstimateSummaries fills the
								// same model through a seven-argument constructor with far fewer
								// fields.
								ModelTravelEstimate modelTravelEstimate = new ModelTravelEstimate(reqid,
										reqdate, expcode, expcodedesc, currency, decimal, unitcost, fixedcost, qty,
										amount, famount, designated, comment, optionalfieldsModels);
								modelTravelEstimate.setRate(rate);
								modelTravelEstimate.setOperator(operator);
								String proj = jsonObject.optString("proj");
								modelTravelEstimate.setProj(proj);
								String projdesc = jsonObject.optString("projdesc");
								modelTravelEstimate.setProjdesc(projdesc);
								String fmtproj = jsonObject.optString("fmtproj");
								modelTravelEstimate.setFmtproj(fmtproj);
								String phase = jsonObject.optString("phase");
								modelTravelEstimate.setPhase(phase);
								String phasedesc = jsonObject.optString("phasedesc");
								modelTravelEstimate.setPhasedesc(phasedesc);
								String wbs = jsonObject.optString("wbs");
								modelTravelEstimate.setWbs(wbs);
								String wbsdesc = jsonObject.optString("wbsdesc");
								modelTravelEstimate.setWbsdesc(wbsdesc);
								String swwbs = jsonObject.optString("swwbs");
								modelTravelEstimate.setSwwbs(swwbs);
								String task = jsonObject.optString("task");
								modelTravelEstimate.setTask(task);
								String taskdesc = jsonObject.optString("taskdesc");
								modelTravelEstimate.setTaskdesc(taskdesc);
								String custom = jsonObject.optString("custom");
								modelTravelEstimate.setCustom(custom);
								String customdesc = jsonObject.optString("customdesc");
								modelTravelEstimate.setCustomdesc(customdesc);
								String resource = jsonObject.optString("resource");
								modelTravelEstimate.setResource(resource);
								String resourcedesc = jsonObject.optString("resourcedesc");
								modelTravelEstimate.setResourcedesc(resourcedesc);
								String category = jsonObject.optString("category");
								modelTravelEstimate.setCategory(category);
								String catedesc = jsonObject.optString("catedesc");
								modelTravelEstimate.setCatedesc(catedesc);
								String cashamt = jsonObject.optString("cashamt");
								modelTravelEstimate.setCashamt(cashamt);

								modelTravelEstimates.add(modelTravelEstimate);
							} catch (Exception e) {
								// 附加字段解析失败时跳过该条费用
							}
						}
						Message msg = Message.obtain();
						msg.obj = modelTravelEstimates;
						// Same what code as the other 4864 reads, with a list of
						// ModelTravelEstimate in msg.obj.
						msg.what = 4864;
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onNetCallBackError(String tag, String res, Object result) {

			}
		});
	}

	/**
	 * 获取预估费用列表
	 */
	public void getEstimateSummaries(final Handler mHandler, String url, final Context mContext) {
		EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(mContext), null, new NetCallBack() {
			@Override
			public void onNetCallBack(String tag, String res, JSONObject response) {
				try {
					if (TextUtils.equals("2", res)) {
						ArrayList<ModelTravelEstimate> modelTravelEstimates = new ArrayList<>();
						JSONArray datasarray = response.getJSONArray("datas");
						for (int i = 0; i < datasarray.length(); i++) {
							JSONObject jsonObject = datasarray.getJSONObject(i);
							String reqid = jsonObject.optString("reqid");
							String lineno = jsonObject.optString("lineno");
							String reqdate = jsonObject.optString("reqdate");
							String expcodedesc = jsonObject.optString("expcodedesc");
							String amount = jsonObject.optString("amount");
							String currency = jsonObject.optString("currency");
							// This reply names its precision field "decimals" while
							// getTravelEstimates and getExpenseCodes read "decimal"; a mismatched
							// key would silently give "".
							String decimals = jsonObject.optString("decimals");
							// The short constructor carries only list columns: no optional fields,
							// project or resource data are read for summaries.
							ModelTravelEstimate modelTravelEstimate = new ModelTravelEstimate(reqid,
									lineno, reqdate, expcodedesc, amount, currency, decimals);

							modelTravelEstimates.add(modelTravelEstimate);
						}
						Message msg = Message.obtain();
						msg.obj = modelTravelEstimates;
						msg.what = 4864;
						// 4864 again, and the list holds the same ModelTravelEstimate type as
						// getTravelEstimates, so only the caller's own context separates summaries
						// from details.
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onNetCallBackError(String tag, String res, Object result) {

			}
		});
	}

	/**
	 * 获取费用代码列表
	 */
	public void getExpenseCodes(final Handler mHandler, String url, final Context mContext) {
		EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(mContext), null, new NetCallBack() {
			@Override
			public void onNetCallBack(String tag, String res, JSONObject response) {
				try {
					if (TextUtils.equals("2", res)) {
						ArrayList<ModelTravelExpCode> datas = new ArrayList<>();
						// Paged like getCurrencies: a missing or non-numeric total leaves arg1 at
						// 0.
						String total = response.optString("total");
						int totalCount = 0;
						try {
							totalCount = Integer.parseInt(total);
						} catch (Exception e) {
						}
						JSONArray datasarray = response.getJSONArray("datas");
						for (int i = 0; i < datasarray.length(); i++) {
							JSONObject oj = datasarray.getJSONObject(i);
							String expcode = oj.optString("expcode");
							String expdesc = oj.optString("expdesc");
							String currency = oj.optString("currency");
							String unitcost = oj.optString("unitcost");
							String decimal = oj.optString("decimal");
							String fixedcost = oj.optString("fixedcost");
							String rate = oj.optString("rate");
							String operator = oj.optString("operator");

							// Arguments go in the order expcode, expdesc, currency, unitcost,
							// decimal, fixedcost, rate, operator, which is not the order they are
							// read above; swapping two string arguments would still compile but
							// mislabel the values.
							ModelTravelExpCode Bean = new ModelTravelExpCode(expcode, expdesc, currency,
									unitcost, decimal, fixedcost, rate, operator);

							datas.add(Bean);
						}
						Message msg = Message.obtain();
						msg.obj = datas;
						msg.arg1 = totalCount;
						// 4864 with arg1 set to the total, as in getLocations and
						// getTravelEntries.
						msg.what = 4864;
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onNetCallBackError(String tag, String res, Object result) {

			}
		});
	}

	/**
	 * 获取出差单据表头
	 */
	public void getTravelHeaders(final Handler mHandler, String url, final Context mContext) {
		EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(mContext), null, new NetCallBack() {
			@Override
			public void onNetCallBack(String tag, String res, JSONObject response) {
				try {
					if (TextUtils.equals("2", res)) {
						ArrayList<ModelTravelHeard> modelTravelHeards = new ArrayList<>();
						ArrayList<OptionalfieldsModel> optionalfieldsModels = new ArrayList<>();
						JSONArray datasarray = response.getJSONArray("datas");
						for (int i = 0; i < datasarray.length(); i++) {
							JSONObject jsonObject = datasarray.getJSONObject(i);
							String docid = jsonObject.optString("docid");
							String reqid = jsonObject.optString("reqid");
							String docdesc = jsonObject.optString("docdesc");
							String docemp = jsonObject.optString("docemp");
							String reqdate = jsonObject.optString("reqdate");
							String traveldays = jsonObject.optString("traveldays");
							String sdate = jsonObject.optString("sdate");
							String edate = jsonObject.optString("edate");
							String inweekend = jsonObject.optString("inweekend");
							String inholiday = jsonObject.optString("inholiday");
							String budgetamt = jsonObject.optString("budgetamt");
							String cashadvance = jsonObject.optString("cashadvance");
							String notes = jsonObject.optString("notes");
							String swcashed = jsonObject.optString("swcashed");
							// Reset per header so each header's optional fields stay separate from
							// the previous row's.
							optionalfieldsModels = new ArrayList<>();

							// Only the optional field parsing is inside this try, so the header is
							// still built: if the third of five fields fails, the first two stay
							// in the list and the rest are lost.
							try {
								JSONArray optionalfields = jsonObject.getJSONArray("optionalfields");
								for (int k = 0; k < optionalfields.length(); k++) {
									OptionalfieldsModel optionalfieldsModel = new OptionalfieldsModel();
									JSONObject optionalfieldsara = optionalfields.getJSONObject(k);
									String optfield = optionalfieldsara.optString("optfield");
									String optfielddesc = optionalfieldsara.optString("optfielddesc");
									String value = optionalfieldsara.optString("value");
									String valuedesc = optionalfieldsara.optString("valuedesc");
									String values = optionalfieldsara.optString("values");
									String type = optionalfieldsara.optString("type");
									String length = optionalfieldsara.optString("length");
									String decimals = optionalfieldsara.optString("decimals");
									String validate = optionalfieldsara.optString("validate");
									String allownull = optionalfieldsara.optString("allownull");
									String signing = optionalfieldsara.optString("signing");
									String valueset = optionalfieldsara.optString("valueset");
									optionalfieldsModel.setOptfield(optfield);
									optionalfieldsModel.setOptfielddesc(optfielddesc);
									optionalfieldsModel.setValue(value);
									optionalfieldsModel.setValuedesc(valuedesc);
									optionalfieldsModel.setValues(values);
									optionalfieldsModel.setType(type);
									optionalfieldsModel.setLength(length);
									optionalfieldsModel.setDecimals(decimals);
									optionalfieldsModel.setValidate(validate);
									optionalfieldsModel.setAllownull(allownull);
									optionalfieldsModel.setSigning(signing);
									optionalfieldsModel.setValueset(valueset);
									optionalfieldsModels.add(optionalfieldsModel);
								}
							} catch (Exception e) {
								// 附加字段解析失败时仍保留表头
							}

							// Receives the optional field list as it stands after the try, which
							// may be complete, partial or empty.
							ModelTravelHeard modelTravelHeard = new ModelTravelHeard(docid, docdesc, docemp,
									reqdate, traveldays, sdate, edate, inweekend, inholiday, budgetamt,
									cashadvance, notes, swcashed, optionalfieldsModels);
							modelTravelHeard.setReqid(reqid);
							String pjcrelateds = jsonObject.optString("pjcrelateds");
							modelTravelHeard.setPjcrelateds(pjcrelateds);
							String editorpjcrelateds = jsonObject.optString("editorpjcrelateds");
							modelTravelHeard.setEditorpjcrelateds(editorpjcrelateds);
							String cashdisplay = jsonObject.optString("cashdisplay");
							modelTravelHeard.setCashdisplay(cashdisplay);
							String cashcurrency = jsonObject.optString("cashcurrency");
							modelTravelHeard.setCashcurrency(cashcurrency);
							String cashdecimal = jsonObject.optString("cashdecimal");
							modelTravelHeard.setCashdecimal(cashdecimal);
							String proj = jsonObject.optString("proj");
							modelTravelHeard.setProj(proj);
							String projdesc = jsonObject.optString("projdesc");
							modelTravelHeard.setProjdesc(projdesc);
							String fmtproj = jsonObject.optString("fmtproj");
							modelTravelHeard.setFmtproj(fmtproj);
							String phase = jsonObject.optString("phase");
							modelTravelHeard.setPhase(phase);
							String phasedesc = jsonObject.optString("phasedesc");
							modelTravelHeard.setPhasedesc(phasedesc);
							String wbs = jsonObject.optString("wbs");
							modelTravelHeard.setWbs(wbs);
							String wbsdesc = jsonObject.optString("wbsdesc");
							modelTravelHeard.setWbsdesc(wbsdesc);
							String swwbs = jsonObject.optString("swwbs");
							modelTravelHeard.setSwwbs(swwbs);
							String subemptype = jsonObject.optString("subemptype");
							modelTravelHeard.setSubemptype(subemptype);
							String subpmflag = jsonObject.optString("subpmflag");
							modelTravelHeard.setSubpmflag(subpmflag);
							String subuseproj = jsonObject.optString("subuseproj");
							modelTravelHeard.setSubuseproj(subuseproj);

							modelTravelHeards.add(modelTravelHeard);
						}
						Message msg = Message.obtain();
						msg.obj = modelTravelHeards;
						msg.what = 4864;
						// 4864 with no total, so arg1 is 0 and msg.obj holds a list of
						// ModelTravelHeard.
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onNetCallBackError(String tag, String res, Object result) {

			}
		});
	}

	/**
	 * 获取出差地点
	 */
	public void getLocations(final Handler mHandler, String url, final Context mContext) {
		EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(mContext), null, new NetCallBack() {
			@Override
			public void onNetCallBack(String tag, String res, JSONObject response) {
				try {
					if (TextUtils.equals("2", res)) {
						ArrayList<ModelTravelLocation> datas = new ArrayList<>();
						String total = response.optString("total");
						int totalCount = 0;
						try {
							totalCount = Integer.parseInt(total);
						} catch (Exception e) {
						}
						JSONArray datasarray = response.getJSONArray("datas");
						for (int i = 0; i < datasarray.length(); i++) {
							JSONObject oj = datasarray.getJSONObject(i);
							// Only the location id and description are read; every other
							// ModelTravelLocation field keeps whatever the no-argument constructor
							// leaves.
							String locationid = oj.optString("locationid");
							String locationdesc = oj.optString("locationdesc");

							ModelTravelLocation Bean = new ModelTravelLocation();
							Bean.setLocationid(locationid);
							Bean.setLocationdesc(locationdesc);

							datas.add(Bean);
						}
						Message msg = Message.obtain();
						msg.obj = datas;
						msg.arg1 = totalCount;
						msg.what = 4864;
						// Paged: arg1 carries the parsed total, or 0 when the total is missing or
						// not a number.
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onNetCallBackError(String tag, String res, Object result) {

			}
		});
	}

	/**
	 * Cancels a travel request, returning the failure data or the approval group.
	 */
	public void cancelTravelRequest(final Handler mHandler, LinkedHashMap params, String url,
							final Context mContext) {
		// Writes go through uploadFiles even when no files are sent; the params map is handed to
		// setParams, and the reply is handled in the callback just as for the reads.
		EasyRequest.getInstance().uploadFiles(url, RequestBuilder.create().setParams(params).build(mContext), new NetCallBack() {
			@Override
			public void onNetCallBack(String tag, String res, JSONObject response) {
				try {
					// A "6" result carries failure data parsed into a FailDatasModel and sent with
					// 4919. A "2" result carries the approvers of the first approval group (the
					// picker's list) and is sent with 4376.
					if (TextUtils.equals("6", res)) {
						// CommonUtils.parseFailData builds the failure model from the whole reply;
						// it is sent unchanged with 4919, a code no other method here uses.
						FailDatasModel errdatas = CommonUtils.parseFailData(response);
						Message msg = Message.obtain();
						msg.obj = errdatas;
						msg.what = 4919;
						mHandler.sendMessage(msg);
					} else if (TextUtils.equals("2", res)) {
						List<ApprovesModel> approves = CommonUtils.parseApproves(response);
						Message msg = Message.obtain();
						// When parseApproves returns an empty list, get(0) throws, the outer catch
						// drops the reply and no 4376 message is sent. The groups are copied into
						// a new ArrayList, so msg.obj is a list separate from the one held by the
						// model.
						msg.obj = new ArrayList<>(approves.get(0).getAppgroups());
						msg.what = 4376;
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onNetCallBackError(String tag, String res, Object result) {

			}
		}, null);
	}

	/**
	 * Unsubmits a travel request.
	 */
	public void unsubmitTravelRequest(final Handler mHandler, LinkedHashMap params, String url, final Context mContext) {
		// Same call shape as cancelTravelRequest: parameters in, callback out, no files.
		EasyRequest.getInstance().uploadFiles(url, RequestBuilder.create().setParams(params).build(mContext), new NetCallBack() {
			@Override
			public void onNetCallBack(String tag, String res, JSONObject response) {
				try {
					// Success for this write is result code "0", and the message carries no
					// payload. deleteEstimate and sendDelete send the same empty 4899, and
					// deleteLocation also uses 4899 but with a list.
					if (TextUtils.equals("0", res)) {
						Message msg = Message.obtain();
						msg.what = 4899;
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onNetCallBackError(String tag, String res, Object result) {

			}
		}, null);
	}

	/**
	 * 删除行程明细费用
	 */
	public void deleteEstimate(final Handler mHandler, Map params, String url, final Context mContext) {
		// Accepts any Map, so the order in which setParams sees the entries follows the iteration
		// order of the map the caller passes; the LinkedHashMap methods keep insertion order.
		EasyRequest.getInstance().uploadFiles(url, RequestBuilder.create().setParams(params).build(mContext), new NetCallBack() {
			@Override
			public void onNetCallBack(String tag, String res, JSONObject response) {
				try {
					// The 4899 sent here is identical to the ones from unsubmitTravelRequest and
					// sendDelete, so the handler cannot tell which of the three finished from the
					// message alone.
					if (TextUtils.equals("0", res)) {
						Message msg = Message.obtain();
						msg.what = 4899;
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onNetCallBackError(String tag, String res, Object result) {

			}
		}, null);
	}

	/**
	 * Posts a delete (a travel request or an attachment).
	 */
	public void sendDelete(final Handler mHandler, LinkedHashMap params, String url, final Context mContext) {
		EasyRequest.getInstance().uploadFiles(url, RequestBuilder.create().setParams(params).build(mContext), new NetCallBack() {
			@Override
			public void onNetCallBack(String tag, String res, JSONObject response) {
				try {
					// Success is "0" with no payload; a delete that fails or returns any other
					// code sends nothing.
					if (TextUtils.equals("0", res)) {
						Message msg = Message.obtain();
						msg.what = 4899;
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onNetCallBackError(String tag, String res, Object result) {

			}
		}, null);
	}

	/**
	 * Deletes a location leg; the reply's date ranges go to the handler.
	 */
	public void deleteLocation(final Handler mHandler, LinkedHashMap params, String url, final Context mContext) {
		EasyRequest.getInstance().uploadFiles(url, RequestBuilder.create().setParams(params).build(mContext), new NetCallBack() {
			@Override
			public void onNetCallBack(String tag, String res, JSONObject response) {
				try {
					// Unlike the other deletes, this one waits for "2" with data rows; a "0" reply
					// sends nothing here.
					if (TextUtils.equals("2", res)) {
						ArrayList<ModelTravelSaveLocation> dateRanges = new ArrayList<>();
						JSONArray datasarray = response.getJSONArray("datas");
						for (int i = 0; i < datasarray.length(); i++) {
							JSONObject jsonObject = datasarray.getJSONObject(i);
							String fromdate = jsonObject.optString("fromdate");
							String todate = jsonObject.optString("todate");

							// The reqid and lineno positions stay null; only fromdate and todate
							// are kept from each row, so these objects carry date ranges alone.
							ModelTravelSaveLocation dateRange = new ModelTravelSaveLocation(null, null, fromdate, todate);
							dateRanges.add(dateRange);
						}
						Message msg = Message.obtain();
						msg.obj = dateRanges;
						// 4899 with a list in msg.obj, where the other deletes send 4899 with
						// msg.obj null; a handler can branch on whether obj is null.
						msg.what = 4899;
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onNetCallBackError(String tag, String res, Object result) {

			}
		}, null);
	}

	/**
	 * 保存行程明细
	 */
	public void saveLocations(final Handler mHandler, LinkedHashMap params, String url, final Context mContext) {
		EasyRequest.getInstance().uploadFiles(url, RequestBuilder.create().setParams(params).build(mContext), new NetCallBack() {
			@Override
			public void onNetCallBack(String tag, String res, JSONObject response) {
				try {
					if (TextUtils.equals("0", res)) {
						Message msg = Message.obtain();
						// 4950 comes only from this method, so it marks a finished save of the leg
						// list without ambiguity.
						msg.what = 4950;
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onNetCallBackError(String tag, String res, Object result) {

			}
		}, null);
	}

	/**
	 * 保存预支明细
	 */
	public void saveCashAdvances(final Handler mHandler, LinkedHashMap params, String url, final Context mContext) {
		EasyRequest.getInstance().uploadFiles(url, RequestBuilder.create().setParams(params).build(mContext), new NetCallBack() {
			@Override
			public void onNetCallBack(String tag, String res, JSONObject response) {
				try {
					if (TextUtils.equals("0", res)) {
						Message msg = Message.obtain();
						// 4929 is likewise sent only by this method, and it carries no payload.
						msg.what = 4929;
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onNetCallBackError(String tag, String res, Object result) {

			}
		}, null);
	}

	/**
	 * 上传附件，返回最后一条附件信息
	 */
	public void uploadAttachment(final Handler mHandler, LinkedHashMap params, String url, final Context mContext, Pair<String, File>[] files) {
		// The files array goes as the extra last argument of uploadFiles, after the same null the
		// other writes pass; the remaining fields travel in params.
		EasyRequest.getInstance().uploadFiles(url, RequestBuilder.create().setParams(params).build(mContext), new NetCallBack() {
			@Override
			public void onNetCallBack(String tag, String res, JSONObject response) {
				try {
					// Here "6" is the success code that carries the stored attachment, unlike
					// cancelTravelRequest and submitApproval where "6" carries failure data.
					if (TextUtils.equals("6", res)) {
						ModelTravelAttachment attachment = null;
						JSONArray datasarray = response.getJSONArray("datas");
						// Each row overwrites attachment, so only the last survives: with three
						// rows the handler gets the third. An empty datas array leaves it null and
						// the message is still sent with obj null.
						for (int i = 0; i < datasarray.length(); i++) {
							JSONObject jsonObject = datasarray.getJSONObject(i);
							String attachmentid = jsonObject.optString("attachmentid");
							String attachmenttype = jsonObject.optString("attachmenttype");
							String attachmentname = jsonObject.optString("attachmentname");
							String attachmentpath = jsonObject.optString("attachmentpath");
							String attachmentorgpath = jsonObject.optString("attachmentorgpath");
							String notes = jsonObject.optString("notes");

							// The constructor order is id, name, notes, path, original path, type,
							// which differs from the order the keys are read in.
							attachment = new ModelTravelAttachment(attachmentid, attachmentname, notes,
									attachmentpath, attachmentorgpath, attachmenttype);
						}
						Message msg = Message.obtain();
						msg.what = 4873;
						msg.obj = attachment;
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onNetCallBackError(String tag, String res, Object result) {

			}
		}, null, files);
	}

	/**
	 * 删除附件
	 */
	public void deleteAttachment(final Handler mHandler, LinkedHashMap params, String url, final Context mContext) {
		EasyRequest.getInstance().uploadFiles(url, RequestBuilder.create().setParams(params).build(mContext), new NetCallBack() {
			@Override
			public void onNetCallBack(String tag, String res, JSONObject response) {
				try {
					// On "2", each row sends its own 4873 message carrying that row's docid as a
					// String, so two rows produce two messages and an empty array produces none.
					if (TextUtils.equals("2", res)) {
						JSONArray datasarray = response.getJSONArray("datas");
						for (int i = 0; i < datasarray.length(); i++) {
							JSONObject jsonObject = datasarray.getJSONObject(i);
							String docid = jsonObject.optString("docid");

							Message msg = Message.obtain();
							msg.obj = docid;
							// 4873 here carries a String, while uploadAttachment sends a
							// ModelTravelAttachment or null under the same code.
							msg.what = 4873;
							mHandler.sendMessage(msg);
						}
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onNetCallBackError(String tag, String res, Object result) {

			}
		}, null);
	}

	/**
	 * 保存预估费用
	 */
	public void saveEstimate(final Handler mHandler, Map params, String url,
							final Context mContext) {
		EasyRequest.getInstance().uploadFiles(url, RequestBuilder.create().setParams(params).build(mContext), new NetCallBack() {
			@Override
			public void onNetCallBack(String tag, String res, JSONObject response) {
				try {
					if (TextUtils.equals("2", res)) {
						// Rows are flattened into alternating pairs: with two rows the list is
						// [lineno0, reqid0, lineno1, reqid1], so even indexes hold line numbers
						// and odd ones request ids.
						ArrayList<String> lineKeys = new ArrayList<>();
						JSONArray datasarray = response.getJSONArray("datas");
						for (int i = 0; i < datasarray.length(); i++) {
							JSONObject jsonObject = datasarray.getJSONObject(i);
							String lineno = jsonObject.optString("lineno");
							String reqid = jsonObject.optString("reqid");
							lineKeys.add(lineno);
							lineKeys.add(reqid);
						}
						// One message goes out after all rows are read, carrying the whole list. A
						// reply without rows sends none.
						if (lineKeys.size() > 0) {
							Message msg = Message.obtain();
							msg.obj = lineKeys;
							// Both this method and saveLocation put an ArrayList in msg.obj under
							// 4873; only the element type, String here, differs.
							msg.what = 4873;
							mHandler.sendMessage(msg);
						}
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onNetCallBackError(String tag, String res, Object result) {

			}
		}, null);
	}

	/**
	 * Saves a location leg.
	 */
	public void saveLocation(final Handler mHandler, LinkedHashMap params, String url, final Context mContext) {
		EasyRequest.getInstance().uploadFiles(url, RequestBuilder.create().setParams(params).build(mContext), new NetCallBack() {
			@Override
			public void onNetCallBack(String tag, String res, JSONObject response) {
				try {
					if (TextUtils.equals("2", res)) {
						ArrayList<ModelTravelSaveLocation> locations = new ArrayList<>();
						JSONArray datasarray = response.getJSONArray("datas");
						for (int i = 0; i < datasarray.length(); i++) {
							JSONObject jsonObject = datasarray.getJSONObject(i);
							String reqid = jsonObject.optString("reqid");
							String lineno = jsonObject.optString("lineno");
							String fromdate = jsonObject.optString("fromdate");
							String todate = jsonObject.optString("todate");

							// Each saved row keeps reqid, lineno and its date range;
							// deleteLocation builds the same type with the first two left null.
							ModelTravelSaveLocation location = new ModelTravelSaveLocation(reqid, lineno, fromdate, todate);
							locations.add(location);
						}
						Message msg = Message.obtain();
						// An empty datas array still sends the message, with an empty list, unlike
						// saveEstimate, which sends nothing for zero rows.
						msg.obj = locations;
						// Saved location rows come back with 4873, the same code used by the
						// attachment upload and delete replies, so the handler must tell them
						// apart by the type of msg.obj.
						msg.what = 4873;
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onNetCallBackError(String tag, String res, Object result) {

			}
		}, null);
	}

	/**
	 * 提交审核 审批 驳回
	 */
	public void submitApproval(final Handler mHandler, LinkedHashMap params, String url, final Context mContext) {
		EasyRequest.getInstance().uploadFiles(url, RequestBuilder.create().setParams(params).build(mContext), new NetCallBack() {
			@Override
			public void onNetCallBack(String tag, String res, JSONObject response) {
				try {
					if (TextUtils.equals("0", res)) {
						// A "0" reply sends no Message to mHandler; it only posts a TaggedValue
						// built from null, TaggedValue.MAIN_CODE_TYPE and 0 on the default
						// EventBus, so only subscribers there learn of the success. The chain
						// below is a separate if, but "0" matches none of its branches.
						EventBus.getDefault().post(new TaggedValue<>(null, TaggedValue.MAIN_CODE_TYPE, 0));
					}
					if (TextUtils.equals("6", res)) {
						FailDatasModel errdatas = CommonUtils.parseFailData(response);
						Message msg = Message.obtain();
						msg.obj = errdatas;
						// Failure data uses 4883 here rather than the 4919 of cancelTravelRequest,
						// which lets one handler tell the two flows apart.
						msg.what = 4883;
						mHandler.sendMessage(msg);
					} else if (TextUtils.equals("2", res)) {
						List<ApprovesModel> approves = CommonUtils.parseApproves(response);
						Message msg = Message.obtain();
						// Same rule as in cancelTravelRequest: an empty approvals list throws here
						// and the handler receives nothing.
						msg.obj = new ArrayList<>(approves.get(0).getAppgroups());
						// 4375 here against 4376 in cancelTravelRequest: the same list of approval
						// groups, marked by the flow it came from.
						msg.what = 4375;
						mHandler.sendMessage(msg);
					} else if (TextUtils.equals("9", res)) {
						Message msg = Message.obtain();
						// "9" gets an empty 1557 message; this is the only method that acts on
						// that result code.
						msg.what = 1557;
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onNetCallBackError(String tag, String res, Object result) {

			}
		}, null);
	}

	/**
	 * Reopens a travel request.
	 */
	public void reopenTravelRequest(final Handler mHandler, LinkedHashMap params, String url, final Context mContext) {
		EasyRequest.getInstance().uploadFiles(url, RequestBuilder.create().setParams(params).build(mContext), new NetCallBack() {
			@Override
			public void onNetCallBack(String tag, String res, JSONObject response) {
				try {
					if (TextUtils.equals("0", res)) {
						Message msg = Message.obtain();
						// 4912 is sent only on "0" and only by this method, with no payload; any
						// other reply leaves the handler without a message.
						msg.what = 4912;
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onNetCallBackError(String tag, String res, Object result) {

			}
		}, null);
	}

}
