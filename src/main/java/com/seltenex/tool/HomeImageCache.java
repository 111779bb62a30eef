/*
 * Persists carousel image entries in SharedPreferences as a JSON array under the key cacheImage
 * and reads them back. Saving keeps only each entry's cacheId and oatype, and loading rebuilds
 * beans from those two values. getCacheKey builds a per-user name from the stored login values;
 * the other methods take the SharedPreferences to use from the caller.
 */
package com.seltenex.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.seltenex.HttpUtil.PSAApplication;
import com.seltenex.model.home.HomeImageBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 轮播图缓存 从sp中读取
 */
public class HomeImageCache {


    /**
     * 清除sp中缓存数据
     * @param mSp
     */
    public static void clearPreferences(SharedPreferences mSp) {
        // Removes every key in the given preferences, not only the image list, and writes
        // synchronously through commit.
        mSp.edit().clear().commit();
    }

    public static String getCacheKey() {
        Map<String, String> loginMap = CookieUtil.getFourValues(PSAApplication.getInstance(),
                CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey,
                CookieUtil.LoginKeys.docEmpKey, CookieUtil.LoginKeys.tmFormatKey, null, Context.MODE_MULTI_PROCESS);
        String key = "homeImage";
        // For example a docemp value of 1024 gives homeImage1024; with no login data the key is
        // plain homeImage.
        if (loginMap != null && loginMap.get("docemp") != null) {
            key +=  loginMap.get("docemp");
        }
        return key;
    }

    public static List<HomeImageBean> loadHomeImages(SharedPreferences mSp){
        List<HomeImageBean> items = new ArrayList<>();
        String cacheBeans = mSp.getString("cacheImage", "");
        if (TextUtils.isEmpty(cacheBeans)) {
            //轮播图缓存为空
            return items;
        }

        try {
            // A parse error leaves the list with the entries read before it; missing fields
            // default to cacheId 0 and an empty oatype.
            JSONArray array = new JSONArray(cacheBeans);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                int cacheId = o.optInt("cacheId",0);
                String oatypeId = o.optString("oatypeId","");
                // 新创建一个对象
                HomeImageBean allImage = new HomeImageBean(0, "", cacheId);
                allImage.setOatype(oatypeId);
                items.add(allImage);
            }
        } catch (JSONException e) {

        }
        return items;
    }

    /**
     * 保存轮播图数据
     */
    public static void saveHomeImages(SharedPreferences mSp, List<HomeImageBean> data){
        SharedPreferences.Editor editor = mSp.edit();
        if (data != null) {
            if (data.size() >= 0) {
                JSONArray array = new JSONArray();
                for (HomeImageBean bean : data) {
                    // Entries with cacheId 0 are not written.
                    if (bean.getCacheId() == 0) {
                        continue;
                    }
                    JSONObject o = new JSONObject();
                    try {
                        o.put("cacheId", bean.getCacheId());
                        o.put("oatypeId", bean.getOatype());
                        array.put(o);
                    } catch (JSONException e) {

                    }
                }
                // A null list writes nothing, while an empty list stores an empty JSON array,
                // replacing the earlier value.
                editor.putString("cacheImage",array.toString());
                editor.commit();
            }
        }
    }
}
