/*
 * The callback type that AsyncHttpController drives: subclasses implement handleSuccess and
 * handleFailure, which get a parsed JSONObject, raw bytes or null depending on the path. The
 * library's onSuccess and onFailure stay empty, since the controller's own handler reports
 * results.
 */
package com.seltenex.HttpUtil;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

public abstract class JsonResponseHandler extends AsyncHttpResponseHandler {

    public abstract void handleSuccess(Object object);

    public abstract void handleFailure(Object object);

    @Override
    public void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBody) {
    }

    @Override
    public void onFailure(final int statusCode, Header[] headers, final byte[] responseBody, Throwable error) {
    }

}
