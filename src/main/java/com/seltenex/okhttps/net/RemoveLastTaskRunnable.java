/*
 * Runs on the HttpClient handler after a ContextRequestListener finishes. When the request showed
 * loading, it pops the newest entry from the handler's requestTags and closes the loading dialog.
 */
package com.seltenex.okhttps.net;

import com.seltenex.okhttps.LoadingDialog;

/**
 * 移除最后一个请求URL并关闭加载框的Runnable
 */
class RemoveLastTaskRunnable implements Runnable {

    final ContextRequestListener listener;

    RemoveLastTaskRunnable(ContextRequestListener listener) {
        this.listener =  listener;
    }

    /**
     * 移除列表末尾的请求URL并关闭加载框
     */
    @Override
    public void run() {
        try {
            if (this.listener.requestBuilder.isShowLoading()) {
            	// The newest entry is popped, not one matched to this URL. If the list is empty,
            	// for example after code "4" cleared it, the exception is swallowed and the
            	// dismiss is skipped.
            	this.listener.handler.requestTags.remove(this.listener.handler.requestTags.size() - 1);
                listener.handler.requestTags.size();
                LoadingDialog.getInstance().dismiss();
            }
        } catch (Exception e) {
            // 忽略异常
        }
    }
}
