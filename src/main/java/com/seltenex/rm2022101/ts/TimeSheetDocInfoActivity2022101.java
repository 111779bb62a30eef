/*
 * Shows one timesheet document, with its header (number, period, status, description) and its line
 * items, and lets the user add or open items, delete single items, and submit, unsubmit or delete
 * the whole document. initData reads token, docemp and entity from stored preferences, and the
 * intent's values replace docemp and entity when it carries MqttMsg. requestDocInfo then asks
 * parseData for the document. Every network result comes back as a Message to the shared handler,
 * whose what code picks the reaction: filling the header and list, laying out status-dependent
 * tiles, continuing the submit flow through a signature prompt or approver choice, or broadcasting
 * updates and leaving the screen. Local broadcasts listed in registerFilters reload the document,
 * drop one item or replace the description.
 */
package com.seltenex.rm2022101.ts;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltenex.R;
import com.seltenex.activity.expense.SpinnerPopType;
import app.approve.ApproveSubmitter;
import app.config.AppConfig;
import app.cache.lookup.ResourceCache;
import com.seltenex.clockinout.tool.ToastHelper;
import com.seltenex.controller.ActivityController;
import com.seltenex.model.ApproverInfo;
import com.seltenex.model.FailureMsgBean;
import com.seltenex.model.TimeSheetDocInfo;
import com.seltenex.model.TimesheetDocParseData;
import com.seltenex.slideViewUtil.SliderListView_timesheeta1;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.CookieUtil.EntityKeys;
import com.seltenex.tool.CookieUtil.LoginKeys;
import com.seltenex.tool.LinePathView;
import com.seltenex.tool.RemoteDataLoader;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.TaggedLogger;
import com.seltenex.tool.bottombar.TileBar;
import com.seltenex.tool.dialog.PromptDialog;
import com.seltenex.tool.launcher.ActivityLauncher;
import com.seltenex.version.utils.RequestSender;
import com.seltenex.view.SelectApproverActivity;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/*
 * 单据详情
 */
public class TimeSheetDocInfoActivity2022101 extends BaseActivity implements OnClickListener, OnItemClickListener {

	/**
	 * Tag passed to TaggedLogger for the request paths and list-size lines logged here.
	 */
	private String logTag = "TimeSheetDocInfoActivity2022101";
	private TextView docIdView, docDateView, docStatusView;// 单号，日期，单据状态
	private EditText docDescEdit;// 描述
	private SliderListView_timesheeta1 listView;
	/**
	 * Replaced with a new adapter whenever the list is loaded or an item is removed, rather than
	 * notified of changes.
	 */
	private TimeSheetDocDetailAdapter adapter = null;
	public String baseUrl = null;
	private TimesheetDocParseData parseData = null;
	/**
	 * Null until the first document response arrives. The submit check, the context menu and
	 * removeDocItem all read it, and removeDocItem removes entries from it in place.
	 */
	private List<TimeSheetDocInfo> docInfoList = null;
	/**
	 * status stays empty until bindDocInfo runs, then holds the code string ("0", "1", "2", "4" or
	 * "9") that selects the status label, the description's editability and the bottom tiles.
	 * nextApprover stays empty until onActivityResult stores the chosen approver, and is sent as
	 * nextapp.
	 */
	private String docId = "", docDesc = "", beginDate = "", endDate = "", status = "", nextApprover = "",
			timeFormat = null, dateFormat = "";
	protected String optionalFields = "";
	private LinearLayout addNewLayout, bottomButtonContainer;
	private String entity = "", docEmp = "", token = "";
	/**
	 * Set in onCreateContextMenu from the long-pressed row and read when its menu item is chosen.
	 */
	private String selectedReqId = "";// 长按选中条目
	private ActivityController controller = null;
	/**
	 * When fromMqtt is true, the back icon, the back key and every finishing result call
	 * navigateToMain instead of finish.
	 */
	protected boolean fromMqtt = false, isTablet;

	protected LinearLayout arrowLayout, docTitleLayout, bottomButtonLayout;
	protected TileBar bottomButtonBar;
	/**
	 * First taken from the document info, then replaced by the string in the handler's signature
	 * message. "0" submits without a dialog, "2" demands a drawn signature, and any other value
	 * shows the dialog but allows submitting without drawing.
	 */
	protected String signature;
	protected RequestSender deleteRequester;
	/**
	 * Sent with submit and unsubmit. It starts as "1", and the handler's skip-signature branch
	 * switches it to "0", where it stays for any later submit from this screen.
	 */
	protected String validate = "1";
	/**
	 * Two slots; buildParams puts the camera file from PromptDialog into slot 1 when a drawn
	 * signature accompanies a submit.
	 */
	Pair<String, File>[] attachments = new Pair[2];
	private int screenWidth;

	@Override
	protected void releaseResources() {
	}

	@Override
	protected int getLayoutId() {
		return R.layout.timesheetdocdetail_layout2022101;
	}

	/**
	 * Opts in to receiving the broadcast actions that registerFilters adds; they are delivered to
	 * onBroadcastReceived.
	 */
	@Override
	protected boolean needsReceiver() {
		return true;
	}

	@Override
	protected void registerFilters(IntentFilter filter) {
		// The first and fourth actions reload the document, the second removes one item, and the
		// third replaces the description text.
		filter.addAction("addNew_record_updata_docInfo");
		filter.addAction("update_tsDocInfoActivity");
		filter.addAction("OptionalFieldDocDetailActivity");
		filter.addAction("TIMESHHET_DELETE");
	}

	@Override
	protected void initViews() {
		initViews3();
		initLabels();
	}

	@Override
	protected void initData(Bundle savedData) {
		deleteRequester = new RequestSender();
		isTablet = CommonUtil.isOnline(this);
		// Entity and login values come from multi-process preferences, so values written by
		// another process are read here.
		entity = CookieUtil.getPreferenceValue(this, EntityKeys.entityKey, EntityKeys.entityKey, Context.MODE_MULTI_PROCESS);
		Map<String, String> values = CookieUtil.getTwoValues(this, LoginKeys.loginKey, LoginKeys.tokenKey,
				LoginKeys.docEmpKey, Context.MODE_MULTI_PROCESS);
		token = values.get("token");
		docEmp = values.get("docemp");
		controller = new ActivityController(this);
		Intent intent = getIntent();
		if (null != intent) {
			docId = intent.getStringExtra("docid");
			fromMqtt = intent.getBooleanExtra("MqttMsg", false);// mqtt标记
			// A push-opened screen uses the entity and employee carried in the intent in place of
			// the logged-in ones, so the request targets that document.
			if (fromMqtt) {
				entity = intent.getStringExtra("entity");
				docEmp = intent.getStringExtra("docemp");
			}

		}
		parseData = new TimesheetDocParseData(this);
		// timeFormat is read after the request is issued; it is only used once the user opens or
		// adds a line item.
		requestDocInfo();
		timeFormat = CookieUtil.getPreferenceValue(this, LoginKeys.loginKey, LoginKeys.tmFormatKey, Context.MODE_MULTI_PROCESS);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;

	}

	@Override
	protected void setupNavBar(NavBarLayout navBar) {
		navBar.setTitle(R.string.timesheet_detail);
		navBar.setIcon(R.drawable.return_arrow_nor_new, new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same exit rule as the hardware back key in onKeyDown.
				if (fromMqtt) {
					navigateToMain(TimeSheetDocInfoActivity2022101.this);
				} else {
					finish();
				}
			}
		});

	}

	/**
	 * Fills the four caption views, which are separate from the value views assigned in
	 * initViews3, with strings from ResourceCache.
	 */
	public void initLabels() {
		TextView docIdView = (TextView) findViewById(R.id.tsDocDetail_docid);
		TextView docDescView = (TextView) findViewById(R.id.tsDocDetail_docdesc);
		TextView docDateView = (TextView) findViewById(R.id.tsDocDetail_docdate);
		TextView docStatusView = (TextView) findViewById(R.id.tsDocDetail_docstatus);
		docIdView.setText(ResourceCache.getInstance(this).getString2(R.string.ts_doc_num));
		docDescView.setText(ResourceCache.getInstance(this).getString2(R.string.ts_doc_desc));
		docDateView.setText(ResourceCache.getInstance(this).getString2(R.string.ts_period));
		docStatusView.setText(ResourceCache.getInstance(this).getString2(R.string.ts_doc_status));
	}

	/**
	 * 初始化定义view
	 */
	private void initViews3() {
		docIdView = (TextView) findViewById(R.id.tsDocDetail_docid_character);
		docDescEdit = (EditText) findViewById(R.id.tsDocDetail_docdesc_character);
		docDateView = (TextView) findViewById(R.id.tsDocDetail_docdate_character);
		docStatusView = (TextView) findViewById(R.id.tsDocDetail_docstatus_character);
		listView = (SliderListView_timesheeta1) findViewById(R.id.tsDocDetail_listview);
		addNewLayout = (LinearLayout) findViewById(R.id.tsDocDetail_ll_addNew);
		bottomButtonContainer = (LinearLayout) findViewById(R.id.tsDocDetail_ll_bottomButton);
		docTitleLayout=(LinearLayout) findViewById(R.id.ll_exp_doctitle);
		arrowLayout=(LinearLayout) findViewById(R.id.ll_jiantou);
		bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
		// The tile bar lives inside bottomButtonLayout. Its taps go to clickListener, which
		// switches on each tile's mark id set in setupBottomButtons.
		bottomButtonBar = new TileBar(this, bottomButtonLayout);
		bottomButtonBar.setListener(clickListener);
		addNewLayout.setOnClickListener(this);
		docDescEdit.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		// An empty date format is passed as is to AppUtils.formatDateByIndexOrDefault when the
		// period and item dates are shown.
		SharedPreferences sp = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
		dateFormat = sp.getString("dateformat", "");
		// Enables long-press menus on list rows; the menu is built in onCreateContextMenu.
		registerForContextMenu(listView);

	}

	private void requestDocInfo() {
		// The server root is read once and then reused on every reload triggered by broadcasts.
		if (null == baseUrl)
			baseUrl = CookieUtil.getPreferenceValue(TimeSheetDocInfoActivity2022101.this, CookieUtil.LoginKeys.loginUrlKey,
					CookieUtil.LoginKeys.loginUrlKey, Context.MODE_MULTI_PROCESS);
		String url = null;
		// None of token, docEmp, entity or docId may be null here, because URLEncoder.encode
		// rejects null. The UTF-8 charset is always present on the JVM, so the catch is not
		// expected to run.
		try {
			url = baseUrl + "/app/ts/docinfo?" + "token=" + URLEncoder.encode(token, "utf-8") + "&docemp="
					+ URLEncoder.encode(docEmp, "utf-8") + "&entity=" + URLEncoder.encode(entity, "utf-8") + "&docid="
					+ URLEncoder.encode(docId, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Only the path is logged, not the query string that carries the token.
		TaggedLogger.getInstance(logTag).info(baseUrl + "/app/ts/docinfo");
		// The outcome reaches handler; the document itself is handled in its 867 branch.
		parseData.parseGet_doc_info(handler, url, this);

	}

	/**
	 * 为顶部View赋值
	 * 
	 * @param info
	 *            详情信息类
	 */
	private void bindDocInfo(TimeSheetDocInfo info) {
		// Stores the header values that later drive the buttons, the new-record screen and the
		// description behaviour.
		signature = info.getIssignature();
		docDesc = info.getDocdesc();
		beginDate = info.getBdate();
		endDate = info.getEdate();
		status = info.getStatus();
		optionalFields = info.getSwoptionalfields();
		docIdView.setText(docId);
		// The period shows as "begin ~ end", with both ends formatted using dateFormat.
		docDateView.setText(AppUtils.formatDateByIndexOrDefault(this, beginDate, dateFormat) + " ~ "
				+ AppUtils.formatDateByIndexOrDefault(this, endDate, dateFormat));
		// 描述为空时才填入返回的描述，不覆盖已输入的内容
		if (docDescEdit.getText().toString().trim().equals("")) {
			docDescEdit.setText(docDesc);
		}
		// Each known code maps to a label resource. An unknown code leaves whatever text the view
		// already had.
		if (status.equals("0")) {
			docStatusView.setText(ResourceCache.getInstance(this).getString2(R.string.ts_calender_open));
		} else if (status.equals("1")) {
			docStatusView.setText(ResourceCache.getInstance(this).getString2(R.string.pending));
		} else if (status.equals("2")) {
			docStatusView.setText(ResourceCache.getInstance(this).getString2(R.string.approved));
		} else if (status.equals("4")) {
			docStatusView.setText(ResourceCache.getInstance(this).getString2(R.string.ts_part_reject));
		} else if (status.equals("9")) {
			docStatusView.setText(ResourceCache.getInstance(this).getString2(R.string.ts_reject));
		}
		// Only the editable statuses "0" and "9" enable the description here.
		if (status.equals("0") || status.equals("9")) {
			docDescEdit.setEnabled(true);
			
		}else {
			docDescEdit.setEnabled(false);
		}
		// The title row becomes clickable only after the first load, so the optional-field screen
		// cannot be opened before status is known.
		arrowLayout.setVisibility(View.VISIBLE);
		docTitleLayout.setOnClickListener(this);
		docDescEdit.setEnabled(false);
	}

	/**
	 * 配置底部按钮条
	 */
	private void setupBottomButtons(TimeSheetDocInfo info) {
		// Clears tiles from any earlier load so that a reload does not add duplicates.
		bottomButtonLayout.removeAllViews();
		// Mark ids 1 (submit), 2 (delete) and 4 (unsubmit) are the values onTileClick switches on.
		// For example, status "4" yields only a submit tile.
		if (status.equals("1")) {// 已提交 隐藏添加 只显示unsubmit按钮
			addNewLayout.setVisibility(View.GONE);
			bottomButtonBar.addTile(R.string.unsubmit, 4, 0, R.color.White, 0);
		} else if (status.equals("9")) {
			bottomButtonBar.addTile(R.string.submit, 1, 0, R.color.White, 0);
			bottomButtonBar.addTile(R.string.delete, 2, 0, R.color.White, 0);
		} else if (status.equals("4")) {
			bottomButtonBar.addTile(R.string.submit, 1, 0, R.color.White, 0);
		} else if (status.equals("2")) {// 已授权
			// Status "2" hides the whole bottom bar container, so no tile is offered.
			bottomButtonContainer.setVisibility(View.GONE);
		} else {
			// Status "0", and any code not listed above, gets both submit and delete.
			bottomButtonBar.addTile(R.string.submit, 1, 0, R.color.White, 0);
			bottomButtonBar.addTile(R.string.delete, 2, 0, R.color.White, 0);
		}
		if (info.getShowapptrail().equals("1")) {// 显示aprvl trail按钮
			navBar.setActionText(R.string.trail_title, new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The trail list comes back in the handler's 4408 branch.
					parseData.requestTrailData(handler, docId, TimeSheetDocInfoActivity2022101.this, "3");
				}
			});
		}
	}

	/**
	 * 添加新条目 跳转到详情编辑界面
	 * 
	 */
	public void openNewRecord() {
		// A new item starts on the document's begin date, with time selection allowed and
		// isCreateNew set to "1".
		Map<String, String> data = new HashMap<String, String>();
		data.put("comeFrom", "ts_docInfo");
		data.put("tmformat", timeFormat);
		data.put("requestDate", beginDate);
		data.put("docid", docId);
		data.put("allowSelectTime", "1");
		data.put("isCreateNew", "1");
		ActivityLauncher.getInstance().startActivity(this, ".view.TimeSheetActivity2",
				"com.seltenex.rm2022101.ts.TimeSheetActivity2_2022101", data);
	}

	@Override
	public void onClick(View v) {
		Intent it;
		switch (v.getId()) {
		case R.id.tsDocDetail_ll_addNew:
			// The debounce check stops a quick double tap from opening two editor screens.
			if (CommonUtils.isDebounceElapsed()) {
				openNewRecord();
			}

			break;

		case R.id.tsDocDetail_docdesc_character:
			// Unlike bindDocInfo, only status "0" enables the description on tap.
			if (status.equals("0")) {
				docDescEdit.setEnabled(true);
			} else {
				docDescEdit.setEnabled(false);
			}
			break;
		case R.id.ll_exp_doctitle:
			if (CommonUtils.isDebounceElapsed()) {
				it = new Intent(TimeSheetDocInfoActivity2022101.this, TimesheetOptionalFieldDocDetailActivity2022101.class);
				it.putExtra("docid", docId);
				
				// The optional-field screen receives stitus_click 0 for editable statuses "0" and
				// "9", and 2 otherwise.
				if ("0".equals(status) || "9".equals(status)) {// 编辑模式
					it.putExtra("stitus_click", 0);
				} else {// 预览模式
					it.putExtra("stitus_click", 2);
				}
				startActivity(it);
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * 构建提交/删除请求参数
	 */

	private LinkedHashMap buildParams(int whichBtn) {
		// whichBtn 0 builds the delete-document params with only token, docemp, entity and docid.
		// Any other value, as used for submit (1) and unsubmit (2), also appends docdesc, validate
		// and nextapp. For example, unsubmit yields seven keys in that insertion order, which
		// LinkedHashMap keeps.
		LinkedHashMap params = new LinkedHashMap();

		try {
			// The signature file is attached only for submit, only when signature is not "0", and
			// only if a signature was actually drawn.
			if (1 == whichBtn && !TextUtils.equals("0", signature)) {
				if (LinePathView.hasSignature) {
					attachments[1] = new Pair<String, File>("file", PromptDialog.getInstance().getCameraFile());
				}
			}

			params.put("token", token);
			params.put("docemp", docEmp);
			params.put("entity", entity);
			params.put("docid", docId);
			if (whichBtn != 0) {
				params.put("docdesc", docDescEdit.getText().toString());
				params.put("validate", validate);
				params.put("nextapp", TextUtils.isEmpty(nextApprover) == true ? "" : nextApprover);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}

	public TileBar.OnTileClickListener clickListener = new TileBar.OnTileClickListener() {
		@Override
		public void onTileClick(View v) {
			switch (((SpinnerPopType) v.getTag()).getMarkId()) {
			case 1: // submit
				// Submitting a document with no line items is refused with an error dialog before
				// any request is made.
				if (null == docInfoList || docInfoList.size() == 0) {// 没有明细时不允许submit
					CommonUtil.getInstance().showMessageDialog(TimeSheetDocInfoActivity2022101.this, R.string.error,
							ResourceCache.getInstance(TimeSheetDocInfoActivity2022101.this).getString2(R.string.select_submit),
							R.string.ok, null, false);
					return;
				}
				// Only a signature check is started here. The submit POST itself is built in the
				// handler and in onActivityResult.
				RemoteDataLoader.getInstance().checkSignature(TimeSheetDocInfoActivity2022101.this, handler, "",docId,ApproveSubmitter.TYPE_TIMESHEET);
				
				break;
			case 2: // delete
				// Delete asks for confirmation first, and only the confirm button posts deletedoc
				// with the base four params.
				CommonUtil.getInstance().showAlertDialog(TimeSheetDocInfoActivity2022101.this, R.string.tip_delete_cash,
						R.string.Message, 0, 0, null, new OnClickListener() {

							@Override
							public void onClick(View v) {
								String url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(false, TimeSheetDocInfoActivity2022101.this, "/app/ts/deletedoc");
								AppConfig.currentCompanyId = docId;
								LinkedHashMap params = buildParams(0);
								parseData.parseDeleteDocPost(handler, params, url, TimeSheetDocInfoActivity2022101.this);
							}
						}, false);
				break;
			// Unsubmit is posted at once without confirmation. The URL is logged, but the params
			// are not.
			case 4: // unsubmit
				AppConfig.currentCompanyId = docId;
				String url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(false, TimeSheetDocInfoActivity2022101.this, "/app/ts/unsubmitdoc");
				LinkedHashMap params = buildParams(2);
				TaggedLogger.getInstance(logTag).info(url);
				parseData.parseUnsubmitDocPost(handler, params, url, TimeSheetDocInfoActivity2022101.this);
				break;
			}

		}
	};

	/**
	 * Created with no Looper argument, so it runs on the thread that creates the activity. Every
	 * branch ends by calling super.handleMessage.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			FailureMsgBean failureMsgBean = null;
			switch (msg.what) {
			case 869:
				try {
					CommonUtil.getInstance().showMessageDialog(TimeSheetDocInfoActivity2022101.this, R.string.error,
							(String) msg.obj, R.string.ok, null, false);
				} catch (Exception e) {
				}
				break;

			case 867:
				// bindDocInfo runs first because setupBottomButtons reads the status it stores.
				TimeSheetDocInfo info = (TimeSheetDocInfo) msg.obj;
				bindDocInfo(info);
				// 详情数据
				try {

					// If the details cannot be added, the exception is swallowed and docInfoList
					// stays an empty list. The tiles are still laid out, and submit is then
					// refused.
					docInfoList = new ArrayList<TimeSheetDocInfo>();
					docInfoList.addAll(info.getDetails());
					adapter = new TimeSheetDocDetailAdapter(TimeSheetDocInfoActivity2022101.this, docInfoList, handler);
					listView.setAdapter(adapter);
					TaggedLogger.getInstance(logTag).info("docList-->" + docInfoList.size());

				} catch (Exception e) {
				}

				// 底部按钮
				setupBottomButtons(info);

				break;
			case 872:
				try {
					// Notifies the list and calendar screens with the document id through two
					// broadcast paths, then closes.
					if (fromMqtt) {
						navigateToMain(TimeSheetDocInfoActivity2022101.this);
					} else {
						Bundle bundle = new Bundle();
						bundle.putString("docid", docId);
						 AppUtils.getInstance().sendLocalBroadcast(TimeSheetDocInfoActivity2022101.this, "docList_update_datas_", 0,  bundle);// 添加更新数据fragment显示广播
						sendLocalBroadcast("docList_update_datas", 0, null);// 添加更新数据fragment显示广播
						AppUtils.getInstance().sendLocalBroadcast(TimeSheetDocInfoActivity2022101.this, "cal_update_datas", 0,  bundle);
						sendLocalBroadcast("TimeSheetDocInfoActivity_Open", 0, null);
						finish();
					}
				} catch (Exception e) {
				}
				break;
			case 4373:
				// Skips the signature: validate becomes "0" and the submit is posted straight
				// away.
				dismissProgress();
				// 跳过签名提交
				validate = "0";
				String url = ServerUrlBuilder.getInstance().buildUrlForToken(TimeSheetDocInfoActivity2022101.this, "/app/ts/submitdoc", "");
				AppConfig.currentCompanyId = docId;
				LinkedHashMap params = buildParams(1);
				TaggedLogger.getInstance(logTag).info(url);
				parseData.parseSubmitDocPost(handler, params, url, TimeSheetDocInfoActivity2022101.this);
				break;
			case 880:
				if (fromMqtt) {
					navigateToMain(TimeSheetDocInfoActivity2022101.this);
				} else {
					Bundle data = new Bundle();
					data.putString("docid", docId);
					// Only the FRAGMENTPENDING broadcast is sent before closing.
					sendLocalBroadcast("FRAGMENTPENDING", 0, null);
					finish();
				}
				break;
			case 4408:
				try {
					List trails = (List) msg.obj;
					if (null != trails)
						CommonUtil.getInstance().showApproveTrail(trails, TimeSheetDocInfoActivity2022101.this);
				} catch (Exception e) {
				}
				break;
			case 870:// 根据所得approver弹出选择approver界面
				try {
					@SuppressWarnings("unchecked")
					List<ApproverInfo> data = (List<ApproverInfo>) msg.obj;
					// An empty approver list does nothing. Otherwise the picker's choice returns
					// to onActivityResult under request code 101.
					if (data.size() > 0) {
						Intent it = new Intent(TimeSheetDocInfoActivity2022101.this, SelectApproverActivity.class);
						Bundle bundle = new Bundle();
						bundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) data);
						it.putExtras(bundle);
						startActivityForResult(it, 101);
					}
				} catch (Exception e) {
				}
				break;
			case 865: {
				try {
					if (fromMqtt) {
						navigateToMain(TimeSheetDocInfoActivity2022101.this);
					} else {
						Bundle bundle = new Bundle();
						bundle.putString("docid", docId);
						 sendLocalBroadcast("docList_update_datas", 0,  bundle);// 添加更新数据fragment显示广播
						 sendLocalBroadcast("docList_update_datas_", 0,  bundle);// 添加更新数据fragment显示广播
							sendLocalBroadcast("cal_update_datas", 0, null);
						sendLocalBroadcast("TimeSheetDocInfoActivity_Open", 0, null);
						finish();
					}
				} catch (Exception e) {
				}

				break;
			}

			case 777:
				if (fromMqtt) {
					navigateToMain(TimeSheetDocInfoActivity2022101.this);
				} else {
					sendLocalBroadcast("docList_update_datas",0, null);// 添加更新数据fragment显示广播
					sendLocalBroadcast("docList_update_datas_refresh", 0, null);// 添加更新数据fragment显示广播
					sendLocalBroadcast("cal_update_datas", 0, null);
					sendLocalBroadcast("MMMMMM", 0, null);
					// Passing null makes removeDocItem use AppConfig.currentUserId, which
					// onContextItemSelected set to the long-pressed reqid.
					removeDocItem(null);
				}
				break;
			case 871:
			case 881:
				try {
					failureMsgBean = (FailureMsgBean) msg.obj;
					// A null failure object shows nothing.
					if (failureMsgBean == null)
						break;
					CommonUtil.getInstance().showMessageDialog(TimeSheetDocInfoActivity2022101.this, R.string.error,
							failureMsgBean.getDesc(), R.string.ok, null, false);
				} catch (Exception e) {
				}
				break;

			case 36913: {
				if (msg.obj == null)
					break;
				signature = (String) msg.obj;
				// With "2" the user must draw before the submit button posts. Other non-"0" values
				// post whether or not a signature was drawn, and the dialog is dismissed after
				// posting.
				if (!TextUtils.equals("0", signature)) {// 需要签名 弹框
					PromptDialog.getInstance().showSignature(TimeSheetDocInfoActivity2022101.this, new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (TextUtils.equals("2", signature) && !LinePathView.hasSignature) {
								ToastHelper.showShortToast(ResourceCache.getInstance(TimeSheetDocInfoActivity2022101.this).getString2(R.string.Public_ToBeAutograph));
							} else {
								String url = ServerUrlBuilder.getInstance().buildUrlForToken(TimeSheetDocInfoActivity2022101.this, "/app/ts/submitdoc", "");
								AppConfig.currentCompanyId = docId;
								LinkedHashMap params = buildParams(1);
								TaggedLogger.getInstance(logTag).info(url);
								parseData.parseSubmitDocPost(handler, params, url, TimeSheetDocInfoActivity2022101.this);
								PromptDialog.getInstance().dismiss();
								
							}
						}
					}, null, false);
				} else {
					// With no signature needed, the submit URL is built through
					// buildUrlForDocempFlag instead of buildUrlForToken.
					String uurl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(false, TimeSheetDocInfoActivity2022101.this, "/app/ts/submitdoc", "");
					AppConfig.currentCompanyId = docId;
					LinkedHashMap uparams = buildParams(1);
					TaggedLogger.getInstance(logTag).info(uurl);
					parseData.parseSubmitDocPost(handler, uparams, uurl, TimeSheetDocInfoActivity2022101.this);

				}
			}

				break;
			case 4409: {
				try {
					// The progress indicator is dismissed even when there is no message to show.
					dismissProgress();
					if (msg.obj == null)
						break;
					CommonUtil.getInstance().showMessageDialog(TimeSheetDocInfoActivity2022101.this, R.string.error,
							(String) msg.obj, R.string.ok, null, false);
				} catch (Exception e) {
				}
			}

				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String url;
		
		LinkedHashMap linkedHashMap2;
		if (requestCode == 101) {
			// A null result returns early, without calling super.
			if (data == null) {
				return;
			}
			ApproverInfo approverInfo1 = data.getExtras().getParcelable("approverInfo");
			// The chosen approver is stored first so that buildParams(1) sends it as nextapp.
			nextApprover = approverInfo1.getApprover();// 为nextApprover赋值
			linkedHashMap2 = buildParams(1);
			url = ServerUrlBuilder.getInstance().buildUrlForToken(this, "/app/ts/submitdoc", "");
			parseData.parseSubmitDocPost(handler, linkedHashMap2, url, this);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo adapterInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// The position indexes docInfoList directly; this matches the rows because the adapter is
		// always built from the same list.
		TimeSheetDocInfo item = (TimeSheetDocInfo) docInfoList.get(adapterInfo.position);

		selectedReqId = item.getReqid();// 选中条目的reqId
		// Only items with status "0" or "9" get the delete entry, whose id 7 is matched in
		// onContextItemSelected.
		if ("0".equals(item.getStatus()) || "9".equals(item.getStatus())) {
			menu.add(0, 7, 0, ResourceCache.getInstance(this).getString2(R.string.delete));
		}
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 7:// 删除
			// The reqid is kept in AppConfig.currentUserId so the row can be removed once the
			// delete succeeds.
			AppConfig.currentUserId = selectedReqId;
			String url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(false, TimeSheetDocInfoActivity2022101.this, "/app/ts/delete");
			// The request goes through deleteRequester, and its result reaches the same handler.
			LinkedHashMap map = buildDeleteParams(selectedReqId);
			deleteRequester.sendRequest(this, url, map, handler);

			break;
		default:
			break;
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * 构建删除条目的params
	 * 
	 * @param reqid
	 */
	private LinkedHashMap buildDeleteParams(String reqid) {
		// Reads token, docemp and entity fresh from preferences rather than from the fields, so a
		// push-opened screen sends the logged-in values. For reqid "R1", reqids is sent as ["R1"]
		// and docid is sent empty.
		LinkedHashMap params = new LinkedHashMap();
		Map<String, String> loginValues = CookieUtil.getTwoValues(this, LoginKeys.loginKey, LoginKeys.tokenKey, LoginKeys.docEmpKey, Context.MODE_MULTI_PROCESS);
		String entity=CookieUtil.getPreferenceValue(this, EntityKeys.entityKey, EntityKeys.entityKey, Context.MODE_MULTI_PROCESS);
		params.put("entity", entity);
		params.put("docemp", loginValues.get("docemp"));
		params.put("token", loginValues.get("token"));
		params.put("docid", "");
		try {
			JSONArray jsonArray = new JSONArray();
			jsonArray.put(reqid);
			params.put("reqids", jsonArray.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return params;
	}

	/**
	 * delete正常成功后删除单条条目
	 * 
	 * @param bundle
	 *            为空时使用AppConfig.currentUserId中的reqid
	 */
	private void removeDocItem(Bundle bundle) {
		// The bundle's reqid, when a bundle is given, wins over the stored one. An empty id
		// removes nothing.
		String reqId = AppConfig.currentUserId;
		if (null != bundle)
			reqId = bundle.getString("reqid");
		if (null != docInfoList && !TextUtils.isEmpty(reqId)) {
			for (int i = 0; i < docInfoList.size(); i++) {
				TimeSheetDocInfo obj = docInfoList.get(i);
				// Only the first matching row is removed. Breaking right after the removal keeps
				// the loop index valid, and clearing currentUserId stops a later null-bundle call
				// from removing again.
				if (obj.getReqid().equals(reqId)) {
					docInfoList.remove(obj);
					adapter = new TimeSheetDocDetailAdapter(this, docInfoList, handler);
					listView.setAdapter(adapter);
					AppConfig.currentUserId = null;
					break;
				}
			}
		}
	}

	@Override
	protected void onBroadcastReceived(String action, int state,  Bundle bundle) {
		// Saving or deleting an item elsewhere triggers a full reload of the document.
		if (action.equals("addNew_record_updata_docInfo") || action.equals("TIMESHHET_DELETE")) {// 详情页面保存 更新数据
			requestDocInfo();
		} else if (action.equals("update_tsDocInfoActivity")) {
			removeDocItem(bundle);
		} else if (action.equals("OptionalFieldDocDetailActivity")) {
			// This action needs a non-null bundle. An absent docdesc clears the description.
			docDesc = bundle.getString("docdesc", "");
			docDescEdit.setText(docDesc);

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Opens the editor for an existing item (isCreateNew "0"), passing its formatted date,
		// status and reqid together with the document id.
		TimeSheetDocInfo info = (TimeSheetDocInfo) listView.getAdapter().getItem(position);
		Map<String, String> data = new HashMap<String, String>();
		data.put("isCreateNew", "0");
		data.put("tmformat", timeFormat);
		data.put("dateStr", AppUtils.formatDateByIndexOrDefault(this, info.getDate(), dateFormat));
		data.put("status", info.getStatus());
		data.put("reqid", info.getReqid());
		data.put("docid", docId);
		ActivityLauncher.getInstance().startActivity(this, ".view.TimeSheetActivity2",
				"com.seltenex.rm2022101.ts.TimeSheetActivity2_2022101", data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Every key returns false; the back key itself is handled here by finishing or going
			// to main.
			if (fromMqtt) {
				navigateToMain(this);
			} else {
				finish();
			}
			break;
		}

		return false;
	}

}
