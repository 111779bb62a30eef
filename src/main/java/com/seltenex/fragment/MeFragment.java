/*
 * A profile page fragment. It shows the signed-in user's avatar, name and email, plus rows for
 * default options, settings, substitute employees, sign-out, entity switching and, in offline
 * mode, clearing the offline cache. onCreateView reads the stored login values, chooses which rows
 * are visible, adds up offline cache sizes when LoginActivity.loginMode is "2", loads the profile
 * through PhotoUploader and registers a local broadcast receiver, which onDestroyView unregisters.
 * Throttled clicks either open other activities or call logout, which branches on loginType and
 * clears stored login data through restartToLogin. Entity switching sends a login request whose
 * response comes back through messageHandler; the entity picker's result must be passed back into
 * onEntitySelectResult.
 */
package com.seltenex.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jakewharton.rxbinding.view.RxView;
import com.microsoft.identity.client.IPublicClientApplication;
import com.microsoft.identity.client.ISingleAccountPublicClientApplication;
import com.microsoft.identity.client.PublicClientApplication;
import com.microsoft.identity.client.exception.MsalException;
import com.seltenex.R;
import com.seltenex.clockinout.tool.ToastHelper;
import com.seltenex.controller.ActivityController;
import com.seltenex.controller.photo.PhotoUploader;
import com.seltenex.customapps.ReactActivity;
import com.seltenex.model.EntityInfo;
import com.seltenex.model.LoginInfo;
import com.seltenex.offline.model.CustreqlistModel;
import com.seltenex.offline.model.Sage300KeyCodeModel;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.PermissionUtils;
import com.seltenex.tool.RemoteDataLoader;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.prefs.LoginSaver;
import com.seltenex.view.BeforeOneLoginActivity;
import com.seltenex.view.DefaultOptionsActivity;
import com.seltenex.view.LoginActivity;
import com.seltenex.view.MainActivity1;
import com.seltenex.view.MeMagnifyImageActivity;
import com.seltenex.view.MeSettingActivity;
import com.seltenex.view.MeTakePhotoActivity;
import com.seltenex.view.SelectEntityActivity;
import com.okta.oidc.AuthorizationStatus;
import com.okta.oidc.ResultCallback;
import com.okta.oidc.clients.sessions.SessionClient;
import com.okta.oidc.clients.web.WebAuthClient;
import com.okta.oidc.util.AuthorizationException;

import app.cache.lookup.ResourceCache;
import app.config.AppConfig;
import app.offline.OfflineDbManager;
import app.ui.dialog.AlertDialogBuilder;
import auth.okta.OktaAuthFactory;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.functions.Action1;

public class MeFragment extends Fragment {

    /**
     * Created only by the loginType "1" branch of logout; the session client is cleared after that
     * sign-out succeeds.
     */
    private WebAuthClient oktaWebClient;
    private SessionClient oktaSessionClient;
    /**
     * Set in onCreateView only in offline mode, and only to a stored offline user whose empid and
     * entity match the current login; the clear-cache click returns early while it is null.
     */
    private OfflineUserModel offlineUser;
    /**
     * Filled from the Glide result only when the loaded drawable is a BitmapDrawable.
     */
    private Bitmap avatarBitmap = null;
    private TextView userNameView, emailView, selectView, settingView, signOutView, cacheSizeView;
    private ImageView userHeadView;
    private LinearLayout selectLayout, settingLayout, signOutLayout, userLayout, userInfoLayout;
    private LinearLayout onlineLayout, clearCacheLayout, replaceLayout;
    private LinearLayout entityLayout;
    private TextView replaceView, entityView;
    private View bgView;

    /**
     * Built in onCreateView only while getActivity() is non-null; the receiver uses it, which is
     * why the receiver is registered inside that same block.
     */
    private PhotoUploader userController;
    /**
     * Request code handed to MeTakePhotoActivity.start for the avatar photo.
     */
    private final int takePhotoRequestCode = 100;
    /**
     * Passed to the photo activity as its source tag; the receiver uploads a returned photo only
     * when the broadcast's intoSign equals this value.
     */
    private String sourceTag = "FragmentMe";
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment; only
     * what values 256 and 257 are acted on, and any other value is ignored.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // msg.obj must be a LoginInfo here. The stored credentials are replaced and
                // MainActivity1 is restarted with restart_app set, so the new entity's session
                // takes over.
                case 256:
                    //登录成功
                    LoginInfo loginInfo = (LoginInfo) msg.obj;
                    LoginSaver loginSaver = new LoginSaver();
                    // userName and password come from CommonUtil.getLoginUser in onCreateView, so
                    // this case relies on the view having been created. The user name is stored
                    // upper-cased, for example "joe" becomes "JOE".
                    loginSaver.saveLoginInfo(loginInfo, getContext(), userName.toUpperCase(), password);

                    CookieUtil.putValue(getContext(), LoginActivity.bgVersionKey, "bgversion", loginInfo.getBgversion());
                    Intent intent = new Intent(getContext(), MainActivity1.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("restart_app", true);
                    startActivity(intent);
                    break;
                // msg.obj must really be an ArrayList of Parcelable items, because of the cast
                // below. getActivity() must be a MainActivity1, and request code 839 is the one
                // onEntitySelectResult matches.
                case 257:
                    //选择实体
                    Intent intentEntity = new Intent(getContext(), SelectEntityActivity.class);
                    List data = (List) msg.obj;
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) data);
                    bundle.putString("entity", entity);
                    intentEntity.putExtras(bundle);
                    ((MainActivity1) getActivity()).startActivityForResult(intentEntity, 839);
                    break;
            }
        }
    };
    private String empId;
    private String entity, userName, password, loginType;
    private String offlineEntity, offlineEmpName, offlineWriteEmpName;
    /**
     * Handles the two local actions registered in onCreateView; the filter only matches those
     * actions, so the action read below is never null.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action.equals("MeTakePhotoActivity")) {
                    Bundle extras = intent.getExtras();
                    // Reads three extras: a File under pcreturnbitfile, a path string and the
                    // intoSign tag. The file is stored on the uploader before uploadPhoto is
                    // called.
                    userController.photoFile = (File) extras.getSerializable("pcreturnbitfile");
                    String bitmapPath = extras.getString("bitmapPath");
                    String inSign = extras.getString("intoSign");
                    //加载图片
                    Glide.with(getActivity())
                            .load(bitmapPath)
                            .into(userHeadView);
                    //上传图片
                    if (inSign.equals(sourceTag)) {
                        userController.uploadPhoto();
                    }
                } else if (TextUtils.equals("CLEARCACHEACTIVITY", action)) {
                    logout();
                }
            }
        }
    };

    /**
     * Sends a login request to /app/sys/login on the stored login base URL. The query carries
     * agent (the saved username), version (the app version name), userid and pwd (from the fields)
     * and the entity, followed by fixed pversion and essversion values. Every value except entity
     * goes through URLEncoder; entity is inserted exactly as given. An empty entity, as sent by
     * the entity row, produces "&entity=&pversion=…".
     */
    private void loginWithEntity(String entity) {
        String preferenceValue = CookieUtil.getPreferenceValue(getContext(), CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey, Context.MODE_MULTI_PROCESS);
        AppUtils appUtils = AppUtils.getInstance();
        String username = appUtils.getSavedUsername(getContext());
        String appVersion = AppUtils.getInstance().getAppVersionName(getContext());
        try {
            String url = preferenceValue + "/app/sys/login?agent=" + URLEncoder.encode(username, "utf-8")
                    + "&version=" + URLEncoder.encode(appVersion, "utf-8") + "&dtoken=&userid=" + URLEncoder.encode(userName, "utf-8")
                    + "&pwd=" + URLEncoder.encode(password, "utf-8") + "&entity=" + entity + "&pversion=" + URLEncoder.encode("2025001", "utf-8")
                    + "&essversion=682_1/692_1/700_1/711_1/712_1/720_1";
            // The body parameters stay empty because all request data travels in the query string.
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            // A successful response is handed to CommonUtils.handleLoginResponse together with
            // messageHandler. Network errors are ignored, and so is the encoding exception, since
            // every Java platform is required to support UTF-8.
            EasyRequest.getInstance().requestJson(url, RequestBuilder.create()
                            .setParams(params)
                            .build(getContext()),
                    null, new NetCallBack() {
                        @Override
                        public void onNetCallBack(String tag, String result, JSONObject paraM) {
                            CommonUtils.handleLoginResponse(result, paraM, messageHandler);
                        }

                        @Override
                        public void onNetCallBackError(String tag, String reason, Object extra) {
                        }
                    });
        } catch (UnsupportedEncodingException e) {
        }
    }

    // 初始化控件
    private void initViews(View view) {
        userHeadView = view.findViewById(R.id.user_head);
        userNameView = view.findViewById(R.id.tv_user);
        emailView = view.findViewById(R.id.tv_emails);
        selectView = view.findViewById(R.id.tvSelect);
        selectLayout = view.findViewById(R.id.llSelect);
        settingView = view.findViewById(R.id.tvMeSetting);
        settingLayout = view.findViewById(R.id.llSetting);
        signOutLayout = view.findViewById(R.id.llSignOut);
        signOutView = view.findViewById(R.id.tvSignOut);
        userLayout = view.findViewById(R.id.rll_user);
        userInfoLayout = view.findViewById(R.id.llUserInfo);
        onlineLayout = view.findViewById(R.id.ll_online);
        clearCacheLayout = view.findViewById(R.id.ll_clearcache);
        cacheSizeView = view.findViewById(R.id.tv_cachesize);
        replaceLayout = view.findViewById(R.id.ll_replace);
        replaceView = view.findViewById(R.id.tv_replace);
        entityLayout = view.findViewById(R.id.llEntity);
        entityView = view.findViewById(R.id.tvEntity);
        bgView = view.findViewById(R.id.view_bg);
        // The entity row appears only when the enter model is "1" and loginType is "0"; in every
        // other case the background view is shown instead. loginType must be set before this
        // method runs, which onCreateView does.
        if (TextUtils.equals("1", CommonUtil.getEnterModel(getActivity())) && TextUtils.equals("0", loginType)) {
            entityLayout.setVisibility(View.VISIBLE);
            bgView.setVisibility(View.GONE);
        } else {
            entityLayout.setVisibility(View.GONE);
            bgView.setVisibility(View.VISIBLE);
        }
        // Labels come from ResourceCache.getString2 rather than from the layout, so the localised
        // strings replace whatever the layout holds.
        selectView.setText(ResourceCache.getInstance(getActivity()).getString2(R.string.DefaultSettings));
        settingView.setText(ResourceCache.getInstance(getActivity()).getString2(R.string.action_settings));
        signOutView.setText(ResourceCache.getInstance(getActivity()).getString2(R.string.SignOut));
        replaceView.setText(ResourceCache.getInstance(getActivity()).getString2(R.string.ME_SubstituteEmployees));
        // The React row is hidden, so its listener fires only if the row is made visible.
        LinearLayout llReact = view.findViewById(R.id.llreact);
        llReact.setVisibility(View.GONE);
        llReact.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), ReactActivity.class);
                startActivity(intent);
            }
        });
    }

    // 退出登录
    private void logout() {
        // An empty loginType or "0" means a plain login, "1" means Okta and "2" means MSAL; any
        // other value matches no branch and nothing happens.
        String urlForLogout;
        if (TextUtils.equals("0", loginType) || TextUtils.isEmpty(loginType)) {
            // The static offline database instance and AppConfig.docEmp are dropped so that the
            // next login starts with fresh ones.
            OfflineDbManager.instance = null; // 清除单例引用
            AppConfig.docEmp = null;
            ActivityController controller = new ActivityController(getActivity());
            // Only the docemp value from the stored login preferences is used, as the employee id
            // sent to the logout endpoint.
            Map<String, String> docparmas = CookieUtil.getFourValues(getActivity(), CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, CookieUtil.LoginKeys.tmFormatKey, null, Context.MODE_MULTI_PROCESS);
            urlForLogout = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(false, getActivity(), "/app/me/logout");
            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
            params.put("docemp", docparmas.get("docemp"));
            params.put("flogoutbtn", "1");
            RemoteDataLoader loader = RemoteDataLoader.getInstance();
            // The logout request is posted with a throwaway Handler, and restartToLogin runs
            // straight away without waiting for the server's reply.
            loader.submitParamsAndNotifyAlt(getActivity(), urlForLogout, params, new Handler());
            restartToLogin();
        } else if (TextUtils.equals("1", loginType)) {
            // The callback is registered before signOutOfOkta is called, so the sign-out result
            // reaches it.
            oktaWebClient = OktaAuthFactory.getWebAuthClient(getContext());
            oktaSessionClient = oktaWebClient.getSessionClient();
            oktaWebClient.registerCallback(new ResultCallback<AuthorizationStatus, AuthorizationException>() {
                @Override
                public void onSuccess(AuthorizationStatus status) {
                    // Local cleanup happens only when the status is SIGNED_OUT; if the user
                    // cancels, they stay signed in, and on an error they see only a toast.
                    if (status == AuthorizationStatus.SIGNED_OUT) {
                        oktaSessionClient.clear();
                        OfflineDbManager.instance = null; // 清除单例引用
                        AppConfig.docEmp = null;
                        ActivityController controller = new ActivityController(getActivity());
                        Map<String, String> docparmas = CookieUtil.getFourValues(getActivity(), CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, CookieUtil.LoginKeys.tmFormatKey, null, Context.MODE_MULTI_PROCESS);
                        // Unlike the other two branches, this URL is the stored login base URL
                        // plus "/app/me/logout", not one built by ServerUrlBuilder.
                        String fullUrlApi = CookieUtil.getPreferenceValue(getActivity(), CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey, Context.MODE_MULTI_PROCESS) + "/app/me/logout";
                        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
                        params.put("docemp", docparmas.get("docemp"));
                        params.put("flogoutbtn", "1");
                        RemoteDataLoader loader = RemoteDataLoader.getInstance();
                        loader.submitParamsAndNotifyAlt(getActivity(), fullUrlApi, params, new Handler());
                        restartToLogin();
                    }
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onError(String msg, AuthorizationException error) {
                    ToastHelper.showLongToast(msg);
                }
            }, getActivity());
            oktaWebClient.signOutOfOkta(getActivity());
        } else if (TextUtils.equals("2", loginType)) {
            try {
                // The MSAL single-account app is built from android_azure_config.json in the app's
                // files directory. Its sign-out runs asynchronously, and its outcome does not stop
                // the local cleanup below.
                String filePath = getActivity().getFilesDir().getAbsolutePath() + File.separator + "android_azure_config.json";
                File configFile = new File(filePath);
                PublicClientApplication.createSingleAccountPublicClientApplication(getActivity(),
                        configFile,
                        new IPublicClientApplication.ISingleAccountApplicationCreatedListener() {
                            @Override
                            public void onCreated(ISingleAccountPublicClientApplication application) {
                                application.signOut(new ISingleAccountPublicClientApplication.SignOutCallback() {
                                    @Override
                                    public void onSignOut() {
                                    }

                                    @Override
                                    public void onError(MsalException exception) {
                                    }
                                });
                            }

                            @Override
                            public void onError(MsalException exception) {
                                ToastHelper.showLongToast(exception.toString());
                            }
                        });
            } catch (Exception e) {

            }
            // Clears the preferences file named by AppConfig.azure_tokenCacheName, then does the
            // same server logout and restart as the plain branch.
            CookieUtil.clearPreferences(getActivity(), AppConfig.azure_tokenCacheName);
            Map<String, String> docparmas = CookieUtil.getFourValues(getActivity(), CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, CookieUtil.LoginKeys.tmFormatKey, null, Context.MODE_MULTI_PROCESS);
            urlForLogout = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(false, getActivity(), "/app/me/logout");
            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
            params.put("docemp", docparmas.get("docemp"));
            params.put("flogoutbtn", "1");
            RemoteDataLoader loader = RemoteDataLoader.getInstance();
            loader.submitParamsAndNotifyAlt(getActivity(), urlForLogout, params, new Handler());
            restartToLogin();
        }
    }

    /**
     * On confirmation it deletes the offline caches for the given user, resets the offline tables
     * in dbName and then logs out. Cancelling or dismissing the dialog changes nothing.
     */
    private void showClearCacheDialog(String message, final String dbName, final OfflineUserModel user) {
        new AlertDialogBuilder(getContext()).build()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setTitle(ResourceCache.getInstance(getContext()).getString2(R.string.Message))
                .setMessage(message)
                .setWidthRatio(0.75f)
                .setPositiveButton(ResourceCache.getInstance(getContext()).getString2(R.string.ok), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<CustreqlistModel> list = OfflineDbManager.getInstance().getAllRequests();
                        // Per-request-type cache keys are upper(empid + entity) + oatype, with
                        // "DEL" and "ATTACHMENT" variants. For example, empid "e1", entity "ab"
                        // and oatype "LV" give "E1ABLV", "E1ABLVDEL" and "E1ABLVATTACHMENT";
                        // oatype itself is not upper-cased.
                        String userKey = user.getEmpid() + user.getEntity();
                        if (null != list && list.size() > 0) {
                            for (CustreqlistModel model : list) {
                                PermissionUtils.deleteCache(getContext(), userKey.toUpperCase() + model.getOatype());
                                PermissionUtils.deleteCache(getContext(), userKey.toUpperCase() + model.getOatype() + "DEL");
                                PermissionUtils.deleteCache(getContext(), userKey.toUpperCase() + model.getOatype() + "ATTACHMENT");
                            }
                        }
                        // These preference names use the name fields that the clear-cache click
                        // refreshes from offlineUser just before opening this dialog.
                        CookieUtil.clearPreferences(getContext(), offlineWriteEmpName + offlineEntity + "OFFLINE_EMPNAME");
                        CookieUtil.clearPreferences(getContext(), offlineEmpName + offlineEntity + "OFFLINE_EMPNAME");
                        CookieUtil.clearPreferences(getContext(), offlineEmpName + "ENTITYONE");
                        CookieUtil.clearPreferences(getContext(), offlineWriteEmpName + "ENTITYONE");
                        PermissionUtils.deleteCache(getContext(), offlineWriteEmpName + "ENTITYLIST");
                        PermissionUtils.deleteCache(getContext(), userKey.toUpperCase() + "RandomAPPDocid");
                        List<Sage300KeyCodeModel> list1 = OfflineDbManager.getInstance().getAllKeyCodes();
                        if (null != list1 && list1.size() > 0) {
                            for (Sage300KeyCodeModel keycode : list1) {
                                // Key-code cache keys put the entity first, then the empid and
                                // table, all upper-cased. For example, "ab" + "e1" + "arcus" gives
                                // "ABE1ARCUS".
                                PermissionUtils.deleteCache(getContext(), user.getEntity().toUpperCase() + user.getEmpid().toUpperCase() + keycode.getTable().toUpperCase());
                            }
                        }
                        // The tables are reset only after the caches are deleted, and logout runs
                        // last, because its plain and Okta branches drop the OfflineDbManager
                        // instance that the steps above rely on.
                        OfflineDbManager.getInstance().initTables(getContext(), dbName);
                        logout();
                    }
                })

                .setNegativeButton(ResourceCache.getInstance(getContext()).getString2(R.string.cancel), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }

    /**
     * Empties the entity, entity2 and LoginPw preferences. In LoginPw2 only login_pw2 is blanked,
     * so other keys such as login_userId2 survive. commit() writes synchronously, so the values
     * are cleared before the login screen starts.
     */
    private void restartToLogin() {
        getActivity().getSharedPreferences("entity", Context.MODE_PRIVATE).edit().clear().commit();
        getActivity().getSharedPreferences("entity2", Context.MODE_PRIVATE).edit().clear().commit();
        getActivity().getSharedPreferences("LoginPw", getActivity().MODE_PRIVATE).edit().clear().commit();
        getActivity().getSharedPreferences("LoginPw2", getActivity().MODE_PRIVATE).edit().putString("login_pw2", "").commit();
        Intent intent = new Intent(getActivity(), BeforeOneLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // NEW_TASK together with CLEAR_TASK makes BeforeOneLoginActivity the only activity left in
        // a fresh task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 加载布局
        View rootView = inflater.inflate(R.layout.me, container, false);
        // The entity, the user name and password (at list indices 0 and 1) and loginType are read
        // first, because initViews and the offline block below depend on them.
        entity = CookieUtil.getPreferenceValue(getContext(), CookieUtil.EntityKeys.entityKey, CookieUtil.EntityKeys.entityKey, Context.MODE_MULTI_PROCESS);
        List<String> loginInfo = CommonUtil.getLoginUser(getContext());
        userName = loginInfo.get(0);
        password = loginInfo.get(1);
        Map<String, String> loginData = CookieUtil.getNonEmptyValues(getContext(), LoginActivity.loginStyleKey, "login");
        loginType = loginData.get("login");
        initViews(rootView);
        // 获取离线数据
        if (TextUtils.equals(LoginActivity.loginMode, "2")) {
            List offlineList = PermissionUtils.loadList(getContext(), "OFFLINE_USERLIST");
            Map<String, String> loginMaps = CookieUtil.getTwoValues(getContext(), CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, Context.MODE_MULTI_PROCESS);
            empId = loginMaps.get("docemp");
            // The database file name is upper(entity) + upper(login_userId2) +
            // "normimg_offline.db". For example, "ab" and "joe" give "ABJOEnormimg_offline.db".
            String loginName = getContext().getSharedPreferences("LoginPw2", Context.MODE_MULTI_PROCESS).getString("login_userId2", "");
            String offlineDb = entity.toUpperCase() + loginName.toUpperCase() + "normimg_offline.db";
            // The total stays 0 when no stored offline user matches the current empId and entity.
            // Every matching user adds to it, and the last match becomes offlineUser.
            long usedSize = 0;
            if (null != offlineList && offlineList.size() > 0) {
                for (Object obListModel : offlineList) {
                    OfflineUserModel modelOffline = (OfflineUserModel) obListModel;
                    if (TextUtils.equals(empId, modelOffline.getEmpid()) && TextUtils.equals(entity, modelOffline.getEntity())) {
                        offlineEntity = modelOffline.getEntity().toUpperCase();
                        offlineEmpName = modelOffline.getEmpname().toUpperCase();
                        offlineWriteEmpName = modelOffline.getWriteempname().toUpperCase();
                        offlineUser = modelOffline;
                        String userKey = modelOffline.getEmpid() + modelOffline.getEntity();
                        List<CustreqlistModel> list = OfflineDbManager.getInstance().getAllRequests();
                        if (null != list && list.size() > 0) {
                            for (CustreqlistModel model : list) {
                                usedSize += PermissionUtils.getCacheSize(getContext(), userKey.toUpperCase() + model.getOatype());
                            }
                        }
                        String ent = modelOffline.getWriteempname().toUpperCase();
                        usedSize += PermissionUtils.getCacheSize(getContext(), ent + "ENTITYLIST");
                        usedSize += PermissionUtils.getCacheSize(getContext(), userKey.toUpperCase() + "RandomAPPDocid");
                        // The attachment key here has no oatype, so it is the plain upper(empid +
                        // entity) + "ATTACHMENT".
                        usedSize += PermissionUtils.getCacheSize(getContext(), userKey.toUpperCase() + "ATTACHMENT");
                        // File.length() returns 0 for a database file that does not exist, so a
                        // missing file adds nothing to the total.
                        usedSize += getContext().getDatabasePath(offlineDb.trim()).length();
                        List<Sage300KeyCodeModel> list1 = OfflineDbManager.getInstance().getAllKeyCodes();
                        if (null != list1 && list1.size() > 0) {
                            for (Sage300KeyCodeModel keycode : list1) {
                                String keyCode = modelOffline.getEntity() + modelOffline.getEmpid() + keycode.getTable();
                                usedSize += PermissionUtils.getCacheSize(getContext(), keyCode.toUpperCase());
                            }
                        }
                        // The matching model stores the human-readable size and also the raw byte
                        // count.
                        modelOffline.setSize(Formatter.formatFileSize(getContext(), usedSize));
                        modelOffline.setLength(usedSize);
                    }
                }
            }
            // The formatted total is placed into the localised Offline_UsedSize template.
            String requestMessage1 = CommonUtil.formatMessage(ResourceCache.getInstance(getContext()).getString2(R.string.Offline_UsedSize), Formatter.formatFileSize(getContext(), usedSize));
            cacheSizeView.setText(requestMessage1);
            onlineLayout.setVisibility(View.GONE);
            clearCacheLayout.setVisibility(View.VISIBLE);
            TextView clearCacheView = rootView.findViewById(R.id.tv_clearcache);
            clearCacheView.setText(ResourceCache.getInstance(getActivity()).getString2(R.string.Offline_DelCache));
        } else {
            onlineLayout.setVisibility(View.VISIBLE);
            clearCacheLayout.setVisibility(View.GONE);
        }

        // With no attached activity, userController stays null and no listeners or receiver are
        // set up, so every click does nothing.
        if (getActivity() != null) {
            userController = new PhotoUploader(getActivity());
            userController.loadUserInfo();
            // The default-options row is shown when useProj is "1" and pmFlag is "0", or when
            // useProj is "1" and both pmFlag and empType are "1". For example, useProj "1" with
            // pmFlag "0" shows it.
            if (("1".equals(userController.useProj) && "0".equals(userController.pmFlag))
                    || ("1".equals(userController.useProj) && "1".equals(userController.pmFlag) && "1".equals(userController.empType))) {
                selectLayout.setVisibility(View.VISIBLE);
            }
            // The row is also shown when useProj is "0" and both pmFlag and empType are "1"; every
            // other combination leaves the layout's own visibility unchanged.
            if ("0".equals(userController.useProj) && "1".equals(userController.pmFlag) && "1".equals(userController.empType)) {
                selectLayout.setVisibility(View.VISIBLE);
            }
            // 更新UI
            userNameView.setText(userController.userName);
            emailView.setText(userController.email);
            // An empty photoPath shows the bundled contact icon. Otherwise the image is loaded
            // from the login base URL + "/" + photoPath, without the disk cache, so a newly
            // uploaded photo is fetched again rather than served from storage.
            if (TextUtils.isEmpty(userController.photoPath)) {
                userHeadView.setImageResource(R.drawable.icon_contact1);
            } else {
            String preferenceValue = CookieUtil.getPreferenceValue(getActivity(), CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey, Context.MODE_MULTI_PROCESS);
            String urlString = preferenceValue + "/" + userController.photoPath;
            RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)
                    .error(R.drawable.icon_contact1);
           Glide.with(getActivity())
                    .load(urlString)
                    .apply(options)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            // A non-bitmap drawable, such as an animated one, is still displayed,
                            // but avatarBitmap stays unchanged.
                            if (resource instanceof BitmapDrawable) {
                                BitmapDrawable bitmapDrawable = (BitmapDrawable) resource;
                                avatarBitmap = bitmapDrawable.getBitmap();
                            }
                            userHeadView.setImageDrawable(resource);
                        }
                    });
            }
            // 设置点击监听器
            setClickListeners();
            // Registered on each view creation and paired with the unregister call in
            // onDestroyView.
            IntentFilter filter = new IntentFilter();
            filter.addAction("MeTakePhotoActivity");
            filter.addAction("CLEARCACHEACTIVITY");
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, filter);
        }
        return rootView;
    }

    // 设置点击监听器
    private void setClickListeners() {
        // 头像点击事件
        RxView.clicks(userInfoLayout).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // The request code and sourceTag travel with the photo request; the receiver
                // checks this tag before uploading.
                MeTakePhotoActivity.start(getActivity(), takePhotoRequestCode, sourceTag);
            }
        });

        RxView.clicks(selectLayout).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                DefaultOptionsActivity.start(getActivity());
            }
        });
        RxView.clicks(settingLayout).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                MeSettingActivity.start(getActivity());
            }
        });
        RxView.clicks(replaceLayout).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                Intent intent = new Intent(getActivity(), ReplaceEmpActivity.class);
                getActivity().startActivity(intent);
            }
        });
        RxView.clicks(signOutLayout).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Sign-out goes through the same loginType-based logout as the clear-cache paths.
                logout();
            }
        });
        RxView.clicks(userLayout).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                Intent intent = new Intent(getActivity(), MeMagnifyImageActivity.class);
                startActivity(intent);
            }
        });
        RxView.clicks(clearCacheLayout).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // The click does nothing unless onCreateView found a matching offline user.
                if (offlineUser == null) {
                    return;
                }
                offlineEntity = offlineUser.getEntity().toUpperCase();
                offlineEmpName = offlineUser.getEmpname().toUpperCase();
                offlineWriteEmpName = offlineUser.getWriteempname().toUpperCase();
                // This database name joins the upper-cased entity and writeempname; it is built
                // independently of the file name used for the size total.
                String dbName = offlineUser.getEntity().toUpperCase() + offlineUser.getWriteempname().toUpperCase() + "normimg_offline.db";
                String requestMessage = ResourceCache.getInstance(getContext()).getString2(R.string.Offline_Entity) + offlineUser.getEntity() + "  " + ResourceCache.getInstance(getActivity()).getString2(R.string.Offline_Emp) + offlineUser.getEmpname();
                String requestMessage1;
                // The "own cache" tip is chosen while offlineUser still matches the current empId
                // and entity; once onEntitySelectResult has changed entity, the "other" tip is
                // used instead.
                if (TextUtils.equals(empId, offlineUser.getEmpid()) && TextUtils.equals(entity, offlineUser.getEntity())) {
                    requestMessage1 = requestMessage + ResourceCache.getInstance(getContext()).getString2(R.string.Offline_CacheOwnTip);
                } else {
                    requestMessage1 = requestMessage + ResourceCache.getInstance(getContext()).getString2(R.string.Offline_CacheOtherTip);
                }
                showClearCacheDialog(requestMessage1, dbName, offlineUser);
            }
        });
        RxView.clicks(entityLayout).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // An empty entity asks the server to log in without one; the response reaches
                // messageHandler through loginWithEntity.
                loginWithEntity("");
            }
        });
    }

    /**
     * Only request code 839 is handled, and a null data intent is ignored. The entity field is
     * updated before the new login, so a later picker launch receives the newly chosen entity.
     */
    public void onEntitySelectResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 839:
                if (data == null) {
                    return;
                }
                Bundle bundle = data.getExtras();
                EntityInfo entityInfo = (EntityInfo) bundle.getSerializable("entityName");
                entity = entityInfo.getEntity();
                loginWithEntity(entity);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // 清理资源
        super.onDestroyView();
        // Unregisters the receiver that onCreateView registered, but only while an activity is
        // still attached.
        if (receiver != null && getActivity() != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
        }
    }
}
