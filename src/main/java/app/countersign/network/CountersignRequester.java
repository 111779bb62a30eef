/*
 * Sends the countersign list request and the countersign submission through the shared request
 * helper, and turns each successful reply into a result for the rest of the app. List replies are
 * parsed into models and posted on the default event bus with the list-success tag and the
 * server's total count. Submission replies are routed by the document type string: some types post
 * a countersign event, others post a type-specific event with the done tag, and two types message
 * a Handler instead. Nothing is posted for other statuses or when parsing throws.
 */
package app.countersign.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.seltenex.model.CountersignlistModel;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;

import app.approve.ApproveSubmitter;
import app.countersign.CountersignConstants;
import app.countersign.event.CountersignEvent;
import app.event.ApproveEvent;
import app.cash.event.CashEvent;
import app.clockinout.event.ClockInOutEvent;
import app.request.param.RequestParam;
import overtime.event.OvertimeEvent;
import leave.event.LeaveResultEvent;
import com.seltenex.travel.event.TravelEvent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class CountersignRequester {

    /**
     * Only used to build each request.
     */
    private Context context;

    public CountersignRequester(Context context) {
        this.context = context;
    }

    public void requestList(String url) {
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(context), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String url, String status, JSONObject response) {
                try {
                    // A list reply counts as successful only when status is "2"; the submission
                    // below checks for "0" instead.
                    if (TextUtils.equals("2", status)) {
                        List<CountersignlistModel> items = new ArrayList<>();
                        int total = 0;
                        // A missing or non-numeric total leaves total at 0, which the presenter
                        // then reads as nothing more to load.
                        try {
                            String totalStr = response.getString("total");
                            total = Integer.parseInt(totalStr);
                        } catch (Exception e) {
                        }
                        JSONArray datas = response.getJSONArray("datas");
                        // An empty array skips parsing but still posts an event carrying an empty
                        // list; a missing array throws, so nothing is posted.
                        if (datas != null && datas.length() > 0) {
                            items.addAll(JSON.parseArray(datas.toString(), CountersignlistModel.class));
                        }
                        EventBus.getDefault().post(new CountersignEvent(items, CountersignConstants.listSuccessCode, total));
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNetCallBackError(String url, String status, Object response) {

            }
        });
    }


    /**
     * Uploads the parameters as a form request and, on status "0", announces completion according
     * to type; handler may be null and is only used for the timesheet and LEM endorse types.
     */
    public void submitApproval(String url, LinkedHashMap mapParameter, final String type, final Handler handler) {
        EasyRequest.getInstance().uploadFiles(url, RequestBuilder.create().setParams(mapParameter).build(context), new NetCallBack() {
            @Override
            public void onNetCallBack(String url, String status, JSONObject response) {
                try {
                    // Any other status, or a type matching no branch, finishes without posting
                    // anything.
                    if (TextUtils.equals("0", status)) {
                        // Types treated as plain countersign approvals, matched against literal
                        // codes and the submitter's type constants.
                        boolean isApprove = TextUtils.equals("1", type) ||TextUtils.equals("20", type)|| TextUtils.equals(ApproveSubmitter.TYPE_TIMESHEET, type)
                                || TextUtils.equals(ApproveSubmitter.TYPE_LEAVE, type) || TextUtils.equals(ApproveSubmitter.TYPE_LEAVE_ALT, type)
                                || TextUtils.equals(ApproveSubmitter.TYPE_TRAVEL, type) || TextUtils.equals(ApproveSubmitter.TYPE_TRAVEL_ALT, type)
                                || TextUtils.equals(ApproveSubmitter.TYPE_ITEM_USAGE, type) || TextUtils.equals(ApproveSubmitter.TYPE_SALES_QUOTATION, type)
                                || TextUtils.equals(ApproveSubmitter.TYPE_CLOCK_IN_OUT, type) || TextUtils.equals(ApproveSubmitter.TYPE_OVERTIME, type)
                                || TextUtils.equals(ApproveSubmitter.TYPE_CASH, type) || TextUtils.equals(ApproveSubmitter.TYPE_LEM_REPORT, type);

                        if (isApprove) {
                            // These types report through the countersign event with the zero code
                            // and no items.
                            EventBus.getDefault().post(new CountersignEvent(null, CountersignConstants.codeZero, 0));
                        } else if (TextUtils.equals("PR", type) || TextUtils.equals(ApproveSubmitter.TYPE_EXPENSE, type)) {
                            EventBus.getDefault().post(new ApproveEvent(null, CountersignConstants.okNo, 0));
                        } else if (TextUtils.equals("EXPENSE", type)) {
                            EventBus.getDefault().post(new ApproveEvent(null, CountersignConstants.okNo, 0));
                        } else if (TextUtils.equals("ENDORSE_TIMESHEET", type) || TextUtils.equals("LEM", type)) {
                            if (handler != null) {
                                Message newtimesheetbackmsg = Message.obtain();
                                // 4871 is the message code the receiving Handler must check for;
                                // the message carries no data.
                                newtimesheetbackmsg.what = 4871;
                                handler.sendMessage(newtimesheetbackmsg);
                            }
                        } else if (TextUtils.equals("ENDORSE_LEAVE", type)) {
                            EventBus.getDefault().post(new LeaveResultEvent(null, CountersignConstants.okNo, 0));
                        } else if (TextUtils.equals("ENDORSE_CASH", type)) {
                            EventBus.getDefault().post(new CashEvent(null, CountersignConstants.okNo, 0));
                        } else if (TextUtils.equals("ENDORSE_TRAVEL", type)) {
                            EventBus.getDefault().post(new TravelEvent(null, CountersignConstants.okNo, 0));
                        } else if (TextUtils.equals("ENDORSE_ITEMUSAGE", type)) {
                            // Item-usage endorsements post a RequestParam object rather than an
                            // event class, so only subscribers for that class receive it.
                            EventBus.getDefault().post(new RequestParam(null, CountersignConstants.okNo, 0));
                        } else if (TextUtils.equals("ENDORSE_SQ", type)) {
                            EventBus.getDefault().post(new ApproveEvent(null, CountersignConstants.okNo, 0));
                        } else if (TextUtils.equals("ENDORSE_CLOCK", type)) {
                            EventBus.getDefault().post(new ClockInOutEvent(null, CountersignConstants.okNo, 0));
                        } else if (TextUtils.equals("ENDORSE_OVERTIME", type)) {
                            EventBus.getDefault().post(new OvertimeEvent(null, CountersignConstants.okNo, 0));
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNetCallBackError(String url, String status, Object response) {

            }
        }, null);
    }


}
