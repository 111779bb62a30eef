/*
 * Fetches one page of purchase history from a URL it is given and delivers the result through the
 * default EventBus, not through a return value or a callback to the caller.
 */
package app.purchase.history;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.purchase.model.PurchaseHistoryModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import app.pr.api.PrApiPaths;
import app.pr.payload.ResultPayload;

public class PurchaseHistoryLoader {
    private Activity activity;

    public PurchaseHistoryLoader(Activity activity) {
        this.activity = activity;
    }

    /**
     * The caller builds the full URL, including start, limit and filter. On a "2" message, a
     * payload with the parsed rows, the purchaseDocSuccessAction key and the total is posted;
     * other messages, network errors and exceptions post nothing.
     */
    public void requestHistory(String url) {
        EasyRequest.getInstance().requestJson(url,
                RequestBuilder.create().build(activity),
                null, new NetCallBack() {
                    @Override
                    public void onNetCallBack(String s, String message, JSONObject result) {
                        try {
                            if (TextUtils.equals("2", message)) {
                                int total = 0;
                                String totalStr = result.getString("total");
                                // A missing total field throws, so nothing is posted. A
                                // non-numeric total leaves 0, which the list fragment treats as no
                                // results.
                                try {
                                    total = Integer.parseInt(totalStr);
                                } catch (Exception ex) {
                                }
                                // A missing or empty datas array gives an empty list, never null.
                                List<PurchaseHistoryModel> dataList = new ArrayList<>();
                                JSONArray dataArray = result.optJSONArray("datas");
                                if (dataArray != null && dataArray.length() > 0) {
                                    dataList = new ArrayList<>(JSON.parseArray(dataArray.toString(), PurchaseHistoryModel.class));
                                }
                                // the list fragment picks this up by its action key
                                EventBus.getDefault().post(new ResultPayload(dataList, PrApiPaths.purchaseDocSuccessAction, total));
                            }
                        } catch (Exception ex) {
                        }
                    }

                    @Override
                    public void onNetCallBackError(String s, String s1, Object e) {

                    }
                });
    }
}
