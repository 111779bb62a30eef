/*
 * An Android screen that loads one travel request header from the server, shows it in a form, and
 * lets the user edit and save it. initData runs these steps in order: loadConfig reads locale and
 * currency settings, applyStatusMode reads the intent and decides between edit and read-only,
 * setupKeyboard binds the numeric keyboard, and loadDocument sends the fetch. The server reply
 * comes back as a handler message, and that handler calls showDocument to fill the form. Pickers
 * for project, phase, WBS, currency and optional fields return through onActivityResult and update
 * the shared code fields and currency fields. The save button calls submitDocument, whose handler
 * reply broadcasts and closes the screen.
 */
package com.seltenex.travel;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.activity.general.PhaseSearchActivity;
import com.dorrafen.psa.activity.general.WBSSearchActivity;
import com.seltenex.R;
import com.seltenex.activity.expense.EditTextStyler;
import com.seltenex.activity.expense.OptionalfieldsModel;
import com.seltenex.activity.expense.SpinnerPopType;
import com.seltenex.calendialog.CalendarDialog;
import com.seltenex.cash.model.CurrencyModel;
import com.seltenex.customkeyboard.BaseCustomKeyboard;
import com.seltenex.customkeyboard.CustomKeyboardManager;
import com.seltenex.customkeyboard.DecimalDigitsInputFilter;
import com.seltenex.customkeyboard.KeyboardFocusListener;
import com.seltenex.dialog.SelectCurrencyActivity;
import com.seltenex.model.FailureMsgBean;
import com.seltenex.model.Phase;
import com.seltenex.model.Wbs;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.pr.activity.PrFinderActivity;
import com.seltenex.pr.model.PrProjModel;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.TaggedLogger;
import com.seltenex.tool.accessory.ToastUtils;
import com.seltenex.tool.bottombar.ButtonBar;
import com.seltenex.tool.optionalfield.view.OptionalFieldView;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import app.cache.lookup.ResourceCache;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the header's project codes, currency, decimal count and edit state in fields. The click
 * handlers, the picker results and submitDocument all read and write those fields, so a change
 * made in one place shows up in the others.
 */
public class ActivityTravelHeader extends BaseActivity implements View.OnClickListener, CalendarDialog.ConfirmListener, View.OnFocusChangeListener {
	/**
	 * Serves as the logger tag and also as the first argument of the local broadcast sent after a
	 * save.
	 */
	private String tag = "ActivityTravelHeader";
	protected String docId, status, swCashed;
	protected RelativeLayout reqDateLayout, periodLayout, travelDaysLayout, budgetLayout, projectLayout, phaseLayout, wbsLayout;
	protected TextView reqDateText, periodText, travelDaysText, periodLabel, travelDaysLabel, budgetText, budgetLabel, cashCurrencyText, projectValue, projectLabel, phaseValue, phaseLabel, wbsValue, wbsLabel, pmFlagLabel;
	protected EditText descEdit, cashAdvanceEdit, notesEdit;
	protected LinearLayout cashAdvanceLayout, pmFlagLayout;
	private ImageView mainArrowImage, optArrowImage;// 전개Layout화살표아이콘
	private LinearLayout mainToggleLayout, mainGroup, optToggleLayout;
	protected OptionalFieldView optionalFieldView;
	protected SharedPreferences prefs;
	/**
	 * These are strings read from preferences. decimals and cashDecimals are later parsed with
	 * Integer.parseInt, so they must hold digits by the time setupKeyboard and showDocument run.
	 */
	protected String dateFormat, cashCurrency, cashDecimals, decimals, decimalSeparator, cashDisplayConfig;
	protected List<OptionalfieldsModel> optionalFields = new ArrayList<OptionalfieldsModel>();
	/**
	 * Set only by setEditable. showDocument passes it on to the optional field view and checks it
	 * before it lets the project-related flag be edited.
	 */
	protected boolean editable;// 가능편집
	protected ImageView pmFlagIcon;
	/**
	 * Holds "0" or "1" and flips in onClick. It is sent as pjcrelateds when saving, and it stays
	 * null if neither applyStatusMode nor showDocument has assigned it.
	 */
	protected String pjcRelated;// 프로젝트(사업) 관련상표
	protected String fmtProj;
	protected String projCode;// 프로젝트(사업)코드
	protected String phaseCode;// Phase(단계)코드
	protected String wbsCode;// WBS코드
	protected String cashDisplay;
	private LinearLayout bottomButtonLayout;
	protected boolean isApprove;
	private ButtonBar bottomBar;
	protected TravelDataService presenter;
	/**
	 * Both start at "1" and are replaced by the loaded header's inweekend and inholiday values.
	 */
	protected String inWeekend = "1";
	protected String inHoliday = "1";
	private boolean mainExpanded; // 기본적으로전개
	private boolean optExpanded;
	protected int mode = 0;
	protected String todayDate;
	private BaseCustomKeyboard keyboard;
	/**
	 * False when the function decimal setting is "0" or empty, true otherwise. formatAmount
	 * receives it as showDecimals.
	 */
	private boolean hasDecimals;
	private CustomKeyboardManager keyboardHelper;
	// NEWADD, 0, 4: 편집 가능; 1, 2, 5, 6: 읽기 전용
	protected final String statusNewAdd="NEWADD";
	protected final String statusZero="0";
	protected final String statusFour="4";
	protected final String statusOne="1";
	protected final String statusTwo="2";
	protected final String statusFive="5";
	protected final String statusSix="6";
	/**
	 * Filled from the loaded header and sent back unchanged as reqid on save.
	 */
	protected String reqId = "";
	/**
	 * These four request codes must differ from each other and from 273, because onActivityResult
	 * picks the branch by the request code alone.
	 */
	protected int projectRequestCode = 100;
	protected int phaseRequestCode = 101;
	protected int wbsRequestCode = 102;
	protected int currencyRequestCode = 103;

	// ==================== Navigation ====================
	public static void start(Context context, String docId, String status) {
		Intent intent = new Intent(context, ActivityTravelHeader.class);
		intent.putExtra("docid", docId);
		intent.putExtra("status", status);
		context.startActivity(intent);
	}
	/**
	 * Same as start, but also sets the "isApprove" extra, which makes showDocument relabel the
	 * project fields from the submitter's flags.
	 */
	public static void startForApprove(Context context, String docId, String status, boolean isApprove) {
		Intent intent = new Intent(context, ActivityTravelHeader.class);
		intent.putExtra("docid", docId);
		intent.putExtra("status", status);
		intent.putExtra("isApprove", isApprove);
		context.startActivity(intent);
	}

	@Override
	protected void initViews() {
		reqDateText = (TextView) findViewById(R.id.tv_reqdate);
		periodText = (TextView) findViewById(R.id.tv_period);
		travelDaysText = (TextView) findViewById(R.id.tv_traveldays);
		budgetText = (TextView) findViewById(R.id.tv_budgetamount);
		descEdit = (EditText) findViewById(R.id.et_desc);
		cashAdvanceEdit = (EditText) findViewById(R.id.et_cashadvance);
		notesEdit = (EditText) findViewById(R.id.et_notes);
		reqDateLayout = (RelativeLayout) findViewById(R.id.rll_reqdate);
		periodLayout = (RelativeLayout) findViewById(R.id.rll_period);
		travelDaysLayout = (RelativeLayout) findViewById(R.id.rll_traveldays);
		budgetLayout = (RelativeLayout) findViewById(R.id.rll_budgetamount);
		cashCurrencyText = (TextView) findViewById(R.id.tv_cashadvancecurrency);
		cashAdvanceLayout = (LinearLayout) findViewById(R.id.ll_cashadvance);
		pmFlagLayout = (LinearLayout) findViewById(R.id.ll_pmflag);
		pmFlagIcon = (ImageView) findViewById(R.id.iv_pmflag);
		pmFlagLabel = (TextView) findViewById(R.id.tv_pmflagres);// PMFlag
		projectLayout = (RelativeLayout) findViewById(R.id.rll_project);
		projectLabel = (TextView) findViewById(R.id.tv_projres);
		projectValue = (TextView) findViewById(R.id.tv_proj);// 프로젝트(사업)
		phaseLayout = (RelativeLayout) findViewById(R.id.rll_phase);
		phaseLabel = (TextView) findViewById(R.id.tv_phaseres);
		phaseValue = (TextView) findViewById(R.id.tv_phase);// Phase(단계)
		wbsLayout = (RelativeLayout) findViewById(R.id.rll_wbs);
		wbsLabel = (TextView) findViewById(R.id.tv_wbsres);
		wbsValue = (TextView) findViewById(R.id.tv_wbs);// WBS
		optionalFieldView = (OptionalFieldView) findViewById(R.id.opf);
		optionalFieldView.setAllowSigning(true);
		mainToggleLayout = (LinearLayout) findViewById(R.id.ll_main);
		mainGroup = (LinearLayout) findViewById(R.id.llgroup_main);
		mainArrowImage = (ImageView) findViewById(R.id.iv_main);
		optToggleLayout = (LinearLayout) findViewById(R.id.ll_opt);
		optArrowImage = (ImageView) findViewById(R.id.iv_opt);
		bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);// 페이지하부버튼
		// The bottom bar starts with no buttons; applyStatusMode adds the save button only for the
		// editable statuses.
		bottomBar = new ButtonBar(this, bottomButtonLayout);
		bottomBar.setListener(bottomBarListener);
		setLabels();
		addMaxLengthWatcher(descEdit, 60);
		mainExpanded = true;
		CommonUtils.rotateImage(0.0f, 180.0f, mainArrowImage);
		optExpanded = true;
		CommonUtils.rotateImage(0.0f, 180.0f, optArrowImage);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.travel_add_layout;
	}

	@Override
	protected void setupNavBar(NavBarLayout navBar) {
		// The navBar field is stored here so that applyStatusMode can clear the action text for
		// read-only statuses.
		this.navBar = navBar;
		navBar.setHomeAsUp(this);
		navBar.setTitle(R.string.travelreq);
	}
	
	/**
	 * Fills the static labels with strings from ResourceCache. Each label text goes through
	 * getString2 and not through the plain Android resource lookup.
	 */
	public void setLabels() {
		TextView reqDateLabel = (TextView) findViewById(R.id.tv_reqdateres);
		TextView descLabel = (TextView) findViewById(R.id.tv_descres);
		periodLabel = (TextView) findViewById(R.id.tv_periodres);
		travelDaysLabel = (TextView) findViewById(R.id.tv_traveldaysres);
		budgetLabel = (TextView) findViewById(R.id.tv_budgetamountres);
		TextView cashAdvanceLabel = (TextView) findViewById(R.id.tv_cashadvanceres);
		TextView notesLabel = (TextView) findViewById(R.id.tv_notes);
		// This local variable shadows the field of the same name, but both refer to the same
		// tv_pmflagres view.
		TextView pmFlagLabel = (TextView) findViewById(R.id.tv_pmflagres);
		reqDateLabel.setText(ResourceCache.getInstance(this).getString2(R.string.c_requestdate));
		descLabel.setText(ResourceCache.getInstance(this).getString2(R.string.approve_desc));
		periodLabel.setText(ResourceCache.getInstance(this).getString2(R.string.ts_period));
		travelDaysLabel.setText(ResourceCache.getInstance(this).getString2(R.string.travellingdays));
		budgetLabel.setText(ResourceCache.getInstance(this).getString2(R.string.budgetamount));
		cashAdvanceLabel.setText(ResourceCache.getInstance(this).getString2(R.string.cash));
		notesLabel.setText(ResourceCache.getInstance(this).getString2(R.string.leave_notes));
		pmFlagLabel.setText(ResourceCache.getInstance(this).getString2(R.string.PJC_Related));
		notesEdit.setHint(ResourceCache.getInstance(this).getString2(R.string.Notes));
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		this.showProgress(this);
		presenter = new TravelDataService();
		loadConfig();
		applyStatusMode();
		setupKeyboard();
		loadDocument();
	}

	/**
	 * Reads docId, status and isApprove from the intent. A missing docid becomes "" and a missing
	 * status becomes "100". The status sets editability and the buttons, and the cookie flags set
	 * which project fields appear.
	 */
	public void applyStatusMode() {
		Intent intent = getIntent();
		if (intent != null) {
			docId = intent.getStringExtra("docid") == null ? "" : intent.getStringExtra("docid");
			status = intent.getStringExtra("status") == null ? "100" : intent.getStringExtra("status");
			isApprove = intent.getBooleanExtra("isApprove", false);
		}
		// The buttons are cleared first so that the save button is added only once, and only for
		// the editable statuses.
		bottomButtonLayout.removeAllViews();
		switch (status) {
			case statusNewAdd:
			case statusZero:
			case statusFour:
				// Both editable branches set mode 3 and add the save button. The only difference
				// is that a new document ("NEWADD") hides the period, travel-days and budget rows,
				// which have no values yet.
				if ("NEWADD".equals(status)) {
					mode = 3;
					setPeriodVisibility(View.GONE);
					setEditable(true);
					bottomBar.addButton(R.string.APP_Save, 23, R.drawable.button_save);
				} else {
					mode = 3;
					setEditable(true);
					setPeriodVisibility(View.VISIBLE);
					bottomBar.addButton(R.string.APP_Save, 23, R.drawable.button_save);
				}
				break;
			case statusOne:
			case statusTwo:
			case statusFive:
			case statusSix:
				mode = 4;
				setEditable(false);
				setPeriodVisibility(View.VISIBLE);
				navBar.setActionText(0, null);
				break;
			// Any other status, including the "100" default, leaves editability, buttons and
			// period rows as they are.
			default:
				break;
		}
		setClickListeners();
		Map<String, String> addMap = CookieUtil.getThreeValues(ActivityTravelHeader.this, CookieUtil.GlobalKeys.globalKey, CookieUtil.GlobalKeys.empTypeKey, CookieUtil.GlobalKeys.pmFlagKey, CookieUtil.GlobalKeys.useProjKey, Context.MODE_MULTI_PROCESS);
		String UseProj = addMap.get("useproj");
		String EmpType = addMap.get("emptype");
		String PmFlag = addMap.get("pmflag");
		// The checks run in order. Any pmflag "1" with emptype "0" hides the whole project block
		// and sets pjcRelated "0". useproj "1" with pmflag "0", or with pmflag "1" and emptype
		// "1", shows Project and Phase labels. useproj "0" with pmflag "1" and emptype not "0"
		// shows Contract and Project labels instead.
		if ((TextUtils.equals("0", UseProj) && TextUtils.equals("1",PmFlag) && TextUtils.equals("0", EmpType))
			|| (TextUtils.equals("1", UseProj) && TextUtils.equals("1",PmFlag) && TextUtils.equals("0", EmpType))) {
			pmFlagLayout.setVisibility(View.GONE);
			projectLayout.setVisibility(View.GONE);
			phaseLayout.setVisibility(View.GONE);
			wbsLayout.setVisibility(View.GONE);
			pjcRelated = statusZero;
		} else if ((TextUtils.equals("1", UseProj)&& TextUtils.equals("0", PmFlag))
			|| (TextUtils.equals("1", UseProj) && TextUtils.equals("1",PmFlag) && TextUtils.equals("1", EmpType))) {
			pmFlagLayout.setVisibility(View.VISIBLE);
			projectLayout.setVisibility(View.VISIBLE);
			phaseLayout.setVisibility(View.VISIBLE);
			wbsLayout.setVisibility(View.GONE);
			projectLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Project));
			phaseLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Phase));
			wbsLabel.setText(ResourceCache.getInstance(this).getString2(R.string.WBS));
			pjcRelated = statusOne;
		} else if ((TextUtils.equals("0", UseProj)&& TextUtils.equals("1", PmFlag))) {
			pmFlagLayout.setVisibility(View.VISIBLE);
			projectLayout.setVisibility(View.VISIBLE);
			phaseLayout.setVisibility(View.VISIBLE);
			wbsLayout.setVisibility(View.GONE);
			projectLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Contract));
			phaseLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Project));
			wbsLabel.setText(ResourceCache.getInstance(this).getString2(R.string.WBS));
			pjcRelated = statusOne;
		} else {
			pmFlagLayout.setVisibility(View.GONE);
		}
		Map<String, String> titleMap = CookieUtil.getTwoValues(ActivityTravelHeader.this,"judge_InOrReject", CookieUtil.GlobalKeys.caKey, CookieUtil.GlobalKeys.caDescKey, Context.MODE_MULTI_PROCESS);
		// This cookie value is the default for whether the cash advance row shows. showDocument
		// replaces it with the server's value when a docId exists.
		cashDisplay = titleMap.get(CookieUtil.GlobalKeys.caKey);
	}

	/**
	 * Builds the focus-driven number keyboard for the cash advance field. The decimal filter uses
	 * the function decimal count loaded by loadConfig, so an input such as "12.345" is blocked
	 * when that count is 2.
	 */
	private void setupKeyboard() {
		keyboardHelper = new CustomKeyboardManager(this, new KeyboardFocusListener() {
			@Override
			public void onVisibilityChanged(EditText edittext, boolean hasFocus) {
				handleKeyboardInput(edittext, hasFocus);
			}
		});
		// handleKey always returns false, so no key is handled in this override.
		keyboard = new BaseCustomKeyboard(this, R.xml.stock_price_num_keyboard) {
			@Override
			public boolean handleKey(EditText edittext, int key) {
				return false;
			}
		};
		// This local int shadows the string field decimals, which must already hold digits when
		// this line runs.
		int decimals = Integer.parseInt(this.decimals);
		cashAdvanceEdit.setFilters(new InputFilter[] {new DecimalDigitsInputFilter(decimals)});
		keyboardHelper.bindEditText(cashAdvanceEdit, keyboard);
		// The notes and description fields do not use the custom keyboard. They report focus to
		// onFocusChange, which sets the helper's pendingShow flag.
		notesEdit.setOnFocusChangeListener(this);
		descEdit.setOnFocusChangeListener(this);
	}

	private void initToday() {
		// Calendar.MONTH counts from zero, hence the +1. With padding, month 3 and day 5 become
		// "03" and "05" after the four-digit year, giving a compact yyyyMMdd string that
		// showDocument later reformats.
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		todayDate = String.valueOf(year) + padTwoDigits(month) + padTwoDigits(day);
	}

	private String padTwoDigits(int value) {
		return String.format("%02d", value);
	}

	/**
	 * Reacts only to the cash advance field. It applies the current cashDecimals to the keyboard
	 * before it reformats the amount.
	 */
	private void handleKeyboardInput(EditText editText, boolean hasFocus) {
		if (cashAdvanceEdit.getId() == editText.getId()) {
			keyboard.setMaxDecimals(cashDecimals);
			formatAmount(cashAdvanceEdit, cashDecimals, hasFocus, hasDecimals);
		}
	}

	// 포커스가 있으면 편집용 숫자, 없으면 소수자리에 맞춘 표시용 숫자
	private void formatAmount(EditText editText, String decimalPlaces, boolean hasFocus, boolean showDecimals) {
		if (hasFocus) {
			// On focus, the displayed formatting is stripped by cutNumberString and the whole
			// value is selected, so the next key press replaces it.
			editText.setText(CommonUtils.cutNumberString(this, editText.getText().toString(), true));
			editText.selectAll();
			editText.setSelectAllOnFocus(true);
		} else {
			String text = editText.getText().toString();
			// An empty field is treated as "0" so that Double.parseDouble does not fail when focus
			// leaves.
			String number = CommonUtils.cutNumberString(this, TextUtils.isEmpty(text) ? "0" : text, true);
			// With a "," decimal separator, "12,5" becomes "12.5" before parsing. The number is
			// then formatted with decimalPlaces digits.
			editText.setText(CommonUtils.formatNumber(this, Double.parseDouble(",".equals(decimalSeparator) ? number.replaceAll(",", ".") : number),
					Integer.parseInt(decimalPlaces), showDecimals));
		}
	}

	/**
	 * Limits a field by encoded byte length, not by character count. In GB2312, ASCII letters take
	 * one byte and CJK characters take two, so a limit of 60 allows 60 letters or 30 CJK
	 * characters.
	 */
	private void addMaxLengthWatcher(final EditText edit, final int maxLength) {
		edit.addTextChangedListener(new TextWatcher() {
			private int editStart;
			private int editCount;

			@Override
			public void onTextChanged(CharSequence Charseq, int start, int before, int count) {
				// onTextChanged records where the latest edit started and how many characters it
				// inserted, so that afterTextChanged trims only that inserted range.
				editStart = start;
				editCount = count;
			}
			@Override
			public void beforeTextChanged(CharSequence Charseq, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable editable) {
				String beforeString = editable.toString();
				int length;
				try {
					length = beforeString.getBytes("GB2312").length;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					// If the encoding is unavailable, the length is taken as 0, so the check never
					// trims.
					length = 0;
				}
				if (length > maxLength) {
					// The end of the newly inserted text is trimmed in one step until the whole
					// text fits, and the toast is shown once.
					int end = Math.min(editStart + editCount, beforeString.length());
					int cut = CommonUtil.byteLimitCut(beforeString, editStart, end, maxLength);
					// Text is deleted and the toast shown only when the returned cut point falls
					// before the end of the insertion.
					if (cut < end) {
						editable.delete(cut, end);
						ToastUtils.showToast(CommonUtil.formatMessage(ResourceCache.getInstance(ActivityTravelHeader.this).getString2(R.string.MaxLengthTip), maxLength + ""));
					}
				}
			}
		});
	}

	/**
	 * Reads the date format, function currency, decimal count, separator and single-currency
	 * display flag from preferences. It then applies them to the currency label and the cash
	 * advance filter.
	 */
	public void loadConfig() {
		prefs = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
		dateFormat = prefs.getString("dateformat","");
		cashCurrency =CookieUtil.getPreferenceValue(ActivityTravelHeader.this,CookieUtil.FuncCurrencyKeys.prefFileName,CookieUtil.FuncCurrencyKeys.funcCurrencyKey,Context.MODE_MULTI_PROCESS);
		decimals = CookieUtil.getPreferenceValue(ActivityTravelHeader.this,CookieUtil.FuncDecimalKeys.prefFileName,CookieUtil.FuncDecimalKeys.funcDecimalPlaceKey,Context.MODE_MULTI_PROCESS);
		decimalSeparator = getSharedPreferences("config",Context.MODE_MULTI_PROCESS).getString("decimalseparator", "");
		cashDisplayConfig =CookieUtil.getPreferenceValue(ActivityTravelHeader.this, CookieUtil.SingleCurrencyKeys.prefFileName,CookieUtil.SingleCurrencyKeys.currencyKey,Context.MODE_MULTI_PROCESS);
		// The currency code is shown beside the cash advance only when the single-currency setting
		// is "1".
		if (TextUtils.equals("1", cashDisplayConfig)) {
			cashCurrencyText.setVisibility(View.VISIBLE);
			cashCurrencyText.setText(cashCurrency);
		} else {
			cashCurrencyText.setVisibility(View.GONE);
		}
		// cashDecimals starts as the function decimal count. showDocument and a currency choice
		// later overwrite it.
		cashDecimals = decimals;
		int dDecimals = Integer.parseInt(cashDecimals);
		cashAdvanceEdit.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(dDecimals) });
		// An empty separator falls back to ".". Both formatAmount and submitDocument compare it
		// with "," to decide whether to swap commas for dots.
		if (TextUtils.isEmpty(decimalSeparator))
			decimalSeparator = ".";
		if ("0".equals(decimals) || TextUtils.isEmpty(decimals)) {
			hasDecimals = false;
		} else {
			hasDecimals = true;
		}
	}

	/** 查询所有화폐 */
	public void loadCurrencies() {
		String findCurrurl = ServerUrlBuilder.getInstance().buildUrlForDocemp(ActivityTravelHeader.this, "/app/cash/findcurrency");
		NetCallBack loadNetCallBack = new NetCallBack() {

			@Override
			public void onNetCallBackError(String result, String resultType, Object error) {
			}

			@Override
			public void onNetCallBack(String result, String resultType, JSONObject responseInfo) {
				try {
					if (TextUtils.equals("2", resultType)) {
						JSONArray datas = responseInfo.getJSONArray("datas");
						if (null != datas && datas.length() > 0) {
							String object = datas.toString();
							// The list is copied into an ArrayList so that openCurrencySelect can
							// cast it to Serializable for the bundle.
							List<CurrencyModel> currencyList = new ArrayList<CurrencyModel>(JSON.parseArray(object, CurrencyModel.class));
							openCurrencySelect(currencyList);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any parse failure is caught here and reported as a generic error toast.
					ToastUtils.showToast(ResourceCache.getInstance(ActivityTravelHeader.this).getString2(R.string.error));
				}
			}
		};
		EasyRequest.getInstance().requestJson(findCurrurl, RequestBuilder.create().build(this), null, loadNetCallBack);
	}

	/**
	 * Builds the finddoc URL from the stored login URL plus URL-encoded token, docemp, entity and
	 * docid. A new document sends an empty docid. The reply arrives at the handler, not as a
	 * return value.
	 */
	public void loadDocument() {
		String submit_url = CookieUtil.getPreferenceValue(ActivityTravelHeader.this, CookieUtil.LoginKeys.loginUrlKey,CookieUtil.LoginKeys.loginUrlKey, Context.MODE_MULTI_PROCESS) + "/app/travel/finddoc";
		String entity = CookieUtil.getPreferenceValue(ActivityTravelHeader.this,CookieUtil.EntityKeys.entityKey, CookieUtil.EntityKeys.entityKey,Context.MODE_MULTI_PROCESS);
		Map<String, String> returnCursor = CookieUtil.getTwoValues(ActivityTravelHeader.this,CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, Context.MODE_MULTI_PROCESS);
		String token = returnCursor.get("token");
		String docemp = returnCursor.get("docemp");
		try {
			submit_url += "?token=" + URLEncoder.encode(token, "utf-8")+ "&docemp=" + URLEncoder.encode(String.valueOf(docemp), "utf-8") + "&entity="+ URLEncoder.encode(entity,"utf-8") + "&docid="+ URLEncoder.encode(docId, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		TaggedLogger aLogger = TaggedLogger.getInstance(tag);
		// Only the part before "?" is logged, so the token and ids in the query string stay out of
		// the log.
		aLogger.info("\u6211\u5f97\u5230\u7684submit_url=" + submit_url.split("\\?")[0]);
		presenter.getTravelHeaders(handler, submit_url, this);
	}

	/** 提交당(제출하다) 문서 */
	public void submitDocument() {
		String reqdate = reqDateText.getText().toString();
		// The shown date is converted back from the user's date format before it is sent.
		reqdate = AppUtils.formatDateByIndex(this, reqdate, dateFormat);
		String docdesc = descEdit.getText().toString();
		String cashadvance = cashAdvanceEdit.getText().toString();
		cashadvance = CommonUtils.cutNumberString(this, cashadvance, true);
		// Dots are what Double parsing expects, so with a "," separator an input like "7,25" is
		// sent as "7.25".
		if (",".equals(decimalSeparator)) {
			cashadvance = cashadvance.replaceAll(",", ".");
		}
		String notes = notesEdit.getText().toString();
		String url = CookieUtil.getPreferenceValue(ActivityTravelHeader.this, CookieUtil.LoginKeys.loginUrlKey,CookieUtil.LoginKeys.loginUrlKey, Context.MODE_MULTI_PROCESS) + "/app/travel/savedoc";
		// 매개변수체크
		if (!TextUtils.isEmpty(reqdate)&& !TextUtils.isEmpty(docdesc)) {
			JSONArray optionalfields = null;
			// Optional field values are collected only when the header had any. A null result
			// stops the save without a request.
			if (optionalFields != null && optionalFields.size() != 0) {
				optionalfields = optionalFieldView.getOPtionalFieldDetailDate();
				if (optionalfields == null) {
					return;
				}
			}
			Map<String, String> returnCursor = CookieUtil.getFourValues(ActivityTravelHeader.this,CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey,CookieUtil.LoginKeys.docEmpKey, CookieUtil.LoginKeys.tmFormatKey, null, Context.MODE_MULTI_PROCESS);
			String docemp = returnCursor.get("docemp");
			String token = CookieUtil.getPreferenceValue(ActivityTravelHeader.this,CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey,Context.MODE_MULTI_PROCESS);
			String entity = CookieUtil.getPreferenceValue(ActivityTravelHeader.this,CookieUtil.EntityKeys.entityKey, CookieUtil.EntityKeys.entityKey,Context.MODE_MULTI_PROCESS);
			try {
				url += "?token=" + URLEncoder.encode(token, "utf-8") + "&entity="+ URLEncoder.encode(entity, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// A LinkedHashMap keeps the parameters in insertion order. Only entity is URL-encoded
			// here; every other value goes in as read.
			LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
			try {
				map.put("docemp", docemp);
				map.put("entity", URLEncoder.encode(entity, "utf-8"));
				map.put("docid", docId);
				map.put("reqid", reqId);
				map.put("reqdate", reqdate);
				map.put("docdesc", docdesc);
				map.put("cashadvance", cashadvance);
				map.put("notes", notes);
				// When there are no optional fields, an empty JSON array string "[]" is sent.
				map.put("optionalfields", null == optionalfields ? new JSONArray().toString(): optionalfields.toString());
				map.put("pjcrelateds", pjcRelated);// 프로젝트(사업) 관련
				map.put("cashcurrency", cashCurrency);// 화폐
				// The project, phase and WBS codes are sent even when the project flag is "0",
				// because toggling the flag off does not clear them.
				map.put("proj", projCode);// 프로젝트(사업)
				map.put("fmtproj", fmtProj);
				map.put("phase", phaseCode);// Phase(단계)
				map.put("wbs", wbsCode);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			TaggedLogger aLogger = TaggedLogger.getInstance(tag);
			aLogger.info("submit_url=" + url.split("\\?")[0] + "requestParams=" + map);
			// The save request goes through the presenter's deleteAttachment with the same
			// handler, so the reply comes back as a handler message.
			presenter.deleteAttachment(handler, map, url, this);
		} else if (!TextUtils.isEmpty(reqdate) && TextUtils.isEmpty(docdesc)) {
			// Reached only when the date is set but the description is empty. The field gets a red
			// stroke outline, and no request is made.
			new EditTextStyler(this).attach(descEdit, 0);
			descEdit.setBackgroundResource(R.drawable.read_stroke);
		}
	}

	/**
	 * Fills the form from the first element of the list only. It updates the decimals, cash
	 * display, project codes and currency fields that submitDocument and the pickers rely on, then
	 * sets enablement and labels from the status and the approval mode.
	 */
	public void showDocument(List<ModelTravelHeard> modelTravels) {
		ModelTravelHeard Heard = modelTravels.get(0);
		String reqdate = Heard.getReqdate();
		String sdate = Heard.getSdate();
		String edate = Heard.getEdate();
		String cashadvance = Heard.getCashadvance();
		swCashed = Heard.getSwcashed();
		inWeekend = Heard.getInweekend();
		inHoliday = Heard.getInholiday();
		reqId = Heard.getReqid();
		cashDecimals = Heard.getCashdecimal();
		String budgetamt = Heard.getBudgetamt();
		// For an existing document, the server's cashdisplay replaces the cookie value set in
		// applyStatusMode.
		if (!TextUtils.isEmpty(docId)) {
			cashDisplay = Heard.getCashdisplay();
		}
		if (TextUtils.equals("1", cashDisplay)) {
			cashAdvanceLayout.setVisibility(View.VISIBLE);
		} else {
			cashAdvanceLayout.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(budgetamt)) {
			// A non-empty budget is parsed and formatted with -1 as the decimal argument, and an
			// empty budget is shown as-is.
			double dBudgetamt = Double.parseDouble(Heard.getBudgetamt());
			budgetamt = CommonUtils.formatNumber(this, dBudgetamt, -1, true);
		}
		// A header with no request date defaults to today's compact date, which then goes through
		// the same formatting as the other dates.
		if (TextUtils.isEmpty(reqdate)) {
			initToday();
			reqdate = todayDate;
		}
		// Each date is formatted separately. A failure keeps that date in its raw form, and the
		// other dates are still formatted.
		try {
			reqdate = AppUtils.formatDateByIndexOrDefault(this, reqdate, dateFormat);
		} catch (Exception e) {
		}
		try {
			sdate = AppUtils.formatDateByIndexOrDefault(this, sdate, dateFormat);
		} catch (Exception e) {
		}
		try {
			edate = AppUtils.formatDateByIndexOrDefault(this, edate, dateFormat);
		} catch (Exception e) {
		}
		reqDateText.setText(reqdate);
		descEdit.setText(Heard.getDocdesc());
		periodText.setText(sdate + " ~ " + edate);
		travelDaysText.setText(Heard.getTraveldays());
		budgetText.setText(budgetamt);
		notesEdit.setText(Heard.getNote());
		if (TextUtils.isEmpty(cashadvance)) {
			cashadvance = "0";
		}
		// An empty amount becomes "0" first. It is then formatted with the header's cashDecimals,
		// for example 1500 with 2 decimals.
		double dCashAdvance = Double.parseDouble(cashadvance);
		int iCashDecimals = Integer.parseInt(cashDecimals);
		String cashadvanceShow = CommonUtils.formatNumber(this, dCashAdvance, iCashDecimals, true);
		// If the field already has focus, the stripped editing form is shown, matching what
		// formatAmount does on focus.
		if (cashAdvanceEdit.hasFocus()) {
			cashadvanceShow = CommonUtils.cutNumberString(this, cashadvanceShow, true);
			cashAdvanceEdit.setText(cashadvanceShow);
		} else {
			cashAdvanceEdit.setText(cashadvanceShow);
		}
		CommonUtils.setDecimalLimit(this, cashAdvanceEdit, Integer.parseInt(cashDecimals));
		// For NEWADD and status "0", the cash advance is editable only while swcashed is "0".
		// Status "4" keeps the enablement set by setEditable.
		if (statusNewAdd.equals(status)|| statusZero.equals(status)) {
			if (statusZero.equals(swCashed)) {
				cashAdvanceEdit.setEnabled(true);
			} else {
				cashAdvanceEdit.setEnabled(false);
			}
		}
		// The loaded optional fields are appended to the list that submitDocument checks to decide
		// whether to collect them.
		optionalFields.addAll(modelTravels.get(0).getOptionalfields());
		if (optionalFields != null && optionalFields.size() != 0) {
			optToggleLayout.setVisibility(View.VISIBLE);
			optionalFieldView.setVisibility(View.VISIBLE);
			optionalFieldView.setIsOtherChange(keyboardHelper);
			optionalFieldView.setOptionalFields(optionalFields, editable);
		} else {
			optionalFieldView.setVisibility(View.GONE);
			optToggleLayout.setVisibility(View.GONE);
		}
		// The period, days and budget labels are grey for new and draft documents and black for
		// the read-only statuses. Status "4" keeps its current colour.
		switch (status) {
		case statusNewAdd:
		case statusZero:
			periodLabel.setTextColor(Color.GRAY);
			travelDaysLabel.setTextColor(Color.GRAY);
			budgetLabel.setTextColor(Color.GRAY);
			break;
		case statusOne:
		case statusTwo:
		case statusFive:
		case statusSix:
			periodLabel.setTextColor(Color.BLACK);
			travelDaysLabel.setTextColor(Color.BLACK);
			budgetLabel.setTextColor(Color.BLACK);
			break;
		}
		// The cash filter is rebuilt from the header's decimal count. A bad number leaves the
		// earlier filter in place because the exception is swallowed.
		try {
			cashDecimals = Heard.getCashdecimal();
			int dDecimals = Integer.parseInt(cashDecimals);
			cashAdvanceEdit.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(dDecimals) });
		} catch (Exception e) {
		}
		pjcRelated = Heard.getPjcrelateds();
		projCode = Heard.getProj();
		fmtProj = Heard.getFmtproj();
		phaseCode = Heard.getPhase();
		wbsCode = Heard.getWbs();
		// Anything other than "1" is normalized to "0", so the value toggled in onClick is always
		// one of the two strings.
		if (TextUtils.equals("1", Heard.getPjcrelateds())) {
			pjcRelated = "1";
			pmFlagIcon.setBackgroundResource(R.drawable.check_box_selected);
			projectLayout.setVisibility(View.VISIBLE);
			phaseLayout.setVisibility(View.VISIBLE);
			if (TextUtils.equals("1", Heard.getSwwbs())) {
				wbsLayout.setVisibility(View.VISIBLE);
			} else {
				wbsLayout.setVisibility(View.GONE);
			}
		} else {
			pjcRelated = "0";
			pmFlagIcon.setBackgroundResource(R.drawable.check_box_unselected);
			projectLayout.setVisibility(View.GONE);
			phaseLayout.setVisibility(View.GONE);
			wbsLayout.setVisibility(View.GONE);
		}
		if (TextUtils.isEmpty(projCode)) {// 프로젝트(사업)
			projectValue.setText("");
		} else {
			// Codes are shown as "[code] description". Empty codes clear the text.
			projectValue.setText("[" + projCode + "] " + Heard.getProjdesc());
		}
		if (TextUtils.isEmpty(phaseCode)) {// Phase(단계)
			phaseValue.setText("");
		} else {
			phaseValue.setText("[" + phaseCode + "] " + Heard.getPhasedesc());
		}
		if (TextUtils.isEmpty(wbsCode)) {// WBS
			wbsValue.setText("");
		} else {
			wbsValue.setText("[" + wbsCode + "] " + Heard.getWbsdesc());
		}
		// The swwbs flag decides WBS visibility last, so it overrides the choice made in the
		// project-related branch above.
		if (TextUtils.equals("1", Heard.getSwwbs())) {
			wbsLayout.setVisibility(View.VISIBLE);
		} else {
			wbsLayout.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(docId)) {
			// For an existing document, the saved currency replaces the configured one. In edit
			// mode, the flag row is clickable only if editorpjcrelateds is "1".
			cashCurrency = Heard.getCashcurrency();
			cashCurrencyText.setText(Heard.getCashcurrency());
			if (editable) {
				if (TextUtils.equals("1", Heard.getEditorpjcrelateds())) {
					pmFlagLayout.setEnabled(true);
				} else {
					pmFlagLayout.setEnabled(false);
				}
			}
		}

		// 결재 조회할 때 제출자의 subuseproj/subpmflag/subemptype에 따라 라벨 설정
		if (isApprove) {
			if ((TextUtils.equals("0", Heard.getSubuseproj())&& TextUtils.equals("1", Heard.getSubpmflag())&& TextUtils.equals("0",Heard.getSubemptype()))
					|| (TextUtils.equals("1",Heard.getSubuseproj())&& TextUtils.equals("1", Heard.getSubpmflag())&& TextUtils.equals("0",Heard.getSubemptype()))) {
				// 라벨 변경 없음
			} else if ((TextUtils.equals("1", Heard.getSubuseproj())&& TextUtils.equals("0", Heard.getSubpmflag()))
					|| (TextUtils.equals("1", Heard.getSubuseproj())&& TextUtils.equals("1", Heard.getSubpmflag())&& TextUtils.equals("1",Heard.getSubemptype()))) {
				projectLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Project));
				phaseLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Phase));
				wbsLabel.setText(ResourceCache.getInstance(this).getString2(R.string.WBS));
			} else if ((TextUtils.equals("0", Heard.getSubuseproj())&& TextUtils.equals("1", Heard.getSubpmflag()))) {
				projectLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Contract));
				phaseLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Project));
				wbsLabel.setText(ResourceCache.getInstance(this).getString2(R.string.WBS));
			} else {
				// For unmatched flags, the flag row is shown again when the document is project
				// related, and the Project/Phase/WBS labels are used.
				if (TextUtils.equals("1", Heard.getPjcrelateds())) {
					pmFlagLayout.setVisibility(View.VISIBLE);
				}
				projectLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Project));
				phaseLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Phase));
				wbsLabel.setText(ResourceCache.getInstance(this).getString2(R.string.WBS));
			}
		}
	}

	/**
	 * Stores the mode and toggles every input and picker row. A disabled row does not deliver its
	 * click to onClick, so read-only documents cannot open pickers.
	 */
	public void setEditable(boolean editable) {
		this.editable = editable;
		reqDateLayout.setEnabled(editable);
		descEdit.setEnabled(editable);
		notesEdit.setEnabled(editable);
		cashAdvanceEdit.setEnabled(editable);
		cashCurrencyText.setEnabled(editable);
		pmFlagLayout.setEnabled(editable);
		projectLayout.setEnabled(editable);
		phaseLayout.setEnabled(editable);
		wbsLayout.setEnabled(editable);
	}

	/**
	 * Shows or hides the period, travel-days and budget rows together.
	 */
	public void setPeriodVisibility(int visibility) {
		periodLayout.setVisibility(visibility);
		travelDaysLayout.setVisibility(visibility);
		budgetLayout.setVisibility(visibility);
	}

	@Override
	public void onConfirm(String startRow, String SecondRow, int type) {
		if (type == 1) {
			startRow = AppUtils.formatDateCompact(this, startRow);
			startRow = AppUtils.formatDateByIndexOrDefault(this, startRow,dateFormat);
			reqDateText.setText(startRow);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 273 goes to the optional field view. Every branch ignores a null data
		// intent, for example when the picker was cancelled.
		if (requestCode == 273) {
			if (data == null) {
				return;
			}
			optionalFieldView.onOptionalFieldResult(requestCode, data);
		} else if (requestCode == projectRequestCode) {
			if (data == null) {
				return;
			}
			PrProjModel model = (PrProjModel) data.getSerializableExtra("data");
			// Picking the same project again changes nothing. A different project clears the phase
			// and WBS and hides the WBS row. The project value shows the description only, without
			// the "[code]" prefix.
			if (TextUtils.equals(projCode, model.getProj())) {
			} else {
				projCode = model.getProj();
				fmtProj = model.getFmtproj();
				phaseCode = "";
				wbsCode = "";
				projectValue.setText(model.getProjdesc());
				phaseValue.setText("");
				wbsValue.setText("");
				wbsLayout.setVisibility(View.GONE);
			}
		} else if (requestCode == phaseRequestCode) {
			if (data == null) {
				return;
			}
			Phase model = (Phase) data.getSerializableExtra("phase");
			if (TextUtils.equals(phaseCode, model.getPhase())) {
			} else {
				phaseCode = model.getPhase();
				wbsCode = "";
				phaseValue.setText("[" + phaseCode + "] " + model.getPhasedesc());
				wbsValue.setText("");
				// If the new phase has no WBS (swwbs not "1"), the WBS row is hidden and wbsCode
				// is set to the phase code, so the phase code is what gets saved as wbs.
				if (TextUtils.equals("1", model.getSwwbs())) {
					wbsLayout.setVisibility(View.VISIBLE);
				} else {
					wbsLayout.setVisibility(View.GONE);
					wbsCode = phaseCode;
				}
			}
		} else if (requestCode == wbsRequestCode) {
			if (data == null) {
				return;
			}
			Wbs model = (Wbs) data.getSerializableExtra("wbs");
			if (TextUtils.equals(wbsCode, model.getWbs())) {
			} else {
				wbsCode = model.getWbs();
				wbsValue.setText("[" + wbsCode + "] " + model.getWbsdesc());
			}
		} else if (requestCode == currencyRequestCode) {
			if (data == null) {
				return;
			}
			CurrencyModel currency = (CurrencyModel) data.getSerializableExtra("currency");
			// A different currency resets the decimal count, using "2" when the server gives none.
			// It then updates the filter and the keyboard and reformats the current amount to the
			// new decimal count.
			if (!currency.getCurrency().equals(cashCurrency)) {
				cashCurrency = currency.getCurrency();
				cashDecimals = currency.getDecimals();
				if (TextUtils.isEmpty(cashDecimals))
					cashDecimals = "2";
				int iCashDecimal = Integer.parseInt(cashDecimals);
				cashAdvanceEdit.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(iCashDecimal) });
				keyboard.setMaxDecimals(cashDecimals);
				String cashadvance = cashAdvanceEdit.getText().toString();
				cashadvance = CommonUtils.formatDecimal(cashadvance,iCashDecimal);
				cashAdvanceEdit.setText(cashadvance);
				cashCurrencyText.setText(cashCurrency);
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rll_reqdate:// 신청날짜
			// The date dialog opens only when the presenter allows a call.
			if (!presenter.isCallAllowed()) {
				return;
			}
			String reqdate = reqDateText.getText().toString();
			// The shown date is converted from the user format to the dash form that the calendar
			// dialog takes.
			reqdate = AppUtils.formatDateByIndex(this, reqdate, dateFormat);
			reqdate = AppUtils.formatDateDash(this, reqdate);
			CalendarDialog dialog = new CalendarDialog(this, this, 1, false);
			dialog.setSingleDate(reqdate);
			dialog.show();
			break;
		case R.id.ll_main:// 전개/접기
			mainExpanded = !mainExpanded;
			// The arrow rotates 0→180 when a section opens and 180→0 when it closes, so it always
			// matches the section's visibility.
			if (mainExpanded) {
				CommonUtils.rotateImage(0.0f, 180.0f, mainArrowImage);
				mainGroup.setVisibility(View.VISIBLE);
			} else {
				CommonUtils.rotateImage(180.0f, 0.0f, mainArrowImage);
				mainGroup.setVisibility(View.GONE);
			}
			break;
		case R.id.ll_opt:
			optExpanded = !optExpanded;
			if (optExpanded) {
				CommonUtils.rotateImage(0.0f, 180.0f, optArrowImage);
				optionalFieldView.setVisibility(View.VISIBLE);
			} else {
				CommonUtils.rotateImage(180.0f, 0.0f, optArrowImage);
				optionalFieldView.setVisibility(View.GONE);
			}
			break;
		case R.id.ll_pmflag:// 프로젝트 관련
			// "0"->"1"->"0"
			if (TextUtils.equals("0", pjcRelated)) {
				pjcRelated = "1";
				pmFlagIcon.setBackgroundResource(R.drawable.check_box_selected);
				projectLayout.setVisibility(View.VISIBLE);
				phaseLayout.setVisibility(View.VISIBLE);
			} else {
				pjcRelated = statusZero;
				pmFlagIcon.setBackgroundResource(R.drawable.check_box_unselected);
				projectLayout.setVisibility(View.GONE);
				phaseLayout.setVisibility(View.GONE);
			}
			wbsLayout.setVisibility(View.GONE);
			break;
		case R.id.rll_project:// 프로젝트
			openFinder("FIND_TRAVEL_PROJ", projectRequestCode);
			break;
		case R.id.rll_phase:// Phase
			// The phase and WBS pickers get the current project, and the WBS picker also gets the
			// phase, so their lists match the current selection. The current code is passed so
			// that the picker can mark it.
			Intent phaseIntent = new Intent(this, PhaseSearchActivity.class);
			phaseIntent.putExtra("UriType", "travel_phase");
			phaseIntent.putExtra("proj", projCode);
			phaseIntent.putExtra("phase_sign", phaseCode);
			startActivityForResult(phaseIntent, phaseRequestCode);
			break;
		case R.id.rll_wbs:// WBS
			Intent wbsIntent = new Intent(this, WBSSearchActivity.class);
			wbsIntent.putExtra("UriType", "travel_wbs");
			wbsIntent.putExtra("proj", projCode);
			wbsIntent.putExtra("phase", phaseCode);
			wbsIntent.putExtra("wbs_sign", wbsCode);
			startActivityForResult(wbsIntent, wbsRequestCode);
			break;
		case R.id.tv_cashadvancecurrency:// 화폐
			loadCurrencies();
			break;
		default:
			break;
		}
	}

	/**
	 * Starts the project finder with the current selection as "select". The extras for phase and
	 * WBS depend on the request code, and the same code is used to start the finder so the result
	 * routes back to the matching onActivityResult branch.
	 */
	private void openFinder(String uriType, int requestCode) {
		Intent intent = new Intent(ActivityTravelHeader.this,PrFinderActivity.class);
		intent.putExtra("sign", uriType);
		if (requestCode == projectRequestCode) {
			intent.putExtra("select", projCode);
			intent.putExtra("vendor", "");
		} else if (requestCode == phaseRequestCode) {
			intent.putExtra("select", phaseCode);
			intent.putExtra("proj", projCode);
		} else if (requestCode == wbsRequestCode) {
			intent.putExtra("select", wbsCode);
			intent.putExtra("vendor", phaseCode);
			intent.putExtra("proj", projCode);
		}
		startActivityForResult(intent, requestCode);
	}

	private void openCurrencySelect(List<CurrencyModel> currencyList) {
		Intent intent = new Intent(ActivityTravelHeader.this,SelectCurrencyActivity.class);
		Bundle bundle = new Bundle();
		// The list arrives as an ArrayList from loadCurrencies, which is why the Serializable cast
		// holds. The current currency is passed so that the picker can show it.
		bundle.putSerializable("data", (Serializable) currencyList);
		bundle.putString("currency", cashCurrency);
		intent.putExtras(bundle);
		startActivityForResult(intent, currencyRequestCode);
	}

	/**
	 * Registers this activity for every clickable row. Disabled rows still get the listener but do
	 * not fire it.
	 */
	public void setClickListeners() {
		reqDateLayout.setOnClickListener(this);
		pmFlagLayout.setOnClickListener(this);
		projectLayout.setOnClickListener(this);
		phaseLayout.setOnClickListener(this);
		wbsLayout.setOnClickListener(this);
		cashCurrencyText.setOnClickListener(this);
		mainToggleLayout.setOnClickListener(this);
		optToggleLayout.setOnClickListener(this);
	}

	public ButtonBar.OnButtonClickListener bottomBarListener = new ButtonBar.OnButtonClickListener() {// 하단 버튼

		@Override
		public void onButtonClick(View view) {
			SpinnerPopType item = (SpinnerPopType) view.getTag();
			// Mark id 23 matches the save button added in applyStatusMode. The debounce check
			// keeps repeated taps from sending several saves.
			if (item.getMarkId() == 23) {// 저장
				if (CommonUtils.isDebounceElapsed()) {
					submitDocument();
				}
			}
		}
	};
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Replies that arrive after the screen started finishing are dropped, so no dialog or
			// form update touches a closing activity.
			if (isFinishing()) {
				return;
			}
			List<ModelTravelHeard> modelTravel;
			switch (msg.what) {
			case 4864:
				dismissProgress();
				modelTravel = (List<ModelTravelHeard>) msg.obj;
				// A null or empty list dismisses the progress indicator but leaves the form
				// unfilled.
				if (modelTravel == null || modelTravel.size() == 0) {
					break;
				}
				showDocument(modelTravel);
				break;
			case 4865:
				try {
					dismissProgress();
					// This branch shows the server's failure description in a dialog. The next
					// branch shows a dialog from the string resource id in arg1.
					FailureMsgBean failureMsg = (FailureMsgBean) msg.obj;
					String desc = failureMsg.getDesc();
					CommonUtil.getInstance().showMessageDialog(ActivityTravelHeader.this, R.string.error, desc,R.string.ok, null, false);
				} catch (Exception e) {
				}
				break;
			case 4965:
				try {
					dismissProgress();
					int resId = msg.arg1;
					CommonUtil.getInstance().showErrorDialog(ActivityTravelHeader.this, R.string.error, resId,R.string.ok);
				} catch (Exception e) {
				}
				break;
			case 4873:
				dismissProgress();
				// After a save reply with a non-null object, a local broadcast tagged with this
				// class's tag goes out and the screen closes. A null object keeps the screen open.
				if (null != msg.obj) {
					sendLocalBroadcast(tag, 0, null);
					String URL = (String) msg.obj;
					finish();
				}
				break;
			}
		}
	};

	@Override
	protected void releaseResources() {
	}

	@Override
	protected void registerFilters(IntentFilter filter) {
	}

	@Override
	protected boolean needsReceiver() {
		return false;
	}

	@Override
	protected void onBroadcastReceived(String action, int type, Bundle data) {

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			keyboardHelper.pendingShow = true;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press while the custom keyboard holds a focus view only releases that
		// focus. Because super is skipped, the screen is not closed on that press.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (null != keyboard.getFocusView()) {
				keyboard.releaseFocus();
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
