/*
 * Builds a new asynchronous HTTP client set to HTTP port 80 and HTTPS port 443.
 */
package com.seltenex.HttpUtil;

import com.loopj.android.http.AsyncHttpClient;

public class HttpClientFactory {
    public static AsyncHttpClient createClient(AsyncHttpClient client)
    {
        return  new AsyncHttpClient(false, 80, 443);
    }
}
