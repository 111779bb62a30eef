/*
 * Attaches the saved user token to each request, saves any token the server sends back, and
 * rewrites the response Cache-Control header. The max-age set through setMaxAge applies to one
 * response and is then reset to zero.
 */
package com.seltenex.okhttps.interceptor;

import android.text.TextUtils;

import com.seltenex.okhttps.util.PreferenceUtil;

import java.io.IOException;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

//在线缓存
public class OnlineCacheInterceptor implements Interceptor {

    private static OnlineCacheInterceptor instance;

    private int maxAge = 0;

    public static OnlineCacheInterceptor getInstance() {
        if (instance == null) {
            synchronized (OnlineCacheInterceptor.class) {
                if (instance == null) {
                    instance = new OnlineCacheInterceptor();
                }
            }
        }
        return instance;
    }

    private OnlineCacheInterceptor() {}

    public void setMaxAge(int maxAge) {
        this.maxAge = maxAge;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();
        // Reads the token that the response step below saves; with nothing saved, the empty
        // default skips the Token header.
        String token = (String) PreferenceUtil.get("USER_TOKEN", "");
        if (!TextUtils.isEmpty(token)) {
            request = request.newBuilder()
                .addHeader("Token", token)
                .build();
        }

        Response response = chain.proceed(request);
        List<String> headers = response.headers().values("Token");
        // Only the first Token value is kept, and it replaces the saved one so the next request
        // sends it.
        if(headers.size()>0) PreferenceUtil.put("USER_TOKEN", headers.get(0));

        int onlineCacheTime = maxAge;//在线缓存时间
        Response.Builder builder = response.newBuilder();
        if (onlineCacheTime != 0) {//有配置时设置
            Response cachedResponse = builder.header("Cache-Control", "public, max-age=" + onlineCacheTime)
                .removeHeader("Pragma")
                .build();
            // One-shot: with maxAge 60 this response gets "public, max-age=60", and the next one
            // gets no-cache unless setMaxAge is called again.
            maxAge = 0;
            return cachedResponse;
        } else {
            return builder.header("Cache-Control", "no-cache")
                .removeHeader("Pragma")
                .build();
        }
    }
}
