/*
 * Pre-login screen offering a demo login as employee or approver, a regular login, and a
 * remembered "skip" choice stored in the memory_skip preferences. initData binds the clicks and,
 * when skip is stored as "true", tries an automatic login with the portal URL and credentials
 * saved in preferences. Both login paths send a request through EasyRequest. The callbacks either
 * open LoginActivity or pass the response, with resultHandler, to CommonUtils.handleLoginResponse.
 * resultHandler then saves the login and opens the main screen, shows an error, or clears stored
 * credentials. The url and strEntity fields are shared between these paths and are filled from
 * preferences only while null.
 */
package com.seltenex.view;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltenex.R;
import com.seltenex.controller.ActivityController;
import com.seltenex.model.LoginInfo;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.TaggedLogger;
import com.seltenex.tool.prefs.LoginSaver;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import app.cache.lookup.ResourceCache;
import app.config.ServerHosts;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressWarnings({"deprecation", "static-access"})
public class BeforeOneLoginActivity extends BaseActivity implements View.OnClickListener {

	private String TAG = "BeforeOneLoginActivity";

	private LinearLayout skipLayout;
	private TextView demoButton;
	private TextView loginButton;
	private ImageView skipIcon;
	private RelativeLayout titleBack;
	private TextView employBtn;
	private TextView approverBtn;
	private ActivityController mActivityController;
	// Tracks the skip toggle for this screen instance; each tap flips it and stages the matching
	// string in skipEditor.
	private boolean isSkip = false;
	// Both are cached lazily: they are read from preferences only while null, so the first path to
	// fill them decides their value.
	private String strEntity = null, url = null;
	// sp holds the memory_skip preferences; skipEditor is its single editor. Staged changes pile
	// up until a commit in onClick, so a skip toggle is only saved by a later Employee, Approver
	// or Login tap.
	private SharedPreferences sp;
	@SuppressWarnings("FieldCanBeLocal")
	private String role;
	private SharedPreferences.Editor skipEditor;

	private void bindClicks() {
		approverBtn.setOnClickListener(this);
		employBtn.setOnClickListener(this);
		demoButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		skipLayout.setOnClickListener(this);
	}

	@Override
	protected boolean needsReceiver() {
		return false;
	}

	@Override
	protected void registerFilters(IntentFilter filter) {
	}

	@Override
	protected void releaseResources() {
	}

	public void gotoMain() {
		// The demo flag is "1" after the Demo tap and "0" after the Login tap. In demo mode
		// LoginPw is wiped, so the automatic login in initData and onClick finds no stored user
		// and falls back to LoginActivity.
		String demo_login = CookieUtil.getPreferenceValue(this, "0", "demo", MODE_MULTI_PROCESS);
		if (!TextUtils.isEmpty(demo_login) && "1".equals(demo_login)) {
			getSharedPreferences("LoginPw", MODE_PRIVATE).edit().clear().commit();
		}
		// finish() removes this screen, so Back from the main screen does not return here.
		Intent intent = new Intent(this, MainActivity1.class);
		startActivity(intent);
		finish();

	}

	public void applyTexts() {
		((TextView) findViewById(R.id.before_oneTextView)).setText(ResourceCache.getInstance(this).getString2(R.string.skip));
		demoButton.setText(ResourceCache.getInstance(this).getString2(R.string.Demo));
		employBtn.setText(ResourceCache.getInstance(this).getString2(R.string.Employee));
		loginButton.setText(ResourceCache.getInstance(this).getString2(R.string.LogIn));
		approverBtn.setText(ResourceCache.getInstance(this).getString2(R.string.Approver));
	}

	public void LoginDemo() {
		String userId = null;
		String pwd = null;
		// role picks which demo account is used; its only callers are the Employee and Approver
		// branches of onClick.
		if ("before_approver".equals(role)) {
			userId = "DEMOAPPROVER";
			pwd = "demo";
		} else if ("before_Employee".equals(role)) {
			userId = "DEMOEMPLOYEE";
			pwd = "demo";
		}

		// The demo host is stored under the login URL key; ApproveActivity builds its requests
		// from that same key.
		String demo = ServerHosts.demoUrl();
		/** 保存地址 */

		CookieUtil.clearPreferences(this, CookieUtil.LoginKeys.loginUrlKey);
		CookieUtil.putValue(this, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey, demo);

		// The token file may be missing; using an empty string keeps URLEncoder.encode from
		// getting null, which would throw.
		String strDToken = CommonUtil.readTokenFile();
		if (strDToken == null) {
			strDToken = "";
		}

		String strAgent = AppUtils.getInstance().getDeviceInfo(this);
		String strVersion = AppUtils.getInstance().getAppVersionName(this);
		String strPVersion = "2025001";
		try {
			// Same query layout as LoginWithName, except that entity is sent empty for the demo
			// account.
			demo += "/app/sys/login" + "?agent=" + URLEncoder.encode(strAgent, "utf-8") + "&version=" + URLEncoder.encode(strVersion, "utf-8") + "&dtoken=" + URLEncoder.encode(strDToken, "utf-8") + "&userid=" + URLEncoder.encode(userId, "utf-8") + "&pwd=" + URLEncoder.encode(pwd, "utf-8") + "&entity=" + URLEncoder.encode("", "utf-8") + "&pversion=" + URLEncoder.encode(strPVersion, "utf-8");

			TaggedLogger.getInstance(TAG).info("........." + demo);
		} catch (UnsupportedEncodingException e) {
		}
		Map<String, String> maps = new LinkedHashMap<String, String>();
		EasyRequest.getInstance().requestJson(demo, RequestBuilder.create().setParams(maps).build(this), null, new NetCallBack() {
			@Override
			public void onNetCallBack(String tag, String code, JSONObject object) {
				// Only code "1" opens LoginActivity directly; every other code goes to
				// handleLoginResponse, which reports through resultHandler.
				if (TextUtils.equals("1", code)) {
					Intent intent = new Intent(BeforeOneLoginActivity.this, LoginActivity.class);
					startActivity(intent);

					finish();
				} else {
					CommonUtils.handleLoginResponse(code, object, resultHandler);
				}
			}

			// An error callback does nothing, so a failed demo request leaves the user on this
			// screen.
			@Override
			public void onNetCallBackError(String tag, String code, Object object) {

			}
		});
	}

	/**
	 * 用户名登录
	 *
	 * @param user 用户名
	 * @param pw   密码
	 */
	public void LoginWithName(String user, String pw) {
		// Here strEntity is read from the Entity2Keys preference, while onClick and initData fill
		// it from EntityKeys first; since it is only read while null, whichever runs first wins.
		String userId2 = user;
		String pwd = pw;
		if (strEntity == null) {
			strEntity = CookieUtil.getPreferenceValue(this, CookieUtil.Entity2Keys.entity2Key, CookieUtil.Entity2Keys.entity2Key, MODE_MULTI_PROCESS);
		}
		if (url == null) {
			url = CookieUtil.getPreferenceValue(this, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey, MODE_MULTI_PROCESS);
		}

		String strDToken = CommonUtil.readTokenFile();
		if (strDToken == null) {
			strDToken = "";
		}

		String strAgent = AppUtils.getInstance().getDeviceInfo(this);
		String strVersion = AppUtils.getInstance().getAppVersionName(this);
		String strPVersion = "2025001";
		try {
			// Appends the login path and query to the stored base URL held in the url field.
			url += "/app/sys/login" + "?agent=" + URLEncoder.encode(strAgent, "utf-8") + "&version=" + URLEncoder.encode(strVersion, "utf-8") + "&dtoken=" + URLEncoder.encode(strDToken, "utf-8") + "&userid=" + URLEncoder.encode(userId2, "utf-8") + "&pwd=" + URLEncoder.encode(pwd, "utf-8") + "&entity=" + URLEncoder.encode(strEntity, "utf-8") + "&pversion=" + URLEncoder.encode(strPVersion, "utf-8");
		} catch (UnsupportedEncodingException e1) {
		}
		// Tagged "BEFORE_LOGIN" so the request can be told apart from others.
		EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(this).tag("BEFORE_LOGIN"), null, new NetCallBack() {
			@Override
			public void onNetCallBack(String tag, String code, JSONObject object) {
				android.util.Log.i("tag", "PromptDialog==" + 1);
				// This check is the reverse of LoginDemo's: only code "2" goes to
				// handleLoginResponse, and any other code, or a network error, opens LoginActivity
				// instead.
				if (!TextUtils.equals("2", code)) {
					Intent intent1 = new Intent(BeforeOneLoginActivity.this, LoginActivity.class);
					startActivity(intent1);

					finish();
				} else {
					CommonUtils.handleLoginResponse(code, object, resultHandler);
				}
			}

			@Override
			public void onNetCallBackError(String tag, String code, Object object) {
				Intent intent = new Intent(BeforeOneLoginActivity.this, LoginActivity.class);
				startActivity(intent);

				finish();
			}
		});

	}

	// Receives the outcome of handleLoginResponse. A what of 1 wipes the stored entity and
	// password and opens LoginActivity. 258 shows msg.obj as an error dialog whose OK opens
	// LoginActivity; an empty text shows nothing and leaves the user here. 256 saves the LoginInfo
	// and opens the main screen.
	private Handler resultHandler = new Handler() {

		@SuppressWarnings("static-access")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					SharedPreferences sp = getSharedPreferences("entity2", MODE_PRIVATE);
					sp.edit().clear().commit();

					SharedPreferences sp1 = getSharedPreferences("LoginPw", MODE_PRIVATE);
					sp1.edit().clear().commit();

					Intent intent = new Intent(BeforeOneLoginActivity.this, LoginActivity.class);
					startActivity(intent);

					finish();
					break;
				case 258:
					String errorText = (String) msg.obj;
					if (!TextUtils.isEmpty(errorText)) {
						CommonUtil.getInstance().showMessageDialog(BeforeOneLoginActivity.this, R.string.error, errorText, R.string.ok, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(BeforeOneLoginActivity.this, LoginActivity.class);
								startActivity(intent);

								finish();
							}
						}, false);
					}
					break;

				case 256:
					// The resource cache is cleared before the new login is saved, so strings are
					// loaded again for the new session.
					ResourceCache.getInstance(BeforeOneLoginActivity.this).clearCache();

					LoginInfo info = (LoginInfo) msg.obj;

					LoginSaver loginSaver = new LoginSaver();
					loginSaver.saveLoginInfo(info, BeforeOneLoginActivity.this, "", "");

					gotoMain();
					break;

			}
			super.handleMessage(msg);
		}
	};

	@SuppressWarnings("static-access")
	@Override
	public void onClick(View v) {
		/** 判断是否加载Demo */
		switch (v.getId()) {
			case R.id.before_Employee:
				role = "before_Employee";

				// Removing "skip" and committing with the new mode also saves any staged skip
				// toggle, because all edits share one editor.
				skipEditor.remove("skip");
				skipEditor.putString("mode", role).commit();
				LoginDemo();
				break;
			case R.id.before_approver:
				role = "before_approver";

				skipEditor.remove("skip");
				skipEditor.putString("mode", role).commit();
				LoginDemo();
				break;
			case R.id.before_oneImageView:

				break;
			case R.id.before_oneDemo:
				// Marks demo mode and swaps the Demo and Login buttons for the two role buttons;
				// the skip toggle is hidden but keeps its space.
				CookieUtil.putValue(this, "0", "demo", "1");
				demoButton.setVisibility(View.GONE);
				loginButton.setVisibility(View.GONE);
				skipLayout.setVisibility(View.INVISIBLE);
				employBtn.setVisibility(View.VISIBLE);
				approverBtn.setVisibility(View.VISIBLE);


				break;

			case R.id.before_oneLinear:
				// Stages "true" or "false", the two values initData checks; nothing is committed
				// here.
				if (!isSkip) {
					isSkip = true;
					skipEditor.clear();
					skipEditor.putString("skip", "true");

					skipIcon.setImageResource(R.drawable.select02);

				} else if (isSkip) {
					isSkip = false;
					skipEditor.clear();
					skipEditor.putString("skip", "false");

					skipIcon.setImageResource(R.drawable.select01);
				}
				break;
			case R.id.before_oneLogin:
				// Leaving demo mode, so gotoMain keeps LoginPw after a successful login.
				CookieUtil.putValue(this, "0", "demo", "0");

				String mode = sp.getString("mode", "");
				if (null != mode || mode.isEmpty()) {
					skipEditor.remove("mode");
				}
				skipEditor.commit();

				// With no portal URL the user is sent to LuncherActivity and this screen stays
				// open, unlike the same case in initData, which also calls finish().
				url = CookieUtil.getPreferenceValue(this, CookieUtil.LoginKeys.protalTempKey, CookieUtil.LoginKeys.protalTempKey, MODE_MULTI_PROCESS);
				if (TextUtils.isEmpty(url)) {
					Intent intent = new Intent(this, LuncherActivity.class);
					startActivity(intent);
				} else {

					CookieUtil.clearPreferences(this, CookieUtil.LoginKeys.loginUrlKey);
					CookieUtil.putValue(this, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey, url);

					SharedPreferences sp = getSharedPreferences("LoginPw2", MODE_MULTI_PROCESS);
					String login_userId2, login_pw2;

					if (sp.getString("login_userId2", "") == null) {
						login_userId2 = "";

					} else {
						login_userId2 = sp.getString("login_userId2", "");
					}
					if (sp.getString("login_pw2", "") == null) {
						login_pw2 = "";
					} else {
						login_pw2 = sp.getString("login_pw2", "");
					}
					// Automatic login needs both stored user ids to be non-empty, LoginPw2 to
					// match LoginPw in both user and password, and an entity. For example, LoginPw
					// u1/p1 with LoginPw2 u1/p1 and an entity calls LoginWithName("u1","p1");
					// LoginPw2 u2/p1 opens LoginActivity.
					Map<String, String> paramValuesMap = CookieUtil.getTwoValues(this, "LoginPw", "login_userId", "login_pw", MODE_MULTI_PROCESS);
					String userId = null;
					String pwd = null;
					if (paramValuesMap.get("login_userId") == null) {
						userId = "";

					} else {
						userId = paramValuesMap.get("login_userId");
					}
					if (paramValuesMap.get("login_pw") == null) {
						pwd = "";
					} else {
						pwd = paramValuesMap.get("login_pw");

					}

					if (strEntity == null) {
						strEntity = CookieUtil.getPreferenceValue(this, CookieUtil.EntityKeys.entityKey, CookieUtil.EntityKeys.entityKey, MODE_MULTI_PROCESS);
					}

					if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(login_userId2)) {
						if (login_userId2.equals(userId) && login_pw2.equals(pwd) && !TextUtils.isEmpty(strEntity)) {
							LoginWithName(userId, pwd);
						} else {
							Intent intent = new Intent(this, LoginActivity.class);
							startActivity(intent);

							finish();
						}
					} else {
						Intent intent = new Intent(this, LoginActivity.class);
						startActivity(intent);

						finish();

					}
				}

				break;
			default:
				break;
		}
	}

	@Override
	protected void initViews() {
		demoButton = (TextView) findViewById(R.id.before_oneDemo);
		loginButton = (TextView) findViewById(R.id.before_oneLogin);
		skipLayout = (LinearLayout) findViewById(R.id.before_oneLinear);
		skipIcon = (ImageView) findViewById(R.id.before_oneImageView);
		titleBack = (RelativeLayout) findViewById(R.id.summary_relative_title);
		employBtn = (TextView) findViewById(R.id.before_Employee);
		approverBtn = (TextView) findViewById(R.id.before_approver);
		// Called after every view is found, because applyTexts writes to them.
		applyTexts();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.before_one_login;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

		// bindClicks uses the views assigned in initViews.
		bindClicks();
		mActivityController = new ActivityController(BeforeOneLoginActivity.this);
		sp = getSharedPreferences("memory_skip", MODE_PRIVATE);
		skipEditor = sp.edit();
		// Defaults to "false"; any value other than "true" also leaves the user on this screen.
		String needskip = sp.getString("skip", "false");
		if ("false".equals(needskip)) {
			return;
		} else if ("true".equals(needskip)) {

			// 取出Url
			url = CookieUtil.getPreferenceValue(this, CookieUtil.LoginKeys.protalTempKey, CookieUtil.LoginKeys.protalTempKey, MODE_MULTI_PROCESS);
			// An empty portal URL means there is nothing to log in to, so LuncherActivity is
			// opened and this screen closes.
			if (TextUtils.isEmpty(url)) {
				Intent intent = new Intent(this, LuncherActivity.class);
				startActivity(intent);

				finish();
			} else {
				CookieUtil.clearPreferences(this, CookieUtil.LoginKeys.loginUrlKey);
				CookieUtil.putValue(this, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey, url);

				Map<String, String> paramValuesMap = CookieUtil.getTwoValues(this, "LoginPw", "login_userId", "login_pw", MODE_MULTI_PROCESS);
				String userId = paramValuesMap.get("login_userId");
				String pwd = paramValuesMap.get("login_pw");

				if (strEntity == null) {
					strEntity = CookieUtil.getPreferenceValue(this, CookieUtil.EntityKeys.entityKey, CookieUtil.EntityKeys.entityKey, MODE_MULTI_PROCESS);
				}

				// All three values must be non-empty to attempt the automatic login; otherwise the
				// user gets the manual login screen.
				if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(pwd) || TextUtils.isEmpty(strEntity)) {
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);

					finish();
				} else {
					LoginWithName(userId, pwd);
				}

			}
		}
	}

	@Override
	protected void setupNavBar(NavBarLayout navBar) {
		// This screen uses no nav bar title, so the title layout is hidden.
		titleBack.setVisibility(View.GONE);
	}

	@Override
	protected void onBroadcastReceived(String action, int requestId, Bundle data) {
	}
}
