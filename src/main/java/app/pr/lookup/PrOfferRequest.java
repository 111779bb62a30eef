/*
 * Drives the price-offer screen for one PR line and vendor, which are fixed at construction and
 * reused in every URL. It loads offer detail, asks the server for the vendor's functional price
 * and total tax, and submits or deletes offer detail with optional files. Results go out as
 * ResultPayload objects on the default EventBus, under one of three public event names that
 * subscribers must match. Error callbacks and exceptions produce no event.
 */
package app.pr.lookup;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.pr.model.PrOfferDetailModel;
import com.seltenex.tool.ServerUrlBuilder;

import app.pr.api.PrApiPaths;
import app.pr.payload.ResultPayload;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * PR price offer network request
 */
public class PrOfferRequest {

    private Context context;
    private String prnumber;
    /**
     * These identify the line and vendor for both the detail query and the submit URL.
     */
    private String lineNumber, vendor;
    /**
     * The event names are public fields, so callers can read them when filtering, or replace them
     * before making a request.
     */
    public String detailDataEvent = "prOfferDetailData";
    public String saveEvent = "prOfferDetailSaveOrDelete";
    public String priceEvent = "prCalVendorFunPrice";

    public PrOfferRequest(Context context, String prnumber, String lineNumber, String vendor) {
        this.context = context;
        this.prnumber = prnumber;
        this.lineNumber = lineNumber;
        this.vendor = vendor;
    }

    /**
     * Load offer detail data for the PR line and vendor.
     */
    public void loadOfferDetail() {
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(context, PrApiPaths.findQuoteDetailPath, "prnumber", prnumber, "linenumber", lineNumber, "vendor",
                vendor);
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(context), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String path, String status, JSONObject json) {
                try {
                    if (TextUtils.equals("2", status)) {
                        JSONArray items = json.getJSONArray("datas");
                        if (null != items && items.length() > 0) {
                            // Only the first parsed detail row is posted. Nothing is posted for an
                            // empty result or any status other than "2".
                            List<PrOfferDetailModel> itemList = new ArrayList<PrOfferDetailModel>(JSON.parseArray(items.toString(), PrOfferDetailModel.class));
                            if (itemList.size() > 0) {
                                PrOfferDetailModel model = itemList.get(0);
                                EventBus.getDefault().post(new ResultPayload(model, detailDataEvent));
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNetCallBackError(String path, String status, Object error) {
            }
        });
    }

    /**
     * Load vendor price and total tax.
     */
    public void loadVendorPrice(LinkedHashMap loadPara) {
        // The URL has no query part; every input comes from the caller's loadPara map in the form
        // body.
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(context, PrApiPaths.calVendorFunPricePath, "");
        EasyRequest.getInstance().uploadFiles(url, RequestBuilder.create().setParams(loadPara).build(context), new NetCallBack() {
            @Override
            public void onNetCallBack(String path, String status, JSONObject json) {
                try {
                    if (TextUtils.equals("2", status)) {
                        JSONArray items = json.getJSONArray("datas");
                        if (null != items && items.length() > 0) {
                            // One event is posted per row, each carrying a two-item list in the
                            // order funprice, totaltax. For example, two rows yield two priceEvent
                            // posts.
                            for (int i = 0; i < items.length(); i++) {
                                JSONObject object = items.getJSONObject(i);
                                String funprice = object.optString("funprice");
                                String totaltax = object.optString("totaltax");
                                List<String> list = new ArrayList<String>();
                                list.add(funprice);
                                list.add(totaltax);
                                EventBus.getDefault().post(new ResultPayload(list, priceEvent));
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNetCallBackError(String path, String status, Object error) {
            }
        }, null);
    }

    /**
     * Submit or delete quotation detail data.
     */
    public void submitOfferDetail(LinkedHashMap params, String url, Pair<String, File>[] files) {
        String submitUrl = "";
        // The caller's path gets the constructor's prnumber, linenumber and vendor as query
        // parameters, while params and files go in the body.
        submitUrl = ServerUrlBuilder.getInstance().buildUrlForDocemp(context, url, "prnumber", prnumber, "linenumber", lineNumber, "vendor", vendor);
        EasyRequest.getInstance().uploadFiles(submitUrl, RequestBuilder.create().setParams(params).build(context), new NetCallBack() {
            @Override
            public void onNetCallBack(String path, String status, JSONObject json) {
                try {
                    if (TextUtils.equals("0", status)) {
                        // Success posts a null payload on saveEvent. Status "2" posts each row's
                        // vendor string on that same event, so subscribers tell the cases apart by
                        // whether data is null.
                        EventBus.getDefault().post(new ResultPayload(null, saveEvent));
                    } else if (TextUtils.equals("2", status)) {
                        JSONArray items = json.getJSONArray("datas");
                        if (null != items && items.length() > 0) {
                            for (int i = 0; i < items.length(); i++) {
                                JSONObject object = items.getJSONObject(i);
                                String vendorStr = object.optString("vendor");
                                EventBus.getDefault().post(new ResultPayload(vendorStr, saveEvent));
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNetCallBackError(String path, String status, Object error) {
            }
        }, null, files);
    }
}
