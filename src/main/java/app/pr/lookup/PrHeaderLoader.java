/*
 * Fetches a PR header by its number and saves a PR header, both against server paths resolved
 * through ServerUrlBuilder.buildUrlForDocemp. findHeader parses the response's datas array into
 * PrHeaderModel rows and posts them as a list; saveHeader uploads the given parameter map and
 * posts one PrDetailIntentDataModel built from the first returned row. Both post ResultPayload
 * objects with a count of 0 on the default EventBus, so callers wait for the matching tag rather
 * than a return value.
 */
package app.pr.lookup;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import app.pr.payload.ResultPayload;

import com.alibaba.fastjson.JSON;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.pr.model.PrDetailIntentDataModel;
import com.seltenex.pr.model.PrHeaderModel;
import com.seltenex.tool.ServerUrlBuilder;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads and saves the PR header. Outcomes are handed to EventBus.getDefault().i under the tags below, which
 * subscribers match on.
 */
public class PrHeaderLoader {

    public static String HEADER_FIND_SUCCESS = "HEADER_FINDERSUCCESS"; //PR头部查找成功
    public static String HEADER_FIND_FAIL = "HEADER_FINDERFAIL"; //PR头部查找失败

    /**
     * No tag exists for a failed save; such an outcome posts nothing.
     */
    public static String HEADER_SAVE_SUCCESS = "HEADER_SAVESUCCESS"; //PR头部保存成功

    private Activity activity;
    /**
     * Resolved per call into the full find URL, with the PR number passed under the key prnumber.
     */
    private String findHeaderPath = "/app/pr/findheader"; //查询PR头部路径

    public static String SAVE_HEADER_PATH = "/app/pr/saveheader"; //保存PR头部路径

    public PrHeaderLoader(Activity activity) {
        this.activity = activity;
    }

    public void findHeader(final String prNumber) {
        // The activity supplies what buildUrlForDocemp needs to build the URL, and again the
        // request setup.
        String findHeaderUrl = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, findHeaderPath, "prnumber", prNumber);

        EasyRequest.getInstance().requestJson(findHeaderUrl, RequestBuilder.create().build(activity), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String code, String encryResultString, JSONObject object) {
                try {
                    // Only code "2" posts anything: a non-empty datas posts the header list, an
                    // empty one HEADER_FIND_FAIL. Other codes and exceptions, such as a missing
                    // datas, post no payload.
                    if (TextUtils.equals("2", encryResultString)) {
                        final JSONArray datas = object.getJSONArray("datas"); //datas
                        if (null != datas && datas.length() > 0) {
                            ArrayList<PrHeaderModel> headerModels = new ArrayList<PrHeaderModel>(JSON.parseArray(datas.toString(), PrHeaderModel.class));
                            EventBus.getDefault().post(new ResultPayload(headerModels, HEADER_FIND_SUCCESS, 0));
                        } else {
                            EventBus.getDefault().post(new ResultPayload(null, HEADER_FIND_FAIL, 0));
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNetCallBackError(String code, String errorCode, Object obj) {
            }
        });
    }

    /**
     * The raw map is passed unchanged as the request parameters of an uploadFiles call.
     */
    public void saveHeader(final LinkedHashMap requestParam) {
        Log.i("tag","requestParams=="+requestParam);
        String saveHeaderUrl = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, SAVE_HEADER_PATH);
        EasyRequest.getInstance().uploadFiles(saveHeaderUrl, RequestBuilder.create().setParams(requestParam).build(activity), new NetCallBack() {
            @Override
            public void onNetCallBack(String requestTag, String encryResultString, JSONObject object) {
                try {
                    if (TextUtils.equals("2", encryResultString)) {
                        JSONArray jsonArray = object.getJSONArray("datas");
                        JSONObject obj;
                        // Only the first returned row is read; any further rows are ignored, and
                        // an empty array posts nothing.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            obj = jsonArray.getJSONObject(0);
                            // optString does not throw, so a row without prnumber or unitcostdec
                            // still produces a success payload.
                            String prnumber = obj.optString("prnumber");
                            PrDetailIntentDataModel model = new PrDetailIntentDataModel();
                            model.setPrnumber(prnumber);
                            model.setUnitcostdec(obj.optString("unitcostdec"));
                            // The payload carries a single model rather than a list, unlike the
                            // find results.
                            EventBus.getDefault().post(new ResultPayload(model, HEADER_SAVE_SUCCESS, 0));
                        }
                    }
                } catch (Exception e) {
                }

            }

            @Override
            public void onNetCallBackError(String requestTag, String errorCode, Object obj) {
            }
        }, null);
    }
}
