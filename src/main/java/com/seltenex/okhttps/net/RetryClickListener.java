/*
 * Handles the OK button of the error dialog that handleFailureCode shows for codes 1, 3 and 4. It
 * holds the code and raw body so the tap can report them, and the click posts RetryRunnable to the
 * HttpClient handler, which delivers onNetCallBackError.
 */
package com.seltenex.okhttps.net;

import android.view.View;

import com.seltenex.okhttps.HttpClient;

/**
 * 错误提示框确认按钮的点击监听器
 */
class RetryClickListener implements View.OnClickListener {

    final String apiName;

    final String json;

    final String code;

    final NetCallBack callBack;

    final NetRequestHandler handler;

    RetryClickListener(NetRequestHandler handler, NetCallBack callBack, String apiName, String code, String json) {
        this.handler = handler;
        this.callBack = callBack;
        this.apiName = apiName;
        this.code = code;
        this.json = json;
    }

    /**
     * 点击后回调错误结果
     * @param v 被点击的视图
     */
    @Override
    public void onClick(View v) {
        // Nothing is sent again; the tap only reports the stored error.
        HttpClient.getInstance().getHandler().post(new RetryRunnable(this));
    }
}
