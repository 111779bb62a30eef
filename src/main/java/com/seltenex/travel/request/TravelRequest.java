/*
 * Issues the travel requests and reports each parsed result by posting a TravelEvent to the
 * default EventBus instead of returning it. Each list request follows the same path: when the
 * callback type is "2", fastjson parses the "datas" array of the JSON reply into model objects,
 * and the result is posted in a new ArrayList with that request's action string. An empty array
 * posts an empty list. A missing "datas" key makes getJSONArray throw, and the exception is
 * swallowed, so nothing is posted. Error callbacks are empty, so a failed request posts nothing
 * either.
 */
package com.seltenex.travel.request;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.tool.RemoteDataLoader;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.travel.ModelTravelAttachment;
import com.seltenex.travel.event.TravelEvent;
import com.seltenex.travel.model.TravelEstimateListModel;
import com.seltenex.travel.model.TravelHeaderModel;
import com.seltenex.travel.model.TravelHistoryModel;
import com.seltenex.travel.model.TravelLocationModel;
import com.seltenex.travel.model.TravelMainModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class TravelRequest extends RemoteDataLoader {
    private Activity activity;

    public TravelRequest(Activity activity) {
        this.activity = activity;
    }

    /**
     * Sends the given parameters through uploadFiles to /app/travel/cashamt; both callbacks are
     * empty, so nothing is posted or reported back.
     */
    public void loadCashAmount(LinkedHashMap map) {
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity,"/app/travel/cashamt");

        EasyRequest.getInstance().uploadFiles(url, RequestBuilder.create().setParams(map).build(activity), new NetCallBack() {
            @Override
            public void onNetCallBack(String tag, String type, JSONObject result) {

            }
            @Override
            public void onNetCallBackError(String client, String type, Object result) {}
        },null);
    }

    /**
     * Posts ATTACHMENT_ACTION with total 0; the caller passes the URL ready-built.
     */
    public void loadAttachments(String url) {
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(activity),null, new NetCallBack() {
            @Override
            public void onNetCallBack(String client, String type, JSONObject result) {
                try {
                    // The list is parsed only when the callback type is "2"; any other type posts
                    // nothing.
                    if (TextUtils.equals("2", type)) {
                        List<ModelTravelAttachment> data = new ArrayList<>();
                        JSONArray datas = result.getJSONArray("datas");
                        if (datas != null && datas.length() > 0) {
                            data = JSON.parseArray(datas.toString(), ModelTravelAttachment.class);
                        }
                        // The parsed list is wrapped in a new ArrayList, so the receiver gets its
                        // own list object.
                        EventBus.getDefault().post(new TravelEvent(new ArrayList<>(data), TravelEvent.ATTACHMENT_ACTION,0));
                    }
                }catch (Exception e) {

                }
            }

            @Override
            public void onNetCallBackError(String client, String type, Object result) {}
        });
    }

    /**
     * Delegates to the inherited overload, passing the stored Activity.
     */
    public void loadCurrencies(boolean isFromResource, String source) {
        loadCurrencies(activity,isFromResource, source);
    }

    /**
     * Same flow as loadAttachments, but it parses TravelEstimateListModel rows and posts
     * ESTIMATE_LIST_ACTION.
     */
    public void loadEstimates(String url) {
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(activity),null, new NetCallBack() {
            @Override
            public void onNetCallBack(String client, String type, JSONObject result) {
                try {
                    if (TextUtils.equals("2", type)) {
                        List<TravelEstimateListModel> data = new ArrayList<>();
                        JSONArray datas = result.getJSONArray("datas");
                        if (datas != null && datas.length() > 0) {
                            data = JSON.parseArray(datas.toString(), TravelEstimateListModel.class);
                        }
                        EventBus.getDefault().post(new TravelEvent(new ArrayList<>(data), TravelEvent.ESTIMATE_LIST_ACTION,0));
                    }
                }catch (Exception e) {

                }
            }

            @Override
            public void onNetCallBackError(String client, String type, Object result) {}
        });
    }

    /**
     * Builds the /app/travel/finddoc URL from docid itself; action true posts HEADER_ACTION and
     * false posts HEADER_ENTRY_ACTION, with the same parsed TravelHeaderModel list either way.
     */
    public void loadHeader(String docid,boolean action) {
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity,"/app/travel/finddoc","docid", docid);
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(activity),null, new NetCallBack() {
            @Override
            public void onNetCallBack(String client, String type, JSONObject result) {
                try {
                    if (TextUtils.equals("2", type)) {
                        List<TravelHeaderModel> data = new ArrayList<>();
                        JSONArray datas = result.getJSONArray("datas");
                        if (datas != null && datas.length() > 0) {
                            data = JSON.parseArray(datas.toString(), TravelHeaderModel.class);
                        }
                        if (action) {
                            EventBus.getDefault().post(new TravelEvent(new ArrayList<>(data), TravelEvent.HEADER_ACTION,0));
                        }else {
                            EventBus.getDefault().post(new TravelEvent(new ArrayList<>(data), TravelEvent.HEADER_ENTRY_ACTION,0));
                        }
                    }
                }catch (Exception e) {

                }
            }

            @Override
            public void onNetCallBackError(String client, String type, Object result) {}
        });
    }

    public void loadHistory(String url) {
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(activity),null, new NetCallBack() {
            @Override
            public void onNetCallBack(String client, String type, JSONObject result) {
                try {
                    if (TextUtils.equals("2", type)) {
                        // optString gives an empty string when total is missing; parseInt then
                        // throws and num stays 0, which TravelHistoryFragment treats as no
                        // records. Example: "37" gives 37, and "abc" gives 0.
                        String total = result.optString("total");

                        int num = 0;
                        try {
                            num = Integer.parseInt(total);
                        }catch (Exception e) {

                        }
                        List<TravelHistoryModel> data = new ArrayList<>();
                        JSONArray datas = result.getJSONArray("datas");
                        if (datas != null && datas.length() > 0) {
                            data = JSON.parseArray(datas.toString(), TravelHistoryModel.class);
                        }
                        // Here the event carries the parsed total for paging, where the other
                        // requests pass 0.
                        EventBus.getDefault().post(new TravelEvent(new ArrayList<>(data), TravelEvent.DOC_ACTION,num));
                    }
                }catch (Exception e) {

                }
            }

            @Override
            public void onNetCallBackError(String client, String type, Object result) {}
        });
    }

    /**
     * Same flow, but it parses TravelLocationModel rows and posts LOCATION_LIST_ACTION.
     */
    public void loadLocations(String url) {
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(activity),null, new NetCallBack() {
            @Override
            public void onNetCallBack(String client, String type, JSONObject result) {
                try {
                    if (TextUtils.equals("2", type)) {
                        List<TravelLocationModel> data = new ArrayList<>();
                        JSONArray datas = result.getJSONArray("datas");
                        if (datas != null && datas.length() > 0) {
                            data = JSON.parseArray(datas.toString(), TravelLocationModel.class);
                        }
                        EventBus.getDefault().post(new TravelEvent(new ArrayList<>(data), TravelEvent.LOCATION_LIST_ACTION,0));
                    }
                }catch (Exception e) {

                }
            }

            @Override
            public void onNetCallBackError(String client, String type, Object result) {}
        });
    }

    public void loadMain(String docid) {
        // The URL is built from docid with buildUrlForApproverConfig; the reply is parsed into
        // TravelMainModel rows and posted as MAIN_ACTION.
        String url = ServerUrlBuilder.getInstance().buildUrlForApproverConfig(activity,"/app/travel/findmain","docid", docid);
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(activity),null, new NetCallBack() {
            @Override
            public void onNetCallBack(String client, String type, JSONObject result) {
                try {
                    if (TextUtils.equals("2", type)) {
                        List<TravelMainModel> data = new ArrayList<>();
                        JSONArray datas = result.getJSONArray("datas");
                        if (datas != null && datas.length() > 0) {
                            data = JSON.parseArray(datas.toString(), TravelMainModel.class);
                        }
                        EventBus.getDefault().post(new TravelEvent(new ArrayList<>(data), TravelEvent.MAIN_ACTION,0));
                    }
                }catch (Exception e) {

                }
            }

            @Override
            public void onNetCallBackError(String client, String type, Object result) {}
        });
    }
}
