/*
 * Shows one estimate line of a travel request so it can be viewed or edited, loads it from the
 * server, and saves, copies or deletes it. initData reads the stored settings and the intent
 * extras, sets up the numeric keyboard and requests the line. The Handler then gets the server
 * results on the main thread: bindEstimate fills the form, or calls fillDefaults when lineNo is
 * empty. Picker screens for the expense code and the project fields report back through
 * onActivityResult, and the currency list comes in as a handler message shown in a wheel picker.
 * Unit cost, quantity and amount recompute one another when a field loses focus, and the
 * functional amount is derived from the amount using rate and operator.
 */
package com.seltenex.travel;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.cache.lookup.ResourceCache;
import app.wheel.WheelSelectListener;

import com.dorrafen.mylibrary.WheelPicker;
import com.dorrafen.mylibrary.model.PublicBean;
import com.dorrafen.psa.activity.general.PhaseSearchActivity;
import com.dorrafen.psa.activity.general.TaskSearchActivity;
import com.dorrafen.psa.activity.general.WBSSearchActivity;
import com.seltenex.R;
import com.seltenex.activity.expense.OptionalfieldsModel;
import com.seltenex.activity.expense.SpinnerPopType;
import com.seltenex.calendialog.CalendarDialog;
import com.seltenex.customkeyboard.BaseCustomKeyboard;
import com.seltenex.customkeyboard.CustomKeyboardManager;
import com.seltenex.customkeyboard.DecimalDigitsInputFilter;
import com.seltenex.customkeyboard.KeyboardFocusListener;
import com.seltenex.dialog.WheelPickerDialog;
import com.seltenex.model.CustomerModel;
import com.seltenex.model.FailureMsgBean;
import com.seltenex.model.Phase;
import com.seltenex.model.Task;
import com.seltenex.model.Wbs;
import com.seltenex.pr.activity.PrFinderActivity;
import com.seltenex.pr.model.PrCategoryModel;
import com.seltenex.pr.model.PrProjModel;
import com.seltenex.pr.model.PrResourceModel;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.bottombar.TileBar;
import com.seltenex.tool.optionalfield.view.OptionalFieldView;
import com.seltenex.tool.slidingtab.utils.TravelSlidingModel;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;
import com.seltenex.calendialog.CalendarDialog.ConfirmListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * The activity is its own click, calendar-confirm and focus listener. onClick dispatches on the
 * view id, onConfirm receives the date chosen in CalendarDialog, and onFocusChange is attached
 * only to the notes field, where it marks the custom keyboard manager as pending.
 */
public class ActivityEstimateDetail2021 extends BaseActivity implements View.OnClickListener, ConfirmListener, View.OnFocusChangeListener {

    /**
     * Server key of the estimate line; empty means a new line. bindEstimate, the save branch of
     * the handler and the request builders all read it, and the copy tile clears it so that the
     * next save goes out with an empty lineno.
     */
    protected String lineNo;
    protected String reqId;
    /**
     * Read from the "editor" extra. It enables or disables every input in setEditableState and
     * decides whether the done action and the delete and copy tiles are added.
     */
    protected boolean editable;
    /**
     * Both bounds arrive as extras and are turned into the dash date form in loadSettings, because
     * CalendarDialog.setDateRange receives them as they stand; fillDefaults also uses minDate as
     * the date shown for a new line.
     */
    protected String minDate;
    protected String maxDate;
    /**
     * First element of the server list, set only when an existing line is bound; broadcastAction
     * sends it under "model", so for a new line the broadcast carries null.
     */
    protected ModelTravelEstimate estimate;

    /**
     * A value of "0" hides the currency text and the functional-amount row in loadSettings; any
     * other value shows both.
     */
    protected String singleCurrency = "";
    protected String funcCurrency = "";
    protected String dateFormat = "";
    /**
     * Falls back to "2" when the preference is empty and is used only to decide useDecimals.
     */
    protected String decimalSetting;

    protected TravelDataService dataService;

    protected TextView tvDate;
    protected TextView tvExpCodeDesc;
    protected TextView tvCurrency;
    protected TextView tvFunAmount;
    protected TextView tvFunAmountCurrency;

    protected EditText etUnitCost;
    protected EditText etQty;
    protected EditText etAmount;
    protected EditText etNotes;
    protected EditText etCashAmount;

    protected RelativeLayout rllDate;
    protected RelativeLayout rllExpCodeDesc;
    protected RelativeLayout rllFunAmount;

    protected LinearLayout bottomButtons;
    protected LinearLayout llCashAmount;
    protected TileBar tileBar;

    protected TravelSlidingModel slidingModel;

    /**
     * Filled from the server list in bindEstimate. When it is not empty, saveEstimate needs a
     * non-null detail array from optionalFieldView before it sends anything.
     */
    protected List<OptionalfieldsModel> optionalFields = new ArrayList<OptionalfieldsModel>();
    protected OptionalFieldView optionalFieldView;

    protected LinearLayout llWbs;
    protected LinearLayout llTask;

    protected TextView relatedResLabel;
    protected TextView mainResLabel;
    protected TextView optResLabel;

    protected LinearLayout relatedHeader;
    protected LinearLayout relatedGroup;
    protected ImageView relatedArrow;

    protected LinearLayout mainHeader;
    protected LinearLayout mainGroup;
    protected ImageView mainArrow;

    protected LinearLayout optHeader;
    protected ImageView optArrow;

    protected TextView customLabel;
    protected TextView projectLabel;
    protected TextView phaseLabel;
    protected TextView wbsLabel;
    protected TextView taskLabel;
    protected TextView categoryLabel;
    protected TextView resourceLabel;

    protected TextView tvCustom;
    protected TextView tvProject;
    protected TextView tvPhase;
    protected TextView tvWbs;
    protected TextView tvTask;
    protected TextView tvCategory;
    protected TextView tvResource;

    /**
     * Expansion states of the three collapsible sections. initViews starts them all expanded, and
     * onClick flips them together with the arrow rotation and the group visibility.
     */
    protected boolean relatedExpanded = true;
    protected boolean mainExpanded = true;
    protected boolean optExpanded = true;
    protected boolean fieldsReadOnly = true;
    /**
     * Sent in every broadcast as "NEWADD". It is set when a copy is started, or when a save
     * succeeds for a line that had no lineNo before the save.
     */
    protected boolean isNewAdd = false;

    /**
     * Request codes for startActivityForResult and for the routing in onActivityResult. They must
     * stay distinct from one another and from 273, which onActivityResult passes on to the
     * optional-field view.
     */
    protected int requestExpCode = 100;
    protected int requestCurrency = 101;
    protected int requestCustom = 102;
    protected int requestProject = 103;
    protected int requestPhase = 104;
    protected int requestWbs = 105;
    protected int requestTask = 106;
    protected int requestCategory = 107;
    protected int requestResource = 108;

    /**
     * Set by setCurrentDate to year, month and day as digits with no separators.
     */
    protected String dateCode;
    /**
     * Expense code and its description. An empty expCode blocks saving, and expCode is also sent
     * as "type" when the currency list is requested.
     */
    protected String expCode;
    protected String expCodeDesc;
    /**
     * Currency, rate, operator and fixed-cost flag are replaced together by the bound estimate,
     * the expense-code result, the currency picker or the currency result. fixedCost "1" locks the
     * unit cost, and rate and operator drive calculateFunctionalAmount.
     */
    protected String currency;
    protected String fixedCost;
    protected String rate;
    protected String operator;

    /**
     * Project chain codes sent on save. In onActivityResult, picking a new customer, project,
     * phase or WBS blanks the codes below it (category included), so a save never sends a stale
     * child of an older parent.
     */
    protected String projCode;
    protected String fmtProj;
    protected String phaseCode;
    protected String wbsCode;
    protected String taskCode;
    protected String categoryCode;
    protected String customCode;
    protected String resourceCode;

    /**
     * Taken from the sliding model; "1" shows the cash-amount row and any other value hides it.
     */
    protected String cashAmtVisible;
    /**
     * Set only in the project-related branch of loadSettings where useproj is "1". bindEstimate
     * shows the WBS row only when this is true and the estimate's swwbs is "1".
     */
    protected boolean wbsEnabled;

    private CustomKeyboardManager keyboardManager;
    private BaseCustomKeyboard keyboard;
    /**
     * False only when the decimal setting is "0"; formatInput and recalculate pass it to
     * CommonUtils.formatNumber.
     */
    private boolean useDecimals;
    /**
     * Defaults to "." when not stored. When it is ",", each numeric string has its commas replaced
     * by dots before Double.parseDouble, which accepts only a dot.
     */
    protected String decimalSeparator;
    /**
     * Number of decimal places as a string, read with Integer.parseInt wherever it is used. It
     * starts as the functional decimal preference and is replaced by the estimate's, the expense
     * code's or the picked currency's decimals.
     */
    protected String decimal;

    /**
     * Starts this screen. The extra keys must match the ones loadSettings reads ("lineno",
     * "reqid", "editor", "mindate", "maxdate", "data"), and model is dereferenced there without a
     * null check.
     */
    public static void launch(Context context, String lineNo, String reqId, boolean editable, String minDate, String maxDate, TravelSlidingModel model) {
        Intent intent = new Intent(context, ActivityEstimateDetail2021.class);
        intent.putExtra("lineno", lineNo);
        intent.putExtra("reqid", reqId);
        intent.putExtra("editor", editable);
        intent.putExtra("mindate", minDate);
        intent.putExtra("maxdate", maxDate);
        intent.putExtra("data", model);
        context.startActivity(intent);
    }

    /**
     * Called by the keyboard manager when the custom keyboard's visibility changes for a field.
     * For the four numeric fields it sets the keyboard's maximum decimals to the current decimal
     * and then formats the field; any other field returns with no change.
     */
    private void handleInputFocus(EditText edt, boolean hasFocus) {
        EditText edtFocus = null;
        if (etQty.getId() == edt.getId()) {
            edtFocus = etQty;
            keyboard.setMaxDecimals(decimal);
        } else if (etUnitCost.getId() == edt.getId()) {
            edtFocus = etUnitCost;
            keyboard.setMaxDecimals(decimal);
        } else if (etAmount.getId() == edt.getId()) {
            edtFocus = etAmount;
            keyboard.setMaxDecimals(decimal);

        } else if (etCashAmount.getId() == edt.getId()) {
            edtFocus = etCashAmount;
            keyboard.setMaxDecimals(decimal);

        } else {
            return;
        }
        formatInput(edtFocus, decimal, hasFocus, useDecimals);
    }

    private void setCurrentDate() {
        Calendar cal = Calendar.getInstance();
        // Calendar months count from 0, hence the +1; twoDigits pads month and day to two digits,
        // so month index 2 becomes "03".
        dateCode = String.valueOf(cal.get(Calendar.YEAR)) + twoDigits(cal.get(Calendar.MONTH) + 1) + twoDigits(cal.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Builds a GET URL with token, docemp and entity URL-encoded, and lineno and reqid appended as
     * they are. The reply reaches the handler, whose list branch calls bindEstimate and whose
     * failure branches show an error dialog.
     */
    private void fetchEstimateInfo() {
        String loginUrl = CookieUtil.getPreferenceValue(this, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey, Context.MODE_MULTI_PROCESS);
        String entity = CookieUtil.getPreferenceValue(this, CookieUtil.EntityKeys.entityKey, CookieUtil.EntityKeys.entityKey, Context.MODE_MULTI_PROCESS);
        Map<String, String> map = CookieUtil.getTwoValues(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, Context.MODE_MULTI_PROCESS);
        String requestUrl = loginUrl;
        // If encoding throws, the assignment never happens and requestUrl stays the bare login
        // URL. UTF-8 is a charset every Java platform must support, so in practice this branch is
        // not reached.
        try {
            requestUrl = requestUrl + "/app/travel/findestimateinfo?token=" + URLEncoder.encode(map.get("token"), "utf-8") + "&docemp=" + URLEncoder.encode(map.get("docemp"), "utf-8") + "&entity=" + URLEncoder.encode(entity, "utf-8") + "&lineno=" + lineNo + "&reqid=" + reqId;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        dataService.getTravelEstimates(handler, requestUrl, this);
    }

    /**
     * Tells the base class that no receiver is needed; the empty filter and receive overrides
     * below match that.
     */
    @Override protected boolean needsReceiver() { return false; }

    @Override
    protected void registerFilters(IntentFilter f) {
    }

    @Override
    protected void onBroadcastReceived(String action, int type, Bundle b) {
    }

    @Override
    protected void releaseResources() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.travel_estimatedetail_layout2021;
    }

    /**
     * Created by the no-argument Handler constructor while the activity is built on the main
     * thread, so handleMessage runs on the UI thread and can touch views directly.
     */
    private Handler handler = new Handler() {

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);// 此处可以更新UI
            // Results that arrive after finish() began are dropped, so no dialog is shown over a
            // closing screen.
            if (isFinishing()) {
                return;
            }

            switch (msg.what) {
                // Both failure codes read the description from a FailureMsgBean; if obj is of
                // another type, the cast exception is swallowed and no dialog appears.
                case 4869:
                    //失败
                    try {
                        dismissProgress();
                        FailureMsgBean dto = (FailureMsgBean) msg.obj;
                        String message = dto.getDesc();
                        CommonUtil.getInstance().showMessageDialog(ActivityEstimateDetail2021.this, R.string.error, message, R.string.ok, null, false);
                    } catch (Exception e) {
                    }
                    break;
                case 4865:
                    //失败
                    try {
                        dismissProgress();
                        FailureMsgBean dto = (FailureMsgBean) msg.obj;
                        String message = dto.getDesc();
                        CommonUtil.getInstance().showMessageDialog(ActivityEstimateDetail2021.this, R.string.error, message, R.string.ok, null, false);
                    } catch (Exception e) {
                    }
                    break;
                // Here the error text is a string resource id carried in arg1 and not a message
                // object.
                case 4965:
                    try {
                        dismissProgress();
                        int rid = msg.arg1;
                        CommonUtil.getInstance().showErrorDialog(ActivityEstimateDetail2021.this, R.string.error, rid, R.string.ok);
                    } catch (Exception e) {
                    }
                    break;
                // Progress is dismissed before the checks, so a null or empty list ends the
                // spinner without binding anything; this also means bindEstimate always receives
                // at least one element.
                case 4864:
                    dismissProgress();
                    if (msg.obj == null) {
                        return;
                    }
                    List<ModelTravelEstimate> esList = (List<ModelTravelEstimate>) msg.obj;
                    if (esList == null || esList.size() == 0) {
                        return;
                    }
                    bindEstimate(esList);
                    break;
                // Shows the currency list from openLookup. Every wheel selection is applied at
                // once in onItemSelected; the Done button only releases the picker cache and
                // closes it. selectByKey puts the wheel on the current currency first.
                case 4866:
                    List<PublicBean> list = (List<PublicBean>) msg.obj;
                    final WheelPickerDialog dialog = new WheelPickerDialog(ActivityEstimateDetail2021.this);
                    dialog.setConfirm(ResourceCache.getInstance(ActivityEstimateDetail2021.this).getString2(R.string.done), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.releaseCache();
                            dialog.dismiss();
                        }
                    });
                    dialog.setPickListener(new WheelSelectListener() {
                        @Override
                        public void onItemSelected(WheelPicker parent, Object itemData, int position) {
                            PublicBean bean = (PublicBean) itemData;
                            if (bean != null) {
                                currency = bean.getValue();
                                decimal = bean.getDecimals();
                                fixedCost = bean.getFixedcost();
                                rate = bean.getRate();
                                operator = bean.getOperator();

                                tvCurrency.setText(currency);
                                tvFunAmountCurrency.setText(funcCurrency);

                                // A fixed-cost currency makes the unit cost read-only, both
                                // disabled and unfocusable; otherwise both are turned back on.
                                if ("1".equals(fixedCost)) {
                                    etUnitCost.setEnabled(false);
                                    etUnitCost.setFocusable(false);
                                } else {
                                    etUnitCost.setEnabled(true);
                                    etUnitCost.setFocusable(true);
                                }

                                // Unit cost is reset to the picked currency's cost and formatted
                                // with that currency's decimals, then calculateAmount recomputes
                                // amount and functional amount from it.
                                etUnitCost.setText(CommonUtils.formatNumber(ActivityEstimateDetail2021.this, Double.parseDouble(bean.getUnitcost()), Integer.parseInt(decimal), true));
                                calculateAmount();
                            }
                        }
                    });
                    dialog.setItems(list);
                    dialog.selectByKey(currency);
                    dialog.showExclusive(dialog);
                    break;
                // Save succeeded and obj holds the line keys. isNewAdd must be decided before
                // lineNo is overwritten with the first key, otherwise a new line would look like
                // an edit in the broadcast. The screen then broadcasts and closes.
                case 4873:
                    //保存
                    dismissProgress();
                    if (msg.obj == null) {
                        return;
                    }
                    List<String> lineKeys = (List<String>) msg.obj;
                    if (lineKeys == null) {
                        return;
                    }
                    if (TextUtils.isEmpty(lineNo)) {
                        isNewAdd = true;
                    }
                    lineNo = lineKeys.get(0);
                    fetchEstimateInfo();
                    broadcastAction("ESTIMATE_SAVE");
                    finish();
                    break;
                // Delete succeeded; listeners are told through the broadcast and the screen
                // closes.
                case 4899:
                    //删除
                    dismissProgress();
                    broadcastAction("ESTIMATE_DELETE");
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Looks up every view, builds the tile bar over the bottom button area and starts all three
     * sections expanded. Focus is given to the date row, so none of the numeric EditTexts, whose
     * focus changes drive the keyboard formatting, holds it at start.
     */
    @Override
    protected void initViews() {
        tvDate = (TextView) findViewById(R.id.tv_date);
        tvExpCodeDesc = (TextView) findViewById(R.id.tv_expcodedesc);
        tvCurrency = (TextView) findViewById(R.id.tv_currency);
        tvFunAmount = (TextView) findViewById(R.id.tv_funamount);
        tvFunAmountCurrency = (TextView) findViewById(R.id.tv_funamountcurrency);

        etUnitCost = (EditText) findViewById(R.id.et_unitcost);
        etQty = (EditText) findViewById(R.id.et_qty);
        etAmount = (EditText) findViewById(R.id.et_amount);
        etNotes = (EditText) findViewById(R.id.et_notes);
        etCashAmount = (EditText) findViewById(R.id.et_cashamount);

        rllDate = (RelativeLayout) findViewById(R.id.rll_date);
        rllExpCodeDesc = (RelativeLayout) findViewById(R.id.rll_expcodedesc);
        rllFunAmount = (RelativeLayout) findViewById(R.id.rll_funamount);

        bottomButtons = (LinearLayout) findViewById(R.id.ll_bottombutton);
        llCashAmount = (LinearLayout) findViewById(R.id.ll_cashamount);

        tileBar = new TileBar(this, bottomButtons);
        tileBar.setListener(tileClickListener);

        optionalFieldView = (OptionalFieldView) findViewById(R.id.opf);
        optionalFieldView.setAllowSigning(true);

        rllDate.setFocusable(true);
        rllDate.setFocusableInTouchMode(true);
        rllDate.requestFocus();

        customLabel = (TextView) findViewById(R.id.tv_customres);
        tvCustom = (TextView) findViewById(R.id.tv_custom);
        projectLabel = (TextView) findViewById(R.id.tv_projdescres);
        tvProject = (TextView) findViewById(R.id.tv_projdesc);
        phaseLabel = (TextView) findViewById(R.id.tv_phaseres);
        tvPhase = (TextView) findViewById(R.id.tv_phase);
        wbsLabel = (TextView) findViewById(R.id.tv_wbsres);
        tvWbs = (TextView) findViewById(R.id.tv_wbs);
        taskLabel = (TextView) findViewById(R.id.tv_taskres);
        tvTask = (TextView) findViewById(R.id.tv_task);
        categoryLabel = (TextView) findViewById(R.id.tv_catedescres);
        tvCategory = (TextView) findViewById(R.id.tv_catedesc);
        resourceLabel = (TextView) findViewById(R.id.tv_resourceres);
        tvResource = (TextView) findViewById(R.id.tv_resource);

        llWbs = (LinearLayout) findViewById(R.id.ll_wbs);
        llTask = (LinearLayout) findViewById(R.id.ll_task);

        relatedHeader = (LinearLayout) findViewById(R.id.ll_related);
        relatedGroup = (LinearLayout) findViewById(R.id.llgroup_related);
        relatedArrow = (ImageView) findViewById(R.id.iv_related);
        relatedResLabel = (TextView) findViewById(R.id.tv_relatedres);

        mainHeader = (LinearLayout) findViewById(R.id.ll_main);
        mainGroup = (LinearLayout) findViewById(R.id.llgroup_main);
        mainArrow = (ImageView) findViewById(R.id.iv_main);
        mainResLabel = (TextView) findViewById(R.id.tv_mainres);

        optHeader = (LinearLayout) findViewById(R.id.ll_opt);
        optArrow = (ImageView) findViewById(R.id.iv_opt);
        optResLabel = (TextView) findViewById(R.id.tv_optres);

        relatedExpanded = true;
        mainExpanded = true;
        optExpanded = true;

        // The arrows are turned to the expanded position to match the initial true flags; onClick
        // turns them back from 180 to 0 when a section collapses.
        CommonUtils.rotateImage(0, 180, relatedArrow);
        CommonUtils.rotateImage(0, 180, mainArrow);
        CommonUtils.rotateImage(0, 180, optArrow);

        relatedGroup.setVisibility(View.VISIBLE);
        mainGroup.setVisibility(View.VISIBLE);
        optionalFieldView.setVisibility(View.VISIBLE);

        // Sets the default label texts; loadSettings may later replace the project and phase
        // labels with contract-mode texts.
        setLabels();
    }

    /**
     * The mark ids match the tiles added in loadSettings: 2 deletes the line on the server, 9
     * copies it. A copy only clears lineNo and removes the tiles, so the data on screen stays and
     * the next save creates a new line with no delete or copy tile showing.
     */
    public TileBar.OnTileClickListener tileClickListener = new TileBar.OnTileClickListener() {

        @Override
        public void onTileClick(View v) {
            SpinnerPopType pop = (SpinnerPopType) v.getTag();
            int markid = pop.getMarkId();

            switch(markid){
                case 2:
                    deleteEstimate();
                    break;
                case 9:
                    //cpoy
                    lineNo = "";
                    isNewAdd = true;
                    bottomButtons.removeAllViews();
                    break;
            }
        }
    };

    @Override
    protected void setupNavBar(NavBarLayout navBar) {
        this.navBar = navBar;
        navBar.setTitle(R.string.estimate);
        navBar.setHomeAsUp(this);

    }

    /**
     * Order matters here: settings come first because setupKeyboard parses decimal and
     * loadSettings needs views from initViews, and the estimate request goes out only after
     * dataService exists.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        showProgress(this);
        dataService = new TravelDataService();
        loadSettings();
        setupKeyboard();
        fetchEstimateInfo();
        tvDate.setFocusable(true);
    }

    //读取缓存保存数据
    public void loadSettings() {
        // The functional decimal count falls back to "2" when nothing is stored; "0" turns decimal
        // formatting off through useDecimals.
        decimalSetting = CookieUtil.getPreferenceValue(this, CookieUtil.FuncDecimalKeys.prefFileName, CookieUtil.FuncDecimalKeys.funcDecimalPlaceKey, Context.MODE_MULTI_PROCESS);
        if (TextUtils.isEmpty(decimalSetting)) {
            decimalSetting = "2";
        }
        SharedPreferences sp = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        decimalSeparator = sp.getString("decimalseparator", "");
        if(TextUtils.isEmpty(decimalSeparator)){
            decimalSeparator=".";
        }
        if ("0".equals(decimalSetting) || TextUtils.isEmpty(decimalSetting)) {
            useDecimals = false;
        } else {
            useDecimals = true;
        }
        singleCurrency = CookieUtil.getPreferenceValue(this, CookieUtil.SingleCurrencyKeys.prefFileName, CookieUtil.SingleCurrencyKeys.currencyKey, Context.MODE_MULTI_PROCESS);
        funcCurrency = CookieUtil.getPreferenceValue(this, CookieUtil.FuncCurrencyKeys.prefFileName, CookieUtil.FuncCurrencyKeys.funcCurrencyKey, Context.MODE_MULTI_PROCESS);
        // The same preference is read again into decimal, as stored and without the "2" fallback;
        // this is the working decimal count that setupKeyboard uses first.
        decimal = CookieUtil.getPreferenceValue(this, CookieUtil.FuncDecimalKeys.prefFileName, CookieUtil.FuncDecimalKeys.funcDecimalPlaceKey, Context.MODE_MULTI_PROCESS);
        SharedPreferences spf = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = spf.getString("dateformat", "");
        Intent intent = getIntent();
        if(intent != null){
            // Missing extras become empty strings, so the later TextUtils.isEmpty checks on lineNo
            // and the date conversions deal with "" rather than null.
            lineNo = intent.getStringExtra("lineno")==null?"":intent.getStringExtra("lineno");
            reqId = intent.getStringExtra("reqid")==null?"":intent.getStringExtra("reqid");
            editable = intent.getBooleanExtra("editor", false);
            minDate = intent.getStringExtra("mindate")==null?"":intent.getStringExtra("mindate");
            maxDate = intent.getStringExtra("maxdate")==null?"":intent.getStringExtra("maxdate");
            minDate = AppUtils.formatDateDash(this, minDate);
            maxDate = AppUtils.formatDateDash(this, maxDate);

            // The sliding model carries cash-amount visibility, the project-related flag and the
            // default project, phase, WBS and customer used for a new line.
            slidingModel = (TravelSlidingModel) intent.getSerializableExtra("data");
            cashAmtVisible = slidingModel.getCashamtvisible();
            if(TextUtils.equals("1", cashAmtVisible)){
                llCashAmount.setVisibility(View.VISIBLE);
            }else{
                llCashAmount.setVisibility(View.GONE);
            }

            // Applies editable to every input before the action button and tiles are chosen; the
            // disabled state is kept for read-only lines.
            setEditableState();

            if(editable) {
                // On done, each numeric field is made unfocusable, which drops focus from
                // whichever field holds it, and then saveEstimate reads the field texts. The tap
                // does nothing while dataService.isCallAllowed() is false.
                navBar.setActionText(R.string.done, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(dataService.isCallAllowed()) {
                            fieldsReadOnly = true;
                            etUnitCost.setFocusable(false);
                            etQty.setFocusable(false);
                            etAmount.setFocusable(false);
                            etCashAmount.setFocusable(false);
                            saveEstimate();
                        }
                    }
                });
                // Replaces whatever tiles are there with delete (mark 2) and copy (mark 9),
                // handled by tileClickListener.
                bottomButtons.removeAllViews();
                tileBar.addTile(R.string.delete, 2, 0, R.color.White, 0);
                tileBar.addTile(R.string.copy, 9, 0, R.color.White, 0);
            }else{
                navBar.setActionText(0, null);
            }
        }
        if("0".equals(singleCurrency)){
            tvCurrency.setVisibility(View.GONE);
            rllFunAmount.setVisibility(View.GONE);
        }else {
            tvCurrency.setVisibility(View.VISIBLE);
            rllFunAmount.setVisibility(View.VISIBLE);
        }

        // The project-related section shows only when the sliding model's pjcrelateds is "1". Then
        // the stored useproj, pmflag and emptype decide: useproj "0" or "1" with pmflag "1" and
        // emptype "0" hides it; useproj "1" with pmflag "0", or all three "1", shows project,
        // phase and task and enables WBS; useproj "0", pmflag "1", emptype "1" shows contract and
        // project labels with WBS and task hidden. Any other mix keeps the defaults from
        // initViews.
        if(TextUtils.equals("1", slidingModel.getPjcrelateds())){
            //pjc flag
            Map<String, String> map = CookieUtil.getThreeValues(this, CookieUtil.GlobalKeys.globalKey, CookieUtil.GlobalKeys.empTypeKey, CookieUtil.GlobalKeys.pmFlagKey, CookieUtil.GlobalKeys.useProjKey, Context.MODE_MULTI_PROCESS);
            String useproj = map.get("useproj");
            String emptype = map.get("emptype");
            String pmflag = map.get("pmflag");
            if ((TextUtils.equals("0", useproj) && TextUtils.equals("1", pmflag) && TextUtils.equals("0", emptype)) ||
                    (TextUtils.equals("1", useproj) && TextUtils.equals("1", pmflag) && TextUtils.equals("0", emptype))) {
                relatedHeader.setVisibility(View.GONE);
                relatedGroup.setVisibility(View.GONE);
            } else if ((TextUtils.equals("1", useproj) && TextUtils.equals("0", pmflag)) ||
                    (TextUtils.equals("1", useproj) && TextUtils.equals("1", pmflag) && TextUtils.equals("1", emptype))) {
                relatedHeader.setVisibility(View.VISIBLE);
                relatedGroup.setVisibility(View.VISIBLE);
                llWbs.setVisibility(View.GONE);
                llTask.setVisibility(View.VISIBLE);
                projectLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Project));
                phaseLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Phase));
                wbsLabel.setText(ResourceCache.getInstance(this).getString2(R.string.WBS));
                wbsEnabled = true;
            } else if (TextUtils.equals("0", useproj) && TextUtils.equals("1", pmflag)) {
                relatedHeader.setVisibility(View.VISIBLE);
                relatedGroup.setVisibility(View.VISIBLE);
                llWbs.setVisibility(View.GONE);
                llTask.setVisibility(View.GONE);
                projectLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Contract));
                phaseLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Project));
            }
        }else{
            relatedHeader.setVisibility(View.GONE);
            relatedGroup.setVisibility(View.GONE);
        }

        // Listeners are attached only after the visibility and label decisions above.
        setClickListeners();

    }

    //初始化数据
    public void fillDefaults() {
        // Defaults for a new line: the date shown is minDate converted to the user's date format,
        // the currency is the functional currency, quantity is 1 and cash amount is 0.
        setCurrentDate();
        currency = funcCurrency;
        // minDate is already in dash form from loadSettings; it is made compact and then formatted
        // by the stored dateformat index.
        String newDate = AppUtils.formatDateCompactDash(this, minDate);
        tvDate.setText(AppUtils.formatDateByIndexOrDefault(this, newDate, dateFormat));
        tvCurrency.setText(funcCurrency);
        tvFunAmountCurrency.setText(funcCurrency);
        etQty.setText("1");
        etCashAmount.setText("0");

        projCode = slidingModel.getProj();
        fmtProj = slidingModel.getFmtproj();
        phaseCode = slidingModel.getPhase();
        wbsCode = slidingModel.getWbs();
        customCode = slidingModel.getCustom();

        // Each default is shown as "[code] description"; for code "P01" with description "Build"
        // the text is "[P01] Build", and an empty code leaves the field blank.
        if(TextUtils.isEmpty(lineNo)) {
            projCode = slidingModel.getProj();
            fmtProj = slidingModel.getFmtproj();
            phaseCode = slidingModel.getPhase();
            wbsCode = slidingModel.getWbs();
            customCode = slidingModel.getCustom();

            if(TextUtils.isEmpty(projCode)) {
                tvProject.setText("");
            } else {
                tvProject.setText("["+projCode+"]"+" "+slidingModel.getProjdesc());
            }
            if(TextUtils.isEmpty(phaseCode)) {
                tvPhase.setText("");
            } else {
                tvPhase.setText("["+phaseCode+"]"+" "+slidingModel.getPhasedesc());
            }
            if(TextUtils.isEmpty(wbsCode)) {
                tvWbs.setText("");
            } else {
                tvWbs.setText("["+wbsCode+"]"+" "+slidingModel.getWbsdesc());
            }
            if(TextUtils.isEmpty(customCode)) {
                tvCustom.setText("");
            } else {
                tvCustom.setText("["+customCode+"]"+" "+slidingModel.getCustomdesc());
            }
        }
    }

    public void setLabels() {
        // Labels take their texts from ResourceCache rather than from the layout, so each one is
        // set here in code.
        TextView dateLabel = (TextView) findViewById(R.id.tv_dateres);
        TextView expcodeLabel = (TextView) findViewById(R.id.tv_expcodedescres);
        TextView unitcostLabel = (TextView) findViewById(R.id.tv_unitcostres);
        TextView qtyLabel = (TextView) findViewById(R.id.tv_qtyres);
        TextView amountLabel = (TextView) findViewById(R.id.tv_amountres);
        TextView notesLabel = (TextView) findViewById(R.id.expense_open_notes);
        TextView cashamountLabel = (TextView) findViewById(R.id.tv_cashamountres);

        dateLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Date));
        expcodeLabel.setText(ResourceCache.getInstance(this).getString2(R.string.expensecode));
        unitcostLabel.setText(ResourceCache.getInstance(this).getString2(R.string.pur_unit));
        qtyLabel.setText(ResourceCache.getInstance(this).getString2(R.string.pur_quantity));
        amountLabel.setText(ResourceCache.getInstance(this).getString2(R.string.amount));
        notesLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Comments));
        etNotes.setHint(ResourceCache.getInstance(this).getString2(R.string.Comments));
        cashamountLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Travel_AdvanceAmount));

        customLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Public_Custom));
        projectLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Project));
        phaseLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Phase));
        wbsLabel.setText(ResourceCache.getInstance(this).getString2(R.string.WBS));
        taskLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Task));
        categoryLabel.setText(ResourceCache.getInstance(this).getString2(R.string.PJC_Category));
        resourceLabel.setText(ResourceCache.getInstance(this).getString2(R.string.PJC_Resource));
    }

    //删除
    public void deleteEstimate() {
        // Delete request: the token goes in the URL query, and entity, docemp, lineno and reqid go
        // in the parameter map, which LinkedHashMap keeps in insertion order. The handler's delete
        // branch broadcasts and finishes.
        String loginUrl = CookieUtil.getPreferenceValue(this, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey, Context.MODE_MULTI_PROCESS);
        Map<String, String> requestParams = new LinkedHashMap<String, String>();
        String requestUrl = loginUrl + "/app/travel/deleteestimate";
        String entity = CookieUtil.getPreferenceValue(this, CookieUtil.EntityKeys.entityKey, CookieUtil.EntityKeys.entityKey, Context.MODE_MULTI_PROCESS);
        Map<String, String> map = CookieUtil.getTwoValues(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, Context.MODE_MULTI_PROCESS);

        try {
            requestUrl = requestUrl + "?token=" + URLEncoder.encode(map.get("token"), "utf-8");
            requestParams.put("entity", URLEncoder.encode(entity, "utf-8"));
            requestParams.put("docemp", URLEncoder.encode(map.get("docemp"), "utf-8"));
            requestParams.put("lineno", lineNo);
            requestParams.put("reqid", reqId);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        dataService.deleteEstimate(handler, requestParams, requestUrl, this);
    }

    //保存
    public void saveEstimate() {
        // When optional fields exist, their detail array must be non-null; a null array stops the
        // save here, before any request or validation styling.
        boolean optionalPass = true;
        JSONArray detailDate = null;
        if (optionalFields != null && optionalFields.size() != 0) {
            detailDate = optionalFieldView.getOPtionalFieldDetailDate();
            if (detailDate == null) {
                optionalPass = false;
            }
        }
        if (!optionalPass) {
            return;
        }

        // The displayed date is turned back from the user's format by AppUtils.formatDateByIndex
        // before it is sent and checked.
        String newdate = AppUtils.formatDateByIndex(this,tvDate.getText().toString(),dateFormat);
        String oldunitcost = etUnitCost.getText().toString();
        String oldqty = etQty.getText().toString();
        String oldamount = etAmount.getText().toString();
        String oldFamount = tvFunAmount.getText().toString();
        String oldcashamount = etCashAmount.getText().toString();
        String newcomment = etNotes.getText().toString();

        // Each numeric text goes through CommonUtils.cutNumberString, and with a comma separator
        // any remaining commas become dots; a cut value of "12,5" is sent as "12.5".
        String newunitcost = CommonUtils.cutNumberString(this,oldunitcost,true);
        String newamount = CommonUtils.cutNumberString(this,oldamount,true);
        String newFamount = CommonUtils.cutNumberString(this,oldFamount,true);
        String newqty = CommonUtils.cutNumberString(this,oldqty,true);
        String newcashamount = CommonUtils.cutNumberString(this,oldcashamount,true);
        if(",".equals(decimalSeparator)){
            newunitcost = newunitcost.replaceAll(",",".");
            newamount = newamount.replaceAll(",",".");
            newFamount = newFamount.replaceAll(",",".");
            newcashamount = newcashamount.replaceAll(",",".");
            newqty = newqty.replaceAll(",",".");
        }

        // Date and expense code are both required. A missing expense code gets the read_stroke
        // background, which the expense-code result resets to journal_white; a missing date alone
        // just sends nothing.
        if (TextUtils.isEmpty(newdate) || TextUtils.isEmpty(expCode)) {
            if (TextUtils.isEmpty(expCode)) {
                tvExpCodeDesc.setBackgroundResource(R.drawable.read_stroke);
            }
        } else {
            String loginUrl = CookieUtil.getPreferenceValue(this, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey, Context.MODE_MULTI_PROCESS);
            Map<String, String> requestParams = new LinkedHashMap<String, String>();
            String requestUrl = loginUrl + "/app/travel/saveestimate";
            String entity = CookieUtil.getPreferenceValue(this, CookieUtil.EntityKeys.entityKey, CookieUtil.EntityKeys.entityKey, Context.MODE_MULTI_PROCESS);
            Map<String, String> map = CookieUtil.getTwoValues(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, Context.MODE_MULTI_PROCESS);

            try {
                requestUrl = requestUrl + "?token=" + URLEncoder.encode(map.get("token"), "utf-8");
                requestParams.put("entity", URLEncoder.encode(entity, "utf-8"));
                requestParams.put("docemp", URLEncoder.encode(map.get("docemp"), "utf-8"));
                requestParams.put("lineno", lineNo);
                requestParams.put("reqid", reqId);
                requestParams.put("date", newdate);
                requestParams.put("expcode", expCode);
                requestParams.put("currency", currency);
                requestParams.put("unitcost", newunitcost);
                requestParams.put("qty", newqty);
                requestParams.put("amount", newamount);
                requestParams.put("famount", newFamount);
                requestParams.put("comment", newcomment);
                // With no optional fields an empty JSON array is created, so "optionalfields" is
                // always sent as JSON text.
                if(detailDate == null) {
                    detailDate = new JSONArray();
                }
                requestParams.put("optionalfields", detailDate.toString());
                requestParams.put("proj", projCode);
                requestParams.put("fmtproj", fmtProj);
                requestParams.put("phase", phaseCode);
                requestParams.put("wbs", wbsCode);
                requestParams.put("task", taskCode);
                requestParams.put("category", categoryCode);
                requestParams.put("custom", customCode);
                requestParams.put("resource", resourceCode);
                requestParams.put("cashamt", newcashamount);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Log.i("tag",  "requestParams==" + requestParams);
            dataService.saveEstimate(handler, requestParams, requestUrl, this);
        }
    }

    /**
     * Sent after save and after delete with the bound estimate (null for a line never bound) and
     * the NEWADD flag, so other screens can refresh their estimate lists.
     */
    public void broadcastAction(String action) {//发送广播方法
        Intent intent = new Intent();
        Bundle b = new Bundle();
        intent.setAction(action);
        b.putSerializable("model", estimate);
        b.putBoolean("NEWADD", isNewAdd);
        intent.putExtras(b);
        sendBroadcast(intent);
    }

    /**
     * The keyboard manager reports visibility changes to handleInputFocus. The keyboard's
     * handleKey returns false for every key, adding no handling of its own.
     */
    private void setupKeyboard() {
        keyboardManager = new CustomKeyboardManager(this, new KeyboardFocusListener() {
            @Override
            public void onVisibilityChanged(EditText et, boolean focus) {
                handleInputFocus(et, focus);
            }
        });
        keyboard = new BaseCustomKeyboard(
                this,
                R.xml.stock_price_num_keyboard
        ) {
            @Override
            public boolean handleKey(EditText edt, int i) {
                return false;
            }
        };
        // Notes uses the activity's own onFocusChange, which flags pendingShow on the keyboard
        // manager.
        etNotes.setOnFocusChangeListener(this);
        // Input filters limit the decimal digits to the count known at start-up; bindEstimate
        // later applies the estimate's decimals through CommonUtils.setDecimalLimit.
        int maxDecimal = Integer.parseInt(decimal);
        etAmount.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(maxDecimal)});
        etQty.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(maxDecimal)});
        etUnitCost.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(maxDecimal)});
        etCashAmount.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(maxDecimal)});
        keyboardManager.bindEditText(etAmount, keyboard);
        keyboardManager.bindEditText(etQty, keyboard);
        keyboardManager.bindEditText(etUnitCost, keyboard);
        keyboardManager.bindEditText(etCashAmount, keyboard);
    }

    //设置点击事件
    public void setClickListeners() {
        // Every tap target routes to onClick; the three headers collapse and expand their
        // sections.
        tvCurrency.setOnClickListener(this);
        rllDate.setOnClickListener(this);
        rllExpCodeDesc.setOnClickListener(this);
        tvCustom.setOnClickListener(this);
        tvProject.setOnClickListener(this);
        tvPhase.setOnClickListener(this);
        tvWbs.setOnClickListener(this);
        tvTask.setOnClickListener(this);
        tvCategory.setOnClickListener(this);
        tvResource.setOnClickListener(this);

        relatedHeader.setOnClickListener(this);
        mainHeader.setOnClickListener(this);
        optHeader.setOnClickListener(this);
    }

    //绑定数据
    public void bindEstimate(List<ModelTravelEstimate> esList) {
        // With no lineNo the form gets defaults and the tiles are removed, so a new line offers no
        // delete or copy. Otherwise the first server element fills every field.
        if (TextUtils.isEmpty(lineNo)) {
            //填默认值
            fillDefaults();
            bottomButtons.removeAllViews();
        } else {
            estimate = esList.get(0);
            String newDate = estimate.getDate();
            String unitCost = estimate.getUnitcost();
            String qty = estimate.getQty();
            String amount = estimate.getAmount();
            String funAmount = estimate.getFamount();
            String cashamountStr = estimate.getCashamt();
            // oldDecimal keeps the current decimal count so that an empty decimal from the server
            // falls back to it.
            String oldDecimal = decimal;
            expCode = estimate.getExpcode();
            expCodeDesc = estimate.getExpcodedesc();
            decimal = estimate.getDecimal();
            currency = estimate.getCurrency();
            fixedCost = estimate.getFixedcost();
            rate = estimate.getRate();
            operator = estimate.getOperator();

            // If date formatting throws, the server's date text is shown as received.
            try {
                newDate = AppUtils.formatDateByIndexOrDefault(this, newDate, dateFormat);
            } catch (Exception e) {
            }
            // Empty numbers become "0" because Double.parseDouble throws on an empty string.
            if (TextUtils.isEmpty(unitCost)) {
                unitCost = "0";
            }
            if (TextUtils.isEmpty(qty)) {
                qty = "0";
            }
            if (TextUtils.isEmpty(amount)) {
                amount = "0";
            }
            if (TextUtils.isEmpty(funAmount)) {
                funAmount = "0";
            }
            if (TextUtils.isEmpty(cashamountStr)) {
                cashamountStr = "0";
            }
            if (TextUtils.isEmpty(decimal)) {
                decimal = oldDecimal;
            }

            String newUnitCost = CommonUtils.formatNumber(this, Double.parseDouble(unitCost), Integer.parseInt(decimal), true);
            // Quantity is always formatted with 2 decimals, while the money fields use the
            // estimate's decimal count.
            String newQty = CommonUtils.formatNumber(this, Double.parseDouble(qty), 2, true);
            String newAmount = CommonUtils.formatNumber(this, Double.parseDouble(amount), Integer.parseInt(decimal), true);
            String newFunAmount = CommonUtils.formatNumber(this, Double.parseDouble(funAmount), Integer.parseInt(decimal), true);
            String newCashAmount = CommonUtils.formatNumber(this,Double.parseDouble(cashamountStr),Integer.parseInt(decimal),true);

            tvDate.setText(newDate);
            tvExpCodeDesc.setText(expCodeDesc);

            // Focus is cleared first; a field that still reports focus gets the cut text for
            // editing, any other field the formatted text. The functional amount is display-only
            // and is always formatted.
            if(editable) {
                etUnitCost.clearFocus();
                etQty.clearFocus();
                etAmount.clearFocus();
                etCashAmount.clearFocus();
                if (etUnitCost.hasFocus()) {
                    newUnitCost = CommonUtils.cutNumberString(this, newUnitCost, true);
                    etUnitCost.setText(newUnitCost);
                } else {
                    etUnitCost.setText(newUnitCost);
                }

                if (etQty.hasFocus()) {
                    etQty.setText(CommonUtils.cutNumberString(this, newQty, true));
                } else {
                    etQty.setText(newQty);
                }

                if (etAmount.hasFocus()) {
                    etAmount.setText(CommonUtils.cutNumberString(this, newAmount, true));
                } else {
                    etAmount.setText(newAmount);
                }

                if (etCashAmount.hasFocus()) {
                    etCashAmount.setText(CommonUtils.cutNumberString(this, newCashAmount, true));
                } else {
                    etCashAmount.setText(newCashAmount);
                }

                tvFunAmount.setText(newFunAmount);
            }else{
                etUnitCost.setText(newUnitCost);
                etQty.setText(newQty);
                etAmount.setText(newAmount);
                tvFunAmount.setText(newFunAmount);
                etCashAmount.setText(newCashAmount);
            }

            // The currency is shown with a leading space here, unlike the lookups, which set it
            // without one.
            tvCurrency.setText(" " + estimate.getCurrency());
            tvFunAmountCurrency.setText(funcCurrency);
            etNotes.setText(estimate.getComment());

            // Editing limits follow the estimate's decimal count, which can differ from the count
            // the filters got in setupKeyboard.
            CommonUtils.setDecimalLimit(this, etUnitCost, Integer.parseInt(decimal));
            CommonUtils.setDecimalLimit(this, etQty, Integer.parseInt(decimal));
            CommonUtils.setDecimalLimit(this, etAmount, Integer.parseInt(decimal));
            CommonUtils.setDecimalLimit(this, etCashAmount, Integer.parseInt(decimal));

            // A fixed-cost line disables the unit cost in either mode; the editable block after
            // the else also enables it again when fixedCost is not "1".
            if ("1".equals(fixedCost)) {
                etUnitCost.setEnabled(false);
            }

            // The stored project chain codes are loaded so that an unchanged save sends them back
            // and the pickers start from them.
            projCode = estimate.getProj();
            fmtProj = estimate.getFmtproj();
            phaseCode = estimate.getPhase();
            wbsCode = estimate.getWbs();
            taskCode = estimate.getTask();
            customCode = estimate.getCustom();
            resourceCode = estimate.getResource();
            categoryCode = estimate.getCategory();

            CommonUtils.setTextViewWithTag(tvProject, projCode, estimate.getProjdesc(), "2");
            CommonUtils.setTextViewWithTag(tvPhase, phaseCode, estimate.getPhasedesc(), "2");
            CommonUtils.setTextViewWithTag(tvWbs, wbsCode, estimate.getWbsdesc(), "2");
            CommonUtils.setTextViewWithTag(tvCustom, customCode, estimate.getCustomdesc(), "2");
            CommonUtils.setTextViewWithTag(tvCategory, categoryCode, estimate.getCatedesc(), "2");
            CommonUtils.setTextViewWithTag(tvTask, taskCode, estimate.getTaskdesc(), "2");
            tvResource.setText(estimate.getResource());

            // The WBS row needs both the project mode that set wbsEnabled and the estimate's swwbs
            // "1".
            if(wbsEnabled && TextUtils.equals("1", estimate.getSwwbs())) {
                llWbs.setVisibility(View.VISIBLE);
            }else{
                llWbs.setVisibility(View.GONE);
            }

            if(editable) {
                //Resource
                if (TextUtils.equals("1", estimate.getCostclasstype())) {
                    tvResource.setEnabled(false);
                } else {
                    tvResource.setEnabled(true);
                }
            }

        }
        if(editable) {
            if ("1".equals(fixedCost)) {
                etUnitCost.setEnabled(false);
            } else {
                etUnitCost.setEnabled(true);
            }
        }

        // Optional fields come from the first element in both branches, so a new line also gets
        // its field definitions from the server. The section is hidden when there are none.
        optionalFields.addAll(esList.get(0).getOptionalfields());
        if (optionalFields == null || optionalFields.size() == 0) {
            optionalFieldView.setVisibility(View.GONE);
            optHeader.setVisibility(View.GONE);
        } else {
            optHeader.setVisibility(View.VISIBLE);
            optionalFieldView.setVisibility(View.VISIBLE);
            // The optional-field view gets the keyboard manager before its fields are set.
            optionalFieldView.setIsOtherChange(keyboardManager);
            optionalFieldView.setOptionalFields(optionalFields, editable);
        }
    }

    public void setEditableState() {
        // Every input follows editable, including cash amount and the project pickers.
        rllDate.setEnabled(editable);
        rllExpCodeDesc.setEnabled(editable);
        etUnitCost.setEnabled(editable);
        etQty.setEnabled(editable);
        etAmount.setEnabled(editable);
        tvCurrency.setEnabled(editable);
        etNotes.setEnabled(editable);

        tvCustom.setEnabled(editable);
        tvProject.setEnabled(editable);
        tvPhase.setEnabled(editable);
        tvWbs.setEnabled(editable);
        tvTask.setEnabled(editable);
        tvCategory.setEnabled(editable);
        tvResource.setEnabled(editable);

        etCashAmount.setEnabled(editable);
        final ScrollView scrollView = (ScrollView) findViewById(R.id.sll);
        // Posted so the scroll runs after the current layout pass; calling fullScroll at once
        // could act on content that has not been measured yet.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

    /**
     * The expense code opens a picker screen; the currency tag instead requests the list for the
     * current expense code (sent as "type"), which the handler shows in a wheel picker. Any other
     * tag does nothing.
     */
    public void openLookup(int tag) {
        if (tag == requestExpCode) {
            Intent intent = new Intent(this, ActivityFinderExpCode.class);
            startActivityForResult(intent, tag);
        } else if (tag == requestCurrency) {
            String loginUrl = CookieUtil.getPreferenceValue(this, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey, Context.MODE_MULTI_PROCESS);
            String requestUrl = loginUrl + "/app/travel/findcurrency";
            String entity = CookieUtil.getPreferenceValue(this, CookieUtil.EntityKeys.entityKey, CookieUtil.EntityKeys.entityKey, Context.MODE_MULTI_PROCESS);
            Map<String, String> map = CookieUtil.getTwoValues(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, Context.MODE_MULTI_PROCESS);
            try {
                requestUrl = requestUrl + "?token=" + URLEncoder.encode(map.get("token"), "utf-8") + "&docemp=" + URLEncoder.encode(map.get("docemp")) + "&entity=" + URLEncoder.encode(entity, "utf-8") + "&type=" + expCode;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            dataService.getCurrencies(handler, requestUrl, this);
        }
    }

    @Override
    public void onConfirm(String start, String end, int type) {
        // Type 1 matches the CalendarDialog built in onClick; start is made compact and then shown
        // in the user's format, and end is not used.
        if (type == 1) {
            String newDateStr = AppUtils.formatDateCompact(this, start);
            String newDate = AppUtils.formatDateByIndexOrDefault(this,newDateStr,dateFormat);
            tvDate.setText(newDate);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each branch returns when no data comes back, and the project branches also return when
        // the picked code equals the current one, so re-picking the same value keeps the dependent
        // fields.
        if (requestCode == 273) {
            if (data == null) {
                return;
            }
            optionalFieldView.onOptionalFieldResult(requestCode, data);
        } else if (requestCode == requestExpCode) {
            if (data == null) {
                return;
            }
            ModelTravelExpCode dto = (ModelTravelExpCode) data.getSerializableExtra("expcode");
            if (dto == null) {
                return;
            }
            // An expense code carries its own currency, decimals, fixed-cost flag, rate and
            // operator, so all of them are replaced together.
            expCode = dto.getExpcode();
            expCodeDesc = dto.getExpdesc();
            currency = dto.getCurrency();
            decimal = dto.getDecimal();
            fixedCost = dto.getFixedcost();
            rate = dto.getRate();
            operator = dto.getOperator();

            tvExpCodeDesc.setText(expCodeDesc);
            String unitCost = dto.getUnitcost();
            // The raw unit cost is shown first and then replaced by the formatted value, with the
            // new decimals, before the amounts are recalculated.
            etUnitCost.setText(unitCost);
            tvCurrency.setText(currency);

            if ("1".equals(fixedCost)) {
                etUnitCost.setEnabled(false);
                etUnitCost.setFocusable(false);
            } else {
                etUnitCost.setEnabled(true);
                etUnitCost.setFocusable(true);
            }

            etUnitCost.setText(CommonUtils.formatNumber(this, Double.parseDouble(dto.getUnitcost()), Integer.parseInt(decimal), true));
            calculateAmount();

            // Clears the missing-code marking that saveEstimate set.
            tvExpCodeDesc.setBackgroundResource(R.drawable.journal_white);
        } else if (requestCode == requestCurrency) {
            if (data == null) {
                return;
            }
            ModelTravelCurrency dto = (ModelTravelCurrency) data.getSerializableExtra("data");
            if (dto == null) {
                return;
            }
            // Same update as the wheel picker's selection: currency settings, unit cost lock and
            // the recalculated amounts.
            currency = dto.getCurrency();
            decimal = dto.getDecimal();
            fixedCost = dto.getFixedcost();
            rate = dto.getRate();
            operator = dto.getOperator();

            tvCurrency.setText(currency);
            tvFunAmountCurrency.setText(funcCurrency);

            if ("1".equals(fixedCost)) {
                etUnitCost.setEnabled(false);
                etUnitCost.setFocusable(false);
            } else {
                etUnitCost.setEnabled(true);
                etUnitCost.setFocusable(true);
            }

            etUnitCost.setText(CommonUtils.formatNumber(this, Double.parseDouble(dto.getUnitcost()), Integer.parseInt(decimal), true));
            calculateAmount();

        } else if(requestCode == requestCustom) {
            if (data == null) {
                return;
            }
            CustomerModel custom = (CustomerModel) data.getSerializableExtra("data");
            // A new customer blanks project, phase, WBS, task and category, both codes and texts,
            // and hides the WBS row.
            if(TextUtils.equals(customCode, custom.getCustom())) {
                return;
            }
            customCode = custom.getCustom();
            tvCustom.setText(custom.getCustomdesc());
            projCode = "";
            fmtProj = "";
            phaseCode = "";
            wbsCode = "";
            taskCode = "";
            categoryCode = "";
            tvProject.setText("");
            tvPhase.setText("");
            tvWbs.setText("");
            tvTask.setText("");
            tvCategory.setText("");
            llWbs.setVisibility(View.GONE);

        } else if(requestCode == requestProject) {
            if (data == null) {
                return;
            }
            PrProjModel proj = (PrProjModel) data.getSerializableExtra("data");
            // A new project keeps the customer but blanks everything from phase down to category.
            if(TextUtils.equals(projCode, proj.getProj())) {
                return;
            }
            projCode = proj.getProj();
            fmtProj = proj.getFmtproj();
            phaseCode = "";
            wbsCode = "";
            taskCode = "";
            categoryCode = "";
            CommonUtils.setTextViewWithTag(tvProject, projCode,proj.getProjdesc(), "2");
            tvPhase.setText("");
            tvWbs.setText("");
            tvTask.setText("");
            tvCategory.setText("");
            llWbs.setVisibility(View.GONE);

        } else if(requestCode == requestPhase) {
            if (data == null) {
                return;
            }
            Phase phase = (Phase) data.getSerializableExtra("phase");
            if(TextUtils.equals(phaseCode, phase.getPhase())) {
                return;
            }
            phaseCode = phase.getPhase();
            wbsCode = "";
            taskCode = "";
            categoryCode = "";
            CommonUtils.setTextViewWithTag(tvPhase, phaseCode, phase.getPhasedesc(), "2");
            tvWbs.setText("");
            tvTask.setText("");
            tvCategory.setText("");
            // A phase with swwbs "1" shows the WBS row for picking. Otherwise wbsCode takes the
            // phase code, so picking phase "PH1" saves wbs "PH1".
            if(TextUtils.equals("1", phase.getSwwbs())) {
                llWbs.setVisibility(View.VISIBLE);
            } else {
                wbsCode = phaseCode;
                llWbs.setVisibility(View.GONE);
            }

        } else if(requestCode == requestWbs) {
            if (data == null) {
                return;
            }
            Wbs wbs = (Wbs) data.getSerializableExtra("wbs");
            if(TextUtils.equals(wbsCode, wbs.getWbs())) {
                return;
            }
            // A new WBS blanks task and category; the task and category pickers read it from
            // wbsCode.
            wbsCode = wbs.getWbs();
            taskCode = "";
            categoryCode = "";
            tvWbs.setText(wbs.getWbsdesc());
            tvTask.setText("");
            tvCategory.setText("");

        } else if(requestCode == requestTask) {
            if (data == null) {
                return;
            }
            Task task = (Task) data.getSerializableExtra("task");
            if(TextUtils.equals(taskCode, task.getTask())) {
                return;
            }
            taskCode = task.getTask();
            tvTask.setText(task.getTaskdesc());

        } else if(requestCode == requestCategory) {
            if (data == null) {
                return;
            }
            PrCategoryModel category = (PrCategoryModel) data.getSerializableExtra("data");
            if(TextUtils.equals(categoryCode, category.getCategory())) {
                return;
            }
            // A category brings a resource along; cost class type "1" fixes that resource by
            // disabling its picker.
            categoryCode = category.getCategory();
            resourceCode = category.getResource();
            CommonUtils.setTextViewWithTag(tvCategory, categoryCode, category.getCatedesc(), "2");
            CommonUtils.setTextViewWithTag(tvResource, resourceCode, category.getResourcedesc(), "1");
            if (TextUtils.equals("1", category.getCostclasstype())) {
                tvResource.setEnabled(false);
            }else{
                tvResource.setEnabled(true);
            }

        } else if(requestCode == requestResource) {
            if (data == null) {
                return;
            }
            PrResourceModel resource = (PrResourceModel) data.getSerializableExtra("data");
            if(TextUtils.equals(resourceCode, resource.getResource())) {
                return;
            }
            resourceCode = resource.getResource();
            CommonUtils.setTextViewWithTag(tvResource, resourceCode, resource.getResourcedesc(), "1");

        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.tv_currency:
                // Making the numeric fields unfocusable drops focus from whichever one holds it;
                // setFocusableInTouchMode(true) then makes them focusable again for later taps.
                if (dataService.isCallAllowed()) {
                    etUnitCost.setFocusable(false);
                    etQty.setFocusable(false);
                    etAmount.setFocusable(false);
                    etCashAmount.setFocusable(false);
                    etUnitCost.setFocusableInTouchMode(true);
                    etQty.setFocusableInTouchMode(true);
                    etAmount.setFocusableInTouchMode(true);
                    etCashAmount.setFocusableInTouchMode(true);
                    openLookup(requestCurrency);
                }
                break;
            case R.id.rll_date:
                // The shown date is turned back into dash form to preselect the calendar, and the
                // choice is bounded by minDate and maxDate.
                if(dataService.isCallAllowed()) {
                    String beginDate = AppUtils.formatDateByIndex(this, tvDate.getText().toString(), dateFormat);
                    String fDate = AppUtils.formatDateDash(this, beginDate);
                    CalendarDialog dialog = new CalendarDialog(this, this, 1, false);
                    dialog.setSingleDate(fDate);
                    dialog.setDateRange(minDate, maxDate);
                    dialog.show();
                }
                break;
            case R.id.rll_expcodedesc:
                if (dataService.isCallAllowed()) {
                    etUnitCost.setFocusable(false);
                    etQty.setFocusable(false);
                    etAmount.setFocusable(false);
                    etCashAmount.setFocusable(false);
                    etUnitCost.setFocusableInTouchMode(true);
                    etQty.setFocusableInTouchMode(true);
                    etAmount.setFocusableInTouchMode(true);
                    etCashAmount.setFocusableInTouchMode(true);
                    openLookup(requestExpCode);
                }
                break;
            case R.id.tv_custom:
                openFinder("FIND_TRAVEL_CUSTOM", requestCustom);
                break;

            case R.id.tv_projdesc:
                openFinder("FIND_TRAVEL_PROJ", requestProject);
                break;

            case R.id.tv_phase:
                // The phase, WBS and task searches get the parent codes as filters and the current
                // code as the "_sign" selection.
                intent = new Intent(this, PhaseSearchActivity.class);
                intent.putExtra("UriType", "travel_phase");
                intent.putExtra("proj", projCode);
                intent.putExtra("phase_sign", phaseCode);
                startActivityForResult(intent, requestPhase);
                break;
            case R.id.tv_wbs:
                intent = new Intent(this, WBSSearchActivity.class);
                intent.putExtra("UriType", "travel_wbs");
                intent.putExtra("proj", projCode);
                intent.putExtra("phase", phaseCode);
                intent.putExtra("wbs_sign", wbsCode);
                startActivityForResult(intent, requestWbs);
                break;
            case R.id.tv_task:
                intent = new Intent(this, TaskSearchActivity.class);
                intent.putExtra("UriType", "travel_task");
                intent.putExtra("proj", projCode);
                intent.putExtra("phase", phaseCode);
                intent.putExtra("wbs", wbsCode);
                intent.putExtra("task_sign", taskCode);
                startActivityForResult(intent, requestTask);
                break;
            case R.id.tv_catedesc:
                openFinder("FIND_TRAVEL_CATEGORY", requestCategory);
                break;
            case R.id.tv_resource:
                openFinder("FIND_TRAVEL_RESOURCE", requestResource);
                break;

            case R.id.ll_main:
                // Each header flips its flag, turns its arrow and shows or hides its group; the
                // optional header toggles the optional-field view itself.
                mainExpanded = !mainExpanded;
                if(mainExpanded) {
                    CommonUtils.rotateImage(0, 180, mainArrow);
                    mainGroup.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateImage(180, 0, mainArrow);
                    mainGroup.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_related:
                relatedExpanded = !relatedExpanded;
                if(relatedExpanded) {
                    CommonUtils.rotateImage(0, 180, relatedArrow);
                    relatedGroup.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateImage(180, 0, relatedArrow);
                    relatedGroup.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_opt:
                optExpanded = !optExpanded;
                if(optExpanded) {
                    CommonUtils.rotateImage(0, 180, optArrow);
                    optionalFieldView.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateImage(180, 0, optArrow);
                    optionalFieldView.setVisibility(View.GONE);
                }
                break;

            default:
                break;
        }
    }

    private String twoDigits(int n) {
        // Pads to two digits: 7 gives "07" and 12 gives "12".
        return String.format("%02d", new Object[]{n});
    }

    private void openFinder(String uri, int request) {
        // "sign" tells PrFinderActivity which list to show. Category and resource get projCode
        // under "contract" and phaseCode under "proj", and resource also gets categoryCode under
        // "vendor"; the project finder gets no current selection.
        Intent intent = new Intent(this, PrFinderActivity.class);
        intent.putExtra("sign", uri);
        if(request == requestCustom) {
            intent.putExtra("select", customCode);

        } else if(request == requestCategory) {
            intent.putExtra("select", categoryCode);
            intent.putExtra("contract", projCode);
            intent.putExtra("proj", phaseCode);

        } else if(request == requestResource) {
            intent.putExtra("select", resourceCode);
            intent.putExtra("contract", projCode);
            intent.putExtra("proj", phaseCode);
            intent.putExtra("vendor", categoryCode);

        }
        startActivityForResult(intent, request);
    }

    /**
     * Amount becomes unit cost times quantity, then the functional amount is updated. NaN or
     * infinity text counts as quantity 1 or cost 0, so quantity 2 with cost 15.5 gives 31,
     * formatted with the current decimals.
     */
    public void calculateAmount() {
        String oldQty = etQty.getText().toString();
        String oldCost = etUnitCost.getText().toString();
        if(oldQty.contains("NaN")||oldQty.contains("∞")){
            oldQty="1";
        }
        if (oldCost.contains("NaN") || oldCost.contains("∞")) {
            oldCost = "0";
        }
        String newQty = CommonUtils.cutNumberString(this, oldQty, true);
        String newCost = CommonUtils.cutNumberString(this, oldCost, true);
        if(",".equals(decimalSeparator)){
            newQty = newQty.replaceAll(",",".");
            newCost = newCost.replaceAll(",",".");
        }
        Double dQty = Double.parseDouble(newQty);
        Double dCost = Double.parseDouble(newCost);
        etAmount.setText(CommonUtils.formatNumber(this, (dCost * dQty), Integer.parseInt(decimal), true));
        if (etAmount.getText().toString().contains("NaN") || etAmount.getText().toString().contains("∞")) {
            etAmount.setText("0");
        }
        calculateFunctionalAmount(rate, operator);
        if (tvFunAmount.getText().toString().contains("NaN") || tvFunAmount.getText().toString().contains("∞")) {
            tvFunAmount.setText("0");
        }
    }

    /**
     * An empty rate counts as 1. Operator "1" multiplies and "2" divides: amount 100 with rate 0.5
     * gives 50 or 200. Any other operator leaves the functional amount text as it was.
     */
    public void calculateFunctionalAmount(String rate, String operator) {
        Double dAmount = 0.0;
        Double dRate = 0.0;
        String oldAmount = etAmount.getText().toString();
        if (oldAmount.contains("NaN") || oldAmount.contains("∞")) {
            oldAmount = "0";
        }
        String newAmount = CommonUtils.cutNumberString(this, oldAmount, true);
        if(",".equals(decimalSeparator)){
            newAmount = newAmount.replaceAll(",",".");
        }
        dAmount = Double.parseDouble(newAmount);
        if (!TextUtils.isEmpty(rate)) {
            dRate = Double.parseDouble(rate);
        } else {
            dRate = 1.0;
        }

        if ("1".equals(operator)) {
            tvFunAmount.setText(CommonUtils.formatNumber(this, (dAmount * dRate), -1, true));
        } else if ("2".equals(operator)) {
            tvFunAmount.setText(CommonUtils.formatNumber(this, (dAmount / dRate), -1, true));
        } else {
            return;
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            keyboardManager.pendingShow = true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the custom keyboard holds a focused field, the first back press only releases that
        // focus; super.onKeyDown is not called for it, so the screen stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
            if (keyboard.getFocusView() != null){
                keyboard.releaseFocus();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * On focus gain the text is cut for editing and all of it is selected. On focus loss an empty
     * text becomes "0" and is parsed and formatted, then quantity, unit cost and amount trigger
     * recalculate with types 1, 0 and 2; cash amount triggers none.
     */
    private void formatInput(EditText et, String decimal, boolean hasFocus, boolean useDecimals) {
        String etNumber;
        if (hasFocus) {
            etNumber = et.getText().toString();
            etNumber = CommonUtils.cutNumberString(this, etNumber, true);
            et.setText(etNumber);
            et.selectAll();
            et.setSelectAllOnFocus(true);
        } else {
            etNumber = et.getText().toString();
            etNumber = TextUtils.isEmpty(etNumber) ? "0" : etNumber;
            etNumber = CommonUtils.cutNumberString(this, etNumber, true);
            if(",".equals(decimalSeparator)){
                etNumber = etNumber.replaceAll(",",".");
            }
            et.setText(CommonUtils.formatNumber(this, Double.parseDouble(etNumber), Integer.parseInt(decimal), useDecimals));

            if (etQty.getId() == et.getId()) {
                recalculate(1);
            } else if (etUnitCost.getId() == et.getId()) {
                recalculate(0);
            } else if (etAmount.getId() == et.getId()) {
                recalculate(2);
            }
        }
    }
    /**
     * NaN or infinity text parses as 0; otherwise the cut text, with commas turned into dots, is
     * parsed.
     */
    private double parseAmount(String et) {
        String result = CommonUtils.cutNumberString(this, et.contains("NaN") || et.contains("∞") ? "0" : et, true);
        if(",".equals(decimalSeparator)){
            result = result.replaceAll(",",".");
        }
        return Double.parseDouble(result);
    }
    /**
     * Type 0 or 1 sets amount to unit cost times quantity. Type 2 works back from the amount: with
     * fixedCost "0", amount 90 and quantity 3 give unit cost 30; with any other fixedCost, amount
     * 90 and unit cost 45 give quantity 2.
     */
    private void recalculate(int type) {
        String amount = etAmount.getText().toString();
        String unitCost = etUnitCost.getText().toString();
        String quantity = etQty.getText().toString();

        double fAmount = parseAmount(amount);
        double fUnitCost = parseAmount(unitCost);
        double fQuantity = parseAmount(quantity);

        // A zero quantity is forced to 1 and written back, so the division by quantity in type 2
        // never divides by zero.
        if (fQuantity == 0) {
            fQuantity = 1;
            String formatQty = CommonUtils.formatNumber(this, 1, Integer.parseInt(decimal), useDecimals);
            etQty.setText(formatQty);
        }

        switch (type) {
            case 0:
            case 1:
                etAmount.setText(CommonUtils.formatNumber(this, fUnitCost * fQuantity, Integer.parseInt(decimal), useDecimals));
                break;

            case 2:
                if (!"0".equals(fixedCost)) {
                    // A unit cost of zero or less leaves the quantity unchanged, avoiding a
                    // division by zero.
                    if (fUnitCost > 0) {
                        etQty.setText(CommonUtils.formatNumber(this, fAmount / fUnitCost, Integer.parseInt(decimal), useDecimals));
                    }
                } else {
                    etUnitCost.setText(CommonUtils.formatNumber(this, fAmount / fQuantity, Integer.parseInt(decimal), useDecimals));
                }
                break;
        }

        // calculateAmount runs last, so the amount is derived again from the possibly updated
        // quantity and unit cost, and the functional amount follows it.
        calculateAmount();
    }
}
