/*
 * Sends a transfer request to the transfer endpoint and, on a "0" result, announces it on the
 * default EventBus. postTransfer picks the event class by a type code from ApproveSubmitter, while
 * postTransferWithMessage acts only for LEM reports and notifies a Handler before posting. Other
 * results, network errors and exceptions thrown inside the callbacks are all ignored.
 */
package app.approve;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.event.ApproveEvent;
import app.clockinout.event.ClockInOutEvent;
import app.request.param.RequestParam;
import app.cash.event.CashEvent;
import overtime.event.OvertimeEvent;
import leave.event.LeaveResultEvent;
import com.seltenex.travel.event.TravelEvent;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.tool.ServerUrlBuilder;

import java.util.LinkedHashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class TransferHelper {
    public String tag;
    private String transferPath = "/app/tdl/transfer";
    public static String EXPENSE_KEY = "exp";

    public TransferHelper(String tag) {
        this.tag = tag;
    }

    /**
     * The caller's paramMap is sent as the whole form. Every event posted here carries null data,
     * TRANSFER_ACTION and 1, and only the event class differs by type.
     */
    public void postTransfer(Context context, LinkedHashMap paramMap, String type) {
        String serverUrl = ServerUrlBuilder.getInstance().buildUrlForDocempApprover(context, transferPath);
        EasyRequest.getInstance().uploadFiles(serverUrl, RequestBuilder.create().setParams(paramMap).build(context), new NetCallBack() {
            @Override
            public void onNetCallBack(String requestTag, String result, JSONObject object) {
                try {
                    if(TextUtils.equals("0",result)) {
                        if (TextUtils.equals(type, ApproveSubmitter.TYPE_CLOCK_IN_OUT)) {
                            EventBus.getDefault().post(new ClockInOutEvent(null, ApproveEvent.TRANSFER_ACTION, 1));
                        } else if (TextUtils.equals(type, ApproveSubmitter.TYPE_ITEM_USAGE)) {
                            EventBus.getDefault().post(new RequestParam(null, ApproveEvent.TRANSFER_ACTION, 1));
                        } else if (TextUtils.equals(type, ApproveSubmitter.TYPE_OVERTIME)) {
                            EventBus.getDefault().post(new OvertimeEvent(null, ApproveEvent.TRANSFER_ACTION, 1));
                        } else if (TextUtils.equals(type, ApproveSubmitter.TYPE_CASH)) {
                            EventBus.getDefault().post(new CashEvent(null, ApproveEvent.TRANSFER_ACTION, 1));
                        } else if (TextUtils.equals(type, ApproveSubmitter.TYPE_LEAVE)) {
                            EventBus.getDefault().post(new LeaveResultEvent(null, ApproveEvent.TRANSFER_ACTION, 1));
                        } else if(TextUtils.equals(type, ApproveSubmitter.TYPE_TRAVEL)){
                            EventBus.getDefault().post(new TravelEvent(null, ApproveEvent.TRANSFER_ACTION, 1));
                        } else {
                            EventBus.getDefault().post(new ApproveEvent(null, ApproveEvent.TRANSFER_ACTION, 1));
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNetCallBackError(String jsonTag, String error, Object errorObj) {

            }
        }, null);
    }

    /**
     * On success this does nothing unless type is the LEM report code. In that case the handler
     * receives an empty Message with what set to 4945 before a ClockInOutEvent is posted.
     */
    public void postTransferWithMessage(Context context, LinkedHashMap paramMap, String type, Handler handler) {
        String serverUrl = ServerUrlBuilder.getInstance().buildUrlForDocempApprover(context, transferPath);
        EasyRequest.getInstance().uploadFiles(serverUrl, RequestBuilder.create().setParams(paramMap).build(context), new NetCallBack() {
            @Override
            public void onNetCallBack(String requestTag, String result, JSONObject object) {
                try {
                    if(TextUtils.equals("0",result)) {
                        if (TextUtils.equals(type, ApproveSubmitter.TYPE_LEM_REPORT)) {
                            Message message = Message.obtain();
                            message.what = 4945;
                            // A null handler throws here, and the empty catch absorbs it, so the
                            // event below is not posted either.
                            handler.sendMessage(message);
                            EventBus.getDefault().post(new ClockInOutEvent(null, ApproveEvent.TRANSFER_ACTION, 1));
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNetCallBackError(String jsonTag, String error, Object errorObj) {

            }
        }, null);
    }
}
