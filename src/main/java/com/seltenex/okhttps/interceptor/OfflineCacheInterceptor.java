/*
 * Rewrites outgoing requests only while the device reports no network, so OkHttp answers them from
 * its cache or not at all. One shared instance holds a max-stale value that applies to a single
 * offline request and is then cleared.
 */
package com.seltenex.okhttps.interceptor;

import com.seltenex.HttpUtil.PSAApplication;
import com.seltenex.okhttps.networks.NetworkUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class OfflineCacheInterceptor implements Interceptor {

    private static OfflineCacheInterceptor instance;

    private int maxStale = 0;

    /**
     * Lazily builds the one shared instance. The second null check inside the lock stops two
     * racing threads from each creating one.
     */
    public static OfflineCacheInterceptor getInstance() {
        if (instance == null) {
            synchronized (OfflineCacheInterceptor.class) {
                if (instance == null) {
                    instance = new OfflineCacheInterceptor();
                }
            }
        }
        return instance;
    }

    private OfflineCacheInterceptor() {}

    public void setMaxStale(int maxStale) {
        this.maxStale = maxStale;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();

        boolean isNetwork = NetworkUtil.isNetworkAvailable(PSAApplication.getInstance());
        if (!isNetwork) {
            int offlineCacheTime = maxStale;//离线缓存时间
            Request.Builder builder = request.newBuilder();
            if (offlineCacheTime != 0) {//有配置时才设置
                request = builder.header("Cache-Control", "public, only-if-cached, max-stale=" + offlineCacheTime)
                    .build();
                // Resets the setting after one use, so later offline requests fall back to
                // no-cache until setMaxStale is called again.
                maxStale = 0;
            } else {
                request = builder.header("Cache-Control", "no-cache")
                    .build();
            }
        }

        return chain.proceed(request);
    }
}
