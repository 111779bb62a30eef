/*
 * Declares integer status codes grouped by operation and gives subclasses a way to fetch an
 * approval trail. requestTrailData reads the server base URL, entity name, token and docemp from
 * stored preferences. It encodes them with the caller's values into a findapptrail query and hands
 * that URL, with the caller's Handler, to ApproveTrailLoader. Subclasses inherit both the codes
 * and the two overloads. The class keeps no state of its own, so the methods can be called in any
 * order.
 */
package com.seltenex.model;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.seltenex.dialog.ApproveTrailLoader;
import com.seltenex.tool.CookieUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

//此抽象类封装了读取数据标志
public abstract class BaseParseData {
	/************Expense******************/
	public static final int REQUEST_LOOKUP_SUCCESS=1652;
	/**
	 * Codes are compared by value only, so a new one must not reuse any number already declared
	 * here. Two equal constants used as case labels in one switch would not compile, and across
	 * separate handlers they would be confused.
	 */
	public static final int REQUEST_LOOKUP_FAILURE=1653;
	/************Save Data******************/
	/**保存迭代成功*/
	public static final int SAVE_DATA_SUCCESS=4871;
	/**保存迭代失败*/
	public static final int SAVE_DATA_FAILURE=4872;
	/**保存成功，保存未成功*/
	public static final int SAVE_DATA_CODE2=4873;
	/**
	 * Numbers within a group need not be consecutive: the save group jumps from 4873 to 4880 here,
	 * so code must match the named constants rather than ranges or offsets.
	 */
	public static final int SAVE_DATA_CODE3=4880;
	public static final int SAVE_DATA_CODE4=4881;
	public static final int SAVE_DATA_CODE5=4882;
	public static final int SAVE_DATA_CODE6=4883;


	/************Request Data******************/
	/**提交迭代成功*/
	public static final int REQUEST_DATA_SUCCESS=4864;
	/**提交迭代失败*/
	public static final int REQUEST_DATA_FAILURE=4865;
	/**提交迭代成功，提交未成功*/
	public static final int REQUEST_DATA_CODE2=4866;
	/**请求下一个审批人出错*/
	public static final int REQUEST_DATA_CODE3 = 4867;
	/**获取审批人类型失败*/
	public static final int REQUEST_DATA_CODE4 = 4868;
	/**获取审批人流程图失败*/
	public static final int REQUEST_DATA_CODE5 = 4869;
	/**获取审批人接口的错误*/
	public static final int REQUEST_DATA_CODE6 = 4870;

	/************Submit Data******************/
	public static final int SUBMIT_DATA_SUCCESS = 4884;
	public static final int SUBMIT_DATA_FAILURE = 4885;
	public static final int SUBMIT_DATA_CODE2 = 4886;
	public static final int SUBMIT_DATA_CODE3 = 4887;
	public static final int SUBMIT_DATA_CODE4 = 4888;
	public static final int SUBMIT_DATA_CODE5 = 4889;
    public static final int SUBMIT_DATA_CODE6 = 4896;

	/************DELETE Data******************/
	/**Eman3 删除成功**/
	public static final int DELETE_DATA_SUCCESS=4897;
	/**  Eman3删除失败***/
	public static final int DELETE_DATA_FAILURE=4898;
	/** Eman3删除成功，保存未成功**/
	public static final int DELETE_DATA_CODE2=4899;
	/**消除接口的错误*/
	public static final int DELETE_DATA_CODE3 = 4900;
	/**获取审批人类型失败*/
	public static final int DELETE_DATA_CODE4 = 4901;
	/**获取所有审批人的信息失败*/
	public static final int DELETE_DATA_CODE5 = 4902;
	/**获取审批人接口的错误*/
	public static final int DELETE_DATA_CODE6 = 4903;


	/********** Eman3Unsubmit******************/
	/**unsubmmit成功**/
	public static final int UBSUBMIT_DATA_SUCCESS=4904;
	/**unsubmmit失败***/
	public static final int UBSUBMIT_DATA_FAILURE=4905;

	/***********MyExpenseUnsubmit******************/
	/**消除成功**/
	public static final int UNSUBMIT_DATA_CODE2=4912;
	/**消除接口的错误*/
	public static final int UNSUBMIT_DATA_CODE3 = 4913;
	/**获取审批人类型失败*/
	public static final int UNSUBMIT_DATA_CODE4 = 4914;
	/**获取所有审批人的信息失败*/
	public static final int UNSUBMIT_DATA_CODE5 = 4915;
	/**获取审批人接口的错误*/
	public static final int UNSUBMIT_DATA_CODE6 = 4916;

	/***********MyExpenseCancel******************/
	/**cancel成功**/
	public static final int CANCEL_DATA_SUCCESS=4917;
	/** cancel失败***/
	public static final int CANCEL_DATA_FAILURE=4918;
	/**取消成功**/
	public static final int CANCEL_DATA_CODE2=4919;
	/**消除接口的错误*/
	public static final int CANCEL_DATA_CODE3 = 4920;
	/**获取审批人类型失败*/
	public static final int CANCEL_DATA_CODE4 = 4921;
	/**获取所有审批人的信息失败*/
	public static final int CANCEL_DATA_CODE5 = 4928;
	/**获取审批人接口的错误*/
	public static final int CANCEL_DATA_CODE6 = 4929;

	/***********MyExpenseUncancel******************/
	/**uncancel成功**/
	public static final int UNCANCEL_DATA_SUCCESS=4930;
	/** uncancel失败***/
	public static final int UNCANCEL_DATA_FAILURE=4931;
	public static final int UNCANCEL_DATA_CODE2=4932;
	/**消除接口的错误*/
	public static final int UNCANCEL_DATA_CODE3 = 4933;
	/**获取审批人类型失败*/
	public static final int UNCANCEL_DATA_CODE4 = 4934;
	/**获取所有审批人的信息失败*/
	public static final int UNCANCEL_DATA_CODE5 = 4935;
	/**获取审批人接口的错误*/
	public static final int UNCANCEL_DATA_CODE6 = 4936;


	/*****Approve 自己的信息 Approve 审批列表查询***********/
	/**Approve自己信息  获取成功**/
	public static final int APPROVE_DATA_SUCCESS = 4937;


	/**主从关系***/
	public static final int APPROVE_DATA_CODE2 = 4945;
	/**审批列表审批人信息成功***/
	public static final int APPROVE_DATA_CODE3 = 4946;
	/**请求Approve数据失败***/
	public static final int APPROVE_DATA_CODE4 = 4947;
	/**获取审批人接口的错误**/
	public static final int APPROVE_DATA_CODE5 = 4948;
	//Login 流程未定义
	public static final int APPROVE_DATA_CODE6 = 4949;
	/**
	 * Declared last in its group but numerically between APPROVE_DATA_SUCCESS and
	 * APPROVE_DATA_CODE2, another reason to compare against names rather than ordering.
	 */
	public static final int APPROVE_DATA_FAILURE = 4944;
	/*****Reject接口*****/
	/**Reject 请求返回成功***/
	public static final int REJECT_DATA_SUCCESS = 4950;
	/**Reject 请求返回失败***/
	public static final int REJECT_DATA_FAILURE = 4951;
	/**主从关系***/
	public static final int REJECT_DATA_CODE2 = 4952;
	/**审批列表失败***/
	public static final int REJECT_DATA_CODE3 = 4953;

	/**Reject下一个审批人成功**/
	public static final int REJECT_DATA_CODE4 = 4960;
	/**请求下一个审批人信息失败***/
	public static final int REJECT_DATA_CODE5 = 4961;
	/**Login 流程未定义*/
	public static final int REJECT_DATA_CODE6 = 4962;
	/*****Optional fields*******/
	public static final int OPTIONAL_FIELDS_SUCCESS=4963;
	/**
	 * A success and failure pair with consecutive values, like the REQUEST_LOOKUP pair.
	 */
	public static final int OPTIONAL_FIELDS_FAIL=4964;
	/************************请求接口失败************************************/
	public static final int CONNECTION_EXCEPTION = 4965;
	/**请求接口失败后 Document Header拼接的文字**/
	public static final int CONNECTION_EXCEPTION_DOC_TITLE = 4966;



	// 请求金额成功
	public static final int TOTALS_EXPENSE_TIMESHEET_REJECTED_SUCCESS=4608;
	// 请求金额失败
	public static final int TOTALS_EXPENSE_TIMESHEET_REJECTED_FAIL=4609;

	 /**可以审批以及正常的接口***/
	// 单据数量为0
	public static final int APPROVE_LEAVE_LIST_OK = 4610;
	// 单据数量为0 接口请求异常
	public static final int APPROVE_LEAVE_LIST_ERROR = 4611;
	// 审批接口动作
	public static final int APPROVE_LEAVE_LIST_APPROVE_OK = 4612;
	// 审批人接口
	public static final int APPROVE_LEAVE_LIST_APPROVER_OK = 4613;
	// 可以审批但是 接口接口请求异常
	public static final int APPROVE_LEAVE_LIST_APPROVE_ERROR = 4614;
	// 可以驳回的接口 成功
	public static final int APPROVE_LEAVE_LIST_REJECT_OK = 4615;
	// 可以驳回的接口 接口请求异常
	public static final int APPROVE_LEAVE_LIST_REJECT_ERROR = 4616;


/** * Timesheet Approve List 接口  Timesheet summary**/
	public static final int APPROVE_TIMESHEET_SUMMARY_OK = 4373;
	public static final int APPROVE_TIMESHEET_SUMMARY_ERROR = 4374;
	public static final int APPROVE_TIMESHEET_SUMMARY_APPROVER_OK = 4375;
	public static final int APPROVE_TIMESHEET_SUMMARY_APPROV_OK = 4376;
	public static final int APPROVE_TIMESHEET_SUMMARY_REJECT_OK = 4377;
	public static final int APPROVE_TIMESHEET_SUMMARY_EDIT_OK=4384;
	public static final int APPROVE_TIMESHEET_SUMMARY_EDIT_ERROR=4385;
	/*******************Approve Trail接口成功失败*******************/
	public static final int APPROVE_TRAIL_OK=4408;
	public static final int APPROVE_TRAIL_ERROR=4409;

	/**
	 * The expense codes here sit in a lower range than the operation codes above. Their order in
	 * the source does not follow their values (2313 comes before 2310), so declaration order
	 * carries no meaning.
	 */
	public static final int EXPENSE_TYPE_NEWS_SUCCESS= 2313;
	public static final int EXPENSE_TYPE_NEWS_FAIL= 2320;
	public static final int EXPENSE_DOC_LIST_SUCCESS= 2310;
	public static final int EXPENSE_DOC_LIST_FAIL= 2311;
	public static final int EXPENSE_DOC_LIST_SUBMIT= 4617;
	public static final int EXPENSE_DOC_SUBMIT_FAIL= 2312;
	public static final int EXPENSE_DOC_TOTAL_SUCCESS= 2309;//加载Expense 额度
	public static final int EXPENSE_DOC_DELETE_SSIGN= 2307;//删除Expense 签名
	public static final int EXPENSE_DOC_DELETE_FSIGN= 2308;//删除Expense 签名
	public static final int EXPESNE_TYPE_SELECT_LIST= 2321;//选择Expense type

    /*****************Timesheet*******************/
    public static final int TIMESHEET_DOC_LIST_R = 857;
    public static final int TIMESHEET_DOC_LIST_R_ERROR = 864;
    public static final int TIMESHEET_DOC_LIST_SUBMIT_R = 865;
    /**
     * Declared between 865 and 866, so again only the names fix which timesheet result is meant.
     */
    public static final int TIMESHEET_DOC_INFO_HEADER = 867 ;
    public static final int TIMESHEET_DOC_LIST_SUBMIT_ERROR = 866 ;
    public static final int TIMESHEET_DOC_INFO_R_ERROR = 869 ;
    public static final int TIMESHEET_DOC_LIST_SUBMIT_R_APPROVER = 870;
    public static final int TIMESHEET_DOC_LIST_SUBMIT_ERROR_APPROVER = 871;
    public static final int TIMESHEET_DOC_DELETE_R = 872;
    public static final int TIMESHEET_DOC_DELETE_R_ERROR = 873;
    public static final int TIMESHEET_DOC_UNSUBMIT_R = 880;
    public static final int TIMESHEET_DOC_UNSUBMIT_R_ERROR = 881;


	/**
	 * 请求审批流程数据
	 *
	 * @param handler    要回调的handler
	 * @param docid      docid
	 * @param activity   当期的activity
	 * @param transctype 流程类型
	 */
	public void requestTrailData(Handler handler, String docid, Activity activity, String transctype) {
		// A new loader is created for each call and not kept, so repeated calls share nothing but
		// the Handler they are given.
		ApproveTrailLoader loader = new ApproveTrailLoader();
		// Base URL, entity and login values come from stored preferences, so this must run after
		// they have been saved. The map is read below under the keys "token" and "docemp".
		String url = CookieUtil.getPreferenceValue(activity, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey, Context.MODE_MULTI_PROCESS);
		String entityName = CookieUtil.getPreferenceValue(activity, CookieUtil.EntityKeys.entityKey, CookieUtil.EntityKeys.entityKey, Context.MODE_MULTI_PROCESS);
		Map message = CookieUtil.getTwoValues(activity, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, Context.MODE_MULTI_PROCESS);
		try {
			// TextUtils.isEmpty is true for both null and "", so a missing docid becomes an empty
			// value. URLEncoder.encode, which throws NullPointerException on null, therefore never
			// receives null for docid.
			if (TextUtils.isEmpty(docid)) {
				docid = "";
			}
			// Every value is form-encoded, so spaces become + and reserved characters become %XX
			// escapes; for example, a transctype of "A B&C" is sent as A+B%26C. token, entityName,
			// docemp and transctype are not guarded the way docid is, so each must be non-null.
			url = url+"/app/comm/findapptrail?token="
					+URLEncoder.encode((String) message.get("token"),"utf-8")+"&entity="
					+URLEncoder.encode(entityName,"utf-8")+"&docemp="
					+URLEncoder.encode((String) message.get("docemp"),"utf-8")
					+"&transtype="+URLEncoder.encode(transctype,"utf-8")
					+"&docid="+URLEncoder.encode(docid,"utf-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported by Java, so this path is not taken in practice. If it
			// were, url would keep only the base URL, because the assignment happens only after
			// the whole expression is built.
			e.printStackTrace();
		}
		// Runs whether or not encoding succeeded; results go to the given handler rather than
		// being returned.
		loader.loadApproveTrail(handler, url, activity);
	}

	/**
	 * 请求审批流程数据（带reqid）
	 *
	 * @param handler    要回调的handler
	 * @param docid      docid
	 * @param reqid      reqid
	 * @param activity   当期的activity
	 * @param transctype 流程类型
	 */
	public void requestTrailData(Handler handler, String docid, String reqid, Activity activity, String transctype) {
		// Same as the overload above, plus a reqid parameter that is inserted between transtype
		// and docid.
		ApproveTrailLoader loader = new ApproveTrailLoader();
		String url = CookieUtil.getPreferenceValue(activity, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey, Context.MODE_MULTI_PROCESS);
		String entityName = CookieUtil.getPreferenceValue(activity, CookieUtil.EntityKeys.entityKey, CookieUtil.EntityKeys.entityKey, Context.MODE_MULTI_PROCESS);
		Map message = CookieUtil.getTwoValues(activity, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, Context.MODE_MULTI_PROCESS);
		try {
			if (TextUtils.isEmpty(docid)) {
				docid = "";
			}
			// reqid is not replaced with "" as docid is, so it must be non-null. With docid empty,
			// the query ends in &reqid=<encoded reqid>&docid=.
			url = url+"/app/comm/findapptrail?token="
					+URLEncoder.encode((String) message.get("token"),"utf-8")+"&entity="
					+URLEncoder.encode(entityName,"utf-8")+"&docemp="
					+URLEncoder.encode((String) message.get("docemp"),"utf-8")
					+"&transtype="+URLEncoder.encode(transctype,"utf-8")
					+"&reqid="+URLEncoder.encode(reqid,"utf-8")
					+"&docid="+URLEncoder.encode(docid,"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Same hand-off as the shorter overload: the loader gets the full URL and the caller's
		// handler.
		loader.loadApproveTrail(handler, url, activity);
	}

}
