/*
 * Requests a JSON reply from a URL and turns it into a Message for the caller's Handler, so the
 * screen reads the result on that Handler's thread. load returns nothing; the outcome arrives only
 * through the Handler.
 */
package com.seltenex.purchaser;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.seltenex.model.BaseParseData;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Loads the purchase header that Activity_PurchaseHeaderDeatail shows: code "2" posts
 * REQUEST_DATA_SUCCESS with the rows of "datas" as PurchaseHeaderItem; an error reply posts
 * CONNECTION_EXCEPTION with the reply code in arg1.
 */
public class DetailRequester extends BaseParseData {

    public void load(final Handler handler, String url, Context context) {
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(context), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String tag, String code, JSONObject json) {
                try {
                    // A success reply with any other code posts no message, so the Handler hears
                    // nothing for it.
                    if (TextUtils.equals("2", code)) {
                        Message msg = Message.obtain();
                        msg.what = REQUEST_DATA_SUCCESS;
                        // fastjson re-parses the "datas" array into PurchaseHeaderItem rows, which
                        // are copied into an ArrayList; a missing array or a bad row throws and
                        // lands in the catch below.
                        msg.obj = new ArrayList<>(JSON.parseArray(json.getJSONArray("datas").toString(), PurchaseHeaderItem.class));
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    // A parse failure is reported as CONNECTION_EXCEPTION with arg1 left at 0.
                    Message msg = Message.obtain();
                    msg.what = CONNECTION_EXCEPTION;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onNetCallBackError(String tag, String code, Object error) {
                Message msg = Message.obtain();
                msg.what = CONNECTION_EXCEPTION;
                try {
                    // A code that is not a number keeps arg1 at 0; the message is sent either way.
                    msg.arg1 = Integer.parseInt(code);
                } catch (Exception e) {
                }
                handler.sendMessage(msg);
            }
        });
    }
}
