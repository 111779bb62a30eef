/*
 * Handles the button on the code "3" prompt dialog from ShowFailureRunnable. It reports the error
 * to the callback of the ContextRequestListener behind the parser, then dismisses the dialog.
 */
package com.seltenex.okhttps.net;

import android.view.View;

import com.seltenex.tool.dialog.PromptDialog;

/**
 * 显示失败信息时的点击监听器
 */
class ShowFailureClickListener implements View.OnClickListener {

    final ShowFailureRunnable runnable;

    ShowFailureClickListener(ShowFailureRunnable runnable) {
        this.runnable = runnable;
    }

    /**
     * 点击时的处理
     * @param v 被点击的视图
     */
    @Override
    public void onClick(View v) {
        // The error reaches the caller only here, after the tap, with the parsed reply object.
        this.runnable.parser.listener.callBack.onNetCallBackError(this.runnable.parser.listener.requestBuilder.getApiName(), this.runnable.code, this.runnable.object);
        PromptDialog.getInstance().dismiss();
    }
}
