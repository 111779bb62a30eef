package app.cyleren.api;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import cyleren.api.SalesQuoApi;
import app.sale.callback.StringCallback;

import com.alibaba.fastjson.JSON;
import com.dorrafen.mylibrary.model.PublicBean;
import com.seltenex.leave.model.ApprovesModel;
import com.seltenex.leave.model.FailDatasModel;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.cyleren.model.SQCalculateModel;
import com.seltenex.cyleren.model.SQCreditLimitModel;
import com.seltenex.cyleren.model.SQDeftemplateModel;
import com.seltenex.cyleren.model.SQEntyModel;
import com.seltenex.cyleren.model.SQHeaderModel;
import com.seltenex.cyleren.model.SQItemsModel;
import com.seltenex.cyleren.model.SQMainModel;
import com.seltenex.cyleren.model.SQRevisionModel;
import com.seltenex.cyleren.model.SQTaxModel;
import com.seltenex.cyleren.model.SQTotalModel;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.dialog.PromptDialog;
import com.seltenex.travel.ModelTravelAttachment;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CyleRenRepository {
    public String isContinue = "0";
    public static StringCallback totalListener;

    public void loadQuotationList(int start, final int limit, String filter, final Handler handler, Context context) {
        // start and limit page the list, e.g. start 20 with limit 10 asks for rows 20 to 29.
        String apiPath = ServerUrlBuilder.getInstance().buildUrlForDocemp(context, SalesQuoApi.findListPath, "status", filter, "start", start + "", "limit", limit + "");
        EasyRequest.getInstance().requestJson(apiPath, RequestBuilder.create().setParams(null).build(context) == null ? null : RequestBuilder.create().build(context), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String msg, String action, JSONObject json) {
                try {
                    // Only action "2" is handled; any other action ends here without a message.
                    if (TextUtils.equals("2", action)) {
                        int total = 0;
                        String sizeTotal = json.optString("total");
                        try {
                            // A missing or non-numeric "total" leaves the count at 0 instead of
                            // failing the whole response.
                            total = Integer.parseInt(sizeTotal);
                        } catch (Exception e) {
                        }
                        // getJSONArray throws when "datas" is absent; the outer catch then
                        // swallows it, so the handler gets no message at all.
                        JSONArray jsonArray = json.getJSONArray("datas");
                        Message message;
                        if (jsonArray != null && jsonArray.length() > 0) {
                            List<SQMainModel> list = new ArrayList<SQMainModel>(JSON.parseArray(jsonArray.toString(), SQMainModel.class));
                            message = Message.obtain();
                            message.obj = list;
                            // arg1 carries the server's overall total, not this page's size, so
                            // the caller can tell whether more pages remain.
                            message.arg1 = total;
                            message.what = 100;
                        } else {
                            message = Message.obtain();
                            message.obj = null;
                            message.arg1 = total;
                            message.what = 100;
                        }
                        handler.sendMessage(message);
                    }


                } catch (Exception e) {
                }
            }

            @Override
            public void onNetCallBackError(String msg, String action, Object json) {

            }
        });
    }
}
