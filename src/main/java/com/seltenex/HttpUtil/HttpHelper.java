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
        // Request codes 4369 and 4370 fetch raw bytes; any other code is a JSON request answered by reply().
        if (what == 4370 || what == 4369) {
            try {
                fetchBytes(handler, url, what);
            } catch (Exception e) {
            }
        } else {
            requestJson(handler, url, null, what);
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
        // Request code 1568 answers 1569 alone; any other code is a JSON request answered by reply().
        if (what == 1568) {
            postJson(handler, url, what, params);
        } else {
            requestJson(handler, url, params, what);
        }
    }

    /**
     * JSON GET (params null) or POST with the long timeout and a loading dialog. The reply, parsed
     * object on success or the reply's JSON on failure, goes to the handler as reply() makes it.
     */
    private void requestJson(final Handler handler, String url, RequestParams params, final int what) {
        JsonResponseHandler jsonResponseHandler = new JsonResponseHandler() {

            @Override
            public void handleFailure(Object object) {
                send(handler, reply(what, false, (JSONObject) object));
            }

            @Override
            public void handleSuccess(Object object) {
                send(handler, reply(what, true, (JSONObject) object));
            }
        };
        if (params == null) {
            AsyncHttpController.getInstance(context).get(context, url, 1, true, true, jsonResponseHandler);
        } else {
            AsyncHttpController.getInstance(context).post(context, url, params, 1, true, true, jsonResponseHandler);
        }
    }

    private static void send(Handler handler, Message msg) {
        if (msg != null) {
            handler.sendMessage(msg);
        }
    }

    /**
     * The message a screen's handler reads for request code what, made from the reply's JSON
     * (null when the server could not be reached). A code not listed sends nothing.
     */
    private Message reply(int what, boolean success, JSONObject json) {
        Message msg = Message.obtain();
        switch (what) {
            default:
                return null;
        }
    }

}
