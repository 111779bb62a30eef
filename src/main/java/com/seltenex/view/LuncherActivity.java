/*
 * Collects the server portal address and optional SSL certificate settings, then hands off to
 * LoginActivity. When started without a "settings" extra and a login URL is already stored, the
 * screen skips straight to login. With the extra, the stored portal address is shown for editing,
 * and the nav bar's done action takes the place of the next button. Pressing next or done
 * normalizes the address, saves the SSL choices, cancels outstanding HTTP calls and sends a JSON
 * request to the portal. The success callback posts message 0x0104 to loginHandler, which stores
 * the URL and opens the login screen; the url and lastUrl fields carry the address across and
 * decide whether the resource cache is cleared.
 */
package com.seltenex.view;

import rx.functions.Action1;
import com.jakewharton.rxbinding.view.RxView;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltenex.R;
import com.seltenex.controller.ActivityController;
import com.seltenex.okhttps.HttpClient;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.TaggedLogger;
import com.seltenex.tool.dialog.PromptDialog;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;
import app.cache.lookup.ResourceCache;
import app.config.AppConfig;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class LuncherActivity extends BaseActivity
        implements TextWatcher
{

    public static String oauthConfigPath = "/app/oauth2/oauthcfg";
    private LinearLayout nextLayout;
    private NavBarLayout navBar4;
    private ActivityController controller;
    private EditText portalInput;
    private LinearLayout clearLayout;
    private String tag = "LuncherActivity";
    /**
     * Normalized portal address, set by doneClickListener and read later by loginHandler through
     * saveLoginUrl. Changing it between the request and its callback would store a different
     * address from the one that was probed.
     */
    private String url = "";
    /**
     * Portal address stored before this visit, loaded in setupNavBar only when the "settings"
     * extra is present. Otherwise it stays empty, so saveLoginUrl treats any non-empty url as a
     * change.
     */
    private String lastUrl = "";
    private String pendingUrl = "";
    protected EditText serviceInput;
    protected EditText appInput;
    protected EditText appPasswordInput;
    protected LinearLayout sslLayout;
    protected LinearLayout sslMsgLayout;
    protected ImageView sslIcon;
    protected ImageView delServiceIcon;
    protected ImageView downServiceIcon;
    protected ImageView delAppIcon;
    protected ImageView downAppIcon;
    protected ImageView delAppPasswordIcon;

    /**
     * True while the SSL panel is open. The SSL row toggles it, initViews restores it from saved
     * settings, and it makes the client password mandatory when next is pressed.
     */
    protected boolean sslEnabled;

    /**
     * Bound to the looper of the thread that creates the activity, so the network callback's
     * message is handled there. Only what 260 (the 0x0104 posted on request success) is acted on.
     * The order matters: the old entry is removed, then the new url is written, then the login
     * screen is opened.
     */
    private Handler loginHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
			if (msg.what == 260)
            {
                clearLoginUrl();
			    saveLoginUrl();
			    openLogin();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Removes the login URL entry and commits synchronously, so the removal is written before
     * saveLoginUrl stores the new value.
     */
    private void clearLoginUrl()
    {
        SharedPreferences.Editor editor = getSharedPreferences("LoginUrl", MODE_MULTI_PROCESS).edit();
        editor.remove(CookieUtil.LoginKeys.loginUrlKey);
        editor.commit();

    }

    /**
     * Returns the "LoginUrl" entry of the "LoginUrl" preferences, or an empty string when none is
     * stored. setupNavBar treats a non-empty result as a reason to go straight to login.
     */
    private String getSavedLoginUrl()
    {
        SharedPreferences prefs = getSharedPreferences("LoginUrl", MODE_PRIVATE);
        String loginUrl = prefs.getString("LoginUrl", "");
        return loginUrl;
    }

    // Keeps only the scheme, host and first path segment of the entered portal address.
    private void trimPortalUrl()
    {
        if (!TextUtils.isEmpty(this.url))
        {
            if (this.url.contains("//"))
            {
                String[] url1 = this.url.split("\\//");
                if (url1.length > 1 && !TextUtils.isEmpty(url1[1]) && url1[1].contains("/"))
                {
                    String[] params = url1[1].split("\\/");
                    if (params.length > 1)
                    {
                        this.url = url1[0] + "//" + params[0] + "/" + params[1];
                        TaggedLogger.getInstance("aiaiaia").info("url=" + this.url);
                    }
                }
            }
            else if (this.url.contains("/"))
            {
                String[] url1 = this.url.split("\\/");
                if (url1.length > 1)
                {
                    this.url = url1[0] + "/" + url1[1];
                    TaggedLogger.getInstance("aiaiaia").info("url=" + this.url);
                }
            }
        }
    }

	/**
	 * Clears the resource cache whenever the address differs from lastUrl. It then adds a scheme
	 * and writes the address both to the login URL store and to the portal temp store that
	 * setupNavBar compares on a later visit.
	 */
	private void saveLoginUrl()
    {
        if (!this.lastUrl.equals(this.url))
		{
		    ResourceCache.getInstance(this).clearCache();
        }
		if (!TextUtils.isEmpty(this.url))
        {
            if (this.url.startsWith("www"))
            {
                this.url = ("http://" + this.url);
            }
            if (!this.url.startsWith("http"))
            {
                this.url = ("http://" + this.url);
            }
            CookieUtil.putValue(this, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey, this.url);

            CookieUtil.putValue(this, CookieUtil.LoginKeys.protalTempKey, CookieUtil.LoginKeys.protalTempKey, this.url);
        }
    }

    protected void registerFilters(IntentFilter intentFilter)
    {

    }

    protected boolean needsReceiver()
    {
        return false;
    }

    /**
     * finish() removes this screen, so going back from LoginActivity does not return here.
     */
    public void openLogin()
    {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    /**
     * Takes the portal hint and the next label from ResourceCache rather than from the layout. It
     * needs portalInput to be bound, which is why it runs at the end of initViews.
     */
    public void applyTexts()
    {
        TextView loginbtn = (TextView) findViewById(R.id.btn_login);
        this.portalInput.setHint(ResourceCache.getInstance(this).getString(R.string.portal));
        loginbtn.setText(ResourceCache.getInstance(this).getString(R.string.Next));

    }

    public View.OnClickListener clearClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.layout_imgClear2)
            {
                portalInput.getText().clear();
            }

        }
    };
    /**
     * Shared by the next button and the nav bar done action.
     */
    public View.OnClickListener doneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            url = portalInput.getText().toString().trim();
            trimPortalUrl();

            if (url.startsWith("www"))
            {
                url = ("http://" + url);
            }
            if (!url.startsWith("http"))
            {
                url = ("http://" + url);
            }
            if (!TextUtils.isEmpty(portalInput.getText().toString().trim())) {
                // With SSL on, an empty client password stops here with a message, and nothing is
                // saved or sent.
                if (sslEnabled && TextUtils.isEmpty(appPasswordInput.getText().toString()))
                {
                    PromptDialog.getInstance().showMessageDialog(LuncherActivity.this, R.string.Message, getResources().getString(R.string.SSL_ClientPasswordNull), false, 1);
                } else {
                    // The SSL flag is stored as "1" or "0"; initViews restores the fields only
                    // when it reads back "1".
                    CommonUtils.saveSslSetting(LuncherActivity.this, sslEnabled? "1":"0", serviceInput.getText().toString(), appInput.getText().toString(), appPasswordInput.getText().toString());

                    // Clears the cached token preferences and cancels outstanding HTTP calls
                    // before the new address is probed.
                    CookieUtil.clearPreferences(LuncherActivity.this, AppConfig.okta_tokenCacheName);
                    HttpClient.getInstance().cancelAll();

                    // Only the success callback moves on: it posts 0x0104 (260), so loginHandler
                    // stores url and opens login. The error callback only logs, leaving the user
                    // on this screen.
                    EasyRequest.getInstance().requestJson(url, RequestBuilder.create().withSuccessCode("KEYCODE_SUCCESS").build(LuncherActivity.this), null, new NetCallBack() {
                                        @Override
                                        public void onNetCallBack(String action, String method, final JSONObject jsonObject) {
                                            Log.i("tag", "skfjdkonNetCallBack--f");
                                            Message msg = Message.obtain();
                                            msg.what = 0x0104;
                                            loginHandler.sendMessage(msg);
                                        }

                                        @Override
                                        public void onNetCallBackError(String action, String method, final Object error) {
                                            Log.i("tag", "skfjdkonNetCallBack--f1");
                                        }
                                    });
                }
            }
        }
    };

    protected void releaseResources()
    {

    }

    protected int getLayoutId()
    {
        return R.layout.login_luncher;
    }

    protected void initData(Bundle arg1)
    {
        this.controller = new ActivityController(this);
    }


    /**
     * Binds the portal and SSL views, wires their listeners, then restores the SSL state from
     * saved settings. setupNavBar later reads portalInput and nextLayout, which are set here.
     */
    protected void initViews()
    {
        nextLayout = (LinearLayout) findViewById(R.id.layout_layluncher_next);
        portalInput = (EditText) findViewById(R.id.ed_launcher_portal);
        clearLayout = (LinearLayout) findViewById(R.id.layout_imgClear2);
        // The activity itself is the portal TextWatcher; its afterTextChanged toggles the done
        // action and the clear icon.
        portalInput.addTextChangedListener(this);
        clearLayout.setOnClickListener(this.clearClickListener);
        nextLayout.setOnClickListener(this.doneClickListener);

        sslLayout = (LinearLayout) this.findViewById(R.id.ll_ssl);
        sslMsgLayout = (LinearLayout) this.findViewById(R.id.ll_sslmsg);
        serviceInput = (EditText) this.findViewById(R.id.et_service);
        appInput = (EditText) this.findViewById(R.id.et_app);
        appPasswordInput = (EditText) this.findViewById(R.id.et_apppassword);
        delServiceIcon = (ImageView) this.findViewById(R.id.iv_delservice);
        downServiceIcon = (ImageView) this.findViewById(R.id.iv_downservice);
        delAppIcon = (ImageView) this.findViewById(R.id.iv_delapp);
        downAppIcon = (ImageView) this.findViewById(R.id.iv_downapp);
        delAppPasswordIcon = (ImageView) this.findViewById(R.id.iv_delapppassword);
        sslIcon = (ImageView) this.findViewById(R.id.iv_ssl);
        sslMsgLayout.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_sslopen)).setText(R.string.SSL_Open);
        serviceInput.setHint(R.string.SSL_ServiceUrl);
        appInput.setHint(R.string.SSL_ClientUrl);
        appPasswordInput.setHint(R.string.SSL_ClientPassword);

        // Flips sslEnabled and shows it through the panel visibility and the select02 or select01
        // icon.
        sslLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                sslEnabled = !sslEnabled;
                sslMsgLayout.setVisibility(sslEnabled? View.VISIBLE:View.GONE);
                sslIcon.setBackground(getResources().getDrawable(sslEnabled?R.drawable.select02:R.drawable.select01));
            }
        });

        // Each of the three watchers shows its delete icon only while its trimmed text is
        // non-empty. INVISIBLE keeps the icon's space in the layout.
        serviceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(serviceInput.getText().toString().trim()))
                {
                    delServiceIcon.setVisibility(View.INVISIBLE);
                }
                else
                {
                    delServiceIcon.setVisibility(View.VISIBLE);
                }
            }
        });
        appInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(appInput.getText().toString().trim()))
                {
                    delAppIcon.setVisibility(View.INVISIBLE);
                }
                else
                {
                    delAppIcon.setVisibility(View.VISIBLE);
                }
            }
        });
        appPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(appPasswordInput.getText().toString().trim()))
                {
                    delAppPasswordIcon.setVisibility(View.INVISIBLE);
                }
                else
                {
                    delAppPasswordIcon.setVisibility(View.VISIBLE);
                }
            }
        });

        // throttleFirst passes the first tap and drops any further taps for two seconds, so a
        // quick double tap starts only one download.
        RxView.clicks(this.downServiceIcon).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Action1<Void>()
        {
            @Override
            public void call(Void aVoid)
            {
                String url = serviceInput.getText().toString();
                // An empty address shows a message and stops. Otherwise outstanding HTTP calls are
                // cancelled and the file is saved under AppConfig.ssl_path with the service name.
                if (TextUtils.isEmpty(url))
                {
                    PromptDialog.getInstance().showMessageDialog(LuncherActivity.this, R.string.Message, getResources().getString(R.string.SSL_ServiceNull), false, 1);
                    return;
                }
                HttpClient.getInstance().cancelAll();

                CommonUtil.getInstance().downloadDocument(LuncherActivity.this, url, AppConfig.ssl_path, AppConfig.serviceName, "docments");
            }
        });

        RxView.clicks(this.downAppIcon).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Action1<Void>()
        {
            @Override
            public void call(Void aVoid)
            {
                String url = appInput.getText().toString();
                if (TextUtils.isEmpty(url))
                {
                    PromptDialog.getInstance().showMessageDialog(LuncherActivity.this, R.string.Message, getResources().getString(R.string.SSL_ClientNull), false, 1);
                    return;
                }
                HttpClient.getInstance().cancelAll();

                CommonUtil.getInstance().downloadDocument(LuncherActivity.this, url, AppConfig.ssl_path, AppConfig.clientName, "docments");
            }
        });

        RxView.clicks(this.delServiceIcon).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void arg0) {
                serviceInput.setText("");
            }
        });
        RxView.clicks(this.delAppIcon).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void arg0) {
                appInput.setText("");
            }
        });
        RxView.clicks(this.delAppPasswordIcon).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void arg0) {
                appPasswordInput.setText("");
            }
        });

        // Restores the stored SSL settings. The fields are filled and the panel shown only when
        // the verify flag is exactly "1"; any other or absent value resets to the closed state.
        Map<String, String> values = CookieUtil.getNonEmptyValues(this, CommonUtils.sslSettingName,CommonUtils.sslVerifyKey, CommonUtils.sslServiceKey, CommonUtils.sslClientKey, CommonUtils.sslPasswordKey);
        String verified = values.get(CommonUtils.sslVerifyKey);
        if (TextUtils.equals("1", verified))
        {
            sslEnabled = true;
            serviceInput.setText(values.get(CommonUtils.sslServiceKey));
            appInput.setText(values.get(CommonUtils.sslClientKey));
            appPasswordInput.setText(values.get(CommonUtils.sslPasswordKey));
            sslMsgLayout.setVisibility(View.VISIBLE);
            sslIcon.setBackground(getResources().getDrawable(R.drawable.select02));
        }
        else {
            sslEnabled = false;
            sslMsgLayout.setVisibility(View.GONE);
            sslIcon.setBackground(getResources().getDrawable(R.drawable.select01));
        }

        applyTexts();
    }

    /**
     * Keeps the bar in navBar4 for afterTextChanged and chooses the mode from the "settings"
     * extra. It relies on portalInput and nextLayout having been bound by initViews.
     */
    protected void setupNavBar(NavBarLayout navBar)
    {
        this.navBar4 = navBar;
        navBar.setTitle(R.string.default_setting);
        navBar.setHomeAsUp(this);

        Intent it = getIntent();
        String intentSettings = it.getStringExtra("settings");
        // With no extra, a stored login URL means setup is already done, so the screen goes
        // straight to login and finishes.
        if (TextUtils.isEmpty(intentSettings))
        {
            if(!TextUtils.isEmpty(getSavedLoginUrl()))
            {
                openLogin();
            }
        }
        else
        {
            String url = CookieUtil.getPreferenceValue(this, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey, MODE_MULTI_PROCESS);
            // A missing temp value becomes "", so lastUrl is never null when saveLoginUrl compares
            // it.
            this.lastUrl = CookieUtil.getPreferenceValue(this, CookieUtil.LoginKeys.protalTempKey, CookieUtil.LoginKeys.protalTempKey, MODE_MULTI_PROCESS) == null?"":CookieUtil.getPreferenceValue(this, CookieUtil.LoginKeys.protalTempKey, CookieUtil.LoginKeys.protalTempKey, MODE_MULTI_PROCESS);
            if (!TextUtils.equals(url, this.lastUrl))
            {
                url = this.lastUrl;
                CookieUtil.clearPreferences(this, CookieUtil.LoginKeys.loginUrlKey);
                String loginUrlKey = CookieUtil.LoginKeys.loginUrlKey;
                CookieUtil.putValue(this,loginUrlKey,loginUrlKey, url);
            }

            // In settings mode the next button is hidden, and the nav done action runs the same
            // listener instead.
            nextLayout.setVisibility(View.GONE);
            navBar.setActionText(R.string.done, doneClickListener);
            // setText fires afterTextChanged, which uses navBar4; that field was assigned at the
            // top of this method.
            portalInput.setText(url);
            portalInput.addTextChangedListener(this);
        }
    }

    protected void onBroadcastReceived(String intentTypeTag, int action, Bundle param)
    {

    }



    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * A portal field that is empty after trimming hides both the done action and the clear icon;
     * any text shows both.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (TextUtils.isEmpty(portalInput.getText().toString().trim()))
        {
            navBar4.hideAction();
            clearLayout.setVisibility(View.INVISIBLE);
        }
        else
        {
            navBar4.setActionText(R.string.done, doneClickListener);
            clearLayout.setVisibility(View.VISIBLE);
        }
    }
}
