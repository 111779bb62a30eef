/*
 * Sends three requests and turns their JSON replies into Handler messages through send. The two
 * lookups go through EasyRequest and treat code "2" as success; the save is a form post through
 * AsyncHttpController whose reply code chooses the message. Bodies are parsed with fastjson into
 * OptionalfieldsModel objects or a FailureMsgBean. Network errors, other codes and parse
 * exceptions are dropped without a message, so a caller waiting for a reply hears nothing in those
 * cases. The client keeps no state between calls.
 */
package com.seltenex.activity.expense;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.seltenex.HttpUtil.AsyncHttpController;
import com.seltenex.HttpUtil.JsonResponseHandler;
import com.seltenex.model.FailureMsgBean;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.tool.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Requests of the older expense header screens (ExpenseOptionalFieldDocDetailActivity, its 2022.1
 * copy and OptionalFieldSubmitDialogActivity). Replies reach the Handler as messages: 4966 the
 * header (an OptionalfieldsModel) followed by 4963 its optional fields, 4868 the optional fields
 * of an expense type, 4871 saved, 4883 saved with the new docid in msg.obj, 4964 a refused save
 * (a FailureMsgBean holding the server's message).
 */
public class ExpenseApiClient {
    /**
     * Created eagerly when the class loads; with no fields of its own, every caller shares this
     * one object.
     */
    private static ExpenseApiClient instance = new ExpenseApiClient();

    public static ExpenseApiClient getInstance() {
        return instance;
    }

    /**
     * /app/exp/entryotpionalfields: datas[0] is the header, datas[0].optionalfields its fields.
     */
    public void getOptionalFields(final Handler handler, String url, Context context) {
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(context), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String tag, String code, JSONObject data) {
                // Any parse exception, such as datas[0] not being an object, is swallowed, and
                // then neither message is sent.
                try {
                    JSONArray datas = data.optJSONArray("datas");
                    // Nothing is sent unless the code is "2" and datas has at least one entry; for
                    // example, code "2" with datas [] sends neither 4966 nor 4963.
                    if (!TextUtils.equals("2", code) || datas == null || datas.length() == 0) {
                        return;
                    }
                    // Only the first entry is read; any further entries in datas are ignored.
                    JSONObject header = datas.getJSONObject(0);
                    send(handler, 4966, JSON.parseObject(header.toString(), OptionalfieldsModel.class));
                    JSONArray fields = header.optJSONArray("optionalfields");
                    // Queued after 4966 on the same Handler, so the header is handled first; a
                    // missing optionalfields array gives an empty list, not null.
                    send(handler, 4963, fields == null ? new ArrayList<OptionalfieldsModel>()
                            : new ArrayList<>(JSON.parseArray(fields.toString(), OptionalfieldsModel.class)));
                } catch (Exception e) {
                }
            }

            // Network errors send nothing.
            @Override
            public void onNetCallBackError(String tag, String code, Object error) {
            }
        });
    }

    /**
     * /app/exp/findexpensetypeofd: the optional fields of the expense type in the url.
     */
    public void findExpenseType(final Handler handler, String url, Context context) {
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(context), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String tag, String code, JSONObject data) {
                try {
                    // Unlike getOptionalFields, a "2" reply with no datas array still sends 4868,
                    // carrying an empty list.
                    if (TextUtils.equals("2", code)) {
                        JSONArray datas = data.optJSONArray("datas");
                        List<OptionalfieldsModel> fields = datas == null ? new ArrayList<OptionalfieldsModel>()
                                : new ArrayList<>(JSON.parseArray(datas.toString(), OptionalfieldsModel.class));
                        send(handler, 4868, fields);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNetCallBackError(String tag, String code, Object error) {
            }
        });
    }

    /**
     * /app/exp/savedoc as a form post: "0" sends 4871, "6" sends 4883 with the docid, and a
     * refusal ("1", "3") sends 4964 after the controller has shown the message.
     */
    public void saveDocument(final Handler handler, String url, RequestParams params, Context context) {
        AsyncHttpController.getInstance(context).post(context, url, params, 1, true, false, new JsonResponseHandler() {
            // A failed post sends nothing to the handler.
            @Override
            public void handleFailure(Object object) {
            }

            @Override
            public void handleSuccess(Object object) {
                try {
                    JSONObject response = (JSONObject) object;
                    // optString gives "" when the reply has no code, which matches no branch, so
                    // nothing is sent.
                    String code = response.optString("code");
                    if (TextUtils.equals("0", code)) {
                        send(handler, 4871, null);
                    } else if (TextUtils.equals("6", code)) {
                        // The docid is read from the whole reply by CommonUtils.parseFailData; any
                        // exception here is caught below and no message goes out.
                        send(handler, 4883, CommonUtils.parseFailData(response).getDocid());
                    } else if (TextUtils.equals("1", code) || TextUtils.equals("3", code)) {
                        FailureMsgBean failure = new FailureMsgBean();
                        JSONArray msg = response.optJSONArray("msg");
                        // Only the first msg entry's desc is used; for example, msg
                        // [{"desc":"A"},{"desc":"B"}] gives "A", and a missing or empty msg array
                        // gives "".
                        failure.setDesc(msg != null && msg.length() > 0 ? msg.getJSONObject(0).optString("desc") : "");
                        send(handler, 4964, failure);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    private static void send(Handler handler, int what, Object obj) {
        // Takes a Message from the platform pool instead of allocating one.
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        // The message is handled on the Handler's own looper thread, whatever thread the network
        // callback runs on.
        handler.sendMessage(msg);
    }
}
