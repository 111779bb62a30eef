/*
 * Calls the timesheet document endpoints and reports each outcome to the caller only through a
 * Message sent to a Handler. Delete, unsubmit and submit post their form parameters with
 * EasyRequest.uploadFiles. The list and info reads use requestJson with no body. Success is judged
 * by the server's code string: "0" for the posts and "2" for the reads. Network errors and
 * exceptions inside each callback are swallowed, so on failure the handler receives no message at
 * all. The caller passes in the full url, which is usually built from one of the path constants
 * here.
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

public class TimesheetDocParseData extends BaseParseData {

	private Context context;
	private String TAG = "TimesheetDocParseData";
    public TimesheetDocParseData(Context context) {
        super();
        this.context = context;
    }
    
    public TimesheetDocParseData() {
        super();
    }
    
    /******************************    D O C    *********************************/
	/**
	 * 时间表 Doc 获取信息
	 */
	public static final String TS_DOC_INFO = "/app/ts/docinfo";
	/**
	 * 时间表 Doc 列表
	 */
	public static final String TS_DOC_LIST = "/app/ts/doclist";
	/**
	 * 时间表 Doc 提交
	 */
	public static final String TS_DOC_LIST_SUBMIT = "/app/ts/submitdocs";
	/**
	 * 时间表 Doc 提交
	 */
	public static final String TS_DOC_LIST_SUBMIT_ = "/app/ts/submitdoc";
	/**
	 * 时间表 Doc 撤回
	 */
	public static final String TS_DOC_UNSUBMIT = "/app/ts/unsubmitdoc";
	/**
	 * 时间表 Doc 删除
	 */
	public static final String TS_DOC_DELETE = "/app/ts/deletedoc";
	
	public TimesheetDocParseData tsd = null;
	
	/**
	 * 时间表 Doc 删除
	 */
	public void parseDeleteDocPost(final Handler handler, LinkedHashMap map, String url, Context context) {
		// The handler gets TIMESHEET_DOC_DELETE_R with no payload only when the code is "0". Any
		// other code or any error sends nothing, so a caller waiting for a reply must not block on
		// it.
		EasyRequest.getInstance().uploadFiles(url, RequestBuilder.create().setParams(map).build(context), new NetCallBack() {

            @Override
            public void onNetCallBackError(String errUrl, String netTag, Object reason) {
                
            }

            @Override
            public void onNetCallBack(String netTag, String code, JSONObject rootObject) {
                try {
                	// TextUtils.equals returns false for a null code, so a missing code counts as
                	// failure rather than throwing.
                	if (TextUtils.equals("0", code)) {  
                        //如果成功
                        Message msg = Message.obtain();
                        msg.what = TIMESHEET_DOC_DELETE_R; 
                        handler.sendMessage(msg);
                    }
                    
                }catch (Exception e){
                }
            }
        }, null);
		
		
	}
	/**
	 * 时间表 Doc 撤销
	 */
	public void parseUnsubmitDocPost(final Handler handler, LinkedHashMap map, String url, Context context) {
		// This has the same shape as the delete post, but success sends TIMESHEET_DOC_UNSUBMIT_R.
		EasyRequest.getInstance().uploadFiles(url, RequestBuilder.create().setParams(map).build(context), new NetCallBack() {

            @Override
            public void onNetCallBackError(String errUrl, String netTag, Object reason) {
                
            }

            @Override
            public void onNetCallBack(String netTag, String code, JSONObject rootObject) {
                try {
                	if (TextUtils.equals("0", code)) {  
                        //如果成功
                        Message msg = Message.obtain();
                        msg.what = TIMESHEET_DOC_UNSUBMIT_R; 
                        handler.sendMessage(msg);
                    }
                    
                }catch (Exception e){
                }
            }
        }, null);
		
		
	}
	/**
	 * 时间表 Doc 提交
	 */
	public void parseSubmitDocPost(final Handler handler, LinkedHashMap map, String url, Context context) {
		// Three server codes lead to distinct messages. Each branch returns right after sending.
		// Any other code falls through and sends nothing.
		EasyRequest.getInstance().uploadFiles(url, RequestBuilder.create().setParams(map).build(context), new NetCallBack() {

            @Override
            public void onNetCallBackError(String errUrl, String netTag, Object reason) {
                
            }

            @Override
            public void onNetCallBack(String netTag, String code, JSONObject rootObject) {
                try {
                	Message msg;
                	
                    // Code "0" means the documents were submitted, and the message carries no obj.
                    if (TextUtils.equals("0", code)) {//0  
                        //如果成功
                        msg = Message.obtain();
                        msg.what = TIMESHEET_DOC_LIST_SUBMIT_R;
                        handler.sendMessage(msg);
                        return;
                    } else if (TextUtils.equals("2", code)) {//2  
                        // Code "2" means the response carries approvers. CommonUtils.parseApproves
                        // turns them into a List<ApprovesModel>, which is attached as msg.obj for
                        // the handler.
                        List<ApprovesModel> listApproves = CommonUtils.parseApproves(rootObject);
                        msg = Message.obtain();
    					msg.what = TIMESHEET_DOC_LIST_SUBMIT_R_APPROVER;
    					msg.obj = listApproves;
    					handler.sendMessage(msg);
                        return;
                    } else if (TextUtils.equals("9", code)) {//9
                    	msg = Message.obtain();
                    	// Code "9" sends the bare what value 4373 with no obj, so a handler must
                    	// match that literal.
                    	msg.what = 4373;
                    	handler.sendMessage(msg);
                    	return;
                    }
                    
                }catch (Exception e){
                }
            }
        }, null);
		
		
	}
	
	/**
	 * 时间表 Doc 列表
	 */
	public void parseGet_doc_list(final Handler handler, String url, Context context) {
		// A null body is passed, so only the url and the context-built request reach the server.
		// Unlike the posts, code "2" is the success code here.
		EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(context), null, new NetCallBack() {

			@Override
			public void onNetCallBackError(String url, String netTag, Object reason) {

			}

			@Override
			public void onNetCallBack(String netTag, String code, JSONObject rootObject) {
				try {

					// Code "2" is the only code handled; every other code is ignored.
					if (TextUtils.equals("2", code)) {  //2
						//如果成功
						JSONArray datas = rootObject.getJSONArray("datas");
						// org.json's getJSONArray throws when "datas" is missing, and the catch
						// below swallows that. An empty array also sends nothing, so the handler
						// cannot tell an empty list from a failure.
						if(datas != null && datas.length() > 0){
							// fastjson re-parses the org.json array's text into TimesheetDoc
							// beans. Wrapping the result gives the message a concrete ArrayList.
							ArrayList<TimesheetDoc> listDoc = new ArrayList<>(
									JSON.parseArray(datas.toString(), TimesheetDoc.class));
							Message msg = Message.obtain();
							msg.obj = listDoc;
							msg.what = TIMESHEET_DOC_LIST_R;
							handler.sendMessage(msg);
						}
					}

				}catch (Exception e){
				}
			}
		});


	}

	/**
	 * 时间表  Doc 获取信息
	 */
	public void parseGet_doc_info(final Handler handler, String url, Context context) {
		// This mirrors parseGet_doc_list but parses TimeSheetDocInfo and sends a single object as
		// TIMESHEET_DOC_INFO_HEADER.
		EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(context), null, new NetCallBack() {

			@Override
			public void onNetCallBackError(String url, String netTag, Object reason) {

			}

			@Override
			public void onNetCallBack(String netTag, String code, JSONObject rootObject) {
				try {

					if (TextUtils.equals("2", code)) {  //2
						//如果成功
						JSONArray datas = rootObject.getJSONArray("datas");
						if(datas != null && datas.length() > 0){
							ArrayList<TimeSheetDocInfo> listDoc = new ArrayList<>(
									JSON.parseArray(datas.toString(), TimeSheetDocInfo.class));
							Message msg = Message.obtain();
							// Only the first element is sent, and any further entries in "datas"
							// are dropped.
							msg.obj = listDoc.get(0);
							msg.what = TIMESHEET_DOC_INFO_HEADER;
							handler.sendMessage(msg);
						}
					}

				}catch (Exception e){
				}
			}
		});


	}
	
}
