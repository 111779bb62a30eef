/*
 * Lists one project's timesheets that await approval and lets the user approve or reject a
 * selection of them. initData takes the project from the intent and calls loadTimeSheets, which
 * requests a page of 50 rows; the handler either replaces the list with the result or appends it
 * during load-more. A long press enters select mode, where taps and the select-all action keep
 * each sheet's selected flag and selectedSheets in step. Confirming the memo dialog posts the
 * selected docemps to a reject or approve endpoint. A 1906 message opens SelectApproverActivity,
 * and onActivityResult resends the approval with the chosen approver and the saved memo.
 */
package com.seltenex.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.timesheet.adapter.TimeSheetListAdapter;

import com.loopj.android.http.RequestParams;
import com.seltenex.R;
import com.seltenex.model.ApproveTimeSheet;
import com.seltenex.model.ApproverInfo;
import com.seltenex.model.FailureMsgBean;
import com.seltenex.slideViewUtil.SliderListView_approve;
import com.seltenex.tool.LoadingDialog;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.TaggedLogger;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import com.seltenex.HttpUtil.HttpHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CookieUtil;
import app.config.AppConfig;

public class ApproveTimestProj_EmActivity extends BaseActivity {
	private String TAG = "ApproveTimestProj_EmActivity";
	private String mode;
	private HttpHelper httpClient = null;
	private SliderListView_approve listView;
	private TimeSheetListAdapter adapter;
	private List<ApproveTimeSheet> timeSheets;
	/**
	 * Sheets the user has ticked. Every add site checks contains first, so the list holds no
	 * duplicates. Both param builders read it to fill docemps.
	 */
	private List<ApproveTimeSheet> selectedSheets;
	/**
	 * Row offset sent with each page request. Load-more moves it by 50, so it steps in units of
	 * limit.
	 */
	private int start = 0;
	/**
	 * Page size sent as the limit query parameter. It is also the threshold for turning on
	 * load-more in the 1873 case.
	 */
	int limit = 50;
	private TextView tvShowMsg;
	private LinearLayout bottomLayout;
	private TextView btnApprove;
	private TextView btnReject;

	private EditText etDocDesc;
	private Button btnDocDescOk;
	private Button btnDocDescCancel;
	private LoadingDialog docDescDialog = null;
	private String serverUrl = null;
	private String projCode = "";
	private String projDesc = "";
	private String docemp = "";
	private boolean isReject = true; // true: reject, false: approve
	private String[] approverCodes = null;
	private String[] approverNames = null;
	private boolean[] approverChecked = null;
	/**
	 * Filled from the approver chosen in onActivityResult. appGroupCode is also set from the last
	 * entry of a 1906 list. Only buildApproveParams and the request-18 path send these values.
	 */
	private String nextApprover = "";
	private String appGroupCode = "";
	/**
	 * Note typed for an approval. It is kept so that the follow-up post after approver selection
	 * (request 17) can resend it.
	 */
	private String memo = "";
	/**
	 * True from a load-more request until its 1873 result arrives, so that the result is appended
	 * instead of replacing the list.
	 */
	private boolean needRefresh = false;
	private int pageIndex = 0;
	/**
	 * Label and state of the select-all action. setupSelectAllButton toggles them together, and
	 * onResume resets them.
	 */
	private int selectAllText = R.string.SelectAll;
	private boolean allSelected = false;
	@Override
	protected void releaseResources() {
	}

	@Override
	protected void initViews() {
		AppUtils.getInstance().addActivity(this);
		tvShowMsg = (TextView) findViewById(R.id.Approv_timest_tvShowMsg);
		listView = (SliderListView_approve) findViewById(R.id.Approv_timest_listview);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnItemLongClickListener(itemLongClickListener);
		bottomLayout = (LinearLayout) findViewById(R.id.Approv_timest_layout);
		btnApprove = (TextView) findViewById(R.id.btn_Approv_timest_approve);
		btnReject = (TextView) findViewById(R.id.btn_Approv_timest_reject);
		btnApprove.setOnClickListener(clickListener);
		btnReject.setOnClickListener(clickListener);

	}

	@Override
	protected int getLayoutId() {
		return R.layout.approve_timest_employee_detail_layout;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		SharedPreferences prefs_mode = getSharedPreferences("memory_skip",
				Context.MODE_MULTI_PROCESS);
		mode = prefs_mode.getString("mode", "");
		httpClient = new HttpHelper(this);
		selectedSheets = new ArrayList<ApproveTimeSheet>();
		Intent intent = getIntent();
		// The caller must supply a proj extra. getStringExtra returns null when it is absent, and
		// loadTimeSheets would then pass null to URLEncoder.encode.
		if (intent != null) {
			projCode = intent.getStringExtra("proj");
			projDesc = intent.getStringExtra("projdesc");
			tvShowMsg.setText(projDesc);
			docemp = intent.getStringExtra("docemp");
		}

		// The first load runs with start 0 and needRefresh false, so its result replaces the list.
		loadTimeSheets(projCode);
		
		AppConfig.docEmp = docemp;

	}

	@Override
	protected void setupNavBar(NavBarLayout navBar) {
		navBar.setTitle(R.string.timesheet);
		navBar.setHomeAsUp(this);
	}

	@Override
	protected boolean needsReceiver() {
		return true;
	}

	@Override
	protected void registerFilters(IntentFilter filter) {
		filter.addAction("approve_timesheet_PjEm_title_img");
		filter.addAction("approve_timesheet_PjEm_title_textCancle");
		filter.addAction("approve_timesheet_data_changed_project");
		filter.addAction("reject_timesheet_directActivity");
		filter.addAction("approve_timesheet_timestprojActivity");
		filter.addAction("approve_timesheet_data_changed_employee");
	}

	@Override
	protected void onBroadcastReceived(String action, int id, Bundle args) {
		// Sent by the cancel action in exitSelectMode after it has rebuilt the list with
		// long-click mode cleared.
		if (action.equals("approve_timesheet_PjEm_title_img")) {
			adapter.notifyDataSetInvalidated();
			navBar.hideAction();
		} else if (action.equals("approve_timesheet_PjEm_title_textCancle")) {
			exitSelectMode();
		} else if (action.equals("approve_timesheet_data_changed_project")
				|| action.equals("reject_timesheet_directActivity")
				|| action.equals("approve_timesheet_timestprojActivity")
				|| action.equals("approve_timesheet_data_changed_employee")) {
			// These actions, some of them sent by this activity after an approve or reject, reload
			// the current project's list at the current start offset.
			loadTimeSheets(projCode);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Request 17 returns from SelectApproverActivity, which the 1906 case opens. The approval
		// is resent for all selected sheets with the chosen approver and the memo saved when the
		// user first confirmed.
		if (requestCode == 17) {
			// Only a null intent stops the resend; the result code is not consulted.
			if (intent == null) {
				return;
			}

			ApproverInfo selectedApprover = intent.getExtras().getParcelable(
					"approverInfo");
			nextApprover = selectedApprover.getApprover();
			appGroupCode = selectedApprover.getAppgroupcode();

			RequestParams params = buildApproveParams(memo);
			TaggedLogger.getInstance(TAG).info(params);
			// loadTimeSheets normally sets serverUrl already. It is read from preferences here
			// only if it is still null.
			if (serverUrl == null) {
				String key = CookieUtil.LoginKeys.loginUrlKey;
				serverUrl = CookieUtil.getPreferenceValue(this, key,
						key, MODE_MULTI_PROCESS);
			}
			String approve_url = serverUrl
					+ "/app/tdl/apptsprojemp";
			httpClient.asyncPost(handler, params,
					approve_url, 1875);

		}
		// Request 18 approves a single document. Its id comes from the reqid extra and its memo
		// from contents, not from selectedSheets or the memo field.
		if (requestCode == 18) {
			if (intent == null) {
				return;
			}

			ApproverInfo selectedApprover = intent.getExtras().getParcelable(
					"approverInfo");
			nextApprover = selectedApprover.getApprover();
			appGroupCode = selectedApprover.getAppgroupcode();
			String reqid = intent.getExtras().getString("reqid", "");
			String contents = intent.getExtras().getString("contents", "");

			RequestParams params = new RequestParams();
			JSONArray array = new JSONArray();
			array.put(reqid);
			params.put("docemps", array.toString());
			params.put("memo", contents);
			params.put("proj", projCode);
			params.put("nextapp", nextApprover);
			params.put("appgroupcode", appGroupCode);
			TaggedLogger.getInstance(TAG).info(".." + params);
			if (serverUrl == null) {
				String key = CookieUtil.LoginKeys.loginUrlKey;
				
				serverUrl = CookieUtil.getPreferenceValue(this, key,
						key, MODE_MULTI_PROCESS);
			}
			String approve_url = serverUrl
					+ "/app/tdl/apptsprojemp";
			// Posted with the same code, 1875, as the bulk approval.
			httpClient.asyncPost(handler, params,
					approve_url, 1875);

		}

		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume starts the select-all action from its unselected state.
		selectAllText = R.string.SelectAll;
		allSelected = false;
	}
	private synchronized void dismissDocDescDialog() {
		if (docDescDialog != null && docDescDialog.isShowing()) {
			docDescDialog.dismiss();
		}
	}

	/**
	 * Inflates a fresh dialog on every call and rebinds etDocDesc and both buttons to it, so the
	 * Ok handler always reads the text of the dialog currently shown.
	 */
	private void showDocDescDialog() {

		View contentView = View.inflate(this, R.layout.dialog_docdesc, null);
		etDocDesc = (EditText) contentView.findViewById(R.id.write_docdes);
		btnDocDescOk = (Button) contentView.findViewById(R.id.btn_docdescOk);
		btnDocDescCancel = (Button) contentView
				.findViewById(R.id.btn_docdescCancle);
		btnDocDescOk.setOnClickListener(clickListener);
		btnDocDescCancel.setOnClickListener(clickListener);
		docDescDialog = new LoadingDialog(this);
		docDescDialog.setContentView(contentView);
		docDescDialog.setCanceledOnTouchOutside(false);
		docDescDialog.show();
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Positions below getHeaderViewsCount() are header rows. With one header, position 0
			// is ignored and position 1 is the first sheet.
			if (position <= listView.getHeaderViewsCount() - 1) {
				return;
			}
			// getItem on the list's own adapter accounts for headers, so it returns the sheet for
			// this row.
			ApproveTimeSheet sheet = (ApproveTimeSheet) listView.getAdapter()
					.getItem(position);
			// The sheet's flag and selectedSheets are flipped together, so the list display and
			// the docemps sent later match.
			if (sheet.isSelected()) {
				adapter.unselectItem(position);
				if (selectedSheets.contains(sheet)) {
					selectedSheets.remove(sheet);
				}
			} else {
				adapter.selectItem(position);
				if (!selectedSheets.contains(sheet)) {
					selectedSheets.add(sheet);
				}
			}
			adapter.notifyDataSetInvalidated();
		}
	};

	private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {

		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// A long press on any row enters select mode. The bottom bar is shown, the adapter
			// switches mode, the cancel action is requested by broadcast and the select-all action
			// is installed.
			bottomLayout.setVisibility(View.VISIBLE);
			adapter.enterLongClickMode();
			adapter.notifyDataSetInvalidated();
			Intent intent = new Intent();
			intent.setAction("approve_timesheet_PjEm_title_textCancle");
			LocalBroadcastManager.getInstance(ApproveTimestProj_EmActivity.this).sendBroadcast(
					intent);
			setupSelectAllButton();
			return true;
		}
	};
	public View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_Approv_timest_approve:
				if (CommonUtil.isNetworkAvailable()) {
					// With nothing selected the tap is ignored; without network the button does
					// nothing.
					if (selectedSheets.size() <= 0) {
						return;
					}
					showDocDescDialog();
					// isReject is set after the dialog is shown. It is only read when Ok is
					// tapped, so the order does not matter.
					isReject = false;
				}
				break;
			case R.id.btn_Approv_timest_reject:
				if (CommonUtil.isNetworkAvailable()) {
					if (selectedSheets.size() <= 0) {
						return;
					}
					showDocDescDialog();
					isReject = true;
				}
				break;
			// The trimmed dialog text becomes the memo for a reject (code 1878) or an approval
			// (code 1875) of every selected sheet.
			case R.id.btn_docdescOk:
				if (CommonUtil.isNetworkAvailable()) {
					if (serverUrl == null) {
						String key = CookieUtil.LoginKeys.loginUrlKey;
						serverUrl = CookieUtil.getPreferenceValue(
								ApproveTimestProj_EmActivity.this, key,
								key, MODE_MULTI_PROCESS);
					}
					String url = null;
					RequestParams params = null;
					if (isReject) {
						url = serverUrl
								+ "/app/tdl/rejtsprojemp";
						params = buildRejectParams(etDocDesc.getText()
								.toString().trim());
						System.out.println(" params1-------->reject_url="
								+ params + "-----" + url);
						httpClient.asyncPost(handler, params,
								url, 1878);
					} else {
						url = serverUrl
								+ "/app/tdl/apptsprojemp";
						// Stored so that request 17 can resend the same memo if an approver must
						// be picked.
						memo = etDocDesc.getText().toString().trim();
						// The first approval post carries no nextapp or appgroupcode. Only
						// buildApproveParams adds them, after an approver is chosen.
						params = buildRejectParams(etDocDesc.getText()
								.toString().trim());
						System.out.println(" params1-------->submit_url="
								+ params + "-----" + url);
						httpClient
								.asyncPost(handler, params, url, 1875);
					}
					// The dialog closes as soon as the asynchronous post is queued, before any
					// reply arrives.
					dismissDocDescDialog();
				}
				break;
			case R.id.btn_docdescCancle:
				dismissDocDescDialog();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Clears the load-more flag and stops the list's load-more indicator. Callers must read
	 * needRefresh before calling this.
	 */
	private void stopLoadMore() {
		needRefresh = false;
		listView.stopLoadMore();
	}

	/**
	 * Drops the handled sheets from both lists; for example, 3 selected out of 10 leaves 7 rows on
	 * a new adapter. If none remain, the activity finishes, but the rest of the method still runs.
	 */
	private void removeApprovedSheets() {
		Iterator<ApproveTimeSheet> iter = selectedSheets.iterator();
		while (iter.hasNext()) {
			ApproveTimeSheet sheet = iter.next();
			if (timeSheets.contains(sheet)) {
				iter.remove();
				timeSheets.remove(sheet);
			}
		}
		if (timeSheets.size() == 0) {
			finish();
		}
		TimeSheetListAdapter l = new TimeSheetListAdapter(
				ApproveTimestProj_EmActivity.this, timeSheets);
		listView.setAdapter(l);
		selectedSheets.clear();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String errorMsg = "";
			switch (msg.what) {
			// msg.obj must be a List of ApproveTimeSheet.
			case 1873:
				// needRefresh is captured first because stopLoadMore clears it.
				boolean appending = needRefresh;
				if (needRefresh) {
					stopLoadMore();
				}
				// A load-more result is appended to the list; any other load replaces it. An empty
				// list finishes the activity.
				List<ApproveTimeSheet> page = (List<ApproveTimeSheet>) msg.obj;
				if (appending) {
					// The old list is copied instead of extended in place, so the list the current
					// adapter holds is not changed before the new adapter is set.
					timeSheets = new ArrayList<ApproveTimeSheet>(timeSheets);
					timeSheets.addAll(page);
				} else {
					timeSheets = page;
				}

				if (timeSheets.size() > 0) {
					adapter = new TimeSheetListAdapter(
							ApproveTimestProj_EmActivity.this, timeSheets);

					// Load-more is turned on only when a full page of rows comes back.
					if (page.size() >= limit) {

						// With limit 50, a 50-row page enables load-more; a 30-row page leaves the
						// list as it was.
						listView.setPullLoadEnable(true);
						listView.setXListViewListener(refreshListener);
					}

					listView.setAdapter(adapter);
					adapter.setProj(projCode);
					adapter.setProjDesc(projDesc);
				} else if (timeSheets.size() == 0) {
					finish();
				}

				break;
			// 1880 and 1874 carry a FailureMsgBean whose description is shown in an error dialog.
			// 1877 carries the message as a plain String.
			case 1880:
				FailureMsgBean bean2 = (FailureMsgBean) (msg.obj);
				errorMsg = bean2.getDesc();
				CommonUtil.getInstance().showMessageDialog(ApproveTimestProj_EmActivity.this,
						R.string.error, errorMsg, R.string.ok, null,
						false);

				break;
			case 1879:
				// 1879 and 1876 both leave select mode in the UI and broadcast list changes. Only
				// 1879 also removes the selected sheets locally.
				bottomLayout.setVisibility(View.INVISIBLE);
				navBar.clearAction();
				navBar.showHome();
				Intent intent3 = new Intent();
				// Both broadcast actions are in this activity's own filter, so they also make it
				// reload its list.
				intent3.setAction("approve_timesheet_timestprojActivity");
				LocalBroadcastManager.getInstance(
						ApproveTimestProj_EmActivity.this)
						.sendBroadcast(intent3);
				AppUtils.getInstance().sendLocalBroadcast(
						ApproveTimestProj_EmActivity.this,
						"approve_timesheet_data_changed_project", 1, null);
				removeApprovedSheets();
				break;
			case 1876:
				bottomLayout.setVisibility(View.INVISIBLE);
				navBar.clearAction();
				navBar.showHome();
				Intent intent2 = new Intent();
				intent2.setAction("approve_timesheet_timestprojActivity");
				LocalBroadcastManager.getInstance(
						ApproveTimestProj_EmActivity.this)
						.sendBroadcast(intent2);
				AppUtils.getInstance().sendLocalBroadcast(
						ApproveTimestProj_EmActivity.this,
						"approve_timesheet_data_changed_project", 1, null);
				break;
			case 1874:
				FailureMsgBean bean3 = (FailureMsgBean) (msg.obj);
				String errordesc1 = bean3.getDesc();
				CommonUtil.getInstance().showMessageDialog(ApproveTimestProj_EmActivity.this,
						R.string.error, errordesc1, R.string.ok, null,
						false);
				break;
			case 1877:
				String errordesc = (String) msg.obj;
				CommonUtil.getInstance().showMessageDialog(ApproveTimestProj_EmActivity.this,
						R.string.error, errordesc, R.string.ok, null,
						false);

				break;
			case 1906:
				// msg.obj must be an ArrayList of ApproverInfo, because it is cast for
				// putParcelableArrayList below.
				List<ApproverInfo> list = (List<ApproverInfo>) (msg.obj);
				if (list.size() >= 0) {
					approverCodes = new String[list.size()];
					approverNames = new String[list.size()];
					approverChecked = new boolean[list.size()];
					for (int i = 0; i < list.size(); i++) {
						approverCodes[i] = list.get(i).getApprover();
						approverNames[i] = list.get(i).getName();
						// appGroupCode ends up as the last approver's group code; with three
						// approvers it comes from index 2. onActivityResult later overwrites it
						// with the chosen approver's code.
						appGroupCode = list.get(i).getAppgroupcode();
					}
				}

				Intent intent = new Intent(
						ApproveTimestProj_EmActivity.this,
						SelectApproverActivity.class);
				Bundle bundle = new Bundle();
				bundle.putParcelableArrayList("data", (ArrayList<ApproverInfo>) list);
				intent.putExtras(bundle);
				intent.putExtra("NNUM", 1);
				// The result arrives in onActivityResult as request 17.
				startActivityForResult(intent, 17);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	public SliderListView_approve.LoadMoreListener refreshListener = new SliderListView_approve.LoadMoreListener() {
		@Override
		public void onLoadMore() {
			// The page is requested 2000 ms later on this handler's thread. start moves by 50 to
			// match limit, so the first load-more asks for rows from 50 onward and the next from
			// 100.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					start += 50;
					// pageIndex is only logged here.
					pageIndex++;
					// Marks the coming result to be appended.
					needRefresh = true;
					loadTimeSheets(projCode);
					TaggedLogger.getInstance(TAG).info(
							start + ";" + pageIndex + "");
				}
			}, 2000);
		}
	};

	/**
	 * Builds a GET with token, entity, project, start and limit as encoded query parameters and
	 * posts it asynchronously with code 1872; the reply returns through handler. serverUrl is
	 * re-read from preferences on every call.
	 */
	private void loadTimeSheets(String projCode) {
		String key = CookieUtil.LoginKeys.loginUrlKey;
		serverUrl = CookieUtil.getPreferenceValue(ApproveTimestProj_EmActivity.this,
				key, key, MODE_MULTI_PROCESS);
		String url = serverUrl + "/app/tdl/tsprojempapps";
		Map<String, String> configs = CookieUtil.getFourValues(
				ApproveTimestProj_EmActivity.this, 
				CookieUtil.LoginKeys.loginKey, 
				CookieUtil.LoginKeys.tokenKey, 
				CookieUtil.LoginKeys.docEmpKey, 
				CookieUtil.LoginKeys.tmFormatKey, 
				null, 
				MODE_MULTI_PROCESS);
		String entityKey = CookieUtil.EntityKeys.entityKey;
		String entityId = CookieUtil.getPreferenceValue(ApproveTimestProj_EmActivity.this, entityKey,
				entityKey, MODE_MULTI_PROCESS);
		// The token, entity id and projCode must all be non-null, because URLEncoder.encode throws
		// NullPointerException on null.
		try {
			url = url + "?token="
					+ URLEncoder.encode(configs.get("token"), "utf-8")
					+ "&entity=" + URLEncoder.encode(entityId, "utf-8")
					+ "&proj=" + URLEncoder.encode(projCode, "utf-8")
					+ "&start=" + URLEncoder.encode(start + "", "utf-8")
					+ "&limit" + "=" + URLEncoder.encode(limit + "", "utf-8");
		} catch (UnsupportedEncodingException e) {
			// If encoding fails, url keeps no query at all, because the assignment happens only
			// after the whole string is built.
			e.printStackTrace();
		}
		httpClient.asyncGet(handler, url, 1872);
	}

	/**
	 * Installs the cancel action shown in select mode. Tapping it rebuilds the adapter, hides the
	 * bottom bar, clears each sheet's long-click flag and broadcasts
	 * approve_timesheet_PjEm_title_img, which this activity answers by hiding the action.
	 */
	private void exitSelectMode() {
		navBar.hideAction();
		navBar.setActionText(R.string.cancel,
				new View.OnClickListener() {
					public void onClick(View v) {
						navBar.showHome();
						adapter = new TimeSheetListAdapter(
								ApproveTimestProj_EmActivity.this, timeSheets);
						listView.setAdapter(adapter);
						bottomLayout.setVisibility(View.GONE);
						if (timeSheets.size() > 0) {
							for (int i = 0; i < timeSheets.size(); i++) {
								timeSheets.get(i).setLongClick(false);
							}
						}
						Intent intent = new Intent();
						intent.setAction("approve_timesheet_PjEm_title_img");
						LocalBroadcastManager
								.getInstance(ApproveTimestProj_EmActivity.this)
								.sendBroadcast(intent);

					}
				});
	}
	/**
	 * Sets the action to the current selectAllText. Each tap selects or unselects all sheets,
	 * flips the flag and calls this method again so the label shows the next action.
	 */
	private void setupSelectAllButton() {
		navBar.setActionText(selectAllText, new View.OnClickListener() {
			ApproveTimeSheet sheet = null;

			@Override
			public void onClick(View v) {
				if (!allSelected) {
					// The loop reads each item from timeSheets directly, so header rows in the
					// list view do not shift the index.
					for (int i = 0; i < timeSheets.size(); i++) {
						sheet = timeSheets.get(i);
						sheet.setSelected(true);
						if (!selectedSheets.contains(sheet)) {
							selectedSheets.add(sheet);
						}
					}
					selectAllText = R.string.UnselectAll;
					allSelected = true;
				} else {
					for (int i = 0; i < timeSheets.size(); i++) {
						sheet = timeSheets.get(i);
						sheet.setSelected(false);
						if (selectedSheets.contains(sheet)) {
							selectedSheets.remove(sheet);
						}
					}
					selectAllText = R.string.SelectAll;
					allSelected = false;
				}
				adapter.notifyDataSetInvalidated();
				setupSelectAllButton();
			}
		});
	}
	/**
	 * docemps is a JSON array string of the selected sheets' docemp values; two selected sheets
	 * give a two-element array, and an empty selection gives "[]". This builder is used for
	 * rejects and for the first approval post.
	 */
	private RequestParams buildRejectParams(String memo) {
		RequestParams params = new RequestParams();
		JSONArray array = new JSONArray();
		if (selectedSheets.size() > 0) {
			for (int i = 0; i < selectedSheets.size(); i++) {
				array.put(selectedSheets.get(i).getDocemp());
			}
		}
		params.put("docemps", array.toString());
		params.put("proj", projCode);
		params.put("memo", memo);
		return params;
	}

	/**
	 * Same as buildRejectParams plus nextapp and appgroupcode, so it must run after
	 * onActivityResult has set them.
	 */
	private RequestParams buildApproveParams(String memo) {
		RequestParams params = new RequestParams();
		JSONArray array = new JSONArray();
		if (selectedSheets.size() > 0) {
			for (int i = 0; i < selectedSheets.size(); i++) {
				array.put(selectedSheets.get(i).getDocemp());
			}
		}
		params.put("docemps", array.toString());
		params.put("proj", projCode);
		params.put("memo", memo);
		params.put("nextapp", nextApprover);
		params.put("appgroupcode", appGroupCode);
		return params;
	}

}
