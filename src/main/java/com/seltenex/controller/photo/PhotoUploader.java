/*
 * Keeps the user's photo record in the multi-process "config" preferences and posts a new or
 * replacement photo to the server. loadUserInfo fills the public fields from CookieUtil values and
 * preferences. The caller then sets photoFile, and uploadPhoto sends it with an id and a status
 * worked out from whether a photo path is already stored. When the reply's state is "2", the
 * callback copies the returned id and paths into the fields, and savePhotoInfo writes them back
 * for the next loadUserInfo. The reply arrives through a callback, so the fields change after
 * uploadPhoto has returned.
 */
package com.seltenex.controller.photo;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Pair;

import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.ServerUrlBuilder;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhotoUploader {
    public SharedPreferences prefs;
    public String photoId = "";
    public String photoStatus = "0"; // 0-无需处理，1-上传，2-修改
    public String email = "";
    public File photoFile;
    public String photoPath = "";
    public String photoOrgPath = "";
    public String photoSavePath = "";
    public String useProj = "";
    public String empType = "";
    public String pmFlag = "";
    public String userName = "";
    private Context context;
    public PhotoUploader(Context context){
        this.context = context;
        // Relative path passed to ServerUrlBuilder.buildUrlForDocemp in uploadPhoto to form the
        // upload URL.
        this.photoSavePath = "/app/me/photosave";


        prefs = context.getSharedPreferences("config", context.MODE_MULTI_PROCESS);
    }
    /**
     * Only the three photo keys are written. commit is synchronous, so they are stored before this
     * method returns.
     */
    public void savePhotoInfo() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("photoid", photoId);
        editor.putString("photopath", photoPath);
        editor.putString("photoorgpath", photoOrgPath);

        editor.commit();
    }

    /**
     * useProj, empType and pmFlag come from the CookieUtil map. The rest come from prefs with ""
     * as the default. userName and email are read here but never written by this class.
     */
    public void loadUserInfo() {
        Map<String, String> keyValues = CookieUtil.getThreeValues(context, CookieUtil.GlobalKeys.globalKey, CookieUtil.GlobalKeys.empTypeKey, CookieUtil.GlobalKeys.pmFlagKey, CookieUtil.GlobalKeys.useProjKey, context.MODE_MULTI_PROCESS);
        useProj = keyValues.get("useproj");
        empType = keyValues.get("emptype");
        pmFlag = keyValues.get("pmflag");

        photoId = prefs.getString("photoid", "");
        photoPath = prefs.getString("photopath", "");
        photoOrgPath = prefs.getString("photoorgpath", "");
        userName = prefs.getString("username", "");
        email = prefs.getString("email", "");
    }

    public void uploadPhoto(){
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(context, photoSavePath);
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // One slot. It stays null when photoFile is null, and the array is still passed to
        // uploadFiles.
        Pair[] filePairs = new Pair[1];
        try {
////////////////Forupdateimages//////////////////
            params.put("photoid", TextUtils.isEmpty(photoPath) ? "" : photoId);
            if (photoFile != null) {
                filePairs[0] = new Pair<>("photo", photoFile);
            }
            // Worked cases: no stored path with a file gives "1"; a stored path with a file gives
            // "2"; with no file the field keeps its earlier value, which starts as "0".
            if (TextUtils.isEmpty(photoPath) && photoFile != null) {
                photoStatus = "1";
            }
            if (!TextUtils.isEmpty(photoPath) && photoFile != null) {
                photoStatus = "2";
            }
            params.put("photostatus", photoStatus);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EasyRequest.getInstance().uploadFiles(url,
                RequestBuilder.create().setParams(params).build(context), new NetCallBack() {
                    @Override
                    public void onNetCallBack(String s1, String state, JSONObject jsonObject) {
                        try {
                            if (TextUtils.equals("2", state)) {
                                JSONArray array = jsonObject.getJSONArray("datas");
                                // Only the first element of "datas" is used. An empty array leaves
                                // the fields and the preferences unchanged.
                                if (array != null && array.length() > 0) {
                                    JSONObject object = array.getJSONObject(0);
                                    photoId = object.optString("photoid");
                                    photoPath = object.optString("photopath");
                                    photoOrgPath = object.optString("photoorgpath");
                                    savePhotoInfo();
                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onNetCallBackError(String s, String s1, Object o) {
                    }
                }, null, filePairs);
    }

}
