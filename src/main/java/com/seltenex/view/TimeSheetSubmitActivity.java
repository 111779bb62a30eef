/*
 * Lists timesheet documents fetched from /app/ts/doclist with status 0 and lets a long-press menu
 * submit or delete one of them. Every request goes through TimesheetDocParseData with the handler,
 * and the handler's message codes show the list, report errors, open the approver picker and
 * reload after success. Submitting starts with checkSignature and continues in the 0x9031 case;
 * the 0x366 case opens SelectApproverActivity with request 101, and onActivityResult then posts
 * again with nextapp set. onCreateContextMenu sets the per-document state (selectedDocId,
 * signature, has_signature, validateFlag and AppConfig.currentCompanyId) that these later steps
 * read.
 */
package com.seltenex.view;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import app.timesheet.adapter.TimeSheetSubmitAdapter;
import app.approve.ApproveSubmitter;
import app.config.AppConfig;
import app.cache.lookup.ResourceCache;

import com.seltenex.R;
import com.seltenex.clockinout.tool.ToastHelper;
import com.seltenex.model.ApproverInfo;
import com.seltenex.model.FailureMsgBean;
import com.seltenex.model.TimesheetDoc;
import com.seltenex.model.TimesheetDocParseData;
import com.seltenex.rm2021.ts.TimeSheetDocInfoActivity2021;
import com.seltenex.rm2022101.ts.TimeSheetDocInfoActivity2022101;
import com.seltenex.slideViewUtil.SliderListView_timesheeta1;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CommonUtils;
import com.seltenex.leave.model.ApprovesModel;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.LinePathView;
import com.seltenex.tool.RemoteDataLoader;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.TaggedLogger;
import com.seltenex.tool.dialog.PromptDialog;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TimeSheetSubmitActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private String logTag = "TimeSheetSubmitActivity";

	private SliderListView_timesheeta1 listView;
	private TimeSheetSubmitAdapter adapter = null;

	private String baseUrl = null;
	private String bgVersion;

	/**
	 * Sent as the start and limit query parameters of /app/ts/doclist; neither changes in this
	 * class, so each load asks for entries starting at 0, at most 50.
	 */
	private int startIndex = 0;
	private int pageSize = 50;

	private List<TimesheetDoc> docList = null;

	private TimesheetDocParseData parseData = null;

	/**
	 * Approver chosen in SelectApproverActivity; only buildSubmitParams sends it, as nextapp.
	 */
	private String nextApprover = "";

	/**
	 * Docid the context menu acts on, set in onCreateContextMenu and again from
	 * AppConfig.currentCompanyId after the approver pick.
	 */
	private String selectedDocId = "";

	/**
	 * Sent as validate. onCreateContextMenu resets it to "1" for each document; the 0x1115 case
	 * sets "0" before posting again.
	 */
	private String validateFlag = "1";

	/**
	 * Holds the document's issignature value. With "0" the submit posts at once. With any other
	 * value a signature dialog comes first, and "2" also requires LinePathView.hasSignature.
	 */
	private String signature = "";
	/**
	 * Becomes true once the 0x9031 case receives a signature mode; buildDocParams only looks at
	 * LinePathView.hasSignature while it is true and the mode is not "0".
	 */
	private boolean has_signature = false;

	Pair<String, File>[] files = new Pair[2];

	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0x359:
				dismissProgress();
				TaggedLogger.getInstance(logTag).info("TimeSheetSubmitActivity");
				// msg.obj is the whole list; a new adapter replaces the old one, so each reload
				// replaces the shown rows instead of appending.
				docList = (List<TimesheetDoc>) msg.obj;

				adapter = new TimeSheetSubmitAdapter(TimeSheetSubmitActivity.this, docList, handler);

				listView.setAdapter(adapter);

				TaggedLogger.getInstance(logTag).info("docList-->" + docList.size());

				break;

			case 0x360:
				dismissProgress();
				String errorMsg = (String) msg.obj;
				CommonUtil.getInstance().showMessageDialog(TimeSheetSubmitActivity.this, R.string.error, errorMsg, R.string.ok, null, false);

				break;

			case 0x366:

				dismissProgress();
				List approverList = (List) msg.obj;
				// An empty list only dismisses the progress dialog; the picker opens only when
				// there is at least one entry.
				if (approverList.size() > 0) {
					Intent mIntent = new Intent(TimeSheetSubmitActivity.this, SelectApproverActivity.class);
					Bundle mBundle = new Bundle();
					// the approvers of the first document's approval group, as the document page hands them on
					mBundle.putParcelableArrayList("data", (ArrayList) ((ApprovesModel) approverList.get(0)).getAppgroups());
					mIntent.putExtras(mBundle);
					startActivityForResult(mIntent, 101);
				}

				break;

			case 0x367:

				dismissProgress();
				FailureMsgBean bean = (FailureMsgBean) msg.obj;
				if (bean != null) {
					CommonUtil.getInstance().showMessageDialog(TimeSheetSubmitActivity.this, R.string.error, bean.getDesc(), R.string.ok, null, false);
				}

				break;

			case 0x368:
				// Both this case and 0x361 reload the list and broadcast cal_update_datas, only in
				// a different order.
				dismissProgress();
				sendLocalBroadcast("cal_update_datas", 0, null);
				loadDocList();
				break;


			case 0x361:
				dismissProgress();
				loadDocList();
				sendLocalBroadcast("cal_update_datas", 0, null);
				break;

			case 0x1115:

				dismissProgress();
				// The repeat post sends validate "0" and an empty nextapp for the document in
				// AppConfig.currentCompanyId, which onCreateContextMenu set to the selected docid.
				validateFlag = "0";
				String url = ServerUrlBuilder.getInstance().buildUrlForToken(TimeSheetSubmitActivity.this, "/app/ts/submitdocs", "");
				LinkedHashMap dataMap = buildDocParams(AppConfig.currentCompanyId, null);

				TaggedLogger.getInstance(logTag).info(maskToken(dataMap));

				parseData.parseSubmitDocPost(this, dataMap, url, TimeSheetSubmitActivity.this);

				break;

			case 0x9031:

				Object bg = msg.obj;
				// A null result stops the submit here without any message.
				if (bg != null) {
					signature = (String) bg;
					has_signature = true;
					if (!TextUtils.equals("0", signature)) {
						PromptDialog.getInstance().showSignature(TimeSheetSubmitActivity.this, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// In mode "2" the submit is refused with a toast while
								// LinePathView.hasSignature is false, and the dialog stays open.
								if (TextUtils.equals("2", signature) && !LinePathView.hasSignature) {
									ToastHelper.showShortToast(ResourceCache.getInstance(TimeSheetSubmitActivity.this).getString2(R.string.Public_ToBeAutograph));
									return;
								}
								String url2 = ServerUrlBuilder.getInstance().buildUrlForToken(TimeSheetSubmitActivity.this, "/app/ts/submitdocs", "");
								LinkedHashMap<String, Object> params2 = buildDocParams(selectedDocId, null);

								TaggedLogger.getInstance(logTag).info(maskToken(params2));
								parseData.parseSubmitDocPost(handler, params2, url2, TimeSheetSubmitActivity.this);

								PromptDialog.getInstance().dismiss();
							}

						}, null, false);
					} else {
						String url1 = ServerUrlBuilder.getInstance().buildUrlForToken(TimeSheetSubmitActivity.this, "/app/ts/submitdocs", "");
						LinkedHashMap params1 = buildDocParams(selectedDocId, null);
						TaggedLogger.getInstance(logTag).info(maskToken(params1));
						parseData.parseSubmitDocPost(handler, params1, url1, TimeSheetSubmitActivity.this);
					}
				}
				break;

			default:
				break;
			}

			super.handleMessage(msg);
		};
	};

	// Copy of the request parameters without the session token, for logging
	private static LinkedHashMap maskToken(LinkedHashMap params) {
		// buildDocParams and buildSubmitParams can return null after an exception, so null passes
		// straight through.
		if (params == null) {
			return null;
		}
		// Removing from a copy keeps the token in the map that is actually posted.
		LinkedHashMap copy = new LinkedHashMap(params);
		copy.remove("token");
		return copy;
	}

	private void loadDocList() {

		if (baseUrl == null) {
			// Read once and cached in baseUrl for later reloads.
			baseUrl = CookieUtil.getPreferenceValue(TimeSheetSubmitActivity.this, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey, MODE_MULTI_PROCESS);
		}

		CookieUtil.getPreferenceValue(TimeSheetSubmitActivity.this, CookieUtil.EntityKeys.entityKey, CookieUtil.EntityKeys.entityKey, MODE_MULTI_PROCESS);

		Map twoValues = CookieUtil.getTwoValues(TimeSheetSubmitActivity.this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, MODE_MULTI_PROCESS);

		String tempUrl = null;
		try {
			// Example with startIndex 0 and pageSize 50: baseUrl/app/ts/doclist?token=<encoded
			// token>&docemp=<encoded docemp>&status=0&start=0&limit=50.
			tempUrl = baseUrl + "/app/ts/doclist" + "?token=" + URLEncoder.encode((String) twoValues.get("token"), "utf-8") + "&docemp=" + URLEncoder.encode((String) twoValues.get("docemp"), "utf-8") + "&status=" + URLEncoder.encode("0", "utf-8") + "&start=" + URLEncoder.encode(startIndex + "", "utf-8") + "&limit=" + URLEncoder.encode(pageSize + "",
					"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Only the path is logged, because tempUrl carries the token in its query.
		TaggedLogger.getInstance(logTag).info(baseUrl + "/app/ts/doclist");
		parseData.parseGet_doc_list(handler, tempUrl, TimeSheetSubmitActivity.this);
	}

	/**
	 * Used only for the post after the approver pick; unlike buildDocParams it sends nextApprover
	 * and leaves files alone. A LinkedHashMap keeps the keys in the order they are put.
	 */
	private LinkedHashMap buildSubmitParams(String docid) {

		LinkedHashMap<String, Object> params = new LinkedHashMap<>();
		Map twoValues = CookieUtil.getTwoValues(TimeSheetSubmitActivity.this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, MODE_MULTI_PROCESS);

		String entity = CookieUtil.getPreferenceValue(TimeSheetSubmitActivity.this, CookieUtil.EntityKeys.entityKey, CookieUtil.EntityKeys.entityKey, MODE_MULTI_PROCESS);

		try {
			params.put("token", twoValues.get("token"));
			params.put("docemp", twoValues.get("docemp"));
			params.put("entity", entity);
			params.put("docid", docid);
			params.put("validate", validateFlag);
			params.put("nextapp", TextUtils.isEmpty(nextApprover) ? "" : nextApprover);

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return params;
	}



	/**
	 * Every call here passes null for nextParams, so nextapp is always "". When a non-"0"
	 * signature was requested and LinePathView.hasSignature is set, this also stores the camera file in
	 * files[1].
	 */
	private LinkedHashMap buildDocParams(String docid, String nextParams) {

		LinkedHashMap<String, Object> params = new LinkedHashMap<>();

		Map twoValues = CookieUtil.getTwoValues(TimeSheetSubmitActivity.this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, MODE_MULTI_PROCESS);

		String entity = CookieUtil.getPreferenceValue(TimeSheetSubmitActivity.this, CookieUtil.EntityKeys.entityKey, CookieUtil.EntityKeys.entityKey, MODE_MULTI_PROCESS);

		params.put("entity", entity);
		params.put("docemp", twoValues.get("docemp"));
		params.put("token", twoValues.get("token"));
		params.put("validate", validateFlag);

		try {

			params.put("docid", docid);
			if (!TextUtils.isEmpty(nextParams)) {
				params.put("nextapp", nextParams);
			} else {
				params.put("nextapp", "");
			}

			if (has_signature && !TextUtils.equals("0", signature)) {
				if (LinePathView.hasSignature) {
					files[1] = new Pair<String, File>("file", PromptDialog.getInstance().getCameraFile());
				}
			}


		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return params;
	}

	/**
	 * Removes the first row whose docid equals AppConfig.currentCompanyId and clears that field;
	 * if none matches, nothing changes and the field keeps its value.
	 */
	private void removeDocFromList() {

		if (docList != null) {
			for (int i = 0; i < docList.size(); i++) {
				TimesheetDoc doc = docList.get(i);
				if (AppConfig.currentCompanyId != null && doc.getDocid().equals(AppConfig.currentCompanyId)) {
					// The break right after remove ends the index loop, which would otherwise
					// continue over the shifted list.
					docList.remove(doc);
					adapter = new TimeSheetSubmitAdapter(this, docList, handler);
					listView.setAdapter(adapter);
					AppConfig.currentCompanyId = null;
					break;
				}
			}
		}

	}

	@Override
	protected boolean needsReceiver() {
		return true;
	}

	@Override
	protected void registerFilters(IntentFilter filter) {

		// The first action drops the selected row locally; the second reloads the list from the
		// server.
		filter.addAction("docList_update_datas");
		filter.addAction("docList_update_datas_refresh");

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case 101:

			// Cancelling the picker returns here without calling super.onActivityResult.
			if (data == null) {
				return;
			}
			// Shown before the post; the handler's result cases dismiss it.
			BaseActivity.progressDialog.show();
			ApproverInfo appInfo = data.getExtras().getParcelable("approverInfo");
			nextApprover = appInfo.getApprover();
			// Outside the 680 and 690 ranges the picker returns the approvers as "nextappmore".
			if (!CommonUtils.isBgVersion680Range(this) && !CommonUtils.isBgVersion690Range(this)) {
				nextApprover = data.getExtras().getString("nextappmore", "");
			}
			// onCreateContextMenu put the selected docid in AppConfig.currentCompanyId, so this
			// restores it after the picker round trip.
			selectedDocId = AppConfig.currentCompanyId;

			LinkedHashMap params = buildSubmitParams(selectedDocId);
			String url = ServerUrlBuilder.getInstance().buildUrlForToken(this, "/app/ts/submitdocs", "");

			TaggedLogger.getInstance(logTag).info(maskToken(params));
			parseData.parseSubmitDocPost(handler, params, url, TimeSheetSubmitActivity.this);

			break;

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void releaseResources() {
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		int id = item.getItemId();

		switch (id) {
		case 5:

			// The submit is not posted here; checkSignature gets the handler, and the 0x9031 case
			// builds and posts the request.
			RemoteDataLoader.getInstance().checkSignature(TimeSheetSubmitActivity.this, handler, "",selectedDocId, ApproveSubmitter.TYPE_TIMESHEET);
			break;

		case 6:

			// Delete sends the same parameters as a submit, from buildDocParams, to
			// /app/ts/deletedoc.
			String url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(false, this, "/app/ts/deletedoc");
			LinkedHashMap params = buildDocParams(selectedDocId, null);
			TaggedLogger.getInstance(logTag).info(maskToken(params));
			parseData.parseDeleteDocPost(handler, params, url, TimeSheetSubmitActivity.this);

			break;
		}
		return super.onContextItemSelected(item);

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

		AdapterView.AdapterContextMenuInfo info1 = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// info1.position indexes docList directly, since the adapter is built from docList.
		TimesheetDoc doc = docList.get(info1.position);

		selectedDocId = doc.getDocid();
		signature = doc.getIssignature();
		// The docid is also kept in AppConfig.currentCompanyId, where onActivityResult, the 0x1115
		// case and removeDocFromList read it.
		AppConfig.currentCompanyId = selectedDocId;
		// Reset per document so a previous document's validate value and signature state do not
		// carry over.
		validateFlag = "1";
		has_signature = false;

		// Status "0" or "9" offers submit and delete, "4" offers submit only, and any other status
		// adds no items.
		if ("0".equals(doc.getStatus()) || "9".equals(doc.getStatus())) {
			menu.add(0, 5, 1, ResourceCache.getInstance(this).getString2(R.string.submit));
			menu.add(0, 6, 2, ResourceCache.getInstance(this).getString2(R.string.delete));
		} else if ("4".equals(doc.getStatus())) {
			menu.add(0, 5, 1, ResourceCache.getInstance(this).getString2(R.string.submit));
		}

		super.onCreateContextMenu(menu, v, menuInfo);

	}

	@Override
	protected void onBroadcastReceived(String action, int id, Bundle bundle) {

		if (action.equals("docList_update_datas")) {
			removeDocFromList();
		} else if (action.equals("docList_update_datas_refresh")) {
			loadDocList();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		TimesheetDoc docInfo = (TimesheetDoc) listView.getAdapter().getItem(position);

		Intent intent = null;

		// In the 680 range the document opens in TimeSheetDocInfoActivity2021, otherwise in
		// TimeSheetDocInfoActivity2022101, keyed by docid.
		if (CommonUtils.isBgVersion680Range(this)) {
			intent = new Intent(this, TimeSheetDocInfoActivity2021.class);
		} else {
			intent = new Intent(this, TimeSheetDocInfoActivity2022101.class);
		}
		intent.putExtra("docid", docInfo.getDocid());
		startActivity(intent);

	}

	@Override
	protected void initViews() {
		listView = (SliderListView_timesheeta1) findViewById(R.id.timesheetsubmit_listview);

		listView.setOnItemClickListener(this);

		// Long-presses on the list then build their menu in onCreateContextMenu.
		registerForContextMenu(listView);

	}

	@Override
	protected int getLayoutId() {
		return R.layout.timesheetsubmit_layout;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

		bgVersion = CookieUtil.getPreferenceValue(this, LoginActivity.bgVersionKey, "bgversion", MODE_MULTI_PROCESS);
		parseData = new TimesheetDocParseData(this);
		// The progress dialog stays up until the handler's 0x359 or 0x360 case dismisses it.
		showProgress(this);
		loadDocList();

	}

	@Override
	protected void setupNavBar(NavBarLayout nav) {
		nav.setTitle(R.string.timesheet);
		nav.setHomeAsUp(this);
	}

}
