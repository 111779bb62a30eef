/*
 * Sends HTTP requests through the shared EasyRequest client and turns each JSON reply into an
 * Android Handler message, an EventBus event, a dialog, or stored field permissions for the screen
 * that asked. Each request method builds a RequestBuilder from the caller's Context, sends one
 * request, and handles the reply in an anonymous NetCallBack. Most callbacks read the reply only
 * when status is "2" and take their rows from the "datas" array. sendAckMessage and the two submit
 * methods react only to status "0". Results arrive asynchronously and are tagged by a fixed
 * message what code or event code, so the receiver must be in place when the reply comes back. The
 * static detailMode flag is the only state shared between calls, and it is read when a signature
 * reply arrives.
 */
package com.seltenex.tool;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.seltenex.R;
import com.seltenex.cash.model.CurrencyModel;
import com.seltenex.customapps.event.ResultEvent;
import com.seltenex.model.ApproveType;
import com.seltenex.model.Approvetotals;
import com.seltenex.model.BaseParseData;
import com.seltenex.model.Phase;
import com.seltenex.model.Project;
import com.seltenex.model.Task;
import com.seltenex.model.Wbs;
import com.seltenex.offline.model.CustreqlistModel;
import com.seltenex.offline.model.DetailsModel;
import com.seltenex.offline.model.Sage300KeyCodeModel;
import com.seltenex.offline.model.UserInfoModel;
import com.seltenex.permission.model.FieldPermission;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.tool.dialog.PromptDialog;
import com.seltenex.travel.event.TravelEvent;
import app.offline.OfflineDbManager;
import app.form.keys.FormKeys;
import app.approve.ApproveSubmitter;
import app.event.ApproveEvent;
import app.cash.event.CashEvent;
import leave.event.LeaveResultEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 加载网络数据的统一类
 */

public class RemoteDataLoader {
    /**
     * Holds the object last returned by getInstance. The request methods below use only their
     * arguments and the static detailMode, so every object of this class behaves the same
     * whichever one a caller holds.
     */
    private static RemoteDataLoader instance = null;
    /**
     * Static flag shared by all callers. checkSignature reads it inside the network callback, not
     * when the request is sent, so the value in force when a cash signature reply arrives decides
     * whether the CashEvent carries CODE_CHECKSIGNATURESTR_DETAIL or CODE_CHECKSIGNATURESTR. Two
     * cash signature requests in flight at once both see whatever the flag holds at their own
     * reply time.
     */
    public static boolean detailMode;

    /**
     * Synchronized on the class, so two threads calling at the same moment do not interleave the
     * write to instance with the read that returns it. The returned object carries no state of its
     * own.
     */
    public static synchronized RemoteDataLoader getInstance() {
        instance = null;
        if (instance == null)
            instance = new RemoteDataLoader();
        return instance;
    }

    /**
     * 获取审批类型
     */
    public void loadApproveTypes(Context context, String allAppprovetypeUrl, final Handler handler) {
        // Requests the approval type list from allAppprovetypeUrl and answers the Handler with
        // what 1825. A reply is handled only when status is "2". In that case obj is a
        // List<ApproveType> parsed from "datas", or null when that array is empty. Any other
        // status, a "datas" key that is missing or is not an array (getJSONArray throws), or a
        // parse failure in fastjson ends the callback with no message. The receiver must therefore
        // not wait on a reply that may never come.
        EasyRequest easyRequest = EasyRequest.getInstance();
        // Keeps the builder's default loading setting. loadApproveTotals is the only method here
        // that changes it, with setShowLoading(false).
        RequestBuilder requestBuilder = RequestBuilder.create().build(context);
        JSONObject jsonObject = null;
        easyRequest.requestJson(allAppprovetypeUrl, requestBuilder, null, new NetCallBack() {
            @Override
            public void onNetCallBack(String tag, String status, JSONObject json) {
                try {
                    // Status arrives as a string, and TextUtils.equals is false for null, so a
                    // null status is treated like any non-success status and sends nothing.
                    if (TextUtils.equals("2", status)) {
                        Message message = null;
                        JSONArray jsonArray = json.getJSONArray("datas");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            // fastjson re-parses the array's JSON text into ApproveType beans.
                            // Copying into a new ArrayList gives the handler a plain
                            // java.util.ArrayList whatever list type the parser returns.
                            List<ApproveType> approveTypes = new ArrayList<>(JSON.parseArray(jsonArray.toString(), ApproveType.class));
                            message = Message.obtain();
                            message.what = 1825;
                            message.obj = approveTypes;
                        } else {
                            // An empty array still produces what 1825, with obj null. This lets
                            // the receiver tell "server has no types" apart from "no reply
                            // handled", which produces no message at all.
                            message = Message.obtain();
                            message.what = 1825;
                            message.obj = null;
                        }
                        // Handler.sendMessage queues the message on the Handler's own Looper, so
                        // the receiver runs on that thread whichever thread this callback runs on.
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onNetCallBackError(String str, String error, Object object) {

            }
        });
    }

    /**
     * 获取审批类型总数
     */
    public void loadApproveTotals(Context context, String urlString, final Handler handler) {
        // Requests per-type approval totals from urlString and answers with what 1812. Status and
        // empty-list handling are the reverse of loadApproveTypes: a status other than "2" sends
        // obj null, while a "2" reply with an empty "datas" array sends nothing. So obj null here
        // means a non-success status, never an empty list.
        EasyRequest easyRequest = EasyRequest.getInstance();
        // setShowLoading(false) is the only builder setting that differs from the other requests
        // in this class. Everything else about the request matches loadApproveTypes.
        RequestBuilder requestBuilder = RequestBuilder.create().build(context).setShowLoading(false);
        JSONObject jsonObject = null;
        easyRequest.requestJson(urlString, requestBuilder, null, new NetCallBack() {
            @Override
            public void onNetCallBack(String tag, String status, JSONObject json) {
                try {
                    Message message = null;
                    if (TextUtils.equals("2", status)) {
                        JSONArray jsonArray = json.getJSONArray("datas");
                        // Returns before a Message is obtained, so an empty list leaves the
                        // receiver with no message. Any counter or badge the receiver updates from
                        // what 1812 keeps its previous value.
                        if (jsonArray == null || jsonArray.length() <= 0) {
                            return;
                        }
                        // The local is named approveTypes but holds Approvetotals beans parsed
                        // from the same "datas" array layout used by loadApproveTypes.
                        List<Approvetotals> approveTypes = new ArrayList<>(JSON.parseArray(jsonArray.toString(), Approvetotals.class));
                        message = Message.obtain();
                        message.what = 1812;
                        message.obj = approveTypes;
                    } else {
                        // Reached for any status other than "2", including null, so the receiver
                        // gets what 1812 with a null obj and must check for null before casting to
                        // a list.
                        message = Message.obtain();
                        message.what = 1812;
                        message.obj = null;
                    }
                    handler.sendMessage(message);
                } catch (Exception e) {

                }
            }

            @Override
            public void onNetCallBackError(String str, String error, Object object) {

            }
        });
    }

    /**
     * 获取签名
     */
    public void checkSignature(Context mContext, final Handler handler, String modulartype, String id, String source) {
        // Captures source before the null check below replaces it with "". So a null source is
        // still sent as an empty type parameter in the URL, but the callback compares against the
        // original null value. A null source matches none of the literal strings checked there,
        // such as "LEAVE_DETAIL".
        String finalSource1 = source;
        // The three values are made non-null because they go into the name/value array passed to
        // the URL builder, which receives them in order as modulartype, docid and type.
        if (modulartype == null) {
            modulartype = "";
        }
        if (id == null) {
            id = "";
        }
        if (source == null) {
            source = "";
        }
        // The String[] alternates parameter names and values: modulartype then its value, docid
        // then id, type then source. Adding a parameter means appending both a name and a value so
        // the pairs stay aligned.
        String urlString = ServerUrlBuilder.getInstance().buildUrlForToken(mContext, "/app/comm/checksignature", new String[]{"modulartype", modulartype, "docid", id, "type", source});
        EasyRequest easyRequest = EasyRequest.getInstance();

        RequestBuilder requestBuilder = RequestBuilder.create().build(mContext);
        JSONObject jsonObject = null;
        easyRequest.requestJson(urlString, requestBuilder, null, new NetCallBack() {
            @Override
            public void onNetCallBack(String tag, String status, JSONObject json) {
                // Defaults to "0". Every receiver gets "0" when "datas" is an empty array. If the
                // first element lacks the issignature key, optString returns "" instead, so
                // receivers can see "0", "", or whatever string the server sent.
                String issignature = "0";
                try {
                    if (TextUtils.equals("2", status)) {
                        JSONArray jsonArray = json.getJSONArray("datas");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            // Only the first element of "datas" is read; any further elements are
                            // ignored.
                            issignature = jsonArray.getJSONObject(0).optString("issignature");
                        }
                        // Dispatch is by the captured source. The sources in this first group are
                        // answered through the Handler with what 0x9031 and obj the issignature
                        // string. The branches below post EventBus events instead, each with a
                        // different event class, so the class decides which subscriber receives
                        // it. The handler argument is dereferenced only in this first branch. A
                        // source that matches no branch produces no output.
                        if (TextUtils.equals(ApproveSubmitter.TYPE_EXPENSE, finalSource1)
                                || TextUtils.equals(ApproveSubmitter.TYPE_TIMESHEET, finalSource1)
                                || TextUtils.equals(ApproveSubmitter.TYPE_OVERTIME, finalSource1)
                                || TextUtils.equals(ApproveSubmitter.TYPE_ITEM_USAGE, finalSource1)
                                || TextUtils.equals(ApproveSubmitter.TYPE_TRAVEL, finalSource1)
                                || TextUtils.equals(ApproveSubmitter.TYPE_TRAVEL_ALT, finalSource1)
                                || TextUtils.equals(ApproveSubmitter.TYPE_CLOCK_IN_OUT, finalSource1)
                                || TextUtils.equals(ApproveSubmitter.TYPE_SALES_QUOTATION, finalSource1)
                                || TextUtils.equals(ApproveSubmitter.TYPE_LEM_REPORT, finalSource1))
                        {
                            Message message = Message.obtain();
                            message.obj = issignature;
                            message.what = 0x9031;
                            handler.sendMessage(message);
                        } else if (TextUtils.equals(ApproveSubmitter.TYPE_CASH, finalSource1)) {
                            // 借支
                            if (detailMode) {
                                // detailMode is read here, at reply time, to choose between the
                                // detail and entry codes. Both events carry the same issignature
                                // string and the same 0x00 third argument.
                                EventBus.getDefault().post(new CashEvent(issignature, "CODE_CHECKSIGNATURESTR_DETAIL", 0x00));
                            } else {
                                EventBus.getDefault().post(new CashEvent(issignature, "CODE_CHECKSIGNATURESTR", 0x00));
                            }
                        } else if (TextUtils.equals(ApproveSubmitter.TYPE_LEAVE, finalSource1)
                                || TextUtils.equals(ApproveSubmitter.TYPE_LEAVE_ALT, finalSource1)) {
                            // 假期
                            EventBus.getDefault().post(new LeaveResultEvent(issignature, "CODE_CHECKSIGNATURESTR", 0x00));
                        } else if (TextUtils.equals(ApproveSubmitter.TYPE_PURCHASE, finalSource1)) {
                            // Purchase signatures go out as an ApproveEvent with the shared
                            // CODE_CHECKSIGNATURESTR code. The subscriber is chosen by event
                            // class, so this does not collide with the LeaveResultEvent using the
                            // same code string.
                            EventBus.getDefault().post(new ApproveEvent(issignature, "CODE_CHECKSIGNATURESTR", 0x00));
                        } else if (TextUtils.equals(ApproveSubmitter.TYPE_CUSTOM, finalSource1)) {
                            // Custom forms use the generic ResultEvent with its type argument
                            // inferred from the String payload. EventBus matches by the runtime
                            // class, so subscribers to ResultEvent receive it whatever type
                            // parameter they declare.
                            EventBus.getDefault().post(new ResultEvent<>(issignature, "CODE_CHECKSIGNATURESTR", 0x00));
                        } else if (TextUtils.equals("LEAVE_DETAIL", finalSource1)) {
                            // 假期详情页签字信息
                            EventBus.getDefault().post(new LeaveResultEvent(issignature, "CODE_CHECKSIGNATURESTR_DETAIL", 0x00));
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onNetCallBackError(String str, String error, Object object) {

            }
        });
    }

    /**
     * Sends the same checksignature request as checkSignature, with source going into the URL. The
     * dispatch choice, however, comes from the separate type argument. This lets the leave detail
     * page send one type parameter to the server while still receiving the
     * CODE_CHECKSIGNATURESTR_DETAIL LeaveResultEvent.
     */
    public void checkSignatureLeaveDetail(Context mContext, final Handler handler, String modulartype, String id, String source, String type) {
        if (modulartype == null) {
            modulartype = "";
        }
        if (id == null) {
            id = "";
        }
        if (source == null) {
            source = "";
        }
        // Same name/value pairing as in checkSignature: modulartype, docid and type, with the
        // nulls above already replaced by "".
        String urlString = ServerUrlBuilder.getInstance().buildUrlForToken(mContext, "/app/comm/checksignature", new String[]{"modulartype", modulartype, "docid", id, "type", source});
        EasyRequest easyRequest = EasyRequest.getInstance();

        RequestBuilder requestBuilder = RequestBuilder.create().build(mContext);
        JSONObject jsonObject = null;
        String finalSource1 = type;
        easyRequest.requestJson(urlString, requestBuilder, null, new NetCallBack() {
            @Override
            public void onNetCallBack(String tag, String status, JSONObject json) {
                String issignature = "0";
                try {
                    // Only a status "2" reply is examined. With an empty "datas" array,
                    // issignature stays "0" and the event is still posted when type is
                    // "LEAVE_DETAIL".
                    if (TextUtils.equals("2", status)) {
                        JSONArray jsonArray = json.getJSONArray("datas");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            issignature = jsonArray.getJSONObject(0).optString("issignature");
                        }
                        // Only the literal "LEAVE_DETAIL" posts anything. Any other type value,
                        // including null, lets the reply pass without an event.
                        if (TextUtils.equals("LEAVE_DETAIL", finalSource1)) {
                            // 假期详情页签字信息
                            EventBus.getDefault().post(new LeaveResultEvent(issignature, "CODE_CHECKSIGNATURESTR_DETAIL", 0x00));
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onNetCallBackError(String str, String error, Object object) {

            }
        });
    }

    /**
     * Loads the currency list and posts it as a CashEvent or TravelEvent, chosen by source.
     * isFromResource picks between the detail and entry codes. A source other than the cash or
     * travel constant posts nothing, whatever the reply.
     */
    public void loadCurrencies(Context mContext, final boolean isFromResource, String source) {
        // Unlike the other loaders, which take a ready-made URL, this method builds its own URL
        // from a fixed path through buildUrlForDocemp.
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(mContext, "/app/cash/findcurrency");
        EasyRequest easyRequest = EasyRequest.getInstance();

        RequestBuilder requestBuilder = RequestBuilder.create().build(mContext);
        JSONObject jsonObject = null;
        easyRequest.requestJson(url, requestBuilder, null, new NetCallBack() {

            @Override
            public void onNetCallBack(String tag, String status, JSONObject json) {
                try {
                    if (TextUtils.equals("2", status)) {
                        Object message = null;
                        // Starts as an empty list, not null. A status "2" reply with an empty
                        // "datas" array therefore posts an empty list, while a non-success status
                        // posts null. Subscribers can tell "no currencies" apart from "request not
                        // successful" by this difference.
                        List<CurrencyModel> currencyArrayList = new ArrayList<>();
                        JSONArray jsonArray = json.getJSONArray("datas");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            currencyArrayList = new ArrayList<>(JSON.parseArray(jsonArray.toString(), CurrencyModel.class));
                        }
                        // Cash: isFromResource true gives CURRENCYDETAIL_SUCCESS and false gives
                        // CURRENCYENTRY_SUCCESS. The travel branch below maps the same flag to
                        // CURRENCY_ACTION and ENTRY_CURRENCY_ACTION.
                        if (TextUtils.equals(ApproveSubmitter.TYPE_CASH, source)) {// currency in cash report
                            if (isFromResource) {
                                message = new CashEvent(currencyArrayList, CashEvent.CURRENCYDETAIL_SUCCESS, 0x00);
                                EventBus.getDefault().post(message);
                            } else {
                                message = new CashEvent(currencyArrayList, CashEvent.CURRENCYENTRY_SUCCESS, 0x00);
                                EventBus.getDefault().post(message);
                            }
                        } else if (TextUtils.equals(ApproveSubmitter.TYPE_TRAVEL, source)) { // currency in travel report
                            if (isFromResource) {
                                // The travel event takes the same list object the cash branch
                                // would have used. Only the event class and code differ.
                                message = new TravelEvent(currencyArrayList, TravelEvent.CURRENCY_ACTION, 0x00);
                                EventBus.getDefault().post(message);
                            } else {
                                message = new TravelEvent(currencyArrayList, TravelEvent.ENTRY_CURRENCY_ACTION, 0x00);
                                EventBus.getDefault().post(message);
                            }
                        }
                    } else {
                        // A non-"2" status still posts to the same codes as a success, but with
                        // null data. Subscribers must null-check the payload instead of relying on
                        // the code to signal success.
                        if (TextUtils.equals(ApproveSubmitter.TYPE_CASH, source)) {// currency in cash report
                            if (isFromResource) {
                                EventBus.getDefault().post(new CashEvent(null, CashEvent.CURRENCYDETAIL_SUCCESS, 0x00));
                            } else {
                                EventBus.getDefault().post(new CashEvent(null, CashEvent.CURRENCYENTRY_SUCCESS, 0x00));
                            }
                        } else if (TextUtils.equals(ApproveSubmitter.TYPE_TRAVEL, source)) { // currency in travel report
                            if (isFromResource) {
                                EventBus.getDefault().post(new TravelEvent(null, TravelEvent.CURRENCY_ACTION, 0x00));
                            } else {
                                EventBus.getDefault().post(new TravelEvent(null, TravelEvent.ENTRY_CURRENCY_ACTION, 0x00));
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNetCallBackError(String str, String error, Object object) {

            }
        });
    }

    /**
     * Requests server-side messages from urlString. For a status "2" reply, it opens one message
     * dialog per element of "datas", titled with R.string.Message and showing that element's
     * "desc" text. Nothing is sent to the handler argument.
     */
    public void showServerMessages(Context mContext, String urlString, Handler handler) {
        EasyRequest easyRequest = EasyRequest.getInstance();
        RequestBuilder requestBuilder = RequestBuilder.create().build(mContext);
        JSONObject jsonObject = null;
        easyRequest.requestJson(urlString, requestBuilder, null, new NetCallBack() {

            @Override
            public void onNetCallBack(String tag, String status, JSONObject json) {
                try {
                    if (TextUtils.equals("2", status)) {
                        JSONArray jsonArray = json.getJSONArray("datas");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // The explicit cast throws ClassCastException when an element is
                                // not a JSON object. The catch below then ends the loop, and
                                // dialogs for earlier elements have already been requested.
                                JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
                                String desc = jsonObject1.optString("desc");
                                // Called once per element, so a reply with three entries makes
                                // three showMessageDialog calls in order. A missing "desc" gives
                                // "" from optString, and the dialog is still requested with empty
                                // text.
                                PromptDialog.getInstance().showMessageDialog(mContext, R.string.Message, desc, false, 0);
                            }

                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onNetCallBackError(String str, String error, Object object) {

            }
        });
    }

    /**
     * Requests field permission settings and stores them through PermissionUtils instead of
     * delivering them to a caller. Each element of "datas" is a JSON object keyed by numeric field
     * ids as strings. Every key that is present becomes a FieldPermission with that id and the
     * entry's "allowed" and "show" strings. Fixed id ranges are grouped into lists, and each list
     * is saved under a FormKeys key. expenseType "0" chooses the Office keys; any other value,
     * including null, chooses the Approve keys.
     */
    public void loadFieldPermissions(Context context, String urlString, String expenseType) {
        EasyRequest easyRequest = EasyRequest.getInstance();
        RequestBuilder requestBuilder = RequestBuilder.create().build(context);
        JSONObject jsonObject = null;
        easyRequest.requestJson(urlString, requestBuilder, null, new NetCallBack() {

            @Override
            public void onNetCallBack(String tag, String status, JSONObject json) {
                try {
                    if (TextUtils.equals("2", status)) {
                        // The eleven lists are created once per response, not once per element. If
                        // "datas" holds more than one element, entries from later elements are
                        // appended after earlier ones, and each save is given the combined list.
                        ArrayList<FieldPermission> travelList = new ArrayList<FieldPermission>();
                        ArrayList<FieldPermission> taList = new ArrayList<FieldPermission>();
                        ArrayList<FieldPermission> travelReceiptList = new ArrayList<FieldPermission>();
                        ArrayList<FieldPermission> cashList = new ArrayList<FieldPermission>();
                        ArrayList<FieldPermission> timeSheetList = new ArrayList<FieldPermission>();
                        ArrayList<FieldPermission> timeSheetDetailList = new ArrayList<FieldPermission>();
                        ArrayList<FieldPermission> entertainmentList = new ArrayList<FieldPermission>();
                        ArrayList<FieldPermission> leaveList = new ArrayList<FieldPermission>();
                        ArrayList<FieldPermission> BTAList = new ArrayList<FieldPermission>();
                        ArrayList<FieldPermission> leaveAlterList = new ArrayList<FieldPermission>();
                        ArrayList<FieldPermission> lemReportList = new ArrayList<FieldPermission>();

                        JSONArray jsonArray = json.getJSONArray("datas");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            // Each element is handled in the same fixed order: a block of ids is
                            // read, then its list is saved, before the next block starts. A
                            // failure partway through leaves the earlier saves already made.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // Walks ids 101 to 129: the counter starts at 101 and the loop
                                // runs 29 times, so the last id read is 101 + 28 = 129. Absent ids
                                // are skipped, and the counter still advances, so gaps in the
                                // server data do not shift later ids.
                                int fo_expenseclaim = 101;
                                for (int j = 0; j < 29; j++) {
                                    JSONObject jsonObject1 = jsonObject.optJSONObject(fo_expenseclaim + "");
                                    if (jsonObject1 != null) {
                                        FieldPermission fieldPermission = new FieldPermission();
                                        String allowed = jsonObject1.optString("allowed");
                                        String show = jsonObject1.optString("show");
                                        fieldPermission.setAllowed(allowed);
                                        fieldPermission.setShow(show);
                                        fieldPermission.setId(fo_expenseclaim + "");
                                        travelList.add(fieldPermission);
                                    }
                                    fo_expenseclaim++;
                                }
                                // Ids 130, 131, 133, 136, 137 and 138, then 20112 and 20113, are
                                // read one by one and appended to the same list after the 101–129
                                // range. Id 132 and ids 134–135 are not read.
                                JSONObject jsonObject1 = jsonObject.optJSONObject(130 + "");
                                if (jsonObject1 != null) {
                                    FieldPermission fieldPermission = new FieldPermission();
                                    String allowed = jsonObject1.optString("allowed");
                                    String show = jsonObject1.optString("show");
                                    fieldPermission.setAllowed(allowed);
                                    fieldPermission.setShow(show);
                                    fieldPermission.setId(130 + "");
                                    travelList.add(fieldPermission);
                                }
                                JSONObject jsonObject2 = jsonObject.optJSONObject(131 + "");
                                if (jsonObject2 != null) {
                                    FieldPermission fieldPermission = new FieldPermission();
                                    String allowed = jsonObject2.optString("allowed");
                                    String show = jsonObject2.optString("show");
                                    fieldPermission.setAllowed(allowed);
                                    fieldPermission.setShow(show);
                                    fieldPermission.setId(131 + "");
                                    travelList.add(fieldPermission);
                                }
                                JSONObject jsonObject3 = jsonObject.optJSONObject(133 + "");
                                if (jsonObject3 != null) {
                                    FieldPermission fieldPermission = new FieldPermission();
                                    String allowed = jsonObject3.optString("allowed");
                                    String show = jsonObject3.optString("show");
                                    fieldPermission.setAllowed(allowed);
                                    fieldPermission.setShow(show);
                                    fieldPermission.setId(133 + "");
                                    travelList.add(fieldPermission);
                                }
                                JSONObject jsonObject4 = jsonObject.optJSONObject(136 + "");
                                if (jsonObject4 != null) {
                                    FieldPermission fieldPermission = new FieldPermission();
                                    String allowed = jsonObject4.optString("allowed");
                                    String show = jsonObject4.optString("show");
                                    fieldPermission.setAllowed(allowed);
                                    fieldPermission.setShow(show);
                                    fieldPermission.setId(136 + "");
                                    travelList.add(fieldPermission);
                                }

                                JSONObject jsonObject5 = jsonObject.optJSONObject(137 + "");
                                if (jsonObject5 != null) {
                                    FieldPermission fieldPermission = new FieldPermission();
                                    String allowed = jsonObject5.optString("allowed");
                                    String show = jsonObject5.optString("show");
                                    fieldPermission.setAllowed(allowed);
                                    fieldPermission.setShow(show);
                                    fieldPermission.setId(137 + "");
                                    travelList.add(fieldPermission);
                                }
                                JSONObject jsonObject6 = jsonObject.optJSONObject(138 + "");
                                if (jsonObject6 != null) {
                                    FieldPermission fieldPermission = new FieldPermission();
                                    String allowed = jsonObject6.optString("allowed");
                                    String show = jsonObject6.optString("show");
                                    fieldPermission.setAllowed(allowed);
                                    fieldPermission.setShow(show);
                                    fieldPermission.setId(138 + "");
                                    travelList.add(fieldPermission);
                                }

                                // 20112 and 20113 sit in the same numeric block as the 20101–20111
                                // range read later into travelReceiptList, but these two go into
                                // travelList and are saved with it.
                                JSONObject jsonObject7 = jsonObject.optJSONObject(20112 + "");
                                if (jsonObject7 != null) {
                                    FieldPermission fieldPermission = new FieldPermission();
                                    String allowed = jsonObject7.optString("allowed");
                                    String show = jsonObject7.optString("show");
                                    fieldPermission.setAllowed(allowed);
                                    fieldPermission.setShow(show);
                                    fieldPermission.setId(20112 + "");
                                    travelList.add(fieldPermission);
                                }

                                JSONObject jsonObject8 = jsonObject.optJSONObject(20113 + "");
                                if (jsonObject8 != null) {
                                    FieldPermission fieldPermission = new FieldPermission();
                                    String allowed = jsonObject8.optString("allowed");
                                    String show = jsonObject8.optString("show");
                                    fieldPermission.setAllowed(allowed);
                                    fieldPermission.setShow(show);
                                    fieldPermission.setId(20113 + "");
                                    travelList.add(fieldPermission);
                                }

                                // "0".equals(expenseType) is false for null, so a null expenseType
                                // saves under prDetailApprove. Example: expenseType "0" stores
                                // this list under FormKeys.prDetailOffice, and expenseType "1"
                                // stores it under FormKeys.prDetailApprove.
                                if ("0".equals(expenseType)) {
                                    PermissionUtils.saveFieldPermissions(context, travelList, FormKeys.prDetailOffice);
                                } else {
                                    PermissionUtils.saveFieldPermissions(context, travelList, FormKeys.prDetailApprove);
                                }
                                // Ids 10101 to 10129 (29 iterations). Saved under the prHeader
                                // keys.
                                int fo_expensedetail = 10101;
                                for (int j = 0; j < 29; j++) {
                                    JSONObject jsonObject9 = jsonObject.optJSONObject(fo_expensedetail + "");
                                    if (jsonObject9 != null) {
                                        FieldPermission fieldPermission = new FieldPermission();
                                        String allowed = jsonObject9.optString("allowed");
                                        String show = jsonObject9.optString("show");
                                        fieldPermission.setAllowed(allowed);
                                        fieldPermission.setShow(show);
                                        fieldPermission.setId(fo_expensedetail + "");
                                        taList.add(fieldPermission);
                                    }
                                    fo_expensedetail++;
                                }
                                if ("0".equals(expenseType)) {
                                    PermissionUtils.saveFieldPermissions(context, taList, FormKeys.prHeaderOffice);
                                } else {
                                    PermissionUtils.saveFieldPermissions(context, taList, FormKeys.prHeaderApprove);
                                }


                                // Ids 20101 to 20111: the loop runs 11 times from 20101, so the
                                // last id is 20101 + 10 = 20111. Saved under the prPermission
                                // keys.
                                int fo_expensetravel = 20101;
                                for (int j = 0; j < 11; j++) {
                                    JSONObject jsonObject10 = jsonObject.optJSONObject(fo_expensetravel + "");
                                    if (jsonObject10 != null) {
                                        FieldPermission fieldPermission = new FieldPermission();
                                        String allowed = jsonObject10.optString("allowed");
                                        String show = jsonObject10.optString("show");
                                        fieldPermission.setAllowed(allowed);
                                        fieldPermission.setShow(show);
                                        fieldPermission.setId(fo_expensetravel + "");
                                        travelReceiptList.add(fieldPermission);
                                    }
                                    fo_expensetravel++;
                                }

                                if ("0".equals(expenseType)) {
                                    PermissionUtils.saveFieldPermissions(context, travelReceiptList, FormKeys.prPermissionOffice);
                                } else {
                                    PermissionUtils.saveFieldPermissions(context, travelReceiptList, FormKeys.prPermissionApprove);
                                }


                                // Only key 1220 is read. It is saved under FormKeys.sqGrossProfitMargin whatever
                                // expenseType is.
                                JSONObject jsonObject10 = jsonObject.optJSONObject(1220 + "");
                                if (jsonObject10 != null) {
                                    FieldPermission fieldPermission = new FieldPermission();
                                    String allowed = jsonObject10.optString("allowed");
                                    String show = jsonObject10.optString("show");
                                    fieldPermission.setAllowed(allowed);
                                    fieldPermission.setShow(show);
                                    fieldPermission.setId(1220 + "");
                                    BTAList.add(fieldPermission);
                                }
                                PermissionUtils.saveFieldPermissions(context, BTAList, FormKeys.sqGrossProfitMargin);

                                // Ids 1 to 41 (41 iterations from 1). The 20001–20005 block below
                                // is appended to the same list before a single save under the
                                // expDetail keys.
                                int fo_cashadvance = 1;
                                for (int j = 0; j < 41; j++) {
                                    JSONObject jsonObject11 = jsonObject.optJSONObject(fo_cashadvance + "");
                                    if (jsonObject11 != null) {
                                        FieldPermission fieldPermission = new FieldPermission();
                                        String allowed = jsonObject11.optString("allowed");
                                        String show = jsonObject11.optString("show");
                                        fieldPermission.setAllowed(allowed);
                                        fieldPermission.setShow(show);
                                        fieldPermission.setId(fo_cashadvance + "");
                                        entertainmentList.add(fieldPermission);
                                    }
                                    fo_cashadvance++;
                                }

                                // Ids 20001 to 20005 are appended after ids 1–41. The saved list
                                // therefore holds both ranges, low ids first.
                                int fo_cashadvance1 = 20001;
                                for (int j = 0; j < 5; j++) {
                                    JSONObject jsonObject11 = jsonObject.optJSONObject(fo_cashadvance1 + "");
                                    if (jsonObject11 != null) {
                                        FieldPermission fieldPermission = new FieldPermission();
                                        String allowed = jsonObject11.optString("allowed");
                                        String show = jsonObject11.optString("show");
                                        fieldPermission.setAllowed(allowed);
                                        fieldPermission.setShow(show);
                                        fieldPermission.setId(fo_cashadvance1 + "");
                                        entertainmentList.add(fieldPermission);
                                    }
                                    fo_cashadvance1++;
                                }
                                if ("0".equals(expenseType)) {
                                    PermissionUtils.saveFieldPermissions(context, entertainmentList, FormKeys.expDetailOffice);
                                } else {
                                    PermissionUtils.saveFieldPermissions(context, entertainmentList, FormKeys.expDetailApprove);
                                }


                                // Ids 10001 to 10016 (16 iterations). Saved under the expHeader
                                // keys.
                                int fo_cashadvance2 = 10001;
                                for (int j = 0; j < 16; j++) {
                                    JSONObject jsonObject12 = jsonObject.optJSONObject(fo_cashadvance2 + "");
                                    if (jsonObject12 != null) {
                                        FieldPermission fieldPermission = new FieldPermission();
                                        String allowed = jsonObject12.optString("allowed");
                                        String show = jsonObject12.optString("show");
                                        fieldPermission.setAllowed(allowed);
                                        fieldPermission.setShow(show);
                                        fieldPermission.setId(fo_cashadvance2 + "");
                                        cashList.add(fieldPermission);
                                    }
                                    fo_cashadvance2++;
                                }
                                if ("0".equals(expenseType)) {
                                    PermissionUtils.saveFieldPermissions(context, cashList, FormKeys.expHeaderOffice);
                                } else {
                                    PermissionUtils.saveFieldPermissions(context, cashList, FormKeys.expHeaderApprove);
                                }


                                // Ids 601 to 627 (27 iterations from 601). Saved under the
                                // tsDetail keys.
                                int fo_attendanc = 601;
                                for (int j = 0; j < 27; j++) {
                                    JSONObject jsonObject13 = jsonObject.optJSONObject(fo_attendanc + "");
                                    if (jsonObject13 != null) {
                                        FieldPermission fieldPermission = new FieldPermission();
                                        String allowed = jsonObject13.optString("allowed");
                                        String show = jsonObject13.optString("show");
                                        fieldPermission.setAllowed(allowed);
                                        fieldPermission.setShow(show);
                                        fieldPermission.setId(fo_attendanc + "");
                                        timeSheetList.add(fieldPermission);
                                    }
                                    fo_attendanc++;
                                }
                                if ("0".equals(expenseType)) {
                                    PermissionUtils.saveFieldPermissions(context, timeSheetList, FormKeys.tsDetailOffice);
                                } else {
                                    PermissionUtils.saveFieldPermissions(context, timeSheetList, FormKeys.tsDetailApprove);
                                }


                                // Only two ids are read here, 10601 and 10602. Saved under the
                                // tsHeader keys.
                                int fo_attendancdetail = 10601;
                                for (int j = 0; j < 2; j++) {
                                    JSONObject jsonObject14 = jsonObject.optJSONObject(fo_attendancdetail + "");
                                    if (jsonObject14 != null) {
                                        FieldPermission fieldPermission = new FieldPermission();
                                        String allowed = jsonObject14.optString("allowed");
                                        String show = jsonObject14.optString("show");
                                        fieldPermission.setAllowed(allowed);
                                        fieldPermission.setShow(show);
                                        fieldPermission.setId(fo_attendancdetail + "");
                                        timeSheetDetailList.add(fieldPermission);
                                    }
                                    fo_attendancdetail++;
                                }
                                if ("0".equals(expenseType)) {
                                    PermissionUtils.saveFieldPermissions(context, timeSheetDetailList, FormKeys.tsHeaderOffice);
                                } else {
                                    PermissionUtils.saveFieldPermissions(context, timeSheetDetailList, FormKeys.tsHeaderApprove);
                                }


                                // Ids 11501 to 11513 (13 iterations). Saved under the lemHeader
                                // keys.
                                int fo_overtime = 11501;
                                for (int j = 0; j < 13; j++) {
                                    JSONObject jsonObject15 = jsonObject.optJSONObject(fo_overtime + "");
                                    if (jsonObject15 != null) {
                                        FieldPermission fieldPermission = new FieldPermission();
                                        String allowed = jsonObject15.optString("allowed");
                                        String show = jsonObject15.optString("show");
                                        fieldPermission.setAllowed(allowed);
                                        fieldPermission.setShow(show);
                                        fieldPermission.setId(fo_overtime + "");
                                        leaveList.add(fieldPermission);
                                    }
                                    fo_overtime++;
                                }
                                if ("0".equals(expenseType)) {
                                    PermissionUtils.saveFieldPermissions(context, leaveList, FormKeys.lemHeaderOffice);
                                } else {
                                    PermissionUtils.saveFieldPermissions(context, leaveList, FormKeys.lemHeaderApprove);
                                }


                                // Ids 1501 to 1524 (24 iterations). This list is saved under the
                                // lemDetail keys and is then extended by the next block.
                                int fo_leaveadv = 1501;
                                for (int j = 0; j < 24; j++) {
                                    JSONObject jsonObject16 = jsonObject.optJSONObject(fo_leaveadv + "");
                                    if (jsonObject16 != null) {
                                        FieldPermission fieldPermission = new FieldPermission();
                                        String allowed = jsonObject16.optString("allowed");
                                        String show = jsonObject16.optString("show");
                                        fieldPermission.setAllowed(allowed);
                                        fieldPermission.setShow(show);
                                        fieldPermission.setId(fo_leaveadv + "");
                                        leaveAlterList.add(fieldPermission);
                                    }
                                    fo_leaveadv++;
                                }
                                if ("0".equals(expenseType)) {
                                    PermissionUtils.saveFieldPermissions(context, leaveAlterList, FormKeys.lemDetailOffice);
                                } else {
                                    PermissionUtils.saveFieldPermissions(context, leaveAlterList, FormKeys.lemDetailApprove);
                                }


                                // Ids 21501 to 21505 are appended to leaveAlterList, which already
                                // holds the 1501–1524 entries. The lemMore save below is therefore
                                // given both ranges. The lemDetail save above was called before
                                // this append.
                                int fo_leaveadvdetail = 21501;
                                for (int j = 0; j < 5; j++) {
                                    JSONObject jsonObject17 = jsonObject.optJSONObject(fo_leaveadvdetail + "");
                                    if (jsonObject17 != null) {
                                        FieldPermission fieldPermission = new FieldPermission();
                                        String allowed = jsonObject17.optString("allowed");
                                        String show = jsonObject17.optString("show");
                                        fieldPermission.setAllowed(allowed);
                                        fieldPermission.setShow(show);
                                        fieldPermission.setId(fo_leaveadvdetail + "");
                                        leaveAlterList.add(fieldPermission);
                                    }
                                    fo_leaveadvdetail++;
                                }
                                if ("0".equals(expenseType)) {
                                    PermissionUtils.saveFieldPermissions(context, leaveAlterList, FormKeys.lemMoreOffice);
                                } else {
                                    PermissionUtils.saveFieldPermissions(context, leaveAlterList, FormKeys.lemMoreApprove);
                                }


                                // Ten ids are read one by one in pairs: 20301/20302, 20601/20602,
                                // 20901/20902, 21201/21202 and 21801/21802. They are collected
                                // into one list saved under the filePermission keys.
                                JSONObject jsonObject18 = jsonObject.optJSONObject(20301 + "");
                                if (jsonObject18 != null) {
                                    FieldPermission fieldPermission = new FieldPermission();
                                    String allowed = jsonObject18.optString("allowed");
                                    String show = jsonObject18.optString("show");
                                    fieldPermission.setAllowed(allowed);
                                    fieldPermission.setShow(show);
                                    fieldPermission.setId(20301 + "");
                                    lemReportList.add(fieldPermission);
                                }

                                JSONObject jsonObject19 = jsonObject.optJSONObject(20302 + "");
                                if (jsonObject19 != null) {
                                    FieldPermission fieldPermission = new FieldPermission();
                                    String allowed = jsonObject19.optString("allowed");
                                    String show = jsonObject19.optString("show");
                                    fieldPermission.setAllowed(allowed);
                                    fieldPermission.setShow(show);
                                    fieldPermission.setId(20302 + "");
                                    lemReportList.add(fieldPermission);
                                }

                                JSONObject jsonObject20 = jsonObject.optJSONObject(20601 + "");
                                if (jsonObject20 != null) {
                                    FieldPermission fieldPermission = new FieldPermission();
                                    String allowed = jsonObject20.optString("allowed");
                                    String show = jsonObject20.optString("show");
                                    fieldPermission.setAllowed(allowed);
                                    fieldPermission.setShow(show);
                                    fieldPermission.setId(20601 + "");
                                    lemReportList.add(fieldPermission);
                                }

                                JSONObject jsonObject21 = jsonObject.optJSONObject(20602 + "");
                                if (jsonObject21 != null) {
                                    FieldPermission fieldPermission = new FieldPermission();
                                    String allowed = jsonObject21.optString("allowed");
                                    String show = jsonObject21.optString("show");
                                    fieldPermission.setAllowed(allowed);
                                    fieldPermission.setShow(show);
                                    fieldPermission.setId(20602 + "");
                                    lemReportList.add(fieldPermission);
                                }

                                JSONObject jsonObject22 = jsonObject.optJSONObject(20901 + "");
                                if (jsonObject22 != null) {
                                    FieldPermission fieldPermission = new FieldPermission();
                                    String allowed = jsonObject22.optString("allowed");
                                    String show = jsonObject22.optString("show");
                                    fieldPermission.setAllowed(allowed);
                                    fieldPermission.setShow(show);
                                    fieldPermission.setId(20901 + "");
                                    lemReportList.add(fieldPermission);
                                }

                                JSONObject jsonObject23 = jsonObject.optJSONObject(20902 + "");
                                if (jsonObject23 != null) {
                                    FieldPermission fieldPermission = new FieldPermission();
                                    String allowed = jsonObject23.optString("allowed");
                                    String show = jsonObject23.optString("show");
                                    fieldPermission.setAllowed(allowed);
                                    fieldPermission.setShow(show);
                                    fieldPermission.setId(20902 + "");
                                    lemReportList.add(fieldPermission);
                                }

                                JSONObject jsonObject24 = jsonObject.optJSONObject(21201 + "");
                                if (jsonObject24 != null) {
                                    FieldPermission fieldPermission = new FieldPermission();
                                    String allowed = jsonObject24.optString("allowed");
                                    String show = jsonObject24.optString("show");
                                    fieldPermission.setAllowed(allowed);
                                    fieldPermission.setShow(show);
                                    fieldPermission.setId(21201 + "");
                                    lemReportList.add(fieldPermission);
                                }

                                JSONObject jsonObject25 = jsonObject.optJSONObject(21202 + "");
                                if (jsonObject25 != null) {
                                    FieldPermission fieldPermission = new FieldPermission();
                                    String allowed = jsonObject25.optString("allowed");
                                    String show = jsonObject25.optString("show");
                                    fieldPermission.setAllowed(allowed);
                                    fieldPermission.setShow(show);
                                    fieldPermission.setId(21202 + "");
                                    lemReportList.add(fieldPermission);
                                }

                                JSONObject jsonObject26 = jsonObject.optJSONObject(21801 + "");
                                if (jsonObject26 != null) {
                                    FieldPermission fieldPermission = new FieldPermission();
                                    String allowed = jsonObject26.optString("allowed");
                                    String show = jsonObject26.optString("show");
                                    fieldPermission.setAllowed(allowed);
                                    fieldPermission.setShow(show);
                                    fieldPermission.setId(21801 + "");
                                    lemReportList.add(fieldPermission);
                                }

                                JSONObject jsonObject27 = jsonObject.optJSONObject(21802 + "");
                                if (jsonObject27 != null) {
                                    FieldPermission fieldPermission = new FieldPermission();
                                    String allowed = jsonObject27.optString("allowed");
                                    String show = jsonObject27.optString("show");
                                    fieldPermission.setAllowed(allowed);
                                    fieldPermission.setShow(show);
                                    fieldPermission.setId(21802 + "");
                                    lemReportList.add(fieldPermission);
                                }

                                // Final save for the element, again split by expenseType "0"
                                // versus any other value.
                                if ("0".equals(expenseType)) {
                                    PermissionUtils.saveFieldPermissions(context, lemReportList, FormKeys.filePermissionOffice);
                                } else {
                                    PermissionUtils.saveFieldPermissions(context, lemReportList, FormKeys.filePermissionApprove);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // The only callback in this class that prints its exception. Saves made before
                    // the failure stay in place, and the later blocks for that element and any
                    // later elements are not processed.
                    e.printStackTrace();
                }
            }

            @Override
            public void onNetCallBackError(String str, String error, Object object) {

            }
        });
    }

    /**
     * Requests one page of phases and answers with what 817. obj is a List<Phase>, or null for an
     * empty "datas" array. arg1 carries the server's "total" count in both cases. A non-"2" status
     * sends nothing.
     */
    public void loadPhases(Context context, String urlString, Handler handler) {
        EasyRequest easyRequest = EasyRequest.getInstance();
        RequestBuilder requestBuilder = RequestBuilder.create().build(context);
        JSONObject jsonObject = null;
        easyRequest.requestJson(urlString, requestBuilder, null, new NetCallBack() {
            @Override
            public void onNetCallBack(String tag, String status, JSONObject json) {
                try {
                    if (TextUtils.equals("2", status)) {
                        Message message = null;
                        // optString turns a missing "total" into "". parseInt then throws, and
                        // total_number stays 0. Example: "total": 37 becomes "37" and then 37.
                        // "total": "3000000000" exceeds int range, parseInt throws, and the count
                        // is reported as 0.
                        String total = json.optString("total");
                        int total_number = 0;
                        try {
                            total_number = Integer.parseInt(total);
                        } catch (Exception e) {
                        }
                        JSONArray jsonArray = json.getJSONArray("datas");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            List<Phase> phases = new ArrayList<>(JSON.parseArray(jsonArray.toString(), Phase.class));
                            message = Message.obtain();
                            message.what = 817;
                            message.obj = phases;
                            // arg1 is the server-wide total, not the size of this page. A receiver
                            // paging through results compares it with the rows received so far.
                            message.arg1 = total_number;
                        } else {
                            message = Message.obtain();
                            message.what = 817;
                            message.obj = null;
                            message.arg1 = total_number;
                        }
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onNetCallBackError(String str, String error, Object object) {

            }
        });
    }

    /**
     * Requests projects and answers with what 809. obj is a List<Project>, with arg1 set to the
     * parsed "total". An empty "datas" array sends obj null, as the other lookups do.
     */
    public void loadProjects(Context context, String urlString, Handler handler) {
        EasyRequest easyRequest = EasyRequest.getInstance();
        RequestBuilder requestBuilder = RequestBuilder.create().build(context);
        JSONObject jsonObject = null;
        easyRequest.requestJson(urlString, requestBuilder, null, new NetCallBack() {
            @Override
            public void onNetCallBack(String tag, String status, JSONObject json) {
                try {
                    if (TextUtils.equals("2", status)) {
                        Message message = null;
                        String total = json.optString("total");
                        int total_number = 0;
                        try {
                            total_number = Integer.parseInt(total);
                        } catch (Exception e) {
                        }
                        JSONArray jsonArray = json.getJSONArray("datas");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            List<Project> projectArrayList = new ArrayList<>(JSON.parseArray(jsonArray.toString(), Project.class));
                            message = Message.obtain();
                            message.what = 809;
                            message.obj = projectArrayList;
                            message.arg1 = total_number;
                            handler.sendMessage(message);
                        } else {
                            message = Message.obtain();
                            message.what = 809;
                            message.obj = null;
                            // Unlike loadPhases and loadTasks, the empty case reports arg1 0
                            // instead of the parsed total. A receiver therefore sees 0 whenever a
                            // page comes back empty, even if "total" was non-zero.
                            message.arg1 = 0;
                            handler.sendMessage(message);
                        }

                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onNetCallBackError(String str, String error, Object object) {

            }
        });
    }

    /**
     * Requests tasks and answers with what 819. This follows the same pattern as loadPhases: obj
     * is a List<Task>, or null for an empty array, and arg1 is the parsed "total" in both cases.
     */
    public void loadTasks(Context context, String urlString, Handler handler) {
        EasyRequest easyRequest = EasyRequest.getInstance();
        RequestBuilder requestBuilder = RequestBuilder.create().build(context);
        JSONObject jsonObject = null;
        easyRequest.requestJson(urlString, requestBuilder, null, new NetCallBack() {
            @Override
            public void onNetCallBack(String tag, String status, JSONObject json) {
                try {
                    if (TextUtils.equals("2", status)) {
                        Message message = null;
                        String total = json.optString("total");
                        int total_number = 0;
                        try {
                            total_number = Integer.parseInt(total);
                        } catch (Exception e) {
                        }
                        JSONArray jsonArray = json.getJSONArray("datas");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            List<Task> tasks = new ArrayList<>(JSON.parseArray(jsonArray.toString(), Task.class));
                            message = Message.obtain();
                            message.what = 819;
                            message.obj = tasks;
                            message.arg1 = total_number;
                        } else {
                            message = Message.obtain();
                            message.what = 819;
                            message.obj = null;
                            message.arg1 = total_number;
                        }
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onNetCallBackError(String str, String error, Object object) {

            }
        });
    }

    /**
     * Requests WBS rows and answers with what 825. obj is a List<Wbs> and arg1 is the parsed
     * "total". This is sent only when "datas" holds at least one row.
     */
    public void loadWbs(Context context, String urlString, Handler handler) {
        EasyRequest easyRequest = EasyRequest.getInstance();
        RequestBuilder requestBuilder = RequestBuilder.create().build(context);
        JSONObject jsonObject = null;
        easyRequest.requestJson(urlString, requestBuilder, null, new NetCallBack() {
            @Override
            public void onNetCallBack(String tag, String status, JSONObject json) {
                try {
                    if (TextUtils.equals("2", status)) {
                        Message message = null;
                        String total = json.optString("total");
                        int total_number = 0;
                        try {
                            total_number = Integer.parseInt(total);
                        } catch (Exception e) {
                        }

                        JSONArray jsonArray = json.getJSONArray("datas");
                        // No else branch: an empty "datas" array sends no message, so the receiver
                        // keeps whatever list it showed before.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            List<Wbs> wbsList = new ArrayList<>(JSON.parseArray(jsonArray.toString(), Wbs.class));
                            message = Message.obtain();
                            message.what = 825;
                            message.obj = wbsList;
                            message.arg1 = total_number;
                            handler.sendMessage(message);
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onNetCallBackError(String str, String error, Object object) {

            }
        });
    }

    /**
     * Requests lookup data and answers with BaseParseData.REQUEST_LOOKUP_SUCCESS. obj is a Map
     * from each key of the first "datas" element to that key's array, kept as JSON text. Example:
     * datas [{"dept":[{"id":"1"}]}] gives the map entry "dept" -> "[{\"id\":\"1\"}]".
     */
    public void loadJsonArrayMap(Context context, String urlString, Handler handler) {
        EasyRequest easyRequest = EasyRequest.getInstance();
        RequestBuilder requestBuilder = RequestBuilder.create().build(context);
        JSONObject jsonObject = null;
        easyRequest.requestJson(urlString, requestBuilder, null, new NetCallBack() {
            @Override
            public void onNetCallBack(String tag, String status, JSONObject json) {
                try {
                    if (TextUtils.equals("2", status)) {
                        JSONArray jsonArray = json.getJSONArray("datas");
                        // A HashMap, so the key order of the server object is not kept. Receivers
                        // should look entries up by key rather than iterate in order.
                        Map<String, String> mapInfo = new HashMap<String, String>();
                        // Only element 0 is read. An empty "datas" array makes getJSONObject
                        // throw, and no message is sent.
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        Iterator<String> keys = jsonObject.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            // Every value must be a JSON array. A single key holding a string or
                            // object makes getJSONArray throw, which drops the whole map, not just
                            // that key.
                            JSONArray jsonArray1 = jsonObject.getJSONArray(String.valueOf(key));
                            String value = jsonArray1.toString();
                            mapInfo.put(key, value);
                        }
                        Message message = Message.obtain();
                        message.what = BaseParseData.REQUEST_LOOKUP_SUCCESS;
                        message.obj = mapInfo;
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onNetCallBackError(String str, String error, Object object) {

            }
        });
    }

    /**
     * 加载 Sage300 key code
     */
    public void loadSage300KeyCodes(Context context, String urlString, Handler handler) {
        // Requests key-code definitions and answers with what 0x1351. obj is an
        // ArrayList<Sage300KeyCodeModel> with one model per "datas" element, and arg1 is the
        // parsed "total". The message is sent for any status "2" reply whose "datas" is an array,
        // even an empty one.
        EasyRequest easyRequest = EasyRequest.getInstance();
        RequestBuilder requestBuilder = RequestBuilder.create().build(context);
        JSONObject jsonObject = null;
        easyRequest.requestJson(urlString, requestBuilder, null, new NetCallBack() {
            @Override
            public void onNetCallBack(String tag, String status, JSONObject json) {
                try {
                    if (TextUtils.equals("2", status)) {
                        JSONArray jsonArray = json.getJSONArray("datas");
                        // Parsed the same way as in the other loaders: missing, non-numeric or
                        // out-of-range values give 0.
                        String total = json.optString("total");
                        int total_number = 0;
                        try {
                            total_number = Integer.parseInt(total);
                        } catch (Exception e) {
                        }
                        String field1, field2, field3, field4, field5, type, keycode, returnfield, table;
                        String fiedldediscription1, fiedldediscription2, fiedldediscription3, fiedldediscription4, fiedldediscription5;
                        String fromsage;
                        String fieldtype1, fieldtype2, fieldtype3, fieldtype4, fieldtype5, additionalfield, additionalfielddesc, additionalfieldname, additionalfieldtype;


                        // Created before the emptiness check, so an empty "datas" array still
                        // reaches the receiver as an empty list, not null.
                        ArrayList<Sage300KeyCodeModel> listsage = new ArrayList<>();
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                field1 = "";
                                field2 = "";
                                field3 = "";
                                field4 = "";
                                field5 = "";
                                fiedldediscription1 = "";
                                fiedldediscription2 = "";
                                fiedldediscription3 = "";
                                fiedldediscription4 = "";
                                fiedldediscription5 = "";
                                fieldtype1 = "";
                                fieldtype2 = "";
                                fieldtype3 = "";
                                fieldtype4 = "";
                                fieldtype5 = "";
                                fromsage = "";
                                keycode = "";
                                returnfield = "";
                                table = "";
                                type = "";
                                additionalfield = "";
                                additionalfielddesc = "";
                                additionalfieldname = "";
                                additionalfieldtype = "";


                                // Each field is copied with optString, so a key missing from one
                                // element becomes "" in its model instead of keeping the value
                                // from the previous element.
                                JSONObject object = jsonArray.getJSONObject(i);
                                field1 = object.optString("field1");
                                field2 = object.optString("field2");
                                field3 = object.optString("field3");
                                field4 = object.optString("field4");
                                field5 = object.optString("field5");


                                // The JSON keys are spelled fielddescription1 to
                                // fielddescription5; only the local variable names differ.
                                fiedldediscription1 = object.optString("fielddescription1");
                                fiedldediscription2 = object.optString("fielddescription2");
                                fiedldediscription3 = object.optString("fielddescription3");
                                fiedldediscription4 = object.optString("fielddescription4");
                                fiedldediscription5 = object.optString("fielddescription5");
                                fieldtype1 = object.optString("fieldtype1");
                                fieldtype2 = object.optString("fieldtype2");
                                fieldtype3 = object.optString("fieldtype3");
                                fieldtype4 = object.optString("fieldtype4");
                                fieldtype5 = object.optString("fieldtype5");
                                fromsage = object.optString("fromsage");
                                keycode = object.optString("keycode");
                                table = object.optString("table");
                                type = object.optString("type");
                                returnfield = object.optString("returnfield");

                                additionalfield = object.optString("additionalfield");
                                additionalfielddesc = object.optString("additionalfielddesc");
                                additionalfieldname = object.optString("additionalfieldname");
                                additionalfieldtype = object.optString("additionalfieldtype");
                                // One fresh model per element, filled with all 24 strings read
                                // above before being appended. The list order follows the order of
                                // "datas".
                                Sage300KeyCodeModel t = new Sage300KeyCodeModel();
                                t.setField1(field1);
                                t.setField2(field2);
                                t.setField3(field3);
                                t.setField4(field4);
                                t.setField5(field5);
                                t.setFielddescription1(fiedldediscription1);
                                t.setFielddescription2(fiedldediscription2);
                                t.setFielddescription3(fiedldediscription3);
                                t.setFielddescription4(fiedldediscription4);
                                t.setFielddescription5(fiedldediscription5);
                                t.setFieldtype1(fieldtype1);
                                t.setFieldtype2(fieldtype2);
                                t.setFieldtype3(fieldtype3);
                                t.setFieldtype4(fieldtype4);
                                t.setFieldtype5(fieldtype5);
                                t.setFromsage(fromsage);
                                t.setKeycode(keycode);
                                t.setTable(table);
                                t.setType(type);
                                t.setReturnfield(returnfield);
                                t.setAdditionalfield(additionalfield);
                                t.setAdditionalfielddesc(additionalfielddesc);
                                t.setAdditionalfieldname(additionalfieldname);
                                t.setAdditionalfieldtype(additionalfieldtype);
                                listsage.add(t);
                            }
                        }

                        Message message = Message.obtain();
                        // arg1 carries the server total, while the page size is available from the
                        // list's size().
                        message.what = 0x1351;
                        message.obj = listsage;
                        message.arg1 = total_number;
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onNetCallBackError(String str, String error, Object object) {

            }
        });
    }

    /**
     * Hands the raw reply to the Handler with what 1231234: obj is the whole JSON object, arg1 the
     * parsed "total", and arg2 the length of "datas". Status is not checked, so any reply that
     * contains a "datas" array is delivered. A request error is answered with what 4944.
     */
    public void loadDataAsync(Context context, String urlString, Handler handler) {
        EasyRequest easyRequest = EasyRequest.getInstance();
        RequestBuilder requestBuilder = RequestBuilder.create().build(context);
        JSONObject jsonObject = null;
        easyRequest.requestJson(urlString, requestBuilder, null, new NetCallBack() {
            @Override
            public void onNetCallBack(String tag, String status, JSONObject json) {
                try {
                    // The reading is done on a new worker thread started for each reply.
                    // Handler.sendMessage may be called from that thread, and the receiver still
                    // runs on the Handler's Looper.
                    Thread taskThread = new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            try {
                                // If json is null, or "datas" is missing or not an array, the
                                // exception is caught inside the thread, and the receiver gets
                                // neither 1231234 nor 4944.
                                JSONArray jsonArray = json.getJSONArray("datas");
                                String total = json.optString("total");
                                int total_number = 0;
                                try {
                                    total_number = Integer.parseInt(total);
                                } catch (Exception e) {
                                }
                                Message message = Message.obtain();
                                message.what = 1231234;
                                // obj is the reply object itself, not a copy, so the receiver
                                // parses it and sees exactly what the server sent.
                                message.obj = json;
                                message.arg1 = total_number;
                                // arg2 is the row count of this reply, while arg1 is the server
                                // total. For example, total "120" with 20 rows gives arg1 120 and
                                // arg2 20.
                                message.arg2 = jsonArray.length();
                                handler.sendMessage(message);
                            } catch (Exception ex) {
                            }

                        }
                    };
                    taskThread.start();
                } catch (Exception e) {
                }
            }

            @Override
            public void onNetCallBackError(String str, String error, Object object) {
                // Only this callback in the class reports a transport error to its caller, with
                // what 4944 and no payload.
                Message msg = Message.obtain();
                msg.what = 4944;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Requests per-user custom form definitions and sends one what 2097 message per user in
     * "datas". obj is a UserInfoModel carrying empname, empid, entity and a list of
     * CustreqlistModel forms. Each form has header and detail field lists. A user with an empty
     * "custreqlist" array is sent as obj null.
     */
    public void loadUserCustreqlists(Context context, String urlString, Handler handler) {
        EasyRequest easyRequest = EasyRequest.getInstance();
        RequestBuilder requestBuilder = RequestBuilder.create().build(context);
        JSONObject jsonObject = null;
        easyRequest.requestJson(urlString, requestBuilder, null, new NetCallBack() {
            @Override
            public void onNetCallBack(String tag, String status, JSONObject json) {
                try {
                    if (TextUtils.equals("2", status)) {
                        Message message = null;
                        JSONArray jsonArray = json.getJSONArray("datas");
                        // renewed for each user of the response
                        ArrayList<CustreqlistModel> list = new ArrayList<>();
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                list = new ArrayList<>();
                                // Each user is read from its own element. A failure on a later
                                // user stops the loop, and messages already sent for earlier users
                                // stay delivered.
                                JSONObject object = jsonArray.getJSONObject(i);
                                String empname = object.optString("empname");
                                String empid = object.optString("empid");
                                String entity = object.optString("entity");
                                UserInfoModel userInfoModel = new UserInfoModel();
                                userInfoModel.setEmpname(empname);
                                userInfoModel.setEmpid(empid);
                                userInfoModel.setEntity(entity);
                                // getJSONArray throws when "custreqlist" is missing, so such a
                                // user and every user after it produce no message.
                                JSONArray array = object.getJSONArray("custreqlist");
                                if (array != null && array.length() > 0) {
                                    for (int a = 0; a < array.length(); a++) {
                                        // Fresh header and detail lists for each form, so one
                                        // form's fields never appear under another form.
                                        List<DetailsModel> list_header = new ArrayList<DetailsModel>();
                                        List<DetailsModel> list_details = new ArrayList<DetailsModel>();
                                        JSONObject object1 = array.getJSONObject(a);
                                        CustreqlistModel model = new CustreqlistModel();
                                        model.setAttachmentcheck(object1.optString("attachmentcheck"));
                                        model.setNote(object1.optString("note"));
                                        model.setOaname(object1.optString("oaname"));
                                        model.setOatype(object1.optString("oatype"));
                                        model.setEnabledetailgrid(object1.optString("enabledetailgrid"));
                                        model.setDetailgriddesc(object1.optString("detailgriddesc"));
                                        model.setIconpath(object1.optString("iconpath"));
                                        // "header" and "detail" are both required arrays. If
                                        // either is missing, the exception ends processing of the
                                        // whole response.
                                        JSONArray header = object1.getJSONArray("header");
                                        if (header != null && header.length() > 0) {
                                            for (int t = 0; t < header.length(); t++) {
                                                JSONObject data = header.getJSONObject(t);
                                                DetailsModel detailsModel = new DetailsModel();
                                                String keycode = data.optString("keycode");
                                                detailsModel.setKeycode(keycode);
                                                detailsModel.setSwcalc(data.optString("swcalc"));
                                                detailsModel.setLength(data.optString("length"));
                                                detailsModel.setAllownull(data.optString("allownull"));
                                                detailsModel.setCalcby1(data.optString("calcby1"));
                                                detailsModel.setCalcby2(data.optString("calcby2"));
                                                detailsModel.setCalcop(data.optString("calcop"));
                                                detailsModel.setCaltype(data.optString("caltype"));
                                                detailsModel.setCalcby(data.optString("calcby"));
                                                detailsModel.setType(data.optString("type"));
                                                detailsModel.setMaxnum(data.optString("maxnum"));
                                                detailsModel.setMinnum(data.optString("minnum"));
                                                detailsModel.setFilter(data.optString("filter"));
                                                detailsModel.setFromlookupcode(data.optString("fromlookupcode"));
                                                detailsModel.setField(data.optString("field"));
                                                detailsModel.setFielddesc(data.optString("fielddesc"));
                                                detailsModel.setDecimals(data.optString("decimals"));
                                                String defdata = data.optString("defdata");
                                                defdata = defdata.replaceAll("^[　 ]*", "");
                                                defdata = defdata.replaceAll("[　 ]*$", "");
                                                detailsModel.setDefdata(defdata);
                                                // For header fields, the initial value is the
                                                // trimmed default. Detail fields below start from
                                                // additionalfieldvalue instead.
                                                detailsModel.setValue(defdata);
                                                detailsModel.setAllowedit(data.optString("allowedit"));
                                                detailsModel.setAdditionalfieldvalue(data.optString("additionalfieldvalue"));
                                                // Marks the row as a header field so it can be told
                                                // apart from detail rows, which use
                                                // OfflineDbManager.DETAIL_TYPE.
                                                detailsModel.setDetailstype(OfflineDbManager.HEADER_TYPE);
                                                list_header.add(detailsModel);
                                            }
                                        }
                                        model.setListHeaderData(list_header);
                                        JSONArray detail = object1.getJSONArray("detail");

                                        if (detail != null && detail.length() > 0) {
                                            for (int t = 0; t < detail.length(); t++) {
                                                JSONObject data = detail.getJSONObject(t);
                                                DetailsModel detailsModel = new DetailsModel();
                                                detailsModel.setKeycode(data.optString("keycode"));
                                                detailsModel.setSwcalc(data.optString("swcalc"));
                                                detailsModel.setLength(data.optString("length"));
                                                detailsModel.setAllownull(data.optString("allownull"));
                                                detailsModel.setCalcby1(data.optString("calcby1"));
                                                detailsModel.setCalcby2(data.optString("calcby2"));
                                                detailsModel.setType(data.optString("type"));
                                                detailsModel.setMaxnum(data.optString("maxnum"));
                                                detailsModel.setMinnum(data.optString("minnum"));
                                                detailsModel.setCalcop(data.optString("calcop"));
                                                detailsModel.setCaltype(data.optString("caltype"));
                                                detailsModel.setCalcby(data.optString("calcby"));
                                                detailsModel.setFilter(data.optString("filter"));
                                                detailsModel.setFromlookupcode(data.optString("fromlookupcode"));
                                                detailsModel.setField(data.optString("field"));
                                                detailsModel.setFielddesc(data.optString("fielddesc"));
                                                detailsModel.setDecimals(data.optString("decimals"));
                                                // The detail default is trimmed the same way as the
                                                // header's, in one chained expression.
                                                detailsModel.setDefdata(data.optString("defdata").replaceAll("^[　 ]*", "").replaceAll("[　 ]*$", ""));
                                                detailsModel.setAllowedit(data.optString("allowedit"));
                                                detailsModel.setAdditionalfieldvalue(data.optString("additionalfieldvalue"));
                                                // The initial value of a detail field is its
                                                // additionalfieldvalue, untrimmed, not its defdata.
                                                // This differs from header fields.
                                                detailsModel.setValue(data.optString("additionalfieldvalue"));
                                                detailsModel.setDetailstype(OfflineDbManager.DETAIL_TYPE);
                                                list_details.add(detailsModel);
                                            }
                                        }
                                        model.setListDetailsData(list_details);
                                        list.add(model);
                                    }
                                    // The list was replaced at the start of this user, so the
                                    // model holds only this user's forms.
                                    userInfoModel.setCustreqlist(list);
                                    message = Message.obtain();
                                    message.what = 2097;
                                    message.obj = userInfoModel;
                                } else {
                                    // A user without forms still gets a message, but with obj
                                    // null, so the receiver loses that user's name and id.
                                    message = Message.obtain();
                                    message.what = 2097;
                                    message.obj = null;
                                }
                                // Sent inside the user loop, so a response with three users
                                // produces three separate what 2097 messages in order.
                                handler.sendMessage(message);

                            }
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNetCallBackError(String str, String error, Object object) {

            }
        });
    }

    /**
     * Sends a request to urlString and answers with what 263, without a payload, only when status
     * is "0". Every other status, and any request error, sends nothing.
     */
    public void sendAckMessage(Context context, String urlString, Handler handler) {
        EasyRequest easyRequest = EasyRequest.getInstance();
        RequestBuilder requestBuilder = RequestBuilder.create().build(context);
        JSONObject jsonObject = null;
        easyRequest.requestJson(urlString, requestBuilder, null, new NetCallBack() {
            @Override
            public void onNetCallBack(String tag, String status, JSONObject json) {
                try {
                    // Unlike the loaders above, which wait for "2", this method treats "0" as the
                    // status to report.
                    if (TextUtils.equals("0", status)) {
                        Message message = Message.obtain();
                        message.what = 263;
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onNetCallBackError(String str, String error, Object object) {

            }
        });
    }

    /**
     * Sends the entries of linkedHashMap as request parameters through uploadFiles. The
     * LinkedHashMap keeps its insertion order, so parameters go out in the order the caller added
     * them. When the reply status is "0", the handler receives what 1556 with no payload.
     */
    public void submitParamsAndNotify(Context context, String urlString, LinkedHashMap linkedHashMap, Handler handler) {
        EasyRequest easyRequest = EasyRequest.getInstance();
        RequestBuilder requestBuilder = RequestBuilder.create().setParams(linkedHashMap).build(context);
        // The callback is the third argument here, and the final argument is passed as null.
        easyRequest.uploadFiles(urlString, requestBuilder, new NetCallBack() {
            @Override
            public void onNetCallBack(String tag, String status, JSONObject json) {
                try {
                    if (TextUtils.equals("0", status)) {
                        Message message = Message.obtain();
                        message.what = 1556;
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onNetCallBackError(String str, String error, Object object) {

            }
        }, null);
    }

    /**
     * Same request as submitParamsAndNotify, but a status "0" reply is answered with what 1554. A
     * screen can therefore tell which of the two submissions finished by the what code alone.
     */
    public void submitParamsAndNotifyAlt(Context context, String urlString, LinkedHashMap linkedHashMap, Handler handler) {
        EasyRequest easyRequest = EasyRequest.getInstance();
        RequestBuilder requestBuilder = RequestBuilder.create().setParams(linkedHashMap).build(context);
        easyRequest.uploadFiles(urlString, requestBuilder, new NetCallBack() {
            @Override
            public void onNetCallBack(String tag, String status, JSONObject json) {
                try {
                    // Any status other than "0", a request error, or an exception leaves the
                    // handler without a message.
                    if (TextUtils.equals("0", status)) {
                        Message message = Message.obtain();
                        message.what = 1554;
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onNetCallBackError(String str, String error, Object object) {

            }
        }, null);
    }
}
