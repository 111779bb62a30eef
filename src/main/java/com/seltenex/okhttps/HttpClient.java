/*
 * Wraps one shared OkHttpClient and builds requests through a fluent Builder that a Task then runs
 * asynchronously. A caller picks the kind with newRequest, uploadRequest or downloadRequest, fills
 * in the URL, tag, params, headers, file pairs, timeout and target file, then calls build and
 * start with a listener. Task turns the Builder into a new OkHttp call on each start, enqueues it
 * and moves every outcome onto the main-thread handler. The Builder's tag goes onto each request,
 * and cancelTag uses it to find queued and running calls.
 */
package com.seltenex.okhttps;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.seltenex.okhttps.interceptor.OfflineCacheInterceptor;
import com.seltenex.okhttps.interceptor.OnlineCacheInterceptor;
import com.seltenex.okhttps.listener.DownloadListener;
import com.seltenex.okhttps.listener.UploadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The OkHttp engine under EasyRequest. newRequest() is a GET (the query is already in the URL),
 * uploadRequest() a multipart POST of the params and file pairs, downloadRequest() a GET saved to a
 * file. Every listener call is made on the main thread through getHandler(): onStart before the
 * request, then onMessage or onFailed, then onFinish.
 */
public class HttpClient {

    /**
     * Created lazily by getInstance and then kept for the life of the process; every Task reaches
     * the client and the handler through it.
     */
    private static HttpClient instance;

    /**
     * Built once with both interceptors; per-request timeouts derive a new client from it with
     * newBuilder, which shares this client's dispatcher and connection pool, so cancelAll and
     * cancelTag also reach those calls.
     */
    private final OkHttpClient okHttpClient;

    /**
     * Bound to the main looper; posts run in the order they were made, which keeps onStart ahead
     * of any result for the same request.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private HttpClient() {
        // The offline interceptor is added as an application interceptor, which wraps each whole
        // call, and the online one as a network interceptor, which runs only around requests
        // actually sent over the network.
        okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(OfflineCacheInterceptor.getInstance())
                .addNetworkInterceptor(OnlineCacheInterceptor.getInstance())
                .build();
    }

    public static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    public Handler getHandler() {
        return handler;
    }

    public void cancelAll() {
        // Cancels every queued and running call, whatever its tag. Upload-style listeners of those
        // calls get only onFinish, while download listeners get onError with the cancellation's
        // IOException.
        okHttpClient.dispatcher().cancelAll();
    }

    public void cancelTag(Object tag) {
        if (tag == null) {
            return;
        }
        for (Call call : okHttpClient.dispatcher().queuedCalls()) {
            // Matched with equals, so a different String instance with the same text still cancels
            // the call; queued calls are checked before running ones.
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : okHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    public static Builder newRequest() {
        return new Builder(Builder.GET);
    }

    public static Builder uploadRequest() {
        return new Builder(Builder.UPLOAD);
    }

    public static Builder downloadRequest() {
        return new Builder(Builder.DOWNLOAD);
    }

    public static class Builder {

        static final int GET = 0;
        static final int UPLOAD = 1;
        static final int DOWNLOAD = 2;

        final int kind;
        String url;
        String tag;
        /**
         * Each value is sent through toString, and a null value is sent as an empty string.
         */
        Map<String, ?> params;
        Map<String, String> headers;
        /**
         * Each pair names a form part and its file; a null pair, or a pair with a null file, is
         * skipped when the body is built.
         */
        Pair<String, File>[] pairs;
        long timeout;
        String fileDir;
        String fileName;

        Builder(int kind) {
            this.kind = kind;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder params(Map<String, ?> params) {
            this.params = params;
            return this;
        }

        public Builder headers(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public Builder pairs(Pair<String, File>... pairs) {
            this.pairs = pairs;
            return this;
        }

        /**
         * Seconds; 0 keeps OkHttp's defaults.
         */
        public Builder timeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        /**
         * Download only: the folder and the name the file is saved under.
         */
        public Builder fileDir(String fileDir) {
            this.fileDir = fileDir;
            return this;
        }

        public Builder fileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Task build() {
            // The Task keeps this Builder itself, not a copy, so setters called after build still
            // change what the next start sends.
            return new Task(this);
        }
    }

    public static class Task {

        private final Builder builder;

        Task(Builder builder) {
            this.builder = builder;
        }

        /**
         * Sends a GET and reports through the listener.
         */
        public void callback(UploadListener listener) {
            // Just calls start, so for an UPLOAD task it sends the multipart POST, not a GET.
            start(listener);
        }

        public void start(final UploadListener listener) {
            final Handler handler = getInstance().handler;
            // Each start builds a fresh Call, so one Task can be started again; onStart is posted
            // before the call is even built, so it comes before any failure report.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onStart();
                }
            });
            final Call call;
            try {
                // Building can throw, for example IllegalArgumentException from HttpUrl.get for a
                // malformed URL; that ends as onFailed then onFinish, with no call sent.
                // String.valueOf turns a null exception message into the text "null".
                call = newCall(builder.kind == Builder.UPLOAD ? uploadBody() : null);
            } catch (final Exception e) {
                postFailed(listener, String.valueOf(e.getMessage()));
                return;
            }
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call c, IOException e) {
                    // A cancelled call is not a failure for this listener: it gets onFinish only.
                    if (c.isCanceled()) {
                        postFinish(listener);
                        return;
                    }
                    postFailed(listener, String.valueOf(e.getMessage()));
                }

                @Override
                public void onResponse(Call c, Response response) {
                    try {
                        if (!response.isSuccessful()) {
                            // Any non-2xx status fails without reading the body; for example, a
                            // 404 reply reports "HTTP 404".
                            postFailed(listener, "HTTP " + response.code());
                            return;
                        }
                        // The body is read fully here on OkHttp's thread, because the response is
                        // closed in finally before the posted runnable runs; a missing body
                        // becomes an empty string.
                        final String body = response.body() == null ? "" : response.body().string();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // One runnable for both calls, so onFinish comes directly after
                                // onMessage.
                                listener.onMessage(body);
                                listener.onFinish();
                            }
                        });
                    } catch (IOException e) {
                        postFailed(listener, String.valueOf(e.getMessage()));
                    } finally {
                        // Closing in finally releases the connection on every path, including the
                        // early return for a bad status.
                        response.close();
                    }
                }
            });
        }

        /**
         * Saves the reply to fileDir/fileName (the cache folder and the URL's last segment when
         * they are not given). onCode gets the percent done, onProgress the bytes read so far.
         */
        public void start(final DownloadListener listener) {
            // Unlike the upload listener there is no onStart or onFinish here; the outcome is
            // either onSuccess with the saved file or onError, and a cancelled call also arrives
            // as onError.
            final Handler handler = getInstance().handler;
            final Call call;
            try {
                call = newCall(null);
            } catch (final Exception e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(e);
                    }
                });
                return;
            }
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call c, final IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                }

                @Override
                public void onResponse(Call c, Response response) {
                    try {
                        if (!response.isSuccessful()) {
                            // Thrown so that a bad status takes the same onError path as a read or
                            // write failure.
                            throw new IOException("HTTP " + response.code());
                        }
                        final File file = saveTo(response.body(), listener);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(file);
                            }
                        });
                    } catch (final IOException e) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError(e);
                            }
                        });
                    } finally {
                        response.close();
                    }
                }
            });
        }

        private File saveTo(ResponseBody body, final DownloadListener listener) throws IOException {
            String dir = builder.fileDir;
            if (dir == null || dir.length() == 0) {
                dir = System.getProperty("java.io.tmpdir");
            }
            String name = builder.fileName;
            if (name == null || name.length() == 0) {
                HttpUrl httpUrl = HttpUrl.get(builder.url);
                // Example: a URL whose path is /files/report.pdf has the segments files and
                // report.pdf, so the file is saved as report.pdf.
                name = httpUrl.pathSegments().get(httpUrl.pathSize() - 1);
            }
            File folder = new File(dir);
            if (!folder.exists() && !folder.mkdirs()) {
                throw new IOException("cannot create " + folder);
            }
            File file = new File(folder, name);
            // contentLength is -1 when the server sends no length; percent then stays -1, so
            // onCode is never called and only onProgress reports the bytes.
            long total = body.contentLength();
            long done = 0;
            int lastPercent = -1;
            InputStream in = body.byteStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    final long progress = done;
                    // Example: with total 200000, the first 8192-byte read gives 819200 / 200000 =
                    // 4 percent and the second, at 16384 bytes, gives 8; done * 100 is computed in
                    // long arithmetic.
                    final int percent = total > 0 ? (int) (done * 100 / total) : -1;
                    // onCode fires only when the whole-number percent changes, while onProgress is
                    // posted after every read.
                    final boolean newPercent = percent != lastPercent && percent >= 0;
                    lastPercent = percent;
                    getInstance().handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onProgress(progress);
                            if (newPercent) {
                                listener.onCode(percent);
                            }
                        }
                    });
                }
            } finally {
                out.close();
                in.close();
            }
            return file;
        }

        private Call newCall(RequestBody body) {
            HttpUrl httpUrl = HttpUrl.get(builder.url);
            // The tag goes on every request so that cancelTag can find the call later.
            Request.Builder request = new Request.Builder().tag(builder.tag);
            if (builder.headers != null) {
                for (Map.Entry<String, String> header : builder.headers.entrySet()) {
                    request.header(header.getKey(), header.getValue());
                }
            }
            if (body != null) {
                // For a POST the params are already in the body, so the query string is left as
                // the URL gives it.
                request.url(httpUrl).post(body);
            } else {
                // A GET sends any params in its query, after the ones the URL already has.
                HttpUrl.Builder query = httpUrl.newBuilder();
                if (builder.params != null) {
                    for (Map.Entry<String, ?> param : builder.params.entrySet()) {
                        // Example: a URL ending in /list?page=1 with params {size=20} becomes
                        // /list?page=1&size=20; addQueryParameter encodes the value.
                        query.addQueryParameter(param.getKey(), param.getValue() == null ? "" : param.getValue().toString());
                    }
                }
                request.url(query.build()).get();
            }
            OkHttpClient client = getInstance().okHttpClient;
            // A timeout of zero or less keeps the shared client; otherwise connect, read and write
            // all get the same limit in seconds.
            if (builder.timeout > 0) {
                client = client.newBuilder()
                        .connectTimeout(builder.timeout, TimeUnit.SECONDS)
                        .readTimeout(builder.timeout, TimeUnit.SECONDS)
                        .writeTimeout(builder.timeout, TimeUnit.SECONDS)
                        .build();
            }
            return client.newCall(request.build());
        }

        /**
         * Each param is a form field, each pair a file part named by its first value. Without any
         * part the body is an empty form.
         */
        private RequestBody uploadBody() {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            int parts = 0;
            if (builder.params != null) {
                for (Map.Entry<String, ?> param : builder.params.entrySet()) {
                    multipart.addFormDataPart(param.getKey(), param.getValue() == null ? "" : param.getValue().toString());
                    parts++;
                }
            }
            if (builder.pairs != null) {
                for (Pair<String, File> pair : builder.pairs) {
                    if (pair == null || pair.second == null) {
                        continue;
                    }
                    // The content type is guessed from the file name, so photo.jpg usually gives
                    // image/jpeg; an unknown extension falls back to application/octet-stream.
                    String type = URLConnection.guessContentTypeFromName(pair.second.getName());
                    MediaType mediaType = MediaType.parse(type == null ? "application/octet-stream" : type);
                    // The file is read only when the body is written during the call, so it must
                    // still exist then; a missing file shows up as a call failure, reported
                    // through onFailed.
                    multipart.addFormDataPart(pair.first, pair.second.getName(), RequestBody.create(mediaType, pair.second));
                    parts++;
                }
            }
            if (parts == 0) {
                // MultipartBody.Builder.build throws IllegalStateException when it has no parts,
                // hence the empty form body here.
                return new FormBody.Builder().build();
            }
            return multipart.build();
        }

        private void postFailed(final UploadListener listener, final String message) {
            getInstance().handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailed(message);
                    listener.onFinish();
                }
            });
        }

        /**
         * Used only for cancelled calls, which report no failure.
         */
        private void postFinish(final UploadListener listener) {
            getInstance().handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFinish();
                }
            });
        }
    }
}
