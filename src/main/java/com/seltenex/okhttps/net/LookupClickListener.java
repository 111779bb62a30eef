/*
 * Handles a tap on the lookup dialog shown by ShowLookupRunnable for a code "9" reply: it sends
 * that reply back through onNetCallBack and then dismisses the prompt dialog.
 */
package com.seltenex.okhttps.net;

import android.view.View;

import com.seltenex.tool.dialog.PromptDialog;

/**
 * 查找对话框点击监听器
 */
class LookupClickListener implements View.OnClickListener {

    final ShowLookupRunnable runnable;

    LookupClickListener(ShowLookupRunnable runnable) {
        this.runnable = runnable;
    }

    /**
     * 点击事件处理
     */
    @Override
    public void onClick(View v) {
        // The callback gets the stored code and the whole reply object, not the tapped option, and
        // the view v is not read.
        runnable.parser.listener.callBack.onNetCallBack(runnable.parser.listener.requestBuilder.getApiName(), runnable.code, runnable.object);
        PromptDialog.getInstance().dismiss();
    }
}
