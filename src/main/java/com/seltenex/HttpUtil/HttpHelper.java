package com.seltenex.HttpUtil;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.loopj.android.http.RequestParams;
import com.seltenex.tool.TaggedLogger;

import org.json.JSONObject;

/**
 * HTTPMANGER帮助类
 *
 */
public class HttpHelper {
    private static String TAG = "HttpUtil";
    public Context context;

    public HttpHelper(Context context) {
        this.context = context;
    }

    /**
     * Sends a raw-mode GET with the long timeout and a loading dialog, so handleSuccess receives
     * byte[]. Failures are ignored here.
     */
    private void fetchBytes(final Handler handler, String url, final int what) {
        JsonResponseHandler jsonResponseHandler = new JsonResponseHandler() {

            @Override
            public void handleFailure(Object object) {

            }

            @Override
            public void handleSuccess(Object object) {
                byte[] response = (byte[]) object;
                Message msg = Message.obtain();
                msg.obj = response;
                // Request code 4369 is answered with 4371, and 4370 with 4372. The body goes in
                // msg.obj.
                if (what == 4369) {
                    msg.what = 4371;
                } else if (what == 4370) {
                    msg.what = 4372;
                }
                handler.sendMessage(msg);
            }
        };
        AsyncHttpController.getInstance(context).get(context, url, 1, true, true, jsonResponseHandler);
    }

    private void postJson(final Handler handler, String url, final int what, RequestParams params) {
        JsonResponseHandler jsonResponseHandler = new JsonResponseHandler() {

            @Override
            public void handleFailure(Object object) {

            }

            @Override
            public void handleSuccess(Object object) {
                // handleSuccess is also reached for other success codes and for codes 1 and 3.
                // Only a body code of "0" sends 1569. A null response is caught by the catch
                // below.
                JSONObject response = (JSONObject) object;
                try {
                    if (response.getString("code").equals("0")) {
                        Message msg = Message.obtain();
                        msg.what = 1569;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        AsyncHttpController.getInstance(context).post(context, url, params, 1, true, false, jsonResponseHandler);
    }

    /**
     * Get请求
     *
     * @param handler
     * @param url
     * @param what
     */
    public void asyncGet(final Handler handler, String url, final int what) {
        TaggedLogger.getInstance(TAG).info("asyncHttpClientGet;" + url);
        // Only request codes 4369 and 4370 are handled. Any other code sends nothing.
        if (what == 4370 || what == 4369) {
            try {
                fetchBytes(handler, url, what);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Post请求
     *
     * @param handler
     * @param params
     * @param url
     * @param what
     */
    public void asyncPost(final Handler handler, RequestParams params, String url, final int what) {
        TaggedLogger.getInstance(TAG).info("asyncHttpClientPost;" + url + "," + params);
        // Only request code 1568 posts. Any other code sends nothing.
        if (what == 1568) {
            postJson(handler, url, what, params);
        }
    }

}
