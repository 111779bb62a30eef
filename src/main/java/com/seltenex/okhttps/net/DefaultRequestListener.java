/*
 * Drives the lifecycle of plain requests from sendRequestWithCallback, and is also built by
 * uploadPairs to carry state for its untyped replies. onStart pushes the URL onto the handler's
 * requestTags and shows the loading dialog, and onFinish posts RemoveLastRunnable to pop it again.
 * A reply goes to NetRequestHandler.parseResponse when the builder names a result type, otherwise
 * to ParseResponseRunnable on the HttpClient handler.
 */
package com.seltenex.okhttps.net;

import android.content.Context;
import android.text.TextUtils;

import com.seltenex.R;
import com.seltenex.okhttps.HttpClient;
import com.seltenex.okhttps.LoadingDialog;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.listener.UploadListener;
import com.seltenex.tool.dialog.PromptDialog;

import java.lang.reflect.Type;

/**
 * 默认的请求监听器，处理请求的生命周期和响应
 */
class DefaultRequestListener implements UploadListener {

    final RequestBuilder requestBuilder;

    final Context context;

    final NetCallBack callBack;

    final NetRequestHandler handler;

    DefaultRequestListener(NetRequestHandler handler, RequestBuilder requestBuilder, Context context, NetCallBack callBack) {
        this.handler =  handler;
        this.requestBuilder = requestBuilder;
        this.context = context;
        this.callBack = callBack;
    }

    /**
     * 移除请求URL并关闭加载框
     */
    @Override
    public void onFinish() {
        // The pop is posted to the HttpClient handler, so it runs after onFinish returns, queued
        // behind other posted work.
        HttpClient.getInstance().getHandler().post(new RemoveLastRunnable(this));
    }

    /**
     * 记录请求URL并显示加载框
     */
    @Override
    public void onStart() {
        // With loading off no tag is pushed, and RemoveLastRunnable checks the same flag, so it
        // pops nothing either.
        if (!requestBuilder.isShowLoading()) {
            return;
        }
        handler.requestTags.add(requestBuilder.getUrl());
        LoadingDialog.getInstance().show(context);
    }

    /**
     * 收到消息时的处理
     * @param response 响应内容
     */
    @Override
    public void onMessage(String response) {
        final Type type = requestBuilder.getResultType();
        // An untyped reply is parsed entirely on the handler. A typed reply is parsed on the
        // calling thread, and parseResponse posts the callbacks itself.
        if (type == null) {
            HttpClient.getInstance().getHandler().post(new ParseResponseRunnable(this, response));
            return;
        }
        // The method is always "GET" here, which decides how dispatchResponse treats codes 2 and
        // 6.
        this.handler.parseResponse(context, response, type, callBack,requestBuilder.getApiName(), "GET");
    }

    /**
     * 进度更新
     * @param percent 百分比进度
     */
    @Override
    public void onPercent(float percent) {
        // 当前为空实现
    }

    /**
     * 请求失败时的处理
     * @param message 错误消息
     */
    @Override
    public void onFailed(String message) {
        if (!requestBuilder.isShowError()) {
            // Requests tagged BEFORE_LOGIN skip the dialog and get onNetCallBackError with an
            // empty apiName, an empty code and a null body.
            if (TextUtils.equals(requestBuilder.getTag(), "BEFORE_LOGIN")) {
                callBack.onNetCallBackError("","",null);
            } else {
                // Only the login API gets dialog mode 4. For example, apiName "login" gives 4 and
                // any other name gives 1.
                boolean isLoginError = TextUtils.equals("login", requestBuilder.getApiName());

                PromptDialog.getInstance().showMessageDialog(context,R.string.Message,"Connection Failed. Please check the follwing settings:;1. Web portal URL is correct.;2. Tomcat service is running .;3. Network Security ,e.g. Firewall is propery configured.",false,isLoginError? 4 : 1);
            }
        }
    }
}
