/*
 * Runs on the HttpClient handler to turn a ContextRequestListener reply into callbacks and dialogs
 * according to its code field. Codes 1 and 4 report an error and show a message dialog at once.
 * Code 3 posts ShowFailureRunnable, so the error is reported when the user confirms. Code 9 posts
 * ShowLookupRunnable with the msg entries as options, and any other code goes to onNetCallBack. An
 * exception from parsing or from a callback becomes onNetCallBack with code "999" and an empty
 * object.
 */
package com.seltenex.okhttps.net;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.seltenex.R;
import com.seltenex.leave.model.FailMsgModel;
import com.seltenex.model.FailureMsgBean;
import com.seltenex.okhttps.HttpClient;
import com.seltenex.tool.LookupModel;
import com.seltenex.tool.dialog.PromptDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析上下文响应的Runnable
 */
class ParseContextResponseRunnable implements Runnable {

    final ContextRequestListener listener;

    final String json;

    ParseContextResponseRunnable(ContextRequestListener listener, String json) {
        this.listener = listener;
        this.json = json;
    }

    /**
     * 解析响应并处理不同状态码
     */
    @Override
    public void run() {
        try {
            //解析statusCode，统一处理
            JSONObject jsonObject = new JSONObject(json);
        	// optString gives "" when code is missing, which falls through to the final
        	// onNetCallBack branch.
        	String code = jsonObject.optString("code");
            JSONArray jsonArray;
            FailureMsgBean failureMsgBean;
            StringBuffer stringBuffer;
            if (TextUtils.equals("1", code) || TextUtils.equals("4", code)) {
                // getJSONArray throws when msg is missing or is not an array, and the catch then
                // sends code "999".
                jsonArray = jsonObject.getJSONArray("msg");
                failureMsgBean = new FailureMsgBean(null);
                stringBuffer = new StringBuffer();
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        String type = object.optString("type");
                        String desc = object.optString("desc");
                        // Each desc is followed by ";", so two entries "a" and "b" give "a;b;".
                        // Only the last entry's type is kept.
                        stringBuffer.append(desc);
                        stringBuffer.append(";");
                        failureMsgBean.setType(type);
                    }
                }

                failureMsgBean.setDesc(stringBuffer.toString());

                if (TextUtils.equals("4", code)) {
                	// Code "4" empties the shared tag list before the dialog opens, so pending
                	// finishes find nothing to pop.
                	listener.handler.clearRequestTags();
                }

                listener.callBack.onNetCallBackError(listener.requestBuilder.getApiName(), code, jsonObject);
                // The error callback runs before the dialog opens. The dialog takes the code, 1 or
                // 4, as its mode, so parseInt always gets a digit here.
                PromptDialog.getInstance().showMessageDialog(listener.context, R.string.Message, failureMsgBean.getDesc(), false,  Integer.parseInt(code));
            } else if (TextUtils.equals("3", code)) {
                // 弹框显示错误信息
                jsonArray = jsonObject.getJSONArray("msg");
                failureMsgBean = new FailureMsgBean(null);
                stringBuffer = new StringBuffer();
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

                failureMsgBean.setDesc(stringBuffer.toString());
                // Unlike codes 1 and 4, nothing is reported now. ShowFailureClickListener calls
                // onNetCallBackError when the dialog button is pressed.
                HttpClient.getInstance().getHandler().post(new ShowFailureRunnable(this,failureMsgBean, code, jsonObject));
            } else if (TextUtils.equals("9", code)) {
                // 将msg转换为Lookup选项并弹框显示
                jsonArray = jsonObject.getJSONArray("msg");
                // Code "9" with an empty msg array shows no dialog and reports the error at once.
                if (jsonArray != null && jsonArray.length() > 0) {
                    List<LookupModel> lookupModelList = new ArrayList<>();
                    // fastjson maps each msg entry to a FailMsgModel. Each option takes the
                    // entry's type as key and desc as value, so {type:"A",desc:"Apple"} becomes
                    // key A and value Apple.
                    List<FailMsgModel> modelList = new ArrayList<>(JSON.parseArray(jsonArray.toString(), FailMsgModel.class));
                    if (modelList.size() > 0) {
                        for (FailMsgModel msgModel : modelList) {
                            LookupModel lookupModel = new LookupModel();
                            lookupModel.setValue(msgModel.getDesc());
                            lookupModel.setKey(msgModel.getType());
                            lookupModelList.add(lookupModel);
                        }
                    }

                    // A later tap sends onNetCallBack, not onNetCallBackError, with code "9" and
                    // the whole reply.
                    HttpClient.getInstance().getHandler().post(new ShowLookupRunnable(this,lookupModelList,code,jsonObject));
                } else {
                    listener.callBack.onNetCallBackError(listener.requestBuilder.getApiName(), code, jsonObject);
                }
            } else {
                listener.callBack.onNetCallBack(listener.requestBuilder.getApiName(), code, jsonObject);
            }


        } catch (Exception e) {
            // The callbacks run inside this try, so an exception thrown by a caller's handler also
            // lands here and triggers a further callback with "999".
            listener.callBack.onNetCallBack(listener.requestBuilder.getApiName(), "999", new JSONObject());
        }
    }
}
