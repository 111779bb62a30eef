/*
 * Provides one shared request helper that fills a caller's RequestBuilder with a URL and an
 * expected response type, then passes it to the inherited NetRequestHandler methods to run a JSON
 * request, a download or a multipart upload. Each method changes the builder in place. Two methods
 * work out the URL themselves: one from a stored login base URL plus a path, the other from
 * ServerUrlBuilder.
 */
package com.seltenex.okhttps.net;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import app.config.AppConfig;
import app.offline.OfflineApi;

import com.seltenex.HttpUtil.PSAApplication;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.listener.DownloadListener;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.ServerUrlBuilder;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class EasyRequest extends NetRequestHandler {

    private static final EasyRequest instance = new EasyRequest();

    private EasyRequest() {}

    public static EasyRequest getInstance() {
        return instance;
    }

    public void download(String url,RequestBuilder builder, DownloadListener listener){

        builder.url(url);
        executeRequest(builder,listener);
    }
    /**
     * The result comes back through cb; type says what to parse the response into, and the balance
     * lookup in OvertimeEntryActivity passes null here.
     */
    public void requestJson(String url, RequestBuilder builder, Type type, NetCallBack cb) {
        Log.i("tag", "EasyOk=url==" + url);
        builder.url(url)
            .responseType(type);
        sendRequestWithCallback(builder, cb);
    }

    public void uploadFiles(String url, RequestBuilder builder, NetCallBack cb, Type type, Pair<String, File>... filesWithKey) {
        Log.i("tag", "EasyOk=url==" + url);
        builder.url(url)
            .responseType(type);
        uploadPairsDefault(builder, cb, filesWithKey);
    }

    public void uploadFileList(String url, RequestBuilder builder, NetCallBack cb, Type type, String fileKey, File file, String fileListKey, ArrayList<File> fileList) {
        Log.i("tag", "EasyOk=url==" + url);
        builder.url(url)
            .responseType(type);
        // The array holds every list file under fileListKey in order, then the single file last
        // under fileKey. For example, two list files plus a file give size 3 with the file at
        // index 2, and nulls for both give an empty array.
        int size = 0;
        if (fileList != null && fileList.size() > 0) size = fileList.size();
        if (file != null) size++;
        Pair[] filesWithKey = new Pair[size];
        if (fileList != null && fileList.size() > 0) {
            for (int i = 0; i < fileList.size(); i++) {
                filesWithKey[i] = new Pair(fileListKey, fileList.get(i));
            }
        }
        if (file != null) {
            filesWithKey[size - 1] = new Pair(fileKey, file);
        }
        uploadPairsDefault(builder, cb, filesWithKey);

    }
    //带泛型的下载
    public void downloadWithType(String url, RequestBuilder builder, Type type,DownloadListener listener) {

        // Sets the response type, which download alone does not set, then reuses download, which
        // sets the same URL again.
        Log.i("tag", "EasyOk=url==" + url);
        builder.url(url)
            .responseType(type);
        download(url,builder,listener);
    }
    // 带链接前缀
    public void postWithPrefix(RequestBuilder builder, String path, NetCallBack cb, Type type, String fileListkey, File file) {
        // The base URL comes from the stored login preferences and path is appended directly, so
        // path must carry its own leading separator if the stored value lacks a trailing one.
        String baseUrl = CookieUtil.getPreferenceValue(PSAApplication.getInstance(), CookieUtil.LoginKeys.loginUrlKey,  CookieUtil.LoginKeys.loginUrlKey, Context.MODE_MULTI_PROCESS);
        CookieUtil.getNonEmptyValues(
            PSAApplication.getInstance(),
            AppConfig.okta_tokenCacheName,
            AppConfig.okta_domain,
            CookieUtil.LoginKeys.docEmpKey
        );
        String url;
        try {
            url = baseUrl + path;
        } catch (Exception e) {
            e.printStackTrace();
            url = "";
        }
        Log.i("EasyOk==", url);

        builder.url(url)
                .responseType(type);
        Log.i("EasyOk==", builder.getParams().toString());
        // The optional single file is wrapped in a list so the inherited list-based upload can be
        // used; a null file gives an empty list.
        ArrayList<File> fileList = new ArrayList<>();
        if (file != null) fileList.add(file);
        uploadFileList(builder, cb, fileListkey, fileList);
    }
    public void postWithRootPath(Context context, RequestBuilder builder, NetCallBack cb, String fileListkey, ArrayList<File> files) {

        // Builds the attachment sync URL through ServerUrlBuilder from the context, not from a
        // path the caller supplies.
        String url = ServerUrlBuilder.getInstance().buildUrlForApprover(context,OfflineApi.URL_ATTACH_SNY);
        builder.url(url);
        uploadFiles(builder, cb, fileListkey, files);
    }



}
