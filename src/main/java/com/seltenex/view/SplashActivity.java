/*
 * Fades in the splash logo over three seconds, then chooses the next screen from saved
 * preferences. The choices are the onboarding screen, the launcher screen when no portal URL is
 * stored, an automatic token or password login, the main screen, or the login screen. Automatic
 * logins run asynchronously, and their callbacks report back through the shared handler: message
 * 256 saves the login info and opens the main screen, and 257 opens the login screen.
 * routeNextScreen fills the baseUrl and entityCode fields that loginWithPassword then uses.
 */
package com.seltenex.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.seltenex.R;
import com.seltenex.model.LoginInfo;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.prefs.LoginSaver;

import app.config.AppConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class SplashActivity extends FragmentActivity {
	private ImageView logoView;
	/**
	 * Set by routeNextScreen when it checks saved credentials; loginWithPassword reads a different
	 * preference only while this is still null.
	 */
	private String entityCode = null;
	/**
	 * First holds the stored portal URL; loginWithPassword then overwrites it with the full login
	 * request URL.
	 */
	private String baseUrl = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		logoView = (ImageView) findViewById(R.id.img_splash);
		ObjectAnimator animator = ObjectAnimator.ofFloat(logoView, "alpha",
				new float[] { 0.0F, 1.0F });
		// Routing waits for the end of the 3000 ms fade; the listener is attached right after
		// start, long before the animation can end.
		animator.setDuration(3000);
		animator.start();

		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				routeNextScreen();
			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults) {
		switch (requestCode) {
			// Code 100 is the storage permission request; a grant continues routing, and a refusal
			// shows a toast and closes the splash.
			case 100:// 获取外部存储使用权限
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					routeNextScreen();
				} else {
					Toast.makeText(SplashActivity.this,
							getResources().getString(R.string.openStoragePermissions),
							Toast.LENGTH_SHORT).show();
					finish();
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions,
						grantResults);
		}
	}

	private void routeNextScreen(){
		// A missing preference reads as "false", so a first start goes to BeforeOneLoginActivity;
		// any value other than "false" or "true" starts no screen.
		String skipLanding = getSharedPreferences("memory_skip", MODE_MULTI_PROCESS).getString("skip", "false");
		if ("false".equals(skipLanding)) {
			Intent  intent=new Intent(SplashActivity.this,BeforeOneLoginActivity.class);
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			//Activity切换效果，第一个android.R.anim.fade_in 代表新Activity的进入动画，第二个android.R.anim.fade_out 代表旧Activity的退出动画
			finish();
		}  else if ("true".equals(skipLanding)) {
			Intent intent;
			String protalTempKey= CookieUtil.LoginKeys.protalTempKey;
			baseUrl = CookieUtil.getPreferenceValue(SplashActivity.this,protalTempKey,protalTempKey, MODE_MULTI_PROCESS);
			// With no saved portal URL, the user goes to LuncherActivity first.
			if (TextUtils.isEmpty(baseUrl)) {
				intent=new Intent(SplashActivity.this,LuncherActivity.class);
			}else{
				CommonUtil.getEnterModel(SplashActivity.this);
				// The saved portal URL replaces whatever login URL was stored, so later reads of
				// the login URL key return it.
				CookieUtil.clearPreferences(SplashActivity.this, CookieUtil.LoginKeys.loginUrlKey);
				String loginUrlKey= CookieUtil.LoginKeys.loginUrlKey;
				CookieUtil.putValue(SplashActivity.this,loginUrlKey,loginUrlKey,baseUrl);

							// Two saved credential sets are read, LoginPw2 and LoginPw; automatic
							// password login needs both to hold the same non-empty user and
							// password.
							SharedPreferences memoryuser = getSharedPreferences("LoginPw2", MODE_PRIVATE + MODE_MULTI_PROCESS);
							String userId = memoryuser.getString("login_userId2", "") == null ? "" : memoryuser.getString("login_userId2", "");
							String userPW = memoryuser.getString("login_pw2", "") == null ? "" : memoryuser.getString("login_pw2", "");
							Map<String, String> savedLogin = CookieUtil.getTwoValues(SplashActivity.this, "LoginPw", "login_userId", "login_pw", MODE_PRIVATE + MODE_MULTI_PROCESS);
							String userNameIn = savedLogin.get("login_userId") == null ? "" : savedLogin.get("login_userId");
							String userPWIn = savedLogin.get("login_pw") == null ? "" : savedLogin.get("login_pw");
							String entityKey= CookieUtil.EntityKeys.entityKey;
							entityCode=CookieUtil.getPreferenceValue(SplashActivity.this,entityKey,entityKey, MODE_MULTI_PROCESS);

							//获取登录方式
							Map<String, String> loginTypeMap = CookieUtil.getNonEmptyValues(SplashActivity.this,LoginActivity.loginStyleKey,"login");
							//拿到缓存的token
							Map<String, String> azureTokenMap = CookieUtil.getNonEmptyValues(SplashActivity.this, AppConfig.azure_tokenCacheName, AppConfig.azure_key);

							//如果azureTokenMap不为空,直接用其中的token登录
							if (TextUtils.equals("2",loginTypeMap.get("login"))&&azureTokenMap!=null&&!TextUtils.isEmpty(azureTokenMap.get(AppConfig.azure_key))){
								// Login type "2" with a cached non-empty token takes the token
								// path and skips the credential checks.
								azureLogin(azureTokenMap.get(AppConfig.azure_key));
								return;
							}else {
								// Otherwise, login mode "2" opens the main screen without any
								// network call.
								if (TextUtils.equals("2",LoginActivity.loginMode)) {
									goToMain();
									return;
								} else {
									// Example: both sets hold user "u1" with the same password and
									// an entity code is stored; in mode "1" a password login
									// starts. The branch returns either way, so LoginActivity is
									// opened only when these checks fail.
									if (!TextUtils.isEmpty(userNameIn) && !TextUtils.isEmpty(userId) && userId.equals(userNameIn) && userPW.equals(userPWIn) &&!TextUtils.isEmpty(entityCode)) {
										if (TextUtils.equals("1",LoginActivity.loginMode)) {
											loginWithPassword(userNameIn, userPWIn);
										}
										return;
									}
								}
							}

							// Reached when the saved credentials are missing or differ, or the
							// entity code is empty.
							intent = new Intent(SplashActivity.this, LoginActivity.class);
			}
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Created as a field on the main thread, so messages run on the UI thread; for 256, obj must
	 * be a LoginInfo.
	 */
	private Handler handler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 256:
					LoginInfo result = (LoginInfo) msg.obj;
					LoginSaver saver = new LoginSaver();
					// The last two arguments to saveLoginInfo are passed as empty strings.
					saver.saveLoginInfo(result, SplashActivity.this, "", "");
					goToMain();
					break;
				case 257:
					Intent intent = new Intent(SplashActivity.this,LoginActivity.class);
					startActivity(intent);
					finish();
					break;
			}
			super.handleMessage(msg);
		}
	};



	public void goToMain(){
		Intent mainActivity = new Intent(SplashActivity.this, MainActivity1.class);
		startActivity(mainActivity);
		// Finishing removes the splash, so Back does not return to it.
		finish();
	}
	/**
	 * 登录用户
	 */
	public void loginWithPassword(final String userId, final String pwd) {

		// These fallbacks read preferences only when routeNextScreen has not already filled the
		// fields.
		if (entityCode == null) {
			String entityKey= CookieUtil.Entity2Keys.entity2Key;
			entityCode = CookieUtil.getPreferenceValue(SplashActivity.this,
					entityKey, entityKey, MODE_MULTI_PROCESS);
		}
		if (baseUrl==null) {
			String loginUrl= CookieUtil.LoginKeys.loginUrlKey;
			baseUrl=CookieUtil.getPreferenceValue(SplashActivity.this, loginUrl,loginUrl,MODE_MULTI_PROCESS);
		}
		// A missing token file is sent as an empty dtoken.
		String dtoken = CommonUtil.readTokenFile();
		if (dtoken == null) {
			dtoken="";
		}
		String agent = AppUtils.getInstance().getDeviceInfo(this);
		String version = AppUtils.getInstance().getAppVersionName(this);
		try {
			// Every parameter, user and password included, is URL-encoded into the query string,
			// so the body map below stays empty. entityCode must not be null here, because
			// URLEncoder.encode rejects null. UTF-8 is always supported in Java, so the catch is
			// not expected to run.
			baseUrl = baseUrl + "/app/sys/login?agent="
					+ URLEncoder.encode(agent, "utf-8") + "&version=" + URLEncoder.encode(version, "utf-8") + "&dtoken="
					+ URLEncoder.encode(dtoken, "utf-8") + "&userid=" + URLEncoder.encode(userId, "utf-8") + "&pwd="
					+ URLEncoder.encode(pwd, "utf-8") + "&entity=" + URLEncoder.encode(entityCode, "utf-8") + "&pversion="
					+ URLEncoder.encode("2025001", "utf-8");
		} catch (UnsupportedEncodingException e) {
		}

		LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
		EasyRequest.getInstance().requestJson(baseUrl, RequestBuilder.create().setParams(linkedHashMap).withSuccessCode("login").build(this), null, new NetCallBack() {
			@Override
			public void onNetCallBack(String requestCode, String dataCode, JSONObject jsonObject) {
				// Success data goes to CommonUtils.handleLoginResponse together with this
				// activity's handler.
				CommonUtils.handleLoginResponse(dataCode,jsonObject,handler);
			}

			@Override
			public void onNetCallBackError(String requestCode, String dataCode, Object jsonObject) {
				// Any network error sends 257, which opens the login screen.
				Message msg = Message.obtain();
				msg.what = 257;
				handler.sendMessage(msg);
			}
		});
	}

	private void azureLogin(String azureToken) {
		// Token login reads the entity from the entity2Key preference and ignores the entityCode
		// field.
		String entityKey= CookieUtil.Entity2Keys.entity2Key;
		String entity = CookieUtil.getPreferenceValue(SplashActivity.this, entityKey, entityKey, MODE_MULTI_PROCESS);

		String dtoken = CommonUtil.readTokenFile();
		String agent = AppUtils.getInstance().getDeviceInfo(this);
		String version = AppUtils.getInstance().getAppVersionName(this);


		LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
		// Null values become empty strings so every key is always sent; device is fixed at "3".
		linkedHashMap.put("accesstoken",azureToken==null?"":azureToken);
		linkedHashMap.put("entity",entity==null?"":entity);
		linkedHashMap.put("agent",agent==null?"":agent);
		linkedHashMap.put("pversion", "2025001");
		linkedHashMap.put("version",version==null?"":version);
		linkedHashMap.put("dtoken",dtoken==null?"":dtoken);
		linkedHashMap.put("device", "3");

		AppConfig.flagV=true;
		// Posts to a relative path through postWithPrefix; success is handed to
		// handleLoginResponse with the shared handler, and errors send 257.
		EasyRequest.getInstance().postWithPrefix(RequestBuilder.create().setParams(linkedHashMap).withSuccessCode("POST_SUCCESS").build(SplashActivity.this), "/app/oauth2/azurelogin", new NetCallBack() {
			@Override
			public void onNetCallBack(String requestCode, String dataCode, JSONObject jsonObject) {
				CommonUtils.handleLoginResponse(dataCode,jsonObject,handler);
			}

			@Override
			public void onNetCallBackError(String requestCode, String dataCode, Object jsonObject) {
				Message msg = Message.obtain();
				msg.what = 257;
				handler.sendMessage(msg);
			}
		}, null, "photo", null);
	}



}
