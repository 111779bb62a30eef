/*
 * Requests one page of custom reports as JSON and reports the outcome only by posting a PageResult
 * tagged EVENT_TAG on the default EventBus, never by return value. On result code "2" the "total"
 * field and the "datas" array are parsed into a list of CustomReportModel. A parse failure or the
 * error callback posts a result with null data and total 0 instead.
 */
package customreport.request;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.seltenex.customreport.model.CustomReportModel;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import customreport.event.PageResult;

public class CustomReportLoader {

    /**
     * Used to build the request parameters each time a page is fetched.
     */
    private Activity activity;

    public CustomReportLoader(Activity activity) {
        this.activity = activity;
    }

    /**
     * The url must already carry its query; this call returns at once and the page arrives later
     * as an event.
     */
    public void fetchPage(String url) {
        EasyRequest.getInstance().requestJson(url,  RequestBuilder.create().build(activity), null,new NetCallBack() {


            @Override
            public void onNetCallBack(String url, String resultCode, JSONObject result) {
                try {
                    // Only result code "2" publishes a page. Any other code leaves the receiver
                    // without a result; a parse failure or the error callback publishes one without
                    // data, which ends a pending load-more.
                    if (TextUtils.equals(resultCode, "2")) {
                        // A missing or non-numeric "total" leaves this at 0, for example "abc"
                        // gives 0, and the page is still posted with that total.
                        int integer = 0;
                        try {
                            integer = Integer.parseInt(result.getString("total"));
                        } catch (Exception e) {
                        }
                        // getJSONArray throws when "datas" is absent, which lands in the outer
                        // catch and posts a result without data.
                        JSONArray datas = result.getJSONArray("datas");
                        List<CustomReportModel> list = new ArrayList<>();
                        // A null or empty array still posts an empty list rather than null, so
                        // receivers see a successful page with no rows.
                        if (datas != null && datas.length() > 0) {
                            list = new ArrayList<>(JSON.parseArray(datas.toString(), CustomReportModel.class));
                            EventBus.getDefault().post(new PageResult<>(list, PageResult.EVENT_TAG, integer));
                        } else {
                            EventBus.getDefault().post(new PageResult<>(list, PageResult.EVENT_TAG, integer));
                        }
                    }
                } catch (Exception e) {
                    EventBus.getDefault().post(new PageResult<List<CustomReportModel>>(null, PageResult.EVENT_TAG, 0));
                }
            }

            @Override
            public void onNetCallBackError(String url, String resultCode, Object object) {
                EventBus.getDefault().post(new PageResult<List<CustomReportModel>>(null, PageResult.EVENT_TAG, 0));
            }
        });
    }
}
