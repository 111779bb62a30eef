/*
 * Sends the two requests used to reject an approval document back to an earlier node:
 * loadRollBackList fetches the nodes it can be sent back to, and rejectDocs posts the rejection.
 * Callers fill the public fields first (transType, docId, reqId, reqIds, nodeName, memo,
 * currentNode, toApprover, tid) and register a ResultCallback2 through setCallback. Results arrive
 * on that callback keyed by LIST_RESULT, REJECT_OK_RESULT or REJECT_WARNING_TYPE. Network errors
 * and unhandled response codes produce no callback at all.
 */
package com.seltenex.purchaser;

import android.content.Context;
import android.text.TextUtils;

import app.approve.ApproveSubmitter;
import app.config.AppConfig;
import app.overtime.OvertimeUtils;
import app.timecard.TimeCardConstants;
import itemusage.ItemUsageConstants;
import cyleren.api.SalesQuoApi;

import com.seltenex.leave.model.FailDatasModel;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.ServerUrlBuilder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RollBackRequest {
    private Context context;
    public String transType;
    public String docId;
    public String altDocId;
    public String reqId;
    public String currentNode;
    private String findListPath = "/app/comm/findrollbacklist";
    private String rejectPath="/app/tdl/rejprdoc";
    private ResultCallback2 callback;
    public String nodeName;
    public String tid;
    public String toApprover;
    public String memo;
    public List<String> reqIds = new ArrayList<String>();
    /**
     * Keys passed as the first callback argument so one callback can tell a loaded list from a
     * finished rejection.
     */
    public static String LIST_RESULT = "100";
    public static String REJECT_OK_RESULT = "200";

    /**
     * Values of transType that pick the docid source and the reject endpoint; they are compared as
     * strings, e.g. "130" for payment.
     */
    public static String TYPE_EXPENSE = "1";
    public static String TYPE_CASH = "2";
    public static String TYPE_TRIP = "3";
    public static String TYPE_LEAVE_A = "4";
    public static String TYPE_LEAVE_B = "5";
    public static String TYPE_ORDER = "20";
    public static String TYPE_TRAVEL = "70";
    public static String TYPE_TRAVEL_EXT = "71";
    public static String TYPE_TRANSFER = "22";
    public static String TYPE_CONTRACT = "90";
    public static String TYPE_PAYMENT = "130";
    public static String TYPE_PROCUREMENT = "6";
    public static String REJECT_WARNING_TYPE = "TYPE_REJECTWARNING";

    public RollBackRequest(Context context) {
        this.context = context;
    }

    public void loadRollBackList() {
        String httpUrl= ServerUrlBuilder.getInstance().buildUrlForDocemp(context,findListPath);
        LinkedHashMap params= new LinkedHashMap();
        params.put("transtype", transType);
        // For the payment type the reqId is sent as docid; for example, transType "130" with reqId
        // "55" sends docid "55" and docId is ignored.
        params.put("docid", TextUtils.equals(transType,TYPE_PAYMENT)?reqId:docId);
        // A reqid goes out only when reqId is the string "1", the type is not transfer and reqIds
        // has entries; then the first entry is used. For example, reqId "1", transType "20" and
        // reqIds ["a","b"] send reqid "a", and any other case sends an empty string.
        if (TextUtils.equals("1", reqId)&&!TextUtils.equals(transType,TYPE_TRANSFER)&&reqIds != null && reqIds.size() > 0){
            params.put("reqid", reqIds.get(0));
        }else{
            params.put("reqid", "");
        }
        params.put("approver", AppConfig.approver);
        params.put("nodename", nodeName);
        EasyRequest.getInstance().uploadFiles(httpUrl, RequestBuilder.create().setParams(params).build(context), new NetCallBack() {
            @Override
            public void onNetCallBack(String url, String code, JSONObject result) {
                try {
                    // Only code "2" is treated as success for the list call; any other code ends
                    // the call without a callback.
                    if (TextUtils.equals("2", code)) {
                        List<RollBackListModel> models=new ArrayList<>();
                        // A missing "datas" array throws here and is caught below, so no result is
                        // delivered.
                        JSONArray itmList = result.getJSONArray("datas");
                        // An empty array is reported as a null list rather than an empty one, so
                        // callers must handle null.
                        if(itmList != null && itmList.length() > 0){
                            for (int i = 0; i < itmList.length(); i++) {
                                JSONObject item = itmList.getJSONObject(i);
                                RollBackListModel model=new RollBackListModel();
                                model.setNode(item.optString("node"));
                                model.setToapprover(item.optString("toapprover"));
                                model.setEmpname(item.optString("empname"));
                                model.setActiontime(item.optString("actiontime"));
                                model.setStep(item.optString("step"));
                                model.setRole(item.optString("role"));
                                models.add(model);
                            }
                            callback.onResult(LIST_RESULT,models);
                        }else{
                            callback.onResult(LIST_RESULT,null);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNetCallBackError(String url, String code, Object error) {
            }
        }, null);
    }
    /**
     * notCheck is forwarded unchanged as the "notcheck" parameter.
     */
    public  void rejectDocs(String notCheck){
        // The default reject endpoint stays in effect when transType matches none of the branches
        // below, for example TYPE_ORDER "20".
        String httpUrl= ServerUrlBuilder.getInstance().buildUrlForApproverConfig(context,rejectPath);
        // reqIds is sent as a JSON array string, for example ["7","9"], and is "[]" when the list
        // is empty or null.
        JSONArray reqids=new JSONArray();
        if(reqIds != null && reqIds.size() > 0){
            for(String id:reqIds) {
                reqids.put(id);
            }
        }
        LinkedHashMap<String, String> params= new LinkedHashMap<>();
        params.put("memo", memo);
        // The LEM report type takes its document id from altDocId; every other type uses docId.
        params.put("docid", TextUtils.equals(transType, ApproveSubmitter.TYPE_LEM_REPORT)?altDocId:docId);
        params.put("reqids", reqids.toString());
        params.put("node", currentNode);
        params.put("toapprover", toApprover);
        params.put("notcheck", notCheck);
        params.put("tid", tid);
        // Each document type has its own reject endpoint and extra parameters
        if (TextUtils.equals(transType, TYPE_EXPENSE)) {
            httpUrl = ServerUrlBuilder.getInstance().buildUrlForApproverConfig(context, "/app/tdl/rejexpdoc");
        }else if (TextUtils.equals(transType, TYPE_TRIP)) {
            httpUrl = ServerUrlBuilder.getInstance().buildUrlForApproverConfig(context, "/app/tdl/rejtsdoc");
            // For trips the request ids are dropped, replacing reqids with "[]", unless reqId is
            // "1".
            if(!"1".equals(reqId)){
                params.put("reqids", new JSONArray().toString());
            }
        }  else if(TextUtils.equals(transType,TYPE_LEAVE_A) || TextUtils.equals(transType,TYPE_LEAVE_B)) {
            httpUrl = ServerUrlBuilder.getInstance().buildUrlForApproverConfig(context, "/app/tdl/rejlv");
        }  else if (TextUtils.equals(transType, TYPE_CASH)) {
            // Several types also send the same id array under "docids"; the value is identical to
            // "reqids".
            params.put("docids", reqids.toString());
            httpUrl = ServerUrlBuilder.getInstance().buildUrlForApproverConfig(context, "/app/tdl/rejcash");
        } else if (TextUtils.equals(transType, TYPE_TRAVEL) || TextUtils.equals(transType, TYPE_TRAVEL_EXT)) {
            httpUrl = ServerUrlBuilder.getInstance().buildUrlForApproverConfig(context, "/app/travel/reject");
            params.put("docids", reqids.toString());
        } else  if (TextUtils.equals(transType, TYPE_TRANSFER)){
            // Transfer rejections additionally carry the single reqId, an empty nextapp and the id
            // array under "uuids".
            httpUrl = ServerUrlBuilder.getInstance().buildUrlForApproverConfig(context, ItemUsageConstants.REJECT_PRDOC_URL);
            params.put("reqid", reqId);
            params.put("nextapp", "");
            params.put("uuids", reqids.toString());
        }else if (TextUtils.equals(transType, TYPE_CONTRACT)){
            httpUrl = ServerUrlBuilder.getInstance().buildUrlForApproverConfig(context, SalesQuoApi.rejectDocPath);
        }else if (TextUtils.equals(transType, TYPE_PAYMENT)){
            httpUrl = ServerUrlBuilder.getInstance().buildUrlForApproverConfig(context, TimeCardConstants.URL_TDL_REJ_TC);
            params.put("docids", reqids.toString());
        }else if (TextUtils.equals(transType, TYPE_PROCUREMENT)){
            httpUrl = ServerUrlBuilder.getInstance().buildUrlForApproverConfig(context, OvertimeUtils.rejectPath);
            params.put("docids", reqids.toString());
        }else if (TextUtils.equals(transType, ApproveSubmitter.TYPE_LEM_REPORT)){
            httpUrl = ServerUrlBuilder.getInstance().buildUrlForApproverConfig(context, "/app/tdl/rejlemdoc");
            params.put("docids",reqids.toString());
        }
        EasyRequest.getInstance().uploadFiles(httpUrl, RequestBuilder.create().setParams(params).build(context), new NetCallBack() {
            @Override
            public void onNetCallBack(String url, String code, JSONObject result) {
                try {
                    // Code "0" means the rejection went through, and code "9" returns warning
                    // details parsed into a FailDatasModel; other codes deliver nothing.
                    if (TextUtils.equals("0", code)) {
                        callback.onResult(REJECT_OK_RESULT, null);
                    } else if (TextUtils.equals("9", code)) {
                        FailDatasModel failDatasModel = CommonUtils.parseFailData(result);
                        callback.onResult(REJECT_WARNING_TYPE, failDatasModel);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onNetCallBackError(String url, String code, Object error) {

            }
        }, null);
    }

    /**
     * Must be set before either request is sent, because the response handlers call it directly.
     */
    public void setCallback(ResultCallback2 callback){
        this.callback =callback;
    }

}
