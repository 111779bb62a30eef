package com.seltenex.version.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.dorrafen.mylibrary.model.PublicBean;
import com.seltenex.model.ApproverInfo;
import com.seltenex.model.BaseParseData;
import com.seltenex.model.FailureMsgBean;
import com.seltenex.model.TimeSheetDetail;
import com.seltenex.okhttps.HttpClient;
import com.seltenex.okhttps.LoadingDialog;
import com.seltenex.okhttps.listener.UploadListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The requests of the time sheet line screens (TimeSheetActivity2 and its 2021 / 2022101 versions)
 * and of their document screens. Each method sends one kind of request and answers on the
 * screen's Handler with the msg.what codes its handleMessage reads:
 * 837 the line (TimeSheetDetail), 848 the dates (List of PublicBean), 807 line saved,
 * 802 / 1896 approvers to choose from (List of ApproverInfo), 777 submitted (or, on the document
 * screen, line deleted), 803 line deleted, 1891 approved, 1894 rejected, 805 / 4865 a
 * FailureMsgBean with the server's messages ("A;B;"), 869 the messages as a String.
 */
public class RequestSender {

    /**
     * GET /app/ts/detail: code "2" sends 837 with the first row.
     */
    public void request(Activity activity, String url, Handler handler) {
        call(activity, url, null, null, handler, new Reply() {
            @Override
            Message parse(String code, JSONObject reply) throws Exception {
                if (!TextUtils.equals("2", code)) {
                    return failure(BaseParseData.REQUEST_DATA_FAILURE, reply);
                }
                JSONArray datas = reply.getJSONArray("datas");
                return message(837, JSON.parseObject(datas.getJSONObject(0).toString(), TimeSheetDetail.class));
            }
        });
    }

    /**
     * GET /app/ts/finddates: code "2" sends 848 with one PublicBean (key and value the row's
     * "date") per row.
     */
    public void requestList(Activity activity, String url, Handler handler) {
        call(activity, url, null, null, handler, new Reply() {
            @Override
            Message parse(String code, JSONObject reply) throws Exception {
                if (!TextUtils.equals("2", code)) {
                    return failure(BaseParseData.REQUEST_DATA_FAILURE, reply);
                }
                List<PublicBean> dates = new ArrayList<>();
                JSONArray datas = reply.getJSONArray("datas");
                for (int i = 0; i < datas.length(); i++) {
                    String date = datas.getJSONObject(i).optString("date");
                    dates.add(new PublicBean(date, date));
                }
                return message(848, dates);
            }
        });
    }

    /**
     * POST /app/ts/detailsave with the line's files: "0" sends 807, "2" sends 802 (the next
     * approver is to be chosen), anything else 805.
     */
    public void postWithFiles(Activity activity, String url, Map<String, ?> params, Handler handler, Pair<String, File>... files) {
        call(activity, url, params, files, handler, new Reply() {
            @Override
            Message parse(String code, JSONObject reply) throws Exception {
                if (TextUtils.equals("0", code)) {
                    return message(807, code);
                }
                if (TextUtils.equals("2", code)) {
                    return approvers(802, reply);
                }
                return failure(805, reply);
            }
        });
    }

    /**
     * POST /app/ts/submit: "0" sends 777, "2" sends 802, anything else 805.
     */
    public void postSubmit(Activity activity, String url, Map<String, ?> params, Handler handler) {
        call(activity, url, params, null, handler, new Reply() {
            @Override
            Message parse(String code, JSONObject reply) throws Exception {
                if (TextUtils.equals("0", code)) {
                    return message(777, null);
                }
                if (TextUtils.equals("2", code)) {
                    return approvers(802, reply);
                }
                return failure(805, reply);
            }
        });
    }

    /**
     * POST /app/tdl/appts: "0" sends 1891, "2" sends 1896, anything else 4865.
     */
    public void postApprove(Activity activity, String url, Map<String, ?> params, Handler handler) {
        call(activity, url, params, null, handler, new Reply() {
            @Override
            Message parse(String code, JSONObject reply) throws Exception {
                if (TextUtils.equals("0", code)) {
                    return message(1891, null);
                }
                if (TextUtils.equals("2", code)) {
                    return approvers(1896, reply);
                }
                return failure(BaseParseData.REQUEST_DATA_FAILURE, reply);
            }
        });
    }

    /**
     * POST /app/tdl/rejts: "0" sends 1894, anything else 4865.
     */
    public void postReject(Activity activity, String url, Map<String, ?> params, Handler handler) {
        call(activity, url, params, null, handler, new Reply() {
            @Override
            Message parse(String code, JSONObject reply) {
                return TextUtils.equals("0", code) ? message(1894, null) : failure(BaseParseData.REQUEST_DATA_FAILURE, reply);
            }
        });
    }

    /**
     * POST /app/ts/delete from the line screen: "0" sends 803, anything else 4865.
     */
    public void postDelete(Activity activity, String url, Map<String, ?> params, Handler handler) {
        call(activity, url, params, null, handler, new Reply() {
            @Override
            Message parse(String code, JSONObject reply) {
                return TextUtils.equals("0", code) ? message(803, null) : failure(BaseParseData.REQUEST_DATA_FAILURE, reply);
            }
        });
    }

    /**
     * POST /app/ts/delete from the document screen: "0" sends 777, anything else 869.
     */
    public void sendRequest(Activity activity, String url, Map<String, ?> params, Handler handler) {
        call(activity, url, params, null, handler, new Reply() {
            @Override
            Message parse(String code, JSONObject reply) {
                return TextUtils.equals("0", code) ? message(777, null) : message(869, failureBean(reply).getDesc());
            }
        });
    }

    private abstract static class Reply {
        abstract Message parse(String code, JSONObject reply) throws Exception;
    }

    private static Message message(int what, Object obj) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        return msg;
    }

    private static Message approvers(int what, JSONObject reply) throws Exception {
        List<ApproverInfo> list = new ArrayList<>(JSON.parseArray(reply.getJSONArray("datas").toString(), ApproverInfo.class));
        return message(what, list);
    }

    /**
     * The msg descriptions joined as "A;B;", with the reqid and photoid of the first row, if any.
     */
    private static FailureMsgBean failureBean(JSONObject reply) {
        StringBuilder desc = new StringBuilder();
        JSONArray msgs = reply.optJSONArray("msg");
        for (int i = 0; msgs != null && i < msgs.length(); i++) {
            JSONObject item = msgs.optJSONObject(i);
            if (item != null) {
                desc.append(item.optString("desc")).append(";");
            }
        }
        JSONArray datas = reply.optJSONArray("datas");
        JSONObject row = datas == null ? null : datas.optJSONObject(0);
        return new FailureMsgBean(row == null ? null : row.optString("reqid"),
                row == null ? null : row.optString("photoid"), desc.toString());
    }

    private static Message failure(int what, JSONObject reply) {
        return message(what, failureBean(reply));
    }

    /**
     * GET when params is null, else a multipart POST of params and files. The loading dialog shows
     * while it runs; a reply that cannot be read or a failed connection sends 4865.
     */
    private void call(final Activity activity, String url, Map<String, ?> params, Pair<String, File>[] files,
                      final Handler handler, final Reply reply) {
        HttpClient.Builder builder = params == null ? HttpClient.newRequest() : HttpClient.uploadRequest();
        if (files != null) {
            builder.pairs(files);
        }
        builder.url(url)
                .tag(activity.getClass().toString())
                .params(params)
                .build()
                .start(new UploadListener() {
                    @Override
                    public void onStart() {
                        LoadingDialog.getInstance().show(activity);
                    }

                    @Override
                    public void onFinish() {
                        LoadingDialog.getInstance().dismiss();
                    }

                    @Override
                    public void onMessage(String message) {
                        Message msg;
                        try {
                            JSONObject object = new JSONObject(message);
                            msg = reply.parse(object.optString("code"), object);
                        } catch (Exception e) {
                            msg = message(BaseParseData.REQUEST_DATA_FAILURE, new FailureMsgBean(String.valueOf(e.getMessage())));
                        }
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onPercent(float f) {
                    }

                    @Override
                    public void onFailed(String message) {
                        handler.sendMessage(message(BaseParseData.REQUEST_DATA_FAILURE, new FailureMsgBean(message)));
                    }
                });
    }
}
