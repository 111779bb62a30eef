/*
 * Callbacks reporting a download's progress, status code, error or finished file.
 */
package com.seltenex.okhttps.listener;

import java.io.File;

public interface DownloadListener {
    void onProgress(long progress);

    void onCode(int code);

    void onError(Exception e);

    void onSuccess(File file);
}
