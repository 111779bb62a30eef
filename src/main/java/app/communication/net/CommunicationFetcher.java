/*
 * Sends one JSON request through EasyRequest, turns each entry of the reply's "datas" array into a
 * CommunicationModel, and reports the resulting list. When no Handler is given the list goes out
 * as a success CommunicationEvent on the default EventBus; otherwise it goes to the Handler as a
 * Message. Failures go only through EventBus, even when a Handler was passed, so a caller using a
 * Handler must also listen for COMM_LIST_FAIL_ACTION. The pool flag only decides whether the
 * request shows its loading indicator.
 */
package app.communication.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.comm.constants.CommConstants;
import app.communication.event.CommunicationEvent;

import com.seltenex.comm.model.CommunicationModel;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class CommunicationFetcher {
    /**
     * Context handed to RequestBuilder.build for every request this fetcher sends.
     */
    private Context ctx;

    public CommunicationFetcher(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * 拉取联系人列表
     */
    public void fetchCommunicationList(String url, final Handler handler, boolean pool) {
        // Nothing here retries. A reply that can't be read, or the error callback, posts a
        // COMM_LIST_FAIL_ACTION event without data, so a pending refresh ends and the list stays
        // as it was.
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().setShowLoading(pool).build(ctx), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String method, String resultCode, JSONObject result) {
                try {

                    // Only result code "2" is handled; any other code returns without posting
                    // either event.
                    if (TextUtils.equals("2", resultCode)) {
                        // A missing "datas" key throws, and the catch below then drops the whole
                        // response and posts a failure event.
                        JSONArray jsonArray = result.getJSONArray("datas");
                        // An empty or absent array leaves this list empty, and an empty list is
                        // still reported as success.
                        List<Object> objects = new ArrayList<>();
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                CommunicationModel model = new CommunicationModel();
                                // A non-object element throws here, so one bad entry makes the
                                // catch discard the whole reply.
                                JSONObject o = jsonArray.getJSONObject(i);
                                // optString yields an empty string for a missing key, so absent
                                // fields become "" rather than null.
                                model.setEmpid(o.optString("empid"));
                                model.setJobtitle(o.optString("jobtitle"));
                                model.setEmpname(o.optString("empname"));
                                model.setRelationship(o.optString("relationship")); // 关系
                                model.setDepartment(o.optString("department")); // 部门
                                model.setPersition(o.optString("persition"));
                                model.setWorkphone(o.optString("workphone"));
                                model.setMobilephone(o.optString("mobilephone"));
                                model.setPrivatephone(o.optString("privatephone"));
                                model.setWorkemail(o.optString("workemail"));
                                model.setPrivateemail(o.optString("privateemail"));
                                model.setMsgid(o.optString("msgid"));
                                model.setPhotopath(o.optString("photopath"));
                                model.setPhotoorgpath(o.optString("photoorgpath"));
                                model.setStatus(o.optString("status"));
                                model.setNotes(o.optString("notes"));
                                model.setBirthday(o.optString("birthday"));
                                model.setAddress(o.optString("address"));
                                model.setAddress1(o.optString("address1"));
                                model.setAddress2(o.optString("address2"));
                                model.setAddress3(o.optString("address3"));
                                objects.add(model);
                            }
                        }
                        // The Handler decides the delivery path: null posts on EventBus, anything
                        // else gets a Message carrying the same list.
                        if (handler == null)
                            EventBus.getDefault()
                                    .post(new CommunicationEvent(objects, CommConstants.COMM_LIST_SUCCESS_ACTION, 0));
                        else {
                            Message msg = Message.obtain();
                            // The receiving Handler has to check for this exact what value, 39321,
                            // to recognise the list.
                            msg.what = 39321;
                            msg.obj = objects;
                            handler.sendMessage(msg);
                        }
                    }
                } catch (Exception e) {
                    EventBus.getDefault().post(new CommunicationEvent(null, CommConstants.COMM_LIST_FAIL_ACTION, 0));
                }

            }

            @Override
            public void onNetCallBackError(String method, String errorMsg, Object stateMsg) {
                // Network errors post the same data-less failure event as unreadable replies,
                // regardless of the Handler argument.
                EventBus.getDefault().post(new CommunicationEvent(null, CommConstants.COMM_LIST_FAIL_ACTION, 0));
            }
        });

    }

}
