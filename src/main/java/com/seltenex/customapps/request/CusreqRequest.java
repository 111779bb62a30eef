/*
 * Sends list and form-upload calls through EasyRequest and delivers the outcomes as ResultEvents
 * on the EventBus instead of returning them. fetchList posts a LIST_ACTION event carrying the
 * parsed models and the total. submitForm posts a CODE0, CODE6 or CODE2 event chosen by the
 * response code. The Activity is used only to build each request. Parsing exceptions are caught
 * and dropped, so a malformed response posts nothing.
 */
package com.seltenex.customapps.request;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.seltenex.customapps.model.CusreqMainModel;
import com.seltenex.customapps.event.ResultEvent;
import com.seltenex.leave.model.ApprovesModel;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.tool.CommonUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CusreqRequest {

    private Activity activity;

    public CusreqRequest(Activity act) {
        this.activity = act;
    }

    public void fetchList(String url) {
        // The request carries no parameters beyond what the builder adds from the activity.
        EasyRequest.getInstance().requestJson(url,
                RequestBuilder.create().build(this.activity),
                null,
                new NetCallBack() {
                    @Override
                    public void onNetCallBack(String call, String code, JSONObject jsonObject) {
                        try {
                            // Only code "2" is treated as a list result; every other code posts
                            // nothing, and an error callback posts no list (a null payload).
                            if(!TextUtils.equals(code, "2"))
                                return;
                            // total stays 0 when "total" is missing or not an integer; "abc", for
                            // example, gives 0.
                            int total = 0;
                            try {
                                total = Integer.parseInt(jsonObject.getString("total"));
                            } catch (Exception ex) {}
                            JSONArray arr = jsonObject.getJSONArray("datas");
                            // An empty "datas" array posts an empty list with the total. This
                            // differs from the error callback, which posts null, so subscribers
                            // can tell no rows from a failure.
                            if(arr == null || arr.length() == 0) {
                                ArrayList<CusreqMainModel> models = new ArrayList<>();
                                EventBus.getDefault().post(new ResultEvent(models, ResultEvent.LIST_ACTION,total));
                                return;
                            }

                            // fastjson maps each object onto CusreqMainModel. The result is copied
                            // into an ArrayList before posting.
                            List<CusreqMainModel> models = JSON.parseArray(arr.toString(), CusreqMainModel.class);
                            EventBus.getDefault().post(new ResultEvent(new ArrayList<>(models), ResultEvent.LIST_ACTION,total));
                        } catch (Exception jsonException) { }
                    }

                    @Override
                    public void onNetCallBackError(String call, String code, Object obj) {
                        // The error payload is null with a total of 0.
                        EventBus.getDefault().post(new ResultEvent(null, ResultEvent.LIST_ACTION, 0));
                    }
                });
    }


    /**
     * fdatas become request params and files are passed as upload parts. Only codes "0", "6" and
     * "2" post an event.
     */
    public void submitForm(String url, LinkedHashMap fdatas, Pair<String, File>[] files) {

        EasyRequest.getInstance().uploadFiles(url,
                RequestBuilder.create().setParams(fdatas).build(activity),
                new NetCallBack() {
                    @Override
                    public void onNetCallBack(String call, String code, JSONObject jsonObject) {
                        try {
                            if (TextUtils.equals(code, "0")) {
                                // Codes "0" and "6" post no payload; subscribers act on the action
                                // alone.
                                EventBus.getDefault().post(new ResultEvent<>(null, ResultEvent.CODE0_ACTION, 0));
                            } else if (TextUtils.equals(code, "6")) {
                                EventBus.getDefault().post(new ResultEvent<>(null, ResultEvent.CODE6_ACTION, 0));
                            } else if (TextUtils.equals("2", code)) {
                                // Code "2" carries approver groups; the first group's approvers are
                                // sent. An empty list makes get(0) throw, which is swallowed, so
                                // no event is posted.
                                List<ApprovesModel> models = CommonUtils.parseApproves(jsonObject);
                                EventBus.getDefault().post(new ResultEvent<>(models.get(0).getAppgroups(), ResultEvent.CODE2_ACTION, 0));
                            }

                        } catch (Exception ex) { }
                    }

                    @Override
                    public void onNetCallBackError(String call, String code, Object obj) {

                    }
                },null, files);
    }
}
