/*
 * Runs the server calls behind a purchase-request line. These load the line, look up unit cost, GL
 * account defaults and tax classes, compute line tax, save the line with photos, delete it and
 * apply vendor quotes. Results are posted on the default EventBus as ResultPayload objects, each
 * tagged with one of the public static strings, so any subscriber can pick a reply by its tag.
 * Reads and the save accept state "2" and parse the datas array, while delete and vendor quotes
 * accept state "0". Error callbacks and parse failures post nothing.
 */
package app.pr.lookup;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.dorrafen.mylibrary.model.PublicBean;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.pr.model.PrDetailModel;
import com.seltenex.pr.model.PrGLaccountModel;
import com.seltenex.pr.model.PrTaxModel;
import com.seltenex.tool.ServerUrlBuilder;

import app.pr.payload.ResultPayload;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrDetailLoader {

    /**
     * Tags carried in each ResultPayload. Every post goes to the same default EventBus, so
     * subscribers compare against these strings to tell which call answered.
     */
    public static String detailFindSuccess="DETAIL_FINDSUCCESS";
    public static String detailFindFail="DETAIL_FINDFAIL";
    public static String detailSaveSuccess="DETAIL_SAVESUCCESS";
    public static String detailDeleteSuccess="DETAIL_DELETESUCCESS";
    public static String detailVendorQuotesSuccess="DETAIL_USEVENDORQUOTESSUCCESS";
    public static String detailUnitCostSuccess="DETAIL_FINDUNITCOSTSUCCESS";
    public static String detailTaxClass="DETAIL_FINDTAXCLASS";
    public static String detailTax="DETAIL_DETAILTAX";
    public static String detailGlAccount="DETAIL_FINDGLACCOUNT";

    private String docIdKey="docid";
    private String reqIdKey="reqid";
    /**
     * Used only as the Context for building URLs and requests.
     */
    private Activity activity;


    private String detailUrl="/app/pr/finddetail";
    private String saveDetailUrl="/app/pr/savedetail";
    private String deleteDetailUrl="/app/pr/deletedetail";
    private String useVendorQuotesUrl="/app/pr/usevendorquotes";
    private String unitCostUrl="/app/pr/findunitcost";
    private String taxClassUrl="/app/pr/findtaxclass";
    private String detailTaxUrl="/app/pr/detailtax";
    private String itemDefaultDataUrl="/app/pr/getitemdefaultdata";

    public PrDetailLoader(Activity activity){
        this.activity=activity;
    }

    /**
     * Posts the parsed PrDetailModel list under detailFindSuccess, or a null payload under
     * detailFindFail when datas is empty. A missing datas key or any other state posts nothing.
     */
    public void loadDetail(String prNumber, String lineNumber){
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, detailUrl, "prnumber", prNumber, "linenumber", lineNumber);
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(activity), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String responseClass, String state, JSONObject responJsons) {
                try {
                    if (TextUtils.equals("2", state)) {
                        JSONArray data = responJsons.getJSONArray("datas");
                        if(data!=null&& data.length()>0){
                            List<PrDetailModel> prDetailModels = new ArrayList<PrDetailModel>(
                                    JSON.parseArray(data.toString(), PrDetailModel.class));
                            EventBus.getDefault().post(new ResultPayload(prDetailModels, detailFindSuccess,0));

                        }else {
                            EventBus.getDefault().post(new ResultPayload( null, detailFindFail,0));
                        }

                    }
                }catch (Exception e){

                }

            }

            @Override
            public void onNetCallBackError(String responseClass, String state, Object errorMsg) {

            }
        });
    }

    /**
     * Sends eleven pairs; isManual goes out under the name ucismanual, and qty is sent last.
     */
    public void loadUnitCost(String uom,String location,String item,String vendor,
                             String reqdate, String contract,  String project, String category,
                             String joblines,  String qty,   String isManual){
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, unitCostUrl, "uom", uom, "location"
                , location, "item", item,
                "vendor", vendor, "reqdate", reqdate, "contract", contract, "project", project,
                "category", category, "joblines", joblines, "ucismanual", isManual, "qty", qty);

        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(activity), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String responseClass, String state, JSONObject responJsons) {
                try {
                    if (TextUtils.equals("2", state)) {
                        JSONArray data = responJsons.getJSONArray("datas");
                        if(data!=null&& data.length()>0){
                            JSONObject jsdata = data.getJSONObject(0);

                            String unitcost=jsdata.optString("unitcost");
                            String enableUnitCost=jsdata.optString("enableunitcost");

                            // The payload is a two-element list read by position: index 0 is the
                            // unit cost and index 1 the enable flag, each an empty string when its
                            // field is absent. Only the first datas entry is read, and an empty
                            // datas posts nothing.
                            List<String>strings=new ArrayList<>();
                            strings.add(unitcost);
                            strings.add(enableUnitCost);

                            EventBus.getDefault().post(new ResultPayload(strings, detailUnitCostSuccess,0));

                        }
                    }
                }catch (Exception e){

                }

            }

            @Override
            public void onNetCallBackError(String responseClass, String state, Object errorMsg) {

            }
        });

    }

    /**
     * Sends the same fields as loadUnitCost minus ucismanual and qty, plus typecode, to the item
     * default data path.
     */
    public void loadGlAccounts(String typeCode,String uom,String location,String item,String vendor,
                               String reqdate, String contract,  String project, String category,
                               String joblines){
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, itemDefaultDataUrl, "uom", uom, "location"
                , location, "item", item,
                "vendor", vendor, "reqdate", reqdate, "contract", contract, "project", project,
                "category", category, "joblines", joblines,"typecode",typeCode);

        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(activity), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String responseClass, String state, JSONObject responJsons) {
                try {
                    if (TextUtils.equals("2", state)) {
                        JSONArray data = responJsons.getJSONArray("datas");
                        // The rows are posted as PrGLaccountModel objects under detailGlAccount.
                        // An empty datas posts nothing, so a subscriber gets no reply when the
                        // server returns no rows.
                        if(data!=null&& data.length()>0){
                            List<PrGLaccountModel> prGLaccountModels=new ArrayList<>(
                                    JSON.parseArray(data.toString(),PrGLaccountModel.class));

                            EventBus.getDefault().post(new ResultPayload(prGLaccountModels, detailGlAccount,0));

                        }

                    }
                }catch (Exception e){

                }

            }

            @Override
            public void onNetCallBackError(String responseClass, String state, Object errorMsg) {

            }
        });
    }

    /**
     * The item's tax value goes out as the tax parameter.
     */
    public void loadTaxClasses(String itemTax){
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, taxClassUrl, "tax", itemTax);

        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(activity), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String responseClass, String state, JSONObject responJsons) {
                try {
                    if (TextUtils.equals("2", state)) {
                        JSONArray data = responJsons.getJSONArray("datas");

                        List<PublicBean>publicBeans=new ArrayList<>();
                        // There is no length check here, so an empty datas still posts an empty
                        // list under detailTaxClass. Each row becomes a PublicBean with taxclass
                        // as key and taxdesc as value; a row with taxclass "A" and taxdesc
                        // "Standard" gives key "A" and value "Standard".
                        for (int i = 0; i < data.length(); i++) {
                            PublicBean publicBean=new PublicBean();
                            JSONObject jsdata = data.getJSONObject(i);
                            String key=jsdata.optString("taxclass");
                            String value=jsdata.optString("taxdesc");

                            publicBean.setKey(key);
                            publicBean.setValue(value);

                            publicBeans.add(publicBean);
                        }
                        EventBus.getDefault().post(new ResultPayload(publicBeans,detailTaxClass,0));
                    }
                }catch (Exception e){

                }
            }

            @Override
            public void onNetCallBackError(String responseClass, String state, Object errorMsg) {

            }
        });
    }

    /**
     * Sends the caller's params through uploadFiles with no files. Only state "0" posts
     * detailDeleteSuccess, and its payload is null.
     */
    public void deleteDetail(LinkedHashMap<String, String> requestParams){
        String url= ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, deleteDetailUrl);

        EasyRequest.getInstance().uploadFiles(url, RequestBuilder.create().setParams(requestParams).build(activity), new NetCallBack() {
            @Override
            public void onNetCallBack(String responseClass, String state, JSONObject responJsons) {
                try{
                    if (TextUtils.equals("0", state)) {

                        EventBus.getDefault().post(new ResultPayload( null, detailDeleteSuccess,0));

                    }
                }catch (Exception e){

                }
            }

            @Override
            public void onNetCallBackError(String responseClass, String state, Object errorMsg) {

            }
        },null);

    }

    //明细税
    public void loadDetailTax(LinkedHashMap<String, String> requestParams){
        // The tax inputs come only from requestParams, which are handed to uploadFiles. A
        // non-empty datas posts the PrTaxModel list under detailTax.
        String url= ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, detailTaxUrl,"");

        EasyRequest.getInstance().uploadFiles(url, RequestBuilder.create().setParams(requestParams).build(activity), new NetCallBack() {
            @Override
            public void onNetCallBack(String responseClass, String state, JSONObject responJsons) {
                try {
                    if (TextUtils.equals("2", state)) {
                        JSONArray data = responJsons.getJSONArray("datas");
                        if(data!=null&& data.length()>0){
                            List<PrTaxModel> models = new ArrayList<PrTaxModel>(
                                    JSON.parseArray(data.toString(), PrTaxModel.class));
                            EventBus.getDefault().post(new ResultPayload(models, detailTax,0));

                        }else {
                            // An empty tax list is posted under detailTax as an empty list, so it
                            // stays apart from the tag loadDetail uses when a line has no rows.
                            EventBus.getDefault().post(new ResultPayload(new ArrayList<PrTaxModel>(), detailTax,0));
                        }

                    }
                }catch (Exception e){

                }
            }

            @Override
            public void onNetCallBackError(String responseClass, String state, Object errorMsg) {

            }
        },null);

    }

    /**
     * Builds its URL with buildUrlForToken instead of buildUrlForDocemp. The photo pairs are
     * passed as the last argument of uploadFiles, so they go with the params in one request.
     */
    public void saveDetail(LinkedHashMap<String, String> requestParams, Pair<String, File>[] photo){
        Log.i("tag","requestParams=="+requestParams);
        String url= ServerUrlBuilder.getInstance().buildUrlForToken(activity, saveDetailUrl);

        EasyRequest.getInstance().uploadFiles(url, RequestBuilder.create().setParams(requestParams).build(activity), new NetCallBack() {
            @Override
            public void onNetCallBack(String responseClass, String state, JSONObject responJsons) {
                try {
                    if (TextUtils.equals("2", state)) {
                        JSONArray data = responJsons.getJSONArray("datas");
                        // Posts a two-element list read by position: index 0 is the saved line
                        // number and index 1 the photo id, either one an empty string if absent.
                        // Only the first datas entry is read.
                        if (data != null && data.length() > 0) {
                            JSONObject object = data.getJSONObject(0);
                            String lineNumber = object.optString("linenumber");
                            String photoId = object.optString("photoid");

                            List<String> strings = new ArrayList<String>();
                            strings.add(lineNumber);
                            strings.add(photoId);
                            EventBus.getDefault().post(new ResultPayload(strings, detailSaveSuccess, 0));
                        }

                    }
                }catch (Exception e){

                }


            }

            @Override
            public void onNetCallBackError(String responseClass, String state, Object errorMsg) {

            }
        },null,photo);

    }

    /**
     * 使用供应商报价
     * @param requestParams
     */
    public void useVendorQuotes(LinkedHashMap<String, String> requestParams) {
        String url= ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, useVendorQuotesUrl);

        EasyRequest.getInstance().uploadFiles(url, RequestBuilder.create().setParams(requestParams).build(activity), new NetCallBack() {
            @Override
            public void onNetCallBack(String responseClass, String state, JSONObject responJsons) {
                try {
                    // Only state "0" posts detailVendorQuotesSuccess, and its payload is null.
                    if (TextUtils.equals("0", state)  ) {
                        EventBus.getDefault().post(new ResultPayload(null, detailVendorQuotesSuccess, 0));

                    }
                }catch (Exception e){

                }

            }

            @Override
            public void onNetCallBackError(String responseClass, String state, Object errorMsg) {

            }
        }, null);
    }


}
