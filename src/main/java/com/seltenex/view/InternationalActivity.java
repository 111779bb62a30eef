/*
 * Shows a list of languages and sends the selected one to the server when Done is tapped. Done
 * builds the request parameters from login preferences and the adapter's selected index, then
 * sends them through ActivityController to "/app/me/changelang" with the value 1568. The handler
 * reacts to message 1569 by storing the selected index, applying the locale and setting the
 * restart count to 3. It then restarts MainActivity1 and finishes.
 */
package com.seltenex.view;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import app.timesheet.adapter.LanguageAdapter;

import com.loopj.android.http.RequestParams;
import com.seltenex.R;
import com.seltenex.controller.ActivityController;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.LanguageManager;
import com.seltenex.tool.RestartPrefs;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import java.util.Map;

public class InternationalActivity extends BaseActivity {
	private ListView languageList;
	/**
	 * This is created in initData, and both buildRequestParams and the handler read its selected
	 * index.
	 */
	private LanguageAdapter languageAdapter = null;
	private String languageCode = "";
	private String TAG = "InternationalActivity";
	private ActivityController changeController = null;
	private String baseUrl = null;

	/**
	 * Messages that arrive after the activity has started finishing are ignored.
	 */
	private Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
				case 1569:
					// The index is stored as a string, for example 2 becomes "2".
					CookieUtil.putValue(InternationalActivity.this, CookieUtil.LanguageKeys.cookieNameKey, CookieUtil.LanguageKeys.languageIndexKey, languageAdapter.getSelected() + "");
					LanguageManager.getInstance().setLocale(getResources(), languageAdapter.getSelected());
					RestartPrefs.setRestartCount(InternationalActivity.this, 3);
					// CLEAR_TOP together with NEW_TASK relaunches MainActivity1 over any
					// activities above it, and "restart_app" marks the restart.
					Intent restartIntent = new Intent(InternationalActivity.this, MainActivity1.class);
					restartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					restartIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					restartIntent.putExtra("restart_app",true);
					startActivity(restartIntent);
					finish();
					break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * The language code is looked up from the selected index as a string and also saved in
	 * languageCode. The token and docemp come from login preferences, and the entity comes from
	 * its own preference.
	 */
	private RequestParams buildRequestParams() {
		RequestParams params = new RequestParams();
		Map<String, String> loginInfo = CookieUtil.getFourValues(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, CookieUtil.LoginKeys.tmFormatKey,
				null, MODE_MULTI_PROCESS);
		String entity = CookieUtil.getPreferenceValue(this, CookieUtil.EntityKeys.entityKey, CookieUtil.EntityKeys.entityKey, MODE_MULTI_PROCESS);
		languageCode = LanguageManager.getInstance().getLanguageCode(languageAdapter.getSelected() + "");
		params.put("docemp", loginInfo.get("docemp"));
		params.put("token", loginInfo.get("token"));
		params.put("language", languageCode);
		params.put("entity", entity);
		return params;
	}

	@Override
	protected boolean needsReceiver() {
		return false;
	}

	@Override
	protected void registerFilters(IntentFilter filter) {
	}

	@Override
	protected void onBroadcastReceived(String action, int resultCode, Bundle resultData) {

	}

	@Override
	protected void releaseResources() {
	}

	@Override
	protected void initViews() {
		languageList = (ListView) findViewById(R.id.multilanguagelist);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.setting_multi_language;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		languageAdapter = new LanguageAdapter(this);
		languageList.setAdapter(languageAdapter);
		changeController = new ActivityController(this);
	}

	@Override
	protected void setupNavBar(NavBarLayout navBar) {
		navBar.setTitle(R.string.general_language);
		navBar.setHomeAsUp(this);
		navBar.setActionText(R.string.done, saveClickListener);
	}

	public View.OnClickListener saveClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (CommonUtils.isDebounceElapsed()) {
				RequestParams params = buildRequestParams();
				// The base URL is read from preferences on the first tap and reused after that.
				if (baseUrl == null) {
					baseUrl = CookieUtil.getPreferenceValue(InternationalActivity.this, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey, MODE_MULTI_PROCESS);
				}
				String saveUrl = baseUrl + "/app/me/changelang";
				// 1568 is passed to the controller together with resultHandler.
				changeController.sendRequest(resultHandler, saveUrl, params, 1568);
			}
		}
	};

}
