/*
 * Tracks an upload's lifecycle for requests sent through uploadPairsWithHandler. onStart pushes
 * the URL onto the handler's shared requestTags list and shows the loading dialog. onMessage hands
 * the raw reply to ParseContextResponseRunnable on the HttpClient handler. onFinish posts
 * RemoveLastTaskRunnable to pop the tag and dismiss the dialog. The push and the pop are paired
 * only because both check isShowLoading.
 */
package com.seltenex.okhttps.net;

import android.content.Context;

import com.seltenex.R;
import com.seltenex.okhttps.HttpClient;
import com.seltenex.okhttps.LoadingDialog;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.listener.UploadListener;
import com.seltenex.tool.dialog.PromptDialog;

/**
 * 上下文请求监听器，处理与上下文相关的请求生命周期
 */
class ContextRequestListener implements UploadListener {

    /**
     * Package-visible so the posted runnables and click listeners can reach the builder, context,
     * callback and handler through this object.
     */
    final RequestBuilder requestBuilder;

    final Context context;

    final NetCallBack callBack;

    final NetRequestHandler handler;

    ContextRequestListener(NetRequestHandler handler, RequestBuilder requestBuilder, Context context, NetCallBack callBack) {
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
        // The pop and dismiss run on the HttpClient handler, queued behind any parse that
        // onMessage has already posted there.
        HttpClient.getInstance().getHandler().post(new RemoveLastTaskRunnable(this));
    }

    /**
     * 记录请求URL并显示加载框
     */
    @Override
    public void onStart() {
        if (!requestBuilder.isShowLoading()) {
            return;
        }
        // With loading enabled, a missing context throws, and the URL is appended to the message
        // to identify the request.
        if (this.context == null) {
            throw new NullPointerException("context is null" + requestBuilder.getUrl());
        }

        // 显示加载对话框
        this.handler.requestTags.add(requestBuilder.getUrl());
        LoadingDialog.getInstance().show(this.context);
    }

    /**
     * 处理接收到的消息
     * @param json 消息内容
     */
    @Override
    public void onMessage(String json) {
        // 提交到处理器线程解析响应
        HttpClient.getInstance().getHandler().post(new ParseContextResponseRunnable(this, json));
    }

    /**
     * 进度更新
     * @param percent 百分比进度
     */
    @Override
    public void onPercent(float percent) {
        // 暂不实现
    }

    /**
     * 请求失败时的处理
     * @param message 错误消息
     */
    @Override
    public void onFailed(String message) {
        // 未设置 isShowError 时弹出连接失败提示
        if (!requestBuilder.isShowError()) {
            // The dialog appears only when isShowError is false; with it true the failure is
            // dropped here and callBack hears nothing. The last argument is always 1, while
            // DefaultRequestListener passes 4 for the login API.
            PromptDialog.getInstance().showMessageDialog(context,R.string.Message,"Connection Failed. Please check the follwing settings:;1. Web portal URL is correct.;2. Tomcat service is running .;3. Network Security ,e.g. Firewall is propery configured.",false,1);
        }
    }
}
