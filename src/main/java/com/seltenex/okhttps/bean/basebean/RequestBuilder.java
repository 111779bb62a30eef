package com.seltenex.okhttps.bean.basebean;

import android.content.Context;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What one request through EasyRequest carries: its URL, form params, the context its dialogs use,
 * a tag and the name it reports back under. Every setter returns the builder, so a request is set
 * up in one chain: RequestBuilder.create().setParams(map).tag("POST_SUCCESS").build(this).
 */
public class RequestBuilder {

    private String url;
    private Map<String, ?> params = new LinkedHashMap<>();
    private final Map<String, String> headers = new LinkedHashMap<>();
    private long timeout;
    private String tag;
    private String apiName;
    private Context context;
    private Type resultType;
    private boolean showLoading = true;
    private boolean showError;
    private String fileDir;
    private String fileName;

    public static RequestBuilder create() {
        return new RequestBuilder();
    }

    /**
     * Sets the context that the loading and message dialogs are shown on.
     */
    public RequestBuilder build(Context context) {
        this.context = context;
        return this;
    }

    /**
     * Form fields of a POST; a GET already carries its query in the URL.
     */
    public RequestBuilder setParams(Map<String, ?> params) {
        this.params = params;
        return this;
    }

    /**
     * The tag cancels the request (HttpClient.cancelTag) and switches the reply handling: "Azure"
     * hands the raw JSON over, AppConfig.noCodeCheckTag skips the code checks, "BEFORE_LOGIN"
     * reports a failed connection to onNetCallBackError. Without a success code it is also the
     * name the reply is reported under.
     */
    public RequestBuilder tag(String tag) {
        this.tag = tag;
        return this;
    }

    /**
     * The name that onNetCallBack receives as its first argument.
     */
    public RequestBuilder withSuccessCode(String apiName) {
        this.apiName = apiName;
        return this;
    }

    public RequestBuilder setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
        return this;
    }

    /**
     * Download only: the folder the file is saved in.
     */
    public RequestBuilder setFileDir(String fileDir) {
        this.fileDir = fileDir;
        return this;
    }

    /**
     * Download only: the name the file is saved under.
     */
    public RequestBuilder setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    /**
     * Download only: the tag the download is cancelled by.
     */
    public RequestBuilder setDownloadTag(String downloadTag) {
        this.tag = downloadTag;
        return this;
    }

    public RequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public RequestBuilder responseType(Type resultType) {
        this.resultType = resultType;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, ?> getParams() {
        return params;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public long getTimeout() {
        return timeout;
    }

    public String getTag() {
        return tag;
    }

    public String getApiName() {
        return apiName != null ? apiName : tag;
    }

    public Context getContext() {
        return context;
    }

    public Type getResultType() {
        return resultType;
    }

    public boolean isShowLoading() {
        return showLoading;
    }

    public boolean isShowError() {
        return showError;
    }

    public String getFileDir() {
        return fileDir;
    }

    public String getFileName() {
        return fileName;
    }
}
