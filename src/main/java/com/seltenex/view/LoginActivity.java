/*
 * Runs the sign-in screen. It refills the user id and password saved at the last successful entry,
 * and lets the user pick online or offline entry mode. Users can sign in with a password, through
 * the Okta web flow, or through MSAL single-account sign-in. With no network and offline mode
 * chosen, the password is checked against cached offline user info; otherwise a login URL is
 * requested from the server. Okta and Azure tokens are posted to server oauth endpoints, and
 * password and token replies both pass through CommonUtils.handleLoginResponse into loginHandler,
 * which either opens the main screen or starts entity selection; the chosen entity comes back
 * through onActivityResult. Requests that use this activity as their NetCallBack are told apart by
 * the success code given to RequestBuilder: LIST_SUCCESS, OKTA_SUCCESS or POST_SUCCESS.
 */
package com.seltenex.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.microsoft.identity.client.AcquireTokenParameters;
import com.microsoft.identity.client.AcquireTokenSilentParameters;
import com.microsoft.identity.client.AuthenticationCallback;
import com.microsoft.identity.client.IAccount;
import com.microsoft.identity.client.IAuthenticationResult;
import com.microsoft.identity.client.IPublicClientApplication;
import com.microsoft.identity.client.ISingleAccountPublicClientApplication;
import com.microsoft.identity.client.PublicClientApplication;
import com.microsoft.identity.client.SignInParameters;
import com.microsoft.identity.client.SilentAuthenticationCallback;
import com.microsoft.identity.client.exception.MsalClientException;
import com.microsoft.identity.client.exception.MsalException;
import com.microsoft.identity.client.exception.MsalServiceException;
import com.microsoft.identity.client.exception.MsalUiRequiredException;
import com.seltenex.R;
import com.seltenex.model.EntityInfo;
import com.seltenex.model.LoginInfo;
import com.seltenex.model.LoginOtherModel;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.okhttps.networks.NetworkType;
import com.seltenex.okhttps.networks.NetworkUtil;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.PermissionUtils;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.RestartPrefs;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.prefs.LoginSaver;
import com.seltenex.tool.dialog.PromptDialog;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;
import com.okta.oidc.AuthorizationStatus;
import com.okta.oidc.ResultCallback;
import com.okta.oidc.clients.sessions.SessionClient;
import com.okta.oidc.clients.web.WebAuthClient;
import com.okta.oidc.storage.security.DefaultEncryptionManager;
import com.okta.oidc.util.AuthorizationException;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.cache.lookup.ResourceCache;
import app.config.AppConfig;
import app.security.KeyguardUtils;
import app.security.SmartLockPreferences;
import app.ui.dialog.AlertDialogBuilder;
import auth.okta.OktaAuthFactory;
import com.seltenex.controller.ActivityController;
import com.seltenex.version.utils.ConfigFileUtils;
import com.seltenex.clockinout.tool.ToastHelper;

/**
 * Watches both text inputs through TextWatcher and receives the shared network replies through
 * NetCallBack; requests that need their own handling pass an anonymous NetCallBack instead.
 */
public class LoginActivity extends BaseActivity implements TextWatcher, NetCallBack {
    /**
     * Entry mode shared by every instance in the process because it is static: "1" ticks the
     * online box and "2" ticks the offline box. Only a value other than "1" allows the offline
     * password check.
     */
    public static String loginMode = "2";
    /**
     * Preference key under which the loginType of the last successful sign-in is stored, as entry
     * "login".
     */
    public static String loginStyleKey = "CATCHE_LOGINSTYLE";
    /**
     * Preference key under which the background version from the login reply is stored, as entry
     * "bgversion".
     */
    public static String bgVersionKey = "LOGIN_BGVERSION";
    /**
     * Which sign-in path was last started: "0" for password, "1" for Okta, "2" for Azure.
     * loginHandler copies it to loginStyleKey on success.
     */
    private String loginType = "1";
    private EditText userIdInput, pwInput;
    private LinearLayout clearUserIdLayout, clearPwLayout, signInLayout, rememberPwLayout;
    private TextView forgetPwText;
    private ImageView rememberCheckBox;
    /**
     * Mirrors the remember checkbox. When true, credentials and chosen entity are written to the
     * "LoginPw" and entity prefs; afterTextChanged and releaseResources turn it back off.
     */
    private boolean rememberPassword = false;
    private TextView enterText, onlineText, offlineText;
    private ImageView settingIcon;
    private TextView azureSettingText;
    private LinearLayout otherLoginLayout;
    private LinearLayout onlineOptionLayout, offlineOptionLayout;
    private ImageView onlineCheckIcon, offlineCheckIcon;
    private ImageView oktaLoginIcon, azureLoginIcon;

    /**
     * Entity list loaded from the per-user cache during offline sign-in; an empty or null result
     * means the single-entity path is used.
     */
    private List<EntityInfo> entityList = new ArrayList<>();
    /**
     * True while the extra login options still need to be fetched. showOtherLoginOptions clears it
     * once an enabled method is shown, and the settings icon sets it again so onRestart fetches
     * again after the settings screen.
     */
    private boolean reloadLoginOptions = true;
    private ActivityController controller;
    private WebAuthClient webAuthClient;
    private SessionClient sessionClient;
    private SmartLockPreferences oktaHelper;
    private ISingleAccountPublicClientApplication singleAccountApp;
    /**
     * Server JSON used for the last MSAL client creation, kept so tv_settingazure can show it
     * after a creation error; empty means there is nothing to show.
     */
    private String azureConfig = "";
    /**
     * Set only while restoreSavedCredentials fills the inputs, so afterTextChanged does not treat
     * the half-filled form as cleared and wipe saved prefs.
     */
    private boolean restoringCredentials = false;
    @Override
    protected int getLayoutId() {
        // Layout inflated by the base activity for this screen.
        return R.layout.login_unregisted;
    }


    @Override
    protected boolean needsReceiver() {
        return false;
    }


    @Override
    protected void initViews() {
        // bindViews must run first: every later step writes to views it looks up, and it registers
        // the text watchers that restoreSavedCredentials then triggers.
        bindViews();
        restoreSavedCredentials();
        CommonUtil.getEnterModel(this);
        showAppVersion();
        applyLocalizedText();
        // Syncs the check icons with the static loginMode, which may have been set by an earlier
        // instance; any other value leaves the layout's default icons.
        if (TextUtils.equals("1", loginMode)) {
            onlineCheckIcon.setBackgroundResource(R.drawable.check_box_selected);
            offlineCheckIcon.setBackgroundResource(R.drawable.check_box_unselected);
        } else if (TextUtils.equals("2", loginMode)) {
            onlineCheckIcon.setBackgroundResource(R.drawable.check_box_unselected);
            offlineCheckIcon.setBackgroundResource(R.drawable.check_box_selected);
        }
        // Only a base URL containing "http" that is not the built-in demo server address gets the
        // list of extra login methods. The noCodeCheckTag and hidden loading let the request run
        // quietly, and the LIST_SUCCESS code routes the reply to onNetCallBack.
        ServerUrlBuilder.getInstance();
        String url = ServerUrlBuilder.getBaseUrl(LoginActivity.this);
        if (url.contains("http") && !TextUtils.equals("https://demo-server.example/ess", url)) {
            url += AppConfig.oauth_info;
            EasyRequest.getInstance()
                    .requestJson(url
                            , RequestBuilder
                                    .create()
                                    .setParams(null)
                                    .setShowLoading(false)
                                    .withSuccessCode("LIST_SUCCESS")
                                    .build(LoginActivity.this).setShowLoading(false).tag(AppConfig.noCodeCheckTag)
                            , null, this);
        }
    }

    /**
     * Looks up every view, wires all clicks to the single clickListener and both inputs to this
     * TextWatcher, then sets the localized entry-mode labels.
     */
    private void bindViews() {
        userIdInput = findViewById(R.id.ed_login_userId);
        pwInput = findViewById(R.id.ed_login_pw);
        rememberCheckBox = findViewById(R.id.login_checkbox);
        signInLayout = findViewById(R.id.layout_login_signIn);
        forgetPwText = findViewById(R.id.tv_forget_password);
        clearUserIdLayout = findViewById(R.id.layout_imgClear1);
        clearPwLayout = findViewById(R.id.layout_imgClear2);
        rememberPwLayout = findViewById(R.id.login_remember_password);
        settingIcon = findViewById(R.id.ivSetting);
        onlineOptionLayout = findViewById(R.id.ll_online);
        offlineOptionLayout = findViewById(R.id.ll_offline);
        onlineCheckIcon = findViewById(R.id.iv_online);
        offlineCheckIcon = findViewById(R.id.iv_offline);
        onlineText = findViewById(R.id.tv_online);
        offlineText = findViewById(R.id.tv_offline);
        enterText = findViewById(R.id.tv_enter);
        oktaLoginIcon = findViewById(R.id.iv_oktalogin);
        azureLoginIcon = findViewById(R.id.iv_azurelogin);
        otherLoginLayout = findViewById(R.id.ll_otherlogin);
        azureSettingText = findViewById(R.id.tv_settingazure);

        // Clicks are dispatched by view id in clickListener, so a new clickable view needs its own
        // case there.
        rememberPwLayout.setOnClickListener(clickListener);
        userIdInput.addTextChangedListener(this);
        pwInput.addTextChangedListener(this);
        clearUserIdLayout.setOnClickListener(clickListener);
        clearPwLayout.setOnClickListener(clickListener);
        signInLayout.setOnClickListener(clickListener);
        forgetPwText.setOnClickListener(clickListener);
        settingIcon.setOnClickListener(clickListener);
        onlineOptionLayout.setOnClickListener(clickListener);
        offlineOptionLayout.setOnClickListener(clickListener);
        oktaLoginIcon.setOnClickListener(clickListener);
        azureLoginIcon.setOnClickListener(clickListener);
        azureSettingText.setOnClickListener(clickListener);
        enterText.setText(ResourceCache.getInstance(this).getString2(R.string.Offline_EnterModel));
        onlineText.setText(ResourceCache.getInstance(this).getString2(R.string.Offline_OnLine));
        offlineText.setText(ResourceCache.getInstance(this).getString2(R.string.Offline_Offline));
    }

    /**
     * Copies a pending temporary portal address into the login URL store, clearing that store
     * first, so login() finds a server. It then refills the inputs from "LoginPw2", which
     * saveLoginPw2 writes on every successful entry whether or not remember is ticked.
     */
    private void restoreSavedCredentials() {
        String protal = CookieUtil.getPreferenceValue(this, CookieUtil.LoginKeys.protalTempKey, CookieUtil.LoginKeys.protalTempKey, Context.MODE_MULTI_PROCESS);
        if (!TextUtils.isEmpty(protal)) {
            CookieUtil.clearPreferences(this, CookieUtil.LoginKeys.loginUrlKey);
            CookieUtil.putValue(this, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey, protal);
        }
        SharedPreferences spw = getSharedPreferences("LoginPw2", Context.MODE_MULTI_PROCESS);
        String userName = spw.getString("login_userId2", "");
        String password = spw.getString("login_pw2", "");
        // Without this guard, setting the user id while the password field is still empty would
        // make afterTextChanged clear the remember state and the "LoginPw" and "entity2" prefs.
        restoringCredentials = true;
        userIdInput.setText(userName);
        pwInput.setText(password);
        restoringCredentials = false;
    }


    /**
     * Replaces the labels and input hints with strings from ResourceCache; it reads userIdInput
     * and pwInput, so it must run after bindViews.
     */
    public void applyLocalizedText() {
        TextView tvRemember = findViewById(R.id.tv_login_rememberpw);
        TextView tvForgot = findViewById(R.id.tv_forget_password);
        TextView btnLogin = findViewById(R.id.btn_login);
        TextView tvTitle = findViewById(R.id.tv_app_title);
        TextView tvDesc = findViewById(R.id.tv_app_dec);
        TextView oktaloginres = findViewById(R.id.tv_oktaloginres);
        tvRemember.setText(ResourceCache.getInstance(this).getString2(R.string.rememberpw));
        tvForgot.setText(ResourceCache.getInstance(this).getString2(R.string.forgotpw));
        btnLogin.setText(ResourceCache.getInstance(this).getString2(R.string.LogIn));
        tvTitle.setText(ResourceCache.getInstance(this).getString2(R.string.LoginTitle_First));
        tvDesc.setText(ResourceCache.getInstance(this).getString2(R.string.LoginTitle_Second));
        userIdInput.setHint(ResourceCache.getInstance(this).getString2(R.string.login_userid));
        pwInput.setHint(ResourceCache.getInstance(this).getString2(R.string.login_pw));
        oktaloginres.setText(ResourceCache.getInstance(this).getString2(R.string.Public_LoginMethod));
    }


    private void showAppVersion() {
        TextView versionView = findViewById(R.id.app_version);
        TextView copyrightView = findViewById(R.id.app_detail);
        String versionName;
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            versionView.setText(CommonUtil.formatMessageWithSpace(ResourceCache.getInstance(this).getString2(R.string.app_version), versionName));
            versionView.setVisibility(View.VISIBLE);
            copyrightView.setVisibility(View.VISIBLE);
            copyrightView.setText(ResourceCache.getInstance(this).getString2(R.string.app_copyright));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * One listener for every clickable view on the screen; the switch picks the action by view id.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ivSetting:
                    // Marks the login options for refetch, since the server address may change on
                    // the settings screen; onRestart does the refetch.
                    reloadLoginOptions = true;
                    Intent intent = new Intent(LoginActivity.this, LuncherActivity.class);
                    intent.putExtra("settings", "settings");
                    startActivity(intent);
                    break;
                case R.id.layout_login_signIn:
                    // Set before the debounce check, so a tap that is ignored by the debounce
                    // still switches loginType to password.
                    loginType = "0";
                    if(!CommonUtils.isDebounceElapsed()){
                        return;
                    }
                    // The offline check runs only when entry mode is not online and the network
                    // type is unknown or none; every other case falls through to login(null).
                    if (!TextUtils.equals(loginMode, "1")) {
                        CommonUtil.saveEnterModel(LoginActivity.this, loginMode);
                        NetworkType type = NetworkUtil.getNetworkType(LoginActivity.this);
                        if (NetworkType.NETWORK_UNKNOWN == type || NetworkType.NETWORK_NO == type) {
                            boolean isIncorrectLogin = true;
                            String userID = userIdInput.getText().toString().trim();
                            String pwd = pwInput.getText().toString().trim();
                            // Entity lists are cached under the upper-cased user id plus
                            // "ENTITYLIST". For example, "jdoe" reads key "JDOEENTITYLIST", the
                            // same key loginHandler writes on a 0x101 reply.
                            entityList = PermissionUtils.loadList(LoginActivity.this, userID.toUpperCase() + "ENTITYLIST");
                            if (entityList == null || entityList.size() == 0) {
                                // With no cached list, the user's single saved entity is used, and
                                // offline info is looked up by the typed user id (not upper-cased)
                                // joined to that entity id.
                                String entityId = CommonUtil.getEntity(LoginActivity.this, userID);
                                if (!TextUtils.isEmpty(entityId)) {
                                    List<String> userInfoList = CommonUtil.getOfflineUserInfo(LoginActivity.this, userID + entityId);
                                    if (userInfoList != null && userInfoList.size() > 0) {
                                        // In offline info, index 1 holds the password, index 2 a
                                        // cookie and index 3 the document employee value; a list
                                        // shorter than four entries would fail here.
                                        String docEmp = userInfoList.get(3);
                                        String cookie = userInfoList.get(2);
                                        // A wrong password shows the failure dialog with the
                                        // entity id. A matching password with an empty cookie does
                                        // nothing visible but still counts as handled.
                                        if (!TextUtils.equals(pwd, userInfoList.get(1))) {
                                            showLoginFailedDialog(entityId);
                                        } else {
                                            if (!TextUtils.isEmpty(cookie)) {
                                                CookieUtil.putValue(LoginActivity.this, CookieUtil.EntityKeys.entityKey, CookieUtil.EntityKeys.entityKey, entityId);
                                                CookieUtil.putValue(LoginActivity.this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.docEmpKey, docEmp);
                                                goToMain();
                                            }
                                        }
                                        // Cleared as soon as offline info exists, whatever the
                                        // password check decided, so the generic failure dialog
                                        // below does not also appear.
                                        isIncorrectLogin = false;
                                    }
                                }
                            } else {
                                // Several cached entities send the user to pick one; the pick
                                // comes back in onActivityResult with result code 101 and is
                                // checked offline there.
                                Intent intents = new Intent(LoginActivity.this, SelectEntityActivity.class);
                                Bundle bd = new Bundle();
                                bd.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) entityList);
                                intents.putExtras(bd);
                                startActivityForResult(intents, 100);
                                isIncorrectLogin = false;
                            }

                            // Reached when no entity id is saved for the user or no offline info
                            // exists; the dialog then shows an empty entity.
                            if (isIncorrectLogin) {
                                showLoginFailedDialog("");
                            }
                            return;
                        }
                    }
                    // The online path: entry mode "1", or a network is present; a null entity
                    // makes login() use the saved entity2 value.
                    login(null);
                    break;
                case R.id.layout_imgClear1:
                    userIdInput.getText().clear();
                    break;
                case R.id.layout_imgClear2:
                    pwInput.getText().clear();
                    break;
                case R.id.login_remember_password:
                    // Only flips the flag and icon; nothing is saved until a sign-in succeeds.
                    rememberPassword = !rememberPassword;
                    rememberCheckBox.setBackgroundResource(rememberPassword ? R.drawable.check_box_selected : R.drawable.check_box_unselected);
                    break;
                case R.id.tv_forget_password:
                    if(!CommonUtils.isDebounceElapsed()){
                        return;
                    }
                    Intent resetIntent = new Intent(LoginActivity.this, ResetActivity.class);
                    startActivity(resetIntent);
                    break;
                case R.id.ll_online:
                    // Switches the static mode to online, which turns off the offline password
                    // check on later taps.
                    loginMode = "1";
                    onlineCheckIcon.setBackgroundResource(R.drawable.check_box_selected);
                    offlineCheckIcon.setBackgroundResource(R.drawable.check_box_unselected);
                    break;
                case R.id.ll_offline:
                    loginMode = "2";
                    onlineCheckIcon.setBackgroundResource(R.drawable.check_box_unselected);
                    offlineCheckIcon.setBackgroundResource(R.drawable.check_box_selected);
                    break;
                case R.id.iv_oktalogin:
                    // Starts the Okta path; startOktaLogin returns early with toasts if the domain
                    // or client id has not been cached yet.
                    loginType = "1";
                    startOktaLogin();
                    break;
                case R.id.iv_azurelogin:
                    // The Azure path starts by fetching client settings from the server each time
                    // the icon is tapped.
                    loginType = "2";
                    fetchAzureSettings();
                    break;
                case R.id.tv_settingazure:
                    // This link is shown only after MSAL client creation failed; with no stored
                    // config it does nothing.
                    if (TextUtils.isEmpty(azureConfig)) {
                        return;
                    }
                    PromptDialog.getInstance().showPromptDialog(LoginActivity.this, R.string.Message, azureConfig, false, 0x00, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Acknowledging the dialog hides the link and forgets the config, so
                            // it can be shown again only after a new failed creation.
                            azureSettingText.setVisibility(View.GONE);
                            azureConfig = "";
                            PromptDialog.getInstance().dismiss();
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Starts the main screen, then saves credentials: "LoginPw" only when remember is ticked, and
     * "LoginPw2" every time, which restoreSavedCredentials reads next launch. finish() closes this
     * screen, but the calling code still runs its remaining lines.
     */
    public void goToMain() {
        Intent intent = new Intent(LoginActivity.this, MainActivity1.class);
        startActivity(intent);
        if (rememberPassword) {
            saveLoginPrefs();
        }
        saveLoginPw2();
        finish();
    }

    /**
     * Stores the trimmed id and password when at least one is non-empty; commit() writes
     * synchronously before goToMain finishes the activity.
     */
    private void saveLoginPrefs() {//保存login页面Id和pwd
        SharedPreferences sprefs = getSharedPreferences("LoginPw", Context.MODE_PRIVATE);
        String loginid = userIdInput.getText().toString().trim();
        String loginPw = pwInput.getText().toString().trim();
        if (!TextUtils.isEmpty(loginid) || !TextUtils.isEmpty(loginPw)) {
            SharedPreferences.Editor editor = sprefs.edit();
            editor.putString("login_userId", loginid);
            editor.putString("login_pw", loginPw);
            editor.commit();
        }
    }

    /**
     * Also resets the restart counter to zero, then stores the trimmed id and password into
     * "LoginPw2" under the same non-empty rule as saveLoginPrefs.
     */
    private void saveLoginPw2() {//保存login页面Id和pwd
        RestartPrefs.setRestartCount(this, 0);
        SharedPreferences sprefs = getSharedPreferences("LoginPw2", Context.MODE_PRIVATE);
        String loginid = userIdInput.getText().toString().trim();
        String loginPw = pwInput.getText().toString().trim();
        if (!loginid.equals("") || !loginPw.equals("")) {
            SharedPreferences.Editor editor = sprefs.edit();
            editor.putString("login_userId2", loginid);
            editor.putString("login_pw2", loginPw);
            editor.commit();
        }
    }

    @Override
    protected void releaseResources() {
        // Resets per-session flags; oauthLoginActive was set by the Okta and Azure token posts.
        rememberPassword = false;
        AppConfig.oauthLoginActive = false;
    }

    @Override
    protected void setupNavBar(NavBarLayout navBar) {
        // The sign-in screen shows no navigation bar.
        navBar.hide();
    }

    @Override
    public void afterTextChanged(Editable arg0) {

        // Each clear button is visible only while its trimmed field has text; INVISIBLE keeps its
        // space in the layout.
        if (userIdInput.getText().toString().trim().length() > 0) {
            clearUserIdLayout.setVisibility(View.VISIBLE);
        } else {
            clearUserIdLayout.setVisibility(View.INVISIBLE);
        }
        if (pwInput.getText().toString().trim().length() > 0) {
            clearPwLayout.setVisibility(View.VISIBLE);
        } else {
            clearPwLayout.setVisibility(View.INVISIBLE);
        }
        // Once either trimmed field is empty outside of restoring, remember is turned off and both
        // the "entity2" and "LoginPw" prefs are wiped, so a saved entity and remembered password
        // do not outlive an edited form.
        if (!restoringCredentials && (pwInput.getText().toString().trim().length() <= 0 || userIdInput.getText().toString().trim().length() <= 0)) {
            rememberPassword = false;
            rememberCheckBox.setBackground(getResources().getDrawable(R.drawable.check_box_unselected));
            SharedPreferences sprefs1 = getSharedPreferences("entity2", Context.MODE_PRIVATE);
            sprefs1.edit().clear().commit();
            SharedPreferences sprefs = getSharedPreferences("LoginPw", Context.MODE_PRIVATE);
            sprefs.edit().clear().commit();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {
    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

    }

    /**
     * Sends a password login as a GET request whose parameters are all in the URL. With no saved
     * login URL it opens LuncherActivity to set one up instead. Only an empty user id is rejected;
     * an empty password is sent as is.
     */
    public void login(String entityName) {
        // Saves entry mode before anything else, so it is stored even when the function returns
        // early.
        CommonUtil.saveEnterModel(LoginActivity.this, loginMode);
        String str = CookieUtil.getPreferenceValue(this, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey, MODE_MULTI_PROCESS);
        if (TextUtils.isEmpty(str)) {
            Intent intent = new Intent(this, LuncherActivity.class);
            startActivity(intent);
            return;
        }
        String userID = userIdInput.getText().toString().trim();
        String pwd = pwInput.getText().toString().trim();
        if (userID.length() == 0) {
            CommonUtil.getInstance().showMessageDialog(LoginActivity.this, R.string.error, ResourceCache.getInstance(LoginActivity.this)
                    .getString2(R.string.login_please_input_valied_userID), R.string.ok, null, false);
            return;
        }
        // A null entity means no choice was made on this pass; the entity saved under entity2 by a
        // remembered earlier selection is used.
        if (entityName == null) {
            entityName = CookieUtil.getPreferenceValue(this, CookieUtil.Entity2Keys.entity2Key, CookieUtil.Entity2Keys.entity2Key, MODE_MULTI_PROCESS);
        }
        // A missing device token file is sent as an empty dtoken.
        String token = CommonUtil.readTokenFile();
        if (token == null) {
            token = "";
        }
        String agent = AppUtils.getInstance().getDeviceInfo(LoginActivity.this);
        String version = AppUtils.getInstance().getAppVersionName(LoginActivity.this);
        try {
            // Each value is URL-encoded as UTF-8, so a user id "a b&c" travels as "a+b%26c". The
            // pversion value is fixed, and essversion is appended raw because it is a constant.
            String sb = str + "/app/sys/login?agent=" + URLEncoder.encode(agent, "utf-8") +
                    "&version=" + URLEncoder.encode(version, "utf-8") +
                    "&dtoken=" + URLEncoder.encode(token, "utf-8") +
                    "&userid=" + URLEncoder.encode(userID, "utf-8") +
                    "&pwd=" + URLEncoder.encode(pwd, "utf-8") +
                    "&entity=" + URLEncoder.encode(entityName, "utf-8") +
                    "&pversion=" + URLEncoder.encode("2025001", "utf-8") +
                    "&essversion=682_1/692_1/700_1/711_1/712_1/720_1";
            // The typed user and password are saved before the reply arrives, so they are stored
            // even if the server rejects them.
            CommonUtil.saveLoginUser(this, userID, pwd);
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            // The empty params map means no body fields; handleLoginResponse turns the reply into
            // a loginHandler message. Errors reach the empty error callback and produce nothing
            // further here.
            EasyRequest.getInstance()
                    .requestJson(sb, RequestBuilder
                                    .create()
                                    .setParams(params)
                                    .build(this)
                            , null, new NetCallBack() {
                                @Override
                                public void onNetCallBack(String requestCode, String dataCode, JSONObject dataObj) {
                                    CommonUtils.handleLoginResponse(dataCode, dataObj, loginHandler);
                                }

                                @Override
                                public void onNetCallBackError(String requestCode, String dataCode, Object dataObj) {
                                }
                            });
        } catch (UnsupportedEncodingException e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 101 from SelectEntityActivity is handled, and requestCode is not
        // checked; a null Intent means the picker returned no entity.
        if (resultCode == 101) {//发送数据的标记必须一致
            if (data == null) {
                return;
            }
            EntityInfo bean = data.getExtras().getParcelable("entityName");
            NetworkType type = NetworkUtil.getNetworkType(LoginActivity.this);
            // Offline, the same checks as the sign-in click run in one condition: offline info
            // exists for the typed id plus the chosen entity, the password at index 1 matches, and
            // the cookie at index 2 is non-empty. Otherwise the failure dialog names the entity.
            if (NetworkType.NETWORK_UNKNOWN == type || NetworkType.NETWORK_NO == type) {
                List<String> userInfoList = CommonUtil.getOfflineUserInfo(LoginActivity.this, userIdInput.getText().toString().trim() + bean.getEntity());
                if (userInfoList != null && userInfoList.size() != 0 && TextUtils.equals(pwInput.getText().toString().trim(), userInfoList.get(1))
                        && !TextUtils.isEmpty(userInfoList.get(2))) {
                    CookieUtil.putValue(LoginActivity.this, CookieUtil.EntityKeys.entityKey, CookieUtil.EntityKeys.entityKey, bean.getEntity());
                    CookieUtil.putValue(LoginActivity.this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.docEmpKey, userInfoList.get(3));
                    goToMain();
                } else {
                    showLoginFailedDialog(bean.getEntity());
                }
            } else {
                // Online, the login request goes out with the chosen entity. When remember is on,
                // the entity and its description are stored under both the entity and entity2
                // keys, and a later login(null) reads entity2.
                login(bean.getEntity());
                if (rememberPassword) {
                    CookieUtil.putThreePairs(LoginActivity.this, CookieUtil.EntityKeys.entityKey, CookieUtil.EntityKeys.entityKey, bean.getEntity(),
                            CookieUtil.EntityKeys.descKey, bean.getDesc(), null, null);
                    CookieUtil.putThreePairs(LoginActivity.this, CookieUtil.Entity2Keys.entity2Key, CookieUtil.Entity2Keys.entity2Key, bean.getEntity(),
                            CookieUtil.Entity2Keys.desc2Key, bean.getDesc(), null, null);
                }
            }
        }
        // The superclass is called for every result, handled or not.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Receives the outcome of handleLoginResponse for both password and token logins. It uses the
     * looper of the thread that built the activity, so handlers run on the UI thread.
     */
    private Handler loginHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0x100://登录
                    // Success: credentials are remembered if asked, login info is saved under the
                    // upper-cased id, and the main screen opens. The login style and background
                    // version are stored after goToMain because finish() does not stop this code.
                    if (rememberPassword) {
                        saveLoginPrefs();
                    }
                    String loginid = userIdInput.getText().toString().trim();
                    String loginPw = pwInput.getText().toString().trim();
                    LoginInfo loginInfo = (LoginInfo) msg.obj;
                    new LoginSaver().saveLoginInfo(loginInfo, LoginActivity.this, loginid.toUpperCase(), loginPw);
                    goToMain();
                    CookieUtil.putValue(LoginActivity.this, loginStyleKey, "login", loginType);
                    CookieUtil.putValue(LoginActivity.this, bgVersionKey, "bgversion", loginInfo.getBgversion());
                    break;
                case 0x101://has more entities
                    // More than one entity: the list replaces the user's cached list (delete then
                    // save, under upper-cased id plus "ENTITYLIST") so offline entry can offer it
                    // later, then the picker starts with request code 100. A null or empty list
                    // still opens the picker, but skips the cache update.
                    Intent intents = new Intent(LoginActivity.this, SelectEntityActivity.class);
                    List<EntityInfo> entityList = (List<EntityInfo>) msg.obj;
                    if (entityList != null && entityList.size() > 0) {
                        String entityListKey = userIdInput.getText().toString().trim().toUpperCase() + "ENTITYLIST";
                        PermissionUtils.deleteCache(LoginActivity.this, entityListKey);
                        PermissionUtils.saveList(LoginActivity.this, (ArrayList<EntityInfo>) entityList, entityListKey);
                    }
                    Bundle bd = new Bundle();
                    bd.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) entityList);
                    intents.putExtras(bd);
                    startActivityForResult(intents, 100);
                    break;
            }
            // Passes every message on to the base Handler after the switch, including unknown
            // codes.
            super.handleMessage(msg);
        }

    };

    /**
     * Builds the message by formatting the localized template with the typed id, password and
     * entity, adds the failure line, and shows a cancellable dialog whose OK button only closes
     * it.
     */
    public void showLoginFailedDialog(String entityId) {
        String loginid = userIdInput.getText().toString().trim();
        String loginPw = pwInput.getText().toString().trim();
        String errorMessage =
                CommonUtil.formatMessage(ResourceCache.getInstance(LoginActivity.this).getString2(R.string.Offline_EmpPwdEntity), loginid, loginPw, entityId)
                        + "\n" + ResourceCache.getInstance(LoginActivity.this).getString2(R.string.Offline_LoginFailed);
        AlertDialogBuilder builder = new AlertDialogBuilder(LoginActivity.this);
        builder.build()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setTitle(ResourceCache.getInstance(LoginActivity.this).getString2(R.string.Message))
                .setMessage(errorMessage)
                .setMessageGravityLeft()
                .setWidthRatio(0.75f)
                .setPositiveButton(ResourceCache.getInstance(LoginActivity.this).getString2(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }


    //----------------------------Okta--------------------------

    private void initOktaClients() {
        // Builds the Okta web and session clients and the smart-lock storage, registers the result
        // callback, and starts browser sign-in right away; startOktaLogin may still clear state
        // after this returns.
        webAuthClient = OktaAuthFactory.getWebAuthClient(this);
        sessionClient = webAuthClient.getSessionClient();
        oktaHelper = OktaAuthFactory.getSessionStorage(this);
        registerOktaCallback(webAuthClient);
        webAuthClient.signIn(this, null);
    }

    /**
     * Handles the Okta web flow result with this activity as the owner of the callback.
     */
    void registerOktaCallback(WebAuthClient client) {
        client.registerCallback(new ResultCallback<AuthorizationStatus, AuthorizationException>() {
            @Override
            public void onSuccess(AuthorizationStatus result) {
                // Only AUTHORIZED posts to the server; any other status on success is ignored.
                if (result == AuthorizationStatus.AUTHORIZED) {
                    try {
                        String entity = CookieUtil.getPreferenceValue(LoginActivity.this, CookieUtil.Entity2Keys.entity2Key, CookieUtil.Entity2Keys.entity2Key, MODE_MULTI_PROCESS);
                        String token = CommonUtil.readTokenFile();
                        String agent = AppUtils.getInstance().getDeviceInfo(LoginActivity.this);
                        String version = AppUtils.getInstance().getAppVersionName(LoginActivity.this);
                        // The session's access token and the stored entity, device, version and
                        // device-token values are posted as form fields. Nulls become empty
                        // strings, and device "3" and pversion are fixed values shared with
                        // postTokenLogin.
                        String oktatoken = sessionClient.getTokens().getAccessToken();
                        LinkedHashMap<String, String> params = new LinkedHashMap<>();
                        params.put("accesstoken", oktatoken == null ? "" : oktatoken);
                        params.put("entity", entity == null ? "" : entity);
                        params.put("agent", agent == null ? "" : agent);
                        params.put("pversion", "2025001");
                        params.put("version", version == null ? "" : version);
                        params.put("dtoken", token == null ? "" : token);
                        params.put("device", "3");
                        // Marks an oauth login as active until releaseResources resets it; the
                        // reply comes back under POST_SUCCESS to onNetCallBack.
                        AppConfig.oauthLoginActive = true;
                        EasyRequest.getInstance()
                                .postWithPrefix(RequestBuilder
                                        .create()
                                        .setParams(params)
                                        .withSuccessCode("POST_SUCCESS")
                                        .build(LoginActivity.this), "/app/oauth2/oauthlogin", LoginActivity.this, null, "photo", null);
                    } catch (Exception ex) {

                    }
                }
            }

            @Override
            public void onCancel() {
                // The user closed the browser flow; only a short toast is shown.
                Toast.makeText(LoginActivity.this, getString(R.string.auth_canceled), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(String msg, AuthorizationException error) {
                // Shows the library's error code name and description in a long toast before
                // choosing a recovery by numeric code.
                String errMsg = getString(R.string.init_error);
                errMsg += ":" + error.error + ":" + error.errorDescription;
                Toast.makeText(LoginActivity.this, errMsg, Toast.LENGTH_LONG).show();
                switch (error.code) {
                    // 5005 clears the session and then, falling through, starts sign-in again like
                    // 5004 and 5001; 5003 resets all stored auth state; other codes only show the
                    // toast.
                    case 5005:
                        sessionClient.clear();
                    case 5004:
                    case 5001:
                        webAuthClient.signIn(LoginActivity.this, null);
                        break;
                    case 5003:

                        clearAuthState();
                        break;
                }
            }
        }, this);
    }

    /**
     * Reads the Okta domain and client id that saveOktaConfig stored after showOtherLoginOptions
     * fetched them. A missing value shows a toast naming it, both can appear, and then nothing
     * starts.
     */
    private void startOktaLogin() {
        Map<String, String> configData = CookieUtil.getNonEmptyValues(this, AppConfig.okta_tokenCacheName, AppConfig.okta_domain, AppConfig.okta_clientId);
        String oktaDomain = configData.get(AppConfig.okta_domain);
        String clientID = configData.get(AppConfig.okta_clientId);
        boolean hasError = false;
        if (TextUtils.isEmpty(oktaDomain)) {
            ToastHelper.showShortToast("No domain specified");
            hasError = true;
        }
        if (TextUtils.isEmpty(clientID)) {
            ToastHelper.showShortToast("No client id specified");
            hasError = true;
        }
        if (hasError) {
            return;
        }
        initOktaClients();
        // After sign-in starts, an authenticated session is kept when smart lock is off or the
        // device keyguard is secure; every other case goes on to clear stored auth state.
        if (sessionClient.isAuthenticated()) {
            if (!oktaHelper.isSmartLockEnabled() || KeyguardUtils.isKeyguardSecure(this)) {
                return;
            }
        }
        clearAuthState();
    }

    /**
     * Clears the session, deletes the current encryption keys, installs a fresh default encryption
     * manager, migrates the web client to it and turns smart lock off. If any step throws, later
     * steps are skipped with no message.
     */
    private void clearAuthState() {
        sessionClient.clear();
        try {
            OktaAuthFactory.getEncryptionManager(this).removeKeys();
            DefaultEncryptionManager manager = OktaAuthFactory.createDefaultEncryptionManager(this);
            OktaAuthFactory.setEncryptionManager(manager);
            webAuthClient.migrateTo(manager);
            oktaHelper.setSmartLockEnabled(false);
        } catch (Exception e) {
        }

    }

    /**
     * Expects index 0 to be the domain and index 1 the client id, in the order onNetCallBack adds
     * them, and stores both in one call.
     */
    private void saveOktaConfig(List<String> results) {
        CookieUtil.putPairs(this, AppConfig.okta_tokenCacheName, AppConfig.okta_domain, results.get(0), AppConfig.okta_clientId, results.get(1));
    }

    /**
     * Shows the Okta and Azure icons for entries whose type matches and whose isenable is "1";
     * other types and disabled entries are ignored. The container is shown only when at least one
     * icon was made visible. A null or empty list leaves everything untouched.
     */
    private void showOtherLoginOptions(List<LoginOtherModel> loginInfos) {
        if (loginInfos == null || loginInfos.size() == 0) {
            return;
        }
        boolean isShow = false;
        for (LoginOtherModel item : loginInfos) {
            if (TextUtils.equals("okta", item.getLogintype())) {
                if (TextUtils.equals("1", item.getIsenable())) {
                    isShow = true;
                    // Stops onRestart from fetching the method list again now that an enabled
                    // method is on screen.
                    reloadLoginOptions = false;
                    //Start to get okta config info
                    Map<String, String> configData = CookieUtil.getNonEmptyValues(this, AppConfig.okta_tokenCacheName, AppConfig.okta_domain, AppConfig.okta_clientId);
                    // The Okta config is fetched only when it is not cached or its domain or
                    // client id is blank; the reply arrives as OKTA_SUCCESS.
                    boolean needFetch = configData == null || TextUtils.isEmpty(configData.get(AppConfig.okta_domain)) || TextUtils.isEmpty(configData.get(AppConfig.okta_clientId));
                    if (needFetch) {
                        String url = ServerUrlBuilder.getBaseUrl(LoginActivity.this) + LuncherActivity.oauthConfigPath;
                        EasyRequest.getInstance()
                                .requestJson(url
                                        , RequestBuilder
                                                .create()
                                                .setParams(null)
                                                .withSuccessCode("OKTA_SUCCESS")
                                                .build(LoginActivity.this)
                                        , null, this);
                    }
                    oktaLoginIcon.setVisibility(View.VISIBLE);
                }
            } else if (TextUtils.equals("azure", item.getLogintype())) {
                if (TextUtils.equals("1", item.getIsenable())) {
                    isShow = true;
                    reloadLoginOptions = false;
                    azureLoginIcon.setVisibility(View.VISIBLE);
                }
            }
        }
        otherLoginLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Callback for interactive MSAL sign-in and token requests. On success the access token is
     * cached under the Azure key and posted to the server; postTokenLogin receives the same token
     * for both arguments.
     */
    private AuthenticationCallback createAuthCallback() {
        return new AuthenticationCallback() {
            @Override
            public void onSuccess(IAuthenticationResult authenticationResult) {
                String accessToken = authenticationResult.getAccessToken();
                CookieUtil.putValue(LoginActivity.this, AppConfig.azure_tokenCacheName, AppConfig.azure_key, accessToken);
                postTokenLogin(accessToken, accessToken);
            }

            @Override
            public void onError(MsalException exception) {
                // An error message containing "already" leads to signing the current account out
                // and starting interactive sign-in again once sign-out completes. Every other
                // error is shown as a long toast, and a failed sign-out is ignored.
                if (exception.getMessage().contains("already")) {
                    singleAccountApp.signOut(new ISingleAccountPublicClientApplication.SignOutCallback() {
                        @Override
                        public void onSignOut() {
                            startInteractiveSignIn();
                        }

                        @Override
                        public void onError(MsalException exception) {

                        }
                    });

                } else {
                    ToastHelper.showLongToast(exception.toString());
                }
                if (exception instanceof MsalClientException) {
                } else if (exception instanceof MsalServiceException) {
                }
            }

            @Override
            public void onCancel() {
                // Cancelling only logs; the screen stays as it is.
                Log.d("tag", "User cancelled login.");
            }
        };
    }

    /**
     * Callback for silent token requests. Success is handled as in createAuthCallback, and every
     * error is shown as a toast with no fallback to interactive sign-in.
     */
    private SilentAuthenticationCallback createSilentAuthCallback() {
        return new SilentAuthenticationCallback() {
            @Override
            public void onSuccess(IAuthenticationResult authenticationResult) {
                String accessToken = authenticationResult.getAccessToken();
                CookieUtil.putValue(LoginActivity.this, AppConfig.azure_tokenCacheName, AppConfig.azure_key, accessToken);
                postTokenLogin(accessToken, accessToken);
            }

            @Override
            public void onError(MsalException exception) {
                ToastHelper.showLongToast(exception.toString());
                if (exception instanceof MsalClientException) {
                } else if (exception instanceof MsalServiceException) {
                } else if (exception instanceof MsalUiRequiredException) {
                }
            }
        };
    }

    /**
     * Asks the server for the MSAL configuration with device "3"; it uses its own callback, so the
     * reply does not pass through onNetCallBack and does not change forceInteractive.
     */
    private void fetchAzureSettings() {
        String url = ServerUrlBuilder.getBaseUrl(LoginActivity.this) + "/app/oauth2/azuresetting?device=3";
        EasyRequest.getInstance()
                .requestJson(url
                        , RequestBuilder
                                .create()
                                .build(LoginActivity.this).tag("Azure")
                        , null, new NetCallBack() {
                            @Override
                            public void onNetCallBack(String requestCode, String dataCode, JSONObject dataObj) {
                                try {
                                    // A reply with no account_mode field is treated as unusable,
                                    // as is any exception while reading it.
                                    if (TextUtils.isEmpty(dataObj.optString("account_mode"))) {
                                        ToastHelper.showLongToast("Configuration Error");
                                        return;
                                    }
                                    createAzureClient(dataObj.toString());
                                } catch (Exception e) {
                                    ToastHelper.showLongToast("Configuration Error");
                                }
                            }

                            @Override
                            public void onNetCallBackError(String requestCode, String dataCode, Object dataObj) {

                            }
                        });
    }


    /**
     * Writes the server JSON to a file for MSAL and keeps a copy for the settings link. It then
     * creates the single-account client asynchronously; on success it asks for a token, on failure
     * it shows the error and reveals the settings link.
     */
    private void createAzureClient(String configFromServer) {
        File configFile = ConfigFileUtils.writeConfigFile(this, configFromServer);
        azureConfig = configFromServer;
        PublicClientApplication.createSingleAccountPublicClientApplication(this, configFile, new IPublicClientApplication.ISingleAccountApplicationCreatedListener() {
            @Override
            public void onCreated(ISingleAccountPublicClientApplication application) {

                singleAccountApp = application;
                acquireAzureToken();

            }

            @Override
            public void onError(MsalException exception) {
                PromptDialog.getInstance().showPromptDialog(LoginActivity.this, R.string.Message, exception.toString(), false, 0x00, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        azureSettingText.setVisibility(View.VISIBLE);
                        PromptDialog.getInstance().dismiss();
                    }
                });
            }
        });
    }

    /**
     * Set by onNetCallBackError and cleared by any onNetCallBack, so a failed request routed to
     * this activity makes the next acquireAzureToken skip account lookup and sign in
     * interactively.
     */
    private boolean forceInteractive = false;

    /**
     * Uses a silent token request when MSAL already has a signed-in account and interactive
     * sign-in when it has none. A null client means creation has not succeeded yet, so nothing
     * happens.
     */
    private void acquireAzureToken() {
        if (singleAccountApp == null) {
            return;
        }
        if (forceInteractive) {
            startInteractiveSignIn();
            return;
        }
        singleAccountApp.getCurrentAccountAsync(new ISingleAccountPublicClientApplication.CurrentAccountCallback() {
            @Override
            public void onAccountLoaded(IAccount activeAccount) {
                // The client is checked again because this callback arrives later on.
                if (singleAccountApp == null) {
                    return;
                }
                if (activeAccount == null) {
                    startInteractiveSignIn();
                } else {
                    // The silent request reuses the account's own authority; splitting "user.read"
                    // on spaces yields a single scope.
                    AcquireTokenSilentParameters silentParameters =
                            new AcquireTokenSilentParameters.Builder()
                                    .fromAuthority(activeAccount.getAuthority())
                                    .forAccount(activeAccount)
                                    .withScopes(Arrays.asList("user.read".toLowerCase().split(" ")))
                                    .withCallback(createSilentAuthCallback())
                                    .build();
                    singleAccountApp.acquireTokenSilentAsync(silentParameters);
                }
            }

            @Override
            public void onAccountChanged(IAccount priorAccount, IAccount currentAccount) {

                if (singleAccountApp == null) {
                    return;
                }

                // When the stored account changed, a new signed-in account gets an interactive
                // token request started from this activity, and no account leads to full
                // interactive sign-in.
                if (currentAccount == null) {
                    startInteractiveSignIn();
                } else {

                    AcquireTokenParameters param = new AcquireTokenParameters.Builder()
                            .startAuthorizationFromActivity(LoginActivity.this)
                            .withScopes(Arrays.asList("user.read".toLowerCase().split(" ")))
                            .withCallback(createAuthCallback())
                            .forAccount(currentAccount)
                            .build();
                    singleAccountApp.acquireToken(param);
                }
            }

            @Override
            public void onError(MsalException exception) {
                // Failure to load the account is only shown as a toast.
                ToastHelper.showLongToast(exception.toString());

            }
        });
    }

    @Override
    public void onNetCallBack(String requestCode, String dataCode, JSONObject dataObj) {
        // Any reply routed here, of any kind, clears forceInteractive.
        forceInteractive = false;
        // The method list reply uses dataCode "2" for a payload with a "datas" array, which is
        // parsed into LoginOtherModel entries. Parse errors are swallowed and no options are
        // shown.
        if (TextUtils.equals("LIST_SUCCESS", requestCode)) {
            try {
                //Other login
                if (TextUtils.equals("2", dataCode)) {
                    JSONArray dataArray = dataObj.getJSONArray("datas");
                    if (dataArray != null && dataArray.length() > 0) {
                        List<LoginOtherModel> loginInfos = new ArrayList<LoginOtherModel>(JSON.parseArray(dataArray.toString(), LoginOtherModel.class));
                        showOtherLoginOptions(loginInfos);
                    }
                }
            } catch (Exception e) {

            }
        } else if (TextUtils.equals("OKTA_SUCCESS", requestCode)) {
            // The Okta config reply with dataCode "2" carries domain and clientId in "datas".
            // Missing fields are saved as empty strings, so startOktaLogin will still refuse them.
            try {
                if (TextUtils.equals("2", dataCode)) {
                    JSONObject obj = dataObj.getJSONObject("datas");
                    String domain = obj.optString("domain");
                    String clientID = obj.optString("clientId");
                    List<String> info = new ArrayList<>();
                    info.add(domain);
                    info.add(clientID);
                    saveOktaConfig(info);
                }
            } catch (Exception e) {

            }
        } else if (TextUtils.equals("POST_SUCCESS", requestCode)) {
            // Token logins from both Okta and Azure end here and share the password login
            // handling.
            CommonUtils.handleLoginResponse(dataCode,dataObj,loginHandler);
        }
    }

    @Override
    public void onNetCallBackError(String requestCode, String dataCode, Object dataObj) {
        // Any failed request routed to this activity sets the flag; the Azure settings request
        // uses its own callback and does not.
        forceInteractive = true;
    }


    /**
     * Starts the interactive sign-in flow.
     */
    private void startInteractiveSignIn() {
        // Any exception while building or starting sign-in, including a null client, is swallowed
        // and the user sees nothing.
        try {
            SignInParameters signInParameters = SignInParameters.builder()
                    .withActivity(LoginActivity.this)
                    .withLoginHint(null)
                    .withScopes(Arrays.asList("user.read".toLowerCase().split(" ")))
                    .withCallback(createAuthCallback())
                    .build();
            singleAccountApp.signIn(signInParameters);
        } catch (Exception e) {
        }
    }

    /**
     * Posts an Azure access token with the stored entity, device info, version and device token to
     * the azurelogin endpoint; nulls become empty strings, and only the first argument is sent.
     * The reply returns as POST_SUCCESS and follows the same path as Okta.
     */
    private void postTokenLogin(String token, String azuretoken) {
        String entity = CookieUtil.getPreferenceValue(this, CookieUtil.Entity2Keys.entity2Key, CookieUtil.Entity2Keys.entity2Key, MODE_MULTI_PROCESS);
        String dtoken = CommonUtil.readTokenFile();
        String agent = AppUtils.getInstance().getDeviceInfo(LoginActivity.this);
        String version = AppUtils.getInstance().getAppVersionName(LoginActivity.this);
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("accesstoken", token == null ? "" : token);
        params.put("entity", entity == null ? "" : entity);
        params.put("agent", agent == null ? "" : agent);
        params.put("pversion", "2025001");
        params.put("version", version == null ? "" : version);
        params.put("dtoken", dtoken == null ? "" : dtoken);
        params.put("device", "3");
        // Flags an oauth login as in progress, as the Okta path does, until releaseResources
        // resets it.
        AppConfig.oauthLoginActive = true;
        EasyRequest.getInstance()
                .postWithPrefix(RequestBuilder
                        .create()
                        .setParams(params)
                        .withSuccessCode("POST_SUCCESS")
                        .build(LoginActivity.this), "/app/oauth2/azurelogin", LoginActivity.this, null, "photo", null);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Fetches the extra login methods again only while none have been shown or after the
        // settings screen was opened, using the same address rules and quiet request as initViews.
        if (reloadLoginOptions) {
            ServerUrlBuilder.getInstance();
            String url = ServerUrlBuilder.getBaseUrl(LoginActivity.this);
            if (url.contains("http") && !TextUtils.equals("https://demo-server.example/ess", url)) {
                url += AppConfig.oauth_info;
                EasyRequest.getInstance()
                        .requestJson(url
                                , RequestBuilder
                                        .create()
                                        .setParams(null)
                                        .setShowLoading(false)
                                        .withSuccessCode("LIST_SUCCESS")
                                        .build(LoginActivity.this).setShowLoading(false).tag(AppConfig.noCodeCheckTag)
                                , null, this);
            }
        }
    }

    @Override
    protected void onResume() {
        // Adds nothing beyond the base class.
        super.onResume();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Creates the controller from initData; it is stored but not otherwise used by this
        // screen.
        controller = new ActivityController(this);
    }

    @Override
    protected void registerFilters(IntentFilter filter) {

    }

    @Override
    protected void onBroadcastReceived(String action, int resultCode, Bundle data) {

    }
}
