/*
 * Fetches pages of budget rows from the server and hands each page to the caller's Handler as one
 * Message. Every request method follows the same path. It builds a URL or takes one from the
 * caller, sends it through EasyRequest.requestJson, and in the callback accepts only state "2". It
 * then reads the "total" count and the "datas" array, parses the array into PrBudgetModel objects
 * with fastjson, and sends a Message with what 100, the list in obj and the total in arg1. The
 * three load methods add start, limit and the stored docId to a path. Empty pages, parse failures
 * and network errors send nothing.
 */
package app.pr.lookup;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.pr.model.PrBudgetModel;
import com.seltenex.tool.ServerUrlBuilder;

import app.pr.api.PrApiPaths;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds one Context, one document id and one Handler for its whole life. Every method reports
 * under the same what code 100, so a caller that runs several methods on one instance can't tell
 * from the message alone which request it answers.
 */
public class BudgetLoader {

    public static String typeZero="0";
    public static String typeOne="1";
    public static String typeTwo="2";
    public static String typeThree="3";

    public static String signExpenseType="SIGN_EXPENSE";  //费用签核
    public static String signPrType="SIGN_PR";  //采购签核

    public static String budgetGlUrl="/app/exp/findglbudgetlist";
    public static String budgetProjExpUrl="/app/exp/findprojbudgetlist";
    public static String budgetProjPrUrl="/app/pr/findprojbudgetlist";

    /**
     * Passed to RequestBuilder.build for every request and to ServerUrlBuilder when the load
     * methods build their URLs.
     */
    private Context context;
    /**
     * Sent as the docid parameter by the three load methods; the fetch methods never read it and
     * rely on the URL they are given.
     */
    private String docId;
    /**
     * Handler.sendMessage queues each result for the thread that owns the Handler's Looper,
     * whatever thread the network callback runs on.
     */
    private Handler handler;

    public BudgetLoader(Context context, String docId, Handler handler) {
        this.context = context;
        this.docId = docId;
        this.handler = handler;
    }

    /**
     * Requests the caller's URL unchanged, with no start, limit or docid added, and reports the
     * page the same way the load methods do.
     */
    public void fetchBudgetPage(String url) {
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(context), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String responseClass, String state, JSONObject responJsons) {
                try {
                    // Only state "2" is handled; any other state ends the callback without a
                    // message.
                    if(TextUtils.equals("2", state)){
                        // optString returns an empty string when total is absent, so parseInt
                        // throws and checkTotal stays 0. For example, "37" gives 37, while "" or
                        // "12.5" gives 0 and the page is still sent.
                        String total=responJsons.optString("total");
                        int checkTotal=0;
                        try {
                            checkTotal=Integer.parseInt(total);
                        }catch (Exception e){

                        }

                        // getJSONArray throws when datas is missing or is not an array; the outer
                        // catch swallows that, so the handler gets no message.
                        JSONArray jsonArray = responJsons.getJSONArray("datas");
                        // An empty page sends no message, which the handler can't tell apart from
                        // a failed request.
                        if(jsonArray!=null&& jsonArray.length() > 0){
                            // fastjson maps each row onto PrBudgetModel by field name, and the
                            // result is copied into a new ArrayList before it goes into obj.
                            List<PrBudgetModel> prBudgetModels =  new ArrayList<PrBudgetModel>(
                                    JSON.parseArray(jsonArray.toString(), PrBudgetModel.class));
                            // Message.obtain takes a pooled Message. Example: total "37" with 10
                            // rows arrives as what 100, arg1 37 and a list of 10 models in obj.
                            Message message=Message.obtain();
                            message.obj=prBudgetModels;
                            message.arg1=checkTotal;
                            message.what=100;
                            handler.sendMessage(message);
                        }
                    }
                }catch (Exception e){

                }
            }

            // Network errors are dropped here, so nothing reaches the handler.
            @Override
            public void onNetCallBackError(String responseClass, String state, Object errorMsg) {

            }
        });
    }

    //全局预算 总账预算
    public void loadGlBudgets(int start,int limit){
        // Passes start, limit and docid to the GL budget path, with the ints turned into strings
        // by concatenation; start 20 and limit 10 go out as "20" and "10".
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(context, PrApiPaths.findRmBudgetListPath, "start", start+"", "limit", limit+"",
                "docid", docId);

        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(context), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String responseClass, String state, JSONObject responJsons) {
                // The reply is handled exactly as in fetchBudgetPage: state "2" only, total into
                // arg1, the parsed datas rows into obj, what 100.
                try {
                    if(TextUtils.equals("2", state)){
                        String total=responJsons.optString("total");
                        int checkTotal=0;
                        try {
                            checkTotal=Integer.parseInt(total);
                        }catch (Exception e){

                        }

                        JSONArray jsonArray = responJsons.getJSONArray("datas");
                        if(jsonArray!=null&& jsonArray.length() > 0){
                            List<PrBudgetModel> prBudgetModels =  new ArrayList<PrBudgetModel>(
                                    JSON.parseArray(jsonArray.toString(), PrBudgetModel.class));
                            Message message=Message.obtain();
                            message.obj=prBudgetModels;
                            message.arg1=checkTotal;
                            message.what=100;
                            handler.sendMessage(message);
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
     * Uses findProjBudgetListPath with start, limit and docid, the same path and parameters that
     * loadProjPrBudgets sends.
     */
    public void loadProjExpBudgets(int start,int limit){
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(context, PrApiPaths.findProjBudgetListPath, "start", start+"", "limit", limit+"",
                "docid", docId);

        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(context), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String responseClass, String state, JSONObject responJsons) {
                try {
                    if(TextUtils.equals("2", state)){
                        String total=responJsons.optString("total");
                        int checkTotal=0;
                        try {
                            checkTotal=Integer.parseInt(total);
                        }catch (Exception e){

                        }

                        JSONArray jsonArray = responJsons.getJSONArray("datas");
                        if(jsonArray!=null&& jsonArray.length() > 0){
                            List<PrBudgetModel> prBudgetModels =  new ArrayList<PrBudgetModel>(
                                    JSON.parseArray(jsonArray.toString(), PrBudgetModel.class));
                            Message message=Message.obtain();
                            message.obj=prBudgetModels;
                            message.arg1=checkTotal;
                            message.what=100;
                            handler.sendMessage(message);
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

    // 项目采购预算
    public void loadProjPrBudgets(int start, int limit){
        // Sends start, limit and docid to findProjBudgetListPath; a non-empty reply reaches the
        // handler as what 100 with the page in obj and the total in arg1.
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(context, PrApiPaths.findProjBudgetListPath, "start", start+"", "limit", limit+"",
                "docid", docId);

        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(context), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String responseClass, String state, JSONObject responJsons) {
                try {
                    if(TextUtils.equals("2", state)){
                        String total=responJsons.optString("total");
                        int checkTotal=0;
                        try {
                            checkTotal=Integer.parseInt(total);
                        }catch (Exception e){

                        }

                        JSONArray jsonArray = responJsons.getJSONArray("datas");
                        if(jsonArray!=null&& jsonArray.length() > 0){
                            List<PrBudgetModel> prBudgetModels =  new ArrayList<PrBudgetModel>(
                                    JSON.parseArray(jsonArray.toString(), PrBudgetModel.class));
                            Message message=Message.obtain();
                            message.obj=prBudgetModels;
                            message.arg1=checkTotal;
                            message.what=100;
                            handler.sendMessage(message);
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
     * Requests the given URL unchanged and reports a non-empty page as what 100, the same as
     * fetchBudgetPage.
     */
    public void fetchBudgetList(String url) {
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(context), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String responseClass, String state, JSONObject responJsons) {
                try {
                    if(TextUtils.equals("2", state)){
                        String total=responJsons.optString("total");
                        int checkTotal=0;
                        try {
                            checkTotal=Integer.parseInt(total);
                        }catch (Exception e){

                        }

                        JSONArray jsonArray = responJsons.getJSONArray("datas");
                        if(jsonArray!=null&& jsonArray.length() > 0){
                            List<PrBudgetModel> prBudgetModels =  new ArrayList<PrBudgetModel>(
                                    JSON.parseArray(jsonArray.toString(), PrBudgetModel.class));
                            Message message=Message.obtain();
                            message.obj=prBudgetModels;
                            message.arg1=checkTotal;
                            message.what=100;
                            handler.sendMessage(message);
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
     * Requests the given URL unchanged and reports the page through the handler as what 100, like
     * fetchBudgetPage.
     */
    public void fetchBudgetPaged(String url, int startIndex, int total) {
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(context), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String responseClass, String state, JSONObject responJsons) {
                try {
                    if(TextUtils.equals("2", state)){
                        // This local total shadows the method's total parameter, so arg1 is always
                        // parsed from the response's total field.
                        String total=responJsons.optString("total");
                        int checkTotal=0;
                        try {
                            checkTotal=Integer.parseInt(total);
                        }catch (Exception e){

                        }

                        JSONArray jsonArray = responJsons.getJSONArray("datas");
                        if(jsonArray!=null&& jsonArray.length() > 0){
                            List<PrBudgetModel> prBudgetModels =  new ArrayList<PrBudgetModel>(
                                    JSON.parseArray(jsonArray.toString(), PrBudgetModel.class));
                            Message message=Message.obtain();
                            message.obj=prBudgetModels;
                            message.arg1=checkTotal;
                            message.what=100;
                            handler.sendMessage(message);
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
}
