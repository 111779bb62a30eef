/*
 * Runs on the HttpClient handler to turn an untyped reply for a DefaultRequestListener into
 * NetCallBack calls. Two tags skip code handling and pass the parsed object straight through.
 * Otherwise codes 1, 3 and 4 show a message dialog after the callback, and every code, error or
 * not, reaches onNetCallBack. A body that is not a JSON object, or any exception along the way,
 * becomes onNetCallBack with code "999" and an empty object.
 */
package com.seltenex.okhttps.net;

import android.text.TextUtils;

import com.seltenex.R;
import com.seltenex.model.FailureMsgBean;
import com.seltenex.tool.dialog.PromptDialog;

import app.config.AppConfig;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析响应数据的Runnable
 */
class ParseResponseRunnable implements Runnable {

    final DefaultRequestListener listener;

    final String json;

    ParseResponseRunnable(DefaultRequestListener listener, String response) {
        this.listener = listener;
        this.json = response;
    }

    /**
     * 解析响应数据并回调给调用者
     */
    @Override
    public void run() {
        try {
            if (TextUtils.equals("Azure", listener.requestBuilder.getTag())) { // Azure 请求直接返回原始JSON，由调用方解析
                // For this tag the code is not read, and the callback gets an empty code string
                // with the parsed object.
                listener.callBack.onNetCallBack(listener.requestBuilder.getApiName(),"", new JSONObject(json));
                return;
            }
            JSONObject jsonObject;
            jsonObject = new JSONObject(json);
            // A missing code gives "", which ends in the final pass-through branch.
            String code = jsonObject.optString("code");
            FailureMsgBean failureMsgBean;

            // Requests tagged AppConfig.noCodeCheckTag get the parsed object with no code checks
            // and no dialog.
            if (TextUtils.equals(AppConfig.noCodeCheckTag, listener.requestBuilder.getTag())) {
                listener.callBack.onNetCallBack(listener.requestBuilder.getApiName(), code, jsonObject);
                return;
            }
            // Error codes go to onNetCallBack here rather than onNetCallBackError, so callers tell
            // them apart by the code argument. A missing msg array throws and ends as "999".
            if (TextUtils.equals("3", code) || TextUtils.equals("1", code) || TextUtils.equals("4", code)) {
                JSONArray jsonArray = jsonObject.getJSONArray("msg");
                failureMsgBean = new FailureMsgBean(null);
                StringBuffer stringBuffer = new StringBuffer();
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        String type = object.optString("type");
                        String desc = object.optString("desc");
                        stringBuffer.append(desc);
                        stringBuffer.append(";");
                        failureMsgBean.setType(type);
                    }
                }
                // desc holds every msg desc followed by ";", for example "x;y;", and is empty when
                // msg has no entries.
                failureMsgBean.setDesc(stringBuffer.toString());

                if (TextUtils.equals("4", code)) {
                	listener.handler.clearRequestTags();
                }
                listener.callBack.onNetCallBack(listener.requestBuilder.getApiName(), code, jsonObject);
                // The dialog opens after the callback and takes the code, 1, 3 or 4, as its mode.
                PromptDialog.getInstance().showMessageDialog(listener.context, R.string.Message, failureMsgBean.getDesc(), false, Integer.parseInt(code));
            } else {
                listener.callBack.onNetCallBack(listener.requestBuilder.getApiName(), code, jsonObject);
            }
        } catch (Exception e) {
            listener.callBack.onNetCallBack(listener.requestBuilder.getApiName(), "999", new JSONObject());
        }
    }
}
