/*
 * Requests a lookup list from the given URL and, when the response's result code is "2", parses
 * its "datas" array into the model class chosen by findVal, then posts that list with the parsed
 * "total" on the default EventBus. The choice is a chain of string comparisons on findVal, in
 * which keys from different screens (PR, item usage, SQ, travel, cash, leave, expense, timesheet)
 * share one model class per kind of lookup. FIND_EXPENSE_CODE is the only key whose rows are built
 * field by field, into PublicBean, instead of by fastjson. The call returns at once, so callers
 * subscribe on EventBus and learn the outcome from the payload tag.
 */
package app.pr.lookup;

import android.app.Activity;
import android.text.TextUtils;

import app.pr.payload.ResultPayload;

import com.alibaba.fastjson.JSON;
import com.dorrafen.mylibrary.model.PublicBean;
import com.seltenex.model.CustomerModel;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.pr.model.PrCategoryModel;
import com.seltenex.pr.model.PrContractModel;
import com.seltenex.pr.model.PrFindTypeModel;
import com.seltenex.pr.model.PrGLaccountlistModel;
import com.seltenex.pr.model.PrItemsModel;
import com.seltenex.pr.model.PrLocationModel;
import com.seltenex.pr.model.PrProjModel;
import com.seltenex.pr.model.PrResourceModel;
import com.seltenex.pr.model.PrUomModel;
import com.seltenex.pr.model.PrVendorModel;
import com.seltenex.cyleren.model.SQKitBomModel;
import com.seltenex.cyleren.model.SQMiscchargeModel;
import com.seltenex.cyleren.model.SQPriceListModel;
import com.seltenex.timesheet.model.PayCodeModel;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns the lookup list returned for a findVal key into typed models and hands them to
 * EventBus.getDefault().i as a ResultPayload. Subscribers tell the outcomes apart by SUCCESS_TAG or
 * FAIL_TAG.
 */
public class FindDataLoader {

    /**
     * Every list posted by requestList carries this tag together with the parsed total as its
     * count.
     */
    public static String SUCCESS_TAG = "FINDER_SUCCESS"; //成功tag
    /**
     * A FAIL_TAG payload always carries a null list and a count of 0, so subscribers must not read
     * data from it.
     */
    public static String FAIL_TAG = "FINDER_FAIL"; //失败tag

    /**
     * Used to build each request in requestList.
     */
    private Activity activity;

    public FindDataLoader(Activity activity) {
        this.activity = activity;
    }

    /**
     * 请求查询列表，按 findVal 解析返回数据并通过 EventBus 发送结果
     *
     * @param url     网络请求地址
     * @param findVal 查询类型
     */
    public void requestList(final String url, final String findVal) {
        // The request is built from the activity alone, with no extra parameters, and its answer
        // arrives later in the callback, so requestList itself yields nothing to the caller.
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(activity), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String code, String resultCode, JSONObject obj) {
                try {
                    // Only result code "2" is handled; for any other code the callback posts no
                    // payload at all, so subscribers then see neither tag.
                    if (TextUtils.equals("2", resultCode)) {
                        // optString does not throw on a missing key, so a response without total
                        // still reaches the parse below.
                        String countStr = obj.optString("total"); //count
                        int count = 0;
                        // A missing or non-numeric total, such as "12a", makes parseInt throw; the
                        // exception is swallowed and count stays 0, while the list itself is still
                        // parsed and posted.
                        try {
                            count = Integer.parseInt(countStr);
                        } catch (Exception e) {
                        }
                        // getJSONArray throws when "datas" is missing or not an array. The outer
                        // catch then sends a FAIL_TAG payload.
                        final JSONArray datas = obj.getJSONArray("datas"); //datas
                        // An empty datas array takes the else branch and posts FAIL_TAG, so an
                        // empty result reaches subscribers as a failure, not as an empty list.
                        if (null != datas && datas.length() > 0) {
                            // Branches are tested top to bottom and the first match wins. Each
                            // typed branch turns datas back into JSON text, parses it with
                            // fastjson into the model class, and copies the result into a new
                            // ArrayList before posting. A findVal that matches no branch posts
                            // nothing.
                            if (findVal.equals("findtype") ||
                                    findVal.equals("FIND_ITEMUSAGE_TYPE") ||
                                    findVal.equals("FIND_SQ_TYPE")) { //type
                                // Type lookups for PR, item usage and SQ all parse into
                                // PrFindTypeModel, so their row shapes must fit that one class.
                                final ArrayList<PrFindTypeModel> models = new ArrayList<PrFindTypeModel>(JSON.parseArray(datas.toString(), PrFindTypeModel.class));
                                EventBus.getDefault().post(new ResultPayload(models, SUCCESS_TAG, count));
                            } else if (findVal.equals("findvendor")) { //vendor
                                final ArrayList<PrVendorModel> models = new ArrayList<PrVendorModel>(JSON.parseArray(datas.toString(), PrVendorModel.class));
                                EventBus.getDefault().post(new ResultPayload(models, SUCCESS_TAG, count));
                            } else if (findVal.equals("findlocation") ||
                                    findVal.equals("FIND_ITEMUSAGE_LOCATION") ||
                                    findVal.equals("FIND_SQ_LOCATION")) { //location
                                // Location lookups for PR, item usage and SQ share
                                // PrLocationModel.
                                final ArrayList<PrLocationModel> models = new ArrayList<PrLocationModel>(JSON.parseArray(datas.toString(), PrLocationModel.class));
                                EventBus.getDefault().post(new ResultPayload(models, SUCCESS_TAG, count));
                            } else if (findVal.equals("FIND_CONTRACT") ||
                                    findVal.equals("FIND_ITEMUSAGE_CONTRACT") ||
                                    findVal.equals("FIND_SQ_CONTRACT") ||
                                    findVal.equals("FIND_CASH_CONTRACT")) { //Contract
                                // Contract lookups for PR, item usage, SQ and cash all parse into
                                // PrContractModel.
                                final ArrayList<PrContractModel> models = new ArrayList<PrContractModel>(JSON.parseArray(datas.toString(), PrContractModel.class));
                                EventBus.getDefault().post(new ResultPayload(models, SUCCESS_TAG, count));
                            } else if (findVal.equals("FIND_PROJ") ||
                                    findVal.equals("FIND_ITEMUSAGE_PROJ") ||
                                    findVal.equals("FIND_SQ_PROJ") ||
                                    findVal.equals("FIND_TRAVEL_PROJ") ||
                                    findVal.equals("FIND_CASH_PROJ")) { //project
                                // Five project lookups, including travel and cash, share
                                // PrProjModel.
                                final ArrayList<PrProjModel> models = new ArrayList<PrProjModel>(JSON.parseArray(datas.toString(), PrProjModel.class));
                                EventBus.getDefault().post(new ResultPayload(models, SUCCESS_TAG, count));
                            } else if (findVal.equals("FIND_CATEGORY") ||
                                    findVal.equals("FIND_ITEMUSAGE_CATEGORY") ||
                                    findVal.equals("FIND_SQ_CATEGORY") ||
                                    findVal.equals("FIND_TRAVEL_CATEGORY") ||
                                    findVal.equals("FIND_EXP_CATEGORY")) { //category
                                final ArrayList<PrCategoryModel> models = new ArrayList<PrCategoryModel>(JSON.parseArray(datas.toString(), PrCategoryModel.class));
                                EventBus.getDefault().post(new ResultPayload(models, SUCCESS_TAG, count));
                            } else if (findVal.equals("FIND_ITEM") ||
                                    findVal.equals("FIND_ITEMUSAGE_ITEM") ||
                                    findVal.equals("FIND_SQ_ITEM") ||
                                    findVal.equals("FIND_SQ_ARITMENO")) { //item
                                // FIND_SQ_ARITMENO is grouped with the item lookups and is parsed
                                // as PrItemsModel rows.
                                final ArrayList<PrItemsModel> models = new ArrayList<PrItemsModel>(JSON.parseArray(datas.toString(), PrItemsModel.class));
                                EventBus.getDefault().post(new ResultPayload(models, SUCCESS_TAG, count));
                            } else if (findVal.equals("FIND_UOM") ||
                                    findVal.equals("FIND_ITEMUSAGE_UOM") ||
                                    findVal.equals("FIND_SQ_ORDERUOM") ||
                                    findVal.equals("FIND_SQ_ARITMEUOM")) { //UOM
                                // Unit-of-measure lookups, including the two SQ UOM keys, parse
                                // into PrUomModel.
                                final ArrayList<PrUomModel> models = new ArrayList<PrUomModel>(JSON.parseArray(datas.toString(), PrUomModel.class));
                                EventBus.getDefault().post(new ResultPayload(models, SUCCESS_TAG, count));
                            } else if (findVal.equals("STR_TIMESHEETPAYCODE")) {
                                // Timesheet pay codes map to PayCodeModel from the timesheet
                                // package rather than to a PR model.
                                final ArrayList<PayCodeModel> models = new ArrayList<PayCodeModel>(JSON.parseArray(datas.toString(), PayCodeModel.class));
                                EventBus.getDefault().post(new ResultPayload(models, SUCCESS_TAG, count));
                            } else if (findVal.equals("FIND_LEAVE_CONTRACT")) {
                                // Leave contracts use the same PrContractModel as the contract
                                // group above, in a branch of their own.
                                final ArrayList<PrContractModel> models = new ArrayList<PrContractModel>(JSON.parseArray(datas.toString(), PrContractModel.class));
                                EventBus.getDefault().post(new ResultPayload(models, SUCCESS_TAG, count));
                            } else if (findVal.equals("FIND_LEAVE_PROJ")) {
                                final ArrayList<PrProjModel> models = new ArrayList<PrProjModel>(JSON.parseArray(datas.toString(), PrProjModel.class));
                                EventBus.getDefault().post(new ResultPayload(models, SUCCESS_TAG, count));
                            } else if (findVal.equals("FIND_LEAVE_CATEGORY") ||
                                    findVal.equals("FIND_EXP_CATEGORY") ||
                                    findVal.equals("FIND_CASH_CATEGORY")) {
                                // Leave and cash categories parse into PrCategoryModel like the
                                // category group above.
                                final ArrayList<PrCategoryModel> models = new ArrayList<PrCategoryModel>(JSON.parseArray(datas.toString(), PrCategoryModel.class));
                                EventBus.getDefault().post(new ResultPayload(models, SUCCESS_TAG, count));
                            } else if (findVal.equals("FIND_TIMESHEET_CUSTOMER") ||
                                    findVal.equals("FIND_EXPENSE_CUSTOMER") ||
                                    findVal.equals("FIND_SQ_CUSTOMER") ||
                                    findVal.equals("FIND_TRAVEL_CUSTOM")) {
                                // Customer lookups for timesheet, expense, SQ and travel all parse
                                // into CustomerModel.
                                final ArrayList<CustomerModel> models = new ArrayList<CustomerModel>(JSON.parseArray(datas.toString(), CustomerModel.class));
                                EventBus.getDefault().post(new ResultPayload(models, SUCCESS_TAG, count));
                            } else if (findVal.equals("FIND_SQ_KITBOM")) {
                                final ArrayList<SQKitBomModel> models = new ArrayList<SQKitBomModel>(JSON.parseArray(datas.toString(), SQKitBomModel.class));
                                EventBus.getDefault().post(new ResultPayload(models, SUCCESS_TAG, count));
                            } else if (findVal.equals("FIND_SQ_PRICELIST")) {
                                final ArrayList<SQPriceListModel> models = new ArrayList<SQPriceListModel>(JSON.parseArray(datas.toString(), SQPriceListModel.class));
                                EventBus.getDefault().post(new ResultPayload(models, SUCCESS_TAG, count));
                            } else if (findVal.equals("FIND_PR_FINDGLACCOUNTLIST")) {
                                final ArrayList<PrGLaccountlistModel> models = new ArrayList<PrGLaccountlistModel>(JSON.parseArray(datas.toString(), PrGLaccountlistModel.class));
                                EventBus.getDefault().post(new ResultPayload(models, SUCCESS_TAG, count));
                            } else if (findVal.equals("FIND_SQ_FINDMISCCHARGE") ||
                                    findVal.equals("FIND_SQ_FINDMISCCHARGE")) {
                                final ArrayList<SQMiscchargeModel> models = new ArrayList<SQMiscchargeModel>(JSON.parseArray(datas.toString(), SQMiscchargeModel.class));
                                EventBus.getDefault().post(new ResultPayload(models, SUCCESS_TAG, count));
                            } else if (findVal.equals("FIND_CASH_RESOURCE")
                                    || findVal.equals("FIND_EXP_RESOURCE")
                                    || findVal.equals("FIND_TRAVEL_RESOURCE")) {
                                // Resource lookups for cash, expense and travel share
                                // PrResourceModel.
                                final ArrayList<PrResourceModel> models = new ArrayList<PrResourceModel>(JSON.parseArray(datas.toString(), PrResourceModel.class));
                                EventBus.getDefault().post(new ResultPayload(models, SUCCESS_TAG, count));
                            } else if (findVal.equals("FIND_EXPENSE_CODE")) {
                                // This inner try catches a bad row here, so the outer catch is not
                                // reached; either way exactly one FAIL_TAG payload is posted.
                                try {
                                    // Rows are copied by hand: type is stored as the bean's key
                                    // and typedesc as its value, with the cost, tax and currency
                                    // fields set alongside them.
                                    final ArrayList<PublicBean> models = new ArrayList<PublicBean>();
                                    for (int i = 0; i < datas.length(); i++) {
                                        PublicBean publicBean = new PublicBean();
                                        JSONObject jsonObject = datas.getJSONObject(i);
                                        // getString throws when a key is missing. One row without
                                        // type, typedesc, swtax, unitcost, defcurr or defcurrdec
                                        // drops the whole list, and a FAIL_TAG payload is sent.
                                        String type = jsonObject.getString("type");
                                        String typedesc = jsonObject.getString("typedesc");
                                        String swtax = jsonObject.getString("swtax");
                                        String unitcost = jsonObject.getString("unitcost");
                                        String defcurr = jsonObject.getString("defcurr");
                                        String defcurrdec = jsonObject.getString("defcurrdec");
                                        // islock, exchangerate and reimbusable are read with
                                        // optString, which does not throw, so a row lacking them
                                        // is still kept.
                                        String islock = jsonObject.optString("islock");
                                        String exchangerate = jsonObject.optString("exchangerate");
                                        String reimbusable = jsonObject.optString("reimbusable");
                                        publicBean.setKey(type);
                                        publicBean.setValue(typedesc);
                                        publicBean.setSwtax(swtax);
                                        publicBean.setUnitcost(unitcost);
                                        publicBean.setDefcurr(defcurr);
                                        publicBean.setDefcurrdec(defcurrdec);
                                        publicBean.setIslock(islock);
                                        publicBean.setExchangerate(exchangerate);
                                        publicBean.setReimbusable(reimbusable);
                                        models.add(publicBean);
                                    }
                                    // The count sent is the parsed total, not models.size(), so
                                    // both can differ.
                                    EventBus.getDefault().post(new ResultPayload(models, SUCCESS_TAG, count));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    EventBus.getDefault().post(new ResultPayload(null, FAIL_TAG, 0));
                                }

                            }
                        } else {
                            // A FAIL_TAG payload is sent here when the data is empty, and also
                            // when parsing the response fails.
                            EventBus.getDefault().post(new ResultPayload(null, FAIL_TAG, 0));
                        }
                    }
                } catch (Exception e) {
                    // Reached when datas is missing or not an array, or when a fastjson parse in a
                    // typed branch throws; subscribers then get FAIL_TAG with no data.
                    EventBus.getDefault().post(new ResultPayload(null, FAIL_TAG, 0));
                }
            }

            // Transport errors post no payload, so subscribers receive neither tag for them.
            @Override
            public void onNetCallBackError(String code, String errorCode, Object obj) {
            }
        });
    }
}
