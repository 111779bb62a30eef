/*
 * Runs GET and POST requests through an asynchronous HTTP client and reports results to a
 * JsonResponseHandler. get and post store an optional loading dialog and the callback in maps
 * keyed by URL. Each request's response handler then dismisses that dialog, looks up the callback
 * and passes the body to handleResponse. handleResponse parses the body as JSON, lets its "code"
 * field replace the HTTP status, and sends codes 0, 2, 5, 6, 9 and 200 to handleSuccess; every
 * other code goes to handleFailure, which shows a prompt dialog on the context last given to
 * getInstance. Two requests to one URL share one dialog and callback slot.
 */
package com.seltenex.HttpUtil;

import android.content.Context;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.seltenex.R;
import com.seltenex.model.FailureMsgBean;
import com.seltenex.tool.TaggedLogger;
import com.seltenex.tool.TitledDialog;
import com.seltenex.tool.dialog.PromptDialog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncHttpController {
    private static AsyncHttpController instance;
    private static Context _context;
    private String tag = "AsyncAndroidHttpController";
    /**
     * Used when a request's timeOutType is 1.
     */
    private int longTimeout = 999999999;
    /**
     * The timeout in milliseconds for every other timeOutType value.
     */
    private int timeout = 10000;
    /**
     * Collects each request's handle; nothing shown ever removes one.
     */
    private final List<RequestHandle> requestHandles = new LinkedList<RequestHandle>();
    private final Map<String, Object> dialogs = new HashMap<String, Object>();
    /**
     * Cleared for a URL only in onFailure; a success leaves the callback in place until a later
     * request to the same URL replaces it.
     */
    private final Map<String, JsonResponseHandler> callBackHandlers = new HashMap<String, JsonResponseHandler>();
    private AsyncHttpClient client;

    private AsyncHttpController() {
        // The override lets createRequest supply the request; since createRequest returns null,
        // the library's own request is always built.
        client = new AsyncHttpClient(false, 80, 443) {
            @Override
            protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
                    HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler,
                    Context context) {
                AsyncHttpRequest request = createRequest(client, httpContext, uriRequest, contentType, responseHandler,
                        context);
                if (request == null) {
                    return super.newAsyncHttpRequest(client, httpContext, uriRequest, contentType, responseHandler,
                            context);
                } else
                    return request;
            }
        };
    }

    /**
     * 判断返回来的code的值，确定执行的操作（成功还是失败）
     *
     * @param statusCode        statusCode 网络连接错误（IOException）或 Client 处理错误返回 0
     *                          400 Bad Request 由于语法错误，服务器未处理请求 401 Unauthorized 代表用户没有访问资源的授权
     *                          403 Forbidden 表示服务器拒绝请求 404 Not Found
     *                          表示服务器找不到请求的资源 500 Internal Server Error 代表服务器遇到了未知的错误
     * @param responseHeaders
     * @param responseBody
     * @param jsonResponseHandler
     */
    private void handleResponse(int statusCode, Header[] responseHeaders, byte[] responseBody,
            JsonResponseHandler jsonResponseHandler) {
        // The reply's own code takes priority over the HTTP status. For example, HTTP 200 with
        // body {"code":"1",...} is treated as status 1 and goes to the failure path.
        JSONObject jsonObject = parseJson(responseBody);
        if (jsonObject != null) {
            String code = jsonObject.optString("code");
            // A non-numeric code makes parseInt throw, and nothing here catches it.
            if (!TextUtils.isEmpty(code))
                statusCode = Integer.parseInt(code);
        }
        TaggedLogger.getInstance(tag).info("code;" + statusCode);
        // The callback hears nothing of a success code when it is null.
        if (statusCode == 0 || statusCode == 2 || statusCode == 9 || statusCode == 200 || statusCode == 5
                || statusCode == 6)
            if (jsonResponseHandler != null)
                jsonResponseHandler.handleSuccess(jsonObject);
            else {
            }
        else
            handleFailure(statusCode, jsonResponseHandler, jsonObject);
    }

    /**
     * code不为0时解析的failure返回的错误信息
     *
     * @param jsonObject
     * @return
     */
    FailureMsgBean parseFailureMessage(JSONObject jsonObject) {
        // Null is returned for null or empty JSON, and also when "msg" is missing, because
        // getJSONArray throws before the bean is made.
        FailureMsgBean bean = null;
        if (jsonObject != null && jsonObject.length() > 0) {
            try {
                JSONArray msglist = jsonObject.getJSONArray("msg");
                bean = new FailureMsgBean(null);
                StringBuffer desc = new StringBuffer();
                if (msglist != null && msglist.length() > 0) {
                    // Each item's desc is joined with ";" and the last item's type wins. For
                    // example, [{"type":"1","desc":"A"},{"type":"2","desc":"B"}] gives desc "A;B;"
                    // and type "2".
                    for (int i = 0; i < msglist.length(); i++) {
                        JSONObject item = msglist.getJSONObject(i);
                        String type = item.optString("type");
                        desc.append(item.optString("desc"));
                        desc.append(";");
                        bean.setType(type);
                    }
                }
                bean.setDesc(desc.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

        }
        return bean;
    }

    public synchronized static AsyncHttpController getInstance(Context context) {
        // The static context is what handleFailure later uses to show its dialog, so each call
        // redirects failure dialogs to the newest caller's context.
        _context = context;
        instance = null;
        if (instance == null) {
            instance = new AsyncHttpController();
        }
        return instance;
    }

    /**
     * parse response string to jsonObject
     */
    private JSONObject parseJson(byte[] responseBody) {
        JSONObject jsonObject = null;
        // Yields null for a null or empty body, a body that is not valid JSON, or a decoding
        // failure; each exception is only logged.
        if (responseBody != null && responseBody.length != 0) {
            try {
                String responseString = new String(responseBody, "utf-8");
                // The whole decoded body is logged before parsing.
                TaggedLogger.getInstance(tag).info("onSuccess;" + responseString);
                if (TextUtils.isEmpty(responseString))
                    return null;
                else {
                    try {
                        jsonObject = new JSONObject(responseString);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    /**
     * hand onfailure的处理方式。
     *
     * @param statusCode
     * @param jsonResponseHandler
     * @param jsonObject
     */
    private void handleFailure(int statusCode, JsonResponseHandler jsonResponseHandler, JSONObject jsonObject) {
        // The callback's handleFailure runs first, before any message is built or dialog shown.
        if (jsonResponseHandler != null)
            jsonResponseHandler.handleFailure(jsonObject);
        FailureMsgBean failureMsgBean = parseFailureMessage(jsonObject);
        String message = null;
        if (failureMsgBean == null) {
            if (_context != null) {
                _context.getResources().getString(R.string.asyncHttpClientOther);
                // This fixed connection text is what appears when the reply had no msg list, as
                // after a status 0 with no body.
                message = "Connection Failed. Please check the follwing settings:;1. Web portal URL is correct.;2. Tomcat service is running .;3. Network Security ,e.g. Firewall is propery configured.";
            }
        } else {
            // This branch reads _context without a null check, so a context must have been set
            // through getInstance.
            if (TextUtils.isEmpty(failureMsgBean.getDesc()))
                message = _context.getResources().getString(R.string.asyncHttpClientOther);
            else
                message = failureMsgBean.getDesc();
        }
        if (_context != null) {
            int type = 0;
            // Sets the dialog title from the message type: "1" gives error, "2" gives
            // PromptMessage, and any other type or none gives Message.
            if (failureMsgBean != null && failureMsgBean.getType() != null) {
                if (TextUtils.equals(failureMsgBean.getType(), "1")) {
                    type = R.string.error;
                } else if (TextUtils.equals(failureMsgBean.getType(), "2")) {
                    type = R.string.PromptMessage;
                } else {
                    type = R.string.Message;
                }
            } else {
                type = R.string.Message;
            }
            PromptDialog.getInstance().showMessageDialog(_context, type, message, false, statusCode);
            // For codes 1 and 3 the callback also gets the JSON through handleSuccess after the
            // dialog, so it hears both handleFailure and handleSuccess. This happens only when a
            // context is set.
            if ((statusCode == 3 || statusCode == 1) && jsonResponseHandler != null) {
                jsonResponseHandler.handleSuccess(jsonObject);
            }

        }
    }

    /**
     * 添加到requestHandles中。
     *
     * @param requestHandle
     */
    public void addRequestHandle(RequestHandle requestHandle) {

        // Null handles are skipped.
        if (requestHandle != null) {
            requestHandles.add(requestHandle);
        }
    }

    /**
     * 生成一个进入请求时的dialog
     *
     * @param context
     * @return
     */
    public TitledDialog createProgressDialog(Context context) {
        TitledDialog dialog = new TitledDialog(context, R.layout.progress_dialog);
        dialog.setTitleResId(R.string.loading);
        dialog.setProgressBarId(R.id.progress);
        dialog.getWindow().setDimAmount(0f);// 设置透明度0.0-1.0，0为完全透明，1为完全不透明
        // A touch outside dismisses the dialog without removing it from dialogs; dismissDialog
        // later checks isShowing before dismissing.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * 关闭加载中的dialog，并将其移除出dialogs
     *
     * @param url
     */
    public void dismissDialog(String url) {
        try {
            // Does nothing for a URL without a dialog; removing the entry stops a later response
            // from touching a closed dialog.
            if (dialogs.size() > 0 && dialogs.get(url) != null) {
                TitledDialog dialog = (TitledDialog) dialogs.get(url);
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
                dialogs.remove(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 返回当前的被请求的url所对应的callBackHandlers
     *
     * @param url
     * @return
     */
    public JsonResponseHandler getCallback(String url) {
        // Looks up without removing, so the entry stays in the map.
        if (callBackHandlers.size() > 0 && callBackHandlers.get(url) != null)
            return callBackHandlers.get(url);
        else
            return null;
    }

    public AsyncHttpRequest createRequest(DefaultHttpClient client, HttpContext httpContext,
            HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
        return null;
    }

    public Header[] getEmptyHeaders() {
        // Yields a zero-length header array, so the request adds no extra headers.
        List<Header> headerList = new ArrayList<Header>();
        return headerList.toArray(new Header[0]);
    }

    /**
     * get 请求
     *
     * @param context
     * @param url
     * @param timeOutType         超时类型（0：短；1：长）
     * @param isShow              是否显示【正在加载】对话框
     * @param isCallBackOnFailure onFailure时是否执行callBack
     * @param callBack
     */
    public void get(final Context context, final String url, int timeOutType, boolean isShow,
            final boolean isCallBackOnFailure, final JsonResponseHandler callBack) {
        TaggedLogger.getInstance(tag).info("url=" + url);
        HttpClientFactory.createClient(client);
        // The client is shared by all requests on this controller, so each call's timeout also
        // applies to requests already in flight.
        client.setTimeout(timeOutType == 1 ? longTimeout : timeout);
        if (isShow) {
            // A failure to show the dialog is logged and the request still proceeds.
            try {
                final TitledDialog dialog = createProgressDialog(context);
                dialog.show();
                dialogs.put(url, dialog);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (callBack != null) {
            // A second request to the same URL replaces the first one's callback, so both
            // responses reach the later callback.
            callBackHandlers.put(url, callBack);
        }
        RequestHandle requestHandle = client.get(context, url, getEmptyHeaders(), null,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onCancel() {
                        dismissDialog(url);
                        JsonResponseHandler jsonResponseHandler = getCallback(url);
                        if (jsonResponseHandler != null) {
                            jsonResponseHandler.onCancel();
                        }
                        super.onCancel();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        TaggedLogger.getInstance(tag).info("statuscode=" + statusCode);
                        dismissDialog(url);
                        JsonResponseHandler jsonResponseHandler = getCallback(url);
                        // The callback is taken out of the map before it is called, so later
                        // events for this URL find none.
                        if (jsonResponseHandler != null) {
                            callBackHandlers.remove(url);
                        }
                        // With isCallBackOnFailure the callback gets handleFailure(null) and no
                        // dialog is shown. Otherwise status 0, meaning no reply, goes straight to
                        // handleFailure with no JSON. Any other HTTP error body is parsed like a
                        // success and may still be routed to success by its code.
                        if (isCallBackOnFailure && jsonResponseHandler != null) {
                            jsonResponseHandler.handleFailure(null);
                        } else {
                            if (statusCode == 0) {
                                handleFailure(statusCode, jsonResponseHandler, null);
                            } else {
                                AsyncHttpController.this.handleResponse(statusCode, headers, responseBody,
                                        jsonResponseHandler);
                            }
                        }
                    }

                    @Override
                    public void onProgress(long bytesWritten, long totalSize) {
                        JsonResponseHandler jsonResponseHandler = getCallback(url);
                        if (jsonResponseHandler != null) {
                            jsonResponseHandler.onProgress(bytesWritten, totalSize);
                        }
                        super.onProgress(bytesWritten, totalSize);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        TaggedLogger.getInstance(tag).info("i=" + statusCode);
                        dismissDialog(url);
                        JsonResponseHandler jsonResponseHandler = getCallback(url);
                        // With isCallBackOnFailure the raw bytes reach handleSuccess unparsed;
                        // HttpHelper's byte downloads rely on this.
                        if (isCallBackOnFailure && jsonResponseHandler != null) {
                            jsonResponseHandler.handleSuccess(responseBody);
                        } else {// 得到状态码
                            AsyncHttpController.this.handleResponse(statusCode, headers, responseBody, jsonResponseHandler);
                        }

                    }
                });
        addRequestHandle(requestHandle);
    }

    /**
     * post 请求
     *
     * @param context
     * @param url
     * @param params
     * @param timeOutType
     * @param isShow
     * @param callBack
     */
    public void post(final Context context, final String url, RequestParams params, int timeOutType, boolean isShow,
            final boolean isCallBackOnFailure, final JsonResponseHandler callBack) {
        TaggedLogger.getInstance(tag).info("url=" + url);
        // The request parameters are logged along with the URL.
        TaggedLogger.getInstance(tag).info("params=" + params);
        client.setTimeout(timeOutType == 1 ? longTimeout : timeout);
        if (isShow) {
            try {
                TitledDialog dialog = createProgressDialog(context);
                dialog.show();
                dialogs.put(url, dialog);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (callBack != null) {
            callBackHandlers.put(url, callBack);
        }

        RequestHandle requestHandle = client.post(context, url, getEmptyHeaders(), params, (String) null,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onCancel() {
                        dismissDialog(url);
                        JsonResponseHandler jsonResponseHandler = getCallback(url);
                        if (jsonResponseHandler != null) {
                            jsonResponseHandler.onCancel();
                        }
                        super.onCancel();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        TaggedLogger.getInstance(tag).info("statuscode=" + statusCode);
                        dismissDialog(url);
                        JsonResponseHandler jsonResponseHandler = getCallback(url);
                        if (jsonResponseHandler != null) {
                            // As in get, the callback leaves the map before failure handling.
                            callBackHandlers.remove(url);
                        }
                        // Unlike get, a failure here always goes through handleFailure or
                        // handleResponse, so the prompt dialog can appear.
                        if (statusCode == 0) {
                            handleFailure(statusCode, jsonResponseHandler, null);
                        } else {
                            AsyncHttpController.this.handleResponse(statusCode, headers, responseBody,
                                    jsonResponseHandler);
                        }

                    }

                    @Override
                    public void onProgress(long bytesWritten, long totalSize) {
                        JsonResponseHandler jsonResponseHandler = getCallback(url);
                        if (jsonResponseHandler != null) {
                            jsonResponseHandler.onProgress(bytesWritten, totalSize);
                        }
                        super.onProgress(bytesWritten, totalSize);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        TaggedLogger.getInstance(tag).info("i=" + statusCode);
                        dismissDialog(url);
                        JsonResponseHandler jsonResponseHandler = getCallback(url);
                        // Every success body goes through handleResponse, so the callback always
                        // receives parsed JSON or null, never raw bytes.
                        AsyncHttpController.this.handleResponse(statusCode, headers, responseBody, jsonResponseHandler);
                    }
                });
        addRequestHandle(requestHandle);
    }
}
