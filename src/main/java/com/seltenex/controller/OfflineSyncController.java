/*
 * Fetches per-user data from a server after login and hands each result to the UI Handler as a
 * Message identified by an integer what code. The constructor reads the base URL, the token and
 * docemp values, and the entity from multi-process shared preferences, so it must run before any
 * loader. Each loader builds a query URL from that state. It then either calls EasyRequest with an
 * inline callback or passes the URL to RemoteDataLoader together with the same handler. startSync
 * is the entry point and picks which loaders run from LoginActivity.loginMode. The requests are
 * asynchronous, so their messages can reach the handler in any order.
 */
package com.seltenex.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import app.cache.lookup.FindResourcesApi;
import app.cache.lookup.ResourceCache;
import app.ui.dialog.AlertDialogBuilder;
import app.update.UpdateChecker;

import com.alibaba.fastjson.JSON;
import com.seltenex.R;
import com.seltenex.activity.expense.ExpenseParseData;
import com.seltenex.activity.expense.OptionalFieldCache;
import com.seltenex.activity.expense.OptionalFieldPrefs;
import com.seltenex.model.MeGetUserMessage;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.okhttps.networks.NetworkType;
import com.seltenex.okhttps.networks.NetworkUtil;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.RemoteDataLoader;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.TaggedLogger;
import com.seltenex.view.LoginActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OfflineSyncController {

    private Context context;
    private Handler handler;
    /**
     * Prefix for every hand-built URL below; it stays null until the constructor reads it from
     * preferences.
     */
    private String baseUrl = null;
    /**
     * Relative paths passed to ServerUrlBuilder.buildUrlForDocemp rather than appended to baseUrl
     * by hand.
     */
    private String userInfoPath = "/app/offline/userinfo";
    private String keyCodePath = "/app/offline/keycode";
    private String lookupTablePath = "/app/offline/lookuptable";
    /**
     * Holds at least the token and docemp entries read in the constructor; a null entry makes
     * URLEncoder.encode throw NullPointerException, and the loaders catch only
     * UnsupportedEncodingException.
     */
    private Map<String, String> loginParams;
    public String entity;
    /**
     * Set only in the mode "2" branch of startSync by concatenating docemp and entity, for example
     * "E01" and "HQ" give "E01HQ", and used as the key for the offline request status.
     */
    public String userKey;
    /**
     * Starts true; startSync in mode "2" sets it false when no usable network is reported or when
     * the offline request status is not "0".
     */
    public boolean isOnline = true; // 默认在线
    /**
     * Created only in mode "1" when startSync receives autoUpdates "1"; otherwise it keeps its
     * previous value or null.
     */
    public UpdateChecker updateTask;
    public int syncState = 0; // 同步状态

    public OfflineSyncController(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;

        // The same constant serves as both the preference file name and the key inside it.
        baseUrl = CookieUtil.getPreferenceValue(context, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey, Context.MODE_MULTI_PROCESS);

        // Initialize parameters
        loginParams = CookieUtil.getFourValues(context,
                CookieUtil.LoginKeys.loginKey,
                CookieUtil.LoginKeys.tokenKey,
                CookieUtil.LoginKeys.docEmpKey,
                CookieUtil.LoginKeys.tmFormatKey,
                null, Context.MODE_MULTI_PROCESS);

        // Entity code that is sent as the entity query parameter by every hand-built request.
        entity = CookieUtil.getPreferenceValue(context, CookieUtil.EntityKeys.entityKey, CookieUtil.EntityKeys.entityKey, Context.MODE_MULTI_PROCESS);
    }

    // region: Server Message

    private void checkExpiration() {
        // Builds a token-only URL and lets RemoteDataLoader report any server messages through the
        // handler; startSync calls this last, and only on the paths that do not return early.
        String requestUrl = ServerUrlBuilder.getInstance().buildUrlForToken(context, "/app/comm/expiration");
        RemoteDataLoader.getInstance().showServerMessages(context, requestUrl, handler);
    }

    @SuppressWarnings("unchecked")
    private void loadResourceCache() {
        // Incremental fetch: the stored timestamp goes out as lstupdate, and when nothing is
        // stored the fixed fallback below is used, so the parameter is never empty.
        String lastUpdate = CommonUtils.getLastUpdate("ResourceCacheTime", context);
        if (TextUtils.isEmpty(lastUpdate)) {
            lastUpdate = "19000101";
        }
        try {
            // Every value is encoded as UTF-8, a charset Java always supports, so the
            // UnsupportedEncodingException branch is not expected to run in practice.
            String serverUrl = baseUrl + FindResourcesApi.findResourcesPath
                    + "?token=" + URLEncoder.encode(loginParams.get("token"), "utf-8")
                    + "&entity=" + URLEncoder.encode(entity, "utf-8")
                    + "&docemp=" + URLEncoder.encode(loginParams.get("docemp"), "utf-8")
                    + "&lstupdate=" + URLEncoder.encode(lastUpdate, "utf-8");
            EasyRequest.getInstance().requestJson(serverUrl, RequestBuilder.create().build(context), null,
                    new NetCallBack() {
                        @Override
                        public void onNetCallBack(String action, String requestStatus, JSONObject jsonObject) {
                            try {
                                // Only status "2" is handled as a result; any other status, and
                                // the empty error callback, leave the handler without a message.
                                if (TextUtils.equals("2", requestStatus)) {
                                    JSONArray jsonArray = jsonObject.getJSONArray("datas");
                                    // Only the first element of datas is read; an empty array
                                    // throws JSONException, which the outer catch logs.
                                    JSONObject object = jsonArray.getJSONObject(0);
                                    Map<String, String> resourceCache = new HashMap<>();

                                    // Copies each key of the object into a flat string map.
                                    Iterator keys = object.keys();
                                    while (keys.hasNext()) {
                                        try {
                                            String key = String.valueOf(keys.next());
                                            // A value that is not a String fails this cast, and
                                            // only that key is skipped; for example
                                            // {"a":"x","b":5} yields {a=x}.
                                            String values = (String) object.get(key);
                                            resourceCache.put(key, values);
                                        } catch (Exception e) {
                                            // ignore
                                        }
                                    }
                                    Message msg = Message.obtain();
                                    msg.obj = resourceCache;
                                    // Handler code for the resource-cache map.
                                    msg.what = 4864;
                                    handler.sendMessage(msg);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onNetCallBackError(String action, String requestStatus, Object arg2) {
                        }
                    });
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
    }

    private void loadLanguage() {
        try {
            String serverUrl = baseUrl + "/app/me/findlang"
                    + "?token=" + URLEncoder.encode(loginParams.get("token"), "utf-8")
                    + "&docemp=" + URLEncoder.encode(loginParams.get("docemp"), "utf-8")
                    + "&entity=" + URLEncoder.encode(entity, "utf-8");
            EasyRequest.getInstance().requestJson(serverUrl, RequestBuilder.create().build(context), null,
                    new NetCallBack() {
                        @Override
                        public void onNetCallBack(String action, String requestStatus, JSONObject jsonObject) {
                            try {
                                if (TextUtils.equals("2", requestStatus)) {
                                    JSONArray jsonArray = jsonObject.getJSONArray("datas");
                                    // The loop overwrites language on each element, so the last
                                    // entry wins; an empty array still sends the empty string.
                                    String language = "";
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject job = jsonArray.getJSONObject(i);
                                        language = job.getString("language");
                                    }

                                    Message msg = Message.obtain();
                                    // Handler code for the language string.
                                    msg.what = 1572;
                                    msg.obj = language;
                                    handler.sendMessage(msg);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onNetCallBackError(String action, String requestStatus, Object arg2) {
                        }
                    });
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
    }

    // load Field Permissions
    public void loadFieldPermissions() {
        // Skipped in mode "2"; startSync never calls this method, so callers invoke it directly.
        if (TextUtils.equals(LoginActivity.loginMode, "2")) {
            return;
        }
        try {
            // Requests permission type 0, and the same "0" is passed to the loader as a separate
            // argument.
            String requsl = baseUrl + "/app/comm/findfieldpermissions" + "?token="
                    + URLEncoder.encode(loginParams.get("token"), "utf-8") + "&docemp="
                    + URLEncoder.encode(loginParams.get("docemp"), "utf-8")
                    + "&entity=" + URLEncoder.encode(entity, "utf-8")
                    + "&type=0";
            RemoteDataLoader.getInstance().loadFieldPermissions(context, requsl, "0");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unchecked")
    private void loadOptionalFields() {
        // Clears the cached optional fields before refetching, so stale entries are not mixed with
        // the new response.
        OptionalFieldCache.getInstance(context).clearCache();
        // Reads six switch flags from the OptionalField_Sp preference file; all six are echoed to
        // the server as query parameters.
        Map<String, String> valuemap = CookieUtil.getSixValues(context, "OptionalField_Sp",
                "swtseoptf", "swtsdoptf",
                "swexpeoptf", "swexpdoptf",
                "swpreoptf", "swprdoptf", Context.MODE_MULTI_PROCESS);
        String swtsdoptf = valuemap.get("swtsdoptf");
        String swexpeoptf = valuemap.get("swexpeoptf");
        String swexpdoptf = valuemap.get("swexpdoptf");
        String swtseoptf = valuemap.get("swtseoptf");
        String swpreoptf = valuemap.get("swpreoptf");
        String swprdoptf = valuemap.get("swprdoptf");
        // Logs only three of the six flags.
        TaggedLogger.getInstance("MainActivity1").info("swtsdoptf=" + swtsdoptf
                + "swexpeoptf=" + swexpeoptf
                + "swexpdoptf=" + swexpdoptf);
        if (!"1".equals(swtsdoptf) && !"1".equals(swexpeoptf)
                && !"1".equals(swexpdoptf) && !"1".equals(swtseoptf)
                && !"1".equals(swpreoptf) && !"1".equals(swprdoptf)) {
        }
        ExpenseParseData.getInstance();

        String reqApi = baseUrl + "/app/comm/findoptionalfields";
        try {
            // The flags are appended without encoding, and a null flag turns into the text "null",
            // for example "&swtsdoptf=null". Prefixing docemp with "" likewise sends "null"
            // instead of throwing, unlike the token.
            reqApi = reqApi
                    + "?token="
                    + URLEncoder.encode(loginParams.get("token"), "utf-8")
                    + "&entity="
                    + URLEncoder.encode(entity, "utf-8")
                    + "&"
                    + "docemp="
                    + URLEncoder.encode("" + loginParams.get("docemp"), "utf-8")
                    + "&"
                    + "swtsdoptf" + "=" + swtsdoptf
                    + "&" + "swexpeoptf" + "=" + swexpeoptf
                    + "&" + "swexpdoptf" + "=" + swexpdoptf
                    + "&" + "swtseoptf" + "=" + swtseoptf
                    + "&" + "swpreoptf" + "=" + swpreoptf
                    + "&" + "swprdoptf" + "=" + swprdoptf;
        } catch (UnsupportedEncodingException e) {
            // If encoding fails, reqApi still holds the bare path with no query, and the request
            // below is sent with that URL anyway.
            e.printStackTrace();
        }

        EasyRequest.getInstance().requestJson(reqApi, RequestBuilder.create().build(context), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String url, String requestStatus, JSONObject jObj) {
                try {
                    // The map is filled across all elements but sent only when the status is "2".
                    Map<String, String> map = new HashMap<String, String>();
                    SharedPreferences sharedPreferences = context.getSharedPreferences(
                            "optionalfield", Context.MODE_MULTI_PROCESS);
                    if (TextUtils.equals("2", requestStatus)) {
                        JSONArray datas = jObj.getJSONArray("datas");
                        if (datas != null && datas.length() > 0) {
                            // fastjson parses the same array into models, so
                            // finderOptionalFields.get(i) matches datas element i.
                            List<FinderOptionalFieldModel> finderOptionalFields = new ArrayList<FinderOptionalFieldModel>(
                                    JSON.parseArray(datas.toString(), FinderOptionalFieldModel.class));
                            for (int i = 0; i < datas.length(); i++) {
                                JSONObject jsonObject = datas.getJSONObject(i);
                                // each field group is optional; a missing key is skipped
                                try {
                                    // Each group below is stored in preferences and also put in
                                    // the map. Because the map keys are fixed, a later element
                                    // with the same group overwrites an earlier one.
                                    JSONArray expenop = jsonObject.getJSONArray("expentryoptionalfields");
                                    if (expenop != null && expenop.length() > 0) {
                                        OptionalFieldPrefs.saveFields(context, sharedPreferences, "expenop",
                                                expenop);
                                        map.put("expenop",
                                                finderOptionalFields.get(i).getExpentryoptionalfields());
                                    }
                                } catch (Exception e) {

                                }
                                try {
                                    JSONArray expdop = jsonObject.getJSONArray("expdetailoptionalfields");
                                    if (expdop != null && expdop.length() > 0) {
                                        OptionalFieldPrefs.saveFields(context, sharedPreferences, "expdop",
                                                expdop);
                                        map.put("expdop",
                                                finderOptionalFields.get(i).getExpdetailoptionalfields());
                                    }
                                } catch (Exception e) {

                                }
                                try {
                                    JSONArray tsdop = jsonObject.getJSONArray("tsdetailoptionalfields");
                                    if (tsdop != null && tsdop.length() > 0) {
                                        OptionalFieldPrefs.saveFields(context, sharedPreferences, "tsdop",
                                                tsdop);
                                        map.put("tsdop", finderOptionalFields.get(i).getTsdetailoptionalfields());
                                    }
                                } catch (Exception e) {

                                }
                                try {
                                    JSONArray preop = jsonObject.getJSONArray("prentryoptionalfields");
                                    if (preop != null && preop.length() > 0) {
                                        // Here the preference name is "prentry" while the map key
                                        // is "prentry_key"; the next two groups follow the same
                                        // split.
                                        OptionalFieldPrefs.saveFields(context, sharedPreferences, "prentry",
                                                preop);
                                        map.put("prentry_key",
                                                finderOptionalFields.get(i).getPrentryoptionalfields());
                                    }
                                } catch (Exception e) {
                                }
                                try {
                                    JSONArray prdop = jsonObject.getJSONArray("prdetailoptionalfields");
                                    if (prdop != null && prdop.length() > 0) {
                                        OptionalFieldPrefs.saveFields(context, sharedPreferences, "prdetail",
                                                prdop);
                                        map.put("prdetail_key",
                                                finderOptionalFields.get(i).getPrdetailoptionalfields());
                                    }
                                } catch (Exception e) {
                                }
                                try {
                                    JSONArray cashop = jsonObject.getJSONArray("cashentryoptionalfields");
                                    if (cashop != null && cashop.length() > 0) {
                                        OptionalFieldPrefs.saveFields(context, sharedPreferences, "cashdetail",
                                                cashop);
                                        map.put("cashdetail_key",
                                                finderOptionalFields.get(i).getCashentryoptionalfields());
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                        // Sent even when datas is empty, in which case the handler gets an empty
                        // map under this code.
                        Message msg = Message.obtain();
                        msg.what = 4963;
                        msg.obj = map;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNetCallBackError(String url, String requestStatus, Object object) {

            }
        });
    }

    // endregion

    // region: Entity data

    public void loadLookup() {
        // Same incremental scheme as the resource cache, using its own timestamp key and the same
        // fallback.
        String lastUpdate = CommonUtils.getLastUpdate("COOKINAME_LOOKUPTime", context);
        if (TextUtils.isEmpty(lastUpdate)) {
            lastUpdate = "19000101";
        }
        String requestUrl = ServerUrlBuilder.getInstance().buildUrlForDocemp(context, "/app/comm/lookup",
                "lstupdate", lastUpdate);
        // RemoteDataLoader parses the lookup response and posts it to the handler.
        RemoteDataLoader.getInstance().loadJsonArrayMap(context, requestUrl, handler);
    }

    /**
     * load KeyCodes
     */
    public void loadKeyCode() {
        // No extra query parameters; buildUrlForDocemp supplies the user and entity context.
        String requestUrl = ServerUrlBuilder.getInstance().buildUrlForDocemp(context, keyCodePath);
        RemoteDataLoader.getInstance().loadSage300KeyCodes(context, requestUrl, handler);
    }

    /**
     * load Lookup Table
     */
    public void loadLookupTable(String keyCode, String table, String start, String limit) {
        // Extra parameters are given as name, value pairs in order; start and limit page through
        // the table.
        String requestUrl = ServerUrlBuilder.getInstance().buildUrlForDocemp(context, lookupTablePath,
                "table", table,
                "keycode", keyCode,
                "start", start,
                "limit", limit);
        // Posts the page of table rows to the handler asynchronously.
        RemoteDataLoader.getInstance().loadDataAsync(context, requestUrl, handler);
    }

    /**
     * load UserInfoCustreqlists
     */
    public void loadUserInfo() {
        // Fetches the user's custom request lists, which offline mode needs before it can work
        // without a connection.
        String requestUrl = ServerUrlBuilder.getInstance().buildUrlForDocemp(context, userInfoPath);
        RemoteDataLoader.getInstance().loadUserCustreqlists(context, requestUrl, handler);
    }

    /**
     * 同步数据
     *
     * @param type
     * @param autoUpdates
     */
    public void startSync(int type, String autoUpdates) {

        // Mode "1" always loads the user message, resource cache and lookup data. Language is
        // skipped when type is 3, optional fields load only when CommonUtil reports the device
        // online, and the update check runs only when autoUpdates is "1".
        if (TextUtils.equals(LoginActivity.loginMode, "1")) {
            loadUserMessage();
            if (type != 3) {
                loadLanguage();
            }
            if (CommonUtil.isOnline(context)) {
                loadOptionalFields();
            }

            // Load resource cache
            loadResourceCache();

            loadLookup();

            // 检测新版本
            if (TextUtils.equals("1", autoUpdates)) {
                updateTask = new UpdateChecker(context, null);
                updateTask.checkVersion();
            }
        } else if (TextUtils.equals(LoginActivity.loginMode, "2")) {
            // Offline mode keys its stored request status by user plus entity.
            userKey = loginParams.get("docemp") + entity;
            String finish = CommonUtil.getOfflineRequest(context, userKey);
            NetworkType state = NetworkUtil.getNetworkType(context);
            // Any of WiFi, 4G, 3G or 2G counts as connected; any other network type takes the else
            // branch.
            if (NetworkType.NETWORK_WIFI == state ||
                    NetworkType.NETWORK_4G == state ||
                    NetworkType.NETWORK_3G == state ||
                    NetworkType.NETWORK_2G == state) {
                // Status "0" means this user may sync now; any other status marks the controller
                // offline and returns without calling checkExpiration.
                if (TextUtils.equals("0", finish)) {
                    if (type != 3) {
                        loadLanguage();
                    }

                    loadResourceCache();

                    isOnline = true;

                    loadUserMessage();
                    loadUserInfo();

                } else {
                    isOnline = false;
                    return;
                }

            } else {
                isOnline = false;
                // Without a network, the login-failed dialog is shown only when the status is "0";
                // either way the method returns before checkExpiration.
                if (TextUtils.equals("0", finish)) {
                    String message = ResourceCache.getInstance(context).getString(R.string.Offline_LoginFailed);
                    new AlertDialogBuilder(context)
                            .build()
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(false)
                            .setTitle(ResourceCache.getInstance(context).getString(R.string.Message))
                            .setMessage(message)
                            .setWidthRatio(0.75f)
                            .setPositiveButton(ResourceCache.getInstance(context).getString(R.string.ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {

                                }
                            })
                            .show();
                }

                return;
            }
        } else {
            // Any login mode other than "1" or "2" does nothing.
            return;
        }

        // server message
        checkExpiration();
    }

    /**
     * load UserMessage
     */
    public void loadUserMessage() {
        try {
            // Same token, docemp and entity query as the other hand-built requests.
            String reqApi = baseUrl + "/app/me/info" + "?"
                    + "token=" + URLEncoder.encode(loginParams.get("token"), "utf-8")
                    + "&docemp=" + URLEncoder.encode(loginParams.get("docemp"), "utf-8") + "&entity=" + URLEncoder.encode(entity, "utf-8");

            EasyRequest.getInstance()
                    .requestJson(reqApi,
                            RequestBuilder.create()
                                    .tag(null)
                                    .build(context),
                            null,
                            new NetCallBack() {
                                @Override
                                public void onNetCallBack(String url, String requestStatus, JSONObject jObj) {
                                    try {
                                        // Unlike the other callbacks this one does not check
                                        // requestStatus; it relies on datas being present, and a
                                        // missing array throws and is logged.
                                        JSONArray datas = jObj.getJSONArray("datas");
                                        if (datas != null && datas.length() > 0) {
                                            List<MeGetUserMessage> meGetUsers = new ArrayList<MeGetUserMessage>(
                                                    JSON.parseArray(datas.toString(), MeGetUserMessage.class));
                                            Message msg = Message.obtain();
                                            msg.what = 1560;
                                            // Only the first user record is sent, under handler
                                            // code 1560.
                                            msg.obj = meGetUsers.get(0);
                                            handler.sendMessage(msg);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onNetCallBackError(String arg0, String arg1, Object arg2) {

                                }
                            });

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    // endregion

    public void setCallback(NetCallBack callback) {
        // Replaces any earlier callback; the controller keeps only one.
        this.callback = callback;
    }

    private NetCallBack callback;
}
