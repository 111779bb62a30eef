/*
 * Sends the overtime module's server calls and turns each reply into either an EventBus
 * OvertimeEvent or a Handler message. Each method builds its URL with ServerUrlBuilder, or takes a
 * path from the caller, and sends it through EasyRequest. Its callback then checks the result code
 * string and posts an event whose key string tells subscribers which reply arrived, or sends a
 * message with a what code from 256 to 260. The context, status and handler fields are set by the
 * constructors; status is read only by loadStatusList, and the handler field is used only by
 * loadStatusList and reject. Every success callback catches and drops exceptions, and only reject
 * acts on network errors, so a failed call usually produces no event or message at all.
 */
package app.overtime.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.seltenex.leave.model.ApprovesModel;
import com.seltenex.leave.model.FailDatasModel;
import com.seltenex.model.FailureMsgBean;
import com.seltenex.model.Phase_Wbs_TaskValue_Model;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.overtime.model.Model_OvertimeDoc;
import com.seltenex.overtime.model.Model_OvertimeStatusMain;
import com.seltenex.overtime.model.OvertimeBankListModel;
import com.seltenex.overtime.model.OvertimeHistoryListModel;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.LinePathView;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.dialog.PromptDialog;

import app.overtime.OvertimeUtils;
import overtime.event.OvertimeEvent;
import app.timecard.TimeCardConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class OvertimeRequester {
    private Context context;
    /**
     * Query value for loadStatusList's "status" parameter; it stays null when the one-argument
     * constructor is used.
     */
    private String  status;
    /**
     * Receives message 256 from loadStatusList and message 260 from reject's error path; methods
     * that take their own Handler argument do not use this field.
     */
    private Handler handler;
    /**
     * Leaves status and handler null, so loadStatusList and reject's error message need an
     * instance built with the three-argument constructor.
     */
    public OvertimeRequester(Context context) {
        this.context = context;
    }

    public OvertimeRequester(Context context,String status,Handler handler) {
        this.context = context;
        this.status = status;
        this.handler = handler;
    }

    public void loadBankList(int start,int limit){
        // Paging values are turned into strings by concatenation, so start 40 and limit 20 are
        // sent as "40" and "20".
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(context, OvertimeUtils.bankListPath, "start", start + "", "limit", limit + "");
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(context), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String url, String result, JSONObject jsonObj) {
                try {
                    // Only result "2" is handled here; any other code posts nothing, so the
                    // subscriber sees no event.
                    if (TextUtils.equals("2",result)){
                        int total = 0;
                        // optString gives "" for a missing key, parseInt then throws, and the
                        // inner catch leaves total at 0; a reply with "total":"57" gives 57.
                        String totalus = jsonObj.optString("total");
                        try {
                            total = Integer.parseInt(totalus);
                        } catch (Exception e) {
                        }
                        // getJSONArray throws when "datas" is missing; the outer catch drops it,
                        // so nothing is posted in that case.
                        JSONArray con = jsonObj.getJSONArray("datas");
                        // A present but empty array posts a null list with total 0, while a
                        // missing array posts nothing, so the two cases reach the subscriber
                        // differently.
                        if (con!=null&&con.length()>0){
                            ArrayList<OvertimeBankListModel> list = new ArrayList<OvertimeBankListModel>(JSON.parseArray(con.toString(), OvertimeBankListModel.class));
                            // The event carries the parsed rows, the bank key and the server's
                            // overall total, which may be larger than the page size.
                            EventBus.getDefault().post(new OvertimeEvent(list,OvertimeUtils.overtimeBankKey,total));
                        }else{
                            EventBus.getDefault().post(new OvertimeEvent(null,OvertimeUtils.overtimeBankKey,0));
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNetCallBackError(String s, String s1, Object e) {

            }
        });
    }

    public void loadStatusList(int start,int limit){
        // Filters by the status field given to the three-argument constructor, so each instance
        // serves one status tab.
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(context, OvertimeUtils.findListPath, "status", status, "start", start + "", "limit", limit + "");
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(context), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String url, String result, JSONObject jsonObj) {
                try {
                    if (TextUtils.equals("2",result)){
                        int total = 0;
                        String totalus = jsonObj.optString("total");
                        try {
                            total = Integer.parseInt(totalus);
                        } catch (Exception e) {
                        }
                        JSONArray con = jsonObj.getJSONArray("datas");
                        if (con!=null&&con.length()>0){
                            ArrayList<Model_OvertimeStatusMain> list = new ArrayList<Model_OvertimeStatusMain>(JSON.parseArray(con.toString(), Model_OvertimeStatusMain.class));
                            // The list goes back through the Handler instead of EventBus: obj
                            // holds the rows, arg1 the total, and what is 256.
                            Message msg = Message.obtain();
                            msg.obj = list;
                            msg.arg1 = total;
                            msg.what = 256;
                            handler.sendMessage(msg);
                        }else{
                            // An empty page still sends message 256, with a null obj and arg1 0,
                            // so the receiver can clear its list.
                            Message msg = Message.obtain();
                            msg.obj = null;
                            msg.arg1 = 0;
                            msg.what = 256;
                            handler.sendMessage(msg);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNetCallBackError(String s, String s1, Object e) {

            }
        });
    }


    public void loadTimeRanges(String date){
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(context, OvertimeUtils.defaultTimePath, "date", date);
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(context), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String s, String result, JSONObject jsonObj) {
                try {
                    if (TextUtils.equals("2",result)){
                        List<String> list = new ArrayList<String>();
                        JSONArray array = jsonObj.getJSONArray("datas");
                        // Each range adds two entries in order, so two ranges give [btime0,
                        // etime0, btime1, etime1]; a missing field adds "" and keeps the pairing.
                        for (int i=0;i<array.length();i++){
                            JSONObject object = array.getJSONObject(i);
                            String btime = object.optString("btime");
                            String etime = object.optString("etime");
                            list.add(btime);
                            list.add(etime);
                        }
                        // Unlike the paged loaders, an empty "datas" posts an empty list, not
                        // null.
                        EventBus.getDefault().post(new OvertimeEvent(list,OvertimeUtils.defaultTimeKey,0));
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNetCallBackError(String s, String s1, Object o) {

            }
        });
    }

    public void loadDoc(String reqid){
        // Fetches one overtime document by its request id.
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(context, OvertimeUtils.findDetailPath, "reqid", reqid);
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(context), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String s, String result, JSONObject jsonObj) {
                try {
                    if (TextUtils.equals("2",result)){
                        JSONArray array = jsonObj.getJSONArray("datas");
                        if (array!=null&&array.length()>0){
                            List<Model_OvertimeDoc> list = new ArrayList<Model_OvertimeDoc>(JSON.parseArray(array.toString(), Model_OvertimeDoc.class));
                            // Only the first element is passed on, under the literal key
                            // "reqdata"; an empty array posts null under the same key.
                            EventBus.getDefault().post(new OvertimeEvent(list.get(0),"reqdata",0));
                        }else{
                            EventBus.getDefault().post(new OvertimeEvent(null,"reqdata",0));
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNetCallBackError(String s, String s1, Object e) {

            }
        });
    }

    public void loadHistory(String date,String type,String docline,String caseno,String memberdocid,int start,int limit){
        // The memberdocid argument is sent under the name "reqid" and matcode-style renames like
        // this must match the server's parameter names.
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(context, OvertimeUtils.historyListPath, "date", date,"doctype",type,"docline",docline,"caseno",caseno,"reqid",memberdocid,"start", start + "", "limit", limit + "");
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(context), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String s, String result, JSONObject jsonObj) {
                try {
                    if (TextUtils.equals("2",result)){
                        int total = 0;
                        String totalus = jsonObj.optString("total");
                        try {
                            total = Integer.parseInt(totalus);
                        } catch (Exception e) {
                        }
                        JSONArray con = jsonObj.getJSONArray("datas");
                        if (con!=null&&con.length()>0){
                            // Same shape as loadBankList: rows plus total under the history key,
                            // or null with 0 when the page is empty.
                            ArrayList<OvertimeHistoryListModel> list = new ArrayList<OvertimeHistoryListModel>(JSON.parseArray(con.toString(), OvertimeHistoryListModel.class));
                            EventBus.getDefault().post(new OvertimeEvent(list,OvertimeUtils.overtimeHistoryKey,total));
                        }else{
                            EventBus.getDefault().post(new OvertimeEvent(null,OvertimeUtils.overtimeHistoryKey,0));
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNetCallBackError(String s, String s1, Object e) {

            }
        });
    }

    public void loadPhaseWbsTasks(String projid,String phaseid,String wbsid,String matcode){
        // matcode is sent as the "from" parameter alongside the project, phase and wbs ids.
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(context, OvertimeUtils.defaultValuesPath, "proj", projid,"phase", phaseid,"wbs",wbsid,"from", matcode);
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(context), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String s, String result, JSONObject jsonObj) {
                try {
                    if (TextUtils.equals("2",result)){
                        JSONArray con = jsonObj.getJSONArray("datas");
                        // An empty or missing array posts nothing here, so a subscriber keeps
                        // whatever default values it already shows.
                        if (con!=null&&con.length()>0){
                            ArrayList<Phase_Wbs_TaskValue_Model> list = new ArrayList<Phase_Wbs_TaskValue_Model>(JSON.parseArray(con.toString(), Phase_Wbs_TaskValue_Model.class));
                            EventBus.getDefault().post(new OvertimeEvent(list,OvertimeUtils.defaultPjcKey,0));
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNetCallBackError(String s, String s1, Object e) {

            }
        });
    }

    public void approve(String nextappjson,String appgroupcode,String select_id,String memo,String groupline){
        // Goes to a fixed path on the approver server, not the docemp server used by the loaders.
        String url = ServerUrlBuilder.getInstance().buildUrlForApprover(context, "/app/tdl/appot");
        LinkedHashMap<String, String> signmap = new LinkedHashMap<String, String>();
        JSONArray array = new JSONArray();
        // docids is a JSON array holding just the one selected id, so "A7" is sent as ["A7"].
        array.put(select_id);
        signmap.put("docids", array.toString());
        signmap.put("memo", memo);
        signmap.put("nextapp", nextappjson);
        signmap.put("appgroupcode",appgroupcode);
        // groupline is sent under the name "notcheck".
        signmap.put("notcheck",groupline);
        EasyRequest.getInstance().uploadFiles(url, RequestBuilder.create().setParams(signmap).build(context), new NetCallBack() {
            @Override
            public void onNetCallBack(String s, String result, JSONObject jsonObj) {
                try {
                    // Code "0" posts "approveDetail" with no payload; the other handled codes each
                    // post their own key.
                    if (TextUtils.equals("0",result)){
                        EventBus.getDefault().post(new OvertimeEvent(null,"approveDetail",0));
                    } else if(TextUtils.equals("2",result)) {//多级审批
                        List<ApprovesModel> list = CommonUtils.parseApproves(jsonObj);
                        // Only the first approves entry's group code is passed on; an empty list
                        // makes get(0) throw, the catch drops it, and nothing is posted.
                        EventBus.getDefault().post(new OvertimeEvent(list.get(0).getAppgroupcode(), OvertimeUtils.approveGroupSuccessKey, 0));
                    }else if (TextUtils.equals("9",result)){
                        // Code "9" posts an empty string under the SIGN_9_APP key, which carries
                        // no message text, unlike submit's "9" branch.
                        EventBus.getDefault().post(new OvertimeEvent("", TimeCardConstants.SIGN_9_APP,0));
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNetCallBackError(String s, String s1, Object e) {

            }
        },null);
    }

    public void delete(String deletePath,LinkedHashMap deleteSign,Handler handler){
        // The caller supplies the full URL and the parameter map; only code "0" posts
        // "deleteDetail".
        EasyRequest.getInstance().uploadFiles(deletePath, RequestBuilder.create().setParams(deleteSign).build(context), new NetCallBack() {
            @Override
            public void onNetCallBack(String s, String result, JSONObject jsonObj) {
                try {
                    if (TextUtils.equals("0",result)) {
                        EventBus.getDefault().post(new OvertimeEvent(null,"deleteDetail",0));
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNetCallBackError(String s, String s1, Object e) {

            }
        },null);
    }

    public void reject(String select_id,String rejectreason,String groupline){
        String url = ServerUrlBuilder.getInstance().buildUrlForApprover(context, OvertimeUtils.rejectPath);
        // Same docids array form as approve, with the reason sent as "memo".
        LinkedHashMap<String, String> rejectsign = new LinkedHashMap<String, String>();
        JSONArray array = new JSONArray();
        array.put(select_id);
        rejectsign.put("docids", array.toString());
        rejectsign.put("memo", rejectreason);
        rejectsign.put("notcheck",groupline);
        EasyRequest.getInstance().uploadFiles(url, RequestBuilder.create().setParams(rejectsign).build(context), new NetCallBack() {
            @Override
            public void onNetCallBack(String s, String result, JSONObject jsonObj) {
                try {
                    if (TextUtils.equals("0",result)) {
                        EventBus.getDefault().post(new OvertimeEvent(null,"rejectDetail",0));
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNetCallBackError(String s, String code, Object e) {
                // The "9" code arrives here through the error callback, not the success one, and
                // becomes message 260 only when the field handler is set.
                if (TextUtils.equals("9",code) && handler != null){
                    Message msg = Message.obtain();
                    msg.what = 260;
                    handler.sendMessage(msg);
                }
            }
        },null);
    }


    public void submit(String path,LinkedHashMap addLeave,String type_Submit,Pair<String, File>[] files ){
        // The caller supplies the URL, form map and attachments; files goes to uploadFiles as its
        // last argument.
        EasyRequest.getInstance().uploadFiles(path, RequestBuilder.create().setParams(addLeave).build(context), new NetCallBack() {
            @Override
            public void onNetCallBack(String s, String result, JSONObject jsonObj) {
                try {
                    if (TextUtils.equals("0",result)){
                        EventBus.getDefault().post(new OvertimeEvent(null,"submitAndSave",0));
                    }else if (TextUtils.equals("6",result)){
                        // Code "6" carries failure data; its event key depends on whether the
                        // caller was saving or submitting.
                        FailDatasModel fails=CommonUtils.parseFailData(jsonObj);
                        // type_Submit "0" routes the failure data to "save"; any other value,
                        // including null, uses "submitAndSave".
                        if ("0".equals(type_Submit)){//保存
                            EventBus.getDefault().post(new OvertimeEvent(fails,"save",0));
                        }else{
                            // This key is also used for code "0", so subscribers tell success from
                            // failure by whether the payload is null or a FailDatasModel.
                            EventBus.getDefault().post(new OvertimeEvent(fails,"submitAndSave",0));
                        }

                    }else if (TextUtils.equals("2",result)){//多级审批
                        List<ApprovesModel> list = CommonUtils.parseApproves(jsonObj);
                        EventBus.getDefault().post(new OvertimeEvent(list,"submitNextappDetail",0));
                    }else if (TextUtils.equals("9",result)){
                        // The warning text goes with the event; the detail screens show it and
                        // resend with validate "0" on confirmation.
                        JSONArray msgs = jsonObj.optJSONArray("msg");
                        // Takes the desc of the first "msg" entry; a missing or empty "msg" array
                        // gives "".
                        String desc = msgs != null && msgs.length() > 0 ? msgs.getJSONObject(0).optString("desc") : "";
                        EventBus.getDefault().post(new OvertimeEvent(new FailureMsgBean(desc),TimeCardConstants.SIGN_9_SUCCESS,0));
                    }else if (TextUtils.equals("3",result)) {
                        FailDatasModel fails = CommonUtils.parseFailData(jsonObj);
                        // Code "3" also carries failure data but uses its own key,
                        // "submitAndSaveFailt", separate from the code "6" keys.
                        EventBus.getDefault().post(new OvertimeEvent(fails,"submitAndSaveFailt",0));
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNetCallBackError(String s, String s1, Object e) {

            }
        },null,files);
    }

    public void sendRequestAction(String select_id, String note, String action,String approvercode,Handler handler) {
        // The action string is used as the path, so one method serves every document action the
        // caller names.
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(context, action, "");
        LinkedHashMap<String, String> operatesign = new LinkedHashMap<String, String>();
        operatesign.put("reqid", select_id);
        // nextapp and validate are added only for the submit action; for any other action, note
        // and approvercode are not sent.
        if (OvertimeUtils.submitPath.equals(action)) {
            operatesign.put("nextapp", note);
            operatesign.put("validate", approvercode);
        }
        EasyRequest.getInstance().uploadFiles(url, RequestBuilder.create().setParams(operatesign).build(context), new NetCallBack() {
            @Override
            public void onNetCallBack(String url, String code, JSONObject jsonObj) {
                try {
                    if (TextUtils.equals("0",code)) {
                        Message msg = Message.obtain();
                        // Handler codes for this request are 259 for success, 257 with failure
                        // data, 258 with the first approver group's approvers, and 260 for "9".
                        msg.what = 259;
                        handler.sendMessage(msg);
                    }else if (TextUtils.equals("6",code)) {
                        FailDatasModel fails=CommonUtils.parseFailData(jsonObj);
                        Message msg = Message.obtain();
                        msg.obj = fails;
                        msg.what = 257;
                        handler.sendMessage(msg);
                    }else if (TextUtils.equals("2",code)) {//多级审批
                        // Message 258 carries the approver groups of the first entry only; an
                        // empty list throws inside the try and sends nothing.
                        List<ApprovesModel> list = CommonUtils.parseApproves(jsonObj);
                        Message msg = Message.obtain();
                        msg.obj = list.get(0).getAppgroups();
                        msg.what = 258;
                        handler.sendMessage(msg);
                    }else if (TextUtils.equals("9",code)){
                        Message msg = Message.obtain();
                        msg.what = 260;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {

                }

            }
            @Override
            public void onNetCallBackError(String s, String s1, Object o) {

            }
        },null);
    }

    /**
     * The result argument decides only whether a signature file is attached; inside the callback,
     * result is shadowed by the server's code.
     */
    public void uploadRequestAction(String select_id, String note, String action,String approvercode,String result,Handler handler){
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(context, action, "");
        LinkedHashMap<String, String> operatesign = new LinkedHashMap<String, String>();
        operatesign.put("reqid", select_id);
        // one slot for the signature image; it stays empty unless a signature is to be sent
        Pair<String, File>[] files = new Pair[1];
        // The signature is considered only for the submit action, since the same check also adds
        // nextapp and validate.
        if (OvertimeUtils.submitPath.equals(action)) {
            operatesign.put("nextapp", note);
            operatesign.put("validate", approvercode);
            try {
                // A result of "0" skips the signature; otherwise the file is attached only when
                // LinePathView reports a drawn signature.
                if (!TextUtils.equals("0", result)) {
                    if (LinePathView.hasSignature) {
                        // Any exception while fetching the file is caught, leaving the slot null,
                        // and the request is still sent without an image.
                        files[0] = new Pair<>("file", PromptDialog.getInstance().getCameraFile());
                    }
                }
            } catch (Exception e) {

            }
        }
        // The one-slot array is always passed, even when its slot is null; only codes "0" and "9"
        // send a message.
        EasyRequest.getInstance().uploadFiles(url, RequestBuilder.create().setParams(operatesign).build(context), new NetCallBack() {
            @Override
            public void onNetCallBack(String s, String result, JSONObject jsonObj) {
                try {
                    if (TextUtils.equals("0",result)) {
                        Message msg = Message.obtain();
                        msg.what =259;
                        handler.sendMessage(msg);
                    }else if(TextUtils.equals("9",result)) {
                        // Code "9" (a warning) is message 260, as in sendRequestAction: the list
                        // sends the submit again with validate "0".
                        Message msg = Message.obtain();
                        msg.what = 260;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {

                }

            }
            @Override
            public void onNetCallBackError(String s, String s1, Object o) {

            }
        },null,files);
    }

    public void unsubmit(String unsubmitPath,LinkedHashMap unsubmitSign,Handler handler){
        // The caller supplies the URL and parameters; only code "0" posts "unsubmitDetail", and
        // any other code or network error is dropped.
        EasyRequest.getInstance().uploadFiles(unsubmitPath, RequestBuilder.create().setParams(unsubmitSign).build(context), new NetCallBack() {
            @Override
            public void onNetCallBack(String s, String result, JSONObject jsonObj) {
                try {
                    if (TextUtils.equals("0",result)) {
                        EventBus.getDefault().post(new OvertimeEvent(null,"unsubmitDetail",0));
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onNetCallBackError(String s, String s1, Object o) {

            }
        },null);
    }

}
