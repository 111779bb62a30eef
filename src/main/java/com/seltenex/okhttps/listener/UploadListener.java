/*
 * Callbacks reporting an upload's start, finish, messages, percentage and failure.
 */
package com.seltenex.okhttps.listener;

public interface UploadListener {
    void onStart();

    void onFinish();

    void onMessage(String message);

    void onPercent(float f);

    void onFailed(String message);
}
