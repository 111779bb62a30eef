package com.seltenex.controller;

import android.app.Activity;
import android.os.Handler;

import com.loopj.android.http.RequestParams;
import com.seltenex.HttpUtil.HttpHelper;

/**
 * Sends a screen's requests through HttpHelper (android-async-http) and answers on its Handler.
 */
public class ActivityController {

    private final HttpHelper httpHelper;

    public ActivityController(Activity activity) {
        httpHelper = new HttpHelper(activity);
    }

    /**
     * POST; what 1568 is answered with 1569 when the reply's code is "0".
     */
    public void sendRequest(Handler handler, String url, RequestParams params, int what) {
        httpHelper.asyncPost(handler, params, url, what);
    }

    /**
     * GET of raw bytes; what 4369 is answered with 4371 and 4370 with 4372, the body in msg.obj.
     */
    public void download(Handler handler, String url, int what) {
        httpHelper.asyncGet(handler, url, what);
    }
}
