/*
 * Requests JSON from a caller-supplied URL through the shared EasyRequest client and sends each
 * successful reply back as a CashEvent posted on the default EventBus, not as a return value.
 * loadDetails turns the "datas" array into CashDetailModel items and posts DETAIL_SUCCESS with
 * total 0. loadHistory turns it into CashHistoryModel items and posts DOC_SUCCESS with the parsed
 * "total". A reply whose code is not "2", a parse failure or a call to the empty error callback
 * posts nothing, so receivers see no event at all.
 */
package app.cash.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import app.cash.event.CashEvent;
import com.seltenex.cash.model.CashDetailModel;
import com.seltenex.leave.model.CashHistoryModel;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.tool.RemoteDataLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class CashPresenter extends RemoteDataLoader {
    /**
     * Handed to RequestBuilder for every request and to the inherited currency loader.
     */
    private Activity activity;

    public CashPresenter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Delegates to the inherited three-argument loadCurrencies overload, passing the held
     * activity.
     */
    public void loadCurrencies(boolean fromDetail, String source) {
        loadCurrencies(this.activity, fromDetail, source);
    }

    public void loadDetails(String url) {
        // The method returns nothing; its result reaches subscribers only through the event posted
        // inside the callback.
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(this.activity), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String tag, String code, JSONObject jsonObject) {
                try {
                    // An event is posted only when code equals "2". Any other value, or any
                    // exception while parsing, posts nothing.
                    if (TextUtils.equals("2", code)) {
                        List<CashDetailModel> resultList = new ArrayList<>();
                        // org.json's getJSONArray throws when "datas" is missing or not an array,
                        // which the catch below absorbs, so no event is posted.
                        JSONArray datas = jsonObject.getJSONArray("datas");
                        if (datas != null && datas.length() > 0) {
                            // The array is turned back into a string and parsed by fastjson into
                            // models; an empty array keeps the empty list, so the event still
                            // fires with no items.
                            resultList = new ArrayList<>(JSON.parseArray(datas.toString(), CashDetailModel.class));
                        }
                        EventBus.getDefault().post(new CashEvent(resultList, CashEvent.DETAIL_SUCCESS, 0));
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onNetCallBackError(String tag, String code, Object obj) {

            }
        });
    }

    public void loadHistory(String url) {
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(this.activity), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String tag, String code, JSONObject jsonObject) {
                try {
                    if (TextUtils.equals("2", code)) {
                        // getString throws when "total" is absent, which drops the whole reply; a
                        // present but non-numeric value only falls back to 0 below.
                        String total = jsonObject.getString("total");
                        int totalNumber = 0;
                        try {
                            // For example "37" gives 37, while "" or "abc" keeps 0, which the
                            // history screen then treats as having no records.
                            totalNumber = Integer.parseInt(total);
                        } catch (Exception numException) {

                        }
                        List<CashHistoryModel> resultList = new ArrayList<>();
                        JSONArray datas = jsonObject.getJSONArray("datas");
                        if (datas != null && datas.length() > 0) {
                            resultList = new ArrayList<>(JSON.parseArray(datas.toString(), CashHistoryModel.class));
                        }
                        // Posted even with an empty list, so the receiver can clear what it shows.
                        EventBus.getDefault().post(new CashEvent(resultList, CashEvent.DOC_SUCCESS, totalNumber));
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onNetCallBackError(String tag, String code, Object obj) {

            }
        });
    }
}
