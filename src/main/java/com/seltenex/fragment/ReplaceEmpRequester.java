/*
 * Sends the replacement requests and reports the results only through ReplaceEmpEvent posts on the
 * default EventBus; no method returns a result. URLs come from ServerUrlBuilder, and EasyRequest
 * sends them. Reads use requestJson, treat code "2" as success and parse the "datas" array with
 * fastjson into typed lists. Writes use uploadFiles and treat code "0" as success. After an error
 * callback or any exception, nothing is posted, so subscribers receive no event.
 */
package com.seltenex.fragment;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.tool.ServerUrlBuilder;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class ReplaceEmpRequester {
    /**
     * Relative paths that ServerUrlBuilder turns into full URLs.
     */
    private String replaceListUrl = "/app/me/replaceemplist";
    private String deleteReplaceEmpUrl = "/app/me/detelereplaceemp";
    private String replaceDetailUrl = "/app/me/replaceempdetail";
    private String replaceEmpUrl = "/app/me/replaceemp";
    private String allModelUrl = "/app/me/getallmodel";
    private Context context;
    /**
     * Unlike the other paths, this one goes through buildUrlForTokenEntity.
     */
    private String replaceAllUrl="/app/tdl/getrepalls";

    public ReplaceEmpRequester(Context context) {
        this.context = context;
    }

    /**
     * Posts GET_ALL_MODEL with a list of ReplaceEmpModularModel, or with null data when the array
     * is empty, so subscribers must handle null.
     */
    public void requestAllModels(){
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(context, allModelUrl);
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(context), null,
                new NetCallBack() {
                    @Override
                    public void onNetCallBack(String req, String code, JSONObject json) {
                        try {
                            boolean isSuccess = TextUtils.equals("2", code);
                            if (isSuccess) {
                                // org.json's getJSONArray throws when "datas" is missing; the
                                // catch below then drops the response without posting.
                                JSONArray jsonArray = json.getJSONArray("datas");
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    // Converts the org.json array back to text so that fastjson
                                    // can parse it into typed objects, then copies the result into
                                    // an ArrayList.
                                    ArrayList<ReplaceEmpModularModel> emps = new ArrayList(JSON.parseArray(jsonArray.toString(), ReplaceEmpModularModel.class));
                                    EventBus.getDefault().post(new ReplaceEmpEvent(emps, ReplaceEmpEvent.GET_ALL_MODEL,0));
                                } else {
                                    EventBus.getDefault().post(new ReplaceEmpEvent(null, ReplaceEmpEvent.GET_ALL_MODEL,0));
                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onNetCallBackError(String req, String code, Object error) {
                    }
                }
        );
    }
    /**
     * replaceid is passed to the URL builder as a key and value pair. When "datas" is empty,
     * nothing is posted, unlike requestAllModels.
     */
    public void requestReplaceDetail(String replaceid){
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(context, replaceDetailUrl, "replaceid", replaceid);
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(context), null,
                new NetCallBack() {
                    @Override
                    public void onNetCallBack(String req, String code, JSONObject json) {
                        try {
                            boolean isSuccess = TextUtils.equals("2", code);
                            if (isSuccess) {
                                JSONArray jsonArray = json.getJSONArray("datas");
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    ArrayList<ReplaceEmpDetailModel> emps = new ArrayList(JSON.parseArray(jsonArray.toString(), ReplaceEmpDetailModel.class));
                                    EventBus.getDefault().post(new ReplaceEmpEvent(emps, ReplaceEmpEvent.DETAIL_EMP_SUCCESS,0));
                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onNetCallBackError(String req, String code, Object error) {
                    }
                }
        );
    }

    public void requestReplaceAll(){
        String url = ServerUrlBuilder.getInstance().buildUrlForTokenEntity(context, replaceAllUrl);
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(context), null,
                new NetCallBack() {
                    @Override
                    public void onNetCallBack(String req, String code, JSONObject json) {
                        try {
                            boolean isSuccess = TextUtils.equals("2", code);
                            if (isSuccess) {
                                JSONArray jsonArray = json.getJSONArray("datas");
                                // An empty array posts GET_REPALLS with null data instead of an
                                // empty list.
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    ArrayList<ReplaceEmpModel> emps = new ArrayList(JSON.parseArray(jsonArray.toString(), ReplaceEmpModel.class));
                                    EventBus.getDefault().post(new ReplaceEmpEvent(emps, ReplaceEmpEvent.GET_REPALLS,0));
                                } else {
                                    EventBus.getDefault().post(new ReplaceEmpEvent(null, ReplaceEmpEvent.GET_REPALLS,0));
                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onNetCallBackError(String req, String code, Object error) {
                    }
                }
        );
    }

    /**
     * On success it always posts LIST_EMP_SUCCESS with a list that is never null, possibly empty,
     * and with the total as the event code.
     */
    public void requestReplaceEmpPage(){
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(context, replaceListUrl);
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(context), null,
                new NetCallBack() {
                    @Override
                    public void onNetCallBack(String req, String code, JSONObject json) {
                        try {
                            boolean isSuccess = TextUtils.equals("2", code);
                            if (isSuccess) {
                                String totalStr = json.optString("total");
                                int totalCount=0;
                                try {
                                    // For example, a total of "15" becomes 15, while a missing or
                                    // non-numeric total leaves totalCount at 0 without stopping
                                    // the post.
                                    totalCount= Integer.parseInt(totalStr);
                                }catch (Exception e) {}
                                    ArrayList<ReplaceEmpModel> emps = new ArrayList();
                                // A missing "datas" key still throws here and is caught, so in
                                // that case no list event is posted despite the empty default.
                                JSONArray jsonArray = json.getJSONArray("datas");
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    emps = new ArrayList(JSON.parseArray(jsonArray.toString(), ReplaceEmpModel.class));
                                }
                                EventBus.getDefault().post(new ReplaceEmpEvent(emps, ReplaceEmpEvent.LIST_EMP_SUCCESS,totalCount));
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onNetCallBackError(String req, String code, Object error) {
                    }
                }
        );

    }
    /**
     * Sends replaceid as a form parameter. isList only selects which success action is posted, so
     * the list screen and the detail screen can each react to their own event.
     */
    public void deleteReplaceEmp(String replaceid,boolean isList) {
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(context, deleteReplaceEmpUrl);
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("replaceid", replaceid);
        EasyRequest.getInstance().uploadFiles(url, RequestBuilder.create().setParams(map).build(context),
                new NetCallBack() {
                    @Override
                    public void onNetCallBack(String req, String code, JSONObject json) {
                        try {
                            // Upload requests treat code "0" as success, not "2". Any other
                            // code posts no event, so a refused delete is not taken as done.
                            boolean isSuccess = TextUtils.equals("0", code);
                            if (isSuccess) {
                                if(isList){
                                    EventBus.getDefault().post(new ReplaceEmpEvent(null,ReplaceEmpEvent.DELETE_EMP_LIST_SUCCESS,1));
                                }else {
                                    EventBus.getDefault().post(new ReplaceEmpEvent(null,ReplaceEmpEvent.DELETE_EMP_DETAIL_SUCCESS,1));
                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onNetCallBackError(String req, String code, Object error) {
                    }
                }
                , null);

    }
    /**
     * The map's entries are sent unchanged as request parameters, in insertion order. Only
     * SAVE_EMP_SUCCESS is posted, with no data.
     */
    public void saveReplaceEmp(LinkedHashMap map) {
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(context, replaceEmpUrl);
        EasyRequest.getInstance().uploadFiles(url, RequestBuilder.create().setParams(map).build(context),
                new NetCallBack() {
                    @Override
                    public void onNetCallBack(String req, String code, JSONObject json) {
                        try {
                            // Follows the same "0" success rule as deleteReplaceEmp.
                            boolean isSuccess = TextUtils.equals("0", code);
                            if (isSuccess) {
                                EventBus.getDefault().post(new ReplaceEmpEvent(null,ReplaceEmpEvent.SAVE_EMP_SUCCESS,0));
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onNetCallBackError(String req, String code, Object error) {
                    }
                }
                , null);

    }
}
