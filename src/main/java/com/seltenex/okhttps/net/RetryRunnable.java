/*
 * Delivers the stored error to the caller on the HttpClient handler: the apiName, code and raw
 * JSON string held by the RetryClickListener that posted it.
 */
package com.seltenex.okhttps.net;

/**
 * 回调错误结果的Runnable
 */
class RetryRunnable implements Runnable {

    final RetryClickListener clickListener;

    RetryRunnable(RetryClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * 回调错误结果
     */
    @Override
    public void run() {
        this.clickListener.callBack.onNetCallBackError(this.clickListener.apiName, this.clickListener.code, this.clickListener.json);
    }
}
