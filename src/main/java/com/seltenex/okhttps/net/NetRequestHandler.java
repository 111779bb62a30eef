/*
 * Sends plain, download and upload requests through HttpClient and turns JSON replies into
 * NetCallBack calls. Each send method takes the Context from the callback when it is an activity
 * or fragment, falls back to the builder's context, and tags the call with the builder tag or the
 * callback's class name. Listeners push the URL onto requestTags at start and pop the last entry
 * at finish, so the list acts as a stack shared by the loading requests of this handler.
 * parseResponse sorts replies by code into success dispatch, failure dialogs or a pass-through,
 * posting callbacks to the HttpClient handler.
 */
package com.seltenex.okhttps.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.seltenex.R;
import com.seltenex.model.ApproverInfo;
import com.seltenex.model.FailureMsgBean;
import com.seltenex.okhttps.ApiResponse;
import com.seltenex.okhttps.HttpClient;
import com.seltenex.okhttps.LoadingDialog;
import com.seltenex.okhttps.LoanDocListModel;
import com.seltenex.okhttps.bean.basebean.NetFailBean;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.listener.DownloadListener;
import com.seltenex.okhttps.listener.UploadListener;
import com.seltenex.okhttps.util.GsonUtil;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.accessory.ToastUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

/**
 * 网络请求处理器 - 统一处理所有网络请求和响应
 */
public abstract class NetRequestHandler {
    
    // 显示加载框期间的请求URL
    final List<String> requestTags = new ArrayList<>();
    
    /**
     * 处理响应数据
     * @param context 上下文
     * @param json 响应JSON字符串
     * @param clazz 响应类型
     * @param callBack 回调接口
     * @param apiName API名称
     * @param method 请求方法
     */
    final void parseResponse(final Context context, final String json, final Type clazz, final NetCallBack callBack, final String apiName, final String method) {
        // Anything thrown while parsing or handling the response is caught here. This includes
        // errors from handleFailureCode. A malformed body is reported to onNetCallBackError with
        // a null code.
        try {
            // The parsed object is read only for its code. The callbacks later get the body
            // re-parsed as a JSONObject.
            ApiResponse apiResponse = GsonUtil.fromJson(json, clazz);
            final String code = apiResponse.getCode();
            
            // Codes "0", "2" and "6" go to dispatchResponse. Codes "1", "3", "4", "5" and "7" are
            // failures. Any other value, including a null code, reaches onNetCallBack on the
            // HttpClient handler.
            if (TextUtils.equals("0", code) || TextUtils.equals("2", code) || TextUtils.equals("6", code)) {
                // 交由 dispatchResponse 处理
                dispatchResponse(context, json, code, callBack, apiName, apiResponse, method);
            } else if (TextUtils.equals("1", code) || TextUtils.equals("3", code) || 
                      TextUtils.equals("4", code) || TextUtils.equals("5", code) || 
                      TextUtils.equals("7", code)) {
                // 错误响应
                handleFailureCode(context, json, code, callBack, apiName);
            } else {
                // 其他错误
                final JSONObject object = new JSONObject(json);
                // Posting keeps the callback on the HttpClient handler's thread, whichever thread
                // parsed the reply.
                HttpClient.getInstance().getHandler().post(new Runnable() {

                    @Override
                    public void run() {
                        callBack.onNetCallBack(apiName, code, object);
                    }
                });
            }
        } catch (Exception e) {
            // 解析失败时通知调用方
            HttpClient.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // The code is null here, and the raw string is passed so the caller can still
                    // inspect the body.
                    callBack.onNetCallBackError(apiName, null, json);
                }
            });
        }
    }
    
    /**
     * 分发响应结果
     */
    private void dispatchResponse(final Context context, final String json, final String code, 
                                final NetCallBack callBack, final String apiName, 
                                final ApiResponse apiResponse, final String method) {
        try {
            // The body is parsed once for every branch, and a parse failure here is only printed,
            // so no callback is posted.
            final JSONObject object = new JSONObject(json);
            if (TextUtils.equals("0", code)) {
                HttpClient.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onNetCallBack(apiName, code, object);
                    }
                });
            } else if (TextUtils.equals("2", code)) {
                // Code "2" is delivered the same way for GET and POST, and a method with any other
                // value posts nothing.
                if (TextUtils.equals("GET", method)) {
                    HttpClient.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onNetCallBack(apiName, code, object);
                        }
                    });
                } else if (TextUtils.equals("POST", method)) {
                    ApiResponse<ApproverInfo> approverResponse = GsonUtil.fromJson(json, 
                        new TypeToken<ApiResponse<ApproverInfo>>(){}.getType());
                    HttpClient.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onNetCallBack(apiName, code, object);
                        }
                    });
                }
            } else if (TextUtils.equals("6", code)) {
                if (TextUtils.equals("GET", method)) {
                } else if (TextUtils.equals("POST", method)) {
                    ApiResponse<LoanDocListModel> postResponse = GsonUtil.fromJson(json, 
                        new TypeToken<ApiResponse<LoanDocListModel>>(){}.getType());
                    HttpClient.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onNetCallBack(apiName, code, object);
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 处理失败响应码
     */
    private void handleFailureCode(final Context context, final String json, final String code, 
                                 final NetCallBack callBack, final String apiName) {
        FailureMsgBean failureMsgBean;
        // This parse sits outside the try, so a malformed body throws up to parseResponse, whose
        // catch reports onNetCallBackError with a null code.
        JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject();
        
        try {
            // Codes 1 and 4 and code 3 take the same steps. Each joins every msg desc with a
            // trailing semicolon and keeps only the last type, so
            // [{type:A,desc:x},{type:B,desc:y}] gives desc "x;y;" and type B.
            if (TextUtils.equals("1", code) || TextUtils.equals("4", code)) {
                JsonArray msgs = jsonObject.getAsJsonArray("msg");
                failureMsgBean = new FailureMsgBean(null);
                StringBuffer stringBuffer = new StringBuffer();
                // A missing or empty msg array leaves desc as an empty string, and the dialog
                // still opens.
                if (msgs != null && msgs.size() > 0) {
                    for (int i = 0; i < msgs.size(); i++) {
                        // An element that is not an object, or one that lacks type or desc,
                        // throws. The catch below swallows it, so no dialog or callback follows.
                        JsonObject jsonObject2 = (JsonObject) msgs.get(i);
                        String type = jsonObject2.get("type").getAsString();
                        String desc = jsonObject2.get("desc").getAsString();
                        stringBuffer.append(desc);
                        stringBuffer.append(";");
                        failureMsgBean.setType(type);
                    }
                }
                failureMsgBean.setDesc(stringBuffer.toString());
                String message = failureMsgBean.getDesc() == null ? "null" : failureMsgBean.getDesc();
                // The OK button goes through RetryClickListener, which posts onNetCallBackError
                // with this code and the raw body, so the caller learns of the failure only after
                // the tap.
                CommonUtil.getInstance().showMessageDialog(context, R.string.error, message,
                        R.string.ok, new RetryClickListener(this, callBack, apiName, code, json),false);
            } else if (TextUtils.equals("3", code)) {
                JsonArray jsonArray = jsonObject.getAsJsonArray("msg");
                failureMsgBean = new FailureMsgBean(null);
                StringBuffer stringBuffer = new StringBuffer();
                if (jsonArray != null && jsonArray.size() > 0) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JsonObject object2 = (JsonObject) jsonArray.get(i);
                        String type = object2.get("type").getAsString();
                        String desc = object2.get("desc").getAsString();
                        stringBuffer.append(desc);
                        stringBuffer.append(";");
                        failureMsgBean.setType(type);
                    }
                }
                failureMsgBean.setDesc(stringBuffer.toString());
                String message = failureMsgBean.getDesc() == null ? "null" : failureMsgBean.getDesc();
                CommonUtil.getInstance().showMessageDialog(context, R.string.error, message,
                        R.string.ok, new RetryClickListener(this, callBack, apiName, code, json),false);
            } else if (TextUtils.equals("5", code) || TextUtils.equals("7", code)) {
                // Codes 5 and 7 show no dialog and report the error straight away.
                HttpClient.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onNetCallBackError(apiName, code, json);
                    }
                });
            }
        } catch (Exception e) {
            // 忽略异常
        }
    }
    
    /**
     * 清除请求标签
     */
    public void clearRequestTags() {
        // Runs when a code "4" reply is parsed. A later finish then finds an empty list, its
        // removal throws inside a try, and its dismiss is skipped.
        requestTags.clear();
    }
    
    /**
     * 执行网络请求
     */
    public void executeRequest(RequestBuilder builder, DownloadListener listener) {
        String tag = builder.getTag();
        if (TextUtils.isEmpty(tag)) {
            // Class.toString adds a "class " prefix, so the fallback tag is "class " followed by
            // the listener's full class name.
            tag = listener.getClass().toString();
        }

        // No listener of this handler wraps the download. The caller's DownloadListener gets every
        // event directly, and requestTags is left alone.
        HttpClient.downloadRequest()
                .url(builder.getUrl())
                .tag(tag)
                .params(builder.getParams())
                .headers(builder.getHeaders())
                .timeout(builder.getTimeout())
                .fileDir(builder.getFileDir())
                .fileName(builder.getFileName())
                .build()
                .start(listener);
    }
    
    /**
     * 发送请求并处理回调
     */
    public void sendRequestWithCallback(RequestBuilder builder, NetCallBack callBack) {
        // 获取Context
        final Context context;
        if (callBack instanceof AppCompatActivity) {
            context = (AppCompatActivity) callBack;
        } else if (callBack instanceof Fragment) {
            // A fragment yields its activity, which is null when the fragment is not attached.
            context = ((Fragment) callBack).getActivity();
        } else if (callBack instanceof FragmentActivity) {
            context = (FragmentActivity) callBack;
        } else {
            context = builder.getContext();
        }
        
        // 获取请求标签
        String tag = builder.getTag();
        if (TextUtils.isEmpty(tag)) {
            // Same fallback as for downloads, but with the callback's class name.
            tag = callBack.getClass().toString();
        }
        
        // 发送请求
        HttpClient.newRequest()
                .url(builder.getUrl())
                .tag(tag)
                .params(builder.getParams())
                .headers(builder.getHeaders())
                .timeout(builder.getTimeout())
                .build()
                .callback(new DefaultRequestListener(
                		this,
                        builder,
                        context,
                        callBack
                ));
    }
    


    /**
     * 上传多个同名字段
     * @param builder 请求构建器
     * @param callBack 回调
     * @param fieldName 同名字段name
     * @param files 文件集合
     */
    public void uploadFiles(RequestBuilder builder, NetCallBack callBack, String fieldName,ArrayList<File> files) {
          // Every file is paired with the same field name. For example, field "img" with files f1
          // and f2 gives [("img",f1),("img",f2)], and an empty list gives an empty array.
          Pair[] array = new Pair[files.size()];
          for(int i=0;i<files.size();i++){
              Pair file =  new Pair(fieldName,files.get(i));
              array[i] =file;
          }

        // This takes the inline listener in uploadPairs, while uploadFileList goes through
        // ContextRequestListener.
        uploadPairs(builder, callBack, array);
    }

    /**
     * 上传文件
     * @param builder builder
     * @param callBack 回调
     * @param files 文件数组 pair<name,file>
     */
    public void uploadPairs(RequestBuilder builder, NetCallBack callBack, Pair<String,File> ... files) {
        // 获取Context
        final Context context;
        if (callBack instanceof AppCompatActivity) {
            context = (AppCompatActivity) callBack;
        } else if (callBack instanceof Fragment) {
            context = ((Fragment) callBack).getActivity();
        } else if (callBack instanceof FragmentActivity) {
            context = (FragmentActivity) callBack;
        } else {
            context = builder.getContext();
        }

        String tag = builder.getTag();
        if (TextUtils.isEmpty(tag)) {
            tag = callBack.getClass().toString();
        }


        // Unlike ContextRequestListener, the inline listener parses typed replies with method
        // "POST", parses untyped ones with ParseResponseRunnable, and reports failures as a toast.
        HttpClient.uploadRequest()
                .url(builder.getUrl())
                .tag(tag)
                .pairs(files)
                .params(builder.getParams())
                .headers(builder.getHeaders())
                .timeout(builder.getTimeout())
                .build()
                .start(
                        new UploadListener() {
                            @Override
                            public void onFinish() {
                                // Skipping the pop when loading is off keeps it matched with
                                // onStart, which pushed nothing in that case.
                                if (!builder.isShowLoading()) {
                                    return;
                                }
                                HttpClient.getInstance().getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // The last entry is popped rather than this URL looked
                                            // up. An empty list throws, and the catch then skips
                                            // the dismiss as well.
                                            requestTags.remove(requestTags.size() - 1);
                                            LoadingDialog.getInstance().dismiss();
                                        } catch (Exception e) {
                                            // 忽略异常
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onStart() {
                                if (!builder.isShowLoading()) {
                                    return;
                                }
                                // When loading is enabled, a null context throws
                                // NullPointerException on the main thread.
                                Objects.requireNonNull(context, "context is null");
                                requestTags.add(builder.getUrl());
                                LoadingDialog.getInstance().show(context);
                            }

                            @Override
                            public void onMessage(String response) {
                                final Type type = builder.getResultType();
                                // parseResponse needs a target type, so a null result type is parsed
                                // as the untyped replies are, by ParseResponseRunnable.
                                if (type == null) {
                                    // A new DefaultRequestListener is built only to give
                                    // ParseResponseRunnable the builder, context, callback and
                                    // handler it reads.
                                    HttpClient.getInstance().getHandler().post(new ParseResponseRunnable(
                                            new DefaultRequestListener(NetRequestHandler.this, builder, context, callBack), response));
                                    return;
                                }
                                parseResponse(context, response, type, callBack, builder.getApiName(), "POST");

                            }

                            @Override
                            public void onPercent(float percent) {

                            }

                            @Override
                            public void onFailed(String message) {
                                if (builder.isShowError()) {
                                    NetFailBean netFailBean = new NetFailBean(message);
                                }else {
                                    // The toast shows only when isShowError is false, and the
                                    // callback is not told of the failure on either branch.
                                    ToastUtils.showToast(message);
                                }
                            }
                        });

    }

    //上传文件集合 fieldname也是相同的
    public void uploadFileList(RequestBuilder builder, NetCallBack callBack, String fieldName, ArrayList<File> files) {
        // Uses the same pairing as uploadFiles, but the upload goes to ContextRequestListener,
        // which also handles code "9" lookups and reports codes 1 and 4 through
        // onNetCallBackError.
        Pair[] array = new Pair[files.size()];
        for(int i=0; i < files.size(); i++){
            Pair file =  new Pair(fieldName, files.get(i));
            array[i] =file;
        }

        uploadPairsWithHandler(builder, callBack, array);
    }
    
    /**
     * 上传文件集合
     * @param builder 请求构建器
     * @param callBack 回调接口
     * @param files 文件数组
     */
    public void uploadPairsWithHandler(RequestBuilder builder, NetCallBack callBack, Pair<String,File> ... files) {
        // 获取Context
        final Context context;
        if (callBack instanceof AppCompatActivity) {
            context = (AppCompatActivity) callBack;
        } else if (callBack instanceof Fragment) {
            context = ((Fragment) callBack).getActivity();
        } else if (callBack instanceof FragmentActivity) {
            context = (FragmentActivity) callBack;
        } else {
            context = builder.getContext();
        }

        String tag = builder.getTag();
        if (TextUtils.isEmpty(tag)) {
            tag = callBack.getClass().toString();
        }

        // ContextRequestListener throws at start when loading is on and the context resolved above
        // is null.
        HttpClient.uploadRequest()
                .url(builder.getUrl())
                .tag(tag)
                .pairs(files)
                .params(builder.getParams())
                .headers(builder.getHeaders())
                .timeout(builder.getTimeout())
                .build()
                .start(new ContextRequestListener(
                		this,
                        builder,
                        context,
                        callBack
                ));
    }
    
    /**
     * 默认的上传文件方法
     */
    public void uploadPairsDefault(final RequestBuilder builder, final NetCallBack callBack, final Pair<String,File>... files) {
        // Only forwards, so default uploads take the ContextRequestListener path.
        uploadPairsWithHandler(builder, callBack, files);
    }
}
