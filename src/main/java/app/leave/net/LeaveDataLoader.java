/*
 * Fetches leave data through the shared EasyRequest instance and hands results back only by
 * posting LeaveResultEvent objects on the default EventBus, so callers subscribe to events rather
 * than read return values. Every loader reads the response's "datas" array: three parse it with
 * fastjson into model lists, and the taken-days loader reads one field from its first element. The
 * event's type constant tells subscribers which load finished, and its third argument carries a
 * total count that only the history loader fills.
 */
package app.leave.net;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.seltenex.leave.model.LeaveDetailModel;
import com.seltenex.leave.model.LeaveHistoryModel;
import com.seltenex.leave.model.LeaveMainModel;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;

import java.util.ArrayList;

import leave.event.LeaveResultEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each method requests a URL with a request built from the activity and turns a successful
 * response into a LeaveResultEvent. A network error, a thrown exception, or any resType other than
 * "2" produces no event, except in loadLeaveHistory, where a network error or a thrown exception
 * posts its event with no list, which ends a pending load-more.
 */
public class LeaveDataLoader {
    /**
     * Used only to build each request; the loader holds it for its own lifetime.
     */
    private Activity activity;

    public LeaveDataLoader(Activity activity) {
        this.activity = activity;
    }

    public void loadLeaveDetails(String url){
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(activity),null, new NetCallBack() {
            @Override
            public void onNetCallBack(String url, String resType, JSONObject obj) {
                try{
                    if(TextUtils.equals("2",resType)) {
                        JSONArray jsonArray = obj.getJSONArray("datas");
                        // An empty or null array posts no detail event at all, and a missing
                        // "datas" key makes getJSONArray throw, which the catch swallows.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            ArrayList<LeaveDetailModel> details = new ArrayList<>(JSON.parseArray(jsonArray.toString(), LeaveDetailModel.class));
                            EventBus.getDefault().post(new LeaveResultEvent(details, LeaveResultEvent.DETAIL_SUCCESS,0));
                        }
                    }
                }catch (Exception ee){}
            }

            @Override
            public void onNetCallBackError(String url, String code, Object msg) {

            }
        });
    }

    public void loadLeaveMainList(String url){
        EasyRequest.getInstance().requestJson(url,RequestBuilder.create().build(activity),null, new NetCallBack() {
            @Override
            public void onNetCallBack(String url, String resType, JSONObject obj) {
                try{
                    if(TextUtils.equals("2",resType)) {
                        // Starting from an empty list means an empty "datas" array still posts
                        // MAIN_LIST_SUCCESS carrying an empty list, unlike the details loader,
                        // which posts nothing in that case.
                        ArrayList<LeaveMainModel> mainList=new ArrayList<>();
                        JSONArray jsonArray = obj.getJSONArray("datas");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            mainList = new ArrayList<>(JSON.parseArray(jsonArray.toString(), LeaveMainModel.class));
                        }
                        EventBus.getDefault().post(new LeaveResultEvent(mainList, LeaveResultEvent.MAIN_LIST_SUCCESS,0));
                    }
                }catch (Exception ee){}
            }

            @Override
            public void onNetCallBackError(String url, String code, Object msg) {

            }
        });
    }

    /**
     * isHistory is captured by the callback and decides the event type on every path, success or
     * failure.
     */
    public void loadLeaveHistory(String url,boolean isHistory){
        EasyRequest.getInstance().requestJson(url,RequestBuilder.create().build(activity),null, new NetCallBack() {
            @Override
            public void onNetCallBack(String url, String resType, JSONObject obj) {
                try{
                    if(TextUtils.equals("2",resType)) {
                        // getString throws when "total" is missing, so only the event without a
                        // list follows. A value that is present but not an integer leaves total at
                        // 0 instead.
                        String totalText=obj.getString("total");
                        int total=0;
                        try{
                            total=Integer.parseInt(totalText);
                        }catch (Exception ee){
                        }
                        ArrayList<LeaveHistoryModel> historyList=new ArrayList<>();
                        // A missing "datas" key throws here and falls to the catch, which posts
                        // the event with a null list; an empty array instead posts an empty list
                        // along with the parsed total.
                        JSONArray jsonArray = obj.getJSONArray("datas");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            historyList = new ArrayList<>(JSON.parseArray(jsonArray.toString(), LeaveHistoryModel.class));
                        }
                        // Both kinds share the same parsing; isHistory only picks HISTORY_SUCCESS
                        // or DOC_SUCCESS, which the error paths below pick the same way.
                        if(isHistory){
                            EventBus.getDefault().post(new LeaveResultEvent(historyList, LeaveResultEvent.HISTORY_SUCCESS,total));
                        }else{
                            EventBus.getDefault().post(new LeaveResultEvent(historyList, LeaveResultEvent.DOC_SUCCESS,total));
                        }
                    }
                }catch (Exception ee){
                    EventBus.getDefault().post(new LeaveResultEvent(null, isHistory ? LeaveResultEvent.HISTORY_SUCCESS : LeaveResultEvent.DOC_SUCCESS, 0));
                }
            }

            @Override
            public void onNetCallBackError(String url, String code, Object msg) {
                EventBus.getDefault().post(new LeaveResultEvent(null, isHistory ? LeaveResultEvent.HISTORY_SUCCESS : LeaveResultEvent.DOC_SUCCESS, 0));
            }
        });
    }

    /**
     * Posts a String payload, the first record's dtaken, under LOAD_DAYS_SUCCESS rather than a
     * list; an empty array posts nothing.
     */
    public void loadTakenDays(String url){
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(activity), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String url, String resType, JSONObject obj) {
                try{
                    if(TextUtils.equals("2",resType)) {
                        JSONArray jsonArray = obj.getJSONArray("datas");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            // Only the first element is read; optString returns an empty string
                            // when "dtaken" is absent, so the event can carry empty text.
                            JSONObject t=jsonArray.getJSONObject(0);
                            String dayText=t.optString("dtaken");
                            EventBus.getDefault().post(new LeaveResultEvent(dayText, LeaveResultEvent.LOAD_DAYS_SUCCESS,0));
                        }
                    }
                }catch (Exception ee){}
            }

            @Override
            public void onNetCallBackError(String url, String code, Object msg) {

            }
        });
    }
}
