/*
 * Fetches an approval trail as JSON through EasyRequest and passes the parsed list to a caller's
 * Handler. When the callback's string equals "2", the "datas" array of the accompanying JSON
 * object is parsed with fastjson into Approve_TrailBean items and sent in a message whose what is
 * APPROVE_TRAIL_OK. Empty arrays, other results, error callbacks and exceptions during parsing
 * send no message.
 */
package com.seltenex.dialog;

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

import org.json.JSONArray;
import org.json.JSONObject;

public class ApproveTrailLoader extends BaseParseData {

    /**
     * Created when the class loads; getInstance returns this shared object.
     */
    public static ApproveTrailLoader instance = new ApproveTrailLoader();

    /**
     * 单例
     */
    public static ApproveTrailLoader getInstance() {
        return instance;
    }

    public void loadApproveTrail(final Handler handler, final String urlStr, final Context mContext) {
        EasyRequest.getInstance().requestJson(urlStr, RequestBuilder.create().build(mContext), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String tag, String jsonStr, JSONObject failJson) {
                try {
                    if (TextUtils.equals("2", jsonStr)) {
                        JSONArray array = failJson.getJSONArray("datas");
                        if (array != null && array.length() > 0) {
                            ArrayList<Approve_TrailBean> list = new ArrayList<>(JSON.parseArray(array.toString(), Approve_TrailBean.class));
                            Message msg = Message.obtain();
                            msg.obj = list;
                            msg.what = APPROVE_TRAIL_OK;
                            // The message is handled on the thread of the Handler's looper, with
                            // the list in msg.obj.
                            handler.sendMessage(msg);
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onNetCallBackError(String tag, String e, Object object) {
            }
        });
    }
}
