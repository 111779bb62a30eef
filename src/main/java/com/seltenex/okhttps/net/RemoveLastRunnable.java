/*
 * Runs on the HttpClient handler after a DefaultRequestListener finishes. When the request showed
 * loading, it pops the newest entry from the handler's requestTags and closes the loading dialog.
 */
package com.seltenex.okhttps.net;

import com.seltenex.okhttps.LoadingDialog;

/**
 * 移除最后一个请求URL并关闭加载框的Runnable
 */
class RemoveLastRunnable implements Runnable {

    final DefaultRequestListener listener;

    RemoveLastRunnable(DefaultRequestListener listener) {
        this.listener = listener;
    }

    /**
     * 移除列表末尾的请求URL并关闭加载框
     */
    @Override
    public void run() {
        try {
            if (listener.requestBuilder.isShowLoading()) {
            	// The catch below swallows that exception, so the dismiss is skipped too, as
            	// happens after a code "4" reply has cleared the list.
            	listener.handler.requestTags.remove(listener.handler.requestTags.size() - 1); // 如果数组是空的会抛出异常
                listener.handler.requestTags.size();
                LoadingDialog.getInstance().dismiss();
            }
        } catch (Exception e) {
            // 忽略异常
        }
    }
}
